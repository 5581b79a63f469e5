package com.mibevik.match4app;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import java.util.List;

public class SingleUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener {


    private int jugadores;

    private PortadaFragment portada;

    private List<FrameLayout> fl_cartas;
    private RelativeLayout rl_carta;
    private RelativeLayout rl_bottom;

    private List<CardBackFragment> CardBackFragmentsArray;

    private LinearLayout root_single_game;

    private SoundPool sonidoMezcla;
    private int soundIDSmoke;

    private YouTubePlayerSupportFragmentX youTubePlayerFragment;
    private TouchableButton selectButton;
    private boolean tutorialHabilitado;

    private int seDespliegaAdOrNo;
    private int caida2;

    private boolean deshabilitarBotonVideo = false;


    private float[] pivotYAjustado;
    private float[] pivotXAjustado;
    private float[] offsetX;
    private float[] offsetY;
    private int [] numeroMezclaArray;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom3;
    private float[] offsetEjeYRandom9;
    private float[] rotacionRandomArray;
    private int[] posZ;
    private int topZ;

    private int cardsSize;

    private int grandeActiva;

    private Button mano1Button;
    private Button mano2Button;
    private Button mano3Button;
    private Button manoPriButton;
    private Button manoOponenteAgrandadaButton;
    private Button manoLocalAgrandadaButton;
    private Button startButton;
    private Button videoButton;

    private TextView empateLabel;
    private Button stopVideoButton;

    private FixedAspectRatioFrameLayout cartaLayout;


    //dimensiones
    private int widthScreen;
    private int heightScreen;
    private float widthCarta;
    private float heightCarta;
    private Float factorAchicamiento;
    private Float factorAgrandamiento;
    private float factorAgrandamientoOponente;


    //animaciones
    private Animation fadeIn;
    private boolean yaSeEjecutoCicloFadeIn;

    private Button muteButton;

    private Animation moverFadeOut;

    private float alejamientoPivotY;

    private FrameLayout videoContainer;
    private FrameLayout videoContainerLocal;


