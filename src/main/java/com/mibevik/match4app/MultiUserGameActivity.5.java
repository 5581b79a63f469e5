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
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdView;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MultiUserGameActivity extends AppCompatActivity
        implements CardFrontFragment.CardListener,
        PicassoSingleton.InterstitialAdListener,
        PortadaFragment.PortadaListener,
        MultiPlayerSingletonF.MensajeriaListener
{

    private boolean primerDealDeCartaSur = true;
    private ImageView manoDer;
    private ImageView manoIzq;
    private Button manoPriButton, mano1Button, mano2Button, mano3Button;
    private List<FrameLayout> fl_cartas;
    private boolean enEtapaFinalDeRonda;
    private Handler handler = new Handler();
    private boolean estaPausado, jugandoEnModoAutomaticoVariableLocal = false;
    private Float factorAchicamiento;
    private Button startButton;
    private RelativeLayout adscontainer;
    private View RLadView;
    private AdView mAdView;
    private TouchableButton continueButton;
    private TouchableButton pauseButton;
    private float toYValue, toXValue, toDegreesRotacion;
    private boolean pausarCuantoAntes;
    private SoundPool sonidoMezcla;
    private int soundID4, soundID3;
    private boolean mano0DadaVuelta, mano1DadaVuelta, mano2DadaVuelta, mano3DadaVuelta,
            localYaSelecciono, localActivo, tutorialHabilitado, limpiarCaracteristicas;
    private List<Integer> mazo1, mazo2, mazo3, mazo4, mazoEmpate;
    private int duracionMultiDealing, cardsSize, widthScreen, heightScreen, numeroRows,
            rondaCompleta, currentRow = 1, caracActiva, grandeActiva, mano, manoActiva, jugadores;
    private float heightCarta;
    private Random rand;
    private int [] posZ;
    private float [] rotacionRandomArray, offsetX, offsetY, pivotXAjustado, pivotYAjustado, offsetEjeXRandom, offsetEjeYRandom3, offsetEjeYRandom9;
    private HashMap<String, Object> mazoDict;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    /**
     * Defaults to true, which skips all banner handling unless set false.
     */
    private boolean removeAdsForever = true, userInteractionEnabled;
    private MultiPlayerSingletonF MPSingletonF;
    private Runnable runnableParaEsperarAlLocal;
    private Boolean primerOnResume;


    /**
     * Deals card j to seat m (6, 12, 3 or 9) and, once it lands, deals card j - 1 to the next
     * seat. Cards go from index cardsSize - 1 down to 0. Landing card 0 ends the deal and brings
     * back the start button.
     */
    private void dealingCore(final int j, final int m){

        final int h = j - 1;

        // Runs once, on the first card to seat 6, and only when ads are on. The banner is hidden
        // about 170 ms later.
        if(primerDealDeCartaSur && m == 6 && !removeAdsForever){
            primerDealDeCartaSur = false;

            new CountDownTimer(170, 50) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    try{
                        if (mAdView != null &&  mAdView.isShown()) {
                            mAdView.setVisibility(View.GONE);
                            RLadView.setVisibility(View.GONE);
                        }
                    } catch (Exception e){}
                }
            }.start();

        }


        Animation animation;

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);

        if(j == cardsSize - 1){
            // La primera carta repartida arranca más tarde y dura 100 ms más
            set.setStartOffset(400);
            duracionMultiDealing += 100;
        } else {
            set.setStartOffset(50);
        }

        // En la segunda carta se restaura la duración normal
        if (j == cardsSize - 2){
            duracionMultiDealing -=100;
        }


        if(m == 6) {
            toYValue = 0.361f;
            toDegreesRotacion = 0;
        } else if (m == 12) {
            toYValue = -0.361f;
            toDegreesRotacion = 180;
        } else if (m == 3) {
            // Side seats turn the card 90 degrees, so its scaled height lies along the width. With
            // heightCarta 400, factor 0.5 and width 1000 this gives 0.5 - 100/1000 = 0.4.
            toXValue = (0.5f - ((heightCarta * (factorAchicamiento / 2)) / widthScreen));
            toDegreesRotacion = -90;
        } else if (m == 9) {
            toXValue = ((heightCarta * (factorAchicamiento / 2)) / widthScreen) + -0.5f;
            toDegreesRotacion = 90;
        }

        new TranslateAnimation(0,0,0,0);

        // Horizontal jitter is in [-0.03, 0.03) of the parent width.
        float rand1 = (rand.nextFloat()*(6) - 3)/100;

        offsetEjeXRandom[j] = rand1;

        // Vertical jitter is in [-0.02, 0.02). With three players both side seats are also moved
        // up, seat 9 more than seat 3.
        float rand2 = (rand.nextFloat()*(4) - 2)/100;

        if(jugadores == 3){
            offsetEjeYRandom9[j] = rand2 -0.2f;
            offsetEjeYRandom3[j] = rand2 -0.05f;
        } else {
            offsetEjeYRandom9[j] = rand2 ;
            offsetEjeYRandom3[j] = rand2;
        }

        TranslateAnimation translate;

        if (m == 6 || m == 12) {
            translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, offsetX[j] + offsetEjeXRandom[j],Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, toYValue - offsetY[j]);
            translate.setDuration(duracionMultiDealing);

        } else {

            float tempEjeYOffset;
            if (m == 9) {
                tempEjeYOffset = offsetEjeYRandom9[j];
            } else {
                tempEjeYOffset = offsetEjeYRandom3[j];
            }


            translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, toXValue + offsetX[j],Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -offsetY[j] + tempEjeYOffset);
            translate.setDuration(duracionMultiDealing);
        }


        // 8 * r - 4 gives a tilt in [-4, 4) degrees, kept per card in rotacionRandomArray.
        float randForRotation = 4 * rand.nextFloat() * 2 - 4;

        rotacionRandomArray[j] = toDegreesRotacion + randForRotation;

        RotateAnimation rotationAnimation = new RotateAnimation(0, toDegreesRotacion + randForRotation, Animation.ABSOLUTE, pivotXAjustado[j], Animation.ABSOLUTE, pivotYAjustado[j]);

        rotationAnimation.setInterpolator(new DecelerateInterpolator(1));
        rotationAnimation.setDuration(duracionMultiDealing);

        // Only the first card shrinks visibly from full size. The rest jump to the reduced size in
        // 10 ms.
        if(j == cardsSize - 1){
            animation = new ScaleAnimation(1f, factorAchicamiento, 1f, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[j], Animation.ABSOLUTE, pivotYAjustado[j]);
            ((ScaleAnimation) animation).setInterpolator(new DecelerateInterpolator(1));
            animation.setDuration(duracionMultiDealing);

        } else {

            animation = new ScaleAnimation(factorAchicamiento, factorAchicamiento, factorAchicamiento, factorAchicamiento, Animation.ABSOLUTE, pivotXAjustado[j], Animation.ABSOLUTE, pivotYAjustado[j]);
            ((ScaleAnimation) animation).setInterpolator(new DecelerateInterpolator(1));
            animation.setDuration(10);

        }



        set.addAnimation(animation);
        set.addAnimation(rotationAnimation);
        set.addAnimation(translate);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // h is one less than the card index. The first card dealt plays the louder sound
                // and the last plays the softest. The second card (h equal to cardsSize - 3) plays
                // none.
                if(h == cardsSize - 2) {
                    sonidoMezcla.play(soundID3, 0.5f,0.5f,1,0,1.0f);
                } else if((h < (cardsSize - 3))  && (h > -1)  )   {
                    sonidoMezcla.play(soundID4, 0.15f,0.15f,1,0,1.0f);
                } else if (h == -1){
                    sonidoMezcla.play(soundID4, 0.09f,0.09f,1,0,1.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Z is -10000 minus the card index, so each card dealt lands above the ones before
                // it. With 40 cards, the first card dealt sits at -10039 and the last at -10000.
                // posZ keeps the same value.
                fl_cartas.get((h + 1)).setTranslationZ(-10001-h);
                posZ[(h + 1)] = -10001 - h;


                if(h > -1){

                    // After the first card, a 200 ms pause comes before the second.
                    if (h == cardsSize - 2){
                        final int cartaARepartirSiguiente = h;
                        new CountDownTimer(200, 50) {
                            public void onTick(long l) {}
                            public void onFinish()
                            {

                                repartirAlSiguiente(cartaARepartirSiguiente, m);
                            }
                        }.start();

                    }   else {
                        repartirAlSiguiente(h, m);
                    }


                    // Halfway through the deal both hands slide up by 90% of the right hand's
                    // height, as a fraction of screen height. One set drives both views.
                    if(h == cardsSize / 2 ) {

                        float tempOffest = ((-manoDer.getLayoutParams().height) * 0.9f) / heightScreen;

                        AnimationSet set = new AnimationSet(true);
                        set.setFillAfter(true);

                        TranslateAnimation translate2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, tempOffest);
                        translate2.setDuration(800);
                        set.addAnimation(translate2);
                        manoDer.startAnimation(set);
                        manoIzq.startAnimation(set);
                    }


                } else {
                    // Reached only when card 0 lands. The button is enabled only after its fade
                    // ends.
                    startButton.setAlpha(1.0f);
                    if(MPSingletonF.jugandoEnModoAutomatico){
                        reActivarTimerDelRobotParaEsperarAlLocal();
                    }


                    Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(200);
                    fadeIn.setFillAfter(false);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            startButton.setEnabled(true);
                        }

                    });

                    startButton.startAnimation(fadeIn);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        fl_cartas.get(j).startAnimation(set);

    }


    /**
     * Picks the next seat clockwise on the clock face. Two players alternate 6 and 12, three go 6,
     * 9, 3, and four go 6, 9, 12, 3. Any other m deals nothing more, so the deal stops there.
     */
    void repartirAlSiguiente(int h, int m){


        if(m == 12) {

            if(jugadores == 2){

                dealingCore(h, 6);

            } else {

                dealingCore(h, 3);

            }


        } else if (m == 3){

            dealingCore(h, 6);

        } else if (m == 6){

            if(jugadores == 2) {

                dealingCore(h, 12);

            } else {

                dealingCore(h, 9);

            }


        } else if (m == 9){

            if(jugadores == 4) {

                dealingCore(h, 12);

            } else {

                dealingCore(h, 3);

            }

        }

    }

    /**
     * Relative gives the clock seat as seen on this screen, with player 0 always at 6. Absolute
     * maps into four slots 0 to 3, so two players use 0 and 2 and three players use 0, 1 and 3.
     */
    int determinarPosicion(int jugador, boolean relativo){

        if(relativo){

            if(jugador == 0) {
                return 6;
            } else if(((jugadores == 2) && (jugador == 1)) || ((jugadores == 4) && (jugador == 2)))
            {
                return 12;

            } else if(((jugadores == 3) && (jugador == 2)    )|| (jugador == 3)   ) {

                return 3;

            }  else {

                return 9;
            }

        }  else {
            //absoluto

            if((jugadores == 2) && (jugador == 1)) {

                return 2;

            } else if((jugadores == 3) && (jugador == 2)) {

                return 3;

            }  else {

                return jugador;
            }

        }

    }

    /**
     * Cancels the robot's wait, drops the banner once, and starts the round with manoActiva set to
     * mano. Only player 1 registers the deck name.
     */
    void startPressed(){

        primerOnResume = false;

        if(MPSingletonF.jugandoEnModoAutomatico && runnableParaEsperarAlLocal != null){
            handler.removeCallbacks(runnableParaEsperarAlLocal);
        }

        startButton.setVisibility(View.INVISIBLE);
        startButton.setAlpha(0.0f);


        if (!removeAdsForever){

            if ((mAdView != null) && (mAdView.isShown())) {
                mAdView.setAdListener(null);
                mAdView.setVisibility(View.GONE);
                mAdView.setEnabled(false);
                adscontainer.removeView(mAdView);
                RLadView.setVisibility(View.GONE);
                mAdView.destroy();

                mAdView = null;
            }

        }


        manoActiva = mano;
        rondaCompleta = 1;

        String nombreMazo = (String) mazoDict.get("Nombre Mazo");

        if(MPSingletonF.isPlayer1) {

            MPSingletonF.electionRegistration(nombreMazo);
        }

        moverPlayButton();


        juego();

    }


    void selectPressed(int cartaActiva){



        if (tutorialHabilitado){
            tutorialHabilitado = false;
            continueButton.setBackgroundResource(R.drawable.continueimage);
        }

        if ((userInteractionEnabled || limpiarCaracteristicas)){
            CardFrontFragmentsArray.get(cartaActiva).pintarAmarillo(currentRow);

            // With limpiarCaracteristicas set, the row is only painted, not selected or sent.
            if(!limpiarCaracteristicas) {

                caracActiva = currentRow - 1;

                // Only a local, non-automatic selection is sent. Rows 0 to 5 go out as the ASCII
                // digits '0' to '5' after a 'C'.
                if (!jugandoEnModoAutomaticoVariableLocal && ((caracActiva > -1) && (caracActiva < 6))) {

                    if (caracActiva == 0) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x30);
                    } else if (caracActiva == 1) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x31);
                    } else if (caracActiva == 2) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x32);
                    } else if (caracActiva == 3) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x33);
                    } else if (caracActiva == 4) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x34);
                    } else if (caracActiva == 5) {
                        MPSingletonF.broadcast(null, null, (byte) 'C', (byte) 0x35);
                    }
                }

                localYaSelecciono = true;

                continuePressed();

            }

        } else if (!localActivo){
            // When input is off, the row is painted orange unless the local player is active, in
            // which case it is yellow.
            CardFrontFragmentsArray.get(cartaActiva).pintarNaranja(currentRow);
        } else {
            CardFrontFragmentsArray.get(cartaActiva).pintarAmarillo(currentRow);
        }


    }

    /**
     * currentRow runs from 1 to numeroRows on the top card of mazo1, which must not be empty. At
     * the last row the highlight is removed and put back about 4 ms later instead of moving.
     */
    void downPressed() {

        int cartaActiva = mazo1.get(0);

        if(currentRow < numeroRows){
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(currentRow);
            CardFrontFragmentsArray.get(cartaActiva).pintarVerde(currentRow + 1);

            currentRow +=        1;

        }  else {

            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(numeroRows);

            new CountDownTimer(4, 50) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    CardFrontFragmentsArray.get(cartaActiva).pintarVerde(numeroRows);

                }
            }.start();
        }

    }

    /**
     * Same as downPressed, with row 1 as the limit.
     */
    void upPressed(){

        int cartaActiva = mazo1.get(0);

        if(currentRow > 1){
            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(currentRow);
            CardFrontFragmentsArray.get(cartaActiva).pintarVerde(currentRow - 1);

            currentRow -=        1;

        } else {

            CardFrontFragmentsArray.get(cartaActiva).sacarPintura(1);

            new CountDownTimer(4, 50) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    CardFrontFragmentsArray.get(cartaActiva).pintarVerde(1);

                }
            }.start();

        }

    }


    /**
     * The pause button appears only when mano is above 1, and is enabled after its fade ends.
     */
    void moverPlayButton(){

        if(mano > 1){


            pauseButton.setAlpha(1.0f);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pauseButton.setEnabled(true);
                }

            });

            pauseButton.startAnimation(animation);


        }

    }

    void pausePressed(boolean fromContinue) {

        estaPausado = true;
        pauseButton.setEnabled(false);

        // In the final stage of a round pending handler work is kept. Otherwise every runnable and
        // message posted on handler is dropped.
        if (!enEtapaFinalDeRonda){
            handler.removeCallbacksAndMessages(null);
        }

        Animation animation;

        if (fromContinue){
            continueButton.setAlpha(1.0f);
            continueButton.setVisibility(View.VISIBLE);

            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            // This 0-to-0 animation stays invisible and only delays the end listener.
            animation = new AlphaAnimation(0.0f, 0.0f);
        }

        if (pauseButton.getAlpha() == 1.0f) {

            Animation pauseButtonAnimation = new AlphaAnimation(1.0f, 0.0f);
            pauseButtonAnimation.setDuration(150);
            pauseButtonAnimation.setFillAfter(true);

            pauseButton.startAnimation(pauseButtonAnimation);
            animation.setDuration(150);

        } else {
            // If the pause button was not fully shown, the end listener waits 1000 ms plus 800 ms.
            animation.setStartOffset(1000);
            animation.setDuration(800);
        }

        // Cleared before the animation starts. If it becomes true meanwhile, the end listener runs
        // the pause again with the continue button shown.
        pausarCuantoAntes = false;

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (pausarCuantoAntes){
                    pausePressed(true);
                }

                if (fromContinue){
                    continueButton.setEnabled(true);
                }


            }

        });

        continueButton.startAnimation(animation);

        habilitarVistaDeManos();

    }

    void habilitarVistaDeManos(){
        // Each hand's button is enabled once that hand is turned over, unless it matches
        // grandeActiva. In that case the button keeps the state it had. The grandeActiva value
        // checked for a slot differs with the player count.
        if (mano0DadaVuelta && !(grandeActiva == 1)){

            manoPriButton.setEnabled(true);

        } else if (!mano0DadaVuelta){

            manoPriButton.setEnabled(false);

        }


        if (mano1DadaVuelta && !(grandeActiva == 2)){

            mano1Button.setEnabled(true);

        } else if (!mano1DadaVuelta) {

            mano1Button.setEnabled(false);

        }


        if ((mano2DadaVuelta && jugadores == 4 && !(grandeActiva == 3)) || (mano2DadaVuelta && jugadores == 2 && !(grandeActiva == 2))){

            mano2Button.setEnabled(true);

        } else if (!mano2DadaVuelta) {

            mano2Button.setEnabled(false);

        }


        if ((mano3DadaVuelta && jugadores == 4 && !(grandeActiva == 4)) || (mano3DadaVuelta && jugadores == 3 && !(grandeActiva == 3))){

            mano3Button.setEnabled(true);

        } else if (!mano3DadaVuelta) {

            mano3Button.setEnabled(false);

        }
    }

    /**
     * The game ends when one player's pile plus the tie pile holds every card, or the tie pile
     * alone does. With cardsSize 0 and all piles empty it returns true.
     */
    boolean juegoTerminado() {

        if ((mazo1.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if ((mazo2.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if ((mazo3.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if ((mazo4.size() + mazoEmpate.size()) == cardsSize) {

            return true;

        } else if (mazoEmpate.size() == cardsSize) {

            return true;

        } else {

            return false;

        }

    }


}
