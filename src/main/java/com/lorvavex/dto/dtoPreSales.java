/*
 * Carries one pre-sale record. All thirteen values are set by the constructor and exposed only
 * through getters, so an instance does not change once it is built. No totals are computed and no
 * JSON is parsed; every value is returned exactly as supplied.
 */
package com.lorvavex.dto;

public class dtoPreSales
{
    private int prevId;
    private int idRoute;
    private int idCustomer;
    /**
     * The money values are independent inputs. prevTotal is not recalculated from prevSubTotal,
     * prevChargesPercentage and prevDiscount, so they agree only if the caller made them agree.
     */
    private double prevSubTotal;
    private double prevChargesPercentage;
    private double prevDiscount;
    private double prevTotal;
    /**
     * Product lines arrive as one raw JSON String, and any decoding happens outside this class.
     */
    private String prevJsonProducts;
    /**
     * Approval is an int here, whereas dtoPreLoans uses a boolean, so callers must convert between
     * the two forms themselves.
     */
    private int prevApproved;
    /**
     * The date is kept as a String with no format check.
     */
    private String preDateUTCMobile;
    /**
     * The three schedule fields are adjacent int parameters in the constructor, so passing them in
     * the wrong order still compiles.
     */
    private int psPayFrequency;
    private int psWeekDayCollect;
    private int psNumberofPayments;

    /**
     * Constructor de la clase
     * @param prevId
     * @param idRoute
     * @param idCustomer
     * @param prevSubTotal
     * @param prevChargesPercentage
     * @param prevDiscount
     * @param prevTotal
     * @param prevJsonProducts
     * @param prevApproved
     * @param preDateUTCMobile
     * @param psPayFrequency
     * @param psWeekDayCollect
     * @param psNumberofPayments
     */
    public dtoPreSales(int prevId, int idRoute, int idCustomer, double prevSubTotal, double prevChargesPercentage, double prevDiscount, double prevTotal, String prevJsonProducts, int prevApproved, String preDateUTCMobile, int psPayFrequency, int psWeekDayCollect, int psNumberofPayments) {
        this.prevId = prevId;
        this.idRoute = idRoute;
        this.idCustomer = idCustomer;
        this.prevSubTotal = prevSubTotal;
        this.prevChargesPercentage = prevChargesPercentage;
        this.prevDiscount = prevDiscount;
        this.prevTotal = prevTotal;
        this.prevJsonProducts = prevJsonProducts;
        this.prevApproved = prevApproved;
        this.preDateUTCMobile = preDateUTCMobile;
        this.psPayFrequency = psPayFrequency;
        this.psWeekDayCollect = psWeekDayCollect;
        this.psNumberofPayments = psNumberofPayments;
    }

    public int getPrevId() {
        return prevId;
    }

    public int getIdRoute() {
        return idRoute;
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public double getPrevSubTotal() {
        return prevSubTotal;
    }

    public double getPrevChargesPercentage() {
        return prevChargesPercentage;
    }

    public double getPrevDiscount() {
        return prevDiscount;
    }

    public double getPrevTotal() {
        return prevTotal;
    }

    public String getPrevJsonProducts() {
        return prevJsonProducts;
    }

    public int getPrevApproved() {
        return prevApproved;
    }

    public String getPreDateUTCMobile() {
        return preDateUTCMobile;
    }

    public int getPsPayFrequency() {
        return psPayFrequency;
    }

    public int getPsWeekDayCollect() {
        return psWeekDayCollect;
    }

    public int getPsNumberofPayments() {
        return psNumberofPayments;
    }
}
