/*
 * Checks the grammar section: ten topic rows, each opening a WebFragment that loads its own asset
 * page, premium gating of the later topics, starring into the favourites list, and the achievement
 * pictures and level dialog driven by the lemons count.
 */
package com.solnefen;

import static com.solnefen.Apps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.varunest.sparkbutton.SparkButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrammarTest {

    private MainActivity main;

    private LinearLayout openTopics() {
        main = Apps.start();
        click(main, R.id.goGrammar);
        return Apps.shown(main).getView().findViewById(R.id.titlesLayout);
    }

    private void assertPage(int topic, String title) {
        assertTrue(Apps.shown(main) instanceof WebFragment);
        WebView web = Apps.shown(main).getView().findViewById(R.id.webView);
        // The page number is the topic's 1-based position: row 2 loads index_3.html.
        assertEquals("file:///android_asset/grammar/index_" + topic + ".html", shadowOf(web).getLastLoadedUrl());
        assertEquals(title, main.getTitle().toString());
    }

    @Test
    public void aTopicOpensItsOwnPageAndVipTopicsNeedPremium() {
        LinearLayout topics = openTopics();
        assertEquals(10, topics.getChildCount());
        assertEquals("3", ((TextView) topics.getChildAt(2).findViewById(R.id.num)).getText().toString());
        click(topics.getChildAt(2));
        assertPage(3, "Koʻplik shakli");

        main.onBackPressed();
        Apps.idle();
        // Row 7 is a VIP topic: without premium the list stays shown and the premium dialog opens.
        click(topics.getChildAt(7));
        assertTrue(Apps.shown(main) instanceof FragmentGrammar);
        assertNotNull(Apps.dialog().findViewById(R.id.goPremiumActivity));

        // Premium written through Prefs counts on the next tap, with no restart of the screen.
        new Prefs(main).setPremium(1);
        click(topics.getChildAt(7));
        assertPage(8, "Kelishiklar");
    }

    @Test
    public void aStarredTopicOpensItsOwnPageFromTheFavourites() {
        LinearLayout topics = openTopics();
        click(Apps.find(topics.getChildAt(4), SparkButton.class));
        // Row 4 is the topic with _id 5, and the star is stored in its_selected.
        assertEquals(1, Apps.number("SELECT its_selected FROM grammar WHERE _id = 5"));

        click(Apps.shown(main).getView().findViewById(R.id.favTemaGrammar));
        assertTrue(Apps.shown(main) instanceof FragmentGrammarFav);
        LinearLayout favourites = Apps.shown(main).getView().findViewById(R.id.titlesLayout);
        assertEquals(1, favourites.getChildCount());
        click(favourites.getChildAt(0));
        assertPage(5, "Hozirgi zamon");
    }

    @Test
    public void lemonsUnlockTheirAchievementsAndATapShowsTheLevel() {
        main = Apps.start();
        // Set after start but before the achievements open, so the screen reads 450 when it is
        // built.
        Apps.set("settings", "lemons", 450, "_id = 1");
        click(main, R.id.goDostijenia);
        int[] cells = {R.id.imageBtn_0, R.id.imageBtn_4, R.id.imageBtn_5};
        int[] pictures = {R.drawable.learned_words_ur1, R.drawable.learned_words_ur5, R.drawable.learned_words_ur6_ch};
        for (int i = 0; i < cells.length; i++) {
            ImageView cell = Apps.shown(main).getView().findViewById(cells[i]);
            assertEquals(pictures[i], shadowOf(cell.getDrawable()).getCreatedFromResId());
        }

        // Cells 0 and 4 show their level pictures and cell 5 a different one; its dialog names 600
        // lemons, above the 450 set.
        click(Apps.shown(main).getView().findViewById(R.id.imageBtn_5));
        Dialog level = Apps.dialog();
        assertEquals("600", ((TextView) level.findViewById(R.id.forLems)).getText().toString());
        assertEquals(R.drawable.learned_words_ur6_ch,
                shadowOf(((ImageView) level.findViewById(R.id.imageDos)).getDrawable()).getCreatedFromResId());
    }
}
