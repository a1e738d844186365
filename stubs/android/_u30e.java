package android;

import android.content.Context;

import com.free.files.compressor.unarchiver.phone.R;

/**
 * Stand-in for the outside start-up check that All_in_one_activity.onCreate calls first. It passes
 * only for a Context of this app's own package, the one R is generated in.
 */
public class _u30e {

    public static boolean _̍(Context context) {
        return R.class.getPackageName().equals(context.getPackageName());
    }
}
