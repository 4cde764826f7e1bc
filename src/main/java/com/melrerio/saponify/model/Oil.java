package com.melrerio.saponify.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrerio.saponify.d.TextFormatter;
import com.melrerio.saponify.d.UnitConverter;
import com.melrerio.saponify.d.g.MeasureUnit;
import com.melrerio.saponify.d.g.RecipeField;

/**
 * An oil as stored in the oils table, and, inside a recipe, its share of the recipe. SAP values are
 * fractions (grams of lye per gram of oil, e.g. 0.183 for coconut oil with NaOH); qualities and
 * fatty acids are percents.
 */
public class Oil extends CursorModel implements Parcelable {
    public long oilId;
    public String title;
    public String description;
    public double sapNaoh;
    public double sapKoh;
    public double ins;
    public double bubbly;
    public double cleansing;
    public double condition;
    public double creamy;
    public double hardness;
    public double iodine;
    public double lauric;
    public double linoleic;
    public double linolenic;
    public double myristic;
    public double oleic;
    public double palmitic;
    public double ricinoleic;
    public double stearic;

    //recipe fields
    public double weightGrams;
    public double percentInRecipe;

    public Oil() {
    }

    public Oil(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Oil(Parcel in) {
        oilId = in.readLong();
        title = in.readString();
        description = in.readString();
        sapNaoh = in.readDouble();
        sapKoh = in.readDouble();
        ins = in.readDouble();
        bubbly = in.readDouble();
        cleansing = in.readDouble();
        condition = in.readDouble();
        creamy = in.readDouble();
        hardness = in.readDouble();
        iodine = in.readDouble();
        lauric = in.readDouble();
        linoleic = in.readDouble();
        linolenic = in.readDouble();
        myristic = in.readDouble();
        oleic = in.readDouble();
        palmitic = in.readDouble();
        ricinoleic = in.readDouble();
        stearic = in.readDouble();
        weightGrams = in.readDouble();
        percentInRecipe = in.readDouble();
    }

    /**
     * Reads an oils row, where _id is the oil's id, or a row of the recipes join, where _id is the
     * recipe's and the oil's id is in oil_id, next to its percent in oil_in_recipe_percents. A
     * column the cursor lacks reads as 0 (null for the strings).
     */
    @Override
    protected void fillFromCursor(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("oil_id");
        if (columnIndex == -1) columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex != -1) oilId = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1) title = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("description");
        if (columnIndex != -1) description = cursor.getString(columnIndex);

