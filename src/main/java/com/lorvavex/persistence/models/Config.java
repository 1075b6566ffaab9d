/*
 * Keeps device settings and session state in the Config table, treating the row with id 1 as
 * current in getConfig, saveConfigInitial, updateOrderRoute and cancelAllInsuraces.
 * saveConfigInitial writes linking and route setup and saveInfoLogin writes login and cash-session
 * values. Other classes read fields through getConfig: City uses idRoute, and ClearModel zeroes
 * the cash fields.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.lorvavex.util.Log;

@Table(name = "Config")
public class Config extends Model {

    @Column(name = "imei")
    public String imei;

    @Column(name = "pinDevice")
    public String pinDevice;

    @Column(name = "pinWorker")
    public String pinWorker;

    @Column(name = "urlWs")
    public String urlWs;

    @Column(name = "isLinked")
    public int isLinked;

    @Column(name = "idPartner")
    public int idPartner;

    /**
     * City.getAllCities uses this to find the route's module and its default city.
     */
    @Column(name = "idRoute")
    public int idRoute;

    @Column(name = "idWorker")
    public int idWorker;

    @Column(name = "token")
    public String token;

    @Column(name = "password")
    public String password;

    @Column(name = "routeType")
    public int routeType;

    @Column(name = "routeRol")
    public int routeRol;

    @Column(name = "showVerified")
    public int showVerified;

    @Column(name = "orderRoute")
    public int orderRoute;

    @Column(name = "moduleCalculater")
    public int moduleCalculater;

    @Column(name = "pwdCalculater")
    public String pwdCalculater;

    @Column(name = "allowWorkoffline")
    public int allowWorkoffline;

    @Column(name = "allCustomers")
    public int allCustomers;

    @Column(name = "initialBalance")
    public Double initialBalance;

    /**
     * ClearModel sets idCash, idCashBefore and isCashOpen to 0 on a cash reset. Both save methods
     * overwrite idCash, and saveConfigInitial also overwrites idCashBefore.
     */
    @Column(name = "idCash")
    public int idCash;

    @Column(name = "idCashBefore")
    public int idCashBefore;

    @Column(name = "isCashOpen")
    public int isCashOpen;

    @Column(name = "dateCash")
    public String dateCash;

    @Column(name = "dateRoute")
    public String dateRoute;

    @Column(name = "ppAllowCashCN")
    public int ppAllowCashCN;

    @Column(name = "urlLogo")
    public String urlLogo;

    @Column(name = "gmt")
    public int gmt;

    @Column(name = "dateUtcServer")
    public String dateUtcServer;

    /**
     * cancelAllInsuraces sets this to 0; saveConfigInitial overwrites it.
     */
    @Column(name = "wIsInsured")
    public int wIsInsured;

    @Column(name = "allowOpenCash")
    public int allowOpenCash;

    public void saveConfigInitial(String imei,
                                  String pinDevice,
                                  String pinWorker,
                                  int isLinked,
                                  int idPartner,
                                  int idRoute, String password,
                                  int showVerified, int orderRoute,
                                  int moduleCalculater,
                                  String pwdCalculater, int allowWorkoffline, int allCustomers, String urlLogo, int wIsInsured,
                                  int allowOpenCash, int idCash, int idCashBefore, String dateRoute, int gmt, String dateUtcServer) {

        // Fixed lookup of id 1: an existing row is updated in place, and only when it is missing
        // is a new Config inserted with whatever id the table assigns.
        Config config = new Select().from(Config.class).where("id = ?", 1).executeSingle();
        if (config == null)
            config = new Config();

        // Logs the stored imei and isLinked before they are overwritten; a fresh row prints null
        // and 0.
        Log.i("config", config.imei + "," + config.isLinked);
        config.imei = imei;
        config.pinDevice = pinDevice;
        config.pinWorker = pinWorker;
        config.isLinked = isLinked;
        config.idPartner = idPartner;
        config.idRoute = idRoute;
        config.password = password;
        config.showVerified = showVerified;
        config.orderRoute = orderRoute;
        config.moduleCalculater = moduleCalculater;
        config.pwdCalculater = pwdCalculater;
        // Offline work is always enabled, whatever value is passed in
        config.allowWorkoffline = 1;
        config.allCustomers = allCustomers;
        config.urlLogo = urlLogo;
        config.wIsInsured = wIsInsured;

        config.allowOpenCash = allowOpenCash;
        config.idCash = idCash;
        config.idCashBefore = idCashBefore;
        config.dateRoute = dateRoute;
        config.gmt = gmt;
        config.dateUtcServer = dateUtcServer;

        config.save();
    }

    /**
     * No-op when the row with id 1 does not exist.
     */
    public void updateOrderRoute(int orderRoute) {
        Config config = new Select().from(Config.class).where("id = ?", 1).executeSingle();
        if (config != null) {
            config.orderRoute = orderRoute;
            config.save();
        }
    }

    public void saveInfoLogin(String imei, String pinDevice, String pinWorker, int isLinked, int idPartner, int idRoute, String token, int routeType, int routeRol, int idWorker, int idCash, Double initialBalance, String dateCash, int isCashOpen) {
        // Matched by imei, not id 1: an unknown imei inserts a new row, which getConfig returns
        // only if it received id 1. On an existing row, columns not listed here, such as password
        // and showVerified, keep their values.
        Config Config = new Select().from(Config.class).where("imei = ?", imei).executeSingle();
        if (Config == null)
            Config = new Config();

        Config.imei = imei;
        Config.pinDevice = pinDevice;
        Config.pinWorker = pinWorker;
        Config.isLinked = isLinked;
        Config.idPartner = idPartner;
        Config.idRoute = idRoute;
        Config.token = token;
        Config.routeRol = routeRol;
        Config.routeType = routeType;
        Config.idWorker = idWorker;
        Config.idCash = idCash;
        Config.initialBalance = initialBalance;
        Config.dateCash = dateCash;
        Config.isCashOpen = isCashOpen;
        Config.save();



    }

    /**
     * Returns null when no row has id 1 or the query throws; City.getAllCities, ClearModel and
     * cancelAllInsuraces use the result directly, so they require that row.
     */
    public Config getConfig() {
        Config config = new Config();
        try {
            config = new Select().from(Config.class).where("id = ?", 1).executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }

    /**
     * Requires the row with id 1; only wIsInsured changes, and every other column is saved as
     * read.
     */
    public void cancelAllInsuraces() {
        Config config = new Config().getConfig();
        config.wIsInsured = 0;
        config.save();
    }
}
