/*
 * Runs a five-phrase quiz in one of three modes, chosen by the saved "gme" preference, and keeps
 * play time, backgrounds, lemons and per-phrase learnd counters in the SQLite settings and frazy
 * tables. onCreate reads row 1 of settings for the mode's stored time and background, builds that
 * mode's layout, wires the background menu and ads, and calls startGame, which loads five frazy
 * rows and lists them. The start button runs startGame1, startGame2 or startGame3 to wire the
 * answer buttons, and nextWord shows each question. Each answer, or a 20-second timeout from
 * miniTimer, goes through goodAnimate or badAnimate, which advance sum until endGame scores the
 * round. The fields sum, answerIs, checIt, checkIt2, stop and stop2 carry state between these
 * steps and the Handler-driven chains timeEr and miniTimer.
 */
package com.solnefen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

/**
 * Implements OnCompletionListener so playSound can register this activity on the shared
 * MediaPlayer; onCompletion then clears the sound panel's play highlight when a clip ends.
 */
public class GameActivity extends AppCompatActivity  implements MediaPlayer.OnCompletionListener {

    /**
     * SQL tail that startGame appends to SELECT * FROM frazy: a WHERE plus LIMIT clause for ur 1,
     * or only a LIMIT for ur 4, always taking five rows from a random offset.
     */
    String gde;
    // параметры запроса для gde
    String[] gdeArgs;

    /**
     * Read in onCreate; a premium value of 1 skips creating the interstitial loader and the
     * banner, so all ad fields stay null for such users.
     */
    Prefs prefs;

    TextView info;
    Button gameBtn1; //  1,2 game
    Button gameBtn2; //  1,2 game
    Button gameBtn3; //  1 game
    ImageButton gameImgBtn1; // 3 game
    ImageButton gameImgBtn2; // - // -

    /**
     * Quiz mode 0, 1 or 2, restored from the "gme" key of MyPref. It picks the layout, the
     * settings columns for time and background, which answer buttons exist and how nextWord builds
     * a question; the button fields of the other modes stay null.
     */
    int gameIs = 0;
    /**
     * Total play seconds of the current mode. onCreate replaces the 600 with the stored value,
     * timeEr adds one each second and writes it back, and setBgGradients and timeEr show it as
     * m:ss.
     */
    int sec = 600;
    /**
     * Answer countdown in 50 ms ticks; nextWord resets it to 400, which is 400 × 50 ms = 20
     * seconds, and miniTimer lowers it by one per tick. timeEr and setBgGradients declare a local
     * sec2 that hides this field.
     */
    int sec2 = 400;
    /**
     * Set by miniTimer to 400 - sec2, so it grows from 0 towards 400 as the answer time runs out.
     */
    ProgressBar timeProgress;
    ImageButton startGame;
    ImageView isCorrect;
    /**
     * Panel holding the current word; tapping it plays the phrase's clip, and it slides out and
     * back in between questions.
     */
    LinearLayout mainSoundLayout;
    LinearLayout zapasLayout;
    /**
     * Parallel to slovarTitle and slovarCat, one entry per razgovornik row, filled by
     * showDictionaries; a value of 1 makes the picker show the premium icon for that row.
     */
    ArrayList<Integer> itsPremium;
    final Random random = new Random();
    /**
     * Index of the current word in the round, 0 to 4 while questions are asked; goodAnimate and
     * badAnimate raise it, it reaches 5 when the round is over, and endGame's new start handler
     * sets it back to 0.
     */
    int sum = 0;
    /**
     * Lemons earned in the current round, +5 per right and -2 per wrong word, added to
     * settings.lemons by endGame; startGame resets it to 0.
     */
    int lem = 0;

    String[] proverka;
    /**
     * These five-slot arrays are filled together by startGame from one query, so slot i of slovo,
     * perevod, mp3, getIDS and isLearnd always describes the same phrase.
     */
    String[] slovo;
    String[] perevod;
    String[] mp3;
    Integer[] getIDS;
    Integer[] isLearnd;

    /**
     * Heading shown above the word list, taken from the titleS extra.
     */
    String titleDictionary;
    /**
     * Result per word of the round, 1 for right and 0 for wrong; endGame reads slots 0 to 4. Every
     * word ends in goodAnimate or badAnimate, so those slots are rewritten each round and need no
     * reset.
     */
    int[] answerIs;
    /**
     * Two-way answer key. In mode 1, true means gameBtn1 holds the right translation; in mode 2,
     * true means the translation shown belongs to the word.
     */
    boolean checIt = false;
    /**
     * True while the timeEr chain runs. onResume and the start button only start a chain when it
     * is false, so two chains never count the same second twice; onPause and onBackPressed clear
     * it.
     */
    boolean stop = false;
    /**
     * Carries only timeEr's one-second posts, so onPause can cancel them all with
     * removeCallbacksAndMessages(null).
     */
    private final Handler ticks = new Handler();
    /**
     * True while the answer countdown runs. Each miniTimer tick passes its current value on to the
     * next tick, so setting it false ends the chain at the next 50 ms tick.
     */
    boolean stop2 = false;
    /**
     * Tells the interstitial callbacks what follows the ad: true when the ad is shown on leaving
     * the screen, false when it is shown between rounds, where startGame must then run.
     */
    boolean goBack = true;
    /**
     * Mode 0 answer key: 1, 2 or 3 names the button that holds the right translation.
     */
    int checkIt2 = 0;
    /**
     * Animated background of main_layout, started in onResume and stopped in onPause.
     */
    private AnimationDrawable animationDrawable;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * Non-null only from a successful load until the ad is dismissed; onBackPressed and the
     * between-rounds start handler both test it to decide whether to show an ad.
     */
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAdLoader mInterstitialAdLoader = null;
    private FrameLayout adContainerView;
    private BannerAdView mBannerAdView;
    /**
     * Guards the global layout listener, which fires on every layout pass, so the banner is sized
     * and loaded only once.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Row count of the chosen topic or of selected phrases, passed to the restarted activity as
     * countslov for startGame's random offset.
     */
    private int countSlov;
    ArrayList<String> slovarTitle;
    ArrayList<String> slovarCat;

    MediaPlayer mediaPlayer = null;

    /**
     * Key in the MyPref preferences under which the mode number is stored.
     */
    final String SAVE_GAME = "gme";
    SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window lay out past the screen insets; the screen is then locked to portrait.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = new Prefs(GameActivity.this);

        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // A missing key gives mode 0.
        gameIs = sPref.getInt(SAVE_GAME, 0);

