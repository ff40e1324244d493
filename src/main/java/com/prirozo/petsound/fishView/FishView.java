/*
 * Animates three fish sprites over a fixed background on a SurfaceView, drawing on a worker
 * thread. The constructors decode the background and three ten-frame sprite sets. Surface
 * callbacks set hasSurface and call resume or pause, which create and start, or stop and join, the
 * UpdateViewThread. Each tick the thread paints the background, then for each fish respawns it if
 * it is more than jianJu pixels off screen, steps it along its heading, raises its alpha toward
 * opaque, and draws its next sprite frame through the shared matrix.
 */
package com.prirozo.petsound.fishView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirozo.petsound.R;
import com.prirozo.petsound.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class FishView extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public Context myContext;
    public Bitmap back;
    public Bitmap[] fishs;
    public Bitmap[] fishs2;
    public Bitmap[] fishs3;
    /* 是否创建 */
    private boolean hasSurface;
    /**
     * Null while stopped; resume builds a thread only when this is null and pause clears it after
     * joining, so at most one drawing thread is held here.
     */
    public UpdateViewThread updateViewThread;

    public Canvas canvas;

    /**
     * Position of the first fish in screen pixels, used as the sprite's translated origin; seeded
     * at the start of run and stepped each tick.
     */
    private float fishx;//直线位置
    private float fishy;
    /**
     * Shared frame counter for all three fish, incremented once per drawn fish: on tick k the fish
     * get frames 3k, 3k+1 and 3k+2 modulo 10, so each sprite advances three frames per tick and
     * still visits all ten, since 3 and 10 share no factor.
     */
    private int fishIndex = 0;//鱼的下标，以便获取鱼的图片
    private int screenWidth, screenHeight;  //屏幕的宽和高

    public FishView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        hasSurface = false;

        myContext = context;
        back = loadBitmapImage(R.drawable.nbg);//背景图

        // The three id arrays must have the same length, because the load loop below indexes all
        // of them by fishs.length.
        int[] ids = {
                R.drawable.fish02_01, R.drawable.fish02_02, R.drawable.fish02_03, R.drawable.fish02_04, R.drawable.fish02_05,
                R.drawable.fish02_06, R.drawable.fish02_07, R.drawable.fish02_08, R.drawable.fish02_09, R.drawable.fish02_10
        };
        fishs = new Bitmap[ids.length];
        int[] ids2 = {
                R.drawable.fish06_01,R.drawable.fish06_02,R.drawable.fish06_03,R.drawable.fish06_04,
                R.drawable.fish06_05,R.drawable.fish06_06,R.drawable.fish06_07,R.drawable.fish06_08,
                R.drawable.fish06_09,R.drawable.fish06_10
        };
        fishs2 = new Bitmap[ids2.length];
        int[] ids3 = {
                R.drawable.fish08_01,R.drawable.fish08_02,R.drawable.fish08_03,R.drawable.fish08_04,
                R.drawable.fish08_05,R.drawable.fish08_06,R.drawable.fish08_07,R.drawable.fish08_08,
                R.drawable.fish08_09,R.drawable.fish08_10
        };
        fishs3 = new Bitmap[ids3.length];
        // Frame i of each sprite set is decoded here, so thirty-one bitmaps stay in memory from
        // construction until release.
        for (int i = 0; i < fishs.length; i++) {
            fishs[i] = loadBitmapImage(ids[i]);
            fishs2[i] = loadBitmapImage(ids2[i]);
            fishs3[i] = loadBitmapImage(ids3[i]);
        }
    }


    /**
     * Inflation constructor; does the same callback registration and bitmap loading as the
     * single-argument one.
     */
    public FishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        hasSurface = false;

        myContext = context;
        back = loadBitmapImage(R.drawable.nbg);//背景图

        int[] ids = {
                R.drawable.fish02_01, R.drawable.fish02_02, R.drawable.fish02_03, R.drawable.fish02_04, R.drawable.fish02_05,
                R.drawable.fish02_06, R.drawable.fish02_07, R.drawable.fish02_08, R.drawable.fish02_09, R.drawable.fish02_10
        };
        fishs = new Bitmap[ids.length];
        int[] ids2 = {
                R.drawable.fish06_01,R.drawable.fish06_02,R.drawable.fish06_03,R.drawable.fish06_04,
                R.drawable.fish06_05,R.drawable.fish06_06,R.drawable.fish06_07,R.drawable.fish06_08,
                R.drawable.fish06_09,R.drawable.fish06_10
        };
        fishs2 = new Bitmap[ids2.length];
        int[] ids3 = {
                R.drawable.fish08_01,R.drawable.fish08_02,R.drawable.fish08_03,R.drawable.fish08_04,
                R.drawable.fish08_05,R.drawable.fish08_06,R.drawable.fish08_07,R.drawable.fish08_08,
                R.drawable.fish08_09,R.drawable.fish08_10
        };
        fishs3 = new Bitmap[ids3.length];
        for (int i = 0; i < fishs.length; i++) {
            fishs[i] = loadBitmapImage(ids[i]);
            fishs2[i] = loadBitmapImage(ids2[i]);
            fishs3[i] = loadBitmapImage(ids3[i]);

        }

    }

    /**
     * 释放资源
     */
    public void release() {
        // Recycling frees pixel memory, so release should only run once the drawing thread is
        // stopped, because run draws these bitmaps every tick.
        if (back != null) {
            back.recycle();
            back = null;
        }

        if (fishs == null || fishs2 == null || fishs3 == null) {
            return;
        } else {
            for (int i = 0; i < fishs.length; i++) {
                fishs[i].recycle();
                fishs[i] = null;
                fishs2[i].recycle();
                fishs2[i] = null;
                fishs3[i].recycle();
                fishs3[i] = null;
            }
        }
    }

    /**
     * Starts the thread only once a surface exists; surfaceCreated sets hasSurface before calling
     * this.
     */
    public void resume() {
        if (updateViewThread == null) {
            updateViewThread = new UpdateViewThread();
            if (hasSurface == true)
                updateViewThread.start();
        }
    }

    /**
     * Blocks the caller until the loop exits, then drops the thread so a later resume builds a new
     * one, because a finished Thread cannot be restarted.
     */
    public void pause() {
        if (updateViewThread != null) {
            updateViewThread.requestWaitThread();
            updateViewThread = null;
        }
    }

    class UpdateViewThread extends Thread {

        /**
         * Volatile so the flag set by requestWaitThread on another thread is seen by the loop in
         * run.
         */
        private volatile boolean done;

        public UpdateViewThread() {
            done = false;
        }

        public void run() {

            super.run();
            SurfaceHolder surfaceHolder = holder;
            // Spawn points come from nextInt(size - 100) + 50, giving 50 to size - 51 (for a
            // 1080-pixel width, 50 to 1029); both screen sizes must exceed 100 or nextInt throws.
            screenHeight = ScreenUtils.getScreenHeight(FishView.this.myContext);
            screenWidth = ScreenUtils.getScreenWidth(FishView.this.myContext);
            fishx = new Random().nextInt(screenWidth - 100) + 50;
            fishy = new Random().nextInt(screenHeight - 100) + 50;
            fish2x = new Random().nextInt(screenWidth - 100) + 50;
            fish2y = new Random().nextInt(screenHeight - 100) + 50;
            fish3x = new Random().nextInt(screenWidth - 100) + 50;
            fish3y = new Random().nextInt(screenHeight - 100) + 50;
            while (!done) {
                canvas = surfaceHolder.lockCanvas();

                canvas.drawBitmap(back, 0, 0, null);


                // 游出边界后，随机重置位置和角度
                if (fishx < -jianJu
                        || fishy < -jianJu
                        || fishy > (screenHeight + jianJu)
                        || fishx > (screenWidth + jianJu)) {
                    // Respawn inside the screen with a new heading and alpha back at 1 so the fish
                    // fades in again; a jianJu of 1000 lets it swim far past the edge first.
                    fishx = new Random().nextInt(screenWidth - 100) + 50;
                    fishy = new Random().nextInt(screenHeight - 100) + 50;
                    alpha = minAlpha;
                    fishAngle = new Random().nextInt(360);
                }
               // Rotation is applied about the bitmap's top-left corner, then postTranslate places
               // that corner at the updated position.
               matrix.reset();
               matrix.setRotate(fishAngle);
                // Position is updated in place and moves against the heading: at angle 0 and speed
                // 20, x falls by 20 per tick (leftward); at 90, y falls by 20 (upward).
                matrix.postTranslate(fishx -= fishSpeed * Math.cos(Math.toRadians(fishAngle)), fishy -= fishSpeed * Math.sin(Math.toRadians(fishAngle)));
                Paint paint = new Paint();
                // Alpha rises by 10 per tick and is clamped to 255: from 1 it reads 11, 21, and so
                // on, and is opaque after 26 ticks.
                alpha += 10;
                paint.setAlpha(alpha = alpha < maxAlpha ? alpha : maxAlpha);
                canvas.drawBitmap(fishs[fishIndex++ % fishs.length], matrix, paint);


                // 游出边界后，随机重置位置和角度
                if (fish2x < -jianJu
                        || fish2y < -jianJu
                        || fish2y > (screenHeight + jianJu)
                        || fish2x > (screenWidth + jianJu)) {
                    fish2x = new Random().nextInt(screenWidth - 100) + 50;
                    fish2y = new Random().nextInt(screenHeight - 100) + 50;
                    alpha2 = minAlpha;
                    fishAngle2 = new Random().nextInt(360);
                }
                matrix.reset();
                matrix.setRotate(fishAngle2);
                // Second fish moves 25 pixels per tick with its own heading and alpha, but shares
                // the matrix and frame counter.
                matrix.postTranslate(fish2x -= fishSpeed2 * Math.cos(Math.toRadians(fishAngle2)), fish2y -= fishSpeed2 * Math.sin(Math.toRadians(fishAngle2)));
                Paint paint2 = new Paint();
                alpha2 += 10;
                paint2.setAlpha(alpha2 = alpha2 < maxAlpha ? alpha2 : maxAlpha);
                // The modulus is fishs.length, which works because fishs2 also holds ten frames.
                canvas.drawBitmap(fishs2[fishIndex++ % fishs.length], matrix, paint2);


                // 游出边界后，随机重置位置和角度
                if (fish3x < -jianJu
                        || fish3y < -jianJu
                        || fish3y > (screenHeight + jianJu)
                        || fish3x > (screenWidth + jianJu)) {
                    fish3x = new Random().nextInt(screenWidth - 100) + 50;
                    fish3y = new Random().nextInt(screenHeight - 100) + 50;
                    alpha3 = minAlpha;
                    fishAngle3 = new Random().nextInt(360);
                }
                matrix.reset();
                matrix.setRotate(fishAngle3);
                // Third fish moves 18 pixels per tick and is drawn last, so it is painted over the
                // other two.
                matrix.postTranslate(fish3x -= fishSpeed3 * Math.cos(Math.toRadians(fishAngle3)), fish3y -= fishSpeed3 * Math.sin(Math.toRadians(fishAngle3)));
                Paint paint3 = new Paint();
                alpha3 += 10;
                paint3.setAlpha(alpha3 = alpha3 < maxAlpha ? alpha3 : maxAlpha);
                canvas.drawBitmap(fishs3[fishIndex++ % fishs.length], matrix, paint3);




                // Releases the canvas lock and shows the frame; every lockCanvas needs this before
                // the next lock.
                surfaceHolder.unlockCanvasAndPost(canvas);
                try {
                    // 120 ms per tick gives just over 8 ticks per second, so the first fish covers
                    // about 20 / 0.12 ≈ 167 pixels per second.
                    Thread.sleep(120);// 适当降低帧数
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }

        public void requestWaitThread() {


            // run checks done only at the top of its loop, so join may wait up to one full frame
            // plus the 120 ms sleep.
            done = true;
            try {
                join();

            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        /**
         * Receives the new surface size from surfaceChanged but does nothing, so the thread keeps
         * the screen size it read at start.
         */
        public void onWindowResize(int w, int h) {

        }
    }

    /**
     * Decodes the resource's raw bytes into a 32-bit ARGB bitmap and closes the stream afterwards;
     * a failed decode gives null.
     */
    public Bitmap loadBitmapImage(int id) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true; // 同时设置才会有效
        options.inInputShareable = true; // 当系统内存不够时候图片自动被回收

        InputStream is = getResources().openRawResource(id);

        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * hasSurface must be set before resume so the newly built thread is started.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        resume();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (updateViewThread != null) {
            updateViewThread.onWindowResize(w, h);
        }
    }

    /**
     * pause joins the thread here, so drawing has stopped before this callback returns.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        pause();
    }
    /**
     * One matrix is reused for all three fish draws; only the drawing thread touches it.
     */
    Matrix matrix = new Matrix();
    private int alpha = 1;
    private final int minAlpha = 1;
    /**
     * Bounds match the Paint alpha range, which tops out at 255.
     */
    private final int maxAlpha = 0xff;
    /**
     * Speeds are in pixels per tick.
     */
    private float fishSpeed = 20;
    /**
     * Initial heading in whole degrees from 0 to 359, picked at construction; each respawn picks a
     * new one.
     */
    private int fishAngle = new Random().nextInt(360);//小鱼角度


    private float fish2x;
    private float fish2y;

    private int alpha2 = 1;
    private float fishSpeed2 = 25;
    private int fishAngle2 = new Random().nextInt(360);//小鱼角度


    private float fish3x;
    private float fish3y;

    private int alpha3 = 1;
    private float fishSpeed3 = 18;
    private int fishAngle3 = new Random().nextInt(360);//小鱼角度


    /**
     * Margin in pixels beyond each screen edge that a fish must pass before it respawns.
     */
    private final int jianJu = 1000;//判断出界时的距离
}
