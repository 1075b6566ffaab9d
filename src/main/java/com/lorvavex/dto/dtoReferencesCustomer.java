/*
 * Holds one reference record linked to a customer through idCustomer. It is filled entirely by the
 * constructor and readable only through getters, so it cannot be changed once built. Values are
 * stored as given, with no checks.
 */
package com.lorvavex.dto;

public class dtoReferencesCustomer
{
    private int prId;
    private String prFullname;
    private int dtId;
    /**
     * Document, address, phone, cellphone and comments are adjacent Strings, so no number format
     * is imposed and an argument list in the wrong order still compiles.
     */
    private String prDocument;
    private String prAddress;
    private String prPhone;
    private String prCellphone;
    private String prCommets;
    /**
     * A plain int link; this class does not check that the customer exists.
     */
    private int idCustomer;

    /**
     * Constructor de la clase
     * @param prId
     * @param prFullname
     * @param dtId
     * @param prDocument
     * @param prAddress
     * @param prPhone
     * @param prCellphone
     * @param prCommets
     * @param idCustomer
     */
    public dtoReferencesCustomer(int prId, String prFullname, int dtId, String prDocument, String prAddress, String prPhone, String prCellphone, String prCommets, int idCustomer) {
        this.prId = prId;
        this.prFullname = prFullname;
        this.dtId = dtId;
        this.prDocument = prDocument;
        this.prAddress = prAddress;
        this.prPhone = prPhone;
        this.prCellphone = prCellphone;
        this.prCommets = prCommets;
        this.idCustomer = idCustomer;
    }

    public int getPrId() {
        return prId;
    }

    public String getPrFullname() {
        return prFullname;
    }

    public int getDtId() {
        return dtId;
    }

    public String getPrDocument() {
        return prDocument;
    }

    public String getPrAddress() {
        return prAddress;
    }

    public String getPrPhone() {
        return prPhone;
    }

    public String getPrCellphone() {
        return prCellphone;
    }

    public String getPrCommets() {
        return prCommets;
    }

    public int getIdCustomer() {
        return idCustomer;
    }
}
