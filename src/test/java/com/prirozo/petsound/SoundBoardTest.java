/*
 * Opens the cat and dog boards through their tabs and checks tiles built by each grid's adapter.
 * It reads the picture resource and caption at the first and last positions, then clicks one tile
 * on each board and checks which raw sound was played.
 */
package com.prirozo.petsound;

import static com.prirozo.petsound.TestApp.idle;
import static com.prirozo.petsound.TestApp.lastPlayed;
import static com.prirozo.petsound.TestApp.raw;
import static com.prirozo.petsound.TestApp.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundBoardTest {

    @Test
    public void eachTileShowsItsPictureAndWordAndPlaysItsSound() {
        MainActivity activity = TestApp.start();

        GridView cats = board(activity, R.id.tab_cat);
        assertTile(cats, 0, R.drawable.cat1, "To hug");
        assertTile(cats, 9, R.drawable.cat6, "Very fierce");
        tapTile(cats, 7);
        // Positions do not follow file numbers: cat tile 7 plays cat_13, while dog tile 5 plays
        // dog_06.
        assertEquals(raw(R.raw.cat_13), lastPlayed());

        GridView dogs = board(activity, R.id.tab_dog);
        assertTile(dogs, 0, R.drawable.dog1, "Happy");
        assertTile(dogs, 5, R.drawable.dog6, "Sad");
        tapTile(dogs, 5);
        assertEquals(raw(R.raw.dog_06), lastPlayed());
    }

    private static GridView board(MainActivity activity, int tab) {
        return (GridView) tab(activity, tab).getView().findViewById(R.id.gridview);
    }

    private static void assertTile(GridView board, int position, int picture, String word) {
        // With a null convertView the adapter builds a new tile, whatever the grid has laid out.
        View tile = board.getAdapter().getView(position, null, board);
        assertEquals(picture, shadowOf(((ImageView) tile.findViewById(R.id.itemBut)).getDrawable())
                .getCreatedFromResId());
        assertEquals(word, ((TextView) tile.findViewById(R.id.itemTex)).getText().toString());
    }

    private static void tapTile(GridView board, int position) {
        // The position is also passed as the item id; idle(0) lets playback start before
        // lastPlayed is read.
        board.performItemClick(board.getAdapter().getView(position, null, board), position, position);
        idle(0);
    }
}
