/*
 * Merges two LiveData streams into one Pair that updates whenever either source emits, pairing it
 * with the other's current value, which may be null.
 */
package com.garmevel.gbcloset.closet.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class PairMediatorLiveData<F, S>(firstLiveData: LiveData<F>, secondLiveData: LiveData<S>) : MediatorLiveData<Pair<F?, S?>>() {
    init {
        // Until either source has a value, this mediator holds no pair.
        addSource(firstLiveData) { value = it to secondLiveData.value }
        addSource(secondLiveData) { value = firstLiveData.value to it }
    }
}
