package com.norteren.yun.entity;

import java.util.ArrayList;
import java.util.List;

/** Gson bean of one page of a shared album's message feed: data.hasNextPage and data.items[]. */
public class AlbumMessageBeans {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean hasNextPage;
        private List<MulitAlbumMessageBeans> items = new ArrayList<>();

        public boolean isHasNextPage() { return hasNextPage; }
        public List<MulitAlbumMessageBeans> getItems() { return items; }
    }
}
