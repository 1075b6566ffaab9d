package com.lorvavex.process;

import android.content.Context;
import com.lorvavex.Application;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Quantity;
import com.lorvavex.persistence.models.ZzAllowCashCn;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the JSON replies from the login web-service calls into local records. Every public method
 * returns the reply's "status" flag, or false if parsing or saving throws partway through. Rows
 * saved before the throw are kept, since nothing here rolls them back.
 */
public class ProcessInfoWS {

    /**
     * Stores the approved pre-loans from the first element of "lsData". A pre-loan already stored
     * locally only has its approval updated. An unknown pre-loan becomes a new loan row.
     */
    public boolean validateApprovedPreLoansInfoLogin(String jsonWS) {
        Log.i("ProcessInfoWS", "validateApprovedPreLoansInfo " + jsonWS);
        boolean statusResponse = false;

        try {
            JSONObject jsonObject = new JSONObject(jsonWS);
            JSONObject jsonStatus = jsonObject.getJSONObject("statusResponse");
            statusResponse = jsonStatus.getBoolean("status");
            if (statusResponse) {
                JSONArray jsonLsData = jsonObject.getJSONArray("lsData");
                JSONObject jsonVendorRoute = jsonLsData.getJSONObject(0);
                JSONArray jsonPreloans = jsonVendorRoute.getJSONArray("getPreLoans");

                JSONObject jsonItempreLoans;

                for (int i = 0; i < jsonPreloans.length(); i++) {
                    jsonItempreLoans = jsonPreloans.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedPreLoansInfo jsonItempreLoans " + jsonItempreLoans);

                    int plId = jsonItempreLoans.getInt("plId");
                    int plsId = jsonItempreLoans.getInt("plsId");
                    int idCustomer = jsonItempreLoans.getInt("idCustomer");

                    Loan mLoan = new Loan();

                    // The lookup runs twice, once for the null check and once to read preLoan.
                    // Only a stored pre-loan whose preLoan is 1 gets its plsId updated; any other
                    // value leaves the row untouched.
                    if(mLoan.getPreLoanByIdPreLoan(plId) != null) {
                        if (mLoan.getPreLoanByIdPreLoan(plId).preLoan == 1) {
                            mLoan.updatePreLoanApproved(plId, plsId);
                        }
                    }else {
                        // The id is taken fresh on each pass of the loop. Each new loan is saved
                        // before the next item asks for its id, so every item in one reply gets
                        // its own id.
                        int idLoan = mLoan.getMinIdLoan();
                        double plAmount = jsonItempreLoans.getDouble("plAmount");
                        double plInterestRate = jsonItempreLoans.getDouble("plInterestRate");
                        // The rate value is computed on the device from the amount and the
                        // interest rate. Any rate value sent in the reply is never read.
                        Double plRateValue = ProcessInfoSale.calculateRateValue(plAmount, plInterestRate);
                        double totLoanValue = jsonItempreLoans.getDouble("totLoanValue");
                        int plPayFrequency = jsonItempreLoans.getInt("plPayFrequency");
                        int plWeekCollect = jsonItempreLoans.getInt("plWeekDayCollect");
                        int plNumberOfPayments = jsonItempreLoans.getInt("plNumberofPayments");
                        String plDateUTCServer = jsonItempreLoans.getString("plDateUTCServer");
                        String latitude = jsonItempreLoans.getString("latitude");
                        String longitude = jsonItempreLoans.getString("longitude");
                        double feeValue = jsonItempreLoans.getDouble("feeValue");
                        String comment = jsonItempreLoans.getString("commentsSales");
                        // "quantityImages" and "payValue" are optional and default to 0 when
                        // missing or malformed. Every other field is required, and one missing
                        // required key aborts the whole reply with false.
                        int quantityImages = 0;
                        try {
                            quantityImages = jsonItempreLoans.getInt("quantityImages");
                        } catch (Exception ignored) {

                        }

                        int idMovLog = mLoan.getIdMovLog();

                        double payValue = 0;

                        try {
                            payValue = jsonItempreLoans.getDouble("payValue");
                        } catch (Exception e) {
                            Log.e("Tag", String.valueOf(e));
                        }

                        // plNumberOfPayments fills two parameters and totLoanValue fills two, so
                        // the pending counts start equal to the totals for a new loan.
                        mLoan.saveLoan(idLoan, 0, idCustomer,
                                plAmount, plRateValue, totLoanValue, plPayFrequency,
                                plWeekCollect, plNumberOfPayments, plNumberOfPayments,
                                totLoanValue, plDateUTCServer, latitude,
                                longitude, feeValue, "S", plInterestRate,
                                0, 0,
                                0, 1, plsId,
                                plId,
                                comment,
                                1, "", Tools.generateUniqueId(),
                                idMovLog,
                                payValue);

                        // An image count is recorded only when it is positive. A 0 or negative
                        // value writes no row.
                        if (quantityImages > 0) {
                            mLoan.saveQuantityImagesLoan(idLoan, quantityImages);

                        }
                    }
                }
            }

        } catch (Exception ex) {
            statusResponse = false;
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedPreLoansInfo error " + ex);
        }

        return statusResponse;
    }

