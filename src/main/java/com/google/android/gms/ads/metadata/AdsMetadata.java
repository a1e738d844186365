/*
 * Exposes a public static code, an isEnabled check that always returns false, and a text getter.
 */
package com.google.android.gms.ads.metadata;

@Deprecated
public final class AdsMetadata {
    public static int code;
    private String text;

    static {
        // Runs once when the class is initialized, before code is first read.
        code = 0x43;
    }

    public static boolean isEnabled() {
        return false;
    }

    public final String getText() {
        return text;
    }
}
