package com.mibevik.match4app;

import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

public class MultiUserGameActivity extends AppCompatActivity
        implements CardFrontFragment.CardListener,
        PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener,
        MultiPlayerSingletonF.MensajeriaListener
{

    private TouchableButton pauseButton;
    private Button stopVideoButton;
    private Button mano1Button;
    private Button mano2Button;
    private Button mano3Button;
    private Button manoPriButton;

    private HashMap<String, Object> mazoDict;
    private List<HashMap<String, Object>> cards;
    private List<FrameLayout> fl_cartas;

    NumberFormat numberFormatter;



    private boolean removeAdsForever = true;

    private int rondaCompleta;

    private int widthScreen;

    private int heightScreen;
    private int jugadores; // 2 a 4 jugadores!

    private boolean pausarCuantoAntes;

    private boolean esCaracteristicaDescendente = false;

    private boolean puedePausarEnLosAds = false;



    private int cardsSize;
    private float heightCarta;

    private float[] offsetX;
    private float[] offsetY;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom3;
    private float[] offsetEjeYRandom9;
    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    private float[] rotacionRandomArray;

    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;


    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;
    private boolean mano0DadaVuelta;

    private boolean mano1DadaVuelta;
    private boolean mano2DadaVuelta;
    private boolean mano3DadaVuelta;


    private boolean localYaSelecciono;

    private boolean videoEnRondaActiva;



    private String tlabel;

    private TextView empateLabel;

    private boolean estrAlt;
    private boolean seSalio = false;
    private boolean procesandoGanador;

    private int contadorDeRondasParaAd = 0;
    private int proximoEventoDeAd = 6;

    private boolean loadOrShow = false;

    private Float factorAchicamiento;
    private Float factorAgrandamiento;
    private float factorAgrandamientoOponente;
    private int presentandoVideo;
    private int caracActiva;


    private float toYValue;
    private float toXValue;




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
                    int dosO3Z = lista.get(ind);
                    fl_cartas.get(dosO3Z).setZ(maxZposition - ind);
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

}
