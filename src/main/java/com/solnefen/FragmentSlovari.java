/*
 * Menu screen that opens a writable database when its view is built and, on each resume, shows the
 * lemons value from the settings table. Tapping a card or the favourites button replaces the main
 * container with one of several child fragments and adds that step to the back stack, so Back
 * returns here. The child fragment instances are created once per view and reused by every tap.
 * Some taps also write flags into the "MyPref" preferences; FrazyViewFragment reads "reklam" in
 * its onPause. The repeater card navigates only when Prefs reports premium as 1, and otherwise
 * opens a dialog leading to Subscriptions.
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

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class FragmentSlovari extends Fragment {



    private int plus;

    /**
     * Made afresh in each onCreateView and closed in onDestroyView, so nDb is usable only while a
     * view exists; onResume relies on this.
     */
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    View rootView;
    SharedPreferences sPref;

    private SlovaViewFragment slovaViewFragment;
    private SlovariTemsFragment slovariTemsFragment;

    private EnigmaFragment enigmaFragment;
    private TimerFragment timerFragment;
    private BuilderFragment builderFragment;
    private RepeaterFragment repeaterFragment;

    Prefs prefs;

    public FragmentSlovari() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        nDBHelper = new DbHelper(getContext());
        prefs = new Prefs(this.requireContext());
        // An SQLException from opening the database is rethrown unchanged, so view creation fails
        // rather than continuing with a null nDb.
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_slovari, container, false);

        // These instances live as long as this view and are reused on every tap, so a second tap
        // replaces the container with the same fragment object again.
        slovaViewFragment = new SlovaViewFragment();
        slovariTemsFragment = new SlovariTemsFragment();


        enigmaFragment = new EnigmaFragment();
        timerFragment = new TimerFragment();
        builderFragment = new BuilderFragment();
        repeaterFragment = new RepeaterFragment();

        CardView goSlovariCard = rootView.findViewById(R.id.goSlovari);
        CardView goEnigmaCard = rootView.findViewById(R.id.goEnigma);
        CardView goTimerCard = rootView.findViewById(R.id.goTimer);
        CardView goBuilderCard = rootView.findViewById(R.id.goBuilder);
        CardView goRepeaterCard = rootView.findViewById(R.id.goRepiter);

        ImageButton favouritesBtn = rootView.findViewById(R.id.rateAppBtn);
        favouritesBtn.setOnClickListener(v -> {

            // All three preference writes use apply(), which updates the in-memory preferences at
            // once, so slovaViewFragment sees "slovar" = 42, "coolor" = 0 and "reklam" = 1 when it
            // is created.
            SetID();
            SetColor();
            SetRec();

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // The tag and the back-stack name match, so a fragment can be found later by either.
            fragmentTransaction.replace(R.id.main_conteiner, slovaViewFragment, "slovaViewFragment");
            fragmentTransaction.addToBackStack("slovaViewFragment");
            fragmentTransaction.commit();


        });

        goSlovariCard.setOnClickListener(v -> {

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_conteiner, slovariTemsFragment, "slovariTemsFragment");
            fragmentTransaction.addToBackStack("slovariTemsFragment");
            fragmentTransaction.commit();

        });




        goEnigmaCard.setOnClickListener(v -> {

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_conteiner, enigmaFragment, "enigmaFragment");
            fragmentTransaction.addToBackStack("enigmaFragment");
            fragmentTransaction.commit();
            // commit() only schedules the transaction on the main thread, so this preference write
            // finishes before the enigma fragment is actually attached.
            SetRec();

        });


        goTimerCard.setOnClickListener(v -> {

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_conteiner, timerFragment, "timerFragment");
            fragmentTransaction.addToBackStack("timerFragment");
            fragmentTransaction.commit();
            SetRec();

        });

        goBuilderCard.setOnClickListener(v -> {

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_conteiner, builderFragment, "builderFragment");
            fragmentTransaction.addToBackStack("builderFragment");
            fragmentTransaction.commit();
            SetRec();

        });

        goRepeaterCard.setOnClickListener(v -> {

            // Only the exact value 1 counts as premium; any other value, including 0, shows the
            // dialog instead.
            if(prefs.getPremium() ==1){

                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                // The tag and back-stack name are "writerFragment", not "repeaterFragment", so any
                // lookup by tag must use this string.
                fragmentTransaction.replace(R.id.main_conteiner, repeaterFragment, "writerFragment");
                fragmentTransaction.addToBackStack("writerFragment");
                fragmentTransaction.commit();
                SetRec();
            }else {

                goPremium(); // VYZOV DIALOGA

            }

        });


        return rootView;

    }

    public void goPremium(){
        // The dialog's window is given a transparent background and no title, so only the custom
        // layout set below is visible.
        final AlertDialog dialog = new AlertDialog.Builder(requireContext(),R.style.PauseDialog).create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
        // The custom layout is set after show(), and the button lookup must come after this call
        // because before it the dialog holds no goPremiumActivity view.
        dialog.setContentView(R.layout.dialog_go_premium);

        Button goPremiumActivity = dialog.findViewById(R.id.goPremiumActivity);
        plus = 0;


        goPremiumActivity.setOnClickListener(v -> {

            // If starting Subscriptions throws, a short error toast is shown; in either case the
            // dialog is dismissed afterwards.
            try {
                Intent intent = new Intent(requireContext(), Subscriptions.class);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(requireContext(),""+getString(R.string.unexpected_error),Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });

    }


    @Override
    public void onResume() {
        requireActivity().setTitle(R.string.slovari);
        TextView allLemonsView = rootView.findViewById(R.id.allLemonsView);
        // Only the settings row with _id 1 is read; the loop keeps the last value it sees, and if
        // no row exists the view shows 0.
        String mySql1 = "SELECT lemons FROM settings WHERE _id = 1";
        Cursor cursorl = nDb.rawQuery(mySql1, null);
        cursorl.moveToFirst();
        int lemon_m = 0;
        while (!cursorl.isAfterLast()) {
            lemon_m = cursorl.getInt(0);
            cursorl.moveToNext();
        }
        cursorl.close();
        allLemonsView.setText(lemon_m + "");

        super.onResume();
    }


    private void SetID() {
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // The value 42 is stored as it is; this class never reads it back.
        ed.putInt("slovar", 42);
        ed.apply();
    }

    private void SetColor(){

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // Stored under the key "coolor", spelt exactly this way, so readers must use the same key.
        ed.putInt("coolor",0);
        ed.apply();
    }

    private  void  SetRec(){
        // значение 1 разрешает показать рекламу
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // FrazyViewFragment.onPause acts on this 1 together with "rekload" and resets it to 0.
        ed.putInt("reklam", 1);
        ed.apply();

    }

    @Override
    public void onDestroyView() {
        // The view's helper is made again with the next view.
        nDBHelper.close();
        super.onDestroyView();
    }
}
