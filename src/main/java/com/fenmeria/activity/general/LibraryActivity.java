package com.fenmeria.activity.general;

import androidx.appcompat.app.AppCompatActivity;

/** The open-source libraries screen; bare until its own issue. */
public class LibraryActivity extends AppCompatActivity {
}
