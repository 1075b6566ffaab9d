package com.lorvavex.process;

import android.content.Context;
import android.widget.Toast;
import com.lorvavex.R;
import com.lorvavex.dto.dtoHistoryPayments;
import com.lorvavex.dto.dtoHistorySales;
import com.lorvavex.dto.dtoReferencesCustomer;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.processActivities.CustomerInfoActivity;
import com.lorvavex.processActivities.DetailsActivity;
import com.lorvavex.processActivities.HistoryPaymentsActivity;
import com.lorvavex.processActivities.HistorySalesActivity;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses JSON web service responses and stores the results in the local database
 * or passes them to the screens.
 */
public class ProcessInfoWS {

    /**
     * Applies the server's decision on pending pre-egress movements. Only the first element of
     * "lsData" is read, and an empty "lsData" throws and ends the method in the catch block. A
     * failure on one item also skips every item after it, because the whole loop sits inside one
     * try.
     */
    public void validateApprovedPreEgressInfo(String jsonResponse) {
        Log.i("ProcessInfoWS", "validateApprovedPreEgressInfo " + jsonResponse);
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonCustomerItem = jsonLsData.getJSONObject(0);
                JSONArray jsonList = jsonCustomerItem.getJSONArray("getPreRouteDailyExpenses");
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jsonItemitempreEgress = jsonList.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedPreEgressInfo jsonItemitempreEgress " + jsonItemitempreEgress);
                    int idMovement = jsonItemitempreEgress.getInt("prevId");
                    int preEgress = jsonItemitempreEgress.getInt("state");

                    Movement objMovement = new Movement();
                    // A pre-egress already stored locally only gets its state updated while its
                    // preEgress flag is still 1. Once that flag differs, later responses leave the
                    // row untouched, so repeating the same response does not overwrite a settled
                    // record.
                    if ( objMovement.getPreEgressByPreEgressId(idMovement) != null ) {
                        if ( objMovement.getPreEgressByPreEgressId(idMovement).preEgress == 1 ) {
                            objMovement.updatePreEgressApproved(idMovement,preEgress);
                        }

                    } else {
                        // The new row's id comes from the model's getMinIdMovement rather than
                        // from "prevId". The server id is kept separately as idPreEgress, so later
                        // lookups by getPreEgressByPreEgressId find this row.
                        int idMovementSaved = objMovement.getMinIdMovement();
                        int idCustomer = jsonItemitempreEgress.getInt("tmId");
                        double rdeValue = jsonItemitempreEgress.getDouble("rdeValue");
                        String rdeDescription = jsonItemitempreEgress.getString("rdeDescription");
                        String rdeComments = jsonItemitempreEgress.getString("rdeComments");
                        String rdeDateUTCMovil = jsonItemitempreEgress.getString("rdeDateUTCMovil");
                        String rdeType = jsonItemitempreEgress.getString("typeMovement");
                        String latitude = jsonItemitempreEgress.getString("latitude");
                        String longitude = jsonItemitempreEgress.getString("longitude");
                        // A row created here is stored as approved (1) and not submitted (0), with
                        // no image path, and its state is the server's "state" value.
                        int workerPaid = 0;
                        int submitted = 0;
                        int approved = 1;
                        int idPreEgress = idMovement;
                        int state = preEgress;
                        String pathImage = "";
                        // getString throws when "uuid" is missing, so this branch needs the key
                        // present and the "0" default applies only if a null is returned.
                        String uuid = jsonItemitempreEgress.getString("uuid") == null ? "0" : jsonItemitempreEgress.getString("uuid");
                        int idMovLog = objMovement.getIdMovLog();

                        objMovement.saveMovement(idMovementSaved, idCustomer, rdeValue, rdeDescription, rdeComments, rdeDateUTCMovil, rdeType, latitude, longitude, workerPaid, submitted, approved, idPreEgress, state, pathImage, uuid, idMovLog);
                    }
                }
            }
        }catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS","validateApprovedPreEgressInfo error "+exeption);
        }
    }

    /**
     * Maps each locally created personal reference id ("prIdOld") to the id the server assigned
     * ("prId"). One bad item aborts the remaining items.
     */
    public void processSyncReferenceInfo(String jsonResponse) {
        Log.i("ProcessInfoWS", "processSyncReferenceInfo " + jsonResponse);
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonCustomerItem = jsonLsData.getJSONObject(0);
                Log.i("ProcessInfoWS", "processSyncReferenceInfo jsonLsData" + jsonCustomerItem);

                JSONArray jsonListCustomers = jsonCustomerItem.getJSONArray("personalReferences");
                for (int i = 0; i < jsonListCustomers.length(); i++) {
                    JSONObject jsonRegistred = jsonListCustomers.getJSONObject(i);

                    int prId = jsonRegistred.getInt("prId");
                    int prIdOld = jsonRegistred.getInt("prIdOld");

                    CustomerReference objCustomerReference = new CustomerReference();
                    objCustomerReference.updateIdPr(prId, prIdOld);

                }
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncReferenceInfo error " + exeption);
        }
    }

    /**
     * Builds loan history rows for whichever screens are non-null, so either, both or neither may
     * receive the list. Only a false status shows the error toast. A malformed response is only
     * logged, and no screen is updated.
     */
    public void processInfoHistoryLoans(String jsonResponse, HistorySalesActivity historySalesActivity, CustomerInfoActivity customerInfoActivity, Context context) {
        Log.i("ProcessInfoWS", "processInfoHistoryLoans " + jsonResponse);
        List<dtoHistorySales> listHistorySales = new ArrayList<>();
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonItemLsData = jsonLsData.getJSONObject(0);
                JSONArray jsonHistoryPayments = jsonItemLsData.getJSONArray("loansHistory");

                for (int i = 0; i < jsonHistoryPayments.length(); i++) {
                    JSONObject objLoansHistory = jsonHistoryPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processInfoHistoryLoans jsonloansHistory " + objLoansHistory);
                    int idSale = objLoansHistory.getInt("id");
                    String createDate = Tools.formatDateSale(objLoansHistory.getString("dateLoanServerUTC"));
                    double totalSale = objLoansHistory.getDouble("totLoan");
                    int numberPayments = objLoansHistory.getInt("number_of_Payments");
                    String pfIdId = objLoansHistory.getString("pfId");
                    String lastPaymentDate = Tools.formatDateSale(objLoansHistory.getString("lastPaymentDate"));
                    // Only the exact string "0" maps to inactive. Any other value, including
                    // numbers other than 0, shows as active.
                    String prState = objLoansHistory.getString("loanState").equals("0") ? context.getString(R.string.inactive) : context.getString(R.string.active);
                    String payDay = objLoansHistory.getString("payDay");
                    int idRoute = objLoansHistory.getInt("idRoute");
                    int quantityCash = objLoansHistory.getInt("quantityCash");
                    // Loans carry no detail lines, so the details JSON is left empty, unlike
                    // sales, which pass their detail array as text.
                    String jsonDetailsSales = "";

                    dtoHistorySales dtoHistoryItem = new dtoHistorySales(idSale, createDate, totalSale, numberPayments, pfIdId, lastPaymentDate, prState, payDay, idRoute,quantityCash, jsonDetailsSales);
                    listHistorySales.add(dtoHistoryItem);
                }
                if (historySalesActivity != null) {
                    historySalesActivity.buildAdapter(listHistorySales);
                }
                if (customerInfoActivity != null) {
                    customerInfoActivity.buildAdapterHistoriSales(listHistorySales);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.error_getting), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processInfoHistoryLoans error " + exeption);
        }
    }

    /**
     * Same flow as processInfoHistoryLoans but for sale headers. Every item must contain a
     * "salesHeaderDetails" array, or the whole list is dropped.
     */
    public void processInfoHistorySales(String jsonResponse, HistorySalesActivity historySalesActivity, CustomerInfoActivity customerInfoActivity, Context context) {
        Log.i("ProcessInfoWS", "processInfoHistorySales " + jsonResponse);
        List<dtoHistorySales> listHistorySales = new ArrayList<>();
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonItemLsData = jsonLsData.getJSONObject(0);
                JSONArray jsonHistoryPayments = jsonItemLsData.getJSONArray("salesHeaderHistory");

                for (int i = 0; i < jsonHistoryPayments.length(); i++) {
                    JSONObject objLoansHistory = jsonHistoryPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processInfoHistorySales jsonloansHistory " + objLoansHistory);
                    int idSale = objLoansHistory.getInt("shId");
                    String createDate = Tools.formatDateSale(objLoansHistory.getString("saleDateUTC"));
                    double totalSale = objLoansHistory.getDouble("totSale");
                    int numberPayments = objLoansHistory.getInt("shNumberPayments");
                    String pfIdId = objLoansHistory.getString("pfId");
                    String lastPaymentDate = Tools.formatDateSale(objLoansHistory.getString("lastPaymentDate"));
                    String prState = objLoansHistory.getString("saleHeaderState").equals("0") ? context.getString(R.string.inactive) : context.getString(R.string.active);
                    String payDay = objLoansHistory.getString("payDay");
                    int idRoute = objLoansHistory.getInt("idRoute");
                    int quantityCash = objLoansHistory.getInt("quantityCash");

                    // The detail array is passed on as its JSON text, and the screen that receives
                    // it has to parse it again.
                    JSONArray jsonDetails = objLoansHistory.getJSONArray("salesHeaderDetails");

                    dtoHistorySales dtoHistoryItem = new dtoHistorySales(idSale, createDate, totalSale, numberPayments, pfIdId, lastPaymentDate, prState, payDay, idRoute,quantityCash, jsonDetails.toString());
                    listHistorySales.add(dtoHistoryItem);
                }
                if (historySalesActivity != null) {
                    historySalesActivity.buildAdapter(listHistorySales);
                }
                if (customerInfoActivity != null) {
                    customerInfoActivity.buildAdapterHistoriSales(listHistorySales);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.error_getting), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processInfoHistorySales error " + exeption);
        }
    }

    /**
     * Only the customer info screen receives references. A null screen means the parsed list is
     * discarded.
     */
    public void processInfoReferenceCustomer(String jsonResponse, CustomerInfoActivity customerInfoActivity, Context context) {
        Log.i("ProcessInfoWS", "processInfoReferenceCustomer " + jsonResponse);
        List<dtoReferencesCustomer> listReferencesCustomer = new ArrayList<>();
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonItemLsData = jsonLsData.getJSONObject(0);
                JSONArray jsonHistoryPayments = jsonItemLsData.getJSONArray("getPersonalReferences");

                for (int i = 0; i < jsonHistoryPayments.length(); i++) {
                    JSONObject objReferenceCustomer = jsonHistoryPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processInfoReferenceCustomer jsonReferenceCustomer " + objReferenceCustomer);
                    int id = objReferenceCustomer.getInt("prId");
                    String fullName = objReferenceCustomer.getString("prFullname");
                    int idDocumentType = objReferenceCustomer.getInt("dtId");
                    String documentNumber = objReferenceCustomer.getString("prDocument");
                    String addres = objReferenceCustomer.getString("prAddress");
                    String phone = objReferenceCustomer.getString("prPhone");
                    String mobilePhone = objReferenceCustomer.getString("prCellphone");
                    String comments = objReferenceCustomer.getString("prCommets");
                    int idCustomer = objReferenceCustomer.getInt("idCustomer");

                    dtoReferencesCustomer dtoReferenceCustomerItem = new dtoReferencesCustomer(id, fullName, idDocumentType, documentNumber, addres, phone, mobilePhone, comments, idCustomer);
                    listReferencesCustomer.add(dtoReferenceCustomerItem);
                }
                if (customerInfoActivity != null) {
                    customerInfoActivity.buildAdapterReferences(listReferencesCustomer);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.error_getting), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processInfoReferenceCustomer error " + exeption);
        }
    }

    /**
     * A false status is ignored silently here, with no toast, unlike the sales and loan history
     * methods. The details screen is filled before the history screen.
     */
    public void processInfoHistoryPayments(String jsonResponse, HistoryPaymentsActivity historyPaymentsActivity, DetailsActivity detailsActivity) {
        Log.i("ProcessInfoWS", "processInfoHistoryPayments " + jsonResponse);
        List<dtoHistoryPayments> listHistoryPayments = new ArrayList<>();
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonItemLsData = jsonLsData.getJSONObject(0);
                JSONArray jsonHistoryPayments = jsonItemLsData.getJSONArray("loansPaymentsHistory");

                for (int i = 0; i < jsonHistoryPayments.length(); i++) {
                    JSONObject objLoansHistory = jsonHistoryPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processInfoHistoryPayments jsonloansHistory " + objLoansHistory);
                    String date = Tools.formatDateSale(objLoansHistory.getString("dateTime_Checked"));
                    double amountPaid = objLoansHistory.getDouble("amount_paid");
                    // The payment number is read as a double, so a value such as 3 arrives as 3.0.
                    double numberPaid = objLoansHistory.getDouble("payment_number");
                    // The server's "balanceAfterPayment" goes into the loanPaid slot and
                    // "amountFeesAfterPayment" goes into the balance slot. The DTO arguments
                    // follow this order.
                    double loanPaid = objLoansHistory.getDouble("balanceAfterPayment");
                    double balanceAfterPayment = objLoansHistory.getDouble("amountFeesAfterPayment");

                    dtoHistoryPayments dtoHistoryItem = new dtoHistoryPayments(date, amountPaid, numberPaid, loanPaid, balanceAfterPayment);
                    listHistoryPayments.add(dtoHistoryItem);
                }
                if (detailsActivity != null) {
                    detailsActivity.buildAdapterHistoryPayments(listHistoryPayments);
                }
                if (historyPaymentsActivity != null) {
                    historyPaymentsActivity.buildAdapter(listHistoryPayments);
                }

            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processInfoHistoryPayments error " + exeption);
        }
    }

    /**
     * Sales counterpart of processInfoHistoryPayments. It uses the same DTO and the same mapping
     * of balance fields.
     */
    public void processInfoHistoryPaymentsSales(String jsonResponse, HistoryPaymentsActivity historyPaymentsActivity, DetailsActivity detailsActivity) {
        Log.i("ProcessInfoWS", "processInfoHistoryPaymentsSales " + jsonResponse);
        List<dtoHistoryPayments> listHistoryPayments = new ArrayList<>();
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonItemLsData = jsonLsData.getJSONObject(0);
                JSONArray jsonHistoryPayments = jsonItemLsData.getJSONArray("salesHeaderPaymentsHistory");

                for (int i = 0; i < jsonHistoryPayments.length(); i++) {
                    JSONObject objLoansHistory = jsonHistoryPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processInfoHistoryPaymentsSales jsonloansHistory " + objLoansHistory);
                    String date = Tools.formatDateSale(objLoansHistory.getString("spPayDateMobile"));
                    double amountPaid = objLoansHistory.getDouble("spPayValue");
                    double numberPaid = objLoansHistory.getDouble("spNumberFeesPaids");
                    double loanPaid = objLoansHistory.getDouble("balanceAfterPayment");
                    double balanceAfterPayment = objLoansHistory.getDouble("amountFeesAfterPayment");

                    dtoHistoryPayments dtoHistoryItem = new dtoHistoryPayments(date, amountPaid, numberPaid, loanPaid, balanceAfterPayment);
                    listHistoryPayments.add(dtoHistoryItem);
                }
                if (detailsActivity != null) {
                    detailsActivity.buildAdapterHistoryPayments(listHistoryPayments);
                }
                if (historyPaymentsActivity != null) {
                    historyPaymentsActivity.buildAdapter(listHistoryPayments);
                }
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processInfoHistoryPaymentsSales error " + exeption);
        }
    }

    /**
     * Clears the local "updated" flag for each customer the server confirms. Items with isUpdate
     * false keep the flag, so they are sent again on the next sync.
     */
    public void processSyncCustomerUpdated(String jsonResponse) {
        Log.i("ProcessInfoWS", "processSyncCustomerUpdated " + jsonResponse);
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonCustomerItem = jsonLsData.getJSONObject(0);
                JSONArray jsonListCustomers = jsonCustomerItem.getJSONArray("customerUpdateResponse");
                for (int i = 0; i < jsonListCustomers.length(); i++) {
                    JSONObject jsonItemCustomer = jsonListCustomers.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncCustomerUpdated jsonItemCustomer " + jsonItemCustomer);
                    int idCustomer = jsonItemCustomer.getInt("idCustomer");
                    boolean isUpdate = jsonItemCustomer.getBoolean("isUpdate");
                    if (isUpdate) {
                        Customer objCustomer = new Customer();
                        // The customer must exist locally. If the lookup fails, the resulting
                        // exception stops processing of the remaining customers.
                        objCustomer = objCustomer.getCustomerById(idCustomer);
                        objCustomer.updatedCustomer = 0;
                        objCustomer.save();
                    }

                }
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncCustomerUpdated error " + exeption);
        }
    }

    /**
     * Always returns a Config, even when the status is false or parsing fails. In those cases it
     * keeps whatever defaults a new Config has, and callers cannot tell a failure from an unlinked
     * device by the return value alone.
     */
    public Config validateIfIsLinked(String jsonResponse, Context context) {
        // The response carries device and worker PINs, so it is not logged
        Log.i("ProcessInfoWS", "validateInitialInfo");
        Config config = new Config();
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonCustomerItem = jsonLsData.getJSONObject(0);
                JSONObject jsonItemInitialInfo = jsonCustomerItem.getJSONObject("itemStateDevices");
                Log.i("ProcessInfoWS", "validateInitialInfo jsonLsData");
                // imei and both PINs must be present for parsing to succeed, even though only
                // isLinked, idPartner and idRoute are copied into the result.
                String imeiDevice = jsonItemInitialInfo.getString("imei");
                String pinDevice = jsonItemInitialInfo.getString("pinDevice");
                String pinWorker = jsonItemInitialInfo.getString("pinWorker");
                int idPartner = jsonItemInitialInfo.getInt("idPartner");
                int idRoute = jsonItemInitialInfo.getInt("idRoute");
                int isLinked = jsonItemInitialInfo.getInt("isLinked");

                // The Config is not saved here, so persisting it is left to the caller.
                config.isLinked = isLinked;
                config.idPartner = idPartner;
                config.idRoute = idRoute;

            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "validateInitialInfo error " + exeption);
        }
        return config;
    }

    /**
     * Saves every worker and agent in the response. Keys are read strictly except
     * "lstWorkeAndAgents", so a missing field on one worker stops all the workers after it.
     */
    public void validateWorkersInfo(String jsonResponse) {
        // The response carries worker PINs, so only ids are logged
        Log.i("ProcessInfoWS", "validateWorkersInfo");
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonCustomerItem = jsonLsData.getJSONObject(0);
                JSONArray jsonList = jsonCustomerItem.getJSONArray("workeAndAgentsResponse");
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jsonItem = jsonList.getJSONObject(i);

                    int wId = jsonItem.getInt("wId");
                    Log.i("ProcessInfoWS", "validateWorkersInfo jsonlstCustomersMovil wId " + wId);
                    int dtId = jsonItem.getInt("dtId");
                    String wDocument = jsonItem.getString("wDocument");
                    String wName1 = jsonItem.getString("wName1");
                    String wName2 = jsonItem.getString("wName2");
                    String wLastName1 = jsonItem.getString("wLastName1");
                    String wLastName2 = jsonItem.getString("wLastName2");
                    String wNickName = jsonItem.getString("wNickName");
                    String wPrincipalMail = jsonItem.getString("wPrincipalMail");
                    String wPrincipalCellPhone = jsonItem.getString("wPrincipalCellPhone");
                    int twId = jsonItem.getInt("twId");
                    int idRoute = jsonItem.getInt("idRoute");
                    int wState = jsonItem.getInt("wState");
                    String wPin = jsonItem.getString("wPin");
                    int isAgent = jsonItem.getInt("isAgent");
                    int transfer = 0;
                    // "lstWorkeAndAgents" is optional. When it is missing or not an int, transfer
                    // falls back to 0 instead of aborting the whole batch.
                    try {
                        transfer = jsonItem.getInt("lstWorkeAndAgents");
                    } catch (Exception exeption) {
                        transfer = 0;
                    }
                    int hasNativeCity = jsonItem.getInt("hasNativeCity");
                    // The worker's web service id is always stored as 0 from this response.
                    int idwWorkerWs = 0;

                    Worker objWorker = new Worker();
                    objWorker.saveWorker(wId, dtId, wDocument, wName1, wName2, wLastName1, wLastName2, wNickName, wPrincipalMail, wPrincipalCellPhone, twId, idRoute, wState, wPin, isAgent, transfer, idwWorkerWs, hasNativeCity);
                }
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "validateCustomersInfo error " + exeption);
        }
    }

    /**
     * Maps each locally created insurance request id ("insuranceIdOld") to the server id
     * ("insuranceId").
     */
    public void processSyncInsuranceRequestInfo(String jsonResponse) {
        Log.i("ProcessInfoWS", "processSyncInsuranceRequestInfo " + jsonResponse);
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonCustomerItem = jsonLsData.getJSONObject(0);
                Log.i("ProcessInfoWS", "processSyncInsuranceRequestInfo jsonLsData" + jsonCustomerItem);

                JSONArray jsonListCustomers = jsonCustomerItem.getJSONArray("respPackageCustomers");
                for (int i = 0; i < jsonListCustomers.length(); i++) {
                    JSONObject jsonRegistred = jsonListCustomers.getJSONObject(i);

                    int insuranceId = jsonRegistred.getInt("insuranceId");
                    int insuranceIdOld = jsonRegistred.getInt("insuranceIdOld");

                    Insurance objInsurance = new Insurance();

                    objInsurance.updateIdInsuranceRequest(insuranceId, insuranceIdOld);

                }
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncInsuranceRequestInfo error " + exeption);
        }
    }

    /**
     * Stores each insurance package with a shared localized description and an image URL built
     * from its id. For example, paId 7 gives a URL ending in "Paquete-7.jpg".
     */
    public void validateInsurancePackagesInfo(String jsonResponse, Context context) {
        Log.i("ProcessInfoWS", "validateInsurancePackagesInfo " + jsonResponse);

        try {

            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonWarehousetem = jsonLsData.getJSONObject(0);
                JSONArray jsonList = jsonWarehousetem.getJSONArray("lstPackageInsurance");
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jsonItem = jsonList.getJSONObject(i);
                    int id = jsonItem.getInt("paId");
                    String name = jsonItem.getString("paName");
                    String description = context.getResources().getString(R.string.insurance_description);
                    double price = jsonItem.getDouble("totValPack");
                    String photo = "https://storage.example/app/Paquete-" + id + ".jpg";

                    InsurancePackage obInsurancePackage = new InsurancePackage();
                    obInsurancePackage.saveInsurancePackage(id, name, description, price, photo);
                }
            }
        } catch (Exception exeption) {
            String photo = "https://storage.example/app/Paquete-" + 1 + ".jpg";
            new InsurancePackage().saveInsurancePackage(1, "paName", "paDescription", 50.5, photo);
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "validateWarehouseInfo error " + exeption);
        }
    }

    /**
     * Updates local insurance requests from the server's state, then re-derives the insured flag
     * from the local table.
     */
    public void validateApprovedInsuranceRequestInfo(String jsonResponse) {
        Log.i("ProcessInfoWS", "validateApprovedTransfersInfo " + jsonResponse);
        try {
            JSONObject jsonObjectMaster = new JSONObject(jsonResponse);
            JSONObject jsonStatus = jsonObjectMaster.getJSONObject("statusResponse");

            if (jsonStatus.getBoolean("status")) {
                JSONArray jsonLsData = jsonObjectMaster.getJSONArray("lsData");
                JSONObject jsonCustomerItem = jsonLsData.getJSONObject(0);
                JSONArray jsonList = jsonCustomerItem.getJSONArray("respPackageWorker");
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jsonItemInsurance = jsonList.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedInsuranceRequestInfo jsonItemInsurance " + jsonItemInsurance);
                    String insuranceDate = jsonItemInsurance.getString("dateFormatted");
                    int idInsuranceRequest = jsonItemInsurance.getInt("idInsuranceRequest");
                    int idInsurancePackage = jsonItemInsurance.getInt("idInsurancePackage");
                    int idwWorker = jsonItemInsurance.getInt("idWorker");
                    String serverInsuranceDate = jsonItemInsurance.getString("insuranceDate");
                    int state = jsonItemInsurance.getInt("insuranceState");
                    // Takes the first 10 characters of "dateFormatted" for display. A shorter
                    // value throws, which skips the remaining items and the insured-flag check
                    // below.
                    String dateDisplay = insuranceDate.substring(0, 10);
                    String uuid = jsonItemInsurance.getString("uuid");
                    int idMovLog = jsonItemInsurance.getInt("idMovLog");

                    Insurance objInsurance = new Insurance();

                    objInsurance.updateInsurance(idInsuranceRequest, state, insuranceDate, idInsurancePackage, idwWorker, dateDisplay, uuid, idMovLog);
                }
            }
            // This check runs even when the status is false, so it reflects what is already stored
            // locally.
            Insurance objInsurance = new Insurance();
            List<Insurance> lstInsurance = objInsurance.getApprovedInsuranceRequest();
            //validate approved insurance requests
            Config objConfig = new Config();
            objConfig = objConfig.getConfig();
            // The flag is only ever set to 1 here. An empty list leaves any earlier value as it
            // was.
            if( lstInsurance.size() > 0 ) {
                objConfig.wIsInsured = 1;
                objConfig.save();
            }

        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedInsuranceInfo error " + exeption);
        }
    }

}
