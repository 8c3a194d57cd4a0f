package com.garmevel.gbcloset.closet.objects;

import java.io.Serializable;

/**
 * Fit related info.
 *
 */
public class FitData implements Serializable {

    /**
     * Measurements are kept as unparsed strings. FitData defines no equals, so ResponsesData
     * compares fits by identity.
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
        return "FitData{" + "arms='" + arms + '\'' + ", bust='" + bust + '\'' + ", waist='" + waist + '\'' + ", hips='" + hips + '\'' + '}';
    }
}
