/*
 * Reads image paths and their folder names from MediaStore, newest first, to build the album list.
 * It also turns a Uri returned from an image picker into a file path, chosen by scheme and
 * document authority. Every cursor opened here is closed in a finally block. Failures end in an
 * empty list or a null path instead of an exception.
 */
package com.galravo.video.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.galravo.video.model.AlbumModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 相册选图：读取设备图片（MediaStore）按文件夹分组，把选图返回的 Uri 转成文件路径
 */
public class AlbumChooseImgHelper {

    /**
     * Name of the combined album that getAlbums puts first.
     */
    public static final String ALL_IMAGES_ALBUM = "所有图片";

    /**
     * 设备上的图片按文件夹分组，新的在前；第一个相册是全部图片。没有图片时为空列表。
     */
    public static ArrayList<AlbumModel> getAlbums(Context context) {
        ArrayList<AlbumModel> result = new ArrayList<>();
        AlbumModel all = new AlbumModel(ALL_IMAGES_ALBUM);
        // LinkedHashMap keeps folders in first-seen order. Because rows arrive newest first, the
        // folder holding the newest image comes first.
        Map<String, AlbumModel> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            // Sorting by DATE_MODIFIED descending puts each album's images, and the folder order,
            // newest first.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped, so they appear in no album.
                if (StringUtils.isEmpty(path)) {
                    continue;
                }
                String bucket = cursor.getString(1);
                if (StringUtils.isEmpty(bucket)) {
                    // Without a bucket name, the parent directory's name is used:
                    // /sdcard/DCIM/Camera/a.jpg goes under Camera. A path with no parent goes
                    // under the empty name.
                    File parent = new File(path).getParentFile();
                    bucket = parent != null ? parent.getName() : "";
                }
                AlbumModel folder = folders.get(bucket);
                if (folder == null) {
                    folder = new AlbumModel(bucket);
                    folders.put(bucket, folder);
                }
                folder.albumIamges.add(path);
                all.albumIamges.add(path);
            }
        } catch (Exception e) {
            // An error in the middle of the query keeps the rows read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The all-images album and the folders are returned only when at least one image was
        // found, so no images gives an empty list.
        if (all.albumIamges.size() > 0) {
            result.add(all);
            result.addAll(folders.values());
        }
        return result;
    }

    /**
     * 选图返回的 Uri（file、content、文档 Uri）对应的文件绝对路径，取不到为 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist from API 19 on; any authority or id shape not handled below gives
        // null.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    // Only the primary volume is mapped: the id "primary:DCIM/a.jpg" gives the
                    // external storage directory plus "/DCIM/a.jpg". Other volumes fall through to
                    // null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Download document ids must parse as numeric row ids; any other id returns
                    // null here.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Only image documents are looked up; for example, the id "image:42" queries the
                // media row whose _ID is 42.
                if ("image".equals(split[0])) {
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
            return null;
        }
        // Any other content Uri is queried directly for its _data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the first column of the first row, or null when the query throws, gives no cursor or
     * has no rows.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
