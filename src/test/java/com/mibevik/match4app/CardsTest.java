/*
 * Creates, moves between, renames and removes cards in the card editor of a new deck whose file is
 * Wild.txt, reading that file back after each save. A seeded deck, by contrast, must hide every
 * button that would change it.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** CreateCardsActivity, from the deck screen of a new deck in the free trial. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private CreateCardsActivity cards;

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
        cards = Jobs.cardsOfANewDeck();
    }

    /**
     * Types into the name field of the card on show and returns that card, so callers can wait on
     * its picture.
     */
    private CardFrontFragment nameCard(String typed) {
        CardFrontFragment card = Jobs.shownCard(cards);
        Jobs.typeInCard(card.cardNameTF, typed);
        return card;
    }

    @SuppressWarnings("unchecked")
    private List<HashMap<String, Object>> savedCards() {
        // Reads the deck file back as one map per saved card, in file order.
        return new ReadXMLFile(new File(Jobs.decks(), "Wild.txt")).getCards();
    }

    @Test
    public void aNamedCardGetsItsPictureFromTheSearchAndIsSaved() {
        CardFrontFragment card = nameCard("lion");
        // The name typed in lower case is shown capitalised.
        assertEquals("Lion", card.cardNameTF.getText().toString());
        Jobs.waitFor("the card's picture", () -> card.urlImagenF.length() > 0);
        assertTrue(Jobs.showsBitmap(card.imagenCarta));
        Jobs.typeInCard(card.value1Button, "190");
        Jobs.press(cards.findViewById(R.id.saveButton));
        Jobs.idle();

        List<HashMap<String, Object>> saved = savedCards();
        assertEquals(1, saved.size());
        assertEquals("Lion", saved.get(0).get("Card"));
        // One value per characteristic of the deck, kept as strings.
        assertEquals(Arrays.asList("190"), saved.get(0).get("Values"));
        assertTrue(saved.get(0).get("urlImagen").toString().endsWith("/images/lion-1.png"));
    }

    private void addCard(String name, String weight) {
        CardFrontFragment card = nameCard(name);
        Jobs.waitFor("the picture of " + name, () -> card.urlImagenF.length() > 0);
        Jobs.typeInCard(card.value1Button, weight);
        Jobs.press(cards.findViewById(R.id.saveButton));
        Jobs.idle();
    }

    @Test
    public void nextPreviousAnExistingNameRemoveAndRenameTheNext() {
        addCard("lion", "190");
        Jobs.press(cards.findViewById(R.id.cartaSiguiente));
        // Waits for the flip to the next card before that card is filled in.
        Jobs.idleFor(2); // the flip
        addCard("tiger", "220");
        assertEquals(2, savedCards().size());

        Jobs.press(cards.findViewById(R.id.cartaAnterior));
        Jobs.idleFor(2);
        assertEquals("Lion", Jobs.shownCard(cards).cardNameTF.getText().toString());
        nameCard("tiger");
        // Giving a card the name of another saved card asks whether to change that card; No leaves
        // the shown name as it was.
        assertEquals(cards.getString(R.string.change_existing_card), Jobs.title(cards));
        Jobs.answer(cards, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Lion", Jobs.shownCard(cards).cardNameTF.getText().toString());

        Jobs.press(cards.findViewById(R.id.removerButton));
        assertEquals(cards.getString(R.string.remove_card_title), Jobs.title(cards));
        Jobs.answer(cards, DialogInterface.BUTTON_POSITIVE);
        Jobs.idleFor(2);
        // Removing Lion leaves Tiger as the only saved card.
        List<HashMap<String, Object>> saved = savedCards();
        assertEquals(1, saved.size());
        assertEquals("Tiger", saved.get(0).get("Card"));

        CardFrontFragment next = nameCard("owl"); // card 1 now: its new name is checked and searched
        Jobs.waitFor("the owl's picture", () -> next.urlImagenF.endsWith("/images/owl-1.png"));
        Jobs.press(cards.findViewById(R.id.saveButton));
        Jobs.idle();
        // Saving the renamed card replaces Tiger in place rather than adding a card, and keeps the
        // new picture.
        assertEquals("Owl", savedCards().get(0).get("Card"));
        assertTrue(savedCards().get(0).get("urlImagen").toString().endsWith("/images/owl-1.png"));
    }

    @Test
    public void aSeededDeckIsReadOnly() {
        // Opens a seeded Planets deck with one characteristic, outside the trial and without ads.
        Intent intent = new Intent().putExtra("MAZO", Decks.deck("Planets", 1, "Moons")).putExtra("ESMAZOSEEDED", "YES")
                .putExtra("FREE_TRIAL", "NO").putExtra("REMOVE_ADS", "YES");
        CreateCardsActivity seeded = Jobs.start(CreateCardsActivity.class, intent);
        // Each of the four buttons that would change the deck must be gone.
        for (int id : new int[]{R.id.saveButton, R.id.removerButton, R.id.cropButton, R.id.cargarImagenButton}) {
            assertEquals(View.GONE, seeded.findViewById(id).getVisibility());
        }
    }
}
