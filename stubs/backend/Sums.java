/*
 * Part of the stand-in for the app's backend (it can't be had): makes sums with their answers from
 * the rules of data.json (see its "about" text).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Random;

public final class Sums {

    /** One sum: its operands, operator and answer, as the app writes them. */
    public static final class Sum {
        public final Number a;
        public final Number b;
        public final String op;
        public final Number answer;

        Sum(Number a, String op, Number b, Number answer) {
            this.a = a;
            this.op = op;
            this.b = b;
            this.answer = answer;
        }

        /** "3+4=" (fractions as #frac{n}{d}#). */
        public String question() {
            return a + op + b + "=";
        }

        /** "3 + 4 = " in plain text (fractions as n/d), for pages and choices. */
        public String plain() {
            return a.plain() + " " + op + " " + b.plain() + " =";
        }
    }

    /** A rational number; written as a whole number, a decimal with the given places, or a fraction. */
    public static final class Number implements Comparable<Number> {
        final long num;
        final long den;
        final boolean fraction;

        Number(long num, long den, boolean fraction) {
            long g = gcd(Math.abs(num), Math.abs(den));
            if (g == 0) {
                g = 1;
            }
            this.num = num / g;
            this.den = den / g;
            this.fraction = fraction;
        }

        static Number whole(long n) {
            return new Number(n, 1, false);
        }

        Number plus(Number o) {
            return new Number(num * o.den + o.num * den, den * o.den, fraction || o.fraction);
        }

        Number minus(Number o) {
            return new Number(num * o.den - o.num * den, den * o.den, fraction || o.fraction);
        }

        Number times(Number o) {
            return new Number(num * o.num, den * o.den, fraction || o.fraction);
        }

        Number over(Number o) {
            return new Number(num * o.den, den * o.num, fraction || o.fraction);
        }

        boolean isWhole() {
            return den == 1;
        }

        @Override
        public int compareTo(Number o) {
            return Long.compare(num * o.den, o.num * den);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Number && compareTo((Number) o) == 0;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(num) * 31 + Long.hashCode(den);
        }

        /** The app's form: "7", "6.3", "#frac{5}{7}#". */
        @Override
        public String toString() {
            if (isWhole()) {
                return String.valueOf(num);
            }
            if (fraction) {
                return (num < 0 ? "-" : "") + "#frac{" + Math.abs(num) + "}{" + den + "}#";
            }
            return decimal();
        }

        /** Plain text: "7", "6.3", "5/7". */
        public String plain() {
            if (isWhole()) {
                return String.valueOf(num);
            }
            return fraction ? num + "/" + den : decimal();
        }

        private String decimal() {
            return new BigDecimal(num).divide(new BigDecimal(den), 6, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString();
        }
    }

    private Sums() {
    }

    /** True when the rule makes fraction sums. */
    public static boolean isFraction(JsonObject rule) {
        return rule.has("fraction") && rule.get("fraction").getAsBoolean();
    }

    /** A sum following the rule; throws when the rule cannot be met. */
    public static Sum make(JsonObject rule, Random random) {
        for (int attempt = 0; attempt < 2000; attempt++) {
            Sum sum = isFraction(rule) ? fraction(rule, random) : decimal(rule, random);
            if (sum != null) {
                return sum;
            }
        }
        throw new IllegalStateException("rule cannot be met: " + rule);
    }

    /** Whole numbers and decimals: operand ranges are in units of the last decimal place. */
    private static Sum decimal(JsonObject rule, Random random) {
        String op = rule.get("op").getAsString();
        int places = rule.has("decimals") ? rule.get("decimals").getAsInt() : 0;
        long scale = (long) Math.pow(10, places);
        int step = rule.has("step") ? rule.get("step").getAsInt() : 1;
        long[] aRange = range(rule, "a");
        long[] bRange = range(rule, "b");
        long[] result = rule.has("result") ? range(rule, "result") : null;
        // + and - carry the places on both operands; × and ÷ multiply or divide by a whole number.
        boolean bScaled = "+".equals(op) || "-".equals(op);
        Number a;
        Number b;
        Number answer;
        if ("÷".equals(op)) {
            long bw = pick(bRange, step, random);
            if (bw == 0) {
                return null;
            }
            long qMax = aRange[1] / bw;
            long qMin = Math.max(1, (aRange[0] + bw - 1) / bw);
            if (result != null) {
                qMin = Math.max(qMin, result[0]);
                qMax = Math.min(qMax, result[1]);
            }
            if (qMin > qMax) {
                return null;
            }
            long q = qMin + (long) (random.nextDouble() * (qMax - qMin + 1));
            b = Number.whole(bw);
            answer = new Number(q, scale, false);
            a = new Number(q * bw, scale, false);
        } else {
            long aw = pick(aRange, step, random);
            long bw = pick(bRange, step, random);
            a = new Number(aw, scale, false);
            b = bScaled ? new Number(bw, scale, false) : Number.whole(bw);
            switch (op) {
                case "+":
                    answer = a.plus(b);
                    break;
                case "-":
                    answer = a.minus(b);
                    break;
                default:
                    answer = a.times(b);
                    break;
            }
            if (answer.num < 0) {
                return null;
            }
            if (result != null) {
                Number low = new Number(result[0], scale, false);
                Number high = new Number(result[1], scale, false);
                if (answer.compareTo(low) < 0 || answer.compareTo(high) > 0) {
                    return null;
                }
            }
        }
        return new Sum(a, op, b, answer);
    }

    /** Proper fractions with denominators in den; a difference stays positive. */
    private static Sum fraction(JsonObject rule, Random random) {
        String op = rule.get("op").getAsString();
        long[] den = range(rule, "den");
        boolean sameDen = rule.has("sameDen") && rule.get("sameDen").getAsBoolean();
        long d1 = pick(den, 1, random);
        long d2 = sameDen ? d1 : pick(den, 1, random);
        Number a = new Number(1 + (long) (random.nextDouble() * (d1 - 1)), d1, true);
        Number b = new Number(1 + (long) (random.nextDouble() * (d2 - 1)), d2, true);
        if (a.isWhole() || b.isWhole() || a.den != d1 && sameDen || b.den != d2 && sameDen) {
            // keep the fractions as written (2/4 would read as 1/2), so draw again
            return null;
        }
        Number answer;
        switch (op) {
            case "+":
                answer = a.plus(b);
                break;
            case "-":
                if (a.compareTo(b) <= 0) {
                    return null;
                }
                answer = a.minus(b);
                break;
            case "×":
                answer = a.times(b);
                break;
            default:
                answer = a.over(b);
                break;
        }
        return new Sum(a, op, b, answer);
    }

    private static long[] range(JsonObject rule, String name) {
        JsonArray r = rule.getAsJsonArray(name);
        return new long[]{r.get(0).getAsLong(), r.get(1).getAsLong()};
    }

    /** A multiple of step in [min, max]. */
    private static long pick(long[] range, int step, Random random) {
        long low = (range[0] + step - 1) / step;
        long high = range[1] / step;
        return (low + (long) (random.nextDouble() * (high - low + 1))) * step;
    }

    private static long gcd(long a, long b) {
        return b == 0 ? a : gcd(b, a % b);
    }
}
