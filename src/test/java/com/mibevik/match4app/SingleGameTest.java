/*
 * Runs single-player games on decks built in the test, either from the main menu through the
 * options and deck review screens or by starting the game screen with the extras that deck review
 * passes. The outcomes are asserted from the deck's order: the best card's holder wins, the lowest
 * value wins where the deck lists MinimumWins, all-equal cards pile up as ties, and a three-card
 * deck is refused. Two tests use a twelve-card deck with a video per card, to pause mid-game and
 * to play a card's video.
 */
package com.mibevik.match4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * SingleUserGameActivity. The test decks have a total order: in Decks.deck card 4 beats every
 * other card in every characteristic, so whoever is dealt it must win the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SingleGameTest {

    @Before
    public void setUp() throws Exception {
        Jobs.setUp();
    }

    /** What DeckReviewActivity hands the game for a deck: two players, easy. */
    private static SingleUserGameActivity game(HashMap<String, Object> deck) {
        // The same extras the review screen sends: two players, difficulty 1, ads removed, in play
        // mode.
        Intent intent = new Intent().putExtra("REMOVE_ADS", "YES").putExtra("MAZOD", deck).putExtra("JUGADORES", 2)
                .putExtra("DIFICULTAD", 1).putExtra("MINMAX", "Exist").putExtra("EXTRA_MESSAGE", "Play");
        return Jobs.start(SingleUserGameActivity.class, intent);
    }

    @Test
    public void aWholeGameFromTheMainMenuIsWonByWhoeverHoldsTheBestCard() {
        // The deck must be on storage before MainActivity starts, so the review grid lists Cars.
        FileUtils.writeToFile(Jobs.decks(), "Cars", Decks.deck("Cars", 0, "Speed", "Price"));
        MainActivity main = Jobs.start(MainActivity.class, new Intent());
        Jobs.press(main.findViewById(R.id.ButtonPlayMain));
        PlayModeSelectionActivity modes = Jobs.follow(main, PlayModeSelectionActivity.class);
        modes.sendMessageSingleMode(null);
        SingleUserOptionsActivity options = Jobs.follow(modes, SingleUserOptionsActivity.class);
        // One press up from the default two players and one harder, which the asserts below read
        // as 3 and 3.
        options.buttonMasClicked(null); // three players
        options.buttonHarderClicked(null);
        assertEquals(options.getString(R.string.hard), ((TextView) options.findViewById(R.id.valueDifficulty)).getText().toString());
        Jobs.press(options.findViewById(R.id.selectDeck));
        DeckReviewActivity review = Jobs.follow(options, DeckReviewActivity.class);
        GridView grid = review.findViewById(R.id.gridview);
        // Only tiles with a child view can be clicked, so Cars must be among the laid-out tiles.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("Cars".equals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        Jobs.idleFor(1);
        SingleUserGameActivity game = Jobs.follow(review, SingleUserGameActivity.class);

        assertEquals(3, (int) Games.field(game, "jugadores"));
        assertEquals(3, (int) Games.field(game, "dificultad"));
        Games.shuffle(game, R.id.selectDeck);
        // The test takes player 1 as this phone; whoever holds Cars 4 takes every round.
        boolean localHasTheBestCard = Games.holder(game, "Cars 4") == 1;
        assertEquals(localHasTheBestCard, Games.playToTheEnd(game));
        // With four cards, the winner ends holding all 4 and the loser none.
        if (localHasTheBestCard) assertEquals(4, Games.<List<?>>field(game, "mazo1").size());
        else assertEquals(0, Games.<List<?>>field(game, "mazo1").size());
    }

    @Test
    public void whereTheDeckSaysSoTheLowestValueWins() {
        HashMap<String, Object> deck = Decks.deck("Prices", 0, "Price");
        // Listing card 1 makes the lower price win each round.
        deck.put("MinimumWins", Arrays.asList("1")); // card 1 has the lowest price
        SingleUserGameActivity game = game(deck);
        Games.shuffle(game, R.id.selectDeck);
        // The lower top price wins: if player 1 shows 1 and player 2 shows 3, player 1 wins the
        // first round.
        int roundWinner = Games.topValue(game, 1) < Games.topValue(game, 2) ? 1 : 2;
        List<Integer> winnerPile = Games.field(game, "mazo" + roundWinner);
        // Four cards dealt two each: after the first round the winner has 3 and the loser 1.
        Games.playUntil(game, () -> winnerPile.size() == 3);
        assertEquals(1, ((List<?>) Games.field(game, "mazo" + (3 - roundWinner))).size());
        assertEquals(Games.holder(game, "Prices 1") == 1, Games.playToTheEnd(game));
    }

    @Test
    public void tiedRoundsPileUpAndATieToTheLastCardEndsWithoutAWinner() {
        HashMap<String, Object> deck = Decks.deck("Twins", 0, "Size");
        // Every card gets the same value, 5, so no round can be won.
        for (Object card : (List<?>) deck.get("Cards")) ((HashMap<String, Object>) card).put("Values", Arrays.asList("5"));
        SingleUserGameActivity game = game(deck);
        Games.shuffle(game, R.id.selectDeck);
        assertTrue(!Games.playToTheEnd(game));
        assertEquals(game.getString(R.string.empate), ((TextView) Games.field(game, "empateLabel")).getText().toString());
        // Two players each put down two cards before running out, so the tie pile holds all 4.
        assertEquals(4, ((List<?>) Games.field(game, "mazoEmpate")).size());
    }

    @Test
    public void aDeckTooSmallGetsItsNoticeAndTheGameCloses() {
        HashMap<String, Object> deck = Decks.deck("Trio", 0, "Size");
        ((List<?>) deck.get("Cards")).remove(0);
        SingleUserGameActivity game = game(deck);
        Games.shuffle(game, R.id.selectDeck);
        assertEquals(game.getString(R.string.deck_too_small), Jobs.title(game));
        Jobs.answer(game, DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    /** Twelve cars, each with a video: a game long enough to pause, or to watch a video in. */
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> twelveCars() {
        // Cards 5 to 12 copy card 1 with values i and 13 - i, so Cars 5 has Speed 5 and Price 8,
        // and Cars 12 has Speed 12 and Price 1.
        HashMap<String, Object> deck = Decks.deck("Cars", 0, "Speed", "Price");
        List<HashMap<String, Object>> cards = (List<HashMap<String, Object>>) deck.get("Cards");
        for (int i = 5; i <= 12; i++) {
            HashMap<String, Object> card = new HashMap<>(cards.get(0));
            card.put("Card", "Cars " + i);
            card.put("Values", Arrays.asList(String.valueOf(i), String.valueOf(13 - i)));
            cards.add(card);
        }
        for (HashMap<String, Object> card : cards) {
            // The video id is the card name without spaces, so Cars 7 gives Cars7vid, the form
            // asserted at the end.
            card.put("videos", new java.util.ArrayList<>(Arrays.asList(card.get("Card").toString().replace(" ", "") + "vid")));
        }
        return deck;
    }

    @Test
    public void pauseHoldsTheGameAndContinueGoesOn() {
        SingleUserGameActivity game = game(twelveCars());
        Games.shuffle(game, R.id.selectDeck);
        // Play stops once the pause button can be pressed, since it is not pressable in every
        // state of a round.
        Games.playUntil(game, () -> Games.canPress(game, "pauseButton"));
        Games.touch(Games.field(game, "pauseButton"));
        String piles = Games.field(game, "mazo1") + " " + Games.field(game, "mazo2");
        // Twenty seconds of game time with unchanged piles shows no round was played while paused.
        Games.step(game, 20000);
        assertEquals(piles, Games.field(game, "mazo1") + " " + Games.field(game, "mazo2"));
        assertTrue(Games.canPress(game, "continueButton"));
        Games.playToTheEnd(game);
    }

    @Test
    public void theVideoButtonPlaysTheShownCardsVideo() {
        SingleUserGameActivity game = game(twelveCars());
        Games.shuffle(game, R.id.selectDeck);
        // This player's card shows big when this player leads a round, or when the player taps
        // their pile (an unseen button over it) while the phone leads; a deal may give only one.
        android.view.View pile = Games.field(game, "manoPriButton");
        Games.playUntil(game, () -> Games.canPress(game, "videoButton") || (Games.shown(game, "manoPriButton") && pile.isEnabled()));
        if (!Games.canPress(game, "videoButton")) {
            Jobs.press(pile); // the game pauses with the card big
            Games.step(game, 2000);
        }
        Jobs.press(Games.<android.view.View>field(game, "videoButton"));
        Jobs.idle();
        com.google.android.youtube.player.YouTubePlayerSupportFragmentX player = null;
        for (androidx.fragment.app.Fragment f : game.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.google.android.youtube.player.YouTubePlayerSupportFragmentX) player = (com.google.android.youtube.player.YouTubePlayerSupportFragmentX) f;
        }
        // The player fragment is found by type among the screen's fragments; the id must come from
        // one of the twelve cards.
        String playing = player.getPlayingVideoId();
        assertTrue(playing, playing.matches("Cars[0-9]+vid"));
    }
}
