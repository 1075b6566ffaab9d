/*
 * Checks the loan arithmetic chain: 1000 at 20 percent gives a rate value of 200, a final amount
 * of 1000 + 200 = 1200, and 1200 / 24 = 50 per fee.
 */
package com.lorvavex.process;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProcessInfoSaleTest {

    @Test
    public void loanOf1000At20PercentIn24Fees() {
        Double rateValue = ProcessInfoSale.calculateRateValue(1000.0, 20.0);
        Double finalAmount = ProcessInfoSale.calculateFinalAmount(1000.0, rateValue);
        Double feeValue = ProcessInfoSale.calculateFeeValue(finalAmount, 24);

        assertEquals(200.0, rateValue, 0.001);
        assertEquals(1200.0, finalAmount, 0.001);
        assertEquals(50.0, feeValue, 0.001);
    }
}
