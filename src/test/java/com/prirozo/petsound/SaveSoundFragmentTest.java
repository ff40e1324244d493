/*
 * Places one recording and one text file in the Animalsounds folder before the app starts, then
 * works the saved tab. The list shows only .amr files, by name without the extension, and is read
 * again each time the tab is shown. The background switches between bg and kongbg by whether the
 * list is empty. Play toggles and resets when the sound ends, recycled rows start stopped, delete
 * asks first, and the fish and feedback buttons are checked.
 */
package com.prirozo.petsound;

import static com.prirozo.petsound.TestApp.idle;
import static com.prirozo.petsound.TestApp.lastPlayed;
import static com.prirozo.petsound.TestApp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveSoundFragmentTest {

    private MainActivity activity;
    private View screen;
    private File hug;

    @Before
    public void recordAndStartApp() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Animalsounds");
        // mkdirs returns false if the folder already exists, so this also asserts that the folder
        // is new.
        assertTrue(folder.mkdirs());
        hug = new File(folder, "Hug me12.amr");
        assertTrue(hug.createNewFile());
        // A non-.amr file in the folder, expected to be left out of the list.
        assertTrue(new File(folder, "notes.txt").createNewFile());
        activity = TestApp.start();
        screen = tab(activity, R.id.tab_saved).getView();
    }

    @Test
    public void listsTheAmrRecordingsByNameAndRebuildsWhenShownAgain() throws IOException {
        // The shown name is the file name without ".amr": "Hug me12.amr" shows as "Hug me12".
        assertEquals(Arrays.asList("Hug me12"), names());
        assertEquals(R.drawable.bg, shadowOf(screen.getBackground()).getCreatedFromResId());

        assertTrue(hug.delete());
        // "Hug meamr" has no dot, so it ends in "amr" but not ".amr" and is not listed.
        assertTrue(new File(hug.getParentFile(), "Hug meamr").createNewFile());
        // Switching to another tab and back makes the saved tab read the folder again.
        tab(activity, R.id.tab_cat);
        tab(activity, R.id.tab_saved);
        // With nothing listed, the background becomes kongbg.
        assertEquals(Arrays.asList(), names());
        assertEquals(R.drawable.kongbg, shadowOf(screen.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playStopsOnTheSecondTapAndAtTheEndOfTheSound() {
        ImageButton play = (ImageButton) row().findViewById(R.id.bofang);
        play.performClick();
        // Playback uses the file's URI, compared as a data source, and the button icon turns to
        // pause.
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(hug)), lastPlayed());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // A second tap stops playback and restores the play icon.
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // With no tap, after 600 ms the sound has ended and the icon resets by itself.
        idle(600);
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRowScrolledAwayWhilePlayingIsReusedForAnotherRecordingThatPlaysItself() throws IOException {
        // Thirty more files make the list longer than the screen, so row views get recycled.
        for (int i = 0; i < 30; i++) {
            assertTrue(new File(hug.getParentFile(), "Rec" + i + ".amr").createNewFile());
        }
        tab(activity, R.id.tab_cat);
        tab(activity, R.id.tab_saved);
        View playing = row();
        playing.findViewById(R.id.bofang).performClick();
        // Scrolling one pixel more than a row pushes the playing row off the top; indexOfChild
        // then shows the same view back on screen holding another entry.
        list().scrollListBy(playing.getHeight() + 1);
        idle(0);
        assertTrue(list().indexOfChild(playing) >= 0);
        String name = ((TextView) playing.findViewById(R.id.date_text)).getText().toString();
        ImageButton play = (ImageButton) playing.findViewById(R.id.bofang);
        // The recycled row shows not selected and the play icon, although its view was playing
        // before.
        assertFalse(play.isSelected());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Tapping plays the row's current recording, found from its shown name plus ".amr".
        play.performClick();
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(new File(hug.getParentFile(), name + ".amr"))),
                lastPlayed());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheRecording() {
        // delete opens a confirmation first; bt_cancal closes it and keeps the file.
        row().findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_cancal).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(hug.exists());

        row().findViewById(R.id.delete).performClick();
        // bt_delect removes the file, empties the list and switches the background to kongbg.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_delect).performClick();
        assertFalse(hug.exists());
        assertEquals(Arrays.asList(), names());
        assertEquals(R.drawable.kongbg, shadowOf(screen.getBackground()).getCreatedFromResId());
    }

    @Test
    public void fishAndFeedbackButtons() {
        // On this tab pinjia starts UserActivity, not the market.
        screen.findViewById(R.id.pinjia).performClick();
        Intent fish = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), fish.getComponent().getClassName());

        // yijian behaves as on the translator screen: a toast until the chat package is installed,
        // then the chat intent.
        screen.findViewById(R.id.yijian).performClick();
        assertEquals("暂未安装QQ,无法联系", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        screen.findViewById(R.id.yijian).performClick();
        assertEquals("mqqwpa", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getData().getScheme());
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.listview);
    }

    private View row() {
        // idle(0) lets the list lay out its rows before a child is read.
        idle(0);
        return list().getChildAt(0);
    }

    private List<String> names() {
        idle(0);
        List<String> names = new ArrayList<>();
        // Reads only the rows laid out on screen, which covers every entry while the list is this
        // short.
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.date_text)).getText().toString());
        }
        return names;
    }
}
