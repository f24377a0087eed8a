/*
 * Gson model of a paged album list. Items carry an id, title, count, numeric type and cover URLs.
 * The count is kept as text.
 */
package com.norteren.yun.activity.albumManager;

import java.util.ArrayList;
import java.util.List;

/** Gson bean of the album management list: data.hasNextPage and data.items[]. */
public class AlbumManageBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean hasNextPage;
        private List<ItemsBean> items;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<ItemsBean> getItems() { return items; }

        public static class ItemsBean {
            private String id, title, count;
            private int type;
            /**
             * Starts as an empty list, so it stays empty rather than null when the reply has no
             * coverUrls field.
             */
            private List<String> coverUrls = new ArrayList<>();

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getCount() { return count; }
            public int getType() { return type; }
            public List<String> getCoverUrls() { return coverUrls; }
        }
    }
}
