/*
 * Lets the user browse, fill in, validate, save and remove the cards of one deck, shown one at a
 * time as front fragments that flip over a shared card back. The deck arrives as a map in the
 * intent; its "Cards" list is edited in place and the whole deck is written to storage after each
 * save or removal. numeroCarta (1-based) selects both the list entry and the fragment in
 * CardFrontFragmentsArray (0-based). Fragments report through listener callbacks, which this class
 * answers by toggling the save, remove, navigation, crop, image and print/video buttons. Search
 * callbacks and timers run much of the work later, so many methods recheck state before acting.
 */
package com.mibevik.match4app;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.rits.cloning.Cloner;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Deprecated calls such as Resources.getDrawable, startActivityForResult and onBackPressed are
 * used, so deprecation warnings are suppressed. The class is both the card fragments' CardListener
 * and the interstitial-ad listener of PicassoSingleton.
 */
@SuppressWarnings({"deprecation"})
public class CreateCardsActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener {
    // Fragment manager used for every card transaction and every dialog; onDestroy sets it to
    // null.
    private FragmentManager fm = getSupportFragmentManager();

    private FullScreenContentCallback fullScreenContentCallback;

    // Set from the FREE_TRIAL extra. When true, each name validation and each video search
    // increments the shared counter in PicassoSingleton, and once it passes 7 the expired alert is
    // shown instead of searching.
    private boolean	freeTrialEnabled = false;
    // Card number at which a loaded interstitial is shown on a seeded deck: pressing next on card
    // 10 gives numeroCarta + 1 == 11 and matches.
    private int     seDespliegaAdOrNo = 11;
    // Set when cartaSiguientePressed shows an interstitial. The ad's dismiss callback reads it to
    // replay the next-card click, and that replayed click clears it again.
    private boolean cartaSiguientePressedPendiente = false;
    // Starts as true, but onCreate sets it from the REMOVE_ADS extra. When false, the activity
    // registers as the interstitial listener and may load and show ads.
    private boolean removeAdsForever = true;

    private static final String  TAG = "Fruta";

    // Sample ids returned by SoundPool.load for the flip and printing sounds. Each id is only
    // valid with the pool that loaded it, so flipCardSound plays soundID3 and printingSound plays
    // soundID4.
    private int soundID3;
    private int soundID4;
    private SoundPool flipCardSound = null;
    private SoundPool printingSound = null;

    private SwitchCompat switchImagenVideo;

    // Visibility of the print/video button and of the crop button, captured when the switch enters
    // video mode so that returning to image mode can restore them as they were.
    private boolean estadoOtroVideoButtonAntesDeSwitch;
    private boolean estadoCropButtonAntesDeSwitch;

    // Fragment of the card on screen. The navigation and removal methods reassign it to
    // CardFrontFragmentsArray.get(numeroCarta - 1) before calling flipCard.
    private CardFrontFragment cartaCompletaView;

    private TextView cartaNumeroLabel;
    private TextView imagenSwtichLabel;
    private TextView videoSwitchLabel;
    private Button saveButton;
    private Button removerButton;
    private Button cargarImagenButton;
    private Button cartaAnterior;
    private Button cartaSiguiente;
    private Button otroVideoButton;
    private Button cropButton;

    // Set from the ESMAZOSEEDED extra. A seeded deck is read-only here: name and value fields are
    // disabled, the save, remove, crop and image buttons are GONE, and removePressed returns at
    // once.
    private boolean esMazoSeeded;
    // seSalio suppresses generic alerts and delayed text sizing while the user is away. It is set
    // on leave hint, on back and when the image chooser opens, and onResume clears it. seDestruyo
    // stops delayed card loading once onDestroy has run.
    private boolean seSalio = false;
    private boolean seDestruyo = false;
    // Whole deck: "Nombre Mazo", "Caracteristicas" (the row titles, whose count is numeroRows), an
    // optional "Link Dorso", and "Cards", a list of maps with "Card" and "Values" plus optional
    // "urlImagen", "urlImagen2", "frameString" and "videos".
    private HashMap<String, Object> mazoDict;
    // Scratch map reused by several methods. It may hold the stored card being read, the next card
    // being prefetched, or the new card built by savePressed, so it is only meaningful right after
    // it is assigned.
    private HashMap<String, Object> cartaDict;

    // 0-based position of a stored card whose name matches, found by chequearSiYaExisteCarta or
    // procesarPostValueEntry. doPositiveClickCardAlreadyExists jumps to card idx + 1. A value of
    // -1 means no match.
    private int idx = -1;

    private Cloner cloner = new Cloner();
    private Handler handler = new Handler();

    // Stays negative until one card's row height has been measured. setTextSizeInRows only picks a
    // size when this value is above 1, so until then every card uses the default big font.
    private float rowSizeParaTextSizeDP = -2f;

    // Counts cartaLista reports while the row size is still unmeasured. The measurement is taken
    // once the count equals the number of stored cards.
    private int contadorCartas = 0;

    private ProcesarBingSearch bingSearch = new ProcesarBingSearch(this);
    private MyAlertDialogFragment alertDialogGeneric = null;
    // Incremented for each generic alert. Each alert's auto-dismiss timer compares it with its own
    // id, so only the newest alert gets closed.
    private int numeroDeAlerta = 0;

    // Image-search retry state. contador is the index in lista of the URL being tried (101 when
    // there is nothing to try), urlTemp is that URL, cicloTimeout counts consecutive socket
    // timeouts, and searchListCargado keeps the full first result list so cuentaSearchF can wrap
    // at its size.
    private int contador = 0;
    private int cicloTimeout = 0;
    private List<String> lista = new ArrayList<>();
    private List<String> searchListCargado = new ArrayList<>();
    private String urlTemp = "";

    // The first forward flip and the first backward flip use the full animation through the card
    // back. Later flips take the quicker direct path in flipCard.
    private boolean primerFlipHaciaAdelante = true;
    private boolean primerFlipHaciaAtras = true;
    // True in image mode and false in video mode. The switch listener flips it on every change and
    // does not read isChecked.
    private boolean switchImagenVideoIsOn = true;

    // Limits the settings-changed alert to one showing when a card fragment has no name field.
    private boolean salidaDeEmergenciaNoSeProceso = true;
    // Each of these flags is false when its button was visible and was hidden while a search image
    // loads. successDeRetornarImagenConArray and cont101 show again only the buttons whose flag is
    // false; true means the button is left alone.
    private boolean estadoCartaSiguienteAntesDeCargarImagen = true;
    private boolean estadoCartaAnteriorAntesDeCargarImagen = true;
    private boolean estadoremoverButtonAntesDeCargarImagen = true;
    // Selects what otroVideoPressed does: true prints the card, false asks for another video
    // search.
    private boolean otroVideoButtonEnModoPrint = true;
    // Set after a failed screenshot. Every place that offers print mode checks it, so printing is
    // not offered again in this activity.
    private boolean noSePuedeImprimir = false;

    // The first successful print blinks the card 4 times and shows an explanation. Later prints
    // blink it 2 times with no alert.
    private boolean primeraImpresion = true;
    // Set when the deck has no readable "Caracteristicas" list. onCreate then returns early, and
    // onResume skips touching the card fragment.
    private boolean estaCorrupto = false;

    private String nombreMazo = "";
    private String nombreCarta = "";
    private String ultimaCarta = "";
    private String urlEnPermiso = "";
    private String ipAddress = "";
    private String searchCriteria = "";
    private String linkDorso = "";
    // 1-based number of the card on screen. Its fragment is at index numeroCarta - 1 and, for a
    // stored card, its map is at the same index of "Cards". The next button is hidden at card 32.
    private int numeroCarta = 1;
    // Number of characteristic rows. The value loops only handle indexes 0 to 5, so at most six
    // rows are filled, checked or sized.
    private int numeroRows = 0;
    private int altoLabel = 0;
    // onCreate fills each of these with one false per stored card, and onDestroy empties them.
    List<Boolean> imageTempArray = new ArrayList<>();
    List<Boolean> imagenesOriginalesArray = new ArrayList<>();

    // Card back, added to the container before any front in onCreate. flipCard shows it between
    // hiding one front and showing the next.
    private CardBackFragment dorsoCarta = new CardBackFragment();
    // One front fragment per stored card, created in onCreate, with at least one even for an empty
    // deck. Blank cards appended by forward navigation are added here too, and removals take
    // entries out and renumber the rest.
    private List<CardFrontFragment> CardFrontFragmentsArray = new ArrayList<>();

    private Drawable tempImage = null;
    private Drawable tempImageOriginal = null;

    private Picasso picasso;

    // Latest one-shot sound player. Each player releases itself when playback completes, and
    // onStop releases the current one.
    MediaPlayer mediaPlayer;

    // True between onStart and onStop. An interstitial is only shown while this is true.
    private boolean isRunning;
    private AlertDialogValidatingFragment alertDialogValidating;

    // Default-locale formatter that valuePopulation uses to group the digits of values above 9999.
    NumberFormat numberFormatter = NumberFormat.getInstance();
    private DialogFragmentSoloOK alertFreeTrialExpired;

    // Shows a non-cancelable OK dialog (id 4) saying that settings changed. If show throws, for
    // example after the activity state has been saved, the activity is left at once instead.
    private void showAlertSettingsChanged()	{
        String titulo = getResources().getString(R.string.settings_changed);
        String mensaje = getResources().getString(R.string.with_new_settings);

        try {
            DialogFragmentSoloOK newFragment2 = DialogFragmentSoloOK.newInstance(titulo, mensaje, 4);
            newFragment2.show(fm, "fragment_alert");
            newFragment2.setCancelable(false);
        } catch(Exception e) {
            onBackPressed();
        }

    }

    // Positive button of the settings dialog; it simply leaves the activity.
    public void doPositiveClickPermission() {
        onBackPressed();
    }

    // Row titles of the deck, handed to the fragments. The unchecked cast assumes
    // "Caracteristicas" holds a list of strings, which onCreate has already relied on to count
    // numeroRows.
    @Override
    public List<String> getCaracteristicas() {
        return (List<String>) mazoDict.get("Caracteristicas");
    }

    // Listener callback saying that card numeroCarta's fragment is ready. It fills the card from
    // the deck or as a blank card and locks fields on seeded decks. It also settles the shared
    // font size: the first time, it waits until the number of reports equals the number of stored
    // cards, then measures a row 100 ms later and sizes the cards.
    @Override
    public void cartaLista(int numeroCarta) {
        // A card number past the fragment list cannot be shown, so the activity is left.
        if (CardFrontFragmentsArray.size()<numeroCarta) {
            onBackPressed();
            return;
        }

        if (numeroCarta > 0) {
            final CardFrontFragment actual = CardFrontFragmentsArray.get(numeroCarta - 1);

            // A fragment without a name field has no views yet. The settings alert is shown once
            // and the card is not filled.
            if (actual.cardNameTF==null) {
                if (salidaDeEmergenciaNoSeProceso) {
                    salidaDeEmergenciaNoSeProceso = false;
                    showAlertSettingsChanged();
                }
                return;
            }

            // Seeded decks are read-only, so the name field and all six value buttons are disabled
            // whatever numeroRows is.
            if (esMazoSeeded) {
                actual.cardNameTF.setEnabled(false);
                actual.value1Button.setEnabled(false);
                actual.value2Button.setEnabled(false);
                actual.value3Button.setEnabled(false);
                actual.value4Button.setEnabled(false);
                actual.value5Button.setEnabled(false);
                actual.value6Button.setEnabled(false);
            }

            List<Object> cards = (List<Object>) mazoDict.get("Cards");

            // This test uses this.numeroCarta, the card on screen, and not the parameter. A blank
            // card resets cartaCompletaView, while a stored card fills the reporting fragment.
            if ((cards == null) || (cards != null && cards.size()==0) || this.numeroCarta>cards.size()) {
                cargarCartaVacia();
            }
            else {
                cargarCartaLlenaAndroid(actual, numeroCarta, true);
            }

            //obtener rowSize
            if (rowSizeParaTextSizeDP < 0) {
                // Example: with 5 stored cards, only the fifth report triggers the measurement;
                // each earlier report just increments the count.
                contadorCartas = contadorCartas+1;

                if (cards!=null) {
                    if (contadorCartas == cards.size()) {
                        //Acceder a la primera carta para obtener size
                        Runnable r = () -> {
                            // The 100 ms delay lets layout run before getRowSize is read. seSalio
                            // skips the work if the user has left in the meantime.
                            if (!seSalio) {
                                rowSizeParaTextSizeDP = actual.getRowSize();
                                setTextSizeInRows(actual);

                                //Acceder a todas las restantes cartas para cambiar size
                                if (cards.size()>1) {
                                    // Applies the measured size to fragments 1 onward. actual was
                                    // sized just above.
                                    for (int jc = 1; jc < cards.size(); jc++) {
                                        setTextSizeInRows(CardFrontFragmentsArray.get(jc));
                                    }
                                }
                            }
                        };
                        handler.postDelayed(r, 100);
                    }
                }
                else {
                    // With no stored cards, only the reporting card is measured and sized.
                    Runnable r = () -> {
                        if (!seSalio) {
                            rowSizeParaTextSizeDP = actual.getRowSize();
                            setTextSizeInRows(actual);
                        }
                    };
                    handler.postDelayed(r, 100);
                }
            }
            else {
                // Once a size is known, each later card just gets it applied directly.
                setTextSizeInRows(actual);
            }
        }
        else {
            // A card number of 0 or below has no fragment, so the settings alert is shown once.
            if (salidaDeEmergenciaNoSeProceso) {
                salidaDeEmergenciaNoSeProceso = false;
                showAlertSettingsChanged();
            }
        }
    }

