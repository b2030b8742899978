/*
 * Covers the home screen and what it starts: the lemons counter, the premium icon cycle in the
 * toolbar, the upgrade of an older database, the cards and back navigation, the share, store and
 * rate-us intents, the premium purchase path and the daily reminder alarm with its notification.
 * Most tests begin with Apps.start and then change the database or the clock to reach the case.
 */
package com.solnefen;

import static com.solnefen.Apps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsHomeWithLemonsFromDatabase() {
        MainActivity main = Apps.start();
        // The shipped database holds 1055 words; the upgrade test expects the same after
        // migrating.
        assertEquals(1055, Apps.number("SELECT count(*) FROM slova"));
        Apps.set("settings", "lemons", 42, "_id = 1");
        // The counter shows a value written after start only once time passes; 14 s is the span
        // the test allows for the screen to read it again.
        Apps.waitFor(14000);
        assertEquals("42", ((TextView) main.findViewById(R.id.allLemonsView)).getText().toString());
    }

    @Test
    public void theRebuiltMenuKeepsOnePremiumIconCycle() {
        MainActivity main = Apps.start();
        Apps.waitFor(10000);
        // Rebuilding the menu must not start a second icon cycle; two overlapping cycles would
        // change the icon more often than the count expects.
        main.invalidateOptionsMenu();
        Apps.idle();
        int changes = 0;
        int last = 0;
        for (int second = 0; second < 28; second++) {
            // 0 is never a resource id, so last = 0 marks that no icon has been sampled yet.
            int now = shadowOf(((ImageView) main.findViewById(R.id.custom_menu_ic)).getDrawable()).getCreatedFromResId();
            if (last != 0 && now != last) changes++;
            last = now;
            Apps.waitFor(1000);
        }
        // one change every 7 s
        assertEquals(3, changes);
    }

    @Test
    public void updateFromAnOlderDatabaseKeepsTheLemons() {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getApplicationInfo().dataDir, "databases/words.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY, lemons INTEGER)");
        old.execSQL("INSERT INTO settings VALUES (1, 77)");
        // A database at version 18 with only a settings table has to be upgraded on start; the
        // lemons of 77 must survive and the words be filled in.
        old.setVersion(18);
        old.close();

        MainActivity main = Apps.start();

        assertEquals(77, Apps.lemons());
        assertEquals(1055, Apps.number("SELECT count(*) FROM slova"));
        assertEquals("77", ((TextView) main.findViewById(R.id.allLemonsView)).getText().toString());
    }

    @Test
    public void eachCardOpensItsSectionAndBackReturnsHome() {
        MainActivity main = Apps.start();
        int[] cards = {R.id.goGrammar, R.id.goPhrashebook, R.id.goDictionary, R.id.goDostijenia, R.id.goRateapp};
        Class<?>[] sections = {FragmentGrammar.class, RazgovornikFragment.class, FragmentSlovari.class,
                DostijeniaFragment.class, WebFragment.class};
        for (int i = 0; i < cards.length; i++) {
            click(main, cards[i]);
            assertEquals(sections[i], Apps.shown(main).getClass());
            // the toolbar arrow goes back like the Back key
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            for (int c = 0; c < toolbar.getChildCount(); c++) {
                // Every ImageButton among the toolbar's children is clicked, which is how the test
                // reaches the up arrow.
                if (toolbar.getChildAt(c) instanceof ImageButton) click(toolbar.getChildAt(c));
            }
            // No fragment in the container means home is shown again.
            assertNull(Apps.shown(main));
        }
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Back on home finishes the activity, and the test expects a new MainActivity to have been
        // started.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAndStoreButtonsStartTheirIntents() {
        MainActivity main = Apps.start();
        click(main, R.id.rateAppBtn);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose text has app_id appended.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.app_id)));

        click(main, R.id.getAppBtn);
        assertEquals(main.getString(R.string.app_id), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsDialogShowsOnItsDayAndOpensTheStore() {
        Apps.start();
        // rate_us is set after the first start, so the second MainActivity built below reads 2 and
        // shows the dialog within 10 s.
        Apps.set("settings", "rate_us", 2, "_id = 1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Apps.waitFor(10000);
        TextView ok = Apps.dialog().findViewById(R.id.imOK);
        assertTrue(Apps.dialog().isShowing());
        click(ok);
        assertEquals(main.getString(R.string.app_id), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumIconOpensSubscriptionsWhereBuyingLeavesPremiumOff() {
        MainActivity main = Apps.start();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The premium icon is the action view of this menu item; its click opens the dialog
        // holding the button to the offer.
        click(toolbar.getMenu().findItem(R.id.custom_action_social).getActionView());
        click(Apps.dialog().findViewById(R.id.goPremiumActivity));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Subscriptions.class.getName(), next.getComponent().getClassName());

        Subscriptions shop = Robolectric.buildActivity(Subscriptions.class, next).setup().get();
        // No OK billing answer comes back here, so the failure text shows and premium stays 0.
        click(shop, R.id.buyPremium);
        assertEquals(shop.getString(R.string.purchase_failed),
                ((TextView) shop.findViewById(R.id.purchaseStatus)).getText().toString());
        assertEquals(0, new Prefs(shop).getPremium());
    }

    @Test
    public void dailyReminderIsSetAheadAndPostsANotificationThatOpensTheApp() {
        MainActivity main = Apps.start();
        // Taken before scheduling, so the wait below is measured from no later than the alarm was
        // set.
        long now = System.currentTimeMillis();
        main.notifyForUser();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long wait = alarm.getTriggerAtMs() - now;
        // The first trigger must lie within the next day with a minute of slack: at most
        // 86,460,000 ms ahead.
        assertTrue("first reminder within the next day: " + wait, wait > 0 && wait <= 24L * 60 * 60 * 1000 + 60000);

        alarms.fireAlarm(alarm);
        Apps.idle();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        assertNotNull(nm.getNotificationChannel(AlarmReceiver.CHANNEL_ID));
    }
}
