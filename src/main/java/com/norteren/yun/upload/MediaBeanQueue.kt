/*
 * Singleton that holds media waiting for upload in five queues and hands them out in batches of up
 * to 20 per take call. Share, album and publish uploads outrank manual backup, which outranks auto
 * backup. Adding to a higher lane removes the same files from the lower ones, and adding to a
 * lower lane drops files already waiting higher up. Album and publish queues group files by an
 * album key and record in uploadAlbumId which group the last batch came from.
 */
package com.norteren.yun.upload

import com.norteren.yun.entity.MediaBean
import java.util.LinkedList

/**
 * 多相册队列管理器
 * 存在后台备份队列
 *
 */
object MediaBeanQueue {

    private var shareQueue = BackupQueue()
    private var albumUploadQueue = AlbumUploadQueue()
    private var publishUploadQueue = AlbumUploadQueue()

    private var backupQueue = BackupQueue()
    private var autoBackupQueue = BackupQueue()
    private var uploadAlbumId = ""
    private var maxTakeSize = 20

    fun getQueueSize(): Int {
        return backupQueue.size() + autoBackupQueue.size() + shareQueue.size() + albumUploadQueue.size() + publishUploadQueue.size()
    }

    /**
     * The caller's list is edited in place. Files already in the share, album or publish queues
     * are dropped from it, while auto-backup copies are removed so the file moves up to manual
     * backup.
     */
    fun addBackupQueue(list: MutableList<MediaBean>) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val cur = iterator.next()
            if (autoBackupQueue.contains(cur)) {
                autoBackupQueue.remove(cur)
            }

