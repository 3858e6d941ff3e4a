/*
 * Keeps the app's shared state in public static fields that any screen or service reads and writes
 * directly; the private constructor means it is never instantiated. Plain fields and the ArrayList
 * and LinkedList members carry no synchronization. Only the atomics, the one synchronized list and
 * the executors give cross-thread guarantees. getSettings copies stored settings into the mirror
 * fields and leaves a field unchanged when its key is absent. notifyObservers passes a settings
 * change to the cloud-refresh listeners. The observer lists are plain registries that callers add
 * to and remove from, and the notifiers shown walk copies of them.
 */
package com.fenmeria.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.dao.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** The app's process-wide state, set up by MainApplication.onCreate. */
public final class AppData {
    public static Resources appResources;
    public static String dbName;
    public static File databasePath;
    public static DatabaseHelper dbHelper;
    public static User user;
    /**
     * Its component hands out the services that the delivery-platform screens use (orders,
     * settings). Those screens dereference it directly, so it has to be set before any of them
     * runs, or they fail with a NullPointerException.
     */
    public static MainApplication mainApplication;
    public static boolean isDeviceCloudAllDataRead;

    /**
     * One worker thread: cloud tasks submitted here run one at a time, in the order submitted, and
     * never overlap.
     */
    public static final ExecutorService cloudExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Up to two scheduled or repeating tasks can run at the same time here, so tasks on this pool
     * may overlap each other.
     */
    public static final ScheduledExecutorService reposExecuterScheduled = Executors.newScheduledThreadPool(2);
    /**
     * A single thread, so tasks scheduled here run one at a time; a Future kept in futureScale can
     * cancel one of them.
     */
    public static final ScheduledExecutorService scaleExecutor = Executors.newSingleThreadScheduledExecutor();
    public static Future<?> futureScale;

    // Cloud state
    public static String masterMail = "";
    public static String cloudstatus = "";
    public static String cloudUpdateRequired = "";
    public static String onlinerestaurantDomain = "";
    public static String checkDomain = "";
    public static Constants.SynchorizedActionState synchorizedActionState;
    /**
     * Starts at 0; being an AtomicLong, it can be read and replaced from any thread without a
     * lock.
     */
    public static final AtomicLong lastSyncDateMillis = new AtomicLong(0);
    /**
     * Each of these flags starts false. Being atomic, a flag can be claimed with
     * compareAndSet(false, true): when two threads race, only one of them gets true back.
     */
    public static final AtomicBoolean inProgressGetOrderFromCloud = new AtomicBoolean(false);
    public static final AtomicBoolean isLastSyncDateMillisOperationStarted = new AtomicBoolean(false);
    public static final AtomicBoolean isRemoteLogInProgress = new AtomicBoolean(false);
    public static final AtomicBoolean internetConnectionStatusForCloud = new AtomicBoolean(false);
    public static final AtomicBoolean isShowingCloudOperationInternetConnectionAdmonition = new AtomicBoolean(false);
    /**
     * The AtomicIntegers here start at 0; incrementAndGet and decrementAndGet lose no counts when
     * threads race.
     */
    public static final AtomicInteger checkCloudOperationInternetConnectionAdmonition = new AtomicInteger(0);
    public static final AtomicBoolean uploadWaitingDataToCloudLock = new AtomicBoolean(false);
    public static final AtomicBoolean clearCloudOperationFromCloudLock = new AtomicBoolean(false);
    public static final AtomicInteger forDeleteCloudOperationCount = new AtomicInteger(0);
    public static final AtomicInteger cloudActiveDeviceCount = new AtomicInteger(0);
    /**
     * This is the only list here wrapped in Collections.synchronizedList. Single add and remove
     * calls are synchronized, but iterating it still needs a synchronized block on the list.
     */
    public static final List<Long> uploadWaitingDataToCloudCount = Collections.synchronizedList(new ArrayList<>());

