/*
 * A single tab page of an online orders pager, built as a Fragment. newInstance stores the tab
 * index and colors in the arguments, and onCreateView reads that index back, so fragments must
 * come from newInstance. onCreateView takes its services from the shared application component and
 * wires four buttons: a tutorial page, the restaurant's online page, the online settings screen,
 * and sharing a shortened store link. It then loads orders for the tab, filters and orders them by
 * the global AppData.sortingType, and hands the list to OnlineOrdersFragmentListAdapter. The
 * AppData fields and the static selectedActiveOrderId are shared with other code.
 */
package com.fenmeria.activity.onlineorders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.DynamicLinkUtil;
import com.fenmeria.util.Util;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance per pager tab; what it lists depends on the tabIndex argument and on
 * AppData.sortingType at the moment the view is created.
 */
public class OnlineOrderSamplePagerItem extends Fragment {

  public static final Logger log = LoggerFactory.getLogger(OnlineOrderSamplePagerItem.class);

  /**
   * Set in onCreateView; the click handlers read the stored domain and account values through it
   * each time they run, not once at creation.
   */
  public SettingsService settingsService;
  public OrderService orderService;
  public RestaurantDataService restaurantDataService;
  /**
   * Rebuilt on every onCreateView, so a recreated view reloads orders from the service instead of
   * keeping the previous list.
   */
  public ArrayList<Order> orders = new ArrayList<Order>();

  /**
   * Static, so it is shared by every tab instance; onCreateView resets it to -1 whenever any tab
   * builds its view.
   */
  public static int selectedActiveOrderId;

  /**
   * Only the tab index is read back later, in onCreateView under the "tabIndex" key. Any Throwable
   * is logged and the method returns null, so callers get either a fragment with all four
   * arguments or no fragment.
   */
  public static OnlineOrderSamplePagerItem newInstance(int tabCharIndex, int color, String title) {
    OnlineOrderSamplePagerItem fragment = null;

    try {
      Bundle args;
      args = new Bundle();
      args.putCharSequence("title", title);
      args.putInt("indicator_color", color);
      args.putInt("divider_color", Color.WHITE);
      args.putInt("tabIndex", tabCharIndex);
      fragment = new OnlineOrderSamplePagerItem();
      fragment.setArguments(args);

    } catch (Throwable e) {
      log.error("newInstance2 error. " + e);
    }
    return fragment;
  }

  /**
   * Orders by the numeric state code, smallest first; callers flip the result with
   * Collections.reverse for the opposite direction.
   */
  public static final Comparator<Order> ORDER_SMART =
      (o1, o2) -> Integer.compare(o1.getOrderState(), o2.getOrderState());

  /**
   * Ascending total price; Double.compare also gives NaN and negative zero a fixed place instead
   * of failing.
   */
  public static final Comparator<Order> ORDER_BY_TOTAL_AMOUNT =
      (o1, o2) -> Double.compare(o1.getTotalPrice(), o2.getTotalPrice());

  /**
   * Ascending id using Long.compare, which avoids the overflow a subtraction-based comparison
   * could hit on large ids.
   */
  public static final Comparator<Order> ORDER_ID =
      (o1, o2) -> Long.compare(o1.getId(), o2.getId());

  /**
   * Ascending date, oldest first; getDate() must not be null for any order being sorted, or
   * compareTo throws.
   */
  public static final Comparator<Order> ORDER_DURATIOn =
      (o1, o2) -> o1.getDate().compareTo(o2.getDate());

