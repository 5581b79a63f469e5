/*
 * Runs a one-device game in which players compare card values, for two to four seats; seat 1 is
 * the person holding the device and the code plays the other seats. onCreate reads the deck and
 * options from the intent and builds one back fragment and one front fragment per card.
 * shufflePressed then places every view by hand and starts a fade. When the fade ends, the sway
 * animations start, and they chain into dealing and dealingCore until every card lies on a pile.
 * After startPressed, juego posts each player's turn on handler (juegoAutomatico or juegoLocal,
 * then despliegaCarac) and finally matchea, which passes the result to procesarGanador or
 * procesarEmpate. Their animation callbacks move card indexes between mazo1 to mazo4 and
 * mazoEmpate, then post juego for the next round. All these steps share the piles, the participa
 * and DadaVuelta flags, grandeActiva and the handler queue: pausing empties the queue, and
 * continuePressed rebuilds the interrupted round from manoTemp and rondaTemp.
 */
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

import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import android.graphics.Typeface;
import android.os.CountDownTimer;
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
import androidx.fragment.app.FragmentTransaction;
import com.google.android.youtube.player.YouTubeInitializationResult;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import android.util.DisplayMetrics;
import android.util.TypedValue;
/**
 * Acts as the listener for its card front fragments, the cover fragment and the interstitial
 * helper. Only a few of those callbacks do work here (yaSeCargoDorso, hayCartas,
 * getCaracteristicas, cartaLista, mOnInterstitialAdLoaded); most of the others near the end of the
 * class are empty.
 */
