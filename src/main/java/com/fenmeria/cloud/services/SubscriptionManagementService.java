/*
 * Keeps the local licence and store-subscription records in step with the app's store
 * subscriptions, for two kinds: admin (monthly or yearly SKUs) and waiter (SKUs WAITER_1,
 * WAITER_2, WAITER_3 and WAITER_5). Subscription records come from the play-store manager service
 * and are filtered by SKU and by end date compared with the current time. Licences are switched on
 * or off and tagged with a SKU through the user licence service.
 * startAutoAssignSubscriptionsForWaiter chains the pieces: it reads the active subscriptions,
 * sizes a seat count, picks waiters, tags them and untags the rest, then tags admins. Every write
 * in the class goes to the local database action only.
 */
package com.fenmeria.cloud.services;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PlayStoreManager;
import com.fenmeria.model.User;
import com.fenmeria.model.UserLicense;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.UserLicenseServiceImp;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.stream.Collectors;

public final class SubscriptionManagementService {

    /**
     * Filled once in the constructor and never reassigned. Several methods cast settingsService,
     * orderService and userService to their Impl classes, so the component must hand out those
     * exact implementations or a ClassCastException follows at call time.
     */
    public final SettingsService settingsService;
    public final OrderService orderService;
    public final UserService userService;
    public final UserLicenseServiceImp userLicenseService;
    public final PlayStoreManagerServiceImpl playStoreManagerService;

    /**
     * Static and shared by all instances; the flow and method calls below only log and never
     * change what a method returns.
     */
    public final static LoggerUtil log = new LoggerUtil(SubscriptionManagementService.class);

    public SubscriptionManagementService() {
        log.flow("SubscriptionManagementService", "create");
        // The component is re-read and null-checked before each getter. If the application
        // component is not built yet, a NullPointerException is thrown.
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        settingsService = component.getSettingsService();
        component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        orderService = component.getOrderService();
        component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        userService = component.getUserService();
        component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        userLicenseService = component.getUserLicenseService();
        component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        playStoreManagerService = component.getPlayStoreManagerService();
    }