    private TouchableButton pauseButton;
    private TouchableButton downButton;
    private TouchableButton upButton;
    private TouchableButton continueButton;
    private ImageView manoDer;
    private ImageView manoIzq;
    private ImageView trofeo;
    private ImageView gameOver;
    private ImageView sad2;
    private ImageView sad3;
    private ImageView sad4;

    
    /**
     * This rebuilds the table inside root_single_game: video containers, the main card, the card
     * stack, hands, controls and status images. Each is placed with translations from the top
     * left. Most controls start disabled, invisible or fully transparent.
     */
    public void shufflePressed(View view){
        youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();
        // Loop 0 plays the sound once, at 0.8 volume on both channels and normal rate.
        sonidoMezcla.play(soundIDSmoke,0.8f,0.8f,1,0,1.0f);

            //-------------------------------------------------------------------------------------comienza declaracion de cartas
            heightScreen = rl_carta.getHeight() + rl_bottom.getHeight();
            widthScreen = rl_carta.getWidth();

            //quitarlo de rl carta y pasarlo root game
            ((ViewManager) rl_bottom.getParent()).removeView(rl_bottom);

            ((ViewGroup) cartaLayout.getParent()).removeView(cartaLayout);

            ((ViewManager) rl_carta.getParent()).removeView(rl_carta);


            // Example: heightScreen 1600 gives 1100. The width keeps a 1000:1528 ratio, so 1100 ×
            // 1000 / 1528 = 719 in integer arithmetic.
            cartaLayout.getLayoutParams().height = (int) (heightScreen * 0.6875);
            // params is one object handed to many views below, so a size written through
            // getLayoutParams() lands in it and reaches every view still holding it.
            // root_single_game is a LinearLayout, which swaps in its own copy when a view with
            // FrameLayout params is added. That is why each view's size is written after the
            // previous view's addView and before its own.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cartaLayout.getWidth(), cartaLayout.getLayoutParams().height);
            heightCarta = cartaLayout.getLayoutParams().height;
            cartaLayout.getLayoutParams().width = (cartaLayout.getLayoutParams().height * 1000) / 1528;
            widthCarta = cartaLayout.getLayoutParams().width;
            // The card is enlarged by the tighter of the two screen-to-card ratios. Example: 1080
            // × 1600 gives a 719 × 1100 card. 1600/1100 = 1.45 is not above 1080/719 = 1.50, so
            // the factor is 1.45 × 0.9 = 1.31, and about 1.15 for the opponent.
            if ((heightScreen / heightCarta) > (widthScreen / widthCarta)) {
                factorAgrandamiento = ((widthScreen / widthCarta) * 0.83f);
            } else {
                factorAgrandamiento = ((heightScreen / heightCarta) * 0.9f);
            }
            factorAgrandamientoOponente = factorAgrandamiento * 0.88f;


            //------------------------------------------------------------Declaracion videoContainer abajo
            videoContainer.setLayoutParams(params);
            // Example: 719 × 1.15 × 0.91 gives a square of about 753 px. Under 200dp (400 px at
            // density 2) the video button is disabled. The flag is only ever set to true here.
            videoContainer.getLayoutParams().width = (int) (widthCarta * factorAgrandamientoOponente * 0.91);
            float density = getResources().getDisplayMetrics().density;
            int thresholdInPixels = (int) (200 * density); // 200dp convertido a píxeles
            if (videoContainer.getLayoutParams().width < thresholdInPixels) {
                deshabilitarBotonVideo = true;
            }
            videoContainer.getLayoutParams().height = videoContainer.getLayoutParams().width;
            videoContainer.setTranslationX(widthScreen / 2 - videoContainer.getLayoutParams().width / 2);
            videoContainer.setTranslationY((int) (heightCarta * factorAgrandamientoOponente * 0.025));

            videoContainer.setVisibility(View.INVISIBLE);
            // This Z sits far above topZ so the video containers cover every card and button.
            videoContainer.setZ(2000000000);
            root_single_game.addView(videoContainer);
            videoContainer.setId(View.generateViewId());
            // acumulacionTranslationY is a boxed Float and starts here from videoContainer's
            // height. Each child of root_single_game is laid out after all earlier children, so
            // every later translationY subtracts this running sum to measure from the top. The sum
            // must grow by each added view's height, in addView order, before the next view is
            // positioned.
            acumulacionTranslationY = (float) videoContainer.getLayoutParams().height;
            //------------------------------------------------------------Declaracion videoContainerLocal
            videoContainerLocal.setLayoutParams(params);
            videoContainerLocal.getLayoutParams().width = (int) (widthCarta * factorAgrandamiento * 0.93);
            videoContainerLocal.getLayoutParams().height = videoContainerLocal.getLayoutParams().width;
            videoContainerLocal.setTranslationX(widthScreen / 2 - videoContainerLocal.getLayoutParams().width / 2);
            // This puts the local container just below the top of the enlarged local card, 4 px
            // plus the same margin used for the opponent container.
            float translationYLocal =  heightScreen - heightCarta * factorAgrandamiento + 4 + (int) (heightCarta * factorAgrandamientoOponente * 0.025);
            videoContainerLocal.setTranslationY(translationYLocal - acumulacionTranslationY);
            videoContainerLocal.setVisibility(View.INVISIBLE);
            videoContainerLocal.setZ(2000000000);
            root_single_game.addView(videoContainerLocal);
            videoContainerLocal.setId(View.generateViewId());
            acumulacionTranslationY = acumulacionTranslationY + videoContainerLocal.getLayoutParams().height;

            //------------------------------------------------------------Declaracion cartaLayout principal
            //cartaPrincipal
            cartaLayout.setLayoutParams(params);
            // This is still the shared params, so from here on it carries the card's width and
            // height, which the cards built in the loop below inherit.
            cartaLayout.getLayoutParams().width = (int) widthCarta;
            cartaLayout.getLayoutParams().height = (int) heightCarta;
            cartaLayout.setTranslationX(widthScreen / 2 - (widthCarta / 2f));
            cartaLayout.setTranslationY(-acumulacionTranslationY);
            alejamientoPivotY = cartaLayout.getLayoutParams().height * 8;
            root_single_game.addView(cartaLayout);
            moverFadeOut = AnimationUtils.loadAnimation(this, R.anim.move_fade_out);
            cartaLayout.startAnimation(moverFadeOut);




            // This check runs after the video containers and cartaLayout have been added. Four or
            // more cards keep the divisions by (cardsSize - 1) below away from zero.
            if (cardsSize < 4 ) {
                showAlertDeckTooSmall();
                return;
            }

            pivotXAjustado = new float[cardsSize];
            pivotYAjustado = new float[cardsSize];
            offsetX = new float[cardsSize];
            offsetY = new float[cardsSize];
            offsetEjeXRandom = new float[cardsSize];
            offsetEjeYRandom3 = new float[cardsSize];
            offsetEjeYRandom9 = new float[cardsSize];
            rotacionRandomArray = new float[cardsSize];
            posZ = new int[cardsSize];
            numeroMezclaArray = new int[cardsSize];




            fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cartaLayout.setVisibility(View.INVISIBLE);
                    // fadeIn is shared by up to 18 cards, so this callback can run once per card.
                    // The flag lets the shuffle start only once, and this method never resets it.
                    if(yaSeEjecutoCicloFadeIn == false) {
                        yaSeEjecutoCicloFadeIn = true;

                        // Up to 18 cards all shuffle. From 19 on, only the last 18 run the partial
                        // shuffle, the same cards that faded in.
                        if (cardsSize < 19) {
                            for (int i = 0; i < cardsSize; i++) {
                                mezclarAnimacion(i);
                            }
                        } else {
                            for (int i = (cardsSize - 18); i < cardsSize; i++) {
                                mezclarAnimacionParcial(i);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Cards fan out over 16% of the card width. Example: widthCarta 719 and 10 cards give
            // 115.04 / 9 = 12.78 px per step.
            float baseCardSeparationX = (((widthCarta * 16) / 100) / (cardsSize - 1));
            float cartasLongitudX = baseCardSeparationX * (cardsSize - 1);
            float baseCardSeparationFirstAnimationY = 0;
            float baseCardSeparationSecondAnimationY = 0;
            // From 24 cards on, the first cardsSize - 17 cards share about 20% of the spread and
            // the last 17 share 80%, so the top of the stack keeps wide steps. Here cardsSize - 18
            // is at least 6.
            if (cardsSize > 23) {
                baseCardSeparationFirstAnimationY = (float)(0.2 * cartasLongitudX / (cardsSize - 18));
                baseCardSeparationSecondAnimationY = (float)(0.8 * cartasLongitudX / 17);
            }
            float initialCardFactor;
            // This is the starting point that centres the fan, and the loop adds one step before
            // placing the first card. Example: 10 cards at 12.78 px give 5 × 12.78 + 6.39 = 70.3,
            // so card 0 sits at -57.5.
            if ((cardsSize & 1) == 0) {
                initialCardFactor = ((cardsSize / 2) * baseCardSeparationX) + (baseCardSeparationX / 2f);
            } else {
                initialCardFactor = (((cardsSize-1) / 2) * baseCardSeparationX) + baseCardSeparationX;
            }

            float iCardFactorX = initialCardFactor * (-1f);

            // cartaLayout's slot lies between the containers and the first card, so its height
            // joins the sum before the cards are placed.
            acumulacionTranslationY = acumulacionTranslationY + cartaLayout.getLayoutParams().height;

            // Card i gets view id 100 + i, which also serves as the container id for its
            // CardBackFragment.
            int idValue = 99;

            //-------------------------------------------------------------Declaracion cartas

            for (int i = 0; i < cardsSize; i++){

                if (cardsSize < 24) {
                    iCardFactorX = iCardFactorX + baseCardSeparationX;
                } else {
                    if (i < (cardsSize - 17)) {
                        iCardFactorX = iCardFactorX + baseCardSeparationFirstAnimationY;
                    } else {
                        iCardFactorX = iCardFactorX + baseCardSeparationSecondAnimationY;
                    }
                }

                idValue++;

                // Cards are read back by index, so fl_cartas is expected empty when this loop
                // starts, and CardBackFragmentsArray must hold at least cardsSize entries.
                fl_cartas.add(new FrameLayout(this));
                fl_cartas.get(i).setLayoutParams(params);
                fl_cartas.get(i).setTranslationX((widthScreen/ 2 - widthCarta/ 2f - iCardFactorX ));
                // The same step shifts a card left and down, giving a diagonal fan. Each card is
                // also laid out below the i earlier cards, one card height each, which the
                // cartaLayout height × i term removes. Example: heightScreen 1600 gives a top
                // offset of 250.
                fl_cartas.get(i).setTranslationY((int) (heightScreen * 0.15625) + iCardFactorX - (cartaLayout.getLayoutParams().height * i) - acumulacionTranslationY);

                pivotXAjustado[i] = (float) fl_cartas.get(i).getX() + (cartaLayout.getWidth()/2);       //el pivot para que rote desde el centro
                pivotYAjustado[i] = (float) fl_cartas.get(i).getY() + ((cartaLayout.getLayoutParams().height/2));

                offsetY[i] = iCardFactorX/heightScreen;
                offsetX[i] = iCardFactorX/widthScreen;

                numeroMezclaArray[i] = 0;

                fl_cartas.get(i).setVisibility(View.INVISIBLE);

                root_single_game.addView(fl_cartas.get(i));

                // Later cards stack higher. Above 14 cards the last two swap, so card cardsSize -
                // 2 is drawn above the last card.
                if ((cardsSize > 14) && (i >= cardsSize - 2)) {
                    if (i == cardsSize - 2 ) {
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i-1);
                    }

                } else {
                    fl_cartas.get(i).setTranslationZ(i);
                }

                fl_cartas.get(i).setId(idValue);

                CardBackFragmentsArray.get(i).conAnimacion = 0;
                CardBackFragmentsArray.get(i).setearBitmapsPreLoaded(portada.bitmapInt);
                getSupportFragmentManager().beginTransaction().add(fl_cartas.get(i).getId(), CardBackFragmentsArray.get(i)).commit();

                // Only the last 18 cards fade in, which means all of them when there are 18 or
                // fewer. This matches the range the fade-in listener shuffles.
                if (i > (cardsSize - 19)) {
                    fl_cartas.get(i).startAnimation(fadeIn);
                }
            }

            //-------------------------------------------------------------comienza declaracion de manos

                manoDer.setLayoutParams(params);
                // factorAchicamiento is a boxed Float unboxed here, so it must be set before this
                // method runs. With two players the hands are drawn at 80% size.
                if (jugadores == 2) {
                    manoDer.getLayoutParams().height = (int) (heightCarta * factorAchicamiento * 0.8);
                } else {
                    manoDer.getLayoutParams().height = (int) (heightCarta * factorAchicamiento);
                }
                manoDer.getLayoutParams().width = manoDer.getLayoutParams().height;
                manoDer.setTranslationX((widthScreen - manoDer.getLayoutParams().width));


                manoDer.setTranslationY(heightScreen - cartaLayout.getLayoutParams().height * cardsSize + manoDer.getLayoutParams().height * 0.08f - acumulacionTranslationY);


                // The hands sit behind every card and button.
                manoDer.setTranslationZ(-topZ);
                root_single_game.addView(manoDer);

                manoIzq.setLayoutParams(params);
                manoIzq.getLayoutParams().height = manoDer.getLayoutParams().height;
                manoIzq.getLayoutParams().width = manoDer.getLayoutParams().height;
                manoIzq.setTranslationX(0);


                manoIzq.setTranslationY(heightScreen - (cartaLayout.getLayoutParams().height * cardsSize + manoDer.getLayoutParams().height * 0.92f) - acumulacionTranslationY);

                manoIzq.setTranslationZ(-topZ);
                root_single_game.addView(manoIzq);

                // This covers the cards' slots and both hands, in their addView order.
                acumulacionTranslationY = acumulacionTranslationY + (cartaLayout.getLayoutParams().height * cardsSize + manoDer.getLayoutParams().height + manoIzq.getLayoutParams().height);

                this.startButton.setLayoutParams(params);
                this.startButton.getLayoutParams().height = manoDer.getLayoutParams().height;
                this.startButton.getLayoutParams().width = manoDer.getLayoutParams().height;
                this.startButton.setTranslationX(widthScreen / 2 - (startButton.getLayoutParams().width / 2));
                this.startButton.setTranslationY(heightScreen / 2 - (startButton.getLayoutParams().height / 2)  - acumulacionTranslationY);
                this.startButton.setBackgroundResource(R.drawable.startbutton);
                this.startButton.setEnabled(false);
                this.startButton.setAlpha(0f);
                // startPressed runs right away. The 150 ms fade only hides the button, and
                // fillAfter keeps it transparent until it is made invisible.
                this.startButton.setOnClickListener(view1 -> {
                    startButton.setEnabled(false); // Deshabilitar el botón
                    // Crear la animación de transparencia
                    Animation animation = new AlphaAnimation(1.0f, 0.0f); // De opaco a transparente
                    animation.setDuration(150); // Duración de la animación en milisegundos
                    animation.setFillAfter(true); // Mantener el estado final de la animación al terminar
                    sonidoMezcla.play(soundIDSmoke, 0.8f, 0.8f, 1, 0, 1.0f);
                    // Escuchar cuando la animación termine
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // No hacer nada al inicio
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Una vez que la animación termine, el botón queda invisible
                            startButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // No hacer nada si la animación se repite
                        }
                    });

                    // Iniciar la animación
                    startButton.startAnimation(animation);

                    // Llamada al método startPressed
                    startPressed();
                });

