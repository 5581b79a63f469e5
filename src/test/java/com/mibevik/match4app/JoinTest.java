/*
 * Drives joining a friend's game by code, with this device as the friend: join() goes from the
 * main menu to the friend mode, presses Join, types the code into the dialog and signs in,
 * returning the waiting screen. One test first stores a challenge under /F with the code 4321, so
 * the join finds it and the match screen opens with this device as the second player. The other
 * uses a code with no stored challenge and expects the invalid-code notice.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.implementation.Challenge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play with a friend, joining by the code the friend gave; the test is the friend's device. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
    }

    private static FirebaseUIActivity join(String code) {
        PlayFriendsSelectionActivity from = Multiplayer.friends();
        Jobs.press(from.findViewById(R.id.ButtonJoinChallenge));
        Jobs.typeInDialog(code);
        return Multiplayer.signedIn(from);
    }

    @Test
    public void joiningByTheFriendsCodeMeetsTheFriend() {
        // Stored before join(), so the room is already in /F when this device looks for the code.
        FirebaseDatabase.getInstance().getReference("/F").push().setValue(new Challenge("friend", null, null, "4321"));
        FirebaseUIActivity waiting = join("4321");
        // The match screen is started from a real thread, so the main Looper runs until an
        // activity is queued; peek leaves it queued for follow() to take.
        Jobs.waitFor("the match", () -> shadowOf(waiting).peekNextStartedActivity() != null);
        Jobs.follow(waiting, MultiPlayerScrollerActivity.class);
        MultiPlayerSingletonF match = MultiPlayerSingletonF.getSharedInstance(waiting);
        assertEquals("friend", match.nombre_oponente);
        assertFalse(match.isPlayer1);
        Challenge room = Multiplayer.friendRooms().get(0).getValue(Challenge.class);
        assertEquals(match.nombre_local, room.O); // the name taken from the signed-in email
        assertEquals(match.mGameRecordRef.getKey(), room.P);
    }

    @Test
    public void anUnknownCodeGetsItsNotice() {
        FirebaseUIActivity waiting = join("9999");
        Jobs.waitFor("the notice", () -> waiting.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);
        // The notice title has the code formatted into it, so 9999 appears in the expected text.
        assertEquals(String.format(waiting.getString(R.string.invalid_code), "9999"), Jobs.title(waiting));
    }
}
