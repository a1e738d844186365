/*
 * Holds a writable static flag and a method that returns a fixed integer.
 */
package com.google.android.gms.ads.constants;

public class AdsConstants {

    public static boolean enabled;

    public static int getValue() {
        return 34;
    }

}
