/*
 * A read-only holder with private fields and no setters or constructor, so its values can be set
 * only by reflection-based deserialisation by field name. mediaType arrives as a nested object
 * whose integer code is read through getValue.
 */
package com.norteren.yun.activity.shareAlbum;

/** Gson bean of one media resource of a shared-album message. */
public class ResourceVOListBean {
    private String id, fileId, fileExt, playUrl, imageUrl;
    private boolean owner;
    private MediaTypeBean mediaType;

    public String getId() { return id; }
    public String getFileId() { return fileId; }
    public String getFileExt() { return fileExt; }
    public String getPlayUrl() { return playUrl; }
    public String getImageUrl() { return imageUrl; }
    public boolean isOwner() { return owner; }
    public MediaTypeBean getMediaType() { return mediaType; }

    /**
     * Wraps the resource's numeric media type. The code values are not defined here.
     */
    public static class MediaTypeBean {
        private int value;

        public int getValue() { return value; }
    }
}
