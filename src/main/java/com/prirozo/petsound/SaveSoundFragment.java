/*
 * Lists the .amr recordings found under a folder on external storage and lets the user delete
 * them. getFileData scans that folder into the shared JSONArray dataArr, and getData turns each
 * element into a name/path map for ListViewAdapter. changeUI repeats both steps and rebuilds the
 * list whenever the fragment is resumed, shown again or restored. A delete request arrives through
 * deleteVoiceRecord and opens a CustomDialog that holds the row position. Its delete button
 * removes the file at that index of dataArr and rescans. Two image buttons open UserActivity or go
 * through JumpContactOperation.
 */
package com.prirozo.petsound;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.prirozo.petsound.listViewFragment.ListViewAdapter;
import com.prirozo.petsound.petFragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveSoundFragment extends BaseFragment implements View.OnClickListener {

    private Context context = getContext();
    /**
     * Holds the last delete dialog shown; CustomDialog dismisses itself through this field, so it
     * must be assigned before show is called.
     */
    private Dialog dialog;
    private ListView listView;
    private List<Map<String, Object>> list;      //存放ListView各item数据
    private ListViewAdapter adapter;
    private ImageButton yijian, pinfen; //反馈，评分
    private File mAudioDir;
    /**
     * Result of the latest scan, null until a scan succeeds; its indices line up with the list
     * rows because getData adds one map per element, which lets deleteItem index it by row
     * position.
     */
    private JSONArray dataArr;
    /**
     * Kept so changeUI can swap the background and reuse the list view after onCreateView has run.
     */
    private View mainView;
    private JumpContactOperation jumpContactOperation;

    // 增加一个参数
    public static SaveSoundFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("text", args);
        SaveSoundFragment fragment = new SaveSoundFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.save_sound, container, false);

        // 字段初始化时尚未关联Activity，这里重新获取
        context = getContext();
        jumpContactOperation = new JumpContactOperation(context);

        yijian=mainView.findViewById(R.id.yijian);
        yijian.setOnClickListener(this);

        pinfen=mainView.findViewById(R.id.pinjia);
        pinfen.setOnClickListener(this);

        // dataArr must be filled before getData runs below, otherwise the list would be built from
        // a null array and come out empty.
        getFileData();//先调用

        listView = mainView.findViewById(R.id.listview);

        list = getData();//数据源，构造适配器

        adapter = new ListViewAdapter(getActivity(), list, this);
        listView.setAdapter(adapter);
        listView.setSelection(130);
        // An empty list switches to the kongbg background and any entry to bg; changeUI applies
        // the same rule on every refresh.
        if (list.isEmpty()) {
            mainView.setBackgroundResource(R.drawable.kongbg);
        } else {
            mainView.setBackgroundResource(R.drawable.bg);
        }
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false leaves the long press unconsumed, so it is not handled here.
                return false;
            }
        });

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden, so a hidden fragment skips the rescan
        // until onHiddenChanged shows it again.
        if (isVisible()) {
            changeUI();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rescans when the fragment becomes shown while already resumed, so files added meanwhile
        // appear without recreating the view.
        if (isVisible() && isResumed()) {
            changeUI();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a restore from saved state triggers a refresh here; a first creation relies on the
        // list built in onCreateView.
        if (savedInstanceState != null) {
            changeUI();
        }
    }

    @Override
    public void deleteVoiceRecord(int i) {
        super.deleteVoiceRecord(i);
        // The base call runs first, then the confirmation dialog opens; nothing is deleted until
        // the user confirms.
        showDeleteDialog(i);
    }

    protected void showDeleteDialog(int i) {
        // Row position i travels with the dialog so its delete button can find the entry in
        // dataArr; the dialog field is overwritten each time.
        dialog = new CustomDialog(getActivity(), R.style.mystyle, R.layout.dialog, i);
        dialog.show();
    }
    /**
     * <p>得到ListView各item数据
     */
    public List<Map<String, Object>> getData() {
        // Produces one map per dataArr element even when reading it throws, in which case the map
        // stays empty; this keeps row i matched to dataArr index i. A null dataArr gives an empty
        // list.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//new一个list，下面填充内容
        if (dataArr != null) {
            for (int i = 0; i < dataArr.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject j;
                try {
                    j = (JSONObject) dataArr.get(i);
                    if (j != null) {
                        map.put("name", j.getString("name"));//文件名
                        map.put("path", j.getString("path"));//文件路径
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(map);
            }
        }
        return list;//返回
    }

    void getFileData() {
        // The folder is the external storage root plus the name from the Animalsounds string
        // resource; it is created if missing so the scan below can find it.
        mAudioDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.Animalsounds));
        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }
        // A null scan result, from a missing folder or an unreadable listing, keeps the previous
        // dataArr, so the old entries stay on screen; the scan runs a second time to get the value
        // it assigns.
        if (getAllFiles(mAudioDir.getAbsolutePath(), "amr", context) != null) {
            dataArr = getAllFiles(mAudioDir.getAbsolutePath(), "amr", context);
        }

    }

    /**
     * 遍历指定目录下的所有文件(仅包含文件，不带文件夹)
     */
    public static JSONArray getAllFiles(String path, String end, Context context) {
        File root = new File(path);
        if (!root.exists()) {
            return null;
        }
        // listFiles gives null when the folder cannot be read; the toast asks the user to enable
        // storage permission and the method returns null.
        File[] files = root.listFiles();
        if (files == null) {
            Toast.makeText(context, "请开启储存权限", Toast.LENGTH_SHORT).show();
            return null;
        }
        JSONArray arr = new JSONArray();
        for (File file : files) {
            // Matching is case-sensitive against "." + end: with end "amr", "cat.amr" matches and
            // "cat.AMR" does not. Subfolders are scanned recursively and appended, so the result
            // is one flat array.
            if (file.isFile() && file.getName().endsWith("." + end)) {
                String name = file.getName();
                String pathName = file.getAbsolutePath();
                // Cutting at the last dot keeps inner dots: "a.b.amr" gives the name "a.b", while
                // the path stays the full absolute path.
                int index = file.getName().lastIndexOf(".");
                name = file.getName().substring(0, index);
                JSONObject j = new JSONObject();
                try {
                    j.put("name", name);
                    j.put("path", pathName);
                    arr.put(j);
                } catch (Exception e) {
                }
            } else if (file.isDirectory()) {
                JSONArray sub = getAllFiles(file.getAbsolutePath(), end, context);
                // A null sub-result from an unreadable subfolder adds nothing.
                for (int k = 0; sub != null && k < sub.length(); k++) {
                    arr.put(sub.opt(k));
                }
            }
        }
        return arr;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {//两个按钮的点击事件
            case R.id.pinjia:
                Intent intent=new Intent(context,UserActivity.class);
                startActivity(intent);
                break;
            case R.id.yijian:
                // installQQ is checked first; when it is false only a toast is shown and jumpQQ is
                // not called.
                if (JumpContactOperation.installQQ(context)) {
                    jumpContactOperation.jumpQQ();
                } else {
                    Toast.makeText(context, "暂未安装QQ,无法联系", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void rate() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity can handle the market URI, the exception is caught and a toast is shown
        // instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "您没有安装任何应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteItem(int i) {
        if (dataArr != null) {
            try {
                // i is the row position and indexes dataArr directly, relying on getData keeping
                // one map per element in the same order.
                deleteCache(((JSONObject) dataArr.get(i)).getString("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Rescans after the delete so the removed file drops out of the list.
        changeUI();
    }

    /**
     * Non-static inner class, so its buttons can reach the fragment's deleteItem method and dialog
     * field.
     */
    class CustomDialog extends Dialog implements View.OnClickListener {

        Context context;
        int layoutRes;//布局文件
        private Button bt_cancal,bt_delect;
        private int position;

        /**
         * Leaves layoutRes and position at 0, and onCreate still passes layoutRes to
         * setContentView.
         */
        public CustomDialog(Context context) {
            super(context);
            this.context = context;
        }

        public CustomDialog(Context context, int layout) {
            super(context);
            this.context = context;
            layoutRes = layout;
        }

        /**
         * 自定义主题及布局的构造方法
         *
         * @param context
         * @param themeResId
         */
        public CustomDialog(Context context, int themeResId, int layout, int i) {
            super(context, themeResId);
            this.context = context;
            layoutRes = layout;
            position = i;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The layout must contain bt_cancal and bt_delect, since their listeners are set right
            // after.
            setContentView(layoutRes);
            bt_cancal = findViewById(R.id.bt_cancal);
            bt_delect = findViewById(R.id.bt_delect);
            bt_cancal.setOnClickListener(this);
            bt_delect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_cancal:
                    // This is the same instance, because showDeleteDialog assigns the field
                    // before showing it.
                    dialog.dismiss();
                    break;
                case R.id.bt_delect:
                    // Deletes before dismissing; deleteItem's rescan rebuilds the list under the
                    // dialog.
                    deleteItem(position);
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 从指定文件夹删除单个数据
     * @param path
     */
    public static void deleteCache(String path) {
        File file = new File(path);
        // The boolean from delete is ignored; a file that stays will show up again on the next
        // rescan.
        file.delete();
    }
    /**
     * 修改ListView
     */
    private void changeUI() {
        // Needs listView and mainView from onCreateView. It rescans, builds fresh maps and sets a
        // new adapter rather than updating the existing one.
        getFileData();
        List<Map<String, Object>> vList = getData();
        listView.setAdapter(new ListViewAdapter(getActivity(), vList, this));
        listView.setSelection(130);
        if (vList.isEmpty()) {
            mainView.setBackgroundResource(R.drawable.kongbg);
        } else {
            mainView.setBackgroundResource(R.drawable.bg);
        }
    }

}
