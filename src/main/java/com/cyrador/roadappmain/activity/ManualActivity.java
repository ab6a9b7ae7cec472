/*
 * Shows the operating manual as pages swiped left and right in a ViewPager, one fragment per entry
 * of PAGES, in the array's order. onCreate fetches the SpotManager before anything else, because
 * onBackPressed later asks it whether this is still the first boot. On the first boot, leaving the
 * manual opens the main screen. Later, back only closes the manual and returns to whatever opened
 * it.
 */
package com.cyrador.roadappmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.other.manual.ManualPage1Fragment;
import com.cyrador.roadappmain.fragment.other.manual.ManualPage2Fragment;
import com.cyrador.roadappmain.fragment.other.manual.ManualPage3Fragment;
import com.cyrador.roadappmain.fragment.other.manual.ManualPage4Fragment;
import com.cyrador.roadappmain.fragment.other.manual.ManualPage5Fragment;
import com.cyrador.roadappmain.model.SpotManager;

/**
 * 操作マニュアル表示画面
 * ページを左右にめくって表示する。
 */
public class ManualActivity extends ActionBarActivity {

    //-------------------------------------------------
    // 定数
    //-------------------------------------------------

    /**
     * マニュアルのページ（表示順）
     */
    private static final Class<?>[] PAGES = { ManualPage1Fragment.class, ManualPage2Fragment.class,
            ManualPage3Fragment.class, ManualPage4Fragment.class, ManualPage5Fragment.class };

    //-------------------------------------------------
    // メンバー変数
    //-------------------------------------------------

    private SpotManager mSpotManager;

    //-------------------------------------------------
    // ライフサイクル メソッド
    //-------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        mSpotManager = SpotManager.getInstance(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("操作マニュアル");
        actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_icon));

        ViewPager pager = (ViewPager) findViewById(R.id.manualPager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is created from its class name, so every class in PAGES needs a public
                // no-argument constructor. FragmentPagerAdapter calls getItem only for a position
                // whose fragment its fragment manager doesn't already hold, and position runs from
                // 0 to PAGES.length - 1, which is 0 to 4 here.
                return Fragment.instantiate(ManualActivity.this, PAGES[position].getName());
            }

            @Override
            public int getCount() {
                // The count follows the array, so adding a class to PAGES is enough to add a page.
                return PAGES.length;
            }
        });
    }

    /**
     * 「戻る」キータップ時の処理
     * 初回起動時はマニュアルを閉じてメイン画面を表示する。
     */
    @Override
    public void onBackPressed() {
        // MainActivity ends the first boot in its onResume, so the flag is still set here.
        if (mSpotManager.isFirstBoot()) {
            // This is started before super.onBackPressed() finishes this activity, so the main
            // screen is already on its way when the manual closes.
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

}
