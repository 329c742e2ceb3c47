/*
 * Masks text by returning a live view of it in which every character reads as '*' and the length
 * is always the source's current length.
 */
package com.norridor.huibase.Utils.TextUtils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import java.util.Arrays;

/**
 * Shows every character of a text as '*'.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        // Follows the source's length, so later edits stay masked
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Builds the full star string and cuts it, so start and end get the same checks as
                // String.substring.
                return toString().substring(start, end);
            }

            @Override
            public String toString() {
                // Allocates a new star array of the current length on each call.
                char[] stars = new char[length()];
                Arrays.fill(stars, '*');
                return new String(stars);
            }
        };
    }
}
