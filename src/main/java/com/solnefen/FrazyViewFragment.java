/*
 * Lists phrases from the frazy table for the category stored under "catt" in "MyPref", or every
 * selected phrase when that value is "title_0", building one inflated row per phrase with play,
 * copy and favourite controls. Query results are copied into parallel lists that share one index,
 * and each row's listeners capture that index and the row's database id. Toggling the favourite
 * star updates the selected column and a running counter shown at the top, with a table-wide cap
 * of 300. The MediaPlayer is released in onPause and recreated in onResume; onPause can also pop
 * this screen from the back stack.
 */
package com.solnefen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.fragment.app.Fragment;

import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

public class FrazyViewFragment extends Fragment {

    /**
     * Number shown in favoriteView; each star toggle changes it by one instead of querying the
     * database again.
     */
    int allFavor;
    private MediaPlayer mediaPlayer;

    private SQLiteDatabase nDb;
    private DbHelper nDBHelper;

    private TextView allFavView;


    /**
     * These six lists are filled together from one cursor, so index y refers to the same phrase in
     * each of them.
     */
    private ArrayList<Integer> itsLearnd;
    private ArrayList<Integer> selected;
    private ArrayList<Integer> getid;
    private ArrayList<String>  slovo;
    private ArrayList<String> perevod;
    private ArrayList<String>  mp3;

    private ClipData clipData;
    private ClipboardManager clipboardManager;

    private Context thisC;
    View rootView;
    private SharedPreferences sPref;

    /**
     * Set to 0 only in the constructor and incremented once per row, so star ids start at 5000 and
     * keep counting if the view is built again on the same instance.
     */
    private int countID;
    private int countSelecteds;



    /**
     * Same key that FragmentSlovari.SetRec sets to 1.
     */
    private final String SAVE_AD = "reklam";