            if (shareQueue.contains(cur) || albumUploadQueue.contains(cur) || publishUploadQueue.contains(cur)) {
                iterator.remove()
            }
        }

        backupQueue.add(list)
    }

    fun takeFormBackupQueue(): List<MediaBean> {
        return backupQueue.take(maxTakeSize)
    }

    fun addAutoBackupQueue(list: MutableList<MediaBean>) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val cur = iterator.next()
            if (shareQueue.contains(cur) || albumUploadQueue.contains(cur) || publishUploadQueue.contains(cur) || backupQueue.contains(cur)) {
                iterator.remove()
            }
        }
        autoBackupQueue.add(list)
    }

    fun takeFormAutoBackupQueue(): List<MediaBean> {
        return autoBackupQueue.take(maxTakeSize)
    }

    fun addAlbumUploadQueue(albumId: String, list: MutableList<MediaBean>) {
        checkInBackupQueue(list)
        albumUploadQueue.add(albumId, list)
    }

    fun takeFromAlbumUploadQueue(): List<MediaBean> {
        val list = albumUploadQueue.take(maxTakeSize)
        // Read after take because take sets albumId to the group it served; an empty queue leaves
        // the previous value.
        uploadAlbumId = albumUploadQueue.albumId
        return list
    }

    fun addToShareQueue(list: MutableList<MediaBean>) {
        checkInBackupQueue(list)
        shareQueue.add(list)
    }

    fun takeFromShareQueue(): List<MediaBean> {
        return shareQueue.take(maxTakeSize)
    }

    fun addToPublishQueue(albumId: String, list: MutableList<MediaBean>) {
        checkInBackupQueue(list)
        // A timestamp makes each call its own group even for the same album, so separate publishes
        // never merge into one batch; for example, album "7" becomes "publish_7_<millis>".
        val guid = "publish_" + albumId + "_" + System.currentTimeMillis()
        publishUploadQueue.add(guid, list)
    }

    fun takeFromPublishQueue(): List<MediaBean> {
        val list = publishUploadQueue.take(maxTakeSize)
        uploadAlbumId = publishUploadQueue.albumId
        return list
    }

    //加入上传队列时，需要删除备份队列中的对应的mediaBean
    private fun checkInBackupQueue(list: List<MediaBean>) {
        for (cur in list) {
            if (backupQueue.contains(cur)) {
                backupQueue.remove(cur)
            }

            if (autoBackupQueue.contains(cur)) {
                autoBackupQueue.remove(cur)
            }
        }
    }

    /**
     * Fifo queue
     */
    class BackupQueue {

        private var keySet: MutableSet<String> = HashSet()
        private var values: LinkedList<MediaBean> = LinkedList()

        @Synchronized
        fun add(list: List<MediaBean>) {
            for (mediaBean in list) {
                if (keySet.contains(mediaBean.fileId)) {
                    continue
                }
                keySet.add(mediaBean.fileId)
                values.add(mediaBean)
            }
        }

        @Synchronized
        fun take(): List<MediaBean> {
            return take(1)
        }

        @Synchronized
        fun take(size: Int): List<MediaBean> {
            val result = ArrayList<MediaBean>()
            while (values.size > 0) {
                val mediaBean: MediaBean = values.removeAt(0)
                keySet.remove(mediaBean.fileId)
                result.add(mediaBean)
                if (result.size == size) {
                    return result
                }
            }

            return result
        }

        @Synchronized
        fun remove(mediaBean: MediaBean): Boolean {
            // Returns true only if a queued file had the same fileId; the key is dropped either
            // way.
            keySet.remove(mediaBean.fileId)
            val iterator = values.iterator()
            while (iterator.hasNext()) {
                val cur = iterator.next()
                if (cur.fileId == mediaBean.fileId) {
                    iterator.remove()
                    return true
                }
            }
            return false
        }

        @Synchronized
        fun contains(mediaBean: MediaBean): Boolean {
            return keySet.contains(mediaBean.fileId)
        }

        @Synchronized
        fun size(): Int {
            return values.size
        }
    }

    /**
     * Groups files by album key. albumIds keeps the order in which groups were added, values holds
     * each group's files, and fileIds holds every queued fileId across groups for contains and
     * size.
     */
    class AlbumUploadQueue {

        private var fileIds: MutableSet<String> = HashSet()
        private var albumIds: MutableList<String> = LinkedList()
        private var values: MutableMap<String, MutableSet<MediaBean>> = HashMap()
        var albumId = ""

        @Synchronized
        fun add(albumId: String, list: List<MediaBean>) {
            val mediaSet = values[albumId]
            if (mediaSet != null) {
                for (mediaBean in list) {
                    // Files without a fileId are skipped and never queued.
                    if (mediaBean.fileId == null) {
                        continue;
                    }
                    mediaSet.add(mediaBean)
                    fileIds.add(mediaBean.fileId)
                }
                // Adding to an existing group appends its key again, so albumIds can hold
                // duplicates; take skips the extra entries once that group's set is empty.
                albumIds.add(albumId)
            } else {
                // A HashSet keeps no insertion order, so files inside one group come out in no set
                // order.
                val newMediaSet = HashSet<MediaBean>()
                for (mediaBean in list) {
                    if (mediaBean.fileId == null) {
                        continue;
                    }
                    newMediaSet.add(mediaBean)
                    fileIds.add(mediaBean.fileId)
                }
                values[albumId] = newMediaSet
                albumIds.add(albumId)
            }
        }

        @Synchronized
        fun take(size: Int): List<MediaBean> {
            val result = ArrayList<MediaBean>()

            if (albumIds.size <= 0 || values.isEmpty()) {
                return result
            }

            // Each batch comes from the first group only and never mixes albums, even when that
            // group has fewer files than size.
            albumId = albumIds[0]
            val mediaSet = values[albumId] ?: return result
            val iterator = mediaSet.iterator()
            while (iterator.hasNext()) {
                val mediaBean = iterator.next()
                result.add(mediaBean)
                iterator.remove()
                fileIds.remove(mediaBean.fileId)
                if (result.size >= size) {
                    return result
                }
            }

            // A group's key is removed only after its set runs dry. If the last file filled the
            // batch exactly, the key stays, and the next call finds the set empty, removes the key
            // and recurses to the next group.
            albumIds.remove(albumId)
            if (result.size == 0) {
                return take(size)
            }

            return result
        }

        @Synchronized
        fun contains(mediaBean: MediaBean): Boolean {
            return fileIds.contains(mediaBean.fileId)
        }

        @Synchronized
        fun size(): Int {
            // Counts distinct fileIds, so a file listed in two groups counts once.
            return fileIds.size
        }
    }
}
