package com.mibevik.match4app;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import com.squareup.picasso.Picasso;
import java.util.HashMap;
import java.util.List;

/**
 * Pantalla de juego multiplayer.
 */
public class MultiUserGameActivity extends AppCompatActivity implements MultiPlayerSingletonF.MensajeriaListener, CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener{


	
    private MultiPlayerSingletonF MPSingletonF;
    private Picasso picasso;
    private    Button mano1Button;
    private    Button mano2Button;
    private    Button mano3Button;
    private    Button manoPriButton;
    private    Button videoButton;
    private Button stopVideoButton;
    /**
     * The opponent's characteristics, oldest first. A -1 as the last element means nothing is
     * pending.
     */
    private List<Integer> caracteristicaOponente;
    private boolean pausadoEsperandoCaracteristica = false;
    private boolean meFuiDelJuego = false;
    private boolean finDeJuegoYaRecibido = false;
    private byte versionOponente;
    private boolean jugandoEnModoAutomaticoVariableLocal = false;
    private boolean puedePausarEnLosAds = false;


    private boolean continueButtonCambiar;
    private Runnable runnableParaEsperarCaracteristica;
    private Runnable runnableParaEsperarAlLocal;
    private DialogFragmentCompleto alertDialogEsperando = null;
    private DialogFragmentSoloOK alertDialogTutorial = null;

    private boolean presentandoAlertaSigueEsperando = false;
    private boolean presentarAlertaSeFueJuego = false;

    /**
     * Milliseconds. It grows by 3000 on each positive still-waiting answer: 13500, then 16500,
     * then 19500.
     */
    private int delayEspera = 13500;
    private Handler handler = new Handler();
    private boolean seSalio = false;

    	// mis  Activity members
    private int caracActiva;
    private int presentandoVideo;

    private ProcesarBingSearch bingSearch; // referencia a la clase que maneja la busqueda en Bing


    	// mis GameActivity members
    private int jugadores;
    private int mano;
    private int manoActiva;
    private HashMap<String, Object> mazoDict; // el DICCIONARIO del mazo (se guarda al final)
    private List<HashMap<String, Object>> cards; // las cartas del mazo
    private int numeroRows;
    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private List<Integer> mazoEmpate;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private boolean trofeoPresentado;
    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;
    private boolean mano0DadaVuelta;
    private boolean mano1DadaVuelta;
    private boolean mano2DadaVuelta;
    private boolean mano3DadaVuelta;
    private boolean alertaSeFueJuegoPrimeraVez;
    private boolean esSeeded;
    private List<FrameLayout> fl_cartas;


    /**
     * Afterwards the winner's deck holds its own cards, then the tie pile taken from the back,
     * then the top card of each other participating deck in player order. Last, its old top card
     * moves to the bottom. Example: winner 2 with [5,9], tie [3,7], mazo1 [1] and mazo3 [4,6] ends
     * as [9,7,3,1,4,5]. mazo1 is left empty, so pierde(1) runs, and mazo3 is left as [6]. A
     * manoGanadora outside 1..4 leaves mazoGanador null.
     */
    private void actualizarMazosyMano(int manoGanadora){ // estos otros mazos tienen que estar ordenados y la manoGanadora es un identificador que puede ser 1, 2, 3 o 4

        List<Integer> mazoGanador = null;

        if (manoGanadora == 1) {
            mazoGanador = mazo1;
            mano = 1;
        }
        if (manoGanadora == 2) {
            mazoGanador = mazo2;
            mano = 2;
        }
        if (manoGanadora == 3) {
            mazoGanador = mazo3;
            mano = 3;
        }
        if (manoGanadora == 4) {
            mazoGanador = mazo4;
            mano = 4;
        }

        manoActiva = mano;

        // primero poner el empate
        for (int i = mazoEmpate.size() - 1; i > -1; i--) {
            mazoGanador.add(mazoEmpate.get(i));
            mazoEmpate.remove(i);
        }

        // despues el resto
        for (int j = 1; j < jugadores + 1; j++) {
            if (j != manoGanadora) {
                if ((j == 1) && (mazo1.size() > 0) && participa1) {
                    mazoGanador.add(mazo1.get(0));
                    mazo1.remove(0);
                    if (mazo1.size() == 0) {
                        pierde(1);
                    }
                } else if ((j == 2) && (mazo2.size() > 0) && participa2) {
                    mazoGanador.add(mazo2.get(0));
                    mazo2.remove(0);
                    if (mazo2.size() == 0) {
                        pierde(2);
                    }
                } else if ((j == 3) && (mazo3.size() > 0) && participa3) {
                    mazoGanador.add(mazo3.get(0));
                    mazo3.remove(0);
                    if (mazo3.size() == 0) {
                        pierde(3);
                    }
                } else if ((j == 4) && (mazo4.size() > 0) && participa4) {
                    mazoGanador.add(mazo4.get(0));
                    mazo4.remove(0);
                    if (mazo4.size() == 0) {
                        pierde(4);
                    }
                }
            }
        }

        // por ultimo pasar la primera carta propia al fondo del mazo
        mazoGanador.add(mazoGanador.get(0));
        mazoGanador.remove(0);

    }