    /**
     * Tags every licence of one subscription kind with a SKU and switches it on. Only changed
     * licences are written, so a repeat call with the same SKU writes nothing. A role code that is
     * neither the admin nor the waiter subscription code leaves every licence as it is.
     */
    public void setSubscribeAllUser(int userRoleCode, String subscriptionSku) {
        ArrayList<UserLicense> userLicenseList = userLicenseService.getUserLicenseList();
        for (UserLicense userLicense : userLicenseList) {
            // The admin subscription kind covers two licence roles, admin and cash register; the
            // waiter kind below covers only the waiter role.
            if (userRoleCode == Constants.SubscriptionType.ADMIN.getCode()) {
                if (userLicense.getUserRoleCode() == Constants.RoleCode.ADMIN.getDescription() || userLicense.getUserRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                    // An inactive licence is turned on and tagged in one update; an active one is
                    // written only when its SKU differs.
                    if (userLicense.getLicenseActive() != 1) {
                        userLicense.setLicenseActive(1);
                        userLicense.setSubscriptionManagerSku(subscriptionSku);
                        userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                    } else {
                        // equals is called on the stored SKU, so an active licence must carry a
                        // non-null SKU here or this throws a NullPointerException.
                        if (!userLicense.getSubscriptionManagerSku().equals(subscriptionSku)) {
                            userLicense.setSubscriptionManagerSku(subscriptionSku);
                            userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                        }
                    }
                }
            } else if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
                if (userLicense.getUserRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                    if (userLicense.getLicenseActive() != 1) {
                        userLicense.setLicenseActive(1);
                        userLicense.setSubscriptionManagerSku(subscriptionSku);
                        userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                    } else {
                        if (!userLicense.getSubscriptionManagerSku().equals(subscriptionSku)) {
                            userLicense.setSubscriptionManagerSku(subscriptionSku);
                            userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same activate-and-tag rule as setSubscribeAllUser, applied to one user's licence. A user
     * with no licence record is skipped without error.
     */
    public void setSubscribeUser(long userId, String subscriptionSku) {
        UserLicense userLicense = userLicenseService.getUserLicenseByUserId(userId);
        if (userLicense != null) {
            if (userLicense.getLicenseActive() != 1) {
                userLicense.setLicenseActive(1);
                userLicense.setSubscriptionManagerSku(subscriptionSku);
                userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
            } else {
                if (!userLicense.getSubscriptionManagerSku().equals(subscriptionSku)) {
                    userLicense.setSubscriptionManagerSku(subscriptionSku);
                    userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                }
            }
        }
    }

    /**
     * Clears the SKU tag from every licence of one subscription kind. Whether an active licence is
     * also switched off depends on a second check: the order count for admins and the waiter
     * licence flag for waiters. When that check fails, the licence stays on with an empty SKU.
     * Inactive licences only lose a non-empty SKU.
     */
    public void unsetSubscribeAllUser(int userRoleCode) {
        ArrayList<UserLicense> userLicenseList = userLicenseService.getUserLicenseList();
        for (UserLicense userLicense : userLicenseList) {
            if (userRoleCode == Constants.SubscriptionType.ADMIN.getCode()) {
                if (userLicense.getUserRoleCode() == Constants.RoleCode.ADMIN.getDescription() || userLicense.getUserRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                    if (userLicense.getLicenseActive() == 1) {
                        // Only an order count above ORDERSIZELIMITPLAYSTORE switches admin and
                        // cash-register licences off. At or below the limit they stay active and
                        // only lose their SKU tag.
                        long orderCount = ((SettingsServiceImpl) settingsService).getOrderCount();
                        if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                            userLicense.setLicenseActive(0);
                            userLicense.setSubscriptionManagerSku("");
                            userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                        } else {
                            // The write is skipped when the SKU is already empty, so repeat calls
                            // cause no updates.
                            if (!userLicense.getSubscriptionManagerSku().equals("")) {
                                userLicense.setSubscriptionManagerSku("");
                                userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                            }
                        }
                    } else {
                        if (!userLicense.getSubscriptionManagerSku().equals("")) {
                            userLicense.setSubscriptionManagerSku("");
                            userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                        }
                    }

                }
            } else if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
                if (userLicense.getUserRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                    if (userLicense.getLicenseActive() == 1) {
                        // isWaiterLicenceEnable decides the waiter case in place of the order
                        // count. True switches the licence off and clears the SKU. False only
                        // clears the SKU.
                        boolean isLicenceEnable = ((OrderServiceImpl) orderService).isWaiterLicenceEnable();
                        if (isLicenceEnable) {
                            userLicense.setLicenseActive(0);
                            userLicense.setSubscriptionManagerSku("");
                            userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                        } else {
                            if (!userLicense.getSubscriptionManagerSku().equals("")) {
                                userLicense.setSubscriptionManagerSku("");
                                userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                            }
                        }
                    } else {
                        if (!userLicense.getSubscriptionManagerSku().equals("")) {
                            userLicense.setSubscriptionManagerSku("");
                            userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-user form of the waiter branch of unsetSubscribeAllUser. It uses the waiter licence flag
     * whatever the user's role, and does nothing when the user has no licence record.
     * startAutoAssignSubscriptionsForWaiter calls it for each waiter left out of the seat list.
     */
    public void unsetSubscribeUser(long userId) {
        UserLicense userLicense = userLicenseService.getUserLicenseByUserId(userId);
        if (userLicense != null) {
            if (userLicense.getLicenseActive() == 1) {
                boolean isLicenceEnable = ((OrderServiceImpl) orderService).isWaiterLicenceEnable();
                if (isLicenceEnable) {
                    userLicense.setLicenseActive(0);
                    userLicense.setSubscriptionManagerSku("");
                    userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                } else {
                    if (!userLicense.getSubscriptionManagerSku().equals("")) {
                        userLicense.setSubscriptionManagerSku("");
                        userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                    }
                }
            } else {
                if (!userLicense.getSubscriptionManagerSku().equals("")) {
                    userLicense.setSubscriptionManagerSku("");
                    userLicenseService.update(userLicense, Constants.DataOperationAction.LOCALDB.getAction());
                }
            }
        }
    }

    /**
     * Deletes expired store subscription records of one kind once their end date plus a grace
     * period has passed. Records of the other kind, and any SKU outside the listed ones, are never
     * touched.
     */
    public void deleteOutofDateSubscription(int userRoleCode) {
        log.method("deletOutofDateSubscription", "Type : " + userRoleCode);
        ArrayList<PlayStoreManager> playStoreManagerList = playStoreManagerService.getPlayStoreManagerList();

        // The current time is read once, so every record in this run is measured against the same
        // instant.
        Calendar now2 = Calendar.getInstance();
        long gracePeriod1;
        // Admin grace is 36 hours, or 90 seconds for a dev user. The long cast is there so the
        // multiplication is done in long.
        if (AppData.isDevUser) {
            gracePeriod1 = 90 * 1000;
        } else {
            gracePeriod1 = (long) 36 * 60 * 60 * 1000;
        }
        for (PlayStoreManager playStoreManager : playStoreManagerList) {
            if (userRoleCode == Constants.SubscriptionType.ADMIN.getCode()) {
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                    Date purchaseEndDate1 = playStoreManager.getPurchaseEndDate();
                    // Example: with the 36-hour grace, an end date at 12:00 is deleted only by a
                    // run after 00:00 two days later. A record exactly at the boundary is kept,
                    // because the test is strictly less than.
                    if ((purchaseEndDate1.getTime() + gracePeriod1) < now2.getTimeInMillis()) {
                        log.method("deletOutofDateSubscription", "Sku : " + playStoreManager.getSubscriptionSku() + "startDate : " + playStoreManager.getPurchasedDate() + " EnDate : " + playStoreManager.getPurchaseEndDate());
                        // Deletion is by SKU, not by record id.
                        playStoreManagerService.delete(playStoreManager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
                    }
                }
            } else if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
                // Waiter grace is 7 days (604,800,000 ms), or 5 minutes for a dev user. It is
                // recomputed for each record but always has the same value.
                long gracePeriod;
                if (AppData.isDevUser) {
                    gracePeriod = 5 * 60 * 1000;
                } else {
                    gracePeriod = 7 * 24 * 60 * 60 * 1000;
                }
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                    Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                    if ((purchaseEndDate.getTime() + gracePeriod) < now2.getTimeInMillis()) {
                        log.method("deletOutofDateSubscription", "Sku : " + playStoreManager.getSubscriptionSku() + "startDate : " + playStoreManager.getPurchasedDate() + " EnDate : " + playStoreManager.getPurchaseEndDate());
                        playStoreManagerService.delete(playStoreManager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
                    }
                }
            }
        }

    }

    /**
     * Removes store subscription records of one kind. The admin branch deletes every admin-SKU
     * record whatever its end date. The waiter branch applies the same 7-day (or 5-minute) grace
     * test as deleteOutofDateSubscription.
     */
    public void deletAllSubscription(int userRoleCode) {
        log.method("deletAllSubscription", "Type : " + userRoleCode);
        ArrayList<PlayStoreManager> playStoreManagerList = playStoreManagerService.getPlayStoreManagerList();
        Calendar now2 = Calendar.getInstance();
        for (PlayStoreManager playStoreManager : playStoreManagerList) {
            // No date test on this branch, so even admin subscriptions that are still running are
            // deleted.
            if (userRoleCode == Constants.SubscriptionType.ADMIN.getCode()) {
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                    log.method("deletAllSubscription", "Sku : " + playStoreManager.getSubscriptionSku() + "startDate : " + playStoreManager.getPurchasedDate() + "EnDate : " + playStoreManager.getPurchaseEndDate());
                    playStoreManagerService.delete(playStoreManager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
                }
            } else if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
                // The waiter branch here gives the same result as the waiter branch of
                // deleteOutofDateSubscription.
                long gracePeriod;
                if (AppData.isDevUser) {
                    gracePeriod = 5 * 60 * 1000;
                } else {
                    gracePeriod = 7 * 24 * 60 * 60 * 1000;
                }
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
                        || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                    Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                    if (purchaseEndDate.getTime() + gracePeriod < now2.getTimeInMillis()) {
                        log.method("deletAllSubscription", "Sku : " + playStoreManager.getSubscriptionSku() + "startDate : " + playStoreManager.getPurchasedDate() + " EnDate : " + playStoreManager.getPurchaseEndDate());
                        playStoreManagerService.delete(playStoreManager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
                    }
                }
            }
        }
    }

    /**
     * Shares paid waiter seats among enabled waiters, then tags admin licences. Order of steps:
     * get active waiter subscriptions, turn them into a seat count, choose the waiters, attach a
     * SKU to each chosen waiter, untag everyone else, and finally apply the first active admin SKU
     * to all admin and cash-register licences.
     */
    public void startAutoAssignSubscriptionsForWaiter() {
        ArrayList<PlayStoreManager> playStoreManagers = getActiveSubscriptions(Constants.SubscriptionType.WAITER.getCode());
        // Example: active WAITER_2 and WAITER_3 records give 5 seats. Any active WAITER_5 record
        // adds 500.
        int subscribeUserCount = calculateSubscribeUserCount(playStoreManagers, Constants.SubscriptionType.WAITER.getCode());
        ArrayList<User> addUserList = new ArrayList<>();
        ArrayList<User> removeUserList = new ArrayList<>();

        ArrayList<User> waiterList = ((UserServiceImpl) userService).getUserList(Constants.RoleCode.WAITER.getDescription());
        // Only users whose enabled flag is 1 can get a seat or be untagged. Disabled waiters are
        // not in either list and keep their current licence state.
        waiterList = new ArrayList<>(waiterList.stream().filter(w -> w.getEnabled() == 1).collect(Collectors.toList()));

        // Reversing the user service's order decides who wins when seats run out: users at the end
        // of the returned list are picked first.
        Collections.reverse(waiterList);

        // The first pass keeps seats for waiters whose licence is already active, so they are not
        // pushed out by inactive ones. Example: 3 seats and reversed list [C, B, A] with only B
        // active gives [B] and 2 seats left.
        for (User user : waiterList) {
            UserLicense userLicense = userLicenseService.getUserLicenseByUserId(user.getId());
            if (userLicense != null && userLicense.getLicenseActive() == 1 && subscribeUserCount > 0) {
                addUserList.add(user);
                subscribeUserCount--;
            }
        }

        // The second pass fills the remaining seats with inactive licences in the same order.
        // Continuing the example, C and A are added, giving [B, C, A] with 0 seats left. A waiter
        // with no licence record, or a licence flag other than 0 or 1, is never picked.
        for (User user : waiterList) {
            UserLicense userLicense = userLicenseService.getUserLicenseByUserId(user.getId());
            if (userLicense != null && userLicense.getLicenseActive() == 0 && subscribeUserCount > 0) {
                addUserList.add(user);
                subscribeUserCount--;
            }
        }

        // Every enabled waiter not picked above, including those with no licence record, goes into
        // removeUserList. Membership is tested by user id, not by object identity.
        for (User user : waiterList) {
            boolean isExist = false;
            for (User subscribedUser : addUserList) {
                if (subscribedUser.getId() == user.getId()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                removeUserList.add(user);
            }
        }

        int counterWaiter1 = 0;
        int counterWaiter2 = 0;
        int counterWaiter3 = 0;

        // Chosen users are walked in addUserList order, and each (active or inactive licence)
        // takes the first active subscription whose SKU still has room. The counters cap how many users get a SKU in this
        // run, whatever the number of records carrying it: WAITER_1 allows 1, WAITER_2 allows 2,
        // WAITER_3 allows 3. WAITER_5 has no counter. A chosen user that fits no SKU is left
        // untouched, and is not in removeUserList either.
        for (User subscribedUser : addUserList) {
            for (PlayStoreManager playStoreManager : playStoreManagers) {
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription()) && counterWaiter1 < 1) {
                    UserLicense userLicense = userLicenseService.getUserLicenseByUserId(subscribedUser.getId());
                    if (userLicense != null && userLicense.getLicenseActive() == 1) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        counterWaiter1 += 1;
                        break;
                    } else if (userLicense != null && userLicense.getLicenseActive() == 0) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        counterWaiter1 += 1;
                        break;
                    }
                } else if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription()) && counterWaiter2 < 2) {
                    UserLicense userLicense = userLicenseService.getUserLicenseByUserId(subscribedUser.getId());
                    if (userLicense != null && userLicense.getLicenseActive() == 1) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        counterWaiter2 += 1;
                        break;
                    } else if (userLicense != null && userLicense.getLicenseActive() == 0) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        counterWaiter2 += 1;
                        break;
                    }
                } else if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription()) && counterWaiter3 < 3) {
                    UserLicense userLicense = userLicenseService.getUserLicenseByUserId(subscribedUser.getId());
                    if (userLicense != null && userLicense.getLicenseActive() == 1) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        counterWaiter3 += 1;
                        break;
                    } else if (userLicense != null && userLicense.getLicenseActive() == 0) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        counterWaiter3 += 1;
                        break;
                    }
                } else if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                    UserLicense userLicense = userLicenseService.getUserLicenseByUserId(subscribedUser.getId());
                    if (userLicense != null && userLicense.getLicenseActive() == 1) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        break;
                    } else if (userLicense != null && userLicense.getLicenseActive() == 0) {
                        setSubscribeUser(userLicense.getUserId(), playStoreManager.getSubscriptionSku());
                        break;
                    }
                }
            }
        }

        // Untagging runs after every chosen waiter has been tagged. For a user with no licence
        // record, unsetSubscribeUser does nothing.
        for (User user : removeUserList) {
            unsetSubscribeUser(user.getId());
        }

        // Admin tagging reuses the first admin-SKU record that has not yet ended. With none
        // active, admin licences are left as they are, not untagged.
        PlayStoreManager activeSubscription = getFirstActiveSubscription(Constants.SubscriptionType.ADMIN.getCode());
        if (activeSubscription != null) {
            setSubscribeAllUser(Constants.SubscriptionType.ADMIN.getCode(), activeSubscription.getSubscriptionSku());
        }

    }

    /**
     * Returns every record of the given kind whose end date is strictly after now, in the order
     * the service lists them. An empty store list, or an unknown role code, gives an empty list.
     */
    public ArrayList<PlayStoreManager> getActiveSubscriptions(int userRoleCode) {
        ArrayList<PlayStoreManager> playStoreManagerList = playStoreManagerService.getPlayStoreManagerList();
        ArrayList<PlayStoreManager> output = new ArrayList<>();
        if (playStoreManagerList.size() > 0) {
            Calendar now = Calendar.getInstance();
            for (PlayStoreManager playStoreManager : playStoreManagerList) {
                if (userRoleCode == Constants.SubscriptionType.ADMIN.getCode()) {
                    if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                        Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                        // An end date equal to now counts as ended. There is no grace period here,
                        // unlike the delete methods.
                        if (purchaseEndDate.getTime() > now.getTimeInMillis()) {
                            output.add(playStoreManager);
                        }
                    }
                } else if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
                    if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                        Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                        if (purchaseEndDate.getTime() > now.getTimeInMillis()) {
                            output.add(playStoreManager);
                        }
                    }
                }
            }
        }
        log.method("getActiveSubscription", String.valueOf(output));
        return output;
    }

    /**
     * Same filter as getActiveSubscriptions, but stops at the first match and returns null when
     * nothing qualifies. The result therefore depends on the service's list order.
     */
    public PlayStoreManager getFirstActiveSubscription(int userRoleCode) {
        PlayStoreManager output = null;
        ArrayList<PlayStoreManager> playStoreManagerList = playStoreManagerService.getPlayStoreManagerList();
        if (playStoreManagerList.size() > 0) {
            Calendar now = Calendar.getInstance();
            for (PlayStoreManager playStoreManager : playStoreManagerList) {
                if (userRoleCode == Constants.SubscriptionType.ADMIN.getCode()) {
                    if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                        Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                        if (purchaseEndDate.getTime() > now.getTimeInMillis()) {
                            output = playStoreManager;
                            break;
                        }
                    }
                } else if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
                    if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                        Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                        if (purchaseEndDate.getTime() > now.getTimeInMillis()) {
                            output = playStoreManager;
                            break;
                        }
                    }
                }
            }
        }
        log.method("getFirstActiveSubscription", String.valueOf(output));
        return output;
    }

    /**
     * Turns active waiter subscriptions into a seat total: WAITER_1 adds 1, WAITER_2 adds 2,
     * WAITER_3 adds 3 and WAITER_5 adds 500 per record. Any role code other than waiter returns 0
     * without reading the list.
     */
    public static Integer calculateSubscribeUserCount(ArrayList<PlayStoreManager> playStoreManagers, int userRoleCode) {
        int subscribeUserCount = 0;
        if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
            for (PlayStoreManager playStoreManager : playStoreManagers) {
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())) {
                    subscribeUserCount += 1;
                }
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())) {
                    subscribeUserCount += 2;
                }
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())) {
                    subscribeUserCount += 3;
                }
                if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                    // A WAITER_5 record is counted as 500 seats. Example: one WAITER_1 plus one
                    // WAITER_5 gives 501.
                    subscribeUserCount += 500;
                }
            }
        }
        return subscribeUserCount;
    }

    /**
     * True exactly when getFirstActiveSubscription would return a record for the same role code:
     * same SKU sets and the same strict end-date test.
     */
    public boolean isActiveSubscriptionExist(int userRoleCode) {
        boolean output = false;
        ArrayList<PlayStoreManager> playStoreManagerList = playStoreManagerService.getPlayStoreManagerList();
        if (playStoreManagerList.size() > 0) {
            Calendar now = Calendar.getInstance();
            for (PlayStoreManager playStoreManager : playStoreManagerList) {
                if (userRoleCode == Constants.SubscriptionType.ADMIN.getCode()) {
                    if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                        Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                        if (purchaseEndDate.getTime() > now.getTimeInMillis()) {
                            output = true;
                            break;
                        }
                    }
                } else if (userRoleCode == Constants.SubscriptionType.WAITER.getCode()) {
                    if (playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
                            || playStoreManager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                        Date purchaseEndDate = playStoreManager.getPurchaseEndDate();
                        if (purchaseEndDate.getTime() > now.getTimeInMillis()) {
                            output = true;
                            break;
                        }
                    }
                }
            }
        }
        log.method("isActiveSubscriptionExist", String.valueOf(output));
        return output;
    }

    /**
     * Tells only whether a record exists for the SKU, whether or not it has expired.
     */
    public boolean isSubscriptionExist(String subscriptionManagerSku) {
        PlayStoreManager playStoreManager = playStoreManagerService.getPlayStoreManager(subscriptionManagerSku);
        String msg = "Sku : " + subscriptionManagerSku + " exizt : " + (playStoreManager != null);
        log.method("isSubscriptionExist", msg);
        return playStoreManager != null;
    }

    /**
     * Reports whether updateSubscription would change the stored record for this SKU. It returns
     * false when no record exists. purchasedEmail and gbaNumber must be non-null, because equals
     * is called on them.
     */
    public boolean isSubscriptionNeedUpdate(String subscriptionManagerSku, String purchasedEmail, String gbaNumber, boolean enableEndDateUpdate) {
        boolean needUpdate = false;
        PlayStoreManager playStoreManager = playStoreManagerService.getPlayStoreManager(subscriptionManagerSku);
        if (playStoreManager != null) {
            // A differing email sets the starting value; the later checks can only set needUpdate
            // to true, never clear it.
            needUpdate = !purchasedEmail.equals(playStoreManager.getPurchasedEmail());
            Calendar now2 = Calendar.getInstance();
            now2.setTime(new Date());
            // Milliseconds are zeroed so the comparison runs at whole-second precision. With
            // end-date updates on, a stored end date before now counts as a change.
            now2.set(Calendar.MILLISECOND, 0);
            if (enableEndDateUpdate) {
                if (now2.getTime().compareTo(playStoreManager.getPurchaseEndDate()) > 0) {
                    needUpdate = true;
                }
            }
            // A differing store order number (gbaNumber) also forces an update.
            if (!gbaNumber.equals(playStoreManager.getGbaNumber())) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    /**
     * Rebuilds the stored record for a SKU from fresh purchase data and writes it back under the
     * same id. If no record exists for the SKU, nothing is written. The end date is recomputed
     * only when enableEndDateUpdate is set and the stored end date has already passed; otherwise
     * the stored end and update dates are carried over.
     */
    public void updateSubscription(String subscriptionManagerSku, String purchasedEmail, long purchaseTime, String gbaNumber, int userRoleCode, boolean enableEndDateUpdate) {
        String msg = "Sku : " + subscriptionManagerSku + " gpa : " + gbaNumber;
        log.method("updateSubscription", msg);
        PlayStoreManager playStoreManager = playStoreManagerService.getPlayStoreManager(subscriptionManagerSku);
        PlayStoreManager playStoreManagerNew = new PlayStoreManager();
        // A new object is filled in rather than the loaded one being edited, so any field not set
        // below is left at whatever a new PlayStoreManager holds.
        if (playStoreManager != null) {
            //Set Purchase Email
            if (!purchasedEmail.equals(playStoreManager.getPurchasedEmail())) {
                playStoreManagerNew.setPurchasedEmail(purchasedEmail);
            } else {
                playStoreManagerNew.setPurchasedEmail(playStoreManager.getPurchasedEmail());
            }

            Calendar now2 = Calendar.getInstance();
            now2.setTime(new Date());
            now2.set(Calendar.MILLISECOND, 0);
            //Set Purchase End Date
            if (enableEndDateUpdate) {
                if (now2.getTime().compareTo(playStoreManager.getPurchaseEndDate()) > 0) {
                    playStoreManagerNew.setPurchaseUpdateDate(new Date());
                    Calendar now = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();
                    // The new end date counts from the original purchase time, not from the old
                    // end date. Whole periods are added until it reaches now, so it stays in step
                    // with the purchase day.
                    endCal.setTime(new Date(purchaseTime));
                    // Advance by whole billing periods until the end date passes now
                    while (endCal.compareTo(now) < 0) {
                        // Example: a monthly SKU bought about 70 days ago steps forward one month
                        // three times, ending about 20 days ahead. A purchaseTime already in the
                        // future skips the loop, and the end date equals the purchase time.
                        if (subscriptionManagerSku.equals(Constants.ReposSubScriptions.YEARLY.getDescription()) || subscriptionManagerSku.equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                            if (AppData.isDevUser) {
                                endCal.add(Calendar.MINUTE, 30);
                            } else {
                                endCal.add(Calendar.MONTH, 12);
                            }
                        } else {
                            if (AppData.isDevUser) {
                                endCal.add(Calendar.MINUTE, 5);
                            } else {
                                endCal.add(Calendar.MONTH, 1);
                            }
                        }

                    }
                    // A dev user gets 30-minute (yearly) or 5-minute (other SKU) periods, so
                    // renewals can be watched within minutes.
                    long endTime = endCal.getTimeInMillis();
                    playStoreManagerNew.setPurchaseEndDate(new Date(endTime));
                } else {
                    playStoreManagerNew.setPurchaseEndDate(playStoreManager.getPurchaseEndDate());
                    playStoreManagerNew.setPurchaseUpdateDate(playStoreManager.getPurchaseUpdateDate());
                }
            } else {
                playStoreManagerNew.setPurchaseEndDate(playStoreManager.getPurchaseEndDate());
                playStoreManagerNew.setPurchaseUpdateDate(playStoreManager.getPurchaseUpdateDate());
            }


            //Set Gpa Number
            if (!gbaNumber.equals(playStoreManager.getGbaNumber())) {
                playStoreManagerNew.setGbaNumber(gbaNumber);
            } else {
                playStoreManagerNew.setGbaNumber(playStoreManager.getGbaNumber());
            }

            // Id and master mail are copied from the stored record, so the update replaces that
            // row instead of adding a new one.
            playStoreManagerNew.setId(playStoreManager.getId());
            playStoreManagerNew.setMasterMail(playStoreManager.getMasterMail());
            playStoreManagerNew.setSubscriptionSku(subscriptionManagerSku);
            // The purchase date and subscription type are always overwritten from the arguments,
            // even when nothing else changed.
            playStoreManagerNew.setPurchasedDate(new Date(purchaseTime));
            playStoreManagerNew.setSubscriptionType(userRoleCode);

            playStoreManagerService.update(playStoreManagerNew, Constants.DataOperationAction.LOCALDB.getAction());
        }
    }

    /**
     * Creates a new store subscription record and inserts it into the local database without first
     * checking for an existing record with the same SKU. isSubscriptionExist is the separate check
     * for that.
     */
    public void insertSubscription(String subscriptionManagerSku, String purchasedEmail, long purchaseTime, String gbaNumber, int userRoleCode) {
        String msg = "Sku : " + subscriptionManagerSku + " gpa : " + gbaNumber;
        log.method("insertSubscription", msg);
        PlayStoreManager playStoreManager = new PlayStoreManager();
        // The id is set to -1 for a record that has not been stored yet. The master mail is read
        // from AppData at the time of the call.
        playStoreManager.setId(-1L);
        playStoreManager.setMasterMail(AppData.masterMail);
        playStoreManager.setSubscriptionSku(subscriptionManagerSku);
        playStoreManager.setPurchasedDate(new Date(purchaseTime));
        playStoreManager.setPurchaseUpdateDate(new Date());

        // The end date is computed the same way as in updateSubscription: purchase time plus whole
        // billing periods until it reaches now.
        Calendar now = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(new Date(purchaseTime));
        // Advance by whole billing periods until the end date passes now
        while (endCal.compareTo(now) < 0) {
            // Only the yearly SKUs step by 12 months. Every other SKU, waiter ones included, steps
            // by one month, or by 5 minutes for a dev user.
            if (subscriptionManagerSku.equals(Constants.ReposSubScriptions.YEARLY.getDescription()) || subscriptionManagerSku.equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                if (AppData.isDevUser) {
                    endCal.add(Calendar.MINUTE, 30);
                } else {
                    endCal.add(Calendar.MONTH, 12);
                }
            } else {
                if (AppData.isDevUser) {
                    endCal.add(Calendar.MINUTE, 5);
                } else {
                    endCal.add(Calendar.MONTH, 1);
                }
            }

        }
        long endTime = endCal.getTimeInMillis();
        playStoreManager.setPurchaseEndDate(new Date(endTime));
        playStoreManager.setSubscriptionType(userRoleCode);
        playStoreManager.setGbaNumber(gbaNumber);
        playStoreManager.setPurchasedEmail(purchasedEmail);
        // The type passed as userRoleCode is what the SKU filters elsewhere rely on, together with
        // the SKU, to sort records into admin and waiter kinds.
        playStoreManagerService.insert(playStoreManager, Constants.DataOperationAction.LOCALDB.getAction());
    }

}
