/*
 * Holds one pre-loan record as a flat set of values. The constructor takes all eighteen fields in
 * one call and getters read them back. Only idMovLog and UUID can be changed afterwards, through
 * their setters. Nothing is validated, parsed or computed here, so amounts, rates, dates and
 * coordinates come back exactly as the caller passed them. Equality is the inherited identity
 * check, because equals and hashCode are not overridden.
 */
package com.lorvavex.dto;

public class dtoPreLoans
{
    private int plId;
    private int idRoute;
    private int idCustomer;
    /**
     * The date is kept as a String and no format is enforced here, so its layout depends entirely
     * on whoever builds the object.
     */
    private String plDateUTCServer;
    private double plAmount;
    private int plNumberofPayments;
    private double plInterestRate;
    private int plPayFrequency;
    private int plWeekDayCollect;
    private boolean plApproved;
    private int plsId;
    /**
     * Stored as passed in. The constructor does not derive it from plAmount, plInterestRate or
     * plNumberofPayments, so keeping these values consistent is up to the caller.
     */
    private double totLoanValue;
    /**
     * Coordinates are Strings rather than numbers, so no parsing or range check happens here.
     * latitude, longitude and commentsSale are adjacent String parameters, so passing them in the
     * wrong order still compiles.
     */
    private String latitude;
    private String longitude;
    private String commentsSale;
    private double feeValue;
    private int idMovLog;
    /**
     * Inside this class the simple name UUID resolves to this String field, which Java prefers
     * over a type of the same name, so any UUID type used here must be written fully qualified.
     */
    private String UUID;

    /**
     * Constructor de la clase
     * @param plId
     * @param idRoute
     * @param idCustomer
     * @param plDateUTCServer
     * @param plAmount
     * @param plNumberofPayments
     * @param plInterestRate
     * @param plPayFrequency
     * @param plWeekDayCollect
     * @param plApproved
     * @param plsId
     * @param totLoanValue
     * @param latitude
     * @param longitude
     * @param commentsSale
     * @param feeValue
     * @param idMovLog
     * @param UUID
     */
    public dtoPreLoans(int plId, int idRoute, int idCustomer, String plDateUTCServer, double plAmount, int plNumberofPayments, double plInterestRate, int plPayFrequency, int plWeekDayCollect, boolean plApproved, int plsId, double totLoanValue, String latitude, String longitude, String commentsSale, double feeValue, int idMovLog, String UUID) {
        this.plId = plId;
        this.idRoute = idRoute;
        this.idCustomer = idCustomer;
        this.plDateUTCServer = plDateUTCServer;
        this.plAmount = plAmount;
        this.plNumberofPayments = plNumberofPayments;
        this.plInterestRate = plInterestRate;
        this.plPayFrequency = plPayFrequency;
        this.plWeekDayCollect = plWeekDayCollect;
        this.plApproved = plApproved;
        this.plsId = plsId;
        this.totLoanValue = totLoanValue;
        this.latitude = latitude;
        this.longitude = longitude;
        this.commentsSale = commentsSale;
        this.feeValue = feeValue;
        this.idMovLog = idMovLog;
        this.UUID = UUID;
    }

    public int getPlId() {
        return plId;
    }

    public int getIdRoute() {
        return idRoute;
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public String getPlDateUTCServer() {
        return plDateUTCServer;
    }

    public double getPlAmount() {
        return plAmount;
    }

    public int getPlNumberofPayments() {
        return plNumberofPayments;
    }

    public double getPlInterestRate() {
        return plInterestRate;
    }

    public int getPlPayFrequency() {
        return plPayFrequency;
    }

    public int getPlWeekDayCollect() {
        return plWeekDayCollect;
    }

    public boolean isPlApproved() {
        return plApproved;
    }

    public int getPlsId() {
        return plsId;
    }

    public double getTotLoanValue() {
        return totLoanValue;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCommentsSale() {
        return commentsSale;
    }

    public double getFeeValue() {
        return feeValue;
    }

    public int getIdMovLog() {
        return idMovLog;
    }

    /**
     * One of only two mutators; it lets idMovLog be filled in after the rest of the record has
     * been built.
     */
    public void setIdMovLog(int idMovLog) {
        this.idMovLog = idMovLog;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
