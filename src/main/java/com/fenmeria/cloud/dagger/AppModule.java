/*
 * Supplies the app's services to the Dagger graph. Most providers build one implementation, create
 * the DAO it reads, give that DAO the shared CloudOperationService and store the DAO in a service
 * field before returning. Every provider except the DatabaseHelper one is @Singleton. Within one
 * component, each consumer of CloudOperationService, MealService or any other scoped service gets
 * the same instance. When one service needs another, as OrderService needs MealService, Dagger
 * builds or reuses the parameter service first, so asking for one service can create several.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.dao.ExpenseDaoImpl;
import com.fenmeria.dao.KeyboardAmountDaoImpl;
import com.fenmeria.dao.MealCategoryDaoImpl;
import com.fenmeria.dao.MealDaoImpl;
import com.fenmeria.dao.MenuDaoImpl;
import com.fenmeria.dao.OnlineSyncTableDaoImpl;
import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.dao.PlayStoreManagerDaoImpl;
import com.fenmeria.dao.PocketOrderDaoImpl;
import com.fenmeria.dao.PropertyDaoImpl;
import com.fenmeria.dao.RestaurantDataDaoImpl;
import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.dao.TableDaoImpl;
import com.fenmeria.dao.UserDao;
import com.fenmeria.dao.UserDaoImpl;
import com.fenmeria.dao.UserLicenseDaoImp;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.GetirServiceImpl;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CloudOperationServiceImpl;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.CustomerServiceImpl;
import com.fenmeria.services.ExpenseService;
import com.fenmeria.services.ExpenseServiceImpl;
import com.fenmeria.services.KeyboardAmountService;
import com.fenmeria.services.KeyboardAmountServiceImpl;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.LicenceServiceImpl;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.MenuServiceImpl;
import com.fenmeria.services.OnlineSyncTableService;
import com.fenmeria.services.OnlineSyncTableServiceImpl;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PlayStoreHistoryServiceImpl;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.PrintService;
import com.fenmeria.services.PrintServiceImpl;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.PropertyServiceImpl;
import com.fenmeria.services.ReportService;
import com.fenmeria.services.ReportServiceImpl;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.RestaurantDataServiceImpl;
import com.fenmeria.services.RezervationService;
import com.fenmeria.services.RezervationServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.services.SurveyServiceImpl;
import com.fenmeria.services.SystemStatusServiceImpl;
import com.fenmeria.services.TableCategoryService;
import com.fenmeria.services.TableCategoryServiceImpl;
import com.fenmeria.services.TableService;
import com.fenmeria.services.TableServiceImpl;
import com.fenmeria.services.UnitTypeService;
import com.fenmeria.services.UnitTypeServiceImpl;
import com.fenmeria.services.UserLicenseServiceImp;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;

import javax.inject.Singleton;

import dagger.Module;
import com.fenmeria.services.PrinterSelectionService;
import com.fenmeria.services.PrinterSelectionServiceImpl;
import com.fenmeria.dao.PrinterSelectionDaoImpl;
import dagger.Provides;

/**
 * Builds each service of AppComponent and sets the DAO (and the DAO's services) that its
 * implementation reads. Services are made on first use, after MainApplication has set the
 * component, since some of them read it while they are built.
 */
@Module
public class AppModule {

    /**
     * This binding is unscoped, so each injection reads AppData.dbHelper at that moment and gets
     * whatever the field holds then, not a value fixed on first use.
     */
    @Provides
    DatabaseHelper provideDatabaseHelper() {
        return AppData.dbHelper;
    }

    /**
     * This DAO is created inside the provider and has no binding of its own, so the service field
     * is its only holder. It is set before return so no consumer receives the service without its
     * DAO.
     */
    @Provides
    @Singleton
    CloudOperationService provideCloudOperationService() {
        CloudOperationServiceImpl service = new CloudOperationServiceImpl();
        service.cloudOperationDao = new CloudOperationDaoImpl();
        return service;
    }

    /**
     * The service is constructed with nothing set here; it gets no DAO or cloud service from this
     * module.
     */
    @Provides
    @Singleton
    ReportService provideReportService() {
        return new ReportServiceImpl();
    }

