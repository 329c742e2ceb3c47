/*
 * Checks that Arith adds, subtracts and multiplies decimal amounts exactly, since each assertion
 * allows a delta of zero.
 */
package com.norridor.beautycode.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArithTest {

    @Test
    public void sumsDifferencesAndProductsOfDecimalAmountsAreExact() {
        assertEquals(0.3, Arith.add(0.1, 0.2), 0);
        assertEquals(0.1, Arith.sub(0.3, 0.2), 0);
        assertEquals(59.7, Arith.mul(19.9, 3), 0);
    }
}
