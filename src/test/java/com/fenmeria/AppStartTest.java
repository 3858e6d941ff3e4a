/*
 * Gets the launcher class from the package manager's launch intent, builds it with Robolectric
 * through setup, and dumps its visible view tree to standard output. The assertions then check
 * that the login screen is shown, that the Application registered itself and its component in
 * AppData, and the state of a fresh install. print walks the tree depth first and skips any view
 * that is not visible, together with all its children.
 */
package com.fenmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does (the Application, then the launcher activity from the package
 * manager's launch intent) and prints what the screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        // The cast requires Robolectric to create the manifest's MainApplication as the
        // application.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible; the
        // controller is closed when the test ends.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup()) {
            Activity activity = controller.get();
            System.out.println("Started " + activity.getClass().getName() + "; the screen shows:");
            print(activity.getWindow().getDecorView(), activity.getResources(), "  ");

            assertEquals(LoginActivity.class, activity.getClass());
            // Checks that the Application's start-up stored this same instance in AppData.
            assertSame(app, AppData.mainApplication);
            assertNotNull(app.component);
            assertNotNull(AppData.dbHelper);
            assertEquals("Login", ((TextView) activity.findViewById(R.id.btnLogin)).getText().toString());
            // A new install has its ADMIN and SERVICE users, without a password: the first is shown, no password row.
            assertEquals("Admin", ((TextView) activity.findViewById(R.id.txtUserName)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.llPassword1).getVisibility());
        }
    }

    private static void print(View view, Resources res, String indent) {
        // Views that are INVISIBLE or GONE are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, such as generated ones, throw here and are printed
                // as raw numbers instead.
                line.append(" #").append(res.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A printed line looks like `  Button #btnLogin "Login"`, with hint="…" added when the
            // text view has a hint.
            line.append(" \"").append(text.getText()).append('"');
            if (text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces of indent, so nesting shows in the output.
                print(group.getChildAt(i), res, indent + "  ");
            }
        }
    }
}
