/*
 * Holds app-wide static state around one lazily built Picasso instance, plus bitmap helpers and ad
 * plumbing. The first getSharedInstance call stores the context that loadInterstitialAd later
 * needs, resets the shared flags, and builds Picasso over an OkHttp downloader whose failures land
 * in errorPicasso. cropBitmap parses a frame string with convertStringToFrame, maps that frame
 * back onto the source bitmap and finishes with BITMAP_RESIZER. BITMAP_RESIZER_WATERMARK stretches
 * a bitmap and stamps a drawable into its lower right through drawableToBitmap and addWatermark.
 * Activities register as ad listeners through the asignar methods and are cleared with the detach
 * methods.
 */
package com.mibevik.match4app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PicassoSingleton {

    public static final int MAX_WIDTH = 500;
    public static final int MAX_HEIGHT = 500;
    /**
     * Built once by getSharedInstance; being null is what triggers the one-time setup there.
     */
    private static Picasso picasso;
    private static final String TAG = "Fruta";
    /**
     * Text of the most recent image load failure reported by the Picasso listener; empty until a
     * load fails, and overwritten by each later failure.
     */
    public static String errorPicasso = "";
    /**
     * Shared client; getSharedInstance sets its timeouts before wrapping it in the downloader.
     */
    public static OkHttpClient okhttpclient = new OkHttpClient();
    private static OkHttpDownloader okHttpDownloader;
    public static boolean recargarScrollerSoloDictionary;
    public static boolean recargarScroller;
    public static boolean yaPresionoUnaVez;
    public static boolean hayMazosConSorpresa;
    /**
     * Recreated as an empty list by the first getSharedInstance call, so it is null before then.
     */
    public static ArrayList<String> mazosSeededVersionOficialDinamica;
    public static boolean yaConectoSeededDecks;
    public static boolean yaSeEnvioNotaDeSeededDecks;
    public static boolean yaSeMostroUnInterstitialAd;
    public static Picasso.Builder builder;
    public static boolean picassoListenerYaDeclarado;
    /**
     * Set by setMedidaImageView; the editor and play pairs below come from their own setters.
     */
    public static int widthImageCreateCard;
    public static int heightImageCreateCard;
    public static int widthImageEditor;
    public static int heightImageEditor;
    public static int widthImagePlay;
    public static int heightImagePlay;
    public static int heightUsableView;
    public static int numeroBusquedasFreeTrial;
    public static boolean sacarFreeTrialForever;
    public static RewardedAd rewardedAd;
    public static boolean rewardedAdIsLoading;
    /**
     * Activity registered by asignarCallback; null after detachModulator.
     */
    private static RewardedAdListener mCallback;
    /**
     * Notified by loadInterstitialAd when an ad loads; set by asignarCallbackInterstitial and
     * cleared by detachModulatorInterstitial.
     */
    private static InterstitialAdListener mCallbackInterstitial;
    /**
     * Holds the last successfully loaded interstitial and is set back to null when a load fails.
     */
    public static AdManagerInterstitialAd mAdManagerInterstitialAd;
    /**
     * Captured on the first getSharedInstance call; loadInterstitialAd does nothing while it is
     * null.
     */
    public static Context applicationContext;
    public static boolean userEarnedReward;

    /**
     * Returns the one Picasso instance and builds it on the first call. Only that first call's
     * context is stored and used. Later calls ignore their argument and return the cached
     * instance, so the flag resets below happen just once.
     */
    public static Picasso getSharedInstance(Context context) {
        if (picasso == null) {
            applicationContext = context;
            rewardedAdIsLoading = false;
            hayMazosConSorpresa = true;
            yaConectoSeededDecks = false;
            mazosSeededVersionOficialDinamica = new ArrayList<String>();
            yaPresionoUnaVez = false;
            yaSeEnvioNotaDeSeededDecks = false;
            picassoListenerYaDeclarado = false;
            // Reads give up after 5 seconds and connects after 4, so a stalled image download
            // fails quickly and reaches the listener below.
            okhttpclient.setReadTimeout(5, TimeUnit.SECONDS);
            okhttpclient.setConnectTimeout(4, TimeUnit.SECONDS);
            okHttpDownloader = new OkHttpDownloader(okhttpclient);
            builder = new Picasso.Builder(context).downloader(okHttpDownloader);
            builder.indicatorsEnabled(false);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed (Picasso picasso, Uri uri, Exception exception)
                {
                    // Only the exception text is kept; the failed uri is not recorded, and a later
                    // failure replaces this one.
                    errorPicasso = exception.toString();
                }
            });
            picasso = builder.build();
        }
        return picasso;
    }

    /**
     * Each pair is stored as given, with no check for zero or negative sizes.
     */
    public static void setMedidaImageView(int widthImageView, int heightImageView) {
        widthImageCreateCard = widthImageView;
        heightImageCreateCard = heightImageView;
    }

    public static void setMedidaImageViewEditor(int widthImageView, int heightImageView) {
        widthImageEditor = widthImageView;
        heightImageEditor = heightImageView;
    }

    public static void setMedidaImageViewPlay(int widthImageView, int heightImageView) {
        widthImagePlay = widthImageView;
        heightImagePlay = heightImageView;
    }

    public static void setHeightUsableView(int height) {
        heightUsableView = height;
    }

    /**
     * Scales the whole bitmap to exactly nuevoAncho by nuevoAlto, so the aspect ratio changes when
     * the target ratio differs. For example, 800x600 to 400x400 scales by 0.5 across and about
     * 0.667 down. Returns null when memory runs out, so callers must handle a null result.
     */
    static public Bitmap BITMAP_RESIZER(Bitmap bitmap, int nuevoAncho, int nuevoAlto) {
        try {
            int ancho = bitmap.getWidth();
            int alto = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float) nuevoAncho / ancho, (float) nuevoAlto / alto);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, ancho, alto, matrix, false);
            return resizedBitmap;
        } catch (OutOfMemoryError ex) {
            return null;
        }
    }

    /**
     * Draws bitmap stretched to newWidth by newHeight into a new ARGB_8888 bitmap, then stamps the
     * watermark drawable near its lower right. Returns null if memory runs out during either step.
     */
    static public Bitmap BITMAP_RESIZER_WATERMARK(Bitmap bitmap, int newWidth, int newHeight, Drawable watermark) {
        try {
            final Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

            float scaleX = newWidth / (float) bitmap.getWidth();
            float scaleY = newHeight / (float) bitmap.getHeight();
            float pivotX = newWidth / 2.0f;
            float pivotY = newHeight / 2.0f;

            Matrix matrix = new Matrix();
            // Scaling about the center, with the source drawn centered on that same point below,
            // maps the source edges onto 0 and the new size, so the result is filled edge to edge.
            // For a 100-wide source going to 200, the left edge at 50 maps to 100 + 2 * (50 - 100)
            // = 0.
            matrix.setScale(scaleX, scaleY, pivotX, pivotY);

            Canvas canvas = new Canvas(resizedBitmap);
            canvas.setMatrix(matrix);
            // Bitmap filtering smooths the pixels as they are scaled.
            canvas.drawBitmap(bitmap, pivotX - (bitmap.getWidth() / 2), pivotY - (bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));

            // For a BitmapDrawable this is a copy of the drawable's bitmap, so addWatermark can
            // recycle it.
            Bitmap bitmapWaterMark = drawableToBitmap(watermark);
            return addWatermark(resizedBitmap, bitmapWaterMark);
        } catch (OutOfMemoryError ex) {
            return null;
        }
    }

    /**
     * A BitmapDrawable gives back a copy of its backing bitmap. Any other drawable is
     * rendered at its intrinsic size.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The copy is immutable, which is enough because it is only drawn from and then
            // recycled.
            return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its bounds, so they are set to the full canvas before drawing to
        // render it at its intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Copies src into a new bitmap and draws bitMapWater on top, scaled so its height is 35% of
     * src's height and placed near the lower right corner. bitMapWater is recycled here, so the
     * caller must not use it afterwards; src is left untouched.
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap bitMapWater) {

        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(src, 0, 0, mPaint);

        // Uniform scale that brings the watermark height to 35% of the result height; the width
        // uses the same factor so the logo keeps its shape. Example: h 200 and a 50x100 watermark
        // give 70 / 100 = 0.7.
        float percent = (float) (((double) h * 0.35) / (float) bitMapWater.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(percent, percent);

        RectF targetRectF = new RectF(0, 0, bitMapWater.getWidth(), bitMapWater.getHeight());
        // Maps the watermark bounds through the scale to get its drawn size; with the example
        // above the rect becomes 35x70.
        matrix.mapRect(targetRectF);

        // This translation, applied after the scale, puts the logo's right edge 5 px in from the
        // right side and its top 1.6 logo heights above the bottom, leaving 0.6 of a logo height
        // free below it. With w 300 and the 35x70 logo, the top left lands at (260, 88).
        matrix.postTranslate(w - targetRectF.width() - 5, h - targetRectF.height()*1.6f);

        canvas.drawBitmap(bitMapWater, matrix, mPaint);
        // Frees the watermark pixels as soon as they are drawn; any later use of bitMapWater by
        // the caller would fail.
        bitMapWater.recycle();

        return result;
    }

    /**
     * Formats a rect as {{left, top}, {width, height}}; for example, left 32, top 24, right 200,
     * bottom 192 gives {{32, 24}, {168, 168}}. A null rect gives an empty string, and Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    public static String convertFrameToString(Rect miFrame) {
        String retornar = "";
        if (miFrame == null) {
            return retornar;
        }

        retornar = String.format(Locale.US, "{{%d, %d}, {%d, %d}}", miFrame.left, miFrame.top, miFrame.right - miFrame.left, miFrame.bottom - miFrame.top);

        return retornar;
    }

    /**
     * Parses a {{left, top}, {width, height}} string into a rect for an image of anchoOriginal by
     * altoOriginal, dividing x values by 232 and y values by 236. Malformed input, a wrong count
     * of numbers or a non-numeric part yields an empty 0,0,0,0 rect instead of an exception.
     */
    public static Rect convertStringToFrame(String frameString, int anchoOriginal, int altoOriginal) {
        //{{32, 24}, {168, 168}}
        Rect retornar = new Rect(0, 0, 0, 0);
        if (frameString == null || frameString.isEmpty()) {
            return retornar;
        }

        // Stripping braces and spaces leaves only comma-separated numbers, such as 32,24,168,168.
        frameString = frameString.replace("{", "");
        frameString = frameString.replace("}", "");
        frameString = frameString.replace(" ", "");

        List<String> frameStringCleanedList = Arrays.asList(frameString.split(","));
        if (frameStringCleanedList == null || frameStringCleanedList.isEmpty()) {
            return retornar;
        }

        // Exactly four values are required; extra or missing numbers give the empty rect.
        if (frameStringCleanedList.size() != 4) {
            return retornar;
        }

        try {

            // Fractional values are accepted here and only truncated when the Rect is built.
            double left = Double.parseDouble(frameStringCleanedList.get(0));
            double top = Double.parseDouble(frameStringCleanedList.get(1));
            double width = Double.parseDouble(frameStringCleanedList.get(2));
            double height = Double.parseDouble(frameStringCleanedList.get(3));

            double scaledLeft = (left * (double) anchoOriginal) / 232;
            double scaledTop = (top * (double) altoOriginal) / 236;
            // Right and bottom come from left+width and top+height. Example: {{32, 24}, {168,
            // 168}} with anchoOriginal 464 and altoOriginal 472 gives left 64, top 48, right 464 *
            // 200 / 232 = 400 and bottom 472 * 192 / 236 = 384.
            double right = ((double) anchoOriginal * (left + width)) / 232;
            double bottom = ((double) altoOriginal * (top + height)) / 236;

            // The int casts truncate, so fractional edges are dropped rather than rounded.
            retornar = new Rect((int) scaledLeft, (int) scaledTop, (int) right, (int) bottom);

        } catch (NumberFormatException e) {
            return retornar;
        }

        return retornar;
    }

    /**
     * Crops bitmapOriginal to the region a frame string marks on a view of anchoImagenRefinado by
     * altoImagenRefinado, treating the bitmap as scaled to fit and centered in that view, then
     * resizes the crop to the view size. Returns the whole bitmap resized when the region overruns
     * its edges or the crop throws, and returns null on out-of-memory or any other exception.
     */
    static public Bitmap cropBitmap(String bitmapFrameString, int anchoImagenRefinado, int altoImagenRefinado, Bitmap bitmapOriginal) {
        try {
            Rect miFrame = convertStringToFrame(bitmapFrameString, anchoImagenRefinado, altoImagenRefinado);
            double widthOvalTransformado = new Double(bitmapOriginal.getWidth());
            double heightOvalTransformado = new Double(bitmapOriginal.getHeight());
            // Fit scale that keeps the whole bitmap inside the view; for example, an 800x600
            // bitmap in a 400x400 view gives min(0.5, 0.667) = 0.5.
            double escala = Math.min(anchoImagenRefinado / widthOvalTransformado, altoImagenRefinado / heightOvalTransformado);
            // Empty margin on each side left by the centered fit. The example gives 200 - 200 = 0
            // across and 200 - 150 = 50 down; the halved view sizes use integer division.
            double widthMenosBordes = anchoImagenRefinado / 2 - (widthOvalTransformado * escala) / 2;
            double heightMenosBordes = altoImagenRefinado / 2 - (heightOvalTransformado * escala) / 2;

            // Inverted to map view pixels back to bitmap pixels. In the example it becomes 2, so a
            // frame at left 100, top 100 starts at bitmap x 200 and y (100 - 50) * 2 = 100.
            escala = 1 / escala;
            int x = (int) ((miFrame.left - widthMenosBordes) * escala);
            // A frame reaching into the margins gives negative coordinates, so the start is
            // clamped to the bitmap edge.
            if (x < 0) {
                x = 0;
            }
            int y = (int) ((miFrame.top - heightMenosBordes) * escala);

            if (y < 0) {
                y = 0;
            }
            int widthCut = (int) ((miFrame.right - miFrame.left) * escala);
            if (widthCut > bitmapOriginal.getWidth()) {
                widthCut = bitmapOriginal.getWidth();
            }
            int heihgtCut = (int) ((miFrame.bottom - miFrame.top) * escala);
            if (heihgtCut > bitmapOriginal.getHeight()) {
                heihgtCut = bitmapOriginal.getHeight();
            }
            // If the region still overruns the bitmap after clamping, the crop is skipped and the
            // whole bitmap is resized, since createBitmap throws for a region past the source
            // edges.
            if (x + widthCut > bitmapOriginal.getWidth() || y + heihgtCut > bitmapOriginal.getHeight()) {
                return BITMAP_RESIZER(bitmapOriginal, anchoImagenRefinado, altoImagenRefinado);
            }
            Bitmap bitmapCutted = null;
            // Other exceptions from createBitmap, such as for a zero-size region, leave
            // bitmapCutted null and fall through to resizing the whole bitmap.
            try {
                bitmapCutted = Bitmap.createBitmap(bitmapOriginal, x, y, widthCut, heihgtCut);

            } catch (Exception e) {

            } catch (OutOfMemoryError er) {
                return null;
            }

            if (bitmapCutted == null) {
                return BITMAP_RESIZER(bitmapOriginal, anchoImagenRefinado, altoImagenRefinado);
            } else {
                return BITMAP_RESIZER(bitmapCutted, anchoImagenRefinado, altoImagenRefinado);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Starts an asynchronous interstitial load with the context stored by getSharedInstance, and
     * does nothing before that first call. The result arrives in the callback, which stores the ad
     * in mAdManagerInterstitialAd.
     */
    public static void loadInterstitialAd() {
        if (applicationContext == null) {
            return;
        }
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(applicationContext, applicationContext.getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The mAdManagerInterstitialAd reference will be null until
                        // an ad is loaded.
                        mAdManagerInterstitialAd = interstitialAd;
                        // The listener is optional; with no registered activity the ad is still
                        // cached.
                        if (mCallbackInterstitial != null) {
                            mCallbackInterstitial.mOnInterstitialAdLoaded();
                        }

                    }

                    // A failed load also clears any ad cached by an earlier load.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mAdManagerInterstitialAd = null;
                    }
                });
    }

    /**
     * Registers the given activity as the rewarded ad listener. Non-activity contexts are ignored.
     * An activity that does not implement RewardedAdListener throws a ClassCastException that is
     * swallowed, leaving any earlier listener in place.
     */
    public static void asignarCallback(Context contextActual) {
        try {
            if (contextActual instanceof Activity) {
                mCallback = (PicassoSingleton.RewardedAdListener) contextActual;
            }
        } catch (ClassCastException e) {
        }
    }

    /**
     * Same rule as asignarCallback, for InterstitialAdListener: only an Activity implementing it
     * replaces the current listener.
     */
    public static void asignarCallbackInterstitial(Context contextActual) {
        try {
            if (contextActual instanceof Activity) {
                mCallbackInterstitial = (PicassoSingleton.InterstitialAdListener) contextActual;
            }
        } catch (ClassCastException e) {
        }
    }

    /**
     * Drops the static reference to the activity; later loads still cache the ad but notify no
     * one.
     */
    public static void detachModulatorInterstitial() {
        mCallbackInterstitial = null;
    }

    public static void detachModulator() {
        mCallback = null;
    }

    /**
     * Implemented by an activity passed to asignarCallback to hear about a rewarded ad closing,
     * failing to show or granting a reward.
     */
    public interface RewardedAdListener {
        public void mOnRewardedAdClosed();

        public void mOnRewardedAdFailedToShow();

        public void mOnUserEarnedReward();
    }

    /**
     * Called from the loadInterstitialAd callback once an interstitial has loaded.
     */
    public interface InterstitialAdListener {
        public void mOnInterstitialAdLoaded();
    }

}
