/*
 * Shows one album's images in a grid and lets the user pick from them. With a limit of 1, a tap
 * ends the screen at once with that path. With a higher limit, taps toggle paths in mSelects up to
 * the limit, and the navigation button, labelled with the count, hands over the whole list. Both
 * ways go through sendResult, which broadcasts the choice inside this app's package and closes
 * with RESULT_OK so that an opener waiting for it can close too.
 */
package com.galravo.video.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.album.AlbumGridAdapter;
import com.galravo.video.model.AlbumModel;
import com.galravo.video.utils.IntentUtils;

import java.util.ArrayList;

/**
 * 一个相册的图片网格。单选（maxcount 为 1）点图即完成；多选时点图切换选中，点“完成”交出结果。
 * 结果用 AlbumBroadcastReceiver 的广播发出，再以 RESULT_OK 关闭。
 */
public class AlbumGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private AlbumGridAdapter mAdapter;
    private ArrayList<String> mImages;
    private ArrayList<String> mSelects;
    private int mMaxCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);
        AlbumModel albumModel = (AlbumModel) getIntent().getSerializableExtra(IntentUtils.ALBUMMODEL);
        // A missing album or image list gives an empty grid instead of a null list.
        mImages = albumModel != null && albumModel.albumIamges != null ? albumModel.albumIamges : new ArrayList<String>();
        ArrayList<String> chosen = getIntent().getStringArrayListExtra(IntentUtils.CHOOSEIMGS);
        // Copied, so toggling here leaves the caller's list unchanged.
        mSelects = chosen != null ? new ArrayList<>(chosen) : new ArrayList<String>();
        // The limit defaults to 9 when the caller gives none.
        mMaxCount = getIntent().getIntExtra(IntentUtils.MAXCOUNT, 9);
        setNaviHeadTitle(albumModel != null ? albumModel.albumName : "相册");
        refreshDoneButton();

        GridView gridView = (GridView) findViewById(R.id.albumGridView);
        mAdapter = new AlbumGridAdapter(this, mImages, mSelects);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void refreshDoneButton() {
        // The button only exists in multi-select; for example, 2 chosen of 9 reads 完成(2/9).
        if (mMaxCount > 1) {
            setNaviRightButton("完成(" + mSelects.size() + "/" + mMaxCount + ")");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mImages.get(position);
        if (mMaxCount == 1) {
            Intent intent = new Intent(AlbumBroadcastReceiver.BROADCAST_TAG_ALBUM_SELECTED);
            intent.putExtra(IntentUtils.MAXCOUNT, 1).putExtra(IntentUtils.PATH, path);
            sendResult(intent);
            return;
        }
        // Tapping a chosen path removes it. Once mSelects holds mMaxCount paths, a new pick is
        // refused with a toast, so taps never add past the limit.
        if (mSelects.contains(path)) {
            mSelects.remove(path);
        } else if (mSelects.size() >= mMaxCount) {
            showToast("最多只能选择" + mMaxCount + "张图片");
            return;
        } else {
            mSelects.add(path);
        }
        mAdapter.notifyDataSetChanged();
        refreshDoneButton();
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        // A single-pick screen finishes through onItemClick, so the button does nothing there.
        if (mMaxCount <= 1) {
            return;
        }
        Intent intent = new Intent(AlbumBroadcastReceiver.BROADCAST_TAG_ALBUM_SELECTED);
        intent.putExtra(IntentUtils.MAXCOUNT, mMaxCount).putStringArrayListExtra(IntentUtils.CHOOSEIMGS, mSelects);
        sendResult(intent);
    }

    private void sendResult(Intent intent) {
        // The broadcast is limited to this app's package, so only its own receivers get the chosen
        // paths.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }
}
