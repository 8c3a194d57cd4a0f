/*
 * Gson maps a JSON reply into a status part, with a numeric code and a message, and a form part
 * carrying hash, version and web link strings. Nothing here sets fields, so callers only read them
 * through the getters.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SMHashResponseData implements Serializable {
    @SerializedName("status")
    private Status status;

    @SerializedName("form")
    private Form form;

    public Form getForm() {
        return form;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The nested classes implement Serializable too, because Java serialization of the outer
     * object writes these fields and would throw NotSerializableException otherwise.
     */
    public static class Form implements Serializable {
        @SerializedName("hash")
        private String hash;
        @SerializedName("version")
        private String version;
        @SerializedName("webLink")
        private String webLink;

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

    public static class Status implements Serializable {
        /**
         * If the "code" key is absent, this stays 0, which cannot be told apart from a code of 0
         * that the server actually sent.
         */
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
