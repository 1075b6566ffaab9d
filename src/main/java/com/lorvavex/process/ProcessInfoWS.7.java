package com.lorvavex.process;

import android.content.Context;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Charge;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.DocumentType;
import com.lorvavex.persistence.models.EconomicActivity;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.persistence.models.TypeMovement;
import com.lorvavex.util.Log;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses login-time web-service responses and stores their rows locally. Every method expects a
 * root object with statusResponse.status and an lsData array whose first element holds the list to
 * store; any missing key or wrong type throws and ends in a false return.
 */
public class ProcessInfoWS {

    /**
     * Returns true only when status is true and every item in lstEconomicActivity was read and
     * handed to saveEconomicActivity. Returns false when status is false or on any parse error.
     */
    public boolean validateEconomicActivitiesInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateEconomicActivitiesInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                // Only the first lsData element is read. Any further elements are ignored, and an
                // empty lsData throws, so the method returns false.
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraylstEconomicActivity = objectitemData.getJSONArray("lstEconomicActivity");
                // An empty list still returns true with nothing saved. A failure partway leaves
                // the items saved so far in place, because nothing here rolls them back.
                for (int i = 0; i < jsonarraylstEconomicActivity.length(); i++) {
                    JSONObject jsonlstEconomicActivity = jsonarraylstEconomicActivity.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateEconomicActivitiesInfo jsonlstEconomicActivity " + jsonlstEconomicActivity);

                    int ecId = jsonlstEconomicActivity.getInt("ecId");
                    String ecName = jsonlstEconomicActivity.getString("ecName");

                    // Adicionamos Información
                    new EconomicActivity().saveEconomicActivity(ecId, ecName);
                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            // Every parse or save error is swallowed here. The caller only sees false and cannot
            // tell a server refusal from malformed data.
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateEconomicActivitiesInfo error " + e);
            return false;
        }
    }

    /**
     * Same flow as the economic-activity loader, but it reads lstDocumentsType items with dtId and
     * dtName.
     */
    public boolean validateDocumentTypesInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateDocumentTypesInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraylstEconomicActivity = objectitemData.getJSONArray("lstDocumentsType");
                for (int i = 0; i < jsonarraylstEconomicActivity.length(); i++) {
                    JSONObject jsonDocumentType = jsonarraylstEconomicActivity.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateDocumentTypesInfo jsonlstDocumentsType " + jsonDocumentType);

                    int dtId = jsonDocumentType.getInt("dtId");
                    String dtName = jsonDocumentType.getString("dtName");

                    // Adicionamos Información
                    new DocumentType().saveDocumentTypes(dtId, dtName);
                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateDocumentTypesInfo error " + e);
            return false;
        }
    }

    /**
     * Stores insurance packages. The description comes from the app resources rather than the
     * response, so every package gets the same localized text. The context must be non-null once
     * status is true.
     */
    public boolean validateInsurancePackagesInfoLogin(String info, Context context) {
        Log.i("ProcessInfoWS", "validateInsurancePackagesInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);

                JSONArray jsonarrayPackageInsurance = objectitemData.getJSONArray("lstPackageInsurance");

                for (int i = 0; i < jsonarrayPackageInsurance.length(); i++) {
                    JSONObject jsonPackageInsurance = jsonarrayPackageInsurance.getJSONObject(i);

                    int paId = jsonPackageInsurance.getInt("paId");
                    String paName = jsonPackageInsurance.getString("paName");
                    String paDescription = context.getResources().getString(R.string.insurance_description);
                    double totValPack = jsonPackageInsurance.getDouble("totValPack");
                    // The image path is built from the package id. For example, paId 4 gives
                    // ".../TC-Paquete-4.jpg". Changing the id scheme on the server changes which
                    // image is expected.
                    String paPath = "https://files.example/app/TC-Paquete-" + paId + ".jpg";

                    // Adicionamos Información
                    new InsurancePackage().saveInsurancePackage(paId, paName, paDescription, totValPack, paPath);
                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateInsurancePackagesInfo error " + e);
            return false;
        }
    }

    /**
     * Updates insurance requests from respPackageWorker, then marks the worker as insured in
     * Config if any approved request exists.
     */
    public boolean validateApprovedInsuranceRequestInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateApprovedTransfersInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarrayrespPackageWorker = objectitemData.getJSONArray("respPackageWorker");
                for (int i = 0; i < jsonarrayrespPackageWorker.length(); i++) {
                    JSONObject jsonItemInsurance = jsonarrayrespPackageWorker.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedInsuranceRequestInfo jsonItemInsurance " + jsonItemInsurance);

                    String dateFormatted = jsonItemInsurance.getString("dateFormatted");
                    int idInsuranceRequest = jsonItemInsurance.getInt("idInsuranceRequest");
                    int idInsurancePackage = jsonItemInsurance.getInt("idInsurancePackage");
                    int idWorker = jsonItemInsurance.getInt("idWorker");
                    String insuranceDate = jsonItemInsurance.getString("insuranceDate");
                    int insuranceState = jsonItemInsurance.getInt("insuranceState");

                    // Keeps the first ten characters of dateFormatted. The value must be at least
                    // ten characters long, or substring throws and the method returns false after
                    // earlier items were already updated.
                    String insuranceDateFormatted = dateFormatted.substring(0, 10);
                    String uuid = jsonItemInsurance.getString("uuid");
                    int idMovLog = jsonItemInsurance.getInt("idMovLog");

                    new Insurance().updateInsurance(idInsuranceRequest, insuranceState, dateFormatted, idInsurancePackage, idWorker, insuranceDateFormatted, uuid, idMovLog);
                }

                // The check runs after the loop, so requests stored by earlier syncs count too,
                // not just the ones in this response.
                List<Insurance> insuranceApproved = new Insurance().getApprovedInsuranceRequest();

                Config config = new Config().getConfig();

                // Marcamos al trabajador como asegurado si hay alguna solicitud aprobada
                if (insuranceApproved.size() > 0) {
                    // The flag is only ever set to 1 here, never reset to 0. With no approved
                    // requests, the existing value is left as it is.
                    config.wIsInsured = 1;
                    config.save();
                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedInsuranceInfo error " + e);
            return false;
        }
    }

    /**
     * Stores charges from lstCharges. The keys are read exactly as the server sends them,
     * including "name", "percentag" and "description".
     */
    public boolean validateChargesInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateChargesInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraylstCharges = objectitemData.getJSONArray("lstCharges");
                for (int i = 0; i < jsonarraylstCharges.length(); i++) {
                    JSONObject jsonlstCharges = jsonarraylstCharges.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateChargesInfo jsonlstCharges " + jsonlstCharges);

                    int chId = jsonlstCharges.getInt("chId");
                    String chName = jsonlstCharges.getString("name");
                    Double chPercentage = jsonlstCharges.getDouble("percentag");
                    String chDescription = jsonlstCharges.getString("description");

                    // Adicionamos Información
                    new Charge().saveCharges(chId, chName, chPercentage, chDescription);
                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateChargesInfo error " + e);
            return false;
        }
    }

    /**
     * Replaces the whole type-movement table with the contents of lstTypeMovements.
     */
    public boolean validateTypeMovementsInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateTypeMovementsInfo " + info);
        TypeMovement typeMovement = new TypeMovement();

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraylstTypeMovements = objectitemData.getJSONArray("lstTypeMovements");
                // The delete happens only after lsData and the list have parsed, so a malformed
                // response keeps the old table. If an item fails after this point, the table is
                // left holding only the items saved before it.
                typeMovement.deleteTable();
                for (int i = 0; i < jsonarraylstTypeMovements.length(); i++) {
                    JSONObject jsonlstTypeMovements = jsonarraylstTypeMovements.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateTypeMovementsInfo jsonlstTypeMovements " + jsonlstTypeMovements);

                    int tmId = jsonlstTypeMovements.getInt("tmId");
                    String tmDescription = jsonlstTypeMovements.getString("tmDescription");
                    String typeM = jsonlstTypeMovements.getString("typeM");
                    typeMovement.saveTypeMovements(tmId, tmDescription, typeM);
                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateTypeMovementsInfo error " + e);
            return false;
        }
    }

    /**
     * Routes each expensesIncomes item by idTypeMovement. 9996 and 9999 create transfers, and
     * every other type is stored as a movement. Every key, including mthId and statusTransfer
     * where used, must be present or the method returns false.
     */
    public boolean validateMovementsInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateMovementsInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarrayMovements = objectitemData.getJSONArray("expensesIncomes");
                for (int i = 0; i < jsonarrayMovements.length(); i++) {
                    JSONObject jsonMovement = jsonarrayMovements.getJSONObject(i);

                    int idMovement = jsonMovement.getInt("idMovement");
                    int idTypeMovement = jsonMovement.getInt("idTypeMovement");
                    double valueMovement = jsonMovement.getDouble("valueMovement");
                    String descriptionMovement = jsonMovement.getString("descriptionMovement");
                    String commentMovement = jsonMovement.getString("commentMovement");
                    String dateMovement = jsonMovement.getString("dateMovement");
                    String typeMovementName = jsonMovement.getString("typeMovement");
                    String latitude = jsonMovement.getString("latitude");
                    String longitude = jsonMovement.getString("longitude");
                    String uuid = jsonMovement.getString("uuid");
                    // getString throws on a missing key and does not return null, so this branch
                    // keeps the value read above.
                    uuid = uuid == null ? "0" : jsonMovement.getString("uuid");
                    int preEgressId = jsonMovement.getInt("preEgressId");

                    int idMTH = jsonMovement.getInt("mthId");
                    // The existing transfer is looked up for every item, but it is only used by
                    // the two transfer branches.
                    Transfer transfer = new Transfer().getTransferById(idMTH);

                    // For type 9996, a transfer is created only when none exists for this mthId.
                    // Status 3 is stored with a last argument of 2, and status 2 with 1. Any other
                    // status saves nothing.
                    if (idTypeMovement == 9996) {
                        if (transfer == null) {
                            int statusTransfer = jsonMovement.getInt("statusTransfer");
                            Transfer newTransfer = new Transfer();
                            if (statusTransfer == 3) {
                                newTransfer.saveTransferTypeMovement(idMTH, valueMovement, statusTransfer, dateMovement, commentMovement, 2);
                            } else if (statusTransfer == 2) {
                                newTransfer.saveTransferTypeMovement(idMTH, valueMovement, statusTransfer, dateMovement, commentMovement, 1);
                            }
                        }

                    } else if (idTypeMovement == 9999) {
                        int statusTransfer = jsonMovement.getInt("statusTransfer");
                        if (transfer == null) {
                            // For type 9999, the amount is stored negated. For example,
                            // valueMovement 50000 becomes -50000. It is saved only when the mthId
                            // is not stored yet.
                            new Transfer().saveTransferTypeMovement(idMTH, -1 * valueMovement, statusTransfer, dateMovement, commentMovement, 0);
                        }
                    } else {
                        // Adicionamos Información de Movimiento
                        new Movement().saveMovement(idMovement, idTypeMovement, valueMovement, descriptionMovement, commentMovement, dateMovement, typeMovementName, latitude, longitude,
                                1, 0, 0, preEgressId, 0, "", uuid, jsonMovement.getInt("idMovLog"));
                    }
                }
                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateMovementsInfo error " + e);
            return false;
        }
    }

    /**
     * Saves each lstMoneyTransfer entry through saveTransfer with empty date and comment fields.
     */
    public boolean validateTransferInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateApprovedTransfersInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarrayMoneyTransfer = objectitemData.getJSONArray("lstMoneyTransfer");
                for (int i = 0; i < jsonarrayMoneyTransfer.length(); i++) {
                    JSONObject jsonItemTransfer = jsonarrayMoneyTransfer.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedTransfersInfo jsonItemTransfer " + jsonItemTransfer);

                    int mthId = jsonItemTransfer.getInt("mthId");
                    double mthMoney = jsonItemTransfer.getDouble("mthMoney");
                    int mthApproved = jsonItemTransfer.getInt("mthApproved");
                    String uuid = jsonItemTransfer.getString("uuid");
                    uuid = uuid == null ? "0" : jsonItemTransfer.getString("uuid");
                    // String.valueOf never returns null, so this always yields mthApproved itself
                    // and never -1.
                    int valueMthApproved = String.valueOf(mthApproved) == null ? -1 : mthApproved;

                    new Transfer().saveTransfer(mthId, mthMoney, valueMthApproved, "", "", uuid, jsonItemTransfer.getInt("idMovLog"));
                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedTransfersInfo error " + e);
            return false;
        }
    }

    /**
     * Stores collection loans from lstCashRouteDailyDetails with state "P". Image counts are saved
     * only when greater than zero.
     */
    public boolean validateLoansCollectInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateLoansCollectInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraylstCashRouteDailyDetails = objectitemData.getJSONArray("lstCashRouteDailyDetails");
                for (int i = 0; i < jsonarraylstCashRouteDailyDetails.length(); i++) {
                    JSONObject jsonlstCashRouteDailyDetails = jsonarraylstCashRouteDailyDetails.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateLoansCollectInfo jsonlstCashRouteDailyDetails " + jsonlstCashRouteDailyDetails);

                    int loan_id = jsonlstCashRouteDailyDetails.getInt("loanId");
                    int rdd_id = jsonlstCashRouteDailyDetails.getInt("rddId");
                    int client_id = jsonlstCashRouteDailyDetails.getInt("idCustomer");
                    double loan_sub_total_val = jsonlstCashRouteDailyDetails.getDouble("subTotal");
                    double loan_total_loan_val = jsonlstCashRouteDailyDetails.getDouble("totLoan");
                    int type_fee_type = jsonlstCashRouteDailyDetails.getInt("pfId");
                    int loan_pay_day = jsonlstCashRouteDailyDetails.getInt("payDay");
                    int loan_number_payments = jsonlstCashRouteDailyDetails.getInt("loanNumberPayments");
                    double loan_number_payments_balance = jsonlstCashRouteDailyDetails.getDouble("loanNumberPaymentsBalance");
                    double rdd_loan_balance = jsonlstCashRouteDailyDetails.getDouble("rddLoanBalance");
                    String loan_date = jsonlstCashRouteDailyDetails.getString("loanDateMobile");
                    String rdd_latitude = jsonlstCashRouteDailyDetails.getString("latitude");
                    String rdd_longitude = jsonlstCashRouteDailyDetails.getString("longitude");
                    double rdd_pay_value = jsonlstCashRouteDailyDetails.getDouble("rddPayValue");
                    double rdd_rate = jsonlstCashRouteDailyDetails.getDouble("rddRate");
                    int rdd_late_payments = jsonlstCashRouteDailyDetails.getInt("rddLatePayments");
                    // Unpaid capital is the total minus the subtotal. For example, totLoan 120000
                    // and subTotal 100000 give 20000.
                    Double unpaidCapitalLoan = loan_total_loan_val - loan_sub_total_val;
                    // The JSON boolean visible is stored as 1 or 0.
                    int visible = jsonlstCashRouteDailyDetails.getBoolean("visible") ? 1 : 0;
                    String lastPaymentDate = jsonlstCashRouteDailyDetails.getString("lastPaymentDate");
                    String loanUUID = jsonlstCashRouteDailyDetails.getString("uuid");
                    loanUUID = loanUUID == null ? "0" : jsonlstCashRouteDailyDetails.getString("uuid");
                    int quantityImages = jsonlstCashRouteDailyDetails.getInt("quantityImages");

                    // Adicionamos Información de Préstamo
                    Loan loan = new Loan();
                    int idMovLog = jsonlstCashRouteDailyDetails.getInt("idMovLog");
                    // payValue es opcional; si no viene se usa 0
                    double payValue = 0.0;
                    // payValue may be absent or non-numeric. The inner catch keeps it at 0 so one
                    // missing field does not fail the whole item.
                    try {
                        payValue = jsonlstCashRouteDailyDetails.getDouble("payValue");
                    } catch (Exception e) {
                        Log.e("TAG", String.valueOf(e));
                    }
                    loan.saveLoan(loan_id, rdd_id, client_id, loan_sub_total_val, unpaidCapitalLoan,
                            loan_total_loan_val, type_fee_type, loan_pay_day, loan_number_payments, loan_number_payments_balance,
                            rdd_loan_balance, loan_date, rdd_latitude, rdd_longitude, rdd_pay_value,
                            "P", rdd_rate, 0, 0, rdd_late_payments, 0, 0, 0, "",
                            visible, lastPaymentDate, loanUUID, idMovLog,
                            payValue);

                    if (quantityImages > 0) {
                        loan.saveQuantityImagesLoan(loan_id, quantityImages);
                    }

                }
                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateLoansCollectInfo error " + e);
            return false;
        }
    }

    /**
     * Stores new loans from lstCashRouteNewLoans with state "S" and fixed flags, including visible
     * = 1 and an empty last payment date. preLoanId is required here, unlike the collection
     * loader.
     */
    public boolean validateLoansNewInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateLoansNewInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraylstCashRouteDailyDetails = objectitemData.getJSONArray("lstCashRouteNewLoans");
                for (int i = 0; i < jsonarraylstCashRouteDailyDetails.length(); i++) {
                    JSONObject jsonlstCashRouteDailyDetails = jsonarraylstCashRouteDailyDetails.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateLoansNewInfo jsonlstCashRouteNewLoans " + jsonlstCashRouteDailyDetails);

                    int loan_id = jsonlstCashRouteDailyDetails.getInt("loanId");
                    int rdd_id = jsonlstCashRouteDailyDetails.getInt("rddId");
                    int client_id = jsonlstCashRouteDailyDetails.getInt("idCustomer");
                    double loan_sub_total_val = jsonlstCashRouteDailyDetails.getDouble("subTotal");
                    double loan_total_loan_val = jsonlstCashRouteDailyDetails.getDouble("totLoan");
                    int type_fee_type = jsonlstCashRouteDailyDetails.getInt("pfId");
                    int loan_pay_day = jsonlstCashRouteDailyDetails.getInt("payDay");
                    int loan_number_payments = jsonlstCashRouteDailyDetails.getInt("loanNumberPayments");
                    double loan_number_payments_balance = jsonlstCashRouteDailyDetails.getDouble("loanNumberPaymentsBalance");
                    double rdd_loan_balance = jsonlstCashRouteDailyDetails.getDouble("rddLoanBalance");
                    String loan_date = jsonlstCashRouteDailyDetails.getString("loanDateMobile");
                    String rdd_latitude = jsonlstCashRouteDailyDetails.getString("latitude");
                    String rdd_longitude = jsonlstCashRouteDailyDetails.getString("longitude");
                    double rdd_pay_value = jsonlstCashRouteDailyDetails.getDouble("rddPayValue");
                    double rdd_rate = jsonlstCashRouteDailyDetails.getDouble("rddRate");
                    int rdd_late_payments = jsonlstCashRouteDailyDetails.getInt("rddLatePayments");
                    int pre_loan_id = jsonlstCashRouteDailyDetails.getInt("preLoanId");
                    // getString either returns a value or throws, so the null test never picks
                    // "0".
                    String loanUUID = jsonlstCashRouteDailyDetails.getString("uuid") == null ? "0" : jsonlstCashRouteDailyDetails.getString("uuid");
                    int quantityImages = jsonlstCashRouteDailyDetails.getInt("quantityImages");

                    Double unpaidCapitalLoan = loan_total_loan_val - loan_sub_total_val;

                    // Adicionamos Información de Préstamo
                    Loan loan = new Loan();
                    int idMovLog = jsonlstCashRouteDailyDetails.getInt("idMovLog");
                    // payValue es opcional; si no viene se usa 0
                    double payValue = 0.0;
                    // payValue is optional, same as in the collection loader, and falls back to 0.
                    try {
                        payValue = jsonlstCashRouteDailyDetails.getDouble("payValue");
                    } catch (Exception e) {
                        Log.e("Tag", String.valueOf(e));
                    }
                    loan.saveLoan(loan_id, rdd_id, client_id, loan_sub_total_val, unpaidCapitalLoan,
                            loan_total_loan_val, type_fee_type, loan_pay_day, loan_number_payments, loan_number_payments_balance,
                            rdd_loan_balance, loan_date, rdd_latitude, rdd_longitude, rdd_pay_value,
                            "S", rdd_rate, 1, 0, rdd_late_payments, 0, 0, pre_loan_id,
                            "", 1, "", loanUUID, idMovLog, payValue);

                    if (quantityImages > 0) {
                        loan.saveQuantityImagesLoan(loan_id, quantityImages);
                    }

                }
                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateLoansNewInfo error " + e);
            return false;
        }
    }

    /**
     * Marks each returned pre-sale as approved with its pssId, but only when a local sale header
     * exists for prevId. Unknown ids are skipped without error.
     */
    public boolean validateApprovedPreSalesInfoLogin(String info) {

        Log.i("ProcessInfoWS", "validateApprovedPreSalesInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraypreSales = objectitemData.getJSONArray("getPreSales");
                for (int i = 0; i < jsonarraypreSales.length(); i++) {
                    JSONObject jsonItemarrayitempreSales = jsonarraypreSales.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateApprovedPreSalesInfo jsonItemarrayitempreSales " + jsonItemarrayitempreSales);

                    int iPrevId = jsonItemarrayitempreSales.getInt("prevId");
                    int pssId = jsonItemarrayitempreSales.getInt("pssId");

                    SaleHeader saleHeader = new SaleHeader().getPreSale(iPrevId);
                    // The new Product and the detail lookup below discard their results. Only
                    // updatePreSaleApproved changes stored data.
                    new Product();

                    if (saleHeader != null) {
                        new SaleDetail().getSaleDetailsbyIdSaleHeader(saleHeader.idSaleHeader);
                        saleHeader.updatePreSaleApproved(iPrevId, pssId);
                    }

                }

                return true;
            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedPreSalesInfo error " + e);
            return false;
        }


    }

}
