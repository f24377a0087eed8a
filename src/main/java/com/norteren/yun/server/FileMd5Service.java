/*
 * Computes MD5 identifiers for local images and videos, saves them to the database and notifies a
 * target when the batch is done. startFileMD5 sends an intent that onHandleIntent handles on the
 * service's worker thread. There, handleMD5File picks the list, checkLocal drops items whose path
 * already has an MD5 stored, and createFileId queues one hashing job per item on a fixed thread
 * pool. A separate watcher thread waits for the pool to finish, then saves the list through
 * MediaManager and calls NotifyManager with the count. The hashes are written into the MediaBean
 * objects themselves, which the watcher later reads.
 */
package com.norteren.yun.server;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.dao.LocalMediaDao;
import com.norteren.yun.dao.MediaDao;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.db.DBHelper;
import com.norteren.yun.entity.MediaBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FileMd5Service extends IntentService {
    private static final String ACTION_FILE_MD5 = "com.norteren.yun.server.action.FILE_MD5";
    private static final String ACTION_DELETE_FILE = "com.norteren.yun.server.action.DELETE_FILE";
    private static final String PARAM_DELETE_FILE = "com.norteren.yun.server.extra.DELETE_FILE";

    private static final String PARAM__FILE_MD5_LIST = "com.norteren.yun.server.extra.FILE_MD5_LIST";
    private static final String PARAM__FILE_MD5_NOTIFY_TYPE ="com.norteren.yun.server.extra.FILE_MD5_NOTIFY_TYPE";
    /**
     * A new pool replaces this for each handled intent, so createFileId copies it into a local and
     * the watcher keeps its own batch's pool.
     */
    ExecutorService  fixedThreadPool;
    private static final String TAG = "FileMd5Service";
    /**
     * Reset per batch and used only for the total-duration log.
     */
    private  long starttime;//代表开始值
    private AtomicInteger finishRunnableNum;
    /**
     * Also overwritten on each intent, which is why createFileId captures it before starting the
     * watcher.
     */
    int notifyTarget;

    public FileMd5Service() {
        super("FileMd5Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }



    public static void startFileMD5(Context context,int notifyTarget, List<MediaBean> list) {
        Intent intent = new Intent(context, FileMd5Service.class);
        intent.setAction(ACTION_FILE_MD5);
        intent.putExtra(PARAM__FILE_MD5_NOTIFY_TYPE,notifyTarget);
        if(list !=null){
            // The raw cast requires the list to be an ArrayList at runtime; with a null list no
            // extra is sent, and the service falls back to all local media.
            intent.putParcelableArrayListExtra(PARAM__FILE_MD5_LIST, (ArrayList) list);
        }
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FILE_MD5.equals(action)) {
                ArrayList list = intent.getParcelableArrayListExtra(PARAM__FILE_MD5_LIST);
                // Falls back to -1 when the caller's extra is missing.
                int notify=intent.getIntExtra(PARAM__FILE_MD5_NOTIFY_TYPE,-1);
                handleMD5File(list,notify);
            }

        }
    }

    private void handleMD5File(List<MediaBean> list,int notifyTarget) {
        this.notifyTarget=notifyTarget;
        finishRunnableNum=new AtomicInteger(0);
        // A null or empty request means every image and video returned by LocalMediaDao.
        if(list==null || list.size()==0){
            list= LocalMediaDao.getAllImageVideo();
        }
        LogUtil.logd("md5", "handleMD5File 开始总数="+list.size());
        // checkLocal removes entries from this same list, so the list must support
        // Iterator.remove.
        checkLocal(list);
        LogUtil.logd("md5", "handleMD5File 过滤后数="+list.size());
        // Even when nothing is left to hash, completion is still reported, with a count of 0.
        if(list==null || list.size()==0){
            NotifyManager.fileMD5Finish(notifyTarget,0);
            return;
        }
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Always at least four threads; for example, 8 cores give 16, and 1 core gives max(2,1)*2
        // = 4.
        fixedThreadPool = Executors.newFixedThreadPool(Math.max(2,cpuCount)*2);
        starttime = System.currentTimeMillis();
        // Returns right after queuing the jobs, so onHandleIntent ends while hashing continues on
        // the pool threads.
        createFileId(list);
    }

    /**
     * 查询本地是否存在相同文件地址
     */
    private void checkLocal(List<MediaBean> list) {
        long start = System.currentTimeMillis();
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Iterator<MediaBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            MediaBean b = iterator.next();
            // Lookup is by mediaPath through MediaDao.hasMD5InDB; matched beans are dropped from
            // the caller's list itself.
            if (MediaDao.hasMD5InDB(db, b.mediaPath)) {
                iterator.remove();
            }
        }
        LogUtil.logd("md5", "checkLocalMD5 耗时：" + (System.currentTimeMillis()-start));
    }

    private void createFileId(List<MediaBean> allImageVideo) {
        //计算md5值
        for (MediaBean media:allImageVideo){
            Md5Task(media);
        }
        // After shutdown, the queued jobs still run, and isTerminated becomes true only once all
        // of them have ended; without it, the watcher loop below would never exit.
        fixedThreadPool.shutdown();
        final ExecutorService pool = fixedThreadPool;
        final int target = notifyTarget;
        final long batchStart = starttime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (pool.isTerminated()) {
                        break;
                    } else {
                        try {
                            // Polls every 50 ms instead of blocking on the pool.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //存入数据库
                saveToDB(allImageVideo);
                LogUtil.logd("md5", "任务全部完成   耗时="+ (System.currentTimeMillis()-batchStart));
                // The count is the size of the filtered list, not the number of hashes that
                // succeeded.
                NotifyManager.fileMD5Finish(target,allImageVideo.size());
            }
        }).start();
    }

    private void saveToDB(List<MediaBean> list) {
        long startTime = System.currentTimeMillis();
        MediaManager.saveFileMD5(list);
        LogUtil.logd("md5", "存入数据库   耗时=" + (System.currentTimeMillis() - startTime));
    }

    private void Md5Task(MediaBean mediaBean) {
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long md5start = System.currentTimeMillis();
                StringBuffer sb = new StringBuffer();
                MessageDigest messageDigest = null;
                FileInputStream in = null;
                BufferedInputStream bis = null;
                try {
                    // Each job allocates its own 1 MB buffer, so a busy pool holds one per running
                    // thread.
                    byte[] buf=new byte[1024*1024];
                    messageDigest = MessageDigest.getInstance("md5");
                    // From Android Q, the file is read through the content URI in uriString;
                    // earlier versions open mediaPath directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ParcelFileDescriptor pfdInput= MyApplication.getContext().getContentResolver().openFileDescriptor(Uri.parse(mediaBean.uriString),"r");
                        in = new ParcelFileDescriptor.AutoCloseInputStream(pfdInput);
                    }else {
                        File file= new File(mediaBean.mediaPath);
                        // A missing file ends this job without a hash, and the pool still treats
                        // the job as finished.
                        if (!file.exists())return;
                        in = new FileInputStream(file);
                    }
                    bis = new BufferedInputStream(in);
                    int length = -1;
                    while ((length = bis.read(buf)) != -1) {
                        messageDigest.update(buf, 0, length);
                    }
                    byte[] bytes = messageDigest.digest();
                    for (byte b : bytes) {
                        // Each byte becomes two lowercase hex digits; for example, 0x05 becomes
                        // "05".
                        String hex = Integer.toHexString(0xFF & b);
                        if (hex.length() == 1) {
                            sb.append("0" + hex);
                        } else {
                            sb.append(hex);
                        }
                    }
                    String fileId=sb.toString();
                    mediaBean.fileId=fileId;

                } catch (Exception e) {
                    LogUtil.logd("md5","Exception ="+e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtil.logd("md5", "Md5Task  一个耗时=" +(System.currentTimeMillis()- md5start));
            }
        });
    }

}
