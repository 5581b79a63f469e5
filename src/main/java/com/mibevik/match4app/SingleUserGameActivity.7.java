package com.mibevik.match4app;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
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
import java.util.List;

public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {
    private List<FrameLayout> fl_cartas;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private float[] offsetX;
    private float[] offsetY;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom9;
    private float[] offsetEjeYRandom3;
    private int mano;
    private float toXValue;
    private float toYValue;
    private Float factorAgrandamiento;
    private Float factorAchicamiento;
    private float factorAgrandamientoOponente;
    private TouchableButton selectButton;
    private TouchableButton upButton;
    private TouchableButton downButton;
    private TouchableButton continueButton;
    private Button manoPriButton;
    private Button mano1Button;
    private Button mano2Button;
    private Button mano3Button;
    private Button row1Button;
    private Button row2Button;
    private Button row3Button;
    private Button row4Button;
    private Button row5Button;
    private Button row6Button;
    private Button manoLocalAgrandadaButton;
    private Button manoOponenteAgrandadaButton;
    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    private float[] rotacionRandomArray;
    private int referenciaManoGrande;
    private Handler handler = new Handler();
    private int numeroRows;
    private int rowSizeParaTextSize;
    private float heightCarta;
    private boolean userInteractionEnabled;
    private int heightScreen;
    private int widthScreen;
    private int jugadores;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private List<Integer> mazoEmpate;
    private boolean primerSeleccionLocal;
    private boolean localYaSelecciono;
    private boolean seSalio = false;
    private String tlabel;
    private int topZ;
    private boolean manosYaSeFueron;
    private ImageView manoDer;
    private ImageView manoIzq;

    /**
     * Enlarges card c from its owner's pile toward the centre: scale up, rotate from its random
     * angle to 0, and translate. factorAgrandamiento and factorAchicamiento are unboxed here, so
     * both must be set before the call.
     */
    void agrandarCarta(int c, int z, int duracionAgrande, int delay, int cosaAPortarAamigo, int balanza1, int balanza2, int balanza3, boolean conHabilitacionDeSelectores) {
        // Position of the card's owner around the table, as a clock hour
        int pY;
        if (z == 3) pY = 3;
        else if (z == 2) pY = 12;
        else if (z == 1) pY = 9;
        else pY = 6;
        AnimationSet mAnimationSet = new AnimationSet(true);
        // Keeps the card enlarged in place once the set ends.
        mAnimationSet.setFillAfter(true);
        final int cJ = c;
        final boolean conHabilitacionDeSelectoresJ = conHabilitacionDeSelectores;
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // A negative row size means the rows have not been measured yet. The measurement
                // waits 100 ms and is skipped if the activity was left in the meantime.
                if (rowSizeParaTextSize < 0) {
                    Runnable runnable = () -> {
                        if (!seSalio) {
                            getRowSize();
                        }
                    };
                    handler.postDelayed(runnable, 100);
                }
                if (conHabilitacionDeSelectoresJ == true) {
                    downButton.setAlpha(1f);
                    downButton.setVisibility(View.VISIBLE);
                    upButton.setAlpha(1f);
                    upButton.setVisibility(View.VISIBLE);
                    selectButton.setAlpha(1f);
                    selectButton.setVisibility(View.VISIBLE);
                    Animation disapear = new AlphaAnimation(0.0f, 1.0f);
                    disapear.setStartOffset(delay);
                    disapear.setDuration(duracionAgrande);
                    disapear.setFillAfter(true);
                    Animation disapear2 = new AlphaAnimation(0.0f, 1.0f);
                    disapear2.setStartOffset(delay);
                    disapear2.setDuration(duracionAgrande);
                    disapear2.setFillAfter(true);
                    Animation disapear3 = new AlphaAnimation(0.0f, 1.0f);
                    disapear3.setStartOffset(delay);
                    disapear3.setDuration(duracionAgrande);
                    disapear3.setFillAfter(true);
                    // Only this first fade's listener enables the controls. The three fades share
                    // offset and duration, so they end together.
                    disapear.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        public void onAnimationStart(Animation arg0) {
                        }

                        public void onAnimationEnd(Animation arg0) {
                            downButton.setEnabled(true);
                            upButton.setEnabled(true);
                            selectButton.setEnabled(true);
                            userInteractionEnabled = true;
                            // primerSeleccionLocal is consumed here. The selection controls are
                            // installed once, and on every later enlargement the local
                            // enlarged-hand button is hidden instead.
                            if (primerSeleccionLocal) {
                                primerSeleccionLocal = false;
                                instalarBotoneraDeSeleccion(cJ);
                            } else {
                                manoLocalAgrandadaButton.setEnabled(false);
                                manoLocalAgrandadaButton.setAlpha(0f);
                                manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                            }
                            // Row buttons are revealed up to numeroRows. Any count above 6 still
                            // shows only six.
                            row1Button.setEnabled(true);
                            row1Button.setVisibility(View.VISIBLE);
                            if (numeroRows > 1) {
                                row2Button.setEnabled(true);
                                row2Button.setVisibility(View.VISIBLE);
                                if (numeroRows > 2) {
                                    row3Button.setEnabled(true);
                                    row3Button.setVisibility(View.VISIBLE);
                                    if (numeroRows > 3) {
                                        row4Button.setEnabled(true);
                                        row4Button.setVisibility(View.VISIBLE);
                                        if (numeroRows > 4) {
                                            row5Button.setEnabled(true);
                                            row5Button.setVisibility(View.VISIBLE);
                                            if (numeroRows > 5) {
                                                row6Button.setEnabled(true);
                                                row6Button.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    downButton.startAnimation(disapear);
                    upButton.startAnimation(disapear2);
                    selectButton.startAnimation(disapear3);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation arg0) {
                verificarVideoAvailability(true);
                if (conHabilitacionDeSelectoresJ == true) {
                    CardFrontFragmentsArray.get(cJ).pintarVerde(1);
                    CardFrontFragmentsArray.get(cJ).pintarVerde(1);
                }
                if (cosaAPortarAamigo == 1) {
                    manoPriButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.VISIBLE);
                    manoLocalAgrandadaButton.setEnabled(true);
                    // If several flags are 1, the last one wins, so referenciaManoGrande favours 3
                    // over 2 over 1 over 0.
                    referenciaManoGrande = 0;
                }
                if (balanza1 == 1) {
                    mano1Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 1;
                }
                if (balanza2 == 1) {
                    mano2Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 2;
                }
                if (balanza3 == 1) {
                    mano3Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 3;
                }
                // The opponent number is z + 1, except that with two players z 2 (top) is player 2
                // and with three players z 3 (right) is player 3. For example, jugadores 2 and z 2
                // give 2, not 3. z must be 0 to 3, or mazoEnTurno stays null and the size check
                // below throws.
                int contrincanteEnTurno = z + 1;
                if (z == 2 && jugadores == 2) contrincanteEnTurno = 2;
                if (z == 3 && jugadores == 3) contrincanteEnTurno = 3;
                List<Integer> mazoEnTurno = null;
                if (contrincanteEnTurno == 1) {
                    mazoEnTurno = mazo1;
                }
                if (contrincanteEnTurno == 2) {
                    mazoEnTurno = mazo2;
                }
                if (contrincanteEnTurno == 3) {
                    mazoEnTurno = mazo3;
                }
                if (contrincanteEnTurno == 4) {
                    mazoEnTurno = mazo4;
                }
                //Pintar numero de cartas
                if (contrincanteEnTurno == 1) {
                    // One card takes the singular string. The local player (1) gets the "you"
                    // wording.
                    if (mazoEnTurno.size() == 1) {
                        tlabel = getResources().getString(R.string.you_have_one_card_only);
                    } else {
                        tlabel = String.format(getResources().getString(R.string.you_have_n_cards), mazoEnTurno.size());
                    }
                } else {
                    if (mazoEnTurno.size() == 1) {
                        tlabel = String.format(getResources().getString(R.string.player_has_one_card), contrincanteEnTurno);
                    } else {
                        tlabel = String.format(getResources().getString(R.string.player_has_n_cards), contrincanteEnTurno, mazoEnTurno.size());
                    }
                }
                getSupportActionBar().setTitle(Html.fromHtml("<font>" + "<small>" + tlabel + "</small>" + "</font>"));
                //Manejando el z order
                if (mano == 1 && localYaSelecciono == false) {
                    // While the local player has not chosen in the first hand, the continue button
                    // is kept at topZ.
                    continueButton.setZ(topZ);
                }
                // One above the highest pile top, so the enlarged card draws over every pile.
                fl_cartas.get(c).setZ(determinarZ() + 1);
                // Raised again after the card, because the card may now sit at or above the
                // continue button.
                if (continueButton.getVisibility() == View.VISIBLE && continueButton.isEnabled()) {
                    continueButton.setZ(topZ);
                }
            }
        });
        if (pY == 6) {
            toYValue = 0.361f;
            // Vertical end shift as a fraction of screen height: half the screen, minus half the
            // enlarged card, plus 4 px. With heightScreen 2000, heightCarta 400 and factor 2 this
            // is (1000 - 400 + 4) / 2000 = 0.302. heightScreen / 2 is integer division, so an odd
            // height drops half a pixel.
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamiento / 2) + 4) / heightScreen;
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamiento, factorAchicamiento, factorAgrandamiento, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            // The card starts at its pile spot plus its random jitter and ends at offsetX, so the
            // jitter is removed. Only the local card ends below centre (+desfase); the other three
            // positions end above it (-desfase).
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+offsetEjeXRandom[c], Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (toYValue - offsetY[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] + desfase)));
            // Duration and offset set on the set apply to all three child animations.
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        } else if (pY == 12) {
            toYValue = -0.361f;
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamientoOponente / 2) + 4) / heightScreen;
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+offsetEjeXRandom[c], Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (toYValue - offsetY[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] - desfase)));
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        } else if (pY == 9) {
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamientoOponente / 2) + 4) / heightScreen;
            // Left start: the screen edge moved in by half the shrunk card height. With
            // heightCarta 400, factorAchicamiento 0.5 and widthScreen 1000 this is -0.5 + 0.1 =
            // -0.4.
            toXValue = -0.5f + (float) ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (-offsetY[c] + offsetEjeYRandom9[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] - desfase)));
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        } else if (pY == 3) {
            float desfase = (float) (heightScreen / 2 + (-heightCarta * factorAgrandamientoOponente / 2) + 4) / heightScreen;
            // Mirror of the left side. With the same numbers this is 0.5 - 0.1 = 0.4.
            toXValue = 0.5f - (float) ((heightCarta * (factorAchicamiento / 2)) / widthScreen);
            mAnimationSet.addAnimation(new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente, factorAchicamiento, factorAgrandamientoOponente, ScaleAnimation.ABSOLUTE, pivotXAjustado[c], ScaleAnimation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new RotateAnimation(rotacionRandomArray[c], 0, Animation.ABSOLUTE, pivotXAjustado[c], Animation.ABSOLUTE, pivotYAjustado[c]) {{
                setInterpolator(new DecelerateInterpolator(1));
            }});
            mAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[c]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[c], Animation.RELATIVE_TO_PARENT, (-offsetY[c] + offsetEjeYRandom3[c]), Animation.RELATIVE_TO_PARENT, (-offsetY[c] - desfase)));
            mAnimationSet.setDuration(duracionAgrande);
            mAnimationSet.setStartOffset(delay);
            fl_cartas.get(c).startAnimation(mAnimationSet);
        }
    }

    /**
     * Marks the hands as gone and slides both hand images down from above into their laid-out
     * position, where fillAfter keeps them.
     */
    void abreManos(){

        manosYaSeFueron=true;
        int duracion = 400;
        // Same condition as the continue-button Z check: the first hand before the local choice
        // runs slightly slower.
        if (mano == 1 && localYaSelecciono == false) {
            duracion = 450;
        }
        // Start 90 % of the hand's height above, as a fraction of screen height. A hand 500 high
        // on a 2000 screen gives -0.225.
        float fromY= -(float) (manoDer.getLayoutParams().height*.90f) / heightScreen;
        AnimationSet disapearAnimation = new AnimationSet(true);
        disapearAnimation.setInterpolator(new AccelerateInterpolator(1)) ;
        disapearAnimation.setFillAfter(true);
        TranslateAnimation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,Animation.RELATIVE_TO_PARENT, 0,  Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, 0);
        translate1.setDuration(duracion);
        disapearAnimation.addAnimation(translate1);
        manoDer.startAnimation(disapearAnimation);
        manoIzq.startAnimation(disapearAnimation);
    }

    /**
     * Returns the highest Z among each player's pile top (index 0, players 1 to jugadores) and the
     * tie pile's last card. It returns -10001 when all piles are empty. The value is truncated to
     * int.
     */
    int determinarZ() {
        // This local shadows the field topZ, which is left unchanged.
        int topZ = -10001;
        FrameLayout fl_top = null;
        for (int playerAC = 1; playerAC < (this.jugadores + 1); playerAC++) {
            boolean ciclo = false;
            if (playerAC == 1 && mazo1.size() > 0) {
                int cA = this.mazo1.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            if (playerAC == 2 && mazo2.size() > 0) {
                int cA = this.mazo2.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            if (playerAC == 3 && mazo3.size() > 0) {
                int cA = this.mazo3.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            if (playerAC == 4 && mazo4.size() > 0) {
                int cA = this.mazo4.get(0);
                fl_top = this.fl_cartas.get(cA);
                ciclo = true;
            }
            // ciclo stops fl_top from an earlier player being checked again when this player's
            // pile is empty.
            if (ciclo) {
                if(fl_top.getZ() > topZ) {
                    topZ = (int) fl_top.getZ();
                }
            }
        }
        // The tie pile's top is its last element, unlike the players' piles.
        if (this.mazoEmpate.size() > 0) {
            int cartaEmpate = this.mazoEmpate.get(this.mazoEmpate.size() - 1);
            fl_top = this.fl_cartas.get(cartaEmpate);
            if(fl_top.getZ() > topZ) {
                topZ = (int) fl_top.getZ();
            }
        }
        return topZ;
    }

}
