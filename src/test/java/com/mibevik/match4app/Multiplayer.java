package com.mibevik.match4app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.implementation.PaqueteFirebase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** What the multiplayer tests share: the way to the waiting screen, and a look at the database. */
final class Multiplayer {

    private Multiplayer() {}

    /** Play from the main menu, then the play mode's screen. */
    static PlayModeSelectionActivity modes() {
        MainActivity main = Jobs.start(MainActivity.class, new Intent());
        Jobs.press(main.findViewById(R.id.ButtonPlayMain));
        return Jobs.follow(main, PlayModeSelectionActivity.class);
    }

    static PlayFriendsSelectionActivity friends() {
        PlayModeSelectionActivity modes = modes();
        modes.sendMessageFriendMode(null);
        return Jobs.follow(modes, PlayFriendsSelectionActivity.class);
    }

    /** The waiting screen, signed in through the sign-in screen it opens. */
    static FirebaseUIActivity signedIn(Activity from) {
        FirebaseUIActivity waiting = Jobs.follow(from, FirebaseUIActivity.class);
        ShadowActivity.IntentForResult signIn = shadowOf(waiting).getNextStartedActivityForResult();
        shadowOf(waiting).getNextStartedActivity();
        Activity signInScreen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        waiting.onActivityResult(signIn.requestCode, Activity.RESULT_OK, shadowOf(signInScreen).getResultIntent());
        Jobs.idle();
        return waiting;
    }

    static String text(FirebaseUIActivity waiting) {
        return ((TextView) waiting.findViewById(R.id.textViewPlease)).getText().toString();
    }

    /** The friend rooms (/F) as they are now, by key. */
    static List<DataSnapshot> friendRooms() {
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

    private static int friendMoves;

    /** The friend's device writes its next packet to its side of the game record /M/game-1/2. */
    static void friendSends(ArrayList<String> list, java.util.HashMap<String, Object> deck, char type, Character subtype) {
        FirebaseDatabase.getInstance().getReference("/M/game-1/2/" + friendMoves++)
                .setValue(new PaqueteFirebase(list, deck, (byte) type, subtype == null ? null : (byte) (char) subtype));
    }

    /** The packets this phone wrote to its side of the game record, as "T" or "TS" strings. */
    static List<String> sentByThisPhone() {
        List<String> packets = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("/M/game-1/1").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot p : snapshot.getChildren()) {
                    PaqueteFirebase packet = p.getValue(PaqueteFirebase.class);
                    packets.add((char) packet.T + (packet.S == null ? "" : String.valueOf((char) (byte) packet.S)));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Jobs.idle();
        return packets;
    }

    /**
     * A challenge created here and joined by the friend's device, which then sends its version and
     * its (empty) deck lists and proposes the deck; accepted, the game starts.
     */
    static MultiUserGameActivity gameWithAFriend(java.util.HashMap<String, Object> deck) {
        PlayFriendsSelectionActivity from = friends();
        Jobs.press(from.findViewById(R.id.ButtonCreateChallenge));
        FirebaseUIActivity waiting = signedIn(from);
        List<DataSnapshot> rooms = friendRooms();
        rooms.get(0).getRef().child("O").setValue("friend");
        rooms.get(0).getRef().child("P").setValue("game-1");
        Jobs.idleFor(2);
        MultiPlayerScrollerActivity scroller = Jobs.follow(waiting, MultiPlayerScrollerActivity.class);
        Jobs.idleFor(2);
        friendSends(null, null, 'W', (char) 2);
        friendSends(new ArrayList<>(), null, 'D', null);
        friendSends(new ArrayList<>(), null, 'P', null);
        Jobs.idleFor(2);
        friendSends(null, deck, 'M', null);
        Jobs.waitFor("the friend's deck", () -> scroller.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);
        Jobs.answer(scroller, android.content.DialogInterface.BUTTON_POSITIVE);
        return Jobs.follow(scroller, MultiUserGameActivity.class);
    }
}
