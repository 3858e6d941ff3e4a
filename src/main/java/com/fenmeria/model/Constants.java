/*
 * Gathers the fixed codes, names and folder paths the app stores, compares and sends to the cloud.
 * Most entries are enums whose constants each carry one string or int in a final field, read back
 * through a getter, so code should compare those values rather than name() or ordinal(), which
 * differ from the carried value in several enums. No enum here maps a stored value back to its
 * constant, so a reader must loop over values(). Some enums come in pairs that must change
 * together: Role and RoleCode, MealTableStatus and MealTableStatusCode, GlobalSettings and
 * GlobalSettingsName.
 */
package com.fenmeria.model;

/** Fixed codes and names shared by the whole app. */
public final class Constants {

    /** Build flavours; BuildConfig.FLAVOR ("waiterPlay") is the WAITER one. */
    public enum FlavorType {
        /**
         * Store and non-store builds of one app line carry different flavour strings, so REPOS and
         * REPOS_PLAY_STORE, or BUPOS and BUPOS_PLAY_STORE, never match the same build.
         */
        REPOS("reposPlay"),
        REPOS_PLAY_STORE("reposPlayStore"),
        BUPOS("buposPlay"),
        BUPOS_PLAY_STORE("buposPlayStore"),
        WAITER("waiterPlay"),
        KITCHEN("kitchenPlay"),
        REMOTE("remotePlay");

        private final String description;

        FlavorType(String description) {
            this.description = description;
        }

        /**
         * Finding the running build means comparing BuildConfig.FLAVOR with this string for each
         * of values(); a flavour string not listed here matches no constant.
         */
        public String getDescription() {
            return description;
        }
    }

    public enum Database_Name {
        /**
         * getDescription() gives the file name, not the constant name: REPOS yields "repos.db", so
         * code that needs the file must use the getter.
         */
        REPOS("repos.db"),
        MARKETPOS("marketpos.db");

        private final String description;

