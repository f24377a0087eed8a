/*
 * Queues media items in per-key lists and hands them out in batches. A fileId already queued under
 * any key is refused, so an item sits in at most one list. take removes up to takeSize items from
 * the front of one key's list and frees their fileIds so they can be queued again. Every method is
 * synchronized on the instance.
 */
package com.norteren.yun.upload

import com.norteren.yun.entity.MediaBean

class MediaQueue {

    private val resourcePool = HashMap<String, MutableList<MediaBean>>()
    /**
     * fileIds of all queued items across every key, used for the duplicate check and for contains.
     */
    private val resourceKey = HashSet<String>()

    var takeSize = 30

    @Synchronized
    fun addList(key: String, list: List<MediaBean>) {
        list.forEach() {
            add(key, it)
        }
    }

    @Synchronized
    fun add(key: String, mediaBean: MediaBean) {
        if (resourceKey.contains(mediaBean.fileId))
            return
        resourceKey.add(mediaBean.fileId)
        if (resourcePool.containsKey(key)) {
            resourcePool[key]?.add(mediaBean)
        } else {
            val list = ArrayList<MediaBean>()
            list.add(mediaBean)
            resourcePool[key] = list
        }
    }

    @Synchronized
    fun take(from: String): List<MediaBean> {
        val result = ArrayList<MediaBean>()
        if (resourcePool.containsKey(from)) {
            resourcePool[from]?.let {
                // With 45 items queued and takeSize 30, one call returns the first 30 and leaves
                // 15; with 10 queued it returns all 10 and leaves an empty list under the key.
                if (it.size >= takeSize) {
                    for (i in 0 until takeSize) {
                        val take = it.removeAt(0)
                        result.add(take)
                        resourceKey.remove(take.fileId)
                    }
                } else {
                    // The range end is read once before the loop, so removing from index 0 each
                    // pass still drains every item.
                    for (i in 0 until it.size) {
                        val take = it.removeAt(0)
                        result.add(take)
                        resourceKey.remove(take.fileId)
                    }
                }
            }

        }
        return result
    }

    @Synchronized
    fun contains(fileId: String): Boolean {
        return resourceKey.contains(fileId)
    }

}
