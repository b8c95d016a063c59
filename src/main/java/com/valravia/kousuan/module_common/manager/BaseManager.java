/*
 * Common base for managers; its init(Context) does nothing until a subclass overrides it.
 */
package com.valravia.kousuan.module_common.manager;

import android.content.Context;

public class BaseManager {
    public void init(Context context) {
    }
}
