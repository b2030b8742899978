/*
 * Lists every dictionary from the slovari table, ordered by its_new descending, each with a title,
 * a teaser image and a background colour from a seven-colour palette. Choosing an item or the
 * favourites button writes the dictionary id, the palette index and an ad flag to the "MyPref"
 * preferences, then swaps in the single SlovaViewFragment, which reads those values when it builds
 * its view. onResume sets the screen title and shows the lemon count from the settings table.
 */
package com.solnefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SlovariTemsFragment extends Fragment {

    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    private SharedPreferences sPref;
    private SlovaViewFragment slovaViewFragment;


    ArrayList<String> slovarTitle;
    ArrayList<String> slovarCat;
    ArrayList<Integer> itsNew;
    ArrayList<Integer> iDs;

    View v;

    /**
     * Not reset in onCreateView, so item ids continue from the previous count when the view is
     * built again.
     */
    private int countID = 0;

    /**
     * These keys must match the literal strings SlovaViewFragment reads: "slovar", "coolor" and
     * "reklam".
     */
    final String SAVE_SLOVAR = "slovar";
    final String SAVE_COLOR = "coolor";
    final String SAVE_AD = "reklam";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        nDBHelper = new DbHelper(getContext());
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        // This single instance is reused by every item and by the favourites button.
        slovaViewFragment = new SlovaViewFragment();

        // Rows with a higher its_new value come first.
        String selectSlova = "SELECT * FROM slovari ORDER BY its_new DESC";
        Cursor c = nDb.rawQuery(selectSlova, null);
        c.moveToFirst();

        slovarTitle = new ArrayList<>();
        slovarCat = new ArrayList<>();
        itsNew = new ArrayList<>();
        iDs = new ArrayList<>();

        // Columns read: 0 is _id, 1 the title, 3 the category, 4 the its_new value.
        while (!c.isAfterLast()) {

            int idM = c.getInt(0);
            String titleM = c.getString(1);
            String catM = c.getString(3);
            int its_NewM = c.getInt(4);

            iDs.add(idM);
            slovarTitle.add(titleM);
            slovarCat.add(catM);
            itsNew.add(its_NewM);

            c.moveToNext();
        }
        c.close();

//-----------подготовка палитры цветов--------
        final ArrayList<Integer> colors = new ArrayList<>();
        colors.add(0, (ResourcesCompat.getColor(getResources(), R.color.slovar1, null)));
        colors.add(1, ResourcesCompat.getColor(getResources(), R.color.slovar2, null));
        colors.add(2, ResourcesCompat.getColor(getResources(), R.color.slovar3, null));
        colors.add(3, ResourcesCompat.getColor(getResources(), R.color.slovar4, null));
        colors.add(4, ResourcesCompat.getColor(getResources(), R.color.slovar5, null));
        colors.add(5, ResourcesCompat.getColor(getResources(), R.color.slovar6, null));
        colors.add(6, ResourcesCompat.getColor(getResources(), R.color.slovar7, null));

        v = inflater.inflate(R.layout.fragment_slovari_tems, container,
                false);


        // The favourites button opens dictionary 42 with the first palette colour.
        ImageButton favouritesBtn = v.findViewById(R.id.rateAppBtn);
        favouritesBtn.setOnClickListener(view -> {
            // Preferences are written before the transaction so SlovaViewFragment reads this
            // choice in onCreateView; apply updates the in-memory values at once.
            SetID(42);
            SetColor(0);
            SetRec();

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Added to the back stack, so Back returns to this list and its view is built again.
            fragmentTransaction.replace(R.id.main_conteiner, slovaViewFragment, "slovaViewFragment");
            fragmentTransaction.addToBackStack("slovaViewFragment");
            fragmentTransaction.commit();


        });

        LinearLayout mainLayout = v.findViewById(R.id.titlesLayout);
        int i = 0;

        for (int num = 0; num <= slovarTitle.size() - 1; num++) {
            LayoutInflater ltInflater = getLayoutInflater();
            @SuppressLint("InflateParams") final View itemView = ltInflater.inflate(R.layout.slovar_view, null);

            final LinearLayout slovarBg = itemView.findViewById(R.id.slovarViewBg);
            TextView slovarTitles = itemView.findViewById(R.id.slovarTitle);
            ImageView tizerView = itemView.findViewById(R.id.slovarTizer);

            slovarTitles.setText(slovarTitle.get(num));

            // The teaser is a classpath resource named after the category: cat "X" loads
            // "/assets/slovar_tizers/X.png".
            String tizerPath = "/assets/slovar_tizers/" + slovarCat.get(num) + ".png";
            Drawable d = null;
            // try-with-resources closes the stream; on IOException the error is printed and d may
            // stay null, leaving the ImageView without an image.
            try (InputStream tizer = this.getClass().getResourceAsStream(tizerPath)) {
                d = Drawable.createFromStream(tizer, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            tizerView.setImageDrawable(d);

            
            // Colours cycle through the seven palette entries. Resets happen at every seventh
            // item, so the index stays within 0..6.
            if (num % 7 == 0) i=0;

            slovarBg.setBackgroundColor(colors.get(i));
            i = i +1;

            itemView.setId(6000 + countID);
            final int index = num;
            // ix is i after the increment, so ix - 1 is the index used for this item's background.
            // Example: num 9 follows the reset at num 7, uses colour 2 and stores 2.
            final int ix = i;
            itemView.setOnClickListener(view -> {
                // Storing the row's _id lets SlovaViewFragment find this dictionary by its "_id="
                // query.
                SetID(iDs.get(index));
                SetColor(ix-1);
                SetRec();

                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_conteiner, slovaViewFragment, "slovaViewFragment");
                fragmentTransaction.addToBackStack("slovaViewFragment");
                fragmentTransaction.commit();


            });

            mainLayout.addView(itemView);

            countID = countID + 1;
        }

        return v;

    }

    private void SetID(int Id){

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_SLOVAR, Id);
        ed.apply();
    }
    private void SetColor(int col){

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_COLOR, col);
        ed.apply();
    }
    private void SetRec(){

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_AD, 1);
        ed.apply();
    }

    @Override
    public void onResume() {

        // The title is set on every resume because SlovaViewFragment replaces it with the
        // dictionary title.
        requireActivity().setTitle(R.string.slovari);

        //----------------------------------------------------------------------------Отображение лимонов

        TextView myLemons = v.findViewById(R.id.allLemonsView);

        // Reads settings row 1; with no such row the loop never runs and 0 is shown.
        String allLem = "SELECT lemons FROM settings WHERE _id = 1" ;
        Cursor c = nDb.rawQuery(allLem, null);
        c.moveToFirst();
        int allLemIn = 0;
        while (!c.isAfterLast()){

            allLemIn = c.getInt(0);
            c.moveToNext();
        }
        c.close();
        myLemons.setText(allLemIn + "");

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The view's helper is made again with the next view.
        nDBHelper.close();
        super.onDestroyView();
    }
}
