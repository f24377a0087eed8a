/*
 * First-in-first-out queue of media items that refuses a second item with the same fileId while
 * the first is still queued, tracking queued fileIds in a set beside the list.
 */
package com.norteren.yun.download

import com.norteren.yun.entity.MediaBean
import java.util.ArrayList
import java.util.HashSet

class DownloadQueue {

    val mediaList: ArrayList<MediaBean> = ArrayList()

    private val keySet: HashSet<String> = HashSet()

    fun add(mediaBean: MediaBean): Int {
        // Items with no fileId are rejected, returning 0 like a duplicate.
        if (null == mediaBean.fileId) {
            return 0
        }

        if (!keySet.contains(mediaBean.fileId)) {
            keySet.add(mediaBean.fileId)
            mediaList.add(mediaBean)
            return 1
        }

        return 0
    }

    fun take(): MediaBean? {
        if (mediaList.size > 0) {
            val mediaBean = mediaList.removeAt(0)
            // Freeing the key lets the same fileId be queued again later.
            keySet.remove(mediaBean.fileId)
            return mediaBean
        }
        return null
    }

    fun get(): MediaBean {
        return mediaList[0]
    }

    fun remove(e: MediaBean): Int {
        if (mediaList.remove(e)) {
            keySet.remove(e.fileId)
            return 1
        }

        return 0
    }

    fun size(): Int {
        return mediaList.size
    }


     /**
      * Returns the live list, not a copy.
      */
     fun list(): ArrayList<MediaBean> {
        return mediaList
    }


    fun contains(mediaBean: MediaBean): Boolean {
        return keySet.contains(mediaBean.fileId)
    }
}
