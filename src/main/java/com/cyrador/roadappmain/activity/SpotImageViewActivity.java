/*
 * Loads one stored spot image by the ID passed in the extra and shows it in the layout's
 * ImageView. The bytes come from SpotManager and are decoded into a bitmap in one step.
 */
package com.cyrador.roadappmain.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.model.SpotManager;

/**
 * 危険箇所画像の表示画面
 * 表示する画像のIDはextra "spotImageId"で受け取る。
 */
public class SpotImageViewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_image);

        getSupportActionBar().setTitle("画像");

        // Without the extra, the ID is 0.
        long spotImageId = getIntent().getLongExtra("spotImageId", 0);
        byte[] data = SpotManager.getInstance(this).getSpotImageDataById(spotImageId);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // The stored bytes are decoded in one piece into a full-size bitmap.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

}
