/*
 * Lets the user draw a rectangle on a card image and hands the choice back to the calling activity
 * as result extras. onCreate reads the REMOVE_ADS and URL_IMAGEN extras, may add a banner ad, and
 * starts the load once the ImageView size is known, going through cargaImagen, the storage
 * permission callback when needed, and showCartaImage into targetImage. targetImage keeps a copy
 * in bitmapOriginal and shows the picture; the DragRectView callback then maps the drawn rectangle
 * onto the shown bitmap, sets frameInterseccion and esOriginal, and replaces the image with the
 * zoomed part. cropPressed and returnButtonPressed both save bitmapOriginal as a private PNG and
 * finish with RESULT_OK, while a failed load finishes with RESULT_CANCELED.
 */
package com.mibevik.match4app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class EditorCarta extends AppCompatActivity {

    private boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private static final String TAG = "Fruta";
    private String originalImage = ""; // Es el original o el modificado
    /**
     * Holds the local path or content URI while the storage permission is being asked for, so
     * onRequestPermissionsResult can load it afterwards.
     */
    private String urlEnPermiso = "";
    private String linkCartaImage = "";
    private Uri uriAEditar = null;
    private Picasso picasso;
    private ImageView imagenCrop;
    private Button cropButton;
    private DragRectView dragView;
    private Button returnButton;
    private TextView drawRectMessage;
    /**
     * Starts empty; each finished drag first sets it to the area the bitmap fills inside
     * imagenCrop, in ImageView pixels, and then narrows it to the overlap with the drawn
     * rectangle, which cropPressed scales.
     */
    private Rect frameInterseccion = new Rect(0,0,0,0);
    /**
     * Each finished drag decides it again; it ends false only when the drawn rectangle overlaps
     * the image without covering all of it.
     */
    private boolean esOriginal = true;
    private AdView mAdView;
    private RelativeLayout adscontainer;

    final int PIC_CROP = 1;

    /**
     * Filled by generaBitmapOriginal when the image loads and written out by
     * guardarBitmapOriginal; it stays null until a bitmap has loaded.
     */
    private Bitmap bitmapOriginal = null;


    /**
     * Overwritten in onCreate from the REMOVE_ADS extra; only false puts a banner on screen.
     */
    private boolean removeAdsForever = true;


    //Variables PICASSO - IMPORTANTE NO PONER DE TIPO WeakReference PORQUE SE BORRAN
    private Target targetImage = new Target() {
        // Keeps bitmapOriginal first, then shows either the bitmap or, when either side passes
        // 2048 pixels, a copy scaled to 512 wide with the same aspect; for example 4000x3000 gives
        // factor 0.128 and 512x384. Only after that does the drag overlay appear with its prompt.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            generaBitmapOriginal(bitmap);
            imagenCrop.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048) {
                //Monta pequeña
                Double dAnchoNuevo = new Double(512.0);
                Double dFactor = dAnchoNuevo / new Double(bitmap.getWidth());
                Double dAltoNuevo = dFactor * new Double(bitmap.getHeight());
                int iAltoNuevo = dAltoNuevo.intValue();
                int iAnchoNuevo = dAnchoNuevo.intValue();

                Bitmap bMap = Bitmap.createScaledBitmap(bitmap, iAnchoNuevo, iAltoNuevo, true);
                imagenCrop.setImageBitmap(bMap);

            } else {
                imagenCrop.setImageBitmap(bitmap);
            }
            dragView.setVisibility(View.VISIBLE);
            drawRectMessage.setText(getResources() .getString(R.string.draw_rect));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load ends the activity with RESULT_CANCELED.
            procesarFallo();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Uses the same 2048 test and 512-wide scaling as the shown image, so for large pictures
     * bitmapOriginal has the size the user sees; smaller ones get a mutable copy, with ARGB_8888
     * used when the bitmap reports no config.
     */
    private void generaBitmapOriginal(Bitmap bitmap) {
        // A null bitmap leaves any earlier bitmapOriginal in place.
        if (bitmap == null) {return;}

        if (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048) {
            Double dAnchoNuevo = new Double(512.0);
            Double dFactor = dAnchoNuevo / new Double(bitmap.getWidth());
            Double dAltoNuevo = dFactor * new Double(bitmap.getHeight());
            int iAltoNuevo = dAltoNuevo.intValue();
            int iAnchoNuevo = dAnchoNuevo.intValue();

            bitmapOriginal = Bitmap.createScaledBitmap(bitmap, iAnchoNuevo, iAltoNuevo, true);
        } else {
            Bitmap.Config config = bitmap.getConfig();
            if(config == null){
                config = Bitmap.Config.ARGB_8888;
            }
            bitmapOriginal = bitmap.copy(config, true); // mutable
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_carta);

        // The launching intent must carry extras with REMOVE_ADS; only the exact string YES turns
        // ads off.
        Bundle extras = getIntent().getExtras();

        String removeAdsForeverStr = extras.getString("REMOVE_ADS");
        if (removeAdsForeverStr.equals("YES")) {
            removeAdsForever = true;
        } else {
            removeAdsForever = false;
        }

        originalImage = extras.getString("URL_IMAGEN");

        if (!removeAdsForever) { // Si es gratuita
            adscontainer = findViewById(R.id.RLadViewEditor);
            try {
                // The AdView is built on a context held by MainActivity; if that throws, mAdView
                // stays null and no banner is added.
                mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
            } catch (Exception e) {

            }
            // Test device ids from Constants are registered before any ad request is made.
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(Constants.testDevices)
                            .build();

            MobileAds.setRequestConfiguration(configuration);

            if (mAdView != null) {
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                adscontainer.addView(mAdView);
                // addView into the RelativeLayout gives the banner RelativeLayout params, so the
                // cast holds and the banner can be pinned bottom centre.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(layoutParams);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }


        }

        // With no image there is nothing to edit, so the activity returns RESULT_CANCELED before
        // any view is looked up.
        if (originalImage == null || originalImage.isEmpty()) {
            procesarFallo();
            return;
        }
        picasso = PicassoSingleton.getSharedInstance(this.getApplicationContext());

        imagenCrop = findViewById(R.id.imagenCrop);
        cropButton = findViewById(R.id.cropButtonE);
        // The crop button and the overlay stay hidden until an image has loaded and a usable
        // rectangle has been drawn.
        cropButton.setVisibility(View.INVISIBLE);
        dragView = findViewById(R.id.dragRect);
        dragView.setVisibility(View.INVISIBLE);
        returnButton = findViewById(R.id.returnButtonE);
        drawRectMessage = findViewById(R.id.textViewDrawRect);

        if (dragView != null) {


            // Each finished drag works out where the bitmap sits in the FIT_CENTER ImageView: the
            // scale is the smaller of the two view-to-bitmap ratios and the spare space is split
            // evenly on both sides. For example a 1000x800 view showing a 512x384 bitmap gives
            // scale min(1.953, 2.083) = 1.953, an image of 1000x750, padding 0 across and 25 down,
            // so frameInterseccion starts as (0,25,1000,775).
            dragView.setOnUpCallback(new DragRectView.OnUpCallback() {
                @Override
                public void onRectFinished(Rect rect) {
                    //This gets the Bitmap from the ImageView
                    Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) imagenCrop.getDrawable()).getBitmap();

                    // Calcular la proporcion de escalado de la imagen dentro del ImageView
                    double dImageViewW = new Double(imagenCrop.getWidth());
                    double dImageViewH = new Double(imagenCrop.getHeight());
                    double dImageRealW = new Double(bitmap.getWidth());
                    double dImageRealH = new Double(bitmap.getHeight());

                    double dProporcion = Math.min(dImageViewW / dImageRealW, dImageViewH / dImageRealH);
                    double dImageW = dImageRealW * dProporcion;
                    double dImageH = dImageRealH * dProporcion;

                    double dPadAncho = dImageViewW / 2.0 - dImageW / 2.0;
                    double dPadAlto = dImageViewH / 2.0 - dImageH / 2.0;

                    frameInterseccion = new Rect(new Double(dPadAncho).intValue(),
                            new Double(dPadAlto).intValue(),
                            new Double(dPadAncho + dImageW).intValue(),
                            new Double(dPadAlto + dImageH).intValue()
                    );

                    //Si el rect se sale de la ventana no se hace nada
                    int izq = rect.left;
                    int ari = rect.top;
                    int aba = rect.bottom;
                    int der =rect.right;
                    // Coordinates are clamped into the view, and left or top values under 2 snap
                    // to 0.
                    if (izq < 2) { izq = 0;}
                    if (ari < 2) { ari = 0;}
                    if (aba < 0) {aba = 0;}
                    if (der < 0) {der = 0;}

                    if (izq > imagenCrop.getWidth() - 1) { izq = imagenCrop.getWidth();}
                    if (ari > imagenCrop.getHeight()) { ari = imagenCrop.getHeight();}
                    if (aba > imagenCrop.getHeight()  - 1) {aba = imagenCrop.getHeight();}
                    if (der > imagenCrop.getWidth()) {der = imagenCrop.getWidth();}

                    // A rectangle that is empty or larger than the view after clamping marks the
                    // image as original and leaves the overlay for another try.
                    if (aba - ari > imagenCrop.getHeight()) { esOriginal = true; return;}
                    if (der - izq > imagenCrop.getWidth()) { esOriginal = true; return;}
                    if (aba - ari <= 0) {esOriginal = true;return;}
                    if (der - izq <= 0) {esOriginal = true;return;}

                    esOriginal = false;

                    Rect inter = new Rect(izq, ari, der, aba);
                    // Rect.intersect overwrites frameInterseccion with the overlap only when there
                    // is one; with no overlap it keeps the image bounds and the drag counts as
                    // original.
                    boolean bIntersect = frameInterseccion.intersect(izq, ari, der, aba);
                    if (!bIntersect) {
                        esOriginal = true;
                        return;
                    }
                    Rect rectOriginal = new Rect(new Double(dPadAncho).intValue(),
                            new Double(dPadAlto).intValue(),
                            new Double(dPadAncho + dImageW).intValue(),
                            new Double(dPadAlto + dImageH).intValue()
                    );
                    // A rectangle that covers the whole image gives an overlap equal to
                    // rectOriginal, which counts as no crop.
                    if (frameInterseccion.contains(rectOriginal)) {
                        esOriginal = true;
                        return;
                    }

                    // quitar del layout el rect
                    ViewGroup layout = (ViewGroup) dragView.getParent();
                    // With the overlay taken out of the layout no further drags are possible, so
                    // this crop stays until the activity finishes.
                    layout.removeView(dragView);

                    // Subtracting the padding and dividing by the scale maps view pixels back to
                    // bitmap pixels; in the example above, an overlap of (100,125,600,525) gives
                    // scale 0.512, offset 51,51 and size 256x204.
                    double dProporcionParaInterseccion = 1.0 / dProporcion;
                    int iIzqInterseccion = new Double(((new Double(frameInterseccion.left) - dPadAncho))* dProporcionParaInterseccion).intValue();
                    int iArrInterseccion = new Double(((new Double(frameInterseccion.top) - dPadAlto))* dProporcionParaInterseccion).intValue();

                    // Offsets are floored at 0 and the sizes kept between 1 and the bitmap size.
                    if (iIzqInterseccion < 0) {iIzqInterseccion = 0;}
                    if (iArrInterseccion < 0) {iArrInterseccion= 0;}
                    int iAnchoInterseccion = new Double((frameInterseccion.right - frameInterseccion.left) * dProporcionParaInterseccion).intValue();
                    if (iAnchoInterseccion > bitmap.getWidth()) {iAnchoInterseccion = bitmap.getWidth();}
                    if (iAnchoInterseccion < 1) {iAnchoInterseccion = 1;}
                    int iAltoInterseccion = new Double((frameInterseccion.bottom - frameInterseccion.top) * dProporcionParaInterseccion).intValue();
                    if (iAltoInterseccion > bitmap.getHeight()) {iAltoInterseccion = bitmap.getHeight();}
                    if (iAltoInterseccion < 1) {iAltoInterseccion = 1;}

                    Bitmap bitmapAgrandado = Bitmap.createBitmap(bitmap, iIzqInterseccion, iArrInterseccion, iAnchoInterseccion, iAltoInterseccion);

                    // The cut part is passed to PicassoSingleton.BITMAP_RESIZER with the view size
                    // and the result is shown as the preview.
                    bitmapAgrandado = PicassoSingleton.BITMAP_RESIZER(bitmapAgrandado, imagenCrop.getWidth(), imagenCrop.getHeight());

                    imagenCrop.setImageBitmap(bitmapAgrandado);
                    cropButton.setVisibility(View.VISIBLE);
                    returnButton.setVisibility(View.VISIBLE);
                    drawRectMessage.setVisibility(View.INVISIBLE);
                }
            });
        }

        // The ImageView size is cached in PicassoSingleton; while it is unknown, the first layout
        // pass stores it and starts the load when the width is above 0. The listener is removed
        // after its first call whatever the width.
        if (PicassoSingleton.widthImageEditor == 0 || PicassoSingleton.heightImageEditor == 0) {
            imagenCrop.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (imagenCrop.getWidth() > 0) {
                                PicassoSingleton.setMedidaImageViewEditor(imagenCrop.getWidth(), imagenCrop.getHeight());
                                cargaImagen(originalImage);
                            }

                            imagenCrop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }//public void onGlobalLayout() {
                    }//new ViewTreeObserver.OnGlobalLayoutListener() {
            );
        } else {
            cargaImagen(originalImage);
        }
    }
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////FIN DE ONCREATE
    // CARGAMOS IMAGEN PARA EL EDITAR LA CARTA
    private void cargaImagen(String urlImagen) {
        // Paths starting with / and content URIs need READ_EXTERNAL_STORAGE; without it the string
        // is kept in urlEnPermiso and request code 5 is used, so loading goes on in
        // onRequestPermissionsResult. Any other non-empty string goes straight to showCartaImage.
        if (urlImagen != null && urlImagen.length() > 0) {
            if (urlImagen.startsWith("/") || urlImagen.startsWith("content://")) { // Imagen interna
                if (ContextCompat.checkSelfPermission(EditorCarta.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    urlEnPermiso = urlImagen;
                    // Permission is not granted
                    ActivityCompat.requestPermissions(EditorCarta.this,
                            new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },
                            5);
                } else {
                    showCartaImage(urlImagen);
                }


            } else {
                if (urlImagen.length() > 0) {
                    showCartaImage(urlImagen);
                }
            }
        }
    }



    // Code 5 is asked by cargaImagen for a picture on this phone; once granted, that picture loads.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission is asked for.
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCartaImage(urlEnPermiso);
        }
    }

    public void showCartaImage(String strUri) {
        linkCartaImage = strUri;
        if (linkCartaImage.startsWith("/") || linkCartaImage.startsWith("content://")) { // Imagen interna
            File f = new File(linkCartaImage);
            // A content URI is not a file, so the existence check applies only to plain paths; a
            // missing file shows the no-image drawable and cancels.
            boolean esContent = linkCartaImage.startsWith("content://");
            if(!esContent && !f.exists()) {
                picasso.load(R.drawable.no_image_available).fit().networkPolicy(NetworkPolicy.OFFLINE).into(imagenCrop);
                procesarFallo();
                return;
            }
            Uri uri = esContent ? Uri.parse(linkCartaImage) : Uri.fromFile(f);
            uriAEditar = uri;
            picasso.load(uri).placeholder(R.drawable.under_construction).resize(PicassoSingleton.MAX_WIDTH, PicassoSingleton.MAX_HEIGHT).networkPolicy(NetworkPolicy.OFFLINE).into(targetImage);
        } else {
            if (linkCartaImage.length() > 0) {
                final String FILE_PREFIX = "^\\w+://.*";
                if (!linkCartaImage.toLowerCase().matches(FILE_PREFIX)) {
                    linkCartaImage = "http://" + linkCartaImage;
                }
                picasso.load(linkCartaImage).placeholder(R.drawable.under_construction).error(R.drawable.no_image_available).into(targetImage);
            }
        }
    }

    /**
     * Finishes with RESULT_CANCELED and an empty intent; onCreate, the Target's failure hook and
     * showCartaImage all end here.
     */
    private void procesarFallo() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }



    /**
     * Writes bitmapOriginal as the private PNG that the caller reads back, and returns its name.
     * When nothing was written it returns null, so the caller keeps the bitmap it has.
     */
    private String guardarBitmapOriginal() {
        // The name is fixed, so each save overwrites the file from the last one.
        String dirBitmapOriginal = "bitmapOriginal.png";
        try (FileOutputStream fos = openFileOutput(dirBitmapOriginal, Context.MODE_PRIVATE)) {
            // If compress returns false, or anything throws, including a null bitmapOriginal, the
            // method falls through to return null.
            if (bitmapOriginal.compress(Bitmap.CompressFormat.PNG, 100, fos))
                return dirBitmapOriginal;
        }catch(Exception e){
        }
        return null;
    }

    /**
     * Finishes with RESULT_OK, ES_ORIGINAL set to YES and all four edges 0, plus the saved PNG
     * name or null.
     */
    public void returnButtonPressed(View view) {
        Intent intent = new Intent();
        Bundle b=new Bundle();
        b.putString("ES_ORIGINAL", "YES");
        b.putInt("IZQUIERDA", 0);
        b.putInt("ARRIBA", 0);
        b.putInt("DERECHA", 0);
        b.putInt("ABAJO", 0);
        b.putString("BITMAP_ORIGINAL", guardarBitmapOriginal());
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }



    public void cropPressed(View view) {
        Intent intent = new Intent();

        Bundle b=new Bundle();
        if (esOriginal) {
            b.putString("ES_ORIGINAL", "YES");
        } else {
            b.putString("ES_ORIGINAL", "NO");
        }
        // frameInterseccion is scaled from ImageView pixels to a 232 by 236 grid with integer
        // division; for example left 100 in a 1000-wide view gives 100*232/1000 = 23, and bottom
        // 525 in an 800-high view gives 525*236/800 = 154.
        int iIzq = frameInterseccion.left * 232 / imagenCrop.getWidth();
        int iDer = frameInterseccion.right * 232 / imagenCrop.getWidth();
        int iAri = frameInterseccion.top * 236 / imagenCrop.getHeight();
        int iAba = frameInterseccion.bottom * 236 / imagenCrop.getHeight();

        b.putInt("IZQUIERDA", iIzq);
        b.putInt("ARRIBA", iAri);
        b.putInt("DERECHA", iDer);
        b.putInt("ABAJO", iAba);
        b.putString("BITMAP_ORIGINAL", guardarBitmapOriginal());
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // The banner is detached and destroyed only when one was created; runs without ads leave
        // both fields null and skip this.
        if (mAdView != null && adscontainer != null) {
            mAdView.setAdListener(null);
            adscontainer.removeAllViews();
            adscontainer = null;
            mAdView.destroy();
            mAdView = null;
        }
        super.onDestroy();
    }




}
