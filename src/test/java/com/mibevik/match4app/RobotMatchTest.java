/*
 * Plays a random online match that no person joins: after sign-in the waiting screen shows the
 * waiting text, and the match screen then opens against a robot opponent, whose name is read from
 * the shared match state. The robot's deck choice arrives as a dialog; accepting it starts the
 * game, which is shuffled and played to its end.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A random match with nobody else waiting: the robot comes, a deck is agreed, the game ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RobotMatchTest {

    @Test
    public void aRandomMatchWithNobodyComingIsPlayedToItsEndAgainstTheRobot() throws Exception {
        Jobs.setUp();
        PlayModeSelectionActivity modes = Multiplayer.modes();
        modes.sendMessageMultiMode(null);
        FirebaseUIActivity waiting = Multiplayer.signedIn(modes);
        assertEquals(modes.getString(R.string.waiting_for_opponents), Multiplayer.text(waiting));
        // The robot is started from a real thread, so the Looper runs until the next screen is
        // queued.
        Jobs.waitFor("the robot", () -> shadowOf(waiting).peekNextStartedActivity() != null);

        MultiPlayerScrollerActivity scroller = Jobs.follow(waiting, MultiPlayerScrollerActivity.class);
        String robot = MultiPlayerSingletonF.getSharedInstance(modes).nombre_oponente;
        Jobs.idleFor(1); // the robot takes 3.5 s or more to choose; the decks are shown at once
        assertEquals(String.format(modes.getString(R.string.suggest_deck_with_opponent), robot), scroller.getSupportActionBar().getTitle().toString());
        String robotChose = String.format(modes.getString(R.string.oponente_eligio), robot);
        Jobs.waitFor("the robot's deck", () -> scroller.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null && robotChose.equals(Jobs.title(scroller)));
        // The dialog message has the deck name on its first line; split and trim keep only that
        // name.
        String robotDeck = ((TextView) Jobs.dialog(scroller).findViewById(android.R.id.message)).getText().toString().split("\n")[0].trim();
        assertTrue(robotDeck, robotDeck.equals("Planets") || robotDeck.equals("Fruits")); // assets/Repository
        Jobs.answer(scroller, DialogInterface.BUTTON_POSITIVE);
        MultiUserGameActivity game = Jobs.follow(scroller, MultiUserGameActivity.class);

        Games.shuffle(game, R.id.selectDeckMP);
        // The deck size, taken after the shuffle as the total to compare with at the end.
        int cards = Games.<List<?>>field(game, "cards").size();
        boolean trophy = Games.playToTheEnd(game);
        // The local player wins only by holding every card, so a full first pile must match
        // exactly when playToTheEnd returned true.
        assertEquals(trophy, Games.<List<?>>field(game, "mazo1").size() == cards);
    }
}
