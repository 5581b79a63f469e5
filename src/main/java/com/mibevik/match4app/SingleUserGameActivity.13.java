package com.mibevik.match4app;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Single-player game screen. Pressing the video button plays a card's video over the board, hiding
 * the visible controls and restoring them when the video stops.
 */
public class SingleUserGameActivity extends AppCompatActivity
        implements CardFrontFragment.CardListener, PicassoSingleton.InterstitialAdListener,
        PortadaFragment.PortadaListener {

    // *****************************
    // Buttons and views
    // *****************************
    private Button stopVideoButton, muteButton,
            mano1Button, mano2Button, mano3Button,
            manoPriButton, manoOponenteAgrandadaButton, manoLocalAgrandadaButton,
            row1Button, row2Button, row3Button, row4Button, row5Button, row6Button;
    private TouchableButton continueButton, pauseButton, selectButton, upButton, downButton;
    private TextView empateLabel;
    private ImageView gameOver, sad2, sad3, sad4;

    // Whether each view was hidden because of a video (and must be shown again afterwards)
    private boolean continueButtonCambiar, pauseButtonCambiar, selectButtonCambiar,
            upButtonCambiar, downButtonCambiar, empateLabelCambiar, gameOverCambiar,
            sad2Cambiar, sad3Cambiar, sad4Cambiar,
            mano1ButtonCambiar, mano2ButtonCambiar, mano3ButtonCambiar,
            manoPriButtonCambiar, manoOponenteAgrandadaButtonCambiar, manoLocalAgrandadaButtonCambiar,
            row1ButtonCambiar, row2ButtonCambiar, row3ButtonCambiar,
            row4ButtonCambiar, row5ButtonCambiar, row6ButtonCambiar;

    // *****************************
    // Other vars
    // *****************************
    private int grandeActiva, presentandoVideo;
    /**
     * Number of row buttons in use. Row k is hidden for a video only when numeroRows is at least
     * k.
     */
    private int numeroRows;
    /**
     * Each deck holds indices into cards and CardFrontFragmentsArray. Element 0 is the card whose
     * videos are shown.
     */
    private List<Integer> mazo1, mazo2, mazo3, mazo4;


    // *****************************
    // Videos
    // *****************************
    private Random rand; // random
    /**
     * A card map may hold an ArrayList<String> of video IDs under the key "videos".
     */
    private List<HashMap<String, Object>> cards;
    private List<String> videos;
    /**
     * Indexed the same way as cards.
     */
    private List<CardFrontFragment> CardFrontFragmentsArray;
    private boolean videoEnRondaActiva;
    /**
     * Index into videos of the video currently being tried.
     */
    private int videoPos;
    private String videoID;
    private YouTubePlayerSupportFragmentX youTubePlayerFragment;
    /**
     * Set by playVideo and stays null until a player has been initialized.
     */
    private YouTubePlayer YPlayer;
    private FrameLayout videoContainer, videoContainerLocal;
    private YouTubePlayer.OnInitializedListener youtubeListener;

    // *****************************
    // Listas y Cloner
    // *****************************
    private Cloner cloner;


    /**
     * Shows a video picked at random from the list of video IDs of the
     * currently enlarged card.
     * Videos listed in the deck's black list file are skipped.
     */
    private void videoPressed() {

        saleVideoButton();

        int indice = 0;
        List<String> playlist = null;
        // Deck 1 plays in videoContainerLocal and decks 2 to 4 in videoContainer. Only deck 1
        // hides the selection buttons, and only if its card has videos.
        if (grandeActiva == 1) {
            indice = mazo1.get(0);
            if (cards.get(indice).get("videos") != null) {
                playlist = (ArrayList<String>) cards.get(indice).get("videos");
                if (playlist != null && playlist.size() > 0) {
                    suspenderBotonesDeSeleccionPorVideo();
                }
            } else {
                playlist = null;
            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            videoContainer.setVisibility(View.INVISIBLE);
            videoContainerLocal.setVisibility(View.VISIBLE);
            // The back stack is cleared and the fragment removed, and the removal is executed at
            // once. Only then is the same player fragment placed in the other container, so it is
            // never attached to two containers when replace runs.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.remove(youTubePlayerFragment).commit();
            manager.executePendingTransactions();
            manager.beginTransaction().replace(videoContainerLocal.getId(), youTubePlayerFragment).commit();
        } else {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            videoContainerLocal.setVisibility(View.INVISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.remove(youTubePlayerFragment).commit();
            manager.executePendingTransactions();
            manager.beginTransaction().replace(videoContainer.getId(), youTubePlayerFragment).commit();

            // If grandeActiva is outside 1 to 4, indice stays 0, but the check below skips
            // playback entirely.
            if (grandeActiva == 2) {
                indice = mazo2.get(0);
            } else if (grandeActiva == 3) {
                indice = mazo3.get(0);
            } else if (grandeActiva == 4) {
                indice = mazo4.get(0);
            }

        }

        // For decks 2 to 4 the playlist is read here. For deck 1 it was read above.
        if (playlist == null && cards.get(indice).get("videos") != null) {
            playlist = (ArrayList<String>) cards.get(indice).get("videos");
        }

        if (grandeActiva == 1 || grandeActiva == 2 || grandeActiva == 3 || grandeActiva == 4) {
            if (playlist != null && playlist.size() > 0) {
                suspenderBotonesPorVideo();
                // Deep copy, so removing black-listed or failing IDs never changes the card's own
                // list.
                videos = cloner.deepClone(playlist);

                try {
                    File deckDir = FileUtils.getDeckStorageDir(this);
                    // One video ID per line. Each line removes its first exact match from the
                    // copy. If reading fails, the copy is used unfiltered.
                    String deckFileName = String.format("lista negra.txt");
                    File deckFile = new File(deckDir, deckFileName);
                    if (deckFile.exists()) {
                        FileInputStream inputStream = new FileInputStream(deckFile);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            videos.remove(line);
                        }
                    }
                } catch (IOException ignored) {
                }

                // Every video of the card is black-listed. The player fragment is dropped and the
                // normal stop path runs, which shows the hidden controls again.
                if (videos.size() < 1) {

                    getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
                    stopVideoPressed();

                } else {

                    // nextInt returns a value from 0 to size - 1. With 3 videos it picks 0, 1 or
                    // 2.
                    videoPos = rand.nextInt(videos.size());
                    CardFrontFragmentsArray.get(indice).videoIDF = videos.get(videoPos);

                    // ID del video del carrusel actual
                    videoID = videos.get(videoPos);

                    // Records which deck's card is playing. stopVideoPressed sets it back to 0.
                    presentandoVideo = grandeActiva;
                    videoEnRondaActiva = true;

                    // Initializing video player with developer key
                    youtubeListener = new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {

                            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                @Override
                                public void onPlaying() {
                                }

                                @Override
                                public void onPaused() {
                                }

                                @Override
                                public void onStopped() {
                                }

                                @Override
                                public void onBuffering(boolean b) {
                                }

                                @Override
                                public void onSeekTo(int i) {
                                }
                            });

                            // A video that cannot be played is black-listed and the next one is tried
                            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                                @Override
                                public void onLoading() {
                                }

                                @Override
                                public void onLoaded(String s) {
                                }

                                @Override
                                public void onAdStarted() {
                                }

                                @Override
                                public void onVideoStarted() {
                                }

                                @Override
                                public void onVideoEnded() {
                                }

                                @Override
                                public void onError(YouTubePlayer.ErrorReason errorReason) {

                                    // Only these three error reasons black-list the video and move
                                    // on. Any other error leaves the list, the file and the screen
                                    // as they are.
                                    if (errorReason.toString().equals("NOT_PLAYABLE") || errorReason.toString().equals("EMPTY_PLAYLIST") || errorReason.toString().equals("INTERNAL_ERROR")) {

                                        // Passing false releases the player but keeps the
                                        // fragment, so the same fragment can be initialized again
                                        // below with the next video.
                                        stopVideo(false);

                                        // actualizarBLK removes videos[videoPos] and writes
                                        // videoID to the black list, so it must run before videoID
                                        // is moved to the next video. Otherwise the file would get
                                        // the replacement ID instead of the failing one.
                                        actualizarBLK();
                                        if (videos.size() > 0) {
                                            // Removing the failed entry shifts later IDs down, so
                                            // the same videoPos already points at the next video.
                                            // For example, with [a, b, c], a failure at pos 1
                                            // leaves [a, c] and pos 1 is c. A failure at pos 2
                                            // leaves [a, b], where pos 2 equals the size and wraps
                                            // to 0, giving a.
                                            if (videoPos == videos.size() || videoPos > videos.size()) {
                                                videoPos = 0;
                                            }
                                            videoID = videos.get(videoPos);
                                            try {
                                                youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                                            } catch (IllegalStateException ignored) {
                                            }
                                        } else {

                                            stopVideoPressed();
                                        }
                                    }
                                }
                            });

                            // A restored player keeps its own state, so a video is loaded only on
                            // a fresh initialization.
                            if (!wasRestored) {
                                playVideo(player);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                        }
                    };

                    youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", youtubeListener);
                    saleMuteEntraStop();
                }
            }
        }
    }

    /**
     * Stops the video
     */
    private void stopVideoPressed() {

        // Both buttons are disabled first so they cannot be pressed again while they fade out.
        stopVideoButton.setEnabled(false);
        muteButton.setEnabled(false);
        resetearBotonesPorVideo();

        Animation fadeOutAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation1.setDuration(100);
        // FillAfter keeps the faded alpha after the animation. The end handler then also makes the
        // view invisible.
        fadeOutAnimation1.setFillAfter(true);
        fadeOutAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopVideoButton.setAlpha(0f);
                stopVideoButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stopVideoButton.startAnimation(fadeOutAnimation1);

        Animation fadeOutAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation2.setDuration(300);
        fadeOutAnimation2.setFillAfter(true);

        fadeOutAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                muteButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        muteButton.startAnimation(fadeOutAnimation2);

        // Passing true also removes the player fragment from its container.
        stopVideo(true);
        presentandoVideo = 0;
        videoEnRondaActiva = false;
    }


    /**
     * Stops the Youtube video
     *
     * @param trashTheStoppedOne make trashTheStoppedOne = false when trying to play an unplayable video
     */
    private void stopVideo(boolean trashTheStoppedOne) {
        // Nothing to release before the first player is initialized.
        if (YPlayer != null) {

            YPlayer.release();

            if (trashTheStoppedOne) {
                getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
            }
        }
    }

    /**
     * Starts playback of the current video
     **/
    private void playVideo(YouTubePlayer player) {
        // Kept so stopVideo can release this player later.
        YPlayer = player;
        YPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        YPlayer.setFullscreen(false);

        // An IllegalStateException from loadVideo is ignored, and nothing plays.
        try {
            YPlayer.loadVideo(videoID);
        } catch (IllegalStateException ignored) {
        }
    }


    /**
     * guarda en el archivo de texto interno la lista de videos inválidos
     */
    private void actualizarBLK() {
        // Removes the video ID from the list of videos to play from and saves it in a black list file.


        // (Lo elimina de la lista de videos temporal y luego lo guarda en una lista negra)

        videos.remove(videoPos);

        // The whole file is read, the failing ID is appended, and the file is rewritten. The same
        // ID can appear more than once. If an IOException occurs, the ID is still gone from the
        // in-memory list even if it was not saved.
        try {
            File deckDir = FileUtils.getDeckStorageDir(this);
            String deckFileName = String.format("lista negra.txt");
            File deckFile = new File(deckDir, deckFileName);
            List<String> lineas = new ArrayList<>();

            if (deckFile.exists()) {
                FileInputStream inputStream = new FileInputStream(deckFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    lineas.add(line);
                }
            }

            lineas.add(videoID);

            FileWriter fileWriter = new FileWriter(deckFile);

            for (int i = 0, n = lineas.size(); i < n; i++) {
                String line = lineas.get(i);

                fileWriter.write(line.toString());

                // Añade el separador de línea menos a la última línea
                if (i < n - 1) {
                    fileWriter.write("\n");
                }
            }
            fileWriter.close();

        } catch (IOException ignored) {
        }
    }

    /**
     * Oculta los botones de control del juego visibles por un video
     */
    void suspenderBotonesPorVideo() {

        // Each view is hidden only if it is visible, and its flag records that. Every flag is
        // assigned on each call, so values from an earlier video do not carry over. clearAnimation
        // stops a running animation before the view is hidden.
        if (continueButton.getVisibility() == View.VISIBLE) {
            continueButton.clearAnimation();
            continueButton.setVisibility(View.INVISIBLE);
            continueButtonCambiar = true;
        } else {
            continueButtonCambiar = false;
        }

        if (pauseButton.getVisibility() == View.VISIBLE) {

            pauseButton.clearAnimation();
            pauseButton.setVisibility(View.INVISIBLE);
            pauseButtonCambiar = true;
        } else {
            pauseButtonCambiar = false;
        }


        if (mano2Button.getVisibility() == View.VISIBLE) {
            mano2Button.clearAnimation();
            mano2Button.setVisibility(View.INVISIBLE);
            mano2ButtonCambiar = true;
        } else {
            mano2ButtonCambiar = false;
        }

        if (mano3Button.getVisibility() == View.VISIBLE) {
            mano3Button.clearAnimation();
            mano3Button.setVisibility(View.INVISIBLE);
            mano3ButtonCambiar = true;
        } else {
            mano3ButtonCambiar = false;
        }

        if (mano1Button.getVisibility() == View.VISIBLE) {
            mano1Button.clearAnimation();
            mano1Button.setVisibility(View.INVISIBLE);
            mano1ButtonCambiar = true;
        } else {
            mano1ButtonCambiar = false;
        }

        if (manoPriButton.getVisibility() == View.VISIBLE) {

            manoPriButton.clearAnimation();
            manoPriButton.setVisibility(View.INVISIBLE);
            manoPriButtonCambiar = true;
        } else {
            manoPriButtonCambiar = false;
        }

        if (manoOponenteAgrandadaButton.getVisibility() == View.VISIBLE) {

            manoOponenteAgrandadaButton.clearAnimation();
            manoOponenteAgrandadaButton.setVisibility(View.INVISIBLE);
            manoOponenteAgrandadaButtonCambiar = true;

        } else {
            manoOponenteAgrandadaButtonCambiar = false;
        }

        if (manoLocalAgrandadaButton.getVisibility() == View.VISIBLE) {

            manoLocalAgrandadaButton.clearAnimation();
            manoLocalAgrandadaButton.setVisibility(View.INVISIBLE);
            manoLocalAgrandadaButtonCambiar = true;
        } else {
            manoLocalAgrandadaButtonCambiar = false;
        }

        if (gameOver.getVisibility() == View.VISIBLE) {

            gameOver.clearAnimation();
            gameOver.setVisibility(View.INVISIBLE);
            gameOverCambiar = true;
        } else {
            gameOverCambiar = false;
        }

        if (sad2.getVisibility() == View.VISIBLE) {

            sad2.clearAnimation();
            sad2.setVisibility(View.INVISIBLE);
            sad2Cambiar = true;
        } else {
            sad2Cambiar = false;
        }

        if (sad3.getVisibility() == View.VISIBLE) {

            sad3.clearAnimation();
            sad3.setVisibility(View.INVISIBLE);
            sad3Cambiar = true;
        } else {
            sad3Cambiar = false;
        }

        if (sad4.getVisibility() == View.VISIBLE) {

            sad4.clearAnimation();
            sad4.setVisibility(View.INVISIBLE);
            sad4Cambiar = true;
        } else {
            sad4Cambiar = false;
        }

        if (downButton.getVisibility() == View.VISIBLE) {

            downButton.clearAnimation();
            downButton.setVisibility(View.INVISIBLE);
            downButtonCambiar = true;
        } else {
            downButtonCambiar = false;
        }

        if (upButton.getVisibility() == View.VISIBLE) {

            upButton.clearAnimation();
            upButton.setVisibility(View.INVISIBLE);
            upButtonCambiar = true;
        } else {
            upButtonCambiar = false;
        }

        if (empateLabel.getVisibility() == View.VISIBLE) {

            empateLabel.clearAnimation();
            empateLabel.setVisibility(View.INVISIBLE);
            empateLabelCambiar = true;
        } else {
            empateLabelCambiar = false;
        }
    }

    /**
     * Oculta los botones de selección del juego visibles por un video
     */
    void suspenderBotonesDeSeleccionPorVideo() {

        // Selection buttons are hidden only while selectButton is enabled. Otherwise all their
        // flags are cleared, so nothing is shown again for them afterwards.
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

            // The checks are nested, so rows beyond numeroRows are never touched.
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

    /**
     * Vuelve a mostrar los botones de control del juego que estaban visibles
     * anteriomente antes de haberse llamado a suspenderBotonesPorVideo()
     */
    void resetearBotonesPorVideo() {

        // Only views whose flag is set are shown. The flags are not cleared here.
        if (continueButtonCambiar) {
            continueButton.setVisibility(View.VISIBLE);
        }

        // A pause button disabled during the video stays hidden.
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

}
