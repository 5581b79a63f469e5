package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.implementation.Challenge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Multiplayer from the main menu on the in-process database; the test plays the other device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultiplayerTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
        main = Jobs.start(MainActivity.class, new Intent());
        main.findViewById(R.id.ButtonPlayMain).performClick();
    }

    /** The waiting screen, signed in through the sign-in screen it opens. */
    private static FirebaseUIActivity signedIn(Activity from) {
        FirebaseUIActivity waiting = Jobs.follow(from, FirebaseUIActivity.class);
        ShadowActivity.IntentForResult signIn = shadowOf(waiting).getNextStartedActivityForResult();
        shadowOf(waiting).getNextStartedActivity();
        Activity signInScreen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        waiting.onActivityResult(signIn.requestCode, Activity.RESULT_OK, shadowOf(signInScreen).getResultIntent());
        Jobs.idle();
        return waiting;
    }

    private static String text(FirebaseUIActivity waiting) {
        return ((TextView) waiting.findViewById(R.id.textViewPlease)).getText().toString();
    }

    /** The friend rooms (/F) as they are now, by key. */
    private static List<DataSnapshot> friendRooms() {
        List<DataSnapshot> rooms = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("/F").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot room : snapshot.getChildren()) rooms.add(room);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Jobs.idle();
        return rooms;
    }

    private PlayFriendsSelectionActivity friends() {
        PlayModeSelectionActivity modes = Jobs.follow(main, PlayModeSelectionActivity.class);
        modes.sendMessageFriendMode(null);
        return Jobs.follow(modes, PlayFriendsSelectionActivity.class);
    }

    @Test
    public void aRandomMatchWithNobodyComingIsPlayedToItsEndAgainstTheRobot() {
        PlayModeSelectionActivity modes = Jobs.follow(main, PlayModeSelectionActivity.class);
        modes.sendMessageMultiMode(null);
        FirebaseUIActivity waiting = signedIn(modes);
        assertEquals(main.getString(R.string.waiting_for_opponents), text(waiting));
        Jobs.waitFor("the robot", () -> shadowOf(waiting).peekNextStartedActivity() != null);

        MultiPlayerScrollerActivity scroller = Jobs.follow(waiting, MultiPlayerScrollerActivity.class);
        String robotChose = String.format(main.getString(R.string.oponente_eligio), MultiPlayerSingletonF.getSharedInstance(main).nombre_oponente);
        Jobs.waitFor("the robot's deck", () -> scroller.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null && robotChose.equals(Jobs.title(scroller)));
        String robotDeck = ((TextView) Jobs.dialog(scroller).findViewById(android.R.id.message)).getText().toString().split("\n")[0].trim();
        assertTrue(robotDeck, robotDeck.equals("Planets") || robotDeck.equals("Fruits"));
        Jobs.answer(scroller, DialogInterface.BUTTON_POSITIVE);
        MultiUserGameActivity game = Jobs.follow(scroller, MultiUserGameActivity.class);

        Games.shuffle(game, R.id.selectDeckMP);
        int cards = Games.<List<?>>field(game, "cards").size();
        boolean trophy = Games.playToTheEnd(game);
        assertEquals(trophy, Games.<List<?>>field(game, "mazo1").size() == cards);
    }

    @Test
    public void aChallengeShowsItsCodeAndMeetsTheFriendWhoJoinsIt() {
        PlayFriendsSelectionActivity from = friends();
        from.findViewById(R.id.ButtonCreateChallenge).performClick();
        FirebaseUIActivity waiting = signedIn(from);
        String code = MultiPlayerSingletonF.getSharedInstance(main).codigoDeChallenge;
        assertTrue(code.matches("[1-9][0-9]{3}"));
        assertTrue(text(waiting).contains(code));

        List<DataSnapshot> rooms = friendRooms();
        assertEquals(1, rooms.size());
        assertEquals(code, rooms.get(0).getValue(Challenge.class).C);
        rooms.get(0).getRef().child("O").setValue("friend"); // the friend's device joins
        rooms.get(0).getRef().child("P").setValue("game-1");
        Jobs.idleFor(2);
        Jobs.follow(waiting, MultiPlayerScrollerActivity.class);
        assertEquals("friend", MultiPlayerSingletonF.getSharedInstance(main).nombre_oponente);
    }
}
