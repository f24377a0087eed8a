package com.norteren.stubserver;

/** The stand-in server's routes for photos, uploads and downloads. */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // the upload addresses that the upload-token routes issue: PUT the file's bytes
        server.routePrefix("/upload/", req -> {
            String name = req.path.substring("/upload/".length());
            int dot = name.lastIndexOf('.');
            store.receiveUpload(name.substring(0, dot), name.substring(dot + 1), req.header("Authorization"), req.body);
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
    }
}