                root_single_game.addView(this.startButton);

                acumulacionTranslationY = acumulacionTranslationY + this.startButton.getLayoutParams().height;


                                        //---------------------------------
                downButton.setLayoutParams(params);
                upButton.setLayoutParams(params);
                selectButton.setLayoutParams(params);
                // This is the free space on each side of the enlarged local card. The buttons are
                // squares. If the size taken from the card's height-width gap is larger than that
                // space, they take the space's width and sit at the left edge; otherwise they take
                // that size and touch the card. Example: (1080 - 719 × 1.31) / 2 ≈ 69 px against
                // 381 × 1.31 × 2 / 7 ≈ 142, so they become 69 px squares at x = 0.
                downButton.getLayoutParams().width = (int) ((widthScreen - (widthCarta * factorAgrandamiento)) / 2f);
                upButton.getLayoutParams().width = (int) (downButton.getLayoutParams().width);
                selectButton.getLayoutParams().width = (int) (downButton.getLayoutParams().width * 0.9f);
                if (((int) (((heightCarta  - widthCarta) * factorAgrandamiento * 2)/ 7f)) > downButton.getLayoutParams().width) {
                    downButton.getLayoutParams().height = (int) (downButton.getLayoutParams().width);
                    upButton.getLayoutParams().height = (int) (upButton.getLayoutParams().width);
                    selectButton.getLayoutParams().height = (int) (upButton.getLayoutParams().width * 0.9f);
                    downButton.setTranslationX(0);
                    upButton.setTranslationX(0);
                    // The select button is 90% of the size and shifted by 5% so it stays centred.
                    selectButton.setTranslationX(downButton.getLayoutParams().width * 0.05f);
                } else {
                    downButton.getLayoutParams().height = (int) (((heightCarta - widthCarta) * factorAgrandamiento * 2)/ 7f);
                    upButton.getLayoutParams().height = (int) (downButton.getLayoutParams().height);
                    selectButton.getLayoutParams().height = (int) (downButton.getLayoutParams().height * 0.9f);
                    downButton.getLayoutParams().width = downButton.getLayoutParams().height;
                    upButton.getLayoutParams().width = (int) (downButton.getLayoutParams().height);
                    selectButton.getLayoutParams().width = (int) (downButton.getLayoutParams().height * 0.9f);
                    downButton.setTranslationX(((widthScreen - (widthCarta * factorAgrandamiento)) / 2f) - downButton.getLayoutParams().width);
                    upButton.setTranslationX(((widthScreen - (widthCarta * factorAgrandamiento)) / 2f) - downButton.getLayoutParams().width);
                    selectButton.setTranslationX(((widthScreen - (widthCarta * factorAgrandamiento)) / 2f) - selectButton.getLayoutParams().width + (downButton.getLayoutParams().width * 0.05f));
                }

