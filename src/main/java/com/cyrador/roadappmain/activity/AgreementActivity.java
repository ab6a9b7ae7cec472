/*
 * Shows the terms-of-use screen: onCreate sets up an action bar with no up navigation, loads a
 * bundled HTML page into a WebView with JavaScript enabled, and wires the agree button. Tapping
 * that button starts ManualActivity and then finishes this activity, so Back from the manual does
 * not come back to the terms.
 */
package com.cyrador.roadappmain.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cyrador.roadappmain.R;

/**
 * ご利用規約表示画面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class AgreementActivity extends ActionBarActivity {

    //-------------------------------------------------
    // メンバー変数
    //-------------------------------------------------

    /**
     * WebView
     */
    private WebView mWebView;

    /**
     * 同意するボタン
     */
    private Button mBtnAgreement;

    //-------------------------------------------------
    // コンストラクタ.
    //-------------------------------------------------

    /**
     * コンストラクタ.
     */
    public AgreementActivity() {
    }

    //-------------------------------------------------
    // ライフサイクル メソッド
    //-------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("ご利用規約");
        // Home and up are both turned off, so the action bar icon does nothing; the agree button
        // is the only way forward to the manual.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_icon));

        // The WebViewClient set below keeps page navigation inside this view instead of handing
        // links to an external browser.
        mWebView = (WebView) findViewById(R.id.webView);
        // JavaScriptのセットアップ
        mWebView.getSettings().setJavaScriptEnabled(true);
        // WebViewクライアントのセットアップ
        mWebView.setWebViewClient(new WebViewClient());
        // WebViewでアセット内のHTMLファイルagreement.htmlを読み込みます（URLで表すと"file:///android_asset/"がアセットフォルダのルートとなります）
        mWebView.loadUrl("file:///android_asset/agreement.html");

        mBtnAgreement = (Button) findViewById(R.id.btnAgreement);
        mBtnAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual is started first and this screen is then finished, so the terms
                // screen is not left in the back stack beneath the manual.
                showManual();
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added to the menu, so returning true shows nothing.
        return true;
    }

    //-------------------------------------------------
    // privateメソッド
    //-------------------------------------------------

    /**
     * 利用方法画面を表示します.
     */
    private void showManual() {
        Intent intent = new Intent(this, ManualActivity.class);
        startActivity(intent);
    }

}