    public FrazyViewFragment() {
        // Required empty public constructor
        countID = 0;
        mediaPlayer = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When nothing is stored, the category defaults to "title_1" and the title to
        // "Разговорник".
        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String catt = sPref.getString("catt", "title_1");
        String title = sPref.getString("tit", "Разговорник");
        requireActivity().setTitle(title);
        rootView = inflater.inflate(R.layout.fragment_slova_view, container, false);
        thisC = this.getContext();
        mediaPlayer = new MediaPlayer();
        nDBHelper = new DbHelper(getContext());


        try {
            nDb = nDBHelper.getWritableDatabase();
        }
        catch (SQLException mSQLException) {
            throw mSQLException;
        }

        String mySql;
        // ПЕРЕМЕННАЯ ДЛЯ ХРАНЕНИЯ ВОЗЬМЕТ ИЛИ ВСЕ ФРАЗЫ ИЛИ ТОЛЬКО ИЗБРАННЫЕ
        Cursor cursor;
        if(catt.equals("title_0")){
            // ВОЗМЕМ ПОМЕЧЕННЫЕ ФРАЗЫ
            mySql = "SELECT * FROM frazy WHERE selected = 1";
            cursor = nDb.rawQuery(mySql, null);
        } else{
            // The category is passed as a bound argument rather than joined into the SQL text.
            mySql = "SELECT * FROM frazy WHERE cat=?";
            cursor = nDb.rawQuery(mySql, new String[]{catt});
        }

        cursor.moveToFirst();

        //MASIV FRAZ SO SPRAVOCHNIKA
        slovo = new ArrayList<>();
        perevod = new ArrayList<>();
        mp3 = new ArrayList<>();
        getid = new ArrayList<>();
        selected = new ArrayList<>();
        itsLearnd = new ArrayList<>();

        while (!cursor.isAfterLast()) {

            // ЗАПОЛНЕНИЕ МАССИВОВ ИЗ БД
            int get_id   =cursor.getInt(0);
            String words = cursor.getString(1);
            String perevods = cursor.getString(2);
            String mp3s = cursor.getString(3);

            int selecteds = cursor.getInt(5);
            int  itsLearnds = cursor.getInt(6);

            getid.add(get_id);
            slovo.add(words);
            perevod.add(perevods);
            mp3.add(mp3s);
            selected.add(selecteds);
            itsLearnd.add(itsLearnds);


            cursor.moveToNext();
        }

        // Equals the number of rows added to the lists above and is used for both totals when the
        // category is "title_0".
        int size_of_members = cursor.getCount();// новое значение размера масива

        cursor.close();

        allFavor =0;
        // This counts favourites within this category only. For "title_0" the counter starts from
        // the list size instead, because every listed row is a favourite.
        Cursor cursorf = nDb.rawQuery("SELECT _id FROM frazy WHERE selected = 1 AND cat =?", new String[]{catt});
        allFavor = cursorf.getCount();
        cursorf.close();

        // ЗНАЧЕНИЯ В ТЕКСТВЬЮШКАХ В ФРАГМЕНТЕ ВВЕРХУ ЭКРАНА ДЛЯ ПРИВЕДЕНИЯ КОЛИЧЕСТВ
        allFavView = rootView.findViewById(R.id.favoriteView);
        TextView  allWordsView = rootView.findViewById(R.id.allWordsView);

        if(catt.equals("title_0")){
            allFavor = size_of_members;
            allFavView.setText(size_of_members + "");
        } else {
            allFavView.setText(allFavor + "");
        }

        allWordsView.setText(size_of_members + "");


        final LinearLayout myLayout = rootView.findViewById(R.id.mainLinerLayout);

        // С ПОМОЩЬЮ ЦИКЛА ЗАПОЛНЯЕМ СКРОЛ ВЬЮ ЭЛЕМЕТНАМИ БИБЛИОТЕКИ
        for (int y = 0; y <= slovo.size()  - 1; y++) { // ДЛЯ СКРОЛВЬЮ

            // ПРИВЯЗЫВЕМ НАШ ЛЭЙАУТ ТОТ В КОТОРОМ РАСПОЛОЖИЛИСЬ ВНЕШНИЙ ВИД ЭЛЕМЕНТОВ ФРАЗ
            View mLayout = getLayoutInflater().inflate(R.layout.frazy_view, null);

            TextView mFraza = mLayout.findViewById(R.id.mFraza);
            TextView mPerevod = mLayout.findViewById(R.id.mPerevod);
            ImageView speakBtn = mLayout.findViewById(R.id.speackBtn);
            ImageView copyBtn = mLayout.findViewById(R.id.copyBtn);
            ImageView learnedIcon = mLayout.findViewById(R.id.imgLearned1);
            SparkButton spb = mLayout.findViewById(R.id.spark_button2);
            LinearLayout btnsLayout = mLayout.findViewById(R.id.btnsLayout);

            // ЗАПОЛНЯЕМ ЭЛЕМЕНТЫ ДАННЫМИ ИЗ МАССИВОВ
            mFraza.setText(slovo.get(y));
            mPerevod.setText(perevod.get(y));
            // A learned count of 5 or more swaps in the yellow icon; 4 keeps the layout's default
            // image.
            if(itsLearnd.get(y) >= 5){learnedIcon.setImageResource(R.drawable.ic_learned_yellow);}

            // Each listener needs its own final copy of the loop index so that it reads this row's
            // entries.
            final int z = y;
            speakBtn.setOnClickListener(view -> {

                btnsLayout.setBackgroundResource(R.drawable.radius_two_bg_ellow_2);
                // For example, a stored sound name "abc" gives the asset path
                // "sounds_raz/abc.mp3".
                String source = "sounds_raz/"+mp3.get(z)+".mp3";
                playSound(thisC, source);
                // The pressed background is restored after 1000 ms through a Handler on the main
                // thread's looper.
                new Handler().postDelayed(() -> btnsLayout.setBackgroundResource(R.drawable.radius_two_bg_ellow),1000);
            });


            // The clipboard service is fetched again on every iteration and shared by all copy
            // listeners through this field.
            clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            copyBtn.setOnClickListener(view -> {
                btnsLayout.setBackgroundResource(R.drawable.radius_two_bg_ellow_3);
                clipData = ClipData.newPlainText("text",slovo.get(z));
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(thisC,"copyed",Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> btnsLayout.setBackgroundResource(R.drawable.radius_two_bg_ellow),250);
            });

            spb.setId(countID + 5000);

            // ПЕРЕМЕННАЯ ID ЭЛЕМЕНТА НА СИСТЕМНОМ УРОВНЕ НУЖЕН ДЛЯ СОХРАНЕНИЯ ИЗБРАННОГО
            final int wordId = getid.get(y);
            // ДОБАВЛЯЕМ ИЗБРАННЫМ ЭЛЕМЕНТАМ ПОМЕТКУ В ВИДЕ ЗАЛИТОГО КВАДРАТИКА ТОГО ЕСЛИ  В БД У НИХ ОТМЕТКА  selected = 1

            if(selected.get(y) == 1)
            {
                spb.setChecked(true);
            }


            // Before each change the listener counts selected phrases across the whole table, not
            // just this category, so the cap of 300 is global.
            spb.setEventListener(new SparkEventListener(){
                @Override
                public void onEvent(ImageView button, boolean buttonState) {

                    Cursor c = nDb.rawQuery("select _id from frazy WHERE selected = 1 ",null);

                    countSelecteds = c.getCount();

                    c.close();

                    // Example: with 299 phrases already selected, checking is accepted and the
                    // total becomes 300; with 300, the toast appears and the star is unchecked
                    // without writing to the database.
                    if (buttonState) {// ПРОВЕРКА НА АКТИВНОСТЬ БОЛЬШОЙ ЗВЕЗДЫ ДЛЯ НАЖАТИЯ  ЕСЛИ TRUE - ЭЛЕМЕНТ НАЖАТ
                        //если фраза будет помечена в избранное
                        // задаем значения в БД в колонке "selected" в строке с определенным id
                        if(countSelecteds<300) {
                            allFavor++;
                            allFavView.setText(allFavor + "");
                            ContentValues cv = new ContentValues();
                            int intValueSelect = 1;
                            cv.put("selected", intValueSelect);
                            nDb.update("frazy", cv, "_id = ?", new String[]{String.valueOf(wordId)});
                            Toast.makeText(thisC, (getString(R.string.favorites) + " +1"), Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(thisC, (getString(R.string.max_300_fraz)), Toast.LENGTH_SHORT).show();
                            spb.setChecked(false);






                        }





                    } else { // ЕСЛИ БОЛЬШАЯ ЗВЕЗДА БУДЕТ РАЗАКТИВИРОВАНА

                        // Unchecking never checks the cap; it always clears the flag for this id
                        // and lowers the counter.
                        allFavor--;
                        allFavView.setText(allFavor+"");

                        ContentValues cv = new ContentValues();
                        int intValueSelect = 0;
                        cv.put("selected", intValueSelect);
                        nDb.update("frazy", cv, "_id = ?",new String[] { String.valueOf(wordId) });
                        Toast.makeText(thisC, (getString(R.string.favorites) + " -1"),Toast.LENGTH_SHORT).show();
                        spb.setChecked(false);



                    }

                }
                @Override
                public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                }
                @Override
                public void onEventAnimationStart(ImageView button, boolean buttonState) {
                }
            });

            // Rows get ids 6000 + y, taken from the loop index rather than countID.
            mLayout.setId(6000 + y);
            countID++;

            myLayout.addView(mLayout);

        }

        // Inflate the layout for this fragment
        return rootView;
    }

