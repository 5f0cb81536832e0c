/*
 * Grid adapter for photo thumbnails: each item is a file path whose image is loaded into the cell,
 * and a check mark shows when the same path is in the selection list. Both lists are kept by
 * reference, so changes the caller makes to them appear on the next rebind.
 */
package com.galravo.video.adapter.album;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.WEqaulsHImageView;

import java.io.File;
import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {
  private BaseActivity mContext;
  private ArrayList<String> mDataList;
  private ArrayList<String> mSelects;
  /**
   * When false, cells show only the placeholder drawable and no file is loaded.
   */
  public boolean isCanLoadingImg = true;

  public AlbumGridAdapter(BaseActivity context, ArrayList<String> dataList,ArrayList<String> selects) {
    mContext = context;
    mDataList = dataList;
    mSelects = selects;
  }

  @Override
  public int getCount() {
    return mDataList.size();
  }

  @Override
  public Object getItem(int position) {
    return mDataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AlbumGridHolder holder = null;
    if (convertView == null) {
      // Inflating through the activity's layout inflater is one reason the context must be a
      // BaseActivity.
      convertView =  mContext.getLayoutInflater().inflate(R.layout.item_photo_thumb_view, null);
      holder = new AlbumGridHolder();
      holder.ivCheck = (ImageView) (convertView.findViewById(R.id.ivCheck));
      holder.ivPhoto = (WEqaulsHImageView) (convertView.findViewById(R.id.ivPhoto));
      convertView.setTag(holder);
    } else {
      holder = (AlbumGridHolder) convertView.getTag();
    }
    String path = mDataList.get(position);
    // Resetting to the placeholder first keeps a recycled cell from showing the previous path's
    // image when loading is skipped or still pending.
    holder.ivPhoto.setImageResource(R.drawable.moren);
    if (!StringUtils.isEmpty(path) && isCanLoadingImg) {
      ImageLoader.load(mContext, holder.ivPhoto, R.drawable.moren, Uri.fromFile(new File(path)));
    }
    // contains compares strings with equals, so a selected entry must match the item text exactly,
    // e.g. the same absolute path.
    if (mSelects.contains(path)) {
      holder.ivCheck.setVisibility(View.VISIBLE);
    } else {
      holder.ivCheck.setVisibility(View.GONE);
    }

    return convertView;
  }


  class AlbumGridHolder {
    public ImageView ivCheck;
    public WEqaulsHImageView ivPhoto;
  }
}
