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

public class MultiUserGameActivity extends AppCompatActivity implements
        CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener{

    private int zPosEmpate;
    private Handler handler = new Handler();
    private List <CardFrontFragment> CardFrontFragmentsArray;
    private boolean localYaSelecciono;
    private List <FrameLayout> fl_cartas;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private List<Integer> mazoEmpate;
    private Button manoPriButton, mano3Button, mano2Button, mano1Button, manoLocalAgrandadaButton;
    private TextView empateLabel;
    private boolean mano3DadaVuelta, mano2DadaVuelta, mano1DadaVuelta, mano0DadaVuelta;
    private boolean participa1, participa2, participa3, participa4, enEtapaFinalDeRonda,
            primerCiclo, soloUnaVezEmpate, procesandoEmpate;
    private int jugadores, cardsSize, currentRow = 1, caracActiva;
    NumberFormat numberFormatter;
    private float toXValue, toYValue, heightCarta;
    private int soundID4, widthScreen, heightScreen;
    private String tlabel;
    private List<com.mibevik.match4app.CardBackFragment> CardBackFragmentsArray;
    private TouchableButton pauseButton;
    private boolean limpiarCaracteristicas;
    private Float factorAchicamiento, factorAgrandamiento;
    private float[] pivotXAjustado, pivotYAjustado, offsetX, offsetY, offsetEjeYRandom3, offsetEjeXRandom,
            rotacionRandomArray, offsetEjeYRandom9;
    private Random rand;
    private SoundPool sonidoMezcla;

    void procesarEmpate(int car, int cantBandos, int cantCarEmp){
        // Within this method procesandoEmpate goes back to false only when every participant
        // placed a card.
        procesandoEmpate=true;
        soloUnaVezEmpate = true;
        // The hand and pause buttons stay off during the tie, and pause comes back only when the
        // round resumes.
        manoPriButton.setEnabled(false);
        manoLocalAgrandadaButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);
        mano0DadaVuelta=false; mano1DadaVuelta=false; mano2DadaVuelta=false; mano3DadaVuelta=false;
        localYaSelecciono = false;
        pauseButton.setEnabled(false);
        empateLabel.setVisibility(View.INVISIBLE);
        // Tie cards stack from one above determinarZ(), and the label sits 10 below the first tie
        // card.
        zPosEmpate=(determinarZ()+1);
        empateLabel.setZ(zPosEmpate-10);
        final float maxZposition = zPosEmpate+cardsSize+100;
        primerCiclo=true;

        int uno = 0,
            dos = 0,
            tres = 0,
            cuatro = 0;
        // Each pass takes the first player, in order 1 to 4, who has not placed a card in this
        // call, whose digit in car is 1 and whose deck is not empty. With car = 1011 and
        // cantBandos = 3 the passes take players 1, 3 and 4.
        for (int i = 1; i < cantBandos+1; i++) {
            int card = -1;
            int x = 0;
            List <Integer> mazo = null;
            final int ganador;
            float rot;
            int ori = 6;

            /*POSICION ALETORIA*/
            rot = rand.nextFloat() * 8 + (-4);

            // cada digito de car (millares = jugador 1 ... unidades = jugador 4) indica si ese jugador sigue en el empate
            if(!mazo1.isEmpty() && uno==0 && (int)(Math.floor(car / 1000) - (Math.floor(car / 10000) * 10)) ==1){
                card = mazo1.get(0); //Saco la primera carta con poder
                mazo = mazo1;
                x = 0;
                uno=1;
                participa1=true;
                ganador=1;
            }else if(!mazo2.isEmpty() && dos==0 && (int)(Math.floor(car / 100) - (Math.floor(car / 1000) * 10)) ==1){
                card = mazo2.get(0);
                mazo = mazo2;
                x = determinarPosicion(1, false);
                dos=1;
                participa2=true;
                ganador=2;
            }else if(!mazo3.isEmpty() && tres==0 && (int)(Math.floor(car / 10) - (Math.floor(car / 100) * 10)) ==1){
                card = mazo3.get(0);
                mazo = mazo3;
                x = determinarPosicion(2, false);
                tres=1;
                participa3=true;
                ganador=3;
            }else if(!mazo4.isEmpty() && cuatro==0 && (int)(car - (Math.floor(car / 10) * 10)) ==1){
                card = mazo4.get(0);
                mazo = mazo4;
                x = determinarPosicion(3, false);
                cuatro=1;
                participa4=true;
                ganador=4;
            }else{
                x=0;
                ganador=0;
            }
            // The seat from determinarPosicion picks the side the card flies in from: 0 bottom
            // (6), 1 left (9), 2 top (12), anything else right (3). Player 1 always uses 0.
            switch (x){
                case 0:
                    ori = 6;
                    break;
                case 1:
                    ori = 9;
                    break;
                case 2:
                    ori = 12;
                    break;
                default:
                    ori = 3;
                    break;
            }
            //Restauro viejo angulo y importo el nuevo
            float toRotate = rotacionRandomArray[card];
            rotacionRandomArray[card] = rot;

            // Only the last pass settles the tie, because only then do uno to cuatro mark every
            // player who placed a card in this call.
            if(i==cantBandos){
                removeCarac();

                // gan ends as the highest-numbered player still participating who placed no card
                // now, and only that player's animation gets true.
                int gan;
                gan=0;
                if(uno==0 && participa1){
                    gan=1;
                }if(dos==0 && participa2){
                    gan=2;
                }if(tres==0 && participa3){
                    gan=3;
                }if(cuatro==0 && participa4){
                    gan=4;
                }

                /*PARA DETENER EL EMPATES EN CADENA POR ERROR*/
                if(gan==0){
                    int participantes=0;
                    if(participa1 && mazo1.size()>0){  participantes++;    }
                    if(participa2 && mazo2.size()>0){  participantes++;    }
                    if(participa3 && mazo3.size()>0){  participantes++;    }
                    if(participa4 && mazo4.size()>0){  participantes++;    }
                    // With fewer than two participants holding cards the tie cannot go on, so
                    // everyone with cards is brought back in.
                    if(participantes<2){
                        restaurarParticipantes();
                    }
                    enEtapaFinalDeRonda=true;
                    pauseButton.setEnabled(true);
                    final Runnable runnable = () -> juego();
                    handler.postDelayed(runnable, 2800);
                    procesandoEmpate=false;
                }else{
                    // Players who placed no card leave the tie here, and their cleared flag keeps
                    // later calls from picking them.
                    if(uno==0 && participa1 ){
                        participa1=false;
                        if(gan==1){
                            animarEmpatePerdedor(0, 1, true);
                        }else{
                            animarEmpatePerdedor(0, 1, false);
                        }
                    }if(dos==0 && participa2){
                        participa2=false;
                        int ori1 = determinarPosicion(1, false);
                        if(gan==2){
                            animarEmpatePerdedor(ori1, 2, true);
                        }else{
                            animarEmpatePerdedor(ori1, 2, false);
                        }
                    }if(tres==0 && participa3){
                        participa3=false;
                        int ori2 = determinarPosicion(2, false);
                        if(gan==3){
                            animarEmpatePerdedor(ori2, 3, true);
                        }else{
                            animarEmpatePerdedor(ori2, 3, false);
                        }
                    }if(cuatro==0 && participa4){
                        participa4=false;
                        int ori3 = determinarPosicion(3, false);
                        if(gan==4){
                            animarEmpatePerdedor(ori3, 4, true);
                        }else{
                            animarEmpatePerdedor(ori3, 4, false);
                        }
                    }
                }
            }

            AnimationSet set = new AnimationSet(true);

            set.setFillAfter(true);

            final int cartaIndice = card;
            final List <Integer> mazoEnProceso = mazo;
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // While flying, the card sits above the whole table, since maxZposition is
                    // cardsSize + 100 above the pile.
                    fl_cartas.get(cartaIndice).setZ(maxZposition);
                    // primerCiclo lets only the first card to start write the tie count into the
                    // title.
                    if (primerCiclo) {
                        primerCiclo = false;
                        String tconEmpate = numberFormatter.format(cantCarEmp);
                        // Counts above 9999 go through numberFormatter; smaller ones are shown as
                        // plain digits.
                        if(cantCarEmp>9999){
                            tlabel = "   " + getResources().getString(R.string.empate) + ":" + tconEmpate;
                        }else {
                            tlabel = "   " + getResources().getString(R.string.empate) + ":" + cantCarEmp;
                        }

                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" +tlabel+"</small></font>"));
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // soloUnaVezEmpate limits the sound, the label and the title reset to the
                    // first card that lands in this call.
                    if(soloUnaVezEmpate){
                        soloUnaVezEmpate = false;
                        sonidoMezcla.play(soundID4, 0.2f, 0.2f, 1, 0, 1);
                        empateLabel.setVisibility(View.VISIBLE);
                        tlabel = "";
                        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" +tlabel+"</small></font>"));
                    }
                    // Each landing card takes the next z, so later tie cards sit above earlier
                    // ones.
                    fl_cartas.get(cartaIndice).setZ(zPosEmpate);
                    zPosEmpate++;
                    // The top card moves to the tie pile only when its flight ends, so the deck
                    // still holds it while it animates.
                    mazoEmpate.add(mazoEnProceso.get(0));
                    mazoEnProceso.remove(0);

                    /*CONDICION PERDEDOR EMPATE*/
                    if(mazoEnProceso.size()==0){
                        pierde(ganador);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });



            if(ori==6){
                // Bottom cards start 0.361 of the parent height below their end spot; offsetY
                // shifts start and end alike.
                toYValue = .361f;
                int h2 = heightScreen / 2;
                factorAgrandamiento.floatValue();
                TranslateAnimation mover1 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  offsetX[card]+offsetEjeXRandom[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, toYValue-offsetY[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                // The card shrinks from factorAchicamiento to three quarters of it around its own
                // pivot, e.g. 0.8 to 0.6.
                ScaleAnimation achicar1 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar1.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                RotateAnimation rotar = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar.setInterpolator(new DecelerateInterpolator(1));
                set.addAnimation(achicar1);
                set.addAnimation(rotar);
                set.addAnimation(mover1);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
            else if(ori==12){

                toYValue = -.361f;
                final TranslateAnimation mover2 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  offsetX[card]+offsetEjeXRandom[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, toYValue-offsetY[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                final ScaleAnimation achicar2 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar2.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                final  RotateAnimation rotar3 = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar3.setInterpolator(new DecelerateInterpolator(1));
                set.addAnimation(achicar2);
                set.addAnimation(rotar3);
                set.addAnimation(mover2);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
            else if(ori==9){
                if(jugadores < 4){
                    int h2 = heightScreen/2;
                }

                // The start is half the parent width to the left, brought back by half the scaled
                // card height in screen-width units: heightCarta 400, factorAchicamiento 0.5 and
                // widthScreen 1000 give -0.5 + 100/1000 = -0.4.
                toXValue=-0.5f + ((heightCarta*(factorAchicamiento/2))/widthScreen);
                final TranslateAnimation mover3 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  toXValue+offsetX[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, (-1)*offsetY[card]+offsetEjeYRandom9[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                final ScaleAnimation achicar3 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar3.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                final  RotateAnimation rotar4 = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar4.setInterpolator(new DecelerateInterpolator(1));
                set.addAnimation(achicar3);
                set.addAnimation(rotar4);
                set.addAnimation(mover3);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
            else if(ori==3){

                // This mirrors the left side, so the same numbers give 0.5 - 0.1 = 0.4.
                toXValue=0.5f - ((heightCarta*(factorAchicamiento/2))/widthScreen);
                final TranslateAnimation mover4 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,  toXValue+ offsetX[card],
                        Animation.RELATIVE_TO_PARENT, offsetX[card],
                        Animation.RELATIVE_TO_PARENT, (-1)*offsetY[card]+offsetEjeYRandom3[card] ,
                        Animation.RELATIVE_TO_PARENT, (-1)*(offsetY[card]));

                final ScaleAnimation achicar4 = new ScaleAnimation(factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        factorAchicamiento.floatValue(), factorAchicamiento.floatValue()*.75f,
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                achicar4.setInterpolator(new DecelerateInterpolator(1));
                /*ROTAR*/
                final RotateAnimation rotar5 = new RotateAnimation(toRotate, rotacionRandomArray[card],
                        Animation.ABSOLUTE, pivotXAjustado[card],
                        Animation.ABSOLUTE, pivotYAjustado[card]);
                rotar5.setInterpolator(new DecelerateInterpolator(1));

                set.addAnimation(achicar4);
                set.addAnimation(rotar5);
                set.addAnimation(mover4);
                set.setDuration(800);
                fl_cartas.get(card).startAnimation(set);
            }
        }
    }

    /**
     * Calls sacarPintura(currentRow) on the top card of each participating player with cards and
     * on every tie pile card, then resets the row to 1 and caracActiva to 0.
     */
    void removeCarac(){
        // limpiarCaracteristicas is true only while this loop runs.
        limpiarCaracteristicas = true;
        int mazoTemp = 0, cartaTemp = 0;
        // j runs from 1 to jugadores plus the tie pile size, and values above jugadores index the
        // pile from 0. With 3 players and 2 tied cards, j 4 and 5 read indices 0 and 1. With 2
        // players, j = 3 already falls into the pile branch.
        int cartasEnPantalla = jugadores + 1 + mazoEmpate.size();
        for (int j=1; j<cartasEnPantalla; j++){
            if(j==1){
                if(participa1 && mazo1.size()>0){
                    cartaTemp = mazo1.get(0);
                } else  continue;
            }else if(j==2){
                if(participa2 && mazo2.size()>0){
                    cartaTemp = mazo2.get(0);
                }else  continue;
            }else if(j==3 && jugadores >2){
                if(participa3 && mazo3.size()>0){
                    cartaTemp = mazo3.get(0);
                }else  continue;
            }else if(j==4 && jugadores >3){
                if(participa4 && mazo4.size()>0){
                    cartaTemp = mazo4.get(0);
                }else  continue;
            }else if (j > jugadores){
                mazoTemp = mazoEmpate.size();
                if(mazoTemp > 0){
                    cartaTemp = (mazoEmpate.get(j - jugadores -1));
                }
            }
            CardFrontFragmentsArray.get(cartaTemp).sacarPintura(currentRow);
        }

        currentRow = 1;
        caracActiva = 0;
        limpiarCaracteristicas = false;
    }

    /**
     * Every player who still holds cards rejoins the tie with the back of their top card restored.
     * Players with empty decks stay out.
     */
    void restaurarParticipantes(){
        for (int j=1; j<jugadores+1; j++){
            if(j==1 && mazo1.size()>0){
                participa1=true;
                CardBackFragmentsArray.get(mazo1.get(0)).restauraDorso();
            }if(j==2 && mazo2.size()>0){
                participa2=true;
                CardBackFragmentsArray.get(mazo2.get(0)).restauraDorso();;
            }if(j==3 && mazo3.size()>0){
                participa3=true;
                CardBackFragmentsArray.get(mazo3.get(0)).restauraDorso();;
            }if(j==4 && mazo4.size()>0){
                participa4=true;
                CardBackFragmentsArray.get(mazo4.get(0)).restauraDorso();;
            }
        }
    }


}
