/*
 * Declares an empty class with no fields or methods.
 */
package com.valravia.arithmetic.ui.fragment.check;

public class CheckPresenter {
}