public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener{

    /**
     * Container that holds the banner AdView. It is assigned only when a banner is loaded, so
     * onDestroy treats a non-null value as the sign that a banner has to be torn down.
     */
    private RelativeLayout adscontainer;

    /**
     * Banner area of the layout. It is hidden at once when ads are off; when ads are on, it is
     * hidden again shortly after the first card is dealt to the bottom seat.
     */
    private View RLadView;

    /**
     * Read from the REMOVE_ADS extra. When true, no banner loads, the interstitial listener is
     * never registered, no round counting for interstitials happens, and onDestroy skips the
     * interstitial detach.
     */
    private boolean removeAdsForever = true;

    private AdView mAdView;

    /**
     * Becomes true once fewer than two unseen cards per player remain. From then on, turning over
     * a card already marked as seen clears every Visto mark, and matchea may unmark the cards on
     * the table after a win by a smaller pile.
     */
    private boolean estrAlt;

    /**
     * Map of the card being copied into a front fragment by cargarCartaLlenaAndroid. It is
     * overwritten on every call.
     */
    private HashMap<String, Object> cartaDict;

    /**
     * Lets the banner be hidden only once, on the first card dealt to the bottom seat (clock
     * position 6).
     */
    private boolean primerDealDeCartaSur = true;

    private Animation moverFadeOut;

    private Animation fadeIn;

    /**
     * Z value for the next card that lands on the tie pile. procesarEmpate seeds it one above
     * determinarZ, and each landing raises it by one, so later tie cards cover earlier ones.
     */
    private int zPosEmpate;

    /**
     * Base time unit in milliseconds. The single-card deal time starts at half of it (250 ms) and
     * the face-down fade-in during dealing lasts five times it (2500 ms).
     */
    private final int duracion = 500;

    /**
     * Flight time of one dealt card. dealing sets it to 245 ms for decks over 20 cards;
     * dealingCore adds 100 ms while the first card moves and takes those 100 ms back on the second
     * card.
     */
    private int duracionSingleDealing = duracion/2;

    private final int startOffsetCore = duracion-100;

    private int fadeInTime = duracion*5;

    private ImageView manoDer;

    private ImageView manoIzq;

    private ImageView trofeo;

    private ImageView gameOver;

    /**
     * Each ...Cambiar flag records whether suspenderBotonesPorVideo or
     * suspenderBotonesDeSeleccionPorVideo hid the matching view. resetearBotonesPorVideo then
     * shows again only the views that were visible before the video.
     */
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

    /**
     * Set by procesarEmpate so that only the first tied card's animation start writes the tied
     * value into the action bar title.
     */
    private boolean primerCiclo;

    /**
     * True when the deck arrived with MINMAX set to None. matchea then decides from words in the
     * characteristic and deck names whether the lowest value wins, instead of reading the deck's
     * MinimumWins list.
     */
    private boolean minMaxInventado;

    /**
     * Text size in pixels chosen by getRowSize from the measured row height and applied to cards
     * by setTextSizeInRows.
     */
    private float textSizeAplicado;

    private Picasso picasso;

    /**
     * Z used to lift controls above every card. Its negative pushes the hands and the mute button
     * below them.
     */
    private int topZ = 100000;

    /**
     * Z the card had before agrandar raised it. achicar restores it when the enlarged card is the
     * only one left in its pile.
     */
    private float zPosAgrandada = -topZ/10;

    /**
     * 1-based number of the player whose turn juego is scheduling next. continuePressed and
     * animarEmpatePerdedor rewrite it to resume or restart the turn order, and
     * actualizarMazosyMano sets it to the round winner.
     */
    private int manoActiva;

    /**
     * 1-based row highlighted on a card. The down and up buttons move it between 1 and numeroRows,
     * despliegaCarac sets it to caracActiva + 1 for opponents, and removeCarac resets it to 1.
     */
    private int currentRow = 1;

    /**
     * 0-based index of the characteristic compared this round, used both in the deck's
     * Caracteristicas list and in each card's Values list. removeCarac sets it back to 0 after
     * each round.
     */
    private int caracActiva = 1;

    /**
     * Player number (1 to 4) whose top card is shown enlarged, or -1 when none is. achicarTodo,
     * manoPressed, verificarVideoAvailability and videoPressed read it to find the enlarged card.
     */
    private int grandeActiva = -1;

    /**
     * Player number whose card's video is playing, or 0 when none is; matchea and stopVideoPressed
     * reset it.
     */
    private int presentandoVideo = 0;

    /**
     * Index in videos of the ID being played. After a failing ID is removed, the same index points
     * at the next ID, which is why the retry path reuses it.
     */
    private int videoPos = 0;

    /**
     * Scaled height of one table row in pixels, measured once by getRowSize. It stays negative
     * until a card table can be measured, which makes agrandarCarta retry the measurement whenever
     * a card is enlarged.
     */
    private int rowSizeParaTextSize = -2;

    /**
     * 1-based card whose text size was set before the row height was known. getRowSize applies the
     * new size to it once the height is measured.
     */
    private int cartaPendienteParaTextSize = -2;

    /**
     * Seat index 0 to 3 (bottom, left, top, right) whose enlarged card currently carries the tap
     * overlay, or -1. agrandar and achicar count that seat as active even though its small-pile
     * button is disabled while enlarged.
     */
    private int referenciaManoGrande = -1;

    private Button manoPriButton;

    private boolean manoPriButtonCambiar;

    private Button manoLocalAgrandadaButton;

    private boolean manoLocalAgrandadaButtonCambiar;

    private Button manoOponenteAgrandadaButton;

    private boolean manoOponenteAgrandadaButtonCambiar;

    /**
     * Scale of a card lying on a pile, relative to the full card size. It is raised by 0.08 for
     * two players after the hands and tap areas are sized, so only later layouts and all card
     * animations use the larger value.
     */
    private Float factorAchicamiento = 0.30f;

    /**
     * Scale of the enlarged local card, fitted to the screen in shufflePressed.
     * factorAgrandamientoOponente, 88% of it, is used for enlarged opponent cards.
     */
    private Float factorAgrandamiento = 0.0f;

    private float factorAgrandamientoOponente = 0.0f;

    /**
     * Scratch destination values shared by every animation builder. Each method sets the ones it
     * uses right before building its animations; for top and bottom seats toXValue is not read.
     */
    private float toYValue = 0;

    private float toXValue = 0;

    private float toDegreesRotacion = 0;

    /**
     * Deep-copies lists and card maps, so fragments, the video list and the AI's unseen list do
     * not share the deck's own objects.
     */
    private Cloner cloner = new Cloner();

    /**
     * Formats values above 9999 with the device locale's grouping separators.
     */
    NumberFormat numberFormatter = NumberFormat.getInstance();

    private Random rand = new Random();

    private ProcesarBingSearch bingSearch = new ProcesarBingSearch(this);

    /**
     * Number of seats from the JUGADORES extra; the code handles 2, 3 and 4. Seat 1 is the local
     * player.
     */
    private int jugadores = 0;

    /**
     * 1-based player who leads the round and chooses the characteristic. It is random for the
     * first round and afterwards set to each round's winner, or by animarEmpatePerdedor after a
     * tie.
     */
    private int mano = 0;

    /**
     * Turn being resumed. It holds a player number minus 0.5 once that player's card is turned but
     * its characteristic not yet shown, and the whole number after that; continuePressed uses the
     * fraction to finish the interrupted step.
     */
    private float manoTemp = 0;

    /**
     * Place of that turn in the round order, from rondaCalculator. continuePressed continues from
     * the following place.
     */
    private int rondaTemp = 0;

    /**
     * AI level from the DIFICULTAD extra. Above 1, the opponents may rate each characteristic
     * against the unseen cards (see elegirCaracteristica).
     */
    private int dificultad = 0;

    /**
     * Deck data from the MAZOD extra. Keys read: Caracteristicas, Cards, MinimumWins, Nombre Mazo,
     * Link Portada and Link Dorso.
     */
    private HashMap<String, Object> mazoDict = new HashMap<String, Object>();

    /**
     * Cards of the deck, at most 32, shuffled once. Every per-card list and array in this class is
     * indexed by a position in this list.
     */
    private List<HashMap<String,Object>> cards = null;

    /**
     * Deep copies of the cards not yet marked as seen, rebuilt on every AI choice from difficulty
     * 2.
     */
    private List<HashMap<String, Object>> cardsDisponible = null;

    /**
     * Number of characteristics per card. Row buttons and text sizing are handled for up to six
     * rows.
     */
    private int numeroRows = 0;

    private int numeroCarta = 1;

    /**
     * Z given to each card when it lands during the deal.
     */
    private int[] posZ;

    /**
     * Pivot of each card frame (its centre at setup). Every scale and rotate animation uses it, so
     * cards turn and shrink about their own middle.
     */
    private float[] pivotXAjustado;

    private float[] pivotYAjustado;

    /**
     * Size of the play area in pixels, measured when the shuffle button is pressed; heightScreen
     * covers the card area plus the bottom bar.
     */
    private int widthScreen = 0;

    /**
     * Unscaled card size in pixels; the width is kept at 1000/1528 of the height.
     */
    private float widthCarta = 0;

    private int heightScreen = 0;

    private float heightCarta = 0;

    /**
     * Offset of each card's fan position from the common centre, as a fraction of screen width
     * (offsetX) or height (offsetY). RELATIVE_TO_PARENT animations subtract it so the card moves
     * as if it started from the centre.
     */
    private float[] offsetX;

    private float[] offsetY;

    /**
     * Count of turns already scheduled in the current round; juego keeps scheduling while it is at
     * or below jugadores.
     */
    private int rondaCompleta;

    /**
     * Distance added below each card's pivot for the shuffle sway. It is set to eight card
     * heights, so the cards swing on a long, flat arc.
     */
    private float alejamientoPivotY = 1000.0f;

    /**
     * Pile of each seat, holding card indexes. Index 0 is the top card that gets turned over, and
     * won cards are appended at the end.
     */
    private List<Integer> mazo1 = new ArrayList<Integer>();

    private List<Integer> mazo2 = new ArrayList<Integer>();

    private List<Integer> mazo3 = new ArrayList<Integer>();

    private List<Integer> mazo4 = new ArrayList<Integer>();

    /**
     * Cards set aside by ties, in landing order. The next single winner takes them all.
     */
    private List<Integer> mazoEmpate = new ArrayList<Integer>();

    /**
     * Playable video IDs of the card whose video is shown, after black-listed IDs are removed.
     */
    private List<String> videos = new ArrayList<String>();

    /**
     * Number of sway passes each card has done in the shuffle; it controls the swing direction,
     * the depth swaps and when dealing starts.
     */
    private int[] numeroMezclaArray;

    /**
     * Rotation of each card on its pile, including a jitter of ±4 degrees. Every later move starts
     * or ends at this angle, and moves that re-place a card store a new value here.
     */
    private float[] rotacionRandomArray;

    /**
     * Random x offset of each card on its pile, a fraction of screen width between -0.03 and 0.03.
     */
    private float[] offsetEjeXRandom;

    /**
     * Random y offsets of cards on the right (3) and left (9) piles. With three players they
     * include a lift of 0.05 and 0.2 of screen height.
     */
    private float[] offsetEjeYRandom3;

    private float[] offsetEjeYRandom9;

    /**
     * Text last set as the action bar title.
     */
    private String tlabel = "";

    /**
     * Image path waiting for the storage permission. Only the latest request is kept.
     */
    private String urlEnPermiso = "";

    /**
     * Front and back fragment of each card, stored at the card's index in cards.
     */
    private List<CardFrontFragment> CardFrontFragmentsArray = new ArrayList<>();

    private List<CardBackFragment> CardBackFragmentsArray = new ArrayList<>();

    private PortadaFragment portada = new PortadaFragment();

    private String linkDorso = "";

    private String linkPortada = "";

    /**
     * Keeps the shared fade-in's end callback from starting the shuffle more than once.
     */
    private boolean yaSeEjecutoCicloFadeIn = false;

    private RelativeLayout rl_carta;

    private RelativeLayout rl_bottom;

    private FixedAspectRatioFrameLayout cartaLayout;

    private LinearLayout root_single_game;

    /**
     * Set when an interstitial was shown after an opponent's win. The next juego call, or the end
     * of a pause or tap animation, then pauses the game.
     */
    private boolean pausarCuantoAntes = false;

    /**
     * True during the local player's first lead. The continue button shows a question mark, and
     * tapping the enlarged card shows the select-category alert instead of shrinking it.
     */
    private boolean tutorialHabilitado = false;

    /**
     * Makes the tutorial run only on the first round the local player leads.
     */
    private boolean primerJuegoLocal = true;

    /**
     * True between a round being settled and the next round starting. Pausing then keeps the
     * posted juego call, and juego returns early while the game is paused.
     */
    private boolean enEtapaFinalDeRonda = false;

    /**
     * Set by pausePressed and manoPressed, cleared by continuePressed.
     */
    private boolean estaPausado = false;

    /**
     * Guards the game-over image, the trophy and the control hiding in juego, so each end display
     * is shown once.
     */
    private boolean trofeoPresentado = false;

    /**
     * Whether each player takes part in the current round. A tie drops the untied players until
     * the tie is settled; running out of cards drops a player through pierde.
     */
    private boolean participa1 = true;

    private boolean participa2 = true;

    private boolean participa3 = false;

    private boolean participa4 = false;

    /**
     * Whether the top card of each seat (0 bottom, 1 left, 2 top, 3 right) is face up this round.
     * These flags decide which small-pile tap areas can be enabled.
     */
    private boolean mano0DadaVuelta = false;

    private boolean mano1DadaVuelta = false;

    private boolean mano2DadaVuelta = false;

    private boolean mano3DadaVuelta = false;

    /**
     * Set once the hands slide back, so abreManos runs only once per game.
     */
    private boolean manosYaSeFueron = false;

    /**
     * Set once the local player commits a characteristic this round; cleared when a winner or tie
     * is processed.
     */
    private boolean localYaSelecciono = false;

    /**
     * True while the local player's own card is being painted, which makes selectPressed use
     * yellow instead of orange.
     */
    private boolean localActivo = false;

    private boolean videoEnRondaActiva = false;

    /**
     * Makes animarSoloGanador settle the round once; animarNoGanadores clears it at the start of
     * each win.
     */
    private boolean ganadorYaFueProcesado = false;

    /**
     * Lets only the first tied card's landing play the sound and show the tie label.
     */
    private boolean soloUnaVezEmpate = true;

    /**
     * Set while a winner or a tie is animating; manoPressed and agrandar ignore taps meanwhile.
     */
    private boolean procesandoGanador = false;

    private boolean procesandoEmpate = false;

    /**
     * Set while removeCarac clears the highlights, so selectPressed does not commit a choice.
     */
    private boolean limpiarCaracteristicas = false;

    /**
     * True once the local selector buttons have faded in; selectPressed then commits the
     * highlighted row instead of just painting it.
     */
    private boolean userInteractionEnabled = false;

    private static final String TAG = "Fruta";

    private Runnable runnableParaHabilitarShuffleButton;

    /**
     * Main-thread handler for every delayed game step. removeCallbacksAndMessages(null) on pause,
     * back or game end drops all pending turns at once.
     */
    private Handler handler = new Handler();

    private Button shuffleButton;

    private YouTubePlayer.OnInitializedListener youtubeListener;

    /**
     * Alternates interstitial events between loading an ad and showing it.
     */
    private boolean loadOrShow = false;

    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * True while the user has left the screen. Delayed steps check it before showing a
     * characteristic, measuring rows or closing the activity.
     */
    private boolean seSalio = false;

    /**
     * Set in onDestroy; juego and juegoAutomatico return at once when it is set.
     */
    private boolean seDestruyo = false;

    /**
     * Set when the opponent video area would be under 200 dp wide; the video button is then never
     * made visible.
     */
    private boolean deshabilitarBotonVideo = false;

    /**
     * Player handed over by the last successful initialization; stopVideo releases it.
     */
    private YouTubePlayer YPlayer = null;

    private YouTubePlayerSupportFragmentX youTubePlayerFragment;

    /**
     * True when the lowest value wins the current characteristic; set by matchea and read by
     * procesarGanador for the title.
     */
    private boolean esCaracteristicaDescendente = false;

    /**
     * Round count at which the next interstitial step happens. It starts at 6, then moves 2 rounds
     * on after a load and 6 after a dismissal.
     */
    private int proximoEventoDeAd = 6;

    /**
     * Frame hosting each card's fragments, at the card's index. Frame ids are 100 plus the index.
     */
    private List<FrameLayout> fl_cartas = new ArrayList<FrameLayout>();

    /**
     * Number of cards in play, fixed after trimming to 32.
     */
    private int cardsSize = 0;

    /**
     * Pool for all sound effects, playing at most two streams at once.
     */
    private SoundPool sonidoMezcla = null;

    /**
     * Stream of the shuffle sound, kept so it can be stopped when the last card's sway ends.
     */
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

    /**
     * Sum of the heights of the views added to root_single_game so far. Each new view's
     * translationY subtracts it, so positions are measured from the top of the layout rather than
     * from below the earlier children.
     */
    Float acumulacionTranslationY = 0.0f;

    /**
     * Makes the row buttons be built only on the first local selection.
     */
    private boolean primerSeleccionLocal = true;

    private int seDespliegaAdOrNo;

    /**
     * Rounds won since the game started, counted only when ads are on.
     */
    private int contadorDeRondasParaAd = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_user_game);

        // Hidden until the back image is ready or the fallback timer below fires.
        shuffleButton = findViewById(R.id.selectDeck);
        shuffleButton.setVisibility(View.INVISIBLE);

        // Shows the shuffle button after a delay in case the back image never finishes loading
        runnableParaHabilitarShuffleButton = () -> {
            if (seSalio == false && shuffleButton.getVisibility() != View.VISIBLE) {
                shuffleButton.setVisibility(View.VISIBLE);
            }
        };

        // yaSeCargoDorso removes this callback if the image arrives first.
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

        // Each load returns a sample ID that later play calls use.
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

        // The intent must carry the REMOVE_ADS, MAZOD, MINMAX, JUGADORES and DIFICULTAD extras. A
        // missing REMOVE_ADS or MINMAX string makes equals throw here.
        if (b.getString("REMOVE_ADS").equals("YES")) {

            removeAdsForever = true;

        } else {

            removeAdsForever = false;

            // Registers this activity to hear when an interstitial finishes loading.
            PicassoSingleton.asignarCallbackInterstitial(SingleUserGameActivity.this);

        }

        mazoDict = (HashMap<String, Object>) myIntent.getSerializableExtra("MAZOD");

        // The characteristic count decides how many row buttons, value slots and text sizes are
        // handled.
        numeroRows = ((List<String>) mazoDict.get("Caracteristicas")).size();

        row1Button = new Button(this);

        // Row buttons exist only for existing rows, so every later use of row2Button to row6Button
        // sits behind the same numeroRows checks.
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

        // With None there is no per-row rule for whether the lowest wins; with Exist, matchea
        // reads MinimumWins. Any other value leaves the flag false.
        if (b.getString("MINMAX").equals("None")) {

            minMaxInventado = true;

        }

        else if (b.getString("MINMAX").equals("Exist")) minMaxInventado = false;

        jugadores = b.getInt("JUGADORES");

        // Random leader from 1 to jugadores for the first round.
        mano = rand.nextInt(jugadores) + 1;

        dificultad = b.getInt("DIFICULTAD");

        cards = (List<HashMap<String, Object>>) mazoDict.get("Cards");

        // An empty or missing card list creates no fragments. hayCartas reports that, and
        // shufflePressed stops at the deck-too-small alert.
        if (cards != null && cards.size() > 0) {

            // The game uses at most 32 cards
            if (cards.size() > 32) {

                // Removes from the end until 32 remain; with 40 cards the loop runs 8 times.
                for (int i = 32, presentCount = cards.size(); i < presentCount; i++) {
                    cards.remove(cards.size() - 1);
                }
            }

            cardsSize = cards.size();

            // Shuffles before the fragments are created, so fragment i always shows cards.get(i).
            shuffle();

            for (int i = 0; i < cardsSize; i++) {
                // Visto 0 means the AI has not seen the card; elegirCaracteristica compares only
                // against such cards.
                cards.get(i).put("Visto", 0);
            }

            if (mazoDict.get("Link Portada") != null) linkPortada = mazoDict.get("Link Portada").toString();

            if (mazoDict.get("Link Dorso") != null) linkDorso = mazoDict.get("Link Dorso").toString();

            portada.setearLinks(linkPortada, linkDorso);

            // One back and one front fragment per card, both at the card's index; backs are marked
            // for game use and given the back image link.
            for (int i = 0; i < cardsSize; i++) {

                CardBackFragmentsArray.add(new CardBackFragment());
                CardBackFragmentsArray.get(i).setearLinkDorso(linkDorso);
                CardBackFragmentsArray.get(i).esParaElJuego = true;

                crearCardFrontFragment();

            }
        }

        // Paints the action bar with the negro color by converting the color int to a hex string
        // and parsing it back.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.negro)))));

        // Adds the cover only on a fresh start; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {

            portada.setearPicasso(picasso);

            portada.conAnimacion = 0;

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.cartaJuego, portada)
                    .commit();

        }

        // Seats 3 and 4 take part only when there are enough players.
        if (jugadores > 2 ) participa3 = true;

        else participa3 = false;

        if (jugadores == 4) participa4 = true;

        else participa4 = false;

        // The banner is built on a context kept by MainActivity. If that fails, mAdView stays null
        // and the banner is skipped.
        try{
            mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
        }catch(Exception ignored){
        }

        RLadView = findViewById(R.id.RLadViewSingleUserGame);

        if (!removeAdsForever) {
            // The test device IDs from Constants apply to every later ad request.
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(Constants.testDevices).build();
            MobileAds.setRequestConfiguration(configuration);
        }

        if (!removeAdsForever && mAdView != null) {

            adscontainer = findViewById(R.id.RLadViewSingleUserGame);

            mAdView.setAdSize(AdSize.BANNER);

            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

            adscontainer.addView(mAdView);

            // Centres the banner at the bottom of its RelativeLayout container.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdView.setLayoutParams(lp);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        }
        else {
            if (mAdView != null) mAdView.setVisibility(View.GONE);
            RLadView.setVisibility(View.GONE);
        }

    }

    /**
     * Runs when the back image is ready. Every back fragment still waiting gets the cover's
     * preloaded bitmap and shows the back; then the fallback timer is cancelled and the shuffle
     * button shown.
     */
    @Override
    public void yaSeCargoDorso() {

        for(int i = 0; i < cardsSize; i++) {

            if(CardBackFragmentsArray.get(i).esperandoDorso) {

                CardBackFragmentsArray.get(i).esperandoDorso = false;
                // The cover's bitmaps are cleared right after being handed over, and the
                // fragment's own copies are cleared after showing.
                CardBackFragmentsArray.get(i).setearBitmapsPreLoaded(portada.bitmapInt);
                CardBackFragmentsArray.get(i).showCartaDorso(linkDorso);
                CardBackFragmentsArray.get(i).bitmapOriginal = null;
                CardBackFragmentsArray.get(i).bitmapIntPreloaded = null;
                portada.bitmapInt = null;
                portada.bitmapOriginal = null;

            }

        }

        if (runnableParaHabilitarShuffleButton != null){

            handler.removeCallbacks(runnableParaHabilitarShuffleButton);

        }

        if (shuffleButton.getVisibility() != View.VISIBLE) {

            shuffleButton.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Reports whether a non-empty deck was loaded.
     */
    @Override
    public boolean hayCartas() {

        if (cards != null && cardsSize > 0) return true;

        return false;
    }

    /**
     * Hands the deck's characteristic names to the card fragments.
     */
    @Override
    public List<String> getCaracteristicas() {

        return (List<String>) mazoDict.get("Caracteristicas");

    }

    /**
     * Marks that the user is leaving, so delayed steps skip their work; onResume clears the mark.
     */
    @Override
    protected void onUserLeaveHint() {

        seSalio = true;
        super.onUserLeaveHint();


    }

    @Override
    protected void onResume() {

        seSalio = false;

        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Drops every pending turn before returning to the main screen.
     */
    @Override
    public void onBackPressed() {

        seSalio = true;

        handler.removeCallbacksAndMessages(null);

        terminarActivity();

    }



    // MARK: Delegate Methods

    // Locks the given card for editing and fills it with its data; goes back when the card does not exist
    @Override
    public void cartaLista(int newLastCard) { // newLastCard parte de 1
        // newLastCard is 1-based: 0, or any number past the fragment list, closes the game. With 5
        // cards, only 1 to 5 are accepted.
        if (CardFrontFragmentsArray.size() < newLastCard || newLastCard == 0) {

            onBackPressed();

        } else {

            CardFrontFragmentsArray.get(newLastCard - 1).cardNameTF.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value1Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value2Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value3Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value4Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value5Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value6Button.setEnabled(false);

            // If the row height is not measured yet, the card is remembered so getRowSize can size
            // its text later; setTextSizeInRows still runs now with the current size.
            if (rowSizeParaTextSize < 0) {
                cartaPendienteParaTextSize = newLastCard;
            }

            setTextSizeInRows(newLastCard);

            cargarCartaLlenaAndroid(CardFrontFragmentsArray.get(newLastCard - 1), newLastCard, true);
        }

    }


    //   MARK: Class Methods

    private void cargarCartaLlenaAndroid (CardFrontFragment cardF, int cuentaAtras, boolean bgset) {
        // Fills a front fragment from cards.get(cuentaAtras - 1), cuentaAtras being 1-based: name,
        // values, second image URL, videos and image.
        cartaDict = cards.get(cuentaAtras - 1);

        cardF.setearNombreCartaPurple();

        cardF.cardNameTF.setText((String) cartaDict.get("Card"));
        List<String> valuesAux = (List<String>)cartaDict.get("Values");
        // The values are deep-copied so the fragment never shares the deck's list.
        valuesAux = cloner.deepClone(valuesAux);

        valuePopulation(cardF, valuesAux);

        // A missing or empty urlImagen2 leaves an empty string, never null.
        if (cartaDict.get("urlImagen2") != null) {
            if (cartaDict.get("urlImagen2").toString().length() > 0) {
                cardF.urlImagen2F = cartaDict.get("urlImagen2").toString();
            } else {
                cardF.urlImagen2F = "";
            }
        } else {
            cardF.urlImagen2F = "";
        }

        // VIDEOS
        ArrayList<String> videos = null;
        if (cartaDict.get("videos") != null) {
            videos = (ArrayList<String>) cartaDict.get("videos");
        }

        // The first video ID becomes the card's current one, and the fragment gets its own copy of
        // the whole list with its search counter reset. No videos leaves empty IDs.
        if (videos != null) {

            if (videos.size() > 0) {
                videoID = videos.get(0);
                cardF.videoIDF = videoID;
                List<String> videosAux = (List<String>) videos;
                videosAux = cloner.deepClone(videosAux);

                cardF.videosF = videosAux;
                cardF.cuentaSearchVideoF = 0;
            } else {
                cardF.videoIDF = "";
                videoID = "";
            }
        } else {
            cardF.videoIDF = "";
            videoID = "";
        }

        // YACARGOIMAGEN
        if (cardF.yaSeIntentoCargarImagen) {

            // image with frame:
            if (cardF.bitmapOriginal != null && PicassoSingleton.widthImageCreateCard > 0 && PicassoSingleton.heightImageCreateCard > 0) {

                cardF.showCartaImageFrameV2(cardF.bitmapOriginal, PicassoSingleton.widthImageCreateCard, PicassoSingleton.heightImageCreateCard);

            } else if (cardF.bitmapOriginal != null) {

                // A bitmap is cached but the frame size is unknown, so the plain image is shown.
                cardF.setearImageFromTarget(cardF.bitmapOriginal,false);

            } else {

                // Loading was tried before but nothing is cached, so the image is loaded again.
                cargaImagen(cartaDict, cardF, false);
            }

        } else {
            // First attempt; the flag keeps cargaImagenFetch from loading the image a second time.
            cardF.yaSeIntentoCargarImagen = true;
            cargaImagen(cartaDict, cardF, false);
        }
    }

    /**
     * Writes each row's value into the matching value button and rebuilds caracValuesF in row
     * order. Only the digits are parsed: "12345 km" gives 12345, which is above 9999 and shown
     * grouped, such as "12,345"; "850 hp" gives 850 and is shown as written. A value with no
     * digits, or one above Integer.MAX_VALUE, makes Integer.parseInt throw.
     */
    private void valuePopulation (CardFrontFragment cardF, List<String> valoresList) {
        // Cleared first so the list holds exactly numeroRows entries after the loop.
        cardF.caracValuesF.clear();

        for (int rowi = 0;rowi < numeroRows;rowi++) {
            if (rowi == 0) {

                int a = Integer.parseInt(valoresList.get(0).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);
                if (a > 9999) {
                    cardF.value1Button.setText(formated);
                } else {
                    cardF.value1Button.setText(valoresList.get(0));
                }

                // setearValueNegro receives the 1-based row number.
                cardF.setearValueNegro(1);
                cardF.caracValuesF.add(valoresList.get(0));

            } else if (rowi == 1) {

                int a = Integer.parseInt(valoresList.get(1).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);
                if (a > 9999) {
                    cardF.value2Button.setText(formated);
                } else {
                    cardF.value2Button.setText(valoresList.get(1));
                }

                cardF.setearValueNegro(2);
                cardF.caracValuesF.add(valoresList.get(1));

            } else if (rowi == 2) {
                int a = Integer.parseInt(valoresList.get(2).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);
                if (a > 9999) {
                    cardF.value3Button.setText(formated);
                } else {
                    cardF.value3Button.setText(valoresList.get(2));
                }

                cardF.setearValueNegro(3);
                cardF.caracValuesF.add(valoresList.get(2));

            } else if (rowi == 3) {
                int a = Integer.parseInt(valoresList.get(3).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);

                if (a > 9999) {
                    cardF.value4Button.setText(formated);
                } else {
                    cardF.value4Button.setText(valoresList.get(3));
                }

                cardF.setearValueNegro(4);
                cardF.caracValuesF.add(valoresList.get(3));

            } else if (rowi == 4) {
                int a = Integer.parseInt(valoresList.get(4).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);

                if (a > 9999) {
                    cardF.value5Button.setText(formated);
                } else {
                    cardF.value5Button.setText(valoresList.get(4));
                }

                cardF.setearValueNegro(5);
                cardF.caracValuesF.add(valoresList.get(4));

            } else if (rowi == 5) {

                int a = Integer.parseInt(valoresList.get(5).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);

                if (a > 9999) {
                    cardF.value6Button.setText(formated);
                } else {
                    cardF.value6Button.setText(valoresList.get(5));
                }

                cardF.setearValueNegro(6);
                cardF.caracValuesF.add(valoresList.get(5));

            }
        }
    }


    /**
     * Sets the fragment's image URL and frame string, then shows the image. A null or empty
     * urlImagen leaves the fragment unchanged.
     */
    private void cargaImagen(HashMap<String,Object> dic, CardFrontFragment cardOF, Boolean bgset) {
        String urlSt;
        if (dic.get("urlImagen") != null) {
            if (dic.get("urlImagen").toString().length() > 0) {
                urlSt = dic.get("urlImagen").toString();

                cardOF.urlImagenF = urlSt;

                if (dic.get("frameString") != null) {
                    cardOF.frameStringF = dic.get("frameString").toString();
                } else {
                    cardOF.frameStringF = "";
                }

                // Local paths and content URIs need the storage permission
                if (urlSt.startsWith("/") || urlSt.startsWith("content://")) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Only this URL is kept. Request code 5 later shows it on every front
                        // fragment whose URL matches it.
                        urlEnPermiso = urlSt;
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    } else {

                        cardOF.showCartaImage(urlSt, numeroCarta, bgset, false);

                    }

                } else if (urlSt.length() > 0) {

                    cardOF.showCartaImage(urlSt, numeroCarta, bgset, false);

                }
            }
        }
    }

    /**
     * Resumes the image load that asked for storage access: code 3 the cover, 4 the first card's
     * back, 5 every front whose URL equals urlEnPermiso. A denied request does nothing.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 3:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    portada.showPortada(linkPortada);

                }
                break;
            case 4:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CardBackFragmentsArray.get(0).showCartaDorso(linkDorso);

                }
                break;
            case 5:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (CardFrontFragment cf : CardFrontFragmentsArray) {
                        if (urlEnPermiso.equals(cf.urlImagenF)) {
                            cf.showCartaImage(urlEnPermiso, numeroCarta, false, false);
                        }
                    }
                }
                break;
        }
    }

    
    /**
     * Runs once from the shuffle button. It measures the play area, moves the card layout into
     * root_single_game, sizes and places every card frame, hand, button, overlay and label, and
     * starts the fade that launches the shuffle. Every view is added to root_single_game and
     * offset by acumulacionTranslationY, so additions and accumulations must stay in the same
     * order.
     */
    public void shufflePressed(View view){
        // A new player fragment for this game; videoPressed moves it between the two video
        // containers.
        youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();
        sonidoMezcla.play(soundIDSmoke,0.8f,0.8f,1,0,1.0f);

            //-------------------------------------------------------------------------------------comienza declaracion de cartas
            heightScreen = rl_carta.getHeight() + rl_bottom.getHeight();
            // The width is the card area's width; the height above also counts the bottom bar.
            // Both are read before the views are taken out of the layout.
            widthScreen = rl_carta.getWidth();

            //quitarlo de rl carta y pasarlo root game
            ((ViewManager) rl_bottom.getParent()).removeView(rl_bottom);

            ((ViewGroup) cartaLayout.getParent()).removeView(cartaLayout);

            ((ViewManager) rl_carta.getParent()).removeView(rl_carta);


            // The card takes 0.6875 of the play height and keeps a 1000:1528 width-to-height
            // ratio. With heightScreen 1600, the card is 1100 px tall and 719 px wide.
            cartaLayout.getLayoutParams().height = (int) (heightScreen * 0.6875);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cartaLayout.getWidth(), cartaLayout.getLayoutParams().height);
            heightCarta = cartaLayout.getLayoutParams().height;
            cartaLayout.getLayoutParams().width = (cartaLayout.getLayoutParams().height * 1000) / 1528;
            widthCarta = cartaLayout.getLayoutParams().width;
            // The enlarged local scale is the tighter of 83% of the width ratio and 90% of the
            // height ratio. For 1080 x 1600 and a 719 x 1100 card the ratios are 1.50 and 1.45, so
            // the factor is 1.45 * 0.9 = 1.31 and opponents get 88% of it, 1.15.
            if ((heightScreen / heightCarta) > (widthScreen / widthCarta)) {
                factorAgrandamiento = ((widthScreen / widthCarta) * 0.83f);
            } else {
                factorAgrandamiento = ((heightScreen / heightCarta) * 0.9f);
            }
            factorAgrandamientoOponente = factorAgrandamiento * 0.88f;


            //------------------------------------------------------------Declaracion videoContainer abajo
            videoContainer.setLayoutParams(params);
            // The opponent video area is a square 91% as wide as an enlarged opponent card,
            // centred at the top a little below the edge.
            videoContainer.getLayoutParams().width = (int) (widthCarta * factorAgrandamientoOponente * 0.91);
            float density = getResources().getDisplayMetrics().density;
            int thresholdInPixels = (int) (200 * density); // 200dp convertido a píxeles
            // Under 200 dp wide, the video button is never made visible.
            if (videoContainer.getLayoutParams().width < thresholdInPixels) {
                deshabilitarBotonVideo = true;
            }
            videoContainer.getLayoutParams().height = videoContainer.getLayoutParams().width;
            videoContainer.setTranslationX(widthScreen / 2 - videoContainer.getLayoutParams().width / 2);
            videoContainer.setTranslationY((int) (heightCarta * factorAgrandamientoOponente * 0.025));

            videoContainer.setVisibility(View.INVISIBLE);
            // Z far above every card and control, so the player is drawn on top.
            videoContainer.setZ(2000000000);
            root_single_game.addView(videoContainer);
            videoContainer.setId(View.generateViewId());
            // The accumulation starts with this first view added to root_single_game.
            acumulacionTranslationY = (float) videoContainer.getLayoutParams().height;
            //------------------------------------------------------------Declaracion videoContainerLocal
            videoContainerLocal.setLayoutParams(params);
            // The local video area is a square 93% as wide as the enlarged local card, placed
            // where that card's top lands near the bottom.
            videoContainerLocal.getLayoutParams().width = (int) (widthCarta * factorAgrandamiento * 0.93);
            videoContainerLocal.getLayoutParams().height = videoContainerLocal.getLayoutParams().width;
            videoContainerLocal.setTranslationX(widthScreen / 2 - videoContainerLocal.getLayoutParams().width / 2);
            // Bottom of the play area minus the enlarged card height, plus 4 px and the same small
            // gap used at the top.
            float translationYLocal =  heightScreen - heightCarta * factorAgrandamiento + 4 + (int) (heightCarta * factorAgrandamientoOponente * 0.025);
            videoContainerLocal.setTranslationY(translationYLocal - acumulacionTranslationY);
            videoContainerLocal.setVisibility(View.INVISIBLE);
            videoContainerLocal.setZ(2000000000);
            root_single_game.addView(videoContainerLocal);
            videoContainerLocal.setId(View.generateViewId());
            acumulacionTranslationY = acumulacionTranslationY + videoContainerLocal.getLayoutParams().height;

            //------------------------------------------------------------Declaracion cartaLayout principal
            //cartaPrincipal
            cartaLayout.setLayoutParams(params);
            cartaLayout.getLayoutParams().width = (int) widthCarta;
            cartaLayout.getLayoutParams().height = (int) heightCarta;
            cartaLayout.setTranslationX(widthScreen / 2 - (widthCarta / 2f));
            cartaLayout.setTranslationY(-acumulacionTranslationY);
            // Shuffle rotations use a pivot eight card heights below each card's centre.
            alejamientoPivotY = cartaLayout.getLayoutParams().height * 8;
            root_single_game.addView(cartaLayout);
            moverFadeOut = AnimationUtils.loadAnimation(this, R.anim.move_fade_out);
            // The card layout slides and fades out while the deck frames fade in.
            cartaLayout.startAnimation(moverFadeOut);




            // Decks under four cards stop here with an alert; the views above are already placed.
            if (cardsSize < 4 ) {
                showAlertDeckTooSmall();
                return;
            }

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




            // The end callback hides the card layout and starts the shuffle, only once because of
            // yaSeEjecutoCicloFadeIn.
            fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cartaLayout.setVisibility(View.INVISIBLE);
                    if(yaSeEjecutoCicloFadeIn == false) {
                        yaSeEjecutoCicloFadeIn = true;

                        // Decks under 19 cards sway every card. Larger decks sway only the top 18,
                        // indexes cardsSize-18 to cardsSize-1, which are the only frames faded in.
                        if (cardsSize < 19) {
                            for (int i = 0; i < cardsSize; i++) {
                                mezclarAnimacion(i);
                            }
                        } else {
                            for (int i = (cardsSize - 18); i < cardsSize; i++) {
                                mezclarAnimacionParcial(i);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The deck fans out over 16% of a card width. With a 719 px card and 20 cards, each
            // step is 115.04 / 19 = 6.05 px.
            float baseCardSeparationX = (((widthCarta * 16) / 100) / (cardsSize - 1));
            float cartasLongitudX = baseCardSeparationX * (cardsSize - 1);
            float baseCardSeparationFirstAnimationY = 0;
            float baseCardSeparationSecondAnimationY = 0;
            // From 24 cards on, the lower cards share 20% of the span and the top 17 spread over
            // the other 80%.
            if (cardsSize > 23) {
                baseCardSeparationFirstAnimationY = (float)(0.2 * cartasLongitudX / (cardsSize - 18));
                baseCardSeparationSecondAnimationY = (float)(0.8 * cartasLongitudX / 17);
            }
            float initialCardFactor;
            // The start value centres the fan on zero. With 4 cards and step s the start is -2.5s
            // and the cards sit at -1.5s, -0.5s, 0.5s and 1.5s; with 5 cards the start is -3s and
            // they sit at -2s to 2s.
            if ((cardsSize & 1) == 0) {
                initialCardFactor = ((cardsSize / 2) * baseCardSeparationX) + (baseCardSeparationX / 2f);
            } else {
                initialCardFactor = (((cardsSize-1) / 2) * baseCardSeparationX) + baseCardSeparationX;
            }

            float iCardFactorX = initialCardFactor * (-1f);

            // Adds the height of the card layout added to root_single_game above.
            acumulacionTranslationY = acumulacionTranslationY + cartaLayout.getLayoutParams().height;

            // Frame ids start at 100, so card i's frame has id 100 + i.
            int idValue = 99;

            //-------------------------------------------------------------Declaracion cartas

            for (int i = 0; i < cardsSize; i++){

                if (cardsSize < 24) {
                    iCardFactorX = iCardFactorX + baseCardSeparationX;
                } else {
                    if (i < (cardsSize - 17)) {
                        iCardFactorX = iCardFactorX + baseCardSeparationFirstAnimationY;
                    } else {
                        iCardFactorX = iCardFactorX + baseCardSeparationSecondAnimationY;
                    }
                }

                idValue++;

                fl_cartas.add(new FrameLayout(this));
                fl_cartas.get(i).setLayoutParams(params);
                // Each frame moves left and up by its fan value, forming a diagonal fan.
                // Subtracting the card height times i cancels the earlier card frames in the
                // layout.
                fl_cartas.get(i).setTranslationX((widthScreen/ 2 - widthCarta/ 2f - iCardFactorX ));
                fl_cartas.get(i).setTranslationY((int) (heightScreen * 0.15625) + iCardFactorX - (cartaLayout.getLayoutParams().height * i) - acumulacionTranslationY);

                pivotXAjustado[i] = (float) fl_cartas.get(i).getX() + (cartaLayout.getWidth()/2);       //el pivot para que rote desde el centro
                pivotYAjustado[i] = (float) fl_cartas.get(i).getY() + ((cartaLayout.getLayoutParams().height/2));

                // Stored as fractions of the screen, so RELATIVE_TO_PARENT translations can bring
                // each card from its fan spot to the common centre.
                offsetY[i] = iCardFactorX/heightScreen;
                offsetX[i] = iCardFactorX/widthScreen;

                numeroMezclaArray[i] = 0;

                fl_cartas.get(i).setVisibility(View.INVISIBLE);

                root_single_game.addView(fl_cartas.get(i));

                // For decks over 14 cards the top two swap depth, so the top card sits one below
                // the second. The shuffle then toggles them back and forth.
                if ((cardsSize > 14) && (i >= cardsSize - 2)) {
                    if (i == cardsSize - 2 ) {
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i-1);
                    }

                } else {
                    fl_cartas.get(i).setTranslationZ(i);
                }

                fl_cartas.get(i).setId(idValue);

                CardBackFragmentsArray.get(i).conAnimacion = 0;
                CardBackFragmentsArray.get(i).setearBitmapsPreLoaded(portada.bitmapInt);
                // The back fragment goes into the frame now; the front fragment is added the first
                // time the card is turned over.
                getSupportFragmentManager().beginTransaction().add(fl_cartas.get(i).getId(), CardBackFragmentsArray.get(i)).commit();

                // Only the top 18 frames fade in here; the lower ones stay invisible until dealing
                // fades them in.
                if (i > (cardsSize - 19)) {
                    fl_cartas.get(i).startAnimation(fadeIn);
                }
            }

            //-------------------------------------------------------------comienza declaracion de manos

                manoDer.setLayoutParams(params);
                // Hands are 30% of a card height, or 24% with two players, and square.
                if (jugadores == 2) {
                    manoDer.getLayoutParams().height = (int) (heightCarta * factorAchicamiento * 0.8);
                } else {
                    manoDer.getLayoutParams().height = (int) (heightCarta * factorAchicamiento);
                }
                manoDer.getLayoutParams().width = manoDer.getLayoutParams().height;
                manoDer.setTranslationX((widthScreen - manoDer.getLayoutParams().width));


                // The right hand sits 0.08 of its height below the play area's bottom edge;
                // subtracting the total card frame height cancels the frames added before it.
                manoDer.setTranslationY(heightScreen - cartaLayout.getLayoutParams().height * cardsSize + manoDer.getLayoutParams().height * 0.08f - acumulacionTranslationY);


                manoDer.setTranslationZ(-topZ);
                root_single_game.addView(manoDer);

                manoIzq.setLayoutParams(params);
                manoIzq.getLayoutParams().height = manoDer.getLayoutParams().height;
                manoIzq.getLayoutParams().width = manoDer.getLayoutParams().height;
                manoIzq.setTranslationX(0);


                // Same spot for the left hand. It subtracts 0.92 of the hand height because the
                // right hand, added just before, already pushes it down by one full hand height.
                manoIzq.setTranslationY(heightScreen - (cartaLayout.getLayoutParams().height * cardsSize + manoDer.getLayoutParams().height * 0.92f) - acumulacionTranslationY);

                manoIzq.setTranslationZ(-topZ);
                root_single_game.addView(manoIzq);

                // The card frames and both hands join the accumulation only now, which is why the
                // hand offsets above subtract the card heights themselves.
                acumulacionTranslationY = acumulacionTranslationY + (cartaLayout.getLayoutParams().height * cardsSize + manoDer.getLayoutParams().height + manoIzq.getLayoutParams().height);

                this.startButton.setLayoutParams(params);
                this.startButton.getLayoutParams().height = manoDer.getLayoutParams().height;
                this.startButton.getLayoutParams().width = manoDer.getLayoutParams().height;
                this.startButton.setTranslationX(widthScreen / 2 - (startButton.getLayoutParams().width / 2));
                this.startButton.setTranslationY(heightScreen / 2 - (startButton.getLayoutParams().height / 2)  - acumulacionTranslationY);
                this.startButton.setBackgroundResource(R.drawable.startbutton);
                // Hidden and disabled until dealingCore fades it in after the last card.
                this.startButton.setEnabled(false);
                this.startButton.setAlpha(0f);
                // The fade-out keeps running while startPressed schedules the first turns.
                this.startButton.setOnClickListener(view1 -> {
                    startButton.setEnabled(false); // Deshabilitar el botón
                    // Crear la animación de transparencia
                    Animation animation = new AlphaAnimation(1.0f, 0.0f); // De opaco a transparente
                    animation.setDuration(150); // Duración de la animación en milisegundos
                    animation.setFillAfter(true); // Mantener el estado final de la animación al terminar
                    sonidoMezcla.play(soundIDSmoke, 0.8f, 0.8f, 1, 0, 1.0f);
                    // Escuchar cuando la animación termine
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // No hacer nada al inicio
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Una vez que la animación termine, el botón queda invisible
                            startButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // No hacer nada si la animación se repite
                        }
                    });

                    // Iniciar la animación
                    startButton.startAnimation(animation);

                    // Llamada al método startPressed
                    startPressed();
                });

                root_single_game.addView(this.startButton);

                acumulacionTranslationY = acumulacionTranslationY + this.startButton.getLayoutParams().height;


                                        //---------------------------------
                downButton.setLayoutParams(params);
                upButton.setLayoutParams(params);
                selectButton.setLayoutParams(params);
                // Selector buttons start as wide as the left margin beside the enlarged local
                // card. If 2/7 of the enlarged card's height minus width is larger, they stay
                // square at that width against the left edge. Otherwise they take that height as
                // their size and are shifted to end at the card's edge.
                downButton.getLayoutParams().width = (int) ((widthScreen - (widthCarta * factorAgrandamiento)) / 2f);
                upButton.getLayoutParams().width = (int) (downButton.getLayoutParams().width);
                selectButton.getLayoutParams().width = (int) (downButton.getLayoutParams().width * 0.9f);
                if (((int) (((heightCarta  - widthCarta) * factorAgrandamiento * 2)/ 7f)) > downButton.getLayoutParams().width) {
                    downButton.getLayoutParams().height = (int) (downButton.getLayoutParams().width);
                    upButton.getLayoutParams().height = (int) (upButton.getLayoutParams().width);
                    selectButton.getLayoutParams().height = (int) (upButton.getLayoutParams().width * 0.9f);
                    downButton.setTranslationX(0);
                    upButton.setTranslationX(0);
                    selectButton.setTranslationX(downButton.getLayoutParams().width * 0.05f);
                } else {
                    downButton.getLayoutParams().height = (int) (((heightCarta - widthCarta) * factorAgrandamiento * 2)/ 7f);
                    upButton.getLayoutParams().height = (int) (downButton.getLayoutParams().height);
                    selectButton.getLayoutParams().height = (int) (downButton.getLayoutParams().height * 0.9f);
                    downButton.getLayoutParams().width = downButton.getLayoutParams().height;
                    upButton.getLayoutParams().width = (int) (downButton.getLayoutParams().height);
                    selectButton.getLayoutParams().width = (int) (downButton.getLayoutParams().height * 0.9f);
                    downButton.setTranslationX(((widthScreen - (widthCarta * factorAgrandamiento)) / 2f) - downButton.getLayoutParams().width);
                    upButton.setTranslationX(((widthScreen - (widthCarta * factorAgrandamiento)) / 2f) - downButton.getLayoutParams().width);
                    selectButton.setTranslationX(((widthScreen - (widthCarta * factorAgrandamiento)) / 2f) - selectButton.getLayoutParams().width + (downButton.getLayoutParams().width * 0.05f));
                }

                // Down sits 1.25 button heights above the bottom. Up is raised by at least 3.25
                // button heights, or by 0.8571 of the enlarged card's height minus width when that
                // is more. Select sits halfway between them.
                downButton.setTranslationY((heightScreen - downButton.getLayoutParams().height * 1.25f) - acumulacionTranslationY);
                float translationPivoteYEnCaso3Jugadores = ((heightCarta - widthCarta) * factorAgrandamiento) * 0.8571f;
                if (translationPivoteYEnCaso3Jugadores < (downButton.getLayoutParams().height * 3.25f)) {
                    translationPivoteYEnCaso3Jugadores = downButton.getLayoutParams().height * 3.25f;
                }
                // Each view's height is added right after it is placed, since later translations
                // must cancel it.
                acumulacionTranslationY = acumulacionTranslationY + downButton.getLayoutParams().height;
                upButton.setTranslationY((heightScreen - translationPivoteYEnCaso3Jugadores) - acumulacionTranslationY);
                float translationPivoteYEnCaso3JugadoresParaSelect = (((translationPivoteYEnCaso3Jugadores) + (downButton.getLayoutParams().height * 1.25f)) / 2f);
                acumulacionTranslationY = acumulacionTranslationY + upButton.getLayoutParams().height;
                selectButton.setTranslationY((heightScreen - translationPivoteYEnCaso3JugadoresParaSelect) + (downButton.getLayoutParams().height * 0.05f) - acumulacionTranslationY);



                downButton.setBackgroundResource(R.drawable.doublearrowgreendown);
                upButton.setBackgroundResource(R.drawable.doublearrowgreendownup);
                selectButton.setBackgroundResource(R.drawable.orangebutton);

                downButton.setEnabled(false);
                downButton.setVisibility(View.INVISIBLE);

                upButton.setEnabled(false);
                upButton.setVisibility(View.INVISIBLE);

                selectButton.setEnabled(false);
                selectButton.setVisibility(View.INVISIBLE);
                // Selection reacts on touch-down rather than on click.
                selectButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            localSeleccionaCaracteristica();
                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });
                downButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            downButton.setEnabled(false); // Deshabilitar el botón
                            downButton.setVisibility(View.INVISIBLE);
                            downPressed();
                            // A 10 ms timer brings the button back, giving a short flash and
                            // blocking a second press in between.
                            new CountDownTimer(10, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // No necesitamos hacer nada en el tick
                                }

                                @Override
                                public void onFinish() {
                                    downButton.setVisibility(View.VISIBLE); // Mostrar botón nuevamente
                                    downButton.setEnabled(true); // Habilitar el botón nuevamente
                                }
                            }.start();

                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });

                upButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            upButton.setEnabled(false); // Deshabilitar el botón
                            upButton.setVisibility(View.INVISIBLE);
                            upPressed();
                            new CountDownTimer(10, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // No necesitamos hacer nada en el tick
                                }

                                @Override
                                public void onFinish() {
                                    upButton.setVisibility(View.VISIBLE); // Mostrar botón nuevamente
                                    upButton.setEnabled(true); // Habilitar el botón nuevamente
                                }
                            }.start();

                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });


                root_single_game.addView(this.downButton);
                root_single_game.addView(this.upButton);
                root_single_game.addView(this.selectButton);
                downButton.setZ(topZ);
                upButton.setZ(topZ);
                selectButton.setZ(topZ);


                                //        ---------------------------------
                this.pauseButton.setLayoutParams(params);
                // Pause fills the right margin beside an enlarged opponent card, at the top right.
                this.pauseButton.getLayoutParams().width = (int) ((widthScreen - (widthCarta * factorAgrandamientoOponente)) / 2f);
                this.pauseButton.getLayoutParams().height = (int) (this.pauseButton.getLayoutParams().width);
                this.pauseButton.setTranslationX(widthScreen - this.pauseButton.getLayoutParams().width);
                acumulacionTranslationY = acumulacionTranslationY + selectButton.getLayoutParams().height;
                this.pauseButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                this.pauseButton.setBackgroundResource(R.drawable.pause);

                this.pauseButton.setEnabled(false);
                this.pauseButton.setAlpha(0f);
                this.pauseButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Llamar a tu método cuando se detecta el toque
                            pausePressed(true);
                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });

                root_single_game.addView(this.pauseButton);
                this.pauseButton.setZ(topZ);
                //TROFEO GANADOR JUGADOR O STATUS DE PARTIDA
                this.trofeo.setLayoutParams(params);
                // The trophy has the start button's size, at the centre of the screen.
                this.trofeo.getLayoutParams().height = this.startButton.getLayoutParams().height;
                this.trofeo.getLayoutParams().width = this.trofeo.getLayoutParams().height;
                this.trofeo.setTranslationX(widthScreen / 2 - (this.trofeo.getLayoutParams().width / 2));

                acumulacionTranslationY = acumulacionTranslationY + this.pauseButton.getLayoutParams().height;
                this.trofeo.setTranslationY(heightScreen / 2 - (startButton.getLayoutParams().height / 2) - acumulacionTranslationY);
                this.trofeo.setTranslationZ(topZ);
                this.trofeo.setAlpha(0f);
                this.trofeo.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.trofeo);


                continueButton.setLayoutParams(params);
                // Continue takes the pause button's size and place; the two swap in and out.
                continueButton.getLayoutParams().width = this.pauseButton.getLayoutParams().width;
                continueButton.getLayoutParams().height = this.pauseButton.getLayoutParams().width;
                continueButton.setTranslationX(widthScreen - this.pauseButton.getLayoutParams().width);
                acumulacionTranslationY = acumulacionTranslationY + this.trofeo.getLayoutParams().height;
                continueButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                continueButton.setBackgroundResource(R.drawable.continueimage);

                continueButton.setEnabled(false);
                continueButton.setAlpha(0f);
                continueButton.setVisibility(View.INVISIBLE);
                continueButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Llamar a tu método cuando se detecta el toque
                            return continuePressed();
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });

                root_single_game.addView(continueButton);
                continueButton.setZ(topZ);




                // The four small-pile buttons are transparent tap areas over the bottom, top, left
                // and right piles, sending 6001, 6003, 6002 and 6004 to manoPressed.
                this.manoPriButton.setLayoutParams(params);
                this.mano1Button.setLayoutParams(params);
                this.mano3Button.setLayoutParams(params);
                this.mano2Button.setLayoutParams(params);
                this.manoOponenteAgrandadaButton.setLayoutParams(params);
                this.manoLocalAgrandadaButton.setLayoutParams(params);
                if(jugadores > 2) {
                    // With 3 or 4 players the bottom and top areas span the screen minus the two
                    // side areas; with 2 players they are 1.5 shrunk card widths wide.
                    this.manoPriButton.getLayoutParams().width = ((widthScreen) - (int) (heightCarta * factorAchicamiento * 1.11) * 2);
                } else {
                    this.manoPriButton.getLayoutParams().width = (int) (widthCarta * factorAchicamiento * 1.5);
                }
                this.manoPriButton.getLayoutParams().height = (int) ((heightScreen / 2 - (int) (startButton.getLayoutParams().height / 2)) * 0.85);
                this.manoPriButton.setTranslationX(widthScreen / 2 - (mano1Button.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + continueButton.getLayoutParams().height;
                this.manoPriButton.setTranslationY(heightScreen - this.manoPriButton.getLayoutParams().height + 0.5f - acumulacionTranslationY);
                this.manoPriButton.setEnabled(false);
                this.manoPriButton.setAlpha(0f);
                this.manoPriButton.setOnClickListener(view1 -> manoPressed(6001));
                root_single_game.addView(this.manoPriButton);


                // The top area has the bottom area's size and sits at the top edge.
                this.mano2Button.getLayoutParams().width = this.manoPriButton.getLayoutParams().width;
                this.mano2Button.getLayoutParams().height = this.manoPriButton.getLayoutParams().height;
                this.mano2Button.setTranslationX(widthScreen / 2 - (mano2Button.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + this.manoPriButton.getLayoutParams().height;
                this.mano2Button.setTranslationY(-0.5f - acumulacionTranslationY);
                this.mano2Button.setEnabled(false);
                this.mano2Button.setAlpha(0f);
                this.mano2Button.setOnClickListener(view1 -> manoPressed(6003));
                root_single_game.addView(this.mano2Button);

                // The side areas are as wide as 1.1 shrunk card heights and as tall as 1.5 shrunk
                // card widths, since side cards lie turned.
                this.mano1Button.getLayoutParams().width = (int) (heightCarta * factorAchicamiento * 1.1);
                this.mano1Button.setTranslationX(-0.5f);
                this.mano1Button.getLayoutParams().height = (int) (widthCarta * factorAchicamiento * 1.5);
                acumulacionTranslationY = acumulacionTranslationY + this.mano2Button.getLayoutParams().height;
                // With three players the left pile sits 20% of the height higher and the right 5%
                // higher, matching the offsets dealingCore gives those piles.
                if (jugadores == 3) {
                    this.mano1Button.setTranslationY(heightScreen / 2 - (mano1Button.getLayoutParams().height / 2) - (heightScreen * 0.2f) - acumulacionTranslationY);
                } else {
                    this.mano1Button.setTranslationY(heightScreen / 2 - (mano1Button.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.mano1Button.setEnabled(false);
                this.mano1Button.setAlpha(0f);
                this.mano1Button.setOnClickListener(view1 -> manoPressed(6002));
                root_single_game.addView(this.mano1Button);

                this.mano3Button.getLayoutParams().width = this.mano1Button.getLayoutParams().width;
                this.mano3Button.setTranslationX(widthScreen - (mano3Button.getLayoutParams().width) + 0.5f);
                this.mano3Button.getLayoutParams().height = this.mano1Button.getLayoutParams().height;
                acumulacionTranslationY = acumulacionTranslationY + this.mano1Button.getLayoutParams().height;
                if (jugadores == 3) {
                    this.mano3Button.setTranslationY(heightScreen / 2 - (mano3Button.getLayoutParams().height / 2) - (heightScreen * 0.05f) - acumulacionTranslationY);
                } else {
                    this.mano3Button.setTranslationY(heightScreen / 2 - (mano3Button.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.mano3Button.setEnabled(false);
                this.mano3Button.setAlpha(0f);
                this.mano3Button.setOnClickListener(view1 -> manoPressed(6004));
                root_single_game.addView(this.mano3Button);

                videoButton.setLayoutParams(params);
                videoButton.getLayoutParams().width = this.pauseButton.getLayoutParams().width;
                videoButton.getLayoutParams().height = this.pauseButton.getLayoutParams().width;
                videoButton.setTranslationX(0);
                acumulacionTranslationY = acumulacionTranslationY + this.mano3Button.getLayoutParams().height;
                videoButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                videoButton.setBackgroundResource(R.drawable.video);

                videoButton.setEnabled(false);
                videoButton.setVisibility(View.INVISIBLE);
                videoButton.setAlpha(0f);
                videoButton.setOnClickListener(view1 -> videoPressed());

                root_single_game.addView(videoButton);
                videoButton.setZ(topZ);


                // Transparent area over an enlarged opponent card. A tap sends the code of the
                // pile that is enlarged, and manoPressed shrinks it without enlarging it again.
                this.manoOponenteAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamientoOponente * widthCarta);
                this.manoOponenteAgrandadaButton.setTranslationX(widthScreen / 2 - (manoOponenteAgrandadaButton.getLayoutParams().width / 2));
                this.manoOponenteAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamientoOponente * heightCarta);
                acumulacionTranslationY = acumulacionTranslationY + videoButton.getLayoutParams().height;
                this.manoOponenteAgrandadaButton.setTranslationY(- acumulacionTranslationY);
                this.manoOponenteAgrandadaButton.setEnabled(false);
                this.manoOponenteAgrandadaButton.setAlpha(0f);
                this.manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                this.manoOponenteAgrandadaButton.setOnClickListener(view1 -> {
                    manoOponenteAgrandadaButton.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                    if (grandeActiva == 2 && jugadores > 2) {
                        manoPressed(6002);
                    }
                    if (grandeActiva == 2 && jugadores == 2) {
                        manoPressed(6003);
                    }
                    if (grandeActiva == 3 && jugadores == 4) {
                        manoPressed(6003);
                    }
                    if (grandeActiva == 4 && jugadores == 4) {
                        manoPressed(6004);
                    }
                    if (grandeActiva == 3 && jugadores == 3) {
                        manoPressed(6004);
                    }
                });

                root_single_game.addView(this.manoOponenteAgrandadaButton);



                // Transparent area over the enlarged local card. During the tutorial it shows the
                // select-category alert instead of shrinking the card.
                this.manoLocalAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamiento * widthCarta);
                this.manoLocalAgrandadaButton.setTranslationX(widthScreen / 2 - (manoLocalAgrandadaButton.getLayoutParams().width / 2));
                this.manoLocalAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamiento * heightCarta);
                acumulacionTranslationY = acumulacionTranslationY + this.manoOponenteAgrandadaButton.getLayoutParams().height;
                this.manoLocalAgrandadaButton.setTranslationY((heightScreen - this.manoLocalAgrandadaButton.getLayoutParams().height) - acumulacionTranslationY);
                this.manoLocalAgrandadaButton.setEnabled(false);
                this.manoLocalAgrandadaButton.setAlpha(0f);
                this.manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                this.manoLocalAgrandadaButton.setOnClickListener(view1 -> {
                    if (tutorialHabilitado) {
                        showAlertSelectCategory();
                    } else {
                        manoLocalAgrandadaButton.setEnabled(false);
                        manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                        if (grandeActiva == 1) {
                            manoPressed(6001);
                        }
                    }
                });
                root_single_game.addView(this.manoLocalAgrandadaButton);


                stopVideoButton.setLayoutParams(params);
                stopVideoButton.getLayoutParams().width = (int) (this.pauseButton.getLayoutParams().width * 0.8);
                stopVideoButton.getLayoutParams().height = (int) (this.pauseButton.getLayoutParams().width * 0.8);
                stopVideoButton.setTranslationX(0);
                acumulacionTranslationY = acumulacionTranslationY + this.manoLocalAgrandadaButton.getLayoutParams().height;
                stopVideoButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                stopVideoButton.setBackgroundResource(R.drawable.stopsign);

                stopVideoButton.setEnabled(false);
                stopVideoButton.setAlpha(0f);
                stopVideoButton.setVisibility(View.INVISIBLE);
                stopVideoButton.setOnClickListener(view1 -> stopVideoPressed());

                root_single_game.addView(stopVideoButton);
                stopVideoButton.setZ(topZ);

                muteButton.setLayoutParams(params);
                muteButton.getLayoutParams().width = this.pauseButton.getLayoutParams().width;
                muteButton.getLayoutParams().height = this.pauseButton.getLayoutParams().width;
                muteButton.setTranslationX(0);
                acumulacionTranslationY = acumulacionTranslationY + stopVideoButton.getLayoutParams().height;
                muteButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                muteButton.setBackgroundResource(R.drawable.mute_158486_1280);

                muteButton.setEnabled(false);
                muteButton.setAlpha(0f);
                muteButton.setVisibility(View.INVISIBLE);
                muteButton.setOnClickListener(view1 -> {});

                root_single_game.addView(muteButton);
                // Kept below the cards.
                muteButton.setZ(-topZ);





                // Applied after the hands and tap areas are sized, so only the cards and the
                // layouts below use the larger pile scale for two players.
                if (jugadores == 2) {
                    factorAchicamiento += 0.08f;
                }



                //--------------Carteles de status
                this.empateLabel.setLayoutParams(params);
                this.empateLabel.getLayoutParams().width = this.startButton.getLayoutParams().width;
                this.empateLabel.getLayoutParams().height = this.pauseButton.getLayoutParams().height;
                this.empateLabel.setTranslationX(widthScreen / 2 - (empateLabel.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + muteButton.getLayoutParams().height;
                // The tie label sits just above a pile-sized card at the centre.
                this.empateLabel.setTranslationY(heightScreen / 2 - ((int) ((heightScreen * 0.6875) * factorAchicamiento * 0.75) / 2) - this.empateLabel.getLayoutParams().height - acumulacionTranslationY);
                this.empateLabel.setVisibility(View.INVISIBLE);
                this.empateLabel.setText(getResources().getString(R.string.empate));
                this.empateLabel.setGravity(Gravity.CENTER);
                this.empateLabel.setTypeface(Typeface.DEFAULT_BOLD);
                root_single_game.addView(this.empateLabel);
                this.empateLabel.setZ(topZ);


                //--------------Carteles de win
                this.gameOver.setLayoutParams(params);
                // The game-over image is 1.65 hands tall, centred at the bottom.
                this.gameOver.getLayoutParams().height = (int) (manoIzq.getLayoutParams().height * 1.65f);
                this.gameOver.getLayoutParams().width = this.gameOver.getLayoutParams().height;
                this.gameOver.setTranslationX(widthScreen / 2 - (gameOver.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + this.empateLabel.getLayoutParams().height;
                this.gameOver.setTranslationY(heightScreen - gameOver.getLayoutParams().height - acumulacionTranslationY);
                this.gameOver.setTranslationZ(topZ);
                this.gameOver.setAlpha(0f);
                this.gameOver.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.gameOver);


                //-----CARASSSS

                this.sad2.setLayoutParams(params);
                // The sad faces sit over the left, top and right piles, with the same three-player
                // lifts as the piles.
                this.sad2.getLayoutParams().width = manoDer.getLayoutParams().width;
                this.sad2.getLayoutParams().height = this.sad2.getLayoutParams().width;
                this.sad2.setTranslationX(2.5f);
                acumulacionTranslationY = acumulacionTranslationY + this.gameOver.getLayoutParams().height;
                if (jugadores == 3) {
                    this.sad2.setTranslationY(heightScreen / 2 - (sad2.getLayoutParams().height / 2) - (heightScreen * 0.2f) - acumulacionTranslationY);
                } else {
                    this.sad2.setTranslationY(heightScreen / 2 - (sad2.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.sad2.setAlpha(0f);
                this.sad2.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.sad2);

                this.sad3.setLayoutParams(params);
                this.sad3.getLayoutParams().width = sad2.getLayoutParams().width;
                this.sad3.getLayoutParams().height = this.sad3.getLayoutParams().width;
                acumulacionTranslationY = acumulacionTranslationY + this.sad2.getLayoutParams().height;
                this.sad3.setTranslationX(widthScreen / 2 - (this.sad3.getLayoutParams().width / 2));
                this.sad3.setTranslationY(-1.5f - acumulacionTranslationY);



                this.sad3.setAlpha(0f);
                this.sad3.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.sad3);




                this.sad4.setLayoutParams(params);
                this.sad4.getLayoutParams().width = sad2.getLayoutParams().width;
                this.sad4.setTranslationX(widthScreen - sad4.getLayoutParams().width + 1.5f);
                this.sad4.getLayoutParams().height = this.sad4.getLayoutParams().height;
                acumulacionTranslationY = acumulacionTranslationY + this.sad3.getLayoutParams().height;
                if (jugadores == 3) {
                    this.sad4.setTranslationY(heightScreen / 2 - (sad4.getLayoutParams().height / 2) - (heightScreen * 0.05f) - acumulacionTranslationY);
                } else {
                    this.sad4.setTranslationY(heightScreen / 2 - (sad4.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.sad4.setAlpha(0f);
                this.sad4.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.sad4);




                acumulacionTranslationY = acumulacionTranslationY + this.sad4.getLayoutParams().height;


                // Plays the drop sound 450 ms after setup.
                new CountDownTimer(450, 50) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // No necesitamos hacer nada en el tick
                    }

                    @Override
                    public void onFinish() {
                        // Reproducir el sonido cuando se acabe el tiempo
                        if (seDespliegaAdOrNo == 0) {
                            sonidoMezcla.play(caida2, 0.8f, 0.8f, 1, 0, 1.0f);
                        }
                    }
                }.start();


                //-------------------------------------------------------------- TERMINA LA DECLARACION DE MANOS

    }

    /**
     * One sway pass of card i for decks under 19 cards. It rotates out, swaps depth with a
     * neighbour, rotates back and calls itself until the pass count is reached; the last card's
     * final pass starts dealing. Lower cards swing longer and wider and start earlier: with 10
     * cards, card 0 gets p = 9*30/9 = 30, so 310 ms, a 20 ms offset and 3.8 degrees, while card 9
     * gets 280 ms, 50 ms and 2.5 degrees.
     */
    private void mezclarAnimacion(final int i) {

        RotateAnimation rotate;
        numeroMezclaArray[i]++;
        int duracionMezcla=280;
        int startOffSet=50;
        int porcentajeDuracionMezcla=((cardsSize-1-i)*30)/(cardsSize-1);
        duracionMezcla += porcentajeDuracionMezcla;
        startOffSet -= porcentajeDuracionMezcla;
        float anguloVirada= 2.5f + (((cardsSize-1-i)*1.3f)/(cardsSize-1));
        // Odd and even cards swing in opposite directions; decks under 15 reverse the pattern from
        // the third pass on.
        if(numeroMezclaArray[i]>2 && cardsSize < 15) {
            if ((i & 1) == 0)               anguloVirada *= -1;
        }
        else {
            if ((i & 1) != 0)               anguloVirada *= -1;
        }
        rotate = new RotateAnimation(
                0,
                anguloVirada,
                pivotXAjustado[i],
                pivotYAjustado[i]+alejamientoPivotY);
        rotate.setInterpolator(new AccelerateInterpolator(1));
        rotate.setFillAfter(true);
        rotate.setDuration(duracionMezcla);
        // Only repeat passes wait for the start offset.
        if(numeroMezclaArray[i]>1) {
            rotate.setStartOffset(startOffSet);
        }

        final float finalAnguloVirada = anguloVirada;

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Card 0 moves first, so it starts the shuffle sound; the stream ID is kept so the
                // sound can be stopped later.
                if(i==0) {
                    if(seDespliegaAdOrNo==0)
                        streamId = sonidoMezcla.play(soundID, 0.8f, 0.8f, 1, 0, 1.0f);
                    else
                        streamId = sonidoMezcla.play(soundID, 0.0f, 0.0f, 1, 0, 1.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The top two cards trade depth every pass.
                if(i==cardsSize-1) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i - 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else if(i==cardsSize-2) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else{
                    // On the first pass, and on the third for small decks, each even card trades
                    // depth with a neighbour: the card above when the deck size is even, the card
                    // below (only from card 2 up) when it is odd. Other passes put the card back
                    // at depth i.
                    if(numeroMezclaArray[i] == 1 || (numeroMezclaArray[i] == 3 && cardsSize < 15)) {
                        if ((i & 1) == 0) {
                            if ((cardsSize & 1) == 0) {
                                fl_cartas.get(i).setTranslationZ(i + 1);
                                fl_cartas.get(i + 1).setTranslationZ(i);
                            } else {
                                if (i > 1) {
                                    fl_cartas.get(i).setTranslationZ(i - 1);
                                    fl_cartas.get(i - 1).setTranslationZ(i);
                                }
                            }
                        }
                    }else{
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }
                RotateAnimation rotate = new RotateAnimation(
                        finalAnguloVirada,
                        0,
                        pivotXAjustado[i],
                        pivotYAjustado[i]+alejamientoPivotY);
                rotate.setInterpolator(new AccelerateInterpolator(1));
                rotate.setFillAfter(true);
                // The return swing uses the same timing formula as the outward swing.
                rotate.setStartOffset(50-((cardsSize-1-i)*30)/(cardsSize-1));
                rotate.setDuration(280 + ((cardsSize-1-i)*30)/(cardsSize-1));
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the last card settles, the shuffle sound is cut and the knock sound
                        // plays.
                        if(i==cardsSize-1) {
                            sonidoMezcla.stop(streamId);
                            if(seDespliegaAdOrNo==0)
                                sonidoMezcla.play(soundID2, 0.3f, 0.3f, 1, 0, 1.0f);
                            else
                                sonidoMezcla.play(soundID2, 0.0f, 0.0f, 1, 0, 1.0f);
                        }
                        // Decks under 15 do four passes and others three. Dealing starts from the
                        // last card only; for 19 cards or more, the partial sway starts it
                        // instead.
                        if(cardsSize<15){
                            if (numeroMezclaArray[i] < 4) {
                                mezclarAnimacion(i);
                            }else{
                                if(i==cardsSize-1) {
                                    dealing();
                                }
                            }
                        }else {
                            if (numeroMezclaArray[i] < 3) {
                                mezclarAnimacion(i);
                            }else{
                                if(cardsSize<19) if (i == cardsSize - 1) dealing();
                            }
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fl_cartas.get(i).startAnimation(rotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fl_cartas.get(i).startAnimation(rotate);
    }

    /**
     * Shows a non-cancelable alert with id 8 for decks under four cards.
     */
    private void showAlertDeckTooSmall(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragmentSoloOK alert = DialogFragmentSoloOK.newInstance(
                getResources().getString(R.string.deck_too_small),
                getResources().getString(R.string.deck_too_small_message),
                8);
        alert.show(fragmentManager, "fragment_alert");
        alert.setCancelable(false);
    }

    /**
     * Leaves the game for the main screen.
     */
    public void doPositiveDeckTooSmall() {
        terminarActivity();
    }

    /**
     * Sway pass for decks of 19 cards or more, run only on the top 18 cards. Timing and angle are
     * spread over 17 steps instead of cardsSize-1: the lowest swayed card gets 17*30/17 = 30, so
     * 330 ms, a 20 ms offset and 3.2 degrees, and the top card 300 ms, 50 ms and 2.5 degrees.
     * Three passes are done, and the last card's third pass starts dealing.
     */
    private void mezclarAnimacionParcial(final int i) {

        RotateAnimation rotate;
        numeroMezclaArray[i]++;
        int duracionMezcla=300;
        int startOffSet=50;
        int porcentajeDuracionMezcla=((cardsSize-1-i)*30)/17;
        duracionMezcla += porcentajeDuracionMezcla;
        startOffSet -= porcentajeDuracionMezcla;
        float anguloVirada= 2.5f + (float)(cardsSize-1-i)*0.7f/17f;
        if(numeroMezclaArray[i]>2 && cardsSize < 15) {
            if ((i & 1) == 0)               anguloVirada *= -1;
        }
        else {
            if ((i & 1) != 0)               anguloVirada *= -1;
        }
        rotate = new RotateAnimation(
                0,
                anguloVirada,
                pivotXAjustado[i],
                pivotYAjustado[i]+alejamientoPivotY);
        rotate.setInterpolator(new AccelerateInterpolator(1));
        rotate.setFillAfter(true);
        rotate.setDuration(duracionMezcla);
        if(numeroMezclaArray[i]>1) {
            rotate.setStartOffset(startOffSet);
        }

        final float finalAnguloVirada = anguloVirada;

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The lowest swayed card moves first, so it starts the sound.
                if(i==cardsSize-18) {

                    if(seDespliegaAdOrNo==0)
                        streamId = sonidoMezcla.play(soundID, 0.8f, 0.8f, 1, 0, 1.0f);
                    else
                        streamId = sonidoMezcla.play(soundID, 0.0f, 0.0f, 1, 0, 1.0f);

                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(i==cardsSize-1) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i - 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else if(i==cardsSize-2) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else if(numeroMezclaArray[i] == 1) {
                    if ((i & 1) == 0) {
                        if ((cardsSize & 1) == 0) {
                            fl_cartas.get(i).setTranslationZ(i + 1);
                            fl_cartas.get(i + 1).setTranslationZ(i);
                        } else {
                            // The depth swap with the card below is limited to the swayed cards.
                            if (i > cardsSize - 18) {
                                fl_cartas.get(i).setTranslationZ(i - 1);
                                fl_cartas.get(i - 1).setTranslationZ(i);
                            }
                        }
                    }
                }else {
                    fl_cartas.get(i).setTranslationZ(i);
                }
                RotateAnimation rotate = new RotateAnimation(
                        finalAnguloVirada,
                        0,
                        pivotXAjustado[i],
                        pivotYAjustado[i]+alejamientoPivotY);
                rotate.setInterpolator(new AccelerateInterpolator(1));
                rotate.setFillAfter(true);
                rotate.setStartOffset(50-((cardsSize-1-i)*30)/(17));
                rotate.setDuration(300 + ((cardsSize-1-i)*30)/(17));
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(i==cardsSize-1) {
                            sonidoMezcla.stop(streamId);
                            if(seDespliegaAdOrNo==0)
                                sonidoMezcla.play(soundID2, 0.3f, 0.3f, 1, 0, 1.0f);
                            else
                                sonidoMezcla.play(soundID2, 0.0f, 0.0f, 1, 0, 1.0f);
                        }
                        if(i==cardsSize-1 &&numeroMezclaArray[i] == 3) {
                            dealing();
                        }
                        if(numeroMezclaArray[i] < 3) {
                            mezclarAnimacionParcial(i);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fl_cartas.get(i).startAnimation(rotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fl_cartas.get(i).startAnimation(rotate);
    }

    /**
     * Splits the cards into piles, preloads images, starts the chain of single-card deals and
     * shrinks the rest of the deck to pile size. Cards are dealt from the top (highest index)
     * down, one per seat in turn.
     */
    private void dealing() {


        int retardo = 0;

        if(cardsSize>20) duracionSingleDealing=245;

        // player who receives the first card
        int manoInicial=mano-2;
        // manoInicial is a 0-based seat. mano - 2 is the seat before the leader, wrapping to the
        // last seat when player 1 leads.
        if(mano==1){
            switch (jugadores){
                case 2:manoInicial=1;break;
                case 3:manoInicial=2;break;
                case 4:manoInicial=3;break;
            }
        }
        int i,j;
        j=manoInicial;
        // Example with 2 players, 4 cards and mano 2: manoInicial is 0, so card 3 goes to pile 1,
        // card 2 to pile 2, card 1 to pile 1 and card 0 to pile 2.
        for(i=cardsSize-1;i>-1;i--){
            if(j==0) mazo1.add(i);
            if(j==1) mazo2.add(i);
            if(j==2) mazo3.add(i);
            if(j==3) mazo4.add(i);
            j++;if(j==jugadores)j=0;
        }
        // Reversed so index 0 holds the last card dealt to each pile: the example ends with mazo1
        // = [1, 3] and mazo2 = [0, 2].
        Collections.reverse(mazo1);
        Collections.reverse(mazo2);
        if(jugadores>2){
            Collections.reverse(mazo3);
            if(jugadores==4)    Collections.reverse(mazo4);
        }

        preCargaImagenPrimeraRonda(manoInicial);

        // Step for the fade-in timers, read before the first deal raises it for that card only.
        final int pasoFadeIn = duracionSingleDealing;

        // Starts the deal chain with the top card, sent to manoInicial's seat; each card's landing
        // deals the next one.
        dealingCore(cardsSize-1,determinarPosicion(manoInicial,true));

        retardo = 500;
        // with more than 10 cards only the ten below the top one are scaled here; with fewer, all of them
        i=cardsSize-2;
        for (; (cardsSize > 10 && i > cardsSize - 12) || (cardsSize < 11 && i > -1); i--) {
            ScaleAnimation scaleAnimationLocal = new ScaleAnimation(
                    1.0f,   // fromX
                    factorAchicamiento,   // toX
                    1.0f,   // fromY
                    factorAchicamiento,   // toY
                    Animation.ABSOLUTE,
                    pivotXAjustado[i],  // pivotX,
                    Animation.ABSOLUTE,
                    pivotYAjustado[i]); // pivotY
            scaleAnimationLocal.setInterpolator(new LinearInterpolator());
            // Shrinking waits 400 ms, the same wait as the first card's deal.
            scaleAnimationLocal.setStartOffset(400);
            scaleAnimationLocal.setDuration(500);
            scaleAnimationLocal.setFillAfter(true);
            fl_cartas.get(i).startAnimation(scaleAnimationLocal);
        }
        // Cards 11 to 17 below the top, at most seven. They were faded in at full size, so they
        // vanish in 60 ms while shrinking, then fade back in at pile size, each one deal step
        // later.
        i=cardsSize-12;
        for (; i > cardsSize - 19; i--) {
            if (i <= -1) break;
            // With 20 cards and a 250 ms step, these seven cards get 750 ms, 1000 ms and so on up
            // to 2250 ms.
            retardo=retardo+pasoFadeIn;
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.setStartOffset(400);
            ScaleAnimation scaleAnimationLocal = new ScaleAnimation(
                    1.0f,   // fromX
                    factorAchicamiento,   // toX
                    1.0f,   // fromY
                    factorAchicamiento,   // toY
                    Animation.ABSOLUTE,
                    pivotXAjustado[i],  // pivotX,
                    Animation.ABSOLUTE,
                    pivotYAjustado[i]); // pivotY
            scaleAnimationLocal.setDuration(500);
            final int finalRetardo1 = retardo;
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
            alphaAnimation.setDuration(60);

            final int finalIFadeIn=i;
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setFillAfter(true);
                    ScaleAnimation scaleAnimationFadeIn = new ScaleAnimation(
                            1.0f,   // fromX
                            factorAchicamiento,   // toX
                            1.0f,   // fromY
                            factorAchicamiento,   // toY
                            Animation.ABSOLUTE,
                            pivotXAjustado[finalIFadeIn],  // pivotX,
                            Animation.ABSOLUTE,
                            pivotYAjustado[finalIFadeIn]); // pivotY
                    scaleAnimationFadeIn.setDuration(500);
                    scaleAnimationFadeIn.setFillBefore(true);
                    AlphaAnimation alphaAnimationFadeIn = new AlphaAnimation(0.0f,1.0f);
                    alphaAnimationFadeIn.setStartOffset(finalRetardo1);
                    alphaAnimationFadeIn.setDuration(fadeInTime);
                    animationSet.addAnimation(scaleAnimationFadeIn);
                    animationSet.addAnimation(alphaAnimationFadeIn);
                    fl_cartas.get(finalIFadeIn).startAnimation(animationSet);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.addAnimation(scaleAnimationLocal);
            animationSet.addAnimation(alphaAnimation);
            fl_cartas.get(i).startAnimation(animationSet);
        }

        // Cards never faded in (index below cardsSize-18) appear after another 500 ms, one step
        // apart; with 20 cards, cards 1 and 0 get 3000 ms and 3250 ms.
        retardo+=500;
        for(i=cardsSize-19; i>-1 ; i--){
            retardo=retardo+pasoFadeIn;
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            ScaleAnimation scaleAnimationLocal = new ScaleAnimation(
                    1.0f,   // fromX
                    factorAchicamiento,   // toX
                    1.0f,   // fromY
                    factorAchicamiento,   // toY
                    Animation.ABSOLUTE,
                    pivotXAjustado[i],  // pivotX,
                    Animation.ABSOLUTE,
                    pivotYAjustado[i]); // pivotY
            scaleAnimationLocal.setDuration(500);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
            alphaAnimation.setStartOffset(retardo);
            alphaAnimation.setDuration(fadeInTime);
            animationSet.addAnimation(scaleAnimationLocal);
            animationSet.addAnimation(alphaAnimation);
            fl_cartas.get(i).startAnimation(animationSet);
        }

    }

    /**
     * Animates one card from the deck to the pile at the given clock position (6 bottom, 9 left,
     * 12 top, 3 right). When it lands, repartirAlSiguiente deals the next card to the next seat.
     * Each card gets a random jitter in position and angle, stored so later moves start and end
     * where it lies.
     */
    private void dealingCore(final int cartaActual, final int puntoCardinalReloj) {
        final int cartaARepartirSiguiente = cartaActual - 1;

        //-----AAD-----//
        // Escondo RLadView y AdView en el primer reparto hacia el sur.
        if (primerDealDeCartaSur && (puntoCardinalReloj == 6) && !removeAdsForever) {
            primerDealDeCartaSur = false;
            new CountDownTimer(170, 50) {
                public void onTick(long millisUntilFinished) {
                    // No hace nada.
                }

                public void onFinish() { try{
                    if ((mAdView != null) && mAdView.isShown()) {
                        mAdView.setVisibility(View.GONE);
                        RLadView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {}					}
            }.start();
        }
        //-----END AAD-----//

        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);

        // The first card waits 400 ms and travels 100 ms longer; the second restores the step,
        // giving for example 350 ms for the first card, then 250 ms again.
        if (cartaActual == (cardsSize - 1)) {
            animSet.setStartOffset(400);
            duracionSingleDealing = duracionSingleDealing + 100;
        } else {
            animSet.setStartOffset(50);
        }

        if (cartaActual == (cardsSize - 1 - 1)) {
            duracionSingleDealing = duracionSingleDealing - 100;
        }

        // Top and bottom piles sit 0.361 of the height from the centre. Side piles sit half a
        // width out, minus half the height of a shrunk card, since it lies turned 90 degrees: a
        // 1100 px card at 0.30 scale on a 1080 px width gives 0.5 - 165/1080 = 0.347.
        if (puntoCardinalReloj == 6) {
            // Abajo.
            toYValue = 0.361f;
            toDegreesRotacion = 0;
        } else if (puntoCardinalReloj == 12) {
            // Arriba.
            toYValue = -0.361f;
            toDegreesRotacion = 180;
        } else if (puntoCardinalReloj == 3) {
            // Derecha.
            toXValue = (0.5f - (heightCarta * (factorAchicamiento / 2) /
                    widthScreen));
            toDegreesRotacion = -90;
        } else if (puntoCardinalReloj == 9) {
            // Izquierda.
            toXValue = -(0.5f - (heightCarta * (factorAchicamiento / 2) /
                    widthScreen));
            toDegreesRotacion = 90;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0);

        // Jitter: x within ±3% of the width, y within ±2% of the height.
        float xOffsetRandomAux = (((rand.nextFloat() * 6) - 3) / 100);
        offsetEjeXRandom[cartaActual] = xOffsetRandomAux;
        float yOffsetRandomAux = (((rand.nextFloat() * 4) - 2) / 100);
        // With three players the left pile is lifted by 0.2 and the right by 0.05 of the height,
        // matching their tap areas.
        if (jugadores == 3) {
            offsetEjeYRandom9[cartaActual] = ((yOffsetRandomAux) - 0.2f);
            offsetEjeYRandom3[cartaActual] = ((yOffsetRandomAux) - 0.05f);
        } else {
            offsetEjeYRandom9[cartaActual] = ((yOffsetRandomAux));
            offsetEjeYRandom3[cartaActual] = ((yOffsetRandomAux));
        }

        // Top and bottom piles keep the card's fan x offset plus jitter; toXValue is used only for
        // the side piles.
        if ((puntoCardinalReloj == 6) || (puntoCardinalReloj == 12)) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT,
                    offsetX[cartaActual] + xOffsetRandomAux,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT,
                    toYValue - offsetY[cartaActual]);
            translateAnimation.setDuration(duracionSingleDealing);
        } else {
            float yOffsetDeAjuste;
            if (puntoCardinalReloj == 9) {
                yOffsetDeAjuste = offsetEjeYRandom9[cartaActual];
            } else {
                yOffsetDeAjuste = offsetEjeYRandom3[cartaActual];
            }
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT,
                    toXValue + offsetX[cartaActual],
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT,
                    -offsetY[cartaActual] + yOffsetDeAjuste);
            translateAnimation.setDuration(duracionSingleDealing);
        }

        // Rotation jitter of ±4 degrees on top of the seat angle.
        float rotacionRandomAux = ((rand.nextFloat() * 8) - 4);
        rotacionRandomArray[cartaActual] = toDegreesRotacion + rotacionRandomAux;

        RotateAnimation rotateAnimation = (new RotateAnimation(0, toDegreesRotacion +
                rotacionRandomAux, Animation.ABSOLUTE, pivotXAjustado[cartaActual],
                Animation.ABSOLUTE, pivotYAjustado[cartaActual]));
        rotateAnimation.setInterpolator(new DecelerateInterpolator(1));
        rotateAnimation.setDuration(duracionSingleDealing);

        ScaleAnimation scaleAnimation = null;

        // Only the first card shrinks in flight. The others were already shrunk by dealing, so a
        // 10 ms constant scale keeps them at pile size while this set replaces their previous
        // animation.
        if (cartaActual == (cardsSize - 1)) {
            scaleAnimation = new ScaleAnimation(1, factorAchicamiento, 1, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[cartaActual], Animation.ABSOLUTE,
                    pivotYAjustado[cartaActual]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1));
            scaleAnimation.setDuration(duracionSingleDealing);
        } else {
            scaleAnimation = new ScaleAnimation(factorAchicamiento, factorAchicamiento,
                    factorAchicamiento, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[cartaActual],
                    Animation.ABSOLUTE, pivotYAjustado[cartaActual]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1));
            scaleAnimation.setDuration(10);
        }

        animSet.addAnimation(scaleAnimation);
        animSet.addAnimation(rotateAnimation);
        animSet.addAnimation(translateAnimation);

        animSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Sonido de soltar carta.

                if (cartaARepartirSiguiente == (cardsSize - 2)) {
                    if (seDespliegaAdOrNo == 0) {
                        sonidoMezcla.play(soundID3, 0.5f, 0.5f, 1, 0, 1.0f);
                    } else {
                        sonidoMezcla.play(soundID3, 0, 0, 1, 0, 1.0f);
                    }
                } else if ((cartaARepartirSiguiente < (cardsSize - 3)) &&
                        (cartaARepartirSiguiente > -1)) {
                    // Later cards use a quiet deal sound and the very last one a quieter one; with
                    // seDespliegaAdOrNo set, the volumes are zero.
                    if (seDespliegaAdOrNo == 0) {
                        sonidoMezcla.play(soundID4, 0.15f, 0.15f, 1, 0, 1.0f);
                    } else {
                        sonidoMezcla.play(soundID4, 0, 0, 1, 0, 1.0f);
                    }
                } else if (cartaARepartirSiguiente == -1) {
                    if (seDespliegaAdOrNo == 0) {
                        sonidoMezcla.play(soundID4, 0.09f, 0.09f, 1, 0, 1.0f);
                    } else {
                        sonidoMezcla.play(soundID4, 0, 0, 1, 0, 1.0f);
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                // Later cards land higher. With 20 cards, the first gets -10001 - 18 = -10019 and
                // the last -10000, so each new card covers the earlier ones.
                int zAEstablecer = -10001 - cartaARepartirSiguiente;
                fl_cartas.get(cartaARepartirSiguiente + 1).setTranslationZ(zAEstablecer);
                posZ[cartaARepartirSiguiente + 1] = zAEstablecer;
                if (cartaARepartirSiguiente > -1) {
                    // A 200 ms pause follows the first card only.
                    if (cartaARepartirSiguiente == cardsSize - 2) {
                        // Retraso antes de repartir la siguiente carta.
                        new CountDownTimer(200, 50) {
                            public void onTick(long millisUntilFinished) {
                            }
                            public void onFinish() {
                                repartirAlSiguiente(cartaARepartirSiguiente, puntoCardinalReloj);
                            }
                        }.start();
                    } else {
                        // CONTINUO CON LAS DEMAS CARTAS.
                        repartirAlSiguiente(cartaARepartirSiguiente, puntoCardinalReloj);
                    }

                    // Continuo la animacion de las manos.
                    if (cartaARepartirSiguiente == (cardsSize / 2)) {
                        // Halfway through the deck, the hands slide up by 0.9 of their height over
                        // 800 ms.
                        float moverYManos = (-0.9f * (manoDer.getLayoutParams().height) / heightScreen);
                        AnimationSet animSetManos = new AnimationSet(true);
                        animSetManos.setFillAfter(true);
                        TranslateAnimation translateAnimationManoAux =
                                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_PARENT, moverYManos);
                        translateAnimationManoAux.setDuration(800);
                        animSetManos.addAnimation(translateAnimationManoAux);
                        manoDer.startAnimation(animSetManos);
                        manoIzq.startAnimation(animSetManos);

                    }
                } else {
                    // Habilito el startButton.
                    startButton.setAlpha(1);
                    // All cards are dealt: fade in the start button and enable it when the fade
                    // ends.
                    Animation showButton = new AlphaAnimation(0, 1);
                    showButton.setDuration(200);
                    showButton.setFillAfter(false);
                    showButton.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            startButton.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                    startButton.startAnimation(showButton);
                }
            }
        });

        fl_cartas.get(cartaActual).startAnimation(animSet);
    }

    /**
     * Picks the seat after the given one: 6 → 9 → 12 → 3 → 6 with four players, 6 → 9 → 3 → 6 with
     * three, and 6 ↔ 12 with two, matching the pile order used in dealing.
     */
    void repartirAlSiguiente(int cartaARepartirSiguiente, int puntoCardinalReloj) {
        if (puntoCardinalReloj == 12) { // Punto que estamos dando.
            if (jugadores == 2) {
                dealingCore(cartaARepartirSiguiente, 6);
            } else {
                // Si son 3 o 4 pasamos a 3.
                dealingCore(cartaARepartirSiguiente, 3);
            }
        } else if (puntoCardinalReloj == 3) {
            dealingCore(cartaARepartirSiguiente, 6);
        } else if (puntoCardinalReloj == 6) {
            if (jugadores == 2) {
                dealingCore(cartaARepartirSiguiente, 12);
            } else {
                dealingCore(cartaARepartirSiguiente, 9);
            }
        } else if (puntoCardinalReloj == 9) {
            if (jugadores == 4) {
                dealingCore(cartaARepartirSiguiente, 12);
            } else {
                dealingCore(cartaARepartirSiguiente, 3);
            }
        }
    }

    /**
     * Maps a 0-based pile index to its place on the table. With relativo true it returns a clock
     * hour: pile 0 is 6; pile 1 with two players and pile 2 with four are 12; pile 2 with three
     * players and pile 3 are 3; the rest are 9. With false it returns a seat index (0 bottom, 1
     * left, 2 top, 3 right): pile 1 with two players is 2, pile 2 with three players is 3, and the
     * others keep their index.
     */
    int determinarPosicion(int i, boolean relativo) {
        int posicionSur = 0;
        if (relativo) {
            if (i == 0) {
                posicionSur = 6;
            } else if (((jugadores == 2) && (i == 1)) || ((jugadores == 4) && (i == 2))) {
                posicionSur = 12;
            } else if (((jugadores == 3) && (i == 2)) || (i == 3)) {
                posicionSur = 3;
            } else {
                posicionSur = 9;
            }
        } else {
            if ((jugadores == 2) && (i == 1)) {
                posicionSur = 2;
            } else if ((jugadores == 3) && (i == 2)) {
                posicionSur = 3;
            } else {
                posicionSur = i;
            }
        }
        return posicionSur;
    }

    /**
     * Fisher–Yates shuffle: position n swaps with a random position from n to the end, so every
     * order is equally likely. cardsSize must be set first.
     */
    void shuffle() {
        int range;
        for (int n = 0; n < (cardsSize - 1); n++) {
            range = rand.nextInt(cardsSize - n) + n;
            Collections.swap(cards, n, range);
        }
    }

    /**
     * Starts the first round from the leader; the pause button appears only when an opponent
     * leads.
     */
    void startPressed() {
        rondaCompleta = 1;
        startButton.setVisibility(View.INVISIBLE);
        startButton.setAlpha(0);

        // Mostrar el play button.
        manoActiva = mano;
        moverPlayButton();
        juego();
    }

    /**
     * Paints or commits the current row on card i. Before the local selector is live it only
     * paints: orange for opponents, yellow for the local player. Once live, it paints yellow,
     * stores currentRow - 1 as the characteristic and continues the game. While removeCarac is
     * clearing rows, nothing is committed.
     */
    void selectPressed(int i) {
        // Any selection ends the tutorial and restores the continue icon.
        if (tutorialHabilitado) {
            tutorialHabilitado = false;
            continueButton.setBackgroundResource(R.drawable.continueimage);
        }

        if (!userInteractionEnabled && !limpiarCaracteristicas) {
            if (!localActivo) {
                CardFrontFragmentsArray.get(i).pintarNaranja(currentRow);
            } else {
                CardFrontFragmentsArray.get(i).pintarAmarillo(currentRow);
            }
        } else {
            CardFrontFragmentsArray.get(i).pintarAmarillo(currentRow);
            if (!limpiarCaracteristicas) {
                caracActiva = (currentRow - 1);
                localYaSelecciono = true;
                continuePressed();
            }
        }
    }

    /**
     * Moves the highlight one row down on the local top card. At the last row it clears the row
     * and repaints it a few milliseconds later, so the row blinks to show the edge.
     */
    void downPressed() {
        final int cartaActiva = mazo1.get(0);
        if (currentRow < numeroRows) {
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(currentRow);
            CardFrontFragmentsArray.get(cartaActiva).pintarVerde((currentRow + 1));
            currentRow++;
        } else {
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(numeroRows);
            new CountDownTimer(4, 50) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    CardFrontFragmentsArray.get(cartaActiva).pintarVerde(numeroRows);
                }
            }.start();
        }
    }

    /**
     * Moves the highlight one row up, the mirror of downPressed; at row 1 the row blinks.
     */
    void upPressed() {
        final int cartaActiva = mazo1.get(0);
        if (currentRow > 1) {
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(currentRow);
            CardFrontFragmentsArray.get(cartaActiva).pintarVerde((currentRow - 1));
            currentRow--;
        } else {
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(1);
            new CountDownTimer(4, 50) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    CardFrontFragmentsArray.get(cartaActiva).pintarVerde(1);
                }
            }.start();
        }
    }

    /**
     * Fades in the pause button when an opponent leads. When the local player leads, juegoLocal
     * pauses instead.
     */
    void moverPlayButton() {
        if (mano > 1) {
            pauseButton.setAlpha(1);
            Animation showButton = new AlphaAnimation(0, 1);
            showButton.setDuration(500);
            showButton.setFillAfter(true);
            showButton.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pauseButton.setEnabled(true);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            pauseButton.startAnimation(showButton);
        }
    }

    /**
     * Pauses the turn sequence. Pending turns are dropped unless the round is in its final stage,
     * where the posted next-round call must survive. With true, continue fades in and is enabled
     * at the end; with false, the animation is invisible and only runs the end check. If pause was
     * showing, the swap takes 150 ms; otherwise the fade waits 1 s and lasts 800 ms.
     */
    void pausePressed(final boolean boolearMano0) {
        estaPausado = true;
        pauseButton.setEnabled(false);
        if (!enEtapaFinalDeRonda) {
            handler.removeCallbacksAndMessages(null);
        }
        Animation playButtonAnimation;
        if (boolearMano0) {
            continueButton.setAlpha(1);
            continueButton.setVisibility(View.VISIBLE);
            playButtonAnimation = new AlphaAnimation(0, 1);
        } else {
            playButtonAnimation = new AlphaAnimation(0, 0);
        }

        if (pauseButton.getAlpha() == 1) {
            Animation pauseButtonAnimation = new AlphaAnimation(1, 0);
            pauseButtonAnimation.setDuration(150);
            pauseButtonAnimation.setFillAfter(true);
            pauseButton.startAnimation(pauseButtonAnimation);
            playButtonAnimation.setDuration(150);
        } else {
            playButtonAnimation.setStartOffset(1000);
            playButtonAnimation.setDuration(800);
        }

        pausarCuantoAntes = false;

        playButtonAnimation.setFillAfter(true);
        playButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // A pause requested meanwhile, after an interstitial, is applied again.
                if (pausarCuantoAntes) {
                    pausePressed(true);
                }
                if (boolearMano0) {
                    continueButton.setEnabled(true);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        continueButton.startAnimation(playButtonAnimation);

        habilitarVistaDeManos();
    }

    /**
     * Enables the small-pile tap area of each seat whose card is face up, except the seat already
     * enlarged; face-down seats are disabled, and the enlarged seat keeps its state. mano1Button
     * is the left pile, mano2Button the top (pile 2 with two players, pile 3 with four), and
     * mano3Button the right (pile 4 with four players, pile 3 with three).
     */
    void habilitarVistaDeManos() {
        if (mano0DadaVuelta && (grandeActiva != 1)) {
            manoPriButton.setEnabled(true);
        } else if (!mano0DadaVuelta) {
            manoPriButton.setEnabled(false);
        }
        if (mano1DadaVuelta && (grandeActiva != 2)) {
            mano1Button.setEnabled(true);
        } else if (!mano1DadaVuelta) {
            mano1Button.setEnabled(false);
        }
        if ((mano2DadaVuelta && (jugadores == 4) && (grandeActiva != 3))
                || (mano2DadaVuelta && (jugadores == 2) && (grandeActiva != 2))) {
            mano2Button.setEnabled(true);
        } else if (!mano2DadaVuelta) {
            mano2Button.setEnabled(false);
        }
        if ((mano3DadaVuelta && (jugadores == 4) && (grandeActiva != 4))
                || (mano3DadaVuelta && (jugadores == 3) && (grandeActiva != 3))) {
            mano3Button.setEnabled(true);
        } else if (!mano3DadaVuelta) {
            mano3Button.setEnabled(false);
        }
    }

    /**
     * The game ends when one pile plus the tie pile holds every card, or when all cards are in the
     * tie pile. Unused seats have empty piles, so their test reduces to the tie pile alone.
     */
    boolean juegoTerminado() {
        if (((mazo1.size() + mazoEmpate.size()) == cardsSize) ||
                ((mazo2.size() + mazoEmpate.size()) == cardsSize) ||
                ((mazo3.size() + mazoEmpate.size()) == cardsSize) ||
                ((mazo4.size() + mazoEmpate.size()) == cardsSize) ||
                (mazoEmpate.size() == cardsSize)) {
            return true;
        }
        return false;
    }

    /**
     * Schedules one round of turns. Starting at manoActiva, it posts juegoAutomatico for each
     * participating opponent and juegoLocal for player 1, 2 s apart, then matchea 1 s after the
     * last turn. With three players, leader 2 and rondaCompleta 1: player 2 at 0 ms, 3 at 2000 ms,
     * 1 at 4000 ms, matchea at 7000 ms. A resumed round starts with rondaCompleta above 1 and
     * schedules only the remaining turns.
     */
    void juego(){

        if(seDestruyo){
            return;
        }

        pauseButton.setEnabled(true);
        // Applies a pause requested while an interstitial was shown.
        if(pausarCuantoAntes){
            pausePressed(true);
        }

        // A paused game in its final stage waits for continuePressed to call this again.
        if(estaPausado & enEtapaFinalDeRonda){
            return;
        }
        enEtapaFinalDeRonda=false;

        // At game end only the controls are hidden; the win or loss display comes from pierde.
        if (juegoTerminado()) {
            //terminar juego
                selectButton.clearAnimation();
                selectButton.setEnabled(false);
                selectButton.setVisibility(View.INVISIBLE);
                selectButton.setAlpha(0.0f);
                downButton.clearAnimation();
                downButton.setEnabled(false);
                downButton.setVisibility(View.INVISIBLE);
                downButton.setAlpha(0.0f);
                upButton.clearAnimation();
                upButton.setEnabled(false);
                upButton.setVisibility(View.INVISIBLE);
                upButton.setAlpha(0.0f);
                row1Button.clearAnimation();
                row1Button.setEnabled(false);
                row1Button.setVisibility(View.INVISIBLE);
                if (numeroRows>1) {
                    row2Button.clearAnimation();
                    row2Button.setEnabled(false);
                    row2Button.setVisibility(View.INVISIBLE);
                    if (numeroRows>2) {
                        row3Button.clearAnimation();
                        row3Button.setEnabled(false);
                        row3Button.setVisibility(View.INVISIBLE);
                        if (numeroRows>3) {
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
            if(!trofeoPresentado) {
                pauseButton.setEnabled(false);
                pauseButton.setVisibility(View.INVISIBLE);
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                trofeoPresentado=true;
            }

        } else {
            int delay=0;
            while (rondaCompleta <= jugadores) {
                // Players out of the round are skipped without adding to the delay, but they still
                // count toward rondaCompleta.
                if (manoActiva == 1 & participa1 | manoActiva == 2 & participa2 | manoActiva == 3 & participa3 | manoActiva == 4 & participa4) {
                    if(manoActiva > 1){
                        final int ma=manoActiva;
                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                juegoAutomatico(ma);
                            }
                        };
                        handler.postDelayed(myRunnable, delay);
                        delay=delay+2000;
                    }else if(manoActiva==1){
                        int ma=manoActiva;
                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                juegoLocal(ma);
                            }
                        };
                        handler.postDelayed(myRunnable, delay);
                        delay=delay+2000;
                    }
                }
                manoActiva++;
                if (manoActiva > jugadores) {
                    manoActiva = 1;
                }
                rondaCompleta++;
            }
            delay=delay+1000;
            Runnable myRunnable = new Runnable() {
                public void run() {
                    matchea();
                }
            };
            handler.postDelayed(myRunnable, delay);
            // Reset now; the round's progress is kept in manoTemp and rondaTemp from here on.
            rondaCompleta = 1;
        }
    }
    /**
     * 1-based place of a player in this round's order, counted from the leader. With four players
     * and leader 3: player 3 is 1, player 4 is 2, player 1 is 3 and player 2 is 4.
     */
    int rondaCalculator(int manoAux){
        int r;
        if(manoAux==mano){
            r=1;
        }else if(manoAux>mano){
            r=(manoAux - mano)+1;
        }else{
            r=((manoAux + jugadores) - mano)+1;
        }
        return r;
    }

    /**
     * An opponent's turn: it turns over the top card, preloads the image of the next card, updates
     * the seen marks, enables this seat's tap area and shows the characteristic 1 s later.
     */
    void juegoAutomatico(int manoAux){
        if(seDestruyo){
            return;
        }
        // The .5 marks the card as turned with its characteristic not yet shown, so a pause in
        // between can finish the step in continuePressed.
        manoTemp=manoAux-0.5f;
        rondaTemp= rondaCalculator(manoAux);

        int randomSelect = 0;

        if(manoAux==2) {
            randomSelect = mazo2.get(0);
            if (mazo2.size() > 1) {
                int aux = mazo2.get(1);
                cargaImagenFetch(aux);
            }
        }
        if(manoAux==3) {
            randomSelect = mazo3.get(0);
            if (mazo3.size() > 1) {
                int aux = mazo3.get(1);
                cargaImagenFetch(aux);
            }
        }
        if(manoAux==4) {
            randomSelect = mazo4.get(0);
            if (mazo4.size() > 1) {
                int aux = mazo4.get(1);
                cargaImagenFetch(aux);
            }
        }
        darVuelta(manoAux,randomSelect);

        // Seen marks: the card is normally marked. Once estrAlt is set, turning a card already
        // marked clears every mark instead.
        if (estrAlt && (int)cards.get(randomSelect).get("Visto")==1) {
            for(int k=0;k<cardsSize;k++){
                cards.get(k).put("Visto",0);
            }
        }else{
            cards.get(randomSelect).put("Visto",1);
        }

        // The left pile is mano1Button with 3 or 4 players; the top is mano2Button for player 2 of
        // 2 or player 3 of 4; the right is mano3Button for player 3 of 3 or player 4.
        if(manoAux==2 &jugadores>2){
            mano1Button.setEnabled(true);
            mano1Button.setZ(topZ);
        }else if(manoAux==2 &jugadores==2){
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        }else if(manoAux==3 &jugadores==3){
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        }else if(manoAux==3 & jugadores==4){
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        }else if(manoAux==4){
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        }
        final int auxManoAuxilianr=manoAux;
        Runnable myRunnable = new Runnable() {
            public void run() {
                if(!seSalio) {
                    despliegaCarac(auxManoAuxilianr);
                }
            }
        };
        handler.postDelayed(myRunnable, 1000);
    }

    /**
     * Shows the front of card randomSelect instead of its back, adding the front fragment to the
     * card's frame on first use, and marks the seat's card as face up. commitAllowingStateLoss
     * lets this run from delayed callbacks after the state is saved.
     */
    void darVuelta(int manoAux, int randomSelect) {

        if(CardBackFragmentsArray==null){
            return;
        }
        // Tries to measure the row height; once it is measured, the call returns at once.
        getRowSize();
        CardBackFragmentsArray.get(randomSelect).conAnimacion=1;
        if(CardFrontFragmentsArray.get(randomSelect).yaSePresentoEnPantalla) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().show(CardFrontFragmentsArray.get(randomSelect)).hide(CardBackFragmentsArray.get(randomSelect)).commitAllowingStateLoss();
        }else {
            CardFrontFragmentsArray.get(randomSelect).yaSePresentoEnPantalla=true;
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(fl_cartas.get(randomSelect).getId(), CardFrontFragmentsArray.get(randomSelect)).hide(CardBackFragmentsArray.get(randomSelect)).commitAllowingStateLoss();
        }

        // Seat flags: player 1 is seat 0; player 2 is seat 1 with 3 or 4 players and seat 2 with
        // two; player 3 is seat 2 with four players and seat 3 with three; player 4 is seat 3.
        if (manoAux==1) {
            mano0DadaVuelta=true;
        }
        if (manoAux==2 &jugadores==2) {
            mano2DadaVuelta = true;
        }
        if(manoAux==2 &jugadores>2){
            mano1DadaVuelta=true;
        }
        if(manoAux==3 &jugadores==3){
            mano3DadaVuelta=true;
        }
        if(manoAux==3 & jugadores==4){
            mano2DadaVuelta=true;
        }
        if(manoAux==4){
            mano3DadaVuelta=true;
        }
    }

    /**
     * AI choice of characteristic for a leading opponent. It starts from a random row; from
     * difficulty 2 it may instead pick the row where its card beats the most unseen cards. Each
     * row scores +1 per unseen card with a lower value and -1 per card with a higher one, with
     * ties broken by a coin flip. Values 80 and 30 against unseen 50, 60 and 20 score +3 and -1,
     * so row 0 is chosen.
     */
    int elegirCaracteristica(int manoAux){
        int randomSelect = 0;

        if (manoAux==2) {
            randomSelect=mazo2.get(0);
        }
        if (manoAux==3) {
            randomSelect=mazo3.get(0);
        }
        if (manoAux==4) {
            randomSelect=mazo4.get(0);
        }
        int max=-100;
        int randser=rand.nextInt(numeroRows);
        int resu;
        if(dificultad>1) {//dificultad>1
            cardsDisponible = new ArrayList<HashMap<String, Object>>();
            for (int j = 0; j < cardsSize; j++) {
                if ((int) cards.get(j).get("Visto") == 0) {
                    cardsDisponible.add(cloner.deepClone(cards.get(j)));
                }
            }
            // Difficulty 3 always rates the rows. Difficulty 2 rates when nextInt(6) is above the
            // player count capped at 3: 3 of 6 outcomes with two players, 2 of 6 with three or
            // four.
            int jj=jugadores;
            if(jugadores==4){
                jj=3;
            }
            if (dificultad == 3 || (dificultad==2 && rand.nextInt(6)>jj)) {// buscar la carac que sea mas superior a todas las disponibles
                String valfeSTR;
                float valfe;
                for (int i = 0; i <numeroRows; i++) {
                    resu = 0;
                    // Values are compared as floats of their digits only; a value without digits
                    // makes parseFloat throw.
                    valfeSTR = ((String) ((List) cards.get(randomSelect).get("Values")).get(i)).replaceAll("[^0-9]", "");
                    valfe = Float.parseFloat(valfeSTR);
                    //comparar con mazo
                    for (int j = 0; j < cardsDisponible.size(); j++) {
                        valfeSTR = ((String) ((List) cardsDisponible.get(j).get("Values")).get(i)).replaceAll("[^0-9]", "");
                        float valfe2 = Float.parseFloat(valfeSTR);
                        if (valfe > valfe2) {
                            resu++;
                        } else {
                            if (valfe < valfe2) {
                                resu--;
                            }
                        }
                    }
                    if(resu>max || (resu==max && rand.nextInt(2)==0)){
                        max=resu;
                        randser=i;
                    }
                }
            }

            // When fewer than two unseen cards per player remain, all marks are cleared and
            // estrAlt stays on for the rest of the game.
            if(cardsDisponible.size() < 2 * jugadores){
                cardsDisponible = new ArrayList<HashMap<String, Object>>();//Resetear inteligencia artificial
                for (int i = 0; i < cardsSize; i++) {
                    cards.get(i).put("Visto",0);
                }
                estrAlt=true;
            }
        }
        return randser;
    }

    /**
     * Shows player manoAux's value for the chosen characteristic in the action bar and paints that
     * row on its card. A leading opponent first picks the characteristic; the other players reuse
     * caracActiva.
     */
    void despliegaCarac(int manoAux){
        manoTemp=manoAux;
        rondaTemp=rondaCalculator(manoAux);

        if(manoAux>1) {
            if (manoAux == mano) {
                caracActiva=elegirCaracteristica(manoAux);
            }
        }
        String caseS = (String) ((List) mazoDict.get("Caracteristicas")).get(caracActiva);

        String stringPrima="";
        int valfe=0;
        int ran=0;
        // Each branch reads the top card of that player's pile; values above 9999 use the grouped
        // format.
        if(manoAux==1) {
            ran = mazo1.get(0);
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo1.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }
        }else if(manoAux==2) {
            ran = mazo2.get(0);
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo2.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }

        }else if(manoAux==3){
            ran = mazo3.get(0);
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo3.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }
        }else if(manoAux==4){
            ran = mazo4.get(0);
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo4.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }
        }

        // Long titles are trimmed. Above 22 characters the leading spaces go; above 24, with a
        // name over 12 characters, the name loses 4 characters (10 for grouped numbers) and gets
        // ".:". "Maximum speed in town" with 250 gives 28 characters, then 25, then "Maximum speed
        // in .:250".
        if (tlabel.length() > 22) {
            tlabel = tlabel.substring(3);
        }
        if (tlabel.length() > 24) {
            if (caseS.length() > 12) {
                if(valfe>9999) {
                    tlabel = caseS.substring(0, caseS.length() - 10) + ".:" + stringPrima;
                }else{
                    tlabel = caseS.substring(0, caseS.length() - 4) + ".:" + valfe;
                }
                }
        }
        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

        // Opponents highlight caracActiva's row; the local player's highlight is moved by the
        // selectors.
        if(manoAux!=1) {
            localActivo = false;
            currentRow=caracActiva+1;
        }else{
            localActivo = true;
        }
        selectPressed(ran);
    }

    /**
     * The local player's turn: turns over the top card and preloads the next one. If the local
     * player leads, the game pauses, any enlarged card shrinks, and this card is enlarged with the
     * selector buttons so a characteristic can be chosen. Otherwise the value of the chosen
     * characteristic is shown after 1 s.
     */
    void juegoLocal(int manoAux){//Turno local: da vuelta la carta
        manoTemp=manoAux-0.5f;
        rondaTemp=rondaCalculator(manoAux);
        // An empty local pile closes the game screen.
        if(mazo1.isEmpty()){
            onBackPressed();
            return;
        }
        int laCartaPresente=mazo1.get(0);
        if(mazo1.size()>1){
            int aux=mazo1.get(1);
            cargaImagenFetch(aux);
        }
        darVuelta(manoAux,laCartaPresente);
        if (estrAlt && (int) cards.get(laCartaPresente).get("Visto") == 1) {
            for(int k=0;k<cardsSize;k++){
                cards.get(k).put("Visto",0);
            }
        }else{
            cards.get(laCartaPresente).put("Visto",1);
        }

        if(mano==1) {

            // First lead: the continue button becomes a question mark and is shown; later leads
            // pause without showing it.
            if(primerJuegoLocal){
                primerJuegoLocal=false;
                tutorialHabilitado=true;
                continueButton.setBackgroundResource(R.drawable.questionmark);
                pausePressed(true);
            }else{
                pausePressed(false);
            }
            continueButton.setEnabled(false);
            achicarTodo();
            mano1Button.setEnabled(false);
            mano2Button.setEnabled(false);
            mano3Button.setEnabled(false);
            manoOponenteAgrandadaButton.setEnabled(false);
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            // Enlarged after 800 ms with selectors, which enable the row buttons when their
            // fade-in ends.
            agrandar(laCartaPresente,0,800,true);
            grandeActiva = 1;
            manoPriButton.setEnabled(false);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        }else{
            final int auxManoAuxilianr=manoAux;
            manoPriButton.setEnabled(true);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
            Runnable myRunnable = new Runnable() {
                public void run() {
                    if(!seSalio){
                        despliegaCarac(auxManoAuxilianr);
                    }
                }
            };
            handler.postDelayed(myRunnable, 1000);
        }
    }

    /**
     * Handles a tap on a pile or an enlarged card. It pauses the game if running, shrinks whatever
     * is enlarged and enlarges the tapped pile's top card, unless that card was the one just
     * shrunk, so a second tap only closes it. Codes: 6001 bottom, 6002 left (3–4 players), 6003
     * top (pile 2 with two players, pile 3 with four), 6004 right (pile 4 with four players, pile
     * 3 with three). Ignored while a winner or tie animates.
     */
    void manoPressed(int idd) {
        if(!procesandoGanador & !procesandoEmpate) {
            manoPriButton.setEnabled(false);
            mano1Button.setEnabled(false);
            mano2Button.setEnabled(false);
            mano3Button.setEnabled(false);
            referenciaManoGrande = -1;
            if (!estaPausado) {
                estaPausado = true;
                pauseButton.setEnabled(false);
                // Pausing here drops all posted turns; continuePressed rebuilds them from manoTemp
                // and rondaTemp.
                handler.removeCallbacksAndMessages(null);
                continueButton.setAlpha(1.0f);
                continueButton.setVisibility(View.VISIBLE);
                Animation a = new AlphaAnimation(0.00f, 1.00f);
                Animation b = new AlphaAnimation(1.00f, 0.00f);
                b.setDuration(150);
                b.setFillAfter(true);
                pauseButton.startAnimation(b);
                a.setDuration(150);
                a.setFillAfter(true);
                a.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        pauseButton.setEnabled(false);
                        continueButton.setEnabled(true);
                        if(pausarCuantoAntes){
                            pausePressed(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                continueButton.startAnimation(a);
            }
            int aux;

            // carta agrandada antes de achicar todo
            aux = grandeActiva;

            achicarTodo();

            if (idd == 6001 && aux != 1) {
                agrandar(mazo1.get(0),0,0,false);
                grandeActiva = 1;
            }
            if (idd == 6002 && jugadores > 2 && aux != 2) {
                agrandar(mazo2.get(0),1,0,false);
                grandeActiva = 2;
            }
            if (idd == 6003 && jugadores == 2 && aux != 2) {
                agrandar(mazo2.get(0),2,0,false);
                grandeActiva = 2;
            }
            if (idd == 6003 && jugadores == 4 && aux != 3) {
                agrandar(mazo3.get(0),2,0,false);
                grandeActiva = 3;
            }
            if (idd == 6004 && jugadores == 4 && aux != 4) {
                agrandar(mazo4.get(0),3,0,false);
                grandeActiva = 4;
            }
            if (idd == 6004 && jugadores == 3 && aux != 3) {
                agrandar(mazo3.get(0),3,0,false);
                grandeActiva = 3;
            }
            Runnable myRunnable = new Runnable() {
                public void run() {
                    habilitarVistaDeManosMP();
                }
            };
            // Tap areas come back after 500 ms for every face-up seat.
            handler.postDelayed(myRunnable, 500);
        }
    }

    /**
     * Raises card numCarta above all top cards and starts its enlarge animation for seat
     * manoActiva (0 bottom, 1 left, 2 top, 3 right). For each seat it passes 1 when that seat's
     * tap area was enabled or is the current enlarged reference, and disables the area;
     * agrandarCarta then shows the enlarged overlay for those seats. A delay makes the move last
     * 1000 ms instead of 400 ms; turnos adds the selector buttons.
     */
    void agrandar(int numCarta, final int manoActiva, int delay, boolean turnos){

        if(!procesandoGanador & !procesandoEmpate) {
            // 1 si la mano estaba habilitada o es la agrandada de referencia
            int mano0;
            if (!manoPriButton.isEnabled() && referenciaManoGrande != 0) {
                mano0 = 0;
            } else {
                manoPriButton.setEnabled(false);
                mano0 = 1;
            }
            //Ahora los otros:

            int mano1;
            if (!mano1Button.isEnabled() && referenciaManoGrande != 1) {
                mano1 = 0;
            } else {
                mano1Button.setEnabled(false);
                mano1 = 1;
            }

            int mano2;
            if (!mano2Button.isEnabled() && referenciaManoGrande != 2) {
                mano2 = 0;
            } else {
                mano2Button.setEnabled(false);
                mano2 = 1;
            }

            int mano3;
            if (!mano3Button.isEnabled() && referenciaManoGrande != 3) {
                mano3 = 0;
            } else {
                mano3Button.setEnabled(false);
                mano3 = 1;
            }

            //Agrandar y habilitar
            zPosAgrandada = fl_cartas.get(numCarta).getZ();
            fl_cartas.get(numCarta).setZ(determinarZ() + 1);
            // The hands leave the first time a bottom card is enlarged.
            if(manoActiva==0 & !manosYaSeFueron) {
                abreManos();
            }
            int duracionAgrande;
            if (delay>0) {
                duracionAgrande = 1000;
            }else {
                duracionAgrande = 400;
            }
            continueButton.setZ(fl_cartas.get(numCarta).getZ() + 1);
            pauseButton.setZ(fl_cartas.get(numCarta).getZ() + 1);
            if (turnos) {
                agrandarCarta(numCarta,manoActiva,duracionAgrande,delay,mano0,mano1,mano2,mano3,true);
            }else{
                agrandarCarta(numCarta,manoActiva,duracionAgrande,delay,mano0,mano1,mano2,mano3,false);
            }
        }
    }

    /**
     * Builds the enlarge animation for card c of seat z. The card scales from pile size to the
     * enlarged size (the local factor at the bottom, the opponent factor elsewhere), turns from
     * its pile angle to 0, and moves from its pile spot to the centre line. The local card ends
     * with its top desfase below the centre; opponent cards end above it. With 1600 px height, a
     * 1100 px card and 1.31 scale: (800 - 720 + 4) / 1600 = 0.0525.
     */
    void agrandarCarta(int c, int z, int duracionAgrande, int delay, int cosaAPortarAamigo, int balanza1, int balanza2, int balanza3, boolean conHabilitacionDeSelectores) {
        // Position of the card's owner around the table, as a clock hour
        int pY;
        if (z == 3) pY = 3;
        else if (z == 2) pY = 12;
        else if (z == 1) pY = 9;
        else pY = 6;
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setFillAfter(true);
        final int cJ = c;
        final boolean conHabilitacionDeSelectoresJ = conHabilitacionDeSelectores;
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The row height may be measurable only once a card is on screen, so it is retried
                // 100 ms into the animation.
                if (rowSizeParaTextSize < 0) {
                    Runnable runnable = () -> {
                        if (!seSalio) {
                            getRowSize();
                        }
                    };
                    handler.postDelayed(runnable, 100);
                }
                // The selectors fade in with the card and are enabled when their fade ends.
                if (conHabilitacionDeSelectoresJ == true) {
                    downButton.setAlpha(1f);
                    downButton.setVisibility(View.VISIBLE);
                    upButton.setAlpha(1f);
                    upButton.setVisibility(View.VISIBLE);
                    selectButton.setAlpha(1f);
                    selectButton.setVisibility(View.VISIBLE);
                    Animation disapear = new AlphaAnimation(0.0f, 1.0f);
                    disapear.setStartOffset(delay);
                    disapear.setDuration(duracionAgrande);
                    disapear.setFillAfter(true);
                    Animation disapear2 = new AlphaAnimation(0.0f, 1.0f);
                    disapear2.setStartOffset(delay);
                    disapear2.setDuration(duracionAgrande);
                    disapear2.setFillAfter(true);
                    Animation disapear3 = new AlphaAnimation(0.0f, 1.0f);
                    disapear3.setStartOffset(delay);
                    disapear3.setDuration(duracionAgrande);
                    disapear3.setFillAfter(true);
                    disapear.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        public void onAnimationStart(Animation arg0) {
                        }

                        public void onAnimationEnd(Animation arg0) {
                            downButton.setEnabled(true);
                            upButton.setEnabled(true);
                            selectButton.setEnabled(true);
                            userInteractionEnabled = true;
                            // Row buttons are built once, from the first enlarged local card's
                            // measured table.
                            if (primerSeleccionLocal) {
                                primerSeleccionLocal = false;
                                instalarBotoneraDeSeleccion(cJ);
                            } else {
                                manoLocalAgrandadaButton.setEnabled(false);
                                manoLocalAgrandadaButton.setAlpha(0f);
                                manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                            }
                            row1Button.setEnabled(true);
                            row1Button.setVisibility(View.VISIBLE);
                            if (numeroRows > 1) {
                                row2Button.setEnabled(true);
                                row2Button.setVisibility(View.VISIBLE);
                                if (numeroRows > 2) {
                                    row3Button.setEnabled(true);
                                    row3Button.setVisibility(View.VISIBLE);
                                    if (numeroRows > 3) {
                                        row4Button.setEnabled(true);
                                        row4Button.setVisibility(View.VISIBLE);
                                        if (numeroRows > 4) {
                                            row5Button.setEnabled(true);
                                            row5Button.setVisibility(View.VISIBLE);
                                            if (numeroRows > 5) {
                                                row6Button.setEnabled(true);
                                                row6Button.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    downButton.startAnimation(disapear);
                    upButton.startAnimation(disapear2);
                    selectButton.startAnimation(disapear3);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation arg0) {
                verificarVideoAvailability(true);
                if (conHabilitacionDeSelectoresJ == true) {
                    CardFrontFragmentsArray.get(cJ).pintarVerde(1);
                    CardFrontFragmentsArray.get(cJ).pintarVerde(1);
                }
                // Seats flagged by agrandar get the enlarged tap overlay and become the reference;
                // their small-pile area stays disabled while enlarged.
                if (cosaAPortarAamigo == 1) {
                    manoPriButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.VISIBLE);
                    manoLocalAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 0;
                }
                if (balanza1 == 1) {
                    mano1Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 1;
                }
                if (balanza2 == 1) {
                    mano2Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 2;
                }
                if (balanza3 == 1) {
                    mano3Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 3;
                }
                // Player whose pile size is described: seat + 1, except that the top seat with two
                // players is player 2 and the right seat with three players is player 3.
                int contrincanteEnTurno = z + 1;
                if (z == 2 && jugadores == 2) contrincanteEnTurno = 2;
                if (z == 3 && jugadores == 3) contrincanteEnTurno = 3;
                List<Integer> mazoEnTurno = null;
                if (contrincanteEnTurno == 1) {
                    mazoEnTurno = mazo1;
                }
                if (contrincanteEnTurno == 2) {
                    mazoEnTurno = mazo2;
                }
                if (contrincanteEnTurno == 3) {
                    mazoEnTurno = mazo3;
                }
                if (contrincanteEnTurno == 4) {
                    mazoEnTurno = mazo4;
                }
                //Pintar numero de cartas
                if (contrincanteEnTurno == 1) {
                    if (mazoEnTurno.size() == 1) {
                        tlabel = getResources().getString(R.string.you_have_one_card_only);
                    } else {
                        tlabel = String.format(getResources().getString(R.string.you_have_n_cards), mazoEnTurno.size());
                    }
                } else {
                    if (mazoEnTurno.size() == 1) {
                        tlabel = String.format(getResources().getString(R.string.player_has_one_card), contrincanteEnTurno);
                    } else {
                        tlabel = String.format(getResources().getString(R.string.player_has_n_cards), contrincanteEnTurno, mazoEnTurno.size());
                    }
                }
                getSupportActionBar().setTitle(Html.fromHtml("<font>" + "<small>" + tlabel + "</small>" + "</font>"));
                //Manejando el z order
                if (mano == 1 && localYaSelecciono == false) {
                    continueButton.setZ(topZ);
                }
                // Lifted again above the current top cards, which may have changed during the
                // animation.
                fl_cartas.get(c).setZ(determinarZ() + 1);
                if (continueButton.getVisibility() == View.VISIBLE && continueButton.isEnabled()) {
                    continueButton.setZ(topZ);
                }
            }
        });
        if (pY == 6) {
            toYValue = 0.361f;
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamiento / 2) + 4) / heightScreen;
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamiento, factorAchicamiento, factorAgrandamiento, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+offsetEjeXRandom[c], Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (toYValue - offsetY[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] + desfase)));
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        } else if (pY == 12) {
            toYValue = -0.361f;
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamientoOponente / 2) + 4) / heightScreen;
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+offsetEjeXRandom[c], Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (toYValue - offsetY[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] - desfase)));
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        } else if (pY == 9) {
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamientoOponente / 2) + 4) / heightScreen;
            toXValue = -0.5f + (float) ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (-offsetY[c] + offsetEjeYRandom9[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] - desfase)));
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        } else if (pY == 3) {
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamientoOponente / 2) + 4) / heightScreen;
            toXValue = 0.5f - (float) ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (-offsetY[c] + offsetEjeYRandom3[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] - desfase)));
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        }
    }

    /**
     * Slides both hands from 0.9 of their height above their resting spot down to it, in 400 ms,
     * or 450 ms while the local player still has to choose.
     */
    void abreManos(){

        manosYaSeFueron=true;
        int duracion = 400;
        if (mano == 1 && localYaSelecciono == false) {
            duracion = 450;
        }
        float fromY= -(float) (manoDer.getLayoutParams().height*.90f) / heightScreen;
        AnimationSet disapearAnimation = new AnimationSet(true);
        disapearAnimation.setInterpolator(new AccelerateInterpolator(1)) ;
        disapearAnimation.setFillAfter(true);
        TranslateAnimation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,Animation.RELATIVE_TO_PARENT, 0,  Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, 0);
        translate1.setDuration(duracion);
        disapearAnimation.addAnimation(translate1);
        manoDer.startAnimation(disapearAnimation);
        manoIzq.startAnimation(disapearAnimation);
    }

    /**
     * Highest z among the top card of every non-empty pile and the last tie card, never below
     * -10001, the lowest z given to dealt cards.
     */
    int determinarZ() {
        int topZ = -10001;
        FrameLayout fl_top = null;
        for (int playerAC = 1; playerAC < (this.jugadores + 1); playerAC++) {
            boolean ciclo = false;
            if (playerAC == 1 && mazo1.size() > 0) {
                int cA = this.mazo1.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            if (playerAC == 2 && mazo2.size() > 0) {
                int cA = this.mazo2.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            if (playerAC == 3 && mazo3.size() > 0) {
                int cA = this.mazo3.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            if (playerAC == 4 && mazo4.size() > 0) {
                int cA = this.mazo4.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            if (ciclo) {
                if(fl_top.getZ() > topZ) {
                    topZ = (int) fl_top.getZ();
                }
            }
        }
        if (this.mazoEmpate.size() > 0) {
            int cartaEmpate = this.mazoEmpate.get(this.mazoEmpate.size() - 1);
            fl_top = this.fl_cartas.get(cartaEmpate);
            if(fl_top.getZ() > topZ) {
                topZ = (int) fl_top.getZ();
            }
        }
        return topZ;
    }

    /**
     * Shows the video button when the enlarged card has videos, and hides it otherwise. It acts
     * only when forced or while continue is enabled; in every other case the button is hidden. The
     * fade-in is skipped when the button is already enabled and visible.
     */
    void verificarVideoAvailability(boolean forzar){

        if (continueButton.isEnabled() || forzar) {
            int carta = 0;

            if (grandeActiva == 1)
                carta = mazo1.get(0);
            else if (grandeActiva == 2)
                carta = mazo2.get(0);
            else if (grandeActiva == 3)
                carta = mazo3.get(0);
            else if (grandeActiva == 4)
                carta = mazo4.get(0);

            ArrayList<String> videosAgarrados = null;

            if (cards.get(carta).get("videos") != null)
                videosAgarrados = (ArrayList<String>) cards.get(carta).get("videos");

            if ((grandeActiva == 1 || grandeActiva == 2 || grandeActiva == 3 || grandeActiva == 4) && videosAgarrados != null && videosAgarrados.size() > 0) {


                if (!videoButton.isEnabled() || videoButton.getAlpha() == 0) {

                    // When the video area is too small, only the button's state and alpha change,
                    // never its visibility.
                    if (!deshabilitarBotonVideo)
                    {
                        videoButton.setVisibility(View.VISIBLE);
                        videoButton.setAlpha(1f);
                    }

                    Animation fadeControlButton = new AlphaAnimation(0.0f, 1.0f);
                    fadeControlButton.setDuration(300);
                    fadeControlButton.setFillAfter(false);

                    fadeControlButton.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!deshabilitarBotonVideo)
                                videoButton.setVisibility(View.VISIBLE);
                            videoButton.setEnabled(true);
                            stopVideoButton.setVisibility(View.INVISIBLE);
                            muteButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    videoButton.startAnimation(fadeControlButton);

                }

            }
            else
                saleVideoButton();
        }
        else
            saleVideoButton();


    }

    /**
     * Shrinks the enlarged card, if any, back to its pile, clears grandeActiva and checks the
     * video button again. The seat mapping matches manoPressed.
     */
    void achicarTodo(){

        if (grandeActiva == 1)
        {
            achicar(mazo1.get(0), 0);
        }

        if (grandeActiva == 2 && jugadores > 2)
        {
            achicar(mazo2.get(0), 1);
        }
        if (grandeActiva == 2 && jugadores == 2)
        {
            achicar(mazo2.get(0), 2);
        }


        if (grandeActiva == 3 && jugadores == 4)
        {
            achicar(mazo3.get(0), 2);
        }
        if (grandeActiva == 3 && jugadores == 3)
        {
            achicar(mazo3.get(0), 3);
        }
        if (grandeActiva == 4 && jugadores == 4)
        {
            achicar(mazo4.get(0), 3);
        }

        grandeActiva=-1;

        verificarVideoAvailability(false);
    }

    /**
     * Reverses agrandarCarta for card etiqueta of seat pos over 700 ms, ending at the card's
     * stored pile offset, jitter and angle. Tap areas that were enabled or referenced are disabled
     * during the move and re-enabled at the end; the reference is cleared if it pointed to this
     * seat.
     */
    void achicar(int etiqueta, int pos) {

        List<Integer> mazo = null;
        int zonaDestino = 6;

        if (pos == 0)
            mazo = mazo1;
        if (pos == 1) {
            mazo = mazo2;
            zonaDestino = 9;
        }
        if (pos == 2) {
            mazo = mazo3;
            zonaDestino = 12;
        }
        if (pos == 3) {
            mazo = mazo4;
            zonaDestino = 3;
        }


        manoPriButton.setEnabled(false);

        int mano1Activada = 0;
        int mano2Activada = 0;
        int mano3Activada = 0;

        if (mano1Button.isEnabled() || referenciaManoGrande == 1) {
            mano1Button.setEnabled(false);
            mano1Activada = 1;
        }
        if (mano2Button.isEnabled() || referenciaManoGrande == 2) {
            mano2Button.setEnabled(false);
            mano2Activada = 1;
        }
        if (mano3Button.isEnabled() || referenciaManoGrande == 3) {
            mano3Button.setEnabled(false);
            mano3Activada = 1;
        }
        manoLocalAgrandadaButton.setEnabled(false);
        manoOponenteAgrandadaButton.setEnabled(false);

        manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);

        float zPos;

        // With more cards in the pile, the card keeps its current z plus one; otherwise it gets
        // the z saved in zPosAgrandada before it was enlarged.
        if (mazo.size() > 1)
            zPos = fl_cartas.get(etiqueta).getZ() + 1;
        else
            zPos = zPosAgrandada;


        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);


        final float zPos1 = zPos;
        final int mano1f = mano1Activada;
        final int mano2f = mano2Activada;
        final int mano3f = mano3Activada;

        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl_cartas.get(etiqueta).setZ(zPos1);

                boolean mano1Condicion = (pos==0);

                //Mano 1

                mano1Condicion = mano1Condicion & (mazo1.size()>0);
                if (mano1Condicion) {
                    manoPriButton.setEnabled(true);

                }
                if (mano1f == 1)
                    mano1Button.setEnabled(true);
                if (mano2f == 1) {
                    mano2Button.setEnabled(true);
                }
                if (mano3f == 1)
                    mano3Button.setEnabled(true);

                if (pos==0 && referenciaManoGrande==0 || pos==1 && referenciaManoGrande==1 || pos==2 && referenciaManoGrande==2 || pos==3 && referenciaManoGrande==3){
                    referenciaManoGrande=-1;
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

        if (zonaDestino == 6) {

            toYValue = 0.361f;

            float offsetY2 = (float) ((heightScreen / 2) - ((heightCarta * factorAgrandamiento) / 2) + 4f) / heightScreen;

            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT,  offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    TranslateAnimation.RELATIVE_TO_PARENT,  (-offsetY[etiqueta] + offsetY2),  TranslateAnimation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);

            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamiento, factorAchicamiento, factorAgrandamiento, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);

            anim3.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
              anim4.setInterpolator(new DecelerateInterpolator(1));
            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);


        }

       else if (zonaDestino == 12) {

            toYValue = -0.361f;

            float offsetY2 = (float) ( (heightScreen/2) - ((heightCarta * factorAgrandamientoOponente) / 2) + 4f) / heightScreen;
            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT,  offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    TranslateAnimation.RELATIVE_TO_PARENT,  -offsetY[etiqueta] -offsetY2,  TranslateAnimation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);
            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim3.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim4.setInterpolator(new DecelerateInterpolator(1));
            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);


        }

        else if (zonaDestino == 9){

            float offsetY2 = (float) ((heightScreen / 2) - ((heightCarta * factorAgrandamientoOponente) / 2) + 4f) / heightScreen;
            toXValue = (float) (-0.5f + ((heightCarta * (factorAchicamiento / 2)) / widthScreen ));
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] -offsetY2, TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta]);
            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim3.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim4.setInterpolator(new DecelerateInterpolator(1));

            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);

        }
        else if (zonaDestino == 3){

            float offsetY2 = (float) ( (heightScreen/2) - ((heightCarta * factorAgrandamientoOponente) / 2)  + 4f) / heightScreen;
            toXValue = (float) (0.5f - ((heightCarta * (factorAchicamiento / 2)) / widthScreen ));
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - offsetY2, TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom3[etiqueta]);
            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim3.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim4.setInterpolator(new DecelerateInterpolator(1));
            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);
        }
    }

    /**
     * Non-cancelable alert with id 9 telling the local player to choose a characteristic.
     */
    private void showAlertSelectCategory() {
        FragmentManager fm = getSupportFragmentManager();

        DialogFragmentSoloOK alertDialog = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.its_your_turn), getResources().getString(R.string.select_category), 9);
        alertDialog.show(fm,  "fragment_alert");
        alertDialog.setCancelable(false);
    }

    /**
     * Disables continue and fades it out in 50 ms, leaving the enlarged card for the choice.
     */
    public void doPositiveSelectCategory() {

        continueButton.setEnabled(false);

        Animation fadeOutControlButton = new AlphaAnimation(1.0f, 0.0f);
        fadeOutControlButton.setDuration(50);
        fadeOutControlButton.setFillAfter(true);
        fadeOutControlButton.setAnimationListener(new Animation.AnimationListener() {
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
        continueButton.startAnimation(fadeOutControlButton);

    }

    /**
     * Swaps continue out and pause in over 100 ms; pause is enabled when its fade ends.
     */
    private void entraPauseSaleContinue(){

        continueButton.setEnabled(false);
        pauseButton.setAlpha(1f);
        pauseButton.setVisibility(View.VISIBLE);

        Animation fadeInControlButton = new AlphaAnimation(0.0f, 1.0f);

        Animation fadeOutControlButton = new AlphaAnimation(1.0f, 0.0f);
        fadeOutControlButton.setDuration(100);
        fadeOutControlButton.setFillAfter(true);
        continueButton.startAnimation(fadeOutControlButton);

        fadeInControlButton.setDuration(100);
        fadeInControlButton.setFillAfter(true);
        fadeInControlButton.setAnimationListener(new Animation.AnimationListener() {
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
        pauseButton.startAnimation(fadeInControlButton);
    }

    /**
     * Hides the video button, fades out mute if it is enabled, and fades in stop, enabling it when
     * the fade ends.
     */
    private void saleMuteEntraStop(){
        videoButton.setAlpha(0f);
        videoButton.setVisibility(View.INVISIBLE);

        //Sale mute
        if (muteButton.isEnabled()) {
            muteButton.setEnabled(false);
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(100);
            fadeOut.setFillAfter(true);
            muteButton.startAnimation(fadeOut);
        }

        stopVideoButton.setAlpha(1f);
        stopVideoButton.setVisibility(View.VISIBLE);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(100);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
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
        stopVideoButton.startAnimation(fadeIn);

    }

    /**
     * Resumes after a pause. In the final stage it starts the next round at once. If the local
     * player leads and has not chosen, it shows the choose alert. Otherwise it shrinks the
     * enlarged card and rebuilds the rest of the round: after a pause that followed player 3
     * turning a card, manoTemp is 2.5, round(2.5) = 3 gets its characteristic shown, and
     * round(3.5) = 4 plays next. It always returns true, so the touch is consumed.
     */
    boolean continuePressed()
    {
        continueButton.setEnabled(false);
        tlabel = "";

        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

        if (enEtapaFinalDeRonda)
        {
            handler.removeCallbacksAndMessages(null);
            estaPausado = false;
            rondaCompleta = 1;
            entraPauseSaleContinue();
            juego();
            return true;
        }
        else {
            if (mano == 1 && !localYaSelecciono) {
                showAlertSelectCategory();
                return true;
            }
            else{ //es oponente o ya se selecciono categoría

                estaPausado = false;
                // After the local choice, the row buttons no longer commit.
                if (localYaSelecciono)
                    userInteractionEnabled = false;

                achicarTodo();

                entraPauseSaleContinue();


                rondaCompleta = rondaTemp + 1;

                if (Math.round(manoTemp) != manoTemp)
                    despliegaCarac(Math.round(manoTemp));

                manoActiva = Math.round(manoTemp + 1);

                if (manoActiva>jugadores)
                    manoActiva = 1;

                juego();
                return true;
            }
        }
    }

    /**
     * Compares the top cards of the participating players on caracActiva and passes the result to
     * procesarGanador or procesarEmpate. Players out of the round get a value that can never win:
     * 1.9e9 when the lowest wins, -100000 otherwise.
     */
    void matchea() {
        // Depth is reset first, so each pile is stacked top to bottom before cards move.
        resetearZparaMazos();
        float valor1 = 0.0f;
        float valor2 = 0.0f;
        float valor3 = 0.0f;
        float valor4 = 0.0f;
        videoEnRondaActiva = false;
        presentandoVideo = 0;
        if (stopVideoButton == null) return;
        stopVideoButton.setEnabled(false);
        if (stopVideoButton.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(100);
            animation.setFillAfter(true);
            stopVideoButton.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    stopVideoButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            stopVideoButton.startAnimation(animation);
        }
        String nombreMazo = (String) mazoDict.get("Nombre Mazo");
        String caracNombre = (String) ((List<?>) mazoDict.get("Caracteristicas")).get((caracActiva));

        // Without a per-row rule, the lowest value wins when the characteristic name contains one
        // of the listed words, or when the deck name contains one of the vehicle words and the
        // characteristic one of the weight words.
        if (minMaxInventado) {
            if (caracNombre.contains("Aceler") || caracNombre.contains("Perdid") || caracNombre.contains("Pérdid") || caracNombre.contains("Lost")
                    || caracNombre.contains("Defeat") || caracNombre.contains("Derrota") ||
                    caracNombre.contains("\u640d\u5931") || caracNombre.contains("Accel") || caracNombre.contains("加速") ||
                    caracNombre.contains("Beschleunigung") || caracNombre.contains("Niederlage") || caracNombre.contains("Verlust") ||
                    caracNombre.contains("なくした") || caracNombre.contains("Riesgo") ||
                    ((nombreMazo.contains("Cars") || nombreMazo.contains("Auto") || nombreMazo.contains("Carro") || nombreMazo.contains("Moto")
                            || nombreMazo.contains("Superjet") || nombreMazo.contains("Avi") || nombreMazo.contains("車") || nombreMazo.contains("オートバイ") ||
                            nombreMazo.contains("飛行機") || nombreMazo.contains("Air") || nombreMazo.contains("Flugzeuge")) &&
                            (caracNombre.contains("Peso") || caracNombre.contains("Kg") || caracNombre.contains("Lb")
                                    || caracNombre.contains("Pound") || caracNombre.contains("Weight") || caracNombre.contains("重量") || caracNombre.contains("Gewicht")))) {
                esCaracteristicaDescendente = true;
                valor1 = valor2 = valor3 = valor4 = 1.9f * 1000000000;
            } else {
                esCaracteristicaDescendente = false;
                valor1 = valor2 = valor3 = valor4 = -100000;
            }
        } else {
            // With a per-row rule, the deck's MinimumWins entry for the row is "1" when the lowest
            // value wins.
            String valueMinimumWins = (String) ((List<?>) mazoDict.get("MinimumWins")).get((caracActiva));
            if (valueMinimumWins.equals("1")) {
                esCaracteristicaDescendente = true;
                valor1 = valor2 = valor3 = valor4 = 1.9f * 1000000000;
            } else {
                esCaracteristicaDescendente = false;
                valor1 = valor2 = valor3 = valor4 = -100000;
            }
        }

        if (participa1) {
            valor1 = Float.parseFloat(((String) ((List<?>) cards.get(mazo1.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
        }
        if (participa2) {
            valor2 = Float.parseFloat(((String) ((List<?>) cards.get(mazo2.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
        }
        float mayor = valor2;
        if ((esCaracteristicaDescendente && (valor1 < valor2)) || (!esCaracteristicaDescendente && (valor1 > valor2))) {
            mayor = valor1;
        }

        if (jugadores > 2) {
            if (participa3) {
                valor3 = Float.parseFloat(((String) ((List<?>) cards.get(mazo3.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
            }
            if ((esCaracteristicaDescendente && (valor3 < mayor)) || (!esCaracteristicaDescendente && (valor3 > mayor))) {
                mayor = valor3;
            }
        }
        if (jugadores > 3) {
            if (participa4) {
                valor4 = Float.parseFloat(((String) ((List<?>) cards.get(mazo4.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
            }
            if ((esCaracteristicaDescendente && (valor4 < mayor)) || (!esCaracteristicaDescendente && (valor4 > mayor))) {
                mayor = valor4;
            }
        }
        // Winners are counted and tagged by digit: 1000 for player 1, then 100, 10 and 1 for
        // player 4, so players 1 and 3 tied give 1010.
        int cantidadDeGanadores = 0;
        int eteiqueta = 0;
        for (int i = 1; i < jugadores + 1; i++) {
            if ((i == 1) && (valor1 == mayor)) {
                cantidadDeGanadores++;
                eteiqueta += 1000;
            }
            if ((i == 2) && (valor2 == mayor)) {
                cantidadDeGanadores++;
                eteiqueta += 100;
            }
            if ((i == 3) && (valor3 == mayor)) {
                cantidadDeGanadores++;
                eteiqueta += 10;
            }
            if ((i == 4) && (valor4 == mayor)) {
                cantidadDeGanadores++;
                eteiqueta++;
            }
        }
        // A single winner is found by checking from player 4 down.
        if (cantidadDeGanadores == 1) {
            int ganador = 0;
            if (valor4 == mayor) ganador = 4;
            else if (valor3 == mayor) ganador = 3;
            else if (valor2 == mayor) ganador = 2;
            else if (valor1 == mayor) ganador = 1;
            procesarGanador(ganador);
        } else if ((cantidadDeGanadores > 1) && (eteiqueta > 1)) {
            procesarEmpate(eteiqueta, cantidadDeGanadores, (int) mayor);
        }

        // Late game: if the single winner holds fewer cards than the largest pile, the top cards
        // on the table are unmarked so the AI keeps treating them as unseen.
        if ((cantidadDeGanadores == 1) && (estrAlt)) {
            int mayorcantidadDeCartas = 0;
            int L1 = mazo1.size();
            int L2 = mazo2.size();
            int L3 = -1;
            int L4 = -1;
            if (L1 > L2) mayorcantidadDeCartas = L1;
            else mayorcantidadDeCartas = L2;
            if (jugadores > 2) {
                L3 = mazo3.size();
                if (L3 > mayorcantidadDeCartas) mayorcantidadDeCartas = L3;
            }
            if (jugadores > 3) {
                L4 = mazo4.size();
                if (L4 > mayorcantidadDeCartas) mayorcantidadDeCartas = L4;
            }
            for (int i = 1; i < jugadores + 1; i++) {
                if (((i == 1) && (valor1 == mayor) && (L1 < mayorcantidadDeCartas)) ||
                        ((i == 2) && (valor2 == mayor) && (L2 < mayorcantidadDeCartas)) ||
                        ((i == 3) && (valor3 == mayor) && (L3 < mayorcantidadDeCartas)) ||
                        ((i == 4) && (valor4 == mayor) && (L4 < mayorcantidadDeCartas))) {
                    for (int j = 0; j < jugadores; j++) {
                        if (j == 0 && participa1 && mazo1.size() > 0) cards.get(mazo1.get(0)).put("Visto", 0);
                        if (j == 1 && participa2 && mazo2.size() > 0) cards.get(mazo2.get(0)).put("Visto", 0);
                        if (j == 2 && participa3 && mazo3.size() > 0) cards.get(mazo3.get(0)).put("Visto", 0);
                        if (j == 3 && participa4 && mazo4.size() > 0) cards.get(mazo4.get(0)).put("Visto", 0);
                    }
                }
            }
        }
    }

    void restaurarImagenes() {
        if (presentandoVideo == 0) return;
        if (videoEnRondaActiva) {
            videoEnRondaActiva = false;
        } else {
            saleMuteEntraStop();
            videoEnRondaActiva = false;
        }
    }

    /**
     * Lifts the winning card above everything and moves it from its pile toward the centre over
     * 800 ms, growing to 1.3 times pile size and turning to its seat's upright angle. When it
     * arrives, the rest of the winner's pile is stacked under it, the winning and losing cards are
     * sent to the winner's pile, and ad rounds are counted.
     */
    void procesarGanador(int ganador) {
        procesandoGanador = true;
        // 10 + cardsSize above the current top leaves room to stack the winner's pile under the
        // card.
        float maxZposition = 10 + cardsSize + determinarZ() + 1;
        int pos = determinarPosicion(ganador - 1, false);
        int eteiqueta = 0;
        List<Integer> mazoGanador;
        if (ganador == 1) {
            eteiqueta = mazo1.get(0);
            mazoGanador = mazo1;
        } else if (ganador == 2) {
            eteiqueta = mazo2.get(0);
            mazoGanador = mazo2;
        } else if (ganador == 3) {
            eteiqueta = mazo3.get(0);
            mazoGanador = mazo3;
        } else {
            eteiqueta = mazo4.get(0);
            mazoGanador = mazo4;
        }
        manoPriButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);
        // The face-up and choice flags are reset for the next round.
        mano0DadaVuelta = mano1DadaVuelta = mano2DadaVuelta = mano3DadaVuelta = localYaSelecciono = false;
        rondaCompleta = 1;
        pauseButton.setEnabled(false);
        int valor = Integer.parseInt(((String) ((List<?>) cards.get(mazoGanador.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
        String txt = numberFormatter.format(valor);
        String caracteristica;
        if (esCaracteristicaDescendente) caracteristica = getResources().getString(R.string.minimum);
        else caracteristica = getResources().getString(R.string.maximum);
        if (valor > 9999) {
            tlabel = "   " + caracteristica + ":" + txt;
        } else {
            tlabel = "   " + caracteristica + ":" + valor;
        }
        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

        int puntoCardinalReloj = 0;
        int finalEteiqueta = eteiqueta;
        if (pos == 0) puntoCardinalReloj = 6;
        else if (pos == 1) puntoCardinalReloj = 9;
        else if (pos == 2) puntoCardinalReloj = 12;
        else puntoCardinalReloj = 3;
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        int finalPunto2 = puntoCardinalReloj;
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fl_cartas.get(finalEteiqueta).setZ(maxZposition);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cards under the winning card get a z one lower per position in the pile.
                List<Integer> mazoGanador = ganador == 1 ? mazo1 : (ganador == 2 ? mazo2 : (ganador == 3 ? mazo3 : mazo4));
                for (int i = 1; i < mazoGanador.size(); i++) {
                    int idx = mazoGanador.get(i);
                    fl_cartas.get(idx).setZ(maxZposition - i);
                }
                empateLabel.setVisibility(View.INVISIBLE);
                animarSoloGanador(pos, finalPunto2, finalEteiqueta, ganador);
                animarNoGanadores(pos, finalPunto2, ganador);
                //Check how many rounds to show ad
                if (!removeAdsForever) {
                    // Interstitials: at round 6 the ads SDK is initialized and an ad loaded; after
                    // that each event alternately loads and shows. A load moves the next event 2
                    // rounds on and a dismissal 6, for example load at 6, show at 8, load at 14,
                    // show at 16.
                    contadorDeRondasParaAd++;
                    if (contadorDeRondasParaAd == proximoEventoDeAd) {
                        if (contadorDeRondasParaAd == 6) {
                            MobileAds.initialize(getApplicationContext());
                            MobileAds.setAppVolume((float) 0.5);
                            creaFullScreenContentCallback();
                            PicassoSingleton.loadInterstitialAd();
                        } else {
                            if (loadOrShow) {
                                loadOrShow = false;
                                PicassoSingleton.loadInterstitialAd();
                            } else {
                                loadOrShow = true;
                                if (!seSalio) {
                                    if (PicassoSingleton.mAdManagerInterstitialAd != null) {
                                        PicassoSingleton.mAdManagerInterstitialAd.show(SingleUserGameActivity.this);
                                        PicassoSingleton.yaSeMostroUnInterstitialAd = true;
                                        // After an opponent's win, the game pauses as soon as it
                                        // can.
                                        if (ganador != 1) pausarCuantoAntes = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // S is the growth over pile size.
        float S = 1.3f;
        if (puntoCardinalReloj == 6) {
            toYValue = 0.361f;
            float YBASE = (((heightScreen / 2) - ((heightCarta * factorAgrandamiento) / (float) 2)) + 4) / (float) heightScreen;
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta] + offsetEjeXRandom[eteiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta], Animation.RELATIVE_TO_PARENT, toYValue + (-offsetY[eteiqueta]),
                    Animation.RELATIVE_TO_PARENT, YBASE + (-offsetY[eteiqueta]));
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento, factorAchicamiento * S, factorAchicamiento, factorAchicamiento * S, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomArray[eteiqueta], 0, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            rotateAnimation.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(800);
            fl_cartas.get(eteiqueta).startAnimation(animationSet);
        } else if (puntoCardinalReloj == 12) {
            toYValue = -0.361f;
            float YBASE = (((heightScreen / 2) - ((heightCarta * factorAgrandamiento) / (float) 2)) + 4) / (float) heightScreen;
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta] + offsetEjeXRandom[eteiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta], Animation.RELATIVE_TO_PARENT, toYValue + (-offsetY[eteiqueta]),
                    Animation.RELATIVE_TO_PARENT, -YBASE + (-offsetY[eteiqueta]));
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento, factorAchicamiento * S, factorAchicamiento, factorAchicamiento * S, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomArray[eteiqueta], 180, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            rotateAnimation.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(800);
            fl_cartas.get(eteiqueta).startAnimation(animationSet);
        } else if (puntoCardinalReloj == 9) {
            float YBASE = 0.0f;
            // With four players the left winner stays level; with fewer it rises by the opponent
            // offset. Left and right winners turn to 90 or -90 degrees, or 100 and -100 with three
            // players.
            if (jugadores < 4) {
                YBASE = (((heightScreen / 2) - ((heightCarta * factorAgrandamientoOponente) / (float) 2)) + 4) / (float) heightScreen;
            }
            float factor = (heightCarta * (factorAchicamiento / (float) 2)) / (float) widthScreen;
            toXValue = -0.5f + factor;
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, toXValue + (offsetX[eteiqueta]),
                    Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta], Animation.RELATIVE_TO_PARENT, (-offsetY[eteiqueta]) + offsetEjeYRandom9[eteiqueta],
                    Animation.RELATIVE_TO_PARENT, (-offsetY[eteiqueta]) + (-YBASE));
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento, factorAchicamiento * S, factorAchicamiento, factorAchicamiento * S, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1));
            int x = jugadores == 3 ? 100 : 90;
            RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomArray[eteiqueta], x, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            rotateAnimation.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(800);
            fl_cartas.get(eteiqueta).startAnimation(animationSet);
        } else if (puntoCardinalReloj == 3) {
            float factor = (heightCarta * (factorAchicamiento / (float) 2)) / (float) widthScreen;
            toXValue = 0.5f - factor;
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, toXValue + (offsetX[eteiqueta]),
                    Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta], Animation.RELATIVE_TO_PARENT, (-offsetY[eteiqueta]) + offsetEjeYRandom3[eteiqueta],
                    Animation.RELATIVE_TO_PARENT, (-offsetY[eteiqueta]));
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento, factorAchicamiento * S, factorAchicamiento, factorAchicamiento * S, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1));
            int x = jugadores == 3 ? -100 : -90;
            RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomArray[eteiqueta], x, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            rotateAnimation.setInterpolator(new DecelerateInterpolator(1));
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(800);
            fl_cartas.get(eteiqueta).startAnimation(animationSet);
        }
    }

    // yGanador indica el destino como en un reloj: 6 abajo, 12 arriba, 9 izquierda, 3 derecha
    void animarNoGanadores(int posicionGanador, int yGanador, int indiceGanador) {

        // Sends every other top card and every tie card to the winner's pile, flipping them face
        // down as they start. Each one gets a new angle of ±4 degrees plus the seat angle, and a z
        // below the winning card.
        ganadorYaFueProcesado = false;

        // Seats of player 2 and (with three or more players) player 3, used to find the winner's
        // seat.
        int posicionOponente = determinarPosicion(1, false);

        FrameLayout flo1 = null;
        FrameLayout flo2 = null;
        FrameLayout flo3 = null;
        FrameLayout flo4 = null;

        if (participa1 && mazo1.size() > 0)
            flo1 = fl_cartas.get(mazo1.get(0));
        if (participa2 && mazo2.size() > 0)
            flo2 = fl_cartas.get(mazo2.get(0));
        int posicionOponente2 = 2;
        if (jugadores > 2 && participa3 && mazo3.size() > 0) {
            flo3 = fl_cartas.get(mazo3.get(0));
            posicionOponente2 = determinarPosicion(2, false);
        }
        if (jugadores == 4 && participa4 && mazo4.size() > 0)
            flo4 = fl_cartas.get(mazo4.get(0));

        float zPosGanador = 0;

        for (int n = 1; n < jugadores + 1; n++) {
            if (n == 1 && posicionGanador == 0) {
                // mío
                zPosGanador = flo1.getZ();
            } else if (n == 2 && (posicionGanador == posicionOponente)) {
                zPosGanador = flo2.getZ();
            } else if (n == 3 && (posicionGanador == posicionOponente2)) {
                zPosGanador = flo3.getZ();
            } else if (n == 4 && (posicionGanador == 3)) {
                zPosGanador = flo4.getZ();
            }
        }

        // n covers players 1 to jugadores, then each tie card, taken from the last added back to
        // the first.
        for (int n = 1; n < jugadores + 1 + mazoEmpate.size(); n++) {

            float perturbacion = ((rand.nextFloat() * 8) - 4f);

            int ganadorTemp = 0;

            float yTmp;
            float xTmp;

            float zPosTempFinal = zPosGanador - mazoEmpate.size() - n - cardsSize;

            float factorAchicamientoTemp;

            if (n > jugadores) {
                ganadorTemp = mazoEmpate.get((mazoEmpate.size() - (n - (jugadores + 1))) - 1);
                // situacion de empate
                factorAchicamientoTemp = factorAchicamiento * 0.75f;
                // Tie cards start at the centre, with no jitter, at 0.75 of pile size.
                xTmp = offsetX[ganadorTemp];
                yTmp = -offsetY[ganadorTemp];

            } else {

                factorAchicamientoTemp = factorAchicamiento;

                if (n == 1) {
                    // reubicando mi carta
                    if (participa1)
                        ganadorTemp = mazo1.get(0);
                    else
                        continue;
                } else if (n == 2) {
                    // reubicando carta del oponente
                    if (participa2)
                        ganadorTemp = mazo2.get(0);
                    else
                        continue;

                } else if (n == 3) {

                    // reubicando carta del compa
                    if (participa3)
                        ganadorTemp = mazo3.get(0);
                    else
                        continue;
                } else if (n == 4) {
                    // reubicando carta del compa
                    if (participa4)
                        ganadorTemp = mazo4.get(0);
                    else
                        continue;
                }

                // Player cards start at their pile spot, jitter included.
                int posicionTemp = determinarPosicion(n - 1, false);

                yTmp = 0;
                xTmp = 0;
                if (posicionTemp == 0) {
                    xTmp = offsetX[ganadorTemp] + offsetEjeXRandom[ganadorTemp];
                    yTmp = 0.361f - offsetY[ganadorTemp];
                } else if (posicionTemp == 1) {
                    xTmp = heightCarta * (factorAchicamiento / 2) / widthScreen + -0.5f + offsetX[ganadorTemp];
                    yTmp = -offsetY[ganadorTemp] + offsetEjeYRandom9[ganadorTemp];
                } else if (posicionTemp == 2) {
                    xTmp = offsetX[ganadorTemp] + offsetEjeXRandom[ganadorTemp];
                    yTmp = -0.361f - offsetY[ganadorTemp];
                } else if (posicionTemp == 3) {
                    xTmp = 0.5f - heightCarta * (factorAchicamiento / 2) / widthScreen + offsetX[ganadorTemp];
                    yTmp = -offsetY[ganadorTemp] + offsetEjeYRandom3[ganadorTemp];
                }
            }

            if (n < jugadores + 1) {
                zPosTempFinal = zPosTempFinal - (jugadores + mazoEmpate.size()) - 1;
            }


            // The winner's own card is not moved here. It is pushed far below so the other cards
            // land above it, and the tie cards are stacked again under it if they would otherwise
            // show on top.
            if (n == indiceGanador) {
                zPosTempFinal = zPosTempFinal - (jugadores) - 100000;
                if (mazoEmpate.size() > 0) {
                    int ganadorProx = mazoEmpate.get(mazoEmpate.size() - 1);
                    if (zPosTempFinal < fl_cartas.get(ganadorProx).getZ()) {
                        int posi = 1;
                        for (int a = mazoEmpate.size() - 1; a > -1; a--) {
                            int caract = mazoEmpate.get(a);
                            fl_cartas.get(caract).setZ(zPosTempFinal - posi);
                            posi++;
                        }
                    }
                }
                fl_cartas.get(ganadorTemp).setZ(zPosTempFinal);
            }

            if (n != indiceGanador) {
                AnimationSet asTmp = new AnimationSet(true);
                asTmp.setFillAfter(true);
                // Starts 350 ms after the winner begins its return.
                asTmp.setStartOffset(350);

                int etiqueta = ganadorTemp;
                float zPosFinal = zPosTempFinal;
                asTmp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        CardBackFragmentsArray.get(etiqueta).conAnimacion = 6;
                        CardFrontFragmentsArray.get(etiqueta).conAnimacion = 6;
                        getSupportFragmentManager().beginTransaction().show(CardBackFragmentsArray.get(
                                etiqueta)).hide(CardFrontFragmentsArray.get(etiqueta)).commitAllowingStateLoss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fl_cartas.get(etiqueta).setZ(zPosFinal);
                    }
                });

                float toDegree;

                toDegree = rotacionRandomArray[ganadorTemp];

                // The destination depends on the winner's seat; the new angle is stored so later
                // moves start from it.
                if (yGanador == 6) {

                    toYValue = 0.361f;
                    rotacionRandomArray[ganadorTemp] = perturbacion;
                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xTmp,
                            Animation.RELATIVE_TO_PARENT, offsetX[ganadorTemp] + offsetEjeXRandom[ganadorTemp],
                            Animation.RELATIVE_TO_PARENT, yTmp, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[ganadorTemp]);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamientoTemp, factorAchicamiento, factorAchicamientoTemp, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
                    RotateAnimation da = new RotateAnimation(toDegree, rotacionRandomArray[ganadorTemp], Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    da.setInterpolator(new DecelerateInterpolator(1.f));
                    asTmp.addAnimation(scaleAnimation);
                    asTmp.addAnimation(da);
                    asTmp.addAnimation(ta);
                    asTmp.setDuration(1000);
                    fl_cartas.get(ganadorTemp).startAnimation(asTmp);
                } else if (yGanador == 12) {

                    rotacionRandomArray[ganadorTemp] = perturbacion + 180f;
                    toYValue = -0.361f;

                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xTmp,
                            Animation.RELATIVE_TO_PARENT, offsetX[ganadorTemp] + offsetEjeXRandom[ganadorTemp],
                            Animation.RELATIVE_TO_PARENT, yTmp, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[ganadorTemp]);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamientoTemp, factorAchicamiento, factorAchicamientoTemp, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));

                    RotateAnimation da = new RotateAnimation(toDegree, rotacionRandomArray[ganadorTemp], Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    da.setInterpolator(new DecelerateInterpolator(1.f));
                    asTmp.addAnimation(scaleAnimation);
                    asTmp.addAnimation(da);
                    asTmp.addAnimation(ta);
                    asTmp.setDuration(1000);
                    fl_cartas.get(ganadorTemp).startAnimation(asTmp);
                } else if (yGanador == 9) {
                    rotacionRandomArray[ganadorTemp] = perturbacion + 90f;
                    toXValue = heightCarta * (factorAchicamiento / 2) / widthScreen + -0.5f;

                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xTmp,
                            Animation.RELATIVE_TO_PARENT, toXValue + offsetX[ganadorTemp],
                            Animation.RELATIVE_TO_PARENT, yTmp, Animation.RELATIVE_TO_PARENT, -offsetY[ganadorTemp] + offsetEjeYRandom9[ganadorTemp]);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamientoTemp, factorAchicamiento, factorAchicamientoTemp, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
                    RotateAnimation da = new RotateAnimation(toDegree, rotacionRandomArray[ganadorTemp], Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    da.setInterpolator(new DecelerateInterpolator(1.f));
                    asTmp.addAnimation(scaleAnimation);
                    asTmp.addAnimation(da);
                    asTmp.addAnimation(ta);
                    asTmp.setDuration(1000);
                    fl_cartas.get(ganadorTemp).startAnimation(asTmp);
                } else if (yGanador == 3) {

                    rotacionRandomArray[ganadorTemp] = perturbacion + -90f;
                    toXValue = 0.5f - heightCarta * (factorAchicamiento / 2) / widthScreen;

                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xTmp,
                            Animation.RELATIVE_TO_PARENT, toXValue + offsetX[ganadorTemp],
                            Animation.RELATIVE_TO_PARENT, yTmp, Animation.RELATIVE_TO_PARENT, -offsetY[ganadorTemp] + offsetEjeYRandom3[ganadorTemp]);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamientoTemp, factorAchicamiento, factorAchicamientoTemp, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
                    RotateAnimation da = new RotateAnimation(toDegree, rotacionRandomArray[ganadorTemp], Animation.ABSOLUTE, pivotXAjustado[ganadorTemp], Animation.ABSOLUTE, pivotYAjustado[ganadorTemp]);
                    da.setInterpolator(new DecelerateInterpolator(1.f));
                    asTmp.addAnimation(scaleAnimation);
                    asTmp.addAnimation(da);
                    asTmp.addAnimation(ta);
                    asTmp.setDuration(1000);
                    fl_cartas.get(ganadorTemp).startAnimation(asTmp);
                }
            }

        }


    }

    // yGanador indica el destino como en un reloj: 6 abajo, 12 arriba, 9 izquierda, 3 derecha
    void animarSoloGanador(int posicionGanador, int yGanador, int etiqueta, int ganador) {

        // Brings the winning card back from the centre to its owner's pile in 800 ms after 350 ms,
        // flipping it face down, shrinking it from 1.3 times to pile size and turning it back to
        // its pile angle. Its start settles the round: highlights are cleared, cards move between
        // piles, players are restored, and the next round is posted 2 s later.
        AnimationSet asTmp = new AnimationSet(true);
        asTmp.setFillAfter(true);
        asTmp.setStartOffset(350);

        asTmp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                CardBackFragmentsArray.get(etiqueta).conAnimacion = 1;
                CardFrontFragmentsArray.get(etiqueta).conAnimacion = 1;
                getSupportFragmentManager().beginTransaction().show(CardBackFragmentsArray.get(
                        etiqueta)).hide(CardFrontFragmentsArray.get(etiqueta)).commitAllowingStateLoss();

                // el ganador se procesa una sola vez por ronda
                if (!ganadorYaFueProcesado) {
                    ganadorYaFueProcesado = true;
                    removeCarac();
                    actualizarMazosyMano(ganador);
                    restaurarParticipantes();
                    enEtapaFinalDeRonda = true;
                    pauseButton.setEnabled(true);
                    continueButton.setVisibility(View.INVISIBLE);
                    Runnable runnable = () -> juego();
                    // In the final stage, a pause keeps this call pending.
                    handler.postDelayed(runnable, 2000);
                    tlabel = "";
                    getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));
                    procesandoGanador = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        if (yGanador == 6) {

            toYValue = 0.361f;
            float desplazamientoY = (heightScreen / 2 - heightCarta * factorAgrandamiento / 2f + 4f) / heightScreen;

            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + desplazamientoY, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
            RotateAnimation da = new RotateAnimation(0f, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            da.setInterpolator(new DecelerateInterpolator(1.f));
            asTmp.addAnimation(scaleAnimation);
            asTmp.addAnimation(da);
            asTmp.addAnimation(ta);
            asTmp.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(asTmp);
        } else if (yGanador == 12) {

            toYValue = -0.361f;
            float desplazamientoY = (heightScreen / 2 - heightCarta * factorAgrandamiento / 2f + 4f) / heightScreen;

            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - desplazamientoY, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
            RotateAnimation da = new RotateAnimation(180f, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            da.setInterpolator(new DecelerateInterpolator(1.f));
            asTmp.addAnimation(scaleAnimation);
            asTmp.addAnimation(da);
            asTmp.addAnimation(ta);
            asTmp.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(asTmp);
        } else if (yGanador == 9) {

            float desplazamientoY = 0f;
            if (jugadores < 4) {
                desplazamientoY = (heightScreen / 2 - heightCarta * factorAgrandamientoOponente / 2f + 4f) / heightScreen;
            }
            toXValue = heightCarta * (factorAchicamiento / 2) / widthScreen + -0.5f;

            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - desplazamientoY, Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta]);
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
            float fromDegree = jugadores == 3 ? 100f : 90f;
            RotateAnimation da = new RotateAnimation(fromDegree, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            da.setInterpolator(new DecelerateInterpolator(1.f));
            asTmp.addAnimation(scaleAnimation);
            asTmp.addAnimation(da);
            asTmp.addAnimation(ta);
            asTmp.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(asTmp);
        } else if (yGanador == 3) {

            toXValue = 0.5f - heightCarta * (factorAchicamiento / 2) / widthScreen;

            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta], Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom3[etiqueta]);
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
            float fromDegree = jugadores == 3 ? -100f : -90f;
            RotateAnimation da = new RotateAnimation(fromDegree, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            da.setInterpolator(new DecelerateInterpolator(1.f));
            asTmp.addAnimation(scaleAnimation);
            asTmp.addAnimation(da);
            asTmp.addAnimation(ta);
            asTmp.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(asTmp);
        }
    }

    /**
     * Moves each tied player's top card to the tie pile at the centre, at 0.75 of pile size.
     * jugadoresAProcesar carries one digit per player, cantidad is the number of tied players and
     * numero the tied value. On the last tied card, untied players are dropped from the next round
     * and their cards join the tie pile too; when everyone tied, the next round is posted 2.8 s
     * later with all players.
     */
    void procesarEmpate(int jugadoresAProcesar, int cantidad, int numero) {
        int z;
        float maxZposition;
        AnimationSet animationSetEmpate;
        int AuxParticipa1=0,AuxParticipa2=0,AuxParticipa3=0,AuxParticipa4=0;
        procesandoEmpate=true;
        soloUnaVezEmpate=true;
        manoPriButton.setEnabled(false);
        manoLocalAgrandadaButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);
        mano0DadaVuelta=false;
        mano1DadaVuelta=false;
        mano2DadaVuelta=false;
        mano3DadaVuelta=false;
        localYaSelecciono=false;
        pauseButton.setEnabled(false);
        empateLabel.setVisibility(View.INVISIBLE);
        // Tie cards stack from one above the current top.
        z=determinarZ()+1;
        zPosEmpate=z;
        empateLabel.setZ(z-10);
        maxZposition=zPosEmpate+cardsSize+100;
        primerCiclo=true;
        int carta = 0;
        int jugador = 0;

        // Each pass takes the next tied player not yet handled; if none qualifies, the screen is
        // closed.
        for(int cartas=1; cartas<cantidad+1;cartas++) {
            float rotacionRandomNueva = (rand.nextFloat()*8)-4;
            int playerPositionAuxEmpate;
            // jugadoresAProcesar holds one digit per player (thousands = player 1 ... units = player 4); 1 means the player is in the tie
            if(mazo1.size()!=0 && AuxParticipa1==0 && ((int)(Math.floor(jugadoresAProcesar/1000) - Math.floor(jugadoresAProcesar/10000)*10 ))==1){
                // For 1010 the thousands digit is 1 - 0 = 1, the hundreds digit 10 - 1*10 = 0 and
                // the tens digit 101 - 10*10 = 1, so players 1 and 3 are taken.
                carta=mazo1.get(0);
                jugador=1;
                playerPositionAuxEmpate=0;
                participa1=true;
                AuxParticipa1=1;
            }
            else if( mazo2.size()!=0 && AuxParticipa2==0 && ((int)(Math.floor(jugadoresAProcesar/ 100) - Math.floor(jugadoresAProcesar/1000)*10 ))==1){
                carta=mazo2.get(0);
                jugador=2;
                playerPositionAuxEmpate=determinarPosicion(1,false);
                participa2=true;
                AuxParticipa2=1;
            }
            else if( mazo3.size()!=0 && AuxParticipa3==0 && ((int)(Math.floor(jugadoresAProcesar/ 10) - Math.floor(jugadoresAProcesar/100)*10 ))==1){
                carta=mazo3.get(0);
                jugador=3;
                playerPositionAuxEmpate=determinarPosicion(2,false);
                participa3=true;
                AuxParticipa3=1;
            }
            else if( mazo4.size()!=0 && AuxParticipa4==0 && ((int)(jugadoresAProcesar -  (Math.floor(jugadoresAProcesar/ 10)*10 )))==1){
                carta=mazo4.get(0);
                jugador=4;
                playerPositionAuxEmpate=determinarPosicion(3,false);
                participa4=true;
                AuxParticipa4=1;
            }
            else
            {
                onBackPressed();
                return;
            }
            int playerPositionT = 0;
            if(playerPositionAuxEmpate==0){
                playerPositionT = 6;
            }
            else if(playerPositionAuxEmpate==1){
                playerPositionT = 9;
            }
            else if(playerPositionAuxEmpate==2){
                playerPositionT = 12;
            }
            else{
                playerPositionT=3;
            }
            // The old angle is where the move starts; the new one becomes the card's stored angle.
            float rotacionRandomAux=rotacionRandomArray[carta];
            rotacionRandomArray[carta]=rotacionRandomNueva;

            if (cartas==cantidad){

                removeCarac();

                // participaLocal ends as the highest-numbered untied participant, or 0 if every
                // participant tied.
                int participaLocal=0;
                if(AuxParticipa1==0 && participa1){participaLocal=1;}
                if(AuxParticipa2==0 && participa2){participaLocal=2;}
                if(AuxParticipa3==0 && participa3){participaLocal=3;}
                if(AuxParticipa4==0 && participa4){participaLocal=4;}
                if(participaLocal==0){

                    int contadorEmpates=0;
                    if(participa1)
                    {
                        if(mazo1.size()>0) contadorEmpates+=1;
                    }
                    if(participa2)
                    {
                        if(mazo2.size()>0) contadorEmpates+=1;
                    }
                    if(participa3)
                    {
                        if(mazo3.size()>0) contadorEmpates+=1;
                    }
                    if(participa4)
                    {
                        if(mazo4.size()>0) contadorEmpates+=1;
                    }
                    // With fewer than two players still holding cards, everyone with cards plays
                    // again.
                    if(contadorEmpates<2){
                        restaurarParticipantes();
                    }

                    enEtapaFinalDeRonda=true;
                    pauseButton.setEnabled(true);
                    final Runnable r = () -> juego();
                    handler.postDelayed(r, 2800);
                    procesandoEmpate=false;
                }
                else{
                    // Untied players sit out; the last of them triggers the next round when its
                    // card lands.
                    if(AuxParticipa1==0 && participa1){
                        participa1=false;
                        if(participaLocal==1) animarEmpatePerdedor(0,1,true);
                        else animarEmpatePerdedor(0,1,false);
                    }
                    if(AuxParticipa2==0 && participa2){
                        participa2=false;
                        if(participaLocal==2) animarEmpatePerdedor(determinarPosicion(1,false),2,true);
                        else animarEmpatePerdedor(determinarPosicion(1,false),2,false);
                    }
                    if(AuxParticipa3==0 && participa3){
                        participa3=false;
                        if(participaLocal==3) animarEmpatePerdedor(determinarPosicion(2,false),3,true);
                        else animarEmpatePerdedor(determinarPosicion(2,false),3,false);
                    }
                    if(AuxParticipa4==0 && participa4){
                        participa4=false;
                        if(participaLocal==4) animarEmpatePerdedor(determinarPosicion(3,false),4,true);
                        else animarEmpatePerdedor(determinarPosicion(3,false),4,false);
                    }
                }
            }
            animationSetEmpate = new AnimationSet(true);
            // Keep the card where the animation leaves it
            animationSetEmpate.setFillAfter(true);
            final int etiqueta=carta;
            final float maxZposition2=maxZposition;
            final List<Integer> mazolocal=(jugador == 1) ? mazo1: ((jugador == 2) ? mazo2: ((jugador == 3) ? mazo3: mazo4));
            final int ganador=jugador;
            animationSetEmpate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation Animation) {
                    fl_cartas.get(etiqueta).setZ(maxZposition2);
                    if(primerCiclo){
                        primerCiclo=false;
                        String numeroFormateado = numberFormatter.format(numero);
                        if(numero > 9999){
                            tlabel="   "+getResources().getString(R.string.empate)+":"+numeroFormateado;
                        }
                        else{
                            tlabel="   "+getResources().getString(R.string.empate)+":"+numero;
                        }
                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>"+tlabel+"</small></font>"));
                    }
                }

                @Override
                public void onAnimationEnd(Animation Animation) {
                    if(soloUnaVezEmpate){
                        soloUnaVezEmpate=false;
                        sonidoMezcla.play(soundID4, 0.2f, 0.2f, 1, 0, 1f);
                        empateLabel.setVisibility(View.VISIBLE);
                        tlabel="";
                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>"+tlabel+"</small></font>"));
                    }
                    // Landing order sets the tie stack's depth. The card leaves its pile only now,
                    // and a pile left empty loses.
                    fl_cartas.get(etiqueta).setZ(zPosEmpate);
                    zPosEmpate++;
                    mazoEmpate.add(mazolocal.get(0));
                    mazolocal.remove(0);

                    if(mazolocal.size()==0){

                        pierde(ganador);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if(playerPositionT==6){
                toYValue=(float) +0.361;
                int randomAux2=(heightScreen/2);
                factorAgrandamiento.floatValue();
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+offsetEjeXRandom[carta], Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, toYValue-offsetY[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            } else if(playerPositionT==12) {
                toYValue = (float) -0.361;
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+offsetEjeXRandom[carta], Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, toYValue-offsetY[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            } else if(playerPositionT==9) {
                if(jugadores<4){
                    int randomAux2 = (heightScreen / 2);
                }
                toXValue = (float) -0.5+(heightCarta*(factorAchicamiento/2)/widthScreen);
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]+offsetEjeYRandom9[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            } else if(playerPositionT==3) {
                toXValue = (float) 0.5-(heightCarta*(factorAchicamiento/2)/widthScreen);
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]+offsetEjeYRandom3[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            }

        }

    }


    /**
     * Clears the highlighted row on every participating top card and on every tie card, then
     * resets to row 1 and characteristic 0. The local cardsSize here is the tie pile size, so the
     * loop visits each player and then each tie card.
     */
    void removeCarac(){
        limpiarCaracteristicas = true;
        int cardsSize =  mazoEmpate.size();
        int cards = 0;
        for (int jugadorActual = 1; jugadorActual < jugadores+1+cardsSize; jugadorActual++){
            if (jugadorActual == 1) {
                if (participa1 && mazo1.size() != 0) {
                    cards = mazo1.get(0);
                } else {
                    continue;
                }
            } else if (jugadorActual == 2) {
                if (participa2 && mazo2.size() != 0) {
                    cards = mazo2.get(0);
                } else {
                    continue;
                }
            } else if (jugadorActual == 3 && jugadores > 2) {
                if (participa3 && mazo3.size() != 0) {
                    cards = mazo3.get(0);
                } else {
                    continue;
                }
            } else if (jugadorActual == 4 && jugadores > 3) {
                if (participa4 && mazo4.size() != 0) {
                    cards = mazo4.get(0);
                } else {
                    continue;
                }
            }
            else if(jugadorActual > jugadores && mazoEmpate.size() > 0){
                cards = mazoEmpate.get(jugadorActual - jugadores - 1);
            }
            CardFrontFragmentsArray.get(cards).sacarPintura(currentRow);
        }

        currentRow = 1;
        caracActiva = 0;
        limpiarCaracteristicas = false;
    }
    /**
     * Puts every player with cards back in play and calls restauraDorso on their top card's back.
     */
    void restaurarParticipantes(){

        for (int jugadorActual = 1; jugadorActual < jugadores+1; jugadorActual++)
        {
            if(jugadorActual==1 && mazo1.size()>0){
                participa1=true;
                CardBackFragmentsArray.get(mazo1.get(0)).restauraDorso();
            }
            if(jugadorActual==2 && mazo2.size()>0){
                participa2=true;
                CardBackFragmentsArray.get(mazo2.get(0)).restauraDorso();
            }
            if(jugadorActual==3 && mazo3.size()>0){
                participa3=true;
                CardBackFragmentsArray.get(mazo3.get(0)).restauraDorso();
            }
            if(jugadorActual==4 && mazo4.size()>0){
                participa4=true;
                CardBackFragmentsArray.get(mazo4.get(0)).restauraDorso();
            }
        }
    }

    /**
     * Moves an untied player's top card from seat ficha into the tie pile and greys the back of
     * the card under it. With last set, once the card lands the next leader is chosen and the next
     * round is posted 2 s later. The leader is the participant closest after manoActiva in seat
     * order 1 to 4: with manoActiva 2 and players 1 and 3 in play, player 1 scores 3 and player 3
     * scores 1, so player 3 leads.
     */
    void animarEmpatePerdedor(int ficha, int jugador, boolean last) {


        List mazo = null;

        if (jugador==1) {
            mazo = mazo1;
        }
        else if (jugador==2) {
            mazo = mazo2;
        }
        else if (jugador==3) {
            mazo = mazo3;
        }
        else if (jugador==4) {
            mazo = mazo4;
        }

        int carta = (int) mazo.get(0);

        if (mazo.size() > 1) {
            CardBackFragmentsArray.get((int) mazo.get(1)).imageToGrey();
        }

        final List mazoFinal = mazo;
        final int cartaFinal = carta;
        final int jugadorFinal = jugador;
        final int posDestinoFinal = (ficha==0) ? 6 : (ficha==1) ? 9 : (ficha==2) ? 12 : 3;


        float rotacionRandom = rand.nextFloat() * 8 - 4;
        float rotacionAnterior = rotacionRandomArray[carta];
        rotacionRandomArray[carta] = rotacionRandom;




        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation transAnimation) {
                fl_cartas.get(cartaFinal).setZ(zPosEmpate);
                zPosEmpate++;
                mazoEmpate.add((int)mazoFinal.get(0));
                mazoFinal.remove(0);
                // A pile left empty loses.
                if (mazoFinal.size()==0) {
                    pierde(jugadorFinal);
                }
                if (last) {
                    int ptl1 = 10; int ptl2 = 10; int ptl3 = 10; int ptl4 = 10;
                    if (participa1) { ptl1 = (manoActiva==1)? 0:10; ptl1 = (manoActiva==4)? 1 : ptl1; ptl1 = (manoActiva==3)? 2 : ptl1; ptl1 = (manoActiva==2)? 3 : ptl1; }
                    if (participa2) { ptl2 = (manoActiva==2)? 0:10; ptl2 = (manoActiva==1)? 1 : ptl2; ptl2 = (manoActiva==4)? 2 : ptl2; ptl2 = (manoActiva==3)? 3 : ptl2; }
                    if (participa3) { ptl3 = (manoActiva==3)? 0:10; ptl3 = (manoActiva==2)? 1 : ptl3; ptl3 = (manoActiva==1)? 2 : ptl3; ptl3 = (manoActiva==4)? 3 : ptl3; }
                    if (participa4) { ptl4 = (manoActiva==4)? 0:10; ptl4 = (manoActiva==3)? 1 : ptl4; ptl4 = (manoActiva==2)? 2 : ptl4; ptl4 = (manoActiva==1)? 3 : ptl4; }
                    if (ptl1<ptl2 && ptl1<ptl3 && ptl1<ptl4) { mano = 1; }
                    if (ptl2<ptl1 && ptl2<ptl3 && ptl2<ptl4) { mano = 2; }
                    if (ptl3<ptl1 && ptl3<ptl2 && ptl3<ptl4) { mano = 3; }
                    if (ptl4<ptl1 && ptl4<ptl2 && ptl4<ptl3) { mano = 4; }
                    manoActiva = mano;
                    enEtapaFinalDeRonda = true;

                    pauseButton.clearAnimation();
                    continueButton.clearAnimation();
                    pauseButton.setVisibility(View.VISIBLE);
                    pauseButton.setAlpha(1f);
                    pauseButton.setEnabled(true);
                    continueButton.setVisibility(View.INVISIBLE);
                    continueButton.setAlpha(0f);
                    continueButton.setEnabled(false);

                    Runnable myRunnable = () -> juego();
                    handler.postDelayed(myRunnable, 2000);
                    procesandoEmpate = false;
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (posDestinoFinal==6) {//FRENTE

            toYValue = 0.361f;
            int anchoRealMitadPantalla = heightScreen / 2;
            factorAgrandamiento.floatValue();
            TranslateAnimation tl;

            tl = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[carta] + offsetEjeXRandom[carta],
                    Animation.RELATIVE_TO_PARENT, offsetX[carta],
                    Animation.RELATIVE_TO_PARENT, toYValue - offsetY[carta],
                    Animation.RELATIVE_TO_PARENT, (0f) - offsetY[carta]);

            ScaleAnimation sc = new ScaleAnimation(factorAchicamiento, factorAchicamiento *.75f, factorAchicamiento, factorAchicamiento *.75f,
                    Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
            sc.setInterpolator(new DecelerateInterpolator(1));

            RotateAnimation ra = new RotateAnimation(
                    rotacionAnterior,
                    rotacionRandomArray[carta],
                    Animation.ABSOLUTE, pivotXAjustado[carta],
                    Animation.ABSOLUTE, pivotYAjustado[carta]);
            ra.setInterpolator(new DecelerateInterpolator(1));


            set.addAnimation(sc);
            set.addAnimation(ra);
            set.addAnimation(tl);
            set.setDuration(800);
            fl_cartas.get(carta).startAnimation(set);
        }
        else if (posDestinoFinal==12) {//FONDO

            toYValue = -0.361f;
            int anchoRealMitadPantalla = heightScreen / 2;
            factorAgrandamiento.floatValue();
            TranslateAnimation tl;

            tl = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[carta] + offsetEjeXRandom[carta],
                    Animation.RELATIVE_TO_PARENT, offsetX[carta],
                    Animation.RELATIVE_TO_PARENT, toYValue - offsetY[carta],
                    Animation.RELATIVE_TO_PARENT, (0f) - offsetY[carta]);

            ScaleAnimation sc = new ScaleAnimation(factorAchicamiento, factorAchicamiento *.75f, factorAchicamiento, factorAchicamiento *.75f,
                    Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
            sc.setInterpolator(new DecelerateInterpolator(1));

            RotateAnimation ra = new RotateAnimation(
                    rotacionAnterior,
                    rotacionRandomArray[carta],
                    Animation.ABSOLUTE, pivotXAjustado[carta],
                    Animation.ABSOLUTE, pivotYAjustado[carta]);
            ra.setInterpolator(new DecelerateInterpolator(1));

            set.addAnimation(sc);
            set.addAnimation(ra);
            set.addAnimation(tl);
            set.setDuration(800);
            fl_cartas.get(carta).startAnimation(set);

        }
        else if (posDestinoFinal==9) {//IZQUIERDA

            if (jugadores < 4) {
                int anchoRealMitadPantalla = heightScreen / 2;
            }
            toXValue = heightCarta * (factorAchicamiento / 2) / widthScreen - 0.5f;
            TranslateAnimation tl;

            tl = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, toXValue + offsetX[carta],
                    Animation.RELATIVE_TO_PARENT, offsetX[carta],
                    Animation.RELATIVE_TO_PARENT, (0f) - offsetY[carta] + offsetEjeYRandom9[carta],
                    Animation.RELATIVE_TO_PARENT, (0f) - offsetY[carta]);

            ScaleAnimation sc = new ScaleAnimation(factorAchicamiento, factorAchicamiento *.75f, factorAchicamiento, factorAchicamiento *.75f,
                    Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
            sc.setInterpolator(new DecelerateInterpolator(1));

            RotateAnimation ra = new RotateAnimation(
                    rotacionAnterior,
                    rotacionRandomArray[carta],
                    Animation.ABSOLUTE, pivotXAjustado[carta],
                    Animation.ABSOLUTE, pivotYAjustado[carta]);
            ra.setInterpolator(new DecelerateInterpolator(1));

            set.addAnimation(sc);
            set.addAnimation(ra);
            set.addAnimation(tl);
            set.setDuration(800);
            fl_cartas.get(carta).startAnimation(set);
        }
        else if (posDestinoFinal==3) {//DERECHA

            toXValue = 0.5f-(heightCarta* (factorAchicamiento / 2) / widthScreen);
            TranslateAnimation tl;

            tl = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, toXValue + offsetX[carta],
                        Animation.RELATIVE_TO_PARENT, offsetX[carta],
                        Animation.RELATIVE_TO_PARENT, (0f) - offsetY[carta] + offsetEjeYRandom3[carta],
                        Animation.RELATIVE_TO_PARENT, (0f) - offsetY[carta]);

            ScaleAnimation sc = new ScaleAnimation(factorAchicamiento, factorAchicamiento *.75f, factorAchicamiento, factorAchicamiento *.75f,
                    Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
            sc.setInterpolator(new DecelerateInterpolator(1));

            RotateAnimation ra = new RotateAnimation(
                    rotacionAnterior,
                    rotacionRandomArray[carta],
                    Animation.ABSOLUTE, pivotXAjustado[carta],
                    Animation.ABSOLUTE, pivotYAjustado[carta]);
            ra.setInterpolator(new DecelerateInterpolator(1));

            set.addAnimation(sc);
            set.addAnimation(ra);
            set.addAnimation(tl);
            set.setDuration(800);
            fl_cartas.get(carta).startAnimation(set);
        }
    }

    /**
     * Handles player i running out of cards. The local player gets the game-over image and
     * opponents a sad face over their pile, and the player leaves play. If only the local player
     * remains, the trophy shows, the tie cards shrink away and the screen closes after 2.9 s; if
     * only one opponent remains, the screen also closes after 2.9 s.
     */
    void pierde(int i) {

        // Shown only if no end display was shown yet.
        if (i == 1 && !trofeoPresentado) {
            trofeoPresentado = true;
            participa1 = false;
            gameOver.setAlpha(1);
            gameOver.setVisibility(View.VISIBLE);
            AlphaAnimation al = new AlphaAnimation(0.0f , 1.0f );
            al.setDuration(600);
            al.setFillAfter(true);
            gameOver.startAnimation(al);
            empateLabel.setAlpha(0);
            empateLabel.setVisibility(View.INVISIBLE);

            if (!manosYaSeFueron) abreManos();

            sonidoMezcla.play(gameOverSound, 0.8f, 0.8f, 1, 0, 1);
        }
        else if (i != 1) {
            AlphaAnimation al = new AlphaAnimation(0.0f , 1.0f );
            al.setDuration(300);
            al.setFillAfter(false);
            // Face by seat: sad2 left, sad3 top, sad4 right.
            if (i==2 && jugadores > 2) {
                sad2.setZ(-10000000);
                sad2.setAlpha(1);
                sad2.setVisibility(View.VISIBLE);
                sad2.startAnimation(al);
            }
            else if ((i==3 && jugadores==4) || (i==2 && jugadores==2)) {
                sad3.setZ(-10000000);
                sad3.setAlpha(1);
                sad3.setVisibility(View.VISIBLE);
                sad3.startAnimation(al);
            }
            else if (i==4 || (i==3 && jugadores==3)) {
                sad4.setZ(-10000000);
                sad4.setAlpha(1);
                sad4.setVisibility(View.VISIBLE);
                sad4.startAnimation(al);
            }
        }

        if (i==2) participa2 = false;
        if (i==3) participa3 = false;
        if (i==4) participa4 = false;


        if (participa1 && !participa2 && !participa3 && !participa4 && !trofeoPresentado) {
            trofeoPresentado = true;
            trofeo.setAlpha(1);
            trofeo.setVisibility(View.VISIBLE);
            AlphaAnimation al = new AlphaAnimation(0.0f , 1.0f );
            al.setDuration(1000);
            al.setFillAfter(true);
            trofeo.startAnimation(al);

            //animar empates


            if (mazoEmpate.size()>0) {
                new CountDownTimer(500, 50) {

                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        for (int a = 0; a < mazoEmpate.size(); a++) {
                            int ficha = mazoEmpate.get(a);

                            AnimationSet set = new AnimationSet(true);
                            set.setFillAfter(true);
                            set.setDuration(1000);

                            TranslateAnimation tl;
                            tl = new TranslateAnimation(
                                    Animation.RELATIVE_TO_PARENT, offsetX[ficha],
                                    Animation.RELATIVE_TO_PARENT, offsetX[ficha],
                                    Animation.RELATIVE_TO_PARENT, (-offsetY[ficha]),
                                    Animation.RELATIVE_TO_PARENT, (-offsetY[ficha]));

                            ScaleAnimation sc = new ScaleAnimation(factorAchicamiento * .75f, 0f, factorAchicamiento * .75f, 0f,
                                    Animation.ABSOLUTE, pivotXAjustado[ficha], Animation.ABSOLUTE, pivotYAjustado[ficha]);
                            sc.setInterpolator(new DecelerateInterpolator(1));

                            AlphaAnimation alpha = new AlphaAnimation(1f, 0f);

                            set.addAnimation(sc);
                            set.addAnimation(tl);
                            set.addAnimation(alpha);
                            fl_cartas.get(ficha).startAnimation(set);
                        }
                    }
                }.start();
            }

            sonidoMezcla.play(trofeoSound, 0.6f, 0.6f, 1, 0, 1);

            pauseButton.clearAnimation();
            continueButton.clearAnimation();
            pauseButton.setEnabled(false);
            pauseButton.setVisibility(View.INVISIBLE);
            continueButton.setEnabled(false);
            continueButton.setVisibility(View.INVISIBLE);
            manoPriButton.setEnabled(false);
            empateLabel.setVisibility(View.INVISIBLE);
            // Pending turns are dropped so nothing runs while the trophy shows.
            handler.removeCallbacksAndMessages(null);
            Runnable myRunnable = () -> {
                if (!seSalio) terminarActivity();
            };
            handler.postDelayed(myRunnable, 2900);
        }
        if ((!participa1 && participa2 && !participa3 && !participa4) ||
                (!participa1 && !participa2 && participa3 && !participa4) ||
                (!participa1 && !participa2 && !participa3 && participa4)) {
            pauseButton.setEnabled(false);
            pauseButton.setVisibility(View.INVISIBLE);
            continueButton.setEnabled(false);
            continueButton.setVisibility(View.INVISIBLE);
            Runnable myRunnable = () -> {
                if (!seSalio) terminarActivity();
            };
            handler.postDelayed(myRunnable, 2900);
        }
    }


    /**
     * Shows a video picked at random from the list of video IDs of the
     * currently enlarged card.
     * Videos listed in the deck's black list file are skipped.
     */
    private void videoPressed() {

        // Hides the video button before setting up the player.
        saleVideoButton();

        int indice = 0;
        List<String> playlist = null;
        // The local card plays in the bottom container and opponent cards in the top one. The
        // player fragment is removed, pending transactions run, and it is then placed in the
        // chosen container.
        if (grandeActiva == 1) {
            indice = mazo1.get(0);
            if (cards.get(indice).get("videos") != null) {
                playlist = (ArrayList<String>) cards.get(indice).get("videos");
                if (playlist != null && playlist.size() > 0) {
                    suspenderBotonesDeSeleccionPorVideo();
                }
            } else {
                playlist = null;
            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            videoContainer.setVisibility(View.INVISIBLE);
            videoContainerLocal.setVisibility(View.VISIBLE);
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.remove(youTubePlayerFragment).commit();
            manager.executePendingTransactions();
            manager.beginTransaction().replace(videoContainerLocal.getId(), youTubePlayerFragment).commit();
        } else {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            videoContainerLocal.setVisibility(View.INVISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.remove(youTubePlayerFragment).commit();
            manager.executePendingTransactions();
            manager.beginTransaction().replace(videoContainer.getId(), youTubePlayerFragment).commit();

            if (grandeActiva == 2) {
                indice = mazo2.get(0);
            } else if (grandeActiva == 3) {
                indice = mazo3.get(0);
            } else if (grandeActiva == 4) {
                indice = mazo4.get(0);
            }

        }

        if (playlist == null && cards.get(indice).get("videos") != null) {
            playlist = (ArrayList<String>) cards.get(indice).get("videos");
        }

        // Game controls are hidden for the video; stopVideoPressed brings them back.
        if (grandeActiva == 1 || grandeActiva == 2 || grandeActiva == 3 || grandeActiva == 4) {
            if (playlist != null && playlist.size() > 0) {
                suspenderBotonesPorVideo();
                videos = cloner.deepClone(playlist);

                try {
                    File deckDir = FileUtils.getDeckStorageDir(this);
                    // The file holds one ID per line, and each listed ID is removed from the
                    // copied list.
                    String deckFileName = String.format("lista negra.txt");
                    File deckFile = new File(deckDir, deckFileName);
                    if (deckFile.exists()) {
                        try (FileInputStream inputStream = new FileInputStream(deckFile);
                             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                videos.remove(line);
                            }
                        }
                    }
                } catch (IOException ignored) {
                }

                // No playable ID left: the player is removed and the controls restored.
                if (videos.size() < 1) {

                    getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
                    stopVideoPressed();

                } else {

                    // A random ID starts; after a failure, the next index is tried.
                    videoPos = rand.nextInt(videos.size());
                    CardFrontFragmentsArray.get(indice).videoIDF = videos.get(videoPos);

                    // ID del video del carrusel actual
                    videoID = videos.get(videoPos);

                    presentandoVideo = grandeActiva;
                    videoEnRondaActiva = true;

                    // Initializing video player with developer key
                    youtubeListener = new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {

                            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                @Override
                                public void onPlaying() {
                                }

                                @Override
                                public void onPaused() {
                                }

                                @Override
                                public void onStopped() {
                                }

                                @Override
                                public void onBuffering(boolean b) {
                                }

                                @Override
                                public void onSeekTo(int i) {
                                }
                            });

                            // A video that cannot be played is black-listed and the next one is tried
                            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                                @Override
                                public void onLoading() {
                                }

                                @Override
                                public void onLoaded(String s) {
                                }

                                @Override
                                public void onAdStarted() {
                                }

                                @Override
                                public void onVideoStarted() {
                                }

                                @Override
                                public void onVideoEnded() {
                                }

                                @Override
                                public void onError(YouTubePlayer.ErrorReason errorReason) {

                                    // These errors black-list the current ID and move on. After
                                    // removal the same index holds the next ID, wrapping to 0:
                                    // with [a, b, c] failing at c, the list becomes [a, b] and a
                                    // is tried.
                                    if (errorReason.toString().equals("NOT_PLAYABLE") || errorReason.toString().equals("EMPTY_PLAYLIST") || errorReason.toString().equals("INTERNAL_ERROR")) {

                                        // Released without removing the fragment, since it is
                                        // initialized again.
                                        stopVideo(false);

                                        actualizarBLK();
                                        if (videos.size() > 0) {
                                            if (videoPos == videos.size() || videoPos > videos.size()) {
                                                videoPos = 0;
                                            }
                                            videoID = videos.get(videoPos);
                                            try {
                                                youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                                            } catch (IllegalStateException ignored) {
                                            }
                                        } else {

                                            stopVideoPressed();
                                        }
                                    }
                                }
                            });

                            // A restored player keeps its state and is not restarted.
                            if (!wasRestored) {
                                playVideo(player);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                        }
                    };

                    youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                    saleMuteEntraStop();
                }
            }
        }
    }

    /**
     * Stops the video
     */
    private void stopVideoPressed() {

        // Also brings back every control the video hid, and fades out stop in 100 ms and mute in
        // 300 ms.
        stopVideoButton.setEnabled(false);
        muteButton.setEnabled(false);
        resetearBotonesPorVideo();

        Animation fadeOutAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation1.setDuration(100);
        fadeOutAnimation1.setFillAfter(true);
        fadeOutAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopVideoButton.setAlpha(0f);
                stopVideoButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stopVideoButton.startAnimation(fadeOutAnimation1);

        Animation fadeOutAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation2.setDuration(300);
        fadeOutAnimation2.setFillAfter(true);

        fadeOutAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                muteButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        muteButton.startAnimation(fadeOutAnimation2);

        stopVideo(true);
        presentandoVideo = 0;
        videoEnRondaActiva = false;
    }


    /**
     * Stops the Youtube video
     *
     * @param trashTheStoppedOne make trashTheStoppedOne = false when trying to play an unplayable video
     */
    private void stopVideo(boolean trashTheStoppedOne) {
        // Nothing happens before a player was initialized.
        if (YPlayer != null) {

            YPlayer.release();

            if (trashTheStoppedOne) {
                getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
            }
        }
    }

    /**
     * Starts playback of the current video
     **/
    private void playVideo(YouTubePlayer player) {
        // Keeps the player for stopVideo; an IllegalStateException from loading is ignored.
        YPlayer = player;
        YPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        YPlayer.setFullscreen(false);

        try {
            YPlayer.loadVideo(videoID);
        } catch (IllegalStateException ignored) {
        }
    }


    /**
     * guarda en el archivo de texto interno la lista de videos inválidos
     */
    private void actualizarBLK() {
        // Removes the video ID from the list of videos to play from and saves it in a black list file.


        // (Lo elimina de la lista de videos temporal y luego lo guarda en una lista negra)

        videos.remove(videoPos);

        // Reads the whole file, appends the failed ID and writes everything back, with lines
        // joined by newlines and no trailing newline. Any IOException is ignored.
        try {
            File deckDir = FileUtils.getDeckStorageDir(this);
            String deckFileName = String.format("lista negra.txt");
            File deckFile = new File(deckDir, deckFileName);
            List<String> lineas = new ArrayList<>();

            if (deckFile.exists()) {
                try (FileInputStream inputStream = new FileInputStream(deckFile);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

                    String line;
                    while ((line = reader.readLine()) != null) {
                        lineas.add(line);
                    }
                }
            }

            lineas.add(videoID);

            try (FileWriter fileWriter = new FileWriter(deckFile)) {

            for (int i = 0, n = lineas.size(); i < n; i++) {
                String line = lineas.get(i);

                fileWriter.write(line.toString());

                // Añade el separador de línea menos a la última línea
                if (i < n - 1) {
                    fileWriter.write("\n");
                }
            }
            }

        } catch (IOException ignored) {
        }
    }

    /**
     * Oculta los botones de control del juego visibles por un video
     */
    void suspenderBotonesPorVideo() {

        // Same pattern for every view: if visible, clear its animation, hide it and set its flag;
        // otherwise clear the flag.
        if (continueButton.getVisibility() == View.VISIBLE) {
            continueButton.clearAnimation();
            continueButton.setVisibility(View.INVISIBLE);
            continueButtonCambiar = true;
        } else {
            continueButtonCambiar = false;
        }

        if (pauseButton.getVisibility() == View.VISIBLE) {

            pauseButton.clearAnimation();
            pauseButton.setVisibility(View.INVISIBLE);
            pauseButtonCambiar = true;
        } else {
            pauseButtonCambiar = false;
        }


        if (mano2Button.getVisibility() == View.VISIBLE) {
            mano2Button.clearAnimation();
            mano2Button.setVisibility(View.INVISIBLE);
            mano2ButtonCambiar = true;
        } else {
            mano2ButtonCambiar = false;
        }

        if (mano3Button.getVisibility() == View.VISIBLE) {
            mano3Button.clearAnimation();
            mano3Button.setVisibility(View.INVISIBLE);
            mano3ButtonCambiar = true;
        } else {
            mano3ButtonCambiar = false;
        }

        if (mano1Button.getVisibility() == View.VISIBLE) {
            mano1Button.clearAnimation();
            mano1Button.setVisibility(View.INVISIBLE);
            mano1ButtonCambiar = true;
        } else {
            mano1ButtonCambiar = false;
        }

        if (manoPriButton.getVisibility() == View.VISIBLE) {

            manoPriButton.clearAnimation();
            manoPriButton.setVisibility(View.INVISIBLE);
            manoPriButtonCambiar = true;
        } else {
            manoPriButtonCambiar = false;
        }

        if (manoOponenteAgrandadaButton.getVisibility() == View.VISIBLE) {

            manoOponenteAgrandadaButton.clearAnimation();
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            manoOponenteAgrandadaButtonCambiar = true;

        } else {
            manoOponenteAgrandadaButtonCambiar = false;
        }

        if (manoLocalAgrandadaButton.getVisibility() == View.VISIBLE) {

            manoLocalAgrandadaButton.clearAnimation();
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
            manoLocalAgrandadaButtonCambiar = true;
        } else {
            manoLocalAgrandadaButtonCambiar = false;
        }

        if (gameOver.getVisibility() == View.VISIBLE) {

            gameOver.clearAnimation();
            gameOver.setVisibility(View.INVISIBLE);
            gameOverCambiar = true;
        } else {
            gameOverCambiar = false;
        }

        if (sad2.getVisibility() == View.VISIBLE) {

            sad2.clearAnimation();
            sad2.setVisibility(View.INVISIBLE);
            sad2Cambiar = true;
        } else {
            sad2Cambiar = false;
        }

        if (sad3.getVisibility() == View.VISIBLE) {

            sad3.clearAnimation();
            sad3.setVisibility(View.INVISIBLE);
            sad3Cambiar = true;
        } else {
            sad3Cambiar = false;
        }

        if (sad4.getVisibility() == View.VISIBLE) {

            sad4.clearAnimation();
            sad4.setVisibility(View.INVISIBLE);
            sad4Cambiar = true;
        } else {
            sad4Cambiar = false;
        }

        if (downButton.getVisibility() == View.VISIBLE) {

            downButton.clearAnimation();
            downButton.setVisibility(View.INVISIBLE);
            downButtonCambiar = true;
        } else {
            downButtonCambiar = false;
        }

        if (upButton.getVisibility() == View.VISIBLE) {

            upButton.clearAnimation();
            upButton.setVisibility(View.INVISIBLE);
            upButtonCambiar = true;
        } else {
            upButtonCambiar = false;
        }

        if (empateLabel.getVisibility() == View.VISIBLE) {

            empateLabel.clearAnimation();
            empateLabel.setVisibility(View.INVISIBLE);
            empateLabelCambiar = true;
        } else {
            empateLabelCambiar = false;
        }
    }

    /**
     * Oculta los botones de selección del juego visibles por un video
     */
    void suspenderBotonesDeSeleccionPorVideo() {

        // Selection controls are saved only while the select button is enabled; otherwise their
        // flags are cleared so nothing is restored.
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

    /**
     * Vuelve a mostrar los botones de control del juego que estaban visibles
     * anteriomente antes de haberse llamado a suspenderBotonesPorVideo()
     */
    void resetearBotonesPorVideo() {

        if (continueButtonCambiar) {
            continueButton.setVisibility(View.VISIBLE);
        }

        // Pause comes back only if it is still enabled.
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




    /**
     * Gives the round's cards to winner mano and makes that player the leader. The tie pile goes
     * first, in reverse, then one top card from every other participant (a pile left empty loses),
     * and finally the winner's own top card moves to the bottom. Winner 2 with [5, 9], player 1's
     * top 3, player 3's top 7 and no ties ends with [9, 3, 7, 5].
     */
    private void actualizarMazosyMano(int mano) {   //Mano trae un 1 ó un 2 ó un 3 ó un 4
        List<Integer> mazoDestinoEnQueSumoCartas = null; //Guardo aqui en que mazo tengo que sumar cartas

        if (mano == 1) {
            mazoDestinoEnQueSumoCartas = mazo1;
            this.mano = 1;
        }
        if (mano == 2) {
            mazoDestinoEnQueSumoCartas = mazo2;
            this.mano = 2;
        }
        if (mano == 3) {
            mazoDestinoEnQueSumoCartas = mazo3;
            this.mano = 3;
        }
        if (mano == 4) {
            mazoDestinoEnQueSumoCartas = mazo4;
            this.mano = 4;
        }

        // The next round starts from the winner.
        manoActiva = this.mano;

        // recorro el mazoEmpate desde el ultimo al primero y lo paso al mazo ganador
        for (int i = mazoEmpate.size() - 1; i > -1; i--) {
            mazoDestinoEnQueSumoCartas.add(mazoEmpate.get(i));
            mazoEmpate.remove(i);
        }

        for (int m = 1; m < jugadores + 1; m++) {   // los mazos se numeran de 1 a jugadores
            if (m != mano) {  // si este mazo no es el correspondiente a 'mano'

                if (m == 1) {
                    if (mazo1.size() > 0 && participa1) {  //si queda una carta en mazo1 y el usuario participa aún
                        mazoDestinoEnQueSumoCartas.add(mazo1.get(0)); // pongo una carta de mazo1 al mazo correspondiente a mano y
                        mazo1.remove(0); // saco la primera carta de mazo1
                        if (mazo1.size() == 0)   // si muevo la última carta, pierde
                        {
                            pierde(1);
                        }

                    }
                }

                if (m == 2) {
                    if (mazo2.size() > 0 && participa2) {
                        mazoDestinoEnQueSumoCartas.add(mazo2.get(0));
                        mazo2.remove(0);
                        if (mazo2.size() == 0) {
                            pierde(2);
                        }

                    }
                }

                if (m == 3) {
                    if (mazo3.size() > 0 && participa3) {
                        mazoDestinoEnQueSumoCartas.add(mazo3.get(0));
                        mazo3.remove(0);
                        if (mazo3.size() == 0) {
                            pierde(3);
                        }

                    }
                }

                if (m == 4) {
                    if (mazo4.size() > 0 && participa4) {
                        mazoDestinoEnQueSumoCartas.add(mazo4.get(0));
                        mazo4.remove(0);
                        if (mazo4.size() == 0) {
                            pierde(4);
                        }

                    }
                }
            }
        }
        // fin for mover las cartas // Agrega esta carta ganadora al final del mismo mazo
        mazoDestinoEnQueSumoCartas.add(mazoDestinoEnQueSumoCartas.get(0));  //agrego al final la primera carta de la misma mano, porque la manda al final del mazo
        mazoDestinoEnQueSumoCartas.remove(0);
    }

    /**
     * Disables the video button and fades it out if it may be showing.
     */
    private void saleVideoButton() {
        videoButton.setEnabled(false);
        if (videoButton.getAlpha() > 0 || videoButton.getVisibility() == View.VISIBLE){
            Animation fadeOut = new AlphaAnimation(1, 0);  // animacion para botones de Video
            fadeOut.setDuration(100);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    videoButton.setAlpha(0);
                    videoButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            videoButton.startAnimation(fadeOut);
        }
    }

    /**
     * Restacks each pile so the top card has z 0 and the cards under it -1, -2 and so on; tie
     * cards get 0, 1, 2 in landing order.
     */
    private void resetearZparaMazos() {

        if (fl_cartas != null) {
            for (int m = 1; m < jugadores + 1; m++) {
                if (m == 1) {
                    if (mazo1 != null) {
                        for (int i = 0; i < mazo1.size(); i++) {
                            int numeroCarta = mazo1.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }
                    }

                }
                if (m == 2) {
                    if (mazo2 != null) {
                        for (int i = 0; i < mazo2.size(); i++) {
                            int numeroCarta = mazo2.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }


                    }

                }
                if (m == 3) {
                    if (mazo3 != null) {
                        for (int i = 0; i < mazo3.size(); i++) {
                            int numeroCarta = mazo3.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }

                    }

                }
                if (m == 4) {
                    if (mazo4 != null) {
                        for (int i = 0; i < mazo4.size(); i++) {
                            int numeroCarta = mazo4.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }

                    }

                }
            }
            if (mazoEmpate != null && mazoEmpate.size() > 0) {
                for (int i = 0; i < mazoEmpate.size(); i++) {
                    int numeroCarta = mazoEmpate.get(i);
                    fl_cartas.get(numeroCarta).setZ(i);
                }

            }

        }
    }

    /**
     * Enables each seat's tap area exactly when its card is face up, whether enlarged or not.
     */
    private void habilitarVistaDeManosMP() {
        if (mano0DadaVuelta) {
                manoPriButton.setEnabled(true);
        }else{
            manoPriButton.setEnabled(false);
        }
        if (mano1DadaVuelta) {
            mano1Button.setEnabled(true);
        }else{
            mano1Button.setEnabled(false);
        }
        if (mano2DadaVuelta) {
            mano2Button.setEnabled(true);
        }else{
            mano2Button.setEnabled(false);
        }
        if (mano3DadaVuelta) {
            mano3Button.setEnabled(true);
        }else{
            mano3Button.setEnabled(false);
        }


    }


    /**
     * The fragment's card number is 1-based, its position after being added; it also gets the row
     * count, the shared Picasso instance and bingSearch.
     */
    private void crearCardFrontFragment() { // crea un CardFrontFragment y lo agrega a la lista
        CardFrontFragment terceraCard = new CardFrontFragment();
        CardFrontFragmentsArray.add(terceraCard);
        terceraCard.setearTabla(numeroRows);
        int numeroCartaActiva = CardFrontFragmentsArray.size();
        terceraCard.setearNumeroCarta(numeroCartaActiva);
        terceraCard.setearPicasso(picasso);
        terceraCard.setearBingSearch(bingSearch);
        terceraCard.conAnimacion = 1;
    }

    /**
     * Preloads the image of card numeroCarta the first time; later calls drop the fragment's
     * cached bitmap.
     */
    private void cargaImagenFetch(int numeroCarta) {
        if (CardFrontFragmentsArray == null) {
            return;
        }
        CardFrontFragment cardFrontFragment = CardFrontFragmentsArray.get(numeroCarta);
        if (cardFrontFragment.yaSeIntentoCargarImagen == false) {
            HashMap<String, Object> elemento = cards.get(numeroCarta);
            cargaImagen(elemento, cardFrontFragment, true);
            cardFrontFragment.yaSeIntentoCargarImagen = true;
        } else if (cardFrontFragment.bitmapOriginal != null) { // si ya se intentó cargar, libero el bitmap
            cardFrontFragment.bitmapOriginal = null;
        }
    }

    /**
     * Preloads the images of the first round's cards in turn order from the leader: the first now,
     * then one every 2.5 s. j is the seat before the leader, as in dealing, so j + 1 == jugadores
     * means player 1 leads. With four players and j 1 (player 3 leads), piles 3, 4, 1 and 2 load
     * at 0, 2.5, 5 and 7.5 s.
     */
    private void preCargaImagenPrimeraRonda(final int j) {
        final int carta1;
        int carta2;
        int carta3 = 0;
        int carta4 = 0;
        if ((j + 1) == jugadores) {
            carta1 = mazo1.get(0);
            carta2 = mazo2.get(0);

        } else {
            if (j == 0) {
                carta1 = mazo2.get(0);
                if (jugadores > 2) {
                    carta2 = mazo3.get(0);
                } else {
                    carta2 = mazo1.get(0);
                }
            } else if (j == 1) {
                carta1 = mazo3.get(0);
                if (jugadores > 3) {
                    carta2 = mazo4.get(0);
                } else {
                    carta2 = mazo1.get(0);
                }

            } else {
                carta1 = mazo4.get(0);
                carta2 = mazo1.get(0);
            }
        }
        cargaImagenFetch(carta1);



        final int seg = 2500; // las demás cargas se encolan con retraso
        final int finalCarta2 = carta2;
        Runnable carga2 = new Runnable() {
            public void run() {
                cargaImagenFetch(finalCarta2);
            }
        };
        handler.postDelayed(carga2, seg);


        // The third and fourth loads follow the same turn order.
        if (jugadores > 2 ) {
            if(jugadores == 3){
                if (j == 0) {
                    carta3 = mazo1.get(0);
                } else if (j == 1) {
                    carta3 = mazo2.get(0);
                } else {
                    carta3 = mazo3.get(0);
                }
            }else if(jugadores == 4){

                if (j == 0) {
                    carta3 = mazo4.get(0);
                } else if (j == 1) {
                    carta3 = mazo1.get(0);
                } else if (j == 2) {
                    carta3 = mazo2.get(0);
                }
                else {
                    carta3 = mazo3.get(0);
                }

            }
            final int finalCarta3 = carta3;
            Runnable carga3 = new Runnable() {
                public void run() {
                    cargaImagenFetch(finalCarta3);
                }
            };
            handler.postDelayed(carga3, 5000);
        }

        if (jugadores == 4) {
            if (j == 0) {
                carta4 = mazo1.get(0);
            } else if (j == 1) {
                carta4 = mazo2.get(0);
            } else if (j == 2) {
                carta4 = mazo3.get(0);
            }else {
                carta4 = mazo4.get(0);
            }
            final int finalCarta4 = carta4;
            Runnable carga4 = new Runnable() {
                public void run() {
                    cargaImagenFetch(finalCarta4);
                }
            };
            handler.postDelayed(carga4, 7500);
        }






    }


    /**
     * Builds transparent row buttons over the enlarged local card's table, one per characteristic.
     * Heights come from the table height times the enlarge scale divided by the row count, and
     * spare pixels are absorbed by shifting some rows by one. Tapping a button moves the highlight
     * to its row and commits the choice.
     */
    private void instalarBotoneraDeSeleccion(int numeroCarta) {
        final View tabla = fl_cartas.get(numeroCarta).findViewById(R.id.tabla1);
        final View frameDeCarta = fl_cartas.get(numeroCarta).findViewById(R.id.frameDeCarta);
        int[] tablaXY = new int[2];
        tabla.getLocationOnScreen(tablaXY);
        final int tablaY = tablaXY[1];
        frameDeCarta.getLocationOnScreen(tablaXY);
        final int frameDeCartaY = tablaXY[1];
        int tablaAltura = fl_cartas.get(numeroCarta).findViewById(R.id.tabla1).getHeight();
        int frameDeCartaAltura = fl_cartas.get(numeroCarta).findViewById(R.id.frameDeCarta).getHeight();
        int frameDeCartaAnchura = fl_cartas.get(numeroCarta).findViewById(R.id.frameDeCarta).getWidth();


        float diferencia = (frameDeCartaAltura - tablaAltura) - (tablaY - frameDeCartaY);  // Depende de la proporcion del margen de arriba y del margen de abajo de la tabla en la carta
        diferencia = (diferencia * factorAgrandamiento);
        final float aux = diferencia;


        // When the enlarged card is taller than its enlarged frame, half the difference, minus 4
        // px, is added to the bottom margin.
        diferencia = (heightCarta * factorAgrandamiento / 2) - ((frameDeCartaAltura * factorAgrandamiento) / 2);
        diferencia = diferencia - 4;
        if (diferencia > 0) {
            diferencia = diferencia + aux;

        } else {
            diferencia = aux;
        }
        diferencia = (int) diferencia;
        diferencia = diferencia + 1; //  con el + 1 la primer fila no se mete abajo de la imagen

        // A 300 px table at 1.3 scale with 4 rows gives 390 / 4 = 97 px, minus 1 = 96 px per
        // button.
        int altFijaDeBotones = (int) (fl_cartas.get(numeroCarta).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento / numeroRows) - 1;

        // Altura final de la tabla
        float alturaFinalTabla = fl_cartas.get(numeroCarta).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento;

        // Aqui resto las alturas de todos los botones
        int altFinalReal;
        // Leftover pixels, capped at the row count and raised by one when below it: 390 - 97 * 4 =
        // 2 becomes 3.
        altFinalReal = Math.round(alturaFinalTabla - ((altFijaDeBotones + 1) * numeroRows));
        if (altFinalReal > numeroRows)
            altFinalReal = numeroRows;

        if (altFinalReal < numeroRows)
            altFinalReal = altFinalReal + 1;

        int altFinalRealInteger;
        altFinalRealInteger = altFinalReal;


        // un pixel menos de altura para pantallas con relación de aspecto entre 1.434 y 1.435
        double relacionOpenCV = (float) heightScreen / widthScreen;
        int altRelACV = 0;
        if (relacionOpenCV > 1.434 && relacionOpenCV < 1.435) {
            altRelACV = 1;
        }


        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cartaLayout.getWidth(), cartaLayout.getLayoutParams().height);
        row1Button.setLayoutParams(parms);
        row1Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
        row1Button.setTranslationX((widthScreen / 2) - (row1Button.getLayoutParams().width / 2));

        int altur1 = 0;
        if (numeroRows == 1)
            altur1 = 1;

        int final4PxDeListaDeDecimales = altFinalRealInteger;
        // Marks the row that takes the one-pixel shift; a leftover equal to the row count lowers
        // it by one.
        if (final4PxDeListaDeDecimales == numeroRows)
            final4PxDeListaDeDecimales = final4PxDeListaDeDecimales - 1;


        if (numeroRows > 3) {
            row1Button.getLayoutParams().height = altFijaDeBotones + altur1 - 1 - altRelACV;
            // Rows stack upward from the table's bottom margin, so row 1 starts numeroRows button
            // heights above it.
            row1Button.setTranslationY(heightScreen - (altFijaDeBotones * numeroRows) - diferencia - numeroRows - altFinalRealInteger + altur1 + 1 - acumulacionTranslationY);
        } else {
            row1Button.getLayoutParams().height = altFijaDeBotones + altur1 - 2;
            row1Button.setTranslationY(heightScreen - (altFijaDeBotones * numeroRows) - diferencia - numeroRows - altFinalRealInteger + altur1 + 1 - acumulacionTranslationY);
        }
        row1Button.setEnabled(false);
        row1Button.setAlpha(0);
        row1Button.setVisibility(View.INVISIBLE);

        // Tapping clears the old highlight, selects this row and commits it.
        row1Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (currentRow != 1) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 1;
                localSeleccionaCaracteristica();
            }
        });

        root_single_game.addView(row1Button);
        acumulacionTranslationY = acumulacionTranslationY + row1Button.getLayoutParams().height;

        final int renglonActivo = final4PxDeListaDeDecimales; // guarda a que botón le toca trasladarse para corregir la diferencia de altura
        //second Row
        int renglonActivo2 = final4PxDeListaDeDecimales;
        int[] row1ButtonXY = new int[2];
        row1Button.getLocationOnScreen(row1ButtonXY);
        // Each later row lowers its shift by one when the marked row is the one just placed.
        if (numeroRows > 1) {
            if (renglonActivo == numeroRows - 1) {
                renglonActivo2 = renglonActivo2 - 1;
            }

            row2Button.setLayoutParams(parms);
            row2Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row2Button.setTranslationX((widthScreen / 2) - (row2Button.getLayoutParams().width / 2));
            if (numeroRows == 2)
                altur1 = 1;
            if (numeroRows > 4) {
                row2Button.getLayoutParams().height = altFijaDeBotones + altur1 - 1 - altRelACV;
                row2Button.setTranslationY(heightScreen - ((numeroRows - 1) * altFijaDeBotones) - diferencia - (numeroRows - 1) - renglonActivo + altur1 +1 - acumulacionTranslationY);
            } else {
                row2Button.getLayoutParams().height = altFijaDeBotones + altur1 - 2;
                row2Button.setTranslationY(heightScreen - ((numeroRows - 1) * altFijaDeBotones) - diferencia - (numeroRows - 1) - renglonActivo + altur1 + 1 + 1 - acumulacionTranslationY);
            }
            row2Button.setEnabled(false);
            row2Button.setAlpha(0);
            row2Button.setVisibility(View.INVISIBLE);

            row2Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 2) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 2;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row2Button);
            acumulacionTranslationY = acumulacionTranslationY + row2Button.getLayoutParams().height;
        }

        //Third Row
        int renglonActivo3 = renglonActivo2;
        if (numeroRows > 2) {
            if (renglonActivo2 == numeroRows - 2) {
                renglonActivo3 = renglonActivo3 - 1;
            }

            row3Button.setLayoutParams(parms);
            row3Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row3Button.setTranslationX((widthScreen / 2) - (row3Button.getLayoutParams().width / 2));

            if (numeroRows == 3)
                altur1 = 1;
            row3Button.getLayoutParams().height = altFijaDeBotones + altur1 - 2 - altRelACV;
            row3Button.setTranslationY(heightScreen - ((numeroRows - 2) * altFijaDeBotones) - diferencia - (numeroRows - 2) - renglonActivo2 +1 + altur1 +1 - acumulacionTranslationY);

            row3Button.setEnabled(false);
            row3Button.setAlpha(0);
            row3Button.setVisibility(View.INVISIBLE);

            row3Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 3) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 3;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row3Button);
            acumulacionTranslationY = acumulacionTranslationY + row3Button.getLayoutParams().height;
        }
        // Fourth Row
        int renglonActivo4 = renglonActivo3;
        if (numeroRows > 3) {
            if (renglonActivo3 == numeroRows - 3) {
                renglonActivo4 = renglonActivo4 - 1;
            }

            row4Button.setLayoutParams(parms);
            row4Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row4Button.setTranslationX((widthScreen / 2) - (row4Button.getLayoutParams().width / 2));

            if (numeroRows == 4)
                altur1 = 1;
            row4Button.getLayoutParams().height = altFijaDeBotones + altur1;
            row4Button.setTranslationY(heightScreen - ((numeroRows - 3) * altFijaDeBotones) - diferencia - (numeroRows - 3) - renglonActivo3  + altur1 - acumulacionTranslationY);

            row4Button.setEnabled(false);
            row4Button.setAlpha(0);
            row4Button.setVisibility(View.INVISIBLE);

            row4Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 4) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 4;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row4Button);
            acumulacionTranslationY = acumulacionTranslationY + row4Button.getLayoutParams().height;
        }
        //Fifth Row
        int renglonActivo5 = renglonActivo4;
        if (numeroRows > 4) {
            if (renglonActivo4 == numeroRows - 4) {
                renglonActivo5 = renglonActivo5 - 1;
            }

            row5Button.setLayoutParams(parms);
            row5Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row5Button.setTranslationX((widthScreen / 2) - (row5Button.getLayoutParams().width / 2));

            if (numeroRows == 5)
                altur1 = 1;
            row5Button.getLayoutParams().height = altFijaDeBotones + altur1;
            row5Button.setTranslationY(heightScreen - ((numeroRows - 4) * altFijaDeBotones) - diferencia - (numeroRows - 4) - renglonActivo4 + altur1 - acumulacionTranslationY);

            row5Button.setEnabled(false);
            row5Button.setAlpha(0);
            row5Button.setVisibility(View.INVISIBLE);

            row5Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 5) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 5;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row5Button);
            acumulacionTranslationY = acumulacionTranslationY + row5Button.getLayoutParams().height;
        }


        //Sixth Row
        if (numeroRows > 5) {
            row6Button.setLayoutParams(parms);
            row6Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row6Button.setTranslationX((widthScreen / 2) - (row6Button.getLayoutParams().width / 2));

            row6Button.getLayoutParams().height = altFijaDeBotones + 1;


            // The last row is one pixel taller and sits one button height above the bottom margin.
            row6Button.setTranslationY(heightScreen - altFijaDeBotones - diferencia - (numeroRows - 5) - renglonActivo5 + 1 - acumulacionTranslationY);

            row6Button.setEnabled(false);
            row6Button.setAlpha(0);
            row6Button.setVisibility(View.INVISIBLE);

            row6Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (currentRow != 6) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 6;
                localSeleccionaCaracteristica();
            }
        });
            root_single_game.addView(row6Button);
            acumulacionTranslationY = acumulacionTranslationY + row6Button.getLayoutParams().height;
    }

    }


    /**
     * Ends the local choice: hides the row buttons and selectors, fades the selectors out, hides
     * continue, and commits currentRow through selectPressed on the local top card.
     */
    private void localSeleccionaCaracteristica(){

        row1Button.setEnabled(false);
        row1Button.setVisibility(View.INVISIBLE);
        if(numeroRows > 1){
            row2Button.setEnabled(false);
            row2Button.setVisibility(View.INVISIBLE);
            if(numeroRows > 2){
                row3Button.setEnabled(false);
                row3Button.setVisibility(View.INVISIBLE);
                if(numeroRows > 3){
                    row4Button.setEnabled(false);
                    row4Button.setVisibility(View.INVISIBLE);
                    if(numeroRows > 4){
                        row5Button.setEnabled(false);
                        row5Button.setVisibility(View.INVISIBLE);
                        if(numeroRows > 5){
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

        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(100);
        anim.setFillAfter(true);

        downButton.startAnimation(anim);
        upButton.startAnimation(anim);
        selectButton.startAnimation(anim);


        continueButton.setVisibility(View.INVISIBLE);
        continueButton.setAlpha(0);
        continueButton.clearAnimation();


        selectPressed(mazo1.get(0));

    }

    // Picks the text size from the row height (in dp) of the first card table found
    private void getRowSize(){

        // Measured once; after a positive value, later calls return at once.
        if(rowSizeParaTextSize > 0) return;
        try {

            // Uses the first of frames 0 to 3 that already holds a table view.
            if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(0).findViewById(R.id.tabla1) != null ) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(0).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }
            else if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(1).findViewById(R.id.tabla1) != null ) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(1).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }
            else if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(2).findViewById(R.id.tabla1) != null ) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(2).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }
            else if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(3).findViewById(R.id.tabla1) != null ) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(3).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }


            // A height of zero or less falls back to the normal size, and the measurement is
            // retried later.
            if(rowSizeParaTextSize < 1){
                textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
            }
            else {

                // Converts pixels to dp: 150 px at 480 dpi is 150 / 3 = 50 dp, which with three
                // rows picks font_play_big.
                float cuerpo = (float) rowSizeParaTextSize / ((float) getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);


                if (numeroRows == 1) {

                    if (cuerpo < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 150) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 160) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 200) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 250) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_sixteen);
                    } else if (cuerpo < 300) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 2) {

                    if (cuerpo < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (cuerpo < 120) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 3) {

                    if (cuerpo < 35) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 53) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (cuerpo < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 4) {

                    if (cuerpo < 22) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small);
                    } else if (cuerpo < 26) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 40) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 65) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 5) {

                    if (cuerpo < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 36) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 6) {

                    if (cuerpo < 15) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 27) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                }
                // Applies the size to the card that was waiting for it.
                if (cartaPendienteParaTextSize > -1) {
                    setTextSizeInRows(cartaPendienteParaTextSize);

                }
            }

        }
        catch (Exception e){
            // Any failure while measuring falls back to the normal size.
            textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
        }

    }

    /**
     * Applies textSizeAplicado in pixels to card i (1-based): the name 2 px larger, then each
     * row's label and value.
     */
    private void setTextSizeInRows(int i){

        final int j = i -1;

        CardFrontFragmentsArray.get(j).cardNameTF.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado + 2);
        CardFrontFragmentsArray.get(j).carac1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
        CardFrontFragmentsArray.get(j).value1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

        if(numeroRows > 1) {

            CardFrontFragmentsArray.get(j).carac2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
            CardFrontFragmentsArray.get(j).value2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

            if(numeroRows > 2) {

                CardFrontFragmentsArray.get(j).carac3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                CardFrontFragmentsArray.get(j).value3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                if(numeroRows > 3) {

                    CardFrontFragmentsArray.get(j).carac4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                    CardFrontFragmentsArray.get(j).value4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                    if(numeroRows > 4) {

                        CardFrontFragmentsArray.get(j).carac5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                        CardFrontFragmentsArray.get(j).value5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                        if (numeroRows > 5) {
                            CardFrontFragmentsArray.get(j).carac6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                            CardFrontFragmentsArray.get(j).value6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                        }
                    }
                }
            }
        }

    }

    /**
     * Brings an existing main screen to the front instead of creating another, then closes this
     * one.
     */
    private void terminarActivity(){
        final Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();

    }

    /**
     * Blocks delayed steps from restarting, detaches the interstitial and banner, detaches the
     * cover fragment and releases the sound pool.
     */
    @Override
    public void onDestroy(){
        seDestruyo = true;
        if(PicassoSingleton.mAdManagerInterstitialAd != null){
            PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(null);
            PicassoSingleton.mAdManagerInterstitialAd = null;
        }
        if(mAdView != null && adscontainer != null) {
            mAdView.setAdListener(null);
            adscontainer.removeAllViews();
            adscontainer = null;
            mAdView.destroy();
            mAdView = null;
        }
        if(RLadView != null){
            RLadView = null;
        }
        if(portada != null){
            portada.detachModulator();
            portada = null;
        }
        if(!removeAdsForever) {
            PicassoSingleton.detachModulatorInterstitial();
            fullScreenContentCallback = null;
        }
        if (sonidoMezcla != null) {
            sonidoMezcla.release();
        }

        super.onDestroy();
    }

    /**
     * Listener callbacks with no work in this game screen.
     */
    @Override
    public void procesarPostValueEntry(String string) {

    }

    @Override
    public void procesarPreValueEntry() {

    }

    @Override
    public void textFieldDidBeginEditingFragment(String palabra, boolean siEsMyValue) {

    }

    @Override
    public void textFieldDidEndEditingFragment(String palabra, boolean siEsMyValue) {

    }

    @Override
    public void ocultarRemoverButton() {

    }

    /**
     * Attaches the dismissal callback to the loaded ad and schedules the show two rounds later.
     */
    @Override
    public void mOnInterstitialAdLoaded() {
        PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        proximoEventoDeAd = contadorDeRondasParaAd + 2;
    }

    @Override
    public void ocultarTodo() {
    }

    @Override
    public void removerButtonSiNoEsSeeded() {
    }

    @Override
    public void imagenCargaFallo(int resolvercual) {

    }

    /**
     * After an ad is dismissed, the next interstitial event comes six rounds later.
     */
    private void creaFullScreenContentCallback(){

        fullScreenContentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                proximoEventoDeAd = contadorDeRondasParaAd + 6;
            }

        };
    }

    @Override
    public void PortadaLista() {

    }

    @Override
    public void successDeRetornarImagenConArray(String onlyText) {

    }

    @Override
    public void timerFailureDeRetornarImagenConArray() {

    }

    @Override
    public void resetearSaveButtons(CardFrontFragment senderCard) {

    }

    /**
     * Always reports the deck as not seeded.
     */
    @Override
    public boolean checkSiEsMazoSeeded() {
        return false;
    }

    @Override
    public void chequearSiYaExisteCarta(String cardName, int carta) {

    }

    @Override
    public void noEntroNadaYNadaParaRemplazar() {

    }

}
