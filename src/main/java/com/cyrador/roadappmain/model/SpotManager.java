package com.cyrador.roadappmain.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.cyrador.roadappmain.dao.SpotDao;

import java.util.Calendar;
import java.util.List;

/**
 * 表示に利用するスポットデータ、設定類や定数などを扱う
 */
public class SpotManager  {

	/**
	 * 自身のインスタンス（シングルトン用）
	 */
	private static SpotManager self;
	/**
	 * Context
	 */
	private Context mContext;
	/**
	 * 要望データアクセスオブジェクト
	 */
	private SpotDao mSpotDao;

	/*
	 * コンストラクタ
	 * インスタンスはgetInstance()から取得する
	 */
	SpotManager(Context context) {
		mContext = context;
		mSpotDao = new SpotDao(context);
	}

	/**
	 * インスタンス取得
	 * @param context Context
	 * @return SpotManager
	 */
	public static synchronized SpotManager getInstance(Context context) {
		// The first caller's Context is kept for the life of the process. Later callers share that
		// instance.
		if (self == null) {
			self = new SpotManager(context);
		}
		return self;
	}


	/**
	 * 対象となる大分類リストを返す
	 * @return List<LabelAndValue> 大分類リスト
	 */
	public List<LabelAndValue> getLargeCategories() {
		return mSpotDao.findLargeCategories();
	}

	/**
	 * 対象となる中分類リストを返す
	 * @return List<LabelAndValue> 中分類リスト
	 */
	public List<LabelAndValue> getMediumCategories() {
		return mSpotDao.findMediumCategories();
	}

	/**
	 * 対象となる小分類リストを返す
	 * @return List<LabelAndValue> 小分類リスト
	 */
	public List<LabelAndValue> getSmallCategories() {
		return mSpotDao.findSmallCategories();
	}

	/**
	 * 対象となる小学校区リストを返す
	 * @return List<LabelAndValue> 小学校区リスト
	 */
	public List<LabelAndValue> getSchoolBlocks() {
		return mSpotDao.findSchoolBlocks();
	}

	/**
	 * 対象となる対応状況リストを返す
	 * @return List<LabelAndValue> リスト
	 */
	public List<LabelAndValue> getDemandCounts() {
		return mSpotDao.findDemandCounts();
	}

	/**
	 * 対象となる所属リストを返す
	 * @return List<LabelAndValue> 所属リスト
	 */
	public List<LabelAndValue> getPosts() {
		return mSpotDao.findPosts();
	}

	/**
	 * 大分類を取得する
	 * @param value キー値
	 * @return LabelAndValue 大分類
	 */
	public LabelAndValue getLargeCategory(String value) {
		return mSpotDao.findLargeCategory(value);
	}

	/**
	 * 中分類を取得する
	 * @param value キー値
	 * @return LabelAndValue 中分類
	 */
	public LabelAndValue getMediumCategory(String value) {
		return mSpotDao.findMediumCategory(value);
	}

	/**
	 * 小分類を取得する
	 * @param value キー値
	 * @return LabelAndValue 小分類
	 */
	public LabelAndValue getSmallCategory(String value) {
		return mSpotDao.findSmallCategory(value);
	}

	/**
	 * 小学校区を取得する
	 * @param value キー値
	 * @return LabelAndValue 小学校区
	 */
	public LabelAndValue getSchoolBlock(String value) {
		return mSpotDao.findSchoolBlock(value);
	}

	/**
	 * 対応状況を取得する
	 * @param value キー値
	 * @return LabelAndValue 対応状況
	 */
	public LabelAndValue getDemandCount(String value) {
		return mSpotDao.findDemandCount(value);
	}

	/**
	 * 所属を取得する
	 * @param value キー値
	 * @return LabelAndValue 所属
	 */
	public LabelAndValue getPost(String value) {
		return mSpotDao.findPost(value);
	}

	/**
	 * 新しいスポットを生成して返す。
	 * 要望日時を現在日時にした後に保存
	 * @return スポット
	 */
	public Spot newSpot() {
		Spot spot = new Spot();
		spot.setDemandAt(Calendar.getInstance().getTime());
		// The spot is saved as soon as it is created, with the demand time set to now.
		mSpotDao.save(spot);
		return spot;
	}

	public List<Spot> getAllSpots() {
		return mSpotDao.findAllSpots();
	}

