package com.fenmeria.cloud;

import androidx.appcompat.app.AppCompatActivity;

/** The account profile (cloud account) screen; bare until its own issue. */
public class AccountProfileActivity extends AppCompatActivity {
}
