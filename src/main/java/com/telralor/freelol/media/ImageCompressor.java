package com.telralor.freelol.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for pictures the app saves or uploads: decode, scale to a long edge, save as JPEG,
 * and compress a picture file under a size in KB.
 */
public class ImageCompressor {
    private static final Logger log = Logger.getLogger(ImageCompressor.class);
    /** Long edge of a picture before it is compressed for upload. */
    private static final int UPLOAD_MAX_EDGE = 1280;

    /**
     * BitmapFactory returns null when the resource cannot be decoded as a bitmap.
     */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Scales so that the long edge is at most maxEdge; a bitmap that already fits is returned as is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxEdge) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longEdge = Math.max(width, height);
        if (longEdge <= maxEdge) {
            // The caller gets the same instance back, so it must not recycle both.
            return bitmap;
        }
        // Example: 4000x3000 with maxEdge 1280 gives scale 0.32 and 1280x960. The max(1, …) keeps
        // a very thin picture from rounding a side to zero.
        float scale = (float) maxEdge / longEdge;
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return writeJpeg(bitmap, path, 90);
    }

    /**
     * Writes the picture at srcPath to dstPath as a JPEG of at most maxSizeKb, scaling it down
     * first and lowering the quality until it fits.
     */
    public static boolean compress(String srcPath, String dstPath, int maxSizeKb) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved long edge is still at least UPLOAD_MAX_EDGE.
        // Example: a 4000 px edge decodes at 2000 (sample 2), and scaleBitmap then brings it to
        // 1280.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= UPLOAD_MAX_EDGE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(srcPath, options);
        if (source == null) {
            log.error("cannot decode " + srcPath);
            return false;
        }
        Bitmap bitmap = scaleBitmap(source, UPLOAD_MAX_EDGE);
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 90 to a floor of 10. If the picture is still over
        // maxSizeKb at 10, those bytes are written anyway.
        while (out.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // source and bitmap may be one object, so recycling source only when they differ avoids
        // recycling it twice. Both are recycled before writing, since out already holds the bytes.
        if (bitmap != source) {
            source.recycle();
        }
        bitmap.recycle();
        return writeBytes(out.toByteArray(), dstPath);
    }

    private static boolean writeJpeg(Bitmap bitmap, String path, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return writeBytes(out.toByteArray(), path);
    }

    private static boolean writeBytes(byte[] data, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            // A failure to close is only logged; the write still counts as done.
            return true;
        } catch (IOException e) {
            log.error("cannot write " + path, e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    log.error("close", e);
                }
            }
        }
    }
}
