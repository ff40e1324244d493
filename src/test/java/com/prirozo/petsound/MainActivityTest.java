package com.prirozo.petsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.prirozo.petsound.petFragment.CatSoundFragment;
import com.prirozo.petsound.petFragment.DogSoundFragment;
import com.prirozo.petsound.petFragment.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Test
    public void startsOnTheTranslatorAndTheTabsSwitchScreens() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(shown() instanceof PetSoundFragment);
        assertNotNull(shown().getView().findViewById(R.id.dongwu));

        assertTrue(clickTab(R.id.tab_saved) instanceof SaveSoundFragment);
        assertNotNull(shown().getView().findViewById(R.id.listview));

        assertTrue(clickTab(R.id.tab_cat) instanceof CatSoundFragment);
        assertEquals(10, tiles());

        assertTrue(clickTab(R.id.tab_dog) instanceof DogSoundFragment);
        assertEquals(6, tiles());

        assertTrue(clickTab(R.id.tab_translate) instanceof PetSoundFragment);
    }

    private Fragment clickTab(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    /** The one fragment that is not hidden. */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private int tiles() {
        return ((GridView) shown().getView().findViewById(R.id.gridview)).getAdapter().getCount();
    }
}
