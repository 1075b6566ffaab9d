/*
 * Moves data between the device's local models and a web service. Each public method starts a
 * worker thread that posts one JSON request through WebserviceClient. Most request bodies are the
 * unit info built from the stored Config, with any payload placed under "lsData", and
 * ProcessInfoWS parses and stores each reply. A Handler created with the instance then runs
 * follow-up work on the constructing thread: hiding a progress view, refreshing or closing the
 * screen this instance was built for, or starting the next request. Because follow-ups can start
 * further requests, one call can drive a long chain, as in the route-download and login paths.
 */
package com.lorvavex.process;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.dto.dtoDeviceInfo;
import com.lorvavex.dto.dtoMovement;
import com.lorvavex.dto.dtoTransfer;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.RankingStart;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.persistence.models.TransferProduct;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.processActivities.ConfigActivity;
import com.lorvavex.processActivities.CustomerInfoActivity;
import com.lorvavex.processActivities.DetailsActivity;
import com.lorvavex.processActivities.DevolutionActivity;
import com.lorvavex.processActivities.HistoryPaymentsActivity;
import com.lorvavex.processActivities.HistorySalesActivity;
import com.lorvavex.processActivities.ImageActivity;
import com.lorvavex.processActivities.InsuranceActivity;
import com.lorvavex.processActivities.InsuranceFormActivity;
import com.lorvavex.processActivities.LogActivity;
import com.lorvavex.processActivities.MovementActivity;
import com.lorvavex.processActivities.NewSaleActivity;
import com.lorvavex.processActivities.PaymentActivity;
import com.lorvavex.processActivities.PreEgressActivity;
import com.lorvavex.processActivities.PreVentasActivity;
import com.lorvavex.processActivities.TransferProductActivity;
import com.lorvavex.processActivities.TransfersActivity;
import com.lorvavex.startActivities.LoginActivity;
import com.lorvavex.startActivities.MainActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import com.lorvavex.webservices.WebserviceClient;

import flexjson.JSONSerializer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each constructor sets at most one activity field and leaves the others null. The posted
 * follow-ups test those fields to decide which screen to refresh, finish or advance, so the same
 * method can behave differently depending on which screen built the instance. Every constructor
 * creates a Handler with no arguments, which binds to the Looper of the current thread and throws
 * if that thread has none. An instance must therefore be built on a Looper thread, normally the
 * main thread, and all posted blocks run there.
 */
public class Syncronize {
    private static final String TAG = "Syncronize";
    /**
     * Receives every posted follow-up, so ProcessInfoWS validators, activity calls and chained
     * requests run on the thread that built this instance, never on the worker threads.
     */
    private Handler handler;
    /**
     * A single parser shared by every request this instance makes. Some of its methods are called
     * on worker threads and others inside posted blocks, depending on the method here.
     */
    private ProcessInfoWS processInfoWS;
    /**
     * Read once at construction and used by every request body, route-type branch and cash-id
     * update in this instance. The login path updates idCashBefore on this same object and saves
     * it.
     */
    private Config config;
    /**
     * Screen references. Only the one passed to the constructor is non-null, and every use below
     * is guarded by a null check or sits in a branch that only that screen's flow reaches.
     */
    private DetailsActivity detailsActivity;
    private InsuranceActivity insuranceActivity;
    private InsuranceFormActivity insuranceFormActivity;
    private TransfersActivity transfersActivity;
    private TransferProductActivity transferProductActivity;
    private LoginActivity loginActivity;
    private ConfigActivity configActivity;
    private NewSaleActivity newSaleActivity;
    private PaymentActivity paymentActivity;
    private MovementActivity movementActivity;
    private DevolutionActivity devolutionActivity;
    private LogActivity logActivity;
    private ImageActivity imageActivity;
    private CustomerInfoActivity customerInfoActivity;
    private HistorySalesActivity historySalesActivity;
    private HistoryPaymentsActivity historyPaymentsActivity;
    /**
     * The single flexjson serializer that turns models, DTOs and the unit-info object into JSON
     * text. That text is then re-parsed into org.json objects so keys such as lsData can be added.
     */
    private JSONSerializer serializer = new JSONSerializer();

