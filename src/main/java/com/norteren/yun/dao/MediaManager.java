/*
 * Builds album lists by merging local media, read through LocalMediaDao, with cloud rows stored in
 * MediaBean through MediaDao. Local beans first get their fileId from the FileMD5 table. A cloud
 * row with the same fileId is folded into that local bean, which then counts as on the cloud,
 * while unmatched cloud rows are kept as separate entries. Merged lists are sorted newest first by
 * fileTime. The full merge also refreshes the shared static myMixMediaList and can delete matched
 * rows from MediaBean, so getAllMixMediaList and the local and cloud filters built on it write as
 * well as read.
 */
package com.norteren.yun.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.db.DBHelper;
import com.norteren.yun.db.Database;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 媒体文件总调度
 * 
 * 
 */
public class MediaManager {

    /** 本地和云盘图片视频合并 */
    public static LinkedList<MediaBean> myMixMediaList = new LinkedList<MediaBean>();

    /**
     * Type keys accepted by formatFileName; any other string yields an empty name.
     */
    public static final String IMG = "IMG";
    public static final String VID = "VID";

    /**
     * 异步请求存到数据库 数据库语句存储
     */
    public static void saveCouldMedia(List<MediaBean> medias) {
        // Batch replace in one transaction; the count MediaDao returns is dropped.
        MediaDao.addOrUpdateMedia(medias);
    }

    /**
     * 相册UI数据源(包括本地和云盘)
     */
    public static List<MediaBean> getAllMixMediaList() {
        // Returns the cloud-only rows plus all local beans, sorted by fileTime descending.
        // Example: local A has fileId x, local B has no match, and the cloud rows are x and y. x
        // is merged into A and y is added alone, giving [y, A, B] before sorting.
        List<MediaBean> mixList = new ArrayList<MediaBean>();
        long start = System.currentTimeMillis();
        /** 从本地抽取数据 */
        List<MediaBean> localMedias = LocalMediaDao.getAllImageVideo();
        // Must run before the map is built, since the map is keyed by the fileId this fills in
        // from FileMD5.
        setFileMD5FromDB(localMedias);
        // Keyed by fileId; if two local beans share a fileId, only the later one stays in the map,
        // so only it gets merged, though both remain in the result.
        Map<String, MediaBean> imageVideoMap = new HashMap<String, MediaBean>(1000);
        for (MediaBean media : localMedias) {
            imageVideoMap.put(media.fileId, media);
        }
        long first = System.currentTimeMillis();
        /** 从数据库抽取数据 */
        List<MediaBean> dbMediaList = MediaDao.getAllMediaFromDB();
        /** 服务器上的缩略图获取失败的已添加到本地的列表 */
        int tCount = 0;
        List<String> thumMediaIdList = new ArrayList<String>();
        /** 从数据库中获取数据 ，如果一样就和 */
        for (int i = 0; i < dbMediaList.size(); i++) {
            MediaBean bean = dbMediaList.get(i);
            // Recorded only for cloud rows matched to a local file. Those rows are still returned
            // this time and are deleted from MediaBean at the end.
            if (bean.getThumb() == null && imageVideoMap.containsKey(bean.fileId)) {
                thumMediaIdList.add(bean.fileId);
            }

            // Cloud data is copied into the local bean, so a file present in both places appears
            // once, as the local bean with onCloud true.
            if (imageVideoMap.containsKey(bean.fileId)) {
                MediaBean localMedia = imageVideoMap.get(bean.fileId);

                localMedia.mediaId = bean.mediaId;
                localMedia.mediaUrl = bean.mediaUrl;
                localMedia.playUrl = bean.playUrl;

                localMedia.onCloud = true;
                localMedia.timeLong = bean.timeLong;

                /** 服务器的时间优先 */
                if (bean.fileTime != 0) {
                    // A cloud fileTime of 0 leaves the local time in place.
                    localMedia.fileTime = bean.fileTime;
                }

                tCount++;

            } else {

                mixList.add(bean);
            }
        }
        // Every local bean is added, matched or not, after the cloud-only rows.
        mixList.addAll(localMedias);
        long end = System.currentTimeMillis();
        LogUtil.logd("wz", "map.add 耗时>>>>>>>" + (first - start));
        LogUtil.logd("wz", "合并 耗时>>>>>>>" + (end - first));
        LogUtil.logd("wz", "    dbMediaList.size()>>>>>>>" + dbMediaList.size() + "    合并数>>>>>>>" + tCount);
        // myMixMediaList is shared static state and gets its copy before sortList runs. It
        // therefore keeps the unsorted order: cloud-only rows newest first, then local beans in
        // LocalMediaDao order.
        myMixMediaList.clear();
        myMixMediaList.addAll(mixList);
        /** 排序 */
        sortList(mixList);
        /** 将本地的缩略图未从服务器获取到的(已添加到本地的)进行删除 */
        if (thumMediaIdList.size() > 0) {
            // Deletion comes last, and deleteMedia only logs its own SQLiteException, so the
            // returned list is not affected by it.
            MediaDao.deleteMedia(thumMediaIdList);
        }
        return mixList;
    }

