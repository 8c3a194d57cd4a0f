/*
 * Shows a StaticWebViewFragment for the subscribe flow and, once that web view reports it closed,
 * sends the user back to the home screen. onCreate attaches the fragment, and the EventBus
 * subscriber method handles StaticWebViewCloseEvent on the main thread. That handler only fires
 * while this activity is registered with EventBus.
 */
package com.garmevel.gbcloset.subscription

import android.content.Intent
import android.os.Bundle

import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.WebView.StaticWebViewFragment
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.home.ui.HomeActivityV1

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubscriptionActivity : GBActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptionactivity)
        val contentFragment = StaticWebViewFragment()
        val webViewArgs = Bundle()
        webViewArgs.putInt("ClickFrom", GBActivity.FROM_SUBSCRIBE)
        contentFragment.arguments = webViewArgs
        // The fragment is not added to the back stack, so pressing Back leaves the activity
        // instead of emptying the container.
        this.supportFragmentManager.beginTransaction().add(R.id.more_menu_container, contentFragment, "StaticWebViewFragment").disallowAddToBackStack().commit()


    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onSubscriptionFlowCompleted(staticWebViewClosed: EventBusEvents.StaticWebViewCloseEvent) {

        val intent = Intent(this, HomeActivityV1::class.java)
        // CLEAR_TOP removes activities above an existing home instance, NEW_TASK allows starting
        // it as a task, and NO_ANIMATION suppresses the transition; finish then closes this screen
        // as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        finish()
    }


}
