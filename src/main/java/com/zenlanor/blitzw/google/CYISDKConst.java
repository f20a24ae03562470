package com.zenlanor.blitzw.google;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpers of the game's side of the SDK.
 */
public class CYISDKConst {
    private static final CYISDKConst INSTANCE = new CYISDKConst();

    public static CYISDKConst getInstance() {
        return INSTANCE;
    }

    /** The stream of the image at url; null when it can't be read. */
    public InputStream GetImageByUrl(String url) {
        try {
            return new URL(url).openStream();
        } catch (IOException e) {
            return null;
        }
    }
}
