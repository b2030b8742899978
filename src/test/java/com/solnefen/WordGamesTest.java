package com.solnefen;

import static com.solnefen.Apps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {

    private MainActivity main;
    private View game;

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
        assertEquals(1 + 27, rows.getChildCount());
        return rows;
    }

    private void choose(int button, String title) {
        LinearLayout rows = dictionaries(button);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(Apps.find(rows.getChildAt(i), TextView.class).getText().toString())) {
                click(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no dictionary " + title);
    }

    /** The other column of the word or translation, checked to belong to the chosen dictionary. */
    private static String other(String column, String value) {
        String other = column.equals("word") ? "translation" : "word";
        String found = Apps.string("SELECT " + other + " FROM slova WHERE cat = 'raqam' AND " + column + " = ?", value);
        assertNotNull(value + " is no word of the chosen dictionary", found);
        return found;
    }

    private void answer(int[] buttons) {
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
        for (int i = 0; i < 12; i++) buttons[i] = game.getResources().getIdentifier("button" + (i + 1), "id", main.getPackageName());
        for (int word = 0; word < 12; word++) answer(buttons);
        assertFinishedWith(60);
    }

    @Test
    public void timerRoundOnAChosenDictionarySavesItsLemons() {
        open(R.id.goTimer);
        click(dictionaries(R.id.showDictionaryBtn2).getChildAt(0));
        assertEquals(main.getString(R.string.malo_slov_toast), ShadowToast.getTextOfLatestToast());
        // too few favourites leave the countdown running
        int left = Integer.parseInt(text(R.id.textViewTime));
        Apps.waitFor(2000);
        assertEquals(left - 2, Integer.parseInt(text(R.id.textViewTime)));
        Apps.dialog().dismiss();
        choose(R.id.showDictionaryBtn2, "Raqamlar");
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        for (int word = 0; word < 3; word++) {
            answer(buttons);
            Apps.waitFor(400);
        }
        Apps.waitFor(63000);
        assertEquals("0", text(R.id.textViewTime));
        assertFinishedWith(6);
    }

    @Test
    public void builderRoundOnAChosenDictionarySavesItsLemons() {
        open(R.id.goBuilder);
        choose(R.id.showDictionaryBtn4, "Raqamlar");
        // the chosen dictionary takes the place of the first word; the round ends after the 4th
        while (Apps.dialog().findViewById(R.id.lems) == null) {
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
            Apps.waitFor(1100);
        }
        assertFinishedWith(22);
    }

    @Test
    public void repeaterNeedsPremiumAndItsRoundEndsWhenEveryWordIsMastered() {
        open(R.id.goRepiter);
        assertNotNull(Apps.dialog().findViewById(R.id.goPremiumActivity));
        assertTrue(Apps.shown(main) instanceof FragmentSlovari);
        new Prefs(main).setPremium(1);
        click(main, R.id.goRepiter);
        game = Apps.shown(main).getView();
        choose(R.id.showDictionaryBtn5, "Raqamlar");
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        // three right answers master a word; the tenth mastered word ends the round
        for (int hit = 0; hit < 30; hit++) {
            answer(buttons);
            Apps.waitFor(400);
        }
        assertEquals("0", text(R.id.textViewOstatki));
        assertFinishedWith(60);
    }
}
