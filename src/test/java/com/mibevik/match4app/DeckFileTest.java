/*
 * Writes a deck with FileUtils and reads it back with ReadXMLFile, comparing each part with what
 * was written.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The deck file: what FileUtils writes, ReadXMLFile reads back as the same deck. */
@RunWith(RobolectricTestRunner.class)
public class DeckFileTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aWrittenDeckReadsBackEqual() {
        // The name and cover link hold &, < and >, so the asserts hold only if writing escapes
        // them and reading undoes it.
        HashMap<String, Object> deck = Decks.deck("Tom & Jerry <2>", 1, "Speed", "Price");
        deck.put("Link Portada", "http://host/cover.png?a=1&b=2");
        deck.put("Link Dorso", "/sdcard/back.png");
        // The first card gets a video list, a non-zero frame and a content address, the parts that
        // Decks.deck leaves empty.
        HashMap<String, Object> first = ((List<HashMap<String, Object>>) deck.get("Cards")).get(0);
        first.put("videos", Arrays.asList("lionvideo01", "lionvideo02"));
        first.put("frameString", "{{10, 20}, {100, 120}}");
        first.put("urlImagen2", "content://media/external/images/1");
        File dir = FileUtils.getDeckStorageDir(RuntimeEnvironment.getApplication());
        FileUtils.writeToFile(dir, "Tom & Jerry <2>", deck);

        ReadXMLFile read = new ReadXMLFile(new File(dir, "Tom & Jerry <2>.txt"));
        assertEquals("Tom & Jerry <2>", read.getDeckName());
        assertEquals(deck.get("Link Portada"), read.getLinkPortada());
        assertEquals(deck.get("Link Dorso"), read.getLinkDorso());
        assertEquals(1, (int) read.getSeeded());
        assertEquals(deck.get("Caracteristicas"), read.getCaracteristicas());
        assertEquals(deck.get("MinimumWins"), read.getMinimumWins());
        // The card maps must compare equal, value lists included.
        assertEquals(deck.get("Cards"), read.getCards());
    }
}
