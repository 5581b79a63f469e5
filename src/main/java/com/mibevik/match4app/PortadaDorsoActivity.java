/*
 * Lets the user choose a cover image and a card-back image for a deck, each from three sources:
 * the device gallery, a list of image URLs (read from a saved text file or fetched online), or a
 * URL typed into a dialog. Six boolean flags record which of the six image slots currently shows a
 * picture. linkPort and linkDorso hold the path or URL of the chosen cover and back, and picking
 * from one source clears the other two sources for that side. A search runs through
 * intentarCargarImagenMS, retornarImagenConArray and the Picasso targets; failures go to
 * onImageFailedLocal, which drops the bad URL and retries, and successes go to
 * successDeRetornarImagenConArray. The shared isImage1 flag tells every callback whether it works
 * on the cover or the back, so each action sets it before it starts.
 */
package com.mibevik.match4app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rits.cloning.Cloner;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends AppCompatActivity so that getSupportActionBar and getSupportFragmentManager are
 * available for the title bar and for the dialog fragments this screen shows.
 */
public class PortadaDorsoActivity extends AppCompatActivity {

    /**
     * Used only in onImageFailedLocal to deep-copy the current URL list before the failed entry is
     * removed, so the removal works on a fresh list that then replaces lista or listaDorso.
     */
    private Cloner cloner=new Cloner();
    /**
     * The six source buttons are both the trigger and the status area for their slot: their text
     * switches to a loading or error message, and is cleared with a transparent background once an
     * image fills the slot. returnButton only gets resized and restyled here.
     */
    private Button  portSearchButton, dorsoSearchButton,
                    libraryButton, dorsoButton,
                    portUrlButton, dorsoURLButton,
                    returnButton;

    /**
     * For each side there is one image view per source (search, library, URL), plus the two badge
     * views shown over the search buttons, which are hidden whenever search is unavailable.
     */
    private ImageView   imagenPortSearch, BingDorso, BingPortada,
                        PoweredByBingImage, PoweredByBingImageDorso,
                        imageSelect, imagenDorso,
                        imagenPortURL, imagenDorsoSearch,
                        imagenDorsoURL;
    /**
     * seSalio is set when the user leaves (back, home, return button, store link) and cleared in
     * onResume. Dialogs and search loads check it so nothing new is started on a leaving screen.
     * The two procesandoSeleccionURL flags mark a typed-URL load in flight, so that a failure is
     * reported on the URL button instead of being handled as a search failure. isImage1 is true
     * for cover work and false for back work.
     */
    private boolean seSalio=false, procesandoSeleccionURLPortada=false, procesandoSeleccionURLDorso=false, urlActive,isImage1;
    private Context context=this;
    /**
     * cicloTimeout counts consecutive socket-timeout failures during a search; three in a row
     * abandon it. contador and contadorDorso index the URL now being loaded in lista and
     * listaDorso, and are set to 101 when there is no list to index.
     */
    private int cicloTimeout=0, contador=0, contadorDorso=0,numeroBusqueda, intentosFallidos;

    /**
     * Current candidate URL lists for the cover and the back search. onImageFailedLocal replaces
     * them with copies that lack each URL that failed to load.
     */
    private List<String> lista =new ArrayList<>(), listaDorso =new ArrayList<>();

    /**
     * Last generic dialog shown. numeroDeAlerta counts generic dialogs so that an auto-dismiss
     * timer only closes the dialog it was started for.
     */
    private MyAlertDialogFragment alertDialogGeneric = null;
    private DialogFragmentSoloOK alertCopiaTrucha;
    private DialogFragmentSoloOK alertFreeTrialExpired;
    private int numeroDeAlerta=0;
    private boolean yaPresionoUnaVezLibreria=false, botonDorsoInactivo;
    /**
     * At most one of the three screen-size flags is set in onCreate. freeTrialEnabled comes from
     * the FREE_TRIAL extra and turns on the search counter in the two search click handlers.
     */
    private boolean esChiquito=false, esNormal=false, esLarge=false, noExiste, freeTrialEnabled=false;

    private static final String TAG="Fruta";
    /**
     * Independent copies of the last successfully searched cover and back images.
     * RefreshSearchButtons puts them back when a later search fails, and the matching ultimoLink
     * fields restore the link.
     */
    private Drawable ultimaImagenPortada=null, ultimaImagenDorso=null;
    /**
     * Start index into the saved search list for the next search on each side, so repeated presses
     * step through the results. Both wrap to 0 when they reach the list size.
     */
    private int cuentaSearch=0, cuentaSearchDorso=0;
    /**
     * nombreMazo comes from the NOMBRE_MAZO extra. patronBusqueda is the current search term,
     * urlTemp the URL being loaded, and titleAlert the text for the note shown after the first
     * successful search.
     */
    private String nombreMazo="", patronBusqueda="", ipAddress = "", urlTemp="", titleAlert="",
            linkDorso="", ultimoLinkDorso="", linkPort="", ultimoLinkPort="";
    /**
     * List read from the saved search file. Its size is compared with the working list to decide
     * whether the results must be saved again.
     */
    private List<String> searchListCargado=new ArrayList<>();
    private Picasso picasso;
    /**
     * The connection check, the online search and the saving of results all go through this
     * helper.
     */
    private ProcesarBingSearch bingSearch= new ProcesarBingSearch(this);
    /**
     * Slot flags: 1 cover search, 2 back search, 3 cover gallery, 4 back gallery, 5 cover URL, 6
     * back URL; true means that view shows a chosen image. botonesInactivos comes from the
     * BOTONES_INACTIVOS extra. searchDisabled makes both search click handlers return early.
     */
    private boolean  cgref1=false, cgref2=false, cgref3=false, cgref4=false, cgref5=false,  cgref6=false,  botonesInactivos, searchDisabled=false;

