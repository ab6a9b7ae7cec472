/*
 * Shows a splash image for 2000 ms, then opens the agreement screen if SpotManager reports a first
 * boot, or the main screen otherwise. The activity then finishes itself, so Back does not return
 * to it.
 */
package com.cyrador.roadappmain.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.model.SpotManager;

public class SplashActivity extends Activity {

	private SpotManager mSpotManager;
	/**
	 * Created during construction on the main thread, so the delayed runnable runs there, and
	 * onDestroy can cancel it through the same handler.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_image);

		this.mSpotManager = SpotManager.getInstance(this);

		// The first-boot check runs when the delay ends, not at creation, and finish follows
		// either branch.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFirstBoot()){
					//同意画面表示
					showAgreement();
				}else{
					//メイン画面表示
					showMain();
				}
				// Closes the splash activity
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 戻るキーや回転で閉じられたら、待っている画面遷移は取り消す
		mHandler.removeCallbacksAndMessages(null);
	}

	//同意画面表示
	private void showAgreement(){
		Intent intent = new Intent(SplashActivity.this,AgreementActivity.class);
		startActivity(intent);
	}

	//初回起動確認
	private boolean isFirstBoot()
	{
		return this.mSpotManager.isFirstBoot();
	}

	//メイン画面表示
	private void showMain(){
		Intent intent = new Intent(SplashActivity.this,MainActivity.class);
		startActivity(intent);
	}
}
