package platform.caastle.com.caastleinfa.abtest

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.optimizely.ab.android.sdk.OptimizelyManager
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EventBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * OptimizelyABTestService is an implementation of the ABTestService interface, which integrates
 * Optimizely AB testing logic.
 *
 * @constructor Creates an instance of the OptimizelyABTestService, initializing it with Optimizely
 *
 * @property experimentsNamesCustomDimensionMap A Map that stores the experiment names as keys and
 * their corresponding Custom Dimensions as values.
 * @property sdkKey The Optimizely SDK key.
 * @property applicationContext The application context.
 * @property optimizelyManager The OptimizelyManager instance.
 * @property allExperiments A Map that stores all active experiments.
 * @property remoteConfigData An instance of FirebaseRemoteConfig.
 */
class OptimiselyABTestService
constructor(
        /**
         * A HashMap that contains names of experiments in the Optimizely project and their
         * corresponding Custom Dimension keys for analytics.
         */
        private val experimentsNamesCustomDimensionMap: HashMap<String, String>,
        /**
         * The SDK key for the Optimizely project.
         */
        val sdkKey: String,
        /**
         * The application context.
         */
        val applicationContext: Context
) : ABTestService {

  /**
   * Holds the Optimizely Manager instance.
   */
  var optimizelyManager: OptimizelyManager = OptimizelyManager
      .builder()
      .withSDKKey(sdkKey)
      .withDatafileDownloadInterval(600L)
      .build(applicationContext)
    // Only this class can swap the manager, so every call below goes through the one built with
    // sdkKey.
    private set

  /**
   * A map to hold the experiments and their active variations.
   */
  private var allExperiments: HashMap<String, ABExperiment?> =
      HashMap()

  // Runs after allExperiments is created, since it is declared above. Seeds every known experiment
  // with null so later loops and containsKey see all of them.
  init {
    for (data in experimentsNamesCustomDimensionMap.entries) {
      allExperiments[data.key] =
          null
    }
  }

  private var remoteConfigData: FirebaseRemoteConfig? =
      null

  /**
   * Initialize Optimizely SDK and populate the list of active experiments
   *
   * @param initializedListener The listener for the event when Optimizely is initialized
   */
  override fun initialize(initializedListener: ABTestService.OnInitializedListener?) {
    // Passing null as the datafile resource means no bundled datafile is used; the callback runs
    // once the SDK is ready.
    optimizelyManager.initialize(applicationContext, null) {
      initializeActiveExperimentsList()
      initializedListener?.onInitialized()
    }
  }

  /**
   * Run through the possible experiments and populate `allExperiments` with the active ones
   */
  private fun initializeActiveExperimentsList() {
    // Only values of existing keys are replaced, so writing into the map while iterating it does
    // not change its structure.
    for (experiment in allExperiments) {
      val activeVariation =
          optimizelyManager.optimizely
              .getVariation(
                  experiment.key,
                  NordatixConfig.userConfig.uuid
              )
      if (activeVariation != null) {
        allExperiments[experiment.key] =
            ABExperiment(experiment.key, activeVariation.key)
        // Rewrites every dimension each time; experiments with no variation are written as "name :
        // null".
        updateAnalyticsConfigurationForABTest()
      }
    }
  }

  /**
   * Sets the analytics custom dimension of each known experiment to its active variation.
   */
  private fun updateAnalyticsConfigurationForABTest() {
    // The cast below assumes each key has a dimension in experimentsNamesCustomDimensionMap.
    for (data in allExperiments.entries) {
      var customDimension = experimentsNamesCustomDimensionMap[data.key]
      val experiment = "${data.key} : ${data.value?.activeVariation}"
      EventBuilder.setPersistantCustomData(
          customDimension as String,
          experiment
      )
    }
  }

  /**
   * This method should fetch and activate experiment with the given name.
   * @param experimentName The key which identifies the experiment
   * @param userAttributes The user attributes used for experiment targeting
   * @return LiveData object with ABExperiment
   */
  override fun activateExperiment(
      experimentName: String,
      userAttributes: Map<String, String>?
  ): LiveData<ABExperiment?> {
    // Optimizely needs a map, so missing attributes become an empty map.
    val attributes = userAttributes ?: mapOf()
    val activeVariation =
        optimizelyManager.optimizely.activate(
            experimentName,
            NordatixConfig.userConfig.uuid, attributes
        )
    // setValue is used below, so this must be called on the main thread; observers then receive
    // the result as soon as they attach.
    val data = MutableLiveData<ABExperiment?>()

    if (activeVariation != null) {
      val abExperiment =
          ABExperiment(experimentName, activeVariation.key)
      saveExperiment(abExperiment)
      data.value = abExperiment
    } else {
      // A null variation means the user was not placed in this experiment.
      data.value = null
    }
    return data
  }
  /**
   * Save Experiment in local cache and set Dimensions for Analytics for experiment.
   * @param abExperiment by using it we can extract the experiment name with his active variations
   * to save it in the local cache.
   */
  private fun saveExperiment(abExperiment: ABExperiment) {
    // Uses ABExperiment equality, so dimensions are rewritten only when the stored variation
    // actually changes.
    if (allExperiments[abExperiment.experimentName] != abExperiment) {
      allExperiments[abExperiment.experimentName] = abExperiment
      updateAnalyticsConfigurationForABTest()
    }
  }

  /**
   * Get the instance of the experiment with given name. If the experiment has not been activated
   * then it will return null.
   * @param experimentName The key which identifies the experiment.
   * @param userAttributes The user attributes used for experiment targeting.
   * @return An ABExperiment.
   */
  override fun getExperiment(
      experimentName: String,
      userAttributes: Map<String, String>?
  ): ABExperiment? {
    val attributes = userAttributes ?: mapOf()
    // Only experiments named in the constructor map are looked up; any other name gives null.
    if (allExperiments.containsKey(experimentName)) {
      val activeVariation =
          optimizelyManager.optimizely
              .getVariation(
                  experimentName,
                  NordatixConfig.userConfig.uuid, attributes
              )
      // A variation alone is not enough: a stored user profile for this uuid must also exist.
      if (activeVariation != null &&
          optimizelyManager.userProfileService
              .lookup(NordatixConfig.userConfig.uuid) !=
          null) {
        // Builds a new instance each time rather than returning the cached entry.
        return ABExperiment(
            experimentName, activeVariation.key
        )
      }
    }
    return null
  }
}
