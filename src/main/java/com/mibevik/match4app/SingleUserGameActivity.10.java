package com.mibevik.match4app;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import java.util.List;
import java.util.Random;

/**
 * Every per-card list and array here is indexed by the card ids stored in the mazo lists.
 */
public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {

    private List<FrameLayout> fl_cartas;

    private Handler handler = new Handler();

    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<CardBackFragment> CardBackFragmentsArray;

    /**
     * Element 0 of each deck is the seat's current top card.
     */
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    /**
     * mazoEmpate holds the cards piled up by ties; its last element is treated as the top of the
     * pile.
     */
    private List<Integer> mazoEmpate;
    /**
     * A seat that is not taking part is skipped by the animations below.
     */
    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;

    private int jugadores;

    private String tlabel;
    private Float factorAchicamiento;
    private float factorAgrandamientoOponente;
    private Float factorAgrandamiento;

    private int cardsSize;

    private int widthScreen;
    private int heightScreen;

    private float heightCarta;

    private TouchableButton continueButton;
    private TouchableButton pauseButton;

    private boolean enEtapaFinalDeRonda;

    private Random rand;
    /**
     * These fields are overwritten by every animation call.
     */
    private float toYValue;
    private float toXValue;

    /**
     * This holds each card's last resting angle, which is used as the start of its next rotation.
     */
    private float[] rotacionRandomArray;

    private float[] offsetX;
    private float[] offsetY;

    private float[] pivotXAjustado;
    private float[] pivotYAjustado;

    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom9;
    private float[] offsetEjeYRandom3;

    private boolean ganadorYaFueProcesado;
    private boolean procesandoGanador;

    // yGanador indica el destino como en un reloj: 6 abajo, 12 arriba, 9 izquierda, 3 derecha
    void animarNoGanadores(int posicionGanador, int yGanador, int indiceGanador) {

        // This re-arms the one-time round-end block in animarSoloGanador's start listener. It has
        // to run before that animation starts, or the block is skipped for this round.
        ganadorYaFueProcesado = false;

        int posicionOponente = determinarPosicion(1, false);

        FrameLayout flo1 = null;
        FrameLayout flo2 = null;
        FrameLayout flo3 = null;
        FrameLayout flo4 = null;

        // An empty deck leaves its FrameLayout null.
        if (participa1 && mazo1.size() > 0)
            flo1 = fl_cartas.get(mazo1.get(0));
        if (participa2 && mazo2.size() > 0)
            flo2 = fl_cartas.get(mazo2.get(0));
        // The default of 2 is only compared when seat 3 takes part, since flo3 stays null
        // otherwise.
        int posicionOponente2 = 2;
        if (jugadores > 2 && participa3 && mazo3.size() > 0) {
            flo3 = fl_cartas.get(mazo3.get(0));
            posicionOponente2 = determinarPosicion(2, false);
        }
        if (jugadores == 4 && participa4 && mazo4.size() > 0)
            flo4 = fl_cartas.get(mazo4.get(0));

        float zPosGanador = 0;

        // This finds the z of the winning seat's top card. It stays 0 if no seat matches
        // posicionGanador.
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

        // The first jugadores passes handle seats; the remaining mazoEmpate.size() passes handle
        // tie-pile cards.
        for (int n = 1; n < jugadores + 1 + mazoEmpate.size(); n++) {

            float perturbacion = ((rand.nextFloat() * 8) - 4f);

            int ganadorTemp = 0;

            float yTmp;
            float xTmp;

            // Cards lower in z draw underneath. With zPosGanador 50, two tie cards, cardsSize 40
            // and n 1 this is 50-2-1-40 = 7. Player cards then drop a further jugadores+tie+1 (7-5
            // = 2 with two players), while tie cards keep n 3 and 4 at 5 and 4, so the tie pile
            // ends above the players' cards.
            float zPosTempFinal = zPosGanador - mazoEmpate.size() - n - cardsSize;

            float factorAchicamientoTemp;

            if (n > jugadores) {
                // This walks the tie pile from its end back to index 0. With two players and three
                // tie cards, n 3, 4 and 5 read indices 2, 1 and 0.
                ganadorTemp = mazoEmpate.get((mazoEmpate.size() - (n - (jugadores + 1))) - 1);
                // situacion de empate
                factorAchicamientoTemp = factorAchicamiento * 0.75f;
                xTmp = offsetX[ganadorTemp];
                yTmp = -offsetY[ganadorTemp];

            } else {

                factorAchicamientoTemp = factorAchicamiento;

                // A seat that is not taking part is skipped entirely: it gets no animation and no
                // z change.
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

                // Seats map to the clock values: 0 is bottom (6), 1 is left (9), 2 is top (12), 3
                // is right (3). The start point is the card's current seat slot.
                int posicionTemp = determinarPosicion(n - 1, false);

                yTmp = 0;
                xTmp = 0;
                if (posicionTemp == 0) {
                    xTmp = offsetX[ganadorTemp] + offsetEjeXRandom[ganadorTemp];
                    yTmp = 0.361f - offsetY[ganadorTemp];
                } else if (posicionTemp == 1) {
                    // This is half the scaled card height as a fraction of screen width, because
                    // side cards lie rotated 90 degrees. With heightCarta 400, factor 0.5 and
                    // width 1000 it gives 0.1, so x is -0.4.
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


            // The card at this loop index is not animated here; it only gets pushed
            // jugadores+100000 lower. If that sinks it below the top tie card, the whole tie pile
            // is restacked beneath it: the last element goes to one less, down to the first
            // element at tie-size less. This keeps the indiceGanador card above every tie card.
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
                // The same 350 ms offset is used for the winner, so both start together if both
                // are launched in the same pass.
                asTmp.setStartOffset(350);

                // These are copies because ganadorTemp and zPosTempFinal are reassigned, so the
                // anonymous listener cannot capture them directly.
                int etiqueta = ganadorTemp;
                float zPosFinal = zPosTempFinal;
                asTmp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        CardBackFragmentsArray.get(etiqueta).conAnimacion = 6;
                        CardFrontFragmentsArray.get(etiqueta).conAnimacion = 6;
                        // commitAllowingStateLoss does not throw if the activity state was already
                        // saved, which can happen while the animation runs.
                        getSupportFragmentManager().beginTransaction().show(CardBackFragmentsArray.get(
                                etiqueta)).hide(CardFrontFragmentsArray.get(etiqueta)).commitAllowingStateLoss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Z is applied only when the animation ends, so the card keeps its current
                        // stacking while it moves.
                        fl_cartas.get(etiqueta).setZ(zPosFinal);
                    }
                });

                float toDegree;

                // The rotation starts from the angle the card last rested at. The array is updated
                // below, so the next animation of this card starts from the new angle.
                toDegree = rotacionRandomArray[ganadorTemp];

                // Only 6, 12, 9 and 3 start an animation. Any other value leaves the card where it
                // is, without flipping it or setting its z.
                if (yGanador == 6) {

                    toYValue = 0.361f;
                    // The perturbation lies in [-4, 4) degrees. The seat angle is added to it: 0
                    // at the bottom, 180 at the top, 90 on the left, -90 on the right.
                    rotacionRandomArray[ganadorTemp] = perturbacion;
                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xTmp,
                            Animation.RELATIVE_TO_PARENT, offsetX[ganadorTemp] + offsetEjeXRandom[ganadorTemp],
                            Animation.RELATIVE_TO_PARENT, yTmp, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[ganadorTemp]);
                    // Player cards keep their size. Tie cards grow from 0.75 of factorAchicamiento
                    // back to full size.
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
                    // The order matters: the deck update for ganador comes before participants are
                    // restored and before the next juego() is posted.
                    removeCarac();
                    actualizarMazosyMano(ganador);
                    restaurarParticipantes();
                    enEtapaFinalDeRonda = true;
                    pauseButton.setEnabled(true);
                    continueButton.setVisibility(View.INVISIBLE);
                    Runnable runnable = () -> juego();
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
            // heightScreen/2 is integer division. With heightScreen 2000, heightCarta 400 and
            // factorAgrandamiento 1.5 this gives (1000-300+4)/2000 = 0.352 of screen height.
            float desplazamientoY = (heightScreen / 2 - heightCarta * factorAgrandamiento / 2f + 4f) / heightScreen;

            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + desplazamientoY, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);
            // The winning card starts 1.3 times larger and shrinks to factorAchicamiento over 800
            // ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
            // The end angle is read from rotacionRandomArray and not updated here, so the winner
            // settles at the angle stored for it before this call.
            RotateAnimation da = new RotateAnimation(0f, rotacionRandomArray[etiqueta], Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            da.setInterpolator(new DecelerateInterpolator(1.f));
            asTmp.addAnimation(scaleAnimation);
            asTmp.addAnimation(da);
            asTmp.addAnimation(ta);
            asTmp.setDuration(800);
            fl_cartas.get(etiqueta).startAnimation(asTmp);
        } else if (yGanador == 12) {

            toYValue = -0.361f;
            // This is the same offset as for the bottom, applied upward.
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
            // The upward start shift uses the opponent enlargement and only applies with fewer
            // than four players; with four, the card starts at -offsetY.
            if (jugadores < 4) {
                desplazamientoY = (heightScreen / 2 - heightCarta * factorAgrandamientoOponente / 2f + 4f) / heightScreen;
            }
            toXValue = heightCarta * (factorAchicamiento / 2) / widthScreen + -0.5f;

            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - desplazamientoY, Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta]);
            ScaleAnimation scaleAnimation = new ScaleAnimation(factorAchicamiento * 1.3f, factorAchicamiento, factorAchicamiento * 1.3f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1.f));
            // The start angle is 100 degrees with three players, otherwise 90.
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


}
