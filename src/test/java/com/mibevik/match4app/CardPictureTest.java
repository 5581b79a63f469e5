/*
 * Drives the card editor of a new deck through its picture work, starting from a card that setUp
 * has named "lion" and given the value 190. Each test presses a button in the editor and reads the
 * request it started through Robolectric's shadow. It then starts that screen with the same
 * intent, acts on it, and hands the result back by calling the editor's onActivityResult with the
 * request code, as the system would. Picture addresses are built from the search address property,
 * so they point at the same local catalogue the searches use.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;

/** The card "Lion" of a new deck: its image screen, crop (of a mosaic), videos and print. */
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
        // Waits for the picture address the name brings, so that every test begins with a card
        // that already has a picture.
        Jobs.waitFor("the card's picture", () -> card.urlImagenF.length() > 0);
        Jobs.typeInCard(card.value1Button, "190");
    }

    /**
     * Builds the address of a catalogue picture on the same server as the search: a search address
     * ending in /bing/v5.0 becomes one ending in /images/whale-1.png for served("whale-1.png").
     */
    private static String served(String picture) {
        return System.getProperty("match4app.search.url").replace("/bing/v5.0", "/images/" + picture);
    }

    @Test
    public void theImageScreenSearchesAndTakesAnAddressAndAGalleryPictureForTheCard() throws Exception {
        Jobs.press(cards.findViewById(R.id.cargarImagenButton));
        // The editor's request is read back so the image screen can be started with its intent,
        // and its result can be returned later under the same request code.
        ShadowActivity.IntentForResult request = shadowOf(cards).getNextStartedActivityForResult();
        CardImageActivity images = Jobs.start(CardImageActivity.class, request.intent);

        Jobs.press(images.findViewById(R.id.primariaSearchButton));
        Jobs.waitFor("the primary search", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenPrimariaSearch)));
        Jobs.press(images.findViewById(R.id.secundariaSearchButton));
        Jobs.waitFor("the secondary search", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenSecundariaSearch)));
        Jobs.press(images.findViewById(R.id.galeriaPrimariaButton));
        // Words typed in this dialog search for pictures of something other than the card's name.
        Jobs.typeInDialog("tiger");
        Jobs.waitFor("the search by typed words", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenGaleriaPrimaria)));

        Jobs.press(images.findViewById(R.id.primariaUrlButton));
        Jobs.typeInDialog(served("whale-1.png"));
        Jobs.waitFor("the picture at the address", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenPrimariaURL)));

        // A copy of a catalogue picture is placed beside the decks folder, so the gallery result
        // can name a real file.
        File picture = new File(Jobs.decks().getParentFile(), "gallery.png");
        Files.copy(Paths.get("stubs/localserver/catalogue/images/owl-2.png"), picture.toPath());
        Jobs.press(images.findViewById(R.id.galeriaSecundariaButton));
        ShadowActivity.IntentForResult pick = shadowOf(images).getNextStartedActivityForResult();
        // The gallery pick is answered directly with the file's URI, as a picker would return it.
        images.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Jobs.waitFor("the gallery picture", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenGaleriaSecundaria)));

        Jobs.press(images.findViewById(R.id.createImageReturnButton));
        // Hands the image screen's result to the editor. The asserts then show that the address
        // picture became the first image and the gallery file the second, and that neither
        // searched picture was kept.
        cards.onActivityResult(request.requestCode, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        Jobs.idle();
        assertEquals(served("whale-1.png"), card.urlImagenF);
        assertEquals(picture.getPath(), card.urlImagen2F);
    }

    @Test
    public void typedWordsThatFindNothingLeaveTheSearchByTheCardsNameOpen() {
        Jobs.press(cards.findViewById(R.id.cargarImagenButton));
        CardImageActivity images = Jobs.start(CardImageActivity.class, shadowOf(cards).getNextStartedActivityForResult().intent);
        Jobs.press(images.findViewById(R.id.galeriaPrimariaButton));
        Jobs.typeInDialog("qwxz");
        // A word that finds nothing brings up the notice dialog under the tag fragment_alert, and
        // the primary search must still work afterwards.
        Jobs.waitFor("the notice", () -> images.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);
        Jobs.press(images.findViewById(R.id.primariaSearchButton));
        Jobs.waitFor("the search by the card's name", () -> Jobs.showsBitmap(images.findViewById(R.id.imagenPrimariaSearch)));
    }

    /** The columns and rows of the mosaic that a picture shows: cell (c, r) is rgb(20+20c, 20+20r, 200). */
    private static String cells(android.widget.ImageView picture) {
        // Samples a 20 by 20 grid at the centres of twentieths of the bitmap. With a width of 400,
        // i = 0 reads x = 10 and i = 19 reads x = 390. Red gives the column and green the row, so
        // a pixel with red 60 and green 100 is cell (2, 4). The sets keep each index once, in
        // sorted order.
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        TreeSet<Integer> columns = new TreeSet<>(), rows = new TreeSet<>();
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                int p = shown.getPixel((2 * i + 1) * shown.getWidth() / 40, (2 * j + 1) * shown.getHeight() / 40);
                columns.add(Math.round((Color.red(p) - 20) / 20f)); // to the nearest cell: pictures may hold fewer colours
                rows.add(Math.round((Color.green(p) - 20) / 20f));
            }
        }
        return "columns " + columns + ", rows " + rows;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are drawn, to read which cells they show
    public void aDraggedRectangleCropsThePictureToTheCellsDraggedOver() {
        Jobs.typeInCard(card.cardNameTF, "mosaic");
        // A card named mosaic takes the catalogue's mosaic picture, whose cells are told apart by
        // their colour.
        Jobs.waitFor("the mosaic", () -> card.urlImagenF.endsWith("/images/mosaic-1.png"));
        Jobs.press(cards.findViewById(R.id.cropButton));
        ShadowActivity.IntentForResult request = shadowOf(cards).getNextStartedActivityForResult();
        EditorCarta editor = Jobs.start(EditorCarta.class, request.intent);
        View rectangle = editor.findViewById(R.id.dragRect);
        // Dragging only starts once the rectangle is shown, which the test takes as the sign that
        // the picture to crop is loaded.
        Jobs.waitFor("the picture to crop", () -> rectangle.getVisibility() == View.VISIBLE);

        android.widget.ImageView crop = editor.findViewById(R.id.imagenCrop);
        RectF picture = new RectF(crop.getDrawable().getBounds());
        crop.getImageMatrix().mapRect(picture); // where the picture is drawn in the rectangle's view
        // The corners are fractions of the drawn picture, not of the view, so the drag covers the
        // same part of the mosaic whatever scale it is drawn at.
        float l = picture.left + picture.width() * 0.21f, t = picture.top + picture.height() * 0.41f;
        float r = picture.left + picture.width() * 0.59f, b = picture.top + picture.height() * 0.79f;
        long time = SystemClock.uptimeMillis();
        // Down at the top-left corner, one move to the middle and up at the bottom-right make a
        // single drag. All three events share the down time as the start of the gesture.
        rectangle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, l, t, 0));
        rectangle.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (l + r) / 2, (t + b) / 2, 0));
        rectangle.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, r, b, 0));
        String dragged = "columns [2, 3, 4, 5], rows [4, 5, 6, 7]";
        // The crop view already shows only the dragged cells before the crop is confirmed.
        assertEquals(dragged, cells(crop));
        Jobs.press(editor.findViewById(R.id.cropButtonE));

        Intent result = shadowOf(editor).getResultIntent();
        // ES_ORIGINAL is NO because the picture has been cut.
        assertEquals("NO", result.getStringExtra("ES_ORIGINAL"));
        cards.onActivityResult(request.requestCode, Activity.RESULT_OK, result);
        Jobs.idle();
        // The card's own image shows the same cells, so the crop carried through to the editor.
        assertEquals(dragged, cells(card.imagenCarta));
        Jobs.press(cards.findViewById(R.id.saveButton));
        Jobs.idle();
        String frame = new ReadXMLFile(new File(Jobs.decks(), "Wild.txt")).getCards().get(0).get("frameString").toString();
        // The saved frame must be neither empty nor the zero frame {{0, 0}, {0, 0}}.
        assertFalse(frame.isEmpty() || frame.equals("{{0, 0}, {0, 0}}"));
    }

    @Test
    public void aSavedCardPrintsInImageModeAndPlaysItsVideosInVideoMode() {
        // The card is saved first; in image mode the same button then prints it.
        Jobs.press(cards.findViewById(R.id.saveButton));
        Jobs.press(cards.findViewById(R.id.otroVideoButton)); // print
        // The print is a jpg in external storage named after the card, and exactly one must
        // appear.
        File[] printed = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Lion ") && name.endsWith(".jpg"));
        assertEquals(1, printed.length);

        ((SwitchCompat) cards.findViewById(R.id.switchImagenVideo)).setChecked(true);
        // Switching to video mode plays the card's first video.
        Jobs.idle();
        YouTubePlayerSupportFragmentX player = (YouTubePlayerSupportFragmentX) card.getChildFragmentManager().findFragmentById(R.id.youtube_fragment);
        assertEquals("lionvideo01", player.getPlayingVideoId());

        // In video mode the same button asks for words and plays a video found for them.
        Jobs.press(cards.findViewById(R.id.otroVideoButton));
        Jobs.typeInDialog("dolphin");
        Jobs.waitFor("a dolphin video", () -> player.getPlayingVideoId() != null && player.getPlayingVideoId().startsWith("dolphin"));
    }
}
