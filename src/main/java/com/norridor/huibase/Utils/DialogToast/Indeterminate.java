/*
 * Declares one method that takes a float scale for animation speed.
 */
package com.norridor.huibase.Utils.DialogToast;

public interface Indeterminate {
    void setAnimationSpeed(float scale);
}
