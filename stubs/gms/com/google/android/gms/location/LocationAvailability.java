/*
 * Stand-in for Google Play services (which needs the Play services app on a device, and never
 * answers under Robolectric): the real class name, with only the members the app calls.
 */
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
