/*
 * Runs a matching round: one word is shown at a time, and the player taps the one of twelve
 * shuffled translation buttons that belongs to it. StartGames builds a WHERE clause from the mode
 * and category stored in shared preferences and loads twelve rows from the slova table into two
 * parallel arrays, slovo for the words and proverka for their translations. onClick compares the
 * tapped text against proverka at index sum, which both counts correct taps and points at the
 * current word. After the twelfth hit, doFinish shows the result dialog and adds the round's
 * points to the settings table. The dictionary dialog counts the words of a category or of the
 * favourites, stores the new mode and category, and restarts the round, while one MediaPlayer
 * plays the current word's asset sound.
 */
package com.solnefen;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class EnigmaFragment extends Fragment implements View.OnClickListener {

    /**
     * slovo holds the twelve words shown one by one; proverka is searched by onClick to find where
     * a tapped translation sits.
     */
    private String[] slovo, proverka;
    /**
     * Holds each listed dictionary's category code at the same index as its title row in the
     * dialog, so a row's click handler can find its category by position.
     */
    private ArrayList<String> slovarCat;
    /**
     * lem is the round's score (+5 per correct tap, −2 per wrong one), net the wrong taps, sum the
     * correct taps and so the index of the current word, pop all taps, and countSlov the word
     * count found by the last dictionary choice.
     */
    private int lem = 0, net = 0, sum = 0, pop = 0, countSlov = 0;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12;
    private LinearLayout soundL;
    /**
     * Preference keys in the "MyPref" file: SAVE_AD and SAVE_UR hold ints, SAVE_CAT a string.
     */
    private final String SAVE_AD = "reklam";
    private final String SAVE_UR = "urr";
    private final String SAVE_CAT = "catt";
    private SharedPreferences sPref;
    private SQLiteDatabase nDb;
    private DbHelper nDBHelper;
    /**
     * Root view of the fragment; onClick reaches it as this.v because its own parameter shadows
     * the name.
     */
    private View v;
    /**
     * Starts true and is checked by onPause before it releases the player.
     */
    private boolean itsBack = true;
    /**
     * The tail of the word query after WHERE, rebuilt by StartGames for the stored mode.
     */
    private String gde;
    private final Random random = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_enigma, container, false);

        // Mode 4 is stored before StartGames reads it, so each newly created view starts with an
        // unlearned-words round. apply updates the in-memory preferences at once, so the read in
        // StartGames already sees 4.
        SetUr(4);

        soundL = v.findViewById(R.id.soundLayout);

        btn1 = v.findViewById(R.id.button1);
        btn2 = v.findViewById(R.id.button2);
        btn3 = v.findViewById(R.id.button3);
        btn4 = v.findViewById(R.id.button4);
        btn5 = v.findViewById(R.id.button5);
        btn6 = v.findViewById(R.id.button6);
        btn7 = v.findViewById(R.id.button7);
        btn8 = v.findViewById(R.id.button8);
        btn9 = v.findViewById(R.id.button9);
        btn10 = v.findViewById(R.id.button10);
        btn11 = v.findViewById(R.id.button11);
        btn12 = v.findViewById(R.id.button12);

        // All twelve buttons share this fragment's onClick, which tells them apart only by their
        // text.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);

        ImageView showDicBtn = v.findViewById(R.id.showDictionaryBtn);
        // Opens the dialog that picks a category or the favourites for the next round.
        showDicBtn.setOnClickListener(v -> showDictionaries());

        mediaPlayer = new MediaPlayer();

        StartGames();

        return v;
    }

    /**
     * Resets the counters and buttons, then loads a fresh set of twelve words. It runs on view
     * creation, after a dictionary choice and from the result dialog's next button, so every piece
     * of round state has to be reset here.
     */
    private void StartGames() {
        sum = 0;
        lem = 0;
        pop = 0;
        net = 0;

        TextView lemonView = v.findViewById(R.id.lemonView);
        TextView popView = v.findViewById(R.id.popytkiView);
        popView.setText("0");
        lemonView.setText("0");

        // Buttons that correct taps disabled and coloured in the last round become enabled and
        // white again.
        btn1.setEnabled(true);
        btn1.setBackgroundColor(Color.WHITE);
        btn2.setEnabled(true);
        btn2.setBackgroundColor(Color.WHITE);
        btn3.setEnabled(true);
        btn3.setBackgroundColor(Color.WHITE);
        btn4.setEnabled(true);
        btn4.setBackgroundColor(Color.WHITE);
        btn5.setEnabled(true);
        btn5.setBackgroundColor(Color.WHITE);
        btn6.setEnabled(true);
        btn6.setBackgroundColor(Color.WHITE);
        btn7.setEnabled(true);
        btn7.setBackgroundColor(Color.WHITE);
        btn8.setEnabled(true);
        btn8.setBackgroundColor(Color.WHITE);
        btn9.setEnabled(true);
        btn9.setBackgroundColor(Color.WHITE);
        btn10.setEnabled(true);
        btn10.setBackgroundColor(Color.WHITE);
        btn11.setEnabled(true);
        btn11.setBackgroundColor(Color.WHITE);
        btn12.setEnabled(true);
        btn12.setBackgroundColor(Color.WHITE);

        // Each database use opens its own helper; this one is closed as soon as the words are
        // read.
        nDBHelper = new DbHelper(getContext());
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String category = sPref.getString(SAVE_CAT, "");
        // The mode defaults to 4 when nothing is stored, and the category to an empty string.
        int ur = sPref.getInt(SAVE_UR, 4);

        // Pick 12 words from a random offset of the chosen word set
        if (ur == 0 || ur == 1) {
            // countSlov is set only by the dictionary dialog handlers. With 30 matching words the
            // offset is 0..18, so rows offset..offset+11 always fall inside the set.
            if (countSlov > 12) {
                gde = "cat = '" + category + "' LIMIT " + random.nextInt(countSlov - 11) + ", 12";
            } else {
                gde = "cat = '" + category + "' LIMIT 12";
            }
        }
        // Mode 3 uses the category value only to choose between the selected and learnd flags, not
        // to match the cat column.
        if (ur == 3 && category.equals("3_selected")) {
            if (countSlov > 12) {
                gde = "selected = 1 LIMIT " + random.nextInt(countSlov - 11) + ", 12";
            } else {
                gde = "selected = 1 LIMIT 12";
            }
        }
        if (ur == 3 && category.equals("3_learned")) {
            if (countSlov > 12) {
                gde = "learnd = 1 LIMIT " + random.nextInt(countSlov - 11) + ", 12";
            } else {
                gde = "learnd = 1 LIMIT 12";
            }
        }
        if (ur == 4) {
            // Mode 4 ignores countSlov and uses an offset that leaves 12 unlearned words after it.
            gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, 12, random) + ", 12";
        }
        // gde ends with LIMIT offset, 12, so at most twelve rows come back. The loop reads the
        // second column as the word and the third as its translation.
        @SuppressLint("Recycle") Cursor cursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, null);
        cursor.moveToFirst();

        slovo = new String[12];
        String[] choices = new String[12];
        proverka = new String[12];
        int i = 0;
        while (!cursor.isAfterLast()) {
            String word = cursor.getString(1);
            String translation = cursor.getString(2);
            slovo[i] = word;
            choices[i] = translation;
            // proverka keeps the translations in query order, so proverka[k] answers slovo[k].
            // choices is a separate array because it gets shuffled.
            proverka[i] = translation;
            i++;
            cursor.moveToNext();
        }
        cursor.close();
        nDBHelper.close();
        TextView slovoView = v.findViewById(R.id.slovoView);
        // The round opens on the first word, and setSoundWords binds the sound area to that word
        // before the button labels are set.
        slovoView.setText(slovo[0]);
        setSoundWords();
        ShuffleFunc(choices);
    }

    /**
     * Gives each of the twelve buttons one translation in random order, so slovo[0]'s translation
     * may land on btn7. onClick finds it again by its text, not by button position.
     */
    private void ShuffleFunc(String[] choices) {
        // Arrays.asList is backed by choices, so the shuffle reorders choices itself. proverka
        // keeps the original order.
        List<String> list = Arrays.asList(choices);
        Collections.shuffle(list);
        String[] shuffled = list.toArray(new String[0]);
        btn1.setText(shuffled[0]);
        btn2.setText(shuffled[1]);
        btn3.setText(shuffled[2]);
        btn4.setText(shuffled[3]);
        btn5.setText(shuffled[4]);
        btn6.setText(shuffled[5]);
        btn7.setText(shuffled[6]);
        btn8.setText(shuffled[7]);
        btn9.setText(shuffled[8]);
        btn10.setText(shuffled[9]);
        btn11.setText(shuffled[10]);
        btn12.setText(shuffled[11]);
    }

    /**
     * Every tap counts as an attempt. A tap is correct when the first index of the button's text
     * in proverka equals sum: with sum 3, only the button labelled proverka[3] succeeds.
     */
    @Override
    public void onClick(View v) {
        pop++;
        TextView lemonView = this.v.findViewById(R.id.lemonView);
        TextView popView = this.v.findViewById(R.id.popytkiView);
        TextView slovoView = this.v.findViewById(R.id.slovoView);
        Button b = (Button) v;
        String selected = b.getText().toString();
        // indexOf returns -1 for text that is not in proverka, and -1 never equals sum, so such a
        // tap counts as wrong.
        int sel_nomer = Arrays.asList(proverka).indexOf(selected);
        int cod = ContextCompat.getColor(requireContext(), R.color.btnGood);
        int cod2 = ContextCompat.getColor(requireContext(), R.color.btnRed);
        if (sel_nomer == sum) {
            sum++;
            Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.swing);
            b.startAnimation(animation);
            b.setBackgroundColor(cod);
            // Disabling the button keeps an already matched translation from being tapped and
            // counted a second time.
            b.setEnabled(false);
            lem += 5;
            lemonView.setText(Integer.toString(lem));
            // After the twelfth correct tap sum is 12, one past the last index, so the round ends
            // instead of reading slovo[12].
            if (sum < 12) {
                slovoView.setText(slovo[sum]);
                setSoundWords();
            } else {
                doFinish();
            }
        } else {
            // A wrong tap flashes the button red for 1000 ms and then white for 400 ms, once. The
            // button stays enabled so the player can try again.
            AnimationDrawable ad = new AnimationDrawable();
            ad.addFrame(new ColorDrawable(cod2), 1000);
            ad.addFrame(new ColorDrawable(Color.WHITE), 400);
            ad.setOneShot(true);
            b.setBackgroundDrawable(ad);
            ad.start();

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            b.startAnimation(animation);
            lem -= 2;
            net++;
            // The counter in popytkiView shows net, the wrong taps, not pop.
            popView.setText(Integer.toString(net));
            lemonView.setText(Integer.toString(lem));
        }
    }

    /**
     * Replaces the sound area's click listener. The path is built from slovo[sum] at call time, so
     * calling this after each change of sum keeps the sound on the shown word; a word w maps to
     * sounds/w.mp3.
     */
    private void setSoundWords() {
        String path4Slov = "sounds/" + slovo[sum] + ".mp3";
        soundL.setOnClickListener(v -> {
            @SuppressLint("UseCompatLoadingForColorStateLists") int cod = ContextCompat.getColor(requireContext(), R.color.sound_ellow);
            playSound(getContext(), path4Slov);
            soundL.setBackgroundColor(cod);
            // Handler() without arguments uses the calling thread's looper, here the main thread,
            // to turn the highlight back to white after 1000 ms.
            new Handler().postDelayed(() -> soundL.setBackgroundColor(Color.WHITE), 1000);
        });
    }

    /**
     * Shows the result dialog, then adds the round's lem to the lemons total stored in the
     * settings table.
     */
    private void doFinish() {
        AlertDialog alertDialog;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), R.style.PauseDialog);
        alertDialog = alertDialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so it can be left only through one of its two buttons.
        alertDialog.setCancelable(false);
        // show runs before setContentView, so the custom layout replaces the dialog's built-in
        // content instead of being replaced when the dialog is created.
        alertDialog.show();
        alertDialog.setContentView(R.layout.finish_trenajers);
        ImageButton closeFin = alertDialog.findViewById(R.id.imageButton1);
        ImageButton nextFin = alertDialog.findViewById(R.id.imageButton2);
        TextView presentFin = alertDialog.findViewById(R.id.persentFin);
        TextView lemFin = alertDialog.findViewById(R.id.lems);
        TextView netFin = alertDialog.findViewById(R.id.oshibki);
        // Integer division, and pop is at least 12 here because every correct tap also counted.
        // With 12 correct and 3 wrong taps, pop is 15, lem is 60 − 6 = 54, and 1200 / 15 = 80,
        // shown as 80%.
        presentFin.setText(1200 / pop + "%");
        lemFin.setText(lem + "");
        netFin.setText(net + "");
        // Close sets itsBack so that onPause releases the player, leaves through the activity's
        // back handling and sets SAVE_AD to 1.
        closeFin.setOnClickListener(v -> {
            alertDialog.dismiss();
            itsBack = true;
            requireActivity().onBackPressed();
            SetRec(1);
        });
        // Next starts a new round in the same mode and category, since StartGames reads both from
        // the preferences again.
        nextFin.setOnClickListener(v -> {
            alertDialog.dismiss();
            StartGames();
            SetRec(1);
        });

        // Add the earned lemons to the stored total
        int rowCount = 0;
        nDBHelper = new DbHelper(getContext());
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        // rowCount adds up the second column over the rows with _id 1 and stays 0 when there is
        // none.
        Cursor cursor = nDb.rawQuery("SELECT * FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rowCount += cursor.getInt(1);
            cursor.moveToNext();
        }
        cursor.close();
        ContentValues values = new ContentValues();
        // A stored 100 plus a lem of 54 writes 154. A negative lem, from many wrong taps, lowers
        // the total.
        int res = rowCount + lem;
        values.put("lemons", res);

        nDb.update("settings",
                values,
                "_id = ?",
                new String[]{String.valueOf(1)});
        nDb.close();
    }

    /**
     * Lists the favourites and each dictionary from slovari in a dialog. Choosing one counts its
     * words and, with at least twelve, stores the mode and category and restarts the round.
     */
    private void showDictionaries() {
        ArrayList<String> myStringList;
        nDBHelper = new DbHelper(getContext());
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        @SuppressLint("Recycle") Cursor cursor = nDb.rawQuery("SELECT * FROM slovari", null);
        cursor.moveToFirst();
        myStringList = new ArrayList<>();
        slovarCat = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            // A type-3 row (the favourites) has its own row above, so it is no word category here.
            if (cursor.getInt(2) == 3) {
                cursor.moveToNext();
                continue;
            }
            // Column 1 is the shown title and column 3 the category code used in the word query.
            // Both lists grow together, so they stay aligned by index.
            String title = cursor.getString(1);
            String cat = cursor.getString(3);
            myStringList.add(title);
            slovarCat.add(cat);
            cursor.moveToNext();
        }
        cursor.close();
        // The rows reopen the helper for their count and close it again.
        nDBHelper.close();
        AlertDialog ad;
        AlertDialog.Builder altbld = new AlertDialog.Builder(requireContext(), R.style.PauseDialog);
        ad = altbld.create();
        ad.show();
        Objects.requireNonNull(ad.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.setContentView(R.layout.dialog_choose_tema);

        LinearLayout layoutSlovari = ad.findViewById(R.id.layoutSlovari);
        View favorite = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null);
        TextView slovarTitle = favorite.findViewById(R.id.slovarTitle);
        ImageView icPremium = favorite.findViewById(R.id.icPremium);
        slovarTitle.setText(R.string.favorites);
        icPremium.setVisibility(View.VISIBLE);
        icPremium.setImageResource(R.drawable.ic_heart_wite);
        favorite.setId(601100);
        // The favourites use mode 3 with category 3_selected, which StartGames turns into a
        // selected = 1 query.
        favorite.setOnClickListener(v -> {
            countSlov = 0;
            String query = "SELECT _id FROM slova WHERE selected = 1";
            try {
                nDb = nDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }
            Cursor c1 = nDb.rawQuery(query, null);
            // Both the favorites and the category entries check the word count.
            countSlov = c1.getCount();
            c1.close();
            nDBHelper.close();
            // A round needs a word for each of the 12 buttons
            if (countSlov >= 12) {
                SetUr(3);
                SetCat("3_selected");
                StartGames();
                ad.dismiss();
            } else {
                Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
            }
        });
        layoutSlovari.addView(favorite);

        // is and t advance together; is indexes both myStringList and slovarCat.
        for (int is = 0, t = 0; is <= myStringList.size() - 1; is++, t++) {
            View item = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null);
            TextView slovarTitleI = item.findViewById(R.id.slovarTitle);
            slovarTitleI.setText(myStringList.get(is));
            slovarTitleI.setId(6001 + t);
            item.setId(6000 + t);

            // finalIs is an effectively final copy of the loop index, so the lambda can capture it
            // and read slovarCat when the row is clicked.
            int finalIs = is;
            item.setOnClickListener(v -> {
                String cat = slovarCat.get(finalIs);
                countSlov = 0;
                String query = "SELECT _id FROM slova WHERE cat = '" + cat + "'";
                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                Cursor c1 = nDb.rawQuery(query, null);
                countSlov = c1.getCount();
                c1.close();
                nDBHelper.close();

                // Category rows use mode 1, so StartGames matches the cat column against the
                // stored category.
                if (countSlov >= 12) {
                    SetUr(1);
                    SetCat(cat);
                    StartGames();
                    ad.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
                }
            });
            layoutSlovari.addView(item);
        }
        ad.setCancelable(true);
        // The dialog is already showing from the earlier call, so this keeps it on screen after
        // the rows have been added.
        ad.show();
    }

    /**
     * Stores the round mode that StartGames reads on its next run. The calls here store 1 for a
     * category, 3 for the favourites and 4 on view creation.
     */
    private void SetUr(int ur) {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(SAVE_UR, ur);
        editor.apply();
    }

    /**
     * Stores the category code, or the 3_selected marker, that StartGames puts into its query.
     */
    private void SetCat(String cat) {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(SAVE_CAT, cat);
        editor.apply();
    }

    /**
     * When itsBack is set, the player is released. If SAVE_AD and the rekload value are both 1,
     * the fragment also pops the back stack and resets SAVE_AD to 0, so this happens once per
     * SetRec(1).
     */
    @Override
    public void onPause() {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int savedReklam = sPref.getInt(SAVE_AD, 0);
        int savedRekLoad = sPref.getInt("rekload", 0);
        if (itsBack) {
            releaseMP();
            if (savedReklam == 1 && savedRekLoad == 1) {
                requireActivity().getSupportFragmentManager().popBackStack();
                SetRec(0);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        requireActivity().setTitle(R.string.enigma);
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        super.onResume();
    }

    /**
     * Writes SAVE_AD: the result dialog's buttons set it to 1 and onPause sets it back to 0.
     */
    private void SetRec(int i) {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(SAVE_AD, i);
        editor.apply();
    }

    /**
     * Created in onCreateView and again in onResume after releaseMP set it to null. While it is
     * null, playSound does nothing.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * reset returns the shared player to idle so that a new source can be set after an earlier
     * sound, and prepare runs synchronously before start. Any failure, such as no asset for the
     * word, is printed and the tap plays nothing.
     */
    private void playSound(Context context, String path) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // MediaPlayer has taken the offset and length by now, and the caller may close the
                // descriptor once setDataSource returns.
                assetFileDescriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A released MediaPlayer cannot be used again, so the field is dropped and onResume builds a
     * new one.
     */
    private void releaseMP() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
