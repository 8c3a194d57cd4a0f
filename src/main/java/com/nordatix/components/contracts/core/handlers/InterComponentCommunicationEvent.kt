/*
 * Open base event that pairs a text description with a Bundle of arguments.
 */
package com.nordatix.components.contracts.core.handlers

import android.os.Bundle

open class InterComponentCommunicationEvent(val eventDescription : String,
                                            val eventArguments : Bundle){



}