    /**
     * Like the other single-activity constructors below, stores the screen and sets up the
     * Handler, parser and config. A DetailsActivity instance is used only when payment history is
     * shown through getHistoryPayments.
     */
    public Syncronize(DetailsActivity detailsActivity) {
        this.detailsActivity = detailsActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(ConfigActivity configActivity) {
        this.configActivity = configActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    /**
     * Sets the same three shared members as the other constructors, only in a different order.
     * Nothing in the constructor depends on that order.
     */
    public Syncronize(NewSaleActivity newSaleActivity) {
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
        this.newSaleActivity = newSaleActivity;
    }

    public Syncronize(PaymentActivity paymentActivity) {
        this.paymentActivity = paymentActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(MovementActivity movementActivity) {
        this.movementActivity = movementActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(DevolutionActivity devolutionActivity) {
        this.devolutionActivity = devolutionActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(LogActivity logActivity) {
        this.logActivity = logActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(ImageActivity imageActivity) {
        this.imageActivity = imageActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(CustomerInfoActivity customerInfoActivity) {
        this.customerInfoActivity = customerInfoActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(HistorySalesActivity historySalesActivity) {
        this.historySalesActivity = historySalesActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(HistoryPaymentsActivity historyPaymentsActivity) {
        this.historyPaymentsActivity = historyPaymentsActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(TransfersActivity transfersActivity) {
        this.transfersActivity = transfersActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(TransferProductActivity transferProductActivity) {
        this.transferProductActivity = transferProductActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(InsuranceActivity insuranceActivity) {
        this.insuranceActivity = insuranceActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    public Syncronize(InsuranceFormActivity insuranceFormActivity) {
        this.insuranceFormActivity = insuranceFormActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    /**
     * Setting loginActivity makes the final payment steps of downloadRouteInfo save the cash id,
     * open MainActivity and close the login screen.
     */
    public Syncronize(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    /**
     * With every activity field null, all screen-specific follow-ups are skipped. Only progress
     * views passed as arguments and chained requests take effect.
     */
    public Syncronize() {
        handler = new Handler();
        processInfoWS = new ProcessInfoWS();
        config = new Config().getConfig();
    }

    /**
     * Fetches one route and stores its reply without moving on to another route, unlike
     * downloadRouteInfo. No connectivity check is made. When the post throws, result stays empty
     * and that empty string still reaches the matching validator. A route with no case in the
     * switch is requested, but its reply is dropped.
     */
    public void downloadConfig(final Context context, final String route, final LinearLayout lytProgressBar) {
        Log.i(TAG, "downloadConfig");
        new Thread() {
            // A field of the thread object rather than a local variable, because the lambda posted
            // below can only capture effectively final locals, and this value is reassigned inside
            // the try.
            String result = "";

            public void run() {
                try {
                    // Plain downloads send only the unit info built from the config. No lsData
                    // object is added, unlike the upload methods further down.
                    String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                    JSONObject json = new JSONObject(jsonText);
                    WebserviceClient webserviceClient = new WebserviceClient(context);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    // A failure is only printed. The posted block still runs with result left
                    // empty, so the validator is called either way.
                    e.printStackTrace();
                }

                // Parsing and storing happen here on the Handler's thread, not on the worker, so
                // each validator runs after the network call has finished.
                handler.post(() -> {
                    // A String switch needs every Constants route used as a label to be a
                    // compile-time constant with a distinct value. The cities route is written as
                    // a literal instead.
                    switch (route) {
                        case Constants.ROUTE_WEBSERVICE_GET_INSURANCE_PACKAGES:
                            // Only the insurance-packages and route-config validators are given
                            // the context. All the others work from the reply text alone.
                            processInfoWS.validateInsurancePackagesInfo(result, context);
                            break;
                        case Constants.ROUTE_WEBSERVICE_UPDATE_INSURANCE_REQUEST:
                            processInfoWS.validateApprovedInsuranceRequestInfo(result);
                            break;

                        case Constants.ROUTE_WEBSERVICE_CHARGES:
                            processInfoWS.validateChargesInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_MOVEMENTS:
                            processInfoWS.validateMovementsInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_TYPE_MOVEMENTS:
                            processInfoWS.validateTypeMovementsInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_CUSTOMERS:
                            processInfoWS.validateCustomersInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_CUSTOMERS_BLACKLISTED:
                            processInfoWS.validateCustomersBlackListed(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_WORKERS:
                            processInfoWS.validateWorkersInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_CONFIG_ROUTE:
                            processInfoWS.validateConfigRouteInfo(result, context);
                            break;
                        case Constants.ROUTE_WEBSERVICE_ECONOMIC_ACTIVITIES:
                            processInfoWS.validateEconomicActivitiesInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_AUTH_KEYS:
                            processInfoWS.validateAuthKeysInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_PRODUCTS:
                            processInfoWS.validateProductsInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_DOCUMENT_TYPES:
                            processInfoWS.validateDocumentTypesInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_LOANS_NEW:
                            processInfoWS.validateLoansNewInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_PRODUCT_TRANSFER:
                            processInfoWS.validateTransferProductInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_PRELOANS:
                            processInfoWS.validateApprovedPreLoansInfo(result);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_WAREHOUSES:
                            processInfoWS.validateWarehouseInfo(result);
                            break;
                        case "Generals/GetCitiesByRoute":
                            processInfoWS.validateCityInfo(result);
                            break;

                    }
                    // The progress view is hidden only for an instance built with ConfigActivity.
                    // Any other caller that passes a view has to hide it itself.
                    if (configActivity != null) {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (!result.equals("")) {
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Downloads one route and, after storing its reply, calls itself with the next route, so a
     * single call walks a fixed sequence with a new thread per step. Starting from customers, the
     * order is blacklisted customers, workers, cities, route config, economic activities, document
     * types, insurance packages, insurance requests, charges, movement types, movements and auth
     * keys. Loan routes then take loans, new loans, pre-loans and loan payments. Sales routes take
     * products, product transfers, warehouses, sales, new sales and sales payments.
     */
    public void downloadRouteInfo(Context context, String route, LinearLayout lytProgressBar) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            // A thread field for the same reason as in downloadConfig: the posted lambda reads a
            // value assigned after the lambda's enclosing scope began.
            String result = "";

            public void run() {
                try {
                    // There is no connectivity check. Offline, each post fails, result stays
                    // empty, the empty reply is validated and the chain still moves on to the next
                    // route, so every step is attempted.
                    String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                    JSONObject json = new JSONObject(jsonText);
                    WebserviceClient webserviceClient = new WebserviceClient(context);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    // Only printed. The chain does not stop on an exception because the posted
                    // block below still runs.
                    e.printStackTrace();
                }

                // Each next call is issued from inside this posted block. A step therefore starts
                // only after the previous reply has been stored, which keeps the downloads
                // strictly in order.
                handler.post(() -> {
                    switch (route) {
                        case Constants.ROUTE_WEBSERVICE_GET_INSURANCE_PACKAGES:
                            processInfoWS.validateInsurancePackagesInfo(result, context);
                            // Insurance packages lead to insurance requests, which lead to
                            // charges. This is the middle of the chain that began at customers.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_UPDATE_INSURANCE_REQUEST, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_UPDATE_INSURANCE_REQUEST:
                            processInfoWS.validateApprovedInsuranceRequestInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_CHARGES, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_CHARGES:
                            processInfoWS.validateChargesInfo(result);
                            // Charges are followed by movement types before the movements
                            // themselves, so the types are stored first.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_TYPE_MOVEMENTS, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_TYPE_MOVEMENTS:
                            processInfoWS.validateTypeMovementsInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_MOVEMENTS, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_MOVEMENTS:
                            processInfoWS.validateMovementsInfo(result);
                            // Movements lead to auth keys, the point where the chain splits by
                            // route type.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_AUTH_KEYS, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_CUSTOMERS:
                            processInfoWS.validateCustomersInfo(result);
                            // Customers are the usual entry point of the chain. Blacklisted
                            // customers come next, then workers.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_CUSTOMERS_BLACKLISTED, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_CUSTOMERS_BLACKLISTED:
                            processInfoWS.validateCustomersBlackListed(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_WORKERS, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_WORKERS:
                            processInfoWS.validateWorkersInfo(result);
                            // Workers lead to cities, whose route is a literal rather than a
                            // Constants value. Cities then lead to route config.
                            downloadRouteInfo(context, "Generals/GetCitiesByRoute", lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_CONFIG_ROUTE:
                            processInfoWS.validateConfigRouteInfo(result, context);
                            // Route config leads to economic activities, then document types, then
                            // insurance packages.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_ECONOMIC_ACTIVITIES, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_ECONOMIC_ACTIVITIES:
                            processInfoWS.validateEconomicActivitiesInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_DOCUMENT_TYPES, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_AUTH_KEYS:
                            processInfoWS.validateAuthKeysInfo(result);
                            // The route type picks the branch. A loans route continues with loan
                            // collection data and a sales route with products. Any other value
                            // ends the chain here, so neither final block runs and no progress
                            // view is hidden.
                            if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                                downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_LOANS, lytProgressBar);
                            } else if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_PRODUCTS, lytProgressBar);
                            }
                            break;
                        case Constants.ROUTE_WEBSERVICE_PRODUCTS:
                            processInfoWS.validateProductsInfo(result);
                            // The first step of the sales branch. Products are followed by product
                            // transfers, then warehouses.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_PRODUCT_TRANSFER, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_DOCUMENT_TYPES:
                            processInfoWS.validateDocumentTypesInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_INSURANCE_PACKAGES, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_LOANS:
                            // Reached only from the auth-keys branch for loan routes. Collection
                            // data is stored before new loans.
                            processInfoWS.validateLoansCollectInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_LOANS_NEW, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_LOANS_NEW:
                            processInfoWS.validateLoansNewInfo(result);
                            // Pre-loans come after new loans and are followed by loan payments,
                            // the last step of the loans branch.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_PRELOANS, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_SALES:
                            // Reached from warehouses. Sales collection data is stored before new
                            // sales.
                            processInfoWS.validateSalesCollectInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_SALES_NEW, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_PRODUCT_TRANSFER:
                            processInfoWS.validateTransferProductInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_WAREHOUSES, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_PRELOANS:
                            processInfoWS.validateApprovedPreLoansInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_PAYMENTS_LOANS, lytProgressBar);
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_WAREHOUSES:
                            processInfoWS.validateWarehouseInfo(result);
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_SALES, lytProgressBar);
                            break;
                        // The last step of the loans branch. With a login caller, the current cash
                        // id is copied into idCashBefore, the config is saved, MainActivity opens
                        // and the login screen closes. With a config caller, only the progress
                        // view is hidden.
                        case Constants.ROUTE_WEBSERVICE_GET_PAYMENTS_LOANS:
                            processInfoWS.validateLoansPaymentsInfo(result);
                            if (loginActivity != null) {
                                // The copy is saved before the main screen starts, so the stored
                                // config already holds the cash id this download was made for.
                                config.idCashBefore = config.idCash;
                                config.save();
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                loginActivity.finish();
                            }
                            if (configActivity != null) {
                                if (lytProgressBar != null) {
                                    lytProgressBar.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case Constants.ROUTE_WEBSERVICE_GET_SALES_NEW:
                            processInfoWS.validateSalesNewInfo(result);
                            // New sales lead to sales payments, which end the sales branch with
                            // the same login and config handling as the loans branch.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_GET_PAYMENTS_SALES, lytProgressBar);
                            break;
                        case "Generals/GetCitiesByRoute":
                            processInfoWS.validateCityInfo(result);
                            // Cities lead to route config. This is the one transition whose case
                            // label is a literal.
                            downloadRouteInfo(context, Constants.ROUTE_WEBSERVICE_CONFIG_ROUTE, lytProgressBar);
                            break;
                        // The end of the sales branch. It mirrors the loan-payments case: a login
                        // caller gets the cash-id copy, the save and the switch to MainActivity,
                        // and a config caller gets its progress view hidden.
                        case Constants.ROUTE_WEBSERVICE_GET_PAYMENTS_SALES:
                            processInfoWS.validateSalesPaymentsInfo(result);
                            if (loginActivity != null) {
                                config.idCashBefore = config.idCash;
                                config.save();
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                loginActivity.finish();
                            }
                            if (configActivity != null) {
                                if (lytProgressBar != null) {
                                    lytProgressBar.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                });
            }
        }.start();
    }

    /**
     * Downloads customers from a separate customers route and stores them with the same validator
     * as the regular customer list. Unlike downloadRouteInfo, it checks connectivity first and
     * starts no further request. The progress view is hidden whether or not the device was online.
     */
    public void downloadCustomersCN(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                // Connectivity is read once per call and captured by the posted block, so the UI
                // follow-up matches what this worker did.
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_CUSTOMERS_CN, json);
                        Log.i(TAG, "downloadCustomersCN result " + result);
                        // Parsing happens on the worker thread here, not in the posted block as in
                        // downloadRouteInfo.
                        processInfoWS.validateCustomersInfo(result);
                    } catch (Exception e) {
                        Log.e(TAG, "downloadCustomersCN error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Log.i(TAG, "downloadCustomersCN without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads the given locally created customers. When online, it then starts syncNewSalesOrLoans
     * from the Handler thread, so sales or loans referring to these customers are sent after them.
     * Offline, it closes NewSaleActivity if that is the caller, hides the progress view and leaves
     * the local records for a later call.
     */
    public void syncNewCustomers(Context context, List<Customer> customers, LinearLayout lytProgressBar, int idWorker) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    // An empty list leaves jsonObject null, so no request is sent. The chain to
                    // syncNewSalesOrLoans still runs when online.
                    if (customers.size() > 0) {
                        jsonObject = new JSONObject();
                        JSONArray jsonArrayItems = new JSONArray();
                        for (Customer customer : customers) {
                            // Each customer is turned into a JSON item shaped by the route type.
                            // The item is built even when the flag below keeps it out of the
                            // array.
                            JSONObject newCustomerItemObject = BuildObject.buildJsontoSyncCustomers(config.routeType, customer, context);
                            HashMap<String, Integer> parametersSync = new HashMap<String, Integer>();
                            HashMap globalVariable = ((Application) context.getApplicationContext()).getGlobalMap();
                            // The flag comes from the application-wide map under key 999, and a
                            // missing entry counts as 1. With the entry absent, flagSync is 1 and
                            // the item is skipped; with the entry set to 0, the item is added.
                            // Unless the map changes during the loop, either every customer is
                            // added or none is. In the second case, an empty array is still
                            // posted.
                            int flagSync = (Integer) (globalVariable.get(999) == null ? 1 : globalVariable.get(999));
                            if (flagSync == 0) {
                                jsonArrayItems.put(newCustomerItemObject);
                            }
                        }
                        try {
                            // The array key follows the route type: Customers for sales,
                            // CustomersLoans for any other type.
                            if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                jsonObject.put("Customers", jsonArrayItems);
                            } else {
                                jsonObject.put("CustomersLoans", jsonArrayItems);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "syncNewCustomers " + e);
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            // The envelope shared by the uploads: unit info at the top level, with
                            // the customer object placed under lsData.
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            // Route and reply processor both follow the route type, matching the
                            // array key chosen above.
                            if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_NEW_CUSTOMER_SALE, json);
                                Log.i(TAG, "syncNewCustomers result " + result);
                                processInfoWS.processSyncNewCustomerSalesInfo(result);
                            } else {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_NEW_CUSTOMER_LOAN, json);
                                Log.i(TAG, "syncNewCustomers result " + result);
                                processInfoWS.processSyncNewCustomerLoansInfo(result);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "syncNewCustomers error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                // Runs on the Handler thread after the upload, or right away when offline, since
                // the network work is skipped.
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncNewCustomers without internet");
                            // Offline, the sale screen is closed at once and the unsent customers
                            // stay stored locally.
                            if (newSaleActivity != null) {
                                newSaleActivity.finish();
                            }
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            // Started from the posted block, so the sales or loans upload begins
                            // only after the customer reply has been processed.
                            syncNewSalesOrLoans(context, lytProgressBar);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending sales headers on a sales route, or pending loans on any other route, under
     * Sales or Loans inside lsData. With a NewSaleActivity caller, the follow-up then uploads
     * images, closes that screen and starts a full sync. This happens whether or not the device
     * was online.
     */
    public void syncNewSalesOrLoans(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                        // Only headers the model reports as pending are read. Whatever the
                        // processor does with the reply decides whether they are sent again next
                        // time.
                        List<SaleHeader> listSaleHeaders = new SaleHeader().getSaleHeadersToSync();
                        if (listSaleHeaders.size() > 0) {
                            try {
                                // jsonObject is created before the put. If building the items
                                // throws, an empty object remains and is still posted. It stays
                                // null only when nothing is pending.
                                jsonObject = new JSONObject();
                                jsonObject.put("Sales", BuildObject.buildJsontoSyncSales(listSaleHeaders));
                            } catch (Exception e) {
                                Log.e(TAG, "syncNewSalesOrLoans error " + e);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        List<Loan> listLoans = new Loan().getLoansToSync();
                        if (listLoans.size() > 0) {
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("Loans", BuildObject.buildJsontoSyncLoans(listLoans));
                            } catch (Exception e) {
                                Log.e(TAG, "syncNewSalesOrLoans error " + e);
                                e.printStackTrace();
                            }
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_SALE, json);
                                Log.i(TAG, "syncNewSalesOrLoans result " + result);
                                processInfoWS.processSyncSalesInfo(result);
                            } else {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_LOAN, json);
                                Log.i(TAG, "syncNewSalesOrLoans result " + result);
                                processInfoWS.processSyncLoansInfo(result);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "syncNewSalesOrLoans error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // This branch also runs offline. syncImages checks connectivity itself
                        // before sending anything.
                        if (newSaleActivity != null) {
                            syncImages(context);
                            newSaleActivity.finish();
                            // The full sync is started through a ConfigActivity created with new,
                            // with a null progress view passed in.
                            ConfigActivity configActivity = new ConfigActivity();
                            configActivity.syncAllData(context, null);
                        }
                        if (!internet) {
                            Log.i(TAG, "syncNewSalesOrLoans without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                        // Hidden last, after any screen handling, whatever the connection state.
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending payments: sales-header payments under lstInvSalesPayments on a sales route,
     * or loan payments under lstCashLoansPayments on any other route. Both builders receive the
     * config. With a PaymentActivity caller, the follow-up closes that screen; when online it
     * first uploads images and starts a full sync.
     */
    public void syncPayments(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    int numPayments = 0;
                    List<SaleHeader> listSaleHeaders = new SaleHeader().getPaymentsToSync();
                    // The first count adds sales-header payments and loan payments, whatever the
                    // route type. On a sales route with no sales payments and three loan payments,
                    // numPayments is 3. The loop is entered, the sales list is read again and
                    // found empty, and nothing is posted.
                    numPayments += listSaleHeaders.size();
                    List<Loan> listLoans = new Loan().getPaymentsToSync();
                    numPayments += listLoans.size();
                    while (numPayments > 0) {
                        // Reset at the top of each pass, before the pending list for the current
                        // route type is read again.
                        numPayments = 0;
                        JSONObject jsonObject = null;
                        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                            listSaleHeaders = new SaleHeader().getPaymentsToSync();
                            if (listSaleHeaders.size() > 0) {
                                try {
                                    jsonObject = new JSONObject();
                                    // Payments are sent as one batch per pass, built from the
                                    // headers read just above.
                                    jsonObject.put("lstInvSalesPayments", BuildObject.buildJsontoSyncPaymentsSales(listSaleHeaders, config));
                                } catch (Exception e) {
                                    Log.e(TAG, "syncPayments error " + e);
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            listLoans = new Loan().getPaymentsToSync();
                            if (listLoans.size() > 0) {
                                try {
                                    jsonObject = new JSONObject();
                                    jsonObject.put("lstCashLoansPayments", BuildObject.buildJsontoSyncPaymentsLoans(listLoans, config));
                                } catch (Exception e) {
                                    Log.e(TAG, "syncPayments error " + e);
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                    String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_PAYMENTS_SALES, json);
                                    Log.i(TAG, "syncPayments result " + result);
                                    // An empty reply skips processing and leaves the loop at once.
                                    if (result.equals("")) {
                                        break;
                                    }
                                    processInfoWS.processSyncPaymentsInfo(result);
                                } else {
                                    String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_PAYMENTS_LOANS, json);
                                    Log.i(TAG, "syncPayments result " + result);
                                    if (result.equals("")) {
                                        break;
                                    }
                                    processInfoWS.processSyncPaymentsLoansInfo(result);
                                }
                            } catch (Exception e) {
                                // A thrown error is logged, and the loop condition is then checked
                                // again.
                                Log.e(TAG, "syncPayments error " + e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Offline, the payment screen is closed and the payments stay stored
                        // locally. Online, images go up and a full sync starts before the screen
                        // closes.
                        if (paymentActivity != null) {
                            if (!internet) {
                                if (lytProgressBar != null) {
                                    lytProgressBar.setVisibility(View.GONE);
                                }
                                paymentActivity.finish();
                            } else {
                                syncImages(context);
                                ConfigActivity configActivity = new ConfigActivity();
                                configActivity.syncAllData(context, null);
                                paymentActivity.finish();
                            }
                        }
                        if (!internet) {
                            Log.i(TAG, "syncPayments without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending expense and income movements under ExpensesIncomes, then processes the
     * reply. With a MovementActivity caller and a connection, it uploads images, rebuilds the
     * movement list and starts a full sync. In every case the progress view is hidden at the end.
     */
    public void syncMovements(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    List<Movement> listMovements = new Movement().getMovementsToSync();
                    JSONObject jsonObject = null;
                    if (listMovements.size() > 0) {
                        try {
                            String jsonTextItem = serializer.serialize(listMovements);
                            JSONArray jsonArrayItems = new JSONArray();
                            // Each Movement is copied field by field into a dtoMovement, and that
                            // DTO, not the model, is what gets serialized into the array.
                            for (Movement movement : listMovements) {
                                dtoMovement movementItem = new dtoMovement(movement.idMovement, movement.idTypeMovement, movement.valueMovement, movement.descriptionMovement, movement.commentMovement, movement.dateMovement, movement.typeMovement, movement.latitude, movement.longitude, movement.sync, movement.idKeyAuth, movement.preEgress, movement.preEgressId, movement.preEgressApproved, movement.typeMovementOld, movement.UUID, movement.idMovLog);
                                String jsonTextItemx = serializer.serialize(movementItem);
                                JSONObject newItemObject = new JSONObject(jsonTextItemx);
                                Log.i(TAG, "buildJsontoSyncMovement movementItemText " + jsonTextItemx);
                                jsonArrayItems.put(newItemObject);
                            }
                            jsonObject = new JSONObject();
                            // The array is attached only after every item has been built. An error
                            // partway through leaves jsonObject null, and nothing is sent.
                            jsonObject.put("ExpensesIncomes", jsonArrayItems);
                        } catch (Exception e) {
                            Log.e(TAG, "syncMovements error " + e);
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_MOVEMENTS, json);
                            Log.i(TAG, "syncMovements result " + result);
                            processInfoWS.processSyncMovementsInfo(result);
                        } catch (Exception e) {
                            Log.e(TAG, "syncMovements error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncMovements without internet");
                        } else {
                            if (configActivity != null) {
                            }
                            // Images are queued first, then the list is rebuilt from local data,
                            // then the full sync starts. The rebuilt list therefore shows the
                            // local state right after this upload's reply has been stored.
                            if (movementActivity != null) {
                                syncImages(context);
                                movementActivity.buildMovementsAdapter();
                                ConfigActivity configActivity = new ConfigActivity();
                                configActivity.syncAllData(context, null);
                            }
                        }
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending pre-egress movements under PreRouteDailyExpenses, built with the config.
     * When online, it then chains to downloadApprovedPreMovements so the server's approval state
     * is stored before the screen refreshes. The PreEgressActivity comes in as an argument instead
     * of a field, so it is refreshed whichever constructor built this instance.
     */
    public void syncPreMovements(Context context, LinearLayout lytProgressBar, PreEgressActivity preEgressActivity) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    List<Movement> listPreMovements = new Movement().getPreMovementsToSync();
                    if (listPreMovements.size() > 0) {
                        try {
                            jsonObject = new JSONObject();
                            // As in the other uploads, the object exists before the put, so a
                            // failing builder still leads to an empty payload being posted.
                            jsonObject.put("PreRouteDailyExpenses", BuildObject.buildJsontoSyncPreEgress(listPreMovements, config));
                        } catch (Exception e) {
                            Log.e(TAG, "syncPreMovements error " + e);
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_PREEGRESS, json);
                            Log.i(TAG, "syncPreMovements result " + result);
                            processInfoWS.processSyncPreEgressInfo(result);
                        } catch (Exception e) {
                            Log.e(TAG, "syncPreMovements error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Offline, the progress view is hidden and the pre-egress list is rebuilt
                        // from local data, since no download follows.
                        if (!internet) {
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                            if (preEgressActivity != null) {
                                preEgressActivity.buildAdapter();
                            }
                            Log.i(TAG, "syncPreMovements without internet");
                        } else {
                            // Images go up only when this instance was built with
                            // MovementActivity. The approved-record download always follows when
                            // online.
                            if (movementActivity != null) {
                                syncImages(context);
                            }
                            downloadApprovedPreMovements(context, lytProgressBar, preEgressActivity);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Requests approved pre-egress records and stores them with validateApprovedPreEgressInfo. The
     * progress view is hidden and the pre-egress adapter rebuilt whether or not a connection was
     * available.
     */
    public void downloadApprovedPreMovements(Context context, LinearLayout lytProgressBar, PreEgressActivity preEgressActivity) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    // An empty object is sent under lsData so the request keeps the same envelope
                    // as the uploads, even though there is nothing to send.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("lsData", jsonObject);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_PREEGRESS, json);
                        Log.i(TAG, "downloadApprovedPreMovements result " + result);
                        processInfoWS.validateApprovedPreEgressInfo(result);
                    } catch (Exception e) {
                        Log.e(TAG, "downloadApprovedPreMovements error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (preEgressActivity != null) {
                            preEgressActivity.buildAdapter();
                        }
                        if (!internet) {
                            Log.i(TAG, "downloadApprovedPreMovements without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending pre-sales on a sales route (under PreSales) or pending pre-loans otherwise
     * (under PreLoans), each built with the config. When online, it chains to
     * downloadApprovedPreSalesOrPreLoans, which refreshes the pre-sales screen and may close
     * NewSaleActivity.
     */
    public void syncPreSalesOrPreLoans(Context context, LinearLayout lytProgressBar, PreVentasActivity preVentasActivity) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    // The route type is tested twice, once to build the payload and once to pick
                    // the route, so both always agree.
                    if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                        List<SaleHeader> listSaleHeaders = new SaleHeader().getPresalesToSync();
                        if (listSaleHeaders.size() > 0) {
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("PreSales", BuildObject.buildJsontoSyncPreSales(listSaleHeaders, config));
                            } catch (Exception e) {
                                Log.e(TAG, "syncPreSalesOrPreLoans error " + e);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        List<Loan> listPreLoans = new Loan().getPreloansToSync();
                        if (listPreLoans.size() > 0) {
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("PreLoans", BuildObject.buildJsontoSyncPreLoans(listPreLoans, config));
                            } catch (Exception e) {
                                Log.e(TAG, "syncPreSalesOrPreLoans error " + e);
                                e.printStackTrace();
                            }
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_PRESALES, json);
                                Log.i(TAG, "syncPreSalesOrPreSale result " + result);
                                Log.e(TAG, "syncPreSalesOrPreSale result " + result);
                                processInfoWS.processSyncPreSalesInfo(result);
                            } else {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_PRELOANS, json);
                                Log.i(TAG, "syncPreSalesOrPreLoans result " + result);
                                processInfoWS.processSyncPreLoansInfo(result);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "syncPreSalesOrPreLoans error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Offline, this block does the screen work that the download step would
                        // otherwise do: it hides progress, rebuilds the lists and closes the sale
                        // screen.
                        if (!internet) {
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                            if (preVentasActivity != null) {
                                preVentasActivity.buildAdapters();
                            }
                            if (newSaleActivity != null) {
                                newSaleActivity.finish();
                            }
                            Log.i(TAG, "syncPreSalesOrPreLoans without internet");
                        } else {
                            // The same view and activity are passed on, so the download step can
                            // hide the view and refresh the same screen.
                            downloadApprovedPreSalesOrPreLoans(context, lytProgressBar, preVentasActivity);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches approved pre-sales on a sales route, or approved pre-loans otherwise, and stores
     * them. It then hides progress and rebuilds the PreVentasActivity lists. With a
     * NewSaleActivity caller, it uploads images and closes that screen, online or not.
     */
    public void downloadApprovedPreSalesOrPreLoans(Context context, LinearLayout lytProgressBar, PreVentasActivity preVentasActivity) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("lsData", jsonObject);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_PRESALES, json);
                            Log.i(TAG, "getApprovedPreSalesOrPreLoans result " + result);
                            processInfoWS.validateApprovedPreSalesInfo(result);
                        } else {
                            // The pre-loans route is the one downloadRouteInfo also uses, with the
                            // same validator.
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_PRELOANS, json);
                            Log.i(TAG, "getApprovedPreSalesOrPreLoans result " + result);
                            processInfoWS.validateApprovedPreLoansInfo(result);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getApprovedPreSalesOrPreLoans error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (preVentasActivity != null) {
                            preVentasActivity.buildAdapters();
                        }
                        if (newSaleActivity != null) {
                            // Images are started before the sale screen closes. Their upload runs
                            // on its own thread and does not depend on the screen.
                            syncImages(context);
                            newSaleActivity.finish();
                        }
                        if (!internet) {
                            Log.i(TAG, "getApprovedPreSalesOrPreLoans without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The same upload as syncPreSalesOrPreLoans, but with no screen to refresh. Online, it always
     * uploads images and chains to downloadApprovedPreSalesOrPreLoansReset; offline, it only hides
     * the progress view.
     */
    public void syncPreSalesOrPreLoansReset(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                        List<SaleHeader> listSaleHeaders = new SaleHeader().getPresalesToSync();
                        if (listSaleHeaders.size() > 0) {
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("PreSales", BuildObject.buildJsontoSyncPreSales(listSaleHeaders, config));
                            } catch (Exception e) {
                                Log.e(TAG, "syncPreSalesOrPreLoans error " + e);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        List<Loan> listPreLoans = new Loan().getPreloansToSync();
                        if (listPreLoans.size() > 0) {
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("PreLoans", BuildObject.buildJsontoSyncPreLoans(listPreLoans, config));
                            } catch (Exception e) {
                                Log.e(TAG, "syncPreSalesOrPreLoans error " + e);
                                e.printStackTrace();
                            }
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_PRESALES, json);
                                Log.i(TAG, "syncPreSalesOrPreSale result " + result);
                                Log.e(TAG, "syncPreSalesOrPreSale result " + result);
                                processInfoWS.processSyncPreSalesInfo(result);
                            } else {
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_PRELOANS, json);
                                Log.i(TAG, "syncPreSalesOrPreLoans result " + result);
                                processInfoWS.processSyncPreLoansInfo(result);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "syncPreSalesOrPreLoans error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                            Log.i(TAG, "syncPreSalesOrPreLoans without internet");
                        } else {
                            // Unlike the non-reset version, images go up on every online call, not
                            // only when a movement screen is the caller.
                            syncImages(context);
                            downloadApprovedPreSalesOrPreLoansReset(context, lytProgressBar);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The same request and storage as downloadApprovedPreSalesOrPreLoans, with no screen refreshed
     * or closed. Only the progress view is hidden.
     */
    public void downloadApprovedPreSalesOrPreLoansReset(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("lsData", jsonObject);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_PRESALES, json);
                            Log.i(TAG, "getApprovedPreSalesOrPreLoans result " + result);
                            processInfoWS.validateApprovedPreSalesInfo(result);
                        } else {
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_PRELOANS, json);
                            Log.i(TAG, "getApprovedPreSalesOrPreLoans result " + result);
                            processInfoWS.validateApprovedPreLoansInfo(result);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getApprovedPreSalesOrPreLoans error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Log.i(TAG, "getApprovedPreSalesOrPreLoans without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads sales headers with pending returns under SaleHeaderDevolutions, whatever the route
     * type. The follow-up closes DevolutionActivity when it is the caller, online or not, and
     * always hides the progress view.
     */
    public void syncDevolutions(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    List<SaleHeader> listSaleHeaders = new SaleHeader().getSaleHeadersDevolutionsToSync();
                    if (listSaleHeaders.size() > 0) {
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("SaleHeaderDevolutions", BuildObject.buildJsontoSyncSalesDevolutions(listSaleHeaders));
                        } catch (Exception e) {
                            Log.e(TAG, "syncDevolutions error " + e);
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            // idCash is sent at the top level beside the unit info, not inside
                            // lsData. syncInsuranceRequest and syncCancelInsurance do the same.
                            json.put("idCash", config.idCash);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_DEVOLUTIONS, json);
                            Log.i(TAG, "syncDevolutions result " + result);
                            processInfoWS.processSyncDevolutionsInfo(result);
                        } catch (Exception e) {
                            Log.e(TAG, "syncDevolutions error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // The screen closes even offline. The returns stay stored locally until a
                        // later call finds them pending.
                        if (devolutionActivity != null) {
                            devolutionActivity.finish();
                        }
                        if (!internet) {
                            Log.i(TAG, "syncDevolutions without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending image records under Images and processes the reply. It takes no progress
     * view and starts no chain, and many follow-ups in this class call it. With an ImageActivity
     * caller and a connection, it then calls syncImagesAzure on that screen.
     */
    public void syncImages(Context context) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    // Only records the model reports as pending are sent. An empty result means no
                    // request at all.
                    List<Image> listImages = new Image().getImagesToSync();
                    if (listImages.size() > 0) {
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("Images", BuildObject.buildJsontoSyncImages(listImages));
                        } catch (Exception e) {
                            Log.e(TAG, "syncImages error " + e);
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_IMAGE_UPLOAD, json);
                            Log.i(TAG, "syncImages result " + result);
                            processInfoWS.processSyncImageInfo(result);
                        } catch (Exception e) {
                            Log.e(TAG, "syncImages error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncImages without internet");
                        } else {
                            // Runs only on an online call, after the reply has been processed on
                            // the worker.
                            if (imageActivity != null) {
                                imageActivity.syncImagesAzure();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending money transfers under Transfers. When online, it then downloads approved
     * transfers so the stored list reflects the server. Offline, it hides progress and, with a
     * TransfersActivity caller, rebuilds the transfer list and recomputes its totals from local
     * data.
     */
    public void syncTransfer(Context context, LinearLayout lytProgressBar) {
        Log.i(TAG, "TransferActivity");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    // The outer try also catches failures the inner blocks do not cover, such as
                    // an error while reading the pending transfers.
                    try {
                        JSONObject jsonObject = null;
                        List<Transfer> listTransfers = new Transfer().getTransfersToSync();
                        if (listTransfers.size() > 0) {
                            try {
                                JSONArray jsonArrayItems = new JSONArray();
                                for (Transfer transfer : listTransfers) {
                                    // Each Transfer is copied into a dtoTransfer with the listed
                                    // fields, and the DTO's serialized form is what goes into the
                                    // array.
                                    dtoTransfer transferItem = new dtoTransfer(transfer.idTransfer, transfer.valueTransfer, transfer.statusTransfer, transfer.dateTransfer, transfer.confirmTransfer, transfer.commentTransfer, transfer.idTypeMovement, transfer.UUID, transfer.idMovLog);
                                    String transferItemText = serializer.serialize(transferItem);
                                    JSONObject newItemObject = new JSONObject(transferItemText);
                                    Log.i(TAG, "buildJsontoSyncTransfer transferItemText " + transferItemText);
                                    jsonArrayItems.put(newItemObject);
                                }
                                jsonObject = new JSONObject();
                                jsonObject.put("Transfers", jsonArrayItems);
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransfer error " + e);
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                // Stored in the thread field so it is kept after this block,
                                // though the posted follow-up only looks at the connection flag.
                                result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SAVE_TRANSFER, json);
                                Log.i(TAG, "syncTransfer result " + result);
                                processInfoWS.processSyncTransfersInfo(result);
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransfer error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncTransfer without internet");
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                            if (transfersActivity != null) {
                                transfersActivity.buildTransfersAdapter();
                                transfersActivity.calculateValues();
                            }
                        } else {
                            // The download step hides the progress view and refreshes the screen,
                            // so this branch does neither itself.
                            downloadApprovedTransfers(context, lytProgressBar);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the approval status of one transfer, looked up by id, as a one-element
     * MoneyTransferStatus array holding mthid and mthApproved. If the lookup returns null,
     * jsonObject stays null and nothing is sent. The approved-transfers download still follows
     * when online.
     */
    public void syncApprovedOrCancelTransfer(Context context, int idMoneyTransfer, LinearLayout lytProgressBar) {
        Log.i(TAG, "TransferActivity");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        JSONObject jsonObject = null;
                        Transfer itemTransfer = new Transfer().getTransferById(idMoneyTransfer);
                        if (itemTransfer != null) {
                            try {
                                String itemJson = serializer.serialize(itemTransfer);
                                String itemJsonSend = "{\"mthId\":\"" + itemTransfer.idTransfer + "\",\"mthApproved\":\"" + itemTransfer.statusTransfer + "\"}";
                                JSONObject newItemObjectx = new JSONObject(itemJsonSend);
                                jsonObject = new JSONObject();
                                // Placeholder value under the key that is overwritten a few lines
                                // below.
                                jsonObject.put("MoneyTransferStatus", "MoneyTransferStatus");
                                JSONArray jsonArrayItems = new JSONArray();
                                JSONObject newItemObject = new JSONObject();
                                newItemObject.put("mthid", itemTransfer.idTransfer);
                                newItemObject.put("mthApproved", itemTransfer.statusTransfer);
                                jsonArrayItems.put(newItemObject);
                                // JSONObject.put replaces the string stored under this key
                                // earlier, so only the one-element array is sent.
                                jsonObject.put("MoneyTransferStatus", jsonArrayItems);
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransfer error " + e);
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_UPDATE_MONEY_TRASNFER_STATUS, json);
                                Log.i(TAG, "syncTransfer result " + result);
                                // The reply is handled by the cancel-transfer processor, whether
                                // the stored status means approved or cancelled.
                                processInfoWS.processSyncCancelTransfer(result);
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransfer error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncTransfer without internet");
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                            if (transfersActivity != null) {
                                transfersActivity.buildTransfersAdapter();
                                transfersActivity.calculateValues();
                            }
                        } else {
                            downloadApprovedTransfers(context, lytProgressBar);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches approved transfers and stores them. It then hides progress and, with a
     * TransfersActivity caller, rebuilds the transfer list and totals. When online, it also
     * uploads images for that screen. Both syncTransfer and syncApprovedOrCancelTransfer end here.
     */
    public void downloadApprovedTransfers(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("lsData", jsonObject);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_TRANSFERS, json);
                        Log.i(TAG, "downloadApprovedTransfers result " + result);
                        processInfoWS.validateApprovedTransfersInfo(result);
                    } catch (Exception e) {
                        Log.e(TAG, "downloadApprovedTransfers error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        // Runs online or offline, so the screen always reflects whatever is stored
                        // locally after this call.
                        if (transfersActivity != null) {
                            transfersActivity.buildTransfersAdapter();
                            transfersActivity.calculateValues();
                        }
                        if (!internet) {
                            Log.i(TAG, "downloadApprovedTransfers without internet");
                        } else {
                            if (configActivity != null) {
                            }
                            if (transfersActivity != null) {
                                syncImages(context);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending product transfers under CreateProductsTransfer, built with the config. When
     * online, it then downloads approved product transfers. Offline, it hides progress and
     * rebuilds the TransferProductActivity list from local data.
     */
    public void syncTransferProduct(Context context, LinearLayout lytProgressBar) {
        Log.i(TAG, "TransferProductActivity");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        JSONObject jsonObject = null;
                        List<TransferProduct> listTransferProducts = new TransferProduct().getTransferProductsToSync();
                        if (listTransferProducts.size() > 0) {
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("CreateProductsTransfer", BuildObject.buildJsontoSyncTransferProduct(listTransferProducts, config));
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransferProduct error " + e);
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SAVE_TRANSFER_PRODUCTS, json);
                                Log.i(TAG, "syncTransfer result " + result);
                                processInfoWS.processSyncTransferProductInfo(result);
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransfer error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncTransfer without internet");
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                            if (transferProductActivity != null) {
                                transferProductActivity.buildTransferProductAdapter();
                            }
                        } else {
                            // The download step handles hiding progress and refreshing the screen,
                            // just as in syncTransfer.
                            downloadApprovedProductTransfer(context, lytProgressBar);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches product transfers from the same route that downloadRouteInfo uses for its sales
     * branch, but stores them with the approved-transfer validator. Afterwards it rebuilds the
     * product-transfer list and reloads the product and warehouse lists for that screen.
     */
    public void downloadApprovedProductTransfer(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("lsData", jsonObject);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_PRODUCT_TRANSFER, json);
                        Log.i(TAG, "downloadApprovedTransfers result " + result);
                        processInfoWS.validateApprovedTransferProductInfo(result);
                    } catch (Exception e) {
                        Log.e(TAG, "downloadApprovedTransfers error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (transferProductActivity != null) {
                            transferProductActivity.buildTransferProductAdapter();
                            // Reloaded after the download, so choices on the screen come from the
                            // data just stored.
                            transferProductActivity.getProductAndWarehouseList();
                        }
                        if (!internet) {
                            Log.i(TAG, "downloadApprovedTransfers without internet");
                        } else {
                            if (configActivity != null) {
                            }
                            if (transferProductActivity != null) {
                                syncImages(context);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Posts pending transfers to the save-transfer route and follows the same UI path as
     * syncTransfer. Instead of copying each item into a dtoTransfer, it serializes the Transfer
     * models directly.
     */
    public void syncLogEvents(final Context context, final LinearLayout lytProgressBar) {
        Log.i(TAG, "TransferActivity");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        JSONObject jsonObject = null;
                        List<Transfer> listTransfers = new Transfer().getTransfersToSync();
                        if (listTransfers.size() > 0) {
                            try {
                                String jsonTextItem = serializer.serialize(listTransfers);
                                // The flexjson text for the whole list is parsed straight into a
                                // JSONArray, so every field that the serializer emits for a
                                // Transfer is sent.
                                JSONArray jsonArrayItems = new JSONArray("" + jsonTextItem + "");
                                jsonObject = new JSONObject();
                                jsonObject.put("Transfers", jsonArrayItems);
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransfer error " + e);
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SAVE_TRANSFER, json);
                                Log.i(TAG, "syncTransfer result " + result);
                                processInfoWS.processSyncTransfersInfo(result);
                            } catch (Exception e) {
                                Log.e(TAG, "syncTransfer error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncTransfer without internet");
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                            if (transfersActivity != null) {
                                transfersActivity.buildTransfersAdapter();
                                transfersActivity.calculateValues();
                            }
                        } else {
                            // Ends in the same approved-transfer download as syncTransfer, so a
                            // TransfersActivity caller is refreshed there.
                            downloadApprovedTransfers(context, lytProgressBar);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Requests new authorization keys with an empty lsData object, then stores them through
     * validateNewsAuthKeysInfo, which receives the context. The progress view is hidden whether or
     * not a connection was available.
     */
    public void downloadNewKeys(final Context context, final LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("lsData", jsonObject);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_NEW_KEYS, json);
                        Log.i(TAG, "downloadNewKeys result " + result);
                        processInfoWS.validateNewsAuthKeysInfo(result, context);
                    } catch (Exception e) {
                        Log.e(TAG, "downloadNewKeys error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Log.i(TAG, "downloadNewKeys without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads pending customer references under PersonalReferences and processes the reply. There
     * is no screen to refresh, and when offline the posted block only logs.
     */
    public void syncReferences(Context context) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    List<CustomerReference> listReferences = new CustomerReference().getReferencesToSync();
                    if (listReferences.size() > 0) {
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("PersonalReferences", BuildObject.buildJsontoSyncReferences(listReferences));
                        } catch (Exception e) {
                            Log.e(TAG, "syncReferences error " + e);
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_REFERENCES, json);
                            Log.i(TAG, "syncReferences result " + result);
                            processInfoWS.processSyncReferenceInfo(result);
                        } catch (Exception e) {
                            Log.e(TAG, "syncReferences error " + e);
                            e.printStackTrace();
                        }
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncReferences without internet");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches the customer's loan or sales history, passing idCustomer at the top level beside the
     * unit info. On the Handler thread, it hides both progress views and either shows a
     * no-connection toast or hands the reply to the history processor with both possible screens.
     */
    public void getHistorySales(Context context, ProgressBar progressBar, LinearLayout lytProgressText, int idCustomer) {
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("idCustomer", idCustomer);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        // Only the loans route type uses the loan history route. Every other value
                        // falls to the sales history route.
                        if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                            result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_HISTORY_LOANS, json);
                        } else {
                            result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_HISTORY_SALES, json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (lytProgressText != null) {
                            lytProgressText.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Toast.makeText(context, context.getString(R.string.not_internet), Toast.LENGTH_LONG).show();
                        } else {
                            if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                                // Both activity fields are passed as they are. Whichever
                                // constructor built this instance leaves the other one null.
                                processInfoWS.processInfoHistoryLoans(result, historySalesActivity, customerInfoActivity, context);
                            } else {
                                processInfoWS.processInfoHistorySales(result, historySalesActivity, customerInfoActivity, context);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches a customer's references by idCustomer and passes the reply, with
     * CustomerInfoActivity, to the reference processor. Offline, it shows a toast instead, and the
     * progress bar is hidden either way.
     */
    public void getReferencesCustomer(Context context, ProgressBar progressBar, int idCustomer) {
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("idCustomer", idCustomer);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_REFERENCES, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Toast.makeText(context, context.getString(R.string.not_internet), Toast.LENGTH_LONG).show();
                        } else {
                            processInfoWS.processInfoReferenceCustomer(result, customerInfoActivity, context);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches payment history for one loan or sale. The id is sent as idLoan on a loans route or
     * as shId otherwise, each to its own route, and the reply is passed to the processor for that
     * route type along with both possible screens.
     */
    public void getHistoryPayments(Context context, ProgressBar progressBar, LinearLayout lytProgressText, int idSale) {
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                            // The key name differs by route type, so the same idSale value is read
                            // by the server under a different field.
                            json.put("idLoan", idSale);
                            result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_HISTORY_PAYMENTS, json);
                        } else {
                            json.put("shId", idSale);
                            result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_GET_HISTORY_PAYMENTS_SALES, json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (lytProgressText != null) {
                            lytProgressText.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Toast.makeText(context, context.getString(R.string.not_internet), Toast.LENGTH_LONG).show();
                        } else {
                            if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                                processInfoWS.processInfoHistoryPayments(result, historyPaymentsActivity, detailsActivity);
                            } else {
                                processInfoWS.processInfoHistoryPaymentsSales(result, historyPaymentsActivity, detailsActivity);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Asks the server to delete a sale or loan. The id is sent under idLoan to the delete-loan
     * route for both cases. With a NewSaleActivity caller and a connection, the reply and id go
     * back to that screen; offline, a toast is shown.
     */
    public void deleteLoanOrSale(Context context, LinearLayout lytProgressText, int idSaleOrLoan) {
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("idLoan", idSaleOrLoan);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_DELETE_LOAN, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressText != null) {
                            lytProgressText.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Toast.makeText(context, context.getString(R.string.not_internet), Toast.LENGTH_LONG).show();
                        } else {
                            if (newSaleActivity != null) {
                                // The screen receives the raw reply, which is left empty if the
                                // post threw, together with the id it asked about.
                                newSaleActivity.processDeleteSaleOrLoan(result, idSaleOrLoan);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Uploads customers marked as updated under LstCustomerUpdate and processes the reply on the
     * worker. Nothing is posted to the Handler, so there is no UI follow-up, even offline.
     */
    public void syncCustomerUpdated(Context context) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = null;
                    List<Customer> listCustomerUpdated = new Customer().getCustomersToUpdate();
                    if (listCustomerUpdated.size() > 0) {
                        try {
                            String jsonTextItem = serializer.serialize(listCustomerUpdated);
                            // The whole Customer list is serialized by flexjson and parsed as is,
                            // so every field the serializer emits is sent.
                            JSONArray jsonArrayItems = new JSONArray(jsonTextItem);
                            jsonObject = new JSONObject();
                            jsonObject.put("LstCustomerUpdate", jsonArrayItems);
                        } catch (Exception e) {
                            Log.e(TAG, "syncCustomerUpdated error " + e);
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null) {
                        try {
                            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                            JSONObject json = new JSONObject(jsonText);
                            json.put("lsData", jsonObject);
                            WebserviceClient webserviceClient = new WebserviceClient(context);
                            String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_CUSTOMER_UPDATE, json);
                            Log.i(TAG, "syncCustomerUpdated result " + result);
                            processInfoWS.processSyncCustomerUpdated(result);
                        } catch (Exception e) {
                            Log.e(TAG, "syncCustomerUpdated error " + e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Sends the current worker's data as an insurance request under InsCustomer, with idCash at
     * the top level. When online, it then downloads approved insurance requests. If no worker is
     * found, jsonObject stays null and nothing is sent, but the download still follows.
     */
    public void syncInsuranceRequest(Context context, LinearLayout lytProgressBar) {
        Log.i(TAG, "InsuranceFormActivity");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        JSONObject jsonObject = null;
                        Worker workerCheck = new Worker().getWorkerById();
                        List<Insurance> listInsurances = new Insurance().getInsurancesToSync();
                        if (workerCheck != null) {
                            try {
                                jsonObject = new JSONObject();
                                // The payload is built only from the worker record, not from the
                                // insurance list read just above.
                                jsonObject.put("InsCustomer", BuildObject.buildJsontoSyncWorkerInsuraceRequest(workerCheck));
                            } catch (Exception e) {
                                Log.e(TAG, "syncWorkerInsuranceRequest error " + e);
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("idCash", config.idCash);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_INSURANCE_REQUEST, json);
                                Log.i(TAG, "syncDevolutions result " + result);
                                processInfoWS.processSyncInsuranceRequestInfo(result);
                            } catch (Exception e) {
                                Log.e(TAG, "syncInsuranceRequest error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncTransfer without internet");
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            // The download step hides the progress view, so this branch does not.
                            downloadApprovedInsuranceRequest(context, lytProgressBar);
                        }
                    }
                });
            }
        }.start();
    }

    public void downloadApprovedInsuranceRequest(Context context, LinearLayout lytProgressBar) {
        new Thread() {
            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                        JSONObject json = new JSONObject(jsonText);
                        json.put("lsData", jsonObject);
                        WebserviceClient webserviceClient = new WebserviceClient(context);
                        String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_UPDATE_INSURANCE_REQUEST, json);
                        Log.i(TAG, "downloadApprovedInsuranceRequest result " + result);
                        processInfoWS.validateApprovedInsuranceRequestInfo(result);
                    } catch (Exception e) {
                        Log.e(TAG, "downloadApprovedInsurance error " + e);
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                        if (!internet) {
                            Log.i(TAG, "downloadApprovedInsurance without internet");
                        } else {
                            if (configActivity != null) {
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sends a cancel request for one insurance, found by its request id, under itemupdatePackWork,
     * with idCash at the top level. It then downloads approved insurance requests when online.
     * There is no pending-list check, so every online call posts a request.
     */
    public void syncCancelInsurance(Context context, LinearLayout lytProgressBar, int idInsuranceToCancel) {
        Log.i(TAG, "InsuranceFormActivity");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        JSONObject jsonObject = null;
                        Insurance insuranceToCancel = new Insurance().getInsuranceByIdInsuranceRequest(idInsuranceToCancel);
                        try {
                            // The object is created before the put. If building the cancel item
                            // throws, for example for a record that was not found, an empty
                            // payload is still posted.
                            jsonObject = new JSONObject();
                            jsonObject.put("itemupdatePackWork", BuildObject.buildInsuranceJsonToCancel(insuranceToCancel));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("idCash", config.idCash);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                String result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_INSURANCE_CANCEL, json);
                                processInfoWS.processUpdateInsuranceRequestInfo(result);
                                Log.e(TAG, "syncInsuranceRequest  " + result);
                            } catch (Exception e) {
                                Log.e(TAG, "syncInsuranceRequest error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncTransfer without internet");
                            if (lytProgressBar != null) {
                                lytProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            downloadApprovedInsuranceRequest(context, lytProgressBar);
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * Sends the given mobile logs under LogMovil, built with the config. The same list is then
     * passed to processSyncLog with the reply. There is no emptiness check, so an empty list still
     * leads to a request. Progress is hidden afterwards, online or not.
     */
    public void syncPendingLog(Context context, LinearLayout lytProgressBar, List<MobileLogs> listMobileLogs) {
        Log.i(TAG, "PendingLog");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("LogMovil", BuildObject.buildJsonToSyncLog(listMobileLogs, config));
                        } catch (Exception e) {
                            Log.e(TAG, "syncTransferProduct error " + e);
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_SEND_LOG, json);
                                Log.i(TAG, "syncLog result " + result);
                                processInfoWS.processSyncLog(result, listMobileLogs);
                            } catch (Exception e) {
                                Log.e(TAG, "syncLog error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncLog without internet");
                        }
                        if (lytProgressBar != null) {
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Entry point of the login download chain. It builds the client and the unit-info body once,
     * and every later step reuses both. The customers message is passed as the label to report if
     * the first step fails.
     */
    public void downloadRouteInfoLogin(LoginActivity loginActivity, String route, LinearLayout lytProgressBar) {
        WebserviceClient webserviceClient = new WebserviceClient(loginActivity);
        String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
        // The message for the step being started. If that step's reply fails validation, it is
        // passed to notifyDownloadError.
        String currentRouteM = loginActivity.getString(R.string.downloading_customer);
        downloadRouteInfoCustomers(loginActivity, route, lytProgressBar, webserviceClient, jsonText, currentRouteM);
    }

    /**
     * Each login step posts the shared body to its route on a worker thread and checks the reply
     * on the Handler thread with a validator that returns true or false. On success it reports
     * progress and starts the next step; on failure it calls notifyDownloadError with
     * currentRouteM and a short code for this step, and the chain stops there.
     */
    public void downloadRouteInfoCustomers(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    // Re-parsed for each step from the shared text, so a step can change its own
                    // JSONObject without affecting the others.
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateCustomersInfoLogin(result);
                    String nextRouteM = loginActivity.getString(R.string.downloading_black_list_customers);
                    if (returnInfo) {
                        // The bar value reported after a step names the step that starts next.
                        // Here 6 is shown with the blacklisted-customers message.
                        loginActivity.updateProgressBar(6, loginActivity.getString(R.string.downloading_black_list_customers));
                        downloadRouteInfoCustomerBlackListed(loginActivity, Constants.ROUTE_WEBSERVICE_CUSTOMERS_BLACKLISTED, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        // No retry is made. The chain stops, and LoginActivity receives the
                        // message of the step that failed.
                        loginActivity.notifyDownloadError(currentRouteM, "IC");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoCustomerBlackListed(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateCustomersBlackListedLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_workers);
                        // The values grow by six per step, 6, 12, 18, and so on up to 72 after
                        // movements, and then by smaller amounts near the end.
                        loginActivity.updateProgressBar(12, loginActivity.getString(R.string.downloading_workers));
                        downloadRouteInfoWorkers(loginActivity, Constants.ROUTE_WEBSERVICE_GET_WORKERS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "BL");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoWorkers(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateWorkersInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_cities);
                        loginActivity.updateProgressBar(18, nextRouteM);
                        // The cities route is the same literal that downloadRouteInfo uses.
                        downloadRouteInfoCities(loginActivity, "Generals/GetCitiesByRoute", lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "IW");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoCities(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateCityInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_config);
                        loginActivity.updateProgressBar(24, nextRouteM);
                        downloadRouteInfoConfig(loginActivity, Constants.ROUTE_WEBSERVICE_CONFIG_ROUTE, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "CI");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoConfig(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    // validateConfigRouteInfoLogin receives the login screen twice, once for each
                    // of its two parameters after the reply.
                    boolean returnInfo = processInfoWS.validateConfigRouteInfoLogin(result, loginActivity, loginActivity);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_economic_activities);
                        loginActivity.updateProgressBar(30, nextRouteM);
                        downloadRouteInfoEconomicActivities(loginActivity, Constants.ROUTE_WEBSERVICE_ECONOMIC_ACTIVITIES, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "CG");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoEconomicActivities(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateEconomicActivitiesInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_document_types);
                        loginActivity.updateProgressBar(36, nextRouteM);
                        downloadRouteInfoDocumentTypes(loginActivity, Constants.ROUTE_WEBSERVICE_DOCUMENT_TYPES, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "EA");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoDocumentTypes(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateDocumentTypesInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_insurance_packages);
                        loginActivity.updateProgressBar(42, nextRouteM);
                        // Insurance packages are downloaded with the login screen passed to their
                        // validator, matching the context passed in downloadRouteInfo.
                        downloadRouteInfoInsurancePackages(loginActivity, Constants.ROUTE_WEBSERVICE_GET_INSURANCE_PACKAGES, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "DT");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoInsurancePackages(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateInsurancePackagesInfoLogin(result, loginActivity);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_insurance_request);
                        loginActivity.updateProgressBar(48, nextRouteM);
                        downloadRouteInfoInsuranceRequest(loginActivity, Constants.ROUTE_WEBSERVICE_UPDATE_INSURANCE_REQUEST, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "IP");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoInsuranceRequest(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateApprovedInsuranceRequestInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_charges);
                        loginActivity.updateProgressBar(54, loginActivity.getString(R.string.downloading_charges));
                        // Charges come after insurance requests, the same order downloadRouteInfo
                        // uses.
                        downloadRouteInfoCharges(loginActivity, Constants.ROUTE_WEBSERVICE_CHARGES, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "IR");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoCharges(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateChargesInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_type_movements);
                        loginActivity.updateProgressBar(60, loginActivity.getString(R.string.downloading_type_movements));
                        downloadRouteInfoMovementType(loginActivity, Constants.ROUTE_WEBSERVICE_TYPE_MOVEMENTS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "CH");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoMovementType(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateTypeMovementsInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_movements);
                        loginActivity.updateProgressBar(66, loginActivity.getString(R.string.downloading_movements));
                        // Movement types are stored before movements, as in the non-login chain.
                        downloadRouteInfoGetMovements(loginActivity, Constants.ROUTE_WEBSERVICE_GET_MOVEMENTS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "MT");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoGetMovements(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateMovementsInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_transfer);
                        loginActivity.updateProgressBar(72, loginActivity.getString(R.string.downloading_transfer));
                        // Unlike downloadRouteInfo, the login chain moves from movements to the
                        // transfers route before loans or the sales branch.
                        downloadRouteInfoTransfer(loginActivity, Constants.ROUTE_WEBSERVICE_GET_TRANSFERS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "RI");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoTransfer(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateTransferInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_sales);
                        loginActivity.updateProgressBar(74, loginActivity.getString(R.string.downloading_sales));
                        // Loan routes go on with the login chain; sales routes (routeType 2)
                        // take downloadRouteInfo's keys and inventory branch, which opens the
                        // main screen when it ends.
                        if (config.routeType == Constants.ROUTE_TYPE_SALES)
                            downloadRouteInfo(loginActivity, Constants.ROUTE_WEBSERVICE_AUTH_KEYS, lytProgressBar);
                        else
                            downloadRouteInfoGetLoans(loginActivity, Constants.ROUTE_WEBSERVICE_GET_LOANS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        // A failed transfers reply stops the chain before the route-type branch is
                        // reached.
                        loginActivity.notifyDownloadError(currentRouteM, "TR");
                    }
                });
            }
        }.start();
    }

    /**
     * Loans step, reached only for non-sales routes. It stores collection data at 78 and then
     * moves on to new loans.
     */
    public void downloadRouteInfoGetLoans(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateLoansCollectInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_new_sales);
                        loginActivity.updateProgressBar(78, loginActivity.getString(R.string.downloading_new_sales));
                        downloadRouteInfoGetNewLoans(loginActivity, Constants.ROUTE_WEBSERVICE_GET_LOANS_NEW, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "LO");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoGetNewLoans(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateLoansNewInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_presales);
                        loginActivity.updateProgressBar(84, loginActivity.getString(R.string.downloading_presales));
                        // New loans lead to pre-loans at 84, then payments at 90.
                        downloadRouteInfoPreLoans(loginActivity, Constants.ROUTE_WEBSERVICE_GET_PRELOANS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "NL");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoPreLoans(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateApprovedPreLoansInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_payments);
                        loginActivity.updateProgressBar(90, loginActivity.getString(R.string.downloading_payments));
                        // The payments step uses the loan-payments route, because only loan routes
                        // reach it through this chain.
                        downloadRouteInfoPayments(loginActivity, Constants.ROUTE_WEBSERVICE_GET_PAYMENTS_LOANS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "PL");
                    }
                });
            }
        }.start();
    }

    public void downloadRouteInfoPayments(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateLoansPaymentsInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_keys);
                        loginActivity.updateProgressBar(95, loginActivity.getString(R.string.downloading_keys));
                        // Keys come after payments here, whereas downloadRouteInfo fetches them
                        // before the loans branch.
                        downloadRouteInfoKeys(loginActivity, Constants.ROUTE_WEBSERVICE_AUTH_KEYS, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "PY");
                    }
                });
            }
        }.start();
    }

    /**
     * Auth-keys step at 95. On success it reports 99 and starts the quantity download, the last
     * step of the login chain.
     */
    public void downloadRouteInfoKeys(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateAuthKeysInfoLogin(result);
                    if (returnInfo) {
                        String nextRouteM = loginActivity.getString(R.string.downloading_quantity);
                        loginActivity.updateProgressBar(99, loginActivity.getString(R.string.downloading_quantity));
                        downloadRouteInfoQuantity(loginActivity, Constants.ROUTE_WEBSERVICE_QUANTITY, lytProgressBar, webserviceClient, jsonText, nextRouteM);
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "KE");
                    }
                });
            }
        }.start();
    }

    /**
     * Final login step. On a valid reply it copies the current cash id into idCashBefore, saves
     * the config and reports 100 with the completed message.
     */
    public void downloadRouteInfoQuantity(LoginActivity loginActivity, String route, LinearLayout lytProgressBar, WebserviceClient webserviceClient, String jsonText, String currentRouteM) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    boolean returnInfo = processInfoWS.validateQuantityInfoLogin(result);
                    if (returnInfo) {
                        config.idCashBefore = config.idCash;
                        // Saved before the final progress update, so whatever LoginActivity does
                        // on reaching 100 sees the stored cash id.
                        config.save();
                        // The chain itself starts no activity; it ends with this progress update.
                        loginActivity.updateProgressBar(100, loginActivity.getString(R.string.downloading_completed));
                    } else {
                        loginActivity.notifyDownloadError(currentRouteM, "QA");
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the login request on a worker thread. The body holds the worker pin from the config
     * passed in, the given password, a fixed app-version string and a device code from
     * CheckDeviceInfo. The config argument shadows the field, so the pin comes from the caller's
     * object.
     */
    public void downloadQueryInitialService(LoginActivity loginActivity, String pwdWorker, Config config) {
        Log.i(TAG, "queryInitialService");
        new Thread() {
            String result = "";
            WebserviceClient webserviceClient = new WebserviceClient(loginActivity);

            public void run() {
                // Offline, nothing is sent and result stays empty, but the posted block below
                // still runs.
                boolean internet = Tools.IFInternetConnection(loginActivity);
                if (internet) {
                    try {
                        dtoDeviceInfo deviceInfo = CheckDeviceInfo.getDeviceInfo(loginActivity);
                        JSONObject json = new JSONObject();
                        json.put("pinWorker", config.pinWorker);
                        json.put("pwdWorker", pwdWorker);
                        json.put("versionApp", "2.0.0.9");
                        json.put("tryControllerCode", deviceInfo.getTryControllerCode());
                        WebserviceClient webserviceClient = new WebserviceClient(loginActivity);
                        result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_LOGIN, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when offline or after a failed post. The empty reply goes to
                // validateRouteInfo before getUnitConfig is called on the login screen.
                handler.post(() -> {
                    processInfoWS.validateRouteInfo(result);
                    loginActivity.getUnitConfig();
                });
            }
        }.start();
    }

    /**
     * Posts the unit info to the given route and turns the integer returned by
     * validateOpenCashInfo into a login-screen action. A value of 1 shows the open-cash message;
     * any other value shows the error. No connectivity check is made.
     */
    public void downloadOpenCashInfo(LoginActivity loginActivity, String route, LinearLayout lytProgressBar) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            WebserviceClient webserviceClient = new WebserviceClient(loginActivity);
            // Initializers of the anonymous thread run when the thread object is created, so this
            // body is built on the calling thread before start.
            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(() -> {
                    int validate = processInfoWS.validateOpenCashInfo(result);
                    if (validate == 1) {
                        loginActivity.showOpenCashMessage(1);
                    } else {
                        loginActivity.showError();
                    }
                });
            }
        }.start();
    }

    /**
     * Registers a notification token by posting a body built from the given config and token with
     * postNotificationMethod, then passes the reply to processTokenInfo on the Handler thread. The
     * reply is processed even if the post threw and left it empty.
     */
    public void sendToken(Context context, String route, LinearLayout lytProgressBar, String token, Config config) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            WebserviceClient webserviceClient = new WebserviceClient(context);
            // Built from the config parameter, not the field, so the caller decides which config
            // the token is sent with.
            String jsonText = serializer.serialize(BuildObject.buildObjectUnitToken(config, token));
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postNotificationMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    processInfoWS.processTokenInfo(result);
                });
            }
        }.start();
    }

    /**
     * Checks the device's state for login by posting the unit info to the given route. If the
     * validator accepts the reply, progress jumps straight to 100; if not, the error is reported
     * with the route string itself in place of a step message.
     */
    public void downloadLoginCheckStateDevice(LoginActivity loginActivity, String route, LinearLayout lytProgressBar) {
        Log.i(TAG, "downloadRouteInfo " + route);
        new Thread() {
            WebserviceClient webserviceClient = new WebserviceClient(loginActivity);
            String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
            String result = "";

            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonText);
                    result = webserviceClient.postMethod(route, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(() -> {
                    // The validator receives the login screen and may act on it before returning
                    // its result.
                    boolean returnInfo = processInfoWS.validateCheckStateDeviceLogin(result, loginActivity);
                    if (returnInfo) {
                        loginActivity.updateProgressBar(100, loginActivity.getString(R.string.downloading_completed));
                    } else {
                        loginActivity.notifyDownloadError(route, "SD");
                    }
                });
            }
        }.start();
    }

    /**
     * Sends one app rating under AppRating with the usual unit-info envelope. The reply is only
     * logged and never passed to ProcessInfoWS. Offline, the posted block only writes a log line.
     */
    public void InsertAppRating(Context context, RankingStart rankingStart) {
        Log.i(TAG, "InsertAppRating");
        new Thread() {
            String result = "";

            public void run() {
                boolean internet = Tools.IFInternetConnection(context);
                if (internet) {
                    try {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            // As in the other uploads, a failing builder leaves an empty object
                            // that is still posted, because it was created before the put.
                            jsonObject.put("AppRating", BuildObject.buildRankingStart(rankingStart));
                        } catch (Exception e) {
                            Log.e(TAG, "syncTransferProduct error " + e);
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            try {
                                String jsonText = serializer.serialize(BuildObject.buildObjectInfoUnit(config));
                                JSONObject json = new JSONObject(jsonText);
                                json.put("lsData", jsonObject);
                                WebserviceClient webserviceClient = new WebserviceClient(context);
                                result = webserviceClient.postMethod(Constants.ROUTE_WEBSERVICE_INSERT_APP_RATING, json);
                                Log.i(TAG, "syncLog result " + result);
                            } catch (Exception e) {
                                Log.e(TAG, "syncLog error " + e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!internet) {
                            Log.i(TAG, "syncLog without internet");
                        }
                    }
                });
            }
        }.start();
    }

}
