/*
 * Manages pending uploads in two FIFO queues deduplicated by fileId, a priority queue and a backup
 * queue; take() drains the priority queue before the backup one. albumMap counts waiting files per
 * albumId across both queues: add and addPriority raise the count, and take lowers it and drops
 * the key at zero. addPriority also moves a file already waiting in the backup queue, so the file
 * is held only once.
 */
package com.norteren.yun.upload

import com.norteren.yun.entity.FileBean
import java.util.LinkedList

/**
 * 文件上传队列管理
 */
class FileQueue {

    private var priorityQueue = FileBeanQueue()
    private var backupQueue = FileBeanQueue()
    private var albumMap: MutableMap<String, Int> = HashMap()
    /**
     * Public buffer that list() clears and refills on each call, so it is only a snapshot from the
     * last time list() ran.
     */
    var list: ArrayList<FileBean> = arrayListOf()

    fun add(fileBean: FileBean): Int {
        //已在优先队列中的文件为最高优先级，不允许再次添加
        if (priorityQueue.contains(fileBean)) {
            return 0
        }

        // Returns 0 when the fileId is already in the backup queue, and the album count is then
        // left unchanged.
        val result = backupQueue.add(fileBean)
        if (result == 0) return 0

        if (albumMap.containsKey(fileBean.albumId)) {
            val count = albumMap[fileBean.albumId]!! + 1
            albumMap[fileBean.albumId] = count
        } else {
            albumMap[fileBean.albumId] = 1
        }

        return result
    }

    /**
     * 加入优先队列
     */
    fun addPriority(fileBean: FileBean): Int {
        if (backupQueue.contains(fileBean)) {
            // The queued copy is used instead of the argument because its albumId is the one that
            // was counted. If the album has no entry, the count falls to 0.
            val moved = backupQueue.list().first { it.fileId == fileBean.fileId }
            // Example: with album "x" holding 2 backup files, moving one lowers "x" to 1, and the
            // priority add below raises it back to 2.
            albumMap[moved.albumId] = (albumMap[moved.albumId] ?: 1) - 1
            backupQueue.remove(moved)
        }

        val result = priorityQueue.add(fileBean)
        if (result == 0) return 0

        if (albumMap.containsKey(fileBean.albumId)) {
            val count = albumMap[fileBean.albumId]!! + 1
            albumMap[fileBean.albumId] = count
        } else {
            albumMap[fileBean.albumId] = 1
        }
        return result
    }

    fun take(): FileBean? {
        var fileBean = priorityQueue.take()
        if (fileBean == null) {
            fileBean = backupQueue.take()
        }

        fileBean?.run {
            if (albumMap.containsKey(fileBean.albumId)) {
                val count = albumMap[fileBean.albumId]!! - 1
                if (count <= 0) {
                    albumMap.remove(fileBean.albumId)
                } else {
                    albumMap[fileBean.albumId] = count
                }
            }
        }

        return fileBean
    }

    fun remove(fileBean: FileBean) {
        if (backupQueue.contains(fileBean)) {
            backupQueue.remove(fileBean)
        } else if (priorityQueue.contains(fileBean)) {
            priorityQueue.remove(fileBean)
        }
    }

    fun clear() {
        backupQueue.clear()
        priorityQueue.clear()
        albumMap.clear()
    }

    fun queryCount(albumId: String): Int? {
        if (!albumMap.containsKey(albumId)) {
            return 0
        }

        return albumMap[albumId]
    }

    fun size(): Int {
        return backupQueue.size() + priorityQueue.size()
    }

    fun list(): ArrayList<FileBean> {
        // Priority files come first, matching the order in which take() hands them out.
        list.clear()
        list.addAll(priorityQueue.list())
        list.addAll(backupQueue.list())
        return list
    }

    fun contains(fileBean: FileBean) : Boolean {
        return backupQueue.contains(fileBean) || priorityQueue.contains(fileBean)
    }


    /**
     * FIFO list guarded by its own lock. resourceKey holds the same fileIds for duplicate checks
     * and lookups.
     */
    class FileBeanQueue {

        private var resourceKey: MutableSet<String> = HashSet()
        private var resourcesList: MutableList<FileBean> = LinkedList()

        @Synchronized
        fun add(fileBean: FileBean): Int {
            if (resourceKey.contains(fileBean.fileId)) {
                return 0
            }
            resourceKey.add(fileBean.fileId)
            resourcesList.add(fileBean)
            return 1
        }

        @Synchronized
        fun take(): FileBean? {
            return if (resourcesList.size > 0) {
                val fileBean: FileBean = resourcesList.removeAt(0)
                resourceKey.remove(fileBean.fileId)
                fileBean
            } else
                null
        }

        @Synchronized
        fun contains(fileBean: FileBean) : Boolean {
            return resourceKey.contains(fileBean.fileId)
        }

        @Synchronized
        fun remove(fileBean: FileBean) {
            resourceKey.remove(fileBean.fileId)
            resourcesList.remove(fileBean)
        }

        @Synchronized
        fun size(): Int {
            return resourcesList.size
        }

        @Synchronized
        fun list(): MutableList<FileBean> {
            // Returns a copy made under the lock, so callers can iterate it while other threads
            // keep adding and taking.
            return ArrayList(resourcesList)
        }

        @Synchronized
        fun clear() {
            resourceKey.clear()
            resourcesList.clear()
        }
    }
}
