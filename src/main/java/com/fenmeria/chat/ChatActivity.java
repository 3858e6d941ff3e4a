package com.fenmeria.chat;

import androidx.appcompat.app.AppCompatActivity;

/** The support chat; bare until its own issue. */
public class ChatActivity extends AppCompatActivity {
}
