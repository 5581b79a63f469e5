/*
 * Exercises CreateDeckActivity from the main menu. It covers creating a deck and answering which
 * value wins, renaming, copying a seeded deck, changing the characteristics of a deck that has
 * cards, removing a deck, and the read-only screen when no trial has been started. Decks are
 * written by Decks.deck or by the screen and read back from their .txt files. Helpers reach a
 * deck's screen the way a player would, through View decks, so each edit also checks that the deck
 * is listed there.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

/** CreateDeckActivity: create, edit, copy and remove decks, as reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DeckScreenTest {

    /**
     * The controller is kept so the menu can be paused and resumed between steps.
     */
    private ActivityController<MainActivity> menu;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
        menu = Robolectric.buildActivity(MainActivity.class).setup();
        main = menu.get();
        Jobs.idle();
    }

    /** Back on the main menu, View decks, then the deck of that name: its deck screen in Edit mode. */
    private CreateDeckActivity edit(String deckName) {
        // Pausing and resuming brings the menu back to the foreground before View decks is
        // pressed.
        menu.pause().resume();
        Jobs.idle();
        Jobs.press(main.findViewById(R.id.ButtonViewDeck));
        DeckReviewActivity review = Jobs.follow(main, DeckReviewActivity.class);
        GridView grid = review.findViewById(R.id.gridview);
        // Only the laid-out children of the grid are searched. A match is clicked at its position
        // and the screen it opens is returned; otherwise the test fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (deckName.equals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                Jobs.idleFor(1); // the interstitial closes, the deck opens 750 ms later
                return Jobs.follow(review, CreateDeckActivity.class);
            }
        }
        throw new AssertionError(deckName + " is not in View decks");
    }

    /** Free trial (its video) first, in which decks may be changed; then edit as above. */
    private CreateDeckActivity editInTheTrial(String deckName) {
        // The new-deck screen returned here is not used; starting the trial is what allows the
        // deck to be changed.
        Jobs.newDeckInTheTrial(main);
        return edit(deckName);
    }

    private static void type(CreateDeckActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void createdDeckIsSavedWithWhichValueWinsAndShownInViewDecks() {
        CreateDeckActivity screen = Jobs.newDeckInTheTrial(main);
        type(screen, R.id.nombreMazoET, "Birds");
        type(screen, R.id.caracteristica1ET, "Wingspan");
        type(screen, R.id.caracteristica3ET, "Speed");
        Jobs.press(screen.findViewById(R.id.saveDeckButton));
        // Saving asks, for each characteristic in order, whether the lowest value wins, with the
        // characteristic's name as the title.
        assertEquals("Wingspan", Jobs.title(screen));
        Jobs.answer(screen, DialogInterface.BUTTON_POSITIVE); // the lowest wingspan wins
        assertEquals("Speed", Jobs.title(screen));
        Jobs.answer(screen, DialogInterface.BUTTON_NEGATIVE);

        ReadXMLFile saved = new ReadXMLFile(new File(Jobs.decks(), "Birds.txt"));
        assertEquals("Birds", saved.getDeckName());
        // The empty second field is skipped, so the deck has two characteristics in screen order.
        // Yes for Wingspan is stored as 1 and No for Speed as 0.
        assertEquals(Arrays.asList("Wingspan", "Speed"), saved.getCaracteristicas());
        assertEquals(Arrays.asList("1", "0"), saved.getMinimumWins());
        assertEquals(0, (int) saved.getSeeded());
        assertTrue(screen.findViewById(R.id.cardsButton).isEnabled());

        // Fails unless Birds is listed in View decks.
        edit("Birds");
    }

    @Test
    public void editRenamesAndKeepsTheAnswers() {
        // Cars gets MinimumWins 0, 1 and four cards from Decks.deck.
        FileUtils.writeToFile(Jobs.decks(), "Cars", Decks.deck("Cars", 0, "Speed", "Price"));
        CreateDeckActivity screen = editInTheTrial("Cars");
        type(screen, R.id.nombreMazoET, "Fast cars");
        Jobs.press(screen.findViewById(R.id.saveDeckButton));
        Jobs.idle();
        // Renaming replaces the file, so the file under the old name is gone. No winning question
        // is asked, and the stored answers stay 0, 1.
        assertFalse(new File(Jobs.decks(), "Cars.txt").exists());
        ReadXMLFile saved = new ReadXMLFile(new File(Jobs.decks(), "Fast cars.txt"));
        assertEquals(Arrays.asList("0", "1"), saved.getMinimumWins());
        assertEquals(4, saved.getCards().size());
    }

    @Test
    public void aSeededDeckIsCopiedNotChanged() {
        // Planets is already in the decks folder after setUp. Its exact text is kept to prove that
        // the copy leaves it untouched.
        String before = Decks.text(new File(Jobs.decks(), "Planets.txt"));
        CreateDeckActivity screen = editInTheTrial("Planets");
        Jobs.press(screen.findViewById(R.id.saveDeckButton));
        assertEquals(screen.getString(R.string.copy_deck_title), Jobs.title(screen));
        Jobs.answer(screen, DialogInterface.BUTTON_POSITIVE);

        assertEquals(before, Decks.text(new File(Jobs.decks(), "Planets.txt")));
        ReadXMLFile copy = new ReadXMLFile(new File(Jobs.decks(), "Planets (copy).txt"));
        assertEquals(0, (int) copy.getSeeded());
        // The copy is not seeded and keeps all eight cards.
        assertEquals(8, copy.getCards().size());
    }

    @Test
    public void changingTheCharacteristicsOfADeckWithCardsAsksFirstAndKeepsTheValuesByPosition() {
        FileUtils.writeToFile(Jobs.decks(), "Cars", Decks.deck("Cars", 0, "Speed", "Price"));
        CreateDeckActivity screen = editInTheTrial("Cars");
        // Blanking a characteristic of a deck that has cards must first ask to modify the deck; No
        // restores the field.
        type(screen, R.id.caracteristica2ET, "");
        Jobs.press(screen.findViewById(R.id.saveDeckButton));
        assertEquals(screen.getString(R.string.modify_deck_title), Jobs.title(screen));
        Jobs.answer(screen, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Price", ((EditText) screen.findViewById(R.id.caracteristica2ET)).getText().toString());

        type(screen, R.id.caracteristica2ET, "Seats");
        Jobs.press(screen.findViewById(R.id.saveDeckButton));
        // Yes accepts the change, and then the new characteristic Seats is asked its winning rule.
        // No stores 0 in place of Price's 1.
        Jobs.answer(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Seats", Jobs.title(screen));
        Jobs.answer(screen, DialogInterface.BUTTON_NEGATIVE);
        // Card 0 had Speed 1 and Price 4 from Decks.deck, and Seats takes over Price's 4.
        ReadXMLFile saved = new ReadXMLFile(new File(Jobs.decks(), "Cars.txt"));
        assertEquals(Arrays.asList("Speed", "Seats"), saved.getCaracteristicas());
        assertEquals(Arrays.asList("0", "0"), saved.getMinimumWins());
        assertEquals(Arrays.asList("1", "4"), saved.getCards().get(0).get("Values")); // kept by position
    }

    @Test
    public void removeAsksThenDeletesTheDeck() {
        FileUtils.writeToFile(Jobs.decks(), "Cars", Decks.deck("Cars", 0, "Speed", "Price"));
        CreateDeckActivity screen = editInTheTrial("Cars");
        Jobs.press(screen.findViewById(R.id.removeDeckButton));
        assertEquals(screen.getString(R.string.remove_deck_title), Jobs.title(screen));
        Jobs.answer(screen, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(Jobs.decks(), "Cars.txt").exists());
        // Removal goes back to the main menu.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheBuilderLockedADeckIsOnlyShown() {
        // Without the trial the deck opens read-only: Save is disabled, and Cards opens the card
        // editor marked as seeded.
        CreateDeckActivity screen = edit("Planets");
        assertFalse(screen.findViewById(R.id.saveDeckButton).isEnabled());
        Jobs.press(screen.findViewById(R.id.cardsButton));
        assertEquals("YES", shadowOf(screen).getNextStartedActivity().getStringExtra("ESMAZOSEEDED"));
    }
}
