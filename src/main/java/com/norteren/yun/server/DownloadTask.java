/*
 * Downloads a batch of media items over HTTP on a background thread and saves each one to the
 * app's media download directory, reporting per-file progress to a listener. The constructor reads
 * the download path and builds one OkHttpClient with 10-second connect, read and write timeouts,
 * and doInBackground reuses that client for every item. Items run one after another in list order.
 * Progress goes through publishProgress to onProgressUpdate, and the list of written files reaches
 * onDownloadFinish through onPostExecute, both on the UI thread.
 */
package com.norteren.yun.server;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.utils.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<List<MediaBean>, Integer, List<File> > {

    protected OkHttpClient mOkHttpClient;
    /**
     * Rebuilt for each item inside doInBackground, so the field only holds the most recent
     * request.
     */
    protected Request request;
    /**
     * Read once at construction; when it is empty, every item is skipped with a console message
     * instead of being downloaded.
     */
    private String downloadPath;
    OnDownLoadListener downLoadListener;
    public DownloadTask(OnDownLoadListener downLoadListener) {
        this.downLoadListener=downLoadListener;
        init();
    }


    private void init() {
        downloadPath= MyApplication.getInstance().getMediaDownloadPath();
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    protected List<File> doInBackground(List<MediaBean>... lists) {
        ArrayList<File> files=new ArrayList<>();
        // Only the first list passed to execute is processed; an absent or empty argument array
        // returns an empty result.
        if (lists==null || lists.length<=0)return files;
        List<MediaBean> list=lists[0];
        for (int index=0;index<list.size();index++){
            MediaBean bean = list.get(index);
            String url = bean.getDownloadUrl();
            // Items without a URL are skipped, so the returned list can be shorter than the input,
            // while index still counts them for progress.
            if(TextUtils.isEmpty(url)){
                System.out.println("下载地址为空 index ="+index);
                continue;
            }
            String fileId = bean.fileId;
            // The local name comes from fileId and mediaType through MediaManager, not from the
            // URL.
            String fileName=MediaManager.getFileNameFromFileId( fileId, bean.mediaType);
            if(!TextUtils.isEmpty(downloadPath)){
                File file= new File(downloadPath,fileName);
                LogUtil.logd("download","index ="+index+"  fileId ="+ fileId+"  fileName ="+fileName);
                byte[] buf = new byte[2048];
                int len;
                InputStream is = null;
                FileOutputStream fos = null;
                long total=0;
                long current=0;
                try {
                    request = new Request.Builder().url(url).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    // A non-successful response skips only this item after closing its body;
                    // unlike an IOException, it does not stop the batch.
                    if (!response.isSuccessful()) {
                        LogUtil.logd("download","url 下载失败  url="+url);
                        response.body().close();
                        continue;
                    }
                    // OkHttp returns -1 when the length is unknown, and the total > 0 check below
                    // then suppresses progress for this item.
                    total = response.body().contentLength();
                    LogUtil.logd("download"," 文件  size="+total);
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        // Progress is published as (total items, 1-based item number, percent of
                        // this item); for example, 512 of 2048 bytes on the second of five items
                        // publishes (5, 2, 25).
                        if (total > 0)
                            publishProgress(list.size(),index+1,(int)(current*1.0f/total*100));
                    }
                    // The file is recorded before the media-store step, so on Android Q and later
                    // the returned list still holds this File after its path is deleted below.
                    files.add(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Any mediaType other than Image is treated as video, in this branch and
                        // in the one below.
                        if(bean.mediaType==MediaType.Image.type){
                            UriUtils.saveImgToMediaStore(MyApplication.getInstance(),file.getPath(),fileName);
                        }else {
                            UriUtils.saveVideoToMediaStore(MyApplication.getInstance(),file.getPath(), fileName);
                        }
                        file.delete();
                    }else {
                        if(bean.mediaType==MediaType.Image.type){
                            // Below Q, the file stays in the download directory and the scanner is
                            // given a MIME type chosen from the media type; the null callback
                            // means no completion is awaited.
                            MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{file.getPath()}, new String[]{"image/jpg"}, null);
                        }else {
                            MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{file.getPath()}, new String[]{"video/mp4"}, null);
                        }
                    }
                } catch (IOException e) {
                    LogUtil.logd("download"," 文件写入失败  e="+e.getMessage());
                    e.printStackTrace();
                    // an I/O failure ends the whole batch
                    return files;
                } finally {
                    // Runs however the try block ends, including the skip and the early return, so
                    // the streams are closed before the next item starts.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtil.logd("download"," filepath=" +file.getPath());
                }

            }else {
                System.out.println("文件路径有误，下载失败 index ="+index);
            }
        }
        return files;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Values arrive in the order published above: total count, current item number, then
        // percent.
        downLoadListener.onDownloadProgressChanged(values[0],values[1],values[2]);
    }

    @Override
    protected void onPostExecute(List<File> files) {
        // Receives whatever doInBackground returned, including the partial list left after an I/O
        // failure.
        downLoadListener.onDownloadFinish(files);
    }



    public interface OnDownLoadListener{
        void onDownloadProgressChanged(int arg0, int arg1, int arg2);
        void onDownloadFinish(List<File> list);
    }
}
