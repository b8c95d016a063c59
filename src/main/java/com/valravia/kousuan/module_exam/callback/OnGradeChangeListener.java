/*
 * Declares a single callback that takes no arguments, so whoever triggers it passes no data.
 */
package com.valravia.kousuan.module_exam.callback;

public interface OnGradeChangeListener {

    void onGradeChange();

}
