package com.ixraro.cyisdk.core.callback;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * The answer to an SDK call: its result, or the error that stopped it.
 */
public interface ISDKCallback<T> {
    void onSuccess(T t);

    void onError(ISDKException e);
}
