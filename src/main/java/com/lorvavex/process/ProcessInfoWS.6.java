package com.lorvavex.process;

import android.content.Context;
import com.lorvavex.Application;
import com.lorvavex.persistence.models.Charge;
import com.lorvavex.persistence.models.City;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Frecuency;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.ReasonNoPayment;
import com.lorvavex.persistence.models.WorkDay;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.persistence.models.ZzAllowCashCn;
import com.lorvavex.startActivities.LoginActivity;
import com.lorvavex.util.Log;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessInfoWS {

    public boolean validateCustomersInfoLogin(String json) {
        Log.i("ProcessInfoWS", "validateCustomersInfo " + json);
        String uuidCustomer;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                // Only the first element of lsData is read; any further elements are ignored. An
                // empty lsData or a missing lstCustomersMovil throws and ends in the catch below,
                // which returns false.
                JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONArray("lstCustomersMovil");

                // Each customer is saved as soon as it is parsed. If a later item fails, the
                // earlier rows stay stored and the method still returns false, so a false result
                // does not mean nothing was written.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemCustomer = jsonArray.getJSONObject(i);

                    Log.i("ProcessInfoWS", "validateCustomersInfo jsonlstCustomersMovil " + jsonItemCustomer);

                    // Every field read with a plain get up to isBlackListed is required. A missing
                    // key or a value of the wrong type throws JSONException, which aborts the
                    // whole batch.
                    int idCustomerServer = jsonItemCustomer.getInt("idCustomerServer");
                    String name1 = jsonItemCustomer.getString("name1");
                    String name2 = jsonItemCustomer.getString("name2");
                    String nickName = jsonItemCustomer.getString("nickName");
                    String lastName1 = jsonItemCustomer.getString("lastName1");
                    String lastName2 = jsonItemCustomer.getString("lastName2");
                    String email = jsonItemCustomer.getString("email");
                    String cellPhone = jsonItemCustomer.getString("cellPhone");
                    String address = jsonItemCustomer.getString("address");
                    String document1 = jsonItemCustomer.getString("document1");
                    String document2 = jsonItemCustomer.getString("document2");
                    int dtId = jsonItemCustomer.getInt("idDtServer");
                    String doctDescription = jsonItemCustomer.getString("description");
                    int quantitySales = jsonItemCustomer.getInt("quantitySalesHeader");
                    int quantityLoans = jsonItemCustomer.getInt("quantityLoans");
                    int pcId = jsonItemCustomer.getInt("ecId");
                    // With org.json a missing "uuid" key throws rather than returning null, so a
                    // customer without a uuid stops the loop here instead of being stored as "0".
                    uuidCustomer = jsonItemCustomer.getString("uuid") == null ? "0"
                            : jsonItemCustomer.getString("uuid");
                    int isBlackListed = jsonItemCustomer.getInt("isBlackListed");
                    // These three fields are optional. Their defaults of 0 and "" are what gets
                    // saved when the server omits them or sends a type that cannot be read.
                    int idCity = 0;
                    String zipCode = "";
                    String neighborhood = "";

                    try {
                        idCity = jsonItemCustomer.getInt("idCity");
                    } catch (Exception ex) {
                    }

                    try {
                        zipCode = jsonItemCustomer.getString("zipCode");
                    } catch (Exception ex) {
                    }

                    try {
                        neighborhood = jsonItemCustomer.getString("neighborhood");
                    } catch (Exception ex) {
                    }

                    Customer customer = new Customer();
                    // The literal arguments ("", 0, 1 and 0) are fixed for every customer stored
                    // from the login payload. Their order must match the saveCustomers parameter
                    // list exactly, since most neighbours share the same type and a swap would
                    // still compile.
                    customer.saveCustomers(idCustomerServer, name1, name2, lastName1, lastName2, nickName, email,
                            cellPhone, "", dtId, 0, document1, document2, address, doctDescription,
                            1, quantitySales, quantityLoans, pcId, isBlackListed, 0, uuidCustomer, idCity, zipCode, neighborhood);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateCustomersInfo error " + e);
            return false;
        }
    }

    public boolean validateCustomersBlackListedLogin(String json) {
        Log.i("ProcessInfoWS", "validateCustomersInfo " + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                // This reads a different array than the customer login (lstCustomersOffices), and
                // the key names differ too: idCustomer, custDocument_id and dtId.
                JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONArray("lstCustomersOffices");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemCustomer = jsonArray.getJSONObject(i);

                    Log.i("ProcessInfoWS", "validateCustomersBlackListed jsonlstCustomersMovil " + jsonItemCustomer);

                    int idCustomerServer = jsonItemCustomer.getInt("idCustomer");
                    String documentNumber = jsonItemCustomer.getString("custDocument_id");
                    // The server sends booleans here, while the store expects 1 or 0, so each flag
                    // is mapped true to 1 and false to 0.
                    int isBlackListed = jsonItemCustomer.getBoolean("isBlackList") ? 1 : 0;
                    int hasActiveTransaction = jsonItemCustomer.getBoolean("hasActiveTransaction") ? 1 : 0;
                    // dtId from the server is passed as the office id. It sits second in the save
                    // call, ahead of the document number.
                    int idOfficeServer = jsonItemCustomer.getInt("dtId");

                    Customer customer = new Customer();
                    customer.saveCustomersBlackListed(idCustomerServer, idOfficeServer, documentNumber, isBlackListed, hasActiveTransaction);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateCustomersInfo error " + e);
            return false;
        }
    }

    public boolean validateWorkersInfoLogin(String json) {
        Log.i("ProcessInfoWS", "validateWorkersInfo " + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0)
                        .getJSONArray("workeAndAgentsResponse");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemWorker = jsonArray.getJSONObject(i);

                    Log.i("ProcessInfoWS", "validateWorkersInfo jsonlstCustomersMovil " + jsonItemWorker);

                    int wId = jsonItemWorker.getInt("wId");
                    int dtId = jsonItemWorker.getInt("dtId");
                    String wDocument = jsonItemWorker.getString("wDocument");
                    String wName1 = jsonItemWorker.getString("wName1");
                    String wName2 = jsonItemWorker.getString("wName2");
                    String wLastName1 = jsonItemWorker.getString("wLastName1");
                    String wLastName2 = jsonItemWorker.getString("wLastName2");
                    String wNickName = jsonItemWorker.getString("wNickName");
                    String wPrincipalMail = jsonItemWorker.getString("wPrincipalMail");
                    String wPrincipalCellPhone = jsonItemWorker.getString("wPrincipalCellPhone");
                    int twId = jsonItemWorker.getInt("twId");
                    int idRoute = jsonItemWorker.getInt("idRoute");
                    int wState = jsonItemWorker.getInt("wState");
                    String wPin = jsonItemWorker.getString("wPin");
                    // The server key is "isAgent", but it is stored as the worker's user-route
                    // flag.
                    int isUserRoute = jsonItemWorker.getInt("isAgent");
                    int lstWorkeAndAgents = 0;
                    int hasNativeCity;

                    // lstWorkeAndAgents is optional and falls back to 0. hasNativeCity below is
                    // required, and a missing value aborts the batch.
                    try {
                        lstWorkeAndAgents = jsonItemWorker.getInt("lstWorkeAndAgents");
                    } catch (Exception ex) {
                    }

                    hasNativeCity = jsonItemWorker.getInt("hasNativeCity");

                    // Workers arriving from the server are always stored with a sync flag of 0.
                    int wSync = 0;

                    Worker worker = new Worker();
                    worker.saveWorker(wId, dtId, wDocument, wName1, wName2, wLastName1, wLastName2, wNickName,
                            wPrincipalMail, wPrincipalCellPhone, twId, idRoute, wState, wPin,
                            isUserRoute, lstWorkeAndAgents, wSync, hasNativeCity);

                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateCustomersInfo error " + e);
            return false;
        }
    }

    public boolean validateCityInfoLogin(String json) {
        Log.i("ProcessInfoWS", "validateCityInfo " + json);

        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONArray("lstCities");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemCity = jsonArray.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateWarehouseInfo jsonlstWareHouses " + jsonItemCity);
                    int idCity = jsonItemCity.getInt("idCity");
                    String description = jsonItemCity.getString("cityName");
                    // Each city is saved immediately. A failure part-way through keeps the cities
                    // already written and returns false.
                    int dd = jsonItemCity.getInt("dd");
                    City city = new City();
                    city.saveCity(idCity, description, dd);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateWarehouseInfo error " + e);
            return false;
        }

    }

    public boolean validateConfigRouteInfoLogin(String json, Context context, LoginActivity loginactivity) {

        Log.i("ProcessInfoWS", "validateConfigRouteInfo " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONObject jsonLimitsRoutes = jsonLsData.getJSONObject("itemLimitsRoutes");

                Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonLimitsRoutes " + jsonLimitsRoutes);

                Config config = new Config();
                // The locally stored config must already exist here. Its routeType decides which
                // server limit is kept and its idRoute keys the saved limits, so the route info
                // has to be stored before this runs.
                Config configActual = config.getConfig();

                double limitLoan = 0.0;

                // With routeType 1 the loan limit is kept; with any other value the sale limit is
                // kept. Only one of the two is stored, in the same limitLoan slot.
                if (configActual.routeType == 1) {
                    limitLoan = jsonLimitsRoutes.getDouble("limit_LoanValue");
                } else {
                    limitLoan = jsonLimitsRoutes.getDouble("limit_SaleValue");
                }

                double limitDailyExpense = jsonLimitsRoutes.getDouble("limit_ExpenseDaily");
                int maxFees = jsonLimitsRoutes.getInt("maxFees");
                double limitWithdrawalDaily = jsonLimitsRoutes.getDouble("limit_WithdrawalDaily");

                LimitRoute limitRoute = new LimitRoute();

                limitRoute.saveLimitRoute(configActual.idRoute, limitLoan, limitDailyExpense, maxFees,
                        limitWithdrawalDaily);

                double interestRateMin = jsonLimitsRoutes.getDouble("interest_rate_min");

                Charge chargeRateMin = new Charge();
                // The minimum interest rate is written to the charge named "RateMin", not to the
                // route limits.
                chargeRateMin.updateChargeByName("RateMin", interestRateMin);


                JSONObject jsonItemConfigRoutes = jsonLsData.getJSONObject("itemConfigRoutes");

                double maxDailyExpenses = jsonItemConfigRoutes.getDouble("maxDailyExpenses");
                boolean gpsBool = jsonItemConfigRoutes.getBoolean("useGPS");
                int useGPS = gpsBool ? 1 : 0;

                boolean mapModule = jsonItemConfigRoutes.getBoolean("mapModule");
                boolean updateInfo = jsonItemConfigRoutes.getBoolean("updateinfo");
                boolean imageModuleBool = jsonItemConfigRoutes.getBoolean("imageModule");
                boolean validationCallBool = jsonItemConfigRoutes.getBoolean("validationCall");

                int mapModule1 = mapModule ? 1 : 0;
                int updateInfo1 = updateInfo ? 1 : 0;
                int imageModule1 = imageModuleBool ? 1 : 0;
                int validationCall = validationCallBool ? 1 : 0;

                String spinner = jsonItemConfigRoutes.getString("campaign");

                boolean imageExpenseBool = jsonItemConfigRoutes.getBoolean("imageExpense");
                int imageExpense = imageExpenseBool ? 1 : 0;

                boolean validationCallManagementBool = jsonItemConfigRoutes.getBoolean("validationCallManagement");
                int validationCallManagement = validationCallManagementBool ? 1 : 0;

                boolean verifyConnectionWifiBool = jsonItemConfigRoutes.getBoolean("verifyConnectionWifi");
                int verifyConnectionWifi = verifyConnectionWifiBool ? 1 : 0;

                boolean automaticKeysBool = jsonItemConfigRoutes.getBoolean("automaticKeys");
                int automaticKeys = automaticKeysBool ? 1 : 0;

                boolean updateCustomerInfoBool = jsonItemConfigRoutes.getBoolean("updateCustomerInfo");
                int updateCustomerInfo = updateCustomerInfoBool ? 1 : 0;

                boolean allowReturnsProductsForProductsBool = jsonItemConfigRoutes.getBoolean("allowReturnsProductsForProducts");
                int allowReturnsProductsForProducts = allowReturnsProductsForProductsBool ? 1 : 0;

                boolean allowReturnsProductsForCashBool = jsonItemConfigRoutes.getBoolean("allowReturnsProductsForCash");
                int allowReturnsProductsForCash = allowReturnsProductsForCashBool ? 1 : 0;

                boolean allowDecimalsBool = jsonItemConfigRoutes.getBoolean("allowDecimals");
                int allowDecimals = allowDecimalsBool ? 1 : 0;

                boolean allowAttachFilesForExpensesBool = jsonItemConfigRoutes.getBoolean("allowAttachFilesForExpenses");
                int allowAttachFilesForExpenses = allowAttachFilesForExpensesBool ? 1 : 0;

                boolean allowAttachFilesForIncomesBool = jsonItemConfigRoutes.getBoolean("allowAttachFilesForIncomes");
                int allowAttachFilesForIncomes = allowAttachFilesForIncomesBool ? 1 : 0;

                boolean allowSalesInAnotherUnitToCustomersBool = jsonItemConfigRoutes.getBoolean("allowSalesInAnotherUnitToCustomer");
                int allowSalesInAnotherUnitToCustomer = allowSalesInAnotherUnitToCustomersBool ? 1 : 0;

                boolean allowLoansInAnotherUnitToCustomersBool = jsonItemConfigRoutes.getBoolean("allowLoansInAnotherUnitToCustomer");
                int allowLoansInAnotherUnitToCustomer = allowLoansInAnotherUnitToCustomersBool ? 1 : 0;

                int idCity = jsonItemConfigRoutes.getInt("idCity");

                int balancePercentageForNewSale = jsonItemConfigRoutes.getInt("balancePercentageForNewSale");

                boolean ppAllowCashCN = jsonItemConfigRoutes.getBoolean("ppAllowCashCN");
                int ppAllowCashCNInt = ppAllowCashCN ? 1 : 0;

                // The cash flag is written into the config and the config is then reloaded.
                // Everything after this point reads the reloaded copy, which includes the
                // routeType check further down.
                configActual.ppAllowCashCN = ppAllowCashCNInt;
                configActual.save();

                configActual = config.getConfig();

                Application app = (Application) context.getApplicationContext();
                // The same flag value is kept in three places: the config row, the
                // application-level map and the ZzAllowCashCn store. Changing how it is derived
                // means keeping all three in step.
                app.setPpAllowCashCnMap(3434, ppAllowCashCNInt);

                ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
                zzAllowCashCn.saveAllowCashCn(ppAllowCashCNInt);

                int allowRenewal = 0;
                int allowAttachFiles = 0;
                int allowAttachFilesPay = 0;
                int requirePreSalePhoto = 0;

                // The flags for renewal and attached files come from the loan keys when routeType
                // is 1 and from the sales keys otherwise. The sales pay key is spelled
                // "allowAttachFilesForSalessPay" and has to match the server exactly.
                if (configActual.routeType == 1) {
                    boolean allowRenewalLoansBool = jsonItemConfigRoutes.getBoolean("allowRenewalLoans");
                    allowRenewal = allowRenewalLoansBool ? 1 : 0;

                    boolean allowAttachFilesForLoansBool = jsonItemConfigRoutes.getBoolean("allowAttachFilesForLoans");
                    allowAttachFiles = allowAttachFilesForLoansBool ? 1 : 0;

                    boolean allowAttachFilesForLoansPayBool = jsonItemConfigRoutes.getBoolean("allowAttachFilesForLoansPay");
                    allowAttachFilesPay = allowAttachFilesForLoansPayBool ? 1 : 0;
                } else {

                    boolean allowRenewalSalesBool = jsonItemConfigRoutes.getBoolean("allowRenewalSales");
                    allowRenewal = allowRenewalSalesBool ? 1 : 0;

                    boolean allowAttachFilesForSalesBool = jsonItemConfigRoutes.getBoolean("allowAttachFilesForSales");
                    allowAttachFiles = allowAttachFilesForSalesBool ? 1 : 0;

                    boolean allowAttachFilesForSalessPayBool = jsonItemConfigRoutes.getBoolean("allowAttachFilesForSalessPay");
                    allowAttachFilesPay = allowAttachFilesForSalessPayBool ? 1 : 0;
                }


                // requirePreSalePhoto is optional. A missing value leaves 0.
                try {
                    boolean requirePreSalePhotoBool = jsonItemConfigRoutes.getBoolean("requirePreSalePhoto");
                    requirePreSalePhoto = requirePreSalePhotoBool ? 1 : 0;

                } catch (Exception ex) {
                }
                
                int pendingInvoice = 0;
                // When a date is missing, its field name is kept as the value
                String dueDateString = "dueDate";
                String dateRouteString = "dateRoute";
                int gmtTime = 0;
                String dateUtcString = "dateUtcServer";

                // pendingInvoice is optional. A missing value leaves 0.
                try {
                    pendingInvoice = jsonItemConfigRoutes.getInt("pendingInvoice");
                } catch (Exception ex) {
                }

                // These reads run in order inside one try. If "dateRoute" is missing, neither
                // dueDate nor gmt is read, so both keep their defaults. If only "dueDate" is
                // missing, dateRoute is kept and gmt stays 0.
                try {
                    dateRouteString = jsonItemConfigRoutes.getString("dateRoute");
                    dueDateString = jsonItemConfigRoutes.getString("dueDate");
                    gmtTime = jsonItemConfigRoutes.getInt("gmt");

                    // dateUtcServer has its own try, so a missing value keeps its default without
                    // undoing the three reads above it.
                    try{
                        dateUtcString = jsonItemConfigRoutes.getString("dateUtcServer");
                    }catch(Exception ex){}

                } catch (Exception ex) {
                }

                ModuleRoute moduleRoute = new ModuleRoute();
                // This call takes a long list of positional ints in a fixed order, for example
                // allowRenewal, then allowAttachFiles, then the expense and income flags, then
                // allowAttachFilesPay. A reorder here would still compile but would store the
                // flags in the wrong columns.
                moduleRoute.saveModulesRoute(configActual.idRoute, useGPS, mapModule1, updateInfo1,
                        imageModule1, validationCall, spinner, imageExpense, validationCallManagement, verifyConnectionWifi, automaticKeys, updateCustomerInfo,
                        allowRenewal, allowAttachFiles, allowAttachFilesForExpenses, allowAttachFilesForIncomes, allowAttachFilesPay,
                        allowSalesInAnotherUnitToCustomer, allowLoansInAnotherUnitToCustomer, allowReturnsProductsForProducts, allowReturnsProductsForCash,
                        allowDecimals, balancePercentageForNewSale, maxDailyExpenses, idCity, requirePreSalePhoto, pendingInvoice, dueDateString, dateRouteString, gmtTime, dateUtcString);

                JSONArray jsonArray1 = jsonLsData.getJSONArray("lstFrequenciesPerRoutes");

                Frecuency frecuency = new Frecuency();
                // The stored frequencies are cleared before the loop, so the server list replaces
                // them. If the loop then fails, the table is left holding only the items written
                // before the failure.
                frecuency.restartFrequency();

                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonItemFecuency = jsonArray1.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstFrecuencies " + jsonItemFecuency);

                    int pfId = jsonItemFecuency.getInt("pfId");
                    String pfDescription = jsonItemFecuency.getString("pfDescription");

                    frecuency.saveFrecuency(pfId, pfDescription);
                }

                JSONArray jsonArray2 = jsonLsData.getJSONArray("lstReasonsNotPayments");

                ReasonNoPayment reasonNoPayment = new ReasonNoPayment();
                // The reasons are cleared before reloading, so the server list fully replaces the
                // stored ones.
                reasonNoPayment.restartWorkDays();

                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonItemReason = jsonArray2.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstReasons " + jsonItemReason);

                    int rnpId = jsonItemReason.getInt("rnpId");
                    String rnpNameSpanish = jsonItemReason.getString("rnpNameSpanish");

                    reasonNoPayment.saveReasonsNoPayment(rnpId, rnpNameSpanish);
                }

                JSONArray jsonArray3 = jsonLsData.getJSONArray("lstWorksDays");

                WorkDay workDay = new WorkDay();
                // The work days are cleared first, so they also mirror the server list. The route
                // data above has already been saved by this point, so a failure here returns false
                // after partial writes.
                workDay.restartWorkDays();

                for (int i = 0; i < jsonArray3.length(); i++) {
                    JSONObject jsonItemWorkDay = jsonArray3.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstWorksDays " + jsonItemWorkDay);

                    int pdId = jsonItemWorkDay.getInt("pdId");
                    String description = jsonItemWorkDay.getString("pdDescription");

                    workDay.saveWorkDay(pdId, description);
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateConfigRouteInfo error " + e);
        }
        // This is reached both when status is false and after any exception.
        return false;
    }

    /**
     * Returns the server's isOpen value when status is true and 0 when status is false. On an
     * exception it returns whatever isCashOpen held at that moment, which is the server value if
     * the failure came after reading it.
     */
    public int validateOpenCashInfo(String json) {
        Log.i("ProcessInfoWS", "validateOpenCashInfo " + json);
        int isCashOpen = 0;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonStatusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = jsonStatusResponse.getBoolean("status");
            if (status) {
                isCashOpen = jsonStatusResponse.getInt("isOpen");

                // This repeats the status check made just above, so it is always true at this
                // point.
                if (jsonStatusResponse.getBoolean("status")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONArray("routeDaily");

                    // Each routeDaily item overwrites the stored idCash and saves the config, so
                    // after the loop the last item's idCash is the one kept. An empty array leaves
                    // the stored idCash unchanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItemRouteDaily = jsonArray.getJSONObject(i);

                        int idCashServer = jsonItemRouteDaily.getInt("idCash");

                        Config config = new Config();
                        Config configActual = config.getConfig();

                        configActual.idCash = idCashServer;
                        configActual.save();

                        configActual = config.getConfig();

                        int idCash = configActual.idCash;
                    }
                }
                return isCashOpen;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedInsuranceInfo error " + e);
            return isCashOpen;
        }
        return 0;
    }

    public void validateRouteInfo(String json) {
        Log.i("ProcessInfoWS", "validateInitialInfo " + json);

        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {

                // Only itemDeviceConfig inside the first lsData element is read. Every field below
                // is required, and a single missing key leaves the config untouched, because the
                // save runs only after all of them have been read.
                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONObject("itemDeviceConfig");
                Log.i("ProcessInfoWS", "validateLoginInfo jsonLsData " + jsonLsData);

                String serialNumberServer = jsonLsData.getString("imei");
                String pinDeviceServer = jsonLsData.getString("pinDevice");
                String pinWorkerServer = jsonLsData.getString("pinWorker");

                int idPartnerRoute = jsonLsData.getInt("idPartner");

                int idRouteServer = jsonLsData.getInt("idRoute");

                int isLinked = jsonLsData.getInt("isLinked");

                String tokenServer = jsonLsData.getString("token");

                int routeTypeServer = jsonLsData.getInt("routeType");
                int routeRolServer = jsonLsData.getInt("routeRol");

                int wIdInchargeCash = jsonLsData.getInt("idWorker");


                int idCashServer = jsonLsData.getInt("idCash");

                // getDouble is autoboxed into a Double. The value is never null, because a missing
                // key throws first.
                Double initialBalance = jsonLsData.getDouble("initialBalance");

                int isCashOpen = jsonLsData.getInt("isCashOpen");

                String dateCash = jsonLsData.getString("dateCash");


                Log.i("ProcessInfoWS", "validateLoginInfo isLinked " + isLinked);

                Config config = new Config();
                Config configActual = config.getConfig();

                // The login values are written into the existing config row, and their order must
                // match the saveInfoLogin signature. When status is false, nothing is written and
                // the caller gets no signal.
                configActual.saveInfoLogin(serialNumberServer, pinDeviceServer, pinWorkerServer,
                        isLinked, idPartnerRoute, idRouteServer, tokenServer, routeTypeServer,
                        routeRolServer, wIdInchargeCash, idCashServer, initialBalance,
                        dateCash, isCashOpen);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateLoginInfo error " + e);

        }
    }

    public void processTokenInfo(String json) {
        Log.i("ProcessInfoWS", "validate " + json);

        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {

                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONObject("itemDeviceConfig");
                Log.i("ProcessInfoWS", "validateLoginInfo jsonLsData " + jsonLsData);

                // The value read here is discarded. The call still throws when "imei" is missing,
                // and that only gets logged.
                jsonLsData.getString("imei");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "error " + e);

        }
    }



    public void processUpdateInsuranceRequestInfo(String json) {
        Log.i("ProcessInfoWS", "processUpdateInsuranceRequestInfo " + json);

        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONArray jsonArrayItemInsurance = jsonLsData.getJSONArray("itemupdatePackWork");

                // Each item marks one insurance, identified by pcId, as cancelled with reason
                // rsId. Items processed before a failure stay updated.
                for (int i = 0; i < jsonArrayItemInsurance.length(); i++) {
                    JSONObject jsonItemInsurance = jsonArrayItemInsurance.getJSONObject(i);

                    Log.i("ProcessInfoWS", "processUpdateInsuranceRequestInfo jsonItemInsurance " + jsonItemInsurance);

                    int pcId = jsonItemInsurance.getInt("pcId");
                    int rsId = jsonItemInsurance.getInt("rsId");

                    Insurance insurance = new Insurance();
                    insurance.updateCancelledInsurance(pcId, rsId);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedInsuranceInfo error " + e);

        }
    }

    /**
     * The server response only gates the update; the logs marked are the ones the caller passes
     * in. All of them are flagged as synced when status is true and left as they are otherwise.
     */
    public void processSyncLog(String json, List<MobileLogs> lstMobileLogs) {
        Log.i("ProcessInfoWS", "processSyncTransferProductInfo " + json);
        MobileLogs mobileLogs = new MobileLogs();
        try {

            JSONObject jsonObject = new JSONObject(json);

            JSONObject jsonLsData = jsonObject.getJSONObject("statusResponse");

            boolean status = jsonLsData.getBoolean("status");
            if (status) {

                for (int i = 0; i < lstMobileLogs.size(); i++) {
                    MobileLogs logsObj = lstMobileLogs.get(i);
                    // Each log is saved on its own. An exception part-way through leaves the
                    // earlier logs marked as synced and the later ones not.
                    logsObj.isSync = 1;
                    logsObj.save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncTransfersInfo error " + e);
        }
    }
}
