/*
 * Holds the start screen's state as LiveData and loads the music boxes around a location. The
 * first read of musicboxesInRange starts a request with lastLocation. Later calls to
 * loadMusicboxesInRange post sorted results into the same LiveData, and isLoadingMusicboxes is
 * true while a request is in flight.
 */
package com.prisaria.musicbox.activities

import android.location.Location
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.MusicboxDescriptor

class StartActivityViewModel : ViewModel() {
    val isLoadingMusicboxes = MutableLiveData(false)

    var lastLocation:Location? = null

    val selectedMusicboxDescriptor = MutableLiveData<MusicboxDescriptor?>()
    val magicLink = MutableLiveData<Uri?>()

    val qrCodeData = MutableLiveData<String?>()
    val lastRegisteredData = MutableLiveData<Pair<String,String>>()

    val hasMessage = MutableLiveData(false)

    /**
     * Built on first access. That first load uses whatever lastLocation holds at that moment, so a
     * location set afterwards only counts in a later loadMusicboxesInRange call.
     */
    val musicboxesInRange by lazy {
        val localData = MutableLiveData<Pair<List<MusicboxDescriptor>, Location?> >()

        loadMusicboxesInRange(lastLocation)

        localData
    }

    /**
     * Posts only when the data differs from the current value, so scanning the same content again
     * does not notify observers again.
     */
    fun updateqrCodeData(data:String) {
        if(data != qrCodeData.value)
            qrCodeData.postValue(data)
    }
    /**
     * With a null location the request has no origin, and every box gets the fallback sort key.
     */
    fun loadMusicboxesInRange(location:Location?) {
        isLoadingMusicboxes.postValue(true)

        // fixed search radius as frame for the request
        val from = location?.let { GeoLoc(location) }
        val radius = 50000.0f

        // The loading flag is cleared on success and on error alike. On error only a log entry is
        // written, and musicboxesInRange keeps its previous pair.
        OpenAPICommunicator.shared.musicboxesInRange(radius, from) { musicboxes, error ->
            isLoadingMusicboxes.postValue(false)

            if(error == null) {
                // nearest boxes first, boxes without a known distance go last
                val sortedBoxes = musicboxes?.sortedBy {
                    if (from != null && it.location != null) {
                        return@sortedBy it.location!!.distanceFrom(from)
                    } else {
                        // Example: a box 30000 away sorts before one without a location (key
                        // 100000.0), but a known distance above 100000 would sort after it.
                        return@sortedBy 100000.0
                    }
                } ?: listOf()
                // The location is posted with the list so observers know which origin the order
                // refers to.
                musicboxesInRange.postValue(Pair(sortedBoxes, location))
            } else {
                Log.e("mubo",error.localizedMessage)
            }
        }
    }
}
