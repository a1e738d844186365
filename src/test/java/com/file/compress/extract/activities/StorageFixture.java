/*
 * Base for the Robolectric tests. Before each test it resets the static state that the app keeps
 * between activities. Its helpers write files under the shadowed external storage, open
 * All_in_one_activity by type, click and wait for a reload, bind rows off screen to read them, and
 * wait for dialogs by message. Every wait idles the main looper in a loop with a 20-second limit.
 */
package com.file.compress.extract.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.file.compress.extract.adapter.FileAdapter;
import com.free.files.compressor.unarchiver.phone.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Files on the test's storage, the app's listings opened as the launcher opens them, and waits for
 * their background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StorageFixture {

    @Before
    public void resetSharedState() throws Exception {
        // The activity and the adapter keep these in static fields across activities.
        All_in_one_activity.fileCategory = 3;
        // Without this reset, a filter, list type or selection left by one test would change the
        // next test's listing.
        All_in_one_activity.filterType = 0;
        All_in_one_activity.listType = 0;
        All_in_one_activity.selectedItems.clear();
        // The field is private, so it is set by reflection; passing null to setInt works because
        // the field is static.
        Field selectedCount = FileAdapter.class.getDeclaredField("selectedCount");
        selectedCount.setAccessible(true);
        selectedCount.setInt(null, 1);
    }

    /**
     * Writes that many zero bytes, creating parent folders and overwriting any existing file, and
     * returns the File so that tests can check it later.
     */
    static File file(String path, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Checks before idling, so a condition that is already true returns at once; otherwise each
     * pass idles the main looper, and the test fails with "timed out" after 20 seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static All_in_one_activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), All_in_one_activity.class).putExtra("type", type);
        All_in_one_activity activity = Robolectric.buildActivity(All_in_one_activity.class, intent).setup().get();
        // setup() has run the activity up to resumed, but its adapter is set later, so open does
        // not return until the listing has loaded.
        waitFor(() -> activity.fileAdapter != null);
        return activity;
    }

    /** Clicks the view and waits for the listing that the click loads. */
    static void reload(All_in_one_activity activity, Runnable action) {
        // Compares adapter identity: the reload counts as done once a different FileAdapter is
        // set, so an action that only updates the old adapter would time out.
        FileAdapter before = activity.fileAdapter;
        action.run();
        waitFor(() -> activity.fileAdapter != before);
    }

    /** The rows of the shown list, each bound by the adapter as the list binds it. */
    static List<View> rows(RecyclerView list) {
        // Binds a fresh holder for each position instead of reading the RecyclerView's children,
        // so every row exists even when the list was never laid out or scrolled.
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static List<String> names(All_in_one_activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity.fileList)) {
            names.add(((TextView) row.findViewById(R.id.file_item_name)).getText().toString());
        }
        // Sorted in natural order, so tests compare against a fixed list whatever the scan order
        // was.
        names.sort(null);
        return names;
    }

    static View row(All_in_one_activity activity, String name) {
        for (View row : rows(activity.fileList)) {
            if (((TextView) row.findViewById(R.id.file_item_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Fails the test when no row has exactly that name.
        throw new AssertionError("no row " + name);
    }

    /** Waits for the alert dialog that shows this message. */
    static AlertDialog dialog(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        // Resolves the message text first, then waits until the latest dialog is a showing
        // AlertDialog with exactly that message; String.valueOf turns a missing message into
        // "null" instead of throwing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs what the last click posted and returns the dialog shown last. */
    static Dialog latestDialog() {
        // Idling first lets a dialog posted by the last click appear; the result can be an earlier
        // dialog, or null if none was ever shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The entries of an archive as 7z lists them. */
    static String listArchive(File archive) throws Exception {
        // Runs the 7z found on the PATH; stderr is merged in, so errors also end up in the text
        // that tests search with contains.
        Process process = new ProcessBuilder("7z", "l", archive.getPath()).redirectErrorStream(true).start();
        return new String(process.getInputStream().readAllBytes());
    }
}
