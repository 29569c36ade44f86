/*
 * Shows each in-range musicbox that has a location as a map marker, and a tap on a marker's info
 * window selects that musicbox in the shared StartActivityViewModel. Two inputs arrive in no fixed
 * order: the GoogleMap through getMapAsync and onMapReady, and the descriptor list through
 * musicboxesInRange. Each input stores its part and calls updateMapMarkers, which draws only once
 * both are present, so whichever input arrives second triggers the first draw. Each marker carries
 * its descriptor in its tag, and the info-window listener reads it back from there.
 */
package com.prisaria.musicbox.musicbox_selection

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.prisaria.muboCoreKit.models.MusicboxDescriptor
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.activities.StartActivityViewModel

class MusicboxSelectionMapFragment : SupportMapFragment(), OnMapReadyCallback {

    /**
     * Only pair.first is kept, and this tab ignores pair.second.
     */
    private var lastMusicboxDescriptors: List<MusicboxDescriptor>? = null
    private var mMap: GoogleMap? = null

    private val model: StartActivityViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map is requested in onCreate, and onMapReady runs later once it is ready.
        this.getMapAsync(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        model.musicboxesInRange.observe(this.viewLifecycleOwner, Observer { pair ->
            lastMusicboxDescriptors = pair.first
            updateMapMarkers()
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        try {
            // This throws SecurityException without location permission. The markers and the
            // info-window listener below are set up either way.
            googleMap.isMyLocationEnabled = true
        } catch (e: SecurityException) {
            // The error is only printed, so setup goes on without the my-location layer.
            println("Map Exception: ${e.localizedMessage}")
        }

        // This draws any list that arrived before the map did.
        this.updateMapMarkers()

        googleMap.setOnInfoWindowClickListener { marker ->
            val musicboxDescriptor = marker.tag as MusicboxDescriptor

            // Set the selected musicbox box descriptor in the shared model
            model.selectedMusicboxDescriptor.postValue(musicboxDescriptor)
        }
    }

    /**
     * For example, if the list arrives first, mMap is null and nothing is drawn, and the later
     * onMapReady call then draws it.
     */
    private fun updateMapMarkers() {
        val map = mMap
        val theList = lastMusicboxDescriptors
        if (map != null && theList != null) {
            // Clearing first makes each new emission replace the previous markers instead of
            // adding duplicates.
            map.clear()
            for (musicboxDescriptor in theList) {

                val location = musicboxDescriptor.location
                // Descriptors without a location get no marker.
                if (location != null) {
                    val markerOptions = MarkerOptions()
                    markerOptions.position(LatLng(location.getLatitude(), location.getLongitude()))
                    markerOptions.title(musicboxDescriptor.name)

                    val bitmapDrawable = ArtworkFinder.getMapMarkerForMusicboxArtwork(musicboxDescriptor.musicboxArtwork) as BitmapDrawable
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmapDrawable.bitmap))

                    val marker = map.addMarker(markerOptions)!!
                    marker.tag = musicboxDescriptor
                }
            }
        }
    }
}
