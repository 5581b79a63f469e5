package com.mibevik.match4app;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import java.util.HashMap;
import java.util.List;

public class MultiUserGameActivity extends AppCompatActivity implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener, MultiPlayerSingletonF.MensajeriaListener {

    private boolean tutorialHabilitado;
    private Handler handler = new Handler();
    private Runnable runnableParaEsperarAlLocal;
    private HashMap<String, Object> mazoDict;
    private boolean flagParaGuardar;
    private int heightScreen;
    private int widthScreen;
    private float widthCarta;
    private float heightCarta;
    Float acumulacionTranslationY;
    private List<FrameLayout> fl_cartas;

    private List<CardBackFragment> CardBackFragmentsArray;
    private int grandeActiva;
    private Float factorAgrandamiento;
    private float factorAgrandamientoOponente;
    private Float factorAchicamiento;
    private float alejamientoPivotY;

    private int cardsSize;

    private RelativeLayout rl_carta;
    private RelativeLayout rl_bottom;
    private FixedAspectRatioFrameLayout cartaLayout;

    private Animation moverFadeOut;
    private Animation fadeIn;


    private TouchableButton pauseButton;
    private TouchableButton downButton;
    private TouchableButton upButton;
    private TouchableButton selectButton;
    private TouchableButton continueButton;

    private ImageView manoDer;
    private ImageView manoIzq;
    private Button startButton;

    private ImageView trofeo;
    private Button muteButton;
    private Button videoButton;
    private FrameLayout videoContainer;
    private FrameLayout videoContainerLocal;
    private YouTubePlayerSupportFragmentX youTubePlayerFragment;

    private Button manoPriButton;
    private Button manoOponenteAgrandadaButton;
    private Button manoLocalAgrandadaButton;
    private TextView empateLabel;
    private Button mano1Button;
    private Button mano2Button;
    private Button mano3Button;

    private float[] pivotXAjustado;
    private float[] pivotYAjustado;
    private float[] offsetX;
    private float[] offsetY;
    private float[] offsetEjeXRandom;
    private float[] offsetEjeYRandom3;
    private float[] offsetEjeYRandom9;
    private float[] rotacionRandomArray;
    private int[] numeroMezclaArray;
    private int[] posZ;
    private int topZ;
    private int jugadores;

    private LinearLayout root_multi_game;

    private SoundPool sonidoMezcla;
    private int soundIDSmoke;
    private int caida2;
    private boolean yaSeEjecutoCicloFadeIn;

    private PortadaFragment portada;

    private ImageView gameOver;
    private ImageView sad2;
    private ImageView sad3;
    private ImageView sad4;

    private boolean deshabilitarBotonVideo = false;
    private Button stopVideoButton;

    private MultiPlayerSingletonF MPSingletonF;

