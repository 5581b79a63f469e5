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

public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {

    private TouchableButton pauseButton;
    private TouchableButton continueButton;
    private Button manoPriButton;

    private TextView empateLabel;
    private ImageView trofeo;
    private ImageView gameOver;
    private ImageView sad2;
    private ImageView sad3;
    private ImageView sad4;


    private int jugadores;
    private int widthScreen;
    private int heightScreen;
    private int zPosEmpate;
    private float toYValue;
    private float toXValue;

    private float[] offsetX;
    private float[] offsetY;
    private Float factorAchicamiento;
    private Float factorAgrandamiento;
    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom3;
    private float[] offsetEjeYRandom9;

    private float heightCarta;
    private float[] rotacionRandomArray;

    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private List<Integer> mazoEmpate;

    private boolean enEtapaFinalDeRonda;
    private boolean trofeoPresentado;

    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;

    private boolean manosYaSeFueron;
    private boolean procesandoEmpate;


    private List<FrameLayout> fl_cartas;
    private List<CardBackFragment> CardBackFragmentsArray;

    /**
     * Moves the top card of a player who lost a tie into the tie pile, animating it from that
     * player's seat. When last is true it also picks the next hand and schedules the next round.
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

        // The top card is index 0. jugador must be 1 to 4 and that hand non-empty, otherwise this
        // call fails.
        int carta = (int) mazo.get(0);

        // The card below the top one is greyed out now, before the top card leaves.
        if (mazo.size() > 1) {
            CardBackFragmentsArray.get((int) mazo.get(1)).imageToGrey();
        }

        final List mazoFinal = mazo;
        final int cartaFinal = carta;
        final int jugadorFinal = jugador;
        // Seat index to clock position: 0 is 6 (front), 1 is 9 (left), 2 is 12 (back), any other
        // value is 3 (right).
        final int posDestinoFinal = (ficha==0) ? 6 : (ficha==1) ? 9 : (ficha==2) ? 12 : 3;


        // New tilt in [-4, 4) degrees. The old tilt is kept so the rotation starts from the angle
        // the card is drawn at now.
        float rotacionRandom = rand.nextFloat() * 8 - 4;
        float rotacionAnterior = rotacionRandomArray[carta];
        rotacionRandomArray[carta] = rotacionRandom;




        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation transAnimation) {
                // Each tie card gets a higher Z than the last, so later cards stack on top of the
                // tie pile.
                fl_cartas.get(cartaFinal).setZ(zPosEmpate);
                zPosEmpate++;
                // The card leaves the hand only once its animation ends, so the hand size seen by
                // pierde matches what is on screen.
                mazoEmpate.add((int)mazoFinal.get(0));
                mazoFinal.remove(0);
                if (mazoFinal.size()==0) {
                    pierde(jugadorFinal);
                }
                // Only the last card of a tie picks the next hand, resets the pause/continue
                // buttons and schedules the next round 2 s later.
                if (last) {
                    int ptl1 = 10; int ptl2 = 10; int ptl3 = 10; int ptl4 = 10;
                    // Each ptl is the player's distance after manoActiva in the turn cycle
                    // 1→2→3→4→1, and 10 for anyone out. The lowest value wins, so the active hand
                    // keeps the lead if still playing, else it passes to the next player in the
                    // cycle. Example: manoActiva=2 with player 2 out gives ptl3=1, ptl4=2, ptl1=3,
                    // so mano becomes 3.
                    if (participa1) { ptl1 = (manoActiva==1)? 0:10; ptl1 = (manoActiva==4)? 1 : ptl1; ptl1 = (manoActiva==3)? 2 : ptl1; ptl1 = (manoActiva==2)? 3 : ptl1; }
                    if (participa2) { ptl2 = (manoActiva==2)? 0:10; ptl2 = (manoActiva==1)? 1 : ptl2; ptl2 = (manoActiva==4)? 2 : ptl2; ptl2 = (manoActiva==3)? 3 : ptl2; }
                    if (participa3) { ptl3 = (manoActiva==3)? 0:10; ptl3 = (manoActiva==2)? 1 : ptl3; ptl3 = (manoActiva==1)? 2 : ptl3; ptl3 = (manoActiva==4)? 3 : ptl3; }
                    if (participa4) { ptl4 = (manoActiva==4)? 0:10; ptl4 = (manoActiva==3)? 1 : ptl4; ptl4 = (manoActiva==2)? 2 : ptl4; ptl4 = (manoActiva==1)? 3 : ptl4; }
                    // Comparisons are strict, but participants' values are distinct, so exactly
                    // one matches unless nobody participates; then mano keeps its old value.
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

            // The card slides 0.361 of the parent height onto the shared tie-pile point (offsetX,
            // -offsetY). Positive Y starts it below the pile and negative Y above it.
            toYValue = 0.361f;
            int anchoRealMitadPantalla = heightScreen / 2;
            factorAgrandamiento.floatValue();
            TranslateAnimation tl;

            tl = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[carta] + offsetEjeXRandom[carta],
                    Animation.RELATIVE_TO_PARENT, offsetX[carta],
                    Animation.RELATIVE_TO_PARENT, toYValue - offsetY[carta],
                    Animation.RELATIVE_TO_PARENT, (0f) - offsetY[carta]);

            // The card ends at 75% of its in-hand scale. The win animation later shrinks it from
            // this same value.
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
            // Start X, as a fraction of the parent width: half the scaled card height, minus half
            // the screen. Example: heightCarta 300, factorAchicamiento 0.6, widthScreen 1080 gives
            // 300*0.3/1080 - 0.5 ≈ -0.417.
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

            // Mirror of the left case. With the same numbers, 0.5 - 0.083 ≈ 0.417.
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

    private Handler handler = new Handler();

    private boolean seSalio = false;
    private SoundPool sonidoMezcla;

    private int mano;
    private int manoActiva;

    private Random rand;
    private int gameOverSound;
    private int trofeoSound;

    /**
     * Removes player i from the game. Player 1 is the one who gets the game-over and trophy
     * screens; the others only get a sad face. trofeoPresentado makes sure only one of those two
     * screens is ever shown.
     */
    void pierde(int i) {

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
            // fillAfter is off, but the alpha of 1 and VISIBLE set below keep the face shown after
            // the fade-in.
            AlphaAnimation al = new AlphaAnimation(0.0f , 1.0f );
            al.setDuration(300);
            al.setFillAfter(false);
            // Sad faces follow the screen layout rather than the player number. With 2 players,
            // player 2 uses sad3; with 3 players, player 3 uses sad4.
            if (i==2 && jugadores > 2) {
                // The very low Z keeps the face behind every card.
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


        // Player 1 is the only one left, so player 1 wins.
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
                // Used only as a 500 ms delay; onTick does nothing.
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
                            // From and to are equal, holding the card at its tie-pile spot.
                            // Starting this animation replaces the filled one that kept it there.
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
            // Drops any pending juego() post so no new round starts while the win screen is
            // showing.
            handler.removeCallbacksAndMessages(null);
            // seSalio stops finishing the activity a second time when the user has already left.
            Runnable myRunnable = () -> {
                if (!seSalio) terminarActivity();
            };
            handler.postDelayed(myRunnable, 2900);
        }
        // Only one opponent is left and player 1 is out, so the game ends after the same 2.9 s
        // delay.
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
}
