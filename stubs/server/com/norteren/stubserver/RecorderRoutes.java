package com.norteren.stubserver;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The stand-in server's routes for the camera: the sticker list (the third-party address of NetApi.GET_PASTER_LIST,
 * served by path) with each sticker's icon and zip built here, the shared albums to publish to, and publishing
 * captures to shared albums as messages.
 */
final class RecorderRoutes {
    private RecorderRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/resource/getFrontPasterList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (Map.Entry<Integer, String> paster : store.pasters.entrySet()) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("id", paster.getKey());
                    json.put("name", paster.getValue());
                    json.put("icon", server.url("/resource/paster/" + paster.getKey() + ".png"));
                    json.put("url", server.url("/resource/paster/" + paster.getKey() + ".zip"));
                    list.add(json);
                }
            }
            return list;
        });
        // a sticker's icon (<id>.png) and its package (<id>.zip: the sticker's frame as a PNG)
        server.routePrefix("/resource/paster/", req -> {
            String name = req.path.substring("/resource/paster/".length());
            int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
            if (!store.pasters.containsKey(id)) {
                StubServer.Reply missing = StubServer.Reply.bytes(new byte[0], "text/plain");
                missing.status = 404;
                return missing;
            }
            byte[] png = png(Color.HSBtoRGB(id * 0.13f, 0.8f, 0.9f));
            if (name.endsWith(".png")) {
                return StubServer.Reply.bytes(png, "image/png");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("0.png"));
                zip.write(png);
                zip.closeEntry();
            }
            return StubServer.Reply.bytes(bytes.toByteArray(), "application/zip");
        });
        // the shared albums the user belongs to, to publish to; "selected": the one the user last posted to
        server.route("/media/album/list/share/select", req -> {
            Store.User user = req.user();
            List<Object> items = new ArrayList<>();
            synchronized (store) {
                String last = null;
                for (Store.Message message : store.messages.values()) {
                    if (message.userId.equals(user.id)) {
                        last = message.albumId;
                    }
                }
                for (Store.Album album : store.albums.values()) {
                    if (album.type != 2 || !album.members.contains(user.id)) {
                        continue;
                    }
                    Store.Resource latest = album.resourceIds.isEmpty() ? null
                            : store.resources.get(album.resourceIds.get(album.resourceIds.size() - 1));
                    String cover = !album.coverUrl.isEmpty() ? album.coverUrl
                            : latest == null ? "" : store.fileUrl(latest.fileId, latest.fileExt);
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("id", album.id);
                    json.put("title", album.title);
                    json.put("selected", album.id.equals(last));
                    json.put("coverUrl", cover);
                    json.put("coverUrlHD", cover);
                    json.put("coverUrlSD", cover);
                    json.put("defaultCoverUrl", "/images/default_album_cover.png");
                    items.add(0, json);
                }
            }
            return Store.page(items, req.optInt("pageNum", 1), req.optInt("pageSize", 20));
        });
        // upload tokens for the captures, posted at once as a message in each album named
        server.route("/media/photo/share/upload/token", req -> {
            Store.User user = req.user();
            List<Map<String, Object>> fileJson = StubServer.GSON.fromJson(req.need("fileJson"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            synchronized (store) {
                List<Store.Album> albums = new ArrayList<>();
                for (String id : req.need("albumIds").split(",")) {
                    Store.Album album = store.albums.get(id.trim());
                    if (album == null || album.type != 2 || !album.members.contains(user.id)) {
                        throw new StubServer.Fail(400, "相册不存在");
                    }
                    albums.add(album);
                }
                List<Store.Resource> posted = new ArrayList<>();
                List<Map<String, Object>> rows = store.uploadTokens(user, fileJson, posted);
                for (Store.Album album : albums) {
                    store.postMessage(user, album, posted, req.opt("messageTitle", ""));
                }
                return rows;
            }
        });
    }

    /** A 48x48 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
