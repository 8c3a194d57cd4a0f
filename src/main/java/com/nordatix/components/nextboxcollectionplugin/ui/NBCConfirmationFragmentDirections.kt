/*
 * Builds navigation actions out of the confirmation screen: three carry no arguments and one
 * carries a url string. The private constructor leaves the companion functions as the only way in.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.nordatix.components.nextboxcollectionplugin.R

public class NBCConfirmationFragmentDirections private constructor() {
  /**
   * The default is the four-letter text "null", not a Kotlin null, so leaving out the argument
   * still stores a non-null string under "url".
   */
  private data class LaunchUpdateBillingWebView(
    public val url: String? = "null"
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.launch_update_billing_web_view

    /**
     * A new Bundle is built on every call, holding only the "url" key.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        return result
      }
  }

  public companion object {
    public fun nbcConfirmStartAgain(): NavDirections = ActionOnlyNavDirections(R.id.nbc_confirm_start_again)

    public fun nbcConfirmActionClose(): NavDirections = ActionOnlyNavDirections(R.id.nbc_confirm_action_close)

    public fun nbcConfirmActionGoToUserIneligibleScreen(): NavDirections = ActionOnlyNavDirections(R.id.nbc_confirm_action_go_to_user_ineligible_screen)

    public fun launchUpdateBillingWebView(url: String? = "null"): NavDirections =
        LaunchUpdateBillingWebView(url)
  }
}
