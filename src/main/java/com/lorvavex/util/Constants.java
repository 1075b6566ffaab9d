/*
 * Collects the app's shared codes as public static final fields: numeric ids for key types, log
 * events, menu items, route types and roles, permission requests, seller kinds and mobile movement
 * kinds; short string codes; relative web-service paths; absolute gallery and banner URLs; and one
 * local image folder. Every int and String field set from a literal is a compile-time constant, so
 * Java copies its value into each class that reads it, and a changed value only takes effect in
 * classes recompiled against it. localDir is the exception, being computed at run time.
 */
package com.lorvavex.util;

import android.os.Environment;

/**
 * Has no instance state; every member is a static field, and numbers are only unique within one
 * prefix group, so the same int (for example 1) means different things in KEY_TYPE, LOG_EVENT,
 * ROUTE_TYPE and the other groups.
 */
public class Constants {

    /**
     * Key-type codes run 1 through 5 and then jump to 7; no key-type constant uses 6, and a new
     * key type needs a value not already listed so a stored number stays unambiguous.
     */
    public static final int KEY_TYPE_LOAN = 1;
    public static final int KEY_TYPE_PAYMENT_LOAN = 2;
    public static final int KEY_TYPE_SALE = 3;
    public static final int KEY_TYPE_PEYMENT_SALE = 4;
    public static final int KEY_TYPE_SPENDING = 5; // Key para gasto
    public static final int KEY_TYPE_WITHDRAWAL = 7;

    /**
     * Log-event codes are consecutive from 1 to 9 with no gaps or repeats; the next unused value
     * in this group is 10.
     */
    public static final int LOG_EVENT_NEW = 1;
    public static final int LOG_EVENT_EDIT = 2;
    public static final int LOG_EVENT_DELETE = 3;
    public static final int LOG_EVENT_STATUS_CHANGE = 4;
    public static final int LOG_EVENT_LOGIN = 5;
    public static final int LOG_EVENT_APP_CONFIRMATION = 6;
    public static final int LOG_EVENT_VIEW_INSURANCE_AD = 7;
    public static final int LOG_EVENT_VIEW_INSURANCE_FORM = 8;
    public static final int LOG_EVENT_ERROR_CLOSING_ROUTE = 9;

    // Id Contextual menú de Ventas y Prestamos
    public static final int CONTEXTUAL_MENU_EDIT = 0;
    /**
     * Menu ids 0 through 10 are consecutive plain ints, so a switch over them matches by value,
     * and a new item needs a number outside 0..10, -5 and -6.
     */
    public static final int CONTEXTUAL_MENU_PAYMENT = 1;
    public static final int CONTEXTUAL_MENU_NO_PAYMENT = 2;
    public static final int CONTEXTUAL_MENU_VIEW_DETAIL = 3;
    public static final int CONTEXTUAL_MENU_VIEW_CUSTOMER = 4;
    public static final int CONTEXTUAL_MENU_HISTORY_SALES = 5;
    public static final int CONTEXTUAL_MENU_HISTORY_PAYMENTS = 6;
    public static final int CONTEXTUAL_MENU_ORDER_ROUTE = 7;
    public static final int CONTEXTUAL_MENU_PROGRAM_PENDING = 8;
    public static final int CONTEXTUAL_MENU_VIEW_PHOTOS = 9;
    public static final int CONTEXTUAL_MENU_ADD_PHOTOS = 10;

    /**
     * These two map ids are negative, which keeps them apart from the non-negative item ids above.
     */
    public static final int CONTEXTUAL_MENU_VIEW_MAP = -5;
    public static final int CONTEXTUAL_MENU_VIEW_CUSTOMER_MAP = -6;

    // Id's de los tipos de rutas.
    public static final int ROUTE_TYPE_LOANS = 1;
    public static final int ROUTE_TYPE_SALES = 2;

    // Id's de los tipos de roles dentro de una ruta
    public static final int ROUTE_ROLE_SELLER = 1;
    public static final int ROUTE_ROLE_COLLECTOR = 2;
    public static final int ROUTE_ROLE_MIXTO = 3;

    // Códigos de solicitud para validación de permisos en la aplicación
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;
    /**
     * Permission request codes 100 to 103 are distinct, so the permission-result callback can tell
     * which request it answers by the code it gets back.
     */
    public static final int PERMISSIONS_REQUEST_ALL = 101;
    public static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 102;
    public static final int PERMISSIONS_REQUEST_GPS = 103;

