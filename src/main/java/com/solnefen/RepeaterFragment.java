/*
 * Runs a three-button multiple-choice drill over ten rows of the slova table, finishing once each
 * of the ten words has been answered correctly three times. onGameStart loads the rows with a
 * WHERE clause built from the mode and category stored in the "MyPref" preferences. onClick scores
 * a tap: a right answer goes through pPravelno, which calls nextSlovo after 300 ms to draw the
 * next word, and a wrong one goes through nePravelno, which leaves the same word on screen. When
 * no words remain, nextSlovo calls doFinish, which shows the score and adds the round's lemons to
 * the settings table. showDictionaries lets the user pick a category or the selected words, stores
 * the choice with SetUr and SetCat, and restarts the round; counters, arrays and the database
 * handle are fields shared by all of these methods.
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The fragment is the click listener of all three answer buttons, so every tap arrives in onClick.
 */
public class RepeaterFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view from onCreateView; nextSlovo looks up its views through it on every word.
     */
    private View v;

    private Button btn1, btn2, btn3;
    /**
     * slovo holds column 1 of the loaded rows (the word shown and the sound file name); perevod
     * holds column 2 at the same row index.
     */
    private String[] slovo, perevod;
    /**
     * proverka repeats column 2: onClick maps a button's text back to a row index through it, and
     * nextSlovo takes the two wrong choices from it.
     */
    private String[] proverka;

    private TextView slovoView, ostatkiView, lemonView, popytkaText;

    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;

    /**
     * sum is the row index 0..9 of the word being asked; onClick counts a tap as right only when
     * the tapped text's row equals it.
     */
    private int sum = 0;
    /**
     * pop counts all answers, right and wrong, and is the divisor of the final percentage; num
     * counts mastered words, and the round ends at 10.
     */
    private int pop = 0;
    private int num = 0;
    /**
     * lem is the score: plus 2 per right answer and minus 1 per wrong one, so it can go below
     * zero.
     */
    private int lem = 0;
    /**
     * rnd2 is the first of two consecutive rows whose translations serve as the wrong choices.
     */
    private int rnd2;
    /**
     * countSlov is the row count of the chosen source, set in showDictionaries before onGameStart,
     * and bounds the random offset there.
     */
    private int countSlov = 0;

    /**
     * gde is the text after WHERE, including its LIMIT, that onGameStart appends to the SELECT.
     */
    private String gde;

    /**
     * net counts wrong answers and da counts right ones; doFinish reports both.
     */
    private int net = 0;
    private int da = 0;

    /**
     * Rows not yet mastered; nextSlovo draws from it, and onClick removes a row by its Integer
     * value, not by position, once the row is mastered.
     */
    private ArrayList<Integer> index;

    /**
     * Per-row count of correct answers for rows 0..9. Each goes back to 0 on reaching 3 and at
     * each round start.
     */
    private byte sl_1 = 0;
    private byte sl_2 = 0;
    private byte sl_3 = 0;
    private byte sl_4 = 0;
    private byte sl_5 = 0;
    private byte sl_6 = 0;
    private byte sl_7 = 0;
    private byte sl_8 = 0;
    private byte sl_9 = 0;
    private byte sl_10 = 0;

    /**
     * While true, onPause releases the player and closes the database helper; the finish dialog's
     * repeat button sets it to false, and its exit button sets it back to true.
     */
    private boolean itsBack = true;

    private SharedPreferences sPref;
    /**
     * Key that the finish dialog's buttons set to 1 and onPause sets to 0; onPause leaves the
     * screen only when this key and "rekload" both hold 1.
     */
    private final String SAVE_AD = "reklam";
    private final String SAVE_UR = "urr"; //переменная для хранения уровня сложности
    private final String SAVE_CAT = "catt";//переменная для хранения имени темы слов (слов)

    /**
     * Parallel lists filled by showDictionaries: a title and its category share one index.
     */
    private ArrayList<String> slovarTitle;
    private ArrayList<String> slovarCat;

    private LinearLayout soundL;

    private final Random random = new Random();
    /**
     * Null after releaseMP until onResume makes a new one.
     */
    private MediaPlayer mediaPlayer = null;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_repeater, container, false);

        popytkaText = v.findViewById(R.id.popytkiView);

        lemonView = v.findViewById(R.id.lemonView);

        soundL = v.findViewById(R.id.soundLayout);


        btn1 = v.findViewById(R.id.button1);
        btn2 = v.findViewById(R.id.button2);
        btn3 = v.findViewById(R.id.button3);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        slovoView = v.findViewById(R.id.slovoView);

        nDBHelper = new DbHelper(getContext());

        // onGameStart reads the mode from preferences, so storing 4 here makes every opening start
        // with unlearned words, whatever mode was stored before.
        SetUr(4); //режим для выбора по параметру ученные, не ученные, выбранное RANDOM

        ImageView butt_slovar = v.findViewById(R.id.showDictionaryBtn5);
        butt_slovar.setOnClickListener(view -> showDictionaries());

        mediaPlayer = new MediaPlayer();

        onGameStart();

        return v;
    }

    private void onGameStart() {

        // Every round starts with all ten words still to master.
        index = new ArrayList<>();

        // Each value is a row index; removing by value keeps the remaining values valid as the
        // list shrinks.
        index.add(0, 9);
        index.add(1, 8);
        index.add(2, 7);
        index.add(3, 6);
        index.add(4, 5);
        index.add(5, 4);
        index.add(6, 3);
        index.add(7, 2);
        index.add(8, 1);
        index.add(9, 0);
        sl_1 = sl_2 = sl_3 = sl_4 = sl_5 = sl_6 = sl_7 = sl_8 = sl_9 = sl_10 = 0;

        popytkaText.setText("0");
        lemonView.setText("0");

        pop = 0;
        num = 0;
        sum = 0;

        lem = 0;
        net = 0;
        da = 0;

        // подключаемся к БД
        try {
            // The catch rethrows the same exception, so a failure to open the database still ends
            // this method.
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        String catt = sPref.getString(SAVE_CAT, "");
        // With no stored mode the unlearned-words query (4) is used.
        int ur = sPref.getInt(SAVE_UR, 4);

        // Modes 0 and 1 share the category query; replace doubles each quote so the name stays one
        // SQL literal, e.g. it's becomes 'it''s'.
        if (ur == 0 || ur == 1) {

            // The offset is drawn from 0..countSlov-10 and the limit is sum + 10. Since sum was
            // just reset, the limit is 10. Example: countSlov = 25 gives an offset of 0..15, so
            // the last possible window is rows 15..24. For ur 2, or ur 3 with another category
            // name, gde keeps its previous value.
            if (countSlov > (sum + 10)) {
                gde = "cat = '" + catt.replace("'", "''") + "' LIMIT " + random.nextInt(countSlov - 9) + ", " + (sum + 10);
            } else {
                gde = "cat = '" + catt.replace("'", "''") + "' LIMIT " + (sum + 10);
            }

        }

        // In mode 3 the stored category names a sub-mode: "3_selected" reads rows with selected =
        // 1 and "3_learned" rows with learnd = 1, both with the same offset rule.
        if (ur == 3 && catt.equals("3_selected")) {

            if (countSlov > (sum + 10)) {
                gde = "selected = 1 LIMIT " + random.nextInt(countSlov - 9) + ", " + (sum + 10);
            } else {
                gde = "selected = 1 LIMIT " + (sum + 10);
            }

        }

        if (ur == 3 && catt.equals("3_learned")) {

            if (countSlov > (sum + 10)) {
                gde = "learnd = 1 LIMIT " + random.nextInt(countSlov - 9) + ", " + (sum + 10);
            } else {
                gde = "learnd = 1 LIMIT " + (sum + 10);
            }

        }

        if (ur == 4) {
            // The random offset leaves 10 unlearned words after it, and the limit is always 10.
            gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, 10, random) + ", 10";
        }


        // Each gde built above ends in a limit of 10, so g never passes the arrays' end; if fewer
        // rows match, the trailing entries stay null.
        Cursor cursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, null);
        cursor.moveToFirst();

        slovo = new String[10];
        perevod = new String[10];
        proverka = new String[10];

        byte g = 0;

        while (!cursor.isAfterLast()) {
            slovo[g] = cursor.getString(1);
            perevod[g] = cursor.getString(2);
            proverka[g] = cursor.getString(2);
            g++;
            cursor.moveToNext();
        }

        cursor.close();

        // nextSlovo, called at the end, replaces this text with the drawn word.
        slovoView.setText(perevod[0]);

        // Always 10, the array length, not the number of rows read.
        int ostatki = slovo.length;

        ostatkiView = v.findViewById(R.id.textViewOstatki);
        ostatkiView.setText(ostatki + "");

        nextSlovo();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(@NonNull View view) {

        // The cast holds because only the three buttons use this listener.
        Button btn = (Button) view;
        String userValue = btn.getText().toString();

        // indexOf gives the first row with that text, or -1, which matches no case, so such a tap
        // does nothing.
        int res = Arrays.asList(proverka).indexOf(userValue);

        // Every case works alike with its own counter. Example: row 4 answered right three times
        // takes sl_5 to 1, 2, 3, then num rises, sl_5 returns to 0 and 4 leaves index, so that
        // word is never asked again. A wrong tap changes no counter and the same word stays until
        // its right button is pressed.
        switch (res) {

            case 0:

                if (res == sum) {

                    sl_1++;

                    if (sl_1 == 3) {
                        num++;

                        sl_1 = 0;

                        index.remove(Integer.valueOf(0));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 1:

                if (res == sum) {

                    sl_2++;

                    if (sl_2 == 3) {
                        num++;

                        sl_2 = 0;
                        index.remove(Integer.valueOf(1));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 2:

                if (res == sum) {

                    sl_3++;

                    if (sl_3 == 3) {
                        num++;

                        sl_3 = 0;
                        index.remove(Integer.valueOf(2));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 3:

                if (res == sum) {

                    sl_4++;

                    if (sl_4 == 3) {
                        num++;

                        sl_4 = 0;
                        index.remove(Integer.valueOf(3));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 4:
                if (res == sum) {

                    sl_5++;

                    if (sl_5 == 3) {
                        num++;

                        sl_5 = 0;
                        index.remove(Integer.valueOf(4));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;


            case 5:

                if (res == sum) {

                    sl_6++;

                    if (sl_6 == 3) {
                        num++;

                        sl_6 = 0;
                        index.remove(Integer.valueOf(5));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 6:

                if (res == sum) {

                    sl_7++;

                    if (sl_7 == 3) {
                        num++;

                        sl_7 = 0;
                        index.remove(Integer.valueOf(6));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 7:

                if (res == sum) {

                    sl_8++;

                    if (sl_8 == 3) {
                        num++;

                        sl_8 = 0;
                        index.remove(Integer.valueOf(7));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 8:

                if (res == sum) {

                    sl_9++;

                    if (sl_9 == 3) {
                        num++;

                        sl_9 = 0;
                        index.remove(Integer.valueOf(8));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

            case 9:

                if (res == sum) {

                    sl_10++;

                    if (sl_10 == 3) {
                        num++;

                        sl_10 = 0;
                        index.remove(Integer.valueOf(9));
                    }

                    pPravelno(btn);

                } else {
                    nePravelno(btn);
                }

                break;

        }
    }

    @SuppressLint("SetTextI18n")
    private void pPravelno(@NotNull Button btn) {

        int coolor = ContextCompat.getColor(requireContext(), R.color.btnGood);
        // Disabling the pressed button keeps a second tap on it during the delay from being
        // counted again.
        btn.setEnabled(false);
        btn.setBackgroundColor(coolor);

        da++;
        pop++;
        lem += 2;

        lemonView.setText(Integer.toString(lem));

        Handler handler = new Handler();
        // After 300 ms the backgrounds go back to white (-1 is opaque white in ARGB) and the next
        // word is drawn; the no-argument Handler posts to the current thread's looper.
        handler.postDelayed(() -> {

            int coolor1 = -1;
            btn1.setBackgroundColor(coolor1);
            btn2.setBackgroundColor(coolor1);
            btn3.setBackgroundColor(coolor1);
            btn.setEnabled(true);

            nextSlovo();
        }, 300);

    }

    @SuppressLint("SetTextI18n")
    private void nePravelno(@NotNull Button btn) {

        int coolor2 = ContextCompat.getColor(requireContext(), R.color.btnRed);
        // Red for 1000 ms then white for 400 ms; one-shot, so the button ends white.
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.addFrame(new ColorDrawable(coolor2), 1000);
        drawable.addFrame(new ColorDrawable(-1), 400);
        drawable.setOneShot(true);

        btn.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.shake));

        btn.setBackgroundDrawable(drawable);
        drawable.start();

        // No nextSlovo here: the same word stays on screen for another try.
        lem--;

        lemonView.setText(Integer.toString(lem));

        pop++;
        net++;

        // This counter shows wrong answers only, not pop.
        popytkaText.setText(Integer.toString(net));

    }

    private void nextSlovo() {

        TextView slovoView = v.findViewById(R.id.slovoView);

        TextView ostatki = v.findViewById(R.id.textViewOstatki);

        ProgressBar prog = v.findViewById(R.id.progressBarOst);

        // Words left minus one. Example: num = 3 gives rand 6, so the bar and counter show 7.
        int rand = (slovo.length - 1) - num;

        prog.setProgress(rand + 1);

        String ost = (rand + 1) + "";

        ostatki.setText(ost);

        // The tenth mastered word empties the list, so the round ends before a word is drawn.
        if (rand == -1) {
            doFinish();
            return;
        }

        // nextInt needs a size above zero; index holds 10 - num entries, and num < 10 whenever
        // rand is not -1.
        int ind = index.size();

        int rand9 = random.nextInt(ind);

        int pas = index.get(rand9);

        //================== радомно генерирует 2 слова =========

        if (pas <= 5) {

            rnd2 = random.nextInt(2);
            rnd2 = rnd2 + 6;

        }

        if (pas > 5) {

            rnd2 = random.nextInt(4);

        }

        // Must be set before setSoundWords, which reads slovo[sum].
        sum = pas;

        slovoView.setText(slovo[pas]);

        String[] choices = new String[3];

        choices[0] = perevod[pas];
        choices[1] = proverka[rnd2];
        choices[2] = proverka[rnd2 + 1];

        setSoundWords();

        ShuffleFunc(choices);
    }


    private void ShuffleFunc(String[] array) {

        // Arrays.asList is backed by array, so shuffle reorders it in place. The button order is
        // then random.
        List<String> list = Arrays.asList(array);
        Collections.shuffle(list);
        // toArray copies the shuffled order into a new array for the buttons.
        String[] shuffled = list.toArray(new String[0]);

        btn1.setText(shuffled[0]);
        btn2.setText(shuffled[1]);
        btn3.setText(shuffled[2]);

    }

    private void setSoundWords() {

        // The asset path is built from the word text, e.g. "apple" gives sounds/apple.mp3; it is
        // captured now, so each nextSlovo replaces the listener for the new word.
        String soundWord = "sounds/" + slovo[sum] + ".mp3";

        soundL.setOnClickListener(view -> {

            // The sound area stays highlighted for one second after a tap.
            int amber = ContextCompat.getColor(requireContext(), R.color.sound_ellow);

            playSound(getContext(), soundWord);
            soundL.setBackgroundColor(amber);

            Handler handler = new Handler();

            handler.postDelayed(() -> {

                soundL.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bg_color));

            }, 1000);
        });

    }


    @SuppressLint("SetTextI18n")
    private void doFinish() {

        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.PauseDialog).create();
        // A transparent window background lets only the layout's own drawing show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: only the two buttons below close it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(R.layout.finish_trenajers);
        ImageButton imButton = dialog.findViewById(R.id.imageButton1);
        ImageButton imButton2 = dialog.findViewById(R.id.imageButton2);

        TextView persentFin, lems, oshibki;
        persentFin = dialog.findViewById(R.id.persentFin);
        lems = dialog.findViewById(R.id.lems);
        oshibki = dialog.findViewById(R.id.oshibki);

        // Integer percentage of right answers. Example: 30 right and 6 wrong give pop 36 and 3000
        // / 36 = 83%.
        int result = pop > 0 ? ((da * 100) / pop) : 0;

        persentFin.setText(result + "%");
        lems.setText(lem + "");
        oshibki.setText(net + "");

        // Exit: itsBack = true lets the coming onPause release the player and close the database.
        imButton.setOnClickListener(view -> {

            dialog.dismiss();

            itsBack = true;

            requireActivity().onBackPressed();

            SetRec(1);

        });

        // Repeat: itsBack = false keeps the player and database open through later pauses.
        imButton2.setOnClickListener(view -> {

            pop = 0;
            num = 0;
            sum = 0;

            lem = 0;
            net = 0;
            da = 0;

            dialog.dismiss();

            itsBack = false;

            onGameStart();

            SetRec(1);

        });

        // This runs as soon as the dialog is shown, before either button is pressed, so the
        // round's lemons are added once per finish.
        nDBHelper.close();
        nDb.close();

        nDBHelper = new DbHelper(getContext());

        // подключаемся к БД
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Column 1 of settings row 1 holds the lemon total; with no such row rk stays 0 and the
        // update below changes nothing.
        Cursor cursor = nDb.rawQuery("SELECT * FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        int rk = 0;
        while (!cursor.isAfterLast()) {
            int lemon = cursor.getInt(1);

            rk += lemon;

            cursor.moveToNext();

        }
        cursor.close();

        ContentValues contentValues = new ContentValues();
        // Example: a stored 100 and a round's 54 give 154; a negative lem lowers the total.
        contentValues.put("lemons", (rk + lem));

        nDb.update("settings", contentValues, "_id = ?", new String[]{String.valueOf(1)});


    }

    @SuppressLint("SetTextI18n")
    private void showDictionaries() {

        // The helper is closed and reopened so nDb is a fresh handle before the category rows are
        // read.
        nDBHelper.close();
        nDBHelper = new DbHelper(getContext());
        // подключаемся к БД
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Cursor cursor = nDb.rawQuery("SELECT * FROM slovari", null);
        cursor.moveToFirst();

        slovarTitle = new ArrayList<>();
        slovarCat = new ArrayList<>();

        String slovTitle, sCat;

        while (!cursor.isAfterLast()) {
            // A type-3 row (the favourites) has its own row above, so it is no word category here.
            if (cursor.getInt(2) == 3) {
                cursor.moveToNext();
                continue;
            }

            // Column 1 is the title shown and column 3 the category value matched against
            // slova.cat.
            slovTitle = cursor.getString(1);

            sCat = cursor.getString(3);

            slovarTitle.add(slovTitle);
            slovarCat.add(sCat);

            cursor.moveToNext();
        }
        cursor.close();

        //------------------ Создание и наполнение Dialog по словарам

        AlertDialog dialog;
        dialog = new AlertDialog.Builder(requireContext(), R.style.PauseDialog).create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_tema);

        LinearLayout linearLayout = dialog.findViewById(R.id.layoutSlovari);
        LayoutInflater inflater = getLayoutInflater();

        // Создаем отдельную категорию - в нее будем помещать все, что отметил
        View view = inflater.inflate(R.layout.slovar_view_on_games, null);
        TextView textView = view.findViewById(R.id.slovarTitle);
        ImageView premium = view.findViewById(R.id.icPremium);

        textView.setText("Тандалгандар");
        premium.setVisibility(View.VISIBLE);
        premium.setImageResource(R.drawable.ic_heart_wite);
        // Fixed id, apart from the 6000+k ids of the category entries below.
        view.setId(601100);

        view.setOnClickListener(view1 -> {

            countSlov = 0;

            // подключаемся к БД
            try {
                nDb = nDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }

            // Counts the selected rows so the offset in onGameStart stays within them.
            Cursor countCursor = nDb.rawQuery("SELECT _id FROM slova WHERE selected = 1", null);

            countSlov = countCursor.getCount();
            countCursor.close();

            // Favourites need at least 11 rows, one more than a category entry; SetUr and SetCat
            // use apply, which updates the in-memory values before onGameStart reads them.
            if (countSlov >= 11) {

                SetUr(3);
                SetCat("3_selected");

                onGameStart();

                dialog.dismiss();

            } else {
                Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
            }

        });

        linearLayout.addView(view);

        int summ = 0;

        for (int k = 0; k <= slovarTitle.size() - 1; k++) {

            View itemView = inflater.inflate(R.layout.slovar_view_on_games, null);
            TextView itemTitle = itemView.findViewById(R.id.slovarTitle);
            itemTitle.setText(slovarTitle.get(k));
            // Each entry view gets id 6000+k and its title view id 6001+k.
            int id = summ + 6000;
            itemTitle.setId(id + 1);
            itemView.setId(id);

            // A copy of k that the lambda can capture, since k changes.
            int f = k;
            itemView.setOnClickListener(view1 -> {

                String categoria;

                categoria = slovarCat.get(f);

                countSlov = 0;
                // подключаемся к БД
                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                // The category goes in as a bound argument here, while onGameStart writes it into
                // the SQL text.
                Cursor countCursor = nDb.rawQuery("SELECT _id FROM slova WHERE cat = ?", new String[]{categoria});

                countSlov = countCursor.getCount();
                countCursor.close();

                // A round draws from ten words, so the category needs ten.
                if (countSlov >= 10) {
                    SetUr(1);
                    SetCat(categoria);

                    onGameStart();

                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
                }


            });
            linearLayout.addView(itemView);
            summ++;
        }

        // A tap outside closes the list without changing mode or round.
        dialog.setCancelable(true);

        dialog.show();

    }

    @Override
    public void onPause() {

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int reklam = sPref.getInt(SAVE_AD, 0);
        int rekload = sPref.getInt("rekload", 0);

        // When itsBack is false (after repeat), nothing is released here.
        if (itsBack) {
            releaseMP();
            nDBHelper.close();

            if (reklam == 1 && rekload == 1) {

                // Leaves the screen, then clears the flag so the next pause does not pop again.
                requireActivity().getSupportFragmentManager().popBackStack();

                SetRec(0);
            }

        }

        super.onPause();
    }

    @Override
    public void onResume() {

        requireActivity().setTitle(R.string.repiter);
        // Recreates the player that releaseMP dropped, so sound works again after a pause.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();

        super.onResume();
    }

    private void playSound(Context context, String sound) {
        if (mediaPlayer != null) {
            try {
                // The player must be reset before it accepts a new data source. After releaseMP
                // sets it to null, this method does nothing until onResume makes a new one.
                mediaPlayer.reset();
                AssetFileDescriptor descriptor;
                descriptor = context.getAssets().openFd(sound);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // Any failure, such as a missing asset file, lands in the catch below and only
                // prints the trace, with no sound.
                descriptor.close();

                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseMP() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                // Setting null makes playSound do nothing until onResume creates a new player.
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the query mode onGameStart reads: 1 for a category, 3 with a sub-mode in the category
     * key, 4 for unlearned words; apply writes to disk later but updates the in-memory value at
     * once.
     */
    private void SetUr(int ur) {

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_UR, ur);
        ed.apply();

    }

    /**
     * Stores the category name, or a mode 3 sub-mode such as "3_selected", for onGameStart.
     */
    private void SetCat(String cat) {

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SAVE_CAT, cat);
        ed.apply();

    }

    /**
     * Writes the flag that onPause checks together with "rekload".
     */
    private void SetRec(int val) {

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_AD, val);
        ed.apply();
    }

}
