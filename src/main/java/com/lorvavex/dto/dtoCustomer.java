/*
 * Carries one customer record as plain fields: four name parts, a nickname, contact details, two
 * document type ids and two document strings, address, city, zip code and neighborhood, plus
 * integer flags and counters. The all-argument constructor fills every field at once, and each
 * field then has a getter and a setter that read or replace it with no checks, so nulls, empty
 * strings and any int are kept as given.
 */
package com.lorvavex.dto;

/**
 * Has no no-argument constructor, so an instance needs all 26 values up front; the setters only
 * change it afterwards.
 */
public class dtoCustomer {
    private int idCustomer;
    private String custName1;
    private String custName2;
    private String custLastName1;
    private String custLastName2;
    private String custNickName;
    private String custEmail;
    private String custCellphone;
    private String custPhone;
    /**
     * Two separate document type ids; the class does not tie either of them to custDocument_id or
     * custDocument_tax.
     */
    private int idDocumentType;
    private int idDocumentType2;
    private String custDocument_id;
    private String custDocument_tax;
    private String custAddress;
    private String custComments;
    /**
     * Stored as an int rather than a boolean, and the class gives no meaning to particular values,
     * so the caller defines what each one means.
     */
    private int customerSync;
    /**
     * These counts are whatever the caller passes in; nothing here computes them or keeps them in
     * step with other data.
     */
    private int quantitySalesHeader;
    private int quantityLoans;
    private int ecId;
    /**
     * Like the other int flags here, any int is accepted; nothing restricts it to 0 and 1.
     */
    private int isBlackListed;
    private int updatedCustomer;
    /**
     * A plain String despite its name; no UUID format is checked, and it may be null.
     */
    private String UUID;
    private int hasActiveTransaction;
    /**
     * idCity is an int while zipCode and neighborhood are free Strings, so zip codes with leading
     * zeros keep them.
     */
    private int idCity;
    private String zipCode;
    private String neighborhood;

    /**
     * Arguments are positional and many adjacent ones share a type, so swapping two of them, such
     * as custName2 and custLastName1, still compiles and silently stores values in the wrong
     * fields; keep call sites in the declared order.
     */
    public dtoCustomer(int idCustomer, String custName1, String custName2, String custLastName1, String custLastName2, String custNickName, String custEmail, String custCellphone, String custPhone, int idDocumentType, int idDocumentType2, String custDocument_id, String custDocument_tax, String custAddress, String custComments, int customerSync, int quantitySalesHeader, int quantityLoans, int ecId, int isBlackListed, int updatedCustomer, String UUID, int hasActiveTransaction, int idCity, String zipCode, String neighborhood) {
        this.idCustomer = idCustomer;
        this.custName1 = custName1;
        this.custName2 = custName2;
        this.custLastName1 = custLastName1;
        this.custLastName2 = custLastName2;
        this.custNickName = custNickName;
        this.custEmail = custEmail;
        this.custCellphone = custCellphone;
        this.custPhone = custPhone;
        this.idDocumentType = idDocumentType;
        this.idDocumentType2 = idDocumentType2;
        this.custDocument_id = custDocument_id;
        this.custDocument_tax = custDocument_tax;
        this.custAddress = custAddress;
        this.custComments = custComments;
        this.customerSync = customerSync;
        this.quantitySalesHeader = quantitySalesHeader;
        this.quantityLoans = quantityLoans;
        this.ecId = ecId;
        this.isBlackListed = isBlackListed;
        this.updatedCustomer = updatedCustomer;
        this.UUID = UUID;
        this.hasActiveTransaction = hasActiveTransaction;
        this.idCity = idCity;
        this.zipCode = zipCode;
        this.neighborhood = neighborhood;
    }

    /**
     * Getters return the stored values as they are; String fields can be null if the constructor
     * or a setter received null.
     */
    public int getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(int idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String getCustName1() {
        return custName1;
    }

    public void setCustName1(String custName1) {
        this.custName1 = custName1;
    }

    public String getCustName2() {
        return custName2;
    }

    public void setCustName2(String custName2) {
        this.custName2 = custName2;
    }

    public String getCustLastName1() {
        return custLastName1;
    }

    public void setCustLastName1(String custLastName1) {
        this.custLastName1 = custLastName1;
    }

    public String getCustLastName2() {
        return custLastName2;
    }

    public void setCustLastName2(String custLastName2) {
        this.custLastName2 = custLastName2;
    }

    public String getCustNickName() {
        return custNickName;
    }

    public void setCustNickName(String custNickName) {
        this.custNickName = custNickName;
    }

    public String getCustEmail() {
        return custEmail;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getCustCellphone() {
        return custCellphone;
    }

    public void setCustCellphone(String custCellphone) {
        this.custCellphone = custCellphone;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public int getIdDocumentType() {
        return idDocumentType;
    }

    public void setIdDocumentType(int idDocumentType) {
        this.idDocumentType = idDocumentType;
    }

    public int getIdDocumentType2() {
        return idDocumentType2;
    }

    public void setIdDocumentType2(int idDocumentType2) {
        this.idDocumentType2 = idDocumentType2;
    }

    public String getCustDocument_id() {
        return custDocument_id;
    }

    public void setCustDocument_id(String custDocument_id) {
        this.custDocument_id = custDocument_id;
    }

    public String getCustDocument_tax() {
        return custDocument_tax;
    }

    public void setCustDocument_tax(String custDocument_tax) {
        this.custDocument_tax = custDocument_tax;
    }

    public String getCustAddress() {
        return custAddress;
    }

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public String getCustComments() {
        return custComments;
    }

    public void setCustComments(String custComments) {
        this.custComments = custComments;
    }

    public int getCustomerSync() {
        return customerSync;
    }

    public void setCustomerSync(int customerSync) {
        this.customerSync = customerSync;
    }

    public int getQuantitySalesHeader() {
        return quantitySalesHeader;
    }

    public void setQuantitySalesHeader(int quantitySalesHeader) {
        this.quantitySalesHeader = quantitySalesHeader;
    }

    public int getQuantityLoans() {
        return quantityLoans;
    }

    public void setQuantityLoans(int quantityLoans) {
        this.quantityLoans = quantityLoans;
    }

    public int getEcId() {
        return ecId;
    }

    public void setEcId(int ecId) {
        this.ecId = ecId;
    }

    public int getIsBlackListed() {
        return isBlackListed;
    }

    /**
     * Replaces the flag directly; related fields such as hasActiveTransaction are not updated with
     * it.
     */
    public void setIsBlackListed(int isBlackListed) {
        this.isBlackListed = isBlackListed;
    }

    public int getUpdatedCustomer() {
        return updatedCustomer;
    }

    public void setUpdatedCustomer(int updatedCustomer) {
        this.updatedCustomer = updatedCustomer;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * Accepts any String, including null, without checking its format.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getHasActiveTransaction() {
        return hasActiveTransaction;
    }

    public void setHasActiveTransaction(int hasActiveTransaction) {
        this.hasActiveTransaction = hasActiveTransaction;
    }

    public int getIdCity() {
        return idCity;
    }

    public void setIdCity(int idCity) {
        this.idCity = idCity;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    /**
     * Like every other setter here, it neither trims nor validates the value.
     */
    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }
}
