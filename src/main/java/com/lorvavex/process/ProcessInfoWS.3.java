package com.lorvavex.process;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads server responses and either validates them or syncs local records
 * with the identifiers the server returned.
 */
public class ProcessInfoWS {
    public void validateLoansPaymentsInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "validateLoansPaymentsInfo " + strData);
        // Any parse or key error stops the loop at that record. Records saved before it stay
        // saved, and the rest are skipped without a signal to the caller.
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            // When status is false, nothing is stored and the response body is only logged.
            if (status) {

                JSONArray dataJsonArray = object.getJSONArray("lsData");

                // Only the first element of lsData is read; an empty lsData throws and saves
                // nothing.
                jsonObject = dataJsonArray.getJSONObject(0);
                JSONArray paymentsJsonArray = jsonObject.getJSONArray("lstCashLoansPayments");

                for (int i = 0; i < paymentsJsonArray.length(); i++) {
                    jsonObject = paymentsJsonArray.getJSONObject(i);

                    Log.i("ProcessInfoWS", "validateLoansPaymentsInfo jsonlstCashLoansPayments " + jsonObject);

                    int loandId = jsonObject.getInt("loanId");
                    double lpPayValue = jsonObject.getDouble("lpPayValue");
                    int lpId = jsonObject.getInt("lpId");
                    int idReason = jsonObject.getInt("idReason");
                    String commentNoPayment = jsonObject.getString("commentNoPayment");
                    String lpPayDateMobile = jsonObject.getString("lpPayDateMobile");
                    String lpLatitude = jsonObject.getString("lpLatitude");
                    String lpLongitude = jsonObject.getString("lpLongitude");
                    double loanBalance = jsonObject.getDouble("loanBalance");
                    int numberPaymentsBalance = jsonObject.getInt("numberPaymentsBalance");
                    // The value is read as an int and widened to double, so any fraction the
                    // server sends is lost: 2.5 is stored as 2.0.
                    double lpNumberFeesPaids = jsonObject.getInt("lpNumberFeesPaids");
                    int quantityImages = 0;
                    // quantityImages is optional. When it is missing or not a number, it stays 0
                    // and no image count is saved.
                    try{
                        quantityImages = jsonObject.getInt("quantityImages");
                    }catch (Exception ex){
                    }
                    // Payments from the server are stored as synced (1), and their images as not
                    // yet synced (0).
                    int syncStatus = 1;
                    int imageSyncStatus = 0;
                    Loan loan = new Loan();
                    int idMovLog = jsonObject.getInt("idMovLog");
                    String uuidPayment;
                    // When the server sends no uuid, a new local id is generated, so the payment
                    // is still saved with some uuid.
                    try{
                        uuidPayment = jsonObject.getString("uuid");
                    }catch(Exception uuidexception){
                        uuidPayment = Tools.generateUniqueId();
                    }

                    loan.savePayment(loandId, lpPayValue, lpId, idReason, commentNoPayment, lpPayDateMobile, lpLatitude, lpLongitude,
                            loanBalance, numberPaymentsBalance, lpNumberFeesPaids, syncStatus, imageSyncStatus, idMovLog, uuidPayment);
                    // The image count is written only after the payment itself has been saved, and
                    // only when it is positive.
                    if (quantityImages > 0){
                        loan.saveQuantityImagesPayment(loandId, quantityImages);
                    }
                }
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateLoansPaymentsInfo error " + ex);
        }
    }

    /**
     * Guarda informacion de movimientos
     *
     * @param strData jsonString
     */
    public void validateMovementsInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "validateMovementsInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {

                JSONArray dataJsonArray = object.getJSONArray("lsData");

                jsonObject = dataJsonArray.getJSONObject(0);
                JSONArray movementsJsonArray = jsonObject.getJSONArray("expensesIncomes");

                for (int i = 0; i < movementsJsonArray.length(); i++) {
                    jsonObject = movementsJsonArray.getJSONObject(i);
                    int idMovement = jsonObject.getInt("idMovement");
                    int idTypeMovement = jsonObject.getInt("idTypeMovement");
                    double valueMovement = jsonObject.getDouble("valueMovement");
                    String descriptionMovement = jsonObject.getString("descriptionMovement");
                    String commentMovement = jsonObject.getString("commentMovement");
                    String dateMovement = jsonObject.getString("dateMovement");
                    String typeMovement = jsonObject.getString("typeMovement");
                    String latitude = jsonObject.getString("latitude");
                    String longitude = jsonObject.getString("longitude");
                    String uuid = jsonObject.getString("uuid") == null ? "0" : jsonObject.getString("uuid");
                    // Movements from the server are stored as synced, with their images marked as
                    // not synced.
                    int syncStatus = 1;
                    int imageSyncStatus = 0;
                    int preEgressId = jsonObject.getInt("preEgressId");
                    int mthId = jsonObject.getInt("mthId");

                    // This lookup runs for every record, but only the two transfer types use it.
                    Transfer infoTransfer = new Transfer().getTransferById(mthId);

                    // Type 9996 creates a local transfer only when none exists yet for mthId.
                    // Server status 3 is saved with flag 2, and status 2 with flag 1. Any other
                    // status saves nothing.
                    if (idTypeMovement == 9996) {
                        if (infoTransfer == null) {
                            int statusTransfer = jsonObject.getInt("statusTransfer");
                            Transfer transfer = new Transfer();
                            if (statusTransfer == 3) {
                                transfer.saveTransferTypeMovement(mthId, valueMovement, statusTransfer, dateMovement, commentMovement, 2);
                            } else if (statusTransfer == 2) {
                                transfer.saveTransferTypeMovement(mthId, valueMovement, statusTransfer, dateMovement, commentMovement, 1);
                            }
                        }
                    } else if (idTypeMovement == 9999) {

                        // Type 9999 reads statusTransfer even when the transfer already exists, so
                        // a record missing that field fails the whole batch here. The amount is
                        // stored with its sign flipped, so 150.0 is saved as -150.0.
                        int statusTransfer = jsonObject.getInt("statusTransfer");

                        if (infoTransfer == null) {
                            Transfer transfer = new Transfer();
                            transfer.saveTransferTypeMovement(mthId, valueMovement * -1, statusTransfer, dateMovement, commentMovement, 0);
                        }

                    } else {

                        // Every other movement type becomes a Movement row. Zeros and an empty
                        // string fill the fields that the server response does not carry.
                        Movement movement = new Movement();
                        movement.saveMovement(idMovement, idTypeMovement, valueMovement, descriptionMovement,
                                commentMovement, dateMovement, typeMovement, latitude, longitude, syncStatus, imageSyncStatus, 0, preEgressId, 0, "", uuid, jsonObject.getInt("idMovLog"));
                    }
                } //END FOR
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateMovementsInfo error " + ex);
        }
    }

    /**
     * Guarda informacion de las llaves de autorizaciones
     *
     * @param strData jsonString
     */
    public void validateAuthKeysInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "validateAuthKeysInfo");
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                jsonObject = dataJsonArray.getJSONObject(0);
                JSONArray authKeysJsonArray = jsonObject.getJSONArray("lstRoutesKeysAuthResponse");

                for (int i = 0; i < authKeysJsonArray.length(); i++) {
                    jsonObject = authKeysJsonArray.getJSONObject(i);
                    AuthorizationKey key = new AuthorizationKey();
                    int rkaId = jsonObject.getInt("rkaId");

                    // The movement log id is read again before every save, not once per record, so
                    // each of the six key rows gets the value current at the time it is written.
                    int idMovLogSale = key.getIdMovLog();
                    // Each rka record yields six key rows that share rkaId and differ by the type
                    // code: sale 3, loan 1, sale payment 4, loan payment 2, route expense 5, route
                    // withdrawal 7. Each used flag is stored as 1 for true and 0 for false.
                    key.saveAutorizationKeys(rkaId, jsonObject.getString("rkaKeySale"), 3,
                            jsonObject.getBoolean("itWasUsedSale") == false ? 0 : 1, idMovLogSale);

                    int idMovLogLoan = key.getIdMovLog();
                    key.saveAutorizationKeys(rkaId, jsonObject.getString("rkaKeyLoan"), 1,
                            jsonObject.getBoolean("itWasUsedLoan") == false ? 0 : 1, idMovLogLoan);

                    int IdMovLogSalePayment = key.getIdMovLog();
                    key.saveAutorizationKeys(rkaId, jsonObject.getString("rkaKeySalePayment"), 4,
                            jsonObject.getBoolean("itWasUsedSalePayment") == false ? 0 : 1, IdMovLogSalePayment);

                    int IdMovLogLoanPayment = key.getIdMovLog();
                    key.saveAutorizationKeys(rkaId, jsonObject.getString("rkaKeyLoanPayment"), 2,
                            jsonObject.getBoolean("itWasUsedLoanPayment") == false ? 0 : 1, IdMovLogLoanPayment);

                    int idMovLogExpenseRoute = key.getIdMovLog();
                    key.saveAutorizationKeys(rkaId, jsonObject.getString("rkaKeyExpenseRoute"), 5,
                            jsonObject.getBoolean("itWasUsedExpenseRoute") == false ? 0 : 1, idMovLogExpenseRoute);

                    int idMovLogWithdrawalsRoute = key.getIdMovLog();
                    key.saveAutorizationKeys(rkaId, jsonObject.getString("rkaKeyWithdrawalsRoute"), 7,
                            jsonObject.getBoolean("itWasUsedWithdrawalsRoute") == false ? 0 : 1, idMovLogWithdrawalsRoute);

                }
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateAuthKeysInfo error " + ex);
        }
    }

    public void processSyncSalesInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncSalesInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {

                JSONArray dataJsonArray = object.getJSONArray("lsData");

                // Unlike the payment handlers, every element of lsData is processed, each holding
                // one itemSales header.
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    jsonObject = dataJsonArray.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncSalesInfo jsonItemsales " + jsonObject);

                    /*------------------------------- save header */
                    JSONObject jSalesHeader = jsonObject.getJSONObject("itemSales");
                    int idSaleHeader = jSalesHeader.getInt("idSaleHeader");
                    int pos = jSalesHeader.getInt("idSaleHeaderOld");
                    int idCustomer = jSalesHeader.getInt("idCustomer");

                    SaleHeader saleHeader = new SaleHeader();
                    // The header is renamed before its images so that the image lookup below can
                    // still find them under the old local id in pos; once updateIdMovement runs,
                    // those rows carry idSaleHeader instead.
                    saleHeader.updateIdSaleHeader(idSaleHeader, pos, idCustomer);

                    Image image = new Image();
                    // The "SalesHeader" type keeps this step from touching images of loans or
                    // payments that share the same numeric old id.
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, "SalesHeader");
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idSaleHeader, pos, "SalesHeader");
                        }
                    }
                    /*------------------------------- save header */

                    /*------------------------------- save details */
                    JSONArray jProductsArray = jSalesHeader.getJSONArray("products");

                    // Each detail row is moved from its local id to the server id and attached to
                    // the new header id.
                    for (int k = 0; k < jProductsArray.length(); k++) {
                        JSONObject jProduct = jProductsArray.getJSONObject(k);
                        int idSaleDetail = jProduct.getInt("idSaleDetail");
                        int posDetail = jProduct.getInt("idSaleDetailOld");

                        SaleDetail detail = new SaleDetail();
                        detail.updateIdSaleDetail(idSaleDetail, posDetail, idSaleHeader);
                    }
                    /*------------------------------- save details */
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncSalesInfo error " + ex);
        }
    }

    public void processSyncNewCustomerSalesInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncNewCustomerSalesInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {

                JSONArray dataJsonArray = object.getJSONArray("lsData");

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    jsonObject = dataJsonArray.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncNewCustomerSalesInfo jsonItemsales " + jsonObject);

                    /*------------------------------- save header */
                    JSONObject jSalesHeader = jsonObject.getJSONObject("itemSales");
                    // The same sequence as processSyncSalesInfo, but the customer's local id in
                    // idCustomerOld is replaced first.
                    int idSaleHeader = jSalesHeader.getInt("idSaleHeader");
                    int pos = jSalesHeader.getInt("idSaleHeaderOld");
                    int idCustomer = jSalesHeader.getInt("idCustomer");
                    int posCustomer = jSalesHeader.getInt("idCustomerOld");

                    Customer customer = new Customer();
                    // The customer is renamed first and the header then receives the server
                    // idCustomer, so the sale points at the customer's new id rather than the
                    // local one in posCustomer.
                    customer.updateIdCustomer(idCustomer, posCustomer);

                    SaleHeader saleHeader = new SaleHeader();
                    saleHeader.updateIdSaleHeader(idSaleHeader, pos, idCustomer);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, "SalesHeader");
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idSaleHeader, pos, "SalesHeader");
                        }
                    }
                    /*------------------------------- save header */

                    /*------------------------------- save details */
                    JSONArray jProductsArray = jSalesHeader.getJSONArray("products");

                    for (int k = 0; k < jProductsArray.length(); k++) {
                        JSONObject jProduct = jProductsArray.getJSONObject(k);
                        int idSaleDetail = jProduct.getInt("idSaleDetail");
                        int posDetail = jProduct.getInt("idSaleDetailOld");

                        SaleDetail detail = new SaleDetail();
                        detail.updateIdSaleDetail(idSaleDetail, posDetail, idSaleHeader);
                    }
                    /*------------------------------- save details */
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncNewCustomerSalesInfo error " + ex);
        }
    }

    public void processSyncPaymentsInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncPaymentsInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                /*------------------------------------ sales */
                jsonObject = dataJsonArray.getJSONObject(0);
                // Only the first lsData element's itemPayments are applied; each one maps spIdOld
                // to spId and updates the balance and fee counts.
                JSONArray jPaymentsArray = jsonObject.getJSONArray("itemPayments");

                for (int k = 0; k < jPaymentsArray.length(); k++) {
                    JSONObject jProduct = jPaymentsArray.getJSONObject(k);
                    Log.i("ProcessInfoWS", "processSyncPaymentsInfo jsonItempayments " + jProduct);

                    int idSale = jProduct.getInt("spId");
                    int pos = jProduct.getInt("spIdOld");
                    double saleBalance = jProduct.getDouble("salesBalance");
                    double numberPaymentsBalance = jProduct.getDouble("numberPaymentsBalance");
                    // The value is read as an int and stored as a double, so 3.7 arrives as 3.0.
                    double spNumberFeesPaids = jProduct.getInt("spNumberFeesPaids") ;

                    SaleHeader saleHeder = new SaleHeader();
                    saleHeder.updatePayment(idSale, pos, saleBalance, numberPaymentsBalance, spNumberFeesPaids);
                }
                /*------------------------------------ sales */
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncPaymentsInfo error " + ex);
        }
    }

    public void processSyncPaymentsLoansInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncPaymentsLoansInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                /*------------------------------------ loan payments */
                jsonObject = dataJsonArray.getJSONObject(0);
                JSONArray jPaymentsArray = jsonObject.getJSONArray("itemLoanPayments");

                for (int k = 0; k < jPaymentsArray.length(); k++) {
                    JSONObject jProduct = jPaymentsArray.getJSONObject(k);
                    Log.i("ProcessInfoWS", "processSyncPaymentsLoansInfo jsonItempayments " + jProduct);

                    int idPayment = jProduct.getInt("lpId");
                    int pos = jProduct.getInt("lpIdOld");
                    double loanBalance = jProduct.getDouble("loanBalance");
                    double numberPaymentsBalance = jProduct.getDouble("numberPaymentsBalance");
                    // As in the sale payments, the paid-fee count is truncated to an int before it
                    // is widened to double.
                    double lpNumberFeesPaids = jProduct.getInt("lpNumberFeesPaids") ;
                    String uuidPayment = jProduct.getString("uuid");

                    Loan loan = new Loan();
                    // The payment row is renamed from lpIdOld to lpId before its images move, so
                    // the image lookup still uses the old id in pos.
                    loan.updatePayment(idPayment, pos, loanBalance, numberPaymentsBalance, lpNumberFeesPaids, uuidPayment);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, "LoansPayments");
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idPayment, pos, "LoansPayments");
                        }
                    }
                }
                /*------------------------------------ loan payments */
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncPaymentsLoansInfo error " + ex);
        }
    }

    public void processSyncLoansInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncLoansInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                /*------------------------------------ loans */
                jsonObject = dataJsonArray.getJSONObject(0);
                JSONArray jPaymentsArray = jsonObject.getJSONArray("loans");

                for (int k = 0; k < jPaymentsArray.length(); k++) {
                    JSONObject jProduct = jPaymentsArray.getJSONObject(k);
                    Log.i("ProcessInfoWS", "processSyncLoansInfo jsonLoan " + jProduct);

                    int idLoan = jProduct.getInt("idLoan");
                    int pos = jProduct.getInt("idLoanOld");
                    int idCustomer = jProduct.getInt("idCustomer");
                    String uuid = jProduct.getString("uuid");

                    Loan loan = new Loan();
                    // The loan is renamed from idLoanOld to idLoan and linked to the server
                    // customer id. Then its "Loans" images follow.
                    loan.updateIdLoan(idLoan, pos, idCustomer, uuid);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, "Loans");
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idLoan, pos, "Loans");
                        }
                    }
                }
                /*------------------------------------ loans */
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncLoansInfo error " + ex);
        }
    }

    public void processSyncNewCustomerLoansInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncNewCustomerLoansInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                /*------------------------------------ loans */
                for (int k = 0; k < dataJsonArray.length(); k++) {
                    jsonObject = dataJsonArray.getJSONObject(k);

                    JSONArray loansArray = jsonObject.getJSONArray("loans");

                    JSONObject jLoans = loansArray.getJSONObject(0);

                    Log.i("ProcessInfoWS", "processSyncLoansInfo jsonLoan " + jLoans);

                    int idLoan = jLoans.getInt("idLoan");
                    int pos = jLoans.getInt("idLoanOld");
                    int idCustomer = jLoans.getInt("idCustomer");
                    int posCustomer = jLoans.getInt("idCustomerOld");
                    String uuid = jLoans.getString("uuid");

                    Customer customer = new Customer();
                    // The order is customer, then loan, then images, then references. Each step
                    // finds its rows by an old local id that the step before it does not change.
                    customer.updateIdCustomer(idCustomer, posCustomer);

                    Loan loan = new Loan();
                    loan.updateIdLoan(idLoan, pos, idCustomer, uuid);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, "Loans");
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idLoan, pos, "Loans");
                        }
                    }

                    CustomerReference customerReference = new CustomerReference();
                    // References are looked up by the old local customer id, because only that id
                    // links them to the customer until each one is re-saved with the server id.
                    List<CustomerReference> references = customerReference.getReferencesbyIdCustomer(posCustomer);

                    if (references.size() > 0) {
                        for (CustomerReference reference : references) {
                            reference.idCustomer = idCustomer;
                            // Setting prId to 0 before save() means each reference is written
                            // again with the new customer id; the exact effect of a zero id
                            // depends on how the model's save() treats it.
                            reference.prId = 0;
                            reference.save();
                        }
                    }
                }
                /*------------------------------------ loans */
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncNewCustomerLoansInfo error " + ex);
        }
    }

    public void processSyncMovementsInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncMovementsInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                /*------------------------------------ movements */
                jsonObject = dataJsonArray.getJSONObject(0);
                JSONArray jPaymentsArray = jsonObject.getJSONArray("expensesIncomes");

                for (int k = 0; k < jPaymentsArray.length(); k++) {
                    JSONObject jProduct = jPaymentsArray.getJSONObject(k);
                    Log.i("ProcessInfoWS", "processSyncMovementsInfo jsonItemMovement " + jProduct);

                    int idMovement = jProduct.getInt("idMovement");
                    int pos = jProduct.getInt("idMovementOld");

                    Movement movement = new Movement();
                    movement.updateIdMovement(idMovement, pos);

                    Image image = new Image();
                    // Movement images are matched by id alone, without a type, unlike the sale and
                    // loan handlers.
                    List<Image> lsImages = image.getImageByIdMovement(pos);
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovementImage(idMovement, pos);
                        }
                    }
                }
                /*------------------------------------ movements */
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncMovementsInfo error " + ex);
        }
    }

    /**
     * Reads the id of the created key; -1 when the server reports code -1, 0 otherwise.
     *
     * @param strData jsonString
     */
    public int validateKeyCreatedInfo(String strData) {
        JSONObject jsonObject;
        // The return value is 0 on a failed parse, when the status is false with any other code,
        // or when the server itself returns 0.
        int idKeyCreated = 0;
        Log.i("ProcessInfoWS", "validateKeyCreatedInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusResponse = object.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");
            if (status) {
                JSONArray infoJsonArray = object.getJSONArray("lsData");

                jsonObject = infoJsonArray.getJSONObject(0);
                JSONObject infoKeyObject = jsonObject.getJSONObject("infoKey");
                Log.i("ProcessInfoWS", "validateKeyCreatedInfo jsoninfoKey " + infoKeyObject);

                idKeyCreated = infoKeyObject.getInt("idKeyCreated");

            } else {
                // A false status with a missing codeStatus throws here, so the method returns 0
                // rather than -1.
                int codeStatus = statusResponse.getInt("codeStatus");
                if (codeStatus == -1) {
                    idKeyCreated = -1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateKeyCreatedInfo error " + ex);
        }

        return idKeyCreated;
    }

    /**
     * Reads the authorized key; empty when the response has none.
     *
     * @param strData jsonString
     */
    public String validateKeyAuthorizatedInfo(String strData) {
        JSONObject jsonObject;
        // On any failure, or when the status is false, the caller gets the empty string.
        String key = "";
        Log.i("ProcessInfoWS", "validateKeyAuthorizatedInfo");
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                jsonObject = dataJsonArray.getJSONObject(0);
                JSONObject jKeyAuthorizationObject = jsonObject.getJSONObject("infoKey");
                Log.i("ProcessInfoWS", "validateKeyAuthorizatedInfo jsonItemMovement");

                key = jKeyAuthorizationObject.getString("key");
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateKeyAuthorizatedInfo error " + ex);
        }
        return key;
    }
}