    /**
     * Stores the cash loan payments listed under "lstCashLoansPayments" in the first element of
     * "lsData". Each item is saved as a new payment; the code here checks for no duplicates.
     */
    public boolean validateLoansPaymentsInfoLogin(String jsonWS) {
        Log.i("ProcessInfoWS", "validateLoansPaymentsInfo " + jsonWS);
        boolean statusResponse = false;

        try {
            JSONObject jsonObject = new JSONObject(jsonWS);
            JSONObject jsonStatus = jsonObject.getJSONObject("statusResponse");
            statusResponse = jsonStatus.getBoolean("status");
            if (statusResponse) {
                JSONArray jsonLsData = jsonObject.getJSONArray("lsData");
                JSONObject jsonVendorRoute = jsonLsData.getJSONObject(0);
                JSONArray jsonLstCashLoansPayments = jsonVendorRoute.getJSONArray("lstCashLoansPayments");

                JSONObject jsonItemCashLoansPayments;

                for (int i = 0; i < jsonLstCashLoansPayments.length(); i++) {

                    jsonItemCashLoansPayments = jsonLstCashLoansPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateLoansPaymentsInfo jsonlstCashLoansPayments " + jsonItemCashLoansPayments);

                    int loanId = jsonItemCashLoansPayments.getInt("loanId");
                    double lpPayValue = jsonItemCashLoansPayments.getDouble("lpPayValue");
                    int lpId = jsonItemCashLoansPayments.getInt("lpId");
                    int idReason = jsonItemCashLoansPayments.getInt("idReason");
                    String commentNoPayment = jsonItemCashLoansPayments.getString("commentNoPayment");
                    String lpPayDateMobile = jsonItemCashLoansPayments.getString("lpPayDateMobile");
                    String lpLatitude = jsonItemCashLoansPayments.getString("lpLatitude");
                    String lpLongitude = jsonItemCashLoansPayments.getString("lpLongitude");
                    double loanBalance = jsonItemCashLoansPayments.getDouble("loanBalance");
                    int numberPaymentsBalance = jsonItemCashLoansPayments.getInt("numberPaymentsBalance");
                    // Read with getInt and widened to double, so a fractional count in the reply
                    // is cut to a whole number before it is saved.
                    double lpNumberFeesPaids = jsonItemCashLoansPayments.getInt("lpNumberFeesPaids");

                    int quantityImages = 0;
                    try {
                        quantityImages = jsonItemCashLoansPayments.getInt("quantityImages");
                    } catch (Exception ignored) {

                    }

                    Loan mLoan = new Loan();

                    // Unlike the pre-loan path, the movement-log id comes from the server here.
                    // "idMovLog" is required, so an item without it aborts the remaining items.
                    int idMovLog = jsonItemCashLoansPayments.getInt("idMovLog");

                    String uuid;

                    // A payment without "uuid" is given a new local id. Storing the same reply
                    // twice then gives such payments different ids.
                    try {
                        uuid = jsonItemCashLoansPayments.getString("uuid");
                    } catch (Exception e) {
                        uuid = Tools.generateUniqueId();
                    }

                    mLoan.savePayment(loanId, lpPayValue, lpId,
                            idReason, commentNoPayment, lpPayDateMobile,
                            lpLatitude, lpLongitude, loanBalance,
                            numberPaymentsBalance, lpNumberFeesPaids, 1, 0,
                            idMovLog,
                            uuid);

                    if (quantityImages > 0) {
                        mLoan.saveQuantityImagesPayment(loanId, quantityImages);
                    }
                }
            }

        } catch (Exception ex) {
            statusResponse = false;
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateLoansPaymentsInfo error " + ex);
        }

        return statusResponse;
    }

