package com.mibevik.match4app;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Constants {

    /** Devices that get test ads: none. */
    public static final List<String> testDevices = Collections.emptyList();

    /** Names of the bundled decks that open only after a rewarded video while ads are on. */
    public static final List<String> listaDeMazosSorpresa = Collections.singletonList("Dinosaurs");

    /** File names of the robot's decks (assets/Repository), counted in the deck folder. */
    public static final Collection<String> listaDeNombresMazosRobotOficial = Arrays.asList("Planets.txt", "Fruits.txt");

    /** Hue that a selected deck blinks to in the deck grid. */
    public static final int COLOR_INTERMITENCIA = 120;
}
