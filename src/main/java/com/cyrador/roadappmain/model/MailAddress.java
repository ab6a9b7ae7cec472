package com.cyrador.roadappmain.model;

import java.io.Serializable;

/**
 * 小学校区ごとのアドレス情報
 */
public class MailAddress implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	private long id;
	/**
	 * 小学校区ID
	 */
	private long schoolBlockId;
	/**
	 * アドレス
	 */
	private String address;
	/**
	 * @return id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id セットする id
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return schoolBlockId
	 */
	public long getSchoolBlockId() {
		return schoolBlockId;
	}
	/**
	 * @param schoolBlockId セットする schoolBlockId
	 */
	public void setSchoolBlockId(long schoolBlockId) {
		// The key that getMailAddress in SpotManager uses to find the address for a school block.
		this.schoolBlockId = schoolBlockId;
	}
	/**
	 * @return address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address セットする address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

}
