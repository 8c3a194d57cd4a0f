package platform.nordatix.com.businessentity.closet;

import java.io.Serializable;

/**
 * Has no setters, so the four measurements stay null unless a reflection-based parser such as Gson
 * sets them. Without equals, instances compare by identity.
 */
public class FitData implements Serializable {

    private String arms;
    private String bust;
    private String waist;
    private String hips;

    public String getArms() {
        return arms;
    }

    public String getBust() {
        return bust;
    }

    public String getWaist() {
        return waist;
    }

    public String getHips() {
        return hips;
    }

    @Override
    public String toString() {
        return "FitData{" +
                "arms='" + arms + '\'' +
                ", bust='" + bust + '\'' +
                ", waist='" + waist + '\'' +
                ", hips='" + hips + '\'' +
                '}';
    }
}
