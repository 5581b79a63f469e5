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

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import androidx.fragment.app.FragmentManager;
import java.util.Collections;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.text.Html;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.youtube.player.YouTubeInitializationResult;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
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
        shuffleButton = findViewById(R.id.selectDeckMP);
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
        rl_carta = findViewById(R.id.rl_carta);
        cartaLayout = findViewById(R.id.cartaJuego);
        rl_bottom = findViewById(R.id.rl_bottom);
        root_multi_game = findViewById(R.id.root_multi_game);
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
                    adscontainer = findViewById(R.id.RLadViewMultiPlayer);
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

	@Override
	protected void onResume() {

		seSalio = false;

		// quitar los callbacks del runnable
		if (MPSingletonF.jugandoEnModoAutomatico) {
			if (runnableParaEsperarAlLocal != null) {
				// On the first resume the runnable is left in place. Only later resumes cancel it.
				if (!primerOnResume) {
					handler.removeCallbacks(runnableParaEsperarAlLocal);
				}
			}
		}

		MPSingletonF.cambiandoPantalla = false;

		MPSingletonF.startSync();

		// The flag is cleared before the alert is shown, so a later resume only shows it again if
		// the flag is set anew or the connection is missing.
		if ((presentarAlertaSeFueJuego) || (!isConnectionAvailable())) {
			presentarAlertaSeFueJuego = false;
			showAlertOponenteSeFueJuegoV2();
		}

		super.onResume();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
		);
	}

	@Override
	public void onBackPressed() {

		seSalio = true;

		// Passing null clears every pending runnable and message on this handler, including the
		// wait for the local player.
		handler.removeCallbacksAndMessages(null);

		if (!jugandoEnModoAutomaticoVariableLocal) {
			avisarQueMeFui();

			Runnable runnable = () -> {
				leaveRoom();
				terminarActivity();
			};
			// The room is left and the activity finished one second after avisarQueMeFui, rather
			// than straight away.
			handler.postDelayed(runnable, 1000);
			MPSingletonF.numeroPantalla = 0;
		} else {
			terminarActivity();
		}
	}

	@Override
	public void cartaLista(int numeroCartaR) {
		// Solo si la carta existe; si no, se sale del juego
		if ((CardFrontFragmentsArray.size() >= numeroCartaR) && (numeroCartaR != 0)) {

			CardFrontFragmentsArray.get(numeroCartaR - 1).cardNameTF.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value1Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value2Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value3Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value4Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value5Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value6Button.setEnabled(false);

			// A negative row size means text sizing cannot be done yet, so the card number is kept
			// for a later pass.
			if (rowSizeParaTextSize < 0) {
				cartaPendienteParaTextSize = numeroCartaR;
			}

			setTextSizeInRows(numeroCartaR);
			cargarCartaLlenaAndroid(CardFrontFragmentsArray.get(numeroCartaR - 1), numeroCartaR, true);
		} else {
			onBackPressed();
		}
	}

	/**
	 * Fills a front from the card at numeroDeCarta (1-based). Empty or missing image and video
	 * fields become "".
	 */
	private void cargarCartaLlenaAndroid(CardFrontFragment cardAContorolar, int numeroDeCarta, boolean recargar) {
		cartaDict = cards.get( numeroDeCarta - 1 );
		cardAContorolar.setearNombreCartaPurple();
		cardAContorolar.cardNameTF.setText((String) cartaDict.get("Card"));

		// The values list is deep-cloned so the fragment gets its own copy and changes made
		// through the fragment cannot reach the entry held in cards.
		valuePopulation(cardAContorolar, cloner.deepClone( (List<String>) cartaDict.get("Values") ) );
		if ((cartaDict.get("urlImagen2") != null) && (cartaDict.get("urlImagen2").toString().length() > 0))
		{
			cardAContorolar.urlImagen2F = cartaDict.get("urlImagen2").toString();
		} else
		{
			cardAContorolar.urlImagen2F = "";
		}
		List<String> videos = null;
		if (cartaDict.get("videos") != null) {
			videos = (ArrayList<String>) cartaDict.get("videos");
		}

		// Only the first video becomes the current videoID, and the search counter restarts at 0.
		if ((videos != null) && (videos.size() > 0)) {
			cardAContorolar.videoIDF = videos.get(0);
			videoID = cardAContorolar.videoIDF;
			cardAContorolar.videosF = cloner.deepClone(videos);
			cardAContorolar.cuentaSearchVideoF = 0;
		} else
		{
			cardAContorolar.videoIDF = "";
			videoID = "";
		}

		// After the first load attempt, the stored bitmap is reused. The image is fetched again
		// only when no bitmap was kept.
		if (cardAContorolar.yaSeIntentoCargarImagen) {
			if (cardAContorolar.bitmapOriginal != null && PicassoSingleton.widthImageCreateCard > 0 && PicassoSingleton.heightImageCreateCard > 0) {
				cardAContorolar.showCartaImageFrameV2(cardAContorolar.bitmapOriginal, PicassoSingleton.widthImageCreateCard, PicassoSingleton.heightImageCreateCard);
			} else {
				if (cardAContorolar.bitmapOriginal != null) {
					cardAContorolar.setearImageFromTarget(cardAContorolar.bitmapOriginal, false);
				} else {
					cargaImagen(cartaDict, cardAContorolar, false);
				}
			}
		} else {
			cardAContorolar.yaSeIntentoCargarImagen = true;
			cargaImagen(cartaDict, cardAContorolar, false);
		}
	}

	private void valuePopulation(CardFrontFragment cardAContorolar, List <String> valuesArray) {
		cardAContorolar.caracValuesF.clear();

		// valuesArray must hold at least numeroRows entries, and at most six rows are filled.
		for (int i = 0; i < numeroRows; i++) {

			if (i == 0) {
				// Only the digits are kept before parsing, so "12500 km" gives 12500. A value with
				// no digits, or more than 2147483647, makes parseInt throw.
				int primerNumero = Integer.parseInt(valuesArray.get(0).replaceAll("[^0-9]", ""));
				String primerNumeroFormatted = numberFormatter.format(primerNumero);

				// Values above 9999 are shown through numberFormatter, for example 12500 as
				// "12,500" in an English locale. Smaller values keep their original text.
				if (primerNumero > 9999) {
					cardAContorolar.value1Button.setText (primerNumeroFormatted);
				} else {
					cardAContorolar.value1Button.setText (valuesArray.get (0));

				}

				cardAContorolar.setearValueNegro(1);
				cardAContorolar.caracValuesF.add (valuesArray.get(0));
			} else if (i == 1) {
				int segundoNumero = Integer.parseInt(valuesArray.get(1).replaceAll("[^0-9]", ""));

				String segundoNumeroFormatted = numberFormatter.format(segundoNumero);

				if (segundoNumero > 9999) {
					cardAContorolar.value2Button.setText (segundoNumeroFormatted);
				} else {
					cardAContorolar.value2Button.setText (valuesArray.get (1));
				}

				cardAContorolar.setearValueNegro(2);
				cardAContorolar.caracValuesF.add (valuesArray.get(1));
			} else if (i == 2) {
				int tercerNumero = Integer.parseInt(valuesArray.get(2).replaceAll("[^0-9]", ""));

				String tercerNumeroFormatted = numberFormatter.format(tercerNumero);

				if (tercerNumero > 9999) {
					cardAContorolar.value3Button.setText (tercerNumeroFormatted);
				} else {
					cardAContorolar.value3Button.setText (valuesArray.get (2));
				}

				cardAContorolar.setearValueNegro(3);
				cardAContorolar.caracValuesF.add (valuesArray.get(2));
			} else if (i == 3) {
				int cuartoNumero = Integer.parseInt(valuesArray.get(3).replaceAll("[^0-9]", ""));

				String cuartoNumeroFormatted = numberFormatter.format(cuartoNumero);

				if (cuartoNumero > 9999) {
					cardAContorolar.value4Button.setText (cuartoNumeroFormatted);
				} else {
					cardAContorolar.value4Button.setText (valuesArray.get (3));
				}

				cardAContorolar.setearValueNegro(4);
				cardAContorolar.caracValuesF.add (valuesArray.get(3));
			} else if (i == 4) {
				int quintoNumero = Integer.parseInt(valuesArray.get(4).replaceAll("[^0-9]", ""));

				String quintoNumeroFormatted = numberFormatter.format(quintoNumero);

				if (quintoNumero > 9999) {
					cardAContorolar.value5Button.setText (quintoNumeroFormatted);
				} else {
					cardAContorolar.value5Button.setText (valuesArray.get (4));
				}

				cardAContorolar.setearValueNegro(5);
				cardAContorolar.caracValuesF.add (valuesArray.get(4));
			} else if (i == 5) {
				int sextoNumero = Integer.parseInt(valuesArray.get(5).replaceAll("[^0-9]", ""));

				String sextoNumeroFormatted = numberFormatter.format(sextoNumero);

				if (sextoNumero > 9999) {
					cardAContorolar.value6Button.setText (sextoNumeroFormatted);
				} else {
					cardAContorolar.value6Button.setText (valuesArray.get (5));
				}

				cardAContorolar.setearValueNegro(6);
				cardAContorolar.caracValuesF.add (valuesArray.get(5));
			}
		}
	}

	private void cargaImagen(HashMap<String, Object> carta, CardFrontFragment cardAContorolar, Boolean recargar) {

		if ((carta.get("urlImagen") != null) && (carta.get("urlImagen").toString().length() > 0)) {
			String urlImagenString = carta.get("urlImagen").toString();

			cardAContorolar.urlImagenF = urlImagenString;

			if (carta.get("frameString") != null) {
				cardAContorolar.frameStringF = carta.get("frameString").toString();
			} else {
				cardAContorolar.frameStringF = "";
			}

			// Las imagenes locales necesitan permiso de lectura
			if (urlImagenString.startsWith("/") || urlImagenString.startsWith("content://")) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					urlEnPermiso = urlImagenString;
					// This request code must match case 5 in onRequestPermissionsResult.
					int permissionRequestCode = 5;
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							permissionRequestCode);
				} else {
					cardAContorolar.showCartaImage(urlImagenString, numeroCarta, recargar, false);
				}
			} else {
				if (urlImagenString.length() > 0) {
					cardAContorolar.showCartaImage(urlImagenString, numeroCarta, recargar, false);
				}
			}
		}
	}

	// Callback with the request from calling requestPermissions(...)
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Codes 3 and 4 load the cover and the card back. Code 5 belongs to the card image
		// request.
		switch (requestCode) {
			case 5:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					int resultAnswer= grantResults[0];
					if (resultAnswer == PackageManager.PERMISSION_GRANTED && CardFrontFragmentsArray != null) {
						for (CardFrontFragment cf : CardFrontFragmentsArray) {
							if (urlEnPermiso.equals(cf.urlImagenF)) {
								cf.showCartaImage(urlEnPermiso, numeroCarta, false, false);
							}
						}
					}
				}
				break;

			case 4:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CardBackFragmentsArray.get (0).showCartaDorso (linkDorso);
				}
				break;
			case 3:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					portada.showPortada (linkPortada);
				}
				break;
		}
	}

    /**
     * This rebuilds the whole game screen. It moves the card and its controls into
     * root_multi_game, sizes every overlay from the play area, and starts the deck fade-in that
     * leads into the shuffle.
     */
    public void shufflePressed(View view) {
        // In automatic mode, a pending wait for the local player is cancelled so it cannot fire
        // after the shuffle starts.
        if (MPSingletonF.jugandoEnModoAutomatico && runnableParaEsperarAlLocal != null){
            handler.removeCallbacks(runnableParaEsperarAlLocal);
        }
        if (flagParaGuardar){

            //region Activar Scroller
            PicassoSingleton.recargarScroller = true;
            //endregion

            //region Guardar Mazo Baraja Viva
            FileUtils.writeToFile(FileUtils.getDeckStorageDir(this),mazoDict.get("Nombre Mazo").toString(),mazoDict);
            //endregion
        }

        youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();


        // Both channels play at 0.8 volume with priority 1, no loop and normal rate.
        sonidoMezcla.play(soundIDSmoke,.8f,.8f,1,0,1f);

        // Measured while rl_carta and rl_bottom are still attached. The play area is their
        // combined height.
        heightScreen = rl_carta.getHeight() + rl_bottom.getHeight();

        widthScreen = rl_carta.getWidth();

        ViewManager myViewManager = (ViewManager) rl_bottom.getParent();
        myViewManager.removeView(rl_bottom);


        ViewGroup myViewGroup2 = (ViewGroup) cartaLayout.getParent();
        // A view that still has a parent cannot be added to another ViewGroup. All three must be
        // detached before any of them is re-added to root_multi_game.
        myViewGroup2.removeView(cartaLayout);

        ViewManager myViewManager2 = (ViewManager) rl_carta.getParent();
        myViewManager2.removeView(rl_carta);

        // Card height is 68.75% of the play area, and the width keeps a 1000:1528 ratio with
        // integer division. For a 1600 px area, the height is 1100 and the width is 1100*1000/1528
        // = 719.
        cartaLayout.getLayoutParams().height = (int) (heightScreen * .6875);
        // This one params object is handed to many views below. Until a view holds other params,
        // writing getLayoutParams().width or height on it writes this shared object. The width
        // starts as the card frame's last measured width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cartaLayout.getWidth(),cartaLayout.getLayoutParams().height);
        heightCarta = cartaLayout.getLayoutParams().height;
        cartaLayout.getLayoutParams().width = cartaLayout.getLayoutParams().height*1000/1528;

        widthCarta = cartaLayout.getLayoutParams().width;

        // The enlargement is bound by whichever side runs out first: 83% of the width fit or 90%
        // of the height fit. For a 1000x1600 area and a 719x1100 card, 1.4545 > 1.3908, so the
        // factor is 1.3908*0.83 = 1.154.
        if (heightScreen/heightCarta > widthScreen/widthCarta){
            factorAgrandamiento =  (widthScreen/widthCarta) * .83f;
        } else {
            factorAgrandamiento =  (heightScreen/heightCarta) * .9f;
        }
        // The opponent card is shown at 88% of the local enlargement, for example 1.154*0.88 =
        // 1.016.
        factorAgrandamientoOponente = factorAgrandamiento * .88f;

        videoContainer.setLayoutParams(params);
        videoContainer.getLayoutParams().width = (int) (widthCarta *factorAgrandamientoOponente*0.91);
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int sizeInDp = 200;
        int pixel = (int) (sizeInDp * metrics.density);
        // When the square video container is narrower than 200 dp, the video button is turned off.
        // At density 2.625 the limit is 525 px.
        if (videoContainer.getLayoutParams().width < pixel){
            deshabilitarBotonVideo = true;
        }
        videoContainer.getLayoutParams().height = videoContainer.getLayoutParams().width;
        videoContainer.setTranslationX(widthScreen/2-videoContainer.getLayoutParams().width/2);
        videoContainer.setTranslationY((int) ((heightCarta *factorAgrandamientoOponente)*0.025));

        videoContainer.setVisibility(View.INVISIBLE);
        // The Z near the int maximum keeps both video containers above every other view.
        videoContainer.setZ(2000000000);

        root_multi_game.addView(videoContainer);
        videoContainer.setId(View.generateViewId());
        // every view added to the vertical root pushes the next ones down; the accumulated heights compensate for it
        acumulacionTranslationY = (float) videoContainer.getLayoutParams().height;

        videoContainerLocal.setLayoutParams(params);
        videoContainerLocal.getLayoutParams().width = (int) (widthCarta *factorAgrandamiento*0.93);
        videoContainerLocal.getLayoutParams().height = videoContainerLocal.getLayoutParams().width;
        videoContainerLocal.setTranslationX(widthScreen/2-videoContainerLocal.getLayoutParams().width/2);
        // This places the local video at the bottom, under where the enlarged local card sits. It
        // uses the same top margin as the opponent video plus 4 px, lifted by the opponent
        // container's height that sits above it in the root.
        videoContainerLocal.setTranslationY(heightScreen - (heightCarta*factorAgrandamiento) + 4 +(int) ((heightCarta *factorAgrandamientoOponente)*0.025) -acumulacionTranslationY);

        videoContainerLocal.setVisibility(View.INVISIBLE);
        videoContainerLocal.setZ(2000000000);

        root_multi_game.addView(videoContainerLocal);
        videoContainerLocal.setId(View.generateViewId());
        acumulacionTranslationY += videoContainerLocal.getLayoutParams().height;

        cartaLayout.setLayoutParams(params);
        cartaLayout.getLayoutParams().width = (int) widthCarta;
        cartaLayout.getLayoutParams().height = (int) heightCarta;

        cartaLayout.setTranslationX(widthScreen / 2 - widthCarta/2);                          //centrar la carta horizontalmente
        cartaLayout.setTranslationY(-acumulacionTranslationY);                   //acomodar carta verticalmente

        // The pivot lies eight card heights away, so card rotations around it sweep wide arcs.
        alejamientoPivotY = cartaLayout.getLayoutParams().height*8;
        root_multi_game.addView(cartaLayout);

        moverFadeOut = AnimationUtils.loadAnimation(this, R.anim.move_fade_out);
        cartaLayout.startAnimation(moverFadeOut);

        // Decks under 4 cards only show the alert. None of the arrays, card frames or controls
        // below are built.
        if (cardsSize < 4){
            showAlertDeckTooSmall();
        } else {

            pivotXAjustado = new float[cardsSize];
            pivotYAjustado = new float[cardsSize];
            offsetX = new float[cardsSize];
            offsetY = new float[cardsSize];
            offsetEjeXRandom = new float[cardsSize];
            offsetEjeYRandom3 = new float[cardsSize];
            offsetEjeYRandom9 = new float[cardsSize];
            rotacionRandomArray = new float[cardsSize];
            posZ = new int[cardsSize];
            numeroMezclaArray = new int[cardsSize];

            fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation arg0) {
                    //region Make the FrameLayout Invisible!!!
                    cartaLayout.setVisibility(View.INVISIBLE);
                    //endregion

                    if (yaSeEjecutoCicloFadeIn){
                        return;
                    } else {
                        yaSeEjecutoCicloFadeIn = true;
                    }
                    // Up to 18 cards all get the full shuffle. With more, only the last 18
                    // (indices cardsSize-18 to cardsSize-1) get the partial one.
                    if (cardsSize < 19) {
                        for (int i = 0; i < cardsSize; i++) {
                            mezclarAnimacion(i);
                        }
                    } else {
                        for (int i = cardsSize -18; i < cardsSize; i++) {
                            mezclarAnimacionParcial(i);
                        }
                    }
                }

                public void onAnimationRepeat(Animation arg0) {}

                public void onAnimationStart(Animation arg0) {}
            });

            // The fan spreads over 16% of the card width in cardsSize-1 steps. A 719 px card with
            // 20 cards gives 115.04 / 19 = 6.05 px per card.
            float preDiff = widthCarta*16/100;
            float diff = preDiff/(cardsSize -1);
            float diffSlim1 = 0;
            float diffSlim2 = 0;
            if (cardsSize >23){                                                         //con muchas cartas, el 20% del desplazamiento total se reparte entre las primeras y el 80% entre las ultimas 17
                float totalDiff = diff*(cardsSize -1);
                // Worked example with 30 cards and a 115.04 px spread: diffSlim1 = 23.01 / 12 =
                // 1.92 px and diffSlim2 = 92.03 / 17 = 5.41 px.
                diffSlim1 = (float) (0.2*totalDiff/(cardsSize -18));
                diffSlim2 = (float) (totalDiff*0.8/(17));
            }

            float factor;

            // factor starts negative, at about half the spread, so the stack straddles the centre.
            // With 20 cards and a 6.05 px step it starts at -(60.5 + 3.03) = -63.58.
            if (cardsSize %2 == 0){
                factor = diff*(cardsSize/2)+(diff/2);
            } else {
                factor = diff*((cardsSize -1)/2)+(diff);
            }
            factor = factor*-1;

            acumulacionTranslationY = acumulacionTranslationY + cartaLayout.getLayoutParams().height;

            int counter =99;
            //region Mucho importante misa a posicionar todas las cartas
            for (int i = 0; i < cardsSize; i++) {
                // cardsSize < 24 matches the > 23 test above, so diffSlim1 and diffSlim2 are only
                // read once they have been computed. The last 17 frames take the wider step.
                if (cardsSize < 24){
                    factor = factor + diff;
                } else {
                    if (i < cardsSize -17){
                        factor = factor + diffSlim1;
                    } else {
                        factor = factor + diffSlim2;
                    }
                }
                counter = counter +1;
                fl_cartas.add(new FrameLayout(this));

                fl_cartas.get(i).setLayoutParams(params);
                fl_cartas.get(i).setTranslationX(widthScreen / 2 - widthCarta/2-factor);                          //centrar la carta horizontalmente
                // Each frame added to the vertical root pushes the next one down by one card
                // height, so frame i is lifted by i card heights. The stack then starts 15.625% of
                // the screen height from the top and shifts down by factor as it shifts left.
                fl_cartas.get(i).setTranslationY((int) (heightScreen*0.15625)+factor - cartaLayout.getLayoutParams().height*i -acumulacionTranslationY);                   //acomodar carta verticalmente

                // The frame is not laid out yet, so its left and top are 0 and getX/getY return
                // only the translations set just above.
                pivotXAjustado[i] = fl_cartas.get(i).getX()+(cartaLayout.getWidth()/2);
                pivotYAjustado[i] = fl_cartas.get(i).getY()+(cartaLayout.getLayoutParams().height/2);
                // These offsets are stored as fractions of the play area, so they stay independent
                // of pixel size.
                offsetY[i] = factor/heightScreen;
                offsetX[i] = factor/widthScreen;
                numeroMezclaArray[i] = 0;
                fl_cartas.get(i).setVisibility(View.INVISIBLE);
                root_multi_game.addView(fl_cartas.get(i));

                // With 15 or more cards this swaps the Z of the last two frames. With 20 cards,
                // index 18 gets Z 19 and index 19 gets Z 18. Every other frame, and every frame in
                // smaller decks, gets Z equal to its index.
                if (cardsSize >=15 && (cardsSize <= 14  || i >= cardsSize -2)) {
                    if(i == cardsSize -2){
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i - 1);
                    }
                } else {
                    fl_cartas.get(i).setTranslationZ(i);
                }

                // Card frames take ids from 100 to 99+cardsSize. The back fragment is committed
                // into the frame by that id, so the frame must already be in root_multi_game, as
                // it is just above.
                fl_cartas.get(i).setId(counter);

                // CardBackFragmentsArray must hold at least cardsSize fragments. Each is added to
                // its frame with an asynchronous commit.
                CardBackFragmentsArray.get(i).conAnimacion = 0;
                CardBackFragmentsArray.get(i).setearBitmapsPreLoaded(portada.bitmapInt);
                CardBackFragment f = CardBackFragmentsArray.get(i);
                getSupportFragmentManager().beginTransaction().add(fl_cartas.get(i).getId(), f).commit();

                // True for i >= cardsSize - 18: the same last 18 frames that the shuffle loops
                // animate. Earlier frames never get the listener that starts the shuffle.
                if (i > cardsSize -19){
                    fl_cartas.get(i).startAnimation(fadeIn);
                }
            }
            //endregion

            manoDer.setLayoutParams(params);
            if (jugadores==2){
                // factorAchicamiento is a Float and must already hold a value here, or unboxing
                // throws. Two-player hands are drawn at 80% size.
                manoDer.getLayoutParams().height = (int) (heightCarta*factorAchicamiento*0.8);
            } else {
                manoDer.getLayoutParams().height = (int) (heightCarta*factorAchicamiento);
            }

            manoDer.getLayoutParams().width = manoDer.getLayoutParams().height;
            manoDer.setTranslationX(widthScreen - manoDer.getLayoutParams().width);
            // Both hands subtract all cardsSize card heights, because every card frame sits above
            // them in the root.
            manoDer.setTranslationY(heightScreen - (cartaLayout.getLayoutParams().height * cardsSize) +(manoDer.getLayoutParams().height)*.08f -acumulacionTranslationY);
            // Negative Z keeps the hands behind the card frames, whose Z is never below 0.
            manoDer.setTranslationZ(-topZ);
            root_multi_game.addView(manoDer);

            manoIzq.setLayoutParams(params);
            manoIzq.getLayoutParams().height = manoDer.getLayoutParams().height;
            manoIzq.getLayoutParams().width = manoDer.getLayoutParams().height;
            manoIzq.setTranslationX(0);
            manoIzq.setTranslationY(heightScreen - ((cartaLayout.getLayoutParams().height * cardsSize) +(manoDer.getLayoutParams().height)*.92f) -acumulacionTranslationY);
            manoIzq.setTranslationZ(-topZ);
            root_multi_game.addView(manoIzq);

            // The hands add the card stack plus both hand heights, since all of these were added
            // to the root.
            acumulacionTranslationY =acumulacionTranslationY + (float) ((cartaLayout.getLayoutParams().height * (float) cardsSize) + (float)(manoDer.getLayoutParams().height) + (float)(manoIzq.getLayoutParams().height) );

            //startButton
            startButton.setLayoutParams(params);
            startButton.getLayoutParams().height = manoDer.getLayoutParams().height;
            startButton.getLayoutParams().width = manoDer.getLayoutParams().height;
            startButton.setTranslationX(widthScreen/2-startButton.getLayoutParams().width/2);
            startButton.setTranslationY(heightScreen/2-startButton.getLayoutParams().height/2 -acumulacionTranslationY );
            startButton.setBackgroundResource(R.drawable.startbutton);
            startButton.setEnabled(false);
            startButton.setAlpha(0.0f);

            // Disabling on the first click stops a second tap from calling startPressed again
            // during the 150 ms fade. fillAfter keeps alpha at 0 until the view is hidden.
            startButton.setOnClickListener(view1 -> {
                startButton.setEnabled(false);
                Animation fadeOut = new AlphaAnimation(1, 0);
                // starting point, ending point
                fadeOut.setDuration(150);
                fadeOut.setFillAfter(true);

                sonidoMezcla.play(soundIDSmoke,.8f,.8f,1,0,1f);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationEnd(Animation arg0) {
                        startButton.setVisibility(View.INVISIBLE);
                    }
                    public void onAnimationRepeat(Animation arg0) {}
                    public void onAnimationStart(Animation arg0) {}
                });

                startButton.startAnimation(fadeOut);
                startPressed();
            });

            root_multi_game.addView(startButton);
            acumulacionTranslationY += startButton.getLayoutParams().height;

            //region downButton, upButton and selectButton
            //downButton

            downButton.setLayoutParams(params);
            upButton.setLayoutParams(params);
            selectButton.setLayoutParams(params);

            // The arrow buttons get the side margin next to the enlarged local card. For 1000 px,
            // (1000 - 719*1.154)/2 = 85 px.
            downButton.getLayoutParams().width = (int) ((widthScreen-(widthCarta*factorAgrandamiento))/2f);
            upButton.getLayoutParams().width = downButton.getLayoutParams().width;
            selectButton.getLayoutParams().width =  (int) (downButton.getLayoutParams().width*.9f);

            // The other height limit is 2/7 of how much the enlarged card's height exceeds its
            // width: (1100-719)*1.154*2/7 = 125 px. Since 125 > 85, the buttons stay 85 px squares
            // at the left edge.
            if (( int ) (((heightCarta - widthCarta) * factorAgrandamiento)*2f /7f)  > downButton.getLayoutParams().width) {
                downButton.getLayoutParams().height = downButton.getLayoutParams().width;
                upButton.getLayoutParams().height = upButton.getLayoutParams().width;
                selectButton.getLayoutParams().height = (int) (upButton.getLayoutParams().width*.9f);

                downButton.setTranslationX(0);
                upButton.setTranslationX(0);
                selectButton.setTranslationX(downButton.getLayoutParams().width*.05f);
            } else {
                downButton.getLayoutParams().height = (int) (((heightCarta - widthCarta) * factorAgrandamiento) * 2f / 7f);
                upButton.getLayoutParams().height = downButton.getLayoutParams().height;
                selectButton.getLayoutParams().height =  (int) (downButton.getLayoutParams().height*.9f);
                downButton.getLayoutParams().width = downButton.getLayoutParams().height;
                upButton.getLayoutParams().width = downButton.getLayoutParams().height;
                selectButton.getLayoutParams().width = (int) (downButton.getLayoutParams().height*.9f);

                // When the height limit is smaller, the buttons shrink to squares of that height
                // and slide right to sit against the enlarged card's edge.
                downButton.setTranslationX(((widthScreen-(widthCarta*factorAgrandamiento))/2f) - downButton.getLayoutParams().width);
                upButton.setTranslationX(((widthScreen-(widthCarta*factorAgrandamiento))/2f) - downButton.getLayoutParams().width);
                selectButton.setTranslationX(((widthScreen-(widthCarta*factorAgrandamiento))/2f) - selectButton.getLayoutParams().width+(downButton.getLayoutParams().width*.05f));
            }

            downButton.setTranslationY(heightScreen -(downButton.getLayoutParams().height*1.25f) -acumulacionTranslationY);

            float centerDiff = (heightCarta - widthCarta) * factorAgrandamiento*.8571f;
            // The up arrow sits at least 3.25 button heights above the bottom. With 376.9 px
            // against 85*3.25 = 276.25 px, the larger value is kept.
            if (centerDiff < downButton.getLayoutParams().height*3.25f){
                centerDiff = downButton.getLayoutParams().height*3.25f;
            }
            acumulacionTranslationY = acumulacionTranslationY + downButton.getLayoutParams().height;
            upButton.setTranslationY(heightScreen - centerDiff -acumulacionTranslationY);
            // The select button goes midway between the up and down arrows: (376.9 + 85*1.25)/2 =
            // 241.6 px above the bottom.
            centerDiff = (centerDiff+(downButton.getLayoutParams().height*1.25f))/2f;
            acumulacionTranslationY = acumulacionTranslationY+upButton.getLayoutParams().height;
            selectButton.setTranslationY(heightScreen - centerDiff+(downButton.getLayoutParams().height*.05f) -acumulacionTranslationY);

            downButton.setBackgroundResource(R.drawable.doublearrowgreendown);
            upButton.setBackgroundResource(R.drawable.doublearrowgreendownup);
            selectButton.setBackgroundResource(R.drawable.orangebutton);

            downButton.setEnabled(false);
            downButton.setVisibility(View.INVISIBLE);

            upButton.setEnabled(false);
            upButton.setVisibility(View.INVISIBLE);

            selectButton.setEnabled(false);
            selectButton.setVisibility(View.INVISIBLE);

            selectButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch-down calls localSeleccionaCaracteristica, because this button is
                    // never disabled by its own press.
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        localSeleccionaCaracteristica();
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        return false;
                    } else
                        return false;
                }
            });

            downButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...
                            downButton.setEnabled(false);
                            downButton.setVisibility(View.INVISIBLE);
                            downPressed();

                            // The button stays disabled and hidden until this roughly 10 ms timer
                            // ends. Touch-downs that land before then do not call downPressed
                            // again.
                            CountDownTimer countDownTimer = new CountDownTimer(10, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }
                                @Override
                                public void onFinish() {
                                    downButton.setVisibility(View.VISIBLE);
                                    downButton.setEnabled(true);
                                }
                            };
                            countDownTimer.start();
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });

            upButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...
                        upButton.setEnabled(false);
                        upButton.setVisibility(View.INVISIBLE);
                        upPressed();

                        CountDownTimer countDownTimer = new CountDownTimer(10, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                upButton.setVisibility(View.VISIBLE);
                                upButton.setEnabled(true);
                            }
                        };
                        countDownTimer.start();
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });



            root_multi_game.addView(downButton);
            root_multi_game.addView(upButton);
            root_multi_game.addView(selectButton);

            downButton.setZ(topZ);
            upButton.setZ(topZ);
            selectButton.setZ(topZ);

            //endregion

            //region pauseButton
            pauseButton.setLayoutParams(params);
            // Pause, continue, video and mute use the side margin next to the opponent card. For
            // 1000 px, (1000 - 719*1.016)/2 = 134 px.
            pauseButton.getLayoutParams().width = (int) ((widthScreen-(widthCarta*factorAgrandamientoOponente))/2f);
            pauseButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            pauseButton.setTranslationX(widthScreen - pauseButton.getLayoutParams().width);
            acumulacionTranslationY =acumulacionTranslationY + selectButton.getLayoutParams().height ;
            pauseButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            pauseButton.setBackgroundResource(R.drawable.pause);
            pauseButton.setEnabled(false);
            pauseButton.setAlpha(0.0f);

            pauseButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...

                        pausePressed(true);
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });

            root_multi_game.addView(pauseButton);
            pauseButton.setZ(topZ);

            //endregion

            //region trofeo
            trofeo.setLayoutParams(params);
            trofeo.getLayoutParams().height = startButton.getLayoutParams().height;
            trofeo.getLayoutParams().width = trofeo.getLayoutParams().height;
            trofeo.setTranslationX(widthScreen/2-trofeo.getLayoutParams().width/2);

            acumulacionTranslationY =acumulacionTranslationY + pauseButton.getLayoutParams().height;
            trofeo.setTranslationY(heightScreen/2-startButton.getLayoutParams().height/2 -acumulacionTranslationY);
            trofeo.setTranslationZ(topZ);
            trofeo.setAlpha(0.0f);
            trofeo.setVisibility(View.INVISIBLE);

            root_multi_game.addView(trofeo);




            //endregion

            //region continueButton

            continueButton.setLayoutParams(params);
            continueButton.getLayoutParams().width = pauseButton.getLayoutParams().width;
            continueButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            continueButton.setTranslationX(widthScreen - pauseButton.getLayoutParams().width);
            acumulacionTranslationY =acumulacionTranslationY + trofeo.getLayoutParams().height;
            continueButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            continueButton.setBackgroundResource(R.drawable.continueimage);
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.0f);
            continueButton.setVisibility(View.INVISIBLE);

            // The value returned by continuePressed decides whether the touch-down is consumed.
            continueButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...
                        return continuePressed();
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });

            root_multi_game.addView(continueButton);
            continueButton.setZ(topZ);
            //endregion

            //manoPriButton
            manoPriButton.setLayoutParams(params);
            mano1Button.setLayoutParams(params);
            mano3Button.setLayoutParams(params);
            mano2Button.setLayoutParams(params);
            manoOponenteAgrandadaButton.setLayoutParams(params);
            manoLocalAgrandadaButton.setLayoutParams(params);

            if (jugadores > 2 ){
                // With three or four players, the top and bottom hand buttons span the width left
                // between two side buttons. Each side button is 1.11 card heights at the reduced
                // scale.
                manoPriButton.getLayoutParams().width = widthScreen - (int) (heightCarta*factorAchicamiento*1.11)*2;
            } else {
                manoPriButton.getLayoutParams().width = (int) (widthCarta* factorAchicamiento *1.5);
            }
            manoPriButton.getLayoutParams().height = (int) ((heightScreen/2-startButton.getLayoutParams().height/2)*.85);
            manoPriButton.setTranslationX(widthScreen/2-mano1Button.getLayoutParams().width/2);
            acumulacionTranslationY = acumulacionTranslationY + continueButton.getLayoutParams().height;
            manoPriButton.setTranslationY(heightScreen-manoPriButton.getLayoutParams().height+.5f-acumulacionTranslationY);
            manoPriButton.setEnabled(false);
            manoPriButton.setAlpha(0.0f);

            manoPriButton.setOnClickListener(view15 -> manoPressed(6001));

            root_multi_game.addView(manoPriButton);

            //mano2Button
            mano2Button.getLayoutParams().width = manoPriButton.getLayoutParams().width;
            mano2Button.getLayoutParams().height = manoPriButton.getLayoutParams().height;
            mano2Button.setTranslationX(widthScreen/2-mano2Button.getLayoutParams().width/2);
            acumulacionTranslationY = acumulacionTranslationY + manoPriButton.getLayoutParams().height;
            mano2Button.setTranslationY(-.5f-acumulacionTranslationY);
            mano2Button.setEnabled(false);
            mano2Button.setAlpha(0.0f);

            mano2Button.setOnClickListener(view16 -> manoPressed(6003));

            root_multi_game.addView(mano2Button);

            //mano1Button
            mano1Button.getLayoutParams().width = (int) (heightCarta*factorAchicamiento*1.1);
            mano1Button.setTranslationX(-.5f);
            mano1Button.getLayoutParams().height = (int) (widthCarta*factorAchicamiento*1.5);
            acumulacionTranslationY = acumulacionTranslationY + mano2Button.getLayoutParams().height;
            // With three players the left hand and its marker move up by 20% of the play area, and
            // the right ones by 5%.
            if (jugadores == 3){
                mano1Button.setTranslationY(heightScreen/2-mano1Button.getLayoutParams().height/2-heightScreen*.2f    -acumulacionTranslationY);
            } else {
                mano1Button.setTranslationY(heightScreen/2-mano1Button.getLayoutParams().height/2   -acumulacionTranslationY);
            }
            mano1Button.setEnabled(false);
            mano1Button.setAlpha(0.0f);

            mano1Button.setOnClickListener(view17 -> manoPressed(6002));

            root_multi_game.addView(mano1Button);

            //mano3Button
            mano3Button.getLayoutParams().width = mano1Button.getLayoutParams().width;
            mano3Button.setTranslationX(widthScreen-mano3Button.getLayoutParams().width+.5f);
            mano3Button.getLayoutParams().height = mano1Button.getLayoutParams().height;
            acumulacionTranslationY = acumulacionTranslationY + mano1Button.getLayoutParams().height;
            if (jugadores == 3){
                mano3Button.setTranslationY(heightScreen/2-mano3Button.getLayoutParams().height/2-(heightScreen*.05f) -acumulacionTranslationY);
            } else {
                mano3Button.setTranslationY(heightScreen/2-mano3Button.getLayoutParams().height/2             -acumulacionTranslationY);
            }
            mano3Button.setEnabled(false);
            mano3Button.setAlpha(0.0f);

            mano3Button.setOnClickListener(view18 -> manoPressed(6004));
            root_multi_game.addView(mano3Button);

            //videoButton
            videoButton.setLayoutParams(params);
            videoButton.getLayoutParams().width = pauseButton.getLayoutParams().width;
            videoButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            videoButton.setTranslationX(0);
            acumulacionTranslationY = acumulacionTranslationY + mano3Button.getLayoutParams().height;
            videoButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            videoButton.setBackgroundResource(R.drawable.video);
            videoButton.setEnabled(false);
            videoButton.setVisibility(View.INVISIBLE);
            videoButton.setAlpha(0.0f);

            videoButton.setOnClickListener(v -> {
                videoPressed();
            });


            root_multi_game.addView(videoButton);
            videoButton.setZ(topZ);

            //manoOponenteAgrandadaButton
            manoOponenteAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamientoOponente * widthCarta);
            manoOponenteAgrandadaButton.setTranslationX(widthScreen/2-manoOponenteAgrandadaButton.getLayoutParams().width/2);
            manoOponenteAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamientoOponente * heightCarta);
            acumulacionTranslationY = acumulacionTranslationY + videoButton.getLayoutParams().height;
            manoOponenteAgrandadaButton.setTranslationY(-(acumulacionTranslationY));
            manoOponenteAgrandadaButton.setEnabled(false);
            manoOponenteAgrandadaButton.setAlpha(0.0f);
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);

            manoOponenteAgrandadaButton.setOnClickListener(v -> {
                manoOponenteAgrandadaButton.setEnabled(false);
                manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                // Hand codes follow the button placement: 6001 bottom, 6002 left, 6003 top, 6004
                // right. With two players the opponent is on top. With three, seat 2 is left and
                // seat 3 is right. With four, seats 2, 3 and 4 are left, top and right.
                if (grandeActiva == 2 && jugadores > 2){
                    manoPressed(6002);
                }
                if (grandeActiva == 2 && jugadores == 2){
                    manoPressed(6003);
                }
                if (grandeActiva == 3 && jugadores == 4){
                    manoPressed(6003);
                }
                if (grandeActiva == 4 && jugadores == 4){
                    manoPressed(6004);
                }
                if (grandeActiva == 3 && jugadores == 3){
                    manoPressed(6004);
                }
            });


            root_multi_game.addView(manoOponenteAgrandadaButton);

            //manoLocalAgrandadaButton
            manoLocalAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamiento * widthCarta);
            manoLocalAgrandadaButton.setTranslationX(widthScreen/2-manoLocalAgrandadaButton.getLayoutParams().width/2);
            manoLocalAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamiento * heightCarta);
            acumulacionTranslationY = acumulacionTranslationY + manoOponenteAgrandadaButton.getLayoutParams().height;
            manoLocalAgrandadaButton.setTranslationY(heightScreen - manoLocalAgrandadaButton.getLayoutParams().height-acumulacionTranslationY);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setAlpha(0.0f);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);

            manoLocalAgrandadaButton.setOnClickListener(v -> {
                //region Mostrar Alerta
                if (tutorialHabilitado){
                    showAlertSelectCategory();
                } else {
                    manoLocalAgrandadaButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                    if (grandeActiva == 1){
                        manoPressed(6001);
                    }
                }

                //endregion
            });


            root_multi_game.addView(manoLocalAgrandadaButton);

            //stopVideoButton
            stopVideoButton.setLayoutParams(params);
            stopVideoButton.getLayoutParams().width = (int) (pauseButton.getLayoutParams().width*0.8);
            stopVideoButton.getLayoutParams().height = (int) (pauseButton.getLayoutParams().width*0.8);
            stopVideoButton.setTranslationX(0);
            acumulacionTranslationY = acumulacionTranslationY + manoLocalAgrandadaButton.getLayoutParams().height;
            stopVideoButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            stopVideoButton.setBackgroundResource(R.drawable.stopsign);
            stopVideoButton.setEnabled(false);
            stopVideoButton.setAlpha(0.0f);
            stopVideoButton.setVisibility(View.INVISIBLE);

            stopVideoButton.setOnClickListener(v -> {
                stopVideoPressed();
            });


            root_multi_game.addView(stopVideoButton);
            stopVideoButton.setZ(topZ);

            //muteButton
            muteButton.setLayoutParams(params);
            muteButton.getLayoutParams().width = pauseButton.getLayoutParams().width;
            muteButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            muteButton.setTranslationX(0);
            acumulacionTranslationY = acumulacionTranslationY + stopVideoButton.getLayoutParams().height;
            muteButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            muteButton.setBackgroundResource(R.drawable.mute_158486_1280);
            muteButton.setEnabled(false);
            muteButton.setAlpha(0.0f);
            muteButton.setVisibility(View.INVISIBLE);

            muteButton.setOnClickListener(v -> {

            });


            root_multi_game.addView(muteButton);

            // Negative Z puts the mute button behind the card frames.
            muteButton.setZ(-topZ);

            //region final trick pop up
            if (jugadores == 2){
                // This raises the field only after the hand and hand-button sizes above have read
                // it. The tie label and anything read later see the raised value.
                factorAchicamiento = factorAchicamiento+.08f;
            }
            empateLabel.setLayoutParams(params);
            empateLabel.getLayoutParams().width = startButton.getLayoutParams().width;
            empateLabel.getLayoutParams().height = (int) (pauseButton.getLayoutParams().height);

            empateLabel.setTranslationX(widthScreen/2-empateLabel.getLayoutParams().width/2);

            acumulacionTranslationY = acumulacionTranslationY + muteButton.getLayoutParams().height;
            // The tie label sits just above a box 0.75 reduced card heights tall that is centred
            // vertically.
            empateLabel.setTranslationY(heightScreen/2-  (int) (heightScreen*.6875*factorAchicamiento*.75)/2     -empateLabel.getLayoutParams().height-acumulacionTranslationY);
            empateLabel.setVisibility(View.INVISIBLE);
            empateLabel.setText(getResources().getString(R.string.empate));
            empateLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            empateLabel.setTypeface(Typeface.DEFAULT_BOLD);


            root_multi_game.addView(empateLabel);
            empateLabel.setZ(topZ);

            //region gameOver
            gameOver.setLayoutParams(params);
            // The game-over image is 1.65 hand heights square and is pinned to the bottom.
            gameOver.getLayoutParams().height =  (int) (manoIzq.getLayoutParams().height*1.65f) ;
            gameOver.getLayoutParams().width = gameOver.getLayoutParams().height;
            gameOver.setTranslationX(widthScreen/2-gameOver.getLayoutParams().width/2);

            acumulacionTranslationY = acumulacionTranslationY + empateLabel.getLayoutParams().height;
            gameOver.setTranslationY(heightScreen-gameOver.getLayoutParams().height-acumulacionTranslationY);
            gameOver.setTranslationZ(topZ);
            gameOver.setAlpha(0.0f);
            gameOver.setVisibility(View.INVISIBLE);

            root_multi_game.addView(gameOver);
            //endregion

            //region sad2
            sad2.setLayoutParams(params);
            sad2.getLayoutParams().width = manoDer.getLayoutParams().width;
            sad2.getLayoutParams().height = sad2.getLayoutParams().width;
            sad2.setTranslationX(2.5f);
            acumulacionTranslationY = acumulacionTranslationY + gameOver.getLayoutParams().height;
            if (jugadores == 3){
                sad2.setTranslationY(heightScreen/2-sad2.getLayoutParams().height/2-heightScreen*.2f -acumulacionTranslationY);
            } else {
                sad2.setTranslationY(heightScreen/2-sad2.getLayoutParams().height/2    -acumulacionTranslationY);
            }
            sad2.setAlpha(0.0f);
            sad2.setVisibility(View.INVISIBLE);

            root_multi_game.addView(sad2);
            //endregion

            //region sad3
            sad3.setLayoutParams(params);
            sad3.getLayoutParams().width = sad2.getLayoutParams().width;
            sad3.getLayoutParams().height = sad3.getLayoutParams().width;
            acumulacionTranslationY = acumulacionTranslationY + sad2.getLayoutParams().height;
            sad3.setTranslationX(widthScreen/2-sad3.getLayoutParams().width/2);
            sad3.setTranslationY(-1.5f       -acumulacionTranslationY);
            sad3.setAlpha(0.0f);
            sad3.setVisibility(View.INVISIBLE);

            root_multi_game.addView(sad3);
            //endregion

            //region sad4
            sad4.setLayoutParams(params);
            sad4.getLayoutParams().width = sad2.getLayoutParams().width;
            sad4.setTranslationX(widthScreen-sad4.getLayoutParams().width+1.5f);
            sad4.getLayoutParams().height = sad4.getLayoutParams().height;
            acumulacionTranslationY = acumulacionTranslationY + sad3.getLayoutParams().height;
            if (jugadores == 3){
                sad4.setTranslationY(heightScreen/2-sad4.getLayoutParams().height/2-heightScreen*.05f -acumulacionTranslationY);
            } else {
                sad4.setTranslationY(heightScreen/2-sad4.getLayoutParams().height/2           -acumulacionTranslationY);
            }
            sad4.setAlpha(0.0f);
            sad4.setVisibility(View.INVISIBLE);

            root_multi_game.addView(sad4);
            //endregion

            acumulacionTranslationY += sad4.getLayoutParams().height;

            //endregion

            int delay = 450;
            int period = 50;
            // The drop sound plays once, 450 ms after the layout is built. The 50 ms ticks do
            // nothing.
            CountDownTimer countDownTimer = new CountDownTimer(delay, period) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    sonidoMezcla.play(caida2,.8f,.8f,1,0,1f);


                }
            };
            countDownTimer.start();
        }
    }

    /**
     * One shuffle pass for one card: turn out, restack by Z, turn back, then recurse. Piles under
     * 15 cards get 4 passes, larger ones 3. Needs at least two cards, since the duration divides
     * by cardsSize - 1.
     */
    private void mezclarAnimacion(int finalI) {
        // Per-card pass count. The angle below runs from 3.8 degrees for card 0 down to 2.5 for
        // the top card.
        numeroMezclaArray[finalI]++;
        // Angulo de giro, mayor en las cartas de abajo de la pila
        float degrees = 5f - 2.5f + (float)(cardsSize-finalI - 1) * 1.3f /
                (float)(cardsSize-1);
        // Alternar el sentido del giro entre cartas pares e impares
        if(numeroMezclaArray[finalI]>2 && cardsSize < 15) {
            // From the third pass on, in piles under 15 cards the even cards turn the other way;
            // otherwise the odd cards are mirrored.
            if ((finalI & 0x1) == 0) degrees *= -1f;
        }
        else {
            if (finalI % 2 != 0) degrees *= -1f;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(0, degrees,
                pivotXAjustado[finalI], pivotYAjustado[finalI] + alejamientoPivotY);
        rotateAnimation.setInterpolator(new AccelerateInterpolator(1f));
        rotateAnimation.setFillAfter(true);
        // Units = Milliseconds. Las cartas de abajo de la pila giran durante mas tiempo
        int duracion = 280 + (cardsSize-finalI - 1) * 30 / (cardsSize - 1);
        rotateAnimation.setDuration(duracion);
        if(numeroMezclaArray[finalI]>1) {
            // From the second pass on, offset plus duration is always 330 ms, so every card ends
            // its turn together. For example, with 10 cards, card 0 runs 310 ms after a 20 ms wait
            // and card 9 runs 280 ms after 50 ms.
            rotateAnimation.setStartOffset(50 - (duracion - 280));
        }
        float gradosF = degrees;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation rotateAnimation) {
                // The shuffle sound starts once per pass, with the bottom card; streamId keeps it
                // so the top card's return can stop it.
                if(finalI == 0) {
                    streamId = sonidoMezcla.play(soundID, 0.8f, 0.8f, 1, 0, 1);
                }
            }
            @Override public void onAnimationEnd(Animation rotateAnimation) {
                // La ultima carta se alterna por debajo y por encima de la anteultima
                if(finalI == cardsSize -1) {
                    // The top two cards trade places on every pass: the top one toggles between Z
                    // = i and i - 1, the one below between i and i + 1. The exact float comparison
                    // relies on Z holding whole numbers.
                    if (fl_cartas.get(finalI).getTranslationZ() == finalI)
                        fl_cartas.get(finalI).setTranslationZ((float) finalI - 1);
                    else
                        fl_cartas.get(finalI).setTranslationZ((float) finalI);
                }
                // La anteultima carta se alterna por encima y por debajo de la ultima
                else if(finalI == cardsSize -2) {
                    if (fl_cartas.get(finalI).getTranslationZ() == finalI)
                        fl_cartas.get(finalI).setTranslationZ((float) finalI + 1);
                    else
                        fl_cartas.get(finalI).setTranslationZ((float) finalI);
                }
                // Intercambiar el orden de las cartas de a pares
                else if(numeroMezclaArray[finalI]==1 || (numeroMezclaArray[finalI]==3 && cardsSize<15)) {
                    // A pair is swapped only from its even card, which sets both Z values; odd
                    // cards do nothing in this branch. With an even pile the even card swaps with
                    // the one above, with an odd pile with the one below, and finalI > 1 leaves
                    // card 0 alone.
                    if ((finalI & 0x01) == 0) {
                        if ((cardsSize & 0x01) == 0) {
                            fl_cartas.get(finalI).setTranslationZ((float) finalI + 1);
                            fl_cartas.get(finalI + 1).setTranslationZ((float) finalI);
                        } else if (finalI > 1) {
                            fl_cartas.get(finalI).setTranslationZ((float) finalI - 1);
                            fl_cartas.get(finalI - 1).setTranslationZ((float) finalI);
                        }
                    }
                }
                // Devolver la carta a su lugar en la pila
                else
                    fl_cartas.get(finalI).setTranslationZ((float) finalI);

                // Giro de vuelta
                RotateAnimation rotateAnimation2 = new RotateAnimation(gradosF, 0,
                        pivotXAjustado[finalI], pivotYAjustado[finalI] + alejamientoPivotY);
                rotateAnimation2.setInterpolator(new AccelerateInterpolator(1f));
                rotateAnimation2.setFillAfter(true);
                // The return always takes this offset, even on the first pass, so each return also
                // ends 330 ms after it is started.
                rotateAnimation2.setStartOffset(50 - (duracion - 280));
                rotateAnimation2.setDuration(duracion);
                rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation rotateAnimation2) {}
                    @Override public void onAnimationEnd(Animation rotateAnimation2) {
                        if(finalI == cardsSize-1) {
                            sonidoMezcla.stop(streamId);
                            sonidoMezcla.play(soundID2, 0.3f, 0.3f, 1, 0, 1);
                        }
                        // Con menos de 15 cartas se mezcla 4 veces, si no 3; al terminar se reparte
                        if(cardsSize < 15) {
                            // Each card recurses on its own, and only the top card's callback
                            // starts dealing, so dealing runs once.
                            if (numeroMezclaArray[finalI] < 4) mezclarAnimacion(finalI);
                            else if(finalI==(cardsSize-1))
                                dealing();
                        }
                        else {
                            if (numeroMezclaArray[finalI] < 3){
                                mezclarAnimacion(finalI);
                            }
                            else if(cardsSize < 19 && finalI == cardsSize - 1)
                                dealing();
                        }
                    }
                    @Override public void onAnimationRepeat(Animation rotateAnimation2) {}
                });

                fl_cartas.get(finalI).startAnimation(rotateAnimation2);
            }
            @Override public void onAnimationRepeat(Animation rotateAnimation) {}
        });
        fl_cartas.get(finalI).startAnimation(rotateAnimation);
    }

    private void showAlertDeckTooSmall() {
        // Create the fragment and show it as a dialog.
        FragmentManager fm = getSupportFragmentManager();
        DialogFragmentSoloOK newFragment = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.deck_too_small),
                getResources().getString(R.string.deck_too_small_message), 14);
        newFragment.show(fm, "fragment_alert");
        // Back presses and outside touches do not dismiss this dialog.
        newFragment.setCancelable(false);
    }

    public void doPositiveDeckTooSmall() {
        terminarActivity();
    }

    private void mezclarAnimacionParcial(int finalI) {
        numeroMezclaArray[finalI]++;
        // Angulo de giro, mayor en las cartas de abajo de la pila
        float degrees = 5f - 2.5f + (float)(cardsSize-finalI - 1) * 0.7f / (float) 17;
        // Alternar el sentido del giro entre cartas pares e impares
        if(numeroMezclaArray[finalI]>2 && cardsSize < 15) {
            if ((finalI & 0x1) == 0) degrees *= -1f;
        }
        else {
            if (finalI % 2 != 0) degrees *= -1f;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(0, degrees,
                pivotXAjustado[finalI], pivotYAjustado[finalI] + alejamientoPivotY);
        rotateAnimation.setInterpolator(new AccelerateInterpolator(1f));
        rotateAnimation.setFillAfter(true);
        // Units = Milliseconds. Las cartas de abajo de la pila giran durante mas tiempo
        int duracion = 300 + (cardsSize-finalI - 1) * 30 / 17;
        rotateAnimation.setDuration(duracion);
        if(numeroMezclaArray[finalI]>1) {
            // This follows the same rule as the full shuffle, with a 350 ms total: card cardsSize
            // - 18 runs 330 ms after 20 ms, and the top card runs 300 ms after 50 ms.
            rotateAnimation.setStartOffset(50 - (duracion - 300));
        }
        float gradosF = degrees;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation rotateAnimation) {
                // The sound starts with the lowest animated card. This variant makes three passes
                // and swaps pairs only on the first.
                if(finalI == cardsSize -18) {
                    streamId = sonidoMezcla.play(soundID, 0.8f, 0.8f, 1, 0, 1);
                }
            }
            @Override public void onAnimationEnd(Animation rotateAnimation) {
                // La ultima carta se alterna por debajo y por encima de la anteultima
                if(finalI == cardsSize -1) {
                    if (fl_cartas.get(finalI).getTranslationZ() == finalI)
                        fl_cartas.get(finalI).setTranslationZ((float) finalI - 1);
                    else
                        fl_cartas.get(finalI).setTranslationZ((float) finalI);
                }
                // La anteultima carta se alterna por encima y por debajo de la ultima
                else if(finalI == cardsSize -2) {
                    if (fl_cartas.get(finalI).getTranslationZ() == finalI)
                        fl_cartas.get(finalI).setTranslationZ((float) finalI + 1);
                    else
                        fl_cartas.get(finalI).setTranslationZ((float) finalI);
                }
                // Intercambiar el orden de las cartas de a pares en la primera mezcla
                else if(numeroMezclaArray[finalI]==1) {
                    if ((finalI & 0x01) == 0) {
                        if ((cardsSize & 0x01) == 0) {
                            fl_cartas.get(finalI).setTranslationZ((float) finalI + 1);
                            fl_cartas.get(finalI + 1).setTranslationZ((float) finalI);
                        } else if (finalI>cardsSize-18) {
                            fl_cartas.get(finalI).setTranslationZ((float) finalI - 1);
                            fl_cartas.get(finalI - 1).setTranslationZ((float) finalI);
                        }
                    }
                }
                // Devolver la carta a su lugar en la pila
                else
                    fl_cartas.get(finalI).setTranslationZ((float) finalI);

                // Giro de vuelta
                RotateAnimation rotateAnimation2 = new RotateAnimation(gradosF, 0,
                        pivotXAjustado[finalI], pivotYAjustado[finalI] + alejamientoPivotY);
                rotateAnimation2.setInterpolator(new AccelerateInterpolator(1f));
                rotateAnimation2.setFillAfter(true);
                rotateAnimation2.setStartOffset(50 - (duracion - 300));
                rotateAnimation2.setDuration(duracion);
                rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation rotateAnimation2) {}
                    @Override public void onAnimationEnd(Animation rotateAnimation2) {
                        if(finalI == cardsSize-1) {
                            sonidoMezcla.stop(streamId);
                            sonidoMezcla.play(soundID2, 0.3f, 0.3f, 1, 0, 1);
                        }
                        // Tras la tercera mezcla se reparte
                        if(finalI==(cardsSize-1) && numeroMezclaArray[finalI]==3) dealing();
                        // The deal check comes first; on the third pass the top card deals and no
                        // card recurses further.
                        if(numeroMezclaArray[finalI] <3) mezclarAnimacionParcial(finalI);
                    }
                    @Override public void onAnimationRepeat(Animation rotateAnimation2) {}
                });

                fl_cartas.get(finalI).startAnimation(rotateAnimation2);
            }
            @Override public void onAnimationRepeat(Animation rotateAnimation) {}
        });
        fl_cartas.get(finalI).startAnimation(rotateAnimation);
    }

    private void dealing() {
        // Above 20 cards the stagger between dealt cards is 245 ms.
        if(cardsSize>20) duracionMultiDealing = 245;
        // Jugador que recibe la primera carta repartida
        int jugador = mano - 2;
        // mano counts from 1 and players from 0, so the first card goes to the player before mano.
        // For example, mano 3 gives player 1, and mano 1 wraps to the last player. Expects 2 to 4
        // players.
        if(mano==1 && jugadores==2) jugador = 1;
        else if(mano==1 && jugadores==3) jugador = 2;
        else if(mano==1 && jugadores==4) jugador = 3;
        // Repartir las cartas entre los mazos, una por jugador por turno
        int limiteFor = cardsSize - 1;
        int turno = jugador;
        // Deals round-robin from the top of the pile down. For example, with 10 cards, 3 players
        // and jugador 2: mazo3 gets 9, 6, 3, 0, mazo1 gets 8, 5, 2, and mazo2 gets 7, 4, 1.
        for(int i=cardsSize-1; i>-1; i--) {
            if (turno == 0) mazo1.add(i);
            if (turno == 1) mazo2.add(i);
            if (turno == 2) mazo3.add(i);
            if (turno == 3) mazo4.add(i);
            turno++;
            if (turno == jugadores) turno = 0;
        }
        // Los mazos se llenaron desde el final de la pila
        Collections.reverse(mazo1);
        Collections.reverse(mazo2);
        // mazo3 and mazo4 receive cards only with 3 or 4 players.
        if(jugadores > 2) {
            Collections.reverse(mazo3);
            if(jugadores == 4) Collections.reverse(mazo4);
        }

        preCargaImagenPrimeraRonda(jugador);

        int j = determinarPosicion(jugador, true);

        dealingCore(limiteFor, j);
        int i;
        int duracionMin = 500, opacidadActual = duracionMin;
        // Achicar las cartas que siguen en la pila
        for(i=cardsSize-2; ((i>cardsSize-12 && cardsSize>10) || (i>-1 && cardsSize<11)); i--) {
            // With more than 10 cards this shrinks the ten below the top card, cardsSize - 2 to
            // cardsSize - 11. With 10 or fewer it shrinks every card below the top. The top card
            // is not scaled here.
            Animation animation = new ScaleAnimation(1f, factorAchicamiento, 1f, factorAchicamiento, 0, pivotXAjustado[i], 0, pivotYAjustado[i]);
            animation.setInterpolator(new LinearInterpolator());
            animation.setStartOffset(400);
            animation.setDuration(duracionMin);
            animation.setFillAfter(true);
            fl_cartas.get(i).startAnimation(animation);
        }
        // Estas cartas se ocultan al achicarse y reaparecen escalonadas
        for(int k=cardsSize-12; k>cardsSize-19 && k>-1; k--) {
            // Covers cards cardsSize - 12 down to cardsSize - 18, at most seven, and none below 12
            // cards. Each card adds one stagger step; with 245 ms the first fades in 745 ms after
            // its restart and the next 990 ms.
            opacidadActual += duracionMultiDealing;
            int fadeInLoopFinal = k;
            int startOffsetFadeInFinal = opacidadActual;
            AnimationSet animation = new AnimationSet(true);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            animation.setStartOffset(400);
            Animation animScale = new ScaleAnimation(1f, factorAchicamiento,1f, factorAchicamiento, 0, pivotXAjustado[k], 0, pivotYAjustado[k]);
            animScale.setDuration(duracionMin);
            Animation animFadeOut = new AlphaAnimation(1, 0);
            animFadeOut.setDuration(60);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation arg0) { }
                // The restart begins when the first set ends, about 900 ms after dealing starts
                // (400 ms offset plus 500 ms scale), so these fade-in offsets count from there.
                @Override public void onAnimationEnd(Animation arg0) {
                    int fadeInTimeCorregido = fadeInTime;
                    AnimationSet animation = new AnimationSet(true);
                    animation.setFillAfter(true);
                    Animation animScale = new ScaleAnimation(1f, factorAchicamiento, 1f, factorAchicamiento, 0, pivotXAjustado[fadeInLoopFinal], 0, pivotYAjustado[fadeInLoopFinal]);
                    animScale.setDuration(duracionMin);
                    animScale.setFillBefore(true);
                    AlphaAnimation animFadeIn = new AlphaAnimation(0, 1);
                    animFadeIn.setStartOffset(startOffsetFadeInFinal);
                    animFadeIn.setDuration(fadeInTimeCorregido);
                    animation.addAnimation(animScale);
                    animation.addAnimation(animFadeIn);
                    fl_cartas.get(fadeInLoopFinal).startAnimation(animation);
                }
                @Override public void onAnimationRepeat(Animation arg0) { }
            });
            animation.addAnimation(animScale);
            animation.addAnimation(animFadeOut);
            fl_cartas.get(k).startAnimation(animation);
        }
        // El resto de las cartas se achica y aparece escalonado
        opacidadActual += 500;
        // Only piles of 19 or more cards reach this loop. These offsets count from the start of
        // dealing and continue after the middle group's steps plus a 500 ms gap.
        for(i=cardsSize-19; i>-1; i--) {
            opacidadActual += duracionMultiDealing;
            int fadeInTimeCorregido = fadeInTime;
            AnimationSet animation = new AnimationSet(true);
            animation.setFillAfter(true);
            Animation animScale = new ScaleAnimation(1f, factorAchicamiento, 1f, factorAchicamiento, 0, pivotXAjustado[i], 0, pivotYAjustado[i]);
            animScale.setDuration(duracionMin);
            AlphaAnimation animFadeIn = new AlphaAnimation(0, 1);
            animFadeIn.setStartOffset(opacidadActual);
            animFadeIn.setDuration(fadeInTimeCorregido);
            animation.addAnimation(animScale);
            animation.addAnimation(animFadeIn);
            fl_cartas.get(i).startAnimation(animation);
        }
    }


    /**
     * Deals card j to seat m (6, 12, 3 or 9) and, once it lands, deals card j - 1 to the next
     * seat. Cards go from index cardsSize - 1 down to 0. Landing card 0 ends the deal and brings
     * back the start button.
     */
    private void dealingCore(final int j, final int m){

        final int h = j - 1;

        // Runs once, on the first card to seat 6, and only when ads are on. The banner is hidden
        // about 170 ms later.
        if(primerDealDeCartaSur && m == 6 && !removeAdsForever){
            primerDealDeCartaSur = false;

            new CountDownTimer(170, 50) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    try{
                        if (mAdView != null &&  mAdView.isShown()) {
                            mAdView.setVisibility(View.GONE);
                            RLadView.setVisibility(View.GONE);
                        }
                    } catch (Exception e){}
                }
            }.start();

        }


        Animation animation;

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);

        if(j == cardsSize - 1){
            // La primera carta repartida arranca más tarde y dura 100 ms más
            set.setStartOffset(400);
            duracionMultiDealing += 100;
        } else {
            set.setStartOffset(50);
        }

        // En la segunda carta se restaura la duración normal
        if (j == cardsSize - 2){
            duracionMultiDealing -=100;
        }


        if(m == 6) {
            toYValue = 0.361f;
            toDegreesRotacion = 0;
        } else if (m == 12) {
            toYValue = -0.361f;
            toDegreesRotacion = 180;
        } else if (m == 3) {
            // Side seats turn the card 90 degrees, so its scaled height lies along the width. With
            // heightCarta 400, factor 0.5 and width 1000 this gives 0.5 - 100/1000 = 0.4.
            toXValue = (0.5f - ((heightCarta * (factorAchicamiento / 2)) / widthScreen));
            toDegreesRotacion = -90;
        } else if (m == 9) {
            toXValue = ((heightCarta * (factorAchicamiento / 2)) / widthScreen) + -0.5f;
            toDegreesRotacion = 90;
        }

        new TranslateAnimation(0,0,0,0);

        // Horizontal jitter is in [-0.03, 0.03) of the parent width.
        float rand1 = (rand.nextFloat()*(6) - 3)/100;

        offsetEjeXRandom[j] = rand1;

        // Vertical jitter is in [-0.02, 0.02). With three players both side seats are also moved
        // up, seat 9 more than seat 3.
        float rand2 = (rand.nextFloat()*(4) - 2)/100;

        if(jugadores == 3){
            offsetEjeYRandom9[j] = rand2 -0.2f;
            offsetEjeYRandom3[j] = rand2 -0.05f;
        } else {
            offsetEjeYRandom9[j] = rand2 ;
            offsetEjeYRandom3[j] = rand2;
        }

        TranslateAnimation translate;

        if (m == 6 || m == 12) {
            translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, offsetX[j] + offsetEjeXRandom[j],Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[j]);
            translate.setDuration(duracionMultiDealing);

        } else {

            float tempEjeYOffset;
            if (m == 9) {
                tempEjeYOffset = offsetEjeYRandom9[j];
            } else {
                tempEjeYOffset = offsetEjeYRandom3[j];
            }


            translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, toXValue + offsetX[j],Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -offsetY[j] + tempEjeYOffset);
            translate.setDuration(duracionMultiDealing);
        }


        // 8 * r - 4 gives a tilt in [-4, 4) degrees, kept per card in rotacionRandomArray.
        float randForRotation = 4 * rand.nextFloat() * 2 - 4;

        rotacionRandomArray[j] = toDegreesRotacion + randForRotation;

        RotateAnimation rotationAnimation = new RotateAnimation(0, toDegreesRotacion + randForRotation, Animation.ABSOLUTE, pivotXAjustado[j], Animation.ABSOLUTE, pivotYAjustado[j]);

        rotationAnimation.setInterpolator(new DecelerateInterpolator(1));
        rotationAnimation.setDuration(duracionMultiDealing);

        // Only the first card shrinks visibly from full size. The rest jump to the reduced size in
        // 10 ms.
        if(j == cardsSize - 1){
            animation = new ScaleAnimation(1f, factorAchicamiento, 1f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[j], Animation.ABSOLUTE, pivotYAjustado[j]);
            ((ScaleAnimation) animation).setInterpolator(new DecelerateInterpolator(1));
            animation.setDuration(duracionMultiDealing);

        } else {

            animation = new ScaleAnimation(factorAchicamiento, factorAchicamiento, factorAchicamiento, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[j], Animation.ABSOLUTE, pivotYAjustado[j]);
            ((ScaleAnimation) animation).setInterpolator(new DecelerateInterpolator(1));
            animation.setDuration(10);

        }



        set.addAnimation(animation);
        set.addAnimation(rotationAnimation);
        set.addAnimation(translate);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // h is one less than the card index. The first card dealt plays the louder sound
                // and the last plays the softest. The second card (h equal to cardsSize - 3) plays
                // none.
                if(h == cardsSize - 2) {
                    sonidoMezcla.play(soundID3, 0.5f,0.5f,1,0,1.0f);
                } else if((h < (cardsSize - 3))  && (h > -1)  )   {
                    sonidoMezcla.play(soundID4, 0.15f,0.15f,1,0,1.0f);
                } else if (h == -1){
                    sonidoMezcla.play(soundID4, 0.09f,0.09f,1,0,1.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Z is -10000 minus the card index, so each card dealt lands above the ones before
                // it. With 40 cards, the first card dealt sits at -10039 and the last at -10000.
                // posZ keeps the same value.
                fl_cartas.get((h + 1)).setTranslationZ(-10001-h);
                posZ[(h + 1)] = -10001 - h;


                if(h > -1){

                    // After the first card, a 200 ms pause comes before the second.
                    if (h == cardsSize - 2){
                        final int cartaARepartirSiguiente = h;
                        new CountDownTimer(200, 50) {
                            public void onTick(long l) {}
                            public void onFinish()
                            {

                                repartirAlSiguiente(cartaARepartirSiguiente, m);
                            }
                        }.start();

                    }   else {
                        repartirAlSiguiente(h, m);
                    }


                    // Halfway through the deal both hands slide up by 90% of the right hand's
                    // height, as a fraction of screen height. One set drives both views.
                    if(h == cardsSize / 2 ) {

                        float tempOffest = ((-manoDer.getLayoutParams().height) * 0.9f) / heightScreen;

                        AnimationSet set = new AnimationSet(true);
                        set.setFillAfter(true);

                        TranslateAnimation translate2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, tempOffest);
                        translate2.setDuration(800);
                        set.addAnimation(translate2);
                        manoDer.startAnimation(set);
                        manoIzq.startAnimation(set);
                    }


                } else {
                    // Reached only when card 0 lands. The button is enabled only after its fade
                    // ends.
                    startButton.setAlpha(1.0f);
                    if(MPSingletonF.jugandoEnModoAutomatico){
                        reActivarTimerDelRobotParaEsperarAlLocal();
                    }


                    Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(200);
                    fadeIn.setFillAfter(false);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            startButton.setEnabled(true);
                        }

                    });

                    startButton.startAnimation(fadeIn);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        fl_cartas.get(j).startAnimation(set);

    }


    /**
     * Picks the next seat clockwise on the clock face. Two players alternate 6 and 12, three go 6,
     * 9, 3, and four go 6, 9, 12, 3. Any other m deals nothing more, so the deal stops there.
     */
    void repartirAlSiguiente(int h, int m){


        if(m == 12) {

            if(jugadores == 2){

                dealingCore(h, 6);

            } else {

                dealingCore(h, 3);

            }


        } else if (m == 3){

            dealingCore(h, 6);

        } else if (m == 6){

            if(jugadores == 2) {

                dealingCore(h, 12);

            } else {

                dealingCore(h, 9);

            }


        } else if (m == 9){

            if(jugadores == 4) {

                dealingCore(h, 12);

            } else {

                dealingCore(h, 3);

            }

        }

    }

    /**
     * Relative gives the clock seat as seen on this screen, with player 0 always at 6. Absolute
     * maps into four slots 0 to 3, so two players use 0 and 2 and three players use 0, 1 and 3.
     */
    int determinarPosicion(int jugador, boolean relativo){

        if(relativo){

            if(jugador == 0) {
                return 6;
            } else if(((jugadores == 2) && (jugador == 1)) || ((jugadores == 4) && (jugador == 2)))
            {
                return 12;

            } else if(((jugadores == 3) && (jugador == 2)    )|| (jugador == 3)   ) {

                return 3;

            }  else {

                return 9;
            }

        }  else {
            //absoluto

            if((jugadores == 2) && (jugador == 1)) {

                return 2;

            } else if((jugadores == 3) && (jugador == 2)) {

                return 3;

            }  else {

                return jugador;
            }

        }

    }

    /**
     * Cancels the robot's wait, drops the banner once, and starts the round with manoActiva set to
     * mano. Only player 1 registers the deck name.
     */
    void startPressed(){

        primerOnResume = false;

        if(MPSingletonF.jugandoEnModoAutomatico && runnableParaEsperarAlLocal != null){
            handler.removeCallbacks(runnableParaEsperarAlLocal);
        }

        startButton.setVisibility(View.INVISIBLE);
        startButton.setAlpha(0.0f);


        if (!removeAdsForever){

            if ((mAdView != null) && (mAdView.isShown())) {
                mAdView.setAdListener(null);
                mAdView.setVisibility(View.GONE);
                mAdView.setEnabled(false);
                adscontainer.removeView(mAdView);
                RLadView.setVisibility(View.GONE);
                mAdView.destroy();

                mAdView = null;
            }

        }


        manoActiva = mano;
        rondaCompleta = 1;

        String nombreMazo = (String) mazoDict.get("Nombre Mazo");

        if(MPSingletonF.isPlayer1) {

            MPSingletonF.electionRegistration(nombreMazo);
        }

        moverPlayButton();


        juego();

    }


    void selectPressed(int cartaActiva){



        if (tutorialHabilitado){
            tutorialHabilitado = false;
            continueButton.setBackgroundResource(R.drawable.continueimage);
        }

        if ((userInteractionEnabled || limpiarCaracteristicas)){
            CardFrontFragmentsArray.get(cartaActiva).pintarAmarillo(currentRow);

            // With limpiarCaracteristicas set, the row is only painted, not selected or sent.
            if(!limpiarCaracteristicas) {

                caracActiva = currentRow - 1;

                // Only a local, non-automatic selection is sent. Rows 0 to 5 go out as the ASCII
                // digits '0' to '5' after a 'C'.
                if (!jugandoEnModoAutomaticoVariableLocal && ((caracActiva > -1) && (caracActiva < 6))) {

                    if (caracActiva == 0) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x30);
                    } else if (caracActiva == 1) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x31);
                    } else if (caracActiva == 2) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x32);
                    } else if (caracActiva == 3) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x33);
                    } else if (caracActiva == 4) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x34);
                    } else if (caracActiva == 5) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x35);
                    }
                }

                localYaSelecciono = true;

                continuePressed();

            }

        } else if (!localActivo){
            // When input is off, the row is painted orange unless the local player is active, in
            // which case it is yellow.
            CardFrontFragmentsArray.get(cartaActiva).pintarNaranja(currentRow);
        } else {
            CardFrontFragmentsArray.get(cartaActiva).pintarAmarillo(currentRow);
        }


    }

    /**
     * currentRow runs from 1 to numeroRows on the top card of mazo1, which must not be empty. At
     * the last row the highlight is removed and put back about 4 ms later instead of moving.
     */
    void downPressed() {

        int cartaActiva = mazo1.get(0);

        if(currentRow < numeroRows){
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(currentRow);
            CardFrontFragmentsArray.get(cartaActiva).pintarVerde(currentRow + 1);

            currentRow +=        1;

        }  else {

            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(numeroRows);

            new CountDownTimer(4, 50) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    CardFrontFragmentsArray.get(cartaActiva).pintarVerde(numeroRows);

                }
            }.start();
        }

    }

    /**
     * Same as downPressed, with row 1 as the limit.
     */
    void upPressed(){

        int cartaActiva = mazo1.get(0);

        if(currentRow > 1){
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(currentRow);
            CardFrontFragmentsArray.get(cartaActiva).pintarVerde(currentRow - 1);

            currentRow -=        1;

        } else {

            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(1);

            new CountDownTimer(4, 50) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    CardFrontFragmentsArray.get(cartaActiva).pintarVerde(1);

                }
            }.start();

        }

    }


    /**
     * The pause button appears only when mano is above 1, and is enabled after its fade ends.
     */
    void moverPlayButton(){

        if(mano > 1){


            pauseButton.setAlpha(1.0f);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pauseButton.setEnabled(true);
                }

            });

            pauseButton.startAnimation(animation);


        }

    }

    void pausePressed(boolean fromContinue) {

        estaPausado = true;
        pauseButton.setEnabled(false);

        // In the final stage of a round pending handler work is kept. Otherwise every runnable and
        // message posted on handler is dropped.
        if (!enEtapaFinalDeRonda){
            handler.removeCallbacksAndMessages(null);
        }

        Animation animation;

        if (fromContinue){
            continueButton.setAlpha(1.0f);
            continueButton.setVisibility(View.VISIBLE);

            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            // This 0-to-0 animation stays invisible and only delays the end listener.
            animation = new AlphaAnimation(0.0f, 0.0f);
        }

        if (pauseButton.getAlpha() == 1.0f) {

            Animation pauseButtonAnimation = new AlphaAnimation(1.0f, 0.0f);
            pauseButtonAnimation.setDuration(150);
            pauseButtonAnimation.setFillAfter(true);

            pauseButton.startAnimation(pauseButtonAnimation);
            animation.setDuration(150);

        } else {
            // If the pause button was not fully shown, the end listener waits 1000 ms plus 800 ms.
            animation.setStartOffset(1000);
            animation.setDuration(800);
        }

        // Cleared before the animation starts. If it becomes true meanwhile, the end listener runs
        // the pause again with the continue button shown.
        pausarCuantoAntes = false;

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (pausarCuantoAntes){
                    pausePressed(true);
                }

                if (fromContinue){
                    continueButton.setEnabled(true);
                }


            }

        });

        continueButton.startAnimation(animation);

        habilitarVistaDeManos();

    }

    void habilitarVistaDeManos(){
        // Each hand's button is enabled once that hand is turned over, unless it matches
        // grandeActiva. In that case the button keeps the state it had. The grandeActiva value
        // checked for a slot differs with the player count.
        if (mano0DadaVuelta && !(grandeActiva == 1)){

            manoPriButton.setEnabled(true);

        } else if (!mano0DadaVuelta){

            manoPriButton.setEnabled(false);

        }


        if (mano1DadaVuelta && !(grandeActiva == 2)){

            mano1Button.setEnabled(true);

        } else if (!mano1DadaVuelta) {

            mano1Button.setEnabled(false);

        }


        if ((mano2DadaVuelta && jugadores == 4 && !(grandeActiva == 3)) || (mano2DadaVuelta && jugadores == 2 && !(grandeActiva == 2))){

            mano2Button.setEnabled(true);

        } else if (!mano2DadaVuelta) {

            mano2Button.setEnabled(false);

        }


        if ((mano3DadaVuelta && jugadores == 4 && !(grandeActiva == 4)) || (mano3DadaVuelta && jugadores == 3 && !(grandeActiva == 3))){

            mano3Button.setEnabled(true);

        } else if (!mano3DadaVuelta) {

            mano3Button.setEnabled(false);

        }
    }

    /**
     * The game ends when one player's pile plus the tie pile holds every card, or the tie pile
     * alone does. With cardsSize 0 and all piles empty it returns true.
     */
    boolean juegoTerminado() {

        if ((mazo1.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if ((mazo2.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if ((mazo3.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if ((mazo4.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if (mazoEmpate.size() == cardsSize) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * Schedules one round: each participating hand gets a turn 2000 ms after the previous one, and
     * matchea runs 1000 ms after the last. Example with four players all taking part and
     * manoActiva 3: hands 3, 4, 1, 2 at 0, 2000, 4000, 6000 ms, matchea at 9000 ms.
     */
    void juego() {
        if (seDestruyo) {
            return;
        }

        pauseButton.setEnabled(true);

        // Handled before the check below, which returns while paused in the final stage of a
        // round; enEtapaFinalDeRonda is only cleared when the round goes on.
        if (pausarCuantoAntes) {
            pausePressed(true);
        }
        if (estaPausado && enEtapaFinalDeRonda) {
            return;
        }

        enEtapaFinalDeRonda = false;

        if (juegoTerminado()) {

            selectButton.clearAnimation();
            selectButton.setEnabled(false);
            selectButton.setVisibility(View.INVISIBLE);
            selectButton.setAlpha(0f);

            downButton.clearAnimation();
            downButton.setEnabled(false);
            downButton.setVisibility(View.INVISIBLE);
            downButton.setAlpha(0f);

            upButton.clearAnimation();
            upButton.setEnabled(false);
            upButton.setVisibility(View.INVISIBLE);
            upButton.setAlpha(0f);

            row1Button.clearAnimation();
            row1Button.setEnabled(false);
            row1Button.setVisibility(View.INVISIBLE);
            // Rows are hidden only up to numeroRows, at most six.
            if (numeroRows > 1) {
                row2Button.clearAnimation();
                row2Button.setEnabled(false);
                row2Button.setVisibility(View.INVISIBLE);
                if (numeroRows > 2) {
                    row3Button.clearAnimation();
                    row3Button.setEnabled(false);
                    row3Button.setVisibility(View.INVISIBLE);
                    if (numeroRows > 3) {
                        row4Button.clearAnimation();
                        row4Button.setEnabled(false);
                        row4Button.setVisibility(View.INVISIBLE);
                        if (numeroRows > 4) {
                            row5Button.clearAnimation();
                            row5Button.setEnabled(false);
                            row5Button.setVisibility(View.INVISIBLE);
                            if (numeroRows > 5) {
                                row6Button.clearAnimation();
                                row6Button.setEnabled(false);
                                row6Button.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }

            pauseButton.clearAnimation();
            continueButton.clearAnimation();

            // Pause and continue are hidden only on the first call after the game ends.
            if (!trofeoPresentado) {
                pauseButton.setEnabled(false);
                pauseButton.setVisibility(View.INVISIBLE);
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                trofeoPresentado = true;
            }
        } else {
            int demora = 0;
            // Walks the seats once from manoActiva, wrapping from jugadores back to 1; seats that
            // do not take part add no delay.
            while (rondaCompleta <= jugadores) {
                if (MPSingletonF.jugandoEnModoAutomatico) {
                    pauseButton.clearAnimation();
                    pauseButton.setVisibility(View.INVISIBLE);
                }
                if ((manoActiva == 1 && participa1) || (manoActiva == 2 && participa2) || (manoActiva == 3 && participa3) || (manoActiva == 4 && participa4)) {

                    if (manoActiva > 1) {
                        // When the opponent leads in automatic mode, 2500 to 2999 ms are added,
                        // which also pushes back every later turn and matchea.
                        if (MPSingletonF.jugandoEnModoAutomatico && manoActiva == 2 && mano==2) {
                            Random rand = new Random();
                            String waitingString = String.format(getResources().getString(R.string.waiting_opponent_to_select_caracteristica), MPSingletonF.nombre_oponente);
                            getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + waitingString + "</small></font>"));
                            demora += rand.nextInt(500) + 2500;
                        }
                        // Copied because manoActiva moves on before the posted task runs.
                        final int mActiva = manoActiva;
                        Runnable r2 = () -> juegoAutomatico(mActiva);
                        handler.postDelayed(r2, demora);
                    } else if (manoActiva == 1) {
                        final int mActiva = manoActiva;
                        Runnable r3 = () -> juegoLocal(mActiva);
                        handler.postDelayed(r3, demora);

                    }
                    demora += 2000;
                }
                if (++manoActiva > jugadores) {
                    manoActiva = 1;
                }
                rondaCompleta++;
            }
            demora += 1000;

            Runnable r4 = () -> matchea();
            handler.postDelayed(r4, demora);

            // Reset so the next call walks all seats again.
            rondaCompleta = 1;
        }
    }

    /**
     * Position of a hand in the round, counting the leading hand mano as 1. Example with four
     * players and mano 3: hand 3 gives 1, hand 4 gives 2, hand 1 gives 3, hand 2 gives 4.
     */
    int rondaCalculator(int manoDeterminada) {
        int rond;
        if (manoDeterminada == mano) {
            rond = 1;
        } else if (manoDeterminada > mano) {
            rond = manoDeterminada - mano +1;
        } else {
            rond = jugadores - (mano - manoDeterminada) + 1;
        }
        return rond;
    }

    void juegoAutomatico(int mActiva) {
        if (seDestruyo) {
            return;
        }
        int carta = 0;
        // Half a step below the whole value despliegaCarac sets for the same hand, so the
        // turned-card stage and the shown-characteristic stage can be told apart.
        manoTemp = (float) mActiva -.5f;
        rondaTemp = rondaCalculator(mActiva);
        // The card under the top one is passed on ahead of time; skipped when the top card is the
        // last of its pile.
        if (mActiva == 2) {
            carta = mazo2.get(0);
            if (mazo2.size() > 1) {
                cargaImagenFetch(mazo2.get(1));
            }
        }
        if (mActiva == 3) {
            carta = mazo3.get(0);
            if (mazo3.size() > 1) {
                cargaImagenFetch(mazo3.get(1));
            }
        }
        if (mActiva == 4) {
            carta = mazo4.get(0);
            if (mazo4.size() > 1) {
                cargaImagenFetch(mazo4.get(1));
            }
        }
        darVuelta(mActiva,carta);
        // With estrAlt set, turning a card already seen clears every Visto flag, this one
        // included; otherwise the card is marked seen, which takes it out of the pool
        // elegirCaracteristica scores against.
        if (estrAlt && (int) cards.get(carta).get("Visto") == 1) {
            for (int mw = 0; mw < cardsSize; mw++) {
                cards.get(mw).put("Visto", 0);
            }
        } else {
            cards.get(carta).put("Visto", 1);
        }
        // Hand-to-button mapping depends on the player count: hand 2 is mano1Button with three or
        // four players but mano2Button with two; hand 3 is mano3Button with three and mano2Button
        // with four; hand 4 is always mano3Button. darVuelta and manoPressed follow the same
        // mapping.
        if (mActiva == 2 && jugadores > 2) {
            mano1Button.setEnabled(true);
            mano1Button.setZ(topZ);
        } else if (mActiva == 2 && jugadores == 2) {
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        } else if (mActiva == 3 && jugadores == 3) {
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        } else if (mActiva == 3 && jugadores == 4) {
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        } else if (mActiva == 4 ) {
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        }
        Runnable runnable = () -> {
            if (!seSalio) {
                despliegaCarac(mActiva);
            }
        };

        handler.postDelayed(runnable, 1000);

        // When this hand leads, the characteristic comes from the opponent; if it has not arrived
        // yet, play pauses and the wait timer starts.
        if (!jugandoEnModoAutomaticoVariableLocal && mano == mActiva && caracteristicaOponente.size() > 0 && caracteristicaOponente.get(0) == -1) {
            pausePressed(false);
            pausadoEsperandoCaracteristica = true;
            String waitingString = String.format(getResources().getString(R.string.waiting_opponent_to_select_caracteristica), MPSingletonF.nombre_oponente);
            getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + waitingString + "</small></font>"));
            funcionTimeoutEsperandoCaracteristica();
        }
    }

    private void funcionTimeoutEsperandoCaracteristica() {
        // Stops once the player has left. While a video is showing, the alert is postponed by
        // re-arming for another full delayEspera.
        runnableParaEsperarCaracteristica = () -> {
            if (seSalio) {
                return;
            }
            if (presentandoVideo == 0) {
                showAlertSigueEsperando();
            } else {
                // Drops any still-queued copy before re-arming, so a single wait timer stays
                // pending.
                if (runnableParaEsperarCaracteristica != null){
                    handler.removeCallbacks(runnableParaEsperarCaracteristica);
                }
                funcionTimeoutEsperandoCaracteristica();
            }
        };
        handler.postDelayed(runnableParaEsperarCaracteristica, delayEspera);
    }

    /**
     * Shows the front of carta and hides its back. The front fragment is added to its frame only
     * the first time; adding an already added fragment again would throw.
     */
    void darVuelta(int mActiva, int carta) {
        // Interacción con fuera de la pantalla, es posible que el array no exista
        if (CardBackFragmentsArray == null) {
            return;
        }
        getRowSize();
        CardBackFragmentsArray.get(carta).conAnimacion = 1;
        if (CardFrontFragmentsArray.get(carta).yaSePresentoEnPantalla) {
            // commitAllowingStateLoss lets this run after the state is saved, at the cost of the
            // change possibly not being restored.
            getSupportFragmentManager().beginTransaction().show(CardFrontFragmentsArray.get(carta)).hide(CardBackFragmentsArray.get(carta)).commitAllowingStateLoss();
        } else {
            CardFrontFragmentsArray.get(carta).yaSePresentoEnPantalla = true;
            getSupportFragmentManager().beginTransaction().add(fl_cartas.get(carta).getId(), CardFrontFragmentsArray.get(carta)).hide(CardBackFragmentsArray.get(carta)).commitAllowingStateLoss();
        }
        // Marks the seat whose card is face up, using the same hand-to-seat mapping as the hand
        // buttons.
        if (mActiva == 1) {
            mano0DadaVuelta = true;
        }
        if (mActiva == 2 && jugadores == 2)  {
            mano2DadaVuelta = true;
        }
        if (mActiva == 2 && jugadores > 2) {
            mano1DadaVuelta = true;
        }
        if (mActiva == 3 && jugadores == 3)  {
            mano3DadaVuelta = true;
        }
        if (mActiva == 3 && jugadores == 4) {
            mano2DadaVuelta = true;
        }
        if (mActiva == 4 ) {
            mano3DadaVuelta = true;
        }
    }

    /**
     * Returns a row index in 0..numeroRows-1 for the top card of hand mActiva; difficulty 1 keeps
     * the random pick.
     */
    int elegirCaracteristica(int mActiva){
        int carta = 0;
        if (mActiva == 2) {
            carta = mazo2.get(0);
        }
        if (mActiva == 3){
            carta = mazo3.get(0);
        }
        if (mActiva == 4){
            carta = mazo4.get(0);
        }
        int respuesta = rand.nextInt(numeroRows);
        if (dificultad > 1) {
            // Pool of cards still unseen, held as deep copies so clearing the flags in cards below
            // does not touch it.
            cardsDisponible = new ArrayList<>();
            for (int mw = 0; mw < cardsSize; mw++) {
                if ((int)cards.get(mw).get("Visto") == 0) {
                    cardsDisponible.add(cloner.deepClone(cards.get(mw)));
                }
            }
            // j is the player count capped at 3. Difficulty 2 scores rows only when nextInt(6)
            // exceeds it: half the time with two players, a third of the time with three or four.
            int j = jugadores;
            if (jugadores == 4) {
                j = 3;
            }
            if (dificultad == 3 || (dificultad == 2 && rand.nextInt(6) > j)) {
                int puntaje = -100;
                int puntaje_mano;
                // Each row scores +1 per unseen card with a lower value and -1 per higher one;
                // equal values count 0. A tie with the best so far wins on a coin flip, so among
                // tied rows the last one is kept most often.
                for (int i = 0; i < numeroRows ; i++) {
                    // Only digits are kept before parsing, so "1,250" reads as 1250 and "1.5" as
                    // 15.
                    float baseval = Float.parseFloat((((List<String>) cards.get(carta).get("Values")).get(i)).replaceAll("[^0-9]", ""));
                    puntaje_mano = 0;
                    for (int n = 0; n < cardsDisponible.size(); n++) {
                        float compara = Float.parseFloat((((List<String>) cardsDisponible.get(n).get("Values")).get(i)).replaceAll("[^0-9]", ""));
                        if (baseval > compara) {
                            puntaje_mano++;
                        } else if (baseval < compara) {
                            puntaje_mano -= 1;
                        }
                    }
                    if (puntaje_mano > puntaje || (puntaje_mano == puntaje && rand.nextInt(2) == 0)) {
                        puntaje = puntaje_mano;
                        respuesta = i;
                    }
                }
            }
            // Below two unseen cards per player (under 8 with four players), every Visto flag is
            // cleared and estrAlt is set. This round's choice was already scored on the small
            // pool.
            if (cardsDisponible.size() < (jugadores * 2)) {
                cardsDisponible = new ArrayList<>();
                for (int mw = 0; mw < cardsSize; mw++) {
                    cards.get(mw).put("Visto", 0);
                }
                estrAlt = true;
            }
        }
        return respuesta;
    }

    void despliegaCarac(final int mActiva) {
        int carta = 0;
        int valorCarac = 0;
        String valorString = "";
        manoTemp = mActiva;
        rondaTemp = rondaCalculator(mActiva);
        // Only a leading hand other than 1 sets caracActiva here: from the opponent's choice, or
        // by elegirCaracteristica in local automatic mode. Every other hand reuses the value
        // already set.
        if (mActiva>1) {
            if (mActiva == mano) {
                if (!jugandoEnModoAutomaticoVariableLocal) {
                    consumirCaracteristica();
                } else {
                    caracActiva = elegirCaracteristica(mActiva);
                }
            }
        }

        if (mazoDict == null) {
            return;
        }
        List<String> caracteristicas = (List<String>) mazoDict.get("Caracteristicas");
        String caracteristicaActiva = caracteristicas.get(caracActiva);

        if (mActiva == 1) {
            carta = mazo1.get(0);
            valorString = (((List<String>) cards.get(mazo1.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            // Values above 9999 use numberFormatter's grouping; smaller ones are shown as plain
            // digits.
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }
        } else if (mActiva == 2) {
            carta = mazo2.get(0);
            valorString = (((List<String>) cards.get(mazo2.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }


        } else if (mActiva == 3) {
            carta = mazo3.get(0);
            valorString = (((List<String>) cards.get(mazo3.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }
        } else if (mActiva == 4) {
            carta = mazo4.get(0);
            valorString = (((List<String>) cards.get(mazo4.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }
        }
        // Labels over 22 characters lose the three leading spaces; if still over 24 and the name
        // is over 12 characters, the name is cut by 10 characters for grouped values or 4 for the
        // rest and ends in ".". Example: a 22-character name with 12345 shown as "12,345" gives
        // 32, then 29, then 12 name characters plus ".:12,345", 20 in all.
        if (tlabel.length() > 22) {
            tlabel = tlabel.substring(3);
            if (tlabel.length() > 24) {
                if (caracteristicaActiva.length() > 12) {
                    if (valorCarac > 9999) {
                        tlabel = caracteristicaActiva.substring(0, caracteristicaActiva.length() - 10) + ".:" + valorString;
                    } else {
                        tlabel = caracteristicaActiva.substring(0, caracteristicaActiva.length() - 4) + ".:" + valorCarac;
                    }
                }
            }
        }
        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));
        // currentRow is 1-based while caracActiva is 0-based.
        if (mActiva != 1) {
            localActivo = false;
            currentRow = caracActiva + 1;
        } else {
            localActivo = true;
        }
        selectPressed(carta);
    }


    void juegoLocal(int mActiva) {
        int carta;
        manoTemp = mActiva -.5f;
        rondaTemp = rondaCalculator(mActiva);
        carta = mazo1.get(0);
        if (mazo1.size() > 1) {
            cargaImagenFetch(mazo1.get(1));
        }
        darVuelta(mActiva,carta);
        if (cards == null) {
            return;
        }
        if (estrAlt && (int) cards.get(carta).get("Visto") == 1) {
            for (int mw = 0; mw < cardsSize; mw++) {
                cards.get(mw).put("Visto", 0);
            }
        } else {
            cards.get(carta).put("Visto", 1);
        }

        // When hand 1 leads, the player picks the characteristic: play pauses with the own card
        // enlarged. The first local game pauses with the tutorial button shown instead.
        if (mano == 1) {
            if (primerJuegoLocal) {
                primerJuegoLocal = false;
                tutorialHabilitado = true;
                continueButton.setBackgroundResource(R.drawable.questionmark);
                pausePressed(true);
            } else {
                pausePressed(false);
            }

            continueButton.setEnabled(false);

            achicarTodo();
            mano1Button.setEnabled(false);
            mano2Button.setEnabled(false);
            mano3Button.setEnabled(false);

            manoOponenteAgrandadaButton.setEnabled(false);
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            agrandar(carta,0,800,true);
            grandeActiva = 1;

            manoPriButton.setEnabled(false);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the leader's characteristic is shown for this card after one second, as
            // for the other hands.
            manoPriButton.setEnabled(true);

            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);

            Runnable runnable = () -> {
                if (!seSalio) {
                    despliegaCarac(mActiva);
                }
            };

            handler.postDelayed(runnable, 1000);
        }
    }

    // Botón de mano para intercambio entre grandes y chicas
    void manoPressed(int id) {

        // Estos botones se mapean a los juegos 1,2 y 3/4
        if (procesandoGanador || procesandoEmpate ) {
            return;
        }

        // Deshabilitar los botones en este preciso momento
        manoPriButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);

        referenciaManoGrande = -1;

        // Pressing a hand pauses the game: every pending task on handler is dropped, including
        // scheduled turns, matchea and the wait timer.
        if (!estaPausado) {
            estaPausado = true;
            pauseButton.setEnabled(false);
            handler.removeCallbacksAndMessages(null);

            continueButton.setAlpha(1f);
            continueButton.setVisibility(View.VISIBLE);

            Animation fadeInPause = new AlphaAnimation(0f, 1f);
            Animation fadeOutPause = new AlphaAnimation(1f, 0f);
            fadeOutPause.setDuration(150);
            fadeOutPause.setFillAfter(true);
            // Pause fades out and continue fades in over 150 ms; continue is enabled only once its
            // fade ends, where a deferred pause request is also handled.
            pauseButton.startAnimation(fadeOutPause);
            fadeInPause.setDuration(150);
            fadeInPause.setFillAfter(true);
            fadeInPause.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pauseButton.setEnabled(false);
                    continueButton.setEnabled(true);
                    if (pausarCuantoAntes) {
                        pausePressed(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            continueButton.startAnimation(fadeInPause);
        }

        // Pressing the hand already enlarged only shrinks it. Only the listed id and player-count
        // pairs enlarge a card; 6002 needs more than two players, and 6003 with three players
        // enlarges nothing.
        int temp = grandeActiva;
        achicarTodo();
        if (id == 6001 && temp != 1) {
            agrandar(mazo1.get(0),0,0,false);
            grandeActiva = 1;
        }
        if (id == 6002 && jugadores > 2 && temp != 2) {
            agrandar(mazo2.get(0),1,0,false);
            grandeActiva = 2;
        }
        if (id == 6003 && jugadores == 2 && temp != 2) {
            agrandar(mazo2.get(0),2,0,false);
            grandeActiva = 2;
        }
        if (id == 6003 && jugadores == 4 && temp != 3) {
            agrandar(mazo3.get(0),2,0,false);
            grandeActiva = 3;
        }
        if (id == 6004 && jugadores == 4 && temp != 4) {
            agrandar(mazo4.get(0),3,0,false);
            grandeActiva = 4;
        }
        if (id == 6004 && jugadores == 3 && temp != 3) {
            agrandar(mazo3.get(0),3,0,false);
            grandeActiva = 3;
        }
        // Habilitar vista de manos
        Runnable runnable = () -> {
            habilitarVistaDeManosMP();
        };

        // Posted after the queue was cleared, so it is not dropped with the rest.
        handler.postDelayed(runnable, 500);
    }

    /**
     * Enlarges the card in pile slot fila for seat M_. Nothing happens while a win or a tie is
     * being processed. nuevoIntento is passed on as informarParent.
     */
    void agrandar(int fila, int M_, int duracionAchique, boolean nuevoIntento) {   // M_ 0 es la posicion de la mano
        int mano0, mano1, mano2, mano3;

        if (procesandoGanador || procesandoEmpate) {
            //  Mientras se procesa un ganador o un empate no se agranda ninguna carta
        } else {
            // Each flag is 1 when its hand button is still enabled or is the hand currently shown
            // enlarged. The button is disabled right away so it cannot be pressed while the card
            // animates. agrandarCarta uses the flags to bring up the matching enlarged-hand button
            // when the animation ends.
            if (manoPriButton.isEnabled() || referenciaManoGrande == 0) {
                manoPriButton.setEnabled(false);
                mano0 = 1;
            } else {
                mano0 = 0;
            }
            if (mano1Button.isEnabled() || referenciaManoGrande == 1) {
                mano1Button.setEnabled(false);
                mano1 = 1;
            } else {
                mano1 = 0;
            }
            if (mano2Button.isEnabled() || referenciaManoGrande == 2) {
                mano2Button.setEnabled(false);
                mano2 = 1;
            } else {
                mano2 = 0;
            }
            if (mano3Button.isEnabled() || referenciaManoGrande == 3) {
                mano3Button.setEnabled(false);
                mano3 = 1;
            } else {
                mano3 = 0;
            }

            // The card's previous z is kept so it can be restored. The card is then raised one
            // above the top card of every pile.
            zPosAgrandada = fl_cartas.get(fila).getZ();
            fl_cartas.get(fila).setZ(determinarZ()+1);
            // Only the local seat triggers the hand slide, and only once, because abreManos sets
            // manosYaSeFueron first.
            if (M_ == 0 && !manosYaSeFueron) {
                abreManos();    // solo la primera vez; setea manosYaSeFueron
            }
            int duracionAgrande;
            // When another card has to shrink first, growth is slower, 1000 ms instead of 400 ms.
            // The shrink time becomes the start offset.
            if (duracionAchique > 0) {
                duracionAgrande = 1000;
            } else {
                duracionAgrande = 400;
            }
            // The pause and continue buttons are kept one level above the enlarged card so they
            // stay visible and tappable.
            continueButton.setZ(fl_cartas.get(fila).getZ()+ 1);
            pauseButton.setZ(fl_cartas.get(fila).getZ()+1);
            if (nuevoIntento) {
                agrandarCarta(fila, M_, duracionAgrande, duracionAchique, mano0, mano1, mano2, mano3, true);
            } else {
                agrandarCarta(fila, M_, duracionAgrande, duracionAchique, mano0, mano1, mano2, mano3, false);
            }
        }
    }

    void agrandarCarta(final int fila, final int M_, int duracionAgrande, final int duracionAchique, final int mano0, final int mano1, final int mano2, final int mano3, final boolean informarParent) {
        // M_ = 0 cuando es la mano
        int zona=0;
        if(M_ ==3 ) {
            zona = 3;
        } else if(M_ ==2) {
            zona = 12;
        } else if(M_ ==1) {
            zona = 9;
        } else {
            zona = 6;
        }
        AnimationSet manosSet = new AnimationSet(true);
        int startOffSelectButtonsAfter=duracionAchique;

        manosSet.setFillAfter(true);
        manosSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A negative size means rows are not measured yet. The measurement is retried 100
                // ms later, and seSalio guards against running after the activity was left.
                if(rowSizeParaTextSize<0) {
                    Runnable runnable = () -> {
                        if (!seSalio) {       // Puede pasar q ya se haya salido de la aplicacion y saltara un error
                            getRowSize();
                        }
                    };
                    handler.postDelayed(runnable, 100);
                }
                // All three buttons fade in after the shrink delay and last as long as the growth.
                // Only the down button's listener enables controls, because the three animations
                // share the same timing.
                if (informarParent) {
                    downButton.setAlpha(1.0f);
                    downButton.setVisibility(View.VISIBLE);
                    upButton.setAlpha(1.0f);
                    upButton.setVisibility(View.VISIBLE);
                    selectButton.setAlpha(1.0f);
                    selectButton.setVisibility(View.VISIBLE);
                    Animation downFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    downFadeInAnimation.setStartOffset(startOffSelectButtonsAfter);
                    downFadeInAnimation.setDuration(duracionAgrande);
                    downFadeInAnimation.setFillAfter(true);
                    Animation upFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    upFadeInAnimation.setStartOffset(startOffSelectButtonsAfter);
                    upFadeInAnimation.setDuration(duracionAgrande);
                    upFadeInAnimation.setFillAfter(true);
                    Animation selectFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    selectFadeInAnimation.setStartOffset(startOffSelectButtonsAfter);
                    selectFadeInAnimation.setDuration(duracionAgrande);
                    selectFadeInAnimation.setFillAfter(true);

                    downFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            downButton.setEnabled(true);
                            upButton.setEnabled(true);
                            selectButton.setEnabled(true);
                            userInteractionEnabled = true;

                            // The first local selection installs the selection controls for this
                            // card. Later selections hide the local enlarged-hand button instead.
                            if(primerSeleccionLocal) {
                                primerSeleccionLocal = false;
                                instalarBotoneraDeSeleccion(fila);
                            } else {
                                manoLocalAgrandadaButton.setEnabled(false);
                                manoLocalAgrandadaButton.setAlpha(0.0f);
                                manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                            }

                            // Row buttons are revealed up to numeroRows, at most six. Row 1 is
                            // always shown.
                            row1Button.setEnabled(true);
                            row1Button.setVisibility(View.VISIBLE);
                            if(numeroRows >1) {
                                row2Button.setEnabled(true);
                                row2Button.setVisibility(View.VISIBLE);
                                if(numeroRows >2) {
                                    row3Button.setEnabled(true);
                                    row3Button.setVisibility(View.VISIBLE);
                                    if(numeroRows >3) {
                                        row4Button.setEnabled(true);
                                        row4Button.setVisibility(View.VISIBLE);
                                        if(numeroRows >4) {
                                            row5Button.setEnabled(true);
                                            row5Button.setVisibility(View.VISIBLE);
                                            if(numeroRows >5) {
                                                row6Button.setEnabled(true);
                                                row6Button.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }   // numero rows
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    downButton.startAnimation(downFadeInAnimation);
                    upButton.startAnimation(upFadeInAnimation);
                    selectButton.startAnimation(selectFadeInAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verificarVideoAvailability(true);

                if(informarParent) {
                    CardFrontFragmentsArray.get(fila).pintarVerde(1);
                    CardFrontFragmentsArray.get(fila).pintarVerde(1);
                }
                // When several flags are 1, referenciaManoGrande ends as the highest flagged
                // index, because the later blocks overwrite it.
                if (mano0 == 1) {
                    manoPriButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.VISIBLE);
                    manoLocalAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 0;
                }
                if (mano1 == 1) {
                    mano1Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 1;
                }
                if (mano2 == 1) {
                    mano2Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 2;
                }
                if (mano3 == 1) {
                    mano3Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 3;
                }

                // The deck owner is M_ + 1, except that with 2 players seat 2 belongs to player 2
                // and with 3 players seat 3 belongs to player 3. For example, M_ = 2 with
                // jugadores = 2 gives jugador 2, not 3. The result must land in 1..4, or
                // mazoSeleccionado stays null and size() throws.
                int jugador=M_ +1;
                if(M_==2 && jugadores==2) {
                    jugador = 2;
                }
                if(M_==3 && jugadores==3) {
                    jugador = 3;
                }
                List<Integer> mazoSeleccionado=null;
                if(jugador == 1) {
                    mazoSeleccionado=mazo1;
                }
                if(jugador == 2) {
                    mazoSeleccionado=mazo2;
                }
                if(jugador == 3) {
                    mazoSeleccionado=mazo3;
                }
                if(jugador == 4) {
                    mazoSeleccionado=mazo4;
                }
                // Player 1 is the local user, so the title speaks to "you". Other players are
                // named with the opponent's name.
                if(jugador == 1) {
                    if(mazoSeleccionado.size()==1) {
                        tlabel=getResources().getString(R.string.you_have_one_card_only);
                    } else {
                        tlabel=String.format(getResources().getString(R.string.you_have_n_cards),mazoSeleccionado.size());
                    }
                } else {
                    if(mazoSeleccionado.size()==1) {
                        tlabel=String.format(getResources().getString(R.string.mp_player_has_one_card),MPSingletonF.nombre_oponente);
                    } else {
                        tlabel=String.format(getResources().getString(R.string.mp_player_has_n_cards),MPSingletonF.nombre_oponente,mazoSeleccionado.size());
                    }
                }

                // The title is wrapped in small font tags and parsed as HTML.
                getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

                if(mano == 1 && !localYaSelecciono) {
                    continueButton.setZ(topZ);
                }

                // The card is raised again at the end, since piles may have changed z while it
                // animated.
                fl_cartas.get(fila).setZ(determinarZ()+1);
                // An active continue button is moved to topZ so it is not covered by the card.
                if(continueButton.getVisibility() == View.VISIBLE && continueButton.isEnabled()) {
                    continueButton.setZ(topZ);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if(zona ==6) {  // mano abajo
            // The local card starts 0.361 of the parent height lower, shifted by its random X
            // offset. It ends at its own X position.
            toYValue = 0.361f;
            // The end Y offset is the fraction of screen height from the middle to the enlarged
            // card's edge, plus 4 px. For example, heightScreen 1600, heightCarta 200 and factor 2
            // give (800 - 200 + 4) / 1600 = 0.3775. The bottom zone adds this to -offsetY, and the
            // other zones subtract it.
            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamiento)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] + scale2;

            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ offsetEjeXRandom[fila],Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,toYValue-offsetY[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            // Scaling runs from the shrunk to the enlarged size around pixel pivots. Only the
            // local hand uses factorAgrandamiento, and opponents use factorAgrandamientoOponente.
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamiento,factorAchicamiento, factorAgrandamiento,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);
            // The card's random tilt is undone back to 0 degrees during the growth.
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            // The start offset delays the growth until the shrink of the previous card has had its
            // time.
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);

        } else if (zona ==12){      // oponente de arriba
            toYValue = -0.361f;
            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamientoOponente)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] - scale2;
            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ offsetEjeXRandom[fila],Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,toYValue-offsetY[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente,factorAchicamiento, factorAgrandamientoOponente,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);

        } else if (zona ==9){

            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamientoOponente)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] - scale2;
            // The left seat starts from the left edge, moved inward by half the shrunk card
            // height. For example, widthScreen 1000, heightCarta 200 and factorAchicamiento 0.5
            // give -0.5 + 50 / 1000 = -0.45.
            toXValue = -0.5f +((heightCarta*(factorAchicamiento/2))/widthScreen);
            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ toXValue,Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,-offsetY[fila]+offsetEjeYRandom9[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente,factorAchicamiento, factorAgrandamientoOponente,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);

        } else if (zona ==3){

            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamientoOponente)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] - scale2;
            // This mirrors zona 9. The same numbers give 0.5 - 0.05 = 0.45 from the right edge.
            toXValue = 0.5f -((heightCarta*(factorAchicamiento/2))/widthScreen);
            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ toXValue,Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,-offsetY[fila]+offsetEjeYRandom3[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente,factorAchicamiento, factorAgrandamientoOponente,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);		// les ponemos decelerate para simular una desaceleracion en la mano
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);
        }
    }

    /**
     * Slides both hand images from 90% of their height above back to their layout place, and
     * fillAfter keeps them there. For example, a 300 px hand on a 1600 px screen starts at -270 /
     * 1600 ≈ -0.169 of the parent height.
     */
    void abreManos() {    // desplaza las imagenes de las manos
        manosYaSeFueron=true;

        int duracion=400;
        // When it is the local hand's turn and nothing has been selected yet, the slide is 50 ms
        // slower.
        if(mano==1 && !localYaSelecciono) {
            duracion=450;
        }

        int manoDerHeight=manoDer.getLayoutParams().height;
        float scale2 = -(manoDerHeight *0.90f)/heightScreen;

        AnimationSet manosSet = new AnimationSet(true);
        AccelerateInterpolator accelerateInterpolator=new AccelerateInterpolator(1.0f);
        manosSet.setInterpolator(accelerateInterpolator);
        manosSet.setFillAfter(true);

        TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,scale2,Animation.RELATIVE_TO_PARENT,0f);
        translateAnimation.setDuration(duracion);
        manosSet.addAnimation(translateAnimation);

        // The same AnimationSet instance drives both hands, so they move in step.
        manoDer.startAnimation(manosSet);
        manoIzq.startAnimation(manosSet);
    }

    /**
     * Returns the highest z among the top card (index 0) of each active player's pile and the last
     * card of the tie pile. The z is truncated to int. Pile entries are indices into fl_cartas.
     * With every pile empty it returns -10001, so callers adding 1 still get a value below any
     * real card.
     */
    int determinarZ() {
        FrameLayout framelayout = null;
        boolean exists;
        int z;
        int top=-10001;
        for (int I = 1; I < jugadores+1; I++) {
            exists=false;
            if(I == 1 && mazo1.size() >0) {
                z = mazo1.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(I == 2 && mazo2.size() >0) {
                z = mazo2.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(I == 3 && mazo3.size() >0) {
                z = mazo3.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(I == 4 && mazo4.size() >0) {
                z = mazo4.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(exists && framelayout.getZ() > top) {
                top = (int) framelayout.getZ();
            }
        }
        // The tie pile is read from its end, while player piles are read from index 0.
        if(mazoEmpate.size()>0) {
            z = mazoEmpate.get(mazoEmpate.size() - 1);
            framelayout = fl_cartas.get(z);
            if(framelayout.getZ() > top) {
                top = (int) framelayout.getZ();
            }
        }
        return top;
    }

    /**
     * The card shown is the top of the active pile. If grandeActiva is outside 1 to 4, card 0 is
     * still read, so cards must not be empty, but the button is then removed.
     */
    void verificarVideoAvailability(boolean quitarVideoTodoCorrido){
        if (!continueButton.isEnabled() && !quitarVideoTodoCorrido){
            saleVideoButton();
        }
        else  {

            int carta =0;
            if (grandeActiva ==1) carta = mazo1.get(0);
            else if (grandeActiva ==2) carta = mazo2.get(0);
            else if (grandeActiva ==3) carta = mazo3.get(0);
            else if (grandeActiva ==4) carta = mazo4.get(0);

            List<String> lista=null;
            // The "videos" value must be an ArrayList of String, or the cast throws.
            if (cards.get(carta).get("videos")!=null) lista = (ArrayList<String>) cards.get(carta).get("videos");

            if ((grandeActiva ==1 || grandeActiva ==2 || grandeActiva ==3 || grandeActiva ==4)
                    && lista!=null && lista.size()>0) {

                    // The fade runs only when the button is disabled or fully transparent, so a
                    // visible button is not animated again.
                    if (!videoButton.isEnabled() || videoButton.getAlpha()==0) {

                        // When deshabilitarBotonVideo is set, visibility is left alone, but the
                        // button is still enabled when the fade ends.
                        if (!deshabilitarBotonVideo) {
                            videoButton.setVisibility(View.VISIBLE);
                            videoButton.setAlpha(1);
                        }

                        Animation zoomAnimation = new AlphaAnimation(0f, 1f);
                        zoomAnimation.setDuration(300);
                        zoomAnimation.setFillAfter(false);

                        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                if (!deshabilitarBotonVideo) videoButton.setVisibility(View.VISIBLE); //para poder ver el alpha nuevamente!
                                videoButton.setEnabled(true);

                                stopVideoButton.clearAnimation();
                                stopVideoButton.setVisibility(View.INVISIBLE);

                                muteButton.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        videoButton.startAnimation(zoomAnimation);
                    }
                }

                else {
                    saleVideoButton();
                }
        }
    }

    /**
     * grandeActiva and the player count pick the slot. With 2 players, hand 2 uses slot 2. With 3
     * players, hand 2 uses slot 1 and hand 3 uses slot 3. With 4 players, hands 2, 3 and 4 use
     * slots 1, 2 and 3. Any other combination shrinks nothing, but grandeActiva is still reset.
     */
    void achicarTodo() {

        if (grandeActiva ==1) achicar(mazo1.get(0), 0);
        if (grandeActiva ==2 && jugadores>2) achicar(mazo2.get(0), 1);
        if (grandeActiva ==2 && jugadores==2) achicar(mazo2.get(0), 2);
        if (grandeActiva ==3 && jugadores==4) achicar(mazo3.get(0), 2);
        if (grandeActiva ==3 && jugadores==3) achicar(mazo3.get(0), 3);
        if (grandeActiva ==4 && jugadores==4) achicar(mazo4.get(0), 3);
        grandeActiva =-1;

        // With grandeActiva now -1, the video button is always taken away.
        verificarVideoAvailability(false);
    }

    /**
     * pos must be 0 to 3, because it picks both the pile and the destino. etiqueta indexes
     * fl_cartas and every per-card offset, pivot and rotation array.
     */
    void achicar(final int etiqueta, final int pos) {


        List<Integer> mazo;

        mazo=null;
        if (pos == 0) {
            mazo = mazo1;
        }

        int destino = 6;
        if (pos == 1) {
            mazo = mazo2;
            destino =9;
        }

        if (pos == 2) {
            mazo = mazo3;
            destino =12;
        }

        if (pos == 3) {
            mazo = mazo4;
            destino =3;

        }


        manoPriButton.setEnabled(false);

        // Each dem flag records whether a button was enabled, or was the enlarged hand, so that
        // only those buttons are re-enabled once the shrink finishes.
        int dem1Enabled =0;
        if (mano1Button.isEnabled() || referenciaManoGrande ==1) {
            mano1Button.setEnabled(false);
            dem1Enabled =1;
        }

        int dem2Enabled =0;
        if (mano2Button.isEnabled() || referenciaManoGrande ==2) {
            mano2Button.setEnabled(false);
            dem2Enabled =1;
        }

        int dem3Enabled =0;
        if (mano3Button.isEnabled() || referenciaManoGrande ==3) {
            mano3Button.setEnabled(false);
            dem3Enabled =1;
        }

        manoLocalAgrandadaButton.setEnabled(false);
        manoOponenteAgrandadaButton.setEnabled(false);
        manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);


        final float zPos;



        // A card that still has others in its pile is raised one step above its current z. The
        // last one left takes zPosAgrandada. Either value is applied only when the animation ends.
        if (mazo.size()>1)  {
            zPos = fl_cartas.get(etiqueta).getZ()+1;
        }
        else {
            zPos = zPosAgrandada; //ultimo en quedar
        }

        AnimationSet animationSetGeneral = new AnimationSet(true);

        // View animations do not move the view, so fill-after is what holds the card at its final
        // position, scale and tilt.
        animationSetGeneral.setFillAfter(true);

        final int dem1EnabledFinal = dem1Enabled;
        final int dem2EnabledFinal = dem2Enabled;
        final int dem3EnabledFinal = dem3Enabled;

        animationSetGeneral.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                fl_cartas.get(etiqueta).setZ(zPos);

                boolean local = pos==0;
                if (local & mazo1.size()>0) {
                    manoPriButton.setEnabled(true); //mazo casi siempre mayor 0
                }

                //se habilitan solo las que estaban habilitadas antes!
                if (dem1EnabledFinal ==1) mano1Button.setEnabled(true);
                if (dem2EnabledFinal ==1) mano2Button.setEnabled(true);
                if (dem3EnabledFinal ==1) mano3Button.setEnabled(true);

                // && binds tighter than ||, so this tests each pos paired with its own
                // referenciaManoGrande. Shrinking the enlarged hand clears the reference and hides
                // both enlarged-hand buttons.
                if (pos==0 && referenciaManoGrande ==0 || pos==1 && referenciaManoGrande ==1 ||
                        pos==2 && referenciaManoGrande ==2 || pos==3 && referenciaManoGrande ==3) {
                    referenciaManoGrande =-1;
                    manoLocalAgrandadaButton.setEnabled(false);
                    manoOponenteAgrandadaButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                    manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        if (destino ==6) {

            toYValue = 0.361f;

            float ajusteLimiteSup = 4;//4 es un margen;

            // This is the start offset in pixels. heightScreen/2 is integer division, so an odd
            // height drops half a pixel. For example, heightScreen 1000, heightCarta 200 and a
            // factor of 2 give 500 - 200 + 4 = 304, which is 0.304 of the parent height.
            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamiento)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;

            TranslateAnimation translateAnimationLocal = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + ajusteLimiteSupPorcent,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + toYValue);

            ScaleAnimation scaleAnimationLocal  = new ScaleAnimation(factorAgrandamiento,
                    factorAchicamiento, factorAgrandamiento, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationLocal.setInterpolator(new DecelerateInterpolator(1.0f));



            // The card rotates from upright to its per-card random tilt.
            RotateAnimation rotateAnimationLocal = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);

            rotateAnimationLocal.setInterpolator(new DecelerateInterpolator(1.0f));


            // The set composes its children's matrices, so changing this order changes the path
            // the card takes. The pivots are absolute pixels within the card.
            animationSetGeneral.addAnimation(scaleAnimationLocal);
            animationSetGeneral.addAnimation(rotateAnimationLocal);
            animationSetGeneral.addAnimation(translateAnimationLocal);

            // A duration set on the set applies to all three children.
            animationSetGeneral.setDuration(700);

            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);

        }

        else if (destino ==12) {


            toYValue = -0.361f;

            float ajusteLimiteSup = 4;

            // The opponent start uses the same formula with factorAgrandamientoOponente, but it is
            // subtracted below, so the card starts above its offset rather than below.
            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamientoOponente)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;


            TranslateAnimation translateAnimationOponente = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta]+offsetEjeXRandom[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - ajusteLimiteSupPorcent ,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta]+ toYValue);


            ScaleAnimation scaleAnimationOponente = new ScaleAnimation(factorAgrandamientoOponente,
                    factorAchicamiento,factorAgrandamientoOponente , factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            RotateAnimation rotateAnimationOponente = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);


            rotateAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            animationSetGeneral.addAnimation(scaleAnimationOponente);
            animationSetGeneral.addAnimation(rotateAnimationOponente);
            animationSetGeneral.addAnimation(translateAnimationOponente);

            animationSetGeneral.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);




        }

        else if (destino ==9) {

            float ajusteLimiteSup = 4;

            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamientoOponente)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;

            // Half the shrunk card's height as a share of the screen width keeps the pile inset
            // from the left edge. For example, heightCarta 200, factorAchicamiento 0.5 and
            // widthScreen 1000 give -0.5 + 50/1000 = -0.45.
            toXValue = -0.5f + (heightCarta * (factorAchicamiento / 2)) / widthScreen;


            TranslateAnimation translateAnimationOponente = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] +toXValue ,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - ajusteLimiteSupPorcent,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta]);


            ScaleAnimation scaleAnimationOponente = new ScaleAnimation(factorAgrandamientoOponente,
                    factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            RotateAnimation rotateAnimationOponente = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);


            rotateAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            animationSetGeneral.addAnimation(scaleAnimationOponente);
            animationSetGeneral.addAnimation(rotateAnimationOponente);
            animationSetGeneral.addAnimation(translateAnimationOponente);

            animationSetGeneral.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);
        }

        else if (destino ==3) {

            float ajusteLimiteSup = 4;

            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamientoOponente)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;

            // This mirrors the left-side case: with the same numbers, 0.5 - 0.05 = 0.45, which
            // keeps the pile inset from the right edge.
            toXValue = 0.5f - (heightCarta * (factorAchicamiento / 2)) / widthScreen;

            TranslateAnimation translateAnimationOponente = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] +toXValue ,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - ajusteLimiteSupPorcent,
                    Animation.RELATIVE_TO_PARENT,  -offsetY[etiqueta] + offsetEjeYRandom3[etiqueta]);


            ScaleAnimation scaleAnimationOponente = new ScaleAnimation(factorAgrandamientoOponente,
                    factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            RotateAnimation rotateAnimationOponente = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);


            rotateAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            animationSetGeneral.addAnimation(scaleAnimationOponente);
            animationSetGeneral.addAnimation(rotateAnimationOponente);
            animationSetGeneral.addAnimation(translateAnimationOponente);

            animationSetGeneral.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);
        }
    }

    /**
     * The dialog cannot be dismissed without its button. 13 is passed through as given.
     */
    private void showAlertSelectCategory(){
        FragmentManager fm = getSupportFragmentManager();

        alertDialogTutorial = DialogFragmentSoloOK
                .newInstance(getResources().getString(R.string.its_your_turn),
                        getResources().getString(R.string.select_category), 13);
        alertDialogTutorial.show(fm, "fragment_alert");
        alertDialogTutorial.setCancelable(false);
    }

    public void doPositiveSelectCategory() {

        // Continue is disabled before the 50 ms fade so it cannot be tapped while disappearing.
        continueButton.setEnabled(false);

        Animation animationSale = new AlphaAnimation(1, 0);

        animationSale.setDuration(50);
        animationSale.setFillAfter(true);

        animationSale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                continueButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        continueButton.startAnimation(animationSale);
    }

    private void entraPauseSaleContinue(){

        continueButton.setEnabled(false);

        // In automatic mode pause is not made visible, but its fade still runs and enables it.
        if (!MPSingletonF.jugandoEnModoAutomatico) {
            pauseButton.setAlpha(1);
            pauseButton.setVisibility(View.VISIBLE);
        }

        // This cross-fades continue out and pause in over 100 ms. The pause button's end listener
        // hides continue and clears its fill-after.
        Animation animationEntra = new AlphaAnimation(0, 1);
        Animation animationSale = new AlphaAnimation(1, 0);

        animationSale.setDuration(100);
        animationSale.setFillAfter(true);
        continueButton.startAnimation(animationSale);

        animationEntra.setDuration(100);
        animationEntra.setFillAfter(true);

        animationEntra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                pauseButton.setEnabled(true);
                continueButton.setVisibility(View.INVISIBLE);
                continueButton.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pauseButton.startAnimation(animationEntra);
    }
    /**
     * The video button goes away at once. Mute fades only if it was enabled. Stop fades in and
     * becomes tappable only at the end of its fade.
     */
    private void saleMuteEntraStop(){

        videoButton.setAlpha(0);
        videoButton.setVisibility(View.INVISIBLE);

        if (muteButton.isEnabled()) {

            muteButton.setEnabled(false);

            Animation animationVideoSaleMute = new AlphaAnimation(1, 0);
            animationVideoSaleMute.setDuration(100);
            animationVideoSaleMute.setFillAfter(true);

            muteButton.startAnimation(animationVideoSaleMute);
        }

        stopVideoButton.setAlpha(1);
        stopVideoButton.setVisibility(View.VISIBLE);


        Animation animationEntra = new AlphaAnimation(0, 1);

        animationEntra.setDuration(100);
        animationEntra.setFillAfter(true);

        animationEntra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                stopVideoButton.setEnabled(true);
                muteButton.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        stopVideoButton.startAnimation(animationEntra);
    }

    boolean continuePressed() {

        // Disabling continue first stops a second tap from starting juego twice.
        continueButton.setEnabled(false);

        tlabel="";

        getSupportActionBar().setTitle(Html.fromHtml("<font><small>"+tlabel+"</small></font>"));

        if (enEtapaFinalDeRonda) {

            // All pending callbacks on this handler are cancelled before the next round starts.
            handler.removeCallbacksAndMessages(null);

            estaPausado=false;

            rondaCompleta=1;
            entraPauseSaleContinue();

            juego();
            return true;
        }

        // The local player on hand 1 must pick a category first. It returns without unpausing, and
        // continue stays disabled.
        if (mano==1 && !localYaSelecciono) {

            showAlertSelectCategory();
            return true;

        }

        estaPausado =false;

        if (localYaSelecciono) userInteractionEnabled =false;
        // The enlarged card is shrunk before the pause button comes back and the next hand starts.
        achicarTodo();
        entraPauseSaleContinue();

        rondaCompleta=rondaTemp+1;

        // A fractional manoTemp triggers despliegaCarac on the rounded hand first. For example,
        // 2.5 rounds to 3, so despliegaCarac(3) runs and manoActiva becomes round(3.5) = 4. A
        // whole value such as 2.0 skips it and gives manoActiva 3.
        if (Math.round(manoTemp) !=manoTemp) despliegaCarac(Math.round(manoTemp));
        manoActiva=Math.round(manoTemp+1);
        // The turn wraps back to hand 1. For example, with 3 players and manoTemp 3, manoActiva
        // becomes 4 and then 1.
        if (manoActiva>jugadores) manoActiva=1;

        juego();
        return true;
    }




    @SuppressWarnings("unchecked")
    void matchea() {
        resetearZparaMazos();
        videoEnRondaActiva = false;
        presentandoVideo = 0;
        // Without the stop button, no winner or tie is processed this round.
        if (stopVideoButton == null) return;
        stopVideoButton.setEnabled(false);
        // The fade runs only if the button is showing. Fill-after keeps it transparent until the
        // listener marks it INVISIBLE after 100 ms.
        if (stopVideoButton.getVisibility() == View.VISIBLE) {
            /* Fade out */
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(100);
            fadeOut.setFillAfter(true);
            stopVideoButton.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    stopVideoButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            stopVideoButton.startAnimation(fadeOut);
        }
        // A MinimumWins entry of "1" for the active characteristic makes the lowest value win, and
        // esCaracteristicaDescendente records that for the later comparisons and the title label.
        boolean mayorEganaVal = ((List<String>) mazoDict.get("MinimumWins")).get(caracActiva).equals("1");
        float valorEntero1;
        float valorEntero2;
        float valorEntero3;
        float valorEntero4;
        float valorEntero;
        if (mayorEganaVal) { // Menor valor gana
            esCaracteristicaDescendente = true;
            // A player who does not participate keeps this starting value. When lowest wins it is
            // very high, and when highest wins it is negative, so that player loses to any parsed
            // value, which is never negative.
            valorEntero1 = +1900000000;
            valorEntero2 = +1900000000;
            valorEntero3 = +1900000000;
            valorEntero4 = +1900000000;
        } else {
            esCaracteristicaDescendente = false;
            valorEntero1 = -100000;
            valorEntero2 = -100000;
            valorEntero3 = -100000;
            valorEntero4 = -100000;
        }
        int ganadores = 0;
        int suma = 0;
        if (participa1)
            valorEntero1 = Float.parseFloat(((List<String>) cards.get(mazo1.get(0)).get("Values")).get(caracActiva).replaceAll("[^0-9]", ""));
        if (participa2)
            valorEntero2 = Float.parseFloat(((List<String>) cards.get(mazo2.get(0)).get("Values")).get(caracActiva).replaceAll("[^0-9]", ""));
        // valorEntero holds the best value seen so far. Seats 3 and 4 are folded in only when
        // jugadores says they exist.
        valorEntero = (esCaracteristicaDescendente ? valorEntero1 < valorEntero2 : valorEntero1 > valorEntero2) ? valorEntero1 : valorEntero2;
        if (jugadores > 2) {
            if (participa3)
                valorEntero3 = Float.parseFloat(((List<String>) cards.get(mazo3.get(0)).get("Values")).get(caracActiva).replaceAll("[^0-9]", ""));
            valorEntero = (esCaracteristicaDescendente ? valorEntero3 < valorEntero : valorEntero3 > valorEntero) ? valorEntero3 : valorEntero;
        }
        if (jugadores > 3) {
            if (participa4)
                valorEntero4 = Float.parseFloat(((List<String>) cards.get(mazo4.get(0)).get("Values")).get(caracActiva).replaceAll("[^0-9]", ""));
            valorEntero = (esCaracteristicaDescendente ? valorEntero4 < valorEntero : valorEntero4 > valorEntero) ? valorEntero4 : valorEntero;
        }
        // Each player whose value equals the best counts as a winner. suma gets one decimal digit
        // per seat, so a tie between players 1 and 3 gives ganadores 2 and suma 1010.
        for (int ind = 1; ind < jugadores + 1; ind++) {
            if (ind == 1 && valorEntero1 == valorEntero) {
                ganadores++;
                suma += 1000;
            }
            if (ind == 2 && valorEntero2 == valorEntero) {
                ganadores++;
                suma += 100;
            }
            if (ind == 3 && valorEntero3 == valorEntero) {
                ganadores++;
                suma += 10;
            }
            if (ind == 4 && valorEntero4 == valorEntero) {
                ganadores++;
                suma += 1;
            }
        }


        // Si hay Empate, primero mostrar que hay empate
        // luego Resolver el Empate
        // suma codifica los empatados: 1000 jugador 1, 100 jugador 2, 10 jugador 3, 1 jugador 4.
        if (ganadores == 1) {
            // With exactly one winner, only one seat matches the best value, so the order of these
            // checks does not change the result.
            if (valorEntero4 == valorEntero) procesarGanador(4);
            else if (valorEntero3 == valorEntero)
                procesarGanador(3);
            else if (valorEntero2 == valorEntero) procesarGanador(2);
            else if (valorEntero1 == valorEntero) procesarGanador(1);
            else procesarGanador(0);
        } else if (ganadores > 1 && suma > 1) {
            // The tie is handed over with the seat code and the winning value truncated to int.
            procesarEmpate(suma, ganadores, (int) valorEntero);
        }

        // Con estrellas alternativas y un solo ganador: si el ganador no tiene el mazo
        // más grande, las cartas en juego se marcan como no vistas
        if (ganadores == 1 && estrAlt) {
            // Seats that do not exist get -1, and the loop below never reaches them because it
            // stops at jugadores.
            int i1 = mazo1.size();
            int i2 = mazo2.size();
            int maxMazos = Math.max(i1, i2);
            int i3;
            if (jugadores > 2) {
                i3 = mazo3.size();
                maxMazos = Math.max(i3, maxMazos);
            } else i3 = -1;
            int i4;
            if (jugadores > 3) {
                i4 = mazo4.size();
                maxMazos = Math.max(i4, maxMazos);
            } else i4 = -1;
            for (int ind = 1; ind < jugadores + 1; ind++) {
                if ((ind == 1 && valorEntero1 == valorEntero && i1 < maxMazos) ||
                        (ind == 2 && valorEntero2 == valorEntero && i2 < maxMazos) ||
                        (ind == 3 && valorEntero3 == valorEntero && i3 < maxMazos) ||
                        (ind == 4 && valorEntero4 == valorEntero && i4 < maxMazos)) {
                    // The top card of every seated player's deck is marked as not seen when the
                    // single winner does not hold the largest deck.
                    for (int ndx = 0; ndx < jugadores; ndx++) {
                        if (ndx == 0) cards.get(mazo1.get(0)).put("Visto", 0);
                        if (ndx == 1) cards.get(mazo2.get(0)).put("Visto", 0);
                        if (ndx == 2) cards.get(mazo3.get(0)).put("Visto", 0);
                        if (ndx == 3) cards.get(mazo4.get(0)).put("Visto", 0);
                    }
                }
            }
        }
    }

    /**
     * This does nothing unless a video is presenting. saleMuteEntraStop runs only when the video
     * was not active in this round, and the flag is cleared either way.
     */
    void restaurarImagenes() {
        if (presentandoVideo == 0) return;
        if (!videoEnRondaActiva) saleMuteEntraStop();
        videoEnRondaActiva = false;
    }



    @SuppressWarnings("unchecked")
    void procesarGanador(int jugGano) {
        procesandoGanador = true;
        int pos;
        int etiqueta;
        // The Z value sits above every card (cardsSize plus a margin), so the flying card and the
        // winner's deck draw over everything else.
        float maxZposition = determinarZ() + 1 + cardsSize + 10;
        pos = determinarPosicion(jugGano - 1, false);
        List<Integer> uMazoJugador;
        if (jugGano == 1) {
            uMazoJugador = mazo1;
            etiqueta = mazo1.get(0);
        } else if (jugGano == 2) {
            uMazoJugador = mazo2;
            etiqueta = mazo2.get(0);
        } else if (jugGano == 3) {
            uMazoJugador = mazo3;
            etiqueta = mazo3.get(0);
        } else {
            uMazoJugador = mazo4;
            etiqueta = mazo4.get(0);
        }
        TranslateAnimation translate;
        ScaleAnimation scale;
        RotateAnimation rotate;
        manoPriButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);
        int puntoCardinal; // sentido horario
        mano0DadaVuelta = false;
        mano1DadaVuelta = false;
        mano2DadaVuelta = false;
        mano3DadaVuelta = false;
        localYaSelecciono = false;
        rondaCompleta = 1;
        pauseButton.setEnabled(false);
        // This parses as int, so the numeric part must fit in an int or parseInt throws.
        int valorentero = Integer.parseInt(((List<String>) cards.get(uMazoJugador.get(0)).get("Values")).get(caracActiva).replaceAll("[^0-9]", ""));
        String formatoMillares = numberFormatter.format(valorentero);
        String caractActString;
        caractActString = esCaracteristicaDescendente ? getResources().getString(R.string.minimum) : getResources().getString(R.string.maximum);
        // The locale grouping is used only from 10000 up. For example, 12345 is shown with
        // separators and 9999 is shown raw.
        if (valorentero > 9999) {
            tlabel = "   " + caractActString + ":" + formatoMillares;
        } else {
            tlabel = "   " + caractActString + ":" + valorentero;
        }
        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));
        // The seat position maps to a clock hour, clockwise: 0 is 6 (bottom), 1 is 9, 2 is 12 and
        // any other is 3.
        if (pos == 0) {
            puntoCardinal = 6;
        } else if (pos == 1) {
            puntoCardinal = 9;
        } else if (pos == 2) {
            puntoCardinal = 12;
        } else {
            puntoCardinal = 3;
        }
        AnimationSet animationSet = new AnimationSet(true);
        // Fill-after keeps the card at its final size, angle and place once the set ends.
        animationSet.setFillAfter(true);
        final int etiquetaFinal = etiqueta;
        final int jugGanoFinal = jugGano;
        int puntoCardinalReloj = puntoCardinal;
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The card is raised when the flight starts, so it is not hidden behind other
                // cards while it moves.
                fl_cartas.get(etiquetaFinal).setZ(maxZposition);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                List<Integer> lista;
                int jugadorGanador = jugGanoFinal;
                if (jugadorGanador == 1) lista = mazo1;
                else if (jugadorGanador == 2) lista = mazo2;
                else if (jugadorGanador == 3) lista = mazo3;
                else lista = mazo4;

                int ind;
                // The loop starts at 1 because the top card is already at maxZposition. Each later
                // card sits one step lower, so deck order shows as depth.
                for (ind = 1; ind < lista.size(); ind++) {
                    int indiceCarta = lista.get(ind);
                    fl_cartas.get(indiceCarta).setZ(maxZposition - ind);
                }
                empateLabel.setVisibility(View.INVISIBLE);
                animarSoloGanador(pos, puntoCardinalReloj, etiquetaFinal, jugadorGanador);
                animarNoGanadores(pos, puntoCardinalReloj, jugadorGanador);
                // With ads removed, the round is not counted and no ad is loaded or shown.
                if (removeAdsForever) return;
                contadorDeRondasParaAd++;
                if (contadorDeRondasParaAd != proximoEventoDeAd) return;
                // Round 6 only initializes the SDK and preloads an ad. It shows nothing.
                if (contadorDeRondasParaAd == 6) {

                    MobileAds.initialize(MultiUserGameActivity.this.getApplicationContext());
                    // Interstitial audio plays at half the app volume.
                    MobileAds.setAppVolume(0.50f);
                    creaFullScreenContentCallback();
                    PicassoSingleton.loadInterstitialAd();
                    return;
                }
                // Matching rounds alternate between loading an ad and showing the loaded one.
                if (loadOrShow) {
                    loadOrShow = false;
                    PicassoSingleton.loadInterstitialAd();
                } else {
                    loadOrShow = true;
                    // An ad is shown only if the activity has not been left and an interstitial is
                    // loaded.
                    if (!seSalio && PicassoSingleton.mAdManagerInterstitialAd != null) {
                        PicassoSingleton.mAdManagerInterstitialAd.show(MultiUserGameActivity.this);
                        PicassoSingleton.yaSeMostroUnInterstitialAd = true;
                        // A pause is requested after the ad only when the winner is not player 1.
                        if (puedePausarEnLosAds && jugadorGanador != 1)
                            pausarCuantoAntes = true;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (puntoCardinal == 6) {
            toYValue = (float) 0.361;
            // This is the target Y as a fraction of screen height, and heightScreen / 2 is integer
            // division. For example, with height 2000, card 400 and factor 1.5, the result is
            // (1000 - 300 + 4) / 2000 = 0.352.
            float YdelLado = (heightScreen / 2 - ((heightCarta * factorAgrandamiento) / 2) + 4) / heightScreen;
            translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, YdelLado - offsetY[etiqueta]);
            // The card grows from factorAchicamiento to 1.3 times that around its adjusted pivot,
            // while the rotation settles its random tilt.
            scale = new ScaleAnimation(factorAchicamiento, factorAchicamiento * 1.3F, factorAchicamiento, factorAchicamiento * 1.3F, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scale.setInterpolator(new DecelerateInterpolator(1));
            // The final angle faces the winner's seat: 0 at bottom, 180 at top, and 90 or -90 at
            // the sides (100 or -100 with three players).
            rotate = new RotateAnimation(rotacionRandomArray[etiqueta], 0, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            rotate.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scale);
            animationSet.addAnimation(rotate);
            animationSet.addAnimation(translate);
            // All three animations in the set share this 800 ms duration.
            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);
        } else if (puntoCardinal == 12) {
            toYValue = (float) -0.361;
            float YdelLado = (heightScreen / 2 - ((heightCarta * factorAgrandamiento) / 2) + 4) / heightScreen;
            translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -YdelLado - offsetY[etiqueta]);
            scale = new ScaleAnimation(factorAchicamiento, factorAchicamiento * 1.3F, factorAchicamiento, factorAchicamiento * 1.3F, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scale.setInterpolator(new DecelerateInterpolator(1));
            rotate = new RotateAnimation(rotacionRandomArray[etiqueta], 180F, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            rotate.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scale);
            animationSet.addAnimation(rotate);
            animationSet.addAnimation(translate);
            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);

        } else if (puntoCardinal == 9) {
            float YdelLado = 0;
            // With four players the left-side card ends centred vertically. With fewer players it
            // is shifted by the opponent-size offset.
            if (jugadores < 4)
                YdelLado = (heightScreen / 2 - ((heightCarta * factorAgrandamientoOponente) / 2) + 4) / heightScreen;
            // This is the starting X as a fraction of width, near the left edge. For example, with
            // card 400, factor 0.5 and width 1000, the result is -0.5 + 100 / 1000 = -0.4.
            toXValue = -0.5f + ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -YdelLado - offsetY[etiqueta]);
            scale = new ScaleAnimation(factorAchicamiento, factorAchicamiento * 1.3F, factorAchicamiento, factorAchicamiento * 1.3F, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scale.setInterpolator(new DecelerateInterpolator(1));
            float degreesRelativo = 90;
            if (jugadores == 3) degreesRelativo = 100;
            rotate = new RotateAnimation(rotacionRandomArray[etiqueta], degreesRelativo, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            rotate.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scale);
            animationSet.addAnimation(rotate);
            animationSet.addAnimation(translate);
            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);
        } else if (puntoCardinal == 3) {
            // This mirrors the left side. With the same numbers the card starts at 0.4, near the
            // right edge.
            toXValue = 0.5f - ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom3[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta]);
            scale = new ScaleAnimation(factorAchicamiento, factorAchicamiento * 1.3F, factorAchicamiento, factorAchicamiento * 1.3F, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scale.setInterpolator(new DecelerateInterpolator(1));
            float degreesRelativo = -90;
            if (jugadores == 3) degreesRelativo = -100;
            rotate = new RotateAnimation(rotacionRandomArray[etiqueta], degreesRelativo, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            rotate.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scale);
            animationSet.addAnimation(rotate);
            animationSet.addAnimation(translate);
            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);
        }
    }

    /**
     * Sends every participating player's top card, and every tie-pile card, face down onto the
     * winner's pile at the side given by selwin. Each card gets a small random tilt and a Z below
     * the pile already there.
     */
    void animarNoGanadores(int pos, int selwin, int etiqueta) {
        AnimationSet animationSet;

        ganadorYaFueProcesado = false;

        float zPosInicial = 0.0f;
        // Only topPos is replaced below, when a third player takes part. rightPos is always 3.
        int bottomPos = determinarPosicion(1, false);
        int topPos = 2;
        int rightPos = 3;
        FrameLayout flo1 = null;
        FrameLayout flo2 = null;
        FrameLayout flo3 = null;
        FrameLayout flo4 = null;

        if (participa1 && mazo1.size() > 0)
            flo1 = fl_cartas.get(mazo1.get(0));

        if(participa2 && mazo2.size() > 0)
            flo2 = fl_cartas.get(mazo2.get(0));

        if (jugadores > 2 && participa3 && mazo3.size() > 0) {
            flo3 = fl_cartas.get(mazo3.get(0));
            topPos = determinarPosicion(2, false);
        }
        if (jugadores == 4) {
            if(participa4 && mazo4.size() > 0)
                flo4 = fl_cartas.get(mazo4.get(0));
        }

        // Takes the Z of the top card of the player seated at pos. Player 1 matches only when pos
        // is 0. If no player matches, zPosInicial stays 0.
        for (int l = 1; l < jugadores + 1; l++) {
            if (l == 1 && pos == 0) {
                zPosInicial = flo1.getZ();
            } else if (l == 2 && pos == bottomPos) {
                zPosInicial = flo2.getZ();
            } else if (l == 3 && pos == topPos) {
                zPosInicial = flo3.getZ();
            } else if (l == 4 && pos == rightPos) {
                zPosInicial = flo4.getZ();
            }
        }
        for (int t = 1; t < jugadores + 1 + mazoEmpate.size(); t++) {
            float fromXValue;
            float fromYValue;
            float toZValue;
            // Random tilt in the range [-4, 4) degrees, added to the base angle of the winner's
            // side.
            float dif = (rand.nextFloat() * 8) - 4;
            int et = 0;
            // Z order keeps every player card below every tie-pile card. With zPosInicial 50, two
            // players, two tie cards and cardsSize 10, player card t=1 ends at 50-2-1-10-5 = 32,
            // while the lowest tie card (t=4) ends at 34.
            float zPosTemp = zPosInicial - mazoEmpate.size() - t - cardsSize;
            float factorAchicamientoAnimation = factorAchicamiento;

            // Tie-pile cards start from their own resting offset at 75% of the final scale and
            // grow into the winner's pile.
            if (t > jugadores) {
                // This walks the tie pile from its last entry back to its first. With two players
                // and three tie cards, t=3 reads index 2, t=4 reads index 1 and t=5 reads index 0.
                et = mazoEmpate.get(mazoEmpate.size() - (t - (jugadores + 1)) - 1);
                fromXValue = offsetX[et];
                fromYValue = -offsetY[et];
                factorAchicamientoAnimation = factorAchicamiento * 0.75f;
            } else {
                if (t == 1) {
                    if (!participa1)
                        continue;
                    et = mazo1.get(0);
                } else if (t == 2) {
                    if (!participa2)
                        continue;
                    et = mazo2.get(0);
                } else if (t == 3) {
                    if (!participa3)
                        continue;
                    et = mazo3.get(0);
                } else if (t == 4) {
                    if (!participa4)
                        continue;
                    et = mazo4.get(0);
                }
                // the card starts from the screen position of its player
                int posicion = determinarPosicion(t - 1, false);
                if (posicion == 0) {
                    fromXValue = offsetX[et] + offsetEjeXRandom[et];
                    fromYValue = 0.361f - offsetY[et];
                } else if (posicion == 1) {
                    // On the side seats the card lies rotated, so half of its scaled height is
                    // measured against screen width. Example: heightCarta 400, factorAchicamiento
                    // 0.5 and widthScreen 1000 give -0.5 + 100/1000 = -0.4 of the parent.
                    fromXValue = -0.5f + (heightCarta * (factorAchicamiento / 2)) / widthScreen + offsetX[et];
                    fromYValue = -offsetY[et] + offsetEjeYRandom9[et];
                } else if (posicion == 2) {
                    fromXValue = offsetX[et] + offsetEjeXRandom[et];
                    fromYValue = -0.361f - offsetY[et];
                } else if (posicion == 3) {
                    fromXValue = 0.5f - (heightCarta * (factorAchicamiento / 2)) / widthScreen + offsetX[et];
                    fromYValue = -offsetY[et] + offsetEjeYRandom3[et];
                } else {
                    fromXValue = 0;
                    fromYValue = 0;
                }
            }
            if (t < jugadores + 1)
                toZValue = zPosTemp - (jugadores + mazoEmpate.size()) - 1;
            else
                toZValue = zPosTemp;

            // The card whose t equals etiqueta is not animated. It is dropped at once to a very
            // low Z, and if it would then sit under the tie pile's last card, the whole tie pile
            // is pushed further down beneath it: the last entry goes to toZValue-1, the one before
            // to toZValue-2, and so on.
            if (t == etiqueta) {
                toZValue = toZValue - jugadores - 100000;
                int v1 = 1;
                if (mazoEmpate.size() > 0) {
                    int e = mazoEmpate.get(mazoEmpate.size() - 1);
                    if (toZValue < fl_cartas.get(e).getZ()) {
                        for (int p = mazoEmpate.size() - 1; p > -1; p--) {
                            int k = mazoEmpate.get(p);
                            fl_cartas.get(k).setZ(toZValue - v1);
                            v1 = v1 + 1;
                        }
                    }
                }
                fl_cartas.get(et).setZ(toZValue);
            }


            if (t != etiqueta)
            {
                final int etiquetaTemp = et;
                final float zPosTempFinal = toZValue;
                animationSet = new AnimationSet(true);
                // Fill-after keeps the card at its end transform, because the view's layout
                // position is not moved.
                animationSet.setFillAfter(true);
                // The same 350 ms offset as in animarSoloGanador keeps the losing cards and the
                // winning card moving together.
                animationSet.setStartOffset(350);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ((CardBackFragment) CardBackFragmentsArray.get(etiquetaTemp)).conAnimacion = 6;
                        ((CardFrontFragment) CardFrontFragmentsArray.get(etiquetaTemp)).conAnimacion = 6;
                        // Runs from an animation callback, which may come after state has been
                        // saved. A plain commit would throw there, while this one may lose the
                        // transaction on restore.
                        getSupportFragmentManager().beginTransaction().show((Fragment) CardBackFragmentsArray.get(etiquetaTemp)).hide((Fragment) CardFrontFragmentsArray.get(etiquetaTemp)).commitAllowingStateLoss();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The final Z is applied only after the flight ends, so the card keeps its
                        // current stacking while it moves.
                        fl_cartas.get(etiquetaTemp).setZ(zPosTempFinal);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });


                float from = rotacionRandomArray[et];
                float to;
                TranslateAnimation animationTranslate;
                ScaleAnimation animacionChango;
                RotateAnimation animacionGiro;

                // selwin picks the winner's side: 6 bottom, 12 top, 9 left, 3 right. Each side
                // adds a base angle of 0, 180, +90 or -90 to the random tilt. A value outside
                // these four starts no animation for the card.
                if (selwin == 6) {
                    to = dif;
                    toYValue = 0.361f;

                    // The new angle is stored so the next animation of this card starts from the
                    // tilt it ends with now.
                    rotacionRandomArray[et] = to;
                    animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue, Animation.RELATIVE_TO_PARENT, offsetX[et] + offsetEjeXRandom[et], Animation.RELATIVE_TO_PARENT, fromYValue, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[et]);


                    animacionChango = new ScaleAnimation(factorAchicamientoAnimation, factorAchicamiento, factorAchicamientoAnimation, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionChango.setInterpolator(new DecelerateInterpolator(1f));

                    animacionGiro = new RotateAnimation(from, rotacionRandomArray[et], Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionGiro.setInterpolator(new DecelerateInterpolator(1f));


                    animationSet.addAnimation(animacionChango);
                    animationSet.addAnimation(animacionGiro);

                    animationSet.addAnimation(animationTranslate);

                    animationSet.setDuration(1000);
                    fl_cartas.get(et).startAnimation(animationSet);

                } else if (selwin == 12) {
                    to = dif + 180;
                    toYValue = -0.361f;

                    rotacionRandomArray[et] = to;
                    animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue, Animation.RELATIVE_TO_PARENT, offsetX[et] + offsetEjeXRandom[et], Animation.RELATIVE_TO_PARENT, fromYValue, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[et]);


                    animacionChango = new ScaleAnimation(factorAchicamientoAnimation, factorAchicamiento, factorAchicamientoAnimation, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionChango.setInterpolator(new DecelerateInterpolator(1f));

                    animacionGiro = new RotateAnimation(from, rotacionRandomArray[et], Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionGiro.setInterpolator(new DecelerateInterpolator(1f));


                    animationSet.addAnimation(animacionChango);
                    animationSet.addAnimation(animacionGiro);

                    animationSet.addAnimation(animationTranslate);
                    animationSet.setDuration(1000);
                    fl_cartas.get(et).startAnimation(animationSet);

                } else if (selwin == 9) {
                    to = dif + 90;
                    // toXValue and toYValue are shared fields. Each branch overwrites the one it
                    // uses, and the other keeps its last value.
                    toXValue = -0.5f + (heightCarta * (factorAchicamiento / 2)) / widthScreen;
                    rotacionRandomArray[et] = to;
                    animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue, Animation.RELATIVE_TO_PARENT, toXValue + offsetX[et], Animation.RELATIVE_TO_PARENT, fromYValue, Animation.RELATIVE_TO_PARENT, -offsetY[et] + offsetEjeYRandom9[et]);

                    animacionChango = new ScaleAnimation(factorAchicamientoAnimation, factorAchicamiento, factorAchicamientoAnimation, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionChango.setInterpolator(new DecelerateInterpolator(1f));

                    animacionGiro = new RotateAnimation(from, rotacionRandomArray[et], Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionGiro.setInterpolator(new DecelerateInterpolator(1f));
                    animationSet.addAnimation(animacionChango);
                    animationSet.addAnimation(animacionGiro);

                    animationSet.addAnimation(animationTranslate);
                    animationSet.setDuration(1000);
                    fl_cartas.get(et).startAnimation(animationSet);
                } else if (selwin == 3) {
                    to = dif - 90;
                    toXValue = 0.5f - (heightCarta * (factorAchicamiento / 2)) / widthScreen;
                    rotacionRandomArray[et] = to;
                    animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue, Animation.RELATIVE_TO_PARENT, toXValue + offsetX[et], Animation.RELATIVE_TO_PARENT, fromYValue, Animation.RELATIVE_TO_PARENT, -offsetY[et] + offsetEjeYRandom3[et]);

                    animacionChango = new ScaleAnimation(factorAchicamientoAnimation, factorAchicamiento, factorAchicamientoAnimation, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionChango.setInterpolator(new DecelerateInterpolator(1f));

                    animacionGiro = new RotateAnimation(from, rotacionRandomArray[et], Animation.ABSOLUTE, pivotXAjustado[et], Animation.ABSOLUTE, pivotYAjustado[et]);
                    animacionGiro.setInterpolator(new DecelerateInterpolator(1f));
                    animationSet.addAnimation(animacionChango);
                    animationSet.addAnimation(animacionGiro);

                    animationSet.addAnimation(animationTranslate);
                    animationSet.setDuration(1000);
                    fl_cartas.get(et).startAnimation(animationSet);
                }
            }
        }
    }


    /**
     * Moves the winning card from the centre, shrinking it from 1.3 times factorAchicamiento, onto
     * the winner's pile. Its start rotation matches the winner's side and it ends at the tilt
     * stored for the card. The same listener closes the round.
     */
    void animarSoloGanador(int pos, int elwinner, final int etiqueta, final int ganador) {
        AnimationSet animationSet;
        TranslateAnimation animationTranslate;
        ScaleAnimation animacionChango;
        RotateAnimation animacionGiro;


        animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(350);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ((CardBackFragment) CardBackFragmentsArray.get(etiqueta)).conAnimacion = 1;
                ((CardFrontFragment) CardFrontFragmentsArray.get(etiqueta)).conAnimacion = 1;
                getSupportFragmentManager().beginTransaction().show((Fragment) CardBackFragmentsArray.get(etiqueta)).hide((Fragment) CardFrontFragmentsArray.get(etiqueta)).commitAllowingStateLoss();

                // onAnimationStart can run for more than one winner animation in a round, but the
                // round-closing bookkeeping must run once. animarNoGanadores clears this flag for
                // the next round. Decks and hand are updated and participants restored before the
                // final-stage flag is set and juego is scheduled.
                if (!ganadorYaFueProcesado) {
                    ganadorYaFueProcesado = true;
                    removeCarac();
                    actualizarMazosyMano(ganador);
                    restaurarParticipantes();
                    enEtapaFinalDeRonda = true;
                    pauseButton.setEnabled(true);
                    continueButton.setVisibility(View.INVISIBLE);

                    Runnable r = () -> juego();
                    // The delay counts from the animation start, which itself comes after the 350
                    // ms start offset.
                    handler.postDelayed(r, 2000);
                    tlabel = "";
                    getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));
                    procesandoGanador = false;
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        float startRotacion = 0;
        if (elwinner == 6) {
            startRotacion = 0;
            toYValue = 0.361f;

            float dif2 = 4;
            // Start height just inside the screen edge for the enlarged card, with a 4 px gap.
            // Example: heightScreen 2000, heightCarta 400 and factorAgrandamiento 1.5 give (1000 -
            // 300 + 4) / 2000 = 0.352. heightScreen / 2 is integer division, so an odd height
            // loses half a pixel.
            dif2 = (heightScreen / 2 - (heightCarta * factorAgrandamiento) / 2 + dif2) / heightScreen;

            animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta], Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta], Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + dif2, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);

            animacionChango = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionChango.setInterpolator(new DecelerateInterpolator(1f));

            animacionGiro = new RotateAnimation(startRotacion, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionGiro.setInterpolator(new DecelerateInterpolator(1f));
            animationSet.addAnimation(animacionChango);
            animationSet.addAnimation(animacionGiro);

            animationSet.addAnimation(animationTranslate);

            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);
        } else if (elwinner == 12) {
            startRotacion = 180;
            toYValue = -0.361f;

            float dif2 = 4;
            dif2 = (heightScreen / 2 - (heightCarta * factorAgrandamiento) / 2 + dif2) / heightScreen;

            animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta], Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta], Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - dif2, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);

            animacionChango = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionChango.setInterpolator(new DecelerateInterpolator(1f));

            animacionGiro = new RotateAnimation(startRotacion, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionGiro.setInterpolator(new DecelerateInterpolator(1f));
            animationSet.addAnimation(animacionChango);
            animationSet.addAnimation(animacionGiro);

            animationSet.addAnimation(animationTranslate);

            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);
        } else if (elwinner == 9) {
            startRotacion = 90;
            toXValue = -0.5f + (heightCarta * (factorAchicamiento / 2)) / widthScreen;

            float dif2 = 0;

            // With four players the left winner's card starts at mid height. Below four, it starts
            // up by the opponent-scaled card's offset.
            if (jugadores<4)
                dif2 = (heightScreen / 2 - (heightCarta * factorAgrandamientoOponente) / 2 + 4) / heightScreen;

            animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta], Animation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - dif2, Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta]);

            animacionChango = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionChango.setInterpolator(new DecelerateInterpolator(1f));
            // With three players the left and right winners start 10 degrees further from the
            // axis, +10 here and -10 for the right side.
            if(jugadores==3) {
                startRotacion += 10;
            }
            animacionGiro = new RotateAnimation(startRotacion, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionGiro.setInterpolator(new DecelerateInterpolator(1f));
            animationSet.addAnimation(animacionChango);
            animationSet.addAnimation(animacionGiro);

            animationSet.addAnimation(animationTranslate);
            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);
        } else if (elwinner == 3) {
            startRotacion = -90;
            toXValue = 0.5f - (heightCarta * (factorAchicamiento / 2)) / widthScreen;

            // The right-side winner's card starts with no vertical shift from its offset.
            animationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta], Animation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta], Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom3[etiqueta]);

            animacionChango = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionChango.setInterpolator(new DecelerateInterpolator(1f));
            if(jugadores==3) {
                startRotacion -= 10;
            }
            animacionGiro = new RotateAnimation(startRotacion, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            animacionGiro.setInterpolator(new DecelerateInterpolator(1f));
            animationSet.addAnimation(animacionChango);
            animationSet.addAnimation(animacionGiro);

            animationSet.addAnimation(animationTranslate);
            animationSet.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(animationSet);
        }
    }

    void procesarEmpate(int car, int cantBandos, int cantCarEmp){
        // Within this method procesandoEmpate goes back to false only when every participant
        // placed a card.
        procesandoEmpate=true;
        soloUnaVezEmpate = true;
        // The hand and pause buttons stay off during the tie, and pause comes back only when the
        // round resumes.
        manoPriButton.setEnabled(false);
        manoLocalAgrandadaButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);
        mano0DadaVuelta=false; mano1DadaVuelta=false; mano2DadaVuelta=false; mano3DadaVuelta=false;
        localYaSelecciono = false;
        pauseButton.setEnabled(false);
        empateLabel.setVisibility(View.INVISIBLE);
        // Tie cards stack from one above determinarZ(), and the label sits 10 below the first tie
        // card.
        zPosEmpate=(determinarZ()+1);
        empateLabel.setZ(zPosEmpate-10);
        final float maxZposition = zPosEmpate+cardsSize+100;
        primerCiclo=true;

        int uno = 0,
            dos = 0,
            tres = 0,
            cuatro = 0;
        // Each pass takes the first player, in order 1 to 4, who has not placed a card in this
        // call, whose digit in car is 1 and whose deck is not empty. With car = 1011 and
        // cantBandos = 3 the passes take players 1, 3 and 4.
        for (int i = 1; i < cantBandos+1; i++) {
            int card = -1;
            int x = 0;
            List <Integer> mazo = null;
            final int ganador;
            float rot;
            int ori = 6;

            /*POSICION ALETORIA*/
            rot = rand.nextFloat() * 8 + (-4);

            // cada digito de car (millares = jugador 1 ... unidades = jugador 4) indica si ese jugador sigue en el empate
            if(!mazo1.isEmpty() && uno==0 && (int)(Math.floor(car / 1000) - (Math.floor(car / 10000) * 10)) ==1){
                card = mazo1.get(0); //Saco la primera carta con poder
                mazo = mazo1;
                x = 0;
                uno=1;
                participa1=true;
                ganador=1;
            }else if(!mazo2.isEmpty() && dos==0 && (int)(Math.floor(car / 100) - (Math.floor(car / 1000) * 10)) ==1){
                card = mazo2.get(0);
                mazo = mazo2;
                x = determinarPosicion(1, false);
                dos=1;
                participa2=true;
                ganador=2;
            }else if(!mazo3.isEmpty() && tres==0 && (int)(Math.floor(car / 10) - (Math.floor(car / 100) * 10)) ==1){
                card = mazo3.get(0);
                mazo = mazo3;
                x = determinarPosicion(2, false);
                tres=1;
                participa3=true;
                ganador=3;
            }else if(!mazo4.isEmpty() && cuatro==0 && (int)(car - (Math.floor(car / 10) * 10)) ==1){
                card = mazo4.get(0);
                mazo = mazo4;
                x = determinarPosicion(3, false);
                cuatro=1;
                participa4=true;
                ganador=4;
            }else{
                x=0;
                ganador=0;
            }
            // The seat from determinarPosicion picks the side the card flies in from: 0 bottom
            // (6), 1 left (9), 2 top (12), anything else right (3). Player 1 always uses 0.
            switch (x){
                case 0:
                    ori = 6;
                    break;
                case 1:
                    ori = 9;
                    break;
                case 2:
                    ori = 12;
                    break;
                default:
                    ori = 3;
                    break;
            }
            //Restauro viejo angulo y importo el nuevo
            float toRotate = rotacionRandomArray[card];
            rotacionRandomArray[card] = rot;

            // Only the last pass settles the tie, because only then do uno to cuatro mark every
            // player who placed a card in this call.
            if(i==cantBandos){
                removeCarac();

                // gan ends as the highest-numbered player still participating who placed no card
                // now, and only that player's animation gets true.
                int gan;
                gan=0;
                if(uno==0 && participa1){
                    gan=1;
                }if(dos==0 && participa2){
                    gan=2;
                }if(tres==0 && participa3){
                    gan=3;
                }if(cuatro==0 && participa4){
                    gan=4;
                }

                /*PARA DETENER EL EMPATES EN CADENA POR ERROR*/
                if(gan==0){
                    int participantes=0;
                    if(participa1 && mazo1.size()>0){  participantes++;    }
                    if(participa2 && mazo2.size()>0){  participantes++;    }
                    if(participa3 && mazo3.size()>0){  participantes++;    }
                    if(participa4 && mazo4.size()>0){  participantes++;    }
                    // With fewer than two participants holding cards the tie cannot go on, so
                    // everyone with cards is brought back in.
                    if(participantes<2){
                        restaurarParticipantes();
                    }
                    enEtapaFinalDeRonda=true;
                    pauseButton.setEnabled(true);
                    final Runnable runnable = () -> juego();
                    handler.postDelayed(runnable, 2800);
                    procesandoEmpate=false;
                }else{
                    // Players who placed no card leave the tie here, and their cleared flag keeps
                    // later calls from picking them.
                    if(uno==0 && participa1 ){
                        participa1=false;
                        if(gan==1){
                            animarEmpatePerdedor(0, 1, true);
                        }else{
                            animarEmpatePerdedor(0, 1, false);
                        }
                    }if(dos==0 && participa2){
                        participa2=false;
                        int ori1 = determinarPosicion(1, false);
                        if(gan==2){
                            animarEmpatePerdedor(ori1, 2, true);
                        }else{
                            animarEmpatePerdedor(ori1, 2, false);
                        }
                    }if(tres==0 && participa3){
                        participa3=false;
                        int ori2 = determinarPosicion(2, false);
                        if(gan==3){
                            animarEmpatePerdedor(ori2, 3, true);
                        }else{
                            animarEmpatePerdedor(ori2, 3, false);
                        }
                    }if(cuatro==0 && participa4){
                        participa4=false;
                        int ori3 = determinarPosicion(3, false);
                        if(gan==4){
                            animarEmpatePerdedor(ori3, 4, true);
                        }else{
                            animarEmpatePerdedor(ori3, 4, false);
                        }
                    }
                }
            }

            AnimationSet set = new AnimationSet(true);

            set.setFillAfter(true);

            final int cartaIndice = card;
            final List <Integer> mazoEnProceso = mazo;
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // While flying, the card sits above the whole table, since maxZposition is
                    // cardsSize + 100 above the pile.
                    fl_cartas.get(cartaIndice).setZ(maxZposition);
                    // primerCiclo lets only the first card to start write the tie count into the
                    // title.
                    if (primerCiclo) {
                        primerCiclo = false;
                        String tconEmpate = numberFormatter.format(cantCarEmp);
                        // Counts above 9999 go through numberFormatter; smaller ones are shown as
                        // plain digits.
                        if(cantCarEmp>9999){
                            tlabel = "   " + getResources().getString(R.string.empate) + ":" + tconEmpate;
                        }else {
                            tlabel = "   " + getResources().getString(R.string.empate) + ":" + cantCarEmp;
                        }

                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" +tlabel+"</small></font>"));
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // soloUnaVezEmpate limits the sound, the label and the title reset to the
                    // first card that lands in this call.
                    if(soloUnaVezEmpate){
                        soloUnaVezEmpate = false;
                        sonidoMezcla.play(soundID4, 0.2f, 0.2f, 1, 0, 1);
                        empateLabel.setVisibility(View.VISIBLE);
                        tlabel = "";
                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" +tlabel+"</small></font>"));
                    }
                    // Each landing card takes the next z, so later tie cards sit above earlier
                    // ones.
                    fl_cartas.get(cartaIndice).setZ(zPosEmpate);
                    zPosEmpate++;
                    // The top card moves to the tie pile only when its flight ends, so the deck
                    // still holds it while it animates.
                    mazoEmpate.add(mazoEnProceso.get(0));
                    mazoEnProceso.remove(0);

                    /*CONDICION PERDEDOR EMPATE*/
                    if(mazoEnProceso.size()==0){
                        pierde(ganador);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });



            if(ori==6){
                // Bottom cards start 0.361 of the parent height below their end spot; offsetY
                // shifts start and end alike.
                toYValue = .361f;
                int h2 = heightScreen / 2;
                factorAgrandamiento.floatValue();
                TranslateAnimation mover1 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  offsetX[card]+offsetEjeXRandom[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, toYValue-offsetY[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                // The card shrinks from factorAchicamiento to three quarters of it around its own
                // pivot, e.g. 0.8 to 0.6.
                ScaleAnimation achicar1 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar1.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                RotateAnimation rotar = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar.setInterpolator(new DecelerateInterpolator(1));
                set.addAnimation(achicar1);
                set.addAnimation(rotar);
                set.addAnimation(mover1);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
            else if(ori==12){

                toYValue = -.361f;
                final TranslateAnimation mover2 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  offsetX[card]+offsetEjeXRandom[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, toYValue-offsetY[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                final ScaleAnimation achicar2 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar2.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                final  RotateAnimation rotar3 = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar3.setInterpolator(new DecelerateInterpolator(1));
                set.addAnimation(achicar2);
                set.addAnimation(rotar3);
                set.addAnimation(mover2);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
            else if(ori==9){
                if(jugadores < 4){
                    int h2 = heightScreen/2;
                }

                // The start is half the parent width to the left, brought back by half the scaled
                // card height in screen-width units: heightCarta 400, factorAchicamiento 0.5 and
                // widthScreen 1000 give -0.5 + 100/1000 = -0.4.
                toXValue=-0.5f + ((heightCarta*(factorAchicamiento/2))/widthScreen);
                final TranslateAnimation mover3 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  toXValue+offsetX[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, (-1)*offsetY[card]+offsetEjeYRandom9[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                final ScaleAnimation achicar3 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar3.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                final  RotateAnimation rotar4 = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar4.setInterpolator(new DecelerateInterpolator(1));
                set.addAnimation(achicar3);
                set.addAnimation(rotar4);
                set.addAnimation(mover3);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
            else if(ori==3){

                // This mirrors the left side, so the same numbers give 0.5 - 0.1 = 0.4.
                toXValue=0.5f - ((heightCarta*(factorAchicamiento/2))/widthScreen);
                final TranslateAnimation mover4 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  toXValue+ offsetX[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, (-1)*offsetY[card]+offsetEjeYRandom3[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                final ScaleAnimation achicar4 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar4.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                final RotateAnimation rotar5 = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar5.setInterpolator(new DecelerateInterpolator(1));

                set.addAnimation(achicar4);
                set.addAnimation(rotar5);
                set.addAnimation(mover4);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
        }
    }

    /**
     * Calls sacarPintura(currentRow) on the top card of each participating player with cards and
     * on every tie pile card, then resets the row to 1 and caracActiva to 0.
     */
    void removeCarac(){
        // limpiarCaracteristicas is true only while this loop runs.
        limpiarCaracteristicas = true;
        int mazoTemp = 0, cartaTemp = 0;
        // j runs from 1 to jugadores plus the tie pile size, and values above jugadores index the
        // pile from 0. With 3 players and 2 tied cards, j 4 and 5 read indices 0 and 1. With 2
        // players, j = 3 already falls into the pile branch.
        int cartasEnPantalla = jugadores + 1 + mazoEmpate.size();
        for (int j=1; j<cartasEnPantalla; j++){
            if(j==1){
                if(participa1 && mazo1.size()>0){
                    cartaTemp = mazo1.get(0);
                } else  continue;
            }else if(j==2){
                if(participa2 && mazo2.size()>0){
                    cartaTemp = mazo2.get(0);
                }else  continue;
            }else if(j==3 && jugadores >2){
                if(participa3 && mazo3.size()>0){
                    cartaTemp = mazo3.get(0);
                }else  continue;
            }else if(j==4 && jugadores >3){
                if(participa4 && mazo4.size()>0){
                    cartaTemp = mazo4.get(0);
                }else  continue;
            }else if (j > jugadores){
                mazoTemp = mazoEmpate.size();
                if(mazoTemp > 0){
                    cartaTemp = (mazoEmpate.get(j - jugadores -1));
                }
            }
            CardFrontFragmentsArray.get(cartaTemp).sacarPintura(currentRow);
        }

        currentRow = 1;
        caracActiva = 0;
        limpiarCaracteristicas = false;
    }

    /**
     * Every player who still holds cards rejoins the tie with the back of their top card restored.
     * Players with empty decks stay out.
     */
    void restaurarParticipantes(){
        for (int j=1; j<jugadores+1; j++){
            if(j==1 && mazo1.size()>0){
                participa1=true;
                CardBackFragmentsArray.get(mazo1.get(0)).restauraDorso();
            }if(j==2 && mazo2.size()>0){
                participa2=true;
                CardBackFragmentsArray.get(mazo2.get(0)).restauraDorso();;
            }if(j==3 && mazo3.size()>0){
                participa3=true;
                CardBackFragmentsArray.get(mazo3.get(0)).restauraDorso();;
            }if(j==4 && mazo4.size()>0){
                participa4=true;
                CardBackFragmentsArray.get(mazo4.get(0)).restauraDorso();;
            }
        }
    }

    /**
     * Moves the top card of player quienPierde to the tie pile with an 800 ms animation.
     * quienPierde must be 1 to 4, or mazoPerdedor stays null, and that deck must not be empty.
     * When ultimo is true, the end of this animation picks the next leader and schedules juego()
     * after 2000 ms.
     */
    void animarEmpatePerdedor(int posicionMano, int quienPierde, boolean ultimo) {

        List<Integer> mazoPerdedor;

        if (quienPierde == 1) mazoPerdedor = mazo1;
        else if (quienPierde == 2) mazoPerdedor = mazo2;
        else if (quienPierde == 3) mazoPerdedor = mazo3;
        else if (quienPierde == 4) mazoPerdedor = mazo4;
        else mazoPerdedor = null;

        int etiquetaCartaFrenteDesaparece = (int) mazoPerdedor.get(0);

        // Greys the card now exposed underneath, the next one in the loser's deck, when there is
        // one.
        if (mazoPerdedor.size() > 1)
            CardBackFragmentsArray.get(mazoPerdedor.get(1)).imageToGrey();

        // Maps seat position 0, 1 and 2 to the 6, 9 and 12 branches below. Any other value takes
        // the 3 branch.
        int manoAfectada = posicionMano;
        if (manoAfectada == 0) manoAfectada = 6;

        else if (manoAfectada == 1) manoAfectada = 9;

        else if (manoAfectada == 2) manoAfectada = 12;

        else manoAfectada = 3;

        // New tilt in [-4, 4) degrees. The old tilt is kept so the rotation starts from where the
        // card was left.
        float rotacionRandom = (float) (rand.nextFloat() * 8F - 4F);
        float rotacionAnterior = rotacionRandomArray[etiquetaCartaFrenteDesaparece];
        rotacionRandomArray[etiquetaCartaFrenteDesaparece] = rotacionRandom;

        AnimationSet animSetEmpate = new AnimationSet(true); // create the animation set
        animSetEmpate.setFillAfter(true);
        animSetEmpate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Each finished card raises zPosEmpate, so later tie cards draw above earlier ones
                // in the pile.
                fl_cartas.get(etiquetaCartaFrenteDesaparece).setZ(zPosEmpate);
                zPosEmpate++;

                mazoEmpate.add(mazoPerdedor.get(0));

                // Index 0 is the top card. It is copied to mazoEmpate before removal, and pierde
                // runs only once the deck is empty.
                mazoPerdedor.remove(0);

                if (mazoPerdedor.size() == 0) //si el mazo se queda sin cartas, el jugador pierde
                    pierde(quienPierde);

                if (ultimo) {

                    // la próxima mano es el participante más cercano a la mano activa
                    int manoPri1 = 10;
                    int manoPri2 = 10;
                    int manoPri3 = 10;
                    int manoPri4 = 10;

                    if (participa1) {
                        manoPri1 = 10;
                        if (manoActiva == 1) manoPri1 = 0;
                        if (manoActiva == 4) manoPri1 = 1;
                        if (manoActiva == 3) manoPri1 = 2;
                        if (manoActiva == 2) manoPri1 = 3;
                    }
                    if (participa2) {
                        manoPri2 = 10;

                        if (manoActiva == 2) manoPri2 = 0;
                        if (manoActiva == 1) manoPri2 = 1;
                        if (manoActiva == 4) manoPri2 = 2;
                        if (manoActiva == 3) manoPri2 = 3;
                    }
                    if (participa3) {
                        manoPri3 = 10;

                        if (manoActiva == 3) manoPri3 = 0;
                        if (manoActiva == 2) manoPri3 = 1;
                        if (manoActiva == 1) manoPri3 = 2;
                        if (manoActiva == 4) manoPri3 = 3;
                    }
                    if (participa4) {
                        manoPri4 = 10;

                        if (manoActiva == 4) manoPri4 = 0;
                        if (manoActiva == 3) manoPri4 = 1;
                        if (manoActiva == 2) manoPri4 = 2;
                        if (manoActiva == 1) manoPri4 = 3;
                    }

                    // Players still in always get distinct scores, so exactly one test below
                    // matches. If nobody participates, or manoActiva is outside 1 to 4, every
                    // score stays at 10 and mano keeps its old value.
                    if (manoPri1 < manoPri2 && manoPri1 < manoPri3 && manoPri1 < manoPri4) {
                        mano = 1;
                    }
                    if (manoPri2 < manoPri1 && manoPri2 < manoPri3 && manoPri2 < manoPri4) {
                        mano = 2;
                    }
                    if (manoPri3 < manoPri1 && manoPri3 < manoPri2 && manoPri3 < manoPri4) {
                        mano = 3;
                    }
                    if (manoPri4 < manoPri1 && manoPri4 < manoPri2 && manoPri4 < manoPri3) {
                        mano = 4;
                    }

                    manoActiva = mano;

                    enEtapaFinalDeRonda = true;

                    // Cancelling running animations first lets the alpha and visibility set below
                    // take effect.
                    pauseButton.clearAnimation();
                    continueButton.clearAnimation();

                    pauseButton.setVisibility(View.VISIBLE);
                    pauseButton.setAlpha(1.0f);
                    pauseButton.setEnabled(true);
                    continueButton.setVisibility(View.INVISIBLE);
                    continueButton.setAlpha(0.0f);
                    continueButton.setEnabled(false);

                    Runnable r = () -> juego();
                    handler.postDelayed(r, 2000);

                    // procesandoEmpate clears only with the ultimo card, after the next round is
                    // already scheduled.
                    procesandoEmpate = false;

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (manoAfectada == 6) {
            // Starts 0.361 of the parent height below the final place and slides up. Translations
            // are fractions of the parent, and every branch ends at (offsetX, -offsetY).
            toYValue = 0.361f;
            int heightAux = heightScreen / 2;

            factorAgrandamiento.floatValue();

            TranslateAnimation customTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiquetaCartaFrenteDesaparece] + offsetEjeXRandom[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, toYValue - offsetY[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaCartaFrenteDesaparece]);

            // Shrinks to 0.75 of factorAchicamiento. setFillAfter keeps that scale, and the vanish
            // animation in pierde starts from it.
            ScaleAnimation customResizeAnimation = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    Animation.ABSOLUTE, pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customResizeAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            RotateAnimation customRotateAnimation = new RotateAnimation(rotacionAnterior, rotacionRandomArray[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE,
                    pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customRotateAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            animSetEmpate.addAnimation(customResizeAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customRotateAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customTranslateAnimation); // add the animation to the set
            // The duration set on the set applies to all three child animations.
            animSetEmpate.setDuration(800);

            fl_cartas.get(etiquetaCartaFrenteDesaparece).startAnimation(animSetEmpate);
        } else if (manoAfectada == 12) {
            // Same as the 6 branch, but the card starts above its final place.
            toYValue = -0.361f;
            int heightAux = heightScreen / 2;

            factorAgrandamiento.floatValue();

            TranslateAnimation customTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiquetaCartaFrenteDesaparece] + offsetEjeXRandom[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, toYValue - offsetY[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaCartaFrenteDesaparece]);

            ScaleAnimation customResizeAnimation = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    Animation.ABSOLUTE, pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customResizeAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            RotateAnimation customRotateAnimation = new RotateAnimation(rotacionAnterior, rotacionRandomArray[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE,
                    pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customRotateAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            animSetEmpate.addAnimation(customResizeAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customRotateAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customTranslateAnimation); // add the animation to the set
            animSetEmpate.setDuration(800);

            fl_cartas.get(etiquetaCartaFrenteDesaparece).startAnimation(animSetEmpate);
        } else if (manoAfectada == 9) {
            int heightAux = 0;
            if (jugadores < 4)
                heightAux = heightScreen / 2;
            // Starts the card at the left edge, pulled in by half the scaled card height as a
            // fraction of the screen width. Example: heightCarta 400, factorAchicamiento 0.5 and
            // widthScreen 1000 give -0.5 + 100/1000 = -0.4.
            toXValue = -0.5f + ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            TranslateAnimation customTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, toXValue + offsetX[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaCartaFrenteDesaparece] + offsetEjeYRandom9[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaCartaFrenteDesaparece]);

            ScaleAnimation customResizeAnimation = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    Animation.ABSOLUTE, pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customResizeAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            RotateAnimation customRotateAnimation = new RotateAnimation(rotacionAnterior, rotacionRandomArray[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE,
                    pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customRotateAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            animSetEmpate.addAnimation(customResizeAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customRotateAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customTranslateAnimation); // add the animation to the set
            animSetEmpate.setDuration(800);

            fl_cartas.get(etiquetaCartaFrenteDesaparece).startAnimation(animSetEmpate);
        } else if (manoAfectada == 3) {
            // Mirror of the left case. With the same numbers, heightCarta 400, factorAchicamiento
            // 0.5 and widthScreen 1000, this gives 0.4.
            toXValue = 0.5f - ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            TranslateAnimation customTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, toXValue + offsetX[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaCartaFrenteDesaparece] + offsetEjeYRandom3[etiquetaCartaFrenteDesaparece],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaCartaFrenteDesaparece]);

            ScaleAnimation customResizeAnimation = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    factorAchicamiento.floatValue(), factorAchicamiento.floatValue() * 0.75f,
                    Animation.ABSOLUTE, pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customResizeAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            RotateAnimation customRotateAnimation = new RotateAnimation(rotacionAnterior, rotacionRandomArray[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE,
                    pivotXAjustado[etiquetaCartaFrenteDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaCartaFrenteDesaparece]);
            customRotateAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            animSetEmpate.addAnimation(customResizeAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customRotateAnimation); // add the animation to the set
            animSetEmpate.addAnimation(customTranslateAnimation); // add the animation to the set
            animSetEmpate.setDuration(800);

            fl_cartas.get(etiquetaCartaFrenteDesaparece).startAnimation(animSetEmpate);
        }

    }

    /**
     * Marks player jugador out and shows the matching effect. trofeoPresentado makes game over and
     * the trophy mutually exclusive, and each is shown at most once.
     */
    void pierde(int jugador) {

        if (alertDialogEsperando != null)
            alertDialogEsperando.dismissAllowingStateLoss();

        // Player 1's loss is the one that shows game over.
        if (jugador == 1 && !trofeoPresentado) {
            trofeoPresentado = true;
            participa1 = false;
            gameOver.setAlpha(1f);
            gameOver.setVisibility(View.VISIBLE);
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(600);
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            gameOver.startAnimation(alpha);

            empateLabel.setAlpha(0.0f);
            empateLabel.setVisibility(View.INVISIBLE);

            if (!manosYaSeFueron)
                abreManos();

            sonidoMezcla.play(gameOverSound, 0.8f, 0.8f, 1, 0, 1f);

        } else if (jugador != 1) {
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(300);
            // Without fillAfter, the view goes back to its own alpha of 1 when the fade ends, so
            // it stays shown.
            alpha.setFillAfter(false);

            // Which sad image a player uses depends on the table size. With 2 players, player 2
            // uses sad3; with 3 players, player 3 uses sad4.
            if (jugador == 2 && jugadores > 2) {
                // The very low Z keeps the image behind the cards.
                sad2.setZ(-10000000);
                sad2.setAlpha(1f);
                sad2.setVisibility(View.VISIBLE);
                sad2.startAnimation(alpha);
            } else if (jugador == 3 && jugadores == 4 || jugador == 2 && jugadores == 2) {
                sad3.setZ(-10000000);
                sad3.setAlpha(1f);
                sad3.setVisibility(View.VISIBLE);
                sad3.startAnimation(alpha);
            } else if (jugador == 4 || jugador == 3 && jugadores == 3) {
                sad4.setZ(-10000000);
                sad4.setAlpha(1f);
                sad4.setVisibility(View.VISIBLE);
                sad4.startAnimation(alpha);
            }

        }

        if (jugador == 2) participa2 = false;
        if (jugador == 3) participa3 = false;
        if (jugador == 4) participa4 = false;

        // Only player 1 is left: show the trophy and end the match.
        if (participa1 && !participa2 && !participa3 && !participa4 && !trofeoPresentado) {
            trofeoPresentado = true;
            trofeo.setAlpha(1f);
            trofeo.setVisibility(View.VISIBLE);
            AlphaAnimation alphaTrophy = new AlphaAnimation(0.0F, 1.0F);
            alphaTrophy.setDuration(1000);
            alphaTrophy.setFillAfter(true); // Tell it to persist after the animation ends
            trofeo.startAnimation(alphaTrophy);

            // After 500 ms, every tie card shrinks to nothing and fades out over 1000 ms.
            if (mazoEmpate.size() > 0) {
                new CountDownTimer(500, 50) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                        for (int ii = 0; ii < mazoEmpate.size(); ii++) {
                            int etiquetaDesaparece = mazoEmpate.get(ii);
                            AnimationSet animSetDesaparecer = new AnimationSet(true);
                            animSetDesaparecer.setFillAfter(true);
                            animSetDesaparecer.setDuration(1000);

                            TranslateAnimation customTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiquetaDesaparece],
                                    Animation.RELATIVE_TO_PARENT, offsetX[etiquetaDesaparece],
                                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaDesaparece],
                                    Animation.RELATIVE_TO_PARENT, -offsetY[etiquetaDesaparece]);

                            // Starts at 0.75 of factorAchicamiento because setFillAfter leaves
                            // every tie card at that scale when the tie animation ends.
                            ScaleAnimation customResizeAnimation = new ScaleAnimation(factorAchicamiento.floatValue() * 0.75f, 0.0f,
                                    factorAchicamiento.floatValue() * 0.75f, 0.0f,
                                    Animation.ABSOLUTE, pivotXAjustado[etiquetaDesaparece], Animation.ABSOLUTE, pivotYAjustado[etiquetaDesaparece]);
                            customResizeAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

                            AlphaAnimation alphaDesaparece = new AlphaAnimation(1.0F, 0.0F);

                            animSetDesaparecer.addAnimation(customResizeAnimation); // add the animation to the set
                            animSetDesaparecer.addAnimation(customTranslateAnimation); // add the animation to the set
                            animSetDesaparecer.addAnimation(alphaDesaparece);

                            fl_cartas.get(etiquetaDesaparece).startAnimation(animSetDesaparecer);
                        }
                    }

                }.start();
            }

            sonidoMezcla.play(trofeoSound, 0.6f, 0.6f, 1, 0, 1f);

            pauseButton.clearAnimation();
            continueButton.clearAnimation();

            pauseButton.setEnabled(false);
            pauseButton.setVisibility(View.INVISIBLE);
            continueButton.setEnabled(false);
            continueButton.setVisibility(View.INVISIBLE);

            manoPriButton.setEnabled(false);

            empateLabel.setVisibility(View.INVISIBLE);

            // Drops every pending callback, including the juego() call posted when a tie ends, so
            // no new round starts after the trophy.
            handler.removeCallbacksAndMessages(null);

            Runnable r = () -> {

                // seSalio stops the delayed close when the user has already left.
                if (!seSalio) {
                    // The room is left here only when this side has both sent and received the
                    // end-of-game message and procesarFinDeJuego has not already left it.
                    // finDeJuegoCompleto keeps leaveRoom from running twice.
                    if ((!jugandoEnModoAutomaticoVariableLocal) && finDeJuegoYaEnviado && finDeJuegoYaRecibido && !finDeJuegoCompleto) {
                        finDeJuegoCompleto = true;

                        leaveRoom();

                        MPSingletonF.numeroPantalla = 0;
                    }

                    terminarActivity();
                }
            };

            handler.postDelayed(r, 2900);
        }
        // Exactly one player other than player 1 remains. Player 1 is already out, so only the
        // buttons are hidden and the screen closes after the same delay.
        if ((!participa1 && participa2 && !participa3 && !participa4) || (!participa1 && !participa2 && participa3 && !participa4) || (!participa1 && !participa2 && !participa3 && participa4)) {
            pauseButton.setEnabled(false);
            pauseButton.setVisibility(View.INVISIBLE);
            continueButton.setEnabled(false);
            continueButton.setVisibility(View.INVISIBLE);

            Runnable r = () -> {

                if (!seSalio) {
                    if ((!jugandoEnModoAutomaticoVariableLocal) && finDeJuegoYaEnviado && finDeJuegoYaRecibido && !finDeJuegoCompleto) {
                        finDeJuegoCompleto = true;

                        leaveRoom();

                        MPSingletonF.numeroPantalla = 0;
                    }

                    terminarActivity();
                }
            };

            handler.postDelayed(r, 2900);

        }
        if (!jugandoEnModoAutomaticoVariableLocal)
            procesarFinDeJuego();
    }

    /**
     * End-of-game handshake with the other devices. The side that gets here first broadcasts and
     * waits. The side that has already received the message leaves the room at once. Outside
     * automatic mode this runs after every loss.
     */
    void procesarFinDeJuego() {

        if (!finDeJuegoYaRecibido) {
            MPSingletonF.broadcast(null, null, (byte) 74, (byte) 70);
            finDeJuegoYaEnviado = true;
        } else {
            finDeJuegoCompleto = true;

            leaveRoom();

            MPSingletonF.numeroPantalla = 0;
        }
    }

    /**
     * Hides every view that is visible while a video plays, and records in its *Cambiar flag which
     * ones it hid so resetearBotonesPorVideo shows only those again. The flags are overwritten on
     * each call. A second call before the reset would find everything hidden and clear all flags.
     */
    void suspenderBotonesPorVideo () {


        if (continueButton.getVisibility() == View.VISIBLE) {
            // Clear the animation first, so a running or fill-after alpha animation cannot keep
            // drawing the view or fire its end listener after it is hidden.
            continueButton.clearAnimation();
            continueButton.setVisibility(View.INVISIBLE);
            continueButtonCambiar = true;
        }  else {
            continueButtonCambiar = false;
        }
        if (pauseButton.getVisibility() == View.VISIBLE) {
            pauseButton.clearAnimation();
            pauseButton.setVisibility(View.INVISIBLE);
            pauseButtonCambiar = true;
        }  else {
            pauseButtonCambiar = false;
        }
        if (mano2Button.getVisibility() == View.VISIBLE) {
            mano2Button.clearAnimation();
            mano2Button.setVisibility(View.INVISIBLE);
            mano2ButtonCambiar = true;
        }  else {
            mano2ButtonCambiar = false;
        }
        if (mano3Button.getVisibility() == View.VISIBLE) {
            mano3Button.clearAnimation();
            mano3Button.setVisibility(View.INVISIBLE);
            mano3ButtonCambiar = true;
        }  else {
            mano3ButtonCambiar = false;
        }
        if (mano1Button.getVisibility() == View.VISIBLE) {
            mano1Button.clearAnimation();
            mano1Button.setVisibility(View.INVISIBLE);
            mano1ButtonCambiar = true;
        }  else {
            mano1ButtonCambiar = false;
        }
        if (manoPriButton.getVisibility() == View.VISIBLE) {
            manoPriButton.clearAnimation();
            manoPriButton.setVisibility(View.INVISIBLE);
            manoPriButtonCambiar = true;
        }  else {
            manoPriButtonCambiar = false;
        }
        if (manoOponenteAgrandadaButton.getVisibility() == View.VISIBLE) {
            manoOponenteAgrandadaButton.clearAnimation();
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            manoOponenteAgrandadaButtonCambiar = true;
        }  else {
            manoOponenteAgrandadaButtonCambiar = false;
        }
        if (manoLocalAgrandadaButton.getVisibility() == View.VISIBLE) {
            manoLocalAgrandadaButton.clearAnimation();
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
            manoLocalAgrandadaButtonCambiar = true;
        }  else {
            manoLocalAgrandadaButtonCambiar = false;
        }
        if (gameOver.getVisibility() == View.VISIBLE) {
            gameOver.clearAnimation();
            gameOver.setVisibility(View.INVISIBLE);
            gameOverCambiar = true;
        }  else {
            gameOverCambiar = false;
        }
        if (sad2.getVisibility() == View.VISIBLE) {
            sad2.clearAnimation();
            sad2.setVisibility(View.INVISIBLE);
            sad2Cambiar = true;
        }  else {
            sad2Cambiar = false;
        }
        if (sad3.getVisibility() == View.VISIBLE) {
            sad3.clearAnimation();
            sad3.setVisibility(View.INVISIBLE);
            sad3Cambiar = true;
        }  else {
            sad3Cambiar = false;
        }
        if (sad4.getVisibility() == View.VISIBLE) {
            sad4.clearAnimation();
            sad4.setVisibility(View.INVISIBLE);
            sad4Cambiar = true;
        }  else {
            sad4Cambiar = false;
        }
        if (downButton.getVisibility() == View.VISIBLE) {
            downButton.clearAnimation();
            downButton.setVisibility(View.INVISIBLE);
            downButtonCambiar = true;
        }  else {
            downButtonCambiar = false;
        }
        if (upButton.getVisibility() == View.VISIBLE) {
            upButton.clearAnimation();
            upButton.setVisibility(View.INVISIBLE);
            upButtonCambiar = true;
        }  else {
            upButtonCambiar = false;
        }
        if (empateLabel.getVisibility() == View.VISIBLE) {
            empateLabel.clearAnimation();
            empateLabel.setVisibility(View.INVISIBLE);
            empateLabelCambiar = true;
        }  else {
            empateLabelCambiar = false;
        }

    }

    void suspenderBotonesDeSeleccionPorVideo () {

        // Selection buttons are handled only while selectButton is enabled. Otherwise all their
        // flags are cleared so the reset leaves them hidden.
        if (selectButton.isEnabled()) {

            if (selectButton.getVisibility() == View.VISIBLE) {
                selectButton.clearAnimation();
                selectButton.setVisibility(View.INVISIBLE);
                selectButtonCambiar = true;
            } else {
                selectButtonCambiar = false;
            }

            if (row1Button.getVisibility() == View.VISIBLE) {
                row1Button.clearAnimation();
                row1Button.setVisibility(View.INVISIBLE);
                row1ButtonCambiar = true;
            } else {
                row1ButtonCambiar = false;
            }
            // Only row buttons 1..numeroRows are in use, so only those are checked.
            if (numeroRows > 1) {
                if (row2Button.getVisibility() == View.VISIBLE) {
                    row2Button.clearAnimation();
                    row2Button.setVisibility(View.INVISIBLE);
                    row2ButtonCambiar = true;
                } else {
                    row2ButtonCambiar = false;
                }
                if (numeroRows > 2) {
                    if (row3Button.getVisibility() == View.VISIBLE) {
                        row3Button.clearAnimation();
                        row3Button.setVisibility(View.INVISIBLE);
                        row3ButtonCambiar = true;
                    } else {
                        row3ButtonCambiar = false;
                    }
                    if (numeroRows > 3) {
                        if (row4Button.getVisibility() == View.VISIBLE) {
                            row4Button.clearAnimation();
                            row4Button.setVisibility(View.INVISIBLE);
                            row4ButtonCambiar = true;
                        } else {
                            row4ButtonCambiar = false;
                        }
                        if (numeroRows > 4) {
                            if (row5Button.getVisibility() == View.VISIBLE) {
                                row5Button.clearAnimation();
                                row5Button.setVisibility(View.INVISIBLE);
                                row5ButtonCambiar = true;
                            } else {
                                row5ButtonCambiar = false;
                            }
                            if (numeroRows > 5) {
                                if (row6Button.getVisibility() == View.VISIBLE) {
                                    row6Button.clearAnimation();
                                    row6Button.setVisibility(View.INVISIBLE);
                                    row6ButtonCambiar = true;
                                } else {
                                    row6ButtonCambiar = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            selectButtonCambiar = false;
            row1ButtonCambiar = false;
            row2ButtonCambiar = false;
            row3ButtonCambiar = false;
            row4ButtonCambiar = false;
            row5ButtonCambiar = false;
            row6ButtonCambiar = false;
        }

    }

    // -------- reactivar botones despues de ocultarse
    void resetearBotonesPorVideo () {

        // The continue button comes back with a 150 ms fade-in and is enabled only when the fade
        // ends. A pause requested during the video (pausarCuantoAntes) is applied at that point.
        if (continueButtonCambiar) {
            continueButton.setAlpha(1.0f);
            continueButton.setVisibility(View.VISIBLE);
            Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
            animation1.setDuration(150);
            animation1.setFillAfter(true);
            animation1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {}


                @Override
                public void onAnimationRepeat(Animation arg0) {

                }


                @Override
                public void onAnimationEnd(Animation arg0) {

                    continueButton.setEnabled(true);
                    if (pausarCuantoAntes) {
                        pausePressed(true);
                    }
                }
            });
            continueButton.startAnimation(animation1);
        }
        // The pause button reappears only if it is still enabled. If it was disabled while the
        // video played, it stays hidden.
        if (pauseButtonCambiar && pauseButton.isEnabled()) {
            pauseButton.setVisibility(View.VISIBLE);
        }
        if (mano2ButtonCambiar) {
            mano2Button.setVisibility(View.VISIBLE);
        }
        if (mano3ButtonCambiar) {
            mano3Button.setVisibility(View.VISIBLE);
        }
        if (mano1ButtonCambiar) {
            mano1Button.setVisibility(View.VISIBLE);
        }
        if (manoPriButtonCambiar) {
            manoPriButton.setVisibility(View.VISIBLE);
        }
        if (manoOponenteAgrandadaButtonCambiar) {
            manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
        }
        if (manoLocalAgrandadaButtonCambiar) {
            manoLocalAgrandadaButton.setVisibility(View.VISIBLE);
        }
        if (gameOverCambiar) {
            gameOver.setVisibility(View.VISIBLE);
        }
        if (sad2Cambiar) {
            sad2.setVisibility(View.VISIBLE);
        }
        if (sad3Cambiar) {
            sad3.setVisibility(View.VISIBLE);
        }
        if (sad4Cambiar) {
            sad4.setVisibility(View.VISIBLE);
        }
        if (selectButtonCambiar) {
            selectButton.setVisibility(View.VISIBLE);
        }
        if (downButtonCambiar) {
            downButton.setVisibility(View.VISIBLE);
        }
        if (upButtonCambiar) {
            upButton.setVisibility(View.VISIBLE);
        }
        if (empateLabelCambiar) {
            empateLabel.setVisibility(View.VISIBLE);
        }
        if (row1ButtonCambiar) {
            row1Button.setVisibility(View.VISIBLE);
        }
        if (row2ButtonCambiar) {
            row2Button.setVisibility(View.VISIBLE);
        }
        if (row3ButtonCambiar) {
            row3Button.setVisibility(View.VISIBLE);
        }
        if (row4ButtonCambiar) {
            row4Button.setVisibility(View.VISIBLE);
        }
        if (row5ButtonCambiar) {
            row5Button.setVisibility(View.VISIBLE);
        }
        if (row6ButtonCambiar) {
            row6Button.setVisibility(View.VISIBLE);
        }

    }

    private void playVideo(YouTubePlayer player) {
        this.YPlayer = player;

        YPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        YPlayer.setFullscreen(false);

        // An IllegalStateException from loadVideo is ignored, and the video simply does not start.
        try {
            YPlayer.loadVideo(videoID);
        }
        catch (IllegalStateException e) {}

    }


    /**
     * Stop and mute are disabled at once so they cannot be pressed again during their fades.
     * Hidden views are restored before the player is released.
     */
    private void stopVideoPressed () {

        stopVideoButton.setEnabled(false);
        muteButton.setEnabled(false);

        resetearBotonesPorVideo();

        Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(100);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}


            @Override
            public void onAnimationRepeat(Animation arg0) {

            }


            @Override
            public void onAnimationEnd(Animation arg0) {

                stopVideoButton.setAlpha(0.0f);
                stopVideoButton.setVisibility(View.INVISIBLE);
            }
        });
        stopVideoButton.startAnimation(animation1);

        Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
        animation2.setDuration(300);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}


            @Override
            public void onAnimationRepeat(Animation arg0) {

            }


            @Override
            public void onAnimationEnd(Animation arg0) {

                muteButton.setVisibility(View.INVISIBLE);

            }
        });
        muteButton.startAnimation(animation2);


        stopVideo(true);
        presentandoVideo = 0;
        videoEnRondaActiva = false;


    }

    /**
     * Does nothing until a player has been initialized. removeFragment is false on the error-retry
     * path, which reuses the fragment.
     */
    private void stopVideo(boolean removeFragment) {
        if(YPlayer != null) {

            YPlayer.release();

            if (removeFragment) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved.
                getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
            }
        }
    }


    private void videoPressed() {

        saleVideoButton();

        List<String> videosFicha = null;
        int cartaReplacer;

        if (grandeActiva==1) {
            // carta grande local
            cartaReplacer = mazo1.get(0);
            // For the local card, selection buttons are hidden only when the card has at least one
            // video, before the fragment is moved.
            if (cards.get(cartaReplacer).get("videos")!= null){
                videosFicha = (ArrayList<String>) cards.get(cartaReplacer).get("videos");
            }
            if (videosFicha!=null && videosFicha.size()>0) {
                suspenderBotonesDeSeleccionPorVideo ();
            }


            FragmentManager childFm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = childFm.beginTransaction();

            videoContainer.setVisibility(View.INVISIBLE);
            videoContainerLocal.setVisibility(View.VISIBLE);

            int videoFragmentContainerLocal = videoContainerLocal.getId();


            childFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // Remove the shared player fragment and run the pending transactions before the
            // replace, because one fragment instance cannot sit in two containers. Without this,
            // moving it from the opponent container to the local one (or back) would fail or show
            // it in the old place.
            fragmentTransaction.remove(youTubePlayerFragment).commit();
            childFm.executePendingTransactions();

            childFm.beginTransaction().replace(videoFragmentContainerLocal, youTubePlayerFragment).commit();


        } else {
            // cualquier otra versus
            FragmentManager childFm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = childFm.beginTransaction();

            videoContainerLocal.setVisibility(View.INVISIBLE);
            videoContainer.setVisibility(View.VISIBLE);

            int videoFragmentContainer = videoContainer.getId();

            // Same move as in the local branch, in the other direction. The back stack is emptied
            // and the removal executed first, so the replace below attaches the fragment to
            // videoContainer only.
            childFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.remove(youTubePlayerFragment).commit();
            childFm.executePendingTransactions();

            childFm.beginTransaction().replace(videoFragmentContainer, youTubePlayerFragment).commit();


            // Opponent big cards 2–4 use the top card of mazo2..mazo4. Any other value falls back
            // to card 0, and the check below then plays nothing.
            if (grandeActiva==2) {
                cartaReplacer = mazo2.get(0);
            } else if (grandeActiva==3) {
                cartaReplacer = mazo3.get(0);
            } else if (grandeActiva==4) {
                cartaReplacer = mazo4.get(0);
            } else {
                cartaReplacer = 0;
            }
        }


        // The opponent branch has not read the card's videos yet, so read them here.
        if (videosFicha==null && cards.get(cartaReplacer).get("videos")!=null) {
            videosFicha = (ArrayList<String>) cards.get(cartaReplacer).get("videos");
        }


        if ((grandeActiva==1 || grandeActiva==2
                || grandeActiva==3 || grandeActiva==4) && videosFicha!=null && videosFicha.size() > 0) {

            suspenderBotonesPorVideo();

            // Work on a deep copy so that removing blacklisted or failing IDs never alters the
            // card's own "videos" list.
            videos = cloner.deepClone(videosFicha);
            try {
                File filesDir = FileUtils.getDeckStorageDir(this);
                String file = String.format("lista negra.txt");
                File f = new File(filesDir, file);
                if (f.exists()) {
                    try (FileInputStream fIn = new FileInputStream(f);
                         BufferedReader myReader = new BufferedReader(
                            new InputStreamReader(fIn))) {
                    String aDataRow = "";

                    // Each line of "lista negra.txt" is one blacklisted video ID. Each line
                    // removes one matching entry. If reading fails, the unfiltered list is used.
                    while ((aDataRow = myReader.readLine()) != null) {
                        videos.remove(aDataRow);
                    }
                    }

                }

            } catch (IOException e) {}

            // Every video of this card is blacklisted, so drop the fragment and restore the hidden
            // views as a normal stop would.
            if (videos.size()<1) {
                getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
                stopVideoPressed();
            } else {

                // Pick uniformly among the remaining IDs. Example: size 3 gives index 0, 1 or 2.
                videoPos = rand.nextInt(videos.size());
                // Assumes CardFrontFragmentsArray is indexed like cards, so the card's fragment
                // learns which video is showing.
                CardFrontFragmentsArray.get(cartaReplacer).videoIDF = videos.get(videoPos);
                videoID = videos.get(videoPos);

                // presentandoVideo holds the big card (1–4) whose video is playing.
                // stopVideoPressed resets it to 0.
                presentandoVideo = grandeActiva;
                videoEnRondaActiva = true;

                youtubeListener = new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

                        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                            public void onSeekTo(int millis) {}
                            public void onBuffering(boolean isBuffering) {}
                            public void onPlaying() {}
                            public void onStopped() {}
                            public void onPaused() {}
                        });
                        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                            @Override
                            public void onAdStarted() {
                            }
                            @Override
                            public void onVideoStarted() {
                            }
                            @Override
                            public void onLoading() {
                            }
                            @Override
                            public void onLoaded(String arg0) {
                            }
                            @Override
                            public void onVideoEnded() {
                            }
                            @Override
                            public void onError(YouTubePlayer.ErrorReason errorReason) {
                                if (errorReason.toString().equals("NOT_PLAYABLE") || errorReason.toString().equals("EMPTY_PLAYLIST") || errorReason.toString().equals("INTERNAL_ERROR")) {
                                    // Release the player but keep the fragment, since it is
                                    // initialized again below with the same listener.
                                    stopVideo(false);
                                    actualizarBLK ();
                                    if (videos.size() > 0) {
                                        // actualizarBLK removed the failing entry, so the next ID
                                        // has shifted into videoPos. Wrap to 0 only when past the
                                        // end. Example: [a,b,c] with videoPos 2 failing leaves
                                        // [a,b], and 2 >= 2 wraps to play a.
                                        if (videoPos==videos.size() || videoPos > videos.size()) {
                                            videoPos = 0;
                                        }
                                        videoID = videos.get(videoPos);
                                        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                                    } else {
                                        stopVideoPressed();
                                    }

                                }

                            }
                        });

                        // A restored player keeps its state, so the video is loaded only on a
                        // fresh initialization.
                        if (!wasRestored) {
                            playVideo(player);
                        }
                    }
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    }
                };

                try {
                youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                } catch (IllegalStateException e) {}

                saleMuteEntraStop();
            }

        }

    }

    /**
     * Drops the current video (videoPos) from the session list and appends its ID to the blacklist
     * file. The whole file is read and rewritten with the new ID last, one ID per line and no
     * trailing newline. Example: "a\nb" plus c gives "a\nb\nc".
     */
    private void actualizarBLK () {

        videos.remove(videoPos);

        try {
            File filesDir = FileUtils.getDeckStorageDir(this);
            String file = String.format("lista negra.txt");
            File f = new File(filesDir, file);

            List<String> videosBLK = new ArrayList<>();
            if (f.exists()) {
                try (FileInputStream fIn = new FileInputStream(f);
                     BufferedReader myReader = new BufferedReader(
                        new InputStreamReader(fIn))) {
                String aDataRow = "";


                while ((aDataRow = myReader.readLine()) != null) {

                    videosBLK.add(aDataRow);
                }
                }
            }
            // The same ID can be appended more than once. Filtering removes one list occurrence
            // per file line, so repeats are harmless there.
            videosBLK.add(videoID);


            // FileWriter creates the file if it was absent. On an IOException the in-memory
            // removal above still stands while the file may be unchanged.
            try (FileWriter out = new FileWriter(f)) {
            int i = 0;
            int size = videosBLK.size();
            while(i < size) {
                out.write(videosBLK.get(i).toString());
                if(i < size - 1) {
                    out.write("\n");
                }
                i++;
            }
            }

        } catch (IOException e) {}
    }


    /**
     * Afterwards the winner's deck holds its own cards, then the tie pile taken from the back,
     * then the top card of each other participating deck in player order. Last, its old top card
     * moves to the bottom. Example: winner 2 with [5,9], tie [3,7], mazo1 [1] and mazo3 [4,6] ends
     * as [9,7,3,1,4,5]. mazo1 is left empty, so pierde(1) runs, and mazo3 is left as [6]. A
     * manoGanadora outside 1..4 leaves mazoGanador null.
     */
    private void actualizarMazosyMano(int manoGanadora){ // estos otros mazos tienen que estar ordenados y la manoGanadora es un identificador que puede ser 1, 2, 3 o 4

        List<Integer> mazoGanador = null;

        if (manoGanadora == 1) {
            mazoGanador = mazo1;
            mano = 1;
        }
        if (manoGanadora == 2) {
            mazoGanador = mazo2;
            mano = 2;
        }
        if (manoGanadora == 3) {
            mazoGanador = mazo3;
            mano = 3;
        }
        if (manoGanadora == 4) {
            mazoGanador = mazo4;
            mano = 4;
        }

        manoActiva = mano;

        // primero poner el empate
        for (int i = mazoEmpate.size() - 1; i > -1; i--) {
            mazoGanador.add(mazoEmpate.get(i));
            mazoEmpate.remove(i);
        }

        // despues el resto
        for (int j = 1; j < jugadores + 1; j++) {
            if (j != manoGanadora) {
                if ((j == 1) && (mazo1.size() > 0) && participa1) {
                    mazoGanador.add(mazo1.get(0));
                    mazo1.remove(0);
                    if (mazo1.size() == 0) {
                        pierde(1);
                    }
                } else if ((j == 2) && (mazo2.size() > 0) && participa2) {
                    mazoGanador.add(mazo2.get(0));
                    mazo2.remove(0);
                    if (mazo2.size() == 0) {
                        pierde(2);
                    }
                } else if ((j == 3) && (mazo3.size() > 0) && participa3) {
                    mazoGanador.add(mazo3.get(0));
                    mazo3.remove(0);
                    if (mazo3.size() == 0) {
                        pierde(3);
                    }
                } else if ((j == 4) && (mazo4.size() > 0) && participa4) {
                    mazoGanador.add(mazo4.get(0));
                    mazo4.remove(0);
                    if (mazo4.size() == 0) {
                        pierde(4);
                    }
                }
            }
        }

        // por ultimo pasar la primera carta propia al fondo del mazo
        mazoGanador.add(mazoGanador.get(0));
        mazoGanador.remove(0);

    }



	private void saleVideoButton(){
		// Disabled at once so taps during the 100 ms fade do nothing. fillAfter holds the faded
		// look until the end listener sets alpha 0 and INVISIBLE.
		videoButton.setEnabled(false);


		// aca animar la salida del videoButton
		if ((videoButton.getAlpha() > 0.f) || (videoButton.getVisibility() == View.VISIBLE)){
			Animation animationOut = new AlphaAnimation(1.0f, 0.0f);
			animationOut.setDuration(100);
			animationOut.setFillAfter(true);
			animationOut.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation){
					MultiUserGameActivity.this.videoButton.setAlpha(0.f);
					MultiUserGameActivity.this.videoButton.setVisibility(View.INVISIBLE);
				}
				public void onAnimationRepeat(Animation animation){}
				public void onAnimationStart(Animation animation){}
			});
			videoButton.startAnimation(animationOut);
		}
	}

    /**
     * Deck entries are indexes into fl_cartas. A deck's top card (position 0) gets Z 0 and each
     * deeper card one lower, so the top draws above the rest. Tie cards get rising Z from 0,
     * placing later ones above earlier ones and at or above every deck card.
     */
    private void resetearZparaMazos(){
			if (fl_cartas != null){
				int i;
				for (i = 1; i < jugadores + 1; i++){
					if ((i == 1) && (mazo1 != null)){
						for (int j = 0; j < mazo1.size(); j++){
							int index = mazo1.get(j);
								fl_cartas.get(index).setZ(0 - j);
						}
					}
					if ((i == 2) && (mazo2 != null)){
						for (int j = 0; j < mazo2.size(); j++){
							int index = mazo2.get(j);
							fl_cartas.get(index).setZ(0 - j);
						}
					}
					if ((i == 3) && (mazo3 != null)){
						for (int j = 0; j < mazo3.size(); j++){
							int index = mazo3.get(j);
							fl_cartas.get(index).setZ(0 - j);
						}
					}
					if ((i == 4) && (mazo4 != null)){
						for (int j = 0; j < mazo4.size(); j++){
							int index = mazo4.get(j);
							fl_cartas.get(index).setZ(0 - j);
						}
					}
				}
				if (mazoEmpate.size() > 0){
					for (i = 0; i < mazoEmpate.size(); i++){
						int index = mazoEmpate.get(i);
						fl_cartas.get(index).setZ(i);
					}
				}
			}
    }

    // este metodo es para el caso MP, habilita las manos con las cartas dadas vuelta
    private void habilitarVistaDeManosMP(){
        // esto es para Multi Player
        if(mano0DadaVuelta){
            manoPriButton.setEnabled(true);
        }else{
            manoPriButton.setEnabled(false);
        }
        if(mano1DadaVuelta){
            mano1Button.setEnabled(true);
        }else{
            mano1Button.setEnabled(false);
        }
        if(mano2DadaVuelta){
            mano2Button.setEnabled(true);
        }else{
            mano2Button.setEnabled(false);
        }
        if(mano3DadaVuelta){
            mano3Button.setEnabled(true);
        }else{
            mano3Button.setEnabled(false);
        }

    }

	/**
	 * The card number is set after the add, so numbers start at 1: the fragment at list position i
	 * gets i + 1.
	 */
	private void crearCardFrontFragment(){
		CardFrontFragment cardFrontFragment = new CardFrontFragment();
		CardFrontFragmentsArray.add(cardFrontFragment);

		// primero ponerlo en modo tabla
		cardFrontFragment.setearTabla(numeroRows);

		// despues, le indico el numero para que consigan su info
		cardFrontFragment.setearNumeroCarta(CardFrontFragmentsArray.size());

		// le paso las referencias a Picasso y a la busqueda en Bing
		cardFrontFragment.setearPicasso(picasso);
		cardFrontFragment.setearBingSearch(bingSearch);

		cardFrontFragment.conAnimacion = 1;

	}


	/**
	 * Each fragment loads its image once through here. A second call for the same index only drops
	 * bitmapOriginal. index must be valid in both CardFrontFragmentsArray and cards, which are
	 * read at the same position.
	 */
	private void cargaImagenFetch(int index){
		if (CardFrontFragmentsArray == null) {
			return;
		}
		CardFrontFragment cardFrontFragment = CardFrontFragmentsArray.get(index);
		if (!cardFrontFragment.yaSeIntentoCargarImagen){
			cargaImagen(cards.get(index), cardFrontFragment, true);
			cardFrontFragment.yaSeIntentoCargarImagen = true;
		}else{
			if (cardFrontFragment.bitmapOriginal != null){
				cardFrontFragment.bitmapOriginal = null;
			}
		}
	}

	/**
	 * Here mano is 0-based, so the last player is jugadores - 1, unlike the 1..4 used by
	 * actualizarMazosyMano. Every deck read here must be non-empty, since its card 0 is taken.
	 * Fetches are spread out: the first at once, then after 2500, 5000 and 7500 ms. The last two
	 * run only with three or four players.
	 */
	private void preCargaImagenPrimeraRonda(int mano){
		int indexAnterior = 0;
		int indexAnteriorAnterior = 0;

		if ((mano + 1) == jugadores){
			indexAnterior = mazo1.get(0);
			indexAnteriorAnterior = mazo2.get(0);
		}else {
			if (mano == 0){
				indexAnterior = mazo2.get(0);
				if (jugadores > 2){
					indexAnteriorAnterior = mazo3.get(0);
				}else{
					indexAnteriorAnterior = mazo1.get(0);
				}
			}else if (mano == 1){
				indexAnterior = mazo3.get(0);
				if (jugadores > 3){
					indexAnteriorAnterior = mazo4.get(0);
				}else{
					indexAnteriorAnterior = mazo1.get(0);
				}
			}else{
				indexAnterior = mazo4.get(0);
				indexAnteriorAnterior = mazo1.get(0);
			}
		}

		final int finalIndexAnterior = indexAnterior;
		final int finalIndexAnteriorAnterior = indexAnteriorAnterior;

		cargaImagenFetch(indexAnterior);

		Runnable task2 = () -> cargaImagenFetch(finalIndexAnteriorAnterior);
		handler.postDelayed(task2, 2500);

		// ahora si hay comienzo de tercera si empiezan el tercer y cuarto jugador..(las cartas le llegan)
		if (jugadores > 2) {
			int indexAnt = 0;
			if (jugadores == 3){
				if (mano == 0){
					indexAnt = mazo1.get(0);
				}else if (mano == 1){
					indexAnt = mazo2.get(0);
				}else{
					indexAnt = mazo3.get(0);
				}
			}else if (jugadores == 4){
				if (mano == 0){
					indexAnt = mazo4.get(0);
				}else if (mano == 1){
					indexAnt = mazo1.get(0);
				}else if (mano == 2){
					indexAnt = mazo2.get(0);
				}else{
					indexAnt = mazo3.get(0);
				}
			}

			final int finalIndexAnt = indexAnt;

			Runnable task5 = () -> cargaImagenFetch(finalIndexAnt);
			handler.postDelayed(task5, 5000);

		}

		// ahora si hay comienzo de cuarta si empiezan el cuarto jugador..(las cartas le llegan)
		if (jugadores == 4) {
			int indexAntAnt = 0;
			if (mano == 0){
				indexAntAnt = mazo1.get(0);
			}else if (mano == 1){
				indexAntAnt = mazo2.get(0);
			}else if (mano == 2){
				indexAntAnt = mazo3.get(0);
			}else{
				indexAntAnt = mazo4.get(0);
			}
			final int finalIndexAntAnt = indexAntAnt;

			Runnable task7 = () -> cargaImagenFetch(finalIndexAntAnt);
			handler.postDelayed(task7, 7500);

		}
	}


    @Override
    public void versionRecibida(byte versionRecibida) {
        this.versionOponente = versionRecibida;
    }

    @Override
    public void mensajeRecibido(char mensaje) {
        // Once this side has left, every later message is ignored, so a late 'E' or 'F' does
        // nothing.
        if (meFuiDelJuego) {
            return;
        }
        // 'E' is the same byte avisarQueMeFui broadcasts. No alert is raised once the trophy was
        // shown or during automatic play. When seSalio is set, the alert waits in
        // presentarAlertaSeFueJuego.
        if (mensaje == 'E') {
            leaveRoom();
            if (!trofeoPresentado){
                if (!jugandoEnModoAutomaticoVariableLocal) {
                    if (!seSalio) {
                        showAlertOponenteSeFueJuegoV2();
                    } else {
                        presentarAlertaSeFueJuego = true;
                    }
                }
            }
        } else if (mensaje == 'F') {
            finDeJuegoYaRecibido = true;
        }
    }

    @Override
    public void caracteristicaRecibida(int caracteristica) {
        // agregar a la lista (o reemplazar el marcador -1); si estaba pausado esperando, seguir el juego.
        if ((caracteristicaOponente.size() > 0) && (caracteristicaOponente.get((caracteristicaOponente.size() - 1)) == -1)) {
            caracteristicaOponente.set(caracteristicaOponente.size() - 1, caracteristica);
        } else {
            if ((caracteristicaOponente.size() > 0) && (caracteristicaOponente.get((caracteristicaOponente.size() - 1)) > -1)) {
                caracteristicaOponente.add(caracteristica);
            }
        }

        if (pausadoEsperandoCaracteristica) {
            // si esta esperando, llamar directo aca para que siga corriendo el juego.
            pausadoEsperandoCaracteristica = false;
            stopVideoPressed();
            continuePressed();
            if (runnableParaEsperarCaracteristica != null) {
                handler.removeCallbacks(runnableParaEsperarCaracteristica); // saco la espera del dialog, porque ya llego .. para que no aparezca...
            }
        }
    } // end caracteristicaRecibida



    private void consumirCaracteristica() {
        if (alertDialogEsperando != null) {
            alertDialogEsperando.dismissAllowingStateLoss();
        }

        // toma la proxima caracteristica del oponente; si era la ultima deja -1 como marcador
        if ((caracteristicaOponente.size() > 0) && (caracteristicaOponente.get(0) > -1)) {
            caracActiva = caracteristicaOponente.get(0);
            if (caracteristicaOponente.size() == 1) {
                caracteristicaOponente.set(0, -1);
            } else {
                caracteristicaOponente.remove(0);
            }
        }
        pausadoEsperandoCaracteristica = false;

        if (runnableParaEsperarCaracteristica != null) {
            handler.removeCallbacks(runnableParaEsperarCaracteristica);
        }
    }


    /**
     * meFuiDelJuego is set even without a singleton, so mensajeRecibido stops acting either way.
     */
    void leaveRoom() {
        if (MPSingletonF == null) {
            meFuiDelJuego = true;
            return;
        }
        MPSingletonF.resetearSingleton();
        meFuiDelJuego = true;
        MPSingletonF.detachModulator();
        MPSingletonF.flush(esSeeded);

    }

    void avisarQueMeFui() {
        MPSingletonF.broadcast(null, null, (byte) 74, (byte) 'E');
    }


    private void showAlertSigueEsperando(){
        presentandoAlertaSigueEsperando = true;
        String sigueEsperando = String.format(getResources().getString(R.string.still_waiting), MPSingletonF.nombre_oponente);
        String queistas = String.format(getResources().getString(R.string.waiting_or_single));
        FragmentManager fm = getSupportFragmentManager();
        alertDialogEsperando = DialogFragmentCompleto.newInstance(sigueEsperando, queistas, 8, false);
        // An IllegalStateException from show, such as after the activity's state was saved, is
        // swallowed and the dialog does not appear. setCancelable below still runs.
        try {
            alertDialogEsperando.show(fm, "fragment_alert");
        } catch (IllegalStateException ignored) {
        }
        alertDialogEsperando.setCancelable(false);
    }

    public void doPositiveClickSigueEsperando(){
        if (videoButton.isEnabled()){
            stopVideoButton.clearAnimation();
        }
        delayEspera += 3000; // le doy mas delay para la proxima cuando le de positivo.
        presentandoAlertaSigueEsperando = false;
        if (presentarAlertaSeFueJuego) {
            presentarAlertaSeFueJuego = false;
            Runnable task = () -> showAlertOponenteSeFueJuegoV2();
            handler.postDelayed(task, 1200);
        }
    }

    public void doNegativeClickSigueEsperando(){
        presentandoAlertaSigueEsperando = false;

        // comienza a jugar automaticamente
        jugandoEnModoAutomaticoVariableLocal = true;
        puedePausarEnLosAds = true;
        avisarQueMeFui();
        Runnable task = () -> leaveRoom(); // retirarme un momento despues del aviso
        handler.postDelayed(task, 1000);
        MPSingletonF.numeroPantalla = 0;
        pausadoEsperandoCaracteristica = false;
        // continuePressed runs only when no video is showing; otherwise continueButtonCambiar
        // keeps the request.
        if (presentandoVideo == 0) {
            continuePressed();
        }else{
            continueButtonCambiar = true;
        }
    }

    private void showAlertOponenteSeFueJuegoV2(){
        // While the still-waiting dialog is up, this one is only flagged.
        // doPositiveClickSigueEsperando shows it 1200 ms after that dialog is answered.
        if (presentandoAlertaSigueEsperando) {
            presentarAlertaSeFueJuego = true;
            return;
        }
        // The alert appears only while alertaSeFueJuegoPrimeraVez is true and then clears it, so
        // repeated 'E' messages or timer firings show it at most once.
        if (alertaSeFueJuegoPrimeraVez){ alertaSeFueJuegoPrimeraVez = false;
            if (runnableParaEsperarCaracteristica != null) {
                handler.removeCallbacks(runnableParaEsperarCaracteristica);
            }
            String sigueEsperando = String.format(getResources().getString(R.string.opponent_left_plain), MPSingletonF.nombre_oponente);
            String queistas = String.format(getResources().getString(R.string.waiting_or_single));
            FragmentManager fm = getSupportFragmentManager();
            DialogFragmentCompleto alertDialogEsperandoV4 = DialogFragmentCompleto.newInstance(sigueEsperando, queistas, 9, false);
            try {
                alertDialogEsperandoV4.show(fm, "fragment_alert");
            } catch (IllegalStateException ignored) {
            }
            alertDialogEsperandoV4.setCancelable(false);
        }
    }

    public void doPositiveClickOponenteSeFueJuegoV2(){
        if (alertDialogTutorial != null) {
            alertDialogTutorial.dismissAllowingStateLoss();
        }
        terminarActivity();
    }

    public void doNegativeClickOponenteSeFueJuegoV2(){
        presentandoAlertaSigueEsperando = false;
        // comienza a jugar automaticamente
        jugandoEnModoAutomaticoVariableLocal = true;
        leaveRoom();
        MPSingletonF.numeroPantalla = 0;

        // Resumes at once only if no video is showing and play was paused waiting. Otherwise
        // continueButtonCambiar keeps the request. The pause flag is cleared in both cases.
        if ((presentandoVideo == 0) && pausadoEsperandoCaracteristica){
            pausadoEsperandoCaracteristica = false;
            continuePressed();
        }else{
            continueButtonCambiar = true;
            pausadoEsperandoCaracteristica = false;
        }
    } // end doNegativeClickOponenteSeFueJuegoV2


    private void showAlertCongratulationsGuardar(){
        String congratulationsString = getResources().getString(R.string.congratulations);
        CharSequence guardarCS =  TextUtils.concat(getText(R.string.quieres_guardar), getResources().getText(R.string.copyright_save_deck));

        // Drops every pending runnable on handler, including the staggered image fetches and the
        // waiting and robot timers, so none fires while this dialog is up.
        handler.removeCallbacksAndMessages(null);
        FragmentManager fm = getSupportFragmentManager();
        DialogFragmentCompleto alertDialogGuardar = DialogFragmentCompleto.newInstance(congratulationsString, guardarCS, 10, true);
        try {
            alertDialogGuardar.show(fm, "fragment_alert");
        } catch (IllegalStateException ignored) {
        }
        alertDialogGuardar.setCancelable(false);
    }

    public void doPositiveCongratulationsGuardar(){
        // mazoDict must hold "Nombre Mazo"; its text becomes the file name.
        FileUtils.writeToFile(FileUtils.getDeckStorageDir(this), mazoDict.get("Nombre Mazo").toString(), mazoDict);
        showAlertDeckSaved();
    }

    public void doNegativeCongratulationsGuardar(){
        Runnable task = () -> {
            // Does not close the activity if seSalio was set during the 500 ms delay.
            if (!seSalio) {
                terminarActivity();
            }
        };
        handler.postDelayed(task, 500);
    }

    private void showAlertDeckSaved(){
        FragmentManager fm = getSupportFragmentManager();
        DialogFragmentSoloOK alertDialogLoading = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.deck_saved), getResources().getString(R.string.return_to_main_menu), 15);
        try {
            alertDialogLoading.show(fm, "fragment_alert");
        } catch (IllegalStateException ignored) {
        }
        alertDialogLoading.setCancelable(false);
    }

    public void doPositiveDeckSaved(){
        terminarActivity();
    }


    private boolean isConnectionAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as available. A missing
            // ConnectivityManager or any exception counts as none.
            boolean conectado = netInfo != null && netInfo.isConnectedOrConnecting();
            if (conectado) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
    }


    /**
     * The previous timer is removed first, so at most one is pending, and outside automatic mode
     * no new one is armed. After 30000 ms without a rearm it leaves the room and shows the
     * opponent-left alert. When seSalio is set it only flags that alert.
     */
    private void reActivarTimerDelRobotParaEsperarAlLocal(){
        if (runnableParaEsperarAlLocal != null) {
            handler.removeCallbacks(runnableParaEsperarAlLocal);
        }
        if (!MPSingletonF.jugandoEnModoAutomatico){
            return;
        }

        runnableParaEsperarAlLocal = () -> {
            if (!seSalio) {
                leaveRoom();
                showAlertOponenteSeFueJuegoV2();
            }else{
                presentarAlertaSeFueJuego = true;
            }
        };
        handler.postDelayed(runnableParaEsperarAlLocal, 30000);
    }

    // Places one invisible button over each row of the enlarged card
    private void instalarBotoneraDeSeleccion(int idx)
    {
        int[] locationtl = new int[2];
        // If the card at idx or its table cannot be found, the screen is left and no buttons are
        // installed. Later lookups assume this one succeeded.
        try {
            fl_cartas.get(idx).findViewById(R.id.tabla1).getLocationOnScreen(locationtl);
        } catch (Exception e){
            onBackPressed();
            return;
        }
        int mcartapY = locationtl[1];
        fl_cartas.get(idx).findViewById(R.id.frameDeCarta).getLocationOnScreen(locationtl);
        int mcartapY2 = locationtl[1];
        int tbh = fl_cartas.get(idx).findViewById(R.id.tabla1).getHeight();
        int fh = fl_cartas.get(idx).findViewById(R.id.frameDeCarta).getHeight();
        int fw = fl_cartas.get(idx).findViewById(R.id.frameDeCarta).getWidth();
        // Space below the table inside the card frame: frame height minus table height minus the
        // table's offset from the frame top, scaled to the enlarged card.
        float margenCarta = (fh-tbh-(mcartapY-mcartapY2))*factorAgrandamiento;
        // Extra offset when the enlarged card is shorter than the heightCarta slot. It is half the
        // difference, less 4 px, and is added only when positive.
        float margenCentrado = (heightCarta*factorAgrandamiento/2)-(fh*factorAgrandamiento/2)-4;
        int margen = (int) (margenCentrado>0 ? margenCarta+margenCentrado : margenCarta) + 1;
        // Height of one row on the enlarged card, truncated, minus one pixel for the gap. With
        // table 300, factor 2 and 4 rows: 600/4 = 150, so rowsize is 149.
        int rowsize = (int)((fl_cartas.get(idx).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento/numeroRows))-1;
        // Leftover pixels lost when rowsize was truncated. With table 301, factor 2 and 4 rows:
        // 602 - 150*4 = 2. It is capped at numeroRows and then raised by one when below it, so it
        // always ends in 1..numeroRows (2 becomes 3 here).
        int diferenciaenalturatabla = Math.round((fl_cartas.get(idx).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento) - (rowsize + 1) * numeroRows);
        if (diferenciaenalturatabla>numeroRows){
            diferenciaenalturatabla=numeroRows;
        }
        if (diferenciaenalturatabla<numeroRows){
            diferenciaenalturatabla++;
        }

        float relationwh = ((float)heightScreen/(float)widthScreen);
        int correctorpantallaestrecha = 0;
        // A one-pixel height reduction applies only when the screen ratio falls inside this narrow
        // band.
        if (relationwh>1.434 && relationwh<1.435){
            correctorpantallaestrecha = 1;
        }
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cartaLayout.getWidth(),cartaLayout.getLayoutParams().height);


        row1Button.setLayoutParams(params);
        row1Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
        // Centres the button horizontally. With a 1080 px screen and a 600 px button: 540 - 300 =
        // 240.
        row1Button.setTranslationX(widthScreen/2 - row1Button.getLayoutParams().width/2);

        // row 1
        int correctorbotones = 0;
        // correctorbotones is 1 only for the last row, giving the bottom button one extra pixel.
        // Each later block sets it to 1 only when its row is the last.
        if (numeroRows ==1){
            correctorbotones=1;
        }
        if (numeroRows >3) {
            row1Button.getLayoutParams().height = rowsize+correctorbotones-1 - correctorpantallaestrecha;
            // Y is measured up from the bottom of the screen. It takes off the rows at and below
            // this one, a 1 px gap per row, the card margin and the leftover pixels, then the
            // heights already accumulated.
            row1Button.setTranslationY(heightScreen - rowsize * numeroRows - margen - 1 * numeroRows  - diferenciaenalturatabla + correctorbotones + 1 - acumulacionTranslationY);
        } else {
            row1Button.getLayoutParams().height = rowsize+correctorbotones-2;
            row1Button.setTranslationY(heightScreen - rowsize * numeroRows - margen - 1 * numeroRows  - diferenciaenalturatabla + correctorbotones + 1  - acumulacionTranslationY);
        }
        // The leftover pixels are used up one per row from the top. It drops only while it still
        // equals the number of rows left to place.
        if (diferenciaenalturatabla==numeroRows){
            diferenciaenalturatabla--;
        }

        // Each button starts disabled, transparent and invisible. Nothing in this method makes it
        // usable.
        row1Button.setEnabled(false);
        row1Button.setAlpha(0f);
        row1Button.setVisibility(View.INVISIBLE);
        // Clears sacarPintura on the previously current row before switching. This always acts on
        // the card at mazo1.get(0), not on idx.
        row1Button.setOnClickListener(v -> {
            if (currentRow != 1) {
                CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
            }
            currentRow = 1;
            localSeleccionaCaracteristica();
        });
        root_multi_game.addView(row1Button);
        // The height is read right after this row set it and before the next row reuses the same
        // params object. Later rows subtract this running total from their translation.
        acumulacionTranslationY += row1Button.getLayoutParams().height;
        int row1ButtonLocation[] = new int[2];
        row1Button.getLocationOnScreen(row1ButtonLocation);

        if (numeroRows >1) {

            row2Button.setLayoutParams(params);
            row2Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row2Button.setTranslationX(widthScreen/2 - row2Button.getLayoutParams().width/2);

            // Reset so that row 2 gets the extra pixel only when it is the last row. Rows 3 to 5
            // then inherit 0 unless they are last.
            correctorbotones = 0;

            if (numeroRows ==2){
                correctorbotones=1;
            }
            if (numeroRows >4) {
                row2Button.getLayoutParams().height = rowsize+correctorbotones-1 - correctorpantallaestrecha;
                row2Button.setTranslationY(heightScreen - rowsize * (numeroRows -1) - margen - 1 * (numeroRows -1) - diferenciaenalturatabla + correctorbotones + 1 - acumulacionTranslationY);
            } else {
                row2Button.getLayoutParams().height = rowsize+correctorbotones-2;
                row2Button.setTranslationY(heightScreen - rowsize * (numeroRows -1) - margen - 1 * (numeroRows -1) - diferenciaenalturatabla + correctorbotones + 1 + 1 - acumulacionTranslationY);
            }

            row2Button.setEnabled(false);
            row2Button.setAlpha(0f);
            row2Button.setVisibility(View.INVISIBLE);
            row2Button.setOnClickListener(v -> {
                if (currentRow != 2) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 2;
                localSeleccionaCaracteristica();

            });
            root_multi_game.addView(row2Button);
            acumulacionTranslationY += row2Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-1))){
                diferenciaenalturatabla--;
            }
        }

        if (numeroRows >2) {
            row3Button.setLayoutParams(params);
            row3Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row3Button.setTranslationX(widthScreen/2 - row3Button.getLayoutParams().width/2);

            if (numeroRows ==3){
                correctorbotones = 1;
            }
            row3Button.getLayoutParams().height = rowsize+correctorbotones-2 - correctorpantallaestrecha;
            row3Button.setTranslationY(heightScreen - rowsize * (numeroRows -2) - margen - 1 * (numeroRows -2) - diferenciaenalturatabla + correctorbotones + 1 + 1 - acumulacionTranslationY);

            row3Button.setEnabled(false);
            row3Button.setAlpha(0f);
            row3Button.setVisibility(View.INVISIBLE);
            row3Button.setOnClickListener(v -> {
                if (currentRow != 3) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 3;
                localSeleccionaCaracteristica();
            });
            root_multi_game.addView(row3Button);
            acumulacionTranslationY += row3Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-2))){
                diferenciaenalturatabla--;
            }
        }

        if (numeroRows >3) {
            row4Button.setLayoutParams(params);
            row4Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row4Button.setTranslationX(widthScreen/2 - row4Button.getLayoutParams().width/2);

            if (numeroRows ==4){
                correctorbotones = 1;
            }

            row4Button.getLayoutParams().height = rowsize + correctorbotones;
            row4Button.setTranslationY(heightScreen - rowsize * (numeroRows -3) - margen - 1 * (numeroRows-3) - diferenciaenalturatabla + correctorbotones - acumulacionTranslationY);

            row4Button.setEnabled(false);
            row4Button.setAlpha(0f);
            row4Button.setVisibility(View.INVISIBLE);
            row4Button.setOnClickListener(v -> {

                if (currentRow != 4) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 4;
                localSeleccionaCaracteristica();
            });
            root_multi_game.addView(row4Button);
            acumulacionTranslationY += row4Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-3))){
                diferenciaenalturatabla--;
            }
        }
        if (numeroRows >4) {
            row5Button.setLayoutParams(params);
            row5Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row5Button.setTranslationX(widthScreen/2 - row5Button.getLayoutParams().width/2);

            if (numeroRows ==5) {
                correctorbotones = 1;
            }
            row5Button.getLayoutParams().height = rowsize + correctorbotones;
            row5Button.setTranslationY(heightScreen - rowsize * (numeroRows -4) - margen - 1 * (numeroRows-4) - diferenciaenalturatabla + correctorbotones - acumulacionTranslationY);

            row5Button.setEnabled(false);
            row5Button.setAlpha(0f);
            row5Button.setVisibility(View.INVISIBLE);
            row5Button.setOnClickListener(v -> {
                if (currentRow != 5) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 5;
                localSeleccionaCaracteristica();

            });
            root_multi_game.addView(row5Button);
            acumulacionTranslationY += row5Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-4))){
                diferenciaenalturatabla--;
            }
        }

        if (numeroRows >5) {
            row6Button.setLayoutParams(params);
            row6Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row6Button.setTranslationX(widthScreen/2 - row6Button.getLayoutParams().width/2);

            // Row 6 is always the last row, so it always gets the extra pixel. Rows beyond 6 get
            // no button.
            row6Button.getLayoutParams().height = rowsize+1;
            row6Button.setTranslationY(heightScreen-rowsize-margen-1*(numeroRows-5)-diferenciaenalturatabla+1-acumulacionTranslationY);

            row6Button.setEnabled(false);
            row6Button.setAlpha(0f);
            row6Button.setVisibility(View.INVISIBLE);
            row6Button.setOnClickListener(v -> {
                if (currentRow != 6) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 6;
                localSeleccionaCaracteristica();

            });
            root_multi_game.addView(row6Button);
            acumulacionTranslationY += row6Button.getLayoutParams().height;
        }
    }

    /**
     * Ends the row choice. It hides and disables every row button that was created, hides the
     * arrows and select, then hands the top card to selectPressed.
     */
    private void localSeleccionaCaracteristica(){

        row1Button.setEnabled(false);
        row1Button.setVisibility(View.INVISIBLE);

        // The nesting matches the numeroRows checks used when the buttons were created.
        if (numeroRows >1) {
            row2Button.setEnabled(false);
            row2Button.setVisibility(View.INVISIBLE);
            if (numeroRows >2) {
                row3Button.setEnabled(false);
                row3Button.setVisibility(View.INVISIBLE);
                if (numeroRows >3) {
                    row4Button.setEnabled(false);
                    row4Button.setVisibility(View.INVISIBLE);
                    if (numeroRows >4) {
                        row5Button.setEnabled(false);
                        row5Button.setVisibility(View.INVISIBLE);
                        if (numeroRows >5) {
                            row6Button.setEnabled(false);
                            row6Button.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }
        }

        selectButton.setEnabled(false);
        downButton.setEnabled(false);
        upButton.setEnabled(false);
        selectButton.setVisibility(View.INVISIBLE);
        downButton.setVisibility(View.INVISIBLE);
        upButton.setVisibility(View.INVISIBLE);

        // fillAfter keeps the arrows and select at alpha 0 once the 100 ms fade ends.
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(100);
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        downButton.startAnimation(alpha);
        upButton.startAnimation(alpha);
        selectButton.startAnimation(alpha);

        continueButton.setVisibility(View.INVISIBLE);
        continueButton.setAlpha(0f);
        // Cancels any running animation so continueButton stays hidden.
        continueButton.clearAnimation();

        selectPressed(mazo1.get(0));
    }
    /**
     * Computes the enlarged row height once and picks the text size for it. A value below 1 is not
     * cached, so the next call tries again.
     */
    private void getRowSize() {

        // Already measured. The cached value is kept even if the layout changes later.
        if (rowSizeParaTextSize > 0) {
            return;
        }

        try {
            // Uses the first of the first three cards whose table exists, with the same formula as
            // rowsize.
            if (fl_cartas != null && fl_cartas.size()>0 && fl_cartas.get(0).findViewById(R.id.tabla1) != null) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(0).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento / numeroRows)) - 1;
            } else {
                if (fl_cartas != null && fl_cartas.size()>1 && fl_cartas.get(1).findViewById(R.id.tabla1) != null) {
                    rowSizeParaTextSize = (int) ((fl_cartas.get(1).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento / numeroRows)) - 1;
                } else if (fl_cartas != null && fl_cartas.size()>2 && fl_cartas.get(2).findViewById(R.id.tabla1) != null) {
                    rowSizeParaTextSize = (int) ((fl_cartas.get(2).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento / numeroRows)) - 1;
                }
            }
            // A height of 0 gives (0*f/n) - 1 = -1, so the normal font is used and pending cards
            // are left alone.
            if (rowSizeParaTextSize < 1) {
                textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
            } else {
                // Converts pixels to dp. At 480 dpi a 300 px row is 300/3 = 100 dp.
                float tam = rowSizeParaTextSize / (getResources().getDisplayMetrics().densityDpi / 160f);
                // Fewer rows means taller rows, so the thresholds shrink as numeroRows grows. For
                // a numeroRows outside 1..6 the previous textSizeAplicado is kept.
                if (numeroRows == 1) {
                    if (tam < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 150) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 160) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 200) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 250) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_sixteen);
                    } else if (tam < 300) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 2) {
                    if (tam < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (tam < 120) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 3) {
                    if (tam < 35) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 53) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (tam < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 4) {
                    if (tam < 22) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small);
                    } else if (tam < 26) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 40) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 65) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    }  else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 5) {
                    if (tam < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 36) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    }  else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 6) {
                    if (tam < 15) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 27) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                }
                // A card that asked for its font size before the row height was known gets it now.
                // -1 means no card is waiting.
                if (cartaPendienteParaTextSize > -1) {
                    setTextSizeInRows(cartaPendienteParaTextSize);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null factorAgrandamiento, falls back to the normal font.
            textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
        }

    }

    // Aplica textSizeAplicado a los textos de la carta indicada (base 1), segun el numero de filas
    private void setTextSizeInRows(int rowIndex) {
        // rowIndex is 1-based. A value of 0, or one above the fragment count, throws
        // IndexOutOfBoundsException. Sizes are in raw pixels, and the card name is 2 px larger,
        // e.g. 30 becomes 32.
        CardFrontFragmentsArray.get(rowIndex - 1).cardNameTF.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado + 2);
        CardFrontFragmentsArray.get(rowIndex - 1).carac1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
        CardFrontFragmentsArray.get(rowIndex - 1).value1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
        // Each nesting level sizes one more characteristic/value pair. With numeroRows 3, only
        // pairs 1 to 3 change and pairs 4 to 6 keep their size. The name and pair 1 are sized for
        // any numeroRows.
        if (numeroRows > 1) {
            CardFrontFragmentsArray.get(rowIndex - 1).carac2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
            CardFrontFragmentsArray.get(rowIndex - 1).value2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
            if (numeroRows > 2) {
                CardFrontFragmentsArray.get(rowIndex - 1).carac3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                CardFrontFragmentsArray.get(rowIndex - 1).value3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                if (numeroRows > 3) {
                    CardFrontFragmentsArray.get(rowIndex - 1).carac4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                    CardFrontFragmentsArray.get(rowIndex - 1).value4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                    if (numeroRows > 4) {

                        CardFrontFragmentsArray.get(rowIndex - 1).carac5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                        CardFrontFragmentsArray.get(rowIndex - 1).value5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                        if (numeroRows > 5) {

                            CardFrontFragmentsArray.get(rowIndex - 1).carac6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                            CardFrontFragmentsArray.get(rowIndex - 1).value6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                        }
                    }
                }
            }
        }
    }

    private void terminarActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Brings an existing MainActivity instance to the front instead of stacking a new one;
        // this activity then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Raised first, so seDestruyo is already true while every field below is being nulled.
        seDestruyo = true;

        // The callback is detached before the shared static reference is dropped, so a late
        // full-screen event cannot call back into this destroyed activity.
        if (PicassoSingleton.mAdManagerInterstitialAd != null) {
            PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(null);
            PicassoSingleton.mAdManagerInterstitialAd = null;
        }
        // Both the banner and its container must be non-null; otherwise the banner is left
        // untouched. The listener is removed and the view taken out of its container before
        // destroy() runs.
        if (mAdView != null && adscontainer != null) {
            mAdView.setAdListener(null);
            adscontainer.removeAllViews();
            adscontainer = null;
            mAdView.destroy();
            mAdView = null;
        }
        if (RLadView != null) {
            RLadView = null;
        }
        if (youTubePlayerFragment != null) {
            youTubePlayerFragment = null;
        }
        if (youtubeListener != null) {
            youtubeListener = null;
        }
        if (fadeIn != null) {
            fadeIn = null;
        }
        if (sonidoMezcla != null) {
            sonidoMezcla.release();
            sonidoMezcla = null;
        }

        if (selectButton != null) {
            selectButton.setOnTouchListener(null);
            selectButton = null;
        }
        if (downButton != null) {
            downButton.setOnTouchListener(null);
            downButton = null;
        }
        if (upButton != null) {
            upButton.setOnTouchListener(null);
            upButton = null;
        }

        if (pauseButton != null) {
            pauseButton.setOnTouchListener(null);
            pauseButton = null;
        }
        if (continueButton != null) {
            continueButton.setOnTouchListener(null);
            continueButton = null;
        }

        if (startButton != null) {
            startButton.setOnClickListener(null);
            startButton = null;
        }

        if (manoPriButton != null) {
            manoPriButton.setOnClickListener(null);
            manoPriButton = null;
        }

        if (mano1Button != null) {
            mano1Button.setOnClickListener(null);
            mano1Button = null;
        }

        if (mano2Button != null) {
            mano2Button.setOnClickListener(null);
            mano2Button = null;

        }
        if (mano3Button != null) {
            mano3Button.setOnClickListener(null);
            mano3Button = null;

        }
        if (videoButton != null) {
            videoButton.setOnClickListener(null);
            videoButton = null;
        }

        if (stopVideoButton != null) {
            stopVideoButton.setOnClickListener(null);
            stopVideoButton = null;
        }
        if (muteButton != null) {
            muteButton.setOnClickListener(null);
            muteButton = null;
        }

        if (row1Button != null) {
            row1Button.setOnClickListener(null);
            row1Button = null;
        }
        if (row2Button != null) {
            row2Button.setOnClickListener(null);
            row2Button = null;
        }
        if (row3Button != null) {
            row3Button.setOnClickListener(null);
            row3Button = null;
        }
        if (row4Button != null) {
            row4Button.setOnClickListener(null);
            row4Button = null;
        }
        if (row5Button != null) {
            row5Button.setOnClickListener(null);
            row5Button = null;
        }
        if (row6Button != null) {
            row6Button.setOnClickListener(null);
            row6Button = null;
        }


        if (manoOponenteAgrandadaButton != null) {
            manoOponenteAgrandadaButton.setOnClickListener(null);
            manoOponenteAgrandadaButton = null;
        }
        if (manoLocalAgrandadaButton != null) {
            manoLocalAgrandadaButton.setOnClickListener(null);
            manoLocalAgrandadaButton = null;
        }


        if (CardFrontFragmentsArray != null) {
            // An exception in any fragment silently ends the loop. The list is still cleared and
            // nulled afterwards. Each fragment's onDestroy is called directly here.
            try {
                for (int i = 0; i < CardFrontFragmentsArray.size(); i++) {
                    CardFrontFragmentsArray.get(i).cardNameTF = null;
                    CardFrontFragmentsArray.get(i).onDestroy();
                }
            } catch (Exception e) {

            }
            CardFrontFragmentsArray.clear();
            CardFrontFragmentsArray = null;
        }

        if (CardBackFragmentsArray != null) {
            CardBackFragmentsArray.clear();
            CardBackFragmentsArray = null;
        }
        if (portada != null) {
            portada.detachModulator();
            portada = null;
        }
        if (caracteristicaOponente != null) {
            caracteristicaOponente.clear();
            caracteristicaOponente = null;
        }

        // Callbacks must be removed while handler is still set. Nulling handler first would leave
        // these runnables queued.
        if (runnableParaEsperarCaracteristica != null) {
            if (handler != null) {
                handler.removeCallbacks(runnableParaEsperarCaracteristica);
            }
            runnableParaEsperarCaracteristica = null;
        }
        if (runnableParaEsperarAlLocal != null) {
            if (handler != null) {
                handler.removeCallbacks(runnableParaEsperarAlLocal);
            }
            runnableParaEsperarAlLocal = null;
        }
        if (runnableParaHabilitarShuffleButton != null) {
            if (handler != null) {
                handler.removeCallbacks(runnableParaHabilitarShuffleButton);
            }
            runnableParaHabilitarShuffleButton = null;
        }
        // Dropped only after all three runnables above have been removed from it.
        if (handler != null) {
            handler = null;
        }
        // Reset, detach, then flush with esSeeded, in that order, before the reference is dropped.
        if (MPSingletonF != null) {
            MPSingletonF.resetearSingleton();
            MPSingletonF.detachModulator();
            MPSingletonF.flush(esSeeded);
            MPSingletonF = null;
        }
        if (gameOver != null) {
            gameOver = null;
        }
        if (sad3 != null) {
            sad3 = null;
        }
        if (sad4 != null) {
            sad4 = null;
        }
        if (sad2 != null) {
            sad2 = null;
        }
        if (manoIzq != null) {
            manoIzq = null;
        }
        if (manoDer != null) {
            manoDer = null;
        }
        if (trofeo != null) {
            trofeo = null;
        }
        if (cards != null) {
            cards.clear();
            cards = null;
        }
        if (shuffleButton != null) {
            shuffleButton = null;
        }
        if (root_multi_game != null) {
            root_multi_game = null;
        }


        if (rl_bottom != null) {
            rl_bottom = null;
        }
        if (rl_carta != null) {
            rl_carta = null;
        }

        if (empateLabel != null) {
            empateLabel = null;
        }

        cloner = null;

        if (videoContainer != null) {
            videoContainer = null;
        }
        if (videoContainerLocal != null) {
            videoContainerLocal = null;
        }
        if (numberFormatter != null) {
            numberFormatter = null;
        }
        if (mazoDict != null) {
            mazoDict.clear();
            mazoDict = null;
        }
        if (linkDorso != null) {
            linkDorso = null;
        }
        if (linkPortada != null) {
            linkPortada = null;
        }
        if (bingSearch != null) {
            bingSearch = null;
        }
        if (rand != null) {
            rand = null;
        }
        if (picasso != null) {
            picasso = null;
        }
        // Runs only when removeAdsForever is false. With its initial value of true, this branch is
        // skipped.
        if (!removeAdsForever) {
            PicassoSingleton.detachModulatorInterstitial();
            fullScreenContentCallback = null;
        }

        // The superclass teardown runs last, after all fields above are released.
        super.onDestroy();
    }


    // Al cargar un interstitial se adelanta el proximo evento de anuncio a dos rondas
    @Override
    public void mOnInterstitialAdLoaded() {
        // Assumes the shared interstitial is set when this fires. If creaFullScreenContentCallback
        // has not run yet, a null callback is attached.
        PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Example: with the counter at round 4, the next ad event moves to round 6.
        proximoEventoDeAd = contadorDeRondasParaAd + 2;

    }

    private void creaFullScreenContentCallback() {
        // After an ad is closed, the next event is pushed six rounds out, e.g. round 10 gives 16.
        // A freshly loaded ad only moves it two rounds out.
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                proximoEventoDeAd = contadorDeRondasParaAd + 6;

            }
        };
    }

    /**
     * This and the following listener callbacks take no action in this activity.
     */
    @Override
    public void PortadaLista() {
    }

    @Override
    public boolean checkSiEsMazoSeeded() {
        // Always reports the deck as not seeded, whatever esSeeded holds.
        return false;
    }

    @Override
    public void chequearSiYaExisteCarta(String link, int index) {

    }

    @Override
    public void imagenCargaFallo(int errorCode) {

    }

    @Override
    public void successDeRetornarImagenConArray(String link) {

    }

    @Override
    public void timerFailureDeRetornarImagenConArray() {

    }
    @Override
    public void resetearSaveButtons(CardFrontFragment cRF) {

    }

    @Override
    public void onReceiveMove(boolean quienJugoLaCarta, String newValue) {

    }

    @Override
    public boolean esUnMazoEquivalenteAlLocal() {
        // Always false in this activity.
        return false;
    }

    @Override
    public void ocultarRemoverButton() {

    }

    @Override
    public void ocultarTodo() {

    }

    @Override
    public void removerButtonSiNoEsSeeded() {

    }

    @Override
    public void noEntroNadaYNadaParaRemplazar() {

    }

    @Override
    public void highlightSeleccion(boolean esReemplazo) {

    }

    @Override
    public void mazosRecibidos() {

    }

    @Override
    public void procesarPostValueEntry(String value) {

    }

    @Override
    public void procesarPreValueEntry() {

    }

    @Override
    public void textFieldDidBeginEditingFragment(String text, boolean esValue) {

    }

    @Override
    public void textFieldDidEndEditingFragment(String text, boolean esValue) {

    }

}