    /**
     * Inflates the layout, reads the extras, classifies the screen size, binds the views, and
     * registers a one-shot pre-draw hook that sizes the buttons to the measured image width. When
     * the caller asks for it, both search buttons are turned off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        picasso= PicassoSingleton.getSharedInstance(getApplicationContext());

        // If the main layout throws while inflating, the alternate layout is used instead: only
        // the six source buttons are bound, they are disabled, an alert is shown, and the method
        // returns before the action bar, the extras and the image views are set up.
        try {
            setContentView(R.layout.activity_portada_dorso);
        } catch (Exception e) {
            setContentView(R.layout.activity_portada_dorso_alt);
            portSearchButton=findViewById(R.id.portSearchButton);
            dorsoSearchButton=findViewById(R.id.dorsoSearchButton);
            libraryButton=findViewById(R.id.libraryButton);
            dorsoButton=findViewById(R.id.dorsoButton);
            portUrlButton = findViewById(R.id.portUrlButton);
            dorsoURLButton = findViewById(R.id.dorsoURLButton);

            DeshabilitarTemporariamente();
            showAlertCopiaTrucha();

            return;
        }
        // The colour int is written as hex after a "#" so parseColor can read it; for example
        // 0xFF2E7D32 becomes "#ff2e7d32".
        getSupportActionBar().setTitle(getResources().getString(R.string.images_cover_cb_button));
        int color = ContextCompat.getColor(getApplicationContext(), R.color.verde_cesped);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#"+ Integer.toHexString(color))));

        Bundle extras=getIntent().getExtras();
        try {
            nombreMazo=extras.getString("NOMBRE_MAZO");
        } catch (Exception e ){
            FirebaseCrashlytics.getInstance().recordException(e);
            nombreMazo=getIntent().getExtras().getString("NOMBRE_MAZO");
        }
        // Both extras are compared to "YES", and any other value means false. equals is called on
        // the value itself, so the caller must supply both extras.
        String botonesInactivosIntent=extras.getString("BOTONES_INACTIVOS");
        if (botonesInactivosIntent.equals("YES")){
            botonesInactivos=true;
            botonDorsoInactivo=true;
        } else{
            botonesInactivos=false;
            botonDorsoInactivo=false;
        }

        String freeTrialIntent=extras.getString("FREE_TRIAL");
        if (freeTrialIntent.equals("YES")){
            freeTrialEnabled=true;
        } else {
            freeTrialEnabled=false;
        }

        // Masking screenLayout leaves only the size class. Sizes other than small, normal or large
        // set no flag, so those screens keep the default sizes and text styles.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (Configuration.SCREENLAYOUT_SIZE_SMALL == screenSize) {
            esChiquito=true;
        } else if (Configuration.SCREENLAYOUT_SIZE_NORMAL==screenSize){
            esNormal=true;
        }  else if (Configuration.SCREENLAYOUT_SIZE_LARGE==screenSize){
            esLarge=true;
        }

        portSearchButton=findViewById(R.id.portSearchButton);
        dorsoSearchButton=findViewById(R.id.dorsoSearchButton);
        libraryButton=findViewById(R.id.libraryButton);
        dorsoButton=findViewById(R.id.dorsoButton);
        portUrlButton = findViewById(R.id.portUrlButton);
        dorsoURLButton = findViewById(R.id.dorsoURLButton);
        returnButton=findViewById(R.id.returnButton);

        imagenPortSearch =findViewById(R.id.imagenPortSearch);
        PoweredByBingImage =findViewById(R.id.PoweredByBingImage);
        imageSelect=findViewById(R.id.imageSelect);
        imagenPortURL = findViewById(R.id.imagenPortURL);

        imagenDorsoSearch =findViewById(R.id.imagenDorsoSearch);
        PoweredByBingImageDorso =findViewById(R.id.PoweredByBingImageDorso);
        imagenDorso =findViewById(R.id.imagenDorso);
        imagenDorsoURL = findViewById(R.id.imagenDorsoURL);

        // A first connectivity check through the helper; its result is not used here.
        bingSearch.isConnectionAvailable();

        // The listener removes itself on its first call, so the sizing runs once, after the views
        // have been measured; in onCreate the measured widths are still 0. Each badge is made 4 px
        // narrower than the image, and each button is made exactly as wide as it.
        imagenPortSearch.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        imagenPortSearch.getViewTreeObserver().removeOnPreDrawListener(this);

                        ViewGroup.LayoutParams lp = PoweredByBingImage.getLayoutParams();
                        ViewGroup.LayoutParams lp2 = portSearchButton.getLayoutParams();
                        lp.width=imagenPortSearch.getMeasuredWidth()-4;
                        lp2.width=imagenPortSearch.getMeasuredWidth();
                        PoweredByBingImage.setLayoutParams(lp);
                        // On normal-size screens each badge is also moved down 5 px.
                        if (esNormal){
                            PoweredByBingImage.setY(PoweredByBingImage.getY()+5f);
                        }
                        portSearchButton.setLayoutParams(lp2);

                        ViewGroup.LayoutParams lpl = libraryButton.getLayoutParams();
                        lpl.width=imagenPortSearch.getMeasuredWidth();
                        libraryButton.setLayoutParams(lpl);

                        ViewGroup.LayoutParams lpu = portUrlButton.getLayoutParams();
                        lpu.width=imagenPortSearch.getMeasuredWidth();
                        portUrlButton.setLayoutParams(lpu);

                        ////////////////////////////////////////BACKS////////////////////////////////

                        ViewGroup.LayoutParams lpdsb = PoweredByBingImageDorso.getLayoutParams();
                        ViewGroup.LayoutParams lpdsb2 = dorsoSearchButton.getLayoutParams();
                        lpdsb.width=imagenDorsoSearch.getMeasuredWidth()-4;
                        lpdsb2.width=imagenDorsoSearch.getMeasuredWidth();
                        PoweredByBingImageDorso.setLayoutParams(lpdsb);
                        if (esNormal){
                            PoweredByBingImageDorso.setY(PoweredByBingImageDorso.getY()+5f);
                        }
                        dorsoSearchButton.setLayoutParams(lpdsb2);

                        // The back gallery and back URL buttons take the cover search image's
                        // width, so both columns end up the same width.
                        ViewGroup.LayoutParams lpdl = dorsoButton.getLayoutParams();
                        lpdl.width=imagenPortSearch.getMeasuredWidth();
                        dorsoButton.setLayoutParams(lpdl);

                        ViewGroup.LayoutParams lpdsu = dorsoURLButton.getLayoutParams();
                        lpdsu.width=imagenPortSearch.getMeasuredWidth();
                        dorsoURLButton.setLayoutParams(lpdsu);

                        // Small screens get smaller text styles and no badges.
                        // setTextAppearance(int) only exists from API 23, so any Throwable is
                        // swallowed and older devices keep their default text.
                        if (esChiquito){
                            try {
                                portSearchButton.setTextAppearance(R.style.CodeFont9);
                                libraryButton.setTextAppearance(R.style.CodeFont9);
                                portUrlButton.setTextAppearance(R.style.CodeFont11);
                                dorsoSearchButton.setTextAppearance(R.style.CodeFont9);
                                dorsoButton.setTextAppearance(R.style.CodeFont9);
                                dorsoURLButton.setTextAppearance(R.style.CodeFont11);
                            } catch (Throwable e){}
                            PoweredByBingImage.setVisibility(View.GONE);
                            PoweredByBingImageDorso.setVisibility(View.GONE);
                        } else if (esLarge){
                            try {
                                portSearchButton.setTextAppearance(R.style.CodeFont1);
                                libraryButton.setTextAppearance(R.style.CodeFont1);
                                portUrlButton.setTextAppearance(R.style.CodeFont1);
                                dorsoSearchButton.setTextAppearance(R.style.CodeFont1);
                                dorsoButton.setTextAppearance(R.style.CodeFont1);
                                dorsoURLButton.setTextAppearance(R.style.CodeFont1);
                                returnButton.setTextAppearance(R.style.CodeFont1);
                            } catch (Throwable e){}
                        }
                        // Returning true lets this draw pass go ahead with the new sizes.
                        return true;
                    }
                }
        );

        // When the caller marks search as inactive, both search buttons show the disabled text,
        // searchDisabled blocks the search handlers, and the badges are hidden.
        if (botonesInactivos) {
            botonDorsoInactivo=true;
            portSearchButton.setText(getResources().getString(R.string.deck_no_searchable));
            dorsoSearchButton.setText(getResources().getString(R.string.internet_disabled_for_deck));
            searchDisabled=true;
            PoweredByBingImage.setVisibility(View.GONE);
            PoweredByBingImageDorso.setVisibility(View.GONE);
        }
    }

    /**
     * Removes a global-layout listener using the older, deprecated method name.
     */
    @SuppressWarnings("deprecation")
    private void removeLayoutListenerPre16(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        obs.removeGlobalOnLayoutListener(listener);
    }

