/*
 * Carries a notification over EventBus. It holds an int type that subscribers switch on, an
 * optional typed payload in data, and two untyped extras in arg1 and arg2. Each constructor fills
 * only its own fields and leaves the rest null.
 */
package com.norteren.lib.notify;

public class MessageEvent<T> {
    public int type;
    public T data;
    public Object arg1;
    public Object arg2;

    public MessageEvent() {

    }

    public MessageEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public MessageEvent(int type, Object arg1, Object arg2) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public MessageEvent(int type, Object arg1, Object arg2, T data) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.data = data;
    }

    /**
     * Codes run from 1001 to 1007; the codes declared in NotifyManager start at 10001, so the two
     * sets never collide on type.
     */
    public static class TYPE {
        public static int REFRESH_ALBUM = 1001;
        public static int LOGOUT = 1002;
        public static int PUBLISH_DELETE_MEDIA = 1003;
        public static final int REFRESH_TOKEN = 1004;
        public static final int PREVIEW_DELETE_MEDIA = 1005;
        public static final int HOME_CLOUD_UPDATE_MEDIA = 1006;
        public static final int USER_INFO_SAVED = 1007;

    }

}
