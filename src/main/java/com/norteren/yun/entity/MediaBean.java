/*
 * Describes one photo or video that may sit on the device, in the cloud or both, and picks the
 * path or URL used to show, play or download it. The JSON constructor fills the cloud fields and
 * sets onCloud. The path getters prefer a local uriString or mediaPath; otherwise they build a
 * URL, putting NetApi.ImageHost in front of any value that does not start with http. Identity,
 * hashing and sort order rest on fileId and fileTime. The Parcel constructor must read the fields
 * in the exact order writeToParcel writes them.
 */
package com.norteren.yun.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.enums.MediaType;

import java.util.Objects;

import org.json.JSONObject;

public class MediaBean implements Parcelable, Comparable {
    public String mediaId;
    public String mediaPath;
    public String uriString;
    public String mediaUrl;//自己的云端上使用的地址
    public String playUrl;

    /**
     * 媒体类型
     *
     * @see MediaType
     */
    public int mediaType;
    public String fileId;
    public String fileExt;
    public long fileTime;
    public boolean owner;
    public int expireDay;
    public String imageUrlHD;
    public String imageUrlSD;
    public int size;
    public boolean illegal;//违规


    public boolean onCloud;
    public boolean onLocal;
    /**
     * Default true; AlbumBean.setSelectedAll skips items set to false.
     */
    public boolean checkable = true;
    public boolean isSelected;//默认为false
    /**
     * Duration in milliseconds; the JSON constructor sets it only when mediaType is 1.
     */
    public long timeLong;

    public MediaBean() {

    }

    public MediaBean(JSONObject jsonObject) {
        onCloud = true;
        mediaId = JsonUtil.getString(jsonObject, "id");
        // A relative value gets NetApi.ImageHost in front, so a/b.jpg becomes ImageHost plus
        // a/b.jpg, and a value starting with http is kept as is.
        mediaUrl = JsonUtil.getString(jsonObject, "imageUrl").startsWith("http") ? JsonUtil.getString(jsonObject, "imageUrl") : NetApi.ImageHost + JsonUtil.getString(jsonObject, "imageUrl");
        playUrl = JsonUtil.getString(jsonObject, "playUrl").startsWith("http") ? JsonUtil.getString(jsonObject, "playUrl") : NetApi.ImageHost + JsonUtil.getString(jsonObject, "playUrl");
        fileExt = JsonUtil.getString(jsonObject, "fileExt");
        fileId = JsonUtil.getString(jsonObject, "fileId");
        fileTime = JsonUtil.getLong(jsonObject, "fileTime");
        // mediaType comes from the value field of a nested object, not from a plain number at the
        // top level.
        mediaType = JsonUtil.getInt(JsonUtil.getJSONObject(jsonObject, "mediaType"), "value");
        // 视频时长以秒返回，转为毫秒
        if (mediaType == 1) {
            // For example, a duration of 12 gives timeLong 12000.
            timeLong = JsonUtil.getLong(jsonObject, "duration") * 1000;
        }
        owner = JsonUtil.getBoolean(jsonObject, "owner");
        expireDay = JsonUtil.getInt(jsonObject, "expireDay");
        imageUrlHD = JsonUtil.getString(jsonObject, "imageUrlHD");
        imageUrlSD = JsonUtil.getString(jsonObject, "imageUrlSD");
        size = JsonUtil.getInt(jsonObject, "size");
        illegal = JsonUtil.getBoolean(jsonObject, "illegal");
    }

    //最大图 展示路径
    public String getShowPath() {
        // Local sources win: uriString, then mediaPath, each returned without the host prefix.
        if (uriString != null)
            return uriString;

        if (mediaPath != null)
            return mediaPath;

        String finalPath;
        // On Wi-Fi the HD image is chosen, otherwise SD; an empty choice falls back to mediaUrl.
        if (MyApplication.getInstance().isWifiConnection()) {
            finalPath = imageUrlHD;
        } else {
            finalPath = imageUrlSD;
        }
        if (TextUtils.isEmpty(finalPath)) {
            finalPath = mediaUrl;
        }

        if (finalPath != null && !finalPath.startsWith("http"))
            finalPath = NetApi.ImageHost + finalPath;
        return finalPath;
    }

