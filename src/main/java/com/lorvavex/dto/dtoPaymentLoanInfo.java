/*
 * Carries one loan payment record: rddId, lpId, route, loan and customer ids, a reason id with its
 * comment, a mobile pay date, the paid amount, coordinates, fees paid, an auth key id, idMovLog
 * and a uuid string. Most fields are fixed by the constructor and exposed through getters only.
 * uuid and idMovLog alone have setters, so they are the only values that can be assigned after the
 * object is built.
 */
package com.lorvavex.dto;

public class dtoPaymentLoanInfo {

    private int rddId;
    private int lpId;
    private int idRoute;
    private int loanId;
    private int custId;
    private int idReason;
    private String commentNoPayment;
    private String lpPayDateMobile;
    /**
     * Amounts are primitive doubles, never null; a null Double argument throws
     * NullPointerException when unboxed for the constructor.
     */
    private double lpPayValue;
    private String lpLatitude;
    private String lpLongitude;
    private double lpNumberFeesPaids;
    private int idKeyAuth;
    private int idMovLog;
    /**
     * Spelled uuid in lower case here, unlike the UUID fields and getUUID accessors of the other
     * classes, so shared code must call getUuid and setUuid for this one.
     */
    private String uuid;

    /**
     * Fifteen parameters follow the field order; the leading six ints, rddId through idReason, can
     * be transposed without a compile error.
     */
    public dtoPaymentLoanInfo(int rddId, int lpId, int idRoute, int loanId, int custId, int idReason,
                              String commentNoPayment, String lpPayDateMobile, double lpPayValue, String lpLatitude,
                              String lpLongitude, double lpNumberFeesPaids, int idKeyAuth, int idMovLog, String uuid) {
        this.rddId = rddId;
        this.lpId = lpId;
        this.idRoute = idRoute;
        this.loanId = loanId;
        this.custId = custId;
        this.idReason = idReason;
        this.commentNoPayment = commentNoPayment;
        this.lpPayDateMobile = lpPayDateMobile;
        this.lpPayValue = lpPayValue;
        this.lpLatitude = lpLatitude;
        this.lpLongitude = lpLongitude;
        this.lpNumberFeesPaids = lpNumberFeesPaids;
        this.idKeyAuth = idKeyAuth;
        this.idMovLog = idMovLog;
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getRddId() {
        return rddId;
    }

    public int getLpId() {
        return lpId;
    }

    public int getIdRoute() {
        return idRoute;
    }

    public int getLoanId() {
        return loanId;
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

    public String getLpPayDateMobile() {
        return lpPayDateMobile;
    }

    public double getLpPayValue() {
        return lpPayValue;
    }

    public String getLpLatitude() {
        return lpLatitude;
    }

    public String getLpLongitude() {
        return lpLongitude;
    }

    public double getLpNumberFeesPaids() {
        return lpNumberFeesPaids;
    }

    public int getIdKeyAuth() {
        return idKeyAuth;
    }

    public int getIdMovLog() {
        return idMovLog;
    }

    public void setIdMovLog(int idMovLog) {
        this.idMovLog = idMovLog;
    }
}
