/*
 * Maps a Simple XML document whose messages root directly contains order elements. Each order
 * carries its details as attributes and directly contains product elements, which in turn directly
 * contain option and promotion elements. Each nested static class matches one element level by its
 * @Root name, and its inline lists collect child elements with no wrapper element between them.
 * Lists marked required=false stay null when no matching child appears, so code walking the tree
 * must check each level for null. The toString methods chain downward, so printing the root prints
 * every order and its products.
 */
package com.fenmeria.yemeksepeti.models;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "messages")
public class YS_Message implements Serializable {
    /**
     * Inline means order elements sit directly under the root; with required=false a message with
     * no orders leaves this list null rather than empty.
     */
    @ElementList(inline = true, required = false)
    public List<Orders> ordersArrayList;

    public YS_Message() {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        StringBuilder builder1 = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();

        // The nested walk guards each list because any of them may be null after parsing; across
        // all orders it fills the three builders with promotion, option and product text.
        if (ordersArrayList != null) {
            for (Orders orders : ordersArrayList) {
                if (orders.productsArrayList != null) {
                    for (Orders.Products products : orders.productsArrayList) {
                        if (products.promotionsArrayList != null) {
                            builder2.append(products.promotionsArrayList.toString());
                        }

                    }
                    for (Orders.Products products : orders.productsArrayList) {
                        if (products.optionsArrayList != null) {
                            builder1.append(products.optionsArrayList.toString());
                        }
                    }
                    builder.append(orders.productsArrayList.toString());
                }

            }
        }
        // The returned text embeds the order list's own string form, which calls Orders.toString
        // for each element; a null list prints as the word null.
        return "YS_Message{" +
                "ordersArrayList=" + ordersArrayList +
                '}';
    }


    @Root(name = "order")
    public static class Orders implements Serializable {
        /**
         * This is the only optional attribute, and a missing state leaves the field null; every
         * other attribute in this class keeps Simple XML's required default and fails the read if
         * absent.
         */
        @Attribute(name = "state", required = false)
        public String state;
        @Attribute(name = "MessageId")
        public String MessageId;
        @Attribute(name = "Region")
        public String Region;
        @Attribute(name = "Organization")
        public String Organization;
        @Attribute(name = "City")
        public String City;
        @Attribute(name = "RestaurantName")
        public String RestaurantName;
        @Attribute(name = "CustomerName")
        public String CustomerName;
        @Attribute(name = "CustomerType")
        public String CustomerType;
        @Attribute(name = "RestaurantCatalog")
        public String RestaurantCatalog;
        @Attribute(name = "RestaurantCategory")
        public String RestaurantCategory;
        @Attribute(name = "CustomerPhone")
        public String CustomerPhone;
        @Attribute(name = "OrderNote")
        public String OrderNote;
        @Attribute(name = "Address")
        public String Address;
        @Attribute(name = "AddressDescription")
        public String AddressDescription;
        @Attribute(name = "Id")
        public String Id;
        @Attribute(name = "CustomerId")
        public String CustomerId;
        @Attribute(name = "PaymentMethodId")
        public String PaymentMethodId;
        @Attribute(name = "PaymentNote")
        public String PaymentNote;
        /**
         * Converted to a double during parsing, so text such as 42.50 becomes 42.5; non-numeric
         * text fails the read, and toString prints this value unquoted.
         */
        @Attribute(name = "OrderTotal")
        public double OrderTotal;
        @Attribute(name = "CustomerPhone2")
        public String CustomerPhone2;
        @Attribute(name = "DeliveryTime")
        public String DeliveryTime;
        @Attribute(name = "PromoCode")
        public String PromoCode;
        @Attribute(name = "ChangeInTotal")
        public String ChangeInTotal;
        @Attribute(name = "Currency")
        public String Currency;



        /**
         * Product elements directly inside the order; null when the order has none, which
         * YS_Message.toString checks before iterating.
         */
        @ElementList(inline = true, required = false)
        public List<Products> productsArrayList;

