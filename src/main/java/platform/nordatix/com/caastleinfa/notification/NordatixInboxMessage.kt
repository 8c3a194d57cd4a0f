/*
 * Holds one inbox message; every field except messageId and deleted may be null.
 */
package platform.nordatix.com.caastleinfa.notification

import java.util.Date

data class NordatixInboxMessage(
    val messageId: String,
    val alertTitle: String?,
    val messageBody: String?,
    val readStatus: Boolean?,
    val customKeys: Map<String, String>?,
    val url: String?,
    val startDateUTC: Date?,
    val deleted: Boolean
)