    /**
     * This rebuilds the whole game screen. It moves the card and its controls into
     * root_multi_game, sizes every overlay from the play area, and starts the deck fade-in that
     * leads into the shuffle.
     */
    public void shufflePressed(View view) {
        // In automatic mode, a pending wait for the local player is cancelled so it cannot fire
        // after the shuffle starts.
        if (MPSingletonF.jugandoEnModoAutomatico && runnableParaEsperarAlLocal != null){
            handler.removeCallbacks(runnableParaEsperarAlLocal);
        }
        if (flagParaGuardar){

            //region Activar Scroller
            PicassoSingleton.recargarScroller = true;
            //endregion

            //region Guardar Mazo Baraja Viva
            FileUtils.writeToFile(FileUtils.getDeckStorageDir(this),mazoDict.get("Nombre Mazo").toString(),mazoDict);
            //endregion
        }

        youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();


        // Both channels play at 0.8 volume with priority 1, no loop and normal rate.
        sonidoMezcla.play(soundIDSmoke,.8f,.8f,1,0,1f);

        // Measured while rl_carta and rl_bottom are still attached. The play area is their
        // combined height.
        heightScreen = rl_carta.getHeight() + rl_bottom.getHeight();

        widthScreen = rl_carta.getWidth();

        ViewManager myViewManager = (ViewManager) rl_bottom.getParent();
        myViewManager.removeView(rl_bottom);


        ViewGroup myViewGroup2 = (ViewGroup) cartaLayout.getParent();
        // A view that still has a parent cannot be added to another ViewGroup. All three must be
        // detached before any of them is re-added to root_multi_game.
        myViewGroup2.removeView(cartaLayout);

        ViewManager myViewManager2 = (ViewManager) rl_carta.getParent();
        myViewManager2.removeView(rl_carta);

        // Card height is 68.75% of the play area, and the width keeps a 1000:1528 ratio with
        // integer division. For a 1600 px area, the height is 1100 and the width is 1100*1000/1528
        // = 719.
        cartaLayout.getLayoutParams().height = (int) (heightScreen * .6875);
        // This one params object is handed to many views below. Until a view holds other params,
        // writing getLayoutParams().width or height on it writes this shared object. The width
        // starts as the card frame's last measured width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cartaLayout.getWidth(),cartaLayout.getLayoutParams().height);
        heightCarta = cartaLayout.getLayoutParams().height;
        cartaLayout.getLayoutParams().width = cartaLayout.getLayoutParams().height*1000/1528;

        widthCarta = cartaLayout.getLayoutParams().width;

        // The enlargement is bound by whichever side runs out first: 83% of the width fit or 90%
        // of the height fit. For a 1000x1600 area and a 719x1100 card, 1.4545 > 1.3908, so the
        // factor is 1.3908*0.83 = 1.154.
        if (heightScreen/heightCarta > widthScreen/widthCarta){
            factorAgrandamiento =  (widthScreen/widthCarta) * .83f;
        } else {
            factorAgrandamiento =  (heightScreen/heightCarta) * .9f;
        }
        // The opponent card is shown at 88% of the local enlargement, for example 1.154*0.88 =
        // 1.016.
        factorAgrandamientoOponente = factorAgrandamiento * .88f;

        videoContainer.setLayoutParams(params);
        videoContainer.getLayoutParams().width = (int) (widthCarta *factorAgrandamientoOponente*0.91);
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int sizeInDp = 200;
        int pixel = (int) (sizeInDp * metrics.density);
        // When the square video container is narrower than 200 dp, the video button is turned off.
        // At density 2.625 the limit is 525 px.
        if (videoContainer.getLayoutParams().width < pixel){
            deshabilitarBotonVideo = true;
        }
        videoContainer.getLayoutParams().height = videoContainer.getLayoutParams().width;
        videoContainer.setTranslationX(widthScreen/2-videoContainer.getLayoutParams().width/2);
        videoContainer.setTranslationY((int) ((heightCarta *factorAgrandamientoOponente)*0.025));

        videoContainer.setVisibility(View.INVISIBLE);
        // The Z near the int maximum keeps both video containers above every other view.
        videoContainer.setZ(2000000000);

        root_multi_game.addView(videoContainer);
        videoContainer.setId(View.generateViewId());
        // every view added to the vertical root pushes the next ones down; the accumulated heights compensate for it
        acumulacionTranslationY = (float) videoContainer.getLayoutParams().height;

        videoContainerLocal.setLayoutParams(params);
        videoContainerLocal.getLayoutParams().width = (int) (widthCarta *factorAgrandamiento*0.93);
        videoContainerLocal.getLayoutParams().height = videoContainerLocal.getLayoutParams().width;
        videoContainerLocal.setTranslationX(widthScreen/2-videoContainerLocal.getLayoutParams().width/2);
        // This places the local video at the bottom, under where the enlarged local card sits. It
        // uses the same top margin as the opponent video plus 4 px, lifted by the opponent
        // container's height that sits above it in the root.
        videoContainerLocal.setTranslationY(heightScreen - (heightCarta*factorAgrandamiento) + 4 +(int) ((heightCarta *factorAgrandamientoOponente)*0.025) -acumulacionTranslationY);

        videoContainerLocal.setVisibility(View.INVISIBLE);
        videoContainerLocal.setZ(2000000000);

        root_multi_game.addView(videoContainerLocal);
        videoContainerLocal.setId(View.generateViewId());
        acumulacionTranslationY += videoContainerLocal.getLayoutParams().height;

        cartaLayout.setLayoutParams(params);
        cartaLayout.getLayoutParams().width = (int) widthCarta;
        cartaLayout.getLayoutParams().height = (int) heightCarta;

        cartaLayout.setTranslationX(widthScreen / 2 - widthCarta/2);                          //centrar la carta horizontalmente
        cartaLayout.setTranslationY(-acumulacionTranslationY);                   //acomodar carta verticalmente

        // The pivot lies eight card heights away, so card rotations around it sweep wide arcs.
        alejamientoPivotY = cartaLayout.getLayoutParams().height*8;
        root_multi_game.addView(cartaLayout);

        moverFadeOut = AnimationUtils.loadAnimation(this, R.anim.move_fade_out);
        cartaLayout.startAnimation(moverFadeOut);

        // Decks under 4 cards only show the alert. None of the arrays, card frames or controls
        // below are built.
        if (cardsSize < 4){
            showAlertDeckTooSmall();
        } else {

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

                public void onAnimationEnd(Animation arg0) {
                    //region Make the FrameLayout Invisible!!!
                    cartaLayout.setVisibility(View.INVISIBLE);
                    //endregion

                    if (yaSeEjecutoCicloFadeIn){
                        return;
                    } else {
                        yaSeEjecutoCicloFadeIn = true;
                    }
                    // Up to 18 cards all get the full shuffle. With more, only the last 18
                    // (indices cardsSize-18 to cardsSize-1) get the partial one.
                    if (cardsSize < 19) {
                        for (int i = 0; i < cardsSize; i++) {
                            mezclarAnimacion(i);
                        }
                    } else {
                        for (int i = cardsSize -18; i < cardsSize; i++) {
                            mezclarAnimacionParcial(i);
                        }
                    }
                }

                public void onAnimationRepeat(Animation arg0) {}

                public void onAnimationStart(Animation arg0) {}
            });

