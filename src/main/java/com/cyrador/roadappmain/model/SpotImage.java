package com.cyrador.roadappmain.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyrador.roadappmain.exception.RoadException;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * One image of a spot. The bytes may be held in memory or read from the database on demand.
 */
public class SpotImage implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private int no;
	private long spotId;
	/**
	 * When null, the bytes are read from the database. Package-private so other classes in the
	 * model package can reach it.
	 */
	byte[] data;

	/**
	 * @return id
	 */
	public long getId() {
		return id;
	}
	/**
	 * idをセットします。
	 * @param id セットする id
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return no
	 */
	public int getNo() {
		return no;
	}
	/**
	 * noをセットします。
	 * @param no セットする no
	 */
	public void setNo(int no) {
		this.no = no;
	}
	/**
	 * @return spotId
	 */
	public long getSpotId() {
		return spotId;
	}
	/**
	 * spotIdをセットします。
	 * @param spotId セットする spotId
	 */
	public void setSpotId(long spotId) {
		this.spotId = spotId;
	}

	/**
	 * サイズを変換したBitmapを返す
	 * @param context Context
	 * @param size int 画像の最大サイズ
	 * @return Bitmap
	 */
	public Bitmap getBitmap(Context context, int size) {
		byte[] data = getData(context);
		Bitmap bitmap = RoadUtils.resizedBitmap(data, size);
		return bitmap;
	}

	/**
	 * DBにアクセスしてbyte[]イメージを読み込む
	 * @param context Context
	 */
	public void loadImageData(Context context) {
		if (data == null) {
			data = SpotManager.getInstance(context).getSpotImageDataById(this.id);
		}
	}

	/**
	 * バイトイメージをクリアする
	 */
	public void unloadImageData() {
		data = null;
	}

	/**
	 * バイト列を返す
	 * ただし、保持しているバイト列が空の場合はDBアクセスしてバイト列を読み込む
	 * @param context Context
	 * @return バイト列
	 */
	public byte[] getData(Context context) {
		// This read is not kept in the field, so each call without loaded data reads the database
		// again.
		if (data == null) {
			// 該当SpotImageのbyte[]を読み込んで返す
			return SpotManager.getInstance(context).getSpotImageDataById(this.id);
		} else {
			return data;
		}
	}

	/**
	 * バイト列をセットする
	 * @param data バイト列
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * このイメージをファイル出力する
	 * @param context Context
	 * @param demandAt 要望日時
	 * @param index インデックス
	 * @return 作成されたファイル
	 */
	public File writeFile(Context context, Date demandAt, int index) {
		BufferedOutputStream out = null;
		File root = RoadUtils.mkdirInExternalDirectoryIfNotExist();
		// The index is shifted by one so file names are numbered from 1.
		String filename = RoadUtils.getImageFileName(demandAt, index + 1, "jpg");
		File outfile = new File(root + "/" + filename);
		try {
			// The bytes are loaded into the field for the write and cleared in finally, even if
			// the write fails.
			loadImageData(context);
			out = new BufferedOutputStream(new FileOutputStream(outfile));
			out.write(data);
		} catch (IOException e) {
			// IOException is wrapped in the unchecked RoadException.
			throw new RoadException(e);
		} finally {
			unloadImageData();
			RoadUtils.closeQuietly(out);
		}
		return outfile;
	}

}
