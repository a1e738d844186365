/*
 * Exercises the listing screens end to end on files that StorageFixture writes to Robolectric's
 * external storage. It covers the launcher, the image, media and document listings with their
 * filters, search and back, and the selection menu. It also covers zip and delete through dialogs,
 * the file tap and item menu, row icons and sizes, and ads on or off. Each test opens
 * All_in_one_activity by type and waits on the main looper for background loads. It reads rows by
 * binding them through the adapter, and listArchive needs a 7z program on the PATH.
 */
package com.file.compress.extract.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.files.compressor.unarchiver.phone.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class FeaturesTest extends StorageFixture {

    @Test
    public void launcherOpensTheThreeListingsInTheStoredLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Main_activity.class.getName(), launch.getComponent().getClassName());
        Main_activity launcher = Robolectric.buildActivity(Main_activity.class, launch).setup().get();
        int[] buttons = {R.id.images, R.id.media, R.id.documents};
        int[] types = {5, 6, 20};
        // Keeps only the last intent, which is the documents one with type 20; it is reused below
        // to build that listing.
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(All_in_one_activity.class.getName(), started.getComponent().getClassName());
            // 0 is the fallback, so a missing extra fails the check.
            assertEquals(types[i], started.getIntExtra("type", 0));
        }
        // German is made the default before the listing is built; the next two checks expect the
        // activity to switch the default back to English on create and show its English title.
        Locale.setDefault(Locale.GERMAN);
        All_in_one_activity documents = Robolectric.buildActivity(All_in_one_activity.class, started).setup().get();
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("All Documents", ((TextView) documents.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void imageListingShowsImagesAtAnyDepth() throws Exception {
        file("a/b/c/deep.jpg", 10);
        file("top.png", 10);
        file("anim.gif", 10);
        file("song.mp3", 10);
        file("notes.txt", 10);
        // Type 5 must find images at any depth (a/b/c) and at the root, taking gif, png and jpg
        // but not mp3 or txt. names sorts, so scan order does not matter.
        assertEquals(Arrays.asList("anim.gif", "deep.jpg", "top.png"), names(open(5)));
    }

    @Test
    public void mediaListingAndItsVideoAndAudioFilters() throws Exception {
        file("Movies/clip.mp4", 10);
        file("Music/song.mp3", 10);
        file("Music/voice.wav", 10);
        file("Pictures/photo.jpg", 10);
        All_in_one_activity activity = open(6);
        // The jpg under Pictures is left out of the media listing.
        assertEquals(Arrays.asList("clip.mp4", "song.mp3", "voice.wav"), names(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu3).getVisibility());
        // Each filter click loads a new list into a new adapter, which reload waits for before
        // names reads it.
        reload(activity, () -> activity.findViewById(R.id.videofilter).performClick());
        assertEquals(Arrays.asList("clip.mp4"), names(activity));
        reload(activity, () -> activity.findViewById(R.id.audiofilter).performClick());
        assertEquals(Arrays.asList("song.mp3", "voice.wav"), names(activity));
    }

    @Test
    public void documentListingAndItsFiveFilters() throws Exception {
        for (String name : new String[]{"a.pdf", "b.doc", "c.docx", "d.ppt", "e.pptx", "f.xlsx", "g.xls", "h.txt", "i.odt", "j.rtf", "k.jpg"}) {
            file("Documents/" + name, 10);
        }
        All_in_one_activity activity = open(20);
        // Ten of the eleven files are documents; only k.jpg must be left out.
        assertEquals(10, names(activity).size());
        assertFalse(names(activity).contains("k.jpg"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu2).getVisibility());
        int[] filters = {R.id.pdffilter, R.id.docfilter, R.id.pptfilter, R.id.xlsxfilter, R.id.otherfilter};
        // kept[i] is what filters[i] leaves, in sorted order: doc and docx share a filter, as do
        // ppt and pptx and xlsx and xls, while the other filter takes txt, odt and rtf.
        String[][] kept = {{"a.pdf"}, {"b.doc", "c.docx"}, {"d.ppt", "e.pptx"}, {"f.xlsx", "g.xls"}, {"h.txt", "i.odt", "j.rtf"}};
        for (int i = 0; i < filters.length; i++) {
            // Copied to an effectively final local so the lambda can use it.
            int filter = filters[i];
            reload(activity, () -> activity.findViewById(filter).performClick());
            assertEquals(Arrays.asList(kept[i]), names(activity));
        }
    }

    @Test
    public void backReturnsToTheFullListingThenLeaves() throws Exception {
        file("a.pdf", 10);
        file("b.txt", 10);
        All_in_one_activity activity = open(20);
        reload(activity, () -> activity.findViewById(R.id.pdffilter).performClick());
        assertEquals(Arrays.asList("a.pdf"), names(activity));
        // The first back only drops the filter and reloads the full listing; the activity must
        // still be open.
        reload(activity, activity::onBackPressed);
        assertEquals(Arrays.asList("a.pdf", "b.txt"), names(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Only a back with no filter left finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchNarrowsByNameIgnoringCaseAndEmptyTextShowsAll() throws Exception {
        file("Annual_Report.pdf", 10);
        file("letter.doc", 10);
        All_in_one_activity activity = open(20);
        // setQuery with submit false still changes the text, so the listing narrows while typing;
        // "rEPort" matching Annual_Report.pdf shows that case is ignored.
        activity.searchView.setQuery("rEPort", false);
        // Waits on the item count because the narrowed list arrives after the query is set.
        waitFor(() -> activity.fileAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList("Annual_Report.pdf"), names(activity));
        activity.searchView.setQuery("", false);
        waitFor(() -> activity.fileAdapter.getItemCount() == 2);
    }

    @Test
    public void checkingShowsTheSelectionMenuAndUncheckingAllRestoresTheFilters() throws Exception {
        file("a.pdf", 10);
        file("b.pdf", 10);
        All_in_one_activity activity = open(20);
        View a = row(activity, "a.pdf").findViewById(R.id.check);
        View b = row(activity, "b.pdf").findViewById(R.id.check);
        a.performClick();
        b.performClick();
        // mainMenu is static on All_in_one_activity; it must stay shown while any item is checked,
        // and the filter bar menu2 is hidden meanwhile.
        assertEquals(View.VISIBLE, All_in_one_activity.mainMenu.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu2).getVisibility());
        a.performClick();
        assertEquals(View.VISIBLE, All_in_one_activity.mainMenu.getVisibility());
        b.performClick();
        // Unchecking the last item hides the selection menu and brings menu2 back.
        assertEquals(View.GONE, All_in_one_activity.mainMenu.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu2).getVisibility());
    }

    @Test
    public void zipPacksTheSelectionIntoOneArchiveAndOpensItsFolder() throws Exception {
        file("Pictures/one.jpg", 100);
        file("two.png", 200);
        // An existing folder in the archives' folder, checked later from Compress_activity.
        file("Extractor/Compressed/album/three.txt", 10);
        All_in_one_activity activity = open(5);
        row(activity, "one.jpg").findViewById(R.id.check).performClick();
        row(activity, "two.png").findViewById(R.id.check).performClick();
        activity.findViewById(R.id.zip).performClick();
        // The negative button closes the compress dialog without leaving the listing; the positive
        // button, pressed at the end, opens the archives' folder.
        dialog(R.string.filecompress).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        File compressed = new File(Environment.getExternalStorageDirectory(), "Extractor/Compressed");
        // Generated archives are named "new compress…" and end in .7z. Exactly one must exist,
        // holding both checked files.
        File[] archives = compressed.listFiles((dir, name) -> name.matches("new compress.*\\.7z"));
        assertEquals(1, archives.length);
        String entries = listArchive(archives[0]);
        assertTrue(entries, entries.contains("one.jpg") && entries.contains("two.png"));
        File staging = new File(Environment.getExternalStorageDirectory(), "Extractor/.temp_Compressed");
        // The staging folder .temp_Compressed must be empty once the zip is done.
        assertEquals(0, staging.list().length);

        // A folder checked in the archives' list is staged and removed with the next zip, whose
        // archive gets a name of its own.
        for (View row : rows(list(Robolectric.buildActivity(Compress_activity.class).setup().get()))) {
            if (((TextView) row.findViewById(R.id.file_item_name)).getText().toString().equals("album")) {
                row.findViewById(R.id.check).performClick();
            }
        }
        // The one-second pause lets the second archive's time-based name differ from the first's.
        Thread.sleep(1000);
        // The zip in the image listing also takes the folder checked in Compress_activity, which
        // shows that the selection is shared across activities.
        activity.findViewById(R.id.zip).performClick();
        AlertDialog done = dialog(R.string.filecompress);
        assertEquals(2, compressed.listFiles((dir, name) -> name.matches("new compress.*\\.7z")).length);
        assertEquals(0, staging.list().length);

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, which starts the next activity.
        latestDialog();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Compress_activity.class.getName(), next.getComponent().getClassName());
        Compress_activity folder = Robolectric.buildActivity(Compress_activity.class, next).setup().get();
        // Three rows: album and the two archives.
        assertEquals(3, rows(list(folder)).size());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectionAndReloads() throws Exception {
        File doomed = file("Docs/old.pdf", 10);
        file("Docs/keep.pdf", 10);
        All_in_one_activity activity = open(20);
        row(activity, "old.pdf").findViewById(R.id.check).performClick();
        activity.findViewById(R.id.delete).performClick();
        // The negative button on the confirmation must leave the file in place.
        dialog(R.string.deletesure).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        latestDialog();
        assertTrue(doomed.exists());
        activity.findViewById(R.id.delete).performClick();
        // The positive button deletes and reloads; the file is then waited on separately because
        // it may disappear after the new adapter is set.
        reload(activity, () -> dialog(R.string.deletesure).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        waitFor(() -> !doomed.exists());
        // Only the checked file is removed; its neighbour stays.
        assertTrue(new File(doomed.getParentFile(), "keep.pdf").exists());
    }

    @Test
    public void tapShowsThePromotionFirstWhoseCloseIconOpensTheFile() throws Exception {
        File pdf = file("a.pdf", 10);
        All_in_one_activity activity = open(20);
        row(activity, "a.pdf").performClick();
        // The first tap shows a promotion dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The dialog's cros view closes it and opens the file with ACTION_VIEW and the pdf type.
        latestDialog().findViewById(R.id.cros).performClick();
        assertView(shadowOf(activity).getNextStartedActivity(), pdf, "application/pdf");
        // The next tap opens the file straight away.
        row(activity, "a.pdf").performClick();
        assertView(shadowOf(activity).getNextStartedActivity(), pdf, "application/pdf");
    }

    @Test
    public void itemMenuOpensCompressesSharesAndDeletes() throws Exception {
        File txt = file("notes.txt", 50);
        All_in_one_activity activity = open(20);
        row(activity, "notes.txt").findViewById(R.id.menu).performClick();
        latestDialog().findViewById(R.id.open1).performClick();
        assertView(shadowOf(activity).getNextStartedActivity(), txt, "text/plain");

        row(activity, "notes.txt").findViewById(R.id.menu).performClick();
        latestDialog().findViewById(R.id.compress1).performClick();
        dialog(R.string.filecompress);
        // Compressing a single item names the archive after the file plus .7z, in
        // Extractor/Compressed.
        File archive = new File(Environment.getExternalStorageDirectory(), "Extractor/Compressed/notes.txt.7z");
        assertTrue(listArchive(archive).contains("notes.txt"));

        row(activity, "notes.txt").findViewById(R.id.menu).performClick();
        latestDialog().findViewById(R.id.share1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser; the ACTION_SEND intent is carried inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(txt), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("*/*", share.getType());

        row(activity, "notes.txt").findViewById(R.id.menu).performClick();
        latestDialog().findViewById(R.id.delete1).performClick();
        dialog(R.string.deletesure).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !txt.exists());
    }

    @Test
    public void rowsShowIconsSizesAndFolderCounts() throws Exception {
        file("movie.mp4", 10);
        file("song.mp3", 10);
        file("report.pdf", 2000);
        All_in_one_activity media = open(6);
        // One holder is bound to positions 0, 1 and 0 again, so a reused row must switch the play
        // icon back on for the video instead of keeping the audio row's state.
        RecyclerView.ViewHolder holder = media.fileAdapter.onCreateViewHolder(media.fileList, 0);
        for (int position : new int[]{0, 1, 0}) {
            media.fileAdapter.onBindViewHolder(holder, position);
            boolean video = ((TextView) holder.itemView.findViewById(R.id.file_item_name)).getText().toString().equals("movie.mp4");
            assertEquals(video ? View.VISIBLE : View.GONE, holder.itemView.findViewById(R.id.play).getVisibility());
        }
        View pdf = row(open(20), "report.pdf");
        assertIcon(pdf, R.drawable.pdf);
        // 2000 bytes must show as "2.00 kB", so the size steps by 1000 and shows two decimals.
        assertEquals("2.00 kB", ((TextView) pdf.findViewById(R.id.file_sub_count)).getText().toString());

        file("Extractor/Compressed/full/a.txt", 1);
        file("Extractor/Compressed/full/b.txt", 1);
        new File(Environment.getExternalStorageDirectory(), "Extractor/Compressed/empty").mkdirs();
        // The .zip archive is expected to show the rar drawable, and the empty folder the
        // empty-folder icon.
        file("Extractor/Compressed/backup.zip", 1);
        for (View row : rows(list(Robolectric.buildActivity(Compress_activity.class).setup().get()))) {
            String name = ((TextView) row.findViewById(R.id.file_item_name)).getText().toString();
            String count = ((TextView) row.findViewById(R.id.file_sub_count)).getText().toString();
            if (name.equals("full")) {
                assertIcon(row, R.drawable.icon_folder_full);
                // A folder with two files shows "2 items".
                assertEquals("2 items", count);
            } else {
                assertIcon(row, name.equals("empty") ? R.drawable.icon_folder_empty : R.drawable.rar);
            }
        }
    }

    @Test
    public void adsShowTheBannerAndRequestAnInterstitialOnlyWhenOn() {
        All_in_one_activity on = open(5);
        assertEquals(View.VISIBLE, on.findViewById(R.id.adView16).getVisibility());
        assertNotNull(on.interstitialAd);
        // Setting "ads" to false in the "preferance" store before the next open must hide the
        // banner and leave interstitialAd null.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferance", 0).edit().putBoolean("ads", false).commit();
        All_in_one_activity off = open(5);
        assertEquals(View.GONE, off.findViewById(R.id.adView16).getVisibility());
        assertNull(off.interstitialAd);
    }

    /**
     * Compress_activity has no list id, so its RecyclerView is taken as the first child of the
     * content frame.
     */
    static RecyclerView list(Compress_activity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Compares the resource id that Robolectric recorded when the icon's drawable was created.
     */
    static void assertIcon(View row, int drawable) {
        ImageView icon = row.findViewById(R.id.file_item_icon);
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Checks that an opening intent is ACTION_VIEW with the file's file: Uri and the given type.
     */
    static void assertView(Intent intent, File file, String type) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals(type, intent.getType());
    }
}
