/*
 * Maps a closet summary response with Gson: ClosetSummary adds a summary block to GBResponse,
 * holding a threshold, an above-minimum flag and per-state item counts.
 */
package platform.nordatix.com.businessentity.closet.response

import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

open class ClosetSummary : GBResponse(){
    /**
     * Starts as an empty Summary, so if the key is absent the nested counts read as zeros rather
     * than null.
     */
    @SerializedName("summary")
    var  summary : Summary = Summary()
    open class Summary{
        @SerializedName("closetMinThreshold")
        var closetMinThreshold : Int = 0
        @SerializedName("isUserAboveClosetMin")
        var isUserAboveClosetMinimum : Boolean = false
        @SerializedName("count")
        var count : Count = Count()
    }
    open class Count{

        @SerializedName("atHome")
        var atHome : Int  =0
        @SerializedName("history")
        var history : Int= 0
        @SerializedName("onHold")
        var onHold : Int= 0
        @SerializedName("onRack")
        var onRack : Int= 0
        @SerializedName("removed")
        var removed : Int=0
    }
}
