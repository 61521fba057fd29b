package com.ixrovo.ehiscrowdPackage.ybkj.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

/**
 * App-wide message bus: setMessage on the main thread, postMessage from any thread. Observers
 * get only the messages sent after they started observing.
 */
class LiveDataBus private constructor() {

    @JvmField
    val observe: BusMutableLiveData<BaseMessage> = BusMutableLiveData()

    fun getObserve(): BusMutableLiveData<BaseMessage> = observe

    fun setMessage(message: BaseMessage) {
        observe.setValue(message)
    }

    fun postMessage(message: BaseMessage) {
        observe.postValue(message)
    }

    /**
     * A LiveData that does not hand its current value to a new observer.
     */
    open class BusMutableLiveData<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val start = version
            super.observe(owner, Observer<T> { if (version > start) observer.onChanged(it) })
        }
    }

    companion object {
        @JvmField
        val instance = LiveDataBus()

        @JvmStatic
        fun getInstance(): LiveDataBus = instance
    }
}
