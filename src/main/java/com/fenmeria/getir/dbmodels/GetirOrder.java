/*
 * Holds one delivery-platform order in the flat shape the desk keeps and shows. The response's
 * booleans become 0/1 ints, and localized texts keep only their "tr" value. Client, address and
 * product lines are copied into the nested holders. from reads an API response field by field and
 * leaves any part the response lacks at its default.
 */
package com.fenmeria.getir.dbmodels;

import com.fenmeria.getir.orders.GetirFootOrdersUnapprovedRes;

import java.util.ArrayList;
import java.util.List;

/** A delivery-platform order as the desk keeps it (table GETIR_ORDER, the whole row as JSON). */
public class GetirOrder {
    public String id;
    public String confirmationId;
    /**
     * Compared against the codes of GetirConstants.OrderStatus; for example, 550 (PREPARED) makes
     * the deliver dialog choose a handover rather than prepare.
     */
    public int status;
    /**
     * 1 when the response marks the order scheduled, else 0; isEcoFriendly and doNotKnock follow
     * the same rule.
     */
    public int isScheduled;
    public String scheduledDate;
    public String checkoutDate;
    public String clientNote;
    public int isEcoFriendly;
    public int doNotKnock;
    public int deliveryType;
    public String paymentMethodText;
    public double totalPrice;
    public double totalDiscountedPrice;
    /**
     * Created with the order, so the holder is never null. An order whose response has no client
     * keeps this holder with all six fields null.
     */
    public GetirOrderClient getirOrderClient = new GetirOrderClient();
    /**
     * Starts empty; from appends one line per response product, in the response's order.
     */
    public List<GetirOrderProduct> getirOrderProducts = new ArrayList<>();

    public static class GetirOrderClient {
        public String name;
        public String clientphonenumber;
        public String address;
        public String aptno;
        public String floor;
        public String doorno;
    }

    public static class GetirOrderProduct {
        public String name;
        public int count;
        /**
         * An int taken from the response's total with options, unlike the order's double totals.
         */
        public int totalPrice;
        public String note;
    }

    /** The order as the platform's API gives it. */
    public static GetirOrder from(GetirFootOrdersUnapprovedRes res) {
        GetirOrder order = new GetirOrder();
        order.id = res.getId();
        order.confirmationId = res.getConfirmationId();
        order.status = res.getStatus();
        order.isScheduled = res.isScheduled() ? 1 : 0;
        order.scheduledDate = res.getScheduledDate();
        order.checkoutDate = res.getCheckoutDate();
        order.clientNote = res.getClientNote();
        order.isEcoFriendly = res.isEcoFriendly() ? 1 : 0;
        order.doNotKnock = res.isDoNotKnock() ? 1 : 0;
        order.deliveryType = res.getDeliveryType();
        // The payment text is optional; when it is missing, paymentMethodText stays null.
        if (res.getPaymentMethodText() != null) {
            order.paymentMethodText = res.getPaymentMethodText().getTr();
        }
        order.totalPrice = res.getTotalPrice();
        order.totalDiscountedPrice = res.getTotalDiscountedPrice();
        // Client and address are each optional. Without a client, all six client fields stay null;
        // with a client but no address, only name and phone are set.
        if (res.getClient() != null) {
            order.getirOrderClient.name = res.getClient().getName();
            order.getirOrderClient.clientphonenumber = res.getClient().getClientPhoneNumber();
            GetirFootOrdersUnapprovedRes.Client.DeliveryAddress address = res.getClient().getDeliveryAddress();
            if (address != null) {
                order.getirOrderClient.address = address.getAddress();
                order.getirOrderClient.aptno = address.getAptNo();
                order.getirOrderClient.floor = address.getFloor();
                order.getirOrderClient.doorno = address.getDoorNo();
            }
        }
        if (res.getProducts() != null) {
            for (GetirFootOrdersUnapprovedRes.Products p : res.getProducts()) {
                GetirOrderProduct product = new GetirOrderProduct();
                // A product without a name gets an empty name instead of null, so a printed slip
                // line reads "2 x  15" rather than "2 x null 15".
                product.name = p.getName() != null ? p.getName().getTr() : "";
                product.count = p.getCount();
                product.totalPrice = p.getTotalPriceWithOption();
                product.note = p.getNote();
                order.getirOrderProducts.add(product);
            }
        }
        return order;
    }
}