    // Device and business profile
    public static int businessType = -1;
    public static String businessTypeName = "";
    public static String compileTime;
    public static String installTime;
    public static Date compileTime_v2;
    public static Date installTime_v2;
    public static int purchasetrialcount;
    public static boolean isDevUser;
    public static String countryCode;
    public static String city;
    public static String localIPAddress;
    public static String isInitialLogSent;
    public static String trLangUrlParam = "";
    public static boolean callReceiverState;
    public static boolean isImmerseModeEnable;
    public static boolean isUpgrade;
    public static boolean isLogoutForAdmin;
    public static boolean fromCashier;
    public static boolean isKvkkAccepted;
    public static double screenSize;
    public static double screenSizeLimit;
    public static int reviewState;
    public static boolean isVoteHelperPlayStoreProcessing;
    public static boolean isVoteSystemTrigger;
    public static boolean dobackpressed;
    public static int back_counter;

    // Licence and payment records
    public static Date expireDate;
    public static Date debtEndDate;
    public static boolean isDebtor;
    public static boolean isExpired;
    public static String trxCode = "";
    public static String trxCode2 = "";
    public static PaymentModel paymentModel;
    public static final ArrayList<FirebaseModelPayment> firebaseModelPaymentsforUpdate = new ArrayList<>();
    public static int lowPackageType;

    // Global settings mirrors
    public static String currencyCode = "";
    /**
     * Appended after the total on the delivery-order slip. It stays empty until getSettings finds
     * a stored value; until then the slip ends with the total and a trailing space.
     */
    public static String symbollocale = "";
    public static boolean isSymbolOnLeft;
    /**
     * These boxed Booleans start non-null. getSettings assigns them only Boolean.valueOf results,
     * which are never null.
     */
    public static Boolean isCashEnable = true;
    public static Boolean isCreditCardEnable = true;
    public static Boolean isTicketEnable = true;
    public static int cashRegisterDiscountLevel;
    public static String printerMsg = "";
    public static String printerUseSingleLine = "";
    public static Boolean isPrinterMessageCentered = false;
    public static Boolean useDecimalPart = true;
    public static Boolean isSaleTaxEnable = false;
    public static Boolean isSaleTaxDeletable = false;
    public static Boolean isSaleTaxAutomatic = false;
    public static Boolean notificationWaiterAll = false;
    public static Boolean notificationWaiterRelated = false;
    public static boolean isDayEndOnMaster;
    public static String qrOrderType = "";
    public static String qrSize = "";
    public static String qrTableName = "";

    // Restaurant and online orders
    public static RestaurantData restaurantData;
    public static int OnlineOrderCount;
    public static boolean isOnlineOrderActive;
    public static int onlineOrderTabIndex;
    /**
     * Set together with getirFoodSecret after a successful login. GetirUtil's constructor tests
     * this field, not getirFoodSecret, and when it is empty and both saved keys exist, it restores
     * all three key fields from settings.
     */
    public static String GetirRestaurantSecretKey = "";
    public static int GetirAppType;
    /**
     * getirFoodKey holds the app key and getirFoodSecret the restaurant key. Both start empty, and
     * the order page fetches open orders only once the secret is non-empty.
     */
    public static String getirFoodKey = "";
    public static String getirFoodSecret = "";
    public static int getirTabIndex;
    /**
     * Holds delivery-platform cancel options; each option carries an id, a message and a reason
     * type.
     */
    public static ArrayList<com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes> getirFootOrdersCancelledResList = new ArrayList<>();
    /**
     * Screens waiting for an async delivery-platform answer. LoginGetir adds itself before each
     * login call and removes itself on "OK login" or "ERROR".
     */
    public static ArrayList<com.fenmeria.cashObserver.CashGetirASyncObserver> mCashGetirAsyncObservers = new ArrayList<>();
    /**
     * Desks that are sent "REFRESH" after a successful login; the login screen walks a copy, so a
     * desk may unregister during the call.
     */
    public static ArrayList<com.fenmeria.cashObserver.CashGetirASyncObserver> mCashRefreshGetir2Observers = new ArrayList<>();
    public static String YSUserName = "";
    public static String YSPassword = "";

