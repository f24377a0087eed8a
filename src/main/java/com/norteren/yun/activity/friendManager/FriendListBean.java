/*
 * Gson model of a paged list of albums with their members. Each item carries an id, title, count,
 * an owner flag, a client-side delete flag and a list of members. Each member has an id, a small
 * icon URL and an activation flag.
 */
package com.norteren.yun.activity.friendManager;

import java.util.ArrayList;
import java.util.List;

/** Gson bean of the member management list: data.hasNextPage and data.items[] (albums with their members). */
public class FriendListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean hasNextPage;
        private List<ItemsBean> items;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<ItemsBean> getItems() { return items; }

        public static class ItemsBean {
            private String id, title, count;
            /**
             * Read from the reply, and it tells whether the current user owns the album.
             */
            private boolean owner;
            /** Client-side flag: the row is in delete mode. */
            private boolean del;
            /**
             * Starts empty, so an album without a members field gives an empty list rather than
             * null.
             */
            private List<MembersBean> members = new ArrayList<>();

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getCount() { return count; }
            public boolean isOwner() { return owner; }
            public boolean isDel() { return del; }
            public void setDel(boolean del) { this.del = del; }
            public List<MembersBean> getMembers() { return members; }

            public static class MembersBean {
                private String id, iconUrlSmall;
                /**
                 * Gson matches the field name, so the JSON key must be "isActivate".
                 */
                private boolean isActivate;

                public String getId() { return id; }
                public String getIconUrlSmall() { return iconUrlSmall; }
                public boolean isActivate() { return isActivate; }
            }
        }
    }
}
