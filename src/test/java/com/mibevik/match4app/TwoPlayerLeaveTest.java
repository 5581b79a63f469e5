/*
 * Starts a game with a friend's device on a two-characteristic Cars deck, shuffles it, presses
 * back, and checks that the last packet this phone sent is "JE" and that the activity finishes
 * within two idle seconds.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Leaving a game against a friend's device tells that device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TwoPlayerLeaveTest {

    @Test
    public void leavingTheGameTellsTheFriend() throws Exception {
        Jobs.setUp();
        MultiUserGameActivity game = Multiplayer.gameWithAFriend(Decks.deck("Cars", 0, "Speed", "Price"));
        Games.shuffle(game, R.id.selectDeckMP);
        game.onBackPressed();
        List<String> sent = Multiplayer.sentByThisPhone();
        // Only the last sent packet is checked, so whatever the shuffle sent earlier does not
        // matter.
        assertEquals("JE", sent.get(sent.size() - 1));
        Jobs.idleFor(2);
        assertTrue(game.isFinishing());
    }
}
