/*
 * Lists the device's albums and opens the image grid for the tapped one, passing on the images
 * already chosen and the limit. Albums are read on the thread pool and shown on the UI thread,
 * with an empty view when none are found. When the grid comes back with RESULT_OK, which it does
 * after sending its choice, this list closes as well.
 */
package com.galravo.video.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.album.AlbumListAdapter;
import com.galravo.video.model.AlbumModel;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.AlbumChooseImgHelper;
import com.galravo.video.utils.IntentUtils;

import java.util.ArrayList;

/**
 * 相册列表：点一个相册进入该相册的图片网格。网格页选完后（通过广播交出结果）这里一起关闭。
 */
public class AlbumListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code that onActivityResult matches to recognise the grid's return.
     */
    private static final int REQUEST_ALBUM_GRID = 1;

    private ListView mListView;
    private AlbumListAdapter mAdapter;
    /**
     * The adapter holds this same list; the field is final, so the list is refilled in place and
     * never replaced.
     */
    private final ArrayList<AlbumModel> mAlbums = new ArrayList<>();
    private ArrayList<String> mChooseImgs;
    private int mMaxCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        setNaviHeadTitle("相册");
        // The extra is missing when the caller passes nothing, and an empty list is used so the
        // grid gets a list either way.
        mChooseImgs = getIntent().getStringArrayListExtra(IntentUtils.CHOOSEIMGS);
        if (mChooseImgs == null) {
            mChooseImgs = new ArrayList<>();
        }
        // Defaults to 9, the same default as the grid.
        mMaxCount = getIntent().getIntExtra(IntentUtils.MAXCOUNT, 9);

        mListView = (ListView) findViewById(R.id.albumListView);
        mAdapter = new AlbumListAdapter(this, mAlbums);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        loadAlbums();
    }

    private void loadAlbums() {
        showProgressBar();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AlbumModel> albums = AlbumChooseImgHelper.getAlbums(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load can finish after the user has left; a finishing activity is not
                        // updated.
                        if (isFinishing()) {
                            return;
                        }
                        hideProgressBar();
                        // Refilled in place so the adapter, which shares this list, shows the new
                        // rows after notifyDataSetChanged.
                        mAlbums.clear();
                        mAlbums.addAll(albums);
                        mAdapter.notifyDataSetChanged();
                        if (mAlbums.isEmpty()) {
                            showEmptyView("没有找到图片", "", -1);
                        } else {
                            hideEmptyView();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumModel albumModel = mAlbums.get(position);
        IntentUtils.entryAlbumGridActivity(this, albumModel, mChooseImgs, mMaxCount, REQUEST_ALBUM_GRID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A grid left with back returns RESULT_CANCELED and keeps this list open to pick another
        // album.
        if (requestCode == REQUEST_ALBUM_GRID && resultCode == RESULT_OK) {
            finish();
        }
    }
}