    /**
     * removeOnGlobalLayoutListener only exists from Jelly Bean (API 16), hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("NewApi")
    private void removeLayoutListenerPost16(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        obs.removeOnGlobalLayoutListener(listener);
    }


    /**
     * Starts a gallery pick for the cover. isImage1 is set to true first, so the result and
     * permission callbacks know which side to fill. Without storage permission it asks with
     * request code 1, and onRequestPermissionsResult opens the picker after a grant; otherwise the
     * picker starts at once, and its answer arrives in onActivityResult.
     */
    public void LibraryPicture(View v) {
        DeshabilitarTemporariamente();
        isImage1=true;
        // Clears an earlier gallery cover, so a cancelled pick leaves no stale image or link
        // behind.
        if (cgref3) {
            imageSelect.setImageResource(android.R.color.transparent);
            cgref3=false;
            linkPort ="";
        }
        libraryButton.setText(getResources().getString(R.string.loading));
        // Request storage access
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else {
            // Start image picker
            Intent pickIntent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 0);
        }
    }

    /**
     * Same flow as LibraryPicture, but for the card back: isImage1 is false, and an earlier
     * gallery back image and its link are cleared first.
     */
    public void dorsoClicked(View v){
        DeshabilitarTemporariamente();
        isImage1=false;
        if (cgref4){
            imagenDorso.setImageResource(android.R.color.transparent);
            cgref4=false;
            linkDorso ="";
        };
        dorsoButton.setText(getResources().getString(R.string.loading));

        // Request storage access
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else {
            // Start image picker
            Intent pickIntent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 0);
        }
    }

    /**
     * Disables all six source buttons while one selection is in progress, so that another button
     * cannot change the shared isImage1 and link fields before the first action finishes.
     */
    private void DeshabilitarTemporariamente(){
        portSearchButton.setEnabled(false);
        dorsoSearchButton.setEnabled(false);
        portUrlButton.setEnabled(false);
        dorsoURLButton.setEnabled(false);
        libraryButton.setEnabled(false);
        dorsoButton.setEnabled(false);
    }

    /**
     * Re-enables the buttons while respecting the disable flags. The search buttons come back only
     * when botonesInactivos is false, and botonDorsoInactivo then turns the back search off again.
     * For example, botonesInactivos false and botonDorsoInactivo true gives cover search on and
     * back search off.
     */
    private void RehabilitarBotones (){
        if (!botonesInactivos) {
            portSearchButton.setEnabled(true);
            dorsoSearchButton.setEnabled(true);            }
        if (botonDorsoInactivo){
            dorsoSearchButton.setEnabled(false);
        }
        portUrlButton.setEnabled(true);
        dorsoURLButton.setEnabled(true);
        libraryButton.setEnabled(true);
        dorsoButton.setEnabled(true);
    }

    /**
     * requestCode is not checked, because the only activity started for a result here is the
     * gallery picker. Any result other than RESULT_OK, such as a cancelled pick, takes the else
     * branch and restores the library button and placeholders.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode==RESULT_OK) {
            if (!yaPresionoUnaVezLibreria) {
                yaPresionoUnaVezLibreria=true;
                String note = getResources().getString(R.string.note);
                String message = getResources().getString(R.string.copyright_note);
                showAlertDialogGeneric(note, message);
            }

            // setImageSelect and setImagenDorso load the path only when it is non-null and the
            // file exists; cgref3 and cgref4 are set only in that case.
            String path=FileUtils.getPath(this, imageReturnedIntent.getData());

            if (isImage1) {
                libraryButton.setText("");
                libraryButton.setBackgroundColor(0);
                setImageSelect(path);
                linkPort =path;
                //Clear previous search and URL images

                imagenPortSearch.setImageResource(android.R.color.transparent);
                cgref1=false;
                ultimaImagenPortada =null;
                ultimoLinkPort="";

                imagenPortURL.setImageResource(android.R.color.transparent);
                cgref5=false;
                portUrlButton.setText(getResources().getString(R.string.click_here_url_deck));
                portUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);

                // The search button label is reset only when search is still allowed; otherwise
                // the disabled text is kept.
                if (!botonesInactivos) {
                    if (!searchDisabled){
                        portSearchButton.setText(getResources().getString(R.string.click_here_internet_deck));
                        portSearchButton.setBackgroundResource(R.drawable.button_select_cover_background);
                    }
                } else {
                    portSearchButton.setText(getResources().getString(R.string.internet_disabled_for_deck));
                }
            } else {
                setImagenDorso(path);
                linkDorso=path;
                dorsoButton.setText("");
                dorsoButton.setBackgroundColor(0);

                imagenDorsoSearch.setImageResource(android.R.color.transparent);
                cgref2=false;
                ultimaImagenDorso=null;
                ultimoLinkDorso="";

                imagenDorsoURL.setImageResource(android.R.color.transparent);
                cgref6=false;
                dorsoURLButton.setText(getResources().getString(R.string.click_here_url_back));
                dorsoURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);

                // The back side uses botonDorsoInactivo instead of botonesInactivos, because a
                // failed back search disables only the back button.
                if (!botonDorsoInactivo) {
                    if (!searchDisabled){
                        dorsoSearchButton.setText(getResources().getString(R.string.click_here_internet_back));
                        dorsoSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                    }
                } else {
                    dorsoSearchButton.setText(getResources().getString(R.string.internet_disabled_for_deck));
                }
            }
            RehabilitarBotones();
        } else {
            // On a cancelled pick, if neither of the other two cover sources holds an image, all
            // three cover views show the frame placeholder.
            if (isImage1){
                libraryButton.setText(getResources().getString(R.string.click_here_deck_lib));
                libraryButton.setBackgroundResource(R.drawable.button_select_cover_background);
                cgref3=false;

                if (!cgref1 && !cgref5){
                    imagenPortSearch.setImageResource(R.drawable.framecito);
                    imageSelect.setImageResource(R.drawable.framecito);
                    imagenPortURL.setImageResource(R.drawable.framecito);
                }
            }else {
                dorsoButton.setText(getResources().getString(R.string.click_here_back_lib));
                dorsoButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                cgref4=false;

                // Same placeholder rule for the back: the frames appear only when neither the back
                // search nor the back URL slot holds an image.
                if (!cgref2 && !cgref6){
                    imagenDorsoSearch.setImageResource(R.drawable.framecito);
                    imagenDorso.setImageResource(R.drawable.framecito);
                    imagenDorsoURL.setImageResource(R.drawable.framecito);
                }
            }
            RehabilitarBotones();
        }
    }

    /**
     * Queues a Picasso load of the file into the back gallery view, fitted and centre-cropped.
     * cgref4 is set as soon as the load is queued, before it completes.
     */
    private void setImagenDorso(String pathname) {
        if (pathname==null){return;};
        File imgFile = new File(pathname);

        if(imgFile.exists()){
            Uri myUri = Uri.fromFile(imgFile);
            Picasso
                    .with(this)
                    .load(myUri)
                    .fit()
                    .centerCrop()
                    .into(imagenDorso);
            cgref4=true;
        }
    }
    /**
     * Cover counterpart of setImagenDorso: it fills imageSelect and sets cgref3.
     */
    private void setImageSelect(String pathname) {
        if (pathname==null){return;};

        File imgFile = new File(pathname);

        if(imgFile.exists()) {
            Uri myUri = Uri.fromFile(imgFile);
            Picasso
                    .with(this)
                    .load(myUri)
                    .fit()
                    .centerCrop()
                    .into(imageSelect);
            cgref3=true;
        }
    }

    /**
     * Request code 1 serves both gallery buttons; isImage1 still says which side asked. An empty
     * grantResults array means the request was cancelled, which is handled like a denial: the same
     * reset as a cancelled pick, then the buttons are re-enabled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Start image picker
                    Intent pickIntent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, 0);

                } else {
                    if (isImage1) {
                        libraryButton.setText(getResources().getString(R.string.click_here_deck_lib));
                        libraryButton.setBackgroundResource(R.drawable.button_select_cover_background);
                        cgref3=false;

                        if (!cgref1 && !cgref5){
                            imagenPortSearch.setImageResource(R.drawable.framecito);
                            imageSelect.setImageResource(R.drawable.framecito);
                            imagenPortURL.setImageResource(R.drawable.framecito);
                        }
                    } else {
                        dorsoButton.setText(getResources().getString(R.string.click_here_back_lib));
                        dorsoButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                        cgref4=false;

                        if (!cgref2 && !cgref6){
                            imagenDorsoSearch.setImageResource(R.drawable.framecito);
                            imagenDorso.setImageResource(R.drawable.framecito);
                            imagenDorsoURL.setImageResource(R.drawable.framecito);
                        }
                    }
                    RehabilitarBotones();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Marks the screen as leaving, so pending dialogs and search loads do nothing.
        seSalio=true;
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint () {
        // Called when the user leaves with Home or switches away; it sets the same leaving mark as
        // back.
        seSalio=true;
        super.onUserLeaveHint ();
    }

    @Override
    protected void onResume(){
        // Clears the leaving mark on every return to the foreground, so dialogs and searches work
        // again.
        seSalio=false;
        super.onResume();
    }

    //    Show Alert Dialog GENERIC
    private void showAlertDialogGeneric(String  title,String message) {
        // Returns without showing anything while the user is leaving. Otherwise it shows a
        // non-cancelable dialog and starts a 12 s timer that dismisses it only if no newer generic
        // dialog has appeared. Example: dialog 2 is shown, then dialog 3 within 12 s; dialog 2's
        // timer sees numeroDeAlerta 3 and does nothing, and dialog 3's timer closes dialog 3.
        if (seSalio){
            return;
        }

        FragmentManager fm= getSupportFragmentManager();
        alertDialogGeneric = MyAlertDialogFragment.newInstance(title, message);
        alertDialogGeneric.show(fm, "fragment_alert");
        alertDialogGeneric.setCancelable(false);
        numeroDeAlerta++;
        final int numeroDeEta = numeroDeAlerta;
        // The 1000 ms tick interval is irrelevant because onTick is empty; only onFinish matters.
        CountDownTimer timercito = new CountDownTimer(12000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (numeroDeAlerta == numeroDeEta) {
                    alertDialogGeneric.dismissAllowingStateLoss();
                }
            }

        }.start();
    }

    /**
     * Searches for a card-back image. With the free trial on, the shared counter in
     * PicassoSingleton goes up before anything else and is saved; presses 1 to 7 continue, and
     * from the 8th on the method stops after the expiry dialog. The counter is advanced before
     * searchDisabled is checked.
     */
    public void dorsoSearchClicked(View v){

        if (freeTrialEnabled) {
            PicassoSingleton.numeroBusquedasFreeTrial++;
            if (PicassoSingleton.numeroBusquedasFreeTrial>7){
                if (alertDialogGeneric!=null){
                    alertDialogGeneric.dismissAllowingStateLoss();
                }

                saveNumeroBusquedasFreeTrial();
                return;
            }
            saveNumeroBusquedasFreeTrial();
        }

        if (searchDisabled) {return;}
        isImage1=false;

        // The current search image and its link are remembered before being cleared, so a failed
        // search can put them back through RefreshSearchButtons.
        if (cgref2) {
            ultimoLinkDorso=linkDorso;
        } else {ultimoLinkDorso="";}
        if (cgref2){
            // getConstantState().newDrawable().mutate() gives a drawable instance separate from
            // the one in the view, so clearing the view does not affect the saved copy.
            ultimaImagenDorso=imagenDorsoSearch.getDrawable().getConstantState().newDrawable().mutate();
        }
        imagenDorsoSearch.setImageResource(android.R.color.transparent);
        cgref2=false;

        dorsoSearchButton.setText(getResources().getString(R.string.loading));
        dorsoSearchButton.setBackgroundColor(0);
        DeshabilitarTemporariamente();

        // All six buttons stay disabled until the search chain ends in a success, a reset, or a
        // no-connection dialog.
        intentarCargarImagenMS();  // Does the processing
    }

    /**
     * Cover counterpart of dorsoSearchClicked, with the same free-trial limit; it sets isImage1 to
     * true and works on the cover search slot and its saved copy.
     */
    public void portSearchClicked(View v) {
        if (freeTrialEnabled) {
            PicassoSingleton.numeroBusquedasFreeTrial++;
            if (PicassoSingleton.numeroBusquedasFreeTrial>7){
                if (alertDialogGeneric!=null){
                    alertDialogGeneric.dismissAllowingStateLoss();
                }

                saveNumeroBusquedasFreeTrial();
                return;
            }
            saveNumeroBusquedasFreeTrial();
        }

        if (searchDisabled) {return;}
        isImage1=true;

        if (cgref1) {
            ultimoLinkPort=linkPort;
        } else {ultimoLinkPort="";}
        if (cgref1) {
            ultimaImagenPortada=imagenPortSearch.getDrawable().getConstantState().newDrawable().mutate();
        }
        imagenPortSearch.setImageResource(android.R.color.transparent);
        cgref1=false;

        portSearchButton.setText(getResources().getString(R.string.loading));
        portSearchButton.setBackgroundColor(0);
        DeshabilitarTemporariamente();

        intentarCargarImagenMS();  // Does the processing
    }

    /**
     * Runs a search for whichever side isImage1 names. With no connection it only shows the retry
     * dialog. The cover searches for the deck name and the back for the name plus " Symbol"; for
     * example, "Animals" becomes "Animals Symbol".
     */
    private void intentarCargarImagenMS() {
           //preguntar antes de nada si hay internet ... y seguir solamente de ser asi ..
        if (!bingSearch.isConnectionAvailable()) {
            showAlertDialogNoConnection();
            return;
        }

        if (isImage1){
            patronBusqueda=nombreMazo;
        } else {
            patronBusqueda=String.format("%s Symbol",nombreMazo);
        }

       // With no deck name, search is switched off for both sides and all six buttons are
       // re-enabled. The search buttons can be pressed but return at once, because searchDisabled
       // is now set.
       if (nombreMazo.length()==0) {
            portSearchButton.setText(getResources().getString(R.string.enter_deck_in_previous_view));

            dorsoSearchButton.setText(getResources().getString(R.string.enter_deck_in_previous_view));
           searchDisabled=true;
           PoweredByBingImage.setVisibility(View.GONE);
            PoweredByBingImageDorso.setVisibility(View.GONE);

            dorsoSearchButton.setBackgroundColor(0);
            imagenDorsoSearch.setImageResource(android.R.color.transparent);
            cgref1=false;
            cgref2=false;



            portSearchButton.setEnabled(true);
            dorsoSearchButton.setEnabled(true);
            libraryButton.setEnabled(true);
            dorsoButton.setEnabled(true);
            portUrlButton.setEnabled(true);
            dorsoURLButton.setEnabled(true);

            // On large screens the search buttons switch to the CodeFont style; the same API 23
            // guard as in onCreate applies.
            if (esLarge) {
                try {
                    portSearchButton.setTextAppearance(R.style.CodeFont);
                    dorsoSearchButton.setTextAppearance(R.style.CodeFont);
                } catch (Throwable e) { }
            }

            return;
        }

       // The first successful search in the process shows a note; this picks its text based on the
       // shared flag in PicassoSingleton.
       if (!PicassoSingleton.yaPresionoUnaVez) {
            titleAlert=getResources().getString(R.string.click_again_to_load_different);
        } else {
            titleAlert=getResources().getString(R.string.loading);
        }

       // A "<term>NoSearch.txt" file in deck storage marks a term with no usable results and leads
       // to the disabled branch below. Otherwise "<term>Search.txt" is read: a non-empty list is
       // used starting at the remembered index, and an empty one triggers an online search.
       String fileNameCheck=String.format("%sNoSearch.txt", patronBusqueda);
       File file = FileUtils.getDeckStorageDir(this);
       File outFile = new File(file, fileNameCheck);
       String fileName="";
       if (!outFile.exists()){
           //Use the saved search result if there is one, otherwise search online
           fileName=String.format("%sSearch.txt", patronBusqueda);
           searchListCargado=loadSearchResult(fileName);
           if (searchListCargado.size() > 0 ) {
               int numero;
               if (isImage1){
                   numero=cuentaSearch;
               } else {
                   numero=cuentaSearchDorso;
               }

               declararListener();
               retornarImagenConArray(searchListCargado, patronBusqueda, numero);
           }else if (searchListCargado.size() == 0 ){
               // In the callback the marker file is checked again and an empty result is rejected;
               // either case takes the same disabling path as a marker file found up front. Online
               // results start at the remembered index.
               bingSearch.retornarMS(patronBusqueda, patronBusqueda, new ProcesarBingSearch.ICallbacks() {
                   @Override
                   public void onSuccess(List<String> mensajito) {
                       String fileNameCheck=String.format("%sNoSearch.txt", patronBusqueda);
                       File outFile = new File(file, fileNameCheck);
                       if (!outFile.exists() && mensajito.size() != 0){
                           int numero;
                           if (isImage1){
                               numero=cuentaSearch;
                           } else {
                               numero=cuentaSearchDorso;
                           }
                           declararListener();
                           retornarImagenConArray(mensajito, patronBusqueda, numero);
                       } else {

                           String title;
                           String message;
                           if (isImage1){
                               title=getResources().getString(R.string.deck_no_meaning);
                               message=getResources().getString(R.string.internet_disabled_for_deck);
                           } else {
                               title=getResources().getString(R.string.internet_search_disabled);
                               message=getResources().getString(R.string.unable_find_images_for_search);
                           }

                           showAlertDialogGeneric(title, message);
                           dorsoSearchButton.setText(getResources().getString(R.string.internet_search_disabled_card_back));
                           dorsoSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                           RehabilitarBotones();
                           dorsoSearchButton.setEnabled(false);
                           botonDorsoInactivo=true;
                           PoweredByBingImageDorso.setVisibility(View.GONE);

                           // A cover failure disables search for both sides, while a back failure
                           // disables only the back button.
                           if (isImage1) {
                               botonesInactivos=true;
                               botonDorsoInactivo=true;

                               portSearchButton.setText(getResources().getString(R.string.internet_disabled_for_deck));
                               portSearchButton.setEnabled(false);
                               PoweredByBingImage.setVisibility(View.GONE);
                           }
                       }
                   }

                   @Override
                   public void onFailure() {
                       // A failed online search is reported as a connection problem, and the
                       // search buttons are restored.
                       showAlertDialogNoConnection();
                   }
               });
           }
       }

        // Handles a term already marked as having no results: the alert is shown and the back
        // search is disabled. For the cover the global flag is also set, and RehabilitarBotones
        // runs a second time so the cover search button ends up disabled too.
        if (outFile.exists()) {

            String title;
            String message;
            if (isImage1){
                title=getResources().getString(R.string.deck_no_meaning);
                message=getResources().getString(R.string.internet_disabled_for_deck);
            } else {
                title=getResources().getString(R.string.internet_search_disabled);
                message=getResources().getString(R.string.unable_find_images_for_search);
            }

            showAlertDialogGeneric(title, message);
            dorsoSearchButton.setText(getResources().getString(R.string.internet_search_disabled_card_back));
            dorsoSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            RehabilitarBotones();
            dorsoSearchButton.setEnabled(false);
            botonDorsoInactivo=true;
            PoweredByBingImageDorso.setVisibility(View.GONE);

            if (isImage1) {
                botonesInactivos=true;
                botonDorsoInactivo=true;
                RehabilitarBotones();

                portSearchButton.setText(getResources().getString(R.string.internet_disabled_for_deck_cause));
                PoweredByBingImage.setVisibility(View.GONE);
            }
        }
    }

    private void retornarImagenConArray(List<String> lista, String patron, int contador) {
            if (seSalio) {
                return;
            }

            if (isImage1) {
                this.contador=contador;
                this.lista =lista;
                if (lista==null){
                    this.contador=101;
                } else {
                    if (lista.size()==0){
                        this.contador=101;
                    } else {
                        urlTemp=this.lista.get(this.contador);
                        // Without a connection, no load is attempted: cont101 advances the start
                        // index and shows the retry dialog.
                        if (bingSearch.isConnectionAvailable()) {
                            if (!urlTemp.toLowerCase().matches("^\\w+://.*")) {
                                urlTemp = "http://" + urlTemp;
                            }
                            picasso.load(urlTemp).into(targetPortSearch);
                        } else {
                            cont101();
                        }
                    }
                }
            } else {
                contadorDorso=contador;
                listaDorso =lista;
                if (lista==null){
                    contadorDorso=101;
                } else {
                    if (lista.size() == 0){
                        contadorDorso=101;
                    } else {
                        urlTemp = listaDorso.get(contadorDorso);

                        if (bingSearch.isConnectionAvailable()) {
                            if (!urlTemp.toLowerCase().matches("^\\w+://.*")) {
                                urlTemp = "http://" + urlTemp;
                            }
                            picasso.load(urlTemp).into(targetDorsoSearch);
                        } else {
                            cont101();
                        }
                    }
                }
            }
        }

    /**
     * Gives up on the current search. The saved start index for the side moves one step, wrapping
     * at the size of the loaded list (size 5: index 4 becomes 5, which wraps to 0), so the next
     * press tries a different result. Then the retry dialog is shown and the timeout streak is
     * reset.
     */
    private void cont101() {
        if (isImage1){
            cuentaSearch++;
            if (searchListCargado.size()==cuentaSearch){
                cuentaSearch=0;
            }
        } else {
            cuentaSearchDorso++;
            if (searchListCargado.size()==cuentaSearchDorso){
                cuentaSearchDorso=0;
            }
        }
        showAlertDialogNoConnection();
        cicloTimeout=0;
    }