    // Copies stored card numeroCarta into its fragment. When that card is the one on screen, it
    // also refreshes the controls and starts loading the images of this card and of the following
    // one.
    private void cargarCartaLlenaAndroid(final CardFrontFragment actual, final int numeroCarta, final boolean animation) {
        // Delayed flips can call this after onDestroy has cleared the deck; seDestruyo makes such
        // calls return at once.
        if (seDestruyo)
            return;

        List<Object>	cards = (List<Object>) mazoDict.get("Cards");
        cartaDict = (HashMap<String, Object>) cards.get(numeroCarta-1);

        // replacePostaF true makes a later save overwrite the stored card by name instead of
        // appending it. esCartaLlenaF marks the fragment as holding a stored card.
        actual.primeraBusquedaVideoF = true;
        actual.replacePostaF = true;
        actual.esCartaLlenaF = true;

        actual.setearNombreCartaPurple();

        if (null == actual.cardNameTF) {
            return;
        }

        actual.cardNameTF.setText((String) cartaDict.get("Card"));
        actual.ultimaCartaF = actual.cardNameTF.getText().toString();

        // The list is deep-copied, so editing the fragment's values does not change the deck map
        // until the card is saved.
        List<String> input = cloner.deepClone((List<String>)cartaDict.get("Values"));
        valuePopulation(actual, input);

        // urlImg2
        if (cartaDict.get("urlImagen2") != null) {
            // A missing or empty urlImagen2 both become an empty string in the fragment.
            if (cartaDict.get("urlImagen2").toString().length()>0) {
                actual.urlImagen2F = (String) cartaDict.get("urlImagen2").toString();
            } else {
                actual.urlImagen2F = "";
            }
        } else {
            actual.urlImagen2F = "";

        }

        // video
        //1) Configuration de los objetos antes de llamar showCartaImage()
        List<String> arreglo = null;

        // The first stored video becomes the current one and the count starts at 0. Without videos
        // the id is cleared, but videosF keeps whatever it already held.
        if (cartaDict.get("videos") != null) {
            arreglo = (ArrayList<String>) cartaDict.get("videos");
        }

        if ((arreglo != null) && (arreglo.size()>0)) {
            actual.videoIDF = (String) arreglo.get(0);
            actual.videosF = cloner.deepClone(arreglo);
            actual.cuentaSearchVideoF = 0;
        } else {
            actual.videoIDF = "";
        }

        //Poner el video en opción 1
        if (numeroCarta == CreateCardsActivity.this.numeroCarta) {
            //chequear url
            if (!actual.ultimaCartaGuardadaF) {
                // The image is requested only while ultimaCartaGuardadaF is false, and this method
                // sets it to true at its end. siguiente false lets a permission prompt record this
                // URL for a retry.
                cargaImagen(cartaDict, actual, Boolean.valueOf(false));
                actual.yaSeIntentoCargarImagen = true;
            }

            // Returns to image mode through the switch if needed; otherwise print mode is offered
            // unless printing has failed before.
            if (!switchImagenVideoIsOn)
                switchImagenVideo.setChecked(false);
            else {
                if (!noSePuedeImprimir) {
                    this.otroVideoButtonEnModoPrint = true;
                    otroVideoButton.setVisibility(View.VISIBLE);
                    otroVideoButton.setText(getResources().getString(R.string.print));
                    otroVideoButton.setBackgroundResource(R.drawable.buttonsm_background);
                }
            }

            if (!esMazoSeeded) {
                desplegarCartaGuardadaLabel();
                removerButton.setVisibility(View.VISIBLE);
            }

            // 32 is the highest card number offered, and a seeded deck also stops at its last
            // card.
            if ((numeroCarta == 32) || (esMazoSeeded && (numeroCarta == cards.size())))
                cartaSiguiente.setVisibility(View.INVISIBLE);
            else
                cartaSiguiente.setVisibility(View.VISIBLE);

            // desplegarSwitch reads cartaDict, so it has to run before cartaDict is reassigned to
            // the following card below.
            desplegarSwitch();

            // Example: on card 4 the labels read card 4, next 5 and previous 3, using the format
            // strings.
            cartaNumeroLabel.setText(String.format(getResources().getString(R.string.card_number), CreateCardsActivity.this.numeroCarta));
            cartaSiguiente.setText(String.format(getResources().getString(R.string.card_number_siguiente), CreateCardsActivity.this.numeroCarta+1));

            if (CreateCardsActivity.this.numeroCarta < 2)
                cartaAnterior.setVisibility(View.INVISIBLE);
            else {
                cartaAnterior.setVisibility(View.VISIBLE);
                cartaAnterior.setText(String.format(getResources().getString(R.string.card_number_pre), CreateCardsActivity.this.numeroCarta - 1));
            }

            if (switchImagenVideoIsOn && !esMazoSeeded) {
                cropButton.setVisibility(View.VISIBLE);
                cargarImagenButton.setVisibility(View.VISIBLE);
            }

            //cargar carta que sigue
            if (cards.size()>CreateCardsActivity.this.numeroCarta) {
                // Prefetches the next stored card's image once. With 5 cards and card 2 on screen,
                // fragment index 2 (card 3) is loaded with siguiente true, so a permission prompt
                // there does not overwrite urlEnPermiso.
                final CardFrontFragment next = CardFrontFragmentsArray.get(CreateCardsActivity.this.numeroCarta);
                if(!next.yaSeIntentoCargarImagen) {
                    cartaDict = (HashMap<String, Object>) cards.get(CreateCardsActivity.this.numeroCarta);
                    cargaImagen(cartaDict, next, Boolean.valueOf(true));
                    next.yaSeIntentoCargarImagen = true;
                }
            }
        }

        // Marks the fragment as holding stored data. This blocks a repeated image load on later
        // calls and makes removePressed ask for confirmation.
        actual.ultimaCartaGuardadaF = true;
    }

    // Shows up to six stored values on the fragment's value buttons and rebuilds caracValuesF from
    // them in row order. Each value is reduced to its digits and parsed; numbers above 9999 are
    // shown with grouping, anything else as stored. Examples: "12500" shows grouped, such as
    // "12,500" in an English locale; "850" shows "850"; "abc" parses to 0 and shows "abc"; a digit
    // run too long for int throws, is caught, and shows unchanged. caracValuesF always keeps the
    // raw stored text.
    private void valuePopulation(CardFrontFragment actual, List<String> input) {
        actual.caracValuesF.clear();

        // input needs at least numeroRows entries or get throws. Rows past index 5 add nothing.
        for(int jc = 0; jc < numeroRows; jc++) {

            if(jc == 0) {
                int num = 0;
                try {
                    // The leading "0" keeps an empty or all-letter value parseable, giving 0.
                    num = Integer.parseInt("0"+input.get(0).replaceAll("\\D+",""));
                }
                catch (NumberFormatException nfe) {}

                String output = numberFormatter.format(num);

                if (num > 9999)
                    actual.value1Button.setText(output);
                else
                    actual.value1Button.setText(input.get(0));

                actual.setearValueNegro(1);
                actual.caracValuesF.add(input.get(0));
            }
            else if(jc == 1) {
                // Rows 2 to 6 repeat the row-1 steps, each with its own button and list index.
                int num = 0;
                try {
                    num = Integer.parseInt("0"+input.get(1).replaceAll("\\D+",""));
                }
                catch (NumberFormatException nfe) {}

                String output = numberFormatter.format(num);

                if (num > 9999)
                    actual.value2Button.setText(output);
                else
                    actual.value2Button.setText(input.get(1));

                actual.setearValueNegro(2);
                actual.caracValuesF.add(input.get(1));
            }
            else if(jc == 2) {
                int num = 0;
                try {
                    num = Integer.parseInt("0"+input.get(2).replaceAll("\\D+",""));
                }
                catch (NumberFormatException nfe) {}

                String output = numberFormatter.format(num);

                if (num > 9999)
                    actual.value3Button.setText(output);
                else
                    actual.value3Button.setText(input.get(2));

                actual.setearValueNegro(3);
                actual.caracValuesF.add(input.get(2));
            }
            else if(jc == 3) {
                int num = 0;
                try {
                    num = Integer.parseInt("0"+input.get(3).replaceAll("\\D+",""));
                }
                catch (NumberFormatException nfe) {}

                String output = numberFormatter.format(num);

                if (num > 9999)
                    actual.value4Button.setText(output);
                else
                    actual.value4Button.setText(input.get(3));

                actual.setearValueNegro(4);
                actual.caracValuesF.add(input.get(3));
            }
            else if(jc == 4) {
                int num = 0;
                try {
                    num = Integer.parseInt("0"+input.get(4).replaceAll("\\D+",""));
                }
                catch (NumberFormatException nfe) {}

                String output = numberFormatter.format(num);

                if (num > 9999)
                    actual.value5Button.setText(output);
                else
                    actual.value5Button.setText(input.get(4));

                actual.setearValueNegro(5);
                actual.caracValuesF.add(input.get(4));
            }
            else if(jc == 5) {
                int num = 0;
                try {
                    num = Integer.parseInt("0"+input.get(5).replaceAll("\\D+",""));
                }
                catch (NumberFormatException nfe) {}

                String output = numberFormatter.format(num);

                if (num > 9999)
                    actual.value6Button.setText(output);
                else
                    actual.value6Button.setText(input.get(5));

                actual.setearValueNegro(6);
                actual.caracValuesF.add(input.get(5));
            }
        }
    }

    // Listener callback for a failed image. Only the card on screen hides its crop button, and a
    // GONE crop button (seeded deck) stays GONE.
    @Override
    public void imagenCargaFallo(int numeroCarta) {
        if ((this.numeroCarta==numeroCarta) && (cropButton.getVisibility()!=View.GONE))
            cropButton.setVisibility(View.INVISIBLE);
    }

