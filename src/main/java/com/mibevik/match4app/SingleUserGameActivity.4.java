package com.mibevik.match4app;

import android.media.SoundPool;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import java.util.Collections;
import java.util.List;

/**
 * Single-player table: shuffles the card views with tilt animations, then splits the deck among
 * the players and animates the deal.
 */
public class SingleUserGameActivity extends AppCompatActivity
        implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {

    private int cardsSize, mano, jugadores;
    private Float factorAchicamiento;

    private int duracionSingleDealing;
    private List<FrameLayout> fl_cartas;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private float[] pivotXAjustado, pivotYAjustado;
    private int[] numeroMezclaArray;
    private int fadeInTime;
    private float alejamientoPivotY;

    private int streamId;
    private SoundPool sonidoMezcla;
    private int soundID,soundID2;

    /**
     * Zero means shuffle sounds play at normal volume; any other value plays them muted.
     */
    private int seDespliegaAdOrNo;

    private void mezclarAnimacion(final int i) {

        RotateAnimation rotate;
        // Counts passes per card; it decides tilt direction, depth swaps and when shuffling stops.
        numeroMezclaArray[i]++;
        int duracionMezcla=280;
        int startOffSet=50;
        // Offset plus duration is always 330 ms (50 - p + 280 + p), so all cards stay in step
        // after the first forward swing. That first swing has no offset, so lower cards trail by
        // up to 30 ms. Example: 10 cards, i = 0 gives p = 30, 310 ms and 20 ms offset; i = 9 gives
        // p = 0, 280 ms and 50 ms. Needs cardsSize of at least 2, or the integer division by zero
        // throws.
        int porcentajeDuracionMezcla=((cardsSize-1-i)*30)/(cardsSize-1);
        duracionMezcla += porcentajeDuracionMezcla;
        startOffSet -= porcentajeDuracionMezcla;
        // Tilt grows from 2.5 degrees on the top card to 3.8 on card 0.
        float anguloVirada= 2.5f + (((cardsSize-1-i)*1.3f)/(cardsSize-1));
        // Odd cards tilt one way and even cards the other. With fewer than 15 cards, passes 3 and
        // up reverse the directions.
        if(numeroMezclaArray[i]>2 && cardsSize < 15) {
            if ((i & 1) == 0)               anguloVirada *= -1;
        }
        else {
            if ((i & 1) != 0)               anguloVirada *= -1;
        }
        rotate = new RotateAnimation(
                0,
                anguloVirada,
                pivotXAjustado[i],
                pivotYAjustado[i]+alejamientoPivotY);
        rotate.setInterpolator(new AccelerateInterpolator(1));
        rotate.setFillAfter(true);
        rotate.setDuration(duracionMezcla);
        // The first pass starts at once; later passes get the per-card offset.
        if(numeroMezclaArray[i]>1) {
            rotate.setStartOffset(startOffSet);
        }

        final float finalAnguloVirada = anguloVirada;

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(i==0) {
                    // When seDespliegaAdOrNo is nonzero the sound still plays, only at zero
                    // volume, so streamId always holds a stream for the later stop call.
                    if(seDespliegaAdOrNo==0)
                        streamId = sonidoMezcla.play(soundID, 0.8f, 0.8f, 1, 0, 1.0f);
                    else
                        streamId = sonidoMezcla.play(soundID, 0.0f, 0.0f, 1, 0, 1.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The top two cards swap depth with each other on every pass, toggling between
                // i-1/i and i/i+1.
                if(i==cardsSize-1) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i - 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else if(i==cardsSize-2) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else{
                    // Only pass 1 (or pass 3 with fewer than 15 cards) interleaves. An even card
                    // swaps depth with its upper neighbour if the deck size is even, or with its
                    // lower one if odd. Card 0 has no lower neighbour and keeps its depth. Every
                    // other pass puts depth back to the index.
                    if(numeroMezclaArray[i] == 1 || (numeroMezclaArray[i] == 3 && cardsSize < 15)) {
                        if ((i & 1) == 0) {
                            if ((cardsSize & 1) == 0) {
                                fl_cartas.get(i).setTranslationZ(i + 1);
                                fl_cartas.get(i + 1).setTranslationZ(i);
                            } else {
                                if (i > 1) {
                                    fl_cartas.get(i).setTranslationZ(i - 1);
                                    fl_cartas.get(i - 1).setTranslationZ(i);
                                }
                            }
                        }
                    }else{
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }
                RotateAnimation rotate = new RotateAnimation(
                        finalAnguloVirada,
                        0,
                        pivotXAjustado[i],
                        pivotYAjustado[i]+alejamientoPivotY);
                rotate.setInterpolator(new AccelerateInterpolator(1));
                rotate.setFillAfter(true);
                rotate.setStartOffset(50-((cardsSize-1-i)*30)/(cardsSize-1));
                rotate.setDuration(280 + ((cardsSize-1-i)*30)/(cardsSize-1));
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(i==cardsSize-1) {
                            sonidoMezcla.stop(streamId);
                            if(seDespliegaAdOrNo==0)
                                sonidoMezcla.play(soundID2, 0.3f, 0.3f, 1, 0, 1.0f);
                            else
                                sonidoMezcla.play(soundID2, 0.0f, 0.0f, 1, 0, 1.0f);
                        }
                        if(cardsSize<15){
                            // Fewer than 15 cards get four passes per card; 15 or more get three.
                            if (numeroMezclaArray[i] < 4) {
                                mezclarAnimacion(i);
                            }else{
                                if(i==cardsSize-1) {
                                    dealing();
                                }
                            }
                        }else {
                            if (numeroMezclaArray[i] < 3) {
                                mezclarAnimacion(i);
                            }else{
                                // With 19 or more cards this method never starts dealing; only a
                                // deck below that size continues from here.
                                if(cardsSize<19) if (i == cardsSize - 1) dealing();
                            }
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fl_cartas.get(i).startAnimation(rotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fl_cartas.get(i).startAnimation(rotate);
    }

    /**
     * The alert cannot be dismissed by back or outside taps. doPositiveDeckTooSmall ends the
     * activity.
     */
    private void showAlertDeckTooSmall(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragmentSoloOK alert = DialogFragmentSoloOK.newInstance(
                getResources().getString(R.string.deck_too_small),
                getResources().getString(R.string.deck_too_small_message),
                8);
        alert.show(fragmentManager, "fragment_alert");
        alert.setCancelable(false);
    }

    public void doPositiveDeckTooSmall() {
        terminarActivity();
    }

    private void mezclarAnimacionParcial(final int i) {

        RotateAnimation rotate;
        numeroMezclaArray[i]++;
        int duracionMezcla=300;
        int startOffSet=50;
        // Fixed divisor 17 spans the top 18 cards (cardsSize-18 up to cardsSize-1), so p runs 30
        // down to 0. Offset plus duration is always 350 ms here.
        int porcentajeDuracionMezcla=((cardsSize-1-i)*30)/17;
        duracionMezcla += porcentajeDuracionMezcla;
        startOffSet -= porcentajeDuracionMezcla;
        float anguloVirada= 2.5f + (float)(cardsSize-1-i)*0.7f/17f;
        if(numeroMezclaArray[i]>2 && cardsSize < 15) {
            if ((i & 1) == 0)               anguloVirada *= -1;
        }
        else {
            if ((i & 1) != 0)               anguloVirada *= -1;
        }
        rotate = new RotateAnimation(
                0,
                anguloVirada,
                pivotXAjustado[i],
                pivotYAjustado[i]+alejamientoPivotY);
        rotate.setInterpolator(new AccelerateInterpolator(1));
        rotate.setFillAfter(true);
        rotate.setDuration(duracionMezcla);
        if(numeroMezclaArray[i]>1) {
            rotate.setStartOffset(startOffSet);
        }

        final float finalAnguloVirada = anguloVirada;

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(i==cardsSize-18) {

                    if(seDespliegaAdOrNo==0)
                        streamId = sonidoMezcla.play(soundID, 0.8f, 0.8f, 1, 0, 1.0f);
                    else
                        streamId = sonidoMezcla.play(soundID, 0.0f, 0.0f, 1, 0, 1.0f);

                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(i==cardsSize-1) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i - 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else if(i==cardsSize-2) {
                    if (fl_cartas.get(i).getTranslationZ() == i) {
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i);
                    }
                }else if(numeroMezclaArray[i] == 1) {
                    if ((i & 1) == 0) {
                        if ((cardsSize & 1) == 0) {
                            fl_cartas.get(i).setTranslationZ(i + 1);
                            fl_cartas.get(i + 1).setTranslationZ(i);
                        } else {
                            // The lowest shuffled card, cardsSize-18, has no shuffled neighbour
                            // below, so it never swaps down.
                            if (i > cardsSize - 18) {
                                fl_cartas.get(i).setTranslationZ(i - 1);
                                fl_cartas.get(i - 1).setTranslationZ(i);
                            }
                        }
                    }
                }else {
                    fl_cartas.get(i).setTranslationZ(i);
                }
                RotateAnimation rotate = new RotateAnimation(
                        finalAnguloVirada,
                        0,
                        pivotXAjustado[i],
                        pivotYAjustado[i]+alejamientoPivotY);
                rotate.setInterpolator(new AccelerateInterpolator(1));
                rotate.setFillAfter(true);
                rotate.setStartOffset(50-((cardsSize-1-i)*30)/(17));
                rotate.setDuration(300 + ((cardsSize-1-i)*30)/(17));
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(i==cardsSize-1) {
                            sonidoMezcla.stop(streamId);
                            if(seDespliegaAdOrNo==0)
                                sonidoMezcla.play(soundID2, 0.3f, 0.3f, 1, 0, 1.0f);
                            else
                                sonidoMezcla.play(soundID2, 0.0f, 0.0f, 1, 0, 1.0f);
                        }
                        // Dealing waits for the top card's third return swing. The other cards run
                        // their passes on their own timers and may still be moving.
                        if(i==cardsSize-1 &&numeroMezclaArray[i] == 3) {
                            dealing();
                        }
                        if(numeroMezclaArray[i] < 3) {
                            mezclarAnimacionParcial(i);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fl_cartas.get(i).startAnimation(rotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fl_cartas.get(i).startAnimation(rotate);
    }

    private void dealing() {


        int retardo = 0;

        // Above 20 cards each card's fade-in step is 245 ms; otherwise the value already set is
        // kept.
        if(cardsSize>20) duracionSingleDealing=245;

        // player who receives the first card
        int manoInicial=mano-2;
        if(mano==1){
            switch (jugadores){
                case 2:manoInicial=1;break;
                case 3:manoInicial=2;break;
                case 4:manoInicial=3;break;
            }
        }
        int i,j;
        j=manoInicial;
        // Deals from the top card down, round robin from manoInicial. The lists are appended to,
        // so they must start empty. Example: 6 cards, 2 players, manoInicial 1: mazo2 gets 5,3,1
        // and mazo1 gets 4,2,0. After the reverses they read 1,3,5 and 0,2,4.
        for(i=cardsSize-1;i>-1;i--){
            if(j==0) mazo1.add(i);
            if(j==1) mazo2.add(i);
            if(j==2) mazo3.add(i);
            if(j==3) mazo4.add(i);
            j++;if(j==jugadores)j=0;
        }
        Collections.reverse(mazo1);
        Collections.reverse(mazo2);
        // mazo3 and mazo4 are reversed only when those players exist.
        if(jugadores>2){
            Collections.reverse(mazo3);
            if(jugadores==4)    Collections.reverse(mazo4);
        }

        preCargaImagenPrimeraRonda(manoInicial);


        // The top card is dealt straight away; the rest below wait on shrink and fade-in timers.
        dealingCore(cardsSize-1,determinarPosicion(manoInicial,true));

        retardo = 500;
        // with more than 10 cards only the ten below the top one are scaled here; with fewer, all of them
        i=cardsSize-2;
        for (; (cardsSize > 10 && i > cardsSize - 12) || (cardsSize < 11 && i > -1); i--) {
            ScaleAnimation scaleAnimationLocal = new ScaleAnimation(
                    1.0f,   // fromX
                    factorAchicamiento,   // toX
                    1.0f,   // fromY
                    factorAchicamiento,   // toY
                    Animation.ABSOLUTE,
                    pivotXAjustado[i],  // pivotX,
                    Animation.ABSOLUTE,
                    pivotYAjustado[i]); // pivotY
            scaleAnimationLocal.setInterpolator(new LinearInterpolator());
            scaleAnimationLocal.setStartOffset(400);
            scaleAnimationLocal.setDuration(500);
            scaleAnimationLocal.setFillAfter(true);
            fl_cartas.get(i).startAnimation(scaleAnimationLocal);
        }
        // Cards cardsSize-12 to cardsSize-18 shrink and vanish in 60 ms. When that set ends they
        // restart at the reduced scale and fade back in one by one. Each waits 500 ms plus one
        // more deal step than the card above, counted from that first set's end. Fewer than 12
        // cards leaves this loop at once.
        i=cardsSize-12;
        for (; i > cardsSize - 19; i--) {
            if (i <= -1) break;
            retardo=retardo+duracionSingleDealing;
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.setStartOffset(400);
            ScaleAnimation scaleAnimationLocal = new ScaleAnimation(
                    1.0f,   // fromX
                    factorAchicamiento,   // toX
                    1.0f,   // fromY
                    factorAchicamiento,   // toY
                    Animation.ABSOLUTE,
                    pivotXAjustado[i],  // pivotX,
                    Animation.ABSOLUTE,
                    pivotYAjustado[i]); // pivotY
            scaleAnimationLocal.setDuration(500);
            final int finalRetardo1 = retardo;
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
            alphaAnimation.setDuration(60);

            final int finalIFadeIn=i;
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setFillAfter(true);
                    ScaleAnimation scaleAnimationFadeIn = new ScaleAnimation(
                            1.0f,   // fromX
                            factorAchicamiento,   // toX
                            1.0f,   // fromY
                            factorAchicamiento,   // toY
                            Animation.ABSOLUTE,
                            pivotXAjustado[finalIFadeIn],  // pivotX,
                            Animation.ABSOLUTE,
                            pivotYAjustado[finalIFadeIn]); // pivotY
                    scaleAnimationFadeIn.setDuration(500);
                    // Holds the reduced scale during the fade-in delay so the card doesn't jump
                    // back to full size.
                    scaleAnimationFadeIn.setFillBefore(true);
                    AlphaAnimation alphaAnimationFadeIn = new AlphaAnimation(0.0f,1.0f);
                    alphaAnimationFadeIn.setStartOffset(finalRetardo1);
                    alphaAnimationFadeIn.setDuration(fadeInTime);
                    animationSet.addAnimation(scaleAnimationFadeIn);
                    animationSet.addAnimation(alphaAnimationFadeIn);
                    fl_cartas.get(finalIFadeIn).startAnimation(animationSet);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.addAnimation(scaleAnimationLocal);
            animationSet.addAnimation(alphaAnimation);
            fl_cartas.get(i).startAnimation(animationSet);
        }

        // The remaining cards, from cardsSize-19 down to 0, fade in after a further 500 ms gap,
        // one deal step apart. Example: 25 cards at 245 ms: the second loop ends at 2215 ms, so
        // card 6 starts at 2960 ms.
        retardo+=500;
        for(i=cardsSize-19; i>-1 ; i--){
            retardo=retardo+duracionSingleDealing;
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            ScaleAnimation scaleAnimationLocal = new ScaleAnimation(
                    1.0f,   // fromX
                    factorAchicamiento,   // toX
                    1.0f,   // fromY
                    factorAchicamiento,   // toY
                    Animation.ABSOLUTE,
                    pivotXAjustado[i],  // pivotX,
                    Animation.ABSOLUTE,
                    pivotYAjustado[i]); // pivotY
            scaleAnimationLocal.setDuration(500);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
            alphaAnimation.setStartOffset(retardo);
            alphaAnimation.setDuration(fadeInTime);
            animationSet.addAnimation(scaleAnimationLocal);
            animationSet.addAnimation(alphaAnimation);
            fl_cartas.get(i).startAnimation(animationSet);
        }

    }

}
