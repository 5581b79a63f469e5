/*
 * Shows the deck files found in the app's deck storage folder as a grid and opens a tapped deck,
 * either in CreateDeckActivity for editing ("Review") or in SingleUserGameActivity for play
 * ("Play"), as chosen by the EXTRA_MESSAGE extra. Unless ads are removed, a tapped deck is sent
 * straight through hacerIntent, which may first show an interstitial and hold the intent in
 * pendienteIntent until the ad is dismissed or fails. A deck named in the surprise list must first
 * be unlocked by a rewarded ad, through showRewardedAd, mOnUserEarnedReward and
 * mOnRewardedAdClosed. botonesHabilitados is the shared tap lock: a tap clears it, and resume,
 * dialog and ad callbacks set it again. onNewIntent can rebuild the whole screen in place through
 * simularRecreate, which tears down the grid and runs heavyTask again.
 */
package com.mibevik.match4app;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the PicassoSingleton callback in onCreate and detached in onDestroy.
 */
public class DeckReviewActivity extends AppCompatActivity implements PicassoSingleton.RewardedAdListener {

    private static final String TAG = "Fruta";
    private FragmentManager fm;
    /**
     * Parsed decks in file-name order; a grid position indexes straight into this list. It is null
     * when the folder has no matching files.
     */
    private ArrayList<ReadXMLFile> listaDeMazosXML;
    private Handler handler;
    private AdView mAdView;
    private AdRequest adRequest;
    private RewardedAd rewardedAd;
    private FullScreenContentCallback fullScreenContentCallback;
    private FullScreenContentCallback fullScreenContentCallbackAdReward;
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    /**
     * Last map sent as "MAZOD", kept so onDestroy and simularRecreate can clear it.
     */
    private HashMap<String, Object> dictionaryCargado;
    /**
     * Intent held back while an interstitial is on screen; the ad callbacks start it, and back
     * navigation clears it so a late callback does nothing.
     */
    private Intent pendienteIntent;
    /**
     * Names of decks locked behind a rewarded ad, read only when ads are not removed. obtenerMazos
     * drops names that match unseeded decks, and mOnUserEarnedReward drops unlocked ones.
     */
    private List<String> mazosConSorpresa;
    /**
     * Count of listed seeded decks still in mazosConSorpresa; a rewarded ad is preloaded only
     * while it is above zero.
     */
    private int totalDeSorpresasActivas;
    private boolean rewardedAdIsLoading;
    /**
     * True from the moment a rewarded ad is shown until hacerIntent runs, so the deck opened after
     * a reward skips the interstitial.
     */
    private boolean showingRewardAd;
    /**
     * Set by the reward callback and read when the rewarded ad closes, to tell an earned reward
     * from an early close.
     */
    private boolean userEarnedReward;
    /**
     * Set only when a rewarded ad was asked for but none was loaded; after that, later taps on a
     * locked deck skip the confirm dialog.
     */
    private boolean userAcceptedReward;
    /**
     * Replaced from the REMOVE_ADS extra in onCreate; true turns off the banner, interstitials and
     * surprise locks.
     */
    private boolean removeAdsForever = true;
    private boolean freeTrialEnabled;
    /**
     * Set on back navigation so the blink loop stops at its next tick.
     */
    private boolean seSalio;
    /**
     * Gates grid creation in heavyTask; set in onCreate and again when any cover link is a local
     * path or a content URI.
     */
    private boolean sePidePermiso;
    /**
     * "Play" sends the chosen deck to a game; "Review" sends it to the editor.
     */
    private String message = "Review";
    private int jugadores;
    private int dificultad;
    /**
     * True when the CANDADITO extra is "Closed"; passed on to the editor.
     */
    private boolean candadito;
    /**
     * True when cargarDictionary had to pad MinimumWins; sent as MINMAX "None".
     */
    private boolean minMaxInventado;

    /**
     * True between onStart and onStop; an interstitial is shown, and a held intent started, only
     * while it is true.
     */
    private boolean isRunning;

    private GridView gridViewScroller;
    private ScrollAdapter scrollAdapter;
    /**
     * Grid position of the tapped deck, or -1 for none; colorearSeleccion does nothing at -1.
     */
    private int mazoSeleccionadoPorLocal;
    /**
     * Stops the blink loop; set when the deck is about to open.
     */
    private boolean cortarIntermitenciaLocal;
    /**
     * True while an interstitial covers the screen, so the next onResume keeps the blink and the
     * loading title instead of resetting the grid.
     */
    private boolean showingAd;
    /**
     * Tap lock that stops a second tap from opening two decks or ads.
     */
    private boolean botonesHabilitados;

    // INICIO SHARED PREFERENCES
    private SharedPreferences prefs;
    /**
     * True only when the "primeraVez" preference is still unset or true, so obtenerMazos purges
     * old seeded decks on the first run.
     */
    private boolean chequearRetroCromy = false;
    // FIN SHARED PREFERENCES


    @Override
    protected void onStart(){
        super.onStart();
        isRunning = true;
    }

    @Override
    protected void onStop(){
        super.onStop();
        isRunning = false;
    }