    /**
     * Dagger resolves the CloudOperationService parameter from the scoped provider above, so this
     * service and every other consumer share that one instance.
     */
    @Provides
    @Singleton
    StockHistoryService provideStockHistoryService(CloudOperationService cloudOperationService) {
        return new StockHistoryServiceImpl(cloudOperationService);
    }

    /**
     * The user DAO is bound by its interface, unlike the DAOs created inside the service
     * providers, so classes can inject it directly as UserDao.
     */
    @Provides
    @Singleton
    UserDao provideUserDao(CloudOperationService cloudOperationService) {
        UserDaoImpl dao = new UserDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        return dao;
    }

    @Provides
    @Singleton
    UserService provideUserService() {
        return new UserServiceImpl();
    }

    /**
     * The settings, table, customer, meal category, restaurant data, expense, user licence and
     * printer selection providers share one pattern. A new DAO gets the shared cloud service by
     * field, then goes into the service's field. Nothing else in this module sets either field
     * later.
     */
    @Provides
    @Singleton
    SettingsService provideSettingsService(CloudOperationService cloudOperationService) {
        SettingsDaoImpl dao = new SettingsDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        SettingsServiceImpl service = new SettingsServiceImpl();
        service.settingsDao = dao;
        return service;
    }

    @Provides
    @Singleton
    TableService provideTableService(CloudOperationService cloudOperationService) {
        TableDaoImpl dao = new TableDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        TableServiceImpl service = new TableServiceImpl();
        service.tableDao = dao;
        return service;
    }

    @Provides
    @Singleton
    TableCategoryService provideTableCategoryService() {
        return new TableCategoryServiceImpl();
    }

    @Provides
    @Singleton
    RezervationService provideRezervationService(CloudOperationService cloudOperationService) {
        return new RezervationServiceImpl(cloudOperationService);
    }

    /**
     * Here the DAO goes in through the constructor. A new MealDaoImpl is made per call, but the
     * singleton scope means this runs once per component.
     */
    @Provides
    @Singleton
    MealService provideMealService(CloudOperationService cloudOperationService) {
        return new MealServiceImpl(new MealDaoImpl(), cloudOperationService);
    }

    @Provides
    @Singleton
    MenuService provideMenuService(CloudOperationService cloudOperationService) {
        return new MenuServiceImpl(new MenuDaoImpl(), cloudOperationService);
    }

    /**
     * OrderService needs MealService, so the first request for OrderService also builds
     * MealService if it does not exist yet. Both hold the same cloud service.
     */
    @Provides
    @Singleton
    OrderService provideOrderService(CloudOperationService cloudOperationService, MealService mealService) {
        return new OrderServiceImpl(cloudOperationService, mealService);
    }

    @Provides
    @Singleton
    CustomerService provideCustomerService(CloudOperationService cloudOperationService) {
        CustomerDaoImpl dao = new CustomerDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        CustomerServiceImpl service = new CustomerServiceImpl();
        service.customerDao = dao;
        return service;
    }

    /**
     * Example: the first request for PocketOrderService builds CloudOperationService,
     * CustomerService, MealService and then OrderService. It reuses any already made, and hands
     * all three services to the pocket-order DAO by field.
     */
    @Provides
    @Singleton
    PocketOrderService providePocketOrderService(CloudOperationService cloudOperationService, CustomerService customerService, OrderService orderService) {
        PocketOrderDaoImpl dao = new PocketOrderDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        dao.customerService = customerService;
        dao.orderService = orderService;
        PocketOrderServiceImpl service = new PocketOrderServiceImpl();
        service.pocketOrderDao = dao;
        return service;
    }

    @Provides
    @Singleton
    MealCategoryService provideMealCategoryService(CloudOperationService cloudOperationService) {
        MealCategoryDaoImpl dao = new MealCategoryDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        MealCategoryServiceImpl service = new MealCategoryServiceImpl();
        service.mealCategoryDao = dao;
        return service;
    }

    /**
     * The property DAO gets no cloud service here, unlike the DAOs given one by field above.
     */
    @Provides
    @Singleton
    PropertyService providePropertyService() {
        PropertyServiceImpl service = new PropertyServiceImpl();
        service.propertyDao = new PropertyDaoImpl();
        return service;
    }

