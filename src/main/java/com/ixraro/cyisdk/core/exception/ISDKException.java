package com.ixraro.cyisdk.core.exception;

/**
 * An SDK failure: an error code and its message.
 */
public class ISDKException extends Exception {
    /** getBindInfo with no current account. */
    public static final int NO_ACCOUNT = 101;
    /** getLocalGoodsList before a goods list was kept for that game. */
    public static final int NO_LOCAL_GOODS = 102;

    private final int errCode;

    public ISDKException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
