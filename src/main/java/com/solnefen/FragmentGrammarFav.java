/*
 * Shows only the grammar records whose its_selected flag is 1, using the same row layout, star
 * toggle, 30-record limit and premium check as the full list. onCreateView runs a filtered query
 * into four parallel lists and counts the selected records, then builds one row per record whose
 * listeners capture that record's values. Tapping a row stores the record's _id under "dos" and
 * sets "reklam" to 1 in "MyPref", then opens the web fragment. The header buttons share the app,
 * open an external link, or replace this fragment with the full list.
 */
package com.solnefen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class FragmentGrammarFav extends Fragment {

    /**
     * The helper and database are opened in onCreateView. The star listeners share the database
     * handle, and the helper is closed in onDestroyView.
     */
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    private Context thisC;
    /**
     * Parallel lists filled from the same cursor row; index i in each list refers to one selected
     * record.
     */
    private ArrayList<Integer> getid,
            getVip, itsSelct;
    private ArrayList<String> gTitle;

    Prefs prefs;
    TextView favouritesCountView;
    /**
     * Not reset between views, so the star ids (5000 + countID) and row ids (6000 + countID) keep
     * rising when this instance builds its view again.
     */
    private int countID = 0;
    /**
     * Cached selected count, reloaded in onCreateView and on each star event, then changed by one
     * after an update.
     */
    private int countSelecteds=0;
    /**
     * Cycles through 0..4 across rows to choose the badges that get a random background.
     */
    private int changeBG =0;
    private int plus;
    private WebFragment webFragment;
    private FragmentGrammar fragmentGrammar;
    private final Random random = new Random();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thisC=getContext();
        prefs = new Prefs(requireContext());

        nDBHelper = new DbHelper(getContext());
        // A SQLException from opening the database goes to the caller unchanged.
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        // Only flagged records are loaded, in _id order. Columns are read by position: _id, title,
        // its_selected, its_vip. With no favourites, isAfterLast is true at once and the list is
        // empty.
        Cursor cColumns = nDb.rawQuery("SELECT * FROM grammar WHERE its_selected = 1 ORDER BY _id", null);
        cColumns.moveToFirst();

        getid = new ArrayList<>();
        getVip = new ArrayList<>();
        gTitle = new ArrayList<>();
        itsSelct = new ArrayList<>();
        while (!cColumns.isAfterLast()) {
            int getid3 = cColumns.getInt(0);
            String name3 = cColumns.getString(1);
            int selct1 = cColumns.getInt(2); //its_selected
            int vip3 = cColumns.getInt(3);// its_vip

            getid.add(getid3);
            gTitle.add(name3);
            itsSelct.add(selct1);
            getVip.add(vip3);
            cColumns.moveToNext();
        }
        cColumns.close();
        countSelecteds=0;
        // The header count uses the same filter as the list query, so on entry it equals the
        // number of rows built.
        String countQuery3 = "select _id from grammar WHERE its_selected = 1 ";
        Cursor cursor3 = nDb.rawQuery(countQuery3, null);
        countSelecteds = cursor3.getCount();
        cursor3.close();



        View view = inflater.inflate(R.layout.fragment_grammar_fav, container, false);
        webFragment = new WebFragment();
        fragmentGrammar = new FragmentGrammar();

        ImageButton shareBtn = view.findViewById(R.id.rateAppBtn);
        ImageButton getApp = view.findViewById(R.id.getAppBtn);
        TextView getAllTema = view.findViewById(R.id.allTemaGrammar);


        // The share button hands the context to OnShare.OnClickShare.
        shareBtn.setOnClickListener(v -> {
            new OnShare().OnClickShare(requireContext());
        });

        getApp.setOnClickListener(v -> {
            Intent goDev = new Intent(Intent.ACTION_VIEW);
            goDev.setData(Uri.parse(""+getString(R.string.dev_id)));
            startActivity(goDev);
        });
        // Replaces this fragment with the full list without adding a back-stack entry.
        getAllTema.setOnClickListener(v -> {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_conteiner, fragmentGrammar, "fragmentGrammar");
            transaction.commit();
        });

        favouritesCountView=view.findViewById(R.id.allLemonsView);
        favouritesCountView.setText(""+countSelecteds);

        LinearLayout titlesLayout = view.findViewById(R.id.titlesLayout);


        // One row per favourite record.
        for (int i=0;i<=gTitle.size()-1;i++) {
            // The null parent drops the row root's layout_ attributes; addView applies the
            // container's default params.
            View row = getLayoutInflater().inflate(R.layout.view_grammar_temy, null);
            TextView numb = row.findViewById(R.id.num);
            TextView titl = row.findViewById(R.id.titleGramar);
            LinearLayout premTitl = row.findViewById(R.id.premiumTitle);
            SparkButton sparkButton = row.findViewById(R.id.spark_button2);


            titl.setText(gTitle.get(i));
            int v= i + 1;
            String nnum = v + "";
            sparkButton.setId(countID+5000);
            //its_vip
            int vip = getVip.get(i);
            int its_id = getid.get(i);
            int selected = itsSelct.get(i);
            // The premium label is shown only for records with its_vip = 1.
            if (vip == 1)
                premTitl.setVisibility(View.VISIBLE);
            else
                premTitl.setVisibility(View.GONE);

            // Every loaded record has its_selected = 1, so each star starts checked.
            if (selected == 1)
                sparkButton.setChecked(true);



            // Each event recounts the flagged records in the database before deciding. The rows
            // are built once, so a record unchecked here keeps its row until the view is made
            // again.
            sparkButton.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {
                    countSelecteds=0;
                    String countQuery = "select _id from grammar WHERE its_selected = 1 ";
                    Cursor cursor = nDb.rawQuery(countQuery, null);
                    countSelecteds = cursor.getCount();
                    cursor.close();

                    if (buttonState) {
                        // The row is saved only when fewer than 30 rows are already selected.
                        // Otherwise only the limit message is shown.
                        if (countSelecteds < 30){
                            //Check for 30 lemons
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("its_selected", 1);
                            nDb.update("grammar", contentValues, "_id = ?", new String[]{String.valueOf(its_id)});
                            // Example: 10 stored and the star is rechecked, 10 < 30 passes, the
                            // flag is set and the header shows 11.
                            countSelecteds = countSelecteds + 1;
                            favouritesCountView.setText(""+countSelecteds);
                            Toast.makeText(thisC, ""+getString(R.string.favorites) +" +1", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(thisC, ""+getString(R.string.max_30_gramar), Toast.LENGTH_SHORT).show();
                            sparkButton.setChecked(false);
                        }
                    } else {
                        // Unchecking clears the flag for its_id and lowers the shown count by one.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("its_selected", 0);
                        nDb.update("grammar", contentValues, "_id = ?", new String[]{String.valueOf(its_id)});
                        countSelecteds = countSelecteds - 1;
                        favouritesCountView.setText(""+countSelecteds);
                        Toast.makeText(thisC, ""+getString(R.string.favorites) +" -1", Toast.LENGTH_SHORT).show();
                        sparkButton.setChecked(false);
                    }




                }
                @Override
                public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                }

                @Override
                public void onEventAnimationStart(ImageView button, boolean buttonState) {

                }
            });

            numb.setText(nnum);
            //Random range
            int result =  random.nextInt(2);
            // With changeBG cycling 0 to 4, badges at places 1, 2 and 4 of each group of five get
            // a random background, while places 0 and 3 keep the default.
            if (changeBG == 1 || changeBG == 2 || changeBG == 4 || changeBG == 5) {
                if (result == 0 ){
                    numb.setBackgroundResource(R.drawable.round_bg_3);
                } if (result == 1){
                    numb.setBackgroundResource(R.drawable.round_bg_4);
                }
            }

            // Wraps from 4 to 0.
            changeBG++;
            if (changeBG>=5){
                changeBG=0;
            }
            row.setId(6000+countID);
            // Effectively final copy of i for the click lambda.
            int position = i;
            // Non-vip records open directly; vip records open only when the premium preference
            // equals 1, otherwise the premium dialog appears.
            row.setOnClickListener(view1 -> {
                if (vip !=1){
                    // This stores the topic's own _id under "dos", so its own page opens.
                    SetID(getid.get(position));
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_conteiner, webFragment, "webFragment");
                    transaction.addToBackStack("webFragment");
                    transaction.commit();
                    // Sets "reklam" to 1 on every opening.
                    SetRec();
                } else {
                    if (prefs.getPremium() == 1) {
                        SetID(getid.get(position));
                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.main_conteiner, webFragment, "webFragment");
                        transaction.addToBackStack("webFragment");
                        transaction.commit();
                        SetRec();
                    } else {
                        goPremium();
                    }
                }
            });
            titlesLayout.addView(row);
            countID++;
        }
        return view;
    }
    /**
     * Builds a cancelable, untitled, transparent dialog whose layout is set after show(). Its
     * button starts Subscriptions, or shows unexpected_error if that throws, and then dismisses
     * the dialog.
     */
    public void goPremium(){
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.PauseDialog).create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(R.layout.dialog_go_premium);

        Button  goPremium = dialog.findViewById(R.id.goPremiumActivity);
        goPremium.setOnClickListener(v -> {
            try {
                Intent MainIntent = new Intent(requireContext(), Subscriptions.class);
                startActivity(MainIntent);
            }catch (Exception e) {
                Toast.makeText(requireContext(), ""+getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();

            }
            dialog.dismiss();
        });
    }
    /**
     * Stores the given value under "dos" in MyPref with an asynchronous apply().
     */
    private void SetID(int position) {
        SharedPreferences sharedPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("dos", position);
        editor.apply();
    }
    @Override
    public void onResume() {
        // Resets the activity title and shows the cached count without requerying.
        Objects.requireNonNull(requireActivity()).setTitle(R.string.grammar);
        favouritesCountView.setText(""+countSelecteds);
        super.onResume();
    }
    /**
     * Puts 1 under "reklam" in MyPref.
     */
    private void SetRec() {
        SharedPreferences sharedPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("reklam", 1);
        editor.apply();
    }

    @Override
    public void onDestroyView() {
        // The view's helper is made again with the next view.
        nDBHelper.close();
        super.onDestroyView();
    }
}
