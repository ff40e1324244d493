/*
 * Shows six dog sounds in a grid and plays the matching raw audio when a cell is tapped. Labels,
 * images and sounds sit in parallel arrays read by the same index, with labels paired to images
 * for the SimpleAdapter and the tapped position choosing the sound. Labels are resolved as the
 * fragment object is built, using the context from BaseFragment.getContext.
 */
package com.prirozo.petsound.petFragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.prirozo.petsound.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DogSoundFragment extends BaseFragment implements  AdapterView.OnItemClickListener{

    private GridView mGridView;
    /**
     * Evaluated at construction, before onAttach, so this is the application instance; arrText
     * depends on it since initializers run in order.
     */
    Context activity = getContext();

    private MediaPlayer mediaPlayer;

    /**
     * Only needs to match the key used in the adapter's from array.
     */
    private String Img_ITEM = "img_itam";

    private String text_ITEM = "text_item";


    /**
     * Entry i pairs with arrImages[i] and arrMusic[i]; all three hold six items.
     */
    private String[] arrText = {
        activity.getString(R.string.Happy),
        activity.getString(R.string.trust),
        activity.getString(R.string.doubt),
        activity.getString(R.string.pissedoff),
        activity.getString(R.string.urgent),
        activity.getString(R.string.sad)
    };

    private int[] arrImages = {
            R.drawable.dog1,
            R.drawable.dog2,
            R.drawable.dog3,
            R.drawable.dog4,
            R.drawable.dog5,
            R.drawable.dog6
    };
    /**
     * Grid position indexes this array directly in onItemClick.
     */
    private int[] arrMusic = {
            R.raw.dog_01,R.raw.dog_02,R.raw.dog_03,R.raw.dog_04,R.raw.dog_05,R.raw.dog_06
    };




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dog_sound, container, false);


        mGridView = rootView.findViewById(R.id.gridview);

        SimpleAdapter adapter = new SimpleAdapter(getContext(), getGridViewData(), R.layout.grid_item,
                new String[]{Img_ITEM, text_ITEM}, new int[]{R.id.itemBut, R.id.itemTex});


        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);


        return rootView;
    }

    private List<HashMap<String,Object>> getGridViewData(){

        List<HashMap<String,Object>> list = new ArrayList<>();

        // The bound 6 matches the arrays' length.
        for(int i=0;i<6;i++){
            HashMap<String,Object> map =new HashMap<String,Object>();
            map.put(Img_ITEM,arrImages[i]);
            map.put(text_ITEM,arrText[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?>parent, View view, int position, long id)
    {
        // A fresh player per tap; an earlier one keeps playing until it completes and releases
        // itself.
        mediaPlayer = MediaPlayer.create(getContext(),arrMusic[position]);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            //在播放完毕被回调
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }

        });
    }



}
