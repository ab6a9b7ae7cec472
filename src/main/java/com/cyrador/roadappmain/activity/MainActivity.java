/*
 * Hosts three action-bar tabs, each backed by a container fragment that is created on first
 * selection and then detached and reattached, and routes Back through the selected tab's child
 * back stack. It also runs the camera, gallery and map flows for a Spot: the start methods keep
 * the target spot (and, for the camera, the output file and its media-store row) in fields, and
 * onActivityResult reads them back to attach a compressed image or update the location through
 * SpotManager. Those fields and the selected tab index go into onSaveInstanceState and come back
 * in onCreate, so a result that arrives after the activity is recreated still finds its spot.
 */
package com.cyrador.roadappmain.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.main.MainContainerFragment;
import com.cyrador.roadappmain.fragment.main.SpotDetailFragment;
import com.cyrador.roadappmain.fragment.other.OtherContainerFragment;
import com.cyrador.roadappmain.fragment.settings.SettingsContainerFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class MainActivity extends ActionBarActivity {

    //--------------------------------------------
    // Constants
    //--------------------------------------------
    /** カメラ */
    public static final int CAMERA_ACTIVITY = 1;
    /** ギャラリー */
    public static final int GALLERY_ACTIVITY = 2;
    /** MAPアクティビティ */
    public static final int MAP_ACTIVITY = 4;
    /** Google Play services のリクエストコード */
    public static final int GOOGLE_PLAY_REQUEST_CODE = 9000;

    //-------------------------------------------
    // メンバー変数
    //-------------------------------------------
    private ActionBar mActionBar;
    /**
     * Tab handles are kept so onResume can jump to the settings tab and the getters can hand them
     * out.
     */
    private Tab mTabMain;
    private Tab mTabUserSettings;
    private Tab mTabOther;
    /**
     * Each container stays null until its tab is first selected, unless onCreate finds it by its
     * class-name tag after recreation.
     */
    private Fragment mMainTabFragment;
    private Fragment mSettingsTabFragment;
    private Fragment mOtherTabFragment;

    /**
     * Obtained in onCreate; used for the first-boot check and for saving every spot change.
     */
    private SpotManager mSpotManager;

    /** スポット */
    private Spot mSpot;
    /**
     * File URI handed to the camera as its output; its path is read back when the camera returns
     * OK.
     */
    private Uri mPictureUri;
    /**
     * Row inserted before the camera starts; it is deleted when the camera returns anything but
     * OK, and only if the insert gave a non-null URI.
     */
    private Uri mPictureContentUri;

    //--------------------------------------------
    // ライフサイクル メソッド
    //--------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSpotManager = SpotManager.getInstance(this);
        // 写真の結果を待つ間に再生成された場合、対象のスポットと写真の場所を戻す
        if (savedInstanceState != null) {
            mSpot = (Spot) savedInstanceState.getSerializable("spot");
            // Keys must match those written in onSaveInstanceState; on a fresh start all three
            // fields stay null.
            mPictureUri = savedInstanceState.getParcelable("pictureUri");
            mPictureContentUri = savedInstanceState.getParcelable("pictureContentUri");
        }
        // 再生成された場合は、復元されたタブのフラグメントを使う
        mMainTabFragment = getSupportFragmentManager().findFragmentByTag(MainContainerFragment.class.getName());
        // On a fresh start these lookups return null, and the tab listeners then create the
        // fragments.
        mSettingsTabFragment = getSupportFragmentManager().findFragmentByTag(SettingsContainerFragment.class.getName());
        mOtherTabFragment = getSupportFragmentManager().findFragmentByTag(OtherContainerFragment.class.getName());

        // ActionBarを設定
        mActionBar = getSupportActionBar();
        mActionBar.setTitle("危険箇所CHECKER");
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mActionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_icon));

        //タブを作って、タブリスナーを設定する
        mTabMain = mActionBar.newTab().setText("危険箇所管理")
                .setTabListener(new MainTabListener());
        mTabUserSettings = mActionBar.newTab().setText("設定")
                .setTabListener(new SettinsTabListener());
        mTabOther = mActionBar.newTab().setText("その他")
                .setTabListener(new OtherTabListener());

        // タブを追加する
        mActionBar.addTab(mTabMain);
        // Adding the first tab selects it, which runs MainTabListener.onTabSelected and attaches
        // the main container; the add order fixes the indices 0, 1 and 2 that are saved as
        // selectedTab.
        mActionBar.addTab(mTabUserSettings);
        mActionBar.addTab(mTabOther);
        if (savedInstanceState != null) {
            // Selecting the saved index runs the unselect and select listeners, detaching the main
            // container and attaching the saved tab's one.
            mActionBar.setSelectedNavigationItem(savedInstanceState.getInt("selectedTab"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("spot", mSpot);
        outState.putParcelable("pictureUri", mPictureUri);
        outState.putParcelable("pictureContentUri", mPictureContentUri);
        // The index follows the addTab order in onCreate, so reordering tabs changes what a saved
        // index restores.
        outState.putInt("selectedTab", mActionBar.getSelectedNavigationIndex());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mSpotManager.isFirstBoot()) {
            // doneFirstBoot is recorded before switching, so later resumes no longer jump to the
            // settings tab.
            mSpotManager.doneFirstBoot();
            // 設定タブに遷移させる
            mActionBar.selectTab(mTabUserSettings);
        }
    }

    // ----------------------------------------------------
    // コアメソッド
    // ----------------------------------------------------

    /**
     * 危険箇所画像を追加します.
     * カメラで撮った場合、ストレージ上に写真ファイルが残ります。
     * @param spot スポット
     * @param path 写真ファイルパス
     */
    public void addSpotImage(Spot spot, String path) {
        SpotImage image = new SpotImage();
        // The number comes from the spot's next free image number; the image is appended to the
        // spot's list and the whole spot is then saved through update with true.
        image.setNo(spot.getNextSpotImageNo());
        image.setSpotId(spot.getId());
        image.setData(toBlob(path));

        spot.getSpotImageList().add(image);
        mSpotManager.update(spot, true);
    }

    /**
     * 写真ファイルの縮小とリサイズと圧縮を実施して、保存用バイト配列を返します。
     * @param path 写真ファイルパス
     * @return バイト配列
     */
    private byte[] toBlob(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the width and height into opts, without decoding pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Integer division gives a sampling factor from the longer side; e.g. 4000x3000 gives 6
        // and 5, so ratio 6, which the decoder rounds down to the power of two 4, decoding
        // 1000x750. An image under 600 on both sides gives 0, which the decoder treats as 1.
        int scaleW = opts.outWidth / 600;
        int scaleH = opts.outHeight / 600;
        int ratio = Math.max(scaleW, scaleH);
        opts.inSampleSize = ratio;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // Final scaling is left to RoadUtils.resize with 600 as its argument.
        bitmap = RoadUtils.resize(bitmap, 600.0F);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The JPEG at quality 80 is written to memory, and these bytes are what the SpotImage
        // stores, apart from the source file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return bos.toByteArray();
    }

    // ----------------------------------------------------
    // コールバックメソッド.
    // ----------------------------------------------------
    /**
     * 「画像を追加する」ダイアログから選択された処理種別を受け取ります.
     * @param spot 対象のスポット
     * @param which 選択された処理種別
     */
    public void callBackSelectSpotImageDialog(Spot spot, int which) {
        // which is the position picked in the dialog: 0 starts the camera and 1 the gallery; any
        // other value does nothing.
        switch (which) {
            case 0:
                startCameraActivity(spot);
                break;
            case 1:
                startGalleryActivity(spot);
                break;

        }
    }


    /**
     * ギャラリーからの写真取込
     * @param spot スポット
     */
    private void startGalleryActivity(Spot spot) {
        // The gallery flow writes nothing into this folder, but still stops with a toast when the
        // folder neither exists nor can be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "危険箇所CHECKER");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(this, getString(R.string.external_sd_card_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The spot is stored only after the folder check passes, so a failed check leaves the
        // previous target unchanged.
        mSpot = spot;
        Intent intent = new Intent();
        intent.setType("image/*");
        // ACTION_PICK limited to images; the returned content URI is resolved to a file path in
        // onActivityResult.
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, GALLERY_ACTIVITY);
    }

    /**
     * カメラを起動します.
     * @param spot スポット
     */
    private void startCameraActivity(Spot spot) {
        // Unlike the gallery flow, the target spot is stored before the folder check.
        mSpot = spot;
        // Check that the SDCard is mounted
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "危険箇所CHECKER");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(this, getString(R.string.external_sd_card_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The file name comes from the current time, so each shot gets its own file in the app's
        // Pictures folder.
        String timeStampFileName = RoadUtils.getCurrentDateStringForFileName("jpg");
        File file = new File(mediaStorageDir.getPath() + File.separator + timeStampFileName);
        String filePath = file.getAbsolutePath();
        mPictureUri = Uri.fromFile(file);

        // Register the file path; the picture is read back in onActivityResult, and the entry is
        // deleted there when no picture is taken
        ContentValues values = new ContentValues();

        ContentResolver contentResolver = getContentResolver();
        values.put(Media.MIME_TYPE, "image/jpeg");
        values.put(Media.DATA, filePath);
        // insert returns the new row's URI, or null when it fails.
        mPictureContentUri = contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to mPictureUri, so the result
        // intent's data is not read for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
        startActivityForResult(intent, CAMERA_ACTIVITY);
    }

    /**
     * 各アクティビティでの遷移後の処理
     * @param requestCode 処理
     * @param resultCode 結果
     * @param data データ
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) { // camera
                // mPictureUri is a file URI, so its path is the absolute file path that toBlob
                // decodes.
                String path = mPictureUri.getPath();
                addSpotImage(mSpot, path);
            } else if (mPictureContentUri != null) { // 撮影されなかった写真の登録を消す
                getContentResolver().delete(mPictureContentUri, null, null);
            }
        } else if (requestCode == GALLERY_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) { // gallery
                String dataString = data.getDataString();
                // Only content: URIs are handled; any other scheme is ignored without a message.
                if (dataString.indexOf("content:") == 0) {
                    Uri selectedImageUri = data.getData();
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
                        // getColumnIndexOrThrow throws IllegalArgumentException when the result
                        // has no DATA column, which the first catch turns into a toast.
                        int data_index = cursor.getColumnIndexOrThrow(Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(data_index);
                        addSpotImage(mSpot, path);
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(this, getString(R.string.toast_invalid_picture), Toast.LENGTH_LONG).show();
                    } catch (RuntimeException e) {
                        // This catch shows the same toast for other runtime failures, such as a
                        // null cursor, an empty result or an error while adding the image.
                        Toast.makeText(this, getString(R.string.toast_invalid_picture), Toast.LENGTH_LONG).show();
                    } finally {
                        // Closing in finally releases the cursor on success and on every caught
                        // failure.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        } else if (requestCode == MAP_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) { // map
                // The extra keys match those startMapActivity sends; missing coordinates read as 0
                // and a missing address as null.
                String address = data.getStringExtra("address");
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                mSpot.setAddress(address);
                mSpot.setLatitude(latitude);
                mSpot.setLongitude(longitude);
                // Location changes are saved with false, unlike the true used when an image is
                // added.
                mSpotManager.update(mSpot, false);
            }
        }
    }

    /**
     * 危険箇所管理のタブを返します.
     * @return 危険箇所管理のタブ
     */
    public Tab getTabMain() {
        return mTabMain;
    }

    /**
     * 設定のタブを返します.
     * @return 設定のタブ
     */
    public Tab getTabUserSettings() {
        return mTabUserSettings;
    }

    /**
     * その他のタブを返します.
     * @return その他のタブ
     */
    public Tab getTabOther() {
        return mTabOther;
    }

    /**
     * 「戻る」キータップ時の処理
     */
    @Override
    public void onBackPressed() {
        if (isMainTabSelected()) {
            // When the main tab's child stack holds exactly one entry and a SpotDetailFragment is
            // present, the spot is validated first; any errors show that fragment's dialog and
            // Back stops here without popping.
            if (mMainTabFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
                SpotDetailFragment spotDetailFragment = (SpotDetailFragment) mMainTabFragment.getChildFragmentManager().findFragmentByTag(
                        SpotDetailFragment.class.getName());
                if (spotDetailFragment != null) {
                    List<String> errorItems = spotDetailFragment.checkInputInvalidForSave();
                    if (!errorItems.isEmpty()) {
                        spotDetailFragment.showSpotDetailBackEventDialogIfNeed(errorItems);
                        return;
                    }
                }
            }
            // popBackStackImmediate returns false when the child stack is empty, and then Back
            // closes the activity; the other two tabs follow the same rule.
            if (!mMainTabFragment.getChildFragmentManager().popBackStackImmediate()) {
                finish();
            }
        } else if (isSettingsTabSelected()) {
            if (!mSettingsTabFragment.getChildFragmentManager().popBackStackImmediate()) {
                finish();
            }
        } else if (isOtherTabSelected()) {
            if (!mOtherTabFragment.getChildFragmentManager().popBackStackImmediate()) {
                finish();
            }
        }
    }

    /**
     * 危険箇所管理のタブが選択されているか調査します.
     * @return 危険箇所管理のタブが選択されていればtrue、選択されていなければfalse
     */
    private boolean isMainTabSelected() {
        // Tabs are told apart by their label text, so these strings must match the setText values
        // in onCreate exactly.
        return mActionBar.getSelectedTab().getText().equals("危険箇所管理");
    }

    /**
     * 設定のタブが選択されているか調査します.
     * @return 設定のタブが選択されていればtrue、選択されていなければfalse
     */
    private boolean isSettingsTabSelected() {
        return mActionBar.getSelectedTab().getText().equals("設定");
    }

    /**
     * その他のタブが選択されているか調査します.
     * @return その他のタブが選択されていればtrue、選択されていなければfalse
     */
    private boolean isOtherTabSelected() {
        return mActionBar.getSelectedTab().getText().equals("その他");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // ナビゲーションアイコンの処理
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            result = false;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * map画面へ遷移します.
     * @param spot スポット
     */
    public void startMapActivity(Spot spot) {
        // The spot is stored so the MAP_ACTIVITY result can update it; its current address and
        // coordinates go out as extras under the keys the result is read with.
        mSpot = spot;
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("address", spot.getAddress());
        intent.putExtra("latitude", spot.getLatitude());
        intent.putExtra("longitude", spot.getLongitude());
        startActivityForResult(intent, MAP_ACTIVITY);
    }

    // ----------------------------------------------------
    // TabListenerインターフェース
    // ----------------------------------------------------

    /**
     * 危険箇所管理タブリスナー
     */
    class MainTabListener implements TabListener {

        @Override
        public void onTabReselected(Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            // The container is created and added on first selection, tagged with its class name so
            // onCreate can find it after recreation; later selections only reattach the detached
            // instance.
            if (mMainTabFragment == null) {
                mMainTabFragment = Fragment.instantiate(getApplicationContext(),
                        MainContainerFragment.class.getName());
                ft.add(R.id.container, mMainTabFragment,
                        MainContainerFragment.class.getName());
            } else if (mMainTabFragment.isDetached()) {
                ft.attach(mMainTabFragment);
            }
        }

        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            // The keyboard is hidden before the tab's fragment is detached, so it does not stay
            // open over the next tab.
            hideSoftwareInput();
            if (mMainTabFragment != null) {
                // Detach rather than remove keeps the fragment and its child back stack, so
                // reselecting the tab resumes where it was.
                ft.detach(mMainTabFragment);
            }
        }
    }

    /**
     * 設定タブリスナー
     */
    class SettinsTabListener implements TabListener {

        @Override
        public void onTabReselected(Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            // Same create, tag and reattach rule as the main tab, for the settings container.
            if (mSettingsTabFragment == null) {
                mSettingsTabFragment = Fragment.instantiate(getApplicationContext(),
                        SettingsContainerFragment.class.getName());
                ft.add(R.id.container, mSettingsTabFragment,
                        SettingsContainerFragment.class.getName());
            } else if (mSettingsTabFragment.isDetached()) {
                ft.attach(mSettingsTabFragment);
            }
        }

        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            hideSoftwareInput();
            if (mSettingsTabFragment != null) {
                ft.detach(mSettingsTabFragment);
            }
        }
    }

    /**
     * その他タブリスナー
     */
    class OtherTabListener implements TabListener {

        @Override
        public void onTabReselected(Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            // Same create, tag and reattach rule as the main tab, for the other container.
            if (mOtherTabFragment == null) {
                mOtherTabFragment = Fragment.instantiate(getApplicationContext(),
                        OtherContainerFragment.class.getName());
                ft.add(R.id.container, mOtherTabFragment,
                        OtherContainerFragment.class.getName());
            } else if (mOtherTabFragment.isDetached()) {
                ft.attach(mOtherTabFragment);
            }
        }

        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            hideSoftwareInput();
            if (mOtherTabFragment != null) {
                ft.detach(mOtherTabFragment);
            }
        }
    }

    // ----------------------------------------------------
    // IMEを非表示にします.
    // ----------------------------------------------------
    private void hideSoftwareInput() {
        View currentFocusView = getCurrentFocus();
        // Only acts when some view has focus, since the window token comes from that view;
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        if (currentFocusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
