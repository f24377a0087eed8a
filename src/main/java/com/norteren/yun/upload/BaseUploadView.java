/*
 * Marker interface for upload views; it adds nothing to IBaseView.
 */
package com.norteren.yun.upload;

import com.norteren.lib.mvp.IBaseView;

public interface BaseUploadView extends IBaseView {

}
