package com.mibevik.match4app;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import java.util.List;

/**
 * Multi-user game screen. It takes callbacks from CardFrontFragment, PicassoSingleton interstitial
 * ads, PortadaFragment and MultiPlayerSingletonF messaging.
 */
public class MultiUserGameActivity extends AppCompatActivity
        implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener,
        PortadaFragment.PortadaListener,
        MultiPlayerSingletonF.MensajeriaListener{

   private TouchableButton upButton;
   private TouchableButton downButton;
    private TouchableButton selectButton;
   private TouchableButton continueButton;
   private Button row1Button;
   private Button row2Button;
   private Button row3Button;
   private Button row4Button;
   private Button row5Button;
   private Button row6Button;
   /**
    * Row numbers start at 1.
    */
   private int currentRow = 1;
   private LinearLayout root_multi_game;
   private FixedAspectRatioFrameLayout cartaLayout;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private List<Integer> mazo1; // list of the cards in the deck
    private List<FrameLayout> fl_cartas; // frames of the cards
    private int numeroRows;
    private int widthScreen;
    private int heightScreen;
    private int rowSizeParaTextSize; // row height used to pick the font size
    private float textSizeAplicado; // define depending on rowSizeParaTextSize
    /**
     * -1 when no card is waiting.
     */
    private int cartaPendienteParaTextSize; // card waiting for the font size of its rows
    private float heightCarta; // height of card, to calculate margins
     /**
      * Scale from the laid-out card frame to the enlarged card. It is unboxed in the arithmetic,
      * so it must be set first.
      */
     private Float factorAgrandamiento;
    /**
     * Running sum of the row button heights added to root_multi_game. It must be non-null before
     * the buttons are installed, and it is not reset here, so a second install continues from the
     * previous total.
     */
    Float acumulacionTranslationY;

    // Places one invisible button over each row of the enlarged card
    private void instalarBotoneraDeSeleccion(int idx)
    {
        int[] locationtl = new int[2];
        // If the card at idx or its table cannot be found, the screen is left and no buttons are
        // installed. Later lookups assume this one succeeded.
        try {
            fl_cartas.get(idx).findViewById(R.id.tabla1).getLocationOnScreen(locationtl);
        } catch (Exception e){
            onBackPressed();
            return;
        }
        int mcartapY = locationtl[1];
        fl_cartas.get(idx).findViewById(R.id.frameDeCarta).getLocationOnScreen(locationtl);
        int mcartapY2 = locationtl[1];
        int tbh = fl_cartas.get(idx).findViewById(R.id.tabla1).getHeight();
        int fh = fl_cartas.get(idx).findViewById(R.id.frameDeCarta).getHeight();
        int fw = fl_cartas.get(idx).findViewById(R.id.frameDeCarta).getWidth();
        // Space below the table inside the card frame: frame height minus table height minus the
        // table's offset from the frame top, scaled to the enlarged card.
        float margenCarta = (fh-tbh-(mcartapY-mcartapY2))*factorAgrandamiento;
        // Extra offset when the enlarged card is shorter than the heightCarta slot. It is half the
        // difference, less 4 px, and is added only when positive.
        float margenCentrado = (heightCarta*factorAgrandamiento/2)-(fh*factorAgrandamiento/2)-4;
        int margen = (int) (margenCentrado>0 ? margenCarta+margenCentrado : margenCarta) + 1;
        // Height of one row on the enlarged card, truncated, minus one pixel for the gap. With
        // table 300, factor 2 and 4 rows: 600/4 = 150, so rowsize is 149.
        int rowsize = (int)((fl_cartas.get(idx).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento/numeroRows))-1;
        // Leftover pixels lost when rowsize was truncated. With table 301, factor 2 and 4 rows:
        // 602 - 150*4 = 2. It is capped at numeroRows and then raised by one when below it, so it
        // always ends in 1..numeroRows (2 becomes 3 here).
        int diferenciaenalturatabla = Math.round((fl_cartas.get(idx).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento) - (rowsize + 1) * numeroRows);
        if (diferenciaenalturatabla>numeroRows){
            diferenciaenalturatabla=numeroRows;
        }
        if (diferenciaenalturatabla<numeroRows){
            diferenciaenalturatabla++;
        }

        float relationwh = ((float)heightScreen/(float)widthScreen);
        int correctorpantallaestrecha = 0;
        // A one-pixel height reduction applies only when the screen ratio falls inside this narrow
        // band.
        if (relationwh>1.434 && relationwh<1.435){
            correctorpantallaestrecha = 1;
        }
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cartaLayout.getWidth(),cartaLayout.getLayoutParams().height);


        row1Button.setLayoutParams(params);
        row1Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
        // Centres the button horizontally. With a 1080 px screen and a 600 px button: 540 - 300 =
        // 240.
        row1Button.setTranslationX(widthScreen/2 - row1Button.getLayoutParams().width/2);

        // row 1
        int correctorbotones = 0;
        // correctorbotones is 1 only for the last row, giving the bottom button one extra pixel.
        // Each later block sets it to 1 only when its row is the last.
        if (numeroRows ==1){
            correctorbotones=1;
        }
        if (numeroRows >3) {
            row1Button.getLayoutParams().height = rowsize+correctorbotones-1 - correctorpantallaestrecha;
            // Y is measured up from the bottom of the screen. It takes off the rows at and below
            // this one, a 1 px gap per row, the card margin and the leftover pixels, then the
            // heights already accumulated.
            row1Button.setTranslationY(heightScreen - rowsize * numeroRows - margen - 1 * numeroRows  - diferenciaenalturatabla + correctorbotones + 1 - acumulacionTranslationY);
        } else {
            row1Button.getLayoutParams().height = rowsize+correctorbotones-2;
            row1Button.setTranslationY(heightScreen - rowsize * numeroRows - margen - 1 * numeroRows  - diferenciaenalturatabla + correctorbotones + 1  - acumulacionTranslationY);
        }
        // The leftover pixels are used up one per row from the top. It drops only while it still
        // equals the number of rows left to place.
        if (diferenciaenalturatabla==numeroRows){
            diferenciaenalturatabla--;
        }

        // Each button starts disabled, transparent and invisible. Nothing in this method makes it
        // usable.
        row1Button.setEnabled(false);
        row1Button.setAlpha(0f);
        row1Button.setVisibility(View.INVISIBLE);
        // Clears sacarPintura on the previously current row before switching. This always acts on
        // the card at mazo1.get(0), not on idx.
        row1Button.setOnClickListener(v -> {
            if (currentRow != 1) {
                CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
            }
            currentRow = 1;
            localSeleccionaCaracteristica();
        });
        root_multi_game.addView(row1Button);
        // The height is read right after this row set it and before the next row reuses the same
        // params object. Later rows subtract this running total from their translation.
        acumulacionTranslationY += row1Button.getLayoutParams().height;
        int row1ButtonLocation[] = new int[2];
        row1Button.getLocationOnScreen(row1ButtonLocation);

        if (numeroRows >1) {

            row2Button.setLayoutParams(params);
            row2Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row2Button.setTranslationX(widthScreen/2 - row2Button.getLayoutParams().width/2);

            // Reset so that row 2 gets the extra pixel only when it is the last row. Rows 3 to 5
            // then inherit 0 unless they are last.
            correctorbotones = 0;

            if (numeroRows ==2){
                correctorbotones=1;
            }
            if (numeroRows >4) {
                row2Button.getLayoutParams().height = rowsize+correctorbotones-1 - correctorpantallaestrecha;
                row2Button.setTranslationY(heightScreen - rowsize * (numeroRows -1) - margen - 1 * (numeroRows -1) - diferenciaenalturatabla + correctorbotones + 1 - acumulacionTranslationY);
            } else {
                row2Button.getLayoutParams().height = rowsize+correctorbotones-2;
                row2Button.setTranslationY(heightScreen - rowsize * (numeroRows -1) - margen - 1 * (numeroRows -1) - diferenciaenalturatabla + correctorbotones + 1 + 1 - acumulacionTranslationY);
            }

            row2Button.setEnabled(false);
            row2Button.setAlpha(0f);
            row2Button.setVisibility(View.INVISIBLE);
            row2Button.setOnClickListener(v -> {
                if (currentRow != 2) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 2;
                localSeleccionaCaracteristica();

            });
            root_multi_game.addView(row2Button);
            acumulacionTranslationY += row2Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-1))){
                diferenciaenalturatabla--;
            }
        }

        if (numeroRows >2) {
            row3Button.setLayoutParams(params);
            row3Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row3Button.setTranslationX(widthScreen/2 - row3Button.getLayoutParams().width/2);

            if (numeroRows ==3){
                correctorbotones = 1;
            }
            row3Button.getLayoutParams().height = rowsize+correctorbotones-2 - correctorpantallaestrecha;
            row3Button.setTranslationY(heightScreen - rowsize * (numeroRows -2) - margen - 1 * (numeroRows -2) - diferenciaenalturatabla + correctorbotones + 1 + 1 - acumulacionTranslationY);

            row3Button.setEnabled(false);
            row3Button.setAlpha(0f);
            row3Button.setVisibility(View.INVISIBLE);
            row3Button.setOnClickListener(v -> {
                if (currentRow != 3) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 3;
                localSeleccionaCaracteristica();
            });
            root_multi_game.addView(row3Button);
            acumulacionTranslationY += row3Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-2))){
                diferenciaenalturatabla--;
            }
        }

        if (numeroRows >3) {
            row4Button.setLayoutParams(params);
            row4Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row4Button.setTranslationX(widthScreen/2 - row4Button.getLayoutParams().width/2);

            if (numeroRows ==4){
                correctorbotones = 1;
            }

            row4Button.getLayoutParams().height = rowsize + correctorbotones;
            row4Button.setTranslationY(heightScreen - rowsize * (numeroRows -3) - margen - 1 * (numeroRows-3) - diferenciaenalturatabla + correctorbotones - acumulacionTranslationY);

            row4Button.setEnabled(false);
            row4Button.setAlpha(0f);
            row4Button.setVisibility(View.INVISIBLE);
            row4Button.setOnClickListener(v -> {

                if (currentRow != 4) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 4;
                localSeleccionaCaracteristica();
            });
            root_multi_game.addView(row4Button);
            acumulacionTranslationY += row4Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-3))){
                diferenciaenalturatabla--;
            }
        }
        if (numeroRows >4) {
            row5Button.setLayoutParams(params);
            row5Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row5Button.setTranslationX(widthScreen/2 - row5Button.getLayoutParams().width/2);

            if (numeroRows ==5) {
                correctorbotones = 1;
            }
            row5Button.getLayoutParams().height = rowsize + correctorbotones;
            row5Button.setTranslationY(heightScreen - rowsize * (numeroRows -4) - margen - 1 * (numeroRows-4) - diferenciaenalturatabla + correctorbotones - acumulacionTranslationY);

            row5Button.setEnabled(false);
            row5Button.setAlpha(0f);
            row5Button.setVisibility(View.INVISIBLE);
            row5Button.setOnClickListener(v -> {
                if (currentRow != 5) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 5;
                localSeleccionaCaracteristica();

            });
            root_multi_game.addView(row5Button);
            acumulacionTranslationY += row5Button.getLayoutParams().height;

            if ((diferenciaenalturatabla==(numeroRows-4))){
                diferenciaenalturatabla--;
            }
        }

        if (numeroRows >5) {
            row6Button.setLayoutParams(params);
            row6Button.getLayoutParams().width = (int) (factorAgrandamiento*fw);
            row6Button.setTranslationX(widthScreen/2 - row6Button.getLayoutParams().width/2);

            // Row 6 is always the last row, so it always gets the extra pixel. Rows beyond 6 get
            // no button.
            row6Button.getLayoutParams().height = rowsize+1;
            row6Button.setTranslationY(heightScreen-rowsize-margen-1*(numeroRows-5)-diferenciaenalturatabla+1-acumulacionTranslationY);

            row6Button.setEnabled(false);
            row6Button.setAlpha(0f);
            row6Button.setVisibility(View.INVISIBLE);
            row6Button.setOnClickListener(v -> {
                if (currentRow != 6) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 6;
                localSeleccionaCaracteristica();

            });
            root_multi_game.addView(row6Button);
            acumulacionTranslationY += row6Button.getLayoutParams().height;
        }
    }

    /**
     * Ends the row choice. It hides and disables every row button that was created, hides the
     * arrows and select, then hands the top card to selectPressed.
     */
    private void localSeleccionaCaracteristica(){

        row1Button.setEnabled(false);
        row1Button.setVisibility(View.INVISIBLE);

        // The nesting matches the numeroRows checks used when the buttons were created.
        if (numeroRows >1) {
            row2Button.setEnabled(false);
            row2Button.setVisibility(View.INVISIBLE);
            if (numeroRows >2) {
                row3Button.setEnabled(false);
                row3Button.setVisibility(View.INVISIBLE);
                if (numeroRows >3) {
                    row4Button.setEnabled(false);
                    row4Button.setVisibility(View.INVISIBLE);
                    if (numeroRows >4) {
                        row5Button.setEnabled(false);
                        row5Button.setVisibility(View.INVISIBLE);
                        if (numeroRows >5) {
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

        // fillAfter keeps the arrows and select at alpha 0 once the 100 ms fade ends.
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(100);
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        downButton.startAnimation(alpha);
        upButton.startAnimation(alpha);
        selectButton.startAnimation(alpha);

        continueButton.setVisibility(View.INVISIBLE);
        continueButton.setAlpha(0f);
        // Cancels any running animation so continueButton stays hidden.
        continueButton.clearAnimation();

        selectPressed(mazo1.get(0));
    }
    /**
     * Computes the enlarged row height once and picks the text size for it. A value below 1 is not
     * cached, so the next call tries again.
     */
    private void getRowSize() {

        // Already measured. The cached value is kept even if the layout changes later.
        if (rowSizeParaTextSize > 0) {
            return;
        }

        try {
            // Uses the first of the first three cards whose table exists, with the same formula as
            // rowsize.
            if (fl_cartas != null && fl_cartas.size()>0 && fl_cartas.get(0).findViewById(R.id.tabla1) != null) {
                rowSizeParaTextSize = (int) ((fl_cartas.get(0).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento / numeroRows)) - 1;
            } else {
                if (fl_cartas != null && fl_cartas.size()>1 && fl_cartas.get(1).findViewById(R.id.tabla1) != null) {
                    rowSizeParaTextSize = (int) ((fl_cartas.get(1).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento / numeroRows)) - 1;
                } else if (fl_cartas != null && fl_cartas.size()>2 && fl_cartas.get(2).findViewById(R.id.tabla1) != null) {
                    rowSizeParaTextSize = (int) ((fl_cartas.get(2).findViewById(R.id.tabla1).getHeight()*factorAgrandamiento / numeroRows)) - 1;
                }
            }
            // A height of 0 gives (0*f/n) - 1 = -1, so the normal font is used and pending cards
            // are left alone.
            if (rowSizeParaTextSize < 1) {
                textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
            } else {
                // Converts pixels to dp. At 480 dpi a 300 px row is 300/3 = 100 dp.
                float tam = rowSizeParaTextSize / (getResources().getDisplayMetrics().densityDpi / 160f);
                // Fewer rows means taller rows, so the thresholds shrink as numeroRows grows. For
                // a numeroRows outside 1..6 the previous textSizeAplicado is kept.
                if (numeroRows == 1) {
                    if (tam < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 150) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 160) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 200) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 250) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_sixteen);
                    } else if (tam < 300) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 2) {
                    if (tam < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 100) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (tam < 120) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 3) {
                    if (tam < 35) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 53) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 60) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 75) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else if (tam < 85) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplusplusplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 4) {
                    if (tam < 22) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small);
                    } else if (tam < 26) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 40) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 65) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    }  else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 5) {
                    if (tam < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 32) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 36) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 50) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    }  else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                } else if (numeroRows == 6) {
                    if (tam < 15) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_small_normal);
                    } else if (tam < 20) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
                    } else if (tam < 25) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal_big);
                    } else if (tam < 27) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_big);
                    } else if (tam < 30) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbig);
                    } else if (tam < 45) {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_superbigplus);
                    } else {
                        textSizeAplicado = getResources().getDimension(R.dimen.font_play_twenty);
                    }
                }
                // A card that asked for its font size before the row height was known gets it now.
                // -1 means no card is waiting.
                if (cartaPendienteParaTextSize > -1) {
                    setTextSizeInRows(cartaPendienteParaTextSize);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null factorAgrandamiento, falls back to the normal font.
            textSizeAplicado = getResources().getDimension(R.dimen.font_play_normal);
        }

    }

}
