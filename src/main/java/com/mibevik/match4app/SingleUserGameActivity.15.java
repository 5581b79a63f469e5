package com.mibevik.match4app;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import java.util.List;

public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {

    private RelativeLayout adscontainer = null;
    private View RLadView = null;
    private AdView mAdView;
    /**
     * Starts true. In that state onDestroy skips the interstitial cleanup.
     */
    private boolean removeAdsForever = true;
    private FullScreenContentCallback fullScreenContentCallback;
    private TouchableButton upButton, downButton, selectButton, continueButton;
    private Button row1Button, row2Button, row3Button, row4Button, row5Button, row6Button;
    private float textSizeAplicado;
    /**
     * Rounds played; compared with proximoEventoDeAd to decide when an interstitial is due.
     */
    private int contadorDeRondasParaAd = 0;
    /**
     * Round number at which the next interstitial may show. The first one is due at round 6.
     */
    private int proximoEventoDeAd = 6;
    private int numeroRows;
    private boolean seDestruyo = false;

    private List<CardFrontFragment> CardFrontFragmentsArray;



    private List<FrameLayout> fl_cartas;
    private List<Integer> mazo1;


    /**
     * Ends the player's choice: hides every row and navigation button, then selects using the
     * first entry of mazo1, which must not be empty.
     */
    private void localSeleccionaCaracteristica(){

        // Disabling as well as hiding stops further taps while the selection is processed.
        row1Button.setEnabled(false);
        row1Button.setVisibility(View.INVISIBLE);
        if(numeroRows > 1){
            row2Button.setEnabled(false);
            row2Button.setVisibility(View.INVISIBLE);
            if(numeroRows > 2){
                row3Button.setEnabled(false);
                row3Button.setVisibility(View.INVISIBLE);
                if(numeroRows > 3){
                    row4Button.setEnabled(false);
                    row4Button.setVisibility(View.INVISIBLE);
                    if(numeroRows > 4){
                        row5Button.setEnabled(false);
                        row5Button.setVisibility(View.INVISIBLE);
                        if(numeroRows > 5){
                            row6Button.setEnabled(false);
                            row6Button.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        selectButton.setEnabled(false);
        downButton.setEnabled(false);
        upButton.setEnabled(false);

        selectButton.setVisibility(View.INVISIBLE);
        downButton.setVisibility(View.INVISIBLE);
        upButton.setVisibility(View.INVISIBLE);

        // setFillAfter keeps the buttons fully transparent after the 100 ms fade instead of
        // snapping back.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(100);
        anim.setFillAfter(true);

        downButton.startAnimation(anim);
        upButton.startAnimation(anim);
        selectButton.startAnimation(anim);


        continueButton.setVisibility(View.INVISIBLE);
        // clearAnimation removes any running animation so it cannot bring the continue button back
        // into view.
        continueButton.setAlpha(0);
        continueButton.clearAnimation();


        selectPressed(mazo1.get(0));

    }


    //in pixels
    private int rowSizeParaTextSize;

    /**
     * Card number waiting for its text size until the rows are measured. Only values above -1
     * count as pending.
     */
    private int cartaPendienteParaTextSize;

    private Float factorAgrandamiento;

    // Picks the text size from the row height (in dp) of the first card table found
    private void getRowSize(){

        // A measured size is cached, so the font is picked once. A size of 0 or less means
        // measuring never succeeded, and the next call tries again.
        if(rowSizeParaTextSize > 0) return;
        try {

            // Tries the first four card frames in order and uses the first one whose layout
            // contains tabla1.
            if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(0).findViewById(R.id.tabla1) != null ) {
                // Row height is the table height scaled by factorAgrandamiento and split over the
                // rows, minus one pixel. For example, 600 px × 1.0 / 4 rows - 1 gives 149 px. A
                // null factorAgrandamiento throws on unboxing and lands in the catch below.
                rowSizeParaTextSize = (int) ((fl_cartas.get(0).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }
            else if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(1).findViewById(R.id.tabla1) != null ) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(1).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }
            else if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(2).findViewById(R.id.tabla1) != null ) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(2).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }
            else if(fl_cartas != null && fl_cartas.size() >0 && fl_cartas.get(3).findViewById(R.id.tabla1) != null ) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(3).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento) / numeroRows) - 1;
            }


            // Before layout the table height is 0, which gives -1 here. The normal play font is
            // used until a real height exists.
            if(rowSizeParaTextSize < 1){
                textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
            }
            else {

                // Converts pixels to dp by dividing by densityDpi / 160. For example, 149 px at
                // 480 dpi (factor 3) gives about 49.7 dp.
                float cuerpo = (float) rowSizeParaTextSize / ((float) getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);


                // Each row count has its own dp thresholds. Bounds are exclusive and the first
                // match wins. A row count outside 1 to 6 leaves textSizeAplicado unchanged.
                if (numeroRows == 1) {

                    if (cuerpo < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 150) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 160) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 200) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 250) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_sixteen);
                    } else if (cuerpo < 300) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 2) {

                    if (cuerpo < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (cuerpo < 120) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 3) {

                    if (cuerpo < 35) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 53) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (cuerpo < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 4) {

                    if (cuerpo < 22) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small);
                    } else if (cuerpo < 26) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 40) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 65) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 5) {

                    if (cuerpo < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 36) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                } else if (numeroRows == 6) {

                    if (cuerpo < 15) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (cuerpo < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (cuerpo < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (cuerpo < 27) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (cuerpo < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (cuerpo < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }

                }
                // A card that asked for its text size before the rows were measured gets it now.
                if (cartaPendienteParaTextSize > -1) {
                    setTextSizeInRows(cartaPendienteParaTextSize);

                }
            }

        }
        catch (Exception e){
            // Any exception while measuring or applying falls back to the normal play font.
            textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
        }

    }

    /**
     * Takes a 1-based card number; card 1 is element 0 of CardFrontFragmentsArray.
     */
    private void setTextSizeInRows(int i){

        final int j = i -1;

        // The card name is drawn 2 px larger than the row text.
        CardFrontFragmentsArray.get(j).cardNameTF.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado + 2);
        CardFrontFragmentsArray.get(j).carac1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
        CardFrontFragmentsArray.get(j).value1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

        // Nested checks touch only the rows this game uses, so the buttons of unused rows are
        // never accessed.
        if(numeroRows > 1) {

            CardFrontFragmentsArray.get(j).carac2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
            CardFrontFragmentsArray.get(j).value2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

            if(numeroRows > 2) {

                CardFrontFragmentsArray.get(j).carac3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                CardFrontFragmentsArray.get(j).value3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                if(numeroRows > 3) {

                    CardFrontFragmentsArray.get(j).carac4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                    CardFrontFragmentsArray.get(j).value4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                    if(numeroRows > 4) {

                        CardFrontFragmentsArray.get(j).carac5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                        CardFrontFragmentsArray.get(j).value5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                        if (numeroRows > 5) {
                            CardFrontFragmentsArray.get(j).carac6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);
                            CardFrontFragmentsArray.get(j).value6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeAplicado);

                        }
                    }
                }
            }
        }

    }


    private PortadaFragment portada;

    private void terminarActivity(){
        final Intent intent = new Intent(this, MainActivity.class);

        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one,
        // and finish() then drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();

    }

    @Override
    public void onDestroy(){
        // Set first so anything checking seDestruyo during teardown already sees the activity as
        // gone.
        seDestruyo = true;
        if(PicassoSingleton.mAdManagerInterstitialAd != null){
            // The interstitial lives in a static field that outlives this activity. Clearing its
            // callback before dropping it stops the callback from reaching a destroyed screen.
            PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(null);
            PicassoSingleton.mAdManagerInterstitialAd = null;
        }
        if(mAdView != null && adscontainer != null) {
            mAdView.setAdListener(null);
            // The banner is removed from its container before destroy(), and its listener is
            // cleared first so no ad event arrives mid-teardown.
            adscontainer.removeAllViews();
            adscontainer = null;
            mAdView.destroy();
            mAdView = null;
        }
        if(RLadView != null){
            RLadView = null;
        }
        if(portada != null){
            portada.detachModulator();
            portada = null;
        }
        // The interstitial modulator is only detached when ads are active, since with
        // removeAdsForever set it was presumably never attached.
        if(!removeAdsForever) {
            PicassoSingleton.detachModulatorInterstitial();
            fullScreenContentCallback = null;
        }

        super.onDestroy();
    }

    @Override
    public void procesarPostValueEntry(String string) {

    }

    @Override
    public void procesarPreValueEntry() {

    }

    @Override
    public void textFieldDidBeginEditingFragment(String palabra, boolean siEsMyValue) {

    }

    @Override
    public void textFieldDidEndEditingFragment(String palabra, boolean siEsMyValue) {

    }

    @Override
    public void ocultarRemoverButton() {

    }

    @Override
    public void mOnInterstitialAdLoaded() {
        // Requires PicassoSingleton.mAdManagerInterstitialAd to be set.
        // creaFullScreenContentCallback must run before this, or a null callback is attached.
        PicassoSingleton.mAdManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        // A freshly loaded ad becomes due two rounds from now. For example, a load at round 3
        // makes it due at round 5.
        proximoEventoDeAd = contadorDeRondasParaAd + 2;
    }

    @Override
    public void ocultarTodo() {
    }

    @Override
    public void removerButtonSiNoEsSeeded() {
    }

    @Override
    public void imagenCargaFallo(int resolvercual) {

    }

    /**
     * The callback only reschedules; it is attached to each interstitial when that ad finishes
     * loading.
     */
    private void creaFullScreenContentCallback(){

        fullScreenContentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                proximoEventoDeAd = contadorDeRondasParaAd + 6;
            }

        };
    }

    @Override
    public void PortadaLista() {

    }

    @Override
    public void successDeRetornarImagenConArray(String onlyText) {

    }

    @Override
    public void timerFailureDeRetornarImagenConArray() {

    }

    @Override
    public void resetearSaveButtons(CardFrontFragment senderCard) {

    }

    @Override
    public boolean checkSiEsMazoSeeded() {
        // Single-player decks always report as not seeded.
        return false;
    }

    @Override
    public void chequearSiYaExisteCarta(String cardName, int carta) {

    }

    @Override
    public void noEntroNadaYNadaParaRemplazar() {

    }
}
