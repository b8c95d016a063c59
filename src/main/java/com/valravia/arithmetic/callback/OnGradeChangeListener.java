/*
 * A callback with a single method and no arguments, implemented by listeners to be told that the
 * grade changed.
 */
package com.valravia.arithmetic.callback;

public interface OnGradeChangeListener {

    void onGradeChange();
}
