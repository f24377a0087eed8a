/*
 * Empty body holder; Gson serializes the fields of whatever subclass is passed.
 */
package com.norteren.lib.net.netmodel;

public class RequestBean {

    /**
     * 以 body形式提交数据，包装器
     */
    public RequestBean() {
    }

}