        /**
         * Lists fields in a fixed order that differs from declaration order, and ends with the
         * product list printed through Products.toString.
         */
        @Override
        public String toString() {
            return "Orders{" +
                    "  Id='" + Id + '\'' +
                    ", MessageId='" + MessageId + '\'' +
                    ", RestaurantName='" + RestaurantName + '\'' +
                    ", RestaurantCatalog='" + RestaurantCatalog + '\'' +
                    ", RestaurantCategory='" + RestaurantCategory + '\'' +
                    ", CustomerName='" + CustomerName + '\'' +
                    ", CustomerId='" + CustomerId + '\'' +
                    ", CustomerType='" + CustomerType + '\'' +
                    ", PaymentNote='" + PaymentNote + '\'' +
                    ", OrderTotal=" + OrderTotal +
                    ", CustomerPhone='" + CustomerPhone + '\'' +
                    ", CustomerPhone2='" + CustomerPhone2 + '\'' +
                    ", PromoCode='" + PromoCode + '\'' +
                    ", City='" + City + '\'' +
                    ", Region='" + Region + '\'' +
                    ", Organization='" + Organization + '\'' +
                    ", Address='" + Address + '\'' +
                    ", AddressDescription='" + AddressDescription + '\'' +
                    ", AddressId='" + null + '\'' +
                    ", PaymentMethodId='" + PaymentMethodId + '\'' +
                    ", DeliveryTime='" + DeliveryTime + '\'' +
                    ", ChangeInTotal='" + ChangeInTotal + '\'' +
                    ", Currency='" + Currency + '\'' +
                    ", OrderNote='" + OrderNote + '\'' +
                    ", State='" + state + '\'' +
                    ", productsArrayList=" + productsArrayList +
                    '}';
        }

        @Root(name = "product")
        public static class Products implements Serializable {

            @ElementList(inline = true, required = false)
            public List<Options> optionsArrayList;

            @ElementList(inline = true, required = false)
            public List<Promotions> promotionsArrayList;
            /**
             * Read from a lowercase id attribute, unlike Id in the other classes; this and every
             * other product attribute are required.
             */
            @Attribute(name = "id", required = true)
            public String Id;
            @Attribute(name = "Name")
            public String Name;
            /**
             * Quantity and both prices stay as raw strings, so any arithmetic needs the caller to
             * parse them first.
             */
            @Attribute(name = "Quantity")
            public String Quantity;
            @Attribute(name = "Price")
            public String Price;
            /**
             * The String field Options and the nested class Options share a name; Java keeps field
             * and type names apart, so List<Options> above still refers to the class.
             */
            @Attribute(name = "Options")
            public String Options;
            @Attribute(name = "OptionIds")
            public String OptionIds;
            @Attribute(name = "OrderIndex")
            public String OrderIndex;
            @Attribute(name = "ParentIndex")
            public String ParentIndex;
            @Attribute(name = "PromoParentIndex")
            public String PromoParentIndex;
            @Attribute(name = "ProductOptionId")
            public String ProductOptionId;
            @Attribute(name = "ListPrice")
            public String ListPrice;

            /**
             * Prints attributes only; the option and promotion lists do not appear in this text.
             */
            @Override
            public String toString() {
                return "Products{" +
                        "Id='" + Id + '\'' +
                        ", Name='" + Name + '\'' +
                        ", Price='" + Price + '\'' +
                        ", ListPrice='" + ListPrice + '\'' +
                        ", Quantity='" + Quantity + '\'' +
                        ", Options='" + Options + '\'' +
                        ", OptionIds='" + OptionIds + '\'' +
                        ", OrderIndex='" + OrderIndex + '\'' +
                        ", ParentIndex='" + ParentIndex + '\'' +
                        ", PromoParentIndex='" + PromoParentIndex + '\'' +
                        ", ProductOptionId='" + ProductOptionId + '\'' +
                        '}';
            }


            /**
             * An option element under a product; all three attributes are required.
             */
            @Root(name = "option")
            public static class Options implements Serializable {
                @Attribute(name = "Id")
                public String Id;
                @Attribute(name = "Name")
                public String Name;
                @Attribute(name = "ProductOrderId")
                public String ProductOrderId;

                @Override
                public String toString() {
                    return "Options{" +
                            "Id='" + Id + '\'' +
                            ", Name='" + Name + '\'' +
                            ", ProductOrderId='" + ProductOrderId + '\'' +
                            '}';
                }
            }

            /**
             * A promotion element under a product; all three attributes are required.
             */
            @Root(name = "promotion")
            public static class Promotions implements Serializable {
                @Attribute(name = "Id")
                public String Id;
                @Attribute(name = "DefinitionName")
                public String DefinitionName;
                @Attribute(name = "ProductOrderId")
                public String ProductOrderId;

                @Override
                public String toString() {
                    return "Promotions{" +
                            "Id='" + Id + '\'' +
                            ", DefinitionName='" + DefinitionName + '\'' +
                            ", ProductOrderId='" + ProductOrderId + '\'' +
                            '}';
                }

            }

        }


    }


}
