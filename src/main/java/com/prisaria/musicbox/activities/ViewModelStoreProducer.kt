/*
 * Returns the activity's ViewModelStore, read at invocation rather than at construction.
 */
package com.prisaria.musicbox.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
