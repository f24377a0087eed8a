/*
 * Singleton that feeds queued FileBeans one at a time to the Alibaba VOD upload client and relays
 * its events to registered listeners. startUpload adds files to the FileQueue and calls uploadNext
 * if nothing is running. uploadNext moves one file into next and starts the client. The client's
 * callbacks then work on next: on start they supply its auth and address, and on success they mark
 * it and persist it. Success, failure and token expiry each chain back to uploadNext, until an
 * empty queue ends the run with a finish event. Each event is posted to the UI thread for every
 * listener.
 */
package com.norteren.yun.upload

import android.util.Log
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.norteren.lib.thread.ThreadUtils
import com.norteren.lib.utils.LogUtil
import com.norteren.yun.MyApplication
import com.norteren.yun.dao.MediaManager
import com.norteren.yun.entity.FileBean
import java.util.concurrent.ConcurrentHashMap

object UploadManager : UploadCallBack {
    private const val TAG = "UploadManager"

    private val uploadClient: VODUploadClientImpl =
        VODUploadClientImpl(MyApplication.getInstance())

    /**
     * Set true only when uploadNext starts the client, and back to false on an empty queue or
     * stop; startUpload checks it so a running chain is not started twice.
     */
    var isUploading: Boolean = false

    /**
     * The file currently handed to the client; the callbacks act on this, not on the
     * UploadFileInfo they receive.
     */
    private var next: FileBean? = null
    /**
     * Sum of the counts returned by FileQueue adds, reset to 0 when the queue runs dry or on stop.
     */
    private var totalNum: Int = 0
    private var init = false

    /**
     * Keyed by hashCode, so adding the same listener twice keeps one entry, and two listeners with
     * equal hash codes replace each other.
     */
    private var callbackList = ConcurrentHashMap<Int, UploadCallBack>()

    //文件队列
    private var fileQueue = FileQueue()
    const val fileMaxSize = 300

    fun init() {
        uploadClient.init(uploadCallback);
        init = true
    }

    @Synchronized
    private fun addFiles(list: List<FileBean>) {
        list.forEach {
            val result = fileQueue.add(it)
            totalNum += result
        }
    }

    @Synchronized
    fun addFilesPriority(list: List<FileBean>) {
        list.forEach {
            val result = fileQueue.addPriority(it)
            totalNum += result
        }
    }

    @Synchronized
    fun takeFile(): FileBean? {
        return fileQueue.take()
    }

    @Synchronized
    fun removeFile(fileBean: FileBean) {
        fileQueue.remove(fileBean)
    }

    @Synchronized
    fun geFileList(): ArrayList<FileBean> {
        val list = fileQueue.list()
        next?.let {
            if (!list.contains(it)) {
                list.add(0, it)
            }
        }
        return list
    }

    /**
     * 启动上传
     */
    fun startUpload() {
        // The client is initialised lazily on the first start.
        if (!init)
            init()
        //当前未上传，执行上传下一个文件
        if (!isUploading) {
            uploadNext()
        }
    }

    /**
     * Gives Java callers a one-argument overload where priority is false.
     */
    @JvmOverloads
    fun startUpload(list: List<FileBean>, priority: Boolean = false) {
        if (!init)
            init()
        if (priority) {
            addFilesPriority(list)
        } else {
            addFiles(list)
        }

        //当前未上传，执行上传下一个文件
        if (!isUploading) {
            uploadNext()
        }
    }

    fun stop() {
        // The client is cleared and stopped before the local state and queue are reset, so no
        // later callback finds a file to act on.
        uploadClient.clearFiles()
        uploadClient.stop()
        isUploading = false
        next = null
        totalNum = 0
        fileQueue.clear()
    }

    fun getUploadCount(): Int {
        return fileQueue.size()
    }

    fun queryUploadCount(albumId: String): Int? {
        return fileQueue.queryCount(albumId)
    }

    //上传回调
    private val uploadCallback = object : VODUploadCallback() {
        // Each file needs its own auth and address, set here at upload start. The count passed on
        // adds 1 for the file already taken out of the queue, so 4 waiting files report 5.
        override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
            super.onUploadStarted(uploadFileInfo)
            next?.let {
                //在视频上传开始回调里，设置每次将要上传的UploadAuth和UploadAddress.
                uploadClient.setUploadAuthAndAddress(
                    uploadFileInfo,
                    it.uploadAuth,
                    it.uploadAddress
                );
                val uploadCount = getUploadCount()
                it.status = 1
                sdkUploadStart(it, uploadCount + 1)
            }
        }

