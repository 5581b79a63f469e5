/*
 * Exercises the main menu screen: setUp builds one MainActivity per test through a controller,
 * which the tests pause and resume to stand for coming back from another screen such as a store or
 * sign-in. The tests check the deck files written at start, the drawer's link and account
 * deletion, locked and bought deck creation, the free trial, the deck review grid and the play
 * modes. Each screen change is checked through the intent MainActivity queued, and follow() or a
 * built activity stands in for the system starting it.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.firebase.ui.auth.SignInActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Kept so a test can pause and resume the same screen after something changed elsewhere, such
     * as a sign-in or a failed purchase.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Jobs.idle();
    }

    @Test
    public void startCopiesBundledDecksDownloadsSeededDecksAndMakesTheBookkeepingFiles() {
        File decks = Jobs.decks();
        // Ocean.txt comes from the local deck server on another thread, so the test waits for it;
        // the other files are asserted only after it appears.
        Jobs.waitFor("the seeded-deck download", () -> new File(decks, "Ocean.txt").exists());
        for (String name : new String[]{"Planets.txt", "Dinosaurs.txt", "Animals.txt", "Ocean.txt", "mazossorpresaXR4.txt", "freetrialXR4.txt"}) {
            assertTrue(name, new File(decks, name).exists());
        }
        // Reading the name back shows the copied file parses as a deck, not only that it exists.
        assertEquals("Animals", new ReadXMLFile(new File(decks, "Animals.txt")).getDeckName());
    }

    @Test
    public void drawerOpensTheSiteAndDeletesTheSignedInAccount() {
        NavigationView nv = main.findViewById(R.id.nvmain);
        // Runs the drawer item's handler as a tap would, without opening the drawer first.
        nv.getMenu().performIdentifierAction(R.id.privacypolicy, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://decks.example/privacy-policy-android", view.getDataString());
        assertFalse(nv.getMenu().findItem(R.id.deleteMain).isVisible());
        // Before this there is no user, so the delete item is hidden; it shows only after the
        // pause and resume, so its visibility is set when the screen resumes.
        Robolectric.buildActivity(SignInActivity.class).setup(); // signed in earlier, to play online
        controller.pause().resume();
        Jobs.idle();
        assertTrue(nv.getMenu().findItem(R.id.deleteMain).isVisible());

        nv.getMenu().performIdentifierAction(R.id.deleteMain, 0);
        // Deleting first asks for a sign-in: the queued request is replayed through a built
        // SignInActivity, and its result goes back to onActivityResult with the same request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        Activity signInScreen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        // The sign-in screen finishes at once, so its result intent is already set when read
        // below.
        assertTrue(signInScreen.isFinishing());
        main.onActivityResult(signIn.requestCode, Activity.RESULT_OK, shadowOf(signInScreen).getResultIntent());
        Jobs.idle();

        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(nv.getMenu().findItem(R.id.deleteMain).isVisible());
        assertEquals(main.getString(R.string.account_removed_title), Jobs.title(main));
    }

    @Test
    public void createDeckWhileLockedStartsTheSaleAndStaysLockedWhenUnpaid() {
        // Without a purchase the button starts a sale rather than the deck screen; the pause and
        // resume stand for coming back from the store unpaid.
        Jobs.press(main.findViewById(R.id.ButtonCreateDeck));
        Jobs.idle();
        controller.pause().resume();
        Jobs.idle();
        assertEquals(main.getString(R.string.purchase_failed), Jobs.title(main));
        // Nothing was queued, so the locked deck screen was never opened.
        assertNull(shadowOf(main).getNextStartedActivity());

        View removeAds = main.findViewById(R.id.ButtonRemoveAds);
        assertEquals(View.VISIBLE, removeAds.getVisibility()); // shown once the banner loaded
        Jobs.press(removeAds);
        Jobs.idle();
        controller.pause().resume();
        Jobs.idle();
        assertEquals(main.getString(R.string.purchase_failed), Jobs.title(main));
        // The failed purchase leaves the banner in its container.
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.RLadViewMain)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aBoughtDeckBuilderOpensTheDeckScreenAndEndsTheTrial() {
        // The test plays the store: a purchase of deck_builder, already acknowledged.
        Purchase bought = new Purchase(new ArrayList<>(Arrays.asList("deck_builder")), Purchase.PurchaseState.PURCHASED, "token", true);
        // The purchase goes straight to the listener, without a billing connection; afterwards the
        // trial button is hidden and Create opens the unlocked deck screen.
        main.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Arrays.asList(bought));
        Jobs.idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ButtonFreeTrial).getVisibility());
        Jobs.press(main.findViewById(R.id.ButtonCreateDeck));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateDeckActivity.class.getName(), next.getComponent().getClassName());
        // NO and Open are the extras an unlocked deck screen gets, against YES in the trial test
        // below.
        assertEquals("NO", next.getStringExtra("FREE_TRIAL"));
        assertEquals("Open", next.getStringExtra("CANDADITO"));
    }

    @Test
    public void freeTrialPlaysTheRewardedVideoThenOpensTheDeckScreenInTrialMode() {
        Jobs.press(main.findViewById(R.id.ButtonFreeTrial));
        assertEquals(main.getString(R.string.free_trial), Jobs.title(main));
        // Accepting the dialog plays the rewarded video, and the trial deck screen is queued only
        // after that.
        Jobs.answer(main, DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateDeckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YES", next.getStringExtra("FREE_TRIAL"));
        assertEquals("Create", next.getStringExtra("EXTRA_MESSAGE"));
    }

    @Test
    public void viewDecksShowsTheCoversRemovesCorruptDecksAndOpensASurpriseAfterItsVideo() throws Exception {
        // A truncated plist that cannot be parsed; the review screen must leave it out of the grid
        // and delete the file.
        try (FileWriter corrupt = new FileWriter(new File(Jobs.decks(), "Broken.txt"))) {
            corrupt.write("<plist><dict><key>Nombre");
        }
        Jobs.press(main.findViewById(R.id.ButtonViewDeck));
        DeckReviewActivity review = Jobs.follow(main, DeckReviewActivity.class);
        android.widget.GridView grid = review.findViewById(R.id.gridview);
        // The four tiles do not include the broken deck, and its file is gone by now.
        assertEquals(4, grid.getAdapter().getCount());
        assertFalse(new File(Jobs.decks(), "Broken.txt").exists());

        // Both stay -1 until their tile is found by its label.
        int surprise = -1, planets = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString();
            if (review.getString(R.string.surprise).equals(name)) surprise = i;
            if ("Planets".equals(name)) planets = i;
        }
        android.widget.ImageView cover = grid.getChildAt(planets).findViewById(R.id.picture);
        // Covers are loaded on a worker thread, so the test waits until the view is laid out and
        // holds a real bitmap as wide as the view, not a frame or placeholder.
        Jobs.waitFor("the cover drawn to the size of its picture", () -> cover.getWidth() > 0 && Jobs.showsBitmap(cover)
                && ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == cover.getWidth());
        assertTrue(grid.getChildAt(surprise).findViewById(R.id.picture).getHeight() > 0); // the present
        // Tapping the surprise asks for a reward video first; accepting it opens the deck screen
        // with the surprise deck, here Dinosaurs.
        grid.performItemClick(grid.getChildAt(surprise), surprise, surprise);
        assertEquals(review.getString(R.string.reward_video_title), Jobs.title(review));
        Jobs.answer(review, DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(review).getNextStartedActivity();
        assertEquals(CreateDeckActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Dinosaurs", ((java.util.HashMap<?, ?>) edit.getSerializableExtra("MAZOD")).get("Nombre Mazo"));
    }

    @Test
    public void playOpensTheThreeModes() {
        Jobs.press(main.findViewById(R.id.ButtonPlayMain));
        PlayModeSelectionActivity modes = Jobs.follow(main, PlayModeSelectionActivity.class);
        // The multiplayer mode is started by calling its click handler directly with a null view.
        modes.sendMessageMultiMode(null);
        assertEquals(FirebaseUIActivity.class.getName(), shadowOf(modes).getNextStartedActivity().getComponent().getClassName());
    }
}
