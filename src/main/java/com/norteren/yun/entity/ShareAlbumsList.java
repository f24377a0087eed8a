/*
 * Mirrors the album list response as data.items. Each item holds an album's id, title, three cover
 * URLs, last visit time, four counts and an owner flag. The counts and the visit time are strings,
 * so numeric use needs parsing. Missing fields stay null, and owner stays false.
 */
package com.norteren.yun.entity;

import java.util.List;

/** Gson bean of the shared-album list response: data.items[]. */
public class ShareAlbumsList {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() { return items; }

        public static class ItemsBean {
            /**
             * The HD, SD and default cover URLs are kept side by side; callers choose which one to
             * show.
             */
            private String id, title, coverUrlHD, coverUrlSD, defaultCoverUrl, lastVisitTime;
            private String resourceCount, memberCount, likeCount, commentCount;
            private boolean owner;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getCoverUrlHD() { return coverUrlHD; }
            public String getCoverUrlSD() { return coverUrlSD; }
            public String getDefaultCoverUrl() { return defaultCoverUrl; }
            public String getLastVisitTime() { return lastVisitTime; }
            public String getResourceCount() { return resourceCount; }
            public String getMemberCount() { return memberCount; }
            public String getLikeCount() { return likeCount; }
            public String getCommentCount() { return commentCount; }
            public boolean isOwner() { return owner; }
        }
    }
}
