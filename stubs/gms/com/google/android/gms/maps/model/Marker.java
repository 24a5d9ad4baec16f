/*
 * Stand-in for Google Play services (which needs the Play services app on a device, and never
 * answers under Robolectric): the real class name, with only the members the app calls.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker made by GoogleMap.addMarker from its options; remove() takes it off its map.
 */
public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> mapMarkers;

    /**
     * Not in the real API: GoogleMap.addMarker makes markers, with the map's list of markers.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.options = options;
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
