/*
 * Checks the database rules that the services depend on, running against the fresh database that
 * the app's dbHelper provides. Rows are seeded with raw SQL and then read back through DAO objects
 * that the tests build with new. The count helper verifies the side effects that a DAO call leaves
 * in the tables.
 */
package com.fenmeria.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.model.RestaurantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data rules the services rest on, through the DAOs as the services call them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static SQLiteDatabase db() {
        return AppData.dbHelper.getWritableDatabase();
    }

    /**
     * A null where counts every row; the args fill the ? placeholders in order.
     */
    private static long count(String table, String where, String... args) {
        return DatabaseUtils.queryNumEntries(db(), table, where, args);
    }

    @Test
    public void anIdTakenByAnotherRowMovesOnToTheNextFreeOne() {
        long now = System.currentTimeMillis();
        // IDs now and now+1 are taken, so a request for now steps past both and returns now+2.
        db().execSQL("INSERT INTO USER (ID, USER_NAME) VALUES (?, 'a'), (?, 'b')", new Object[]{now, now + 1});
        UserDaoImpl dao = new UserDaoImpl();

        assertEquals(now + 2, dao.checkIfExistsAndGenerateNewID("USER", "ID", now));
        // now+5 is free and comes back unchanged; getMaxID still sees now+1, so the checks insert
        // no row.
        assertEquals(now + 5, dao.checkIfExistsAndGenerateNewID("USER", "ID", now + 5));
        assertEquals(now + 1, UserDaoImpl.getMaxID());
        // After the history rows of the new install's two users.
        assertEquals(3, UserDaoImpl.getNewUserHistroyId());
    }

    @Test
    public void aCustomerAndItsHistoryReadBackWithTheirAddresses() {
        db().execSQL("INSERT INTO CUSTOMERS VALUES (7, 'Ada', '555', 'a@x', 'note', '90', 'u1')");
        // Address 3 belongs to customer 8 and must not appear, which leaves Ada with two
        // addresses; the second entry is the row with type 2.
        db().execSQL("INSERT INTO CUSTOMER_ADDRESSES VALUES (1, 7, '555', 1, 'Home', 'Street 1', 'door', '90'), (2, 7, '556', 2, 'Work', 'Street 2', '', '90'), (3, 8, '9', 1, 'Other', 'x', '', '90')");
        db().execSQL("INSERT INTO CUSTOMER_HISTORY VALUES (70, 7, 'Ada', '555', 'a@x', 'note', '90', 'u1')");
        // The address-history row links to history row 70, and that is how
        // getCustomerHistoryWithHID finds it.
        db().execSQL("INSERT INTO CUSTOMER_ADDRESSES_HISTORY VALUES (71, 1, 70, 7, '555', 1, 'Home', 'Street 1', 'door', '90')");
        CustomerDaoImpl dao = new CustomerDaoImpl();

        Customer customer = dao.getCustomer(7);
        assertEquals("Ada", customer.getName());
        assertEquals(2, customer.getCustomerAddressList().size());
        Customer.CustomerAddress work = customer.getCustomerAddressList().get(1);
        assertEquals("Work", work.getAddressTitle());
        assertEquals("Street 2", work.getAddress());
        assertEquals(2, work.getAddressType());

        CustomerHistory history = dao.getCustomerHistoryWithHID(70);
        assertEquals(7, history.getCustomerId());
        assertEquals("Street 1", history.getCustomerAddressHistoryList().get(0).getAddress());
        // 70 is customer 7's only history id.
        assertEquals(70, dao.getMaxCustomerHistroyId(7));
    }

    @Test
    public void theRestaurantProfileRowIsMadeOnFirstReadAndOnlyOnce() {
        RestaurantDataDaoImpl dao = new RestaurantDataDaoImpl();

        RestaurantData data = dao.getData();
        // The second read must not add a row; the count below proves that exactly one row exists,
        // with id 1 and no name.
        dao.getData();

        assertEquals(1, data.getId());
        assertNull(data.getName());
        assertEquals(1, count("RESTAURANT_DATA", null));
    }

    @Test
    public void droppingAUserPermissionQueuesACloudDeleteOnlyForALocalChange() {
        // Rows 11 and 12 belong to user 5, and row 13 to user 6; the two deletes remove 11 and 13
        // and leave 12.
        db().execSQL("INSERT INTO USER_AUTHORIZATIONS VALUES (11, 5, 1, 1), (12, 5, 2, 1), (13, 6, 1, 1)");
        UserDaoImpl dao = new UserDaoImpl();
        // The DAO is built with new, so the cloud operation service is set here before the local
        // delete needs it.
        dao.cloudOperationService = AppData.mainApplication.component.getCloudOperationService();

        dao.deleteUserAuth(5, 1, Constants.DataOperationAction.LOCALDB.getAction());
        dao.deleteUserAuth(6, 1, Constants.DataOperationAction.CLOUD.getAction());

        assertEquals(1, count("USER_AUTHORIZATIONS", null));
        assertEquals(1, count("CLOUD_OPERATIONS", "ITEM_ID=11 AND TABLE_NAME='USER_AUTHORIZATIONS' AND OPERATION_TYPE=?",
                String.valueOf(Constants.CloudOperationType.DELETE.getCode())));
        // The CLOUD delete of row 13 queued nothing; the only operation is the one for row 11.
        assertEquals(1, count("CLOUD_OPERATIONS", null));
    }

    @Test
    public void aNewDatabaseHoldsTheRowsTheCodeOnlyReadsAndUpdates() {
        // The fresh database already holds six cash-key rows and one PROCESS_STATUS row for each
        // of the LOCALDB and CLOUD tokens.
        assertEquals(6, count("KEYBOARD_CASH_VALUES", null));
        assertEquals(1, count("PROCESS_STATUS", "TOKEN=?", Constants.DataOperationAction.LOCALDB.getAction()));
        assertEquals(1, count("PROCESS_STATUS", "TOKEN=?", Constants.DataOperationAction.CLOUD.getAction()));
    }
}