    /**
     * Returning from an interstitial keeps the selection blinking because the held intent is about
     * to start. Otherwise, in review mode, it reloads the banner, clears the highlight and unlocks
     * taps. Play mode leaves these unchanged here.
     */
    @Override
    protected void onResume(){
        seSalio = false;
        cortarIntermitenciaLocal = false;
        if(showingAd) {
            IntermitenciaLocal(0);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.loading_deck) +"</small></font>"));
        } else {
            if (! message.equals("Play")) {
                if (!removeAdsForever) {
                    if ((mAdView != null) && (adRequest != null)) {
                        mAdView.loadAd(adRequest);
                        mAdView.setVisibility(View.VISIBLE);
                    }
                }
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.your_decks) + "</font>"));
                // INICIOBLOQUE
                colorearSeleccion(0);
                mazoSeleccionadoPorLocal = -1;
                // FINBLOQUE
                botonesHabilitados = true;
            }
        }




        // Cleared after the check, so only the first resume after the ad gets the special path.
        if (showingAd) showingAd = false;

        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();


    }


    /**
     * Shows a non-cancelable alert that closes itself after 9 seconds; dismissAllowingStateLoss
     * lets the timer close it even after the state has been saved.
     */
    private void showAlertDialogGeneric(String titulo, String mensaje){
        final MyAlertDialogFragment alertDialog = MyAlertDialogFragment.newInstance(titulo, mensaje);
        alertDialog.show(fm, "fragment_alert");
        alertDialog.setCancelable(false);

        // 9000 ms in total; the 1000 ms tick is not used.
        final CountDownTimer cuenta = new CountDownTimer(9000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                alertDialog.dismissAllowingStateLoss();
            }
        };
        cuenta.start();
    }


    /**
     * Applies the extras of an intent delivered to this running instance. If REMOVE_ADS turns to
     * "YES", the banner is torn down and a full rebuild is forced. The recargarScroller flag
     * chooses between a full rebuild and a light refresh of the mode fields. A missing extra makes
     * getString return null and the following equals throw; the empty catch then skips the
     * remaining steps.
     */
    @Override
    protected void onNewIntent(Intent nuevointent){
        super.onNewIntent(nuevointent);
        Bundle extras = nuevointent.getExtras();
        try {
            // The three nested ifs act as one condition: ads were on and the extra is now exactly
            // "YES".
            if (!removeAdsForever) if (extras.getString("REMOVE_ADS") != null) if (extras.getString("REMOVE_ADS").equals("YES")) {
                removeAdsForever = true;

                // Set so the branch below rebuilds the grid without the surprise locks.
                PicassoSingleton.recargarScroller = true;
                if (mAdView != null) {
                    RelativeLayout rLayout = findViewById(R.id.RLadView);
                    rLayout.removeView(mAdView);
                    mAdView.destroy();
                    mAdView = null;
                }
            }

            // A full rebuild clears both flags first, so the light refresh cannot run as well.
            if (PicassoSingleton.recargarScroller){
                PicassoSingleton.recargarScroller = false;
                PicassoSingleton.recargarScrollerSoloDictionary = false;

                simularRecreate(extras);

                // INICIOBLOQUE
                colorearSeleccion(0);
                mazoSeleccionadoPorLocal = -1;
                // FINBLOQUE

                botonesHabilitados = true;


            } else {
                if (PicassoSingleton.recargarScrollerSoloDictionary){
                    PicassoSingleton.recargarScrollerSoloDictionary = false;
                    // Only the parsed deck list is refreshed here; the grid is not rebuilt.
                    listaDeMazosXML = obtenerMazos();
                }
                // INICIOBLOQUE
                colorearSeleccion(0);
                mazoSeleccionadoPorLocal = -1;
                // FINBLOQUE

                botonesHabilitados = true;

                message = extras.getString("EXTRA_MESSAGE");

                // The trial is enabled only if the extra is "YES" and the global opt-out flag is
                // not set.
                if (extras.getString("FREE_TRIAL").equals("YES") && !PicassoSingleton.sacarFreeTrialForever) freeTrialEnabled = true;
                else freeTrialEnabled = false;

                if (message.equals("Play")) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.select_a_deck) +"</small></font>"));
                    jugadores = extras.getInt("JUGADORES");
                    dificultad = extras.getInt("DIFICULTAD");
                } else {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.your_decks) + "</font>"));
                    if (extras.getString("CANDADITO").equals("Closed")) candadito = true;
                    else candadito = false;
                }
            }
        }catch (Exception e){}

        super.onNewIntent(nuevointent);
    }


    /**
     * Resets every per-screen flag, checks storage, reads the launch extras and then loads decks
     * and ads in heavyTask. The intent must carry EXTRA_MESSAGE, REMOVE_ADS and FREE_TRIAL, plus
     * CANDADITO outside Play mode, because each of these is dereferenced without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deck_review);

        fm = getSupportFragmentManager();

        // Hooks this activity into the singleton; onDestroy undoes this with detachModulator.
        PicassoSingleton.asignarCallback(this);


        handler = new Handler();

        pendienteIntent = null;


        totalDeSorpresasActivas = 0;
        rewardedAdIsLoading = false;
        showingRewardAd = false;
        userEarnedReward = false;
        userAcceptedReward = false;
        mazoSeleccionadoPorLocal = -1;
        cortarIntermitenciaLocal = false;
        showingAd = false;
        gridViewScroller = null;
        scrollAdapter = null;
        // Reset so the first deck opened from this screen may show an interstitial.
        PicassoSingleton.yaSeMostroUnInterstitialAd = false;
        botonesHabilitados = true;
        minMaxInventado = false;
        sePidePermiso = true;
        candadito = false;

        // verifico permisos
        if (!isExternalStorageReadable()) {
            showAlertNoPermissionDeck();
            return;
        }

        final Bundle extras = getIntent().getExtras();
        message = extras.getString("EXTRA_MESSAGE");
        if (extras.getString("REMOVE_ADS").equals("YES")){
            removeAdsForever = true;
        } else {
            removeAdsForever = false;
            // The surprise list is read only when ads are on; with ads removed it stays null, and
            // no deck is locked.
            mazosConSorpresa = extras.getStringArrayList("MAZOS_SORPRESA");
        }

        if (extras.getString("FREE_TRIAL").equals("YES") && !PicassoSingleton.sacarFreeTrialForever) freeTrialEnabled = true;

        else freeTrialEnabled = false;

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.cielo));


        // INICIO SHARED PREFERENCES
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as true, so a first launch turns the purge on; obtenerMazos stores
        // false after one pass.
        if (prefs.getBoolean("primeraVez", true)) chequearRetroCromy = true;
        // FIN SHARED PREFERENCES



        if (message.equals("Play")){
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.select_a_deck) +"</small></font>"));
            jugadores = extras.getInt("JUGADORES");
            dificultad = extras.getInt("DIFICULTAD");
        } else {
            if (extras.getString("CANDADITO").equals("Closed")) candadito = true;
            else candadito = false;
        }

        heavyTask();
    }

    /**
     * Returns true for storage that is mounted, whether read-write or read-only.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Non-cancelable dialog built with button code 7.
     */
    private void showAlertNoPermissionDeck(){
        //{titulo, mensaje, codigo del boton}
        final DialogFragmentSoloOK dialogFragmentSoloOK = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.permission_revoked), getResources().getString(R.string.grant_permission_deck), 7);
        dialogFragmentSoloOK.show(fm, "fragment_alert");
        dialogFragmentSoloOK.setCancelable(false);
    }
    /**
     * Leaves by the same route as the back button.
     */
    public void doPositiveClickPermissionDeck(){
        onBackPressed();
    }

    /**
     * Does not call super; it brings MainActivity to the front with REORDER_TO_FRONT. Before that
     * it cancels all posted runnables, which covers the blink and the delayed post-ad start, and
     * clears the held intent.
     */
    @Override
    public void onBackPressed(){
        seSalio = true;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        isRunning = false;
        pendienteIntent = null;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Code 3 matches the request made in heavyTask. The grid is built either way, with the
     * local-image flag set to the result; an empty result, as from a cancelled request, builds no
     * grid.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if( requestCode == 3 ) {
            if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gridViewScroller = crearGridView(true);
            } else if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                gridViewScroller = crearGridView(false);
            }
        }
    }


    /**
     * Collects deck files from the storage folder and parses each one. Corrupt decks are deleted
     * from disk, and on the first run seeded decks older than a week that report getRetroCromy are
     * deleted too. It also updates the surprise bookkeeping. It returns null when no file matches,
     * otherwise a list that may be empty.
     */
    private ArrayList<ReadXMLFile> obtenerMazos(){
        ArrayList<ReadXMLFile> lista = new ArrayList<ReadXMLFile>();

        File miDirectorio = FileUtils.getDeckStorageDir(getApplicationContext());

        File[] archivosDirectorio = miDirectorio.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                // Example: "animals.txt" passes, while "animalsSearch.txt", "cover.png" and the
                // three named bookkeeping files are rejected.
                return !(filename.endsWith("Search.txt") || filename.endsWith("NoSearch.txt")
                        || filename.endsWith(".png")) && filename.endsWith(".txt") && !filename.equals("lista negra.txt")
                        && !filename.equals("mazossorpresaXR4.txt") && !filename.equals("freetrialXR4.txt");
            }
        });

        if (archivosDirectorio == null || archivosDirectorio.length == 0){
            return null;
        }
        else{
            // Sorting by path fixes the grid order, so a position stays tied to the same file.
            Arrays.sort(archivosDirectorio);

            for (int i = 0, length = archivosDirectorio.length; i < length; i++) {
                String name = archivosDirectorio[i].getName();

                File doris  = new File(miDirectorio, name);
                ReadXMLFile xmlDorito;
                try {
                    xmlDorito = new ReadXMLFile(doris);
                } catch (OutOfMemoryError e){
                    continue;
                }

                // Corrupt deck files are removed from disk and not listed.
                if (xmlDorito.corrupto) {
                    archivosDirectorio[i].delete();
                } else {
                    String nombre = xmlDorito.getDeckName();
                    // A deck with an empty name is neither listed nor deleted.
                    if (nombre.length()!= 0) {
                        Integer seeded = xmlDorito.getSeeded();
                        if (chequearRetroCromy && seeded==1) { //Elimina mazos retromy despues de una semana de creado
                            Date fileDate = new Date(doris.lastModified());
                            // 1000*60*60*24*7 = 604,800,000 ms fits in an int before it is
                            // subtracted from the long clock value.
                            Date weekAgo = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7);
                            if (fileDate.before(weekAgo) && xmlDorito.getRetroCromy()) {
                                archivosDirectorio[i].delete();
                            } else {
                                lista.add(xmlDorito);

                                if (seeded == 0) { // chequeo surprises y los que son para borrar de mazossorpresa
                                    if (mazosConSorpresa != null && mazosConSorpresa.size() > 0 && mazosConSorpresa.contains(nombre)) {
                                        mazosConSorpresa.remove(nombre);
                                    }
                                } else {
                                    if (!removeAdsForever) {
                                        if (mazosConSorpresa != null && mazosConSorpresa.size() > 0 && mazosConSorpresa.contains(nombre)) {
                                            totalDeSorpresasActivas++;
                                        }
                                    }
                                }

                                String linkPortada = xmlDorito.getLinkPortada();

                                if (linkPortada != null && (linkPortada.startsWith("/") || linkPortada.startsWith("content://"))) {
                                    sePidePermiso = true;
                                }
                            }
                        } else {
                            // Decks that are not purged are listed. A surprise name that matches
                            // an unseeded deck is removed from the in-memory list. A seeded deck
                            // still named there counts as an active surprise while ads are on.
                            // Example: the list ["A","B"], with A seeded and B unseeded, becomes
                            // ["A"], and the count becomes 1.
                            lista.add(xmlDorito);

                            if (seeded==0) { // chequeo surprises y los que son para borrar de mazossorpresa
                                if (mazosConSorpresa != null && mazosConSorpresa.size()>0 && mazosConSorpresa.contains(nombre)) {
                                    mazosConSorpresa.remove(nombre);
                                }
                            } else {
                                if (!removeAdsForever) {
                                    if (mazosConSorpresa != null && mazosConSorpresa.size() > 0 && mazosConSorpresa.contains(nombre)) {
                                        totalDeSorpresasActivas++;
                                    }
                                }
                            }


                            String linkPortada = xmlDorito.getLinkPortada();

                            // A cover stored as an absolute path or a content URI needs storage
                            // permission to display.
                            if (linkPortada != null && (linkPortada.startsWith("/") || linkPortada.startsWith("content://"))) {
                                sePidePermiso = true;
                            }



                        }
                    }
                }
            }

            // INICIO SHARED PREFERENCES
            if (chequearRetroCromy){
                // Stored with a synchronous commit after one full pass. This point is reached only
                // when some file matched, so a run with no deck files keeps the first-run flag.
                chequearRetroCromy = false;
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("primeraVez", false);
                edit.commit();
            }
            // FIN SHARED PREFERENCES
        }

        return lista;
    }


    /**
     * Binds a new adapter over listaDeMazosXML and triples the scroll friction so flings stop
     * sooner. A tap takes the lock, records the position, and either enters the reward flow for a
     * locked deck or starts the blink and opens the deck.
     */
    private GridView crearGridView(boolean permitidoLocal){
        GridView gridView = findViewById(R.id.gridview);

        gridView.setAdapter(scrollAdapter=new ScrollAdapter(this, listaDeMazosXML, null, null, permitidoLocal, -1 ,null ,false, null, mazosConSorpresa));

        gridView.setFriction(ViewConfiguration.getScrollFriction() * 3);

        gridView.setOnItemClickListener((parent, v, position, id) -> {
            // Ignored while another tap is being handled; the lock stays off until a resume or a
            // callback restores it.
            if (!botonesHabilitados) return;
            botonesHabilitados = false;

            String deckName = listaDeMazosXML.get(position).getDeckName();
            mazoSeleccionadoPorLocal = position;

            if (!removeAdsForever) {
                // The banner is hidden while leaving; in review mode a fresh request is built for
                // onResume to load.
                if (mAdView!=null && mAdView.isShown()) {
                    mAdView.setVisibility(View.GONE);
                    if ((! message.equals("Play")) ) adRequest = new AdRequest.Builder().build();
                }
                // Ad-free users never reach this gate. Returning here keeps the lock off until a
                // dialog answer or a reward callback releases it.
                if (deckName != null && mazosConSorpresa != null && mazosConSorpresa.size() > 0 && mazosConSorpresa.contains(deckName)) {
                    if (userAcceptedReward) showRewardedAd();
                    else showAlertDialogRewardVideo();
                    return;
                }
            }

            // Se envía el intent
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.loading_deck) + "</small></font>"));

            // INICIOBLOQUE

            colorearSeleccion(Constants.COLOR_INTERMITENCIA);
            IntermitenciaLocal(0);

            // FINBLOQUE

            hacerIntent(position);

        });

        return gridView;
    }

    /**
     * Builds the extras for the editor ("Review") or the game (any other mode) and starts that
     * screen. When ads are on, the screen is visible, an interstitial is loaded and none has just
     * been shown, the ad is shown and the intent is held. Otherwise the intent starts at once and
     * the shown flag is cleared. With an ad always loaded, the first open shows an ad, the second
     * starts directly, and the third shows one again.
     */
    private void hacerIntent(int position){
        Bundle bundle = new Bundle();
        Intent intent;
        if (removeAdsForever) bundle.putString("REMOVE_ADS", "YES");
        else bundle.putString("REMOVE_ADS", "NO");
        // The map is also kept in dictionaryCargado so teardown can clear it.
        bundle.putSerializable("MAZOD", dictionaryCargado = cargarDictionary(listaDeMazosXML.get(position)));

        if (message.equals("Review")){
            intent = new Intent(this, CreateDeckActivity.class);
            bundle.putString("EXTRA_MESSAGE", "Edit");

            if (freeTrialEnabled && !PicassoSingleton.sacarFreeTrialForever) bundle.putString("FREE_TRIAL", "YES");
            else bundle.putString("FREE_TRIAL", "NO");

            if (candadito) bundle.putString("CANDADITO", "Closed");
            else bundle.putString("CANDADITO", "Open");

            // Sends 1 while a grid rebuild is pending and -1 otherwise.
            if (PicassoSingleton.recargarScroller) bundle.putInt("VOLVER_A_MENU_PRINCIPAL", 1);
            else bundle.putInt("VOLVER_A_MENU_PRINCIPAL", -1);




        } else {
            intent = new Intent(this, SingleUserGameActivity.class);
            bundle.putInt("JUGADORES", jugadores);
            bundle.putInt("DIFICULTAD", dificultad);
            bundle.putString("EXTRA_MESSAGE", "Play");

            // "None" tells the game that the win thresholds were filled with zeros.
            if (minMaxInventado) bundle.putString("MINMAX", "None");
            else bundle.putString("MINMAX", "Exist");

        }



        intent.putExtras(bundle);

        // showingRewardAd keeps an interstitial from following right after a rewarded ad.
        if (isRunning && !removeAdsForever && !PicassoSingleton.yaSeMostroUnInterstitialAd && mAdManagerInterstitialAd != null && !showingRewardAd){
            pendienteIntent = intent;
            mAdManagerInterstitialAd.show(this);
            PicassoSingleton.yaSeMostroUnInterstitialAd = true;
            showingAd = true;
            // The blink stops while the ad shows; onResume clears this flag and restarts it when
            // the user comes back.
            cortarIntermitenciaLocal = true;
        } else {
            PicassoSingleton.yaSeMostroUnInterstitialAd = false;
            showingRewardAd = false;
            cortarIntermitenciaLocal = true;
            startActivity(intent);
        }
    }


    /**
     * Copies the deck's fields into a map under fixed keys. When the MinimumWins count differs
     * from the characteristic count, it appends one "0" per characteristic and sets
     * minMaxInventado. Example: 3 characteristics and no MinimumWins gives ["0","0","0"].
     */
    private HashMap<String, Object> cargarDictionary(ReadXMLFile xmlDictionary){
        HashMap<String, Object> dictionaryLocal = new HashMap<>();

        dictionaryLocal.put("Nombre Mazo", xmlDictionary.getDeckName());
        List <String> caracteristicas = xmlDictionary.getCaracteristicas();
        dictionaryLocal.put("Caracteristicas", caracteristicas);
        dictionaryLocal.put("Link Portada", xmlDictionary.getLinkPortada());
        dictionaryLocal.put("Link Dorso", xmlDictionary.getLinkDorso());
        dictionaryLocal.put("Seeded", xmlDictionary.getSeeded());
        dictionaryLocal.put("Cards", xmlDictionary.getCards());


        // Reset for each deck, so the flag describes only the deck being opened.
        minMaxInventado = false;
        List <String> minimumWins = xmlDictionary.getMinimumWins();
        if (minimumWins == null) minimumWins = new ArrayList<String>();
        if (caracteristicas.size() != minimumWins.size()){
            for (int i = 0; i < caracteristicas.size(); i++){
                minimumWins.add("0");
            }
            minMaxInventado = true;
        }
        dictionaryLocal.put("MinimumWins", minimumWins);

        return dictionaryLocal;
    }

    // INICIOBLOQUE
    private void colorearSeleccion(int hue){
        if (mazoSeleccionadoPorLocal != -1){
            if (gridViewScroller != null) {
                int primero = gridViewScroller.getFirstVisiblePosition();
                int diferencia;
                // A negative difference means the cell has scrolled above the visible rows.
                if ((diferencia = mazoSeleccionadoPorLocal - primero) > -1) {
                    if (gridViewScroller.getFirstVisiblePosition() + diferencia < gridViewScroller.getLastVisiblePosition() + 1) {
                        ViewGroup vg = (ViewGroup) gridViewScroller.getChildAt(diferencia);

                        if (vg != null) {

                            int vw = vg.getChildCount();

                            for (int z = 0; z < vw; z++) {
                                if (vg.getChildAt(z) instanceof ImageView) {

                                    ImageView mImage = (ImageView) vg.getChildAt(z);
                                    if (mImage != null) {
                                        mImage.setColorFilter(ColorFilterGenerator.adjustHue(hue));
                                    }
                                    break;
                                }
                            }

                            for (int z = 0; z < vw; z++) {
                                if (vg.getChildAt(z) instanceof TextView) {
                                    TextView mTV = (TextView) vg.getChildAt(z);
                                    if (mTV != null) {
                                        if (hue > 0) {
                                            mTV.setTextColor(getResources().getColor(R.color.naranja_fuego));
                                        } else {
                                            mTV.setTextColor(getResources().getColor(R.color.blanco));
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each tick applies the given hue and schedules the other one 200 ms later, so the cell
     * alternates between 0 and COLOR_INTERMITENCIA. The chain ends at the first tick that finds
     * the user leaving, the blink cut off, or no grid.
     */
    private void IntermitenciaLocal(int color){
        Runnable runnable = () -> {
            if (!seSalio && !cortarIntermitenciaLocal && gridViewScroller != null) {
                colorearSeleccion(color);
                if (color == 0) {
                    IntermitenciaLocal(Constants.COLOR_INTERMITENCIA);
                }
                else {
                    IntermitenciaLocal(0);
                }
            }
        };
        handler.postDelayed(runnable, 200);
    }
    // FINBLOQUE

    private void showRewardedAd() {
        showingRewardAd = true;
        if (rewardedAd != null) {
            rewardedAd.show(this, rewardItem -> mOnUserEarnedReward());
        } else {
            showingRewardAd = false;
            botonesHabilitados = true;
            userAcceptedReward = true;
            showAlertDialogGeneric(getResources().getString(R.string.reward_video_not_loaded), getResources().getString(R.string.retry_later_or_buy));
        }
    }

    /**
     * Asks before showing a rewarded ad for a locked deck; the dialog is non-cancelable with
     * button code 14.
     */
    private void showAlertDialogRewardVideo(){
        //{titulo, mensaje, codigo del boton}
        final DialogFragmentCompleto dialogFragmentCompleto = DialogFragmentCompleto.newInstance(getResources().getString(R.string.reward_video_title), getResources().getString(R.string.reward_video_message), 14, true);
        dialogFragmentCompleto.show(fm, "fragment_alert");
        dialogFragmentCompleto.setCancelable(false);
    }
    /**
     * Accepting goes straight to the ad; the lock stays off until an ad callback releases it.
     */
    public void doPositiveRewardVideo(){
        showRewardedAd();
    }
    /**
     * Declining only unlocks taps, and the deck stays locked.
     */
    public void doNegativeRewardVideo(){
        botonesHabilitados = true;
    }


    /**
     * Parses the decks before the grid is built so the adapter has the list. When storage
     * permission is missing, it is requested with code 3, and onRequestPermissionsResult builds
     * the grid instead. With ads on, it preloads an interstitial, preloads a rewarded ad only
     * while surprises are active, and loads the banner.
     */
    private void heavyTask(){

        listaDeMazosXML = obtenerMazos();
        if (sePidePermiso) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
            } else {
                gridViewScroller = crearGridView(true);
            }
        }



        if (!removeAdsForever) {

            // Test device IDs come from Constants; the ad volume is set to half.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(Constants.testDevices).build());
            MobileAds.initialize(getApplicationContext());
            MobileAds.setAppVolume((float) 0.5);

            // The guard keeps a rebuild from reloading an interstitial that is already held. The
            // callback is created before loading because onAdLoaded attaches it.
            if (mAdManagerInterstitialAd == null) {
                creaFullScreenContentCallback();
                loadInterstitialAds();
            }

            // A rewarded ad is preloaded here whenever a surprise is active.
            if (totalDeSorpresasActivas > 0 && rewardedAd == null){
                creaFullScreenContentCallbackAdReward();
                loadRewardedAd();
            }

            mAdView = findViewById(R.id.adViewDeckReview);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }


    /**
     * Called when a rewarded ad is dismissed. After an earned reward it lowers the active count
     * and preloads another ad if any remain, or drops the interstitial once none remain; it then
     * opens the deck and refreshes its cover. Example: a count of 2 becomes 1 and a new ad loads;
     * a count of 1 becomes 0 and the interstitial is discarded. An early close only unlocks taps
     * and reloads the rewarded ad.
     */
    public void mOnRewardedAdClosed(){
        if (userEarnedReward){
            if (--totalDeSorpresasActivas > 0){
                if (rewardedAd == null ) creaFullScreenContentCallbackAdReward();
                loadRewardedAd();
            } else {
                if (mAdManagerInterstitialAd != null){
                    mAdManagerInterstitialAd.setFullScreenContentCallback(null);
                    mAdManagerInterstitialAd = null;
                }
            }
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.loading_deck) + "</small></font>"));

            colorearSeleccion(Constants.COLOR_INTERMITENCIA);
            IntermitenciaLocal(0);


            // mazoSeleccionadoPorLocal still holds the tapped position. showingRewardAd is still
            // true, so no interstitial follows.
            hacerIntent(mazoSeleccionadoPorLocal);

            refreshNewSurprise();


            userEarnedReward = false;
        } else {
            botonesHabilitados = true;
            if (rewardedAd == null) creaFullScreenContentCallbackAdReward();
            loadRewardedAd();
        }
    }

    /**
     * Unlocks the selected deck in memory and rewrites the surprise file with the remaining names,
     * one per line, or "EMPTY" when none are left. Example: removing "A" from ["A","B"] writes
     * "B". Write errors are ignored, and the in-memory list stays changed. Opening the deck waits
     * for the ad to close.
     */
    public void mOnUserEarnedReward(){

        userEarnedReward = true;

        String deckName = listaDeMazosXML.get(mazoSeleccionadoPorLocal).getDeckName();

        mazosConSorpresa.remove(deckName);

        try {
            File miDirectorio = FileUtils.getDeckStorageDir(this.getApplicationContext());
            String mazossorpresa = "mazossorpresaXR4.txt";
            // With no arguments and no format specifiers, this leaves the file name unchanged.
            mazossorpresa = String.format(mazossorpresa);
            File archivomazossorpresa = new File(miDirectorio, mazossorpresa);
            File intento = archivomazossorpresa;
            int totalDeSorpresasFuturas = mazosConSorpresa.size();
            // FileWriter truncates the existing file, so the list is always written whole.
            FileWriter fichero = new FileWriter(intento);


            if (totalDeSorpresasFuturas == 0) fichero.write("EMPTY");
            else {
                for (int i = 0; i < totalDeSorpresasFuturas; i++) {
                    fichero.write(mazosConSorpresa.get(i));
                    if (i < (totalDeSorpresasFuturas - 1)) fichero.write("\n");
                }
            }
            fichero.close();
        } catch (IOException e) {
        }


    }

    /**
     * Unlocks taps when a rewarded ad cannot be shown; the deck stays locked.
     */
    public void mOnRewardedAdFailedToShow(){
        botonesHabilitados = true;
    }






    /**
     * Detaches the ad callbacks, destroys the banner, and clears the lists and the held intent. It
     * releases the images of the cells on screen, unbinds and cleans the adapter, detaches the
     * singleton callback and then requests a garbage collection. Exceptions while clearing cells
     * are ignored so the rest of the teardown still runs.
     */
    @Override
    public void onDestroy(){

        if (rewardedAd != null){
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }

        if (mAdManagerInterstitialAd != null){
            mAdManagerInterstitialAd.setFullScreenContentCallback(null);
            mAdManagerInterstitialAd = null;
        }

        if (mAdView != null) {
            RelativeLayout rLayout = findViewById(R.id.RLadView);
            rLayout.removeView(mAdView);
            mAdView.destroy();
            mAdView = null;
        }
        adRequest = null;

        if (listaDeMazosXML != null) {
            listaDeMazosXML.clear();
            listaDeMazosXML = null;
        }
        if (mazosConSorpresa != null) {
            mazosConSorpresa.clear();
            mazosConSorpresa = null;
        }
        pendienteIntent = null;
        fm = null;
        if (dictionaryCargado != null) {
            dictionaryCargado.clear();
            dictionaryCargado = null;
        }

        if (gridViewScroller != null){
            try {
                int totalChildCount = gridViewScroller.getChildCount();
                for (int i = 0; i < totalChildCount; i++) {
                    ViewGroup vg = (ViewGroup) gridViewScroller.getChildAt(i);
                    if (vg != null) {
                        int vw = vg.getChildCount();
                        for (int z = 0; z < vw; z++) {
                            if (vg.getChildAt(z) instanceof ImageView) {
                                ImageView mImage = (ImageView) vg.getChildAt(z);
                                if (mImage != null) {
                                    mImage.setImageResource(0);
                                }
                                break;
                            }
                        }

                    }
                }
            } catch (Exception e){}
            gridViewScroller.setOnItemClickListener(null);
            gridViewScroller.setAdapter(null);
        }
        if (scrollAdapter != null){
            scrollAdapter.cleanIt();
            scrollAdapter = null;
        }

        gridViewScroller = null;
        listaDeMazosXML = null;

        PicassoSingleton.detachModulator();
        super.onDestroy();
        System.gc();
    }


    /**
     * Rebuilds the screen in place from the given extras. It uses the same grid teardown as
     * onDestroy but keeps the ads and the banner, re-reads the mode fields with null checks, then
     * runs heavyTask again. mazosConSorpresa is not read from the extras: it keeps its current
     * contents unless REMOVE_ADS is "YES", which discards it.
     */
    @SuppressWarnings("unchecked")
    private void simularRecreate(Bundle savedInstanceState){
        // Zeroed because obtenerMazos counts the active surprises again.
        totalDeSorpresasActivas = 0;
        // Borro todo lo que hay
        if (listaDeMazosXML != null) {
            listaDeMazosXML.clear();
            listaDeMazosXML = null;
        }
        pendienteIntent = null;
        if (dictionaryCargado != null) {
            dictionaryCargado.clear();
            dictionaryCargado = null;
        }
        if (gridViewScroller != null){
            try {
                int totalChildCount = gridViewScroller.getChildCount();
                for (int i = 0; i < totalChildCount; i++) {
                    ViewGroup vg = (ViewGroup) gridViewScroller.getChildAt(i);
                    if (vg != null) {
                        int vw = vg.getChildCount();
                        for (int z = 0; z < vw; z++) {
                            if (vg.getChildAt(z) instanceof ImageView) {

                                ImageView mImage = (ImageView) vg.getChildAt(z);
                                if (mImage != null) {
                                    mImage.setImageResource(0);
                                }
                                break;
                            }
                        }

                    }
                }
            } catch (Exception e){}
            gridViewScroller.setOnItemClickListener(null);
            gridViewScroller.setAdapter(null);
        }
        if (scrollAdapter != null){
            scrollAdapter.cleanIt();
            scrollAdapter = null;
        }

        gridViewScroller = null;
        listaDeMazosXML = null;


        // Copio el onCreate
        message = savedInstanceState.getString("EXTRA_MESSAGE");

        String removeAds = savedInstanceState.getString("REMOVE_ADS");
        // The else belongs to the inner if, so a missing REMOVE_ADS leaves removeAdsForever
        // unchanged.
        if (removeAds != null) if (removeAds.equals("YES")){
            removeAdsForever = true;
            if (mazosConSorpresa != null) {
                mazosConSorpresa.clear();
                mazosConSorpresa = null;
            }
        }else{
            removeAdsForever = false;
        }



        String trialFree = savedInstanceState.getString("FREE_TRIAL");
        // The same nesting applies here: a missing FREE_TRIAL leaves freeTrialEnabled unchanged.
        if (trialFree != null) if (trialFree.equals("YES") && !PicassoSingleton.sacarFreeTrialForever) freeTrialEnabled = true;
        else freeTrialEnabled = false;

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.cielo));

        if (message.equals("Play")){
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.select_a_deck) +"</small></font>"));
            jugadores = savedInstanceState.getInt("JUGADORES");
            dificultad = savedInstanceState.getInt("DIFICULTAD");
        } else {
            if (savedInstanceState.getString("CANDADITO") != null && savedInstanceState.getString("CANDADITO").equals("Closed")) candadito = true;
            else candadito = false;
        }

        // Cleared so decks opened later send VOLVER_A_MENU_PRINCIPAL as -1.
        PicassoSingleton.recargarScroller = false;
        heavyTask();
    }



    /**
     * After a reward, passes the selected deck's current cover link to the adapter and redraws the
     * grid. Errors from the redraw are ignored.
     */
    private void refreshNewSurprise(){
        if (mazoSeleccionadoPorLocal != -1){
            if (gridViewScroller != null) {

                scrollAdapter.changeItem(mazoSeleccionadoPorLocal, listaDeMazosXML.get(mazoSeleccionadoPorLocal).getLinkPortada());
                try{
                    scrollAdapter.notifyDataSetChanged();
                } catch (Exception ignored){}

            }
        }
    }


    /**
     * Loads an interstitial with the configured unit ID and attaches the shared dismiss callback
     * on success. On failure it drops any old ad, and if an intent was held while the screen is
     * visible it starts that intent.
     */
    private void loadInterstitialAds(){

        AdManagerAdRequest. Builder builder = new AdManagerAdRequest.Builder();

        AdManagerAdRequest adRequest = builder.build();

        AdManagerInterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {

                mAdManagerInterstitialAd = interstitialAd;
                mAdManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

            }
            @Override
            public void onAdFailedToLoad(LoadAdError e) {

                if (mAdManagerInterstitialAd != null) mAdManagerInterstitialAd.setFullScreenContentCallback(null);
                mAdManagerInterstitialAd = null;

                if (isRunning && pendienteIntent != null){
                    showingAd = false;
                    cortarIntermitenciaLocal = true;
                    startActivity(pendienteIntent);
                }
            }
        });
    }

    /**
     * On dismissal, a held intent starts 750 ms later through the handler, which onBackPressed can
     * cancel, and the next interstitial is loaded. If the ad cannot be shown, the held intent
     * starts at once and nothing is reloaded.
     */
    private void creaFullScreenContentCallback(){
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {

                if (isRunning && pendienteIntent != null){

                    Runnable runnable = () -> {
                        showingAd = false;
                        cortarIntermitenciaLocal = true;
                        startActivity(pendienteIntent);
                    };
                    handler.postDelayed(runnable, 750);

                }
                loadInterstitialAds();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (isRunning && pendienteIntent != null){
                    showingAd = false;
                    cortarIntermitenciaLocal = true;
                    startActivity(pendienteIntent);
                }
            }

        };
    }

    /**
     * Starts a load unless an ad is already held while a load is flagged in progress. It uses the
     * singleton's application context and does nothing if that context is null. The loaded ad gets
     * fullScreenContentCallbackAdReward, which callers create first when no ad is held.
     */
    private void loadRewardedAd(){


        if (rewardedAd == null || !rewardedAdIsLoading){
            if (PicassoSingleton.applicationContext != null) {

                AdRequest adRequestLocal = new AdRequest.Builder().build();

                RewardedAd.load(PicassoSingleton.applicationContext, PicassoSingleton.applicationContext.getResources().getString(R.string.rewards_ad_unit_id), adRequestLocal, new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedAd = null;
                        rewardedAdIsLoading = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallbackAdReward);
                        rewardedAdIsLoading = false;
                    }

                });
                rewardedAdIsLoading = true;
            }
        }

    }

    /**
     * Routes the rewarded ad's dismissal and show failure to mOnRewardedAdClosed and
     * mOnRewardedAdFailedToShow.
     */
    private void creaFullScreenContentCallbackAdReward(){


        fullScreenContentCallbackAdReward = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                mOnRewardedAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mOnRewardedAdFailedToShow();
            }

        };
    }
}
