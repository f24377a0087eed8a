/*
 * Pairs a file path with a file id, both public strings.
 */
package com.norteren.yun.entity;

public class FileMD5 {
    public String filePath;
    public String fileId;
}
