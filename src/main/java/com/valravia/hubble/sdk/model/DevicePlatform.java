package com.valravia.hubble.sdk.model;

/**
 * app所处平台
 */
public enum DevicePlatform {
    AndroidPhone("AndroidPhone");

    // The value is read back with valueOf, so it must equal the constant name.
    private String value;

    DevicePlatform(String value) {
        this.value = value;
    }

    /**
     * Returns the same text as name() for every constant.
     */
    public String getValue() {
        return value;
    }
}
