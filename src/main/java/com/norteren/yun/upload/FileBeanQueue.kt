/*
 * Holds pending uploads in five FIFO queues, each deduplicated by fileId, and hands them out one
 * at a time in a fixed priority order: share, publish, album, manual backup, then auto backup.
 * add() sets each file's albumId by upload type before queueing it. For share, publish and album
 * uploads it first pulls the same files out of both backup queues, so each file waits in only one
 * lane. A per-albumId counter goes up on add and down on take for every type except auto backup,
 * so queryCount reports how many files of an album are still waiting.
 */
package com.norteren.yun.upload

import com.norteren.yun.entity.FileBean
import java.util.LinkedList

/**
 * 多相册队列管理器
 * 存在后台备份队列
 */
class FileBeanQueue {

    private var shareQueue = BackupQueue()
    private var publishQueue = BackupQueue()
    private var albumUploadQueue = BackupQueue()
    private var backupQueue = BackupQueue()
    private var autoBackupQueue = BackupQueue()
    private var countMap: MutableMap<String, Int> = HashMap()
    private var uploadAlbumId = ""
    private var maxTakeSize = 20

    /**
     * Counts only the share, publish and album queues; files waiting in either backup queue are
     * left out.
     */
    fun size(): Int {
        return shareQueue.size() + publishQueue.size() + albumUploadQueue.size()
    }

    fun add(list: List<FileBean>, type: UpdateType) {
        if (type == UpdateType.Share) {
            checkInBackupQueue(list)
            for(m in list) {
                m.albumId = "share"
                shareQueue.add(m)
                addCount(m)
            }
        }
        if (type == UpdateType.Publish) {
            checkInBackupQueue(list)
            val time = System.currentTimeMillis()
            for(m in list) {
                // Each call stamps one time onto every file, so a publish batch gets its own count
                // key; for example, album "a1" becomes "a1_<millis>". The FileBean objects passed
                // in are changed in place.
                m.albumId = m.albumId + "_$time"
                publishQueue.add(m)
                addCount(m)
            }
        }
        if (type == UpdateType.Album) {
            checkInBackupQueue(list)
            for(m in list) {
                albumUploadQueue.add(m)
                addCount(m)
            }
        }
        if (type == UpdateType.Backup) {
            for(m in list) {
                m.albumId = "backups"
                backupQueue.add(m)
                addCount(m)
            }
        }
        // Auto-backup files are not counted, which matches take() returning them without calling
        // reduceCount.
        if (type == UpdateType.AutoUpload) {
            for(m in list) {
                m.albumId = "auto_backups"
                autoBackupQueue.add(m)
            }
        }
    }

    /**
     * Returns the head of the first non-empty queue in priority order, or null when all five are
     * empty.
     */
    fun take(): FileBean? {
        var mediaBean = shareQueue.take()
        if (mediaBean != null) {
            reduceCount(mediaBean)
            return mediaBean
        }
        mediaBean = publishQueue.take()
        if (mediaBean != null) {
            reduceCount(mediaBean)
            return mediaBean
        }
        mediaBean = albumUploadQueue.take()
        if (mediaBean != null) {
            reduceCount(mediaBean)
            return mediaBean
        }
        mediaBean = backupQueue.take()
        if (mediaBean != null) {
            reduceCount(mediaBean)
            return mediaBean
        }
        return autoBackupQueue.take()
    }

    fun contains(fileBean: FileBean) : Boolean {
        return shareQueue.contains(fileBean)
                || publishQueue.contains(fileBean)
                || albumUploadQueue.contains(fileBean)
                || backupQueue.contains(fileBean)
                || autoBackupQueue.contains(fileBean)
    }

    fun queryCount(albumId: String): Int? {
        // Unknown albums report 0 rather than null. reduceCount drops an album's key once its
        // count reaches zero, so a finished album also reads 0.
        if (!countMap.containsKey(albumId)) {
            return 0
        }

        return countMap[albumId]
    }

    private fun addCount(fileBean: FileBean?) {
        if(fileBean == null) return
        if (countMap.containsKey(fileBean.albumId)) {
            val count = countMap[fileBean.albumId]!! + 1
            countMap[fileBean.albumId] = count
        } else {
            countMap[fileBean.albumId] = 1
        }
    }

    private fun reduceCount(fileBean: FileBean?) {
        if(fileBean == null) return
        if (countMap.containsKey(fileBean.albumId)) {
            val count = countMap[fileBean.albumId]!! - 1
            // Example: with two files of album "share" queued, the first take lowers the count to
            // 1 and the second removes the key.
            if (count <= 0) {
                countMap.remove(fileBean.albumId)
            } else {
                countMap[fileBean.albumId] = count
            }
        }
    }

    //加入上传队列时，需要删除备份队列中的对应的fileBean
    private fun checkInBackupQueue(list: List<FileBean>) {
        for(m in list) {
            if (backupQueue.contains(m)) {
                backupQueue.remove(m)
            }

            if (autoBackupQueue.contains(m)) {
                autoBackupQueue.remove(m)
            }
        }
    }

    fun list(){

    }

    fun remove(fileBean: FileBean){

    }
    /**
     * Fifo queue
     */
    class BackupQueue {

        /**
         * Mirrors the fileIds held in values, so duplicate checks and contains need no list scan;
         * add, take and remove each update both.
         */
        private var keySet: MutableSet<String> = HashSet()
        private var values: LinkedList<FileBean> = LinkedList()

        @Synchronized
        fun add(fileBean: FileBean): Int {
            // A fileId that is already queued is rejected with 0; otherwise the file is appended
            // and 1 is returned.
            if (keySet.contains(fileBean.fileId)) {
                return 0
            }
            keySet.add(fileBean.fileId)
            values.add(fileBean)
            return 1
        }

        @Synchronized
        fun take(): FileBean? {
            return if (values.size > 0) {
                val fileBean: FileBean = values.removeAt(0)
                keySet.remove(fileBean.fileId)
                fileBean
            } else
                null
        }

        @Synchronized
        fun remove(fileBean: FileBean): Boolean {
            if (keySet.contains(fileBean.fileId)) {
                keySet.remove(fileBean.fileId)
                // Matches on fileId, not object identity, and stops at the first hit because add
                // keeps fileIds unique.
                val iterator = values.iterator()
                while (iterator.hasNext()) {
                    val cur = iterator.next()
                    if (cur.fileId == fileBean.fileId) {
                        iterator.remove()
                        break
                    }
                }
                return true
            }
            return false
        }

        @Synchronized
        fun contains(fileBean: FileBean): Boolean {
            return keySet.contains(fileBean.fileId)
        }

        @Synchronized
        fun size(): Int {
            return values.size
        }

        fun list(): List<FileBean>{
            return values
        }
    }
}
