/*
 * Value holder for one set of response answers: a fit record, arrays of style and quality strings,
 * and a version tag. Equality and hashing are value-based, so two instances holding the same data
 * compare equal.
 */
package platform.nordatix.com.businessentity.closet;

import java.io.Serializable;
import java.util.Arrays;

/**
 * There are only getters and no constructor, so the fields are set through reflection, such as a
 * JSON mapper or Java deserialization. Because the class is Serializable, a non-null fit must also
 * be serializable for the object to be written.
 */
public class ResponsesData implements Serializable {

    private FitData fit;

    private String[] style;
    private String[] quality;
    private String version;

    public FitData getFit() {
        return fit;
    }

    public String[] getStyle() {
        return style;
    }

    public String[] getQuality() {
        return quality;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ResponsesData{" +
                "fit=" + fit +
                ", style='" + Arrays.toString(style) + '\'' +
                ", quality='" + Arrays.toString(quality) + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResponsesData)) return false;

        ResponsesData that = (ResponsesData) o;

        if (getFit() != null ? !getFit().equals(that.getFit()) : that.getFit() != null) return false;
        // Arrays.equals compares element by element, so two separate arrays with the same contents
        // match; two null arrays match, but a null array and an empty one do not.
        if (!Arrays.equals(getStyle(), that.getStyle())) return false;
        if (!Arrays.equals(getQuality(), that.getQuality())) return false;
        return getVersion() != null ? getVersion().equals(that.getVersion()) : that.getVersion() == null;

    }

    @Override
    public int hashCode() {
        int result = getFit() != null ? getFit().hashCode() : 0;
        // Arrays.hashCode keeps the hash consistent with the element-wise equals; a null array
        // hashes to 0, so an instance whose fields are all null hashes to 0.
        result = 31 * result + Arrays.hashCode(getStyle());
        result = 31 * result + Arrays.hashCode(getQuality());
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        return result;
    }
}