    // Tipos de imágenes a enviar
    public static final String TYPE_IMAGE_LOAN_PAYMENT = "LoansPayments";
    /**
     * When one of these strings is passed as type to ImageManager.setMainRoute, it becomes the
     * middle folder of Route/<idRoute>/<type>/Images, so editing a value moves where new uploads
     * of that kind are stored; PreEgress and RouteDailyExpenses are different strings and
     * therefore different folders.
     */
    public static final String TYPE_IMAGE_INV_SALE_PAYMENTS = "InvSalesPayments";
    public static final String TYPE_IMAGE_PRODUCTS = "Products";
    public static final String TYPE_IMAGE_LOANS = "Loans";
    public static final String TYPE_IMAGE_SALE_HEADER = "SalesHeader";
    public static final String TYPE_IMAGE_PRE_EGRESS = "PreEgress";
    public static final String TYPE_IMAGE_PRE_EGRESS_VIEW = "RouteDailyExpenses";
    public static final String TYPE_IMAGE_PRE_SALES = "PreSales";
    public static final String TYPE_IMAGE_PRE_LOANS = "PreLoans";
    public static final String TYPE_IMAGE_INCOME_ROUTE = "IncomeRoute";
    public static final String TYPE_IMAGE_EXPENSE_ROUTE = "ExpenseRoute";
    public static final String TYPE_IMAGE_TRANSFER = "Transfers";
    public static final String TYPE_IMAGE_TRANSFER_PRODUCT = "TransferProduct";

    /**
     * As Strings, these codes match only by exact, case-sensitive content when compared with
     * equals.
     */
    public static final String TYPE_MOVEMENT_ENTRY = "ING";
    public static final String TYPE_MOVEMENT_EGRESS = "EGR";
    public static final String TYPE_MOVEMENT_INVENTORY = "INV";
    public static final String TYPE_MOVEMENT_SPENDING = "GA";

    public static final int TYPE_SELLER_CREDIT = 1;
    public static final int TYPE_SELLER_COUNTED = 2;

    /**
     * Mobile movement kinds are ints 1 through 16 with none skipped; despite the shared prefix
     * they are a separate group from the string TYPE_MOVEMENT codes above.
     */
    public static final int TYPE_MOVEMENT_MOBILE_LOGIN = 1;
    public static final int TYPE_MOVEMENT_MOBILE_SALE_OR_LOAN = 2;
    public static final int TYPE_MOVEMENT_MOBILE_PAYMENT = 3;
    public static final int TYPE_MOVEMENT_MOBILE_PRESALE_PRELOAN = 4;
    public static final int TYPE_MOVEMENT_MOBILE_RESET_DATA = 5;
    public static final int TYPE_MOVEMENT_MOBILE_INCOME = 6;
    public static final int TYPE_MOVEMENT_MOBILE_EGRESS = 7;
    public static final int TYPE_MOVEMENT_MOBILE_PREEGRESS = 8;
    public static final int TYPE_MOVEMENT_MOBILE_KEYS = 9;
    public static final int TYPE_MOVEMENT_MOBILE_MONEY_TRANSFER = 10;
    public static final int TYPE_MOVEMENT_MOBILE_PRODUCT_TRANSFER = 11;
    public static final int TYPE_MOVEMENT_MOBILE_DEVICE_LINKING = 12;
    public static final int TYPE_MOVEMENT_MOBILE_CLOSE_ROUTE = 13;
    public static final int TYPE_MOVEMENT_MOBILE_OPEN_ROUTE = 14;
    public static final int TYPE_MOVEMENT_MOBILE_INSURANCE = 15;
    public static final int TYPE_MOVEMENT_MOBILE_RESET_DATA_WITHOUT_CONNECTION = 16;

    public static final String TYPE_SALE_OR_LOAN_NEW = "S";
    public static final String TYPE_SALE_OR_LOAN_RENOVATION = "R";
    public static final String TYPE_SALE_OR_LOAN_PAYMENT = "P";

    public static final String TYPE_DEVOLUTION_MONEY = "C";
    /**
     * TYPE_SALE_OR_LOAN_PAYMENT and this code are both "P", so a bare "P" only has meaning
     * together with the kind of record or field it came from.
     */
    public static final String TYPE_DEVOLUTION_PRODUCT = "P";

    // Movimiento de ugi cuando se recibe un cliente por negocio de otra
    // ugi.
    public static final int TYPE_MOVEMENT_ID_UGI_CN = 9999;

    // Movimiento para los dispositivos cuando se realizan acciones desde el
    // login.
    public static final int TYPE_MOVEMENT_ID = 9996;

    // Llave para identificar el tasa mínima de préstamos.
    public static final String RATE_MIN = "RateMin";

    /**
     * Web-service paths are written as first-segment/action with no scheme, host or leading slash,
     * so each only becomes a usable address once prefixed with a base URL.
     */
    public static final String ROUTE_WEBSERVICE_LOGIN = "LoginVnMas/Login";

