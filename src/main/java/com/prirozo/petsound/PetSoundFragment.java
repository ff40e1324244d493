/*
 * Records sound through AudioRecordManager, started and stopped by the dongwu or ren toggle
 * buttons, and turns the stream of level readings into a phrase or a clip shown in a dialog.
 * onAudioDBChanged appends each reading to maojiao and keeps a running sum, count, minimum and
 * maximum. When recording ends, onFinish takes the most frequent reading as a floor, cuts the
 * readings above it into segments, and scores the first segment against each pattern in voiceList
 * with getSimilarity. The dongwu branch offers the matching maoyuList phrase in CustomDialog,
 * where the file is saved or deleted; the ren branch plays an arrCatMusic clip under
 * CustomShowDialog. All accumulators are shared fields that onFinish resets, and addData must fill
 * the lists before the first result is read from them by index.
 */
package com.prirozo.petsound;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.prirozo.petsound.petFragment.BaseFragment;

import hei.permission.PermissionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class PetSoundFragment extends BaseFragment implements View.OnClickListener {
    View view;
    Context activity = getContext();
    ImageButton yijian,tip,pinfen;

    private CustomDialog dialog;
    private JumpContactOperation jumpContactOperation;
    ImageButton dongwu;
    ImageButton dongwuREC;
    ImageButton dongwuPoint;
    ImageButton ren;
    ImageButton renREC;
    ImageButton renPoint;
    /**
     * Readings of the segment being built in onFinish; arr1 to arr5 receive the first five
     * finished segments in order, and only arr1 is scored.
     */
    ArrayList<Integer> tempmaoList = new ArrayList<>();
    ArrayList<Integer> arr1 = new ArrayList<>();
    ArrayList<Integer> arr2 = new ArrayList<>();
    ArrayList<Integer> arr3 = new ArrayList<>();
    ArrayList<Integer> arr4 = new ArrayList<>();
    ArrayList<Integer> arr5 = new ArrayList<>();
    /**
     * Reference level patterns, already measured above the floor, that getSimilarity compares with
     * arr1; their lengths differ, and only the shorter of the two lengths is compared.
     */
    final int[] mao1 = {6, 13, 16, 15, 8, 2, 2};
    final int[] mao2 = {20, 21, 11, 5, 4};
    final int[] mao3 = {3, 6, 6, 6, 3};
    final int[] mao4 = {9, 19, 19, 17, 10, 9, 6, 4, 3};
    final int[] mao6 = {2, 18, 9, 11, 12, 3};
    final int[] mao7 = {3, 6, 8, 9, 8, 6, 7, 4, 4, 4, 4, 3, 9, 7, 10, 9, 8};
    final int[] mao8 = {5, 6, 18, 15, 33};
    final int[] mao9 = {5, 18, 15, 15, 13, 14, 16, 8, 3};
    final int[] mao10 = {5, 10, 11, 14, 14, 10};
    final int[] mao11 = {19, 12, 15, 3};
    final int[] mao12 = {11, 15, 17, 11, 10, 12, 14, 14, 12, 12, 13, 13, 10, 9, 8, 8};
    final int[] mao13 = {4, 6, 14, 4, 3};
    final int[] mao14 = {7, 9, 10, 8, 4, 3, 3, 2, 2, 3, 3};
    final int[] mao16 ={6,14,12,10,8};
    /**
     * Filled by addData in a fixed order, so index i here matches maoyuList index i and also
     * indexes arrCatMusic and maoVoice when a match is found.
     */
    ArrayList<int[]> voiceList = new ArrayList<>();
    final String[]maoyu1 ={activity.getString(R.string.hug)};
    final String[]maoyu2 ={activity.getString(R.string.want)};
    final String[]maoyu3 ={activity.getString(R.string.clever)};
    final String[]maoyu4 ={activity.getString(R.string.badmood)};
    final String[]maoyu6 ={activity.getString(R.string.what)};
    final String[]maoyu7 ={activity.getString(R.string.sleep)};
    final String[]maoyu8 ={activity.getString(R.string.Johnson)};
    final String[]maoyu9 ={activity.getString(R.string.angry)};
    final String[]maoyu10 ={activity.getString(R.string.hungry)};
    final String[]maoyu11 ={activity.getString(R.string.comehere)};
    final String[]maoyu12 ={activity.getString(R.string.hurry)} ;
    final String[]maoyu13 ={activity.getString(R.string.cutest)} ;
    final String[]maoyu14 ={activity.getString(R.string.fierce)} ;
    final String[]maoyu16 ={activity.getString(R.string.nothappy)} ;
    /**
     * Parallel to voiceList: each entry is a one-element array whose first element is the phrase
     * offered for the pattern at the same index.
     */
    ArrayList<String[]> maoyuList = new ArrayList<>();
    File mAudioDir;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Activity mActivity;
    /**
     * Indexes 0..13 are reached through likeNum after a match; the random path in onFinish reaches
     * only indexes 18..24.
     */
    private int []arrCatMusic={R.raw.cat_01,R.raw.cat_02,R.raw.cat_03,R.raw.cat_04,R.raw.cat_06,R.raw.cat_07,R.raw.cat_08,R.raw.cat_09,
            R.raw.cat_10,R.raw.cat_11,R.raw.cat_12,R.raw.cat_13,R.raw.cat_14,R.raw.cat_16,R.raw.cat_17,R.raw.cat_18,R.raw.cat_21,R.raw.cat_22,
            R.raw.cat_15,R.raw.cat_05,R.raw.cat_23,R.raw.cat_24,R.raw.cat_30,R.raw.cat_25,R.raw.cat_26,R.raw.cat_27,R.raw.cat_19,R.raw.cat_20,R.raw.cat_28,R.raw.cat_29,};
    /**
     * CustomShowDialog picks its background from this array with nextInt(7), so only indexes 0..6
     * are used.
     */
    private int[]arrImages={R.drawable.cat1,R.drawable.cat2,R.drawable.cat3,R.drawable.cat4,R.drawable.cat5,R.drawable.cat6,R.drawable.cat7,R.drawable.cat8};
    /**
     * Fourteen entries, one per voiceList index, shown by CustomShowDialog.
     */
    private String[]maoVoice={"Mewwww","Meeaoao","Mewwww","Moanan","Meowwww","WuWuWuWuWu","Meeaoao","YowL","Meeao","Meewww","Meaoooo","MeaoMeaoMeao","Haaaaaass","Meaoaoao"};
    private MediaPlayer mediaPlayer;
    private CustomShowDialog showDialog;
    /**
     * Sum and count of readings in the current recording, used only to log the average in
     * onFinish.
     */
    float dbhe = 0;
    int miao = 0;
    /**
     * Starts at 1000 so the first reading lowers it; onFinish later replaces it with the most
     * frequent reading before segmenting.
     */
    int zuixiao=1000;
    /**
     * Largest reading of the recording; onFinish requires it to exceed 2 before any matching is
     * tried.
     */
    int zuida=0;
    /**
     * Best similarity seen so far in the matching loop, and likeNum is the voiceList index that
     * produced it; both reset to 0 after each recording.
     */
    double like = 0;
    int likeNum;
    /**
     * Count of arr1 values inside a range, divided by arr1.size() to decide whether a branch goes
     * on to matching.
     */
    double rendp=0;
    /**
     * Every reading delivered during the current recording, in arrival order.
     */
    ArrayList<Integer> maojiao = new ArrayList<>();
    int[] xiao;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static PetSoundFragment newInstance() {
        Bundle args = new Bundle();
        PetSoundFragment fragment = new PetSoundFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: setRecord sets the save directory, addView binds the buttons the listener
        // touches, addData fills the lists onFinish reads, and setListener registers the callbacks
        // last.
        view = inflater.inflate(R.layout.pet_sound, container, false);
        jumpContactOperation = new JumpContactOperation(activity);
        setRecord();
        addView();
        addData();
        setListener();
        return view;
    }

    /**
     * The add order below defines the indexes shared by voiceList, maoyuList, arrCatMusic and
     * maoVoice; changing it changes which phrase and clip a match shows.
     */
    void addData() {
        voiceList.add(mao1);
        voiceList.add(mao2);
        voiceList.add(mao3);
        voiceList.add(mao4);
        voiceList.add(mao6);
        voiceList.add(mao7);
        voiceList.add(mao8);
        voiceList.add(mao9);
        voiceList.add(mao10);
        voiceList.add(mao11);
        voiceList.add(mao12);
        voiceList.add(mao13);
        voiceList.add(mao14);
        voiceList.add(mao16);
        maoyuList.add(maoyu1);
        maoyuList.add(maoyu2);
        maoyuList.add(maoyu3);
        maoyuList.add(maoyu4);
        maoyuList.add(maoyu6);
        maoyuList.add(maoyu7);
        maoyuList.add(maoyu8);
        maoyuList.add(maoyu9);
        maoyuList.add(maoyu10);
        maoyuList.add(maoyu11);
        maoyuList.add(maoyu12);
        maoyuList.add(maoyu13);
        maoyuList.add(maoyu14);
        maoyuList.add(maoyu16);

        // The "myrate" file holds the boolean "pingLunNum", set once the user accepts the rating
        // prompt in getPingLun and read by CustomDialog.
        sharedPreferences = this.activity.getSharedPreferences("myrate", Context.MODE_PRIVATE);
       editor =  sharedPreferences.edit();
    }

    void setListener() {
        // Registers one listener on the AudioRecordManager instance; its callbacks share and
        // mutate the fragment's fields, so a new registration replaces how readings are handled.
        AudioRecordManager.getInstance(activity).setAudioRecordListener(new IAudioRecordListener() {
            @Override
            public void initTipView() {
            }

            @Override
            public void setTimeoutTipView(int counter) {
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
            }

            @Override
            public void setCancelTipView() {
            }

            @Override
            public void destroyTipView() {
            }

            @Override
            public void onStartRecord() {
                // Shows the REC indicator pair of the button that is selected and hides the other
                // pair; dongwu.isSelected decides which.
                Toast.makeText(activity, getString(R.string.Startrecording), Toast.LENGTH_SHORT).show();
                if (dongwu.isSelected()) {
                    dongwuREC.setVisibility(View.VISIBLE);
                    dongwuPoint.setVisibility(View.VISIBLE);
                    renPoint.setVisibility(View.INVISIBLE);
                    renREC.setVisibility(View.INVISIBLE);
                } else {
                    dongwuREC.setVisibility(View.INVISIBLE);
                    dongwuPoint.setVisibility(View.INVISIBLE);
                    renPoint.setVisibility(View.VISIBLE);
                    renREC.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFinish(final Uri audioPath, final int duration) {
                // Hides both indicator pairs whatever the outcome of the analysis below.
                dongwuREC.setVisibility(View.INVISIBLE);
                dongwuPoint.setVisibility(View.INVISIBLE);
                renPoint.setVisibility(View.INVISIBLE);
                renREC.setVisibility(View.INVISIBLE);
                File file = new File(audioPath.getPath());
                if (file.exists()) {
                    Log.e("猫叫个数", String.valueOf(maojiao.size()));
                    // At most 15 readings count as too short: the file is deleted and a toast is
                    // shown.
                    if (maojiao.size() > 15) {
                        // The most frequent reading becomes the floor; see mode for ties and for a
                        // list with no repeats, where it returns 0.
                        zuixiao=mode(maojiao);
                        // A reading at or below the floor ends a segment. Example: floor 40 and
                        // readings 40,52,55,50,48,40,41,40 give the segment [12,15,10,8], stored
                        // in arr1, then [1], dropped because it has only one entry. A segment
                        // still open when the loop ends is not stored.
                        for (Integer j : maojiao) {
                            int x = j-zuixiao;
                            if (x < 1) {
                                // Only segments with more than three readings are kept, and each
                                // goes to the first empty array, so once arr1 to arr5 are full,
                                // later segments are cleared without being stored.
                                if (tempmaoList.size() > 3) {
                                    if (arr1.size() == 0) {
                                        arr1.addAll(tempmaoList);
                                    } else if (arr2.size() == 0) {
                                        arr2.addAll(tempmaoList);
                                    } else if (arr3.size() == 0) {
                                        arr3.addAll(tempmaoList);
                                    } else if (arr4.size() == 0) {
                                        arr4.addAll(tempmaoList);
                                    } else if (arr5.size() == 0) {
                                        arr5.addAll(tempmaoList);
                                    }
                                    tempmaoList.clear();
                                } else {
                                    tempmaoList.clear();
                                }
                            } else {
                                    // Only differences of 1 or more are stored, so every arr1
                                    // value is positive and getSimilarity always sees a positive
                                    // sum for the recording.
                                    tempmaoList.add(x);
                                }


                        }
                        Log.e("环境最小值", String.valueOf(zuixiao));
                        Log.e("最大值", String.valueOf(zuida));
                        Log.e("平均值", String.valueOf(dbhe / miao));
                        Log.e("arr1", String.valueOf(arr1.size()));
                        // Both checks must pass: a maximum above 2 and at least one stored
                        // segment; otherwise the file is deleted with a toast.
                        if(zuida>2&&arr1.size()!=0){
                            // This count runs in both modes. The human mode loop below adds to
                            // it; the animal mode starts its own count from 0.
                            for(Integer m:arr1){
                                if(m>=17&&m<=30){
                                    rendp++;
                                }
                                Log.e("bbb",String.valueOf(m));
                            }
                            // superPermission disables ren when a dongwu recording starts and
                            // dongwu when a ren one starts, so the enabled states select the
                            // branch here; both are re-enabled after the analysis.
                            if (dongwu.isEnabled()) {
                                rendp=0;
                                for(Integer m:arr1){
                                    if(m>=15&&m<=30){
                                        rendp++;
                                    }
                                    Log.e("bbb",String.valueOf(m));
                                }
                                // Example: arr1 [12,15,10,8] has one value in 15..30, a ratio of
                                // 0.25, so matching runs; a ratio above 0.5 deletes the file
                                // instead.
                                if ((rendp/arr1.size())<=0.5) {
                                    // Strict greater-than means a tie keeps the earlier pattern,
                                    // and a score of 0 everywhere leaves likeNum at 0; indexOf
                                    // finds the same array because the list holds references.
                                    for (int[] pattern : voiceList) {
                                        if(getSimilarity(arr1, pattern)>like){
                                            likeNum = voiceList.indexOf(pattern) ;
                                        }
                                        like = getSimilarity(arr1, pattern) > like ? getSimilarity(arr1, pattern) : like;
                                    }
                                    Log.e("相似度", String.valueOf(like));
                                   // The file is not deleted here; CustomDialog saves or deletes
                                   // it, and its dismiss listener deletes whatever still sits at
                                   // the original path.
                                   showSaveDialog(maoyuList.get(likeNum)[0],audioPath);
                                } else {
                                    Toast.makeText(activity, getString(R.string.learnme), Toast.LENGTH_SHORT).show();
                                    deleteFile(audioPath);
                                }
                            }
                            if (ren.isEnabled()) {

                                // rendp still holds the 17..30 count from the loop above, so
                                // values in 17..30 count twice. Example: arr1 [20,3,2,2] gives 1
                                // there and 1 here, a ratio of 0.5.
                                for(Integer m:arr1){
                                    if(m>=5&&m<=30){
                                        rendp++;
                                    }
                                    Log.e("bbb",String.valueOf(m));
                                }

                                // Example: arr1 [12,15,10,8] gives 0 + 4, a ratio of 1.0, so
                                // matching runs; below 0.1 the file is deleted with a toast.
                                if ((rendp/arr1.size())>=0.1) {
                                    for (int[] pattern : voiceList) {
                                        if(getSimilarity(arr1, pattern)>like){
                                            likeNum = voiceList.indexOf(pattern) ;
                                        }
                                        like = getSimilarity(arr1, pattern) > like ? getSimilarity(arr1, pattern) : like;
                                    }
                                    Log.e("相似度", String.valueOf(like));

                                    // Below 0.8 similarity a random sound and phrase are used.
                                    // soundIndex = soundDraw % 7 + 18 lies in 18..24 (soundDraw =
                                    // 23 gives 20). voiceIndex lies in 0..12, so maoVoice[13] is
                                    // reached only through a match.
                                    if (like >=0.8) {
                                        // likeNum lies in 0..13, so it indexes both arrCatMusic
                                        // and maoVoice with the same match.
                                        mediaPlayer = MediaPlayer.create(activity, arrCatMusic[likeNum]);
                                     showShowDialog(maoVoice[likeNum],audioPath);
                                    } else {

                                        Random random=new Random();
                                        int soundDraw=random.nextInt(24);
                                        int voiceIndex=random.nextInt(13);
                                        int soundIndex=(soundDraw%7)+18;
                                        mediaPlayer = MediaPlayer.create(activity, arrCatMusic[soundIndex]);
                                     showShowDialog(maoVoice[voiceIndex],audioPath);
                                    }
                                    Toast.makeText(activity, getString(R.string.Translatedsuccessfully), Toast.LENGTH_SHORT).show();

                                    // Playback runs while the dialog is shown; the completion
                                    // listener closes the dialog and frees the player.
                                    mediaPlayer.start();
                                    Log.e("声音时间", String.valueOf(duration));
                                    Log.e("播放时间", String.valueOf(mediaPlayer.getDuration()));
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                           // showDialog holds the dialog opened just above, since
                                           // showShowDialog assigns the field before playback
                                           // starts.
                                           showDialog.dismiss();
                                            mp.release();

                                        }
                                    });
                                    // The recording is deleted right away; the dialog and the clip
                                    // do not read the recorded file, only the URI passed to the
                                    // dialog.
                                    deleteFile(audioPath);
                                } else {
                                    Toast.makeText(activity, "声音太小听不清", Toast.LENGTH_SHORT).show();
                                    deleteFile(audioPath);
                                }
                            }

                        }else{
                            Toast.makeText(activity, "声音太小听不清", Toast.LENGTH_SHORT).show();
                            deleteFile(audioPath);
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.tooshort), Toast.LENGTH_SHORT).show();
                        deleteFile(audioPath);
                    }

                    // Everything below returns the shared state to its start values so the next
                    // recording begins empty; this block runs only when the recorded file exists.
                    ren.setEnabled(true);
                    dongwu.setEnabled(true);
                    rendp=0;
                    dbhe = 0;
                    miao = 0;
                    like = 0;
                    likeNum=0;
                    zuixiao=1000;
                    zuida=0;
                    arr1.clear();
                    arr2.clear();
                    arr3.clear();
                    arr4.clear();
                    arr5.clear();
                    tempmaoList.clear();
                    maojiao.clear();
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                Log.e("hhh",String.valueOf(db));
                dbhe += db;
                miao++;
                if(db<zuixiao){
                    zuixiao=db;
                }
                if(db>zuida){
                    zuida=db;
                }
                maojiao.add(db);
            }
            // Returns the value with the longest run in the sorted copy of the readings.
            public int mode(ArrayList<Integer> arr) {
                //获取传进来的数组转化为Object

                Object[] s = arr.toArray();

                //获取s数组中的元素，并将其转化为int,并排序

                int[] ss = new int[s.length];

                for(int i = 0; i < s.length; i++) {

                    // Each element is an Integer inside an Object array; the cast unboxes it to
                    // int.
                    ss[i] = (int)s[i];

                }

                Arrays.sort(ss);

                //通过循环依次统计各个数字的个数 ,记录个数最大的
                int j=0;
                int newj = 1;
                int mode = 0;
                int b = 0;

                // Example: sorted [40,40,40,52,52] sets mode 40 with count 3, and the later pair
                // of 52 (count 2) does not replace it. Ties keep the smaller value, and with no
                // repeats mode stays 0.
                while(b < ss.length-1) {
                    if (ss[b]==ss[b+1]) {

                        newj++;

                        if (newj > j) {
                            j = newj;
                            mode = ss[b];
                        }
                    }else {

                        newj=1;
                    }

                    b++;
                }
                Log.e("次数", String.valueOf(j));
                return mode;

            }
        });
    }

    private void setRecord() {
        // 120 is passed as the library's maximum recording duration.
        AudioRecordManager.getInstance(activity).setMaxVoiceDuration(120);
        // Recordings go to a folder on external storage named by the Animalsounds string resource;
        // it is created if it does not exist, and saveFile moves kept files into the same folder.
        mAudioDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.Animalsounds));
        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }
        AudioRecordManager.getInstance(activity).setAudioSavePath(mAudioDir.getAbsolutePath());

    }

    void addView() {
        // Binds the buttons used by onClick and the indicator images that onStartRecord and
        // onFinish toggle; all four indicators start hidden.
        dongwu = view.findViewById(R.id.dongwu);
        ren = view.findViewById(R.id.ren);
        tip = view.findViewById(R.id.tip);
        tip.setOnClickListener(this);

        yijian=view.findViewById(R.id.yijian);
        yijian.setOnClickListener(this);
        pinfen=view.findViewById(R.id.pinjia);
        pinfen.setOnClickListener(this);
        dongwu.setOnClickListener(this);
        ren.setOnClickListener(this);
        dongwuPoint = view.findViewById(R.id.maoPoint);
        dongwuREC = view.findViewById(R.id.maoREC);
        renPoint = view.findViewById(R.id.renPoint);
        renREC = view.findViewById(R.id.renREC);
        dongwuREC.setVisibility(View.INVISIBLE);
        dongwuPoint.setVisibility(View.INVISIBLE);
        renREC.setVisibility(View.INVISIBLE);
        renPoint.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Keeps the host activity so the dialogs can be built with it through getMyActivity.
        this.mActivity = context;
    }

    /**
     * Overridden with an empty body, so nothing is added to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    
    /**
     * Builds the result dialog with the phrase and recording URI and keeps it in showDialog so the
     * playback completion listener can dismiss it.
     */
    protected void showShowDialog(String maoyu,final Uri voicePath) {
        showDialog = new CustomShowDialog(this.getMyActivity()
                , R.style.mystyle, R.layout.show_diaog,maoyu,voicePath);

        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        showDialog.show();
    }

    /**
     * Offers the matched phrase for saving; the dialog's buttons call saveFile or deleteFile, and
     * closing it by any route runs the listener below.
     */
    protected void showSaveDialog(String maoyu,final Uri voicePath) {

        dialog = new CustomDialog(this.getMyActivity()
                , R.style.mystyle, R.layout.savedialog,maoyu,voicePath);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After saveFile has renamed the file, nothing remains at this path, so the delete
                // affects only a recording that was not kept.
                deleteFile(voicePath);

            }
        });
        dialog.show();

    }


    public void getPingLun() {
        alert = null;
        // Shown at most until accepted: the positive button stores "pingLunNum" as true, which
        // CustomDialog checks before calling this again.
        builder = new AlertDialog.Builder(getActivity());
        alert = builder.setIcon(null)
                .setTitle("喜欢的话，就给个好评吧！")
                .setMessage("")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate();
                        editor.putBoolean("pingLunNum",true);
                        // commit writes synchronously, so the flag is stored before the next save
                        // dialog reads it.
                        editor.commit();
                    }
                }).create();
        alert.show();
    }

    /**
     * Moves the recording into mAudioDir under the phrase plus a random number from 0 to 9998, for
     * example phrase "X" and draw 42 give "X42.amr"; the folder is recreated first if it is
     * missing.
     */
    private void saveFile(Uri voicePath, String maoyu) {
        File file = new File(voicePath.getPath());
        if (!mAudioDir.exists()) {
            mAudioDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.Animalsounds));
            mAudioDir.mkdirs();
        }
        Random random = new Random();
        String num = String.valueOf(random.nextInt(9999));
        file.renameTo(new File(mAudioDir.getAbsolutePath() + "/" + maoyu + num + ".amr"));

    }

    private void deleteFile(Uri voicePath) {
        // Deletes the file at the URI's path.
        File file = new File(voicePath.getPath());
        file.delete();
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pinjia:
                rate();
                break;
            case R.id.tip:
                Toast.makeText(activity, "猫语和人声按钮点了以后会有rec在对着发声就行，结束了再点下按钮完成翻译", Toast.LENGTH_LONG).show();
                break;
            case R.id.yijian:
                // The contact jump runs only when the install check passes; otherwise a toast is
                // shown.
                if (JumpContactOperation.installQQ(activity)){
                    jumpContactOperation.jumpQQ();
                }else {
                    Toast.makeText(activity, "暂未安装QQ,无法联系", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dongwu:
                // Each tap flips the selected state: selected starts a recording, unselected stops
                // it.
                dongwu.setSelected(!dongwu.isSelected());
                // Blocks the button for a second when it has just been selected, so a quick second
                // tap cannot stop the recording at once.
                toDoLater(v);
                ((PermissionActivity) getActivity()).checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // Runs once the permission check allows recording; starting disables the
                        // other button so only one mode records at a time.
                        if (dongwu.isSelected()) {
                            ren.setEnabled(false);
                            AudioRecordManager.getInstance(activity).startRecord();
                        } else {
                            // Stopping and destroying the recorder ends the recording that
                            // onFinish then processes.
                            AudioRecordManager.getInstance(activity).stopRecord();
                            AudioRecordManager.getInstance(activity).destroyRecord();
                        }
                    }
                }, R.string.Permission, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            case R.id.ren:
                ren.setSelected(!ren.isSelected());
                toDoLater(v);
                ((PermissionActivity) getActivity()).checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        if (ren.isSelected()) {
                            dongwu.setEnabled(false);
                            AudioRecordManager.getInstance(activity).startRecord();
                        } else {
                            AudioRecordManager.getInstance(activity).stopRecord();
                            AudioRecordManager.getInstance(activity).destroyRecord();
                        }
                    }
                }, R.string.Permission, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            default:
                break;
        }
    }

    /**
     * Acts only on selection: disables the tapped button and re-enables it after 1000 ms through a
     * Handler on the calling thread's looper.
     */
    private void toDoLater(View v) {
        if (v.isSelected())
        {
            if (R.id.dongwu == v.getId()) {
                dongwu.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dongwu.setEnabled(true);
                    }
                }, 1000);
            } else {
                ren.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ren.setEnabled(true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Absolute Pearson correlation over the first n = min(X.size(), Y.length) entries. Example: X
     * [1,2,3] and Y {2,4,6} give a = 4 and b = 4, so the result is 1; a constant sequence makes b
     * zero and returns 0.
     */
    private double duibimaosy(ArrayList<Integer> X, int []Y) {
        int n;
        if(Y.length>X.size()) {
         n=X.size();
        }else{
            n=Y.length;
        }
        double sum_xy = 0, sum_x = 0, sum_y = 0, sum_x2 = 0, sum_y2 = 0;
        for (int i = 0; i < n; i++) {
            sum_xy += X.get(i) * Y[i];
            sum_x += X.get(i);
            sum_y += Y[i];
            sum_x2 += Math.pow(X.get(i), 2);
            sum_y2 += Math.pow(Y[i], 2);
        }
        double a = (sum_xy - sum_x * sum_y / n);
        double b = Math.sqrt((sum_x2 - sum_x * sum_x / n) * (sum_y2 - sum_y * sum_y / n));
        if (b == 0)
            return 0;
        return Math.abs(a / b);
    }


    // Similarity of the recorded levels to a reference pattern, 1 meaning identical
    public double getSimilarity(ArrayList<Integer> m, int []n) {
        // Compares the two sequences after scaling each by its own sum over the first l entries,
        // with l the shorter length, so only the shape matters: [2,4] against {1,2,9} scores 1.0
        // because only 1 and 2 are compared.
        double ma = 0;
        double mn = 0;
        double ab = 0;
        double a2 = 0;
        double b2 = 0;

        Object[] o = m.toArray();
        int l = 0;
        if(o.length>n.length){
            l=n.length;
        }else{
            l=o.length;
        }

        double f = 0.0000;
        //通过循环统计

        for(int i=0;i<l;i++){
            ma+=(int)o[i];
            mn+=n[i];
        }
        // Exactly one zero sum scores 0; both zero scores 1.
        if((ma==0||mn==0)&&!(ma==0&&mn==0)){
            f=100;
        }
        if(ma==0&&mn==0){
            f=0.000;
        }

        // With p and q the scaled values, the result is sum(pq) divided by (sum(q²) + sum(p²) −
        // sum(pq)). Example: [1,1] against [1,3] gives 0.5 / 0.625 = 0.8, exactly the threshold
        // onFinish uses.
        if(ma>0&&mn>0){
            for(int i=0;i<l;i++) {
                ab += (double)((int)o[i])/ma * (n[i]/mn);
                a2 += (double)(n[i])/mn * (n[i]/mn);
                b2 += (double)((int)o[i])/ma* (double)((int)o[i])/ma;
            }
            double d = a2+b2-ab;
            f =100-100*(ab/d);
        }
        // Undoes the inversion above, leaving 100 times the ratio, which is then scaled back to
        // 0..1.
        f=100-f;
        return f/100;
    }

    /**
     * Result dialog for the ren branch: shows the phrase over a random background and is dismissed
     * by the playback completion listener in onFinish.
     */
    class CustomShowDialog extends Dialog implements
            android.view.View.OnClickListener {
        Context context;
        int layoutRes;
        private String name;
        private TextView maoText;
        private ImageButton bt_delect;
        private ImageButton bt_cancal;
        private Uri voicePath;

        public CustomShowDialog(Context context) {
            super(context);
            this.context = context;
        }

        public CustomShowDialog(Context context, int layoutRes) {
            super(context);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public CustomShowDialog(Context context, int themeResId ,int layoutRes, String name,Uri voicePath) {
            super(context, themeResId);
            this.context = context;
            this.layoutRes = layoutRes;
            this.name = name;
            this.voicePath = voicePath;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutRes);
            View layout = findViewById(R.id.layout);
            Random random=new Random();
            // nextInt(7) yields 0..6, so arrImages[7] is never chosen.
            int x=random.nextInt(7);
            layout.setBackground(activity.getResources().getDrawable(arrImages[x]));
            maoText = findViewById(R.id.maoText);
            maoText.setText(name);
        }

        @Override
        public void onClick(View v) {

            // Both cases do nothing; this dialog closes through the playback completion listener.
            switch (v.getId()) {
                case R.id.pt_cancal:

                    break;
                case R.id.pt_delect:

                    break;

                default:
                    break;
            }

        }


    }


    /**
     * Save dialog for the dongwu branch: shows the matched phrase and lets the user keep the
     * recording under that name or discard it.
     */
    class CustomDialog extends Dialog implements
            android.view.View.OnClickListener {
        Context context;
        int layoutRes;
        private String name;
        private TextView maoText;
        private ImageButton bt_delect;
        private ImageButton bt_cancal;
        private Uri voicePath;

        public CustomDialog(Context context) {
            super(context);
            this.context = context;
        }

        public CustomDialog(Context context, int layoutRes) {
            super(context);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public CustomDialog(Context context, int themeResId ,int layoutRes, String name,Uri voicePath) {
            super(context, themeResId);
            this.context = context;
            this.layoutRes = layoutRes;
            this.name = name;
            this.voicePath = voicePath;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutRes);
            bt_cancal = findViewById(R.id.pt_cancal);
            bt_delect = findViewById(R.id.pt_delect);
            maoText = findViewById(R.id.maoText);
            maoText.setText(name);
            bt_cancal.setOnClickListener(this);
            bt_delect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.pt_cancal:
                    // Discards the recording; dialog is the outer field that showSaveDialog set to
                    // this instance.
                    deleteFile(voicePath);
                    dialog.dismiss();

                    break;
                case R.id.pt_delect:

                    // Saving renames the file before dismissing, so the dismiss listener's delete
                    // then finds nothing at the old path.
                    saveFile(voicePath,name);
                    dialog.dismiss();
                    Boolean pingLunNum=sharedPreferences.getBoolean("pingLunNum",false);
                    // After a save, the rating prompt appears only when isShowAd(1, 2) returns
                    // true and the user has not yet accepted the prompt.
                    if (isShowAd(1, 2)) {
                        if(!pingLunNum){
                            getPingLun();
                        }
                    }

                    break;

                default:
                    break;
            }

        }


    }




    private void rate() {
        // Opens the store page for this app's package through a market URI; without an app to
        // handle it, ActivityNotFoundException is caught and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(getActivity(), "您没有安装任何应用市场", Toast.LENGTH_SHORT).show();
        }
    }



}
