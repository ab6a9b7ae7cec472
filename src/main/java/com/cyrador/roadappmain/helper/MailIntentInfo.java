package com.cyrador.roadappmain.helper;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * 添付ファイル付きメールを送信可能なアプリの情報を保持する
 */
public class MailIntentInfo {

	/**
	 * Intentのaction
	 */
	public String action;
	/**
	 * 送信アプリのpackageName
	 */
	public String packageName;
	/**
	 *  送信アプリのactivityName
	 */
	public String className;
	/**
	 *  Intentのtype
	 */
	public String type;

	/**
	 * 明示的に指定した送信アプリはインスタンス生成して返す.
	 * それ以外は無効アプリなので、nullを返す
	 * @param resolveInfo 送信候補アプリの情報
	 * @return MailIntentInfo または null
	 */
	public static MailIntentInfo newInstanceIfEnableApp(ResolveInfo resolveInfo) {
		// [Googleメール]アプリのみ選択
		if ("com.google.android.gm".equals(resolveInfo.activityInfo.packageName)) {
			// Only the Gmail package gets an instance. It is set up to send multiple attachments
			// as an RFC 822 message.
			return new MailIntentInfo(Intent.ACTION_SEND_MULTIPLE,
					resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name,
					"message/rfc822");
		}
		// Every other candidate app returns null, so callers must filter out nulls.
		return null;
	}

	/**
	 * インスタンス生成（明示的に指定したアプリのみ）
	 * @param action Intentのaction
	 * @param packageName 送信アプリのpackageName
	 * @param className 送信アプリのactivityName
	 * @param type Intentのtype
	 */
	MailIntentInfo(String action, String packageName, String className, String type) {
		this.action = action;
		this.packageName = packageName;
		this.className = className;
		this.type = type;
	}
}
