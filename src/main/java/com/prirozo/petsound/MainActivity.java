/*
 * Puts four fragments into one container and switches between them by showing one and hiding the
 * rest. Tab ids and fragments are matched by their position in TAB_IDS, and that position is also
 * each fragment's tag. On first start all four are added with only the translator visible. After
 * recreation they are looked up again by tag instead of being created twice.
 */
package com.prirozo.petsound;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prirozo.petsound.petFragment.CatSoundFragment;
import com.prirozo.petsound.petFragment.DogSoundFragment;

import hei.permission.PermissionActivity;

/**
 * The start: holds the translator, the saved list and the two sound boards in one container and
 * switches between them with the tab buttons by show and hide.
 */
public class MainActivity extends PermissionActivity implements View.OnClickListener {

    /**
     * An id's position here is also its fragment's index and tag, so reordering this array means
     * changing the creation order in onCreate too.
     */
    private static final int[] TAB_IDS = {R.id.tab_translate, R.id.tab_saved, R.id.tab_cat, R.id.tab_dog};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragments[0] = PetSoundFragment.newInstance();
            fragments[1] = SaveSoundFragment.newInstance(getString(R.string.tab_saved));
            fragments[2] = new CatSoundFragment();
            fragments[3] = new DogSoundFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                // The tag is the index as text, for example "2" for the cat board, and the restore
                // branch looks it up by that tag.
                transaction.add(R.id.container, fragments[i], String.valueOf(i));
                if (i > 0) {
                    // Only index 0, the translator, is left visible on first start.
                    transaction.hide(fragments[i]);
                }
            }
            transaction.commit();
        } else {
            // The manager has restored the fragments and which of them is shown.
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = manager.findFragmentByTag(String.valueOf(i));
            }
        }
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // For example, tapping tab_cat (index 2) shows fragments[2] and hides 0, 1 and 3;
            // tapping the tab already shown just shows it again.
            if (TAB_IDS[i] == v.getId()) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }
}
