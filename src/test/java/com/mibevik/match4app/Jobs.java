package com.mibevik.match4app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import localserver.SearchAndDecksServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the job tests share: the local servers, the main Looper, screens and dialogs. */
final class Jobs {

    private static SearchAndDecksServer server;

    private Jobs() {}

    /**
     * Starts the local search and deck servers once; AsyncTasks run at once, in order; storage is
     * there and may be read.
     */
    static void setUp() throws IOException {
        if (server == null) server = SearchAndDecksServer.start(0);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // a new process: the seeded decks have not been fetched yet
        PicassoSingleton.yaConectoSeededDecks = false;

    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    static File decks() {
        return FileUtils.getDeckStorageDir(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** Starts the screen that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    static AlertDialog dialog(AppCompatActivity a) {
        idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        assertNotNull("no dialog", f);
        return (AlertDialog) ((DialogFragment) f).getDialog();
    }

    static String title(AppCompatActivity a) {
        return ((android.widget.TextView) dialog(a).findViewById(R.id.alertTitle)).getText().toString();
    }

    static void answer(AppCompatActivity a, int button) {
        dialog(a).getButton(button).performClick();
        idle();
    }
}
