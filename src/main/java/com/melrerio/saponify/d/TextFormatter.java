/*
 * Holds text helpers for numbers and names. format trims a double to at most two decimals, round
 * cuts a double to a chosen number of places with half-up rounding, and letterDrawable picks a
 * letter icon for a name. The three methods are independent and share only the static
 * DecimalFormat that format uses.
 */
package com.melrerio.saponify.d;

import android.text.TextUtils;

import com.melrerio.saponify.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TextFormatter {

    /**
     * With the '#' pattern, trailing zeros are dropped: 2.50 prints as "2.5", 3.0 as "3" and 1.234
     * as "1.23". DecimalFormat rounds half-even by default, and the decimal separator follows the
     * default locale.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public static String format(double number) {
        return decimalFormat.format(number);
    }

    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so halfway cases depend on it.
        // 2.675 is stored just below 2.675 and rounds to 2.67 at two places, while 1.25 is exact
        // and rounds to 1.3 at one place.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Matches the whole string, not its first character. Only a one-letter Latin name, in either
     * case, gets that letter's icon: "b" and "B" both give ic_letter_lat_b, while "Olive" or "ö"
     * falls through to the star. A null or empty name also gets the star, since TextUtils.isEmpty
     * covers both.
     */
    public static int letterDrawable(String oilName) {
        if (TextUtils.isEmpty(oilName)) {
            return R.drawable.ic_letter_star;
        }

        // Letters are tested in alphabetical order and the first match returns. Each pair compares
        // the exact lower-case and upper-case single-character strings.
        if (oilName.equals("a")
                || oilName.equals("A")) {
            return R.drawable.ic_letter_lat_a;
        }
        if (oilName.equals("b")
                || oilName.equals("B")) {
            return R.drawable.ic_letter_lat_b;
        }
        if (oilName.equals("c")
                || oilName.equals("C")) {
            return R.drawable.ic_letter_lat_c;
        }
        if (oilName.equals("d")
                || oilName.equals("D")) {
            return R.drawable.ic_letter_lat_d;
        }

        if (oilName.equals("e")
                || oilName.equals("E")) {
            return R.drawable.ic_letter_lat_e;
        }

        if (oilName.equals("f")
                || oilName.equals("F")) {
            return R.drawable.ic_letter_lat_f;
        }
        if (oilName.equals("g")
                || oilName.equals("G")) {
            return R.drawable.ic_letter_lat_g;
        }
        if (oilName.equals("h")
                || oilName.equals("H")) {
            return R.drawable.ic_letter_lat_h;
        }
        if (oilName.equals("i")
                || oilName.equals("I")) {
            return R.drawable.ic_letter_lat_i;
        }

        if (oilName.equals("j")
                || oilName.equals("J")) {
            return R.drawable.ic_letter_lat_j;
        }
        if (oilName.equals("k")
                || oilName.equals("K")) {
            return R.drawable.ic_letter_lat_k;
        }
        if (oilName.equals("l")
                || oilName.equals("L")) {
            return R.drawable.ic_letter_lat_l;
        }
        if (oilName.equals("m")
                || oilName.equals("M")) {
            return R.drawable.ic_letter_lat_m;
        }

        if (oilName.equals("n")
                || oilName.equals("N")) {
            return R.drawable.ic_letter_lat_n;
        }

        if (oilName.equals("o")
                || oilName.equals("O")) {
            return R.drawable.ic_letter_lat_o;
        }

        if (oilName.equals("p")
                || oilName.equals("P")) {
            return R.drawable.ic_letter_lat_p;
        }

        if (oilName.equals("q")
                || oilName.equals("Q")) {
            return R.drawable.ic_letter_lat_q;
        }

        if (oilName.equals("r")
                || oilName.equals("R")) {
            return R.drawable.ic_letter_lat_r;
        }
        if (oilName.equals("s")
                || oilName.equals("S")) {
            return R.drawable.ic_letter_lat_s;
        }
        if (oilName.equals("t")
                || oilName.equals("T")) {
            return R.drawable.ic_letter_lat_t;
        }
        if (oilName.equals("u")
                || oilName.equals("U")) {
            return R.drawable.ic_letter_lat_u;
        }

        if (oilName.equals("v")
                || oilName.equals("V")) {
            return R.drawable.ic_letter_lat_v;
        }
        if (oilName.equals("w")
                || oilName.equals("W")) {
            return R.drawable.ic_letter_lat_w;
        }
        if (oilName.equals("x")
                || oilName.equals("X")) {
            return R.drawable.ic_letter_lat_x;
        }
        if (oilName.equals("y")
                || oilName.equals("Y")) {
            return R.drawable.ic_letter_lat_y;
        }
        if (oilName.equals("z")
                || oilName.equals("Z")) {
            return R.drawable.ic_letter_lat_z;
        }

        return R.drawable.ic_letter_star;
    }
}
