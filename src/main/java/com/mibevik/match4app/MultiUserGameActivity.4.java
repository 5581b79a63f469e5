package com.mibevik.match4app;
import android.media.SoundPool;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import java.util.Collections;
import java.util.List;

/**
 * Z order rule: each card's translationZ equals its index in fl_cartas, so index cardsSize - 1 is
 * the top of the pile. Shuffle passes change it for a while and then restore it.
 */
public class MultiUserGameActivity extends AppCompatActivity implements
        CardFrontFragment.CardListener, PortadaFragment.PortadaListener,
        PicassoSingleton.InterstitialAdListener, MultiPlayerSingletonF.MensajeriaListener {
    // Vistas de las cartas de la pila
    private List<FrameLayout> fl_cartas;
    private int cardsSize;

    // 2 jugadores, 3 jugadores o 4 jugadores
    private int jugadores;

    // Cantidad de mezclas ya hechas por cada carta
    private int[] numeroMezclaArray;

    // El achicamiento se aplica al empezar la partida
    private Float factorAchicamiento;

    // Sonido de la mezcla
    private SoundPool sonidoMezcla;
    /**
     * Holds the shuffle sound stream so the top card can stop it.
     */
    private int streamId;
    // IDs de sonidos
    private int soundID;
    private int soundID2;
    // Tiempo entre carta y carta al repartir
    private int duracionMultiDealing;
    // Duracion del fade in de las cartas
    private int fadeInTime;

    // Pivot de cada carta para las animaciones de mezcla y reparto
    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    // Mazos de cada jugador
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    // Desplazamiento vertical del pivot de rotacion
    private float alejamientoPivotY;
    // Quien inicia el juego
    private int mano;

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
}
