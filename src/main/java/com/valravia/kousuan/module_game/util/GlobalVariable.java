/*
 * Holds one process-wide star-change flag, which starts as true, behind static accessors.
 */
package com.valravia.kousuan.module_game.util;

public class GlobalVariable {

    private static boolean STAR_CHANGE = true;

    public static void setStarChange(boolean starChange) {
        STAR_CHANGE = starChange;
    }

    public static boolean getStarChange() {
        return STAR_CHANGE;
    }
}
