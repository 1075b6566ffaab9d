package com.lorvavex.process;

/**
 * Amounts of a sale or loan: the interest for an amount at a percentage rate, the total to pay and
 * the value of each fee.
 */
public class ProcessInfoSale {

    // Interes: monto * tasa / 100
    public static Double calculateRateValue(Double amount, Double rate) {
        // Example: 1000 at rate 20 gives 200.
        return amount * rate / 100;
    }

    // Monto final: monto + interes
    public static Double calculateFinalAmount(Double amount, Double rateValue) {
        return amount + rateValue;
    }

    // Valor de la cuota: monto final / numero de cuotas
    public static Double calculateFeeValue(Double finalAmount, int fees) {
        // With 0 fees the result is Infinity, not an exception. A null argument throws on
        // unboxing.
        return finalAmount / fees;
    }
}
