/*
 * Runs a sixty-second word quiz in which each round loads up to ten word and translation pairs
 * from the "slova" table, shows one word and three translation buttons, and scores each press.
 * onCreateView wires the views and calls onGameStart, which reads the mode and category from
 * SharedPreferences, builds the WHERE clause, fills the word arrays and starts the tick chain.
 * onGameNext then picks each question and onClick scores the answer. The dictionary dialog stores
 * a new mode and category through SetUr and SetCat and restarts the game. When the countdown ends,
 * doFinish shows the result and adds the earned lemons to the settings row, while the stop and
 * oneTimer flags decide whether ticks keep coming.
 */
package com.solnefen;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class TimerFragment extends Fragment implements View.OnClickListener {
    private View v;
    private TextView timeView, lemonView, popytkaText;
    private Button btn1, btn2, btn3;
    private ProgressBar timeProgress;
    /**
     * sec is the countdown, pop counts every press, da the right ones and net the wrong ones, lem
     * is the score (plus two per right answer, minus one per wrong one), sum is the index of the
     * current word, and countSlov is the word count of the chosen source, set by the dictionary
     * dialog before onGameStart reads it.
     */
    private int sec = 60, pop = 0, countSlov = 0, sum = 0,lem = 0,net = 0,da = 0;
    /**
     * Parallel arrays of ten: slovo holds the words, while perevod and proverka both hold the
     * translations; onClick looks up the pressed text in proverka, and the two wrong answers are
     * also taken from it.
     */
    private String[] slovo, perevod, proverka;
    private ArrayList<String> slovarTitle, slovarCat;
    private final Random random = new Random();
    private String gde;
    /**
     * Index of the first of two adjacent wrong answers in proverka, chosen so that neither of them
     * is the index sum.
     */
    private int rand2;
    private LinearLayout soundL;
    private MediaPlayer mediaPlayer = null;
    private SharedPreferences sPref;
    /**
     * onPause releases the player and closes the helper only while this is true; the home button
     * sets it again.
     */
    private boolean itsBack = true;
    /**
     * While true, the next timeEr call from onGameStart may start a tick chain; timeEr clears it,
     * so a restart from the dictionary dialog reuses the running chain instead of adding a second
     * one.
     */
    private boolean oneTimer = true;
    /**
     * Each pending tick reads this when it runs, so false ends the chain at its next tick.
     */
    private boolean stop = true;
    private final Handler ticks = new Handler();
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;

    /**
     * Preference keys: SAVE_AD is the flag that onPause checks, SAVE_UR the quiz mode and SAVE_CAT
     * the category or favourites selector.
     */
    private final String SAVE_AD = "reklam";
    private final String SAVE_UR = "urr";
    private final String SAVE_CAT = "catt";

    public TimerFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_timer, container, false);
        // Each new view resets the mode to 4 (unlearned words), overwriting an earlier dictionary
        // choice before onGameStart reads it.
        SetUr(4);
        btn1 = v.findViewById(R.id.button1);
        btn2 = v.findViewById(R.id.button2);
        btn3 = v.findViewById(R.id.button3);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        soundL = v.findViewById(R.id.soundLayout);
        timeView = v.findViewById(R.id.textViewTime);
        lemonView = v.findViewById(R.id.lemonView);
        popytkaText = v.findViewById(R.id.popytkiView);

        timeProgress = v.findViewById(R.id.timeProgressBar);

        nDBHelper = new DbHelper(getContext());
        ImageView showDic = v.findViewById(R.id.showDictionaryBtn2);
        showDic.setOnClickListener(view -> showDictionaries());

        // onPause may release and null this player; onResume creates a new one.
        mediaPlayer = new MediaPlayer();

        onGameStart();

        return v;
    }

    /**
     * Resets counters and the clock, loads this round's words and starts the clock, so sec is back
     * at 60 even when a chain is already running.
     */
    private void onGameStart() {
        pop = 0;
        sec = 60;
        sum = 0;
        lem = 0;
        net = 0;
        da = 0;
        lemonView.setText("0");
        popytkaText.setText("0");

        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        sPref = this.requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String savedCat = sPref.getString(SAVE_CAT,"");

        int ur = sPref.getInt(SAVE_UR, 4);

        // Modes: 0 or 1 pick a category, 3 picks favourites or learned words depending on the
        // stored selector, and 4 picks unlearned words; if no branch matches, gde keeps its value
        // from the previous call.
        if (ur == 0 || ur == 1){
            // nextInt needs a positive bound, hence the countSlov > 10 check. For example, 25
            // words give offsets 0..15, and LIMIT r, 10 then stays within rows r..r+9 of the 25.
            if (countSlov > 10){
                int r = random.nextInt(countSlov - 9);
                gde = "cat = "+ DatabaseUtils.sqlEscapeString(savedCat) +" LIMIT "+r+", 10";
            }else {
                gde = "cat = "+ DatabaseUtils.sqlEscapeString(savedCat) +" LIMIT 10";
            }
        }

        // For mode 3, countSlov holds the favourites count taken by the dictionary dialog.
        if (ur == 3 && savedCat.equals("3_selected")){
            if (countSlov > 10){
                int r = random.nextInt(countSlov - 9);
                gde = "selected = 1"+" LIMIT "+r+", 10";
            }else {
                gde = "selected = 1"+" LIMIT 10";
            }
        }

        if (ur == 3 && savedCat.equals("3_learned")){
            if (countSlov > 10){
                int r = random.nextInt(countSlov - 9);
                gde = "learnd = 1"+" LIMIT "+r+", 10";
            }else {
                gde = "learnd = 1"+" LIMIT 10";
            }
        }

        if (ur == 4){
            // Mode 4 takes unlearned words from a random offset that leaves 10 of them after it.
            gde = "learnd = 0 LIMIT "+ DbHelper.unlearnedOffset(nDb, 10, random)+", 10";
        }

        // The category is quoted with sqlEscapeString before being joined in; column 1 is read as
        // the word and column 2 as its translation.
        Cursor cursor = nDb.rawQuery("SELECT * FROM "+ "slova"+" WHERE "+gde, null);
        cursor.moveToFirst();
        slovo = new String[10];
        perevod = new String[10];
        proverka = new String[10];

        // At most ten rows come back because of LIMIT 10; with fewer, the later array slots stay
        // null.
        int i = 0;
        while (!cursor.isAfterLast()) {
            String sl = cursor.getString(1);
            String _peres = cursor.getString(2);

            slovo[i] = sl;
            perevod[i] = _peres;
            proverka[i] = _peres;
            i++;
            cursor.moveToNext();
        }
        cursor.close();
        nDBHelper.close();

        // Set true before timeEr so that a tick already pending from an earlier chain keeps
        // running and simply counts down from the new 60.
        stop = true;

        timeEr(true, oneTimer);
        onGameNext();
    }

    /**
     * Every press counts as an attempt. indexOf returns the first slot with the pressed text, so
     * for sum 3 a press on proverka[3] gives j 3 and scores; if the same translation also sits at
     * a lower index, j is that lower index and the press counts as wrong.
     */
    @Override
    public void onClick(View view) {
        pop += 1;

        Button btn = (Button) view;
        String str = btn.getText().toString();

        int j = Arrays.asList(proverka).indexOf(str);
        int green = ContextCompat.getColor(requireContext(), R.color.btnGood);
        int red = ContextCompat.getColor(requireContext(), R.color.btnRed);

        if (j == sum) {
            // The pressed button stays disabled for the 300 ms delay, so it cannot score twice
            // before the next question appears.
            btn.setEnabled(false);
            btn.setBackgroundColor(green);
            lem += 2;
            da += 1;
            lemonView.setText(Integer.toString(lem));
            new Handler().postDelayed(() -> {
                btn1.setBackgroundColor(-1);
                btn2.setBackgroundColor(-1);
                btn3.setBackgroundColor(-1);
                btn.setEnabled(true);
                onGameNext();
            }, 300);
        }

        else{
            // On a wrong answer the button shakes and shows red for 1000 ms, then white for 400
            // ms, played once.
            AnimationDrawable anim = new AnimationDrawable();
            anim.addFrame(new ColorDrawable(red), 1000);
            anim.addFrame(new ColorDrawable(-1), 400);
            anim.setOneShot(true);

            btn.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
            btn.setBackground(anim);
            anim.start();

            lem -= 1;
            lemonView.setText(Integer.toString(lem));
            net += 1;
            popytkaText.setText(Integer.toString(net));
        }
    }

    /**
     * sum is drawn from 0 to 9. For sum up to 5, rand2 is 6 or 7, so the wrong answers are slots 6
     * and 7 or 7 and 8; above 5, rand2 is 0 to 3, giving slots 0 to 4. Example: sum 8 and rand2 0
     * give proverka[0] and proverka[1].
     */
    private void onGameNext() {
        TextView textView = v.findViewById(R.id.slovoView);

        sum = random.nextInt(slovo.length);
        if (sum <= 5) {
            rand2 = 6 + random.nextInt(2);
        }
        if (sum > 5){
            rand2 = random.nextInt(4);
        }

        textView.setText(slovo[sum]);

        // Rebinds the sound button to the word just shown.
        setSoundWords();

        String[] btn = new String[3];
        btn[0] = perevod[sum];
        btn[1] = proverka[rand2];
        btn[2] = proverka[rand2+1];

        ShuffleFunc(btn);
    }

    /**
     * Arrays.asList is backed by the array, so shuffling the list reorders btn itself before the
     * texts go to the buttons.
     */
    private void ShuffleFunc(String[] btn) {
        List<String> list = Arrays.asList(btn);
        Collections.shuffle(list);
        btn = list.toArray(new String[0]);

        btn1.setText(btn[0]);
        btn2.setText(btn[1]);
        btn3.setText(btn[2]);
    }

    // Ticks once a second until the time runs out or the game is stopped
    private void timeEr(boolean sost, boolean one) {
        if (one){
            oneTimer = false;
            if (sost){
                int i = sec;
                sec -= 1;

                if (sec > -2){
                    timeView.setText(Integer.toString(i));
                    timeProgress.setProgress(i);

                    // The lambda reads stop when it runs, not when it is posted, so onPause can
                    // end the chain after this point.
                    ticks.postDelayed(() -> timeEr(stop, stop), 1000);
                }

                else{
                    doFinish();
                }
            }else{
                sec = 0;
            }
        }
    }

    /**
     * Shows a result dialog that cannot be cancelled. Accuracy is integer percent of right
     * presses, for example 7 right out of 10 presses gives 70%, and 0 when nothing was pressed.
     */
    private void doFinish(){
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.PauseDialog);
        final AlertDialog dialogRestart = builder.create();
        Objects.requireNonNull(dialogRestart.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogRestart.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestart.setCancelable(false);
        dialogRestart.show();

        dialogRestart.setContentView(R.layout.finish_trenajers);

        ImageButton homeBtn = dialogRestart.findViewById(R.id.imageButton1);
        ImageButton reFinish = dialogRestart.findViewById(R.id.imageButton2);

        TextView persentText = dialogRestart.findViewById(R.id.persentFin);
        TextView lemonsText = dialogRestart.findViewById(R.id.lems);
        TextView netText = dialogRestart.findViewById(R.id.oshibki);

        int dataInt;
        if (pop > 0){
            dataInt = (da * 100)/pop;
        }else {
            dataInt = 0;
        }

        persentText.setText(dataInt+"%");
        lemonsText.setText(""+lem);
        netText.setText(""+net);

        // The home button sets itsBack so that the coming onPause releases resources, and sets the
        // SAVE_AD flag that onPause checks.
        homeBtn.setOnClickListener(v -> {
            dialogRestart.dismiss();
            itsBack = true;
            requireActivity().onBackPressed();
            SetRec(1);
        });

        // The previous chain ended in doFinish, so oneTimer is set again to let onGameStart start
        // a new one.
        reFinish.setOnClickListener(v -> {
            dialogRestart.dismiss();
            oneTimer = true;
            onGameStart();
            SetRec(1);
        });

        nDBHelper = new DbHelper(getContext());

        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // lems sums column 1 of the matched settings rows and stays 0 if there are none; the
        // round's lem is added and written back, so a negative score lowers the stored total.
        int lems = 0;
        Cursor cursor = nDb.rawQuery("SELECT * FROM "+ "settings"+" WHERE _id = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int DBBonusLemonsValue = cursor.getInt(1);
            lems += DBBonusLemonsValue;
            cursor.moveToNext();
        }
        cursor.close();

        ContentValues cv = new ContentValues();
        int l = lem + lems;
        cv.put("lemons", l);
        nDb.update("settings", cv, "_id = ?", new String[]{String.valueOf(1)});
    }

    /**
     * Lists the word dictionaries from "slovari" (column 1 the title, column 3 the category) in a
     * dialog whose first entry is the favourites. Choosing an entry counts its words and, if there
     * are enough, stores the mode and category, restarts the game and closes the dialog.
     */
    private void showDictionaries() {
        nDBHelper = new DbHelper(getContext());
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Cursor cursor = nDb.rawQuery("SELECT * FROM "+ "slovari", null);
        cursor.moveToFirst();
        slovarTitle = new ArrayList<>();
        slovarCat = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            // A type-3 row (the favourites) has its own row above, so it is no word category here.
            if (cursor.getInt(2) == 3) {
                cursor.moveToNext();
                continue;
            }
            String _title = cursor.getString(1);
            String _cat = cursor.getString(3);

            slovarTitle.add(_title);
            slovarCat.add(_cat);
            cursor.moveToNext();
        }
        cursor.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext(), R.style.PauseDialog);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before setContentView and shown again at the end, after its rows are
        // added.
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_tema);

        LinearLayout ll = dialog.findViewById(R.id.layoutSlovari);

        final View sel = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null, false);

        TextView name = sel.findViewById(R.id.slovarTitle);
        ImageView icon = sel.findViewById(R.id.icPremium);

        name.setText(R.string.favorites);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ic_heart_wite);

        sel.setId(601100);
        // Favourites need at least 11 selected words, one more than a category needs.
        sel.setOnClickListener(view -> {
            countSlov = 0;
            try {
                nDb = nDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }
            Cursor cursor1 = nDb.rawQuery("SELECT _id FROM slova WHERE selected = 1", null);
            countSlov = cursor1.getCount();
            cursor1.close();

            if (countSlov >= 11){
                stop = false;
                SetUr(3);
                SetCat("3_selected");
                onGameStart();
                dialog.dismiss();
            }else{
                Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
            }
        });

        ll.addView(sel);

        for (int i1 = 0; i1 <= slovarTitle.size() - 1; i1++) {
            final View v = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null, false);

            TextView title = v.findViewById(R.id.slovarTitle);
            title.setText(slovarTitle.get(i1));

            title.setId(6000 + i1 + 1);
            v.setId(6000 + i1);

            int finalI = i1;
            // The category is passed as a query argument, and the count decides whether the round
            // can start.
            v.setOnClickListener(view -> {
                String yes = slovarCat.get(finalI);
                countSlov = 0;
                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                Cursor cursor12 = nDb.rawQuery("SELECT _id FROM slova WHERE cat = ?", new String[]{yes});
                countSlov = cursor12.getCount();
                cursor12.close();
                // A round shows ten words, so the category needs ten.
                if (countSlov >= 10) {
                    stop = false;
                    SetUr(1);
                    SetCat(yes);
                    onGameStart();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
                }
            });
            ll.addView(v);
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onPause() {
        // Ends the countdown chain; onResume starts it again.
        stop = false;
        ticks.removeCallbacksAndMessages(null);
        sPref = this.requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int rec = sPref.getInt(SAVE_AD, 0);
        int reclama = sPref.getInt("rekload", 0);

        // When both the SAVE_AD flag and "rekload" are 1, the fragment pops itself off the back
        // stack and clears the flag.
        if (itsBack){
            // Releasing sets the player to null, after which playSound does nothing until
            // onResume creates another one.
            releaseMP();
            nDBHelper.close();
            if (rec == 1 && reclama == 1){
                requireActivity().getSupportFragmentManager().popBackStack();
                SetRec(0);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        requireActivity().setTitle(R.string.timer);
        // Replaces the player that onPause released.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        // A round that a pause stopped counts on; a finished round (sec -2) stays finished.
        if (!stop && sec > -2) {
            stop = true;
            ticks.postDelayed(() -> timeEr(stop, stop), 1000);
        }
        super.onResume();
    }

    /**
     * The path is built from the current word under the assets "sounds" folder and captured in a
     * new listener for each question; pressing plays the file and highlights the button for one
     * second.
     */
    private void setSoundWords(){
        String path = "sounds/" + slovo[sum]+".mp3";
        soundL.setOnClickListener(view -> {
            int i = ContextCompat.getColor(requireContext(), R.color.sound_ellow);
            playSound(getContext(), path);
            soundL.setBackgroundColor(i);
            new Handler().postDelayed(() -> soundL.setBackgroundColor(-1), 1000);
        });
    }

    /**
     * Resets the player, loads the asset by descriptor and prepares it synchronously before
     * starting. Any failure, such as a missing file, is printed and ignored, and nothing plays
     * while the player is null.
     */
    private void playSound(Context context, String path2) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                AssetFileDescriptor afd = context.getAssets().openFd(path2);

                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the field after release so that playSound and onResume can tell the player is gone.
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

    /**
     * apply updates the in-memory preferences at once, so an onGameStart call right after this
     * sees the new mode.
     */
    private void SetUr(int i) {
        sPref = this.requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_UR, i);
        ed.apply();
    }

    private void SetCat(String s){
        sPref = this.requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SAVE_CAT, s);
        ed.apply();
    }

    private void SetRec(int i){
        sPref = this.requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_AD, i);
        ed.apply();
    }
}
