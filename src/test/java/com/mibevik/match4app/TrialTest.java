/*
 * Seeds the trial file with six searches, then checks the file after one card-name search and,
 * after a second search, the expired title, the file again, PicassoSingleton.sacarFreeTrialForever
 * and that the dialog's positive button finishes the activity.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** The free trial counts each search in its file; past seven the trial ends. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    @Test
    public void eachSearchCountsAndTheEighthEndsTheTrial() throws Exception {
        Jobs.setUp();
        File trial = new File(Jobs.decks(), "freetrialXR4.txt");
        try (FileWriter six = new FileWriter(trial)) {
            six.write("SHESH"); // six searches made already
        }
        CreateCardsActivity cards = Jobs.cardsOfANewDeck();

        CardFrontFragment card = Jobs.shownCard(cards);
        Jobs.typeInCard(card.cardNameTF, "lion");
        // Waiting until urlImagenF fills shows the search went through before the file is read.
        Jobs.waitFor("the card's picture", () -> card.urlImagenF.length() > 0);
        assertEquals("SHEVA", Decks.text(trial));

        Jobs.typeInCard(card.cardNameTF, "tiger");
        assertEquals(cards.getString(R.string.free_trial_expired), Jobs.title(cards));
        assertEquals("SHMONE", Decks.text(trial));
        assertTrue(PicassoSingleton.sacarFreeTrialForever);
        // Answering the shown dialog with its positive button is what finishes the activity
        // checked on the next line.
        Jobs.answer(cards, DialogInterface.BUTTON_POSITIVE);
        assertTrue(cards.isFinishing());
    }
}
