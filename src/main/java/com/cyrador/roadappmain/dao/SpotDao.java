/*
 * Stores spots, their images, lookup lists and mail addresses in a SQLite database built from the
 * create_tables and seed string resources. save inserts a spot with only its demand_at; update
 * then fills in the rest and can replace its image rows. Read methods turn lookup tables into
 * LabelAndValue lists and resolve a spot's category ids against them, throwing RoadException when
 * a key is missing. Most methods open the database and close it before returning.
 */
package com.cyrador.roadappmain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.exception.RoadException;
import com.cyrador.roadappmain.model.LabelAndValue;
import com.cyrador.roadappmain.model.MailAddress;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.ArrayList;
import java.util.List;

public class SpotDao extends SQLiteOpenHelper {
	public static final String DB_NAME = "roadapp.db";

	/**
	 * Used to read the SQL resources and handed to SpotImage when image data is loaded.
	 */
	Context mContext;

	public SpotDao(Context context) {
		// Schema version 1, with no cursor factory.
		super(context, DB_NAME, null, 1);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// テーブル作成
		String createTables = this.mContext.getString(R.string.create_tables);
		// execSQL runs one statement per call, so the resource is split on semicolons; a semicolon
		// inside a string literal would cut its statement in two.
		String[] ss = createTables.split(";");
		for(String sql : ss) {
			db.execSQL(sql);
		}

		// 初期データ作成
		String seed = this.mContext.getString(R.string.seed);
		// Seed rows are inserted only here, so they appear only in a freshly created database.
		ss = seed.split(";");
		for(String sql : ss) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 新規保存。
	 * spot画像は保存しない。
	 * @param spot
	 */
	public void save(Spot spot) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("demand_at", RoadUtils.toDateString(spot.getDemandAt()));
		// Only demand_at is written; the new row id is copied into the spot so a later update can
		// find the row. insertOrThrow raises SQLException instead of returning -1.
		long id = db.insertOrThrow("Spot", "", values);
		spot.setId(id);

		db.close();
	}
	/**
	 * 更新。
	 * 条件：id
	 * @param spot
	 * @param imageUpdate spot画像も更新する。
	 * @return 更新件数
	 */
	public int update(Spot spot, boolean imageUpdate) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("demand_at", RoadUtils.toDateString(spot.getDemandAt()));
		// A null category puts no value for its column, so the stored id stays as it was rather
		// than being cleared.
		if(spot.getLargeCategory() != null) {
			values.put("large_category_id", spot.getLargeCategory().getValue());
		}
		if(spot.getMediumCategory() != null) {
			values.put("medium_category_id", spot.getMediumCategory().getValue());
		}
		if(spot.getSmallCategory() != null) {
			values.put("small_category_id", spot.getSmallCategory().getValue());
		}

		values.put("address", spot.getAddress());
		values.put("latitude", spot.getLatitude());
		values.put("longitude", spot.getLongitude());
		values.put("demand_detail", spot.getDemandDetail());

		Long id = spot.getId();
		// SQLite table names are case-insensitive, so this is the same table save writes to as
		// Spot. The count is 0 when no row has this id.
		int rows = db.update("spot", values, "_id=?", new String[]{Long.toString(id)});

		if(imageUpdate) {
			// Image rows are replaced only after the spot row is updated, using the same spot id.
			this.updateSpotImages(spot);
		}

		db.close();

