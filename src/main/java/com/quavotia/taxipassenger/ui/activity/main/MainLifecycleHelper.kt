/*
 * Writes app update info to the local database: when the observed activity reaches ON_CREATE, the
 * helper subscribes to the view model's update LiveData, scoped to that activity's lifecycle, and
 * saves the received data.
 */
package com.quavotia.taxipassenger.ui.activity.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.db.AppDatabase
import app.ext.createObserver

class MainLifecycleHelper(private val viewModel: MainViewModel, private val mainActivity: MainActivity) :
        LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        viewModel.updateInfo.observe(mainActivity, mainActivity.createObserver({
            AppDatabase.getDatabase().saveUpdateInfo(it.data)
        }, showFailedToast = false))
    }

}
