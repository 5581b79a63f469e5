package com.mibevik.match4app;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a game screen as its player would: takes its notices, presses start, picks the
 * characteristic on show when it is the player's turn and continues, until the trophy or the
 * game-over picture is up. The screen's own views and piles are read from its fields.
 */
final class Games {

    private Games() {}

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean shown(AppCompatActivity game, String view) {
        View v = field(game, view);
        return v.getParent() != null && v.getVisibility() == View.VISIBLE;
    }

    /** Shown, not transparent, and enabled: a player could press it. */
    static boolean canPress(AppCompatActivity game, String button) {
        View v = field(game, button);
        return shown(game, button) && v.getAlpha() > 0 && v.isEnabled();
    }

    /** Which player holds the card of that name (1 = this phone's player), or 0. */
    static int holder(AppCompatActivity game, String cardName) {
        List<HashMap<String, Object>> cards = field(game, "cards");
        for (int player = 1; player <= 4; player++) {
            for (Integer card : Games.<List<Integer>>field(game, "mazo" + player)) {
                if (cardName.equals(cards.get(card).get("Card"))) return player;
            }
        }
        return 0;
    }

    static void shuffle(AppCompatActivity game, int shuffleButton) {
        Jobs.idleFor(4);
        Jobs.press(game.findViewById(shuffleButton));
        step(game, 1000);
    }

    /** Plays until the game ends; returns true for the trophy, false for game over. */
    static boolean playToTheEnd(AppCompatActivity game) {
        playUntil(game, () -> shown(game, "trofeo") || shown(game, "gameOver"));
        return shown(game, "trofeo");
    }

    static void playUntil(AppCompatActivity game, java.util.function.BooleanSupplier done) {
        for (int t = 0; t < 6000 && !done.getAsBoolean(); t++) {
            step(game, 200);
            if (done.getAsBoolean()) return;
            Fragment f = game.getSupportFragmentManager().findFragmentByTag("fragment_alert");
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                Jobs.press(((androidx.appcompat.app.AlertDialog) ((DialogFragment) f).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            }
            if (canPress(game, "startButton")) Jobs.press(Games.<View>field(game, "startButton"));
            for (String button : new String[]{"selectButton", "continueButton"}) {
                if (canPress(game, button)) touch(field(game, button));
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("the game did not get there");
    }

    /** The value of the top card of a player's pile in the first characteristic. */
    static int topValue(AppCompatActivity game, int player) {
        List<HashMap<String, Object>> cards = field(game, "cards");
        int top = Games.<List<Integer>>field(game, "mazo" + player).get(0);
        return Integer.parseInt(((List<?>) cards.get(top).get("Values")).get(0).toString());
    }

    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static void step(AppCompatActivity game, long millis) {
        shadowOf(game.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
