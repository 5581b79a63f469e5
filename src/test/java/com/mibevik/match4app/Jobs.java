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
    private static final java.util.concurrent.ExecutorService background = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AsyncTask");
        t.setDaemon(true); // a task still waiting for the main Looper does not keep the test JVM up
        return t;
    });

    /**
     * AsyncTasks run one after another on one thread, as on a phone, and each waits until the main
     * Looper has taken the result of the one before (a phone's main thread is free to take it).
     */
    private static void inBackground(Runnable task) {
        background.execute(() -> {
            task.run();
            java.util.concurrent.CountDownLatch delivered = new java.util.concurrent.CountDownLatch(1);
            new android.os.Handler(Looper.getMainLooper()).post(delivered::countDown);
            try {
                delivered.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private Jobs() {}

    /**
     * Starts the local search and deck servers once; AsyncTasks run as inBackground says; storage
     * is there and may be read.
     */
    static void setUp() throws IOException {
        if (server == null) server = SearchAndDecksServer.start(0);
        ShadowPausedAsyncTask.overrideExecutor(Jobs::inBackground);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a new process: the seeded decks have not been fetched yet, no trial has ended yet
        PicassoSingleton.yaConectoSeededDecks = false;
        PicassoSingleton.sacarFreeTrialForever = false;

    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Runs the main Looper until the condition holds: images and searches come from real threads. */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); // frames too
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Shows a picture got while running, not one of the app's frames and placeholders. */
    static boolean showsBitmap(android.widget.ImageView v) {
        if (!(v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return false;
        for (int own : new int[]{R.drawable.framecito, R.drawable.under_construction, R.drawable.no_image_available, R.drawable.offline_image}) {
            if (((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap() == ((android.graphics.drawable.BitmapDrawable) v.getResources().getDrawable(own, null)).getBitmap()) return false;
        }
        return true;
    }

    /** Presses a button as a finger can: only one that is shown and enabled. */
    static void press(android.view.View button) {
        org.junit.Assert.assertTrue("the button is hidden or disabled", button.isShown() && button.isEnabled());
        button.performClick();
    }

    /** Types into the text field of the plain AlertDialog on top and presses its OK. */
    static void typeInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        editText(d.getWindow().getDecorView()).setText(text);
        press(((AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        idle();
    }

    private static android.widget.EditText editText(android.view.View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Touches a field of a card (which empties it), types and ends with the keyboard's Done. */
    static void typeInCard(android.widget.EditText field, String text) {
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.setText(text);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** The card on screen. */
    static CardFrontFragment shownCard(AppCompatActivity a) {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CardFrontFragment && f.isVisible()) return (CardFrontFragment) f;
        }
        throw new AssertionError("no card shown");
    }

    /** Main menu, Free trial, the rewarded video: the deck screen, in trial mode. */
    static CreateDeckActivity newDeckInTheTrial(MainActivity main) {
        press(main.findViewById(R.id.ButtonFreeTrial));
        answer(main, android.content.DialogInterface.BUTTON_POSITIVE);
        return follow(main, CreateDeckActivity.class);
    }

    /** A new trial deck, Wild, with one characteristic, Weight (the higher wins); its cards screen. */
    static CreateCardsActivity cardsOfANewDeck() {
        CreateDeckActivity deck = newDeckInTheTrial(start(MainActivity.class, new Intent()));
        ((android.widget.EditText) deck.findViewById(R.id.nombreMazoET)).setText("Wild");
        ((android.widget.EditText) deck.findViewById(R.id.caracteristica1ET)).setText("Weight");
        press(deck.findViewById(R.id.saveDeckButton));
        answer(deck, android.content.DialogInterface.BUTTON_NEGATIVE);
        press(deck.findViewById(R.id.cardsButton));
        return follow(deck, CreateCardsActivity.class);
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
        press(dialog(a).getButton(button));
        idle();
    }
}
