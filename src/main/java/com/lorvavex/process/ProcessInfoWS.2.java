package com.lorvavex.process;

import android.content.Context;
import com.lorvavex.Application;
import com.lorvavex.persistence.models.Charge;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Frecuency;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.ReasonNoPayment;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.WorkDay;
import com.lorvavex.persistence.models.ZzAllowCashCn;
import com.lorvavex.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns web-service JSON responses into local records: route configuration, sales and loans to
 * collect, new sales and loans, and sale payments. Each method reads only when
 * statusResponse.status is true, and catches and logs every exception itself, so callers never see
 * a parse failure.
 */
public class ProcessInfoWS {

    /**
     * Stores the route configuration in order: limits, the RateMin charge, config flags, modules,
     * frequencies, no-payment reasons and work days. A missing required key or a wrong type jumps
     * to the outer catch. Everything saved before that point stays saved and the later steps are
     * skipped, so the local data can end up half updated.
     */
    public void validateConfigRouteInfo(String responseBody, Context context) {
        Log.i("ProcessInfoWS", "validateConfigRouteInfo " + responseBody);
        double limit = 0, limitDailyExpense = 0, limitDailyWithdrawal = 0;
        int useGPS = 0;
        int mapModule = 0, updateInfo = 0, imageModule = 0, validationCall = 0;
        String campaign = "";
        int maxFees = 0;
        int validationCallManagement = 0;
        int verifyConnectionWifi = 0;
        int automaticKeys = 0;
        int updateCustomerInfo = 0;
        int allowRenewal = 0;
        int allowReturnsProductsForProducts = 0, allowReturnsProductsForCash = 0, allowDecimals = 0;
        int allowAttachFilesForExpenses = 0, allowAttachFilesForIncomes = 0;
        int allowAttachFiles = 0, allowAttachFilesPay = 0;
        int allowSalesInAnotherUnitToCustomer = 0, allowLoansInAnotherUnitToCustomer = 0;
        int balancePercentageForNewSale = 0;
        int imageExpense = 0;
        double maxDailyExpense = 0;
        int ppAllowCashCN = 0;
        int cityCustomer = 0;
        int requirePreSalePhoto = 0;
        int pendingInvoice = 0;
        String dueDate = "dueDate", dateRoute = "dateRoute", dateUtcServer = "dateUtcServer";
        int gmt = 0;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONObject statusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");

            if (status) {
                JSONObject jsonValue = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONObject jsonLimitsRoutes = jsonValue.getJSONObject("itemLimitsRoutes");
                Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonLimitsRoutes " + jsonLimitsRoutes);
                Config config = new Config().getConfig();
                // Route type 1 takes its limit from limit_LoanValue, and every other type takes it
                // from limit_SaleValue. Only this one value goes into saveLimitRoute's limit
                // argument.
                if (config.routeType == 1) {
                    limit = jsonLimitsRoutes.getDouble("limit_LoanValue");
                } else {
                    limit = jsonLimitsRoutes.getDouble("limit_SaleValue");
                }
                limitDailyExpense = jsonLimitsRoutes.getDouble("limit_ExpenseDaily");
                maxFees = jsonLimitsRoutes.getInt("maxFees");
                limitDailyWithdrawal = jsonLimitsRoutes.getDouble("limit_WithdrawalDaily");

                LimitRoute limitRoute = new LimitRoute();

                limitRoute.saveLimitRoute(config.idRoute, limit, limitDailyExpense, maxFees, limitDailyWithdrawal);

                double valueRateMin = jsonLimitsRoutes.getDouble("interest_rate_min");
                Charge charge = new Charge();
                // The minimum interest rate is stored as the charge named "RateMin", not on the
                // route limits.
                charge.updateChargeByName("RateMin", valueRateMin);

                JSONObject jsonConfigRoutes = jsonValue.getJSONObject("itemConfigRoutes");
                maxDailyExpense = jsonConfigRoutes.getDouble("maxDailyExpenses");
                // Boolean flags are stored as 1 for true and 0 for false. If a flag is missing,
                // the whole configuration parse stops there.
                useGPS = jsonConfigRoutes.getBoolean("useGPS") ? 1 : 0;
                mapModule = jsonConfigRoutes.getBoolean("mapModule") ? 1 : 0;
                updateInfo = jsonConfigRoutes.getBoolean("updateinfo") ? 1 : 0;
                imageModule = jsonConfigRoutes.getBoolean("imageModule") ? 1 : 0;
                validationCall = jsonConfigRoutes.getBoolean("validationCall") ? 1 : 0;
                campaign = jsonConfigRoutes.getString("campaign");
                imageExpense = jsonConfigRoutes.getBoolean("imageExpense") ? 1 : 0;
                validationCallManagement = jsonConfigRoutes.getBoolean("validationCallManagement") ? 1 : 0;
                verifyConnectionWifi = jsonConfigRoutes.getBoolean("verifyConnectionWifi") ? 1 : 0;
                automaticKeys = jsonConfigRoutes.getBoolean("automaticKeys") ? 1 : 0;
                updateCustomerInfo = jsonConfigRoutes.getBoolean("updateCustomerInfo") ? 1 : 0;
                allowReturnsProductsForProducts = jsonConfigRoutes.getBoolean("allowReturnsProductsForProducts") ? 1 : 0;
                allowReturnsProductsForCash = jsonConfigRoutes.getBoolean("allowReturnsProductsForCash") ? 1 : 0;
                allowDecimals = jsonConfigRoutes.getBoolean("allowDecimals") ? 1 : 0;
                allowAttachFilesForExpenses = jsonConfigRoutes.getBoolean("allowAttachFilesForExpenses") ? 1 : 0;
                allowAttachFilesForIncomes = jsonConfigRoutes.getBoolean("allowAttachFilesForIncomes") ? 1 : 0;
                allowSalesInAnotherUnitToCustomer = jsonConfigRoutes.getBoolean("allowSalesInAnotherUnitToCustomer") ? 1 : 0;
                allowLoansInAnotherUnitToCustomer = jsonConfigRoutes.getBoolean("allowLoansInAnotherUnitToCustomer") ? 1 : 0;
                cityCustomer = jsonConfigRoutes.getInt("idCity");
                balancePercentageForNewSale = jsonConfigRoutes.getInt("balancePercentageForNewSale");
                ppAllowCashCN = jsonConfigRoutes.getBoolean("ppAllowCashCN") ? 1 : 0;
                config.ppAllowCashCN = ppAllowCashCN;
                // ppAllowCashCN is written to the stored config before the module flags are chosen
                // below.
                config.save();

                // Config is read again after the save, so the routeType check below uses the
                // stored record rather than the object that was just changed.
                config = new Config().getConfig();

                ((Application) context.getApplicationContext()).setPpAllowCashCnMap(3434, (ppAllowCashCN));

                // The same ppAllowCashCN value is also saved through ZzAllowCashCn, after the
                // config save and the application map update.
                ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
                zzAllowCashCn.saveAllowCashCn(ppAllowCashCN);

                // loan routes (type 1) read the loan flags, other routes the sale flags
                if (config.routeType == 1) {
                    allowRenewal = jsonConfigRoutes.getBoolean("allowRenewalLoans") ? 1 : 0;
                    allowAttachFiles = jsonConfigRoutes.getBoolean("allowAttachFilesForLoans") ? 1 : 0;
                    allowAttachFilesPay = jsonConfigRoutes.getBoolean("allowAttachFilesForLoansPay") ? 1 : 0;
                } else {
                    allowRenewal = jsonConfigRoutes.getBoolean("allowRenewalSales") ? 1 : 0;
                    allowAttachFiles = jsonConfigRoutes.getBoolean("allowAttachFilesForSales") ? 1 : 0;
                    allowAttachFilesPay = jsonConfigRoutes.getBoolean("allowAttachFilesForSalessPay") ? 1 : 0;
                }
                // requirePreSalePhoto is optional. If the key is missing or not a boolean, it
                // stays 0.
                try {
                    requirePreSalePhoto = jsonConfigRoutes.getBoolean("requirePreSalePhoto") ? 1 : 0;
                } catch (Exception e) {
                }

                // pendingInvoice is optional. If the key is missing or not an int, it stays 0.
                try {
                    pendingInvoice = jsonConfigRoutes.getInt("pendingInvoice");
                } catch (Exception e) {
                }

                // dateRoute, dueDate and gmt are read together. If any of them is missing, gmt is
                // reset to 0, but any dates read before the failure are kept. A date that is never
                // read keeps its default, which is the literal key name ("dueDate", "dateRoute").
                // dateUtcServer has its own try, so a missing dateUtcServer leaves the other three
                // as read.
                try {
                    dateRoute = jsonConfigRoutes.getString("dateRoute");
                    dueDate = jsonConfigRoutes.getString("dueDate");
                    gmt = jsonConfigRoutes.getInt("gmt");
                    try {
                        dateUtcServer = jsonConfigRoutes.getString("dateUtcServer");
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    gmt = 0;
                }

                ModuleRoute moduleRoute = new ModuleRoute();

                // The argument order must match saveModulesRoute exactly. Most values are ints, 1
                // or 0, converted from JSON booleans. balancePercentageForNewSale and cityCustomer
                // are plain ints from the response.
                moduleRoute.saveModulesRoute(config.idRoute, useGPS, mapModule, updateInfo,
                        imageModule, validationCall, campaign, imageExpense, validationCallManagement,
                        verifyConnectionWifi, automaticKeys,
                        updateCustomerInfo, allowRenewal, allowAttachFiles,
                        allowAttachFilesForExpenses, allowAttachFilesForIncomes,
                        allowAttachFilesPay, allowSalesInAnotherUnitToCustomer,
                        allowLoansInAnotherUnitToCustomer, allowReturnsProductsForProducts,
                        allowReturnsProductsForCash, allowDecimals, balancePercentageForNewSale,
                        maxDailyExpense, cityCustomer, requirePreSalePhoto, pendingInvoice,
                        dueDate, dateRoute, gmt, dateUtcServer);

                //lstFrecuencies
                JSONArray lstFrecuenciesPerRoute = jsonValue.getJSONArray("lstFrequenciesPerRoutes");
                // The frequency list is only replaced once the array has been read. If
                // lstFrequenciesPerRoutes is missing, the exception fires before restartFrequency
                // and the old rows survive. An empty array clears them and saves nothing.
                Frecuency frecuency = new Frecuency();
                frecuency.restartFrequency();
                for (int i = 0; i < lstFrecuenciesPerRoute.length(); i++) {
                    JSONObject jsonlstFrecuencies = lstFrecuenciesPerRoute.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstFrecuencies " + jsonlstFrecuencies);

                    int idFrecuency = jsonlstFrecuencies.getInt("pfId");
                    String description = jsonlstFrecuencies.getString("pfDescription");

                    // If a later entry fails to parse, the entries saved before it remain, and the
                    // reasons and work days below are not refreshed.
                    frecuency.saveFrecuency(idFrecuency, description);
                }
                //lstReasonNoPayments

                JSONArray lstReasonsNotPayments = jsonValue.getJSONArray("lstReasonsNotPayments");
                // restartWorkDays is what this class is called with here, and it runs before the
                // no-payment reasons are saved. An empty lstReasonsNotPayments leaves the reasons
                // empty.
                ReasonNoPayment reasonNoPayment = new ReasonNoPayment();
                reasonNoPayment.restartWorkDays();
                for (int i = 0; i < lstReasonsNotPayments.length(); i++) {
                    JSONObject jsonlstReasonsNotPayments = lstReasonsNotPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstReasons " + jsonlstReasonsNotPayments);
                    int idReasonPayment = jsonlstReasonsNotPayments.getInt("rnpId");
                    String description = jsonlstReasonsNotPayments.getString("rnpNameSpanish");

                    reasonNoPayment.saveReasonsNoPayment(idReasonPayment, description);
                }

                //lstWorksDays
                JSONArray lstWorksDays = jsonValue.getJSONArray("lstWorksDays");
                // Work days follow the same pattern: clear first, then save each pdId and
                // pdDescription pair.
                WorkDay workDay = new WorkDay();
                workDay.restartWorkDays();
                for (int i = 0; i < lstWorksDays.length(); i++) {
                    JSONObject jsonlstWorksDays = lstWorksDays.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstWorksDays " + jsonlstWorksDays);

                    int idWorkDay = jsonlstWorksDays.getInt("pdId");
                    String description = jsonlstWorksDays.getString("pdDescription");

                    workDay.saveWorkDay(idWorkDay, description);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateConfigRouteInfo error " + ex);
        }
    }

    /**
     * Saves the sales to collect as headers with state "P" and new-sale flag 0, each followed by
     * its detail lines. A failure in a header field stops the loop, and the sales saved before it
     * stay saved.
     */
    public void validateSalesCollectInfo(String responseBody) {
        Log.i("ProcessInfoWS", "validateSalesCollectInfo " + responseBody);

        int idRouteDailyDetail = 0, idCustomer = 0, idPayFrequency = 0, payDay = 0, idSale = 0, numberPayments = 0, latePayments = 0, automatic = 0, sincronizado = 0;
        double rate = 0, numberPaymentsBalance = 0, salesBalance = 0, salesPay = 0,
                subTotal = 0, totSale = 0;
        String dateHour = "", latitude = "", longitude = "";
        String uuid = "";
        int visible = 0;
        //creando las ventas de cobro
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONObject statusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");

            if (status) {
                JSONObject jsonValue = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONArray lstInvRouteDailyDetails = jsonValue.getJSONArray("lstInvRouteDailyDetails");
                for (int i = 0; i < lstInvRouteDailyDetails.length(); i++) {
                    JSONObject jsonlstInvRouteDailyDetails = lstInvRouteDailyDetails.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateSalesCollectInfo jsonlstInvRouteDailyDetails " + jsonlstInvRouteDailyDetails);

                    idSale = jsonlstInvRouteDailyDetails.getInt("shId");
                    idRouteDailyDetail = jsonlstInvRouteDailyDetails.getInt("rddId");
                    idCustomer = jsonlstInvRouteDailyDetails.getInt("idCustomer");
                    rate = jsonlstInvRouteDailyDetails.getDouble("rddRate");
                    numberPayments = jsonlstInvRouteDailyDetails.getInt("shNumberPayments");
                    numberPaymentsBalance = jsonlstInvRouteDailyDetails.getDouble("shNumberPaymentsBalance");
                    salesBalance = jsonlstInvRouteDailyDetails.getDouble("rddSaleBalance");
                    salesPay = jsonlstInvRouteDailyDetails.getDouble("rddPayValue");
                    subTotal = jsonlstInvRouteDailyDetails.getDouble("subTotal");
                    totSale = jsonlstInvRouteDailyDetails.getDouble("totSale");
                    payDay = jsonlstInvRouteDailyDetails.getInt("payDay");
                    idPayFrequency = jsonlstInvRouteDailyDetails.getInt("pfId");
                    dateHour = jsonlstInvRouteDailyDetails.getString("saleDateMobile");
                    latitude = jsonlstInvRouteDailyDetails.getString("latitude");
                    longitude = jsonlstInvRouteDailyDetails.getString("longitude");
                    latePayments = jsonlstInvRouteDailyDetails.getInt("rddLatePayments");
                    uuid = jsonlstInvRouteDailyDetails.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    // When "visible" is missing or not a boolean, a sale to collect defaults to
                    // visible (1).
                    try {
                        visible = jsonlstInvRouteDailyDetails.getBoolean("visible") ? 1 : 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        visible = 1;
                    }


                    SaleHeader saleHeader = new SaleHeader();

                    // The second amount is totSale minus subTotal. For example, totSale 115 and
                    // subTotal 100 give 15. initialPaid is fixed at 0 for sales to collect.
                    saleHeader.saveSaleHeader(idSale, idRouteDailyDetail, idCustomer, subTotal, (totSale - subTotal),
                            0.0, totSale, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, 0.0, salesBalance, dateHour, latitude, longitude,
                            "P", salesPay, rate, 0, automatic, latePayments, sincronizado, 0, "", visible, uuid);


                    //saveInvSalesdetail
                    String salesDetailsJson = jsonlstInvRouteDailyDetails.getString("rddSalesDetailsJson");

                    // Errors in the detail lines are caught for each sale. The header has already
                    // been saved, and the loop moves on to the next sale, so a sale can be left
                    // with only some of its lines or none.
                    try {
                        JSONArray salesDetailsArray = new JSONArray(salesDetailsJson);

                        for (int l = 0; l < salesDetailsArray.length(); l++) {
                            JSONObject salesDetails = salesDetailsArray.getJSONObject(l);

                            int idSaleDetail = salesDetails.getInt("sdId");
                            int idProduct = salesDetails.getInt("pId");
                            int quantity = salesDetails.getInt("quantity");
                            Double unitValue = salesDetails.getDouble("unitValue");
                            Double totValue2 = salesDetails.getDouble("totValue");


                            SaleDetail saleDetail = new SaleDetail();
                            // Each detail line is linked to its sale through idSale, which was
                            // read for the current header.
                            saleDetail.saveSaleDetail(idSaleDetail, idSale, idProduct, quantity,
                                    unitValue, totValue2);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ProcessInfoWS", "validateSalesCollectInfo error salesDetailsJson " + e);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateSalesCollectInfo error " + ex);
        }
    }

    /**
     * Saves new sales as headers with state "S", new-sale flag 1 and visible always 1, each
     * followed by its detail lines.
     */
    public void validateSalesNewInfo(String responseBody) {
        Log.i("ProcessInfoWS", "validateSalesNewInfo " + responseBody);

        int idRouteDailyDetail = 0, idCustomer = 0, idPayFrequency = 0, payDay = 0, idSale = 0, numberPayments = 0, latePayments = 0, automatic = 0, sincronizado = 0;
        double rate = 0, numberPaymentsBalance = 0, initialPaid = 0, salesBalance = 0, salesPay = 0,
                subTotal = 0, totSale = 0;
        int nueva = 1;
        String dateHour = "", latitude = "", longitude = "";

        //creando las ventas nuevas
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONObject statusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");

            if (status) {
                JSONObject jsonValue = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONArray lstInvRouteDailyDetails = jsonValue.getJSONArray("lstInvRouteDailyDetails");
                for (int i = 0; i < lstInvRouteDailyDetails.length(); i++) {
                    JSONObject jsonlstInvRouteDailyDetails = lstInvRouteDailyDetails.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateSalesNewInfo jsonlstInvNewSales " + jsonlstInvRouteDailyDetails);

                    idSale = jsonlstInvRouteDailyDetails.getInt("shId");
                    idRouteDailyDetail = jsonlstInvRouteDailyDetails.getInt("rddId");
                    idCustomer = jsonlstInvRouteDailyDetails.getInt("idCustomer");
                    rate = jsonlstInvRouteDailyDetails.getDouble("rddRate");
                    numberPayments = jsonlstInvRouteDailyDetails.getInt("shNumberPayments");
                    numberPaymentsBalance = jsonlstInvRouteDailyDetails.getDouble("shNumberPaymentsBalance");
                    salesBalance = jsonlstInvRouteDailyDetails.getDouble("rddSaleBalance");
                    salesPay = jsonlstInvRouteDailyDetails.getDouble("rddPayValue");
                    subTotal = jsonlstInvRouteDailyDetails.getDouble("subTotal");
                    totSale = jsonlstInvRouteDailyDetails.getDouble("totSale");
                    payDay = jsonlstInvRouteDailyDetails.getInt("payDay");
                    idPayFrequency = jsonlstInvRouteDailyDetails.getInt("pfId");
                    dateHour = jsonlstInvRouteDailyDetails.getString("saleDateMobile");
                    latitude = jsonlstInvRouteDailyDetails.getString("latitude");
                    longitude = jsonlstInvRouteDailyDetails.getString("longitude");
                    initialPaid = jsonlstInvRouteDailyDetails.getDouble("initialPaid");
                    latePayments = jsonlstInvRouteDailyDetails.getInt("rddLatePayments");
                    String uuid = jsonlstInvRouteDailyDetails.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    SaleHeader saleHeader = new SaleHeader();

                    // As with sales to collect, the second amount is totSale minus subTotal. Here
                    // initialPaid comes from the response.
                    saleHeader.saveSaleHeader(idSale, idRouteDailyDetail, idCustomer, subTotal, (totSale - subTotal),
                            0.0, totSale, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, initialPaid, salesBalance, dateHour, latitude, longitude,
                            "S", salesPay, rate, nueva, automatic, latePayments, sincronizado,
                            0, "", 1, uuid);


                    //saveInvSalesdetail
                    String salesDetailsJson = jsonlstInvRouteDailyDetails.getString("rddSalesDetailsJson");

                    // Unlike sales to collect, a bad detail string here is not caught inside the
                    // loop. It ends the whole method, so the remaining new sales are not saved,
                    // while this header is already stored.
                    JSONArray salesDetailsArray = new JSONArray(salesDetailsJson);

                    for (int k = 0; k < salesDetailsArray.length(); k++) {
                        JSONObject salesDetails = salesDetailsArray.getJSONObject(k);

                        int idSaleDetail = salesDetails.getInt("sdId");
                        int idProduct = salesDetails.getInt("pId");
                        int quantity = salesDetails.getInt("quantity");
                        Double unitValue = salesDetails.getDouble("unitValue");
                        Double totValue2 = salesDetails.getDouble("totValue");


                        SaleDetail saleDetail = new SaleDetail();
                        saleDetail.saveSaleDetail(idSaleDetail, idSale, idProduct, quantity,
                                unitValue, totValue2);

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateSalesNewInfo error " + ex);
        }
    }

    /**
     * Saves the loans to collect with state "P". In this response, visible, lastPaymentDate,
     * quantityImages and idMovLog are required: if one is missing, this loan and all later ones
     * are skipped.
     */
    public void validateLoansCollectInfo(String responseBody) {
        Log.i("ProcessInfoWS", "validateLoansCollectInfo " + responseBody);

        int idLoan = 0, idRouteDailyDetail = 0, idCustomer = 0, idPayFrequency = 0, payDay = 0, numberPayments = 0, latePayments = 0;
        double rate = 0, numberPaymentsBalance = 0, loanBalance = 0, balance = 0,
                fee = 0, totLoan = 0, subTotal = 0;
        String loanDate = "", latitude = "", longitude = "";
        String lastPaymentDate = "";
        String uuid = "";
        int visible = 0;
        int idMovLog = 0;
        double payValue = 0;
        int quantityImages = 0;
        //creando los prestamos de cobro
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONObject statusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");

            if (status) {
                JSONObject jsonValue = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONArray lstCashRouteDailyDetails = jsonValue.getJSONArray("lstCashRouteDailyDetails");
                for (int i = 0; i < lstCashRouteDailyDetails.length(); i++) {
                    JSONObject jsonlstCashRouteDailyDetails = lstCashRouteDailyDetails.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateLoansCollectInfo jsonlstCashRouteDailyDetails " + jsonlstCashRouteDailyDetails);
                    idLoan = jsonlstCashRouteDailyDetails.getInt("loanId");
                    idRouteDailyDetail = jsonlstCashRouteDailyDetails.getInt("rddId");
                    idCustomer = jsonlstCashRouteDailyDetails.getInt("idCustomer");
                    subTotal = jsonlstCashRouteDailyDetails.getDouble("subTotal");
                    totLoan = jsonlstCashRouteDailyDetails.getDouble("totLoan");
                    idPayFrequency = jsonlstCashRouteDailyDetails.getInt("pfId");
                    payDay = jsonlstCashRouteDailyDetails.getInt("payDay");
                    numberPayments = jsonlstCashRouteDailyDetails.getInt("loanNumberPayments");
                    numberPaymentsBalance = jsonlstCashRouteDailyDetails.getDouble("loanNumberPaymentsBalance");
                    loanBalance = jsonlstCashRouteDailyDetails.getDouble("rddLoanBalance");
                    loanDate = jsonlstCashRouteDailyDetails.getString("loanDateMobile");
                    latitude = jsonlstCashRouteDailyDetails.getString("latitude");
                    longitude = jsonlstCashRouteDailyDetails.getString("longitude");
                    fee = jsonlstCashRouteDailyDetails.getDouble("rddPayValue");
                    rate = jsonlstCashRouteDailyDetails.getDouble("rddRate");
                    latePayments = jsonlstCashRouteDailyDetails.getInt("rddLatePayments");
                    // The balance stored is totLoan minus subTotal. For example, 1200 - 1000 gives
                    // 200. rddLoanBalance is stored separately as loanBalance.
                    balance = totLoan - subTotal;
                    visible = jsonlstCashRouteDailyDetails.getBoolean("visible") ? 1 : 0;
                    lastPaymentDate = jsonlstCashRouteDailyDetails.getString("lastPaymentDate");
                    uuid = jsonlstCashRouteDailyDetails.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    quantityImages = jsonlstCashRouteDailyDetails.getInt("quantityImages");

                    Loan loan = new Loan();
                    idMovLog = jsonlstCashRouteDailyDetails.getInt("idMovLog");
                    // payValue is optional. If it is missing, 0 is stored and the error is logged.
                    try {
                        payValue = jsonlstCashRouteDailyDetails.getDouble("payValue");
                    } catch (Exception e) {
                        payValue = 0;
                        Log.e("TAG", String.valueOf(e));
                    }
                    loan.saveLoan(idLoan, idRouteDailyDetail, idCustomer, subTotal, balance, totLoan, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, loanBalance, loanDate, latitude, longitude, fee,
                            "P", rate, 0, 0, latePayments, 0, 0, 0, "", visible, lastPaymentDate, uuid, idMovLog, payValue);

                    // The image count is saved only when it is positive, so a count of 0 leaves
                    // any earlier image record as it was.
                    if (quantityImages > 0) {
                        loan.saveQuantityImagesLoan(idLoan, quantityImages);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateLoansCollectInfo error " + ex);
        }
    }

    /**
     * Saves new loans with state "S", new-loan flag 1, visible 1 and an empty last-payment date.
     * preLoanId is passed into saveLoan.
     */
    public void validateLoansNewInfo(String responseBody) {
        Log.i("ProcessInfoWS", "validateLoansNewInfo " + responseBody);

        int idLoan = 0, idRouteDailyDetail = 0, idCustomer = 0, idPayFrequency = 0, payDay = 0, numberPayments = 0, latePayments = 0, automatic = 0, sincronizado = 0;
        double rate = 0, numberPaymentsBalance = 0, loanBalance = 0, balance = 0,
                fee = 0, totLoan = 0, subTotal = 0;
        String loanDate = "", latitude = "", longitude = "";
        int nueva = 1;
        int preLoanId = 0;
        //creando los prestamos nuevos
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONObject statusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");

            if (status) {
                JSONObject jsonValue = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONArray lstCashRouteNewLoans = jsonValue.getJSONArray("lstCashRouteNewLoans");
                for (int i = 0; i < lstCashRouteNewLoans.length(); i++) {
                    JSONObject jsonlstCashRouteNewLoans = lstCashRouteNewLoans.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateLoansNewInfo jsonlstCashRouteNewLoans " + jsonlstCashRouteNewLoans);
                    idLoan = jsonlstCashRouteNewLoans.getInt("loanId");
                    idRouteDailyDetail = jsonlstCashRouteNewLoans.getInt("rddId");
                    idCustomer = jsonlstCashRouteNewLoans.getInt("idCustomer");
                    subTotal = jsonlstCashRouteNewLoans.getDouble("subTotal");
                    totLoan = jsonlstCashRouteNewLoans.getDouble("totLoan");
                    idPayFrequency = jsonlstCashRouteNewLoans.getInt("pfId");
                    payDay = jsonlstCashRouteNewLoans.getInt("payDay");
                    numberPayments = jsonlstCashRouteNewLoans.getInt("loanNumberPayments");
                    numberPaymentsBalance = jsonlstCashRouteNewLoans.getDouble("loanNumberPaymentsBalance");
                    loanBalance = jsonlstCashRouteNewLoans.getDouble("rddLoanBalance");
                    loanDate = jsonlstCashRouteNewLoans.getString("loanDateMobile");
                    latitude = jsonlstCashRouteNewLoans.getString("latitude");
                    longitude = jsonlstCashRouteNewLoans.getString("longitude");
                    fee = jsonlstCashRouteNewLoans.getDouble("rddPayValue");
                    rate = jsonlstCashRouteNewLoans.getDouble("rddRate");
                    latePayments = jsonlstCashRouteNewLoans.getInt("rddLatePayments");
                    // As with loans to collect, the balance is totLoan minus subTotal, for example
                    // 1200 - 1000 = 200.
                    balance = totLoan - subTotal;
                    preLoanId = jsonlstCashRouteNewLoans.getInt("preLoanId");
                    String uuid = jsonlstCashRouteNewLoans.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    int quantityImages = jsonlstCashRouteNewLoans.getInt("quantityImages");


                    Loan loan = new Loan();
                    int idMovLog = jsonlstCashRouteNewLoans.getInt("idMovLog");
                    double payValue = 0;
                    // payValue is optional here too, and defaults to 0.
                    try {
                        payValue = jsonlstCashRouteNewLoans.getDouble("payValue");
                    } catch (Exception e) {
                        payValue = 0;
                        Log.e("Tag", String.valueOf(e));
                    }
                    loan.saveLoan(idLoan, idRouteDailyDetail, idCustomer, subTotal, balance, totLoan, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, loanBalance, loanDate, latitude, longitude, fee,
                            "S", rate, nueva, automatic, latePayments, sincronizado, 0, preLoanId, "", 1, "",
                            uuid, idMovLog, payValue);


                    // The image count is saved only for a positive quantityImages.
                    if (quantityImages > 0) {
                        loan.saveQuantityImagesLoan(idLoan, quantityImages);
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateLoansNewInfo error " + ex);
        }
    }

    /**
     * Saves the payments reported for each sale. Every field is required, and the first bad entry
     * stops the rest of the list.
     */
    public void validateSalesPaymentsInfo(String responseBody) {
        Log.i("ProcessInfoWS", "validateSalesPaymentsInfo " + responseBody);

        int idSale;
        double payValue = 0, salesBalance, numberPaymentsBalance, idNumberFees;
        String payDate = "", comment = "", latitude = "", longitude = "";
        int idReason = 0, idSalePayMobile = 0;

        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONObject statusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");

            if (status) {
                JSONObject jsonValue = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONArray itemPayments = jsonValue.getJSONArray("itemPayments");
                for (int i = 0; i < itemPayments.length(); i++) {
                    JSONObject jsonlstInvSalesPayments = itemPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateSalesPaymentsInfo jsonlstInvSalesPayments " + jsonlstInvSalesPayments);
                    idSale = jsonlstInvSalesPayments.getInt("shId");
                    payValue = jsonlstInvSalesPayments.getDouble("spPayValue");
                    idSalePayMobile = jsonlstInvSalesPayments.getInt("spId");
                    idReason = jsonlstInvSalesPayments.getInt("idReason");
                    comment = jsonlstInvSalesPayments.getString("commentNoPayment");
                    payDate = jsonlstInvSalesPayments.getString("spPayDateMobile");
                    latitude = jsonlstInvSalesPayments.getString("spLatitude");
                    longitude = jsonlstInvSalesPayments.getString("spLongitude");
                    salesBalance = jsonlstInvSalesPayments.getDouble("salesBalance");
                    numberPaymentsBalance = jsonlstInvSalesPayments.getDouble("numberPaymentsBalance");
                    // The count of fees paid is read as an int but kept in a double variable, and
                    // is passed on as that value.
                    idNumberFees = jsonlstInvSalesPayments.getInt("spNumberFeesPaids");

                    SaleHeader saleHeader = new SaleHeader();
                    // The two trailing constants, 1 and 0, are passed unchanged on every payment
                    // from this response.
                    saleHeader.savePayment(idSale, payValue, idSalePayMobile, idReason, comment, payDate,
                            latitude, longitude, salesBalance, numberPaymentsBalance, idNumberFees, 1, 0);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateSalesPaymentsInfo error " + ex);
        }
    }
}
