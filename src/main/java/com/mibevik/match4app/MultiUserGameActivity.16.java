package com.mibevik.match4app;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.rits.cloning.Cloner;
import com.squareup.picasso.Picasso;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MultiUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {
    private AdView mAdView;

    private boolean removeAdsForever = true;
    private int contadorDeRondasParaAd = 0;
    /**
     * With the counter starting at 0, the first ad event is due at round 6 until a load or
     * dismissal moves it.
     */
    private int proximoEventoDeAd = 6;

    private LinearLayout root_multi_game;
    private RelativeLayout rl_carta;
    private RelativeLayout rl_bottom;

    private TextView empateLabel;
    private FrameLayout videoContainer;
    private FrameLayout videoContainerLocal;
    private Button videoButton;
    private Button stopVideoButton;

    private Button muteButton;

    private ImageView gameOver;
    private ImageView trofeo;
    private ImageView manoIzq;
    private ImageView sad3;
    private ImageView sad4;
    private ImageView sad2;
    private ImageView manoDer;

    private TouchableButton selectButton;
    private TouchableButton downButton;
    private TouchableButton upButton;

    private Button row1Button;
    private Button row2Button;
    private Button row3Button;
    private Button row4Button;
    private Button row5Button;
    private Button row6Button;
    private List<HashMap<String, Object>> cards;
    private HashMap<String, Object> mazoDict;
    private Random rand;
    private String linkDorso;
    private String linkPortada;

    private MultiPlayerSingletonF MPSingletonF;
    private Picasso picasso;
    private ProcesarBingSearch bingSearch;
    private int numeroRows;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<CardBackFragment> CardBackFragmentsArray;
    private PortadaFragment portada;
    private boolean esSeeded;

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

    private float textSizeAplicado;

    /**
     * Built with the looper of the thread that creates the activity, so runnables posted here run
     * on that thread.
     */
    private Handler handler = new Handler();

    private List<Integer> caracteristicaOponente;
    private Runnable runnableParaEsperarCaracteristica;
    private Runnable runnableParaEsperarAlLocal;
    private Runnable runnableParaHabilitarShuffleButton;
    private Button manoLocalAgrandadaButton;
    private Button manoOponenteAgrandadaButton;
    private Button manoPriButton;
    private Button mano1Button;
    private Button mano2Button;
    private Button mano3Button;
    private Button startButton;
    private TouchableButton pauseButton;
    private TouchableButton continueButton;
    private YouTubePlayerSupportFragmentX youTubePlayerFragment;
    private View RLadView;
    private RelativeLayout adscontainer;
    private YouTubePlayer.OnInitializedListener youtubeListener;
    private Button shuffleButton;
    private boolean seDestruyo = false;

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

    private Cloner cloner;
    NumberFormat numberFormatter;
    private Animation fadeIn;
    private SoundPool sonidoMezcla;


    // Al cargar un interstitial se adelanta el proximo evento de anuncio a dos rondas
    @Override
    public void mOnInterstitialAdLoaded() {
        // Assumes the shared interstitial is set when this fires. If creaFullScreenContentCallback
        // has not run yet, a null callback is attached.
        PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Example: with the counter at round 4, the next ad event moves to round 6.
        proximoEventoDeAd = contadorDeRondasParaAd + 2;

    }

    private FullScreenContentCallback fullScreenContentCallback;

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
