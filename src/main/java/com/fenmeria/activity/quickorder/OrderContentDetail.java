package com.fenmeria.activity.quickorder;

import com.fenmeria.model.Meal;

import java.io.Serializable;
import java.util.ArrayList;

/** The contents chosen for a cart line: per content item, its options and (for menus) its products. */
public final class OrderContentDetail implements Serializable {
    public ArrayList<ContentItem> contentItems = new ArrayList<>();

    public OrderContentDetail() {
    }

    public static final class ContentItem implements Serializable {
        public long itemId;
        public ArrayList<ContentOptions> contentOptions = new ArrayList<>();
        public ArrayList<ContentProducts> contentProducts = new ArrayList<>();

        public ContentItem() {
        }

        /** An option of the content item; propPrice in hundredths. */
        public static final class ContentOptions implements Serializable {
            public String propName;
            public double propPrice;
            public int propType;

            public ContentOptions() {
            }
        }

        /** A meal chosen for a menu's content item, with its extra price. */
        public static final class ContentProducts implements Serializable {
            public Meal meal;
            public double extraPrice;

            public ContentProducts() {
            }
        }
    }
}
