/*
 * Runs the deck-selection screen that comes before a two-player game, against either a remote
 * opponent or an automatic opponent fed from bundled assets. onCreate reads the deck files from
 * storage and broadcasts their names and covers through the shared MultiPlayerSingletonF. When the
 * opponent's lists arrive (mazosRecibidos), it fills a grid with local decks first and received
 * decks after them. Grid taps, singleton callbacks (mensajeRecibido, highlightSeleccion) and
 * dialog button callbacks move the selection state kept in the singleton until both sides agree on
 * a deck, and alJuegoMulti then starts the game activity with the shuffled deck. One Handler runs
 * the blinking highlights, the title animations and the timeouts that leave the room.
 */
package com.mibevik.match4app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.rits.cloning.Cloner;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MultiPlayerScrollerActivity extends AppCompatActivity implements MultiPlayerSingletonF.MensajeriaListener{

	private static final String TAG = "Fruta";
	/**
	 * Static, so a value set by one instance outlives it; dificultad becomes 3 in automatic mode
	 * and both values are passed to the game screen.
	 */
	private static int jugadores = 2, dificultad = 2;
	/**
	 * Local decks parsed from storage. Grid positions below numeroDeMazosLocales index this list,
	 * and higher positions refer to received decks.
	 */
	private ArrayList<ReadXMLFile> MazosXML;
	private AdView mAdView;
	private RelativeLayout adscontainer;
	/**
	 * Set on the first run (preference firstTime); it makes ExtraerMazosLocalesV2 delete old Retro
	 * Cromy decks once and then store firstTime=false.
	 */
	private boolean chequearRetroCromy = false;
	/**
	 * onCreate overwrites this from the REMOVE_ADS extra; only the exact value "YES" keeps ads
	 * off.
	 */
	private boolean removeAdsForever = true;
	private SharedPreferences prefs;
	/**
	 * Every delayed step (timeouts, blinking, robot choice, title cycling) is posted here, so
	 * onBackPressed can drop all of them with a single removeCallbacksAndMessages(null).
	 */
	private Handler handler = new Handler();
	/**
	 * True while the user is away from the screen. Blinking and title loops stop on it, and the
	 * timeout runnables defer their alert to onResume instead of leaving at once.
	 */
	private boolean seSalio = false;
	/**
	 * Set first thing in leaveRoom; after that mensajeRecibido ignores any further message.
	 */
	private boolean meFuiDelJuego = false;
	/**
	 * Starts true and the extractors only ever assign true, so onCreate goes on to check the
	 * storage permission.
	 */
	private boolean sePidePermiso = true;
	private boolean tienePermiso = false;
	/**
	 * While false, grid taps are ignored. It is cleared once a local choice is being sent and set
	 * again by the negative dialog callbacks.
	 */
	private boolean botonesHabilitados = true;
	private MultiPlayerSingletonF MPSingletonF;
	private GridView gridViewScroller = null;
	private ScrollAdapter scrollAdapter = null;
	/**
	 * While the send-confirmation dialog is open, highlightSeleccion does not call
	 * seleccionCompleta, so the two choices are compared only after the user answers.
	 */
	private boolean presentandoAlertaSeleccionLocal = false;
	/**
	 * Selects the reply message codes ('N' or 'L') over the first-offer codes ('M' or 'O'). It is
	 * set when choosing again after refusing the opponent's deck and cleared after each send.
	 */
	private boolean seEnviaRespuesta = false;
	/**
	 * esUnRechazo and numeroDeRechazos pick the dialog wording in highlightSeleccion; a count of
	 * exactly 1 gives the first-refusal texts and higher counts give the insisting texts.
	 */
	private boolean esUnRechazo = false;
	private int numeroDeRechazos = 0;
	private Runnable runnableParaEleccionDeRobot;
	private Runnable runnableParaEsperarAlLocal;
	/**
	 * The grid is built by whichever of procesamientoPreJuego and mazosRecibidos runs second, so
	 * each checks the other's flag.
	 */
	private boolean yaTengoMazosLocales = false, yaTengoMazosDelOponente = false;
	private Runnable runnableParaEsperarMazos;
	/**
	 * Set when the opponent timed out while the user was away; onResume then shows the alert and
	 * leaves the room.
	 */
	private boolean showAlertOponenteSeFueScrollerPendiente = false;
	/**
	 * The names and covers lists hold only decks with more than 3 cards. mazoValido and
	 * esMazoSeeded get one entry for every deck added to MazosXML, in the same order as
	 * mazosLocalesNames, so one index works for all three.
	 */
	private ArrayList<String> listaDeNombresMazosLocalesAEnviar = new ArrayList<String>();
	private ArrayList<String> listaDePortadasAEnviar = new ArrayList<String>();
	private ArrayList<Boolean> mazoValido = new ArrayList<Boolean>();
	private ArrayList<Boolean> esMazoSeeded = new ArrayList<Boolean>();
	private int numeroDeMazosLocales = 0;
	/**
	 * Number of trailing dots (0 to 5) in the animated title; it wraps from 5 back to 0.
	 */
	private int contadorPuntitos = 0;
	private DialogFragmentSoloOK alertDeckTooSmall;
	private DialogFragmentCompleto alertOpponentSelected;
	private Random rand = new Random();
	/**
	 * Shuffled map of the local deck this side offers or shares. When it is non-null, the game
	 * starts with this copy rather than a received one.
	 */
	HashMap<String, Object> mazoMezclado = null;
	/**
	 * Decides in doPositiveClickOpponentSelected whether this side shuffles and sends its own copy
	 * with 'N' (true) or only acknowledges and plays the received deck (false).
	 */
	private boolean deboEnviarMazoMezclado = false;
	private boolean cortarIntermitenciaLocal = false;
	private boolean cortarIntermitenciaOponente = false;
	/**
	 * Set when the 'O' message arrives before any deck is stored; the next highlightSeleccion call
	 * then goes straight to the game.
	 */
	private boolean mazoEnTransito = false;
	/**
	 * Grid position of the opponent deck last refused, or -1. While it is set, a new tap is
	 * allowed even though a local choice exists, and tapping that same deck counts as accepting
	 * it.
	 */
	private int vieneDeRechazar = -1;
	/**
	 * Decks of the automatic opponent read from assets. The grid position minus MazosXML.size()
	 * indexes this list.
	 */
	private ArrayList<ReadXMLFile> MazosXMLDelRobot;
	/**
	 * Used by ordernarPorOrderAlfabetico to deep-copy card lists, so sorting never reorders the
	 * decks being compared.
	 */
	private Cloner cloner = new Cloner();
	/**
	 * versionMultiPlayer is broadcast with 'W' and compared in ExtraerMazosLocales;
	 * versionOponenteParaActivity is forwarded to the game screen as VERSION_OPONENTE.
	 */
	private byte versionMultiPlayer = -2, versionOponenteParaActivity = -47;
	private ArrayList<String> listaDeNombresMazosEnviadosPorRobot = new ArrayList<String>();
	private ArrayList<String> listaDePortadasEnviadasPorRobot = new ArrayList<String>();
	private ArrayList<String> listaDeNombresMazosLocalesAEnviarFilenames = new ArrayList<String>();
	private Picasso picasso;
	/**
	 * Tick counter for automatic mode. At 0 IntermitenciaLocal shows the confirmation dialog, at 1
	 * it loads the robot deck, and at 7 it starts the game. From 1, six 300 ms ticks pass before
	 * 7, which is about 1.8 s.
	 */
	private int timerIntermitenciaLocalParaJuegoAutomatico = 0;
	/**
	 * Values 1 to 3 are the states of the loading-title cycle; 4 stops it, and any code that sets
	 * the title sets 4 first.
	 */
	private int enCicloDeLoadingDecks = 4;
	/**
	 * Once cicloDeLoadingDecksMessage has been called more than 100 times (about 50 s at 500 ms
	 * per step), the cycle is forced to stop.
	 */
	private int contadorCicloLoadingDecks = 0;

	@Override
	protected void onUserLeaveHint(){
		// Pauses the singleton's sync until onResume calls startSync again; seSalio makes the
		// pending loops and timeouts behave as described on the fields.
		seSalio = true;
		MPSingletonF.stopSync();
		super.onUserLeaveHint();
	}

	@Override
	protected void onResume() {
		// If the opponent left while the user was away, or there is no network, the alert is shown
		// and the room is left one second later; otherwise sync restarts.
		if (showAlertOponenteSeFueScrollerPendiente || !isConnectionAvailable()) {
			showAlertOponenteSeFueScroller();
			final Runnable mRunnable = this::leaveRoom;
			handler.postDelayed(mRunnable, 1000);
		} else {
			MPSingletonF.startSync();
			seSalio = false;
			// Resumes the loading title only if it was still cycling (state below 4) when the user
			// left.
			if(enCicloDeLoadingDecks < 4) {
				cicloDeLoadingDecksMessage();
			}
		}
		super.onResume();
	}

	void leaveRoom(){
		// The flag is set before the singleton is detached, flushed and reset, so messages
		// arriving during teardown are dropped by mensajeRecibido.
		meFuiDelJuego = true;
		MPSingletonF.detachModulator();
		MPSingletonF.flush(true);
		MPSingletonF.resetearSingleton();
	}

	void avisarQueMeFui(){
		// Sends the leave notice ('S', 'E') to the opponent through the singleton.
		MPSingletonF.broadcast(null, null, (byte) 'S', (byte) 'E');
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_multiplayer_scroller);

		picasso = PicassoSingleton.getSharedInstance(getApplicationContext());

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {
				// A missing REMOVE_ADS key gives null, equals then throws, and the catch turns
				// that into ads shown.
				String removeAdsFromBackend = extras.getString("REMOVE_ADS");
				if (removeAdsFromBackend.equals("YES")) {
					removeAdsForever = true;
				} else {
					removeAdsForever = false;
				}
			} catch (Exception e) {
				removeAdsForever = false;
			}
		} else {
			removeAdsForever = false;
		}

		MPSingletonF = MultiPlayerSingletonF.getSharedInstance(getApplicationContext());
		// Registers this activity as the singleton's callback target before any broadcast, so
		// replies reach mensajeRecibido, mazosRecibidos and highlightSeleccion.
		MPSingletonF.asignarCallback(this, 2);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// firstTime defaults to true, so on a fresh install the Retro Cromy cleanup in
		// ExtraerMazosLocalesV2 runs once.
		boolean primeraVezMasDe1Semana = prefs.getBoolean("firstTime", true);
		if(primeraVezMasDe1Semana){
			chequearRetroCromy = true;
		}

		// Without the opponent's record reference there is no match: the opponent is notified, the
		// alert shown, the room left after 1 s, and setup (decks, ads) skipped.
		if(MPSingletonF.mGameRecordRefOpo == null) {
			avisarQueMeFui();
			showAlertOponenteSeFueScroller();
			final Runnable mRunnable = this::leaveRoom;
			handler.postDelayed(mRunnable, 1000);
			return;
		}

		versionMultiPlayer = (byte) -111;

		// When storage can't be read, no deck is loaded or sent; only the alert is shown.
		if ( !isExternalStorageReadable() ) {
			showAlertNoPermissionDeck();
			return;
		}

		// The 'W' message carries versionMultiPlayer and goes out before the deck lists sent by
		// procesamientoPreJuego.
		MPSingletonF.broadcast(null, null, (byte) 'W', versionMultiPlayer);

		// Reads and broadcasts local decks. If the opponent's decks already arrived, this also
		// builds the grid and gridViewScroller stops being null.
		procesamientoPreJuego();

		ActionBar actionBar = getSupportActionBar();
        Drawable dwActionBar = ContextCompat.getDrawable(this, R.drawable.cielo);
        actionBar.setBackgroundDrawable(dwActionBar);

		// A null grid means the opponent's decks are not here yet. Starting at state 2 shows text
		// III first, then I, II, III and so on every 500 ms.
		if (gridViewScroller == null) {
			enCicloDeLoadingDecks = 2;
			cicloDeLoadingDecksMessage();
		}

		// Only with a remote opponent: the opponent's database node is checked after 3 s, and a 30
		// s deck timeout is armed, which mazosRecibidos cancels.
		if (!MPSingletonF.jugandoEnModoAutomatico) {
			final Runnable mRunnable3 = this::chequeaSiElNodoDelOponenteExiste;
			handler.postDelayed(mRunnable3, 3000);

			// si los mazos del oponente no llegan a tiempo se abandona la sala
			runnableParaEsperarMazos = () -> {
                // If the user is away, only the leave notice goes out now; the alert and leaveRoom
                // wait for onResume through the pending flag.
                if (seSalio) {
                    avisarQueMeFui();
                    showAlertOponenteSeFueScrollerPendiente = true;
                } else {
                    leaveRoom();
                    showAlertOponenteSeFueScroller();
                }
            };
			handler.postDelayed(runnableParaEsperarMazos, 30000);
		}

		// Request code 3 is the one handled in onRequestPermissionsResult; an already granted
		// permission sets tienePermiso right away.
		if (sePidePermiso) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						3);
			} else {
				tienePermiso = true;
			}
		}

		if (!removeAdsForever) {
			adscontainer = findViewById(R.id.RLadViewScroller);

			try {
				// The banner is built on MainActivity.AdMobMemoryLeakWorkAroundActivity rather
				// than this activity; if that throws, mAdView stays null and the whole banner
				// setup below is skipped.
				mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
			} catch (Exception e) {}

			RequestConfiguration requestConfiguration
					= new RequestConfiguration.Builder()
					.setTestDeviceIds(Constants.testDevices)
					.build();
			MobileAds.setRequestConfiguration(requestConfiguration);
			if (mAdView != null) {
				mAdView.setAdSize(AdSize.BANNER);

				mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

				adscontainer.addView(mAdView);
				// After addView the banner carries RelativeLayout params, so the cast holds; the
				// rules pin it bottom-centre.
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
				params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mAdView.setLayoutParams(params2);

				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		}
    }

    /* Checks if external storage is available for reading */
    public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		// A read-only mount also counts as readable, since decks are only read here.
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	private void showAlertNoPermissionDeck() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DialogFragmentSoloOK alertNoPermission = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.permission_revoked), getResources().getString(R.string.grant_permission_deck_scroller), 12);
		alertNoPermission.show(fragmentManager, "fragment_alert");
		// Made non-cancelable after show, so back or outside taps can't dismiss it.
		alertNoPermission.setCancelable(false);
	}

	public void doPositiveClickPermissionDeck() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Dropping every pending runnable first keeps timeouts, blinking and robot timers from
		// firing after the exit. leaveRoom is delayed 1 s, after the leave notice has been
		// broadcast.
		handler.removeCallbacksAndMessages(null);
		avisarQueMeFui();
		final Runnable mRunnable = () -> leaveRoom();
		handler.postDelayed(mRunnable, 1000);
		seSalio = true;
		// Setting screen number 0 also stops any blinking loop, since those check for screen 2.
		MPSingletonF.numeroPantalla = 0;
		sacarAd();
		terminarActivity();
	}

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request returns empty grantResults, which leaves tienePermiso unchanged.
        switch(requestCode) {
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tienePermiso = true;
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    tienePermiso = false;
                }
                return;
            }
        }
    }

    /**
     * Version-aware variant used by versionRecibidaSimulada: which decks are offered depends on
     * both sides' versions and, on a tie, on the players' names.
     */
    private ArrayList<ReadXMLFile> ExtraerMazosLocales(byte versionDelOponente) {

        ArrayList<ReadXMLFile> ListaDeMazosXML = new ArrayList<ReadXMLFile>();

        File path = FileUtils.getDeckStorageDir(MultiPlayerScrollerActivity.this);
        // Files ending in Search.txt are excluded, which also covers NoSearch.txt, along with the
        // three internal list files.
        File[] content = path.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Solo ficheros .txt de mazos, sin los de busqueda ni las listas internas
                return !name.endsWith("Search.txt") && !name.endsWith("NoSearch.txt") && !name.endsWith(".png") && name.endsWith(".txt") && !name.equals("lista negra.txt") && !name.equals("mazossorpresaXR4.txt") && !name.equals("freetrialXR4.txt");
            }
        });

        if (content == null || content.length == 0) {
            return null;
        }
        // File sorting compares path names; all files share one directory, so grid order follows
        // file names rather than deck names.
        Arrays.sort(content); //to have deck names ordered
        // desempate entre jugadores segun versiones y, si son iguales, por nombre
        boolean soyPlayer1 = versionMultiPlayer > versionDelOponente ? versionMultiPlayer < 1
                : versionMultiPlayer < versionDelOponente ? versionDelOponente >= 1
                : versionMultiPlayer == versionDelOponente && MPSingletonF.nombre_local.compareTo(MPSingletonF.nombre_oponente) < 0;

        // soyPlayer1 above: the higher version wins player 1 only if it is below 1; otherwise the
        // lower side is player 1 exactly when the higher version is at least 1. Equal versions
        // fall back to the name order. Example: local 2, opponent 3 gives true; local 0, opponent
        // -1 gives 0<1, true.
        for (int i = 0; i < content.length; i++) {
            String fileName = content[i].getName();

            if (fileName == null) {
                continue;
            }
            File myFile = new File(path, fileName);
            ReadXMLFile locReadXMLFile = new ReadXMLFile(myFile);
            // Corrupt files are deleted from disk, not just skipped, so they are gone on the next
            // scan.
            if (locReadXMLFile.corrupto) { // archivo corrupto: se borra
                content[i].delete();
                continue;
            }
            String deckName = locReadXMLFile.getDeckName();
            if (deckName.length() == 0) {
                continue;
            }
            // Every parsed deck with a name goes into mazosLocalesNamesTODOS, even the ones
            // excluded below; alJuegoMulti uses this list to mark a received deck as savable.
            MPSingletonF.mazosLocalesNamesTODOS.add(deckName);
            Integer seeded = 0;
            if (locReadXMLFile.getSeeded() != null) {
                seeded = locReadXMLFile.getSeeded();
            }
            if (!MPSingletonF.jugandoEnModoAutomatico) {
                boolean esSeededOficial = PicassoSingleton.mazosSeededVersionOficialDinamica.contains(fileName);
                boolean excluir;
                // Automatic mode excludes nothing. Equal positive versions keep only official
                // seeded decks, and only on the player 2 side. A positive version below the
                // opponent's excludes all; one above keeps only official seeded. If both are below
                // 1, player 1 drops official seeded decks; a version below 1 facing one of at
                // least 1 keeps everything.
                if (versionMultiPlayer > 0 && versionMultiPlayer == versionDelOponente) {
                    excluir = !esSeededOficial || soyPlayer1;
                } else {
                    excluir = versionMultiPlayer > 0 && versionMultiPlayer < versionDelOponente
                            || (versionMultiPlayer > 0 && versionMultiPlayer > versionDelOponente
                            ? !esSeededOficial
                            : versionMultiPlayer < 1 && versionDelOponente < 1 && soyPlayer1 && esSeededOficial);
                }
                if (excluir) {
                    continue;
                }
            }
            ListaDeMazosXML.add(locReadXMLFile);

            MPSingletonF.mazosLocalesNames.add(deckName);
            String portada = locReadXMLFile.getLinkPortada();
            if (portada != null) {
                // A cover given as a local path or content URI needs storage access to load.
                if (portada.startsWith("/") || portada.startsWith("content://")) {
                    sePidePermiso = true;
                }
            }
            if (seeded == 0) {
                esMazoSeeded.add(false);
            } else {
                esMazoSeeded.add(true);
            }
            List<HashMap<String, Object>> lista = locReadXMLFile.getCards();
            // Only decks with 4 or more cards are sent to the opponent; smaller ones still appear
            // locally, marked invalid, and the grid click rejects them with the same size test.
            if (lista != null && lista.size() > 3) {
                listaDeNombresMazosLocalesAEnviar.add(deckName);
                if (MPSingletonF.jugandoEnModoAutomatico) {
                    listaDeNombresMazosLocalesAEnviarFilenames.add(fileName);
                }
                listaDePortadasAEnviar.add(portada);
                mazoValido.add(true);
            } else {
                mazoValido.add(false);
            }
        }
        return ListaDeMazosXML;
    }

	/**
	 * Used by procesamientoPreJuego: the offer depends only on the name order, and old Retro Cromy
	 * decks are cleaned up on the first run.
	 */
	private ArrayList<ReadXMLFile> ExtraerMazosLocalesV2() {
		ArrayList<ReadXMLFile> ListaDeMazosXML = new ArrayList<>();

		File path = FileUtils.getDeckStorageDir(MultiPlayerScrollerActivity.this);
		File[] content = path.listFiles((dir, name) -> {
			// Solo ficheros .txt de mazos, sin los de busqueda ni las listas internas
			return !name.endsWith("Search.txt") && !name.endsWith("NoSearch.txt") && !name.endsWith(".png") && name.endsWith(".txt") && !name.equals("lista negra.txt") && !name.equals("mazossorpresaXR4.txt") && !name.equals("freetrialXR4.txt");
		});

		if( content == null || content.length == 0 )
		{
			return null;
		}
		Arrays.sort(content); //to have deck names ordered
		// Player 1 here is the side whose name sorts first with compareTo, which is
		// case-sensitive.
		boolean soyPlayer1 = MPSingletonF.nombre_local.compareTo(MPSingletonF.nombre_oponente) < 0;

		for (int i = 0; i < content.length; i++) {

			String fileName = content[i].getName();

			if (fileName == null) {
				continue;
			}
			File myFile = new File(path, fileName);
			ReadXMLFile locReadXMLFile = new ReadXMLFile(myFile);
			if (locReadXMLFile.corrupto) { // archivo corrupto: se borra
				content[i].delete();
				continue;
			}
			String deckName = locReadXMLFile.getDeckName();
			if (deckName.length() == 0) {
				continue;
			}
			Integer seeded = 0;
			if (locReadXMLFile.getSeeded() != null) {
				seeded = locReadXMLFile.getSeeded();
			}
			// A seeded Retro Cromy deck is deleted when it was last modified more than
			// 7×24×60×60×1000 = 604,800,000 ms (one week) ago.
			if (chequearRetroCromy && seeded == 1) {
				Date lastModDate = new Date(myFile.lastModified());
				Date todayMinus1Week = new Date(System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000L));
				if (lastModDate.before(todayMinus1Week) && locReadXMLFile.getRetroCromy()) {// delete Retro Cromy deck
					content[i].delete();
					continue;
				}
			}
			MPSingletonF.mazosLocalesNamesTODOS.add(deckName);
			// With a remote opponent, player 1 leaves out the official seeded decks and player 2
			// offers them; in automatic mode every deck is kept.
			if (MPSingletonF.jugandoEnModoAutomatico ||
					!(soyPlayer1 && PicassoSingleton.mazosSeededVersionOficialDinamica.contains(fileName))
			) {
				ListaDeMazosXML.add(locReadXMLFile);

				MPSingletonF.mazosLocalesNames.add(deckName);
				String portada = locReadXMLFile.getLinkPortada();
				if (portada != null) {
					if (portada.startsWith("/") || portada.startsWith("content://")) {
						sePidePermiso = true;
					}
				}
                if (seeded == 0) {
                    esMazoSeeded.add(false);
                } else {
                    esMazoSeeded.add(true);
                }

                List<HashMap<String, Object>> lista = locReadXMLFile.getCards();
				if (lista != null && lista.size() > 3) {
					listaDeNombresMazosLocalesAEnviar.add(deckName);
					if (MPSingletonF.jugandoEnModoAutomatico) {
						listaDeNombresMazosLocalesAEnviarFilenames.add(fileName);
					}
					listaDePortadasAEnviar.add(portada);
					mazoValido.add(true);
				} else {
					mazoValido.add(false);
				}
			}
		}
		// Reached only when at least one deck file exists; an empty folder returns null above and
		// keeps firstTime true for the next run.
		if (chequearRetroCromy) {
			chequearRetroCromy = false;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstTime", false);
			editor.commit();
		}
		return ListaDeMazosXML;
	}

	private GridView crearGridView(boolean conPermiso) {
		GridView gridview = findViewById(R.id.gridview);
		// The adapter shows MazosXML first and then the received names and covers, so position
		// numeroDeMazosLocales is the first received deck.
		scrollAdapter = new ScrollAdapter(this, MazosXML, MPSingletonF.mazosRecibidosNames, MPSingletonF.mazosRecibidosPortadas, conPermiso, numeroDeMazosLocales, mazoValido, true, null, null);
		gridview.setAdapter(scrollAdapter);
		enCicloDeLoadingDecks = 4;
		String titulo = String.format(getResources().getString(R.string.suggest_deck_with_opponent), MPSingletonF.nombre_oponente);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + titulo + "</small></font>"));

		// Tripling the scroll friction makes flings stop sooner.
		gridview.setFriction(ViewConfiguration.getScrollFriction() * 3); //Para hacerlo mas pegajoso
		gridview.setOnItemClickListener((parent, v, position, id) -> {
            if (!botonesHabilitados) {
                return;
            }
            // A local choice already made blocks further taps, unless the user is choosing again
            // after refusing the opponent's deck.
            if (MPSingletonF.mazoSeleccionadoPorLocal > -1 && vieneDeRechazar == -1) {
                return;
            }
			cortarIntermitenciaLocal = false;
			cortarIntermitenciaOponente = false;

            if(position < numeroDeMazosLocales){//MAZO LOCAL
                // A small local deck can still be tapped, but it never becomes the selection; the
                // alert shows and the local choice is reset to -1.
                List<HashMap<String, Object>> lista = (List<HashMap<String, Object>>) MazosXML.get(position).getCards();
                if (lista == null || lista.size() < 4) {
                    showAlertDeckTooSmall();
                    MPSingletonF.mazoSeleccionadoPorLocal = -1;
                    return;
                }
            }

			MPSingletonF.mazoSeleccionadoPorLocal = position;
			// Once the local player picks, in automatic mode the robot's pending choice and its 30
			// s wait are cancelled.
			if(MPSingletonF.jugandoEnModoAutomatico && runnableParaEleccionDeRobot != null){
				handler.removeCallbacks(runnableParaEleccionDeRobot);
			}
			if(MPSingletonF.jugandoEnModoAutomatico && runnableParaEsperarAlLocal != null){
				handler.removeCallbacks(runnableParaEsperarAlLocal);
			}
			ImageView image = (ImageView) v.getTag(R.id.picture);
			TextView text = (TextView) v.getTag(R.id.text);
			MPSingletonF.mazoSeleccionadoPorLocalName = text.getText().toString();
			// Tapping the refused deck again, or a local deck with the same name that was found
			// equivalent, counts as accepting the opponent's choice. An equivalent deck sends OK
			// instead of another copy.
			if (vieneDeRechazar > -1 && (vieneDeRechazar == MPSingletonF.mazoSeleccionadoPorLocal || MPSingletonF.mazoSeleccionadoPorLocalName.equals(MPSingletonF.mazoSeleccionadoPorOponenteName) && MPSingletonF.esUnMazoEquivalenteAlLocal)) {
				if (MPSingletonF.esUnMazoEquivalenteAlLocal) {
					deboEnviarMazoMezclado = false;
				}
				doPositiveClickOpponentSelected();
				return;
			} else {
				// Choosing after a refusal clears the opponent's choice and switches to the reply
				// codes 'N' or 'L'.
				if(vieneDeRechazar > -1){
					MPSingletonF.mazoSeleccionadoPorOponente = -1;
					seEnviaRespuesta = true;
				}
				if(MPSingletonF.mazoSeleccionadoPorOponente == -1){
					if(MPSingletonF.mazoSeleccionadoPorLocal < numeroDeMazosLocales) {
						mazoMezclado = shuffle(cargarDictionary(MazosXML.get(MPSingletonF.mazoSeleccionadoPorLocal)));

						String message;

						if (mazoMezclado.get("Seeded") != null && String.valueOf(mazoMezclado.get("Seeded")).equals("1")) {
							enCicloDeLoadingDecks = 4;
							message = String.format(getResources().getString(R.string.waiting_opponent_to_select_deck), MPSingletonF.nombre_oponente);
							getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "</small></font>"));

							botonesHabilitados = false;
							colorearSeleccion(MultiPlayerSingletonF.COLOR_LOCAL, true);
							IntermitenciaLocal(0, true);

							if (!seEnviaRespuesta) {
								MPSingletonF.broadcast(null, mazoMezclado, (byte) 'M', null);
							} else {
								MPSingletonF.broadcast(null, mazoMezclado, (byte) 'N', null);
							}
							seEnviaRespuesta = false;
						} else {
							message = getResources().getString(R.string.you_are_going_to_share);
							CharSequence tempCopy = getResources().getText(R.string.copyright_multiplayer);
							showAlertBeforeSendingLocalDeck(message, TextUtils.concat(getText(R.string.big_bold_deck, text.getText().toString()), tempCopy));
						}
					} else {
						// Choosing a received deck sends only its name ('O' or 'L'); the opponent
						// owns that deck and supplies the cards.
						image.setColorFilter(ColorFilterGenerator.adjustHue(MultiPlayerSingletonF.COLOR_LOCAL));
						text.setTextColor(getResources().getColor(R.color.naranja_fuego));

						IntermitenciaLocal(0, true);

						ArrayList<String> tmpMazoSeleccionado = new ArrayList<>();
						tmpMazoSeleccionado.add(text.getText().toString());
						if (!seEnviaRespuesta) {
							MPSingletonF.broadcast(tmpMazoSeleccionado, null, (byte) 'O', null);
						} else {
							MPSingletonF.broadcast(tmpMazoSeleccionado, null, (byte) 'L', null);
						}
						seEnviaRespuesta = false;
					}
				} else {

					// The opponent has already chosen, so this tap only recolours the cell;
					// nothing is broadcast from here.
					image.setColorFilter(ColorFilterGenerator.adjustHue(MultiPlayerSingletonF.COLOR_LOCAL));
					text.setTextColor(getResources().getColor(R.color.naranja_fuego));
				}
			}
		}
		);
		return gridview;
	}

	private void showAlertBeforeSendingLocalDeck(String string, CharSequence charSequence) {
		// The flag is raised before show, so a message arriving while the dialog is open is held
		// back in highlightSeleccion.
		presentandoAlertaSeleccionLocal = true;
		FragmentManager fragmentManager = getSupportFragmentManager();
		DialogFragmentCompleto alertBeforeSendingLocalDeck = DialogFragmentCompleto.newInstance(string, charSequence, 7, false);
		try {
			// show throws IllegalStateException after the activity's state is saved; it is
			// swallowed and the dialog just doesn't appear.
			alertBeforeSendingLocalDeck.show(fragmentManager, "fragment_alert");
		} catch (IllegalStateException e) {}
		alertBeforeSendingLocalDeck.setCancelable(false);
	}

	public void doPositiveClickBeforeSendingLocalDeck() {
		presentandoAlertaSeleccionLocal = false;

		// Both branches send the shuffled copy prepared in the click listener with 'M' or 'N'.
		// When the opponent had already chosen, seleccionCompleta then compares the two picks.
		if(MPSingletonF.mazoSeleccionadoPorOponente == -1) {
			colorearSeleccion(MultiPlayerSingletonF.COLOR_LOCAL, true);
			// esperaOK false makes the blinking title read "sending deck" instead of "waiting".
			IntermitenciaLocal(0, false);
			if (!seEnviaRespuesta) {
				MPSingletonF.broadcast(null, mazoMezclado, (byte) 'M', null);
			} else {
				MPSingletonF.broadcast(null, mazoMezclado, (byte) 'N', null);
			}
			seEnviaRespuesta = false;
		} else {
			colorearSeleccion(MultiPlayerSingletonF.COLOR_LOCAL, true);
			IntermitenciaLocal(0, false);
			if (!seEnviaRespuesta) {
				MPSingletonF.broadcast(null, mazoMezclado, (byte) 'M', null);
			} else {
				MPSingletonF.broadcast(null, mazoMezclado, (byte) 'N', null);
			}
			seEnviaRespuesta = false;
			seleccionCompleta(false);
		}
	}

	public void doNegativeClickBeforeSendingLocalDeck() {
		presentandoAlertaSeleccionLocal = false;
		// Cancelling drops the local choice and stops its blinking; if the opponent had already
		// chosen, their choice dialog is shown again.
		MPSingletonF.mazoSeleccionadoPorLocal = -1;
		cortarIntermitenciaLocal = true;
		if(MPSingletonF.mazoSeleccionadoPorOponente > -1){
			highlightSeleccion(false);
		}
	}

	/**
	 * Fisher–Yates shuffle in place on the map's Cards list, which must be non-null; the same map
	 * is returned.
	 */
	private HashMap<String, Object> shuffle (HashMap<String, Object> dic) {

		List<HashMap<String, Object>> lista = (List<HashMap<String, Object>>) dic.get("Cards");

		int N = lista.size();
		for (int i = 0; i < (N - 1); i++) {
			// Example with N=4: r comes from 0..3, then 1..3, then 2..3. That makes N-1 swaps, and
			// an empty or one-card list is left as is.
			int r = i + rand.nextInt(N - i);// Between i and N-1
			Collections.swap(lista, i, r);
		}
		return dic;
	}

	private void showAlertDeckTooSmall() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		alertDeckTooSmall = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.deck_too_small), getResources().getString(R.string.deck_too_small_message), 11);
		alertDeckTooSmall.show(fragmentManager, "fragment_alert");
		alertDeckTooSmall.setCancelable(false);
	}

	public void doPositiveDeckTooSmallMultiPlayer() {
	}

	// esperaOK: true = esperando al oponente, false = enviando el mazo al oponente
	private void IntermitenciaLocal(final int i, final boolean esperaOK) {
		// Automatic-mode checkpoints on the tick counter, before the next 300 ms tick is
		// scheduled. At 0 the confirmation dialog opens and the method returns without scheduling,
		// so blinking waits for doPositiveClickLocalSelected.
		if(timerIntermitenciaLocalParaJuegoAutomatico == 0 && MPSingletonF.jugandoEnModoAutomatico && !seSalio && MPSingletonF.numeroPantalla == 2 && mazoMezclado == null) {
			botonesHabilitados = false;
			String string = getResources().getString(R.string.you_have_selected);
			CharSequence tempCopy = getResources().getText(R.string.copyright_save_deck);
			CharSequence tempFinal = getResources().getText(R.string.opponent_will_share);
			tempFinal = String.format(tempFinal.toString(), MPSingletonF.nombre_oponente);
			tempFinal = TextUtils.concat(tempFinal, tempCopy);
			showAlertLocalSelected(string, TextUtils.concat(getText(R.string.big_bold_deck, MPSingletonF.mazoSeleccionadoPorLocalName), tempFinal));
			return;
		} else if(timerIntermitenciaLocalParaJuegoAutomatico == 1 && MPSingletonF.jugandoEnModoAutomatico && !seSalio && MPSingletonF.numeroPantalla == 2 && mazoMezclado == null) {
			// The robot deck index is the grid position minus the local deck count: with 5 local
			// decks, position 7 loads robot deck 2.
			MPSingletonF.mazoSeleccionado = shuffle(cargarDictionary(MazosXMLDelRobot.get(MPSingletonF.mazoSeleccionadoPorLocal - MazosXML.size())));
		} else if(timerIntermitenciaLocalParaJuegoAutomatico == 7 &&  MPSingletonF.jugandoEnModoAutomatico && !seSalio && MPSingletonF.numeroPantalla == 2){
			if(mazoMezclado != null) {
				alJuegoMulti(mazoMezclado);
			} else if(MPSingletonF.mazoSeleccionado != null) {
				alJuegoMulti(MPSingletonF.mazoSeleccionado);
			}
		}
		final Runnable mRunnable = () -> {
            // The counter grows on every tick, including the last one that ends the loop.
            timerIntermitenciaLocalParaJuegoAutomatico++;
            // Each tick alternates the colour between 0 and COLOR_LOCAL and reschedules itself.
            // The loop ends when the user leaves, the screen number changes from 2, or
            // cortarIntermitenciaLocal is set.
            if(!seSalio && MPSingletonF.numeroPantalla == 2 && !cortarIntermitenciaLocal) {
                colorearSeleccion(i, true);

                String message;
                // Dots cycle 0,1,…,5 and then back to 0, adding one dot to the title per tick.
                if(contadorPuntitos + 1 > 5){
                    contadorPuntitos = 0;
                } else {
                    contadorPuntitos++;
                }
                if(esperaOK) {
                    message = String.format(getResources().getString(R.string.waiting_opponent_to_select_deck), MPSingletonF.nombre_oponente);
                } else {
                    message = String.format(getResources().getString(R.string.sending_deck_to_opponent), MPSingletonF.nombre_oponente);
                }
                enCicloDeLoadingDecks = 4;

                if(contadorPuntitos == 0){
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "</small></font>"));
                } else if(contadorPuntitos == 1) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + ".</small></font>"));
                } else if(contadorPuntitos == 2) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "..</small></font>"));
                } else if(contadorPuntitos == 3) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "...</small></font>"));
                } else if(contadorPuntitos == 4) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "....</small></font>"));
                } else if(contadorPuntitos == 5) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + ".....</small></font>"));
                }

                if (i == 0) {
                    IntermitenciaLocal(MultiPlayerSingletonF.COLOR_LOCAL, esperaOK);
                } else {
                    IntermitenciaLocal(0, esperaOK);
                }
            } else if(!seSalio && MPSingletonF.numeroPantalla == 2 && cortarIntermitenciaLocal && i == MultiPlayerSingletonF.COLOR_LOCAL) {// un extra para que se vea mas definida la seleccion del local
                colorearSeleccion(MultiPlayerSingletonF.COLOR_LOCAL, true);
            }
		};
		handler.postDelayed(mRunnable, (long) 300);
	}

	/**
	 * Same 300 ms blink as IntermitenciaLocal for the opponent's cell, without title or counter
	 * updates; cortarIntermitenciaOponente ends it.
	 */
	private void IntermitenciaOponente(final int i) {
		final Runnable mRunnable = () -> {
            if(!seSalio && MPSingletonF.numeroPantalla == 2 && !cortarIntermitenciaOponente) {
                colorearSeleccion(i, false);

                if (i == 0) {
                    IntermitenciaOponente(MultiPlayerSingletonF.COLOR_OPONENTE);
                } else {
                    IntermitenciaOponente(0);
                }
            } else if(!seSalio && MPSingletonF.numeroPantalla == 2 && cortarIntermitenciaOponente && i == MultiPlayerSingletonF.COLOR_OPONENTE){
                colorearSeleccion(MultiPlayerSingletonF.COLOR_OPONENTE, false);
            }
		};
		handler.postDelayed(mRunnable, (long) 300);
	}

	private void colorearSeleccion(int c, boolean esLocal){
		if (gridViewScroller == null) {
			return;
		}
		int firstVisible = gridViewScroller.getFirstVisiblePosition();
		// Grid children exist only for visible cells, so the adapter position is turned into a
		// child index. Example: first visible 6, selected 9 gives child 3; if the last visible is
		// 8, 6+3 < 9 fails and nothing is coloured.
		int mazoSeleccionado = (esLocal ? MPSingletonF.mazoSeleccionadoPorLocal : MPSingletonF.mazoSeleccionadoPorOponente) - firstVisible ;
		if(mazoSeleccionado > - 1 && (gridViewScroller.getFirstVisiblePosition() + mazoSeleccionado) < (gridViewScroller.getLastVisiblePosition() + 1)) {
			final ViewGroup gridfirstChild = (ViewGroup) gridViewScroller.getChildAt(mazoSeleccionado);
			if (gridfirstChild != null) {

				final int numberOfChildren = gridfirstChild.getChildCount();
				// se colorea la primera imagen y el primer texto de la celda
				for (int j = 0; j < numberOfChildren; j++) {
					if (!(gridfirstChild.getChildAt(j) instanceof ImageView)) {
						continue;
					}
					ImageView im = (ImageView) gridfirstChild.getChildAt(j);
					if (im != null) {
						im.setColorFilter(ColorFilterGenerator.adjustHue(c));
					}
					break;
				}
				for (int i3 = 0; i3 < numberOfChildren; i3++) {
					if (!(gridfirstChild.getChildAt(i3) instanceof TextView)) {
						continue;
					}

					TextView texto = (TextView) gridfirstChild.getChildAt(i3);
					if (texto != null) {
						// A positive hue is the highlighted phase with white text; 0 is the plain
						// phase with orange text.
						if (c > 0) {
							texto.setTextColor(getResources().getColor(R.color.blanco));
						} else {
							texto.setTextColor(getResources().getColor(R.color.naranja_fuego));
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Builds the deck map sent to the opponent and to the game screen. Its keys are also read back
	 * by esUnMazoEquivalenteAlLocal and alJuegoMulti, so renaming one breaks them.
	 */
	private HashMap<String, Object> cargarDictionary(ReadXMLFile data) {

		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("Nombre Mazo", data.getDeckName());
		List<String> lista = data.getCaracteristicas();
		item.put("Caracteristicas", lista);
		item.put("Link Portada", data.getLinkPortada());
		item.put("Link Dorso", data.getLinkDorso());
		item.put("Seeded", data.getSeeded());
		item.put("Cards", data.getCards());
		List<String> listaDeMWins = data.getMinimumWins();
		// The deck must have a characteristics list. Example: 3 characteristics and no MinimumWins
		// give ["0","0","0"].
		if (listaDeMWins == null) {
			listaDeMWins = new ArrayList<String>();
		}
		if (lista.size() != listaDeMWins.size()) {
			for (int i = 0; i < lista.size(); i++) {
				String numero = "0";
				listaDeMWins.add(numero);
			}
		}
		item.put("MinimumWins", listaDeMWins);

		return item;
	}

	@Override
	public void mensajeRecibido(char caracter) {
        // Once this side has left, further messages are ignored.
        if (meFuiDelJuego) {
            return;
        }
        if (caracter == 'E') {
            leaveRoom();
            showAlertOponenteSeFueScroller();
        } else if (caracter == 'O') {
            if (mazoMezclado != null) {
                alJuegoMulti(mazoMezclado);
            } else if (MPSingletonF.mazoSeleccionado != null) {
                alJuegoMulti(MPSingletonF.mazoSeleccionado);
            } else {
                mazoEnTransito = true;
            }
        }
    }

    private void procesamientoPreJuego(){
        // A null result (no deck files) becomes an empty list, so numeroDeMazosLocales is 0 and
        // 'F','N' is sent instead of the name and cover lists.
        MazosXML = ExtraerMazosLocalesV2();
        if (MazosXML == null) {
            MazosXML = new ArrayList<>();
        }
        numeroDeMazosLocales = MazosXML.size();

        // Sync is started before the broadcasts that follow.
        MPSingletonF.startSync();
        if (numeroDeMazosLocales > 0) {
            MPSingletonF.broadcast(listaDeNombresMazosLocalesAEnviar, null, (byte) 'D', null);
            MPSingletonF.broadcast(listaDePortadasAEnviar, null, (byte) 'P', null);
        } else {
            MPSingletonF.broadcast(null, null, (byte) 'F', (byte) 'N');
        }
        yaTengoMazosLocales = true;

        // In automatic mode the robot decks from assets stand in for received decks: the received
        // lists point at the robot lists and mazosRecibidos is called directly.
        if(MPSingletonF.jugandoEnModoAutomatico){
            dificultad = 3;
			MazosXMLDelRobot = ExtraerMazosDelRobotV2();
			MPSingletonF.mazosYaSeRecibieron = 1;
			MPSingletonF.mazosRecibidosNames = listaDeNombresMazosEnviadosPorRobot;
			MPSingletonF.mazosRecibidosPortadas = listaDePortadasEnviadasPorRobot;
			mazosRecibidos();

		} else {
			if(yaTengoMazosDelOponente) {
				gridViewScroller = crearGridView(tienePermiso);
			}
        }
    }

	/**
	 * Follows the same steps as procesamientoPreJuego, but uses the version-aware extractors and
	 * records the opponent's version for the game screen.
	 */
	public void versionRecibidaSimulada(byte versionOponente) {
		versionOponenteParaActivity = versionOponente;

		MazosXML = ExtraerMazosLocales(versionOponente);
		if (MazosXML == null) {
			MazosXML = new ArrayList<>();
		}
		numeroDeMazosLocales = MazosXML.size();

		MPSingletonF.startSync();
		if (numeroDeMazosLocales > 0) {
			MPSingletonF.broadcast(listaDeNombresMazosLocalesAEnviar, null, (byte) 'D', null);
			MPSingletonF.broadcast(listaDePortadasAEnviar, null, (byte) 'P', null);
		} else {
			MPSingletonF.broadcast(null, null, (byte) 'F', (byte) 'N');
		}
		yaTengoMazosLocales = true;

		if (MPSingletonF.jugandoEnModoAutomatico) {
			dificultad = 3;
			MazosXMLDelRobot = ExtraerMazosDelRobot(versionOponente);
			MPSingletonF.mazosYaSeRecibieron = 1;
			MPSingletonF.mazosRecibidosNames = listaDeNombresMazosEnviadosPorRobot;
			MPSingletonF.mazosRecibidosPortadas = listaDePortadasEnviadasPorRobot;
			mazosRecibidos();

		} else {
			if (yaTengoMazosDelOponente) {
				gridViewScroller = crearGridView(tienePermiso);
			}
		}
	}

    /**
     * Only stores the version, for the VERSION_OPONENTE extra sent to the game screen.
     */
    @Override
	public void versionRecibida(byte versionDelOponente){
		versionOponenteParaActivity = versionDelOponente;
	}

	@Override
	public void mazosRecibidos(){

		// The opponent's decks have arrived, so the 30 s leave timeout from onCreate is cancelled.
		handler.removeCallbacks(runnableParaEsperarMazos);

		yaTengoMazosDelOponente = true;
		if (yaTengoMazosLocales) {
			gridViewScroller = crearGridView(tienePermiso);
		}
		// The robot makes its choice after a random delay of 3.5, 5, 6 or 9 s, and then waits 30 s
		// for the local player.
		if (MPSingletonF.jugandoEnModoAutomatico) {

			// el robot elige un mazo al azar
			runnableParaEleccionDeRobot = () -> {
				if (!seSalio) {
					Random rand = new Random();
					// In automatic mode the received names are the robot's own list, so when it is
					// non-empty the robot picks one of its decks, prepares a shuffled copy and
					// shows it as its choice. Otherwise it names one of the local sendable decks.
					if(MPSingletonF.mazosRecibidosNames != null && MPSingletonF.mazosRecibidosNames.size() > 0) {
						int indexSelected = rand.nextInt(listaDeNombresMazosEnviadosPorRobot.size());
						MPSingletonF.mazoSeleccionadoPorOponenteName = listaDeNombresMazosEnviadosPorRobot.get(indexSelected);
						MPSingletonF.mazoSeleccionadoPorOponenteEstaEnRangoLocal = false;
						MPSingletonF.esUnMazoEquivalenteAlLocal = false;
						mazoEnTransito = false;
						MPSingletonF.mazoSeleccionado = shuffle(cargarDictionary(MazosXMLDelRobot.get(indexSelected)));
						highlightSeleccion(false);
					} else {
						int indexSelected = rand.nextInt(listaDeNombresMazosLocalesAEnviar.size());
						MPSingletonF.mazoSeleccionadoPorOponenteName = listaDeNombresMazosLocalesAEnviar.get(indexSelected);
						MPSingletonF.mazoSeleccionadoPorOponenteEstaEnRangoLocal = true;
						highlightSeleccion(false);
					}
				}
				// The 30 s wait is armed even when the user is away; its runnable then only sets
				// the pending flag.
				activarTimerDelRobotParaEsperarAlLocal();
			};

			int numero = new Random().nextInt(4);
			if (numero == 0) {
				numero = 3500;
			} else if (numero == 1) {
				numero = 5000;
			} else if (numero == 2) {
				numero = 6000;
			} else if (numero == 3) {
				numero = 9000;
			}
			 handler.postDelayed(runnableParaEleccionDeRobot, numero);
		}
	}

	/**
	 * Copies each deck asset under Repository into the temp directory and parses every file found
	 * there. The returned decks and the robot name and cover lists come out in the same sorted
	 * order.
	 */
	private ArrayList<ReadXMLFile> ExtraerMazosDelRobotV2() {

        ArrayList<ReadXMLFile> ListaDeMazosXML = new ArrayList<ReadXMLFile>();

        File path = FileUtils.getTempStorageDir(MultiPlayerScrollerActivity.this);

        AssetManager assetManager = getAssets();

        String[] filesInRepository = null;
        try {
            filesInRepository = assetManager.list("Repository");
        } catch (IOException e) {
        }

        if (filesInRepository != null) {
            for (String filename : filesInRepository) {
                InputStream myInput = null;
                OutputStream myOutput = null;

                File file = new File(path, filename);

                try {
                    myInput = assetManager.open("Repository/" + filename);
                    // Assets whose file name matches a local deck are not copied. That filename
                    // list is only filled in automatic mode.
                    if ( listaDeNombresMazosLocalesAEnviarFilenames.contains(filename)) {// el robot no repite mazos del local
                           continue;
                    }
                    myOutput = new FileOutputStream(file);
                    copyFile(myInput, myOutput);
                } catch (IOException e) {

                } finally {
                    if (myInput != null) {
                        try {
                            myInput.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (myOutput != null) {
                        try {
                            myOutput.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }

        File[] content = path.listFiles();

        if (content == null || content.length == 0) {
            return null;
        }
        Arrays.sort(content); //to have deck names ordered

        for (int i = 0; i < content.length; i++) {
            String fileName = content[i].getName();

            if (fileName != null) {
                File myFile = new File(path, fileName);
                ReadXMLFile locReadXMLFile = new ReadXMLFile(myFile);
                if (locReadXMLFile.corrupto) { // archivo corrupto: se borra
                    content[i].delete();
                    continue;
                } else {
                    // Each file is deleted after parsing, so the temp directory is emptied and the
                    // next call copies the assets again.
                    content[i].delete();
                }
				String nombreMazo = locReadXMLFile.getDeckName();
				if (nombreMazo.length() == 0) {
					continue;
				}
                ListaDeMazosXML.add(locReadXMLFile);
                String portada = locReadXMLFile.getLinkPortada();

                listaDeNombresMazosEnviadosPorRobot.add(nombreMazo);
                listaDePortadasEnviadasPorRobot.add(portada);
            }
        }
        return ListaDeMazosXML;
    }

    /**
     * Same asset copy and parse sequence as ExtraerMazosDelRobotV2, filling the same robot name
     * and cover lists.
     */
    private ArrayList<ReadXMLFile> ExtraerMazosDelRobot(byte versionDelOponente) {

        ArrayList<ReadXMLFile> ListaDeMazosXML = new ArrayList<ReadXMLFile>();

        File path = FileUtils.getTempStorageDir(MultiPlayerScrollerActivity.this);

        AssetManager assetManager = getAssets();

        String[] filesInRepository = null;
        try {
            filesInRepository = assetManager.list("Repository");
        } catch (IOException e) { }

        if (filesInRepository != null){
            for(String filename : filesInRepository) {
                InputStream myInput = null;
                OutputStream myOutput = null;

                File file = new File(path, filename);

                try {
                    myInput = assetManager.open("Repository/" + filename);

                    if ( listaDeNombresMazosLocalesAEnviarFilenames.contains(filename)) {// el robot no repite mazos del local
                        continue;
                    }
                    myOutput = new FileOutputStream(file);
                    copyFile(myInput, myOutput);
                } catch (IOException e) {

                } finally {
                    if (myInput != null) {
                        try {
                            myInput.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (myOutput != null) {
                        try {
                            myOutput.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }

        File[] content = path.listFiles();

        if( content == null || content.length == 0 )
        {
            return null;
        }
        Arrays.sort(content); //to have deck names ordered

        for (int i = 0; i < content.length; i++) {
            String fileName = content[i].getName();

            if ( fileName != null)
            {
                File myFile = new File(path, fileName);
                ReadXMLFile locReadXMLFile = new ReadXMLFile(myFile);
                if ( locReadXMLFile.corrupto) { // archivo corrupto: se borra
                    content[i].delete();
                    continue;
                } else {
                    content[i].delete();
                }
				String nombreMazo = locReadXMLFile.getDeckName();
				if (nombreMazo.length() == 0) {
					continue;
				}
				ListaDeMazosXML.add(locReadXMLFile);
				String portada = locReadXMLFile.getLinkPortada();

				listaDeNombresMazosEnviadosPorRobot.add(nombreMazo);
				listaDePortadasEnviadasPorRobot.add(portada);
			}
		}
		return ListaDeMazosXML;
	}

    /**
     * Copies in 1 KB chunks until read returns -1. An IOException ends the copy quietly, and the
     * caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {

        }
    }

	private void showAlertOponenteSeFueScroller() {
		// Stops the loading title and the deck timeout, and closes the other dialogs with
		// dismissAllowingStateLoss, which works even after the state is saved.
		enCicloDeLoadingDecks = 4;
		if (runnableParaEsperarMazos != null) {
			handler.removeCallbacks(runnableParaEsperarMazos);
		}
		if (alertDeckTooSmall != null) {
			alertDeckTooSmall.dismissAllowingStateLoss();
		}
		if (alertOpponentSelected != null) {
			alertOpponentSelected.dismissAllowingStateLoss();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The opponent's name is used when the singleton has a non-empty one; otherwise the
		// generic text is shown.
		String message = MPSingletonF.nombre_oponente != null && MPSingletonF.nombre_oponente.length() > 0 ? String.format(getResources().getString(R.string.opponent_left), MPSingletonF.nombre_oponente) : getResources().getString(R.string.your_opponent_left);
		DialogFragmentSoloOK alertOponenteSeFueScroller = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.return_to_main_menu), message, 10);
		try {
			alertOponenteSeFueScroller.show(fragmentManager, "fragment_alert");
		} catch (IllegalStateException e) {}
		alertOponenteSeFueScroller.setCancelable(false);
	}

	public void doPositiveOponenteSeFueScroller() {
			sacarAd();
			terminarActivity();
	}

	// formatea un recurso con formato HTML escapando los argumentos de texto
	private CharSequence getText(int resId, Object... args) {
		// The resource is turned into HTML so its styling survives String.format. String arguments
		// are HTML-escaped, so a deck named A&B shows as A&B rather than being read as markup. The
		// args array is changed in place.
		final String htmlMsg = Html.toHtml(new SpannedString(getResources().getText(resId)));
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (arg instanceof String) {
				arg = TextUtils.htmlEncode((String) arg);
			}
			args[i] = arg;
		}
		return Html.fromHtml(String.format(htmlMsg, args));
	}

	@Override
	public void highlightSeleccion(boolean esLocal) {
		// An 'O' that came before the deck is completed here, once the deck is set.
		if(mazoEnTransito) {
			mazoEnTransito = false;
			alJuegoMulti(MPSingletonF.mazoSeleccionado);
			return;
		}
		Boolean esSeeded = false;
		// If the opponent picked one of this side's decks, its grid position is the local index,
		// but only when that deck is valid. A name not found locally means the decks don't match,
		// and the room is left.
		if (MPSingletonF.mazoSeleccionadoPorOponenteEstaEnRangoLocal) {
			int indexOf = MPSingletonF.mazosLocalesNames.indexOf(MPSingletonF.mazoSeleccionadoPorOponenteName);
			if (indexOf < 0) {
				avisarQueMeFui();
				showAlertOponenteSeFueScroller();
				final Runnable mRunnable2 = () -> leaveRoom();
				handler.postDelayed(mRunnable2, 1000);
				return;
			}
			boolean valid = mazoValido.get(indexOf);
			if (valid) {
				MPSingletonF.mazoSeleccionadoPorOponente = MPSingletonF.mazosLocalesNames.indexOf(MPSingletonF.mazoSeleccionadoPorOponenteName);
				if(esMazoSeeded.get(MPSingletonF.mazosLocalesNames.indexOf(MPSingletonF.mazoSeleccionadoPorOponenteName))) {
					esSeeded = true;
				}
			}
		} else {
			// Received decks sit after the local ones: with 5 local decks, received index 2 is
			// grid position 7.
			MPSingletonF.mazoSeleccionadoPorOponente = numeroDeMazosLocales + MPSingletonF.mazosRecibidosNames.indexOf(MPSingletonF.mazoSeleccionadoPorOponenteName);
		}
		if (esLocal) {
			if(MPSingletonF.mazoSeleccionadoPorLocal > -1) {
				seleccionCompleta(true);
			}
		} else {
			// If the local player hasn't chosen yet, the choice is shown with a blinking cell and
			// a dialog. Otherwise both picks are compared, unless the send-confirmation dialog is
			// open.
			if(MPSingletonF.mazoSeleccionadoPorOponente > -1){
				if (MPSingletonF.mazoSeleccionadoPorLocal == -1) {
					String message = "";
					String message2 = "";
					String messageTitle = "";
					if(!esUnRechazo){
						message = String.format(getResources().getString(R.string.oponente_eligio_generico), MPSingletonF.nombre_oponente);
						messageTitle = String.format(getResources().getString(R.string.oponente_eligio), MPSingletonF.nombre_oponente);
						message2 = "";
					} else {
						message = String.format(getResources().getString(R.string.oponente_rechazo_generico), MPSingletonF.nombre_oponente);
						if(numeroDeRechazos == 1) {
							messageTitle = message + ":";
						} else {
							messageTitle = String.format(getResources().getString(R.string.oponente_insiste_otro), MPSingletonF.nombre_oponente) + ":";
						}
						// Same name on both sides after a refusal: the wording depends on whose
						// copy was offered and on whether this is the first refusal.
						if(MPSingletonF.mazoSeleccionadoPorLocalName.equalsIgnoreCase(MPSingletonF.mazoSeleccionadoPorOponenteName)){
							if(MPSingletonF.mazoSeleccionadoPorOponenteEstaEnRangoLocal) {
								if(numeroDeRechazos == 1) {
									message2 = String.format(getResources().getString(R.string.oponente_prefiere_igual_pero_del_local), MPSingletonF.nombre_oponente);
								} else {
									message2 = String.format(getResources().getString(R.string.oponente_insiste_igual_pero_del_local), MPSingletonF.nombre_oponente);
								}
							} else {
								if(numeroDeRechazos == 1) {
									message2 = String.format(getResources().getString(R.string.oponente_prefiere_igual_pero_del_oponente), MPSingletonF.nombre_oponente);
								} else {
									message2 = String.format(getResources().getString(R.string.oponente_insiste_igual_pero_del_oponente), MPSingletonF.nombre_oponente);
								}
							}
						} else {
							if(numeroDeRechazos == 1) {
								message2 = String.format(getResources().getString(R.string.oponente_rechazo), MPSingletonF.nombre_oponente);
							} else {
								message2 = String.format(getResources().getString(R.string.oponente_insiste_otro), MPSingletonF.nombre_oponente);
							}
						}
					}
					enCicloDeLoadingDecks = 4;
					getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "</small></font>"));
					colorearSeleccion(MultiPlayerSingletonF.COLOR_OPONENTE, false);
					IntermitenciaOponente(0);

					// For a seeded deck or a deck from this side's range, accepting makes this
					// side send its own shuffled copy. For a received non-seeded deck, accepting
					// only sends OK.
					if (esSeeded) {
						CharSequence msg3 = esUnRechazo
								? TextUtils.concat(message2 + ". " + getResources().getText(R.string.do_you_accept_challenge))
								: getResources().getText(R.string.do_you_accept_challenge);
						deboEnviarMazoMezclado = true;
						showAlertOpponentSelected(messageTitle, TextUtils.concat(getText(R.string.big_bold_deck, MPSingletonF.mazoSeleccionadoPorOponenteName), msg3));
					} else {
						CharSequence msg2, msg3;
						msg2 = getResources().getText(R.string.copyright_multiplayer);
						if(MPSingletonF.mazoSeleccionadoPorOponenteEstaEnRangoLocal) {
							msg3 = esUnRechazo
									? TextUtils.concat(message2 + ". " + getResources().getText(R.string.would_you_share), msg2)
									: TextUtils.concat(getResources().getText(R.string.would_you_share), msg2);
							deboEnviarMazoMezclado = true;
						} else {
							msg3 = esUnRechazo
									? TextUtils.concat(message2 + ". " + getResources().getText(R.string.would_you_receive), msg2)
									: TextUtils.concat(getResources().getText(R.string.would_you_receive), msg2);
							deboEnviarMazoMezclado = false;
						}
						showAlertOpponentSelected(messageTitle, TextUtils.concat(getText(R.string.big_bold_deck, MPSingletonF.mazoSeleccionadoPorOponenteName), msg3));
					}
					// Cleared so the next dialog uses the first-offer wording unless another
					// refusal happens.
					esUnRechazo = false;
				} else {
					if (!presentandoAlertaSeleccionLocal) {
						seleccionCompleta(false);
					}
				}
			}
		}
	}

	private void showAlertOpponentSelected(String messageTitle, CharSequence caracter) {
		if (alertDeckTooSmall != null) {
			alertDeckTooSmall.dismissAllowingStateLoss();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		alertOpponentSelected = DialogFragmentCompleto.newInstance(messageTitle, caracter, 6, false);
		try {
			alertOpponentSelected.show(fragmentManager, "fragment_alert");
		} catch (IllegalStateException e) {}
		alertOpponentSelected.setCancelable(false);
	}

	public void doPositiveClickOpponentSelected() {
		if (deboEnviarMazoMezclado) {
			// deboEnviarMazoMezclado is true only for decks in this side's range, so the position
			// indexes MazosXML directly; -1 means there is no choice to accept.
			if(MPSingletonF.mazoSeleccionadoPorOponente == -1){
				return;
			}
			mazoMezclado = shuffle(cargarDictionary(MazosXML.get(MPSingletonF.mazoSeleccionadoPorOponente)));
			MPSingletonF.broadcast(null, mazoMezclado, (byte) 'N', null);
			alJuegoMulti(mazoMezclado);
		} else {
			// Accepting a received deck sends OK and plays the copy the opponent sent.
			enviarOK();
			alJuegoMulti(MPSingletonF.mazoSeleccionado);
		}
	}

	public void doNegativeClickOpponentSelected() {
		numeroDeRechazos++;
		// Remembers the refused position so the click listener allows a new pick, and treats
		// tapping that deck again as acceptance.
		vieneDeRechazar = MPSingletonF.mazoSeleccionadoPorOponente;
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.suggest_other_deck) + "</small></font>"));
		botonesHabilitados = true;
	}

	private void showAlertLocalSelected(String messageTitle, CharSequence caracter) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Confirmation used only in automatic mode, opened by IntermitenciaLocal when the tick
		// counter is 0.
		DialogFragmentCompleto alertLocalSelected = DialogFragmentCompleto.newInstance(messageTitle, caracter, 12, false);
		try {
			alertLocalSelected.show(fragmentManager, "fragment_alert");
		} catch (IllegalStateException e) {}
		alertLocalSelected.setCancelable(false);
	}

	public void doPositiveClickLocalSelected() {
		// Counter 1 makes the next IntermitenciaLocal load the robot deck and blink until tick 7
		// starts the game.
		timerIntermitenciaLocalParaJuegoAutomatico = 1;
		IntermitenciaLocal(0, true);
	}

	public void doNegativeClickLocalSelected() {
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + getResources().getString(R.string.suggest_other_deck) + "</small></font>"));
		// Resets the counter to 0, so the next pick asks for confirmation again.
		timerIntermitenciaLocalParaJuegoAutomatico = 0;
		botonesHabilitados = true;
		MPSingletonF.mazoSeleccionadoPorLocal = -1;
	}

	private void seleccionCompleta(boolean esLocal) {
		// Runs only when both picks are set. On the opponent path, only the side that is not
		// player 1 decides: the same position, or the same name with an equivalent deck, sends OK
		// and plays; anything else counts as a refusal.
		if (MPSingletonF.mazoSeleccionadoPorLocal > -1 && MPSingletonF.mazoSeleccionadoPorOponente > -1) {
			if (!esLocal) {
				if (!MPSingletonF.isPlayer1) {
					if (MPSingletonF.mazoSeleccionadoPorLocal == MPSingletonF.mazoSeleccionadoPorOponente || (MPSingletonF.mazoSeleccionadoPorOponenteName.equals(MPSingletonF.mazoSeleccionadoPorLocalName) && MPSingletonF.esUnMazoEquivalenteAlLocal)) {
						enviarOK();
						if(MPSingletonF.mazoSeleccionado != null) {
							alJuegoMulti(MPSingletonF.mazoSeleccionado);
						} else if(mazoMezclado != null) {
							alJuegoMulti(mazoMezclado);
						}
					} else {
						oponenteHaRechazadoNuestroMazo();
					}
				}
			} else {
				// On the local path, differing positions count as a refusal unless the names match
				// and the decks are equivalent; otherwise the received deck is played.
				if (MPSingletonF.mazoSeleccionadoPorLocal != MPSingletonF.mazoSeleccionadoPorOponente && (!MPSingletonF.mazoSeleccionadoPorLocalName.equals(MPSingletonF.mazoSeleccionadoPorOponenteName) || !MPSingletonF.esUnMazoEquivalenteAlLocal)) {
					oponenteHaRechazadoNuestroMazo();
				} else {
					alJuegoMulti(MPSingletonF.mazoSeleccionado);
				}
			}
		}
	}

	private void enviarOK() {
		MPSingletonF.broadcast(null, null, (byte) 'S', (byte) 'O');
	}

	private void oponenteHaRechazadoNuestroMazo() {
		// Clears the local pick and stops its blinking, then shows the opponent's choice again
		// with the refusal wording (numeroDeRechazos has been incremented).
		MPSingletonF.mazoSeleccionadoPorLocal = -1;
		cortarIntermitenciaLocal = true;
		esUnRechazo = true;
		numeroDeRechazos++;
		highlightSeleccion(false);
	}

	// evalua si el mazo recibido es igual al mazo local con el mismo nombre
	@Override
	public boolean esUnMazoEquivalenteAlLocal(){

		// The received deck matches the local one of the same name only if Seeded, cover and back
		// links (case-insensitive), the characteristics list, the card count and the name-sorted
		// cards are all equal. The received deck must be set.
		int index = MPSingletonF.mazosLocalesNames.indexOf(MPSingletonF.mazoSeleccionadoPorOponenteName);

		if(index == -1) {
			return false;
		} else {
			if(MPSingletonF.mazoSeleccionado.get("Caracteristicas") == null || MPSingletonF.mazoSeleccionado.get("Cards") == null || MPSingletonF.mazoSeleccionadoPorOponenteName == null) {
				return false;
			} else {
				List<String> caracteristicasMazoEnRangoLocal = (List<String>) MPSingletonF.mazoSeleccionado.get("Caracteristicas");
				List<HashMap<String, Object>> cartasMazoEnRangoLocal = (List< HashMap<String, Object>> ) MPSingletonF.mazoSeleccionado.get("Cards");
				List<HashMap<String, Object>> cloneMazoEnRangoLocal = ordernarPorOrderAlfabetico(cartasMazoEnRangoLocal);

				// The index found in mazosLocalesNames is valid for MazosXML because both lists
				// are filled in the same order.
				HashMap mazoDelOponente_TXT = cargarDictionary(MazosXML.get(index));
				if(MPSingletonF.mazoSeleccionado.get("Seeded") != null && mazoDelOponente_TXT.get("Seeded") != null && String.valueOf(MPSingletonF.mazoSeleccionado.get("Seeded")).equals(String.valueOf(mazoDelOponente_TXT.get("Seeded")))){
					if (MPSingletonF.mazoSeleccionado.get("Link Portada") != null && mazoDelOponente_TXT.get("Link Portada") != null && (MPSingletonF.mazoSeleccionado.get("Link Portada").toString()).equalsIgnoreCase(mazoDelOponente_TXT.get("Link Portada").toString())) {
						if (MPSingletonF.mazoSeleccionado.get("Link Dorso") != null && mazoDelOponente_TXT.get("Link Dorso") != null && (MPSingletonF.mazoSeleccionado.get("Link Dorso").toString()).equalsIgnoreCase(mazoDelOponente_TXT.get("Link Dorso").toString())) {
							if (mazoDelOponente_TXT.get("Caracteristicas") != null && mazoDelOponente_TXT.get("Cards") != null && caracteristicasMazoEnRangoLocal.equals((List<String>) mazoDelOponente_TXT.get("Caracteristicas"))) {
								List<HashMap<String, Object>> cartasMazoDelOponente = (List< HashMap<String, Object>> ) mazoDelOponente_TXT.get("Cards");
								int sizeCartasEnRangoLocal = cloneMazoEnRangoLocal.size();
								int sizeCartasDelOponente = cartasMazoDelOponente.size();
								if (sizeCartasEnRangoLocal == sizeCartasDelOponente) {
									List<HashMap<String, Object>> cloneMazoDelOponenteORDENADO = ordernarPorOrderAlfabetico(cartasMazoDelOponente);
									if(cloneMazoEnRangoLocal.equals(cloneMazoDelOponenteORDENADO)){
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	private List<HashMap<String, Object>> ordernarPorOrderAlfabetico( List<HashMap<String, Object>> listaACopiar ){
		// Works on a deep copy, so the received shuffled order and the local deck keep their own
		// order. Every card needs a "Card" value, compared ignoring case.
		List<HashMap<String, Object>> mainListaCLONADA = cloner.deepClone(listaACopiar);
		Collections.sort(mainListaCLONADA, (h1, h2) -> h1.get("Card").toString().compareToIgnoreCase(h2.get("Card").toString()));
		return mainListaCLONADA;
	}

	private void alJuegoMulti(HashMap<String, Object> mazo) {
		if (MPSingletonF.jugandoEnModoAutomatico && runnableParaEsperarAlLocal != null) {
			handler.removeCallbacks(runnableParaEsperarAlLocal);
		}
		// Sync stops and both blinking loops are cut before the screen changes. A null deck stops
		// here and leaves the activity open.
		MPSingletonF.cambiandoPantalla = true;
		MPSingletonF.stopSync();
		cortarIntermitenciaLocal = true;
		cortarIntermitenciaOponente = true;

		if (mazo != null) {
			final Bundle b = new Bundle();

			boolean tmpParaGameScreen = MPSingletonF.jugandoEnModoAutomatico;
			if(tmpParaGameScreen) {
				b.putString("AUTO", "YES");
			} else {
				b.putString("AUTO", "NO");
			}
			// A deck whose name isn't among all local decks, excluded ones included, is marked
			// savable for the game screen.
			if (MPSingletonF.mazosLocalesNamesTODOS.indexOf(mazo.get("Nombre Mazo")) == -1) {
				b.putString("GUARDABLE", "YES");
			} else {
				b.putString("GUARDABLE", "NO");
			}
			// The singleton is reset only after mazosLocalesNamesTODOS has been read above, since
			// the reset comes afterwards.
			MPSingletonF.resetearSingleton();
			b.putSerializable("MAZOD", mazo);

			final Intent intent = new Intent(this, MultiUserGameActivity.class);

			b.putInt("JUGADORES"  , jugadores);
			b.putInt("DIFICULTAD" , dificultad);
			b.putString("EXTRA_MESSAGE", "Play");
			b.putByte("VERSION_OPONENTE", versionOponenteParaActivity);
			if (removeAdsForever) {
				b.putString("REMOVE_ADS", "YES");
			} else {
				b.putString("REMOVE_ADS", "NO");
			}

			intent.putExtras(b);
			sacarAd();

			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}

	private boolean isConnectionAvailable() {
		boolean isConnected = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager != null) {
				NetworkInfo netInfo = conManager.getActiveNetworkInfo();
				// A network that is still connecting counts as available; any exception counts as
				// no connection.
				isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
			}
			if (isConnected) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// si el local no elige mazo a tiempo, el robot abandona la sala
	private void activarTimerDelRobotParaEsperarAlLocal(){
		// The robot leaves if the local player doesn't pick within 30 s; if the user is away, the
		// alert waits for onResume.
		runnableParaEsperarAlLocal = () -> {
            if (seSalio) {
                showAlertOponenteSeFueScrollerPendiente = true;
            } else {
                leaveRoom();
                showAlertOponenteSeFueScroller();
            }
        };
		handler.postDelayed(runnableParaEsperarAlLocal, 30000);
	}

	private void cicloDeLoadingDecksMessage() {
		contadorCicloLoadingDecks++;
		if(contadorCicloLoadingDecks > 100){
			this.enCicloDeLoadingDecks = 4;
		}
		if (!seSalio && enCicloDeLoadingDecks < 4) {
			String message = "";
			// States run 3→1→2→3, showing texts I, II and III in turn every 500 ms until something
			// sets 4.
			if(enCicloDeLoadingDecks == 3) {
				message = String.format(getResources().getString(R.string.loading_decks_with_opponent_I), MPSingletonF.nombre_oponente);
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "</small></font>"));
				enCicloDeLoadingDecks = 1;
				final Runnable mRunnable3 = () -> cicloDeLoadingDecksMessage();
				handler.postDelayed(mRunnable3, 500);
			} else if(enCicloDeLoadingDecks == 1) {
				message = String.format(getResources().getString(R.string.loading_decks_with_opponent_II), MPSingletonF.nombre_oponente);
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "</small></font>"));
				enCicloDeLoadingDecks = 2;
				final Runnable mRunnable3 = () -> cicloDeLoadingDecksMessage();
				handler.postDelayed(mRunnable3, 500);
			} else if(enCicloDeLoadingDecks == 2) {
				message = String.format(getResources().getString(R.string.loading_decks_with_opponent_III), MPSingletonF.nombre_oponente);
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'><small>" + message + "</small></font>"));
				enCicloDeLoadingDecks = 3;
				final Runnable mRunnable3 = () -> cicloDeLoadingDecksMessage();
				handler.postDelayed(mRunnable3, 500);
			}
		}
	}

	private void chequeaSiElNodoDelOponenteExiste() {
        // Skipped when the opponent's reference is flagged as the first one; otherwise one read
        // checks the game record.
        if (MPSingletonF.mGameRecordRefOpoEsUno) {
            return;
        }
        MPSingletonF.mGameRecordRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
							// A game record without child "2" means the opponent's node is gone,
							// so the room is left.
							if (!snapshot.hasChild("2")) {
								leaveRoom();
								showAlertOponenteSeFueScroller();
							}
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {

                        }
        });
    }

	private void sacarAd(){
		if (removeAdsForever)
			return;
		// Only a banner that is shown is removed: it is hidden, detached from its container and
		// destroyed.
		if (mAdView != null && mAdView.isShown()) {
			mAdView.setVisibility(View.GONE);
			RelativeLayout layout = findViewById(R.id.RLadViewScroller);
			mAdView.setEnabled(false);
			layout.removeView(mAdView);
			mAdView.destroy();
			mAdView = null;

		}
	}

	@Override
	public void caracteristicaRecibida(final int entero) {}
	@Override
	public void onReceiveMove(boolean isStart, String line) {}

	private void terminarActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		// Brings an existing MainActivity to the front instead of stacking a new one, then closes
		// this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		// Releases the banner, the grid listener and the adapter so the views and callbacks aren't
		// kept alive after destruction.
		if (mAdView != null && adscontainer != null) {
			mAdView.setAdListener(null);
			adscontainer.removeAllViews();
			adscontainer = null;
			mAdView.destroy();
			mAdView = null;
		}
		if (gridViewScroller != null) {
			gridViewScroller.setOnItemClickListener(null);
			gridViewScroller.setAdapter(null);
		}
		if(scrollAdapter != null) {
			scrollAdapter.cleanIt();
			scrollAdapter = null;
		}
		gridViewScroller = null;
		PicassoSingleton.detachModulator();
		super.onDestroy();
	}
}
