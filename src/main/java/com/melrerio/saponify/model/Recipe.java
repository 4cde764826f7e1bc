/*
 * Models a soap recipe and computes its batch figures from its oils. recalculate runs the steps in
 * a fixed order: oil weights give the total weight, and the oils' percent-weighted SAP values give
 * sapValue. The super fat share is taken off the total before lye is derived, liquid is then
 * derived from total weight or lye, and finally the property and fatty-acid sums are averaged by
 * each oil's percent. The recipe is loaded from a cursor and saved as content values, with its
 * oils written separately per index. It is passed between components as a Parcelable that writes
 * fields in the same order it reads them.
 */
package com.melrerio.saponify.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrerio.saponify.d.g.CalculationMode;
import com.melrerio.saponify.d.g.LyeType;
import com.melrerio.saponify.d.g.MeasureUnit;

import java.util.ArrayList;
import java.util.List;

public class Recipe extends CursorModel implements Parcelable {
    public long id;
    public long timestamp;
    public String title;
    public String notes;
    public LyeType lyeType;
    /**
     * Holds the liquid calculation mode in category and its one or two parameters in minValue and
     * maxValue; calculateLiquidAmount shows how each mode reads them.
     */
    public RecipeEntry liquid;
    public double totalWeight;
    public double superFatPercent;
    public double sapValue;
    public double hardnessSum;
    public double cleansingSum;
    public double conditionSum;
    public double bubblySum;
    public double creamySum;
    public double insSum;
    public double iodineSum;
    public double lauricAcidSum;
    public double myristicAcidSum;
    public double palmiticAcidSum;
    public double stearicAcidSum;
    public double ricinoleicAcidSum;
    public double oleicAcidSum;
    public double linoleicAcidSum;
    public double linolenicAcidSum;
    /**
     * Starts empty and is replaced with an empty list by fillFromCursor, so oils loaded from a
     * cursor must be added afterwards, for example via setOils.
     */
    public List<Oil> oils = new ArrayList<>();
    public int rating;

    //calculated fields
    public double lyeAmount; //lye
    /**
     * These calculated amounts are set only by recalculate; they are never read from or written to
     * the database and are only carried through the parcel.
     */
    public double liquidAmount;
    public double superFatAmount;

    public Recipe(Cursor cursor) {
        super(cursor);
    }

    public Recipe() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any field added to one must be added at the
     * same spot in the other.
     */
    protected Recipe(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        title = in.readString();
        notes = in.readString();
        int tmpLyeType = in.readInt();
        // -1 stands for a null lye type; any other value is an ordinal of LyeType.
        lyeType = tmpLyeType == -1 ? null : LyeType.values()[tmpLyeType];
        liquid = in.readParcelable(RecipeEntry.class.getClassLoader());
        totalWeight = in.readDouble();
        superFatPercent = in.readDouble();
        sapValue = in.readDouble();
        hardnessSum = in.readDouble();
        cleansingSum = in.readDouble();
        conditionSum = in.readDouble();
        bubblySum = in.readDouble();
        creamySum = in.readDouble();
        insSum = in.readDouble();
        iodineSum = in.readDouble();
        lauricAcidSum = in.readDouble();
        myristicAcidSum = in.readDouble();
        palmiticAcidSum = in.readDouble();
        stearicAcidSum = in.readDouble();
        ricinoleicAcidSum = in.readDouble();
        oleicAcidSum = in.readDouble();
        linoleicAcidSum = in.readDouble();
        linolenicAcidSum = in.readDouble();
        oils = in.createTypedArrayList(Oil.CREATOR);
        rating = in.readInt();
        lyeAmount = in.readDouble();
        liquidAmount = in.readDouble();
        superFatAmount = in.readDouble();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Identity is the id plus the timestamp only: two recipes with the same pair are equal
        // whatever their oils or values, and hashCode uses the same two fields.
        if (o == null || Recipe.class != o.getClass()) return false;

        Recipe recipe = (Recipe) o;
        if (id != recipe.id) return false;
        if (timestamp != recipe.timestamp) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit long to 32 bits by XOR of its halves, the same way Long.hashCode does,
        // then combines the two results with 31.
        int result = (int) (id ^ (id >>> 32));
        return 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    }

    /**
     * Maps a sort option index to an SQL ORDER BY fragment: 0 is highest rating first, 1 is oldest
     * timestamp first and 2 is heaviest batch first; any other index throws.
     */
    public static String orderClause(int position) {
        switch (position) {
            case 0:
                return " ORDER BY recipes.rating DESC ";
            case 1:
                return " ORDER BY recipes.timestamp";
            case 2:
                return " ORDER BY recipes.total_weight DESC ";
            default:
                throw new IllegalArgumentException("No option for position: " + position);
        }
    }

