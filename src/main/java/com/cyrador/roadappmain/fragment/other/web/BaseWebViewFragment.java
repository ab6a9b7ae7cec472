/*
 * Gives each Other-tab web screen a WebView as its whole view, loading the URL the subclass
 * returns from getLoadUrl with JavaScript on.
 */
package com.cyrador.roadappmain.fragment.other.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrador.roadappmain.fragment.BaseFragment;

/**
 * その他タブでWebページを表示する画面の親。
 * 表示するURLはサブクラスが返す。
 */
public abstract class BaseWebViewFragment extends BaseFragment {

	/**
	 * 表示するURLを返す。
	 *
	 * @return URL
	 */
	protected abstract String getLoadUrl();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links followed on the page load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getLoadUrl());
		return webView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, not just once, so the home button is set again whenever the
		// user comes back to this screen.
		setHomeButtonEnabled(true);
	}
}
