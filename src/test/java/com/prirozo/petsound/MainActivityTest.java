/*
 * Starts the app and taps each tab in turn through TestApp.tab, checking that the right fragment
 * type comes back and that its content is on screen. The order is the translator's dongwu button,
 * the saved list, a cat board of 10 tiles, a dog board of 6 tiles, and back to the translator.
 */
package com.prirozo.petsound;

import static com.prirozo.petsound.TestApp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.prirozo.petsound.petFragment.CatSoundFragment;
import com.prirozo.petsound.petFragment.DogSoundFragment;
import com.prirozo.petsound.petFragment.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheTranslatorAndTheTabsSwitchScreens() {
        MainActivity activity = TestApp.start();
        assertTrue(activity.getApplication() instanceof MyApplication);
        // Index 0 is the translator, added first and the only fragment left visible at start.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
        assertTrue(activity.findViewById(R.id.dongwu).isShown());

        Fragment saved = tab(activity, R.id.tab_saved);
        assertTrue(saved instanceof SaveSoundFragment);
        assertTrue(saved.getView().findViewById(R.id.listview).isShown());

        Fragment cat = tab(activity, R.id.tab_cat);
        assertTrue(cat instanceof CatSoundFragment);
        // Tile counts come from the adapters: 10 on the cat board, 6 on the dog board.
        assertEquals(10, ((GridView) cat.getView().findViewById(R.id.gridview)).getAdapter().getCount());

        Fragment dog = tab(activity, R.id.tab_dog);
        assertTrue(dog instanceof DogSoundFragment);
        assertEquals(6, ((GridView) dog.getView().findViewById(R.id.gridview)).getAdapter().getCount());

        assertTrue(tab(activity, R.id.tab_translate) instanceof PetSoundFragment);
        // Returning to the translator shows it again, since onClick hides every other fragment.
        assertTrue(activity.findViewById(R.id.dongwu).isShown());
    }
}
