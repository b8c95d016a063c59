/*
 * Declares CheckPresenter with no fields, methods or implemented interfaces.
 */
package com.pritabex.module_check.check;

public class CheckPresenter {
}
