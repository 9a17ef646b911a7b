// Stand-in for the Play services exception thrown when the services can be repaired by the user.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg);
    }
}
