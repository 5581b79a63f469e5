/*
 * Runs the step between the main screen and a multiplayer game: it signs the user in with
 * FirebaseUI, starts a FirebasePlayerMatchMaker search, and then moves on to
 * MultiPlayerScrollerActivity when a match is reported, or back to MainActivity on exit. onCreate
 * reads the intent extras (ad flag, mode, code) and sets up the banner and the sound. The first
 * onStart runs inicializacionEnPrimerOnStart, which leads, directly or through the sign-in result,
 * to resultOKFirebase. That method builds the matchmaker, calls findMatch and may arm a delayed
 * return to the main screen. Boolean fields shared by lifecycle, ad and matchmaker callbacks defer
 * the game start or the exit until any interstitial is gone or the activity is back in front.
 */
package com.mibevik.match4app;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.implementation.FirebasePlayerMatchMaker;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class FirebaseUIActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the FirebaseUI sign-in result.
     */
    private static final int RC_SIGN_IN = 123;
    private AdView mAdView;
    private AdRequest adRequest;
    /**
     * Set when the user leaves with back or when a match is found; the delayed waiting check and
     * onUserLeaveHint then do nothing more.
     */
    private boolean seSalio = false;
    /**
     * Keeps findMatch to one call per search. The friends-node callback and
     * doPositiveCodigoInvalido clear it to allow a new search, and onCreate sets it when a
     * 4-character code is already stored.
     */
    private boolean findMatchYaSeEjecuto = false;
    private Handler handler = new Handler();
    private Runnable runnableParaWaitingOpponent;
    private SoundPool sonidoMezcla = null;
    private int sonidoMatch;

    private TextView pleaseTextView;
    /**
     * Overwritten in onCreate from the "MODO" extra; 2 makes this activity generate a code and 3
     * takes the code from the "CODE" extra.
     */
    private int modoDeJuego = 1; //por default
    /**
     * Set once the matchmaker reports an unknown code; from then on the resultOKFirebase and
     * ad-load paths no longer call onAdClosedProcedure.
     */
    private boolean codigoInvalido = false;
    private boolean primerOnStart = true;
    private boolean ponerMensajeDeCodigoReutilizado = false;
    private boolean yaEstaEnElJuego = false;
    /**
     * Always replaced in onCreate by the "REMOVE_ADS" extra ("YES" gives true).
     */
    private boolean removeAdsForever=true;

    private static final String TAG = "Fruta";
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    private AdManagerAdRequest adRequestInterstitial;
    private MultiPlayerSingletonF MPSingletonF;
    private FirebasePlayerMatchMaker myMatchMaker;

    private ValueEventListener eventListener;
    private FullScreenContentCallback fullScreenContentCallback;

    private boolean interstitialAdIsShowing=false;
    /**
     * Deferred exit. It is set when the app is left during a search and carried out by the next
     * onStart or onResume. It also tells onBackPressed that the matchmaker was already stopped.
     */
    private boolean onBackPressedPendiente=false;
    /**
     * Set once a match is found, so the onStop caused by opening the game neither stops the
     * matchmaker nor clears isRunning.
     */
    private boolean ignorarOnStop=false;
    private boolean desplegandoWebsite=false;
    /**
     * Records a match that arrived while an interstitial was on screen; alJuego then runs on ad
     * dismissal, ad load failure or onResume.
     */
    private boolean callbackPendiente=false;
    /**
     * True from onStart until onStop (unless ignorarOnStop); ads are shown, dialogs opened and
     * delayed checks acted on only while it holds.
     */
    private boolean isRunning;
    private RelativeLayout adscontainer;

    /**
     * Cancels the pending waiting-timeout runnable so it cannot send the user back. It then shows
     * the opponent's name and plays the match sound. The game opens at once, or after the
     * interstitial if one is showing.
     */
    private FirebasePlayerMatchMaker.OnMatchMadeCallback myOnMatchMadeCallback = new FirebasePlayerMatchMaker.OnMatchMadeCallback() {
        @Override
        public void run(FirebasePlayerMatchMaker tdMatchMaker) {
            ignorarOnStop=true;
            if (handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            // pleaseTextView is null only after onDestroy, so a late callback stops here.
            if (pleaseTextView==null){return;}
            pleaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            pleaseTextView.setTypeface(pleaseTextView.getTypeface(), Typeface.ITALIC);
            pleaseTextView.setText(String.format(getResources().getString(R.string.match_found_playing), MPSingletonF.nombre_oponente));
            sonidoMezcla.play(sonidoMatch, 0.6f, 0.6f, 1, 0, 1.0f);
            // Marks the search as finished so onUserLeaveHint and the delayed check no longer stop
            // or exit it.
            seSalio=true;
            if (interstitialAdIsShowing){
                callbackPendiente=true;
            } else {
                alJuego();
            }
        }
    };

    /**
     * Handles the friends-node answer. A reused code switches to mode 2 and reruns initialisation
     * so a new search is made with the reuse message. Otherwise, a null seEncontroASiMismo is
     * treated as an invalid code.
     */
    private FirebasePlayerMatchMaker.OnFriendsNodeCallback myOnFriendsNodeCallback = new FirebasePlayerMatchMaker.OnFriendsNodeCallback() {
        @Override
        public void run(FirebasePlayerMatchMaker tdMatchMaker) {
            if (MPSingletonF.amigoIntentaReutilizarCodigo){
                modoDeJuego = 2; //porque caí de nuevos al juego de invitados a amigos porque reutili mismo código
                findMatchYaSeEjecuto=false;
                ponerMensajeDeCodigoReutilizado=true;
                inicializacionEnPrimerOnStart();
            } else if (tdMatchMaker.seEncontroASiMismo == null){
                codigoInvalido=true;
                showAlertCodigoInvalido();
            }
        }
    };
    // onUserLeaveHint is executed automatically when the user presses the Home button.
    // When this occurs the activity hasn't stopped yet so onStop won't get executed.
    @Override
    protected void onUserLeaveHint() { //este método se llama siempre que el app caiga a segundo plano
        // In mode 2 nothing is cancelled, so the search and any delayed check keep running while
        // the app is in the background.
        if (modoDeJuego == 2) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (seSalio) {
            return;
        }else{
            super.onUserLeaveHint();
            // With no ad or website in front, leaving stops the search and queues the exit for the
            // next onStart or onResume. The ad and website cases are handled in onStop instead.
            if(myMatchMaker!= null && ! interstitialAdIsShowing && ! desplegandoWebsite){
                myMatchMaker.stop();
                onBackPressedPendiente=true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending match takes priority over a pending exit, so a match found behind an ad still
        // starts the game.
        if (callbackPendiente){
            callbackPendiente=false;
            alJuego();
        } else if (onBackPressedPendiente){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        seSalio = true;//poner esto true primero que todo (esto es para que no le marque FirebasePlayerMatchMaker 'tu oponente salio')
        MPSingletonF.codigoDeChallenge = "";//si se salio que borre el código anterior

        // When the exit was deferred, onUserLeaveHint or onStop already stopped the matchmaker and
        // reset these flags' context, so only the listener removal below remains.
        if(! onBackPressedPendiente){
            interstitialAdIsShowing=false;
            desplegandoWebsite=false;
            if(myMatchMaker!= null){
                myMatchMaker.stop();
            }
        }
        if(myMatchMaker!= null) {
            myMatchMaker.removeListener();
        }
        Intent intent = new Intent(FirebaseUIActivity.this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isRunning=true;
        // A deferred exit wins over initialisation. Only the first onStart initialises, so
        // returning from sign-in or an ad does not start a second search.
        if(onBackPressedPendiente){
            onBackPressed();
        } else if (primerOnStart){
            inicializacionEnPrimerOnStart();
        }
        primerOnStart=false;
    }// end onStart

    @Override
    protected void onStop() {
        super.onStop();

        // After a match, leaving for the game activity keeps isRunning true and the matchmaker
        // untouched.
        if (ignorarOnStop){return;}
        isRunning=false;
        // Only when an interstitial or website covers the activity does onStop stop the search and
        // queue the exit; otherwise onUserLeaveHint has already dealt with it.
        if(myMatchMaker!= null && (interstitialAdIsShowing || desplegandoWebsite)){ //y si viene del websiteweb??
            onBackPressedPendiente=true;
            if(myMatchMaker!= null) {
                myMatchMaker.stop();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firebase_ui_full);

        MPSingletonF = MultiPlayerSingletonF.getSharedInstance(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        // The intent must carry a "REMOVE_ADS" string and a "MODO" int.
        if (extras.getString("REMOVE_ADS").equals("YES")){
            removeAdsForever=true;
        } else{
            removeAdsForever=false;
        }

        modoDeJuego = extras.getInt("MODO");
        if (modoDeJuego > 1){
            if (modoDeJuego == 3) {
                MPSingletonF.codigoDeChallenge = extras.getString("CODE");
            } else if (modoDeJuego == 2) {
                if (MPSingletonF.codigoDeChallenge == null){
                    MPSingletonF.codigoDeChallenge="";//me la creo que es redundante por el if código inválido de abajo, pero bueno
                }
                // Any stored code that is not exactly 4 characters is replaced by a random number
                // from 1000 to 9999 (for example "" becomes something like "4821"). A 4-character
                // code is kept, and the search counts as already started, so findMatch is skipped
                // unless a later callback clears the flag.
                if (MPSingletonF.codigoDeChallenge.length() != 4) {
                    int random = ThreadLocalRandom.current().nextInt(1000, 10000);//exclusivo el limite superior /1000 a 9999
                    MPSingletonF.codigoDeChallenge = String.valueOf(random);
                } else {//viene de un bailout yo asumo, el código es válido
                    findMatchYaSeEjecuto = true;
                }
            }

            getSupportActionBar().setTitle(getResources().getString(R.string.play_friends_bar));
        }

        if (! removeAdsForever) {
            adscontainer = findViewById(R.id.RLadViewFirebase);
            try {
                // The banner is built on the activity held in MainActivity, not on this one. If
                // the constructor throws, mAdView stays null and the banner setup below is
                // skipped.
                mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
            } catch (Exception e) {
            }

            // Marks the devices in Constants.testDevices as test devices for every ad request.
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(Constants.testDevices).build();
            MobileAds.setRequestConfiguration(configuration);

            if (mAdView!= null) {
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                adscontainer.addView(mAdView);
                // The layout params exist only after addView, so the rules are added after the
                // banner is inserted into the container.
                RelativeLayout.LayoutParams paramsBannerAds = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                paramsBannerAds.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsBannerAds.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(paramsBannerAds);
                adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

        }

        // Loading is asynchronous; the returned id is what the match callback plays.
        sonidoMezcla =  new SoundPool.Builder().setMaxStreams(2).build();
        sonidoMatch = sonidoMezcla.load(this, R.raw.matchfound, 1);

        findViewById(R.id.screen_wait).setVisibility(View.VISIBLE);
        findViewById(R.id.screen_sign_in).setVisibility(View.GONE);
        pleaseTextView=findViewById(R.id.textViewPlease);
    }//end On create

    /**
     * With a signed-in user and accesoPermitidoADatabase set, the flow goes straight to
     * resultOKFirebase. Otherwise the flag is set and the FirebaseUI sign-in starts, so a later
     * rerun with a signed-in user skips sign-in.
     */
    private void inicializacionEnPrimerOnStart(){
        primerOnStart=false;

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && MPSingletonF.accesoPermitidoADatabase) {
            resultOKFirebase(user);
        } else{
            MPSingletonF.accesoPermitidoADatabase=true;
            createSignInIntent();
        }
    }

    /**
     * The dismiss callback must exist before loading, because onAdLoaded attaches
     * fullScreenContentCallback to the loaded ad.
     */
    private void inicializacionInterstitial() {
        MobileAds.initialize(this.getApplicationContext());
        MobileAds.setAppVolume(0.5f);
        creaFullScreenContentCallback();
        loadInterstitialAds();
    }

    /**
     * Runs once no interstitial blocks the screen: after dismissal, after a failed load, or when
     * no interstitial flow is expected. If the game has not started and the activity is in front,
     * it reloads the banner, starts the search if needed, and, when the waiting time is under 90,
     * arms a check. When that check fires and the user is still here, it returns to the main
     * screen unless the matchmaker reports automatic play.
     */
    private void onAdClosedProcedure(){
        interstitialAdIsShowing=false;
        if (yaEstaEnElJuego){
            return;
        }
        if (isRunning) { //para no hacer esto cuando el app ya se haya devuelto al main, o a la otra activity
            if (! removeAdsForever) {
                if (mAdView != null && adRequest != null) {
                    mAdView.loadAd(adRequest);
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
            if (! findMatchYaSeEjecuto && myMatchMaker != null) {
                findMatchYaSeEjecuto = true;
                myMatchMaker.findMatch(modoDeJuego, MPSingletonF.codigoDeChallenge);
            }
            if (MPSingletonF.timerWaitingOpponent < 90) {
                // Delay in milliseconds: timer 10 with factor 2 gives 12000. Timer 1 with factor
                // -3 gives -2000, which becomes 2000. With ads removed, any value under 5000 is
                // raised to 5000. A timer of 90 arms nothing.
                int delayParaJuegoAutomatico = (MPSingletonF.timerWaitingOpponent + factorRandomParaJuegoAutomatico()) * 1000;
                if (delayParaJuegoAutomatico<0){delayParaJuegoAutomatico=2000;}
                if (removeAdsForever && delayParaJuegoAutomatico < 5000) {
                    delayParaJuegoAutomatico = 5000;
                }
                runnableParaWaitingOpponent = () -> {
                    if(seSalio || ! isRunning){
                        return;
                    }else{
                        MPSingletonF.jugandoEnModoAutomatico = myMatchMaker.jugandoEnModoAutomatico();
                        if (! MPSingletonF.jugandoEnModoAutomatico) {
                            onBackPressed();
                        }
                    }
                };
                handler.postDelayed(runnableParaWaitingOpponent, delayParaJuegoAutomatico);
            }
        }
    }

    /**
     * Offers email, Google and Facebook sign-in with Smart Lock off; the result returns to
     * onActivityResult under RC_SIGN_IN.
     */
    public void createSignInIntent() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build());

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setIsSmartLockEnabled(false)
                        .setAvailableProviders(providers)
                        .setTheme(R.style.FirebaseTheme)
                        .setTosAndPrivacyPolicyUrls("https://game.example/privacy-policy-android",
                                "https://game.example/privacy-policy-android")
                        .setLogo(R.drawable.logofirebase_9)
                        .build(),
                RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Only a null response (the flow was cancelled) leads back to the main screen. Other
            // failures leave the activity on the waiting screen.
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                resultOKFirebase(user);
            } else {
                // Sign in failed. If response is null the user canceled the
                // sign-in flow using the back button.
                if (response == null) {
                    onBackPressed();
                }
            }
        }
    }

    /**
     * Shows the text for the mode and derives a short player name from the signed-in user. It then
     * creates the matchmaker and chooses where the waiting time comes from. Finally it either
     * shows a loaded interstitial while searching or starts searching directly.
     */
    private void resultOKFirebase(FirebaseUser user) {
        if (modoDeJuego == 1) {
            pleaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            pleaseTextView.setTypeface(pleaseTextView.getTypeface(), Typeface.ITALIC);
            pleaseTextView.setText(getResources().getString(R.string.waiting_for_opponents));
        } else if (modoDeJuego == 2) {
            if (ponerMensajeDeCodigoReutilizado){
                ponerMensajeDeCodigoReutilizado=false;

                pleaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                pleaseTextView.setTypeface(null, Typeface.BOLD);
                pleaseTextView.setText(String.format(getResources().getString(R.string.code_reuse), MPSingletonF.codigoDeChallenge));
            } else{
                pleaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                pleaseTextView.setTypeface(null, Typeface.BOLD);
                pleaseTextView.setText(String.format(getResources().getString(R.string.invite_with_code), MPSingletonF.codigoDeChallenge));
            }
        }

        String nombre;
        // The name is the part before '@' cut to 13 characters (a 21-character local part keeps
        // its first 13). With no email, or with '@' in first position, it is the first 8
        // characters of the uid.
        if(user.getEmail() == null || user.getEmail().indexOf('@')< 1) {
            nombre = user.getUid();
            nombre = nombre.substring(0,Math.min(nombre.length(),8));
        }else{
            nombre = user.getEmail();
            nombre = nombre.substring(0,nombre.indexOf('@'));
            nombre = nombre.substring(0,Math.min(nombre.length(),13));
        }

        // Reset before the new matchmaker exists, so a previous search's automatic state does not
        // leak into the delayed check.
        MPSingletonF.jugandoEnModoAutomatico = false;
        myMatchMaker = FirebasePlayerMatchMaker.newInstance(MPSingletonF, nombre, myOnMatchMadeCallback, myOnFriendsNodeCallback);

        // The two fixed names and every mode other than 1 get a timer of 90, which disables the
        // automatic return in onAdClosedProcedure.
        if (nombre.equals("probador_a") || nombre.equals("probador_b") || modoDeJuego != 1) {
            MPSingletonF.timerWaitingOpponent = 90;
            // This guard repeats on every branch below. onAdClosedProcedure is called here only
            // when no interstitial will call it later (ads removed, or no interstitial request
            // built) and the code is valid.
            if ((removeAdsForever || adRequestInterstitial == null) && ! codigoInvalido) {onAdClosedProcedure();}
        } else{
            // Writes a fresh 4-character random string to loginNode for each sign-in.
            MPSingletonF.loginNode.setValue(getSaltString());
            // A timer still at 90 is read once from waitingTimeNode. If the read is cancelled it
            // stays 90, so the later automatic return is disabled.
            if (MPSingletonF.timerWaitingOpponent == 90){
                eventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        MPSingletonF.timerWaitingOpponent = dataSnapshot.getValue(Integer.class);
                        if ((removeAdsForever || adRequestInterstitial == null) && ! codigoInvalido) {onAdClosedProcedure();}
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        MPSingletonF.timerWaitingOpponent=90;
                        if ((removeAdsForever || adRequestInterstitial == null) && ! codigoInvalido) {onAdClosedProcedure();}
                    }
                };
                MPSingletonF.waitingTimeNode.addListenerForSingleValueEvent(eventListener);
            } else{
                if ((removeAdsForever || adRequestInterstitial == null) && ! codigoInvalido) {onAdClosedProcedure();}
            }
        }

        // An interstitial already loaded is shown now, with the banner hidden. The search starts
        // at the same time, so a match can arrive behind the ad and is then deferred through
        // callbackPendiente.
        if (! removeAdsForever && isRunning && mAdManagerInterstitialAd != null) {
            if (mAdView != null && mAdView.isShown()) {
                mAdView.setVisibility(View.GONE);
            }
            mAdManagerInterstitialAd.show(this);
            interstitialAdIsShowing=true;

            //sin importar que el ad esté corriendo yo pongo a buscar un Firebase match
            if (! findMatchYaSeEjecuto && myMatchMaker != null) {
                findMatchYaSeEjecuto = true;
                myMatchMaker.findMatch(modoDeJuego, MPSingletonF.codigoDeChallenge);
            }
        } else if (isRunning && ! findMatchYaSeEjecuto  && myMatchMaker != null){
            findMatchYaSeEjecuto=true;
            myMatchMaker.findMatch(modoDeJuego, MPSingletonF.codigoDeChallenge);
        }
    }

    private void alJuego(){
        // Match callback, onResume, ad dismissal and ad load failure can each call this; the flag
        // lets only the first open the game.
        if (yaEstaEnElJuego){return;} //necesario para los bailouts y si se estaba desplegando webWebsite
        yaEstaEnElJuego=true;
        if(myMatchMaker!= null) {
            myMatchMaker.removeListener();
        }
        Intent intent = new Intent(FirebaseUIActivity.this, MultiPlayerScrollerActivity.class);
        Bundle bundle = new Bundle();
        if(removeAdsForever){
            bundle.putString("REMOVE_ADS", "YES");
        } else {
            bundle.putString("REMOVE_ADS", "NO");
        }
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Builds 4 characters from the 36-character set. nextFloat is in [0,1), so the index runs
     * 0..35; for example 0.99 times 36 gives 35.64, which truncates to 35, the last character.
     */
    private String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 4) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        String saltStr = salt.toString();
        return saltStr;
    }

    //segundos extra según cuántos mazos oficiales de robot tienes; 3 si no se pudieron contar
    private int factorRandomParaJuegoAutomatico(){
        // Extra seconds for the waiting delay, from the number of files in the deck directory
        // whose names are in listaDeNombresMazosRobotOficial. The counts 0 to 4 map to -3, -2, -1,
        // 0 and 2. More than 4 picks 4, 8 or 20 with equal chance. Any exception, including a null
        // from listFiles when the directory cannot be listed, keeps 3.
        int factorParaRandomTimeRobot = 3;
        try{
            File deckStorageDir = FileUtils.getDeckStorageDir(this);
            int cantidadMazosRobot = deckStorageDir.listFiles( (file, nombre) -> {
                if (Constants.listaDeNombresMazosRobotOficial.contains(nombre)) { return true;}
                return false;
            }).length;

            if (cantidadMazosRobot == 0) {factorParaRandomTimeRobot=-3;}
            else if (cantidadMazosRobot == 1) {factorParaRandomTimeRobot=-2;}
            else if (cantidadMazosRobot == 2) {factorParaRandomTimeRobot=-1;}
            else if (cantidadMazosRobot == 3) {factorParaRandomTimeRobot=0;}
            else if (cantidadMazosRobot == 4) {factorParaRandomTimeRobot=2;}
            else if (cantidadMazosRobot > 4) {
                Random rand = new Random();
                int probabilidad = rand.nextInt(3); //y para dejar definido las 3 probabilidades
                if (probabilidad == 0){factorParaRandomTimeRobot=4;}
                else if (probabilidad == 1) {factorParaRandomTimeRobot=8;}
                else if (probabilidad == 2) {factorParaRandomTimeRobot=20;}
            }
        }catch (Exception ignored){}

        return factorParaRandomTimeRobot;
    }// end factorRandom

    /**
     * Shown only while the activity is in front. The dialog cannot be dismissed, and its buttons
     * answer through doPositiveCodigoInvalido or doNegativeCodigoInvalido.
     */
    private void showAlertCodigoInvalido() {
        if (! isRunning){
            return;
        }
        String tituloMsgInvalido = String.format(getResources().getString(R.string.invalid_code), MPSingletonF.codigoDeChallenge);
        String cuerpoMsgInvalido = getResources().getString(R.string.invalid_code_message);

        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragmentCompleto dialogo = DialogFragmentCompleto.newInstance(tituloMsgInvalido,  cuerpoMsgInvalido, 11, true);
        try{
            dialogo.show(fragmentManager,"fragment_alert");
            dialogo.setCancelable(false);
        }catch (Exception e){
            pleaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            pleaseTextView.setTypeface(pleaseTextView.getTypeface(), Typeface.ITALIC);
            pleaseTextView.setText(getResources().getString(R.string.invalid_code_window));
            onBackPressed();
        }
    }//end showAlert

    //call back del fragment / dialog
    public void doPositiveCodigoInvalido() { //amigo invita a amigo
        // Retries as mode 2 with the current codigoDeChallenge. codigoInvalido stays true, so
        // resultOKFirebase starts the search only through its findMatch branch, not through
        // onAdClosedProcedure.
        modoDeJuego = 2;
        findMatchYaSeEjecuto = false;
        inicializacionEnPrimerOnStart();
    }

    public void doNegativeCodigoInvalido() {//amigo invita a amigo
        pleaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        pleaseTextView.setTypeface(pleaseTextView.getTypeface(), Typeface.ITALIC);
        pleaseTextView.setText(getResources().getString(R.string.operation_cancelled));
        onBackPressed();
    }

    private void creaFullScreenContentCallback() {
        // Dismissing the ad either opens the game, if a match arrived while it was showing, or
        // continues the normal waiting flow.
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {// Called when fullscreen content is dismissed.
                if (callbackPendiente) {
                    callbackPendiente = false;
                    Runnable runnable = FirebaseUIActivity.this::alJuego;
                    // The 50 ms delay lets this ad callback return before the activity finishes.
                    handler.postDelayed(runnable, 50);  //cincuenta milisegundos para terminar de correr el callback
                } else {
                    onAdClosedProcedure();
                }
            }
        };

    }


    private void loadInterstitialAds(){
        adRequestInterstitial = new AdManagerAdRequest.Builder().build();
        String InterstitialAdID = getResources().getString(R.string.interstitial_ad_unit_id);
        AdManagerInterstitialAd.load(this,InterstitialAdID, adRequestInterstitial,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {
                        // The ad is kept even when it is not shown now, so resultOKFirebase can
                        // show it later.
                        mAdManagerInterstitialAd = adManagerInterstitialAd;
                        mAdManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        if (codigoInvalido){
                            return;
                        }
                        // The ad is shown at once only if the search already started and the
                        // activity is in front; otherwise resultOKFirebase shows it. A new banner
                        // request is prepared for onAdClosedProcedure to reload the banner.
                        if (isRunning && findMatchYaSeEjecuto) {
                            if (mAdView!= null && mAdView.isShown()){
                                mAdView.setVisibility(View.GONE);
                                adRequest = new AdRequest.Builder().build();
                            }
                            mAdManagerInterstitialAd.show(FirebaseUIActivity.this);
                            interstitialAdIsShowing=true;
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the ad makes resultOKFirebase skip the interstitial branch. The
                        // flow then continues as if an ad had just been closed, or opens the game
                        // for a match that arrived while the ad was loading.
                        mAdManagerInterstitialAd=null;
                        if (codigoInvalido){
                            return;
                        }
                        if (callbackPendiente){
                            callbackPendiente=false;
                            alJuego();
                        } else {
                            onAdClosedProcedure();
                        }
                    }
                }
        );
    }//end de loadinterstitial

    @Override
    public void onDestroy(){
        // Removes the one-time listener and sets the singleton's waitingTimeNode to null, so any
        // other user of that shared node sees it cleared.
        if(MPSingletonF!= null && MPSingletonF.waitingTimeNode != null){
            if(eventListener!=null){
                MPSingletonF.waitingTimeNode.removeEventListener(eventListener);
            }
            MPSingletonF.waitingTimeNode=null;
            eventListener=null;
        }

        if(mAdManagerInterstitialAd!= null){
            mAdManagerInterstitialAd.setFullScreenContentCallback(null);
            mAdManagerInterstitialAd=null;
        }

        // The banner is detached from its container before destroy so the view held by
        // MainActivity's activity is not left in this layout.
        if(mAdView != null && adscontainer != null){
            mAdView.setAdListener(null);
            adscontainer.removeAllViews();
            adscontainer=null;
            mAdView.destroy();
            mAdView=null;
        }
        adRequest=null;

        if(sonidoMezcla != null){
            sonidoMezcla.release();
            sonidoMezcla=null;
        }
        if(pleaseTextView != null){
            pleaseTextView=null;
        }
        if(runnableParaWaitingOpponent != null){
            runnableParaWaitingOpponent=null;
        }
        // Callbacks that can run after this point check handler and pleaseTextView for null before
        // using them.
        if(handler != null){
            handler=null;
        }

        super.onDestroy();
    }
}