                downButton.setTranslationY((heightScreen - downButton.getLayoutParams().height * 1.25f) - acumulacionTranslationY);
                // This is about six sevenths of the scaled gap, but never less than 3.25 button
                // heights. That keeps the up button clear of the down button, placed 1.25 heights
                // from the bottom. Select goes midway between them.
                float translationPivoteYEnCaso3Jugadores = ((heightCarta - widthCarta) * factorAgrandamiento) * 0.8571f;
                if (translationPivoteYEnCaso3Jugadores < (downButton.getLayoutParams().height * 3.25f)) {
                    translationPivoteYEnCaso3Jugadores = downButton.getLayoutParams().height * 3.25f;
                }
                // Increments follow the addView order further down: down, up, select.
                acumulacionTranslationY = acumulacionTranslationY + downButton.getLayoutParams().height;
                upButton.setTranslationY((heightScreen - translationPivoteYEnCaso3Jugadores) - acumulacionTranslationY);
                float translationPivoteYEnCaso3JugadoresParaSelect = (((translationPivoteYEnCaso3Jugadores) + (downButton.getLayoutParams().height * 1.25f)) / 2f);
                acumulacionTranslationY = acumulacionTranslationY + upButton.getLayoutParams().height;
                selectButton.setTranslationY((heightScreen - translationPivoteYEnCaso3JugadoresParaSelect) + (downButton.getLayoutParams().height * 0.05f) - acumulacionTranslationY);



