/*
 * Queries the media store for JPEG and PNG images ordered by modification date. Each accepted
 * image is added to the fragment's pictures list, and each distinct listable parent folder is
 * recorded once as an ImageDirectory with its image count. Afterwards it sorts pictures with
 * PictureComparator and sends an empty message to the fragment's handler. Because it writes the
 * fragment's pictures, dirs and count directly, those fields are complete only once that message
 * is handled.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 扫描图片的线程
 */
class MediaScanTask implements Runnable {

    final PictureSelectFragment fragment;

    MediaScanTask(PictureSelectFragment pictureSelectFragment) {
        this.fragment = pictureSelectFragment;
    }

    @Override
    public void run() {
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        // 内容解析者
        ContentResolver mContentResolver = fragment.getActivity().getContentResolver();

        // 获取JPEG和PNG格式的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                Media.MIME_TYPE + "=? or "
                        + Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, Media.DATE_MODIFIED);

        // 保存文件夹路径
        HashSet<String> dirPathSet = new HashSet<String>();
        String firstImgPath = null;
        // 循环遍历查找到的图片
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor
                    .getColumnIndex(Media.DATA));

            // 只处理图片文件
            if (!fragment.isImageFile(path)) continue;

            // Each picture is stored as a file URI, and the value passed to formatDate is the
            // DATE_ADDED column.
            String uri = "file://" + path;
            long time = mCursor
                    .getLong(mCursor.getColumnIndex(Media.DATE_ADDED));
            fragment.pictures.add(fragment.new PictureItem(uri, PictureSelectFragment.formatDate(time)));

            if (firstImgPath == null) {
                firstImgPath = path;
            }

            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();
            // Images with no parent are skipped, and so are images whose parent cannot be listed,
            // since list() returns null for an unreadable folder.
            if (parentFile == null) continue;
            if (parentFile.list() == null) continue;

            String dirPath = parentFile.getAbsolutePath();

            // Each folder is recorded once, from the first of its images that the cursor returns;
            // later images in that folder only add to pictures.
            if (dirPathSet.contains(dirPath)) {
                continue;
            }
            dirPathSet.add(dirPath);

            // 初始化imageFolder
            ImageDirectory imageDirectory = new ImageDirectory();
            imageDirectory.setDirPath(dirPath);
            imageDirectory.setFirstImagePath(path);

            // The count comes from listing the folder itself through listImages, not from the
            // cursor rows.
            List<?> images = fragment.listImages(parentFile);
            if (images == null) continue;
            int count = images.size();
            // count adds up across all recorded folders and ends up as the total number of listed
            // images.
            fragment.count += count;
            imageDirectory.setCount(count);
            fragment.dirs.add(imageDirectory);

        }
        mCursor.close();
        mCursor.close();

        // Sorting happens once after the loop instead of on every insert.
        Collections.sort(fragment.pictures, fragment.new PictureComparator());

        //通知Handler扫描图片完成
        fragment.handler.sendEmptyMessage(272);
    }
}
