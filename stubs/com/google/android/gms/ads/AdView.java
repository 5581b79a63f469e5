/* Stand-in for Google Mobile Ads, which no registry here serves: no real ads. Ads load at once
 * (on the main Looper) and, when shown, show nothing and close at once. See the README. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** A banner: a blank view that reports onAdLoaded to its listener. */
public class AdView extends View {

    private AdListener listener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String res = "http://schemas.android.com/apk/res-auto";
        if ("BANNER".equals(attrs.getAttributeValue(res, "adSize"))) adSize = AdSize.BANNER;
        adUnitId = attrs.getAttributeValue(res, "adUnitId");
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.width * density), adSize == null ? 0 : (int) (adSize.height * density));
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
