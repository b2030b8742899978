/*
 * Shows an achievements screen of fifteen picture tiles, each of which unlocks once the lemon
 * count stored in the settings table reaches its own threshold. onCreateView inflates the layout
 * and wires the share and app-link buttons. It then opens the database, reads the lemon total once
 * into bdLem and swaps each reached tile to its open picture. onClick maps a tapped tile to its
 * index and tells showIT whether bdLem meets that tile's threshold, and showIT builds a dialog
 * from the parallel lists. The database handle is opened in onCreateView, used again by onResume
 * to refresh the total label, and closed in onDestroyView.
 */
package com.solnefen;

import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Objects;

public class DostijeniaFragment extends Fragment implements View.OnClickListener {

    /**
     * Lemon total read once in onCreateView and compared with the thresholds in onClick; onResume
     * does not update it, so tiles and dialogs reflect the count at view creation.
     */
    private int bdLem = 0;
    private View v;
    /**
     * Parallel lists indexed 0 to 14 in tile order: chImgs holds locked pictures, cvImgs holds
     * open pictures, and forLems holds the lemon threshold of each tile.
     */
    private ArrayList<Integer> chImgs, cvImgs, forLems;
    /**
     * Level label for each tile index, shown in the dialog beside the threshold.
     */
    private ArrayList<String> levels;
    /**
     * Opened in onCreateView and closed in onDestroyView; onResume queries it between those two
     * calls.
     */
    private SQLiteDatabase nDb;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field so onResume can look up the total label after creation.
        v = inflater.inflate(R.layout.fragment_dostijenia, container, false);
        //init
        ImageButton shareBtn = v.findViewById(R.id.rateAppBtn);
        ImageButton getApp = v.findViewById(R.id.getAppBtn);

