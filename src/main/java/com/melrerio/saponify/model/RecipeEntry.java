package com.melrerio.saponify.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrerio.saponify.d.g.CalculationMode;

/**
 * A recipe's liquid setting: how the liquid is calculated and the one or two numbers it takes.
 * LIQUID_LYE_RATIO uses both, liquid in minValue and lye in maxValue; the percent modes use only
 * minValue.
 */
public class RecipeEntry implements Parcelable {
    public CalculationMode category;
    public double minValue;
    public double maxValue;

    public RecipeEntry(CalculationMode category) {
        this.category = category;
    }

    protected RecipeEntry(Parcel in) {
        int tmpCategory = in.readInt();
        // -1 stands for a null category, as written by writeToParcel.
        category = tmpCategory == -1 ? null : CalculationMode.values()[tmpCategory];
        minValue = in.readDouble();
        maxValue = in.readDouble();
    }

    public void update(CalculationMode category, double first, double second) {
        this.category = category;
        minValue = first;
        maxValue = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order that RecipeEntry(Parcel) reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(category == null ? -1 : category.ordinal());
        parcel.writeDouble(minValue);
        parcel.writeDouble(maxValue);
    }

    public static final Creator<RecipeEntry> CREATOR = new Creator<RecipeEntry>() {
        @Override
        public RecipeEntry createFromParcel(Parcel in) {
            return new RecipeEntry(in);
        }

        @Override
        public RecipeEntry[] newArray(int size) {
            return new RecipeEntry[size];
        }
    };
}
