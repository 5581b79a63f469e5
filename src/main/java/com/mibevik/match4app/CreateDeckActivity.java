/*
 * Builds or edits one deck held as a map (mazoDict) and writes it to the deck folder under the
 * deck's name through FileUtils.writeToFile. Saving runs as a chain. saveDeckPressed checks the
 * fields and may offer a copy of a seeded deck or warn about changed characteristics.
 * preguntarMinimumWins and siguienteMinimumWins then ask one lowest-wins question for each
 * characteristic still lacking an answer, and guardarMazo writes the file after the last one.
 * nombreOriginal and caracteristicasOriginales track what is on disk, so a rename deletes the old
 * file and unchanged characteristics keep their answers.
 */
package com.mibevik.match4app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The deck screen: a deck's name, its characteristics (1 to 6) and, for each, whether the lower
 * value wins (MinimumWins, "1"). Opened by MainActivity to create a deck and by DeckReviewActivity
 * to edit one (MAZOD). From here the deck gets its cover and card back (PortadaDorsoActivity) and
 * its cards (CreateCardsActivity). A seeded deck is never changed in place: it can be copied.
 * With the deck builder locked (CANDADITO Closed, no trial) the deck can only be looked at.
 */
public class CreateDeckActivity extends AppCompatActivity {
    /**
     * Request code for PortadaDorsoActivity; onActivityResult reads the returned links only for
     * this code.
     */
    private static final int PORTADA_DORSO = 1;
    /**
     * Request code used when the storage permission is asked again for a local cover or back link.
     */
    private static final int PERMISO_LINKS_LOCALES = 5;

    /**
     * The deck as a map with the keys FileUtils.writeToFile writes; a new deck starts with Seeded
     * 0, empty links and no cards.
     */
    private HashMap<String, Object> mazoDict;
    /**
     * The name the deck file has on disk. It is null before the first save and after a copy, so
     * guardarMazo then deletes no old file.
     */
    private String nombreOriginal;
    /**
     * Characteristics as last saved; compared with the edited ones to warn about existing cards
     * and to reuse MinimumWins answers.
     */
    private List<String> caracteristicasOriginales = new ArrayList<>();
    private List<String> caracteristicasNuevas;
    /**
     * One entry per new characteristic: "1", "0", or null while it still has to be asked.
     */
    private List<String> minimumWinsNuevos;
    /**
     * Index being asked; it starts at -1 so the first step of siguienteMinimumWins looks at index
     * 0.
     */
    private int caracteristicaPreguntada;
    /**
     * yaGuardado is true once the deck exists on disk; it enables the cards button and lets
     * returned links be written at once.
     */
    private boolean esEdicion, soloLectura, yaGuardado;
    private String freeTrial, removeAds;
    /**
     * Read from VOLVER_A_MENU_PRINCIPAL, -1 when the extra is absent; onBackPressed acts only on
     * 1.
     */
    private int volverAMenuPrincipal;

