/*
 * Drives the phrasebook: openTopics goes from home to the eight topic rows, and the tests check
 * premium badges, the phrases of a topic, copying, speaking and starring a phrase, and the
 * favourites list. openGame builds GameActivity from the intent a game card starts, keeping its
 * controller so a test can pause, stop and destroy it; the game tests then play rounds against the
 * frazy and settings tables. The three-answer card and VIP topics show the premium dialog instead.
 */
package com.solnefen;

import static com.solnefen.Apps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.varunest.sparkbutton.SparkButton;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PhrasebookTest {

    private MainActivity main;
    private ActivityController<GameActivity> started;

    private LinearLayout openTopics() {
        main = Apps.start();
        click(main, R.id.goPhrashebook);
        click(main, R.id.goTems);
        return Apps.shown(main).getView().findViewById(R.id.titlesLayout);
    }

    private LinearLayout phrases() {
        return Apps.shown(main).getView().findViewById(R.id.mainLinerLayout);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aFreeTopicOpensItsPhrasesAndAVipTopicAsksForPremium() {
        LinearLayout topics = openTopics();
        assertEquals(8, topics.getChildCount());
        // The isPremium badge is hidden on the free first topic and shown on row 6, the VIP one.
        assertEquals(View.GONE, topics.getChildAt(0).findViewById(R.id.isPremium).getVisibility());
        assertNotNull(((ImageView) topics.getChildAt(0).findViewById(R.id.imageBG)).getDrawable());
        View vip = topics.getChildAt(6);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.isPremium).getVisibility());

        click(vip);
        assertTrue(Apps.shown(main) instanceof RazTemyFragment);
        assertNotNull(Apps.dialog().findViewById(R.id.goPremiumActivity));

        click(topics.getChildAt(0));
        assertTrue(Apps.shown(main) instanceof FrazyViewFragment);
        assertEquals("Salomlashish", main.getTitle().toString());
        assertEquals(7, phrases().getChildCount());
        assertEquals("Здравствуйте!", text(phrases().getChildAt(0), R.id.mFraza));
    }

    @Test
    public void copySpeakStarAndLearnedIconActOnThePhrase() throws Exception {
        // A learnd value of 5 on phrase 2 is what puts the yellow learned icon on its row, row 1.
        Apps.set("frazy", "learnd", 5, "_id = 2");
        List<DataSource> played = Apps.recordSounds();
        click(openTopics().getChildAt(0));
        View first = phrases().getChildAt(0);

        click(first.findViewById(R.id.copyBtn));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Здравствуйте!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(first.findViewById(R.id.speackBtn));
        // Speaking phrase 1 plays its asset; the check compares the last sound given to a player.
        assertEquals(Apps.sound("sounds_raz/raz_1.mp3"), played.get(played.size() - 1));
        assertEquals(R.drawable.ic_learned_yellow, shadowOf(((ImageView) phrases().getChildAt(1)
                .findViewById(R.id.imgLearned1)).getDrawable()).getCreatedFromResId());

        click(Apps.find(first, SparkButton.class));
        assertEquals(1, Apps.number("SELECT selected FROM frazy WHERE _id = 1"));

        main.onBackPressed();
        // Two backs lead from the phrases through the topic list to the phrasebook screen, whose
        // button with this id opens the favourites.
        main.onBackPressed();
        Apps.idle();
        click(Apps.shown(main).getView().findViewById(R.id.rateAppBtn));
        assertEquals(1, phrases().getChildCount());
        View favourite = phrases().getChildAt(0);
        assertEquals("1", text(Apps.shown(main).getView(), R.id.favoriteView));
        click(Apps.find(favourite, SparkButton.class));
        assertEquals("0", text(Apps.shown(main).getView(), R.id.favoriteView));
        assertEquals(0, Apps.number("SELECT count(*) FROM frazy WHERE selected = 1"));
    }

    /** The phrasebook card of a game mode, then GameActivity as that card starts it. */
    private GameActivity openGame(int card) {
        main = Apps.start();
        click(main, R.id.goPhrashebook);
        click(main, card);
        // Robolectric only records the start, so the game is built by hand from the recorded
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        started = Robolectric.buildActivity(GameActivity.class, next).setup();
        Apps.idle();
        return started.get();
    }

    @Test
    public void aRoundOfTheTwoAnswerGameAddsItsLemonsAndSavesTheChoices() {
        GameActivity game = openGame(R.id.go5x2);
        click(game, R.id.changeBG);
        click(game, R.id.bgButton1);
        // Background button 1 is stored as 2 in game2_bg.
        assertEquals(2, Apps.number("SELECT game2_bg FROM settings"));

        click(game, R.id.imageButtonStart);
        Apps.waitFor(1000);
        for (int word = 0; word < 5; word++) {
            String phrase = text(game.getWindow().getDecorView(), R.id.slovoMainView);
            // The right answer is looked up by the shown phrase, and whichever of the two buttons
            // holds it is clicked, so every answer is right.
            String answer = Apps.string("SELECT translation FROM frazy WHERE phrase = ?", phrase);
            Button first = game.findViewById(R.id.gameBtn_1);
            click(first.getText().toString().equals(answer) ? first : game.findViewById(R.id.gameBtn_2));
            // A right answer sets the phrase's learnd counter to 1.
            assertEquals(1, Apps.number("SELECT learnd FROM frazy WHERE phrase = ?", phrase));
            Apps.waitFor(1500);
        }
        // Five right answers from a fresh database end with 25 lemons, 5 per word.
        assertEquals(25, Apps.lemons());
        assertTrue(Apps.number("SELECT time_game2 FROM settings") > 0);
    }

    @Test
    public void leavingTheGameWhileAWordCountsDownMarksNothing() {
        // a time-out takes one from a learned counter above 4
        Apps.set("frazy", "learnd", 6, null);
        GameActivity game = openGame(R.id.go5x2);
        click(game, R.id.imageButtonStart);
        Apps.waitFor(1000);
        // The sum after the first word appears is the baseline; with every counter at 6, a
        // time-out would lower it by one.
        int learned = Apps.number("SELECT sum(learnd) FROM frazy");
        game.onBackPressed();
        started.pause().stop().destroy();
        // 21 s covers the countdown of the word left on screen; an unchanged sum means the
        // destroyed game applied no time-out.
        Apps.waitFor(21000);
        assertEquals(learned, Apps.number("SELECT sum(learnd) FROM frazy"));
    }

    @Test
    public void choosingATopicInTheGamePlaysItsPhrases() {
        // Leaves 4 phrases in title_3, fewer than the 5 words of a round, and moves the rest to
        // another category.
        Apps.exec("UPDATE frazy SET cat = 'boshqa' WHERE cat = 'title_3' AND _id NOT IN (SELECT _id FROM frazy WHERE cat = 'title_3' LIMIT 4)");
        GameActivity game = openGame(R.id.go5x1);
        click(game, R.id.imageButtonChange);
        LinearLayout rows = Apps.dialog().findViewById(R.id.layoutSlovari);
        // a topic with fewer phrases than a round stays closed
        click(rows.getChildAt(3));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Row 3 is Restoranda, and the toast starts with that title.
        assertEquals("Restoranda" + game.getString(R.string.malo_slov_toast), ShadowToast.getTextOfLatestToast());
        click(rows.getChildAt(2));
        Intent restart = shadowOf(game).getNextStartedActivity();
        // Row 2 restarts the game with its category in the cat extra.
        assertEquals("title_2", restart.getStringExtra("cat"));

        GameActivity topic = Robolectric.buildActivity(GameActivity.class, restart).setup().get();
        String first = text(topic.getWindow().getDecorView(), R.id.slovo_1);
        // slovo_1 must hold exactly one title_2 phrase in the form ' phrase - ', so the first word
        // comes from the chosen topic.
        assertEquals(1, Apps.number("SELECT count(*) FROM frazy WHERE cat = 'title_2' AND ? LIKE '% ' || phrase || ' - %'", first));
    }

    @Test
    public void theThreeAnswerGameNeedsPremium() {
        main = Apps.start();
        click(main, R.id.goPhrashebook);
        click(main, R.id.go5x3);
        // Without premium the card starts nothing and the premium dialog opens instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(Apps.dialog().findViewById(R.id.goPremiumActivity));
    }
}
