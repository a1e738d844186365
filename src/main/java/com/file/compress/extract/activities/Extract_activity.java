/*
 * An activity with no members of its own; it behaves exactly as AppCompatActivity.
 */
package com.file.compress.extract.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Extract_activity extends AppCompatActivity {
}