            // The fan spreads over 16% of the card width in cardsSize-1 steps. A 719 px card with
            // 20 cards gives 115.04 / 19 = 6.05 px per card.
            float preDiff = widthCarta*16/100;
            float diff = preDiff/(cardsSize -1);
            float diffSlim1 = 0;
            float diffSlim2 = 0;
            if (cardsSize >23){                                                         //con muchas cartas, el 20% del desplazamiento total se reparte entre las primeras y el 80% entre las ultimas 17
                float totalDiff = diff*(cardsSize -1);
                // Worked example with 30 cards and a 115.04 px spread: diffSlim1 = 23.01 / 12 =
                // 1.92 px and diffSlim2 = 92.03 / 17 = 5.41 px.
                diffSlim1 = (float) (0.2*totalDiff/(cardsSize -18));
                diffSlim2 = (float) (totalDiff*0.8/(17));
            }

            float factor;

            // factor starts negative, at about half the spread, so the stack straddles the centre.
            // With 20 cards and a 6.05 px step it starts at -(60.5 + 3.03) = -63.58.
            if (cardsSize %2 == 0){
                factor = diff*(cardsSize/2)+(diff/2);
            } else {
                factor = diff*((cardsSize -1)/2)+(diff);
            }
            factor = factor*-1;

            acumulacionTranslationY = acumulacionTranslationY + cartaLayout.getLayoutParams().height;

            int counter =99;
            //region Mucho importante misa a posicionar todas las cartas
            for (int i = 0; i < cardsSize; i++) {
                // cardsSize < 24 matches the > 23 test above, so diffSlim1 and diffSlim2 are only
                // read once they have been computed. The last 17 frames take the wider step.
                if (cardsSize < 24){
                    factor = factor + diff;
                } else {
                    if (i < cardsSize -17){
                        factor = factor + diffSlim1;
                    } else {
                        factor = factor + diffSlim2;
                    }
                }
                counter = counter +1;
                fl_cartas.add(new FrameLayout(this));

                fl_cartas.get(i).setLayoutParams(params);
                fl_cartas.get(i).setTranslationX(widthScreen / 2 - widthCarta/2-factor);                          //centrar la carta horizontalmente
                // Each frame added to the vertical root pushes the next one down by one card
                // height, so frame i is lifted by i card heights. The stack then starts 15.625% of
                // the screen height from the top and shifts down by factor as it shifts left.
                fl_cartas.get(i).setTranslationY((int) (heightScreen*0.15625)+factor - cartaLayout.getLayoutParams().height*i -acumulacionTranslationY);                   //acomodar carta verticalmente

                // The frame is not laid out yet, so its left and top are 0 and getX/getY return
                // only the translations set just above.
                pivotXAjustado[i] = fl_cartas.get(i).getX()+(cartaLayout.getWidth()/2);
                pivotYAjustado[i] = fl_cartas.get(i).getY()+(cartaLayout.getLayoutParams().height/2);
                // These offsets are stored as fractions of the play area, so they stay independent
                // of pixel size.
                offsetY[i] = factor/heightScreen;
                offsetX[i] = factor/widthScreen;
                numeroMezclaArray[i] = 0;
                fl_cartas.get(i).setVisibility(View.INVISIBLE);
                root_multi_game.addView(fl_cartas.get(i));

                // With 15 or more cards this swaps the Z of the last two frames. With 20 cards,
                // index 18 gets Z 19 and index 19 gets Z 18. Every other frame, and every frame in
                // smaller decks, gets Z equal to its index.
                if (cardsSize >=15 && (cardsSize <= 14  || i >= cardsSize -2)) {
                    if(i == cardsSize -2){
                        fl_cartas.get(i).setTranslationZ(i + 1);
                    } else {
                        fl_cartas.get(i).setTranslationZ(i - 1);
                    }
                } else {
                    fl_cartas.get(i).setTranslationZ(i);
                }

                // Card frames take ids from 100 to 99+cardsSize. The back fragment is committed
                // into the frame by that id, so the frame must already be in root_multi_game, as
                // it is just above.
                fl_cartas.get(i).setId(counter);

                // CardBackFragmentsArray must hold at least cardsSize fragments. Each is added to
                // its frame with an asynchronous commit.
                CardBackFragmentsArray.get(i).conAnimacion = 0;
                CardBackFragmentsArray.get(i).setearBitmapsPreLoaded(portada.bitmapInt);
                CardBackFragment f = CardBackFragmentsArray.get(i);
                getSupportFragmentManager().beginTransaction().add(fl_cartas.get(i).getId(), f).commit();

                // True for i >= cardsSize - 18: the same last 18 frames that the shuffle loops
                // animate. Earlier frames never get the listener that starts the shuffle.
                if (i > cardsSize -19){
                    fl_cartas.get(i).startAnimation(fadeIn);
                }
            }
            //endregion

