package com.mibevik.match4app;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/** Colour filters for the deck grids: a hue rotation marks local, opponent and selected decks. */
public class ColorFilterGenerator {

    /** Rotates the hue of what it filters by the given degrees (-180 to 180); 0 leaves it as it is. */
    public static ColorFilter adjustHue(float degrees) {
        float value = Math.max(-180f, Math.min(180f, degrees)) / 180f * (float) Math.PI;
        if (value == 0) {
            return new ColorMatrixColorFilter(new ColorMatrix());
        }
        float cos = (float) Math.cos(value);
        float sin = (float) Math.sin(value);
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        float[] hue = {
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * (0.143f), lumG + cos * (1 - lumG) + sin * (0.140f), lumB + cos * (-lumB) + sin * (-0.283f), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * (lumG), lumB + cos * (1 - lumB) + sin * (lumB), 0, 0,
                0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(new ColorMatrix(hue));
    }
}
