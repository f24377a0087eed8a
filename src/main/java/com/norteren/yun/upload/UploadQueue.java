/*
 * A process-wide registry of FileBeans keyed by fileId, used to keep the same file from being
 * queued twice. Both the check and the removal are synchronized on the instance.
 */
package com.norteren.yun.upload;

import com.norteren.yun.entity.FileBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadQueue {
    private static volatile UploadQueue manager;

    public static UploadQueue getInstence() {
        if (manager == null) {
            synchronized (UploadQueue.class) {
                if (manager == null) {
                    manager = new UploadQueue();
                }
            }
        }
        return manager;
    }

    private Map<String, FileBean> resourceMap = new HashMap<>();

    /**
     * Changes the caller's list in place and returns how many were dropped. With [A, B] where A is
     * already registered, the list becomes [B], B is registered, and 1 is returned. The list must
     * support Iterator.remove.
     */
    public synchronized int checkFileBeanList(List<FileBean> beanList) {
        int same = 0;
        Iterator<FileBean> it = beanList.iterator();
        while(it.hasNext()){
            FileBean bean = it.next();
            if (resourceMap.containsKey(bean.fileId)) {
                it.remove();
                same++;
            } else {
                resourceMap.put(bean.fileId, bean);
            }
        }
        return same;
    }

    /**
     * Frees the fileId so the same file can be queued again.
     */
    public synchronized void deleteFileBean(FileBean bean) {
        if (resourceMap.containsKey(bean.fileId)) {
            resourceMap.remove(bean.fileId);
        }
    }
}
