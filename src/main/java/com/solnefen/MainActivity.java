/*
 * Drives the app's home screen: five cards swap content fragments into one container on a back
 * stack, a toolbar premium icon swings on a timed loop, and a counter in the settings table of a
 * SQLite database schedules rate-us dialogs beside a lemon count refreshed every 14 s. Unless the
 * stored premium value is 1, it loads a sticky banner after the first layout and an interstitial,
 * which back navigation shows once the progress screen has set a flag in the "MyPref" preferences.
 * Dismissing that ad pops the back stack, clears the flag and preloads another ad. onCreate must
 * run first, because it opens the database and builds the fragments, views and ad loader that the
 * other methods use.
 */
package com.solnefen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

/**
 * Acts as the click listener for all five home cards and tells them apart by view id in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    WebFragment webFragment;
    private final Random random = new Random();
    Animation swing;
    /** Runs the premium icon's 7 s pauses; a new menu or onDestroy drops the pending one. */
    private final Handler handler = new Handler();
    FragmentGrammar fragmentGrammar;
    RazgovornikFragment fragmentPhrasebook;
    FragmentSlovari fragmentSlovari;
    DostijeniaFragment fragmentProgress;
    HelpFragment helpFragment;
    /**
     * Key in the "MyPref" preferences for the ad flag: 1 lets back navigation show an interstitial
     * and 0 does not; SetRec writes it and onBackPressed reads it.
     */
    private final String SAVE_AD = "reklam";
    AlarmManager alarmManager;
    private LinearLayout rateBg;
    private TextView ratBtn;
    /**
     * Keeps the 14 s timeEr loop alive; onDestroy sets it false so the next pending tick ends
     * without rescheduling.
     */
    boolean stop = true;
    /**
     * Launch-day counter read from settings.rate_us in onCreate before that day's increment is
     * written; the delayed dialog check compares against this in-memory value.
     */
    private int rateUs;
    /**
     * The global-layout listener fires on every layout pass, so this flag limits the banner
     * request to the first pass.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Opened in onCreate; it stays null if opening threw, and onCreate and timeEr query it
     * directly.
     */
    private SQLiteDatabase nDb;
    private SharedPreferences sPref;
    /**
     * Step counter for the premium icon cycle; onCreateOptionsMenu maps the values 1, 2 and 3 to
     * images.
     */
    private int itIs = 0;
    private int plus = 0;
    /**
     * Set by the load listener once an interstitial is ready and cleared after it is dismissed;
     * while it is null, back navigation skips the ad.
     */
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAdLoader mInterstitialAdLoader = null;
    private BannerAdView mBannerAdView = null;
    private FrameLayout adContainerView;
    Prefs prefs;


    /**
     * False after an interstitial has been dismissed; the next timeEr tick sets it true, requests
     * a new ad and resets the ad flag.
     */
    private boolean itsReclam = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(v ->   onBackPressed());

        final DbHelper mDbHelper = new DbHelper(this);

        prefs = new Prefs(this);

        // A premium value of 1 skips SDK start-up here and all ad loading below; any other value,
        // including the default 0, shows ads.
        if (prefs.getPremium() != 1) {
            MobileAds.initialize(this, () -> {
            });
        }

        try {
            nDb = mDbHelper.getWritableDatabase();
        } catch (SQLException ignored) {
            Toast.makeText(MainActivity.this, ""+getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
        }

        swing = AnimationUtils.loadAnimation(this, R.anim.swing);

        // Each fragment is created once here and reused by onClick, so reopening a screen commits
        // the same instance again.
        fragmentGrammar = new FragmentGrammar();
        fragmentProgress = new DostijeniaFragment();
        fragmentSlovari = new FragmentSlovari();
        fragmentPhrasebook = new RazgovornikFragment();
        webFragment = new WebFragment();
        helpFragment = new HelpFragment();


        CardView goGrammarCard = findViewById(R.id.goGrammar);
        CardView goPhrasebookCard = findViewById(R.id.goPhrashebook);
        CardView goDictionaryCard = findViewById(R.id.goDictionary);
        CardView goProgressCard = findViewById(R.id.goDostijenia);
        CardView goRateAppCard = findViewById(R.id.goRateapp);

        goGrammarCard.setOnClickListener(this);
        goPhrasebookCard.setOnClickListener(this);
        goDictionaryCard.setOnClickListener(this);
        goProgressCard.setOnClickListener(this);
        goRateAppCard.setOnClickListener(this);


        rateBg = findViewById(R.id.rateBG);
        ratBtn = findViewById(R.id.yesBtn);
        ImageButton shareButton = findViewById(R.id.rateAppBtn);
        ImageButton getAppButton = findViewById(R.id.getAppBtn);

        shareButton.setOnClickListener(v -> new OnShare().OnClickShare(MainActivity.this));

        getAppButton.setOnClickListener(v -> {
            try {
                // The store link comes from the app_id string resource; if the view cannot be
                // started, for example when no app handles it, a toast shows the error instead.
                Intent viewIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("" + getString(R.string.app_id)));
                startActivity(viewIntent);
            }catch(Exception e) {
                Toast.makeText(MainActivity.this, ""+getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        });

        Calendar calNow = Calendar.getInstance();
        int hour = calNow.get(Calendar.HOUR_OF_DAY);
        int day = calNow.get(Calendar.DAY_OF_YEAR);

        // The daily reminder is registered only when the app is opened before 18:00; notifyForUser
        // itself targets 10:30.
        if (hour < 18)
            notifyForUser();

        //Rate Us
        rateUs = 0;
        int rate2 = 0;
        // The loop adds the rate_us and day columns of the single settings row into rateUs and
        // rate2, which start at 0, so a missing row leaves both at 0.
        Cursor cursor = nDb.rawQuery("SELECT rate_us,day FROM settings WHERE _id = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rateUs = rateUs + cursor.getInt(0);
            rate2 = rate2 + cursor.getInt(1);
            cursor.moveToNext();
        }
        cursor.close();

        // Counts at most one launch per day of year. For example, with rate_us 2 and day 40
        // stored, opening on day 41 writes 3 and 41 while rateUs in memory stays 2; a second
        // launch on day 41 writes nothing.
        if (rate2 != day) {
            ContentValues cv = new ContentValues();
            cv.put("rate_us", rateUs + 1);
            cv.put("day", day);
            nDb.update("settings", cv, "_id = ?",
                    new String[]{String.valueOf(1)});
        }

        // Ten seconds after launch, a rate-us dialog appears when the counter read above is
        // exactly 2, 15 or 30, and any other value shows nothing. Because the count rises only on
        // a new day, each relaunch on a day whose value is 2 shows the dialog again.
        if (rateUs >= 2) {
            final Handler handler3 = new Handler();
            handler3.postDelayed(() -> {
                if(rateUs==2){rateUsDialog();}
                if(rateUs == 15){rateUsDialog();}
                if(rateUs==30){rateUsDialog();}
            }, 10000);
        }

        // Starts the lemon refresh loop, which reschedules itself every 14 s until onDestroy
        // clears stop.
        timeEr(stop);

        if (prefs.getPremium() != 1) {
            //Реклама  Interstitial
            mInterstitialAdLoader = new InterstitialAdLoader(this);
            // The callback only stores the ad; a failed load leaves mInterstitialAd null, so back
            // navigation falls through to normal back handling.
            mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                    mInterstitialAd = interstitialAd;

                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {

                }

            });

            loadInterstitialAd();

            //Реклама
            if (rateUs >= 0) {
                adContainerView = findViewById(R.id.bannerAdLayout);
                mBannerAdView = new BannerAdView(this);
                adContainerView.addView(mBannerAdView);

                // The container width is 0 until it has been laid out, so the banner size is
                // computed on the first global layout pass and later passes are ignored through
                // initialLayoutComplete.
                adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (!initialLayoutComplete) {
                        initialLayoutComplete = true;
                        BannerAdSize adSize = getAdSize();
                        loadBannerAd(adSize);
                    }
                });

            }

        }

    }

    //rate us
    @Override
    protected void onResume() {

        super.onResume();

        // nextInt(3) yields 0, 1 or 2, so every resume repaints the rate strip and its button text
        // in one of three colours.
        int i = random.nextInt(3);

        if (i == 0) {
            int color = ContextCompat.getColor(this, R.color.red);
            rateBg.setBackgroundColor(color);
            ratBtn.setTextColor(color);
        }

        if (i == 1) {
            int color = ContextCompat.getColor(this, R.color.violet);
            rateBg.setBackgroundColor(color);
            ratBtn.setTextColor(color);
        }

        if (i == 2) {
            int color = ContextCompat.getColor(this, R.color.yellow);
            rateBg.setBackgroundColor(color);
            ratBtn.setTextColor(color);
        }

    }

    @Override
    protected void onDestroy() {
        //Реклама
        stop = false;
        // Drops any pending 7 s icon step so it cannot restart the animation after destruction,
        // and detaches the listener from the shared animation.
        handler.removeCallbacksAndMessages(null);
        swing.setAnimationListener(null);
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        // Order of precedence: a loaded interstitial with the flag at 1 is shown first, and its
        // dismissal pops the back stack; otherwise an empty back stack makes the activity finish
        // and restart itself from its own intent; otherwise one fragment is popped and the flag
        // cleared.
        int bCount = getSupportFragmentManager().getBackStackEntryCount();

        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int adArmed = sPref.getInt(SAVE_AD, 0);

        //Реклама
        if (mInterstitialAd != null && adArmed == 1) {
            ShowAd();

        } else if (bCount == 0) {

            Intent intent = getIntent();
            finish();
            startActivity(intent);

        }else {

            getSupportFragmentManager().popBackStack();
            SetRec(0);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The premium item uses a custom action view, so its clicks go to this layout's listener
        // and not to onOptionsItemSelected.
        FrameLayout socialLayout = (FrameLayout) menu.findItem(R.id.custom_action_social).getActionView();

        //Это меню
        socialLayout.setOnClickListener(v -> goPremium());
        handler.removeCallbacksAndMessages(null);

        FrameLayout bg = socialLayout.findViewById(R.id.custom_menu_bg);
        ImageView ic = socialLayout.findViewById(R.id.custom_menu_ic);

        ic.startAnimation(swing);
        // Icon cycle: the first run keeps the layout's default look because itIs is 0, and 7 s
        // after each run itIs rises and the next run starts. A value of 1 shows premium_2 on bg_3,
        // 2 shows premium_1 on bg_2, and 3 resets to 0 and shows premium_3 on bg_1, so the loop
        // repeats 1, 2, 3 without returning to the defaults.
        swing.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (itIs == 3) {
                    itIs = 0;
                    ic.setImageResource(R.drawable.ic_premium_3);
                    bg.setBackgroundResource(R.drawable.menu_radius_bg_1);
                }

                if (itIs == 1) {
                    ic.setImageResource(R.drawable.ic_premium_2);
                    bg.setBackgroundResource(R.drawable.menu_radius_bg_3);
                }

                if (itIs == 2) {
                    ic.setImageResource(R.drawable.ic_premium_1);
                    bg.setBackgroundResource(R.drawable.menu_radius_bg_2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(() -> {
                    itIs++;
                    ic.startAnimation(swing);
                }, 7000);
            }

        });


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Consumed here so the item does nothing more in this method; the action view's own
        // listener opens the premium dialog.
        if (id == R.id.custom_action_social) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {

        // Every branch replaces the content of the single main_conteiner and adds a named
        // back-stack entry, so back returns to the home cards.
        int cl = v.getId();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (cl == R.id.goGrammar) {
            transaction.replace(R.id.main_conteiner, fragmentGrammar, "fragmentGrammar");
            transaction.addToBackStack("fragmentGrammar");
            transaction.commit();
        }

        if (cl == R.id.goDictionary) {
            transaction.replace(R.id.main_conteiner, fragmentSlovari, "fragmentSlovar");
            transaction.addToBackStack("fragmentSlovar");
            transaction.commit();
        }

        if (cl == R.id.goPhrashebook) {
            transaction.replace(R.id.main_conteiner, fragmentPhrasebook, "fragmentRazgovor");
            transaction.addToBackStack("fragmentRazgovor");
            transaction.commit();
        }

        // Only the progress screen sets the ad flag to 1, so the next back press with a loaded
        // interstitial shows it.
        if (cl == R.id.goDostijenia) {
            transaction.replace(R.id.main_conteiner, fragmentProgress, "fragmentDostijen");
            transaction.addToBackStack("fragmentDostijen");
            transaction.commit();
            SetRec(1);
        }

        if (cl == R.id.goRateapp) {
            SetID();
            transaction.replace(R.id.main_conteiner, webFragment, "webFragment");
            transaction.addToBackStack("webFragment");
            transaction.commit();

        }

    }

    //Реклама
    private void SetRec(int num) {

        // apply updates the in-memory value at once and saves to disk in the background, so
        // onBackPressed reads the new flag immediately.
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sPref.edit();
        editor2.putInt(SAVE_AD, num);
        editor2.apply();

    }

    /**
     * Stores 4444 under "dos" in "MyPref" just before the web fragment is committed; the in-memory
     * value is updated at once, so it is already present when that fragment starts.
     */
    private void SetID() {

        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt("dos", 4444);
        editor.apply();

    }

    //Периодическое обновление лимонов и перезагрузка рекламы
    private void timeEr(boolean stop) {

        // Each tick runs only while stop is true: it reloads the interstitial after a dismissal,
        // shows the lemons column of the settings row (0 if the row is missing), then posts the
        // next tick 14 s later.
        if (stop) {

            if (!itsReclam){
                itsReclam = true;
                loadInterstitialAd();
                SetRec(0);
            }

            TextView allLemonsView = findViewById(R.id.allLemonsView);

            int lemo = 0;

            Cursor cursor = nDb.rawQuery("SELECT lemons FROM settings WHERE _id = 1", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lemo = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();

            allLemonsView.setText("" + lemo);

            final Handler handler3 = new Handler();
            // Reads the field this.stop rather than the parameter, so a tick queued before
            // onDestroy sees false and ends the loop.
            handler3.postDelayed(() -> timeEr(this.stop), 14000);

        }

    }

    public void notifyForUser() {

        // ALARM MANAGER ////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(this, AlarmReceiver.class);

            // Request code 0 with the same intent gives a matching PendingIntent on each call, and
            // AlarmManager replaces an alarm set with a matching one, so repeated launches keep a
            // single daily alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            // date & time
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 30);

            long time = calendar.getTimeInMillis();

            // Example: at 09:00 the time stays at 10:30 today. At 15:00 10:30 today is already
            // past, so 86,400,000 ms are added, i.e. 10:30 tomorrow.
            if (System.currentTimeMillis() > time) {
                time = time + AlarmManager.INTERVAL_DAY; // время завтра 24часа
            }

            // How often we have to show the alert

            // 2 minutes            = 120000   ms
            // 20 minutes           = 1200000  ms
            // 40 minutes           = 2400000  ms
            // 1 hour, 1 minute     = 3660000  ms
            // 1 hour , 5 minutes   = 3900000  ms
            // 2 hours, 1 minute    = 7260000  ms
            // 2 hours, 5 minutes   = 7500000  ms
            // 4 hours, 10 minutes  = 15000000 ms
            // 8 hours, 20 minutes  = 30000000 ms
            // 12 hours, 30 minutes = 45000000 ms
            // 24 hours             = 86400000 ms
            // 48 hours             = 172800000 ms
            // 72 hours             = 259200000 ms
            // 1 week               = 604800000 ms

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);

        }
    }

    public void rateUsDialog() {

        try{
            // Skips the dialog if the activity is finishing when the 10 s delay ends; any
            // exception while building the dialog is shown as a toast.
            if (!this.isFinishing()) {

                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.PauseDialog).create();
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The title feature is requested before show because window features must be set
                // before content is added; the layout is then set on the dialog after it is shown.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setContentView(R.layout.dialog_rate_us);
                LinearLayout linearLayout2 = dialog.findViewById(R.id.dialogBG);
                TextView ok = dialog.findViewById(R.id.imOK);

                // nextInt(2) picks violet for 0 or yellow for 1.
                int o = random.nextInt(2);

                if (o == 0) {
                    int color = ContextCompat.getColor(this, R.color.violet);
                    linearLayout2.setBackgroundColor(color);
                    ok.setTextColor(color);
                }

                if (o == 1) {
                    int color = ContextCompat.getColor(this, R.color.yellow);
                    linearLayout2.setBackgroundColor(color);
                    ok.setTextColor(color);
                }

                // Opens the same store link as the get-app button and leaves the dialog open.
                ok.setOnClickListener(v -> {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(""+getString(R.string.app_id)));
                    startActivity(viewIntent);
                });

            }
        }catch(Exception e) {

            Toast.makeText(MainActivity.this, ""+getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();

        }
    }


    public void goPremium() {

        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.PauseDialog).create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(R.layout.dialog_go_premium);

        Button button = dialog.findViewById(R.id.goPremiumActivity);

        plus = 0;


        // Tries to open Subscriptions; the dialog is dismissed whether that start succeeded or
        // raised an error.
        button.setOnClickListener(v -> {

           try{
               Intent intent = new Intent(MainActivity.this, Subscriptions.class);
               startActivity(intent);
           }catch(Exception e) {

               Toast.makeText(MainActivity.this, ""+getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();

           }

            dialog.dismiss();

        });

    }

    //Реклама
    private void loadInterstitialAd() {

        String adUnitId = getString(R.string.yandex_fullscreen_ad);

        // The loader is never built for premium users, so calls from timeEr and onAdDismissed
        // request nothing for them.
        if (mInterstitialAdLoader != null) {
            final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(adUnitId).build();
            mInterstitialAdLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * The listener is attached just before showing, and only dismissal acts: it releases the ad,
     * pops the fragment that the back press left in place, clears the flag and preloads a
     * replacement.
     */
    private void ShowAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                }

                @Override
                public void onAdDismissed() {
                    // Called when ad is dismissed.
                    // Clean resources after Ad dismissed
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setAdEventListener(null);
                        mInterstitialAd = null;
                    }

                    try{
                        // If popping throws, the activity relaunches from its own intent instead;
                        // in both cases a new ad load follows.
                        getSupportFragmentManager().popBackStack();
                        itsReclam = false;
                        SetRec(0);
                    }catch(Exception ignored){
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }

                    // Now you can preload the next interstitial ad.
                    loadInterstitialAd();

                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                @Override
                public void onAdImpression(@Nullable ImpressionData impressionData) {
                    // Called when an impression is recorded for an ad.
                }
            });
            mInterstitialAd.show(this);
        }
    }

    private BannerAdSize getAdSize() {
        // Получение масштабированной ширины экрана.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Получить адаптивный размер AdSize для баннера по ширине контейнера.
        int adWidthPixels = adContainerView.getWidth();
        // если ширина равна нулю, попробуйте использовать ширину экрана
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        // For example, a 1080 px container at density 2.75 gives 1080 / 2.75 ≈ 392.7, which rounds
        // to 393 dp for the sticky size; a container still at 0 px falls back to the screen width.
        int adWidth = Math.round(adWidthPixels / displayMetrics.density);
        return BannerAdSize.stickySize(this, adWidth);
    }

    private void loadBannerAd(BannerAdSize adSize) {

        String adUnitId = getString(R.string.yandex_banner_ad);

        mBannerAdView.setAdSize(adSize);
        mBannerAdView.setAdUnitId(adUnitId);

        // Задание обработчиков Listener.
        mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {

            @Override
            public void onAdLoaded() {

                // A load that completes after the activity was destroyed releases the banner view
                // instead of keeping it.
                if (isDestroyed() && mBannerAdView != null) {
                    mBannerAdView.destroy();
                }

            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }

        });

        // Создание объекта AdRequest и загрузка рекламы.
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Size and unit id must be set before this call; loadBannerAd runs only once, from the
        // first layout pass.
        mBannerAdView.loadAd(adRequest);

    }

}
