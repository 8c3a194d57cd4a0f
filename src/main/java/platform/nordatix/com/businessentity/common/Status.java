package platform.nordatix.com.businessentity.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "status" block of every response: code 0 means success, any other code is an error told
 * by the message.
 */
public class Status implements Serializable {

    @SerializedName("code")
    private int mStatusCode;

    @SerializedName("message")
    private String mMessage;

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "Status{code=" + mStatusCode + ", message=" + mMessage + "}";
    }
}
