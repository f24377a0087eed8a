package com.norteren.stubserver;

import com.norteren.stubserver.Store.Album;
import com.norteren.stubserver.Store.Comment;
import com.norteren.stubserver.Store.Message;
import com.norteren.stubserver.Store.Resource;
import com.norteren.stubserver.Store.User;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's routes for albums: personal (type 1) and shared (type 2) albums, their
 * members and invites, the messages of shared albums with likes and comments, and the recycle bin.
 */
final class AlbumRoutes {
    private final Store store;

    private AlbumRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        new AlbumRoutes(server.store).install(server);
    }

    private void install(StubServer server) {
        server.routeLocked("/media/album/add", req -> {
            User user = req.user();
            int type = req.optInt("albumType", 1);
            Album album = new Album();
            album.id = store.newId();
            album.title = req.need("title");
            album.type = type == 2 ? 2 : 1;
            album.ownerId = user.id;
            album.createTime = album.lastVisitTime = System.currentTimeMillis();
            album.members.add(user.id);
            store.albums.put(album.id, album);
            return albumJson(album, user);
        });
        server.routeLocked("/media/album/list/albums/personal", req -> {
            User user = req.user();
            List<Object> items = new ArrayList<>();
            for (Album album : albums(user, 1, true)) {
                items.add(albumJson(album, user));
            }
            return page(req, items);
        });
        server.routeLocked("/media/album/list/share", req -> {
            User user = req.user();
            List<Object> items = new ArrayList<>();
            for (Album album : albums(user, 2, false)) {
                Map<String, Object> json = albumJson(album, user);
                int likes = 0;
                int comments = 0;
                for (Message message : messages(album)) {
                    likes += message.likes.size();
                    comments += message.commentIds.size();
                }
                json.put("lastVisitTime", Store.time(album.lastVisitTime));
                json.put("resourceCount", store.live(album.resourceIds).size());
                json.put("memberCount", album.members.size() + album.invited.size());
                json.put("likeCount", likes);
                json.put("commentCount", comments);
                items.add(json);
            }
            return page(req, items);
        });
        server.routeLocked("/media/album/inviteUrl", req -> {
            Album album = member(req);
            String token = null;
            for (Map.Entry<String, String> entry : store.inviteTokens.entrySet()) {
                if (entry.getValue().equals(album.id)) {
                    token = entry.getKey();
                }
            }
            if (token == null) {
                token = "inv" + store.newId() + Long.toHexString(System.nanoTime());
                store.inviteTokens.put(token, album.id);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("albumId", album.id);
            data.put("title", album.title);
            data.put("inviter", req.user().name);
            data.put("inviteToken", token);
            return data;
        });
        server.routeLocked("/media/album/manage/list/album", req -> {
            User user = req.user();
            List<Object> items = new ArrayList<>();
            for (Album album : albums(user, 0, true)) {
                Map<String, Object> json = new LinkedHashMap<>();
                List<String> covers = new ArrayList<>();
                for (Resource resource : store.live(album.resourceIds)) {
                    if (covers.size() < 3) {
                        covers.add(path(resource));
                    }
                }
                json.put("id", album.id);
                json.put("title", album.title);
                json.put("count", store.live(album.resourceIds).size());
                json.put("type", album.type);
                json.put("coverUrls", covers);
                items.add(json);
            }
            return page(req, items);
        });
        server.routeLocked("/media/album/del", req -> {
            Album album = owned(req);
            store.albums.remove(album.id);
            for (String messageId : album.messageIds) {
                removeMessage(store.messages.get(messageId));
            }
            store.inviteTokens.values().remove(album.id);
            return null;
        });
        server.routeLocked("/media/album/manage/modify/type", req -> {
            Album album = owned(req);
            if (req.optInt("type", 2) == 2 && album.type != 2) {
                album.type = 2;
                // the photos already in the album become its first post
                if (!store.live(album.resourceIds).isEmpty()) {
                    store.postMessage(req.user(), album, store.live(album.resourceIds), "");
                }
            }
            return albumJson(album, req.user());
        });
        server.routeLocked("/media/album/members", req -> {
            User user = req.user();
            List<Object> items = new ArrayList<>();
            for (Album album : albums(user, 2, false)) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", album.id);
                json.put("title", album.title);
                json.put("count", album.members.size() + album.invited.size());
                json.put("owner", album.ownerId.equals(user.id));
                json.put("members", members(album));
                items.add(json);
            }
            return page(req, items);
        });
        server.routeLocked("/media/album/member/list", req -> {
            Album album = member(req);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", album.id);
            info.put("title", album.title);
            info.put("memberCount", album.members.size() + album.invited.size());
            info.put("resourceCount", store.live(album.resourceIds).size());
            info.put("coverUrl", cover(album, false));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("album", info);
            data.put("members", page(req, members(album)));
            return data;
        });
        server.routeLocked("/media/album/member/add", req -> {
            Album album = member(req);
            String mobile = req.need("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new StubServer.Fail(400, "手机号格式不正确");
            }
            User added = store.userByMobile(mobile);
            if (added != null ? album.members.contains(added.id) : album.invited.contains(mobile)) {
                throw new StubServer.Fail(400, "该用户已是相册成员");
            }
            if (added != null) {
                album.members.add(added.id);
            } else {
                album.invited.add(mobile);
            }
            return StubServer.Reply.json(StubServer.envelope(true, 200, "添加成功", members(album)));
        });
        server.routeLocked("/media/album/member/delete", req -> {
            Album album = owned(req);
            String userId = req.opt("userId", "");
            if (userId.equals(album.ownerId)) {
                throw new StubServer.Fail(400, "不能删除相册创建者");
            }
            boolean removed = userId.isEmpty() ? album.invited.remove(req.opt("inviteTag", ""))
                    : album.members.remove(userId);
            if (!removed) {
                throw new StubServer.Fail(404, "该成员不在相册中");
            }
            return null;
        });
        server.routeLocked("/media/album/share/exit", req -> {
            Album album = member(req);
            User user = req.user();
            if (user.id.equals(album.ownerId)) {
                throw new StubServer.Fail(400, "创建者不能退出相册");
            }
            album.members.remove(user.id);
            return null;
        });
        server.routeLocked("/media/album/info", req -> {
            Album album = member(req);
            User user = req.user();
            Map<String, Object> data = albumJson(album, user);
            data.put("nickName", album.nickNames.getOrDefault(user.id, user.name));
            data.put("shieldNotice", album.shieldNotice.contains(user.id));
            data.put("members", members(album));
            return data;
        });
        server.routeLocked("/media/album/set/nick/name", req -> {
            Album album = member(req);
            album.nickNames.put(req.user().id, req.need("nickName"));
            return null;
        });
        server.routeLocked("/media/album/set/shield/notice", req -> {
            Album album = member(req);
            if (Boolean.parseBoolean(req.need("shield"))) {
                album.shieldNotice.add(req.user().id);
            } else {
                album.shieldNotice.remove(req.user().id);
            }
            return null;
        });
        server.routeLocked("/media/album/manage/modify/title", req -> {
            Album album = member(req);
            if (!album.ownerId.equals(req.user().id)) {
                throw new StubServer.Fail(403, "您没有权限，请通知管理员修改");
            }
            album.title = req.need("title");
            return albumJson(album, req.user());
        });
        server.routeLocked("/media/album/manage/modify/backdrop", req -> {
            Album album = owned(req);
            byte[] bytes = req.files.get("coverFile");
            if (bytes == null || bytes.length == 0) {
                throw new StubServer.Fail(400, "缺少参数coverFile");
            }
            String name = req.fileNames.get("coverFile");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
            Store.StoredFile file = new Store.StoredFile();
            file.fileId = new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
            file.fileExt = ext;
            file.bytes = bytes;
            store.files.put(file.fileId, file);
            album.coverUrl = store.fileUrl(file.fileId, ext);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("backdropUrl", album.coverUrl);
            return data;
        });
        server.routeLocked("/media/album/message/list", req -> {
            Album album = member(req);
            User user = req.user();
            album.lastVisitTime = System.currentTimeMillis();
            List<Object> items = new ArrayList<>();
            for (Message message : messages(album)) {
                items.add(messageJson(message, user, 6));
            }
            return page(req, items);
        });
        server.routeLocked("/media/album/message", req -> messageJson(message(req), req.user(), Integer.MAX_VALUE));
        server.routeLocked("/media/album/message/resource", req -> {
            Message message = message(req);
            List<Object> items = new ArrayList<>();
            for (Resource resource : store.live(message.resourceIds)) {
                items.add(store.resourceJson(resource, req.user().id));
            }
            return page(req, items);
        });
        server.routeLocked("/media/album/message/modify/title", req -> {
            Message message = message(req);
            if (!message.userId.equals(req.user().id)) {
                throw new StubServer.Fail(403, "您没有权限修改");
            }
            String title = req.opt("title", "");
            if (title.length() > 300) {
                throw new StubServer.Fail(400, "输入内容限制在300字以内");
            }
            message.title = title;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", message.id);
            data.put("title", title);
            return data;
        });
        server.routeLocked("/media/album/share/message/del", req -> {
            Message message = message(req);
            if (!canDelete(message, req.user())) {
                throw new StubServer.Fail(403, "您没有删除的权限");
            }
            Album album = store.albums.get(message.albumId);
            album.messageIds.remove(message.id);
            album.resourceIds.removeAll(message.resourceIds);
            removeMessage(message);
            return null;
        });
        server.routeLocked("/interact/comment/set/like", req -> {
            Message message = message(req);
            User user = req.user();
            if (Boolean.parseBoolean(req.need("like"))) {
                message.likes.add(user.id);
            } else {
                message.likes.remove(user.id);
            }
            return userJson(user, store.albums.get(message.albumId));
        });
        server.routeLocked("/interact/comment/add", req -> addComment(req, message(req), null));
        server.routeLocked("/interact/comment/reply/add", req -> {
            Comment to = store.comments.get(req.need("commentId"));
            if (to == null) {
                throw new StubServer.Fail(404, "评论不存在");
            }
            return addComment(req, message(to.messageId, req.user()), to);
        });
        server.routeLocked("/interact/comment/del", req -> {
            Comment comment = store.comments.get(req.need("id"));
            if (comment == null) {
                throw new StubServer.Fail(404, "评论不存在");
            }
            if (!comment.userId.equals(req.user().id)) {
                throw new StubServer.Fail(403, "只能删除自己的评论");
            }
            store.messages.get(comment.messageId).commentIds.remove(comment.id);
            store.comments.remove(comment.id);
            return null;
        });
        server.routeLocked("/interact/comment/count", req -> {
            Album album = member(req);
            User user = req.user();
            int count = 0;
            if (!album.shieldNotice.contains(user.id)) {
                for (Comment comment : notices(album, user)) {
                    count += comment.readBy.contains(user.id) ? 0 : 1;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", count);
            return data;
        });
        server.routeLocked("/interact/comment/list", req -> {
            Album album = member(req);
            User user = req.user();
            List<Object> items = new ArrayList<>();
            for (Comment comment : notices(album, user)) {
                comment.readBy.add(user.id);
                Message message = store.messages.get(comment.messageId);
                List<Resource> resources = store.live(message.resourceIds);
                Map<String, Object> resource = new LinkedHashMap<>();
                resource.put("coverUrl", resources.isEmpty() ? "" : path(resources.get(0)));
                Map<String, Object> about = new LinkedHashMap<>();
                about.put("id", message.id);
                about.put("title", message.title);
                about.put("resource", resource);
                Map<String, Object> json = commentJson(comment);
                json.put("message", about);
                items.add(json);
            }
            return page(req, items);
        });
        server.routeLocked("/media/resource/recycle/list", req -> {
            User user = req.user();
            List<Object> items = new ArrayList<>();
            for (Resource resource : store.resources.values()) {
                if (resource.ownerId.equals(user.id) && resource.deletedAt != 0) {
                    items.add(store.resourceJson(resource, user.id));
                }
            }
            return page(req, items);
        });
        server.routeLocked("/media/resource/recycle/revert", req -> {
            for (Resource resource : binned(req, false)) {
                resource.deletedAt = 0;
            }
            return null;
        });
        server.routeLocked("/media/resource/recycle/del", req -> {
            for (Resource resource : binned(req, Boolean.parseBoolean(req.opt("all", "false")))) {
                store.resources.remove(resource.id);
            }
            return null;
        });
    }

    private Map<String, Object> page(Req req, List<?> items) {
        return Store.page(items, req.optInt("pageNum", 1), req.optInt("pageSize", 20));
    }

    /** The user's albums of a type (0 any), newest first: owned only, or every one they belong to. */
    private List<Album> albums(User user, int type, boolean ownedOnly) {
        claimInvites(user);
        List<Album> list = new ArrayList<>();
        for (Album album : store.albums.values()) {
            if ((type == 0 || album.type == type) && (ownedOnly ? album.ownerId.equals(user.id) : album.members.contains(user.id))) {
                list.add(0, album);
            }
        }
        return list;
    }

    /** A phone invited before it had an account joins those albums once its user appears. */
    private void claimInvites(User user) {
        for (Album album : store.albums.values()) {
            if (user.mobile != null && album.invited.remove(user.mobile)) {
                album.members.add(user.id);
            }
        }
    }

    /** The album named by albumId, when the user belongs to it. */
    private Album member(Req req) {
        User user = req.user();
        claimInvites(user);
        return store.memberAlbum(req.need("albumId"), user);
    }

    /** The album named by albumId, when the user created it. */
    private Album owned(Req req) {
        Album album = member(req);
        if (!album.ownerId.equals(req.user().id)) {
            throw new StubServer.Fail(403, "您没有权限，请通知管理员修改");
        }
        return album;
    }

    private Message message(Req req) {
        return message(req.need("messageId"), req.user());
    }

    /** A message of an album the user belongs to. */
    private Message message(String id, User user) {
        Message message = store.messages.get(id);
        Album album = message == null ? null : store.albums.get(message.albumId);
        if (album == null) {
            throw new StubServer.Fail(404, "动态不存在");
        }
        if (!album.members.contains(user.id)) {
            throw new StubServer.Fail(403, "您不是该相册的成员");
        }
        return message;
    }

    private void removeMessage(Message message) {
        store.messages.remove(message.id);
        for (String commentId : message.commentIds) {
            store.comments.remove(commentId);
        }
    }

    /** The album's messages that still show something, newest first. */
    private List<Message> messages(Album album) {
        List<Message> list = new ArrayList<>();
        for (String id : album.messageIds) {
            Message message = store.messages.get(id);
            if (message != null && !store.live(message.resourceIds).isEmpty()) {
                list.add(message);
            }
        }
        return list;
    }

    /** The path of a resource's file on this server (lists that prefix an image host read it). */
    private String path(Resource resource) {
        return "/files/" + resource.fileId + "." + resource.fileExt;
    }

    /** The album's cover: the uploaded one, else its latest photo (absolute, or a path when relative). */
    private String cover(Album album, boolean absolute) {
        List<Resource> resources = store.live(album.resourceIds);
        if (!album.coverUrl.isEmpty()) {
            return absolute ? album.coverUrl : album.coverUrl.substring(store.server.url().length());
        }
        if (resources.isEmpty()) {
            return "";
        }
        Resource last = resources.get(resources.size() - 1);
        return absolute ? store.fileUrl(last.fileId, last.fileExt) : path(last);
    }

    private Map<String, Object> albumJson(Album album, User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        String cover = cover(album, true);
        json.put("id", album.id);
        json.put("title", album.title);
        json.put("albumType", album.type);
        json.put("owner", album.ownerId.equals(user.id));
        json.put("count", store.live(album.resourceIds).size());
        json.put("coverUrl", cover);
        json.put("coverUrlHD", cover);
        json.put("coverUrlSD", cover);
        json.put("defaultCoverUrl", "/images/default_album_cover.png");
        return json;
    }

    /** A user as albums show them: the nickname they chose in the album, if any. */
    private Map<String, Object> userJson(User user, Album album) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("name", album == null ? user.name : album.nickNames.getOrDefault(user.id, user.name));
        json.put("iconUrlSmall", user.iconUrlSmall);
        return json;
    }

    /** Members (the creator first), then the phones invited that have no account yet. */
    private List<Object> members(Album album) {
        List<Object> list = new ArrayList<>();
        for (String id : album.members) {
            Map<String, Object> json = userJson(store.users.get(id), album);
            json.put("inviteTag", "");
            json.put("isCreator", id.equals(album.ownerId));
            json.put("isActivate", true);
            list.add(json);
        }
        for (String mobile : album.invited) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", "");
            json.put("name", mobile);
            json.put("iconUrlSmall", "");
            json.put("inviteTag", mobile);
            json.put("isCreator", false);
            json.put("isActivate", false);
            list.add(json);
        }
        return list;
    }

    private boolean canDelete(Message message, User user) {
        return message.userId.equals(user.id) || store.albums.get(message.albumId).ownerId.equals(user.id);
    }

    /** A message as the feed (first `shown` resources, and the total) and the detail read it. */
    private Map<String, Object> messageJson(Message message, User viewer, int shown) {
        Album album = store.albums.get(message.albumId);
        List<Resource> resources = store.live(message.resourceIds);
        List<Object> shownResources = new ArrayList<>();
        for (Resource resource : resources.subList(0, Math.min(shown, resources.size()))) {
            shownResources.add(store.resourceJson(resource, viewer.id));
        }
        List<Object> likes = new ArrayList<>();
        for (String id : message.likes) {
            likes.add(userJson(store.users.get(id), album));
        }
        List<Object> comments = new ArrayList<>();
        for (String id : message.commentIds) {
            comments.add(commentJson(store.comments.get(id)));
        }
        Map<String, Object> interact = new LinkedHashMap<>();
        interact.put("likes", likes);
        interact.put("comments", comments);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", message.id);
        json.put("albumId", album.id);
        json.put("title", message.title);
        json.put("total", resources.size());
        json.put("delete", canDelete(message, viewer));
        json.put("isLike", message.likes.contains(viewer.id));
        json.put("createTime", Store.time(message.createTime));
        json.put("date", new SimpleDateFormat("M月d日").format(new Date(message.createTime)));
        json.put("simpleUserDto", userJson(store.users.get(message.userId), album));
        json.put("resourceVOList", shownResources);
        json.put("interact", interact);
        return json;
    }

    private Map<String, Object> addComment(Req req, Message message, Comment replyTo) {
        String content = req.opt("content", "");
        if (content.trim().isEmpty()) {
            throw new StubServer.Fail(400, "输入内容不能为空");
        }
        if (content.length() > 800) {
            throw new StubServer.Fail(400, (replyTo == null ? "评论" : "回复") + "内容限制800字以内");
        }
        Comment comment = new Comment();
        comment.id = store.newId();
        comment.messageId = message.id;
        comment.userId = req.user().id;
        comment.replyTo = replyTo == null ? null : replyTo.id;
        comment.content = content;
        comment.createTime = System.currentTimeMillis();
        store.comments.put(comment.id, comment);
        message.commentIds.add(comment.id);
        return commentJson(comment);
    }

    private Map<String, Object> commentJson(Comment comment) {
        Message message = store.messages.get(comment.messageId);
        Album album = store.albums.get(message.albumId);
        User creator = store.users.get(comment.userId);
        Map<String, Object> json = new LinkedHashMap<>();
        Map<String, Object> author = userJson(creator, album);
        author.put("isDeleted", creator.loggedOff);
        Comment to = comment.replyTo == null ? null : store.comments.get(comment.replyTo);
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("value", to == null ? "1" : "2");
        type.put("desc", to == null ? "评论" : "回复");
        json.put("id", comment.id);
        json.put("content", comment.content);
        json.put("createTime", Store.time(comment.createTime));
        json.put("creator", author);
        json.put("replyTo", to == null ? null : userJson(store.users.get(to.userId), album));
        json.put("type", type);
        return json;
    }

    /** Comments of others in the album that concern the user: on their posts or replying to them, newest first. */
    private List<Comment> notices(Album album, User user) {
        List<Comment> list = new ArrayList<>();
        for (Message message : messages(album)) {
            for (String id : message.commentIds) {
                Comment comment = store.comments.get(id);
                Comment to = comment.replyTo == null ? null : store.comments.get(comment.replyTo);
                boolean mine = to == null ? message.userId.equals(user.id) : to.userId.equals(user.id);
                if (!comment.userId.equals(user.id) && mine) {
                    list.add(comment);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    /** The user's resources in the recycle bin named by resourceIds ("a,b,"), or all of them. */
    private List<Resource> binned(Req req, boolean all) {
        User user = req.user();
        List<String> ids = new ArrayList<>();
        for (String id : req.opt("resourceIds", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        if (!all && ids.isEmpty()) {
            throw new StubServer.Fail(400, "没选中任何内容");
        }
        List<Resource> list = new ArrayList<>();
        for (Resource resource : store.resources.values()) {
            if (resource.ownerId.equals(user.id) && resource.deletedAt != 0 && (all || ids.contains(resource.id))) {
                list.add(resource);
            }
        }
        return list;
    }
}
