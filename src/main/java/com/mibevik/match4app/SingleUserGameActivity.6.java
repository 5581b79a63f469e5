package com.mibevik.match4app;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import com.rits.cloning.Cloner;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Single-player match where hand 1 is the local player and hands 2 to jugadores play
 * automatically. Turns are spaced out by handler callbacks.
 */
public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {

    /**
     * This handler is created with the activity on the main thread, so all posted turns run on the
     * UI thread.
     */
    private Handler handler = new Handler();
    private boolean pausarCuantoAntes;
    private boolean tutorialHabilitado;
    private boolean primerJuegoLocal;
    private boolean enEtapaFinalDeRonda;
    private boolean estaPausado;
    private boolean trofeoPresentado;
    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;
    private boolean mano0DadaVuelta;
    private boolean mano1DadaVuelta;
    private boolean mano2DadaVuelta;
    private boolean mano3DadaVuelta;
    private boolean manosYaSeFueron;
    private boolean seDestruyo=false;
    private boolean localActivo;
    private boolean estrAlt;
    private boolean procesandoGanador;
    private boolean procesandoEmpate;
    private int jugadores;
    private int manoActiva;
    /**
     * manoTemp holds a whole number while a characteristic is shown and a half value while only
     * the card is turned.
     */
    private float manoTemp;
    private int rondaTemp;
    private int rondaCompleta;
    private int mano;
    private int caracActiva;
    private int currentRow=1;
    private int topZ;
    private int grandeActiva;
    private int referenciaManoGrande;
    private HashMap<String, Object> mazoDict;
    private List<HashMap<String,Object>> cards;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<CardBackFragment> CardBackFragmentsArray;
    private List<FrameLayout> fl_cartas;
    private int cardsSize;
    private int numeroRows;
    private List<HashMap<String,Object>> cardsDisponible;
    private int dificultad;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private float zPosAgrandada;
    private boolean seSalio=false;
    private Cloner cloner;
    private Random rand;

    private Button manoPriButton, mano1Button, mano2Button, mano3Button, row1Button,row2Button,row3Button,row4Button,row5Button,row6Button;
    private TouchableButton upButton,selectButton,downButton,pauseButton,continueButton;
    private Button manoOponenteAgrandadaButton,manoLocalAgrandadaButton;

    NumberFormat numberFormatter;
    private String tlabel;

    void juego(){

        // Delayed callbacks can arrive after the activity is gone, and they stop here.
        if(seDestruyo){
            return;
        }

        pauseButton.setEnabled(true);
        if(pausarCuantoAntes){
            pausePressed(true);
        }

        // While paused in the end-of-round stage, nothing is scheduled and enEtapaFinalDeRonda
        // stays set.
        if(estaPausado & enEtapaFinalDeRonda){
            return;
        }
        enEtapaFinalDeRonda=false;

        if (juegoTerminado()) {
            //terminar juego
                selectButton.clearAnimation();
                selectButton.setEnabled(false);
                selectButton.setVisibility(View.INVISIBLE);
                selectButton.setAlpha(0.0f);
                downButton.clearAnimation();
                downButton.setEnabled(false);
                downButton.setVisibility(View.INVISIBLE);
                downButton.setAlpha(0.0f);
                upButton.clearAnimation();
                upButton.setEnabled(false);
                upButton.setVisibility(View.INVISIBLE);
                upButton.setAlpha(0.0f);
                row1Button.clearAnimation();
                row1Button.setEnabled(false);
                row1Button.setVisibility(View.INVISIBLE);
                // Row buttons beyond numeroRows are left untouched.
                if (numeroRows>1) {
                    row2Button.clearAnimation();
                    row2Button.setEnabled(false);
                    row2Button.setVisibility(View.INVISIBLE);
                    if (numeroRows>2) {
                        row3Button.clearAnimation();
                        row3Button.setEnabled(false);
                        row3Button.setVisibility(View.INVISIBLE);
                        if (numeroRows>3) {
                            row4Button.clearAnimation();
                            row4Button.setEnabled(false);
                            row4Button.setVisibility(View.INVISIBLE);
                            if (numeroRows > 4) {
                                row5Button.clearAnimation();
                                row5Button.setEnabled(false);
                                row5Button.setVisibility(View.INVISIBLE);
                                if (numeroRows > 5) {
                                    row6Button.clearAnimation();
                                    row6Button.setEnabled(false);
                                    row6Button.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            pauseButton.clearAnimation();
            continueButton.clearAnimation();
            // Pause and continue are hidden once; later calls after the game ends only clear their
            // animations.
            if(!trofeoPresentado) {
                pauseButton.setEnabled(false);
                pauseButton.setVisibility(View.INVISIBLE);
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                trofeoPresentado=true;
            }

        } else {
            int delay=0;
            // Walks from rondaCompleta up to jugadores, scheduling at most one turn per hand and
            // wrapping manoActiva from jugadores back to 1.
            while (rondaCompleta <= jugadores) {
                // & binds tighter than |, so this reads as (manoActiva == 1 and participa1) or
                // (manoActiva == 2 and participa2) and so on. Only hands still in the game get a
                // turn slot.
                if (manoActiva == 1 & participa1 | manoActiva == 2 & participa2 | manoActiva == 3 & participa3 | manoActiva == 4 & participa4) {
                    if(manoActiva > 1){
                        final int ma=manoActiva;
                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                juegoAutomatico(ma);
                            }
                        };
                        handler.postDelayed(myRunnable, delay);
                        // The delay grows only for participating hands, so a hand that is out
                        // leaves no gap. With four hands all in, turns fire at 0, 2000, 4000 and
                        // 6000 ms.
                        delay=delay+2000;
                    }else if(manoActiva==1){
                        int ma=manoActiva;
                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                juegoLocal(ma);
                            }
                        };
                        handler.postDelayed(myRunnable, delay);
                        delay=delay+2000;
                    }
                }
                manoActiva++;
                if (manoActiva > jugadores) {
                    manoActiva = 1;
                }
                rondaCompleta++;
            }
            // matchea fires 1000 ms after the last slot would end. In the four-hand case that is
            // at 9000 ms.
            delay=delay+1000;
            Runnable myRunnable = new Runnable() {
                public void run() {
                    matchea();
                }
            };
            handler.postDelayed(myRunnable, delay);
            // This reset lets the next call walk every hand once again. manoActiva has by now
            // wrapped back to where this round started.
            rondaCompleta = 1;
        }
    }
    /**
     * Gives the 1-based position of manoAux counted from the starting hand mano, wrapping past
     * jugadores. With jugadores 4 and mano 3, hand 3 gives 1, hand 4 gives 2 and hand 1 gives 3.
     */
    int rondaCalculator(int manoAux){
        int r;
        if(manoAux==mano){
            r=1;
        }else if(manoAux>mano){
            r=(manoAux - mano)+1;
        }else{
            r=((manoAux + jugadores) - mano)+1;
        }
        return r;
    }

    void juegoAutomatico(int manoAux){
        if(seDestruyo){
            return;
        }
        // A half value marks a hand whose card is turned but whose characteristic is not shown
        // yet. despliegaCarac later sets the whole number.
        manoTemp=manoAux-0.5f;
        rondaTemp= rondaCalculator(manoAux);

        int randomSelect = 0;

        if(manoAux==2) {
            // The current card is index 0 of the hand's deck, so the deck must not be empty here.
            // The next card's image is fetched ahead while this one is shown.
            randomSelect = mazo2.get(0);
            if (mazo2.size() > 1) {
                int aux = mazo2.get(1);
                cargaImagenFetch(aux);
            }
        }
        if(manoAux==3) {
            randomSelect = mazo3.get(0);
            if (mazo3.size() > 1) {
                int aux = mazo3.get(1);
                cargaImagenFetch(aux);
            }
        }
        if(manoAux==4) {
            randomSelect = mazo4.get(0);
            if (mazo4.size() > 1) {
                int aux = mazo4.get(1);
                cargaImagenFetch(aux);
            }
        }
        darVuelta(manoAux,randomSelect);

        // Once estrAlt is on, drawing a card already marked seen clears every mark, and this card
        // stays unmarked. Otherwise the card is marked seen, so elegirCaracteristica leaves it out
        // of its comparison pool.
        if (estrAlt && (int)cards.get(randomSelect).get("Visto")==1) {
            for(int k=0;k<cardsSize;k++){
                cards.get(k).put("Visto",0);
            }
        }else{
            cards.get(randomSelect).put("Visto",1);
        }

        // Hand numbers map to seats by player count. With two players, hand 2 sits on mano2Button.
        // With three, hands 2 and 3 sit on mano1Button and mano3Button. With four, hands 2, 3 and
        // 4 sit on mano1Button, mano2Button and mano3Button. darVuelta and manoPressed use the
        // same mapping.
        if(manoAux==2 &jugadores>2){
            mano1Button.setEnabled(true);
            mano1Button.setZ(topZ);
        }else if(manoAux==2 &jugadores==2){
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        }else if(manoAux==3 &jugadores==3){
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        }else if(manoAux==3 & jugadores==4){
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        }else if(manoAux==4){
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        }
        final int auxManoAuxilianr=manoAux;
        Runnable myRunnable = new Runnable() {
            public void run() {
                if(!seSalio) {
                    despliegaCarac(auxManoAuxilianr);
                }
            }
        };
        // seSalio keeps this callback from showing the characteristic after leaving.
        handler.postDelayed(myRunnable, 1000);
    }

    void darVuelta(int manoAux, int randomSelect) {

        if(CardBackFragmentsArray==null){
            return;
        }
        getRowSize();
        CardBackFragmentsArray.get(randomSelect).conAnimacion=1;
        if(CardFrontFragmentsArray.get(randomSelect).yaSePresentoEnPantalla) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A fragment can be added only once, so after the first time the front is just shown.
            // commitAllowingStateLoss lets this run from delayed callbacks after the state was
            // saved, where commit would throw.
            fragmentManager.beginTransaction().show(CardFrontFragmentsArray.get(randomSelect)).hide(CardBackFragmentsArray.get(randomSelect)).commitAllowingStateLoss();
        }else {
            CardFrontFragmentsArray.get(randomSelect).yaSePresentoEnPantalla=true;
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(fl_cartas.get(randomSelect).getId(), CardFrontFragmentsArray.get(randomSelect)).hide(CardBackFragmentsArray.get(randomSelect)).commitAllowingStateLoss();
        }

        if (manoAux==1) {
            mano0DadaVuelta=true;
        }
        if (manoAux==2 &jugadores==2) {
            mano2DadaVuelta = true;
        }
        if(manoAux==2 &jugadores>2){
            mano1DadaVuelta=true;
        }
        if(manoAux==3 &jugadores==3){
            mano3DadaVuelta=true;
        }
        if(manoAux==3 & jugadores==4){
            mano2DadaVuelta=true;
        }
        if(manoAux==4){
            mano3DadaVuelta=true;
        }
    }

    int elegirCaracteristica(int manoAux){
        int randomSelect = 0;

        if (manoAux==2) {
            randomSelect=mazo2.get(0);
        }
        if (manoAux==3) {
            randomSelect=mazo3.get(0);
        }
        if (manoAux==4) {
            randomSelect=mazo4.get(0);
        }
        // A row scoring below -100 never replaces the random pick. This floor only matters when
        // more than 100 cards are unseen.
        int max=-100;
        // This is the fallback pick, a uniformly random row, and it is all that difficulty 1 gets.
        int randser=rand.nextInt(numeroRows);
        int resu;
        if(dificultad>1) {//dificultad>1
            cardsDisponible = new ArrayList<HashMap<String, Object>>();
            for (int j = 0; j < cardsSize; j++) {
                if ((int) cards.get(j).get("Visto") == 0) {
                    cardsDisponible.add(cloner.deepClone(cards.get(j)));
                }
            }
            int jj=jugadores;
            // Four players count as three here, so at difficulty 2 the chance stays at one in
            // three.
            if(jugadores==4){
                jj=3;
            }
            // Difficulty 3 always picks the strongest row. Difficulty 2 does so only when
            // nextInt(6) exceeds jj. That is 3 of 6 outcomes with two players and 2 of 6 with
            // three or four.
            if (dificultad == 3 || (dificultad==2 && rand.nextInt(6)>jj)) {// buscar la carac que sea mas superior a todas las disponibles
                String valfeSTR;
                float valfe;
                for (int i = 0; i <numeroRows; i++) {
                    resu = 0;
                    // Every non-digit character is stripped before parsing, so "1.5" compares as
                    // 15 and any sign is lost. Values compare correctly only as non-negative whole
                    // numbers.
                    valfeSTR = ((String) ((List) cards.get(randomSelect).get("Values")).get(i)).replaceAll("[^0-9]", "");
                    valfe = Float.parseFloat(valfeSTR);
                    //comparar con mazo
                    for (int j = 0; j < cardsDisponible.size(); j++) {
                        valfeSTR = ((String) ((List) cardsDisponible.get(j).get("Values")).get(i)).replaceAll("[^0-9]", "");
                        float valfe2 = Float.parseFloat(valfeSTR);
                        // Row i scores +1 for each unseen card this one beats and -1 for each it
                        // loses to; equal values count 0.
                        if (valfe > valfe2) {
                            resu++;
                        } else {
                            if (valfe < valfe2) {
                                resu--;
                            }
                        }
                    }
                    // On an equal score the new row wins a coin flip, which favours later rows.
                    // With three rows tied, row 0 and row 1 each end up chosen 1/4 of the time and
                    // row 2 1/2 of the time.
                    if(resu>max || (resu==max && rand.nextInt(2)==0)){
                        max=resu;
                        randser=i;
                    }
                }
            }

            // When fewer cards are unseen than twice the players (with four players, under 8),
            // every mark is cleared and estrAlt stays on from then on. The row chosen above still
            // used the old pool.
            if(cardsDisponible.size() < 2 * jugadores){
                cardsDisponible = new ArrayList<HashMap<String, Object>>();//Resetear inteligencia artificial
                for (int i = 0; i < cardsSize; i++) {
                    cards.get(i).put("Visto",0);
                }
                estrAlt=true;
            }
        }
        return randser;
    }

    void despliegaCarac(int manoAux){
        manoTemp=manoAux;
        rondaTemp=rondaCalculator(manoAux);

        if(manoAux>1) {
            // Only the hand that starts the round picks a characteristic. Every other hand shows
            // the one already in caracActiva.
            if (manoAux == mano) {
                caracActiva=elegirCaracteristica(manoAux);
            }
        }
        String caseS = (String) ((List) mazoDict.get("Caracteristicas")).get(caracActiva);

        String stringPrima="";
        int valfe=0;
        int ran=0;
        if(manoAux==1) {
            ran = mazo1.get(0);
            // Here the value is parsed as an int, so after stripping non-digits it must fit in an
            // int.
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo1.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            // Only values above 9999 go through the locale formatter with grouping; smaller ones
            // are shown raw.
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }
        }else if(manoAux==2) {
            ran = mazo2.get(0);
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo2.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }

        }else if(manoAux==3){
            ran = mazo3.get(0);
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo3.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }
        }else if(manoAux==4){
            ran = mazo4.get(0);
            valfe = Integer.parseInt(((String) ((List) cards.get(mazo4.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]",""));
            stringPrima=numberFormatter.format(valfe);
            if(valfe>9999) {
                tlabel = "   " + caseS + ":" + stringPrima;
            }else {
                tlabel = "   " + caseS + ":" + valfe;
            }
        }

        // Past 22 characters, the three leading spaces are dropped. Past 24, with a name longer
        // than 12, the name is cut by 10 characters for formatted values or by 4 otherwise, and a
        // dot is added. A 20-character name with 123456 shown as "123,456" gives 31 characters,
        // then 28, then 10 + 2 + 7 = 19.
        if (tlabel.length() > 22) {
            tlabel = tlabel.substring(3);
        }
        if (tlabel.length() > 24) {
            if (caseS.length() > 12) {
                if(valfe>9999) {
                    tlabel = caseS.substring(0, caseS.length() - 10) + ".:" + stringPrima;
                }else{
                    tlabel = caseS.substring(0, caseS.length() - 4) + ".:" + valfe;
                }
                }
        }
        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));

        if(manoAux!=1) {
            localActivo = false;
            // Rows are 1-based while caracActiva is 0-based.
            currentRow=caracActiva+1;
        }else{
            localActivo = true;
        }
        selectPressed(ran);
    }

    void juegoLocal(int manoAux){//Turno local: da vuelta la carta
        manoTemp=manoAux-0.5f;
        rondaTemp=rondaCalculator(manoAux);
        // With no cards left, the local player leaves the game.
        if(mazo1.isEmpty()){
            onBackPressed();
            return;
        }
        int laCartaPresente=mazo1.get(0);
        if(mazo1.size()>1){
            int aux=mazo1.get(1);
            cargaImagenFetch(aux);
        }
        darVuelta(manoAux,laCartaPresente);
        if (estrAlt && (int) cards.get(laCartaPresente).get("Visto") == 1) {
            for(int k=0;k<cardsSize;k++){
                cards.get(k).put("Visto",0);
            }
        }else{
            cards.get(laCartaPresente).put("Visto",1);
        }

        if(mano==1) {

            // When the local player starts the round, play pauses so a characteristic can be
            // chosen. The very first such turn also enables the tutorial and turns continueButton
            // into a question mark.
            if(primerJuegoLocal){
                primerJuegoLocal=false;
                tutorialHabilitado=true;
                continueButton.setBackgroundResource(R.drawable.questionmark);
                pausePressed(true);
            }else{
                pausePressed(false);
            }
            continueButton.setEnabled(false);
            achicarTodo();
            mano1Button.setEnabled(false);
            mano2Button.setEnabled(false);
            mano3Button.setEnabled(false);
            manoOponenteAgrandadaButton.setEnabled(false);
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            // A nonzero delay also makes agrandar use the slower 1000 ms animation.
            agrandar(laCartaPresente,0,800,true);
            grandeActiva = 1;
            manoPriButton.setEnabled(false);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        }else{
            final int auxManoAuxilianr=manoAux;
            // When another hand starts, the local player can still tap to enlarge their card while
            // the characteristic follows after 1000 ms.
            manoPriButton.setEnabled(true);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
            Runnable myRunnable = new Runnable() {
                public void run() {
                    if(!seSalio){
                        despliegaCarac(auxManoAuxilianr);
                    }
                }
            };
            handler.postDelayed(myRunnable, 1000);
        }
    }

    void manoPressed(int idd) {
        // Taps are ignored while a winner or a tie is being processed.
        if(!procesandoGanador & !procesandoEmpate) {
            manoPriButton.setEnabled(false);
            mano1Button.setEnabled(false);
            mano2Button.setEnabled(false);
            mano3Button.setEnabled(false);
            referenciaManoGrande = -1;
            if (!estaPausado) {
                estaPausado = true;
                pauseButton.setEnabled(false);
                // Pausing drops every pending callback on handler, including scheduled turns and
                // matchea.
                handler.removeCallbacksAndMessages(null);
                continueButton.setAlpha(1.0f);
                continueButton.setVisibility(View.VISIBLE);
                Animation a = new AlphaAnimation(0.00f, 1.00f);
                Animation b = new AlphaAnimation(1.00f, 0.00f);
                b.setDuration(150);
                b.setFillAfter(true);
                pauseButton.startAnimation(b);
                a.setDuration(150);
                a.setFillAfter(true);
                a.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        pauseButton.setEnabled(false);
                        // continueButton becomes usable only when its fade-in ends, and a pause
                        // requested in the meantime is carried out then.
                        continueButton.setEnabled(true);
                        if(pausarCuantoAntes){
                            pausePressed(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                continueButton.startAnimation(a);
            }
            int aux;

            // carta agrandada antes de achicar todo
            aux = grandeActiva;

            achicarTodo();

            // The ids 6001 to 6004 are the four seats, mapped to hands by player count as in
            // juegoAutomatico. With three players, 6003 has no hand.
            if (idd == 6001 && aux != 1) {
                agrandar(mazo1.get(0),0,0,false);
                grandeActiva = 1;
            }
            if (idd == 6002 && jugadores > 2 && aux != 2) {
                agrandar(mazo2.get(0),1,0,false);
                grandeActiva = 2;
            }
            if (idd == 6003 && jugadores == 2 && aux != 2) {
                agrandar(mazo2.get(0),2,0,false);
                grandeActiva = 2;
            }
            if (idd == 6003 && jugadores == 4 && aux != 3) {
                agrandar(mazo3.get(0),2,0,false);
                grandeActiva = 3;
            }
            if (idd == 6004 && jugadores == 4 && aux != 4) {
                agrandar(mazo4.get(0),3,0,false);
                grandeActiva = 4;
            }
            if (idd == 6004 && jugadores == 3 && aux != 3) {
                agrandar(mazo3.get(0),3,0,false);
                grandeActiva = 3;
            }
            Runnable myRunnable = new Runnable() {
                public void run() {
                    habilitarVistaDeManosMP();
                }
            };
            handler.postDelayed(myRunnable, 500);
        }
    }

    void agrandar(int numCarta, final int manoActiva, int delay, boolean turnos){

        if(!procesandoGanador & !procesandoEmpate) {
            // 1 si la mano estaba habilitada o es la agrandada de referencia
            int mano0;
            // Each flag is 1 when that seat's button was enabled or is the reference hand. All
            // four buttons end up disabled, and the flags go on to agrandarCarta.
            if (!manoPriButton.isEnabled() && referenciaManoGrande != 0) {
                mano0 = 0;
            } else {
                manoPriButton.setEnabled(false);
                mano0 = 1;
            }
            //Ahora los otros:

            int mano1;
            if (!mano1Button.isEnabled() && referenciaManoGrande != 1) {
                mano1 = 0;
            } else {
                mano1Button.setEnabled(false);
                mano1 = 1;
            }

            int mano2;
            if (!mano2Button.isEnabled() && referenciaManoGrande != 2) {
                mano2 = 0;
            } else {
                mano2Button.setEnabled(false);
                mano2 = 1;
            }

            int mano3;
            if (!mano3Button.isEnabled() && referenciaManoGrande != 3) {
                mano3 = 0;
            } else {
                mano3Button.setEnabled(false);
                mano3 = 1;
            }

            //Agrandar y habilitar
            zPosAgrandada = fl_cartas.get(numCarta).getZ();
            // zPosAgrandada keeps the card's previous elevation before the card is lifted above
            // all others.
            fl_cartas.get(numCarta).setZ(determinarZ() + 1);
            // abreManos runs only for seat 0 and only while manosYaSeFueron is unset.
            if(manoActiva==0 & !manosYaSeFueron) {
                abreManos();
            }
            int duracionAgrande;
            if (delay>0) {
                duracionAgrande = 1000;
            }else {
                duracionAgrande = 400;
            }
            // Pause and continue sit one level above the enlarged card so they stay on top of it.
            continueButton.setZ(fl_cartas.get(numCarta).getZ() + 1);
            pauseButton.setZ(fl_cartas.get(numCarta).getZ() + 1);
            if (turnos) {
                agrandarCarta(numCarta,manoActiva,duracionAgrande,delay,mano0,mano1,mano2,mano3,true);
            }else{
                agrandarCarta(numCarta,manoActiva,duracionAgrande,delay,mano0,mano1,mano2,mano3,false);
            }
        }
    }

}
