/* Stand-in for Google Mobile Ads, which no registry here serves: no real ads. Ads load at once
 * (on the main Looper) and, when shown, show nothing and close at once. See the README. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What the stand-in's interstitial and rewarded ads share: showing opens and closes at once. */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    protected static void deliver(Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(loaded);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback contentCallback) {
        callback = contentCallback;
    }

    protected void showAndClose(Runnable whileShown) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        whileShown.run();
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
