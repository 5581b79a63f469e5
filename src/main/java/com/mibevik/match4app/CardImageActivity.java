/*
 * Lets the user choose a primary and a secondary image for a card, each from three sources: an
 * online image search on the card name (the secondary side searches the name plus " 2"), a typed
 * search phrase or a typed web address for the primary side, and the device gallery or a typed web
 * address for the secondary side. Search clicks set the mode fields isImage1 and isImageManualN.
 * Then intentarCargarImagenMS gets a list of image links from a cache file or the search helper,
 * retornarImagenConArray loads one link through Picasso into a target, and the target finishes
 * through successDeRetornarImagenConArray or retries through onImageFailedLocal. Six boolean flags
 * record which slot shows the accepted image, and loading a slot clears the other slots on the
 * same side. Per-list counters advance after each load so repeated clicks step through the
 * results, and a shared free-trial count limits search clicks. The return button sends
 * linkPrimaria and linkSecundaria back when any slot is filled.
 */
package com.mibevik.match4app;

import android.Manifest;
import android.annotation.TargetApi;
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
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardImageActivity extends AppCompatActivity {

    /**
     * Start index into the primary search result list. It is read from the intent extra
     * CUENTASEARCH and overwritten with the next index after each successful primary search load,
     * so repeated clicks walk forward through the cached links.
     */
    private int cuentaSearch;
    private Picasso picasso;
    /**
     * Deep-copies a result list in onImageFailedLocal before the failed link is removed, so the
     * removal works on a new list that then replaces the active one.
     */
    private Cloner cloner = new Cloner();
    /**
     * Search helper bound to this activity: it checks connectivity, fetches link lists through
     * retornarMS, and writes fresh or trimmed lists with saveSearchResult.
     */
    private ProcesarBingSearch bingSearch = new ProcesarBingSearch(CardImageActivity.this);
    private int cuentaSearchSecundaria = 0;
    /**
     * Counts alerts shown by showAlertDialogGeneric. Each alert's 12-second timer compares its own
     * snapshot with this value, so only the newest alert is auto-dismissed;
     * showAlertDialogNoConnection reads a value above 0 as meaning an alert instance exists.
     */
    private int numeroDeAlerta = 0;
    /**
     * Working indices into lista, listaSecundaria and listaTerciaria for the load in progress. A
     * target bumps its index after a success, and successDeRetornarImagenConArray copies it back
     * into the matching stored start index.
     */
    private int contador = 0;
    private int contadorSecundaria = 0;
    private int contadorTerciaria = 0;
    /**
     * Consecutive failed loads whose error text contains SocketTimeoutException. Any other
     * failure, a success, or cont101 resets it, and a third timeout in a row stops the retries.
     */
    private int cicloTimeout = 0;
    private MyAlertDialogFragment alertDialogGeneric = null;
    private boolean vieneDeBusquedaPorCriterio = false;
    private boolean primeraBusquedaManual = true;
    private boolean yaPresionoUnaVez = false;
    private boolean yaPresionoUnaVezSecundaria = false;
    private boolean libreDeAlertas = true;
    /**
     * Set when a primary name search finds nothing. RehabilitarBotones then leaves both search
     * buttons disabled, and RefreshSearchButtons skips the primary side.
     */
    private boolean botonesInactivos = false;
    /**
     * Set when a name search for either side finds nothing. RehabilitarBotones applies this check
     * last, so it keeps the secondary search button off even when botonesInactivos is false.
     */
    private boolean botonSecundariaInactivo = false;
    /**
     * Set when a name search is tried with no card name. Both search click handlers then return
     * right after their free-trial check.
     */
    private boolean searchDisabled = false;
    /**
     * Phrase of the current search and the prefix of its cache file names. It is set by
     * intentarCargarImagenMS and reused by retries and by saveSearchResult.
     */
    private String patronBusqueda = "";
    /**
     * Set by the return button. Alerts and result loading check it and do nothing once the user
     * has left.
     */
    private boolean seSalio = false;
    /**
     * One flag per image slot, true while that slot shows the accepted image: 1 primary search, 2
     * secondary search, 3 primary criteria search, 4 secondary gallery, 5 primary URL, 6 secondary
     * URL. If any flag is true, the return button reports RESULT_OK.
     */
    private boolean cgref1 = false;
    private boolean cgref2 = false;
    private boolean cgref3 = false;
    private boolean cgref4 = false;
    private boolean cgref5 = false;
    private boolean cgref6 = false;
    /**
     * Mark a URL load in flight, so onImageFailedLocal sends a failure to the URL button reset
     * instead of the search retry path. Both the success target and the failure handler clear
     * them.
     */
    private boolean procesandoSeleccionURLPrimaria = false;
    private boolean procesandoSeleccionURLSecundaria = false;
    /**
     * Screen size category set in onCreate; at most one is true, and an extra-large screen sets
     * none, so it keeps the layout defaults.
     */
    private boolean esChiquito = false;
    private boolean esNormal = false;
    private boolean esLarge = false;
    /**
     * True when the FREE_TRIAL extra equals YES; every search click then counts toward the shared
     * trial limit.
     */
    private boolean freeTrialEnabled = false;



    /**
     * Copies of the last successful search image on each side, paired with ultimoLinkPrimaria and
     * ultimoLinkSecundaria. RefreshSearchButtons puts them back when a new search fails, and a URL
     * or gallery choice sets them to null so nothing is restored over that choice.
     */
    private Drawable ultimaImagenPrimaria = null;
    private Drawable ultimaImagenSecundaria = null;
    /**
     * Start index for the criteria result list. It starts at 0 and is updated after each criteria
     * load, independently of cuentaSearch.
     */
    private int cuentaSearchManual = 0;
    /**
     * Chosen link per side, returned to the caller: a web address for search, criteria or URL
     * images, a file path for a gallery image, or empty after a slot is cleared.
     */
    private String linkSecundaria = "";
    private String ultimoLinkSecundaria = "";
    private String linkPrimaria = "";
    private String ultimoLinkPrimaria = "";
    /**
     * Link being loaded by the current search target, after a scheme prefix was added; the success
     * handler copies it into the side's link.
     */
    private String urlTemp = null;
    private String nombreCarta = "";
    /**
     * Last phrase typed in the criteria dialog. The next dialog is prefilled with it, and an empty
     * entry falls back to the card name.
     */
    private String searchCriteria = "";
    /**
     * Text for the one-time note after the first successful search. It is chosen in
     * intentarCargarImagenMS before the load and shown only while the shared PicassoSingleton flag
     * is still false.
     */
    private String titleAlert = "";
    private String textFieldText = "";






    /**
     * Lines read from the cache file for the current pattern, empty when there was no cache. After
     * a success its size is compared with the working list to decide whether to save, and cont101
     * wraps the stored start indices at this size.
     */
    private List<String> searchListCargado = new ArrayList<>();
    /**
     * Working link lists for primary search, secondary search and criteria search. Each
     * retornarImagenConArray call replaces them, including with the trimmed copies made after a
     * failed load.
     */
    private List<String> lista = new ArrayList<>();
    private List<String> listaSecundaria = new ArrayList<>();
    private List<String> listaTerciaria = new ArrayList<>();



    /**
     * Selects the mode together with isImageManualN. When isImageManualN is 1, the search is the
     * primary criteria search; otherwise isImage1 true means the primary search and false means
     * the secondary search or a gallery pick.
     */
    private boolean isImage1;
    private int isImageManualN;

    private DialogFragmentSoloOK alertIssuesWithApp;
    private DialogFragmentSoloOK alertFreeTrialExpired;

    // Element declarations screen controls



    private Button primariaSearchButton;
    private Button secundariaSearchButton;
    private Button returnButton;
    private Button primariaUrlButton;
    private Button secundariaURLButton;
    private Button galeriaPrimariaButton;
    private Button galeriaSecundariaButton;
    private ImageView imagenPrimariaSearch;
    private ImageView PoweredByBingImage;
    private ImageView PoweredByBingImageDorso;



    private ImageView imagenGaleriaPrimaria;
    private ImageView imagenPrimariaURL;
    private ImageView imagenSecundariaSearch;


    private ImageView imagenGaleriaSecundaria;
    private ImageView imagenSecundariaURL;




    private static final String TAG = "Fruta";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared Picasso instance used for every search and URL load.
        picasso = PicassoSingleton.getSharedInstance(getApplicationContext());
        // If the layout cannot be inflated, an issues dialog is shown and onCreate returns before
        // any extra or view is read.
        try {
            setContentView(R.layout.activity_card_image);
        } catch (Exception e) {
            showAlertIssues();
            return;
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.card_image_activity));
        // The color resource is turned into an ARGB hex string and parsed back, and the resulting
        // color fills the action bar background.
        getSupportActionBar().setBackgroundDrawable(new
                ColorDrawable(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.naranja_fuego)))));

        // Get Intent Extras and assign to core variables
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Starting index for the primary search, supplied by the caller; the catch records the
        // exception and reads the same extra again.
        try {
            cuentaSearch = extras.getInt("CUENTASEARCH");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            cuentaSearch = getIntent().getExtras().getInt("CUENTASEARCH");
        }

        // Card name that feeds the name searches and the example prompts; an empty name later
        // disables name searching.
        nombreCarta = extras.getString("NOMBRE_CARTA");


        // Only the exact string YES enables free-trial counting.
        String freeTrialEnable = extras.getString("FREE_TRIAL");
        if (freeTrialEnable.equals("YES")) {
            freeTrialEnabled = true;
        }
        else
            freeTrialEnabled = false;



        // Determine the screen size category
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked screenLayout value selects one size category; SCREENLAYOUT_SIZE_XLARGE leaves
        // all three flags false.
        if (Configuration.SCREENLAYOUT_SIZE_SMALL == screenSize) {
            esChiquito = true;
        } else if (Configuration.SCREENLAYOUT_SIZE_NORMAL == screenSize) {
            esNormal = true;
        } else if (Configuration.SCREENLAYOUT_SIZE_LARGE == screenSize) {
            esLarge = true;
        }

        // Screen buttons and images
        primariaSearchButton = findViewById(R.id.primariaSearchButton);
        secundariaSearchButton = findViewById(R.id.secundariaSearchButton);
        galeriaPrimariaButton = findViewById(R.id.galeriaPrimariaButton);
        galeriaSecundariaButton = findViewById(R.id.galeriaSecundariaButton);
        primariaUrlButton = findViewById(R.id.primariaUrlButton);
        secundariaURLButton = findViewById(R.id.secundariaURLButton);
        returnButton = findViewById(R.id.createImageReturnButton);
        imagenPrimariaSearch = findViewById(R.id.imagenPrimariaSearch);
        PoweredByBingImage = findViewById(R.id.PoweredByBingImageCreateImage);
        imagenGaleriaPrimaria = findViewById(R.id.imagenGaleriaPrimaria);
        imagenPrimariaURL = findViewById(R.id.imagenPrimariaURL);
        imagenSecundariaSearch = findViewById(R.id.imagenSecundariaSearch);
        PoweredByBingImageDorso = findViewById(R.id.PoweredByBingImageSecCreateImage);
        imagenGaleriaSecundaria = findViewById(R.id.imagenGaleriaSecundaria);
        imagenSecundariaURL = findViewById(R.id.imagenSecundariaURL);


        // Measured sizes exist only after layout, so the widths are set in a pre-draw listener
        // instead of directly in onCreate.
        final ViewTreeObserver observer= imagenPrimariaSearch.getViewTreeObserver();
        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first, so the resizing runs once and not before every
                        // frame.
                        imagenPrimariaSearch.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams params = PoweredByBingImage.getLayoutParams();
                        ViewGroup.LayoutParams paramsButton = primariaSearchButton.getLayoutParams();
                        // Makes the logo 4 pixels narrower than the measured primary search image
                        // and the search button exactly as wide; a 300-pixel image gives a
                        // 296-pixel logo and a 300-pixel button.
                        params.width = imagenPrimariaSearch.getMeasuredWidth() - 4;
                        paramsButton.width = imagenPrimariaSearch.getMeasuredWidth();
                        PoweredByBingImage.setLayoutParams(params);
                        // On normal screens the logo moves 5 pixels below its laid-out position.
                        if (esNormal)
                            PoweredByBingImage.setY(PoweredByBingImage.getY() + 5);
                        primariaSearchButton.setLayoutParams(paramsButton);
                        ViewGroup.LayoutParams paramsDos = galeriaPrimariaButton.getLayoutParams();
                        paramsDos.width = imagenPrimariaSearch.getMeasuredWidth();
                        galeriaPrimariaButton.setLayoutParams(paramsDos);
                        ViewGroup.LayoutParams paramsTres = primariaUrlButton.getLayoutParams();
                        paramsTres.width = imagenPrimariaSearch.getMeasuredWidth();
                        primariaUrlButton.setLayoutParams(paramsTres);
                        ViewGroup.LayoutParams params2 = PoweredByBingImageDorso.getLayoutParams();
                        ViewGroup.LayoutParams params2Button = secundariaSearchButton.getLayoutParams();
                        params2.width = imagenSecundariaSearch.getMeasuredWidth() - 4;
                        params2Button.width = imagenSecundariaSearch.getMeasuredWidth();
                        PoweredByBingImageDorso.setLayoutParams(params2);
                        if (esNormal)
                            PoweredByBingImageDorso.setY(PoweredByBingImageDorso.getY() + 5);
                        secundariaSearchButton.setLayoutParams(params2Button);
                        ViewGroup.LayoutParams paramsCuatro = galeriaSecundariaButton.getLayoutParams();
                        // The secondary gallery and URL buttons take the primary image's measured
                        // width, not the secondary one's.
                        paramsCuatro.width = imagenPrimariaSearch.getMeasuredWidth();
                        galeriaSecundariaButton.setLayoutParams(paramsCuatro);
                        ViewGroup.LayoutParams paramsCinco = secundariaURLButton.getLayoutParams();
                        paramsCinco.width = imagenPrimariaSearch.getMeasuredWidth();
                        secundariaURLButton.setLayoutParams(paramsCinco);
                        // Small screens get smaller text styles and hide both logos; large screens
                        // get a larger style, including the return button. The single-argument
                        // setTextAppearance exists only from API 23, so on older platforms the
                        // Throwable catch leaves the default text.
                        if (esChiquito) {
                            try {
                                primariaSearchButton.setTextAppearance(R.style.CodeFont9);
                                galeriaPrimariaButton.setTextAppearance(R.style.CodeFont9);
                                primariaUrlButton.setTextAppearance(R.style.CodeFont11);
                                secundariaSearchButton.setTextAppearance(R.style.CodeFont9);
                                galeriaSecundariaButton.setTextAppearance(R.style.CodeFont9);
                                secundariaURLButton.setTextAppearance(R.style.CodeFont11);
                            } catch (Throwable ignore) {
                            }
                            PoweredByBingImage.setVisibility(View.GONE);
                            PoweredByBingImageDorso.setVisibility(View.GONE);
                        } else if (esLarge) {
                            try {
                                primariaSearchButton.setTextAppearance(R.style.CodeFont1);
                                galeriaPrimariaButton.setTextAppearance(R.style.CodeFont1);
                                primariaUrlButton.setTextAppearance(R.style.CodeFont1);
                                secundariaSearchButton.setTextAppearance(R.style.CodeFont1);
                                galeriaSecundariaButton.setTextAppearance(R.style.CodeFont1);
                                secundariaURLButton.setTextAppearance(R.style.CodeFont1);
                                returnButton.setTextAppearance(R.style.CodeFont1);
                            } catch (Throwable ignore) {
                            }
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
    }

    /**
     * Removes a global layout listener with the call deprecated since API 16.
     */
    @SuppressWarnings("deprecation")
    private void removeLayoutListenerPre16(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
        obs.removeGlobalOnLayoutListener(listener);
    }

    /**
     * Same removal with the API 16 method; TargetApi only affects lint, so the caller must check
     * the platform version.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListenerPost16(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
        obs.removeOnGlobalLayoutListener(listener);
    }



    /**
     * Disables the six source buttons while a dialog or load is pending; the return button stays
     * enabled.
     */
    private void DeshabilitarTemporariamente() {
        primariaSearchButton.setEnabled(false);
        secundariaSearchButton.setEnabled(false);
        primariaUrlButton.setEnabled(false);
        secundariaURLButton.setEnabled(false);
        galeriaPrimariaButton.setEnabled(false);
        galeriaSecundariaButton.setEnabled(false);
    }


    /**
     * Re-enables the source buttons, keeping the search buttons off according to botonesInactivos
     * and botonSecundariaInactivo; the secondary check runs last, so it overrides the
     * botonesInactivos result.
     */
    private void RehabilitarBotones() {
        if (!botonesInactivos)
            primariaSearchButton.setEnabled(true);
        if (!botonesInactivos)
            secundariaSearchButton.setEnabled(true);
        if (botonSecundariaInactivo)
            secundariaSearchButton.setEnabled(false);
        primariaUrlButton.setEnabled(true);
        secundariaURLButton.setEnabled(true);
        galeriaPrimariaButton.setEnabled(true);
        galeriaSecundariaButton.setEnabled(true);

    }


    /**
     * Starts a secondary name search: counts the trial, saves the current secondary search image
     * and link for restore, blanks the slot, shows loading text, and hands over to
     * intentarCargarImagenMS with isImage1 false.
     */
    public void secundariaSearchClicked(View view) {

        //Intentar cargar imagen secundaria de BingSearch
        if (freeTrialEnabled) {
            PicassoSingleton.numeroBusquedasFreeTrial++;
            if (PicassoSingleton.numeroBusquedasFreeTrial > 7) {
                if (alertDialogGeneric != null)
                    alertDialogGeneric.dismissAllowingStateLoss();
                saveNumeroBusquedasFreeTrial();
                return;
            } else
                saveNumeroBusquedasFreeTrial();
        }

        isImageManualN = 0;
        if (searchDisabled)
            return;
        isImage1 = false;
        // Only a slot that currently holds a search image is saved; otherwise the empty last link
        // means a failure restores nothing.
        if (cgref2) {
            ultimoLinkSecundaria = linkSecundaria;
        } else
            ultimoLinkSecundaria = "";
        if (cgref2)
            ultimaImagenSecundaria = imagenSecundariaSearch.getDrawable().getConstantState().newDrawable().mutate();
        imagenSecundariaSearch.setImageResource(android.R.color.transparent);
        // The slot stops counting as chosen while its replacement loads.
        cgref2 = false;
        secundariaSearchButton.setText(getResources().getString(R.string.loading));
        secundariaSearchButton.setBackgroundColor(Color.TRANSPARENT);
        DeshabilitarTemporariamente();
        vieneDeBusquedaPorCriterio = false;
        intentarCargarImagenMS();

    }


    /**
     * Criteria search for the primary side: asks for a phrase in a dialog, then loads the results
     * into the criteria slot imagenGaleriaPrimaria with isImageManualN set to 1.
     */
    public void ManualSearchPressed(View view) {

        if (freeTrialEnabled) {
            PicassoSingleton.numeroBusquedasFreeTrial++;
            if (PicassoSingleton.numeroBusquedasFreeTrial > 7) {
                if (alertDialogGeneric != null)
                    alertDialogGeneric.dismissAllowingStateLoss();
                saveNumeroBusquedasFreeTrial();
                return;
            } else
                saveNumeroBusquedasFreeTrial();
        }

        isImageManualN = 1;
        DeshabilitarTemporariamente();
        String mTitle;
        // The first dialog in this activity shows one of seven example prompts with the card name.
        // nextInt(7) + 1 gives 1 to 7, and 1 keeps example1. Later dialogs use the plain prompt.
        if (primeraBusquedaManual) {
            Random random = new Random();
            int randomNumber = random.nextInt(7) + 1;
            mTitle = String.format(getResources().getString(R.string.enter_search_criteria_example1), nombreCarta);
            if (randomNumber == 2)
                mTitle = String.format(getResources().getString(R.string.enter_search_criteria_example2), nombreCarta);
            if (randomNumber == 3)
                mTitle = String.format(getResources().getString(R.string.enter_search_criteria_example3), nombreCarta);
            if (randomNumber == 4)
                mTitle = String.format(getResources().getString(R.string.enter_search_criteria_example4), nombreCarta);
            if (randomNumber == 5)
                mTitle = String.format(getResources().getString(R.string.enter_search_criteria_example5), nombreCarta);
            if (randomNumber == 6)
                mTitle = String.format(getResources().getString(R.string.enter_search_criteria_example6), nombreCarta);
            if (randomNumber == 7)
                mTitle = String.format(getResources().getString(R.string.enter_search_criteria_example7), nombreCarta);

            primeraBusquedaManual = false;
        } else
            mTitle = getResources().getString(R.string.enter_search_criteria);
        final AlertDialog.Builder alert = new AlertDialog.Builder(CardImageActivity.this, R.style.Theme_MaterialComponents_Dialog);
        final EditText edittext = new EditText(CardImageActivity.this);
        alert.setTitle(getResources().getString(R.string.primary_image));
        alert.setMessage(mTitle);
        alert.setCancelable(false);
        if (searchCriteria.length() > 0)
            edittext.setText(searchCriteria);
        alert.setView(edittext);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            // OK searches the typed phrase, or the card name when the field is empty. It saves the
            // current criteria image for restore, blanks it and starts the search; isImage1 true
            // makes a no-results alert use the primary texts.
            public void onClick(DialogInterface dialog, int whichButton) {
                isImage1 = true;
                if (edittext.getText().toString().length() > 0)
                    searchCriteria = edittext.getText().toString();
                else
                    searchCriteria = nombreCarta;

                if (cgref3) {
                    ultimoLinkPrimaria = linkPrimaria;
                } else
                    ultimoLinkPrimaria = "";
                if (cgref3)
                    ultimaImagenPrimaria = imagenGaleriaPrimaria.getDrawable().getConstantState().newDrawable().mutate();
                imagenGaleriaPrimaria.setImageResource(android.R.color.transparent);
                cgref3 = false;
                galeriaPrimariaButton.setText(getResources().getString(R.string.loading));
                galeriaPrimariaButton.setBackgroundColor(Color.TRANSPARENT);
                DeshabilitarTemporariamente();
                vieneDeBusquedaPorCriterio = false;
                intentarCargarImagenMS();
            }
        });

        // Cancel blanks the criteria image, restores its prompt text and background, and
        // re-enables the buttons.
        alert.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        imagenGaleriaPrimaria.setImageResource(android.R.color.transparent);
                        galeriaPrimariaButton.setText(getResources().getString(R.string.click_here_pri_criterio));
                        galeriaPrimariaButton.setBackgroundResource(R.drawable.button_select_cover_background);
                        RehabilitarBotones();
                    }
                });

        final AlertDialog dialog = alert.create();

        // Opens the keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();

        edittext.setBackgroundColor(Color.parseColor("#" + Integer.toHexString
                (ContextCompat.getColor(getApplicationContext(), R.color.azul_edit_deck))));

        // AlertDialog creates its buttons during show(), so they can be styled only after that
        // call.
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnPositive.setTextColor(Color.parseColor("#FF0B8B42"));
        btnPositive.setBackgroundColor(Color.parseColor("#FFE1FCEA"));


        btnNegative.setTextColor(Color.parseColor("#FFFF0400"));
        btnNegative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));


    }


    /**
     * Primary name search: same steps as secundariaSearchClicked, but for the primary search slot,
     * cgref1 and cuentaSearch.
     */
    public void primariaSearchClicked(View view) {

        //Intentar cargar imagen primaria de BingSearch
        if (freeTrialEnabled) {
            PicassoSingleton.numeroBusquedasFreeTrial++;
            if (PicassoSingleton.numeroBusquedasFreeTrial > 7) {
                if (alertDialogGeneric != null)
                    alertDialogGeneric.dismissAllowingStateLoss();
                saveNumeroBusquedasFreeTrial();
                return;
            } else
                saveNumeroBusquedasFreeTrial();
        }

        isImageManualN = 0;
        if (searchDisabled)
            return;
        isImage1 = true;
        if (cgref1) {
            ultimoLinkPrimaria = linkPrimaria;
        } else
            ultimoLinkPrimaria = "";
        if (cgref1)
            ultimaImagenPrimaria = imagenPrimariaSearch.getDrawable().getConstantState().newDrawable().mutate();
        imagenPrimariaSearch.setImageResource(android.R.color.transparent);
        cgref1 = false;
        primariaSearchButton.setText(getResources().getString(R.string.loading));
        primariaSearchButton.setBackgroundColor(Color.TRANSPARENT);
        DeshabilitarTemporariamente();
        vieneDeBusquedaPorCriterio = false;
        intentarCargarImagenMS();

    }




    /**
     * Resolves the search phrase and checks the no-results marker and the cache. It then loads
     * from the cached list, asks the search helper for links, or reports that search is
     * unavailable. Without a connection it only shows the retry alert and rolls the search slots
     * back.
     */
    private void intentarCargarImagenMS() {
        if (!bingSearch.isConnectionAvailable()) {
            showAlertDialogNoConnection();
            return;
        } else {
            // Phrase by mode: the criteria text, the card name, or the card name plus " 2". For a
            // card named Lion, the primary side searches "Lion" and the secondary side "Lion 2".
            if (isImageManualN == 1 ) {
                patronBusqueda = searchCriteria;
            } else if (isImage1) {
                patronBusqueda = nombreCarta;
            } else {
                patronBusqueda = String.format("%s 2", nombreCarta);
            }



            // A name search with no card name disables searching for this activity, shows a prompt
            // on both search buttons, hides the logos and re-enables every button.
            if (isImageManualN == 0 && nombreCarta.length() == 0 ) {
                primariaSearchButton.setText(getResources().getString(R.string.enter_cardname_in_previous_view));
                secundariaSearchButton.setText(getResources().getString(R.string.enter_cardname_in_previous_view));
                searchDisabled = true;
                PoweredByBingImage.setVisibility(View.GONE);
                PoweredByBingImageDorso.setVisibility(View.GONE);
                secundariaSearchButton.setBackgroundColor(Color.TRANSPARENT);
                imagenSecundariaSearch.setImageResource(android.R.color.transparent);
                cgref1 = false;
                cgref2 = false;
                primariaSearchButton.setEnabled(true);
                secundariaSearchButton.setEnabled(true);
                galeriaPrimariaButton.setEnabled(true);
                galeriaSecundariaButton.setEnabled(true);
                primariaUrlButton.setEnabled(true);
                secundariaURLButton.setEnabled(true);
                if (esLarge) {
                    try {
                        primariaSearchButton.setTextAppearance(R.style.CodeFont);
                        secundariaSearchButton.setTextAppearance(R.style.CodeFont);
                    } catch (Throwable ignore) {
                    }
                }
                return;
            } else {


                if (!PicassoSingleton.yaPresionoUnaVez) {
                    titleAlert = getResources().getString(R.string.click_again_to_load_different);
                } else {
                    titleAlert = getResources().getString(R.string.loading);
                }

                // A file named after the pattern plus NoSearch.txt in the deck directory makes the
                // search refuse that phrase; for Lion the marker is LionNoSearch.txt and the cache
                // is LionSearch.txt.
                final String noSearchURI = String.format("%sNoSearch.txt", patronBusqueda);

                File deckFileDir = FileUtils.getDeckStorageDir(this);
                final File file = new File(deckFileDir, noSearchURI);
                if (!file.exists()) {
                    // Cached links are tried first; a non-empty cache needs no network search.
                    searchListCargado = loadSearchResult(String.format("%sSearch.txt", patronBusqueda));

                    if (searchListCargado.size() > 0) {
                        // Start index for this mode: cuentaSearchManual, cuentaSearch or
                        // cuentaSearchSecundaria.
                        int valorSearch = 0;
                        if (isImageManualN == 1)
                            valorSearch = cuentaSearchManual;
                        else if (isImage1)
                            valorSearch = cuentaSearch;
                        else
                            valorSearch = cuentaSearchSecundaria;
                        declararListener();
                        retornarImagenConArray(searchListCargado, patronBusqueda, valorSearch);
                    } else if (searchListCargado.size() == 0) {
                        // Fetch the image links for the search pattern through the callback
                        bingSearch.retornarMS(patronBusqueda, patronBusqueda, new ProcesarBingSearch.ICallbacks() {
                            @Override
                            public void onSuccess(List<String> data1) {
                                // The marker is checked again inside the callback; either the
                                // marker or an empty result takes the no-results branch.
                                final String noSearchURI = String.format("%sNoSearch.txt", patronBusqueda);
                                File file = new File(deckFileDir, noSearchURI);
                                if (!file.exists() && data1.size() != 0) {
                                    int valorSearch = 0;
                                    if (isImageManualN == 1)
                                        valorSearch = cuentaSearchManual;
                                    else if (isImage1)
                                        valorSearch = cuentaSearch;
                                    else
                                        valorSearch = cuentaSearchSecundaria;
                                    declararListener();
                                    retornarImagenConArray(data1, patronBusqueda, valorSearch);
                                } else {

                                    String title1;
                                    String message1;
                                    if (isImage1) {
                                        title1 = getResources().getString(R.string.card_no_meaning);
                                        message1 = getResources().getString(R.string.internet_disabled_for_card);
                                    } else {
                                        title1 = getResources().getString(R.string.internet_search_disabled);
                                        message1 = getResources().getString(R.string.unable_find_images_for_search);
                                    }
                                    showAlertDialogGeneric(title1, message1);
                                    // A criteria failure only re-enables the buttons. A
                                    // name-search failure disables secondary search from then on,
                                    // and a primary failure also disables primary search.
                                    if (isImageManualN == 1) {
                                        RehabilitarBotones();
                                        return;
                                    }
                                    secundariaSearchButton.setText(getResources().getString(R.string.internet_search_disabled_secondary));
                                    secundariaSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                                    RehabilitarBotones();
                                    secundariaSearchButton.setEnabled(false);
                                    botonSecundariaInactivo = true;
                                    PoweredByBingImageDorso.setVisibility(View.GONE);
                                    if (isImage1) {
                                        botonesInactivos = true;
                                        botonSecundariaInactivo = true;
                                        primariaSearchButton.setText(getResources().getString(R.string.internet_disabled_for_card));
                                        primariaSearchButton.setEnabled(false);
                                        PoweredByBingImage.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                showAlertDialogNoConnection();
                                return;
                            }
                        });


                    }
                }
                // Marker present: same no-results handling as the callback. Because
                // botonesInactivos is already set, RehabilitarBotones leaves the primary search
                // button disabled, and the button shows the cause text.
                if (file.exists()) {
                    String title;
                    String message;
                    if (isImage1) {
                        title = getResources().getString(R.string.card_no_meaning);
                        message = getResources().getString(R.string.internet_disabled_for_card);
                    } else {
                        title = getResources().getString(R.string.internet_search_disabled);
                        message = getResources().getString(R.string.unable_find_images_for_search);
                    }
                    showAlertDialogGeneric(title, message);
                    if (isImageManualN == 1) {
                        RehabilitarBotones();
                        return;
                    }
                    secundariaSearchButton.setText(getResources().getString(R.string.internet_search_disabled_secondary));
                    secundariaSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                    RehabilitarBotones();
                    secundariaSearchButton.setEnabled(false);
                    botonSecundariaInactivo = true;
                    PoweredByBingImageDorso.setVisibility(View.GONE);
                    if (isImage1) {
                        botonesInactivos = true;
                        botonSecundariaInactivo = true;
                        RehabilitarBotones();
                        primariaSearchButton.setText(getResources().getString(R.string.internet_disabled_for_card_cause));
                        PoweredByBingImage.setVisibility(View.GONE);
                    }

                }

            }
        }
    }


    /**
     * Dismisses the current generic alert if one was ever shown, shows the retry alert, then rolls
     * the search slots back with RefreshSearchButtons.
     */
    private void showAlertDialogNoConnection() {
        if (numeroDeAlerta > 0)
            alertDialogGeneric.dismissAllowingStateLoss();
        showAlertDialogGeneric(getResources().getString(R.string.unable_to_load_new_images), getResources().getString(R.string.check_internet_and_retry));
        RefreshSearchButtons();
        return;
    }


    /**
     * Shows a non-cancelable alert and closes it after 12 seconds unless a newer one was shown.
     * Example: alert 3, then alert 4 five seconds later; alert 3's timer sees 4 and does nothing,
     * and alert 4's timer closes alert 4.
     */
    private void showAlertDialogGeneric(String mTitle, String mMessage) {
        // No alerts once the user has left.
        if (seSalio) return;
        FragmentManager fm = getSupportFragmentManager();
        alertDialogGeneric = MyAlertDialogFragment.newInstance(mTitle, mMessage);
        alertDialogGeneric.show(fm, "fragment_alert");
        alertDialogGeneric.setCancelable(false);
        numeroDeAlerta++;
        final int tempAlerta = numeroDeAlerta;
        new CountDownTimer(12000, 1000) { // 12 segs
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (numeroDeAlerta == tempAlerta) {
                    alertDialogGeneric.dismissAllowingStateLoss();
                }
            }
        }.start();

    }


    /**
     * Rolls back each search side that is not disabled. With no saved image, the prompt returns,
     * and if no other source holds an image on that side, all three slot images are blanked.
     * Otherwise the saved drawable and link are put back and the slot flag is set again.
     */
    private void RefreshSearchButtons() {
        if (!botonesInactivos) {
            if (ultimaImagenPrimaria == null) {
                if (!searchDisabled) {
                    primariaSearchButton.setText(getResources().getString(R.string.click_here_internet_pri_image));
                    primariaSearchButton.setBackgroundResource(R.drawable.button_select_cover_background);
                }
                cgref1 = false;
                if (!cgref3 && !cgref5) {
                    imagenPrimariaSearch.setImageResource(android.R.color.transparent);
                    imagenGaleriaPrimaria.setImageResource(android.R.color.transparent);
                    imagenPrimariaURL.setImageResource(android.R.color.transparent);
                }
            } else {
                imagenPrimariaSearch.setImageDrawable(ultimaImagenPrimaria.getConstantState().newDrawable().mutate());
                cgref1 = true;
                // Restores the link saved before the failed search; an empty saved link leaves the
                // side's link empty.
                if (ultimoLinkPrimaria.length() != 0)
                    linkPrimaria = ultimoLinkPrimaria;
                else
                    linkPrimaria = "";
                primariaSearchButton.setText("");
            }
            primariaSearchButton.setEnabled(true);
        }
        if (!botonSecundariaInactivo) {
            if (ultimaImagenSecundaria == null) {
                if (!searchDisabled) {
                    secundariaSearchButton.setText(getResources().getString(R.string.click_here_internet_sec_image));
                    secundariaSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                }
                cgref2 = false;
                if (!cgref4 && !cgref6) {
                    imagenSecundariaSearch.setImageResource(android.R.color.transparent);
                    imagenGaleriaSecundaria.setImageResource(android.R.color.transparent);
                    imagenSecundariaURL.setImageResource(android.R.color.transparent);
                }
            } else {
                imagenSecundariaSearch.setImageDrawable(ultimaImagenSecundaria.getConstantState().newDrawable().mutate());
                cgref2 = true;
                if (ultimoLinkSecundaria.length() != 0)
                    linkSecundaria = ultimoLinkSecundaria;
                else
                    linkSecundaria = "";
                secundariaSearchButton.setText("");
            }
            secundariaSearchButton.setEnabled(true);
        }


        // The gallery and URL buttons are re-enabled in every case, whatever the search sides'
        // state.
        galeriaPrimariaButton.setEnabled(true);
        galeriaSecundariaButton.setEnabled(true);
        primariaUrlButton.setEnabled(true);
        secundariaURLButton.setEnabled(true);

    }

    /**
     * Reads a cache file line by line into a new list. An empty name or a missing file gives an
     * empty list, and a read error returns the lines read up to that point.
     */
    private List<String> loadSearchResult(String fileName) {
        List<String> retorno = new ArrayList<>();
        if (fileName.length() == 0)
            return retorno;
        File deckFileDir = FileUtils.getDeckStorageDir(this);
        final File file = new File(deckFileDir, fileName);
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                String linea = null;
                try {
                    while ((linea = r.readLine()) != null) {
                        retorno.add(linea);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        r.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return retorno;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return retorno;
            }
        } else {
            return retorno;
        }

    }


    /**
     * Sets the shared PicassoSingleton.picassoListenerYaDeclarado flag on the first call; later
     * calls return at once.
     */
    private void declararListener() {
        if (PicassoSingleton.picassoListenerYaDeclarado)
            return;
        else
            PicassoSingleton.picassoListenerYaDeclarado = true;
        return;

    }


    private void retornarImagenConArray(List<String> lista2, String patronBusqueda, int randomizador) {
        if (seSalio) return;
        if (isImageManualN == 1 ) {
            contadorTerciaria = randomizador;
            listaTerciaria = lista2;

            if (listaTerciaria == null) {
                contadorTerciaria = 101;
            } else {
                int sizeList = listaTerciaria.size();
                if (sizeList == 0)
                    contadorTerciaria = 101;
                else {
                    // Example: with 5 links and start index 7, the index wraps to 0 and the first
                    // link is loaded.
                    if (contadorTerciaria > sizeList - 1)
                        contadorTerciaria = 0;
                    urlTemp = listaTerciaria.get(contadorTerciaria);

                        if (bingSearch.isConnectionAvailable()) {
                            if (!(urlTemp.toLowerCase().matches("^\\w+://.*"))) {
                                urlTemp = "http://" + urlTemp;
                            }
                            // The result arrives in targetTerciariaSearch, or in
                            // onImageFailedLocal through the delayed failure path.
                            picasso.load(urlTemp).into(targetTerciariaSearch);
                        } else {
                            cont101();
                        }

                }
            }
        } else if (isImage1 && isImageManualN == 0) {
            contador = randomizador;
            lista = lista2;
            if (lista == null) {
                contador = 101;
            } else {
                int sizeList = lista.size();
                if (sizeList == 0)
                    contador = 101;
                else {
                    if (contador > sizeList - 1)
                        contador = 0;
                    urlTemp = lista.get(contador);

                    if (bingSearch.isConnectionAvailable()) {
                        if (!(urlTemp.toLowerCase().matches("^\\w+://.*"))) {
                            urlTemp = "http://" + urlTemp;
                        }
                        picasso.load(urlTemp).into(targetPrimariaSearch);
                    } else {
                        cont101();
                    }
                }
            }
        } else if (!isImage1 && isImageManualN == 0) {
            contadorSecundaria = randomizador;
            listaSecundaria = lista2;
            if (listaSecundaria == null) {
                contadorSecundaria = 101;
            } else {
                int sizeList = listaSecundaria.size();
                if (sizeList == 0)
                    contadorSecundaria = 101;
                else {
                    if (contadorSecundaria > sizeList - 1)
                        contadorSecundaria = 0;
                    urlTemp = listaSecundaria.get(contadorSecundaria);

                    if (bingSearch.isConnectionAvailable()) {
                        if (!(urlTemp.toLowerCase().matches("^\\w+://.*"))) {
                            urlTemp = "http://" + urlTemp;
                        }
                        picasso.load(urlTemp).into(targetSecundariaSearch);
                    } else {
                        cont101();
                    }
                }
            }
        }


    }


    /**
     * Finishes a successful search load. It records the link, clears the other sources on the same
     * side and resets their buttons, and sets the slot flag. It then shows the one-time note,
     * re-enables the buttons, stores the advanced index, and saves the list when its size differs
     * from the cache.
     */
    private void successDeRetornarImagenConArray() {
        cicloTimeout = 0;
        // A criteria success stores no restore copy; it sets linkPrimaria and clears the primary
        // search and URL slots.
        if (isImageManualN == 1 ) {
            linkPrimaria = urlTemp;
            galeriaPrimariaButton.setText("");
            if (cgref1) {
                imagenPrimariaSearch.setImageResource(android.R.color.transparent);
                cgref1 = false;
                primariaSearchButton.setText(getResources().getString(R.string.click_here_internet_pri_image));
                primariaSearchButton.setBackgroundResource(R.drawable.button_select_cover_background);
            }
            if (cgref5) {
                imagenPrimariaURL.setImageResource(android.R.color.transparent);
                cgref5 = false;
                primariaUrlButton.setText(getResources().getString(R.string.click_here_url_pri));
                primariaUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);
            }
            cgref3 = true;

        } else if (isImage1) {
            linkPrimaria = urlTemp;
            // Kept so that a later failed primary search can put this image back.
            ultimaImagenPrimaria = imagenPrimariaSearch.getDrawable().getConstantState().newDrawable().mutate();
            ultimoLinkPrimaria = linkPrimaria;
            primariaSearchButton.setText("");
            if (cgref3) {
                imagenGaleriaPrimaria.setImageResource(android.R.color.transparent);
                cgref3 = false;
                galeriaPrimariaButton.setText(getResources().getString(R.string.click_here_pri_criterio));
                galeriaPrimariaButton.setBackgroundResource(R.drawable.button_select_cover_background);
            }
            if (cgref5) {
                imagenPrimariaURL.setImageResource(android.R.color.transparent);
                cgref5 = false;
                primariaUrlButton.setText(getResources().getString(R.string.click_here_url_pri));
                primariaUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);
            }
            cgref1 = true;
        } else {
            linkSecundaria = urlTemp;
            ultimaImagenSecundaria = imagenSecundariaSearch.getDrawable().getConstantState().newDrawable().mutate();
            ultimoLinkSecundaria = linkSecundaria;
            secundariaSearchButton.setText("");
            if (cgref4) {
                imagenGaleriaSecundaria.setImageResource(android.R.color.transparent);
                cgref4 = false;
                galeriaSecundariaButton.setText(getResources().getString(R.string.click_here_sec_lib));
                galeriaSecundariaButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            }
            if (cgref6) {
                imagenSecundariaURL.setImageResource(android.R.color.transparent);
                cgref6 = false;
                secundariaURLButton.setText(getResources().getString(R.string.click_here_url_sec));
                secundariaURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);

            }
            cgref2 = true;
            secundariaSearchButton.setEnabled(true);

        }
        // The note appears only while the shared flag is false, and the flag is then set, so later
        // successes skip it.
        if (!PicassoSingleton.yaPresionoUnaVez) {
            PicassoSingleton.yaPresionoUnaVez = true;
            showAlertDialogGeneric(getResources().getString(R.string.note), titleAlert);
        }
        primariaSearchButton.setEnabled(true);
        secundariaSearchButton.setEnabled(true);

        RehabilitarBotones();

        // The target already advanced the working index, so the next click starts at the following
        // link; success on index 2 of 5 stores 3, and success on index 4 stores 0.
        if (isImageManualN == 1) {
            cuentaSearchManual = contadorTerciaria;
        } else if (isImage1) {
            cuentaSearch = contador;
            // A size difference means the list came from the network or was trimmed after
            // failures, so it is written back for this pattern; criteria lists are never saved
            // here.
            if (searchListCargado.size() != lista.size())
                bingSearch.saveSearchResult(lista, patronBusqueda);
        } else {
            cuentaSearchSecundaria = contadorSecundaria;
            if (searchListCargado.size() != listaSecundaria.size())
                bingSearch.saveSearchResult(listaSecundaria, patronBusqueda);
        }

    }


    /**
     * Runs onImageFailedLocal 50 ms later through a CountDownTimer, outside the Picasso failure
     * callback.
     */
    private void timerOnImageFailed() {
        new CountDownTimer(50, 50) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                onImageFailedLocal();
            }
        }.start();
    }




    /**
     * Handles a failed load. URL loads reset their button, with a message chosen by whether the
     * last Picasso error mentions SocketTimeoutException. Search loads drop the failed link and
     * try the next one.
     */
    private void onImageFailedLocal() {

        if ( procesandoSeleccionURLPrimaria  ) {
            procesandoSeleccionURLPrimaria = false;
            if ( PicassoSingleton.errorPicasso.contains("SocketTimeoutException"))
                primariaUrlButton.setText(getResources().getString(R.string.unable_to_load_this_image));
            else
            primariaUrlButton.setText(getResources().getString(R.string.unable_to_load_this_image_try_again));
            primariaUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);
            RehabilitarBotones();
            return;
        }

        if ( procesandoSeleccionURLSecundaria  ) {
            procesandoSeleccionURLSecundaria = false;
            if ( PicassoSingleton.errorPicasso.contains("SocketTimeoutException"))
                secundariaURLButton.setText(getResources().getString(R.string.unable_to_load_this_image));
            else
                secundariaURLButton.setText(getResources().getString(R.string.unable_to_load_this_image_try_again));
            secundariaURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            RehabilitarBotones();
            return;
        }

            // Timeout streak: three timeouts in a row stop the retries through cont101.
            if ( PicassoSingleton.errorPicasso.contains("SocketTimeoutException"))
                cicloTimeout++;
            else
                cicloTimeout = 0;

            if (cicloTimeout == 3) {
                cont101();
            } else {
                // Removes the failed link from a deep copy, so the same index now points at the
                // following link. With [a, b, c] and b failing at index 1, [a, c] is left and
                // index 1 retries c. If c then fails at index 2, [a, b] has size 2, so the index
                // wraps to 0.
                List<String> listaTemp = null;
            if (isImage1 && isImageManualN == 0) {
                listaTemp = cloner.deepClone(lista);
            } else if (!isImage1 && isImageManualN == 0) {
                listaTemp = cloner.deepClone(listaSecundaria);
            } else if (isImageManualN == 1 ) {
                listaTemp = cloner.deepClone(listaTerciaria);
            }
            listaTemp.remove(isImageManualN == 1 ? contadorTerciaria : (isImage1 ? contador : contadorSecundaria));
            // All links failed: the working index becomes 101 and cont101 ends the attempt.
            if (listaTemp.size() == 0) {
                if (isImage1 && isImageManualN == 0) {
                    contador = 101;
                } else if (!isImage1 && isImageManualN == 0) {
                    contadorSecundaria = 101;
                } else if (isImageManualN == 1) {
                    contadorTerciaria = 101;
                }
                cont101();
            } else {
                if (isImage1 && isImageManualN == 0) {
                    if (contador == listaTemp.size() && contador > 0)
                        contador = 0;
                    retornarImagenConArray(listaTemp, patronBusqueda, contador);
                } else if (!isImage1 && isImageManualN == 0) {
                    if (contadorSecundaria == listaTemp.size() && contadorSecundaria > 0)
                        contadorSecundaria = 0;
                    retornarImagenConArray(listaTemp, patronBusqueda, contadorSecundaria);
                } else if (isImageManualN == 1) {
                    if (contadorTerciaria == listaTemp.size() && contadorTerciaria > 0)
                        contadorTerciaria = 0;
                    retornarImagenConArray(listaTemp, patronBusqueda, contadorTerciaria);
                }
            }
        }

    }


    /**
     * Ends a search that cannot load. It advances the mode's stored start index, wrapping to 0
     * when it reaches the cached list's size, then shows the retry alert and clears the timeout
     * streak. Example: with a 4-link cache and cuentaSearch 3, the index becomes 4, which equals
     * the size, so it wraps to 0.
     */
    private void cont101() {
        if (isImage1 && isImageManualN == 0) {
            cuentaSearch++;
            if (searchListCargado.size() == cuentaSearch)
                cuentaSearch = 0;
        } else if (!isImage1 && isImageManualN == 0) {
            cuentaSearchSecundaria++;
            if (searchListCargado.size() == cuentaSearchSecundaria)
                cuentaSearchSecundaria = 0;
        } else if (isImageManualN == 1) {
            cuentaSearchManual++;
            if (searchListCargado.size() == cuentaSearchManual)
                cuentaSearchManual = 0;
        }
        showAlertDialogNoConnection();
        cicloTimeout = 0;
    }



    // Picasso target for the primary search image
    private final Target targetPrimariaSearch = new Target() {
        // Picasso holds targets only by weak reference, so each target lives in a final field for
        // the activity's lifetime.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Scales the bitmap to the view's measured size with the shared resizer, shows it,
            // then advances contador, wrapping to 0 at the end of lista, before the success
            // handler copies it to cuentaSearch.
            Bitmap bitmapescalado = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenPrimariaSearch.getMeasuredWidth(), imagenPrimariaSearch.getMeasuredHeight());
            imagenPrimariaSearch.setImageBitmap(bitmapescalado);
            String url = urlTemp;
            contador++;
            if (contador == lista.size())
                contador = 0;
            successDeRetornarImagenConArray();
            return;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Any load error goes through the delayed failure handler.
            timerOnImageFailed();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };


    // Picasso target for the secondary search image
    private final Target targetSecundariaSearch = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Same as the primary target, for the secondary search slot and contadorSecundaria.
            Bitmap bitmapescalado = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenSecundariaSearch.getMeasuredWidth(), imagenSecundariaSearch.getMeasuredHeight());
            imagenSecundariaSearch.setImageBitmap(bitmapescalado);
            String url = urlTemp;
            contadorSecundaria++;
            if (contadorSecundaria == listaSecundaria.size())
                contadorSecundaria = 0;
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


    // Picasso target for the manual search image
    private final Target targetTerciariaSearch = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Criteria results are drawn into imagenGaleriaPrimaria, the primary criteria slot,
            // and contadorTerciaria advances with the same wrap.
            Bitmap bitmapescalado = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenGaleriaPrimaria.getMeasuredWidth(), imagenGaleriaPrimaria.getMeasuredHeight());
            imagenGaleriaPrimaria.setImageBitmap(bitmapescalado);
            contadorTerciaria++;
            if (contadorTerciaria == listaTerciaria.size())
                contadorTerciaria = 0;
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
     * Secondary gallery pick: clears a previous gallery image and its link, shows loading text,
     * then asks for storage permission or opens the picker directly.
     */
    public void secundariaClicked(View view) {

        DeshabilitarTemporariamente();
        isImage1 = false;
        if (cgref4) {
            imagenGaleriaSecundaria.setImageResource(android.R.color.transparent);
            cgref4 = false;
            linkSecundaria = "";
        }
        galeriaSecundariaButton.setText(getResources().getString(R.string.loading));
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is handled in onRequestPermissionsResult, which opens the picker when
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }  else {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // The picker result comes back to onActivityResult.
            int code = 0;
            startActivityForResult(intent, code);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Denied or empty result: the gallery button is reset, and if neither search nor
                // URL holds a secondary image, all three secondary slots show the framecito frame.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    int code = 0;
                    startActivityForResult(intent, code);
                } else {
                    galeriaSecundariaButton.setText(getResources().getString(R.string.click_here_sec_lib));
                    galeriaSecundariaButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                    cgref4 = false;
                    if (!cgref2 && !cgref6) {
                        imagenSecundariaSearch.setImageResource(R.drawable.framecito);
                        imagenGaleriaSecundaria.setImageResource(R.drawable.framecito);
                        imagenSecundariaURL.setImageResource(R.drawable.framecito);
                    }
                    RehabilitarBotones();
                }
                return;
            }
        }
    }


    protected void onActivityResult(int code, int status, Intent data) {
        super.onActivityResult(code, status, data);
        // Status -1 is RESULT_OK, a confirmed pick; any other status resets the gallery button the
        // same way as a denial.
        if (status == -1) {
            if (!yaPresionoUnaVezSecundaria) {
                yaPresionoUnaVezSecundaria = true;
                showAlertDialogGeneric(getResources().getString(R.string.note), getResources().getString(R.string.copyright_note));
            }
            // FileUtils.getPath turns the content URI into a file path, which becomes
            // linkSecundaria. The secondary search and URL slots, their flags and the saved
            // restore image are cleared, so this pick becomes the secondary side's only source.
            String selectedImagePath = FileUtils.getPath(this, data.getData());
            setImagenDorso(selectedImagePath);
            linkSecundaria = selectedImagePath;
            galeriaSecundariaButton.setText("");
            galeriaSecundariaButton.setBackgroundColor(Color.TRANSPARENT);
            imagenSecundariaSearch.setImageResource(android.R.color.transparent);
            cgref2 = false;
            ultimaImagenSecundaria = null;
            ultimoLinkSecundaria = "";
            imagenSecundariaURL.setImageResource(android.R.color.transparent);
            cgref6 = false;
            secundariaURLButton.setText(getResources().getString(R.string.click_here_url_sec));
            secundariaURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            // Search button text depends on whether an earlier empty result disabled secondary
            // search.
            if (!botonSecundariaInactivo) {
                if (!searchDisabled) {
                    secundariaSearchButton.setText(getResources().getString(R.string.click_here_internet_sec_image));
                    secundariaSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                }
            } else
                secundariaSearchButton.setText(getResources().getString(R.string.internet_search_disabled_secondary));
            RehabilitarBotones();
        } else {
            galeriaSecundariaButton.setText(getResources().getString(R.string.click_here_sec_lib));
            galeriaSecundariaButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            cgref4 = false;
            if (!cgref2 && !cgref6) {
                imagenSecundariaSearch.setImageResource(R.drawable.framecito);
                imagenGaleriaSecundaria.setImageResource(R.drawable.framecito);
                imagenSecundariaURL.setImageResource(R.drawable.framecito);
            }
            RehabilitarBotones();
        }
    }


    /**
     * Loads the picked file into the gallery slot, fitted and center-cropped; cgref4 is set only
     * when the file exists, so a missing path leaves the slot flag off.
     */
    private void setImagenDorso(String imagePath) {
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            Uri imageUri = Uri.fromFile(imageFile);
            Picasso.with(CardImageActivity.this).load(imageUri).fit().centerCrop().into(imagenGaleriaSecundaria);
            cgref4 = true;
        }
    }



    /**
     * Primary URL entry: clears an existing URL image and its link, asks for an address and loads
     * it into targetImagenPortURL.
     */
    public void primariaUrlClicked(View view) {
        DeshabilitarTemporariamente();
        if (cgref5) {
            imagenPrimariaURL.setImageResource(android.R.color.transparent);
            cgref5 = false;
            linkPrimaria = "";
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(CardImageActivity.this, R.style.Theme_MaterialComponents_Dialog);
        final EditText edittext = new EditText(CardImageActivity.this);
        alert.setTitle(getResources().getString(R.string.primary_image));
        alert.setMessage(getResources().getString(R.string.enter_image_url));
        alert.setCancelable(false);
        alert.setView(edittext);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                textFieldText = edittext.getText().toString();
                if (!(textFieldText.toLowerCase().matches("^\\w+://.*"))) {
                    textFieldText = "http://" + textFieldText;
                }
                primariaUrlButton.setText(getResources().getString(R.string.loading_image_wait));
                declararListener();
                // Set before the load starts, so a failure is handled as a URL failure.
                procesandoSeleccionURLPrimaria = true;
                picasso.load(textFieldText).into(targetImagenPortURL);


            }
        });

        // Cancel blanks the URL slot, clears cgref5, restores the prompt and re-enables the
        // buttons.
        alert.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        imagenPrimariaURL.setImageResource(android.R.color.transparent);
                        cgref5 = false;
                        primariaUrlButton.setText(getResources().getString(R.string.click_here_url_pri));
                        primariaUrlButton.setBackgroundResource(R.drawable.button_select_cover_background);
                        RehabilitarBotones();
                    }
                });

        final AlertDialog dialog = alert.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();

        edittext.setBackgroundColor(Color.parseColor("#" + Integer.toHexString
                (ContextCompat.getColor(getApplicationContext(), R.color.azul_edit_deck))));


        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnPositive.setTextColor(Color.parseColor("#FF0B8B42"));
        btnPositive.setBackgroundColor(Color.parseColor("#FFE1FCEA"));


        btnNegative.setTextColor(Color.parseColor("#FFFF0400"));
        btnNegative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));

    }





    /**
     * Secondary counterpart of primariaUrlClicked; the address loads into targetImagenDorsoURL.
     */
    public void secundariaUrlClicked(View view) {
        DeshabilitarTemporariamente();
        if (cgref6) {
            imagenSecundariaURL.setImageResource(android.R.color.transparent);
            cgref6 = false;
            linkSecundaria = "";
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(CardImageActivity.this, R.style.Theme_MaterialComponents_Dialog);
        final EditText edittext = new EditText(CardImageActivity.this);
        alert.setTitle(getResources().getString(R.string.secondary_image));
        alert.setMessage(getResources().getString(R.string.enter_image_url));
        alert.setCancelable(false);
        alert.setView(edittext);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                textFieldText = edittext.getText().toString();
                secundariaURLButton.setText(getResources().getString(R.string.loading_image_wait));
                if (!(textFieldText.toLowerCase().matches("^\\w+://.*"))) {
                    textFieldText = "http://" + textFieldText;
                }
                declararListener();
                procesandoSeleccionURLSecundaria = true;
                picasso.load(textFieldText).into(targetImagenDorsoURL);

            }
        });

        alert.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        imagenSecundariaURL.setImageResource(android.R.color.transparent);
                        cgref6 = false;
                        secundariaURLButton.setText(getResources().getString(R.string.click_here_url_sec));
                        secundariaURLButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                        RehabilitarBotones();
                    }
                });

        final AlertDialog dialog = alert.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();

        edittext.setBackgroundColor(Color.parseColor("#" + Integer.toHexString
                (ContextCompat.getColor(getApplicationContext(), R.color.azul_edit_deck))));


        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnPositive.setTextColor(Color.parseColor("#FF0B8B42"));
        btnPositive.setBackgroundColor(Color.parseColor("#FFE1FCEA"));


        btnNegative.setTextColor(Color.parseColor("#FFFF0400"));
        btnNegative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));

    }


    /**
     * Marks the activity as left, so later alerts and results are ignored. With no slot flag set
     * it returns RESULT_CANCELED; otherwise it returns RESULT_OK with both links, and a side with
     * no choice sends its current link, which may be empty.
     */
    public void returnCardImageButtonPressed(View view) {
        seSalio = true;
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        if (!(cgref1 || cgref2 || cgref3 || cgref4 || cgref5 || cgref6)) {
            setResult(RESULT_CANCELED, returnIntent);
        } else {
            bundle.putString("linkPrimaria", linkPrimaria);
            bundle.putString("linkSecundaria", linkSecundaria);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }


    public void LibraryPicture(View view){

    }




    /**
     * On success the typed address becomes linkPrimaria. The criteria and search slots and the
     * saved search image are cleared, so a later failed search does not restore over this choice.
     */
    private final Target targetImagenPortURL = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Bitmap bitmapescalado = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenPrimariaURL.getMeasuredWidth(), imagenPrimariaURL.getMeasuredHeight());
            imagenPrimariaURL.setImageBitmap(bitmapescalado);
            procesandoSeleccionURLPrimaria = false;
            cgref5 = true;
            linkPrimaria = textFieldText;
            imagenGaleriaPrimaria.setImageResource(android.R.color.transparent);
            cgref3 = false;
            imagenPrimariaSearch.setImageResource(android.R.color.transparent);
            cgref1 = false;
            ultimaImagenPrimaria = null;
            ultimoLinkPrimaria = "";
            primariaUrlButton.setText("");
            primariaUrlButton.setBackgroundColor(Color.TRANSPARENT);
            galeriaPrimariaButton.setText(getResources().getString(R.string.click_here_pri_criterio));
            galeriaPrimariaButton.setBackgroundResource(R.drawable.button_select_cover_background);
            // Search button text depends on whether primary search was disabled by an empty
            // result.
            if (!botonesInactivos) {
                if (!searchDisabled) {
                    primariaSearchButton.setText(getResources().getString(R.string.click_here_internet_pri_image));
                    primariaSearchButton.setBackgroundResource(R.drawable.button_select_cover_background);
                }
            } else
                primariaSearchButton.setText(getResources().getString(R.string.internet_disabled_for_card));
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
     * Secondary counterpart: the typed address becomes linkSecundaria, and the gallery and search
     * slots and the saved search image are cleared.
     */
    private final Target targetImagenDorsoURL = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Bitmap bitmapescalado = PicassoSingleton.BITMAP_RESIZER(bitmap, imagenSecundariaURL.getMeasuredWidth(), imagenSecundariaURL.getMeasuredHeight());
            imagenSecundariaURL.setImageBitmap(bitmapescalado);
            procesandoSeleccionURLSecundaria = false;
            cgref6 = true;
            linkSecundaria = textFieldText;
            imagenGaleriaSecundaria.setImageResource(android.R.color.transparent);
            cgref4 = false;
            imagenSecundariaSearch.setImageResource(android.R.color.transparent);
            cgref2 = false;
            ultimaImagenSecundaria = null;
            ultimoLinkSecundaria = "";
            secundariaURLButton.setText("");
            secundariaURLButton.setBackgroundColor(Color.TRANSPARENT);
            galeriaSecundariaButton.setText(getResources().getString(R.string.click_here_sec_lib));
            galeriaSecundariaButton.setBackgroundResource(R.drawable.button_select_dorso_background);
            if (!botonesInactivos) {
                if (!searchDisabled) {
                    secundariaSearchButton.setText(getResources().getString(R.string.click_here_internet_sec_image));
                    secundariaSearchButton.setBackgroundResource(R.drawable.button_select_dorso_background);
                }
            } else
                secundariaSearchButton.setText(getResources().getString(R.string.internet_disabled_for_card));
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
     * Non-cancelable dialog shown when the layout fails to inflate in onCreate.
     */
    private void showAlertIssues() {
        // Create an instance of the dialog fragment and show it
        FragmentManager fm = getSupportFragmentManager();
        alertIssuesWithApp = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.issues_with_app),
                getResources().getString(R.string.issues_with_app_message), 19);
        alertIssuesWithApp.show(fm, "fragment_alert");
        alertIssuesWithApp.setCancelable(false);
    }


    /**
     * Opens a fixed web address with an ACTION_VIEW intent.
     */
    public void doPositiveCopiaTrucha() {
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mibevik.match4app"));
        startActivity(intent2);
    }




    public void doPositiveFreeTrialExpired() {

    }

    /**
     * Writes one fixed marker word per trial count from 1 to 8 to freetrialXR4.txt in the deck
     * directory, replacing its contents. Counts from 9 on write nothing, and write errors are
     * ignored. Above 7, the expired dialog is shown and the shared sacarFreeTrialForever flag is
     * set.
     */
    private void saveNumeroBusquedasFreeTrial() {
        if (PicassoSingleton.numeroBusquedasFreeTrial < 9) {
            try {
                File deckFileDir = FileUtils.getDeckStorageDir(this);
                String numero = String.format("freetrialXR4.txt");
                File file = new File(deckFileDir, numero);
                // FileWriter without append truncates the file, so it holds only the latest word.
                FileWriter fileWriter = new FileWriter(file);
                if ( PicassoSingleton.numeroBusquedasFreeTrial == 1)
                    fileWriter.write("AJASH");
                else if ( PicassoSingleton.numeroBusquedasFreeTrial == 2)
                    fileWriter.write("SHTAIM");
                else if ( PicassoSingleton.numeroBusquedasFreeTrial == 3)
                    fileWriter.write("SHALOSH");
                else if ( PicassoSingleton.numeroBusquedasFreeTrial == 4)
                    fileWriter.write("ARBA");
                else if ( PicassoSingleton.numeroBusquedasFreeTrial == 5)
                    fileWriter.write("JAMESH");
                else if ( PicassoSingleton.numeroBusquedasFreeTrial == 6)
                    fileWriter.write("SHESH");
                else if ( PicassoSingleton.numeroBusquedasFreeTrial == 7)
                    fileWriter.write("SHEVA");
                else if ( PicassoSingleton.numeroBusquedasFreeTrial == 8)
                    fileWriter.write("SHMONE");
                fileWriter.close();
            } catch (IOException e) {
            }
        }

        if (PicassoSingleton.numeroBusquedasFreeTrial > 7) {
            showAlertFreeTrialExpired();
            PicassoSingleton.sacarFreeTrialForever = true;
        }
    }

    /**
     * Non-cancelable dialog shown once the trial count passes 7.
     */
    private void showAlertFreeTrialExpired() {
        // Create an instance of the dialog fragment and show it
        FragmentManager fm = getSupportFragmentManager();
        alertFreeTrialExpired = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.free_trial_expired),
                getResources().getString(R.string.free_trial_expired_message_two), 24);
        alertFreeTrialExpired.show(fm, "fragment_alert");
        alertFreeTrialExpired.setCancelable(false);
    }




}
