package com.google.android.gms.auth;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * Stand-in for Google sign-in: the signed-in user's id is the system property google.user; with
 * none set, the sign-in is cancelled.
 */
public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 3001;

    private GoogleSignIn() {
    }

    public static String signIn() throws ISDKException {
        String user = System.getProperty("google.user", "");
        if (user.isEmpty()) {
            throw new ISDKException(SIGN_IN_CANCELLED, "Google sign-in cancelled");
        }
        return user;
    }
}
