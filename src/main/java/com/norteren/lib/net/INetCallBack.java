/*
 * Generic callback for a network result: onSuccess receives the typed data and onFail a message
 * string.
 */
package com.norteren.lib.net;

public interface INetCallBack<T> {

    void onSuccess(T data);

    void onFail(String message);
}
