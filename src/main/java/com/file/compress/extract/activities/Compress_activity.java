/*
 * Builds its screen in code, with no layout file: a RecyclerView becomes the whole content view.
 * Every entry of Extractor/Compressed under external storage is then turned into a FileItem by
 * FileItemFactory and handed to a FileAdapter. Entries include folders as well as archives.
 */
package com.file.compress.extract.activities;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.compress.extract.adapter.FileAdapter;
import com.file.compress.extract.helpers.FileItemFactory;
import com.file.compress.extract.model.FileItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the archives in Extractor/Compressed.
 */
public class Compress_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As the content view's only child, this list is what FeaturesTest.list reaches as child 0
        // of android.R.id.content.
        RecyclerView fileList = new RecyclerView(this);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        setContentView(fileList);

        ArrayList<FileItem> archives = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, so the screen then shows
        // an empty list instead of failing.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Extractor/Compressed").listFiles();
        if (files != null) {
            for (File file : files) {
                archives.add(FileItemFactory.fromPath(file.getPath()));
            }
        }
        FileAdapter fileAdapter = new FileAdapter(this, null);
        fileList.setAdapter(fileAdapter);
        fileAdapter.setItems(archives);
    }
}
