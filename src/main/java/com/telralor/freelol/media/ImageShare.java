/*
 * Makes watermarked copies of photos and tags each saved file with a block of check data at its
 * end. saveWatermarkedPhoto decodes the source and scales its long edge to at most 2000 pixels.
 * drawWatermark then puts a logo in the bottom-right corner and one or two lines of red text at
 * the top-left. The result is saved to targetPath, and appendToFile reads that file back into a
 * ReusableBuffer, hashes the file bytes together with the watermark text, and appends the digest
 * and a masked app version with its length. Last, the path is sent to the media scanner so the
 * gallery lists it.
 */
package com.telralor.freelol.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;

import com.telralor.freelol.GameApp;
import com.telralor.game.chongnengbase.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageShare {
	public static final int REQUEST_CODE = 546;

	/**
	 * Builds a camera intent that asks the camera app to store the full-size photo at targetPath
	 * through a file Uri; the context argument is not read.
	 */
	public static Intent createCaptureIntent(Context context, String targetPath) {
		//启动系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri = Uri.fromFile(new File(targetPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		return intent;
	}

	/**
	 * If the drawable for watermarkId cannot be decoded, nothing is written and the caller gets no
	 * signal. Otherwise the decoded bitmap is recycled once saveWatermarkedPhoto returns, and that
	 * method's boolean result is dropped.
	 */
	public static void saveWatermarkedResource(Context context, String sourcePath, String targetPath, int watermarkId, String watermarkText, ReusableBuffer buffer) {
		Bitmap watermark = ImageCompressor.decodeResource(context, watermarkId);
		if (watermark != null) {
			saveWatermarkedPhoto(context, sourcePath, targetPath, watermark, watermarkText, buffer);
			watermark.recycle();
		}
	}

	/**
	 * Returns true once a scaled image was obtained and the later steps ran without an exception.
	 * Returns false when the source cannot be decoded, when scaling gives null, or when any
	 * exception is caught. IOExceptions inside appendToFile are caught there, so they do not
	 * change the result.
	 */
	public static boolean saveWatermarkedPhoto(Context context, String sourcePath, String targetPath, Bitmap sourceWatermark, String watermarkText, ReusableBuffer buffer) {
		boolean ok = false;
		try
		{
			Bitmap sourceImage = BitmapFactory.decodeFile(sourcePath);
			if (sourceImage != null)
			{
				//减小图片
				final int maxEdge = 2000; //图片长边尺寸
				Bitmap image = null;
				image = ImageCompressor.scaleBitmap(sourceImage, maxEdge);
				// scaleBitmap can hand back the input itself, and recycling it then would free the
				// image that is still in use.
				if (image != sourceImage) {
					sourceImage.recycle();
				}
				if (image != null)
				{
					//加水印
					Bitmap drawed = drawWatermark(image, sourceWatermark, watermarkText);
					if (drawed != null)
					{
						ImageCompressor.saveBitmap(drawed, targetPath);
						String.format("%s", watermarkText);
						// This must run after saveBitmap, because appendToFile hashes whatever
						// bytes the file holds at that moment.
						appendToFile(targetPath, watermarkText, buffer);
						drawed.recycle();
					}

					image.recycle();
					//显示在相册中
					scanMediaFile(context, targetPath);

					ok = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Paints srcBitmap onto a new ARGB_8888 bitmap of the same size and draws on that copy, so the
	 * caller owns the returned bitmap. With align 10, the logo's top-left corner sits at (srcWidth
	 * - w - 20, srcHeight - h - 20). For example, a 120x60 logo on a 2000x1500 photo lands at
	 * (1860, 1420).
	 */
	private static Bitmap drawWatermark(Bitmap srcBitmap, Bitmap watermark, String text)
	{
		final int align = 10;
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		int markWidth = watermark.getWidth();
		int markHeight = watermark.getHeight();

		final int maxWidth = 120; //水印本身不要太大。
		final int maxHeight = maxWidth;
		// Logos wider or taller than 120 pixels are shrunk through scaleBitmap with 120 as the
		// limit, the same call saveWatermarkedPhoto makes with 2000 for the photo.
		if (markWidth > maxWidth || markHeight > maxHeight) {
			watermark = ImageCompressor.scaleBitmap(watermark, maxWidth);
		}

		Bitmap newBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(srcBitmap, 0, 0, null);
		canvas.drawBitmap(watermark, srcWidth - watermark.getWidth() - align*2, srcHeight - watermark.getHeight() - align*2, null);

		Paint p = new Paint();
		// 加入文字
		Typeface font = Typeface.create("黑体", Typeface.BOLD);
		p.setTypeface(font);
		final int red = 0xffff0000;
		p.setColor(red);
		p.setTextSize(50);
		// Text is split at the first newline only. "A\nB" draws A at size 50 with its baseline at
		// (30, 80) and B at size 40 at (30, 140); any further newline stays inside B. A null text
		// throws here.
		int pos = text.indexOf('\n');
		if (pos != -1)
		{
			canvas.drawText(text.substring(0,pos), align*3, align*8, p);
			p.setTextSize(40);
			canvas.drawText(text.substring(pos+1), align*3, align*14, p);
		}
		else
		{
			canvas.drawText(text, align*3, align*8, p);
		}
		int flag = Canvas.ALL_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG;
		canvas.save(flag);
		canvas.restore();
		return newBitmap;
	}

	/**
	 * Returns stream.available(), or 0 when that call throws.
	 */
	private static int availableBytes(FileInputStream stream) {
		int size = 0;
		try {
			size = stream.available();
		} catch (IOException e) {

		}
		return size;
	}

	/**
	 * Writes each byte as two lowercase hex digits plus a space, so {0x0A, 0xFF} becomes "0a ff "
	 * with a trailing space; the & 0xff stops negative bytes from printing as ffffffxx.
	 */
	private static String toHexString(byte[] buffer) {
		StringBuilder sb = new StringBuilder(buffer.length * 3);
		for (byte b : buffer) {
			int value = b & 0xff;
			if (value < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(value));
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Big-endian: 258 (0x00000102) becomes {0x00, 0x00, 0x01, 0x02}.
	 */
	public static byte[] intToBytes(int value) {
		byte[] v = new byte[4];
		v[3] = (byte) (value & 0xff);
		v[2] = (byte) (value >> 8 & 0xff);
		v[1] = (byte) (value >> 16 & 0xff);
		v[0] = (byte) (value >> 24 & 0xff);
		return v;
	}

	// 水印文字本身不写入文件：对图片数据和水印文字一起做校验，把校验结果追加到文件尾，
	// 然后追加异或处理过的版本号及其长度（4字节，Int类型）。
	public static void appendToFile(String fileName, String text, ReusableBuffer buffer) {
		File file = new File(fileName);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileName, "rw");
			long size = raf.length();
			// Empty files and files over 16777216 bytes (16 MiB) are left as they are; the limit
			// also keeps size plus the text length inside int range.
			if (size != 0 && size <= 16777216) {
				byte[] text_bytes = text.getBytes("UTF-8");
				int total = (int) size + text_bytes.length;
				// A reused buffer can be longer than total, which is why the hash below covers
				// only the first total bytes and not the whole array.
				byte bytes[] = buffer.ensureCapacity(total);
				// A new RandomAccessFile starts at offset 0, so this fills the buffer from the
				// start of the file; the slots from size onward are then taken by the text.
				raf.read(bytes); //已经读完了前面所有水印和图片数据。
				//把本次水印内容放到缓冲区末尾
				for (int i = 0; i < text_bytes.length; i++) {
					bytes[(int) size + i] = text_bytes[i];
				}
				//读完后校验，需要校验的数据包含：图片和水印数据两部分
				bytes = Md5Util.md5Range(bytes, 0, total);
				//写入校验数据
				raf.seek(size);
				raf.write(bytes, 0, bytes.length);
				// With no version string, only the digest is appended and no length field follows.
				String app_version = GameApp.getAppVersion(null);
				if (app_version != null && app_version.length() > 0) {
					bytes = app_version.getBytes();
					//版本号异或后写入
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] = (byte) (bytes[i]^0x12);
					}
					raf.write(bytes, 0, bytes.length);
					// The length goes last, so a reader can take the final four bytes to find
					// where the version bytes begin.
					bytes = intToBytes(bytes.length);
					raf.write(bytes, 0, bytes.length);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is closed outside the try, so the handle is released whether or not the write
		// succeeded.
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The broadcast returns at once and reports no result.
	 */
	public static void scanMediaFile(Context context, String filePath)
	{
		File file = new File(filePath);
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file)));
	}

	/**
	 * Keeps one byte array across calls so that repeated appendToFile runs need not allocate each
	 * time. size is the array's capacity and length the last requested length, so the returned
	 * array can be longer than length.
	 */
	public static class ReusableBuffer {
		private byte[] bytes = null;
		private int length;
		private int size;

		/**
		 * The next ensureCapacity then allocates a new array; size and length keep their old
		 * values until that happens.
		 */
		public void release() {
			bytes = null;
		}

		private void alloc(int length) {
			bytes = new byte[length];
			this.size = length;
			this.length = length;
		}

		/**
		 * After ensureCapacity(100), a request for 80 returns the same 100-byte array with length
		 * 80, and a request for 120 replaces it with a new 120-byte array. Old contents are never
		 * cleared.
		 */
		public byte[] ensureCapacity(int length) {
			if (bytes == null) {
				alloc(length);
			} else if (this.size >= length) {
				this.length = length;
			} else {
				release();
				alloc(length);
			}
			return bytes;
		}

		public int getLength() {
			return this.length;
		}
	}
}
