package com.valravia.kousuan.module_common.model;

import android.text.TextUtils;

import com.valravia.android.base.user.UserInfo;

/**
 * The signed-in user, as returned by the login and user-info calls. Gson fills it from the reply
 * and UserAccount stores it as the current user.
 */
public class Account implements UserInfo {
    /**
     * Field names must match the keys in the server reply for Gson to fill them.
     */
    private long userId;
    private String token;
    private String nickName;
    private String headPortrait;
    private String phone;
    /**
     * Phone number prepared for display, e.g. "138****5678".
     */
    private String phoneStr;

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Falls back to the phone number with its middle four digits hidden when the server sent no
     * display form.
     */
    public String getPhoneStr() {
        if (!TextUtils.isEmpty(phoneStr)) {
            return phoneStr;
        }
        // Only an 11-digit number is masked. "13812345678" becomes "138****5678".
        if (phone != null && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        // Any other length comes back unmasked, and a null phone gives null.
        return phone;
    }

    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
    }

    @Override
    public String toString() {
        // Token and phone are left out, so logging an Account does not print them.
        return "Account{userId=" + userId + ", nickName=" + nickName + "}";
    }
}
