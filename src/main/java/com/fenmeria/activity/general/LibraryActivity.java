package com.fenmeria.activity.general;

import androidx.appcompat.app.AppCompatActivity;

/** The open-source libraries screen (bare: no first-commit line names what it lists). */
public class LibraryActivity extends AppCompatActivity {
}
