package com.norteren.yun.upload

import com.norteren.yun.entity.FileBean

//SDK上传监听
interface UploadCallBack {
    //开始上传
    fun sdkUploadStart(fileBean: FileBean, count: Int)

    //上传进度
    fun sdkUploadProgress(
        fileBean: FileBean,
        uploadedSize: Long,
        totalSize: Long
    )

    //上传成功
    fun sdkUploadSuccess(fileBean: FileBean)

    //相册上传完成
    fun albumUploadFinish(albumId: String)

    //全部上传完成
    fun sdkUploadFinish()

}
