package com.mibevik.match4app;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.rits.cloning.Cloner;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

// Round flow of a multiplayer game: starting a round, dealing cards, choosing a characteristic
// and showing the chosen value.
public class MultiUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {

    private boolean pausadoEsperandoCaracteristica = false;
    private boolean jugandoEnModoAutomaticoVariableLocal = false;
    /**
     * Milliseconds before the wait-for-opponent alert.
     */
    private int delayEspera = 13500;
    private MultiPlayerSingletonF MPSingletonF;
    private Handler handler = new Handler();
    private Runnable runnableParaEsperarCaracteristica;
    private boolean seSalio = false;
    private boolean seDestruyo = false;
    private int currentRow = 1;
    private int topZ;
    private int caracActiva; //va 0 al n-1
    private int grandeActiva; //va 1 al 4
    private int presentandoVideo;
    private int referenciaManoGrande;
    /**
     * A first entry of -1 means the opponent's choice has not arrived, and the leading hand's turn
     * pauses until it does.
     */
    private List<Integer> caracteristicaOponente;
    private Cloner cloner;

    NumberFormat numberFormatter;
    private Random rand;
    private int jugadores;
    private int mano;
    private int manoActiva;
    private float manoTemp;
    private int rondaTemp;
    private int dificultad;
    private HashMap<String, Object> mazoDict;
    private List<HashMap<String, Object>> cards;
    private List<HashMap<String, Object>> cardsDisponible;
    private int cardsSize;
    private int numeroRows;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private String tlabel;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<CardBackFragment> CardBackFragmentsArray;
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
    private boolean mano2DadaVuelta;
    private boolean localActivo;
    private boolean estrAlt;
    private boolean procesandoGanador;
    private boolean procesandoEmpate;
    private boolean pausarCuantoAntes;
    private int rondaCompleta;
    private TouchableButton selectButton;
    private TouchableButton downButton;
    private TouchableButton upButton;
    private TouchableButton continueButton;
    private Button row1Button;
    private Button row2Button;
    private Button row3Button;
    private Button row4Button;
    private Button row5Button;
    private Button row6Button;
    private TouchableButton pauseButton;
    private Button manoPriButton;
    private Button mano1Button;
    private Button mano2Button;
    private Button mano3Button;
    private Button manoLocalAgrandadaButton;
    private Button manoOponenteAgrandadaButton;
    private boolean mano1DadaVuelta;
    private boolean mano3DadaVuelta;
    private List<FrameLayout> fl_cartas;