    /**
     * Each route key entry from the server fans out into six authorization-key rows, one per
     * operation type (3, 1, 4, 2, 5, 7). All six rows share the same rkaId.
     */
    public boolean validateAuthKeysInfoLogin(String jsonWS) {

        Log.i("ProcessInfoWS", "validateAuthKeysInfo " + jsonWS);

        boolean statusResponse = false;

        try {
            JSONObject jsonObject = new JSONObject(jsonWS);
            JSONObject jsonStatus = jsonObject.getJSONObject("statusResponse");
            statusResponse = jsonStatus.getBoolean("status");
            if (statusResponse) {

                JSONArray jsonLsData = jsonObject.getJSONArray("lsData");
                JSONObject jsonVendorRoute = jsonLsData.getJSONObject(0);
                JSONArray jsonLstRoutesKeysAuth = jsonVendorRoute.getJSONArray("lstRoutesKeysAuthResponse");
                JSONObject jsonItemRoutesKeysAuth;

                for (int i = 0; i < jsonLstRoutesKeysAuth.length(); i++) {

                    AuthorizationKey mAuthorizationKey;

                    jsonItemRoutesKeysAuth = jsonLstRoutesKeysAuth.getJSONObject(i);
                    mAuthorizationKey = new AuthorizationKey();
                    int idAutorization = jsonItemRoutesKeysAuth.getInt("rkaId");
                    // The movement-log id is fetched again before every save. Each of the six rows
                    // then gets the id current after the previous save, not one shared id.
                    mAuthorizationKey.saveAutorizationKeys(idAutorization,
                            jsonItemRoutesKeysAuth.getString("rkaKeySale"),
                            3, jsonItemRoutesKeysAuth.getBoolean("itWasUsedSale") ? 1 : 0, mAuthorizationKey.getIdMovLog());

                    int idMovLog = mAuthorizationKey.getIdMovLog();
                    mAuthorizationKey.saveAutorizationKeys(idAutorization,
                            jsonItemRoutesKeysAuth.getString("rkaKeyLoan"),
                            1, jsonItemRoutesKeysAuth.getBoolean("itWasUsedLoan") ? 1 : 0, idMovLog);

                    idMovLog = mAuthorizationKey.getIdMovLog();
                    mAuthorizationKey.saveAutorizationKeys(idAutorization,
                            jsonItemRoutesKeysAuth.getString("rkaKeySalePayment"),
                            4, jsonItemRoutesKeysAuth.getBoolean("itWasUsedSalePayment") ? 1 : 0, idMovLog);

                    idMovLog = mAuthorizationKey.getIdMovLog();
                    mAuthorizationKey.saveAutorizationKeys(idAutorization,
                            jsonItemRoutesKeysAuth.getString("rkaKeyLoanPayment"),
                            2, jsonItemRoutesKeysAuth.getBoolean("itWasUsedLoanPayment") ? 1 : 0, idMovLog);

                    idMovLog = mAuthorizationKey.getIdMovLog();
                    mAuthorizationKey.saveAutorizationKeys(idAutorization,
                            jsonItemRoutesKeysAuth.getString("rkaKeyExpenseRoute"),
                            5, jsonItemRoutesKeysAuth.getBoolean("itWasUsedExpenseRoute") ? 1 : 0, idMovLog);

                    idMovLog = mAuthorizationKey.getIdMovLog();
                    mAuthorizationKey.saveAutorizationKeys(idAutorization,
                            jsonItemRoutesKeysAuth.getString("rkaKeyWithdrawalsRoute"),
                            7, jsonItemRoutesKeysAuth.getBoolean("itWasUsedWithdrawalsRoute") ? 1 : 0, idMovLog);

                }
            }

        } catch (Exception ex) {
            statusResponse = false;
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateAuthKeysInfo error " + ex);
        }

        return statusResponse;
    }

