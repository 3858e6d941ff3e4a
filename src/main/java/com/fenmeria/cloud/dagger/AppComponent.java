/*
 * A Dagger component built from AppModule. Dagger generates its implementation, and each getter is
 * a provision method the app reaches through AppData.mainApplication.component, as the account
 * screens do for SettingsService. The component is @Singleton, so module bindings marked
 * @Singleton share one instance for as long as the component lives. Each return type needs a
 * binding of exactly that type. Several getters return concrete classes (SystemStatusServiceImpl,
 * PaymentServiceImpl, UserLicenseServiceImp, PlayStoreManagerServiceImpl, SurveyServiceImpl), so a
 * binding for the matching interface alone does not satisfy them. Dagger reports an unbound type
 * when the code is compiled.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.PrinterSelectionService;

import com.fenmeria.dao.UserDao;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.ExpenseService;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.KeyboardAmountService;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OnlineSyncTableService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.PrintService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.ReportService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.RezervationService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.services.SurveyService;
import com.fenmeria.services.SystemStatusServiceImpl;
import com.fenmeria.services.SurveyServiceImpl;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.TableCategoryService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UnitTypeService;
import com.fenmeria.services.UserLicenseServiceImp;
import com.fenmeria.services.UserService;

import javax.inject.Singleton;

import dagger.Component;

/** Hands the services out to the screens and repositories (AppData.mainApplication.component). */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    CloudOperationService getCloudOperationService();

    ReportService getReportService();

    StockHistoryService getStockHistoryService();

    UserDao getUserDao();

    /**
     * Holds key-value settings such as "mastermail", "cloudappversion" and "GOOGLE_ACCOUNT", which
     * the account screens read and write.
     */
    SettingsService getSettingsService();

    UserService getUserService();

    TableService getTableService();

    TableCategoryService getTableCategoryService();

    RezervationService getRezervationService();

    OrderService getOrderService();

    PocketOrderService getPocketOrderService();

    MealService getMealService();

    MenuService getMenuService();

    MealCategoryService getMealCategoryService();

    PropertyService getPropertyService();

    CustomerService getCustomerService();

    RestaurantDataService getRestaurantDataService();

    /**
     * A second getter for the same type, resolved through the same RestaurantDataService binding
     * as getRestaurantDataService.
     */
    RestaurantDataService getRestaurantService();

    GetirService getGetirService();

    OnlineSyncTableService getOnlineSyncTableService();

    ExpenseService getExpenseService();

    UnitTypeService getUnitTypeService();

    SystemStatusServiceImpl getSystemStatusService();

    PaymentServiceImpl getPaymentService();

    UserLicenseServiceImp getUserLicenseService();

    PlayStoreManagerServiceImpl getPlayStoreManagerService();

    PlayStoreHistoryService getPlayStoreHistoryService();

    LicenceService getLicenceService();

    SurveyServiceImpl getSurveyService();

    KeyboardAmountService getKeyboardAmountService();

    PrintService getPrintService();

    /**
     * A new service needs both a getter here and a binding for its exact type in AppModule.
     */
    PrinterSelectionService getPrinterSelectionService();
}