    public static final String ROUTE_WEBSERVICE_GET_LOANS_NEW = "CashVnMas/GetNewLoansByRoute";
    public static final String ROUTE_WEBSERVICE_GET_HISTORY_LOANS = "CashVnMas/LoansHistory";
    public static final String ROUTE_WEBSERVICE_GET_HISTORY_PAYMENTS = "CashVnMas/LoansPaymentsHistory";
    public static final String ROUTE_WEBSERVICE_GET_HISTORY_SALES = "InventoryVnMas/SalesHeaderHistory";
    public static final String ROUTE_WEBSERVICE_GET_HISTORY_PAYMENTS_SALES = "InventoryVnMas/SalesHeaderPaymentsHistory";
    public static final String ROUTE_WEBSERVICE_GET_PAYMENTS_LOANS = "CashVnMas/GetPaymentsLoans";
    public static final String ROUTE_WEBSERVICE_GET_PAYMENTS_SALES = "InventoryVnMas/GetPaymentsSales";

    public static final String ROUTE_WEBSERVICE_GET_PRESALES = "InventoryVnMas/GetPreSales";
    public static final String ROUTE_WEBSERVICE_GET_PRELOANS = "CashVnMas/GetPreLoans";
    public static final String ROUTE_WEBSERVICE_GET_PRODUCT_TRANSFER = "InventoryVnMas/GetProductsTransfer";
    public static final String ROUTE_WEBSERVICE_GET_TRANSFERS = "Generals/GetMoneyTransfer";
    public static final String ROUTE_WEBSERVICE_GET_LOANS = "CashVnMas/GetLoansToCollect";
    public static final String ROUTE_WEBSERVICE_GET_SALES = "InventoryVnMas/GetSalesToCollect";
    public static final String ROUTE_WEBSERVICE_CUSTOMERS_CN = "Generals/GetCustomersByCN";
    public static final String ROUTE_WEBSERVICE_ECONOMIC_ACTIVITIES = "Generals/GetEconomicActivity";
    public static final String ROUTE_WEBSERVICE_DOCUMENT_TYPES = "Generals/GetDocumentsType";
    public static final String ROUTE_WEBSERVICE_CUSTOMERS = "Generals/GetCustomers";
    public static final String ROUTE_WEBSERVICE_CUSTOMER_UPDATE = "Generals/CustomerUpdate";
    public static final String ROUTE_WEBSERVICE_IMAGE_UPLOAD = "Generals/UploadImage";
    public static final String ROUTE_WEBSERVICE_PRODUCTS = "InventoryVnMas/GetProducts";
    /**
     * The name says GET_WAREHOUSES but the action segment is SendLstWareHouses; the string, not
     * the constant name, decides which server action is reached.
     */
    public static final String ROUTE_WEBSERVICE_GET_WAREHOUSES = "InventoryVnMas/SendLstWareHouses";
    public static final String ROUTE_WEBSERVICE_TYPE_MOVEMENTS = "Generals/GetTypeMovements";
    public static final String ROUTE_WEBSERVICE_SEND_MOVEMENTS = "Generals/SendExpensesAndIncomes";
    public static final String ROUTE_WEBSERVICE_CONFIG_ROUTE = "Generals/GetRouteInfo";
    public static final String ROUTE_WEBSERVICE_GET_MOVEMENTS = "Generals/GetExpensesIncomes";
    public static final String ROUTE_WEBSERVICE_SEND_PRESALES = "InventoryVnMas/SendPreSales";
    public static final String ROUTE_WEBSERVICE_SEND_PRELOANS = "CashVnMas/SendPreLoans";
    public static final String ROUTE_WEBSERVICE_SEND_NEW_CUSTOMER_SALE = "InventoryVnMas/SendCustomerAndSale";
    public static final String ROUTE_WEBSERVICE_SEND_NEW_CUSTOMER_LOAN = "CashVnMas/SendCustomersAndLoans";
    public static final String ROUTE_WEBSERVICE_SEND_SALE = "InventoryVnMas/SendSale";
    public static final String ROUTE_WEBSERVICE_SEND_LOAN = "CashVnMas/SendLoans";
    public static final String ROUTE_WEBSERVICE_SEND_PAYMENTS_SALES = "InventoryVnMas/SendSalesPayments";
    public static final String ROUTE_WEBSERVICE_SEND_PAYMENTS_LOANS = "CashVnMas/SendLoansPayments";
    public static final String ROUTE_WEBSERVICE_UPDATE_PRODUCT_TRANSFER_STATUS = "InventoryVnMas/UpdateProductTransferStatus";
    public static final String ROUTE_WEBSERVICE_SAVE_TRANSFER_PRODUCTS = "InventoryVnMas/CreateProductTransfer";
    public static final String ROUTE_WEBSERVICE_SEND_DEVOLUTIONS = "InventoryVnMas/SendDevolution";
    public static final String ROUTE_WEBSERVICE_CLOSE_ROUTE_SALES = "InventoryVnMas/CloseRouteInventory";
    public static final String ROUTE_WEBSERVICE_CLOSE_ROUTE_LOANS = "CashVnMas/CloseRouteCash";
    public static final String ROUTE_WEBSERVICE_ALLOW_OPEN_CASH = "CashVnMas/OpenRouteDaily";
    public static final String ROUTE_WEBSERVICE_GET_WORKERS = "Generals/GetWorkersAndAgents";
    public static final String ROUTE_WEBSERVICE_GET_KEY = "Generals/GetKeyAuth";
    public static final String ROUTE_WEBSERVICE_GET_NEW_KEYS = "Generals/RenewKeysByRoute";

