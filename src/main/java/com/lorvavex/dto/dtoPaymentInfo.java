/*
 * Carries one payment record with a route and customer, a no-payment reason and comment, a mobile
 * pay date, an amount, coordinates, fees paid and an auth key id. Values are set only by the
 * constructor and read through getters. There are no setters, so an instance's values cannot be
 * changed through its public methods after construction.
 */
package com.lorvavex.dto;

public class dtoPaymentInfo {

    private int spId;
    private int idRoute;
    private int shId;
    private int custId;
    private int idReason;
    private String commentNoPayment;
    private String spPayDateMobile;
    /**
     * These are primitive doubles, so they are never null. A caller passing a null Double to the
     * constructor gets a NullPointerException from unboxing.
     */
    private double spPayValue;
    private String spLatitude;
    private String spLongitude;
    private double spNumberFeesPaids;
    private int idKeyAuth;

    /**
     * spLatitude and spLongitude are adjacent String parameters, as are commentNoPayment and
     * spPayDateMobile, so swapping either pair compiles and stores the values in each other's
     * fields.
     */
    public dtoPaymentInfo(int spId, int idRoute, int shId, int custId, int idReason, String commentNoPayment,
                          String spPayDateMobile, double spPayValue, String spLatitude, String spLongitude,
                          double spNumberFeesPaids, int idKeyAuth) {
        this.spId = spId;
        this.idRoute = idRoute;
        this.shId = shId;
        this.custId = custId;
        this.idReason = idReason;
        this.commentNoPayment = commentNoPayment;
        this.spPayDateMobile = spPayDateMobile;
        this.spPayValue = spPayValue;
        this.spLatitude = spLatitude;
        this.spLongitude = spLongitude;
        this.spNumberFeesPaids = spNumberFeesPaids;
        this.idKeyAuth = idKeyAuth;
    }


    public int getSpId() {
        return spId;
    }

    public int getIdRoute() {
        return idRoute;
    }

    public int getShId() {
        return shId;
    }

    public int getCustId() {
        return custId;
    }

    public int getIdReason() {
        return idReason;
    }

    public String getCommentNoPayment() {
        return commentNoPayment;
    }

    public String getSpPayDateMobile() {
        return spPayDateMobile;
    }

    public double getSpPayValue() {
        return spPayValue;
    }

    public String getSpLatitude() {
        return spLatitude;
    }

    public String getSpLongitude() {
        return spLongitude;
    }

    public double getSpNumberFeesPaids() {
        return spNumberFeesPaids;
    }

    public int getIdKeyAuth() {
        return idKeyAuth;
    }
}
