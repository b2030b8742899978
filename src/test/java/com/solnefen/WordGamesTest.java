/*
 * Robolectric tests that open each word game from the dictionary screen, pick the Raqamlar
 * dictionary and play rounds by looking every right answer up in the slova table, then check the
 * lemons shown and saved. The fields main and game are shared state: open sets both, and every
 * other helper reads game, so open must run before them. Some tests first rewrite slova or set
 * premium to set up small dictionaries, learned words or access to the repeater.
 */
package com.solnefen;

import static com.solnefen.Apps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.IOException;
import java.util.List;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {

    private MainActivity main;
    private View game;

    /**
     * Starts a fresh activity, goes to the dictionary screen and taps the given game card; calling
     * it again replaces both main and game.
     */
    private void open(int card) {
        main = Apps.start();
        click(main, R.id.goDictionary);
        click(main, card);
        game = Apps.shown(main).getView();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The game's dictionary dialog: the favourites row, then one row a word category. */
    private LinearLayout dictionaries(int button) {
        click(game.findViewById(button));
        LinearLayout rows = Apps.dialog().findViewById(R.id.layoutSlovari);
        // Expects 28 rows: one for favourites plus 27 categories, so adding or removing a category
        // fails every test that uses this.
        assertEquals(1 + 27, rows.getChildCount());
        return rows;
    }

    private void choose(int button, String title) {
        LinearLayout rows = dictionaries(button);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Compares against the first TextView in each row; a missing title ends in the
            // AssertionError below.
            if (title.equals(Apps.find(rows.getChildAt(i), TextView.class).getText().toString())) {
                click(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no dictionary " + title);
    }

    /** The other column of the word or translation, checked to belong to the chosen dictionary. */
    private static String other(String column, String value) {
        // For "word" it fetches the translation and for "translation" the word; the column name
        // goes into the SQL text, so only these two literals are passed in.
        String other = column.equals("word") ? "translation" : "word";
        String found = Apps.string("SELECT " + other + " FROM slova WHERE cat = 'raqam' AND " + column + " = ?", value);
        assertNotNull(value + " is no word of the chosen dictionary", found);
        return found;
    }

    private void answer(int[] buttons) {
        // Reads the shown word, looks up its translation and taps the first listed button whose
        // text equals it.
        String right = other("word", text(R.id.slovoView));
        for (int id : buttons) {
            Button b = game.findViewById(id);
            if (b.getText().toString().equals(right)) {
                click(b);
                return;
            }
        }
        throw new AssertionError("no button with " + right);
    }

    /** Builder: presses the letters of the word whose translation is shown. */
    private void spell() {
        // The shown translation is looked up backwards to get the word, then each of its letters
        // taps the first visible button among button1 to button20 that bears it; a letter with no
        // such button is skipped silently.
        String letters = other("translation", text(R.id.slovoView2));
        for (char letter : letters.toCharArray()) {
            for (int i = 1; i <= 20; i++) {
                Button b = game.findViewById(game.getResources().getIdentifier("button" + i, "id", main.getPackageName()));
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(String.valueOf(letter))) {
                    click(b);
                    break;
                }
            }
        }
    }

    /**
     * The finish dialog's figure and the stored lemon count must both equal the expected number.
     */
    private void assertFinishedWith(int lemons) {
        AlertDialog finish = Apps.dialog();
        assertTrue(finish.isShowing());
        assertEquals(String.valueOf(lemons), ((TextView) finish.findViewById(R.id.lems)).getText().toString());
        assertEquals(lemons, Apps.lemons());
    }

    @Test
    public void enigmaRoundOnAChosenDictionarySavesItsLemons() {
        open(R.id.goEnigma);
        choose(R.id.showDictionaryBtn, "Raqamlar");
        int[] buttons = new int[12];
        // Button ids are found by name, button1 to button12.
        for (int i = 0; i < 12; i++) buttons[i] = game.getResources().getIdentifier("button" + (i + 1), "id", main.getPackageName());
        for (int word = 0; word < 12; word++) answer(buttons);
        // Twelve right answers finish the round with 60 lemons.
        assertFinishedWith(60);
    }

    @Test
    public void timerRoundOnAChosenDictionarySavesItsLemons() {
        open(R.id.goTimer);
        // Row 0 is favourites; with too few favourite words the game shows the toast checked
        // below.
        click(dictionaries(R.id.showDictionaryBtn2).getChildAt(0));
        assertEquals(main.getString(R.string.malo_slov_toast), ShadowToast.getTextOfLatestToast());
        // too few favourites leave the countdown running
        int left = Integer.parseInt(text(R.id.textViewTime));
        // The label shows whole seconds, so 2000 ms must take exactly 2 off it.
        Apps.waitFor(2000);
        assertEquals(left - 2, Integer.parseInt(text(R.id.textViewTime)));
        // Closes the dialog that stayed open after the refusal; choose opens it again through the
        // button.
        Apps.dialog().dismiss();
        choose(R.id.showDictionaryBtn2, "Raqamlar");
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        for (int word = 0; word < 3; word++) {
            answer(buttons);
            // Lets the game's delayed work run before the next word is read.
            Apps.waitFor(400);
        }
        // Long enough for the countdown to reach 0; three right answers give 6 lemons.
        Apps.waitFor(63000);
        assertEquals("0", text(R.id.textViewTime));
        assertFinishedWith(6);
    }

    @Test
    public void builderRoundOnAChosenDictionarySavesItsLemons() {
        open(R.id.goBuilder);
        choose(R.id.showDictionaryBtn4, "Raqamlar");
        // the chosen dictionary takes the place of the first word; the round ends after the 4th,
        // which earns its 11 too
        while (Apps.dialog().findViewById(R.id.lems) == null) {
            spell();
            Apps.waitFor(1100);
        }
        // 33 is three words at 11 each.
        assertFinishedWith(33);
    }

    @Test
    public void repeaterNeedsPremiumAndItsRoundEndsWhenEveryWordIsMastered() {
        open(R.id.goRepiter);
        // Without premium the repeater card only opens the premium dialog and the dictionary
        // screen stays shown, so the card can be tapped again on main.
        assertNotNull(Apps.dialog().findViewById(R.id.goPremiumActivity));
        assertTrue(Apps.shown(main) instanceof FragmentSlovari);
        new Prefs(main).setPremium(1);
        click(main, R.id.goRepiter);
        game = Apps.shown(main).getView();
        choose(R.id.showDictionaryBtn5, "Raqamlar");
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        // 29 answers master nine words and answer the tenth twice; a new round starts it afresh
        for (int hit = 0; hit < 29; hit++) {
            answer(buttons);
            Apps.waitFor(400);
        }
        choose(R.id.showDictionaryBtn5, "Raqamlar");
        // three right answers master a word; the tenth mastered word ends the round
        for (int hit = 0; hit < 30; hit++) {
            answer(buttons);
            Apps.waitFor(400);
        }
        // The remaining-words counter reaches 0 with the tenth mastered word.
        assertEquals("0", text(R.id.textViewOstatki));
        assertFinishedWith(60);
    }

    /**
     * Each pair is a game card and that game's dictionary button.
     */
    private static final int[][] GAMES = {{R.id.goEnigma, R.id.showDictionaryBtn}, {R.id.goTimer, R.id.showDictionaryBtn2},
            {R.id.goBuilder, R.id.showDictionaryBtn4}, {R.id.goRepiter, R.id.showDictionaryBtn5}};

    @Test
    public void gamesRefuseADictionaryTooSmallForTheirRound() {
        // Moves all but three Raqamlar words to another category, which leaves too few for a round
        // in every game.
        Apps.exec("UPDATE slova SET cat = 'boshqa' WHERE cat = 'raqam' AND _id NOT IN (SELECT _id FROM slova WHERE cat = 'raqam' LIMIT 3)");
        // Premium lets the repeater open a game instead of its premium dialog.
        new Prefs(RuntimeEnvironment.getApplication()).setPremium(1);
        for (int[] g : GAMES) {
            open(g[0]);
            int toasts = ShadowToast.shownToastCount();
            choose(g[1], "Raqamlar");
            // Exactly one new toast, and the dictionary dialog stays open.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(main.getString(R.string.malo_slov_toast), ShadowToast.getTextOfLatestToast());
            assertTrue(Apps.dialog().isShowing());
        }
    }

    @Test
    public void gamesDealFullRoundsFromTheLastTwelveUnlearnedWords() {
        // Marks every word learned except twelve Raqamlar words, so each game can deal only from
        // those.
        Apps.set("slova", "learnd", 1, "_id NOT IN (SELECT _id FROM slova WHERE cat = 'raqam' LIMIT 12)");
        new Prefs(RuntimeEnvironment.getApplication()).setPremium(1);
        open(R.id.goEnigma);
        // All twelve enigma buttons must be filled.
        for (int i = 1; i <= 12; i++) assertNotEquals("", text(game.getResources().getIdentifier("button" + i, "id", main.getPackageName())));
        open(R.id.goTimer);
        // other fails unless the shown word is a Raqamlar word.
        other("word", text(R.id.slovoView));
        open(R.id.goRepiter);
        other("word", text(R.id.slovoView));
        open(R.id.goBuilder);
        // a word finished just before leaving loads no next word
        spell();
        main.onBackPressed();
        // Waits past the builder's delay to check that the finished word does not bring the game
        // back.
        Apps.waitFor(1100);
        assertTrue(Apps.shown(main) instanceof FragmentSlovari);
    }

    @Test
    public void timedAndSoundingGamesCarryOnAfterAnotherScreenCoveredThem() throws Exception {
        // Leaves only Raqamlar words unlearned.
        Apps.set("slova", "learnd", 1, "cat != 'raqam'");
        List<DataSource> played = Apps.recordSounds();
        new Prefs(RuntimeEnvironment.getApplication()).setPremium(1);
        open(R.id.goTimer);
        int left = Integer.parseInt(text(R.id.textViewTime));
        Apps.away(3000);
        Apps.waitFor(2500);
        // 3000 ms away plus 2500 ms shown took off only 2 seconds, so the countdown did not run
        // while covered.
        assertEquals(left - 2, Integer.parseInt(text(R.id.textViewTime)));
        assertPlays(played, text(R.id.slovoView));
        open(R.id.goEnigma);
        Apps.away(3000);
        assertPlays(played, text(R.id.slovoView));
        open(R.id.goRepiter);
        Apps.away(3000);
        assertPlays(played, text(R.id.slovoView));
    }

    private void assertPlays(List<DataSource> played, String word) throws IOException {
        click(game.findViewById(R.id.soundLayout));
        // The last recorded sound must be the asset sounds/<word>.mp3 for the word shown.
        assertEquals(Apps.sound("sounds/" + word + ".mp3"), played.get(played.size() - 1));
    }
}
