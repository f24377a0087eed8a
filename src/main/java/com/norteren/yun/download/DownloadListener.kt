package com.norteren.yun.download

import com.norteren.yun.entity.MediaBean

interface DownloadListener {

    /**
     * count includes the item now starting, e.g. 4 when 3 remain queued.
     */
    fun onDownloadStart(mediaBean: MediaBean, count: Int)
    /**
     * 下载进度
     * @param progress 当前下载进度
     * @param totalSize 总共需要下载的大小
     */
    fun onDownloadProgress(mediaBean: MediaBean,progress: Int, totalSize: Int)
    /**
     * 下载成功某一项之后
     */
    fun onDownloadSuccess(mediaBean: MediaBean)


    /**
     * 当下载队列全部完成下载
     */
    fun onDownloadComplete()
}
