/*
 * Holds a style string and its position, both optional and null by default.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request

data class productStyle(
    val style: String? = null,
    val position: Int? = null
)
