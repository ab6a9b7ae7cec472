/*
 * Static helpers for a road-spot app that format and parse dates, coordinates, CSV fields and file
 * names, scale camera images to fixed bounds, and pack a spot's images into a zip on external
 * storage. The image methods first decode only the bounds to choose a sample size, then decode and
 * scale with a Matrix so the longer side fits the target. Zip export runs setupZipFile, then
 * makeZipFile, which names each entry with getImageFileName and closes its streams with
 * closeQuietly. Each date method builds its own SimpleDateFormat, so no formatter is shared
 * between calls or threads.
 */
package com.cyrador.roadappmain.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyrador.roadappmain.exception.RoadException;
import com.cyrador.roadappmain.model.LabelAndValue;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RoadUtils {

	private static final String DATE_PART_FORMAT = "yyyy/MM/dd";
	private static final String TIME_PART_FORMAT = "HH:mm";
	/**
	 * Combines to "yyyy/MM/dd HH:mm", the exact shape toDate can parse back, so changing one part
	 * changes both formatting and parsing.
	 */
	private static final String DATE_FORMAT = DATE_PART_FORMAT + " " + TIME_PART_FORMAT;
	
    private static final String FILE_DATE_FORMAT = "yyyyMMddHHmmss";

    private static final String ZIP_ENTRY_FILE_DATE_FORMAT = "yyyyMMddHHmm";

	public static String toString(LabelAndValue obj) {
		// A null pair prints as an empty string rather than "null".
		return obj == null ? "" : obj.toString();
	}

	public static String toDateString(Date date) { 
		SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT, Locale.JAPANESE);
		return sd.format(date);
	}
	
	public static String toDatePartString(Date date) { 
		SimpleDateFormat sd = new SimpleDateFormat(DATE_PART_FORMAT, Locale.JAPANESE);
		return sd.format(date);
	}

	public static String toTimePartString(Date date) { 
		SimpleDateFormat sd = new SimpleDateFormat(TIME_PART_FORMAT, Locale.JAPANESE);
		return sd.format(date);
	}

	public static Date toDate(String dateStr) {
		SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT, Locale.JAPANESE);
		try {
			// A ParseException becomes a RoadException; since no throws clause is declared,
			// callers are not forced to handle it.
			return sd.parse(dateStr);
		} catch (ParseException e) {
			throw new RoadException(e);
		}		
	}
	
	public static String toLatLngString(double latitude, double longitude) {
		// Each value is truncated, not rounded, to six decimals, so 35.1234567 and 139.7654321
		// give "35.123456,139.765432".
		return toDouble6length(latitude) + "," + toDouble6length(longitude);
	}

	/**
	 * BigDecimal.valueOf(d) takes the decimal text of d, and ROUND_DOWN truncates toward zero. So
	 * 35.1234567 gives 35.123456, -139.9999999 gives -139.999999 and 34.85 stays 34.85. The result
	 * goes back to double, so fewer digits may print.
	 */
	public static double toDouble6length(double d) {
		return BigDecimal.valueOf(d).setScale(6, BigDecimal.ROUND_DOWN)
				.doubleValue();
	}

	public static String toDetailHeadString(String demandDetail) {
		// Only \n is replaced, so a \r in \r\n text stays in the one-line heading.
		return demandDetail == null ? "" : demandDetail.replaceAll("\n", " ");
	}
	
	public static String toAddressLatLngString(String address, double latitude,
			double longitude) {
		StringBuilder sb = new StringBuilder();
		if (address != null && !address.isEmpty()) {
			sb.append(address);
			sb.append("\n");
		}
		// A coordinate is shown only when both values are nonzero; address "Tokyo" with 0 and
		// 139.7 gives "Tokyo\n" with no coordinates.
		if (latitude != 0 && longitude != 0) {
			sb.append(latitude);
			sb.append(", ");
			sb.append(longitude);
		}
		return sb.toString();
	}
	
	public static String getCurrentDateStringForFileName(String extenstion) {
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
	        FILE_DATE_FORMAT, Locale.JAPANESE);
	    String string = simpleDateFormat.format(new Date());
	    // Seconds precision gives a 14-digit stamp, so two calls within the same second return the
	    // same name.
	    return string + "." + extenstion;
	}
	
	public static String getImageFileName(Date demandDate, int index, String extenstion) {
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
	        ZIP_ENTRY_FILE_DATE_FORMAT, Locale.JAPANESE);
	    String string = simpleDateFormat.format(demandDate);
	    // Minute precision plus the index keeps images of one spot distinct, as in a 12-digit
	    // stamp followed by "_2.jpg".
	    return string + "_" + index + "." + extenstion;
	}
	
	
    public static Bitmap resizedBitmap(byte[] data, int size){
        // リサイズ前のBitmapを作成
        Bitmap bitmapBefore  = BitmapFactory.decodeByteArray(data, 0, data.length);

        // 画像の幅と高さを取得
        int width = bitmapBefore.getWidth();
        int height = bitmapBefore.getHeight();

        // 変更後のサイズを計算
        float scale = Math.min((float) size / width, (float) size / height);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // リサイズ後のBitmapを作成
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapBefore, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }
    
    public static int getSampleSize(String path, float displayWidth, float displayHeight) {
        int orgWidth, orgHeight, most, sampleSize;
        sampleSize = 1;
        //スケーリングなし
        
     // まず枠を取得して画像の幅（縦）または高さ（横）を取得
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read, so outWidth and outHeight are filled
        // without allocating pixels.
        BitmapFactory.decodeFile(path, opts);
        orgWidth = opts.outWidth;
        orgHeight = opts.outHeight;
        // Sampling is used only when the image exceeds the display in some dimension; a 3000x2000
        // image on a 1080x1920 display has most 3000 and gets 4.
        if (displayWidth < orgWidth || displayHeight < orgHeight) {
	        if (orgWidth > orgHeight) {
	            most = orgWidth;
	        }
	        else {
	            most = orgHeight;
	        }
	        if (most > 4000) { //８分の１スケーリング
	            sampleSize = 8;
	        }
	        else if (most >= 2000 && most <= 4000) { //4分の１スケーリング
	            sampleSize = 4;
	        }
	        else if (most < 2000){
	            sampleSize = 2;
	        }
        }
        return sampleSize;
    }
	
	
	public static Bitmap makeBitmapForSave(byte[] pictureData) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
        int scaleW = options.outWidth / 768;
	    int scaleH = options.outHeight / 768;
	    // The sample size divides the larger side by 768; a 3072x2304 photo gives max(4,3)=4, and
	    // images under 768 pixels give 0, which decodes at full size.
	    int sampleSize = Math.max(scaleW, scaleH);
	    options.inSampleSize = sampleSize;
	    options.inJustDecodeBounds = false;
	    options.inPurgeable = true;
	    
	    Bitmap bitmapBefore = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
        
        int width = bitmapBefore.getWidth();
        int height = bitmapBefore.getHeight();
        
        // 縮尺は768を基準とした固定値
        float scaleX = 300f / 768;
        float scaleY = 200f / 768;
        // This uses the fixed factor min(300,200)/768 ≈ 0.26 on the sampled size. For example,
        // 768x576 becomes 200x150.
        float scale = Math.min(scaleX, scaleY);
        
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        
        // リサイズ後のBitmapを作成
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapBefore, 0, 0, width, height, matrix, true);
		
		return resizedBitmap;
	}

	public static Bitmap makeBitmapForThumbnail(byte[] pictureData, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);

		int scaleW = options.outWidth / 45;
		int scaleH = options.outHeight / 45;
		// Dividing by 45 picks a coarse sample before the exact scale below, so a large photo is
		// never decoded at full resolution just for a thumbnail.
		int sampleSize = Math.max(scaleW, scaleH);
		
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The decoder is given the display density as the source density.
		options.inDensity = dm.densityDpi;
		options.inJustDecodeBounds = false;

		Bitmap bitmapBefore = BitmapFactory.decodeByteArray(pictureData, 0,
				pictureData.length, options);

		// 画像の幅と高さを取得
		int width = bitmapBefore.getWidth();
		int height = bitmapBefore.getHeight();

		// 変更後のサイズを計算
		float scale = Math.min(45.0F / width,
				45.0F / height);

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// リサイズ後のBitmapを作成
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapBefore, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}
	
    public static InputFilter[] newLengthFilter(int len) {
    	// Returned as an array so it can be passed directly to setFilters on a text field.
    	return new InputFilter[]{new InputFilter.LengthFilter(len)};
    }
	
	public static File mkdirInExternalDirectoryIfNotExist() {
		File dir = new File(Environment.getExternalStorageDirectory(), "roadapp");
		if (!dir.exists()) {
			// The directory is returned whether it already existed or was just made; the result of
			// mkdir is not checked.
			dir.mkdir();
		}
		return dir;
	}

	public static File setupZipFile(Spot spot, Context context) {
		final File outputDir = mkdirInExternalDirectoryIfNotExist();
		// Every call writes to the same images.zip, replacing the file from the previous export.
		return makeZipFile(spot, outputDir, context);
	}
	
	private static File makeZipFile(Spot spot, final File outputDir, Context context) {
		ZipOutputStream zos = null;
		InputStream is = null;
		File outputFile = new File(outputDir, "images.zip");
		try {
		    byte[] buf = new byte[1024];
			zos = new ZipOutputStream(new FileOutputStream(outputFile));
			for(int i = 0; i < spot.getSpotImageList().size(); i++) {
				SpotImage spotImage = spot.getSpotImageList().get(i);
				spotImage.loadImageData(context);
				is = new ByteArrayInputStream(spotImage.getData(context));
				// The bytes are copied into the stream before unloading, so the image data is held
				// in memory for only one entry at a time.
				spotImage.unloadImageData();
				
				// Indexes start at 1 and every entry shares the spot's demand time, so the index
				// alone separates names.
				String filename = getImageFileName(spot.getDemandAt(), i+1, "jpg");
				ZipEntry ze = new ZipEntry(filename);
				zos.putNextEntry(ze);
				int len = 0;
			    while ((len = is.read(buf)) != -1) {
			        zos.write(buf, 0, len);
			    }
			    // Each stream is closed inside the loop; the finally block closes the last one
			    // again and closes the zip, which finishes its central directory.
			    is.close();
			    zos.closeEntry();
			}
		} catch (FileNotFoundException e) {
			// Both I/O failures become RoadException, so callers see a single exception type.
			throw new RoadException(e);
		} catch (IOException e) {
			throw new RoadException(e);
		} finally {
			closeQuietly(is);
			closeQuietly(zos);
		}
		return outputFile;
	}

	public static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				// 例外は無視する
			}
		}
	}

	public static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// 例外は無視する
			}
		}
	}
	
	public static Bitmap resize(Bitmap src, float limitSize) {
		Matrix matrix = new Matrix();
		float widthScale = limitSize / src.getWidth();
		float heightScale = limitSize / src.getHeight();

		// The smaller of the two ratios is used, so 800x600 with limit 200 gives widths 0.25
		// against heights 0.333 and a 200x150 result.
		if (widthScale > heightScale) {
			matrix.postScale(heightScale, heightScale);
		} else {
			matrix.postScale(widthScale, widthScale);
		}

		return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true);
	}

	public static String toErrorItemString(List<String> errorItems) {
		// Items are joined with the Japanese comma inside full-width parentheses, so ["A","B"]
		// gives "（A、B）".
		return "（" + TextUtils.join("、", errorItems.toArray()) + "）";
	}

	public static void removeAllDeleteMark(List<Spot> spots) {
		for (Spot spot : spots) {
			// Clears the flag on every spot in place; an empty list does nothing.
			spot.setDeleteMark(false);
		}
	}

	/**
	 * CSVの1項目。カンマ、ダブルクォート、改行を含む場合はダブルクォートで囲み、中のダブルクォートは
	 * 二重にする。
	 */
	public static String toCsvField(String str) {
		if (str.contains(",") || str.contains("\"") || str.contains("\n") || str.contains("\r")) {
			// For example a"b,c becomes "a""b,c", while plain text is returned unchanged.
			return "\"" + str.replace("\"", "\"\"") + "\"";
		}
		return str;
	}

	public static String replaceAllSpaceToEmpty(String str) {
		// Only the ASCII space is removed; full-width spaces and tabs remain.
		return str.replaceAll(" ", "");
	}
	
}
