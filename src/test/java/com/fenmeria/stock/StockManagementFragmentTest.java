/*
 * Robolectric tests of the stock management screen and of the stock alert that a sale raises.
 * Meals are seeded through the shared support helpers, the screen is opened as a section, and the
 * helpers here walk the first pager page's view tree to find the meal tick boxes and read their
 * labels. Ticking boxes, filling the quantity fields and pressing save must update each ticked
 * meal's stock and add one history row per meal; the tests also cover a meal renamed after it was
 * ticked, searches, and saves that must store nothing. One test sells at a table and checks the
 * alert text.
 */
package com.fenmeria.stock;

import static com.fenmeria.report.SectionTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.stockmanagement.StockManagementFragment;
import com.fenmeria.login.LoginTestSupport;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.quickorder.QuickOrderTestSupport;
import com.fenmeria.tableorders.TableOrdersTestSupport;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StockManagementFragmentTest {

    private static StockManagementFragment open() {
        return (StockManagementFragment) openSection(IdleStateCheckFragmentAppCompactActivity.STOCK_MANAGEMENT);
    }

    /** The meal tick boxes the pager's current page shows, by their text. */
    private static List<CheckBox> boxes(View view) {
        ArrayList<CheckBox> found = new ArrayList<>();
        // A tick box counts only when its direct parent is the meal list; any other view is
        // searched recursively only if it is a group.
        if (view instanceof CheckBox && view.getParent() != null && ((View) view.getParent()).getId() == R.id.llStockMeals) {
            found.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(boxes(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The first category page (the pager also builds the next one off screen). */
    private static View page(StockManagementFragment fragment) {
        // The first fragment in the child manager is taken as the visible first category page.
        return fragment.getChildFragmentManager().getFragments().get(0).requireView();
    }

    private static List<String> names(StockManagementFragment fragment) {
        ArrayList<String> names = new ArrayList<>();
        for (CheckBox box : boxes(page(fragment))) {
            names.add(box.getText().toString());
        }
        return names;
    }

    @Test
    public void pageShowsTheCategorysStockAndTheButtonsStepTheQuantity() {
        meal(1, "Tea", 5, 2, 1, 12, null);
        meal(2, "Cake", 20, 5, 1, null, null);
        // Soap is seeded with a different fifth argument and does not appear on the first page the
        // assertions read.
        meal(3, "Soap", 3, 1, 2, 4, null);
        StockManagementFragment fragment = open();
        // Cake is listed before Tea although Tea was added first; a meal with no stock shows
        // "(-)".
        assertEquals(List.of("Cake (-)", "Tea (12)"), names(fragment));
        // Index 1 is Tea, whose stock of 12 is loaded into the quantity field.
        boxes(page(fragment)).get(1).performClick();
        assertEquals("12", fragment.txtStockQuantity.getText().toString());
        fragment.requireView().findViewById(R.id.imgincrease).performClick();
        assertEquals("13", fragment.txtStockQuantity.getText().toString());
        fragment.requireView().findViewById(R.id.imgdecrease).performClick();
        fragment.requireView().findViewById(R.id.imgdecrease).performClick();
        // One increase gives 13, then two decreases give 11.
        assertEquals("11", fragment.txtStockQuantity.getText().toString());
    }

    @Test
    public void searchFindsByBarcodeThenByName() {
        meal(1, "Tea", 5, 2, 1, 12, "8690001");
        meal(2, "Cake", 20, 5, 1, 3, "Tea cup");
        StockManagementFragment fragment = open();
        StockManagementFragment.edtSearch.setText("8690001");
        // The barcode is matched exactly, so only Tea is found.
        assertEquals(List.of("Tea (12)"), names(fragment));
        StockManagementFragment.edtSearch.setText("Cak");
        // No barcode matches "Cak", so the name search finds Cake.
        assertEquals(List.of("Cake (3)"), names(fragment));
    }

    @Test
    public void selectAllTicksThePagesMealsAndSavingStoresTheFormAndAHistoryRowForEach() throws Exception {
        meal(1, "Tea", 5, 2, 1, 12, null);
        meal(2, "Cake", 20, 5, 1, null, null);
        StockManagementFragment fragment = open();
        fragment.chkBoxSelectAllItems.performClick();
        fragment.txtStockQuantity.setText("40");
        fragment.txtCriticalStockQuantity.setText("5");
        // Saving writes the quantity and the critical level to both ticked meals and adds one
        // history row for each.
        fragment.requireView().findViewById(R.id.btnSaveStock).performClick();
        // The save finishes off the main thread, so the test waits for its toast.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(fragment.getString(R.string.stockSaved), ShadowToast.getTextOfLatestToast());
        for (long id : new long[]{1, 2}) {
            assertEquals(Integer.valueOf(40), services().getMealService().getMeal(id).getStockNumber());
            assertEquals(Integer.valueOf(5), services().getMealService().getMeal(id).getCriticalStockNumber());
        }
        List<StockHistoryModel> history = services().getStockHistoryService().getStockHistoryList();
        assertEquals(2, history.size());
        for (StockHistoryModel row : history) {
            assertEquals(40, row.getStockNumber());
        }
        // The labels are rebuilt after the save and show the new stock.
        assertEquals(List.of("Cake (40)", "Tea (40)"), names(fragment));
    }

    @Test
    public void aMealRenamedAfterItWasTickedIsSkippedAndTheProgressCloses() throws Exception {
        meal(1, "Tea", 5, 2, 1, 12, null);
        meal(2, "Cake", 20, 5, 1, 3, null);
        StockManagementFragment fragment = open();
        fragment.chkBoxSelectAllItems.performClick();
        // The ticked meal is stored again under a new name, so the save can no longer match it and
        // leaves its stock at 12.
        meal(1, "Green tea", 5, 2, 1, 12, null);
        fragment.txtStockQuantity.setText("40");
        fragment.requireView().findViewById(R.id.btnSaveStock).performClick();
        // The progress dialog must close even though one meal was skipped.
        idleUntil(() -> !fragment.progressDialog.isShowing());
        assertFalse(fragment.progressDialog.isShowing());
        assertEquals(Integer.valueOf(40), services().getMealService().getMeal(2).getStockNumber());
        assertEquals(Integer.valueOf(12), services().getMealService().getMeal(1).getStockNumber());
    }

    @Test
    public void twoTickedMealsSavedKeepTheirOwnBarcodes() throws Exception {
        meal(1, "Tea", 5, 2, 1, 12, "8690001");
        meal(2, "Cake", 20, 5, 1, 3, "8690002");
        StockManagementFragment fragment = open();
        for (CheckBox box : boxes(page(fragment))) {
            box.performClick();
        }
        fragment.txtStockQuantity.setText("40");
        fragment.requireView().findViewById(R.id.btnSaveStock).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // Each meal keeps its own barcode after a save of both, rather than taking the other's.
        assertEquals("8690001", services().getMealService().getMeal(1).getMealQr());
        assertEquals("8690002", services().getMealService().getMeal(2).getMealQr());
        assertEquals(Integer.valueOf(40), services().getMealService().getMeal(1).getStockNumber());
    }

    @Test
    public void aTableSaleTakingAMealBelowItsCriticalLevelShowsTheStockAlert() {
        TableOrdersTestSupport.device();
        TableOrdersTestSupport.addTable(1, "Garden", "T1");
        TableOrdersTestSupport.addMeal(101, "Soup", 12, "Food");
        Meal soup = services().getMealService().getMeal(101);
        soup.setStockNumber(3);
        soup.setCriticalStockNumber(3);
        soup.setStockAlert(1);
        // Stock 3 with critical level 3 and the alert switched on: selling one leaves 2, below the
        // level.
        services().getMealService().update(soup, TableOrdersTestSupport.LOCAL);
        CashierUserActivity activity = TableOrdersTestSupport.startCashier(R.id.menu_tableorders);
        TableOrdersTestSupport.tapTable(TableOrdersTestSupport.shown(activity), "T1");
        QuickOrderFragment sale = TableOrdersTestSupport.shown(activity);
        QuickOrderTestSupport.tapProduct(sale, "Soup");
        sale.requireView().findViewById(R.id.btnCompleteOrder).performClick();
        TableOrdersTestSupport.idle();
        // The last dialog's message must end with the alert text followed by the meal and its new
        // stock, "Soup (2)".
        assertTrue(LoginTestSupport.latestDialogMessage(), LoginTestSupport.latestDialogMessage().endsWith(sale.getString(R.string.stockAlert) + ": Soup (2)"));
    }

    @Test
    public void savingWithNothingTickedOrAnEmptyActiveQuantityStoresNothing() throws Exception {
        meal(1, "Tea", 5, 2, 1, 12, null);
        StockManagementFragment fragment = open();
        fragment.requireView().findViewById(R.id.btnSaveStock).performClick();
        // Saving with nothing ticked shows this toast.
        assertEquals(fragment.getString(R.string.stockNothingSelected), ShadowToast.getTextOfLatestToast());
        boxes(page(fragment)).get(0).performClick();
        fragment.txtStockQuantity.setText("");
        fragment.chkStockActive.setChecked(true);
        fragment.chkStockActive.setActivated(true);
        fragment.requireView().findViewById(R.id.btnSaveStock).performClick();
        // An empty quantity with the stock switched on is rejected with a field error, so the
        // stock stays 12 and no history row is written.
        idleUntil(() -> fragment.txtStockQuantity.getError() != null);
        assertTrue(fragment.txtStockQuantity.getError() != null);
        assertEquals(Integer.valueOf(12), services().getMealService().getMeal(1).getStockNumber());
        assertTrue(services().getStockHistoryService().getStockHistoryList().isEmpty());
    }
}
