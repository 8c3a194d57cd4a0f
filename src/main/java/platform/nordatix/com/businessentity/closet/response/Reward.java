/*
 * Reward tied to a slot purchase transaction: points, a quantity and a unit string, mapped from
 * their JSON keys by @SerializedName. The int fields read 0 when absent.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

/**
 * Pojo class for Reward
 */
public class Reward
{
    @SerializedName("points")
    private int mPoints;
    @SerializedName("rewardQuantity")
    private int mRewardQuantity;
    @SerializedName("rewardUnit")
    private String mrewardUnit;

    public int getPoints()
    {
        return mPoints;
    }

    public void setPoints(int points)
    {
        this.mPoints = points;
    }

    public int getRewardQuantity()
    {
        return mRewardQuantity;
    }

    public void setRewardQuantity(int rewardQuantity)
    {
        this.mRewardQuantity = rewardQuantity;
    }

    /**
     * These accessors spell the unit as rewardUnit with a lower-case r, so callers must use
     * getrewardUnit and setrewardUnit.
     */
    public String getrewardUnit() {
        return mrewardUnit;
    }

    public void setrewardUnit(String rewardUnit) {
        this.mrewardUnit = rewardUnit;
    }


}
