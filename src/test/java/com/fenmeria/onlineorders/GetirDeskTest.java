package com.fenmeria.onlineorders;

import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.app;
import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.await;
import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.getir.activity.CashRegisterGetir;
import com.fenmeria.getir.util.LoginGetir;
import com.fenmeria.model.AppData;
import com.fenmeria.stubserver.GetirStubServer;
import com.reposwaiter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GetirDeskTest {
    private GetirStubServer platform;

    @Before
    public void setUp() throws Exception {
        platform = new GetirStubServer("app-key", "rest-key");
        platform.addOrder("{\"id\":\"g1\",\"confirmationId\":\"C-17\",\"status\":400,\"deliveryType\":1,"
                + "\"totalPrice\":120.5,\"client\":{\"name\":\"Ali\"},\"products\":[]}");
        app().getSettingsService().insertOrUpdate("GETIR_BASE_URL", platform.url());
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    /** Nothing in the app starts the desk, so it is put in the cashier's section frame directly. */
    private CashRegisterGetir openDesk(CashierUserActivity cashier) {
        CashRegisterGetir desk = new CashRegisterGetir();
        cashier.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, desk).commitNow();
        idle();
        return desk;
    }

    private void confirm(int button, CashRegisterGetir desk, int expectedStatus) throws InterruptedException {
        ListView open = OnlineOrdersTestSupport.list(desk.requireView(), 0);
        open.getAdapter().getView(0, null, open).performClick();
        desk.requireView().findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        await(() -> app().getGetirService().getOrder("C-17").status == expectedStatus);
        assertEquals(expectedStatus, platform.status("g1"));
        assertEquals(expectedStatus, app().getGetirService().getOrder("C-17").status);
    }

    @Test
    public void aPlatformOrderIsFetchedAcceptedAndDelivered() throws Exception {
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        CashRegisterGetir desk = openDesk(cashier);

        Intent login = shadowOf(cashier).getNextStartedActivity();
        assertEquals(LoginGetir.class.getName(), login.getComponent().getClassName());
        LoginGetir loginScreen = Robolectric.buildActivity(LoginGetir.class, login).setup().get();
        ((TextView) loginScreen.findViewById(R.id.edtAppKey)).setText("app-key");
        ((TextView) loginScreen.findViewById(R.id.edtRestaurantKey)).setText("rest-key");
        loginScreen.findViewById(R.id.btnLogin).performClick();
        await(loginScreen::isFinishing);
        assertEquals("rest-key", AppData.getirFoodSecret);

        desk.btnback.performClick();
        await(() -> OnlineOrdersTestSupport.list(desk.requireView(), 0).getAdapter().getCount() == 1);
        ListView open = OnlineOrdersTestSupport.list(desk.requireView(), 0);
        assertEquals("C-17", ((TextView) open.getAdapter().getView(0, null, open).findViewById(R.id.txtOrderNo)).getText().toString());

        confirm(R.id.btnAcceptOrder, desk, 500);
        confirm(R.id.btnSendOrder, desk, 550);
        confirm(R.id.btnSendOrder, desk, 600);
        confirm(R.id.btnCompleteOrder, desk, 900);
    }
}
