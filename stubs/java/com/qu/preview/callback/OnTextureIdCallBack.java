package com.qu.preview.callback;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public interface OnTextureIdCallBack {
    int onTextureIdBack(int textureId, int textureWidth, int textureHeight, float[] matrix);

    int onScaledIdBack(int scaledId, int textureWidth, int textureHeight, float[] matrix);

    void onTextureDestroyed();
}
