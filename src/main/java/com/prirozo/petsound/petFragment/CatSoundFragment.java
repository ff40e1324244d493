/*
 * Shows ten cat sounds in a grid and plays the matching raw audio when a cell is tapped. arrText,
 * arrImages and arrMusic are parallel arrays read by the same index: getGridViewData pairs labels
 * with images for the SimpleAdapter, and onItemClick uses the clicked position to pick a sound.
 * The labels are resolved when the fragment object is built, through the context from
 * BaseFragment.getContext.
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

public class CatSoundFragment extends BaseFragment implements  AdapterView.OnItemClickListener{

    private GridView mGridView;
    /**
     * Runs during construction, before onAttach, so BaseFragment returns the application instance;
     * arrText below relies on it because field initializers run in order.
     */
    Context activity = getContext();

    private MediaPlayer mediaPlayer;


    /**
     * Map keys shared by getGridViewData and the adapter's from array; they only need to match
     * each other.
     */
    private String Img_ITEM = "img_itam";

    private String text_ITEM = "text_item";


    private String[] arrText = {
            activity.getString(R.string.Tohug),
            activity.getString(R.string.trust),
            activity.getString(R.string.doubt),
            activity.getString(R.string.sad),
            activity.getString(R.string.urgent),
            activity.getString(R.string.curious),
            activity.getString(R.string.pissedoff),
            activity.getString(R.string.lovely),
            activity.getString(R.string.Catgrunts),
            activity.getString(R.string.Veryfierce)
    };

    /**
     * Entry i is drawn beside arrText[i]; several images repeat.
     */
    private int[] arrImages = {
            R.drawable.cat1,
            R.drawable.cat2,
            R.drawable.cat3,
            R.drawable.cat4,
            R.drawable.cat5,
            R.drawable.cat6,
            R.drawable.cat4,
            R.drawable.cat5,
            R.drawable.cat1,
            R.drawable.cat6
    };
    /**
     * Indexed by grid position, so its order must follow arrText.
     */
    private int[] arrMusic = {
            R.raw.cat_01,
            R.raw.cat_02,
            R.raw.cat_03,
            R.raw.cat_04,
            R.raw.cat_05,
            R.raw.cat_06,
            R.raw.cat_09,
            R.raw.cat_13,
            R.raw.cat_07,
            R.raw.cat_14
    };




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cat_sound, container, false);


        mGridView = rootView.findViewById(R.id.gridview);

        // Img_ITEM values bind to itemBut and text_ITEM values to itemTex in each grid_item cell.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), getGridViewData(), R.layout.grid_item,
                new String[]{Img_ITEM, text_ITEM}, new int[]{R.id.itemBut, R.id.itemTex});

        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);


        return rootView;
    }

    private List<HashMap<String,Object>> getGridViewData(){

        List<HashMap<String,Object>> list = new ArrayList<>();

        // The bound 10 equals the arrays' length; a larger bound throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<10;i++){
            HashMap<String,Object> map =new HashMap<String,Object>();
            map.put(Img_ITEM,arrImages[i]);
            map.put(text_ITEM,arrText[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?>parent,View view,int position,long id)
    {
        // Each tap creates a new player and mediaPlayer keeps only the latest, so an earlier sound
        // plays on until its own completion.
        mediaPlayer = MediaPlayer.create(getContext(),arrMusic[position]);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            //在播放完毕被回调
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Releases the player passed to the callback, the one whose sound just ended.
                mediaPlayer.release();
            }

        });
    }
}
