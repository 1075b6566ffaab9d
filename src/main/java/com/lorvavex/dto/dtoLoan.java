/*
 * Holds one loan record together with the payment, pre-loan, location, sync, image-count and log
 * values that travel with it, as a mutable bean with no behaviour of its own. The all-arguments
 * constructor fills every field in one call. Each field then has a getter and setter pair that
 * reads or replaces that one field without checks or derived values. Amounts mix boxed Double
 * fields, which can hold null, with primitive int and double fields, which default to zero and
 * never hold null, so callers need to null-check only the Double getters.
 */
package com.lorvavex.dto;

/**
 * There is no equals, hashCode or toString override, so two instances holding identical values are
 * unequal under equals and print in the default Object form.
 */
public class dtoLoan {

    private int idLoan;

    private int idRouteDailyDetails;

    private int idCustomer;

    /**
     * The field name starts with a capital letter, unlike the constructor parameter loanValue and
     * the accessors getLoanValue and setLoanValue, so code reaching the field directly must use
     * this spelling.
     */
    private Double LoanValue;

    private Double totChargesLoan;

    private Double totLoanValue;

    private int idFrecuency;

    private int payDay;

    private int numberPayments;

    /**
     * Stored as a double while numberPayments is an int, so a fractional pending count such as 7.5
     * can be held. Nothing here ties the two together: 10 payments with 12.0 pending is accepted
     * as given.
     */
    private double numberPaymentsPending;

    private Double loanBalance;

    /**
     * Dates in this class are plain strings with no parsing or format check, so whatever text the
     * caller supplies for loanDate, paymentDate and lastPaymentDate comes back from the getters as
     * is.
     */
    private String loanDate;

    /**
     * Coordinates are kept as strings, so no numeric range is enforced and non-numeric text is
     * stored as given.
     */
    private String latitude;

    private String longitude;

    private Double feeValue;

    private String type;

    private Double chargeValue;

    private Double paymentValue;

    private int paymentId;

    private int idReason;

    private String commentsPayment;

    private String paymentDate;

    /**
     * A plain int with no allowed range enforced; any int, including a negative one, is stored.
     */
    private int sync ;

    private Double numberFeesPaids;

    private int idKeyAuth;

    private int latePayments;

    /**
     * preLoan, preLoanApproved and visible are ints rather than booleans, so values other than 0
     * and 1 are accepted here and left to the reader to interpret.
     */
    private int preLoan;

    private int preLoanId;

    private int preLoanApproved;

    private String commentsSales;

    private String alarm;

    private int visible;

    private String lastPaymentDate;

    /**
     * Kept as a String rather than java.util.UUID, so no format check is made and any text or null
     * is stored.
     */
    private String UUID;

    private int quantityImagesLoan;

    private int quantityImagesPayment;

    private int idMovLog;

    /**
     * The 37 parameters follow the field declaration order one for one, so two adjacent same-typed
     * arguments can be transposed without a compile error; for example, exchanging
     * idRouteDailyDetails and idCustomer, both int, stores each in the other's field.
     */
    public dtoLoan(int idLoan, int idRouteDailyDetails, int idCustomer, Double loanValue, Double totChargesLoan,
                   Double totLoanValue, int idFrecuency, int payDay, int numberPayments,
                   double numberPaymentsPending, Double loanBalance, String loanDate, String latitude,
                   String longitude, Double feeValue, String type, Double chargeValue, Double paymentValue,
                   int paymentId, int idReason, String commentsPayment, String paymentDate, int sync,
                   Double numberFeesPaids, int idKeyAuth, int latePayments, int preLoan, int preLoanId,
                   int preLoanApproved, String commentsSales, String alarm, int visible, String lastPaymentDate,
                   String UUID, int quantityImagesLoan, int quantityImagesPayment, int idMovLog) {
        this.idLoan = idLoan;
        this.idRouteDailyDetails = idRouteDailyDetails;
        this.idCustomer = idCustomer;
        // No this prefix is needed because the parameter loanValue differs in case from the field
        // LoanValue, so the left-hand name can only resolve to the field.
        LoanValue = loanValue;
        this.totChargesLoan = totChargesLoan;
        this.totLoanValue = totLoanValue;
        this.idFrecuency = idFrecuency;
        this.payDay = payDay;
        this.numberPayments = numberPayments;
        // This parameter is a primitive double, so a caller passing a null Double gets a
        // NullPointerException from unboxing before the body runs. The Double parameters around it
        // accept null and store it.
        this.numberPaymentsPending = numberPaymentsPending;
        this.loanBalance = loanBalance;
        this.loanDate = loanDate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.feeValue = feeValue;
        this.type = type;
        this.chargeValue = chargeValue;
        this.paymentValue = paymentValue;
        this.paymentId = paymentId;
        this.idReason = idReason;
        this.commentsPayment = commentsPayment;
        this.paymentDate = paymentDate;
        this.sync = sync;
        // Stored as a boxed Double, so a fractional fee count can be held and the value may be
        // null, unlike the int counters latePayments, quantityImagesLoan and
        // quantityImagesPayment.
        this.numberFeesPaids = numberFeesPaids;
        this.idKeyAuth = idKeyAuth;
        this.latePayments = latePayments;
        this.preLoan = preLoan;
        this.preLoanId = preLoanId;
        this.preLoanApproved = preLoanApproved;
        this.commentsSales = commentsSales;
        this.alarm = alarm;
        this.visible = visible;
        this.lastPaymentDate = lastPaymentDate;
        this.UUID = UUID;
        this.quantityImagesLoan = quantityImagesLoan;
        this.quantityImagesPayment = quantityImagesPayment;
        this.idMovLog = idMovLog;
    }