    private void cargaImagen(HashMap<String, Object> cartaDictFunction, CardFrontFragment cartaFunction, Boolean siguiente) {
        if (cartaDictFunction.get("urlImagen") != null) {
            if (cartaDictFunction.get("urlImagen").toString().length()>0) {
                String toDisplay = cartaDictFunction.get("urlImagen").toString();

                cartaFunction.urlImagenF = toDisplay;

                if(cartaDictFunction.get("frameString") != null) {
                    cartaFunction.frameStringF = cartaDictFunction.get("frameString").toString();
                } else {
                    cartaFunction.frameStringF = "";
                }

                if(toDisplay.startsWith("/") || toDisplay.startsWith("content://")) {
                    if (ContextCompat.checkSelfPermission(CreateCardsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!siguiente)
                            urlEnPermiso = toDisplay;
                        ActivityCompat.requestPermissions(CreateCardsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                    else {
                        cartaFunction.showCartaImage(toDisplay, numeroCarta, siguiente,Boolean.valueOf(false));
                    }
                } else {
                    if(toDisplay.length() > 0) {
                        cartaFunction.showCartaImage(toDisplay, numeroCarta, siguiente,Boolean.valueOf(false));
                    }
                }
            }
        }
    }

    // Follows the same loading rules as cargaImagen but takes explicit values; it runs after the
    // image chooser returns. A non-empty url2 replaces urlImagen2F, and a null frame becomes
    // empty. Here urlEnPermiso is always recorded, because only cartaCompletaView is loaded this
    // way.
    private void cargaImagenV2(String url, String url2, String frame, CardFrontFragment cartaFunction, Boolean siguiente) {

        if (url2!=null && url2.length()>0) {
            cartaFunction.urlImagen2F = url2;
        }


        if (url!=null && url.length()>0) {
            cartaFunction.urlImagenF = url;

            if(frame != null) {
                cartaFunction.frameStringF = frame;
            } else {
                cartaFunction.frameStringF = "";
            }

            if(url.startsWith("/") || url.startsWith("content://")) {
                if (ContextCompat.checkSelfPermission(CreateCardsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    urlEnPermiso = url;
                    ActivityCompat.requestPermissions(CreateCardsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                } else {
                    cartaFunction.showCartaImage(url,numeroCarta,siguiente,Boolean.valueOf(false));
                }
            } else {
                if(url.length() > 0) {
                    cartaFunction.showCartaImage(url,numeroCarta,siguiente,Boolean.valueOf(false));
                }
            }
        }

    }

    // INVISIBLE hides the switch and its labels but keeps their layout space.
    private void quitarSwitch() {
        switchImagenVideo.setVisibility(View.INVISIBLE);
        videoSwitchLabel.setVisibility(View.INVISIBLE);
        imagenSwtichLabel.setVisibility(View.INVISIBLE);
    }

    // On a seeded deck, a card without stored videos has no video mode, so the switch is hidden.
    // Otherwise the switch and labels are shown, with null checks for when the views are unset.
    private void desplegarSwitch() {
        if (esMazoSeeded) {
            if ((cartaDict!=null) && (cartaDict.get("videos") == null)) {
                quitarSwitch();
                return;
            }
        }

        if (switchImagenVideo != null)
            switchImagenVideo.setVisibility(View.VISIBLE);

        if (videoSwitchLabel != null)
            videoSwitchLabel.setVisibility(View.VISIBLE);

        if (imagenSwtichLabel != null)
            imagenSwtichLabel.setVisibility(View.VISIBLE);
    }

    // Turns the save button into a disabled "saved" label and, in image mode, offers printing
    // unless it failed before. Other methods detect the saved state by comparing the button text
    // with cartaGuardadaLabel.
    private void desplegarCartaGuardadaLabel() {
        saveButton.setEnabled(false);
        saveButton.setText(getResources().getString(R.string.cartaGuardadaLabel));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(R.drawable.button_saved_background);

        if (switchImagenVideoIsOn) {
            if (!noSePuedeImprimir) {
                this.otroVideoButtonEnModoPrint = true;
                otroVideoButton.setVisibility(View.VISIBLE);
                otroVideoButton.setText(getResources().getString(R.string.print));
                otroVideoButton.setBackgroundResource(R.drawable.buttonsm_background);
            }
        }
    }

    // Enables saving for the card on screen when every used row has a value and the name differs
    // from the "enter card name" prompt for this card number. A value still containing the
    // enter_carac_value prompt counts as missing. Otherwise the save button is hidden unless GONE.
    // Seeded decks never get it enabled here.
    private void habilitarSaveButtons() {
        boolean yaSePuedeGuardar = true;

        // Example: with 3 rows and row 2 still showing the prompt text, yaSePuedeGuardar becomes
        // false and the button is hidden.
        for(int jc = 0; jc < numeroRows; jc++) {

            if (jc == 0) {
                if (cartaCompletaView.value1Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 1) {
                if (cartaCompletaView.value2Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 2) {
                if (cartaCompletaView.value3Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 3) {
                if (cartaCompletaView.value4Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 4) {
                if (cartaCompletaView.value5Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 5) {
                if (cartaCompletaView.value6Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }
        }

        // The prompt is compared as formatted for this card number, so on card 7 the name must
        // differ from the card-7 prompt.
        if (yaSePuedeGuardar && (!cartaCompletaView.cardNameTF.getText().toString().equals(String.format(getResources().getString(R.string.enter_card_name),numeroCarta))) && !esMazoSeeded)
        {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText(getResources().getString(R.string.save_card));
            saveButton.setBackgroundResource(R.drawable.button_background);
            saveButton.setEnabled(true);
        }
        else {
            if (saveButton.getVisibility()!=View.GONE)
                saveButton.setVisibility(View.INVISIBLE);
        }
    }

    // Resets cartaCompletaView to a blank card at numeroCarta. It clears the image, frame, second
    // image and videos, hides the save, crop, image and switch controls, updates the navigation
    // labels, and fills caracValuesF with one empty string per row. cuentaSearchVideoF -1 tells
    // cargarVideoConArray that no video search has been made yet.
    private void cargarCartaVacia() {
        cartaCompletaView.primeraBusquedaVideoF = true;

        if (!switchImagenVideoIsOn) { switchImagenVideo.setChecked(false); }

        cartaCompletaView.esCartaLlenaF = false;

        // The "!= GONE" check used throughout keeps seeded-deck buttons GONE while other buttons
        // are only made INVISIBLE.
        if (saveButton.getVisibility()!=View.GONE)
            saveButton.setVisibility(View.INVISIBLE);

        switchImagenVideo.setVisibility(View.INVISIBLE);
        imagenSwtichLabel.setVisibility(View.INVISIBLE);
        videoSwitchLabel.setVisibility(View.INVISIBLE);

        if (numeroCarta < 2)
            cartaAnterior.setVisibility(View.INVISIBLE);
        else {
            cartaAnterior.setText(String.format(getResources().getString(R.string.card_number_pre), numeroCarta-1));
            cartaAnterior.setVisibility(View.VISIBLE);
        }
        cartaSiguiente.setText(String.format(getResources().getString(R.string.card_number_siguiente), numeroCarta+1));

        nombreCarta = "";
        cartaCompletaView.urlImagenF = "";
        cartaCompletaView.urlImagen2F = "";
        tempImage = null;
        tempImageOriginal = null;
        cartaCompletaView.frameStringF = "";

        cartaCompletaView.videoIDF = "";
        cartaCompletaView.videosF.clear();
        cartaCompletaView.cuentaSearchVideoF = -1;

        cartaCompletaView.limpiarImagen();
        cartaCompletaView.reiniciarCarta(numeroCarta);

        if (cropButton.getVisibility()!=View.GONE)
            cropButton.setVisibility(View.INVISIBLE);

        if (cargarImagenButton.getVisibility()!=View.GONE)
            cargarImagenButton.setVisibility(View.INVISIBLE);

        quitarSwitch();
        ultimaCarta = "";
        cartaCompletaView.ultimaCartaGuardadaF = false;

        cartaNumeroLabel.setText(String.format(getResources().getString(R.string.card_number), numeroCarta));

        // With no rows, caracValuesF is left as it was. Otherwise it gets one "" per row, so
        // savePressed can index every row.
        if (numeroRows == 0)
            return;

        cartaCompletaView.caracValuesF.clear();

        for(int jc = 0; jc < numeroRows; jc++) {
            cartaCompletaView.caracValuesF.add("");
        }
    }

    // Reads the deck and flags from the intent, prepares the sounds, builds one front fragment per
    // stored card, and wires the views and the image/video switch. It then adds the back and all
    // fronts to the container with only card 1 visible. A deck without a readable
    // "Caracteristicas" list is treated as corrupt, and the activity leaves before any view is
    // looked up.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_create_cards);

        // Resets a shared static flag in PicassoSingleton each time this activity is created.
        PicassoSingleton.yaPresionoUnaVez = false;
        Intent intent = getIntent();

        picasso = PicassoSingleton.getSharedInstance(getApplicationContext());

        Bundle bundle = intent.getExtras();

        // A missing extra makes getString return null and equals throw, which lands in the catch.
        // So ads stay enabled unless REMOVE_ADS is exactly "YES", and only the "NO" path registers
        // the interstitial listener.
        try {
            if (bundle.getString("REMOVE_ADS").equals("YES")) {
                removeAdsForever = true;
            }
            else {
                removeAdsForever = false;
                PicassoSingleton.asignarCallbackInterstitial(this);
            }
        } catch (Exception e) {
            removeAdsForever = false;
        }

        // Same pattern: the free trial is on only when FREE_TRIAL is exactly "YES".
        try {
            if (bundle.getString("FREE_TRIAL").equals("YES")) {
                freeTrialEnabled = true;
            }
            else {
                freeTrialEnabled = false;
            }
        } catch (Exception e) {
            freeTrialEnabled = false;
        }

        // Two small pools, each loading one sample. play() later uses soundID3 with flipCardSound
        // and soundID4 with printingSound.
        flipCardSound = new SoundPool.Builder().setMaxStreams(2).build();
        soundID3 = flipCardSound.load(this, R.raw.flipcard3, 1);

        printingSound = new SoundPool.Builder().setMaxStreams(2).build();
        soundID4 = printingSound.load(this, R.raw.printing, 1);

        mazoDict = (HashMap<String, Object>) intent.getSerializableExtra("MAZO");

        try {
            // The row count comes from the characteristic titles. A missing or non-list value
            // throws here and marks the deck corrupt.
            numeroRows = ((List<String>) mazoDict.get("Caracteristicas")).size();
        } catch (Exception e) {
             estaCorrupto = true;
             onBackPressed();
             return;
        }

        // The back image link is optional; without it, linkDorso stays empty.
        if(mazoDict.get("Link Dorso")!=null) {
            linkDorso = (String) mazoDict.get("Link Dorso").toString();
        }
        dorsoCarta.setearLinkDorso(linkDorso);

        List<Object> cardsTemp = (List<Object>) mazoDict.get("Cards");

        // Adds one flag pair and one front fragment per stored card. An empty or missing list
        // still gets a single fragment below, so card 1 can be shown blank.
        if (cardsTemp!=null) {
            if (cardsTemp.size()>0) {
                //Temp arrays
                for (int ic = 0; ic < cardsTemp.size(); ic++) {
                    imageTempArray.add(false);
                    imagenesOriginalesArray.add(false);
                    CardFrontFragmentsArray.add(new CardFrontFragment());
                }
            }
        }

        if (CardFrontFragmentsArray.size()==0)
            CardFrontFragmentsArray.add(new CardFrontFragment());

        cartaCompletaView = CardFrontFragmentsArray.get(0);

        cartaNumeroLabel = findViewById(R.id.cartaNumeroLabel);
        imagenSwtichLabel = findViewById(R.id.imagenSwtichLabel);
        videoSwitchLabel = findViewById(R.id.videoSwitchLabel);

        cropButton = findViewById(R.id.cropButton);
        saveButton = findViewById(R.id.saveButton);
        removerButton = findViewById(R.id.removerButton);
        cargarImagenButton = findViewById(R.id.cargarImagenButton);
        cartaAnterior = findViewById(R.id.cartaAnterior);
        cartaSiguiente = findViewById(R.id.cartaSiguiente);
        switchImagenVideo = findViewById(R.id.switchImagenVideo);
        otroVideoButton = findViewById(R.id.otroVideoButton);

        // Every change flips switchImagenVideoIsOn, whatever isChecked is. Entering video mode
        // records the print and crop buttons' visibility, hides the image controls, swaps the
        // label colours, offers "another video" on editable decks once a search has answered, and
        // loads a video. Leaving video mode stops the video and restores the image controls and
        // the print button as they were.
        switchImagenVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchImagenVideoIsOn) {
                    switchImagenVideoIsOn = false;

                    if (CreateCardsActivity.this.otroVideoButton.getVisibility()==View.VISIBLE)
                    {
                        estadoOtroVideoButtonAntesDeSwitch = true;
                        CreateCardsActivity.this.otroVideoButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        estadoOtroVideoButtonAntesDeSwitch = false;
                    }

                    if (CreateCardsActivity.this.cropButton.getVisibility()==View.VISIBLE)
                    {
                        estadoCropButtonAntesDeSwitch = true;
                    }
                    else {
                        estadoCropButtonAntesDeSwitch = false;
                    }

                    if (cropButton.getVisibility()!=View.GONE)
                        cropButton.setVisibility(View.INVISIBLE);

                    if (cargarImagenButton.getVisibility()!=View.GONE)
                        cargarImagenButton.setVisibility(View.INVISIBLE);

                    imagenSwtichLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blanco));
                    videoSwitchLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.rojo));
                    // cuentaSearchVideoF above -1 means a video search has already answered,
                    // including 101 for no videos and 102 for a failure.
                    if ((cartaCompletaView.cuentaSearchVideoF>-1) && !esMazoSeeded) {
                        CreateCardsActivity.this.otroVideoButton.setVisibility(View.VISIBLE);
                        otroVideoButtonEnModoPrint = false;
                        CreateCardsActivity.this.otroVideoButton.setText(getResources().getString(R.string.another_video));
                        CreateCardsActivity.this.otroVideoButton.setBackgroundResource(R.drawable.button_select_cover_background);
                    }

                    cargarVideoConArray();
                }
                else {
                    switchImagenVideoIsOn = true;

                    stopVideo();

                    if (!esMazoSeeded)
                        cargarImagenButton.setVisibility(View.VISIBLE);

                    if (estadoCropButtonAntesDeSwitch)
                        cropButton.setVisibility(View.VISIBLE);

                    imagenSwtichLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.rojo));
                    videoSwitchLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blanco));

                    if (!noSePuedeImprimir && estadoOtroVideoButtonAntesDeSwitch) {
                        otroVideoButtonEnModoPrint = true;
                        CreateCardsActivity.this.otroVideoButton.setVisibility(View.VISIBLE);
                        CreateCardsActivity.this.otroVideoButton.setText(getResources().getString(R.string.print));
                        CreateCardsActivity.this.otroVideoButton.setBackgroundResource(R.drawable.buttonsm_background);
                    }
                    else
                        CreateCardsActivity.this.otroVideoButton.setVisibility(View.INVISIBLE);
                }

            }

        });

        // Seeded decks get their editing buttons GONE, and the "!= GONE" checks elsewhere keep
        // them that way.
        if((bundle.getString("ESMAZOSEEDED").equals("YES"))) {
            esMazoSeeded = true;

            if(cargarImagenButton.getVisibility()!=View.GONE)
                cargarImagenButton.setVisibility(View.INVISIBLE);

            saveButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
            removerButton.setVisibility(View.GONE);
            cargarImagenButton.setVisibility(View.GONE);
        }
        else {
            esMazoSeeded = false;
        }

        if (removerButton.getVisibility()!=View.GONE)
            removerButton.setVisibility(View.INVISIBLE);

        if (cartaAnterior.getVisibility()!=View.GONE)
            cartaAnterior.setVisibility(View.INVISIBLE);

        if (cartaSiguiente.getVisibility()!=View.GONE)
            cartaSiguiente.setVisibility(View.INVISIBLE);

        // The title bar shows the deck name. The bar colour resource is turned into a hex string
        // and parsed back into a ColorDrawable.
        nombreMazo = mazoDict.get("Nombre Mazo").toString();
        getSupportActionBar().setTitle(nombreMazo);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(
                getApplicationContext(), R.color.azul_oscuro)))));


        // When the activity is restored from saved state, the fragments are not added again.
        if (savedInstanceState != null) {
            return;
        }
        else {
            fm.beginTransaction().add(R.id.carta,dorsoCarta).commit();

            // Fragments are added from last to first in separate transactions, and only index 0 is
            // left visible. Each fragment receives its row count, 1-based number, Picasso instance
            // and search helper before it is attached.
            for(int id = (CardFrontFragmentsArray.size()-1); id > -1; id--) {
                CardFrontFragmentsArray.get(id).setearTabla(numeroRows);
                CardFrontFragmentsArray.get(id).setearNumeroCarta(id+1);
                CardFrontFragmentsArray.get(id).setearPicasso(picasso);
                CardFrontFragmentsArray.get(id).setearBingSearch(bingSearch);
                if (id == 0)
                    fm.beginTransaction().add(R.id.carta,CardFrontFragmentsArray.get(id)).commit();
                else
                    fm.beginTransaction().add(R.id.carta,CardFrontFragmentsArray.get(id)).hide(CardFrontFragmentsArray.get(id)).commit();
            }
        }
    }

    // Marks the activity as running, which cartaSiguientePressed requires before it shows an
    // interstitial.
    @Override
    protected void onStart() {
        super.onStart();
        isRunning = true;
    }

    // Releases the current one-shot player. Setting isRunning to false keeps interstitials from
    // being shown while the activity is stopped.
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        isRunning = false;
    }

    // Marks that the user is leaving, for example with Home, so generic alerts and pending text
    // sizing are skipped.
    @Override
    protected void onUserLeaveHint() {
        seSalio = true;
        super.onUserLeaveHint();
    }

    // A corrupt deck keeps seSalio true and does not touch the fragment. Otherwise alerts are
    // allowed again, and the card on screen rechecks its values with chequearValores.
    @Override
    protected void onResume() {

        if (estaCorrupto) {
            seSalio = true;
            super.onResume();
            return;
        }

        seSalio = false;
        cartaCompletaView.chequearValores();
        super.onResume();
    }

    // Leaves video mode first, then marks the user as gone and returns to MainActivity through
    // terminarActivity.
    @Override
    public void onBackPressed() {
        if (!switchImagenVideoIsOn) { switchImagenVideo.setChecked(false); }

        seSalio = true;
        terminarActivity();
    }

    // Request codes: 1 is write access for printing, 5 is read access for a local card image, and
    // 4 is for the card back image. A denial or an empty result array does nothing.
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 repeats the print branch of otroVideoPressed once write access is granted.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {

                    if (!cartaCompletaView.takeScreenshot())
                    {
                        String titulo = getResources().getString(R.string.unable_print_title);
                        String mensaje = getResources().getString(R.string.unable_print_message);

                        showAlertDialogGeneric(titulo, mensaje);

                        noSePuedeImprimir = true;
                        otroVideoButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        printingSound.play(soundID4, 1, 1, 1, 0, 1f);

                        if (primeraImpresion) {
                            manageBlinkEffect(cartaCompletaView.getView(), 4);
                            primeraImpresion = false;

                            String titulo = getResources().getString(R.string.print_title);

                            String mensaje = getResources().getString(R.string.print_message);

                            showAlertDialogGeneric(titulo, mensaje);
                        }
                        else
                            manageBlinkEffect(cartaCompletaView.getView(), 2);
                    }
                }
            }
            break;
            // Retries the local image remembered in urlEnPermiso on the card on screen. Prefetches
            // never set it.
            case 5: {
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    if (urlEnPermiso.length() > 0)
                        cartaCompletaView.showCartaImage(urlEnPermiso, numeroCarta, Boolean.valueOf(false),Boolean.valueOf(false));
                }
                break;
            }
            // Shows the back image from linkDorso once read access is granted.
            case 4: {
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    dorsoCarta.showCartaDorso(linkDorso);
                }
                break;
            }
        }
    }

    // True only for a non-empty "Cards" list.
    @Override
    public boolean hayCartas() {
        List<Object> cards = (List<Object>) mazoDict.get("Cards");

        if ((cards != null) && (cards.size()>0))
            return true;

        return false;
    }

    // The remove button is hidden unless GONE, and on a seeded deck it ends up GONE either way.
    @Override
    public void ocultarRemoverButton() {
        if (removerButton.getVisibility()!=View.GONE)
            removerButton.setVisibility(View.INVISIBLE);
        if (esMazoSeeded)
            removerButton.setVisibility(View.GONE);
    }

    @Override
    public void removerButtonSiNoEsSeeded() {
        if (!esMazoSeeded)
            removerButton.setVisibility(View.VISIBLE);
    }

    // Chooses between the "saved" label and an enabled save button for the given fragment. The
    // card on screen counts as unchanged when its values equal the stored ones and its image URLs,
    // videos and frame match. Unchanged shows the saved label; changed or new cards get the save
    // button only if all used rows are filled, the name is not the prompt, and the deck is not
    // seeded. A prompt name is finally coloured red.
    @Override
    public void resetearSaveButtons(CardFrontFragment actual) {
        boolean yaSePuedeGuardar = true;
        boolean valoresAchangeMalo = false;
        boolean valoresAchange = false;

        for(int jc = 0; jc < numeroRows; jc++) {

            if (jc == 0) {
                if (actual.value1Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 1) {
                if (actual.value2Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 2) {
                if (actual.value3Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 3) {
                if (actual.value4Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 4) {
                if (actual.value5Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }

            if (jc == 5) {
                if (actual.value6Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
                    yaSePuedeGuardar = false;
                }
            }
        }

        //Obtener mazo info
        List<Object> cards = (List<Object>) mazoDict.get("Cards");

        if (cards!=null) {

            // A card past the stored list is new, so there is nothing to compare and the buttons
            // are left as they are.
            if (CreateCardsActivity.this.numeroCarta > cards.size())
                return;

            List<String> valoresCartaActual;
            String urlImagenCartaActual, urlImagen2CartaActual, frameString;
            List<String>  videos;

            cartaDict = (HashMap<String, Object>) cards.get(CreateCardsActivity.this.numeroCarta-1);

            valoresCartaActual = (List<String>) cartaDict.get("Values");

            urlImagenCartaActual = (String) cartaDict.get("urlImagen");
            urlImagen2CartaActual = (String) cartaDict.get("urlImagen2");
            frameString = (String) cartaDict.get("frameString");

            videos = (List<String>) cartaDict.get("videos");

            //Comparar con la carta guardada
            if (valoresCartaActual.equals(actual.caracValuesF)) {
                // Example: a stored urlImagen of null and a fragment urlImagenF of "" count as
                // equal, while a stored "a.jpg" and a fragment "b.jpg" mark a change.
                if (!(actual.urlImagenF.equals(urlImagenCartaActual)) &&
                        !(urlImagenCartaActual == null && actual.urlImagenF.length() == 0)) {
                    valoresAchangeMalo = true;
                }

                if (!(actual.urlImagen2F.equals(urlImagen2CartaActual)) &&
                        !(urlImagen2CartaActual == null && actual.urlImagen2F.length() == 0)) {
                    valoresAchangeMalo = true;
                }

                if (!(actual.videosF.equals(videos))) {
                    valoresAchangeMalo = true;
                }

                if (!(actual.frameStringF.equals(frameString))) {
                    valoresAchangeMalo = true;
                }

                // Any mismatch leaves valoresAchange false, which falls through to the save-button
                // path.
                if (!valoresAchangeMalo) {
                    valoresAchange = true;
                }
            }

            //Chequear si se puede guardar
            if (valoresAchange) {
                if (saveButton.getVisibility()!=View.GONE)
                    saveButton.setVisibility(View.INVISIBLE);

                if (!esMazoSeeded)
                    desplegarCartaGuardadaLabel();

                if ((numeroCarta == 32) || (esMazoSeeded && (numeroCarta == cards.size())))
                    cartaSiguiente.setVisibility(View.INVISIBLE);
                else
                    cartaSiguiente.setVisibility(View.VISIBLE);
            }
            else {
                if (saveButton.getVisibility()!=View.GONE)
                    saveButton.setVisibility(View.INVISIBLE);

                if ((yaSePuedeGuardar) && (!actual.cardNameTF.getText().toString().equals(String.format(getResources().getString(R.string.enter_card_name), CreateCardsActivity.this.numeroCarta))) && !esMazoSeeded)
                {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setText(getResources().getString(R.string.save_card));
                    saveButton.setBackgroundResource(R.drawable.button_background);
                    saveButton.setEnabled(true);
                }
            }
        }
        else {
            // With no stored cards at all, every card is new, so only completeness and the name
            // decide.
            if (saveButton.getVisibility()!=View.GONE)
                saveButton.setVisibility(View.INVISIBLE);

            if ((yaSePuedeGuardar) && (!actual.cardNameTF.getText().toString().equals(String.format(getResources().getString(R.string.enter_card_name), CreateCardsActivity.this.numeroCarta))) && !esMazoSeeded)
            {
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setText(getResources().getString(R.string.save_card));
                saveButton.setBackgroundResource(R.drawable.button_background);
                saveButton.setEnabled(true);
            }
        }

        if(actual.cardNameTF.getText().toString().equals(String.format(getResources().getString(R.string.enter_card_name),CreateCardsActivity.this.numeroCarta)))
            actual.cardNameTF.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.rojo));
    }

    // Checks a newly typed name for the card on screen. Stored names are trimmed, lose one
    // trailing period and are capitalized by WordUtils.capitalizeFully, then compared exactly with
    // inputString. A match at another position offers a jump there. Otherwise the name is
    // validated online. Offline, it is kept unvalidated; a "<name>NoSearch.txt" file in the deck
    // folder rejects it; else a video search and an image search start together under a validating
    // dialog.
    @Override
    public void chequearSiYaExisteCarta(String inputString, int numCarta) {
        if (mazoDict==null)
            return;

        // Reports from fragments other than the one on screen are ignored.
        if(numeroCarta == numCarta) {
            List<Object> arreglo;

            arreglo = (List<Object>) mazoDict.get("Cards");

            idx = -1;

            if (arreglo !=null) {
                List<String>    arregloString = new ArrayList<String>();
                String          tempCarta;

                for (Object carta: arreglo) {
                    // Example: a stored "new york." becomes "New York", so typing "New York" on
                    // another card finds it.
                    String tempCartaPrep = ((HashMap<String, Object>) carta).get("Card").toString().trim();
                    if (tempCartaPrep.endsWith(".")) {
                        tempCartaPrep = tempCartaPrep.substring(0, tempCartaPrep.length()-1);
                    }
                    tempCarta = WordUtils.capitalizeFully(tempCartaPrep) ;
                    arregloString.add(tempCarta );
                }
                idx = arregloString.indexOf(inputString);
            }

            // A match at the card's own position is not a duplicate, and nothing further is
            // checked.
            if ((arreglo!=null) && (idx >-1)) {
                if (numeroCarta != (idx + 1)) {
                    cartaNumeroLabel.setVisibility(View.INVISIBLE);

                    if (numeroCarta > arreglo.size()) { //Si es carta en blanco al lado derecho
                        // A blank card past the end cannot jump to the existing card, so the user
                        // is told and the name is reverted as on cancel.
                        String mensaje = String.format(getResources().getString(R.string.cannot_card_already_exists), inputString, idx + 1);
                        String titulo = getResources().getString(R.string.change_existing_card);

                        showAlertDialogGeneric(titulo, mensaje);

                        doNegativeClickCardAlreadyExists();
                        return;
                    }

                    String mensaje = String.format(getResources().getString(R.string.card_already_exists), inputString, idx + 1);
                    String titulo = getResources().getString(R.string.change_existing_card);
                    showAlertCardAlreadyExists(titulo, mensaje);
                }
                return;
            }

            //Validar nombre
            if (!bingSearch.isConnectionAvailable()) {
                String titulo = getResources().getString(R.string.unable_validate_CN);
                String mensaje = getResources().getString(R.string.check_internet);

                showAlertDialogGeneric(titulo, mensaje);

                nombreCarta = cartaCompletaView.cardNameTF.getText().toString();
                ultimaCarta = cartaCompletaView.cardNameTF.getText().toString();
                cartaCompletaView.ultimaCartaGuardadaF = false;

                habilitarSaveButtons();
                return;
            }

            if (cartaCompletaView == null || cartaCompletaView.cardNameTF == null)
                return;

            // The marker file is looked up by the exact typed name, and its presence alone rejects
            // the name.
            File deckFileDir = FileUtils.getDeckStorageDir(this);
            String filename = String.format("%sNoSearch.txt",cartaCompletaView.cardNameTF.getText().toString());
            final File fileData = new File(deckFileDir, filename);

            if (!fileData.exists()) {
                alertDialogValidating = showAlertDialogValidating();

                // The free-trial counter counts this search. When the incremented count exceeds 7
                // (for example 7 becoming 8), the validating dialog is closed and the count is
                // saved. That also shows the expired alert with desde 1, and no search starts.
                if (freeTrialEnabled) {
                    PicassoSingleton.numeroBusquedasFreeTrial++;

                    if(PicassoSingleton.numeroBusquedasFreeTrial>7) {
                        //Mostrar alerta free trial
                        if (alertDialogValidating != null) {
                            alertDialogValidating.dismissAllowingStateLoss();
                        }
                        saveNumeroBusquedasFreeTrial(1);
                        return;
                    }
                    else {
                        saveNumeroBusquedasFreeTrial(1);
                    }
                }

                // Runs alongside the image search and only stores the result on the fragment: the
                // list with count 0, 101 for an empty result, or 102 for a failure. No video is
                // loaded until video mode asks for one.
                bingSearch.retornarMSVideo(cartaCompletaView.cardNameTF.getText().toString(), cartaCompletaView.cardNameTF.getText().toString(), new ProcesarBingSearch.ICallbacks() {  //Buscar videos paralelamente
                    @Override
                    public void onSuccess(List<String> videoArray) {
                        if (videoArray.size() != 0) {
                            if (cartaCompletaView != null) {
                                cartaCompletaView.cuentaSearchVideoF = 0;
                                cartaCompletaView.videosF = cloner.deepClone(videoArray);
                            }
                        }
                        else {
                            if (cartaCompletaView != null) {
                                cartaCompletaView.cuentaSearchVideoF = 101;
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (cartaCompletaView != null)
                            cartaCompletaView.cuentaSearchVideoF = 102;
                    }
                });

                // The answer is a list of candidate image URLs. The marker file is checked again
                // when it arrives. Without the file, the name is accepted, the dialog is closed
                // and a placeholder drawable is shown. If there are results, the navigation and
                // remove buttons are hidden while the first URL loads.
                bingSearch.retornarMS(cartaCompletaView.cardNameTF.getText().toString(), cartaCompletaView.cardNameTF.getText().toString(), new ProcesarBingSearch.ICallbacks() {
                    @Override
                    public void onSuccess(List<String> array) {

                            if (cartaCompletaView == null)
                                return;

                            if (cartaCompletaView.cardNameTF == null)
                                return;

                            String filename = String.format("%sNoSearch.txt",cartaCompletaView.cardNameTF.getText().toString());
                            File fileData = new File(deckFileDir, filename);

                            if (!fileData.exists()) {
                                nombreCarta = cartaCompletaView.cardNameTF.getText().toString();
                                ultimaCarta = cartaCompletaView.cardNameTF.getText().toString();
                                cartaCompletaView.ultimaCartaGuardadaF = false;

                                habilitarSaveButtons();

                                if ((alertDialogValidating != null) && (alertDialogValidating.isAdded())) {
                                    try {
                                        alertDialogValidating.dismissAllowingStateLoss();
                                    } catch (Exception e) {
                                    }
                                }

                                Drawable d = getResources().getDrawable(R.drawable.under_construction);
                                cartaCompletaView.imagenCarta.setImageDrawable(d);

                                if (array.size() !=0) { //Si hay URLs de imágenes válidas
                                    cartaCompletaView.cuentaSearchF = 0;

                                    // Each flag is false when its button was visible and is hidden
                                    // now, so the success and give-up paths restore exactly those
                                    // buttons.
                                    if (cartaSiguiente.getVisibility() == View.VISIBLE) {//si es botón actual visible guarda estado
                                        estadoCartaSiguienteAntesDeCargarImagen = false;
                                        cartaSiguiente.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                        estadoCartaSiguienteAntesDeCargarImagen = true;

                                    if (cartaAnterior.getVisibility() == View.VISIBLE) {
                                        estadoCartaAnteriorAntesDeCargarImagen = false;
                                        cartaAnterior.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                        estadoCartaAnteriorAntesDeCargarImagen = true;

                                    if (removerButton.getVisibility() == View.VISIBLE) {
                                        estadoremoverButtonAntesDeCargarImagen = false;

                                        if (removerButton.getVisibility()!=View.GONE)
                                            removerButton.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                        estadoremoverButtonAntesDeCargarImagen = true;

                                    // A deep copy of the full result list is kept, so cont101 can
                                    // wrap cuentaSearchF at its size even after failed URLs are
                                    // dropped from lista.
                                    searchListCargado = cloner.deepClone(array);
                                    retornarImagenConArray(array, nombreCarta, 0);
                                }
                            }
                            else {
                                // The marker file appeared in the meantime, so the name is
                                // rejected. The last stored name is restored, or the red prompt is
                                // shown when there was none.
                                alertDialogValidating.dismissAllowingStateLoss();

                                String titulo = getResources().getString(R.string.card_no_meaning);
                                String mensaje = getResources().getString(R.string.card_no_meaningIII);

                                showAlertDialogGeneric(titulo, mensaje);

                                if (cartaCompletaView.ultimaCartaF.length() > 0) {
                                    cartaCompletaView.cardNameTF.setText(cartaCompletaView.ultimaCartaF);
                                    resetearSaveButtons(cartaCompletaView);
                                }
                                else {
                                    cartaCompletaView.cardNameTF.setText(String.format(getResources().getString(R.string.enter_card_name), numeroCarta));
                                    cartaCompletaView.cardNameTF.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.rojo));
                                    if (saveButton.getVisibility()!=View.GONE)
                                        saveButton.setVisibility(View.INVISIBLE);
                                }
                            }
                    }

                    @Override
                    public void onFailure() {
                        // A failed image search is handled like being offline: the name is kept
                        // unvalidated and saving may be offered.
                        if (cartaCompletaView == null)
                            return;

                        alertDialogValidating.dismissAllowingStateLoss();

                        String titulo = getResources().getString(R.string.unable_validate_CN);
                        String mensaje = getResources().getString(R.string.check_internet);

                        showAlertDialogGeneric(titulo, mensaje);

                        nombreCarta = cartaCompletaView.cardNameTF.getText().toString();
                        ultimaCarta = cartaCompletaView.cardNameTF.getText().toString();
                        cartaCompletaView.ultimaCartaGuardadaF = false;

                        habilitarSaveButtons();
                    }
                });
            }
            else {
                // Rejected name: the last stored name is restored and the buttons are recomputed,
                // or the red prompt is shown and saving is hidden on a card that had no name.
                String titulo = getResources().getString(R.string.card_no_meaning);
                String mensaje = getResources().getString(R.string.card_no_meaningIII);

                showAlertDialogGeneric(titulo, mensaje);

                if (cartaCompletaView.ultimaCartaF.length()>0)
                {
                    cartaCompletaView.cardNameTF.setText(cartaCompletaView.ultimaCartaF);
                    resetearSaveButtons(cartaCompletaView);
                }
                else {
                    cartaCompletaView.cardNameTF.setText(String.format(getResources().getString(R.string.enter_card_name), numeroCarta));
                    cartaCompletaView.cardNameTF.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.rojo));
                    if (saveButton.getVisibility()!=View.GONE)
                        saveButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // Loads the URL at index cuentaSearch of array into the card on screen and passes true as the
    // last argument to showCartaImage, unlike ordinary card loading. lista becomes the given
    // array, so later retries work on the shrinking list. A null or empty array only sets contador
    // to 101.
    private void retornarImagenConArray(List<String> array, final String nombreCarta, int cuentaSearch) {

        //Contador (search result actual, tipo search)
        this.contador = cuentaSearch;
        this.lista = array;

        if (array == null) {
            this.contador = 101;
        }
        else if (array.size()==0) {
            this.contador = 101;
        }
        else {
            //cargar image si hay list en array, Guarde el último link
            String resultadoJson = this.lista.get(this.contador);
            // urlTemp remembers the URL being tried, so a failure can remove exactly that entry.
            this.urlTemp = resultadoJson;
            cartaCompletaView.showCartaImage(resultadoJson, numeroCarta, Boolean.valueOf(false),Boolean.valueOf(true));
        }
    }

    // Called once a search image has loaded. It resets the timeout count, shows the image
    // controls, stores the URL with no frame, records the result index in cuentaSearchF, saves the
    // result list under the name, and brings back the buttons hidden during loading. A contador
    // above 100 is stored as 0.
    @Override
    public void successDeRetornarImagenConArray(String url) {
        cicloTimeout = 0;
        if (!esMazoSeeded)
            cargarImagenButton.setVisibility(View.VISIBLE);

        if (switchImagenVideoIsOn && !esMazoSeeded)
            cropButton.setVisibility(View.VISIBLE);

        cartaCompletaView.urlImagenF = url;
        cartaCompletaView.frameStringF = "";
        cartaCompletaView.cuentaSearchF = contador;

        bingSearch.saveSearchResult(this.lista, this.nombreCarta);  //Salvar lista

        if (this.contador>100)
            cartaCompletaView.cuentaSearchF = 0;

        if (!estadoCartaSiguienteAntesDeCargarImagen)
            cartaSiguiente.setVisibility(View.VISIBLE);

        if (!estadoCartaAnteriorAntesDeCargarImagen)
            cartaAnterior.setVisibility(View.VISIBLE);

        if (!estadoremoverButtonAntesDeCargarImagen) {
            removerButton.setVisibility(View.VISIBLE);
        }
    }

    // Defers the failure handling by 50 ms through a one-shot CountDownTimer.
    @Override
    public void timerFailureDeRetornarImagenConArray() {
        new CountDownTimer(50, 50) {
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                failureDeRetornarImagenConArray();
            }
        }.start();
    }

    // Drops the failed URL and tries the next one. It gives up when the list empties or after
    // three socket timeouts in a row. Removing the entry shifts the next URL into the same index,
    // so contador only wraps to 0 when it now equals the list size. Example: in [a, b, c], c
    // (index 2) fails and leaves [a, b]; 2 equals the size, so a is tried. If a (index 0) fails
    // instead, b moves to index 0 and is tried.
    private void failureDeRetornarImagenConArray() {
        //Vuelva al inicio si suceden timeouts tres veces
        if (PicassoSingleton.errorPicasso.contains("SocketTimeoutException"))
            this.cicloTimeout = this.cicloTimeout + 1;
        else
            this.cicloTimeout = 0;

        // Three consecutive timeouts end the search like an exhausted list; any other error resets
        // the count.
        if (this.cicloTimeout == 3) {
            CreateCardsActivity.this.cont101();
            return;
        }

        //Eliminar link fallido de lista
        List<String> nuevaLista;
        // The copy is changed and handed to retornarImagenConArray, which makes it the new lista.
        nuevaLista = cloner.deepClone(this.lista);
        nuevaLista.remove(this.urlTemp);

        if (nuevaLista.size()==0) {
            this.contador = 101;
            CreateCardsActivity.this.cont101();
        }
        else {
            //Ir al inicio si el ciclo fue completado
            if ((this.contador == nuevaLista.size()) && (this.contador > 0)) {
                this.contador = 0;
            }
            this.retornarImagenConArray(nuevaLista, this.nombreCarta, this.contador);
        }
    }

    //Informar que se completaría la lista sin éxitos
    private void cont101() {
        // Advances the stored result index by one and wraps it to 0 at the full result count. It
        // then tells the user images could not be loaded and restores the buttons hidden during
        // loading. Example: with 5 results, a cuentaSearchF of 4 becomes 5 and then 0.
        CreateCardsActivity.this.cartaCompletaView.cuentaSearchF += 1;

        if (CreateCardsActivity.this.searchListCargado.size()==CreateCardsActivity.this.cartaCompletaView.cuentaSearchF)
            CreateCardsActivity.this.cartaCompletaView.cuentaSearchF = 0;

        showAlertDialogNoConnection();

        cicloTimeout = 0;

        if (!estadoCartaSiguienteAntesDeCargarImagen)
            cartaSiguiente.setVisibility(View.VISIBLE);

        if (!estadoCartaAnteriorAntesDeCargarImagen)
            cartaAnterior.setVisibility(View.VISIBLE);

        if (!estadoremoverButtonAntesDeCargarImagen) {
            removerButton.setVisibility(View.VISIBLE);
        }
    }

    // Closes the last generic alert, if one was ever shown, before opening the new one, so they do
    // not stack.
    private void showAlertDialogNoConnection() {
        if (numeroDeAlerta > 0) {
            alertDialogGeneric.dismissAllowingStateLoss();
        }

        String titulo = getResources().getString(R.string.unable_to_load_images);
        String mensaje = getResources().getString(R.string.check_internet_and_retry);

        showAlertDialogGeneric(titulo, mensaje);
    }

    // Non-cancelable progress dialog shown while a name is validated. The caller keeps the
    // returned fragment to dismiss it from the search callbacks.
    private AlertDialogValidatingFragment showAlertDialogValidating() {
        String powered = "Powered by Bing";
        AlertDialogValidatingFragment newFragment2 = AlertDialogValidatingFragment.newInstance(getResources().getString(R.string.validating_card_name), powered);
        newFragment2.show(fm, "fragment_alert");
        newFragment2.setCancelable(false);

        return newFragment2;
    }

    // Shows a non-cancelable message that closes itself after 12 seconds unless a newer alert has
    // been opened since. Nothing is shown while seSalio is set. Example: alert 1 opens at 0 s and
    // alert 2 at 5 s; at 12 s alert 1's timer sees numeroDeAlerta 2 and does nothing, and alert 2
    // closes at 17 s.
    private void showAlertDialogGeneric(String titulo,
                                        String mensaje) {
        if (seSalio) {
            return;
        }

        alertDialogGeneric = MyAlertDialogFragment.newInstance(titulo, mensaje);
        alertDialogGeneric.show(fm, "fragment_alert");
        alertDialogGeneric.setCancelable(false);

        // The pre-increment gives this alert a fresh id that also becomes the latest id.
        final int id = ++numeroDeAlerta;
        new CountDownTimer(12000, 1000) {
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                if (numeroDeAlerta == id)
                    alertDialogGeneric.dismissAllowingStateLoss();
            }
        }.start();
    }

    // An IllegalStateException from show, as thrown after the activity state has been saved, is
    // ignored and no dialog appears.
    private void showAlertCardAlreadyExists(String titulo,
                                            String mensaje) {

        DialogFragmentCompleto newFragment = DialogFragmentCompleto.newInstance(titulo, mensaje, 4, true);

        try {
            newFragment.show(fm, "fragment_alert");
        } catch(IllegalStateException e) {}
        newFragment.setCancelable(false);
    }

    // Jumps from the card on screen to the existing card idx + 1 with a flip animation. If the
    // card being left has the same values as the existing card, the existing card shows as saved.
    // Otherwise the left card's values are written onto it and saving is offered.
    // cartaCompletaView then takes the existing card's stored image URL and frame.
    public void doPositiveClickCardAlreadyExists() {
        //Si se hace clic en okay, pasar a esa carta que ya tiene un valor existente
        int numeroCartaX = numeroCarta;

        // numeroCarta must change before cartaLista, so that call treats the target fragment as
        // the card on screen and fills it.
        numeroCarta = idx + 1;
        cartaCompletaView.primeraBusquedaVideoF = true;

        cartaNumeroLabel.setVisibility(View.VISIBLE);
        cartaCompletaView.replacePostaF = true;

        nombreCarta = cartaCompletaView.cardNameTF.getText().toString();
        ultimaCarta = cartaCompletaView.cardNameTF.getText().toString();

        List<Object> cards;

        cards = (List<Object>) mazoDict.get("Cards");
        HashMap<String, Object> cartaExistente = (HashMap<String, Object>) cards.get(idx);
        cartaLista(idx+1);

        // The custom flip animations run as the existing card is shown and the card being left is
        // hidden.
        FragmentTransaction trans = fm.beginTransaction()
                .setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out, R.anim.card_flip_left_in, R.anim.card_flip_left_out)
                .show(CardFrontFragmentsArray.get(idx))
                .hide(CardFrontFragmentsArray.get(numeroCartaX-1));
        trans.commit();

        // The values come from the card being left, read after the target has been filled.
        List<String> valoresExistentesNames = CardFrontFragmentsArray.get(numeroCartaX-1).getCaracValues();

        if (cartaExistente.get("Values").equals(valoresExistentesNames)) {
            if (saveButton.getVisibility()!=View.GONE)
                saveButton.setVisibility(View.INVISIBLE);

            if (!esMazoSeeded)
                desplegarCartaGuardadaLabel();

            cartaCompletaView.ultimaCartaGuardadaF = true;
        }
        else {
            valuePopulation(CardFrontFragmentsArray.get(idx), cloner.deepClone(valoresExistentesNames));
            habilitarSaveButtons();

            cartaCompletaView.ultimaCartaGuardadaF = false;
        }

        // Forward navigation stays available below card 32.
        if (numeroCarta < 32)
            cartaSiguiente.setVisibility(View.VISIBLE);

        if (cartaExistente.get("urlImagen") != null) {
            if (cartaExistente.get("urlImagen").toString().length()>0) {
                cartaCompletaView.urlImagenF = (String) cartaExistente.get("urlImagen").toString();
                cartaCompletaView.frameStringF = (String) cartaExistente.get("frameString").toString();

                if (!esMazoSeeded)
                    cargarImagenButton.setVisibility(View.VISIBLE);

                if (switchImagenVideoIsOn && !esMazoSeeded)
                    cropButton.setVisibility(View.VISIBLE);

            }
        }
    }

    // Keeps the current card. It restores the last stored name, or the red numbered prompt when
    // there was none, and recomputes the save button.
    public void doNegativeClickCardAlreadyExists() {
        //Si se hace clic en cancelar. chequear si existe carta previa y recargar o borrar contenidos
        cartaNumeroLabel.setVisibility(View.VISIBLE);

        if (cartaCompletaView.ultimaCartaF.length() > 0) {
            cartaCompletaView.cardNameTF.setText(cartaCompletaView.ultimaCartaF);
        }
        else {
            try {
                cartaCompletaView.cardNameTF.setText(String.format(getResources().getString(R.string.enter_card_name), numeroCarta
                ));
            } catch( Exception e) {}
            cartaCompletaView.primeraBusquedaVideoF = true;

            cartaCompletaView.cardNameTF.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.rojo));
        }
        resetearSaveButtons(cartaCompletaView);


    }

    // Listener callback for an entry that ended with nothing to keep: the last name is forgotten,
    // the card is marked unsaved and saving is hidden.
    @Override
    public void noEntroNadaYNadaParaRemplazar() {
        ultimaCarta = "";
        if (cartaCompletaView == null)
            return;
        cartaCompletaView.ultimaCartaGuardadaF = false;

        if (saveButton.getVisibility()!=View.GONE)
            saveButton.setVisibility(View.INVISIBLE);
    }

    // Hides save, remove and navigation. The null check covers calls made before the views are
    // looked up or after onDestroy cleared them.
    @Override
    public void ocultarTodo() {
        if (saveButton==null)
            return;
        if (saveButton.getVisibility()!=View.GONE)
            saveButton.setVisibility(View.INVISIBLE);
        if (removerButton.getVisibility()!=View.GONE)
            removerButton.setVisibility(View.INVISIBLE);
        cartaAnterior.setVisibility(View.INVISIBLE);
        cartaSiguiente.setVisibility(View.INVISIBLE);
    }

    // Brings back previous above card 1, and next only when a later stored card exists.
    @Override
    public void procesarPreValueEntry() {
        if (mazoDict==null)
            return;

        if(numeroCarta>1)  //Recargar botones siguiente/anterior
           cartaAnterior.setVisibility(View.VISIBLE);
        List<Object> cards;
        cards = (List<Object>) mazoDict.get("Cards");
        if ((cards!=null) && (numeroCarta < cards.size()))
           cartaSiguiente.setVisibility(View.VISIBLE);
    }

    // After a value is entered, shows remove and recomputes the save button. If saving is offered
    // and input exactly matches a stored card name, resetearSaveButtons runs on the card on screen
    // and may turn the button back into the saved label.
    @Override
    public void procesarPostValueEntry(String input) {
        //Usuario entra valor y desea salvar carta antes de cerrar keyboard
        if (!esMazoSeeded)
            removerButton.setVisibility(View.VISIBLE);

        if (saveButton.getVisibility()!=View.GONE)
            saveButton.setVisibility(View.INVISIBLE);
        habilitarSaveButtons();

        if ((saveButton.getVisibility()==View.VISIBLE) && (saveButton.getText().toString().equals(getResources().getString(R.string.save_card)))) {
            //chequear si tiene el último valor
            List<Object> arreglo;

            arreglo = (List<Object>) mazoDict.get("Cards");
            idx = -1;

            if (arreglo!=null) {
                List<String> arregloString = new ArrayList<>();

                for (Object carta: arreglo) {
                    HashMap<String, Object> carta1 = (HashMap<String, Object>) carta;
                    arregloString.add(carta1.get("Card").toString());
                }
                idx = arregloString.indexOf(input);
            }

            if ((arreglo!=null) && (idx >-1)) {
                //Go ahead y reemplazarlo si tiene valor correcto
                resetearSaveButtons(cartaCompletaView);
                return;
            }
        }
    }

    // Restores the controls hidden by textFieldDidBeginEditingFragment once editing ends: the
    // switch, labels and previous/next buttons, plus on editable decks an enabled save button and
    // the crop and image buttons. Remove is shown only when the text is non-empty.
    @Override
    public void textFieldDidEndEditingFragment(String textString, boolean replacePosta) {
        desplegarSwitch();

        if (cartaNumeroLabel == null)
            return;

        cartaNumeroLabel.setText(String.format(getResources().getString(R.string.card_number),numeroCarta));

        if (numeroCarta < 2)
            cartaAnterior.setVisibility(View.INVISIBLE);
        else {
            cartaAnterior.setText(String.format(getResources().getString(R.string.card_number_pre),numeroCarta-1));
            cartaAnterior.setVisibility(View.VISIBLE);
        }

        List<Object> cards = (List<Object>) mazoDict.get("Cards");
        if ((cards!=null) && (numeroCarta < cards.size()))
            cartaSiguiente.setVisibility(View.VISIBLE);

        if (!esMazoSeeded) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText(getResources().getString(R.string.save_card));
            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.drawable.button_background);

            cropButton.setVisibility(View.VISIBLE);
            cargarImagenButton.setVisibility(View.VISIBLE);
        }

        if ((textString.length() != 0) && !esMazoSeeded)
            removerButton.setVisibility(View.VISIBLE);
    }

    // Hides every control, GONE ones excepted, while a field is being edited, so the user cannot
    // navigate, save or switch mode mid-edit.
    @Override
    public void textFieldDidBeginEditingFragment(String textString, boolean replacePosta) {

        if (saveButton.getVisibility()!=View.GONE)
            saveButton.setVisibility(View.INVISIBLE);

        if (removerButton.getVisibility()!=View.GONE)
            removerButton.setVisibility(View.INVISIBLE);

        cartaSiguiente.setVisibility(View.INVISIBLE);

        if (cropButton.getVisibility()!=View.GONE)
            cropButton.setVisibility(View.INVISIBLE);

        cartaAnterior.setVisibility(View.INVISIBLE);
        switchImagenVideo.setVisibility(View.INVISIBLE);
        videoSwitchLabel.setVisibility(View.INVISIBLE);
        imagenSwtichLabel.setVisibility(View.INVISIBLE);

        if (cargarImagenButton.getVisibility()!=View.GONE)
            cargarImagenButton.setVisibility(View.INVISIBLE);

        otroVideoButton.setVisibility(View.INVISIBLE);
    }

    // Lets fragments ask whether the deck is read-only.
    @Override
    public boolean checkSiEsMazoSeeded() {
        if (esMazoSeeded)
            return true;
        else
            return false;
    }

    // Opens the EditorCarta crop screen (request 10) with the current image URL and the ads flag.
    // Without an image, the user is told there is nothing to crop.
    public void cropPressed(View view) {
        if ((cartaCompletaView.urlImagenF!=null) && !(cartaCompletaView.urlImagenF.isEmpty())) {
            Intent intent = new Intent(this, EditorCarta.class);
            Bundle b = new Bundle();
            b.putString("URL_IMAGEN", cartaCompletaView.urlImagenF);

            if (removeAdsForever)
                b.putString("REMOVE_ADS", "YES");
            else
                b.putString("REMOVE_ADS", "NO");

            intent.putExtras(b);
            startActivityForResult(intent, 10);
        }
        else {
            String titulo = getResources().getString(R.string.no_image_to_crop_title);
            String mensaje = getResources().getString(R.string.no_image_to_crop_message);

            showAlertDialogGeneric(titulo, mensaje);
        }
    }

    // Request 15 returns from the image chooser with a primary and a secondary link. Request 10
    // returns the crop result from EditorCarta. Other codes and a cancelled chooser are ignored,
    // and a cancelled crop hides the crop button.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 15) {
            if(resultCode == RESULT_OK){
                Bundle extras = data.getExtras();

                //Adjuntar resultados
                String linkPrimaria="";
                if (extras.getString("linkPrimaria").length()>0) {
                    linkPrimaria = extras.getString("linkPrimaria");
                }

                String linkSecundaria = "";
                if (extras.getString("linkSecundaria").length()>0) {
                    linkSecundaria = extras.getString("linkSecundaria");
                }

                // The card changes only when at least one link differs, ignoring case, and the two
                // are not both empty. Example: an empty primary and a secondary "x" make "x" the
                // first image and clear the second.
                if ((!cartaCompletaView.urlImagenF.equalsIgnoreCase(linkPrimaria) ||
                        !cartaCompletaView.urlImagen2F.equalsIgnoreCase(linkSecundaria)) &&
                        !(linkPrimaria.length()==0 && linkSecundaria.length()==0)) {

                    cartaCompletaView.frameStringF = "";
                    // cuentaSearchF grows by one for each accepted choice, up to 10.
                    if (cartaCompletaView.cuentaSearchF<10)
                        cartaCompletaView.cuentaSearchF = cartaCompletaView.cuentaSearchF + 1;

                    //Si url1 = url2, url2 queda vacío
                    if (linkPrimaria.equalsIgnoreCase(linkSecundaria))
                        cartaCompletaView.urlImagen2F = "";

                    // A card shown as saved turns back into one with an enabled save button, since
                    // its image changed.
                    if (saveButton.getVisibility()==View.VISIBLE && saveButton.getText().toString().equals(getResources().getString(R.string.cartaGuardadaLabel)))
                    {
                        saveButton.setVisibility(View.VISIBLE);
                        saveButton.setText(getResources().getString(R.string.save_card));
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundResource(R.drawable.button_background);
                    }

                    if (linkPrimaria.length()==0 && linkSecundaria.length()>0) {
                        cartaCompletaView.urlImagenF = linkSecundaria;
                        cartaCompletaView.urlImagen2F = "";
                    }
                    else {
                        if (linkPrimaria.length() > 0)
                            cartaCompletaView.urlImagenF = linkPrimaria;

                        if (linkSecundaria.length() > 0)
                            cartaCompletaView.urlImagen2F = linkSecundaria;
                    }

                    if (!esMazoSeeded)
                        cargarImagenButton.setVisibility(View.VISIBLE);

                    if (switchImagenVideoIsOn && !esMazoSeeded)
                        cropButton.setVisibility(View.VISIBLE);

                    // Reloads with an empty frame, so the new image shows uncropped.
                    cargaImagenV2(cartaCompletaView.urlImagenF, cartaCompletaView.urlImagen2F, "", cartaCompletaView, false);
                }
            }
        } else if (requestCode==10) {
            if(resultCode == RESULT_OK){
                Bundle extra = data.getExtras();

                int left = extra.getInt("IZQUIERDA");
                int top = extra.getInt("ARRIBA");
                int right = extra.getInt("DERECHA");
                int bottom = extra.getInt("ABAJO");

                String ogPath = extra.getString("BITMAP_ORIGINAL");

                // The uncropped bitmap is read from the app's private files using the returned
                // name; read errors are ignored.
                if (ogPath!=null && !ogPath.isEmpty()) {
                    try {
                        FileInputStream fis = openFileInput(ogPath);
                        cartaCompletaView.bitmapOriginal = BitmapFactory.decodeStream(fis);
                        fis.close();
                    }
                    catch (Exception e) {}
                }

                String esOriginal = extra.getString("ES_ORIGINAL");

                // "YES" goes back to the uncropped image: nothing happens when there is no frame
                // (null, empty or the fixed string compared here), otherwise the frame is cleared.
                // "NO" stores the new rectangle as frame text and marks the card unsaved.
                if (esOriginal.equals("YES")) {
                    if ((cartaCompletaView.frameStringF==null) || ((cartaCompletaView.frameStringF!=null) && (cartaCompletaView.frameStringF.equalsIgnoreCase("{{0, 0}, {0, 0}}") || (cartaCompletaView.frameStringF.length() == 0))))
                        return;

                    cartaCompletaView.frameStringF = "";

                    if (switchImagenVideoIsOn && !esMazoSeeded)
                        cropButton.setVisibility(View.VISIBLE);
                }
                else if (esOriginal.equals("NO")){
                    cartaCompletaView.ultimaCartaGuardadaF = false;

                    Rect rectangulo = new Rect(left, top, right, bottom);

                    cartaCompletaView.frameStringF = PicassoSingleton.convertFrameToString(rectangulo);
                    if (!esMazoSeeded)
                        cargarImagenButton.setVisibility(View.VISIBLE);

                    if (switchImagenVideoIsOn && !esMazoSeeded)
                        cropButton.setVisibility(View.VISIBLE);
                }
                else
                    cartaCompletaView.frameStringF = "";

                // Redisplays the image with the current frame. If the card was shown as saved, the
                // save button is recomputed.
                cartaCompletaView.showCartaImageFrame();

                if (saveButton.getVisibility()==View.VISIBLE && saveButton.getText().toString().equals(getResources().getString(R.string.cartaGuardadaLabel)))
                    habilitarSaveButtons();
            }
            else {
                if (cropButton.getVisibility()!=View.GONE)
                    cropButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    // One button with two roles. In print mode it takes a screenshot of the card, asking for write
    // permission first (request 1), then plays a sound and blinks the card; a failed screenshot
    // turns printing off for good. In video mode it asks for search words and looks up videos,
    // replacing the list or moving on within it when the same set comes back.
    public void otroVideoPressed(View view) {
        if (otroVideoButtonEnModoPrint) {//Modo print

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
            else {
                if (!cartaCompletaView.takeScreenshot())
                {
                    String titulo = getResources().getString(R.string.unable_print_title);
                    String mensaje = getResources().getString(R.string.unable_print_message);

                    showAlertDialogGeneric(titulo, mensaje);

                    noSePuedeImprimir = true;
                    otroVideoButton.setVisibility(View.INVISIBLE);
                }
                else {
                    printingSound.play(soundID4, 1, 1, 1, 0, 1f);

                    if (primeraImpresion) {
                        manageBlinkEffect(cartaCompletaView.getView(), 4);
                        primeraImpresion = false;

                        String titulo = getResources().getString(R.string.print_title);

                        String mensaje = getResources().getString(R.string.print_message);

                        showAlertDialogGeneric(titulo, mensaje);
                    }
                    else
                        manageBlinkEffect(cartaCompletaView.getView(), 2);
                }
            }
        }
        else {
            stopVideo();

            if (cartaCompletaView.cuentaSearchVideoF > 0) {
                cartaCompletaView.ordenarVideoArray();
            }

            nombreCarta = cartaCompletaView.cardNameTF.getText().toString();
            String mensaje;
            if (cartaCompletaView.primeraBusquedaVideoF) {
                // r.nextInt(7) + 1 gives 1 to 7. A result of 1 keeps example 1, and 2 to 7 pick
                // the matching example message, each formatted with the card name.
                Random r = new Random();
                int result = r.nextInt(7-0) + 1;

                mensaje = String.format(getResources().getString(R.string.enter_search_criteria_example1), nombreCarta);

                if (result == 2)
                    mensaje = String.format(getResources().getString(R.string.enter_search_criteria_example2), nombreCarta);

                if (result == 3) {
                    mensaje = String.format(getResources().getString(R.string.enter_search_criteria_example3), nombreCarta);
                }

                if (result == 4) {
                    mensaje = String.format(getResources().getString(R.string.enter_search_criteria_example4), nombreCarta);
                }

                if (result == 5) {
                    mensaje = String.format(getResources().getString(R.string.enter_search_criteria_example5), nombreCarta);
                }

                if (result == 6) {
                    mensaje = String.format(getResources().getString(R.string.enter_search_criteria_example6), nombreCarta);
                }

                if (result == 7) {
                    mensaje = String.format(getResources().getString(R.string.enter_search_criteria_example7), nombreCarta);
                }
            }
            else {
                mensaje = getResources().getString(R.string.enter_search_criteria);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(CreateCardsActivity.this);
            final EditText edittext = new EditText(CreateCardsActivity.this);

            builder.setTitle(getResources().getString(R.string.video_search));
            builder.setMessage(mensaje);
            builder.setCancelable(false);

            // The first search is prefilled with the card name and turns off
            // primeraBusquedaVideoF; later searches reuse the last criteria.
            if (cartaCompletaView.primeraBusquedaVideoF) {
                edittext.setText(nombreCarta);
                searchCriteria = nombreCarta;
                cartaCompletaView.primeraBusquedaVideoF = false;
            }
            else {
                if (searchCriteria!=null)
                    edittext.setText(searchCriteria);
            }

            builder.setView(edittext);

            builder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Empty input falls back to the card name.
                            if (edittext.getText().toString().length()>0)
                                searchCriteria = edittext.getText().toString();
                            else //si vacío, usar nombre carta
                                searchCriteria = nombreCarta;

                            InputMethodManager imm = (InputMethodManager)edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                            // Free-trial counting works as in name validation, but with desde 3,
                            // so the expired dialog uses the third message and id 23.
                            if (freeTrialEnabled) {
                                PicassoSingleton.numeroBusquedasFreeTrial++;

                                if(PicassoSingleton.numeroBusquedasFreeTrial>7) {
                                    //Mostrar alerta free trial
                                    saveNumeroBusquedasFreeTrial(3);
                                    return;
                                }
                                else {
                                    saveNumeroBusquedasFreeTrial(3);
                                }

                            }

                            bingSearch.retornarMSVideo(searchCriteria, searchCriteria, new ProcesarBingSearch.ICallbacks() {
                                @Override
                                public void onSuccess(List<String> videoArray) {

                                    // The same set of videos, compared sorted on deep copies,
                                    // restarts at index 1 after reordering; a new set replaces the
                                    // list from index 0. An empty answer gives 101 and a failure
                                    // gives 102, which cargarVideoConArray reports.
                                    if (videoArray.size() != 0) {
                                        List<String> arraySuma = cloner.deepClone(cartaCompletaView.videosF);
                                        List<String> arrayApendido = cloner.deepClone(videoArray);

                                        if (equalLists(arraySuma, arrayApendido)) { //Si es misma lista, reiniciar cuenta y empezar desde el primero
                                            cartaCompletaView.cuentaSearchVideoF = 1;
                                            cartaCompletaView.ordenarVideoArray();
                                        }
                                        else
                                        {
                                            cartaCompletaView.cuentaSearchVideoF = 0;
                                            cartaCompletaView.videosF = cloner.deepClone(videoArray);
                                        }
                                    }
                                    else {
                                        cartaCompletaView.cuentaSearchVideoF = 101;
                                    }

                                    cargarVideoConArray();
                                }

                                @Override
                                public void onFailure() {
                                    cartaCompletaView.cuentaSearchVideoF = 102;

                                    cargarVideoConArray();
                                }
                            });
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            InputMethodManager imm = (InputMethodManager)edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                            if (!switchImagenVideoIsOn) { switchImagenVideo.setChecked(false); }
                        }
                    });

            // Button colours are set after show, because AlertDialog.getButton only returns the
            // buttons once the dialog has been shown.
            AlertDialog dialog = builder.create();
            // Display the alert dialog on interface
            dialog.show();
            edittext.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.azul_edit_deck))));

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            positiveButton.setTextColor(Color.parseColor("#FF0B8B42"));
            positiveButton.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
            negativeButton.setTextColor(Color.parseColor("#FFFF0400"));
            negativeButton.setBackgroundColor(Color.parseColor("#FFFCB9B7"));
        }
    }

    // Order-insensitive comparison. Two nulls are equal, and one null or different sizes are not.
    // Otherwise both lists are sorted in place and compared, so callers pass copies. Example: [b,
    // a] and [a, b] are equal.
    public boolean equalLists(List<String> one, List<String> two){
        if (one == null && two == null){
            return true;
        }

        if((one == null && two != null)
                || one != null && two == null
                || one.size() != two.size()){
            return false;
        }

        Collections.sort(one);
        Collections.sort(two);
        return one.equals(two);
    }

    // Stops playback on the card on screen, or shows the settings alert once when its views do not
    // exist.
    private void stopVideo() {
        if(cartaCompletaView.cardNameTF==null) {
            if (salidaDeEmergenciaNoSeProceso) {
                salidaDeEmergenciaNoSeProceso = false;
                showAlertSettingsChanged();
            }
            return;
        }

        cartaCompletaView.stopVideo();
    }

    // Plays video number cuentaSearchVideoF of videosF on the card on screen. A value of -1 means
    // no search yet: one is started and this method runs again from its callback. Above 100, or
    // with an empty list, there is nothing to play: 101 reports no videos and any other case an
    // internet problem. An index past the end wraps to 0; for example, count 3 with 3 videos plays
    // the first.
    private void cargarVideoConArray() {

        if(cartaCompletaView.cardNameTF==null) {
            if (salidaDeEmergenciaNoSeProceso) {
                salidaDeEmergenciaNoSeProceso = false;
                showAlertSettingsChanged();
            }
            return;
        }

        if (cartaCompletaView.cuentaSearchVideoF == -1) { //Si video aún no ha sido buscado en Bing cuando carta es cargada
            bingSearch.retornarMSVideo(cartaCompletaView.cardNameTF.getText().toString(), cartaCompletaView.cardNameTF.getText().toString(), new ProcesarBingSearch.ICallbacks() {
                @Override
                public void onSuccess(List<String> videoArray) {
                    if (videoArray.size() != 0) {
                        cartaCompletaView.cuentaSearchVideoF = 0;
                        cartaCompletaView.videosF = cloner.deepClone(videoArray);
                    }
                    else {
                        cartaCompletaView.cuentaSearchVideoF = 101;
                    }

                    cargarVideoConArray();
                }

                @Override
                public void onFailure() {
                    cartaCompletaView.cuentaSearchVideoF = 102;

                    cargarVideoConArray();
                }
            });

            return;
        }

        if ((cartaCompletaView.cuentaSearchVideoF > 100) || cartaCompletaView.videosF.size() == 0) {
            String titulo;
            String mensaje;

            //if no hay resultados para mostrar bring error de búsqueda
            if (cartaCompletaView.cuentaSearchVideoF == 101) {
                titulo = getResources().getString(R.string.no_videos);
                mensaje = getResources().getString(R.string.suggestion_video_search);
            }
            else {
                titulo = getResources().getString(R.string.no_videos_check_internet);
                mensaje = getResources().getString(R.string.check_internet);
            }

            showAlertDialogGeneric(titulo, mensaje);

            // The button offers "another video" unless the deck is seeded or the button was GONE,
            // in which case it becomes INVISIBLE.
            if ((esMazoSeeded) || (otroVideoButton.getVisibility() == View.GONE)) {
                otroVideoButton.setVisibility(View.INVISIBLE);
            }
            else {
                otroVideoButton.setVisibility(View.VISIBLE);
                otroVideoButtonEnModoPrint = false;
                otroVideoButton.setText(getResources().getString(R.string.another_video));
                otroVideoButton.setBackgroundResource(R.drawable.button_select_cover_background);
            }

            cartaCompletaView.videoIDF = "";

            return;
        }

        //Reiniciar contador si está fuera de rango
        if (cartaCompletaView.cuentaSearchVideoF > cartaCompletaView.videosF.size()-1)
            cartaCompletaView.cuentaSearchVideoF = 0;

        //setear opción de youtube
        cartaCompletaView.videoIDF = this.cartaCompletaView.videosF.get(this.cartaCompletaView.cuentaSearchVideoF);

        if (cartaCompletaView.videoIDF != null && cartaCompletaView.videoIDF.length() != 0) {
            cartaCompletaView.cargarVideoYoutube();
        }

        if ((esMazoSeeded) || (otroVideoButton.getVisibility() == View.GONE)) {
            otroVideoButton.setVisibility(View.INVISIBLE);
        }
        else {
            otroVideoButton.setVisibility(View.VISIBLE);
            otroVideoButtonEnModoPrint = false;
            otroVideoButton.setText(getResources().getString(R.string.another_video));
            otroVideoButton.setBackgroundResource(R.drawable.button_select_cover_background);
        }

        // The video list counts toward the saved state, so the save button is recomputed.
        resetearSaveButtons(cartaCompletaView);

    }

    // Opens CardImageActivity (request 15) with the card name, the current result index and the
    // free-trial flag. seSalio is set so alerts are held back while the other screen is on top,
    // and onResume clears it.
    public void cargarImagenPressed(final View view) {
        seSalio = true;
        Intent intent = new Intent(this, CardImageActivity.class);

        Bundle b = new Bundle();
        if (cartaCompletaView!=null && (cartaCompletaView==null || cartaCompletaView.cardNameTF!=null)) {
            if(cartaCompletaView.cardNameTF.getText()!=null) {
                if(cartaCompletaView.cardNameTF.getText().toString() != null) {
                    b.putString("NOMBRE_CARTA", cartaCompletaView.cardNameTF.getText().toString());
                } else {
                    b.putString("NOMBRE_CARTA", "");
                }
            } else {
                b.putString("NOMBRE_CARTA", "");
            }

            b.putInt("CUENTASEARCH", cartaCompletaView.cuentaSearchF);

            if(freeTrialEnabled) {
                b.putString("FREE_TRIAL", "YES");
            }
            else {
                b.putString("FREE_TRIAL", "NO");
            }

            intent.putExtras(b);
            startActivityForResult(intent, 15);
        }
    }

    // Validates the card on screen and writes it into the deck. Each empty or prompt-valued row
    // sets the message; a second missing row switches to the plural message and stops the check. A
    // missing or prompt name picks the name message. A valid card is built into a map, then
    // replaces a stored card by name, overwrites it by position, or is appended, and the whole
    // deck is written with FileUtils.writeToFile.
    public void savePressed(View view) {
        //Verificar que fields tienen data antes de salvar
        String mensaje = "";
        boolean siguePorAqui = false;
        nombreCarta = cartaCompletaView.cardNameTF.getText().toString();

        // Example: with rows 1 and 3 empty, the several-values message is used; with only row 2
        // empty, the one-value message is used.
        for(int jc = 0; jc < numeroRows; jc++) {
            if(cartaCompletaView.caracValuesF.get(jc).toString().length()==0 || cartaCompletaView.caracValuesF.get(jc).toString().contains(getResources().getString(R.string.enter_carac_value))){
                if (siguePorAqui) {
                     mensaje = getResources().getString(R.string.enter_cat_value_before_saving);
                     break;
                }
                else {
                    mensaje = getResources().getString(R.string.enter_cat_one_value_before_saving);
                    siguePorAqui = true;
                }
            }
        }

        if(nombreCarta.length()==0 || cartaCompletaView.cardNameTF.getText().toString().equals(String.format(getResources().getString(R.string.enter_card_name), numeroCarta))) {
            if (siguePorAqui) {
                mensaje = getResources().getString(R.string.enter_card_name_and_cat_before_saving);
            }
            else {
                mensaje = getResources().getString(R.string.enter_card_name_before_saving);
            }
            siguePorAqui = true;
        }

        if(siguePorAqui==true) {
            String titulo = getResources().getString(R.string.incomplete_info);
            showAlertDialogGeneric(titulo, mensaje);
            return;
        }

        //Preparar diccionario de nueva carta
        List<String> input = cloner.deepClone(cartaCompletaView.caracValuesF);
        //Eliminar comas y puntos de números
        for (int ic = 0; ic<input.size(); ic++) {
            // All commas and periods are removed, so "12,500" is stored as "12500" (the value
            // fields take whole numbers only). On the display side, valuePopulation regroups numbers above 9999.
            input.set(ic, input.get(ic).replace(",", ""));
            input.set(ic, input.get(ic).replace(".", ""));
        }

        // Keys exist only for present data. An empty urlImagen2 or an empty video list leaves
        // those keys out, and without a first image neither image key nor the frame is stored.
        cartaDict = new HashMap<String, Object>();

        if (cartaCompletaView.urlImagenF.length()>0 && cartaCompletaView.urlImagen2F.length()>0 && cartaCompletaView.videosF.size()>0) {
            cartaDict.put("Card", nombreCarta);
            cartaDict.put("urlImagen", cartaCompletaView.urlImagenF);
            cartaDict.put("urlImagen2", cartaCompletaView.urlImagen2F);
            cartaDict.put("frameString", cartaCompletaView.frameStringF);
            cartaDict.put("videos", cloner.deepClone(cartaCompletaView.videosF));
            cartaDict.put("Values", input);
        }
        else if (cartaCompletaView.urlImagenF.length()>0 && cartaCompletaView.urlImagen2F.length()>0 && cartaCompletaView.videosF.size()==0) {
            cartaDict.put("Card", nombreCarta);
            cartaDict.put("urlImagen", cartaCompletaView.urlImagenF);
            cartaDict.put("urlImagen2", cartaCompletaView.urlImagen2F);
            cartaDict.put("frameString", cartaCompletaView.frameStringF);
            cartaDict.put("Values", input);
        }
        else if (cartaCompletaView.urlImagenF.length()>0 && (cartaCompletaView.urlImagen2F==null || cartaCompletaView.urlImagen2F.length()==0) && cartaCompletaView.videosF.size()>0) {
            cartaDict.put("Card", nombreCarta);
            cartaDict.put("urlImagen", cartaCompletaView.urlImagenF);
            cartaDict.put("frameString", cartaCompletaView.frameStringF);
            cartaDict.put("videos", cloner.deepClone(cartaCompletaView.videosF));
            cartaDict.put("Values", input);
        }
        else if (cartaCompletaView.urlImagenF.length()>0 && (cartaCompletaView.urlImagen2F==null || cartaCompletaView.urlImagen2F.length()==0) && cartaCompletaView.videosF.size()==0) {
            cartaDict.put("Card", nombreCarta);
            cartaDict.put("urlImagen", cartaCompletaView.urlImagenF);
            cartaDict.put("frameString", cartaCompletaView.frameStringF);
            cartaDict.put("Values", input);
        }
        else if ((cartaCompletaView.urlImagenF==null || cartaCompletaView.urlImagenF.length()==0) && (cartaCompletaView.urlImagen2F==null || cartaCompletaView.urlImagen2F.length()==0) && cartaCompletaView.videosF.size()>0) {
            cartaDict.put("Card", nombreCarta);
            cartaDict.put("videos", cartaCompletaView.videosF);
            cartaDict.put("Values", input);
        }
        else {
            cartaDict.put("Card", nombreCarta);
            cartaDict.put("Values", input);
        }

        //Cargar cards
        List<Object> arreglo;
        arreglo = (List<Object>) mazoDict.get("Cards");

        // An empty or missing list is replaced by a fresh one, which is put back under "Cards"
        // after the change.
        if (arreglo==null || (arreglo!=null && arreglo.size()==0))
            arreglo = new ArrayList<Object>();

        //Si replace
        if (cartaCompletaView.replacePostaF) {
            // Replacing looks up the exact typed name. If no stored card has that name, the save
            // stops without writing anything.
            int idx = -1;
            if (arreglo !=null) {
                List<String>    arregloString = new ArrayList<String>();

                for (Object carta: arreglo) {
                    HashMap<String, Object> carta1 = (HashMap<String, Object>) carta;
                    arregloString.add(carta1.get("Card").toString());
                }
                idx = arregloString.indexOf(nombreCarta);
            }

            if ((arreglo !=null) && (idx >-1))
                arreglo.set(idx, cartaDict);
            else
                return;
        }

        // A stored card edited without replacePostaF is overwritten at its position, so
        // numeroCarta - 1 must lie inside the list.
        if ((cartaCompletaView.esCartaLlenaF) && !cartaCompletaView.replacePostaF) {    //Reemplazar carta si no es en blanco
            arreglo.set(numeroCarta-1, cartaDict);
        }

        if (!(cartaCompletaView.esCartaLlenaF) && !cartaCompletaView.replacePostaF) {   //Agregar carta si carta en blanco
            arreglo.add(cartaDict);
        }

        // The deck file is named after the deck, and the whole map is rewritten on every save.
        mazoDict.put("Cards", arreglo);
        FileUtils.writeToFile(FileUtils.getDeckStorageDir(this), nombreMazo, mazoDict);

        PicassoSingleton.recargarScrollerSoloDictionary = true;

        //Desplegar label y reemplace si hagase guardado
        cartaCompletaView.replacePostaF = true;

        if (!esMazoSeeded)
            desplegarCartaGuardadaLabel();

        if (numeroCarta < 32)  //Recargar botones siguiente/anterior
            cartaSiguiente.setVisibility(View.VISIBLE);

        // The card now counts as stored: a later save overwrites it rather than appending, and
        // remove asks for confirmation.
        cartaCompletaView.ultimaCartaGuardadaF = true;
        cartaCompletaView.esCartaLlenaF = true;
    }

    // Moves to the next card. On a seeded deck with ads enabled, pressing next on card 3
    // initializes the mobile ads SDK and loads an interstitial whose dismissal replays this click
    // after 100 ms. Pressing next on card 10 shows that ad, if loaded and the activity is running,
    // and returns without moving. Otherwise all controls are hidden, and either a new blank
    // fragment is appended for a card past the deck or the existing fragment is flipped in.
    public void cartaSiguientePressed(View view) {
        List<Object> cards  = (List<Object>) mazoDict.get("Cards");

        if (!removeAdsForever && !PicassoSingleton.yaSeMostroUnInterstitialAd) {

            // Example: on card 10, 10 + 1 equals seDespliegaAdOrNo (11), so the ad is shown here,
            // at most once while the shared shown-ad flag is set.
            if ((!cartaSiguientePressedPendiente) && (esMazoSeeded && (seDespliegaAdOrNo ==(numeroCarta+1)))) {
                if (isRunning && PicassoSingleton.mAdManagerInterstitialAd != null) {
                    cartaSiguiente.setEnabled(false);
                    cartaAnterior.setEnabled(false);
                    PicassoSingleton.mAdManagerInterstitialAd.show(this);

                    PicassoSingleton.yaSeMostroUnInterstitialAd = true;
                    cartaSiguientePressedPendiente = true;
                    return;
                }
            }
            else if (esMazoSeeded && numeroCarta==3) {
                // Configures the request with Constants.testDevices and sets the app volume.
                // mOnInterstitialAdLoaded later attaches the callback built here to the loaded ad.
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder()
                                .setTestDeviceIds(Constants.testDevices).build();
                MobileAds.setRequestConfiguration(configuration);
                MobileAds.initialize(this.getApplicationContext());
                MobileAds.setAppVolume(0.5f);

                fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(null);
                        PicassoSingleton.mAdManagerInterstitialAd = null;

                        // The replayed click finds the shown-ad flag set, so it skips the ad
                        // branch and moves on.
                        if (cartaSiguientePressedPendiente) {
                            CreateCardsActivity.this.cartaSiguiente.setEnabled(false);
                            CreateCardsActivity.this.cartaAnterior.setEnabled(false);

                            new CountDownTimer(100, 50) {
                                public void onTick(long millisUntilFinished) { }

                                public void onFinish() {
                                    if (CreateCardsActivity.this.cartaSiguiente != null)
                                        CreateCardsActivity.this.cartaSiguiente.performClick();
                                }
                            }.start();
                        }
                    }
                };
                PicassoSingleton.loadInterstitialAd();
            }
        }

        // Reached on every normal move, including the replayed one; it clears the pending flag and
        // re-enables navigation.
        cartaSiguientePressedPendiente = false;
        cartaSiguiente.setEnabled(true);
        cartaAnterior.setEnabled(true);

        if (!switchImagenVideoIsOn) { switchImagenVideo.setChecked(false); }

        this.numeroCarta = this.numeroCarta+1;

        cartaAnterior.setVisibility(View.INVISIBLE);
        cartaSiguiente.setVisibility(View.INVISIBLE);

        if (saveButton.getVisibility()!=View.GONE)
          saveButton.setVisibility(View.INVISIBLE);

        if (removerButton.getVisibility()!=View.GONE)
          removerButton.setVisibility(View.INVISIBLE);

        if (cargarImagenButton.getVisibility()!=View.GONE)
            cargarImagenButton.setVisibility(View.INVISIBLE);

        if (cropButton.getVisibility()!=View.GONE)
            cropButton.setVisibility(View.INVISIBLE);

        otroVideoButton.setVisibility(View.INVISIBLE);

        quitarSwitch();

        // Example: with 5 stored cards, moving from 5 to 6 appends fragment index 5 as blank card
        // 6. flipCard, with its first flag true, adds that fragment to the container after the
        // animation.
        if (numeroCarta > cards.size()) {
            //Es carta en blanco
            //Adicionar la carta al array
            CardFrontFragmentsArray.add(new CardFrontFragment());
            cartaCompletaView = CardFrontFragmentsArray.get(numeroCarta-1);

            cartaCompletaView.setearTabla(numeroRows);
            cartaCompletaView.setearNumeroCarta(numeroCarta);
            cartaCompletaView.setearPicasso(picasso);
            cartaCompletaView.setearBingSearch(bingSearch);

            flipCard(true, true, true, true, true, false, numeroCarta-1, numeroCarta);
        }
        else {
            //Es carta existing (llena o vacía) in array
            cartaCompletaView = CardFrontFragmentsArray.get(numeroCarta-1);

            // The first forward move uses the full animation through the card back; later moves
            // use the quicker path.
            if (primerFlipHaciaAdelante) {
                flipCard(false, true, true, true, true, false, numeroCarta-1, numeroCarta);
                primerFlipHaciaAdelante = false;
            } else {
                flipCard(false, false, true, true, false, false, numeroCarta-1, numeroCarta);
            }
        }
    }

    // Swaps the visible front from card numeroCartaFlipSale to card numeroCartaFlipEntra (both
    // 1-based). With da true it runs timed steps: hide the back and mark the direction (1 forward,
    // 2 backward), play a sound, and at 50 ms hide or remove the outgoing front and show the back.
    // At 300 ms the second flip sound plays, and at 650 ms the incoming front is added (dario
    // true) or shown and then filled 500 ms later. With da false, the fronts are swapped at once
    // and the card is filled after 500 ms.
    private void flipCard(final boolean dario, final boolean da, final boolean daAdelante, boolean hacerCuenta, final boolean playSound,
                          final boolean remover, final int numeroCartaFlipSale, final int numeroCartaFlipEntra) {
        if (da) {
            dorsoCarta.conAnimacion = 0;
            fm.beginTransaction().hide(dorsoCarta).commit();

            if (daAdelante) {
                dorsoCarta.conAnimacion = 1;
                CardFrontFragmentsArray.get(numeroCartaFlipSale-1).conAnimacion = 1;
                CardFrontFragmentsArray.get(numeroCartaFlipEntra-1).conAnimacion = 1;
            } else {
                dorsoCarta.conAnimacion = 2;
                CardFrontFragmentsArray.get(numeroCartaFlipSale-1).conAnimacion = 2;
                CardFrontFragmentsArray.get(numeroCartaFlipEntra-1).conAnimacion = 2;
            }

            if (playSound) {
                mediaPlayer = MediaPlayer.create(this, R.raw.flipcard3);

                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    try {
                        mediaPlayer.start();
                    } catch (IllegalStateException | NullPointerException e) { }
                }
            } else {
                if (remover) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.removecard);

                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        mediaPlayer.start();
                    }
                }
            }

            new CountDownTimer(50, 50) {
                public void onTick(long millisUntilFinished) { }

                public void onFinish() {
                    if (remover) {
                        // commitAllowingStateLoss lets these delayed commits go through even if
                        // the activity state was saved in the meantime.
                        fm.beginTransaction().remove(CardFrontFragmentsArray.get(numeroCartaFlipSale-1)).show(dorsoCarta).commitAllowingStateLoss();
                        CardFrontFragmentsArray.remove(numeroCartaFlipSale-1);
                        renumerarCartasDesde(numeroCartaFlipSale-1);
                    } else
                        fm.beginTransaction().hide(CardFrontFragmentsArray.get(numeroCartaFlipSale-1)).show(dorsoCarta).commitAllowingStateLoss();
                }
            }.start();

            new CountDownTimer(300, 1000) {
                public void onTick(long millisUntilFinished) { }

                public void onFinish() {
                    if (playSound || (remover && !daAdelante && dario)) {
                        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.flipcard);

                        if (mediaPlayer != null) {
                            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                            mediaPlayer.start();
                        }
                    }
                }
            }.start();

            new CountDownTimer(650, 1000) {
                public void onTick(long millisUntilFinished) { }

                public void onFinish() {
                    // A newly added blank fragment is not filled through cargarCartaLlenaAndroid;
                    // an existing fragment is refilled once it is visible.
                    if (dario) {
                        if (!CreateCardsActivity.this.isFinishing())
                            fm.beginTransaction().add(R.id.carta,CardFrontFragmentsArray.get(numeroCartaFlipEntra-1)).hide(dorsoCarta).commitAllowingStateLoss();
                    }
                    else {
                        if (!CreateCardsActivity.this.isFinishing()) {
                            fm.beginTransaction().show(CardFrontFragmentsArray.get(numeroCartaFlipEntra - 1)).hide(dorsoCarta).commitAllowingStateLoss();
                        }

                        new CountDownTimer(500, 500) {
                            public void onTick(long millisUntilFinished) { }

                            public void onFinish() {
                                cargarCartaLlenaAndroid(cartaCompletaView, numeroCartaFlipEntra, false);
                            }
                        }.start();
                    }
                }
            }.start();
        } else {
            new CountDownTimer(500, 500) {
                public void onTick(long millisUntilFinished) { }

                public void onFinish() {
                    cargarCartaLlenaAndroid(cartaCompletaView, numeroCartaFlipEntra, false);
                }
            }.start();

            if (daAdelante) {
                CardFrontFragmentsArray.get(numeroCartaFlipSale-1).conAnimacion = 1;
                CardFrontFragmentsArray.get(numeroCartaFlipEntra-1).conAnimacion = 1;
            }
            else {
                CardFrontFragmentsArray.get(numeroCartaFlipSale-1).conAnimacion = 2;
                CardFrontFragmentsArray.get(numeroCartaFlipEntra-1).conAnimacion = 2;
            }

            flipCardSound.play(soundID3, 1, 1, 1, 0, 1f);


            if (remover) {
                mediaPlayer = MediaPlayer.create(this, R.raw.removecard);

                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                }

                // Equal numbers mean the card at the same position was removed, so the next
                // fragment in the list (index numeroCartaFlipEntra) is shown. After the list
                // removal below, it moves to that index and is renumbered.
                if (numeroCartaFlipSale == numeroCartaFlipEntra) {
                    fm.beginTransaction().remove(CardFrontFragmentsArray.get(numeroCartaFlipSale-1)).show(CardFrontFragmentsArray.get(numeroCartaFlipEntra)).commit();
                }
                else {
                    fm.beginTransaction()
                            .remove(CardFrontFragmentsArray.get(numeroCartaFlipSale-1))
                            .show(CardFrontFragmentsArray.get(numeroCartaFlipEntra-1))
                            .commit();
                }

                CardFrontFragmentsArray.remove(numeroCartaFlipSale-1);
                renumerarCartasDesde(numeroCartaFlipSale-1);
            }
            else {
                fm.beginTransaction()
                        .show(CardFrontFragmentsArray.get(numeroCartaFlipEntra-1))
                        .hide(CardFrontFragmentsArray.get(numeroCartaFlipSale-1))
                        .commitAllowingStateLoss();
            }
        }
    }

    // After a card's fragment is removed, the cards from indice on moved down a place and take
    // their new numbers, which chequearSiYaExisteCarta compares with the current card.
    private void renumerarCartasDesde(int indice) {
        for (int i = indice; i < CardFrontFragmentsArray.size(); i++) CardFrontFragmentsArray.get(i).setearNumeroCarta(i+1);
    }

    // Moves back one card, and going below card 1 leaves the activity. Leaving a card that is not
    // stored removes its fragment during the flip, so blank cards do not stay in the list. Stored
    // cards are only hidden, with the full animation on the first backward move only.
    public void cartaAnteriorPressed(View view) {
        if (!switchImagenVideoIsOn) { switchImagenVideo.setChecked(false); }

        this.numeroCarta = this.numeroCarta-1;

        cartaAnterior.setVisibility(View.INVISIBLE);
        cartaSiguiente.setVisibility(View.INVISIBLE);
        if (saveButton.getVisibility()!=View.GONE)
            saveButton.setVisibility(View.INVISIBLE);
        if (removerButton.getVisibility()!=View.GONE)
            removerButton.setVisibility(View.INVISIBLE);
        if (cargarImagenButton.getVisibility()!=View.GONE)
            cargarImagenButton.setVisibility(View.INVISIBLE);
        if (cropButton.getVisibility()!=View.GONE)
            cropButton.setVisibility(View.INVISIBLE);
        otroVideoButton.setVisibility(View.INVISIBLE);

        quitarSwitch();

        if(numeroCarta<1) {
            onBackPressed();
            return;
        }

        cartaCompletaView = CardFrontFragmentsArray.get(numeroCarta-1);

        // numeroCarta has already been decreased, so index numeroCarta is the card being left.
        if (!CardFrontFragmentsArray.get(numeroCarta).esCartaLlenaF) {
            flipCard(false, true, false, true, true, true, numeroCarta+1, numeroCarta);
            primerFlipHaciaAtras = false;
        }
        else {
            if (primerFlipHaciaAtras) {
                flipCard(false, true, false, true, true, false, numeroCarta+1, numeroCarta);
                primerFlipHaciaAtras = false;
            } else {
                flipCard(false, false, false, true, false, false, numeroCarta+1, numeroCarta);
            }
        }
    }

    // Asks to remove the card on screen from an editable deck; an empty deck just resets the blank
    // card. When saving is pending or the button is hidden, only a stored card gets the
    // confirmation, and an unsaved card is discarded by moving back. When the saved label shows,
    // confirmation is asked directly. Confirmation uses DialogFragmentCompleto with id 5.
    public void removePressed(View view) {
        if (esMazoSeeded)
            return;

        List<Object> arreglo;
        arreglo = (List<Object>) mazoDict.get("Cards");

        if ((arreglo==null) || (arreglo!=null && arreglo.size()==0)) {
            cargarCartaVacia();
            if (removerButton.getVisibility()!=View.GONE)
                removerButton.setVisibility(View.INVISIBLE);
            return;
        }

        if (((saveButton.getVisibility()==View.VISIBLE) && (saveButton.getText().toString().equals(getResources().getString(R.string.save_card)))) || (saveButton.getVisibility()!=View.VISIBLE)) {
            if (cartaCompletaView.ultimaCartaGuardadaF) {
                String titulo = getResources().getString(R.string.remove_card_title);
                String mensaje = String.format(getResources().getString(R.string.remove_card_message), cartaCompletaView.cardNameTF.getText().toString());

                showAlertRemoveCard(titulo, mensaje);
            }
            else
                cartaAnterior.performClick();
        } else {
            String titulo = getResources().getString(R.string.remove_card_title);
            String mensaje = String.format(getResources().getString(R.string.remove_card_message), cartaCompletaView.cardNameTF.getText().toString());

            showAlertRemoveCard(titulo, mensaje);
        }
    }

    private void showAlertRemoveCard(String titulo,
                                     String mensaje) {

        DialogFragmentCompleto newFragment = DialogFragmentCompleto.newInstance(titulo, mensaje, 5, true);
        newFragment.show(fm, "fragment_alert");
        newFragment.setCancelable(false);
    }

    // Cancelling the removal leaves the deck and the screen as they are.
    public void doNegativeRemoveCard() {

    }

    // Deletes card numeroCarta from the deck, writes the deck, hides all controls and flips to the
    // card that should now be shown. Removing the last remaining card drops the "Cards" key
    // altogether.
    public void doPositiveRemoveCard() {
        //Cargar cards
        List<Object> arreglo;

        arreglo = (List<Object>) mazoDict.get("Cards");

        if ((arreglo!=null) && (arreglo.size()==1)) {
            arreglo=null;
            mazoDict.remove("Cards");
        } else {
            if ((arreglo!=null) && (arreglo.size()>0))
                arreglo.remove(numeroCarta-1);
        }

        FileUtils.writeToFile(FileUtils.getDeckStorageDir(this), nombreMazo, mazoDict);

        PicassoSingleton.recargarScrollerSoloDictionary = true;

        if (!switchImagenVideoIsOn) { switchImagenVideo.setChecked(false); }

        cartaAnterior.setVisibility(View.INVISIBLE);
        cartaSiguiente.setVisibility(View.INVISIBLE);

        if (saveButton.getVisibility()!=View.GONE)
            saveButton.setVisibility(View.INVISIBLE);

        if (removerButton.getVisibility()!=View.GONE)
            removerButton.setVisibility(View.INVISIBLE);

        if (cargarImagenButton.getVisibility()!=View.GONE)
            cargarImagenButton.setVisibility(View.INVISIBLE);

        if (cropButton.getVisibility()!=View.GONE)
            cropButton.setVisibility(View.INVISIBLE);

        otroVideoButton.setVisibility(View.INVISIBLE);

        quitarSwitch();

        // The deck is now empty: a new blank fragment is appended and flipped in as card 1, and
        // the old fragment is removed.
        if ((arreglo!=null) && (arreglo.size()==0) || (arreglo==null)) { //Es lista es vacía, agregar carta en blanco
            //Adicionar la carta al array
            CardFrontFragmentsArray.add(new CardFrontFragment());
            cartaCompletaView = CardFrontFragmentsArray.get(1);

            cartaCompletaView.setearTabla(numeroRows);
            cartaCompletaView.setearNumeroCarta(numeroCarta);
            cartaCompletaView.setearPicasso(picasso);
            cartaCompletaView.setearBingSearch(bingSearch);

            flipCard(true, true, false, true, false, true, 1, 1);
        }
        else { //seguir mostrando previa o nueva carta
            // If the removed card was the last one, the previous card is shown; otherwise the
            // following card takes this position. Example: with 5 cards, removing card 3 leaves 4,
            // and 3 is not past them, so the old card 4 becomes card 3. Removing card 5 leaves 4
            // cards, 5 is past them, and card 4 is shown.
            if ((arreglo!=null) && (numeroCarta > arreglo.size())) {
                //Mostrar carta anterior
                numeroCarta = numeroCarta-1;
                cartaCompletaView = CardFrontFragmentsArray.get(numeroCarta-1);
                flipCard(false, false, false, true, false, true, numeroCarta+1, numeroCarta);
            }
            else {
                //mostrar carta nueva que toma posición actual
                cartaCompletaView = CardFrontFragmentsArray.get(numeroCarta);
                flipCard(false, false, false, true, false, true, numeroCarta, numeroCarta);
            }
        }
    }

    // Animates the view's background from white to blue and back over 600 ms, reversing on each
    // repeat. Printing passes 4 repeats the first time and 2 afterwards.
    private void manageBlinkEffect(View targetView, int numRepeats) {
        ObjectAnimator anim = ObjectAnimator.ofInt(targetView, "backgroundColor", new int[] {Color.WHITE,Color.BLUE,Color.WHITE});
        anim.setDuration(600);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(numRepeats);
        anim.start();
    }

    // Persists the shared free-trial search count by writing one fixed word per count, from 1 to
    // 8, to a file in the deck folder. Counts of 9 or more are not written, and write errors are
    // ignored. Above 7, the expired alert is shown with desde choosing its message, and
    // PicassoSingleton.sacarFreeTrialForever is set.
    private void saveNumeroBusquedasFreeTrial(int desde) {
        if (PicassoSingleton.numeroBusquedasFreeTrial<9) {
            File deckFileDir;

            try {
                deckFileDir = FileUtils.getDeckStorageDir(this);
                String filename = String.format("freetrialXR4.txt");

                File  datFile = new File(deckFileDir, filename);
                // FileWriter replaces the file's content, so the file only ever holds the word for
                // the latest count.
                FileWriter fileWriter = new FileWriter(datFile);

                if (PicassoSingleton.numeroBusquedasFreeTrial==1) {
                    fileWriter.write("AJASH");
                }

                else if (PicassoSingleton.numeroBusquedasFreeTrial==2) {
                    fileWriter.write("SHTAIM");
                }

                else if (PicassoSingleton.numeroBusquedasFreeTrial==3) {
                    fileWriter.write("SHALOSH");
                }

                else if (PicassoSingleton.numeroBusquedasFreeTrial==4) {
                    fileWriter.write("ARBA");
                }

                else if (PicassoSingleton.numeroBusquedasFreeTrial==5) {
                    fileWriter.write("JAMESH");
                }

                else if (PicassoSingleton.numeroBusquedasFreeTrial==6) {
                    fileWriter.write("SHESH");
                }

                else if (PicassoSingleton.numeroBusquedasFreeTrial==7) {
                    fileWriter.write("SHEVA");
                }

                else if (PicassoSingleton.numeroBusquedasFreeTrial==8) {
                    fileWriter.write("SHMONE");
                }

                fileWriter.close();
            } catch (IOException e) {
            }
        }

        if(PicassoSingleton.numeroBusquedasFreeTrial>7) {
            //Mostrar alerta free trial
            showAlertFreeTrialExpired(desde);
            PicassoSingleton.sacarFreeTrialForever = true;
        }
    }

    // desde 1 and 2 each pick their own message and use dialog id 22. Any other value, such as 3
    // from a video search, picks the third message and uses id 23.
    private void showAlertFreeTrialExpired(int desde) {
        String titulo = getResources().getString(R.string.free_trial_expired);

        String mensaje;

        if (desde==1)
            mensaje = getResources().getString(R.string.free_trial_expired_message);
        else if (desde==2)
            mensaje = getResources().getString(R.string.free_trial_expired_message_two);
        else
            mensaje = getResources().getString(R.string.free_trial_expired_message_three);

        if (desde < 3)
            alertFreeTrialExpired = DialogFragmentSoloOK.newInstance(
                    titulo,
                    mensaje, 22);
        else
            alertFreeTrialExpired = DialogFragmentSoloOK.newInstance(
                    titulo,
                    mensaje, 23);
        alertFreeTrialExpired.show(fm, "fragment_alert");
        alertFreeTrialExpired.setCancelable(false);
    }

    // Leaves the activity once the free-trial-expired alert is confirmed.
    public void doPositiveFreeTrialExpired() {
        onBackPressed();
    }

    public void doPositiveFreeTrialExpiredSinBack() {
        //Do nothing
    }

    // Picks one font size from the measured row height and the row count, and applies it in pixels
    // to the name (3 pixels larger) and to every used title and value button. Until a height over
    // 1 is known, the big font is used. Example: 3 rows at 80 fall below 85 and use superbigplus;
    // 6 rows at 20 fall below 23 and use normal_big.
    private void setTextSizeInRows(CardFrontFragment actual) {
        float currentSize = getResources().getDimension(R.dimen.font_play_big);

        if (rowSizeParaTextSizeDP > 1) {
            if (numeroRows == 1) {
                if (rowSizeParaTextSizeDP < 100) {
                    currentSize = getResources().getDimension(R.dimen.font_play_big);
                }
                else if (rowSizeParaTextSizeDP < 200) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbig);
                }
                else if (rowSizeParaTextSizeDP < 250) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplus);
                }
                else {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                }
            }
            else if (numeroRows == 2) {
                if (rowSizeParaTextSizeDP < 50) {
                    currentSize = getResources().getDimension(R.dimen.font_play_big);
                }
                else if (rowSizeParaTextSizeDP < 100) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbig);
                }
                else if (rowSizeParaTextSizeDP < 140) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplus);
                }
                else {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                }
            }
            else if (numeroRows == 3) {
                if (rowSizeParaTextSizeDP < 50) {
                    currentSize = getResources().getDimension(R.dimen.font_play_big);
                }
                else if (rowSizeParaTextSizeDP < 75) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbig);
                }
                else if (rowSizeParaTextSizeDP < 85) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplus);
                }
                else {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                }
            }
            else if (numeroRows == 4) {
                if (rowSizeParaTextSizeDP < 25) {
                    currentSize = getResources().getDimension(R.dimen.font_play_big_plus);
                }
                else if (rowSizeParaTextSizeDP < 45) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbig);
                }
                else if (rowSizeParaTextSizeDP < 65) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplus);
                }
                else {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                }
            }
            else if (numeroRows == 5) {
                if (rowSizeParaTextSizeDP < 30) {
                    currentSize = getResources().getDimension(R.dimen.font_play_big_plus);
                }
                else if (rowSizeParaTextSizeDP < 50) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbig);
                }
                else if (rowSizeParaTextSizeDP < 65) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplus);
                }
                else {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                }
            }
            else if (numeroRows == 6) {
                if (rowSizeParaTextSizeDP < 13) {
                    currentSize = getResources().getDimension(R.dimen.font_play_normal);
                }
                else if (rowSizeParaTextSizeDP < 23) {
                    currentSize = getResources().getDimension(R.dimen.font_play_normal_big);
                }
                else if (rowSizeParaTextSizeDP < 35) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbig);
                }
                else if (rowSizeParaTextSizeDP < 40) {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplus);
                }
                else {
                    currentSize = getResources().getDimension(R.dimen.font_play_superbigplusplus);
                }
            }
        }

        // getDimension returns pixels, and the sizes are applied with COMPLEX_UNIT_PX, so no
        // further scaling happens.
        final float finalCurrentSizeInSP = 3+currentSize;
        actual.cardNameTF.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalCurrentSizeInSP);

        actual.carac1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
        actual.value1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
        if (this.numeroRows > 1) {
            actual.carac2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
            actual.value2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
            if (this.numeroRows > 2) {
                actual.carac3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                actual.value3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                if (this.numeroRows > 3) {
                    actual.carac4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                    actual.value4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                    if (this.numeroRows > 4) {
                        actual.carac5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                        actual.value5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                        if (this.numeroRows > 5) {
                            actual.carac6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                            actual.value6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                        }
                    }
                }
            }
        }
    }

    // Attaches the callback built in cartaSiguientePressed to the loaded ad, so its dismissal can
    // replay a pending next-card click.
    @Override
    public void mOnInterstitialAdLoaded() {
       PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
    }

    // Brings an already running MainActivity to the front instead of stacking a new one, removes
    // every front fragment and finishes. Each removal has its own try, so one failing commit does
    // not stop the rest.
    private void terminarActivity() {
        Intent sourceIntent = new Intent(this, MainActivity.class);
        sourceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(sourceIntent);

        if (CardFrontFragmentsArray!=null && CardFrontFragmentsArray.size()>0) {
            for (int id = 0; id < CardFrontFragmentsArray.size(); id++) {
                CardFrontFragment tempNthCardFragment = CardFrontFragmentsArray.get(id);
                try {
                    fm.beginTransaction().remove(tempNthCardFragment).commit();
                } catch (Exception e){}
            }
        }

        finish();
    }

    // Detaches the ad callback, removes the back and the current front, closes the validating
    // dialog, releases both sound pools and drops references. seDestruyo is set first, so delayed
    // card loading started by flipCard returns at once.
    @Override
    public void onDestroy() {
        seDestruyo = true;

        //Eliminar y desregistrar llamadas de regreso
        if (PicassoSingleton.mAdManagerInterstitialAd!=null) {
            PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(null);
            PicassoSingleton.mAdManagerInterstitialAd = null;
        }

        try {
            fm.beginTransaction().remove(dorsoCarta).commitAllowingStateLoss();
        } catch(Exception e) { }

        try {
            fm.beginTransaction().remove(cartaCompletaView).commitAllowingStateLoss();
        } catch(Exception e) { }

        if (alertDialogValidating!=null) {
            alertDialogValidating.dismissAllowingStateLoss();
            alertDialogValidating = null;
        }

        fm = null;
        bingSearch = null;

        if (CardFrontFragmentsArray!=null) {
            CardFrontFragmentsArray.clear();
            CardFrontFragmentsArray = null;
        }

        dorsoCarta = null;
        cartaCompletaView = null;

        if (cloner!=null)
            cloner = null;

        if (cartaDict!=null)
            cartaDict.clear();

        if (picasso != null)
            picasso = null;

        if (switchImagenVideo != null) {
            switchImagenVideo.setOnCheckedChangeListener(null);
            switchImagenVideo = null;
        }

        if (mazoDict!=null) {
            mazoDict.clear();
            mazoDict = null;
        }

        if (cartaDict!=null) {
            cartaDict.clear();
            cartaDict = null;
        }

        if (imageTempArray!=null) {
            imageTempArray.clear();
            imageTempArray = null;
        }

        if (imagenesOriginalesArray!=null) {
            imagenesOriginalesArray.clear();
            imagenesOriginalesArray = null;
        }

        if (lista!=null) {
            lista.clear();
            lista = null;
        }

        if (cargarImagenButton != null)
            cargarImagenButton = null;

        if (cropButton != null)
            cropButton = null;

        if (saveButton != null)
            saveButton = null;

        if (removerButton != null)
            removerButton = null;

        if (cartaSiguiente != null)
            cartaSiguiente = null;

        if (cartaAnterior != null)
            cartaAnterior = null;

        if (otroVideoButton != null)
            otroVideoButton = null;

        if (cartaNumeroLabel != null)
            cartaNumeroLabel = null;

        if (imagenSwtichLabel != null)
            imagenSwtichLabel = null;

        if (videoSwitchLabel != null)
            videoSwitchLabel = null;

        if (flipCardSound != null) {
            flipCardSound.release();
            flipCardSound = null;
        }

        if (printingSound != null) {
            printingSound.release();
            printingSound = null;
        }

        if (numberFormatter!=null)
            numberFormatter = null;

        if (searchListCargado!=null) {
            searchListCargado.clear();
            searchListCargado = null;
        }

        if (linkDorso!=null) {
            linkDorso = null;
        }

        if (nombreMazo!=null) {
            nombreMazo = null;
        }

        // With ads enabled, onCreate registered the activity as the interstitial listener, so it
        // is detached here.
        if (!removeAdsForever) {
            //Eliminar y desregistrar llamadas de regreso
            PicassoSingleton.detachModulatorInterstitial();
            fullScreenContentCallback = null;
        }
        
        super.onDestroy();
    }
}
