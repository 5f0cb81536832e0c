/*
 * Lists photo albums, with each row showing the album name, the number of its images and its first
 * image as a cover. Rows are inflated once and reused through a tagged holder. Every bind clears
 * the texts and resets the cover, so nothing from the previous album carries over. Setting
 * isCanLoadingImg to false leaves the placeholder in place of every cover.
 */
package com.galravo.video.adapter.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.AlbumModel;
import com.galravo.video.utils.StringUtils;

import java.io.File;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AlbumModel> mAlbumVOs;
    public boolean isCanLoadingImg = true;

    public AlbumListAdapter(Context context, List<AlbumModel> albumModels) {
        this.mContext = context;
        this.mAlbumVOs = albumModels;
    }

    @Override
    public int getCount() {
        return mAlbumVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbumVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumListViewHolder holder;
        if (convertView == null) {
            holder = new AlbumListViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_folder_list, null);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.thumb);
            holder.tvName = (TextView) convertView.findViewById(R.id.folderName);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            convertView.setTag(holder);
        } else {
            holder = (AlbumListViewHolder) convertView.getTag();
        }
        // Cleared first because a recycled row would otherwise keep the previous album's name and
        // count when this model is null or has no images.
        holder.tvName.setText("");
        holder.tvSize.setText("");
        AlbumModel albumModel = mAlbumVOs.get(position);
        if (albumModel != null) {
            holder.tvName.setText(albumModel.albumName);
        }
        holder.ivPhoto.setImageResource(R.drawable.moren);
        // Only a non-empty image list gives a count and a cover; e.g. three paths give "3张图片", and
        // the cover comes from the first path.
        if (albumModel != null && albumModel.albumIamges != null && albumModel.albumIamges.size() > 0) {
            holder.tvSize.setText(albumModel.albumIamges.size() + "张图片");
            String pathFirst = albumModel.albumIamges.get(0);
            if (!StringUtils.isEmpty(pathFirst) && isCanLoadingImg) {
                // Because of this cast, the context passed to the constructor must be a
                // BaseActivity, or a ClassCastException is thrown here.
                ImageLoader.load((BaseActivity) mContext, holder.ivPhoto, R.drawable.moren,
                        Uri.fromFile(new File(pathFirst)));
            }
        }
        return convertView;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class AlbumListViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvSize;
    }

}
