/* Stand-in for Google Mobile Ads, which no registry here serves: no real ads. Ads load at once
 * (on the main Looper) and, when shown, show nothing and close at once. See the README. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        deliver(() -> callback.onAdLoaded(new RewardedAd()));
    }

    /** The user watches it through: the reward, then the ad is dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAndClose(() -> listener.onUserEarnedReward(new RewardItem()));
    }
}