        nDBHelper = new DbHelper(this);
        // The catch rethrows the same exception, so a database that cannot be opened still ends
        // onCreate.
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Row 1 of settings holds per-mode values by position: columns 4 to 6 are the stored play
        // seconds and 7 to 9 the background choice of modes 0, 1 and 2, in that order.
        Cursor cursor = nDb.rawQuery("SELECT * FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        int myTime_game1 = 0;
        int myTime_game2 = 0;
        int myTime_game3 = 0;
        int myBG_game1 = 0;
        int myBG_game2 = 0;
        int myBG_game3 = 0;

        // If row 1 is missing the loop body never runs and every value stays 0, so the mode starts
        // at 0:00 with background 0.
        while (!cursor.isAfterLast()) {
            myTime_game1 = cursor.getInt(4);
            myTime_game2 = cursor.getInt(5);
            myTime_game3 = cursor.getInt(6);
            myBG_game1 = cursor.getInt(7);
            myBG_game2 = cursor.getInt(8);
            myBG_game3 = cursor.getInt(9);
            cursor.moveToNext();
        }
        cursor.close();

        // Each mode has its own layout, so only that mode's buttons are found. setBgGradients must
        // run after setContentView because it looks up views of the new layout, and after sec is
        // set because it also draws the play time.
        if (gameIs == 0) {
            setContentView(R.layout.activity_game);
            sec = myTime_game1;
            // false applies the stored choice without writing it back to settings.
            setBgGradients(myBG_game1, false);
            gameBtn1 = findViewById(R.id.gameBtn_1);
            gameBtn2 = findViewById(R.id.gameBtn_2);
            gameBtn3 = findViewById(R.id.gameBtn_3);
        }

        if (gameIs == 1) {
            setContentView(R.layout.activity_game_2);
            sec = myTime_game2;
            setBgGradients(myBG_game2, false);
            gameBtn1 = findViewById(R.id.gameBtn_1);
            gameBtn2 = findViewById(R.id.gameBtn_2);
        }

        if (gameIs == 2) {
            setContentView(R.layout.activity_game_3);
            sec = myTime_game3;
            setBgGradients(myBG_game3, false);
            gameImgBtn1 = findViewById(R.id.gameImgBtn_1);
            gameImgBtn2 = findViewById(R.id.gameImgBtn_2);
        }

        ImageView backPressBtn = findViewById(R.id.imageView5);
        // Uses the same path as the system back key, so a loaded interstitial is shown before the
        // screen closes.
        backPressBtn.setOnClickListener(v -> {

            onBackPressed();
        });

        info = findViewById(R.id.infoView);
        timeProgress = findViewById(R.id.myProgressBar);


        mainSoundLayout = findViewById(R.id.soundLayout);
        // Seven slots, of which a round uses indices 0 to 4.
        answerIs = new int[7];


        ImageButton changeDir_btn = findViewById(R.id.imageButtonChange);
        // Opens the topic picker; choosing a topic there restarts this activity with new extras.
        changeDir_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDictionaries();
            }
        });

        /////////////////////////////

        ///// ВИДЖЕТ СМЕНА ФОНА\\\\\

        ////////

        FrameLayout mainLayout = findViewById(R.id.main_layout);

        ImageView btnmenuOpen = findViewById(R.id.changeBG);
        LinearLayout btnmenuClose = findViewById(R.id.closeLayout);
        LinearLayout btnmenuLayoutAnimate = findViewById(R.id.bgButtons);
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_right);

        ImageButton bgAuto = findViewById(R.id.bgAuto);
        Button bgFon_1 = findViewById(R.id.bgButton);
        Button bgFon_2 = findViewById(R.id.bgButton1);
        Button bgFon_3 = findViewById(R.id.bgButton2);

        // Opening shows the close strip, slides the background buttons in and swaps the menu icon
        // for a close icon.
        btnmenuOpen.setOnClickListener(v -> {
            btnmenuClose.setVisibility(View.VISIBLE);
            btnmenuLayoutAnimate.startAnimation(slideIn);
            btnmenuOpen.setImageResource(R.drawable.ic_close);
        });
        // The end listener, attached right after the slide-out starts, hides the strip and
        // restores the menu icon only once the slide has finished.
        btnmenuClose.setOnClickListener(v -> {
            btnmenuLayoutAnimate.startAnimation(slideOut);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btnmenuClose.setVisibility(View.GONE);
                    btnmenuOpen.setImageResource(R.drawable.ic_change_bg);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
        // The four buttons map to backgrounds 0 to 3; true also stores the choice in the current
        // mode's column of settings.
        bgAuto.setOnClickListener(v -> {
            setBgGradients(0, true);
        });
        bgFon_1.setOnClickListener(v -> {
            setBgGradients(1, true);
        });
        bgFon_2.setOnClickListener(v -> {
            setBgGradients(2, true);
        });
        bgFon_3.setOnClickListener(v -> {
            setBgGradients(3, true);
        });


        ///////////////////////////
        animationDrawable = (AnimationDrawable) mainLayout.getBackground();
        // main_layout's background is used as an AnimationDrawable; frames fade in over 100 ms and
        // out over 2000 ms.
        animationDrawable.setEnterFadeDuration(100);
        animationDrawable.setExitFadeDuration(2000);




///// ВИДЖЕТ СМЕНА ФОНА\\\\\

        startGame = findViewById(R.id.imageButtonStart);

        isCorrect = findViewById(R.id.isCorrect);

        // One player is reused for every clip: playSound resets it before each use and onDestroy
        // releases it.
        mediaPlayer = new MediaPlayer();


        ///     РЕКЛАМА       \\\

        if(prefs.getPremium() != 1) {
            // On success the loaded ad is kept in mInterstitialAd; a failed load leaves it null,
            // so no interstitial is shown until a later load succeeds.
            mInterstitialAdLoader = new InterstitialAdLoader(this);
            mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(final InterstitialAd interstitialAd) {
                    // The ad was loaded successfully. Now you can show loaded ad.
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(final AdRequestError adRequestError) {
                }
            });
            // Create an ad request to load a new interstitial ad.
            loadInterstitialAd();
            // Find the ad container and add a new banner view to it.
            adContainerView = findViewById(R.id.bannerAdLayout);

            // The banner is sized only after the container has been laid out, because getAdSize
            // reads the container's width.
            mBannerAdView = new BannerAdView(this);
            adContainerView.addView(mBannerAdView);

            // Set up an observer on the ad container view and start banner loading when it gets laid out.
            adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true;
                    BannerAdSize adSize = getAdSize();
                    // Load the banner ad.
                    loadBannerAd(adSize);
                }
            });
        }

        ///    РЕКЛАМА      \\\


        startGame();


    } // END OnCreate








    /**
     * A loaded interstitial is shown with goBack true so its callbacks do not start another round.
     * Clearing stop ends the timeEr chain, and the activity finishes whether or not an ad was
     * shown.
     */
    @Override
    public void onBackPressed(){
        if(mInterstitialAd != null)    {
            goBack = true;
            ShowAd();
        }
        stop = false;
        finish();
        super.onBackPressed();
    }




    /**
     * Applies background 0 to 3 to zapasLayout: 0 makes it transparent, 1 to 3 pick the gradient
     * drawable for the current mode, and one of four check marks shows the choice. With saveInfo
     * the number is written to the mode's column of settings row 1. It ends by redrawing the play
     * time from sec.
     */
    private void setBgGradients(int bgLayout, boolean saveInfo){
        zapasLayout = findViewById(R.id.zapasLayout);

        ImageView whatBg_1 = findViewById(R.id.chaked);
        ImageView whatBg_2 = findViewById(R.id.chaked2);
        ImageView whatBg_3 = findViewById(R.id.chaked3);
        ImageView whatBg_4 = findViewById(R.id.chaked4);

        if(bgLayout == 0){

            zapasLayout.setBackgroundColor(Color.TRANSPARENT);
            whatBg_1.setVisibility(View.VISIBLE);
            whatBg_2.setVisibility(View.INVISIBLE);
            whatBg_3.setVisibility(View.INVISIBLE);
            whatBg_4.setVisibility(View.INVISIBLE);
        }

        if(bgLayout == 1){
            if(gameIs == 0) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_1);
            }
            if(gameIs == 1) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_2);
            }
            if(gameIs == 2) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_3);
            }
            whatBg_1.setVisibility(View.INVISIBLE);
            whatBg_2.setVisibility(View.VISIBLE);
            whatBg_3.setVisibility(View.INVISIBLE);
            whatBg_4.setVisibility(View.INVISIBLE);
        }

        if(bgLayout == 2){
            if(gameIs == 0) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_1_2);
            }
            if(gameIs == 1) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_2_2);
            }
            if(gameIs == 2) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_3_2);
            }
            whatBg_1.setVisibility(View.INVISIBLE);
            whatBg_2.setVisibility(View.INVISIBLE);
            whatBg_3.setVisibility(View.VISIBLE);
            whatBg_4.setVisibility(View.INVISIBLE);
        }

        if(bgLayout == 3){
            if(gameIs == 0) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_1_3);
            }
            if(gameIs == 1) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_2_3);
            }
            if(gameIs == 2) {
                zapasLayout.setBackgroundResource(R.drawable.bg_gradient_game_3_3);
            }
            whatBg_1.setVisibility(View.INVISIBLE);
            whatBg_2.setVisibility(View.INVISIBLE);
            whatBg_3.setVisibility(View.INVISIBLE);
            whatBg_4.setVisibility(View.VISIBLE);
        }

        if(saveInfo) {
            ContentValues cvFav = new ContentValues();
            if (gameIs == 0) {
                cvFav.put("game1_bg", bgLayout);
                nDb.update("settings", cvFav, "_id = ?", new String[]{String.valueOf(1)});
            }

            if (gameIs == 1) {
                cvFav.put("game2_bg", bgLayout);
                nDb.update("settings", cvFav, "_id = ?", new String[]{String.valueOf(1)});
            }

            if (gameIs == 2) {
                cvFav.put("game3_bg", bgLayout);
                nDb.update("settings", cvFav, "_id = ?", new String[]{String.valueOf(1)});
            }
        }

        TextView timeGame_1 = findViewById(R.id.gameTimer);
        // Example: sec 125 gives minute 2 and a seconds part of 5, shown as 2:05; a seconds part
        // below 10 gets a leading zero.
        int minute = sec / 60 ;
        int sec2 = sec % 60;
        if(sec2 < 10){
            timeGame_1.setText(minute+":0"+sec2);
        }else {
            timeGame_1.setText(minute+":"+sec2);
        }
    }

    ///////////  1 START GAME   \\\\\\\\\\\\\\\\\\\\

    private void startGame(){
        // Loads a new round of five phrases from frazy according to the intent extras and lists
        // them with empty boxes; the start button then hides the list and begins asking. ur 1
        // takes phrases from one topic, or from selected phrases when cat is "selected"; ur 4, the
        // default, takes them from the whole table.
        lem = 0;
        Intent intent = getIntent();
        String cat = intent.getStringExtra("cat");
        titleDictionary = intent.getStringExtra("titleS");
        int ur = intent.getIntExtra("ur", 4);
        int countslov = intent.getIntExtra("countslov", 5);

        startGame.setEnabled(true);
        // With ur 1 the cat extra must be present. The offset x is 0 to countslov - 6, so the five
        // rows from x stay inside the set: countslov 12 gives x from 0 to 6 and rows x to x + 4.
        // With 5 or fewer rows the window starts at 0.
        if (ur == 1 && !cat.equals("selected")) {
            if (countslov > 5) {
                int x = random.nextInt(countslov - 5);
                gde = "WHERE cat = ? LIMIT " + x + ", 5";
            } else {
                gde = "WHERE cat = ? LIMIT 5";
            }
            gdeArgs = new String[]{cat};
        }
        // Same window rule over the phrases with selected = 1; this WHERE has no placeholder, so
        // gdeArgs is null.
        if (ur == 1 && cat.equals("selected")) {
            if (countslov > 5) {
                int x = random.nextInt(countslov - 5);
                gde = "WHERE selected = 1 LIMIT " + x + ", 5";
            } else {
                gde = "WHERE selected = 1 LIMIT 5";
            }
            gdeArgs = null;
        }
        if (ur == 4) {

            // Counts every row. nextInt needs rowCountA - 6 to be positive, so the table must hold
            // at least 7 rows; with 100 rows x runs from 0 to 93.
            Cursor cursor = nDb.rawQuery("SELECT _id FROM frazy", null);
            int rowCountA = cursor.getCount();
            cursor.close();

            int x = random.nextInt(rowCountA - 6);
            gde = "LIMIT " + x + ", 5";
            gdeArgs = null;
        }


        // gde always ends in a LIMIT of 5, so the loop below fills at most five slots; fewer rows
        // leave the remaining slots null.
        Cursor cursora = nDb.rawQuery("SELECT * FROM frazy  " + gde, gdeArgs);
        cursora.moveToFirst();

        getIDS = new Integer[5];
        slovo = new String[5];
        perevod = new String[5];
        proverka = new String[5];
        isLearnd = new Integer[5];
        mp3 = new String[5];

        int i = 0;
        while (!cursora.isAfterLast()) {

            // Columns by position: 0 is _id, 1 the word, 2 the translation, 3 the clip name and 6
            // the learnd counter.
            getIDS[i] = cursora.getInt(0);
            slovo[i] = cursora.getString(1);
            perevod[i] = cursora.getString(2);
            proverka[i] = cursora.getString(2);
            mp3[i] = cursora.getString(3);
            isLearnd[i] = cursora.getInt(6);
            i++;
            cursora.moveToNext();
        }
        cursora.close();

        final LinearLayout wordList = findViewById(R.id.wordList);
        TextView slovar_title = findViewById(R.id.slovarTitle);
        slovar_title.setText(titleDictionary);

        TextView slovo_1 = findViewById(R.id.slovo_1);
        TextView slovo_2 = findViewById(R.id.slovo_2);
        TextView slovo_3 = findViewById(R.id.slovo_3);
        TextView slovo_4 = findViewById(R.id.slovo_4);
        TextView slovo_5 = findViewById(R.id.slovo_5);


        slovo_1.setText("\u2610 " + slovo[0] + " - " + perevod[0]);
        slovo_2.setText("\u2610 " + slovo[1] + " - " + perevod[1]);
        slovo_3.setText("\u2610 " + slovo[2] + " - " + perevod[2]);
        slovo_4.setText("\u2610 " + slovo[3] + " - " + perevod[3]);
        slovo_5.setText("\u2610 " + slovo[4] + " - " + perevod[4]);


        Animation goGame_in = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);
        Animation goGame_out = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_left);
        // Each startGame call replaces this handler, and endGame installs its own in turn. It
        // starts the play timer if none is running, wires the mode's answer buttons, shows the
        // first word through startGameN, then swaps the word list for the sound panel.
        startGame.setOnClickListener(v -> {

            // onResume may already have started the timer, and the guard keeps it to one chain.
            if (!stop) {
                stop = true;
                timeEr(true);
            }

            if (gameIs == 0) {
                startGame1();
                info.setText(R.string.select_rigt_answer);
            }
            if (gameIs == 1) {
                startGame2();
                info.setText(R.string.select_rigt_answer);
            }
            if (gameIs == 2) {
                startGame3();
                info.setText(R.string.is_it_rigt_translate);
            }


            // The list slides out first; when that ends the list is removed and, 200 ms later, the
            // sound panel slides in.
            wordList.startAnimation(goGame_out);
            goGame_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wordList.setVisibility(View.GONE);
                    mainSoundLayout.setVisibility(View.VISIBLE);
                    // The panel is set VISIBLE then INVISIBLE in the same pass, so it takes its
                    // place in the layout but stays hidden until goGame_in starts and shows it.
                    mainSoundLayout.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(() -> {

                        mainSoundLayout.startAnimation(goGame_in);
                    }, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            goGame_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mainSoundLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
    }

    /**
     * Mode 0: of three buttons, the one numbered checkIt2 is right. Each click first runs
     * goodAnimate or badAnimate, then clears stop2 so the countdown stops at its next tick;
     * nextWord shows the first question.
     */
    private void startGame1(){
        gameBtn1.setOnClickListener(v -> {
            if(checkIt2 == 1){
                goodAnimate();
            }else {
                badAnimate();
            }
            stop2 = false;
        });
        gameBtn2.setOnClickListener(v -> {
            if(checkIt2 == 2){
                goodAnimate();
            }else {
                badAnimate();
            }
            stop2 = false;
        });
        gameBtn3.setOnClickListener(v -> {
            if(checkIt2 == 3){
                goodAnimate();
            }else {
                badAnimate();
            }
            stop2 = false;
        });


        nextWord();
    }

    /**
     * Mode 1: gameBtn1 is right when checIt is true and gameBtn2 when it is false.
     */
    private void startGame2(){
        gameBtn1.setOnClickListener(v -> {
            if(checIt){
                goodAnimate();
            }else {
                badAnimate();
            }
            stop2 = false;
        });
        gameBtn2.setOnClickListener(v -> {
            if(!checIt){
                goodAnimate();
            }else {
                badAnimate();
            }
            stop2 = false;
        });

        nextWord();
    }

    /**
     * Mode 2: gameImgBtn2 is right when checIt is true, that is when the word is shown with its
     * own translation, and gameImgBtn1 is right when it is not.
     */
    private void startGame3(){
        gameImgBtn1.setOnClickListener(v -> {
            if(!checIt){
                goodAnimate();
            }else {
                badAnimate();
            }
            stop2 = false;
        });
        gameImgBtn2.setOnClickListener(v -> {
            if(checIt){
                goodAnimate();
            }else {
                badAnimate();
            }
            stop2 = false;
        });


        nextWord();
    }


    /**
     * Shows word sum and builds its question for the current mode, then restarts the 20-second
     * countdown and points the sound panel at this word's clip. startGameN calls it for the first
     * word, and the slide-out end of goodAnimate and badAnimate calls it while sum is below 5.
     */
    private void nextWord(){
        TextView slovoOnGame = findViewById(R.id.slovoMainView);
        TextView numberSlov = findViewById(R.id.numberView);
        // Shown as 1 to 5.
        numberSlov.setText(""+(sum+1));

        if(gameIs == 0) {
            slovoOnGame.setText(slovo[sum]);
            // mesto 0, 1 or 2 puts the right translation on gameBtn1, 2 or 3, and checkIt2 records
            // that button as 1 to 3.
            int mesto = random.nextInt(3);

            if (mesto == 0) {
                checkIt2 = 1;
                gameBtn1.setText(perevod[sum]);


                // mass lists the four indices other than sum, and wrongFrom 0 to 2 takes two
                // neighbouring entries, so the two distractors come from two different phrases,
                // neither the current one. Example: sum 2 gives mass {0, 1, 3, 4}, and wrongFrom 2
                // shows perevod[3] and perevod[4].
                if (sum == 0) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{1, 2, 3, 4};

                    gameBtn2.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 1) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 2, 3, 4};

                    gameBtn2.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 2) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 3, 4};

                    gameBtn2.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 3) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 2, 4};

                    gameBtn2.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 4) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 2, 3};

                    gameBtn2.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }

            }

            // Same distractor rule with the answer on gameBtn2 and the distractors on gameBtn1 and
            // gameBtn3.
            if (mesto == 1) {
                checkIt2 = 2;
                gameBtn2.setText(perevod[sum]);

                if (sum == 0) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{1, 2, 3, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 1) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 2, 3, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 2) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 3, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 3) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 2, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 4) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 2, 3};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn3.setText(perevod[mass[wrongFrom + 1]]);

                }

            }

            // Same distractor rule with the answer on gameBtn3 and the distractors on gameBtn1 and
            // gameBtn2.
            if (mesto == 2) {
                checkIt2 = 3;
                gameBtn3.setText(perevod[sum]);

                if (sum == 0) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{1, 2, 3, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn2.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 1) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 2, 3, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn2.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 2) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 3, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn2.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 3) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 2, 4};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn2.setText(perevod[mass[wrongFrom + 1]]);

                }
                if (sum == 4) {
                    int wrongFrom = random.nextInt(3);
                    int[] mass = new int[]{0, 1, 2, 3};

                    gameBtn1.setText(perevod[mass[wrongFrom]]);
                    gameBtn2.setText(perevod[mass[wrongFrom + 1]]);

                }
            }
        }

        if(gameIs == 1) {
            slovoOnGame.setText(slovo[sum]);
            // coin 0 puts the answer on gameBtn1 and sets checIt true; coin 1 puts it on gameBtn2
            // and sets it false.
            int coin = random.nextInt(2);

            if (coin == 0) {

                checIt = true;
                gameBtn1.setText(perevod[sum]);

                if (sum == 0) {
                    // In game 2 there is one distractor, picked from all four other indices:
                    // wrongIndex is 0..3.
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{1, 2, 3, 4};
                    gameBtn2.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 1) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 2, 3, 4};
                    gameBtn2.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 2) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 3, 4};
                    gameBtn2.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 3) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 2, 4};
                    gameBtn2.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 4) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 2, 3};
                    gameBtn2.setText(perevod[mass[wrongIndex]]);
                }

            } else {
                checIt = false;
                gameBtn2.setText(perevod[sum]);

                if (sum == 0) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{1, 2, 3, 4};
                    gameBtn1.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 1) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 2, 3, 4};
                    gameBtn1.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 2) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 3, 4};
                    gameBtn1.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 3) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 2, 4};
                    gameBtn1.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 4) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 2, 3};
                    gameBtn1.setText(perevod[mass[wrongIndex]]);
                }
            }
        }

        if(gameIs == 2) {
            TextView perevodOnGame = findViewById(R.id.slovoPerevod);
            // coin 0 shows the word's own translation and sets checIt true; coin 1 shows one of
            // the four other translations, picked as in mode 1, and sets it false.
            int coin = random.nextInt(2);

            if (coin == 0) {

                checIt = true;
                slovoOnGame.setText(slovo[sum]);
                perevodOnGame.setText(perevod[sum]);


            } else {
                checIt = false;
                slovoOnGame.setText(slovo[sum]);


                if (sum == 0) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{1, 2, 3, 4};
                    perevodOnGame.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 1) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 2, 3, 4};
                    perevodOnGame.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 2) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 3, 4};
                    perevodOnGame.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 3) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 2, 4};
                    perevodOnGame.setText(perevod[mass[wrongIndex]]);
                }
                if (sum == 4) {
                    int wrongIndex = random.nextInt(4);
                    int[] mass = new int[]{0, 1, 2, 3};
                    perevodOnGame.setText(perevod[mass[wrongIndex]]);
                }
            }
        }

        // Mode 3 shows the word with its own translation and sets neither answer key.
        if(gameIs == 3) {
            TextView perevodOnGame = findViewById(R.id.slovoPerevod);

            slovoOnGame.setText(slovo[sum]);
            perevodOnGame.setText(perevod[sum]);

        }

            // The countdown starts over for each word: stop2 true lets the ticks continue, and
            // sec2 400 gives 20 seconds.
            stop2 = true;
            sec2 = 400;
            miniTimer(true);
            // The handler reads sum when tapped, so it plays the current word's clip; the panel is
            // disabled once sum reaches 5, where mp3[sum] would be out of range. playSound runs
            // before the highlight is set because its direct onCompletion call clears the
            // background.
            mainSoundLayout.setOnClickListener(v -> {
                playSound(GameActivity.this, "sounds_raz/" + mp3[sum] + ".mp3");
                mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_play_sound);

            });

    }

    /**
     * Handles a right answer: locks the answer buttons, shows the tick, records 1 in answerIs,
     * raises the phrase's learnd counter and moves sum on. 500 ms later the panel slides out; at
     * the end of that slide the next word slides in, or after the fifth word endGame runs.
     */
    private  void goodAnimate(){
        if(gameIs == 0) {
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
            gameBtn3.setEnabled(false);
        }
        if(gameIs == 1) {
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }
        if(gameIs == 2) {
            gameImgBtn1.setEnabled(false);
            gameImgBtn2.setEnabled(false);
        }
        if(gameIs == 1) {
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }
        final Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);
        final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_left);
        // && binds before ||, so the sum check applies only to mode 0, and modes 1 and 2 always
        // record; answerIs has 7 slots.
        if(sum < 5 && gameIs == 0 || gameIs == 1 || gameIs == 2) {
            isCorrect.setImageResource(R.drawable.ic_correct);
            isCorrect.setVisibility(View.VISIBLE);
            answerIs[sum] = 1;
        }

        // The listeners set below are attached before this post runs, since it fires 500 ms later
        // on the same thread.
        new Handler().postDelayed(() -> {
            mainSoundLayout.startAnimation(slideOut);

        }, 500);

        int phraseId = getIDS[sum];
        ContentValues cvFav = new ContentValues();
        // Written from the value loaded in startGame: a phrase loaded with learnd 3 is stored as
        // 4. isLearnd is not updated, and each phrase is answered once per round.
        cvFav.put("learnd", isLearnd[sum] + 1);
        nDb.update("frazy", cvFav, "_id = ?", new String[]{String.valueOf(phraseId)});

        sum = sum + 1;
        // After the fifth answer sum is 5; disabling the panel keeps a tap from reading mp3[5].
        if(sum >= 5){
            mainSoundLayout.setEnabled(false);
        }
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isCorrect.setVisibility(View.GONE);
                mainSoundLayout.setVisibility(View.INVISIBLE);
                // Modes 0 to 2 go to endGame after the fifth word; any other mode opens the topic
                // picker instead.
                if (sum < 5) {

                    mainSoundLayout.startAnimation(slideIn);
                    nextWord();
                } else {
                    if(gameIs == 0 || gameIs == 1 || gameIs == 2) {
                        endGame();
                    }else {
                        showDictionaries();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // slideIn starts only from slideOut's end and unlocks the buttons once the new word is in
        // place, so no answer can be given during the change.
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_wite_transperent);
                mainSoundLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(gameIs == 0) {
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                    gameBtn3.setEnabled(true);
                }
                if(gameIs == 1) {
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }
                if(gameIs == 2) {
                    gameImgBtn1.setEnabled(true);
                    gameImgBtn2.setEnabled(true);
                }
                if(gameIs == 1) {
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Same flow as goodAnimate for a wrong answer or for a timeout from miniTimer: cross mark, 0
     * in answerIs, and a lower learnd counter only under the rule below.
     */
    private void badAnimate(){
        if(gameIs == 0) {
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
            gameBtn3.setEnabled(false);
        }
        if(gameIs == 1) {
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }
        if(gameIs == 2) {
            gameImgBtn1.setEnabled(false);
            gameImgBtn2.setEnabled(false);
        }
        if(gameIs == 1) {
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }
        final Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);
        final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_left);
        if(sum < 5 && gameIs == 0 || gameIs == 1 || gameIs == 2) {
            isCorrect.setImageResource(R.drawable.ic_not_correct);
            isCorrect.setVisibility(View.VISIBLE);
            answerIs[sum] = 0;
        }

        new Handler().postDelayed(() -> {
            mainSoundLayout.startAnimation(slideOut);

        }, 500);

        int phraseId = getIDS[sum];
        int lernd = isLearnd[sum];
        // Only counters above 4 are lowered: learnd 7 becomes 6 and 5 becomes 4, while 4 or less
        // stays, so wrong answers never push it below 4.
        if(lernd > 4) {
            ContentValues cvFav = new ContentValues();
            cvFav.put("learnd", isLearnd[sum] - 1);
            nDb.update("frazy", cvFav, "_id = ?", new String[]{String.valueOf(phraseId)});
        }

        sum = sum + 1;
        if(sum >= 5){
            mainSoundLayout.setEnabled(false);
        }
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isCorrect.setVisibility(View.GONE);
                mainSoundLayout.setVisibility(View.INVISIBLE);
                if (sum < 5) {

                    mainSoundLayout.startAnimation(slideIn);
                    nextWord();
                } else {
                    if(gameIs == 0 || gameIs == 1 || gameIs == 2) {
                        endGame();
                    }else {
                        showDictionaries();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_wite_transperent);
                mainSoundLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(gameIs == 0) {
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                    gameBtn3.setEnabled(true);
                }
                if(gameIs == 1) {
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }
                if(gameIs == 2) {
                    gameImgBtn1.setEnabled(true);
                    gameImgBtn2.setEnabled(true);
                }
                if(gameIs == 1) {
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    ///////////  2 ENDGAME   \\\\\\\\\\\\\\\\\\\\

    private void endGame(){
        // Scores the finished round. The same five TextViews that listed the words now get a
        // checked or crossed box from answerIs, and lem gains 5 per right and loses 2 per wrong
        // answer: three right and two wrong give 15 - 4 = 11, and the range is -10 to 25.
        startGame.setEnabled(true);

        TextView info_1 = findViewById(R.id.slovo_1);
        TextView info_2 = findViewById(R.id.slovo_2);
        TextView info_3 = findViewById(R.id.slovo_3);
        TextView info_4 = findViewById(R.id.slovo_4);
        TextView info_5 = findViewById(R.id.slovo_5);

        if(answerIs[0] != 0){

            info_1.setText("\u2611 "+slovo[0] + " - " + perevod[0]);
            lem = lem + 5;
        }else {
            info_1.setText("\u2612 "+slovo[0] + " - " + perevod[0]);
            lem = lem - 2;
        }
        if(answerIs[1] != 0){
            info_2.setText("\u2611 "+slovo[1] + " - " + perevod[1]);
            lem = lem + 5;
        }else {
            info_2.setText("\u2612 "+slovo[1] + " - " + perevod[1]);
            lem = lem - 2;
        }
        if(answerIs[2] != 0){
            info_3.setText("\u2611 "+slovo[2] + " - " + perevod[2]);
            lem = lem + 5;
        }else {
            info_3.setText("\u2612 "+slovo[2] + " - " + perevod[2]);
            lem = lem - 2;
        }
        if(answerIs[3] != 0){
            info_4.setText("\u2611 "+slovo[3] + " - " + perevod[3]);
            lem = lem + 5;
        }else {
            info_4.setText("\u2612 "+slovo[3] + " - " + perevod[3]);
            lem = lem - 2;
        }
        if(answerIs[4] != 0){
            info_5.setText("\u2611 "+slovo[4] + " - " + perevod[4]);
            lem = lem + 5;
        }else {
            info_5.setText("\u2612 "+slovo[4] + " - " + perevod[4]);
            lem = lem - 2;
        }

        // The loop adds the lemons of every matching row; with only row 1 this is that row's
        // value, and 0 if the row is missing. The stored total drops when lem is negative.
        Cursor cursor = nDb.rawQuery("SELECT lemons FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        int myLemons = 0;
        while (!cursor.isAfterLast()) {
            myLemons += cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();

        ContentValues cvFav = new ContentValues();
        cvFav.put("lemons", (myLemons + lem));
        nDb.update("settings", cvFav, "_id = ?", new String[]{String.valueOf(1)});

        final LinearLayout wordList = findViewById(R.id.wordList);
        Animation goGame_in = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);

        // The sound panel is removed and the word list, now showing the results, slides back in.
        mainSoundLayout.setVisibility(View.GONE);
        wordList.startAnimation(goGame_in);
        goGame_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                wordList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // This replaces the first-round start handler. It resets sum and re-enables the answer
        // inputs for the next round. startGame, which loads new words and resets lem, runs at
        // once, or after a loaded interstitial is dismissed.
        startGame.setOnClickListener(v -> {
            sum = 0;

            // It stays disabled until startGame enables it again, which also covers the time an
            // interstitial is on screen.
            startGame.setEnabled(false);
            // Undoes the lock set by goodAnimate or badAnimate after the fifth answer.
            mainSoundLayout.setEnabled(true);
            if(gameIs == 0) {
                gameBtn1.setEnabled(true);
                gameBtn2.setEnabled(true);
                gameBtn3.setEnabled(true);
            }
            if(gameIs == 1) {
                gameBtn1.setEnabled(true);
                gameBtn2.setEnabled(true);
            }
            if(gameIs == 2) {
                gameImgBtn1.setEnabled(true);
                gameImgBtn2.setEnabled(true);
            }
            if(gameIs == 1) {
                gameBtn1.setEnabled(true);
                gameBtn2.setEnabled(true);
            }

            if(mInterstitialAd != null)    {
                goBack = false;
                ShowAd();
            } else {
                startGame();
            }
        });



    }

    // мини таймер на ответ: по истечении времени ответ засчитывается как неверный

    private void miniTimer(boolean a){
        // Each tick lowers sec2 by one, posts the next tick 50 ms later with stop2's value at that
        // moment, and sets the bar to 400 - sec2: after 100 ticks, 5 seconds, the bar is at 100.
        // The posts go through a new Handler, not ticks, so onPause does not remove them, and only
        // stop2 ends the chain.
        if(a) {
            if (sec2 > 0) {
                --sec2;
                new Handler().postDelayed(() -> {

                    miniTimer(stop2);
                }, 50);
                timeProgress.setProgress(400 - sec2);
            } else {
                // Clearing stop2 before badAnimate ends this chain; nextWord starts a fresh one
                // for the next word.
                stop2 = false;
                badAnimate();
            }
        }else {
            // A call with false is the last tick of its chain.
            stop2 = false;
        }
    }

    ///////////  6 ВЫБОР СЛОВАРЯ   \\\\\\\\\\\\\\\\\\\\

    private void showDictionaries(){

        // Builds the topic picker: one row for selected phrases, then one per razgovornik row in
        // _id order, and each row restarts this activity with ur 1 and new extras when tapped.
        // getWritableDatabase hands back the helper's database, opening it if needed.
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Cursor cursor = nDb.rawQuery("SELECT * FROM razgovornik ORDER BY _id", null);

        cursor.moveToFirst();
        slovarTitle = new ArrayList<>();
        itsPremium = new ArrayList<>();
        slovarCat = new ArrayList<>();

        while (!cursor.isAfterLast()) {


            // Title from column 1, cat from column 3 and the premium flag from column 4 fill three
            // lists that share the same index.
            String title = cursor.getString(1);
            int premium = cursor.getInt(4);
            String cat = cursor.getString(3);

            slovarTitle.add(title);
            itsPremium.add(premium);
            slovarCat.add(cat);
            cursor.moveToNext();
        }
        cursor.close();




        // setContentView is called after show, so the custom layout is not replaced when the
        // dialog installs its own content on first show; the window background is made
        // transparent.
        AlertDialog chooseTema = new AlertDialog.Builder(this, R.style.PauseDialog).create();
        chooseTema.show();
        Objects.requireNonNull(chooseTema.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        chooseTema.setContentView(R.layout.dialog_choose_tema);

        LinearLayout slovari_main = chooseTema.findViewById(R.id.layoutSlovari);
        LinearLayout chaingeBg = chooseTema.findViewById(R.id.ccBg);

        // The dialog background drawable follows the mode.
        if(gameIs == 0) {
            chaingeBg.setBackgroundResource(R.drawable.menu_radius_bg_3);
        }
        if(gameIs == 1) {
            chaingeBg.setBackgroundResource(R.drawable.menu_radius_bg_2);
        }
        if(gameIs == 2) {
            chaingeBg.setBackgroundResource(R.drawable.menu_radius_bg_1);
        }



        View divider = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null);

        TextView divText = divider.findViewById(R.id.slovarTitle);
        ImageView divIcon = divider.findViewById(R.id.icPremium);

        divText.setText(getString(R.string.izbrannye));
        divIcon.setVisibility(View.VISIBLE);
        divIcon.setImageResource(R.drawable.ic_heart_wite);
        divider.setId(601100);
        // Counts phrases with selected = 1 and opens them only when there are more than 5, that is
        // at least 6; otherwise a toast is shown and nothing changes.
        divider.setOnClickListener(v -> {
            countSlov = 0;
            Cursor cursorall = nDb.rawQuery("SELECT _id FROM frazy WHERE selected = 1", null);
            countSlov = cursorall.getCount();
            cursorall.close();

            if(countSlov > 5) {



            // getIntent is reused, so extras not set here keep their values; the new instance
            // reads cat, countslov, titleS and ur in startGame.
            Intent intent = getIntent();
            intent.putExtra("cat", "selected");
            intent.putExtra("countslov", countSlov);
            intent.putExtra("titleS", getString(R.string.izbrannye));
            intent.putExtra("ur", 1);

            chooseTema.dismiss();
            startActivity(intent);
            finish();

            }else {
                Toast.makeText(getApplicationContext(), getString(R.string.izbrannye)+getString(R.string.malo_slov_toast), Toast.LENGTH_SHORT).show();
            }
                });

        slovari_main.addView(divider);


        int idMenu = 0;
        for (int i = 0; i <= slovarTitle.size() - 1; i++) {


            View divider_a = getLayoutInflater().inflate(R.layout.slovar_view_on_games, null);

            TextView divText_a = divider_a.findViewById(R.id.slovarTitle);
            ImageView divIcon_a = divider_a.findViewById(R.id.icPremium);


            divText_a.setText(slovarTitle.get(i));
            if(itsPremium.get(i) == 1) {
                divIcon_a.setVisibility(View.VISIBLE);
            }

            // Row views get ids 6000 + i and their titles 6001 + i.
            divText_a.setId(idMenu + 6001);

            divider_a.setId(idMenu + 6000);

            // finalI copies the loop index so the click lambda can capture it.
            int finalI = i;
            divider_a.setOnClickListener(v -> {

                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }

                String catSlovar = slovarCat.get(finalI);
                String SlovarTitle = slovarTitle.get(finalI);
                // Counts the topic's phrases so startGame can pick its random window and so topics
                // that are too small can be refused.
                Cursor cursorall = nDb.rawQuery("SELECT _id FROM frazy WHERE cat = ?", new String[]{catSlovar});
                countSlov = cursorall.getCount();
                cursorall.close();
                // A round takes 5 phrases, so a topic with fewer does not open.
                if (countSlov < 5) {
                    Toast.makeText(getApplicationContext(), SlovarTitle + getString(R.string.malo_slov_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The helper is closed before the activity restarts, since the new instance opens
                // its own. The answer countdown ends first, so it cannot reach the closed helper.
                stop2 = false;
                nDBHelper.close();


                Intent intent = getIntent();
                intent.putExtra("cat", catSlovar);
                intent.putExtra("countslov", countSlov);
                intent.putExtra("titleS",SlovarTitle);
                intent.putExtra("ur", 1);


                chooseTema.dismiss();
                finish();
                startActivity(intent);



            });
            ++idMenu;

            slovari_main.addView(divider_a);


        }

        chooseTema.setCancelable(true);
    }


    ////////////////////// timerEr \\\\\\\\\\\\\\\\\\\\\

    private void timeEr(boolean a){
        // Advances the mode's play time by one second while a is true: it redraws m:ss, stores sec
        // in the mode's time column of settings row 1 and schedules the next call on ticks one
        // second later. With a false it only redraws the current value; a negative sec shows 0:00
        // and ends the chain.
        TextView timeGame_1 = findViewById(R.id.gameTimer);
        if(a) {
            if (sec >= 0) {
                // sec counts up, so the display shows total time played: 599 becomes 600, shown as
                // 10:00.
                ++sec;
                int minute = sec / 60;
                int sec2 = sec % 60;
                if (sec2 < 10) {
                    timeGame_1.setText(minute + ":0" + sec2);
                } else {
                    timeGame_1.setText(minute + ":" + sec2);
                }

                //////  BASE save
                ContentValues cvFav = new ContentValues();
                // Written on every tick, so the stored time is at most one second behind when the
                // screen closes.
                if (gameIs == 0) {
                    cvFav.put("time_game1", sec);
                    nDb.update("settings", cvFav, "_id = ?", new String[]{String.valueOf(1)});
                }
                if (gameIs == 1) {
                    cvFav.put("time_game2", sec);
                    nDb.update("settings", cvFav, "_id = ?", new String[]{String.valueOf(1)});
                }
                if (gameIs == 2) {
                    cvFav.put("time_game3", sec);
                    nDb.update("settings", cvFav, "_id = ?", new String[]{String.valueOf(1)});
                }

                //////  BASE ^save^

                try {
                    ticks.postDelayed(() -> {
                        // The next tick reads stop at the moment it fires. Clearing stop, as
                        // onBackPressed does, ends the chain after at most one more second;
                        // onPause also drops the pending tick.
                        timeEr(stop);
                    }, 1000);
                } catch (Exception e) {
                    Toast.makeText(GameActivity.this, "" + getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                timeGame_1.setText("0:00");
            }
        }else {
            int minute = sec / 60 ;
            int sec2 = sec % 60;
            if(sec2 < 10){
                timeGame_1.setText(minute+":0"+sec2);
            }else {
                timeGame_1.setText(minute+":"+sec2);
            }
        }
    }



    ///////////// SOUNDS \\\\\\\\\\\\\\\\\\\\\


    public void playSound(Context context, String SoundName){
        // The shared player must be reset before it takes a new data source.
        mediaPlayer.reset();

        try {
            // Clips live in assets; openFd gives the file, its offset and its length inside the
            // package, which setDataSource needs. Any failure, such as a missing clip, is printed
            // and the clip is skipped.
            AssetFileDescriptor descriptor = context.getAssets().openFd(SoundName);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The direct onCompletion call clears the panel background at once; nextWord's tap handler
        // then sets the play highlight, which the real completion callback clears when the clip
        // ends.
        mediaPlayer.setOnCompletionListener(this);
        onCompletion(mediaPlayer);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_wite_transperent);
    }

    private void releaseMP() {
        // The field is set to null after release, so a second call does nothing.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the play-time chain that onPause stopped. On the first resume after onCreate
        // stop is still false, so counting begins before the start button is pressed.
        if (!stop) {
            stop = true;
            timeEr(true);
        }

        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing stop and removing ticks' messages both end timeEr; stop2 and its 50 ms ticks
        // are left as they are.
        stop = false;
        ticks.removeCallbacksAndMessages(null);


        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
    @Override
    protected void onDestroy() {

        // Ends the answer countdown, so it marks no word after the screen is gone.
        stop2 = false;
        releaseMP();
        nDBHelper.close();
        super.onDestroy();
    }


    /////////////////// РЕКЛАМА \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    private void loadInterstitialAd() {
        // The ad unit id comes from a string resource; nothing is requested for premium users,
        // whose loader is null.
        final String adUnitId = getString(R.string.yandex_fullscreen_ad_2);
        if (mInterstitialAdLoader != null) {
            final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(adUnitId).build();
            mInterstitialAdLoader.loadAd(adRequestConfiguration);
        }
    }


    /**
     * Attaches the event listener and shows the loaded ad. When goBack is false, meaning the ad
     * came between rounds, a failure to show also starts the next round, so the round continues
     * with or without the ad.
     */
    private void ShowAd(){

        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    // Called when ad is shown.
                }

                @Override
                public void onAdFailedToShow(final AdError adError) {
                    // Called when ad failed to show.
                    if (!goBack) startGame();
                }

                @Override
                public void onAdDismissed() {
                    // Called when ad is dismissed.
                    // Clean resources after dismiss and preload new ad
                    if (mInterstitialAd != null) {
                        // After clearing, later back presses and round starts see no ad until the
                        // reload started below succeeds.
                        mInterstitialAd.setAdEventListener(null);
                        mInterstitialAd = null;
                    }
                    // An ad shown between rounds goes on to the next round.
                    if (!goBack) startGame();

                    loadInterstitialAd();
                }

                @Override
                public void onAdClicked() {
                    // Called when ad is clicked.
                }

                @Override
                public void onAdImpression(final ImpressionData impressionData) {
                    // Called when an impression is recorded for an ad.
                }
            });
            mInterstitialAd.show(this);
        }
    }


// НАЧАЛО БАННЕРА

    private BannerAdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }

        // Converts pixels to dp: a container of 1080 px at density 2.75 gives 392.7, rounded to
        // 393.
        int adWidth = Math.round(adWidthPixels / displayMetrics.density);

        return BannerAdSize.stickySize(GameActivity.this, adWidth);
    }

    private void loadBannerAd(BannerAdSize adSize) {
        final String adUnitId = getString(R.string.yandex_banner_ad_2);
        // Size and ad unit id are set on the view before loadAd; this runs once, from onCreate's
        // layout listener.
        mBannerAdView.setAdSize(adSize);
        mBannerAdView.setAdUnitId(adUnitId);

        mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // If the activity is already destroyed, destroy the banner.

                if (isDestroyed()) {
                    if (mBannerAdView != null) {
                        mBannerAdView.destroy();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(ImpressionData impressionData) {

            }

            @Override
            public void onAdClicked() {

            }
        });
        final AdRequest adRequest = new AdRequest.Builder().build();

        // Load the banner ad.
        mBannerAdView.loadAd(adRequest);
    }

    // КОНЕЦ БАННЕРА




}
