/*
 * A spelling game: the translation of a word is shown, the word's letters are shuffled onto up to
 * 20 buttons, and the player presses them in order to fill the matching slots. gameOnReStart reads
 * the mode and category from the "MyPref" preferences, queries five rows from slova, resets every
 * slot and button, then hands the word at index sum to gameOnStart, which lays it out through
 * ShuffleFunc. onClick checks each press against the letters kept in slovoMassivProverka. After a
 * word's last letter it either restarts a second later for the next index or, on the fourth word,
 * calls doFinish, which shows the results and adds the score to the settings table.
 * showDictionaries lets the player switch to favourites or to a category by writing the mode and
 * category that gameOnReStart reads.
 */
package com.solnefen;

import static android.content.Context.MODE_PRIVATE;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class BuilderFragment extends Fragment implements View.OnClickListener{

    /**
     * Reopened by gameOnReStart, doFinish and showDictionaries. Every query in this class goes
     * through it.
     */
    private SQLiteDatabase nDb;
    private DbHelper nDBHelper;
    private SharedPreferences sPref;
    /**
     * Category keys from slovari, index-aligned with the dictionary rows built in
     * showDictionaries.
     */
    private ArrayList<String> slovarCat;
    /**
     * sum is the index of the next word and num is the next slot to fill.
     */
    private byte sum = 0, num = 0;
    /**
     * lem is the score (+11 per finished word, -2 per wrong press). pop counts checked presses,
     * da and net right and wrong presses. countSlov is set only by the dictionary dialog.
     */
    private int lem = 0, countSlov = 0, net = 0, da = 0, pop = 0;
    /**
     * gde is the WHERE clause that gameOnReStart builds. slovo and perevod hold the five words and
     * translations of the last query. slovoMassivProverka holds the current word's letters in
     * their real order.
     */
    private String gde, slovo[], perevod[], slovoMassivProverka[];
    private View rootView;
    /**
     * While true, onPause may pop this screen. A restart from the finish dialog clears it, and the
     * menu button sets it again.
     */
    private boolean itsBack=true;
    /**
     * Preference keys: SAVE_AD is the flag onPause tests, SAVE_UR the mode, and SAVE_CAT the
     * category or a "3_..." marker.
     */
    private final String SAVE_AD = "reklam";
    private final String SAVE_UR = "urr";
    private final String SAVE_CAT = "catt";
    private final Random random = new Random();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_builder, container, false);
        // Resets the mode to unlearned words, so each new view starts there rather than at the
        // dictionary chosen last time.
        SetUr(4);
        // Must exist before gameOnReStart runs, because that method opens the database through
        // this helper.
        nDBHelper = new DbHelper(getContext());

        SetUr(4);
        ImageView ib = rootView.findViewById(R.id.showDictionaryBtn4);
        ib.setOnClickListener(v -> showDictionaries());
        gameOnReStart();
        return rootView;
    }

    /**
     * Lays out word i of the current query. The caller must already have made all 20 slots and
     * buttons visible, because this method only hides the unused ones.
     */
    public void gameOnStart(final byte i) {
        ArrayList<Button> bArray = new ArrayList<>();
        bArray.add(0, rootView.findViewById(R.id.button1));
        bArray.add(1, rootView.findViewById(R.id.button2));
        bArray.add(2, rootView.findViewById(R.id.button3));
        bArray.add(3, rootView.findViewById(R.id.button4));
        bArray.add(4, rootView.findViewById(R.id.button5));
        bArray.add(5, rootView.findViewById(R.id.button6));
        bArray.add(6, rootView.findViewById(R.id.button7));
        bArray.add(7, rootView.findViewById(R.id.button8));
        bArray.add(8, rootView.findViewById(R.id.button9));
        bArray.add(9, rootView.findViewById(R.id.button10));
        bArray.add(10, rootView.findViewById(R.id.button11));
        bArray.add(11, rootView.findViewById(R.id.button12));
        bArray.add(12, rootView.findViewById(R.id.button13));
        bArray.add(13, rootView.findViewById(R.id.button14));
        bArray.add(14, rootView.findViewById(R.id.button15));
        bArray.add(15, rootView.findViewById(R.id.button16));
        bArray.add(16, rootView.findViewById(R.id.button17));
        bArray.add(17, rootView.findViewById(R.id.button18));
        bArray.add(18, rootView.findViewById(R.id.button19));
        bArray.add(19, rootView.findViewById(R.id.button20));

        ArrayList<TextView> tArray = new ArrayList<>();
        tArray.add(0, rootView.findViewById(R.id.view_button1));
        tArray.add(1, rootView.findViewById(R.id.view_button2));
        tArray.add(2, rootView.findViewById(R.id.view_button3));
        tArray.add(3, rootView.findViewById(R.id.view_button4));
        tArray.add(4, rootView.findViewById(R.id.view_button5));
        tArray.add(5, rootView.findViewById(R.id.view_button6));
        tArray.add(6, rootView.findViewById(R.id.view_button7));
        tArray.add(7, rootView.findViewById(R.id.view_button8));
        tArray.add(8, rootView.findViewById(R.id.view_button9));
        tArray.add(9, rootView.findViewById(R.id.view_button10));
        tArray.add(10, rootView.findViewById(R.id.view_button11));
        tArray.add(11, rootView.findViewById(R.id.view_button12));
        tArray.add(12, rootView.findViewById(R.id.view_button13));
        tArray.add(13, rootView.findViewById(R.id.view_button14));
        tArray.add(14, rootView.findViewById(R.id.view_button15));
        tArray.add(15, rootView.findViewById(R.id.view_button16));
        tArray.add(16, rootView.findViewById(R.id.view_button17));
        tArray.add(17, rootView.findViewById(R.id.view_button18));
        tArray.add(18, rootView.findViewById(R.id.view_button19));
        tArray.add(19, rootView.findViewById(R.id.view_button20));

        ((TextView)rootView.findViewById(R.id.slovoView2)).setText(perevod[i]);

        // slovo always has length 5, so the counter shows 5 - i. Word 0 shows 5, and word 3, the
        // last of a round, shows 2.
        int numSlov = slovo.length;
        ((TextView)rootView.findViewById(R.id.textViewOstatki)).setText((numSlov - i)+"");

        String s = slovo[i];
        // split("") yields one element per character, so "cat" gives c, a, t, and an empty word
        // gives a single "". This copy stays in order and is the answer key for onClick.
        slovoMassivProverka = s.split("");

        // A second, separate array is needed because ShuffleFunc shuffles its argument in place
        // through Arrays.asList, which would otherwise scramble the answer key.
        String slovoMassiv[] = s.split("");

        int v = slovoMassiv.length;

        // Slots from the word length onward are hidden. For "cat" slots 3 to 19 go. Words are
        // expected to have at most 20 letters, the number of slots and buttons.
        for (int x = v; x <= tArray.size()-1; x++) {
            tArray.get(x).setVisibility(View.GONE);
        }

        for (int c = v; c <= bArray.size()-1; c++) {
            bArray.get(c).setVisibility(View.GONE);
        }

        ShuffleFunc(slovoMassiv, bArray);
    }

    /**
     * Re-queries five words on every call and plays only the one at index sum. With a fixed LIMIT
     * 5 the same five rows return and the round walks through them. With a random offset, each
     * word comes from a fresh set.
     */
    private void gameOnReStart() {
        // On failure only a toast is shown, and nDb keeps whatever it held before.
        try {nDb = nDBHelper.getWritableDatabase();}
        catch (Exception e){Toast.makeText(getContext(), getString(R.string.unexpected_error)+"", Toast.LENGTH_SHORT).show();}

        try{sPref = requireActivity().getSharedPreferences("MyPref", MODE_PRIVATE);}
        catch (Exception e){Toast.makeText(getContext(), getString(R.string.unexpected_error)+"", Toast.LENGTH_SHORT).show();}

        String cat = sPref.getString(SAVE_CAT, "");
        // Without stored values the mode is 4 (unlearned words) and the category is empty.
        int ur     = sPref.getInt(SAVE_UR, 4);

        // Modes 0 and 1 play one category. Above 10 words a random offset is used: with 25 words,
        // nextInt(15) gives 0 to 14, so at least 11 rows remain after it and the five are filled.
        if (ur==0 || ur==1){
            if (countSlov > 10){
                gde = "cat = "+DatabaseUtils.sqlEscapeString(cat)+" LIMIT " + random.nextInt(countSlov-10) + ", 5";
            } else {
                gde = "cat = " + DatabaseUtils.sqlEscapeString(cat) + " LIMIT 5";
            }
        }

        // Mode 3 with the "3_selected" marker plays the favourites. The dialog only allows it with
        // at least 11 of them, so nextInt always gets a bound of 1 or more.
        if (ur==3 && cat.equals("3_selected")){
            if (countSlov > 10){
                gde = "selected = 1 LIMIT " + random.nextInt(countSlov-10) + ", 5";
            } else {
                gde = "selected = 1 LIMIT 5";
            }
        }

        if (ur==3 && cat.equals("3_learned")){
            if (countSlov > 10){
                gde = "learnd = 1 LIMIT " + random.nextInt(countSlov-10) + ", 5";
            } else {
                gde = "learnd = 1 LIMIT 5";
            }
        }

        if (ur==4) {
            // The offset leaves 5 unlearned words after it.
            gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, 5, random) + ", 5";
        }

        Cursor cursor;
        // The category text was passed through sqlEscapeString while gde was built, so it reaches
        // SQL as a quoted literal.
        cursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, null);
        cursor.moveToFirst();

        slovo = new String[5];
        perevod = new String[5];

        // LIMIT 5 caps the rows at the array size. Columns 1 and 2 are read as the word and its
        // translation.
        int x = 0;
        while (!cursor.isAfterLast()) {
            slovo[x] = cursor.getString(1);
            perevod[x] = cursor.getString(2);
            x++;
            cursor.moveToNext();
        }
        cursor.close();

        ArrayList<Button> bArray = new ArrayList<>();
        bArray.add(0, rootView.findViewById(R.id.button1));
        bArray.add(1, rootView.findViewById(R.id.button2));
        bArray.add(2, rootView.findViewById(R.id.button3));
        bArray.add(3, rootView.findViewById(R.id.button4));
        bArray.add(4, rootView.findViewById(R.id.button5));
        bArray.add(5, rootView.findViewById(R.id.button6));
        bArray.add(6, rootView.findViewById(R.id.button7));
        bArray.add(7, rootView.findViewById(R.id.button8));
        bArray.add(8, rootView.findViewById(R.id.button9));
        bArray.add(9, rootView.findViewById(R.id.button10));
        bArray.add(10, rootView.findViewById(R.id.button11));
        bArray.add(11, rootView.findViewById(R.id.button12));
        bArray.add(12, rootView.findViewById(R.id.button13));
        bArray.add(13, rootView.findViewById(R.id.button14));
        bArray.add(14, rootView.findViewById(R.id.button15));
        bArray.add(15, rootView.findViewById(R.id.button16));
        bArray.add(16, rootView.findViewById(R.id.button17));
        bArray.add(17, rootView.findViewById(R.id.button18));
        bArray.add(18, rootView.findViewById(R.id.button19));
        bArray.add(19, rootView.findViewById(R.id.button20));

        ArrayList<TextView> tArray = new ArrayList<>();
        tArray.add(0, rootView.findViewById(R.id.view_button1));
        tArray.add(1, rootView.findViewById(R.id.view_button2));
        tArray.add(2, rootView.findViewById(R.id.view_button3));
        tArray.add(3, rootView.findViewById(R.id.view_button4));
        tArray.add(4, rootView.findViewById(R.id.view_button5));
        tArray.add(5, rootView.findViewById(R.id.view_button6));
        tArray.add(6, rootView.findViewById(R.id.view_button7));
        tArray.add(7, rootView.findViewById(R.id.view_button8));
        tArray.add(8, rootView.findViewById(R.id.view_button9));
        tArray.add(9, rootView.findViewById(R.id.view_button10));
        tArray.add(10, rootView.findViewById(R.id.view_button11));
        tArray.add(11, rootView.findViewById(R.id.view_button12));
        tArray.add(12, rootView.findViewById(R.id.view_button13));
        tArray.add(13, rootView.findViewById(R.id.view_button14));
        tArray.add(14, rootView.findViewById(R.id.view_button15));
        tArray.add(15, rootView.findViewById(R.id.view_button16));
        tArray.add(16, rootView.findViewById(R.id.view_button17));
        tArray.add(17, rootView.findViewById(R.id.view_button18));
        tArray.add(18, rootView.findViewById(R.id.view_button19));
        tArray.add(19, rootView.findViewById(R.id.view_button20));

        // Every slot is reset to "*" and every button is shown before gameOnStart hides the ones
        // the new word doesn't use. Otherwise, slots hidden for a shorter earlier word would stay
        // gone.
        for (int i = 0; i <= tArray.size()-1; i++) {
            tArray.get(i).setVisibility(View.VISIBLE);
            tArray.get(i).setText("*");
        }
        for (int i = 0; i <= bArray.size()-1; i++) {
            bArray.get(i).setVisibility(View.VISIBLE);
        }
        // The post-increment plays the current index and then advances it. After a reset, index 0
        // plays and sum becomes 1, so sum is 4 while the fourth word is on screen.
        gameOnStart(sum++);
    }

    /**
     * Handles a letter button press. Only buttons wired by ShuffleFunc call this.
     */
    @Override
    public void onClick(View v) {

        // Index of the word's last letter. For "cat" it is 2, so presses at num 0 and 1 are
        // checked against the key.
        int prov = slovoMassivProverka.length - 1;

        ArrayList<TextView> tArray = new ArrayList<>();
        tArray.add(0, rootView.findViewById(R.id.view_button1));
        tArray.add(1, rootView.findViewById(R.id.view_button2));
        tArray.add(2, rootView.findViewById(R.id.view_button3));
        tArray.add(3, rootView.findViewById(R.id.view_button4));
        tArray.add(4, rootView.findViewById(R.id.view_button5));
        tArray.add(5, rootView.findViewById(R.id.view_button6));
        tArray.add(6, rootView.findViewById(R.id.view_button7));
        tArray.add(7, rootView.findViewById(R.id.view_button8));
        tArray.add(8, rootView.findViewById(R.id.view_button9));
        tArray.add(9, rootView.findViewById(R.id.view_button10));
        tArray.add(10, rootView.findViewById(R.id.view_button11));
        tArray.add(11, rootView.findViewById(R.id.view_button12));
        tArray.add(12, rootView.findViewById(R.id.view_button13));
        tArray.add(13, rootView.findViewById(R.id.view_button14));
        tArray.add(14, rootView.findViewById(R.id.view_button15));
        tArray.add(15, rootView.findViewById(R.id.view_button16));
        tArray.add(16, rootView.findViewById(R.id.view_button17));
        tArray.add(17, rootView.findViewById(R.id.view_button18));
        tArray.add(18, rootView.findViewById(R.id.view_button19));
        tArray.add(19, rootView.findViewById(R.id.view_button20));

        Button b = (Button) v;
        final String txt = b.getText().toString();

        if (prov != num){
            // Any button carrying the expected letter is accepted, so with repeated letters either
            // copy can fill the slot.
            if (txt.equals(slovoMassivProverka[num])){
                tArray.get(num).setText(txt);
                v.setVisibility(View.GONE);
                num++;
                pop++;
                da++;
            }
            else{

                // WrongAnimate also takes 2 off the score. Only the counter of wrong presses is
                // shown here.
                WrongAnimate(b);

                pop++;
                net++;
                ((TextView)rootView.findViewById(R.id.popytkiView)).setText(Integer.toString(net));
            }
        }
        else if (sum!=4) {
            // The last letter is not compared. Each earlier correct press hid a button whose
            // letter matched the key, so the one button still visible holds exactly the remaining
            // letter.
            tArray.get(num).setText(txt);
            v.setVisibility(View.GONE);
            // Reset now so the next word starts at slot 0. No visible button is left during the
            // delay.
            num=0;

            // A Handler created with no arguments posts to the main thread, where this click runs.
            // The one-second delay keeps the finished word on screen.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // The screen may have been left within that second.
                if (!isAdded()) return;
                gameOnReStart();
                // The word's 11 points are added only after the next word has been laid out.
                lem += 11;
                ((TextView)rootView.findViewById(R.id.lemonView)).setText(Integer.toString(lem));
            }, 1000);
        }
        else{
            // Reached when the last letter is pressed while sum is 4, which happens after the word
            // at index 3. That word earns its 11 too.
            lem += 11;
            // doFinish shows the totals and adds lem to the stored lemons.
            doFinish();
        }
    }

    /**
     * Flashes the button red for 1000 ms and then shows its previous colour for 400 ms as a
     * one-shot animation.
     */
    private void WrongAnimate(Button b){
        int colorRed;
        colorRed = ContextCompat.getColor(requireContext(), R.color.btnRed);

        int colorPreNow;
        try{
             // This cast works only while the background is a ColorDrawable. After one wrong press
             // the background is an AnimationDrawable, so later wrong presses on that button land
             // in the catch.
             colorPreNow = ((ColorDrawable) b.getBackground()).getColor();
        } catch (Exception p){
            // When the current colour can't be read, one of four palette colours is picked at
            // random to end the flash.
            int color = random.nextInt(4);
            // The four branches cover every value of nextInt(4), but the compiler can't see that,
            // so the variable needs this initial value.
            colorPreNow = 0;
            if (color == 0) colorPreNow = ContextCompat.getColor(requireContext(), R.color.slovar3);
            if (color == 1) colorPreNow = ContextCompat.getColor(requireContext(), R.color.slovar2);
            if (color == 2) colorPreNow = ContextCompat.getColor(requireContext(), R.color.slovar4);
            if (color == 3) colorPreNow = ContextCompat.getColor(requireContext(), R.color.slovar5);
        }

        AnimationDrawable mAnimationDrawable = new AnimationDrawable();
        mAnimationDrawable.addFrame(new ColorDrawable(colorRed), 1000);
        mAnimationDrawable.addFrame(new ColorDrawable(colorPreNow), 400);
        mAnimationDrawable.setOneShot(true);

        Animation shake = AnimationUtils.loadAnimation(requireContext(), R.anim.shake);
        b.startAnimation(shake);
        // The animation replaces the button's background, and its last frame stays as the resting
        // colour.
        b.setBackgroundDrawable(mAnimationDrawable);
        mAnimationDrawable.start();

        // Side effect on the score: each wrong press costs 2 here.
        lem -= 2;
    }

    /**
     * Shuffles the letters and writes one letter per button. Buttons past the word length are left
     * untouched, because gameOnStart has already hidden them.
     */
    private void ShuffleFunc(String[] slovoMassiv, ArrayList<Button> bArray) {

        // Arrays.asList is backed by the array, so the shuffle permutes slovoMassiv itself, and
        // toArray then makes a copy of the result.
        List<String> sl = Arrays.asList(slovoMassiv);
        Collections.shuffle(sl);
        slovoMassiv = sl.toArray(new String[0]);

        int o = slovoMassiv.length - 1;
        for (int i = 0; i <= o; i++) {
            bArray.get(i).setText(slovoMassiv[i]);
        }

        // Every used button gets this fragment as its listener. A button whose letter is "", as
        // from an empty word, is hidden so it can't be pressed.
        for (int i = 0; i <= o; i++) {
            String letter = bArray.get(i).getText().toString();
            bArray.get(i).setOnClickListener(this);

            if (letter.equals("")) {
                bArray.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the results in a dialog that can't be dismissed by touching outside or pressing back.
     * The score is persisted as soon as the dialog opens, not when a button is pressed.
     */
    private void doFinish(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(requireContext(),
                R.style.PauseDialog);
        final AlertDialog dialog = mBuilder.create();

        // The transparent window lets the dialog layout draw its own shape.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A window feature must be requested before the content is set, so this comes ahead of
        // show and setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);
        dialog.show();
        // The layout is set after show(), because creating an AlertDialog during show installs its
        // own layout, which would replace this one.
        dialog.setContentView(R.layout.finish_trenajers);

        ImageButton menu = dialog.findViewById(R.id.imageButton1);
        ImageButton restart = dialog.findViewById(R.id.imageButton2);

        TextView persent = dialog.findViewById(R.id.persentFin);
        TextView lem2 = dialog.findViewById(R.id.lems);
        TextView err2 = dialog.findViewById(R.id.oshibki);

        int percent = 0;
        // Integer percentage of checked presses that were right. With da 12 and pop 16 it is 75.
        // The guard avoids dividing by zero when nothing was checked.
        if (pop>0){percent = da*100/pop;}
        persent.setText (percent+"%");
        lem2.setText(""+lem);
        err2.setText(""+net);

        menu.setOnClickListener(v -> {
            dialog.dismiss();
            itsBack=true;
            requireActivity().onBackPressed();
        });

        // Resets every counter so the next round starts at word 0 with a score of 0. It also
        // writes 1 to the flag that onPause tests.
        restart.setOnClickListener(view -> {
            pop = 0;
            sum = 0;
            lem = 0;
            net = 0;
            da = 0;
            num = 0;
            dialog.dismiss();
            itsBack=false;
            gameOnReStart();

            SetRec(1);
        });

        // The helper is rebuilt and the database reopened before the update below.
        nDBHelper.close();
        nDBHelper = new DbHelper(getContext());
        try {nDb = nDBHelper.getWritableDatabase();}
        catch (Exception e){Toast.makeText(getContext(), getString(R.string.unexpected_error)+"", Toast.LENGTH_SHORT).show();}

        int last_lem = 0;
        Cursor cursor = nDb.rawQuery("SELECT * FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        // Adds up column 1 of the rows with _id 1, which is the stored lemon total.
        while (!cursor.isAfterLast()) {
            last_lem = last_lem + (cursor.getInt(1));cursor.moveToNext();
        }
        cursor.close();

        // New total = stored + this round's score. For example, 40 stored plus four words at 11
        // each with three wrong presses (44 - 6 = 38) gives 78. A negative round score lowers the
        // total.
        last_lem += lem;
        ContentValues cv = new ContentValues();
        cv.put("lemons", last_lem);
        nDb.update("settings", cv, "_id = ?", new String[]{String.valueOf(1)});
    }

    /**
     * Builds a dialog with a favourites row first, then one row per category. Picking a row saves
     * the mode and category and starts a new query. sum, num and the score are left as they are.
     */
    private void showDictionaries() {

        // The helper is rebuilt before the query, as doFinish does.
        nDBHelper.close();
        nDBHelper = new DbHelper(getContext());
        try {nDb = nDBHelper.getWritableDatabase();}
        catch (Exception e){Toast.makeText(getContext(), getString(R.string.unexpected_error)+"", Toast.LENGTH_SHORT).show();}

        Cursor cursor;
        cursor = nDb.rawQuery("SELECT * FROM slovari", null);
        cursor.moveToFirst();

        //цикл по списку из базы данных
        ArrayList<String> SlovarTitle = new ArrayList<>();
        slovarCat = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            // A type-3 row (the favourites) has its own row above, so it is no word category here.
            if (cursor.getInt(2) == 3) {
                cursor.moveToNext();
                continue;
            }
            String title = cursor.getString(1);
            // Column 1 is the shown title and column 3 is the category value matched against
            // slova.cat.
            String category = cursor.getString(3);

            SlovarTitle.add(title);
            slovarCat.add(category);
            cursor.moveToNext();
        }
        cursor.close();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(requireContext(),
                R.style.PauseDialog);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_tema);
        LinearLayout parentLayout = dialog.findViewById(R.id.layoutSlovari);
        @NonNull View rowView;

        rowView = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null);
        TextView textView = rowView.findViewById(R.id.slovarTitle);
        ImageView icPremiume = rowView.findViewById(R.id.icPremium);
        textView.setText(R.string.favorites);icPremiume.setVisibility(View.VISIBLE);
        icPremiume.setImageResource(R.drawable.ic_heart_wite);
        // A fixed id, separate from the 6000-based ids of the category rows.
        rowView.setId(601100);
        rowView.setOnClickListener(v -> {
            countSlov = 0;
            try {nDb = nDBHelper.getWritableDatabase();}
            catch (Exception e){Toast.makeText(getContext(), getString(R.string.unexpected_error)+"", Toast.LENGTH_SHORT).show();}

            // Counts the favourites. This count also sets countSlov, which gameOnReStart uses to
            // choose its LIMIT.
            Cursor cursor1 = nDb.rawQuery("SELECT _id FROM slova WHERE selected = 1", null);
            countSlov = cursor1.getCount();
            cursor1.close();

            // At least 11 are required, so gameOnReStart's random offset gets a positive bound.
            // With exactly 11 it is nextInt(1), which is 0.
            if (countSlov >= 11) {
                SetUr(3);
                SetCat("3_selected");
                gameOnReStart();
                dialog.dismiss();
            } else {
                Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
            }
        });
        parentLayout.addView(rowView);

        // Row i gets id 6000 + i and its title 6001 + i.
        int id = 6000;
        for (int i = 0; i <= SlovarTitle.size()-1; i++) {

            rowView = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null);
            TextView textView2 = rowView.findViewById(R.id.slovarTitle);
            textView2.setText(SlovarTitle.get(i));
            textView2.setId(id+1);
            rowView.setId(id);
            // A final copy of i is needed because the listener is a lambda and can only use
            // effectively final locals.
            final int finalI = i;

            rowView.setOnClickListener(v -> {
                final String category = slovarCat.get(finalI);
                countSlov = 0;
                try {nDb = nDBHelper.getWritableDatabase();}
                catch (Exception e){Toast.makeText(getContext(), getString(R.string.unexpected_error)+"", Toast.LENGTH_SHORT).show();}

                // The category is bound as a parameter, and the count picks the LIMIT branch in
                // gameOnReStart. A round plays the words at indexes 0..3, so it needs 4 words.
                Cursor cursor12 = nDb.rawQuery("SELECT _id FROM slova WHERE cat = ?", new String[]{category});
                countSlov = cursor12.getCount();
                cursor12.close();

                if (countSlov >= 4) {
                    // Mode 1 takes the category branch of gameOnReStart. The category is saved
                    // first, so the restart reads it.
                    SetUr(1);
                    SetCat(category);
                    gameOnReStart();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.malo_slov_toast, Toast.LENGTH_SHORT).show();
                }
            });
            parentLayout.addView(rowView);
            id++;
        }

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Pops this screen and sets the flag back to 0 only when itsBack is true and both stored flags
     * are 1.
     */
    @Override
    public void onPause() {
        sPref = requireActivity().getSharedPreferences("MyPref", MODE_PRIVATE);
        int reklam = sPref.getInt(SAVE_AD, 0);
        int reklLoad = sPref.getInt("rekload", 0);

        if (itsBack && reklam==1 && reklLoad==1) {
            requireActivity().getSupportFragmentManager().popBackStack();
            SetRec(0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so it is restored after returning from another screen.
        requireActivity().setTitle(R.string.bukvy);
        super.onResume();
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * gameOnReStart right after this reads the new mode.
     */
    private void SetUr(int ur) {
        sPref = requireActivity().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_UR, ur);
        ed.apply();
    }

    /**
     * Stores either a slova.cat value or one of the "3_..." markers that gameOnReStart tests in
     * mode 3.
     */
    private void SetCat(String cat){
        sPref = requireActivity().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SAVE_CAT, cat);
        ed.apply();
    }

    /**
     * Writes the flag that onPause tests. restart sets it to 1 and onPause clears it to 0 after
     * popping.
     */
    private void SetRec(int i){
        sPref = requireActivity().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_AD, i);
        ed.apply();
    }
}