	/**
	 * スポットをDBに更新する。
	 * @param spot Spot
	 * @param imageUpdate 画像も更新する場合はtrue
	 */
	public void update(Spot spot, boolean imageUpdate) {
		mSpotDao.update(spot, imageUpdate);
	}

	/**
	 * ユーザー設定を返す
	 * @return UserSettings ユーザー設定
	 */
	public UserSettings getUserSettings() {
		SharedPreferences preference = this.getPreferences();
		String userName = preference.getString("user_name", "");
		String tel = preference.getString("tel", "");
		String postId = preference.getString("post_id", "");
		LabelAndValue post = null;
		// An empty stored id means not set, and it gives a null post instead of a lookup.
		if (!postId.isEmpty()) {
			post = mSpotDao.findPost(postId);
		}
		String schoolBlockId = preference.getString("school_block_id", "");
		LabelAndValue schoolBlock = null;
		if (!schoolBlockId.isEmpty()) {
			schoolBlock = mSpotDao.findSchoolBlock(schoolBlockId);
		}
		return new UserSettings(userName, tel, post, schoolBlock);
	}

	/**
	 * ユーザー設定を保存する
	 * @param settings ユーザー設定
	 */
	public void update(UserSettings settings) {
		// SharedPreferencesに保存する
		SharedPreferences preference = this.getPreferences();
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("user_name", settings.getUserName());
		editor.putString("tel", settings.getTel());
		// A null post or school block leaves the stored id unchanged, so an earlier choice is not
		// cleared.
		if (settings.getPost() != null) {
			editor.putString("post_id", settings.getPost().getValue());
		}
		if (settings.getSchoolBlock() != null) {
			editor.putString("school_block_id", settings.getSchoolBlock().getValue());
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * ユーザー設定を保存するSharedPreferencesインスタンスを取得する
	 * @return SharedPreferences
	 */
	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences("user_settings",
				Context.MODE_PRIVATE);
	}

	/**
	 * スポット（およびスポット画像含む）を全て削除する
	 */
	public void removeAllSpots() {
		mSpotDao.deleteAllSpots();
	}

	/**
	 * スポット（およびスポット画像含む）を削除する。
	 * @param spot Spot
	 */
	public void removeSpot(Spot spot) {
		mSpotDao.deleteSpot(spot);
	}

	/**
	 * スポットイメージを削除する
	 * @param spotImage SpotImage
	 */
	public void removeSpotImage(SpotImage spotImage) {
		mSpotDao.deleteSpotImage(spotImage);
	}

	/**
	 * スポットイメージリストを取得する
	 * @param spot Spot
	 * @return List<SpotImage>画像リスト
	 */
	public List<SpotImage> getSpotImageLst(Spot spot) {
		return mSpotDao.findSpotImageList(spot);
	}

	/**
	 * 小学校区IDを元にアドレス情報を取得する
	 * @param schoolBlockId long
	 * @return MailAddress
	 */
	public MailAddress getMailAddress(long schoolBlockId) {
		return mSpotDao.findMailAddress(schoolBlockId);
	}

	/**
	 * 初回起動状態のフラグを確認する
	 * @return true 初回起動状態
	 */
	public boolean isFirstBoot() {
		SharedPreferences preference = this.getPreferences();
		// Defaults to true when the flag was never written, so a fresh install counts as a first
		// boot.
		return preference.getBoolean("first_boot", true);
	}


	/**
	 * 初回起動状態のフラグを変更する
	 * 初回起動完了後に呼び出す
	 */
	public void doneFirstBoot() {
		SharedPreferences preference = this.getPreferences();
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("first_boot", false);
		editor.commit();
	}

	/**
	 * IDを元にbyte[]型の画像データを読み込んで返す
	 * ※読み込んだbyte[]データはインスタンス内には保持しない。
	 * @param spotImageId long スポット画像テーブルID
	 * @return byte[] バイト列イメージ
	 */
	public byte[] getSpotImageDataById(long spotImageId) {
		// The result is not cached here. Caching is up to SpotImage.loadImageData.
		return mSpotDao.findSpotImageDataBySpotImageId(spotImageId);
	}

	public boolean isLocationManagerEnabled(Context context) {
		LocationManager locationManager =
				(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider, not network location.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
