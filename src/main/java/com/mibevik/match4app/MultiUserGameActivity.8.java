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

public class MultiUserGameActivity extends AppCompatActivity implements
        CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {

    private TouchableButton pauseButton;
    private TouchableButton continueButton;

    private Button videoButton;
    private Button stopVideoButton;
    private Button muteButton;

    private int widthScreen;
    private int heightScreen;

    private int  mano, manoActiva;
    private List<HashMap<String,Object>> cards;
    private float heightCarta;

    private List<FrameLayout> fl_cartas;

    private float toXValue, toYValue;
    private float[] rotacionRandomArray;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom3;
    private float[] offsetEjeYRandom9;

    private float[] offsetX;
    private float[] offsetY;

    private float[] pivotXAjustado;
    private float[] pivotYAjustado;

    private boolean localYaSelecciono=false;

    private boolean userInteractionEnabled =false;

    private int rondaCompleta;
    private float zPosAgrandada;

    private List<Integer> mazo1, mazo2, mazo3, mazo4;

    private Float factorAgrandamiento;
    private float factorAgrandamientoOponente;
    private Float factorAchicamiento;

    private int referenciaManoGrande;
    private int grandeActiva;

    private Button manoPriButton, mano1Button, mano2Button, mano3Button;
    private Button manoLocalAgrandadaButton, manoOponenteAgrandadaButton;

    private int rondaTemp ;
    private float manoTemp;

    private boolean enEtapaFinalDeRonda;

    private String tlabel;

    private DialogFragmentSoloOK alertDialogTutorial;

    private Handler handler = new Handler();

    private boolean deshabilitarBotonVideo = false;

    private MultiPlayerSingletonF MPSingletonF;

    private boolean estaPausado;

    private int jugadores;

    /**
     * The card shown is the top of the active pile. If grandeActiva is outside 1 to 4, card 0 is
     * still read, so cards must not be empty, but the button is then removed.
     */
    void verificarVideoAvailability(boolean quitarVideoTodoCorrido){
        if (!continueButton.isEnabled() && !quitarVideoTodoCorrido){
            saleVideoButton();
        }
        else  {

            int carta =0;
            if (grandeActiva ==1) carta = mazo1.get(0);
            else if (grandeActiva ==2) carta = mazo2.get(0);
            else if (grandeActiva ==3) carta = mazo3.get(0);
            else if (grandeActiva ==4) carta = mazo4.get(0);

            List<String> lista=null;
            // The "videos" value must be an ArrayList of String, or the cast throws.
            if (cards.get(carta).get("videos")!=null) lista = (ArrayList<String>) cards.get(carta).get("videos");

            if ((grandeActiva ==1 || grandeActiva ==2 || grandeActiva ==3 || grandeActiva ==4)
                    && lista!=null && lista.size()>0) {

                    // The fade runs only when the button is disabled or fully transparent, so a
                    // visible button is not animated again.
                    if (!videoButton.isEnabled() || videoButton.getAlpha()==0) {

                        // When deshabilitarBotonVideo is set, visibility is left alone, but the
                        // button is still enabled when the fade ends.
                        if (!deshabilitarBotonVideo) {
                            videoButton.setVisibility(View.VISIBLE);
                            videoButton.setAlpha(1);
                        }

                        Animation zoomAnimation = new AlphaAnimation(0f, 1f);
                        zoomAnimation.setDuration(300);
                        zoomAnimation.setFillAfter(false);

                        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                if (!deshabilitarBotonVideo) videoButton.setVisibility(View.VISIBLE); //para poder ver el alpha nuevamente!
                                videoButton.setEnabled(true);

                                stopVideoButton.clearAnimation();
                                stopVideoButton.setVisibility(View.INVISIBLE);

                                muteButton.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        videoButton.startAnimation(zoomAnimation);
                    }
                }

                else {
                    saleVideoButton();
                }
        }
    }

    /**
     * grandeActiva and the player count pick the slot. With 2 players, hand 2 uses slot 2. With 3
     * players, hand 2 uses slot 1 and hand 3 uses slot 3. With 4 players, hands 2, 3 and 4 use
     * slots 1, 2 and 3. Any other combination shrinks nothing, but grandeActiva is still reset.
     */
    void achicarTodo() {

        if (grandeActiva ==1) achicar(mazo1.get(0), 0);
        if (grandeActiva ==2 && jugadores>2) achicar(mazo2.get(0), 1);
        if (grandeActiva ==2 && jugadores==2) achicar(mazo2.get(0), 2);
        if (grandeActiva ==3 && jugadores==4) achicar(mazo3.get(0), 2);
        if (grandeActiva ==3 && jugadores==3) achicar(mazo3.get(0), 3);
        if (grandeActiva ==4 && jugadores==4) achicar(mazo4.get(0), 3);
        grandeActiva =-1;

        // With grandeActiva now -1, the video button is always taken away.
        verificarVideoAvailability(false);
    }

    /**
     * pos must be 0 to 3, because it picks both the pile and the destino. etiqueta indexes
     * fl_cartas and every per-card offset, pivot and rotation array.
     */
    void achicar(final int etiqueta, final int pos) {


        List<Integer> mazo;

        mazo=null;
        if (pos == 0) {
            mazo = mazo1;
        }

        int destino = 6;
        if (pos == 1) {
            mazo = mazo2;
            destino =9;
        }

        if (pos == 2) {
            mazo = mazo3;
            destino =12;
        }

        if (pos == 3) {
            mazo = mazo4;
            destino =3;

        }


        manoPriButton.setEnabled(false);

        // Each dem flag records whether a button was enabled, or was the enlarged hand, so that
        // only those buttons are re-enabled once the shrink finishes.
        int dem1Enabled =0;
        if (mano1Button.isEnabled() || referenciaManoGrande ==1) {
            mano1Button.setEnabled(false);
            dem1Enabled =1;
        }

        int dem2Enabled =0;
        if (mano2Button.isEnabled() || referenciaManoGrande ==2) {
            mano2Button.setEnabled(false);
            dem2Enabled =1;
        }

        int dem3Enabled =0;
        if (mano3Button.isEnabled() || referenciaManoGrande ==3) {
            mano3Button.setEnabled(false);
            dem3Enabled =1;
        }

        manoLocalAgrandadaButton.setEnabled(false);
        manoOponenteAgrandadaButton.setEnabled(false);
        manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);


        final float zPos;



        // A card that still has others in its pile is raised one step above its current z. The
        // last one left takes zPosAgrandada. Either value is applied only when the animation ends.
        if (mazo.size()>1)  {
            zPos = fl_cartas.get(etiqueta).getZ()+1;
        }
        else {
            zPos = zPosAgrandada; //ultimo en quedar
        }

        AnimationSet animationSetGeneral = new AnimationSet(true);

        // View animations do not move the view, so fill-after is what holds the card at its final
        // position, scale and tilt.
        animationSetGeneral.setFillAfter(true);

        final int dem1EnabledFinal = dem1Enabled;
        final int dem2EnabledFinal = dem2Enabled;
        final int dem3EnabledFinal = dem3Enabled;

        animationSetGeneral.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                fl_cartas.get(etiqueta).setZ(zPos);

                boolean local = pos==0;
                if (local & mazo1.size()>0) {
                    manoPriButton.setEnabled(true); //mazo casi siempre mayor 0
                }

                //se habilitan solo las que estaban habilitadas antes!
                if (dem1EnabledFinal ==1) mano1Button.setEnabled(true);
                if (dem2EnabledFinal ==1) mano2Button.setEnabled(true);
                if (dem3EnabledFinal ==1) mano3Button.setEnabled(true);

                // && binds tighter than ||, so this tests each pos paired with its own
                // referenciaManoGrande. Shrinking the enlarged hand clears the reference and hides
                // both enlarged-hand buttons.
                if (pos==0 && referenciaManoGrande ==0 || pos==1 && referenciaManoGrande ==1 ||
                        pos==2 && referenciaManoGrande ==2 || pos==3 && referenciaManoGrande ==3) {
                    referenciaManoGrande =-1;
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


        if (destino ==6) {

            toYValue = 0.361f;

            float ajusteLimiteSup = 4;//4 es un margen;

            // This is the start offset in pixels. heightScreen/2 is integer division, so an odd
            // height drops half a pixel. For example, heightScreen 1000, heightCarta 200 and a
            // factor of 2 give 500 - 200 + 4 = 304, which is 0.304 of the parent height.
            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamiento)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;

            TranslateAnimation translateAnimationLocal = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] + offsetEjeXRandom[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + ajusteLimiteSupPorcent,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + toYValue);

            ScaleAnimation scaleAnimationLocal  = new ScaleAnimation(factorAgrandamiento,
                    factorAchicamiento, factorAgrandamiento, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationLocal.setInterpolator(new DecelerateInterpolator(1.0f));



            // The card rotates from upright to its per-card random tilt.
            RotateAnimation rotateAnimationLocal = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);

            rotateAnimationLocal.setInterpolator(new DecelerateInterpolator(1.0f));


            // The set composes its children's matrices, so changing this order changes the path
            // the card takes. The pivots are absolute pixels within the card.
            animationSetGeneral.addAnimation(scaleAnimationLocal);
            animationSetGeneral.addAnimation(rotateAnimationLocal);
            animationSetGeneral.addAnimation(translateAnimationLocal);

            // A duration set on the set applies to all three children.
            animationSetGeneral.setDuration(700);

            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);

        }

        else if (destino ==12) {


            toYValue = -0.361f;

            float ajusteLimiteSup = 4;

            // The opponent start uses the same formula with factorAgrandamientoOponente, but it is
            // subtracted below, so the card starts above its offset rather than below.
            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamientoOponente)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;


            TranslateAnimation translateAnimationOponente = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta]+offsetEjeXRandom[etiqueta],
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - ajusteLimiteSupPorcent ,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta]+ toYValue);


            ScaleAnimation scaleAnimationOponente = new ScaleAnimation(factorAgrandamientoOponente,
                    factorAchicamiento,factorAgrandamientoOponente , factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            RotateAnimation rotateAnimationOponente = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);


            rotateAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            animationSetGeneral.addAnimation(scaleAnimationOponente);
            animationSetGeneral.addAnimation(rotateAnimationOponente);
            animationSetGeneral.addAnimation(translateAnimationOponente);

            animationSetGeneral.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);




        }

        else if (destino ==9) {

            float ajusteLimiteSup = 4;

            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamientoOponente)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;

            // Half the shrunk card's height as a share of the screen width keeps the pile inset
            // from the left edge. For example, heightCarta 200, factorAchicamiento 0.5 and
            // widthScreen 1000 give -0.5 + 50/1000 = -0.45.
            toXValue = -0.5f + (heightCarta * (factorAchicamiento / 2)) / widthScreen;


            TranslateAnimation translateAnimationOponente = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] +toXValue ,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - ajusteLimiteSupPorcent,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] + offsetEjeYRandom9[etiqueta]);


            ScaleAnimation scaleAnimationOponente = new ScaleAnimation(factorAgrandamientoOponente,
                    factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            RotateAnimation rotateAnimationOponente = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);


            rotateAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            animationSetGeneral.addAnimation(scaleAnimationOponente);
            animationSetGeneral.addAnimation(rotateAnimationOponente);
            animationSetGeneral.addAnimation(translateAnimationOponente);

            animationSetGeneral.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);
        }

        else if (destino ==3) {

            float ajusteLimiteSup = 4;

            float ajustePixels = (heightScreen/2) - (heightCarta* factorAgrandamientoOponente)/2 + ajusteLimiteSup;
            float ajusteLimiteSupPorcent = ajustePixels / heightScreen;

            // This mirrors the left-side case: with the same numbers, 0.5 - 0.05 = 0.45, which
            // keeps the pile inset from the right edge.
            toXValue = 0.5f - (heightCarta * (factorAchicamiento / 2)) / widthScreen;

            TranslateAnimation translateAnimationOponente = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta],
                    Animation.RELATIVE_TO_PARENT, offsetX[etiqueta] +toXValue ,
                    Animation.RELATIVE_TO_PARENT, -offsetY[etiqueta] - ajusteLimiteSupPorcent,
                    Animation.RELATIVE_TO_PARENT,  -offsetY[etiqueta] + offsetEjeYRandom3[etiqueta]);


            ScaleAnimation scaleAnimationOponente = new ScaleAnimation(factorAgrandamientoOponente,
                    factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento,
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta], Animation.ABSOLUTE, pivotYAjustado[etiqueta]);


            scaleAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            RotateAnimation rotateAnimationOponente = new RotateAnimation(0,rotacionRandomArray[etiqueta],
                    Animation.ABSOLUTE, pivotXAjustado[etiqueta],Animation.ABSOLUTE,pivotYAjustado[etiqueta]);


            rotateAnimationOponente.setInterpolator(new DecelerateInterpolator(1.0f));


            animationSetGeneral.addAnimation(scaleAnimationOponente);
            animationSetGeneral.addAnimation(rotateAnimationOponente);
            animationSetGeneral.addAnimation(translateAnimationOponente);

            animationSetGeneral.setDuration(700);
            fl_cartas.get(etiqueta).startAnimation(animationSetGeneral);
        }
    }

    /**
     * The dialog cannot be dismissed without its button. 13 is passed through as given.
     */
    private void showAlertSelectCategory(){
        FragmentManager fm = getSupportFragmentManager();

        alertDialogTutorial = DialogFragmentSoloOK
                .newInstance(getResources().getString(R.string.its_your_turn),
                        getResources().getString(R.string.select_category), 13);
        alertDialogTutorial.show(fm, "fragment_alert");
        alertDialogTutorial.setCancelable(false);
    }

    public void doPositiveSelectCategory() {

        // Continue is disabled before the 50 ms fade so it cannot be tapped while disappearing.
        continueButton.setEnabled(false);

        Animation animationSale = new AlphaAnimation(1, 0);

        animationSale.setDuration(50);
        animationSale.setFillAfter(true);

        animationSale.setAnimationListener(new Animation.AnimationListener() {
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
        continueButton.startAnimation(animationSale);
    }

    private void entraPauseSaleContinue(){

        continueButton.setEnabled(false);

        // In automatic mode pause is not made visible, but its fade still runs and enables it.
        if (!MPSingletonF.jugandoEnModoAutomatico) {
            pauseButton.setAlpha(1);
            pauseButton.setVisibility(View.VISIBLE);
        }

        // This cross-fades continue out and pause in over 100 ms. The pause button's end listener
        // hides continue and clears its fill-after.
        Animation animationEntra = new AlphaAnimation(0, 1);
        Animation animationSale = new AlphaAnimation(1, 0);

        animationSale.setDuration(100);
        animationSale.setFillAfter(true);
        continueButton.startAnimation(animationSale);

        animationEntra.setDuration(100);
        animationEntra.setFillAfter(true);

        animationEntra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                pauseButton.setEnabled(true);
                continueButton.setVisibility(View.INVISIBLE);
                continueButton.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pauseButton.startAnimation(animationEntra);
    }
    /**
     * The video button goes away at once. Mute fades only if it was enabled. Stop fades in and
     * becomes tappable only at the end of its fade.
     */
    private void saleMuteEntraStop(){

        videoButton.setAlpha(0);
        videoButton.setVisibility(View.INVISIBLE);

        if (muteButton.isEnabled()) {

            muteButton.setEnabled(false);

            Animation animationVideoSaleMute = new AlphaAnimation(1, 0);
            animationVideoSaleMute.setDuration(100);
            animationVideoSaleMute.setFillAfter(true);

            muteButton.startAnimation(animationVideoSaleMute);
        }

        stopVideoButton.setAlpha(1);
        stopVideoButton.setVisibility(View.VISIBLE);


        Animation animationEntra = new AlphaAnimation(0, 1);

        animationEntra.setDuration(100);
        animationEntra.setFillAfter(true);

        animationEntra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                stopVideoButton.setEnabled(true);
                muteButton.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        stopVideoButton.startAnimation(animationEntra);
    }

    boolean continuePressed() {

        // Disabling continue first stops a second tap from starting juego twice.
        continueButton.setEnabled(false);

        tlabel="";

        getSupportActionBar().setTitle(Html.fromHtml("<font><small>"+tlabel+"</small></font>"));

        if (enEtapaFinalDeRonda) {

            // All pending callbacks on this handler are cancelled before the next round starts.
            handler.removeCallbacksAndMessages(null);

            estaPausado=false;

            rondaCompleta=1;
            entraPauseSaleContinue();

            juego();
            return true;
        }

        // The local player on hand 1 must pick a category first. It returns without unpausing, and
        // continue stays disabled.
        if (mano==1 && !localYaSelecciono) {

            showAlertSelectCategory();
            return true;

        }

        estaPausado =false;

        if (localYaSelecciono) userInteractionEnabled =false;
        // The enlarged card is shrunk before the pause button comes back and the next hand starts.
        achicarTodo();
        entraPauseSaleContinue();

        rondaCompleta=rondaTemp+1;

        // A fractional manoTemp triggers despliegaCarac on the rounded hand first. For example,
        // 2.5 rounds to 3, so despliegaCarac(3) runs and manoActiva becomes round(3.5) = 4. A
        // whole value such as 2.0 skips it and gives manoActiva 3.
        if (Math.round(manoTemp) !=manoTemp) despliegaCarac(Math.round(manoTemp));
        manoActiva=Math.round(manoTemp+1);
        // The turn wraps back to hand 1. For example, with 3 players and manoTemp 3, manoActiva
        // becomes 4 and then 1.
        if (manoActiva>jugadores) manoActiva=1;

        juego();
        return true;
    }

}
