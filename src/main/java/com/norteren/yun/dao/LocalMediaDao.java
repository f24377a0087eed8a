/*
 * Queries the device MediaStore for images and videos and turns each matching row into a MediaBean
 * marked as local, newest first by date added. Both queries turn a 1-based page index and a page
 * size into an SQL limit appended to the sort order, or fetch every row when either is not
 * positive. Image rows are kept only when their path contains "Pictures" or "DCIM", and video rows
 * only when under 600 MiB. On API 29 and later each bean also gets a content URI built from its
 * row id. getAllImageVideo joins both unpaged lists.
 */
package com.norteren.yun.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.norteren.yun.MyApplication;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaDao {
    /**
     * 获取设备图片
     */
    public static List<MediaBean> getLocalImage(int pageIndex,int pageSize) {
        List<MediaBean> list = new ArrayList<>();
        int offset=0;
        // Pages start at 1: page 3 of size 20 gives offset 40 and "limit 40,20"; a non-positive
        // index or size sets the count to -1, which SQLite treats as no upper bound, so "limit
        // 0,-1" returns every row.
        if(pageIndex>0&&pageSize>0){
            offset=(pageIndex-1)*pageSize;
        }else{
            pageSize=-1;
        }
        Context appContext = MyApplication.getContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.DESCRIPTION
        };
        String pattern11 = "image/jpeg";
        String pattern12 = "image/png";
        String pattern13 = "image/jpg";

        // The three OR-ed tests take the MIME types as bound arguments, so placeholders and values
        // must stay equal in number.
        String selection = MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=?";
        String[] selectionArgs = {pattern11, pattern12, pattern13};
        // The page clause rides on the sort order, so rows are sorted newest first before the
        // offset is applied.
        String sortOrder = "date_added DESC limit "+offset+","+pageSize;
        long t1_imager=System.currentTimeMillis();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selection, selectionArgs, sortOrder);
        // A null cursor gives an empty list, the same result as no matches.
        if (cursor == null) {
            return list;
        }
        long t2_imager= System.currentTimeMillis();
        try {
        while (cursor.moveToNext()) {
            int idColIndex  = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataColIndex= cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // SIZE must exist or this throws; the other lookups use getColumnIndex, which returns
            // -1 for a missing column.
            int sizeColIndex= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int titleColIndex= cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int createColIndex= cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            int size   = cursor.getInt(sizeColIndex);
            long id    = cursor.getLong(idColIndex);
            String data=cursor.getString(dataColIndex);
            String title=cursor.getString(titleColIndex);
            // DATE_ADDED is in seconds, so multiplying by 1000 gives milliseconds.
            Long createTime=cursor.getLong(createColIndex) * 1000;
            // Rows are filtered after the limit is applied, so a page can hold fewer than pageSize
            // beans.
            if (!data.contains("Pictures")&&!data.contains("DCIM")) {
               continue;
            }
            final MediaBean mediaInfo = new MediaBean();
            mediaInfo.mediaId = String.valueOf(id);
            mediaInfo.fileTime = createTime;
            mediaInfo.mediaType = MediaType.Image.type;
            mediaInfo.mediaPath = data;
            mediaInfo.fileExt=getImageFileExt(title);
            mediaInfo.onLocal=true;
            mediaInfo.size=size;
            if (Build.VERSION.SDK_INT >= 29) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                mediaInfo.uriString=uri.toString();
            }
            list.add(mediaInfo);
        }
        } finally {
            // The cursor closes even when a row throws, but here the exception still reaches the
            // caller.
            cursor.close();
        }
        return list;
    }

    /**
     * 获取本地视频
     */
    public static List<MediaBean> getLocalVideos(int pageIndex,int pageSize) {
        List<MediaBean> list = new ArrayList<>();
        int offset=0;
        if(pageIndex>0&&pageSize>0){
            offset=(pageIndex-1)*pageSize;
        }else{
            pageSize=-1;
        }
        String[] columns = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME
        };
        String pattern0 = "video/mp4";
        String pattern1 = "video/3gp";
        String pattern2 = "video/aiv";
        String pattern3 = "video/rmvb";
        String pattern4 = "video/vob";
        String pattern5 = "video/flv";
        String pattern6 = "video/mkv";
        String pattern7 = "video/mov";
        String pattern8 = "video/mpg";
        String selection = MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=?";
        String[] selectionArgs = {pattern0, pattern1, pattern2, pattern3, pattern4,
                pattern5, pattern6, pattern7, pattern8};
        Context appContext = MyApplication.getContext();
        String sortOrder = "date_added DESC limit "+offset+","+pageSize;
        Cursor cursor = appContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection,
                selectionArgs, sortOrder);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                int sizeColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                long sizeBytes = cursor.getLong(sizeColIndex);
                // The narrowing to int comes before the filter, but only rows under 629145600
                // bytes are kept, and that fits in an int, so stored sizes are not cut.
                int size = (int) sizeBytes;
                if (sizeBytes < 1024 * 1024 * 600) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Read as int and widened; MediaStore gives duration in milliseconds.
                    long duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    long createTime = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) *1000;
                    String title=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    MediaBean localVideo = new MediaBean();
                    Log.w("video","duration= "+duration);
                    localVideo.mediaId = String.valueOf(id);
                    localVideo.fileTime = createTime;
                    localVideo.timeLong = duration;
                    localVideo.mediaPath = path;
                    localVideo.mediaType= MediaType.Video.type;
                    localVideo.fileExt=getVideoFileExt(title);
                    localVideo.onLocal=true;
                    localVideo.size=size;
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                            localVideo.uriString = uri.toString();
                        }
                    }
                    list.add(localVideo);
                }
            }
        } catch (Exception e) {
            // A failure stops the loop, is printed, and the beans gathered so far are returned.
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the text after the last dot, without the dot: "IMG_1.png" gives "png", a name with
     * no dot comes back whole, and null or empty gives "". The ".jpg" fallback is reached only
     * when the split leaves no parts, as for a name made only of dots.
     */
    private static String getImageFileExt(String title) {
        String ext="";
        if(!TextUtils.isEmpty(title)){
            String[] imgExts =title.split("\\.");
            if(imgExts!=null&&imgExts.length>0){
                ext =imgExts[imgExts.length-1];
            }else{
                ext=".jpg";
            }
        }
        return ext;
    }

    /**
     * Same rule as for images, with ".mp4" as the fallback.
     */
    private static String getVideoFileExt(String title) {
        String ext="";
        if(!TextUtils.isEmpty(title)){
            String[] imgExts =title.split("\\.");
            if(imgExts!=null&&imgExts.length>0){
                ext =imgExts[imgExts.length-1];
            }else{
                ext=".mp4";
            }
        }
        return ext;
    }

    /**
     * Zero page arguments disable paging, so every matching image and video is loaded. Images come
     * first, each group newest first, and the two are not merged by date.
     */
    public static List<MediaBean> getAllImageVideo(){
        List<MediaBean> allList=new ArrayList<>();

        List<MediaBean> images=getLocalImage(0,0);
        allList.addAll(images);

        List<MediaBean> videos=getLocalVideos(0,0);
        allList.addAll(videos);

        return allList;
    }
}
