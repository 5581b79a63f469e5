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

/**
 * Single-player game screen. It receives events from the cover fragment, the card fragments and
 * interstitial ads through these listener interfaces.
 */
public class SingleUserGameActivity extends AppCompatActivity implements PortadaFragment.PortadaListener,
        CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener {

    NumberFormat numberFormatter;
    private TextView empateLabel;
    private Button mano1Button, mano2Button, mano3Button, manoPriButton, stopVideoButton;
    private TouchableButton pauseButton;
    private HashMap<String, Object> mazoDict;
    private List<HashMap<String, Object>> cards;
    /**
     * contadorDeRondasParaAd counts won rounds while ads are enabled; proximoEventoDeAd is the
     * count that triggers the next ad step.
     */
    private int jugadores, cardsSize, heightScreen, widthScreen,
            presentandoVideo, caracActiva, rondaCompleta, contadorDeRondasParaAd = 0, proximoEventoDeAd = 6;
    private float toYValue, toXValue, factorAgrandamientoOponente, heightCarta;
    private Float factorAchicamiento, factorAgrandamiento;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private List<FrameLayout> fl_cartas;
    private float[] offsetEjeXRandom, offsetEjeYRandom3, offsetEjeYRandom9, offsetX, offsetY, pivotXAjustado, pivotYAjustado, rotacionRandomArray;
    private String tlabel;
    private boolean localYaSelecciono, pausarCuantoAntes, mano0DadaVuelta, mano1DadaVuelta, mano2DadaVuelta, mano3DadaVuelta,
            procesandoGanador, participa1, participa2, participa3, participa4, minMaxInventado, estrAlt, videoEnRondaActiva,
            seSalio = false, esCaracteristicaDescendente = false, removeAdsForever = true, loadOrShow = false;

    void matchea() {
        resetearZparaMazos();
        float valor1 = 0.0f;
        float valor2 = 0.0f;
        float valor3 = 0.0f;
        float valor4 = 0.0f;
        // Clears the video state first, so restaurarImagenes returns immediately until
        // presentandoVideo is set again.
        videoEnRondaActiva = false;
        presentandoVideo = 0;
        // Without the video button the method returns before any values are compared, so no winner
        // or tie is processed.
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
                // Minimum-wins features start every slot at 1.9e9, so a player who doesn't
                // participate, or an unused seat that is still compared, can never hold the
                // smallest value.
                valor1 = valor2 = valor3 = valor4 = 1.9f * 1000000000;
            } else {
                esCaracteristicaDescendente = false;
                // Maximum-wins features start at -100000 for the same reason: after digit
                // stripping a real value is never negative, so it always beats this start value.
                valor1 = valor2 = valor3 = valor4 = -100000;
            }
        } else {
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
            // Every non-digit is stripped before parsing, decimal points and signs included:
            // "1,250 kg" becomes 1250 and "3.5" becomes 35. A value with no digits leaves an empty
            // string, which Float.parseFloat rejects with NumberFormatException.
            valor1 = Float.parseFloat(((String) ((List<?>) cards.get(mazo1.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
        }
        if (participa2) {
            valor2 = Float.parseFloat(((String) ((List<?>) cards.get(mazo2.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
        }
        float mayor = valor2;
        // Descending features keep the smaller value and the rest keep the larger. On equal values
        // the earlier mayor is kept, and ties are counted below.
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
        int cantidadDeGanadores = 0;
        // Encodes the tied seats as decimal digits: player 1 adds 1000, 2 adds 100, 3 adds 10 and
        // 4 adds 1. Players 2 and 4 tying gives 101; players 1, 2 and 3 give 1110.
        int eteiqueta = 0;
        // Only seats 1 through jugadores whose value equals mayor are counted.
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
        if (cantidadDeGanadores == 1) {
            int ganador = 0;
            if (valor4 == mayor) ganador = 4;
            else if (valor3 == mayor) ganador = 3;
            else if (valor2 == mayor) ganador = 2;
            else if (valor1 == mayor) ganador = 1;
            procesarGanador(ganador);
        } else if ((cantidadDeGanadores > 1) && (eteiqueta > 1)) {
            // A tie passes the encoded seats, their count and the winning value cast to int.
            procesarEmpate(eteiqueta, cantidadDeGanadores, (int) mayor);
        }

        // Alternate strategy: when the single winner holds fewer cards than the largest deck, the
        // top card of every participating player is marked unseen ("Visto" = 0). Ties skip this
        // step.
        if ((cantidadDeGanadores == 1) && (estrAlt)) {
            int mayorcantidadDeCartas = 0;
            int L1 = mazo1.size();
            int L2 = mazo2.size();
            // -1 marks a seat beyond jugadores. The loop below never reaches those seats, so the
            // value is never compared.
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
        // There is nothing to restore unless a video is being presented. saleMuteEntraStop runs
        // only when the video was not part of the active round; both paths clear
        // videoEnRondaActiva.
        if (presentandoVideo == 0) return;
        if (videoEnRondaActiva) {
            videoEnRondaActiva = false;
        } else {
            saleMuteEntraStop();
            videoEnRondaActiva = false;
        }
    }

    void procesarGanador(int ganador) {
        procesandoGanador = true;
        // Puts the winner's top card above every other card, one past 10 + cardsSize +
        // determinarZ(). The rest of the winning deck is stacked just below it when the animation
        // ends.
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
        // Input stays disabled while the winning card animates. The flip flags and
        // localYaSelecciono are reset for the next round.
        manoPriButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);
        mano0DadaVuelta = mano1DadaVuelta = mano2DadaVuelta = mano3DadaVuelta = localYaSelecciono = false;
        rondaCompleta = 1;
        pauseButton.setEnabled(false);
        // Parsed with Integer.parseInt after stripping non-digits, so the digit string must fit in
        // an int. matchea parses the same text as a float.
        int valor = Integer.parseInt(((String) ((List<?>) cards.get(mazoGanador.get(0)).get("Values")).get((caracActiva))).replaceAll("[^0-9]", ""));
        String txt = numberFormatter.format(valor);
        String caracteristica;
        if (esCaracteristicaDescendente) caracteristica = getResources().getString(R.string.minimum);
        else caracteristica = getResources().getString(R.string.maximum);
        // Values above 9999 go through numberFormatter, e.g. 12500 with grouping; smaller values
        // are printed as they are.
        if (valor > 9999) {
            tlabel = "   " + caracteristica + ":" + txt;
        } else {
            tlabel = "   " + caracteristica + ":" + valor;
        }
        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

        int puntoCardinalReloj = 0;
        // Copies for the anonymous listener, which can only capture effectively final locals;
        // eteiqueta is reassigned above.
        int finalEteiqueta = eteiqueta;
        // Maps the winner's seat position to a clock direction: 0 → 6 (bottom), 1 → 9 (left), 2 →
        // 12 (top), anything else → 3 (right). The branches below choose travel and final angle
        // for that side.
        if (pos == 0) puntoCardinalReloj = 6;
        else if (pos == 1) puntoCardinalReloj = 9;
        else if (pos == 2) puntoCardinalReloj = 12;
        else puntoCardinalReloj = 3;
        AnimationSet animationSet = new AnimationSet(true);
        // Keeps the card at its final position, rotation and scale after the set ends.
        animationSet.setFillAfter(true);
        int finalPunto2 = puntoCardinalReloj;
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fl_cartas.get(finalEteiqueta).setZ(maxZposition);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Looks up the winning deck from the fields when the animation ends, so it uses
                // the lists as they are at that moment.
                List<Integer> mazoGanador = ganador == 1 ? mazo1 : (ganador == 2 ? mazo2 : (ganador == 3 ? mazo3 : mazo4));
                for (int i = 1; i < mazoGanador.size(); i++) {
                    int idx = mazoGanador.get(i);
                    // Deck order becomes z-order: the card at position i sits at maxZposition - i.
                    // The top card at index 0 keeps the value set when the animation started.
                    fl_cartas.get(idx).setZ(maxZposition - i);
                }
                empateLabel.setVisibility(View.INVISIBLE);
                animarSoloGanador(pos, finalPunto2, finalEteiqueta, ganador);
                animarNoGanadores(pos, finalPunto2, ganador);
                //Check how many rounds to show ad
                if (!removeAdsForever) {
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
                                    // Shows only when an ad is loaded and seSalio is false. If the
                                    // winner isn't player 1, pausarCuantoAntes requests a pause as
                                    // soon as possible.
                                    if (PicassoSingleton.mAdManagerInterstitialAd != null) {
                                        PicassoSingleton.mAdManagerInterstitialAd.show(SingleUserGameActivity.this);
                                        PicassoSingleton.yaSeMostroUnInterstitialAd = true;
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
        float S = 1.3f;
        if (puntoCardinalReloj == 6) {
            toYValue = 0.361f;
            // heightScreen / 2 is integer division. Example: heightScreen 2000, heightCarta 600,
            // factorAgrandamiento 1.5 gives (1000 - 450 + 4) / 2000 = 0.277 of the parent height.
            float YBASE = (((heightScreen / 2) - ((heightCarta * factorAgrandamiento) / (float) 2)) + 4) / (float) heightScreen;
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta] + offsetEjeXRandom[eteiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta], Animation.RELATIVE_TO_PARENT, toYValue + (-offsetY[eteiqueta]),
                    Animation.RELATIVE_TO_PARENT, YBASE + (-offsetY[eteiqueta]));
            // The card grows from factorAchicamiento to 1.3 times that around its adjusted pivot.
            // The rotation unwinds its random tilt to the final angle for this side.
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
            // With four players YBASE stays 0, and the card ends vertically at its own offset.
            if (jugadores < 4) {
                YBASE = (((heightScreen / 2) - ((heightCarta * factorAgrandamientoOponente) / (float) 2)) + 4) / (float) heightScreen;
            }
            // heightCarta is used as a fraction of the width because the card ends up turned by
            // about 90 degrees. Example: heightCarta 600, factorAchicamiento 0.5, widthScreen 1000
            // gives 0.15, so toXValue is -0.35.
            float factor = (heightCarta * (factorAchicamiento / (float) 2)) / (float) widthScreen;
            toXValue = -0.5f + factor;
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, toXValue + (offsetX[eteiqueta]),
                    Animation.RELATIVE_TO_PARENT, offsetX[eteiqueta], Animation.RELATIVE_TO_PARENT, (-offsetY[eteiqueta]) + offsetEjeYRandom9[eteiqueta],
                    Animation.RELATIVE_TO_PARENT, (-offsetY[eteiqueta]) + (-YBASE));
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento, factorAchicamiento * S, factorAchicamiento, factorAchicamiento * S, Animation.ABSOLUTE, pivotXAjustado[eteiqueta], Animation.ABSOLUTE, pivotYAjustado[eteiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1));
            // The final angle is 100 degrees with three players and 90 otherwise; the 3 o'clock
            // branch mirrors this with -100 and -90.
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

}
