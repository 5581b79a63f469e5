package com.mibevik.match4app;

import android.Manifest;
import android.content.pm.PackageManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rits.cloning.Cloner;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/*

 Class that controls the Game Screen. It contains the fragments that show the cards and the values that can be used.
 */

public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {

    private PortadaFragment portada;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<CardBackFragment> CardBackFragmentsArray;
    private List<HashMap<String, Object>> cards;
    private Cloner cloner;
    private int numeroCarta;
    private HashMap<String,Object> cartaDict;

    private String urlEnPermiso;

    private String videoID;
    private int numeroRows;
    private int cartaPendienteParaTextSize = 0;
    private int rowSizeParaTextSize;
    private String linkPortada;
    private String linkDorso;

    NumberFormat numberFormatter;



    // MARK: Delegate Methods

    // Locks the given card for editing and fills it with its data; goes back when the card does not exist
    @Override
    public void cartaLista(int newLastCard) { // newLastCard parte de 1
        // newLastCard starts at 1; 0 or a number past the last fragment leaves the screen instead
        // of indexing.
        if (CardFrontFragmentsArray.size() < newLastCard || newLastCard == 0) {

            onBackPressed();

        } else {

            CardFrontFragmentsArray.get(newLastCard - 1).cardNameTF.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value1Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value2Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value3Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value4Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value5Button.setEnabled(false);
            CardFrontFragmentsArray.get(newLastCard - 1).value6Button.setEnabled(false);

            // A negative rowSizeParaTextSize keeps this card number in cartaPendienteParaTextSize
            // before setTextSizeInRows runs for it.
            if (rowSizeParaTextSize < 0) {
                cartaPendienteParaTextSize = newLastCard;
            }

            setTextSizeInRows(newLastCard);

            cargarCartaLlenaAndroid(CardFrontFragmentsArray.get(newLastCard - 1), newLastCard, true);
        }

    }


    //   MARK: Class Methods

    private void cargarCartaLlenaAndroid (CardFrontFragment cardF, int cuentaAtras, boolean bgset) {
        cartaDict = cards.get(cuentaAtras - 1);

        cardF.setearNombreCartaPurple();

        cardF.cardNameTF.setText((String) cartaDict.get("Card"));
        List<String> valuesAux = (List<String>)cartaDict.get("Values");
        // Works on a deep copy so nothing done through valuesAux reaches the list held in cards.
        valuesAux = cloner.deepClone(valuesAux);

        valuePopulation(cardF, valuesAux);

        // urlImagen2F is always overwritten; a missing or empty entry becomes "".
        if (cartaDict.get("urlImagen2") != null) {
            if (cartaDict.get("urlImagen2").toString().length() > 0) {
                cardF.urlImagen2F = cartaDict.get("urlImagen2").toString();
            } else {
                cardF.urlImagen2F = "";
            }
        } else {
            cardF.urlImagen2F = "";
        }

        // VIDEOS
        ArrayList<String> videos = null;
        if (cartaDict.get("videos") != null) {
            videos = (ArrayList<String>) cartaDict.get("videos");
        }

        if (videos != null) {

            if (videos.size() > 0) {
                // The first id is the current video; the fragment gets its own copy of the whole
                // list and its search counter restarts at 0. When there are no videos, only the
                // ids are cleared and videosF keeps whatever it held.
                videoID = videos.get(0);
                cardF.videoIDF = videoID;
                List<String> videosAux = (List<String>) videos;
                videosAux = cloner.deepClone(videosAux);

                cardF.videosF = videosAux;
                cardF.cuentaSearchVideoF = 0;
            } else {
                cardF.videoIDF = "";
                videoID = "";
            }
        } else {
            cardF.videoIDF = "";
            videoID = "";
        }

        // YACARGOIMAGEN
        if (cardF.yaSeIntentoCargarImagen) {

            // image with frame:
            if (cardF.bitmapOriginal != null && PicassoSingleton.widthImageCreateCard > 0 && PicassoSingleton.heightImageCreateCard > 0) {

                // A bitmap from an earlier attempt is reused: framed only when both
                // PicassoSingleton sizes are positive, otherwise shown plain.
                cardF.showCartaImageFrameV2(cardF.bitmapOriginal, PicassoSingleton.widthImageCreateCard, PicassoSingleton.heightImageCreateCard);

            } else if (cardF.bitmapOriginal != null) {

                cardF.setearImageFromTarget(cardF.bitmapOriginal,false);

            } else {

                // The earlier attempt left no bitmap, so the image is requested again.
                cargaImagen(cartaDict, cardF, false);
            }

        } else {
            // The flag is set before loading so the next call for this fragment reuses the bitmap
            // or retries instead of taking this branch.
            cardF.yaSeIntentoCargarImagen = true;
            cargaImagen(cartaDict, cardF, false);
        }
    }

    /**
     * Fills the first numeroRows value buttons (at most six; rows past the sixth are ignored).
     * valoresList needs at least numeroRows entries. caracValuesF is cleared first so a reload
     * does not append duplicates, and it receives the raw strings, never the formatted ones.
     */
    private void valuePopulation (CardFrontFragment cardF, List<String> valoresList) {
        cardF.caracValuesF.clear();

        for (int rowi = 0;rowi < numeroRows;rowi++) {
            if (rowi == 0) {

                // Only the digits are parsed, so "12,500 km" gives 12500, which is above 9999 and
                // shown through numberFormatter; "850 km" is shown as stored. No digits at all, or
                // more than fits in an int, throws NumberFormatException.
                int a = Integer.parseInt(valoresList.get(0).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);
                if (a > 9999) {
                    cardF.value1Button.setText(formated);
                } else {
                    cardF.value1Button.setText(valoresList.get(0));
                }

                cardF.setearValueNegro(1);
                cardF.caracValuesF.add(valoresList.get(0));

            } else if (rowi == 1) {

                int a = Integer.parseInt(valoresList.get(1).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);
                if (a > 9999) {
                    cardF.value2Button.setText(formated);
                } else {
                    cardF.value2Button.setText(valoresList.get(1));
                }

                cardF.setearValueNegro(2);
                cardF.caracValuesF.add(valoresList.get(1));

            } else if (rowi == 2) {
                int a = Integer.parseInt(valoresList.get(2).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);
                if (a > 9999) {
                    cardF.value3Button.setText(formated);
                } else {
                    cardF.value3Button.setText(valoresList.get(2));
                }

                cardF.setearValueNegro(3);
                cardF.caracValuesF.add(valoresList.get(2));

            } else if (rowi == 3) {
                int a = Integer.parseInt(valoresList.get(3).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);

                if (a > 9999) {
                    cardF.value4Button.setText(formated);
                } else {
                    cardF.value4Button.setText(valoresList.get(3));
                }

                cardF.setearValueNegro(4);
                cardF.caracValuesF.add(valoresList.get(3));

            } else if (rowi == 4) {
                int a = Integer.parseInt(valoresList.get(4).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);

                if (a > 9999) {
                    cardF.value5Button.setText(formated);
                } else {
                    cardF.value5Button.setText(valoresList.get(4));
                }

                cardF.setearValueNegro(5);
                cardF.caracValuesF.add(valoresList.get(4));

            } else if (rowi == 5) {

                int a = Integer.parseInt(valoresList.get(5).replaceAll("[^0-9]", ""));
                String formated = numberFormatter.format(a);

                if (a > 9999) {
                    cardF.value6Button.setText(formated);
                } else {
                    cardF.value6Button.setText(valoresList.get(5));
                }

                cardF.setearValueNegro(6);
                cardF.caracValuesF.add(valoresList.get(5));

            }
        }
    }


    /**
     * Does nothing when urlImagen is missing or empty. frameStringF is reset to "" when the card
     * has no frame.
     */
    private void cargaImagen(HashMap<String,Object> dic, CardFrontFragment cardOF, Boolean bgset) {
        String urlSt;
        if (dic.get("urlImagen") != null) {
            if (dic.get("urlImagen").toString().length() > 0) {
                urlSt = dic.get("urlImagen").toString();

                cardOF.urlImagenF = urlSt;

                if (dic.get("frameString") != null) {
                    cardOF.frameStringF = dic.get("frameString").toString();
                } else {
                    cardOF.frameStringF = "";
                }

                // Local paths and content URIs need the storage permission
                if (urlSt.startsWith("/") || urlSt.startsWith("content://")) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The path is kept in urlEnPermiso while permission request 5 is pending;
                        // nothing is shown until then.
                        urlEnPermiso = urlSt;
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    } else {

                        cardOF.showCartaImage(urlSt, numeroCarta, bgset, false);

                    }

                } else if (urlSt.length() > 0) {

                    cardOF.showCartaImage(urlSt, numeroCarta, bgset, false);

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes: 3 is the cover (linkPortada), 4 the back of the first card (linkDorso), 5
        // a card image. A denial or cancelled request changes nothing.
        switch (requestCode) {
            case 3:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    portada.showPortada(linkPortada);

                }
                break;
            case 4:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CardBackFragmentsArray.get(0).showCartaDorso(linkDorso);

                }
                break;
            case 5:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // granted: nothing is reloaded here

                }
                break;
        }
    }

}
