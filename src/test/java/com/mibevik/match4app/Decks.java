/*
 * Builds deck maps in the shape that FileUtils writes and ReadXMLFile returns, and reads deck
 * files as text for exact comparison.
 */
package com.mibevik.match4app;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Decks that the tests know: four cards, values card i = (i+1, 4-i, ...). */
final class Decks {

    private Decks() {}

    /**
     * Only the second characteristic is marked 1 in MinimumWins. Card i (0 to 3) is named after
     * the deck plus i+1; even characteristics take i+1 and odd ones 4-i, so with Speed, Price card
     * 0 is (1, 4) and card 3 is (4, 1). Image fields are empty and the frame is all zero.
     */
    static HashMap<String, Object> deck(String name, int seeded, String... characteristics) {
        HashMap<String, Object> deck = new HashMap<>();
        deck.put("Nombre Mazo", name);
        deck.put("Link Portada", "");
        deck.put("Link Dorso", "");
        deck.put("Seeded", seeded);
        deck.put("Caracteristicas", new ArrayList<>(Arrays.asList(characteristics)));
        List<String> minimumWins = new ArrayList<>();
        for (int c = 0; c < characteristics.length; c++) minimumWins.add(c == 1 ? "1" : "0");
        deck.put("MinimumWins", minimumWins);
        List<HashMap<String, Object>> cards = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HashMap<String, Object> card = new HashMap<>();
            card.put("Card", name + " " + (i + 1));
            List<String> values = new ArrayList<>();
            for (int c = 0; c < characteristics.length; c++) values.add(String.valueOf(c % 2 == 0 ? i + 1 : 4 - i));
            card.put("Values", values);
            card.put("frameString", "{{0, 0}, {0, 0}}");
            card.put("urlImagen", "");
            card.put("urlImagen2", "");
            cards.add(card);
        }
        deck.put("Cards", cards);
        return deck;
    }

    static String text(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure fails the test, so callers need not handle IOException.
            throw new AssertionError(e);
        }
    }
}
