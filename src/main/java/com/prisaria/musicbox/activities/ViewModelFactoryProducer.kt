/*
 * Supplies the activity's default ViewModel factory, read only when invoked rather than when
 * constructed.
 */
package com.prisaria.musicbox.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProducer(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
