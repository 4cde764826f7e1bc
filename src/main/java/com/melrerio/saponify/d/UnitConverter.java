/*
 * Converts between grams, pounds and ounces and works out percentages for recipe amounts. Grams
 * are the hub: convertFromGrams and convertToGrams dispatch on MeasureUnit. percentToUnit turns a
 * percentage of the oil weight into grams before converting that amount to the chosen unit.
 */
package com.melrerio.saponify.d;

import com.melrerio.saponify.d.g.MeasureUnit;

public class UnitConverter {

    public static double percentToUnit(MeasureUnit measureUnit, double totalAmountOfOilsGrams,
                                       double percentOfLyeOfTotalAmountOfOil) {
        // For 5% of 1000 g of oil: 5 / 100 * 1000 = 50 g, then 50 * 0.0022046 ≈ 0.11 lb when the
        // unit is POUNDS.
        double amountOfLyeGrams = percentOfLyeOfTotalAmountOfOil / 100 * totalAmountOfOilsGrams;
        return convertFromGrams(amountOfLyeGrams, measureUnit);
    }

    public static double percentage(double diff, double weightGrams) {
        // A zero difference or zero weight returns 0 instead of dividing, so weightGrams == 0
        // gives 0 rather than Infinity or NaN.
        if (diff == 0D || weightGrams == 0D) {
            return 0D;
        } else {
            return diff * 100 / weightGrams;
        }
    }

    public static double gramsToOunces(double grams) {
        return grams * 0.035274;
    }

    public static double gramsToPounds(double gramsOfLye) {
        return gramsOfLye * 0.0022046;
    }

    public static double convertFromGrams(double grams, MeasureUnit measureUnit) {
        switch (measureUnit) {
            case POUNDS:
                return gramsToPounds(grams);
            case OUNCES:
                return gramsToOunces(grams);
            case GRAMS:
                return grams;
            default:
                // PERCENTS has no mass conversion and ends up here.
                throw new IllegalArgumentException("Can't convert to unit: " + measureUnit.toString());
        }
    }

    public static double ouncesToGrams(double ounces) {
        return ounces * 28.349523;
    }

    public static double poundsToGrams(double pounds) {
        return pounds * 453.59237;
    }

    public static double convertToGrams(double units, MeasureUnit measureUnit) {
        switch (measureUnit) {
            case POUNDS:
                return poundsToGrams(units);
            case OUNCES:
                return ouncesToGrams(units);
            case GRAMS:
                return units;
            default:
                throw new IllegalArgumentException("Can't convert from unit: " + measureUnit.toString());
        }
    }
}
