/*
 * Checks three rules of All_in_one_activity: which type FileOpener picks from a path, that zipping
 * a file deleted after it was checked shows 7-Zip's warning dialog, and how often the promotion
 * interrupts a tap.
 */
package com.file.compress.extract.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.free.files.compressor.unarchiver.phone.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class RulesTest extends StorageFixture {

    @Test
    public void fileOpenerTakesTheFirstMatchingTypeInTheName() {
        String[][] cases = {{"/s/letter.docx", "application/msword"}, {"/s/x.pdf.bak/notes.txt", "text/plain"},
                {"/s/book.xlsx", "application/vnd.ms-excel"}, {"/s/clip.mp4", "video/*"}, {"/s/song.mp3", "audio/*"},
                {"/s/photo.png", "image/*"}, {"/s/data.bin", "*/*"}};
        All_in_one_activity activity = open(5);
        for (String[] c : cases) {
            All_in_one_activity.FileOpener.openFile(activity, new File(c[0]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[0], c[1], intent.getType());
            // Every intent that opens a file must carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void zipOfAFileGoneBeforehandShowsSevenZipsWarning() throws Exception {
        File gone = file("gone.jpg", 10);
        All_in_one_activity activity = open(5);
        row(activity, "gone.jpg").findViewById(R.id.check).performClick();
        // The file is removed after it is checked but before zip, so the 7z run itself reports the
        // missing input.
        assertTrue(gone.delete());
        activity.findViewById(R.id.zip).performClick();
        dialog(R.string.msg_ret_warning);
    }

    @Test
    public void promotionShowsEveryFifthTapUntilItsButtonIsPressed() throws Exception {
        file("a.pdf", 10);
        All_in_one_activity activity = open(20);
        View row = row(activity, "a.pdf");
        // Taps 1 and 6 show the promotion and start nothing; taps 2 to 5 open the file.
        for (int tap = 1; tap <= 6; tap++) {
            row.performClick();
            if (tap == 1 || tap == 6) {
                assertNull(shadowOf(activity).getNextStartedActivity());
            } else {
                assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
            }
        }
        // btn_dialog starts a market: Uri and stores installed=true in "preferance"; the tap after
        // it opens the file.
        latestDialog().findViewById(R.id.btn_dialog).performClick();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preferance", 0).getBoolean("installed", false));
        row.performClick();
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
    }
}
