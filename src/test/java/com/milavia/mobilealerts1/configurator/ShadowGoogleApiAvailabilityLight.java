package com.milavia.mobilealerts1.configurator;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Play services, for tests: a device that has them. GoogleApiAvailability answers
 * through this base class of it; GoogleApiAvailability itself can't be shadowed here, as its
 * methods name androidx.activity.result classes that the androidx.activity on the class path lacks.
 */
@Implements(GoogleApiAvailabilityLight.class)
public class ShadowGoogleApiAvailabilityLight {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
