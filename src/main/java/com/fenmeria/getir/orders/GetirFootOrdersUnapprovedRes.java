/*
 * Holds one order record read from JSON with Gson. Each field is bound to a JSON key by
 * @SerializedName, and Gson fills the private fields by reflection, so the classes have getters
 * but no setters or constructors. The root object carries the order's status, price totals and
 * timestamps (kept as raw strings), plus nested objects for the client, courier, restaurant,
 * payment text, cancel reason and ordered products, whose options nest two levels deep. Every
 * class implements Serializable so a parsed order can be written as one Java-serialized object
 * graph, and each toString calls into the nested objects to print the whole tree.
 */
package com.fenmeria.getir.orders;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Suppresses the IDE inspection that would suggest narrowing the public getters and nested classes
 * to a weaker access level.
 */
@SuppressWarnings("WeakerAccess")
public class GetirFootOrdersUnapprovedRes implements Serializable {
    /**
     * Keys missing from the JSON leave Java defaults: null for strings, objects and lists, 0 for
     * the int and double fields, and false for the booleans. Callers therefore cannot tell a
     * missing status or price from a real zero.
     */
    @SerializedName("id")
    private String id;
    /**
     * The JSON key comes from the annotation value, not the Java name, so renaming a field does
     * not change parsing; changing the annotation does. The status is kept as the raw integer
     * code, with no mapping to named states here.
     */
    @SerializedName("status")
    private int status;
    /**
     * The field and its getter are both named isScheduled, which Java allows because fields and
     * methods have separate namespaces.
     */
    @SerializedName("isScheduled")
    private boolean isScheduled;
    @SerializedName("confirmationId")
    private String confirmationId;
    @SerializedName("client")
    private Client client;
    @SerializedName("courier")
    private Courier courier;
    /**
     * Gson builds this as an ArrayList, which is Serializable, so the object graph stays
     * serializable. An empty JSON array gives an empty list; null or a missing key leaves the
     * field null.
     */
    @SerializedName("products")
    private List<Products> products;
    @SerializedName("clientNote")
    private String clientNote;
    /**
     * The order totals are doubles, so fractional amounts such as 42.5 parse as they are. This
     * differs from the int price fields in Products.
     */
    @SerializedName("totalPrice")
    private double totalPrice;
    @SerializedName("totalDiscountedPrice")
    private double totalDiscountedPrice;
    /**
     * The timestamps from checkoutDate through deliverDate are stored as the JSON text, unparsed.
     * Any step not yet reached in the JSON stays null, so check for null before parsing.
     */
    @SerializedName("checkoutDate")
    private String checkoutDate;
    @SerializedName("scheduledDate")
    private String scheduledDate;
    @SerializedName("verifyDate")
    private String verifyDate;
    @SerializedName("scheduleVerifiedDate")
    private String scheduleVerifiedDate;
    @SerializedName("prepareDate")
    private String prepareDate;
    @SerializedName("handoverDate")
    private String handoverDate;
    @SerializedName("reachDate")
    private String reachDate;
    @SerializedName("deliverDate")
    private String deliverDate;
    /**
     * Raw integer code, like paymentMethod below; nothing here turns it into a named value.
     */
    @SerializedName("deliveryType")
    private int deliveryType;
    @SerializedName("isEcoFriendly")
    private boolean isEcoFriendly;
    @SerializedName("doNotKnock")
    private boolean doNotKnock;
    @SerializedName("restaurant")
    private Restaurant restaurant;
    @SerializedName("paymentMethod")
    private int paymentMethod;
    /**
     * Localized label carried beside the numeric paymentMethod. The two are read independently,
     * and nothing here checks that they agree.
     */
    @SerializedName("paymentMethodText")
    private PaymentMethodText paymentMethodText;
    @SerializedName("cancelNote")
    private String cancelNote;
    /**
     * Neither CancelReason nor its Messages overrides toString, so in this object's toString it
     * appears in Object's default class-name-and-hash form.
     */
    @SerializedName("cancelReason")
    private CancelReason cancelReason;


    public String getCheckoutDate() {
        return checkoutDate;
    }

