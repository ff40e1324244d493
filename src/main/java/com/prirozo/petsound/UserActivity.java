/*
 * Shows the fish layout and keeps its FishView so that onDestroy can call release on it.
 * FishScreenTest checks that the view's bitmaps are null after destroy.
 */
package com.prirozo.petsound;

import android.app.Activity;
import android.os.Bundle;

import com.prirozo.petsound.fishView.FishView;

/**
 * The fish screen: FishView full screen.
 */
public class UserActivity extends Activity {

    private FishView fishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        fishView = findViewById(R.id.fish_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fishView.release();
    }
}
