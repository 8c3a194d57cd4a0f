/*
 * Models a tenure response made of a status and a TenureInfo holding months, years, days and
 * session data, and exposes the months and days as strings.
 */
package com.garmevel.gbcloset.common.objects.response;

import com.google.gson.annotations.SerializedName;

public class UserTenure {

    @SerializedName("tenure")
    private TenureInfo mTenure;

    @SerializedName("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    public TenureInfo getTenureInfo() {
        return mTenure;
    }

    /**
     * Returns null when tenure is absent and otherwise the int as text, so a tenure object without
     * "months" gives "0".
     */
    public String getCurrentTenureMonth() {
        return getTenureInfo() != null ? String.valueOf(getTenureInfo().getNumberOfMonths()) : null;
    }

    /**
     * Works like the month form: it returns null without tenure and otherwise the days as text, so
     * 12 becomes "12".
     */
    public String getCurrentTenureDays() {
        return getTenureInfo() != null ? String.valueOf(getTenureInfo().getNumberOfDays()) : null;
    }

    public class TenureInfo {
        @SerializedName("months")
        private int numberOfMonths;

        @SerializedName("years")
        private int numberOfYears;

        @SerializedName("days")
        private int numberOfDays;

        @SerializedName("sessionStartDate")
        private String sessionStartDate;

        @SerializedName("sessionStatus")
        private String sessionStatus;

        private TenureInfo() {}

        public int getNumberOfMonths() {
            return numberOfMonths;
        }

        public String getSessionStatus() {
            return sessionStatus;
        }

        public int getNumberOfDays() {
            return numberOfDays;
        }
    }
}