    // Printers and devices
    public static String EthPrinterIpAddressCash;
    public static String EthPrinterIpPortCash;
    public static String EthPrinterCodePageCash;
    public static String EthPrinterIpAddressKitchen;
    public static String EthPrinterIpPortKitchen;
    public static String EthPrinterCodePageKitchen;
    public static String printerTypeCash = "";
    public static String printerTypeKitchen = "";
    public static String bluetoothprinterdiviceNameCash = "";
    public static String bluetoothprinterdiviceNameKitchen = "";
    public static String bluetoothprinterdiviceaddressCash = "";
    public static String bluetoothprinterdiviceaddressKitchen = "";
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothDevice mBluetoothDeviceCash;
    public static BluetoothDevice mBluetoothDeviceKitchen;
    public static BluetoothSocket mBluetoothSocketCash;
    public static BluetoothSocket mBluetoothSocketKitchen;
    public static UsbDevice usbPrinterCash;
    public static UsbDevice usbPrinterKitchen;
    public static UsbDevice usbScale;
    public static int usbCashVendorId;
    public static int usbCashProductId;
    public static int usbKitchenVendorId;
    public static int usbKitchenProductId;
    public static int usbScaleVendorId;
    public static int usbScaleProductId;
    public static com.fenmeria.util.scale.ScaleHelper scaleHelper;
    public static final ArrayList<com.fenmeria.cashObserver.PrinterPlugObserver> mPrinterPlugObserver = new ArrayList<>();

    // The order being taken
    public static double price;
    public static double partialprice;
    public static Order.Discount discount;
    public static double discountAmount;
    public static double discountPerc;
    public static String discountRef;
    public static SaleTax saleTax;
    public static double taxAmount;
    public static double taxAmounttoDB;
    public static double taxAmounttoShow;
    public static boolean isSaleTaxSelected;
    public static boolean isSaleTaxCanceled;
    public static Customer customer;
    public static Customer.CustomerAddress customerAddress;
    public static long courierid;
    public static int orderType;
    public static int personCount;
    public static String payment_type;
    public static int payment_code;
    public static boolean isLendingOrder;
    public static boolean isPocketOrderEnable;
    public static int pocketOrdersmsselection;
    public static int selectedSmsOption;
    public static boolean useOrderContentCourierSMS;
    public static int SMS_LIMIT;
    public static int smsCount;
    public static boolean isSmsWaiting;
    public static boolean minusStokState;
    public static int barcodeTimer;
    public static String isQuickOrderTutorial = "";
    public static boolean isCustomKeybordAmountDecimalEnable;
    public static boolean animationState;
    /**
     * Final lists like this one keep the same object for the life of the process. Callers change
     * its contents, never the reference, so any holder of the list sees the current contents.
     */
    public static final ArrayList<Order> orderStack = new ArrayList<>();
    public static final ArrayList<Property> propOptions = new ArrayList<>();
    public static final ArrayList<Property> propOptionsSelected = new ArrayList<>();
    public static final ArrayList<MealContentShow> mealContentShowList = new ArrayList<>();
    public static final ArrayList<MenuContentShow> menuContentShowList = new ArrayList<>();

    // Management screens: meals picked for deletion, the screens told of a chosen meal or menu,
    // and the customer list's layout manager with each initial's first row
    public static final ArrayList<Object> mAdminObservers = new ArrayList<>();
    public static final ArrayList<Object> mAdminMenuObservers = new ArrayList<>();
    public static LinearLayoutManager layoutManager;
    public static HashMap<CharSequence, Integer> mapIndex;

    // Screens
    public static int fragmentPos;
    public static int defaultMenu;
    /**
     * Holds an int code, not the enum, and starts as the code of SortingType.TIME_INC.
     */
    public static int sortingType = Constants.SortingType.TIME_INC.getCode();
    public static int sortingUporDown2;
    public static int kitchenOrderCardSize = 1;
    public static int lastTableViewPosition;
    public static String lastTableName;
    public static String vtd_chosenTableName;
    public static int orderSummarySelectionVal;
    public static boolean isSearching;
    public static boolean expenseFilterActive;
    public static Date dateForStartHistory;
    public static Date dateForEndHistory;
    public static int selectedDateForHistory;
    public static int selectedPaymentCheckedId;
    public static String selectedPaymentState;
    public static final ArrayList<Meal> searchedMealList = new ArrayList<>();
    public static final ArrayList<Meal> searchedStockMealList = new ArrayList<>();
    public static final ArrayList<StockModel> selectedStockOperations = new ArrayList<>();
    public static final ArrayList<com.fenmeria.adminObservers.AdminSearchObserver> mAdminSearchObserver = new ArrayList<>();

