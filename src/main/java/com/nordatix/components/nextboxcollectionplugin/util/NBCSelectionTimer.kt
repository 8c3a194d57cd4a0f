/*
 * Runs a one-second-interval CountDownTimer and forwards its ticks and finish to the handler.
 * start records an absolute expiry time. resume rebuilds the countdown from whatever time remains
 * until that expiry. Call start before resume or isExpired, because expiryTime begins at 0.
 */
package com.nordatix.components.nextboxcollectionplugin.util

import android.os.CountDownTimer

/**
 * Countdown that reports ticks to its handler and can be resumed from its stored expiry time.
 */
open class NBCSelectionTimer constructor(
    private var remainingTimeInMillis: Long = 0L,
    var handler:NBCSelectionTimerListener? = null
) {

    private var currentCountDownTimer: CountDownTimer? = null
    private var expiryTime: Long = 0L
    private var isCancelled:Boolean = false

    open fun cancel() {
        currentCountDownTimer?.cancel()
        // Neither start nor resume clears this flag.
        isCancelled = true
        currentCountDownTimer = null
    }

    open fun start(){
        this.expiryTime = System.currentTimeMillis() + remainingTimeInMillis
        currentCountDownTimer?.cancel()
        currentCountDownTimer = object : CountDownTimer(remainingTimeInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                handler?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                handler?.onFinish()
                currentCountDownTimer = null
            }
        }
        currentCountDownTimer?.start()
    }

    open fun resume(): Boolean {
        // Example: start with 60000 at time 1000 gives an expiry of 61000; resume at time 21000
        // counts down 40000. This also overwrites remainingTimeInMillis, so a later start uses the
        // shortened length.
        remainingTimeInMillis = expiryTime - System.currentTimeMillis()
        if (remainingTimeInMillis <= 0L)
            return false

        currentCountDownTimer?.cancel()
        currentCountDownTimer = object : CountDownTimer(remainingTimeInMillis, 1000) {
            override fun onTick(millisUntilFinished:Long){
                handler?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                handler?.onFinish()
                currentCountDownTimer = null
            }
        }
        currentCountDownTimer?.start()

        return true
    }

    open fun isExpired(): Boolean {
        // Before start, expiryTime is 0, so this already reports true.
        return System.currentTimeMillis() > this.expiryTime
    }

    open fun isCancelled(): Boolean {
        return isCancelled
    }

    interface NBCSelectionTimerListener {
        fun onTick(millisUntilFinished: Long)

        fun onFinish()
    }
}
