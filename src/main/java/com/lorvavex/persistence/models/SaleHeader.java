/*
 * Stores sale and collection records in the SaleHeaders table, one row per header, holding both
 * the sale terms and the latest payment recorded against it. Rows created on the device get
 * negative temporary ids from the getMinId methods. The update methods later swap in server ids
 * and set sync to 1, which drops the row out of the ToSync queries that select sync = 0 or
 * negative ids. savePayment writes onto an existing header, so the header must be saved before a
 * payment on it can be stored. The sum and count methods build totals from the visible, type and
 * preSale flags.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.lorvavex.util.Log;

import java.util.List;

@Table(name = "SaleHeaders")
public class SaleHeader extends Model {

    @Column(name = "idSaleHeader")
    public int idSaleHeader;
    @Column(name = "idRouteDailyDetails")
    public int idRouteDailyDetails;
    @Column(name = "idCustomer")
    public int idCustomer;
    @Column(name = "saleValue")
    public Double saleValue;
    @Column(name = "totChargesSale")
    public Double totChargesSale;
    @Column(name = "discount")
    public Double discount;
    @Column(name = "totSaleValue")
    public Double totSaleValue;
    @Column(name = "idFrecuency")
    public int idFrecuency;
    @Column(name = "payDay")
    public int payDay;
    @Column(name = "numberPayments")
    public int numberPayments;
    @Column(name = "initialPaid")
    public Double initialPaid;
    @Column(name = "saleBalance")
    public Double saleBalance;
    @Column(name = "latitude")
    public String latitude;
    @Column(name = "longitude")
    public String longitude;
    /**
     * Null until a payment is recorded; the collection queries use IS NULL and IS NOT NULL on it
     * to separate unpaid from paid rows.
     */
    @Column(name = "paymentValue")
    public Double paymentValue;
    @Column(name = "paymentId")
    public int paymentId;
    @Column(name = "idReason")
    public int idReason;
    @Column(name = "commentsPayment")
    public String commentsPayment;
    @Column(name = "type")
    public String type;
    /**
     * 0 means the row still has to be sent; updateIdSaleHeader and updatePayment set it to 1, and
     * getSaleHeadersToSync, getPaymentsToSync and getSaleHeadersWithoutSync select sync = 0.
     */
    @Column(name = "sync")
    public int sync;
    @Column(name = "idKeyAuth")
    public int idKeyAuth;
    @Column(name = "saleDate")
    public String saleDate;
    @Column(name = "paymentDate")
    public String paymentDate;
    @Column(name = "latePayments")
    public int latePayments;
    @Column(name = "numberPaymentsPending")
    public double numberPaymentsPending;
    @Column(name = "numberFeesPaids")
    public Double numberFeesPaids;
    @Column(name = "feeValue")
    public Double feeValue;
    @Column(name = "chargeValue")
    public Double chargeValue;
    /**
     * 1 marks a presale; updatePreSaleApprovedConfirm resets it to 0, which moves the row into the
     * regular-sale queries.
     */
    @Column(name = "preSale")
    public int preSale;
    @Column(name = "preSaleId")
    public int preSaleId;
    @Column(name = "preSaleApproved")
    public int preSaleApproved;
    @Column(name = "commentsSale")
    public String commentsSale;
    /**
     * Read by the collection totals: 1 counts in getSumCollect, getSumCollectPretending and
     * getCountCollectPending, 2 counts in getSumCollectExtra, and savePayment turns 0 into 2.
     */
    @Column(name = "visible")
    public int visible;
    @Column(name = "alarm")
    public String alarm;
    @Column(name = "UUID")
    public String UUID;

    /**
     * Upserts by idSaleHeader: the first row with that id is loaded and overwritten, or a new one
     * is created, so re-saving a header keeps a single row. saleDate and UUID are guarded below,
     * and the payment fields other than paymentValue keep their stored values.
     */
    public SaleHeader saveSaleHeader(int idSaleHeader, int idRouteDailyDetails, int idCustomer, Double saleValue, Double totChargesSale, Double discount, Double totSaleValue, int idFrecuency, int payDay, int numberPayments, double numberPaymentsPending, Double initialPaid, Double saleBalance, String saleDate, String latitude, String longitude, String type, Double feeValue, Double chargeValue, int sync, int idKeyAuth, int latePayments, int preSale, int preSaleId, String commentsSale, int visible, String UUID) {
        SaleHeader saleHeader = new Select().from(SaleHeader.class).where("idSaleHeader = ?", idSaleHeader).executeSingle();
        if (saleHeader == null) {
            saleHeader = new SaleHeader();
        }
        saleHeader.idSaleHeader = idSaleHeader;
        saleHeader.idRouteDailyDetails = idRouteDailyDetails;
        saleHeader.idCustomer = idCustomer;
        saleHeader.saleValue = saleValue;
        saleHeader.totChargesSale = totChargesSale;
        saleHeader.discount = discount;
        saleHeader.totSaleValue = totSaleValue;
        saleHeader.idFrecuency = idFrecuency;
        saleHeader.payDay = payDay;
        saleHeader.numberPayments = numberPayments;
        saleHeader.numberPaymentsPending = numberPaymentsPending;
        saleHeader.initialPaid = initialPaid;
        saleHeader.saleBalance = saleBalance;
        // saleDate is written only when the stored one is null or empty, so a re-save keeps the
        // date of the first save.
        if (saleHeader.saleDate == null || saleHeader.saleDate.equals("")) {
            saleHeader.saleDate = saleDate;
        }
        saleHeader.latitude = latitude;
        saleHeader.longitude = longitude;
        saleHeader.type = type;
        saleHeader.feeValue = feeValue;
        saleHeader.chargeValue = chargeValue;
        saleHeader.sync = sync;
        saleHeader.idKeyAuth = idKeyAuth;
        saleHeader.latePayments = latePayments;

        // Fully paid up front: nothing left to collect
        if (initialPaid.equals(totSaleValue)) {
            // Double.equals compares exact values, so an initialPaid of 150.0 against a
            // totSaleValue of 150.0 takes this branch and 149.99 does not. The branch overrides
            // the saleBalance and numberPaymentsPending passed in. It records the whole total as
            // paymentValue, which makes the row count in the paymentValue IS NOT NULL queries.
            // initialPaid is dereferenced, so passing null throws NullPointerException.
            saleHeader.paymentValue = totSaleValue;
            saleHeader.saleBalance = 0.0;
            saleHeader.numberPaymentsPending = 0.0;
        }
        saleHeader.preSale = preSale;
        saleHeader.preSaleId = preSaleId;
        saleHeader.commentsSale = commentsSale;
        saleHeader.visible = visible;
        // A null argument passes this check and is written; only an argument equal to the empty
        // string keeps the stored UUID.
        if (!"".equals(UUID)) {
            saleHeader.UUID = UUID;
        }

        saleHeader.save();
        return saleHeader;
    }

    /**
     * Replaces the temporary idSaleHeader with the server id, rewrites idCustomer and marks the
     * row synced. Returns null and saves nothing when no row has oldIdSaleHeader. Other tables
     * that refer to the old id are not touched by this method.
     */
    public SaleHeader updateIdSaleHeader(int idSaleHeader, int oldIdSaleHeader, int id_customer) {
        Log.i("SaleHeader", "updateIdSaleHeader " + id_customer);
        SaleHeader saleHeader = new Select().from(SaleHeader.class).where("idSaleHeader = ?", oldIdSaleHeader).executeSingle();
        if (saleHeader != null) {
            saleHeader.idSaleHeader = idSaleHeader;
            saleHeader.idCustomer = id_customer;
            saleHeader.sync = 1;
            saleHeader.save();
        }
        return saleHeader;
    }

    public String getCommentsSale() {
        return this.commentsSale;
    }

    /**
     * Records a payment on the existing header with this idSaleHeader; when none exists, nothing
     * is saved and null is returned. The caller supplies the already computed saleBalance and
     * pending and paid counts, which replace the stored ones. latitude and longitude are
     * overwritten with the payment's position.
     */
    public SaleHeader savePayment(int idSaleHeader, double paymentValue, int paymentId, int idReason, String commentsPayment, String paymentDate, String latitude, String longitude, double saleBalance, double numberPaymentsPending, double numberFeesPaids, int sync, int idKeyAuth) {
        SaleHeader saleHeader = new Select().from(SaleHeader.class).where("idSaleHeader = ?", idSaleHeader).executeSingle();
        if (saleHeader != null) {
            saleHeader.paymentValue = paymentValue;
            saleHeader.paymentId = paymentId;
            saleHeader.idReason = idReason;
            saleHeader.commentsPayment = commentsPayment;
            // Only the first payment date is kept; later payments on the same header leave it as
            // is.
            if (saleHeader.paymentDate == null || saleHeader.paymentDate.equals("")) {
                saleHeader.paymentDate = paymentDate;
            }
            saleHeader.latitude = latitude;
            saleHeader.longitude = longitude;
            saleHeader.sync = sync;
            saleHeader.saleBalance = saleBalance;
            saleHeader.numberPaymentsPending = numberPaymentsPending;
            saleHeader.numberFeesPaids = numberFeesPaids;
            saleHeader.idKeyAuth = idKeyAuth;
            saleHeader.alarm = "";
            // A hidden row (visible 0) that receives a payment becomes 2, so getSumCollectExtra
            // counts it instead of getSumCollect; rows already at 1 stay at 1.
            if(saleHeader.visible == 0){
                saleHeader.visible = 2;
            }

            saleHeader.save();
        }
        return saleHeader;
    }

    /**
     * Finds the row by its temporary paymentId, swaps in the server's paymentId, marks it synced
     * and stores the balance figures returned with it. Only the first row matching oldPaymentId is
     * updated.
     */
    public SaleHeader updatePayment(int paymentId, int oldPaymentId,  double saleBalance, double numberPaymentsPending, double numberFeesPaids) {
        SaleHeader saleHeader = new Select().from(SaleHeader.class).where("paymentId = ?", oldPaymentId).executeSingle();
        if (saleHeader != null) {
            saleHeader.paymentId = paymentId;
            saleHeader.sync = 1;
            saleHeader.saleBalance = saleBalance;
            saleHeader.numberPaymentsPending = numberPaymentsPending;
            saleHeader.numberFeesPaids = numberFeesPaids;
            saleHeader.save();
        }
        return saleHeader;
    }

    public SaleHeader getPreSale(int preSaleId) {
        return new Select().from(SaleHeader.class).where("preSaleId = ?", preSaleId).executeSingle();
    }

    /**
     * Swaps a temporary preSaleId for the server one; a non-negative id takes the row out of
     * getPresalesToSync, which selects preSaleId < 0.
     */
    public SaleHeader updatePreSale(int preSaleId, int oldPreSaleId) {
        SaleHeader saleHeader = new Select().from(SaleHeader.class).where("preSaleId = ?", oldPreSaleId).executeSingle();
        if (saleHeader != null) {
            saleHeader.preSaleId = preSaleId;
            saleHeader.save();
        }
        return saleHeader;
    }

    /**
     * Value 3 hides the row from getSaleHeadersOrPrebyIdCustomer and countSaleHeadersbyIdCustomer,
     * and only 0 or 1 count in getPendingProductQuantity.
     */
    public SaleHeader updatePreSaleApproved(int preSaleId, int preSaleApproved) {
        SaleHeader saleHeader = new Select().from(SaleHeader.class).where("preSaleId = ?", preSaleId).executeSingle();
        if (saleHeader != null) {
            saleHeader.preSaleApproved = preSaleApproved;
            saleHeader.save();
        }
        return saleHeader;
    }

    /**
     * Clearing preSale turns the presale into a regular row. It leaves getPreSale and
     * getPresalesToSync, and with type S it enters getSaleHeaderNew, getSumNewSales and
     * getCountNewSales.
     */
    public SaleHeader updatePreSaleApprovedConfirm(int preSaleId) {
        SaleHeader saleHeader = new Select().from(SaleHeader.class).where("preSaleId = ?", preSaleId).executeSingle();
        if (saleHeader != null) {
            saleHeader.preSale = 0;
            saleHeader.save();
        }
        return saleHeader;
    }

    // Temporary local ids are negative: -(row count + 1)
    public int getMinIdSaleHeader() {
        // Example: with 4 rows stored, the next temporary id is -5; a failing query falls back to
        // -1.
        try {
            List<SaleHeader> saleHeaders = new Select().from(SaleHeader.class).execute();
            return (saleHeaders.size() + 1) * -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Counts every row, whether or not it has a payment; same formula as getMinIdSaleHeader, kept
     * below every temporary paymentId already stored.
     */
    public int getMinIdPayment() {
        // Example: 3 rows with paymentIds 0, -4 and 7 start minId at -4. The -4 row is not above
        // it, so minId drops to -5, which is returned. minId only ever decreases, so the order in
        // which rows arrive does not matter.
        try {
            List<SaleHeader> saleHeaders = new Select("Id", "paymentId").from(SaleHeader.class).execute();
            int minId = (saleHeaders.size() + 1) * -1;
            for (SaleHeader saleHeader : saleHeaders) {
                if (saleHeader.paymentId <= minId) {
                    minId = saleHeader.paymentId - 1;
                }
            }
            return minId;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Example: with 2 rows it returns -3, and -1 on a failing query; unlike getMinIdPayment, it
     * does not compare against the preSaleIds already stored.
     */
    public int getMinIdPreSale() {
        try {
            List<SaleHeader> saleHeaders = new Select("Id", "preSaleId").from(SaleHeader.class).execute();
            return (saleHeaders.size() + 1) * -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public SaleHeader getSaleHeaderbyIdSaleHeader(int idSaleHeader) {
        return new Select().from(SaleHeader.class).where("idSaleHeader = ?", idSaleHeader).executeSingle();
    }

    public List<SaleHeader> getSaleHeadersbyIdCustomer(int idCustomer) {
        // Excludes presales; getSaleHeadersOrPrebyIdCustomer includes them and filters on
        // preSaleApproved instead.
        return new Select().from(SaleHeader.class).where("preSale = 0 and idCustomer = ?", idCustomer).execute();
    }

    public List<SaleHeader> getSaleHeadersOrPrebyIdCustomer(int idCustomer) {
        return new Select().from(SaleHeader.class).where("preSaleApproved != 3 and idCustomer = ?", idCustomer).execute();
    }

    public int countSaleHeadersbyIdCustomer(int idCustomer) {
        // Uses the same filter as getSaleHeadersOrPrebyIdCustomer; it loads every matching row and
        // returns the list size.
        return new Select().from(SaleHeader.class).where("preSaleApproved != 3 and idCustomer = ?", idCustomer).execute().size();
    }

    public List<SaleHeader> getSaleHeadersToSync() {
        // Takes only regular type S rows with sync 0 and a positive idCustomer; rows whose
        // idCustomer is zero or negative are held back.
        return new Select().from(SaleHeader.class).where("preSale = 0 and idCustomer > 0 and sync = 0 and type = ?", "S").execute();
    }

    public List<SaleHeader> getPaymentsToSync() {
        // Sends at most 10 payments per call, and only on headers with a positive idSaleHeader. A
        // payment on a locally created header therefore waits until updateIdSaleHeader has given
        // the header a server id.
        return new Select().from(SaleHeader.class).where("paymentValue IS NOT NULL and idSaleHeader > 0 and sync = 0").limit(10).execute();
    }

    public List<SaleHeader> getPresalesToSync() {
        // Presales still holding a negative preSaleId; sync is not checked here.
        return new Select().from(SaleHeader.class).where("preSale = 1 and preSaleId < 0").execute();
    }

    /**
     * Pages through type P rows joined with their customer. search 1 returns rows with or without
     * a payment, and any other value returns only unpaid rows. visible 0 hides rows whose visible
     * flag is 0, and any other value applies no visible filter. Order comes from the Config row:
     * orderRoute 1 sorts by idRouteDailyDetails, anything else by nickname.
     */
    public List<SaleHeader> getSaleHeaderCollectPagination(int limit, int offset, String query, int search, int visible) {
        String like = "%" + query + "%";
        // The same wildcard text fills all four placeholders; the trailing AND lets the visible
        // and type conditions be appended directly.
        String wheresearch = "(SaleHeaders.idSaleHeader LIKE ? " +
                "OR SaleHeaders.idCustomer LIKE ? " +
                "OR Customers.custNickName LIKE ? " +
                " OR Customers.custDocument_id LIKE ? ) AND ";

        String ordering = "";
        String wherev = "";
        if (visible == 0) {
            wherev = "SaleHeaders.visible != 0 AND ";
        }

        if(new Config().getConfig().orderRoute == 1){
            ordering = "SaleHeaders.idRouteDailyDetails ASC";
        }else{
            ordering = "Customers.custNickName ASC";
        }

        if(search == 1){
            return new Select()
                    .from(SaleHeader.class)
                    .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                    .where(wheresearch + wherev + "SaleHeaders.type = ?", like, like, like, like, "P")
                    .limit(limit)
                    .offset(offset)
                    .orderBy(ordering)
                    .execute();
        }else{
            return new Select()
                    .from(SaleHeader.class)
                    .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                    .where("SaleHeaders.paymentValue IS NULL and " + wheresearch + wherev + "SaleHeaders.type = ?", like, like, like, like, "P")
                    .limit(limit)
                    .offset(offset)
                    .orderBy(ordering)
                    .execute();
        }
    }

    public List<SaleHeader> getSaleHeaderCollect() {
        // The inner join drops headers whose idCustomer has no Customers row.
        return new Select()
                .from(SaleHeader.class)
                .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                .where("SaleHeaders.type = ?", "P")
                .execute();
    }

    public List<SaleHeader> getSaleHeaderCollectDataGPS() {
        // Excludes coordinates that are null, empty or the text null, which String.valueOf
        // produces for a null reference.
        return new Select()
                .from(SaleHeader.class)
                .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                .where("SaleHeaders.latitude is not null and SaleHeaders.longitude is not null and SaleHeaders.latitude != '' and SaleHeaders.longitude != '' and SaleHeaders.latitude != 'null' and SaleHeaders.longitude != 'null' ")
                .execute();
    }
    /**
     * Exact text match on both coordinates; String.valueOf turns a null argument into the text
     * null.
     */
    public List<SaleHeader> getSaleHeaderCollectGPSDetail(String latitude, String longitude) {
        return new Select()
                .from(SaleHeader.class)
                .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                .where("SaleHeaders.latitude = ? and SaleHeaders.longitude = ?", String.valueOf(latitude), String.valueOf(longitude))
                .execute();
    }
    public List<SaleHeader> getSaleHeaderNew() {
        return new Select()
                .from(SaleHeader.class)
                .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                .where("SaleHeaders.preSale = 0 and SaleHeaders.type = ?", "S")
                .execute();
    }

    public List<SaleHeader> getPreSale() {
        return new Select()
                .from(SaleHeader.class)
                .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                .where("SaleHeaders.preSale = 1")
                .execute();
    }

    public List<SaleHeader> getPreSaleList() {
        // Presales whose idSaleHeader is still negative; unlike getPreSale, this query has no
        // customer join.
        return new Select().from(SaleHeader.class).where("SaleHeaders.preSale = 1 and idSaleHeader < 0").execute();
    }

        /**
         * Sums the SaleDetails quantities of a product across presales with a negative
         * idSaleHeader and approval state 0 or 1, matching lines to headers by idSaleHeader.
         * Returns 0 when no line matches.
         */
        public int getPendingProductQuantity(int idProduct) {
            List<SaleDetail> listSaleDetails = new Select().from(SaleDetail.class).innerJoin(SaleHeader.class).on("SaleDetails.idSaleHeader = SaleHeaders.idSaleHeader").where("SaleHeaders.preSale = 1 and SaleHeaders.idSaleHeader < 0 and (SaleHeaders.preSaleApproved = 0 or  SaleHeaders.preSaleApproved =1)and SaleDetails.idProduct = ?", idProduct).execute();
            int quantity = 0;
            if (listSaleDetails.size() > 0) {
                for (SaleDetail saleDetail : listSaleDetails) {
                    quantity += saleDetail.quantity;
                }
            }
            return quantity;
        }

    public double getSumNewSales() {
        double sum = 0.0;
        List<SaleHeader> listSaleHeaders = new Select().from(SaleHeader.class).where("preSale = 0 and type = ?", "S").execute();
        if (listSaleHeaders.size() > 0) {
            for (SaleHeader saleHeader : listSaleHeaders) {
                sum += saleHeader.saleValue;
            }
        }
        return sum;
    }
    /**
     * Payments on type P rows with visible 1. Payments on visible 2 rows and every type S payment
     * go to getSumCollectExtra instead, so the two sums never overlap.
     */
    public double getSumCollect() {
        double sum = 0.0;
        List<SaleHeader> listSaleHeaders = new Select().from(SaleHeader.class).where("visible = 1 and paymentValue is not null and type = ?", "P").execute();
        if (listSaleHeaders.size() > 0) {
            for (SaleHeader saleHeader : listSaleHeaders) {
                sum += saleHeader.paymentValue;
            }
        }
        return sum;
    }
    public double getSumCollectExtra() {
        double sum = 0.0;
        List<SaleHeader> listSaleHeaders = new Select().from(SaleHeader.class).where("(visible = 2 and paymentValue is not null and type = ?) or (paymentValue is not null and type = ?)", "P", "S").execute();
        if (listSaleHeaders.size() > 0) {
            for (SaleHeader saleHeader : listSaleHeaders) {
                sum += saleHeader.paymentValue;
            }
        }
        return sum;
    }
    /**
     * Expected collection: the feeValue of every visible type P row that has a customer, paid or
     * not.
     */
    public double getSumCollectPretending() {
        double sum = 0.0;
        List<SaleHeader> listSaleHeaders = new Select()
                .from(SaleHeader.class)
                .innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer")
                .where("SaleHeaders.visible = 1 and SaleHeaders.type = ?", "P").execute();
        if (listSaleHeaders.size() > 0) {
            for (SaleHeader saleHeader : listSaleHeaders) {
                sum += saleHeader.feeValue;
            }
        }
        return sum;
    }

    public int getCountNewSales() {
        List<SaleHeader> listSaleHeaders = new Select().from(SaleHeader.class).where("preSale = 0 and type = ?", "S").execute();
        return listSaleHeaders.size();
    }

    public int getCountCollectPending() {
        // The rows counted in getSumCollectPretending that have no payment yet.
        List<SaleHeader> listSaleHeaders = new Select().from(SaleHeader.class).innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer").where("SaleHeaders.visible = 1 and SaleHeaders.paymentValue is null and SaleHeaders.type = ?", "P").execute();
        return listSaleHeaders.size();
    }

    public List<SaleHeader> getSaleHeadersDevolutionsToSync() {
        // Headers with a devolution still holding a negative idDevolution; a header appears once
        // for each such devolution row.
        return new Select().from(SaleHeader.class).innerJoin(Devolution.class).on("Devolutions.idSaleHeader = SaleHeaders.idSaleHeader").where("Devolutions.idDevolution < 0").execute();
    }
    public List<SaleHeader> getSaleHeadersWithoutSync() {
        // Regular rows not yet synced, of any type; the customer join leaves out rows without a
        // Customers match.
        return new Select().from(SaleHeader.class).innerJoin(Customer.class).on("Customers.idCustomer = SaleHeaders.idCustomer").where("SaleHeaders.sync = 0 and SaleHeaders.preSale = 0").execute();
    }
}
