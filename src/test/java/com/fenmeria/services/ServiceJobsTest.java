/*
 * Each test runs one service job through the application component's services, writing with the
 * local-database action and then reading back through the same service. Users, tables with their
 * orders, settings, payments and expenses are covered. Some tests also count rows in
 * CLOUD_OPERATIONS or in a table directly to check queueing and that nothing is duplicated. A
 * device id is set before every test because the queued operations are stamped with it.
 */
package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

/** One test a service job, through the component that MainApplication builds at start. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * The local-database action string is passed to every write in these tests.
     */
    private static final String LOCAL = Constants.DataOperationAction.LOCALDB.getAction();

    @Before
    public void setUp() {
        // Without an ANDROID_ID the queued cloud operations could not be stamped, so it is set
        // before each test.
        ServicesTestSupport.giveDeviceAnId();
    }

    private static AppComponent component() {
        return AppData.mainApplication.component;
    }

    /**
     * Counts the queued cloud operations whose TABLE_NAME matches, using a parameterised
     * selection.
     */
    private static long queued(String table) {
        return DatabaseUtils.queryNumEntries(AppData.dbHelper.getReadableDatabase(), "CLOUD_OPERATIONS", "TABLE_NAME=?", new String[]{table});
    }

    @Test
    public void anAddedUserIsReadBackWithAHashedPasswordAndQueuedForTheCloud() {
        UserService users = component().getUserService();

        // The plain password is given here. The read-back value must differ from it because the
        // service stores a hash.
        users.insert(new User(0, "ada", "1234", 2, 1, "555", "90", "a@x"), LOCAL);

        User read = users.getUser("ada");
        assertEquals(2, read.getRoleCode());
        assertNotEquals("1234", read.getPassword());
        assertTrue(users.getUserList(2).stream().anyMatch(u -> u.getId() == read.getId()));
        // With the history rows of the new install's Admin and Service.
        assertEquals(3, users.getAllHistoryList().size());
        // A single user insert queues exactly one USER operation for the cloud.
        assertEquals(1, queued(Constants.TableName.USER.getDescription()));
    }

    @Test
    public void aTableIsOpenedWithAnOrderAndPaidBackToEmpty() throws Exception {
        TableService tables = component().getTableService();
        OrderService orders = component().getOrderService();
        // A raw row for category 5 is inserted so the new table can refer to that category.
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO TABLE_CATEGORY VALUES (5, 'Hall', 0)");
        // An order id of -1 with EMPTY status is a free table. The later update links the order
        // and switches the status.
        tables.insert(new TableModel(0, Constants.MealTableStatusCode.EMPTY.getCode(), 1, "T1", "", 0, 0, -1, 5, 0), LOCAL);
        TableModel table = tables.getTableList().get(0);

        long orderId = orders.insert(LOCAL, new OrderBuilder().orderState(Constants.OrderState.ORDER_RECIEVED.getCode())
                .orderType(Constants.OrderType.TABLE_ORDER.getCode()).totalAmount(12.5).created(new Date())
                .orderItemList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build());
        tables.update(new TableModel(table.getTableId(), Constants.MealTableStatusCode.ORDER_RECIEVE.getCode(), 1, "T1", "", 0, 0, orderId, 5, 0), LOCAL);
        assertEquals(orderId, tables.getTable(table.getTableId()).getOrderId());
        // Linking the order with ORDER_RECIEVE status makes the table count as active, and the
        // reset to EMPTY with -1 makes the count 0 again.
        assertEquals(1, tables.getActiveTableCount());

        orders.updateOrderState(orderId, Constants.OrderState.ORDER_COMPLETED.getCode(), null, LOCAL);
        tables.update(new TableModel(table.getTableId(), Constants.MealTableStatusCode.EMPTY.getCode(), 1, "T1", "", 0, 0, -1, 5, 0), LOCAL);

        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), orders.getOrder(orderId).getOrderState());
        // The order was built with a total of 12.5 and reads back as 1250, which is 100 times the
        // given value.
        assertEquals(1250, orders.getOrder(orderId).getTotalAmount(), 0.001);
        assertEquals(0, tables.getActiveTableCount());
        // After the table is emptied, its history still holds the table name.
        assertEquals("T1", tables.getLastTableDataFromHistory(table.getTableId()).getTableName());
    }

    @Test
    public void aStoredSettingIsReplacedNotDuplicated() {
        SettingsService settings = component().getSettingsService();

        settings.insertOrUpdate("IS_KVKK_ACCEPTED", "NO");
        settings.insertOrUpdate("IS_KVKK_ACCEPTED", "YES");

        assertEquals("YES", settings.getValue("IS_KVKK_ACCEPTED"));
        assertNull(settings.getValue("NEVER_STORED"));
        // Only one SETTINGS row exists for the key after two writes, so insertOrUpdate replaces
        // the row and does not append one.
        assertEquals(1, DatabaseUtils.queryNumEntries(AppData.dbHelper.getReadableDatabase(), "SETTINGS", "NAME='IS_KVKK_ACCEPTED'"));
    }

    @Test
    public void aRecordedPaymentIsFoundByItsOrderNumberAndUpdated() {
        PaymentServiceImpl payments = component().getPaymentService();
        Date now = new Date();

        payments.insert(new FirebaseModelPayment("pkg.monthly", now, new Date(now.getTime() + 86_400_000L), "ORD-1", 1, 9.9, 1, "WAITING", 0, 0));
        // Payments are looked up by their order number. An unknown number returns null, as the
        // last check shows.
        FirebaseModelPayment held = payments.getPaymentonHold("ORD-1");
        held.setStatus("PAID");
        payments.update(held);

        assertEquals("PAID", payments.getPaymentonHold("ORD-1").getStatus());
        assertEquals(9.9, payments.getPaymentonHold("ORD-1").getPaidPrice(), 0.001);
        assertEquals(1, payments.getPaymentList().size());
        assertNull(payments.getPaymentonHold("ORD-2"));
    }

    @Test
    public void anExpenseMovesIntoTheArchiveAndLeavesTheList() {
        ExpenseService expenses = component().getExpenseService();
        expenses.insert(new Expense(0, "Rent", 100, new Date(), "", "RENT", 1, 0, 0), LOCAL);
        Expense expense = expenses.getExpenseList().get(0);
        // Its id is taken: a second insert of it fails and says so.
        assertThrows(SQLiteConstraintException.class, () -> expenses.insert(expense, LOCAL));

        // The archive copy is written before the delete, so the name can still be read from the
        // archive list afterwards.
        expenses.insertArchive(expense);
        expenses.delete(expense.getId(), LOCAL);

        assertEquals(0, expenses.getExpenseList().size());
        assertEquals("Rent", expenses.getArchiveExpenseList().get(0).getName());
        expenses.deleteAllArchieveExpenses();
        assertEquals(0, expenses.getArchiveExpenseList().size());
    }
}
