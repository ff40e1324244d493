/*
 * Fragment base that gives its subclasses a context that falls back to the application, an empty
 * delete hook and a random ad decision.
 */
package com.prirozo.petsound.petFragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    private Activity activity;

    @Override
    public Context getContext() {

        // activity is set only in onAttach, so before attachment this returns the application
        // instance.
        if (activity != null) {
            return activity;
        }
        return MyApplication.getInstance();
    }

    public void deleteVoiceRecord(int position) {

    }

    public Boolean isShowAd(int showAdSwitch, int showAdPercent) {
        Boolean isShow = false;
        if (showAdPercent >= showAdSwitch & showAdPercent > 1) {
            // With showAdSwitch 2 and showAdPercent 4, the value lies in 0 to 399 and shows an ad
            // when it is at most 200.
            if ((int) (Math.random() * 100 * showAdPercent) > showAdSwitch * 100) {
                isShow = false;
            } else {
                isShow = true;
            }
        }
        return isShow;
    }


    @Override
    public void onAttach(Activity act)
    {
        super.onAttach(act);

        activity = getActivity();
    }
}
