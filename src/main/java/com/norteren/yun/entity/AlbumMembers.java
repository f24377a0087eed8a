/*
 * Mirrors the member response, with getData().getAlbum() giving the album summary and
 * getData().getMembers().getItems() the member list. Each level is a static nested class with
 * getters only. Any level absent from the JSON stays null, so callers walking the chain must check
 * each step.
 */
package com.norteren.yun.entity;

import java.util.List;

/** Gson bean of the shared-album member response: data.album and data.members.items[]. */
public class AlbumMembers {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private AlbumBean album;
        private MembersBean members;

        public AlbumBean getAlbum() { return album; }
        public MembersBean getMembers() { return members; }

        public static class AlbumBean {
            /**
             * resourceCount is a String while memberCount is an int, so the two counts need
             * different handling by callers.
             */
            private String title, resourceCount, coverUrl;
            private int memberCount;

            public String getTitle() { return title; }
            public int getMemberCount() { return memberCount; }
            public String getResourceCount() { return resourceCount; }
            public String getCoverUrl() { return coverUrl; }
        }

        public static class MembersBean {
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() { return items; }

            public static class ItemsBean {
                /**
                 * Each member carries only an id and a small icon URL.
                 */
                private String id, iconUrlSmall;

                public String getId() { return id; }
                public String getIconUrlSmall() { return iconUrlSmall; }
            }
        }
    }
}
