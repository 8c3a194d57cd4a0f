/*
 * Names matched as text to disable or enable the pay button.
 */
package com.nordatix.walletplugin

enum class NordatixEvent {
    Disable_Button,
    Enable_Button
}