    private EditText nombreMazoET;
    private final EditText[] caracteristicaET = new EditText[6];
    private Button cardsButton;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, only a non-cancelable notice is shown and setup stops
        // here, leaving every field unset.
        try {
            setContentView(R.layout.activity_create_deck);
        } catch (Exception e) {
            DialogFragmentSoloOK alertCopiaTrucha = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.copia_trucha), getResources().getString(R.string.copia_trucha_message), 17);
            alertCopiaTrucha.show(getSupportFragmentManager(), "fragment_alert");
            alertCopiaTrucha.setCancelable(false);
            return;
        }
        Bundle extras = getIntent().getExtras();
        // Any EXTRA_MESSAGE other than "Edit" opens an empty new deck.
        esEdicion = "Edit".equals(extras.getString("EXTRA_MESSAGE"));
        freeTrial = extras.getString("FREE_TRIAL");
        removeAds = extras.getString("REMOVE_ADS");
        volverAMenuPrincipal = extras.getInt("VOLVER_A_MENU_PRINCIPAL", -1);
        // The lock stays in force: without the purchase or the trial the deck is only shown.
        soloLectura = "Closed".equals(extras.getString("CANDADITO")) && !"YES".equals(freeTrial);

        nombreMazoET = findViewById(R.id.nombreMazoET);
        int[] ids = {R.id.caracteristica1ET, R.id.caracteristica2ET, R.id.caracteristica3ET, R.id.caracteristica4ET, R.id.caracteristica5ET, R.id.caracteristica6ET};
        for (int i = 0; i < ids.length; i++) {
            caracteristicaET[i] = findViewById(ids[i]);
        }
        cardsButton = findViewById(R.id.cardsButton);

        if (esEdicion) {
            mazoDict = (HashMap<String, Object>) extras.getSerializable("MAZOD");
            // An edited deck must carry a non-empty list of characteristics; otherwise a
            // non-cancelable notice is shown and setup stops.
            if (mazoDict == null || !(mazoDict.get("Caracteristicas") instanceof List) || ((List<String>) mazoDict.get("Caracteristicas")).isEmpty()) {
                DialogFragmentSoloOK alertArchivoCorrupto = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.deck_corrupt), getResources().getString(R.string.deck_corrupt_message), 6);
                alertArchivoCorrupto.show(getSupportFragmentManager(), "fragment_alert");
                alertArchivoCorrupto.setCancelable(false);
                return;
            }
            nombreOriginal = mazoDict.get("Nombre Mazo").toString();
            // Copied, so later changes to the map's list cannot alter the reference kept here.
            caracteristicasOriginales = new ArrayList<>((List<String>) mazoDict.get("Caracteristicas"));
            nombreMazoET.setText(nombreOriginal);
            // Both bounds are checked: a deck with more than six characteristics shows only the
            // first six, and saving keeps only those, since saveDeckPressed reads the fields.
            for (int i = 0; i < caracteristicasOriginales.size() && i < caracteristicaET.length; i++) {
                caracteristicaET[i].setText(caracteristicasOriginales.get(i));
            }
            yaGuardado = true;
        } else {
            mazoDict = new HashMap<>();
            // Stored as the Integer 0, the type esSeeded compares against.
            mazoDict.put("Seeded", 0);
            mazoDict.put("Link Portada", "");
            mazoDict.put("Link Dorso", "");
            mazoDict.put("Cards", new ArrayList<HashMap<String, Object>>());
            // A deck not yet on disk has nothing to remove; guardarMazo shows the button after the
            // first save.
            findViewById(R.id.removeDeckButton).setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(esEdicion ? nombreOriginal : getResources().getString(R.string.create_deck));
        // Cards can be added only to a saved deck, because cardsPressed hands the map to
        // CreateCardsActivity and finishes this screen.
        cardsButton.setEnabled(yaGuardado);
        if (soloLectura) {
            nombreMazoET.setEnabled(false);
            for (EditText et : caracteristicaET) et.setEnabled(false);
            findViewById(R.id.saveDeckButton).setEnabled(false);
            findViewById(R.id.removeDeckButton).setEnabled(false);
        }

        // With the free trial flagged as ended for good, a non-cancelable notice is shown over the
        // screen.
        if ("YES".equals(freeTrial) && PicassoSingleton.sacarFreeTrialForever) {
            DialogFragmentSoloOK alertFreeTrialExpired = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.free_trial_expired), getResources().getString(R.string.free_trial_expired_message_two), 20);
            alertFreeTrialExpired.show(getSupportFragmentManager(), "fragment_alert");
            alertFreeTrialExpired.setCancelable(false);
        }
    }

    private boolean esSeeded() {
        // Only an Integer 1 counts: a Long or a String "1" in the map reads as not seeded.
        return Integer.valueOf(1).equals(mazoDict.get("Seeded"));
    }

    @SuppressWarnings("unchecked")
    private boolean tieneCartas() {
        List<HashMap<String, Object>> cards = (List<HashMap<String, Object>>) mazoDict.get("Cards");
        return cards != null && !cards.isEmpty();
    }

    /**
     * Empty fields are skipped, so gaps close up: fields "Speed", "", "Size" give ["Speed",
     * "Size"]. A "/" is rejected because the name becomes the file name.
     */
    public void saveDeckPressed(View v) {
        String nombre = nombreMazoET.getText().toString().trim();
        caracteristicasNuevas = new ArrayList<>();
        for (EditText et : caracteristicaET) {
            String c = et.getText().toString().trim();
            if (c.length() > 0) caracteristicasNuevas.add(c);
        }
        if (nombre.length() == 0 || nombre.contains("/") || caracteristicasNuevas.isEmpty()) {
            DialogFragmentSoloOK.newInstance(getResources().getString(R.string.incomplete_info), getResources().getString(R.string.enter_deck_name_and_characteristics), 0)
                    .show(getSupportFragmentManager(), "fragment_alert");
            return;
        }
        // A seeded deck is offered a copy first. A deck with cards is warned when its list differs
        // in any way (renamed, added, removed or reordered), since card values are kept by
        // position.
        if (esSeeded()) {
            DialogFragmentCompleto.newInstance(getResources().getString(R.string.copy_deck_title), getResources().getString(R.string.copy_deck_message), 1, true)
                    .show(getSupportFragmentManager(), "fragment_alert");
        } else if (tieneCartas() && !caracteristicasNuevas.equals(caracteristicasOriginales)) {
            DialogFragmentCompleto.newInstance(getResources().getString(R.string.modify_deck_title), getResources().getString(R.string.modify_deck_message), 2, true)
                    .show(getSupportFragmentManager(), "fragment_alert");
        } else {
            preguntarMinimumWins();
        }
    }

    /** Copies the seeded deck under a new name; the copy is the one edited from now on. */
    public void doPositiveClickCopy() {
        // Once Seeded is 0 and nombreOriginal is null, the repeated saveDeckPressed goes past the
        // copy prompt and guardarMazo writes a new file without deleting the seeded one.
        mazoDict.put("Seeded", 0);
        // Only an unchanged name gets the copy-of name, so the copy does not overwrite the seeded
        // file; a name the user already changed is kept.
        if (nombreMazoET.getText().toString().trim().equals(nombreOriginal)) {
            nombreMazoET.setText(String.format(getResources().getString(R.string.copy_of_deck), nombreOriginal));
        }
        nombreOriginal = null;
        saveDeckPressed(null);
    }

    public void doNegativeClickCopy() {
    }

    public void doPositiveClickModif() {
        preguntarMinimumWins();
    }

    /** Keeps the deck's cards as they are: the characteristics go back to the saved ones. */
    public void doNegativeClickModif() {
        // The name field is left as typed; fields past the saved count are emptied.
        for (int i = 0; i < caracteristicaET.length; i++) {
            caracteristicaET[i].setText(i < caracteristicasOriginales.size() ? caracteristicasOriginales.get(i) : "");
        }
    }

    public void removeDeckPressed(View v) {
        DialogFragmentCompleto.newInstance(getResources().getString(R.string.remove_deck_title),
                String.format(getResources().getString(R.string.remove_deck_message), nombreOriginal), 3, true)
                .show(getSupportFragmentManager(), "fragment_alert");
    }

    public void doPositiveClickRemove() {
        // Deletes by the name on disk, not the one in the field; the result of delete is not
        // checked.
        new File(FileUtils.getDeckStorageDir(this), nombreOriginal + ".txt").delete();
        // Sets the shared PicassoSingleton.recargarScroller flag, as every change this screen
        // makes to the deck folder does.
        PicassoSingleton.recargarScroller = true;
        onBackPressed();
    }

    /**
     * Asks, for each new or renamed characteristic, whether its lower value wins; the others keep
     * their answer. The deck is written after the last answer.
     */
    @SuppressWarnings("unchecked")
    private void preguntarMinimumWins() {
        // The answers saved with the deck; null for a new deck, so every characteristic is then
        // asked.
        List<String> anteriores = (List<String>) mazoDict.get("MinimumWins");
        minimumWinsNuevos = new ArrayList<>();
        for (int i = 0; i < caracteristicasNuevas.size(); i++) {
            // An answer is reused only when the characteristic at the same index is unchanged:
            // saved [Speed, Size] with ["1", "0"] and new [Speed, Weight] give ["1", null], so
            // only Weight is asked.
            boolean igual = i < caracteristicasOriginales.size() && caracteristicasOriginales.get(i).equals(caracteristicasNuevas.get(i))
                    && anteriores != null && i < anteriores.size();
            minimumWinsNuevos.add(igual ? anteriores.get(i) : null);
        }
        caracteristicaPreguntada = -1;
        siguienteMinimumWins();
    }

    private void siguienteMinimumWins() {
        // Skips each index that already has an answer; when the end is reached, the deck is saved
        // without any dialog.
        do {
            caracteristicaPreguntada++;
        } while (caracteristicaPreguntada < minimumWinsNuevos.size() && minimumWinsNuevos.get(caracteristicaPreguntada) != null);
        if (caracteristicaPreguntada < minimumWinsNuevos.size()) {
            // doPositiveClickMaxMin and doNegativeClickMaxMin store the answer at this index and
            // call back here for the next one.
            String caracteristica = caracteristicasNuevas.get(caracteristicaPreguntada);
            DialogFragmentCompleto.newInstance(caracteristica, String.format(getResources().getString(R.string.lowest_wins_question), caracteristica), 13, true)
                    .show(getSupportFragmentManager(), "fragment_alert");
        } else {
            guardarMazo();
        }
    }

    public void doPositiveClickMaxMin() {
        // "1" marks that the lower value wins for this characteristic.
        minimumWinsNuevos.set(caracteristicaPreguntada, "1");
        siguienteMinimumWins();
    }

    public void doNegativeClickMaxMin() {
        minimumWinsNuevos.set(caracteristicaPreguntada, "0");
        siguienteMinimumWins();
    }

    /** Writes the deck; a card keeps one value for each characteristic ("0" for a new one). */
    @SuppressWarnings("unchecked")
    private void guardarMazo() {
        String nombre = nombreMazoET.getText().toString().trim();
        // Values are fitted by position to the new count. With two characteristics, ["5","3","8"]
        // becomes ["5","3"]; with three, ["5"] becomes ["5","0","0"]. A card with no Values gets
        // all "0".
        for (HashMap<String, Object> card : (List<HashMap<String, Object>>) mazoDict.get("Cards")) {
            List<String> values = new ArrayList<>(card.get("Values") == null ? new ArrayList<>() : (List<String>) card.get("Values"));
            while (values.size() < caracteristicasNuevas.size()) values.add("0");
            card.put("Values", new ArrayList<>(values.subList(0, caracteristicasNuevas.size())));
        }
        mazoDict.put("Nombre Mazo", nombre);
        mazoDict.put("Caracteristicas", caracteristicasNuevas);
        mazoDict.put("MinimumWins", minimumWinsNuevos);
        // A rename deletes the old file before the new one is written; after a copy nombreOriginal
        // is null, so the seeded file stays.
        if (nombreOriginal != null && !nombreOriginal.equals(nombre)) {
            new File(FileUtils.getDeckStorageDir(this), nombreOriginal + ".txt").delete();
        }
        FileUtils.writeToFile(FileUtils.getDeckStorageDir(this), nombre, mazoDict);
        // From here the saved name and list are the reference for the next save.
        nombreOriginal = nombre;
        caracteristicasOriginales = new ArrayList<>(caracteristicasNuevas);
        yaGuardado = true;
        cardsButton.setEnabled(true);
        findViewById(R.id.removeDeckButton).setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(nombre);
        PicassoSingleton.recargarScroller = true;
    }

    public void portadaDorsoPressed(View v) {
        Intent intent = new Intent(this, PortadaDorsoActivity.class);
        intent.putExtra("NOMBRE_MAZO", nombreMazoET.getText().toString().trim());
        // The cover and back buttons are off for a read-only or seeded deck.
        intent.putExtra("BOTONES_INACTIVOS", soloLectura || esSeeded() ? "YES" : "NO");
        intent.putExtra("FREE_TRIAL", freeTrial);
        startActivityForResult(intent, PORTADA_DORSO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PORTADA_DORSO && resultCode == RESULT_OK && data != null) {
            String linkPort = data.getStringExtra("linkPort"), linkDorso = data.getStringExtra("linkDorso");
            // An empty or missing link keeps the one already in the map.
            if (linkPort != null && linkPort.length() > 0) mazoDict.put("Link Portada", linkPort);
            if (linkDorso != null && linkDorso.length() > 0) mazoDict.put("Link Dorso", linkDorso);
            // Written at once only for a saved, non-seeded deck; otherwise the links wait in the
            // map for the next save.
            if (yaGuardado && !esSeeded()) {
                FileUtils.writeToFile(FileUtils.getDeckStorageDir(this), nombreOriginal, mazoDict);
                PicassoSingleton.recargarScroller = true;
            }
            // A gallery image is a local file: reading it back needs the storage permission.
            if ((esLocal(linkPort) || esLocal(linkDorso))
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                DialogFragmentSoloOK.newInstance(getResources().getString(R.string.permission_revoked), getResources().getString(R.string.grant_permission_deck), 5)
                        .show(getSupportFragmentManager(), "fragment_alert");
            }
        }
    }

    private static boolean esLocal(String link) {
        // Null-safe, since either extra can be absent; a file path or a content Uri counts as
        // local.
        return link != null && (link.startsWith("/") || link.startsWith("content://"));
    }

    public void doPositiveClickPermissionDeck() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISO_LINKS_LOCALES);
    }

    public void cardsPressed(View v) {
        Intent intent = new Intent(this, CreateCardsActivity.class);
        // The whole map goes to CreateCardsActivity and this screen finishes, so it never gets the
        // map back.
        intent.putExtra("MAZO", mazoDict);
        intent.putExtra("ESMAZOSEEDED", soloLectura || esSeeded() ? "YES" : "NO");
        intent.putExtra("FREE_TRIAL", freeTrial);
        intent.putExtra("REMOVE_ADS", removeAds);
        startActivity(intent);
        finish();
    }

    public void doPositiveClickArchivoCorrupto() {
        finish();
    }

    public void doPositiveCopiaTrucha() {
        // Opens the app's store page in whatever handles the address, then closes this screen.
        String linkAMarket = "https://play.google.com/store/apps/details?id=com.mibevik.match4app";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkAMarket)));
        finish();
    }

    public void doPositiveFreeTrialExpired() {
        onBackPressed();
    }

    /** 1 means the deck list must be reloaded: the way back is the main menu. */
    @Override
    public void onBackPressed() {
        // REORDER_TO_FRONT brings an existing MainActivity forward rather than stacking a new one;
        // the screen finishes either way.
        if (volverAMenuPrincipal == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }
}
