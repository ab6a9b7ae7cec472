/*
 * Holds one row of a lookup list as an ID, a label and a value. It is serializable so it can be
 * passed in a Bundle or Intent, and toString gives the form that selection lists show and parse
 * back.
 */
package com.cyrador.roadappmain.model;

import java.io.Serializable;

/**
 * 一覧テーブル（分類、小学校区、所属など）の1行分。
 * valueはテーブルのno、labelはnameを保持する。
 */
public class LabelAndValue implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String label;
	private String value;

	public LabelAndValue(long id, String label, String value) {
		this.id = id;
		this.label = label;
		this.value = value;
	}

	/**
	 * @return id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * "value:label"の形式で返す。
	 * 選択リストはこの文字列の":"より前をvalueとして読み戻す。
	 */
	@Override
	public String toString() {
		// Example: value "3" and label "A" give "3:A".
		return value + ":" + label;
	}
}
