/*
 * Sets the cover and card back of a new deck named Ocean through PortadaDorsoActivity, using a
 * search, a typed web address and a gallery pick. It then checks that Ocean.txt links the gallery
 * file as the cover and the address as the back.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** PortadaDorsoActivity from the deck screen: search, web address and gallery; the links come back. */
@RunWith(RobolectricTestRunner.class)
public class CoverAndBackTest {

    @Test
    public void searchAddressAndGalleryImagesBecomeTheDecksLinks() throws Exception {
        Jobs.setUp();
        CreateDeckActivity deck = Jobs.newDeckInTheTrial(Jobs.start(MainActivity.class, new Intent()));
        ((EditText) deck.findViewById(R.id.nombreMazoET)).setText("Ocean");
        ((EditText) deck.findViewById(R.id.caracteristica1ET)).setText("Length");
        Jobs.press(deck.findViewById(R.id.saveDeckButton));
        // Answers the which-value-wins question for Length; No stores a 0 for it.
        Jobs.answer(deck, DialogInterface.BUTTON_NEGATIVE);

        // Opens the cover and back screen; its request is read back so the result can be returned
        // under the same code.
        deck.portadaDorsoPressed(null);
        ShadowActivity.IntentForResult request = shadowOf(deck).getNextStartedActivityForResult();
        PortadaDorsoActivity images = Jobs.start(PortadaDorsoActivity.class, request.intent);

        Jobs.press(images.findViewById(R.id.portSearchButton));
        ImageView searched = images.findViewById(R.id.imagenPortSearch);
        Jobs.waitFor("the cover found by the search", () -> Jobs.showsBitmap(searched));

        // Builds the address of a catalogue picture on the same server as the search.
        String address = System.getProperty("match4app.search.url").replace("/bing/v5.0", "/images/whale-3.png");
        Jobs.press(images.findViewById(R.id.dorsoURLButton));
        Jobs.typeInDialog(address);
        ImageView fromAddress = images.findViewById(R.id.imagenDorsoURL);
        Jobs.waitFor("the card back at the address", () -> Jobs.showsBitmap(fromAddress));

        File picture = new File(Jobs.decks().getParentFile(), "gallery.png");
        Files.copy(Paths.get("stubs/localserver/catalogue/images/shark-1.png"), picture.toPath());
        Jobs.press(images.findViewById(R.id.libraryButton));
        ShadowActivity.IntentForResult pick = shadowOf(images).getNextStartedActivityForResult();
        // The gallery is asked for through ACTION_PICK, and the test answers it with the file's
        // URI.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        images.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Jobs.waitFor("the gallery cover", () -> Jobs.showsBitmap(images.findViewById(R.id.imageSelect)));

        // Returning finishes the screen and leaves its result for the deck screen.
        images.returnButtonPressed(null);
        assertTrue(images.isFinishing());
        deck.onActivityResult(request.requestCode, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        Jobs.idle();
        ReadXMLFile saved = new ReadXMLFile(new File(Jobs.decks(), "Ocean.txt"));
        // The gallery pick, made after the search, is the cover that gets saved.
        assertEquals(picture.getPath(), saved.getLinkPortada());
        assertEquals(address, saved.getLinkDorso());
    }
}
