/*
 * Carries four fit answers as strings, read through getters only, with value-based equals and
 * hashCode over all four; no field is ever assigned inside this class.
 */
package com.garmevel.gbcloset.closet.objects;

import java.io.Serializable;

/**
 * Fit related info.
 *
 */
public class FitData implements Serializable {

    /**
     * Measurements are kept as unparsed strings. Equality rests on all four, so ResponsesData
     * compares fits by value.
     */
    private String arms;

    private String bust;

    private String waist;

    private String hips;

    /***
     * @return the arms
     */
    public String getArms() {
        return arms;
    }

    /***
     * @return the bust
     */
    public String getBust() {
        return bust;
    }

    /***
     * @return the waist
     */
    public String getWaist() {
        return waist;
    }

    /***
     * @return the hips
     */
    public String getHips() {
        return hips;
    }

    @Override
    public String toString() {
        // A null measurement prints as 'null' inside quotes, the same as the four-letter string
        // would, so the output cannot tell them apart.
        return "FitData{" + "arms='" + arms + '\'' + ", bust='" + bust + '\'' + ", waist='" + waist + '\'' + ", hips='" + hips + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FitData)) {
            return false;
        }

        FitData that = (FitData) o;

        // Each measurement uses the null-safe pattern: two nulls match, otherwise String.equals
        // decides, so "34" and "34.0" count as different.
        if (getArms() != null ? !getArms().equals(that.getArms()) : that.getArms() != null) {
            return false;
        }
        if (getBust() != null ? !getBust().equals(that.getBust()) : that.getBust() != null) {
            return false;
        }
        if (getWaist() != null ? !getWaist().equals(that.getWaist()) : that.getWaist() != null) {
            return false;
        }
        return getHips() != null ? getHips().equals(that.getHips()) : that.getHips() == null;

    }

    @Override
    public int hashCode() {
        // With all four fields null the hash is 0, the same as for any other all-null FitData,
        // matching equals.
        int result = getArms() != null ? getArms().hashCode() : 0;
        result = 31 * result + (getBust() != null ? getBust().hashCode() : 0);
        result = 31 * result + (getWaist() != null ? getWaist().hashCode() : 0);
        result = 31 * result + (getHips() != null ? getHips().hashCode() : 0);
        return result;
    }
}
