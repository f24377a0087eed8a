/*
 * Runs one background download loop for media items and reports progress to registered listeners
 * on the main thread. download() puts items into a DownloadQueue, which drops duplicates by
 * fileId, and starts a DownloadRunnable on a one-thread executor only when no loop is running. The
 * runnable takes items one at a time, streams each URL into a file under the download path, then
 * hands the file to the media store or media scanner. When the queue is empty the take step itself
 * calls onDownloadComplete, which clears the running flag so the next download() starts a fresh
 * loop.
 */
package com.norteren.yun.download

import android.media.MediaScannerConnection
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.norteren.yun.MyApplication
import com.norteren.yun.dao.MediaManager
import com.norteren.yun.entity.MediaBean
import com.norteren.yun.enums.MediaType
import com.norteren.yun.utils.UriUtils
import okhttp3.OkHttpClient
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 *  将媒体列表做成一个队列，媒体队列提供了增加，取出，移除和获取媒体列表的基本能力。
 *  在DownloadListManager 传入的媒体列表之后会将每个元素分开，加入到媒体队列。
 *
 *  使用Executors创建了一个单线程池， 并启动一个下载任务 [DownloadRunnable]，一直进行循环下载，
 *  直到媒体队列为空（size为0）
 */

object DownloadListManager : DownloadListener {

    /**
     * Item the loop is downloading now; written by the worker thread, prepended by
     * getTaskMediaList, and null again once the queue drains.
     */
    private var next: MediaBean? = null

    private val queue = DownloadQueue()

    /**
     * Count of items accepted into the queue, raised by addMedia, lowered by remove and reset to 0
     * on completion.
     */
    private var size = 0
    private var downloading = false

    private var downloadPath: String = MyApplication.getInstance().mediaDownloadPath

    private val httpClient: OkHttpClient
    private val listenerList: ConcurrentHashMap<Int, DownloadListener>

    private val threadPool: ExecutorService
    private val mainHandler: Handler


    init {

        httpClient = OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .build()

        listenerList = ConcurrentHashMap()

        // A single worker thread, so files download one after another.
        threadPool = Executors.newSingleThreadExecutor()
        mainHandler = Handler(Looper.getMainLooper())
    }

    @Synchronized
    fun download(mediaList: List<MediaBean>) {
        addMedia(mediaList)
        // This check and the reset in onDownloadComplete both run under this object's lock (the
        // reset via takeMediaOrFinish), so an item added just as the loop finds the queue empty is
        // either taken by that loop or starts a new one.
        if (downloading) {
            return
        }

        downloading = true
        threadPool.execute(DownloadRunnable())
    }

    @Synchronized
    private fun addMedia(mediaList: List<MediaBean>) {
        for (mediaBean in mediaList) {
            // add returns 1 for a new fileId and 0 for a null or duplicate one, so size counts
            // only accepted items.
            size += queue.add(mediaBean)
        }
    }

    @Synchronized
    fun takeMedia(): MediaBean? {
        return queue.take()
    }

    @Synchronized
    private fun takeMediaOrFinish(): MediaBean? {
        val media = takeMedia()
        if (media == null) {
            // Completion fires while the lock is still held, so download() cannot see downloading
            // as true after the loop has decided to stop.
            onDownloadComplete()
        }
        return media
    }

    @Synchronized
    fun remove(mediaBean: MediaBean): Int {
        val remove = queue.remove(mediaBean)
        if (remove == 1) {
            size -= remove
        }
        return remove
    }

    @Synchronized
    fun queueSize(): Int {
        return queue.size()
    }

    /**
     * 获取下载队列列表
     * 当前正在下载的媒体放在列表首位
     */
    fun getTaskMediaList(): ArrayList<MediaBean> {
        // Copies the queue's list so the caller can change the result; the current item was
        // removed by take, so it is put back at index 0.
        val list = ArrayList(queue.list())
        next?.let {
            list.add(0, it)
        }
        return list
    }


    fun addDownloadListener(listener: DownloadListener) {
        // Keyed by hashCode, so registering the same listener twice keeps one entry, and removal
        // needs an object with the same hashCode.
        listenerList[listener.hashCode()] = listener
    }

    fun removeDownloadListener(listener: DownloadListener) {
        listenerList.remove(listener.hashCode())
    }


