package com.norridor.huibase.Utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on numbers given as text.
 */
public class ArithUtils {

    // e.g. mul("3", "50.00") gives "150.00"
    public static String mul(String v1, String v2) {
        // Non-numeric text throws NumberFormatException. toPlainString keeps the result free of
        // exponent notation.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }
}
