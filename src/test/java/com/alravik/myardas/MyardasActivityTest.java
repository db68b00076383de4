/*
 * Drives MyardasActivity through Robolectric, one job per test. Each test gets its own freshly
 * launched activity and acts on it by clicks or shadow calls. It then moves the shared clock and
 * main looper with StartMyardas.step and checks views, fields and shadow records. Taps go through
 * click so that whatever they post has run before the asserts. Playback tests also use poll,
 * because updates from the activity's polling thread reach the views only when the main looper is
 * stepped. Backgrounds are compared by the drawable resource each was created from.
 */
package com.alravik.myardas;

import static com.alravik.myardas.StartMyardas.launch;
import static com.alravik.myardas.StartMyardas.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adcolony.sdk.AdColonyAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The jobs of the main screen, each through the activity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyardasActivityTest {
    /**
     * These are the colours the tests expect on the mantra lines: HIGHLIGHT on the line currently
     * marked, BASE on the others.
     */
    static final int HIGHLIGHT = Color.parseColor("#FFBBFF"), BASE = Color.parseColor("#00EEEE");

    /**
     * JUnit makes a new instance for every test, so each test launches its own activity. The first
     * test therefore reads a launch count of 1.
     */
    ActivityController<MyardasActivity> controller = launch();
    MyardasActivity activity = controller.get();

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    int background(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so asserts
        // compare R.drawable ids rather than pixels.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /** Gives the polling thread, which sleeps in real time, a few polls, running what it posts. */
    void poll() throws InterruptedException {
        // Five sleeps of 400 ms give the thread about 2 s of real time. step(0) after each one
        // runs what it posted without moving the phone's clock.
        for (int n = 0; n < 5; n++) {
            Thread.sleep(400);
            step(0);
        }
    }

    /** Moves playback on by ms and lets the screen catch up. */
    void play(long ms) throws InterruptedException {
        // step moves the clock that Robolectric's player takes its position from, so play(21000)
        // puts the clip 21 s further on.
        step(ms);
        poll();
    }

    void click(int id) {
        view(id).performClick();
        // Runs what the click posted, so the asserts see its effects.
        step(0);
    }

    int[] mantraColours() {
        // Index 0 is mantra1, so mantraColours()[0] is the first line.
        return new int[] {((TextView) view(R.id.mantra1)).getCurrentTextColor(),
                ((TextView) view(R.id.mantra2)).getCurrentTextColor(),
                ((TextView) view(R.id.mantra3)).getCurrentTextColor(),
                ((TextView) view(R.id.mantra4)).getCurrentTextColor()};
    }

    /** Opens the settings screen as the main screen asked for it (setup() would idle r2 for ever). */
    preferences settings(Intent sent) {
        return Robolectric.buildActivity(preferences.class, sent).create().start().resume().get();
    }

    int interstitialsShown() {
        // Each interstitial show() logs one line under this tag, so the count is the number shown
        // so far in this test.
        return ShadowLog.getLogsForTag("AdColony").size();
    }

    @Test
    public void launchCountsTheLaunchAndStartsEveryPart() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // One launch has run, so the counter read back from the default preferences is 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("countermaha", 0));
        // The focus request names the activity itself as its listener. The audio focus test later
        // calls that same listener directly.
        assertSame(activity, shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener);
        assertNotNull(shadowOf(activity.getSystemService(TelephonyManager.class)).getListener());
        // By 2.5 s the slideshow is on b0 and the counter starts at 1 against the default target
        // of 11.
        step(2500);
        assertEquals(R.drawable.b0, background(R.id.button12));
        assertEquals("1 / 11", text(R.id.textView6a));

        // A second launch in the same test shares the default preferences, so the count goes from
        // 1 to 2.
        launch();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("countermaha", 0));
    }

    @Test
    public void targetButtonsSetTheTargetAndMarkTheChoice() {
        // Each target button sets the number after the slash (button3 gives 51, button4 gives
        // 108). It turns yellow while the others stay cyan.
        click(R.id.button3);
        assertEquals("1 / 51", text(R.id.textView6a));
        assertEquals(Color.YELLOW, ((Button) view(R.id.button3)).getCurrentTextColor());
        assertEquals(Color.CYAN, ((Button) view(R.id.button1)).getCurrentTextColor());
        click(R.id.button4);
        assertEquals("1 / 108", text(R.id.textView6a));
    }

    @Test
    public void slideshowStepsAtTheChosenIntervalAndWraps() {
        step(2000);
        assertEquals(R.drawable.b0, background(R.id.button12));
        // At 2 s and again at 3 s the slideshow still shows b0, so by default it has not moved
        // within 3 s.
        step(1000);
        assertEquals(R.drawable.b0, background(R.id.button12));
        // button5 picks a faster pace: two seconds later b1 shows, then each further second brings
        // the next image.
        click(R.id.button5);
        assertEquals(Color.YELLOW, ((Button) view(R.id.button5)).getCurrentTextColor());
        step(2000);
        assertEquals(R.drawable.b1, background(R.id.button12));
        // Slides 2 to 22 take 21 steps of 1000 ms each, reading activity.image up to index 22.
        for (int slide = 2; slide <= 22; slide++) {
            step(1000);
            assertEquals(activity.image[slide], background(R.id.button12));
        }
        // One more second wraps from slide 22 back to b0.
        step(1000);
        assertEquals(R.drawable.b0, background(R.id.button12));
    }

    @Test
    public void playStartsTheClipAndStopPutsEverythingBack() {
        // Starting playback shows textView6, enables pause and gives the toggle the stop
        // background.
        click(R.id.toggleButtontoplay);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.textView6).getVisibility());
        assertTrue(view(R.id.buttonforpause).isEnabled());
        assertEquals(R.drawable.stop, background(R.id.toggleButtontoplay));

        // Stopping drops the player, so the field is null, and every control goes back to its idle
        // look.
        click(R.id.toggleButtontoplay);
        assertNull(activity.mediaPlayer);
        assertEquals(View.GONE, view(R.id.textView6).getVisibility());
        assertFalse(view(R.id.buttonforpause).isEnabled());
        assertEquals(R.drawable.play, background(R.id.toggleButtontoplay));
    }

    @Test
    public void pauseAndContinueSwapThePlayerAndTheButton() {
        click(R.id.toggleButtontoplay);
        // Pausing keeps the same player but stops it and relabels the button CONTINUE with the
        // play icon. A second click undoes both.
        click(R.id.buttonforpause);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("CONTINUE", text(R.id.pausecontinuetext));
        assertEquals(R.drawable.play, background(R.id.buttonforpause));
        click(R.id.buttonforpause);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("PAUSE", text(R.id.pausecontinuetext));
        assertEquals(R.drawable.pause, background(R.id.buttonforpause));
    }

    @Test
    public void progressCountsBandsAndPassesAndHighlightsTheLines() throws InterruptedException {
        click(R.id.toggleButtontoplay);
        // At 21 s the count reads 2 / 11, band is 2 and the first mantra line is marked. By 27 s
        // the mark has moved to the second line.
        play(21000);
        assertEquals("2 / 11", text(R.id.textView6a));
        assertEquals(2, activity.band);
        assertEquals(HIGHLIGHT, mantraColours()[0]);
        assertEquals(BASE, mantraColours()[1]);
        play(6000);
        assertEquals(BASE, mantraColours()[0]);
        assertEquals(HIGHLIGHT, mantraColours()[1]);

        // The clip ends at 200 s and starts again: the second pass, band 1.
        play(StartMyardas.CLIP_MS - 27000);
        // The count reads 11 here, at band 1 of the second pass, while band 2 of the first pass
        // read 2. So each finished pass adds 10.
        assertEquals("11 / 11", text(R.id.textView6a));
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void reachingTheTargetStopsAndDisablesSmallerTargetsOnTheWay() throws InterruptedException {
        // button2 sets the target to 21.
        click(R.id.button2);
        click(R.id.toggleButtontoplay);
        // Each pass is played to its very end first: Robolectric's player restarts the clip only
        // when the main thread runs, and a later position would end the polling thread.
        play(StartMyardas.CLIP_MS);
        // One full pass plus 21 s gives 10 for the pass and 2 for the band, so the count is 12.
        play(21000);
        assertEquals("12 / 21", text(R.id.textView6a));
        // The count has passed the target of 11, so that button is disabled, while 21 stays
        // selectable.
        assertFalse(view(R.id.button1).isEnabled());
        assertTrue(view(R.id.button2).isEnabled());

        // These finish the second pass. By the end of the next 21 s the count has reached 21, so
        // playback has stopped.
        play(StartMyardas.CLIP_MS - 21000);
        play(21000);
        assertFalse(activity.playToggle.isChecked());
        assertEquals(View.GONE, view(R.id.textView6).getVisibility());
        assertEquals(View.GONE, view(R.id.buttonforpause).getVisibility());
        // After the stop every target button is enabled again and the counter is back at 1 / 11.
        assertTrue(view(R.id.button1).isEnabled());
        assertEquals("1 / 11", text(R.id.textView6a));
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void mantraButtonSwapsThePanels() {
        // Each tap swaps which of layout_R1 and layout_R2 is visible and flips the button's label.
        click(R.id.buttonleft);
        assertEquals(View.VISIBLE, view(R.id.layout_R2).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_R1).getVisibility());
        assertEquals("Hide Mantra", text(R.id.buttonleft));
        click(R.id.buttonleft);
        assertEquals(View.GONE, view(R.id.layout_R2).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_R1).getVisibility());
        assertEquals("Show Mantra", text(R.id.buttonleft));
    }

    @Test
    public void settingsRoundTripSelectsTheSetAndHandsItBack() {
        step(0); // r2 hands d5 .. d7 on to pi1 .. pi3
        click(R.id.buttonright);
        // The settings request carries the current set as key101 (0 at launch), with key103 set to
        // 1.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(0, sent.getIntExtra("key101", -1));
        assertEquals(1, sent.getIntExtra("key103", -1));

        // The settings screen is built by hand from the intent that was sent, as a real start of
        // that request would be.
        preferences screen = settings(sent);
        assertEquals(Color.YELLOW, ((Button) screen.findViewById(R.id.set0)).getCurrentTextColor());
        assertEquals(Color.CYAN, ((Button) screen.findViewById(R.id.set2)).getCurrentTextColor());
        // Picking set2 sets RESULT_OK with key1 = 2 and finishes the screen.
        screen.findViewById(R.id.set2).performClick();
        assertTrue(screen.isFinishing());
        // receiveResult looks up the request code of the sent intent and calls the activity's
        // onActivityResult with the screen's result code and data.
        shadowOf(activity).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Set 2 switches the three shape layouts and the gray drawable.
        assertEquals(R.layout.shape819, activity.LL1);
        assertEquals(R.layout.shape809, activity.LL12);
        assertEquals(R.layout.shape8119, activity.LL13);
        assertEquals(R.drawable.gray1, activity.LL31);

        // Lets r2 pass the new values on before settings opens again, which is why key101 now
        // reads 2.
        step(0);
        click(R.id.buttonright);
        sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2, sent.getIntExtra("key101", -1));
        assertEquals(1, sent.getIntExtra("key103", -1));
        preferences back = settings(sent);
        assertEquals(Color.YELLOW, ((Button) back.findViewById(R.id.set2)).getCurrentTextColor());
        // Back sets no result, so the code stays RESULT_CANCELED and the layouts remain those of
        // set 2.
        back.onBackPressed();
        shadowOf(activity).receiveResult(sent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertEquals(R.layout.shape819, activity.LL1);
    }

    @Test
    public void backAsksAndEachAnswerDoesItsPart() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" Exit Application ?", shadowOf(dialog).getTitle().toString());
        // The negative answer only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        step(0);
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        // The neutral answer starts the home screen but leaves the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        step(0);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Only the positive answer finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callsPauseAndTheIdleLineResumes() throws InterruptedException {
        click(R.id.toggleButtontoplay);
        // play(1000) gets playback going before the call arrives. setCallState notifies the
        // registered listener at once, so no step is needed before the asserts.
        play(1000);
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(activity.mediaPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingResumes() throws InterruptedException {
        click(R.id.toggleButtontoplay);
        play(1000);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // The listener is called directly, as the system would call it on a transient loss and
        // then a regain.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void adsFillTheBannerAndShowTheInterstitialOnlyInTheForeground() {
        RelativeLayout banner = (RelativeLayout) view(R.id.layout_main31);
        // The banner request filled during onCreate, so layout_main31 already holds the ad view as
        // its first child.
        assertTrue(banner.getChildAt(0) instanceof AdColonyAdView);
        // The stand-in fills during onCreate, before the activity is in the foreground.
        assertEquals(0, interstitialsShown());

        click(R.id.toggleButtontoplay);
        // Play then stop shows one interstitial.
        click(R.id.toggleButtontoplay);
        assertEquals(1, interstitialsShown());

        // Once paused the activity is no longer in the foreground, so the same play and stop shows
        // none and the count stays at 1.
        controller.pause();
        click(R.id.toggleButtontoplay);
        click(R.id.toggleButtontoplay);
        assertEquals(1, interstitialsShown());
    }
}
