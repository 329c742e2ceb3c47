/*
 * Adds, subtracts, multiplies and divides doubles through BigDecimal, combining their exact
 * decimal forms and rounding back to a double only once at the end.
 */
package com.norridor.beautycode.Utils;

import java.math.BigDecimal;

public class Arith{
    public static double add(double v1,double v2) {
        // Each value goes through its decimal string, so 0.1 comes in as exactly 0.1.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004; NaN or infinite inputs make the
        // BigDecimal constructor throw NumberFormatException.
        return b1.add(b2).doubleValue();
    }
    public static double sub(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
    public static double mul(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // scale is the number of decimal places kept, rounded half up: div(2, 3, 2) gives 0.67. A
        // zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }
}
