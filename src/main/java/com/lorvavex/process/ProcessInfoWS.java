package com.lorvavex.process;

import android.content.Context;
import android.widget.Toast;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Charge;
import com.lorvavex.persistence.models.City;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.DocumentType;
import com.lorvavex.persistence.models.EconomicActivity;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.TransferProduct;
import com.lorvavex.persistence.models.TypeMovement;
import com.lorvavex.persistence.models.Warehouse;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses JSON web service responses and saves the resulting data.
 */
public class ProcessInfoWS {

    /**
     * Log tag shared by every method in this class.
     */
    private static final String TAG = "ProcessInfoWS";

    /**
     * Metodo para validar la informacion inicial
     */
    public boolean validateInitialInfo(String jsonRespose, Context context) {

        boolean isTransferZero = false;

        Log.i(TAG, "validateInitialInfo");

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");

            // The value is discarded, but the call still throws when "isOpen" is missing. That
            // aborts the whole method before anything is saved.
            jsonStatusResponse.getInt("isOpen");
            boolean status = jsonStatusResponse.getBoolean("status");

            // These strings start empty so they are defined on every path. They are only written
            // to storage when status is true.
            String imei, pinDevice = "", pinWorker = "", pwdWorker = "", pwdCalc = "",
                    sUrlLogo = "";

            int idPartner, idRoute, isLinked, useCalc, allowWorkOffline, wIsInsured, gmt;

            // Valores que se conservan si los campos no vienen en la respuesta
            String dateRoute = "dateRoute", dateUtcServer = "dateUtcServer";

            // Stays 0 unless a successful response carries a readable "idCash".
            int idCash = 0;

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                // Only the first element of "lsData" is read. An empty array throws and nothing is
                // saved.
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONObject jsonObjectItemStateDevices = jsonObjectData.getJSONObject("itemStateDevices");

                Log.i(TAG, "validateInitialInfo jsonLsData");

                imei = jsonObjectItemStateDevices.getString("imei");
                pinDevice = jsonObjectItemStateDevices.getString("pinDevice");
                pinWorker = jsonObjectItemStateDevices.getString("pinWorker");
                idPartner = jsonObjectItemStateDevices.getInt("idPartner");
                idRoute = jsonObjectItemStateDevices.getInt("idRoute");
                isLinked = jsonObjectItemStateDevices.getInt("isLinked");

                // A missing "pwdWorker" is stored as the string "0", not as an empty string.
                pwdWorker = jsonObjectItemStateDevices.has("pwdWorker") ? jsonObjectItemStateDevices.getString("pwdWorker") : "0";

                boolean useCalStatus = jsonObjectItemStateDevices.getBoolean("useCalc");
                useCalc = useCalStatus ? 1 : 0;

                pwdCalc = jsonObjectItemStateDevices.getString("pwdCalc");

                boolean allowWorkoffline = jsonObjectItemStateDevices.getBoolean("allowWorkoffline");
                allowWorkOffline = allowWorkoffline ? 1 : 0;

                sUrlLogo = jsonObjectItemStateDevices.has("sUrlLogo") ? jsonObjectItemStateDevices.getString("sUrlLogo") : "";

                // Optional field: a missing or non-numeric "wIsInsured" becomes 0 instead of
                // aborting the save.
                try {
                    wIsInsured = jsonObjectItemStateDevices.getInt("wIsInsured");
                } catch (Exception exception) {
                    wIsInsured = 0;
                }

                Log.i(TAG, "validateInitialInfo isLinked " + isLinked);

                try {
                    idCash = jsonObjectItemStateDevices.getInt("idCash");
                } catch (Exception exception) {
                    idCash = 0;
                }


                // Starts as a fresh instance. If a stored config exists, it is replaced by that
                // config below, so the save goes to the existing record.
                Config config = new Config();

                int showVerified = 0;
                int orderRoute = 0;
                int allCustomers = 0;
                // Stays -100 only when no config is stored yet. That lets the stored value tell a
                // first install apart from a stored cash id of 0.
                int idCashFromConfig = -100;

                // These three settings are kept from the stored config, not taken from the
                // response. Without a stored config they are saved as 0.
                if (config.getConfig() != null) {
                    showVerified = config.getConfig().showVerified;
                    orderRoute = config.getConfig().orderRoute;
                    allCustomers = config.getConfig().allCustomers;
                    config = config.getConfig();

                    // A stored cash id of 0 is saved as 1. Any other stored id is passed through
                    // unchanged.
                    if (config.idCash == 0) {
                        idCashFromConfig = 1;
                    } else {
                        idCashFromConfig = config.idCash;
                    }
                }

                int allowOpenRouteDaily = 0;
                // Optional flag. If it is missing or not a boolean, it is saved as 0.
                try {
                    boolean allowOpenRouteDailyBB = jsonObjectItemStateDevices.getBoolean("allowOpenRouteDaily");
                    allowOpenRouteDaily = allowOpenRouteDailyBB ? 1 : 0;
                } catch (Exception exception) {
                    allowOpenRouteDaily = 0;
                }

                int unitIsOpen = 0;
                try {
                    unitIsOpen = jsonObjectItemStateDevices.getInt("unitIsOpen");
                } catch (Exception exception) {
                    unitIsOpen = 0;
                }

                // Con la unidad en estado 0 u 11 y una caja asignada, ambas cajas se guardan en 0
                if ((unitIsOpen == 0 || unitIsOpen == 11)) {
                    if (idCash != 0) {
                        idCashFromConfig = 0;
                        idCash = 0;
                    }
                }
                // Se valida que exista el campo dateRoute
                try {
                    dateRoute = jsonObjectItemStateDevices.getString("dateRoute");
                    gmt = jsonObjectItemStateDevices.getInt("gmt");

                    // A missing "dateUtcServer" keeps its placeholder without touching gmt or
                    // dateRoute.
                    try{
                        dateUtcServer = jsonObjectItemStateDevices.getString("dateUtcServer");
                    }catch (Exception exception) {
                    }

                } catch (Exception exception) {
                    gmt = 0;
                }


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
                // Failure responses must carry "codeStatus". If it is absent, the exception is
                // caught and false is returned with no message shown.
                int codeStatus = jsonStatusResponse.getInt("codeStatus");

                if (codeStatus == -2000) {
                    Toast.makeText(context, context.getString(R.string.error_country), Toast.LENGTH_LONG).show();

                    isTransferZero = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e(TAG, "validateInitialInfo error " + ex);
        }

        return isTransferZero;
    }

