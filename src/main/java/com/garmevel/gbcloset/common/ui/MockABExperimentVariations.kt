/*
 * Lets a debug user pick one variation for each chosen A/B experiment, then swaps in a debug A/B
 * testing service that holds those picks. The experiment names arrive in the fragment arguments as
 * the "SELECTED_EXPERIMENTS" string list. onViewCreated reveals one row per name and wires the
 * save button. On save, each row whose radio group has a choice becomes a variation value, looked
 * up through experimentVariations and stored in savedPreferences. Those values are copied into
 * debugABTestingService, GBServices.abTestingService is replaced, and the login screen starts.
 * Rows match list positions by index, from radio1 for the first name up to radio4 for the fourth.
 */
package com.garmevel.gbcloset.common.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.debug.DebugABTestingService
import com.garmevel.gbcloset.common.utils.ScreenDispatcher
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.login.ui.LoginActivityV1

class MockABExperimentVariations: GBFragment() {

    /**
     * Maps an experiment name to its chosen variation value and lives as long as the fragment, so
     * entries from an earlier save click stay and a later pick for the same name overwrites them.
     */
    private var savedPreferences: HashMap<String, String> = HashMap()

    /**
     * Receives the picks on save and is then installed app-wide through GBServices, so one
     * instance serves every save click of this fragment.
     */
    private val debugABTestingService: DebugABTestingService = DebugABTestingService()

    /**
     * Keys are an experiment name, an underscore and a radio button label; values are what the
     * debug service stores for that experiment, so a name and label pair missing here cannot be
     * saved.
     */
    private val experimentVariations = hashMapOf(
        "BottomNavigationMenuV2_Turn On Variation" to "BottomNavigationMenuVisible",
        "BottomNavigationMenuV2_Turn Off Variation" to "BottomNavigationMenuInvisible",
        "ClosetAssistant_Turn On Variation" to "ClosetAssistantVisible",
        "ClosetAssistant_Turn Off Variation" to "ClosetAssistantInvisible",
        "Catalyst_Turn On Variation" to "CatalystV3Enabled",
        "Catalyst_Turn Off Variation" to "CatalystV3Disabled"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe call means a null container gives a null view.
        return container?.inflate(R.layout.choose_ab_experiments_variations)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null when the arguments or the key are missing; both callees then do nothing.
        val experimentList: ArrayList<String>? = arguments?.getStringArrayList("SELECTED_EXPERIMENTS")
        populateVariationOptionsUi(experimentList)
        // requireView is valid here because onViewCreated runs only after onCreateView has
        // returned a view.
        requireView().findViewById<Button>(R.id.save_optimizely_preferences).setOnClickListener {
            onSaveOptimizelyPreferencesClicked(experimentList)
        }
    }

    /**
     * Stores one experiment's pick by building the lookup key from the label of the chosen button.
     * For example, with experimentName "Catalyst" and a first-button label of "Turn On Variation",
     * the key is "Catalyst_Turn On Variation" and the stored value is "CatalystV3Enabled".
     */
    private fun updateDebugExperimentPreferences(
        experimentName: String,
        radioGroup: RadioGroup,
        radio1: RadioButton,
        radio2: RadioButton
    ) {
        // Only the ids of the two button parameters decide which branch runs; if neither is
        // checked, savedPreferences is left unchanged.
        if(radioGroup.checkedRadioButtonId == radio1.id) {
            val key = experimentName +
                    "_" + requireView().findViewById<RadioButton>(R.id.radio1_1).text.toString()
            // The !! operator throws if the built key is not in experimentVariations.
            savedPreferences[experimentName] = experimentVariations[key]!!
        } else if(radioGroup.checkedRadioButtonId == radio2.id) {
            val key = experimentName +
                    "_" + requireView().findViewById<RadioButton>(R.id.radio1_2).text.toString()
            savedPreferences[experimentName] = experimentVariations[key]!!
        }
    }

