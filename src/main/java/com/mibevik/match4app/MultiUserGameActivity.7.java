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

public class MultiUserGameActivity extends AppCompatActivity implements
        CardFrontFragment.CardListener,
        PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {

    private boolean userInteractionEnabled;

    private boolean procesandoGanador;
    private boolean procesandoEmpate;

    private boolean localYaSelecciono;
    private boolean primerSeleccionLocal;
    private boolean seSalio = false;
    private float factorAgrandamientoOponente;

    private String tlabel;

    private Handler handler=new Handler();

    private int rowSizeParaTextSize;
    private int widthScreen, heightScreen;

    private int jugadores;
    private int numeroRows;

    private List<Integer> mazo1,mazo2,mazo3,mazo4,mazoEmpate;

    private ImageView manoDer;
    private ImageView manoIzq;

    private Button mano1Button, mano2Button, mano3Button;
    private Button manoOponenteAgrandadaButton;
    private Button manoLocalAgrandadaButton;
    private Button manoPriButton;

    private TouchableButton downButton,upButton,selectButton;
    private Button row1Button,row2Button,row3Button,row4Button,row5Button,row6Button;

    private TouchableButton pauseButton;
    private TouchableButton continueButton;

    private int mano;
    private boolean manosYaSeFueron;

    private List<FrameLayout> fl_cartas;
    private List<CardFrontFragment> CardFrontFragmentsArray;

    private float[] offsetX;
    private float[] offsetY;

    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom9;
    private float[] offsetEjeYRandom3;
    private float[] rotacionRandomArray;

    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    private float toYValue;

    private float heightCarta;
    private Float factorAgrandamiento;
    private int referenciaManoGrande;
    private Float factorAchicamiento;
    private float toXValue;

    private MultiPlayerSingletonF MPSingletonF;

    /**
     * Enlarges the card in pile slot fila for seat M_. Nothing happens while a win or a tie is
     * being processed. nuevoIntento is passed on as informarParent.
     */
    void agrandar(int fila, int M_, int duracionAchique, boolean nuevoIntento) {   // M_ 0 es la posicion de la mano
        int mano0, mano1, mano2, mano3;

        if (procesandoGanador || procesandoEmpate) {
            //  Mientras se procesa un ganador o un empate no se agranda ninguna carta
        } else {
            // Each flag is 1 when its hand button is still enabled or is the hand currently shown
            // enlarged. The button is disabled right away so it cannot be pressed while the card
            // animates. agrandarCarta uses the flags to bring up the matching enlarged-hand button
            // when the animation ends.
            if (manoPriButton.isEnabled() || referenciaManoGrande == 0) {
                manoPriButton.setEnabled(false);
                mano0 = 1;
            } else {
                mano0 = 0;
            }
            if (mano1Button.isEnabled() || referenciaManoGrande == 1) {
                mano1Button.setEnabled(false);
                mano1 = 1;
            } else {
                mano1 = 0;
            }
            if (mano2Button.isEnabled() || referenciaManoGrande == 2) {
                mano2Button.setEnabled(false);
                mano2 = 1;
            } else {
                mano2 = 0;
            }
            if (mano3Button.isEnabled() || referenciaManoGrande == 3) {
                mano3Button.setEnabled(false);
                mano3 = 1;
            } else {
                mano3 = 0;
            }

            // The card's previous z is kept so it can be restored. The card is then raised one
            // above the top card of every pile.
            zPosAgrandada = fl_cartas.get(fila).getZ();
            fl_cartas.get(fila).setZ(determinarZ()+1);
            // Only the local seat triggers the hand slide, and only once, because abreManos sets
            // manosYaSeFueron first.
            if (M_ == 0 && !manosYaSeFueron) {
                abreManos();    // solo la primera vez; setea manosYaSeFueron
            }
            int duracionAgrande;
            // When another card has to shrink first, growth is slower, 1000 ms instead of 400 ms.
            // The shrink time becomes the start offset.
            if (duracionAchique > 0) {
                duracionAgrande = 1000;
            } else {
                duracionAgrande = 400;
            }
            // The pause and continue buttons are kept one level above the enlarged card so they
            // stay visible and tappable.
            continueButton.setZ(fl_cartas.get(fila).getZ()+ 1);
            pauseButton.setZ(fl_cartas.get(fila).getZ()+1);
            if (nuevoIntento) {
                agrandarCarta(fila, M_, duracionAgrande, duracionAchique, mano0, mano1, mano2, mano3, true);
            } else {
                agrandarCarta(fila, M_, duracionAgrande, duracionAchique, mano0, mano1, mano2, mano3, false);
            }
        }
    }

    private float zPosAgrandada;

    void agrandarCarta(final int fila, final int M_, int duracionAgrande, final int duracionAchique, final int mano0, final int mano1, final int mano2, final int mano3, final boolean informarParent) {
        // M_ = 0 cuando es la mano
        int zona=0;
        if(M_ ==3 ) {
            zona = 3;
        } else if(M_ ==2) {
            zona = 12;
        } else if(M_ ==1) {
            zona = 9;
        } else {
            zona = 6;
        }
        AnimationSet manosSet = new AnimationSet(true);
        int startOffSelectButtonsAfter=duracionAchique;

        manosSet.setFillAfter(true);
        manosSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A negative size means rows are not measured yet. The measurement is retried 100
                // ms later, and seSalio guards against running after the activity was left.
                if(rowSizeParaTextSize<0) {
                    Runnable runnable = () -> {
                        if (!seSalio) {       // Puede pasar q ya se haya salido de la aplicacion y saltara un error
                            getRowSize();
                        }
                    };
                    handler.postDelayed(runnable, 100);
                }
                // All three buttons fade in after the shrink delay and last as long as the growth.
                // Only the down button's listener enables controls, because the three animations
                // share the same timing.
                if (informarParent) {
                    downButton.setAlpha(1.0f);
                    downButton.setVisibility(View.VISIBLE);
                    upButton.setAlpha(1.0f);
                    upButton.setVisibility(View.VISIBLE);
                    selectButton.setAlpha(1.0f);
                    selectButton.setVisibility(View.VISIBLE);
                    Animation downFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    downFadeInAnimation.setStartOffset(startOffSelectButtonsAfter);
                    downFadeInAnimation.setDuration(duracionAgrande);
                    downFadeInAnimation.setFillAfter(true);
                    Animation upFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    upFadeInAnimation.setStartOffset(startOffSelectButtonsAfter);
                    upFadeInAnimation.setDuration(duracionAgrande);
                    upFadeInAnimation.setFillAfter(true);
                    Animation selectFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    selectFadeInAnimation.setStartOffset(startOffSelectButtonsAfter);
                    selectFadeInAnimation.setDuration(duracionAgrande);
                    selectFadeInAnimation.setFillAfter(true);

                    downFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            downButton.setEnabled(true);
                            upButton.setEnabled(true);
                            selectButton.setEnabled(true);
                            userInteractionEnabled = true;

                            // The first local selection installs the selection controls for this
                            // card. Later selections hide the local enlarged-hand button instead.
                            if(primerSeleccionLocal) {
                                primerSeleccionLocal = false;
                                instalarBotoneraDeSeleccion(fila);
                            } else {
                                manoLocalAgrandadaButton.setEnabled(false);
                                manoLocalAgrandadaButton.setAlpha(0.0f);
                                manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                            }

                            // Row buttons are revealed up to numeroRows, at most six. Row 1 is
                            // always shown.
                            row1Button.setEnabled(true);
                            row1Button.setVisibility(View.VISIBLE);
                            if(numeroRows >1) {
                                row2Button.setEnabled(true);
                                row2Button.setVisibility(View.VISIBLE);
                                if(numeroRows >2) {
                                    row3Button.setEnabled(true);
                                    row3Button.setVisibility(View.VISIBLE);
                                    if(numeroRows >3) {
                                        row4Button.setEnabled(true);
                                        row4Button.setVisibility(View.VISIBLE);
                                        if(numeroRows >4) {
                                            row5Button.setEnabled(true);
                                            row5Button.setVisibility(View.VISIBLE);
                                            if(numeroRows >5) {
                                                row6Button.setEnabled(true);
                                                row6Button.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }   // numero rows
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    downButton.startAnimation(downFadeInAnimation);
                    upButton.startAnimation(upFadeInAnimation);
                    selectButton.startAnimation(selectFadeInAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verificarVideoAvailability(true);

                if(informarParent) {
                    CardFrontFragmentsArray.get(fila).pintarVerde(1);
                    CardFrontFragmentsArray.get(fila).pintarVerde(1);
                }
                // When several flags are 1, referenciaManoGrande ends as the highest flagged
                // index, because the later blocks overwrite it.
                if (mano0 == 1) {
                    manoPriButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.VISIBLE);
                    manoLocalAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 0;
                }
                if (mano1 == 1) {
                    mano1Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 1;
                }
                if (mano2 == 1) {
                    mano2Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 2;
                }
                if (mano3 == 1) {
                    mano3Button.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
                    manoOponenteAgrandadaButton.setEnabled(true);
                    referenciaManoGrande = 3;
                }

                // The deck owner is M_ + 1, except that with 2 players seat 2 belongs to player 2
                // and with 3 players seat 3 belongs to player 3. For example, M_ = 2 with
                // jugadores = 2 gives jugador 2, not 3. The result must land in 1..4, or
                // mazoSeleccionado stays null and size() throws.
                int jugador=M_ +1;
                if(M_==2 && jugadores==2) {
                    jugador = 2;
                }
                if(M_==3 && jugadores==3) {
                    jugador = 3;
                }
                List<Integer> mazoSeleccionado=null;
                if(jugador == 1) {
                    mazoSeleccionado=mazo1;
                }
                if(jugador == 2) {
                    mazoSeleccionado=mazo2;
                }
                if(jugador == 3) {
                    mazoSeleccionado=mazo3;
                }
                if(jugador == 4) {
                    mazoSeleccionado=mazo4;
                }
                // Player 1 is the local user, so the title speaks to "you". Other players are
                // named with the opponent's name.
                if(jugador == 1) {
                    if(mazoSeleccionado.size()==1) {
                        tlabel=getResources().getString(R.string.you_have_one_card_only);
                    } else {
                        tlabel=String.format(getResources().getString(R.string.you_have_n_cards),mazoSeleccionado.size());
                    }
                } else {
                    if(mazoSeleccionado.size()==1) {
                        tlabel=String.format(getResources().getString(R.string.mp_player_has_one_card),MPSingletonF.nombre_oponente);
                    } else {
                        tlabel=String.format(getResources().getString(R.string.mp_player_has_n_cards),MPSingletonF.nombre_oponente,mazoSeleccionado.size());
                    }
                }

                // The title is wrapped in small font tags and parsed as HTML.
                getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

                if(mano == 1 && !localYaSelecciono) {
                    continueButton.setZ(topZ);
                }

                // The card is raised again at the end, since piles may have changed z while it
                // animated.
                fl_cartas.get(fila).setZ(determinarZ()+1);
                // An active continue button is moved to topZ so it is not covered by the card.
                if(continueButton.getVisibility() == View.VISIBLE && continueButton.isEnabled()) {
                    continueButton.setZ(topZ);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if(zona ==6) {  // mano abajo
            // The local card starts 0.361 of the parent height lower, shifted by its random X
            // offset. It ends at its own X position.
            toYValue = 0.361f;
            // The end Y offset is the fraction of screen height from the middle to the enlarged
            // card's edge, plus 4 px. For example, heightScreen 1600, heightCarta 200 and factor 2
            // give (800 - 200 + 4) / 1600 = 0.3775. The bottom zone adds this to -offsetY, and the
            // other zones subtract it.
            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamiento)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] + scale2;

            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ offsetEjeXRandom[fila],Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,toYValue-offsetY[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            // Scaling runs from the shrunk to the enlarged size around pixel pivots. Only the
            // local hand uses factorAgrandamiento, and opponents use factorAgrandamientoOponente.
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamiento,factorAchicamiento, factorAgrandamiento,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);
            // The card's random tilt is undone back to 0 degrees during the growth.
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            // The start offset delays the growth until the shrink of the previous card has had its
            // time.
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);

        } else if (zona ==12){      // oponente de arriba
            toYValue = -0.361f;
            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamientoOponente)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] - scale2;
            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ offsetEjeXRandom[fila],Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,toYValue-offsetY[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente,factorAchicamiento, factorAgrandamientoOponente,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);

        } else if (zona ==9){

            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamientoOponente)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] - scale2;
            // The left seat starts from the left edge, moved inward by half the shrunk card
            // height. For example, widthScreen 1000, heightCarta 200 and factorAchicamiento 0.5
            // give -0.5 + 50 / 1000 = -0.45.
            toXValue = -0.5f +((heightCarta*(factorAchicamiento/2))/widthScreen);
            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ toXValue,Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,-offsetY[fila]+offsetEjeYRandom9[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente,factorAchicamiento, factorAgrandamientoOponente,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);

        } else if (zona ==3){

            float scale2 = ((heightScreen /2) - (((heightCarta* factorAgrandamientoOponente)/2) )+4) / heightScreen;
            float toYValue2 = -offsetY[fila] - scale2;
            // This mirrors zona 9. The same numbers give 0.5 - 0.05 = 0.45 from the right edge.
            toXValue = 0.5f -((heightCarta*(factorAchicamiento/2))/widthScreen);
            TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,offsetX[fila]+ toXValue,Animation.RELATIVE_TO_PARENT,offsetX[fila],Animation.RELATIVE_TO_PARENT,-offsetY[fila]+offsetEjeYRandom3[fila],Animation.RELATIVE_TO_PARENT,toYValue2);
            ScaleAnimation scaleAnimation=new ScaleAnimation(factorAchicamiento, factorAgrandamientoOponente,factorAchicamiento, factorAgrandamientoOponente,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateScaleInterpolator=new DecelerateInterpolator(1.0f);
            scaleAnimation.setInterpolator(decelerateScaleInterpolator);		// les ponemos decelerate para simular una desaceleracion en la mano
            RotateAnimation rotateAnimation=new RotateAnimation(rotacionRandomArray[fila],0f,ScaleAnimation.ABSOLUTE,pivotXAjustado[fila],ScaleAnimation.ABSOLUTE,pivotYAjustado[fila]);
            DecelerateInterpolator decelerateRotateInterpolator=new DecelerateInterpolator(1.0f);
            rotateAnimation.setInterpolator(decelerateRotateInterpolator);

            manosSet.addAnimation(scaleAnimation);
            manosSet.addAnimation(rotateAnimation);
            manosSet.addAnimation(translateAnimation);
            manosSet.setDuration(duracionAgrande);
            manosSet.setStartOffset(duracionAchique);

            fl_cartas.get(fila).startAnimation(manosSet);
        }
    }

    private int topZ;

    /**
     * Slides both hand images from 90% of their height above back to their layout place, and
     * fillAfter keeps them there. For example, a 300 px hand on a 1600 px screen starts at -270 /
     * 1600 ≈ -0.169 of the parent height.
     */
    void abreManos() {    // desplaza las imagenes de las manos
        manosYaSeFueron=true;

        int duracion=400;
        // When it is the local hand's turn and nothing has been selected yet, the slide is 50 ms
        // slower.
        if(mano==1 && !localYaSelecciono) {
            duracion=450;
        }

        int manoDerHeight=manoDer.getLayoutParams().height;
        float scale2 = -(manoDerHeight *0.90f)/heightScreen;

        AnimationSet manosSet = new AnimationSet(true);
        AccelerateInterpolator accelerateInterpolator=new AccelerateInterpolator(1.0f);
        manosSet.setInterpolator(accelerateInterpolator);
        manosSet.setFillAfter(true);

        TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,scale2,Animation.RELATIVE_TO_PARENT,0f);
        translateAnimation.setDuration(duracion);
        manosSet.addAnimation(translateAnimation);

        // The same AnimationSet instance drives both hands, so they move in step.
        manoDer.startAnimation(manosSet);
        manoIzq.startAnimation(manosSet);
    }

    /**
     * Returns the highest z among the top card (index 0) of each active player's pile and the last
     * card of the tie pile. The z is truncated to int. Pile entries are indices into fl_cartas.
     * With every pile empty it returns -10001, so callers adding 1 still get a value below any
     * real card.
     */
    int determinarZ() {
        FrameLayout framelayout = null;
        boolean exists;
        int z;
        int top=-10001;
        for (int I = 1; I < jugadores+1; I++) {
            exists=false;
            if(I == 1 && mazo1.size() >0) {
                z = mazo1.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(I == 2 && mazo2.size() >0) {
                z = mazo2.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(I == 3 && mazo3.size() >0) {
                z = mazo3.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(I == 4 && mazo4.size() >0) {
                z = mazo4.get(0);
                framelayout = fl_cartas.get(z);
                exists=true;
            }
            if(exists && framelayout.getZ() > top) {
                top = (int) framelayout.getZ();
            }
        }
        // The tie pile is read from its end, while player piles are read from index 0.
        if(mazoEmpate.size()>0) {
            z = mazoEmpate.get(mazoEmpate.size() - 1);
            framelayout = fl_cartas.get(z);
            if(framelayout.getZ() > top) {
                top = (int) framelayout.getZ();
            }
        }
        return top;
    }
}
