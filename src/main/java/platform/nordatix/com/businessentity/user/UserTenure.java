/*
 * Gson response model for tenure: the "tenure" object becomes a private TenureInfo, and two
 * helpers turn its month and day counts into strings, or return null when the object is absent.
 */
package platform.nordatix.com.businessentity.user;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

public class UserTenure extends GBResponse
{
    @SerializedName("tenure")
    private TenureInfo mTenure;

    public TenureInfo getTenureInfo()
    {
        return mTenure;
    }

    /**
     * A payload with months 7 gives "7"; a tenure object without the key gives "0", and no tenure
     * object gives null.
     */
    public String getCurrentTenureMonth()
    {
        return (null != getTenureInfo()) ? String.valueOf(getTenureInfo().getNumberOfMonths()) : null;
    }

    public String getCurrentTenureDays()
    {
        return (null != getTenureInfo()) ? String.valueOf(getTenureInfo().getNumberOfDays()) : null;
    }

    private class TenureInfo
    {
        @SerializedName("sessionStartDate")
        private String sessionStartDate;

        @SerializedName("sessionStatus")
        private String sessionStatus;

        /**
         * Ints default to 0 when their key is missing.
         */
        @SerializedName("months")
        private int numberOfMonths;

        @SerializedName("days")
        private int numberOfDays;

        @SerializedName("years")
        private int numberOfYears;

        public int getNumberOfMonths()
        {
            return numberOfMonths;
        }

        public String getSessionStatus()
        {
            return sessionStatus;
        }

        public int getNumberOfDays()
        {
            return numberOfDays;
        }
    }
}