    //缩略图 展示路径
    public String getThumb() {
        // Same local-first order as getShowPath, but the cloud choice ignores the network and
        // prefers SD, then HD, then mediaUrl.
        if (uriString != null) {
            return uriString;
        }
        if (mediaPath != null) {
            return mediaPath;
        }
        String finalPath;
        if (!TextUtils.isEmpty(imageUrlSD)) {
            finalPath = imageUrlSD;
        } else if (!TextUtils.isEmpty(imageUrlHD)) {
            finalPath = imageUrlHD;
        } else {
            finalPath = mediaUrl;
        }
        if (!TextUtils.isEmpty(finalPath) && !finalPath.startsWith("http"))
            finalPath = NetApi.ImageHost + finalPath;
        return finalPath;
    }

    public String getPlayUrl() {
        // A non-empty local path is played directly; otherwise playUrl is made absolute the same
        // way as in the JSON constructor.
        if (!TextUtils.isEmpty(mediaPath)) return mediaPath;
        return playUrl.startsWith("http") ? playUrl : NetApi.ImageHost + playUrl;
    }

    //获取原图URL
    public String getDownloadUrl() {
        // Returns null for media that has a local path or is not marked onCloud. Images use
        // mediaUrl and every other type uses playUrl, each made absolute.
        if (!TextUtils.isEmpty(mediaPath)) return null;
        if (!onCloud) return null;
        if (mediaType == MediaType.Image.type) {
            if (mediaUrl == null) return null;
            return mediaUrl.startsWith("http") ? mediaUrl : NetApi.ImageHost + mediaUrl;
        }
        if (playUrl == null) return null;
        return playUrl.startsWith("http") ? playUrl : NetApi.ImageHost + playUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaBean mediaBean = (MediaBean) o;
        // Only fileId counts, so a local copy and a cloud copy with the same fileId are equal and
        // hash alike.
        return Objects.equals(fileId, mediaBean.fileId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileId);
    }


    /**
     * Orders by fileTime, newest first; the same fileId gives 0. Equal fileTimes with different
     * fileIds are ordered by fileId.
     */
    @Override
    public int compareTo(Object another) {
        MediaBean mediaBean = (MediaBean) another;
        if (mediaBean.fileId.equals(fileId)) {
            return 0;
        }
        // With fileTime 200 against 100, this returns -1, putting the newer item first.
        if (fileTime != mediaBean.fileTime) return fileTime > mediaBean.fileTime ? -1 : 1;
        return fileId.compareTo(mediaBean.fileId);
    }

    /**
     * Reads must follow the exact order and types of writeToParcel. Booleans travel as one byte
     * each, with nonzero meaning true.
     */
    protected MediaBean(Parcel in) {
        mediaId = in.readString();
        mediaPath = in.readString();
        uriString = in.readString();
        mediaUrl = in.readString();
        playUrl = in.readString();
        mediaType = in.readInt();
        fileId = in.readString();
        fileExt = in.readString();
        fileTime = in.readLong();
        onCloud = in.readByte() != 0;
        onLocal = in.readByte() != 0;
        checkable = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        owner = in.readByte() != 0;
        expireDay = in.readInt();
        imageUrlHD = in.readString();
        imageUrlSD = in.readString();
        timeLong = in.readLong();
        size = in.readInt();
        illegal = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(mediaPath);
        dest.writeString(uriString);
        dest.writeString(mediaUrl);
        dest.writeString(playUrl);
        dest.writeInt(mediaType);
        dest.writeString(fileId);
        dest.writeString(fileExt);
        dest.writeLong(fileTime);
        dest.writeByte((byte) (onCloud ? 1 : 0));
        dest.writeByte((byte) (onLocal ? 1 : 0));
        dest.writeByte((byte) (checkable ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (owner ? 1 : 0));
        dest.writeInt(expireDay);
        dest.writeString(imageUrlHD);
        dest.writeString(imageUrlSD);
        dest.writeLong(timeLong);
        dest.writeInt(size);
        dest.writeByte((byte) (illegal ? 1 : 0));
    }

    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
