// Stand-in for play-services-maps' Marker (see com.google.android.gms.maps.SupportMapFragment).
package com.google.android.gms.maps.model;

public final class Marker {
    private Object tag;

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }
}