                downButton.setBackgroundResource(R.drawable.doublearrowgreendown);
                upButton.setBackgroundResource(R.drawable.doublearrowgreendownup);
                selectButton.setBackgroundResource(R.drawable.orangebutton);

                downButton.setEnabled(false);
                downButton.setVisibility(View.INVISIBLE);

                upButton.setEnabled(false);
                upButton.setVisibility(View.INVISIBLE);

                selectButton.setEnabled(false);
                selectButton.setVisibility(View.INVISIBLE);
                selectButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN is consumed, so the action fires on touch-down rather
                        // than on release.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            localSeleccionaCaracteristica();
                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });
                downButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            downButton.setEnabled(false); // Deshabilitar el botón
                            downButton.setVisibility(View.INVISIBLE);
                            downPressed();
                            // Since 10 ms is shorter than the 50 ms interval, no tick runs and
                            // onFinish brings the button back after about 10 ms. Repeat presses
                            // are ignored only in that window.
                            new CountDownTimer(10, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // No necesitamos hacer nada en el tick
                                }

                                @Override
                                public void onFinish() {
                                    downButton.setVisibility(View.VISIBLE); // Mostrar botón nuevamente
                                    downButton.setEnabled(true); // Habilitar el botón nuevamente
                                }
                            }.start();

                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });

                upButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            upButton.setEnabled(false); // Deshabilitar el botón
                            upButton.setVisibility(View.INVISIBLE);
                            upPressed();
                            new CountDownTimer(10, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // No necesitamos hacer nada en el tick
                                }

                                @Override
                                public void onFinish() {
                                    upButton.setVisibility(View.VISIBLE); // Mostrar botón nuevamente
                                    upButton.setEnabled(true); // Habilitar el botón nuevamente
                                }
                            }.start();

                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });


                root_single_game.addView(this.downButton);
                root_single_game.addView(this.upButton);
                root_single_game.addView(this.selectButton);
                // topZ keeps the controls above every card.
                downButton.setZ(topZ);
                upButton.setZ(topZ);
                selectButton.setZ(topZ);


                                //        ---------------------------------
                this.pauseButton.setLayoutParams(params);
                this.pauseButton.getLayoutParams().width = (int) ((widthScreen - (widthCarta * factorAgrandamientoOponente)) / 2f);
                this.pauseButton.getLayoutParams().height = (int) (this.pauseButton.getLayoutParams().width);
                this.pauseButton.setTranslationX(widthScreen - this.pauseButton.getLayoutParams().width);
                acumulacionTranslationY = acumulacionTranslationY + selectButton.getLayoutParams().height;
                this.pauseButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                this.pauseButton.setBackgroundResource(R.drawable.pause);

                this.pauseButton.setEnabled(false);
                this.pauseButton.setAlpha(0f);
                this.pauseButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Llamar a tu método cuando se detecta el toque
                            pausePressed(true);
                            return true; // Evento manejado para ACTION_DOWN
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });

                root_single_game.addView(this.pauseButton);
                this.pauseButton.setZ(topZ);
                //TROFEO GANADOR JUGADOR O STATUS DE PARTIDA
                this.trofeo.setLayoutParams(params);
                this.trofeo.getLayoutParams().height = this.startButton.getLayoutParams().height;
                this.trofeo.getLayoutParams().width = this.trofeo.getLayoutParams().height;
                this.trofeo.setTranslationX(widthScreen / 2 - (this.trofeo.getLayoutParams().width / 2));

                acumulacionTranslationY = acumulacionTranslationY + this.pauseButton.getLayoutParams().height;
                this.trofeo.setTranslationY(heightScreen / 2 - (startButton.getLayoutParams().height / 2) - acumulacionTranslationY);
                this.trofeo.setTranslationZ(topZ);
                this.trofeo.setAlpha(0f);
                this.trofeo.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.trofeo);


                continueButton.setLayoutParams(params);
                continueButton.getLayoutParams().width = this.pauseButton.getLayoutParams().width;
                continueButton.getLayoutParams().height = this.pauseButton.getLayoutParams().width;
                continueButton.setTranslationX(widthScreen - this.pauseButton.getLayoutParams().width);
                acumulacionTranslationY = acumulacionTranslationY + this.trofeo.getLayoutParams().height;
                continueButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                continueButton.setBackgroundResource(R.drawable.continueimage);

                continueButton.setEnabled(false);
                continueButton.setAlpha(0f);
                continueButton.setVisibility(View.INVISIBLE);
                continueButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Llamar a tu método cuando se detecta el toque
                            return continuePressed();
                        }
                        return false; // Evento no manejado para otros tipos
                    }
                });

                root_single_game.addView(continueButton);
                continueButton.setZ(topZ);




                this.manoPriButton.setLayoutParams(params);
                this.mano1Button.setLayoutParams(params);
                this.mano3Button.setLayoutParams(params);
                this.mano2Button.setLayoutParams(params);
                this.manoOponenteAgrandadaButton.setLayoutParams(params);
                this.manoLocalAgrandadaButton.setLayoutParams(params);
                if(jugadores > 2) {
                    // With side hands, the width is what remains after two side slots slightly
                    // wider than mano1Button's.
                    this.manoPriButton.getLayoutParams().width = ((widthScreen) - (int) (heightCarta * factorAchicamiento * 1.11) * 2);
                } else {
                    this.manoPriButton.getLayoutParams().width = (int) (widthCarta * factorAchicamiento * 1.5);
                }
                this.manoPriButton.getLayoutParams().height = (int) ((heightScreen / 2 - (int) (startButton.getLayoutParams().height / 2)) * 0.85);
                // mano1Button still holds the shared params here, so its width equals
                // manoPriButton's.
                this.manoPriButton.setTranslationX(widthScreen / 2 - (mano1Button.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + continueButton.getLayoutParams().height;
                this.manoPriButton.setTranslationY(heightScreen - this.manoPriButton.getLayoutParams().height + 0.5f - acumulacionTranslationY);
                this.manoPriButton.setEnabled(false);
                this.manoPriButton.setAlpha(0f);
                // The codes are 6001 for the bottom hand, 6002 for mano1Button, 6003 for
                // mano2Button and 6004 for mano3Button.
                this.manoPriButton.setOnClickListener(view1 -> manoPressed(6001));
                root_single_game.addView(this.manoPriButton);


                this.mano2Button.getLayoutParams().width = this.manoPriButton.getLayoutParams().width;
                this.mano2Button.getLayoutParams().height = this.manoPriButton.getLayoutParams().height;
                this.mano2Button.setTranslationX(widthScreen / 2 - (mano2Button.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + this.manoPriButton.getLayoutParams().height;
                this.mano2Button.setTranslationY(-0.5f - acumulacionTranslationY);
                this.mano2Button.setEnabled(false);
                this.mano2Button.setAlpha(0f);
                this.mano2Button.setOnClickListener(view1 -> manoPressed(6003));
                root_single_game.addView(this.mano2Button);

                // Side hands take the card's height as their width and 1.5 times the card's width
                // as their height.
                this.mano1Button.getLayoutParams().width = (int) (heightCarta * factorAchicamiento * 1.1);
                this.mano1Button.setTranslationX(-0.5f);
                this.mano1Button.getLayoutParams().height = (int) (widthCarta * factorAchicamiento * 1.5);
                acumulacionTranslationY = acumulacionTranslationY + this.mano2Button.getLayoutParams().height;
                // With three players the left hand moves up 20% of the screen height and the right
                // one 5%. sad2 and sad4 below use the same offsets.
                if (jugadores == 3) {
                    this.mano1Button.setTranslationY(heightScreen / 2 - (mano1Button.getLayoutParams().height / 2) - (heightScreen * 0.2f) - acumulacionTranslationY);
                } else {
                    this.mano1Button.setTranslationY(heightScreen / 2 - (mano1Button.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.mano1Button.setEnabled(false);
                this.mano1Button.setAlpha(0f);
                this.mano1Button.setOnClickListener(view1 -> manoPressed(6002));
                root_single_game.addView(this.mano1Button);

                this.mano3Button.getLayoutParams().width = this.mano1Button.getLayoutParams().width;
                this.mano3Button.setTranslationX(widthScreen - (mano3Button.getLayoutParams().width) + 0.5f);
                this.mano3Button.getLayoutParams().height = this.mano1Button.getLayoutParams().height;
                acumulacionTranslationY = acumulacionTranslationY + this.mano1Button.getLayoutParams().height;
                if (jugadores == 3) {
                    this.mano3Button.setTranslationY(heightScreen / 2 - (mano3Button.getLayoutParams().height / 2) - (heightScreen * 0.05f) - acumulacionTranslationY);
                } else {
                    this.mano3Button.setTranslationY(heightScreen / 2 - (mano3Button.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.mano3Button.setEnabled(false);
                this.mano3Button.setAlpha(0f);
                this.mano3Button.setOnClickListener(view1 -> manoPressed(6004));
                root_single_game.addView(this.mano3Button);

                videoButton.setLayoutParams(params);
                videoButton.getLayoutParams().width = this.pauseButton.getLayoutParams().width;
                videoButton.getLayoutParams().height = this.pauseButton.getLayoutParams().width;
                videoButton.setTranslationX(0);
                acumulacionTranslationY = acumulacionTranslationY + this.mano3Button.getLayoutParams().height;
                videoButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                videoButton.setBackgroundResource(R.drawable.video);

                videoButton.setEnabled(false);
                videoButton.setVisibility(View.INVISIBLE);
                videoButton.setAlpha(0f);
                videoButton.setOnClickListener(view1 -> videoPressed());

                root_single_game.addView(videoButton);
                videoButton.setZ(topZ);


                this.manoOponenteAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamientoOponente * widthCarta);
                this.manoOponenteAgrandadaButton.setTranslationX(widthScreen / 2 - (manoOponenteAgrandadaButton.getLayoutParams().width / 2));
                this.manoOponenteAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamientoOponente * heightCarta);
                acumulacionTranslationY = acumulacionTranslationY + videoButton.getLayoutParams().height;
                this.manoOponenteAgrandadaButton.setTranslationY(- acumulacionTranslationY);
                this.manoOponenteAgrandadaButton.setEnabled(false);
                this.manoOponenteAgrandadaButton.setAlpha(0f);
                this.manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                // grandeActiva and jugadores pick the code of the matching small hand. 2 gives
                // 6002 with more than two players and 6003 with two; 3 gives 6003 with four and
                // 6004 with three; 4 with four gives 6004. Any other pair only hides the button.
                this.manoOponenteAgrandadaButton.setOnClickListener(view1 -> {
                    manoOponenteAgrandadaButton.setEnabled(false);
                    manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                    if (grandeActiva == 2 && jugadores > 2) {
                        manoPressed(6002);
                    }
                    if (grandeActiva == 2 && jugadores == 2) {
                        manoPressed(6003);
                    }
                    if (grandeActiva == 3 && jugadores == 4) {
                        manoPressed(6003);
                    }
                    if (grandeActiva == 4 && jugadores == 4) {
                        manoPressed(6004);
                    }
                    if (grandeActiva == 3 && jugadores == 3) {
                        manoPressed(6004);
                    }
                });

                root_single_game.addView(this.manoOponenteAgrandadaButton);



                this.manoLocalAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamiento * widthCarta);
                this.manoLocalAgrandadaButton.setTranslationX(widthScreen / 2 - (manoLocalAgrandadaButton.getLayoutParams().width / 2));
                this.manoLocalAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamiento * heightCarta);
                acumulacionTranslationY = acumulacionTranslationY + this.manoOponenteAgrandadaButton.getLayoutParams().height;
                this.manoLocalAgrandadaButton.setTranslationY((heightScreen - this.manoLocalAgrandadaButton.getLayoutParams().height) - acumulacionTranslationY);
                this.manoLocalAgrandadaButton.setEnabled(false);
                this.manoLocalAgrandadaButton.setAlpha(0f);
                this.manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                this.manoLocalAgrandadaButton.setOnClickListener(view1 -> {
                    // While the tutorial is on, a tap only shows the alert, and the button stays
                    // enabled and visible.
                    if (tutorialHabilitado) {
                        showAlertSelectCategory();
                    } else {
                        manoLocalAgrandadaButton.setEnabled(false);
                        manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                        if (grandeActiva == 1) {
                            manoPressed(6001);
                        }
                    }
                });
                root_single_game.addView(this.manoLocalAgrandadaButton);


                stopVideoButton.setLayoutParams(params);
                stopVideoButton.getLayoutParams().width = (int) (this.pauseButton.getLayoutParams().width * 0.8);
                stopVideoButton.getLayoutParams().height = (int) (this.pauseButton.getLayoutParams().width * 0.8);
                stopVideoButton.setTranslationX(0);
                acumulacionTranslationY = acumulacionTranslationY + this.manoLocalAgrandadaButton.getLayoutParams().height;
                stopVideoButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                stopVideoButton.setBackgroundResource(R.drawable.stopsign);

                stopVideoButton.setEnabled(false);
                stopVideoButton.setAlpha(0f);
                stopVideoButton.setVisibility(View.INVISIBLE);
                stopVideoButton.setOnClickListener(view1 -> stopVideoPressed());

                root_single_game.addView(stopVideoButton);
                stopVideoButton.setZ(topZ);

                muteButton.setLayoutParams(params);
                muteButton.getLayoutParams().width = this.pauseButton.getLayoutParams().width;
                muteButton.getLayoutParams().height = this.pauseButton.getLayoutParams().width;
                muteButton.setTranslationX(0);
                acumulacionTranslationY = acumulacionTranslationY + stopVideoButton.getLayoutParams().height;
                muteButton.setTranslationY((heightScreen * 0.01f) - acumulacionTranslationY);
                muteButton.setBackgroundResource(R.drawable.mute_158486_1280);

                muteButton.setEnabled(false);
                muteButton.setAlpha(0f);
                muteButton.setVisibility(View.INVISIBLE);
                muteButton.setOnClickListener(view1 -> {});

                root_single_game.addView(muteButton);
                // Negative Z keeps the mute button behind the cards.
                muteButton.setZ(-topZ);





                // This is applied after the hands and buttons are sized, so in this method only
                // empateLabel sees it. Each call with two players adds another 0.08 to the field.
                if (jugadores == 2) {
                    factorAchicamiento += 0.08f;
                }



                //--------------Carteles de status
                this.empateLabel.setLayoutParams(params);
                this.empateLabel.getLayoutParams().width = this.startButton.getLayoutParams().width;
                this.empateLabel.getLayoutParams().height = this.pauseButton.getLayoutParams().height;
                this.empateLabel.setTranslationX(widthScreen / 2 - (empateLabel.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + muteButton.getLayoutParams().height;
                // This places the label just above a vertically centred card of 0.6875 ×
                // heightScreen, scaled by factorAchicamiento × 0.75.
                this.empateLabel.setTranslationY(heightScreen / 2 - ((int) ((heightScreen * 0.6875) * factorAchicamiento * 0.75) / 2) - this.empateLabel.getLayoutParams().height - acumulacionTranslationY);
                this.empateLabel.setVisibility(View.INVISIBLE);
                this.empateLabel.setText(getResources().getString(R.string.empate));
                this.empateLabel.setGravity(Gravity.CENTER);
                this.empateLabel.setTypeface(Typeface.DEFAULT_BOLD);
                root_single_game.addView(this.empateLabel);
                this.empateLabel.setZ(topZ);


                //--------------Carteles de win
                this.gameOver.setLayoutParams(params);
                this.gameOver.getLayoutParams().height = (int) (manoIzq.getLayoutParams().height * 1.65f);
                this.gameOver.getLayoutParams().width = this.gameOver.getLayoutParams().height;
                this.gameOver.setTranslationX(widthScreen / 2 - (gameOver.getLayoutParams().width / 2));
                acumulacionTranslationY = acumulacionTranslationY + this.empateLabel.getLayoutParams().height;
                this.gameOver.setTranslationY(heightScreen - gameOver.getLayoutParams().height - acumulacionTranslationY);
                this.gameOver.setTranslationZ(topZ);
                this.gameOver.setAlpha(0f);
                this.gameOver.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.gameOver);


                //-----CARASSSS

                this.sad2.setLayoutParams(params);
                this.sad2.getLayoutParams().width = manoDer.getLayoutParams().width;
                this.sad2.getLayoutParams().height = this.sad2.getLayoutParams().width;
                this.sad2.setTranslationX(2.5f);
                acumulacionTranslationY = acumulacionTranslationY + this.gameOver.getLayoutParams().height;
                if (jugadores == 3) {
                    this.sad2.setTranslationY(heightScreen / 2 - (sad2.getLayoutParams().height / 2) - (heightScreen * 0.2f) - acumulacionTranslationY);
                } else {
                    this.sad2.setTranslationY(heightScreen / 2 - (sad2.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.sad2.setAlpha(0f);
                this.sad2.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.sad2);

                this.sad3.setLayoutParams(params);
                this.sad3.getLayoutParams().width = sad2.getLayoutParams().width;
                this.sad3.getLayoutParams().height = this.sad3.getLayoutParams().width;
                acumulacionTranslationY = acumulacionTranslationY + this.sad2.getLayoutParams().height;
                this.sad3.setTranslationX(widthScreen / 2 - (this.sad3.getLayoutParams().width / 2));
                this.sad3.setTranslationY(-1.5f - acumulacionTranslationY);



                this.sad3.setAlpha(0f);
                this.sad3.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.sad3);




                // sad4 keeps the height written into the shared params for sad3, which equals
                // sad2's width, so it stays square.
                this.sad4.setLayoutParams(params);
                this.sad4.getLayoutParams().width = sad2.getLayoutParams().width;
                this.sad4.setTranslationX(widthScreen - sad4.getLayoutParams().width + 1.5f);
                this.sad4.getLayoutParams().height = this.sad4.getLayoutParams().height;
                acumulacionTranslationY = acumulacionTranslationY + this.sad3.getLayoutParams().height;
                if (jugadores == 3) {
                    this.sad4.setTranslationY(heightScreen / 2 - (sad4.getLayoutParams().height / 2) - (heightScreen * 0.05f) - acumulacionTranslationY);
                } else {
                    this.sad4.setTranslationY(heightScreen / 2 - (sad4.getLayoutParams().height / 2) - acumulacionTranslationY);
                }
                this.sad4.setAlpha(0f);
                this.sad4.setVisibility(View.INVISIBLE);
                root_single_game.addView(this.sad4);




                acumulacionTranslationY = acumulacionTranslationY + this.sad4.getLayoutParams().height;


                // After 450 ms the caida2 sound plays, but only when seDespliegaAdOrNo is 0.
                new CountDownTimer(450, 50) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // No necesitamos hacer nada en el tick
                    }

                    @Override
                    public void onFinish() {
                        // Reproducir el sonido cuando se acabe el tiempo
                        if (seDespliegaAdOrNo == 0) {
                            sonidoMezcla.play(caida2, 0.8f, 0.8f, 1, 0, 1.0f);
                        }
                    }
                }.start();


                //-------------------------------------------------------------- TERMINA LA DECLARACION DE MANOS

    }


    Float acumulacionTranslationY;

}
