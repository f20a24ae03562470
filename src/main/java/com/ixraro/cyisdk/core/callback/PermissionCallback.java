package com.ixraro.cyisdk.core.callback;

/**
 * The outcome of a permission request: granted, or finally refused.
 */
public interface PermissionCallback {
    void success();

    void error();
}
