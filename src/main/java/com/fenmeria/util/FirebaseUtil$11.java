/*
 * Runs one of four background jobs chosen by $r8$classId, casting its three stored values to what
 * that job needs. Job 0 reloads debts through FirebaseUtil.getDebtWithEmail and attaches a
 * FirebaseUtil$2 listener to the subscriber's Products node. Job 1 waits a second and does the
 * same for a PaymentFragment, with a PaymentFragment$1$1 listener. Job 2 and any other id build a
 * problem-report mail intent with ReportProblemService, then send the owning screen's handler
 * message 1.
 */
package com.fenmeria.util;

import android.content.Context;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.activity.market.PaymentFragment;
import com.fenmeria.activity.market.PaymentFragment$1$1;
import com.fenmeria.cloud.CreateAccountActivity;
import com.fenmeria.cloud.LoginRemoteUser;
import com.fenmeria.model.AppData;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.ReportProblemService;
import com.fenmeria.services.SettingsService;

import java.util.Objects;

public final class FirebaseUtil$11 extends Thread {
   public final Context val$context;
   /**
    * Holds a PaymentServiceImpl for jobs 0 and 1 and a View for the problem-report jobs.
    */
   public final Object val$paymentService;
   public final int $r8$classId;
   /**
    * Holds a SettingsService for job 0, a PaymentFragment for job 1 and the report text for the
    * problem-report jobs.
    */
   public final Object val$settingsService;

   /**
    * run casts the three values by classId without checks, so arguments of the wrong type for the
    * chosen job throw ClassCastException when the thread runs.
    */
   public FirebaseUtil$11(Context context, Object paymentService, Object settingsService, int classId) {
      this.$r8$classId = classId;
      this.val$context = context;
      this.val$paymentService = paymentService;
      this.val$settingsService = settingsService;
   }

   public void run() {
      // 0: refresh after a payment, 1: delayed refresh of a PaymentFragment,
      // 2: problem report from CreateAccountActivity, other: problem report from LoginRemoteUser
      switch (this.$r8$classId) {
         case 0: {
            Context context = this.val$context;
            PaymentServiceImpl paymentService = (PaymentServiceImpl)this.val$paymentService;
            SettingsService settingsService = (SettingsService)this.val$settingsService;
            // Debts are reloaded first; this deletes the local debt rows and registers the Debt
            // listener before the Products listener below.
            FirebaseUtil.getDebtWithEmail(context, paymentService, settingsService);
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            // With no signed-in user this throws outside the try, ending the thread without
            // registering the Products listener.
            Objects.requireNonNull(currentUser);
            String email = currentUser.getEmail().replace(".", "");
            FirebaseDatabase database = FirebaseDatabase.getInstance();

            try {
               DatabaseReference reference = database.getReference("Subscribers/" + email + "/" + SecurityUtil.getAndroidId(context) + "/" + "Products");
               reference.addValueEventListener(new FirebaseUtil$2(this, 1));
               return;
            } catch (Throwable e) {
               e.printStackTrace();
               return;
            }
         }
         case 1: {
            try {
               // An interruption is only printed; the refresh still runs after it.
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            PaymentFragment fragment = (PaymentFragment)this.val$settingsService;
            // The fragment supplies the context and settings for the debt reload, while
            // val$context only supplies the android id for the Products path.
            FirebaseUtil.getDebtWithEmail(fragment.getContext(), (PaymentServiceImpl)this.val$paymentService, fragment.settingsService);
            FirebaseUser currentUser = fragment.auth.getCurrentUser();
            Objects.requireNonNull(currentUser);
            String email = currentUser.getEmail().replace(".", "");
            FirebaseDatabase database = FirebaseDatabase.getInstance();

            try {
               DatabaseReference reference = database.getReference("Subscribers/" + email + "/" + SecurityUtil.getAndroidId(this.val$context) + "/" + "Products");
               reference.addValueEventListener(new PaymentFragment$1$1(this, 2));
               return;
            } catch (Throwable e) {
               e.printStackTrace();
               return;
            }
         }
         case 2: {
            ReportProblemService service = new ReportProblemService();
            String dbName = AppData.dbName;
            CreateAccountActivity activity = (CreateAccountActivity)this.val$context;
            // The database file path for AppData.dbName is recorded in AppData before the report
            // is built.
            AppData.databasePath = activity.getDatabasePath(dbName);

            try {
                // A ReposException is printed and mailIntent keeps its earlier value.
                activity.mailIntent = service.reportProblem((View)this.val$paymentService, (String)this.val$settingsService);
            } catch (ReposException e) {
                e.printStackTrace();
            }

            // Message 1 is sent even when building the report failed.
            activity.handler.sendEmptyMessage(1);
            return;
         }
         default: {
            ReportProblemService service = new ReportProblemService();
            String dbName = AppData.dbName;
            LoginRemoteUser user = (LoginRemoteUser)this.val$context;
            AppData.databasePath = user.getDatabasePath(dbName);

             try {
                 user.mailIntent = service.reportProblem((View)this.val$paymentService, (String)this.val$settingsService);
             } catch (ReposException e) {
                 e.printStackTrace();
             }

             user.handler.sendEmptyMessage(1);
             return;
         }
      }
   }

   /**
    * Fixes classId at 1 and stores the fragment and payment service in the slots job 1 reads them
    * from.
    */
   public FirebaseUtil$11(PaymentFragment fragment, PaymentServiceImpl paymentService, Context context) {
      this.$r8$classId = 1;
      this.val$settingsService = fragment;
      this.val$paymentService = paymentService;
      this.val$context = context;
   }
}
