/*
 * Lets the grid adapter read its context, platform names and share payload from the host dialog
 * without depending on the fragment class.
 */
package com.valravia.plugins.share.fragment;

import android.content.Context;

import com.valravia.plugins.share.interfac.PlatformModel;

import java.util.List;

interface OnSharePlatformInfo {

    Context getContext();

    List<String> getPlatform();

    PlatformModel getShareInfo();
}