        sapNaoh = readDouble(cursor, "sap_naoh");
        sapKoh = readDouble(cursor, "sap_koh");
        ins = readDouble(cursor, "ins");
        bubbly = readDouble(cursor, "bubbly");
        cleansing = readDouble(cursor, "cleansing");
        condition = readDouble(cursor, "condition");
        creamy = readDouble(cursor, "creamy");
        hardness = readDouble(cursor, "hardness");
        iodine = readDouble(cursor, "iodine");
        lauric = readDouble(cursor, "lauric");
        linoleic = readDouble(cursor, "linoleic");
        linolenic = readDouble(cursor, "linolenic");
        myristic = readDouble(cursor, "myristic");
        oleic = readDouble(cursor, "oleic");
        palmitic = readDouble(cursor, "palmitic");
        ricinoleic = readDouble(cursor, "ricinoleic");
        stearic = readDouble(cursor, "stearic");
        percentInRecipe = readDouble(cursor, "oil_in_recipe_percents");
    }

    private static double readDouble(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        return columnIndex == -1 ? 0 : cursor.getDouble(columnIndex);
    }

    /**
     * The oils row of this oil, without _id and the custom flag. title_capital holds the title
     * upper-cased in the default locale, as the title search compares it. title must be non-null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_capital", title.toUpperCase());
        values.put("description", description);
        values.put("sap_naoh", sapNaoh);
        values.put("sap_koh", sapKoh);
        values.put("ins", ins);
        values.put("bubbly", bubbly);
        values.put("cleansing", cleansing);
        values.put("condition", condition);
        values.put("creamy", creamy);
        values.put("hardness", hardness);
        values.put("iodine", iodine);
        values.put("lauric", lauric);
        values.put("linoleic", linoleic);
        values.put("linolenic", linolenic);
        values.put("myristic", myristic);
        values.put("oleic", oleic);
        values.put("palmitic", palmitic);
        values.put("ricinoleic", ricinoleic);
        values.put("stearic", stearic);
        return values;
    }

    /**
     * Titles are stored as shown, built-in and custom alike.
     */
    public String getLocalizedTitle() {
        return title;
    }

    /**
     * The letter icon of the title's first letter; a star for an empty title or a non-latin
     * letter.
     */
    public int getIconRes() {
        return TextFormatter.letterDrawable(TextUtils.isEmpty(title) ? title : title.substring(0, 1));
    }

    /**
     * PERCENTS has no conversion and throws.
     */
    public double getAmountIn(MeasureUnit unit) {
        return UnitConverter.convertFromGrams(weightGrams, unit);
    }

    /**
     * Stores the amount in grams. The percent is left as it was.
     */
    public void setAmount(double amount, MeasureUnit unit) {
        weightGrams = UnitConverter.convertToGrams(amount, unit);
    }

    /**
     * Example: 40 percent of a 500 g total gives weightGrams 200.
     */
    public void setPercentAndTotal(double percent, double totalGrams) {
        percentInRecipe = percent;
        weightGrams = percent / 100 * totalGrams;
    }

    /**
     * The share of weightGrams in totalGrams, 0 when either is 0.
     */
    public double getPercentInRecipe(double totalGrams) {
        return UnitConverter.percentage(weightGrams, totalGrams);
    }

    /**
     * The text shown for the field: the description as is, numbers through TextFormatter.format.
     */
    public String getPropertyValue(RecipeField field) {
        switch (field) {
            case DESCRIPTION:
                return description;
            case SAP_NAOH:
                return TextFormatter.format(sapNaoh);
            case SAP_KOH:
                return TextFormatter.format(sapKoh);
            case HARDNESS:
                return TextFormatter.format(hardness);
            case CLEANSING:
                return TextFormatter.format(cleansing);
            case CONDITION:
                return TextFormatter.format(condition);
            case BUBBLY:
                return TextFormatter.format(bubbly);
            case CREAMY:
                return TextFormatter.format(creamy);
            case IODINE:
                return TextFormatter.format(iodine);
            case INS:
                return TextFormatter.format(ins);
            case LAURIC:
                return TextFormatter.format(lauric);
            case MYRISTIC:
                return TextFormatter.format(myristic);
            case PALMITIC:
                return TextFormatter.format(palmitic);
            case STEARIC:
                return TextFormatter.format(stearic);
            case RICINOLEIC:
                return TextFormatter.format(ricinoleic);
            case OLEIC:
                return TextFormatter.format(oleic);
            case LINOLEIC:
                return TextFormatter.format(linoleic);
            case LINOLENIC:
                return TextFormatter.format(linolenic);
            default:
                throw new IllegalArgumentException("No such field: " + field);
        }
    }

    /**
     * The description takes the text as is. Numeric fields parse it with Double.parseDouble, so
     * non-numeric text throws; empty text sets 0.
     */
    public void setPropertyValue(RecipeField field, String value) {
        if (field == RecipeField.DESCRIPTION) {
            description = value;
            return;
        }

        double number = TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        switch (field) {
            case SAP_NAOH:
                sapNaoh = number;
                break;
            case SAP_KOH:
                sapKoh = number;
                break;
            case HARDNESS:
                hardness = number;
                break;
            case CLEANSING:
                cleansing = number;
                break;
            case CONDITION:
                condition = number;
                break;
            case BUBBLY:
                bubbly = number;
                break;
            case CREAMY:
                creamy = number;
                break;
            case IODINE:
                iodine = number;
                break;
            case INS:
                ins = number;
                break;
            case LAURIC:
                lauric = number;
                break;
            case MYRISTIC:
                myristic = number;
                break;
            case PALMITIC:
                palmitic = number;
                break;
            case STEARIC:
                stearic = number;
                break;
            case RICINOLEIC:
                ricinoleic = number;
                break;
            case OLEIC:
                oleic = number;
                break;
            case LINOLEIC:
                linoleic = number;
                break;
            case LINOLENIC:
                linolenic = number;
                break;
            default:
                throw new IllegalArgumentException("No such field: " + field);
        }
    }

    /**
     * Identity is the oil id only, so the same oil read twice, or with other amounts, compares
     * equal. The selection lists rely on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Oil.class != o.getClass()) return false;

        return oilId == ((Oil) o).oilId;
    }

    @Override
    public int hashCode() {
        return (int) (oilId ^ (oilId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order that Oil(Parcel) reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(oilId);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeDouble(sapNaoh);
        parcel.writeDouble(sapKoh);
        parcel.writeDouble(ins);
        parcel.writeDouble(bubbly);
        parcel.writeDouble(cleansing);
        parcel.writeDouble(condition);
        parcel.writeDouble(creamy);
        parcel.writeDouble(hardness);
        parcel.writeDouble(iodine);
        parcel.writeDouble(lauric);
        parcel.writeDouble(linoleic);
        parcel.writeDouble(linolenic);
        parcel.writeDouble(myristic);
        parcel.writeDouble(oleic);
        parcel.writeDouble(palmitic);
        parcel.writeDouble(ricinoleic);
        parcel.writeDouble(stearic);
        parcel.writeDouble(weightGrams);
        parcel.writeDouble(percentInRecipe);
    }

    public static final Creator<Oil> CREATOR = new Creator<Oil>() {
        @Override
        public Oil createFromParcel(Parcel in) {
            return new Oil(in);
        }

        @Override
        public Oil[] newArray(int size) {
            return new Oil[size];
        }
    };
}
