/*
 * Plays a looping audio clip and counts its progress in tenths of a pass, stopping once the count
 * exceeds a chosen target. Meanwhile it highlights four mantra lines in step with the playback
 * position, cycles a slideshow and shows AdColony banner and interstitial ads. onCreate configures
 * the ads, requests audio focus, bumps a launch counter and wires the listeners. The play toggle
 * creates the MediaPlayer and a polling thread; the thread writes position and progress, and the
 * runnables it posts to the UI thread set band, pass, colours and the stop. Main-thread runnables
 * r1 and r2 drive the slideshow and the labels, while call-state and audio-focus listeners pause
 * and resume the same player.
 */
package com.alravik.myardas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Acts as its own audio-focus listener, so requestAudioFocus in onCreate and abandonAudioFocus in
 * onDestroy pass the same object, and the release matches the earlier request.
 */
public class MyardasActivity extends Activity  implements Runnable, AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives back the focus taken in onCreate before the process goes away, so other audio apps
        // are not left waiting for it.
        mAudioManager.abandonAudioFocus(this);
        // Killing the process also ends the polling thread and the self-reposting runnables r1 and
        // r2, which are not removed from their Handler anywhere before this point.
        Process.killProcess(Process.myPid());
    }

    /**
     * Looked up once in onCreate and kept, so the focus request and the release in onDestroy go
     * through the same service instance.
     */
    private AudioManager mAudioManager;
    /**
     * Pause/continue button. It stays disabled and hidden until the play toggle starts playback,
     * and the stop branch disables and hides it again.
     */
    Button pauseButton;
    /**
     * playToggle's checked state means playback was requested. The call-state and audio-focus
     * listeners check it before they resume the player.
     */
    ToggleButton B1, playToggle, B5;
    /**
     * After onCreate, handler holds the second Handler created there. r1 and r2 read this field
     * each time they reschedule, so both end up posting through that Handler. Both Handlers are
     * built on the main thread and so use its looper.
     */
    Handler handler, handler2;
    /**
     * A new polling thread is created on every start of playback. It ends on its own when
     * mediaPlayer becomes null, when position passes the clip duration, or when sleeping or
     * reading the position throws.
     */
    private Thread pollingThread;
    LinearLayout L1, L2;
    LinearLayout layoutmain, layout2, layout21, layout3, layout310;
    public Button buttonright;
    private FirebaseAnalytics mFirebaseAnalytics;
    ViewFlipper vf1;
    ViewFlipper vf2;
    ViewFlipper vf3;
    ViewFlipper vf4;
    String d1, d2, d3, La = "jordan";
    Button one, two, three, four, five, six, seven, eight;
    Button morebutton;
    /**
     * pausePresses is the pause/continue toggle, read by its parity.
     */
    int c = 0, pausePresses = 0, e = 0;
    int d5, d6;
    /**
     * Filled from the "key4" boolean returned by the settings activity; it falls back to false
     * when the key is absent.
     */
    boolean interstitial_housead_shown_to_user_in_preferences = false;
    /**
     * True from onResume until onPause. showInterstitialAd checks it, so an ad that finishes
     * loading while the activity is hidden is kept in ad rather than shown.
     */
    private boolean app_is_in_foreground_mode;
    int p = 3;
    public int pi1, pi2, pi3;

    /**
     * 23 slideshow backgrounds, indexed 0 to 22 by slide. The wrap value 23 in r1 depends on this
     * length.
     */
    int[] image = {R.drawable.b0, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5,
            R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9, R.drawable.b10, R.drawable.b11,
            R.drawable.b12, R.drawable.b13, R.drawable.b14, R.drawable.b15, R.drawable.b16, R.drawable.b17,
            R.drawable.b18, R.drawable.b19, R.drawable.b20, R.drawable.b21, R.drawable.b22};
    /**
     * Index of the next image r1 puts on the slideshow button. r1 wraps it back to 0 after 22.
     */
    int slide = 0;
    /**
     * slideInterval is the delay r1 uses to reschedule itself, and r2 overwrites it with
     * chosenSlideInterval on every run. LL1 starts as the same layout that the d5 == 0 case in
     * onActivityResult picks.
     */
    public int slideInterval = 3000, LL1 = R.layout.shape19;
    /**
     * These defaults equal the set that onActivityResult assigns for d5 == 0, so the state before
     * any settings result matches choosing option 0.
     */
    public int LL12 = R.layout.shape9, LL13 = R.layout.shape119, LL31 = R.drawable.blue1;
    /**
     * r2 applies this resource as the background of both layout_R1 and layout_R2 on every run.
     */
    public int LLR1 = R.layout.shape4relative;

    public int rev = 0;
    /**
     * d7 starts at 1 while d5 and d6 start at 0. Through r2 these become pi1 to pi3, so the first
     * settings launch receives 0, 0 and 1 as key101 to key103.
     */
    int d7 = 1;
    /**
     * target is counted in tenths of a pass, and chosenSlideInterval is in ms. band runs from 1 to
     * 10, and progress is (pass - 1) * 10 + band. passCounter is advanced on completion and copied
     * into pass. panelPresses is read by its parity.
     */
    public int target = 11, chosenSlideInterval = 3000, pass = 1, band = 1, progress = 1, heldProgress = 0, passCounter = 1, panelPresses = 0;
    /**
     * Number of times onCreate has run, loaded from and written back to the default shared
     * preferences under "countermaha".
     */
    public int countermaha = 0;
    public Button buttonleft;
    public TextView Extratext;
    public TextView pstext, pctext;
    /**
     * Set to null once playback is stopped or the target is reached. The polling loop, the
     * call-state listener and the audio-focus listener all test for null before using it.
     */
    MediaPlayer mediaPlayer = null;
    String repeatstring = null;
    /**
     * position holds the last polled playback position in ms. The polling thread writes it, and the
     * UI thread and system listeners read it.
     */
    int i, position = 0, pausedPosition;
    /**
     * Holds the last filled interstitial, and it is kept after it has been shown. onResume
     * requests a replacement only when this is null or reports itself expired.
     */
    private AdColonyInterstitial ad;
    private AdColonyAdView adView;
    private AdColonyInterstitialListener listener_interstitial;
    private AdColonyAdViewListener listener_banner;
    /**
     * APP_ID goes to both configure calls. The two zone ids choose which zone each configure and
     * each ad request uses.
     */
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID_Banner = "YOUR_ADCOLONY_BANNER_ZONE_ID";
    private final String ZONE_ID_Interstitial = "YOUR_ADCOLONY_INTERSTITIAL_ZONE_ID";
    /**
     * Found in Adcolony_Banner_initialization. The banner listener adds each filled banner view to
     * it.
     */
    private RelativeLayout adContainer;
    private AdColonyAdOptions adOptions;
    private AdColonyAdOptions adOptions_interstitial;

    /**
     * Called when an interstitial fills, on stop, on reaching the target and on each pause press.
     * An interstitial can therefore appear at any of those moments, but only while the activity is
     * in the foreground and an ad has been loaded.
     */
    void showInterstitialAd() {
        if (app_is_in_foreground_mode) {
            if (ad != null) {
                // show interstitial only when app is in foreground
                ad.show();
            }
        }
    }

    /**
     * Runs after onCreate and on every return to the foreground. This makes sure a usable
     * interstitial is requested whenever the earlier one is missing or has expired.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set before the ad request, so an ad that loads during this resume can be shown by
        // showInterstitialAd.
        app_is_in_foreground_mode = true;
        // Request a new ad if there is none or it has expired
        if (ad == null || ad.isExpired()) {
            AdColony.requestInterstitial(ZONE_ID_Interstitial, listener_interstitial, adOptions_interstitial);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        app_is_in_foreground_mode = false;
    }

    /**
     * Must run after setContentView, because it looks up the banner container in the inflated
     * layout. If the container already has children, it removes only the banner view kept in
     * adView and then configures the SDK for the banner zone.
     */
    private void Adcolony_Banner_initialization() {

        //Get reference to the RelativeLayout
        adContainer = findViewById(R.id.layout_main31);

        //Clean up any old ads
        if (adContainer.getChildCount() > 0) {
            adContainer.removeView(adView);
        }

        AdColonyAppOptions app_options_banner = new AdColonyAppOptions();

        // The SDK is configured here for the banner zone and again in
        // Adcolony_Interstitial_initialization for the interstitial zone, both with the same
        // APP_ID.
        AdColony.configure(this, app_options_banner, APP_ID, ZONE_ID_Banner);
    }

    /**
     * Must run before requestBannerAd, because the request passes listener_banner as it is at that
     * moment. onCreate keeps this order of initialization, listener and request.
     */
    private void Adcolony_Banner_Ad_listener() {

        listener_banner = new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                Log.d("AdColonyBannerDemo", "onRequestFilled");
                //If an ad is loaded do the following
                adContainer.addView(ad);
                adView = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                Log.d("AdColonyBannerDemo", "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyAdView ad) {
                super.onOpened(ad);
                Log.d("AdColonyBannerDemo", "onOpened");
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                super.onClosed(ad);
                Log.d("AdColonyBannerDemo", "onClosed");
            }

            @Override
            public void onClicked(AdColonyAdView ad) {
                super.onClicked(ad);
                Log.d("AdColonyBannerDemo", "onClicked");
            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                super.onLeftApplication(ad);
                Log.d("AdColonyBannerDemo", "onLeftApplication");
            }
        };
    }

    /**
     * Builds fresh options for each call and asks for a BANNER-sized view in the banner zone. The
     * result arrives through listener_banner.
     */
    private void requestBannerAd() {
        //To specify extra ad parameters use the following
        adOptions = new AdColonyAdOptions();
        //Request the ad
        AdColony.requestAdView(ZONE_ID_Banner, listener_banner, AdColonyAdSize.BANNER, adOptions);
    }


    /**
     * Keeps the screen on through the app options, then configures the SDK for the interstitial
     * zone with the same APP_ID.
     */
    private void Adcolony_Interstitial_initialization() {

        AdColonyAppOptions app_options_interstitial = new AdColonyAppOptions()
                .setKeepScreenOn(true);

        AdColony.configure(this, app_options_interstitial, APP_ID, ZONE_ID_Interstitial);
    }

    /**
     * Must run before requestInterstitialAd and before the first onResume request, because both
     * pass the listener_interstitial field as it is at that moment.
     */
    private void Adcolony_Interstitial_Ad_listener() {

        listener_interstitial = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Keeps the loaded ad, so showInterstitialAd and onResume can show it or check
                // whether it has expired.
                MyardasActivity.this.ad = ad;
                Log.d("AdColonyInterstitial", "onRequestFilled");
                //Display the ad, only in the foreground
                showInterstitialAd();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Ad request was not filled
                Log.d("AdColonyInterstitial", "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // Ad opened
                Log.d("AdColonyInterstitial", "onOpened");
            }

            // Passes this same listener to the new request, so the replacement also goes through
            // onRequestFilled. There it replaces ad and is shown at once if the activity is in the
            // foreground.
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Request a new ad if ad is expiring
                AdColony.requestInterstitial(ZONE_ID_Interstitial, this, adOptions_interstitial);
                Log.d("AdColonyInterstitial", "onExpiring");
            }
        };
    }

    /**
     * Uses the two-argument request, without ad options. It is called once from onCreate, right
     * after the listener has been created.
     */
    private void requestInterstitialAd() {
        AdColony.requestInterstitial(ZONE_ID_Interstitial, listener_interstitial);
    }

    /**
     * Runs these steps in order: window setup and layout, ads, audio focus, the launch counter,
     * then the views and their listeners, the two runnables, and finally the call-state listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        // Each ad type is set up as configure, then listener, then request. A request made before
        // its listener existed would pass null.
        Adcolony_Banner_initialization();
        Adcolony_Banner_Ad_listener();
        requestBannerAd();

        Adcolony_Interstitial_initialization();
        Adcolony_Interstitial_Ad_listener();
        requestInterstitialAd();

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Asks for permanent music focus. Any later loss or regain is reported to
        // onAudioFocusChange on this activity.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reads the stored launch count, with 0 when it is missing, and stores it plus one. On a
        // first launch, for example, 0 is read and 1 is written.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyardasActivity.this);
        countermaha = settings.getInt("countermaha", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("countermaha", ++countermaha);
        // commit writes synchronously, so the new count is on disk before the rest of onCreate
        // runs.
        editor.commit();

        final RelativeLayout layout_R1 = findViewById(R.id.layout_R1);
        final RelativeLayout layout_R2 = findViewById(R.id.layout_R2);
        // These locals shadow the fields pstext and pctext. Every use inside the listeners below
        // refers to these locals, not to the fields.
        final TextView pstext = findViewById(R.id.playstoptext);
        final TextView pctext = findViewById(R.id.pausecontinuetext);

        // progressText shows the bare count and progressOfTargetText shows it as "n / target".
        // Both stay hidden until playback starts.
        final TextView progressText = findViewById(R.id.textView6);
        final TextView progressOfTargetText = findViewById(R.id.textView6a);
        final TextView counttext = findViewById(R.id.textView5);
        final TextView mantra1 = findViewById(R.id.mantra1);
        final TextView mantra2 = findViewById(R.id.mantra2);
        final TextView mantra3 = findViewById(R.id.mantra3);
        final TextView mantra4 = findViewById(R.id.mantra4);

        buttonleft = findViewById(R.id.buttonleft);
        buttonright = findViewById(R.id.buttonright);
        buttonleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Looks the panels up again by id. These are the same views the final locals above
                // already hold.
                RelativeLayout layout_R1 = findViewById(R.id.layout_R1);
                RelativeLayout layout_R2 = findViewById(R.id.layout_R2);
                // Even panelPresses shows the mantra panel (layout_R2), odd shows layout_R1. Each
                // press flips the parity.
                if (panelPresses % 2 == 0) {
                    buttonleft.setText("Hide Mantra");
                    panelPresses++;
                    layout_R1.setVisibility(View.GONE);
                    layout_R2.setVisibility(View.VISIBLE);
                } else {
                    buttonleft.setText("Show Mantra");
                    panelPresses++;
                    layout_R2.setVisibility(View.GONE);
                    layout_R1.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the preferences activity with request code 0 and sends pi1 to pi3 as key101 to
        // key103. onActivityResult only handles a result carrying that same code.
        buttonright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(MyardasActivity.this, preferences.class);
                Bundle b = new Bundle();
                b.putInt("key101", pi1);
                b.putInt("key102", pi2);
                b.putInt("key103", pi3);

                i.putExtras(b);
                startActivityForResult(i, 0);
            }
        });
        // The count and progress labels start hidden. The play branch shows them, and both the
        // stop branch and the target branch hide them again.
        counttext.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressOfTargetText.setVisibility(View.GONE);
        // Creates a first player for the clip. The first press of play releases it and makes a new
        // one.
        mediaPlayer = MediaPlayer.create(this, R.raw.maha);
        pauseButton = findViewById(R.id.buttonforpause);
        // The pause controls are disabled and hidden until there is something to pause.
        pauseButton.setEnabled(false);
        pauseButton.setBackgroundResource(R.drawable.pause);
        pctext.setText("PAUSE");
        pctext.setEnabled(false);
        pauseButton.setVisibility(View.GONE);
        pctext.setVisibility(View.GONE);
        pstext.setVisibility(View.GONE);
        one = findViewById(R.id.button1);
        two = findViewById(R.id.button2);
        three = findViewById(R.id.button3);
        four = findViewById(R.id.button4);
        five = findViewById(R.id.button5);
        six = findViewById(R.id.button6);
        seven = findViewById(R.id.button7);
        eight = findViewById(R.id.button8);
        // Yellow marks the selected option. one (11) and six (3000 ms) start selected, matching
        // the initial values of target and chosenSlideInterval.
        one.setBackgroundColor(Color.TRANSPARENT);
        two.setBackgroundColor(Color.TRANSPARENT);
        three.setBackgroundColor(Color.TRANSPARENT);
        four.setBackgroundColor(Color.TRANSPARENT);
        five.setBackgroundColor(Color.TRANSPARENT);
        six.setBackgroundColor(Color.TRANSPARENT);
        seven.setBackgroundColor(Color.TRANSPARENT);
        eight.setBackgroundColor(Color.TRANSPARENT);

        one.setTextColor(Color.YELLOW);
        two.setTextColor(Color.CYAN);
        three.setTextColor(Color.CYAN);
        four.setTextColor(Color.CYAN);
        five.setTextColor(Color.CYAN);
        six.setTextColor(Color.YELLOW);
        seven.setTextColor(Color.CYAN);
        eight.setTextColor(Color.CYAN);

        // Buttons one to four set the target count, in tenths of a clip pass as compared with
        // progress: 11, 21, 51 or 108.
        one.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target = 11;
                one.setTextColor(Color.YELLOW);
                two.setTextColor(Color.CYAN);
                three.setTextColor(Color.CYAN);
                four.setTextColor(Color.CYAN);

            }

        });

        two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target = 21;
                one.setTextColor(Color.CYAN);
                two.setTextColor(Color.YELLOW);
                three.setTextColor(Color.CYAN);
                four.setTextColor(Color.CYAN);
            }

        });

        three.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target = 51;
                one.setTextColor(Color.CYAN);
                two.setTextColor(Color.CYAN);
                three.setTextColor(Color.YELLOW);
                four.setTextColor(Color.CYAN);
            }

        });

        four.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target = 108;
                one.setTextColor(Color.CYAN);
                two.setTextColor(Color.CYAN);
                three.setTextColor(Color.CYAN);
                four.setTextColor(Color.YELLOW);
            }

        });
        // Buttons five to eight set the slideshow interval in ms. r2 copies the value into
        // slideInterval.
        five.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chosenSlideInterval = 1000;
                five.setTextColor(Color.YELLOW);
                six.setTextColor(Color.CYAN);
                seven.setTextColor(Color.CYAN);
                eight.setTextColor(Color.CYAN);
            }

        });

        six.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chosenSlideInterval = 3000;
                five.setTextColor(Color.CYAN);
                six.setTextColor(Color.YELLOW);
                seven.setTextColor(Color.CYAN);
                eight.setTextColor(Color.CYAN);

            }

        });

        seven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chosenSlideInterval = 5000;
                five.setTextColor(Color.CYAN);
                six.setTextColor(Color.CYAN);
                seven.setTextColor(Color.YELLOW);
                eight.setTextColor(Color.CYAN);
            }

        });
        eight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chosenSlideInterval = 10000;
                five.setTextColor(Color.CYAN);
                six.setTextColor(Color.CYAN);
                seven.setTextColor(Color.CYAN);
                eight.setTextColor(Color.YELLOW);
            }

        });
        // r1 paints this button's background with the current slideshow image.
        final Button slideshowButton = findViewById(R.id.button12);
        playToggle = findViewById(R.id.toggleButtontoplay);
        playToggle.setBackgroundResource(R.drawable.play);
        // The toggle's own text is made transparent, so only the play or stop drawable shows. The
        // pstext label carries the words instead.
        playToggle.setTextColor(Color.TRANSPARENT);
        pstext.setText("PLAY");

        // A ToggleButton flips its checked state before calling the click listener. So isChecked
        // here is the new state: true means the user just asked to start, false means stop.
        playToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (playToggle.isChecked()) {
                    // During playback the pause button is shown, but both text labels are hidden.
                    pauseButton.setVisibility(View.VISIBLE);
                    playToggle.setBackgroundResource(R.drawable.stop);
                    pstext.setText("STOP");
                    pctext.setVisibility(View.GONE);
                    pstext.setVisibility(View.GONE);
                    // pass is reset to 1 on every stop, so this holds for every target offered
                    // (11, 21, 51, 108).
                    if (pass < target) {
                        // A new player is created for each start, because the stop branch releases
                        // and clears the previous one. The player made in onCreate is released
                        // here.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = MediaPlayer.create(MyardasActivity.this, R.raw.maha);

                        // Loops the clip without end. Each completion adds one to passCounter, the
                        // pass counter that is copied into pass, and playback restarts from 0.
                        // Only the progress > target check or the stop toggle ends playback.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaPlayer) {

                                passCounter += 1;
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();
                            }
                        });
                        // Starts the clip from 0 on the fresh player.
                        mediaPlayer.start();
                        counttext.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                        progressOfTargetText.setVisibility(View.VISIBLE);
                        // Pause becomes usable only now that a playing player exists.
                        pauseButton.setEnabled(true);
                        pctext.setEnabled(true);
                        // Every 307 ms this reads the playback position into the shared field. It
                        // posts the band, colour and target checks to the UI thread and then
                        // recomputes progress on this thread.
                        pollingThread = new Thread(new Runnable(){
                            public void run(){
                                // Reads the mediaPlayer field on each check, so clearing it on the
                                // UI thread ends the loop at the next check. The completion
                                // listener seeks back to 0, so position normally stays within the
                                // duration.
                                while(mediaPlayer != null && position <= mediaPlayer.getDuration()) {
                                    try {
                                        Thread.sleep(307);
                                        // A released player throws here, and the catch then ends
                                        // the loop instead of leaving the thread running.
                                        position = mediaPlayer.getCurrentPosition();
                                    } catch (Exception e) {
                                        break;
                                    }

                                    // A negative position is never published to the UI, but
                                    // progress below is still recomputed on every poll.
                                    if (position>=0) {

                                        // Views may only be touched on the main thread, so all
                                        // band, colour and stop logic is posted there. It reads
                                        // position as it is when the runnable runs, which is not
                                        // always the value polled above.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Maps the playback position (ms) to a band from 1
                                                // to 10, each band about 20 seconds long. Every
                                                // band also copies the pass count from passCounter
                                                // into pass. The bounds are strict, so a position
                                                // exactly on a boundary, such as 19500 or 40000,
                                                // matches no branch and band keeps its previous
                                                // value.
                                                if (position < 19500) {
                                                    band = 1;
                                                    pass = passCounter;
                                                }
                                                if (position > 19500 && position < 40000) {
                                                    band = 2;
                                                    pass = passCounter;
                                                }
                                                if (position > 40000 && position < 60000) {
                                                    band = 3;
                                                    pass = passCounter;
                                                }
                                                if (position > 60000 && position < 80000) {
                                                    band = 4;
                                                    pass = passCounter;
                                                }
                                                if (position > 80000  && position < 100000) {
                                                    band = 5;
                                                    pass = passCounter;
                                                }
                                                if (position > 100000 && position < 120000) {
                                                    band = 6;
                                                    pass = passCounter;
                                                }
                                                // Band 7 spans 120000 to 141000 ms, about 21
                                                // seconds. The later bounds are 1000 ms later than a
                                                // strict 20-second grid, so 150000, for example,
                                                // falls in band 8 (141000 to 161000).
                                                if (position > 120000 && position < 141000) {
                                                    band = 7;
                                                    pass = passCounter;
                                                }
                                                if (position > 141000 && position < 161000)
                                                {
                                                    band = 8;
                                                    pass = passCounter;
                                                }
                                                if (position > 161000 && position < 181000)
                                                {
                                                    band = 9;
                                                    pass = passCounter;
                                                }
                                                // Past 181000 ms is the last band of a pass. It
                                                // also latches progress into heldProgress, and the
                                                // labels then show heldProgress while it is larger
                                                // than progress.
                                                if (position > 181000 ) {
                                                    band = 10;
                                                    pass = passCounter;
                                                    heldProgress = progress;
                                                }

                                                if (position > 10 && position < 5000) {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 5000 && position < 9000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 9000 && position < 13600)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 13600 && position < 19500)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));
                                                }
                                                if (position > 19500 && position < 25000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 25000 && position < 29000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 29000 && position < 33600)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 33600 && position < 40000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));
                                                }
                                                if (position > 40000 && position < 45000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 45000 && position < 49000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (position > 49000 && position < 53600)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }

                                                if (position > 53600 && position < 60000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));

                                                }
                                                if (position > 60000 && position < 65000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 65000 && position < 69000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 69000 && position < 74000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 74000 && position < 80000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));

                                                }
                                                if (position > 80000 && position < 85000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 85000 && position < 89000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 89000 && position < 94000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 94000 && position < 100000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));

                                                }
                                                if (position > 100000 && position < 105000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 105000 && position < 109000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 109000 && position < 114000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 114000 && position < 120000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));

                                                }
                                                if (position > 120000 && position < 126000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 126000 && position < 130000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 130000 && position < 134600)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 134600 && position < 141000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));

                                                }
                                                if (position > 141000 && position < 146000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 146000 && position < 150000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 150000 && position < 155600)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 155600 && position < 161000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));

                                                }
                                                if (position > 161000 && position < 166000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 166000 && position < 170000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 170000 && position < 175000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 175000 && position < 181000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));

                                                }
                                                if (position > 181000 && position < 186000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 186000 && position < 190000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 190000 && position < 195000)
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));

                                                }
                                                if (position > 195000 )
                                                {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));
                                                }
                                                // Runs when the count passes the chosen target. It
                                                // releases the player, offers the interstitial, and
                                                // puts every counter, colour, visibility and button
                                                // back to the same idle state that the stop branch
                                                // sets. Clearing the mediaPlayer field ends the
                                                // polling loop, as in the stop branch.
                                                if (progress > target) {
                                                    // Releases the player and then clears the field.
                                                    // Later posted runnables and the polling loop see
                                                    // null instead of a live player.
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;
                                                    showInterstitialAd();
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                    passCounter = 1;
                                                    heldProgress = 0;
                                                    // Re-enables the target buttons that r2 disabled
                                                    // while progress grew. Button four is never disabled
                                                    // by r2, so it is not touched here.
                                                    one.setEnabled(true);
                                                    two.setEnabled(true);
                                                    three.setEnabled(true);
                                                    one.setTextColor(Color.YELLOW);
                                                    two.setTextColor(Color.CYAN);
                                                    three.setTextColor(Color.CYAN);
                                                    four.setTextColor(Color.CYAN);
                                                    // The target goes back to 11 to match the yellow
                                                    // highlight just put on button one. The interval
                                                    // buttons and chosenSlideInterval keep their last
                                                    // choice.
                                                    target = 11;
                                                    counttext.setVisibility(View.GONE);
                                                    progressText.setVisibility(View.GONE);
                                                    progressOfTargetText.setVisibility(View.GONE);
                                                    pass = 1;
                                                    progress = 1;
                                                    band = 1;
                                                    playToggle.setBackgroundResource(R.drawable.play);
                                                    pstext.setText("PLAY");
                                                    // Unchecks the toggle so its state matches the play
                                                    // drawable, and the next tap starts again.
                                                    // setChecked does not call the click listener.
                                                    playToggle.setChecked(false);
                                                    pauseButton.setVisibility(View.GONE);
                                                    pctext.setVisibility(View.GONE);

                                                }

                                            }
                                        });
                                    }
                                    // Progress is counted in tenths of a clip pass. pass is the
                                    // pass number and band is the band within the pass, so pass 3
                                    // and band 4 give (3 - 1) * 10 + 4 = 24. The stop check
                                    // compares this value with target, so with target 11 playback
                                    // stops once it reaches 12, which is pass 2, band 2.
                                    progress = ((pass - 1) * 10 + band);

                                }
                            }
                        });
                        pollingThread.start();

                    }
                } else {
                    // The stop branch hides the pause controls, releases the player, offers an
                    // interstitial and then resets the counters, colours, target buttons and
                    // labels to their starting values.
                    pauseButton.setVisibility(View.GONE);
                    pctext.setVisibility(View.GONE);
                    mediaPlayer.release();
                    showInterstitialAd();
                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                    passCounter = 1;
                    heldProgress = 0;
                    one.setEnabled(true);
                    two.setEnabled(true);
                    three.setEnabled(true);
                    one.setTextColor(Color.YELLOW);
                    two.setTextColor(Color.CYAN);
                    three.setTextColor(Color.CYAN);
                    four.setTextColor(Color.CYAN);
                    target = 11;
                    counttext.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    progressOfTargetText.setVisibility(View.GONE);
                    // Clearing the field after the release ends the polling loop at its next check
                    // and makes the listeners skip the player.
                    mediaPlayer = null;
                    pass = 1;
                    progress = 1;
                    band = 1;
                    pauseButton.setEnabled(false);
                    pauseButton.setBackgroundResource(R.drawable.pause);
                    pctext.setText("PAUSE");
                    playToggle.setBackgroundResource(R.drawable.play);
                    pstext.setText("PLAY");
                    // Resets the pause toggle, so the first press of pauseButton after the next
                    // start pauses.
                    pausePresses = 0;
                }
            }

        });

        // Sets the labels once, with the same larger-of-the-two rule that r2 repeats on every run.
        if ((heldProgress - progress) > 0) {
            progressText.setText("" + heldProgress);
            progressOfTargetText.setText(heldProgress + " / " + target );
        } else {
            progressText.setText("" + progress);
            progressOfTargetText.setText(progress + " / " + target );
        }

        // Each press alternates between pause and continue. The player keeps its place in between,
        // so continue resumes where it stopped.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Even pausePresses pauses and odd pausePresses resumes. The stop branch resets
                // pausePresses to 0.
                if (pausePresses % 2 == 0) {

                    // Pauses first, then may cover the screen with an interstitial, then records
                    // where playback stopped in pausedPosition.
                    mediaPlayer.pause();
                    showInterstitialAd();
                    pausedPosition = mediaPlayer.getCurrentPosition();
                    pauseButton.setBackgroundResource(R.drawable.play);
                    pctext.setText("CONTINUE");
                    pausePresses++;
                } else {
                    // Resumes the same player from where pause left it. The completion listener
                    // set at start keeps counting passes.
                    mediaPlayer.start();
                    pauseButton.setBackgroundResource(R.drawable.pause);
                    pctext.setText("PAUSE");
                    pausePresses++;
                }
            }
        });
        handler = new Handler();
        // Runs on the main thread and advances the slideshow by one image each run. It reschedules
        // itself through the handler field, which by then holds the second Handler.
        Runnable r1 = new Runnable() {
            public void run() {
                // Reschedules first, using the interval current at this moment, so a change to
                // slideInterval takes effect one cycle later.
                handler.postDelayed(this, slideInterval);
                // Paints the button with the image for the current index before the index is
                // advanced.
                slideshowButton.setBackgroundResource(image[slide]);
                // slide runs through 0 to 22, matching the 23 entries of image. For example,
                // slide = 22 shows b22, becomes 23, and is wrapped to 0 before the next run, so
                // image[23] is never read.
                if (slide < 23) {
                    slide++;
                }
                if (slide == 23) {
                    slide = 0;
                }

            }
        };
        // The first slide appears after 2000 ms, and later slides follow every slideInterval ms.
        handler.postDelayed(r1, 2000);
        // Replaces the Handler in the field before r1 first runs, 2000 ms later. From then on both
        // r1 and r2 post through this one.
        handler = new Handler();
        // Reposts itself with no delay, so it runs again on each pass through the main message
        // queue. Each run reapplies the panel background, disables passed targets, copies settings
        // into fields and refreshes the labels.
        Runnable r2 = new Runnable() {
            public void run() {
                handler.postDelayed(this, 0);
                layout_R1.setBackgroundResource(LLR1);
                layout_R2.setBackgroundResource(LLR1);
                // Disables every target button whose value progress has already passed. For
                // example, progress 25 is greater than 21 and 11, so buttons one and two are
                // disabled while three and four stay enabled. Button four (108) is never disabled.
                if (progress > 51) {
                    one.setEnabled(false);
                    two.setEnabled(false);
                    three.setEnabled(false);
                }
                if (progress > 21) {
                    one.setEnabled(false);
                    two.setEnabled(false);
                }
                if (progress > 11) {
                    one.setEnabled(false);
                }
                // Copies the chosen interval, which r1 uses the next time it reschedules itself.
                slideInterval = chosenSlideInterval;
                // Keeps pi1 to pi3 equal to the latest settings result, so the next settings
                // launch receives the values it last returned.
                pi1 = d5;
                pi2 = d6;
                pi3 = d7;
                // Shows the larger of heldProgress and progress, each as "n / target". The same
                // rule is applied once before r2 first runs.
                if ((heldProgress - progress) > 0) {
                    progressText.setText("" + heldProgress);
                    progressOfTargetText.setText(heldProgress + " / " + target );
                } else {
                    progressText.setText("" + progress);
                    progressOfTargetText.setText(progress + " / " + target );
                }
            }

        };
        // Starts r2 right away, after the toggle listener and the first label update have been set
        // up.
        handler.postDelayed(r2, 0);

        // Registers for call-state changes last, once every view and field the listener reads has
        // been set.
        registerCallStateListener();

    }


    /**
     * Pauses the player when a call rings or is answered, and resumes it when the phone returns to
     * idle. Each step is guarded, so a null or released player is skipped or its exception is
     * caught.
     */
    private PhoneStateListener callStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        // Resumes only if playback had progressed, the play toggle is on and the
                        // pause button has not paused it (pausePresses even). The catch covers a
                        // player that is released but still referenced.
                        if ((position > 0) && (playToggle.isChecked()) && (pausePresses % 2 == 0) && (mediaPlayer != null)) {
                            mediaPlayer.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                // Covers an active call. The player is paused only if it is actually playing, so a
                // paused or stopped state is left as it is.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                            mediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // pause playback while the phone rings
                    try {
                        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                            mediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registers callStateListener for call-state changes. It is called once, at the end of
     * onCreate.
     */
    public void registerCallStateListener() {
        TelephonyManager manager =
                (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        manager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Shows a dialog that the back key and outside taps cannot dismiss. Yes finishes the activity
     * and kills the process, No just closes the dialog, and Minimise App opens the home screen
     * while this activity keeps running.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        builder.setCancelable(false).setTitle(" Exit Application ?").setInverseBackgroundForced(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MyardasActivity.this.finish();
                        // finish alone would leave the process alive with the r1 and r2 loops and
                        // any polling thread. Killing it ends them at once.
                        Process.killProcess(Process.myPid());
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }

        });
        builder.setNeutralButton("Minimise App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK is set so the home screen opens in its own task, and this activity
                // stays on its own task behind it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                dialog.cancel();
            }
        });
        // Create the alert box
        AlertDialog alertBox = builder.create();
        // show alert
        alertBox.show();
    }

    /**
     * Handles only request code 0 with RESULT_OK. Keys missing from the result read as 0, so d7
     * becomes 0 even though its field started at 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                d5 = bundle.getInt("key1", 0);
                d6 = bundle.getInt("key2", 0);
                d7 = bundle.getInt("key3", 0);
                interstitial_housead_shown_to_user_in_preferences = bundle.getBoolean("key4", false);
                // d5 chooses one of four resource sets. d5 = 2, for example, selects shape819,
                // shape809, shape8119 and gray1, and any other value keeps the set already chosen.
                if (d5 == 0) {
                    LL1 = R.layout.shape19;
                    LL12 = R.layout.shape9;
                    LL13 = R.layout.shape119;
                    LL31 = R.drawable.blue1;
                }
                if (d5 == 1) {
                    LL1 = R.layout.shape719;
                    LL12 = R.layout.shape709;
                    LL13 = R.layout.shape7119;
                    LL31 = R.drawable.pink1;
                }
                if (d5 == 2) {
                    LL1 = R.layout.shape819;
                    LL12 = R.layout.shape809;
                    LL13 = R.layout.shape8119;
                    LL31 = R.drawable.gray1;
                }
                if (d5 == 3) {
                    LL1 = R.layout.shape919;
                    LL12 = R.layout.shape909;
                    LL13 = R.layout.shape9119;
                    LL31 = R.drawable.purple1;
                }
            }
        }
    }

    /**
     * Polls once a second until position reaches the clip duration and shows position in a toast
     * each time. Any exception, including an interrupt, ends the loop.
     */
    @Override
    public void run() {
        Toast.makeText(this, "Value oj j:      " + position + "   ", Toast.LENGTH_SHORT).show();
        while (position < mediaPlayer.getDuration()) {
            try {
                Thread.sleep(1000);
                mediaPlayer.getCurrentPosition();
                Toast.makeText(this, "Value oj j:      " + position + "   ", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Focus losses (AUDIOFOCUS_LOSS, LOSS_TRANSIENT, LOSS_TRANSIENT_CAN_DUCK) are zero or
     * negative, and gains are positive. So a temporary loss pauses exactly as a permanent one
     * does.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange <= 0) {
            //LOSS -> PAUSE

            try {
                // Pauses only a player that is playing. A player that is null, already paused or
                // released is skipped or its exception is caught.
                if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            //GAIN->PLAY

            try {
                // Resumes only if playback had progressed (position > 0), the play toggle is still
                // on and the pause button has not paused it (pausePresses even), so regaining focus
                // never starts playback the user did not ask for.
                if ((position > 0) && (playToggle.isChecked()) && (pausePresses % 2 == 0) && (mediaPlayer != null)) {
                    mediaPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

}