    override fun onDownloadStart(mediaBean: MediaBean, count: Int) {
        // Each callback is posted to the main looper, so listeners run on the UI thread, not the
        // worker.
        for ((_, value) in listenerList) {
            mainHandler.post {
                value.onDownloadStart(mediaBean, count)
            }
        }
    }

    override fun onDownloadProgress(mediaBean: MediaBean, progress: Int, totalSize: Int) {
        for ((_, value) in listenerList) {
            // Progress is posted with a 200 ms delay, once for every chunk read (up to 2048
            // bytes).
            mainHandler.postDelayed({ value.onDownloadProgress(mediaBean, progress, totalSize) }, 200)
        }
    }

    override fun onDownloadSuccess(mediaBean: MediaBean) {
        for ((_, value) in listenerList) {
            // Delayed like the progress posts, so it lands after the last one and the row ends finished.
            mainHandler.postDelayed({ value.onDownloadSuccess(mediaBean) }, 200)
        }
    }

    override fun onDownloadComplete() {
        // Clearing the flag lets the next download() call start a new runnable.
        size = 0
        downloading = false
        for ((_, value) in listenerList) {
            mainHandler.post {
                value.onDownloadComplete()
            }
        }
    }


    class DownloadRunnable : Runnable {
        override fun run() {

            while (true) {
                //队列为空时结束
                next = takeMediaOrFinish()
                if (null == next) {
                    break
                }
                // Items without a URL are skipped with no start or success callback.
                if (next?.downloadUrl == null)
                    continue
                val downloadBuffer = ByteArray(2048)
                next?.let {
                    try {
                    // count is the items left including this one: with 3 queued, taking one leaves
                    // 2, so 3 is reported.
                    onDownloadStart(it, queueSize() + 1)
                    val downloadUrl = it.downloadUrl
                    val url = URL(downloadUrl)
                    val connection = url.openConnection()
                    connection.connectTimeout = 10 * 1000
                    connection.readTimeout = 10 * 1000
                    connection.connect()
                    // contentLength is -1 when the server sends no length, and that value is
                    // passed on as totalSize.
                    val totalSize = connection.contentLength

                    // 下载文件
                    val inputStream = connection.getInputStream()
                    // The name comes from fileId and media type, and FileOutputStream truncates
                    // any existing file of that name.
                    val fileNameFromFileId = MediaManager.getFileNameFromFileId(it.fileId, it.mediaType)
                    val file = File(downloadPath, fileNameFromFileId)
                    val randomAccessFile = FileOutputStream(file)
                    var downloadSizeCount = 0
                    var len = 0
                    try {
                    while (true) {
                        len = inputStream.read(downloadBuffer)
                        if (len == -1) {
                            break
                        }
                        randomAccessFile.write(downloadBuffer, 0, len)
                        downloadSizeCount += len
                        onDownloadProgress(it, downloadSizeCount, totalSize)

                    }
                    } finally {
                        // Both streams close even if a read or write throws; the exception then
                        // reaches the outer catch.
                        randomAccessFile.close()
                        inputStream.close()
                    }
                    // An empty body counts as no download: no onCloud flag, no media registration
                    // and no success callback.
                    if (downloadSizeCount > 0) {
                        Log.d("fileDownload", "path+" + file.path);
                        it.onCloud = true
                        // From Android Q the file goes to UriUtils for MediaStore saving and is
                        // then deleted; earlier versions keep it and ask the media scanner to
                        // index it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            if (it.mediaType == MediaType.Image.type) {
                                UriUtils.saveImgToMediaStore(MyApplication.getInstance(), file.path, fileNameFromFileId);
                            } else
                                UriUtils.saveVideoToMediaStore(MyApplication.getInstance(), file.path, fileNameFromFileId);
                            file.delete();
                        } else {
                            if (it.mediaType == MediaType.Image.type) {
                                MediaScannerConnection.scanFile(MyApplication.getInstance(), arrayOf(file.path), arrayOf("image/jpg"), null)
                            } else
                                MediaScannerConnection.scanFile(MyApplication.getInstance(), arrayOf(file.path), arrayOf("video/mp4"), null)
                        }
                        onDownloadSuccess(it)
                    }
                    } catch (e: Exception) {
                        // A failure is only logged; the loop moves to the next item, and this one
                        // gets no success callback.
                        Log.e("fileDownload", "download failed", e)
                    }
                    Unit


                }

            }
        }
    }


}
