/* Stand-in for the native handwriting model com.abu.OCR_model (not served): only the members this project calls. */
package com.abu;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the digits 0-9 from handwritten strokes. No model is loaded: the model buffers are only
 * checked to be there. Reading works in two steps:
 * <ol>
 * <li>Strokes are grouped into characters from left to right: a stroke joins the character before
 * it when their horizontal extents overlap by at least half of the narrower one (so the two strokes
 * of a "4" or a "5" make one character, while "11" makes two).</li>
 * <li>Each character is compared with sketches of the digits in their usual forms (see
 * {@link #TEMPLATES}) as clouds of points, which ignores stroke order and direction; the nearest
 * sketch wins.</li>
 * </ol>
 * The expected answers given to {@link #Model_Predict_Jni} are not used: the result comes from the
 * strokes alone.
 */
public class OCR_model {

    /** Points each character or sketch is resampled to. */
    private static final int POINTS = 32;

    /**
     * The usual forms of the digits in a box one unit high (x to the right, y down), as strokes of
     * points; arcs are sampled from ellipses.
     */
    private static final float[][][][] TEMPLATES = {
            // 0: an upright oval
            {arc(0.5f, 0.5f, 0.3f, 0.5f, 90, 450)},
            // 1: a vertical bar
            {{{0.5f, 0f}, {0.5f, 1f}}},
            // 2: a hook over the top, a slant down to the left, a bar along the bottom
            {join(arc(0.5f, 0.3f, 0.3f, 0.3f, 160, -30), new float[][]{{0.15f, 1f}, {0.85f, 1f}})},
            // 3: two bulges to the right
            {join(arc(0.48f, 0.26f, 0.28f, 0.25f, 150, -90), arc(0.48f, 0.74f, 0.32f, 0.26f, 90, -150))},
            // 4: a slant down to the left and a bar to the right, then a vertical stroke
            {{{0.62f, 0f}, {0.1f, 0.65f}, {0.9f, 0.65f}}, {{0.65f, 0.1f}, {0.65f, 1f}}},
            // 4, open at the top: the vertical stroke starts below the top of the slant
            {{{0.4f, 0f}, {0.12f, 0.6f}, {0.9f, 0.6f}}, {{0.65f, 0.3f}, {0.65f, 1f}}},
            // 5: a short drop and a bulge to the right, then the top bar
            {join(new float[][]{{0.25f, 0f}}, arc(0.47f, 0.68f, 0.3f, 0.3f, 140, -150)),
                    {{0.25f, 0f}, {0.82f, 0f}}},
            // 6: a curve down from the top right into a loop at the bottom
            {join(new float[][]{{0.72f, 0f}, {0.45f, 0.14f}, {0.27f, 0.36f}},
                    arc(0.48f, 0.72f, 0.28f, 0.28f, 180, 540))},
            // 7: a top bar and a long slant down to the left
            {{{0.1f, 0f}, {0.9f, 0f}, {0.4f, 1f}}},
            // 8: a small loop on a larger one
            {arc(0.5f, 0.25f, 0.23f, 0.25f, 90, 450), arc(0.5f, 0.74f, 0.28f, 0.26f, 90, 450)},
            // 9: a loop at the top and a stem down from its right side
            {arc(0.46f, 0.28f, 0.28f, 0.28f, 0, 360), {{0.74f, 0.28f}, {0.7f, 1f}}},
    };

    /** The digit each sketch in {@link #TEMPLATES} stands for. */
    private static final char[] TEMPLATE_DIGITS = {'0', '1', '2', '3', '4', '4', '5', '6', '7', '8', '9'};

    private static final float[][][] TEMPLATE_CLOUDS = new float[TEMPLATES.length][][];

    static {
        for (int i = 0; i < TEMPLATES.length; i++) {
            List<float[][]> strokes = new ArrayList<>();
            Collections.addAll(strokes, TEMPLATES[i]);
            TEMPLATE_CLOUDS[i] = normalize(strokes);
        }
    }

    /** 0 once both model buffers were given; the native model reports non-zero when not loaded. */
    private volatile int mState = -1;

    public void Model_Create_from_buffer_Jni(ByteBuffer ctcModel, ByteBuffer secondaryClassifier, String configFilePath) {
        mState = ctcModel != null && secondaryClassifier != null ? 0 : -1;
    }

    public int Model_get_Jni() {
        return mState;
    }

    public void Model_Destroy_Jni() {
        mState = -1;
    }

    /**
     * @param dots            x, y of every point, stroke after stroke
     * @param pointsPerStroke the number of points of each stroke
     * @param strokeCount     the number of strokes
     * @param expectedAnswers the accepted answers joined by ";" (not used here)
     * @return the digits read, left to right; "" when there is nothing to read
     */
    public String Model_Predict_Jni(float[] dots, int[] pointsPerStroke, int strokeCount, String expectedAnswers) {
        if (mState != 0 || dots == null || pointsPerStroke == null) {
            return "";
        }
        List<float[][]> strokes = new ArrayList<>();
        int offset = 0;
        for (int i = 0; i < Math.min(strokeCount, pointsPerStroke.length); i++) {
            int count = Math.min(pointsPerStroke[i], (dots.length - offset * 2) / 2);
            if (count <= 0) {
                continue;
            }
            float[][] stroke = new float[count][];
            for (int j = 0; j < count; j++) {
                stroke[j] = new float[]{dots[(offset + j) * 2], dots[(offset + j) * 2 + 1]};
            }
            offset += count;
            strokes.add(stroke);
        }
        StringBuilder result = new StringBuilder();
        for (List<float[][]> character : groupCharacters(strokes)) {
            result.append(classify(character));
        }
        return result.toString();
    }

    /** Groups the strokes into characters, left to right, by overlapping horizontal extents. */
    private static List<List<float[][]>> groupCharacters(List<float[][]> strokes) {
        List<float[][]> sorted = new ArrayList<>(strokes);
        Collections.sort(sorted, new Comparator<float[][]>() {
            @Override
            public int compare(float[][] a, float[][] b) {
                return Float.compare(minX(a), minX(b));
            }
        });
        List<List<float[][]>> characters = new ArrayList<>();
        List<float[][]> current = null;
        float left = 0;
        float right = 0;
        for (float[][] stroke : sorted) {
            float strokeLeft = minX(stroke);
            float strokeRight = maxX(stroke);
            float overlap = Math.min(right, strokeRight) - Math.max(left, strokeLeft);
            float narrower = Math.min(right - left, strokeRight - strokeLeft);
            if (current != null && overlap >= 0 && overlap >= narrower / 2) {
                current.add(stroke);
                left = Math.min(left, strokeLeft);
                right = Math.max(right, strokeRight);
            } else {
                current = new ArrayList<>();
                current.add(stroke);
                characters.add(current);
                left = strokeLeft;
                right = strokeRight;
            }
        }
        return characters;
    }

    /** The digit whose sketch is nearest to the character. */
    private static char classify(List<float[][]> character) {
        float[][] cloud = normalize(character);
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < TEMPLATE_CLOUDS.length; i++) {
            float distance = cloudDistance(cloud, TEMPLATE_CLOUDS[i]);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return TEMPLATE_DIGITS[best];
    }

    /**
     * Resamples the strokes to {@link #POINTS} evenly spaced points along their length, scales
     * them so the larger side of their box is 1 (keeping the shape's proportions) and centres them
     * on their mean point.
     */
    private static float[][] normalize(List<float[][]> strokes) {
        float length = 0;
        for (float[][] stroke : strokes) {
            length += pathLength(stroke);
        }
        List<float[]> points = new ArrayList<>();
        if (length == 0) {
            // Only dots: every point counts as it is.
            for (float[][] stroke : strokes) {
                Collections.addAll(points, stroke);
            }
        } else {
            float interval = length / (POINTS - 1);
            float carried = 0;
            for (float[][] stroke : strokes) {
                float[] previous = stroke[0].clone();
                if (points.isEmpty()) {
                    points.add(previous.clone());
                }
                for (int i = 1; i < stroke.length; i++) {
                    float[] next = stroke[i];
                    float segment = distance(previous, next);
                    while (carried + segment >= interval && segment > 0) {
                        float t = (interval - carried) / segment;
                        float[] point = {previous[0] + t * (next[0] - previous[0]), previous[1] + t * (next[1] - previous[1])};
                        points.add(point);
                        segment = distance(point, next);
                        previous = point;
                        carried = 0;
                    }
                    carried += segment;
                    previous = next.clone();
                }
            }
            while (points.size() < POINTS) {
                float[][] lastStroke = strokes.get(strokes.size() - 1);
                points.add(lastStroke[lastStroke.length - 1].clone());
            }
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float sumX = 0, sumY = 0;
        for (float[] point : points) {
            minX = Math.min(minX, point[0]);
            maxX = Math.max(maxX, point[0]);
            minY = Math.min(minY, point[1]);
            maxY = Math.max(maxY, point[1]);
            sumX += point[0];
            sumY += point[1];
        }
        float size = Math.max(maxX - minX, maxY - minY);
        if (size == 0) {
            size = 1;
        }
        float centreX = sumX / points.size();
        float centreY = sumY / points.size();
        float[][] cloud = new float[points.size()][];
        for (int i = 0; i < cloud.length; i++) {
            float[] point = points.get(i);
            cloud[i] = new float[]{(point[0] - centreX) / size, (point[1] - centreY) / size};
        }
        return cloud;
    }

    /**
     * Point-cloud distance: each point of one cloud is paired greedily with the nearest unpaired
     * point of the other, starting from several points and in both directions; the smallest
     * weighted sum of the pair distances counts.
     */
    private static float cloudDistance(float[][] a, float[][] b) {
        int step = (int) Math.floor(Math.pow(Math.min(a.length, b.length), 0.5));
        float min = Float.MAX_VALUE;
        for (int start = 0; start < Math.min(a.length, b.length); start += Math.max(step, 1)) {
            min = Math.min(min, Math.min(greedyMatch(a, b, start), greedyMatch(b, a, start)));
        }
        return min;
    }

    private static float greedyMatch(float[][] a, float[][] b, int start) {
        boolean[] matched = new boolean[b.length];
        float sum = 0;
        int i = start;
        for (int done = 0; done < a.length; done++) {
            float min = Float.MAX_VALUE;
            int index = -1;
            for (int j = 0; j < b.length; j++) {
                if (!matched[j]) {
                    float d = distance(a[i], b[j]);
                    if (d < min) {
                        min = d;
                        index = j;
                    }
                }
            }
            if (index < 0) {
                break;
            }
            matched[index] = true;
            // Points matched early weigh more than the last, forced pairs.
            float weight = 1 - (float) done / a.length;
            sum += weight * min;
            i = (i + 1) % a.length;
        }
        return sum;
    }

    private static float pathLength(float[][] stroke) {
        float length = 0;
        for (int i = 1; i < stroke.length; i++) {
            length += distance(stroke[i - 1], stroke[i]);
        }
        return length;
    }

    private static float distance(float[] a, float[] b) {
        float dx = a[0] - b[0];
        float dy = a[1] - b[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float minX(float[][] stroke) {
        float min = Float.MAX_VALUE;
        for (float[] point : stroke) {
            min = Math.min(min, point[0]);
        }
        return min;
    }

    private static float maxX(float[][] stroke) {
        float max = -Float.MAX_VALUE;
        for (float[] point : stroke) {
            max = Math.max(max, point[0]);
        }
        return max;
    }

    /**
     * Points along an ellipse from one angle to another, in degrees counter-clockwise as seen on
     * screen (90 is the top), one point every 15 degrees.
     */
    private static float[][] arc(float centreX, float centreY, float radiusX, float radiusY, float fromDegrees, float toDegrees) {
        int count = Math.max(2, (int) (Math.abs(toDegrees - fromDegrees) / 15) + 1);
        float[][] points = new float[count][];
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(fromDegrees + (toDegrees - fromDegrees) * i / (count - 1));
            points[i] = new float[]{(float) (centreX + radiusX * Math.cos(angle)), (float) (centreY - radiusY * Math.sin(angle))};
        }
        return points;
    }

    private static float[][] join(float[][] first, float[][] second) {
        float[][] joined = new float[first.length + second.length][];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
