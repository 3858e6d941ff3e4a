/*
 * Tests the account screens and the presence service with Robolectric. They cover creating the
 * master account after consent, address and Google sign-in, a device joining a master's account
 * when a role document exists for its mail, the cloud-upgrade screen's download and version
 * checks, and the presence service that login starts. Each test seeds the master's side by writing
 * Firestore documents under the account path given by CloudTestSupport, drives screens by clicks
 * and activity results, and calls settle() so queued main-thread work and Firestore callbacks
 * finish before anything is asserted. The join tests chain masterGivesTheWaiterRole,
 * signInAsRemoteUser, download and the login, and joinAndLogIn bundles that chain.
 */
package com.fenmeria.cloud;

import static com.fenmeria.cloud.CloudTestSupport.MASTER;
import static com.fenmeria.cloud.CloudTestSupport.account;
import static com.fenmeria.cloud.CloudTestSupport.read;
import static com.fenmeria.cloud.CloudTestSupport.settle;
import static com.fenmeria.login.LoginTestSupport.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.customermanagement.CustomerDetailActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.cloud.repositories.SyncCheck;
import com.fenmeria.cloud.services.GetCloudDataServiceForeground;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground;
import com.fenmeria.login.LoginTestSupport;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Constants.FireStoreCollections;
import com.fenmeria.model.Customer;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.SaleTax;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.model.UserLicense;
import com.fenmeria.model.User_Auth;
import com.fenmeria.quickorder.QuickOrderTestSupport;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.tableorders.TableOrdersTestSupport;
import com.fenmeria.util.DeviceUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.reposwaiter.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/** The cloud account, the remote-user sign-in, the cloud-upgrade screen and the presence service at login. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    /**
     * The application component's settings service, which the tests read after each flow to see
     * what the screens stored.
     */
    private SettingsService settings;
    private Application app;

    /**
     * Firestore is reset and any sign-in dropped before the login screen is launched, so documents
     * and users left by the previous test cannot change this test's outcome.
     */
    @Before
    public void setUp() {
        FirebaseFirestore.resetForTests();
        FirebaseAuth.getInstance().signOut();
        app = RuntimeEnvironment.getApplication();
        settings = AppData.mainApplication.component.getSettingsService();
        LoginTestSupport.launchLogin();
    }

    /**
     * Presence services started by a test are stopped so their periodic jobs cannot run on into
     * the next test.
     */
    @org.junit.After
    public void signOut() {
        CloudTestSupport.stopPresenceServices();
        FirebaseAuth.getInstance().signOut(); // the next test class starts with no one signed in
    }

    /** The Google account picker's answer: the account with its ID token (claims: mail, name). */
    public static Intent googleAccount(String mail) throws Exception {
        // The claims become the middle part of a three-part dotted token. Only that part is Base64
        // encoded, URL-safe with no padding or line breaks, and the first and last parts are short
        // fixed strings.
        String claims = "{\"email\":\"" + mail + "\",\"name\":\"Owner\",\"sub\":\"u1\"}";
        String token = "h." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
        // Long.MAX_VALUE / 2000 keeps the expiry far in the future, while leaving room to multiply
        // it by 1000 (giving Long.MAX_VALUE / 2) without overflowing a long.
        JSONObject json = new JSONObject().put("id", "u1").put("tokenId", token).put("email", mail).put("displayName", "Owner")
                .put("expirationTime", String.valueOf(Long.MAX_VALUE / 2000)).put("obfuscatedIdentifier", "u1").put("grantedScopes", new JSONArray());
        // The screen under test gets this intent as the picker's result and reads the signed-in
        // account from this extra.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(json.toString()));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the next start
     * or null. Calling this when the screen started nothing throws a NullPointerException.
     */
    private static String nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Path of the account's settings documents: the DB_TABLES document, then the SETTINGS
     * collection, then the document named by doc.
     */
    private static DocumentReference cloudSetting(FireStoreCollections doc) {
        return account(FireStoreCollections.DB_TABLES.getDescription()).collection(FireStoreCollections.SETTINGS.getDescription()).document(doc.getDescription());
    }

    @Test
    public void accountIsCreatedAfterConsentAddressAndGoogleSignIn() throws Exception {
        // The device is marked as on its first login before the account screen is built.
        settings.insertOrUpdate("isUserFirstLogin", "true");
        // Master flavours open this screen from the account profile (this waiter build opens LoginRemoteUser).
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // The consent box is still unchecked, so the click only raises the consent error dialog
        // and goes no further.
        screen.btnSignIn.performClick();
        assertEquals(app.getString(R.string.error_kvkk), latestDialogMessage());

        ((CheckBox) screen.findViewById(R.id.chkKvkk)).setChecked(true);
        // With consent given, the same button opens the address dialog instead.
        screen.btnSignIn.performClick();
        android.app.AlertDialog address = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        ((TextView) address.findViewById(R.id.txtAddress)).setText("Main St 1");
        ((TextView) address.findViewById(R.id.txtPhone)).setText("5551234");
        // Confirming the address makes the screen start the Google picker. The next line answers
        // that started activity with RESULT_OK and the master's account.
        address.findViewById(R.id.confirm_button).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, googleAccount(MASTER));
        // Lets the sign-in and Firestore callbacks finish before the stored settings are read.
        settle();

        assertEquals("REPOS", settings.getValue("BUSINESS_NAME"));
        assertEquals("Main St 1", settings.getValue("RESTAURANT_ADDRESS"));
        assertEquals(MASTER, settings.getValue("mastermail"));
        assertEquals(MASTER, settings.getValue("GOOGLE_ACCOUNT"));
        // The new account records cloud interface version 216 and starts the upload service, which
        // is the first service started after the flow.
        assertEquals("216", settings.getValue("cloudappversion"));
        assertEquals(SaveCloudDataServiceForeground.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The account profile's Connect opens the remote-user sign-in, where the user signs in with the Google account. */
    private static LoginRemoteUser signInAsRemoteUser(String mail) throws Exception {
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        profile.findViewById(R.id.btnConnect).performClick();
        // The Connect button must start LoginRemoteUser, and the screen is then built from that
        // same intent so it keeps the extras the profile put in it.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginRemoteUser.class.getName(), intent.getComponent().getClassName());
        LoginRemoteUser screen = Robolectric.buildActivity(LoginRemoteUser.class, intent).setup().get();
        screen.findViewById(R.id.btnSignIn).performClick();
        // The remote-user screen's sign-in click starts the picker, and the test answers it with
        // the given mail as if the user picked that account.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, googleAccount(mail));
        settle();
        return screen;
    }

    /** The master gave the Google account mail the waiter role (slot 3) of its account. */
    public static void masterGivesTheWaiterRole(String mail) {
        // The role is a document named "3" under VERSION, then CLOUD_USERS, then a collection
        // named by the joining mail. Its remoteMail field names the master whose account the mail
        // may join.
        FirebaseFirestore.getInstance().collection(FireStoreCollections.VERSION.getDescription()).document(FireStoreCollections.CLOUD_USERS.getDescription())
                .collection(mail).document("3").set(Collections.singletonMap("remoteMail", MASTER));
        // The published interface version is set to 216, so the cloud-upgrade checks that follow
        // the join see the same version this build stores.
        cloudSetting(FireStoreCollections.CLOUD_INTERFACE).set(Collections.singletonMap("interface_version", "216"));
    }

    @Test
    public void remoteUserJoinsTheMastersAccountWithGoogle() throws Exception {
        masterGivesTheWaiterRole("waiter@example.com");
        LoginRemoteUser screen = signInAsRemoteUser("waiter@example.com");

        // The device now stores the master's mail as the account but keeps its own Google mail,
        // and it moves on to the cloud-upgrade screen.
        assertEquals(MASTER, settings.getValue("mastermail"));
        assertEquals("waiter@example.com", settings.getValue("GOOGLE_ACCOUNT"));
        assertEquals(CloudUpgradeActivity.class.getName(), nextActivity(screen));
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        // A freshly built profile screen shows the master's mail and enables sign-out for the
        // joined device.
        assertEquals(MASTER, ((TextView) profile.findViewById(R.id.txtAccountMail)).getText().toString());
        assertTrue(profile.findViewById(R.id.btnSignOut).isEnabled());
    }

    @Test
    public void anAccountNoMasterGaveARoleIsSignedOutAgain() throws Exception {
        // No role document exists for this mail, so the join is refused.
        signInAsRemoteUser("stranger@example.com");

        // Refusal shows the remoteUserNotFound message, signs the Firebase user out and stores no
        // Google account.
        assertEquals(app.getString(R.string.remoteUserNotFound), latestDialogMessage());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(settings.getValue("GOOGLE_ACCOUNT"));
    }

    /** The screen's internet probe (clients3.google.com/generate_204) answers 204 here: the test machine has no internet. */
    private static void internetAnswers() {
        // setURLStreamHandlerFactory may be set only once per JVM. A second call throws an Error,
        // caught below, so the first test's handler stays in place for the whole run.
        try {
            // Building a URL before the factory exists makes the JVM create its default https
            // handler. new URL(usual, spec) below then borrows that handler through the context
            // URL, so other hosts get real connections and never loop back into this factory.
            URL usual = new URL("https://localhost/"); // keeps the JVM's own https handler for every other host
            // Returning null for every protocol but https leaves the JVM's own handlers in place
            // for those protocols.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().equals("clients3.google.com")) return new URL(usual, url.toExternalForm()).openConnection();
                    // Only the probe host gets this connection. It reports status 204 with an
                    // empty body and does no network I/O, because connect and disconnect do
                    // nothing.
                    return new HttpsURLConnection(url) {
                        @Override public int getResponseCode() { return 204; }
                        @Override public int getContentLength() { return 0; }
                        @Override public void connect() { }
                        @Override public void disconnect() { }
                        @Override public boolean usingProxy() { return false; }
                        @Override public String getCipherSuite() { return ""; }
                        @Override public Certificate[] getLocalCertificates() { return null; }
                        @Override public Certificate[] getServerCertificates() { return null; }
                    };
                }
            });
        } catch (IOException | Error alreadySet) {
            // set by an earlier test in this JVM
        }
    }

    /** A row of the master's account, as the master's device stored it. */
    private static void masterRow(Constants.TableName table, long id, Object row) {
        // Each row is written as a document whose id is the row id as text, under DB_TABLES and
        // the table's collection, where the joined device's download reads it.
        account(FireStoreCollections.DB_TABLES.getDescription()).collection(table.getDescription()).document(String.valueOf(id)).set(row);
    }

    /** The cloud-upgrade screen (from intent) with the internet on, and the download it starts. */
    private CloudUpgradeActivity download(Intent intent) {
        // The screen checks both the probe and the active network, so the network is also given
        // the internet capability before the screen is built.
        internetAnswers();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        CloudUpgradeActivity screen = Robolectric.buildActivity(CloudUpgradeActivity.class, intent).setup().get();
        // The service start may not be recorded yet. The loop below settles up to 20 times until
        // it appears, and if it never does, download stays null and the assertion line throws.
        Intent download = shadowOf(app).getNextStartedService();
        // The probe runs on a thread of its own; the download starts on the main thread after it.
        for (int i = 0; download == null && i < 20; i++) {
            settle();
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals(GetCloudDataServiceForeground.class.getName(), download.getComponent().getClassName());
        // Robolectric only records started services, so the test runs the download service itself
        // with flags 0 and start id 1, then settles until its Firestore reads finish.
        Robolectric.buildService(GetCloudDataServiceForeground.class, download).create().startCommand(0, 1);
        settle();
        return screen;
    }

    /** This device joins the master's account as its waiter, downloads it and logs in as the master's cashier kasa. */
    private Intent joinAndLogIn() throws Exception {
        TableOrdersTestSupport.device();
        masterGivesTheWaiterRole("waiter@example.com");
        // User 5 is the enabled cashier "kasa" in the master's USER table. The login at the end of
        // joinAndLogIn uses this name with an empty password.
        masterRow(Constants.TableName.USER, 5, new User(5, "kasa", "", Constants.RoleCode.CASH_REGISTER.getDescription(), 1, null, null, null));
        LoginRemoteUser join = signInAsRemoteUser("waiter@example.com");
        // The join screen's started activity is the cloud-upgrade screen, and download opens it
        // from that intent and runs the download it starts.
        download(shadowOf(join).getNextStartedActivity());
        // Returns the intent the login starts, so a test can build the cashier screen from it
        // later.
        return LoginTestSupport.login(LoginTestSupport.launchLogin(), "kasa", "");
    }

    @Test
    public void aJoinedDeviceShowsTheMastersCategoriesAndCustomers() throws Exception {
        masterRow(Constants.TableName.MEAL_CATEGORY, 3, new MealCategory(3, "Drinks", 0));
        masterRow(Constants.TableName.CUSTOMERS, 9, new Customer(9, "Ada", "555", "", "", "", ""));
        CashierUserActivity cashier = Robolectric.buildActivity(CashierUserActivity.class, joinAndLogIn()).setup().get();

        // Screen 8 is the one whose pager the next assertion reads, QuickOrderFragment.mViewPager,
        // and the master's only category must be its first page.
        cashier.displayView(8);
        settle();
        assertEquals("Drinks", QuickOrderFragment.mViewPager.getAdapter().getPageTitle(0).toString());
        cashier.displayView(IdleStateCheckFragmentAppCompactActivity.CUSTOMER_MANAGEMENT);
        settle();
        RecyclerView customers = cashier.findViewById(R.id.rvCustomers);
        // The recycler is laid out so its child rows exist before the first row is read.
        TableOrdersTestSupport.layout(customers);
        assertEquals("Ada", ((TextView) customers.getChildAt(0).findViewById(R.id.tvCustomerName)).getText().toString());
        // Under the master's id, so that this device's uploads write the master's document.
        assertEquals("Ada", AppData.mainApplication.component.getCustomerService().getCustomer(9).getName());
    }

    @Test
    public void aJoinedDeviceShowsTheMastersTableAreasAndTables() throws Exception {
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        masterRow(Constants.TableName.TABLECATEGORY, 2, new TableCategory(2, "Bahce"));
        masterRow(Constants.TableName.MEALTABLE, 21, new TableModel(21, empty, 1, "B1", "", empty, 0L, -1L, 2, 0, 0, 0));
        CashierUserActivity cashier = Robolectric.buildActivity(CashierUserActivity.class, joinAndLogIn()).setup().get();

        LoginTestSupport.drawerItem(cashier, R.id.menu_tableorders);
        TableOrdersFragment tables = TableOrdersTestSupport.shown(cashier);
        assertEquals("Bahce", tables.mViewPager.getAdapter().getPageTitle(0).toString());
        // Tapping the master's table B1 must open the quick-order screen, so the downloaded table
        // works and is not only listed.
        TableOrdersTestSupport.tapTable(tables, "B1");
        assertTrue(TableOrdersTestSupport.shown(cashier) instanceof QuickOrderFragment);
    }

    @Test
    public void aCategoryTheMasterAddsLaterReachesTheJoinedDevice() throws Exception {
        Intent cashierScreen = joinAndLogIn();
        // The presence service starts after the join and login, so the category below can reach
        // the device only through a published change, not through the initial download.
        CloudTestSupport.startPresenceService();
        masterRow(Constants.TableName.MEAL_CATEGORY, 33, new MealCategory(33, "Tatlilar", 1));
        // The change record is stamped a minute ahead of now, which makes it later than any sync
        // time a device has recorded.
        CloudTestSupport.publish(Constants.TableName.MEAL_CATEGORY.getDescription(), 33, System.currentTimeMillis() + 60_000);
        settle();

        // The cashier screen is built only after the sync, so the category must already be stored
        // locally when the screen loads it.
        CashierUserActivity cashier = Robolectric.buildActivity(CashierUserActivity.class, cashierScreen).setup().get();
        cashier.displayView(8);
        settle();
        assertEquals("Tatlilar", QuickOrderFragment.mViewPager.getAdapter().getPageTitle(0).toString());
    }

    @Test
    public void aJoinedDeviceStoresTheMastersUserAuthorisations() throws Exception {
        int receivePayment = Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode();
        int manualPrint = Constants.UserAuthorizations.MANUAL_PRINT.getCode();
        masterRow(Constants.TableName.USER, 6, new User(6, "Leyla", "", Constants.RoleCode.WAITER.getDescription(), 1, null, null, null));
        // Authorisation 7000 exists before the join and comes down with the download.
        // Authorisation 7001 is added after the presence service starts and comes down through a
        // published change.
        masterRow(Constants.TableName.USER_AUTHORIZATIONS, 7000, new User_Auth(7000, 6, receivePayment, 1));
        joinAndLogIn();
        CloudTestSupport.startPresenceService();
        masterRow(Constants.TableName.USER_AUTHORIZATIONS, 7001, new User_Auth(7001, 6, manualPrint, 1));
        CloudTestSupport.publish(Constants.TableName.USER_AUTHORIZATIONS.getDescription(), 7001, System.currentTimeMillis() + 60_000);
        settle();

        // Both authorisations for user 6 must hold, so the change did not replace the rows the
        // download stored.
        assertTrue(AppData.mainApplication.component.getUserService().isUserAuthorized(receivePayment, 6));
        assertTrue(AppData.mainApplication.component.getUserService().isUserAuthorized(manualPrint, 6));
    }

    @Test
    public void aCustomerTypedOnAJoinedDeviceGoesUpAndKeepsItsOwnId() throws Exception {
        masterRow(Constants.TableName.CUSTOMERS, 9, new Customer(9, "Ada", "555", "", "", "", ""));
        Intent cashierScreen = joinAndLogIn();
        CloudTestSupport.startPresenceService();
        CashierUserActivity cashier = Robolectric.buildActivity(CashierUserActivity.class, cashierScreen).setup().get();
        cashier.displayView(IdleStateCheckFragmentAppCompactActivity.CUSTOMER_MANAGEMENT);
        settle();
        // The add button starts CustomerDetailActivity, which is built from that started intent so
        // it saves through the same flow as on a device.
        cashier.findViewById(R.id.btnAddCustomer).performClick();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.edtCustomerName)).setText("Deniz Bey");
        detail.findViewById(R.id.btnSaveCustomer).performClick();
        settle();
        // The master's next customer takes the id that follows its customer 9.
        masterRow(Constants.TableName.CUSTOMERS, 10, new Customer(10, "Zeynep Hanim", "556", "", "", "", ""));
        CloudTestSupport.publish(Constants.TableName.CUSTOMERS.getDescription(), 10, System.currentTimeMillis() + 60_000);
        settle();

        CustomerService customers = AppData.mainApplication.component.getCustomerService();
        // Deniz is looked up by name because the device chooses the id when it saves him.
        Customer deniz = customers.getCustomerListInfo().stream().filter(c -> c.getName().equals("Deniz Bey")).findFirst().get();
        // Deniz's document is still under his own id after the master's customer 10 came down, so
        // the two customers did not collide.
        assertEquals("Zeynep Hanim", customers.getCustomer(10).getName());
        assertEquals("Deniz Bey", read(account(FireStoreCollections.DB_TABLES.getDescription())
                .collection(Constants.TableName.CUSTOMERS.getDescription()).document(String.valueOf(deniz.getId()))).get("name"));
    }

    @Test
    public void aPayingAccountsJoinedDeviceLogsInPastFiftySales() throws Exception {
        // The master's watchdog turned its cashier's licence on for its admin subscription.
        masterRow(Constants.TableName.USER_LICENSE, 6, new UserLicense(6, 5, "kasa", Constants.RoleCode.CASH_REGISTER.getDescription(), "repos_monthly", 1));
        // The loop runs from 0 to ORDERSIZELIMITPLAYSTORE inclusive, so it adds one completed
        // order more than the limit. For example, a limit of 50 gives 51 orders.
        for (int i = 0; i <= Constants.ORDERSIZELIMITPLAYSTORE; i++) {
            QuickOrderTestSupport.addOrder(10, Constants.OrderState.ORDER_COMPLETED.getCode(), 1);
        }

        // Even with more orders than the limit, the login goes on to the cashier screen. The only
        // difference from a free account is the licence row written above.
        assertEquals(CashierUserActivity.class.getName(), joinAndLogIn().getComponent().getClassName());
    }

    @Test
    public void cloudUpgradeDownloadsTheAccountTablesThenOpensTheLogin() {
        CloudTestSupport.signInOwner();
        // The local version already equals the version this build publishes, so the screen goes
        // straight to downloading.
        settings.insertOrUpdate("cloudappversion", "216");
        account(FireStoreCollections.DB_TABLES.getDescription()).collection(Constants.TableName.SALE_TAX.getDescription()).document("77")
                .set(new SaleTax(77L, "Service", 10.0, 1, 1));
        cloudSetting(FireStoreCollections.GlOBAL_SETTINGS).set(Collections.singletonMap("currencyCode", "EUR"));

        // A first try without the internet only alerts; of the two screens, the retry's alone opens the login.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Capabilities without NET_CAPABILITY_INTERNET make the first screen show only the network
        // error dialog.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        Robolectric.buildActivity(CloudUpgradeActivity.class).setup();
        assertEquals(app.getString(R.string.etherneterror), latestDialogMessage());
        // The second screen is built with no intent and with the internet answering, and it is the
        // one whose download runs.
        CloudUpgradeActivity screen = download(null);

        // The latest progress dialog carries the licence-sync message and must be closed once the
        // download is done.
        ProgressDialog progress = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertEquals(app.getString(R.string.syncUserLicense), shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertEquals("Service", settings.getSaleTaxID(77L).getName());
        assertEquals("EUR", settings.getValue("currencyCode"));
        // The download ends by storing the Completed state, starting the login once and starting
        // nothing after that.
        assertEquals(Constants.ProgressState.Completed.getCode(), settings.getValue("CloudUpdateState"));
        assertEquals(LoginActivity.class.getName(), nextActivity(screen));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void olderLocalVersionWaitsForTheCloudVersionAndNewerIsAnError() {
        CloudTestSupport.signInOwner();
        // Local version 215 is below the 216 this build publishes, while the cloud's interface is
        // still at 215.
        settings.insertOrUpdate("cloudappversion", "215");
        cloudSetting(FireStoreCollections.CLOUD_VERSION).set(Collections.singletonMap("lastCloudVersion", 1L));
        cloudSetting(FireStoreCollections.CLOUD_INTERFACE).set(Collections.singletonMap("interface_version", "215"));
        CloudUpgradeActivity screen = Robolectric.buildActivity(CloudUpgradeActivity.class).setup().get();
        settle();
        // While the cloud lags, the screen shows the waiter or kitchen upgrade notice and starts
        // nothing.
        assertEquals(app.getString(R.string.upgradeerrorwaiterkitchen), ((TextView) screen.findViewById(R.id.txtInfo)).getText().toString());
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);

        // The same screen is still listening, so raising the interface to 216 and bumping
        // lastCloudVersion lets it store 216 and open the login.
        cloudSetting(FireStoreCollections.CLOUD_INTERFACE).set(Collections.singletonMap("interface_version", "216"));
        cloudSetting(FireStoreCollections.CLOUD_VERSION).set(Collections.singletonMap("lastCloudVersion", 2L));
        settle();
        assertEquals(LoginActivity.class.getName(), nextActivity(screen));
        assertEquals("216", settings.getValue("cloudappversion"));

        // A local version above the cloud's 216 shows the upgrade error as soon as the screen is
        // set up, without settling.
        settings.insertOrUpdate("cloudappversion", "217");
        screen = Robolectric.buildActivity(CloudUpgradeActivity.class).setup().get();
        assertEquals(app.getString(R.string.upgradeerror), ((TextView) screen.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void loginStartsThePresenceServiceWhichPublishesTheDeviceAndStartsThePeriodicJobs() {
        CloudTestSupport.signInOwner();
        // A non-zero offset is set first, so reading 0 later proves the service recomputed the
        // offset.
        SyncCheck.getInstance().setTimeDifference(123);
        LoginTestSupport.addUser("ayse", "1234", Constants.RoleCode.CASH_REGISTER.getDescription());
        // Logging in as a cashier must start the presence service as the next service.
        LoginTestSupport.login(LoginTestSupport.launchLogin(), "ayse", "1234");
        Intent presence = shadowOf(app).getNextStartedService();
        assertEquals(OnlineSystemServiceForeground.class.getName(), presence.getComponent().getClassName());

        // Robolectric does not run started services, so the test creates and starts this one
        // itself with the recorded intent.
        ServiceController<OnlineSystemServiceForeground> controller = Robolectric.buildService(OnlineSystemServiceForeground.class, presence).create().startCommand(0, 1);
        settle();
        OnlineSystemServiceForeground service = controller.get();
        // No Cloud Functions server answers getTime here: the device clock is used (offset 0).
        assertEquals(0, SyncCheck.getInstance().getTimeDifference());
        String deviceId = new DeviceUtils(app).generateUniqueID();
        // The device's profile document sits under CONNECTED_USERS, in a collection named by the
        // master's mail, under this device's id.
        Map<String, Object> profile = read(account(FireStoreCollections.CONNECTED_USERS.getDescription()).collection(MASTER).document(deviceId));
        assertEquals(Build.MODEL, profile.get("deviceModel"));
        // The service counts this device as the account's one active device and schedules both
        // periodic tasks.
        assertEquals(1, AppData.cloudActiveDeviceCount.get());
        assertNotNull(service.getFutureRemoteLogRequestControllerService());
        assertNotNull(service.getFutureCloudSyncCheck());
        // The upload loop is launched (it ends by itself while another device's operations are applied, so whether it still runs is timing).
        assertNotNull(service.getTaskCloudSyncJob());
        // Destroying the service must cancel the sync-check future.
        controller.destroy();
        assertTrue(service.getFutureCloudSyncCheck().isCancelled());
    }
}
