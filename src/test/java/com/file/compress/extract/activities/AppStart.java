/*
 * Starts the app under Robolectric against a real folder named by a system property. It clicks
 * every button in the launcher's first layout group and builds each activity that a click started.
 * It then waits for that activity's list to get an adapter and saves a picture of each screen.
 * Native graphics mode is what makes drawing into the Bitmap produce real pixels.
 */
package com.file.compress.extract.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.free.files.compressor.unarchiver.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app the way a user does, on the storage folder named by -Dstorage: the launcher from
 * the manifest, then each of its buttons. Writes a PNG of each screen under target/screens.
 * Run: mvn test -Dtest=AppStart -Dstorage=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Fails at once if -Dstorage is not given, because Paths.get of null throws; making the
        // path absolute lets a relative folder work.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launcher entry instead of being named, so the test
        // starts whatever the manifest launches.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        picture(launcher, "launcher");
        // Assumes the content root's first child is a ViewGroup whose children are all Buttons;
        // any other child fails the cast below.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            // Robolectric only records the started intent, so the test builds that activity itself
            // from it.
            Intent listing = shadowOf(launcher).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(listing.getComponent().getClassName())
                    .asSubclass(Activity.class), listing).setup().get();
            RecyclerView list = screen.findViewById(R.id.fragment_storage_list);
            // The listing sets its adapter later, so the main looper is idled until an adapter
            // appears or 20 seconds pass. On timeout it goes on and pictures whatever is shown.
            for (long end = System.currentTimeMillis() + 20000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One more idle runs work posted after the adapter was set, before the screen is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();
            // The picture is named after the button label, with spaces turned into underscores,
            // e.g. "All Documents" gives All_Documents.png.
            picture(screen, button.getText().toString().replace(' ', '_'));
        }
    }

    private static void picture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
        // throw, so setup() must have laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, which is the module root under mvn.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
