// Stand-in for play-services-maps' BitmapDescriptor (see com.google.android.gms.maps.SupportMapFragment): the marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}
