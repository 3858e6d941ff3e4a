/*
 * Reads and writes expense rows in two SQLite tables, EXPENSES for current entries and
 * ARCHIVE_EXPENSES for archived ones, through the shared database helper in AppData. Single-row
 * delete, insert and update take a call type. When it equals the LOCALDB action, they first change
 * the local row, then record a WAITING cloud operation through the DAO's cloud operation service,
 * and pass that operation's id to CloudDataOperationRepository so the remote copy follows. The
 * list readers map each row to an Expense, parsing DATE with the same yyyy-MM-dd HH:mm:ss pattern
 * the writers format it with. expenseDao must be set before any method that casts and uses it.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.ExpenseDao;
import com.fenmeria.dao.ExpenseDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class ExpenseServiceImpl implements ExpenseService {
    /**
     * Must be assigned, and be an ExpenseDaoImpl, before delete, getExpenseInfo, insert or update
     * run. Each of them casts it, so another implementation fails with ClassCastException and a
     * null value fails with NullPointerException when a DAO method is called on it.
     */
    public ExpenseDao expenseDao;

    /**
     * Removes one expense by id. It looks in EXPENSES first and falls back to ARCHIVE_EXPENSES
     * when the DAO finds no current row, so an id in neither table deletes nothing and raises no
     * error. No transaction wraps the steps, so the local row is already gone if the later cloud
     * step fails. callType must be non-null, since equals is called on it.
     */
    public final void delete(long expenseId, String callType) {
        ExpenseDaoImpl dao = (ExpenseDaoImpl) expenseDao;
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("delete", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            try {
                if (dao.getExpenseInfo(expenseId) != null) {
                    // The id is a long, so the concatenation always yields a numeric clause such
                    // as ID = 42.
                    writableDatabase.delete("EXPENSES", "ID = " + expenseId, null);
                } else {
                    ExpenseDaoImpl.getArchiveExpenseInfo(expenseId);
                    writableDatabase.delete("ARCHIVE_EXPENSES", "ID = " + expenseId, null);
                }
                // The queued operation names the EXPENSES table and the DELETE type even when the
                // row was removed from ARCHIVE_EXPENSES.
                if (callType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudDataOperationRepository repository = new CloudDataOperationRepository();
                    CloudOperation operation = new CloudOperation(-1L,
                            Constants.TableName.EXPENSES.getDescription(), expenseId,
                            Constants.CloudOperationType.DELETE.getCode(),
                            Constants.CloudOperationState.WAITING.getCode(),
                            new Date(System.currentTimeMillis()), System.currentTimeMillis());
                    // The operation record is stored before the remote call so the id returned
                    // here can be passed on, tying the remote delete to its queued record.
                    long operationId = ((CloudOperationServiceImpl) dao.cloudOperationService).insert(operation);
                    repository.deleteCloudData(Constants.TableName.EXPENSES.getDescription(), expenseId, operationId);
                }
            } catch (Throwable e) {
                logger.recordException("delete db error. ", Util.getErrorMsg(e), e);
                throw e;
            }
        } catch (ReposException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties ARCHIVE_EXPENSES inside a transaction. endTransaction in the finally block commits
     * only if setTransactionSuccessful was reached, so an error rolls the delete back before it is
     * logged and rethrown. No cloud operation is queued.
     */
    public final void deleteAllArchieveExpenses() {
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("deleteAllArchieveExpenses", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("DELETE FROM ARCHIVE_EXPENSES");
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            logger.recordException("deleteAllArchieveExpenses db error. ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Same transactional pattern as deleteAllArchieveExpenses, applied to EXPENSES. Again no cloud
     * operation is queued for the removed rows.
     */
    public final void deleteAllExpenses() {
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("deleteAllExpenses", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("DELETE FROM EXPENSES");
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            logger.recordException("deleteAllExpenses db error. deleteAllExpenses", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Returns archived expenses whose DATE lies within inclusive bounds. A null bound leaves that
     * side open, and two null bounds return every row.
     */
    public final ArrayList<Expense> getArchieveExpenseListWithDates(Date startDate, Date endDate) throws ReposException {
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("getArchieveExpenseListWithDates", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Expense> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        String query;
        // Example of the built WHERE clause: start only gives DATE >= 's'; end only gives WHERE
        // (DATE <= 'e'); both give DATE >= 's' AND (DATE <= 'e'). SQLite compares the text from
        // Util.toString against the stored DATE text.
        if (startDate == null && endDate == null) {
            query = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE, TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES";
        } else {
            if (startDate != null) {
                query = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE, TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES WHERE  DATE >= '"
                        + Util.toString(startDate) + "'";
            } else {
                query = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE, TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES WHERE ";
            }
            if (endDate != null) {
                if (startDate != null) {
                    // AND is added only when a start clause already follows WHERE. With no start
                    // bound, the end clause follows WHERE directly.
                    query = query + " AND ";
                }
                query = query + " (DATE <= '" + Util.toString(endDate) + "') ";
            }
        }
        // try-with-resources closes the cursor on both the return path and the error path.
        try (Cursor cursor = writableDatabase.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                int typecode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
                int paymentStatus = cursor.getInt(cursor.getColumnIndex("PAYMENT_STATUS"));
                int notificationStatus = cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"));
                // A null DATE is read as a null date. parse throws on a malformed DATE; the whole
                // read then fails and no partial list is returned.
                list.add(new Expense(id, name, amount, date == null ? null : format.parse(date), note, type,
                        typecode, paymentStatus, notificationStatus));
            }
            return list;
        } catch (Throwable e) {
            // Any error, including a parse failure, is logged and wrapped in a ReposException that
            // carries only the message text. String.valueOf turns a missing message into the text
            // null.
            logger.recordException("getArchieveExpenseListWithDates getUser:", Util.getErrorMsg(e), e);
            throw new ReposException(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Returns every archived expense without filtering. DATE goes to parse with no null check
     * here, and a malformed DATE makes the whole read fail with no partial list.
     */
    public final ArrayList<Expense> getArchiveExpenseList() {
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("getArchiveExpenseList", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Expense> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try (Cursor cursor = writableDatabase.rawQuery(
                "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE, PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES",
                null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                int typecode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
                int paymentStatus = cursor.getInt(cursor.getColumnIndex("PAYMENT_STATUS"));
                int notificationStatus = cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"));
                list.add(new Expense(id, name, amount, format.parse(date), note, type, typecode, paymentStatus,
                        notificationStatus));
            }
            return list;
        } catch (Throwable e) {
            logger.recordException("getArchiveExpenseList getUser:", Util.getErrorMsg(e), e);
            // sneakyThrow lets the checked ReposException leave a method that does not declare it.
            // The throw keyword only satisfies the compiler, since sneakyThrow never returns
            // normally.
            throw sneakyThrow(new ReposException(e.getMessage().toString()));
        }
    }

    /**
     * delete and update treat a non-null result from this same DAO call as proof that the row is
     * in EXPENSES.
     */
    public final Expense getExpenseInfo(long expenseId) {
        return ((ExpenseDaoImpl) expenseDao).getExpenseInfo(expenseId);
    }

    /**
     * Reads every current expense. Row mapping and failure handling match getArchiveExpenseList,
     * but over EXPENSES.
     */
    public final ArrayList<Expense> getExpenseList() {
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("getExpenseList", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Expense> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try (Cursor cursor = writableDatabase.rawQuery(
                "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE, PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES",
                null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                int typecode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
                int paymentStatus = cursor.getInt(cursor.getColumnIndex("PAYMENT_STATUS"));
                int notificationStatus = cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"));
                list.add(new Expense(id, name, amount, format.parse(date), note, type, typecode, paymentStatus,
                        notificationStatus));
            }
            return list;
        } catch (Throwable e) {
            logger.recordException("getExpenseList getUser:", Util.getErrorMsg(e), e);
            throw sneakyThrow(new ReposException(e.getMessage().toString()));
        }
    }

    /**
     * Applies the same bound handling as getArchieveExpenseListWithDates to EXPENSES. DATE is
     * parsed without a null check, and failures surface as the declared ReposException.
     */
    public final ArrayList<Expense> getExpenseListWithDates(Date startDate, Date endDate) throws ReposException {
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("getExpenseListWithDates", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Expense> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        String query;
        if (startDate == null && endDate == null) {
            query = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES";
        } else {
            if (startDate != null) {
                query = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES WHERE  DATE >= '"
                        + Util.toString(startDate) + "'";
            } else {
                query = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES WHERE ";
            }
            if (endDate != null) {
                if (startDate != null) {
                    query = query + " AND ";
                }
                query = query + " (DATE <= '" + Util.toString(endDate) + "') ";
            }
        }
        try (Cursor cursor = writableDatabase.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                int typecode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
                int paymentStatus = cursor.getInt(cursor.getColumnIndex("PAYMENT_STATUS"));
                int notificationStatus = cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"));
                list.add(new Expense(id, name, amount, format.parse(date), note, type, typecode, paymentStatus,
                        notificationStatus));
            }
            return list;
        } catch (Throwable e) {
            logger.recordException("getExpenseListWithDates getUser:", Util.getErrorMsg(e), e);
            throw new ReposException(e.getMessage().toString());
        }
    }

    /**
     * Writes one new row to EXPENSES and, for LOCALDB, mirrors it to the cloud. An id of -1 or 0
     * counts as unset: an expense with id 0 gets an id from the DAO seeded with the current
     * milliseconds, while id 42 is stored as 42.
     */
    public final void insert(Expense expense, String callType) {
        ExpenseDaoImpl dao = (ExpenseDaoImpl) expenseDao;
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("insert", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // This is the pattern the readers parse with, in the default time zone, so a DATE written
        // here parses back in those readers.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try {
            // Reuse the given id when set, otherwise generate a fresh one
            long id = expense.getId() != -1L && expense.getId() != 0L ? expense.getId()
                    : dao.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
            values.clear();
            values.put("ID", Long.valueOf(id));
            values.put("NAME", expense.getName());
            values.put("AMOUNT", Double.valueOf(expense.getAmount()));
            values.put("TYPE", expense.getType());
            // A null date is stored as SQL NULL. Only getArchieveExpenseListWithDates reads that
            // back as a null date.
            values.put("DATE", expense.getDate() == null ? null : format.format(expense.getDate()));
            values.put("NOTE", expense.getNote());
            values.put("TYPECODE", Integer.valueOf(expense.getTypecode()));
            values.put("PAYMENT_STATUS", Integer.valueOf(expense.getPaymentStatus()));
            values.put("NOTIFICATION_STATUS", Integer.valueOf(expense.getNotificationStatus()));
            // insertOrThrow throws on a constraint conflict such as a duplicate ID. The catch
            // below logs it and hands it on, and no cloud operation is queued.
            writableDatabase.insertOrThrow("EXPENSES", null, values);
            // callType must be non-null, since equals is called on it.
            if (callType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.EXPENSES.getDescription(), id,
                        Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(),
                        new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long operationId = ((CloudOperationServiceImpl) dao.cloudOperationService).insert(operation);
                // The row is read back after the insert so the repository gets the stored values
                // under the final id. The caller's object may still hold -1 or 0.
                repository.insertUpdateExpense(dao.getExpenseInfo(id), operationId);
            }
        } catch (Throwable e) {
            // Like update and insertArchive, a failed insert reaches the caller.
            logger.recordException("insert db error. ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Copies an expense into ARCHIVE_EXPENSES under its own id. No id is generated and no cloud
     * operation is queued. A failed insert is logged and rethrown to the caller.
     */
    public final void insertArchive(Expense expense) {
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("insertArchive", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try {
            values.clear();
            values.put("ID", Long.valueOf(expense.getId()));
            values.put("NAME", expense.getName());
            values.put("AMOUNT", Double.valueOf(expense.getAmount()));
            values.put("TYPE", expense.getType());
            values.put("DATE", expense.getDate() == null ? null : format.format(expense.getDate()));
            values.put("NOTE", expense.getNote());
            values.put("TYPECODE", Integer.valueOf(expense.getTypecode()));
            values.put("PAYMENT_STATUS", Integer.valueOf(expense.getPaymentStatus()));
            values.put("NOTIFICATION_STATUS", Integer.valueOf(expense.getNotificationStatus()));
            writableDatabase.insertOrThrow("ARCHIVE_EXPENSES", null, values);
        } catch (Throwable e) {
            logger.recordException("insertArchive db error. insert:", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Overwrites every column of the row with the expense's id: in EXPENSES if the DAO finds it
     * there, otherwise in ARCHIVE_EXPENSES. An id in neither table updates zero rows without
     * error.
     */
    public final void update(Expense expense, String callType) {
        ExpenseDaoImpl dao = (ExpenseDaoImpl) expenseDao;
        LoggerUtil logger = ExpenseDaoImpl.logger;
        logger.method("update", "start");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try {
            values.clear();
            // ID is written back with its own value, so the row keeps its key.
            values.put("ID", Long.valueOf(expense.getId()));
            values.put("NAME", expense.getName());
            values.put("AMOUNT", Double.valueOf(expense.getAmount()));
            values.put("TYPE", expense.getType());
            values.put("DATE", expense.getDate() == null ? null : format.format(expense.getDate()));
            values.put("NOTE", expense.getNote());
            values.put("TYPECODE", Integer.valueOf(expense.getTypecode()));
            values.put("PAYMENT_STATUS", Integer.valueOf(expense.getPaymentStatus()));
            values.put("NOTIFICATION_STATUS", Integer.valueOf(expense.getNotificationStatus()));
            if (dao.getExpenseInfo(expense.getId()) != null) {
                writableDatabase.update("EXPENSES", values, "ID=?", new String[]{Long.toString(expense.getId())});
            } else {
                writableDatabase.update("ARCHIVE_EXPENSES", values, "ID=?",
                        new String[]{Long.toString(expense.getId())});
            }
            if (callType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.EXPENSES.getDescription(),
                        expense.getId(), Constants.CloudOperationType.UPDATE.getCode(),
                        Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),
                        System.currentTimeMillis());
                long operationId = ((CloudOperationServiceImpl) dao.cloudOperationService).insert(operation);
                // For an archived row the EXPENSES lookup returns null, so the caller's expense is
                // sent instead of a re-read copy.
                Expense stored = dao.getExpenseInfo(expense.getId());
                repository.insertUpdateExpense(stored != null ? stored : expense, operationId);
            }
        } catch (Throwable e) {
            // The local update is not undone when a later cloud step throws. It stays applied
            // while the error is logged and rethrown.
            logger.recordException("update db error. insert:", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown unchanged. T is
        // inferred as RuntimeException at each call site, which is why no throws clause is needed.
        throw (T) thrown;
    }
}
