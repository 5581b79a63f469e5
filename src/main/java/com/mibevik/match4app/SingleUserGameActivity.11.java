package com.mibevik.match4app;

import android.media.SoundPool;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

public class SingleUserGameActivity extends AppCompatActivity
        implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener{
    private int zPosEmpate;
    private boolean soloUnaVezEmpate;
    private TextView empateLabel;
    private Random rand;
    private float[] rotacionRandomArray;
    private List<Integer> mazoEmpate;
    private boolean procesandoEmpate;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom3;
    private float[] offsetEjeYRandom9;
    private String tlabel;
    private boolean enEtapaFinalDeRonda;
    private int currentRow = 1;
    private Handler handler = new Handler();
    private Button mano3Button;
    private Button mano1Button;
    private Button mano2Button;
    private Button manoPriButton;
    private boolean primerCiclo;
    private boolean limpiarCaracteristicas;
    private Button manoLocalAgrandadaButton;

    private boolean localYaSelecciono;
    private int cardsSize;
    private boolean mano0DadaVuelta;
    private boolean mano1DadaVuelta;
    private boolean mano2DadaVuelta;
    private boolean mano3DadaVuelta;
    private int soundID4;
    private int caracActiva;
    private List<FrameLayout> fl_cartas;
    NumberFormat numberFormatter;
    private TouchableButton pauseButton;
    private SoundPool sonidoMezcla;
    private int jugadores;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<CardBackFragment> CardBackFragmentsArray;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private float[] offsetX;
    private float[] offsetY;
    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    private Float factorAchicamiento;
    private Float factorAgrandamiento;
    private float heightCarta;
    private float toXValue;
    private float toYValue;
    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;
    private int widthScreen;
    private int heightScreen;

    /**
     * Lays the top card of each player flagged in jugadoresAProcesar onto the tie pile with an
     * animation. cantidad cards are laid in all, and numero is shown in the title. Buttons and
     * pause stay disabled until the round is resolved.
     */
    void procesarEmpate(int jugadoresAProcesar, int cantidad, int numero) {
        int z;
        float maxZposition;
        AnimationSet animationSetEmpate;
        // Marks players who already gave a card in this call, so each player adds at most one
        // card. The participa fields, by contrast, carry over from the previous round.
        int AuxParticipa1=0,AuxParticipa2=0,AuxParticipa3=0,AuxParticipa4=0;
        procesandoEmpate=true;
        soloUnaVezEmpate=true;
        manoPriButton.setEnabled(false);
        manoLocalAgrandadaButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);
        // Cleared so that each hand must be turned again in the next round.
        mano0DadaVuelta=false;
        mano1DadaVuelta=false;
        mano2DadaVuelta=false;
        mano3DadaVuelta=false;
        localYaSelecciono=false;
        pauseButton.setEnabled(false);
        empateLabel.setVisibility(View.INVISIBLE);
        // Tie cards start one above the highest z in use.
        z=determinarZ()+1;
        zPosEmpate=z;
        // The tie label stays below the cards stacked from z upward.
        empateLabel.setZ(z-10);
        // Cards are stacked from zPosEmpate upward, one per card, so this margin keeps a moving
        // card above every card already laid down.
        maxZposition=zPosEmpate+cardsSize+100;
        primerCiclo=true;
        int carta = 0;
        int jugador = 0;

        for(int cartas=1; cartas<cantidad+1;cartas++) {
            // New resting angle, in degrees, within [-4, 4).
            float rotacionRandomNueva = (rand.nextFloat()*8)-4;
            int playerPositionAuxEmpate;
            // jugadoresAProcesar holds one digit per player (thousands = player 1 ... units = player 4); 1 means the player is in the tie
            if(mazo1.size()!=0 && AuxParticipa1==0 && ((int)(Math.floor(jugadoresAProcesar/1000) - Math.floor(jugadoresAProcesar/10000)*10 ))==1){
                carta=mazo1.get(0);
                jugador=1;
                playerPositionAuxEmpate=0;
                participa1=true;
                AuxParticipa1=1;
            }
            else if( mazo2.size()!=0 && AuxParticipa2==0 && ((int)(Math.floor(jugadoresAProcesar/ 100) - Math.floor(jugadoresAProcesar/1000)*10 ))==1){
                carta=mazo2.get(0);
                jugador=2;
                playerPositionAuxEmpate=determinarPosicion(1,false);
                participa2=true;
                AuxParticipa2=1;
            }
            else if( mazo3.size()!=0 && AuxParticipa3==0 && ((int)(Math.floor(jugadoresAProcesar/ 10) - Math.floor(jugadoresAProcesar/100)*10 ))==1){
                carta=mazo3.get(0);
                jugador=3;
                playerPositionAuxEmpate=determinarPosicion(2,false);
                participa3=true;
                AuxParticipa3=1;
            }
            else if( mazo4.size()!=0 && AuxParticipa4==0 && ((int)(jugadoresAProcesar -  (Math.floor(jugadoresAProcesar/ 10)*10 )))==1){
                carta=mazo4.get(0);
                jugador=4;
                playerPositionAuxEmpate=determinarPosicion(3,false);
                participa4=true;
                AuxParticipa4=1;
            }
            else
            {
                // Reached when cantidad exceeds the number of flagged players that still have
                // cards. The tie is handed to onBackPressed and nothing further is animated.
                onBackPressed();
                return;
            }
            int playerPositionT = 0;
            // Positions follow a clock face: 6 bottom, 9 left, 12 top, 3 right. Each branch below
            // starts the card from that side.
            if(playerPositionAuxEmpate==0){
                playerPositionT = 6;
            }
            else if(playerPositionAuxEmpate==1){
                playerPositionT = 9;
            }
            else if(playerPositionAuxEmpate==2){
                playerPositionT = 12;
            }
            else{
                playerPositionT=3;
            }
            // The rotation animates from the card's previous angle to the new one. The new angle
            // is stored for the next time this card moves.
            float rotacionRandomAux=rotacionRandomArray[carta];
            rotacionRandomArray[carta]=rotacionRandomNueva;

            // Round-closing work runs once, on the last card, when every Aux mark for this tie is
            // known.
            if (cartas==cantidad){

                removeCarac();

                // A player still flagged participa but with no Aux mark was in the previous
                // comparison and is not in this tie, so that player drops out. If several drop
                // out, the highest-numbered one ends up as participaLocal and gets true in
                // animarEmpatePerdedor.
                int participaLocal=0;
                if(AuxParticipa1==0 && participa1){participaLocal=1;}
                if(AuxParticipa2==0 && participa2){participaLocal=2;}
                if(AuxParticipa3==0 && participa3){participaLocal=3;}
                if(AuxParticipa4==0 && participa4){participaLocal=4;}
                if(participaLocal==0){

                    int contadorEmpates=0;
                    if(participa1)
                    {
                        // These sizes are read before any onAnimationEnd of this tie has run, so
                        // each deck still holds the card being laid down now. A player is counted
                        // only if both participa is set and the deck is non-empty.
                        if(mazo1.size()>0) contadorEmpates+=1;
                    }
                    if(participa2)
                    {
                        if(mazo2.size()>0) contadorEmpates+=1;
                    }
                    if(participa3)
                    {
                        if(mazo3.size()>0) contadorEmpates+=1;
                    }
                    if(participa4)
                    {
                        if(mazo4.size()>0) contadorEmpates+=1;
                    }
                    // With fewer than two tied players holding cards the tie cannot go on, so
                    // every player with cards is put back into play.
                    if(contadorEmpates<2){
                        restaurarParticipantes();
                    }

                    enEtapaFinalDeRonda=true;
                    pauseButton.setEnabled(true);
                    final Runnable r = () -> juego();
                    // The 2800 ms delay lets the 800 ms card animations finish and stay visible
                    // before the next round starts.
                    handler.postDelayed(r, 2800);
                    procesandoEmpate=false;
                }
                else{
                    if(AuxParticipa1==0 && participa1){
                        participa1=false;
                        if(participaLocal==1) animarEmpatePerdedor(0,1,true);
                        else animarEmpatePerdedor(0,1,false);
                    }
                    if(AuxParticipa2==0 && participa2){
                        participa2=false;
                        if(participaLocal==2) animarEmpatePerdedor(determinarPosicion(1,false),2,true);
                        else animarEmpatePerdedor(determinarPosicion(1,false),2,false);
                    }
                    if(AuxParticipa3==0 && participa3){
                        participa3=false;
                        if(participaLocal==3) animarEmpatePerdedor(determinarPosicion(2,false),3,true);
                        else animarEmpatePerdedor(determinarPosicion(2,false),3,false);
                    }
                    if(AuxParticipa4==0 && participa4){
                        participa4=false;
                        if(participaLocal==4) animarEmpatePerdedor(determinarPosicion(3,false),4,true);
                        else animarEmpatePerdedor(determinarPosicion(3,false),4,false);
                    }
                }
            }
            animationSetEmpate = new AnimationSet(true);
            // Keep the card where the animation leaves it
            animationSetEmpate.setFillAfter(true);
            final int etiqueta=carta;
            final float maxZposition2=maxZposition;
            final List<Integer> mazolocal=(jugador == 1) ? mazo1: ((jugador == 2) ? mazo2: ((jugador == 3) ? mazo3: mazo4));
            final int ganador=jugador;
            animationSetEmpate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation Animation) {
                    // Raised above the stacked pile while it moves.
                    fl_cartas.get(etiqueta).setZ(maxZposition2);
                    // primerCiclo makes only the first card of the tie set the title.
                    if(primerCiclo){
                        primerCiclo=false;
                        String numeroFormateado = numberFormatter.format(numero);
                        // Values above 9999 use the formatter so they get grouping separators;
                        // smaller ones are shown as is.
                        if(numero > 9999){
                            tlabel="   "+getResources().getString(R.string.empate)+":"+numeroFormateado;
                        }
                        else{
                            tlabel="   "+getResources().getString(R.string.empate)+":"+numero;
                        }
                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>"+tlabel+"</small></font>"));
                    }
                }

                @Override
                public void onAnimationEnd(Animation Animation) {
                    // Only the first card to finish plays the sound and swaps the title for the
                    // tie label.
                    if(soloUnaVezEmpate){
                        soloUnaVezEmpate=false;
                        sonidoMezcla.play(soundID4, 0.2f, 0.2f, 1, 0, 1f);
                        empateLabel.setVisibility(View.VISIBLE);
                        tlabel="";
                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>"+tlabel+"</small></font>"));
                    }
                    // Settles the card at the next stack level so later cards land on top of it.
                    fl_cartas.get(etiqueta).setZ(zPosEmpate);
                    zPosEmpate++;
                    // Assumes the head of the player's deck is still the card that was animated;
                    // the card leaves the deck only here, when its animation ends.
                    mazoEmpate.add(mazolocal.get(0));
                    mazolocal.remove(0);

                    if(mazolocal.size()==0){

                        // The player who just gave up the tie card has no cards left.
                        pierde(ganador);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if(playerPositionT==6){
                toYValue=(float) +0.361;
                int randomAux2=(heightScreen/2);
                factorAgrandamiento.floatValue();
                // Slides from 0.361 of the parent below the final spot, plus a per-card random x
                // offset, to the card's final offset.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+offsetEjeXRandom[carta], Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, toYValue-offsetY[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                // Shrinks from factorAchicamiento to 75% of it, about the card's adjusted pivot.
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                // Set on the whole set, so all three parts last 800 ms.
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            } else if(playerPositionT==12) {
                // Mirror of the bottom case: starts 0.361 of the parent above.
                toYValue = (float) -0.361;
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+offsetEjeXRandom[carta], Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, toYValue-offsetY[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            } else if(playerPositionT==9) {
                if(jugadores<4){
                    int randomAux2 = (heightScreen / 2);
                }
                // Starts at the left edge, pulled in by half the scaled card height relative to
                // screen width. For example, with heightCarta 400, factor 0.5 and width 1080: -0.5
                // + 100/1080 ≈ -0.407.
                toXValue = (float) -0.5+(heightCarta*(factorAchicamiento/2)/widthScreen);
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]+offsetEjeYRandom9[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            } else if(playerPositionT==3) {
                // Mirror of the left case, from the right edge.
                toXValue = (float) 0.5-(heightCarta*(factorAchicamiento/2)/widthScreen);
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offsetX[carta]+toXValue, Animation.RELATIVE_TO_PARENT, offsetX[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]+offsetEjeYRandom3[carta], Animation.RELATIVE_TO_PARENT, -offsetY[carta]);
                ScaleAnimation scaleAnimation= new ScaleAnimation((float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), (float)factorAchicamiento.floatValue(),(float)(factorAchicamiento.floatValue()*0.75), Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1f));
                RotateAnimation rotateAnimation = new RotateAnimation(rotacionRandomAux, rotacionRandomArray[carta], Animation.ABSOLUTE, pivotXAjustado[carta], Animation.ABSOLUTE, pivotYAjustado[carta]);
                rotateAnimation.setInterpolator(new DecelerateInterpolator(1f));
                animationSetEmpate.addAnimation(scaleAnimation);
                animationSetEmpate.addAnimation(rotateAnimation);
                animationSetEmpate.addAnimation(translateAnimation);
                animationSetEmpate.setDuration(800);
                fl_cartas.get(carta).startAnimation(animationSetEmpate);
            }

        }

    }


    /**
     * Calls sacarPintura on every visible card in play, then resets the row and active
     * characteristic. limpiarCaracteristicas is set only while this runs.
     */
    void removeCarac(){
        limpiarCaracteristicas = true;
        // This local shadows the field cardsSize; the loop bound uses the tie pile size.
        int cardsSize =  mazoEmpate.size();
        int cards = 0;
        // The first jugadores steps visit each participating player's top card. The remaining
        // steps visit every card of the tie pile in order.
        for (int jugadorActual = 1; jugadorActual < jugadores+1+cardsSize; jugadorActual++){
            if (jugadorActual == 1) {
                if (participa1 && mazo1.size() != 0) {
                    cards = mazo1.get(0);
                } else {
                    continue;
                }
            } else if (jugadorActual == 2) {
                if (participa2 && mazo2.size() != 0) {
                    cards = mazo2.get(0);
                } else {
                    continue;
                }
            } else if (jugadorActual == 3 && jugadores > 2) {
                if (participa3 && mazo3.size() != 0) {
                    cards = mazo3.get(0);
                } else {
                    continue;
                }
            } else if (jugadorActual == 4 && jugadores > 3) {
                if (participa4 && mazo4.size() != 0) {
                    cards = mazo4.get(0);
                } else {
                    continue;
                }
            }
            else if(jugadorActual > jugadores && mazoEmpate.size() > 0){
                // For example, with jugadores 3, step 4 reads tie pile index 0 and step 5 reads
                // index 1.
                cards = mazoEmpate.get(jugadorActual - jugadores - 1);
            }
            CardFrontFragmentsArray.get(cards).sacarPintura(currentRow);
        }

        // The next comparison starts again from the first row.
        currentRow = 1;
        caracActiva = 0;
        limpiarCaracteristicas = false;
    }
    /**
     * Puts every player who still has cards back into play, with that player's top card showing
     * its back again.
     */
    void restaurarParticipantes(){

        for (int jugadorActual = 1; jugadorActual < jugadores+1; jugadorActual++)
        {
            if(jugadorActual==1 && mazo1.size()>0){
                participa1=true;
                CardBackFragmentsArray.get(mazo1.get(0)).restauraDorso();
            }
            if(jugadorActual==2 && mazo2.size()>0){
                participa2=true;
                CardBackFragmentsArray.get(mazo2.get(0)).restauraDorso();
            }
            if(jugadorActual==3 && mazo3.size()>0){
                participa3=true;
                CardBackFragmentsArray.get(mazo3.get(0)).restauraDorso();
            }
            if(jugadorActual==4 && mazo4.size()>0){
                participa4=true;
                CardBackFragmentsArray.get(mazo4.get(0)).restauraDorso();
            }
        }
    }
}
