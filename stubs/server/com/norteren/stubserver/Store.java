package com.norteren.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server's state, in memory: users and their tokens, captcha codes, stored files,
 * resources (a user's uploaded media), albums with members, messages and comments. Each part's
 * routes read and change it under the store's lock.
 */
public class Store {
    /** The backend's code for a missing or expired login (CustomizeGsonResponseBodyConverter.NOT_LOGIN). */
    public static final int NOT_LOGIN = 90009;

    public final StubServer server;
    private final AtomicLong ids = new AtomicLong(1000);

    public final Map<String, User> users = new LinkedHashMap<>();
    /** access token → user id */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** refresh token → user id */
    public final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** mobile → the last captcha code sent to it (what an SMS would carry; tests read it here) */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** fileId (MD5 of the content) → stored bytes */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final Map<String, Resource> resources = new LinkedHashMap<>();
    public final Map<String, Album> albums = new LinkedHashMap<>();
    public final Map<String, Message> messages = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();

    Store(StubServer server) {
        this.server = server;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A new user; mobile may be null (a visitor or a WeChat account without a phone). */
    public synchronized User addUser(String name, String mobile) {
        User user = new User();
        user.id = newId();
        user.name = name;
        user.mobile = mobile;
        users.put(user.id, user);
        return user;
    }

    /** Issues a new access token (and refresh token) for the user. */
    public synchronized String login(User user) {
        String token = "tk" + newId() + Long.toHexString(System.nanoTime());
        tokens.put(token, user.id);
        user.refreshToken = "rt" + newId() + Long.toHexString(System.nanoTime());
        refreshTokens.put(user.refreshToken, user.id);
        user.loginTimes++;
        user.lastLoginTime = System.currentTimeMillis();
        return token;
    }

    /** One page of a list, as the backend pages them: {items, hasNextPage, totalCount}. */
    public static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, (pageNum - 1) * pageSize));
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", new ArrayList<>(all.subList(from, to)));
        page.put("hasNextPage", to < all.size());
        page.put("totalCount", all.size());
        return page;
    }

    public static class User {
        public String id;
        public String name;
        public String mobile;
        public int gender = 1;
        public String birthDate = "";
        public String iconUrlSmall = "";
        public String backdropUrl = "";
        public String refreshToken;
        /** WeChat openId when the account came from WeChat */
        public String openId;
        public int loginTimes;
        public long lastLoginTime;
        public boolean visitor;
        public boolean loggedOff;
    }

    /** Bytes uploaded once per fileId; resources share them. */
    public static class StoredFile {
        public String fileId;
        public String fileExt;
        public byte[] bytes;
    }

    /** One user's media item in the cloud (an uploaded file). */
    public static class Resource {
        public String id;
        public String ownerId;
        public String fileId;
        public String fileExt;
        /** 1 video, 2 image */
        public int mediaType;
        public long fileTime;
        public long createTime;
        /** moved to the recycle bin at this time, 0 when not deleted */
        public long deletedAt;
        public boolean uploaded;
    }

    public static class Album {
        public String id;
        public String title;
        /** 1 personal, 2 shared */
        public int type;
        public String ownerId;
        public String coverUrl = "";
        public long createTime;
        public long lastVisitTime;
        /** user ids, the owner first */
        public final Set<String> members = new LinkedHashSet<>();
        public final Map<String, String> nickNames = new LinkedHashMap<>();
        public final Set<String> shieldNotice = new LinkedHashSet<>();
        /** mobiles invited who have no account yet */
        public final Set<String> invited = new LinkedHashSet<>();
        public final List<String> resourceIds = new ArrayList<>();
        public final List<String> messageIds = new ArrayList<>();
    }

    /** A post of resources to a shared album. */
    public static class Message {
        public String id;
        public String albumId;
        public String userId;
        public String title = "";
        public long createTime;
        public final List<String> resourceIds = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<String> commentIds = new ArrayList<>();
    }

    public static class Comment {
        public String id;
        public String messageId;
        public String userId;
        /** the comment this one replies to, or null */
        public String replyTo;
        public String content;
        public long createTime;
        public final Set<String> readBy = new LinkedHashSet<>();
    }
}
