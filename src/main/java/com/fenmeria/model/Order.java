/*
 * Models one order in memory as mutable fields, plus nested types for its discount, tax, items,
 * payments and edit steps; each order item in turn holds its chosen options and inner products.
 * Order itself has only a no-arg constructor, so every value arrives through setters, and each
 * list and nested object stays null until set. Each nested type is filled either through its
 * setters or through a matching builder. A builder writes into one instance created along with the
 * builder, and build() hands back that same instance. The only derived value is getTotalPrice,
 * which divides totalAmount by 100.
 */
package com.fenmeria.model;

import java.util.Date;
import java.util.List;

/**
 * An order (ORDERS row) with its items, payments and edit history. Amounts are doubles; the
 * cloud copy holds them in hundredths.
 */
public class Order {
    private long id;
    /**
     * userHistoryId and tableHistoryId are plain long references set by the caller. Nothing here
     * loads the records they point to, and each stays 0 when never set.
     */
    private long userHistoryId;
    private Date created;
    private Date completed;
    private String localIPAddress;
    private String orderNote;
    /**
     * orderState and orderType are plain int codes stored as given; this class gives them no names
     * and checks no range.
     */
    private int orderState;
    /**
     * Stored as the raw figure. getTotalPrice divides it by 100, so a value of 1250 reads back
     * there as 12.5, while getTotalAmount still returns 1250. Code that writes this field must use
     * the same scale that getTotalPrice assumes.
     */
    private double totalAmount;
    private int orderType;
    /**
     * Any int is stored, zero or negative included; nothing here checks it against the items.
     */
    private int personCount;
    private long tableHistoryId;
    /**
     * Not tied to totalAmount or to the items' own profit values by any code here, so whoever
     * fills the order keeps them consistent.
     */
    private double profit;
    /**
     * Null until set. Like the other Date fields, the setter stores and the getter returns the
     * same object, so a Date mutated after being handed over changes this order.
     */
    private Date deliveryTime;
    /**
     * discount and tax are null until their setters run, so readers must null-check them before
     * reading amount or percentage.
     */
    private Discount discount;
    private Tax tax;
    /**
     * All three lists start null rather than empty. Their setters store the given list itself, so
     * a caller that keeps the reference and later adds, removes or reorders entries changes this
     * order too, and a null passed in is stored as is.
     */
    private List<OrderItem> orderItemList;
    private List<Payment> paymentList;
    private List<EditHistory> editHistoryList;
    /**
     * A Constants.Action value carried with the order, null until setAction runs.
     */
    private Constants.Action action;

    /**
     * Leaves every number 0 and every date, string, list and nested object null.
     */
    public Order() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserHistoryId() {
        return userHistoryId;
    }

