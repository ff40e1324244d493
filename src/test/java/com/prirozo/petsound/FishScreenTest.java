/*
 * Replaces SurfaceView's holder with one whose canvases record every bitmap draw. It opens the
 * fish screen from the saved tab and calls the FishView's surface callbacks by hand. Each posted
 * frame goes into a blocking queue, so the test waits for two frames from the drawing thread, then
 * ends the surface and checks that the thread has stopped. It compares the two frames for the
 * background, the fish bitmaps, the step length and the alpha, then destroys the activity and
 * checks the bitmaps were cleared.
 */
package com.prirozo.petsound;

import static com.prirozo.petsound.TestApp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirozo.petsound.fishView.FishView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FishScreenTest.CanvasSurface.class)
public class FishScreenTest {

    /** The display: its holder hands out canvases that record each frame's drawing. */
    @Implements(SurfaceView.class)
    public static class CanvasSurface extends ShadowSurfaceView {
        /**
         * One Screen per shadowed view, so the holder the view reads and the one the test casts to
         * Screen are the same object.
         */
        private final Screen screen = new Screen();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return screen;
        }
    }

    static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * A blocking queue, because frames are posted from the view's drawing thread while the
         * test thread polls for them.
         */
        final BlockingQueue<List<Draw>> frames = new LinkedBlockingQueue<>();

        @Override
        public Canvas lockCanvas() {
            return new Frame();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The cast holds because lockCanvas returns a Frame every time.
            frames.add(((Frame) canvas).draws);
        }
    }

    static class Frame extends Canvas {
        final List<Draw> draws = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Draws without a matrix read no paint, so they are recorded at full alpha, 255.
            draws.add(new Draw(bitmap, left, top, 255));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Only the matrix translation and the paint alpha are kept; for example, a matrix
            // translated by (30, 40) records x 30 and y 40, and any rotation or scale is ignored.
            draws.add(new Draw(bitmap, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], paint.getAlpha()));
        }
    }

    static class Draw {
        final Bitmap bitmap;
        final float x, y;
        final int alpha;

        Draw(Bitmap bitmap, float x, float y, int alpha) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.alpha = alpha;
        }
    }

    @Test
    public void theFishSwimAndFadeInWhileTheSurfaceExistsAndAreReleasedOnLeaving() throws Exception {
        MainActivity main = TestApp.start();
        // The pinjia button on the saved tab starts UserActivity (SaveSoundFragmentTest checks
        // this), and that started intent is replayed below.
        tab(main, R.id.tab_saved).getView().findViewById(R.id.pinjia).performClick();
        ActivityController<UserActivity> controller =
                Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FishView view = (FishView) controller.get().findViewById(R.id.fish_view);
        // This is the Screen handed out by CanvasSurface.getHolder.
        Screen screen = (Screen) view.holder;

        // Robolectric creates no real surface, so the callback is called directly; it is expected
        // to start updateViewThread.
        view.surfaceCreated(screen);
        // Kept in a local so the thread can still be checked after surfaceDestroyed.
        Thread worker = view.updateViewThread;
        // poll returns null after 5 seconds without a frame, and the later frame.size() would then
        // fail.
        List<Draw> first = screen.frames.poll(5, TimeUnit.SECONDS);
        List<Draw> second = screen.frames.poll(5, TimeUnit.SECONDS);
        view.surfaceDestroyed(screen);
        // Checked at once, so surfaceDestroyed must have stopped and waited for the thread before
        // returning.
        assertFalse(worker.isAlive());

        List<Bitmap[]> sets = Arrays.asList(view.fishs, view.fishs2, view.fishs3);
        float[] speeds = {20, 25, 18};
        for (List<Draw> frame : Arrays.asList(first, second)) {
            // Each frame has four draws: the background first at x 0, then one draw per fish taken
            // from that fish's bitmap set.
            assertEquals(4, frame.size());
            assertSame(view.back, frame.get(0).bitmap);
            assertEquals(0, frame.get(0).x, 0);
            for (int fish = 1; fish <= 3; fish++) {
                assertTrue(Arrays.asList(sets.get(fish - 1)).contains(frame.get(fish).bitmap));
            }
        }
        for (int fish = 1; fish <= 3; fish++) {
            Draw before = first.get(fish);
            Draw after = second.get(fish);
            // The distance a fish moves between consecutive frames equals its speed whatever its
            // heading; for example, fish 2 moves 25 px per frame, within 0.01.
            assertEquals(speeds[fish - 1], Math.hypot(after.x - before.x, after.y - before.y), 0.01);
            // Alpha rises by 10 each frame: 11 in the first frame, 21 in the second.
            assertEquals(11, before.alpha);
            assertEquals(21, after.alpha);
        }

        // destroy runs UserActivity.onDestroy, which calls release; after that back and the first
        // and tenth bitmaps of the sets read null.
        controller.pause().stop().destroy();
        assertNull(view.back);
        assertNull(view.fishs[0]);
        assertNull(view.fishs3[9]);
    }
}
