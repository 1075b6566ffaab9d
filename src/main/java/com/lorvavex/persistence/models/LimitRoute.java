/*
 * Holds one set of limits per route in the LimitsRoute table: a loan sale value, an expense limit
 * and a withdrawal limit, plus a maximum fee count. saveLimitRoute inserts or overwrites the row
 * for a route id, and getLimitsRoute reads it back. Both work on the first matching row found
 * through Select.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "LimitsRoute")
public class LimitRoute extends Model {

    @Column(name = "idRoute")
    public int idRoute;

    @Column(name = "limitLoanSaleValue")
    public double limitLoanSaleValue;

    @Column(name = "limitExpense")
    public double limitExpense;

    @Column(name = "maxFees")
    public int maxFees;

    @Column(name = "limitWithdrawal")
    public double limitWithdrawal;

    public void saveLimitRoute(int idRoute, double limitLoanSaleValue, double limitExpense, int maxFees, double limitWithdrawal) {
        LimitRoute limitRoute;

        limitRoute = new Select()
                .from(LimitRoute.class)
                .where("idRoute = ?", idRoute)
                .executeSingle();

        // Both branches assign the same five fields and save. They differ only in whether a new
        // row object is created first, so any change to the stored columns has to be made in both
        // branches.
        if (limitRoute == null) {
            limitRoute = new LimitRoute();
            limitRoute.idRoute = idRoute;
            limitRoute.limitLoanSaleValue = limitLoanSaleValue;
            limitRoute.limitExpense = limitExpense;
            limitRoute.maxFees = maxFees;
            limitRoute.limitWithdrawal = limitWithdrawal;
            limitRoute.save();
        } else {
            limitRoute.idRoute = idRoute;
            limitRoute.limitLoanSaleValue = limitLoanSaleValue;
            limitRoute.limitExpense = limitExpense;
            limitRoute.maxFees = maxFees;
            limitRoute.limitWithdrawal = limitWithdrawal;
            limitRoute.save();
        }
    }

    /**
     * Returns null both when no row exists for the route and when the query throws, because the
     * exception is only printed. Callers cannot tell these two cases apart.
     */
    public LimitRoute getLimitsRoute(int idRoute) {
        LimitRoute limitRoute = null;
        try {
            limitRoute = new Select()
                    .from(LimitRoute.class)
                    .where("idRoute = ?", idRoute)
                    .executeSingle();
        } catch (Exception ec) {
            ec.printStackTrace();
        }

        return limitRoute;
    }

}
