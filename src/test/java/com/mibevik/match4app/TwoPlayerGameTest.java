package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A game against a friend's device: the test plays the friend through the game record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TwoPlayerGameTest {

    @Test
    public void theLeadersCharacteristicAndTheEndOfTheGameTravelAsPackets() throws Exception {
        Jobs.setUp();
        MultiUserGameActivity game = Multiplayer.gameWithAFriend(Decks.deck("Cars", 0, "Speed", "Price"));
        Games.shuffle(game, R.id.selectDeckMP);
        Games.playUntil(game, () -> {
            if (Games.<Boolean>field(game, "pausadoEsperandoCaracteristica")) {
                Multiplayer.friendSends(null, null, 'C', '1'); // the friend leads with Price
            }
            return Games.shown(game, "trofeo") || Games.shown(game, "gameOver");
        });

        List<String> sent = Multiplayer.sentByThisPhone();
        int start = sent.indexOf("SO");
        assertTrue(sent.toString(), start >= 0);
        assertEquals("C0", sent.get(start + 1)); // this phone leads the first round, with Speed
        assertEquals("JF", sent.get(sent.size() - 1));
    }
}
