// Stand-in for play-services-maps' MarkerOptions (see com.google.android.gms.maps.SupportMapFragment).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String title;
    private BitmapDescriptor icon;

    /**
     * Position is dropped; the real options keep it for placement.
     */
    public MarkerOptions position(LatLng position) { return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public String getTitle() { return title; }

    public BitmapDescriptor getIcon() { return icon; }
}
