package com.fenmeria.activity.market;

import androidx.appcompat.app.AppCompatActivity;

/** The market of paid services; bare until its own issue. */
public class ServiceMarketActivity extends AppCompatActivity {
}
