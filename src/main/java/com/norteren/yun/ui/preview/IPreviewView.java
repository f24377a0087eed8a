/*
 * View contract through which delete results reach the preview screen.
 */
package com.norteren.yun.ui.preview;

import com.norteren.lib.mvp.IBaseView;

interface IPreviewView extends IBaseView{

    void deleteFinish(boolean success);
}
