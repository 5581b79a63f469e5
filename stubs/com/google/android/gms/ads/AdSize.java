/* Stand-in for Google Mobile Ads, which no registry here serves: no real ads. Ads load at once
 * (on the main Looper) and, when shown, show nothing and close at once. See the README. */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
