/*
 * Inflates activity_main and gives each of three buttons a click listener that starts
 * All_in_one_activity with an int extra "type".
 */
package com.file.compress.extract.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.free.files.compressor.unarchiver.phone.R;

/**
 * The launcher: each button opens All_in_one_activity with its listing's "type".
 */
public class Main_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // buttons and types are parallel arrays: the button at index i sends types[i], so both
        // must keep the same length and order. FeaturesTest checks this exact pairing.
        int[] buttons = {R.id.images, R.id.media, R.id.documents};
        int[] types = {5, 6, 20};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local on each pass, so each anonymous listener captures its own
            // value; the loop index itself cannot be used inside it.
            final int type = types[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startActivity(new Intent(Main_activity.this, All_in_one_activity.class).putExtra("type", type));
                }
            });
        }
    }
}
