package com.fenmeria.activity.general;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.reposwaiter.R;

/** The help screen opened from the menu's help item; titled with the help page string. */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_page);
    }
}
