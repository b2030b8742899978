/*
 * A hub screen for the phrasebook. A button opens FrazyViewFragment set to the favourites, a card
 * opens the RazTemyFragment topic list, and three cards start GameActivity. Before starting
 * GameActivity, each card stores a game mode under the "gme" key in "MyPref". The mode-0 game
 * needs premium 1 from prefs; otherwise the same premium dialog as the topic list is shown. Each
 * target fragment is made once per created view and reused by every click. onResume restores the
 * activity title and shows the lemons value from the settings table.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class RazgovornikFragment extends Fragment {
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    Prefs prefs;
    private SharedPreferences sPref;
    /**
     * Key for the game mode: 0, 1 or 2, written by the three game cards.
     */
    private final String SAVE_GAME = "gme";
    private FrazyViewFragment frazyViewFragment;
    private RazTemyFragment razTemyFragment;
    View rootView;
    private int plus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The database is opened here because onResume reads from nDb, and onResume runs after
        // onCreateView.
        nDBHelper = new DbHelper(getContext());
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        prefs = new Prefs(requireContext());
        razTemyFragment = new RazTemyFragment();
        frazyViewFragment = new FrazyViewFragment();
        rootView = inflater.inflate(R.layout.fragment_razgovornik, container, false);
        ImageButton favouritesBtn = rootView.findViewById(R.id.rateAppBtn);
        // Presets the favourites view: "reklam" 1, "catt" "title_0", and "tit" set to the
        // localized favorites string. All three are written before the transaction.
        favouritesBtn.setOnClickListener(view -> {
            SetRec();
            SetCat();
            SetTitle();

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_conteiner, frazyViewFragment, "frazyViewFragment");
            transaction.addToBackStack("frazyViewFragment");
            transaction.commit();

        });

        CardView topicsCard = rootView.findViewById(R.id.goTems);
        CardView threeAnswerGameCard = rootView.findViewById(R.id.go5x3);
        CardView twoAnswerGameCard = rootView.findViewById(R.id.go5x2);
        CardView checkGameCard = rootView.findViewById(R.id.go5x1);

        // Replaces this screen with the topic list and keeps it on the back stack, so Back returns
        // here.
        topicsCard.setOnClickListener(view -> {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_conteiner, razTemyFragment, "razTemyFragment");
            transaction.addToBackStack("razTemyFragment");
            transaction.commit();
        });

        // Mode 0 starts only when prefs reports premium as 1; any other value opens the premium
        // dialog, and no mode is stored.
        threeAnswerGameCard.setOnClickListener(view -> {
            if (prefs.getPremium() == 1) {
                setGame(0);
                Intent gameIntent = new Intent(getContext(), GameActivity.class);
                startActivity(gameIntent);
            } else goPremium();
        });
        // Modes 1 and 2 start without a premium check.
        twoAnswerGameCard.setOnClickListener(view -> {
            setGame(1);
            Intent gameIntent = new Intent(getContext(), GameActivity.class);
            startActivity(gameIntent);
        });
        checkGameCard.setOnClickListener(view -> {
            setGame(2);
            Intent gameIntent = new Intent(getContext(), GameActivity.class);
            startActivity(gameIntent);
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // Set on every resume, so the title comes back after a child screen is closed with Back.
        requireActivity().setTitle(R.string.razgovornik);

        TextView allLemons = rootView.findViewById(R.id.allLemonsView);
        String selectQuery = "SELECT lemons FROM settings WHERE _id = 1";
        // Reads the lemons value on each resume, so a count changed by a game shows on return;
        // with no matching row it shows 0.
        Cursor c = nDb.rawQuery(selectQuery, null);
        c.moveToFirst();
        int lemons = 0;
        while (!c.isAfterLast()) {
            lemons = c.getInt(0);
            c.moveToNext();
        }
        c.close();
        allLemons.setText("" + lemons);
        super.onResume();
    }

    public void goPremium() {
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.PauseDialog).create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // show comes before setContentView, and the buttons are looked up after it, because they
        // exist only once the layout is set.
        dialog.show();
        dialog.setContentView(R.layout.dialog_go_premium);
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

        // Dismisses the dialog whether or not starting Subscriptions throws; a failure shows a
        // toast.
        GoPremiumActivity.setOnClickListener(view1 -> {
            try {
                startActivity(new Intent(requireContext(), Subscriptions.class));
            } catch (Exception e) {
                Toast.makeText(requireContext(), "" + getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
    }

    /**
     * Writes synchronously to memory with apply, so the value is in place before GameActivity
     * starts.
     */
    private void setGame(int value) {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_GAME, value);
        ed.apply();
    }

    /**
     * Unlike the topic list's version, this always writes 1.
     */
    private void SetRec() {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("reklam", 1);
        ed.apply();
    }

    /**
     * A fixed "catt" value, which RazTemyFragment never writes unless a row's cat is the same.
     */
    private void SetCat() {
        String catN = "title_0";
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("catt", catN);
        ed.apply();
    }

    private void SetTitle() {
        // Taken from resources, so the stored title follows the current locale.
        String titN = getString(R.string.favorites);
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("tit", titN);
        ed.apply();
    }
}
