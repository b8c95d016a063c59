package com.valravia.kousuan.module_common.view.draw;

/**
 * The strokes on the canvas in the form the handwriting model reads: all points one after another
 * as x, y pairs, the number of points of each stroke, and the number of strokes.
 */
public class DotInfo {
    private final float[] dotes;
    private final int[] pathCounts;
    private final int pathCount;

    /**
     * The arrays are kept as given, without copying. dotes is expected to hold 2 × the sum of
     * pathCounts values, and pathCount is expected to equal pathCounts.length. Neither is checked.
     */
    public DotInfo(float[] dotes, int[] pathCounts, int pathCount) {
        this.dotes = dotes;
        this.pathCounts = pathCounts;
        this.pathCount = pathCount;
    }

    /**
     * @return x0, y0, x1, y1 ... of every point, stroke after stroke
     */
    public float[] getDotes() {
        return dotes;
    }

    /**
     * @return the number of points in each stroke
     */
    public int[] getPathCounts() {
        return pathCounts;
    }

    public int getPathCount() {
        return pathCount;
    }
}
