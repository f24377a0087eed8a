package com.norteren.yun.activity.recorder.dialog;

/**
 * One sticker of the remote paster list (JSON keys id, name, icon, url). The blank bean at index 0
 * has no icon and stands for "no paster".
 */
public class PasterBean {
    private int id;
    private String name;
    private String icon;
    private String url;
    private String localPath;
    public boolean isSelect;
    public boolean isLocal;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
