/*
 * Gson-mapped account lock details, each field bound by @SerializedName to a JSON key of the same
 * name. LoginApiObjects holds it under accountLockInfo. The unlock time left and its unit are both
 * strings, so any numeric use must parse them.
 */
package com.garmevel.gbcloset.login.Utils;

import com.google.gson.annotations.SerializedName;

public class AccountLockInfo {
    @SerializedName("attemptsLeft")
    public int attemptsLeft;

    @SerializedName("unlockTimeLeft")
    public String unlockTimeLeft;

    @SerializedName("unlockTimeUnit")
    public String unlockTimeUnit;

    public int getAttemptsLeft() {
        return attemptsLeft;
    }

    public void setAttemptsLeft(int attemptsLeft) {
        this.attemptsLeft = attemptsLeft;
    }

    public String getUnlockTimeLeft() {
        return unlockTimeLeft;
    }

    public void setUnlockTimeLeft(String unlockTimeLeft) {
        this.unlockTimeLeft = unlockTimeLeft;
    }

    public String getUnlockTimeUnit() {
        return unlockTimeUnit;
    }

    public void setUnlockTimeUnit(String unlockTimeUnit) {
        this.unlockTimeUnit = unlockTimeUnit;
    }
}
