package com.mibevik.match4app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

public class MultiUserGameActivity extends AppCompatActivity implements
        CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener,
        PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {
    private SoundPool sonidoMezcla;
    private int soundID, streamId, soundID2, soundID3, soundID4, soundIDSmoke, caida2, gameOverSound, trofeoSound;

    private Button muteButton;
    private ImageView manoDer, manoIzq, trofeo, gameOver, sad2, sad3, sad4;
    private Button startButton, stopVideoButton, videoButton, mano1Button, mano2Button, mano3Button, shuffleButton;
    private Button manoPriButton, manoOponenteAgrandadaButton, manoLocalAgrandadaButton;
    private Button row1Button, row2Button, row3Button, row4Button, row5Button, row6Button;
    private Animation fadeIn, moverFadeOut;
    private FrameLayout videoContainer;
    private FrameLayout videoContainerLocal;
    private TouchableButton upButton, pauseButton, downButton, continueButton, selectButton;
    private RelativeLayout rl_carta, rl_bottom;
    private LinearLayout root_multi_game;
    private RelativeLayout adscontainer;

    private Cloner cloner = new Cloner();
    NumberFormat numberFormatter = NumberFormat.getInstance();

    private static final String TAG = "Fruta";

    private ProcesarBingSearch bingSearch = new ProcesarBingSearch(this);

    private Runnable runnableParaHabilitarShuffleButton;
    private Runnable runnableParaEsperarCaracteristica;

    private boolean primerJuegoLocal = true;
    private Boolean primerOnResume = true;

    //--GOOGLE ADS

    private AdView mAdView = null;

    /**
     * The default is overwritten in onCreate from the "REMOVE_ADS" extra.
     */
    private boolean removeAdsForever = true;

    //--
    private String videoID;

    private Picasso picasso;
    private int currentRow = 1;
    private DialogFragmentCompleto alertDialogEsperando;
    private DialogFragmentSoloOK alertDialogTutorial;


    /////////////////////////////////////////////////////////////////////////////////////////////////
// MULTI PLAYER //
/////////////////////////////////////////////////////////////////////////////////////////////////
    private MultiPlayerSingletonF MPSingletonF;
    /**
     * onCreate seeds this list with -1, the value that means no opponent characteristic has
     * arrived yet.
     */
    private List<Integer> caracteristicaOponente;
    private boolean primerCiclo;
    private boolean yaSeEjecutoCicloFadeIn = false;
    private boolean pausadoEsperandoCaracteristica = false;
    private float factorAgrandamientoOponente = 0f;
    private float toYValue = 0f, toXValue = 0f, toDegreesRotacion = 0f;
    private FullScreenContentCallback fullScreenContentCallback;

    private boolean esCaracteristicaDescendente = false;
    private boolean flagParaGuardar;
    private boolean pausarCuantoAntes = false;
    private boolean trofeoPresentado = false;
    private boolean meFuiDelJuego = false;
    private boolean finDeJuegoYaRecibido = false;
    private boolean finDeJuegoYaEnviado = false;
    private boolean finDeJuegoCompleto = false;
    private boolean jugandoEnModoAutomaticoVariableLocal = false;
    private boolean puedePausarEnLosAds = false;
    private boolean presentandoAlertaSigueEsperando = false;
    private boolean alertaSeFueJuegoPrimeraVez = true;
    private boolean presentarAlertaSeFueJuego = false;
    private int delayEspera = 13500;
    private byte versionOponente;
    /**
     * Created during field initialization, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();
    private boolean seSalio = false;
    private boolean seDestruyo = false;
    private boolean deshabilitarBotonVideo = false;

    private FixedAspectRatioFrameLayout cartaLayout;
    private boolean continueButtonCambiar;
    private boolean pauseButtonCambiar;
    private boolean upButtonCambiar;
    private boolean downButtonCambiar;
    private boolean selectButtonCambiar;
    private boolean mano1ButtonCambiar;
    private boolean mano2ButtonCambiar;
    private boolean mano3ButtonCambiar;
    private boolean manoPriButtonCambiar;
    private boolean gameOverCambiar;
    private boolean sad2Cambiar;
    private boolean sad3Cambiar;
    private boolean sad4Cambiar;

    private boolean row1ButtonCambiar;
    private boolean row2ButtonCambiar;
    private boolean row3ButtonCambiar;
    private boolean row4ButtonCambiar;
    private boolean row5ButtonCambiar;

    private boolean row6ButtonCambiar;

    private boolean manoOponenteAgrandadaButtonCambiar;
    private boolean manoLocalAgrandadaButtonCambiar;
    private boolean empateLabelCambiar;

    private TextView empateLabel;
    final private int duracion = 500;
    private int duracionMultiDealing = 250;
    private int[] posZ;
    private float[] offsetX, offsetY;
    private float[] offsetEjeXRandom, offsetEjeYRandom3, offsetEjeYRandom9;
    private int[] numeroMezclaArray;
    private float[] rotacionRandomArray;
    private float[] pivotXAjustado, pivotYAjustado;
    private YouTubePlayer.OnInitializedListener youtubeListener;
    private YouTubePlayer YPlayer;
    private YouTubePlayerSupportFragmentX youTubePlayerFragment;
    final private int startOffsetCore = 400;
    private int fadeInTime = 2500, videoPos = 0;
    private int topZ =  100000;
    private int caracActiva = 1;
    private float zPosAgrandada = -10000f;
    private int grandeActiva = -1;
    private int presentandoVideo = 0;
    private int rowSizeParaTextSize = -2;
    private int cartaPendienteParaTextSize = -2;
    private int referenciaManoGrande = -1;
    private Float factorAchicamiento = 0.3f;
    private Float factorAgrandamiento = 0f;
    private float alejamientoPivotY = 1000f;
    private boolean manosYaSeFueron = false;
    /**
     * localYaSelecciono, localActivo and estrAlt all start false.
     */
    private boolean localYaSelecciono = false, localActivo = false, estrAlt = false;
    Float acumulacionTranslationY = 0f;
    private String urlEnPermiso = "";

    private int jugadores = 0;
    private int mano = 0;
    private int manoActiva = 0;
    private float manoTemp = 0.0f;
    private int rondaTemp = 0;
    private int rondaCompleta;
    private boolean primerDealDeCartaSur = true;

    private int contadorDeRondasParaAd = 0;
    private int proximoEventoDeAd = 6;
    private int dificultad = 0;
    private boolean loadOrShow = false;

    private HashMap<String, Object> mazoDict = new HashMap<>();
    private List<HashMap<String, Object>> cards = null;
    private HashMap<String, Object> cartaDict;
    private List<HashMap<String, Object>> cardsDisponible = null;
    private int numeroRows = 0;
    private int numeroCarta = 1;
    private int widthScreen = 0;
    private float widthCarta = 0;
    private int heightScreen = 0;
    private float heightCarta = 0;

    private List<Integer> mazo1 = new ArrayList<Integer>();
    private List<Integer> mazo2 = new ArrayList<Integer>();
    private List<Integer> mazo3 = new ArrayList<Integer>();
    private List<Integer> mazo4 = new ArrayList<Integer>();

    private List<Integer> mazoEmpate = new ArrayList<>();
    private boolean estaPausado = false;

    private List<String> videos = new ArrayList<String>();
    private String tlabel = "";

    private boolean participa1 = true;
    private boolean participa2 = true;
    /**
     * Overwritten in onCreate from the player count.
     */
    private boolean participa3 = false;
    private boolean participa4 = false;
    private boolean mano0DadaVuelta = false;
    private boolean mano1DadaVuelta = false;
    private boolean mano2DadaVuelta = false;
    private boolean mano3DadaVuelta = false;
    private boolean videoEnRondaActiva = false;
    private boolean ganadorYaFueProcesado = false;
    private boolean soloUnaVezEmpate =true;
    private boolean procesandoGanador = false;
    private List<CardFrontFragment> CardFrontFragmentsArray = new ArrayList<>();
    private List<CardBackFragment> CardBackFragmentsArray = new ArrayList<>();
    private PortadaFragment portada = new PortadaFragment();
    private String linkDorso = "", linkPortada = "";
    private boolean procesandoEmpate = false;
    private boolean enEtapaFinalDeRonda = false;
    private boolean limpiarCaracteristicas = false;
    private boolean userInteractionEnabled = false;
    private boolean tutorialHabilitado = false;
    private boolean esSeeded = true;

    private int cardsSize = 0;
    private List<FrameLayout> fl_cartas = new ArrayList<>();
    private Random rand = new Random();
    private View RLadView;

    private Runnable runnableParaEsperarAlLocal;

    private int zPosEmpate;

    private float textSizeAplicado;

    private Boolean primerSeleccionLocal = true;
/////////////////////////////////////////////////////////////////////////////////////////////////
// FIN MULTI PLAYER //
/////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_user_game);
        shuffleButton = (Button) findViewById(R.id.selectDeckMP);
        shuffleButton.setVisibility(View.INVISIBLE);
        // Show the shuffle button after a while even if the card back never finishes loading
        runnableParaHabilitarShuffleButton = () -> {
            // seSalio is set in onUserLeaveHint. It keeps the fallback from touching the button
            // after the user has left.
            if (!seSalio && shuffleButton.getVisibility() != View.VISIBLE) {
                shuffleButton.setVisibility(View.VISIBLE);
            }
        };
        // This is the fallback delay: 3.5 seconds after creation if the card back has not loaded
        // by then.
        handler.postDelayed(runnableParaHabilitarShuffleButton, 3500L);
        MPSingletonF = MultiPlayerSingletonF.getSharedInstance(getApplicationContext());
        // Registers this activity as the messaging listener of the shared multiplayer instance,
        // under slot 3.
        MPSingletonF.asignarCallback(this, 3);
        caracteristicaOponente = new ArrayList<>();
        // Holds the placeholder -1 until the opponent sends a characteristic.
        caracteristicaOponente.add(-1);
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
        // At most two sounds play at once.
        sonidoMezcla = new SoundPool.Builder().setMaxStreams(2).build();
        soundID = sonidoMezcla.load(this, R.raw.shufflesingolpe, 1);
        soundID2 = sonidoMezcla.load(this, R.raw.shufflegolpe3, 1);
        soundID3 = sonidoMezcla.load(this, R.raw.dealing2firstcards, 1);
        soundID4 = sonidoMezcla.load(this, R.raw.dealing1card1, 1);
        soundIDSmoke = sonidoMezcla.load(this, R.raw.caida, 1);
        caida2 = sonidoMezcla.load(this, R.raw.transition8, 1);
        gameOverSound = sonidoMezcla.load(this, R.raw.lostrobot, 1);
        trofeoSound = sonidoMezcla.load(this, R.raw.winsound, 1);
        rl_carta = (RelativeLayout) findViewById(R.id.rl_carta);
        cartaLayout = (FixedAspectRatioFrameLayout) findViewById(R.id.cartaJuego);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        root_multi_game = (LinearLayout) findViewById(R.id.root_multi_game);
        picasso = PicassoSingleton.getSharedInstance(getApplicationContext());
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Precondition: the launching intent must carry "REMOVE_ADS", "AUTO" and "GUARDABLE" as
        // strings. getString returns null for a missing key, and calling equals on it throws.
        if (extras.getString("REMOVE_ADS").equals("YES")) {
            removeAdsForever = true;
        }
        else {
            removeAdsForever = false;
            // The interstitial callback is registered only when ads are shown, so an ad-free
            // session never receives interstitial events.
            PicassoSingleton.asignarCallbackInterstitial(this);
        }
        mazoDict = (HashMap<String, Object>) intent.getSerializableExtra("MAZOD");
        // A deck without "Caracteristicas" falls through to the exit path at the bottom. A deck
        // that has characteristics but no cards stays open, with cardsSize 0.
        if (mazoDict != null && mazoDict.get("Caracteristicas") != null) {
            // numeroRows is the characteristic count. Row buttons exist only for the first six,
            // and rowNButton stays null when numeroRows < N.
            numeroRows = ((List) mazoDict.get("Caracteristicas")).size();
            // String.valueOf lets both a stored Integer 0 and a String "0" turn seeding off. Any
            // other value, or a missing key, keeps esSeeded true.
            if (mazoDict.get("Seeded") != null && String.valueOf(mazoDict.get("Seeded")).equals("0")) {
                esSeeded = false;
            }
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
            jugadores = extras.getInt("JUGADORES");
            versionOponente = extras.getByte("VERSION_OPONENTE");
            // Player 1 takes hand 1 and everyone else takes hand 2.
            if (MPSingletonF.isPlayer1) {
                mano = 1;
            }
            else {
                mano = 2;
            }
            dificultad = extras.getInt("DIFICULTAD");
            if (extras.getString("AUTO").equals("YES")) {
                jugandoEnModoAutomaticoVariableLocal = true;
                // In automatic mode, the robot timer starts before the rest of the setup has run.
                reActivarTimerDelRobotParaEsperarAlLocal();
            }
            else {
                jugandoEnModoAutomaticoVariableLocal = false;
            }
            if (extras.getString("GUARDABLE").equals("YES")) {
                flagParaGuardar = true;
            }
            else {
                flagParaGuardar = false;
            }
            cards = (List<HashMap<String, Object>>) mazoDict.get("Cards");
            if (cards != null && cards.size() > 0) {
                cardsSize = cards.size();
                // The game uses at most 32 cards
                if (cardsSize > 32) {
                    // Trims from the tail until 32 cards remain. For example, 40 cards gives i =
                    // 39 down to 32, which is 8 removals. This changes the list stored under
                    // "Cards" in mazoDict, because cards is that same list.
                    for (int i = cardsSize - 1; i > 31; i--) {
                        cards.remove(cards.size() - 1);
                    }
                    // Refresh cardsSize after trimming; every later loop over the fragment arrays
                    // relies on it.
                    cardsSize = cards.size();
                }
                for (int i = 0; i < cardsSize; i++) {
                    // Every card starts the game with "Visto" reset to 0, whatever value the
                    // passed deck held.
                    cards.get(i).put("Visto", 0);
                }
                if (mazoDict.get("Link Portada") != null) {
                    linkPortada = mazoDict.get("Link Portada").toString();
                }
                if (mazoDict.get("Link Dorso") != null) {
                    linkDorso = mazoDict.get("Link Dorso").toString();
                }
                portada.setearLinks(linkPortada, linkDorso);
                // One back fragment is created per card, in card order, so index i in
                // CardBackFragmentsArray refers to cards.get(i).
                for (int i = 0; i < cardsSize; i++) {
                    CardBackFragmentsArray.add(new CardBackFragment());
                    CardBackFragmentsArray.get(i).setearLinkDorso(linkDorso);
                    CardBackFragmentsArray.get(i).esParaElJuego = true;
                    crearCardFrontFragment();
                }
            }
            // Integer.toHexString of an opaque ARGB color gives eight digits, e.g. 0xFF112233
            // becomes "ff112233". parseColor then reads "#ff112233" as #AARRGGBB.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#"
                    + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.negro)))));
            // The cover fragment is added only on a fresh start. After recreation, the fragment
            // manager restores the one already in R.id.cartaJuego, and adding it again would stack
            // a duplicate.
            if (savedInstanceState == null) {
                portada.setearPicasso(picasso);
                PortadaFragment.conAnimacion = 0;
                getSupportFragmentManager().beginTransaction().add(R.id.cartaJuego, portada).commit();
            }
            // Seat 3 plays with three or four players; seat 4 plays only with exactly four.
            if (jugadores > 2) {
                participa3 = true;
            }
            else {
                participa3 = false;
            }
            if (jugadores == 4) {
                participa4 = true;
            }
            else {
                participa4 = false;
            }
            // The banner is built on a long-lived activity context to avoid leaking this one
            try {
                // If the banner cannot be built, the failure is swallowed and mAdView stays null.
                // Every later use checks for null.
                mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
            } catch (Exception e) {
            }
            RLadView = findViewById(R.id.RLadViewMultiPlayer);
            if (!removeAdsForever) {
                // Test device IDs are set before the first ad request so that they apply to it.
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                        .setTestDeviceIds(Constants.testDevices).build());
                if (mAdView != null) {
                    adscontainer = (RelativeLayout) findViewById(R.id.RLadViewMultiPlayer);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                    adscontainer.addView(mAdView);
                    // Read the layout params only after addView. The RelativeLayout parent assigns
                    // RelativeLayout.LayoutParams there, which this cast needs.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mAdView.setLayoutParams(layoutParams);
                    AdRequest request = new AdRequest.Builder().build();
                    mAdView.loadAd(request);
                }
            }
            else {
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
                // With ads removed, the whole container is hidden, not just the banner, so it
                // takes no space.
                RLadView.setVisibility(View.GONE);
            }
            // Returning here keeps the exit sequence below for the case where the deck is missing.
            return;
        }
        // Without a deck there is nothing to play
        avisarQueMeFui();
        leaveRoom();
        terminarActivity();
    }

    @Override
    public void yaSeCargoDorso() {
        for (int i = 0; i < cardsSize; i++) {
            if (CardBackFragmentsArray.get(i).esperandoDorso) {
                CardBackFragmentsArray.get(i).esperandoDorso = false;
                CardBackFragmentsArray.get(i).setearBitmapsPreLoaded(portada.bitmapInt);
                CardBackFragmentsArray.get(i).showCartaDorso(linkDorso);
                CardBackFragmentsArray.get(i).bitmapOriginal = null;
                CardBackFragmentsArray.get(i).bitmapIntPreloaded = null;
                portada.bitmapInt = null;
                portada.bitmapOriginal = null;
            }
        }
        // The card back arrived, so the delayed fallback that reveals the shuffle button is no
        // longer needed.
        if (runnableParaHabilitarShuffleButton != null) {
            handler.removeCallbacks(runnableParaHabilitarShuffleButton);
        }
        if (shuffleButton.getVisibility() != View.VISIBLE) {
            shuffleButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onUserLeaveHint() {
        // Recorded before anything else, so pending runnables see that the user has left.
        seSalio = true;
        // In automatic mode, the robot timer is re-armed when the user leaves, so play is not left
        // waiting on the local player.
        if (MPSingletonF.jugandoEnModoAutomatico) {
            reActivarTimerDelRobotParaEsperarAlLocal();

        }
        super.onUserLeaveHint();
    }

    @Override
    public boolean hayCartas() {
        // True only when a deck list exists and still holds cards after trimming to 32.
        if (cards != null && cardsSize > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public List<String> getCaracteristicas() {
        // Unchecked cast. This returns null if the key is missing, but onCreate only continues
        // when it is present.
        return (List<String>) mazoDict.get("Caracteristicas");
    }
}
