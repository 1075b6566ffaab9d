package com.lorvavex.process;

import android.content.Context;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.lorvavex.R;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Devolution;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.persistence.models.TransferProduct;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handlers for web-service responses. Each one parses the JSON reply and applies it to local
 * records. Every method reads only the first element of "lsData" and acts only when
 * statusResponse.status is true. Any parse or database exception is caught and logged inside the
 * method and never reaches the caller, so a failure partway through an array leaves the items
 * before it applied and the rest skipped.
 */
public class ProcessInfoWS {

    /**
     * Replaces temporary local ids with the ids assigned by the server after pre-sales are
     * uploaded. The same old-to-new swap is applied to the customer, the sale header and the
     * images linked to the pre-sale.
     */
    public void processSyncPreSalesInfo(String result){
        Log.i("ProcessInfoWS", "processSyncPreSalesInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonLsDataArray = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonLsDataArray.getJSONObject(0);
                JSONArray jsonArrayPreSales = jsonLsData.getJSONArray("preSales");

                for(int i = 0; i < jsonArrayPreSales.length(); i++){
                    JSONObject jsonItemarrayitempreSales = jsonArrayPreSales.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncPreSalesInfo jsonItemarrayitempreSales " + jsonItemarrayitempreSales);

                    int prevId = jsonItemarrayitempreSales.getInt("prevId");
                    int prevIdOld = jsonItemarrayitempreSales.getInt("prevIdOld");
                    int idCustomer =  jsonItemarrayitempreSales.getInt("idCustomer");
                    int idCustomerOld = jsonItemarrayitempreSales.getInt("idCustomerOld");

                    Customer customer = new Customer();
                    customer.updateIdCustomer(idCustomer, idCustomerOld);
                    SaleHeader saleHeader = new SaleHeader();
                    saleHeader.updatePreSale(prevId,prevIdOld);

                    Image image = new Image();
                    // Images are matched by their old movement id together with the "PreSales"
                    // type. This keeps ids from other movement kinds from being mixed in.
                    List<Image> listImage= image.getImageByIdMovementAndType(prevIdOld,"PreSales");
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(prevId,prevIdOld,"PreSales");
                        }

                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncPreSalesInfo error " + e);
        }
    }

    /**
     * Replaces temporary local ids for uploaded pre-loans and their customers. It also moves the
     * images and customer references onto the new ids.
     */
    public void processSyncPreLoansInfo(String result){
        Log.i("ProcessInfoWS", "processSyncPreLoansInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonLsDataArray = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonLsDataArray.getJSONObject(0);
                JSONArray jsonArrayPreLoans = jsonLsData.getJSONArray("preLoans");

                for(int i = 0; i < jsonArrayPreLoans.length(); i++){
                    JSONObject jsonItempreLoans = jsonArrayPreLoans.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncPreLoansInfo jsonItempreLoans " + jsonItempreLoans);

                    int plId = jsonItempreLoans.getInt("plId");
                    int plIdOld = jsonItempreLoans.getInt("plIdOld");
                    int idCustomer =  jsonItempreLoans.getInt("idCustomer");
                    int idCustomerOld =  jsonItempreLoans.getInt("idCustomerOld");

                    Loan loan = new Loan();
                    // The loan is updated before the customer, with the new customer id passed
                    // directly. It does not depend on the customer row being renumbered first.
                    loan.updatePreLoanAndCustomer(plId, plIdOld, idCustomer);

                    Customer customer = new Customer();
                    customer.updateIdCustomer(idCustomer, idCustomerOld);

                    Image image = new Image();
                    List<Image> listImage= image.getImageByIdMovementAndType(plIdOld,"PreLoans");
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(plId,plIdOld,"PreLoans");
                        }

                    }

                    // Update Reference
                    CustomerReference customerReference = new CustomerReference();
                    // References are looked up by the old customer id. This only finds them
                    // because their idCustomer has not been changed yet, and it is then
                    // overwritten with the new id.
                    List<CustomerReference> listCustomerReference = customerReference.getReferencesbyIdCustomer(idCustomerOld);
                    if(listCustomerReference.size()>0){
                        for(CustomerReference customerReferenceFind: listCustomerReference){
                            customerReferenceFind.idCustomer = idCustomer;
                            // prId is reset to 0 on every moved reference.
                            customerReferenceFind.prId = 0;
                            customerReferenceFind.save();
                        }

                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncPreLoansInfo error " + e);
        }
    }


