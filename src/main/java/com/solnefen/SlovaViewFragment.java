/*
 * Shows the words of one dictionary as a list and lets the user mark them as favourites.
 * onCreateView reads the dictionary id and colour index that the list fragment stored in the
 * "MyPref" preferences, looks up that dictionary row, builds a WHERE condition from its level and
 * category, loads the matching words and inflates one row per word. Tapping a row plays an asset
 * sound through one shared MediaPlayer, which onPause releases and onResume recreates. The star
 * button writes the favourite flag straight to the database and keeps the on-screen counter in
 * step.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class SlovaViewFragment extends Fragment{

    View v;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;

    private TextView allFavView;

    /**
     * gde holds the WHERE condition built in onCreateView from ur and cat.
     */
    private String titleS, cat, gde;
    /**
     * countID is not reset in onCreateView, so item ids keep counting up each time this instance
     * builds a new view.
     */
    private int ur, countID, countSelecteds, bgColor;

    /**
     * slovo, perevod, getid and selected are parallel lists: entry n of each describes the same
     * word, in query order.
     */
    private ArrayList<String> slovo;
    private ArrayList<String> perevod;
    private ArrayList<Integer> getid;
    private ArrayList<Integer> selected;

    private Context thisC;
    private SharedPreferences sPref;

    /**
     * One player is shared by every row; it is null between releaseMP in onPause and onResume.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * The shown favourites count, changed locally by the star listener instead of being read again
     * from the database.
     */
    int allFavor;

    /**
     * Key of a flag that the list fragment sets to 1 when it opens a dictionary and that onPause
     * clears.
     */
    private final String SAVE_AD = "reklam";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        thisC = getContext();
        mediaPlayer = new MediaPlayer();
// подключаемся к базе
        nDBHelper = new DbHelper(thisC);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

//-----выборка информации о текущей теме-------
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Dictionary _id stored by the list fragment; 0 if none was ever stored.
        int okID = sPref.getInt("slovar", 0);

        // Palette index stored by the list fragment, used below as an index into the seven-entry
        // colors list, so it must be 0..6.
        bgColor = sPref.getInt("coolor", 0);

        String selectText = "SELECT * FROM slovari WHERE _id=" + okID;
        Cursor c = nDb.rawQuery(selectText, null);
        c.moveToFirst();

        // The filter is by _id, so the loop keeps the values of the last matching row; with no
        // match, titleS, ur and cat keep their previous values.
        while (!c.isAfterLast()) {

            titleS = c.getString(1);
            ur = c.getInt(2);
            cat = c.getString(3);

            c.moveToNext();
        }
        c.close();

        requireActivity().setTitle(titleS);

//-------------подготовка условий для запроса в базу--------------------
        if (ur == 0 || ur == 1){
            gde = "cat = '" + cat + "'";
        }
        if (ur == 3 && cat.equals("3_selected")) {
            gde = "selected = 1";
        }
        if (ur == 3 && cat.equals("3_learned")) {
            gde = "learnd = 1";
        }

//-----------выборка слов из базы данных--------------------------------
        String selectSlova = "SELECT * FROM slova WHERE " + gde;
        c = nDb.rawQuery(selectSlova, null);
        c.moveToFirst();

        slovo = new ArrayList<>();
        perevod = new ArrayList<>();
        getid = new ArrayList<>();
        selected = new ArrayList<>();

        while (!c.isAfterLast()) {
//----0---id-----1---слово-2--перевод---4-выбрано--
            int i = c.getInt(0);
            String s = c.getString(1);
            String p = c.getString(2);
            int e = c.getInt(4);

            getid.add(i);
            slovo.add(s);
            perevod.add(p);
            selected.add(e);

            c.moveToNext();
        }

        // The row count of the word query is the number of rows shown in the list.
        int allSlov = c.getCount();
        c.close();       //------------------------------------------------------------------------------считаем избранные
        allFavor = 0;
        // Counts favourites within this category only (the favourites dictionary is set just
        // below). The limit check in the toggle listener counts them across the whole table.
        String selectFavorite = "SELECT _id FROM slova WHERE " +
                "selected = 1 AND cat ='" + cat + "'";
        c = nDb.rawQuery(selectFavorite, null);
        allFavor = c.getCount();

        c.close();
        // The favourites and learned dictionaries count the favourites among their listed words.
        if (ur == 3) allFavor = Collections.frequency(selected, 1);

//-----------------------заполняем текстовые поля---------------------------
        v = inflater.inflate(R.layout.fragment_slova_view, container, false);

        allFavView = v.findViewById(R.id.favoriteView);

        TextView allWordsText = v.findViewById(R.id.allWordsView);

        allFavView.setText(allFavor + "");

        allWordsText.setText(allSlov + "");
//-----------подготовка палитры цветов--------
        final ArrayList<Integer> colors = new ArrayList<>();
        colors.add(0,(ResourcesCompat.getColor(getResources(), R.color.slovar1, null)));
        colors.add(1,ResourcesCompat.getColor(getResources(), R.color.slovar2, null));
        colors.add(2,ResourcesCompat.getColor(getResources(), R.color.slovar3, null));
        colors.add(3,ResourcesCompat.getColor(getResources(), R.color.slovar4, null));
        colors.add(4,ResourcesCompat.getColor(getResources(), R.color.slovar5, null));
        colors.add(5,ResourcesCompat.getColor(getResources(), R.color.slovar6, null));
        colors.add(6,ResourcesCompat.getColor(getResources(), R.color.slovar7, null));