    public static List<MediaBean> getAllLocalMediaList() {
        // Runs the full merge, with its database side effects, then keeps the beans flagged
        // onLocal; onLocal is not set in this file, so which beans pass depends on how the DAOs
        // build them.
        List<MediaBean> localList = new ArrayList<MediaBean>();
        List<MediaBean> localMedias = getAllMixMediaList();
        for (MediaBean bean : localMedias) {
            if (bean.onLocal) {
                localList.add(bean);
            }
        }
        sortList(localList);
        return localList;
    }

    public static List<MediaBean> getAllCloudMediaList() {
        // Keeps beans with onCloud set: cloud-only rows whose stored flag was 1, plus every local
        // bean merged with a cloud row. They stay in the order the merge sorted them.
        List<MediaBean> cloudList = new ArrayList<MediaBean>();
        List<MediaBean> localMedias = getAllMixMediaList();
        for (MediaBean bean : localMedias) {
            if (bean.onCloud) {
                cloudList.add(bean);
            }
        }
        return cloudList;
    }

    /**
     * 将多个文件更新
     * 
     * @param medias
     *            云盘图片视频
     */
    public static void updateMedia(List<MediaBean> medias) {
        MediaDao.addOrUpdateMedia(medias);
    }

    /**
     * 拍照或录制视频成功后更新数据库
     * 
     * @param media
     */
    public static void updateMedia(MediaBean media) {
        // Single replace, committed at once; the rowId result is dropped.
        MediaDao.addOrUpdateMedia(media);
    }

    /**
     * 源文件删除
     * 
     * @param fileIds
     */
    public static void deleteMedia(List<String> fileIds) {

        MediaDao.deleteMedia(fileIds);
    }

    /**
     * 得到相册中最新的16条数据(包括本地和云端)
     * 
     */
    public static List<MediaBean> getHomeAlbumMediaList() {
        // Same merge as getAllMixMediaList on a sample: the local images and videos LocalMediaDao
        // returns, and the first 16 MediaBean rows by fileTime descending. Matched rows lend their
        // ids, URLs and onCloud flag but, unlike the full merge, not fileTime or timeLong. Nothing
        // is deleted or copied into myMixMediaList.
        List<MediaBean> mixList = new ArrayList<MediaBean>();
        List<MediaBean> localList = new ArrayList<MediaBean>();

        /** 本地最新的图片 */
        List<MediaBean> localImages_LF = LocalMediaDao.getLocalImage(1, 16);
        /** 本地最新的视频 */
        List<MediaBean> localVideos_LF = LocalMediaDao.getLocalVideos(1, 16);

        localList.addAll(localImages_LF);
        localList.addAll(localVideos_LF);

        setFileMD5FromDB(localList);
        Map<String, MediaBean> imageVideoMap = new HashMap<String, MediaBean>(100);
        for (int i = 0; i < localList.size(); i++) {
            MediaBean bean = localList.get(i);
            imageVideoMap.put(bean.fileId, bean);
        }

        /** 云端最新的图片 */
        List<MediaBean> cloudMedias = MediaDao.getMediaFromDB(null, null, "0,16");
        for (MediaBean bean : cloudMedias) {

            if (imageVideoMap.containsKey(bean.fileId)) {
                MediaBean localMedia = imageVideoMap.get(bean.fileId);
                localMedia.mediaId = bean.mediaId;
                localMedia.mediaUrl = bean.mediaUrl;
                localMedia.playUrl = bean.playUrl;
                localMedia.onCloud = true;
            } else {
                mixList.add(bean);
            }

        }

        mixList.addAll(localList);

        sortList(mixList);
        // subList is a view of the sorted list holding its newest 16 entries; shorter lists are
        // returned whole.
        if (mixList.size() > 16) {
            mixList = mixList.subList(0, 16);
        }
        return mixList;

    }

    /** 保存文件md5 */
    public static void saveFileMD5(List<MediaBean> mediaList) {
        MediaDao.saveFileMD5ToDB(mediaList);
    }

    /** 保存文件md5 */
    public static void saveFileMD5(MediaBean media) {
        MediaDao.saveFileMD5ToDB(media);
    }