            manoDer.setLayoutParams(params);
            if (jugadores==2){
                // factorAchicamiento is a Float and must already hold a value here, or unboxing
                // throws. Two-player hands are drawn at 80% size.
                manoDer.getLayoutParams().height = (int) (heightCarta*factorAchicamiento*0.8);
            } else {
                manoDer.getLayoutParams().height = (int) (heightCarta*factorAchicamiento);
            }

            manoDer.getLayoutParams().width = manoDer.getLayoutParams().height;
            manoDer.setTranslationX(widthScreen - manoDer.getLayoutParams().width);
            // Both hands subtract all cardsSize card heights, because every card frame sits above
            // them in the root.
            manoDer.setTranslationY(heightScreen - (cartaLayout.getLayoutParams().height * cardsSize) +(manoDer.getLayoutParams().height)*.08f -acumulacionTranslationY);
            // Negative Z keeps the hands behind the card frames, whose Z is never below 0.
            manoDer.setTranslationZ(-topZ);
            root_multi_game.addView(manoDer);

            manoIzq.setLayoutParams(params);
            manoIzq.getLayoutParams().height = manoDer.getLayoutParams().height;
            manoIzq.getLayoutParams().width = manoDer.getLayoutParams().height;
            manoIzq.setTranslationX(0);
            manoIzq.setTranslationY(heightScreen - ((cartaLayout.getLayoutParams().height * cardsSize) +(manoDer.getLayoutParams().height)*.92f) -acumulacionTranslationY);
            manoIzq.setTranslationZ(-topZ);
            root_multi_game.addView(manoIzq);

            // The hands add the card stack plus both hand heights, since all of these were added
            // to the root.
            acumulacionTranslationY =acumulacionTranslationY + (float) ((cartaLayout.getLayoutParams().height * (float) cardsSize) + (float)(manoDer.getLayoutParams().height) + (float)(manoIzq.getLayoutParams().height) );

            //startButton
            startButton.setLayoutParams(params);
            startButton.getLayoutParams().height = manoDer.getLayoutParams().height;
            startButton.getLayoutParams().width = manoDer.getLayoutParams().height;
            startButton.setTranslationX(widthScreen/2-startButton.getLayoutParams().width/2);
            startButton.setTranslationY(heightScreen/2-startButton.getLayoutParams().height/2 -acumulacionTranslationY );
            startButton.setBackgroundResource(R.drawable.startbutton);
            startButton.setEnabled(false);
            startButton.setAlpha(0.0f);

            // Disabling on the first click stops a second tap from calling startPressed again
            // during the 150 ms fade. fillAfter keeps alpha at 0 until the view is hidden.
            startButton.setOnClickListener(view1 -> {
                startButton.setEnabled(false);
                Animation fadeOut = new AlphaAnimation(1, 0);
                // starting point, ending point
                fadeOut.setDuration(150);
                fadeOut.setFillAfter(true);

                sonidoMezcla.play(soundIDSmoke,.8f,.8f,1,0,1f);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationEnd(Animation arg0) {
                        startButton.setVisibility(View.INVISIBLE);
                    }
                    public void onAnimationRepeat(Animation arg0) {}
                    public void onAnimationStart(Animation arg0) {}
                });

