/*
 * Receives the logoff outcome: true for a successful reply, false otherwise.
 */
package com.norteren.yun.mvp.logoff;

import com.norteren.lib.mvp.IBaseView;

public interface LogoffView extends IBaseView {
    void logoff(boolean succ);
}