  /**
   * Builds the view, wires the four button handlers and fills the list synchronously. Errors while
   * loading or sorting orders are logged and reported through Util, and the view is still
   * returned, possibly with no adapter.
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle state) {
    log.info("OnlineOrderSamplePagerItem-> onCreateView");
    // Services come from the application component on AppData.mainApplication, which must already
    // be set up before this tab is shown.
    settingsService = AppData.mainApplication.component.getSettingsService();
    AppData.mainApplication.component.getMealService();
    orderService = AppData.mainApplication.component.getOrderService();
    AppData.mainApplication.component.getPocketOrderService();
    AppData.mainApplication.component.getMealCategoryService();
    restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View v = inflater.inflate(R.layout.fragment_online_orders_container, container, false);

    ListView listViewActiveOrder = (ListView) v.findViewById(R.id.active_order_list);
    TextView txtnoorder = (TextView) v.findViewById(R.id.txtnoorder);

    LinearLayout llsharelayout = (LinearLayout) v.findViewById(R.id.llshare);
    LinearLayout llvisitlayout = (LinearLayout) v.findViewById(R.id.llvisit);
    LinearLayout lltutoriallayout = (LinearLayout) v.findViewById(R.id.lltutorial);
    LinearLayout llsettingslayout = (LinearLayout) v.findViewById(R.id.llsettings);

    // Opens a fixed guide page in a Custom Tab and adds the device's default language as the lang
    // parameter, so an English-language device sends lang=en.
    lltutoriallayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v1) {

            CustomTabsIntent.Builder customtabsintent =
                new CustomTabsIntent.Builder()
                    .addDefaultShareMenuItem()
                    .setToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    .setSecondaryToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.White))
                    .setShowTitle(true);
            CustomTabsIntent customTabsIntent = customtabsintent.build();
            try {

              // The flavor descriptions are compared with the literal "waiterPlay", and that
              // choice picks one of two guide hosts; the page path and the lang parameter are the
              // same in both.
              if ("waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                  || "waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {

                customTabsIntent.launchUrl(
                    requireContext(),
                    Uri.parse(
                        "http://guide.store-b.example/2021/03/31/online-store-guide/"
                            + "?lang="
                            + Locale.getDefault().getLanguage()));
              } else {
                customTabsIntent.launchUrl(
                    requireContext(),
                    Uri.parse(
                        "http://guide.store-a.example/2021/03/31/online-store-guide"
                            + "?lang="
                            + Locale.getDefault().getLanguage()));
              }
            } catch (ActivityNotFoundException e) {

              // launchUrl throws ActivityNotFoundException when no app can open the link; that
              // case is only logged, so the tap does nothing visible.
              log.info(e.getMessage());
            }
          }
        });

    // The domain is read from settings again on each tap and stored in the shared AppData field,
    // so the other handlers see the latest value.
    llvisitlayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v1) {

            AppData.onlinerestaurantDomain =
                settingsService.getValue("ONLINE_RESTAURANT_DOMAIN");

            // An empty domain means no online store is set up yet; a short toast asks for it and
            // no page opens.
            if (AppData.onlinerestaurantDomain.equals("")) {
              Toast.makeText(
                      requireContext(),
                      getString(R.string.onlineMarketdomainalert),
                      Toast.LENGTH_SHORT)
                  .show();

            } else {

              CustomTabsIntent.Builder customtabsintent =
                  new CustomTabsIntent.Builder()
                      .addDefaultShareMenuItem()
                      .setToolbarColor(
                          LoginActivity.getStringResources().getColor(R.color.login_text_color))
                      .setSecondaryToolbarColor(
                          LoginActivity.getStringResources().getColor(R.color.White))
                      .setShowTitle(true);
              CustomTabsIntent customTabsIntent = customtabsintent.build();
              try {
                if (AppData.isDevUser) {

                if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    String resultDomainName =
                        AppData.onlinerestaurantDomain
                            .replace(".store-b.example", "")
                            .replace("www.", "");
                    customTabsIntent.launchUrl(
                        requireActivity(),
                        Uri.parse("http://" + resultDomainName + ".dev.store-b.example"));
                  } else {
                    String resultDomainName =
                        AppData.onlinerestaurantDomain.replace(".store-a.example", "").replace("www.", "");
                    customTabsIntent.launchUrl(
                        requireActivity(),
                        Uri.parse("http://" + resultDomainName + ".dev.store-a.example"));
                  }
                } else {
                  customTabsIntent.launchUrl(
                      requireActivity(),
                      Uri.parse("http://" + AppData.onlinerestaurantDomain.replace("www.", "")));
                }
              } catch (ActivityNotFoundException e) {

                log.error(e.getMessage());
              }
            }
          }
        });

    llsettingslayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Opens the online settings screen; no result is expected back.
            startActivity(new Intent(requireContext(), OnlineSettingsActivity.class));
          }
        });

    // Shares the store link through a messaging app. It needs both a non-empty domain and a stored
    // account value that is neither null nor the text "null".
    llsharelayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            try {

              AppData.onlinerestaurantDomain =
                  settingsService.getValue("ONLINE_RESTAURANT_DOMAIN");

              // This is the same empty-domain check as the visit button, and it gives the same
              // toast.
              if (AppData.onlinerestaurantDomain.equals("")) {
                Toast.makeText(
                        requireContext(),
                        getString(R.string.onlineMarketdomainalert),
                        Toast.LENGTH_SHORT)
                    .show();

              } else if (settingsService.getValue("GOOGLE_ACCOUNT") != null
                  && !settingsService.getValue("GOOGLE_ACCOUNT").equals("null")) {

                String android_id =
                    Settings.Secure.getString(
                        requireContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String android_id_1255 = settingsService.getValue("GOOGLE_ACCOUNT");

                String resultDomainName = "";
                if (AppData.isDevUser) {
                  if ("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    resultDomainName =
                        "https://"
                            + AppData.onlinerestaurantDomain
                                .replace(".store-b.example", "")
                                .replace("www.", "")
                            + ".dev.store-b.example";

                  } else {

                    resultDomainName =
                        "https://"
                            + AppData.onlinerestaurantDomain.replace(".store-a.example", "").replace("www.", "")
                            + ".dev.store-a.example";
                  }

                } else {
                  resultDomainName =
                      "https://" + AppData.onlinerestaurantDomain.replace("www.", "");
                }

                // The lambda assigned to onResultListener receives the shortened link as result
                // and builds the share message around it.
                DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(requireActivity());
                dynamicLinkUtil.createShortLink(resultDomainName);
                dynamicLinkUtil.onResultListener =
                    result -> {
                      try {

                        Intent talksapp = new Intent(Intent.ACTION_SEND);
                        talksapp.setType("text/plain");
                        // The message joins four string resources, the short link and the stored
                        // account value, with blank lines between parts.
                        String message =
                            getString(R.string.onlineMarketSendMessage)
                                + "\n\n"
                                + getString(R.string.onlineMarketSendMessagetwo)
                                + "\n"
                                + result
                                + "\n\n"
                                + getString(R.string.onlineMarketSendMessagethree)
                                + "\n\n"
                                + settingsService.getValue("GOOGLE_ACCOUNT")
                                + "\n\n"
                                + getString(R.string.onlineMarketSendMessagefour);
                        talksapp.putExtra(Intent.EXTRA_TEXT, message);
                        // setPackage limits the send intent to one messaging app, so no chooser
                        // appears. If that app is missing, startActivity throws
                        // ActivityNotFoundException and its message is shown as a toast.
                        talksapp.setPackage("com.whatsapp");

                        startActivity(talksapp);

                      } catch (android.content.ActivityNotFoundException ani) {
                        LoginActivity.showToast(
                            ani.getMessage(),
                            Toast.LENGTH_SHORT,
                            getContext());
                      }
                    };
              }

            } catch (Exception e) {
              // Any other exception while building the link is reported with the generic error
              // toast and not logged.
              LoginActivity.showToast(
                  LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError),
                  Toast.LENGTH_SHORT,
                  getContext());
            }
          }
        });

    // ListView shows the no-order layout whenever the adapter reports zero items, including when
    // no sorting mode matched.
    listViewActiveOrder.setEmptyView(v.findViewById(R.id.llnoorder));
    try {

      // getArguments() is null when the fragment was not made by newInstance; the
      // NullPointerException lands in the catch below, and the list stays without an adapter.
      int tabCharIndex = getArguments().getInt("tabIndex");
      selectedActiveOrderId = -1;
      orders = new ArrayList<Order>();
      // sortingType picks the comparator and the tab 0 filter, and its INC or DEC half picks
      // the direction; a sortingType matching none of these codes adds no orders.
      if (AppData.sortingType == Constants.SortingType.TIME_INC.getCode()
          || AppData.sortingType == Constants.SortingType.TIME_DEC.getCode()) {
        orders = new ArrayList<Order>();
        // Tab 1 shows every order returned by the service. Tab 0 shows a filtered subset, and any
        // other index shows nothing.
        if (tabCharIndex == 1) {
          // The flavor check only picks the argument passed to getOrderList (6 or 5); the
          // filtering and sorting after it are the same for both.
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            orders.addAll(orderService.getOrderList(6));
          } else {
            orders.addAll(orderService.getOrderList(5));
          }
        } else if (tabCharIndex == 0) {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            for (Order ord :
                orderService.getOrderList(6)) {

              // In the time-sorted mode, tab 0 keeps five states: on delivery, accepted,
              // preparing, received and edited.
              if (ord.getOrderState() == Constants.OrderState.ONDELIVERY.getCode()
                  || ord.getOrderState() == Constants.OrderState.ACCEPTED.getCode()
                  || ord.getOrderState() == Constants.OrderState.PREPARING.getCode()
                  || ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()
                  || ord.getOrderState() == Constants.OrderState.EDITED.getCode()) {
                orders.add(ord);
              }
            }
          } else {
            for (Order ord :
                orderService.getOrderList(5)) {

              if (ord.getOrderState() == Constants.OrderState.ONDELIVERY.getCode()
                  || ord.getOrderState() == Constants.OrderState.ACCEPTED.getCode()
                  || ord.getOrderState() == Constants.OrderState.PREPARING.getCode()
                  || ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()
                  || ord.getOrderState() == Constants.OrderState.EDITED.getCode()) {
                orders.add(ord);
              }
            }
          }
        }
        // Sorts oldest date first and flips only when sortingType holds TIME_INC.
        Collections.sort(orders, ORDER_DURATIOn);
        if (AppData.sortingType == Constants.SortingType.TIME_INC.getCode()) {
          Collections.reverse(orders);
        }

      } else if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.getCode()
          || AppData.sortingType == Constants.SortingType.AMOUNT_DEC.getCode()) {
        if (tabCharIndex == 1) {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            orders.addAll(orderService.getOrderList(6));
          } else {
            orders.addAll(orderService.getOrderList(5));
          }
        } else if (tabCharIndex == 0) {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            for (Order ord :
                orderService.getOrderList(6)) {

              // In the amount, order-number and state modes, tab 0 keeps only orders in the
              // received state, unlike the five states kept for time sorting.
              if (ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                orders.add(ord);
              }
            }
          } else {
            for (Order ord :
                orderService.getOrderList(5)) {

              if (ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                orders.add(ord);
              }
            }
          }
        }

        // Sorting ascending and then reversing gives highest total first; AMOUNT_INC reverses
        // again to lowest first. Totals 10, 30, 20 sort to 10, 20, 30, become 30, 20, 10, and come
        // back to 10, 20, 30 for INC.
        Collections.sort(orders, ORDER_BY_TOTAL_AMOUNT);
        Collections.reverse(orders);
        if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.getCode()) {
          Collections.reverse(orders);
        }

      } else if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.getCode()
          || AppData.sortingType == Constants.SortingType.ORDERNO_DEC.getCode()) {
        if (tabCharIndex == 1) {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            orders.addAll(orderService.getOrderList(6));
          } else {
            orders.addAll(orderService.getOrderList(5));
          }
        } else if (tabCharIndex == 0) {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            for (Order ord :
                orderService.getOrderList(6)) {

              if (ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                orders.add(ord);
              }
            }
          } else {
            for (Order ord :
                orderService.getOrderList(5)) {

              if (ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                orders.add(ord);
              }
            }
          }
        }

        // Same double reverse as the amount sort: highest id first by default, lowest first when
        // sortingType holds ORDERNO_INC.
        Collections.sort(orders, ORDER_ID);
        Collections.reverse(orders); // default reverted
        if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.getCode()) {
          Collections.reverse(orders);
        }
      } else if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.getCode()
          || AppData.sortingType == Constants.SortingType.ORDERSTATE_DEC.getCode()) {
        if (tabCharIndex == 1) {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            orders.addAll(orderService.getOrderList(6));
          } else {
            orders.addAll(orderService.getOrderList(5));
          }
        } else if (tabCharIndex == 0) {
          if ("waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())
              || "waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            for (Order ord :
                orderService.getOrderList(6)) {

              if (ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                orders.add(ord);
              }
            }
          } else {
            for (Order ord :
                orderService.getOrderList(5)) {

              if (ord.getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                orders.add(ord);
              }
            }
          }
        }
        // Sorts by ascending state code, and ORDERSTATE_INC reverses it to descending. Because
        // Collections.sort is stable, orders with equal states keep service order, and the reverse
        // flips that too.
        Collections.sort(orders, ORDER_SMART);

        if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.getCode()) {

          Collections.reverse(orders);
        }
      }

      // The adapter gets this fragment's list and the order service; the list is built before this
      // point and not rebuilt afterward.
      OnlineOrdersFragmentListAdapter pendingOrdersTodayFragmentListAdapter =
          new OnlineOrdersFragmentListAdapter(getActivity(), orders, orderService);

      listViewActiveOrder.setAdapter(pendingOrdersTodayFragmentListAdapter);

    } catch (Throwable e) {
      // Util.getErrorAndShowMsg runs first, and its returned text is added to the log line.
      log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
    }

    return v;
  }

  /**
   * An immutable pair of a tab title and its indicator color for describing one pager tab. Both
   * fields are final and set only in the constructor.
   */
  public static final class SamplePagerItem {
    public final String mTitle;
    public final int mIndicatorColor;

    public SamplePagerItem(String title, int mIndicatorColor) {
      super();
      this.mTitle = title;
      this.mIndicatorColor = mIndicatorColor;
    }
  }
}