	private void saleVideoButton(){
		// Disabled at once so taps during the 100 ms fade do nothing. fillAfter holds the faded
		// look until the end listener sets alpha 0 and INVISIBLE.
		videoButton.setEnabled(false);


		// aca animar la salida del videoButton
		if ((videoButton.getAlpha() > 0.f) || (videoButton.getVisibility() == View.VISIBLE)){
			Animation animationOut = new AlphaAnimation(1.0f, 0.0f);
			animationOut.setDuration(100);
			animationOut.setFillAfter(true);
			animationOut.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation){
					MultiUserGameActivity.this.videoButton.setAlpha(0.f);
					MultiUserGameActivity.this.videoButton.setVisibility(View.INVISIBLE);
				}
				public void onAnimationRepeat(Animation animation){}
				public void onAnimationStart(Animation animation){}
			});
			videoButton.startAnimation(animationOut);
		}
	}

    /**
     * Deck entries are indexes into fl_cartas. A deck's top card (position 0) gets Z 0 and each
     * deeper card one lower, so the top draws above the rest. Tie cards get rising Z from 0,
     * placing later ones above earlier ones and at or above every deck card.
     */
    private void resetearZparaMazos(){
			if (fl_cartas != null){
				int i;
				for (i = 1; i < jugadores + 1; i++){
					if ((i == 1) && (mazo1 != null)){
						for (int j = 0; j < mazo1.size(); j++){
							int index = mazo1.get(j);
								fl_cartas.get(index).setZ(0 - j);
						}
					}
					if ((i == 2) && (mazo2 != null)){
						for (int j = 0; j < mazo2.size(); j++){
							int index = mazo2.get(j);
							fl_cartas.get(index).setZ(0 - j);
						}
					}
					if ((i == 3) && (mazo3 != null)){
						for (int j = 0; j < mazo3.size(); j++){
							int index = mazo3.get(j);
							fl_cartas.get(index).setZ(0 - j);
						}
					}
					if ((i == 4) && (mazo4 != null)){
						for (int j = 0; j < mazo4.size(); j++){
							int index = mazo4.get(j);
							fl_cartas.get(index).setZ(0 - j);
						}
					}
				}
				if (mazoEmpate.size() > 0){
					for (i = 0; i < mazoEmpate.size(); i++){
						int index = mazoEmpate.get(i);
						fl_cartas.get(index).setZ(i);
					}
				}
			}
    }

    // este metodo es para el caso MP, habilita las manos con las cartas dadas vuelta
    private void habilitarVistaDeManosMP(){
        // esto es para Multi Player
        if(mano0DadaVuelta){
            manoPriButton.setEnabled(true);
        }else{
            manoPriButton.setEnabled(false);
        }
        if(mano1DadaVuelta){
            mano1Button.setEnabled(true);
        }else{
            mano1Button.setEnabled(false);
        }
        if(mano2DadaVuelta){
            mano2Button.setEnabled(true);
        }else{
            mano2Button.setEnabled(false);
        }
        if(mano3DadaVuelta){
            mano3Button.setEnabled(true);
        }else{
            mano3Button.setEnabled(false);
        }

    }

	/**
	 * The card number is set after the add, so numbers start at 1: the fragment at list position i
	 * gets i + 1.
	 */
	private void crearCardFrontFragment(){
		CardFrontFragment cardFrontFragment = new CardFrontFragment();
		CardFrontFragmentsArray.add(cardFrontFragment);

		// primero ponerlo en modo tabla
		cardFrontFragment.setearTabla(numeroRows);

		// despues, le indico el numero para que consigan su info
		cardFrontFragment.setearNumeroCarta(CardFrontFragmentsArray.size());

		// le paso las referencias a Picasso y a la busqueda en Bing
		cardFrontFragment.setearPicasso(picasso);
		cardFrontFragment.setearBingSearch(bingSearch);

		cardFrontFragment.conAnimacion = 1;

	}


	/**
	 * Each fragment loads its image once through here. A second call for the same index only drops
	 * bitmapOriginal. index must be valid in both CardFrontFragmentsArray and cards, which are
	 * read at the same position.
	 */
	private void cargaImagenFetch(int index){
		if (CardFrontFragmentsArray == null) {
			return;
		}
		CardFrontFragment cardFrontFragment = CardFrontFragmentsArray.get(index);
		if (!cardFrontFragment.yaSeIntentoCargarImagen){
			cargaImagen(cards.get(index), cardFrontFragment, true);
			cardFrontFragment.yaSeIntentoCargarImagen = true;
		}else{
			if (cardFrontFragment.bitmapOriginal != null){
				cardFrontFragment.bitmapOriginal = null;
			}
		}
	}

	/**
	 * Here mano is 0-based, so the last player is jugadores - 1, unlike the 1..4 used by
	 * actualizarMazosyMano. Every deck read here must be non-empty, since its card 0 is taken.
	 * Fetches are spread out: the first at once, then after 2500, 5000 and 7500 ms. The last two
	 * run only with three or four players.
	 */
	private void preCargaImagenPrimeraRonda(int mano){
		int indexAnterior = 0;
		int indexAnteriorAnterior = 0;

		if ((mano + 1) == jugadores){
			indexAnterior = mazo1.get(0);
			indexAnteriorAnterior = mazo2.get(0);
		}else {
			if (mano == 0){
				indexAnterior = mazo2.get(0);
				if (jugadores > 2){
					indexAnteriorAnterior = mazo3.get(0);
				}else{
					indexAnteriorAnterior = mazo1.get(0);
				}
			}else if (mano == 1){
				indexAnterior = mazo3.get(0);
				if (jugadores > 3){
					indexAnteriorAnterior = mazo4.get(0);
				}else{
					indexAnteriorAnterior = mazo1.get(0);
				}
			}else{
				indexAnterior = mazo4.get(0);
				indexAnteriorAnterior = mazo1.get(0);
			}
		}

		final int finalIndexAnterior = indexAnterior;
		final int finalIndexAnteriorAnterior = indexAnteriorAnterior;

		cargaImagenFetch(indexAnterior);

		Runnable task2 = () -> cargaImagenFetch(finalIndexAnteriorAnterior);
		handler.postDelayed(task2, 2500);

		// ahora si hay comienzo de tercera si empiezan el tercer y cuarto jugador..(las cartas le llegan)
		if (jugadores > 2) {
			int indexAnt = 0;
			if (jugadores == 3){
				if (mano == 0){
					indexAnt = mazo1.get(0);
				}else if (mano == 1){
					indexAnt = mazo2.get(0);
				}else{
					indexAnt = mazo3.get(0);
				}
			}else if (jugadores == 4){
				if (mano == 0){
					indexAnt = mazo4.get(0);
				}else if (mano == 1){
					indexAnt = mazo1.get(0);
				}else if (mano == 2){
					indexAnt = mazo2.get(0);
				}else{
					indexAnt = mazo3.get(0);
				}
			}

			final int finalIndexAnt = indexAnt;

			Runnable task5 = () -> cargaImagenFetch(finalIndexAnt);
			handler.postDelayed(task5, 5000);

		}

		// ahora si hay comienzo de cuarta si empiezan el cuarto jugador..(las cartas le llegan)
		if (jugadores == 4) {
			int indexAntAnt = 0;
			if (mano == 0){
				indexAntAnt = mazo1.get(0);
			}else if (mano == 1){
				indexAntAnt = mazo2.get(0);
			}else if (mano == 2){
				indexAntAnt = mazo3.get(0);
			}else{
				indexAntAnt = mazo4.get(0);
			}
			final int finalIndexAntAnt = indexAntAnt;

			Runnable task7 = () -> cargaImagenFetch(finalIndexAntAnt);
			handler.postDelayed(task7, 7500);

		}
	}


    @Override
    public void versionRecibida(byte versionRecibida) {
        this.versionOponente = versionRecibida;
    }

    @Override
    public void mensajeRecibido(char mensaje) {
        // Once this side has left, every later message is ignored, so a late 'E' or 'F' does
        // nothing.
        if (meFuiDelJuego) {
            return;
        }
        // 'E' is the same byte avisarQueMeFui broadcasts. No alert is raised once the trophy was
        // shown or during automatic play. When seSalio is set, the alert waits in
        // presentarAlertaSeFueJuego.
        if (mensaje == 'E') {
            leaveRoom();
            if (!trofeoPresentado){
                if (!jugandoEnModoAutomaticoVariableLocal) {
                    if (!seSalio) {
                        showAlertOponenteSeFueJuegoV2();
                    } else {
                        presentarAlertaSeFueJuego = true;
                    }
                }
            }
        } else if (mensaje == 'F') {
            finDeJuegoYaRecibido = true;
        }
    }

    @Override
    public void caracteristicaRecibida(int caracteristica) {
        // agregar a la lista (o reemplazar el marcador -1); si estaba pausado esperando, seguir el juego.
        if ((caracteristicaOponente.size() > 0) && (caracteristicaOponente.get((caracteristicaOponente.size() - 1)) == -1)) {
            caracteristicaOponente.set(caracteristicaOponente.size() - 1, caracteristica);
        } else {
            if ((caracteristicaOponente.size() > 0) && (caracteristicaOponente.get((caracteristicaOponente.size() - 1)) > -1)) {
                caracteristicaOponente.add(caracteristica);
            }
        }

        if (pausadoEsperandoCaracteristica) {
            // si esta esperando, llamar directo aca para que siga corriendo el juego.
            pausadoEsperandoCaracteristica = false;
            stopVideoPressed();
            continuePressed();
            if (runnableParaEsperarCaracteristica != null) {
                handler.removeCallbacks(runnableParaEsperarCaracteristica); // saco la espera del dialog, porque ya llego .. para que no aparezca...
            }
        }
    } // end caracteristicaRecibida



    private void consumirCaracteristica() {
        if (alertDialogEsperando != null) {
            alertDialogEsperando.dismissAllowingStateLoss();
        }

        // toma la proxima caracteristica del oponente; si era la ultima deja -1 como marcador
        if ((caracteristicaOponente.size() > 0) && (caracteristicaOponente.get(0) > -1)) {
            caracActiva = caracteristicaOponente.get(0);
            if (caracteristicaOponente.size() == 1) {
                caracteristicaOponente.set(0, -1);
            } else {
                caracteristicaOponente.remove(0);
            }
        }
        pausadoEsperandoCaracteristica = false;

        if (runnableParaEsperarCaracteristica != null) {
            handler.removeCallbacks(runnableParaEsperarCaracteristica);
        }
    }


    /**
     * meFuiDelJuego is set even without a singleton, so mensajeRecibido stops acting either way.
     */
    void leaveRoom() {
        if (MPSingletonF == null) {
            meFuiDelJuego = true;
            return;
        }
        MPSingletonF.resetearSingleton();
        meFuiDelJuego = true;
        MPSingletonF.detachModulator();
        MPSingletonF.flush(esSeeded);

    }

    void avisarQueMeFui() {
        MPSingletonF.broadcast(null, null, (byte) 74, (byte) 'E');
    }


    private void showAlertSigueEsperando(){
        presentandoAlertaSigueEsperando = true;
        String sigueEsperando = String.format(getResources().getString(R.string.still_waiting), MPSingletonF.nombre_oponente);
        String queistas = String.format(getResources().getString(R.string.waiting_or_single));
        FragmentManager fm = getSupportFragmentManager();
        alertDialogEsperando = DialogFragmentCompleto.newInstance(sigueEsperando, queistas, 8, false);
        // An IllegalStateException from show, such as after the activity's state was saved, is
        // swallowed and the dialog does not appear. setCancelable below still runs.
        try {
            alertDialogEsperando.show(fm, "fragment_alert");
        } catch (IllegalStateException ignored) {
        }
        alertDialogEsperando.setCancelable(false);
    }

    public void doPositiveClickSigueEsperando(){
        if (videoButton.isEnabled()){
            stopVideoButton.clearAnimation();
        }
        delayEspera += 3000; // le doy mas delay para la proxima cuando le de positivo.
        presentandoAlertaSigueEsperando = false;
        if (presentarAlertaSeFueJuego) {
            presentarAlertaSeFueJuego = false;
            Runnable task = () -> showAlertOponenteSeFueJuegoV2();
            handler.postDelayed(task, 1200);
        }
    }

    public void doNegativeClickSigueEsperando(){
        presentandoAlertaSigueEsperando = false;

        // comienza a jugar automaticamente
        jugandoEnModoAutomaticoVariableLocal = true;
        puedePausarEnLosAds = true;
        avisarQueMeFui();
        Runnable task = () -> leaveRoom(); // retirarme un momento despues del aviso
        handler.postDelayed(task, 1000);
        MPSingletonF.numeroPantalla = 0;
        pausadoEsperandoCaracteristica = false;
        // continuePressed runs only when no video is showing; otherwise continueButtonCambiar
        // keeps the request.
        if (presentandoVideo == 0) {
            continuePressed();
        }else{
            continueButtonCambiar = true;
        }
    }

    private void showAlertOponenteSeFueJuegoV2(){
        // While the still-waiting dialog is up, this one is only flagged.
        // doPositiveClickSigueEsperando shows it 1200 ms after that dialog is answered.
        if (presentandoAlertaSigueEsperando) {
            presentarAlertaSeFueJuego = true;
            return;
        }
        // The alert appears only while alertaSeFueJuegoPrimeraVez is true and then clears it, so
        // repeated 'E' messages or timer firings show it at most once.
        if (alertaSeFueJuegoPrimeraVez){ alertaSeFueJuegoPrimeraVez = false;
            if (runnableParaEsperarCaracteristica != null) {
                handler.removeCallbacks(runnableParaEsperarCaracteristica);
            }
            String sigueEsperando = String.format(getResources().getString(R.string.opponent_left_plain), MPSingletonF.nombre_oponente);
            String queistas = String.format(getResources().getString(R.string.waiting_or_single));
            FragmentManager fm = getSupportFragmentManager();
            DialogFragmentCompleto alertDialogEsperandoV4 = DialogFragmentCompleto.newInstance(sigueEsperando, queistas, 9, false);
            try {
                alertDialogEsperandoV4.show(fm, "fragment_alert");
            } catch (IllegalStateException ignored) {
            }
            alertDialogEsperandoV4.setCancelable(false);
        }
    }

    public void doPositiveClickOponenteSeFueJuegoV2(){
        if (alertDialogTutorial != null) {
            alertDialogTutorial.dismissAllowingStateLoss();
        }
        terminarActivity();
    }

    public void doNegativeClickOponenteSeFueJuegoV2(){
        presentandoAlertaSigueEsperando = false;
        // comienza a jugar automaticamente
        jugandoEnModoAutomaticoVariableLocal = true;
        leaveRoom();
        MPSingletonF.numeroPantalla = 0;

        // Resumes at once only if no video is showing and play was paused waiting. Otherwise
        // continueButtonCambiar keeps the request. The pause flag is cleared in both cases.
        if ((presentandoVideo == 0) && pausadoEsperandoCaracteristica){
            pausadoEsperandoCaracteristica = false;
            continuePressed();
        }else{
            continueButtonCambiar = true;
            pausadoEsperandoCaracteristica = false;
        }
    } // end doNegativeClickOponenteSeFueJuegoV2


    private void showAlertCongratulationsGuardar(){
        String congratulationsString = getResources().getString(R.string.congratulations);
        CharSequence guardarCS =  TextUtils.concat(getText(R.string.quieres_guardar), getResources().getText(R.string.copyright_save_deck));

        // Drops every pending runnable on handler, including the staggered image fetches and the
        // waiting and robot timers, so none fires while this dialog is up.
        handler.removeCallbacksAndMessages(null);
        FragmentManager fm = getSupportFragmentManager();
        DialogFragmentCompleto alertDialogGuardar = DialogFragmentCompleto.newInstance(congratulationsString, guardarCS, 10, true);
        try {
            alertDialogGuardar.show(fm, "fragment_alert");
        } catch (IllegalStateException ignored) {
        }
        alertDialogGuardar.setCancelable(false);
    }

    public void doPositiveCongratulationsGuardar(){
        // mazoDict must hold "Nombre Mazo"; its text becomes the file name.
        FileUtils.writeToFile(FileUtils.getDeckStorageDir(this), mazoDict.get("Nombre Mazo").toString(), mazoDict);
        showAlertDeckSaved();
    }

    public void doNegativeCongratulationsGuardar(){
        Runnable task = () -> {
            // Does not close the activity if seSalio was set during the 500 ms delay.
            if (!seSalio) {
                terminarActivity();
            }
        };
        handler.postDelayed(task, 500);
    }

    private void showAlertDeckSaved(){
        FragmentManager fm = getSupportFragmentManager();
        DialogFragmentSoloOK alertDialogLoading = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.deck_saved), getResources().getString(R.string.return_to_main_menu), 15);
        try {
            alertDialogLoading.show(fm, "fragment_alert");
        } catch (IllegalStateException ignored) {
        }
        alertDialogLoading.setCancelable(false);
    }

    public void doPositiveDeckSaved(){
        terminarActivity();
    }


    private boolean isConnectionAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as available. A missing
            // ConnectivityManager or any exception counts as none.
            boolean conectado = netInfo != null && netInfo.isConnectedOrConnecting();
            if (conectado) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
    }


    /**
     * The previous timer is removed first, so at most one is pending, and outside automatic mode
     * no new one is armed. After 30000 ms without a rearm it leaves the room and shows the
     * opponent-left alert. When seSalio is set it only flags that alert.
     */
    private void reActivarTimerDelRobotParaEsperarAlLocal(){
        if (runnableParaEsperarAlLocal != null) {
            handler.removeCallbacks(runnableParaEsperarAlLocal);
        }
        if (!MPSingletonF.jugandoEnModoAutomatico){
            return;
        }

        runnableParaEsperarAlLocal = () -> {
            if (!seSalio) {
                leaveRoom();
                showAlertOponenteSeFueJuegoV2();
            }else{
                presentarAlertaSeFueJuego = true;
            }
        };
        handler.postDelayed(runnableParaEsperarAlLocal, 30000);
    }




} // end Game Activity class
