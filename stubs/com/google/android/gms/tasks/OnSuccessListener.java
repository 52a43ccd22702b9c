// Stand-in for Play services' OnSuccessListener (play-services-tasks, served only as an AAR).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
