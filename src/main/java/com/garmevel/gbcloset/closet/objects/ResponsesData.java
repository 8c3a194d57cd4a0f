/*
 * Groups the detailed feedback answers: a FitData, style and quality answers as string arrays, and
 * a version string. equals and hashCode compare the arrays by content through java.util.Arrays,
 * since an array's own equals only tests identity.
 */
package com.garmevel.gbcloset.closet.objects;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Feedback responses related info.
 *
 */
public class ResponsesData implements Serializable {

    private FitData fit;

    /**
     * getStyle and getQuality return the stored arrays themselves, so writes into a returned array
     * change this object.
     */
    private String[] style;

    private String[] quality;

    private String version;

    /**
     * @return the fit
     */
    public FitData getFit() {
        return fit;
    }

    /**
     * @return the style
     */
    public String[] getStyle() {
        return style;
    }

    /**
     * @return the quality
     */
    public String[] getQuality() {
        return quality;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ResponsesData{" + "fit=" + fit + ", style='" + Arrays.toString(style) + '\'' + ", quality='" + Arrays.toString(quality) + '\'' + ", version='" + version + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResponsesData)) {
            return false;
        }

        ResponsesData that = (ResponsesData) o;

        if (getFit() != null ? !getFit().equals(that.getFit()) : that.getFit() != null) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal, and a null array against an empty one as
        // unequal.
        if (!Arrays.equals(getStyle(), that.getStyle())) {
            return false;
        }
        if (!Arrays.equals(getQuality(), that.getQuality())) {
            return false;
        }
        return getVersion() != null ? getVersion().equals(that.getVersion()) : that.getVersion() == null;

    }

    @Override
    public int hashCode() {
        int result = getFit() != null ? getFit().hashCode() : 0;
        // Arrays.hashCode gives 0 for a null array, in step with the null handling in equals.
        result = 31 * result + Arrays.hashCode(getStyle());
        result = 31 * result + Arrays.hashCode(getQuality());
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        return result;
    }
}
