/*
 * Reads and writes the signed-in subscriber's data in Firebase Realtime Database and keeps local
 * payment and debt storage in step with it. Subscriber data lives under Subscribers/<email without
 * dots>/<android id>/, with Debt and Products children. The debt helpers write there directly,
 * while the get methods, checkFirebasePayment and updatePaymentActivation register value listeners
 * (FirebaseUtil$1, $2, $6, $10) that do the syncing whenever data arrives. Package and currency
 * lists come from top-level nodes. notifyObservers tells each registered PaymentFragment to
 * refresh, and most methods do nothing when no user is signed in.
 */
package com.fenmeria.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.activity.market.PaymentFragment;
import com.fenmeria.adminObservers.PaymentRefreshObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseUtil<T> extends Activity {

    /**
     * Set only by the Context constructor; updatePaymentActivation uses it to look up the android
     * id for the Products path.
     */
    public Context context;

    public static final Logger log = LoggerFactory.getLogger(FirebaseUtil.class);

    /**
     * Both constructors read AppData.mainApplication.component, so the application object must be
     * set first.
     */
    public FirebaseUtil(){
        AppComponent daggerAppComponent = AppData.mainApplication.component;
        daggerAppComponent.getPlayStoreHistoryService();
    }

    public FirebaseUtil(Context context){
        this.context = context;
        AppComponent daggerAppComponent = AppData.mainApplication.component;
        daggerAppComponent.getPlayStoreHistoryService();
    }

    /**
     * Writes the model under Debt/<id>, replacing any debt already stored with that id; without a
     * signed-in user nothing is written.
     */
    public static void addDebtWithEmail(DebtModel debtModel, Context context) {
        FirebaseDatabase database = null;
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            assert firebaseUser != null;
            String email = firebaseUser.getEmail();
            assert email !=null;
            // Dots are removed because Firebase Realtime Database keys cannot contain '.'; the
            // result names the subscriber node.
            email=email.replace(".","");
            try {
                database = FirebaseDatabase.getInstance();
                String androidId = SecurityUtil.getAndroidId(context);
                DatabaseReference databaseReference = database.getReference("Subscribers/"+email+"/"+androidId+"/"+"Debt"+"/");
                DatabaseReference databaseReference2 = database.getReference("Subscribers/"+email+"/"+androidId+"/"+"Debt"+"/"+debtModel.getId());
                // setValue replaces the whole node at that path with the serialized model.
                databaseReference2.setValue(debtModel);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * The caller's model itself is changed to state 1 and amount 0 before upload, so it reflects
     * the settlement too.
     */
    public static void updateDebtWithEmail(DebtModel debtModel, Context context) {
        try {
            FirebaseDatabase database = null;
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            if (firebaseAuth.getCurrentUser() != null) {
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                assert firebaseUser != null;
                String email = firebaseUser.getEmail();
                assert email !=null;
                email=email.replace(".","");
                try {
                    database = FirebaseDatabase.getInstance();
                    String id = String.valueOf(debtModel.getId());
                    String androidId = SecurityUtil.getAndroidId(context);
                    DatabaseReference databaseReference = database.getReference("Subscribers/"+email+"/"+androidId+"/"+"Debt"+"/"+id);
                    // Mark the debt as settled
                    debtModel.setState(1);
                    debtModel.setAmount(0);
                    databaseReference.setValue(debtModel);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clears the package list before registering the listener; unlike most methods here it needs
     * no signed-in user.
     */
    public static void getPackagesFromFirebase() {
        log.info("getPackagesFromFirebase Started");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = database.getReference("Packages/");
        AppData.paymentPackageList.clear();
        databaseReference.addValueEventListener(new FirebaseUtil$6(1));
    }

    /**
     * The currency listener is registered only when a user is signed in; errors are printed.
     */
    public static void getFirebaseCurrency() {
        log.info("getFirebaseCurrency Started");
        FirebaseDatabase database = null;
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            database = FirebaseDatabase.getInstance();
            try {
                DatabaseReference databaseReference = database.getReference("Currency" + "/");
                databaseReference.addValueEventListener(new FirebaseUtil$6(0));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Registers a listener on the subscriber's Products node carrying the payment to activate,
     * using the context field for the android id.
     */
    public final void updatePaymentActivation(FirebaseModelPayment item) {

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            assert firebaseUser != null;
            String email = firebaseUser.getEmail();
            assert email != null;
            email = email.replace(".", "");
            try {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference databaseReference = database.getReference("Subscribers/" + email + "/" + SecurityUtil.getAndroidId(context) + "/" + "Products");
                databaseReference.addValueEventListener(new FirebaseUtil$2(item, 0));

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * A new list is made per call and handed to the payment listener, which appends every payment
     * it parses; it is not returned.
     */
    public static void getFirebasePayments(Context context, PaymentServiceImpl paymentService, SettingsService settingsService) {
        List<FirebaseModelPayment> firebaseModelPayments = new ArrayList<>();

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            assert firebaseUser != null;
            String email = firebaseUser.getEmail();
            assert email != null;
            email = email.replace(".", "");
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            try {
                DatabaseReference databaseReference = database.getReference("Subscribers/" + email + "/" + SecurityUtil.getAndroidId(context) + "/" + "Products");
                databaseReference.addValueEventListener(new FirebaseUtil$1(firebaseModelPayments, paymentService, settingsService, 1));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Deletes every local debt row by id, then registers the Debt listener that rebuilds them from
     * Firebase. The local list is read before the sign-in check, but rows are deleted only when a
     * user is signed in.
     */
    public static void getDebtWithEmail(Context context, PaymentServiceImpl paymentService, SettingsService settingsService) {
        List<DebtModel> debts = paymentService.getDebtList();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            assert firebaseUser != null;
            String email = firebaseUser.getEmail();
            assert email != null;
            email = email.replace(".", "");
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Remove the local debts before they are reloaded from Firebase
            for (DebtModel debt : debts) {
                int id = debt.getId();
                SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
                try {
                    db.delete("DEBT", "ID = " + id, null);
                } catch (Throwable t) {
                    String errorMsg = Util.getErrorMsg(t);
                    PaymentDaoImpl.logger.recordException("deleteDebt db error.", errorMsg, t);
                    // A delete failure is logged and rethrown, so the caller gets the exception
                    // and no listener is registered.
                    throw t;
                }
            }
            try {
                String androidId = SecurityUtil.getAndroidId(context);
                DatabaseReference databaseReference = database.getReference("Subscribers/" + email + "/" + androidId + "/" + "Debt" + "/");
                databaseReference.addValueEventListener(new FirebaseUtil$1(context, paymentService, settingsService, 0));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public final void checkFirebasePayment(Context context, PaymentServiceImpl paymentService, SettingsService settingsService, FirebaseModelPayment item) {
        // Does nothing unless a trxCode setting exists and a payment model is given; the code is
        // also copied to AppData.trxCode.
        if (((SettingsServiceImpl) settingsService).getValue("trxCode") != null && item != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            final DatabaseReference databaseReference = database.getReference("Payment_Stack/");
            final String checkCode = ((SettingsServiceImpl) settingsService).getValue("trxCode");
            AppData.trxCode = checkCode;
            // A fresh counter per call, so the listener's end-of-list check starts from 0.
            final int[] tempSize = {0};
            databaseReference.addValueEventListener(new FirebaseUtil$10(this, tempSize, checkCode, context, item, paymentService, settingsService));
        }
    }

    /**
     * Every registered observer is cast to PaymentFragment; fragments whose isPaymentState is true
     * are skipped.
     */
    public static void notifyObservers(String type) {
        for (PaymentRefreshObserver observer : AppData.mPaymentRefreshObservers) {
            PaymentFragment fragment = (PaymentFragment) observer;
            if (!fragment.isPaymentState) {
                // After a successful payment the SMS limit is reset to 1000 and the count to 0,
                // both in AppData and in settings.
                if (type.equals("success")) {
                    AppData.SMS_LIMIT = 1000;
                    ((SettingsServiceImpl) fragment.settingsService).insertOrUpdate("CASH_REGISTER_SMS_LIMIT ", String.valueOf(1000));
                    AppData.smsCount = 0;
                    ((SettingsServiceImpl) fragment.settingsService).insertOrUpdate("CASH_REGISTER_SMS_COUNT ", String.valueOf(0));
                }
                // Each remaining fragment reloads from Firebase using the application context.
                fragment.RefreshFromFirebase(MainApplication.appContext, fragment.paymentService);
            }
        }
    }
}
