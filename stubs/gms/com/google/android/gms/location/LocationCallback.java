/*
 * Stand-in for Google Play services (which needs the Play services app on a device, and never
 * answers under Robolectric): the real class name, with only the members the app calls.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }

    public void onLocationResult(LocationResult result) {
    }
}
