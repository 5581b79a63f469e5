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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.List;
import java.util.Random;

/**
 * Multi-player game screen. Players are numbered 1 to 4. Player 1's loss shows game over, and
 * player 1 being the only one left shows the trophy.
 */
public class MultiUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener,
        PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {

    private Button manoPriButton;

    private TouchableButton continueButton;
    private TouchableButton pauseButton;

    private SoundPool sonidoMezcla;

    /**
     * End-of-game handshake state: message sent by this side, message received from the other
     * side, and room already left.
     */
    private boolean finDeJuegoYaRecibido = false;
    private boolean finDeJuegoYaEnviado = false;
    private boolean finDeJuegoCompleto = false;

    private DialogFragmentCompleto alertDialogEsperando;

    private boolean seSalio = false;

    private boolean jugandoEnModoAutomaticoVariableLocal = false;

    private int mano;
    private boolean enEtapaFinalDeRonda;
    private int manoActiva;
    private boolean participa1, participa2, participa3, participa4;
    private boolean trofeoPresentado;
    private int jugadores;

    private boolean manosYaSeFueron;

    private ImageView gameOver;
    private ImageView trofeo;
    private ImageView sad2, sad3, sad4;

    private TextView empateLabel;
    private boolean procesandoEmpate;

    /**
     * Each deck holds card tags that index fl_cartas, CardBackFragmentsArray and the per-card
     * arrays. Index 0 is the top card.
     */
    private List<Integer> mazo1, mazo2, mazo3, mazo4;

    private Handler handler = new Handler();

    private List<CardBackFragment> CardBackFragmentsArray;
    private List<FrameLayout> fl_cartas;
    private MultiPlayerSingletonF MPSingletonF;

    private int widthScreen;
    private int heightScreen;
    private float heightCarta;

    private Float factorAgrandamiento;
    private Float factorAchicamiento;
    private int gameOverSound;
    private int trofeoSound;
    private float toXValue, toYValue;

    private float[] offsetEjeXRandom, offsetEjeYRandom3, offsetEjeYRandom9;
    private float[] rotacionRandomArray;
    private float[] offsetX, offsetY;
    private float[] pivotXAjustado;
    private float[] pivotYAjustado;

    /**
     * Card tags taken from losers' decks during ties, in the order they landed.
     */
    private List<Integer> mazoEmpate;

    private int zPosEmpate;

    private Random rand;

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

}
