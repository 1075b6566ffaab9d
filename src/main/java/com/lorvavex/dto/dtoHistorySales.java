/*
 * Holds one sale history row, filled only through the constructor and read through getters, with
 * no setters to change it afterwards. Dates, frequency, status and payment day stay as unparsed
 * Strings, and the products arrive as one JSON string.
 */
package com.lorvavex.dto;

public class dtoHistorySales {

    private int idSale;
    private String dateSale;
    private double value;
    private int fees;
    private String frecuency;
    private String dateLastPayment;
    private String statusSale;
    private String dayToPay;
    private int id_route;
    private int quantityCash;
    /**
     * Kept as raw text; nothing in this class parses it or checks that it is valid JSON.
     */
    private String jsonProducts;

    /**
     * Eleven positional arguments mixing several Strings and ints, so passing same-typed ones out
     * of order still compiles; keep the declared order.
     */
    public dtoHistorySales(int idSale, String dateSale, double value, int fees, String frecuency, String dateLastPayment, String statusSale, String dayToPay, int id_route, int quantityCash, String jsonProducts) {
        this.idSale = idSale;
        this.dateSale = dateSale;
        this.value = value;
        this.fees = fees;
        this.frecuency = frecuency;
        this.dateLastPayment = dateLastPayment;
        this.statusSale = statusSale;
        this.dayToPay = dayToPay;
        this.id_route = id_route;
        this.quantityCash = quantityCash;
        this.jsonProducts = jsonProducts;
    }

    public int getIdSale() {
        return idSale;
    }

    public String getDateSale() {
        return dateSale;
    }

    public double getValue() {
        return value;
    }

    public int getFees() {
        return fees;
    }

    public String getFrecuency() {
        return frecuency;
    }

    public String getDateLastPayment() {
        return dateLastPayment;
    }

    public String getStatusSale() {
        return statusSale;
    }

    public String getDayToPay() {
        return dayToPay;
    }

    public int getId_route() {
        return id_route;
    }

    public int getQuantityCash() {
        return quantityCash;
    }

    public String getJsonProducts() {
        return jsonProducts;
    }

}
