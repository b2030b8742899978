/*
 * Exercises the dictionaries through the screens: openWords walks from home to one dictionary's
 * word rows, and each test checks those rows, counters and sounds against the slova table.
 * Starring goes through the row's SparkButton and is read back from the selected column, and the
 * favourites dictionary lists and counts the starred words. The last test inserts a further
 * dictionary before start and checks the longer list and the counts of the learned one.
 */
package com.solnefen;

import static com.solnefen.Apps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.varunest.sparkbutton.SparkButton;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /**
     * Set by openWords or Apps.start; text reads the fragment shown in it.
     */
    private MainActivity main;

    /** Home, the dictionaries card, the dictionary list, then the named dictionary's words. */
    private LinearLayout openWords(String title) {
        main = Apps.start();
        click(main, R.id.goDictionary);
        click(main, R.id.goSlovari);
        LinearLayout list = Apps.shown(main).getView().findViewById(R.id.titlesLayout);
        // The shipped database holds 28 dictionaries; the last test inserts one more and expects
        // 29.
        assertEquals(28, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.slovarTitle)).getText().toString())) {
                assertNotNull(((ImageView) row.findViewById(R.id.slovarTizer)).getDrawable());
                click(row);
                // The opened dictionary replaces the list, so the word rows are read from the
                // fragment now shown.
                return Apps.shown(main).getView().findViewById(R.id.mainLinerLayout);
            }
        }
        throw new AssertionError("no dictionary " + title);
    }

    private String text(int id) {
        return ((TextView) Apps.shown(main).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aDictionaryOpensWithItsWordsAndCounts() {
        LinearLayout rows = openWords("Tana");
        assertTrue(Apps.shown(main) instanceof SlovaViewFragment);
        assertEquals("Tana", main.getTitle().toString());
        // The expected number comes from the database, so the test follows the data rather than a
        // fixed size.
        int n = Apps.number("SELECT count(*) FROM slova WHERE cat = 'tana'");
        assertEquals(n, rows.getChildCount());
        assertEquals(String.valueOf(n), text(R.id.allWordsView));
        assertEquals("голова — ", ((TextView) rows.getChildAt(0).findViewById(R.id.slovoText)).getText().toString());
    }

    @Test
    public void aStarredWordIsListedInTheFavouritesDictionaryAndCounted() {
        LinearLayout rows = openWords("Tana");
        click(Apps.find(rows.getChildAt(0), SparkButton.class));
        assertEquals(1, Apps.number("SELECT selected FROM slova WHERE word = 'голова'"));
        assertEquals("1", text(R.id.favoriteView));

        // Back returns to the dictionary list, where the button with this id opens the favourites.
        main.onBackPressed();
        Apps.idle();
        click(Apps.shown(main).getView().findViewById(R.id.rateAppBtn));
        Fragment favourites = Apps.shown(main);
        LinearLayout listed = favourites.getView().findViewById(R.id.mainLinerLayout);
        assertEquals(1, listed.getChildCount());
        assertEquals("голова — ", ((TextView) listed.getChildAt(0).findViewById(R.id.slovoText)).getText().toString());
        assertEquals("1", text(R.id.favoriteView));

        click(Apps.find(listed.getChildAt(0), SparkButton.class));
        assertEquals("0", text(R.id.favoriteView));
        assertEquals(0, Apps.number("SELECT count(*) FROM slova WHERE selected = 1"));
    }

    @Test
    public void aStarPastThreeHundredFavouritesIsRefusedWithItsToast() {
        LinearLayout rows = openWords("Tana");
        // Stars words of other dictionaries with _id up to 400; the test relies on this reaching
        // the cap of 300, so one more star is refused.
        Apps.set("slova", "selected", 1, "cat <> 'tana' AND _id <= 400");
        int before = Apps.number("SELECT count(*) FROM slova WHERE selected = 1");
        click(Apps.find(rows.getChildAt(0), SparkButton.class));
        assertEquals(before, Apps.number("SELECT count(*) FROM slova WHERE selected = 1"));
        assertEquals(main.getString(R.string.max_300_slov), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnAWordPlaysItsSoundAndFlashesTheRow() throws Exception {
        List<DataSource> played = Apps.recordSounds();
        LinearLayout rows = openWords("Tana");
        View row = rows.getChildAt(1);
        click(row);
        // Row 1 is the second word, and the last sound handed to a player must be its asset.
        assertEquals(Apps.sound("sounds/лицо.mp3"), played.get(played.size() - 1));
        View bg = ((ViewGroup) row).getChildAt(0);
        assertNotEquals(Color.WHITE, ((ColorDrawable) bg.getBackground()).getColor());
        // The flash is undone after a delay, so the background is white again once 800 ms have
        // passed.
        Apps.waitFor(800);
        assertEquals(Color.WHITE, ((ColorDrawable) bg.getBackground()).getColor());
    }

    private static int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.slovarViewBg).getBackground()).getColor();
    }

    @Test
    public void aTwentyNinthDictionaryIsListedAndTheLearnedOneCountsItsFavourites() {
        Apps.exec("INSERT INTO slovari (title, type, cat, its_new) VALUES ('Oʻrganilgan', 3, '3_learned', 0)");
        // All tana words are marked learned and two of them starred, so the learned dictionary
        // should count all tana words and 2 favourites.
        Apps.set("slova", "learnd", 1, "cat = 'tana'");
        Apps.set("slova", "selected", 1, "_id IN (SELECT _id FROM slova WHERE cat = 'tana' LIMIT 2)");
        main = Apps.start();
        click(main, R.id.goDictionary);
        click(main, R.id.goSlovari);
        LinearLayout list = Apps.shown(main).getView().findViewById(R.id.titlesLayout);
        // With rows 0 to 28, row 28 lies 4 times 7 rows after row 0, so both get the same colour.
        assertEquals(29, list.getChildCount());
        // the seven colours start again at every seventh row
        assertEquals(colour(list.getChildAt(0)), colour(list.getChildAt(28)));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.slovarTitle)).getText().toString().equals("Oʻrganilgan")) click(list.getChildAt(i));
        }
        assertEquals(String.valueOf(Apps.number("SELECT count(*) FROM slova WHERE cat = 'tana'")), text(R.id.allWordsView));
        assertEquals("2", text(R.id.favoriteView));
    }
}
