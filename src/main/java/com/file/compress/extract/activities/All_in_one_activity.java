/*
 * Scans external storage recursively for files whose names end in the extensions chosen by the
 * intent's "type" extra (documents, images or media) and lists them in a RecyclerView through
 * FileAdapter, with a search box filtering that adapter. Floating menu buttons narrow the list by
 * setting the static fileCategory and filterType and rescanning through DocumentLoadTask; back
 * press restores fileCategory 3 and rescans with FileLoadTask. Selected files are staged into a
 * hidden temp folder and packed by 7-Zip commands, built by CommandBuilder and run by P7ZipApi on
 * an io thread, and the exit code picks a result dialog. Tapping a row opens the file in an
 * external app via FileOpener, sometimes first showing an ad dialog counted in preferences, and
 * each row's menu offers open, compress, share and delete.
 */
package com.file.compress.extract.activities;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android._u30e;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.IResultReceiver;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.compress.extract.adapter.FileAdapter;
import com.file.compress.extract.helpers.FileItemFactory;
import com.file.compress.extract.utils.CommandBuilder;
import com.file.compress.extract.model.FileItem;
import com.free.files.compressor.unarchiver.phone.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hzy.libp7zip.P7ZipApi;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Each FileAdapter is built with this activity as its click listener, so onClick below expects
 * every clicked view to carry its FileItem as the view tag.
 */
public class All_in_one_activity extends AppCompatActivity  implements View.OnClickListener {

    /**
     * At most one progress dialog is referenced at a time, because showProgress dismisses any
     * showing one before creating the next.
     */
    private ProgressDialog progressDialog;
    /**
     * The three menus are public static and are assigned in onCreate, so they hold the views of
     * the most recently created instance.
     */
    public static FloatingActionMenu mainMenu;
    public static FloatingActionMenu docMenu;
    public static FloatingActionMenu mediaMenu;
    FloatingActionButton zipButton;
    FloatingActionButton deleteButton;
    FloatingActionButton docFilterButton;
    FloatingActionButton pdfFilterButton;
    FloatingActionButton pptFilterButton;
    FloatingActionButton xlsxFilterButton;
    FloatingActionButton otherFilterButton;

    FloatingActionButton videoFilterButton;
    FloatingActionButton audioFilterButton;
    int operationState = 0;
    RecyclerView fileList;
    FileAdapter fileAdapter;
    /**
     * Root of every scan; both load tasks walk everything below it.
     */
    File storageRoot;
    File compressedDir;
    File extractDir;
    /**
     * Staging folder for the zip button: selected files are copied here, the whole folder is
     * archived, and it is emptied after an exit code of 0.
     */
    File tempDir;
    /**
     * Read by the zip and delete buttons; being static, its contents outlive any one activity
     * instance.
     */
    public static ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();
    /**
     * Written by a load task's doInBackground on a worker thread and read in its onPostExecute on
     * the main thread.
     */
    ArrayList<FileItem> fileItems;
    SearchView searchView;
    SharedPreferences adsPreferences;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Matching uses endsWith on the whole file name, so it is case-sensitive and needs no dot:
     * "a.PNG" is skipped, while "xjpg" matches "jpg".
     */
    private static final String[] imageExtensions = {"bmp", "eps", "jpg", "pict", "png", "psd", "psd", "gif"};
    private static final String[] videoExtensions = {"mp4", "avi", "mpg", "mov", "wmv"};
    private static final String[] audioExtensions = {"mp3", "acc", "au", "mid", "ra", "snd", "wma", "wav"};

    /**
     * All eleven entries, indexes 0 to 10, are tested when the intent type is 20.
     */
    private static final String[] allDocumentExtensions = {"pdf", "doc", "docx", "ppt", "pptx", "txt", "xlsx", "xls", "odt", "rtf", "psd"};