//-------------создаем пункты в списке-----------

        LinearLayout mainLayout = v.findViewById(R.id.mainLinerLayout);

        // Each pass inflates one row for word num and wires its sound tap and star listener.
        for(int num = 0; num <= getid.size()-1; num++) {
            LayoutInflater ltInflater = getLayoutInflater();
            @SuppressLint("InflateParams") final View itemView = ltInflater.inflate(R.layout.slovo_view, null);

            final SparkButton sparkButton = itemView.findViewById(R.id.spark_button2);
            final LinearLayout slovoBg = itemView.findViewById(R.id.slovoBg);
            TextView slovaText = itemView.findViewById(R.id.slovoText);
            TextView perevodText = itemView.findViewById(R.id.textPerevod);
            // This v is the item's colour strip and shadows the field v, which the method returns.
            View v = itemView.findViewById(R.id.coloRs);

            slovaText.setText(slovo.get(num) + " — ");
            perevodText.setText(perevod.get(num));

            // Row backgrounds get ids 6000 + countID and star buttons 5000 + countID, so the two
            // ranges stay apart while fewer than 1000 rows are built.
            slovoBg.setId(6000 + countID);

            // The sound asset is named after the word itself: a word "X" plays "sounds/X.mp3".
            String soundPath = "sounds/" + slovo.get(num) + ".mp3";
            int nYellow = ContextCompat.getColor(thisC, R.color.yellow);
            // A Handler made without a looper binds to the thread running onCreateView, so the
            // delayed colour reset runs on the UI thread.
            final Handler handler = new Handler();

            itemView.setOnClickListener(view -> {

                playSound(thisC, soundPath);
                slovoBg.setBackgroundColor(colors.get(bgColor));
                // The row flashes in the dictionary colour and returns to white 800 ms later.
                handler.postDelayed(() -> slovoBg.setBackgroundColor(Color.WHITE), 800);
            });

            v.setBackgroundColor(colors.get(bgColor));

            sparkButton.setId(5000 + countID);
            // The database _id is captured so the listener updates this word's row.
            final int intNumID = getid.get(num);
            if (selected.get(num) == 1) {sparkButton.setChecked(true);}

            sparkButton.setColors(nYellow, colors.get(bgColor));

            sparkButton.setEventListener(new SparkEventListener() {

                @Override
                public void onEvent(ImageView button, boolean buttonState) {

                    // The global count is queried on every tap, so it includes marks made earlier
                    // on this screen.
                    String selectedSlov = "select _id from slova WHERE selected = 1 ";
                    Cursor c = nDb.rawQuery(selectedSlov, null);
                    countSelecteds = c.getCount();

                    c.close();

                        if (buttonState) {

                            // Marking is accepted only while the global count is below 300. When
                            // it is refused, the database, the counter and the star stay unchanged.
                            if(countSelecteds < 300) {

                                ContentValues cv = new ContentValues();
                                cv.put("selected", 1);
                                nDb.update("slova", cv, "_id = ?", new String[]{String.valueOf(intNumID)});

                                // Only the local counter changes; the shown number is not read
                                // back from the database.
                                allFavor = allFavor + 1;
                                allFavView.setText(allFavor + "");

                                Toast toast = Toast.makeText(thisC, getString(R.string.favorites) + " +1", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            else{
                                Toast toast = Toast.makeText(thisC, getString(R.string.max_300_slov), Toast.LENGTH_SHORT);
                                toast.show();
                                sparkButton.setChecked(false);

                            }
                        } else {
                            // Unmarking has no limit check and always clears the flag and lowers
                            // the counter by one.
                            ContentValues cvs = new ContentValues();
                            cvs.put("selected", 0);
                            nDb.update("slova", cvs, "_id = ?", new String[]{String.valueOf(intNumID)});

                            allFavor = allFavor - 1;
                            allFavView.setText(allFavor + "");

                            Toast toast = Toast.makeText(thisC, getString(R.string.favorites) + " -1", Toast.LENGTH_SHORT);
                            toast.show();
                            sparkButton.setChecked(false);
                        }
                }

                @Override
                public void onEventAnimationEnd(ImageView imageView, boolean buttonState) {
                }

                @Override
                public void onEventAnimationStart(ImageView imageView, boolean buttonState) {
                }
            });

            mainLayout.addView(itemView);
            countID = countID +1;
        }


        return v;
    }
    /**
     * Plays an asset file through the shared player; it does nothing while the player is null.
     */
    private void playSound(Context context, String soundName){
        if(mediaPlayer != null) {
            try {
                // reset returns the player to the idle state, so a new source can be set even
                // while the previous sound still plays.
                mediaPlayer.reset();
                AssetFileDescriptor afd = context.getAssets().openFd(soundName);
                // Offset and length select the asset's bytes inside the packaged file behind the
                // descriptor.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                afd.close();
                // prepare runs synchronously on the calling thread before playback starts.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // The player is released first; playSound then skips until onResume creates a new one.
        releaseMP();
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        int ok = sPref.getInt(SAVE_AD, 0);

        final String Saved_rek = "rekload";
        int Key_rec = sPref.getInt(Saved_rek, 0);

        // Both flags must be 1: reklam is set each time the list opens a dictionary, and rekload
        // is read from the same preferences.
        if (ok == 1 && Key_rec == 1){

            // Pops this fragment off the back stack and clears reklam, so a later pause does not
            // pop again until the list sets it anew.
            requireActivity().getSupportFragmentManager().popBackStack();
            SetRec();

        }

        super.onPause();
    }

    @Override
    public void onResume() {

        // Recreates the player that onPause released, so taps play sound again.
        if (mediaPlayer == null) mediaPlayer =  new MediaPlayer();
        super.onResume();
    }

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
    private void SetRec(){

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_AD, 0);
        ed.apply();
    }

    @Override
    public void onDestroyView() {
        // The view's helper is made again with the next view.
        nDBHelper.close();
        super.onDestroyView();
    }
}
