/*
 * Reads the external MediaStore collections into MediaInfo lists (audio, video, or files matched
 * by extension) and groups images into ImageFolder entries, one per directory. Each method runs
 * its own ContentResolver query and walks the cursor row by row. For each row it copies path,
 * display name, title, size, MIME type and, for audio and video, duration into a new MediaInfo.
 * The methods share no state, and each builds and returns a fresh list.
 */
package com.valnorix.cplusschool.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.valnorix.cplusschool.mobileclouddisk.upload.info.ImageFolder;
import com.valnorix.cplusschool.mobileclouddisk.upload.info.MediaInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Media相关工具类
 */
public class MediaUtils {
    public static List<MediaInfo> getAudioList(Context context) {
        List<MediaInfo> musics = new ArrayList<MediaInfo>();
        ContentResolver cr = context.getContentResolver(); //获得ContentResolver对象
        String[] cols = new String[] { //projection:选择的列
                BaseColumns._ID,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.YEAR,
                MediaStore.Audio.AudioColumns.MIME_TYPE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATA,
        };
        String[] selectionArgs = new String[0];
        // An empty selectionArgs with a null selection applies no filter, so every external audio
        // row is returned in the provider's default order.
        Cursor cursor = cr.query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                cols, null, selectionArgs,null); //查询SD卡上所有的音乐
        while (cursor.moveToNext()) {
            MediaInfo music = new MediaInfo();
            // Title and file name are both taken from DISPLAY_NAME; the TITLE column in the
            // projection is not read.
            music.setTitle(cursor.getString( cursor.getColumnIndex( MediaStore.Audio.Media.DISPLAY_NAME)));
            music.setFilePath(cursor.getString( cursor.getColumnIndex( MediaStore.Audio.Media.DATA)));
            music.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
            music.setFileSize( cursor.getLong( cursor.getColumnIndex( MediaStore.Audio.Media.SIZE)));
            // Duration is kept in the column's string form, as read with getString.
            music.setDuration(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            music.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
            musics.add(music);
        }
        return musics;
    }

    /**
     * 获取所有图片所在的文件夹
     */
    public static List<ImageFolder> getImageFolders(Context context){
        // 已经扫描过的文件夹set
        HashSet<String> mDircetorySet = new HashSet<String>();
        // 单个文件夹中的最大图片数量
        int mPicsSize = 0;
        List<ImageFolder> imageFolders = new ArrayList<>();
        // 扫描图片
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The selection ORs four MIME types, each with one ?, matched to the four args in order;
        // DATE_ADDED DESC puts the newest images first.
        ContentResolver mContentResolver = context.getContentResolver();
        // 只查询jpg、png和bmp的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"  ,
                new String[] { "image/jpeg", "image/jpg", "image/png", "image/bmp"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC"); // 按时间降序排列
        LogUtils.logError("-----------------", mCursor.getCount() + "");

        String firstImage = null; // 表示最近照片的地址

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            LogUtils.logError("-----------------", path);
            // Rows whose file is no longer on disk are skipped before any folder is recorded.
            if (!new File(path).exists()){
                continue;
            }
            // 拿到第一张图片的路径
            if (firstImage == null){
                firstImage = path;
            }
            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();
            if (parentFile == null)
                continue;
            String dirPath = parentFile.getAbsolutePath();
            ImageFolder imageFolder = null;
            // 利用一个HashSet防止多次扫描同一个文件夹
            if (mDircetorySet.contains(dirPath)) {
                continue;
            } else {
                // The first existing row seen for a directory creates its entry. Because rows come
                // newest first, that row's path, stored as firstImagePath, is the folder's newest
                // image.
                mDircetorySet.add(dirPath);

                imageFolder = new ImageFolder();
                imageFolder.setDir(dirPath);
                imageFolder.setFirstImagePath(path);
            }
            // list() returns null when the directory can't be read. Such a folder is already
            // marked as scanned, so it is never added, even for later rows.
            if (parentFile.list() == null)
                continue;

            // The count comes from the directory listing, not from MediaStore. It matches
            // lower-case .jpg, .png, .jpeg and .bmp names, so a.JPG is not counted, while matching
            // files that MediaStore does not list are counted.
            int picSize = parentFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")
                            || filename.endsWith(".bmp"))
                        return true;
                    return false;
                }
            }).length;
            imageFolder.setCount(picSize);
            imageFolders.add(imageFolder);

            if (picSize > mPicsSize) {
                mPicsSize = picSize;
            }
        }
        mCursor.close();
        return imageFolders;
    }

    /**
     * Reads all external video rows in the provider's default order; moveToFirst guards the
     * do-while, so an empty result gives an empty list.
     */
    public static ArrayList<MediaInfo> getVideoList(Context context) {
        String[] thumbColumns = { MediaStore.Video.Media.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID };
        String[] mediaColumns = { MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

        ArrayList<MediaInfo> videos = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                MediaInfo item = new MediaInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException for a column missing from
                // the projection, instead of returning -1 as getColumnIndex does.
                item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                item.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                item.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                item.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                videos.add(item);
            } while (cursor.moveToNext());
        }
        return videos;
    }
    public static List<MediaInfo> getFilesByExtension(Context context, String[] extensions) {
        List<MediaInfo> fileList = new ArrayList<>();
        // Queries the generic Files collection of the external volume, so files of any type can
        // match, not only media.
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE};
        String selection = "";
        // 扩展名作为参数传入，避免拼接到查询语句中
        String[] selectionArgs = new String[extensions.length];
        // Builds one LIKE ? per extension joined by OR: {".pdf", ".doc"} gives "DATA LIKE ? OR
        // DATA LIKE ?" with the args "%.pdf" and "%.doc". Extensions travel only as arguments.
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extensions[i];
        }
        // DATE_MODIFIED with no direction sorts ascending, so the oldest modified files come
        // first.
        Cursor cursor = context.getContentResolver().query(fileUri,
                projection,
                selection,
                selectionArgs,
                MediaStore.Files.FileColumns.DATE_MODIFIED);
        // Returns null, not an empty list, when the provider gives no cursor; callers must handle
        // both cases.
        if (cursor == null){
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                MediaInfo mediaInfo = new MediaInfo();
                // mimeType holds the DATA path here; the real MIME type is read separately on the
                // next lines.
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                mediaInfo.setFilePath(mimeType);
                mediaInfo.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                mediaInfo.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
                // The file name is the text after the last "/": /sdcard/Doc/a.pdf gives a.pdf, and
                // a path with no "/" is kept whole.
                mediaInfo.setFileName(mimeType.substring(mimeType.lastIndexOf("/") + 1));
                mediaInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                fileList.add(mediaInfo);
                LogUtils.logError("info", mediaInfo.toString());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fileList;
    }
}
