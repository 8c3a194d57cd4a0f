/*
 * Holds one size's body measurement ranges as plain fields with getters and setters. Bust, waist
 * and hip bounds are boxed Float values, so each may be null when not supplied. High hip, girth,
 * length, arm hole, inseam and sleeve values are kept as strings and never parsed here. Nothing
 * ties a min to its max, so a max below its min is stored as given.
 */
package platform.nordatix.com.businessentity.product;

public class SizeMeasureChart {
    /**
     * Boxed rather than primitive, so an absent bound stays null instead of reading as 0; unboxing
     * one of these into a float without checking for null throws a NullPointerException.
     */
    public Float bustMin;
    public Float bustMax;
    public Float waistMin;
    public Float waistMax;
    public Float hipMin;
    public Float hipMax;
    /**
     * From here on the measurements are strings, so any arithmetic or comparison needs the caller
     * to parse them; an empty or non-numeric value is stored unchanged.
     */
    private String highHipMin;
    private String highHipMax;
    private String girthMin;
    private String girthMax;
    private String lengthMin;
    private String lengthMax;
    private String armHole;
    /**
     * Three separate inseam values, one per inseam variant, rather than a min and max range.
     */
    private String inseamShort;
    private String inseamRegular;
    private String inseamLong;
    private String sleeveLength;

    /**
     * Leaves every field null, so a chart starts empty until setters or public field writes fill
     * it.
     */
    public SizeMeasureChart() {
    }

    public Float getBustMin() {
        return bustMin;
    }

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

    /**
     * String fields are wrapped in single quotes, so a null string prints as 'null' while a null
     * Float prints as null without quotes, letting the two kinds be told apart in logs.
     */
    @Override
    public String toString() {
        return "SizeMeasureChart{" +
                "bustMin=" + bustMin +
                ", bustMax=" + bustMax +
                ", waistMin=" + waistMin +
                ", waistMax=" + waistMax +
                ", hipMin=" + hipMin +
                ", hipMax=" + hipMax +
                ", highHipMin='" + highHipMin + '\'' +
                ", highHipMax='" + highHipMax + '\'' +
                ", girthMin='" + girthMin + '\'' +
                ", girthMax='" + girthMax + '\'' +
                ", lengthMin='" + lengthMin + '\'' +
                ", lengthMax='" + lengthMax + '\'' +
                ", armHole='" + armHole + '\'' +
                ", inseamShort='" + inseamShort + '\'' +
                ", inseamRegular='" + inseamRegular + '\'' +
                ", inseamLong='" + inseamLong + '\'' +
                ", sleeveLength='" + sleeveLength + '\'' +
                '}';
    }
}
