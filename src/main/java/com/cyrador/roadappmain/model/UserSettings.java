/*
 * Holds the user's name, phone number, post and school block as one Serializable value, so it can
 * travel in fragment arguments. checkInputInvalid lists what is missing, and toMailBody turns a
 * complete set into one CSV line.
 */
package com.cyrador.roadappmain.model;

import com.cyrador.roadappmain.utils.RoadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSettings implements Serializable{

	/*
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private String userName;
	private String tel;
	private LabelAndValue post;
	private LabelAndValue schoolBlock;

	public UserSettings(String userName, String tel, LabelAndValue post,
			LabelAndValue schoolBlock) {
		this.userName = userName;
		this.tel = tel;
		this.post = post;
		this.schoolBlock = schoolBlock;
	}
	/**
	 * @return userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName セットする userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return tel
	 */
	public String getTel() {
		return tel;
	}
	/**
	 * @param tel セットする tel
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * @return post
	 */
	public LabelAndValue getPost() {
		return post;
	}
	/**
	 * @param post セットする post
	 */
	public void setPost(LabelAndValue post) {
		this.post = post;
	}
	/**
	 * @return schoolBlock
	 */
	public LabelAndValue getSchoolBlock() {
		return schoolBlock;
	}
	/**
	 * @param schoolBlock セットする schoolBlock
	 */
	public void setSchoolBlock(LabelAndValue schoolBlock) {
		this.schoolBlock = schoolBlock;
	}

	/**
	 * Gives an empty string when no post is chosen, so callers can show it without a null check.
	 */
	public CharSequence getPostName() {
		return (getPost() != null ? getPost().getLabel() : "");
	}

	/**
	 * ユーザー名、電話番号、所属、小学校区が正しく入力されているかをチェックする。
	 * @return List<String>エラー項目リスト
	 */
	public List<String> checkInputInvalid() {
		// Names the missing items in the order name, phone, post, school block; an empty list
		// means all four are set.
		List<String> errorItems = new ArrayList<String>();
		if (this.getUserName() == null || this.getUserName().isEmpty()) {
			errorItems.add("氏名");
		}
		if (this.getTel() == null || this.getTel().isEmpty()) {
			errorItems.add("電話番号");
		}
		if (this.getPost() == null) {
			errorItems.add("所属");
		}
		if (this.getSchoolBlock() == null) {
			errorItems.add("小学校区");
		}
		return errorItems;
	}

	/**
	 * CSVファイル編集用。1レコード分の内容を返す
	 */
	public String toMailBody() {
		// Post and school block must be non-null or toString throws, and an empty
		// checkInputInvalid result guarantees this. Name and phone go through toCsvField, while
		// the other two have their spaces removed.
		return RoadUtils.toCsvField(this.getUserName())
				+ "," + RoadUtils.toCsvField(this.getTel())
				+ "," + RoadUtils.replaceAllSpaceToEmpty(this.getPost().toString())
				+ "," + RoadUtils.replaceAllSpaceToEmpty(this.getSchoolBlock().toString());
	}

}
