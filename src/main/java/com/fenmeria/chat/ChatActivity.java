/*
 * Builds the chat screen only for a signed-in Firebase user, then wires up two ways of sending and
 * one listener on that user's message path. Text goes straight into a newly pushed child. A
 * picture goes through the document picker to sendImage and then UploadFileTask. The value
 * listener rebuilds the whole message list on each change and tells the adapter, and onDestroy
 * detaches it so the finished activity gets no further updates.
 */
package com.fenmeria.chat;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.cloud.repositories.UploadFileTask;
import com.fenmeria.cloud.services.ChatDataService;
import com.fenmeria.model.AppData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The support chat of the signed-in account: the messages under <app>/<uid> of the Realtime
 * Database, a text box (filled from the report's "sorunOneriMsg") and a picture sent through
 * Storage. Messages of the other side are marked read once shown.
 */
public class ChatActivity extends AppCompatActivity {
    private final List<FriendlyMessage> messages = new ArrayList<>();
    private FriendlyMessageAdapter adapter;
    private DatabaseReference messagesRef;
    private FirebaseUser user;
    private ValueEventListener messagesListener;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started. The picker's result is passed to sendImage, and it is null when the
     * pick is cancelled.
     */
    private final ActivityResultLauncher<Object> openDocument =
            registerForActivityResult(new MyOpenDocumentContract(0), uri -> sendImage((Uri) uri));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        user = FirebaseAuth.getInstance().getCurrentUser();
        // Finishing here leaves messagesRef and messagesListener null, which is why onDestroy
        // checks them.
        if (user == null) {
            Toast.makeText(this, R.string.chatSignedOut, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        RecyclerView recycler = findViewById(R.id.messageRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end makes the list start at the newest messages.
        manager.setStackFromEnd(true);
        adapter = new FriendlyMessageAdapter(messages, getSupportFragmentManager());
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new MyScrollToBottomObserver(recycler, adapter, manager));

        EditText messageEditText = findViewById(R.id.messageEditText);
        String text = getIntent().getStringExtra("sorunOneriMsg");
        messageEditText.setText(text == null ? "" : text);
        Button sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(v -> {
            String message = messageEditText.getText().toString().trim();
            // Text that is empty after trimming sends nothing. messagesRef is assigned further
            // down, but this code runs only on a click, after onCreate has set it. push() creates
            // the key that the message also stores as its own id.
            if (!message.isEmpty()) {
                DatabaseReference ref = messagesRef.push();
                ref.setValue(new FriendlyMessage(ref.getKey(), AppData.masterMail, message, user.getDisplayName(),
                        user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString(), null, user.getEmail(),
                        System.currentTimeMillis(), null, false, false));
                messageEditText.setText("");
            }
        });
        findViewById(R.id.addMessageImageView).setOnClickListener(v -> openDocument.launch(new String[]{"image/*"}));

        messagesRef = FirebaseDatabase.getInstance().getReference().child(ChatDataService.getPathChild() + "/" + user.getUid());
        messagesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each callback carries the whole path, so the list is rebuilt every time. Growth
                // from 10 to 12 messages is reported as two items inserted at position 10; any
                // other change is reported as a full refresh.
                int shown = messages.size();
                messages.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    FriendlyMessage message = child.getValue(FriendlyMessage.class);
                    messages.add(message);
                    // Unread messages from the other side, recognised by a mail that differs from
                    // the user's email, are collected in AppData.notReadMessageList, and a
                    // non-empty list triggers markAsRead for this user.
                    if (!message.isRead() && !user.getEmail().equals(message.getMail())) {
                        AppData.notReadMessageList.add(message);
                    }
                }
                if (messages.size() > shown) {
                    adapter.notifyItemRangeInserted(shown, messages.size() - shown);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (!AppData.notReadMessageList.isEmpty()) {
                    new ChatDataService().markAsRead(user.getUid());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        messagesRef.addValueEventListener(messagesListener);
    }

    @Override
    protected void onDestroy() {
        if (messagesRef != null && messagesListener != null) {
            messagesRef.removeEventListener(messagesListener);
        }
        super.onDestroy();
    }

    /** Stores the picked picture and then its message (UploadFileTask); a cancelled pick sends nothing. */
    private void sendImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // push().getKey() only reserves a key. That key names the Storage folder uid/key/file and
        // is handed to UploadFileTask together with the chat path.
        String key = messagesRef.push().getKey();
        new UploadFileTask(FirebaseStorage.getInstance().getReference().child(user.getUid() + "/" + key + "/" + uri.getLastPathSegment()),
                uri, System.currentTimeMillis(), ChatDataService.getPathChild(), new CloudDataOperationRepository(), key).run();
    }
}
