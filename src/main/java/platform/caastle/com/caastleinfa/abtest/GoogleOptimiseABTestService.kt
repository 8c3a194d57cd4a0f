/*
 * Implements ABTestService on Firebase Remote Config, where an experiment's variation is the
 * config string stored under the experiment name. initialize applies the settings and bundled
 * defaults. activateExperiment fetches fresh values and delivers the result through LiveData.
 * getExperiment reads the current value synchronously and records a non-empty variation as
 * persistent analytics data.
 */
package platform.caastle.com.caastleinfa.abtest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import platform.caastle.com.caastleinfa.R
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EventBuilder

class GoogleOptimiseABTestService(
    private val experimentsNamesCustomDimensionMap: HashMap<String, String>
) : ABTestService {

  override fun initialize(initializedListener: ABTestService.OnInitializedListener?) {
    initilizeRemoteConfig()
    // The listener fires right after the settings and defaults are requested, without waiting for
    // those async calls to finish.
    initializedListener?.onInitialized()
  }

  override fun activateExperiment(
      experimentName: String,
      userAttributes: Map<String, String>?
  ): LiveData<ABExperiment?> {

    val activatedExperiment = MutableLiveData<ABExperiment?>()

    // The returned LiveData starts empty and gets its value later, in this completion listener. On
    // failure it receives an experiment with an empty variation.
    FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task ->

      if (task.isSuccessful) {

        val variation =
            FirebaseRemoteConfig.getInstance().getString(experimentName)

        val abExperiment = ABExperiment(experimentName, variation)
        activatedExperiment.value = abExperiment
      } else {
        activatedExperiment.postValue(ABExperiment(experimentName,""))
      }
    }
    return activatedExperiment
  }

  override fun getExperiment(
      experimentName: String,
      userAttributes: Map<String, String>?
  ): ABExperiment? {
    var experiment =
        ABExperiment(experimentName, FirebaseRemoteConfig.getInstance().getString(experimentName))
    // Analytics are written only for a non-empty variation, but the experiment is returned either
    // way, so this method never returns null.
    if (experiment.activeVariation != "") {
      updateAnalyticsConfigurationForABTest(experiment)
    }
    return experiment
  }

  fun initilizeRemoteConfig() {
    val remoteConfig = Firebase.remoteConfig

    val configSettings =
        FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0L)
            .build()
    remoteConfig.setConfigSettingsAsync(configSettings)
    remoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults)
  }

  private fun updateAnalyticsConfigurationForABTest(
      abExperiment: ABExperiment
  ) {
    // Only one dimension key is written: the one the map gives for this experiment.
    var customDimension: String = ""
    // If no entry matches, the data is written with customDimension still at its initial value.
    for (data in experimentsNamesCustomDimensionMap.entries) {
      if (data.key != abExperiment.experimentName) continue
      var dimension = experimentsNamesCustomDimensionMap[data.key]
      customDimension = dimension as String
    }

    // The prefix is always DBC's type, whatever the experiment name: variation B gives "DBCPhase2
    // : B".
    val experiment = "${RemoteConfig.DBC.type } : ${abExperiment.activeVariation}"

    EventBuilder.setPersistantCustomData(
        customDimension,
        experiment
    )

  }

  /**
   * The LiveData receives the Firebase installation ID only if the task succeeds.
   */
  fun getToken(): MutableLiveData<String> {
    val token = MutableLiveData<String>()
    FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
      if (task.isSuccessful) {
        token.postValue(task.result)
      }
    }
    return token
  }

}
