/*
 * Exercises the user management fragment that the cashier opens from the drawer, through its add
 * and delete buttons, its dialogs and the list in its first child page. open keeps the activity,
 * drains the looper and returns the fragment in the frame container. page fetches the ListView
 * anew on each call, and fillUserDialog types into the latest dialog and confirms it. Each test
 * starts with one listed user, "boss", and checks both the list and the user and licence services.
 */
package com.fenmeria.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.activity.usermanagement.UserManagementFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.ServicesTestSupport;
import com.fenmeria.services.UserService;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cashier's user management section: add, edit and delete users of a role page. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {
    /**
     * Role code for the user service lookups; the users that the tests add are found under this
     * cashier role.
     */
    private static final int CASHIER = Constants.RoleCode.CASH_REGISTER.getDescription();

    private Activity activity;

    private UserManagementFragment open() {
        activity = ServicesTestSupport.loginAsCashierAndOpen(R.id.menu_usermanagement);
        // The drawer's fragment change must run before the frame container can be read.
        ShadowLooper.idleMainLooper();
        return (UserManagementFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static ListView page(UserManagementFragment fragment) {
        // Fetched at each call rather than kept, so each check sees the page as it is after an
        // add, rename or delete.
        return (ListView) fragment.getChildFragmentManager().getFragments().get(0).getView();
    }

    private static void fillUserDialog(String name, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtUserName)).setText(name);
        ((EditText) dialog.findViewById(R.id.edtUserPassword)).setText(password);
        // Confirming saves the dialog's values; name and password are both set before the click.
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    private static String shown(ListView list, int position) {
        // String.valueOf gives the adapter item's display text and turns a null item into "null".
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void anAddedUserIsListedOnItsRolePageWithItsLicence() {
        UserManagementFragment fragment = open();
        assertEquals("boss", shown(page(fragment), 0));

        fragment.getView().findViewById(R.id.btnAddUser).performClick();
        fillUserDialog("cem", "1234");

        UserService users = AppData.mainApplication.component.getUserService();
        User cem = users.getUserWithNameAndRole(CASHIER, "cem");
        assertNotNull(cem);
        // After one add the page holds two rows.
        assertEquals(2, page(fragment).getAdapter().getCount());
        // The new row's position is not fixed, so either row is accepted.
        assertTrue(shown(page(fragment), 0).equals("cem") || shown(page(fragment), 1).equals("cem"));
        // Adding a user also creates a licence for its id.
        assertNotNull(AppData.mainApplication.component.getUserLicenseService().getUserLicenseByUserId(cem.getId()));
    }

    @Test
    public void aLongClickedUserIsRenamed() {
        UserManagementFragment fragment = open();
        ListView list = page(fragment);

        // Calling the long-click listener for row 0 with a null view opens the edit dialog for the
        // first user.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // An empty password still lets the rename be saved.
        fillUserDialog("chief", "");

        assertEquals("chief", shown(page(fragment), 0));
        assertNotNull(AppData.mainApplication.component.getUserService().getUserWithNameAndRole(CASHIER, "chief"));
        // The old name is gone, so the rename changed the user in place rather than adding a
        // second one.
        assertNull(AppData.mainApplication.component.getUserService().getUserWithNameAndRole(CASHIER, "boss"));
    }

    @Test
    public void selectedUsersAreDeletedWithTheirLicenceButNeverTheSignedInOne() {
        UserManagementFragment fragment = open();
        fragment.getView().findViewById(R.id.btnAddUser).performClick();
        fillUserDialog("cem", "");
        UserService users = AppData.mainApplication.component.getUserService();
        long cemId = users.getUserWithNameAndRole(CASHIER, "cem").getId();
        ListView list = page(fragment);
        // The new user may be in the first or the second row, so its row is found by name.
        int cemRow = shown(list, 0).equals("cem") ? 0 : 1;

        // An item click selects the row that the delete button acts on.
        list.performItemClick(null, cemRow, 0);
        fragment.getView().findViewById(R.id.btnDeleteUser).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();

        assertNull(users.getUserWithNameAndRole(CASHIER, "cem"));
        // The licence is looked up by the id saved before the delete, because the user can no
        // longer be found.
        assertNull(AppData.mainApplication.component.getUserLicenseService().getUserLicenseByUserId(cemId));
        assertEquals(1, page(fragment).getAdapter().getCount());

        // Only the signed-in user is left; selecting it and confirming the delete must leave it
        // stored.
        page(fragment).performItemClick(null, 0, 0);
        fragment.getView().findViewById(R.id.btnDeleteUser).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        assertNotNull(users.getUserWithNameAndRole(CASHIER, "boss"));
    }
}