    @Provides
    @Singleton
    RestaurantDataService provideRestaurantDataService(CloudOperationService cloudOperationService) {
        RestaurantDataDaoImpl dao = new RestaurantDataDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        RestaurantDataServiceImpl service = new RestaurantDataServiceImpl();
        service.dao = dao;
        return service;
    }

    /**
     * The online sync table DAO is created without a cloud service.
     */
    @Provides
    @Singleton
    OnlineSyncTableService provideOnlineSyncTableService() {
        OnlineSyncTableServiceImpl service = new OnlineSyncTableServiceImpl();
        service.onlineSyncTableDao = new OnlineSyncTableDaoImpl();
        return service;
    }

    @Provides
    @Singleton
    ExpenseService provideExpenseService(CloudOperationService cloudOperationService) {
        ExpenseDaoImpl dao = new ExpenseDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        ExpenseServiceImpl service = new ExpenseServiceImpl();
        service.expenseDao = dao;
        return service;
    }

    @Provides
    @Singleton
    UnitTypeService provideUnitTypeService() {
        return new UnitTypeServiceImpl();
    }

    /**
     * The return type is the implementation class, so Dagger's binding key is
     * SystemStatusServiceImpl. An injection point must ask for that exact type. The same holds for
     * the payment, user licence, play store manager and survey providers.
     */
    @Provides
    @Singleton
    SystemStatusServiceImpl provideSystemStatusService(CloudOperationService cloudOperationService) {
        return new SystemStatusServiceImpl(cloudOperationService);
    }

    @Provides
    @Singleton
    GetirService provideGetirService() {
        return new GetirServiceImpl();
    }

    @Provides
    @Singleton
    PaymentServiceImpl providePaymentService() {
        PaymentServiceImpl service = new PaymentServiceImpl();
        service.paymentDao = new PaymentDaoImpl();
        return service;
    }

    @Provides
    @Singleton
    UserLicenseServiceImp provideUserLicenseService(CloudOperationService cloudOperationService) {
        UserLicenseDaoImp dao = new UserLicenseDaoImp();
        dao.cloudOperationService = cloudOperationService;
        UserLicenseServiceImp service = new UserLicenseServiceImp();
        service.userLicenseDao = dao;
        return service;
    }

    /**
     * The play store manager DAO and the shared cloud service go in through the constructor.
     */
    @Provides
    @Singleton
    PlayStoreManagerServiceImpl providePlayStoreManagerService(CloudOperationService cloudOperationService) {
        return new PlayStoreManagerServiceImpl(new PlayStoreManagerDaoImpl(), cloudOperationService);
    }

    @Provides
    @Singleton
    PlayStoreHistoryService providePlayStoreHistoryService() {
        return new PlayStoreHistoryServiceImpl();
    }

    @Provides
    @Singleton
    LicenceService provideLicenceService() {
        return new LicenceServiceImpl();
    }

    @Provides
    @Singleton
    SurveyServiceImpl provideSurveyService() {
        return new SurveyServiceImpl();
    }

    @Provides
    @Singleton
    KeyboardAmountService provideKeyboardAmountService() {
        KeyboardAmountServiceImpl service = new KeyboardAmountServiceImpl();
        service.keyboardAmountDao = new KeyboardAmountDaoImpl();
        return service;
    }

    /**
     * Printing uses the same MealService and MenuService singletons as the order and other
     * consumers, so state held in them is shared.
     */
    @Provides
    @Singleton
    PrintService providePrintService(MealService mealService, MenuService menuService) {
        return new PrintServiceImpl(mealService, menuService);
    }

    @Provides
    @Singleton
    PrinterSelectionService providePrinterSelectionService(CloudOperationService cloudOperationService) {
        PrinterSelectionDaoImpl dao = new PrinterSelectionDaoImpl();
        dao.cloudOperationService = cloudOperationService;
        PrinterSelectionServiceImpl service = new PrinterSelectionServiceImpl();
        service.printerSelectionDao = dao;
        return service;
    }
}