    /**
     * Marks local pre-sales as approved using the server's pssId. Pre-sales that do not exist
     * locally are skipped.
     */
    public void validateApprovedPreSalesInfo(String result){
        Log.i("ProcessInfoWS", "validateApprovedPreSalesInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonLsDataArray = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonLsDataArray.getJSONObject(0);
                JSONArray jsonArrayGetPreSales = jsonLsData.getJSONArray("getPreSales");

                for(int i = 0; i < jsonArrayGetPreSales.length(); i++){
                    JSONObject jsonItemarrayitempreSales = jsonArrayGetPreSales.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedPreSalesInfo jsonItemarrayitempreSales " + jsonItemarrayitempreSales);

                    int prevId = jsonItemarrayitempreSales.getInt("prevId");
                    int pssId = jsonItemarrayitempreSales.getInt("pssId");

                    SaleHeader saleHeader = new SaleHeader().getPreSale(prevId);
                    Product product = new Product();

                    if(saleHeader!=null){
                        // This detail list is fetched but never used.
                        List<SaleDetail> listSaleDetail = new SaleDetail().getSaleDetailsbyIdSaleHeader(saleHeader.idSaleHeader);

                        saleHeader.updatePreSaleApproved(prevId,pssId);

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedPreSalesInfo error " + e);
        }
    }

    /**
     * Applies server-approved pre-loans. A pre-loan that already exists locally is marked
     * approved. One that is missing is created as a new local loan from the server's values.
     */
    public void validateApprovedPreLoansInfo(String result){
        Log.i("ProcessInfoWS", "validateApprovedPreLoansInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonLsDataArray = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonLsDataArray.getJSONObject(0);
                JSONArray jsonArrayGetPreLoans = jsonLsData.getJSONArray("getPreLoans");

                for(int i = 0; i < jsonArrayGetPreLoans.length(); i++){
                    JSONObject jsonItempreLoans = jsonArrayGetPreLoans.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedPreLoansInfo jsonItempreLoans " + jsonItempreLoans);

                    int plId = jsonItempreLoans.getInt("plId");
                    int plsId = jsonItempreLoans.getInt("plsId");
                    int idCustomer = jsonItempreLoans.getInt("idCustomer");
                    Loan loan = new Loan();
                    int quantityImages = 0;
                    // getPreLoanByIdPreLoan is called twice here, so the lookup runs two times.
                    // Only a local record whose preLoan is still 1 is approved; a record already
                    // turned into a loan is left unchanged.
                    if(loan.getPreLoanByIdPreLoan(plId)!=null){
                        if(loan.getPreLoanByIdPreLoan(plId).preLoan == 1){
                            loan.updatePreLoanApproved(plId,plsId);
                        }

                    } else {
                        // The new local id comes from getMinIdLoan, so it must be read before
                        // saveLoan stores a row with it.
                        int idLoan = loan.getMinIdLoan();
                        double amountLoan = jsonItempreLoans.getDouble("plAmount");
                        double rateLoan = jsonItempreLoans.getDouble("plInterestRate");
                        // The interest is recomputed locally from amount and rate, while the total
                        // is taken from the server's totLoanValue. The two are not checked against
                        // each other.
                        Double interestValue = ProcessInfoSale.calculateRateValue(amountLoan, rateLoan);
                        double totalValue = jsonItempreLoans.getDouble("totLoanValue");
                        int days = jsonItempreLoans.getInt("plPayFrequency");
                        int dayWeek =  jsonItempreLoans.getInt("plWeekDayCollect");
                        int quota =  jsonItempreLoans.getInt("plNumberofPayments");
                        String loanDate =  jsonItempreLoans.getString("plDateUTCServer");
                        String latitude =  jsonItempreLoans.getString("latitude");
                        String longitude =  jsonItempreLoans.getString("longitude");
                        double feeValue =  jsonItempreLoans.getDouble("feeValue");
                        String commentsSales = "";
                        if (jsonItempreLoans.has("commentsSales")){
                            commentsSales = jsonItempreLoans.getString("commentsSales");
                        }
                        // A missing or non-numeric quantityImages leaves the count at 0, and then
                        // no image quantity is saved below.
                        try {
                            quantityImages = jsonItempreLoans.getInt("quantityImages");
                        } catch (Exception e) {
                            // quantityImages is optional; keep 0 when absent
                        }
                        int idMovLog = loan.getIdMovLog();
                        double payValue = 0;
                        // payValue is optional. When it is absent it stays 0 and the error is only
                        // logged.
                        try {
                            payValue = jsonItempreLoans.getDouble("payValue");
                        } catch (Exception e) {
                            Log.e("Tag", String.valueOf(e));
                        }
                        // The same totalValue is passed twice and the quota count is passed twice.
                        // That is, at creation the outstanding balance equals the total and the
                        // remaining payments equal all payments. The loan is saved with type "S",
                        // plsId and plId, and a fresh unique id.
                        loan.saveLoan(idLoan, 0, idCustomer, amountLoan, interestValue, totalValue, days, dayWeek, quota,
                                quota, totalValue, loanDate, latitude, longitude, feeValue, "S", rateLoan,0, 0,0,1, plsId, plId,commentsSales,1,"", Tools.generateUniqueId(),idMovLog,payValue);
                        // Only a positive count is stored, and it uses the same idLoan that was
                        // just saved.
                        if(quantityImages>0){
                            loan.saveQuantityImagesLoan(idLoan,quantityImages);
                        }


                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedPreLoansInfo error " + e);
        }
    }

    /**
     * Replaces temporary ids for an uploaded return. Sale details are renumbered under the sale
     * header shId first, then the returned product rows.
     */
    public void processSyncDevolutionsInfo(String result){
        Log.i("ProcessInfoWS", "processSyncDevolutionsInfo "+ result);

        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                Log.i("ProcessInfoWS", "processSyncDevolutionsInfo jsonLsData" + jsonLsData);

                JSONObject jsonSalesHeaderDevolutions = jsonLsData.getJSONObject("salesHeaderDevolutions");
                int shId = jsonSalesHeaderDevolutions.getInt("shId");

                // Update Devolutions
                JSONArray jsonArrayInvSalesDetailsReturnResponse = jsonLsData.getJSONArray("invSalesDetailsReturnResponse");

                for(int i = 0; i < jsonArrayInvSalesDetailsReturnResponse.length(); i++) {
                    JSONObject jsonItemInvSalesDetailsReturnResponse = jsonArrayInvSalesDetailsReturnResponse.getJSONObject(i);
                    int sdId = jsonItemInvSalesDetailsReturnResponse.getInt("sdId");
                    int sdIdOld = jsonItemInvSalesDetailsReturnResponse.getInt("sdIdOld");

                    SaleDetail saleDetail = new SaleDetail();
                    saleDetail.updateIdSaleDetail(sdId, sdIdOld, shId);
                }

                // Update Devolutions Products
                JSONArray jsonArrayInvProductReturnResponse= jsonLsData.getJSONArray("invProductReturnResponse");

                for(int i = 0; i < jsonArrayInvProductReturnResponse.length(); i++) {
                    JSONObject jsonItemInvProductReturnResponse = jsonArrayInvProductReturnResponse.getJSONObject(i);
                    int prId = jsonItemInvProductReturnResponse.getInt("prId");
                    int prIdOld = jsonItemInvProductReturnResponse.getInt("prIdOld");

                    Devolution devolution = new Devolution();
                    devolution.updateIdDevolution(prId, prIdOld);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncDevolutionsInfo error " + e);
        }
    }

    /**
     * Applies the server's approval value to each money transfer with that id. This method logs
     * under the name processSyncTransfersInfo.
     */
    public void processSyncCancelTransfer(String result){
        Log.i("ProcessInfoWS", "processSyncTransfersInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                JSONArray jsonArrayLstMoneyTransferResponse = jsonLsData.getJSONArray("lstMoneyTransferStatusResponse");
                for(int i = 0; i < jsonArrayLstMoneyTransferResponse.length(); i++) {
                    JSONObject jsonItemTransfer = jsonArrayLstMoneyTransferResponse.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncTransfersInfo jsonItemTransfer " + jsonItemTransfer);

                    int mthId=jsonItemTransfer.getInt("mthId");
                    int mthApproved =jsonItemTransfer.getInt("mthApproved");
                    Transfer transfer = new Transfer();
                    transfer.updateTransferStatus(mthId, mthApproved);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncTransfersInfo error " + e);
        }
    }

    /**
     * Replaces temporary money-transfer ids with server ids. Images of type "Transfers" linked to
     * the old id are moved to the new one.
     */
    public void processSyncTransfersInfo(String result){
        Log.i("ProcessInfoWS", "processSyncTransfersInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                JSONArray jsonArrayLstMoneyTransferResponse = jsonLsData.getJSONArray("lstMoneyTransferResponse");
                for(int i = 0; i < jsonArrayLstMoneyTransferResponse.length(); i++) {
                    JSONObject jsonItemTransfer = jsonArrayLstMoneyTransferResponse.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncTransfersInfo jsonItemTransfer " + jsonItemTransfer);

                    int idTransfer=jsonItemTransfer.getInt("idTransfer");
                    int idTransferOld =jsonItemTransfer.getInt("idTransferOld");

                    Transfer transfer = new Transfer();
                    transfer.updateIdTransfer(idTransfer, idTransferOld);

                    Image image = new Image();
                    List<Image> listImage= image.getImageByIdMovementAndType(idTransferOld,"Transfers");
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(idTransfer,idTransferOld,"Transfers");
                        }

                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncTransfersInfo error " + e);
        }
    }


    /**
     * Saves each transfer listed by the server with its amount, approval state, uuid and idMovLog.
     */
    public void validateApprovedTransfersInfo(String result){
        Log.i("ProcessInfoWS", "validateApprovedTransfersInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                JSONArray jsonArrayLstMoneyTransfer = jsonLsData.getJSONArray("lstMoneyTransfer");
                for(int i = 0; i < jsonArrayLstMoneyTransfer.length(); i++) {
                    JSONObject jsonItemTransfer = jsonArrayLstMoneyTransfer.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedTransfersInfo jsonItemTransfer " + jsonItemTransfer);

                    int idTransfer=jsonItemTransfer.getInt("mthId");
                    double moneyExpense=jsonItemTransfer.getDouble("mthMoney");
                    int approved =jsonItemTransfer.getInt("mthApproved");
                    String uuid = "0";
                    // getString throws when "uuid" is absent, so the comparison with null never
                    // chooses the "0" default. A missing uuid ends processing of the rest of the
                    // list.
                    if(jsonItemTransfer.getString("uuid") != null)
                        uuid =jsonItemTransfer.getString("uuid");

                    int state = -1;
                    // String.valueOf of an int never returns null, so state always equals
                    // mthApproved. The -1 default is never used.
                    if(String.valueOf(approved) != null){
                        state=approved;
                    }

                    Transfer transfer = new Transfer();
                    transfer.saveTransfer(idTransfer, moneyExpense, state, "", "",uuid,jsonItemTransfer.getInt("idMovLog") );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedTransfersInfo error " + e);
        }
    }

    /**
     * Replaces temporary product-transfer ids with the ids assigned by the server.
     */
    public void processSyncTransferProductInfo(String result){
        Log.i("ProcessInfoWS", "processSyncTransferProductInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                JSONArray jsonArrayLstCreateProductsTransferResponse = jsonLsData.getJSONArray("lstCreateProductsTransferResponse");
                for(int i = 0; i < jsonArrayLstCreateProductsTransferResponse.length(); i++) {
                    JSONObject jsonItemTransferProduct = jsonArrayLstCreateProductsTransferResponse.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncTransfersInfo jsonItemTransferProduct " + jsonItemTransferProduct);

                    int idTransfer=jsonItemTransferProduct.getInt("idTransfer");
                    int idTransferOld =jsonItemTransferProduct.getInt("idTransferOld");

                    TransferProduct transferProduct = new TransferProduct();
                    transferProduct.updateIdTransferProduct(idTransfer, idTransferOld);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncTransfersInfo error " + e);
        }
    }

    /**
     * Settles product transfers the server has decided on. Only a local transfer with
     * statusTransferProduct -1 is changed, which keeps a decision from being applied to stock
     * twice when the same response arrives again.
     */
    public void validateApprovedTransferProductInfo(String result){
        Log.i("ProcessInfoWS", "validateApprovedTransfersInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                JSONArray jsonArrayLstGetProductsTransfer = jsonLsData.getJSONArray("lstGetProductsTransfer");
                for(int i = 0; i < jsonArrayLstGetProductsTransfer.length(); i++) {
                    JSONObject jsonItemTransfer = jsonArrayLstGetProductsTransfer.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedTransferProductInfo jsonItemTransfer " + jsonItemTransfer);

                    int pthId = jsonItemTransfer.getInt("pthId");
                    double pthQuantityToTransfer = jsonItemTransfer.getDouble("pthQuantityToTransfer");
                    int pthApproved = jsonItemTransfer.getInt("pthApproved");

                    // getTransferProductById is not null-checked here. A pthId with no local
                    // record raises an exception, which ends processing of the remaining items.
                    TransferProduct transferProduct = new TransferProduct().getTransferProductById(pthId);
                    Product productFind;
                    Product product = new Product();

                    int idProducts =  transferProduct.idProduct;
                    if(transferProduct.statusTransferProduct == -1)
                    {
                        // Outcome 0 calls updateStockCurrentSum with the quantity. Outcome 1 calls
                        // updateStock with it. Any other pthApproved value changes no stock, but
                        // the status is still recorded below.
                        if (pthApproved == 0) {
                            // The quantity is cut to an int before it reaches stock, so 2.7 units
                            // become 2.
                            product.updateStockCurrentSum(idProducts, (int) pthQuantityToTransfer);
                        } else if (pthApproved == 1) {
                            product.updateStock(idProducts, (int) pthQuantityToTransfer);
                            productFind = product.findProductById(idProducts);
                            // After updateStock, if stock is now below stockCurrent, matchStock
                            // sets stockCurrent from stock, keeping stockCurrent no greater than
                            // stock.
                            if (productFind.stock < productFind.stockCurrent) {
                                productFind.matchStock(idProducts, productFind.stock);
                            }
                        }
                        // The status is written after the stock change, so a failure in the stock
                        // step leaves the status at -1.
                        transferProduct.updateStatusTransferProduct(pthId, pthApproved);
                    }


                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedTransfersInfo error " + e);
        }
    }

    /**
     * Replaces the temporary id of each uploaded image with the id assigned by the server.
     */
    public void processSyncImageInfo(String result){
        Log.i("ProcessInfoWS", "processSyncImageInfo "+ result);

        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                Log.i("ProcessInfoWS", "processSyncImageInfo jsonLsData" + jsonLsData);

                // Update Images
                JSONArray jsonArraylstImagesResponse = jsonLsData.getJSONArray("lstImagesResponse");

                for(int i = 0; i < jsonArraylstImagesResponse.length(); i++) {
                    JSONObject jsonItemImage = jsonArraylstImagesResponse.getJSONObject(i);
                    int idImage = jsonItemImage.getInt("idImage");
                    int idImageOld = jsonItemImage.getInt("idImageOld");

                    Image image = new Image();
                    image.updateIdImage(idImage, idImageOld);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncImageInfo error " + e);
        }
    }


    /**
     * Replaces the whole local AuthorizationKey table with the keys in the response. One server
     * row becomes six local rows, one per key kind: sale 3, loan 1, sale payment 4, loan payment
     * 2, route expense 5 and route withdrawal 7. All six share the row's rkaId and one idMovLog.
     */
    public void validateNewsAuthKeysInfo(String result, Context context){
        Log.i("ProcessInfoWS", "validateNewsAuthKeysInfo");
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonArrayLsData = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonArrayLsData.getJSONObject(0);
                JSONArray jsonArrayLstRoutesKeysAuthResponse = jsonLsData.getJSONArray("lstRoutesKeysAuthResponse");
                // An empty key list leaves the existing keys in place and only shows a toast.
                // Clearing the table first would leave the device with no keys at all.
                if(jsonArrayLstRoutesKeysAuthResponse.length() > 0) {

                    // The delete runs before the first item is parsed. If any item then lacks a
                    // field, the exception ends the loop and the table keeps only the rows saved
                    // so far.
                    Delete d = new Delete();
                    d.from(AuthorizationKey.class).execute();
                    for (int i = 0; i < jsonArrayLstRoutesKeysAuthResponse.length(); i++) {
                        JSONObject jsonItemTransfer = jsonArrayLstRoutesKeysAuthResponse.getJSONObject(i);

                        AuthorizationKey authorizationKey = new AuthorizationKey();

                        int idKeyAuth = jsonItemTransfer.getInt("rkaId");
                        String key = jsonItemTransfer.getString("rkaKeySale");
                        boolean wasSale = jsonItemTransfer.getBoolean("itWasUsedSale");
                        // idMovLog is read once per server row, before any of its six saves. All
                        // six rows therefore carry the same value.
                        int idMovLog = authorizationKey.getIdMovLog();

                        // Only the key string and the used flag change between the six saves; the
                        // kind code passed as the third argument separates them. For example,
                        // itWasUsedSale = true is stored as wasUsed 1 on the row with kind 3.
                        int wasUsed = wasSale ? 1 : 0;
                        authorizationKey.saveAutorizationKeys(idKeyAuth, key, 3, wasUsed, idMovLog);

                        key = jsonItemTransfer.getString("rkaKeyLoan");
                        wasSale = jsonItemTransfer.getBoolean("itWasUsedLoan");
                        wasUsed = wasSale ? 1 : 0;
                        authorizationKey.saveAutorizationKeys(idKeyAuth, key, 1, wasUsed, idMovLog);

                        key = jsonItemTransfer.getString("rkaKeySalePayment");
                        wasSale = jsonItemTransfer.getBoolean("itWasUsedSalePayment");
                        wasUsed = wasSale ? 1 : 0;
                        authorizationKey.saveAutorizationKeys(idKeyAuth, key, 4, wasUsed,idMovLog);

                        key = jsonItemTransfer.getString("rkaKeyLoanPayment");
                        wasSale = jsonItemTransfer.getBoolean("itWasUsedLoanPayment");
                        wasUsed = wasSale ? 1 : 0;
                        authorizationKey.saveAutorizationKeys(idKeyAuth, key, 2, wasUsed, idMovLog);

                        key = jsonItemTransfer.getString("rkaKeyExpenseRoute");
                        wasSale = jsonItemTransfer.getBoolean("itWasUsedExpenseRoute");
                        wasUsed = wasSale ? 1 : 0;
                        authorizationKey.saveAutorizationKeys(idKeyAuth, key, 5, wasUsed, idMovLog);

                        key = jsonItemTransfer.getString("rkaKeyWithdrawalsRoute");
                        wasSale = jsonItemTransfer.getBoolean("itWasUsedWithdrawalsRoute");
                        wasUsed = wasSale ? 1 : 0;
                        authorizationKey.saveAutorizationKeys(idKeyAuth, key, 7, wasUsed, idMovLog);

                    }
                } else {
                    Toast.makeText(context,context.getString(R.string.not_download_keys), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateNewsAuthKeysInfo error " + e);
        }
    }

    /**
     * Replaces temporary ids for uploaded pre-expenses, read from "preRouteDailyExpenses", on the
     * movement and its images of type "PreEgress".
     */
    public void processSyncPreEgressInfo(String result){
        Log.i("ProcessInfoWS", "processSyncPreEgressInfo "+ result);
        try{
            JSONObject jsoObj = new JSONObject(result);
            JSONObject jsoObjResponse = jsoObj.getJSONObject("statusResponse");
            boolean status = jsoObjResponse.getBoolean("status");
            if(status){
                JSONArray jsonLsDataArray = jsoObj.getJSONArray("lsData");
                JSONObject jsonLsData = jsonLsDataArray.getJSONObject(0);
                JSONArray jsonArrayPreLoans = jsonLsData.getJSONArray("preRouteDailyExpenses");

                for(int i = 0; i < jsonArrayPreLoans.length(); i++){
                    JSONObject jsonItempreEgress = jsonArrayPreLoans.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncPreEgressInfo arrayitempreEgress " + jsonItempreEgress);

                    int prevId = jsonItempreEgress.getInt("prevId");
                    int prevIdOld = jsonItempreEgress.getInt("prevIdOld");

                    Movement movement = new Movement();
                    movement.updatePreEgress(prevId, prevIdOld);

                    Image image = new Image();
                    List<Image> listImage= image.getImageByIdMovementAndType(prevIdOld,"PreEgress");
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(prevId,prevIdOld,"PreEgress");
                        }

                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncPreEgressInfo error " + e);
        }
    }
}
