package com.mibevik.match4app;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.squareup.picasso.Picasso;
import java.util.HashMap;
import java.util.List;

/**
 * Single-user game screen. Card numbers held in mazo1..mazo4 and mazoEmpate index fl_cartas, cards
 * and CardFrontFragmentsArray, and only decks 1..jugadores are used.
 */
public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {
    private Picasso picasso; // Para la descarga de la imagen en modo singleton

    private Float factorAgrandamiento;
    private LinearLayout root_single_game;
    private FixedAspectRatioFrameLayout cartaLayout;


    private Button row1Button;
    private Button row2Button;
    private Button row3Button;
    private Button row4Button;
    private Button row5Button;
    private Button row6Button;
    private Button mano1Button;
    private Button mano2Button;
    private Button mano3Button;
    private Button manoPriButton;
    private Button videoButton;

    /**
     * Runnables posted here run on the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler();
    /**
     * currentRow is the selected row, 1..6, matching the row button pressed last.
     */
    private int currentRow = 1;
    private ProcesarBingSearch bingSearch;




    private int jugadores;
    private int mano;   //guarda 1, 2, 3 o 4
    private int manoActiva;
    private List<HashMap<String, Object>> cards;
    private int numeroRows;

    private int widthScreen;
    private int heightScreen;


    private float heightCarta;

    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;
    private List<Integer> mazoEmpate;
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private boolean participa1;
    private boolean participa2;
    private boolean participa3;
    private boolean participa4;
    private boolean mano0DadaVuelta;
    private boolean mano1DadaVuelta;
    private boolean mano2DadaVuelta;
    private boolean mano3DadaVuelta;

    private List<FrameLayout> fl_cartas;


    Float acumulacionTranslationY;




    /**
     * mano must be 1..4, and it becomes both this.mano and manoActiva. The winner's deck collects
     * the tie pile, then one top card from each other participating deck, then sends its own top
     * card to the bottom. For example, winner [5, 7] with an empty tie pile, where the others give
     * 2 and 9, becomes [5, 7, 2, 9], then [7, 2, 9, 5].
     */
    private void actualizarMazosyMano(int mano) {   //Mano trae un 1 ó un 2 ó un 3 ó un 4
        List<Integer> mazoDestinoEnQueSumoCartas = null; //Guardo aqui en que mazo tengo que sumar cartas

        if (mano == 1) {
            mazoDestinoEnQueSumoCartas = mazo1;
            this.mano = 1;
        }
        if (mano == 2) {
            mazoDestinoEnQueSumoCartas = mazo2;
            this.mano = 2;
        }
        if (mano == 3) {
            mazoDestinoEnQueSumoCartas = mazo3;
            this.mano = 3;
        }
        if (mano == 4) {
            mazoDestinoEnQueSumoCartas = mazo4;
            this.mano = 4;
        }

        manoActiva = this.mano;

        // recorro el mazoEmpate desde el ultimo al primero y lo paso al mazo ganador
        for (int i = mazoEmpate.size() - 1; i > -1; i--) {
            mazoDestinoEnQueSumoCartas.add(mazoEmpate.get(i));
            mazoEmpate.remove(i);
        }

        // Only decks 1..jugadores are visited. A deck that is empty, or whose participa flag is
        // false, gives nothing.
        for (int m = 1; m < jugadores + 1; m++) {   // los mazos se numeran de 1 a jugadores
            if (m != mano) {  // si este mazo no es el correspondiente a 'mano'

                if (m == 1) {
                    if (mazo1.size() > 0 && participa1) {  //si queda una carta en mazo1 y el usuario participa aún
                        mazoDestinoEnQueSumoCartas.add(mazo1.get(0)); // pongo una carta de mazo1 al mazo correspondiente a mano y
                        mazo1.remove(0); // saco la primera carta de mazo1
                        if (mazo1.size() == 0)   // si muevo la última carta, pierde
                        {
                            pierde(1);
                        }

                    }
                }

                if (m == 2) {
                    if (mazo2.size() > 0 && participa2) {
                        mazoDestinoEnQueSumoCartas.add(mazo2.get(0));
                        mazo2.remove(0);
                        if (mazo2.size() == 0) {
                            pierde(2);
                        }

                    }
                }

                if (m == 3) {
                    if (mazo3.size() > 0 && participa3) {
                        mazoDestinoEnQueSumoCartas.add(mazo3.get(0));
                        mazo3.remove(0);
                        if (mazo3.size() == 0) {
                            pierde(3);
                        }

                    }
                }

                if (m == 4) {
                    if (mazo4.size() > 0 && participa4) {
                        mazoDestinoEnQueSumoCartas.add(mazo4.get(0));
                        mazo4.remove(0);
                        if (mazo4.size() == 0) {
                            pierde(4);
                        }

                    }
                }
            }
        }
        // fin for mover las cartas // Agrega esta carta ganadora al final del mismo mazo
        mazoDestinoEnQueSumoCartas.add(mazoDestinoEnQueSumoCartas.get(0));  //agrego al final la primera carta de la misma mano, porque la manda al final del mazo
        // Index 0 is removed only after its copy has been appended, which moves the winner's top
        // card to the bottom. The deck must be non-empty here.
        mazoDestinoEnQueSumoCartas.remove(0);
    }

    private void saleVideoButton() {
        // The button is disabled at once, so it takes no clicks during the 100 ms fade.
        videoButton.setEnabled(false);
        // The fade runs only if the button can still be seen.
        if (videoButton.getAlpha() > 0 || videoButton.getVisibility() == View.VISIBLE){
            Animation fadeOut = new AlphaAnimation(1, 0);  // animacion para botones de Video
            fadeOut.setDuration(100);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An AlphaAnimation doesn't change the view's own alpha or visibility, so both
                    // are set here to match what was drawn. INVISIBLE keeps the button's space in
                    // the layout.
                    videoButton.setAlpha(0);
                    videoButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            videoButton.startAnimation(fadeOut);
        }
    }

    /**
     * Deck cards get Z = −index, so the top card (index 0) sits at 0 and each card below sits
     * lower. Tie cards get Z = +index, so the latest tie card is highest. Card numbers index
     * fl_cartas. Nothing happens while fl_cartas is null.
     */
    private void resetearZparaMazos() {

        if (fl_cartas != null) {
            for (int m = 1; m < jugadores + 1; m++) {
                if (m == 1) {
                    if (mazo1 != null) {
                        for (int i = 0; i < mazo1.size(); i++) {
                            int numeroCarta = mazo1.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }
                    }

                }
                if (m == 2) {
                    if (mazo2 != null) {
                        for (int i = 0; i < mazo2.size(); i++) {
                            int numeroCarta = mazo2.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }


                    }

                }
                if (m == 3) {
                    if (mazo3 != null) {
                        for (int i = 0; i < mazo3.size(); i++) {
                            int numeroCarta = mazo3.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }

                    }

                }
                if (m == 4) {
                    if (mazo4 != null) {
                        for (int i = 0; i < mazo4.size(); i++) {
                            int numeroCarta = mazo4.get(i);
                            fl_cartas.get(numeroCarta).setZ(-i);
                        }

                    }

                }
            }
            if (mazoEmpate != null && mazoEmpate.size() > 0) {
                for (int i = 0; i < mazoEmpate.size(); i++) {
                    int numeroCarta = mazoEmpate.get(i);
                    fl_cartas.get(numeroCarta).setZ(i);
                }

            }

        }
    }

    /**
     * Each hand button is enabled exactly when its DadaVuelta flag is set.
     */
    private void habilitarVistaDeManosMP() {
        if (mano0DadaVuelta) {
                manoPriButton.setEnabled(true);
        }else{
            manoPriButton.setEnabled(false);
        }
        if (mano1DadaVuelta) {
            mano1Button.setEnabled(true);
        }else{
            mano1Button.setEnabled(false);
        }
        if (mano2DadaVuelta) {
            mano2Button.setEnabled(true);
        }else{
            mano2Button.setEnabled(false);
        }
        if (mano3DadaVuelta) {
            mano3Button.setEnabled(true);
        }else{
            mano3Button.setEnabled(false);
        }


    }


    private void crearCardFrontFragment() { // crea un CardFrontFragment y lo agrega a la lista
        CardFrontFragment terceraCard = new CardFrontFragment();
        CardFrontFragmentsArray.add(terceraCard);
        terceraCard.setearTabla(numeroRows);
        // The number given is the list size after adding, one more than the fragment's index, so
        // the first fragment gets 1.
        int numeroCartaActiva = CardFrontFragmentsArray.size();
        terceraCard.setearNumeroCarta(numeroCartaActiva);
        terceraCard.setearPicasso(picasso);
        terceraCard.setearBingSearch(bingSearch);
        terceraCard.conAnimacion = 1;
    }

    private void cargaImagenFetch(int numeroCarta) {
        if (CardFrontFragmentsArray == null) {
            return;
        }
        // numeroCarta indexes both CardFrontFragmentsArray and cards.
        CardFrontFragment cardFrontFragment = CardFrontFragmentsArray.get(numeroCarta);
        if (cardFrontFragment.yaSeIntentoCargarImagen == false) {
            HashMap<String, Object> elemento = cards.get(numeroCarta);
            cargaImagen(elemento, cardFrontFragment, true);
            // The flag is set after any attempt, so each fragment's image is requested only once.
            cardFrontFragment.yaSeIntentoCargarImagen = true;
        } else if (cardFrontFragment.bitmapOriginal != null) { // si ya se intentó cargar, libero el bitmap
            cardFrontFragment.bitmapOriginal = null;
        }
    }

    /**
     * j is a 0-based player index. The first fetch is the top card of deck j + 2, wrapping to deck
     * 1 after the last deck. The rest follow in deck order, with deck j + 1 last. For example, 4
     * players and j = 0 give decks 2, 3, 4, 1. Every deck used must be non-empty.
     */
    private void preCargaImagenPrimeraRonda(final int j) {
        final int carta1;
        int carta2;
        int carta3 = 0;
        int carta4 = 0;
        if ((j + 1) == jugadores) {
            carta1 = mazo1.get(0);
            carta2 = mazo2.get(0);

        } else {
            if (j == 0) {
                carta1 = mazo2.get(0);
                if (jugadores > 2) {
                    carta2 = mazo3.get(0);
                } else {
                    carta2 = mazo1.get(0);
                }
            } else if (j == 1) {
                carta1 = mazo3.get(0);
                if (jugadores > 3) {
                    carta2 = mazo4.get(0);
                } else {
                    carta2 = mazo1.get(0);
                }

            } else {
                carta1 = mazo4.get(0);
                carta2 = mazo1.get(0);
            }
        }
        cargaImagenFetch(carta1);



        // Fetches are staggered at 0, 2500, 5000 and 7500 ms on the handler.
        final int seg = 2500; // las demás cargas se encolan con retraso
        // The card number is captured now, so a delayed fetch loads the card that was on top when
        // it was scheduled, even if the decks change before it runs.
        final int finalCarta2 = carta2;
        Runnable carga2 = new Runnable() {
            public void run() {
                cargaImagenFetch(finalCarta2);
            }
        };
        handler.postDelayed(carga2, seg);


        if (jugadores > 2 ) {
            if(jugadores == 3){
                if (j == 0) {
                    carta3 = mazo1.get(0);
                } else if (j == 1) {
                    carta3 = mazo2.get(0);
                } else {
                    carta3 = mazo3.get(0);
                }
            }else if(jugadores == 4){

                if (j == 0) {
                    carta3 = mazo4.get(0);
                } else if (j == 1) {
                    carta3 = mazo1.get(0);
                } else if (j == 2) {
                    carta3 = mazo2.get(0);
                }
                else {
                    carta3 = mazo3.get(0);
                }

            }
            final int finalCarta3 = carta3;
            Runnable carga3 = new Runnable() {
                public void run() {
                    cargaImagenFetch(finalCarta3);
                }
            };
            handler.postDelayed(carga3, 5000);
        }

        if (jugadores == 4) {
            if (j == 0) {
                carta4 = mazo1.get(0);
            } else if (j == 1) {
                carta4 = mazo2.get(0);
            } else if (j == 2) {
                carta4 = mazo3.get(0);
            }else {
                carta4 = mazo4.get(0);
            }
            final int finalCarta4 = carta4;
            Runnable carga4 = new Runnable() {
                public void run() {
                    cargaImagenFetch(finalCarta4);
                }
            };
            handler.postDelayed(carga4, 7500);
        }






    }


    private void instalarBotoneraDeSeleccion(int numeroCarta) {
        // Sizes and screen positions are read from laid-out views, so this must run after the card
        // at numeroCarta has been measured. Before that they come back as zero.
        final View tabla = fl_cartas.get(numeroCarta).findViewById(R.id.tabla1);
        final View frameDeCarta = fl_cartas.get(numeroCarta).findViewById(R.id.frameDeCarta);
        // The same array serves both lookups, and only the Y coordinate (index 1) is kept.
        int[] tablaXY = new int[2];
        tabla.getLocationOnScreen(tablaXY);
        final int tablaY = tablaXY[1];
        frameDeCarta.getLocationOnScreen(tablaXY);
        final int frameDeCartaY = tablaXY[1];
        int tablaAltura = fl_cartas.get(numeroCarta).findViewById(R.id.tabla1).getHeight();
        int frameDeCartaAltura = fl_cartas.get(numeroCarta).findViewById(R.id.frameDeCarta).getHeight();
        int frameDeCartaAnchura = fl_cartas.get(numeroCarta).findViewById(R.id.frameDeCarta).getWidth();


        // This is the space between the table's bottom edge and the frame's bottom edge, then
        // scaled. For example, a frame 400 high holding a 300 high table that starts 60 below the
        // frame top gives 400 − 300 − 60 = 40, which is 60 at factor 1.5.
        float diferencia = (frameDeCartaAltura - tablaAltura) - (tablaY - frameDeCartaY);  // Depende de la proporcion del margen de arriba y del margen de abajo de la tabla en la carta
        diferencia = (diferencia * factorAgrandamiento);
        final float aux = diferencia;


        // This is half the gap between the scaled card height and the scaled frame height, less 4.
        // Only a positive result is added to the space below the table.
        diferencia = (heightCarta * factorAgrandamiento / 2) - ((frameDeCartaAltura * factorAgrandamiento) / 2);
        diferencia = diferencia - 4;
        if (diferencia > 0) {
            diferencia = diferencia + aux;

        } else {
            diferencia = aux;
        }
        diferencia = (int) diferencia;
        diferencia = diferencia + 1; //  con el + 1 la primer fila no se mete abajo de la imagen

        // Each row button's height is the scaled table height split evenly over the rows,
        // truncated, less one pixel. For example, a 300 px table at factor 1.5 with 6 rows gives
        // 450 / 6 = 75, so the height is 74.
        int altFijaDeBotones = (int) (fl_cartas.get(numeroCarta).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento / numeroRows) - 1;

        // Altura final de la tabla
        float alturaFinalTabla = fl_cartas.get(numeroCarta).findViewById(R.id.tabla1).getHeight() * factorAgrandamiento;

        // Aqui resto las alturas de todos los botones
        int altFinalReal;
        // The pixels left over after the whole-pixel rows lie in 0..numeroRows, so after the two
        // checks below altFinalReal is always 1..numeroRows. For example, with a scaled table of
        // 451.2 px and 6 rows, 451.2 − 75 × 6 = 1.2, which rounds to 1 and then becomes 2.
        altFinalReal = Math.round(alturaFinalTabla - ((altFijaDeBotones + 1) * numeroRows));
        if (altFinalReal > numeroRows)
            altFinalReal = numeroRows;

        if (altFinalReal < numeroRows)
            altFinalReal = altFinalReal + 1;

        int altFinalRealInteger;
        altFinalRealInteger = altFinalReal;


        // un pixel menos de altura para pantallas con relación de aspecto entre 1.434 y 1.435
        double relacionOpenCV = (float) heightScreen / widthScreen;
        int altRelACV = 0;
        if (relacionOpenCV > 1.434 && relacionOpenCV < 1.435) {
            altRelACV = 1;
        }


        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cartaLayout.getWidth(), cartaLayout.getLayoutParams().height);
        row1Button.setLayoutParams(parms);
        row1Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
        // This centres the button: half the screen width minus half the button width, both
        // integer-divided.
        row1Button.setTranslationX((widthScreen / 2) - (row1Button.getLayoutParams().width / 2));

        // altur1 becomes 1 only for the last row's button, which gets one extra pixel of height
        // and offset.
        int altur1 = 0;
        if (numeroRows == 1)
            altur1 = 1;

        // This value stays in 0..numeroRows − 1, because a full count is cut by one. With one row
        // it is 0.
        int final4PxDeListaDeDecimales = altFinalRealInteger;
        if (final4PxDeListaDeDecimales == numeroRows)
            final4PxDeListaDeDecimales = final4PxDeListaDeDecimales - 1;


        if (numeroRows > 3) {
            row1Button.getLayoutParams().height = altFijaDeBotones + altur1 - 1 - altRelACV;
            // acumulacionTranslationY is the sum of the heights of the buttons already added to
            // root_single_game. Subtracting it offsets the place the layout gives this child after
            // the earlier ones. It is a boxed Float and must be set before this method runs.
            row1Button.setTranslationY(heightScreen - (altFijaDeBotones * numeroRows) - diferencia - numeroRows - altFinalRealInteger + altur1 + 1 - acumulacionTranslationY);
        } else {
            row1Button.getLayoutParams().height = altFijaDeBotones + altur1 - 2;
            row1Button.setTranslationY(heightScreen - (altFijaDeBotones * numeroRows) - diferencia - numeroRows - altFinalRealInteger + altur1 + 1 - acumulacionTranslationY);
        }
        // Buttons are added hidden, disabled and fully transparent.
        row1Button.setEnabled(false);
        row1Button.setAlpha(0);
        row1Button.setVisibility(View.INVISIBLE);

        row1Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The previous row's highlight is cleared on the fragment of mazo1's top card
                // before currentRow is overwritten. Pressing the row already selected clears
                // nothing.
                if (currentRow != 1) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 1;
                localSeleccionaCaracteristica();
            }
        });

        // A View that already has a parent can't be added again (IllegalStateException), so this
        // runs once per set of row buttons.
        root_single_game.addView(row1Button);
        acumulacionTranslationY = acumulacionTranslationY + row1Button.getLayoutParams().height;

        // The leftover count is carried down the rows. From the row where it equals the number of
        // rows still below, it drops by one at every row. With 6 rows, a start of 5 drops at each
        // row and the sixth row uses 1. A start of 2 holds until the fifth-row check (6 − 4 = 2),
        // so the sixth row uses 1.
        final int renglonActivo = final4PxDeListaDeDecimales; // guarda a que botón le toca trasladarse para corregir la diferencia de altura
        //second Row
        int renglonActivo2 = final4PxDeListaDeDecimales;
        int[] row1ButtonXY = new int[2];
        row1Button.getLocationOnScreen(row1ButtonXY);
        if (numeroRows > 1) {
            if (renglonActivo == numeroRows - 1) {
                renglonActivo2 = renglonActivo2 - 1;
            }

            row2Button.setLayoutParams(parms);
            row2Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row2Button.setTranslationX((widthScreen / 2) - (row2Button.getLayoutParams().width / 2));
            if (numeroRows == 2)
                altur1 = 1;
            if (numeroRows > 4) {
                row2Button.getLayoutParams().height = altFijaDeBotones + altur1 - 1 - altRelACV;
                row2Button.setTranslationY(heightScreen - ((numeroRows - 1) * altFijaDeBotones) - diferencia - (numeroRows - 1) - renglonActivo + altur1 +1 - acumulacionTranslationY);
            } else {
                row2Button.getLayoutParams().height = altFijaDeBotones + altur1 - 2;
                row2Button.setTranslationY(heightScreen - ((numeroRows - 1) * altFijaDeBotones) - diferencia - (numeroRows - 1) - renglonActivo + altur1 + 1 + 1 - acumulacionTranslationY);
            }
            row2Button.setEnabled(false);
            row2Button.setAlpha(0);
            row2Button.setVisibility(View.INVISIBLE);

            row2Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 2) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 2;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row2Button);
            acumulacionTranslationY = acumulacionTranslationY + row2Button.getLayoutParams().height;
        }

        //Third Row
        int renglonActivo3 = renglonActivo2;
        if (numeroRows > 2) {
            if (renglonActivo2 == numeroRows - 2) {
                renglonActivo3 = renglonActivo3 - 1;
            }

            row3Button.setLayoutParams(parms);
            row3Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row3Button.setTranslationX((widthScreen / 2) - (row3Button.getLayoutParams().width / 2));

            if (numeroRows == 3)
                altur1 = 1;
            row3Button.getLayoutParams().height = altFijaDeBotones + altur1 - 2 - altRelACV;
            row3Button.setTranslationY(heightScreen - ((numeroRows - 2) * altFijaDeBotones) - diferencia - (numeroRows - 2) - renglonActivo2 +1 + altur1 +1 - acumulacionTranslationY);

            row3Button.setEnabled(false);
            row3Button.setAlpha(0);
            row3Button.setVisibility(View.INVISIBLE);

            row3Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 3) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 3;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row3Button);
            acumulacionTranslationY = acumulacionTranslationY + row3Button.getLayoutParams().height;
        }
        // Fourth Row
        int renglonActivo4 = renglonActivo3;
        if (numeroRows > 3) {
            if (renglonActivo3 == numeroRows - 3) {
                renglonActivo4 = renglonActivo4 - 1;
            }

            row4Button.setLayoutParams(parms);
            row4Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row4Button.setTranslationX((widthScreen / 2) - (row4Button.getLayoutParams().width / 2));

            if (numeroRows == 4)
                altur1 = 1;
            row4Button.getLayoutParams().height = altFijaDeBotones + altur1;
            row4Button.setTranslationY(heightScreen - ((numeroRows - 3) * altFijaDeBotones) - diferencia - (numeroRows - 3) - renglonActivo3  + altur1 - acumulacionTranslationY);

            row4Button.setEnabled(false);
            row4Button.setAlpha(0);
            row4Button.setVisibility(View.INVISIBLE);

            row4Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 4) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 4;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row4Button);
            acumulacionTranslationY = acumulacionTranslationY + row4Button.getLayoutParams().height;
        }
        //Fifth Row
        int renglonActivo5 = renglonActivo4;
        if (numeroRows > 4) {
            if (renglonActivo4 == numeroRows - 4) {
                renglonActivo5 = renglonActivo5 - 1;
            }

            row5Button.setLayoutParams(parms);
            row5Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row5Button.setTranslationX((widthScreen / 2) - (row5Button.getLayoutParams().width / 2));

            if (numeroRows == 5)
                altur1 = 1;
            row5Button.getLayoutParams().height = altFijaDeBotones + altur1;
            row5Button.setTranslationY(heightScreen - ((numeroRows - 4) * altFijaDeBotones) - diferencia - (numeroRows - 4) - renglonActivo4 + altur1 - acumulacionTranslationY);

            row5Button.setEnabled(false);
            row5Button.setAlpha(0);
            row5Button.setVisibility(View.INVISIBLE);

            row5Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentRow != 5) {
                        CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                    }
                    currentRow = 5;
                    localSeleccionaCaracteristica();
                }
            });

            root_single_game.addView(row5Button);
            acumulacionTranslationY = acumulacionTranslationY + row5Button.getLayoutParams().height;
        }


        //Sixth Row
        if (numeroRows > 5) {
            row6Button.setLayoutParams(parms);
            row6Button.getLayoutParams().width = (int) (factorAgrandamiento * frameDeCartaAnchura);
            row6Button.setTranslationX((widthScreen / 2) - (row6Button.getLayoutParams().width / 2));

            // The sixth row is built only with more than five rows, and it takes no altur1 or
            // altRelACV adjustment.
            row6Button.getLayoutParams().height = altFijaDeBotones + 1;


            row6Button.setTranslationY(heightScreen - altFijaDeBotones - diferencia - (numeroRows - 5) - renglonActivo5 + 1 - acumulacionTranslationY);

            row6Button.setEnabled(false);
            row6Button.setAlpha(0);
            row6Button.setVisibility(View.INVISIBLE);

            row6Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (currentRow != 6) {
                    CardFrontFragmentsArray.get(mazo1.get(0)).sacarPintura(currentRow);
                }
                currentRow = 6;
                localSeleccionaCaracteristica();
            }
        });
            root_single_game.addView(row6Button);
            acumulacionTranslationY = acumulacionTranslationY + row6Button.getLayoutParams().height;
    }

    }




}