                startButton.startAnimation(fadeOut);
                startPressed();
            });

            root_multi_game.addView(startButton);
            acumulacionTranslationY += startButton.getLayoutParams().height;

            //region downButton, upButton and selectButton
            //downButton

            downButton.setLayoutParams(params);
            upButton.setLayoutParams(params);
            selectButton.setLayoutParams(params);

            // The arrow buttons get the side margin next to the enlarged local card. For 1000 px,
            // (1000 - 719*1.154)/2 = 85 px.
            downButton.getLayoutParams().width = (int) ((widthScreen-(widthCarta*factorAgrandamiento))/2f);
            upButton.getLayoutParams().width = downButton.getLayoutParams().width;
            selectButton.getLayoutParams().width =  (int) (downButton.getLayoutParams().width*.9f);

            // The other height limit is 2/7 of how much the enlarged card's height exceeds its
            // width: (1100-719)*1.154*2/7 = 125 px. Since 125 > 85, the buttons stay 85 px squares
            // at the left edge.
            if (( int ) (((heightCarta - widthCarta) * factorAgrandamiento)*2f /7f)  > downButton.getLayoutParams().width) {
                downButton.getLayoutParams().height = downButton.getLayoutParams().width;
                upButton.getLayoutParams().height = upButton.getLayoutParams().width;
                selectButton.getLayoutParams().height = (int) (upButton.getLayoutParams().width*.9f);

                downButton.setTranslationX(0);
                upButton.setTranslationX(0);
                selectButton.setTranslationX(downButton.getLayoutParams().width*.05f);
            } else {
                downButton.getLayoutParams().height = (int) (((heightCarta - widthCarta) * factorAgrandamiento) * 2f / 7f);
                upButton.getLayoutParams().height = downButton.getLayoutParams().height;
                selectButton.getLayoutParams().height =  (int) (downButton.getLayoutParams().height*.9f);
                downButton.getLayoutParams().width = downButton.getLayoutParams().height;
                upButton.getLayoutParams().width = downButton.getLayoutParams().height;
                selectButton.getLayoutParams().width = (int) (downButton.getLayoutParams().height*.9f);

                // When the height limit is smaller, the buttons shrink to squares of that height
                // and slide right to sit against the enlarged card's edge.
                downButton.setTranslationX(((widthScreen-(widthCarta*factorAgrandamiento))/2f) - downButton.getLayoutParams().width);
                upButton.setTranslationX(((widthScreen-(widthCarta*factorAgrandamiento))/2f) - downButton.getLayoutParams().width);
                selectButton.setTranslationX(((widthScreen-(widthCarta*factorAgrandamiento))/2f) - selectButton.getLayoutParams().width+(downButton.getLayoutParams().width*.05f));
            }

            downButton.setTranslationY(heightScreen -(downButton.getLayoutParams().height*1.25f) -acumulacionTranslationY);

            float centerDiff = (heightCarta - widthCarta) * factorAgrandamiento*.8571f;
            // The up arrow sits at least 3.25 button heights above the bottom. With 376.9 px
            // against 85*3.25 = 276.25 px, the larger value is kept.
            if (centerDiff < downButton.getLayoutParams().height*3.25f){
                centerDiff = downButton.getLayoutParams().height*3.25f;
            }
            acumulacionTranslationY = acumulacionTranslationY + downButton.getLayoutParams().height;
            upButton.setTranslationY(heightScreen - centerDiff -acumulacionTranslationY);
            // The select button goes midway between the up and down arrows: (376.9 + 85*1.25)/2 =
            // 241.6 px above the bottom.
            centerDiff = (centerDiff+(downButton.getLayoutParams().height*1.25f))/2f;
            acumulacionTranslationY = acumulacionTranslationY+upButton.getLayoutParams().height;
            selectButton.setTranslationY(heightScreen - centerDiff+(downButton.getLayoutParams().height*.05f) -acumulacionTranslationY);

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
                    // Every touch-down calls localSeleccionaCaracteristica, because this button is
                    // never disabled by its own press.
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        localSeleccionaCaracteristica();
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        return false;
                    } else
                        return false;
                }
            });

            downButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...
                            downButton.setEnabled(false);
                            downButton.setVisibility(View.INVISIBLE);
                            downPressed();

                            // The button stays disabled and hidden until this roughly 10 ms timer
                            // ends. Touch-downs that land before then do not call downPressed
                            // again.
                            CountDownTimer countDownTimer = new CountDownTimer(10, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }
                                @Override
                                public void onFinish() {
                                    downButton.setVisibility(View.VISIBLE);
                                    downButton.setEnabled(true);
                                }
                            };
                            countDownTimer.start();
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });

            upButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...
                        upButton.setEnabled(false);
                        upButton.setVisibility(View.INVISIBLE);
                        upPressed();

                        CountDownTimer countDownTimer = new CountDownTimer(10, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                upButton.setVisibility(View.VISIBLE);
                                upButton.setEnabled(true);
                            }
                        };
                        countDownTimer.start();
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });



            root_multi_game.addView(downButton);
            root_multi_game.addView(upButton);
            root_multi_game.addView(selectButton);

            downButton.setZ(topZ);
            upButton.setZ(topZ);
            selectButton.setZ(topZ);

            //endregion

            //region pauseButton
            pauseButton.setLayoutParams(params);
            // Pause, continue, video and mute use the side margin next to the opponent card. For
            // 1000 px, (1000 - 719*1.016)/2 = 134 px.
            pauseButton.getLayoutParams().width = (int) ((widthScreen-(widthCarta*factorAgrandamientoOponente))/2f);
            pauseButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            pauseButton.setTranslationX(widthScreen - pauseButton.getLayoutParams().width);
            acumulacionTranslationY =acumulacionTranslationY + selectButton.getLayoutParams().height ;
            pauseButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            pauseButton.setBackgroundResource(R.drawable.pause);
            pauseButton.setEnabled(false);
            pauseButton.setAlpha(0.0f);

            pauseButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...

                        pausePressed(true);
                        return true;
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });

            root_multi_game.addView(pauseButton);
            pauseButton.setZ(topZ);

            //endregion

            //region trofeo
            trofeo.setLayoutParams(params);
            trofeo.getLayoutParams().height = startButton.getLayoutParams().height;
            trofeo.getLayoutParams().width = trofeo.getLayoutParams().height;
            trofeo.setTranslationX(widthScreen/2-trofeo.getLayoutParams().width/2);

            acumulacionTranslationY =acumulacionTranslationY + pauseButton.getLayoutParams().height;
            trofeo.setTranslationY(heightScreen/2-startButton.getLayoutParams().height/2 -acumulacionTranslationY);
            trofeo.setTranslationZ(topZ);
            trofeo.setAlpha(0.0f);
            trofeo.setVisibility(View.INVISIBLE);

            root_multi_game.addView(trofeo);




            //endregion

            //region continueButton

            continueButton.setLayoutParams(params);
            continueButton.getLayoutParams().width = pauseButton.getLayoutParams().width;
            continueButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            continueButton.setTranslationX(widthScreen - pauseButton.getLayoutParams().width);
            acumulacionTranslationY =acumulacionTranslationY + trofeo.getLayoutParams().height;
            continueButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            continueButton.setBackgroundResource(R.drawable.continueimage);
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.0f);
            continueButton.setVisibility(View.INVISIBLE);

            // The value returned by continuePressed decides whether the touch-down is consumed.
            continueButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Start action ...
                        return continuePressed();
                    } else
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        // Stop action ...
                        return false;
                    } else
                        return false;
                }
            });

            root_multi_game.addView(continueButton);
            continueButton.setZ(topZ);
            //endregion

            //manoPriButton
            manoPriButton.setLayoutParams(params);
            mano1Button.setLayoutParams(params);
            mano3Button.setLayoutParams(params);
            mano2Button.setLayoutParams(params);
            manoOponenteAgrandadaButton.setLayoutParams(params);
            manoLocalAgrandadaButton.setLayoutParams(params);

            if (jugadores > 2 ){
                // With three or four players, the top and bottom hand buttons span the width left
                // between two side buttons. Each side button is 1.11 card heights at the reduced
                // scale.
                manoPriButton.getLayoutParams().width = widthScreen - (int) (heightCarta*factorAchicamiento*1.11)*2;
            } else {
                manoPriButton.getLayoutParams().width = (int) (widthCarta* factorAchicamiento *1.5);
            }
            manoPriButton.getLayoutParams().height = (int) ((heightScreen/2-startButton.getLayoutParams().height/2)*.85);
            manoPriButton.setTranslationX(widthScreen/2-mano1Button.getLayoutParams().width/2);
            acumulacionTranslationY = acumulacionTranslationY + continueButton.getLayoutParams().height;
            manoPriButton.setTranslationY(heightScreen-manoPriButton.getLayoutParams().height+.5f-acumulacionTranslationY);
            manoPriButton.setEnabled(false);
            manoPriButton.setAlpha(0.0f);

            manoPriButton.setOnClickListener(view15 -> manoPressed(6001));

            root_multi_game.addView(manoPriButton);

            //mano2Button
            mano2Button.getLayoutParams().width = manoPriButton.getLayoutParams().width;
            mano2Button.getLayoutParams().height = manoPriButton.getLayoutParams().height;
            mano2Button.setTranslationX(widthScreen/2-mano2Button.getLayoutParams().width/2);
            acumulacionTranslationY = acumulacionTranslationY + manoPriButton.getLayoutParams().height;
            mano2Button.setTranslationY(-.5f-acumulacionTranslationY);
            mano2Button.setEnabled(false);
            mano2Button.setAlpha(0.0f);

            mano2Button.setOnClickListener(view16 -> manoPressed(6003));

            root_multi_game.addView(mano2Button);

            //mano1Button
            mano1Button.getLayoutParams().width = (int) (heightCarta*factorAchicamiento*1.1);
            mano1Button.setTranslationX(-.5f);
            mano1Button.getLayoutParams().height = (int) (widthCarta*factorAchicamiento*1.5);
            acumulacionTranslationY = acumulacionTranslationY + mano2Button.getLayoutParams().height;
            // With three players the left hand and its marker move up by 20% of the play area, and
            // the right ones by 5%.
            if (jugadores == 3){
                mano1Button.setTranslationY(heightScreen/2-mano1Button.getLayoutParams().height/2-heightScreen*.2f    -acumulacionTranslationY);
            } else {
                mano1Button.setTranslationY(heightScreen/2-mano1Button.getLayoutParams().height/2   -acumulacionTranslationY);
            }
            mano1Button.setEnabled(false);
            mano1Button.setAlpha(0.0f);

            mano1Button.setOnClickListener(view17 -> manoPressed(6002));

            root_multi_game.addView(mano1Button);

            //mano3Button
            mano3Button.getLayoutParams().width = mano1Button.getLayoutParams().width;
            mano3Button.setTranslationX(widthScreen-mano3Button.getLayoutParams().width+.5f);
            mano3Button.getLayoutParams().height = mano1Button.getLayoutParams().height;
            acumulacionTranslationY = acumulacionTranslationY + mano1Button.getLayoutParams().height;
            if (jugadores == 3){
                mano3Button.setTranslationY(heightScreen/2-mano3Button.getLayoutParams().height/2-(heightScreen*.05f) -acumulacionTranslationY);
            } else {
                mano3Button.setTranslationY(heightScreen/2-mano3Button.getLayoutParams().height/2             -acumulacionTranslationY);
            }
            mano3Button.setEnabled(false);
            mano3Button.setAlpha(0.0f);

            mano3Button.setOnClickListener(view18 -> manoPressed(6004));
            root_multi_game.addView(mano3Button);

            //videoButton
            videoButton.setLayoutParams(params);
            videoButton.getLayoutParams().width = pauseButton.getLayoutParams().width;
            videoButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            videoButton.setTranslationX(0);
            acumulacionTranslationY = acumulacionTranslationY + mano3Button.getLayoutParams().height;
            videoButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            videoButton.setBackgroundResource(R.drawable.video);
            videoButton.setEnabled(false);
            videoButton.setVisibility(View.INVISIBLE);
            videoButton.setAlpha(0.0f);

            videoButton.setOnClickListener(v -> {
                videoPressed();
            });


            root_multi_game.addView(videoButton);
            videoButton.setZ(topZ);

            //manoOponenteAgrandadaButton
            manoOponenteAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamientoOponente * widthCarta);
            manoOponenteAgrandadaButton.setTranslationX(widthScreen/2-manoOponenteAgrandadaButton.getLayoutParams().width/2);
            manoOponenteAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamientoOponente * heightCarta);
            acumulacionTranslationY = acumulacionTranslationY + videoButton.getLayoutParams().height;
            manoOponenteAgrandadaButton.setTranslationY(-(acumulacionTranslationY));
            manoOponenteAgrandadaButton.setEnabled(false);
            manoOponenteAgrandadaButton.setAlpha(0.0f);
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);

            manoOponenteAgrandadaButton.setOnClickListener(v -> {
                manoOponenteAgrandadaButton.setEnabled(false);
                manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
                // Hand codes follow the button placement: 6001 bottom, 6002 left, 6003 top, 6004
                // right. With two players the opponent is on top. With three, seat 2 is left and
                // seat 3 is right. With four, seats 2, 3 and 4 are left, top and right.
                if (grandeActiva == 2 && jugadores > 2){
                    manoPressed(6002);
                }
                if (grandeActiva == 2 && jugadores == 2){
                    manoPressed(6003);
                }
                if (grandeActiva == 3 && jugadores == 4){
                    manoPressed(6003);
                }
                if (grandeActiva == 4 && jugadores == 4){
                    manoPressed(6004);
                }
                if (grandeActiva == 3 && jugadores == 3){
                    manoPressed(6004);
                }
            });


            root_multi_game.addView(manoOponenteAgrandadaButton);

            //manoLocalAgrandadaButton
            manoLocalAgrandadaButton.getLayoutParams().width = (int) (factorAgrandamiento * widthCarta);
            manoLocalAgrandadaButton.setTranslationX(widthScreen/2-manoLocalAgrandadaButton.getLayoutParams().width/2);
            manoLocalAgrandadaButton.getLayoutParams().height = (int) (factorAgrandamiento * heightCarta);
            acumulacionTranslationY = acumulacionTranslationY + manoOponenteAgrandadaButton.getLayoutParams().height;
            manoLocalAgrandadaButton.setTranslationY(heightScreen - manoLocalAgrandadaButton.getLayoutParams().height-acumulacionTranslationY);
            manoLocalAgrandadaButton.setEnabled(false);
            manoLocalAgrandadaButton.setAlpha(0.0f);
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);

            manoLocalAgrandadaButton.setOnClickListener(v -> {
                //region Mostrar Alerta
                if (tutorialHabilitado){
                    showAlertSelectCategory();
                } else {
                    manoLocalAgrandadaButton.setEnabled(false);
                    manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
                    if (grandeActiva == 1){
                        manoPressed(6001);
                    }
                }

                //endregion
            });


            root_multi_game.addView(manoLocalAgrandadaButton);

            //stopVideoButton
            stopVideoButton.setLayoutParams(params);
            stopVideoButton.getLayoutParams().width = (int) (pauseButton.getLayoutParams().width*0.8);
            stopVideoButton.getLayoutParams().height = (int) (pauseButton.getLayoutParams().width*0.8);
            stopVideoButton.setTranslationX(0);
            acumulacionTranslationY = acumulacionTranslationY + manoLocalAgrandadaButton.getLayoutParams().height;
            stopVideoButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            stopVideoButton.setBackgroundResource(R.drawable.stopsign);
            stopVideoButton.setEnabled(false);
            stopVideoButton.setAlpha(0.0f);
            stopVideoButton.setVisibility(View.INVISIBLE);

            stopVideoButton.setOnClickListener(v -> {
                stopVideoPressed();
            });


            root_multi_game.addView(stopVideoButton);
            stopVideoButton.setZ(topZ);

            //muteButton
            muteButton.setLayoutParams(params);
            muteButton.getLayoutParams().width = pauseButton.getLayoutParams().width;
            muteButton.getLayoutParams().height = pauseButton.getLayoutParams().width;
            muteButton.setTranslationX(0);
            acumulacionTranslationY = acumulacionTranslationY + stopVideoButton.getLayoutParams().height;
            muteButton.setTranslationY((heightScreen*.01f) -acumulacionTranslationY);
            muteButton.setBackgroundResource(R.drawable.mute_158486_1280);
            muteButton.setEnabled(false);
            muteButton.setAlpha(0.0f);
            muteButton.setVisibility(View.INVISIBLE);

            muteButton.setOnClickListener(v -> {

            });


            root_multi_game.addView(muteButton);

            // Negative Z puts the mute button behind the card frames.
            muteButton.setZ(-topZ);

            //region final trick pop up
            if (jugadores == 2){
                // This raises the field only after the hand and hand-button sizes above have read
                // it. The tie label and anything read later see the raised value.
                factorAchicamiento = factorAchicamiento+.08f;
            }
            empateLabel.setLayoutParams(params);
            empateLabel.getLayoutParams().width = startButton.getLayoutParams().width;
            empateLabel.getLayoutParams().height = (int) (pauseButton.getLayoutParams().height);

            empateLabel.setTranslationX(widthScreen/2-empateLabel.getLayoutParams().width/2);

            acumulacionTranslationY = acumulacionTranslationY + muteButton.getLayoutParams().height;
            // The tie label sits just above a box 0.75 reduced card heights tall that is centred
            // vertically.
            empateLabel.setTranslationY(heightScreen/2-  (int) (heightScreen*.6875*factorAchicamiento*.75)/2     -empateLabel.getLayoutParams().height-acumulacionTranslationY);
            empateLabel.setVisibility(View.INVISIBLE);
            empateLabel.setText(getResources().getString(R.string.empate));
            empateLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            empateLabel.setTypeface(Typeface.DEFAULT_BOLD);


            root_multi_game.addView(empateLabel);
            empateLabel.setZ(topZ);

            //region gameOver
            gameOver.setLayoutParams(params);
            // The game-over image is 1.65 hand heights square and is pinned to the bottom.
            gameOver.getLayoutParams().height =  (int) (manoIzq.getLayoutParams().height*1.65f) ;
            gameOver.getLayoutParams().width = gameOver.getLayoutParams().height;
            gameOver.setTranslationX(widthScreen/2-gameOver.getLayoutParams().width/2);

            acumulacionTranslationY = acumulacionTranslationY + empateLabel.getLayoutParams().height;
            gameOver.setTranslationY(heightScreen-gameOver.getLayoutParams().height-acumulacionTranslationY);
            gameOver.setTranslationZ(topZ);
            gameOver.setAlpha(0.0f);
            gameOver.setVisibility(View.INVISIBLE);

            root_multi_game.addView(gameOver);
            //endregion

            //region sad2
            sad2.setLayoutParams(params);
            sad2.getLayoutParams().width = manoDer.getLayoutParams().width;
            sad2.getLayoutParams().height = sad2.getLayoutParams().width;
            sad2.setTranslationX(2.5f);
            acumulacionTranslationY = acumulacionTranslationY + gameOver.getLayoutParams().height;
            if (jugadores == 3){
                sad2.setTranslationY(heightScreen/2-sad2.getLayoutParams().height/2-heightScreen*.2f -acumulacionTranslationY);
            } else {
                sad2.setTranslationY(heightScreen/2-sad2.getLayoutParams().height/2    -acumulacionTranslationY);
            }
            sad2.setAlpha(0.0f);
            sad2.setVisibility(View.INVISIBLE);

            root_multi_game.addView(sad2);
            //endregion

            //region sad3
            sad3.setLayoutParams(params);
            sad3.getLayoutParams().width = sad2.getLayoutParams().width;
            sad3.getLayoutParams().height = sad3.getLayoutParams().width;
            acumulacionTranslationY = acumulacionTranslationY + sad2.getLayoutParams().height;
            sad3.setTranslationX(widthScreen/2-sad3.getLayoutParams().width/2);
            sad3.setTranslationY(-1.5f       -acumulacionTranslationY);
            sad3.setAlpha(0.0f);
            sad3.setVisibility(View.INVISIBLE);

            root_multi_game.addView(sad3);
            //endregion

            //region sad4
            sad4.setLayoutParams(params);
            sad4.getLayoutParams().width = sad2.getLayoutParams().width;
            sad4.setTranslationX(widthScreen-sad4.getLayoutParams().width+1.5f);
            sad4.getLayoutParams().height = sad4.getLayoutParams().height;
            acumulacionTranslationY = acumulacionTranslationY + sad3.getLayoutParams().height;
            if (jugadores == 3){
                sad4.setTranslationY(heightScreen/2-sad4.getLayoutParams().height/2-heightScreen*.05f -acumulacionTranslationY);
            } else {
                sad4.setTranslationY(heightScreen/2-sad4.getLayoutParams().height/2           -acumulacionTranslationY);
            }
            sad4.setAlpha(0.0f);
            sad4.setVisibility(View.INVISIBLE);

            root_multi_game.addView(sad4);
            //endregion

            acumulacionTranslationY += sad4.getLayoutParams().height;

            //endregion

            int delay = 450;
            int period = 50;
            // The drop sound plays once, 450 ms after the layout is built. The 50 ms ticks do
            // nothing.
            CountDownTimer countDownTimer = new CountDownTimer(delay, period) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    sonidoMezcla.play(caida2,.8f,.8f,1,0,1f);


                }
            };
            countDownTimer.start();
        }
    }
}
