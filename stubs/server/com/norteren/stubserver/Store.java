package com.norteren.stubserver;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
    /** The backend's code for an access token past its lifetime: the app refreshes it (MyObserver). */
    public static final int TOKEN_EXPIRED = 20066;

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
    /** invite token → the shared album it invites to */
    public final Map<String, String> inviteTokens = new LinkedHashMap<>();
    /** sticker id → name: the third-party sticker list (NetApi.GET_PASTER_LIST) */
    public final Map<Integer, String> pasters = new LinkedHashMap<>();
    /** fileId → the auth its upload must carry */
    public final Map<String, String> uploadAuths = new LinkedHashMap<>();
    /** share token (POST /media/album/share/resource/token) → the resource ids it shows */
    public final Map<String, List<String>> shareTokens = new LinkedHashMap<>();
    /** WeChat's side (a third party): authorization code → openid; the test, playing WeChat, adds one per SendAuth.Resp */
    public final Map<String, String> wxCodes = new LinkedHashMap<>();
    /** WeChat's side: the app id and secret it issued to the app (the server hands them out encrypted) */
    public String wxAppId, wxSecret;
    /** WeChat's side: access token → openid, issued for a code */
    public final Map<String, String> wxAccessTokens = new LinkedHashMap<>();
    /** access tokens past their lifetime → user id; requests with them fail with TOKEN_EXPIRED */
    public final Map<String, String> expiredTokens = new LinkedHashMap<>();
    /** albumId + "/" + userId → {times the member opened the album, the last time} (a profile's visitTimes) */
    public final Map<String, long[]> albumVisits = new LinkedHashMap<>();
    /** The newest app version that /user/common/cdn/version offers, its title and notes, and its APK's bytes */
    public int appVersion = 1;
    public String appTitle = "", appComment = "";
    public byte[] apk;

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

    /** A member opened an album (the album routes record it; a profile seen from that album shows it). */
    public synchronized void recordVisit(String albumId, String userId) {
        long[] visit = albumVisits.computeIfAbsent(albumId + "/" + userId, key -> new long[2]);
        visit[0]++;
        visit[1] = System.currentTimeMillis();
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

    /** The address the stored bytes of a file are served at (absolute, on this server). */
    public String fileUrl(String fileId, String fileExt) {
        return server.url("/files/" + fileId + "." + fileExt);
    }

    /** A new cloud resource of the user for a file (uploaded already or still to come). */
    public synchronized Resource addResource(String ownerId, String fileId, String fileExt, int mediaType, long fileTime) {
        Resource resource = new Resource();
        resource.id = newId();
        resource.ownerId = ownerId;
        resource.fileId = fileId;
        resource.fileExt = fileExt;
        resource.mediaType = mediaType;
        resource.fileTime = fileTime;
        resource.createTime = System.currentTimeMillis();
        resources.put(resource.id, resource);
        return resource;
    }

    /**
     * Upload tokens for the files of a "fileJson" array ({mediaType, fileExt, fileId, fileTime} each):
     * a resource for each, and an upload address and auth unless the server holds that file
     * already (then uploadAddress is empty). Returns the rows {resourceId, fileId, uploadAddress,
     * uploadAuth, mediaUrl} and adds the new resources to out when it is not null.
     */
    public synchronized List<Map<String, Object>> uploadTokens(User user, List<Map<String, Object>> fileJson, List<Resource> out) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> file : fileJson) {
            String fileId = String.valueOf(file.get("fileId"));
            String fileExt = String.valueOf(file.get("fileExt")).replaceFirst("^\\.", ""); // the app sends ".jpg"
            Resource resource = null;
            for (Resource held : resources.values()) {
                if (held.ownerId.equals(user.id) && held.fileId.equals(fileId) && held.deletedAt == 0) {
                    resource = held; // the user's copy of this file already in the cloud
                }
            }
            if (resource == null) {
                resource = addResource(user.id, fileId, fileExt, ((Number) file.get("mediaType")).intValue(),
                        file.get("fileTime") == null ? System.currentTimeMillis() : ((Number) file.get("fileTime")).longValue());
            }
            resource.uploaded = files.containsKey(fileId);
            String auth = "up-" + newId();
            if (!resource.uploaded) {
                uploadAuths.put(fileId, auth);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("resourceId", resource.id);
            row.put("fileId", fileId);
            row.put("uploadAddress", resource.uploaded ? "" : server.url("/upload/" + fileId + "." + fileExt));
            row.put("uploadAuth", resource.uploaded ? "" : auth);
            row.put("mediaUrl", fileUrl(fileId, fileExt));
            rows.add(row);
            if (out != null) {
                out.add(resource);
            }
        }
        return rows;
    }

    /** Takes the bytes PUT to an upload address; the auth must be the one issued for that file. */
    public synchronized void receiveUpload(String fileId, String fileExt, String auth, byte[] bytes) {
        if (auth == null || !auth.equals(uploadAuths.get(fileId))) {
            throw new StubServer.Fail(403, "upload auth refused");
        }
        uploadAuths.remove(fileId);
        StoredFile file = new StoredFile();
        file.fileId = fileId;
        file.fileExt = fileExt;
        file.bytes = bytes;
        files.put(fileId, file);
        for (Resource resource : resources.values()) {
            if (resource.fileId.equals(fileId)) {
                resource.uploaded = true;
            }
        }
    }

    /** A resource as the backend lists it (MediaBean(JSONObject) and ResourceVOListBean read it). */
    public synchronized Map<String, Object> resourceJson(Resource resource, String viewerId) {
        Map<String, Object> json = new LinkedHashMap<>();
        String url = fileUrl(resource.fileId, resource.fileExt);
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("value", resource.mediaType);
        type.put("desc", resource.mediaType == 1 ? "视频" : "图片");
        StoredFile file = files.get(resource.fileId);
        json.put("id", resource.id);
        json.put("fileId", resource.fileId);
        json.put("fileExt", resource.fileExt);
        json.put("fileTime", resource.fileTime);
        json.put("mediaType", type);
        json.put("imageUrl", url);
        json.put("imageUrlHD", url);
        json.put("imageUrlSD", url);
        json.put("playUrl", resource.mediaType == 1 ? url : "");
        json.put("duration", file == null || resource.mediaType != 1 ? 0 : seconds(file.bytes));
        json.put("size", file == null ? 0 : file.bytes.length);
        json.put("owner", resource.ownerId.equals(viewerId));
        json.put("illegal", false);
        json.put("expireDay", resource.deletedAt == 0 ? 0
                : Math.max(0, 30 - (int) ((System.currentTimeMillis() - resource.deletedAt) / 86400000L)));
        return json;
    }

    /** A video's length in whole seconds from its MP4 movie header ('moov' → 'mvhd'), 0 where it has none. */
    static long seconds(byte[] mp4) {
        ByteBuffer bytes = ByteBuffer.wrap(mp4);
        for (int at = 0, end = mp4.length; at + 16 <= end; ) {
            // a size of 1: a 64-bit size follows the type; 0: the box runs to the end
            long size = bytes.getInt(at) & 0xffffffffL;
            int header = size == 1 ? 16 : 8;
            size = size == 1 ? bytes.getLong(at + 8) : size == 0 ? end - at : size;
            String type = new String(mp4, at + 4, 4, StandardCharsets.ISO_8859_1);
            if (size < header || at + size > end) {
                return 0;
            } else if (type.equals("moov")) {
                end = (int) (at + size);
                at += header;
            } else if (type.equals("mvhd") && size >= 40) {
                boolean v1 = mp4[at + 8] == 1;
                long timescale = bytes.getInt(at + (v1 ? 28 : 20)) & 0xffffffffL;
                long duration = v1 ? bytes.getLong(at + 32) : bytes.getInt(at + 24) & 0xffffffffL;
                return timescale == 0 ? 0 : Math.round((double) duration / timescale);
            } else {
                at += size;
            }
        }
        return 0;
    }

    /** Adds the resources to the album, each once. */
    public synchronized void addToAlbum(Album album, List<Resource> added) {
        for (Resource resource : added) {
            if (!album.resourceIds.contains(resource.id)) {
                album.resourceIds.add(resource.id);
            }
        }
    }

    /** Posts the user's resources to a shared album as a new message (newest first); they join the album. */
    public synchronized Message postMessage(User user, Album album, List<Resource> posted, String title) {
        Message message = new Message();
        message.id = newId();
        message.albumId = album.id;
        message.userId = user.id;
        message.title = title == null ? "" : title;
        message.createTime = System.currentTimeMillis();
        for (Resource resource : posted) {
            message.resourceIds.add(resource.id);
        }
        messages.put(message.id, message);
        album.messageIds.add(0, message.id);
        addToAlbum(album, posted);
        return message;
    }

    /** The resources of the ids that are still there and not in the recycle bin. */
    public synchronized List<Resource> live(List<String> ids) {
        List<Resource> list = new ArrayList<>();
        for (String id : ids) {
            Resource resource = resources.get(id);
            if (resource != null && resource.deletedAt == 0) {
                list.add(resource);
            }
        }
        return list;
    }

    /** The album of the id, when the user belongs to it. */
    public synchronized Album memberAlbum(String albumId, User user) {
        Album album = albums.get(albumId);
        if (album == null) {
            throw new StubServer.Fail(404, "相册不存在");
        }
        if (!album.members.contains(user.id)) {
            throw new StubServer.Fail(403, "您不是该相册的成员");
        }
        return album;
    }

    /** A time as the backend writes it in lists. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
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