    public static final String ROUTE_WEBSERVICE_SEND_LOG = "Generals/LogMovil";
    public static final String ROUTE_WEBSERVICE_SEND_PREEGRESS = "Generals/SendPreRouteDailyExpenses";
    public static final String ROUTE_WEBSERVICE_GET_PREEGRESS = "Generals/GetPreRouteDailyExpenses";
    public static final String ROUTE_WEBSERVICE_AUTH_KEYS = "Generals/GetKeysByRoute";
    public static final String ROUTE_WEBSERVICE_CREATE_KEY = "Generals/CreateKeyAuth";

    public static final String ROUTE_WEBSERVICE_UPDATE_MONEY_TRASNFER_STATUS = "Generals/UpdateMoneyTransferStatus";
    public static final String ROUTE_WEBSERVICE_SAVE_TRANSFER = "Generals/CreateMoneyTransfer";
    /**
     * Name and path diverge here as well (BLACKLISTED points at GetCustomersOffices), so when
     * tracing a server call, search for the path string rather than the constant name.
     */
    public static final String ROUTE_WEBSERVICE_CUSTOMERS_BLACKLISTED = "Generals/GetCustomersOffices";
    public static final String ROUTE_WEBSERVICE_QUANTITY = "Generals/GetRecordsQuantityByType";
    public static final String ROUTE_WEBSERVICE_DELETE_LOAN = "Generals/DeleteLoans";
    public static final String ROUTE_WEBSERVICE_INITIAL = "Generals/CheckStateDevices";
    public static final String ROUTE_WEBSERVICE_LINK = "Generals/LinkingDeviceToRoute";
    public static final String ROUTE_WEBSERVICE_CHANGE_DEVICE_ID = "Generals/UpdateIMEI";
    public static final String ROUTE_WEBSERVICE_CHARGES = "Generals/GetCharges";
    public static final String ROUTE_WEBSERVICE_SEND_REFERENCES = "Generals/CreatePersonalReferences";
    public static final String ROUTE_WEBSERVICE_GET_REFERENCES = "Generals/GetPersonalReferences";
    public static final String ROUTE_WEBSERVICE_GET_SALES_NEW = "InventoryVnMas/GetNewSalesByRoute";
    public static final String ROUTE_WEBSERVICE_GET_INSURANCE_PACKAGES = "Soinco/GetPackageInsuranceList";
    public static final String ROUTE_WEBSERVICE_INSERT_APP_RATING = "Generals/InsertAppRating";

    //WebServices Soinco Insurance
    public static final String ROUTE_WEBSERVICE_UPDATE_INSURANCE_REQUEST = "Soinco/GetPackageWorker";
    public static final String ROUTE_WEBSERVICE_SEND_INSURANCE_REQUEST = "Soinco/RequestInsurance";
    public static final String ROUTE_WEBSERVICE_SEND_INSURANCE_CANCEL = "Soinco/UpdateStatePackageWorker";

    /**
     * Unlike the web-service paths these are absolute HTTPS addresses; the gallery ones end with
     * '?', so whatever a caller appends is read as the query string, and the debug and release
     * variants differ only in host.
     */
    public static final String ROUTE_VIEW_PHOTOS_DEBUG = "https://photos-qa.example/GalleriesImagesMobile/vwGallery?";
    public static final String ROUTE_VIEW_PHOTOS_RELEASE = "https://photos.example/GalleriesImagesMobile/vwGallery?";
    /**
     * Banner addresses are complete PNG URLs with no query part.
     */
    public static final String ROUTE_VIEW_LOGIN_AD_INSURED = "https://media.example/app/Banner-Login-SA.png";
    public static final String ROUTE_VIEW_LOGIN_AD_UNINSURED = "https://media.example/app/Banner-Login-NA.png";

    /**
     * Computed once, when Constants is first initialized, by asking Android for the shared
     * Pictures folder and appending a subfolder path ending in '/', so a file name can be
     * concatenated directly; reading a literal-valued field does not trigger that initialization,
     * but reading localDir does.
     */
    public final static String localDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/tryagain/.images/";
}
