// Stand-in for Google Play services (com.google.android.gms.tasks), a host program on a phone that is absent here.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
