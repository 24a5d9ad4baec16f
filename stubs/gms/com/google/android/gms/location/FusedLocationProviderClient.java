/*
 * Stand-in for Google Play services (which needs the Play services app on a device, and never
 * answers under Robolectric): the real class name, with only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from Android's LocationManager, GPS and network providers. Without the location
 * permission there is no answer: getLastLocation gives null and no updates come.
 */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The last known location of GPS, else of the network; null when there is none.
     */
    public Task<Location> getLastLocation() {
        Location location = null;
        // GPS first, then network; Play services gives its own fused fix instead.
        for (String provider : PROVIDERS) {
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
            if (location != null) break;
        }
        return Tasks.forResult(location);
    }

    /**
     * Registers with each provider that is there; the callback first hears whether one of them is
     * enabled, then gets each location, and hears again when a provider is turned on or off.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        List<LocationListener> registered = new ArrayList<>();
        boolean available = false;
        for (String provider : PROVIDERS) {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(new LocationResult(location));
                }

                // A provider turned on or off changes the availability, which the callback hears.
                @Override
                public void onProviderEnabled(String name) {
                    callback.onLocationAvailability(new LocationAvailability(anyEnabled()));
                }

                @Override
                public void onProviderDisabled(String name) {
                    callback.onLocationAvailability(new LocationAvailability(anyEnabled()));
                }
            };
            try {
                // Only the interval is passed on; priority and fastest interval are ignored here,
                // though Play services uses both.
                locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
                registered.add(listener);
                available |= locationManager.isProviderEnabled(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or no such provider: nothing comes from it.
            }
        }
        if (registered.isEmpty()) return Tasks.forResult(null);
        listeners.put(callback, registered);
        final boolean locationAvailable = available;
        new Handler(looper).post(() -> {
            if (listeners.containsKey(callback))
                callback.onLocationAvailability(new LocationAvailability(locationAvailable));
        });
        return Tasks.forResult(null);
    }

    private boolean anyEnabled() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) return true;
        }
        return false;
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> registered = listeners.remove(callback);
        if (registered != null) {
            for (LocationListener listener : registered) locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
