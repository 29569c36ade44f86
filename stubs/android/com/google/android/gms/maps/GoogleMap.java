// Stand-in for play-services-maps' GoogleMap (see SupportMapFragment): markers are rows of the fragment's list; the
// my-location layer needs a location permission, as on a device, and otherwise throws SecurityException.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout markers;
    private OnInfoWindowClickListener infoWindowClickListener;
    private boolean myLocationEnabled;

    GoogleMap(LinearLayout markers) { this.markers = markers; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && markers.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && markers.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        myLocationEnabled = enabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    public void clear() { markers.removeAllViews(); }

    /**
     * Rows are appended in call order and carry no position, unlike a real map, which places each
     * marker at its LatLng.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        TextView row = new TextView(markers.getContext());
        row.setText(options.getTitle());
        if (options.getIcon() != null)
            row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(markers.getResources(), options.getIcon().bitmap), null, null, null);
        row.setOnClickListener(v -> { if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker); });
        markers.addView(row);
        return marker;
    }
}
