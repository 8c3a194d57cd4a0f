/*
 * Names the kinds of toast message: network, generic error, crash, Google Play services problems.
 */
package com.garmevel.gbcloset.common.objects;

public enum ToastMessageTypes {
    NO_NETWORK, SOMETHING_WENT_WRONG, APP_CRASHED, OUTDATED_GOOGLE_PLAY_SERVICES, UNAVAILABLE_GOOGLE_PLAY_SERVICES, UNKNOWN_ERROR;
}
