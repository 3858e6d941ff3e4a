/*
 * Maintains the shared cart in AppData.ORDER_CART_ITEM_LIST. It totals the cart into
 * AppData.price, and it folds a newly added item into an equal existing entry or inserts it at the
 * front. Equality uses counting-map comparisons: first the multiset of content item IDs, then, for
 * each content item, its product meal IDs (menus only) and its option property names via
 * isOptionsSame. Merging changes an entry's quantities and price totals but not AppData.price, so
 * getTotalPrice has to run afterwards for the total to match.
 */
package com.fenmeria.activity.quickorder;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;

import java.util.ArrayList;
import java.util.HashMap;

public final class QuickOrderCartInteractor {
    
    /**
     * Resets AppData.price, then adds (unit price + unit option price) × mainquantity for each
     * item. For example, unitdiscountPrice 8, unitoptionPrice 2 and mainquantity 3 add 30. An
     * empty cart gives 0, and quantities counted as ikram or zayi add nothing because mainquantity
     * excludes them.
     */
    public static void getTotalPrice() {
        AppData.price = 0;
        for (int j = 0; j < AppData.ORDER_CART_ITEM_LIST.size(); j++) {
            // Only a positive totaldiscountPrice switches to the discounted unit price; 0 or a
            // negative value uses unitPrice.
            if (AppData.ORDER_CART_ITEM_LIST.get(j).totaldiscountPrice > 0) {
                AppData.price += (AppData.ORDER_CART_ITEM_LIST.get(j).unitdiscountPrice + AppData.ORDER_CART_ITEM_LIST.get(j).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(j).mainquantity;
            } else
                AppData.price += (AppData.ORDER_CART_ITEM_LIST.get(j).unitPrice + AppData.ORDER_CART_ITEM_LIST.get(j).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(j).mainquantity;
        }
    }
    
    // Adds the item's quantities and prices to an equal cart entry (same product and contents);
    // otherwise inserts the item at the front of the cart and renumbers the positions.
    public static OrderCartItem mergeSameItems(OrderCartItem item) {
        boolean isAlreadyExists = false;
        OrderCartItem cartItem = null;
        // The label lets the nested count checks jump straight to the next cart entry.
        search_cart:
        for (OrderCartItem aCartItem : AppData.ORDER_CART_ITEM_LIST) {
            // Type 1 is a meal and matches only type-1 entries. Any other type is cast to Menu
            // below and matches only type-0 entries.
            if (item.orderProduct.type == 1) {
                Meal meal1 = (Meal) item.orderProduct.object;
                if (aCartItem.orderProduct.type == 1) {
                    Meal meal2 = (Meal) aCartItem.orderProduct.object;
                    if (meal1.getId() == meal2.getId()) {
                        ArrayList<OrderContentDetail.ContentItem> contentItems1 = item.orderContentDetail.contentItems;
                        ArrayList<OrderContentDetail.ContentItem> contentItems2 = aCartItem.orderContentDetail.contentItems;
                        // If either content list is null, this meal entry can never match and the
                        // search moves on.
                        if (contentItems1 != null && contentItems2 != null) {
                            // When both lists are empty the count check is skipped and the option
                            // loop below runs zero times, so the two meals merge. Example: new
                            // contents [A, A, B] build {A:2, B:1}; cart contents [A, B, A] bring
                            // this to {A:0, B:0} and pass, while [A, B] leaves A:1 and the entry
                            // is skipped.
                            if (contentItems1.size() != 0 || contentItems2.size() != 0) {
                                HashMap<Object, Integer> contentItemMap = new HashMap<>();
                                for (OrderContentDetail.ContentItem item1 : contentItems1) {
                                    Integer integer = contentItemMap.get(item1.itemId);
                                    if (integer == null)
                                        contentItemMap.put(item1.itemId, 1);
                                    else contentItemMap.put(item1.itemId, ++integer);
                                }
                                
                                for (OrderContentDetail.ContentItem item1 : contentItems2) {
                                    Integer integer = contentItemMap.get(item1.itemId);
                                    if (integer == null) {
                                        // An ID the new item lacks means the contents differ.
                                        continue search_cart;
                                    } else contentItemMap.put(item1.itemId, --integer);
                                }
                                // Any nonzero leftover means one side holds more of some ID.
                                for (int integer : contentItemMap.values()) {
                                    if (integer != 0) {
                                        continue search_cart;
                                    }
                                }
                            }
                            boolean isContentSame = true;
                            // The first cart content with the same itemId decides through
                            // isOptionsSame. Two content items that both have no options count as
                            // equal.
                            for (OrderContentDetail.ContentItem item1 : item.orderContentDetail.contentItems) {
                                for (OrderContentDetail.ContentItem item2 : aCartItem.orderContentDetail.contentItems) {
                                    if (item1.itemId == item2.itemId) {
                                        isContentSame = isOptionsSame(item1.contentOptions, item2.contentOptions)
                                                || ((item1.contentOptions == null || item1.contentOptions.size() == 0)
                                                && (item2.contentOptions == null || item2.contentOptions.size() == 0));
                                        break;
                                    }
                                }
                                if (!isContentSame) break;
                            }
                            // A merge adds the new item's quantities and both price totals into
                            // the cart entry and leaves the entry's position and contents as they
                            // are. The new item is not inserted, and the break stops the search,
                            // so only the first equal entry grows.
                            if (isContentSame) {
                                aCartItem.quantity += item.quantity;
                                aCartItem.readyquantity += item.readyquantity;
                                aCartItem.mainquantity += item.mainquantity;
                                aCartItem.totalPrice += item.totalPrice;
                                aCartItem.totaldiscountPrice += item.totaldiscountPrice;
                                isAlreadyExists = true;
                                cartItem = aCartItem;
                                break;
                            }
                        }
                    }
                }
            } else {
                Menu menu1 = (Menu) item.orderProduct.object;
                if (aCartItem.orderProduct.type == 0) {
                    Menu menu2 = (Menu) aCartItem.orderProduct.object;
                    if (menu1.getId() == menu2.getId()) {
                        ArrayList<OrderContentDetail.ContentItem> contentItems1 = item.orderContentDetail.contentItems;
                        ArrayList<OrderContentDetail.ContentItem> contentItems2 = aCartItem.orderContentDetail.contentItems;
                        boolean isContentSame = false;
                        // Unlike meals, menu entries merge only when both content lists are
                        // non-empty; otherwise isContentSame stays false and the entry is skipped.
                        if (contentItems1 != null && contentItems2 != null && contentItems1.size() != 0 && contentItems2.size() != 0) {
                            HashMap<Object, Integer> contentItemMap = new HashMap<>();
                            for (OrderContentDetail.ContentItem item1 : contentItems1) {
                                Integer integer = contentItemMap.get(item1.itemId);
                                if (integer == null)
                                    contentItemMap.put(item1.itemId, 1);
                                else contentItemMap.put(item1.itemId, ++integer);
                            }
                            isContentSame = true;
                            for (OrderContentDetail.ContentItem item1 : contentItems2) {
                                Integer integer = contentItemMap.get(item1.itemId);
                                if (integer == null) {
                                    isContentSame = false;
                                    break;
                                } else contentItemMap.put(item1.itemId, --integer);
                            }
                            for (int integer : contentItemMap.values()) {
                                if (integer != 0) {
                                    isContentSame = false;
                                    break;
                                }
                            }
                        }
                        if (isContentSame) {
                            // For each new content item, the first cart content with the same ID
                            // decides. With products, their meal-ID counts must match exactly, and
                            // an empty product list on the cart side fails. Without products, it
                            // counts as matching. The first failure ends the outer loop.
                            boolean isProductContentSame = false;
                            for (OrderContentDetail.ContentItem item1 : item.orderContentDetail.contentItems) {
                                for (OrderContentDetail.ContentItem item2 : aCartItem.orderContentDetail.contentItems) {
                                    if (item1.itemId == item2.itemId && item1.contentProducts.size() != 0) {
                                        ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProducts1 = item1.contentProducts;
                                        ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProducts2 = item2.contentProducts;
                                        isProductContentSame = false;
                                        if (contentProducts1 != null && contentProducts2 != null && contentProducts1.size() != 0 && contentProducts2.size() != 0) {
                                            HashMap<Object, Integer> contProductMap = new HashMap<>();
                                            for (OrderContentDetail.ContentItem.ContentProducts product : contentProducts1) {
                                                Integer integer = contProductMap.get(product.meal.getId());
                                                if (integer == null)
                                                    contProductMap.put(product.meal.getId(), 1);
                                                else contProductMap.put(product.meal.getId(), ++integer);
                                            }
                                            isProductContentSame = true;
                                            for (OrderContentDetail.ContentItem.ContentProducts product : contentProducts2) {
                                                Integer integer = contProductMap.get(product.meal.getId());
                                                if (integer == null) {
                                                    isProductContentSame = false;
                                                    break;
                                                } else contProductMap.put(product.meal.getId(), --integer);
                                            }
                                            for (int integer : contProductMap.values()) {
                                                if (integer != 0) {
                                                    isProductContentSame = false;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    } else if (item1.itemId == item2.itemId && item1.contentProducts.size() == 0) {
                                        isProductContentSame = true;
                                        break;
                                    }
                                }
                                if (!isProductContentSame) break;
                            }
                            // Same pattern for options. A new content item without options
                            // matches, while one with options must pass isOptionsSame, which fails
                            // if the cart side has none.
                            boolean isOptionContentSame = false;
                            for (OrderContentDetail.ContentItem item1 : item.orderContentDetail.contentItems) {
                                for (OrderContentDetail.ContentItem item2 : aCartItem.orderContentDetail.contentItems) {
                                    if (item1.itemId == item2.itemId && item1.contentOptions.size() != 0) {
                                        isOptionContentSame = isOptionsSame(item1.contentOptions, item2.contentOptions);
                                        break;
                                    } else if (item1.itemId == item2.itemId && item1.contentOptions.size() == 0) {
                                        isOptionContentSame = true;
                                        break;
                                    }
                                }
                                if (!isOptionContentSame) break;
                            }
                            // Both the product check and the option check must hold for the menus
                            // to merge.
                            if (isProductContentSame && isOptionContentSame) {
                                aCartItem.quantity += item.quantity;
                                aCartItem.readyquantity += item.readyquantity;
                                aCartItem.mainquantity += item.mainquantity;
                                aCartItem.totalPrice += item.totalPrice;
                                aCartItem.totaldiscountPrice += item.totaldiscountPrice;
                                isAlreadyExists = true;
                                cartItem = aCartItem;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Inserting at index 0 shifts every existing entry, so all positions are rewritten to
        // match their index. For example, with two entries, the new item becomes 0 and the old
        // ones become 1 and 2.
        if (!isAlreadyExists) {
            AppData.ORDER_CART_ITEM_LIST.add(0, item);
            for (int i = 0; i < AppData.ORDER_CART_ITEM_LIST.size(); i++) {
                AppData.ORDER_CART_ITEM_LIST.get(i).position = i;
            }
            cartItem = item;
        }
        // Returns the entry that now holds the quantities: either the grown cart entry or the
        // newly inserted item.
        return cartItem;
    }
    
    // True when both lists are non-empty and hold the same property names with the same counts.
    public static boolean isOptionsSame(ArrayList<OrderContentDetail.ContentItem.ContentOptions> optionsList1, ArrayList<OrderContentDetail.ContentItem.ContentOptions> optionsList2) {
        if (optionsList1 == null || optionsList2 == null || optionsList1.size() == 0 || optionsList2.size() == 0) {
            return false;
        }
        HashMap<String, Integer> optionsMap = new HashMap<>();
        for (OrderContentDetail.ContentItem.ContentOptions option : optionsList1) {
            Integer integer = optionsMap.get(option.propName);
            if (integer == null)
                optionsMap.put(option.propName, 1);
            else optionsMap.put(option.propName, ++integer);
        }
        for (OrderContentDetail.ContentItem.ContentOptions option : optionsList2) {
            Integer integer = optionsMap.get(option.propName);
            if (integer == null) return false;
            else optionsMap.put(option.propName, --integer);
        }
        for (int integer : optionsMap.values()) {
            if (integer != 0) return false;
        }
        return true;
    }
}