    /**
     * Does nothing if the player has been released. reset() lets one player serve repeated taps,
     * and openFd needs the asset to be stored uncompressed in the APK. Any failure while opening,
     * preparing or starting shows a short toast.
     */
    private void playSound(Context context, String source){

        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                AssetFileDescriptor descriptor = context.getAssets().openFd(source);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                Toast.makeText(requireContext(),""+getString(R.string.unexpected_error),Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onResume() {


        // onPause releases the player and sets it to null, so a new one has to be made here before
        // playSound can work again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        // The player is released first, so sound stops whether or not the screen is popped below.
        releaseMP();


        sPref =requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int reklam = sPref.getInt(SAVE_AD, 0); //если начало равно 1 то показать рекламу
        int rekload = sPref.getInt("rekload",0);

        // Only when both "reklam" and "rekload" are 1 does leaving this screen also pop it from
        // the back stack; SetRec then writes "reklam" = 0, so a later pause does not pop again
        // until "reklam" is set back to 1.
        if (reklam == 1) {

            if (rekload ==1){

                requireActivity().getSupportFragmentManager().popBackStack();

                SetRec();

            }

        }

        super.onPause();
    }


    private void releaseMP() {
        // Setting the field to null after release is what makes playSound skip and onResume create
        // a new player.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    private  void SetRec() {
        // значение 1 показать рекламу, 0 спрятать рекламу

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