    public void setUserHistoryId(long userHistoryId) {
        this.userHistoryId = userHistoryId;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getCompleted() {
        return completed;
    }

    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    public String getLocalIPAddress() {
        return localIPAddress;
    }

    public void setLocalIPAddress(String localIPAddress) {
        this.localIPAddress = localIPAddress;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public long getTableHistoryId() {
        return tableHistoryId;
    }

    public void setTableHistoryId(long tableHistoryId) {
        this.tableHistoryId = tableHistoryId;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /** The total in money: totalAmount is kept in hundredths. */
    public double getTotalPrice() {
        // Reads totalAmount without changing it; for totalAmount 1999 this returns 19.99 as the
        // nearest double, so exact money comparisons on the result can be off by rounding.
        return totalAmount / 100.0;
    }

    public Date getDate() {
        // Another name for getCreated. It returns the same created Date object, not a copy, so a
        // caller that mutates it changes the order's creation time.
        return created;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public List<EditHistory> getEditHistoryList() {
        return editHistoryList;
    }

    public void setEditHistoryList(List<EditHistory> editHistoryList) {
        this.editHistoryList = editHistoryList;
    }

    public Constants.Action getAction() {
        return action;
    }

    public void setAction(Constants.Action action) {
        this.action = action;
    }

    /** The discount of an order. */
    public static class Discount {
        /**
         * amount and percentage are stored independently; nothing here computes one from the other
         * or applies either to the order's total.
         */
        private double amount;
        private double percentage;
        private String reference;

        public Discount() {
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getPercentage() {
            return percentage;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }
    }

    /** Builds a Discount field by field. */
    public static class DiscountBuilder {
        /**
         * The single Discount this builder fills. build() returns it without copying, so two
         * build() calls give the same object, and a setter called after build() also changes the
         * Discount already handed out; use a new builder for each discount.
         */
        private final Discount built = new Discount();

        /**
         * Returns this so that calls chain, as in new
         * DiscountBuilder().amount(500).percentage(10).build(). The calls may come in any order,
         * and a repeated call overwrites the earlier value.
         */
        public DiscountBuilder amount(double amount) {
            built.setAmount(amount);
            return this;
        }

        public DiscountBuilder percentage(double percentage) {
            built.setPercentage(percentage);
            return this;
        }

        public DiscountBuilder reference(String reference) {
            built.setReference(reference);
            return this;
        }

        public Discount build() {
            return built;
        }
    }

    /** The sale tax of an order. */
    public static class Tax {
        /**
         * As with Discount, amount and percentage are plain stored values with no link between
         * them, and taxName is free text that stays null until set.
         */
        private double amount;
        private double percentage;
        private String taxName;

        public Tax() {
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getPercentage() {
            return percentage;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }

        public String getTaxName() {
            return taxName;
        }

        public void setTaxName(String taxName) {
            this.taxName = taxName;
        }
    }

    /** Builds a Tax field by field. */
    public static class TaxBuilder {
        /**
         * Same pattern as DiscountBuilder: one Tax is created with the builder, each setter
         * returns this, and build() returns that Tax as is, so each tax needs a fresh builder.
         */
        private final Tax built = new Tax();

        public TaxBuilder amount(double amount) {
            built.setAmount(amount);
            return this;
        }

        public TaxBuilder percentage(double percentage) {
            built.setPercentage(percentage);
            return this;
        }

        public TaxBuilder taxName(String taxName) {
            built.setTaxName(taxName);
            return this;
        }

        public Tax build() {
            return built;
        }
    }

    /** An item of an order; quantities are in thousandths. */
    public static class OrderItem {
        /**
         * orderItemId is this item's own key. orderId repeats the owning order's id as a plain
         * value, and nothing here keeps it in step with Order.setId.
         */
        private long orderItemId;
        private long orderId;
        private long itemId;
        /**
         * itemId and itemHistoryId are two separate longs; no code here looks either one up or
         * ties them together.
         */
        private long itemHistoryId;
        private Date completed;
        /**
         * quantity, readyQuantity, paidQuantity, ikram and zayi are independent ints. No code here
         * relates them, so for example paidQuantity may exceed quantity unless the caller prevents
         * it.
         */
        private int quantity;
        private int readyQuantity;
        private int paidQuantity;
        private int ikram;
        private int zayi;
        /**
         * Stored per item, apart from Order.profit; nothing here sums the item profits into the
         * order.
         */
        private double profit;
        /**
         * Stored as given; nothing here re-sorts orderItemList by it.
         */
        private int position;
        private int printable;
        private int type;
        /**
         * productOrigin and kitchenName are free text, each null until set.
         */
        private String productOrigin;
        private String kitchenName;
        /**
         * Both lists start null, and their setters store the given list itself, not a copy.
         */
        private List<OrderItemOption> orderItemOptionList;
        private List<OrderItemProduct> orderItemProductList;

        /**
         * Leaves every id, count and profit at 0, and the date, strings and lists null.
         */
        public OrderItem() {
        }

        public long getOrderItemId() {
            return orderItemId;
        }

        public void setOrderItemId(long orderItemId) {
            this.orderItemId = orderItemId;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getItemHistoryId() {
            return itemHistoryId;
        }

        public void setItemHistoryId(long itemHistoryId) {
            this.itemHistoryId = itemHistoryId;
        }

        public Date getCompleted() {
            return completed;
        }

        public void setCompleted(Date completed) {
            this.completed = completed;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getReadyQuantity() {
            return readyQuantity;
        }

        public void setReadyQuantity(int readyQuantity) {
            this.readyQuantity = readyQuantity;
        }

        public int getPaidQuantity() {
            return paidQuantity;
        }

        public void setPaidQuantity(int paidQuantity) {
            this.paidQuantity = paidQuantity;
        }

        public int getIkram() {
            return ikram;
        }

        public void setIkram(int ikram) {
            this.ikram = ikram;
        }

        public int getZayi() {
            return zayi;
        }

        public void setZayi(int zayi) {
            this.zayi = zayi;
        }

        public double getProfit() {
            return profit;
        }

        public void setProfit(double profit) {
            this.profit = profit;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPrintable() {
            return printable;
        }

        public void setPrintable(int printable) {
            this.printable = printable;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getProductOrigin() {
            return productOrigin;
        }

        public void setProductOrigin(String productOrigin) {
            this.productOrigin = productOrigin;
        }

        public String getKitchenName() {
            return kitchenName;
        }

        public void setKitchenName(String kitchenName) {
            this.kitchenName = kitchenName;
        }

        public List<OrderItemOption> getOrderItemOptionList() {
            return orderItemOptionList;
        }

        public void setOrderItemOptionList(List<OrderItemOption> orderItemOptionList) {
            this.orderItemOptionList = orderItemOptionList;
        }

        public List<OrderItemProduct> getOrderItemProductList() {
            return orderItemProductList;
        }

        public void setOrderItemProductList(List<OrderItemProduct> orderItemProductList) {
            this.orderItemProductList = orderItemProductList;
        }

        /** An option chosen for an item. */
        public static class OrderItemOption {
            /**
             * orderItemId and orderId link this option back to its item and order as plain ids;
             * nothing checks that they match the enclosing objects.
             */
            private long id;
            private long orderItemId;
            private long orderId;
            private long propItemId;
            private String propItemName;
            private int position;
            /**
             * Stored as an int; any value is accepted.
             */
            private int priceable;
            private String propName;
            /**
             * propPrice and propQuantity are stored separately; no method here multiplies them or
             * adds them to the item's price.
             */
            private double propPrice;
            private int propQuantity;
            private int propType;

            /**
             * Starts with all ids and counts at 0 and all names null; fill it through the setters
             * or through OrderItemOptionBuilder.
             */
            public OrderItemOption() {
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getOrderItemId() {
                return orderItemId;
            }

            public void setOrderItemId(long orderItemId) {
                this.orderItemId = orderItemId;
            }

            public long getOrderId() {
                return orderId;
            }

            public void setOrderId(long orderId) {
                this.orderId = orderId;
            }

            public long getPropItemId() {
                return propItemId;
            }

            public void setPropItemId(long propItemId) {
                this.propItemId = propItemId;
            }

            public String getPropItemName() {
                return propItemName;
            }

            public void setPropItemName(String propItemName) {
                this.propItemName = propItemName;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getPriceable() {
                return priceable;
            }

            public void setPriceable(int priceable) {
                this.priceable = priceable;
            }

            public String getPropName() {
                return propName;
            }

            public void setPropName(String propName) {
                this.propName = propName;
            }

            public double getPropPrice() {
                return propPrice;
            }

            public void setPropPrice(double propPrice) {
                this.propPrice = propPrice;
            }

            public int getPropQuantity() {
                return propQuantity;
            }

            public void setPropQuantity(int propQuantity) {
                this.propQuantity = propQuantity;
            }

            public int getPropType() {
                return propType;
            }

            public void setPropType(int propType) {
                this.propType = propType;
            }
        }

        /** Builds a OrderItemOption field by field. */
        public static class OrderItemOptionBuilder {
            /**
             * The one OrderItemOption this builder fills. build() returns it without copying, so
             * reusing the builder for a second option would also change the first.
             */
            private final OrderItemOption built = new OrderItemOption();

            public OrderItemOptionBuilder id(long id) {
                built.setId(id);
                return this;
            }

            public OrderItemOptionBuilder orderItemId(long orderItemId) {
                built.setOrderItemId(orderItemId);
                return this;
            }

            public OrderItemOptionBuilder orderId(long orderId) {
                built.setOrderId(orderId);
                return this;
            }

            public OrderItemOptionBuilder propItemId(long propItemId) {
                built.setPropItemId(propItemId);
                return this;
            }

            public OrderItemOptionBuilder propItemName(String propItemName) {
                built.setPropItemName(propItemName);
                return this;
            }

            public OrderItemOptionBuilder position(int position) {
                built.setPosition(position);
                return this;
            }

            public OrderItemOptionBuilder priceable(int priceable) {
                built.setPriceable(priceable);
                return this;
            }

            public OrderItemOptionBuilder propName(String propName) {
                built.setPropName(propName);
                return this;
            }

            public OrderItemOptionBuilder propPrice(double propPrice) {
                built.setPropPrice(propPrice);
                return this;
            }

            public OrderItemOptionBuilder propQuantity(int propQuantity) {
                built.setPropQuantity(propQuantity);
                return this;
            }

            public OrderItemOptionBuilder propType(int propType) {
                built.setPropType(propType);
                return this;
            }

            public OrderItemOption build() {
                return built;
            }
        }

        /** A meal chosen inside a menu item. */
        public static class OrderItemProduct {
            /**
             * id, orderItemId and orderId link records in the same plain-id way as in
             * OrderItemOption, and nothing here checks them.
             */
            private long id;
            private long orderItemId;
            private long orderId;
            /**
             * mealId and mealHistoryId are kept as independent longs; nothing here looks either
             * one up.
             */
            private long mealId;
            private int position;
            private int propType;
            private long propItemId;
            private String propItemName;
            /**
             * Stored as given; no code here adds it to any price.
             */
            private double extraPrice;
            private long mealHistoryId;

            public OrderItemProduct() {
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getOrderItemId() {
                return orderItemId;
            }

            public void setOrderItemId(long orderItemId) {
                this.orderItemId = orderItemId;
            }

            public long getOrderId() {
                return orderId;
            }

            public void setOrderId(long orderId) {
                this.orderId = orderId;
            }

            public long getMealId() {
                return mealId;
            }

            public void setMealId(long mealId) {
                this.mealId = mealId;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getPropType() {
                return propType;
            }

            public void setPropType(int propType) {
                this.propType = propType;
            }

            public long getPropItemId() {
                return propItemId;
            }

            public void setPropItemId(long propItemId) {
                this.propItemId = propItemId;
            }

            public String getPropItemName() {
                return propItemName;
            }

            public void setPropItemName(String propItemName) {
                this.propItemName = propItemName;
            }

            public double getExtraPrice() {
                return extraPrice;
            }

            public void setExtraPrice(double extraPrice) {
                this.extraPrice = extraPrice;
            }

            public long getMealHistoryId() {
                return mealHistoryId;
            }

            public void setMealHistoryId(long mealHistoryId) {
                this.mealHistoryId = mealHistoryId;
            }
        }

        /** Builds a OrderItemProduct field by field. */
        public static class OrderItemProductBuilder {
            /**
             * Same single-instance pattern: build() returns the one OrderItemProduct filled so
             * far, every time it is called.
             */
            private final OrderItemProduct built = new OrderItemProduct();

            public OrderItemProductBuilder id(long id) {
                built.setId(id);
                return this;
            }

            public OrderItemProductBuilder orderItemId(long orderItemId) {
                built.setOrderItemId(orderItemId);
                return this;
            }

            public OrderItemProductBuilder orderId(long orderId) {
                built.setOrderId(orderId);
                return this;
            }

            public OrderItemProductBuilder mealId(long mealId) {
                built.setMealId(mealId);
                return this;
            }

            public OrderItemProductBuilder position(int position) {
                built.setPosition(position);
                return this;
            }

            public OrderItemProductBuilder propType(int propType) {
                built.setPropType(propType);
                return this;
            }

            public OrderItemProductBuilder propItemId(long propItemId) {
                built.setPropItemId(propItemId);
                return this;
            }

            public OrderItemProductBuilder propItemName(String propItemName) {
                built.setPropItemName(propItemName);
                return this;
            }

            public OrderItemProductBuilder extraPrice(double extraPrice) {
                built.setExtraPrice(extraPrice);
                return this;
            }

            public OrderItemProductBuilder mealHistoryId(long mealHistoryId) {
                built.setMealHistoryId(mealHistoryId);
                return this;
            }

            public OrderItemProduct build() {
                return built;
            }
        }
    }

    /** Builds a OrderItem field by field. */
    public static class OrderItemBuilder {
        /**
         * The OrderItem being filled. build() hands back this instance, including the very lists
         * passed to the list setters.
         */
        private final OrderItem built = new OrderItem();

        public OrderItemBuilder orderItemId(long orderItemId) {
            built.setOrderItemId(orderItemId);
            return this;
        }

        public OrderItemBuilder orderId(long orderId) {
            built.setOrderId(orderId);
            return this;
        }

        public OrderItemBuilder itemId(long itemId) {
            built.setItemId(itemId);
            return this;
        }

        public OrderItemBuilder itemHistoryId(long itemHistoryId) {
            built.setItemHistoryId(itemHistoryId);
            return this;
        }

        /**
         * Stores the given Date itself, so changing that Date later changes the built item.
         */
        public OrderItemBuilder completed(Date completed) {
            built.setCompleted(completed);
            return this;
        }

        public OrderItemBuilder quantity(int quantity) {
            built.setQuantity(quantity);
            return this;
        }

        public OrderItemBuilder readyQuantity(int readyQuantity) {
            built.setReadyQuantity(readyQuantity);
            return this;
        }

        public OrderItemBuilder paidQuantity(int paidQuantity) {
            built.setPaidQuantity(paidQuantity);
            return this;
        }

        public OrderItemBuilder ikram(int ikram) {
            built.setIkram(ikram);
            return this;
        }

        public OrderItemBuilder zayi(int zayi) {
            built.setZayi(zayi);
            return this;
        }

        public OrderItemBuilder profit(double profit) {
            built.setProfit(profit);
            return this;
        }

        public OrderItemBuilder position(int position) {
            built.setPosition(position);
            return this;
        }

        public OrderItemBuilder printable(int printable) {
            built.setPrintable(printable);
            return this;
        }

        public OrderItemBuilder type(int type) {
            built.setType(type);
            return this;
        }

        public OrderItemBuilder productOrigin(String productOrigin) {
            built.setProductOrigin(productOrigin);
            return this;
        }

        public OrderItemBuilder kitchenName(String kitchenName) {
            built.setKitchenName(kitchenName);
            return this;
        }

        /**
         * Stores the given list itself, so options added to it afterwards show up in the built
         * item.
         */
        public OrderItemBuilder orderItemOptionList(List<OrderItem.OrderItemOption> orderItemOptionList) {
            built.setOrderItemOptionList(orderItemOptionList);
            return this;
        }

        public OrderItemBuilder orderItemProductList(List<OrderItem.OrderItemProduct> orderItemProductList) {
            built.setOrderItemProductList(orderItemProductList);
            return this;
        }

        /**
         * Just another name for orderItemId: id(5) followed by orderItemId(7) leaves 7, and the
         * reverse order leaves 5.
         */
        public OrderItemBuilder id(long id) {
            return orderItemId(id);
        }

        public OrderItem build() {
            return built;
        }
    }

    /** A payment of an order. */
    public static class Payment {
        private long id;
        /**
         * Repeats the owning order's id as a plain value; nothing here keeps it in step with
         * Order.setId.
         */
        private long orderId;
        private String userName;
        /**
         * The paymentType text and paymentTypeCode sit side by side, and nothing here keeps the
         * two in agreement.
         */
        private String paymentType;
        private long paymentTypeCode;
        /**
         * Not compared with the order's totalAmount anywhere here, so an order's payments may sum
         * to more or less than it.
         */
        private double amount;
        /**
         * Stored as an int; any value is accepted.
         */
        private int isSelected;
        /**
         * Null until set, and stored and returned as the same Date object.
         */
        private Date paymentDate;

        public Payment() {
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public long getPaymentTypeCode() {
            return paymentTypeCode;
        }

        public void setPaymentTypeCode(long paymentTypeCode) {
            this.paymentTypeCode = paymentTypeCode;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public Date getPaymentDate() {
            return paymentDate;
        }

        public void setPaymentDate(Date paymentDate) {
            this.paymentDate = paymentDate;
        }
    }

    /** Builds a Payment field by field. */
    public static class PaymentBuilder {
        /**
         * One Payment per builder. Each setter returns this so calls chain, and build() returns
         * the same object every time.
         */
        private final Payment built = new Payment();

        public PaymentBuilder id(long id) {
            built.setId(id);
            return this;
        }

        public PaymentBuilder orderId(long orderId) {
            built.setOrderId(orderId);
            return this;
        }

        public PaymentBuilder userName(String userName) {
            built.setUserName(userName);
            return this;
        }

        public PaymentBuilder paymentType(String paymentType) {
            built.setPaymentType(paymentType);
            return this;
        }

        public PaymentBuilder paymentTypeCode(long paymentTypeCode) {
            built.setPaymentTypeCode(paymentTypeCode);
            return this;
        }

        public PaymentBuilder amount(double amount) {
            built.setAmount(amount);
            return this;
        }

        public PaymentBuilder isSelected(int isSelected) {
            built.setIsSelected(isSelected);
            return this;
        }

        public PaymentBuilder paymentDate(Date paymentDate) {
            built.setPaymentDate(paymentDate);
            return this;
        }

        public Payment build() {
            return built;
        }
    }

    /** A step in the life of an order (created, completed, ...). */
    public static class EditHistory {
        private long id;
        private long orderId;
        /**
         * userHistoryId and userName are stored independently; the builder's userCode method
         * writes into userHistoryId.
         */
        private long userHistoryId;
        private String userName;
        /**
         * detailCode and actionId are plain int codes; this class does not map them to names or
         * check their range.
         */
        private int detailCode;
        private int actionId;
        /**
         * The builder's updateDate method also writes this field.
         */
        private Date completed;

        /**
         * Every field starts at 0 or null until the setters or EditHistoryBuilder fill it.
         */
        public EditHistory() {
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getUserHistoryId() {
            return userHistoryId;
        }

        public void setUserHistoryId(long userHistoryId) {
            this.userHistoryId = userHistoryId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getDetailCode() {
            return detailCode;
        }

        public void setDetailCode(int detailCode) {
            this.detailCode = detailCode;
        }

        public int getActionId() {
            return actionId;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public Date getCompleted() {
            return completed;
        }

        public void setCompleted(Date completed) {
            this.completed = completed;
        }
    }

    /** Builds a EditHistory field by field. */
    public static class EditHistoryBuilder {
        /**
         * The one EditHistory this builder fills and build() returns, so each new step needs a new
         * builder.
         */
        private final EditHistory built = new EditHistory();

        public EditHistoryBuilder id(long id) {
            built.setId(id);
            return this;
        }

        public EditHistoryBuilder orderId(long orderId) {
            built.setOrderId(orderId);
            return this;
        }

        public EditHistoryBuilder userHistoryId(long userHistoryId) {
            built.setUserHistoryId(userHistoryId);
            return this;
        }

        public EditHistoryBuilder userName(String userName) {
            built.setUserName(userName);
            return this;
        }

        public EditHistoryBuilder detailCode(int detailCode) {
            built.setDetailCode(detailCode);
            return this;
        }

        public EditHistoryBuilder actionId(int actionId) {
            built.setActionId(actionId);
            return this;
        }

        public EditHistoryBuilder completed(Date completed) {
            built.setCompleted(completed);
            return this;
        }

        /**
         * Another name for userHistoryId: userCode(3) sets userHistoryId to 3, and a later
         * userHistoryId(4) overwrites it with 4.
         */
        public EditHistoryBuilder userCode(long userCode) {
            return userHistoryId(userCode);
        }

        /**
         * Writes completed, since EditHistory has no separate update field; updateDate(d) followed
         * by completed(e) leaves e.
         */
        public EditHistoryBuilder updateDate(Date updateDate) {
            return completed(updateDate);
        }

        public EditHistory build() {
            return built;
        }
    }

    /** An order slip for printing that carries a delivery order along. */
    public static class PocketTempOrderAdapter {
        /**
         * Final, so it is fixed at construction and exposed only through getPocketOrder.
         */
        private final PocketOrder pocketOrder;

        /**
         * Stores the given PocketOrder as is; a null argument is accepted and later returned by
         * getPocketOrder.
         */
        public PocketTempOrderAdapter(Object owner, PocketOrder pocketOrder) {
            this.pocketOrder = pocketOrder;
        }

        public PocketOrder getPocketOrder() {
            return pocketOrder;
        }
    }
}