    @Override
    protected void fillFromCursor(Cursor cursor) {
        // Every column is optional: getColumnIndex gives -1 for a missing one and the field keeps
        // its current value, so partial projections still load.
        int columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex != -1) id = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("timestamp");
        if (columnIndex != -1) timestamp = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("recipe_title");
        if (columnIndex != -1) title = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("notes");
        if (columnIndex != -1) notes = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("lye_type");
        // Enums are stored as ordinals, so reordering LyeType or CalculationMode would remap saved
        // recipes.
        if (columnIndex != -1) lyeType = LyeType.values()[cursor.getInt(columnIndex)];

        columnIndex = cursor.getColumnIndex("sap");
        if (columnIndex != -1) sapValue = cursor.getDouble(columnIndex);

        columnIndex = cursor.getColumnIndex("total_weight");
        if (columnIndex != -1) totalWeight = cursor.getDouble(columnIndex);

        columnIndex = cursor.getColumnIndex("liquid_type");
        // The liquid entry is only created when liquid_type is present; otherwise liquid is left
        // unchanged.
        if (columnIndex != -1) {
            CalculationMode liquidType = CalculationMode.values()[cursor.getInt(columnIndex)];
            liquid = new RecipeEntry(liquidType);

            columnIndex = cursor.getColumnIndex("liquid_first_value");
            if (columnIndex != -1) liquid.minValue = cursor.getDouble(columnIndex);

            columnIndex = cursor.getColumnIndex("liquid_second_value");
            if (columnIndex != -1) liquid.maxValue = cursor.getDouble(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("super_fat_percents");
        if (columnIndex != -1) superFatPercent = cursor.getDouble(columnIndex);

        columnIndex = cursor.getColumnIndex("rating");
        if (columnIndex != -1) rating = cursor.getInt(columnIndex);

        oils = new ArrayList<>();
    }

    /**
     * Worked examples with a total of 1000 g and 140 g of lye. LIQUID_PERCENT with minValue 33
     * gives 1000 / 100 * 33 = 330. LYE_PERCENT with minValue 30 treats lye as 30% of the solution,
     * giving 140 / 30 * 70 ≈ 326.7. LIQUID_LYE_RATIO with minValue 2 and maxValue 1 gives 140 / 1
     * * 2 = 280. Any other category leaves liquidAmount unchanged.
     */
    private void calculateLiquidAmount() {
        switch (liquid.category) {
            case LIQUID_PERCENT:
                liquidAmount = (totalWeight / 100) * liquid.minValue;
                break;
            case LYE_PERCENT:
                liquidAmount = (lyeAmount / liquid.minValue) * (100 - liquid.minValue);
                break;
            case LIQUID_LYE_RATIO:
                liquidAmount = (lyeAmount / liquid.maxValue) * liquid.minValue;
                break;
        }
    }

    /**
     * Sums each oil's SAP for the chosen lye, weighted by its percent: 60% at 0.135 and 40% at
     * 0.19 give 0.081 + 0.076 = 0.157. Any lye type other than NAOH uses sapKoh. The result is a
     * weighted average only when the percents add up to 100.
     */
    private void calculateSapValue() {
        sapValue = 0;
        double calculatedSapValue;
        for (Oil oil : oils) {
            calculatedSapValue = lyeType == LyeType.NAOH ? oil.sapNaoh : oil.sapKoh;
            sapValue += calculatedSapValue / 100 * oil.percentInRecipe;
        }
    }

    private void calculatePropertySums() {
        // All sums are reset first because the loop only adds.
        hardnessSum = cleansingSum = conditionSum = bubblySum = creamySum =
                insSum = iodineSum = lauricAcidSum = myristicAcidSum = palmiticAcidSum
                        = stearicAcidSum = 0;
        ricinoleicAcidSum = oleicAcidSum = linoleicAcidSum = linolenicAcidSum = 0;

        for (Oil oil : oils) {
            // Each property is averaged the same way as the SAP value, adding value / 100 *
            // percent per oil.
            hardnessSum += (oil.hardness / 100) * oil.percentInRecipe;
            cleansingSum += (oil.cleansing / 100) * oil.percentInRecipe;
            conditionSum += (oil.condition / 100) * oil.percentInRecipe;
            bubblySum += (oil.bubbly / 100) * oil.percentInRecipe;
            creamySum += (oil.creamy / 100) * oil.percentInRecipe;
            insSum += (oil.ins / 100) * oil.percentInRecipe;
            iodineSum += (oil.iodine / 100) * oil.percentInRecipe;
            lauricAcidSum += (oil.lauric / 100) * oil.percentInRecipe;
            myristicAcidSum += (oil.myristic / 100) * oil.percentInRecipe;
            palmiticAcidSum += (oil.palmitic / 100) * oil.percentInRecipe;
            stearicAcidSum += (oil.stearic / 100) * oil.percentInRecipe;
            ricinoleicAcidSum += (oil.ricinoleic / 100) * oil.percentInRecipe;
            oleicAcidSum += (oil.oleic / 100) * oil.percentInRecipe;
            linoleicAcidSum += (oil.linoleic / 100) * oil.percentInRecipe;
            linolenicAcidSum += (oil.linolenic / 100) * oil.percentInRecipe;
        }
    }

    private void calculateTotalWeight() {
        totalWeight = 0;
        for (Oil oil : oils) {
            // Each oil's amount is taken in grams, so the total is in grams.
            totalWeight += oil.getAmountIn(MeasureUnit.GRAMS);
        }
    }

    public void recalculate() {
        // Order matters: the total feeds the super fat and the percent-based liquid, and lyeAmount
        // must exist before calculateLiquidAmount uses it.
        calculateTotalWeight();
        calculateSapValue();
        // Example: a total of 1000 with 5% super fat holds back 50, and with sapValue 0.157 the
        // lye is 950 * 0.157 = 149.15.
        superFatAmount = (totalWeight / 100) * superFatPercent;
        lyeAmount = (totalWeight - superFatAmount) * sapValue;
        calculateLiquidAmount();
        calculatePropertySums();
    }

    /**
     * Re-weighs every oil to its share of a new total. Example: totalWeightGrams 500 and
     * percentInRecipe 40 gives weightGrams 200.
     */
    public void applyTotalWeight(double totalWeightGrams) {
        for (Oil oil : oils) {
            // Only weightGrams changes; totalWeight and the derived amounts stay as they were
            // until recalculate runs.
            oil.weightGrams = (totalWeightGrams / 100) * oil.percentInRecipe;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setOils(ArrayList<Oil> oils) {
        this.oils = oils;
    }

    /**
     * Keys mirror the columns fillFromCursor reads, plus an upper-cased copy of the title; oils
     * and the calculated sums are not included. title, lyeType and liquid must be non-null here.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("recipe_title", title);
        values.put("recipe_title_capital", title.toUpperCase());
        values.put("notes", notes);
        values.put("timestamp", timestamp);
        values.put("lye_type", lyeType.ordinal());
        values.put("sap", sapValue);
        values.put("total_weight", totalWeight);
        values.put("liquid_type", liquid.category.ordinal());
        values.put("liquid_first_value", liquid.minValue);
        values.put("liquid_second_value", liquid.maxValue);
        values.put("super_fat_percents", superFatPercent);
        values.put("rating", rating);
        return values;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(timestamp);
        parcel.writeString(title);
        parcel.writeString(notes);
        parcel.writeInt(lyeType == null ? -1 : lyeType.ordinal());
        parcel.writeParcelable(liquid, i);
        parcel.writeDouble(totalWeight);
        parcel.writeDouble(superFatPercent);
        parcel.writeDouble(sapValue);
        parcel.writeDouble(hardnessSum);
        parcel.writeDouble(cleansingSum);
        parcel.writeDouble(conditionSum);
        parcel.writeDouble(bubblySum);
        parcel.writeDouble(creamySum);
        parcel.writeDouble(insSum);
        parcel.writeDouble(iodineSum);
        parcel.writeDouble(lauricAcidSum);
        parcel.writeDouble(myristicAcidSum);
        parcel.writeDouble(palmiticAcidSum);
        parcel.writeDouble(stearicAcidSum);
        parcel.writeDouble(ricinoleicAcidSum);
        parcel.writeDouble(oleicAcidSum);
        parcel.writeDouble(linoleicAcidSum);
        parcel.writeDouble(linolenicAcidSum);
        // Oils are written as a typed list and read back with Oil.CREATOR.
        parcel.writeTypedList(oils);
        parcel.writeInt(rating);
        parcel.writeDouble(lyeAmount);
        parcel.writeDouble(liquidAmount);
        parcel.writeDouble(superFatAmount);
    }

    /**
     * Builds the link row between recipe projectId and the oil at index i, storing that oil's id
     * and its percent; i must be a valid index into oils.
     */
    public ContentValues buildOilValues(int i, long projectId) {
        ContentValues values = new ContentValues();
        values.put("recipe_id", projectId);
        values.put("oil_id", oils.get(i).oilId);
        values.put("oil_in_recipe_percents", oils.get(i).percentInRecipe);
        return values;
    }

    public static final Creator<Recipe> CREATOR = new Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel in) {
            return new Recipe(in);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
