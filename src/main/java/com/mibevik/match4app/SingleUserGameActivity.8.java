package com.mibevik.match4app;

import android.os.Handler;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener{

    private Handler handler = new Handler();
    private boolean deshabilitarBotonVideo = false;

    private int referenciaManoGrande;
    private Float factorAchicamiento;
    private Float factorAgrandamiento;
    private int jugadores;
    private int manoActiva;
    private List<HashMap<String, Object>> cards;
    private int widthScreen;
    private float heightCarta;
    private String tlabel;
    private boolean enEtapaFinalDeRonda, localYaSelecciono, userInteractionEnabled;

    private Button mano1Button,
            mano2Button,
            mano3Button,
            manoPriButton,
            manoLocalAgrandadaButton,
            manoOponenteAgrandadaButton,
            videoButton;
    private TouchableButton pauseButton, continueButton;
    private Button stopVideoButton, muteButton;
    private List<FrameLayout> fl_cartas;

    /**
     * Indexed by card, with the same etiqueta used for fl_cartas.
     */
    private float[] rotacionRandomArray, offsetEjeXRandom, offsetEjeYRandom9, offsetEjeYRandom3,
            offsetX, offsetY, pivotXAjustado,  pivotYAjustado;
    private float factorAgrandamientoOponente;
    private int heightScreen;
    /**
     * grandeActiva is the enlarged hand's number from 1 to 4, or -1 when none is enlarged.
     */
    private int mano, grandeActiva, rondaCompleta;
    private List<Integer> mazo1, mazo2, mazo3, mazo4;
    private int rondaTemp;
    private boolean estaPausado;

    private float manoTemp;

    private float zPosAgrandada;
    private float toYValue;
    private float toXValue;

    /**
     * Shows the video button when the enlarged hand's top card has videos, otherwise hides it.
     * forzar bypasses the continueButton-enabled condition.
     */
    void verificarVideoAvailability(boolean forzar){

        if (continueButton.isEnabled() || forzar) {
            int carta = 0;

            // With no enlarged hand, carta stays 0. The grandeActiva check below is repeated so
            // card 0's videos do not bring up the button.
            if (grandeActiva == 1)
                carta = mazo1.get(0);
            else if (grandeActiva == 2)
                carta = mazo2.get(0);
            else if (grandeActiva == 3)
                carta = mazo3.get(0);
            else if (grandeActiva == 4)
                carta = mazo4.get(0);

            ArrayList<String> videosAgarrados = null;

            if (cards.get(carta).get("videos") != null)
                videosAgarrados = (ArrayList<String>) cards.get(carta).get("videos");

            if ((grandeActiva == 1 || grandeActiva == 2 || grandeActiva == 3 || grandeActiva == 4) && videosAgarrados != null && videosAgarrados.size() > 0) {


                // Fades in only when the button is not already showing, so repeated calls do not
                // restart the animation.
                if (!videoButton.isEnabled() || videoButton.getAlpha() == 0) {

                    // While deshabilitarBotonVideo is set, the button is not made visible here or
                    // when the fade ends.
                    if (!deshabilitarBotonVideo)
                    {
                        videoButton.setVisibility(View.VISIBLE);
                        videoButton.setAlpha(1f);
                    }

                    Animation fadeControlButton = new AlphaAnimation(0.0f, 1.0f);
                    fadeControlButton.setDuration(300);
                    fadeControlButton.setFillAfter(false);

                    fadeControlButton.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!deshabilitarBotonVideo)
                                videoButton.setVisibility(View.VISIBLE);
                            videoButton.setEnabled(true);
                            // Stop and mute are hidden once the video button settles, so they do
                            // not show alongside it.
                            stopVideoButton.setVisibility(View.INVISIBLE);
                            muteButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    videoButton.startAnimation(fadeControlButton);

                }

            }
            else
                saleVideoButton();
        }
        else
            saleVideoButton();


    }

    /**
     * Shrinks the top card of whichever hand is enlarged, then clears the enlarged state.
     */
    void achicarTodo(){

        if (grandeActiva == 1)
        {
            achicar(mazo1.get(0), 0);
        }

        // Hand numbers map to board positions by player count. With two players hand 2 goes to
        // position 2 (top), with three players hand 3 goes to position 3 (right), and with four
        // players hand n goes to position n - 1.
        if (grandeActiva == 2 && jugadores > 2)
        {
            achicar(mazo2.get(0), 1);
        }
        if (grandeActiva == 2 && jugadores == 2)
        {
            achicar(mazo2.get(0), 2);
        }


        if (grandeActiva == 3 && jugadores == 4)
        {
            achicar(mazo3.get(0), 2);
        }
        if (grandeActiva == 3 && jugadores == 3)
        {
            achicar(mazo3.get(0), 3);
        }
        if (grandeActiva == 4 && jugadores == 4)
        {
            achicar(mazo4.get(0), 3);
        }

        // Cleared before the check so no hand counts as enlarged, which sends
        // verificarVideoAvailability to saleVideoButton on every path.
        grandeActiva=-1;

        verificarVideoAvailability(false);
    }

    /**
     * Animates card etiqueta from its enlarged size back to the pile at pos.
     */
    void achicar(int etiqueta, int pos) {

        List<Integer> mazo = null;
        // Zone numbers follow a clock face, matching the translation signs below: 6 bottom for pos
        // 0, 9 left for pos 1, 12 top for pos 2, 3 right for pos 3. A pos outside 0 to 3 leaves
        // mazo null.
        int zonaDestino = 6;

        if (pos == 0)
            mazo = mazo1;
        if (pos == 1) {
            mazo = mazo2;
            zonaDestino = 9;
        }
        if (pos == 2) {
            mazo = mazo3;
            zonaDestino = 12;
        }
        if (pos == 3) {
            mazo = mazo4;
            zonaDestino = 3;
        }


        manoPriButton.setEnabled(false);

        int mano1Activada = 0;
        int mano2Activada = 0;
        int mano3Activada = 0;

        // A hand button counts as active if it is enabled now or is the one referenced by
        // referenciaManoGrande, so it is switched back on when the shrink ends.
        if (mano1Button.isEnabled() || referenciaManoGrande == 1) {
            mano1Button.setEnabled(false);
            mano1Activada = 1;
        }
        if (mano2Button.isEnabled() || referenciaManoGrande == 2) {
            mano2Button.setEnabled(false);
            mano2Activada = 1;
        }
        if (mano3Button.isEnabled() || referenciaManoGrande == 3) {
            mano3Button.setEnabled(false);
            mano3Activada = 1;
        }
        manoLocalAgrandadaButton.setEnabled(false);
        manoOponenteAgrandadaButton.setEnabled(false);

        manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);

        // A card with others still in its deck is raised one step above its current Z, and the
        // last card goes to zPosAgrandada. The value is applied only when the animation ends.
        float zPos;

        if (mazo.size() > 1)
            zPos = fl_cartas.get(etiqueta).getZ() + 1;
        else
            zPos = zPosAgrandada;


        AnimationSet animSet = new AnimationSet(true);
        // fillAfter keeps the shrunk, rotated card drawn after the animation ends. The view's
        // layout position itself does not move.
        animSet.setFillAfter(true);


        final float zPos1 = zPos;
        final int mano1f = mano1Activada;
        final int mano2f = mano2Activada;
        final int mano3f = mano3Activada;

        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl_cartas.get(etiqueta).setZ(zPos1);

                boolean mano1Condicion = (pos==0);

                //Mano 1

                mano1Condicion = mano1Condicion & (mazo1.size()>0);
                // The main hand button comes back only if the local deck was the one shrunk and it
                // still holds cards.
                if (mano1Condicion) {
                    manoPriButton.setEnabled(true);

                }
                if (mano1f == 1)
                    mano1Button.setEnabled(true);
                if (mano2f == 1) {
                    mano2Button.setEnabled(true);
                }
                if (mano3f == 1)
                    mano3Button.setEnabled(true);

                // Here referenciaManoGrande is compared with pos (0 to 3). A match means the
                // referenced hand was just shrunk, so the reference is cleared to -1 and the
                // enlarged-hand buttons stay hidden.
                if (pos==0 && referenciaManoGrande==0 || pos==1 && referenciaManoGrande==1 || pos==2 && referenciaManoGrande==2 || pos==3 && referenciaManoGrande==3){
                    referenciaManoGrande=-1;
                    manoLocalAgrandadaButton.setEnabled(false);
                    manoOponenteAgrandadaButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                    manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (zonaDestino == 6) {

            toYValue = 0.361f;

            // Start Y as a fraction of screen height: half the screen, minus half the enlarged
            // card, plus 4 px. With heightScreen 1920, heightCarta 300 and factorAgrandamiento 2:
            // (960 - 300 + 4) / 1920 ≈ 0.346. heightScreen / 2 is integer division, so an odd
            // height drops the half pixel.
            float offsetY2 = (float) ((heightScreen / 2) - ((heightCarta * factorAgrandamiento) / 2) + 4f) / heightScreen;

            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT,  offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    TranslateAnimation.RELATIVE_TO_PARENT,  (-offsetY[etiqueta] + offsetY2),  TranslateAnimation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);

            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamiento, factorAchicamiento, factorAgrandamiento, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);

            anim3.setInterpolator(new DecelerateInterpolator(1));
            // Rotation shares the scale's pivot, so the card tilts and shrinks about one point.
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
              anim4.setInterpolator(new DecelerateInterpolator(1));
            // The children's matrices are combined, so changing their order changes where the card
            // lands. The set's 700 ms duration applies to every child.
            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);


        }

       else if (zonaDestino == 12) {

            toYValue = -0.361f;

            // Opponent cards start above the centre (-offsetY2), the mirror of the local start
            // below it, and scale down from factorAgrandamientoOponente.
            float offsetY2 = (float) ( (heightScreen/2) - ((heightCarta * factorAgrandamientoOponente) / 2) + 4f) / heightScreen;
            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT,  offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    TranslateAnimation.RELATIVE_TO_PARENT,  -offsetY[etiqueta] -offsetY2,  TranslateAnimation.RELATIVE_TO_PARENT, toYValue - offsetY[etiqueta]);
            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim3.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim4.setInterpolator(new DecelerateInterpolator(1));
            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);


        }

        else if (zonaDestino == 9){

            float offsetY2 = (float) ((heightScreen / 2) - ((heightCarta * factorAgrandamientoOponente) / 2) + 4f) / heightScreen;
            // End X sits half a shrunk card height in from the left edge, as a fraction of width.
            // With heightCarta 300, factorAchicamiento 0.5 and widthScreen 1080: -0.5 + 75 / 1080
            // ≈ -0.431.
            toXValue = (float) (-0.5f + ((heightCarta * (factorAchicamiento / 2)) / widthScreen ));
            // Side zones jitter the end Y with offsetEjeYRandom9 or offsetEjeYRandom3, while top
            // and bottom zones jitter the end X with offsetEjeXRandom.
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] -offsetY2, TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta]);
            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim3.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim4.setInterpolator(new DecelerateInterpolator(1));

            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);

        }
        else if (zonaDestino == 3){

            float offsetY2 = (float) ( (heightScreen/2) - ((heightCarta * factorAgrandamientoOponente) / 2)  + 4f) / heightScreen;
            // Mirror of zone 9 at the right edge. With the same numbers: 0.5 - 75 / 1080 ≈ 0.431.
            toXValue = (float) (0.5f - ((heightCarta * (factorAchicamiento / 2)) / widthScreen ));
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, toXValue + offsetX[etiqueta], TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - offsetY2, TranslateAnimation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom3[etiqueta]);
            ScaleAnimation anim3 = new ScaleAnimation(factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim3.setInterpolator(new DecelerateInterpolator(1));
            RotateAnimation anim4 = new RotateAnimation(0,rotacionRandomArray[etiqueta], TranslateAnimation.ABSOLUTE, pivotXAjustado[etiqueta], TranslateAnimation.ABSOLUTE, pivotYAjustado[etiqueta]);
            anim4.setInterpolator(new DecelerateInterpolator(1));
            animSet.addAnimation(anim3);
            animSet.addAnimation(anim4);
            animSet.addAnimation(anim);
            animSet.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animSet);
        }
    }

    private void showAlertSelectCategory() {
        FragmentManager fm = getSupportFragmentManager();

        DialogFragmentSoloOK alertDialog = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.its_your_turn), getResources().getString(R.string.select_category), 9);
        alertDialog.show(fm,  "fragment_alert");
        // Not cancelable, so the player must confirm before play goes on.
        alertDialog.setCancelable(false);
    }

    public void doPositiveSelectCategory() {

        continueButton.setEnabled(false);

        Animation fadeOutControlButton = new AlphaAnimation(1.0f, 0.0f);
        fadeOutControlButton.setDuration(50);
        // fillAfter holds alpha 0 until the end callback hides the button.
        fadeOutControlButton.setFillAfter(true);
        fadeOutControlButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                continueButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        continueButton.startAnimation(fadeOutControlButton);

    }

    private void entraPauseSaleContinue(){

        continueButton.setEnabled(false);
        pauseButton.setAlpha(1f);
        pauseButton.setVisibility(View.VISIBLE);

        Animation fadeInControlButton = new AlphaAnimation(0.0f, 1.0f);

        Animation fadeOutControlButton = new AlphaAnimation(1.0f, 0.0f);
        fadeOutControlButton.setDuration(100);
        fadeOutControlButton.setFillAfter(true);
        continueButton.startAnimation(fadeOutControlButton);

        fadeInControlButton.setDuration(100);
        fadeInControlButton.setFillAfter(true);
        fadeInControlButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Pause accepts taps only once its fade-in has finished.
                pauseButton.setEnabled(true);
                continueButton.setVisibility(View.INVISIBLE);
                // The fade-out used fillAfter, which would keep the button held at alpha 0.
                // Clearing it after hiding lets the next fade-in start from full opacity.
                continueButton.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pauseButton.startAnimation(fadeInControlButton);
    }

    private void saleMuteEntraStop(){
        videoButton.setAlpha(0f);
        videoButton.setVisibility(View.INVISIBLE);

        //Sale mute
        if (muteButton.isEnabled()) {
            muteButton.setEnabled(false);
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(100);
            fadeOut.setFillAfter(true);
            muteButton.startAnimation(fadeOut);
        }

        stopVideoButton.setAlpha(1f);
        stopVideoButton.setVisibility(View.VISIBLE);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(100);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stop is enabled only after it is fully shown.
                stopVideoButton.setEnabled(true);
                muteButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        stopVideoButton.startAnimation(fadeIn);

    }

    /**
     * Handles the continue tap. At round end it restarts play; otherwise it asks for a category,
     * or shrinks the enlarged card and moves to the next hand. Every path returns true.
     */
    boolean continuePressed()
    {
        continueButton.setEnabled(false);
        tlabel = "";

        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

        if (enEtapaFinalDeRonda)
        {
            // A null token removes every pending callback and message on this handler, so no
            // scheduled step fires after the round is closed.
            handler.removeCallbacksAndMessages(null);
            estaPausado = false;
            rondaCompleta = 1;
            entraPauseSaleContinue();
            juego();
            return true;
        }
        else {
            // On the local hand's turn the player must pick a category first, and play does not
            // advance.
            if (mano == 1 && !localYaSelecciono) {
                showAlertSelectCategory();
                return true;
            }
            else{ //es oponente o ya se selecciono categoría

                estaPausado = false;
                // Interaction is turned off only once the local player has chosen.
                if (localYaSelecciono)
                    userInteractionEnabled = false;

                achicarTodo();

                entraPauseSaleContinue();


                rondaCompleta = rondaTemp + 1;

                // Math.round on a float gives the nearest int with halves rounded up, so a value
                // like 2.5 counts as a half step and calls despliegaCarac(3).
                if (Math.round(manoTemp) != manoTemp)
                    despliegaCarac(Math.round(manoTemp));

                // The next hand is one past manoTemp, rounded, then wrapped. With jugadores 3,
                // manoTemp 2.5 gives round(3.5) = 4, which wraps to 1, and manoTemp 3 also gives 4
                // and wraps to 1.
                manoActiva = Math.round(manoTemp + 1);

                if (manoActiva>jugadores)
                    manoActiva = 1;

                juego();
                return true;
            }
        }
    }

}
