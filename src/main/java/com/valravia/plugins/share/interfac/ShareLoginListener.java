/*
 * Contract for checking login state and starting a login for a Context.
 */
package com.valravia.plugins.share.interfac;

import android.content.Context;

public interface ShareLoginListener {

    boolean isLogin(Context ctx);

    void doLogin(Context ctx);

}
