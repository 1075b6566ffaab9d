package com.lorvavex.process;

import android.content.Context;

import com.lorvavex.Application;
import com.lorvavex.dto.dtoCancelInsurance;
import com.lorvavex.dto.dtoCustomer;
import com.lorvavex.dto.dtoInfoGetUnitConfig;
import com.lorvavex.dto.dtoInfoGetUnitToken;
import com.lorvavex.dto.dtoLoan;
import com.lorvavex.dto.dtoLog;
import com.lorvavex.dto.dtoPaymentInfo;
import com.lorvavex.dto.dtoPaymentLoanInfo;
import com.lorvavex.dto.dtoPreEgress;
import com.lorvavex.dto.dtoPreLoans;
import com.lorvavex.dto.dtoPreSales;
import com.lorvavex.dto.dtoRankingStar;
import com.lorvavex.dto.dtoTransferProduct;
import com.lorvavex.dto.dtoWorkerInfo;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Devolution;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.RankingStart;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.TransferProduct;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.util.Log;

import flexjson.JSONSerializer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn persistence models and DTOs into org.json payloads for sync requests.
 * Every method catches its own exceptions, so callers get null or a partly filled result instead
 * of an exception, and must check for that themselves.
 */
public class BuildObject {

    private static final String TAG = "BuildObject";
    /**
     * Shared by all methods. Some methods replace it with a fresh instance before use and others
     * reuse whatever instance is current, so any include or exclude settings added to it would
     * carry over into later calls.
     */
    private static JSONSerializer serializer = new JSONSerializer();

    /**
     * Method to build the json to send the customer info
     * @return JSONObject object containing all the customer data
     */
    public static JSONObject buildJsontoSyncCustomers(int typeSync, Customer customer, Context context) {
        JSONObject jsonObjectCustomer = null;
        try {

            // WE PARSE THE CUSTOMER INFO INTO A JSON
            serializer = new JSONSerializer();
            // The DTO limits the serialized fields to the ones listed in the constructor, instead
            // of every property of the Customer model.
            dtoCustomer dtoCustomer = new dtoCustomer(customer.idCustomer, customer.custName1, customer.custName2, customer.custLastName1, customer.custLastName2, customer.custNickName, customer.custEmail,
                    customer.custCellphone, customer.custPhone, customer.idDocumentType, customer.idDocumentType2, customer.custDocument_id, customer.custDocument_tax, customer.custAddress, customer.custComments, customer.customerSync,
                    customer.quantitySalesHeader, customer.quantityLoans, customer.ecId, customer.isBlackListed, customer.updatedCustomer, customer.UUID, customer.hasActiveTransaction, customer.idCity, customer.zipCode, customer.neighborhood);
            // Convert object to JSON string using the simple deep serializer
            String jsonTextCustomer = serializer.serialize(dtoCustomer);
            Log.i(TAG, "buildJsontoSyncCustomers jsonTextCustomer "+jsonTextCustomer);
            jsonObjectCustomer = new JSONObject(jsonTextCustomer);

            // WE PARSE THE SALES WITH DETAILS WHEN typeSync == 2
            if(typeSync == 2){
                // A null return from buildJsontoSyncSales covers both an empty sale list and an
                // exception that was thrown before the array was created, so in both cases entry
                // 999 is set to 1.
                List<SaleHeader> saleHeaderList = new SaleHeader().getSaleHeadersbyIdCustomer(customer.idCustomer);
                JSONArray jsonArraySales = buildJsontoSyncSales(saleHeaderList);
                // GLOBAL MAP ENTRY 999: 0 WHEN THE CUSTOMER HAS SALES, 1 OTHERWISE
                if(jsonArraySales != null){
                    ((Application) context.getApplicationContext()).setGlobalMap(999, 0);
                    jsonObjectCustomer.put("Sales", jsonArraySales);
                }else {
                    ((Application) context.getApplicationContext()).setGlobalMap(999, 1);
                    // In this branch "Sales" holds the two-character string "[]", not a JSONArray,
                    // so the value type differs from the branch above.
                    jsonObjectCustomer.put("Sales", "[]");
                }
            }else{
                // OTHERWISE WE PARSE THE LOANS ASOCIATED TO THE CUSTOMER
                List<Loan> loanList = new Loan().getLoansbyIdCustomer(customer.idCustomer);
                // buildJsontoSyncLoans returns an empty array for an empty list, so "Loans" is
                // present even when the customer has no loans.
                JSONArray jsonArrayLoans = buildJsontoSyncLoans(loanList);
                jsonObjectCustomer.put("Loans", jsonArrayLoans);

                // Entry 999 follows the loan count read from the database, not the array contents.
                // If building the array failed part way, the flag can say there are loans while
                // the array is partial or null.
                if(loanList.size() == 0){
                    ((Application) context.getApplicationContext()).setGlobalMap(999, 1);
                }else {
                    ((Application) context.getApplicationContext()).setGlobalMap(999, 0);
                }

                List<CustomerReference> referenceList = new CustomerReference().getReferencesbyIdCustomer(customer.idCustomer);
                // "PersonalReferences" is left out entirely when there are none. It is not sent as
                // an empty array.
                if(referenceList.size() > 0){
                    String jsonTextReference = serializer.serialize(referenceList);
                    JSONArray jsonArrayReferences = new JSONArray(jsonTextReference);
                    jsonObjectCustomer.put("PersonalReferences", jsonArrayReferences);
                }
            }
            Log.i(TAG, "buildJsontoSyncCustomers sales"+jsonObjectCustomer.toString());
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncCustomers error "+e);
            e.printStackTrace();
        }
        return jsonObjectCustomer;
    }

