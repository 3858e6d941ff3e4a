/*
 * Builds one page of the order desk's pager. It shows the service's current order list for its tab
 * at once. On tab 0, when a restaurant key is set, it also asks the service to fetch orders and
 * draws the list again when the fetch calls back.
 */
package com.fenmeria.getir.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.reposwaiter.R;

/** One desk tab: 0 the open orders (fetched from the platform when shown), 1 the finished ones. */
public class GetirSamplePagerItem extends Fragment {

    /**
     * The tab index and colours go into the arguments bundle, which the system keeps when it
     * re-creates the fragment; onCreateView reads the index back from there.
     */
    public static GetirSamplePagerItem newInstance(int tabIndex, CharSequence title, int indicatorColor, int dividerColor) {
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        args.putCharSequence("title", title);
        args.putInt("indicator_color", indicatorColor);
        args.putInt("divider_color", dividerColor);
        GetirSamplePagerItem fragment = new GetirSamplePagerItem();
        fragment.setArguments(args);
        return fragment;
    }

    public void registerObserver(CashGetirObserver observer) {
        new GetirOrdersDisplayAdapter((GetirService) null).registerObserver(observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_getir_orders_page, container, false);
        ListView list = v.findViewById(R.id.active_order_list);
        int tabIndex = requireArguments().getInt("tabIndex");
        GetirService getirService = AppData.mainApplication.component.getGetirService();
        // The same runnable draws the list now and again after the fetch; each run makes a new
        // adapter over whatever getOrderList returns for this tab at that moment.
        Runnable show = () -> list.setAdapter(new GetirOrdersDisplayAdapter(requireContext(), getirService.getOrderList(tabIndex)));
        show.run();
        if (tabIndex == 0 && !AppData.getirFoodSecret.equals("")) {
            getirService.getOrders(AppData.getirFoodKey, AppData.getirFoodSecret, () -> {
                // The callback can arrive after the page has been detached, when requireContext
                // would throw, so the redraw is skipped then.
                if (isAdded()) {
                    show.run();
                }
            });
        }
        return v;
    }
}
