// Stand-in for Play services' ProviderInstaller (a Google Play services call): there is no Play
// services provider to install here, so the platform's own security providers stay in use.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        if (context == null) {
            throw new NullPointerException("Context must not be null");
        }
    }
}
