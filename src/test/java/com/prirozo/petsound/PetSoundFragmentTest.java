/*
 * Drives the translator screen with a scripted microphone. Each recording is a tap, a run of
 * levels in decibels read 100 ms apart through getMaxAmplitude, and a second tap. The tests check
 * the dialogs, toasts, played sounds and .amr files left in the recordings folder, and also the
 * permission request, the rating prompt and the tip, feedback and rate buttons. Each test starts a
 * fresh MainActivity with an empty level queue.
 */
package com.prirozo.petsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.prirozo.petsound.TestApp.idle;
import static com.prirozo.petsound.TestApp.lastPlayed;
import static com.prirozo.petsound.TestApp.raw;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PetSoundFragmentTest.ScriptedMicrophone.class)
public class PetSoundFragmentTest {

    /** The microphone: the output file appears on start, and the levels come from the script. */
    @Implements(MediaRecorder.class)
    public static class ScriptedMicrophone extends ShadowMediaRecorder {
        /**
         * Static and shared between speak, which fills it, and the shadow, which drains it;
         * startApp clears it, and remove() throws if the code reads more levels than the script
         * gave.
         */
        static final Deque<Integer> levels = new ArrayDeque<>();

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                // Makes the output file exist as soon as recording starts so that tests can count
                // recordings in the folder; assertTrue fails if the file already exists.
                assertTrue(new File(getOutputPath()).createNewFile());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Implementation
        protected int getMaxAmplitude() {
            // Turns decibels back into amplitude as 10^(dB/20): 40 gives 100, 46 gives 199.5
            // rounded to 200, and 60 gives 1000.
            return (int) Math.round(Math.pow(10, levels.remove() / 20.0));
        }
    }