    /**
     * Stores the record counts from "itemRecordsQuantity" into the single quantity object. The
     * first ten counts are required; the five pending-approval and pending-confirmation counts
     * default to 0 when absent.
     */
    public boolean validateQuantityInfoLogin(String jsonWS) {
        Log.i("ProcessInfoWS", "validateQuantityInfoLogin " + jsonWS);
        boolean statusResponse = false;

        try {
            JSONObject jsonObject = new JSONObject(jsonWS);
            JSONObject jsonStatus = jsonObject.getJSONObject("statusResponse");
            statusResponse = jsonStatus.getBoolean("status");
            if (statusResponse) {

                JSONArray JsonLsData = jsonObject.getJSONArray("lsData");
                JSONObject jsonVendorRoute = JsonLsData.getJSONObject(0);
                JSONObject jsonItemRecordsQuantity = jsonVendorRoute.getJSONObject("itemRecordsQuantity");

                Quantity mQuantityObject = new Quantity().getQuantityObject();
                mQuantityObject.saveQuantity(jsonItemRecordsQuantity.getInt("qCustomers"),
                        jsonItemRecordsQuantity.getInt("qSalesToCollect"),
                        jsonItemRecordsQuantity.getInt("qNewSales"),
                        jsonItemRecordsQuantity.getInt("qTransferIN"),
                        jsonItemRecordsQuantity.getInt("qTransferO"),
                        jsonItemRecordsQuantity.getInt("qIncomes"),
                        jsonItemRecordsQuantity.getInt("qExpenses"),
                        jsonItemRecordsQuantity.getInt("qWithdrawal"),
                        jsonItemRecordsQuantity.getInt("qPresales"),
                        jsonItemRecordsQuantity.getInt("qPreEgress"),
                        jsonItemRecordsQuantity.has("qPreLoansPendingAproved") ? jsonItemRecordsQuantity.getInt("qPreLoansPendingAproved") : 0,
                        jsonItemRecordsQuantity.has("qPreLoansPendingConfirm") ? jsonItemRecordsQuantity.getInt("qPreLoansPendingConfirm") : 0,
                        jsonItemRecordsQuantity.has("qPreEgressPendingAproved") ? jsonItemRecordsQuantity.getInt("qPreEgressPendingAproved") : 0,
                        jsonItemRecordsQuantity.has("qPreEgressPendingConfirm") ? jsonItemRecordsQuantity.getInt("qPreEgressPendingConfirm") : 0,
                        jsonItemRecordsQuantity.has("qTransferPendingAproved") ? jsonItemRecordsQuantity.getInt("qTransferPendingAproved") : 0);

            }

        } catch (Exception ex) {
            statusResponse = false;
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateQuantityInfoLogin error " + ex);
        }

        return statusResponse;
    }

