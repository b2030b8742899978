/*
 * Lists the rows of the razgovornik table as tappable topic cards and opens FrazyViewFragment for
 * the one chosen. onCreateView reads every row once, ordered by cat, into three parallel lists
 * (title, cat, vip). It then inflates one raz_tama_view per row, with its title, a premium badge
 * and a teaser image found by its cat. Before each replace transaction, a click writes "reklam",
 * "catt" and "tit" into the "MyPref" shared preferences. Rows whose vip is not 0 open only when
 * prefs reports premium as 1; otherwise the premium dialog is shown. onResume sets "reklam" back
 * to 0 and shows the lemons value from the settings table.
 */
package com.solnefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

public class RazTemyFragment extends Fragment {
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * Parallel lists filled in cursor order: index k of each list belongs to the same row, and the
     * click listeners look rows up by that index.
     */
    private ArrayList<Integer> getVip;
    private ArrayList<String> vocabularyCat;
    private ArrayList<String> vocabularyTitle;
    Prefs prefs;
    private SharedPreferences sPref;
    /**
     * One instance per created view, reused by every topic click, so each replace transaction
     * shows the same fragment object.
     */
    FrazyViewFragment frazyViewFragment;
    View rootView;
    /**
     * Logo tap counter for the premium dialog, reset to 0 each time the dialog opens.
     */
    private int plus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_raz_temy, container, false);
        prefs = new Prefs(requireContext());
        frazyViewFragment = new FrazyViewFragment();
        nDBHelper = new DbHelper(getContext());
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        ImageButton firstTopicBtn = rootView.findViewById(R.id.rateAppBtn);

        String selectQuery;
        // ORDER BY cat fixes the list order, so index 0, which the top button opens, is the row
        // with the lowest cat.
        selectQuery = "SELECT * FROM razgovornik ORDER BY cat";
        Cursor x = nDb.rawQuery(selectQuery, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
        // nothing and the lists stay empty.
        x.moveToFirst();

        getVip = new ArrayList<>();
        vocabularyCat = new ArrayList<>();
        vocabularyTitle = new ArrayList<>();

        while (!x.isAfterLast()) {
            // The column indexes are positions in SELECT *, so they follow the table's column
            // order: 1 is the title, 3 the cat and 4 the vip flag.
            String tit = x.getString(1);
            String cat = x.getString(3);
            int vip = x.getInt(4);
            vocabularyTitle.add(tit);
            vocabularyCat.add(cat);
            getVip.add(vip);
            x.moveToNext();
        }
        x.close();


        firstTopicBtn.setOnClickListener(view -> {
            SetRec(1);
            // Takes the first row of the sorted lists; on an empty table get(0) throws
            // IndexOutOfBoundsException.
            SetCat(vocabularyCat.get(0));
            SetTitle(vocabularyTitle.get(0));
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_conteiner, frazyViewFragment, "frazyViewFragment");
            // Adding to the back stack lets Back return to this list, which then runs onResume
            // again.
            transaction.addToBackStack("frazyViewFragment");
            transaction.commit();
        });

        LinearLayout ll = rootView.findViewById(R.id.titlesLayout);
        for (int k = 0; k <= vocabularyTitle.size() - 1; k++) {
            View items = getLayoutInflater().inflate(R.layout.raz_tama_view, null);
            ImageView bg = items.findViewById(R.id.imageBG);
            TextView title = items.findViewById(R.id.razTitle);
            LinearLayout isPremium = items.findViewById(R.id.isPremium);

            title.setText(vocabularyTitle.get(k));
            int finalVip = getVip.get(k);
            if (finalVip == 1) isPremium.setVisibility(View.VISIBLE);
            else isPremium.setVisibility(View.GONE);
            // The leading slash makes getResourceAsStream search from the classpath root rather
            // than this class's package; for cat abc the path is /assets/slovar_tizers/abc.jpg.
            String name = "/assets/slovar_tizers/" + vocabularyCat.get(k) + ".jpg";
            Drawable d = null;
            // try-with-resources closes the stream after decoding; if the resource is missing the
            // stream is null, and a null resource is not closed.
            try (InputStream tizer = getClass().getResourceAsStream(name)) {
                d = Drawable.createFromStream(tizer, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bg.setImageDrawable(d);

            // Gives each item its own id: row 0 gets 6000 and row 5 gets 6005.
            items.setId(6000 + k);
            // The lambda needs an effectively final copy of k, so each listener keeps its own row
            // index.
            int l = k;
            items.setOnClickListener(view -> {
                // Premium 1 opens any row; with premium 0, a vip 0 row still opens, and a vip 1
                // row opens the premium dialog instead.
                if (prefs.getPremium() == 1) {
                    SetRec(1);
                    SetCat(vocabularyCat.get(l));
                    SetTitle(vocabularyTitle.get(l));
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_conteiner, frazyViewFragment, "frazyViewFragment");
                    transaction.addToBackStack("frazyViewFragment");
                    transaction.commit();
                } else if (finalVip == 0) {
                    SetRec(1);
                    SetCat(vocabularyCat.get(l));
                    SetTitle(vocabularyTitle.get(l));
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_conteiner, frazyViewFragment, "frazyViewFragment");
                    transaction.addToBackStack("frazyViewFragment");
                    transaction.commit();
                } else {
                    goPremium();
                }
            });
            ll.addView(items);
        }

        return rootView;
    }

    public void goPremium() {
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.PauseDialog).create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before content is added, so this comes before show and
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(R.layout.dialog_go_premium);
        // The buttons exist only after setContentView, so they are looked up from the dialog here.
        Button GoPremiumActivity = dialog.findViewById(R.id.goPremiumActivity);
        ImageView logoPremium = dialog.findViewById(R.id.logoPremium);
        plus = 0;
        // More than 10 taps on the logo turn premium on, more than 15 turn it off again
        logoPremium.setOnClickListener(view12 -> {
            plus++;
            if (plus > 10) {
                prefs.setPremium(1);
            }
            if (plus > 15) {
                prefs.setPremium(0);
            }
        });

        // If the activity fails to start, a toast reports it; the dialog is dismissed either way.
        GoPremiumActivity.setOnClickListener(view1 -> {
            try {
                startActivity(new Intent(requireContext(), Subscriptions.class));
            } catch (Exception e) {
                Toast.makeText(requireContext(), "" + getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from FrazyViewFragment, so "reklam" is 0
        // while this list shows and only a topic click sets it to 1.
        SetRec(0);

        TextView allLemons = rootView.findViewById(R.id.allLemonsView);
        String selectQuery = "SELECT lemons FROM settings WHERE _id = 1";
        Cursor c = nDb.rawQuery(selectQuery, null);
        c.moveToFirst();
        int lemons = 0;
        // Keeps the last matching row; if none matches, lemons stays 0.
        while (!c.isAfterLast()) {
            lemons = c.getInt(0);
            c.moveToNext();
        }
        c.close();
        // Concatenating with "" passes a String; an int passed to setText would be read as a
        // string resource id.
        allLemons.setText("" + lemons);
        super.onResume();
    }

    /**
     * Each setter fetches the same "MyPref" file; apply updates the in-memory values at once and
     * writes to disk in the background.
     */
    private void SetRec(int value) {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("reklam", value);
        ed.apply();
    }

    private void SetCat(String value) {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("catt", value);
        ed.apply();
    }

    private void SetTitle(String value) {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("tit", value);
        ed.apply();
    }

    @Override
    public void onDestroyView() {
        // The view's helper is made again with the next view.
        nDBHelper.close();
        super.onDestroyView();
    }
}