        //set a share bt listener
        shareBtn.setOnClickListener(v -> new OnShare().OnClickShare(requireContext()));
        //set a get app bt listener
        getApp.setOnClickListener(v -> {
            // Builds an ACTION_VIEW intent whose URI is the dev_id string resource, so whichever
            // app handles that URI is opened.
            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(""+getString(R.string.dev_id)));
            startActivity(intent);
        });

        // pictures
        ImageView imageBtn0 = v.findViewById(R.id.imageBtn_0);
        ImageView imageBtn1 = v.findViewById(R.id.imageBtn_1);
        ImageView imageBtn2 = v.findViewById(R.id.imageBtn_2);
        ImageView imageBtn3 = v.findViewById(R.id.imageBtn_3);
        ImageView imageBtn4 = v.findViewById(R.id.imageBtn_4);
        ImageView imageBtn5 = v.findViewById(R.id.imageBtn_5);
        ImageView imageBtn6 = v.findViewById(R.id.imageBtn_6);
        ImageView imageBtn7 = v.findViewById(R.id.imageBtn_7);
        ImageView imageBtn8 = v.findViewById(R.id.imageBtn_8);
        ImageView imageBtn9 = v.findViewById(R.id.imageBtn_9);
        ImageView imageBtn10 = v.findViewById(R.id.imageBtn_10);
        ImageView imageBtn11 = v.findViewById(R.id.imageBtn_11);
        ImageView imageBtn12 = v.findViewById(R.id.imageBtn_12);
        ImageView imageBtn13 = v.findViewById(R.id.imageBtn_13);
        ImageView imageBtn14 = v.findViewById(R.id.imageBtn_14);
        // set pictures click listeners
        imageBtn0.setOnClickListener(this);
        imageBtn1.setOnClickListener(this);
        imageBtn2.setOnClickListener(this);
        imageBtn3.setOnClickListener(this);
        imageBtn4.setOnClickListener(this);
        imageBtn5.setOnClickListener(this);
        imageBtn6.setOnClickListener(this);
        imageBtn7.setOnClickListener(this);
        imageBtn8.setOnClickListener(this);
        imageBtn9.setOnClickListener(this);
        imageBtn10.setOnClickListener(this);
        imageBtn11.setOnClickListener(this);
        imageBtn12.setOnClickListener(this);
        imageBtn13.setOnClickListener(this);
        imageBtn14.setOnClickListener(this);

        // 15 pic (closed)
        chImgs = new ArrayList<>();
        // Index i holds the locked picture of tile i; showIT picks from this list by the same
        // index.
        chImgs.add(0, R.drawable.learned_words_ur1_ch);
        chImgs.add(1, R.drawable.learned_words_ur2_ch);
        chImgs.add(2, R.drawable.learned_words_ur3_ch);
        chImgs.add(3, R.drawable.learned_words_ur4_ch);
        chImgs.add(4, R.drawable.learned_words_ur5_ch);
        chImgs.add(5, R.drawable.learned_words_ur6_ch);
        chImgs.add(6, R.drawable.learned_words_ur7_ch);
        chImgs.add(7, R.drawable.learned_words_ur8_ch);
        chImgs.add(8, R.drawable.learned_words_ur9_ch);
        chImgs.add(9, R.drawable.learned_words_ur10_ch);
        chImgs.add(10, R.drawable.learned_words_ur11_ch);
        chImgs.add(11, R.drawable.learned_words_ur12_ch);
        chImgs.add(12, R.drawable.learned_words_ur13_ch);
        chImgs.add(13, R.drawable.learned_words_ur14_ch);
        chImgs.add(14, R.drawable.learned_words_ur15_ch);
        // 15 pic (opened)
        cvImgs = new ArrayList<>();
        cvImgs.add(0, R.drawable.learned_words_ur1);
        cvImgs.add(1, R.drawable.learned_words_ur2);
        cvImgs.add(2, R.drawable.learned_words_ur3);
        cvImgs.add(3, R.drawable.learned_words_ur4);
        cvImgs.add(4, R.drawable.learned_words_ur5);
        cvImgs.add(5, R.drawable.learned_words_ur6);
        cvImgs.add(6, R.drawable.learned_words_ur7);
        cvImgs.add(7, R.drawable.learned_words_ur8);
        cvImgs.add(8, R.drawable.learned_words_ur9);
        cvImgs.add(9, R.drawable.learned_words_ur10);
        cvImgs.add(10, R.drawable.learned_words_ur11);
        cvImgs.add(11, R.drawable.learned_words_ur12);
        cvImgs.add(12, R.drawable.learned_words_ur13);
        cvImgs.add(13, R.drawable.learned_words_ur14);
        cvImgs.add(14, R.drawable.learned_words_ur15);

        DbHelper nHelper = new DbHelper(getContext());
        try {
            // Any SQLException from opening the database is rethrown unchanged, so it propagates
            // out of onCreateView.
            nDb = nHelper.getWritableDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        // находим сколько всего лимонов
        bdLem = 0;
        // The loop sums every returned row. If no row has _id 1, the cursor is empty, isAfterLast
        // is true at once, and bdLem stays 0, so every tile stays locked.
        Cursor cursor = nDb.rawQuery("SELECT lemons FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            bdLem += cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();

        // Each tile opens on its own test rather than in an else chain. For example, bdLem 450
        // opens tiles 0 to 4 (10, 50, 100, 200, 400), while tile 5 at 600 keeps the picture set by
        // the layout. These thresholds must stay equal to forLems and to the tests in onClick.
        if (bdLem >= 10) { imageBtn0.setImageResource(cvImgs.get(0)); }
        if (bdLem >= 50) { imageBtn1.setImageResource(cvImgs.get(1)); }
        if (bdLem >= 100) { imageBtn2.setImageResource(cvImgs.get(2)); }
        if (bdLem >= 200) { imageBtn3.setImageResource(cvImgs.get(3)); }
        if (bdLem >= 400) { imageBtn4.setImageResource(cvImgs.get(4)); }
        if (bdLem >= 600) { imageBtn5.setImageResource(cvImgs.get(5)); }
        if (bdLem >= 1000) { imageBtn6.setImageResource(cvImgs.get(6)); }
        if (bdLem >= 1500) { imageBtn7.setImageResource(cvImgs.get(7)); }
        if (bdLem >= 2000) { imageBtn8.setImageResource(cvImgs.get(8)); }
        if (bdLem >= 5000) { imageBtn9.setImageResource(cvImgs.get(9)); }
        if (bdLem >= 10000) { imageBtn10.setImageResource(cvImgs.get(10)); }
        if (bdLem >= 20000) { imageBtn11.setImageResource(cvImgs.get(11)); }
        if (bdLem >= 30000) { imageBtn12.setImageResource(cvImgs.get(12)); }
        if (bdLem >= 50000) { imageBtn13.setImageResource(cvImgs.get(13)); }
        if (bdLem >= 100000) { imageBtn14.setImageResource(cvImgs.get(14)); }

        // lemons needed for each of the 15 levels
        forLems = new ArrayList<>();
        // Thresholds shown as text in the dialog; entry i must match the value tested for tile i
        // above and in onClick.
        forLems.add(0, 10);
        forLems.add(1, 50);
        forLems.add(2, 100);
        forLems.add(3, 200);
        forLems.add(4, 400);
        forLems.add(5, 600);
        forLems.add(6, 1000);
        forLems.add(7, 1500);
        forLems.add(8, 2000);
        forLems.add(9, 5000);
        forLems.add(10, 10000);
        forLems.add(11, 20000);
        forLems.add(12, 30000);
        forLems.add(13, 50000);
        forLems.add(14, 100000);
        // levels
        levels = new ArrayList<>();
        // Indexes 0 to 11 use numbered labels, and 12 to 14 use named labels.
        levels.add(0, "0 sinf");
        levels.add(1, "1 sinf");
        levels.add(2, "2 sinf");
        levels.add(3, "3 sinf");
        levels.add(4, "4 sinf");
        levels.add(5, "5 sinf");
        levels.add(6, "6 sinf");
        levels.add(7, "7 sinf");
        levels.add(8, "8 sinf");
        levels.add(9, "9 sinf");
        levels.add(10, "10 sinf");
        levels.add(11, "11 sinf");
        levels.add(12, "talaba");
        levels.add(13, "aspirant");
        levels.add(14, "usta");

        return v;
    }

    @Override
    public void onClick(@NonNull View view) {

        // Each case passes the unlocked flag and the tile index. For example, bdLem 120 on tile 3
        // gives showIT(false, 3), because 120 is below 200.
        switch (view.getId()) {
            case R.id.imageBtn_0:
                showIT((bdLem>=10), 0);
                break;
            case R.id.imageBtn_1:
                showIT((bdLem>=50), 1);
                break;
            case R.id.imageBtn_2:
                showIT((bdLem>=100), 2);
                break;
            case R.id.imageBtn_3:
                showIT((bdLem>=200), 3);
                break;
            case R.id.imageBtn_4:
                showIT((bdLem>=400), 4);
                break;
            case R.id.imageBtn_5:
                showIT((bdLem>=600), 5);
                break;
            case R.id.imageBtn_6:
                showIT((bdLem>=1000), 6);
                break;
            case R.id.imageBtn_7:
                showIT((bdLem>=1500), 7);
                break;
            case R.id.imageBtn_8:
                showIT((bdLem>=2000), 8);
                break;
            case R.id.imageBtn_9:
                showIT((bdLem>=5000), 9);
                break;
            case R.id.imageBtn_10:
                showIT((bdLem>=10000), 10);
                break;
            case R.id.imageBtn_11:
                showIT((bdLem>=20000), 11);
                break;
            case R.id.imageBtn_12:
                showIT((bdLem>=30000), 12);
                break;
            case R.id.imageBtn_13:
                showIT((bdLem>=50000), 13);
                break;
            case R.id.imageBtn_14:
                showIT((bdLem>=100000), 14);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows a dialog for one tile. index must lie in 0 to 14 because it selects from
     * all four lists. cv picks the open picture and the accent-coloured threshold; otherwise the
     * locked picture and default text colour are used.
     */
    private void showIT(boolean cv, int index) {

        // for remove background dialog
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.PauseDialog).create();
        // requireNonNull throws a NullPointerException if the created dialog has no window. The
        // transparent background leaves only the custom layout visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // no title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps also dismiss the dialog, besides the close button.
        dialog.setCancelable(true);
        dialog.show();
        // set dialog layout
        dialog.setContentView(R.layout.dialog_dostijeniy);
        ImageView imageDos = dialog.findViewById(R.id.imageDos);
        TextView textViewLevel = dialog.findViewById(R.id.textViewLevel);
        TextView forLemonsTV = dialog.findViewById(R.id.forLems);
        ImageButton closeImgBtn = dialog.findViewById(R.id.imageButtonOk);
        int colorLemonText = ContextCompat.getColor(requireContext(), R.color.colorAccent);

        // The threshold number is shown for locked and open tiles alike; only its colour changes
        // below.
        forLemonsTV.setText(String.valueOf(forLems.get(index)));
        textViewLevel.setText(levels.get(index));

        if (!cv) {
            imageDos.setImageResource(chImgs.get(index));
        } else {
            imageDos.setImageResource(cvImgs.get(index));
            forLemonsTV.setTextColor(colorLemonText);
        }

        // The listener captures the local dialog, so each dialog closes only itself.
        closeImgBtn.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title and the total label are refreshed when the user
        // returns to this screen.
        requireActivity().setTitle(getString(R.string.dostijenia));
        TextView allLemons = v.findViewById(R.id.allLemonsView);
        int bdLemKol = 0;
        // This loop assigns rather than sums, so the last returned row wins. With one matching row
        // it gives the same value as onCreateView; with none, the label shows 0.
        Cursor cursor = nDb.rawQuery("SELECT lemons FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            bdLemKol = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        // Concatenating with an empty string makes the int a CharSequence; passing an int to
        // setText would treat it as a string resource id.
        allLemons.setText(bdLemKol + "");

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The view's helper is made again with the next view.
        nDb.close();
        super.onDestroyView();
    }
}