    public Client getClient() {
        return client;
    }

    public String getClientNote() {
        return clientNote;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public String getDeliverDate() {
        return deliverDate;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getHandoverDate() {
        return handoverDate;
    }

    public String getId() {
        return id;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public PaymentMethodText getPaymentMethodText() {
        return paymentMethodText;
    }

    public String getPrepareDate() {
        return prepareDate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this order. It
     * may be null when the key was absent.
     */
    public List<Products> getProducts() {
        return products;
    }

    public String getReachDate() {
        return reachDate;
    }

    public String getScheduleVerifiedDate() {
        return scheduleVerifiedDate;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public int getStatus() {
        return status;
    }

    public double getTotalDiscountedPrice() {
        return totalDiscountedPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getVerifyDate() {
        return verifyDate;
    }

    public boolean isDoNotKnock() {
        return doNotKnock;
    }

    public boolean isEcoFriendly() {
        return isEcoFriendly;
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    /**
     * Builds a single line by string concatenation. Strings are wrapped in single quotes, numbers
     * and nested objects are not, and null references print as the word null instead of throwing.
     * Lists print through List.toString, which calls each element's toString.
     */
    @Override
    public String toString() {
        return "GetirFootOrdersUnapprovedRes{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", isScheduled=" + isScheduled +
                ", confirmationId='" + confirmationId + '\'' +
                ", client=" + client +
                ", courier=" + courier +
                ", products=" + products +
                ", clientNote='" + clientNote + '\'' +
                ", totalPrice=" + totalPrice +
                ", totalDiscountedPrice=" + totalDiscountedPrice +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", scheduledDate='" + scheduledDate + '\'' +
                ", verifyDate='" + verifyDate + '\'' +
                ", scheduleVerifiedDate='" + scheduleVerifiedDate + '\'' +
                ", prepareDate='" + prepareDate + '\'' +
                ", handoverDate='" + handoverDate + '\'' +
                ", reachDate='" + reachDate + '\'' +
                ", deliverDate='" + deliverDate + '\'' +
                ", deliveryType=" + deliveryType +
                ", isEcoFriendly=" + isEcoFriendly +
                ", doNotKnock=" + doNotKnock +
                ", restaurant=" + restaurant +
                ", paymentMethod=" + paymentMethod +
                ", paymentMethodText=" + paymentMethodText +
                ", cancelNote='" + cancelNote + '\'' +
                ", cancelReason=" + cancelReason +
                '}';
    }

    /**
     * Mirrors a JSON shape of an id plus messages.name holding en and tr texts. None of its
     * classes has a getter.
     */
    public static class CancelReason implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("messages")
        private Messages messages;

        public static class Messages implements Serializable {
            @SerializedName("name")
            private Name name;

            /**
             * Its toString prints tr before en, the reverse of the field order.
             */
            public static class Name implements Serializable {
                @SerializedName("en")
                private String en;
                @SerializedName("tr")
                private String tr;

                @Override
                public String toString() {
                    return "Name{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }
        }
    }

    /**
     * One ordered line item. count and every price field are ints, so Gson reads a JSON value of
     * 12.0 as 12 but fails the whole parse with a syntax error on 12.5 rather than rounding it.
     */
    public static class Products implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("imageURL")
        private String imageURL;
        @SerializedName("wideImageURL")
        private String wideImageURL;
        @SerializedName("count")
        private int count;
        @SerializedName("product")
        private String product;
        @SerializedName("chainProduct")
        private String chainProduct;
        @SerializedName("name")
        private Name name;
        /**
         * The base, option and combined prices and their totals all come straight from the JSON.
         * None is computed or cross-checked here; for example, priceWithOption is not derived as
         * price plus optionPrice.
         */
        @SerializedName("price")
        private int price;
        @SerializedName("optionPrice")
        private int optionPrice;
        @SerializedName("priceWithOption")
        private int priceWithOption;
        @SerializedName("totalPrice")
        private int totalPrice;
        @SerializedName("totalOptionPrice")
        private int totalOptionPrice;
        @SerializedName("totalPriceWithOption")
        private int totalPriceWithOption;
        /**
         * Top of the option tree. OptionCategories holds Options, each Options may hold
         * OptionCategories2, and that holds Options2, which has no list of its own. Any deeper
         * nesting in the JSON is dropped, because Gson skips keys that have no matching field.
         */
        @SerializedName("optionCategories")
        private List<OptionCategories> optionCategories;

        /**
         * Per-language display text kept alongside the structured option tree. Its fields are
         * public and have no getters on this class.
         */
        @SerializedName("displayInfo")
        private DisplayInfo displayInfo;

        @SerializedName("note")
        private String note;

        /**
         * Product and chain-product references are kept as the JSON strings; nothing here resolves
         * them.
         */
        public String getChainProduct() {
            return chainProduct;
        }

        public int getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public Name getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public List<OptionCategories> getOptionCategories() {
            return optionCategories;
        }

        public int getOptionPrice() {
            return optionPrice;
        }

        public int getPrice() {
            return price;
        }

        public int getPriceWithOption() {
            return priceWithOption;
        }

        public String getProduct() {
            return product;
        }

        public int getTotalOptionPrice() {
            return totalOptionPrice;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public int getTotalPriceWithOption() {
            return totalPriceWithOption;
        }

        @Override
        public String toString() {
            return "Products{" +
                    "id='" + id + '\'' +
                    ", imageURL='" + imageURL + '\'' +
                    ", wideImageURL='" + wideImageURL + '\'' +
                    ", count=" + count +
                    ", product='" + product + '\'' +
                    ", chainProduct='" + chainProduct + '\'' +
                    ", name=" + name +
                    ", price=" + price +
                    ", optionPrice=" + optionPrice +
                    ", priceWithOption=" + priceWithOption +
                    ", totalPrice=" + totalPrice +
                    ", totalOptionPrice=" + totalOptionPrice +
                    ", totalPriceWithOption=" + totalPriceWithOption +
                    ", optionCategories=" + optionCategories +
                    ", displayInfo=" + displayInfo +
                    ", note='" + note + '\'' +
                    '}';
        }

        /**
         * Every level of the option tree declares its own Name with the same tr and en shape.
         * Inside each class the innermost declaration in scope wins, so the five Name classes
         * under Products are distinct types that cannot be assigned to one another. Each exposes
         * only getTr; en is reached only through toString.
         */
        public static class Name implements Serializable {
            @SerializedName("tr")
            private String tr;
            @SerializedName("en")
            private String en;

            public String getTr() {
                return tr;
            }

            @Override
            public String toString() {
                return "Name{" +
                        "tr='" + tr + '\'' +
                        ", en='" + en + '\'' +
                        '}';
            }
        }

        /**
         * Groups the options chosen within one category. A null options list means the key was
         * absent, not that no choice was made.
         */
        public static class OptionCategories implements Serializable {
            @SerializedName("optionCategory")
            private String optionCategory;
            @SerializedName("name")
            private Name name;
            @SerializedName("options")
            private List<Options> options;

            public Name getName() {
                return name;
            }

            public String getOptionCategory() {
                return optionCategory;
            }

            public List<Options> getOptions() {
                return options;
            }

            /**
             * A single chosen option with its own int price. That price is not summed into the
             * product's optionPrice here; both values are read as given.
             */
            public static class Options implements Serializable {
                @SerializedName("option")
                private String option;
                @SerializedName("name")
                private Name name;
                @SerializedName("price")
                private int price;
                @SerializedName("product")
                private String product;
                /**
                 * The element type is OptionCategories2, not OptionCategories, which is what stops
                 * the nesting at two levels.
                 */
                @SerializedName("optionCategories")
                private List<OptionCategories2> optionCategories;

                public Name getName() {
                    return name;
                }

                public String getOption() {
                    return option;
                }

                public List<OptionCategories2> getOptionCategories() {
                    return optionCategories;
                }

                public int getPrice() {
                    return price;
                }

                /**
                 * Second-level category under an option. It has the same shape as OptionCategories
                 * but is a separate type with its own Name.
                 */
                public static class OptionCategories2 implements Serializable {
                    @SerializedName("optionCategory")
                    private String optionCategory;
                    @SerializedName("name")
                    private Name name;
                    @SerializedName("options")
                    private List<Options2> options;

                    public Name getName() {
                        return name;
                    }

                    public String getOptionCategory() {
                        return optionCategory;
                    }

                    public List<Options2> getOptions() {
                        return options;
                    }

                    /**
                     * Leaf of the option tree. It has no optionCategories field, so any
                     * sub-options in the JSON are ignored.
                     */
                    public static class Options2 implements Serializable {
                        @SerializedName("option")
                        private String option;
                        @SerializedName("name")
                        private Name name;
                        @SerializedName("price")
                        private int price;

                        public Name getName() {
                            return name;
                        }

                        public String getOption() {
                            return option;
                        }

                        public int getPrice() {
                            return price;
                        }

                        public static class Name implements Serializable {
                            @SerializedName("tr")
                            private String tr;
                            @SerializedName("en")
                            private String en;

                            public String getTr() {
                                return tr;
                            }

                            @Override
                            public String toString() {
                                return "Name{" +
                                        "tr='" + tr + '\'' +
                                        ", en='" + en + '\'' +
                                        '}';
                            }
                        }
                    }

                    public static class Name implements Serializable {
                        @SerializedName("tr")
                        private String tr;
                        @SerializedName("en")
                        private String en;

                        public String getTr() {
                            return tr;
                        }

                        @Override
                        public String toString() {
                            return "Name{" +
                                    "tr='" + tr + '\'' +
                                    ", en='" + en + '\'' +
                                    '}';
                        }
                    }
                }

                public static class Name implements Serializable {
                    @SerializedName("tr")
                    private String tr;
                    @SerializedName("en")
                    private String en;

                    public String getTr() {
                        return tr;
                    }

                    @Override
                    public String toString() {
                        return "Name{" +
                                "tr='" + tr + '\'' +
                                ", en='" + en + '\'' +
                                '}';
                    }
                }
            }

            public static class Name implements Serializable {
                @SerializedName("tr")
                private String tr;
                @SerializedName("en")
                private String en;

                public String getTr() {
                    return tr;
                }

                @Override
                public String toString() {
                    return "Name{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }
        }

        /**
         * Unlike the other classes, its two fields are public, so callers read title and options
         * directly.
         */
        public static class DisplayInfo implements Serializable {
            @SerializedName("title")
            public Title title;
            @SerializedName("options")
            public Options options;

            @Override
            public String toString() {
                return "DisplayInfo{" +
                        "title=" + title +
                        ", options=" + options +
                        '}';
            }

            /**
             * Holds separate string lists per language. Nothing here checks that the tr and en
             * lists have the same length or order.
             */
            public static class Options implements Serializable {
                @SerializedName("tr")
                private List<String> tr;
                @SerializedName("en")
                private List<String> en;

                @Override
                public String toString() {
                    return "Options{" +
                            "tr=" + tr +
                            ", en=" + en +
                            '}';
                }
            }

            /**
             * Single title string per language. Its toString prints tr first, like most of the
             * Name classes.
             */
            public static class Title implements Serializable {
                @SerializedName("tr")
                private String tr;
                @SerializedName("en")
                private String en;

                @Override
                public String toString() {
                    return "Title{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }
        }
    }

    /**
     * Courier details with no getters; its contents reach callers only through toString.
     */
    public static class Courier implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("status")
        private int status;
        @SerializedName("name")
        private String name;
        @SerializedName("location")
        private Location location;

        @Override
        public String toString() {
            return "Courier{" +
                    "id='" + id + '\'' +
                    ", status=" + status +
                    ", name='" + name + '\'' +
                    ", location=" + location +
                    '}';
        }

        /**
         * A separate type from Client.Location despite the identical shape, and it has no getters,
         * so the two cannot be used interchangeably.
         */
        public static class Location implements Serializable {
            /**
             * Coordinates are Strings. Gson also accepts a JSON number here and stores its text,
             * so callers must parse the string to get numeric values.
             */
            @SerializedName("lat")
            private String lat;
            @SerializedName("lon")
            private String lon;

            @Override
            public String toString() {
                return "Location{" +
                        "lat=" + lat +
                        ", lon=" + lon +
                        '}';
            }
        }
    }

    /**
     * Customer data for the order, including location, three phone fields and a structured
     * delivery address.
     */
    public static class Client implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("location")
        private Location location;
        /**
         * The three phone fields are kept exactly as given. Nothing here picks between them; the
         * caller decides which getter to use.
         */
        @SerializedName("clientPhoneNumber")
        private String clientPhoneNumber;
        @SerializedName("clientUnmaskedPhoneNumber")
        private String clientUnmaskedPhoneNumber;
        @SerializedName("contactPhoneNumber")
        private String contactPhoneNumber;
        @SerializedName("deliveryAddress")
        private DeliveryAddress deliveryAddress;

        public String getClientPhoneNumber() {
            return clientPhoneNumber;
        }

        public String getClientUnmaskedPhoneNumber() {
            return clientUnmaskedPhoneNumber;
        }

        public String getContactPhoneNumber() {
            return contactPhoneNumber;
        }

        public DeliveryAddress getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getId() {
            return id;
        }

        public Location getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        /**
         * Prints every phone field and the full delivery address, so any log of this string or of
         * the root order includes them. The id is printed without quotes, unlike in the other
         * classes.
         */
        @Override
        public String toString() {
            return "Client{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", location=" + location +
                    ", clientPhoneNumber='" + clientPhoneNumber + '\'' +
                    ", clientUnmaskedPhoneNumber='" + clientUnmaskedPhoneNumber + '\'' +
                    ", contactPhoneNumber='" + contactPhoneNumber + '\'' +
                    ", deliveryAddress=" + deliveryAddress +
                    '}';
        }

        /**
         * Address parts are all strings, so values such as a letter in aptNo or a floor like "B1"
         * parse without error.
         */
        public static class DeliveryAddress implements Serializable {
            @SerializedName("id")
            private String id;
            @SerializedName("address")
            private String address;
            @SerializedName("aptNo")
            private String aptNo;
            @SerializedName("floor")
            private String floor;
            @SerializedName("doorNo")
            private String doorNo;
            @SerializedName("description")
            private String description;

            public String getAddress() {
                return address;
            }

            public String getAptNo() {
                return aptNo;
            }

            public String getDescription() {
                return description;
            }

            public String getDoorNo() {
                return doorNo;
            }

            public String getFloor() {
                return floor;
            }

            @Override
            public String toString() {
                return "DeliveryAddress{" +
                        "id='" + id + '\'' +
                        ", address='" + address + '\'' +
                        ", aptNo='" + aptNo + '\'' +
                        ", floor='" + floor + '\'' +
                        ", doorNo='" + doorNo + '\'' +
                        ", description='" + description + '\'' +
                        '}';
            }
        }

        /**
         * Same shape as Courier.Location but with getters. lat and lon are returned as the stored
         * strings, unparsed.
         */
        public static class Location implements Serializable {
            @SerializedName("lat")
            private String lat;
            @SerializedName("lon")
            private String lon;

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            @Override
            public String toString() {
                return "Location{" +
                        "lat=" + lat +
                        ", lon=" + lon +
                        '}';
            }
        }
    }

    /**
     * Its toString prints en before tr, the opposite order from the Name classes. Only getTr is
     * exposed.
     */
    public static class PaymentMethodText implements Serializable {
        @SerializedName("tr")
        private String tr;
        @SerializedName("en")
        private String en;

        public String getTr() {
            return tr;
        }

        @Override
        public String toString() {
            return "PaymentMethodText{" +
                    "en='" + en + '\'' +
                    ", tr='" + tr + '\'' +
                    '}';
        }
    }

    /**
     * Only the restaurant's id is mapped; any other restaurant keys in the JSON are skipped by
     * Gson.
     */
    public static class Restaurant implements Serializable {
        @SerializedName("id")
        private String id;

        @Override
        public String toString() {
            return "Restaurant{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

}
