/*
 * Drives the app for the tests: start builds SplashScreen and then the MainActivity it asked for,
 * keeping that controller for away. Clicks and waits act on Robolectric's main looper, whose clock
 * advances only when a helper idles it. Each database helper opens its own DbHelper on the
 * application and closes it, so it sees what the app has written. recordSounds and sound name
 * assets the same way, so a played sound can be compared with a file.
 */
package com.solnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.view.ViewGroup;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared steps of the tests: start the app as it starts, click, wait and read the database. */
final class Apps {

    /**
     * Set by start and used by away, so away only works after a start.
     */
    private static ActivityController<MainActivity> started;

    private Apps() {
    }

    /** SplashScreen, as the launcher starts it, then the MainActivity that it opens. */
    static MainActivity start() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Read right after setup, so this relies on SplashScreen starting MainActivity while it is
        // created rather than from a delayed task.
        Intent next = shadowOf(splash).getNextStartedActivity();
        started = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = started.get();
        idle();
        return main;
    }

    /** Another screen covers the last started MainActivity for the given time, then goes. */
    static void away(long millis) {
        // Only pause and resume are driven, so code in onStop and onStart does not run.
        started.pause();
        waitFor(millis);
        started.resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(long millis) {
        // Advances the looper clock by the span and runs each task that falls due, so a task
        // posted for 7000 ms runs during waitFor(7000) but not during waitFor(6999).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_conteiner);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static <T> T first(String sql, String[] args, Function<Cursor, T> read, T none) {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        try (Cursor c = helper.getWritableDatabase().rawQuery(sql, args)) {
            // Only the first row's first column is read; none is returned when the query finds no
            // row.
            return c.moveToFirst() ? read.apply(c) : none;
        } finally {
            helper.close();
        }
    }

    static int number(String sql, String... args) {
        // A count(*) always yields a row, so -1 appears only for a query with no matching row.
        return first(sql, args, c -> c.getInt(0), -1);
    }

    static String string(String sql, String... args) {
        return first(sql, args, c -> c.getString(0), null);
    }

    static void set(String table, String column, int value, String where) {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // No where-args are passed, so the condition is literal SQL; a null condition updates
        // every row.
        helper.getWritableDatabase().update(table, cv, where, null);
        helper.close();
    }

    static void exec(String sql) {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        helper.getWritableDatabase().execSQL(sql);
        helper.close();
    }

    static int lemons() {
        return number("SELECT lemons FROM settings WHERE _id = 1");
    }

    /** Records every sound that a MediaPlayer is given, named by its asset's offset in the package. */
    static List<DataSource> recordSounds() {
        List<DataSource> played = new ArrayList<>();
        // Both this transform and sound build the key from the asset's start offset, so equal keys
        // mean the same file.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    static DataSource sound(String path) throws IOException {
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(path)) {
            return DataSource.toDataSource("asset@" + afd.getStartOffset());
        }
    }

    /** The first view of the given class in a view tree, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
