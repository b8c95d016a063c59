package com.valravia.kousuan.module_common.model;

/**
 * Reply of the SMS verify-code request. Only success matters to the caller, so it has no fields.
 */
public class VerifyCodeEntity {
}
