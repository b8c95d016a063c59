/*
 * Process-wide singleton that reports whether a click on a given id came within 500 ms of the
 * previous click on the same id.
 */
package com.valravia.kousuan.module_common.manager;

import android.util.SparseArray;

public class ClickManager {
    private SparseArray<Long> ids = new SparseArray<>();

    public static ClickManager getInstance() {
        return ClickManager.Holder.INSTANCE;
    }

    private static class Holder {
        private static ClickManager INSTANCE = new ClickManager();
    }

    /**
     * 判断是否连续点击
     *
     * @param id
     * @return true表示是连续点击
     */
    public boolean isDoubleClick(int id) {
        Long time = ids.get(id);
        long currentTime = System.currentTimeMillis();
        if (time == null) {
            ids.put(id, currentTime);
            return false;
        } else {
            // Every call records its own time, so clicks at 0, 300 and 900 ms return false, true
            // and false.
            ids.put(id, currentTime);
            return currentTime - time < 500;
        }
    }
}
