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
        main.findViewById(R.id.ButtonPlayMain).performClick();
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
}
