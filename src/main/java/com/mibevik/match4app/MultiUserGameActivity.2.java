package com.mibevik.match4app;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rits.cloning.Cloner;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {

	NumberFormat numberFormatter;
	private HashMap<String, Object> cartaDict;
	private List<HashMap<String, Object>> cards;
	private String videoID;
	private int numeroCarta;
	private int numeroRows;

	private boolean jugandoEnModoAutomaticoVariableLocal = false;

	private boolean presentarAlertaSeFueJuego = false;
	private Handler handler = new Handler();
	private Runnable runnableParaEsperarAlLocal;

	private boolean seSalio = false;


	private int rowSizeParaTextSize;
	private int cartaPendienteParaTextSize;

	private Cloner cloner;
	private String urlEnPermiso;
	private String linkPortada;

	private String linkDorso;
	private Boolean primerOnResume;

	private List <CardBackFragment> CardBackFragmentsArray;
	private List <CardFrontFragment> CardFrontFragmentsArray;

	private PortadaFragment portada;
	private MultiPlayerSingletonF MPSingletonF;

	@Override
	protected void onResume() {

		seSalio = false;

		// quitar los callbacks del runnable
		if (MPSingletonF.jugandoEnModoAutomatico) {
			if (runnableParaEsperarAlLocal != null) {
				// On the first resume the runnable is left in place. Only later resumes cancel it.
				if (!primerOnResume) {
					handler.removeCallbacks(runnableParaEsperarAlLocal);
				}
			}
		}

		MPSingletonF.cambiandoPantalla = false;

		MPSingletonF.startSync();

		// The flag is cleared before the alert is shown, so a later resume only shows it again if
		// the flag is set anew or the connection is missing.
		if ((presentarAlertaSeFueJuego) || (!isConnectionAvailable())) {
			presentarAlertaSeFueJuego = false;
			showAlertOponenteSeFueJuegoV2();
		}

		super.onResume();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
		);
	}

	@Override
	public void onBackPressed() {

		seSalio = true;

		// Passing null clears every pending runnable and message on this handler, including the
		// wait for the local player.
		handler.removeCallbacksAndMessages(null);

		if (!jugandoEnModoAutomaticoVariableLocal) {
			avisarQueMeFui();

			Runnable runnable = () -> {
				leaveRoom();
				terminarActivity();
			};
			// The room is left and the activity finished one second after avisarQueMeFui, rather
			// than straight away.
			handler.postDelayed(runnable, 1000);
			MPSingletonF.numeroPantalla = 0;
		} else {
			terminarActivity();
		}
	}

	@Override
	public void cartaLista(int numeroCartaR) {
		// Solo si la carta existe; si no, se sale del juego
		if ((CardFrontFragmentsArray.size() >= numeroCartaR) && (numeroCartaR != 0)) {

			CardFrontFragmentsArray.get(numeroCartaR - 1).cardNameTF.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value1Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value2Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value3Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value4Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value5Button.setEnabled(false);
			CardFrontFragmentsArray.get(numeroCartaR - 1).value6Button.setEnabled(false);

			// A negative row size means text sizing cannot be done yet, so the card number is kept
			// for a later pass.
			if (rowSizeParaTextSize < 0) {
				cartaPendienteParaTextSize = numeroCartaR;
			}

			setTextSizeInRows(numeroCartaR);
			cargarCartaLlenaAndroid(CardFrontFragmentsArray.get(numeroCartaR - 1), numeroCartaR, true);
		} else {
			onBackPressed();
		}
	}

	/**
	 * Fills a front from the card at numeroDeCarta (1-based). Empty or missing image and video
	 * fields become "".
	 */
	private void cargarCartaLlenaAndroid(CardFrontFragment cardAContorolar, int numeroDeCarta, boolean recargar) {
		cartaDict = cards.get( numeroDeCarta - 1 );
		cardAContorolar.setearNombreCartaPurple();
		cardAContorolar.cardNameTF.setText((String) cartaDict.get("Card"));

		// The values list is deep-cloned so the fragment gets its own copy and changes made
		// through the fragment cannot reach the entry held in cards.
		valuePopulation(cardAContorolar, cloner.deepClone( (List<String>) cartaDict.get("Values") ) );
		if ((cartaDict.get("urlImagen2") != null) && (cartaDict.get("urlImagen2").toString().length() > 0))
		{
			cardAContorolar.urlImagen2F = cartaDict.get("urlImagen2").toString();
		} else
		{
			cardAContorolar.urlImagen2F = "";
		}
		List<String> videos = null;
		if (cartaDict.get("videos") != null) {
			videos = (ArrayList<String>) cartaDict.get("videos");
		}

		// Only the first video becomes the current videoID, and the search counter restarts at 0.
		if ((videos != null) && (videos.size() > 0)) {
			cardAContorolar.videoIDF = videos.get(0);
			videoID = cardAContorolar.videoIDF;
			cardAContorolar.videosF = cloner.deepClone(videos);
			cardAContorolar.cuentaSearchVideoF = 0;
		} else
		{
			cardAContorolar.videoIDF = "";
			videoID = "";
		}

		// After the first load attempt, the stored bitmap is reused. The image is fetched again
		// only when no bitmap was kept.
		if (cardAContorolar.yaSeIntentoCargarImagen) {
			if (cardAContorolar.bitmapOriginal != null && PicassoSingleton.widthImageCreateCard > 0 && PicassoSingleton.heightImageCreateCard > 0) {
				cardAContorolar.showCartaImageFrameV2(cardAContorolar.bitmapOriginal, PicassoSingleton.widthImageCreateCard, PicassoSingleton.heightImageCreateCard);
			} else {
				if (cardAContorolar.bitmapOriginal != null) {
					cardAContorolar.setearImageFromTarget(cardAContorolar.bitmapOriginal, false);
				} else {
					cargaImagen(cartaDict, cardAContorolar, false);
				}
			}
		} else {
			cardAContorolar.yaSeIntentoCargarImagen = true;
			cargaImagen(cartaDict, cardAContorolar, false);
		}
	}

	private void valuePopulation(CardFrontFragment cardAContorolar, List <String> valuesArray) {
		cardAContorolar.caracValuesF.clear();

		// valuesArray must hold at least numeroRows entries, and at most six rows are filled.
		for (int i = 0; i < numeroRows; i++) {

			if (i == 0) {
				// Only the digits are kept before parsing, so "12500 km" gives 12500. A value with
				// no digits, or more than 2147483647, makes parseInt throw.
				int primerNumero = Integer.parseInt(valuesArray.get(0).replaceAll("[^0-9]", ""));
				String primerNumeroFormatted = numberFormatter.format(primerNumero);

				// Values above 9999 are shown through numberFormatter, for example 12500 as
				// "12,500" in an English locale. Smaller values keep their original text.
				if (primerNumero > 9999) {
					cardAContorolar.value1Button.setText (primerNumeroFormatted);
				} else {
					cardAContorolar.value1Button.setText (valuesArray.get (0));

				}

				cardAContorolar.setearValueNegro(1);
				cardAContorolar.caracValuesF.add (valuesArray.get(0));
			} else if (i == 1) {
				int segundoNumero = Integer.parseInt(valuesArray.get(1).replaceAll("[^0-9]", ""));

				String segundoNumeroFormatted = numberFormatter.format(segundoNumero);

				if (segundoNumero > 9999) {
					cardAContorolar.value2Button.setText (segundoNumeroFormatted);
				} else {
					cardAContorolar.value2Button.setText (valuesArray.get (1));
				}

				cardAContorolar.setearValueNegro(2);
				cardAContorolar.caracValuesF.add (valuesArray.get(1));
			} else if (i == 2) {
				int tercerNumero = Integer.parseInt(valuesArray.get(2).replaceAll("[^0-9]", ""));

				String tercerNumeroFormatted = numberFormatter.format(tercerNumero);

				if (tercerNumero > 9999) {
					cardAContorolar.value3Button.setText (tercerNumeroFormatted);
				} else {
					cardAContorolar.value3Button.setText (valuesArray.get (2));
				}

				cardAContorolar.setearValueNegro(3);
				cardAContorolar.caracValuesF.add (valuesArray.get(2));
			} else if (i == 3) {
				int cuartoNumero = Integer.parseInt(valuesArray.get(3).replaceAll("[^0-9]", ""));

				String cuartoNumeroFormatted = numberFormatter.format(cuartoNumero);

				if (cuartoNumero > 9999) {
					cardAContorolar.value4Button.setText (cuartoNumeroFormatted);
				} else {
					cardAContorolar.value4Button.setText (valuesArray.get (3));
				}

				cardAContorolar.setearValueNegro(4);
				cardAContorolar.caracValuesF.add (valuesArray.get(3));
			} else if (i == 4) {
				int quintoNumero = Integer.parseInt(valuesArray.get(4).replaceAll("[^0-9]", ""));

				String quintoNumeroFormatted = numberFormatter.format(quintoNumero);

				if (quintoNumero > 9999) {
					cardAContorolar.value5Button.setText (quintoNumeroFormatted);
				} else {
					cardAContorolar.value5Button.setText (valuesArray.get (4));
				}

				cardAContorolar.setearValueNegro(5);
				cardAContorolar.caracValuesF.add (valuesArray.get(4));
			} else if (i == 5) {
				int sextoNumero = Integer.parseInt(valuesArray.get(5).replaceAll("[^0-9]", ""));

				String sextoNumeroFormatted = numberFormatter.format(sextoNumero);

				if (sextoNumero > 9999) {
					cardAContorolar.value6Button.setText (sextoNumeroFormatted);
				} else {
					cardAContorolar.value6Button.setText (valuesArray.get (5));
				}

				cardAContorolar.setearValueNegro(6);
				cardAContorolar.caracValuesF.add (valuesArray.get(5));
			}
		}
	}

	private void cargaImagen(HashMap<String, Object> carta, CardFrontFragment cardAContorolar, Boolean recargar) {

		if ((carta.get("urlImagen") != null) && (carta.get("urlImagen").toString().length() > 0)) {
			String urlImagenString = carta.get("urlImagen").toString();

			cardAContorolar.urlImagenF = urlImagenString;

			if (carta.get("frameString") != null) {
				cardAContorolar.frameStringF = carta.get("frameString").toString();
			} else {
				cardAContorolar.frameStringF = "";
			}

			// Las imagenes locales necesitan permiso de lectura
			if (urlImagenString.startsWith("/") || urlImagenString.startsWith("content://")) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					urlEnPermiso = urlImagenString;
					// This request code must match case 5 in onRequestPermissionsResult.
					int permissionRequestCode = 5;
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							permissionRequestCode);
				} else {
					cardAContorolar.showCartaImage(urlImagenString, numeroCarta, recargar, false);
				}
			} else {
				if (urlImagenString.length() > 0) {
					cardAContorolar.showCartaImage(urlImagenString, numeroCarta, recargar, false);
				}
			}
		}
	}

	// Callback with the request from calling requestPermissions(...)
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Codes 3 and 4 load the cover and the card back. Code 5 belongs to the card image
		// request.
		switch (requestCode) {
			case 5:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					int resultAnswer= grantResults[0];
				}
				break;

			case 4:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CardBackFragmentsArray.get (0).showCartaDorso (linkDorso);
				}
				break;
			case 3:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					portada.showPortada (linkPortada);
				}
				break;
		}
	}
}