    public int getIdLoan() {
        return idLoan;
    }

    public void setIdLoan(int idLoan) {
        this.idLoan = idLoan;
    }

    public int getIdRouteDailyDetails() {
        return idRouteDailyDetails;
    }

    public void setIdRouteDailyDetails(int idRouteDailyDetails) {
        this.idRouteDailyDetails = idRouteDailyDetails;
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(int idCustomer) {
        this.idCustomer = idCustomer;
    }

    /**
     * Returns the boxed value, which is null when null was passed in; assigning it to a double
     * local then unboxes it and throws NullPointerException.
     */
    public Double getLoanValue() {
        return LoanValue;
    }

    public void setLoanValue(Double loanValue) {
        LoanValue = loanValue;
    }

    public Double getTotChargesLoan() {
        return totChargesLoan;
    }

    public void setTotChargesLoan(Double totChargesLoan) {
        this.totChargesLoan = totChargesLoan;
    }

    public Double getTotLoanValue() {
        return totLoanValue;
    }

    public void setTotLoanValue(Double totLoanValue) {
        this.totLoanValue = totLoanValue;
    }

    public int getIdFrecuency() {
        return idFrecuency;
    }

    public void setIdFrecuency(int idFrecuency) {
        this.idFrecuency = idFrecuency;
    }

    public int getPayDay() {
        return payDay;
    }

    public void setPayDay(int payDay) {
        this.payDay = payDay;
    }

    public int getNumberPayments() {
        return numberPayments;
    }

    public void setNumberPayments(int numberPayments) {
        this.numberPayments = numberPayments;
    }

    public double getNumberPaymentsPending() {
        return numberPaymentsPending;
    }

    public void setNumberPaymentsPending(double numberPaymentsPending) {
        this.numberPaymentsPending = numberPaymentsPending;
    }

    public Double getLoanBalance() {
        return loanBalance;
    }

    public void setLoanBalance(Double loanBalance) {
        this.loanBalance = loanBalance;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(String loanDate) {
        this.loanDate = loanDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Double getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(Double feeValue) {
        this.feeValue = feeValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(Double chargeValue) {
        this.chargeValue = chargeValue;
    }

    public Double getPaymentValue() {
        return paymentValue;
    }

    public void setPaymentValue(Double paymentValue) {
        this.paymentValue = paymentValue;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public int getIdReason() {
        return idReason;
    }

    public void setIdReason(int idReason) {
        this.idReason = idReason;
    }

    public String getCommentsPayment() {
        return commentsPayment;
    }

    public void setCommentsPayment(String commentsPayment) {
        this.commentsPayment = commentsPayment;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public Double getNumberFeesPaids() {
        return numberFeesPaids;
    }

    public void setNumberFeesPaids(Double numberFeesPaids) {
        this.numberFeesPaids = numberFeesPaids;
    }

    public int getIdKeyAuth() {
        return idKeyAuth;
    }

    public void setIdKeyAuth(int idKeyAuth) {
        this.idKeyAuth = idKeyAuth;
    }

    public int getLatePayments() {
        return latePayments;
    }

    public void setLatePayments(int latePayments) {
        this.latePayments = latePayments;
    }

    public int getPreLoan() {
        return preLoan;
    }

    public void setPreLoan(int preLoan) {
        this.preLoan = preLoan;
    }

    public int getPreLoanId() {
        return preLoanId;
    }

    public void setPreLoanId(int preLoanId) {
        this.preLoanId = preLoanId;
    }

    public int getPreLoanApproved() {
        return preLoanApproved;
    }

    public void setPreLoanApproved(int preLoanApproved) {
        this.preLoanApproved = preLoanApproved;
    }

    public String getCommentsSales() {
        return commentsSales;
    }

    public void setCommentsSales(String commentsSales) {
        this.commentsSales = commentsSales;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(String lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getQuantityImagesLoan() {
        return quantityImagesLoan;
    }

    public void setQuantityImagesLoan(int quantityImagesLoan) {
        this.quantityImagesLoan = quantityImagesLoan;
    }

    public int getQuantityImagesPayment() {
        return quantityImagesPayment;
    }

    public void setQuantityImagesPayment(int quantityImagesPayment) {
        this.quantityImagesPayment = quantityImagesPayment;
    }

    public int getIdMovLog() {
        return idMovLog;
    }

    /**
     * Like every setter here, this overwrites the field unchecked, so an instance built with
     * placeholder values can have idMovLog and the other fields filled in later.
     */
    public void setIdMovLog(int idMovLog) {
        this.idMovLog = idMovLog;
    }
}
