package com.fenmeria.onlineorders;

import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.app;
import static com.fenmeria.onlineorders.OnlineOrdersTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineOrdersTest {

    private OnlineOrdersFragment open(CashierUserActivity cashier) {
        cashier.displayView(17);
        idle();
        return (OnlineOrdersFragment) cashier.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void aWebStoreOrderIsListedAndPaidInCashAndCard() {
        long id = OnlineOrdersTestSupport.webOrder(45.5, Constants.OrderState.ORDER_RECIEVED.getCode(), "5301112233");
        CashierUserActivity cashier = OnlineOrdersTestSupport.cashier();
        OnlineOrdersFragment section = open(cashier);

        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        assertEquals(1, inProgress.getAdapter().getCount());
        inProgress.getAdapter().getView(0, null, inProgress).performClick();
        section.requireView().findViewById(R.id.btnPay).performClick();
        OnlineOrdersFragment.tvCashPaymentAmount.setText("30");
        OnlineOrdersFragment.tvCreditPaymentAmount.setText("15");
        OnlineOrdersFragment.tvCreditPaymentAmountDecimal.setText("50");
        section.btnCashPayment.performClick();
        idle();

        Order stored = app().getOrderService().getOrder(id);
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), stored.getOrderState());
        List<Order.Payment> payments = app().getOrderService().getOrderPaymentList(id);
        assertEquals(2, payments.size());
        assertEquals(4550, payments.get(0).getAmount() + payments.get(1).getAmount(), 0.001);
    }

    @Test
    public void aWebStoreOrderIsRejectedWithAReason() {
        long id = OnlineOrdersTestSupport.webOrder(20, Constants.OrderState.ORDER_RECIEVED.getCode(), "5301112233");
        OnlineOrdersFragment section = open(OnlineOrdersTestSupport.cashier());
        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        inProgress.getAdapter().getView(0, null, inProgress).performClick();

        section.requireView().findViewById(R.id.btnReject).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        idle();

        Order stored = app().getOrderService().getOrder(id);
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), stored.getOrderState());
        assertEquals(section.getString(R.string.YSRejectReason3), stored.getOrderNote());
        assertEquals(0, OnlineOrdersTestSupport.list(section.requireView(), 0).getAdapter().getCount());
    }

    /** Remaining, change and paid total follow each keystroke; an order with something left to pay is not saved. */
    @Test
    public void paymentArithmetic() {
        long id = OnlineOrdersTestSupport.webOrder(45.5, Constants.OrderState.ORDER_RECIEVED.getCode(), "5301112233");
        OnlineOrdersFragment section = open(OnlineOrdersTestSupport.cashier());
        ListView inProgress = OnlineOrdersTestSupport.list(section.requireView(), 0);
        inProgress.getAdapter().getView(0, null, inProgress).performClick();
        section.requireView().findViewById(R.id.btnPay).performClick();

        OnlineOrdersFragment.tvCashPaymentAmount.setText("20");
        OnlineOrdersFragment.tvTicketPaymentAmount.setText("10");
        OnlineOrdersFragment.tvTicketPaymentAmountDecimal.setText("5");
        assertEquals(15.0, amount(section.tvRemainPayment), 0.001);
        assertEquals("-", section.tvChangePayment.getText().toString());
        assertEquals(30.5, amount(section.tvTotalPayment), 0.001);
        section.btnCashPayment.performClick();
        assertEquals(Constants.OrderState.ORDER_RECIEVED.getCode(), app().getOrderService().getOrder(id).getOrderState());

        OnlineOrdersFragment.tvCreditPaymentAmount.setText("20");
        assertEquals("-", section.tvRemainPayment.getText().toString());
        assertEquals(5.0, amount(section.tvChangePayment), 0.001);
    }

    /** The number of an amount label (the currency symbol stands beside it). */
    private static double amount(TextView label) {
        return Double.parseDouble(label.getText().toString().replace(com.fenmeria.model.AppData.symbollocale, "").trim());
    }
}
