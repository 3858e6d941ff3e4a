package com.fenmeria.activity.quickorder;

import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealContentShow;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.Util;
import com.fenmeria.util.scale.ScaleDialog;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the sale screen's product pager: the products of a category, or the search
 * results while a search holds any. A tap puts the product into the cart.
 */
public class OrderProductsContentFragment extends Fragment {

    public static final Logger log = LoggerFactory.getLogger(OrderProductsContentFragment.class);
    public OrderProductListAdapter waiterMealAdapter;
    private androidx.viewpager.widget.PagerAdapter pagerAdapter;
    private final ArrayList<OrderProduct> products = new ArrayList<>();
    private final DataSetObserver searchObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadProducts();
        }
    };

    public static OrderProductsContentFragment newInstance(int position, int color, String title) {
        OrderProductsContentFragment fragment = new OrderProductsContentFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("color", color);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_products_content, container, false);
        waiterMealAdapter = new OrderProductListAdapter(requireActivity(), products, this);
        ((ListView) view.findViewById(R.id.productList)).setAdapter(waiterMealAdapter);
        loadProducts();
        // The pager of the screen this page belongs to; a newer sale screen replaces the static one.
        pagerAdapter = QuickOrderFragment.mViewPager.getAdapter();
        pagerAdapter.registerDataSetObserver(searchObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        pagerAdapter.unregisterDataSetObserver(searchObserver);
        super.onDestroyView();
    }

    /** Search results while there are any, else the products of this page's category (or the menus). */
    void loadProducts() {
        products.clear();
        if (AppData.searchedOrderProductList.size() > 0) {
            products.addAll(AppData.searchedOrderProductList);
        } else {
            OrderServiceImpl orderService = (OrderServiceImpl) AppData.mainApplication.component.getOrderService();
            // The page after the meal categories' pages is the menus'.
            boolean menus = requireArguments().getInt("position") >= AppData.mainApplication.component.getMealCategoryService().getMealCategoryList().size();
            products.addAll(orderService.getOrderProductsWithSearch(requireArguments().getString("title"), menus ? "Menu" : "MealCategory"));
        }
        if (waiterMealAdapter != null) waiterMealAdapter.notifyDataSetChanged();
    }

    /**
     * Puts one unit of the tapped product into the cart; with a USB scale set up, the product is
     * weighed instead and OK on the scale dialog puts the weight in as its quantity.
     */
    public void onProductSelected(int position) {
        OrderProduct product = products.get(position);
        // Nothing is sold before the day is started: the dialog (GmailHelperLambda4 15) sends the user to start it.
        if (!com.fenmeria.activity.DayOperations.isDayStarted(AppData.mainApplication.component.getSettingsService())) {
            if (!OrderProductListAdapter.isDialogOpened) {
                OrderProductListAdapter.isDialogOpened = true;
                OrderProductCardAdapter.isDialogOpened = true;
                View view = getLayoutInflater().inflate(R.layout.dialog_1button, null);
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                        .setView(view).setCancelable(false).create();
                ((android.widget.TextView) view.findViewById(R.id.txtMessage)).setText(R.string.startDayFirst);
                view.findViewById(R.id.confirm_button).setOnClickListener(new com.fenmeria.util.GmailHelperLambda4(15, this, dialog));
                dialog.show();
            }
            return;
        }
        if (AppData.usbScale != null) {
            ScaleDialog dialog = new ScaleDialog();
            dialog.listener = weight -> addToCart(product, weight);
            dialog.show(getChildFragmentManager(), "scale");
            return;
        }
        addToCart(product, 1);
    }

    /**
     * A meal with option groups first asks for its options (GmailHelperLambda4 13 keeps the checked
     * ones in AppData.mealContentShowList); OK puts it into the cart with them. A menu goes with the
     * contents stored in menu management, their extra prices (hundredths) added to the unit price.
     */
    private void addToCart(OrderProduct product, double quantity) {
        PropertyService propertyService = AppData.mainApplication.component.getPropertyService();
        ArrayList groups = product.type == 1 ? propertyService.getPropertyItemList(((Meal) product.object).getId()) : new ArrayList();
        if (groups.isEmpty()) {
            OrderContentDetail detail = new OrderContentDetail();
            double extraPrice = 0;
            if (product.type != 1) {
                for (MenuContentShow content : AppData.mainApplication.component.getMenuService().getMenuContentList(((Menu) product.object).getId())) {
                    OrderContentDetail.ContentItem item = new OrderContentDetail.ContentItem();
                    item.itemId = content.getMenuItemId();
                    OrderContentDetail.ContentItem.ContentProducts meal = new OrderContentDetail.ContentItem.ContentProducts();
                    meal.meal = AppData.mainApplication.component.getMealService().getMeal(content.getMenuProductId());
                    meal.extraPrice = content.getExtraPrice();
                    item.contentProducts.add(meal);
                    detail.contentItems.add(item);
                    extraPrice += content.getExtraPrice() / 100;
                }
            }
            addToCart(product, quantity, detail, extraPrice);
            return;
        }
        OrderProductMealDialogAdapter adapter = new OrderProductMealDialogAdapter();
        adapter._context = requireActivity();
        adapter.propertyService = propertyService;
        adapter._listDataHeader = groups;
        adapter._listDataChild = new HashMap();
        for (Object group : groups) {
            ArrayList<MealContentShow> options = new ArrayList<>();
            for (Object option : propertyService.getPropertyListWithItem(((PropertyItem) group).getId())) {
                Property property = (Property) option;
                options.add(new MealContentShow(property.getId(), property.getRate() == null ? 0 : property.getRate(), property.getType()));
            }
            adapter._listDataChild.put(group, options);
        }
        AppData.mealContentShowList.clear();
        ExpandableListView list = new ExpandableListView(requireActivity());
        list.setAdapter(adapter);
        for (int i = 0; i < groups.size(); i++) list.expandGroup(i);
        new AlertDialog.Builder(requireActivity()).setView(list).setPositiveButton(R.string.ok, (dialog, which) -> {
            // The checked options, by their group; their prices (hundredths) are added to the unit price.
            HashMap<Long, OrderContentDetail.ContentItem> items = new HashMap<>();
            OrderContentDetail detail = new OrderContentDetail();
            double optionPrice = 0;
            for (MealContentShow chosen : AppData.mealContentShowList) {
                Property property = propertyService.getProperty(chosen.getPropId());
                OrderContentDetail.ContentItem item = items.get(property.getPropItemId());
                if (item == null) {
                    item = new OrderContentDetail.ContentItem();
                    item.itemId = property.getPropItemId();
                    items.put(item.itemId, item);
                    detail.contentItems.add(item);
                }
                OrderContentDetail.ContentItem.ContentOptions option = new OrderContentDetail.ContentItem.ContentOptions();
                option.propName = property.getPropName();
                option.propPrice = chosen.getExtraPrice();
                option.propType = chosen.getContentType();
                item.contentOptions.add(option);
                optionPrice += chosen.getExtraPrice() / 100;
            }
            addToCart(product, quantity, detail, optionPrice);
        }).show();
    }

    /** Puts the product into the cart in this quantity, merged with an equal line if there is one. */
    private void addToCart(OrderProduct product, double quantity, OrderContentDetail detail, double optionPrice) {
        OrderCartItem item = new OrderCartItem();
        item.orderProduct = product;
        item.orderContentDetail = detail;
        item.quantity = quantity;
        item.mainquantity = quantity;
        item.unitoptionPrice = optionPrice;
        item.optionPrice = optionPrice * quantity;
        if (product.type == 1) {
            Meal meal = (Meal) product.object;
            item.unitPrice = meal.getPrice();
            item.unitdiscountPrice = meal.getDiscountPrice();
        } else {
            Menu menu = (Menu) product.object;
            item.unitPrice = menu.getMenuPrice();
            item.unitdiscountPrice = menu.getDiscountPrice();
        }
        item.totalPrice = item.unitPrice * quantity;
        item.totaldiscountPrice = item.unitdiscountPrice > 0 ? item.unitdiscountPrice * quantity : 0;
        OrderCartItem cartItem = QuickOrderCartInteractor.mergeSameItems(item);
        QuickOrderCartInteractor.getTotalPrice();
        QuickOrderFragment host = (QuickOrderFragment) getParentFragment();
        if (host != null) host.refreshOrderInfo(cartItem);
    }

    /** Long press: the product's name and price. */
    public void showProductDetailDialog(OrderProduct product) {
        if (product == null) return;
        String name = product.type == 1 ? ((Meal) product.object).getMealName() : ((Menu) product.object).getMenuName();
        double price = product.type == 1 ? ((Meal) product.object).getPrice() : ((Menu) product.object).getMenuPrice();
        new AlertDialog.Builder(requireActivity()).setTitle(name)
                .setMessage(Util.FormatDecimal(price) + " " + AppData.symbollocale)
                .setPositiveButton(R.string.ok, null).show();
    }
}