    /**
     * Private, so no instance is ever made; every member is used statically.
     */
    private AppData() {
    }

    /** Puts the session state back to its start values (at start and at logout). */
    public static void resetVariables() {
        isDeviceCloudAllDataRead = false;
    }

    // Problem report by mail: the Google account it is sent from
    public static com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential mCredential;
    // Cloud presence and download
    public static com.fenmeria.cloud.models.ConnectedUserBuilder deviceCloudUserData;
    /**
     * Listeners get the "SETTINGS" tag from notifyObservers, in the order they were added.
     */
    public static final ArrayList<com.fenmeria.cashObserver.CloudUserRefreshObserver> mCloudUserRefreshObservers = new ArrayList<>();
    public static final ArrayList<com.fenmeria.cashObserver.InternetConnectionObserver> mInternetConnectionObservers = new ArrayList<>();

    /** Reloads the stored settings: the mirrored account-wide ones (under their cloud field names), the SMS channel and the printers. */
    public static void getSettings(com.fenmeria.services.SettingsService settingsService) {
        // Each key is read twice, once to test for null and once to assign. A missing key leaves
        // the field's current value, so start values or values from an earlier load stay in place.
        if (settingsService.getValue("currencyCode") != null) currencyCode = settingsService.getValue("currencyCode");
        if (settingsService.getValue("symbollocale") != null) symbollocale = settingsService.getValue("symbollocale");
        // Boolean.valueOf gives true only for "true" in any letter case; any other stored text,
        // such as "yes" or "1", becomes false.
        if (settingsService.getValue("isCashEnable") != null) isCashEnable = Boolean.valueOf(settingsService.getValue("isCashEnable"));
        if (settingsService.getValue("isCreditCardEnable") != null) isCreditCardEnable = Boolean.valueOf(settingsService.getValue("isCreditCardEnable"));
        if (settingsService.getValue("isTicketEnable") != null) isTicketEnable = Boolean.valueOf(settingsService.getValue("isTicketEnable"));
        if (settingsService.getValue("isSaleTaxEnable") != null) isSaleTaxEnable = Boolean.valueOf(settingsService.getValue("isSaleTaxEnable"));
        if (settingsService.getValue("useDecimalPart") != null) useDecimalPart = Boolean.valueOf(settingsService.getValue("useDecimalPart"));
        // parseBoolean follows the same rule but gives a primitive, matching this primitive field.
        if (settingsService.getValue("isSymbolOnLeft") != null) isSymbolOnLeft = Boolean.parseBoolean(settingsService.getValue("isSymbolOnLeft"));
        // Integer.parseInt throws NumberFormatException on a stored value that is not a whole
        // number, such as "2.0", and that stops the rest of this load.
        if (settingsService.getValue("selectedSmsOption") != null) selectedSmsOption = Integer.parseInt(settingsService.getValue("selectedSmsOption"));
        // The printers chosen in the settings; a USB printer is found again by its stored ids (USBPrinter).
        if (settingsService.getValue("PRINTER_TYPE_CASH") != null) printerTypeCash = settingsService.getValue("PRINTER_TYPE_CASH");
        if (settingsService.getValue("PRINTER_TYPE_KITCHEN") != null) printerTypeKitchen = settingsService.getValue("PRINTER_TYPE_KITCHEN");
        if (settingsService.getValue("PRINTER_IP_CASH") != null) EthPrinterIpAddressCash = settingsService.getValue("PRINTER_IP_CASH");
        if (settingsService.getValue("PRINTER_IP_KITCHEN") != null) EthPrinterIpAddressKitchen = settingsService.getValue("PRINTER_IP_KITCHEN");
        if (settingsService.getValue("CODE_PAGE_CASH") != null) EthPrinterCodePageCash = settingsService.getValue("CODE_PAGE_CASH");
        if (settingsService.getValue("CODE_PAGE_KITCHEN") != null) EthPrinterCodePageKitchen = settingsService.getValue("CODE_PAGE_KITCHEN");
        // The USB ids are parsed as decimal: a stored "1208" gives 1208, while text with letters
        // throws NumberFormatException.
        if (settingsService.getValue("usbCashVendorId") != null) usbCashVendorId = Integer.parseInt(settingsService.getValue("usbCashVendorId"));
        if (settingsService.getValue("usbCashProductId") != null) usbCashProductId = Integer.parseInt(settingsService.getValue("usbCashProductId"));
        if (settingsService.getValue("usbKitchenVendorId") != null) usbKitchenVendorId = Integer.parseInt(settingsService.getValue("usbKitchenVendorId"));
        if (settingsService.getValue("usbKitchenProductId") != null) usbKitchenProductId = Integer.parseInt(settingsService.getValue("usbKitchenProductId"));
        // The online store's domain (the tracking and courier links are built on it).
        if (settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") != null) onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN");
    }