//  GETBITMAP FOR PICASSO-PORT SEARCH
    private final Target targetPortSearch = new Target() {
            // Picasso references targets weakly, so each target is kept in a final field to stay
            // alive while loading. On success the bitmap is scaled to the view's measured size,
            // the index steps forward with wrap-around (size 3: index 2 becomes 0), and the
            // success handler runs.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Bitmap ScaledBitmap = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenPortSearch.getMeasuredWidth(), imagenPortSearch.getMeasuredHeight());
                imagenPortSearch.setImageBitmap(ScaledBitmap);
                String tasa=urlTemp;
                contador++;
                if (contador == lista.size()) {
                    contador = 0;
                }
                successDeRetornarImagenConArray();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                timerOnImageFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

//  GETBITMAP FOR PICASSO-DORSO SEARCH
    private final Target targetDorsoSearch = new Target() {
            // Back counterpart of the cover search target: it fills imagenDorsoSearch and advances
            // contadorDorso against listaDorso.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Bitmap ScaledBitmap = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenPortSearch.getMeasuredWidth(), imagenPortSearch.getMeasuredHeight());
                imagenDorsoSearch.setImageBitmap(ScaledBitmap);
                String tasa=urlTemp;

                contadorDorso++;
                if (contadorDorso == listaDorso.size()) {
                    contadorDorso = 0;
                }
                successDeRetornarImagenConArray();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                timerOnImageFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };


    /**
     * Commits a loaded search image for the current side. It records the URL and an independent
     * copy of the drawable, clears the gallery and URL slots of that side, and marks the search
     * slot as filled.
     */
    private void successDeRetornarImagenConArray() {
        cicloTimeout=0;
        if (isImage1) {
            linkPort =urlTemp;
            ultimaImagenPortada=imagenPortSearch.getDrawable().getConstantState().newDrawable().mutate();
            ultimoLinkPort= linkPort;
            portSearchButton.setText("");

            if (cgref3){
                imageSelect.setImageResource(android.R.color.transparent);
                cgref3=false;
                libraryButton.setText(getResources().getString(R.string.click_here_deck_lib));
                libraryButton.setBackgroundResource(R.drawable.button_select_cover_background);
            }

            if (cgref5) {
                imagenPortURL.setImageResource(android.R.color.transparent);
                cgref5=false;
                portUrlButton.setText(getResources().getString(R.string.click_here_url_deck));
                portUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);
            }
            cgref1=true;
        } if (!isImage1) {
            linkDorso =urlTemp;
            ultimaImagenDorso=imagenDorsoSearch.getDrawable().getConstantState().newDrawable().mutate();
            ultimoLinkDorso= linkDorso;

            dorsoSearchButton.setText("");

            if (cgref4){
                imagenDorso.setImageResource(android.R.color.transparent);
                cgref4=false;
                dorsoButton.setText(getResources().getString(R.string.click_here_back_lib));
                dorsoButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            }

            if (cgref6) {
                imagenDorsoURL.setImageResource(android.R.color.transparent);
                cgref6=false;
                dorsoURLButton.setText(getResources().getString(R.string.click_here_url_back));
                dorsoURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            }
            cgref2=true;
            dorsoSearchButton.setEnabled(true);
        }

        // The flag lives in PicassoSingleton, so the first-search note appears once per process,
        // not once per screen.
        if (!PicassoSingleton.yaPresionoUnaVez) {
            PicassoSingleton.yaPresionoUnaVez=true;
            String note=getResources().getString(R.string.note);
            showAlertDialogGeneric(note, titleAlert);
        }

//        Rehabilitar Botones
        portSearchButton.setEnabled(true);
        dorsoSearchButton.setEnabled(true);
        RehabilitarBotones();

        // The next start index becomes the one just after the loaded URL. The working list is
        // written back when its size differs from the loaded file's, which happens for online
        // results or after failed URLs were removed.
        if (isImage1) {
            cuentaSearch=contador;
            if (searchListCargado.size()!=lista.size()) {
                bingSearch.saveSearchResult(lista, patronBusqueda);
            }
        } else {
            cuentaSearchDorso=contadorDorso;
            if (searchListCargado.size()!=listaDorso.size()) {
                bingSearch.saveSearchResult(listaDorso, patronBusqueda);
            }
        }
    }

    /**
     * CountDownTimer calls onFinish through a Handler on the thread that created it, here the main
     * thread, so the failure handling runs 50 ms later on the UI thread.
     */
    private void timerOnImageFailed() {
        // Handle the failure after a short delay
        CountDownTimer timercito6 = new CountDownTimer(50, 50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                onImageFailedLocal();
            }
        }.start();
    }

    /**
     * Typed-URL loads are handled first: the error text decides between the timeout message and
     * the try-again message, and the buttons come back. For searches, a timeout adds to a streak
     * that any other error resets; three in a row end the search.
     */
    private void onImageFailedLocal() {
        if (procesandoSeleccionURLPortada){
            procesandoSeleccionURLPortada=false;
            if (PicassoSingleton.errorPicasso.contains("SocketTimeoutException")){
                portUrlButton.setText(getResources().getString(R.string.unable_to_load_this_image));
            } else {
                portUrlButton.setText(getResources().getString(R.string.unable_to_load_this_image_try_again));
            }
            portUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);
            RehabilitarBotones();
            return;
        }

        if (procesandoSeleccionURLDorso){
            procesandoSeleccionURLDorso=false;
            if (PicassoSingleton.errorPicasso.contains("SocketTimeoutException")){
                dorsoURLButton.setText(getResources().getString(R.string.unable_to_load_this_image));
            } else {
                dorsoURLButton.setText(getResources().getString(R.string.unable_to_load_this_image_try_again));
            }
            dorsoURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            RehabilitarBotones();
            return;
        }

        if (PicassoSingleton.errorPicasso.contains("SocketTimeoutException")) {
            cicloTimeout++;
        } else {
            cicloTimeout=0;
        }

        if (cicloTimeout == 3){
            cont101();
            return;
        }

        // The failed URL is removed from a copy, and the same index is retried, which now points
        // at the next URL. Example: [a,b,c] fails at index 2 and becomes [a,b]; 2 equals the size,
        // so the index wraps to 0 and a is loaded. If it fails at index 1 instead, [a,c] keeps
        // index 1 and c is loaded.
        List<String> listaTemp;
        if (isImage1) {
            listaTemp = cloner.deepClone(lista);
        } else {
            listaTemp = cloner.deepClone(listaDorso);
        }
        listaTemp.remove(isImage1 ? contador : contadorDorso); // drop the URL that failed

        // When every URL has failed, the index is set to 101 and the search ends with the retry
        // dialog.
        if (listaTemp.size()==0){
            if (isImage1){
                contador=101;
            } else {
                contadorDorso=101;
            }


            cont101();
            return;
        }
        if (isImage1) {
            if ((contador == listaTemp.size()) && contador > 0) {
                contador = 0;
            }
            retornarImagenConArray(listaTemp, patronBusqueda, contador);
        } else {
            if ((contadorDorso == listaTemp.size()) && contadorDorso > 0) {
                contadorDorso = 0;
            }
            retornarImagenConArray(listaTemp, patronBusqueda, contadorDorso);
        }
    }

    /**
     * Only sets the shared flag in PicassoSingleton the first time; it registers nothing else.
     */
    private void declararListener() {
        if (PicassoSingleton.picassoListenerYaDeclarado) {
            return;
        } else {
            PicassoSingleton.picassoListenerYaDeclarado=true;
        }
    }

    /**
     * Reads one entry per line from a file in deck storage. An empty name or a missing file gives
     * an empty list, and an IOException keeps the lines read before it.
     */
    private List<String> loadSearchResult(String nombreCarta) {
        List<String> searchResult=new ArrayList<>();

        if (nombreCarta.length()==0){
            return searchResult;
        }

        File dir = FileUtils.getDeckStorageDir(this);
        File file = new File(dir, nombreCarta);
        if (file.exists()) {

            try (FileInputStream fIn = new FileInputStream(file);
                 BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn))) {
                String aDataRow = "";
                while ((aDataRow = myReader.readLine()) != null) {
                    searchResult.add(aDataRow);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return searchResult;
    }

    /**
     * A previous generic dialog is closed first, if one was ever shown, so the retry message does
     * not stack on top of another dialog.
     */
    private void showAlertDialogNoConnection() {
        if (numeroDeAlerta>0){
            alertDialogGeneric.dismissAllowingStateLoss();
        }

        showAlertDialogGeneric(getResources().getString(R.string.unable_to_load_new_images), getResources().getString(R.string.check_internet_and_retry));
        RefreshSearchButtons();
    }

    /**
     * After a failed search, each side that still allows search either gets back its previous
     * search image and link, or is reset. On reset, the frame placeholders appear when no gallery
     * or URL image fills that side. All four non-search buttons are then re-enabled.
     */
    private void RefreshSearchButtons() {
        if (!botonesInactivos) {
            if (ultimaImagenPortada==null) { // No previous search image to restore
                if (!searchDisabled){
                    portSearchButton.setText(getResources().getString(R.string.click_here_internet_deck));
                    portSearchButton.setBackgroundResource(R.drawable.button_select_cover_background);
                }
                cgref1=false;

                if (!cgref3 && !cgref5){
                    imagenPortSearch.setImageResource(R.drawable.framecito);
                    imageSelect.setImageResource(R.drawable.framecito);
                    imagenPortURL.setImageResource(R.drawable.framecito);
                }

            } else {
                imagenPortSearch.setImageDrawable(ultimaImagenPortada.getConstantState().newDrawable().mutate());
                cgref1=true;

                if (ultimoLinkPort.length()!=0) {
                    linkPort =ultimoLinkPort;
                } else {
                    linkPort ="";
                }
                portSearchButton.setText("");
            }
            portSearchButton.setEnabled(true);
        }

        if (!botonDorsoInactivo) {
            if (ultimaImagenDorso==null) { // No previous search image to restore
                if (!searchDisabled){
                    dorsoSearchButton.setText(getResources().getString(R.string.click_here_internet_back));
                    dorsoSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                }
                cgref2=false;

                if (!cgref4 && !cgref6){
                    imagenDorsoSearch.setImageResource(R.drawable.framecito);
                    imagenDorso.setImageResource(R.drawable.framecito);
                    imagenDorsoURL.setImageResource(R.drawable.framecito);
                }

            } else {
                imagenDorsoSearch.setImageDrawable(ultimaImagenDorso.getConstantState().newDrawable().mutate());
                cgref2=true;

                if (ultimoLinkDorso.length()!=0) {
                    linkDorso =ultimoLinkDorso;
                } else {
                    linkDorso ="";
                }
                dorsoSearchButton.setText("");
            }
            dorsoSearchButton.setEnabled(true);
        }

        libraryButton.setEnabled(true);
        dorsoButton.setEnabled(true);
        portUrlButton.setEnabled(true);
        dorsoURLButton.setEnabled(true);
    }

    public void portUrlClicked(View v) {
        DeshabilitarTemporariamente();
        if (cgref5){
            imagenPortURL.setImageResource(android.R.color.transparent);
            cgref5=false;
            linkPort ="";
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);

        builder.setTitle(getResources().getString(R.string.deck_cover_image));
        builder.setMessage(getResources().getString(R.string.enter_image_url));
        builder.setCancelable(false);
        builder.setView(edittext);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The typed text is kept in a field, because the target reads it as the
                        // cover link only once the bitmap arrives.
                        textFieldText = edittext.getText().toString();
                        portUrlButton.setText(getResources().getString(R.string.loading_image_wait));
                        if (!textFieldText.toLowerCase().matches("^\\w+://.*")) {
                            textFieldText = "http://" + textFieldText;
                        }

                        declararListener();
                        procesandoSeleccionURLPortada=true;
                        picasso.load(textFieldText).into(targetImagenPortURL);
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        //Cancel for the cover URL
                        imagenPortURL.setImageResource(android.R.color.transparent);
                        cgref5=false;
                        portUrlButton.setText(getResources().getString(R.string.click_here_url_deck));
                        portUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);
                        RehabilitarBotones();
                    }
                });

        AlertDialog dialog=builder.create();

        // The keyboard is forced visible so the user can type straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();

        int color = ContextCompat.getColor(getApplicationContext(), R.color.azul_edit_deck);
        edittext.setBackgroundColor(Color.parseColor("#"+ Integer.toHexString(color)));

        // getButton returns the buttons only after show(), which is why the styling comes last.
        Button buton1=dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buton2=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        buton1.setTextColor(Color.parseColor("#FF0B8B42"));
        buton1.setBackgroundColor(Color.parseColor("#FFE1FCEA"));

        buton2.setTextColor(Color.parseColor("#FFFF0400"));
        buton2.setBackgroundColor(Color.parseColor("#FFFCB9B7"));
    }

    /**
     * Back counterpart of portUrlClicked: it clears an earlier back URL image, and on OK loads the
     * typed URL into targetImagenDorsoURL with the back in-flight flag set.
     */
    public void dorsoUrlClicked(View v) {
        DeshabilitarTemporariamente();
        if (cgref6){
            imagenDorsoURL.setImageResource(android.R.color.transparent);
            cgref6=false;
            linkDorso ="";
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText edittext = new EditText(this);

        builder.setTitle(getResources().getString(R.string.cardback_image));
        builder.setMessage(getResources().getString(R.string.enter_image_url));
        builder.setCancelable(false);
        builder.setView(edittext);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        textFieldText = edittext.getText().toString();
                        dorsoURLButton.setText(getResources().getString(R.string.loading_image_wait));
                        if (!textFieldText.toLowerCase().matches("^\\w+://.*")) {
                            textFieldText = "http://" + textFieldText;
                        }

                        declararListener();
                        procesandoSeleccionURLDorso=true;
                        picasso.load(textFieldText).into(targetImagenDorsoURL);
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        //Cancel for the card back URL
                        imagenDorsoURL.setImageResource(android.R.color.transparent);
                        cgref6=false;
                        dorsoURLButton.setText(getResources().getString(R.string.click_here_url_back));
                        dorsoURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                        RehabilitarBotones();
                    }
                });

        AlertDialog dialog=builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();
        int color = ContextCompat.getColor(getApplicationContext(), R.color.azul_edit_deck);
        edittext.setBackgroundColor(Color.parseColor("#"+ Integer.toHexString(color)));

        Button buton1=dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buton2=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        buton1.setTextColor(Color.parseColor("#FF0B8B42"));
        buton1.setBackgroundColor(Color.parseColor("#FFE1FCEA"));

        buton2.setTextColor(Color.parseColor("#FFFF0400"));
        buton2.setBackgroundColor(Color.parseColor("#FFFCB9B7"));

    }

    /**
     * Success handler for a typed cover URL. The in-flight flag is cleared, the URL slot is
     * marked, and the typed text becomes the cover link. The gallery and search cover slots,
     * including the remembered search copy, are cleared so that only this source counts.
     */
    private final Target targetImagenPortURL = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Bitmap ScaledBitmap = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenPortURL.getMeasuredWidth(), imagenPortURL.getMeasuredHeight());
            imagenPortURL.setImageBitmap(ScaledBitmap);

            procesandoSeleccionURLPortada=false;
            cgref5=true;
            linkPort =textFieldText;

            //limpiar anterior
            imageSelect.setImageResource(android.R.color.transparent);
            cgref3=false;

            imagenPortSearch.setImageResource(android.R.color.transparent);
            cgref1=false;
            ultimaImagenPortada =null;
            ultimoLinkPort="";

            portUrlButton.setText("");
            portUrlButton.setBackgroundColor(0);

            libraryButton.setText(getResources().getString(R.string.click_here_deck_lib));
            libraryButton.setBackgroundResource(R.drawable.button_select_cover_background);

            if (!botonesInactivos) {
                if (!searchDisabled) {
                    portSearchButton.setText(getResources().getString(R.string.click_here_internet_deck));
                    portSearchButton.setBackgroundResource(R.drawable.button_select_cover_background);
                }
            } else {
                portSearchButton.setText(getResources().getString(R.string.internet_disabled_for_deck));
            }
            RehabilitarBotones();
        }

        // The failure path goes through onImageFailedLocal, which sees
        // procesandoSeleccionURLPortada and reports the error on the URL button.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            timerOnImageFailed();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Back counterpart of the cover URL target: it fills imagenDorsoURL, sets linkDorso, and
     * clears the back gallery and back search slots.
     */
    private final Target targetImagenDorsoURL = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Bitmap ScaledBitmap = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenDorsoURL.getMeasuredWidth(), imagenDorsoURL.getMeasuredHeight());
            imagenDorsoURL.setImageBitmap(ScaledBitmap);

            procesandoSeleccionURLDorso=false;
            cgref6=true;
            linkDorso = textFieldText;

            //limpiar anterior
            imagenDorso.setImageResource(android.R.color.transparent);
            cgref4=false;

            imagenDorsoSearch.setImageResource(android.R.color.transparent);
            cgref2=false;
            ultimaImagenDorso=null;
            ultimoLinkDorso="";

            dorsoURLButton.setText("");
            dorsoURLButton.setBackgroundColor(0);

            dorsoButton.setText(getResources().getString(R.string.click_here_back_lib));
            dorsoButton.setBackgroundResource(R.drawable.button_select_dorso_background);

            if (!botonesInactivos) {
                if (!searchDisabled) {
                    dorsoSearchButton.setText(getResources().getString(R.string.click_here_internet_back));
                    dorsoSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                }
            } else {
                dorsoSearchButton.setText(getResources().getString(R.string.internet_disabled_for_deck));
            }
            RehabilitarBotones();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            timerOnImageFailed();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Typed URL after scheme normalisation, shared by both URL dialogs; the two URL targets read
     * it when their bitmap loads.
     */
    private
    String textFieldText = "";

    /**
     * Ends the screen. If any of the six slots holds an image, both links go back with RESULT_OK,
     * and a side with nothing chosen sends an empty string. With every slot empty the result is
     * RESULT_CANCELED with no links.
     */
    public void returnButtonPressed (View v){
        seSalio=true;

              Intent intent=new Intent();
        Bundle bundle=new Bundle();

        if (cgref1 || cgref2 || cgref3 || cgref4 || cgref5 || cgref6){
            bundle.putString("linkPort", linkPort);
            bundle.putString("linkDorso", linkDorso);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }

        finish();
    }

    /**
     * Shown only from the layout fallback in onCreate; the dialog cannot be cancelled, so its
     * button has to be used.
     */
    private void showAlertCopiaTrucha() {

        FragmentManager fm = getSupportFragmentManager();
        String title = getResources().getString(R.string.copia_trucha);
        String message = getResources().getString(R.string.copia_trucha_message);
        alertCopiaTrucha = DialogFragmentSoloOK.newInstance(title, message, 18);
        alertCopiaTrucha.show(fm, "fragment_alert");
        alertCopiaTrucha.setCancelable(false);
    }

    /**
     * Opens the app's store page through an ACTION_VIEW intent and marks the screen as leaving.
     */
    public void doPositiveCopiaTrucha(){
        String linkAMarket = "https://play.google.com/store/apps/details?id=com.mibevik.match4app";
        Intent intent=new Intent((Intent.ACTION_VIEW), Uri.parse(linkAMarket));
        startActivity(intent);
        seSalio=true;
    }

    /**
     * For counts 1 to 8, the file in deck storage is overwritten with a word chosen by the current
     * count; higher counts do not rewrite it. Above 7 the expiry dialog is shown and a shared flag
     * in PicassoSingleton is set. For example, count 8 writes the eighth word, then shows the
     * dialog and sets the flag.
     */
    private void saveNumeroBusquedasFreeTrial(){
        if (PicassoSingleton.numeroBusquedasFreeTrial<9) {
            try {

                File file = FileUtils.getDeckStorageDir(this);
                // String.format with no arguments returns the text unchanged, so the name is
                // fixed.
                String fileName = String.format("freetrialXR4.txt");
                File outFile = new File(file, fileName);
                FileWriter outputFileWriter;
                outputFileWriter = new FileWriter(outFile);

                if (PicassoSingleton.numeroBusquedasFreeTrial==1){
                    outputFileWriter.write("AJASH");
                } else  if (PicassoSingleton.numeroBusquedasFreeTrial==2){
                    outputFileWriter.write("SHTAIM");
                } else  if (PicassoSingleton.numeroBusquedasFreeTrial==3){
                    outputFileWriter.write("SHALOSH");
                } else  if (PicassoSingleton.numeroBusquedasFreeTrial==4){
                    outputFileWriter.write("ARBA");
                } else  if (PicassoSingleton.numeroBusquedasFreeTrial==5){
                    outputFileWriter.write("JAMESH");
                } else  if (PicassoSingleton.numeroBusquedasFreeTrial==6){
                    outputFileWriter.write("SHESH");
                } else  if (PicassoSingleton.numeroBusquedasFreeTrial==7){
                    outputFileWriter.write("SHEVA");
                } else  if (PicassoSingleton.numeroBusquedasFreeTrial==8){
                    outputFileWriter.write("SHMONE");
                }

                outputFileWriter.close();
            } catch (IOException e) {
            }
        }

        if (PicassoSingleton.numeroBusquedasFreeTrial>7){
            showAlertFreeTrialExpired();
            PicassoSingleton.sacarFreeTrialForever=true;
        }
    }

    /**
     * Non-cancelable expiry dialog, shown from saveNumeroBusquedasFreeTrial once the counter
     * passes 7.
     */
    private void showAlertFreeTrialExpired() {

        FragmentManager fm = getSupportFragmentManager();
        String title = getResources().getString(R.string.free_trial_expired);
        String message = getResources().getString(R.string.free_trial_expired_message_two);
        alertFreeTrialExpired = DialogFragmentSoloOK.newInstance(title, message, 21);
        alertFreeTrialExpired.show(fm, "fragment_alert");
        alertFreeTrialExpired.setCancelable(false);
    }

    public void doPositiveFreeTrialExpired(){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
