/*
 * Declares a single inject call that receives the application Context.
 */
package com.nordatix.components.contracts

import android.content.Context

interface Injector {
	fun inject(applicationContext : Context)
}