    /**
     * Stores the route configuration flags from "itemConfigRoutes". The JSON booleans become 1/0
     * ints for storage. It also pushes ppAllowCashCN to the application object and to
     * ZzAllowCashCn.
     */
    public boolean validateCheckStateDeviceLogin(String jsonWS, Context context) {
        Log.i("ProcessInfoWS", "validateConfigRouteInfo " + jsonWS);
        boolean statusResponse = false;

        try {
            JSONObject jsonObject = new JSONObject(jsonWS);
            JSONObject jsonStatus = jsonObject.getJSONObject("statusResponse");
            statusResponse = jsonStatus.getBoolean("status");

            if (statusResponse) {
                JSONArray jsonLsData = jsonObject.getJSONArray("lsData");
                JSONObject jsonVendorRoute = jsonLsData.getJSONObject(0);
                // "itemLimitsRoutes" is only logged, but getJSONObject still throws when it is
                // missing. A reply without it fails with false before any config is saved.
                Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonLimitsRoutes " + jsonVendorRoute.getJSONObject("itemLimitsRoutes"));

                Config mConfig = new Config().getConfig();

                JSONObject jsonItemConfigRoutes = jsonVendorRoute.getJSONObject("itemConfigRoutes");

                // Every flag read up to line 329 is required. A missing one throws before
                // mConfig.save(), so no config change is saved from that reply.
                double maxDailyExpenses = jsonItemConfigRoutes.getDouble("maxDailyExpenses");
                int useGps = jsonItemConfigRoutes.getBoolean("useGPS") ? 1 : 0;
                int mapModule = jsonItemConfigRoutes.getBoolean("mapModule") ? 1 : 0;
                int updateInfo = jsonItemConfigRoutes.getBoolean("updateinfo") ? 1 : 0;
                int imageModule = jsonItemConfigRoutes.getBoolean("imageModule") ? 1 : 0;
                int validationCall = jsonItemConfigRoutes.getBoolean("validationCall") ? 1 : 0;
                String campaign = jsonItemConfigRoutes.getString("campaign");
                int imageExpense = jsonItemConfigRoutes.getBoolean("imageExpense") ? 1 : 0;
                int validationCallManagement = jsonItemConfigRoutes.getBoolean("validationCallManagement") ? 1 : 0;
                int verifyConnectionWifi = jsonItemConfigRoutes.getBoolean("verifyConnectionWifi") ? 1 : 0;
                int automaticKeys = jsonItemConfigRoutes.getBoolean("automaticKeys") ? 1 : 0;
                int updateCustomerInfo = jsonItemConfigRoutes.getBoolean("updateCustomerInfo") ? 1 : 0;
                int allowReturnsProductsForProducts = jsonItemConfigRoutes.getBoolean("allowReturnsProductsForProducts") ? 1 : 0;
                int allowReturnsProductsForCash = jsonItemConfigRoutes.getBoolean("allowReturnsProductsForCash") ? 1 : 0;
                int allowDecimals = jsonItemConfigRoutes.getBoolean("allowDecimals") ? 1 : 0;
                int allowAttachFilesForExpenses = jsonItemConfigRoutes.getBoolean("allowAttachFilesForExpenses") ? 1 : 0;
                int allowAttachFilesForIncomes = jsonItemConfigRoutes.getBoolean("allowAttachFilesForIncomes") ? 1 : 0;
                int allowSalesInAnotherUnitToCustomer = jsonItemConfigRoutes.getBoolean("allowSalesInAnotherUnitToCustomer") ? 1 : 0;
                int allowLoansInAnotherUnitToCustomer = jsonItemConfigRoutes.getBoolean("allowLoansInAnotherUnitToCustomer") ? 1 : 0;
                int idCity = jsonItemConfigRoutes.getInt("idCity");
                int balancePercentageForNewSale = jsonItemConfigRoutes.getInt("balancePercentageForNewSale");
                int ppAllowCashCN = jsonItemConfigRoutes.getBoolean("ppAllowCashCN") ? 1 : 0;
                mConfig.ppAllowCashCN = ppAllowCashCN;
                mConfig.save();

                // The config is read again after save. The routeType and idRoute used below
                // therefore come from the stored row.
                mConfig = new Config().getConfig();

                ((Application) context.getApplicationContext()).setPpAllowCashCnMap(3434, ppAllowCashCN);

                ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
                zzAllowCashCn.saveAllowCashCn(ppAllowCashCN);

                int allowRenewal;
                int allowAttachFiles;
                int allowAttachFilesPay;

                // routeType 1 reads the loan-specific keys and any other value reads the
                // sale-specific keys. Only the keys for one branch need to be in the reply.
                if (mConfig.routeType == 1) {
                    allowRenewal = jsonItemConfigRoutes.getBoolean("allowRenewalLoans") ? 1 : 0;
                    allowAttachFiles = jsonItemConfigRoutes.getBoolean("allowAttachFilesForLoans") ? 1 : 0;
                    allowAttachFilesPay = jsonItemConfigRoutes.getBoolean("allowAttachFilesForLoansPay") ? 1 : 0;
                } else {
                    allowRenewal = jsonItemConfigRoutes.getBoolean("allowRenewalSales") ? 1 : 0;
                    allowAttachFiles = jsonItemConfigRoutes.getBoolean("allowAttachFilesForSales") ? 1 : 0;
                    // The key name "allowAttachFilesForSalessPay" must match the reply exactly,
                    // including the doubled "s".
                    allowAttachFilesPay = jsonItemConfigRoutes.getBoolean("allowAttachFilesForSalessPay") ? 1 : 0;
                }

                int requirePreSalePhoto = 0;
                try {
                    requirePreSalePhoto = jsonItemConfigRoutes.getBoolean("requirePreSalePhoto") ? 1 : 0;
                } catch (Exception ignored) {

                }

                int pendingInvoice = 0;

                try {
                    pendingInvoice = jsonItemConfigRoutes.getInt("pendingInvoice");
                } catch (Exception ignored) {

                }

                // The four date/time fields share one try. A missing key leaves that field and
                // every later one at its default. For example, if "gmt" is absent,
                // daylightSavingTimeRoute stays 0 and dateUtcServer keeps the literal
                // "dateUtcServer", even though dateRoute and dueDate were already read.
                int daylightSavingTimeRoute = 0;
                // The defaults are the key names themselves, not dates. They are saved as-is when
                // the reply lacks the fields.
                String dateRoute = "dateRoute";
                String dueDate = "dueDate";
                String dateUtcServer = "dateUtcServer";

                try {
                    dateRoute = jsonItemConfigRoutes.getString("dateRoute");
                    dueDate = jsonItemConfigRoutes.getString("dueDate");
                    daylightSavingTimeRoute = jsonItemConfigRoutes.getInt("gmt");
                    dateUtcServer = jsonItemConfigRoutes.getString("dateUtcServer");
                } catch (Exception ignored) {

                }

                ModuleRoute mModuleRoute = new ModuleRoute();
                mModuleRoute.saveModulesRoute(mConfig.idRoute, useGps, mapModule, updateInfo,
                        imageModule, validationCall, campaign, imageExpense,
                        validationCallManagement, verifyConnectionWifi, automaticKeys, updateCustomerInfo,
                        allowRenewal, allowAttachFiles, allowAttachFilesForExpenses,
                        allowAttachFilesForIncomes, allowAttachFilesPay, allowSalesInAnotherUnitToCustomer,
                        allowLoansInAnotherUnitToCustomer, allowReturnsProductsForProducts,
                        allowReturnsProductsForCash, allowDecimals,
                        balancePercentageForNewSale, maxDailyExpenses, idCity, requirePreSalePhoto,
                        pendingInvoice, dueDate, dateRoute, daylightSavingTimeRoute, dateUtcServer);
            }

        } catch (Exception ex) {
            statusResponse = false;
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateConfigRouteInfo error " + ex);
        }

        return statusResponse;
    }
}
