/*
 * User model stored by the account layer: a settable token and an id.
 */
package com.valravia.android.base.user;

public interface UserInfo {
    void setToken(String token);

    String getToken();

    long getUserId();
}
