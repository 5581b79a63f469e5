package com.mibevik.match4app;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.rits.cloning.Cloner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Multiplayer game screen. It hides the game controls while a card's YouTube video plays in a
 * container for either the local or the opponent big card, and keeps a file blacklist of IDs that
 * failed to play.
 */
public class MultiUserGameActivity extends AppCompatActivity implements CardFrontFragment
        .CardListener,
        PicassoSingleton.InterstitialAdListener, PortadaFragment.PortadaListener,
        MultiPlayerSingletonF.MensajeriaListener {

    private TouchableButton continueButton;
    private TouchableButton pauseButton;

    private TouchableButton selectButton;
    private TouchableButton downButton;
    private TouchableButton upButton;

    private android.widget.TextView empateLabel;

    private Button stopVideoButton;
    private Button muteButton;

    private android.widget.ImageView gameOver;
    private android.widget.ImageView sad2;
    private android.widget.ImageView sad3;
    private android.widget.ImageView sad4;

    private android.widget.Button row1Button;
    private android.widget.Button row2Button;
    private android.widget.Button row3Button;
    private android.widget.Button row4Button;
    private android.widget.Button row5Button;
    private android.widget.Button row6Button;

    private android.widget.Button mano1Button;
    private android.widget.Button mano2Button;
    private android.widget.Button mano3Button;

    private android.widget.Button manoPriButton;
    private android.widget.Button manoLocalAgrandadaButton;
    private android.widget.Button manoOponenteAgrandadaButton;

    private FrameLayout videoContainer;
    private FrameLayout videoContainerLocal;

    private String videoID;
    private YouTubePlayer.OnInitializedListener youtubeListener;
    private int videoPos;
    private Random rand;
    private YouTubePlayerSupportFragmentX youTubePlayerFragment;
    private YouTubePlayer YPlayer;

    /**
     * Which hand's big card is enlarged: 1 is the local hand, 2–4 are opponents. Other values play
     * no video.
     */
    private int grandeActiva;
    private int presentandoVideo;

    private Cloner cloner;

    private List<HashMap<String, Object>> cards = null;

    /**
     * Number of row buttons in use, from row1Button up to at most row6Button.
     */
    private int numeroRows;

    private List<Integer> mazo1;
    private List<Integer> mazo2;
    private List<Integer> mazo3;
    private List<Integer> mazo4;

    private List<String> videos;

    private List<CardFrontFragment> CardFrontFragmentsArray;

    /**
     * Each *Cambiar flag is true when suspenderBotonesPorVideo or
     * suspenderBotonesDeSeleccionPorVideo hid that view and the reset must show it again.
     */
    private boolean continueButtonCambiar;
    private boolean pauseButtonCambiar;

    private boolean selectButtonCambiar;
    private boolean row1ButtonCambiar;
    private boolean row2ButtonCambiar;
    private boolean row3ButtonCambiar;
    private boolean row4ButtonCambiar;
    private boolean row5ButtonCambiar;
    private boolean row6ButtonCambiar;

    private boolean mano1ButtonCambiar;
    private boolean mano2ButtonCambiar;
    private boolean mano3ButtonCambiar;

    private boolean downButtonCambiar;
    private boolean upButtonCambiar;

    private boolean manoPriButtonCambiar;
    private boolean manoLocalAgrandadaButtonCambiar;
    private boolean manoOponenteAgrandadaButtonCambiar;

    private boolean gameOverCambiar;

    private boolean sad2Cambiar;
    private boolean sad3Cambiar;
    private boolean sad4Cambiar;

    private boolean empateLabelCambiar;


    /**
     * A pause request deferred until the continue button's fade-in has finished.
     */
    private boolean pausarCuantoAntes;

    private boolean videoEnRondaActiva;

    /**
     * Hides every view that is visible while a video plays, and records in its *Cambiar flag which
     * ones it hid so resetearBotonesPorVideo shows only those again. The flags are overwritten on
     * each call. A second call before the reset would find everything hidden and clear all flags.
     */
    void suspenderBotonesPorVideo () {


        if (continueButton.getVisibility() == View.VISIBLE) {
            // Clear the animation first, so a running or fill-after alpha animation cannot keep
            // drawing the view or fire its end listener after it is hidden.
            continueButton.clearAnimation();
            continueButton.setVisibility(View.INVISIBLE);
            continueButtonCambiar = true;
        }  else {
            continueButtonCambiar = false;
        }
        if (pauseButton.getVisibility() == View.VISIBLE) {
            pauseButton.clearAnimation();
            pauseButton.setVisibility(View.INVISIBLE);
            pauseButtonCambiar = true;
        }  else {
            pauseButtonCambiar = false;
        }
        if (mano2Button.getVisibility() == View.VISIBLE) {
            mano2Button.clearAnimation();
            mano2Button.setVisibility(View.INVISIBLE);
            mano2ButtonCambiar = true;
        }  else {
            mano2ButtonCambiar = false;
        }
        if (mano3Button.getVisibility() == View.VISIBLE) {
            mano3Button.clearAnimation();
            mano3Button.setVisibility(View.INVISIBLE);
            mano3ButtonCambiar = true;
        }  else {
            mano3ButtonCambiar = false;
        }
        if (mano1Button.getVisibility() == View.VISIBLE) {
            mano1Button.clearAnimation();
            mano1Button.setVisibility(View.INVISIBLE);
            mano1ButtonCambiar = true;
        }  else {
            mano1ButtonCambiar = false;
        }
        if (manoPriButton.getVisibility() == View.VISIBLE) {
            manoPriButton.clearAnimation();
            manoPriButton.setVisibility(View.INVISIBLE);
            manoPriButtonCambiar = true;
        }  else {
            manoPriButtonCambiar = false;
        }
        if (manoOponenteAgrandadaButton.getVisibility() == View.VISIBLE) {
            manoOponenteAgrandadaButton.clearAnimation();
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            manoOponenteAgrandadaButtonCambiar = true;
        }  else {
            manoOponenteAgrandadaButtonCambiar = false;
        }
        if (manoLocalAgrandadaButton.getVisibility() == View.VISIBLE) {
            manoLocalAgrandadaButton.clearAnimation();
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
            manoLocalAgrandadaButtonCambiar = true;
        }  else {
            manoLocalAgrandadaButtonCambiar = false;
        }
        if (gameOver.getVisibility() == View.VISIBLE) {
            gameOver.clearAnimation();
            gameOver.setVisibility(View.INVISIBLE);
            gameOverCambiar = true;
        }  else {
            gameOverCambiar = false;
        }
        if (sad2.getVisibility() == View.VISIBLE) {
            sad2.clearAnimation();
            sad2.setVisibility(View.INVISIBLE);
            sad2Cambiar = true;
        }  else {
            sad2Cambiar = false;
        }
        if (sad3.getVisibility() == View.VISIBLE) {
            sad3.clearAnimation();
            sad3.setVisibility(View.INVISIBLE);
            sad3Cambiar = true;
        }  else {
            sad3Cambiar = false;
        }
        if (sad4.getVisibility() == View.VISIBLE) {
            sad4.clearAnimation();
            sad4.setVisibility(View.INVISIBLE);
            sad4Cambiar = true;
        }  else {
            sad4Cambiar = false;
        }
        if (downButton.getVisibility() == View.VISIBLE) {
            downButton.clearAnimation();
            downButton.setVisibility(View.INVISIBLE);
            downButtonCambiar = true;
        }  else {
            downButtonCambiar = false;
        }
        if (upButton.getVisibility() == View.VISIBLE) {
            upButton.clearAnimation();
            upButton.setVisibility(View.INVISIBLE);
            upButtonCambiar = true;
        }  else {
            upButtonCambiar = false;
        }
        if (empateLabel.getVisibility() == View.VISIBLE) {
            empateLabel.clearAnimation();
            empateLabel.setVisibility(View.INVISIBLE);
            empateLabelCambiar = true;
        }  else {
            empateLabelCambiar = false;
        }

    }

    void suspenderBotonesDeSeleccionPorVideo () {

        // Selection buttons are handled only while selectButton is enabled. Otherwise all their
        // flags are cleared so the reset leaves them hidden.
        if (selectButton.isEnabled()) {

            if (selectButton.getVisibility() == View.VISIBLE) {
                selectButton.clearAnimation();
                selectButton.setVisibility(View.INVISIBLE);
                selectButtonCambiar = true;
            } else {
                selectButtonCambiar = false;
            }

            if (row1Button.getVisibility() == View.VISIBLE) {
                row1Button.clearAnimation();
                row1Button.setVisibility(View.INVISIBLE);
                row1ButtonCambiar = true;
            } else {
                row1ButtonCambiar = false;
            }
            // Only row buttons 1..numeroRows are in use, so only those are checked.
            if (numeroRows > 1) {
                if (row2Button.getVisibility() == View.VISIBLE) {
                    row2Button.clearAnimation();
                    row2Button.setVisibility(View.INVISIBLE);
                    row2ButtonCambiar = true;
                } else {
                    row2ButtonCambiar = false;
                }
                if (numeroRows > 2) {
                    if (row3Button.getVisibility() == View.VISIBLE) {
                        row3Button.clearAnimation();
                        row3Button.setVisibility(View.INVISIBLE);
                        row3ButtonCambiar = true;
                    } else {
                        row3ButtonCambiar = false;
                    }
                    if (numeroRows > 3) {
                        if (row4Button.getVisibility() == View.VISIBLE) {
                            row4Button.clearAnimation();
                            row4Button.setVisibility(View.INVISIBLE);
                            row4ButtonCambiar = true;
                        } else {
                            row4ButtonCambiar = false;
                        }
                        if (numeroRows > 4) {
                            if (row5Button.getVisibility() == View.VISIBLE) {
                                row5Button.clearAnimation();
                                row5Button.setVisibility(View.INVISIBLE);
                                row5ButtonCambiar = true;
                            } else {
                                row5ButtonCambiar = false;
                            }
                            if (numeroRows > 5) {
                                if (row6Button.getVisibility() == View.VISIBLE) {
                                    row6Button.clearAnimation();
                                    row6Button.setVisibility(View.INVISIBLE);
                                    row6ButtonCambiar = true;
                                } else {
                                    row6ButtonCambiar = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            selectButtonCambiar = false;
            row1ButtonCambiar = false;
            row2ButtonCambiar = false;
            row3ButtonCambiar = false;
            row4ButtonCambiar = false;
            row5ButtonCambiar = false;
            row6ButtonCambiar = false;
        }

    }

    // -------- reactivar botones despues de ocultarse
    void resetearBotonesPorVideo () {

        // The continue button comes back with a 150 ms fade-in and is enabled only when the fade
        // ends. A pause requested during the video (pausarCuantoAntes) is applied at that point.
        if (continueButtonCambiar) {
            continueButton.setAlpha(1.0f);
            continueButton.setVisibility(View.VISIBLE);
            Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
            animation1.setDuration(150);
            animation1.setFillAfter(true);
            animation1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {}


                @Override
                public void onAnimationRepeat(Animation arg0) {

                }


                @Override
                public void onAnimationEnd(Animation arg0) {

                    continueButton.setEnabled(true);
                    if (pausarCuantoAntes) {
                        pausePressed(true);
                    }
                }
            });
            continueButton.startAnimation(animation1);
        }
        // The pause button reappears only if it is still enabled. If it was disabled while the
        // video played, it stays hidden.
        if (pauseButtonCambiar && pauseButton.isEnabled()) {
            pauseButton.setVisibility(View.VISIBLE);
        }
        if (mano2ButtonCambiar) {
            mano2Button.setVisibility(View.VISIBLE);
        }
        if (mano3ButtonCambiar) {
            mano3Button.setVisibility(View.VISIBLE);
        }
        if (mano1ButtonCambiar) {
            mano1Button.setVisibility(View.VISIBLE);
        }
        if (manoPriButtonCambiar) {
            manoPriButton.setVisibility(View.VISIBLE);
        }
        if (manoOponenteAgrandadaButtonCambiar) {
            manoOponenteAgrandadaButton.setVisibility(View.VISIBLE);
        }
        if (manoLocalAgrandadaButtonCambiar) {
            manoLocalAgrandadaButton.setVisibility(View.VISIBLE);
        }
        if (gameOverCambiar) {
            gameOver.setVisibility(View.VISIBLE);
        }
        if (sad2Cambiar) {
            sad2.setVisibility(View.VISIBLE);
        }
        if (sad3Cambiar) {
            sad3.setVisibility(View.VISIBLE);
        }
        if (sad4Cambiar) {
            sad4.setVisibility(View.VISIBLE);
        }
        if (selectButtonCambiar) {
            selectButton.setVisibility(View.VISIBLE);
        }
        if (downButtonCambiar) {
            downButton.setVisibility(View.VISIBLE);
        }
        if (upButtonCambiar) {
            upButton.setVisibility(View.VISIBLE);
        }
        if (empateLabelCambiar) {
            empateLabel.setVisibility(View.VISIBLE);
        }
        if (row1ButtonCambiar) {
            row1Button.setVisibility(View.VISIBLE);
        }
        if (row2ButtonCambiar) {
            row2Button.setVisibility(View.VISIBLE);
        }
        if (row3ButtonCambiar) {
            row3Button.setVisibility(View.VISIBLE);
        }
        if (row4ButtonCambiar) {
            row4Button.setVisibility(View.VISIBLE);
        }
        if (row5ButtonCambiar) {
            row5Button.setVisibility(View.VISIBLE);
        }
        if (row6ButtonCambiar) {
            row6Button.setVisibility(View.VISIBLE);
        }

    }

    private void playVideo(YouTubePlayer player) {
        this.YPlayer = player;

        YPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        YPlayer.setFullscreen(false);

        // An IllegalStateException from loadVideo is ignored, and the video simply does not start.
        try {
            YPlayer.loadVideo(videoID);
        }
        catch (IllegalStateException e) {}

    }


    /**
     * Stop and mute are disabled at once so they cannot be pressed again during their fades.
     * Hidden views are restored before the player is released.
     */
    private void stopVideoPressed () {

        stopVideoButton.setEnabled(false);
        muteButton.setEnabled(false);

        resetearBotonesPorVideo();

        Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(100);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}


            @Override
            public void onAnimationRepeat(Animation arg0) {

            }


            @Override
            public void onAnimationEnd(Animation arg0) {

                stopVideoButton.setAlpha(0.0f);
                stopVideoButton.setVisibility(View.INVISIBLE);
            }
        });
        stopVideoButton.startAnimation(animation1);

        Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
        animation2.setDuration(300);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}


            @Override
            public void onAnimationRepeat(Animation arg0) {

            }


            @Override
            public void onAnimationEnd(Animation arg0) {

                muteButton.setVisibility(View.INVISIBLE);

            }
        });
        muteButton.startAnimation(animation2);


        stopVideo(true);
        presentandoVideo = 0;
        videoEnRondaActiva = false;


    }

    /**
     * Does nothing until a player has been initialized. removeFragment is false on the error-retry
     * path, which reuses the fragment.
     */
    private void stopVideo(boolean removeFragment) {
        if(YPlayer != null) {

            YPlayer.release();

            if (removeFragment) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved.
                getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
            }
        }
    }


    private void videoPressed() {

        saleVideoButton();

        List<String> videosFicha = null;
        int cartaReplacer;

        if (grandeActiva==1) {
            // carta grande local
            cartaReplacer = mazo1.get(0);
            // For the local card, selection buttons are hidden only when the card has at least one
            // video, before the fragment is moved.
            if (cards.get(cartaReplacer).get("videos")!= null){
                videosFicha = (ArrayList<String>) cards.get(cartaReplacer).get("videos");
            }
            if (videosFicha!=null && videosFicha.size()>0) {
                suspenderBotonesDeSeleccionPorVideo ();
            }


            FragmentManager childFm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = childFm.beginTransaction();

            videoContainer.setVisibility(View.INVISIBLE);
            videoContainerLocal.setVisibility(View.VISIBLE);

            int videoFragmentContainerLocal = videoContainerLocal.getId();


            childFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // Remove the shared player fragment and run the pending transactions before the
            // replace, because one fragment instance cannot sit in two containers. Without this,
            // moving it from the opponent container to the local one (or back) would fail or show
            // it in the old place.
            fragmentTransaction.remove(youTubePlayerFragment).commit();
            childFm.executePendingTransactions();

            childFm.beginTransaction().replace(videoFragmentContainerLocal, youTubePlayerFragment).commit();


        } else {
            // cualquier otra versus
            FragmentManager childFm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = childFm.beginTransaction();

            videoContainerLocal.setVisibility(View.INVISIBLE);
            videoContainer.setVisibility(View.VISIBLE);

            int videoFragmentContainer = videoContainer.getId();

            // Same move as in the local branch, in the other direction. The back stack is emptied
            // and the removal executed first, so the replace below attaches the fragment to
            // videoContainer only.
            childFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.remove(youTubePlayerFragment).commit();
            childFm.executePendingTransactions();

            childFm.beginTransaction().replace(videoFragmentContainer, youTubePlayerFragment).commit();


            // Opponent big cards 2–4 use the top card of mazo2..mazo4. Any other value falls back
            // to card 0, and the check below then plays nothing.
            if (grandeActiva==2) {
                cartaReplacer = mazo2.get(0);
            } else if (grandeActiva==3) {
                cartaReplacer = mazo3.get(0);
            } else if (grandeActiva==4) {
                cartaReplacer = mazo4.get(0);
            } else {
                cartaReplacer = 0;
            }
        }


        // The opponent branch has not read the card's videos yet, so read them here.
        if (videosFicha==null && cards.get(cartaReplacer).get("videos")!=null) {
            videosFicha = (ArrayList<String>) cards.get(cartaReplacer).get("videos");
        }


        if ((grandeActiva==1 || grandeActiva==2
                || grandeActiva==3 || grandeActiva==4) && videosFicha!=null && videosFicha.size() > 0) {

            suspenderBotonesPorVideo();

            // Work on a deep copy so that removing blacklisted or failing IDs never alters the
            // card's own "videos" list.
            videos = cloner.deepClone(videosFicha);
            try {
                File filesDir = FileUtils.getDeckStorageDir(this);
                String file = String.format("lista negra.txt");
                File f = new File(filesDir, file);
                if (f.exists()) {
                    FileInputStream fIn = new FileInputStream(f);
                    BufferedReader myReader = new BufferedReader(
                            new InputStreamReader(fIn));
                    String aDataRow = "";

                    // Each line of "lista negra.txt" is one blacklisted video ID. Each line
                    // removes one matching entry. If reading fails, the unfiltered list is used.
                    while ((aDataRow = myReader.readLine()) != null) {
                        videos.remove(aDataRow);
                    }

                }

            } catch (IOException e) {}

            // Every video of this card is blacklisted, so drop the fragment and restore the hidden
            // views as a normal stop would.
            if (videos.size()<1) {
                getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
                stopVideoPressed();
            } else {

                // Pick uniformly among the remaining IDs. Example: size 3 gives index 0, 1 or 2.
                videoPos = rand.nextInt(videos.size());
                // Assumes CardFrontFragmentsArray is indexed like cards, so the card's fragment
                // learns which video is showing.
                CardFrontFragmentsArray.get(cartaReplacer).videoIDF = videos.get(videoPos);
                videoID = videos.get(videoPos);

                // presentandoVideo holds the big card (1–4) whose video is playing.
                // stopVideoPressed resets it to 0.
                presentandoVideo = grandeActiva;
                videoEnRondaActiva = true;

                youtubeListener = new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

                        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                            public void onSeekTo(int millis) {}
                            public void onBuffering(boolean isBuffering) {}
                            public void onPlaying() {}
                            public void onStopped() {}
                            public void onPaused() {}
                        });
                        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                            @Override
                            public void onAdStarted() {
                            }
                            @Override
                            public void onVideoStarted() {
                            }
                            @Override
                            public void onLoading() {
                            }
                            @Override
                            public void onLoaded(String arg0) {
                            }
                            @Override
                            public void onVideoEnded() {
                            }
                            @Override
                            public void onError(YouTubePlayer.ErrorReason errorReason) {
                                if (errorReason.toString().equals("NOT_PLAYABLE") || errorReason.toString().equals("EMPTY_PLAYLIST") || errorReason.toString().equals("INTERNAL_ERROR")) {
                                    // Release the player but keep the fragment, since it is
                                    // initialized again below with the same listener.
                                    stopVideo(false);
                                    actualizarBLK ();
                                    if (videos.size() > 0) {
                                        // actualizarBLK removed the failing entry, so the next ID
                                        // has shifted into videoPos. Wrap to 0 only when past the
                                        // end. Example: [a,b,c] with videoPos 2 failing leaves
                                        // [a,b], and 2 >= 2 wraps to play a.
                                        if (videoPos==videos.size() || videoPos > videos.size()) {
                                            videoPos = 0;
                                        }
                                        videoID = videos.get(videoPos);
                                        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                                    } else {
                                        stopVideoPressed();
                                    }

                                }

                            }
                        });

                        // A restored player keeps its state, so the video is loaded only on a
                        // fresh initialization.
                        if (!wasRestored) {
                            playVideo(player);
                        }
                    }
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    }
                };

                try {
                youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                } catch (IllegalStateException e) {}

                saleMuteEntraStop();
            }

        }

    }

    /**
     * Drops the current video (videoPos) from the session list and appends its ID to the blacklist
     * file. The whole file is read and rewritten with the new ID last, one ID per line and no
     * trailing newline. Example: "a\nb" plus c gives "a\nb\nc".
     */
    private void actualizarBLK () {

        videos.remove(videoPos);

        try {
            File filesDir = FileUtils.getDeckStorageDir(this);
            String file = String.format("lista negra.txt");
            File f = new File(filesDir, file);

            List<String> videosBLK = new ArrayList<>();
            if (f.exists()) {
                FileInputStream fIn = new FileInputStream(f);
                BufferedReader myReader = new BufferedReader(
                        new InputStreamReader(fIn));
                String aDataRow = "";


                while ((aDataRow = myReader.readLine()) != null) {

                    videosBLK.add(aDataRow);
                }
            }
            // The same ID can be appended more than once. Filtering removes one list occurrence
            // per file line, so repeats are harmless there.
            videosBLK.add(videoID);


            // FileWriter creates the file if it was absent. On an IOException the in-memory
            // removal above still stands while the file may be unchanged.
            FileWriter out = new FileWriter(f);
            int i = 0;
            int size = videosBLK.size();
            while(i < size) {
                out.write(videosBLK.get(i).toString());
                if(i < size - 1) {
                    out.write("\n");
                }
                i++;
            }
            out.close();

        } catch (IOException e) {}
    }


}
