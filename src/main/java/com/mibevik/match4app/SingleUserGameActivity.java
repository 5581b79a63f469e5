package com.mibevik.match4app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.rits.cloning.Cloner;
import com.squareup.picasso.Picasso;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener{

    private RelativeLayout adscontainer;

    private View RLadView;

    /**
     * Always overwritten in onCreate from the REMOVE_ADS extra.
     */
    private boolean removeAdsForever = true;

    private AdView mAdView;

    private boolean estrAlt;

    private HashMap<String, Object> cartaDict;

    private boolean primerDealDeCartaSur = true;

    private Animation moverFadeOut;

    private Animation fadeIn;

    private int zPosEmpate;

    private final int duracion = 500;

    /**
     * Half the base duration: 250 ms per single dealt card.
     */
    private int duracionSingleDealing = duracion/2;

    /**
     * Base duration less 100, giving a 400 ms start offset.
     */
    private final int startOffsetCore = duracion-100;

    /**
     * Five times the base duration: 2500 ms.
     */
    private int fadeInTime = duracion*5;

    private ImageView manoDer;

    private ImageView manoIzq;

    private ImageView trofeo;

    private ImageView gameOver;

    private boolean gameOverCambiar;

    private ImageView sad2;

    private ImageView sad3;

    private ImageView sad4;

    private Button startButton;

    private TouchableButton pauseButton;

    private TouchableButton continueButton;

    private boolean continueButtonCambiar;

    private Button stopVideoButton;

    private Button videoButton;

    private Button muteButton;

    private FrameLayout videoContainer;

    private FrameLayout videoContainerLocal;

    private boolean pauseButtonCambiar;

    private TouchableButton downButton;

    private boolean downButtonCambiar;

    private TouchableButton upButton;

    private boolean upButtonCambiar;

    private TouchableButton selectButton;

    private boolean selectButtonCambiar;

    private Button row1Button;

    private boolean row1ButtonCambiar;

    private Button row2Button;

    private boolean row2ButtonCambiar;

    private Button row3Button;

    private boolean row3ButtonCambiar;

    private Button row4Button;

    private boolean row4ButtonCambiar;

    private Button row5Button;

    private boolean row5ButtonCambiar;

    private Button row6Button;

    private boolean row6ButtonCambiar;

    private Button mano1Button;

    private boolean mano1ButtonCambiar;

    private Button mano2Button;

    private boolean mano2ButtonCambiar;

    private Button mano3Button;

    private boolean mano3ButtonCambiar;

    private boolean sad2Cambiar;

    private boolean sad3Cambiar;

    private boolean sad4Cambiar;

    private TextView empateLabel;

    private boolean empateLabelCambiar;

    private boolean primerCiclo;

    private boolean minMaxInventado;

    private float textSizeAplicado;

    private Picasso picasso;

    private int topZ = 100000;

    /**
     * Integer division happens before the widening to float: -100000/10 gives -10000.0.
     */
    private float zPosAgrandada = -topZ/10;

    private int manoActiva;

    private int currentRow = 1;

    private int caracActiva = 1;

    private int grandeActiva = -1;

    private int presentandoVideo = 0;

    private int videoPos = 0;

    /**
     * Starts at -2, outside any valid row count.
     */
    private int rowSizeParaTextSize = -2;

    private int cartaPendienteParaTextSize = -2;

    private int referenciaManoGrande = -1;

    private Button manoPriButton;

    private boolean manoPriButtonCambiar;

    private Button manoLocalAgrandadaButton;

    private boolean manoLocalAgrandadaButtonCambiar;

    private Button manoOponenteAgrandadaButton;

    private boolean manoOponenteAgrandadaButtonCambiar;

    private Float factorAchicamiento = 0.30f;

    private Float factorAgrandamiento = 0.0f;

    private float factorAgrandamientoOponente = 0.0f;

    private float toYValue = 0;

    private float toXValue = 0;

    private float toDegreesRotacion = 0;

    private Cloner cloner = new Cloner();

    NumberFormat numberFormatter = NumberFormat.getInstance();

    private Random rand = new Random();

    private ProcesarBingSearch bingSearch = new ProcesarBingSearch(this);

    private int jugadores = 0;

    private int mano = 0;

    private float manoTemp = 0;

    private int rondaTemp = 0;

    private int dificultad = 0;

    private HashMap<String, Object> mazoDict = new HashMap<String, Object>();

    private List<HashMap<String,Object>> cards = null;

    private List<HashMap<String, Object>> cardsDisponible = null;

    private int numeroRows = 0;

    private int numeroCarta = 1;

    private int[] posZ;

    private float[] pivotXAjustado;

    private float[] pivotYAjustado;

    private int widthScreen = 0;

    private float widthCarta = 0;

    private int heightScreen = 0;

    private float heightCarta = 0;

    private float[] offsetX;

    private float[] offsetY;

    private int rondaCompleta;

    private float alejamientoPivotY = 1000.0f;

    private List<Integer> mazo1 = new ArrayList<Integer>();

    private List<Integer> mazo2 = new ArrayList<Integer>();

    private List<Integer> mazo3 = new ArrayList<Integer>();

    private List<Integer> mazo4 = new ArrayList<Integer>();

    private List<Integer> mazoEmpate = new ArrayList<Integer>();

    private List<String> videos = new ArrayList<String>();

    private int[] numeroMezclaArray;

    private float[] rotacionRandomArray;

    private float[] offsetEjeXRandom;

    private float[] offsetEjeYRandom3;

    private float[] offsetEjeYRandom9;

    private String tlabel = "";

    private String urlEnPermiso = "";

    private List<CardFrontFragment> CardFrontFragmentsArray = new ArrayList<>();

    private List<CardBackFragment> CardBackFragmentsArray = new ArrayList<>();

    private PortadaFragment portada = new PortadaFragment();

    private String linkDorso = "";

    private String linkPortada = "";

    private boolean yaSeEjecutoCicloFadeIn = false;

    private RelativeLayout rl_carta;

    private RelativeLayout rl_bottom;

    private FixedAspectRatioFrameLayout cartaLayout;

    private LinearLayout root_single_game;

    private boolean pausarCuantoAntes = false;

    private boolean tutorialHabilitado = false;

    private boolean primerJuegoLocal = true;

    private boolean enEtapaFinalDeRonda = false;

    private boolean estaPausado = false;

    private boolean trofeoPresentado = false;

    private boolean participa1 = true;

    private boolean participa2 = true;

    private boolean participa3 = false;

    private boolean participa4 = false;

    private boolean mano0DadaVuelta = false;

    private boolean mano1DadaVuelta = false;

    private boolean mano2DadaVuelta = false;

    private boolean mano3DadaVuelta = false;

    private boolean manosYaSeFueron = false;

    private boolean localYaSelecciono = false;

    private boolean localActivo = false;

    private boolean videoEnRondaActiva = false;

    private boolean ganadorYaFueProcesado = false;

    private boolean soloUnaVezEmpate = true;

    private boolean procesandoGanador = false;

    private boolean procesandoEmpate = false;

    private boolean limpiarCaracteristicas = false;

    private boolean userInteractionEnabled = false;

    private static final String TAG = "Fruta";

    private Runnable runnableParaHabilitarShuffleButton;

    private Handler handler = new Handler();

    private Button shuffleButton;

    private YouTubePlayer.OnInitializedListener youtubeListener;

    private boolean loadOrShow = false;

    private FullScreenContentCallback fullScreenContentCallback;

    private boolean seSalio = false;

    private boolean seDestruyo = false;

    private boolean deshabilitarBotonVideo = false;

    private YouTubePlayer YPlayer = null;

    private YouTubePlayerSupportFragmentX youTubePlayerFragment;

    private boolean esCaracteristicaDescendente = false;

    private int proximoEventoDeAd = 6;

    private List<FrameLayout> fl_cartas = new ArrayList<FrameLayout>();

    private int cardsSize = 0;

    private SoundPool sonidoMezcla = null;

    private int streamId = 0;

    private int soundID;

    private int soundID2;

    private int soundID3;

    private int soundID4;

    private int soundIDSmoke;

    private int caida2;

    private int gameOverSound;

    private int trofeoSound;

    private String videoID;

    Float acumulacionTranslationY = 0.0f;

    private boolean primerSeleccionLocal = true;

    private int seDespliegaAdOrNo;

    private int contadorDeRondasParaAd = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_user_game);

        shuffleButton = (Button)findViewById(R.id.selectDeck);
        shuffleButton.setVisibility(View.INVISIBLE);

        // Shows the shuffle button after a delay in case the back image never finishes loading
        runnableParaHabilitarShuffleButton = () -> {
            // Skipped once the user has left, and harmless if the button is already visible.
            if (seSalio == false && shuffleButton.getVisibility() != View.VISIBLE) {
                shuffleButton.setVisibility(View.VISIBLE);
            }
        };

        // Fallback delay of 3000 ms; yaSeCargoDorso cancels it when the back image loads first.
        handler.postDelayed(runnableParaHabilitarShuffleButton, 3000);

        videoContainer = new FrameLayout(this);

        videoContainerLocal = new FrameLayout(this);

        manoDer = new ImageView(this);

        manoIzq = new ImageView(this);

        trofeo = new ImageView(this);

        gameOver = new ImageView(this);

        sad2 = new ImageView(this);

        sad3 = new ImageView(this);

        sad4 = new ImageView(this);

        startButton = new Button(this);

        pauseButton = new TouchableButton(this);

        continueButton = new TouchableButton(this);

        videoButton = new Button(this);

        stopVideoButton = new Button(this);

        muteButton = new Button(this);

        downButton = new TouchableButton(this);

        upButton = new TouchableButton(this);

        selectButton = new TouchableButton(this);

        manoPriButton = new Button(this);

        mano1Button = new Button(this);

        mano2Button = new Button(this);

        mano3Button = new Button(this);

        manoOponenteAgrandadaButton = new Button(this);

        manoLocalAgrandadaButton = new Button(this);

        empateLabel = new TextView(this);

        manoDer.setImageResource(R.drawable.manoder);

        manoIzq.setImageResource(R.drawable.manoizq);

        trofeo.setImageResource(R.drawable.trofeo);

        gameOver.setImageResource(R.drawable.gameover);

        sad2.setImageResource(R.drawable.sad2);

        sad3.setImageResource(R.drawable.sad3);

        sad4.setImageResource(R.drawable.sad4);

        // At most two of the loaded sounds play at the same time.
        sonidoMezcla = new SoundPool.Builder().setMaxStreams(2).build();

        soundID = sonidoMezcla.load(this, R.raw.shufflesingolpe, 1);

        soundID2 = sonidoMezcla.load(this, R.raw.shufflegolpe3, 1);

        soundID3 = sonidoMezcla.load(this, R.raw.dealing2firstcards, 1);

        soundID4 = sonidoMezcla.load(this, R.raw.dealing1card1, 1);

        soundIDSmoke = sonidoMezcla.load(this, R.raw.caida, 1);

        caida2 = sonidoMezcla.load(this, R.raw.transition8, 1);

        gameOverSound = sonidoMezcla.load(this, R.raw.lostrobot, 1);

        trofeoSound = sonidoMezcla.load(this, R.raw.winsound, 1);

        rl_carta = findViewById(R.id.rl_carta);

        cartaLayout = findViewById(R.id.cartaJuego);

        rl_bottom = findViewById(R.id.rl_bottom);

        root_single_game = findViewById(R.id.root_single_game);

        picasso = PicassoSingleton.getSharedInstance(getApplicationContext());

        Intent myIntent = getIntent();

        Bundle b = myIntent.getExtras();

        // The launching intent must carry the REMOVE_ADS, MINMAX, JUGADORES and DIFICULTAD extras
        // and a serialized MAZOD deck.
        if (b.getString("REMOVE_ADS").equals("YES")) {

            removeAdsForever = true;

        } else {

            removeAdsForever = false;

            // The interstitial callback is registered only when ads are shown.
            PicassoSingleton.asignarCallbackInterstitial(SingleUserGameActivity.this);

        }

        mazoDict = (HashMap<String, Object>) myIntent.getSerializableExtra("MAZOD");

        // The number of characteristics sets how many row buttons exist; buttons past that count,
        // up to the sixth, stay null.
        numeroRows = ((List<String>) mazoDict.get("Caracteristicas")).size();

        row1Button = new Button(this);

        if (numeroRows > 1) {
            row2Button = new Button(this);
            if (numeroRows > 2) {
                row3Button = new Button(this);
                if (numeroRows > 3) {
                    row4Button = new Button(this);
                    if (numeroRows > 4) {
                        row5Button = new Button(this);
                        if (numeroRows > 5) {
                            row6Button = new Button(this);
                        }
                    }
                }
            }
        }

        // "None" and "Exist" are the only handled values; any other leaves minMaxInventado at
        // false.
        if (b.getString("MINMAX").equals("None")) {

            minMaxInventado = true;

        }

        else if (b.getString("MINMAX").equals("Exist")) minMaxInventado = false;

        jugadores = b.getInt("JUGADORES");

        // Picks the starting hand from 1 to jugadores, e.g. 1..3 for three players. jugadores must
        // be at least 1 or nextInt throws.
        mano = rand.nextInt(jugadores) + 1;

        dificultad = b.getInt("DIFICULTAD");

        cards = (List<HashMap<String, Object>>) mazoDict.get("Cards");

        // A missing or empty deck leaves no fragments, and hayCartas then reports false.
        if (cards != null && cards.size() > 0) {

            // The game uses at most 32 cards
            if (cards.size() > 32) {

                // presentCount is read once, so this removes exactly size minus 32 cards from the
                // end. With 40 cards it runs for i = 32..39, drops 8 and keeps the first 32 in
                // their given order.
                for (int i = 32, presentCount = cards.size(); i < presentCount; i++) {
                    cards.remove(cards.size() - 1);
                }
            }

            // Every later loop over cards and fragments is bounded by this cached count, so it
            // must be taken after trimming.
            cardsSize = cards.size();

            // The deck is shuffled before any fragment exists, so fragment index i always pairs
            // with the shuffled card i.
            shuffle();

            for (int i = 0; i < cardsSize; i++) {
                // Every card starts this game as not yet seen, whatever the passed deck held.
                cards.get(i).put("Visto", 0);
            }

            if (mazoDict.get("Link Portada") != null) linkPortada = mazoDict.get("Link Portada").toString();

            if (mazoDict.get("Link Dorso") != null) linkDorso = mazoDict.get("Link Dorso").toString();

            portada.setearLinks(linkPortada, linkDorso);

            // Builds one back fragment and one front fragment per card, keeping both lists the
            // same length as cards.
            for (int i = 0; i < cardsSize; i++) {

                CardBackFragmentsArray.add(new CardBackFragment());
                CardBackFragmentsArray.get(i).setearLinkDorso(linkDorso);
                CardBackFragmentsArray.get(i).esParaElJuego = true;

                crearCardFrontFragment();

            }
        }

        // The colour int is turned into a "#" hex string for parseColor, e.g. opaque black
        // 0xFF000000 gives "#ff000000".
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.negro)))));

        // On recreation the fragment manager restores the cover itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {

            portada.setearPicasso(picasso);

            portada.conAnimacion = 0;

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.cartaJuego, portada)
                    .commit();

        }

        // Players 1 and 2 always take part; player 3 joins from three players, player 4 only with
        // exactly four.
        if (jugadores > 2 ) participa3 = true;

        else participa3 = false;

        if (jugadores == 4) participa4 = true;

        else participa4 = false;

        // The AdView is built on the context held by MainActivity; if that fails mAdView stays
        // null and every later use checks it.
        try{
            mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
        }catch(Exception ignored){
        }

        RLadView = findViewById(R.id.RLadViewSingleUserGame);

        // Test device ids are applied only when ads will actually be requested.
        if (!removeAdsForever) {
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(Constants.testDevices).build();
            MobileAds.setRequestConfiguration(configuration);
        }

        if (!removeAdsForever && mAdView != null) {

            adscontainer = findViewById(R.id.RLadViewSingleUserGame);

            mAdView.setAdSize(AdSize.BANNER);

            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

            adscontainer.addView(mAdView);

            // The cast holds because the AdView was just added to a RelativeLayout; it is centred
            // and pinned to the bottom.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdView.setLayoutParams(lp);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        }
        else {
            // The banner area collapses when ads are removed or the AdView could not be created.
            if (mAdView != null) mAdView.setVisibility(View.GONE);
            RLadView.setVisibility(View.GONE);
        }

    }

    @Override
    public void yaSeCargoDorso() {

        for(int i = 0; i < cardsSize; i++) {

            // Only backs still flagged as waiting get the preloaded image, and the flag is cleared
            // so each one is served once.
            if(CardBackFragmentsArray.get(i).esperandoDorso) {

                CardBackFragmentsArray.get(i).esperandoDorso = false;
                CardBackFragmentsArray.get(i).setearBitmapsPreLoaded(portada.bitmapInt);
                CardBackFragmentsArray.get(i).showCartaDorso(linkDorso);
                CardBackFragmentsArray.get(i).bitmapOriginal = null;
                CardBackFragmentsArray.get(i).bitmapIntPreloaded = null;
                portada.bitmapInt = null;
                portada.bitmapOriginal = null;

            }

        }

        // The back image arrived, so the delayed fallback is cancelled and cannot fire later.
        if (runnableParaHabilitarShuffleButton != null){

            handler.removeCallbacks(runnableParaHabilitarShuffleButton);

        }

        if (shuffleButton.getVisibility() != View.VISIBLE) {

            shuffleButton.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public boolean hayCartas() {

        // Relies on cardsSize, which is set only when the deck had at least one card.
        if (cards != null && cardsSize > 0) return true;

        return false;
    }

    @Override
    public List<String> getCaracteristicas() {

        return (List<String>) mazoDict.get("Caracteristicas");

    }

    @Override
    protected void onUserLeaveHint() {

        // Marks the activity as left so the delayed shuffle-button runnable does nothing; onResume
        // clears the mark.
        seSalio = true;
        super.onUserLeaveHint();


    }

    @Override
    protected void onResume() {

        seSalio = false;

        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onBackPressed() {

        // Removes every pending callback, including the delayed shuffle-button runnable, before
        // the activity ends.
        seSalio = true;

        handler.removeCallbacksAndMessages(null);

        terminarActivity();

    }
}