        Database_Name(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum Role {
        /**
         * Each description equals its constant name, so name() and getDescription() give the same
         * text today; only the getter keeps that text if a constant is renamed.
         */
        CASH_REGISTER("CASH_REGISTER"),
        ADMIN("ADMIN"),
        SERVICE("SERVICE"),
        WAITER("WAITER"),
        KITCHEN("KITCHEN"),
        COURIER("COURIER"),
        REMOTE("REMOTE");

        private final String description;

        Role(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** USER.ROLE values (waiter 4 and kitchen 5 are also written as literals in the SQL). */
    public enum RoleCode {
        /**
         * Codes run 1 to 7 in the same order as the Role constants, so a stored 4 is WAITER in
         * both enums. Renumbering breaks rows already written and, for 4 and 5, the SQL that
         * spells them out.
         */
        CASH_REGISTER(1),
        ADMIN(2),
        SERVICE(3),
        WAITER(4),
        KITCHEN(5),
        COURIER(6),
        REMOTE(7);

        /**
         * Holds the numeric code despite its name, so getDescription() returns an int.
         */
        private final int description;

        RoleCode(int description) {
            this.description = description;
        }

        public int getDescription() {
            return description;
        }
    }

    /**
     * ConstantsBupos, ConstantsKitchen, ConstantsRemote and ConstantsWaiter repeat these field
     * names with their own folders, so code must read the class for its app; only this class and
     * ConstantsBupos define DIRECTORY_EXCELL_FILES.
     */
    public static final String DIRECTORY_LOG_FILES = "/data/data/com.reposwaiter/files/repos/logs";
    public static final String DIRECTORY_REPORT_PROBLEM = "/data/data/com.reposwaiter/files/repos/report";
    public static final String DIRECTORY_EXCELL_FILES = "/data/data/com.reposwaiter/files/repos/excel";
    /** Orders a free Play Store install may take before a subscription is asked for. */
    public static final int ORDERSIZELIMITPLAYSTORE = 50;
    public static final int VOTE_REPOS_BUPOS_INCREASE_COUNT = 1;
    public static final int VOTE_KITCHEN_WAITER_INCREASE_COUNT = 1;
    public static final String TINK_ASSOCIATED_DATE = "repos";
    /** Server time (millis) of the last cloud upgrade, set when the cloud answers. */
    public static long SELECTED_CLOUD_TIME;

    public static final class SharedPreferences {
        /**
         * These equal the descriptions of App_Name.REPOS and App_Name.MARKETPOS; changing a title
         * in one place does not follow into the other.
         */
        public static final String REPOS_PROJECT_TITLE = "RePOS";
        public static final String BUPOS_PROJECT_TITLE = "MarketPOS";
    }

    /** Where a write comes from: LOCALDB is queued for the cloud, CLOUD is only stored. */
    public enum DataOperationAction {
        LOCALDB("LOCALDB"),
        CLOUD("CLOUD");

        private final String action;

        DataOperationAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Codes 1 to 10 are distinct, and INSERT, UPDATE and DELETE share codes 1, 2 and 3 with
     * Action. This is not the Kotlin CloudOperation.CloudOperationType, which has the same simple
     * name but lists cloud collections by string key, so imports must pick the right one.
     */
    public enum CloudOperationType {
        INSERT(1),
        UPDATE(2),
        DELETE(3),
        INSERT_OR_UPDATE(4),
        UPDATE_STOCk(5),
        UPDATE_ORDER_ITEM(6),
        UPDATE_ORDER_ITEM_ALL(7),
        UPDATE_ORDER_ITEM_ZERO(8),
        UPDATE_ORDER_ITEM_ALL_ZERO(9),
        DAYEND(10);

        private final int code;

        CloudOperationType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum CloudOperationState {
        /**
         * Codes run 0, 1, 2 in the order listed, so ordinal() happens to equal getCode() here;
         * compare getCode() anyway, since OrderType shows that match does not hold across this
         * class.
         */
        UNSEND(0),
        WAITING(1),
        COMPLETED(2);

        private final int code;

        CloudOperationState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Tables as named in CLOUD_OPERATIONS.TABLE_NAME and in the cloud. */
    public enum TableName {
        /**
         * Descriptions equal constant names except three: ORDER gives "ORDERS", MEALTABLE gives
         * "MEAL_TABLE" and TABLECATEGORY gives "TABLE_CATEGORY", so table names must come from
         * getDescription(), never name().
         */
        ORDER("ORDERS"),
        MEALTABLE("MEAL_TABLE"),
        TABLECATEGORY("TABLE_CATEGORY"),
        ARCHIVE_EXPENSES("ARCHIVE_EXPENSES"),
        ARCHIVE_ORDERS("ARCHIVE_ORDERS"),
        ARCHIVE_POCKET_ORDERS("ARCHIVE_POCKET_ORDERS"),
        COURIER_ORDERS("COURIER_ORDERS"),
        CUSTOMER("CUSTOMER"),
        /**
         * Near-twin pairs such as CUSTOMER and CUSTOMERS, EXPENSE and EXPENSES, SYSTEMSTATUS and
         * SYSTEM_STATUS are distinct strings, so a stored table name matches only the constant
         * with its exact spelling.
         */
        CUSTOMERS("CUSTOMERS"),
        CUSTOMER_HISTORY("CUSTOMER_HISTORY"),
        EXPENSE("EXPENSE"),
        EXPENSES("EXPENSES"),
        LENDING_ORDERS("LENDING_ORDERS"),
        MEAL("MEAL"),
        MEAL_CATEGORY("MEAL_CATEGORY"),
        MEAL_HISTORY("MEAL_HISTORY"),
        MEAL_TABLE_HISTORY("MEAL_TABLE_HISTORY"),
        MENU("MENU"),
        MENU_HISTORY("MENU_HISTORY"),
        PAYMENT_TYPE("PAYMENT_TYPE"),
        PLAY_SUBSCRIPTION_MANAGER("PLAY_SUBSCRIPTION_MANAGER"),
        POCKET_ORDERS("POCKET_ORDERS"),
        PRINTER_SELECTION("PRINTER_SELECTION"),
        RECORD_ORDERS("RECORD_ORDERS"),
        RESTAURANT_DATA("RESTAURANT_DATA"),
        REZERVATION("REZERVATION"),
        SALE_TAX("SALE_TAX"),
        SETTINGS("SETTINGS"),
        STOCK_HISTORY("STOCK_HISTORY"),
        SYNC_TABLES("SYNC_TABLES"),
        SYSTEMSTATUS("SYSTEMSTATUS"),
        SYSTEM_STATUS("SYSTEM_STATUS"),
        UNIT_TYPE("UNIT_TYPE"),
        USER("USER"),
        USER_AUTHORIZATIONS("USER_AUTHORIZATIONS"),
        USER_HISTORY("USER_HISTORY"),
        USER_LICENSE("USER_LICENSE");

        private final String description;

        TableName(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum FireStoreCollections {
        /**
         * Each description equals its constant name, including the mixed-case GlOBAL_SETTINGS;
         * Firestore collection ids are case-sensitive, so the casing must be kept as written.
         */
        VERSION("VERSION"),
        USERS("USERS"),
        DB_TABLES("DB_TABLES"),
        DB_SETTINGS("DB_SETTINGS"),
        SETTINGS("SETTINGS"),
        CLOUD_USERS("CLOUD_USERS"),
        CLOUD_VERSION("CLOUD_VERSION"),
        CLOUD_SYNC_OPERATIONS("CLOUD_SYNC_OPERATIONS"),
        CLOUD_INTERFACE("CLOUD_INTERFACE"),
        CONNECTED_USERS("CONNECTED_USERS"),
        STATUS("STATUS"),
        GlOBAL_SETTINGS("GlOBAL_SETTINGS"),
        REMOTE_LOG_RESPONSE("REMOTE_LOG_RESPONSE");

        private final String description;

        FireStoreCollections(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum ConnectedDeviceState {
        /**
         * Carried as strings and read through getState(), not a code or description getter as
         * elsewhere.
         */
        UPTODATE("UPTODATE"),
        UPGRADED_VERSION("UPGRADED_VERSION"),
        TIMEOUT("TIMEOUT"),
        ADD_OR_UPDATE("ADD_OR_UPDATE");

        private final String state;

        ConnectedDeviceState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    public enum ProgressState {
        /**
         * Here the code is a string equal to the constant name, so getCode() returns a String, not
         * an int.
         */
        Completed("Completed"),
        InProgress("InProgress");

        private final String code;

        ProgressState(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public enum MealTableStatus {
        /**
         * String forms of the three states that MealTableStatusCode numbers: EMPTY is 0,
         * ORDER_RECIEVE 1, ORDER_COMPLETE 2. A state added to one enum needs its twin in the
         * other.
         */
        EMPTY("EMPTY"),
        ORDER_RECIEVE("ORDER_RECIEVE"),
        ORDER_COMPLETE("ORDER_COMPLETE");

        private final String description;

        MealTableStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum MealTableStatusCode {
        EMPTY(0),
        ORDER_RECIEVE(1),
        ORDER_COMPLETE(2);

        private final int code;

        MealTableStatusCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum NotificationChannelsID {
        REPOS_PLAY_STORE_CONTROLLER("repos_play_store_controller"),
        MARKETPOS_PLAY_STORE_CONTROLLER("marketpos_play_store_controller");

        private final String code;

        NotificationChannelsID(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public enum UserAuthorizations {
        RECEIVE_PAYMENT(1),
        MANUAL_PRINT(2);

        private final int code;

        UserAuthorizations(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum Action {
        /**
         * Codes 1, 2, 3 coincide with INSERT, UPDATE and DELETE in CloudOperationType, so an int
         * alone does not tell which enum it came from.
         */
        INSERT(1),
        UPDATE(2),
        DELETE(3);

        private final int code;

        Action(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum OrderActionType {
        QUICK_ORDER(1),
        UPDATE(2),
        TABLE_QUICK_ORDER(3),
        TABLE_ORDER_ADD(4),
        TABLE_UPDATE(5),
        ONLINE_ORDER_UPDATE(6),
        PACKAGE_ORDER_UPDATE(7);

        private final int code;

        OrderActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum OrderDetailCode {
        ORDER_CREATED(1),
        ORDER_COMPLETED(2),
        ONDELIVERY(3),
        IKRAM_ADDED(4),
        DISCOUNT_ADDED(5),
        ORDER_UPDATED(6);

        private final int code;

        OrderDetailCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum OrderState {
        /**
         * Codes 1 to 6 follow declaration order. ONDELIVERY is 3 in OrderDetailCode but 5 here, so
         * a code must be read through the enum it belongs to.
         */
        ORDER_RECIEVED(1),
        ACCEPTED(2),
        PREPARING(3),
        EDITED(4),
        ONDELIVERY(5),
        ORDER_COMPLETED(6);

        private final int code;

        OrderState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum OrderType {
        /**
         * Codes are out of declaration order and skip 3: REST_ORDER is declared first but has code
         * 2 and REST_POCKET_ORDER has 0. ordinal() differs from getCode() for every constant but
         * POCKET_ORDER.
         */
        REST_ORDER(2),
        POCKET_ORDER(1),
        REST_POCKET_ORDER(0),
        ONLINE_ORDER(4),
        TABLE_ORDER(5),
        TEMP_ORDER(6);

        private final int code;

        OrderType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum PaymentTypeCode {
        CASH("CASH"),
        CREDIT_CARD("CREDIT_CARD"),
        TICKET("TICKET");

        private final String code;

        PaymentTypeCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public enum CourierStateActionType {
        CANCEL(1),
        PREPARE_ORDER(2),
        SEND_TO_DISTRIBUTION(3),
        COMPLETE_ORDER(4);

        private final int code;

        CourierStateActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum LendingState {
        NEW(1);

        private final int code;

        LendingState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum SMSOption {
        NETGSM(1),
        WHATSAPP(2),
        DEVICE(3);

        private final int code;

        SMSOption(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum SaleTaxType {
        ADDED_TO_PRICE(1),
        INCLUDED_IN_PRICE(2);

        private final int code;

        SaleTaxType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum SortingType {
        /**
         * Each sort key takes a consecutive pair, odd ascending and even descending: TIME 1 and 2,
         * ORDERSTATE 3 and 4, AMOUNT 5 and 6, ORDERNO 7 and 8. Reversing direction is code + 1
         * from INC, or code - 1 from DEC.
         */
        TIME_INC(1),
        TIME_DEC(2),
        ORDERSTATE_INC(3),
        ORDERSTATE_DEC(4),
        AMOUNT_INC(5),
        AMOUNT_DEC(6),
        ORDERNO_INC(7),
        ORDERNO_DEC(8);

        private final int code;

        SortingType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ExpenseTypes {
        ALL(-1);

        private final int code;

        ExpenseTypes(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum MenuItemType {
        MEAL_OPTION_SELECTION_DELETE(1),
        MENU_OPTION_SELECTION_DELETE(2),
        PROMO_MEAL_SELECTION(3);

        private final int code;

        MenuItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ProgressType {
        REPORTCARD5(5);

        private final int code;

        ProgressType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum SubscriptionType {
        ADMIN(1),
        WAITER(2);

        private final int code;

        SubscriptionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ReposSubScriptions {
        /**
         * name() gives upper-case text such as "MONTHLY", but the strings are lower-case and
         * prefixed, so only getDescription() yields them; BuPOSSubScriptions works the same way.
         */
        MONTHLY("repos_monthly"),
        YEARLY("repos_yearly"),
        WAITER_1("repos_waiter_1"),
        WAITER_2("repos_waiter_2"),
        WAITER_3("repos_waiter_3"),
        WAITER_5("repos_waiter_5");

        private final String description;

        ReposSubScriptions(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum BuPOSSubScriptions {
        MONTHLY("bupos_monthly"),
        YEARLY("bupos_yearly");

        private final String description;

        BuPOSSubScriptions(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum LastCloudOrderGetState {
        AVAILABLE_ORDER_DATA("AVAILABLE_ORDER_DATA"),
        NOT_AVAILABLE_ORDER_DATA("NOT_AVAILABLE_ORDER_DATA"),
        ALL_ORDER_DATA_COMPLETED("ALL_ORDER_DATA_COMPLETED");

        private final String description;

        LastCloudOrderGetState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum SynchorizedActionState {
        /**
         * Without a payload field, only name() or ordinal() tell these apart, and ordinal() shifts
         * if the constants are reordered.
         */
        SYNCHRONIZED_LOCAL_TO_CLOUD,
        UPLOAD_TO_CLOUD_1
    }

    public enum ChatAppType {
        CASH("cash"),
        WAITER("waiter"),
        KITCHEN("kitchen");

        private final String description;

        ChatAppType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum App_Name {
        REPOS("RePOS"),
        MARKETPOS("MarketPOS"),
        WAITER("RePOS Waiter"),
        KITCHEN("RePOS Kitchen");

        private final String description;

        App_Name(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum BusinessTypesName {
        RESTAURANT("RESTAURANT"),
        CAFE("CAFE"),
        MARKET("MARKET");

        private final String description;

        BusinessTypesName(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum StockOperaiton {
        SELECTED("SELECTED");

        private final String description;

        StockOperaiton(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum Colors {
        /**
         * 0xFFFFFFFF does not fit a positive int, so it is stored as -1, the packed ARGB form
         * Android colour ints use, with all four channels at 255.
         */
        WHITE(0xFFFFFFFF);

        private final int colorCode;

        Colors(int colorCode) {
            this.colorCode = colorCode;
        }

        public int getColorCode() {
            return colorCode;
        }
    }

    /** Global settings: the cloud row id (code) of each. */
    public enum GlobalSettings {
        /**
         * Each code stays paired with the same-named constant of GlobalSettingsName:
         * isSymbolOnLeft is 1 and onlineRestaurantDomain is 2. A new setting needs an entry in
         * both enums.
         */
        isSymbolOnLeft(1L),
        onlineRestaurantDomain(2L);

        private final long code;

        GlobalSettings(long code) {
            this.code = code;
        }

        public long getCode() {
            return code;
        }
    }

    /** Global settings: the cloud key (name) of each. */
    public enum GlobalSettingsName {
        isSymbolOnLeft,
        onlineRestaurantDomain;

        /**
         * Returns name(), so the key is the constant's own identifier, case included; renaming a
         * constant changes the key it yields.
         */
        public String getName() {
            return name();
        }
    }
}
