/*
 * Turns the server's JSON answers into local records, or into dto lists for screens. Nearly every
 * method parses the string, checks statusResponse.status and only then walks a named array or
 * object in the first lsData element; exceptions are caught and logged, so callers get a default
 * result and items saved before a failure stay saved. validate methods download server data,
 * processSync methods swap local ids (fields ending in Old) for server ids and move linked images,
 * and Login variants report success as a boolean. Route settings pick loan or sale fields by the
 * routeType stored in Config.
 */
package com.lorvavex.process;

import android.content.Context;
import android.widget.Toast;
import com.activeandroid.query.Delete;
import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.dto.dtoHistoryPayments;
import com.lorvavex.dto.dtoHistorySales;
import com.lorvavex.dto.dtoReferencesCustomer;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Charge;
import com.lorvavex.persistence.models.City;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Devolution;
import com.lorvavex.persistence.models.DocumentType;
import com.lorvavex.persistence.models.EconomicActivity;
import com.lorvavex.persistence.models.Frecuency;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.Quantity;
import com.lorvavex.persistence.models.ReasonNoPayment;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.persistence.models.TransferProduct;
import com.lorvavex.persistence.models.TypeMovement;
import com.lorvavex.persistence.models.Warehouse;
import com.lorvavex.persistence.models.WorkDay;
import com.lorvavex.persistence.models.Worker;
import com.lorvavex.persistence.models.ZzAllowCashCn;
import com.lorvavex.processActivities.CustomerInfoActivity;
import com.lorvavex.processActivities.DetailsActivity;
import com.lorvavex.processActivities.HistoryPaymentsActivity;
import com.lorvavex.processActivities.HistorySalesActivity;
import com.lorvavex.startActivities.LoginActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses JSON web service responses and saves the resulting data.
 */
public class ProcessInfoWS {

    /**
     * Log tag for the first methods; most later methods pass the literal class name instead, which
     * gives the same tag text.
     */
    private static final String TAG = "ProcessInfoWS";

