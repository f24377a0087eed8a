/*
 * Tracks one media file through upload. The constructor copies fileId and filePath from a
 * MediaBean and starts status at UN_START, and the upload address and auth are filled in later.
 */
package com.norteren.yun.entity;

import java.util.Objects;

public class FileBean {

    private MediaBean mediaBean;
    public String albumId;
    public String uploadAddress;
    public String uploadAuth;
    public String fileId;
    public String filePath;

    public int status;
    public final static int UN_START = 0;
    public final static int UPLOADING = 1;
    public final static int FINISH = 2;


    /**
     * The MediaBean must be non-null. Its fileId and mediaPath are read once here, so later
     * changes to it do not reach these fields.
     */
    public FileBean(MediaBean mediaBean) {
        this.status = UN_START;
        this.mediaBean = mediaBean;
        this.fileId = mediaBean.fileId;
        this.filePath = mediaBean.mediaPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileBean fileBean = (FileBean) o;
        // status, albumId and the MediaBean are left out, so moving through upload states does not
        // change equality or hash.
        return Objects.equals(uploadAddress, fileBean.uploadAddress)
                && Objects.equals(uploadAuth, fileBean.uploadAuth)
                && Objects.equals(fileId, fileBean.fileId)
                && Objects.equals(filePath, fileBean.filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uploadAddress, uploadAuth, fileId, filePath);
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }
}
