package com.cyrador.roadappmain.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One reported spot. It is Serializable so it can be passed in bundles, and it has ordered images.
 */
public class Spot implements Serializable{
	/**
	 *  serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	public static final int ERROR = 0;
	public static final int UNSENT = 1;
	public static final int SENT = 2;

	private long id;
	private Date demandAt;									// 登録日時
	private LabelAndValue largeCategory;			// 大分類
	private LabelAndValue mediumCategory;			// 中分類
	private LabelAndValue smallCategory;			// 小分類
	private String address;									// 箇所名
	private double longitude;									// 経度
	private double latitude;										// 緯度
	private String demandDetail;							// コメント
	/**
	 * Starts empty, not null, so size and isEmpty calls work on a new spot.
	 */
	private List<SpotImage> spotImageList = new ArrayList<SpotImage>();
	private boolean deleteMark;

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
	 * @return demandAt
	 */
	public Date getDemandAt() {
		return demandAt;
	}
	/**
	 * demandAtをセットします。
	 * @param demandAt セットする demandAt
	 */
	public void setDemandAt(Date demandAt) {
		this.demandAt = demandAt;
	}
	/**
	 * @return largeCategory
	 */
	public LabelAndValue getLargeCategory() {
		return largeCategory;
	}
	/**
	 * largeCategoryをセットします。
	 * @param largeCategory セットする largeCategory
	 */
	public void setLargeCategory(LabelAndValue largeCategory) {
		this.largeCategory = largeCategory;
	}
	/**
	 * @return mediumCategory
	 */
	public LabelAndValue getMediumCategory() {
		return mediumCategory;
	}
	/**
	 * mediumCategoryをセットします。
	 * @param mediumCategory セットする mediumCategory
	 */
	public void setMediumCategory(LabelAndValue mediumCategory) {
		this.mediumCategory = mediumCategory;
	}
	/**
	 * @return smallCategory
	 */
	public LabelAndValue getSmallCategory() {
		return smallCategory;
	}
	/**
	 * smallCategoryをセットします。
	 * @param smallCategory セットする smallCategory
	 */
	public void setSmallCategory(LabelAndValue smallCategory) {
		this.smallCategory = smallCategory;
	}
	/**
	 * @return address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * addressをセットします。
	 * @param address セットする address
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @return longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * longitudeをセットします。
	 * @param longitude セットする longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return latitude
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * latitudeをセットします。
	 * @param latitude セットする latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return demandDetail
	 */
	public String getDemandDetail() {
		return demandDetail;
	}
	/**
	 * demandDetailをセットします。
	 * @param demandDetail セットする demandDetail
	 */
	public void setDemandDetail(String demandDetail) {
		this.demandDetail = demandDetail;
	}
	/**
	 * @return spotImageList
	 */
	public List<SpotImage> getSpotImageList() {
		return spotImageList;
	}
	/**
	 * spotImageListをセットします。
	 * @param spotImageList セットする spotImageList
	 */
	public void setSpotImageList(List<SpotImage> spotImageList) {
		this.spotImageList = spotImageList;
	}

	/**
	 * @return 次のスポットイメージ番号
	 */
	public int getNextSpotImageNo() {
		// Numbers are counted from 1: with three images, the next number is 4.
		return getSpotImageList().size() + 1;
	}

	/**
	 * Spotに登録された先頭の画像を返す。
	 * 画像が登録されていない場合は、no_imageを返す。
	 * @param context Context
	 * @param resources Resources
	 * @return Bitmap
	 */
	public Bitmap getFirstImage(Context context, Resources resources) {
		List<SpotImage> spotImageList = this.getSpotImageList();
		if (spotImageList.isEmpty()) {
			return BitmapFactory.decodeResource(resources, R.drawable.no_image);
		} else {
			// The first image is loaded and scaled to a maximum size of 100.
			return spotImageList.get(0).getBitmap(context, 100);
		}
	}

	/**
	 * 保存時に入力不正があれば、エラー項目を返す。
	 * 画像なし
	 * 要望箇所なし
	 * 要望日時なし
	 * @return List<String> ：エラーとなる項目が含まれるリスト
	 */
	public List<String> checkInputInvalidForSave() {
		List<String> errorItems = new ArrayList<String>();
		// These error labels are shown to the user, and their order is the order of the checks.
		if (this.getSpotImageList() == null || this.getSpotImageList().isEmpty()) {
			errorItems.add("画像");
		}
		if (this.getAddress() == null || this.getAddress().isEmpty()) {
			errorItems.add("要望箇所");
		}
		if (this.getDemandAt() == null) {
			errorItems.add("要望日時");
		}
		return errorItems;
	}

	/**
	 *  CSVファイル編集用。1レコード分の内容を返す
	 */
	public String toMailBody() {
		// Column order: date, time, large, medium and small category, latitude, longitude,
		// address, detail; the address and detail are quoted when they hold a comma, a quote or a
		// line break. All three categories must be set, or toString on null throws.
		// checkInputInvalidForSendMail checks this first.
		return RoadUtils.toDatePartString(this.getDemandAt())
				+ "," + RoadUtils.toTimePartString(this.getDemandAt())

				+ "," + RoadUtils.replaceAllSpaceToEmpty(this.getLargeCategory().toString())
				+ "," + RoadUtils.replaceAllSpaceToEmpty(this.getMediumCategory().toString())
				+ "," + RoadUtils.replaceAllSpaceToEmpty(this.getSmallCategory().toString())
				+ "," + RoadUtils.toDouble6length(this.getLatitude())
				+ "," + RoadUtils.toDouble6length(this.getLongitude())
				+ "," + RoadUtils.toCsvField(this.getAddress())
				+ "," + RoadUtils.toCsvField(this.nullToEmptyString(getDemandDetail()))
				+ System.getProperty("line.separator");
	}

	private String nullToEmptyString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 要望内容を送信する時の入力不正があれば、エラー項目を返す。
	 * 保存時のチェック項目に加え、
	 * 大分類なし
	 * 中分類なし
	 * 小分類なし
	 * @return List<String> ：エラーとなる項目が含まれるリスト
	 */
	public List<String> checkInputInvalidForSendMail() {

		// The save errors come first in the list, then the category errors.
		List<String> errorItems = checkInputInvalidForSave();
		if (this.getLargeCategory() == null) {
			errorItems.add("大分類");
		}
		if (this.getMediumCategory() == null) {
			errorItems.add("中分類");
		}
		if (this.getSmallCategory() == null) {
			errorItems.add("小分類");
		}
		return errorItems;
	}
	/**
	 * @return deleteMark
	 */
	public boolean isDeleteMark() {
		return deleteMark;
	}
	/**
	 * deleteMarkをセットします。
	 * @param deleteMark セットする deleteMark
	 */
	public void setDeleteMark(boolean deleteMark) {
		this.deleteMark = deleteMark;
	}

}