    /**
     * Method to build the json to send the sales info
     * @return JSONArray array containing all the sales data
     */
    public static JSONArray buildJsontoSyncSales(List<SaleHeader> saleHeaderList) {
        String jsonText = null;
        JSONArray jsonArraySales = null;

        try {
            Log.i(TAG, "buildJsontoSyncSales saleHeaderList.size() "+saleHeaderList.size());
            if(saleHeaderList.size() > 0){
                // This whole-list serialization feeds only the log line below. Each header is
                // serialized again inside the loop.
                jsonText = serializer.serialize(saleHeaderList);
                String saleHeaderText;
                JSONObject jsonSaleHeader;
                jsonArraySales = new JSONArray();
                String saleDetailText;
                Log.i(TAG, "buildJsontoSyncSales saleHeaderText "+jsonText);
                for (SaleHeader saleHeader: saleHeaderList) {
                    saleHeaderText = serializer.serialize(saleHeader);
                    jsonSaleHeader = new JSONObject(saleHeaderText);
                    // WE LOAD THE SALEDETAIL LIST OF THE HEADER
                    List<SaleDetail> saleDetailList = new SaleDetail().getSaleDetailsbyIdSaleHeader(saleHeader.idSaleHeader);
                    // The detail list is serialized even when it is empty, so the log line always
                    // shows it. The parsed array is attached only when the list has at least one
                    // entry.
                    saleDetailText = serializer.serialize(saleDetailList);
                    Log.i(TAG, "buildJsontoSyncSales saleDetailText "+saleDetailText);
                    // WE PARSE THE SALEDETAIL LIST
                    if(saleDetailList.size() > 0){
                        JSONArray jsonArrayDetails = new JSONArray(saleDetailText);
                        jsonSaleHeader.put("Products", jsonArrayDetails);
                    }
                    jsonArraySales.put(jsonSaleHeader);
                }
                Log.i(TAG, "buildJsontoSyncSales sales"+jsonArraySales.toString());

            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncSales error "+e);
            e.printStackTrace();
        }
        return jsonArraySales;
    }


    /**
     * Method to build the json to send the loans info
     * @return JSONArray array containing all the loans data
     */
    public static JSONArray buildJsontoSyncLoans(List<Loan> loanList) {
        JSONArray jsonArrayLoans = null;
        try {
            Log.i(TAG, "buildJsontoSyncLoans loanList.size() "+loanList.size());
            new JSONSerializer().serialize(loanList);
            /*
                Iterate the list loanList. Each list items is a loan object. Each item is transformed to
                a Json and added to jsonArrayLoans. At the end, the whole jsonArrayLoans is returned.
            */
            jsonArrayLoans = new JSONArray();
            if(loanList.size() > 0){
                for (Loan itemLoan: loanList) {

                    dtoLoan dtoLoan = new dtoLoan(itemLoan.idLoan, itemLoan.idRouteDailyDetails, itemLoan.idCustomer, itemLoan.LoanValue, itemLoan.totChargesLoan, itemLoan.totLoanValue,
                            itemLoan.idFrecuency, itemLoan.payDay, itemLoan.numberPayments, itemLoan.numberPaymentsPending, itemLoan.loanBalance, itemLoan.loanDate, itemLoan.latitude, itemLoan.longitude, itemLoan.feeValue,
                            itemLoan.type, itemLoan.chargeValue, itemLoan.paymentValue, itemLoan.paymentId, itemLoan.idReason, itemLoan.commentsPayment, itemLoan.paymentDate, itemLoan.sync, itemLoan.numberFeesPaids,
                            itemLoan.idKeyAuth, itemLoan.latePayments, itemLoan.preLoan, itemLoan.preLoanId, itemLoan.preLoanApproved, itemLoan.commentsSales, itemLoan.alarm, itemLoan.visible, itemLoan.lastPaymentDate,
                            itemLoan.UUID, itemLoan.quantityImagesLoan, itemLoan.quantityImagesPayment, itemLoan.idMovLog);

                    String loanItemText = serializer.serialize(dtoLoan);
                    JSONObject jsonObjectLoan = new JSONObject(loanItemText);
                    Log.i(TAG, "buildJsontoSyncLoan loanItemText "+loanItemText);
                    jsonArrayLoans.put(jsonObjectLoan);
                }
            }

        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncLoans error "+e);
            e.printStackTrace();
        }
        return jsonArrayLoans;
    }


    /**
     * Method to build the json to send the sales payments info
     * @return JSONArray array containing all the payments data
     */
    public static JSONArray buildJsontoSyncPaymentsSales(List<SaleHeader> paymentsList, Config config) {
        JSONArray jsonArrayPayments = null;
        try {
            Log.i(TAG, "buildJsontoSyncPaymentsSales paymentsList.size() "+paymentsList.size());

            /*
                Iterate the list paymentsList. Each list item is a sale header. Each item is transformed to
                a Json and added to jsonArrayPayments. At the end, the whole jsonArrayPayments is returned.
            */
            if(paymentsList.size() > 0){
                jsonArrayPayments = new JSONArray();
                for (SaleHeader itemPayment: paymentsList) {
                    dtoPaymentInfo dtoPaymentInfo = new dtoPaymentInfo(itemPayment.paymentId,config.idRoute, itemPayment.idSaleHeader, itemPayment.idCustomer, itemPayment.idReason, itemPayment.commentsPayment,
                            itemPayment.paymentDate, itemPayment.paymentValue, itemPayment.latitude, itemPayment.longitude, itemPayment.numberFeesPaids, itemPayment.idKeyAuth);

                    String paymentsItemText = serializer.serialize(dtoPaymentInfo);
                    JSONObject jsonObjectPaymentsb = new JSONObject(paymentsItemText);
                    Log.i(TAG, "buildJsontoSyncPaymentsSales paymentItemText "+paymentsItemText);
                    jsonArrayPayments.put(jsonObjectPaymentsb);
                }
                Log.i(TAG, "buildJsontoSyncPaymentsSales sales"+jsonArrayPayments.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncPaymentsSales error "+e);
            e.printStackTrace();
        }
        return jsonArrayPayments;
    }


    /**
     * Method to build the json to send the loans payments info
     * @return JSONArray array containing all the payments data
     */
    public static JSONArray buildJsontoSyncPaymentsLoans(List<Loan> paymentsList, Config config) {
        JSONArray jsonArrayPayments = null;
        try {
            Log.i(TAG, "buildJsontoSyncPaymentsLoans paymentsList.size() "+paymentsList.size());

            /*
                Iterate the list paymentsList. Each list item is a loan object. Each item is transformed to
                a Json and added to jsonArrayPayments. At the end, the whole jsonArrayPayments is returned.
            */
            if(paymentsList.size() > 0){
                jsonArrayPayments = new JSONArray();
                for (Loan itemPayment: paymentsList) {
                    dtoPaymentLoanInfo dtoPaymentLoanInfo = new dtoPaymentLoanInfo(itemPayment.idRouteDailyDetails, itemPayment.paymentId,config.idRoute, itemPayment.idLoan, itemPayment.idCustomer, itemPayment.idReason, itemPayment.commentsPayment,
                            itemPayment.paymentDate, itemPayment.paymentValue, itemPayment.latitude, itemPayment.longitude, itemPayment.numberFeesPaids, itemPayment.idKeyAuth, itemPayment.idMovLog, itemPayment.paymentUUID);

                    String paymentsItemText = serializer.serialize(dtoPaymentLoanInfo);
                    JSONObject jsonObjectPaymentsb = new JSONObject(paymentsItemText);
                    Log.i(TAG, "buildJsontoSyncPaymentsLoans paymentItemText "+paymentsItemText);
                    jsonArrayPayments.put(jsonObjectPaymentsb);
                }
                Log.i(TAG, "buildJsontoSyncPaymentsLoans sales"+jsonArrayPayments.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncPaymentsLoans error "+e);
            e.printStackTrace();
        }
        return jsonArrayPayments;
    }


    /**
     * Method to build the json to send the pre loans info
     * @return JSONArray array containing all the pre loans data with their customers
     */
    public static JSONArray buildJsontoSyncPreLoans(List<Loan> preLoansList, Config config) {
        JSONArray jsonArrayPreLoans = null;
        try {
            Log.i(TAG, "buildJsontoSyncPreLoans preLoansList.size() "+preLoansList.size());

/*
                Iterate the list preLoansList. Each list item is a loan object. Each item is transformed to
                a Json with its customer and added to jsonArrayPreLoans. At the end, the whole jsonArrayPreLoans is returned.
            */
            if(preLoansList.size() > 0){
                jsonArrayPreLoans = new JSONArray();
                for (Loan itemPreLoan: preLoansList) {
                    // The literals true and 1 are sent for every pre-loan whatever the loan holds.
                    // The route comes from config rather than from the loan.
                    dtoPreLoans dtoPreLoans = new dtoPreLoans(itemPreLoan.preLoanId, config.idRoute, itemPreLoan.idCustomer, itemPreLoan.loanDate, itemPreLoan.LoanValue, itemPreLoan.numberPayments,
                            itemPreLoan.chargeValue, itemPreLoan.idFrecuency, itemPreLoan.payDay, true, 1, itemPreLoan.totLoanValue,itemPreLoan.latitude, itemPreLoan.longitude,
                            itemPreLoan.commentsSales, itemPreLoan.feeValue, itemPreLoan.idMovLog, itemPreLoan.UUID);


                    String prePreLoansItemText = serializer.serialize(dtoPreLoans);
                    JSONObject jsonObjectPreLoan = new JSONObject(prePreLoansItemText);
                    // If the lookup yields null, reading its fields throws. The catch then ends
                    // the loop, and only the pre-loans already added are returned.
                    Customer customer = new Customer().getCustomerById(itemPreLoan.idCustomer);
                    dtoCustomer dtopCustomer = new dtoCustomer(customer.idCustomer, customer.custName1, customer.custName2, customer.custLastName1, customer.custLastName2, customer.custNickName, customer.custEmail,
                            customer.custCellphone, customer.custPhone, customer.idDocumentType, customer.idDocumentType2, customer.custDocument_id, customer.custDocument_tax, customer.custAddress, customer.custComments, customer.customerSync,
                            customer.quantitySalesHeader, customer.quantityLoans, customer.ecId, customer.isBlackListed, customer.updatedCustomer, customer.UUID, customer.hasActiveTransaction, customer.idCity,
                            customer.zipCode, customer.neighborhood);
                    String customerJsonText = serializer.serialize(dtopCustomer);
                    JSONObject jsonObjectCustomer = new JSONObject(customerJsonText);
                    List<CustomerReference> referenceList = new CustomerReference().getReferencesbyIdCustomer(itemPreLoan.idCustomer);
                    int size = referenceList.size();
                    if(size > 0){
                        String jsonTextReference = serializer.serialize(referenceList);
                        JSONArray jsonArrayReferences = new JSONArray(jsonTextReference);
                        jsonObjectCustomer.put("PersonalReferences", jsonArrayReferences);
                    }
                    jsonObjectPreLoan.put("customer",jsonObjectCustomer);
                    Log.i(TAG, "buildJsontoSyncPreLoans preLoanItemText "+prePreLoansItemText);
                    jsonArrayPreLoans.put(jsonObjectPreLoan);
                }
                Log.i(TAG, "buildJsontoSyncPreLoans sales"+jsonArrayPreLoans.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncPreLoans error "+e);
            e.printStackTrace();
        }
        return jsonArrayPreLoans;
    }


    /**
     * Method to build the json to send the presales info
     * @return JSONArray array containing all the presales data
     */
    public static JSONArray buildJsontoSyncPreSales(List<SaleHeader> paymentsList, Config config) {
        JSONArray jsonArrayPresales = null;
        try {
            Log.i(TAG, "buildJsontoSyncPreSales paymentsList.size() "+paymentsList.size());
            /*
                Iterate the list paymentsList. Each list item is a sale header. Each item is transformed to
                a Json with its details and customer and added to jsonArrayPresales. At the end, the whole jsonArrayPresales is returned.
            */
            if(paymentsList.size() > 0){
                jsonArrayPresales = new JSONArray();
                for (SaleHeader itemPayment: paymentsList) {
                    List<SaleDetail> itemDetails = new SaleDetail().getSaleDetailsbyIdSaleHeader(itemPayment.idSaleHeader);
                    // The details are passed to dtoPreSales as already-serialized text, so on the
                    // wire they appear as a string field, not a nested array.
                    String jsonTextDetails = serializer.serialize(itemDetails);
                    dtoPreSales dtoPreSales = new dtoPreSales(itemPayment.preSaleId, config.idRoute, itemPayment.idCustomer, itemPayment.saleValue, itemPayment.chargeValue,
                            itemPayment.discount, itemPayment.totSaleValue,
                            jsonTextDetails, 1, itemPayment.saleDate, itemPayment.idFrecuency,
                            itemPayment.payDay, itemPayment.numberPayments);



                    String paymentsItemText = serializer.serialize(dtoPreSales);
                    JSONObject jsonObjectPresale = new JSONObject(paymentsItemText);
                    Customer itemCustomer = new Customer().getCustomerById(itemPayment.idCustomer);
                    // The Customer model is serialized directly here rather than through
                    // dtoCustomer. The field set therefore follows the model class, and can differ
                    // from the customer objects sent by the other methods.
                    String jsonTextCustomer = serializer.serialize(itemCustomer);
                    JSONObject jsonObjectCustomer = new JSONObject(jsonTextCustomer);

                    jsonObjectPresale.put("customer",jsonObjectCustomer);
                    Log.i(TAG, "buildJsontoSyncPreSales presalesItemText "+paymentsItemText);
                    jsonArrayPresales.put(jsonObjectPresale);
                }
                Log.i(TAG, "buildJsontoSyncPreSales jsonArrayPresales"+jsonArrayPresales.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncPreSales error "+e);
            e.printStackTrace();
        }
        return jsonArrayPresales;
    }

    /**
     * Methos to request a key with all the parameters
     * @param entry value entered by worker
     * @param typeKey type of key requested
     * @param idCustomer id of the customer
     * @param idPartner id of the partner (not sent)
     * @return JSONObject containe json with all the values
     */
    public static JSONObject buildJsonRequestKey(String entry, int typeKey, int idCustomer, int idPartner) {
        JSONObject jsonRequestKey = new JSONObject();
        try {
            JSONObject infoKey = new JSONObject();
            infoKey.put("valueKey", entry);
            infoKey.put("typeKey", typeKey);
            infoKey.put("idCustomer", idCustomer);
            jsonRequestKey.put("infoKey",infoKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequestKey;
    }

    /**
     * Method to build the json of a money transfer
     * @param value value to transfer
     * @param reason value sent as the creation date of the transfer
     * @return JSONObject containing the object to send
     */
    public static JSONObject buildJsonTransfer(String value, String reason) {
        JSONObject jsonObjectTransfer = new JSONObject();
        try {
            JSONObject subObject = new JSONObject();
            subObject.put("mthMoney", value);
            subObject.put("creationDate", reason);
            jsonObjectTransfer.put("MoneyTransfer", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectTransfer;
    }

    /**
     * Method to builder json get key
     * @param idkey id created key
     * @return JSONObject Json with the object
     */
    public static JSONObject buildJsonGetKey (int idkey){
        JSONObject jsonObjectGetKey = new JSONObject();
        try {
            JSONObject subObject = new JSONObject();
            subObject.put("idKeyCreated", idkey);
            jsonObjectGetKey.put("infoKey", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectGetKey;
    }

    /**
     * Method to build the json to send the sales and devolution info
     * @return JSONArray array containing all the sales data
     */
    public static JSONArray buildJsontoSyncSalesDevolutions(List<SaleHeader> saleHeaderList) {
        String jsonText = null;
        JSONArray jsonArraySales = null;

        try {
            Log.i(TAG, "buildJsontoSyncSalesDevolutions saleHeaderList.size() "+saleHeaderList.size());
            if(saleHeaderList.size() > 0){
                jsonText = serializer.serialize(saleHeaderList);
                String saleHeaderText;
                JSONObject jsonSaleHeader;
                jsonArraySales = new JSONArray();
                String saleDetailText;
                String devolutionText;
                Log.i(TAG, "buildJsontoSyncSalesDevolutions saleHeaderText "+jsonText);
                for (SaleHeader saleHeader: saleHeaderList) {
                    saleHeaderText = serializer.serialize(saleHeader);
                    jsonSaleHeader = new JSONObject(saleHeaderText);
                    // WE PARSE THE SALEDETAIL LIST
                    List<SaleDetail> saleDetailList = new SaleDetail().getSaleDetailsbyIdSaleHeader(saleHeader.idSaleHeader);
                    saleDetailText = serializer.serialize(saleDetailList);
                    Log.i(TAG, "buildJsontoSyncSalesDevolutions saleDetailText "+saleDetailText);
                    if(saleDetailList.size() > 0){
                        JSONArray jsonArrayDetails = new JSONArray(saleDetailText);
                        jsonSaleHeader.put("InvSalesDetailsReturn", jsonArrayDetails);
                    }

                    // WE PARSE THE DEVOLUTION LIST
                    List<Devolution> devolutionList = new Devolution().getdevolutionsbyIdSaleHeader(saleHeader.idSaleHeader);
                    devolutionText = serializer.serialize(devolutionList);
                    Log.i(TAG, "buildJsontoSyncSalesDevolutions devolutionText "+devolutionText);
                    if(devolutionList.size() > 0){
                        JSONArray jsonArrayDetails = new JSONArray(devolutionText);
                        jsonSaleHeader.put("InvProductReturns", jsonArrayDetails);
                    }
                    jsonArraySales.put(jsonSaleHeader);
                }
                Log.i(TAG, "buildJsontoSyncSalesDevolutions sales"+jsonArraySales.toString());

            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncSalesDevolutions error "+e);
            e.printStackTrace();
        }
        return jsonArraySales;
    }


    /**
     * Method to build the json to send the images info
     * @return JSONArray array containing all the images
     */
    public static JSONArray buildJsontoSyncImages( List<Image> imagesList) {

        JSONArray jsonArrayImages = null;
        try{
            Log.i(TAG, "buildJsontoSyncImages imagesList.size() "+ imagesList.size());
            String jsonText = serializer.serialize(imagesList);
            jsonArrayImages = new JSONArray(jsonText);
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncImages error "+e);
            e.printStackTrace();
        }

        return jsonArrayImages;
    }


    /**
     * Method to build the json to send the pre egress info
     * @return JSONArray array containing all the pre egress data
     */
    public static JSONArray buildJsontoSyncPreEgress(List<Movement> preMovementList, Config config) {
        JSONArray jsonArrayPreMovement = null;
        try {
            Log.i(TAG, "buildJsontoSyncPreEgress preMovementList.size() "+preMovementList.size());

/*
                Iterate the list preMovementList. Each list item is a movement object. Each item is transformed to
                a Json and added to jsonArrayPreMovement. At the end, the whole jsonArrayPreMovement is returned.
            */
            if(preMovementList.size() > 0){
                jsonArrayPreMovement = new JSONArray();
                for (Movement itemPreLoan: preMovementList) {
                    dtoPreEgress preEgress = new dtoPreEgress(itemPreLoan.preEgressId, config.idRoute, config.idCash, itemPreLoan.idTypeMovement, itemPreLoan.valueMovement, itemPreLoan.dateMovement, itemPreLoan.commentMovement,
                            itemPreLoan.descriptionMovement, itemPreLoan.typeMovement, itemPreLoan.latitude, itemPreLoan.longitude, itemPreLoan.idMovLog, itemPreLoan.UUID);


                    String preEgressText = serializer.serialize(preEgress);
                    JSONObject jsonObjectPreEgress = new JSONObject(preEgressText);
                    Log.i(TAG, "buildJsontoSyncPreEgress preEgressItemText "+preEgressText);
                    jsonArrayPreMovement.put(jsonObjectPreEgress);
                }
                Log.i(TAG, "buildJsontoSyncPreEgress jsonArrayPreEgress"+jsonArrayPreMovement.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncPreEgress error "+e);
            e.printStackTrace();
        }
        return jsonArrayPreMovement;
    }


    /**
     * Method to build the json to send the product transfers info
     * @return JSONArray array containing all the product transfers data
     */
    public static JSONArray buildJsontoSyncTransferProduct(List<TransferProduct> transferProductsList, Config config) {
        JSONArray jsonArrayPreEgress = null;
        try {
            Log.i(TAG, "buildJsontoSyncPreEgress preMovementList.size() "+transferProductsList.size());

/*
                Iterate the list transferProductsList. Each list item is a product transfer. Each item is transformed to
                a Json and added to jsonArrayPreEgress. At the end, the whole jsonArrayPreEgress is returned.
            */
            if(transferProductsList.size() > 0){
                jsonArrayPreEgress = new JSONArray();
                for (TransferProduct itemTransferProduct: transferProductsList) {
                    // THE VALUE IS SENT AS ITS ABSOLUTE VALUE
                    double d = Math.abs(itemTransferProduct.valueTransferProduct);
                    int valueTransfer = (int) d;
                    dtoTransferProduct dtoTransferProduct = new dtoTransferProduct(itemTransferProduct.idTransferProduct, itemTransferProduct.idWarehouse, itemTransferProduct.idProduct, valueTransfer);
                    String transferProductText = serializer.serialize(dtoTransferProduct);
                    JSONObject jsonObjectTransferProduct = new JSONObject(transferProductText);
                    Log.i(TAG, "buildJsontoSyncTransferProduct transferProductItemText "+transferProductText);
                    jsonArrayPreEgress.put(jsonObjectTransferProduct);
                }
                Log.i(TAG, "buildJsontoSyncTransferProduct jsonArrayTransferProduct"+jsonArrayPreEgress.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncTransferProduct error "+e);
            e.printStackTrace();
        }
        return jsonArrayPreEgress;
    }


    /**
     * Method to build the json to send the references
     * @return JSONArray array containing all the references
     */
    public static JSONArray buildJsontoSyncReferences( List<CustomerReference> referenceList) {

        JSONArray jsonArrayReferences = null;
        try{
            Log.i(TAG, "buildJsontoSyncReferences referenceList.size() "+ referenceList.size());
            String jsonText = serializer.serialize(referenceList);
            jsonArrayReferences = new JSONArray(jsonText);
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncReferences error "+e);
            e.printStackTrace();
        }

        return jsonArrayReferences;
    }

    /**
     * Copies route, token, partner and worker from config. Any of these may be whatever config
     * currently holds, including empty values.
     */
    public static dtoInfoGetUnitConfig buildObjectInfoUnit(Config config){
        dtoInfoGetUnitConfig info = new dtoInfoGetUnitConfig();
        info.setIdRoute(config.idRoute);
        info.setToken(config.token);
        info.setIdPartner(config.idPartner);
        info.setIdWorker(config.idWorker);
        return info;
    }

    /**
     * The platform field is filled with config.idRoute, and the handle is the imei passed in.
     */
    public static dtoInfoGetUnitToken buildObjectUnitToken(Config config, String imei){
        dtoInfoGetUnitToken checkImei = new dtoInfoGetUnitToken();
        checkImei.setPlatform(config.idRoute);
        checkImei.setPartner(config.idPartner);
        checkImei.setHandle(imei);
        return checkImei;
    }

    /**
     * The argument order is new, then old. oldImei goes to "currentIMEI" and newImei to "newIMEI",
     * so swapping the arguments reverses the change.
     */
    public static JSONObject buildJsonChangeId(String newImei, String oldImei ) {
        JSONObject jsonObjectChangeId = new JSONObject();
        try {
            JSONObject subObject = new JSONObject();
            subObject.put("currentIMEI", oldImei);
            subObject.put("newIMEI", newImei);
            jsonObjectChangeId.put("ItemImeiUpdateRequest", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectChangeId;
    }



    /**
     * Insurances are loaded from the database here, not taken from the worker, so every worker
     * payload carries all insurances pending sync.
     */
    public static JSONObject buildJsontoSyncWorkerInsuraceRequest(Worker worker) {
        JSONObject jsonObjectWorker = null;
        try {
            dtoWorkerInfo dtoWorkerInfo = new dtoWorkerInfo(worker.idWorker, worker.idDt, worker.workerDocumentNumber,
                    worker.workerFirstName, worker.workerSecondName, worker.workerLastName, worker.workerSecondLastName,
                    worker.workerNickname, worker.workerMail, worker.workerPhone, worker.idWorkerType, worker.idRoute,
                    worker.workerState, worker.workerPin, worker.isAgent, worker.isWorkerAndAgent, worker.insuranceActivated,
                    worker.birthDate, worker.idSex, worker.idMaritalStatus, worker.childrenNumber, worker.originCountry,
                    worker.colombianAddress, worker.documentValue);
            // Convert object to JSON string using the simple deep serializer
            serializer = new JSONSerializer();
            String jsonTextCustomer = serializer.serialize(dtoWorkerInfo);
            Log.i(TAG, "buildJsontoSyncCustomers jsonTextCustomer "+jsonTextCustomer);
            jsonObjectWorker = new JSONObject(jsonTextCustomer);
            List<Insurance> insuranceList = new Insurance().getInsurancesToSync();
            JSONArray jsonArrayInsurance = buildJsontoSyncInsurances(insuranceList);
            if(jsonArrayInsurance != null){
                jsonObjectWorker.put("PackageCustomer", jsonArrayInsurance);
            }else {
                // As in the customer sales branch, this puts the string "[]" rather than an empty
                // JSONArray when there are no insurances or building them failed.
                jsonObjectWorker.put("PackageCustomer", "[]");
            }

            Log.i(TAG, "buildJsontoSyncWorker insurance"+jsonObjectWorker.toString());
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncCustomers error "+e);
            e.printStackTrace();
        }
        return jsonObjectWorker;
    }

    /**
     * Returns null for an empty list. Each insurance is serialized in full, with no DTO, so every
     * model property the serializer picks up is sent.
     */
    public static JSONArray buildJsontoSyncInsurances(List<Insurance> insuranceList) {
        JSONArray jsonArrayInsurancesb = null;
        try {
            Log.i(TAG, "buildJsontoSyncInsurances insuranceList.size() "+insuranceList.size());
            if(insuranceList.size() > 0){
                String jsonText = serializer.serialize(insuranceList);
                jsonArrayInsurancesb = new JSONArray();
                Log.i(TAG, "buildJsontoSyncInsurances insuranceListText "+jsonText);
                for (Insurance itemInsurance: insuranceList) {
                    String insuranceText = serializer.serialize(itemInsurance);
                    JSONObject jsonObjectInsurance = new JSONObject(insuranceText);
                    jsonArrayInsurancesb.put(jsonObjectInsurance);
                }
                Log.i(TAG, "buildJsontoSyncInsurances insurances"+jsonArrayInsurancesb.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncInsurances error "+e);
            e.printStackTrace();
        }
        return jsonArrayInsurancesb;
    }

    /**
     * Sends only the request id and the current state. Returns null if serialization fails.
     */
    public static JSONObject buildInsuranceJsonToCancel (Insurance insurance) {
        dtoCancelInsurance dtoCancelInsurance;
        JSONObject jsonObject = null;
        try{
            dtoCancelInsurance = new dtoCancelInsurance(insurance.idInsuranceRequest, insurance.insuranceState);
            serializer = new JSONSerializer();
            String jsonText = serializer.serialize(dtoCancelInsurance);
            Log.i("TAG", "jsonText "+jsonText);
            jsonObject = new JSONObject(jsonText);
        }catch (Exception e){
            Log.e("TAG"," error "+e);
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Returns null for an empty list. mlDateUtcMobile is passed for two consecutive DTO arguments,
     * so both fields carry the same timestamp.
     */
    public static JSONArray buildJsonToSyncLog(List<MobileLogs> mobileLogsList, Config config) {
        JSONArray jsonArrayLog = null;
        try {
            Log.i(TAG, "buildJsonToSyncLog mobileLogsList.size() "+mobileLogsList.size());

/*
                Iterate the list mobileLogsList. Each list item is a log object. Each item is transformed to
                a Json and added to jsonArrayLog. At the end, the whole jsonArrayLog is returned.
            */
            if(mobileLogsList.size() > 0){
                jsonArrayLog = new JSONArray();
                for (MobileLogs itemLog: mobileLogsList) {
                    dtoLog dto = new dtoLog(itemLog.leId, itemLog.tmmId, itemLog.idRoute, itemLog.rdId, itemLog.wId, itemLog.idMov,
                            itemLog.mlDateUtcMobile, itemLog.mlDateUtcMobile, itemLog.mlComments, itemLog.UUID, itemLog.idMovLog, itemLog.idCash );


                    String logItemText = serializer.serialize(dto);
                    JSONObject jsonObjectLogItem = new JSONObject(logItemText);
                    Log.i(TAG, "buildJsontoSyncLog logItemText "+logItemText);
                    jsonArrayLog.put(jsonObjectLogItem);
                }
                Log.i(TAG, "buildJsontoSyncLog jsonArrayLog"+jsonArrayLog.toString());
            }
        }catch (Exception e){
            Log.e(TAG,"buildJsontoSyncLog error "+e);
            e.printStackTrace();
        }
        return jsonArrayLog;
    }

    /**
     * Method that builds the json of the rankingStart object
     * @return JSONObject containe json with all the values
     */
    public static JSONObject buildRankingStart(RankingStart rankingStart) {
        dtoRankingStar dtoRankingStar;
        JSONObject jsonObject = null;
        try{
            dtoRankingStar = new dtoRankingStar(rankingStart.apRanking, rankingStart.apComment, rankingStart.apRatingReason,
                    rankingStart.apDateCreation, rankingStart.idRoute);
            serializer = new JSONSerializer();
            String jsonText = serializer.serialize(dtoRankingStar);
            Log.i("TAG", "jsonText "+jsonText);
            jsonObject = new JSONObject(jsonText);
        }catch (Exception e){
            Log.e("TAG"," error "+e);
            e.printStackTrace();
        }
        return jsonObject;
    }


}
