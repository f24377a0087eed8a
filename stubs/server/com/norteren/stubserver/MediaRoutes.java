package com.norteren.stubserver;

import com.google.gson.reflect.TypeToken;
import com.norteren.stubserver.Store.Album;
import com.norteren.stubserver.Store.Message;
import com.norteren.stubserver.Store.Resource;
import com.norteren.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's routes for photos, uploads and downloads. */
final class MediaRoutes {
    private final Store store;

    private MediaRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        new MediaRoutes(server.store).install(server);
    }

    private void install(StubServer server) {
        // the upload addresses that the upload-token routes issue: PUT the file's bytes
        server.routePrefix("/upload/", req -> {
            String name = req.path.substring("/upload/".length());
            int dot = name.lastIndexOf('.');
            try {
                store.receiveUpload(name.substring(0, dot), name.substring(dot + 1), req.header("Authorization"), req.body);
            } catch (StubServer.Fail refused) {
                // a storage service refuses with an HTTP status, which is what the upload client reads
                StubServer.Reply reply = StubServer.Reply.bytes(new byte[0], "text/plain");
                reply.status = refused.code;
                return reply;
            }
            return null;
        });
        // the stored files, at the absolute addresses the lists give (imageUrl, playUrl, mediaUrl)
        server.routePrefix("/files/", req -> {
            String name = req.path.substring("/files/".length());
            Store.StoredFile file = store.files.get(name.substring(0, name.lastIndexOf('.')));
            if (file == null) {
                StubServer.Reply missing = StubServer.Reply.bytes(new byte[0], "text/plain");
                missing.status = 404;
                return missing;
            }
            return StubServer.Reply.bytes(file.bytes, file.fileExt.equalsIgnoreCase("mp4") ? "video/mp4" : "image/" + file.fileExt);
        });
        // upload tokens for the files of fileJson; with albumId the new resources and the named
        // existing ones (resourceIds) join the album, as a post of a shared album given messageTitle
        server.routeLocked("/media/photo/batch/upload/token", req -> {
            User user = req.user();
            List<Map<String, Object>> fileJson = StubServer.GSON.fromJson(req.opt("fileJson", "[]"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            List<Resource> added = new ArrayList<>();
            Album album = req.params.containsKey("albumId") ? store.memberAlbum(req.need("albumId"), user) : null;
            List<Map<String, Object>> rows = store.uploadTokens(user, fileJson, added);
            if (album != null) {
                added.addAll(resources(req, false));
                if (album.type == 2 && req.params.containsKey("messageTitle") && !added.isEmpty()) {
                    store.postMessage(user, album, added, req.params.get("messageTitle"));
                } else {
                    store.addToAlbum(album, added);
                }
            }
            return rows;
        });
        // the user's uploaded media, newest first, paged; timestamp keeps those added since then
        server.routeLocked("/media/album/all", req -> {
            User user = req.user();
            long since = Long.parseLong(req.opt("timestamp", "0"));
            List<Resource> list = new ArrayList<>();
            for (Resource resource : store.resources.values()) {
                if (resource.ownerId.equals(user.id) && resource.uploaded && resource.deletedAt == 0 && resource.createTime >= since) {
                    list.add(resource);
                }
            }
            return page(req, list, user);
        });
        server.routeLocked("/media/album/list/album/photo", req -> {
            User user = req.user();
            return page(req, store.live(store.memberAlbum(req.need("albumId"), user).resourceIds), user);
        });
        // to the recycle bin
        server.routeLocked("/media/resource/del", req -> {
            User user = req.user();
            for (Resource resource : resources(req, true)) {
                if (!resource.ownerId.equals(user.id)) {
                    throw new StubServer.Fail(403, "非本人上传，没有删除权限");
                }
            }
            for (Resource resource : resources(req, true)) {
                resource.deletedAt = System.currentTimeMillis();
            }
            return null;
        });
        StubServer.Route remove = req -> {
            User user = req.user();
            Album album = store.memberAlbum(req.need("albumId"), user);
            List<Resource> removed = resources(req, true);
            for (Resource resource : removed) {
                if (!resource.ownerId.equals(user.id) && !album.ownerId.equals(user.id)) {
                    throw new StubServer.Fail(403, "只有自己上传的才能移出哦");
                }
            }
            for (Resource resource : removed) {
                album.resourceIds.remove(resource.id);
                for (String messageId : album.messageIds) {
                    Message message = store.messages.get(messageId);
                    if (message != null) {
                        message.resourceIds.remove(resource.id);
                    }
                }
            }
            return null;
        };
        server.routeLocked("/media/album/photo/del", remove);
        server.routeLocked("/media/album/shared/photo/del", remove);
        // a token for a share page showing the resources (the user's, or those of the album given)
        server.routeLocked("/media/album/share/resource/token", req -> {
            User user = req.user();
            Album album = req.params.containsKey("albumId") ? store.memberAlbum(req.need("albumId"), user) : null;
            List<String> ids = new ArrayList<>();
            for (Resource resource : resources(req, true)) {
                if (album == null ? !resource.ownerId.equals(user.id) : !album.resourceIds.contains(resource.id)) {
                    throw new StubServer.Fail(403, "无权分享");
                }
                ids.add(resource.id);
            }
            String token = "st" + store.newId();
            store.shareTokens.put(token, ids);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shareToken", token);
            return data;
        });
    }

    /** A page of resources, newest first, as the lists give them. */
    private Map<String, Object> page(Req req, Collection<Resource> resources, User viewer) {
        List<Resource> sorted = new ArrayList<>(resources);
        sorted.sort((a, b) -> a.fileTime != b.fileTime ? Long.compare(b.fileTime, a.fileTime) : b.id.compareTo(a.id));
        List<Object> items = new ArrayList<>();
        for (Resource resource : sorted) {
            items.add(store.resourceJson(resource, viewer.id));
        }
        return Store.page(items, req.optInt("pageNum", 1), req.optInt("pageSize", 20));
    }

    /** The live resources named by resourceIds ("a,b,"); needed: none named fails. */
    private List<Resource> resources(Req req, boolean needed) {
        List<String> ids = new ArrayList<>();
        for (String id : req.opt("resourceIds", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        if (needed && ids.isEmpty()) {
            throw new StubServer.Fail(400, "没选中任何内容");
        }
        List<Resource> list = store.live(ids);
        if (list.size() != ids.size()) {
            throw new StubServer.Fail(404, "资源不存在");
        }
        return list;
    }
}
