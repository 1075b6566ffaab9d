package com.lorvavex;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStandIn;

/**
 * The part the job tests share: the web service stand-in started before each test and stopped
 * after it, and reading and changing what its store holds.
 */
public abstract class JobTest {

    protected WebServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = AppHost.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** A copy, taken under the store's lock, of the list of rows of a kind (the rows are the live ones). */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> stored(String kind) {
        synchronized (service.store()) {
            // Only the list is copied; its rows are the store's own maps, so changing them still
            // needs the lock.
            return new ArrayList<>((List<Map<String, Object>>) service.store().get(kind));
        }
    }

    /**
     * The store's own list of rows of a kind, neither copied nor locked: rows a test adds or
     * removes reach the stand-in (take the store's lock for that while the app runs).
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> live(String kind) {
        // Takes no lock; callers that write while the app runs hold service.store() as the
        // monitor, as rosaMayBorrowAgain does.
        return (List<Map<String, Object>>) service.store().get(kind);
    }

    /** The first row of a kind whose field holds the value (numbers compared as longs), or null. */
    protected Map<String, Object> stored(String kind, String field, Object value) {
        synchronized (service.store()) {
            for (Map<String, Object> row : live(kind)) {
                // Comparing as longs lets an Integer argument match the Long the store holds;
                // other values are compared with equals.
                if (value instanceof Number ? ((Number) row.get(field)).longValue() == ((Number) value).longValue()
                        : value.equals(row.get(field))) {
                    // The row returned is the live one, not a copy.
                    return row;
                }
            }
        }
        return null;
    }

    /** The route's row. */
    protected Map<String, Object> route(int idRoute) {
        Map<String, Object> route = stored("routes", "idRoute", idRoute);
        if (route == null) {
            throw new AssertionError("no route " + idRoute);
        }
        return route;
    }

    /** The route's settings (itemConfigRoutes). */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> routeConfig(int idRoute) {
        return (Map<String, Object>) route(idRoute).get("itemConfigRoutes");
    }

    /**
     * Rosa (customer 2001 of the loans route) may borrow again: she has paid more than half of
     * her loan and has none in other units; the customer update step is off.
     */
    protected void rosaMayBorrowAgain() {
        // Held across all three writes so the running app never sees only part of them.
        synchronized (service.store()) {
            routeConfig(20).put("updateCustomerInfo", false);
            // Rows are picked by position, so this relies on the seed listing Rosa's loan first
            // and Rosa as the third customer.
            live("loans").get(0).put("rddLoanBalance", 100000.0);
            live("customers").get(2).put("quantityLoans", 0L);
        }
    }

    /**
     * Ana (customer 1001 of the sales route) may buy again: she has paid 60% of her sale; the
     * customer update step is off.
     */
    protected void anaMayBuyAgain() {
        synchronized (service.store()) {
            routeConfig(10).put("updateCustomerInfo", false);
            // Likewise relies on the seed listing Ana's sale first.
            live("sales").get(0).put("rddSaleBalance", 60000.0);
        }
    }
}
