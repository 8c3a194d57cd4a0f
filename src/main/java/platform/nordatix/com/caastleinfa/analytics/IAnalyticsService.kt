package platform.nordatix.com.caastleinfa.analytics

/**
 * NordatixAnalyticsService implements this by passing each event to its registered triggers.
 */
interface IAnalyticsService {

    fun send(event: HashMap<String, Any?>)

    fun reset()
}
