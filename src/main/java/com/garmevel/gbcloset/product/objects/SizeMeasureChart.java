/*
 * Holds one size's measurement ranges: bust, waist and hip as nullable Float min/max pairs in
 * public fields, and high hip, girth, length, arm hole, three inseams and sleeve length as private
 * Strings. Every accessor just reads or writes its field, with no parsing, unit handling or range
 * check, and toString prints them all.
 */
package com.garmevel.gbcloset.product.objects;

public class SizeMeasureChart  {


    /**
     * Boxed Float, so a missing measurement stays null instead of reading as 0; the field is
     * public, so code can bypass the setters.
     */
    public Float bustMin;

    /**
     * Nothing keeps this at or above bustMin; the same holds for the waist and hip pairs.
     */
    public Float bustMax;

    public Float waistMin;

    public Float waistMax;

    public Float hipMin;

    public Float hipMax;

    /**
     * Stored as text, unlike the bust, waist and hip values, so a numeric comparison needs parsing
     * by the reader.
     */
    private String highHipMin;

    private String highHipMax;

    private String girthMin;

    private String girthMax;

    private String lengthMin;

    private String lengthMax;

    /**
     * A single value, not a min/max pair like its neighbours.
     */
    private String armHole;

    /**
     * Three separate inseam values sit side by side, and each may be null independently.
     */
    private String inseamShort;

    private String inseamRegular;

    private String inseamLong;

    private String sleeveLength;

    public Float getBustMin() {
        return bustMin;
    }

    /**
     * Accepts null, which clears the value.
     */
    public void setBustMin(Float bustMin) {
        this.bustMin = bustMin;
    }

    public Float getBustMax() {
        return bustMax;
    }

    public void setBustMax(Float bustMax) {
        this.bustMax = bustMax;
    }

    public Float getWaistMin() {
        return waistMin;
    }

    public void setWaistMin(Float waistMin) {
        this.waistMin = waistMin;
    }

    public Float getWaistMax() {
        return waistMax;
    }

    public void setWaistMax(Float waistMax) {
        this.waistMax = waistMax;
    }

    public Float getHipMin() {
        return hipMin;
    }

    public void setHipMin(Float hipMin) {
        this.hipMin = hipMin;
    }

    public Float getHipMax() {
        return hipMax;
    }

    public void setHipMax(Float hipMax) {
        this.hipMax = hipMax;
    }

    public String getHighHipMin() {
        return highHipMin;
    }

    /**
     * Stores the text as given, with no check that it holds a number.
     */
    public void setHighHipMin(String highHipMin) {
        this.highHipMin = highHipMin;
    }

    public String getHighHipMax() {
        return highHipMax;
    }

    public void setHighHipMax(String highHipMax) {
        this.highHipMax = highHipMax;
    }

    public String getGirthMin() {
        return girthMin;
    }

    public void setGirthMin(String girthMin) {
        this.girthMin = girthMin;
    }

    public String getGirthMax() {
        return girthMax;
    }

    public void setGirthMax(String girthMax) {
        this.girthMax = girthMax;
    }

    public String getLengthMin() {
        return lengthMin;
    }

    public void setLengthMin(String lengthMin) {
        this.lengthMin = lengthMin;
    }

    public String getLengthMax() {
        return lengthMax;
    }

    public void setLengthMax(String lengthMax) {
        this.lengthMax = lengthMax;
    }

    public String getArmHole() {
        return armHole;
    }

    public void setArmHole(String armHole) {
        this.armHole = armHole;
    }

    public String getInseamShort() {
        return inseamShort;
    }

    public void setInseamShort(String inseamShort) {
        this.inseamShort = inseamShort;
    }

    public String getInseamRegular() {
        return inseamRegular;
    }

    public void setInseamRegular(String inseamRegular) {
        this.inseamRegular = inseamRegular;
    }

    public String getInseamLong() {
        return inseamLong;
    }

    public void setInseamLong(String inseamLong) {
        this.inseamLong = inseamLong;
    }

    public String getSleeveLength() {
        return sleeveLength;
    }

    public void setSleeveLength(String sleeveLength) {
        this.sleeveLength = sleeveLength;
    }




    @Override
    public String toString() {
        // String fields print inside single quotes and Float fields print bare, so a null string
        // shows as 'null' while a null Float shows as null.
        return "SizeMeasureChart{" + "bustMin=" + bustMin + ", bustMax=" + bustMax + ", waistMin=" + waistMin + ", waistMax=" + waistMax
                + ", hipMin=" + hipMin + ", hipMax=" + hipMax + ", highHipMin='" + highHipMin + '\'' + ", highHipMax='" + highHipMax + '\'' + ", girthMin='"
                + girthMin + '\'' + ", girthMax='" + girthMax + '\'' + ", lengthMin='" + lengthMin + '\'' + ", lengthMax='" + lengthMax + '\'' + ", armHole='"
                + armHole + '\'' + ", inseamShort='" + inseamShort + '\'' + ", inseamRegular='" + inseamRegular + '\'' + ", inseamLong='" + inseamLong + '\''
                + ", sleeveLength='" + sleeveLength + '\'' + '}';
    }
}
