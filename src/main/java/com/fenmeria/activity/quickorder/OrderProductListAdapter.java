/*
 * Binds a list of OrderProduct entries to rows in a product list. A row shows a Meal when the
 * entry's type is 1 and a Menu for any other type. Each row shows an id, a name and a price with
 * the currency symbol on the configured side. When a discount is set, the price is struck through
 * and the discount price is shown; meal rows also get a low-stock warning. A tap goes to an
 * OrderProductClickListener, with code 2 for meals and 3 for menus. A long press asks the owning
 * fragment to open a detail dialog for the product at the same position. preventTwoClick guards a
 * view against a second tap within one second.
 */
package com.fenmeria.activity.quickorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.tableorders.TableOrdersRunnable;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.Util;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OrderProductListAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(OrderProductListAdapter.class);

    public static boolean isDialogOpened = false;

    public final FragmentActivity activity;
    /**
     * Row layout and the view ids looked up inside it on every getView call.
     */
    public final int resource = R.layout.fragment_quick_order_ordercartitem_list;
    public final int resourceMealId = R.id.tvMealId;
    public final int resourceMealName = R.id.tvMealName;
    public final int resourceMealPrice = R.id.tvMealPrice;
    public final int resourceMealDiscountPrice = R.id.tvMealDiscountPrice;
    public final int resourceMealPrintable = R.id.tvMealPrintable;
    public final int resourceKitchenName = R.id.tvKitchenName;
    public final int resourceMealStockNumber = R.id.tvMealStockNumber;
    public final LayoutInflater mInflater;
    /**
     * Raw list held by reference, not copied. getView casts each element to OrderProduct.
     */
    public final ArrayList mealList;
    /**
     * Target for long-press detail requests. When null, long presses do nothing beyond returning
     * false.
     */
    public final OrderProductsContentFragment onProductSelectedListener;

    public OrderProductListAdapter(FragmentActivity activity, ArrayList mealList, OrderProductsContentFragment onProductSelectedListener) {
        this.mInflater =  (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.mealList = mealList;
        this.onProductSelectedListener = onProductSelectedListener;
        // requireNonNull makes construction fail at once with NullPointerException if the
        // application component has not been set. The services fetched from it are not stored.
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        component.getSystemStatusService();
        AppComponent propertyComponent = AppData.mainApplication.component;
        Objects.requireNonNull(propertyComponent);
        propertyComponent.getPropertyService();
    }

    public int getCount() {
        return this.mealList.size();
    }

    public Object getItem(int position) {
        // Checks only the upper bound: a position past the end returns null instead of throwing,
        // while a negative position still throws from get.
        return this.mealList.size() > position ? this.mealList.get(position) : null;
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            // Reuses a recycled row when given one. This is why every branch below must reset the
            // strike-through, discount and stock views rather than only setting them.
            if (convertView == null) {
                convertView = this.mInflater.inflate(this.resource, parent, false);
            }
            TextView mealId = (TextView)convertView.findViewById(this.resourceMealId);
            TextView mealName = (TextView)convertView.findViewById(this.resourceMealName);
            TextView mealPrice = (TextView)convertView.findViewById(this.resourceMealPrice);
            TextView mealPrintable = (TextView)convertView.findViewById(this.resourceMealPrintable);
            TextView kitchenName = (TextView)convertView.findViewById(this.resourceKitchenName);
            TextView mealStockNumber = (TextView)convertView.findViewById(this.resourceMealStockNumber);
            TextView mealDiscountPrice = (TextView)convertView.findViewById(this.resourceMealDiscountPrice);
            // Unlike getItem, this get has no bounds check. An out-of-range position throws here
            // and is handled by the catch below.
            OrderProduct orderProduct = (OrderProduct)this.mealList.get(position);
            double price;
            // Type 1 casts the payload to Meal. Every other type value is cast to Menu, so a
            // payload of another class throws ClassCastException into the catch.
            if (orderProduct.type == 1) {
                Meal meal = (Meal)orderProduct.object;
                mealId.setText(String.valueOf(meal.getId()));
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.list_item_title));
                mealName.setText(meal.getMealName());
                price = meal.getPrice();

                // Example: with price 12.5 and symbol S, the text is "S 12.50" when the symbol
                // goes left and "12.50 S" otherwise. The default locale picks the decimal
                // separator, so some locales show "12,50".
                if (AppData.isSymbolOnLeft) {
                    mealPrice.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(),"%.2f", price));
                } else {
                    mealPrice.setText(String.format(Locale.getDefault(),"%.2f", price)+" "+AppData.symbollocale);
                }

                // A positive discount strikes through the regular price and shows the discount
                // price beside it. The else branch clears all paint flags, not only
                // strike-through, and hides the discount view so a recycled row does not keep
                // them.
                if(meal.getDiscountPrice() > 0.0) {
                    mealPrice.setPaintFlags(mealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mealDiscountPrice.setVisibility(View.VISIBLE);
                    if (AppData.isSymbolOnLeft) {
                        mealDiscountPrice.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(),"%.2f", meal.getDiscountPrice()));
                    } else {
                        mealDiscountPrice.setText(String.format(Locale.getDefault(),"%.2f", meal.getDiscountPrice())+" "+AppData.symbollocale);
                    }
                } else {
                    mealPrice.setPaintFlags(0);
                    mealDiscountPrice.setVisibility(View.GONE);
                }

                mealPrintable.setText(String.valueOf(meal.getPrintable()));
                kitchenName.setText(String.valueOf(meal.getKitchenName()));
                // Hidden by default. The warning shows only when both stock numbers are present,
                // stock is below the critical level and stock is not zero. Example: stock 3 with
                // critical 5 shows " (" + the Last string + " 3 " + unit + "!)". Stock 0, or stock
                // 5 with critical 5, stays hidden.
                mealStockNumber.setVisibility(View.INVISIBLE);
                if (meal.getStockNumber() != null && meal.getCriticalStockNumber() != null) {
                    if (meal.getStockNumber() < meal.getCriticalStockNumber() && meal.getStockNumber() != 0) {
                        mealStockNumber.setVisibility(View.VISIBLE);
                        mealStockNumber.setText(" (" + this.activity.getString(R.string.Last) + " " + meal.getStockNumber() + " " + meal.getUnitTypeName() + "!)");
                    } else {
                        mealStockNumber.setVisibility(View.INVISIBLE);
                    }
                }

                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.primary_target);
                // Code 2 marks a meal tap for the click listener.
                linearLayout.setOnClickListener(new OrderProductClickListener(this, meal, linearLayout, position, parent, 2));
                // The captured position is looked up in the fragment's waiterMealAdapter list, not
                // in this adapter's mealList. If that list is shorter, null is passed to
                // showProductDetailDialog.
                linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        OrderProduct orderProduct = null;
                        if (onProductSelectedListener != null) {
                            OrderProductsContentFragment fragment = onProductSelectedListener;
                            ArrayList fragmentMealList = fragment.waiterMealAdapter.mealList;
                            orderProduct = fragmentMealList.size() > position ? (OrderProduct) fragmentMealList.get(position) : null;
                            fragment.showProductDetailDialog(orderProduct);
                        }

                        // Returning false leaves the long press unconsumed, so the framework still
                        // runs the click listener when the finger lifts.
                        return false;
                    }
                });
            } else {
                // The menu branch mirrors the meal branch, but it has no printable, kitchen or
                // stock data. The stock label is still hidden because a recycled meal row may have
                // shown it.
                Menu menu = (Menu)orderProduct.object;
                mealId.setText(String.valueOf(menu.getMenuId()));
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.list_item_title));
                mealName.setText(menu.getMenuName());
                price = menu.getMenuPrice();

                if (AppData.isSymbolOnLeft) {
                    mealPrice.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(),"%.2f", price));
                } else {
                    mealPrice.setText(String.format(Locale.getDefault(),"%.2f", price)+" "+AppData.symbollocale);
                }

                if(menu.getDiscountPrice() > 0.0) {
                    mealPrice.setPaintFlags(mealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mealDiscountPrice.setVisibility(View.VISIBLE);
                    if (AppData.isSymbolOnLeft) {
                        mealDiscountPrice.setText(AppData.symbollocale + " " + String.format(Locale.getDefault(),"%.2f", menu.getDiscountPrice()));
                    } else {
                        mealDiscountPrice.setText(String.format(Locale.getDefault(),"%.2f", menu.getDiscountPrice())+" "+AppData.symbollocale);
                    }
                } else {
                    mealPrice.setPaintFlags(0);
                    mealDiscountPrice.setVisibility(View.GONE);
                }

                mealStockNumber.setVisibility(View.INVISIBLE);
                LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.primary_target);
                // Code 3 marks a menu tap for the click listener.
                linear.setOnClickListener(new OrderProductClickListener(this, menu, linear, position, parent, 3));
                linear.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        OrderProduct orderProduct = null;
                        if (onProductSelectedListener != null) {
                            OrderProductsContentFragment fragment = onProductSelectedListener;
                            ArrayList fragmentMealList = fragment.waiterMealAdapter.mealList;
                            orderProduct = fragmentMealList.size() > position ? (OrderProduct) fragmentMealList.get(position) : null;
                            fragment.showProductDetailDialog(orderProduct);
                        }

                        return false;
                    }
                });
            }
        } catch (Throwable error) {
            // Any failure, including a bad cast or index, is shown through Util and logged. The
            // row is then returned in whatever state binding reached.
            String errorMessage = "getView error. "+ Util.getErrorAndShowMsg(error, this.activity);
            log.error(errorMessage);
        }

        return convertView;
    }

    /**
     * Disables the view at once and posts TableOrdersRunnable with code 4 and the view to run on
     * the view's queue after 1000 ms. Taps during that second are ignored because the view is
     * disabled.
     */
    public static void preventTwoClick(View view) {
        view.setEnabled(false);
        view.postDelayed(new TableOrdersRunnable(4, view), 1000L);
    }
}