    /**
     * Ten quiet samples at 40, a run rising to 56 and falling back, then five quiet ones; the
     * cat-to-human tests expect this to read as "Hug me".
     */
    private static final String HUG = "40x10 46 53 56 55 48 42 42 40x5";
    /**
     * A lower, flatter run used in the human-to-cat direction, expected to give "Mewwww" and the
     * cat_03 sound.
     */
    private static final String MEW = "40x10 43 46 46 46 43 40x5";
    /**
     * Both are requested together, and the refusal test compares this exact order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity activity;
    private View screen;
    private File folder;

    @Before
    public void startApp() {
        ScriptedMicrophone.levels.clear();
        activity = TestApp.start();
        screen = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Recordings are counted in this folder under external storage.
        folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.Animalsounds));
    }

    @Test
    public void catToHumanShowsThePhraseAndSaveMovesTheRecordingUnderIt() {
        grant();
        // Starting a recording shows the start toast and the maoREC indicator, and disables both
        // record buttons until the script has played.
        tap(R.id.dongwu);
        assertEquals(activity.getString(R.string.Startrecording), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.maoREC).getVisibility());
        assertFalse(screen.findViewById(R.id.dongwu).isEnabled());
        assertFalse(screen.findViewById(R.id.ren).isEnabled());
        speak(HUG);
        assertTrue(screen.findViewById(R.id.dongwu).isEnabled());
        tap(R.id.dongwu);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hug me", phrase(dialog));
        // The recording exists before the choice; pt_delect keeps it under a new name, as the next
        // lines check.
        assertEquals(1, recordings().length);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.maoREC).getVisibility());
        dialog.findViewById(R.id.pt_delect).performClick();
        String[] saved = recordings();
        assertEquals(1, saved.length);
        // The saved name is the phrase, 1 to 4 digits and .amr, for example "Hug me12.amr".
        assertTrue(saved[0], saved[0].matches("Hug me\\d{1,4}\\.amr"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDeletesTheRecording() {
        grant();
        record(R.id.dongwu, HUG);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // pt_cancal deletes the recording and closes the dialog.
        dialog.findViewById(R.id.pt_cancal).performClick();
        assertEquals(0, recordings().length);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRecordingThatEndsLoudDoesNotChangeTheNextOne() {
        grant();
        // Six extra samples at 50 follow the quiet tail; the next plain HUG must still read "Hug
        // me", so nothing from the loud ending may carry over.
        record(R.id.dongwu, HUG + " 50x6");
        assertEquals("Hug me", phrase(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.pt_cancal).performClick();
        record(R.id.dongwu, HUG);
        assertEquals("Hug me", phrase(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void catToHumanRefusesShortQuietAndHumanRecordingsButTakesALoudCat() {
        grant();
        // Twelve samples, 1.2 s at 40, get the too-short toast and no file is kept.
        record(R.id.dongwu, "40x12");
        assertEquals(activity.getString(R.string.tooshort), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recordings().length);

        // Twenty flat samples at 40 are long enough but never rise, so they get the quiet toast,
        // whose text is compared literally.
        record(R.id.dongwu, "40x20");
        assertEquals("声音太小听不清", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recordings().length);

        // A run held between 60 and 63 gets the learnme toast, keeps no file and opens no dialog,
        // so getLatestDialog is still null.
        record(R.id.dongwu, "40x10 60 62 63 61 60 40x5");
        assertEquals(activity.getString(R.string.learnme), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recordings().length);
        assertNull(ShadowDialog.getLatestDialog());

        // The same loud start falling to 44–45 is accepted and shown as the want phrase.
        record(R.id.dongwu, "40x10 60 61 51 45 44 40x5");
        assertEquals(activity.getString(R.string.want), phrase(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void humanToCatPlaysTheMatchedCatSoundAndClosesWhenItEnds() {
        grant();
        // ren records a human and answers with a cat sound: the MEW run maps to "Mewwww" and
        // cat_03, and the recording is not kept.
        record(R.id.ren, MEW);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mewwww", phrase(dialog));
        assertEquals(activity.getString(R.string.Translatedsuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(raw(R.raw.cat_03), lastPlayed());
        assertEquals(0, recordings().length);
        assertTrue(dialog.isShowing());
        // After 600 ms of idle time the played sound has ended, and the dialog closes with it.
        idle(600);
        assertFalse(dialog.isShowing());

        // A run like no pattern: one of the seven sounds from arrCatMusic[18] and a random phrase.
        record(R.id.ren, "40x10 70 42 42 42 42 40x5");
        assertTrue(Arrays.asList("Mewwww", "Meeaoao", "Moanan", "Meowwww", "WuWuWuWuWu", "YowL", "Meeao",
                "Meewww", "Meaoooo", "MeaoMeaoMeao", "Haaaaaass").contains(phrase(ShadowDialog.getLatestDialog())));
        List<DataSource> random = new ArrayList<>();
        for (int sound : new int[]{R.raw.cat_15, R.raw.cat_05, R.raw.cat_23, R.raw.cat_24, R.raw.cat_30,
                R.raw.cat_25, R.raw.cat_26}) {
            random.add(raw(sound));
        }
        // The played sound must be one of those seven raw files, compared as data sources.
        assertTrue(random.contains(lastPlayed()));
    }

    @Test
    public void theRatingPromptOnceAcceptedOpensTheMarketAndNeverShowsAgain() {
        grant();
        AlertDialog prompt = null;
        // Records and saves up to 40 times until a rating alert appears; if none does, prompt
        // stays null and the click below throws.
        for (int i = 0; i < 40 && prompt == null; i++) {
            recordAndSave();
            prompt = ShadowAlertDialog.getLatestAlertDialog();
        }
        // Accepting starts a market view for the app's package and stores pingLunNum as true in
        // the myrate preferences.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=com.prirozo.petsound",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertTrue(activity.getSharedPreferences("myrate", Context.MODE_PRIVATE).getBoolean("pingLunNum", false));

        // After ten more saves the latest alert is still the same object, so no new prompt is
        // built once pingLunNum is set.
        for (int i = 0; i < 10; i++) {
            recordAndSave();
            assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void refusedPermissionShowsTheRationaleAndGrantedStartsAtOnce() {
        // Without a grant, tapping dongwu requests both permissions; denying both gives the
        // Permission toast and no recording file.
        tap(R.id.dongwu);
        assertTrue(Arrays.equals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.Permission), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recordings().length);

        // With both permissions granted, the next tap records at once without a request.
        grant();
        tap(R.id.ren);
        assertEquals(activity.getString(R.string.Startrecording), ShadowToast.getTextOfLatestToast());
        assertEquals(1, recordings().length);
        // The short script and the second tap end the recording the tap started.
        speak("40x12");
        tap(R.id.ren);
    }

    @Test
    public void tipFeedbackAndRateButtons() {
        // tip shows a toast with fixed text; yijian shows a toast while the chat package is
        // absent, and once it is installed it opens the chat URI with qq_number as uin.
        tap(R.id.tip);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("猫语和人声按钮"));

        tap(R.id.yijian);
        assertEquals("暂未安装QQ,无法联系", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        tap(R.id.yijian);
        // The chat intent is read from the application's shadow, so the operation starts it
        // through the application context.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa", chat.getData().getScheme());
        assertEquals(activity.getString(R.string.qq_number), chat.getData().getQueryParameter("uin"));

        // pinjia opens the market view; with checkActivities(true) nothing handles that URI in the
        // test, so the second tap gets the no-market toast.
        tap(R.id.pinjia);
        assertEquals("market://details?id=com.prirozo.petsound",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.pinjia);
        assertEquals("您没有安装任何应用市场", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Granted on the application, so the permission check passes for every later tap.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * One complete save (record HUG, press save, run pending work), repeated to reach the rating
     * prompt.
     */
    private void recordAndSave() {
        record(R.id.dongwu, HUG);
        ShadowDialog.getLatestDialog().findViewById(R.id.pt_delect).performClick();
        idle(0);
    }

    /** Taps the button, makes the sounds whose levels the script gives, and taps it again. */
    private void record(int button, String script) {
        tap(button);
        speak(script);
        tap(button);
    }

    /** A script such as "40x3 46" holds levels, each for 100 ms, "x" repeating one. */
    private void speak(String script) {
        int count = 0;
        for (String part : script.split(" ")) {
            String[] level = part.split("x");
            // "40x3" splits into "40" and "3" and adds 40 three times, while "46" has no x and
            // adds 46 once.
            for (int i = 0; i < (level.length > 1 ? Integer.parseInt(level[1]) : 1); i++) {
                ScriptedMicrophone.levels.add(Integer.parseInt(level[0]));
                count++;
            }
        }
        // Advances 100 ms per level, so "40x3 46" adds four levels and idles 400 ms; the code must
        // read one level per 100 ms for the queue and the clock to stay in step.
        idle(count * 100);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        // idle(0) runs posted work such as toasts and dialogs before the next check.
        idle(0);
    }

    private static String phrase(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.maoText)).getText().toString();
    }

    private String[] recordings() {
        // Counts only .amr files; list returns null if the folder does not exist, and .length
        // would then throw.
        return folder.list((dir, name) -> name.endsWith(".amr"));
    }
}
