/*
 * Declares an empty services class with no fields or methods.
 */
package com.valravia.kousuan.services;

public class ServiceManger {
}
