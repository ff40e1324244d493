/*
 * Part of the working replacement in stubs/ for the com.lqr.audio player library, which no
 * registry here serves; written from this app's calls.
 */
package com.lqr.audio;

import android.net.Uri;

public interface IAudioPlayListener {

    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
