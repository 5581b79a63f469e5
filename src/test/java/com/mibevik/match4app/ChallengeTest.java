/*
 * Creates a challenge from the play-with-friends screen and signs in. It then plays the friend's
 * part by writing an opponent name and a game id into the challenge's room in the database. The
 * waiting screen must move on to MultiPlayerScrollerActivity, with the friend as opponent and this
 * device as player one.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.implementation.Challenge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Play with a friend, creating the challenge; the test is the friend's device that joins it. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    @Test
    public void aChallengeShowsItsCodeAndMeetsTheFriendWhoJoinsIt() throws Exception {
        Jobs.setUp();
        PlayFriendsSelectionActivity from = Multiplayer.friends();
        Jobs.press(from.findViewById(R.id.ButtonCreateChallenge));
        FirebaseUIActivity waiting = Multiplayer.signedIn(from);
        String code = MultiPlayerSingletonF.getSharedInstance(from).codigoDeChallenge;
        // The code is four digits with no leading zero, from 1000 to 9999.
        assertTrue(code.matches("[1-9][0-9]{3}"));
        assertTrue(Multiplayer.text(waiting).contains(code));

        List<DataSnapshot> rooms = Multiplayer.friendRooms();
        assertEquals(1, rooms.size());
        assertEquals(code, rooms.get(0).getValue(Challenge.class).C);
        // O and P are written the way the friend's device would write them on joining.
        rooms.get(0).getRef().child("O").setValue("friend");
        rooms.get(0).getRef().child("P").setValue("game-1");
        Jobs.idleFor(2);
        Jobs.follow(waiting, MultiPlayerScrollerActivity.class);
        assertEquals("friend", MultiPlayerSingletonF.getSharedInstance(from).nombre_oponente);
        assertTrue(MultiPlayerSingletonF.getSharedInstance(from).isPlayer1);
    }
}
