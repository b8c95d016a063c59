/*
 * Singleton that detects repeated clicks per view id by keeping each id's last click time in
 * milliseconds in a SparseArray.
 */
package com.valravia.arithmetic.manager;

import android.util.SparseArray;

public class ClickManager {

    private SparseArray<Long> ids = new SparseArray<>();

    private static class Holder{
        private static ClickManager INSTANCE = new ClickManager();
    }

    public static ClickManager getInstance(){
        return ClickManager.Holder.INSTANCE;
    }

    public boolean isDoubleClick(int id){
        Long timeLast = ids.get(id);
        long timeNow = System.currentTimeMillis();
        if (timeLast == null){
            ids.put(id,timeNow);
            return false;
        }
        ids.put(id,timeNow);
        // Every call stores the new time, so taps at 0, 400 and 800 ms return false, true and
        // true, because each gap is measured from the previous tap and not from the first.
        return (timeNow - timeLast)< 500L;
    }
}
