package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The friend's device leaving a game is told on this phone, which may go on alone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TwoPlayerFriendLeavesTest {

    @Test
    public void theFriendLeavingIsShown() throws Exception {
        Jobs.setUp();
        MultiUserGameActivity game = Multiplayer.gameWithAFriend(Decks.deck("Cars", 0, "Speed", "Price"));
        Games.shuffle(game, R.id.selectDeckMP);
        Multiplayer.friendSends(null, null, 'J', 'E');
        Jobs.idleFor(1);
        assertEquals(String.format(game.getString(R.string.opponent_left_plain), "friend"), Jobs.title(game));
    }
}
