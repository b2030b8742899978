/*
 * Builds the grammar topic list from the SQLite grammar table, with one inflated row per record in
 * _id order and a star that sets or clears the record's its_selected flag, limited to 30 selected
 * records. onCreateView reads every record into four parallel lists and counts the selected ones,
 * then creates row views whose listeners capture each record's values. Tapping a row writes its
 * number under "dos" and sets "reklam" to 1 in the "MyPref" preferences, then swaps in the web
 * fragment. Records flagged its_vip open only when the premium preference is 1; otherwise
 * goPremium shows a dialog. The header buttons open the favourites fragment or an external link.
 */
package com.solnefen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

public class FragmentGrammar extends Fragment {

    /**
     * The helper and database are opened in onCreateView. Every star listener uses this database
     * handle, and the helper is closed in onDestroyView.
     */
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    private Context thisC;
    /**
     * These lists are filled from the same cursor row, so index i in getid, getVip, itsSelct and
     * gTitle always describes one record.
     */
    private ArrayList<Integer> getid,
            getVip, itsSelct;
    private ArrayList<String> gTitle;

    Prefs prefs;
    TextView favouritesCountView;
    /**
     * This counter is not reset in onCreateView. When the view is made again on the same instance,
     * star ids (5000 + countID) and row ids (6000 + countID) continue from the previous count.
     */
    private int countID = 0;
    /**
     * Cached number of records with its_selected = 1. It is reloaded from the database at the
     * start of onCreateView and on each star event, then moved by one after each update.
     */
    private int countSelecteds=0;
    /**
     * Cycles through 0..4 from row to row to choose which number badges get a random background.
     * Like countID, it keeps its value between views.
     */
    private int changeBG =0;
    private int plus=0;
    private WebFragment webFragment;
    /**
     * Created once per view and shared by both header buttons, so every tap replaces the container
     * with this same instance.
     */
    private FragmentGrammarFav fragmentGrammarFav;
    private final Random random = new Random();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thisC=getContext();
        prefs = new Prefs(requireContext());

        nDBHelper = new DbHelper(getContext());
        nDb = nDBHelper.getWritableDatabase();

        // Columns are read by position below: 0 is _id, 1 is the title string, 2 is its_selected
        // and 3 is its_vip, so the table's column order must match. On an empty table isAfterLast
        // is true at once, the lists stay empty and no rows are built.
        Cursor cColumns = nDb.rawQuery("SELECT * FROM grammar ORDER BY _id", null);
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
        // The header count comes from the stored flags, not from itsSelct, so it matches the table
        // even if the lists were built earlier.
        String countQuery3 = "select _id from grammar WHERE its_selected = 1 ";
        Cursor cursor3 = nDb.rawQuery(countQuery3, null);
        countSelecteds = cursor3.getCount();
        cursor3.close();



        View view = inflater.inflate(R.layout.fragment_grammar, container, false);
        webFragment = new WebFragment();
        fragmentGrammarFav = new FragmentGrammarFav();

        ImageButton favouritesBtn = view.findViewById(R.id.rateAppBtn);
        ImageButton getApp = view.findViewById(R.id.getAppBtn);
        TextView getFavTema = view.findViewById(R.id.favTemaGrammar);