    /**
     * Metodo para validar la informacion inicial
     */
    public boolean validateInitialInfo(String jsonRespose, Context context) {

        // Saves the device state found in itemStateDevices through saveConfigInitial, mixing
        // server values with settings carried over from the stored Config. Returns true only for a
        // failed answer whose codeStatus is -2000, after the error_country toast; a successful
        // save, any other failure code and any exception all return false. Because of the Toast,
        // the Context must be able to show one from the calling thread.
        boolean isTransferZero = false;

        Log.i(TAG, "validateInitialInfo");

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");

            // The isOpen value is discarded, yet getInt still throws when the key is absent or not
            // numeric, so such a response saves nothing and returns false.
            jsonStatusResponse.getInt("isOpen");
            boolean status = jsonStatusResponse.getBoolean("status");

            String imei, pinDevice = "", pinWorker = "", pwdWorker = "", pwdCalc = "",
                    sUrlLogo = "";

            int idPartner, idRoute, isLinked, useCalc, allowWorkOffline, wIsInsured, gmt;

            // Valores que se conservan si los campos no vienen en la respuesta
            String dateRoute = "dateRoute", dateUtcServer = "dateUtcServer";

            // Holds the server idCash, or 0 when that key is absent or unreadable; the unit state
            // check below can still force it back to 0.
            int idCash = 0;

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                // Only the first lsData element is read; an empty lsData throws here and nothing
                // is saved.
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONObject jsonObjectItemStateDevices = jsonObjectData.getJSONObject("itemStateDevices");

                Log.i(TAG, "validateInitialInfo jsonLsData");

                // imei, pinDevice, pinWorker, idPartner, idRoute and isLinked are required: the
                // first absent one throws before anything is saved. pwdWorker falls back to the
                // string "0" and sUrlLogo to an empty string through has() checks.
                imei = jsonObjectItemStateDevices.getString("imei");
                pinDevice = jsonObjectItemStateDevices.getString("pinDevice");
                pinWorker = jsonObjectItemStateDevices.getString("pinWorker");
                idPartner = jsonObjectItemStateDevices.getInt("idPartner");
                idRoute = jsonObjectItemStateDevices.getInt("idRoute");
                isLinked = jsonObjectItemStateDevices.getInt("isLinked");

                pwdWorker = jsonObjectItemStateDevices.has("pwdWorker") ? jsonObjectItemStateDevices.getString("pwdWorker") : "0";

                // Booleans from the server are stored as 1 or 0; getBoolean also accepts the
                // strings "true" and "false", but any other value throws and stops the save.
                boolean useCalStatus = jsonObjectItemStateDevices.getBoolean("useCalc");
                useCalc = useCalStatus ? 1 : 0;

                // pwdCalc is required even when useCalc is false.
                pwdCalc = jsonObjectItemStateDevices.getString("pwdCalc");

                boolean allowWorkoffline = jsonObjectItemStateDevices.getBoolean("allowWorkoffline");
                allowWorkOffline = allowWorkoffline ? 1 : 0;

                sUrlLogo = jsonObjectItemStateDevices.has("sUrlLogo") ? jsonObjectItemStateDevices.getString("sUrlLogo") : "";

                // wIsInsured is optional: an absent or non-integer value becomes 0 instead of
                // aborting the save.
                try {
                    wIsInsured = jsonObjectItemStateDevices.getInt("wIsInsured");
                } catch (Exception exception) {
                    wIsInsured = 0;
                }

                // Logged after every required device field has been read, so this line only
                // appears when all of them were present.
                Log.i(TAG, "validateInitialInfo isLinked " + isLinked);

                try {
                    idCash = jsonObjectItemStateDevices.getInt("idCash");
                } catch (Exception exception) {
                    idCash = 0;
                }


                // Starts as an empty Config; it is the object saved only when getConfig() returns
                // null, otherwise it is swapped for the stored one below.
                Config config = new Config();

                // Defaults used when no Config is stored yet: the three display settings stay 0
                // and idCashFromConfig stays -100. These values come from the device, not from the
                // response.
                int showVerified = 0;
                int orderRoute = 0;
                int allCustomers = 0;
                int idCashFromConfig = -100;

                // When a stored Config exists, its showVerified, orderRoute and allCustomers are
                // carried into the save, and config becomes that stored object so
                // saveConfigInitial runs on it.
                if (config.getConfig() != null) {
                    showVerified = config.getConfig().showVerified;
                    orderRoute = config.getConfig().orderRoute;
                    allCustomers = config.getConfig().allCustomers;
                    config = config.getConfig();

                    // A stored idCash of 0 turns into idCashFromConfig 1; any other stored value
                    // is copied, so a stored 7 gives 7.
                    if (config.idCash == 0) {
                        idCashFromConfig = 1;
                    } else {
                        idCashFromConfig = config.idCash;
                    }
                }

                // allowOpenRouteDaily is optional: true gives 1, while false, absent or unreadable
                // gives 0.
                int allowOpenRouteDaily = 0;
                try {
                    boolean allowOpenRouteDailyBB = jsonObjectItemStateDevices.getBoolean("allowOpenRouteDaily");
                    allowOpenRouteDaily = allowOpenRouteDailyBB ? 1 : 0;
                } catch (Exception exception) {
                    allowOpenRouteDaily = 0;
                }

                // unitIsOpen is optional, and an absent value reads as 0, which lands in the reset
                // below whenever the server also sent a non-zero idCash.
                int unitIsOpen = 0;
                try {
                    unitIsOpen = jsonObjectItemStateDevices.getInt("unitIsOpen");
                } catch (Exception exception) {
                    unitIsOpen = 0;
                }

                // Con la unidad en estado 0 u 11 y una caja asignada, ambas cajas se guardan en 0
                if ((unitIsOpen == 0 || unitIsOpen == 11)) {
                    // Example: unitIsOpen 11 with server idCash 5 and stored idCash 0 saves 0 and
                    // 0 instead of 5 and 1. If the server idCash is already 0, idCashFromConfig
                    // keeps the value derived from the stored Config, such as 1 or -100.
                    if (idCash != 0) {
                        idCashFromConfig = 0;
                        idCash = 0;
                    }
                }
                // Se valida que exista el campo dateRoute
                try {
                    // dateRoute is read before gmt, so if dateRoute is absent both keep their
                    // defaults with gmt set to 0, and if only gmt is absent dateRoute keeps the
                    // server text while gmt becomes 0.
                    dateRoute = jsonObjectItemStateDevices.getString("dateRoute");
                    gmt = jsonObjectItemStateDevices.getInt("gmt");

                    try{
                        // dateUtcServer is optional on its own; its absence leaves its default
                        // text without touching dateRoute or gmt.
                        dateUtcServer = jsonObjectItemStateDevices.getString("dateUtcServer");
                    }catch (Exception exception) {
                    }

                } catch (Exception exception) {
                    gmt = 0;
                }


                // The only write in this method: any exception earlier, such as a required field
                // being absent, means saveConfigInitial is never reached. idCash and
                // idCashFromConfig travel as two separate arguments.
                config.saveConfigInitial(imei,
                        pinDevice,
                        pinWorker,
                        isLinked,
                        idPartner,
                        idRoute,
                        pwdWorker,
                        showVerified,
                        orderRoute,
                        useCalc,
                        pwdCalc,
                        allowWorkOffline,
                        allCustomers,
                        sUrlLogo,
                        wIsInsured,
                        allowOpenRouteDaily,
                        idCash,
                        idCashFromConfig,
                        dateRoute,
                        gmt,
                        dateUtcServer);

            } else {
                // codeStatus is needed only on a failed answer; if it is absent the exception is
                // logged and false is returned.
                int codeStatus = jsonStatusResponse.getInt("codeStatus");

                // -2000 is the only code acted on; other failure codes return false with no
                // message.
                if (codeStatus == -2000) {
                    // Toast.makeText needs a thread with a Looper, so this branch expects to run
                    // where a toast can be shown.
                    Toast.makeText(context, context.getString(R.string.error_country), Toast.LENGTH_LONG).show();

                    // Set after the toast, so if showing the toast throws, the method returns
                    // false.
                    isTransferZero = true;
                }
            }
        } catch (Exception ex) {
            // Every failure, whether in JSON parsing or in a model call, ends here with only a
            // stack trace and a log line; the caller sees false unless the -2000 branch already
            // completed.
            ex.printStackTrace();

            Log.e(TAG, "validateInitialInfo error " + ex);
        }

        return isTransferZero;
    }

    /**
     * Metodo para validar informacion que devuelve el login del web service
     */
    public int validateLoginInfo(String jsonRespose, Context context) {

        // Stores the login data from itemDeviceConfig through saveInfoLogin and returns what
        // changed: 2 when a stored token exists and differs from the received one, 1 when the
        // server answers with codeStatus -1200 (after the version_out toast), and 0 otherwise,
        // including on any exception. A stored Config is needed before a successful answer can be
        // saved, because its token is read first.
        int newLogin = 0;

        Log.i(TAG, "validateLoginInfo");

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            String imei, pinDevice, pinWorker, token;
            int idPartner, idRoute, isLinked, idWorker, idCash, routeType, routeRol;

            String dateCash;

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONObject jsonObjectItemDeviceConfig = jsonObjectData.getJSONObject("itemDeviceConfig");

                Log.i(TAG, "validateLoginInfo jsonLsData");

                // Every itemDeviceConfig field read here is required, from imei through dateCash;
                // the first absent one throws and nothing is stored.
                imei = jsonObjectItemDeviceConfig.getString("imei");
                pinDevice = jsonObjectItemDeviceConfig.getString("pinDevice");
                pinWorker = jsonObjectItemDeviceConfig.getString("pinWorker");
                idPartner = jsonObjectItemDeviceConfig.getInt("idPartner");
                idRoute = jsonObjectItemDeviceConfig.getInt("idRoute");
                isLinked = jsonObjectItemDeviceConfig.getInt("isLinked");
                // token is required; its comparison with the stored token below decides whether
                // the result becomes 2.
                token = jsonObjectItemDeviceConfig.getString("token");
                // routeType is passed to saveInfoLogin; the route configuration methods later read
                // Config.routeType to choose between loan and sale keys.
                routeType = jsonObjectItemDeviceConfig.getInt("routeType");
                routeRol = jsonObjectItemDeviceConfig.getInt("routeRol");

                idWorker = jsonObjectItemDeviceConfig.getInt("idWorker");
                idCash = jsonObjectItemDeviceConfig.getInt("idCash");

                // initialBalance, isCashOpen and dateCash are passed unchanged to saveInfoLogin.
                Double initialBalance = jsonObjectItemDeviceConfig.getDouble("initialBalance");
                int isCashOpen = jsonObjectItemDeviceConfig.getInt("isCashOpen");

                dateCash = jsonObjectItemDeviceConfig.getString("dateCash");

                Log.i(TAG, "validateLoginInfo isLinked " + isLinked);

                Config config = new Config();
                // config now refers to the stored Config; if getConfig() returns null the token
                // read throws, the catch logs it, nothing is saved and 0 is returned.
                config = config.getConfig();

                // The comparison has to happen before saveInfoLogin, which receives the new token.
                // A null stored token counts as no change: stored "a1" with received "b2" gives 2,
                // stored null gives 0.
                if (config.token != null) {
                    if (!config.token.equals(token)) {
                        newLogin = 2;
                    }
                }

                // The save runs for both 0 and 2, so a changed token is stored while the caller is
                // told about the change.
                config.saveInfoLogin(
                        imei,
                        pinDevice,
                        pinWorker,
                        isLinked,
                        idPartner,
                        idRoute,
                        token,
                        routeType,
                        routeRol,
                        idWorker,
                        idCash,
                        initialBalance,
                        dateCash,
                        isCashOpen);

            } else {
                // codeStatus is required only on a failed answer; if absent, 0 is returned.
                int codeStatus = jsonStatusResponse.getInt("codeStatus");

                // Any failure code other than -1200 returns 0 with no message.
                if (codeStatus == -1200) {
                    Toast.makeText(context, context.getString(R.string.version_out), Toast.LENGTH_LONG).show();

                    newLogin = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateLoginInfo error " + ex);
        }

        return newLogin;
    }

    /**
     * Metodo para validar informacion de las actividades economicas que devuelve el web service
     */
    public void validateEconomicActivitiesInfo(String jsonRespose) {
        // Saves each lstEconomicActivity entry (ecId, ecName) through saveEconomicActivity, in
        // array order. Nothing is deleted here, so how an id already stored is handled depends on
        // that save method. The first bad entry stops the loop and keeps the entries already
        // saved.
        Log.i(TAG, "validateEconomicActivitiesInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayEconomicActivity = jsonObjectData.getJSONArray("lstEconomicActivity");

                // An empty list saves nothing and raises no error.
                for (int i = 0; i < jsonArrayEconomicActivity.length(); i++) {

                    JSONObject jsonlstEconomicActivity = jsonArrayEconomicActivity.getJSONObject(i);
                    Log.i(TAG, "validateEconomicActivitiesInfo jsonlstEconomicActivity " + jsonlstEconomicActivity);

                    int id = jsonlstEconomicActivity.getInt("ecId");
                    String name = jsonlstEconomicActivity.getString("ecName");

                    // A new model object per entry; only its save method is used.
                    EconomicActivity economicActivity = new EconomicActivity();
                    economicActivity.saveEconomicActivity(id,
                            name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateEconomicActivitiesInfo error " + ex);
        }
    }

    /**
     * Metodo para validar informacion de los tipos de documentos que devuelve el web service
     */
    public void validateDocumentTypesInfo(String jsonRespose) {
        // Saves each lstDocumentsType entry (dtId, dtName) through saveDocumentTypes. As with the
        // economic activities, nothing is removed first and an unreadable entry halts the rest
        // while keeping those already saved.
        Log.i(TAG, "validateDocumentTypesInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayDocumentsType = jsonObjectData.getJSONArray("lstDocumentsType");

                for (int i = 0; i < jsonArrayDocumentsType.length(); i++) {

                    JSONObject jsonlstDocumentsType = jsonArrayDocumentsType.getJSONObject(i);
                    Log.i(TAG, "validateDocumentTypesInfo jsonlstDocumentsType " + jsonlstDocumentsType);

                    // getInt also converts a numeric string such as "2"; any other text stops the
                    // loop here.
                    int id = jsonlstDocumentsType.getInt("dtId");
                    String name = jsonlstDocumentsType.getString("dtName");

                    DocumentType documentType = new DocumentType();
                    documentType.saveDocumentTypes(id,
                            name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateDocumentTypesInfo error " + ex);
        }
    }

    /**
     * Metodo para validar informacion de los cargos que devuelve el web service
     */
    public void validateChargesInfo(String jsonRespose) {
        // Saves each lstCharges entry with its id, name, percentage and description. The
        // percentage comes from the key percentag, so an entry without that exact key stops the
        // loop at that charge.
        Log.i(TAG, "validateChargesInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayCharges = jsonObjectData.getJSONArray("lstCharges");

                for (int i = 0; i < jsonArrayCharges.length(); i++) {

                    JSONObject jsonlstCharges = jsonArrayCharges.getJSONObject(i);
                    Log.i(TAG, "validateChargesInfo jsonlstCharges " + jsonlstCharges);

                    int id = jsonlstCharges.getInt("chId");
                    String name = jsonlstCharges.getString("name");
                    // getDouble accepts integers and numeric strings, so 5 arrives as 5.0.
                    Double percentage = jsonlstCharges.getDouble("percentag");
                    String description = jsonlstCharges.getString("description");

                    Charge charge = new Charge();
                    charge.saveCharges(id,
                            name,
                            percentage,
                            description);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateChargesInfo error " + ex);
        }
    }

    /**
     * Metodo para validar informacion de los tipos de movimientos que devuelve el web service
     */
    public void validateTypeMovementsInfo(String jsonRespose) {
        // Replaces the stored movement types with lstTypeMovements: the table is cleared once the
        // list has been located and then refilled entry by entry.
        Log.i(TAG, "validateTypeMovementsInfo " + jsonRespose);

        // One TypeMovement instance, created before the try, performs both the delete and every
        // save.
        TypeMovement typeMovement = new TypeMovement();

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");

            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayTypeMovements = jsonObjectData.getJSONArray("lstTypeMovements");

                // deleteTable runs only after status, lsData and lstTypeMovements were all read,
                // so a response lacking any of them keeps the old types; a failure inside the loop
                // leaves only the entries saved so far.
                typeMovement.deleteTable();

                for (int i = 0; i < jsonArrayTypeMovements.length(); i++) {

                    JSONObject jsonlstTypeMovements = jsonArrayTypeMovements.getJSONObject(i);
                    Log.i(TAG, "validateTypeMovementsInfo jsonlstTypeMovements " + jsonlstTypeMovements);

                    int id = jsonlstTypeMovements.getInt("tmId");
                    String description = jsonlstTypeMovements.getString("tmDescription");
                    // typeM is a required string stored next to the id and description.
                    String typeM = jsonlstTypeMovements.getString("typeM");

                    typeMovement.saveTypeMovements(id,
                            description,
                            typeM);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateTypeMovementsInfo error " + ex);
        }
    }

    /**
     * Metodo para validar informacion de los clientes que devuelve el web service
     */
    public void validateCustomersInfo(String jsonRespose) {
        // Saves each customer from lstCustomersMovil through saveCustomers. Most keys are required
        // and the first absent one stops the loop; idCity, zipCode and neighborhood are optional
        // and default to 0 or an empty string.
        Log.i(TAG, "validateCustomersInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayCustomersMovil = jsonObjectData.getJSONArray("lstCustomersMovil");

                for (int i = 0; i < jsonArrayCustomersMovil.length(); i++) {

                    JSONObject jsonlstCustomersMovil = jsonArrayCustomersMovil.getJSONObject(i);
                    Log.i(TAG, "validateCustomersInfo jsonlstCustomersMovil " + jsonlstCustomersMovil);

                    // The server id from idCustomerServer is the first argument. The phone is read
                    // from cellPhone and the document type name from the key description.
                    int id = jsonlstCustomersMovil.getInt("idCustomerServer");
                    String name1 = jsonlstCustomersMovil.getString("name1");
                    String name2 = jsonlstCustomersMovil.getString("name2");
                    String nickName = jsonlstCustomersMovil.getString("nickName");
                    String lastName1 = jsonlstCustomersMovil.getString("lastName1");
                    String lastName2 = jsonlstCustomersMovil.getString("lastName2");
                    String email = jsonlstCustomersMovil.getString("email");
                    String telephone = jsonlstCustomersMovil.getString("cellPhone");
                    String address = jsonlstCustomersMovil.getString("address");
                    String document1 = jsonlstCustomersMovil.getString("document1");
                    String document2 = jsonlstCustomersMovil.getString("document2");
                    int documentType = jsonlstCustomersMovil.getInt("idDtServer");
                    String documentTypeName = jsonlstCustomersMovil.getString("description");
                    // cuPrincipal is fixed at 1 for every customer downloaded here.
                    int cuPrincipal = 1;
                    int quantitySales = jsonlstCustomersMovil.getInt("quantitySalesHeader");
                    int quantityLoans = jsonlstCustomersMovil.getInt("quantityLoans");
                    // The ecId links the customer to an economic activity id as saved by
                    // validateEconomicActivitiesInfo.
                    int economicActivity = jsonlstCustomersMovil.getInt("ecId");

                    String uuid = jsonlstCustomersMovil.getString("uuid") == null ? "0" : jsonlstCustomersMovil.getString("uuid");

                    // isBlackListed is read as an integer here, whereas
                    // validateCustomersBlackListed reads isBlackList as a boolean.
                    int isBlackListed = jsonlstCustomersMovil.getInt("isBlackListed");
                    int idCiry = 0;
                    String zipCode = "", neiborhod = "";


                    // Each optional field has its own try, so one absent value does not reset the
                    // others.
                    try {
                        idCiry = jsonlstCustomersMovil.getInt("idCity");
                    } catch (Exception exception) {
                        idCiry = 0;
                    }

                    try {
                        zipCode = jsonlstCustomersMovil.getString("zipCode");
                    } catch (Exception exception) {
                        zipCode = "";
                    }

                    try {
                        neiborhod = jsonlstCustomersMovil.getString("neighborhood");

                    } catch (Exception exception) {
                        neiborhod = "";
                    }

                    // Besides cuPrincipal, three arguments are constant for downloaded customers:
                    // the ninth is an empty string and the eleventh and twenty-first are 0.
                    new Customer().saveCustomers(id,
                            name1,
                            name2,
                            lastName1,
                            lastName2,
                            nickName,
                            email,
                            telephone,
                            "",
                            documentType,
                            0,
                            document1,
                            document2,
                            address,
                            documentTypeName,
                            cuPrincipal,
                            quantitySales,
                            quantityLoans,
                            economicActivity,
                            isBlackListed,
                            0,
                            uuid, idCiry, zipCode, neiborhod);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateCustomersInfo error " + ex);
        }
    }


    /**
     * Metodo para validar informacion de los clientes en lista negra que devuelve el web service
     */
    public void validateCustomersBlackListed(String jsonRespose) {
        // Saves the blacklist and active-transaction flags of each lstCustomersOffices entry
        // through saveCustomersBlackListed. Both flags arrive as booleans and are stored as 1 or
        // 0. The start and error log lines reuse the validateCustomersInfo name; only the per-item
        // line names this method.
        Log.i(TAG, "validateCustomersInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");

            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayCustomersOffices = jsonObjectData.getJSONArray("lstCustomersOffices");

                for (int i = 0; i < jsonArrayCustomersOffices.length(); i++) {

                    JSONObject jsonlstCustomersMovil = jsonArrayCustomersOffices.getJSONObject(i);
                    Log.i(TAG, "validateCustomersBlackListed jsonlstCustomersMovil " + jsonlstCustomersMovil);


                    // Argument order for the save: server customer id, dtId, document text,
                    // blacklist flag, active-transaction flag.
                    int idCustomerServer = jsonlstCustomersMovil.getInt("idCustomer");
                    String documento = jsonlstCustomersMovil.getString("custDocument_id");
                    boolean isBl = jsonlstCustomersMovil.getBoolean("isBlackList");
                    int isBlackList = isBl ? 1 : 0;
                    boolean hatA = jsonlstCustomersMovil.getBoolean("hasActiveTransaction");
                    int hasActiveTransaction = hatA ? 1 : 0;
                    // dtId is read after both flags, so an entry lacking it fails after the flags
                    // were parsed but before anything for it is saved.
                    int idDtServer = jsonlstCustomersMovil.getInt("dtId");

                    Customer customer = new Customer();
                    customer.saveCustomersBlackListed(idCustomerServer,
                            idDtServer,
                            documento,
                            isBlackList,
                            hasActiveTransaction);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateCustomersInfo error " + ex);
        }
    }

    /**
     * Metodo para validar informacion de las ciudades que devuelve el web service
     */
    public void validateCityInfo(String jsonRespose) {
        // Saves each lstCities entry with its idCity, cityName and dd value; dd is passed as the
        // third argument of saveCity. Item and error log lines use the warehouse method name.
        Log.i(TAG, "validateCityInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayWarehouse = jsonObjectData.getJSONArray("lstCities");

                for (int i = 0; i < jsonArrayWarehouse.length(); i++) {

                    JSONObject jsonlstWareHouses = jsonArrayWarehouse.getJSONObject(i);
                    Log.i(TAG, "validateWarehouseInfo jsonlstWareHouses " + jsonlstWareHouses);

                    int id = jsonlstWareHouses.getInt("idCity");
                    String name = jsonlstWareHouses.getString("cityName");
                    // dd must be numeric; a boolean there makes getInt throw and stops the loop.
                    int isCounty = jsonlstWareHouses.getInt("dd");

                    City cuy = new City();
                    cuy.saveCity(id,
                            name,
                            isCounty);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateWarehouseInfo error " + ex);
        }
    }

    /**
     * Saves product transfers from lstGetProductsTransfer: pthId, product id and name, the
     * quantity forced to be negative, and pthApproved, which goes into the fromWarehouse argument
     * of saveTransferProduct. Item and error log lines use the warehouse method name.
     */
    public void validateTransferProductInfo(String jsonRespose) {
        Log.i(TAG, "lstGetProductsTransfer " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayWarehouse = jsonObjectData.getJSONArray("lstGetProductsTransfer");

                for (int i = 0; i < jsonArrayWarehouse.length(); i++) {

                    JSONObject jsonTransferProduct = jsonArrayWarehouse.getJSONObject(i);
                    Log.i(TAG, "validateWarehouseInfo jsonlstTransferProduct " + jsonTransferProduct);

                    int id = jsonTransferProduct.getInt("pthId");
                    // getInt drops any fraction before the value is widened to double, so 2.5 is
                    // stored as -2.0 after the sign change.
                    double quantity = jsonTransferProduct.getInt("pthQuantityToTransfer");

                    // La cantidad a transferir se guarda siempre en negativo
                    if (quantity > 0) {
                        quantity = quantity * -1;
                    }

                    int fromWarehouse = jsonTransferProduct.getInt("pthApproved");

                    // pId is the product id passed as the second argument, with pName as its name.
                    int idProduct = jsonTransferProduct.getInt("pId");

                    String nameProduct = jsonTransferProduct.getString("pName");

                    TransferProduct tProduct = new TransferProduct();
                    tProduct.saveTransferProduct(id,
                            idProduct,
                            nameProduct,
                            quantity,
                            fromWarehouse);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateWarehouseInfo error " + ex);
        }
    }

    /**
     * Metodo para validar informacion de los almacenes que devuelve el web service
     */
    public void validateWarehouseInfo(String jsonRespose) {
        // Saves each lstWareHouses entry: id, stock, inventory cost and name. Stock and cost are
        // read with getInt, so a cost of 1520.75 is stored as 1520.
        Log.i(TAG, "validateWarehouseInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayWarehouse = jsonObjectData.getJSONArray("lstWareHouses");

                for (int i = 0; i < jsonArrayWarehouse.length(); i++) {

                    JSONObject jsonlstWareHouses = jsonArrayWarehouse.getJSONObject(i);
                    Log.i(TAG, "validateWarehouseInfo jsonlstWareHouses " + jsonlstWareHouses);

                    int id = jsonlstWareHouses.getInt("whId");
                    int stock = jsonlstWareHouses.getInt("whStock");
                    int cost = jsonlstWareHouses.getInt("whInventoryCost");
                    String name = jsonlstWareHouses.getString("name");

                    Warehouse warehouse = new Warehouse();
                    warehouse.saveWarehouse(id,
                            stock,
                            cost,
                            name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateWarehouseInfo error " + ex);
        }
    }

    /**
     * Metodo para validar informacion de los productos que devuelve el web service
     */
    public void validateProductsInfo(String jsonRespose) {
        // Saves each lstProducts entry through saveProduct and then calls
        // Tools.reviewProductStock(). The stock key is read twice so the stock and stockDefault
        // arguments start equal, for example 40 and 40.
        Log.i(TAG, "validateProductsInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayProducts = jsonObjectData.getJSONArray("lstProducts");

                for (int i = 0; i < jsonArrayProducts.length(); i++) {

                    JSONObject jsonlstProducts = jsonArrayProducts.getJSONObject(i);
                    Log.i(TAG, "validateProductsInfo jsonlstProducts " + jsonlstProducts);

                    int id = jsonlstProducts.getInt("idProduct");
                    String name = jsonlstProducts.getString("nameProduct");
                    String description = jsonlstProducts.getString("descriptionProduct");
                    int stock = jsonlstProducts.getInt("stock");
                    // Reading stock a second time gives stockDefault the same starting value as
                    // stock.
                    int stockDefault = jsonlstProducts.getInt("stock");
                    // Three prices are read, suggestedUnitPrice, suggestedUnitPriceCredit and
                    // suggestedUnitPriceCash, and each one is required.
                    Double priceSale = jsonlstProducts.getDouble("suggestedUnitPrice");
                    Double priceSaleCredit = jsonlstProducts.getDouble("suggestedUnitPriceCredit");
                    Double priceSaleCash = jsonlstProducts.getDouble("suggestedUnitPriceCash");
                    // urlImage, category, subCategory and brand are required strings; an absent
                    // one stops the loop at that product.
                    String urlProduct = jsonlstProducts.getString("urlImage");
                    String category = jsonlstProducts.getString("category");
                    String subCategory = jsonlstProducts.getString("subCategory");
                    String brand = jsonlstProducts.getString("brand");


                    Product product = new Product();
                    product.saveProduct(
                            id,
                            name,
                            description,
                            stock, stockDefault,
                            priceSale,
                            priceSaleCredit,
                            priceSaleCash,
                            urlProduct,
                            category,
                            subCategory,
                            brand);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateProductsInfo error " + ex);
        }

        // Outside the try, so it runs after a full save, after a failed status and after a parse
        // error alike.
        Tools.reviewProductStock();
    }

    /**
     * Applies the route settings: limits go to LimitRoute, interest_rate_min to the RATE_MIN
     * charge, module flags and dates to ModuleRoute, ppAllowCashCN to Config, Application and
     * ZzAllowCashCn, and then the frequency, no-payment reason and work day lists are restarted
     * and refilled. Each part is stored as soon as it is read, so a failure midway keeps earlier
     * parts and skips later ones. Loan or sale variants are chosen by the routeType of the stored
     * Config.
     */
    public void validateConfigRouteInfo(String responseBody, Context context) {
        Log.i("ProcessInfoWS", "validateConfigRouteInfo " + responseBody);
        // Locals begin with the values used when an optional key is absent; required keys replace
        // them or abort the method.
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
        // The three date strings default to their own field names, and that text is what reaches
        // saveModulesRoute when the response lacks them.
        String dueDate = "dueDate", dateRoute = "dateRoute", dateUtcServer = "dateUtcServer";
        int gmt = 0;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONObject statusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = statusResponse.getBoolean("status");

            if (status) {
                // Only the first lsData element is read; an empty lsData stops before any save.
                JSONObject jsonValue = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONObject jsonLimitsRoutes = jsonValue.getJSONObject("itemLimitsRoutes");
                Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonLimitsRoutes " + jsonLimitsRoutes);
                // A stored Config is required; a null result makes the routeType read throw before
                // anything is saved.
                Config config = new Config().getConfig();
                // Example: a route whose routeType equals ROUTE_TYPE_LOANS saves limit_LoanValue
                // as the limit, any other route saves limit_SaleValue. The unused key is never
                // read and may be absent.
                if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                    limit = jsonLimitsRoutes.getDouble("limit_LoanValue");
                } else {
                    limit = jsonLimitsRoutes.getDouble("limit_SaleValue");
                }
                limitDailyExpense = jsonLimitsRoutes.getDouble("limit_ExpenseDaily");
                // maxFees is an integer, the other three limits are doubles; all four are
                // required.
                maxFees = jsonLimitsRoutes.getInt("maxFees");
                limitDailyWithdrawal = jsonLimitsRoutes.getDouble("limit_WithdrawalDaily");

                LimitRoute limitRoute = new LimitRoute();

                // Limits are keyed by the stored route id and saved before itemConfigRoutes is
                // read, so they remain stored when a later step fails.
                limitRoute.saveLimitRoute(config.idRoute, limit, limitDailyExpense, maxFees, limitDailyWithdrawal);

                // updateChargeByName writes this rate to the charge found by the name
                // Constants.RATE_MIN; a missing interest_rate_min keeps the limits but skips
                // everything below.
                double valueRateMin = jsonLimitsRoutes.getDouble("interest_rate_min");
                Charge charge = new Charge();
                charge.updateChargeByName(Constants.RATE_MIN, valueRateMin);

                JSONObject jsonConfigRoutes = jsonValue.getJSONObject("itemConfigRoutes");
                maxDailyExpense = jsonConfigRoutes.getDouble("maxDailyExpenses");
                // Each flag here is required and stored as 1 for true, 0 for false.
                useGPS = jsonConfigRoutes.getBoolean("useGPS") ? 1 : 0;
                mapModule = jsonConfigRoutes.getBoolean("mapModule") ? 1 : 0;
                updateInfo = jsonConfigRoutes.getBoolean("updateinfo") ? 1 : 0;
                imageModule = jsonConfigRoutes.getBoolean("imageModule") ? 1 : 0;
                validationCall = jsonConfigRoutes.getBoolean("validationCall") ? 1 : 0;
                // campaign is a required string passed to saveModulesRoute as received.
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
                // idCity and balancePercentageForNewSale are integers, read with getInt.
                cityCustomer = jsonConfigRoutes.getInt("idCity");
                balancePercentageForNewSale = jsonConfigRoutes.getInt("balancePercentageForNewSale");
                ppAllowCashCN = jsonConfigRoutes.getBoolean("ppAllowCashCN") ? 1 : 0;
                // ppAllowCashCN is saved to Config and config is fetched again, so the routeType
                // used for the loan or sale flags below comes from the reloaded object.
                config.ppAllowCashCN = ppAllowCashCN;
                config.save();

                // After the reload the same flag is also handed to the Application object under
                // the fixed key 3434 and saved through ZzAllowCashCn, so three places hold it.
                config = new Config().getConfig();

                ((Application) context.getApplicationContext()).setPpAllowCashCnMap(3434, (ppAllowCashCN));

                ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
                zzAllowCashCn.saveAllowCashCn(ppAllowCashCN);

                // loan routes (type 1) read the loan flags, other routes the sale flags
                if (config.routeType == Constants.ROUTE_TYPE_LOANS) {
                    allowRenewal = jsonConfigRoutes.getBoolean("allowRenewalLoans") ? 1 : 0;
                    allowAttachFiles = jsonConfigRoutes.getBoolean("allowAttachFilesForLoans") ? 1 : 0;
                    allowAttachFilesPay = jsonConfigRoutes.getBoolean("allowAttachFilesForLoansPay") ? 1 : 0;
                } else {
                    // Only the three keys of the route's own kind are read; the other kind's keys
                    // may be absent.
                    allowRenewal = jsonConfigRoutes.getBoolean("allowRenewalSales") ? 1 : 0;
                    allowAttachFiles = jsonConfigRoutes.getBoolean("allowAttachFilesForSales") ? 1 : 0;
                    allowAttachFilesPay = jsonConfigRoutes.getBoolean("allowAttachFilesForSalessPay") ? 1 : 0;
                }
                // requirePreSalePhoto and pendingInvoice are optional and keep 0 when absent or
                // unreadable.
                try {
                    requirePreSalePhoto = jsonConfigRoutes.getBoolean("requirePreSalePhoto") ? 1 : 0;
                } catch (Exception e) {
                }

                try {
                    pendingInvoice = jsonConfigRoutes.getInt("pendingInvoice");
                } catch (Exception e) {
                }

                try {
                    // dateRoute, dueDate and gmt are read in that order and the first absent one
                    // stops the rest: values already read keep the server text, later ones keep
                    // their defaults, and gmt is set to 0 on any failure. Example: dateRoute
                    // present but dueDate absent gives the server dateRoute, the text dueDate and
                    // gmt 0.
                    dateRoute = jsonConfigRoutes.getString("dateRoute");
                    dueDate = jsonConfigRoutes.getString("dueDate");
                    gmt = jsonConfigRoutes.getInt("gmt");
                    try {
                        // dateUtcServer alone is optional inside this block.
                        dateUtcServer = jsonConfigRoutes.getString("dateUtcServer");
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    gmt = 0;
                }

                ModuleRoute moduleRoute = new ModuleRoute();

                // All flags, maxDailyExpense, the city and the dates go to ModuleRoute in one call
                // keyed by the reloaded route id.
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
                // restartFrequency is called only after lstFrequenciesPerRoutes was found, so an
                // absent list never calls it, while an empty list calls it and saves nothing.
                Frecuency frecuency = new Frecuency();
                frecuency.restartFrequency();
                for (int i = 0; i < lstFrecuenciesPerRoute.length(); i++) {
                    JSONObject jsonlstFrecuencies = lstFrecuenciesPerRoute.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstFrecuencies " + jsonlstFrecuencies);

                    int idFrecuency = jsonlstFrecuencies.getInt("pfId");
                    String description = jsonlstFrecuencies.getString("pfDescription");

                    frecuency.saveFrecuency(idFrecuency, description);
                }
                //lstReasonNoPayments

                JSONArray lstReasonsNotPayments = jsonValue.getJSONArray("lstReasonsNotPayments");
                ReasonNoPayment reasonNoPayment = new ReasonNoPayment();
                // The reason list is prepared with ReasonNoPayment's restartWorkDays method,
                // called only after lstReasonsNotPayments was found.
                reasonNoPayment.restartWorkDays();
                for (int i = 0; i < lstReasonsNotPayments.length(); i++) {
                    JSONObject jsonlstReasonsNotPayments = lstReasonsNotPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstReasons " + jsonlstReasonsNotPayments);
                    int idReasonPayment = jsonlstReasonsNotPayments.getInt("rnpId");
                    // Only the rnpNameSpanish text is saved as the description.
                    String description = jsonlstReasonsNotPayments.getString("rnpNameSpanish");

                    reasonNoPayment.saveReasonsNoPayment(idReasonPayment, description);
                }

                //lstWorksDays
                JSONArray lstWorksDays = jsonValue.getJSONArray("lstWorksDays");
                WorkDay workDay = new WorkDay();
                // Work days follow the same restart-then-save pattern, keyed by pdId.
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
     * Saves the sales to collect from lstInvRouteDailyDetails. Each entry becomes a SaleHeader
     * with state "P", and its lines, stored as a JSON array inside the string rddSalesDetailsJson,
     * become SaleDetail rows. A malformed details string loses only that sale's lines, while an
     * absent header key stops all remaining sales.
     */
    public void validateSalesCollectInfo(String responseBody) {
        Log.i("ProcessInfoWS", "validateSalesCollectInfo " + responseBody);

        // automatic and sincronizado are never reassigned, so every header here receives 0 for
        // both.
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
                // Only the first lsData element holds the list.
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
                    // saleDateMobile, latitude and longitude are required strings and are stored
                    // as received.
                    dateHour = jsonlstInvRouteDailyDetails.getString("saleDateMobile");
                    latitude = jsonlstInvRouteDailyDetails.getString("latitude");
                    longitude = jsonlstInvRouteDailyDetails.getString("longitude");
                    latePayments = jsonlstInvRouteDailyDetails.getInt("rddLatePayments");
                    // uuid is required; an absent key stops this and every following sale.
                    uuid = jsonlstInvRouteDailyDetails.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    // visible is optional; an absent or unreadable value defaults to 1 after its
                    // stack trace is printed.
                    try {
                        visible = jsonlstInvRouteDailyDetails.getBoolean("visible") ? 1 : 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        visible = 1;
                    }


                    SaleHeader saleHeader = new SaleHeader();

                    // The fifth argument is derived as totSale minus subTotal: subTotal 100.0 and
                    // totSale 112.0 give 12.0. The initial payment argument is 0.0 and the state
                    // is "P".
                    saleHeader.saveSaleHeader(idSale, idRouteDailyDetail, idCustomer, subTotal, (totSale - subTotal),
                            0.0, totSale, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, 0.0, salesBalance, dateHour, latitude, longitude,
                            "P", salesPay, rate, 0, automatic, latePayments, sincronizado, 0, "", visible, uuid);


                    //saveInvSalesdetail
                    String salesDetailsJson = jsonlstInvRouteDailyDetails.getString("rddSalesDetailsJson");

                    // The key rddSalesDetailsJson itself is required, but its contents are parsed
                    // in their own try, so malformed JSON there only drops this sale's lines; the
                    // header is already saved by then.
                    try {
                        JSONArray salesDetailsArray = new JSONArray(salesDetailsJson);

                        for (int l = 0; l < salesDetailsArray.length(); l++) {
                            JSONObject salesDetails = salesDetailsArray.getJSONObject(l);

                            int idSaleDetail = salesDetails.getInt("sdId");
                            int idProduct = salesDetails.getInt("pId");
                            // quantity is read with getInt, so a fractional quantity loses its
                            // fraction.
                            int quantity = salesDetails.getInt("quantity");
                            Double unitValue = salesDetails.getDouble("unitValue");
                            // totValue is stored as the server sent it; it is not recomputed from
                            // quantity and unitValue.
                            Double totValue2 = salesDetails.getDouble("totValue");


                            SaleDetail saleDetail = new SaleDetail();
                            // Each line is linked to the header through idSale, the shId of the
                            // enclosing entry.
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
     * Saves new sales from lstInvRouteDailyDetails like validateSalesCollectInfo, but with state
     * "S", nueva 1, initialPaid from the response and visible fixed at 1. The details string is
     * parsed without its own try, so malformed lines stop every following sale as well.
     */
    public void validateSalesNewInfo(String responseBody) {
        Log.i("ProcessInfoWS", "validateSalesNewInfo " + responseBody);

        int idRouteDailyDetail = 0, idCustomer = 0, idPayFrequency = 0, payDay = 0, idSale = 0, numberPayments = 0, latePayments = 0, automatic = 0, sincronizado = 0;
        double rate = 0, numberPaymentsBalance = 0, initialPaid = 0, salesBalance = 0, salesPay = 0,
                subTotal = 0, totSale = 0;
        // nueva is 1 for every header saved here.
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
                    // initialPaid is required and is passed where the collect version passes 0.0.
                    initialPaid = jsonlstInvRouteDailyDetails.getDouble("initialPaid");
                    latePayments = jsonlstInvRouteDailyDetails.getInt("rddLatePayments");
                    String uuid = jsonlstInvRouteDailyDetails.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    SaleHeader saleHeader = new SaleHeader();

                    // The fifth argument is again totSale minus subTotal: subTotal 250.0 and
                    // totSale 280.0 give 30.0.
                    saleHeader.saveSaleHeader(idSale, idRouteDailyDetail, idCustomer, subTotal, (totSale - subTotal),
                            0.0, totSale, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, initialPaid, salesBalance, dateHour, latitude, longitude,
                            "S", salesPay, rate, nueva, automatic, latePayments, sincronizado,
                            0, "", 1, uuid);


                    //saveInvSalesdetail
                    String salesDetailsJson = jsonlstInvRouteDailyDetails.getString("rddSalesDetailsJson");

                    // Malformed rddSalesDetailsJson throws here, leaving this header saved without
                    // lines and the rest of the list skipped.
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
     * Saves loans to collect from lstCashRouteDailyDetails with state "P", recording image counts
     * for loans that have images. payValue is optional; visible, lastPaymentDate, uuid,
     * quantityImages and idMovLog are required.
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
                    // loanId, rddId and idCustomer are required integers and become the first
                    // three save arguments.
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
                    // Derived balance: totLoan 1500.0 minus subTotal 1250.0 gives 250.0. The
                    // server's rddLoanBalance travels separately as loanBalance.
                    balance = totLoan - subTotal;
                    // Unlike the sales version, visible has no default here; an absent key stops
                    // the loop.
                    visible = jsonlstCashRouteDailyDetails.getBoolean("visible") ? 1 : 0;
                    // lastPaymentDate is required and stored as received.
                    lastPaymentDate = jsonlstCashRouteDailyDetails.getString("lastPaymentDate");
                    uuid = jsonlstCashRouteDailyDetails.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    // quantityImages is required here, although it is only used when above 0.
                    quantityImages = jsonlstCashRouteDailyDetails.getInt("quantityImages");

                    Loan loan = new Loan();
                    // idMovLog is required; it is read after the model is created but before any
                    // save.
                    idMovLog = jsonlstCashRouteDailyDetails.getInt("idMovLog");
                    // payValue falls back to 0 when absent, logging the error under the literal
                    // tag TAG.
                    try {
                        payValue = jsonlstCashRouteDailyDetails.getDouble("payValue");
                    } catch (Exception e) {
                        payValue = 0;
                        Log.e("TAG", String.valueOf(e));
                    }
                    // Compared with validateLoansNewInfo, the positions that take nueva,
                    // automatic, sincronizado and preLoanId all receive 0 here, the comment is
                    // empty, and visible and lastPaymentDate come from the response.
                    loan.saveLoan(idLoan, idRouteDailyDetail, idCustomer, subTotal, balance, totLoan, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, loanBalance, loanDate, latitude, longitude, fee,
                            "P", rate, 0, 0, latePayments, 0, 0, 0, "", visible, lastPaymentDate, uuid, idMovLog, payValue);

                    // Image counts are stored only for loans with at least one image, keyed by
                    // loan id.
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
     * Saves new loans from lstCashRouteNewLoans with state "S" and nueva 1, passing the server's
     * preLoanId along. visible is fixed at 1 and lastPaymentDate is empty; payValue is optional.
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
                    // Same derivation as the collect version: totLoan minus subTotal.
                    balance = totLoan - subTotal;
                    // preLoanId is required; a value of 0 is passed unchanged.
                    preLoanId = jsonlstCashRouteNewLoans.getInt("preLoanId");
                    String uuid = jsonlstCashRouteNewLoans.getString("uuid");
                    if (uuid == null) {
                        uuid = "0";
                    }
                    // quantityImages is required here too.
                    int quantityImages = jsonlstCashRouteNewLoans.getInt("quantityImages");


                    Loan loan = new Loan();
                    // idMovLog is required, while payValue falls back to 0 with the error logged
                    // under the tag Tag.
                    int idMovLog = jsonlstCashRouteNewLoans.getInt("idMovLog");
                    double payValue = 0;
                    try {
                        payValue = jsonlstCashRouteNewLoans.getDouble("payValue");
                    } catch (Exception e) {
                        payValue = 0;
                        Log.e("Tag", String.valueOf(e));
                    }
                    // automatic and sincronizado keep 0 from their declarations.
                    loan.saveLoan(idLoan, idRouteDailyDetail, idCustomer, subTotal, balance, totLoan, idPayFrequency, payDay, numberPayments,
                            numberPaymentsBalance, loanBalance, loanDate, latitude, longitude, fee,
                            "S", rate, nueva, automatic, latePayments, sincronizado, 0, preLoanId, "", 1, "",
                            uuid, idMovLog, payValue);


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
     * Saves each entry of itemPayments as a payment on its sale through SaleHeader.savePayment,
     * with the balances the server computed after the payment and the constants 1 and 0 as the
     * last two arguments.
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

                // The payments list sits under itemPayments in the first lsData element.
                JSONArray itemPayments = jsonValue.getJSONArray("itemPayments");
                for (int i = 0; i < itemPayments.length(); i++) {
                    JSONObject jsonlstInvSalesPayments = itemPayments.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateSalesPaymentsInfo jsonlstInvSalesPayments " + jsonlstInvSalesPayments);
                    idSale = jsonlstInvSalesPayments.getInt("shId");
                    payValue = jsonlstInvSalesPayments.getDouble("spPayValue");
                    idSalePayMobile = jsonlstInvSalesPayments.getInt("spId");
                    idReason = jsonlstInvSalesPayments.getInt("idReason");
                    // commentNoPayment and idReason are required for every payment entry.
                    comment = jsonlstInvSalesPayments.getString("commentNoPayment");
                    payDate = jsonlstInvSalesPayments.getString("spPayDateMobile");
                    latitude = jsonlstInvSalesPayments.getString("spLatitude");
                    longitude = jsonlstInvSalesPayments.getString("spLongitude");
                    salesBalance = jsonlstInvSalesPayments.getDouble("salesBalance");
                    numberPaymentsBalance = jsonlstInvSalesPayments.getDouble("numberPaymentsBalance");
                    // spNumberFeesPaids passes through getInt, so 2.5 would arrive as 2.0.
                    idNumberFees = jsonlstInvSalesPayments.getInt("spNumberFeesPaids");

                    SaleHeader saleHeader = new SaleHeader();
                    // The balances passed are the ones returned by the server, not values derived
                    // here.
                    saleHeader.savePayment(idSale, payValue, idSalePayMobile, idReason, comment, payDate,
                            latitude, longitude, salesBalance, numberPaymentsBalance, idNumberFees, 1, 0);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateSalesPaymentsInfo error " + ex);
        }
    }

    /**
     * Saves each lstCashLoansPayments entry through Loan.savePayment with syncStatus 1 and
     * imageSyncStatus 0, then records the image count when above 0. quantityImages and uuid are
     * optional; an absent uuid is replaced by Tools.generateUniqueId().
     */
    public void validateLoansPaymentsInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "validateLoansPaymentsInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {

                JSONArray dataJsonArray = object.getJSONArray("lsData");

                // jsonObject is reused: first for the lsData element, then for each payment.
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
                    // The pay date, coordinates and no-payment comment are required strings.
                    String lpPayDateMobile = jsonObject.getString("lpPayDateMobile");
                    String lpLatitude = jsonObject.getString("lpLatitude");
                    String lpLongitude = jsonObject.getString("lpLongitude");
                    double loanBalance = jsonObject.getDouble("loanBalance");
                    // numberPaymentsBalance is read as an int here, where the sales version reads
                    // a double.
                    int numberPaymentsBalance = jsonObject.getInt("numberPaymentsBalance");
                    // lpNumberFeesPaids passes through getInt, so any fraction is dropped before
                    // it becomes a double.
                    double lpNumberFeesPaids = jsonObject.getInt("lpNumberFeesPaids");
                    int quantityImages = 0;
                    // quantityImages is optional and stays 0 when absent.
                    try{
                        quantityImages = jsonObject.getInt("quantityImages");
                    }catch (Exception ex){
                    }
                    int syncStatus = 1;
                    int imageSyncStatus = 0;
                    Loan loan = new Loan();
                    // idMovLog is required for each payment.
                    int idMovLog = jsonObject.getInt("idMovLog");
                    String uuidPayment;
                    try{
                        uuidPayment = jsonObject.getString("uuid");
                    }catch(Exception uuidexception){
                        uuidPayment = Tools.generateUniqueId();
                    }

                    // syncStatus 1 and imageSyncStatus 0 are passed for every downloaded payment.
                    loan.savePayment(loandId, lpPayValue, lpId, idReason, commentNoPayment, lpPayDateMobile, lpLatitude, lpLongitude,
                            loanBalance, numberPaymentsBalance, lpNumberFeesPaids, syncStatus, imageSyncStatus, idMovLog, uuidPayment);
                    if (quantityImages > 0){
                        // The count is stored against the loan id, not the payment id.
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
        // Splits expensesIncomes by idTypeMovement: 9996 and 9999 become Transfer rows, created
        // only when no transfer with that mthId is stored yet, and any other type becomes a
        // Movement. mthId and preEgressId are read before the split, so every entry needs them.
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "validateMovementsInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {

                JSONArray dataJsonArray = object.getJSONArray("lsData");

                jsonObject = dataJsonArray.getJSONObject(0);
                // The list sits under expensesIncomes in the first lsData element.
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
                    int syncStatus = 1;
                    int imageSyncStatus = 0;
                    // preEgressId is required and is passed into the movement save.
                    int preEgressId = jsonObject.getInt("preEgressId");
                    int mthId = jsonObject.getInt("mthId");

                    // The lookup runs for every entry; for ordinary movements its result is not
                    // used.
                    Transfer infoTransfer = new Transfer().getTransferById(mthId);

                    // For 9996, statusTransfer picks the last argument: 3 saves with 2, 2 saves
                    // with 1, and any other status saves nothing. An existing transfer is left as
                    // it is.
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

                        // statusTransfer is read before the existence check, so every 9999 entry
                        // must have it even when its transfer is already stored.
                        int statusTransfer = jsonObject.getInt("statusTransfer");

                        if (infoTransfer == null) {
                            Transfer transfer = new Transfer();
                            // The amount is stored negated: 500.0 is saved as -500.0, with 0 as
                            // the last argument.
                            transfer.saveTransferTypeMovement(mthId, valueMovement * -1, statusTransfer, dateMovement, commentMovement, 0);
                        }

                    } else {

                        Movement movement = new Movement();
                        // idMovLog is read only here, so transfer entries may omit it. Fixed
                        // values: syncStatus 1, imageSyncStatus 0, then 0, the preEgressId, 0 and
                        // an empty path.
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
        // Saves six authorization keys per lstRoutesKeysAuthResponse entry, all under the same
        // rkaId: the sale key with type 3, loan 1, sale payment 4, loan payment 2, route expense 5
        // and route withdrawal 7. Nothing is deleted first.
        JSONObject jsonObject;
        // Only the method name is logged; the body, which carries the keys, is left out.
        Log.i("ProcessInfoWS", "validateAuthKeysInfo");
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {
                JSONArray dataJsonArray = object.getJSONArray("lsData");

                jsonObject = dataJsonArray.getJSONObject(0);
                // Entries are processed in order, and an error midway leaves the keys of earlier
                // entries saved.
                JSONArray authKeysJsonArray = jsonObject.getJSONArray("lstRoutesKeysAuthResponse");

                for (int i = 0; i < authKeysJsonArray.length(); i++) {
                    jsonObject = authKeysJsonArray.getJSONObject(i);
                    AuthorizationKey key = new AuthorizationKey();
                    int rkaId = jsonObject.getInt("rkaId");

                    // A fresh getIdMovLog() call precedes each of the six saves, whereas
                    // validateNewsAuthKeysInfo reuses one value for all six.
                    int idMovLogSale = key.getIdMovLog();
                    // The used flag becomes 1 when itWasUsedSale is true, 0 otherwise; the other
                    // five keys follow the same pattern with their own flags.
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

    /**
     * After sales are uploaded, replaces each local sale id with the server id. Every element of
     * lsData, not just the first, holds an itemSales object; its header, the header's images and
     * each product line are moved from the old ids to the new ones.
     */
    public void processSyncSalesInfo(String strData) {
        JSONObject jsonObject;
        Log.i("ProcessInfoWS", "processSyncSalesInfo " + strData);
        try {
            JSONObject object = new JSONObject(strData);

            JSONObject statusJson = object.getJSONObject("statusResponse");
            boolean status = statusJson.getBoolean("status");

            if (status) {

                JSONArray dataJsonArray = object.getJSONArray("lsData");

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    jsonObject = dataJsonArray.getJSONObject(i);
                    Log.i("ProcessInfoWS", "processSyncSalesInfo jsonItemsales " + jsonObject);

                    /*------------------------------- save header */
                    JSONObject jSalesHeader = jsonObject.getJSONObject("itemSales");
                    int idSaleHeader = jSalesHeader.getInt("idSaleHeader");
                    // pos is the old header id from idSaleHeaderOld; the header and its images are
                    // found by it.
                    int pos = jSalesHeader.getInt("idSaleHeaderOld");
                    int idCustomer = jSalesHeader.getInt("idCustomer");

                    SaleHeader saleHeader = new SaleHeader();
                    // updateIdSaleHeader also receives the customer id from the response.
                    saleHeader.updateIdSaleHeader(idSaleHeader, pos, idCustomer);

                    Image image = new Image();
                    // Images are matched by the old id together with the sale-header image type,
                    // so images of other types that share the number stay where they are.
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, Constants.TYPE_IMAGE_SALE_HEADER);
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idSaleHeader, pos, Constants.TYPE_IMAGE_SALE_HEADER);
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
                        // Each line moves from idSaleDetailOld to idSaleDetail and is linked to
                        // the new header id.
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

    /**
     * Same id swap as processSyncSalesInfo, for sales whose customer was also created on the
     * device: the customer id is swapped first, then the header receives the new customer id, then
     * images and lines follow.
     */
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
                    int idSaleHeader = jSalesHeader.getInt("idSaleHeader");
                    int pos = jSalesHeader.getInt("idSaleHeaderOld");
                    int idCustomer = jSalesHeader.getInt("idCustomer");
                    int posCustomer = jSalesHeader.getInt("idCustomerOld");

                    Customer customer = new Customer();
                    // The customer takes its server id before the header update, which receives
                    // that same id.
                    customer.updateIdCustomer(idCustomer, posCustomer);

                    SaleHeader saleHeader = new SaleHeader();
                    saleHeader.updateIdSaleHeader(idSaleHeader, pos, idCustomer);

                    Image image = new Image();
                    // Images follow the header, matched by the old id and TYPE_IMAGE_SALE_HEADER.
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, Constants.TYPE_IMAGE_SALE_HEADER);
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idSaleHeader, pos, Constants.TYPE_IMAGE_SALE_HEADER);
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

    /**
     * Replaces local sale payment ids with server ids from itemPayments in the first lsData
     * element, passing the balances the server returned, and moves TYPE_IMAGE_INV_SALE_PAYMENTS
     * images from the old id to the new one.
     */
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
                JSONArray jPaymentsArray = jsonObject.getJSONArray("itemPayments");

                for (int k = 0; k < jPaymentsArray.length(); k++) {
                    JSONObject jProduct = jPaymentsArray.getJSONObject(k);
                    Log.i("ProcessInfoWS", "processSyncPaymentsInfo jsonItempayments " + jProduct);

                    // idSale here holds the payment id spId, and pos holds spIdOld.
                    int idSale = jProduct.getInt("spId");
                    int pos = jProduct.getInt("spIdOld");
                    double saleBalance = jProduct.getDouble("salesBalance");
                    // salesBalance and numberPaymentsBalance are passed to updatePayment along
                    // with both ids.
                    double numberPaymentsBalance = jProduct.getDouble("numberPaymentsBalance");
                    // spNumberFeesPaids passes through getInt, dropping any fraction.
                    double spNumberFeesPaids = jProduct.getInt("spNumberFeesPaids") ;

                    SaleHeader saleHeder = new SaleHeader();
                    saleHeder.updatePayment(idSale, pos, saleBalance, numberPaymentsBalance, spNumberFeesPaids);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, Constants.TYPE_IMAGE_INV_SALE_PAYMENTS);
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idSale, pos, Constants.TYPE_IMAGE_INV_SALE_PAYMENTS);
                        }
                    }
                }
                /*------------------------------------ sales */
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncPaymentsInfo error " + ex);
        }
    }

    /**
     * Replaces local loan payment ids (lpIdOld) with server ids (lpId) from itemLoanPayments,
     * passing the returned balances and uuid, and moves TYPE_IMAGE_LOAN_PAYMENT images to the new
     * id.
     */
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
                    double lpNumberFeesPaids = jProduct.getInt("lpNumberFeesPaids") ;
                    // uuid is required; an absent one stops the remaining payments while earlier
                    // ones stay updated.
                    String uuidPayment = jProduct.getString("uuid");

                    Loan loan = new Loan();
                    loan.updatePayment(idPayment, pos, loanBalance, numberPaymentsBalance, lpNumberFeesPaids, uuidPayment);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, Constants.TYPE_IMAGE_LOAN_PAYMENT);
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idPayment, pos, Constants.TYPE_IMAGE_LOAN_PAYMENT);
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

    /**
     * Replaces local loan ids with server ids from the loans array, passing the customer id and
     * uuid to updateIdLoan, and moves TYPE_IMAGE_LOANS images to the new id.
     */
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
                    loan.updateIdLoan(idLoan, pos, idCustomer, uuid);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, Constants.TYPE_IMAGE_LOANS);
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idLoan, pos, Constants.TYPE_IMAGE_LOANS);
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

    /**
     * Handles loans whose customer was created on the device. Each lsData element has its own
     * loans array, of which only the first loan is read: the customer id is swapped, then the loan
     * id, then the loan images, and finally the personal references stored under the old customer
     * id are moved to the new one.
     */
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

                    // Only index 0 is read; further loans in the same array are not processed, and
                    // an empty array throws and stops the rest.
                    JSONObject jLoans = loansArray.getJSONObject(0);

                    Log.i("ProcessInfoWS", "processSyncLoansInfo jsonLoan " + jLoans);

                    int idLoan = jLoans.getInt("idLoan");
                    int pos = jLoans.getInt("idLoanOld");
                    int idCustomer = jLoans.getInt("idCustomer");
                    int posCustomer = jLoans.getInt("idCustomerOld");
                    String uuid = jLoans.getString("uuid");

                    Customer customer = new Customer();
                    customer.updateIdCustomer(idCustomer, posCustomer);

                    Loan loan = new Loan();
                    loan.updateIdLoan(idLoan, pos, idCustomer, uuid);

                    Image image = new Image();
                    List<Image> lsImages = image.getImageByIdMovementAndType(pos, Constants.TYPE_IMAGE_LOANS);
                    if (lsImages.size() > 0) {
                        for (Image info : lsImages) {
                            info.updateIdMovement(idLoan, pos, Constants.TYPE_IMAGE_LOANS);
                        }
                    }

                    CustomerReference customerReference = new CustomerReference();
                    // References are looked up by the old customer id.
                    List<CustomerReference> references = customerReference.getReferencesbyIdCustomer(posCustomer);

                    if (references.size() > 0) {
                        for (CustomerReference reference : references) {
                            reference.idCustomer = idCustomer;
                            // Along with the new customer id, prId is set to 0 before each
                            // reference is saved.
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

    /**
     * Replaces local movement ids with server ids from expensesIncomes. Images are matched by the
     * old id alone, with no image type, and moved through updateIdMovementImage.
     */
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
                    // updateIdMovement receives only the new and the old id.
                    movement.updateIdMovement(idMovement, pos);

                    Image image = new Image();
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
        // Reads idKeyCreated from the infoKey object of the first lsData element. Any exception,
        // including a failed answer without codeStatus, leaves the result at 0.
        JSONObject jsonObject;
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

                // idKeyCreated is required on a successful answer; its absence leaves 0.
                idKeyCreated = infoKeyObject.getInt("idKeyCreated");

            } else {
                int codeStatus = statusResponse.getInt("codeStatus");
                // Other failure codes leave the result at 0.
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
        // Reads key from the infoKey object of the first lsData element; neither the body nor the
        // key is written to the log.
        JSONObject jsonObject;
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

                // key is required; an absent one leaves the empty result.
                key = jKeyAuthorizationObject.getString("key");
            }//End status
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ProcessInfoWS", "validateKeyAuthorizatedInfo error " + ex);
        }
        return key;
    }

    /**
     * Replaces local pre-sale ids (prevIdOld) and customer ids (idCustomerOld) with server ids
     * from the preSales array, then moves TYPE_IMAGE_PRE_SALES images to the new pre-sale id. The
     * customer is updated before the pre-sale.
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
                    // Images are matched by the old pre-sale id and TYPE_IMAGE_PRE_SALES.
                    List<Image> listImage= image.getImageByIdMovementAndType(prevIdOld,Constants.TYPE_IMAGE_PRE_SALES);
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(prevId,prevIdOld,Constants.TYPE_IMAGE_PRE_SALES);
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
     * Replaces local pre-loan and customer ids with server ids from preLoans:
     * updatePreLoanAndCustomer receives the new pre-loan id and new customer id, then the customer
     * row is updated, TYPE_IMAGE_PRE_LOANS images move, and references stored under the old
     * customer id are moved with prId reset to 0.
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
                    // The pre-loan receives the new customer id before the customer row itself is
                    // swapped.
                    loan.updatePreLoanAndCustomer(plId, plIdOld, idCustomer);

                    Customer customer = new Customer();
                    customer.updateIdCustomer(idCustomer, idCustomerOld);

                    Image image = new Image();
                    List<Image> listImage= image.getImageByIdMovementAndType(plIdOld,Constants.TYPE_IMAGE_PRE_LOANS);
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(plId,plIdOld,Constants.TYPE_IMAGE_PRE_LOANS);
                        }

                    }

                    // Update Reference
                    CustomerReference customerReference = new CustomerReference();
                    // References are found by the old customer id and rewritten one by one.
                    List<CustomerReference> listCustomerReference = customerReference.getReferencesbyIdCustomer(idCustomerOld);
                    if(listCustomerReference.size()>0){
                        for(CustomerReference customerReferenceFind: listCustomerReference){
                            customerReferenceFind.idCustomer = idCustomer;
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
     * For each getPreSales entry, looks up the local pre-sale by prevId and, when one is found,
     * marks it approved with the server pssId. Entries without a local pre-sale are skipped;
     * nothing is created for them.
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

                    // getPreSale is looked up by the server prevId.
                    SaleHeader saleHeader = new SaleHeader().getPreSale(prevId);
                    Product product = new Product();

                    if(saleHeader!=null){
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
     * For each getPreLoans entry, approves the local pre-loan or, when none exists, creates the
     * loan from the response. An existing pre-loan is approved with plsId only while its preLoan
     * field is 1; otherwise it is left unchanged.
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
                    // plsId is the value written on approval and is also stored with a loan
                    // created below.
                    int plsId = jsonItempreLoans.getInt("plsId");
                    // idCustomer is required for every entry, although only created loans use it.
                    int idCustomer = jsonItempreLoans.getInt("idCustomer");
                    Loan loan = new Loan();
                    int quantityImages = 0;
                    // getPreLoanByIdPreLoan runs twice, once for the null check and once to read
                    // preLoan.
                    if(loan.getPreLoanByIdPreLoan(plId)!=null){
                        if(loan.getPreLoanByIdPreLoan(plId).preLoan == 1){
                            loan.updatePreLoanApproved(plId,plsId);
                        }

                    } else {
                        // The new loan's id comes from getMinIdLoan and its route detail id is
                        // passed as 0.
                        int idLoan = loan.getMinIdLoan();
                        // plAmount, plInterestRate, totLoanValue, plPayFrequency,
                        // plWeekDayCollect, plNumberofPayments, plDateUTCServer, the coordinates
                        // and feeValue are required only when the loan is created here.
                        double amountLoan = jsonItempreLoans.getDouble("plAmount");
                        double rateLoan = jsonItempreLoans.getDouble("plInterestRate");
                        // The interest value is computed locally by
                        // ProcessInfoSale.calculateRateValue from the amount and rate, while the
                        // total comes from totLoanValue.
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
                        // commentsSales is optional here, checked with has(), whereas the Login
                        // variant requires it.
                        if (jsonItempreLoans.has("commentsSales")){
                            commentsSales = jsonItempreLoans.getString("commentsSales");
                        }
                        try {
                            quantityImages = jsonItempreLoans.getInt("quantityImages");
                        } catch (Exception e) {
                            // quantityImages is optional; keep 0 when absent
                        }
                        // idMovLog comes from the local model, not from the response.
                        int idMovLog = loan.getIdMovLog();
                        double payValue = 0;
                        try {
                            // payValue is optional; the error is logged under the tag Tag and 0 is
                            // kept.
                            payValue = jsonItempreLoans.getDouble("payValue");
                        } catch (Exception e) {
                            Log.e("Tag", String.valueOf(e));
                        }
                        // Both the number of payments and the remaining payments start at quota,
                        // and the loan balance starts at the full total. Other fixed values: state
                        // "S", 0 for nueva, automatic and latePayments, 1 for sincronizado,
                        // visible 1, an empty lastPaymentDate and a new uuid from
                        // Tools.generateUniqueId().
                        loan.saveLoan(idLoan, 0, idCustomer, amountLoan, interestValue, totalValue, days, dayWeek, quota,
                                quota, totalValue, loanDate, latitude, longitude, feeValue, "S", rateLoan,0, 0,0,1, plsId, plId,commentsSales,1,"", Tools.generateUniqueId(),idMovLog,payValue);
                        // The image count is stored against the new loan id from getMinIdLoan.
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
     * After devolutions are uploaded, gives their lines server ids: each
     * invSalesDetailsReturnResponse entry moves a sale detail from sdIdOld to sdId under header
     * shId, and each invProductReturnResponse entry moves a Devolution from prIdOld to prId. Only
     * one salesHeaderDevolutions object is read, so all lines here belong to that single header.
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
                // shId is required; an absent salesHeaderDevolutions stops before any line is
                // updated.
                int shId = jsonSalesHeaderDevolutions.getInt("shId");

                // Update Devolutions
                JSONArray jsonArrayInvSalesDetailsReturnResponse = jsonLsData.getJSONArray("invSalesDetailsReturnResponse");

                // All detail lines are linked to the single shId read above.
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
                    // prId and prIdOld are the new and old ids passed to updateIdDevolution.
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
     * Applies the server's status to local transfers: each lstMoneyTransferStatusResponse entry
     * passes mthId and mthApproved to updateTransferStatus. Log lines use the
     * processSyncTransfersInfo name.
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
                    // mthApproved is passed through as is, whatever its value.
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
     * Replaces local transfer ids with server ids from lstMoneyTransferResponse and moves
     * TYPE_IMAGE_TRANSFER images to the new id.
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
                    // updateIdTransfer receives the new and old id; images follow by the old id
                    // and TYPE_IMAGE_TRANSFER.
                    transfer.updateIdTransfer(idTransfer, idTransferOld);

                    Image image = new Image();
                    List<Image> listImage= image.getImageByIdMovementAndType(idTransferOld,Constants.TYPE_IMAGE_TRANSFER);
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(idTransfer,idTransferOld,Constants.TYPE_IMAGE_TRANSFER);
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
     * Saves each lstMoneyTransfer entry through saveTransfer with its money, approval state, uuid
     * and idMovLog; the two text arguments are passed empty.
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
                    // mthMoney is stored as read; no sign change happens here, unlike the 9999
                    // movements in validateMovementsInfo.
                    double moneyExpense=jsonItemTransfer.getDouble("mthMoney");
                    int approved =jsonItemTransfer.getInt("mthApproved");
                    String uuid = "0";
                    if(jsonItemTransfer.getString("uuid") != null)
                        uuid =jsonItemTransfer.getString("uuid");

                    int state = -1;
                    if(String.valueOf(approved) != null){
                        state=approved;
                    }

                    Transfer transfer = new Transfer();
                    // idMovLog is read inline and required; an absent one stops the loop after the
                    // earlier transfers were saved.
                    transfer.saveTransfer(idTransfer, moneyExpense, state, "", "",uuid,jsonItemTransfer.getInt("idMovLog") );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedTransfersInfo error " + e);
        }
    }

    /**
     * Replaces local product transfer ids with server ids from lstCreateProductsTransferResponse
     * through updateIdTransferProduct; no images are involved.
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
     * Applies approval results for product transfers and adjusts stock. Each
     * lstGetProductsTransfer entry is matched to the local TransferProduct by pthId, and only one
     * whose status is still -1 is processed: approval 0 calls updateStockCurrentSum, approval 1
     * calls updateStock and may call matchStock, and then the new status is stored, so a later
     * answer for the same pthId is skipped unless the stored status is -1 again.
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

                    // Every pthId must already exist locally; a null lookup makes the field read
                    // throw and stops the remaining entries.
                    TransferProduct transferProduct = new TransferProduct().getTransferProductById(pthId);
                    Product productFind;
                    Product product = new Product();

                    // idProducts is the product of the local transfer, not a value from the
                    // response.
                    int idProducts =  transferProduct.idProduct;
                    if(transferProduct.statusTransferProduct == -1)
                    {
                        if (pthApproved == 0) {
                            // The quantity is cast to int, so 2.9 is applied as 2.
                            product.updateStockCurrentSum(idProducts, (int) pthQuantityToTransfer);
                        } else if (pthApproved == 1) {
                            product.updateStock(idProducts, (int) pthQuantityToTransfer);
                            productFind = product.findProductById(idProducts);
                            // After updateStock the product is read again; when stock is lower
                            // than stockCurrent, matchStock is called with stock. Example: stock
                            // 10 and stockCurrent 12 calls matchStock with 10, while stock 12 and
                            // stockCurrent 10 calls nothing.
                            if (productFind.stock < productFind.stockCurrent) {
                                productFind.matchStock(idProducts, productFind.stock);
                            }
                        }
                        // The status update runs for any approval value, not only 0 or 1.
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
     * Replaces local image ids with server ids from lstImagesResponse through updateIdImage.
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
                    // idImageOld is the local id to find, idImage the server id to set.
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
     * Replaces all stored authorization keys with lstRoutesKeysAuthResponse. If the list has
     * entries, every AuthorizationKey row is deleted first and six keys per entry are saved with
     * the same type codes as validateAuthKeysInfo; if it is empty nothing is deleted and the
     * not_download_keys toast is shown.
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
                // An empty list keeps the stored keys and only shows the toast.
                if(jsonArrayLstRoutesKeysAuthResponse.length() > 0) {

                    // The delete happens before any entry is read, so an error inside the loop
                    // leaves only the keys saved up to that point.
                    Delete d = new Delete();
                    d.from(AuthorizationKey.class).execute();
                    for (int i = 0; i < jsonArrayLstRoutesKeysAuthResponse.length(); i++) {
                        JSONObject jsonItemTransfer = jsonArrayLstRoutesKeysAuthResponse.getJSONObject(i);

                        AuthorizationKey authorizationKey = new AuthorizationKey();

                        int idKeyAuth = jsonItemTransfer.getInt("rkaId");
                        String key = jsonItemTransfer.getString("rkaKeySale");
                        boolean wasSale = jsonItemTransfer.getBoolean("itWasUsedSale");
                        // One idMovLog value, taken before the first save, is reused for all six
                        // keys of the entry.
                        int idMovLog = authorizationKey.getIdMovLog();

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
                    // The toast needs a Context that can show one on the calling thread.
                    Toast.makeText(context,context.getString(R.string.not_download_keys), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateNewsAuthKeysInfo error " + e);
        }
    }

    /**
     * Replaces local pre-expense ids (prevIdOld) with server ids (prevId) from
     * preRouteDailyExpenses through updatePreEgress, and moves TYPE_IMAGE_PRE_EGRESS images to the
     * new id.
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
                    // The movement is found by the old pre-expense id and given the new one.
                    movement.updatePreEgress(prevId, prevIdOld);

                    Image image = new Image();
                    List<Image> listImage= image.getImageByIdMovementAndType(prevIdOld,Constants.TYPE_IMAGE_PRE_EGRESS);
                    if(listImage.size()>0){
                        for(Image imageFind: listImage){
                            imageFind.updateIdMovement(prevId,prevIdOld,Constants.TYPE_IMAGE_PRE_EGRESS);
                        }

                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncPreEgressInfo error " + e);
        }
    }

    /**
     * For each getPreRouteDailyExpenses entry, approves the local pre-expense or creates the
     * movement from the response. An existing one is updated with the server state only while its
     * preEgress field is 1; when none exists, a movement is created with the id from
     * getMinIdMovement.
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
                    // state is the server's value for the pre-expense and is passed on unchanged.
                    int preEgress = jsonItemitempreEgress.getInt("state");

                    Movement objMovement = new Movement();
                    // getPreEgressByPreEgressId runs twice, once for the null check and once to
                    // read preEgress.
                    if ( objMovement.getPreEgressByPreEgressId(idMovement) != null ) {
                        if ( objMovement.getPreEgressByPreEgressId(idMovement).preEgress == 1 ) {
                            objMovement.updatePreEgressApproved(idMovement,preEgress);
                        }

                    } else {
                        int idMovementSaved = objMovement.getMinIdMovement();
                        // idCustomer holds tmId and is passed in the movement type position of
                        // saveMovement.
                        int idCustomer = jsonItemitempreEgress.getInt("tmId");
                        double rdeValue = jsonItemitempreEgress.getDouble("rdeValue");
                        String rdeDescription = jsonItemitempreEgress.getString("rdeDescription");
                        String rdeComments = jsonItemitempreEgress.getString("rdeComments");
                        String rdeDateUTCMovil = jsonItemitempreEgress.getString("rdeDateUTCMovil");
                        String rdeType = jsonItemitempreEgress.getString("typeMovement");
                        String latitude = jsonItemitempreEgress.getString("latitude");
                        String longitude = jsonItemitempreEgress.getString("longitude");
                        // Fixed values for the created movement: workerPaid 0, submitted 0,
                        // approved 1 and an empty image path; idPreEgress keeps the server prevId
                        // and state the server state.
                        int workerPaid = 0;
                        int submitted = 0;
                        int approved = 1;
                        int idPreEgress = idMovement;
                        int state = preEgress;
                        String pathImage = "";
                        String uuid = jsonItemitempreEgress.getString("uuid") == null ? "0" : jsonItemitempreEgress.getString("uuid");
                        // idMovLog comes from the local model rather than from the response.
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
     * Replaces local personal reference ids (prIdOld) with server ids (prId) from
     * personalReferences through updateIdPr.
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
     * Builds the loan history from loansHistory and hands it to whichever of the two activities is
     * not null, or to both. A failed answer shows the error_getting toast; a parse error only
     * logs, so no list reaches a screen. Dates pass through Tools.formatDateSale before they go
     * into the dto.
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
                    // pfId and payDay are kept as strings for the dto.
                    String pfIdId = objLoansHistory.getString("pfId");
                    String lastPaymentDate = Tools.formatDateSale(objLoansHistory.getString("lastPaymentDate"));
                    // loanState "0" shows the inactive text, any other value the active text; both
                    // come from the Context's string resources.
                    String prState = objLoansHistory.getString("loanState").equals("0") ? context.getString(R.string.inactive) : context.getString(R.string.active);
                    String payDay = objLoansHistory.getString("payDay");
                    int idRoute = objLoansHistory.getInt("idRoute");
                    // quantityCash is required for every loan entry.
                    int quantityCash = objLoansHistory.getInt("quantityCash");
                    // Loans have no detail lines here, so the dto receives an empty string where
                    // sales pass their details JSON.
                    String jsonDetailsSales = "";

                    dtoHistorySales dtoHistoryItem = new dtoHistorySales(idSale, createDate, totalSale, numberPayments, pfIdId, lastPaymentDate, prState, payDay, idRoute,quantityCash, jsonDetailsSales);
                    listHistorySales.add(dtoHistoryItem);
                }
                // The list is passed even when it is empty.
                if (historySalesActivity != null) {
                    historySalesActivity.buildAdapter(listHistorySales);
                }
                // Both activities receive the list when both are non-null.
                if (customerInfoActivity != null) {
                    customerInfoActivity.buildAdapterHistoriSales(listHistorySales);
                }
            } else {
                // Only a failed answer shows this toast; a parse error does not.
                Toast.makeText(context, context.getString(R.string.error_getting), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "processInfoHistoryLoans error " + exeption);
        }
    }

    /**
     * Builds the sales history from salesHeaderHistory the same way as processInfoHistoryLoans,
     * except that each entry's salesHeaderDetails array is passed to the dto as its JSON text.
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
                    // saleHeaderState "0" maps to the inactive text, anything else to active.
                    String prState = objLoansHistory.getString("saleHeaderState").equals("0") ? context.getString(R.string.inactive) : context.getString(R.string.active);
                    String payDay = objLoansHistory.getString("payDay");
                    int idRoute = objLoansHistory.getInt("idRoute");
                    int quantityCash = objLoansHistory.getInt("quantityCash");

                    // salesHeaderDetails is required; it is serialized back to a string with
                    // toString() for the dto.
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
     * Builds the personal references of a customer from getPersonalReferences and hands them to
     * CustomerInfoActivity when it is not null; a failed answer shows the error_getting toast.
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
                    // Comments are read from the key prCommets.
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
     * Builds the loan payment history from loansPaymentsHistory for DetailsActivity and
     * HistoryPaymentsActivity, whichever are not null. Unlike the history methods above, a failed
     * answer shows no toast. The dto's fourth argument takes balanceAfterPayment and the fifth
     * takes amountFeesAfterPayment.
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
                    // dateTime_Checked is formatted for display with Tools.formatDateSale.
                    String date = Tools.formatDateSale(objLoansHistory.getString("dateTime_Checked"));
                    double amountPaid = objLoansHistory.getDouble("amount_paid");
                    double numberPaid = objLoansHistory.getDouble("payment_number");
                    double loanPaid = objLoansHistory.getDouble("balanceAfterPayment");
                    double balanceAfterPayment = objLoansHistory.getDouble("amountFeesAfterPayment");

                    dtoHistoryPayments dtoHistoryItem = new dtoHistoryPayments(date, amountPaid, numberPaid, loanPaid, balanceAfterPayment);
                    listHistoryPayments.add(dtoHistoryItem);
                }
                // detailsActivity is served before historyPaymentsActivity; both receive the list
                // when both are non-null.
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
     * Same as processInfoHistoryPayments for sale payments, reading salesHeaderPaymentsHistory
     * with the spPayDateMobile, spPayValue and spNumberFeesPaids keys.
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
     * For each customerUpdateResponse entry with isUpdate true, sets the local customer's
     * updatedCustomer to 0 and saves it. Entries with isUpdate false are left as they are.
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
                    // isUpdate is required and must be a boolean.
                    boolean isUpdate = jsonItemCustomer.getBoolean("isUpdate");
                    if (isUpdate) {
                        Customer objCustomer = new Customer();
                        // getCustomerById must find the customer; a null result throws on the
                        // assignment and stops the rest.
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
     * Builds a Config from itemStateDevices without saving it: only isLinked, idPartner and
     * idRoute are set on a new object. imei, pinDevice and pinWorker are read first, so their
     * absence stops the method before any field is set. On a failed answer or error the empty
     * Config is returned, never null.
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
                String imeiDevice = jsonItemInitialInfo.getString("imei");
                String pinDevice = jsonItemInitialInfo.getString("pinDevice");
                String pinWorker = jsonItemInitialInfo.getString("pinWorker");
                int idPartner = jsonItemInitialInfo.getInt("idPartner");
                int idRoute = jsonItemInitialInfo.getInt("idRoute");
                int isLinked = jsonItemInitialInfo.getInt("isLinked");

                // Only these three fields are set; the rest of the returned Config keeps its
                // defaults.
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
     * Saves each workeAndAgentsResponse entry through saveWorker. The transfer value is optional
     * and read from the key lstWorkeAndAgents; hasNativeCity is required. The error log line uses
     * the validateCustomersInfo name.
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
                    try {
                        // lstWorkeAndAgents is read as an integer into transfer and falls back to
                        // 0.
                        transfer = jsonItem.getInt("lstWorkeAndAgents");
                    } catch (Exception exeption) {
                        transfer = 0;
                    }
                    int hasNativeCity = jsonItem.getInt("hasNativeCity");
                    int idwWorkerWs = 0;

                    Worker objWorker = new Worker();
                    // idwWorkerWs is always 0 for workers saved here.
                    objWorker.saveWorker(wId, dtId, wDocument, wName1, wName2, wLastName1, wLastName2, wNickName, wPrincipalMail, wPrincipalCellPhone, twId, idRoute, wState, wPin, isAgent, transfer, idwWorkerWs, hasNativeCity);
                }
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "validateCustomersInfo error " + exeption);
        }
    }

    /**
     * Replaces local insurance request ids with server ids from respPackageCustomers through
     * updateIdInsuranceRequest.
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
     * Saves each lstPackageInsurance entry with its id, name and total price; the photo path is
     * built from the package id. The error log line names validateWarehouseInfo.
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
                    // The description is the same insurance_description resource for every
                    // package; only name and price come from the response.
                    String description = context.getResources().getString(R.string.insurance_description);
                    double price = jsonItem.getDouble("totValPack");
                    String photo = "https://storage.example/app/Paquete-" + id + ".jpg";

                    InsurancePackage obInsurancePackage = new InsurancePackage();
                    obInsurancePackage.saveInsurancePackage(id, name, description, price, photo);
                }
            }
        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "validateWarehouseInfo error " + exeption);
        }
    }

    /**
     * Updates each respPackageWorker insurance request, then sets wIsInsured to 1 in Config when
     * getApprovedInsuranceRequest returns any row. The final check sits after the status test, so
     * it also runs on a failed answer; it only ever raises the flag to 1.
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
                    // The display date is the first ten characters of dateFormatted, so
                    // "dd/mm/yyyy hh:mm" becomes "dd/mm/yyyy"; a shorter string throws and stops
                    // the loop.
                    String dateDisplay = insuranceDate.substring(0, 10);
                    String uuid = jsonItemInsurance.getString("uuid");
                    int idMovLog = jsonItemInsurance.getInt("idMovLog");

                    Insurance objInsurance = new Insurance();

                    // insuranceDate here holds dateFormatted and is passed as the date argument,
                    // with the ten-character display date in the sixth position.
                    objInsurance.updateInsurance(idInsuranceRequest, state, insuranceDate, idInsurancePackage, idwWorker, dateDisplay, uuid, idMovLog);
                }
            }
            Insurance objInsurance = new Insurance();
            // The check covers every stored approved request, not only those in this response.
            List<Insurance> lstInsurance = objInsurance.getApprovedInsuranceRequest();
            //validate approved insurance requests
            Config objConfig = new Config();
            // A stored Config is needed only when an approved request exists, because wIsInsured
            // is written only then.
            objConfig = objConfig.getConfig();
            if( lstInsurance.size() > 0 ) {
                // Only raises the flag; with no approved request the stored value is left
                // unchanged.
                objConfig.wIsInsured = 1;
                objConfig.save();
            }

        } catch (Exception exeption) {
            exeption.printStackTrace();
            Log.e("ProcessInfoWS", "validateApprovedInsuranceInfo error " + exeption);
        }
    }

    /**
     * Login variant of validateCustomersInfo with the same field handling: returns true when the
     * answer succeeded and every customer was saved, false on a failed answer or any exception,
     * even if some customers were already saved.
     */
    public boolean validateCustomersInfoLogin(String json) {
        Log.i("ProcessInfoWS", "validateCustomersInfo " + json);
        String uuidCustomer;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                // The list is reached by chaining through the first lsData element; any absent
                // link throws and returns false.
                JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONArray("lstCustomersMovil");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemCustomer = jsonArray.getJSONObject(i);

                    Log.i("ProcessInfoWS", "validateCustomersInfo jsonlstCustomersMovil " + jsonItemCustomer);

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
                    uuidCustomer = jsonItemCustomer.getString("uuid") == null ? "0"
                            : jsonItemCustomer.getString("uuid");
                    int isBlackListed = jsonItemCustomer.getInt("isBlackListed");
                    int idCity = 0;
                    String zipCode = "";
                    String neighborhood = "";

                    // idCity, zipCode and neighborhood are optional and keep 0 or an empty string.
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
                    customer.saveCustomers(idCustomerServer, name1, name2, lastName1, lastName2, nickName, email,
                            cellPhone, "", dtId, 0, document1, document2, address, doctDescription,
                            1, quantitySales, quantityLoans, pcId, isBlackListed, 0, uuidCustomer, idCity, zipCode, neighborhood);
                }
                // true means the answer succeeded and the loop finished.
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateCustomersInfo error " + e);
            return false;
        }
    }

    /**
     * Login variant of validateCustomersBlackListed; returns true only when every entry was saved.
     * dtId goes in the second argument through a local named idOfficeServer.
     */
    public boolean validateCustomersBlackListedLogin(String json) {
        Log.i("ProcessInfoWS", "validateCustomersInfo " + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONArray("lstCustomersOffices");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemCustomer = jsonArray.getJSONObject(i);

                    Log.i("ProcessInfoWS", "validateCustomersBlackListed jsonlstCustomersMovil " + jsonItemCustomer);

                    int idCustomerServer = jsonItemCustomer.getInt("idCustomer");
                    String documentNumber = jsonItemCustomer.getString("custDocument_id");
                    int isBlackListed = jsonItemCustomer.getBoolean("isBlackList") ? 1 : 0;
                    int hasActiveTransaction = jsonItemCustomer.getBoolean("hasActiveTransaction") ? 1 : 0;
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

    /**
     * Login variant of validateWorkersInfo; returns true only when every worker was saved.
     * lstWorkeAndAgents is optional and defaults to 0, and wSync 0 fills the argument after it.
     */
    public boolean validateWorkersInfoLogin(String json) {
        Log.i("ProcessInfoWS", "validateWorkersInfo");

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0)
                        .getJSONArray("workeAndAgentsResponse");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemWorker = jsonArray.getJSONObject(i);

                    // optInt returns 0 for an absent wId, so the log line never throws; the getInt
                    // that follows still requires it.
                    Log.i("ProcessInfoWS", "validateWorkersInfo jsonlstCustomersMovil wId " + jsonItemWorker.optInt("wId"));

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
                    int isUserRoute = jsonItemWorker.getInt("isAgent");
                    int lstWorkeAndAgents = 0;
                    int hasNativeCity;

                    try {
                        lstWorkeAndAgents = jsonItemWorker.getInt("lstWorkeAndAgents");
                    } catch (Exception ex) {
                    }

                    // hasNativeCity is required, unlike lstWorkeAndAgents.
                    hasNativeCity = jsonItemWorker.getInt("hasNativeCity");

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

    /**
     * Login variant of validateCityInfo; returns true when every city was saved.
     */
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

    /**
     * Login variant of validateConfigRouteInfo, storing the same limits, rate, flags, dates and
     * lists in the same order. Returns true only after the work day list is saved; any exception
     * or a failed answer returns false, with earlier parts already stored.
     */
    public boolean validateConfigRouteInfoLogin(String json, Context context, LoginActivity loginactivity) {

        Log.i("ProcessInfoWS", "validateConfigRouteInfo " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONObject jsonLimitsRoutes = jsonLsData.getJSONObject("itemLimitsRoutes");

                Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonLimitsRoutes " + jsonLimitsRoutes);

                Config config = new Config();
                // config is kept for later getConfig() calls; configActual is the stored Config,
                // which must exist.
                Config configActual = config.getConfig();

                double limitLoan = 0.0;

                // Loan routes store limit_LoanValue, all others limit_SaleValue.
                if (configActual.routeType == Constants.ROUTE_TYPE_LOANS) {
                    limitLoan = jsonLimitsRoutes.getDouble("limit_LoanValue");
                } else {
                    limitLoan = jsonLimitsRoutes.getDouble("limit_SaleValue");
                }

                double limitDailyExpense = jsonLimitsRoutes.getDouble("limit_ExpenseDaily");
                int maxFees = jsonLimitsRoutes.getInt("maxFees");
                double limitWithdrawalDaily = jsonLimitsRoutes.getDouble("limit_WithdrawalDaily");

                LimitRoute limitRoute = new LimitRoute();

                // Limits are saved under the stored route id before itemConfigRoutes is read.
                limitRoute.saveLimitRoute(configActual.idRoute, limitLoan, limitDailyExpense, maxFees,
                        limitWithdrawalDaily);

                double interestRateMin = jsonLimitsRoutes.getDouble("interest_rate_min");

                Charge chargeRateMin = new Charge();
                // The minimum rate is written to the charge named Constants.RATE_MIN.
                chargeRateMin.updateChargeByName(Constants.RATE_MIN, interestRateMin);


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

                // campaign is passed to saveModulesRoute in the same position as in the non-login
                // version.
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

                configActual.ppAllowCashCN = ppAllowCashCNInt;
                configActual.save();

                // Reloaded after the save, so the routeType used below is read from the fresh
                // object.
                configActual = config.getConfig();

                Application app = (Application) context.getApplicationContext();
                // The flag is handed to the Application under the fixed key 3434 and saved through
                // ZzAllowCashCn as well.
                app.setPpAllowCashCnMap(3434, ppAllowCashCNInt);

                ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
                zzAllowCashCn.saveAllowCashCn(ppAllowCashCNInt);

                int allowRenewal = 0;
                int allowAttachFiles = 0;
                int allowAttachFilesPay = 0;
                int requirePreSalePhoto = 0;

                // Only the three keys for the route's own kind are read.
                if (configActual.routeType == Constants.ROUTE_TYPE_LOANS) {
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


                // requirePreSalePhoto and pendingInvoice are optional and keep 0.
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

                try {
                    pendingInvoice = jsonItemConfigRoutes.getInt("pendingInvoice");
                } catch (Exception ex) {
                }

                try {
                    // The first absent key among dateRoute, dueDate and gmt stops the rest;
                    // earlier values keep the server text and gmtTime stays 0 unless gmt itself
                    // was read.
                    dateRouteString = jsonItemConfigRoutes.getString("dateRoute");
                    dueDateString = jsonItemConfigRoutes.getString("dueDate");
                    gmtTime = jsonItemConfigRoutes.getInt("gmt");

                    try{
                        // dateUtcServer alone is optional inside this block.
                        dateUtcString = jsonItemConfigRoutes.getString("dateUtcServer");
                    }catch(Exception ex){}

                } catch (Exception ex) {
                }

                ModuleRoute moduleRoute = new ModuleRoute();
                // All settings go in one call keyed by the reloaded route id.
                moduleRoute.saveModulesRoute(configActual.idRoute, useGPS, mapModule1, updateInfo1,
                        imageModule1, validationCall, spinner, imageExpense, validationCallManagement, verifyConnectionWifi, automaticKeys, updateCustomerInfo,
                        allowRenewal, allowAttachFiles, allowAttachFilesForExpenses, allowAttachFilesForIncomes, allowAttachFilesPay,
                        allowSalesInAnotherUnitToCustomer, allowLoansInAnotherUnitToCustomer, allowReturnsProductsForProducts, allowReturnsProductsForCash,
                        allowDecimals, balancePercentageForNewSale, maxDailyExpenses, idCity, requirePreSalePhoto, pendingInvoice, dueDateString, dateRouteString, gmtTime, dateUtcString);

                JSONArray jsonArray1 = jsonLsData.getJSONArray("lstFrequenciesPerRoutes");

                Frecuency frecuency = new Frecuency();
                // Each list is restarted only after it has been found, then refilled entry by
                // entry.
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
                // The reasons list is prepared through ReasonNoPayment's restartWorkDays before
                // saving.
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
                workDay.restartWorkDays();

                for (int i = 0; i < jsonArray3.length(); i++) {
                    JSONObject jsonItemWorkDay = jsonArray3.getJSONObject(i);
                    Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonlstWorksDays " + jsonItemWorkDay);

                    int pdId = jsonItemWorkDay.getInt("pdId");
                    String description = jsonItemWorkDay.getString("pdDescription");

                    workDay.saveWorkDay(pdId, description);
                }
                // true is returned only here, once every part has been stored.
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateConfigRouteInfo error " + e);
        }
        // Reached on a failed answer or after an exception; parts stored before the exception
        // remain.
        return false;
    }

    /**
     * Returns the isOpen value from statusResponse when the answer succeeds, storing each
     * routeDaily idCash into Config along the way; the last entry's idCash is the one left stored.
     * A failed answer returns 0; an exception returns isOpen if it had already been read, else 0.
     */
    public int validateOpenCashInfo(String json) {
        Log.i("ProcessInfoWS", "validateOpenCashInfo " + json);
        int isCashOpen = 0;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonStatusResponse = jsonObject.getJSONObject("statusResponse");
            boolean status = jsonStatusResponse.getBoolean("status");
            if (status) {
                // Read before routeDaily, so if routeDaily is absent the catch returns this value:
                // isOpen 1 with no routeDaily gives 1.
                isCashOpen = jsonStatusResponse.getInt("isOpen");

                if (jsonStatusResponse.getBoolean("status")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONArray("routeDaily");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItemRouteDaily = jsonArray.getJSONObject(i);

                        int idCashServer = jsonItemRouteDaily.getInt("idCash");

                        Config config = new Config();
                        Config configActual = config.getConfig();

                        // Each entry overwrites Config.idCash; with entries 4 then 9 the stored
                        // value ends as 9.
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
        // Reached only for a failed answer.
        return 0;
    }

    /**
     * Saves the itemDeviceConfig login data through saveInfoLogin, like validateLoginInfo but
     * without the token comparison, the failure code check or a result. Every field read is
     * required, and a stored Config must exist.
     */
    public void validateRouteInfo(String json) {
        Log.i("ProcessInfoWS", "validateInitialInfo");

        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {

                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONObject("itemDeviceConfig");
                Log.i("ProcessInfoWS", "validateLoginInfo jsonLsData");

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


                // idCash, initialBalance, isCashOpen and dateCash are passed unchanged.
                int idCashServer = jsonLsData.getInt("idCash");

                Double initialBalance = jsonLsData.getDouble("initialBalance");

                int isCashOpen = jsonLsData.getInt("isCashOpen");

                String dateCash = jsonLsData.getString("dateCash");


                Log.i("ProcessInfoWS", "validateLoginInfo isLinked " + isLinked);

                Config config = new Config();
                Config configActual = config.getConfig();

                // The stored Config, not a new one, receives the save.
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

    /**
     * Stores nothing: it walks to itemDeviceConfig and reads imei, so a failed answer, an absent
     * path or an absent imei only results in log output.
     */
    public void processTokenInfo(String json) {
        Log.i("ProcessInfoWS", "validate");

        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {

                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0).getJSONObject("itemDeviceConfig");
                Log.i("ProcessInfoWS", "validateLoginInfo jsonLsData");

                // Reading imei is the whole check; the value is discarded.
                jsonLsData.getString("imei");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "error " + e);

        }
    }



    /**
     * Passes each itemupdatePackWork entry's pcId and rsId to updateCancelledInsurance.
     */
    public void processUpdateInsuranceRequestInfo(String json) {
        Log.i("ProcessInfoWS", "processUpdateInsuranceRequestInfo " + json);

        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("statusResponse").getBoolean("status")) {
                JSONObject jsonLsData = jsonObject.getJSONArray("lsData").getJSONObject(0);

                JSONArray jsonArrayItemInsurance = jsonLsData.getJSONArray("itemupdatePackWork");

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
     * Once the server answers with status true, each MobileLogs in the caller's list gets isSync 1
     * and is saved. Nothing in the response besides the status is read, and on a failed answer the
     * list is left untouched.
     */
    public void processSyncLog(String json, List<MobileLogs> lstMobileLogs) {
        Log.i("ProcessInfoWS", "processSyncTransferProductInfo " + json);
        MobileLogs mobileLogs = new MobileLogs();
        try {

            JSONObject jsonObject = new JSONObject(json);

            JSONObject jsonLsData = jsonObject.getJSONObject("statusResponse");

            boolean status = jsonLsData.getBoolean("status");
            if (status) {

                // A failure saving one log stops the loop, leaving earlier logs marked and later
                // ones not.
                for (int i = 0; i < lstMobileLogs.size(); i++) {
                    MobileLogs logsObj = lstMobileLogs.get(i);
                    logsObj.isSync = 1;
                    logsObj.save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProcessInfoWS", "processSyncTransfersInfo error " + e);
        }
    }

    /**
     * Login variant of validateEconomicActivitiesInfo; true when every entry was saved, false
     * otherwise.
     */
    public boolean validateEconomicActivitiesInfoLogin(String info) {
        Log.i("ProcessInfoWS", "validateEconomicActivitiesInfo " + info);

        try {
            JSONObject jsonRootObject = new JSONObject(info);
            JSONObject jsonObjectstatusResponse = jsonRootObject.getJSONObject("statusResponse");
            boolean b = jsonObjectstatusResponse.getBoolean("status");

            if (b) {

                JSONArray arrayitemData = jsonRootObject.getJSONArray("lsData");
                JSONObject objectitemData = arrayitemData.getJSONObject(0);
                JSONArray jsonarraylstEconomicActivity = objectitemData.getJSONArray("lstEconomicActivity");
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
            e.printStackTrace();
            Log.e("ProcessInfoWS", "validateEconomicActivitiesInfo error " + e);
            return false;
        }
    }

    /**
     * Login variant of validateDocumentTypesInfo; true when every entry was saved.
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
     * Login variant of validateInsurancePackagesInfo; the photo path is built from paId with a
     * different file name pattern than the non-login version. Returns true when every package was
     * saved.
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
     * Login variant of validateApprovedInsuranceRequestInfo. Here the wIsInsured check sits inside
     * the status test, so a failed answer returns false without touching Config.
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

                    // First ten characters of dateFormatted, so "dd/mm/yyyy hh:mm" gives
                    // "dd/mm/yyyy"; a shorter string throws and returns false.
                    String insuranceDateFormatted = dateFormatted.substring(0, 10);
                    String uuid = jsonItemInsurance.getString("uuid");
                    int idMovLog = jsonItemInsurance.getInt("idMovLog");

                    new Insurance().updateInsurance(idInsuranceRequest, insuranceState, dateFormatted, idInsurancePackage, idWorker, insuranceDateFormatted, uuid, idMovLog);
                }

                // Looked up after all updates, so requests approved in this response count.
                List<Insurance> insuranceApproved = new Insurance().getApprovedInsuranceRequest();

                Config config = new Config().getConfig();

                // Marcamos al trabajador como asegurado si hay alguna solicitud aprobada
                if (insuranceApproved.size() > 0) {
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
     * Login variant of validateChargesInfo; the percentage is read from the key percentag. Returns
     * true when every charge was saved.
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
     * Login variant of validateTypeMovementsInfo: the table is cleared after lstTypeMovements is
     * found and then refilled; returns true only when every type was saved.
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
     * Login variant of validateMovementsInfo with the same split: 9996 and 9999 entries create a
     * Transfer when none is stored for their mthId, and any other type becomes a Movement with
     * syncStatus 1. Returns true when every entry was processed.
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
                    uuid = uuid == null ? "0" : jsonMovement.getString("uuid");
                    int preEgressId = jsonMovement.getInt("preEgressId");

                    // mthId is read and looked up for every entry, so it is required even for
                    // ordinary movements.
                    int idMTH = jsonMovement.getInt("mthId");
                    Transfer transfer = new Transfer().getTransferById(idMTH);

                    // For 9996: status 3 saves with 2, status 2 with 1, and other statuses save
                    // nothing.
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
                        // statusTransfer is required for every 9999 entry, even when its transfer
                        // is already stored.
                        int statusTransfer = jsonMovement.getInt("statusTransfer");
                        if (transfer == null) {
                            // The amount is negated: 300.0 is stored as -300.0.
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
     * Login variant of validateApprovedTransfersInfo, saving each lstMoneyTransfer entry through
     * saveTransfer with empty text fields; returns true when all were saved.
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
     * Login variant of validateLoansCollectInfo with the same required keys and state "P"; returns
     * true when every loan was saved.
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
                    // Same derivation as elsewhere: totLoan 1200.0 minus subTotal 1000.0 gives
                    // 200.0, boxed as a Double.
                    Double unpaidCapitalLoan = loan_total_loan_val - loan_sub_total_val;
                    int visible = jsonlstCashRouteDailyDetails.getBoolean("visible") ? 1 : 0;
                    String lastPaymentDate = jsonlstCashRouteDailyDetails.getString("lastPaymentDate");
                    String loanUUID = jsonlstCashRouteDailyDetails.getString("uuid");
                    loanUUID = loanUUID == null ? "0" : jsonlstCashRouteDailyDetails.getString("uuid");
                    // quantityImages is required here; payValue is optional.
                    int quantityImages = jsonlstCashRouteDailyDetails.getInt("quantityImages");

                    // Adicionamos Información de Préstamo
                    Loan loan = new Loan();
                    int idMovLog = jsonlstCashRouteDailyDetails.getInt("idMovLog");
                    // payValue es opcional; si no viene se usa 0
                    double payValue = 0.0;
                    try {
                        payValue = jsonlstCashRouteDailyDetails.getDouble("payValue");
                    } catch (Exception e) {
                        Log.e("TAG", String.valueOf(e));
                    }
                    // The nueva, automatic, sincronizado and preLoanId positions all receive 0.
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
     * Login variant of validateLoansNewInfo: state "S", nueva 1, visible 1 and the server
     * preLoanId; returns true when every loan was saved.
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
                    String loanUUID = jsonlstCashRouteDailyDetails.getString("uuid") == null ? "0" : jsonlstCashRouteDailyDetails.getString("uuid");
                    int quantityImages = jsonlstCashRouteDailyDetails.getInt("quantityImages");

                    Double unpaidCapitalLoan = loan_total_loan_val - loan_sub_total_val;

                    // Adicionamos Información de Préstamo
                    Loan loan = new Loan();
                    // idMovLog is required; payValue falls back to 0.
                    int idMovLog = jsonlstCashRouteDailyDetails.getInt("idMovLog");
                    // payValue es opcional; si no viene se usa 0
                    double payValue = 0.0;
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
     * Login variant of validateApprovedPreSalesInfo: pre-sales found locally by prevId are marked
     * approved with pssId, others are skipped; returns true when the whole list was processed.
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

    /**
     * Login variant of validateApprovedPreLoansInfo. Returns the answer's status when processing
     * finishes, or false after any exception. Unlike the non-login version, commentsSales is
     * required for pre-loans created here.
     */
    public boolean validateApprovedPreLoansInfoLogin(String jsonWS) {
        Log.i("ProcessInfoWS", "validateApprovedPreLoansInfo " + jsonWS);
        boolean statusResponse = false;

        try {
            JSONObject jsonObject = new JSONObject(jsonWS);
            JSONObject jsonStatus = jsonObject.getJSONObject("statusResponse");
            // statusResponse carries the answer's status unless an exception resets it to false.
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

                    // A stored pre-loan is approved only while its preLoan field is 1; otherwise
                    // nothing happens for that entry.
                    if(mLoan.getPreLoanByIdPreLoan(plId) != null) {
                        if (mLoan.getPreLoanByIdPreLoan(plId).preLoan == 1) {
                            mLoan.updatePreLoanApproved(plId, plsId);
                        }
                    }else {
                        // Creating the loan: id from getMinIdLoan, interest from
                        // ProcessInfoSale.calculateRateValue, payments and remaining payments both
                        // set to plNumberOfPayments, and loan balance set to the full total.
                        int idLoan = mLoan.getMinIdLoan();
                        double plAmount = jsonItempreLoans.getDouble("plAmount");
                        double plInterestRate = jsonItempreLoans.getDouble("plInterestRate");
                        Double plRateValue = ProcessInfoSale.calculateRateValue(plAmount, plInterestRate);
                        double totLoanValue = jsonItempreLoans.getDouble("totLoanValue");
                        int plPayFrequency = jsonItempreLoans.getInt("plPayFrequency");
                        int plWeekCollect = jsonItempreLoans.getInt("plWeekDayCollect");
                        int plNumberOfPayments = jsonItempreLoans.getInt("plNumberofPayments");
                        String plDateUTCServer = jsonItempreLoans.getString("plDateUTCServer");
                        String latitude = jsonItempreLoans.getString("latitude");
                        String longitude = jsonItempreLoans.getString("longitude");
                        double feeValue = jsonItempreLoans.getDouble("feeValue");
                        // commentsSales is read without a has() check, so an absent key stops the
                        // method with false.
                        String comment = jsonItempreLoans.getString("commentsSales");
                        int quantityImages = 0;
                        try {
                            quantityImages = jsonItempreLoans.getInt("quantityImages");
                        } catch (Exception ignored) {

                        }

                        // idMovLog comes from the local model.
                        int idMovLog = mLoan.getIdMovLog();

                        double payValue = 0;

                        try {
                            payValue = jsonItempreLoans.getDouble("payValue");
                        } catch (Exception e) {
                            Log.e("Tag", String.valueOf(e));
                        }

                        // Same fixed arguments as the non-login version: state "S", sincronizado
                        // 1, visible 1, an empty lastPaymentDate and a fresh uuid.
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
     * Login variant of validateLoansPaymentsInfo: quantityImages and uuid are optional, and an
     * absent uuid is generated. Returns the status when all payments were saved, false after any
     * exception.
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
                    // numberPaymentsBalance is read as an int.
                    int numberPaymentsBalance = jsonItemCashLoansPayments.getInt("numberPaymentsBalance");
                    double lpNumberFeesPaids = jsonItemCashLoansPayments.getInt("lpNumberFeesPaids");

                    int quantityImages = 0;
                    try {
                        quantityImages = jsonItemCashLoansPayments.getInt("quantityImages");
                    } catch (Exception ignored) {

                    }

                    Loan mLoan = new Loan();

                    int idMovLog = jsonItemCashLoansPayments.getInt("idMovLog");

                    String uuid;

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
     * Login variant of validateAuthKeysInfo: six keys per entry with the same type codes, nothing
     * deleted first. Returns the status, or false after any exception.
     */
    public boolean validateAuthKeysInfoLogin(String jsonWS) {

        Log.i("ProcessInfoWS", "validateAuthKeysInfo");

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
                    // The first key's getIdMovLog() is evaluated as an argument, so, like the
                    // other five, it is taken right before its own save.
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
     * Stores the record counts from itemRecordsQuantity into the object returned by
     * getQuantityObject. Ten counts are required; the five pending counts are optional and default
     * to 0 through has() checks. Returns the status, or false after any exception.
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

                // getQuantityObject must return an object; a null result throws and the method
                // returns false.
                Quantity mQuantityObject = new Quantity().getQuantityObject();
                // The first ten counts are read with plain getInt, so each one is required.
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
     * Check-state variant of the route settings: stores ppAllowCashCN and the ModuleRoute flags
     * and dates, but not the limits, the RATE_MIN charge or the frequency, reason and work day
     * lists. Returns the status, or false after any exception.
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
                // itemLimitsRoutes is fetched only for this log line, but getJSONObject still
                // throws when it is absent, so the method then returns false without saving
                // anything.
                Log.i("ProcessInfoWS", "validateConfigRouteInfo jsonLimitsRoutes " + jsonVendorRoute.getJSONObject("itemLimitsRoutes"));

                // A stored Config is required for the ppAllowCashCN write.
                Config mConfig = new Config().getConfig();

                JSONObject jsonItemConfigRoutes = jsonVendorRoute.getJSONObject("itemConfigRoutes");

                double maxDailyExpenses = jsonItemConfigRoutes.getDouble("maxDailyExpenses");
                // Every flag here is required and stored as 1 or 0.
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
                // ppAllowCashCN is saved to Config before the reload.
                int ppAllowCashCN = jsonItemConfigRoutes.getBoolean("ppAllowCashCN") ? 1 : 0;
                mConfig.ppAllowCashCN = ppAllowCashCN;
                mConfig.save();

                // Reloaded after the save; the flag is then handed to the Application under the
                // fixed key 3434 and saved through ZzAllowCashCn.
                mConfig = new Config().getConfig();

                ((Application) context.getApplicationContext()).setPpAllowCashCnMap(3434, ppAllowCashCN);

                ZzAllowCashCn zzAllowCashCn = new ZzAllowCashCn();
                zzAllowCashCn.saveAllowCashCn(ppAllowCashCN);

                int allowRenewal;
                int allowAttachFiles;
                int allowAttachFilesPay;

                // Loan routes read the loan keys, all other routes the sale keys.
                if (mConfig.routeType == Constants.ROUTE_TYPE_LOANS) {
                    allowRenewal = jsonItemConfigRoutes.getBoolean("allowRenewalLoans") ? 1 : 0;
                    allowAttachFiles = jsonItemConfigRoutes.getBoolean("allowAttachFilesForLoans") ? 1 : 0;
                    allowAttachFilesPay = jsonItemConfigRoutes.getBoolean("allowAttachFilesForLoansPay") ? 1 : 0;
                } else {
                    allowRenewal = jsonItemConfigRoutes.getBoolean("allowRenewalSales") ? 1 : 0;
                    allowAttachFiles = jsonItemConfigRoutes.getBoolean("allowAttachFilesForSales") ? 1 : 0;
                    allowAttachFilesPay = jsonItemConfigRoutes.getBoolean("allowAttachFilesForSalessPay") ? 1 : 0;
                }

                // requirePreSalePhoto and pendingInvoice are optional and default to 0.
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

                int daylightSavingTimeRoute = 0;
                String dateRoute = "dateRoute";
                String dueDate = "dueDate";
                String dateUtcServer = "dateUtcServer";

                // Unlike the other versions, dateUtcServer shares this try: an absent
                // dateUtcServer keeps dateRoute, dueDate and gmt already read, and an earlier
                // absent key leaves the later ones at their defaults, with gmt at 0 unless it was
                // read.
                try {
                    dateRoute = jsonItemConfigRoutes.getString("dateRoute");
                    dueDate = jsonItemConfigRoutes.getString("dueDate");
                    daylightSavingTimeRoute = jsonItemConfigRoutes.getInt("gmt");
                    dateUtcServer = jsonItemConfigRoutes.getString("dateUtcServer");
                } catch (Exception ignored) {

                }

                ModuleRoute mModuleRoute = new ModuleRoute();
                // Saved with the route id of the reloaded Config.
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
