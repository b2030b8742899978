/*
 * Lists the grammar topics marked as favourites and lets the user unmark or re-mark each one,
 * keeping a visible count. onCreateView reads every row of the grammar table into three parallel
 * lists, counts the rows whose its_selected flag is 1, and inflates one numbered row with a star
 * toggle for each such topic. Toggling a star writes the flag back through the shared database
 * handle, with new favourites capped at 30. Tapping a row stores its position in shared
 * preferences and opens the web fragment. Other buttons share the app, open a link, or go back to
 * the full topic list.
 */
package com.solnefen;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class FragmentGrammar2 extends Fragment {


    /**
     * Writable handle opened in onCreateView and used later by every star listener; its helper is
     * closed in onDestroyView.
     */
    private SQLiteDatabase nDb;
    private DbHelper nDBHelper;

    private int countID=0;
    private int countID2=0;
    private final int STARID=5000;
    private final int STARID2=10000;
    /**
     * gTitle, itsSelct and getid are parallel: index i describes the same grammar row in each, in
     * _id order.
     */
    private ArrayList<String> gTitle;
    private ArrayList<Integer> itsSelct;
    private ArrayList<Integer> getid;
    /**
     * Number of stored favourites, taken from the database when the view is built and again on
     * each star toggle, then adjusted by one after the write.
     */
    private int countSelecteds=0;
    private View v;
    private LinearLayout linearLayout;
    private FragmentGrammar fragmentGrammar;
    private WebFragment webFragment;

   private TextView favouritesCountView;
    private SharedPreferences sPref;

    private Context thisC;
    /**
     * Key under which a tapped row's position is saved in the "MyPref" preferences.
     */
    private final String SAVE_ID = "dos";


    final private Random random = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisC = getContext();

        nDBHelper = new DbHelper(getContext());

        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Columns are read by position below: 0 as the id, 1 as the title, 2 as the selected flag.
        Cursor cursor = nDb.rawQuery("SELECT * FROM grammar ORDER BY _id", null);
        cursor.moveToFirst();

        gTitle = new ArrayList<>();
        itsSelct = new ArrayList<>();
        getid = new ArrayList<>();


        // On an empty table the cursor is already past the end, so the lists stay empty and no
        // rows are added.
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            int selected = cursor.getInt(2);

            getid.add(id);
            gTitle.add(title);
            itsSelct.add(selected);

            cursor.moveToNext();
        }
        cursor.close();

        countSelecteds=0;

        Cursor cursor2 = nDb.rawQuery("select _id from grammar WHERE its_selected = 1 ", null);
        countSelecteds=cursor2.getCount();
        cursor2.close();


        v  = inflater.inflate(R.layout.fragment_grammar2, container, false);

        // Both fragments are made once per view and reused on every tap.
        fragmentGrammar=new FragmentGrammar();
        webFragment=new WebFragment();

        ImageButton shareBtn = v.findViewById(R.id.rateAppBtn);
        ImageButton getAppBtn = v.findViewById(R.id.getAppBtn);

        shareBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                OnShare onShare = new OnShare();
                onShare.OnClickShare(getContext());
            }
        });

        getAppBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link target comes from a string resource and is opened by whatever app
                // handles ACTION_VIEW.
                intent.setData(Uri.parse("" + getString(R.string.dev_id)));
                startActivity(intent);

            }
        });

        favouritesCountView =  v.findViewById(R.id.allLemonsView);
        favouritesCountView.setText(""+countSelecteds);


        linearLayout = v.findViewById(R.id.titlesLayout);

        TextView allTopicsView = v.findViewById(R.id.textView17);
        allTopicsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_conteiner, fragmentGrammar, "fragmentGrammar");
                transaction.addToBackStack("fragmentGrammar");
                transaction.commit();
            }
        });


        // countIndex2 numbers favourites 1, 2, 3 in display order, while i counts all rows,
        // selected or not.
        int countIndex2 = 0;
        boolean keepDefaultBg = true;

        for(int i=0;i<=gTitle.size()-1;i++){

            if(itsSelct.get(i)==1){
                countIndex2++;

                @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.view_grammar_temy, null);

                final TextView num1 = view.findViewById(R.id.num);
                TextView title = view.findViewById(R.id.titleGramar);
                final SparkButton sparkButton = view.findViewById(R.id.spark_button2);

                title.setText(gTitle.get(i));
                num1.setText("" + countIndex2);

                // For the n-th favourite shown (n from 0) the star gets id 10000+n and the row
                // gets 6000+n.
                sparkButton.setId(STARID2 + countID2);
                final int wordId = getid.get(i);
                sparkButton.setChecked(true);

                sparkButton.setEventListener(new SparkEventListener() {
                    @Override
                    public void onEvent(ImageView button, boolean buttonState) {
                        // Recounting from the database makes the cap check use the stored state
                        // rather than the field.
                        countSelecteds=0;

                        Cursor cursor2 = nDb.rawQuery("select _id from grammar WHERE its_selected = 1 ", null);
                        countSelecteds=cursor2.getCount();
                        cursor2.close();
                        if (buttonState) {
                            // A new favourite is written only while fewer than 30 rows are already
                            // selected.
                            if(countSelecteds<30) {
                                ContentValues cv = new ContentValues();
                                cv.put("its_selected", 1);
                                nDb.update("grammar", cv, "_id = ?", new String[]{String.valueOf(wordId)});
                                countSelecteds++;
                                favouritesCountView.setText(""+countSelecteds);
                                Toast.makeText(thisC, "sevimlilar + 1", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(thisC,"Maksimal 30 ta mavzu",Toast.LENGTH_SHORT).show();
                                // The row was not written, so the star is turned back off to match
                                // the database.
                                sparkButton.setChecked(false);
                            }
                        }else {
                            ContentValues cv = new ContentValues();
                            cv.put("its_selected", 0);
                            nDb.update("grammar", cv, "_id = ?", new String[]{String.valueOf(wordId)});
                            // Unchecking clears the flag without a lower bound check; the next
                            // toggle recounts from the database anyway.
                            countSelecteds--;
                            favouritesCountView.setText(""+countSelecteds);
                            Toast.makeText(thisC,"sevimlilar - 1",Toast.LENGTH_SHORT).show();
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



                // Every other row keeps the layout's default number background
                if(keepDefaultBg){
                    keepDefaultBg=false;
                }else {
                    // nextInt(5) gives 0 to 4: values 0, 1 and 2 pick round_bg_3, while 3 and 4
                    // pick round_bg_4, about 3 in 5 against 2 in 5.
                    int trElement = random.nextInt(5);
                    if (trElement <= 2) {
                        num1.setBackgroundResource(R.drawable.round_bg_3);
                    } else {
                        num1.setBackgroundResource(R.drawable.round_bg_4);
                    }
                    keepDefaultBg = true;
                }
                final int finalI = i;
                view.setId(countID2 + 6000);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Saves i+1, the 1-based position in the full _id-ordered list, not the
                        // row's _id; a favourite that is the third grammar row saves 3 even when
                        // it is shown first.
                        SetID(finalI+1);
                        FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.main_conteiner, webFragment,"webFragment");
                        transaction.addToBackStack("webFragment");
                        transaction.commit();
                    }
                });
                linearLayout.addView(view);
                countID2++;
            }
        }
        return v;
    }
    private void SetID(int id){
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the value is readable before the new fragment starts.
        sPref = Objects.requireNonNull(getActivity()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_ID, id);
        ed.apply();

    }

    @Override
    public void onResume() {

        // Runs on each return to this fragment, so the title and counter are set again after
        // coming back from another screen.
        Objects.requireNonNull(getActivity()).setTitle("Избранные");
        // Shows the count held in the field, which the star listeners keep updated while the view
        // lives.
        favouritesCountView.setText(""+countSelecteds);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The view's helper is made again with the next view.
        nDBHelper.close();
        super.onDestroyView();
    }
}