        override fun onUploadProgress(
            uploadFileInfo: UploadFileInfo?,
            uploadedSize: Long,
            totalSize: Long
        ) {
            super.onUploadProgress(uploadFileInfo, uploadedSize, totalSize)
            next?.let {
                sdkUploadProgress(it, uploadedSize, totalSize)
            }
        }

        override fun onUploadSucceed(uploadFileInfo: UploadFileInfo?) {
            super.onUploadSucceed(uploadFileInfo)
            LogUtil.logd(TAG, "上传成功:${uploadFileInfo?.filePath}")
            // On success the file gets status 2 and is marked as on the cloud and saved. When its
            // album has no files left in the queue, the album-finished event follows; a null count
            // sends none.
            next?.let {
                it.status = 2
                it.mediaBean.onCloud = true
                sdkUploadSuccess(it)
                MediaManager.updateMedia(it.mediaBean)
                val queryCount = fileQueue.queryCount(it.albumId)
                queryCount?.let { count ->
                    if (count == 0) {
                        albumUploadFinish(it.albumId)
                    }
                }
            }
            uploadNext()
        }

        // A failed file is not queued again and keeps status 1; the chain moves straight on to the
        // next file.
        override fun onUploadFailed(uploadFileInfo: UploadFileInfo?, code: String?, message: String?) {
            super.onUploadFailed(uploadFileInfo, code, message)
            LogUtil.logd(TAG, "上传失败: $message")
            uploadNext()
        }

        override fun onUploadRetry(code: String?, message: String?) {
            super.onUploadRetry(code, message)
        }

        // No new credential is requested; the file is skipped and the next one is taken.
        override fun onUploadTokenExpired() {
            super.onUploadTokenExpired()
            LogUtil.logd(TAG, "上传凭证过期${next?.filePath}")
            uploadNext()
        }
    }

    @Synchronized
    private fun uploadNext() {
        next = takeFile()
        next?.let {
            uploadClient.addFile(it.filePath, null)
            val status = uploadClient.status
            Log.d(TAG, "uploadNext status=$status")
            if (status != VodUploadStateType.STARTED) {
                uploadClient.start()
                Log.d(TAG, "uploadClient.start()")
                isUploading = true
            }
        } ?: let {
            uploadClient.clearFiles()
            isUploading = false
            totalNum = 0
            sdkUploadFinish()
            val status = uploadClient.status
            Log.d(TAG, "sdkUploadFinish:status=$status")
        }

    }


    fun addUploadCallback(callBack: UploadCallBack) {
        callbackList[callBack.hashCode()] = callBack
    }

    fun removeUploadCallback(callBack: UploadCallBack) {
        callbackList.remove(callBack.hashCode())
    }

    /**
     * Implementing UploadCallBack lets the manager fan each event out to every registered
     * listener, each call posted to the UI thread.
     */
    override fun sdkUploadStart(fileBean: FileBean, count: Int) {
        callbackList.forEach { (_, u) ->
            ThreadUtils.runOnUiThread {
                u.sdkUploadStart(fileBean, count)
            }
        }
    }

    override fun sdkUploadProgress(fileBean: FileBean, progress: Long, totalSize: Long) {
        callbackList.forEach { (_, u) ->
            ThreadUtils.runOnUiThread({
                u.sdkUploadProgress(fileBean, progress, totalSize)
            }, 200)
        }
    }

    override fun sdkUploadSuccess(fileBean: FileBean) {
        callbackList.forEach { (_, u) ->
            ThreadUtils.runOnUiThread {
                u.sdkUploadSuccess(fileBean)
            }
        }
    }

    override fun albumUploadFinish(albumId: String) {
        callbackList.forEach { (_, u) ->
            ThreadUtils.runOnUiThread {
                u.albumUploadFinish(albumId)
            }
        }
    }

    override fun sdkUploadFinish() {
        callbackList.forEach { (_, u) ->
            ThreadUtils.runOnUiThread {
                u.sdkUploadFinish()
            }
        }
    }

}
