/*
 * ActiveAndroid model for the Customers table whose instance methods serve as the table's queries:
 * upserts keyed by idCustomer, text search, lookups and selection of rows for sync. Rows created
 * on the device take a negative idCustomer from getMinIdCustomer. The sync selectors pick
 * negative-id customers that have joined sale or loan rows. updateIdCustomer later writes a new id
 * and keeps the previous one in idCustomerOld, so getCustomerByIdOld can still find the row. Both
 * save methods store the document upper-cased, and getCustomerByDocument upper-cases its argument
 * to match.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Customers")
public class Customer extends Model {

    @Column(name = "idCustomer")
    public int idCustomer;

    @Column(name = "custName1")
    public String custName1;

    @Column(name = "custName2")
    public String custName2;

    @Column(name = "custLastName1")
    public String custLastName1;

    @Column(name = "custLastName2")
    public String custLastName2;

    @Column(name = "custNickName")
    public String custNickName;

    @Column(name = "custEmail")
    public String custEmail;

    @Column(name = "custCellphone")
    public String custCellphone;

    @Column(name = "custPhone")
    public String custPhone;

    @Column(name = "idDocumentType")
    public int idDocumentType;

    @Column(name = "custDocument_id")
    public String custDocument_id;

    @Column(name = "custDocument_tax")
    public String custDocument_tax;

    @Column(name = "idDocumentType2")
    public int idDocumentType2;

    @Column(name = "custAddress")
    public String custAddress;

    @Column(name = "custComments")
    public String custComments;

    @Column(name = "quantitySalesHeader")
    public int quantitySalesHeader;

    @Column(name = "quantityLoans")
    public int quantityLoans;

    @Column(name = "customerSync")
    public int customerSync;

    @Column(name = "ecId")
    public int ecId;

    /**
     * Any non-zero value counts as blacklisted in validateBlackListClient.
     */
    @Column(name = "isBlackListed")
    public int isBlackListed;

    /**
     * Written only by saveCustomersBlackListed; saveCustomers leaves it untouched.
     */
    @Column(name = "hasActiveTransaction")
    public int hasActiveTransaction;

    /**
     * getCustomersToUpdate selects rows where this is 1 and the id is positive.
     */
    @Column(name = "updatedCustomer")
    public int updatedCustomer;

    /**
     * An empty string passed to saveCustomers never overwrites this.
     */
    @Column(name = "UUID")
    public String UUID;

    /**
     * Set only by updateIdCustomer, to the id the row held before.
     */
    @Column(name = "idCustomerOld")
    public int idCustomerOld;

    @Column(name = "idCity")
    public int  idCity;

    @Column(name = "zipCode")
    public String zipCode;

    @Column(name = "neighborhood")
    public String neighborhood;

    /**
     * Upserts by idCustomer: it loads the row with that id or starts a new one, overwrites every
     * column passed in, then saves. hasActiveTransaction and idCustomerOld are not parameters, so
     * an existing row keeps them and a new row has default 0. custDocument_id must be non-null
     * because it is upper-cased.
     */
    public void saveCustomers(int idCustomer, String custName1, String custName2, String custLastName1, String custLastName2, String custNickName, String custEmail, String custCellphone, String custPhone, int idDocumentType, int idDocumentType2, String custDocument_id, String custDocument_tax, String custAddress, String custComments, int customerSync, int quantitySalesHeader, int quantityLoans, int ecId, int isBlackListed, int updatedCustomer, String UUID, int idCity, String zipCode, String neighborhood) {
        Customer customer = new Select().from(Customer.class).where("idCustomer = ?", idCustomer).executeSingle();
        if (customer == null) {
            customer = new Customer();
        }
        customer.idCustomer = idCustomer;
        customer.custName1 = custName1;
        customer.custName2 = custName2;
        customer.custLastName1 = custLastName1;
        customer.custLastName2 = custLastName2;
        customer.custNickName = custNickName;
        customer.custEmail = custEmail;
        customer.custCellphone = custCellphone;
        customer.custPhone = custPhone;
        customer.idDocumentType = idDocumentType;
        customer.idDocumentType2 = idDocumentType2;
        customer.custDocument_id = custDocument_id.toUpperCase();
        customer.custDocument_tax = custDocument_tax;
        customer.custAddress = custAddress;
        customer.custComments = custComments;
        customer.customerSync = customerSync;
        customer.quantitySalesHeader = quantitySalesHeader;
        customer.quantityLoans = quantityLoans;
        customer.ecId = ecId;
        customer.isBlackListed = isBlackListed;
        customer.updatedCustomer = updatedCustomer;
        // An empty UUID leaves the stored value as it is, which is null on a new row; any other
        // value, null included, replaces it.
        if (!"".equals(UUID)) {
            customer.UUID = UUID;
        }
        customer.idCity = idCity;
        customer.zipCode = zipCode;
        customer.neighborhood = neighborhood;

        customer.save();
    }

    /**
     * Writes only the id, document and blacklist columns. A row created here has null names, so
     * getCustomers, which requires custname1 NOT NULL, does not return it until saveCustomers
     * fills the names.
     */
    public void saveCustomersBlackListed(int idCustomer, int idDocumentType, String custDocument_id, int isBlackListed, int hasActiveTransaction) {
        Customer customer = new Select().from(Customer.class).where("idCustomer = ?", idCustomer).executeSingle();
        if (customer == null) {
            customer = new Customer();
        }
        customer.idDocumentType = idDocumentType;
        customer.idCustomer = idCustomer;
        customer.custDocument_id = custDocument_id.toUpperCase();
        customer.isBlackListed = isBlackListed;
        customer.hasActiveTransaction = hasActiveTransaction;

        customer.save();
    }

    public List<Customer> getCustomers(String filter) {
        // Substring match: the filter "ana" becomes "%ana%". An empty filter gives "%%", which
        // matches every row that has a custName1. LIKE on idCustomer compares its text form, so
        // "12" also matches 312 and -12.
        String pattern = "%" + filter + "%";
        return new Select()
                .from(Customer.class).where("custname1 is NOT NULL AND (idCustomer LIKE ? Or custName1 LIKE ? OR custName2 LIKE ? OR custLastName1 LIKE ? OR custLastName2 LIKE ? OR custDocument_id LIKE ? OR custNickName LIKE ? )",
                        pattern, pattern, pattern, pattern, pattern, pattern, pattern)
                .execute();
    }

    public Customer getCustomerById(int idCustomer) {
        return new Select().from(Customer.class).where("idCustomer = ?", idCustomer).executeSingle();
    }

    public Customer getCustomerByDocument(String document, int idDocumentType) {
        // Upper-cases the document to match the form both save methods store; a match also needs
        // the same idDocumentType.
        return new Select().from(Customer.class).where("custDocument_id = ? AND idDocumentType = ? ", document.toUpperCase(), idDocumentType).executeSingle();
    }

    // id negativos del cliente
    public int getMinIdCustomer() {

        // The next local id is the negated row count plus one: 3 rows give -4 and an empty table
        // gives -1. Any exception also yields -1.
        try {
            int counter = new Select().from(Customer.class).execute().size();
            int idResult = counter + 1;
            return idResult * -1;

        } catch (Exception e) {
            return -1;
        }
    }

    //Seleccionar Clientes a sincronizar SOLO SALES
    public List<Customer> getCustomersToSyncSales() {
        // The inner join keeps only negative-id customers with at least one SaleHeader where
        // preSale = 0. The three selectors below change only the joined table and the flag value.
        return new Select().from(Customer.class).innerJoin(SaleHeader.class).on("Customers.idCustomer = SaleHeaders.idCustomer").where("SaleHeaders.preSale = 0 and Customers.idCustomer < 0").execute();
    }

    //Seleccionar Clientes a sincronizar SOLO LOANS
    public List<Customer> getCustomersToSyncLoans(){
        return new Select().from(Customer.class).innerJoin(Loan.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.preLoan = 0 and Customers.idCustomer < 0").execute();
    }

    //Seleccionar Clientes a sincronizar SOLO PRESALES
    public List<Customer> getCustomersToSyncPreSales(){
        return new Select().from(Customer.class).innerJoin(SaleHeader.class).on("Customers.idCustomer = SaleHeaders.idCustomer").where("SaleHeaders.preSale = 1 and Customers.idCustomer < 0").execute();
    }

    //Seleccionar Clientes a sincronizar SOLO PRELOAN
    public List<Customer> getCustomersToSyncPreLoans(){
        return new Select().from(Customer.class).innerJoin(Loan.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.preLoan = 1 and Customers.idCustomer < 0").execute();
    }

    /**
     * Looks the customer up by the old id, stores that id in idCustomerOld and writes the new one.
     * Returns null and saves nothing when no row has the old id.
     */
    public Customer updateIdCustomer (int idCustomer, int idCustomerOld){
        Customer customer = new Select().from(Customer.class).where("idCustomer = ?",idCustomerOld).executeSingle();

        if(customer != null) {
            customer.idCustomerOld = idCustomerOld;
            customer.idCustomer = idCustomer;
            customer.save();
        }

        return customer;
    }

    /**
     * Changes only the cellphone; returns null without saving when the id is unknown.
     */
    public Customer updateCellphoneCustomer (int idCustomer, String cellphone){
        Customer customer = new Select().from(Customer.class).where("idCustomer = ?",idCustomer).executeSingle();

        if(customer != null) {
            customer.custCellphone = cellphone;
            customer.save();
        }

        return customer;
    }

    public List<Customer> getCustomersToUpdate (){
        // Positive ids only, so customers still holding a negative local id are left to the sync
        // selectors above.
        return new Select().from(Customer.class).where("idCustomer > 0 and updatedCustomer = 1").execute();
    }

    /**
     * Returns the stored flag as it is, or 0 when no customer has the id, so an unknown id reads
     * as not blacklisted.
     */
    public int getCustomersBlacklist(int idCustomer) {
        Customer customer = new Select().from(Customer.class).where("idCustomer = ?", idCustomer).executeSingle();

        if (customer == null) {
            return 0;
        } else {
            return customer.isBlackListed;
        }

    }

    /**
     * Unlike getCustomersBlacklist, this expects a stored customer with the id, because the flag
     * is read from that row directly.
     */
    public boolean validateBlackListClient(int idCustomer) {
        Customer customer = new Select().from(Customer.class).where("idCustomer = ?", idCustomer).executeSingle();

        return customer.isBlackListed != 0;
    }

    public List<Customer> getCustomersToSync(){
        // Same join and filter as getCustomersToSyncLoans.
        return new Select().from(Customer.class).innerJoin(Loan.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.preLoan = 0 and Customers.idCustomer < 0").execute();
    }

    public int countCustomers(){
        // Counts by loading every row into memory and taking the list size; getAllCustomer below
        // does the same.
        List<Customer> customers = new Select().from(Customer.class).execute();
        return customers.size();
    }

    public int getAllCustomer(){
        List<Customer>customers = new Select().from(Customer.class).execute();
        return  customers.size();
    }

    public Customer getCustomerByIdOld (int idCustomerOld){
        // Finds a customer by the id it held before updateIdCustomer replaced it.
        return new Select().from(Customer.class).where("idCustomerOld = ?", idCustomerOld).executeSingle();
    }
}