    /**
     * Schedules one round: each participating hand gets a turn 2000 ms after the previous one, and
     * matchea runs 1000 ms after the last. Example with four players all taking part and
     * manoActiva 3: hands 3, 4, 1, 2 at 0, 2000, 4000, 6000 ms, matchea at 9000 ms.
     */
    void juego() {
        if (seDestruyo) {
            return;
        }

        pauseButton.setEnabled(true);

        // Handled before the check below, which returns while paused in the final stage of a
        // round; enEtapaFinalDeRonda is only cleared when the round goes on.
        if (pausarCuantoAntes) {
            pausePressed(true);
        }
        if (estaPausado && enEtapaFinalDeRonda) {
            return;
        }

        enEtapaFinalDeRonda = false;

        if (juegoTerminado()) {

            selectButton.clearAnimation();
            selectButton.setEnabled(false);
            selectButton.setVisibility(View.INVISIBLE);
            selectButton.setAlpha(0f);

            downButton.clearAnimation();
            downButton.setEnabled(false);
            downButton.setVisibility(View.INVISIBLE);
            downButton.setAlpha(0f);

            upButton.clearAnimation();
            upButton.setEnabled(false);
            upButton.setVisibility(View.INVISIBLE);
            upButton.setAlpha(0f);

            row1Button.clearAnimation();
            row1Button.setEnabled(false);
            row1Button.setVisibility(View.INVISIBLE);
            // Rows are hidden only up to numeroRows, at most six.
            if (numeroRows > 1) {
                row2Button.clearAnimation();
                row2Button.setEnabled(false);
                row2Button.setVisibility(View.INVISIBLE);
                if (numeroRows > 2) {
                    row3Button.clearAnimation();
                    row3Button.setEnabled(false);
                    row3Button.setVisibility(View.INVISIBLE);
                    if (numeroRows > 3) {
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

            // Pause and continue are hidden only on the first call after the game ends.
            if (!trofeoPresentado) {
                pauseButton.setEnabled(false);
                pauseButton.setVisibility(View.INVISIBLE);
                continueButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                trofeoPresentado = true;
            }
        } else {
            int demora = 0;
            // Walks the seats once from manoActiva, wrapping from jugadores back to 1; seats that
            // do not take part add no delay.
            while (rondaCompleta <= jugadores) {
                if (MPSingletonF.jugandoEnModoAutomatico) {
                    pauseButton.clearAnimation();
                    pauseButton.setVisibility(View.INVISIBLE);
                }
                if ((manoActiva == 1 && participa1) || (manoActiva == 2 && participa2) || (manoActiva == 3 && participa3) || (manoActiva == 4 && participa4)) {

                    if (manoActiva > 1) {
                        // When the opponent leads in automatic mode, 2500 to 2999 ms are added,
                        // which also pushes back every later turn and matchea.
                        if (MPSingletonF.jugandoEnModoAutomatico && manoActiva == 2 && mano==2) {
                            Random rand = new Random();
                            String waitingString = String.format(getResources().getString(R.string.waiting_opponent_to_select_caracteristica), MPSingletonF.nombre_oponente);
                            getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + waitingString + "</small></font>"));
                            demora += rand.nextInt(500) + 2500;
                        }
                        // Copied because manoActiva moves on before the posted task runs.
                        final int mActiva = manoActiva;
                        Runnable r2 = () -> juegoAutomatico(mActiva);
                        handler.postDelayed(r2, demora);
                    } else if (manoActiva == 1) {
                        final int mActiva = manoActiva;
                        Runnable r3 = () -> juegoLocal(mActiva);
                        handler.postDelayed(r3, demora);

                    }
                    demora += 2000;
                }
                if (++manoActiva > jugadores) {
                    manoActiva = 1;
                }
                rondaCompleta++;
            }
            demora += 1000;

            Runnable r4 = () -> matchea();
            handler.postDelayed(r4, demora);

            // Reset so the next call walks all seats again.
            rondaCompleta = 1;
        }
    }

    /**
     * Position of a hand in the round, counting the leading hand mano as 1. Example with four
     * players and mano 3: hand 3 gives 1, hand 4 gives 2, hand 1 gives 3, hand 2 gives 4.
     */
    int rondaCalculator(int manoDeterminada) {
        int rond;
        if (manoDeterminada == mano) {
            rond = 1;
        } else if (manoDeterminada > mano) {
            rond = manoDeterminada - mano +1;
        } else {
            rond = jugadores - (mano - manoDeterminada) + 1;
        }
        return rond;
    }

    void juegoAutomatico(int mActiva) {
        if (seDestruyo) {
            return;
        }
        int carta = 0;
        // Half a step below the whole value despliegaCarac sets for the same hand, so the
        // turned-card stage and the shown-characteristic stage can be told apart.
        manoTemp = (float) mActiva -.5f;
        rondaTemp = rondaCalculator(mActiva);
        // The card under the top one is passed on ahead of time; skipped when the top card is the
        // last of its pile.
        if (mActiva == 2) {
            carta = mazo2.get(0);
            if (mazo2.size() > 1) {
                cargaImagenFetch(mazo2.get(1));
            }
        }
        if (mActiva == 3) {
            carta = mazo3.get(0);
            if (mazo3.size() > 1) {
                cargaImagenFetch(mazo3.get(1));
            }
        }
        if (mActiva == 4) {
            carta = mazo4.get(0);
            if (mazo4.size() > 1) {
                cargaImagenFetch(mazo4.get(1));
            }
        }
        darVuelta(mActiva,carta);
        // With estrAlt set, turning a card already seen clears every Visto flag, this one
        // included; otherwise the card is marked seen, which takes it out of the pool
        // elegirCaracteristica scores against.
        if (estrAlt && (int) cards.get(carta).get("Visto") == 1) {
            for (int mw = 0; mw < cardsSize; mw++) {
                cards.get(mw).put("Visto", 0);
            }
        } else {
            cards.get(carta).put("Visto", 1);
        }
        // Hand-to-button mapping depends on the player count: hand 2 is mano1Button with three or
        // four players but mano2Button with two; hand 3 is mano3Button with three and mano2Button
        // with four; hand 4 is always mano3Button. darVuelta and manoPressed follow the same
        // mapping.
        if (mActiva == 2 && jugadores > 2) {
            mano1Button.setEnabled(true);
            mano1Button.setZ(topZ);
        } else if (mActiva == 2 && jugadores == 2) {
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        } else if (mActiva == 3 && jugadores == 3) {
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        } else if (mActiva == 3 && jugadores == 4) {
            mano2Button.setEnabled(true);
            mano2Button.setZ(topZ);
        } else if (mActiva == 4 ) {
            mano3Button.setEnabled(true);
            mano3Button.setZ(topZ);
        }
        Runnable runnable = () -> {
            if (!seSalio) {
                despliegaCarac(mActiva);
            }
        };

        handler.postDelayed(runnable, 1000);

        // When this hand leads, the characteristic comes from the opponent; if it has not arrived
        // yet, play pauses and the wait timer starts.
        if (!jugandoEnModoAutomaticoVariableLocal && mano == mActiva && caracteristicaOponente.size() > 0 && caracteristicaOponente.get(0) == -1) {
            pausePressed(false);
            pausadoEsperandoCaracteristica = true;
            String waitingString = String.format(getResources().getString(R.string.waiting_opponent_to_select_caracteristica), MPSingletonF.nombre_oponente);
            getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + waitingString + "</small></font>"));
            funcionTimeoutEsperandoCaracteristica();
        }
    }

    private void funcionTimeoutEsperandoCaracteristica() {
        // Stops once the player has left. While a video is showing, the alert is postponed by
        // re-arming for another full delayEspera.
        runnableParaEsperarCaracteristica = () -> {
            if (seSalio) {
                return;
            }
            if (presentandoVideo == 0) {
                showAlertSigueEsperando();
            } else {
                // Drops any still-queued copy before re-arming, so a single wait timer stays
                // pending.
                if (runnableParaEsperarCaracteristica != null){
                    handler.removeCallbacks(runnableParaEsperarCaracteristica);
                }
                funcionTimeoutEsperandoCaracteristica();
            }
        };
        handler.postDelayed(runnableParaEsperarCaracteristica, delayEspera);
    }

    /**
     * Shows the front of carta and hides its back. The front fragment is added to its frame only
     * the first time; adding an already added fragment again would throw.
     */
    void darVuelta(int mActiva, int carta) {
        // Interacción con fuera de la pantalla, es posible que el array no exista
        if (CardBackFragmentsArray == null) {
            return;
        }
        getRowSize();
        CardBackFragmentsArray.get(carta).conAnimacion = 1;
        if (CardFrontFragmentsArray.get(carta).yaSePresentoEnPantalla) {
            // commitAllowingStateLoss lets this run after the state is saved, at the cost of the
            // change possibly not being restored.
            getSupportFragmentManager().beginTransaction().show(CardFrontFragmentsArray.get(carta)).hide(CardBackFragmentsArray.get(carta)).commitAllowingStateLoss();
        } else {
            CardFrontFragmentsArray.get(carta).yaSePresentoEnPantalla = true;
            getSupportFragmentManager().beginTransaction().add(fl_cartas.get(carta).getId(), CardFrontFragmentsArray.get(carta)).hide(CardBackFragmentsArray.get(carta)).commitAllowingStateLoss();
        }
        // Marks the seat whose card is face up, using the same hand-to-seat mapping as the hand
        // buttons.
        if (mActiva == 1) {
            mano0DadaVuelta = true;
        }
        if (mActiva == 2 && jugadores == 2)  {
            mano2DadaVuelta = true;
        }
        if (mActiva == 2 && jugadores > 2) {
            mano1DadaVuelta = true;
        }
        if (mActiva == 3 && jugadores == 3)  {
            mano3DadaVuelta = true;
        }
        if (mActiva == 3 && jugadores == 4) {
            mano2DadaVuelta = true;
        }
        if (mActiva == 4 ) {
            mano3DadaVuelta = true;
        }
    }

    /**
     * Returns a row index in 0..numeroRows-1 for the top card of hand mActiva; difficulty 1 keeps
     * the random pick.
     */
    int elegirCaracteristica(int mActiva){
        int carta = 0;
        if (mActiva == 2) {
            carta = mazo2.get(0);
        }
        if (mActiva == 3){
            carta = mazo3.get(0);
        }
        if (mActiva == 4){
            carta = mazo4.get(0);
        }
        int respuesta = rand.nextInt(numeroRows);
        if (dificultad > 1) {
            // Pool of cards still unseen, held as deep copies so clearing the flags in cards below
            // does not touch it.
            cardsDisponible = new ArrayList<>();
            for (int mw = 0; mw < cardsSize; mw++) {
                if ((int)cards.get(mw).get("Visto") == 0) {
                    cardsDisponible.add(cloner.deepClone(cards.get(mw)));
                }
            }
            // j is the player count capped at 3. Difficulty 2 scores rows only when nextInt(6)
            // exceeds it: half the time with two players, a third of the time with three or four.
            int j = jugadores;
            if (jugadores == 4) {
                j = 3;
            }
            if (dificultad == 3 || (dificultad == 2 && rand.nextInt(6) > j)) {
                int puntaje = -100;
                int puntaje_mano;
                // Each row scores +1 per unseen card with a lower value and -1 per higher one;
                // equal values count 0. A tie with the best so far wins on a coin flip, so among
                // tied rows the last one is kept most often.
                for (int i = 0; i < numeroRows ; i++) {
                    // Only digits are kept before parsing, so "1,250" reads as 1250 and "1.5" as
                    // 15.
                    float baseval = Float.parseFloat((((List<String>) cards.get(carta).get("Values")).get(i)).replaceAll("[^0-9]", ""));
                    puntaje_mano = 0;
                    for (int n = 0; n < cardsDisponible.size(); n++) {
                        float compara = Float.parseFloat((((List<String>) cardsDisponible.get(n).get("Values")).get(i)).replaceAll("[^0-9]", ""));
                        if (baseval > compara) {
                            puntaje_mano++;
                        } else if (baseval < compara) {
                            puntaje_mano -= 1;
                        }
                    }
                    if (puntaje_mano > puntaje || (puntaje_mano == puntaje && rand.nextInt(2) == 0)) {
                        puntaje = puntaje_mano;
                        respuesta = i;
                    }
                }
            }
            // Below two unseen cards per player (under 8 with four players), every Visto flag is
            // cleared and estrAlt is set. This round's choice was already scored on the small
            // pool.
            if (cardsDisponible.size() < (jugadores * 2)) {
                cardsDisponible = new ArrayList<>();
                for (int mw = 0; mw < cardsSize; mw++) {
                    cards.get(mw).put("Visto", 0);
                }
                estrAlt = true;
            }
        }
        return respuesta;
    }

    void despliegaCarac(final int mActiva) {
        int carta = 0;
        int valorCarac = 0;
        String valorString = "";
        manoTemp = mActiva;
        rondaTemp = rondaCalculator(mActiva);
        // Only a leading hand other than 1 sets caracActiva here: from the opponent's choice, or
        // by elegirCaracteristica in local automatic mode. Every other hand reuses the value
        // already set.
        if (mActiva>1) {
            if (mActiva == mano) {
                if (!jugandoEnModoAutomaticoVariableLocal) {
                    consumirCaracteristica();
                } else {
                    caracActiva = elegirCaracteristica(mActiva);
                }
            }
        }

        if (mazoDict == null) {
            return;
        }
        List<String> caracteristicas = (List<String>) mazoDict.get("Caracteristicas");
        String caracteristicaActiva = caracteristicas.get(caracActiva);

        if (mActiva == 1) {
            carta = mazo1.get(0);
            valorString = (((List<String>) cards.get(mazo1.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            // Values above 9999 use numberFormatter's grouping; smaller ones are shown as plain
            // digits.
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }
        } else if (mActiva == 2) {
            carta = mazo2.get(0);
            valorString = (((List<String>) cards.get(mazo2.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }


        } else if (mActiva == 3) {
            carta = mazo3.get(0);
            valorString = (((List<String>) cards.get(mazo3.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }
        } else if (mActiva == 4) {
            carta = mazo4.get(0);
            valorString = (((List<String>) cards.get(mazo4.get(0)).get("Values")).get(caracActiva)).replaceAll("[^0-9]", "");
            valorCarac = Integer.parseInt(valorString);
            valorString = numberFormatter.format(valorCarac);
            if (valorCarac > 9999) {
                tlabel = "   " + caracteristicaActiva + ":" + valorString;
            } else {
                tlabel = "   " + caracteristicaActiva + ":" + valorCarac;
            }
        }
        // Labels over 22 characters lose the three leading spaces; if still over 24 and the name
        // is over 12 characters, the name is cut by 10 characters for grouped values or 4 for the
        // rest and ends in ".". Example: a 22-character name with 12345 shown as "12,345" gives
        // 32, then 29, then 12 name characters plus ".:12,345", 20 in all.
        if (tlabel.length() > 22) {
            tlabel = tlabel.substring(3);
            if (tlabel.length() > 24) {
                if (caracteristicaActiva.length() > 12) {
                    if (valorCarac > 9999) {
                        tlabel = caracteristicaActiva.substring(0, caracteristicaActiva.length() - 10) + ".:" + valorString;
                    } else {
                        tlabel = caracteristicaActiva.substring(0, caracteristicaActiva.length() - 4) + ".:" + valorCarac;
                    }
                }
            }
        }
        getSupportActionBar().setTitle(Html.fromHtml("<font><small>" + tlabel + "</small></font>"));
        // currentRow is 1-based while caracActiva is 0-based.
        if (mActiva != 1) {
            localActivo = false;
            currentRow = caracActiva + 1;
        } else {
            localActivo = true;
        }
        selectPressed(carta);
    }


    void juegoLocal(int mActiva) {
        int carta;
        manoTemp = mActiva -.5f;
        rondaTemp = rondaCalculator(mActiva);
        carta = mazo1.get(0);
        if (mazo1.size() > 1) {
            cargaImagenFetch(mazo1.get(1));
        }
        darVuelta(mActiva,carta);
        if (cards == null) {
            return;
        }
        if (estrAlt && (int) cards.get(carta).get("Visto") == 1) {
            for (int mw = 0; mw < cardsSize; mw++) {
                cards.get(mw).put("Visto", 0);
            }
        } else {
            cards.get(carta).put("Visto", 1);
        }

        // When hand 1 leads, the player picks the characteristic: play pauses with the own card
        // enlarged. The first local game pauses with the tutorial button shown instead.
        if (mano == 1) {
            if (primerJuegoLocal) {
                primerJuegoLocal = false;
                tutorialHabilitado = true;
                continueButton.setBackgroundResource(R.drawable.questionmark);
                pausePressed(true);
            } else {
                pausePressed(false);
            }

            continueButton.setEnabled(false);

            achicarTodo();
            mano1Button.setEnabled(false);
            mano2Button.setEnabled(false);
            mano3Button.setEnabled(false);

            manoOponenteAgrandadaButton.setEnabled(false);
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            agrandar(carta,0,800,true);
            grandeActiva = 1;

            manoPriButton.setEnabled(false);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the leader's characteristic is shown for this card after one second, as
            // for the other hands.
            manoPriButton.setEnabled(true);

            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);

            Runnable runnable = () -> {
                if (!seSalio) {
                    despliegaCarac(mActiva);
                }
            };

            handler.postDelayed(runnable, 1000);
        }
    }

    // Botón de mano para intercambio entre grandes y chicas
    void manoPressed(int id) {

        // Estos botones se mapean a los juegos 1,2 y 3/4
        if (procesandoGanador || procesandoEmpate ) {
            return;
        }

        // Deshabilitar los botones en este preciso momento
        manoPriButton.setEnabled(false);
        mano1Button.setEnabled(false);
        mano2Button.setEnabled(false);
        mano3Button.setEnabled(false);

        referenciaManoGrande = -1;

        // Pressing a hand pauses the game: every pending task on handler is dropped, including
        // scheduled turns, matchea and the wait timer.
        if (!estaPausado) {
            estaPausado = true;
            pauseButton.setEnabled(false);
            handler.removeCallbacksAndMessages(null);

            continueButton.setAlpha(1f);
            continueButton.setVisibility(View.VISIBLE);

            Animation fadeInPause = new AlphaAnimation(0f, 1f);
            Animation fadeOutPause = new AlphaAnimation(1f, 0f);
            fadeOutPause.setDuration(150);
            fadeOutPause.setFillAfter(true);
            // Pause fades out and continue fades in over 150 ms; continue is enabled only once its
            // fade ends, where a deferred pause request is also handled.
            pauseButton.startAnimation(fadeOutPause);
            fadeInPause.setDuration(150);
            fadeInPause.setFillAfter(true);
            fadeInPause.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pauseButton.setEnabled(false);
                    continueButton.setEnabled(true);
                    if (pausarCuantoAntes) {
                        pausePressed(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            continueButton.startAnimation(fadeInPause);
        }

        // Pressing the hand already enlarged only shrinks it. Only the listed id and player-count
        // pairs enlarge a card; 6002 needs more than two players, and 6003 with three players
        // enlarges nothing.
        int temp = grandeActiva;
        achicarTodo();
        if (id == 6001 && temp != 1) {
            agrandar(mazo1.get(0),0,0,false);
            grandeActiva = 1;
        }
        if (id == 6002 && jugadores > 2 && temp != 2) {
            agrandar(mazo2.get(0),1,0,false);
            grandeActiva = 2;
        }
        if (id == 6003 && jugadores == 2 && temp != 2) {
            agrandar(mazo2.get(0),2,0,false);
            grandeActiva = 2;
        }
        if (id == 6003 && jugadores == 4 && temp != 3) {
            agrandar(mazo3.get(0),2,0,false);
            grandeActiva = 3;
        }
        if (id == 6004 && jugadores == 4 && temp != 4) {
            agrandar(mazo4.get(0),3,0,false);
            grandeActiva = 4;
        }
        if (id == 6004 && jugadores == 3 && temp != 3) {
            agrandar(mazo3.get(0),3,0,false);
            grandeActiva = 3;
        }
        // Habilitar vista de manos
        Runnable runnable = () -> {
            habilitarVistaDeManosMP();
        };

        // Posted after the queue was cleared, so it is not dropped with the rest.
        handler.postDelayed(runnable, 500);
    }
}
