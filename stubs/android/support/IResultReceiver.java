package android.support;

import android.app.Activity;

/**
 * Stand-in for outside code that All_in_one_activity.onCreate calls; it has no effect.
 */
public class IResultReceiver {

    public static void v4(Activity activity) {
    }
}