        // Pushes the favourites fragment under the back-stack name "fragmentGrammar", so Back
        // returns to this list. The getFavTema listener does the same.
        favouritesBtn.setOnClickListener(v -> {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_conteiner, fragmentGrammarFav, "fragmentGrammarFav");
            transaction.addToBackStack("fragmentGrammar");
            transaction.commit();
        });

        getApp.setOnClickListener(v -> {
            Intent goDev = new Intent(Intent.ACTION_VIEW);
            // Opens the address held in the dev_id string resource with whatever app handles
            // ACTION_VIEW.
            goDev.setData(Uri.parse(""+getString(R.string.dev_id)));
            startActivity(goDev);
        });
        getFavTema.setOnClickListener(v -> {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_conteiner, fragmentGrammarFav, "fragmentGrammarFav");
            transaction.addToBackStack("fragmentGrammar");
            transaction.commit();
        });

        favouritesCountView=view.findViewById(R.id.allLemonsView);
        favouritesCountView.setText(""+countSelecteds);

        LinearLayout titlesLayout = view.findViewById(R.id.titlesLayout);


        // Runs once per loaded record, from index 0 to size - 1.
        for (int i=0;i<=gTitle.size()-1;i++) {
            // The row is inflated with a null parent, so its root's layout_ attributes are dropped
            // and addView gives it the container's default layout params.
            View row = getLayoutInflater().inflate(R.layout.view_grammar_temy, null);
            TextView numb = row.findViewById(R.id.num);
            TextView titl = row.findViewById(R.id.titleGramar);
            LinearLayout premTitl = row.findViewById(R.id.premiumTitle);
            SparkButton sparkButton = row.findViewById(R.id.spark_button2);


            titl.setText(gTitle.get(i));
            int v= i + 1;
            String nnum = v + "";
            // Each star gets its own id inside this view because countID rises by one for each
            // row.
            sparkButton.setId(countID+5000);
            //its_vip
            int vip = getVip.get(i);
            int its_id = getid.get(i);
            int selected = itsSelct.get(i);
            if (vip == 1) {
                premTitl.setVisibility(View.VISIBLE);
            }else {
                premTitl.setVisibility(View.GONE);
            }
            // Unselected records leave the star in the layout's default state.
            if (selected == 1) {
                sparkButton.setChecked(true);
            }
            // The listener captures its_id and this row's sparkButton. Each event recounts the
            // selected records in the database, so the limit check uses stored state rather than
            // the cached field.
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
                        // Otherwise the table is left unchanged, the limit message is shown and
                        // the star is cleared again.
                        if (countSelecteds < 30){
                            //Check for 30 lemons
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("its_selected", 1);
                            nDb.update("grammar", contentValues, "_id = ?", new String[]{String.valueOf(its_id)});
                            // Example: 29 records are stored as selected, 29 < 30 passes, the row
                            // is updated and the header shows 30. A further check then counts 30
                            // and is refused.
                            countSelecteds = countSelecteds + 1;
                            favouritesCountView.setText(""+countSelecteds);
                            Toast.makeText(thisC, ""+getString(R.string.favorites) +" +1", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(thisC, ""+getString(R.string.max_30_gramar), Toast.LENGTH_SHORT).show();
                            sparkButton.setChecked(false);
                        }
                    } else {
                        // Unchecking clears the flag and lowers the shown count by one; for
                        // example, 12 stored becomes 11 shown.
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
            // With changeBG running 0, 1, 2, 3, 4, the rows at places 1, 2 and 4 of every group of
            // five get a random badge. Places 0 and 3 keep the layout's default. On a first view,
            // i = 0..5 meets changeBG 0, 1, 2, 3, 4, 0.
            if (changeBG == 1 || changeBG == 2 || changeBG == 4 || changeBG == 5) {
                if (result == 0 ){
                    numb.setBackgroundResource(R.drawable.round_bg_3);
                } if (result == 1){
                    numb.setBackgroundResource(R.drawable.round_bg_4);
                }
            }

            // Wraps from 4 back to 0, so the pattern repeats every five rows.
            changeBG++;
            if (changeBG>=5){
                changeBG=0;
            }
            row.setId(6000+countID);
            // An effectively final copy of i, so the click lambda can capture it.
            int position = i;
            // Non-vip records always open. Vip records open only when the premium preference
            // equals 1.
            row.setOnClickListener(view1 -> {
                if (vip !=1){
                    // Stores the 1-based list position (i + 1) under "dos", not the record's _id.
                    // The two values agree only when _id runs 1, 2, 3… without gaps.
                    SetID(position+1);
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_conteiner, webFragment, "webFragment");
                    transaction.addToBackStack("webFragment");
                    transaction.commit();
                    // Sets "reklam" to 1 in MyPref each time a topic is opened from this list.
                    SetRec();
                } else {
                if (prefs.getPremium() == 1) {
                    SetID(position+1);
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
     * Shows a cancelable, untitled dialog with a transparent window. Its content layout is set
     * after show(), and dialog.findViewById then looks up the button in dialog_go_premium. The
     * button starts the Subscriptions activity. Any exception there shows the unexpected_error
     * toast instead, and the dialog is dismissed in both cases.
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
     * Writes the given number under "dos" in MyPref. apply() saves to disk in the background.
     */
    private void SetID(int position) {
        SharedPreferences sharedPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("dos", position);
        editor.apply();
    }
    @Override
    public void onResume() {
        // Restores the activity title and shows the cached count again; the count is not requeried
        // here.
        Objects.requireNonNull(requireActivity()).setTitle(R.string.grammar);
        favouritesCountView.setText(""+countSelecteds);
        super.onResume();
    }
    /**
     * Puts 1 under "reklam" in MyPref, using apply() like SetID.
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
