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
import androidx.fragment.app.Fragment;
import java.util.List;
import java.util.Random;

/**
 * Multi-player game screen. It also receives card, ad, cover and messaging callbacks.
 */
public class MultiUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener,
        PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener,
        MultiPlayerSingletonF.MensajeriaListener {
    private TouchableButton continueButton;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom3;
    private float[] offsetEjeYRandom9;
    private float[] offsetX;
    private float[] offsetY;
    private TouchableButton pauseButton;
    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    private float[] rotacionRandomArray;
    private Handler handler = new Handler();
    private Float factorAchicamiento;
    private Float factorAgrandamiento;
    private float factorAgrandamientoOponente;
    private float toYValue;
    private float toXValue;
    private Random rand;
    private int jugadores;
    private int widthScreen;
    private int heightScreen;
    private float heightCarta;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private List<Integer> mazoEmpate;
    private String tlabel;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<CardBackFragment> CardBackFragmentsArray;
    private boolean enEtapaFinalDeRonda;
    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;
    private boolean ganadorYaFueProcesado;
    private boolean procesandoGanador;
    private List<FrameLayout> fl_cartas;
    private int cardsSize;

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
        FrameLayout doctor1 = null;
        FrameLayout doctor2 = null;
        FrameLayout doctor3 = null;
        FrameLayout doctor4 = null;

        if (participa1 && mazo1.size() > 0)
            doctor1 = fl_cartas.get(mazo1.get(0));

        if(participa2 && mazo2.size() > 0)
            doctor2 = fl_cartas.get(mazo2.get(0));

        if (jugadores > 2 && participa3 && mazo3.size() > 0) {
            doctor3 = fl_cartas.get(mazo3.get(0));
            topPos = determinarPosicion(2, false);
        }
        if (jugadores == 4) {
            if(participa4 && mazo4.size() > 0)
                doctor4 = fl_cartas.get(mazo4.get(0));
        }

        // Takes the Z of the top card of the player seated at pos. Player 1 matches only when pos
        // is 0. If no player matches, zPosInicial stays 0.
        for (int l = 1; l < jugadores + 1; l++) {
            if (l == 1 && pos == 0) {
                zPosInicial = doctor1.getZ();
            } else if (l == 2 && pos == bottomPos) {
                zPosInicial = doctor2.getZ();
            } else if (l == 3 && pos == topPos) {
                zPosInicial = doctor3.getZ();
            } else if (l == 4 && pos == rightPos) {
                zPosInicial = doctor4.getZ();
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
}
