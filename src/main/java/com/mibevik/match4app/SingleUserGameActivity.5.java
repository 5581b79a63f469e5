package com.mibevik.match4app;

import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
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
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdView;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SingleUserGameActivity extends AppCompatActivity implements
        CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener,
        PortadaFragment.PortadaListener {

    private boolean removeAdsForever = true;
    private boolean primerDealDeCartaSur = true;
    private AdView mAdView;
    private Handler handler = new Handler();
    private int currentRow = 1;

    private List<FrameLayout> fl_cartas;
    private List<HashMap<String, Object>> cards;
    private List<Integer> mazo1, mazo2, mazo3, mazo4;
    private List<Integer> mazoEmpate;
    private List<CardFrontFragment> CardFrontFragmentsArray;

    private View RLadView;
    private TouchableButton continueButton, pauseButton;

    private int widthScreen, heightScreen, caracActiva, manoActiva;
    private float heightCarta;
    private int grandeActiva, numeroRows, cardsSize;

    private int duracionSingleDealing;
    private float[] offsetX;
    private float[] offsetY;
    private float[] offsetEjeXRandom, offsetEjeYRandom9, offsetEjeYRandom3;
    private float[] rotacionRandomArray;

    private boolean pausarCuantoAntes, tutorialHabilitado, enEtapaFinalDeRonda, estaPausado;
    private boolean mano0DadaVuelta, mano1DadaVuelta, mano2DadaVuelta, mano3DadaVuelta;
    private boolean localYaSelecciono, localActivo;
    private boolean limpiarCaracteristicas, userInteractionEnabled;

    private int[] posZ;
    private float[] pivotXAjustado, pivotYAjustado;
    private int mano, jugadores, rondaCompleta;
    private Button manoPriButton, mano1Button, mano2Button, mano3Button;
    private Button startButton;
    private Float factorAchicamiento;
    private float toYValue, toXValue, toDegreesRotacion;
    private ImageView manoDer, manoIzq;
    private Random rand;

    private SoundPool sonidoMezcla;
    private int seDespliegaAdOrNo, soundID3, soundID4;

    /**
     * Deals one card to the given clock point (6 south, 12 north, 3 east, 9 west). The next deal
     * starts from this card's animation end, counting down to index 0; after that the start button
     * is shown. The per-card arrays must hold at least cardsSize entries.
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

        // The first card dealt (index cardsSize-1) waits 400 ms and runs 100 ms longer. The second
        // card subtracts the 100 ms again, so this only balances if calls arrive in that order.
        if (cartaActual == (cardsSize - 1)) {
            animSet.setStartOffset(400);
            duracionSingleDealing = duracionSingleDealing + 100;
        } else {
            animSet.setStartOffset(50);
        }

        if (cartaActual == (cardsSize - 1 - 1)) {
            duracionSingleDealing = duracionSingleDealing - 100;
        }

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

        // Jitter so the pile looks hand-dealt: x in [-0.03, 0.03) of the parent, y in [-0.02,
        // 0.02). Values are stored per card for later use.
        float xOffsetRandomAux = (((rand.nextFloat() * 6) - 3) / 100);
        offsetEjeXRandom[cartaActual] = xOffsetRandomAux;
        float yOffsetRandomAux = (((rand.nextFloat() * 4) - 2) / 100);
        // With three players the side cards are raised: west by 0.2 and east by 0.05 of the parent
        // height.
        if (jugadores == 3) {
            offsetEjeYRandom9[cartaActual] = ((yOffsetRandomAux) - 0.2f);
            offsetEjeYRandom3[cartaActual] = ((yOffsetRandomAux) - 0.05f);
        } else {
            offsetEjeYRandom9[cartaActual] = ((yOffsetRandomAux));
            offsetEjeYRandom3[cartaActual] = ((yOffsetRandomAux));
        }

        // Only toYValue is set for south and north, and only toXValue for east and west. The other
        // field keeps whatever value it had before.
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

        // Rotation jitter is in [-4, 4) degrees.
        float rotacionRandomAux = ((rand.nextFloat() * 8) - 4);
        rotacionRandomArray[cartaActual] = toDegreesRotacion + rotacionRandomAux;

        RotateAnimation rotateAnimation = (new RotateAnimation(0, toDegreesRotacion +
                rotacionRandomAux, Animation.ABSOLUTE, pivotXAjustado[cartaActual],
                Animation.ABSOLUTE, pivotYAjustado[cartaActual]));
        rotateAnimation.setInterpolator(new DecelerateInterpolator(1));
        rotateAnimation.setDuration(duracionSingleDealing);

        ScaleAnimation scaleAnimation = null;

        // Only the first card dealt grows from full size down to factorAchicamiento. The rest
        // start already shrunk and hold that scale for 10 ms.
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

                // The dealt card's z is -10000 minus its index, so card 5 gets -10005 and card 0
                // gets -10000. Cards are dealt from the highest index down, so each new card lands
                // above the earlier ones.
                int zAEstablecer = -10001 - cartaARepartirSiguiente;
                fl_cartas.get(cartaARepartirSiguiente + 1).setTranslationZ(zAEstablecer);
                posZ[cartaARepartirSiguiente + 1] = zAEstablecer;
                if (cartaARepartirSiguiente > -1) {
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
     * Picks the next seat. With 2 players it alternates 6 and 12. With 3 it goes 6, 9, 3, 6. With
     * 4 it goes 6, 9, 12, 3, 6.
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
     * With relativo set, a player index maps to a clock point: 0 is south. Index 1 is north with 2
     * players and west otherwise. Index 2 is north with 4 players and east with 3. Index 3 is
     * east. Without relativo, 2-player index 1 becomes 2, 3-player index 2 becomes 3, and any
     * other index is returned unchanged.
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
     * Fisher-Yates over cards: position n swaps with a random index in [n, cardsSize-1]. The last
     * position has no choice left, so the loop stops one short. With 0 or 1 cards nothing is
     * swapped. cardsSize must not exceed cards.size().
     */
    void shuffle() {
        int range;
        for (int n = 0; n < (cardsSize - 1); n++) {
            range = rand.nextInt(cardsSize - n) + n;
            Collections.swap(cards, n, range);
        }
    }

    void startPressed() {
        rondaCompleta = 1;
        // The button is hidden and set to alpha 0 so the end of the next deal can fade it back in.
        startButton.setVisibility(View.INVISIBLE);
        startButton.setAlpha(0);

        // Mostrar el play button.
        manoActiva = mano;
        moverPlayButton();
        juego();
    }

    void selectPressed(int i) {
        if (tutorialHabilitado) {
            tutorialHabilitado = false;
            continueButton.setBackgroundResource(R.drawable.continueimage);
        }

        // While input is off and nothing is being cleared, a tap only paints the row: orange if
        // the local player is not active, yellow if it is. Otherwise the row is painted yellow
        // and, unless clearing, chosen as the zero-based characteristic.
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
     * Moves the green highlight down on the top card of mazo1; mazo1 must not be empty. currentRow
     * stays within 1..numeroRows and does not wrap.
     */
    void downPressed() {
        final int cartaActiva = mazo1.get(0);
        if (currentRow < numeroRows) {
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(currentRow);
            CardFrontFragmentsArray.get(cartaActiva).pintarVerde((currentRow + 1));
            currentRow++;
        } else {
            // At the last row the highlight is removed and repainted after 4 ms, giving a short
            // flash instead of a move.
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

    void upPressed() {
        final int cartaActiva = mazo1.get(0);
        // Same as downPressed, upward, stopping at row 1 with a flash.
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

    void moverPlayButton() {
        // The pause button only fades in when mano is above 1.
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

    void pausePressed(final boolean boolearMano0) {
        estaPausado = true;
        pauseButton.setEnabled(false);
        // Queued turn steps are dropped unless the round is in its final stage.
        if (!enEtapaFinalDeRonda) {
            handler.removeCallbacksAndMessages(null);
        }
        Animation playButtonAnimation;
        if (boolearMano0) {
            continueButton.setAlpha(1);
            continueButton.setVisibility(View.VISIBLE);
            playButtonAnimation = new AlphaAnimation(0, 1);
        } else {
            // Without boolearMano0 the continue button stays invisible. The animation still runs
            // so its end listener fires.
            playButtonAnimation = new AlphaAnimation(0, 0);
        }

        // If the pause button is showing, the swap takes 150 ms. Otherwise the continue button
        // waits 1 s and then fades over 800 ms.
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

        // Cleared before the fade starts. If it is set again while the fade runs, the end listener
        // pauses again with the continue button shown.
        pausarCuantoAntes = false;

        playButtonAnimation.setFillAfter(true);
        playButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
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

    void habilitarVistaDeManos() {
        // A hand that has been turned over is enabled unless it is the current grandeActiva. In
        // that case its enabled state is left as it was. An unturned hand is always disabled.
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
        // Button numbers map to different grandeActiva values by player count. mano2 is compared
        // with 3 in 4-player games and with 2 in 2-player games. mano3 is compared with 4 in
        // 4-player games and with 3 in 3-player games.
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

    boolean juegoTerminado() {
        // The game ends when one player's pile plus the tie pile holds every card, or the tie pile
        // alone does.
        if (((mazo1.size() + mazoEmpate.size()) == cardsSize) ||
                ((mazo2.size() + mazoEmpate.size()) == cardsSize) ||
                ((mazo3.size() + mazoEmpate.size()) == cardsSize) ||
                ((mazo4.size() + mazoEmpate.size()) == cardsSize) ||
                (mazoEmpate.size() == cardsSize)) {
            return true;
        }
        return false;
    }
}
