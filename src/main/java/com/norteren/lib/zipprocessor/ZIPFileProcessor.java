/*
 * Unpacks every entry of a zip file under one target directory, creating folders as needed. Each
 * file is streamed through an 8 KB buffer. Entries whose resolved canonical path lies outside the
 * target directory are skipped.
 */
package com.norteren.lib.zipprocessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a target directory.
 */
public class ZIPFileProcessor {

    private final File targetDir;

    public ZIPFileProcessor(File targetDir) {
        this.targetDir = targetDir;
    }

    public void process(File zip) throws IOException {
        targetDir.mkdirs();
        // The trailing separator makes the prefix test match only real children. For example, a
        // sibling folder named "dir2" does not pass as a child of "dir".
        String base = targetDir.getCanonicalPath() + File.separator;
        byte[] buf = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Zips may list a file before its folder entry, or without one, so the parent
                // folders are created here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // in.read stops at the end of the current entry, so this loop copies exactly
                    // one file.
                    while ((len = in.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                }
            }
        }
    }
}
