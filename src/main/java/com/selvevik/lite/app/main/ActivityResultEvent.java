/*
 * Immutable bus event that carries an activity result: the request code, whether the result was
 * OK, and the returned Uri. The constructor stores all three without checks, so the Uri may be
 * null.
 */
package com.selvevik.lite.app.main;

import android.net.Uri;

/**
 * Simple event class to submit onActivityResult eventBus Events
 */

public class ActivityResultEvent {

    private int requestCode;
    private boolean isOK;
    private Uri returnedData;

    public ActivityResultEvent(int requestCode, boolean isOK, Uri returnedData){
        this.requestCode  = requestCode;
        this.isOK = isOK;
        this.returnedData = returnedData;
    }

    public int getRequestCode(){ return  this.requestCode; }

    public boolean isOK(){ return this.isOK; }

    public Uri getReturnedData(){ return  this.returnedData; }
}