		return rows;
	}

	private void updateSpotImages(Spot spot) {
		SQLiteDatabase db = this.getWritableDatabase();

		Log.i("db", "oepn:" + db.isOpen());

		//---------------------------------------
		// 画像データのロード。
		//---------------------------------------
		List<SpotImage> spotImageList = spot.getSpotImageList();
		// Every image's data is loaded before the old rows are deleted, so all bytes to insert are
		// in memory first.
		for(int i = 0; i < spotImageList.size(); i++) {
			SpotImage spotImage = spotImageList.get(i);
			spotImage.loadImageData(this.mContext);
		}

		//---------------------------------------
		// SQLiteへの保存。
		//---------------------------------------
		Log.i("db", "oepn:" + db.isOpen());
		// Replaces rather than merges: all existing image rows of the spot are removed and each
		// list entry is inserted anew with a new id. Images missing from the list disappear.
		db.delete("spot_image", "spot_id = ?", new String[]{Long.toString(spot.getId())});
		for(int i = 0; i < spotImageList.size(); i++) {
			SpotImage spotImage = spotImageList.get(i);
			ContentValues values = new ContentValues();
			values.put("no", spotImage.getNo());
			values.put("spot_id", spot.getId());
			values.put("data", spotImage.getData(this.mContext));
			long id = db.insert("spot_image", "", values);
			spotImage.setId(id);
		}

		//---------------------------------------
		// 画像データの解放。
		//---------------------------------------
		for(int i = 0; i < spotImageList.size(); i++) {
			// Data is released only after every insert has read it.
			SpotImage spotImage = spotImageList.get(i);
			spotImage.unloadImageData();
		}

		db.close();
	}

	public List<LabelAndValue> findLargeCategories() {
		return this.findAll("large_category");
	}
	public List<LabelAndValue> findMediumCategories() {
		return this.findAll("medium_category");
	}
	public List<LabelAndValue> findSmallCategories() {
		return this.findAll("small_category");
	}
	public List<LabelAndValue> findSchoolBlocks() {
		return this.findAll("school_block");
	}
	public List<LabelAndValue> findDemandCounts() {
		return this.findAll("demand_count");
	}
	public List<LabelAndValue> findPosts() {
		return this.findAll("post");
	}

	public LabelAndValue findLargeCategory(String largeCategoryId) {
		return this.getLableAndValueObject(largeCategoryId, this.findLargeCategories());
	}
	public LabelAndValue findMediumCategory(String mediumCategoryId) {
		return this.getLableAndValueObject(mediumCategoryId, this.findMediumCategories());
	}
	public LabelAndValue findSmallCategory(String smallCategoryId) {
		return this.getLableAndValueObject(smallCategoryId, this.findSmallCategories());
	}
	public LabelAndValue findSchoolBlock(String schoolBlockId) {
		return this.getLableAndValueObject(schoolBlockId, this.findSchoolBlocks());
	}
	public LabelAndValue findDemandCount(String demandCountId) {
		return this.getLableAndValueObject(demandCountId, this.findDemandCounts());
	}

	public MailAddress findMailAddress(long schoolBlockId) {
		List<MailAddress> mailAddressList = this.findMailAddressList();
		for(MailAddress mailAddress: mailAddressList) {
			// Rows arrive in school_block_id order, and the first one with the given block id is
			// returned.
			if(schoolBlockId == mailAddress.getSchoolBlockId()) {
				return mailAddress;
			}
		}
		// A block with no mail address row is an error, not a null result.
		throw new RoadException("findMailAddress: キーが見つかりませんでした。" + schoolBlockId);
	}
	public LabelAndValue findPost(String postId) {
		return this.getLableAndValueObject(postId, this.findPosts());
	}

	private LabelAndValue getLableAndValueObject(String value, List<LabelAndValue> list) {
		for(LabelAndValue elm: list) {
			// Linear search by equals, so the string id "3" matches only an entry whose value is
			// exactly "3".
			if(elm.getValue().equals(value)) {
				return elm;
			}
		}
		throw new RoadException("getLableAndValueObject: キーが見つかりませんでした。" + value);
	}

	private List<LabelAndValue> findAll(String tableName) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] {"_id", "no", "name"};
		// Rows are sorted by no, which fixes the order of the returned list.
		Cursor cursor = db.query(tableName, columns, null, null, null, null, "no");
		int id_idx = cursor.getColumnIndex("_id");
		int no_idx = cursor.getColumnIndex("no");
		int name_idx = cursor.getColumnIndex("name");

		List<LabelAndValue> list = new ArrayList<LabelAndValue>();

		while (cursor.moveToNext()) {
			// getValue of these entries is what update stores in the category columns and what
			// getLableAndValueObject compares against.
			LabelAndValue kv = new LabelAndValue(cursor.getLong(id_idx), cursor.getString(name_idx), cursor.getString(no_idx));
			list.add(kv);
		}
		cursor.close();
		db.close();

		return list;
	}

	// "_id DESC"
	public List<Spot> findAllSpots() {
		// Each lookup closes the database, so the lists are read before the spot cursor is open.
		List<LabelAndValue> largeCategories = this.findLargeCategories();
		List<LabelAndValue> mediumCategories = this.findMediumCategories();
		List<LabelAndValue> smallCategories = this.findSmallCategories();
		// Spot rows come newest first by _id, and the cursor indices below follow the order of the
		// columns array.
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] {"_id", "demand_at",
				"large_category_id", "medium_category_id", "small_category_id",
				"address", "latitude", "longitude", "demand_detail"};
		Cursor cursor = db.query("spot", columns, null, null, null, null, "_id desc");

		List<Spot> spotList = new ArrayList<Spot>();

		while (cursor.moveToNext()) {
			Spot spot = new Spot();
			spot.setId(cursor.getLong(0));
			spot.setDemandAt(RoadUtils.toDate(cursor.getString(1)));
			String largeCategoryId = cursor.getString(2);
			// A null category column leaves that category unset on the spot. A non-null id with no
			// matching entry throws RoadException and ends the whole listing.
			if(largeCategoryId != null) {
				spot.setLargeCategory(this.getLableAndValueObject(largeCategoryId, largeCategories));
			}
			String mediumCategoryId = cursor.getString(3);
			if(mediumCategoryId != null) {
				spot.setMediumCategory(this.getLableAndValueObject(mediumCategoryId, mediumCategories));
			}
			String smallCategotyId = cursor.getString(4);
			if(smallCategotyId != null) {
				spot.setSmallCategory(this.getLableAndValueObject(smallCategotyId, smallCategories));
			}
			spot.setAddress(cursor.getString(5));
			spot.setLatitude(cursor.getDouble(6));
			spot.setLongitude(cursor.getDouble(7));
			spot.setDemandDetail(cursor.getString(8));

			// Reuses the open database for each spot's image rows; only the id and number are
			// read, not the image data.
			List<SpotImage> spotImageList = this.findSpotImageList(db, spot);
			spot.setSpotImageList(spotImageList);
			spotList.add(spot);
		}
		cursor.close();
		db.close();

		return spotList;
	}

	private List<MailAddress> findMailAddressList() {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] {"_id", "school_block_id", "address"};
		Cursor cursor = db.query("mail_address", columns, null, null, null, null, "school_block_id");

		List<MailAddress> mailAddressList = new ArrayList<MailAddress>();

		while (cursor.moveToNext()) {
			MailAddress mailAddress = new MailAddress();
			mailAddress.setId(cursor.getLong(0));
			mailAddress.setSchoolBlockId(cursor.getLong(1));
			mailAddress.setAddress(cursor.getString(2));
			mailAddressList.add(mailAddress);
		}
		cursor.close();
		db.close();

		return mailAddressList;

	}

	public List<SpotImage> findSpotImageList(Spot spot) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The private overload leaves the database open, so findAllSpots can call it per row while
		// its spot cursor is still open; this public form closes it afterwards.
		List<SpotImage> result = this.findSpotImageList(db, spot);
		db.close();

		return result;
	}

	private List<SpotImage> findSpotImageList(SQLiteDatabase db, Spot spot) {
		String[] columns = new String[] {"_id", "no", "spot_id"};
		Cursor cursor = db.query("spot_image", columns, "spot_id = ?", new String[]{Long.toString(spot.getId())}, null, null, "no");

		List<SpotImage> list = new ArrayList<SpotImage>();

		while (cursor.moveToNext()) {
			SpotImage spotImage = new SpotImage();
			spotImage.setId(cursor.getLong(0));
			spotImage.setNo(cursor.getInt(1));
			spotImage.setSpotId(spot.getId());
			list.add(spotImage);
		}
		cursor.close();

		return list;
	}

	public void deleteAllSpots() {
		SQLiteDatabase db = this.getWritableDatabase();

		//---------------------------------------
		// SQLiteからの削除。
		//---------------------------------------
		db.delete("spot", "", new String[]{});
		// An empty where clause deletes every row of both tables.
		db.delete("spot_image", "", new String[]{});

		db.close();
	}
	public void deleteSpot(Spot spot) {
		SQLiteDatabase db = this.getWritableDatabase();

		//---------------------------------------
		// SQLiteからの削除。
		//---------------------------------------
		db.delete("spot", "_id=?", new String[]{Long.toString(spot.getId())});
		// Removes the spot row and every image row pointing at it.
		db.delete("spot_image", "spot_id=?", new String[]{Long.toString(spot.getId())});

		db.close();
	}

	public void deleteSpotImage(SpotImage spotImage) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Deletes one image row by its own id and leaves the spot row untouched.
		db.delete("spot_image", "_id=?", new String[]{Long.toString(spotImage.getId())});

		db.close();
	}

	public byte[] findSpotImageDataBySpotImageId(long spotImageId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] {"data"};
		Cursor cursor = db.query("spot_image", columns, "_id = ?", new String[]{Long.toString(spotImageId)}, null, null, null);

		byte[] data = null;
		// Returns the data column of the matching row, or null when no row has this id.
		if(cursor.moveToNext()) {
			data = cursor.getBlob(0);
		}
		cursor.close();

		return data;
	}
}
