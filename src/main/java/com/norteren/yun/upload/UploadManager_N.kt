/*
 * Singleton holding a shared, mutable list of MediaBean objects.
 */
package com.norteren.yun.upload

import com.norteren.yun.entity.MediaBean

object UploadManager_N {

    var mediaList = mutableListOf<MediaBean>()

    fun getUploadToken(list: List<MediaBean>) {
    }

}
