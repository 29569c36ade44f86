/*
 * Connects to Google Play services' fused location provider and forwards position updates to a
 * delegate. The constructor builds the API client and a balanced-power request every 10 seconds.
 * It then asks Play services whether device settings satisfy that request, and prompts the user
 * when they can be fixed. Updates start with startLocationUpdates, which checks fine-location
 * permission and connects; onConnected registers this object as the listener, and
 * onLocationChanged stores each fix and passes it on. removeLocationUpdates unregisters and
 * disconnects, and startLocationUpdates can be called again to resume.
 */
package com.prisaria.muboClientKit.models;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.prisaria.muboClientKit.interfaces.LocationManagerDelegate;

/**
 * The LocationManager class defines the location update function and parameters that need for the location request of a Google API client.
 *
 * @see GoogleApiClient.ConnectionCallbacks
 * @see GoogleApiClient.OnConnectionFailedListener
 * @see LocationListener
 */
public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private Activity activity;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location lastLocation;

    public LocationManagerDelegate delegate;

    // Constants
    private static final long UPDATE_INTERVAL = 10000;
    /**
     * Same as UPDATE_INTERVAL, so the provider never delivers fixes to this listener more often
     * than every 10 seconds, even when other apps request faster updates.
     */
    private static final long FASTEST_INTERVAL = 10000;
    /**
     * Request code passed to the settings dialog; the activity receives it back in
     * onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    public LocationManager(Activity activity) {

        this.activity = activity;

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        settingsrequest();
    }

    private void settingsrequest() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks for the settings dialog without the option to never show it again.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Only RESOLUTION_REQUIRED leads to any action; success and unavailable settings
                // both end with nothing done, and other codes match no case.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                        try {
                            // Opens the system dialog over the activity, and this class does not
                            // react to the user's choice; if the intent cannot be sent, no prompt
                            // appears.
                            status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    public Location getLastLocation() { return lastLocation; }

    public void connect() { mGoogleApiClient.connect(); }
    private void disconnect() { mGoogleApiClient.disconnect(); }

    // Permissions
    public int currentPermission() {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED for fine location, to be compared
        // against the PackageManager constants.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void checkPermissions() {

        int permission = currentPermission();

        if (permission == PackageManager.PERMISSION_DENIED) {
            // Request code 150 is fixed, and the answer arrives in the activity's
            // onRequestPermissionsResult. This class does not connect on grant, so updates begin
            // only after startLocationUpdates runs again with the permission held.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 150);
        } else if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkPermissions();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 150);
            }
        } else {
            // Connecting triggers onConnected asynchronously, and that callback registers for
            // updates.
            mGoogleApiClient.connect();
        }
    }

    // Connect
    @Override
    public void onConnected(Bundle bundle) {
        try {
            // The permission can be revoked after the check; in that case the SecurityException
            // message is printed and no updates are registered.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {
            System.out.println(e.getLocalizedMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }

    @Override
    public void onLocationChanged(Location location) {

        // lastLocation is stored only while a delegate is set, so without one getLastLocation
        // keeps its previous value, which starts as null.
        if (delegate != null) {
            lastLocation = location;
            delegate.onLastLocationDidChanged(location);
        }
    }

    // Handle location
    public void startLocationUpdates() {
        checkPermissions();
    }

    public void removeLocationUpdates() {

        // The fused API needs a connected client, so unregistering is skipped when the connection
        // never completed; disconnect still runs either way.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

        disconnect();
    }
}
