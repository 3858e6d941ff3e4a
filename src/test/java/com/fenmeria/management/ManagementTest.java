/*
 * Robolectric tests of the management screens, run through their views: meal and table categories,
 * meals with options and images, menus and their contents, reservations, expenses and customers.
 * Before each test, device() prepares the device. Most tests then start the cashier screen on one
 * drawer item, or log in as the new install's Admin, and change data through the shown fragment or
 * a detail activity built from the intent it started. Results are checked through the app's
 * services or the database. Several tests follow that change into a sale: a quick order, a table
 * order or a printed slip. Rows that come only from the cloud are written straight to the database
 * first.
 */
package com.fenmeria.management;

import static com.fenmeria.tableorders.TableOrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.customermanagement.CustomerDetailActivity;
import com.fenmeria.activity.mealmanagement.MealDetailActivity;
import com.fenmeria.activity.tablemanagement.TableManagementFragment;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Expense;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Constants;
import com.reposwaiter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ManagementTest {
    /**
     * The device setup runs before every test, including those that log in instead of starting the
     * cashier screen.
     */
    @Before
    public void setUp() {
        device();
    }

    /** Types a category name on the shown management screen and presses Add category. */
    private static void addCategory(android.view.View screen, String name) {
        ((EditText) screen.findViewById(R.id.edtCategoryName)).setText(name);
        // The idle() call drains the main looper, so the added category has reached the screen's
        // pager or spinner before the caller checks it.
        screen.findViewById(R.id.btnAddCategory).performClick();
        idle();
    }

    @Test
    public void aMealCategoryMadeOnTheScreenTakesANewMealThatIsSold() {
        ServiceUserActivity activity = com.fenmeria.login.LoginTestSupport.loginAsNewInstallAdmin();
        com.fenmeria.login.LoginTestSupport.drawerItem(activity, R.id.menu_mealmanagement);
        android.view.View screen = shown(activity).getView();
        addCategory(screen, " ");
        // A name of a single space is refused with the name field's error text and adds no
        // category.
        assertEquals(activity.getString(R.string.categoryName), ((EditText) screen.findViewById(R.id.edtCategoryName)).getError().toString());
        addCategory(screen, "Food");
        // The new category becomes the pager's first page title.
        assertEquals("Food", ((ViewPager) screen.findViewById(R.id.view_pager_meal)).getAdapter().getPageTitle(0).toString());

        screen.findViewById(R.id.btnAddMeal).performClick();
        // Add meal only starts the detail activity. The detail is built from that started intent,
        // so it opens for adding a new meal.
        MealDetailActivity detail = Robolectric.buildActivity(MealDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) detail.mealAddEditView.findViewById(R.id.edtMealName)).setText("Salad");
        ((EditText) detail.mealAddEditView.findViewById(R.id.edtMealPrice)).setText("7,5");
        // The price was typed as "7,5" with a comma as the decimal separator.
        detail.mealAddEditView.findViewById(R.id.btnSaveMeal).performClick();
        // The screen is displayed again so the page's list is rebuilt and contains the saved meal.
        activity.displayView(com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity.MEAL_MANAGEMENT);
        idle();
        RecyclerView page = (RecyclerView) shown(activity).getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(1, page.getAdapter().getItemCount());

        // The day is started from the drawer (the Admin has no password), then the meal is sold in cash.
        com.fenmeria.login.LoginTestSupport.drawerItem(activity, R.id.menu_dayend);
        ((ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.lvUsers)).performItemClick(null, 0, 0);
        // Two dialogs follow the user choice, and each is confirmed in turn to start the day.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        com.fenmeria.quickorder.QuickOrderTestSupport.newProcess();
        com.fenmeria.login.LoginTestSupport.drawerItem(activity, R.id.menu_quickorder);
        com.fenmeria.activity.quickorder.QuickOrderFragment sale = shown(activity);
        com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct(sale, "Salad");
        // Cash of 10 covers the 7.50 meal.
        sale.tvCashPaymentAmount.setText("10");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        com.fenmeria.quickorder.QuickOrderTestSupport.pressInLatestDialog(R.id.confirm_button);

        java.util.List<com.fenmeria.model.Order> orders = app().getOrderService().getOrderList();
        assertEquals(1, orders.size());
        // Order totals are stored in hundredths, so 7.50 becomes 750.
        assertEquals(750, orders.get(0).getTotalAmount(), 0.001);
    }

    /** The menu management section with its first menu chosen in the list. */
    private static android.view.View chooseFirstMenu(CashierUserActivity activity) {
        android.view.View screen = shown(activity).getView();
        RecyclerView menus = screen.findViewById(R.id.rvMenus);
        // Without a measure and layout, the recycler has no laid-out children and
        // findViewHolderForAdapterPosition(0) would return null. The 480×800 box gives the first
        // row a place.
        menus.measure(0, 0);
        menus.layout(0, 0, 480, 800);
        menus.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The contents list is laid out in the same way, so contentBox and contentPrice can find
        // its rows.
        layout(screen.findViewById(R.id.rvMenuContent));
        return screen;
    }

    @Test
    public void aMenuChosenInTheListIsEditedAndStored() {
        // The menu is written through the service with id 1, the id the checks below read back.
        app().getMenuService().update(new Menu(1, 1, "Lunch", 10, 0), Constants.DataOperationAction.LOCALDB.getAction());
        CashierUserActivity activity = startCashier(R.id.menu_menumanagement);
        android.view.View screen = chooseFirstMenu(activity);
        RecyclerView menus = screen.findViewById(R.id.rvMenus);
        assertEquals("Lunch", ((EditText) screen.findViewById(R.id.edtMenuName)).getText().toString());
        ((EditText) screen.findViewById(R.id.edtMenuName)).setText("Dinner");
        ((EditText) screen.findViewById(R.id.edtMenuPrice)).setText("12,5");
        screen.findViewById(R.id.btnSaveMenu).performClick();

        Menu stored = app().getMenuService().getMenu(1);
        assertEquals("Dinner", stored.getMenuName());
        // Menu prices are stored as typed, in whole units: "12,5" becomes 12.5. Order totals, by
        // contrast, are stored in hundredths.
        assertEquals(12.5, stored.getMenuPrice(), 0.001);
        // Saving while a menu is chosen edits that menu and does not add another, so the list
        // still has one row.
        assertEquals(1, menus.getAdapter().getItemCount());
    }

    @Test
    public void aMenusContentsChosenFromTheMealsAreStoredAndShownAgain() {
        addMeal(1, "Soup", 12, "Food");
        addMeal(2, "Tea", 3, "Food");
        app().getMenuService().update(new Menu(1, 1, "Lunch", 10, 0), LOCAL);
        CashierUserActivity activity = startCashier(R.id.menu_menumanagement);
        android.view.View screen = chooseFirstMenu(activity);
        contentBox(screen, "Tea").performClick();
        typeContentPrice(screen, "Tea", "1,5");
        screen.findViewById(R.id.btnSaveMenu).performClick();

        // Redisplaying and choosing the menu again reloads its contents from storage instead of
        // reusing the edited view.
        activity.displayView(com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity.MENU_MANAGEMENT);
        idle();
        screen = chooseFirstMenu(activity);
        assertEquals(true, contentBox(screen, "Tea").isChecked());
        assertEquals(false, contentBox(screen, "Soup").isChecked());
        // The extra price typed as "1,5" is shown with two decimals and a dot.
        assertEquals("1.50", contentPrice(screen, "Tea").getText().toString());
        // The menu's MENU_ITEM row, named as the sale names the menu's content.
        assertEquals("Tea", android.database.DatabaseUtils.stringForQuery(com.fenmeria.model.AppData.dbHelper.getReadableDatabase(),
                "SELECT NAME FROM MENU_ITEM WHERE MENU_ID=1", null));
    }

    /** The price box of the meal's row in the menu's contents list. */
    private static EditText contentPrice(android.view.View screen, String meal) {
        // The price box lives in the same row as the checkbox, so it is found through the
        // checkbox's parent.
        return ((android.view.View) contentBox(screen, meal).getParent()).findViewById(R.id.edtMenuContentPrice);
    }

    /** Touches the price box of the meal's row and types the price, as the user does. */
    private static void typeContentPrice(android.view.View screen, String meal, String price) {
        EditText box = contentPrice(screen, meal);
        // The touch is delivered before the text, in the same order as a user's tap and typing.
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.setText(price);
    }

    /** Soup (stock 10), Tea (stock 5), table T1 and the new menu Lunch (10) of both, Tea at 1.50 extra, made in menu management; the table orders are shown. */
    private static CashierUserActivity lunchMenuMadeOnTheScreen() {
        com.fenmeria.quickorder.QuickOrderTestSupport.addMeal(1, "Soup", 12, "Food", 10);
        com.fenmeria.quickorder.QuickOrderTestSupport.addMeal(2, "Tea", 3, "Food", 5);
        addTable(1, "Garden", "T1");
        CashierUserActivity activity = startCashier(R.id.menu_menumanagement);
        // A new menu: nothing chosen in the list, its name, price and contents typed and ticked.
        android.view.View screen = shown(activity).getView();
        layout(screen.findViewById(R.id.rvMenuContent));
        ((EditText) screen.findViewById(R.id.edtMenuName)).setText("Lunch");
        ((EditText) screen.findViewById(R.id.edtMenuPrice)).setText("10");
        contentBox(screen, "Soup").performClick();
        contentBox(screen, "Tea").performClick();
        typeContentPrice(screen, "Tea", "1,5");
        screen.findViewById(R.id.btnSaveMenu).performClick();
        // The drawer switches to table orders, so the caller starts from the table screen.
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_tableorders, 0);
        idle();
        return activity;
    }

    @Test
    public void aMenuSoldAtATableLowersItsContentMealsStockAndStoresThemWithTheTypedExtraPrice() {
        CashierUserActivity activity = lunchMenuMadeOnTheScreen();
        // Supplied by TableOrdersTestSupport, orderAtTable orders the menu at the table.
        orderAtTable(activity, "T1", "Lunch");

        long orderId = table("T1").getOrderId();
        // The order total is 1150: the menu's 10 is 1000 hundredths, plus the 150 typed as Tea's
        // extra price.
        assertEquals(1150, app().getOrderService().getOrder(orderId).getTotalAmount(), 0.001);
        java.util.List<com.fenmeria.model.Order.OrderItem.OrderItemProduct> products =
                app().getOrderService().getOrderItemListByOrderId(orderId).get(0).getOrderItemProductList();
        assertEquals(2, products.size());
        for (com.fenmeria.model.Order.OrderItem.OrderItemProduct product : products) {
            // Each content meal is stored as its own product. Tea (meal 2) carries the extra 150,
            // and Soup carries none.
            assertEquals(product.getMealId() == 2 ? 150 : 0, product.getExtraPrice(), 0.001);
        }
        assertEquals(Integer.valueOf(9), app().getMealService().getMeal(1).getStockNumber());
        // Selling one menu takes one from each content meal's stock: Soup goes from 10 to 9 and
        // Tea from 5 to 4.
        assertEquals(Integer.valueOf(4), app().getMealService().getMeal(2).getStockNumber());
    }

    @Test
    public void aTableHoldingAMenuSavedAgainTakesAnotherItemAndIsPaid() {
        CashierUserActivity activity = lunchMenuMadeOnTheScreen();
        orderAtTable(activity, "T1", "Lunch");
        activity.displayView(com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity.MENU_MANAGEMENT);
        idle();
        android.view.View screen = chooseFirstMenu(activity);
        ((EditText) screen.findViewById(R.id.edtMenuPrice)).setText("11");
        contentBox(screen, "Soup").performClick();
        screen.findViewById(R.id.btnSaveMenu).performClick();
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_tableorders, 0);
        idle();
        com.fenmeria.activity.tableorders.TableOrdersFragment tables = shown(activity);
        tapTable(tables, "T1");
        tables.getView().findViewById(R.id.btnAddOrder).performClick();
        idle();
        com.fenmeria.activity.quickorder.QuickOrderFragment sale = shown(activity);
        com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct(sale, "Tea");
        // The table's order is saved again with one Tea added.
        sale.getView().findViewById(R.id.btnCompleteOrder).performClick();
        idle();

        long orderId = table("T1").getOrderId();
        // The total is 1450, the earlier 1150 plus Tea's 300. Re-saving the menu leaves the price
        // of the menu already ordered unchanged.
        assertEquals(1450, app().getOrderService().getOrder(orderId).getTotalAmount(), 0.001);
        tables = shown(activity);
        tapTable(tables, "T1");
        tables.btnPay.performClick();
        tables.tvCashPaymentAmount.setText("20");
        // Cash of 20 covers 14.50. Once the order is completed, the table has no order, which its
        // order id of -1 shows.
        tables.btnCompleteOrder.performClick();
        idle();
        assertEquals(-1, table("T1").getOrderId());
    }

    @Test
    public void aSlipPricesAMenuWithItsContentsExtraPrices() throws Exception {
        CashierUserActivity activity = lunchMenuMadeOnTheScreen();
        // The cash printer is a local ServerSocket. QuickOrderTestSupport.printed reads the slip
        // that was written to it.
        try (java.net.ServerSocket printer = com.fenmeria.quickorder.QuickOrderTestSupport.cashPrinter()) {
            orderAtTable(activity, "T1", "Lunch");

            String slip = com.fenmeria.quickorder.QuickOrderTestSupport.printed(printer);
            // The slip prices the menu line at 11.50, the menu's 10 plus Tea's extra 1.50, and its
            // total uses the app's currency symbol.
            assertTrue(slip, slip.contains("1 x Lunch  11.50"));
            assertTrue(slip, slip.contains("11.50 " + com.fenmeria.model.AppData.symbollocale));
        } finally {
            // printerTypeCash is static, so it is reset even when an assertion fails. Otherwise it
            // would carry the printer setting into later tests in the sandbox.
            com.fenmeria.model.AppData.printerTypeCash = "";
        }
    }

    /** The checkbox of the meal's row in the menu's contents list. */
    private static android.widget.CheckBox contentBox(android.view.View screen, String meal) {
        RecyclerView contents = screen.findViewById(R.id.rvMenuContent);
        // Only laid-out children are searched, so the list has to be laid out first. A meal with
        // no row fails the test with its name.
        for (int i = 0; i < contents.getChildCount(); i++) {
            android.widget.CheckBox box = contents.getChildAt(i).findViewById(R.id.chkMenuContent);
            if (box.getText().toString().equals(meal)) return box;
        }
        throw new AssertionError("no content row " + meal);
    }

    @Test
    public void theReservationsShowTheirTableAndTime() {
        // The reservation row refers to the table by the id that addTable returned.
        long table = addTable(1, "Garden", "T1");
        // Reservations come down from the cloud (the app has no screen that makes one): one row as sync writes it.
        long start = new java.util.GregorianCalendar(2026, 11, 24, 19, 30).getTimeInMillis();
        com.fenmeria.model.AppData.dbHelper.getWritableDatabase().execSQL(
                "INSERT INTO REZERVATION (ID, MEAL_TABLE_ID, START_TIME, MAIL, TABLE_HISTORY_ID) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, table, start, "a@b.c", 0});
        CashierUserActivity activity = startCashier(R.id.menu_tablerezervation);
        ListView list = (ListView) shown(activity).getView();
        assertEquals(1, list.getAdapter().getCount());
        // Each reservation is listed as the table name, two spaces and the start time formatted as
        // date and minute.
        assertEquals("T1  2026-12-24 19:30", list.getAdapter().getItem(0));
    }

    @Test
    public void anExpenseOfANewTypeIsStoredAndListed() {
        CashierUserActivity activity = startCashier(R.id.menu_expensemanagement);
        android.view.View screen = shown(activity).getView();
        screen.findViewById(R.id.btnAddExpenseType).performClick();
        // The expense-type dialog's custom view is a single EditText, and the positive button adds
        // the type.
        AlertDialog typeDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(typeDialog).getView()).setText("Rent");
        typeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The new type is selected in the spinner at once, so the expense saved afterwards takes
        // it.
        assertEquals("Rent", ((Spinner) screen.findViewById(R.id.spnExpenseType)).getSelectedItem());
        ((EditText) screen.findViewById(R.id.edtExpenseName)).setText("March");
        ((EditText) screen.findViewById(R.id.edtExpenseAmount)).setText("400");
        screen.findViewById(R.id.btnSaveExpense).performClick();

        // This is the first stored expense, the only one in this test.
        Expense stored = app().getExpenseService().getExpenseList().get(0);
        assertEquals("March", stored.getName());
        assertEquals("Rent", stored.getType());
        assertEquals(400, stored.getAmount(), 0.001);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvExpenses)).getAdapter().getItemCount());
    }

    @Test
    public void aCustomerAddedOnTheDetailScreenIsStoredAndListedByName() {
        // A customer already exists before the screen opens, so the list ends up with two.
        app().getCustomerService().insert(new Customer(-1L, "Zeki", "1", "", "", "", ""), LOCAL);
        CashierUserActivity activity = startCashier(R.id.menu_customermanagement);
        shown(activity).getView().findViewById(R.id.btnAddCustomer).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        ((EditText) detail.findViewById(R.id.edtCustomerName)).setText("Ada");
        ((EditText) detail.findViewById(R.id.edtCustomerPhone)).setText("555");
        // Saving on the detail screen stores the customer. The management list only shows the new
        // customer after it is displayed again.
        detail.findViewById(R.id.btnSaveCustomer).performClick();

        assertEquals(2, app().getCustomerService().getCustomerListInfo().size());
        activity.displayView(com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity.CUSTOMER_MANAGEMENT);
        idle();
        RecyclerView list = shown(activity).getView().findViewById(R.id.rvCustomers);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The new customer's name sorts before the existing one, so it is the first row, which
        // shows the list is in name order.
        assertEquals("Ada", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvCustomerName)).getText().toString());
    }

    @Test
    public void aTableCategoryMadeOnTheScreenTakesANewTableThatIsOpened() {
        ServiceUserActivity activity = com.fenmeria.login.LoginTestSupport.loginAsNewInstallAdmin();
        com.fenmeria.login.LoginTestSupport.drawerItem(activity, R.id.menu_tablemanagement);
        TableManagementFragment screen = shown(activity);
        // An empty name adds no category, which the zero stored categories confirm.
        addCategory(screen.getView(), "");
        assertEquals(0, app().getTableCategoryService().getTableCategoryList().size());
        addCategory(screen.getView(), "Garden");
        ((EditText) screen.getView().findViewById(R.id.edtTableName)).setText("T1");
        // The table takes the category just added, since that is the one the spinner has selected.
        screen.getView().findViewById(R.id.btnAddTable).performClick();
        idle();

        assertEquals("Garden", ((Spinner) screen.getView().findViewById(R.id.spnTableCategory)).getSelectedItem());
        assertEquals("Garden", app().getTableCategoryService().getTableCategory(table("T1").getTableCategoryId()).getTableCategoryName());
        // The category's page in the child fragment lists the new table.
        ListView page = (ListView) screen.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(1, page.getAdapter().getCount());
        com.fenmeria.login.LoginTestSupport.drawerItem(activity, R.id.menu_tableorders);
        tapTable(shown(activity), "T1");
        // Tapping a table that has no order opens the quick order screen for it.
        assertTrue(shown(activity) instanceof com.fenmeria.activity.quickorder.QuickOrderFragment);
    }

    @Test
    public void aMealsOptionsAndImageShowOnItsDetailPagesAndAnOptionPriceIsEditedAndSold() {
        addMeal(1, "Soup", 12, "Food");
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        // Options exist only as rows here: one option group and one priced option, Large, at 150.0
        // hundredths.
        db.execSQL("INSERT INTO PROPERTY_ITEM (ID, MEAL_ID, NAME, TYPE, POSITION) VALUES (?, ?, ?, ?, ?)", new Object[]{1, 1, "Size", 0, 0});
        db.execSQL("INSERT INTO PROPERTY (ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE, TYPE, PROP_ITEM_ID) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, 1, "Large", 1, 150.0, 0, 1});
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4×4 PNG is stored as the meal's image, and the check below reads its width back from
        // the detail's ImageView.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        db.execSQL("INSERT INTO MEAL_IMAGES (ID, MEAL_ID, POSITION, IMG_URL, IMG_DATA) VALUES (?, ?, ?, ?, ?)", new Object[]{1, 1, 0, "", png.toByteArray()});
        CashierUserActivity activity = startCashier(R.id.menu_mealmanagement);
        MealDetailActivity detail = openFirstMeal(activity);

        android.view.View row = optionRow(detail);
        assertEquals("Large", ((android.widget.TextView) row.findViewById(R.id.txtOptionName)).getText().toString());
        EditText price = row.findViewById(R.id.txtExtraPrice);
        // The stored 150.0 is shown as "1.50".
        assertEquals("1.50", price.getText().toString());
        price.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        price.setText("2,5");
        // The typed "2,5" is kept at once in the selected options list as 250.0 hundredths, before
        // anything is saved.
        assertEquals(250.0, com.fenmeria.model.AppData.propOptionsSelected.get(0).getRate(), 0.001);
        android.graphics.drawable.Drawable image = ((android.widget.ImageView) detail.mealImagesView.findViewById(R.id.imgMeal)).getDrawable();
        assertEquals(4, ((android.graphics.drawable.BitmapDrawable) image).getBitmap().getWidth());

        // Saved with the meal, the option keeps its new price when the meal is opened again.
        detail.mealAddEditView.findViewById(R.id.btnSaveMeal).performClick();
        // The meal is reopened from the management list, and its option row reads the saved price.
        assertEquals("2.50", ((EditText) optionRow(openFirstMeal(activity)).findViewById(R.id.txtExtraPrice)).getText().toString());

        // Sold with that option, the meal costs the new price more.
        com.fenmeria.quickorder.QuickOrderTestSupport.newProcess();
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_quickorder, 0);
        idle();
        com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct(shown(activity), "Soup");
        // Tapping the meal opens a dialog of its options, and its first CompoundButton is the
        // Large option with its new extra price.
        android.widget.CompoundButton large = (android.widget.CompoundButton) com.fenmeria.quickorder.QuickOrderTestSupport.inLatestDialog(v -> v instanceof android.widget.CompoundButton);
        assertTrue(large.getText().toString().startsWith("Large ( +2.50"));
        large.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The sale price is 14.5, the meal's 12 plus the option's 2.50.
        assertEquals(14.5, com.fenmeria.model.AppData.price, 0.001);
    }

    /** Opens the detail of the first meal of the meal management's first page. */
    private static MealDetailActivity openFirstMeal(CashierUserActivity activity) {
        // The first child fragment is the first category's page, and its view is the meal list.
        RecyclerView page = (RecyclerView) shown(activity).getChildFragmentManager().getFragments().get(0).getView();
        layout(page);
        // Clicking a meal row only starts the detail activity. The detail is then built from that
        // intent.
        page.getChildAt(0).performClick();
        return Robolectric.buildActivity(MealDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static android.view.View optionRow(MealDetailActivity detail) {
        RecyclerView options = detail.mealContentView.findViewById(R.id.rvMealContent);
        // The options list is laid out so that its first row exists as a child.
        layout(options);
        return options.getChildAt(0);
    }

    @Test
    public void aCustomerChosenInTheListShowsItsAddresses() {
        // The customer's id from the insert links the address row to the customer.
        long id = app().getCustomerService().insert(new Customer(-1L, "Ada", "555", "", "", "", ""), LOCAL);
        // Addresses come with the web store's orders (no customer screen adds one): a row as sync writes it.
        com.fenmeria.model.AppData.dbHelper.getWritableDatabase().execSQL(
                "INSERT INTO CUSTOMER_ADDRESSES (ID, CUSTOMER_ID, PHONE, ADDRESS_TYPE, ADDRESS_TITLE, ADDRESS) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{1, id, "555", 0, "Home", "Sea Street 5"});
        CashierUserActivity activity = startCashier(R.id.menu_customermanagement);
        RecyclerView list = shown(activity).getView().findViewById(R.id.rvCustomers);
        layout(list);
        list.getChildAt(0).performClick();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView addresses = detail.findViewById(R.id.lvCustomerAddresses);
        assertEquals(1, addresses.getAdapter().getCount());
        // Each address is listed as its title, a colon and a space, then the address.
        assertEquals("Home: Sea Street 5", addresses.getAdapter().getItem(0));
    }

    @Test
    public void theArchiveBoxShowsTheArchivedExpensesInstead() {
        // One current expense and one archived expense are stored, each through its own service
        // call.
        app().getExpenseService().insert(new Expense(-1, "March", 400, new java.util.Date(), "", "Rent", 0, 0, 0), LOCAL);
        // Expenses reach the archive through the cloud sync (no screen archives one).
        app().getExpenseService().insertArchive(new Expense(-1, "January", 380, new java.util.Date(), "", "Rent", 0, 0, 0));
        CashierUserActivity activity = startCashier(R.id.menu_expensemanagement);
        android.view.View screen = shown(activity).getView();
        RecyclerView expenses = screen.findViewById(R.id.rvExpenses);
        ((android.widget.CheckBox) screen.findViewById(R.id.chkArchive)).setChecked(true);
        layout(expenses);
        assertEquals(1, expenses.getAdapter().getItemCount());
        assertEquals(true, texts(expenses.getChildAt(0)).contains("January"));
    }

    private static String texts(android.view.View v) {
        // A TextView returns its own text. A ViewGroup returns each child's texts depth first,
        // with a '|' after each one. Any other view returns an empty string.
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('|');
        return out.toString();
    }
}
