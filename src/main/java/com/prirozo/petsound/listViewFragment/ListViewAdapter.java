/*
 * Binds a list of recorded sounds, each a map holding "name", "heartRate" and "path" strings, to
 * rows that have a play button and a delete button. getView reuses row views through a Zujian
 * holder stored in the view tag, and draws each play button from playingPosition. Tapping play
 * starts or stops playback through the AudioPlayManager singleton, whose callbacks update
 * playingPosition and the button and then rebind the rows. The constructor keeps the caller's list
 * reference, so getCount and getView read whatever that list holds at the time, and delete taps
 * are passed to the given fragment.
 */
package com.prirozo.petsound.listViewFragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.IAudioPlayListener;
import com.prirozo.petsound.R;
import com.prirozo.petsound.petFragment.BaseFragment;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {
    private List<Map<String,Object>> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private BaseFragment saveSoundFragment;

    public ListViewAdapter(Context context ,List<Map<String,Object>> data,BaseFragment saveSoundFragment){
        this.context = context;
        this.data = data ;
        layoutInflater = LayoutInflater.from(context);
        this.saveSoundFragment = saveSoundFragment;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when an earlier record is removed.
        return i;
    }

    private MediaPlayer player;
    private ImageButton bofang;
    // The position whose sound is playing, or -1.
    private int playingPosition = -1;

    /**
     * Caches a row's views so recycled rows skip findViewById; it lives in the row view's tag.
     */
    public final class Zujian{
        public TextView date_text;
        public TextView rate_text;
        public ImageButton bofang;
        public ImageButton delete;
    }//每个项由2个TextView（date_text rate_text）和播放、删除两个按钮构成

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Zujian zujian = null;
        if(view == null){
            zujian = new Zujian();
            view = layoutInflater.inflate(R.layout.listitem,null);
            zujian.date_text = view.findViewById(R.id.date_text);
            zujian.rate_text = view.findViewById(R.id.rate_text);
            zujian.bofang = view.findViewById(R.id.bofang);
            zujian.delete = view.findViewById(R.id.delete);
            view.setTag(zujian);
        }else {
            zujian = (Zujian) view.getTag();
        }
        // Both values are cast to String, so a map holding another type here throws
        // ClassCastException.
        zujian.date_text.setText((String)data.get(position).get("name"));
        zujian.rate_text.setText((String)data.get(position).get("heartRate"));
        // A recycled row shows whether its own record plays, not the state of the row it was
        // built for.
        zujian.bofang.setSelected(position == playingPosition);
        zujian.bofang.setImageDrawable(context.getResources().getDrawable(position == playingPosition ? R.drawable.pause : R.drawable.play));

        // zujian is reassigned above, so the anonymous listeners need this unchanging copy.
        Zujian finalZujian = zujian;
        // The listener is replaced on every bind, so it always captures the position the row now
        // shows.
        zujian.bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("sds", String.valueOf(finalZujian.bofang.isSelected()));
                // The selected state means this button's sound is playing. onStart sets it, and
                // onStop or onComplete clears it and rebinds the rows, since the button may by
                // then show another record.
                if(finalZujian.bofang.isSelected()){
                    AudioPlayManager.getInstance().stopPlay();
                }else {
                    // The record's "path" is a file path turned into a file Uri; pressing play on
                    // another row lets the manager handle the switch.
                    AudioPlayManager.getInstance().startPlay(context, Uri.fromFile(new File((String) data.get(position).get("path"))), new IAudioPlayListener() {

                        @Override
                        public void onStart(Uri uri) {
                            // Recording the position lets getView mark this record again after its
                            // row is recycled.
                            playingPosition = position;
                            finalZujian.bofang.setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                            // Flips the state; reached from the unselected branch, the button
                            // becomes selected.
                            finalZujian.bofang.setSelected(!finalZujian.bofang.isSelected());
                        }

                        @Override
                        public void onStop(Uri uri) {
                            finalZujian.bofang.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                            finalZujian.bofang.setSelected(!finalZujian.bofang.isSelected());
                            // Reset before notifyDataSetChanged so the rebind draws every row with
                            // the play icon.
                            playingPosition = -1;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onComplete(Uri uri) {
                            finalZujian.bofang.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
                            finalZujian.bofang.setSelected(!finalZujian.bofang.isSelected());
                            playingPosition = -1;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        zujian.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed; the list and the display change only if the
                // fragment does it.
                saveSoundFragment.deleteVoiceRecord(position);
            }
        });
        return view;
    }
}
