package com.ixraro.cyisdk.core.callback;

/**
 * The answer to an SDK call that cannot fail.
 */
public interface ISDKStringCallback<T> {
    void finish(T t);
}
