/*
 * Gives the web view base the terms page, agreement.html, from the app's bundled assets.
 */
package com.cyrador.roadappmain.fragment.other.web;

public class AgreementFragment extends BaseWebViewFragment {

	@Override
	protected String getLoadUrl() {
		return "file:///android_asset/agreement.html";
	}
}
