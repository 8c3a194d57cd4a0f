/*
 * Response carrying a form, with a web link, a hash and a version, plus a status with a numeric
 * code and a message. Both nested classes are static and Serializable, so either can be passed on
 * alone. No field has a setter, so values come only from deserialization, and the code reads 0
 * when absent.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The model class for web link response.
 *
 */

public class SMHashResponseData implements Serializable {
    @SerializedName("form")
    private Form form;

    @SerializedName("status")
    private Status status;

    public Form getForm() {
        return form;
    }

    public Status getStatus() {
        return status;
    }

    public static class Form implements Serializable {
        @SerializedName("webLink")
        private String webLink;

        @SerializedName("hash")
        private String hash;

        @SerializedName("version")
        private String version;

        public String getHash() {
            return hash;
        }

        public String getVersion() {
            return version;
        }

        public String getWebLink() {
            return webLink;
        }
    }

    public static class Status implements Serializable{
        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }
}
