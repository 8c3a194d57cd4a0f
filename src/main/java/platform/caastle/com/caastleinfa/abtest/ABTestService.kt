package platform.caastle.com.caastleinfa.abtest

import androidx.lifecycle.LiveData

/**
 *
 * An interface defining AB testing logic provided by CaatsleServices
 */
interface ABTestService {

  /**
   * The listener may be null; an implementation decides whether it fires before or after its setup
   * finishes.
   */
  fun initialize(initializedListener: OnInitializedListener?)

  /**
   * This method should fetch and activate experiment with the given name.
   * @param experimentName The key which identifies the experiment
   * @param userAttributes The user attributes used for experiment targetting
   * @return LiveData object with ABExperiment
   */
  fun activateExperiment(
    experimentName: String,
    userAttributes: Map<String, String>? = null
  ): LiveData<ABExperiment?>

  /**
   * Get the instance of the experiment with given name. If the experiment has not been activated
   * then it will return null.
   * @param experimentName The key which identifies the experiment.
   * @param userAttributes The user attributes used for experiment targetting.
   * @return An ABExperiment.
   */
  fun getExperiment(
    experimentName: String,
    userAttributes: Map<String, String>? = null
  ): ABExperiment?

  /**
   * ABTestService listener
   */
  interface OnInitializedListener {
    // Called once the service can answer activateExperiment and getExperiment.
    fun onInitialized()
  }

}
