/*
 * Minimal view contract for presenters: the only required capability is showing a toast message.
 */
package com.norteren.lib.mvp;

public interface IBaseView {
    void showToast(String str);
}
