/*
 * Drives the support chat in one scenario on an in-process database. It signs in with a token,
 * seeds a support reply under the user's chat path, and opens the chat from the user-management
 * menu. The test then checks, in order, that the reply is listed and marked read, that a typed
 * text is sent, that a picked picture becomes an image message, and that tapping it shows the
 * picture. value reads one database path by registering a listener and idling the main looper.
 * After each step, the looper must be idled before the database or list reflects the change.
 */
package com.fenmeria.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.usermanagement.UserManagementSettings;
import com.fenmeria.cloud.services.ChatDataService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Signing out after each test keeps the user from carrying over into the next one.
     */
    @org.junit.After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void supportChatShowsMarksReadSendsTextAndPicture() throws Exception {
        FirebaseDatabase.resetForTests();
        String claims = "{\"email\":\"shop@example.com\",\"sub\":\"u1\",\"name\":\"Shop\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s", null));
        // The chat node is keyed by the signed-in user's id, u1 from the token's sub claim.
        String path = ChatDataService.getPathChild() + "/u1";
        com.google.firebase.database.DatabaseReference reply = FirebaseDatabase.getInstance().getReference().child(path).push();
        // The reply stores its own push key, which is the key whose read flag is checked after the
        // chat opens.
        reply.setValue(
                new FriendlyMessage(reply.getKey(), "", "How can we help?", "Support", null, null, "support@example.com", 1L, null, false, false));

        // The user-management screen's chat menu opens the chat.
        // A device has an ANDROID_ID (the device id is made from it).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device1");
        // The app starts at the login screen; the user-management screen is opened after it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        UserManagementSettings settings = Robolectric.buildActivity(UserManagementSettings.class).setup().get();
        // Robolectric records the started activity instead of launching it, so the chat is built
        // from the captured intent.
        shadowOf(settings).clickMenuItem(R.id.main_menu_action_chat);
        Intent chatIntent = shadowOf(settings).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        // Idling delivers the database callbacks that fill the list.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // Opening the chat must have set the read flag of the incoming reply in the database.
        assertEquals(Boolean.TRUE, value(path + "/" + reply.getKey() + "/read"));

        ((EditText) chat.findViewById(R.id.messageEditText)).setText("The printer stops");
        chat.findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Reading the chat node returns a map of all messages; the sent text is looked for in its
        // string form.
        assertTrue(((Map<?, ?>) value(path)).toString().contains("The printer stops"));

        // A picture picked from the documents is stored and sent as an image message.
        chat.findViewById(R.id.addMessageImageView).performClick();
        // Adding a picture must start a document picker for result; its result is fed back below
        // with a file Uri.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // A 1x1 PNG.
        Files.write(picture.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        // The picture adds a third message, after the reply and the text.
        assertEquals(3, list.getAdapter().getItemCount());
        FriendlyMessage image = ((FriendlyMessageAdapter) list.getAdapter()).getMessages().stream()
                .filter(m -> m.getImageUrl() != null).findFirst().get();
        // The image message carries the signed-in account's email from the token claims.
        assertEquals("shop@example.com", image.getMail());

        // Tapping the picture message shows the picture.
        int row = ((FriendlyMessageAdapter) list.getAdapter()).getMessages().indexOf(image);
        // A measure and layout pass makes the RecyclerView create its view holders; without it the
        // lookup by position finds none.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShowImageDialog shown = (ShowImageDialog) chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShowImageDialog).findFirst().get();
        // A non-null drawable means the dialog actually loaded the stored picture.
        assertNotNull(((android.widget.ImageView) shown.getView()).getDrawable());
    }

    private static Object value(String path) {
        // A one-element array holds the value because the anonymous listener cannot assign a local
        // variable.
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener fires while the looper idles and is never removed; if nothing was
        // delivered, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }
}