    /** 设置文件md5 */
    public static void setFileMD5FromDB(List<MediaBean> mediaList) {
        // Sets each bean's fileId from the FileMD5 row with the same mediaPath, one query per
        // bean. No row leaves fileId unchanged; if several rows match, the last one read wins.
        long start = System.currentTimeMillis();
        SQLiteDatabase dbFileMd5 = DBHelper.getInstance().getReadableDatabase();
        for (MediaBean media : mediaList) {
            String mediaPath = media.mediaPath;
            Cursor dbCursor = dbFileMd5.query("FileMD5", null, "mediaPath=?", new String[] { mediaPath }, null,
                    null, null);
            if (dbCursor == null) {
                continue;
            }
            while (dbCursor.moveToNext()) {
                media.fileId = dbCursor.getString(dbCursor.getColumnIndex("fileId"));
            }
            dbCursor.close();

        }
        long duration = System.currentTimeMillis() - start;
        LogUtil.logd("md5", "setMD5 耗时=" + duration);
    }

    /** 排序 */
    public static void sortList(List<MediaBean> mediaList) {
        // Sorts in place, larger fileTime first. Collections.sort is stable, so equal times keep
        // their order: 5, 9, 5 becomes 9, 5, 5, with the two 5s as they were.
        Collections.sort(mediaList, new Comparator<MediaBean>() {
            @Override
            public int compare(MediaBean media1, MediaBean media2) {
                if (media1.fileTime > media2.fileTime) {
                    return -1;
                } else if (media1.fileTime == media2.fileTime) {
                    return 0;
                }
                return 1;
            }
        });
    }

    public static List<MediaBean> getAllImageVideoSort() {
        // Local media only, sorted newest first, with no fileId lookup or cloud merge.
        List<MediaBean> localMedias = LocalMediaDao.getAllImageVideo();
        sortList(localMedias);
        return localMedias;
    }

    /**
     * Unlike MediaDao.hasInLocal, checks every FileMD5 row for the fileId and returns true if any
     * of their paths exists on disk. Rows whose file is missing are deleted through
     * MediaDao.deleteLocalMD5, which writes through DBHelper's database rather than dbMd5.
     */
    public static boolean hasInLocal(SQLiteDatabase dbMd5, String fileId) {
        Cursor c = dbMd5.query("FileMD5", null, "fileId=?", new String[] { fileId }, null, null, null);
        String mediaPath;
        boolean isExist = false;
        if (c != null) {
            while (c.moveToNext()) {
                mediaPath = c.getString(c.getColumnIndex("mediaPath"));
                File file = new File(mediaPath);
                if (!file.exists()) {
                    MediaDao.deleteLocalMD5(mediaPath);
                } else {
                    isExist = true;
                }
            }
            c.close();
        }
        return isExist;
    }

    /**
     * 
     * @param orignFileName
     *            我们服务器传过来的文件名为"名+随机数+.扩展名"
     * @return 用户在手机上看到的文件名为 "名+.扩展名"
     */
    public static String getFileNameFromFileId(String orignFileName, int mediaType) {
        // Keeps the part before the first *jk* separator and adds .jpg, or .mp4 for the video
        // type, unless the part already ends with it. Example: "beach*jk*42.jpg" as an image gives
        // "beach", then "beach.jpg". Null or empty input, or an empty first part, returns null.
        String fileExt = ".jpg";
        if (mediaType == MediaType.Video.type) {
            fileExt = ".mp4";
        }
        String fileName = "";
        if (!TextUtils.isEmpty(orignFileName)) {
            // split takes a regex, so the asterisks are escaped to match the separator literally.
            String[] str = orignFileName.split("\\*jk\\*");
            if (str != null) {
                fileName = str[0];
                if (!TextUtils.isEmpty(fileName)) {
                    if (!fileName.endsWith(fileExt)) {
                        fileName += fileExt;
                    }
                    return fileName;
                }
            }
        }
        return null;
    }

    /** 上传文件时句指定文件名格式化文件名 */
    public static String formatFileName(String fileType) {
        // Builds IMG_ or VID_ names from the current local time with no zero padding, so hour 9,
        // minute 5 and second 3 give "_953". Any fileType other than IMG or VID gives an empty
        // string.
        long time = System.currentTimeMillis();
        Date date = new Date(time);

        // Date counts years from 1900 and months from 0
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int hour = date.getHours();
        int minuts = date.getMinutes();
        int second = date.getSeconds();

        StringBuffer fileName = new StringBuffer();
        if (fileType.equals(IMG)) {
            fileName.append("IMG_");
            fileName.append(year);
            fileName.append(month);
            fileName.append(day);
            fileName.append("_");
            fileName.append(hour);
            fileName.append(minuts);
            fileName.append(second);
            fileName.append(".jpg");
        } else if (fileType.equals(VID)) {
            fileName.append("VID_");
            fileName.append(year);
            fileName.append(month);
            fileName.append(day);
            fileName.append("_");
            fileName.append(hour);
            fileName.append(minuts);
            fileName.append(second);
            fileName.append(".mp4");
        }
        return fileName.toString();
    }

    /**
     * Empties MediaBean through Database.execSql rather than DBHelper; FileMD5 is untouched.
     */
    public static void delAllMediaFormDB() {
        String sql = "DELETE FROM MediaBean";
        Database.execSql(sql);
    }
}