    /**
     * Metodo para validar informacion que devuelve el login del web service
     */
    public int validateLoginInfo(String jsonRespose, Context context) {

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

                imei = jsonObjectItemDeviceConfig.getString("imei");
                pinDevice = jsonObjectItemDeviceConfig.getString("pinDevice");
                pinWorker = jsonObjectItemDeviceConfig.getString("pinWorker");
                idPartner = jsonObjectItemDeviceConfig.getInt("idPartner");
                idRoute = jsonObjectItemDeviceConfig.getInt("idRoute");
                isLinked = jsonObjectItemDeviceConfig.getInt("isLinked");
                token = jsonObjectItemDeviceConfig.getString("token");
                routeType = jsonObjectItemDeviceConfig.getInt("routeType");
                routeRol = jsonObjectItemDeviceConfig.getInt("routeRol");

                idWorker = jsonObjectItemDeviceConfig.getInt("idWorker");
                idCash = jsonObjectItemDeviceConfig.getInt("idCash");

                // Missing fields in this block throw before anything is saved, so the login data
                // is either saved in full or not at all.
                Double initialBalance = jsonObjectItemDeviceConfig.getDouble("initialBalance");
                int isCashOpen = jsonObjectItemDeviceConfig.getInt("isCashOpen");

                dateCash = jsonObjectItemDeviceConfig.getString("dateCash");

                Log.i(TAG, "validateLoginInfo isLinked " + isLinked);

                Config config = new Config();
                // Requires an existing stored config. If there is none, the resulting exception is
                // caught, nothing is saved and 0 is returned.
                config = config.getConfig();

                // On a first login, when no token is stored yet, the result stays 0. Only a token
                // change on an already logged-in device returns 2.
                if (config.token != null) {
                    if (!config.token.equals(token)) {
                        newLogin = 2;
                    }
                }

                // The new token is saved even when it differs from the stored one. The returned
                // value is the only signal of that change.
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
                int codeStatus = jsonStatusResponse.getInt("codeStatus");

                // Any other failure code returns 0, the same value as a successful login.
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
        Log.i(TAG, "validateEconomicActivitiesInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                // Only the first "lsData" element is read. Rows are saved one at a time, so an
                // error partway through the list leaves the earlier rows stored.
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayEconomicActivity = jsonObjectData.getJSONArray("lstEconomicActivity");

                for (int i = 0; i < jsonArrayEconomicActivity.length(); i++) {

                    JSONObject jsonlstEconomicActivity = jsonArrayEconomicActivity.getJSONObject(i);
                    Log.i(TAG, "validateEconomicActivitiesInfo jsonlstEconomicActivity " + jsonlstEconomicActivity);

                    // Missing "ecId" or "ecName" throws and stops the loop at this entry.
                    int id = jsonlstEconomicActivity.getInt("ecId");
                    String name = jsonlstEconomicActivity.getString("ecName");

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
        Log.i(TAG, "validateDocumentTypesInfo " + jsonRespose);

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");


            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                // Same shape as the other lists: only the first "lsData" element, and partial
                // saves if an entry fails.
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayDocumentsType = jsonObjectData.getJSONArray("lstDocumentsType");

                for (int i = 0; i < jsonArrayDocumentsType.length(); i++) {

                    JSONObject jsonlstDocumentsType = jsonArrayDocumentsType.getJSONObject(i);
                    Log.i(TAG, "validateDocumentTypesInfo jsonlstDocumentsType " + jsonlstDocumentsType);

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
                    // The key is spelled "percentag" to match the response field. A missing key
                    // throws and ends the loop.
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
        Log.i(TAG, "validateTypeMovementsInfo " + jsonRespose);

        // A single instance is reused for clearing the table and for every save.
        TypeMovement typeMovement = new TypeMovement();

        try {
            JSONObject jsonObj = new JSONObject(jsonRespose);
            JSONObject jsonStatusResponse = jsonObj.getJSONObject("statusResponse");

            boolean status = jsonStatusResponse.getBoolean("status");

            if (status) {
                JSONArray jsonArrayData = jsonObj.getJSONArray("lsData");
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

                JSONArray jsonArrayTypeMovements = jsonObjectData.getJSONArray("lstTypeMovements");

                // The table is cleared only after the list has been found. A failed status or a
                // missing list therefore leaves the old rows in place. An error inside the loop
                // leaves the table only partly refilled.
                typeMovement.deleteTable();

                for (int i = 0; i < jsonArrayTypeMovements.length(); i++) {

                    JSONObject jsonlstTypeMovements = jsonArrayTypeMovements.getJSONObject(i);
                    Log.i(TAG, "validateTypeMovementsInfo jsonlstTypeMovements " + jsonlstTypeMovements);

                    int id = jsonlstTypeMovements.getInt("tmId");
                    String description = jsonlstTypeMovements.getString("tmDescription");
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
                    // Every customer from this list is saved as principal.
                    int cuPrincipal = 1;
                    int quantitySales = jsonlstCustomersMovil.getInt("quantitySalesHeader");
                    int quantityLoans = jsonlstCustomersMovil.getInt("quantityLoans");
                    int economicActivity = jsonlstCustomersMovil.getInt("ecId");

                    // A missing "uuid" throws before this comparison, which ends the loop.
                    String uuid = jsonlstCustomersMovil.getString("uuid") == null ? "0" : jsonlstCustomersMovil.getString("uuid");

                    int isBlackListed = jsonlstCustomersMovil.getInt("isBlackListed");
                    int idCiry = 0;
                    String zipCode = "", neiborhod = "";


                    // City, zip code and neighborhood are optional. Missing values become 0 or ""
                    // so the customer is still saved.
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

                    // The empty string and the two zeros are fixed values for fields that this
                    // response does not supply.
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


                    int idCustomerServer = jsonlstCustomersMovil.getInt("idCustomer");
                    String documento = jsonlstCustomersMovil.getString("custDocument_id");
                    // Boolean flags from the response are stored as 1 or 0.
                    boolean isBl = jsonlstCustomersMovil.getBoolean("isBlackList");
                    int isBlackList = isBl ? 1 : 0;
                    boolean hatA = jsonlstCustomersMovil.getBoolean("hasActiveTransaction");
                    int hasActiveTransaction = hatA ? 1 : 0;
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
                    // The "dd" field is stored as the isCounty value.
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
                    // The quantity is read as an int and then widened to double, so fractional
                    // quantities are truncated first (for example, 2.9 becomes 2.0).
                    double quantity = jsonTransferProduct.getInt("pthQuantityToTransfer");

                    // La cantidad a transferir se guarda siempre en negativo
                    if (quantity > 0) {
                        quantity = quantity * -1;
                    }

                    // The "pthApproved" value is passed in the fromWarehouse position of
                    // saveTransferProduct.
                    int fromWarehouse = jsonTransferProduct.getInt("pthApproved");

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
                    // getInt truncates non-integer numbers, so an inventory cost of 12.75 is
                    // stored as 12.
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
                    // Both stock values come from the same "stock" field, so a newly saved product
                    // starts with stock equal to stockDefault.
                    int stockDefault = jsonlstProducts.getInt("stock");
                    // Prices are read as doubles. A missing price throws and stops the loop at
                    // this product.
                    Double priceSale = jsonlstProducts.getDouble("suggestedUnitPrice");
                    Double priceSaleCredit = jsonlstProducts.getDouble("suggestedUnitPriceCredit");
                    Double priceSaleCash = jsonlstProducts.getDouble("suggestedUnitPriceCash");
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

        // This runs after the try block, so it runs even when the response failed or parsing
        // stopped partway. In that case it works on whatever products are stored.
        Tools.reviewProductStock();
    }
}
