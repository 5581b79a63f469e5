package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The card "Lion" of a new deck: its image screen, crop, videos and print. */
@RunWith(RobolectricTestRunner.class)
public class CardPictureTest {

    private CreateCardsActivity cards;
    private CardFrontFragment card;

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
        cards = Jobs.cardsOfANewDeck();
        card = Jobs.shownCard(cards);
        Jobs.typeInCard(card.cardNameTF, "lion");
        Jobs.waitFor("the card's picture", () -> card.urlImagenF.length() > 0);
        Jobs.typeInCard(card.value1Button, "190");
    }

    private static String served(String picture) {
        return System.getProperty("match4app.search.url").replace("/bing/v5.0", "/images/" + picture);
    }

    @Test
    public void theImageScreenSearchesAndTakesAnAddressAndAGalleryPictureForTheCard() throws Exception {
        cards.findViewById(R.id.cargarImagenButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cards).getNextStartedActivityForResult();
        CardImageActivity images = Jobs.start(CardImageActivity.class, request.intent);

        images.findViewById(R.id.primariaSearchButton).performClick();
        Jobs.waitFor("the primary search", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenPrimariaSearch)));
        images.findViewById(R.id.secundariaSearchButton).performClick();
        Jobs.waitFor("the secondary search", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenSecundariaSearch)));
        images.findViewById(R.id.galeriaPrimariaButton).performClick();
        Jobs.typeInDialog("tiger");
        Jobs.waitFor("the search by typed words", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenGaleriaPrimaria)));

        images.findViewById(R.id.primariaUrlButton).performClick();
        Jobs.typeInDialog(served("whale-1.png"));
        Jobs.waitFor("the picture at the address", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenPrimariaURL)));

        File picture = new File(Jobs.decks().getParentFile(), "gallery.png");
        Files.copy(Paths.get("stubs/localserver/catalogue/images/owl-2.png"), picture.toPath());
        images.findViewById(R.id.galeriaSecundariaButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(images).getNextStartedActivityForResult();
        images.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Jobs.waitFor("the gallery picture", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenGaleriaSecundaria)));

        images.findViewById(R.id.createImageReturnButton).performClick();
        cards.onActivityResult(request.requestCode, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        Jobs.idle();
        assertEquals(served("whale-1.png"), card.urlImagenF);
        assertEquals(picture.getPath(), card.urlImagen2F);
    }

    @Test
    public void aDraggedRectangleCropsThePicture() {
        cards.findViewById(R.id.cropButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cards).getNextStartedActivityForResult();
        EditorCarta editor = Jobs.start(EditorCarta.class, request.intent);
        View rectangle = editor.findViewById(R.id.dragRect);
        Jobs.waitFor("the picture to crop", () -> rectangle.getVisibility() == View.VISIBLE);

        int w = rectangle.getWidth(), h = rectangle.getHeight();
        long t = SystemClock.uptimeMillis();
        rectangle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.4f, h * 0.4f, 0));
        rectangle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.5f, 0));
        rectangle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, w * 0.6f, h * 0.6f, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cropButtonE).getVisibility());
        editor.findViewById(R.id.cropButtonE).performClick();

        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("NO", result.getStringExtra("ES_ORIGINAL"));
        assertTrue(result.getIntExtra("DERECHA", 0) > result.getIntExtra("IZQUIERDA", 0));
        assertTrue(new File(editor.getFilesDir(), result.getStringExtra("BITMAP_ORIGINAL")).exists());
        cards.onActivityResult(request.requestCode, Activity.RESULT_OK, result);
        cards.findViewById(R.id.saveButton).performClick();
        Jobs.idle();
        String frame = new ReadXMLFile(new File(Jobs.decks(), "Wild.txt")).getCards().get(0).get("frameString").toString();
        assertFalse(frame.isEmpty() || frame.equals("{{0, 0}, {0, 0}}"));
    }

    @Test
    public void aSavedCardPrintsInImageModeAndPlaysItsVideosInVideoMode() {
        cards.findViewById(R.id.saveButton).performClick();
        cards.findViewById(R.id.otroVideoButton).performClick(); // print
        File[] printed = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Lion ") && name.endsWith(".jpg"));
        assertEquals(1, printed.length);

        ((SwitchCompat) cards.findViewById(R.id.switchImagenVideo)).setChecked(true);
        Jobs.idle();
        YouTubePlayerSupportFragmentX player = (YouTubePlayerSupportFragmentX) card.getChildFragmentManager().findFragmentById(R.id.youtube_fragment);
        assertEquals("lionvideo01", player.getPlayingVideoId());

        cards.findViewById(R.id.otroVideoButton).performClick();
        Jobs.typeInDialog("dolphin");
        Jobs.waitFor("a dolphin video", () -> player.getPlayingVideoId() != null && player.getPlayingVideoId().startsWith("dolphin"));
    }
}
