/*
 * Single-method callback that receives an integer progress value.
 */
package com.norteren.yun.db;

public interface DBListener {
    void onProgress(int progress);
}
