/*
 * Checks the cloud-operation queue service taken from the application component. An inserted
 * operation is read back by the id that insert returns and is gone after delete. Ids that insert
 * generates for successive operations grow, and inserting with an id that is already taken throws
 * SQLiteConstraintException.
 */
package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The cloud-operation queue, through the component that MainApplication builds at start. */
@RunWith(RobolectricTestRunner.class)
public class CloudOperationServiceTest {

    /**
     * Builds a USER operation. An id of -1 lets insert choose the id, while any other id is used
     * as given.
     */
    private static CloudOperation op(long id, long itemId) {
        return new CloudOperation(id, "USER", itemId, 1, 0, new Date(), System.currentTimeMillis());
    }

    @Test
    public void queuedOperationIsReadBackAndDeleted() {
        CloudOperationService service = AppData.mainApplication.component.getCloudOperationService();
        long before = System.currentTimeMillis();

        long id = service.insert(op(-1L, 42L));

        // The generated id is no smaller than the clock reading taken before the insert.
        assertTrue(id >= before);
        CloudOperation read = service.getCloudOperationById(id);
        assertEquals("USER", read.getTableName());
        assertEquals(42L, read.getItemId());
        service.delete(id);
        assertNull(service.getCloudOperationById(id));
    }

    @Test
    public void takenIdsAreSkippedAndAGivenTakenIdIsRefused() {
        CloudOperationService service = AppData.mainApplication.component.getCloudOperationService();
        long first = service.insert(op(-1L, 1L));
        long second = service.insert(op(-1L, 2L));
        assertTrue(second > first);

        // Reusing the first generated id must fail with a constraint error instead of overwriting
        // or skipping the row.
        assertThrows(SQLiteConstraintException.class, () -> service.insert(op(first, 3L)));
    }
}
