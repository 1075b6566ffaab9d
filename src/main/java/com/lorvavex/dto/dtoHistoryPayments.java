/*
 * Holds one payment history row: a date kept as an unparsed String and four double amounts. Values
 * are set only by the constructor, as there are no setters.
 */
package com.lorvavex.dto;

public class dtoHistoryPayments {

    private String paymentDate;
    private double valuePayment;
    private double paidsFees;
    private double balance;
    private double pendingPayments;

    /**
     * The four doubles are positional, so mixing up valuePayment, paidsFees, balance and
     * pendingPayments still compiles.
     */
    public dtoHistoryPayments(String paymentDate, double valuePayment, double paidsFees, double balance, double pendingPayments) {
        this.paymentDate = paymentDate;
        this.valuePayment = valuePayment;
        this.paidsFees = paidsFees;
        this.balance = balance;
        this.pendingPayments = pendingPayments;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public double getValuePayment() {
        return valuePayment;
    }

    public double getPaidsFees() {
        return paidsFees;
    }

    public double getBalance() {
        return balance;
    }

    public double getPendingPayments() {
        return pendingPayments;
    }
}
