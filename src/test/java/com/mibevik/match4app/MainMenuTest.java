package com.mibevik.match4app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
    }

    @Test
    public void startCopiesBundledDecksDownloadsSeededDecksAndMakesTheBookkeepingFiles() {
        Jobs.start(MainActivity.class, new Intent());
        File decks = Jobs.decks();
        for (String name : new String[]{"Planets.txt", "Dinosaurs.txt", "Animals.txt", "Ocean.txt", "mazossorpresaXR4.txt", "freetrialXR4.txt"}) {
            assertTrue(name, new File(decks, name).exists());
        }
    }
}