    /**
     * Runs only for a non-empty list, so a null or empty list leaves the service and the screen
     * untouched.
     */
    private fun onSaveOptimizelyPreferencesClicked(experimentList: ArrayList<String>?) {
        if(!experimentList.isNullOrEmpty()) {
            // Each branch handles one list size from one to four and uses as many radio groups as
            // there are names. A size above four matches no branch and goes straight to the copy
            // and swap below.
            when {
                experimentList.size == 4 -> {
                    if (requireView().findViewById<RadioGroup>(R.id.radio1).checkedRadioButtonId == View.NO_ID &&
                        requireView().findViewById<RadioGroup>(R.id.radio2).checkedRadioButtonId == View.NO_ID &&
                        requireView().findViewById<RadioGroup>(R.id.radio3).checkedRadioButtonId == View.NO_ID &&
                        requireView().findViewById<RadioGroup>(R.id.radio4).checkedRadioButtonId == View.NO_ID) {
                        // Nothing is chosen, so the service swap and navigation do not run.
                        showErrorToast()
                        return
                    }

                    // Groups are checked one at a time, so a row left blank keeps any value saved
                    // for that name on an earlier click.
                    if(requireView().findViewById<RadioGroup>(R.id.radio1).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[0],
                            requireView().findViewById(R.id.radio1),
                            requireView().findViewById(R.id.radio1_1),
                            requireView().findViewById(R.id.radio1_2)
                        )
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio2).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[1],
                            requireView().findViewById(R.id.radio2),
                            requireView().findViewById(R.id.radio2_1),
                            requireView().findViewById(R.id.radio2_2)
                        )
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio3).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[2],
                            requireView().findViewById(R.id.radio3),
                            requireView().findViewById(R.id.radio3_1),
                            requireView().findViewById(R.id.radio3_2)
                        )
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio4).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[3],
                            requireView().findViewById(R.id.radio4),
                            requireView().findViewById(R.id.radio4_1),
                            requireView().findViewById(R.id.radio4_2)
                        )
                    }
                }
                // Same steps as the four-name case, with radio4 left out.
                experimentList.size == 3 -> {
                    if (requireView().findViewById<RadioGroup>(R.id.radio1).checkedRadioButtonId == View.NO_ID &&
                        requireView().findViewById<RadioGroup>(R.id.radio2).checkedRadioButtonId == View.NO_ID &&
                        requireView().findViewById<RadioGroup>(R.id.radio3).checkedRadioButtonId == View.NO_ID) {
                        showErrorToast()
                        return
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio1).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[0],
                            requireView().findViewById(R.id.radio1),
                            requireView().findViewById(R.id.radio1_1),
                            requireView().findViewById(R.id.radio1_2)
                        )
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio2).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[1],
                            requireView().findViewById(R.id.radio2),
                            requireView().findViewById(R.id.radio2_1),
                            requireView().findViewById(R.id.radio2_2)
                        )
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio3).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[2],
                            requireView().findViewById(R.id.radio3),
                            requireView().findViewById(R.id.radio3_1),
                            requireView().findViewById(R.id.radio3_2)
                        )
                    }
                }
                // Same steps again with only radio1 and radio2.
                experimentList.size == 2 -> {
                    if (requireView().findViewById<RadioGroup>(R.id.radio1).checkedRadioButtonId == View.NO_ID &&
                        requireView().findViewById<RadioGroup>(R.id.radio2).checkedRadioButtonId == View.NO_ID) {
                        showErrorToast()
                        return
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio1).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[0],
                            requireView().findViewById(R.id.radio1),
                            requireView().findViewById(R.id.radio1_1),
                            requireView().findViewById(R.id.radio1_2)
                        )
                    }

                    if(requireView().findViewById<RadioGroup>(R.id.radio2).checkedRadioButtonId != View.NO_ID) {
                        updateDebugExperimentPreferences(
                            experimentList[1],
                            requireView().findViewById(R.id.radio2),
                            requireView().findViewById(R.id.radio2_1),
                            requireView().findViewById(R.id.radio2_2)
                        )
                    }
                }
                // With one name, the single group must have a choice or nothing is saved.
                experimentList.size == 1 -> {
                    if (requireView().findViewById<RadioGroup>(R.id.radio1).checkedRadioButtonId == View.NO_ID) {
                        showErrorToast()
                        return
                    } else {
                        updateDebugExperimentPreferences(
                            experimentList[0],
                            requireView().findViewById(R.id.radio1),
                            requireView().findViewById(R.id.radio1_1),
                            requireView().findViewById(R.id.radio1_2)
                        )
                    }
                }
            }

            // Entries are written one by one by key into debugExperiments; keys that are not in
            // savedPreferences are not touched here.
            savedPreferences.forEach { (key, value) ->
                debugABTestingService.debugExperiments[key] = value;
            }

            // From here on, code that reads GBServices.abTestingService gets the debug service
            // holding the picks above.
            GBServices.abTestingService = debugABTestingService
            val loginIntent = Intent(activity, LoginActivityV1::class.java)
            // The cast throws if the host activity is null or is not a GBActivity.
            ScreenDispatcher.startActivity(activity, loginIntent, null, activity as GBActivity, false)
        }
    }

    /**
     * Shows the first N experiment rows and writes each name into its row title, where N is the
     * list size from one to four; any other size changes nothing here.
     */
    private fun populateVariationOptionsUi(experimentList: ArrayList<String>?) {
        if(!experimentList.isNullOrEmpty()) {
            when {
                experimentList.size == 4 -> {
                    // Visibility and titles are set by index, so the first name always lands in
                    // experiment1, matching radio1 used when saving.
                    requireView().findViewById<RelativeLayout>(R.id.experiment_1_layout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.experiment_2_layout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.experiment_3_layout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.experiment_4_layout).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.experiment1).text = experimentList[0]
                    requireView().findViewById<TextView>(R.id.experiment2).text = experimentList[1]
                    requireView().findViewById<TextView>(R.id.experiment3).text = experimentList[2]
                    requireView().findViewById<TextView>(R.id.experiment4).text = experimentList[3]
                }
                experimentList.size == 3 -> {
                    requireView().findViewById<RelativeLayout>(R.id.experiment_1_layout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.experiment_2_layout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.experiment_3_layout).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.experiment1).text = experimentList[0]
                    requireView().findViewById<TextView>(R.id.experiment2).text = experimentList[1]
                    requireView().findViewById<TextView>(R.id.experiment3).text = experimentList[2]
                }
                experimentList.size == 2 -> {
                    requireView().findViewById<RelativeLayout>(R.id.experiment_1_layout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.experiment_2_layout).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.experiment1).text = experimentList[0]
                    requireView().findViewById<TextView>(R.id.experiment2).text = experimentList[1]
                }
                experimentList.size == 1 -> {
                    requireView().findViewById<RelativeLayout>(R.id.experiment_1_layout).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.experiment1).text = experimentList[0]
                }
            }
        }
    }

    // Currently shows nothing.
    private fun showErrorToast() {
    }
}
