/*
 * Launches the next box collection flow once and then steps aside. On the first view creation, if
 * the component exists, it opens its landing screen when the deep link contains "/dart" (any
 * case), or builds an entry-point view and clicks its action button in code, and then marks itself
 * as progressed. When the view is created again after that, it finishes the host activity.
 * Navigation arguments can also end the activity, since a closetSectionName containing "atHome"
 * finishes it, and any screenName first opens CollectionsActivity on the new arrivals collection.
 */
package com.garmevel.gbcloset.closet.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.nordatix.components.contracts.ComponentManager
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.collections.ui.CollectionsActivity
import com.garmevel.gbcloset.collections.ui.FiltersFragment
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBLogger

/**
 * Launches the next box collection screens.
 */
class NBCLauncherFragment : Fragment() {

    /**
     * Kept as a fragment field so it outlives view re-creation, and set only when the component
     * was present, so a missing component never causes the finish below.
     */
    private var hasProgressed = false

    private val LOG = GBLogger(NBCLauncherFragment::class.java)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nbc_launcher, container, false)
    }

    /**
     * Flipped to false before the entry point is built, so the programmatic click runs at most
     * once per fragment instance.
     */
    private var isEntryPointPending = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Returning here after an earlier navigation finishes the activity, so going back from the
        // next box screens leaves it instead of launching them again. The rest of the method is
        // skipped.
        if (hasProgressed) {
            requireActivity().finish()
            return
        }

        val nbc = ComponentManager.nextBoxCollectionComponent

        if (nbc == null) {
            Toast.makeText(context, "NBC Unavailable", Toast.LENGTH_SHORT).show()
        } else {
            // Stays at this default when the incoming intent has no extras.
            var closetSection = ""
            var deepLink: String? = null
            val incomingIntent = requireActivity().intent
            if (incomingIntent.extras != null) {
                // Once the intent has any extras, sourceScreenName must be among them, and the !!
                // throws if it is absent.
                closetSection = incomingIntent.getStringExtra("sourceScreenName")!!
                deepLink = incomingIntent.getStringExtra("deeplinkAction")
            }
            if (deepLink != null && deepLink.contains("/dart", true)) {
                // The filter fragment and query parameters are handed over before the landing
                // screen is requested.
                nbc.setFilterFragmentAndQueryBuilder(FiltersFragment(), ClosetActivity.queryParameters)
                ComponentManager.nextBoxCollectionComponent!!.getLandingScreen(
                    navController = findNavController(),
                    sourceScreenName = closetSection,
                    garmentsAtHomeCount = GBAppConfig.getClosetCount().atHomeCount.toString()
                )
            } else {
                if (isEntryPointPending) {
                    isEntryPointPending = !isEntryPointPending
                    val entryPointView: View = ComponentManager.nextBoxCollectionComponent!!.getEntryPointWithFilter(
                        findNavController(), requireContext(), closetSection,
                        GBAppConfig.getClosetCount().atHomeCount.toString(), FiltersFragment(),
                        ClosetActivity.queryParameters
                    )
                    try {
                        // Fires the button's click listener as if tapped, and if the button is not
                        // found or its handler throws, a toast appears instead.
                        entryPointView.findViewById<Button>(R.id.expedite_entry_point_action_button).callOnClick()
                    } catch (e: Exception) {
                        Toast.makeText(context, "Exception Caught", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Set in both the deep link and entry-point branches, so the next onViewCreated
            // finishes the activity.
            hasProgressed = true
        }
        if (arguments != null) {
            if (arguments?.getString("closetSectionName") != null) {
                // Read again with get and a cast after getString has confirmed a non-null string
                // under this key.
                val closetSectionName = requireArguments().get("closetSectionName") as String
                if (closetSectionName.contains("atHome", true)) {
                    requireActivity().finish()
                }
            }
        }

        if(arguments != null) {
            if (arguments?.getString("screenName") != null) {
                val intent = Intent(activity, CollectionsActivity::class.java)
                // CLEAR_TOP with NEW_TASK reuses an existing CollectionsActivity in the task and
                // clears what sits above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("launch_new_arrivals_collection", true)
                intent.putExtra("section_id", 0)
                 startActivity(intent)
                // Finishing right after the start leaves no launcher screen behind the collections
                // screen.
                requireActivity().finish()
            }
        }
    }


}
