/*
 * Keeps one settings row per route in the Modules table: feature switches stored as ints, two
 * decimal limits, a campaign string and date strings. saveModulesRoute is an upsert keyed on
 * idRoute. It loads the existing row or creates one, overwrites every column and saves, so a later
 * call replaces every setting for that route. getModulesRoute reads the row back by the same key.
 * It returns null when there is no such row or when the query throws.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * The table is named Modules rather than after the class, so raw SQL against this model must use
 * that name.
 */
@Table(name = "Modules")
public class ModuleRoute extends Model {

    /**
     * This is the lookup key for both methods. The annotation sets no unique constraint, so one
     * row per route depends on rows being written through saveModulesRoute.
     */
    @Column(name = "idRoute")
    public int idRoute;

    @Column(name = "useGPS")
    public int useGPS;

    @Column(name = "mapModule")
    public int mapModule;

    @Column(name = "updateinfo")
    public int updateinfo;

    @Column(name = "imageModule")
    public int imageModule;

    @Column(name = "validationCall")
    public int validationCall;

    @Column(name = "campaign")
    public String campaign;

    @Column(name = "imageExpense")
    public int imageExpense;

    @Column(name = "validationCallManagement")
    public int validationCallManagement;

    @Column(name = "verifyConnectionWifi")
    public int verifyConnectionWifi;

    @Column(name = "automaticKeys")
    public int automaticKeys;

    @Column(name = "updateCustomerInfo")
    public int updateCustomerInfo;

    @Column(name = "allowRenewal")
    public int allowRenewal;

    @Column(name = "allowAttachFilesForSaleOrLoan")
    public int allowAttachFilesForSaleOrLoan;

    @Column(name = "allowAttachFilesForExpenses")
    public int allowAttachFilesForExpenses;

    @Column(name = "allowAttachFilesForIncomes")
    public int allowAttachFilesForIncomes;

    @Column(name = "allowAttachFilesForPay")
    public int allowAttachFilesForPay;

    @Column(name = "allowSalesInAnotherUnitToCustomer")
    public int allowSalesInAnotherUnitToCustomer;

    @Column(name = "allowLoansInAnotherUnitToCustomer")
    public int allowLoansInAnotherUnitToCustomer;

    @Column(name = "allowReturnsProductsForProducts")
    public int allowReturnsProductsForProducts;

    @Column(name = "allowReturnsProductsForCash")
    public int allowReturnsProductsForCash;

    @Column(name = "allowDecimals")
    public int allowDecimals;

    /**
     * allowPercentage and maxDailyExpenses are the only double columns. campaign and the three
     * date fields are strings, and every other setting is an int.
     */
    @Column(name = "allowPercentage")
    public double allowPercentage;

    @Column(name = "maxDailyExpenses")
    public double maxDailyExpenses;

    @Column(name = "idDefaultCity")
    public int idDefaultCity;

    @Column(name = "requirePreSalePhoto")
    public int requirePreSalePhoto;

    @Column(name = "pendingInvoice")
    public int pendingInvoice;

    /**
     * dueDate, dateRoute and dateUtcServer are kept as plain strings in whatever format the caller
     * passes, with no parsing or validation here.
     */
    @Column(name = "dueDate")
    public String dueDate;

    @Column(name = "dateRoute")
    public String dateRoute;

    @Column(name = "gmt")
    public int gmt;

    @Column(name = "dateUtcServer")
    public String dateUtcServer;

    /**
     * Parameters follow the field declaration order and each is copied unchanged into the column
     * of the same name. Because nearly all of them are int, two adjacent switches passed in the
     * wrong order still compile, so call sites must match this order exactly.
     */
    public void saveModulesRoute(int idRoute, int useGPS, int mapModule, int updateinfo, int imageModule,
                                 int validationCall, String campaign, int imageExpense, int validationCallManagement,
                                 int verifyConnectionWifi, int automaticKeys, int updateCustomerInfo, int allowRenewal,
                                 int allowAttachFilesForSaleOrLoan, int allowAttachFilesForExpenses, int allowAttachFilesForIncomes,
                                 int allowAttachFilesForPay, int allowSalesInAnotherUnitToCustomer, int allowLoansInAnotherUnitToCustomer,
                                 int allowReturnsProductsForProducts, int allowReturnsProductsForCash, int allowDecimals, double allowPercentage,
                                 double maxDailyExpenses, int idDefaultCity, int requirePreSalePhoto, int pendingInvoice,
                                 String dueDate, String dateRoute, int gmt, String dateUtcServer) {

        // A null result means the route is not stored yet, so the fresh instance below is inserted
        // by save(). A found row keeps its Id and is updated in place.
        ModuleRoute moduleR = new Select().from(ModuleRoute.class).where("idRoute = ?", idRoute).executeSingle();

        if (moduleR == null) {

            moduleR = new ModuleRoute();

        }

        moduleR.idRoute = idRoute;
        moduleR.useGPS = useGPS;
        moduleR.mapModule = mapModule;
        moduleR.updateinfo = updateinfo;
        moduleR.imageModule = imageModule;
        moduleR.validationCall = validationCall;
        moduleR.campaign = campaign;
        moduleR.imageExpense = imageExpense;
        moduleR.validationCallManagement = validationCallManagement;
        moduleR.verifyConnectionWifi = verifyConnectionWifi;
        moduleR.automaticKeys = automaticKeys;
        moduleR.updateCustomerInfo = updateCustomerInfo;
        moduleR.allowRenewal = allowRenewal;
        moduleR.allowAttachFilesForSaleOrLoan = allowAttachFilesForSaleOrLoan;
        moduleR.allowAttachFilesForExpenses = allowAttachFilesForExpenses;
        moduleR.allowAttachFilesForIncomes = allowAttachFilesForIncomes;
        moduleR.allowAttachFilesForPay = allowAttachFilesForPay;
        moduleR.allowSalesInAnotherUnitToCustomer = allowSalesInAnotherUnitToCustomer;
        moduleR.allowLoansInAnotherUnitToCustomer = allowLoansInAnotherUnitToCustomer;
        moduleR.allowReturnsProductsForProducts = allowReturnsProductsForProducts;
        moduleR.allowReturnsProductsForCash = allowReturnsProductsForCash;
        moduleR.allowDecimals = allowDecimals;
        moduleR.allowPercentage = allowPercentage;
        moduleR.maxDailyExpenses = maxDailyExpenses;
        moduleR.idDefaultCity = idDefaultCity;
        moduleR.requirePreSalePhoto = requirePreSalePhoto;
        moduleR.pendingInvoice = pendingInvoice;
        moduleR.dueDate = dueDate;
        moduleR.dateRoute = dateRoute;
        moduleR.gmt = gmt;
        moduleR.dateUtcServer = dateUtcServer;

        // One save writes all the columns assigned above, so no partially updated settings row is
        // stored by this method.
        moduleR.save();

    }

    /**
     * Any exception from the query is printed and swallowed. Callers get null both when the route
     * has no row and when the query failed, and cannot tell the two apart.
     */
    public ModuleRoute getModulesRoute(int idRoute) {

        ModuleRoute moduleRoute = null;

        try {

            moduleRoute = new Select().from(ModuleRoute.class).where("idRoute = ?", idRoute).executeSingle();

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        return moduleRoute;
    }
}