    /** Tells the cloud-refresh observers that the account-wide settings changed. */
    public static void notifyObservers() {
        // Walks a copy, so a listener may register or unregister inside its callback without a
        // ConcurrentModificationException.
        for (com.fenmeria.cashObserver.CloudUserRefreshObserver observer : new ArrayList<>(mCloudUserRefreshObservers)) {
            observer.onDataChangedFromCloudRefresh("SETTINGS");
        }
    }

    /** Screens showing the offline warning of the cloud writes. */
    public static final ArrayList<com.fenmeria.cashObserver.CloudAdmonitionObserver> mCloudAdmonitionObservers = new ArrayList<>();
    /** Online-shop settings screens told about a domain change (OnlineMarketRepository). */
    public static final ArrayList<Object> mCashRefreshOnlineSettingsObservers = new ArrayList<>();
    /** Chat messages not yet marked read (ChatDataService.markAsRead). */
    public static final ArrayList<com.fenmeria.chat.FriendlyMessage> notReadMessageList = new ArrayList<>();
    public static final ArrayList<Meal> delOperations = new ArrayList<>();
    public static final ArrayList<com.fenmeria.activity.quickorder.OrderProduct> searchedOrderProductList = new ArrayList<>();
    public static final ArrayList<com.fenmeria.cashObserver.CashSearchProductObserver> mCashSearchProductObserver = new ArrayList<>();

    // Users ticked for a multi-delete in user management
    public static final ArrayList<User> selectedUserOperations = new ArrayList<>();
    // Login carousel and market listeners
    public static final ArrayList<Object> mCarouselObserver = new ArrayList<>();
    public static final ArrayList<com.fenmeria.adminObservers.ServiceMarketObserver> mServiceMarketObserver = new ArrayList<>();
    /**
     * A LinkedList, unlike the ArrayLists here: adding and removing at either end is cheap, while
     * access by index walks the nodes.
     */
    public static final java.util.LinkedList<com.fenmeria.activity.quickorder.OrderCartItem> ORDER_CART_ITEM_LIST = new java.util.LinkedList<>();
    // Market: the packages on sale and the payment pages to refresh after a payment
    public static final ArrayList<FirebaseModelPayment> paymentPackageList = new ArrayList<>();
    public static final ArrayList<com.fenmeria.adminObservers.PaymentRefreshObserver> mPaymentRefreshObservers = new ArrayList<>();
    // Partial payment: the unpaid part of the cart and the lines being paid now
    public static final java.util.LinkedList<com.fenmeria.activity.quickorder.OrderCartItem> ORDER_CART_ITEM_LIST_PARTIAL = new java.util.LinkedList<>();
    public static final java.util.LinkedList<com.fenmeria.activity.quickorder.OrderCartItem> ORDER_CART_ITEM_LIST_PARTIAL_PAID = new java.util.LinkedList<>();

    /** Kinds of feedback mail: what it is about and whom it goes to (Util.sendFeedbackMail). */
    public enum alertTypeMsg { JoinUs, RequestTo_Marketpos_Us, RequestTo_Repos_Us }
}
