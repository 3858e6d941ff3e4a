/*
 * Drives the cashier's report-a-problem flow through Robolectric and checks what comes out of it.
 * sendReport logs in as a cashier, stores a master mail setting, builds the settings activity from
 * the intent the cashier screen started, fills the report dialog, ticks consent, sets a fresh
 * ANDROID_ID and confirms. It then polls the main looper until a chooser is started and unpacks
 * the zip that the chooser's mail intent carries. The upload test also installs
 * WorkKeepingJobScheduler as a shadow so that the queued upload work can be read back, runs
 * UploadService's handler on it by reflection, and compares the stored bytes with the zip's
 * length.
 */
package com.fenmeria.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenmeria.activity.usermanagement.UserManagementSettings;
import com.fenmeria.model.AppData;
import com.fenmeria.s3.UploadService;
import com.fenmeria.services.ServicesTestSupport;
import com.google.firebase.storage.FirebaseStorage;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Report a problem from the cashier's settings screen: consent, then the zipped report goes to the mail chooser. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {

    /** Keeps the work that JobIntentService.enqueueWork hands the job scheduler, which Robolectric's own shadow drops. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static so that the test can read it after the shadow instance is gone; the shadow only
         * adds to it and never clears it, so the test that reads it clears it first.
         */
        static final List<JobWorkItem> work = new ArrayList<>();

        /**
         * Applied only from API 26, the level that has enqueue(JobInfo, JobWorkItem); the item is
         * recorded before delegating, so the caller still gets the superclass's return value.
         */
        @Implementation(minSdk = 26)
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            return super.enqueue(job, item);
        }
    }

    @Test
    public void theReportZipHoldsTheDatabaseAndTheAppsLogAndGoesToTheMailChooser() throws Exception {
        // Runs with Robolectric's default job scheduler shadow; every check lives in sendReport.
        sendReport("The printer stops");
    }

    /** A problem report of an account with a master mail is also uploaded to the log storage. */
    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void aProblemReportIsUploadedToTheLogStorage() throws Exception {
        // The recorded work and the storage are both reset, so the single queued item and the
        // stored bytes can only come from this run.
        WorkKeepingJobScheduler.work.clear();
        FirebaseStorage.resetForTests();
        File zip = sendReport("Problem: the printer stops");

        // Exactly one item means that one report queued one upload.
        assertEquals(1, WorkKeepingJobScheduler.work.size());
        Intent work = WorkKeepingJobScheduler.work.get(0).getIntent();
        assertEquals(UploadService.class.getName(), work.getComponent().getClassName());
        String path = work.getStringExtra("S3Path");
        // Only the prefix is fixed, so whatever follows it in the path may vary from report to
        // report.
        assertTrue(path, path.startsWith("logs/boss/android/waiter/"));
        // The job scheduler runs the queued work in the service.
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // onHandleWork is not public, so reflection calls it directly with the captured intent;
        // this stands in for the scheduler running the job.
        Method onHandleWork = UploadService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
        // Long.MAX_VALUE is passed as the size limit so that no stored length is refused;
        // getResult reads the task's result directly, without waiting on it.
        byte[] stored = FirebaseStorage.getInstance().getReference().child(path).getBytes(Long.MAX_VALUE).getResult();
        // A matching length ties the uploaded object to the zip file that was handed to the mail
        // chooser.
        assertEquals(zip.length(), stored.length);
    }

    /** Reports text from the cashier's settings screen and returns the zip handed to the mail chooser. */
    private File sendReport(String text) throws Exception {
        // The settings drawer item starts an activity rather than showing a fragment, so its
        // intent is read next.
        Activity cashier = ServicesTestSupport.loginAsCashierAndOpen(R.id.menu_usersettings);
        // Stored before the settings activity is built, so the report flow sees an account with a
        // master mail.
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", "boss@example.com");
        // The started intent is replayed so that the real settings activity is built with the same
        // extras.
        Intent next = shadowOf(cashier).getNextStartedActivity();
        UserManagementSettings settings = Robolectric.buildActivity(UserManagementSettings.class, next).setup().get();

        shadowOf(settings).clickMenuItem(R.id.main_menu_action_item_report_bug);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txterror)).setText(text);
        CheckBox consent = dialog.findViewById(R.id.cbxkvkk);
        // Before consent the confirm button is disabled; ticking the box enables it and saves the
        // acceptance as the string "true".
        assertFalse(dialog.findViewById(R.id.confirm_button).isEnabled());
        consent.setChecked(true);
        assertEquals("true", AppData.mainApplication.component.getSettingsService().getValue("IS_KVKK_ACCEPTED"));
        // The report's software info, which the app logs, names the device: this run's line in the log.
        String deviceId = "device-" + System.nanoTime();
        // A nanoTime-based id is unique to this run, so finding it in the log proves that the log
        // entry came from this report and not from an earlier one in the same log.
        android.provider.Settings.Secure.putString(settings.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, deviceId);
        dialog.findViewById(R.id.confirm_button).performClick();

        Intent chooser = null;
        // The chooser appears only after the report work finishes, so the loop sleeps 50 ms and
        // drains the main looper, at most 200 times (about 10 seconds); if none appears, chooser
        // stays null and the next assertion fails.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(settings).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, whose stream extra is the zip's content URI.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> entries = new ArrayList<>();
        String log = "";
        assertEquals("com.reposwaiter.provider", zip.getAuthority());
        // The URI's path starts with "/app_files", which is cut off and the rest resolved under
        // the app's files directory; for example "/app_files/r.zip" maps to
        // "/data/data/com.reposwaiter/files/r.zip".
        File file = new File("/data/data/com.reposwaiter/files", zip.getPath().substring("/app_files".length()));
        try (InputStream in = new FileInputStream(file); ZipInputStream z = new ZipInputStream(in)) {
            // Every entry name is kept, and the text of an entry ending in ".log" is read; if
            // there are several, the last one wins.
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                entries.add(e.getName());
                if (e.getName().endsWith(".log")) log = new String(z.readAllBytes());
            }
        }
        // The entry list is the failure message, so a missing database file shows what the zip did
        // hold.
        assertTrue(entries.toString(), entries.stream().anyMatch(n -> n.endsWith(".db")));
        assertTrue(entries.toString(), log.contains("DEVICE ID: " + deviceId));
        return file;
    }
}