    /**
     * 3 means the unfiltered list loaded by FileLoadTask, 0 a document filter and 1 a media
     * filter; collectDocumentFiles returns nothing for any other value.
     */
    public static int fileCategory = 3;
    /**
     * Picks the subset inside fileCategory: 0 to 4 are document groups and 5 or 6 are media
     * groups, set by the floating filter buttons.
     */
    public static int filterType = 0;
    public static int listType = 0;

    /**
     * Indexes pair with filterType: 0 is pdf, 1 doc and docx, 2 ppt and pptx, 3 xlsx and xls, and
     * 4 txt, odt and rtf.
     */
    private static final String[] docExtensions = {"pdf", "doc", "docx", "ppt", "pptx", "xlsx", "xls", "txt", "odt", "rtf"};
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When this check fails the process exits before super.onCreate, so none of the setup
        // below runs.
        if (!_u30e._̍(this)){
            System.exit(0);
            finish();
           return;
        }
        IResultReceiver.v4(this);
        super.onCreate(savedInstanceState);



        // The saved language, "en" by default, is applied to the resources before setContentView,
        // so the layout and the getString calls below use it.
        SharedPreferences langPreferences = getSharedPreferences("enter", MODE_PRIVATE);
        String language = langPreferences.getString("lang", "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_all_formate);
        adsPreferences = getSharedPreferences("adspreferance", MODE_PRIVATE);
        preferences = getSharedPreferences("preferance", MODE_PRIVATE);
        // The banner and the interstitial are only created when "ads" is true, and later code that
        // touches interstitialAd checks the same preference first.
        if (preferences.getBoolean("ads", true)) {
            adView = (AdView) findViewById(R.id.adView16);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setVisibility(View.VISIBLE);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        storageRoot = Environment.getExternalStorageDirectory();
        TextView name = (TextView) findViewById(R.id.name);

        // Missing folders are created on each launch; any exception is only printed, and the
        // activity carries on.
        File appDir = new File(storageRoot.getAbsolutePath() + "/Extractor/");

        compressedDir = new File(storageRoot.getAbsolutePath() + "/Extractor/Compressed");
        extractDir = new File(storageRoot.getAbsolutePath() + "/Extractor/Extract");

        try {
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            if (!compressedDir.exists()) {
                compressedDir.mkdirs();
            }
            if (!extractDir.exists()) {
                extractDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        fileList = (RecyclerView) findViewById(R.id.fragment_storage_list);

        fileList.setLayoutManager(new LinearLayoutManager(this));
        // This replaces the LinearLayoutManager set just above; a grid with a span of 1 lays items
        // out in a single column.
        fileList.setLayoutManager(new GridLayoutManager(this, 1));


        // The formatted time is appended straight after "new compress" with no separator, giving
        // each zip its archive name.
        final SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
        tempDir = new File(storageRoot.getAbsolutePath() + "/Extractor/.temp_Compressed");


        mainMenu = findViewById(R.id.menu);
        docMenu = findViewById(R.id.menu2);
        mediaMenu = findViewById(R.id.menu3);

        // 5 lists images, 6 lists video and audio and shows the media menu, 20 lists documents and
        // shows the document menu; for any other value the title and menus stay as laid out, and
        // collectMediaFiles returns an empty list.
        int actionType = getIntent().getIntExtra("type", 0);
        if (actionType == 5) {
            name.setText(getString(R.string.allimagefiles));
        } else if (actionType == 6) {
            mediaMenu.setVisibility(View.VISIBLE);
            listType = 1;
            name.setText(getString(R.string.media_files));
        } else if (actionType == 20) {
            docMenu.setVisibility(View.VISIBLE);
            listType = 0;
            name.setText(getString(R.string.all_documents));
        }

        zipButton = findViewById(R.id.zip);
        zipButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("CheckResult")
            public void onClick(View view) {

                showProgress();
                // The whole of tempDir is archived, so anything already in it goes into the
                // archive along with this selection. Each item's target path is built from its
                // name alone, so two selected items with the same name share one target.
                // The copies run in the background, like the command that follows them.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        for (FileItem item : selectedItems) {
                            String inputLocation = item.getPath();
                            File sourceLocation = new File(inputLocation);

                            File targetLocation = new File(tempDir + "/" + item.getName());
                            com.blankj.utilcode.util.FileUtils.copy(sourceLocation, targetLocation);

                        }
                        emitter.onNext(0);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    public void accept(Integer copied) {
                        // The timestamp is taken for each zip, so each archive gets its own name.
                        compressFolder(tempDir.getAbsolutePath(), "7z", compressedDir.getAbsolutePath(), "new compress" + df.format(Calendar.getInstance().getTime()));
                    }
                });

            }
        });


        deleteButton = findViewById(R.id.delete);
        // Every selected item gets its own deleteItem call, each with its own io job and progress
        // dialog.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(All_in_one_activity.this);
                dialog.setMessage(getString(R.string.deletesure));
                dialog.setCancelable(true);


                dialog.setPositiveButton(

                        getString(R.string.delete),

                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                for (FileItem fileItem : selectedItems) {

                                    deleteItem(fileItem);

                                }
                                mainMenu.setVisibility(View.GONE);
                                mainMenu.close(true);
                                // The rescan starts straight away and does not wait for the
                                // deletions running on io threads.
                                new FileLoadTask().execute(new String[0]);

                                dialog.dismiss();


                            }
                        });

                dialog.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();


                            }
                        });

                AlertDialog b = dialog.create();
                b.show();

            }
        });




        // Each document filter button sets fileCategory 0 and its own filterType, closes the menu,
        // and rescans all of storage rather than filtering the current list.
        pdfFilterButton = findViewById(R.id.pdffilter);
        pdfFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fileCategory = 0;
                filterType = 0;
                docMenu.close(true);
                new DocumentLoadTask().execute(new String[0]);

            }
        });

        docFilterButton = findViewById(R.id.docfilter);
        docFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fileCategory = 0;
                filterType = 1;
                docMenu.close(true);
                new DocumentLoadTask().execute(new String[0]);

            }
        });

        pptFilterButton = findViewById(R.id.pptfilter);
        pptFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fileCategory = 0;
                filterType = 2;
                docMenu.close(true);
                new DocumentLoadTask().execute(new String[0]);

            }
        });

        xlsxFilterButton = findViewById(R.id.xlsxfilter);
        xlsxFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fileCategory = 0;
                filterType = 3;
                docMenu.close(true);
                new DocumentLoadTask().execute(new String[0]);

            }
        });

        otherFilterButton = findViewById(R.id.otherfilter);
        otherFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fileCategory = 0;
                filterType = 4;
                docMenu.close(true);
                new DocumentLoadTask().execute(new String[0]);

            }
        });


        // The media filters use fileCategory 1, with filterType 5 for video and 6 for audio.
        videoFilterButton = findViewById(R.id.videofilter);
        videoFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fileCategory = 1;
                filterType = 5;
                mediaMenu.close(true);
                new DocumentLoadTask().execute(new String[0]);

            }
        });

        audioFilterButton = findViewById(R.id.audiofilter);
        audioFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fileCategory = 1;
                filterType = 6;
                mediaMenu.close(true);
                new DocumentLoadTask().execute(new String[0]);

            }
        });


        // First load of the list; fileAdapter stays null until it finishes, which is why the
        // search listeners check it.
        new FileLoadTask().execute(new String[0]);

        searchView = (SearchView) findViewById(R.id.search);
        // Expanding the search view while clearing its focus shows the field at once without it
        // taking focus.
        searchView.setIconified(false);
        searchView.clearFocus();
        SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (fileAdapter != null) fileAdapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (fileAdapter != null) fileAdapter.getFilter().filter(s);
                return false;
            }
        };
        searchView.setOnQueryTextListener(textListener);



    }

    /**
     * Any showing dialog is dismissed first so the one being replaced is not left on screen.
     */
    private void showProgress() {
        hideProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.process_progress_messag));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Depth-first walk that reads the "type" extra for each file and keeps the names ending in
     * that type's extensions. listFiles returns null for folders it cannot read, and those are
     * skipped. Example: with type 6, "song.mp3" matches audioExtensions[0] and is kept, while
     * "clip.MP4" fails every case-sensitive test.
     */
    private ArrayList<FileItem> collectMediaFiles(File rootFolder) {
        ArrayList<FileItem> result = new ArrayList<>();

        File[] files = rootFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result.addAll(collectMediaFiles(file));
                } else {
                    int type = getIntent().getIntExtra("type", 0);
                    if (type == 20) {
                        if (file.getName().endsWith(allDocumentExtensions[0]) || file.getName().endsWith(allDocumentExtensions[1]) || file.getName().endsWith(allDocumentExtensions[2])
                                || file.getName().endsWith(allDocumentExtensions[3]) || file.getName().endsWith(allDocumentExtensions[4]) || file.getName().endsWith(allDocumentExtensions[5])
                                || file.getName().endsWith(allDocumentExtensions[6]) || file.getName().endsWith(allDocumentExtensions[7]) || file.getName().endsWith(allDocumentExtensions[8])
                                || file.getName().endsWith(allDocumentExtensions[9]) || file.getName().endsWith(allDocumentExtensions[10])) {
                            result.add(FileItemFactory.fromPath(file.getPath()));
                        }
                    } else if (type == 5) {
                        if (file.getName().endsWith(imageExtensions[0]) || file.getName().endsWith(imageExtensions[1]) || file.getName().endsWith(imageExtensions[2])
                                || file.getName().endsWith(imageExtensions[3]) || file.getName().endsWith(imageExtensions[4]) || file.getName().endsWith(imageExtensions[5])
                                || file.getName().endsWith(imageExtensions[6]) || file.getName().endsWith(imageExtensions[7])) {

                            result.add(FileItemFactory.fromPath(file.getPath()));


                        }
                    } else if (type == 6) {
                        if (file.getName().endsWith(videoExtensions[0]) || file.getName().endsWith(videoExtensions[1]) || file.getName().endsWith(videoExtensions[2])
                                || file.getName().endsWith(videoExtensions[3]) || file.getName().endsWith(videoExtensions[4]) || file.getName().endsWith(audioExtensions[0])
                                || file.getName().endsWith(audioExtensions[1]) || file.getName().endsWith(audioExtensions[2])
                                || file.getName().endsWith(audioExtensions[3]) || file.getName().endsWith(audioExtensions[4]) || file.getName().endsWith(audioExtensions[5])
                                || file.getName().endsWith(audioExtensions[6]) || file.getName().endsWith(audioExtensions[7])) {

                            result.add(FileItemFactory.fromPath(file.getPath()));


                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Raw AsyncTask: onPreExecute shows progress on the main thread, doInBackground fills
     * fileItems from collectMediaFiles, and onPostExecute puts the result on screen.
     */
    private class FileLoadTask extends AsyncTask {

        protected String loadFiles(String[] params) {
            fileItems = collectMediaFiles(storageRoot);
            return null;
        }

        protected void showFiles(String result) {
            // The dialog is only dismissed while the activity is still alive, since dismissing it
            // after the activity is finishing can fail.
            if (!isFinishing()) {
                hideProgress();
            }
            // Each load builds a new FileAdapter and replaces the previous one on the list.
            fileList.setAdapter(fileAdapter = new FileAdapter(All_in_one_activity.this, All_in_one_activity.this));
            fileAdapter.setItems(fileItems);
            fileAdapter.refreshList();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showFiles((String) result);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     * Same flow as FileLoadTask, but the scan goes through collectDocumentFiles, so it follows the
     * current fileCategory and filterType.
     */
    private class DocumentLoadTask extends AsyncTask {

        protected String loadDocuments(String[] params) {
            fileItems = collectDocumentFiles(storageRoot);
            return null;
        }

        protected void showDocuments(String result) {
            if (!isFinishing()) {
                hideProgress();
            }
            fileList.setAdapter(fileAdapter = new FileAdapter(All_in_one_activity.this, All_in_one_activity.this));
            fileAdapter.setItems(fileItems);
            fileAdapter.refreshList();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDocuments((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDocuments((String) result);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     * Keeps only names whose extension fits both the current fileCategory and filterType. Example:
     * fileCategory 0 with filterType 1 keeps "a.doc" and "a.docx", and with filterType 4 keeps
     * ".txt", ".odt" and ".rtf". A fileCategory of 3 returns an empty list.
     */
    private ArrayList<FileItem> collectDocumentFiles(File rootFolder) {
        ArrayList<FileItem> result = new ArrayList<>();

        File[] files = rootFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result.addAll(collectDocumentFiles(file));
                } else {
                    if (fileCategory == 0) {
                        if ((file.getName().endsWith(docExtensions[0]) && filterType == 0) || (file.getName().endsWith(docExtensions[1]) && filterType == 1)
                                || (file.getName().endsWith(docExtensions[2]) && filterType == 1) || (file.getName().endsWith(docExtensions[3]) && filterType == 2)
                                || (file.getName().endsWith(docExtensions[4]) && filterType == 2) || (file.getName().endsWith(docExtensions[5]) && filterType == 3)
                                || (file.getName().endsWith(docExtensions[6]) && filterType == 3) || (file.getName().endsWith(docExtensions[7]) && filterType == 4)
                                || (file.getName().endsWith(docExtensions[8]) && filterType == 4) || (file.getName().endsWith(docExtensions[9]) && filterType == 4)) {
                            result.add(FileItemFactory.fromPath(file.getPath()));
                        }
                    } else if (fileCategory == 1) {
                        if ((file.getName().endsWith(videoExtensions[0]) && filterType == 5) || (file.getName().endsWith(videoExtensions[1]) && filterType == 5)
                                || (file.getName().endsWith(videoExtensions[2]) && filterType == 5) || (file.getName().endsWith(videoExtensions[3]) && filterType == 5)
                                || (file.getName().endsWith(videoExtensions[4]) && filterType == 5) || (file.getName().endsWith(audioExtensions[0]) && filterType == 6)
                                || (file.getName().endsWith(audioExtensions[1]) && filterType == 6) || (file.getName().endsWith(audioExtensions[2]) && filterType == 6)
                                || (file.getName().endsWith(audioExtensions[3]) && filterType == 6) || (file.getName().endsWith(audioExtensions[4]) && filterType == 6)
                                || (file.getName().endsWith(audioExtensions[5]) && filterType == 6) || (file.getName().endsWith(audioExtensions[6]) && filterType == 6)
                                || (file.getName().endsWith(audioExtensions[7]) && filterType == 6)) {
                            result.add(FileItemFactory.fromPath(file.getPath()));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Used for single-item compression; it shows its own progress dialog, then hands the 7-Zip
     * exit code to showResultMessage on the main thread.
     */
    @SuppressLint("CheckResult")
    private void executeZipCommand(final String command) {
        showProgress();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Integer executeResult = P7ZipApi.executeCommand(command);
                emitter.onNext(executeResult);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            public void accept(Integer result) {
                if (!isFinishing()) {
                    hideProgress();
                }
                showResultMessage(result);
            }
        });
    }

    /**
     * Children are removed first because File.delete only removes empty folders; the results of
     * the delete calls are ignored.
     */
    private void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    /**
     * The delete runs on an io thread, and any exception from deleteRecursively is caught there,
     * so the main-thread consumer only hides the progress dialog.
     */
    @SuppressLint("CheckResult")
    public void deleteItem(final FileItem item) {
        showProgress();

        Observable.create(new ObservableOnSubscribe<String>() {
            public void subscribe(ObservableEmitter<String> emitter) {
                String path = item.getPath();
                File f = new File(path);

                String result;
                try {


                    deleteRecursively(f);
                    result = "Deleted: " + item.getName();

                } catch (Exception ex) {
                    result = ex.getMessage();
                }

                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            public void accept(String result) {
                if (!isFinishing()) {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Unlike executeZipCommand this shows no progress itself; the zip button calls showProgress
     * before the copy, and that dialog stays up until the exit code arrives here.
     */
    @SuppressLint("CheckResult")
    private void executeSevenZipCommand(final String command) {

        Observable.create(new ObservableOnSubscribe<Integer>() {
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Integer executeResult = P7ZipApi.executeCommand(command);
                emitter.onNext(executeResult);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            public void accept(Integer result) {
                if (!isFinishing()) {
                    hideProgress();
                }
                showResultMessage(result);
            }
        });
    }


    /**
     * Clears the keep-screen-on flag set by the compress methods, then turns the 7-Zip exit code
     * into a dialog: 0 is success, 1, 2, 7, 8 and 255 each get their own message, and any other
     * code shows nothing.
     */
    private void showResultMessage(Integer result) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AlertDialog.Builder ad;
        Intent intent01 = new Intent(this, Extract_activity.class);
        switch (result.intValue()) {
            case 0:




                // The staged copies in tempDir are removed, folders with their contents, so the
                // next zip packs only its own selection.
                String children[] = tempDir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        deleteRecursively(new File(tempDir, children[i]));
                    }
                }

                ad = new AlertDialog.Builder(this);
                ad.setMessage(getString(R.string.filecompress));
                ad.setCancelable(true);


                ad.setPositiveButton(

                        getString(R.string.open_folder),

                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // With ads on, a loaded interstitial is shown first and
                                // Compress_activity starts when it closes; if none is loaded, that
                                // screen opens straight away.
                                if (preferences.getBoolean("ads", true)) {
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        startActivity(new Intent(All_in_one_activity.this, Compress_activity.class));
                                        finish();
                                        dialog.dismiss();
                                    }

                                    // The listener is attached even when the ad was not shown, and
                                    // onAdClosed is what starts Compress_activity after the ad.
                                    interstitialAd.setAdListener(new AdListener() {
                                        public void onAdClosed() {
                                            startActivity(new Intent(All_in_one_activity.this, Compress_activity.class));
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                } else {
                                    startActivity(new Intent(All_in_one_activity.this, Compress_activity.class));
                                    finish();
                                }


                            }
                        });

                ad.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();


                            }
                        });

                AlertDialog b = ad.create();
                // The dialog is shown only while the activity is alive, since this runs from an
                // asynchronous result.
                if (!isFinishing()) {
                    b.show();
                }
                return;

            case 1:
                // Each error case checks isFinishing before building its dialog, so a result that
                // arrives after the activity has finished shows nothing.
                if (!isFinishing()) {
                    ad = new AlertDialog.Builder(All_in_one_activity.this)
                            .setMessage(getString(R.string.msg_ret_warning))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    ad.create().show();
                    return;
                }
                return;
            case 2:
                if (!isFinishing()) {
                    ad = new AlertDialog.Builder(All_in_one_activity.this)
                            .setMessage(getString(R.string.message_ret_faults))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    ad.create().show();
                    return;
                }
                return;
            case 7:
                if (!isFinishing()) {
                    ad = new AlertDialog.Builder(All_in_one_activity.this)
                            .setMessage(getString(R.string.message_ret_commnds))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    ad.create().show();
                    return;
                }
                return;
            case 8:
                if (!isFinishing()) {
                    ad = new AlertDialog.Builder(All_in_one_activity.this)
                            .setMessage(getString(R.string.msg_ret_memmory))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    ad.create().show();
                    return;
                }
                return;
            case 255:
                if (!isFinishing()) {
                    ad = new AlertDialog.Builder(All_in_one_activity.this)
                            .setMessage(getString(R.string.mesag_ret_user_stop_this))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    ad.create().show();
                    return;
                }
                return;
            default:
                return;
        }
    }


    /**
     * Output path is compressLocation, "/", archiveName, ".", archiveType; for example
     * compressLocation ".../Extractor/Compressed", name "x" and type "7z" give
     * ".../Extractor/Compressed/x.7z". The screen is kept on until showResultMessage clears the
     * flag.
     */
    public void compressFolder(String inputLocation, String archiveType, String compressLocation, String archiveName) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        operationState = 1;
        String command = CommandBuilder.buildCompressCommand(inputLocation, compressLocation + "/" + archiveName + "." + archiveType, archiveType);
        executeSevenZipCommand(command);
    }

    /**
     * The archive takes the item's full name plus ".7z", so "report.pdf" becomes "report.pdf.7z"
     * in compressedDir; executeZipCommand shows the progress dialog.
     */
    public void compressItem(FileItem item) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        operationState = 1;
        String command = CommandBuilder.buildCompressCommand(item.getPath(), compressedDir + "/" + item.getName() + ".7z", "7z");
        executeZipCommand(command);
    }

    /**
     * After a filter, the first back reloads the unfiltered list, and a second back leaves the
     * activity. Because fileCategory is static, its value carries over to any later instance.
     */
    public void onBackPressed() {
        if (fileCategory == 3) {
            super.onBackPressed();
        } else {
            fileCategory = 3;
            new FileLoadTask().execute(new String[0]);
        }
    }

    /**
     * The close icon opens the file the user tapped; the button stores "installed" as true, which
     * stops onClick from showing this dialog again, and then opens a store page.
     */
    public void showAdDialog(String path) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_ad);
        ImageView cros = (ImageView) dialog.findViewById(R.id.cros);
        cros.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // On API 24 and later the StrictMode check is switched off through reflection, so
                // handing out the file Uri from Uri.fromFile does not throw; any failure is only
                // printed.
                if (VERSION.SDK_INT >= VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]);
                        m.invoke(null, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                File file = new File(path);
                FileOpener.openFile(All_in_one_activity.this, file);
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.btn_dialog)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                preferences = getSharedPreferences("preferance", MODE_PRIVATE);
                preferences.edit().putBoolean("installed", true).apply();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.free.document.reading.docs.pdf.viewer")));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onClick(View view) {
        // The cast assumes every clicked view carries its FileItem as tag; a view without one
        // fails here before the switch.
        final FileItem item = (FileItem) view.getTag();
        final String path = item.getPath();

        switch (view.getId()) {

            case R.id.item:


                preferences = getSharedPreferences("preferance", MODE_PRIVATE);
                int count = preferences.getInt("addialog", 0);

                if (!preferences.getBoolean("installed", false)) {
                    // The counter rises on every tap until "installed" is set, so counts 0, 5, 10
                    // show the ad dialog and the others open the file; for example taps at counts
                    // 0 to 5 give ad, open, open, open, open, ad.
                    if (count % 5 == 0) {

                        preferences.edit().putInt("addialog", (count + 1)).apply();
                        showAdDialog(path);
                    } else {
                        if (VERSION.SDK_INT >= VERSION_CODES.N) {
                            try {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]);
                                m.invoke(null, new Object[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        File file = new File(path);
                        FileOpener.openFile(this, file);
                        count++;
                        preferences.edit().putInt("addialog", count).apply();
                    }
                } else {
                    if (VERSION.SDK_INT >= VERSION_CODES.N) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]);
                            m.invoke(null, new Object[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    File file = new File(path);
                    FileOpener.openFile(this, file);
                }

                break;


            // The row's menu opens a dialog with four actions, each acting on the tapped item and
            // closing the dialog.
            case R.id.menu:
                final Dialog dialog1 = new Dialog(this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog1.setContentView(R.layout.dialog_compress);

                RelativeLayout open1 = (RelativeLayout) dialog1.findViewById(R.id.open1);
                RelativeLayout compress1 = (RelativeLayout) dialog1.findViewById(R.id.compress1);
                RelativeLayout share1 = (RelativeLayout) dialog1.findViewById(R.id.share1);
                RelativeLayout delete1 = (RelativeLayout) dialog1.findViewById(R.id.delete1);

                open1.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        if (VERSION.SDK_INT >= VERSION_CODES.N) {
                            try {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]);
                                m.invoke(null, new Object[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        File file = new File(item.getPath());
                        FileOpener.openFile(All_in_one_activity.this, file);
                        dialog1.cancel();
                    }
                });

                compress1.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        compressItem(item);
                        dialog1.cancel();
                    }
                });

                share1.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        if (VERSION.SDK_INT >= VERSION_CODES.N) {
                            try {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]);
                                m.invoke(null, new Object[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The share sends a file Uri with a wildcard type, and if no chooser can
                        // start, the error is ignored.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("*/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.getPath())));
                        try {
                            startActivity(Intent.createChooser(share, "Share ZIP File"));
                        } catch (Exception e) {
                        }
                        dialog1.cancel();
                    }
                });

                delete1.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        // The action dialog closes before the delete confirmation appears.
                        dialog1.cancel();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(All_in_one_activity.this);
                        dialog.setMessage(getString(R.string.deletesure));
                        dialog.setCancelable(true);
                        dialog.setPositiveButton(
                                getString(R.string.delete),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // As with the bulk delete, the rescan starts without
                                        // waiting for the background delete.
                                        deleteItem(item);
                                        (new FileLoadTask()).execute(new String[0]);

                                        dialog.dismiss();
                                    }
                                });

                        dialog.setNegativeButton(getString(R.string.no),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();


                                    }
                                });

                        AlertDialog b = dialog.create();
                        b.show();
                    }
                });

                dialog1.show();

                break;
        }
    }

    /**
     * Static and stateless, so it can be called with any Context.
     */
    public static class FileOpener {

        // Picks a MIME type from the file name and opens it with an external app.
        public static void openFile(Context context, File file) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String name = file.getName();
            String type;
            // Checks run in order and the first match wins, so a ".docx" name is caught by the
            // ".doc" test. Only the file's name is searched, so "/x.pdf.bak/notes.txt" gets
            // "text/plain".
            if (name.contains(".doc") || name.contains(".docx")) {
                type = "application/msword";
            } else if (name.contains(".pdf")) {
                type = "application/pdf";
            } else if (name.contains(".ppt") || name.contains(".pptx")) {
                type = "application/vnd.ms-powerpoint";
            } else if (name.contains(".xls") || name.contains(".xlsx")) {
                type = "application/vnd.ms-excel";
            } else if (name.contains(".zip") || name.contains(".rar")) {
                type = "application/x-wav";
            } else if (name.contains(".rtf")) {
                type = "application/rtf";
            } else if (name.contains(".wav") || name.contains(".mp3")) {
                type = "audio/*";
            } else if (name.contains(".gif")) {
                type = "image/gif";
            } else if (name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png")) {
                type = "image/*";
            } else if (name.contains(".txt")) {
                type = "text/plain";
            } else if (name.contains(".3gp") || name.contains(".mpg") || name.contains(".mpeg")
                    || name.contains(".mpe") || name.contains(".mp4") || name.contains(".avi")) {
                type = "video/*";
            } else {
                type = "*/*";
            }
            intent.setDataAndType(uri, type);
            // A new task is needed when the context is not an Activity, and starting one from an
            // Activity does no harm.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "No default Application found!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
