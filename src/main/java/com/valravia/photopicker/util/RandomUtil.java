package com.valravia.photopicker.util;

import java.util.Random;

public class RandomUtil {

    /**
     * 在 min 与 max 之间取随机数
     */
    public static int getRandom(int min, int max) {
        Random random = new Random();
        // max - min + 1 must be positive or nextInt throws; values are uniform,
        // e.g. min 5, max 10 gives values 5 to 10.
        return random.nextInt(max - min + 1) + min;
    }
}
