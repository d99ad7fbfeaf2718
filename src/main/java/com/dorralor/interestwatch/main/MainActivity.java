/*
 * Hosts the four-tab main screen and a self-update flow. initView picks the starting tab from the
 * "from" extra and calls getAppInfo; a newer server version stores apkUrl and shows
 * AppUpdateDialog, whose confirm button runs checkPermission. Once the storage permissions are
 * held, downloadAPK streams the file on a worker thread and reports through
 * mUpdateProgressHandler, which updates the dialog on the main thread and calls installAPK when
 * the stream ends. installAPK accepts the file only if its package name and signing certificates
 * match this app, and it may detour through the unknown-sources settings screen, resumed in
 * onActivityResult. The dialog field must be set by loadNewVersionAlertDialog before any download
 * step runs.
 */
package com.dorralor.interestwatch.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.my.model.VersionModel;
import com.dorralor.interestwatch.util.APKVersionCodeUtils;
import com.dorralor.interestwatch.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private MainPageController pageController;
    /**
     * Index of the selected tab, from 0 (home) to 3 (my). The navigation listener and the back key
     * write it, and onKeyDown reads it to choose between returning home and exiting.
     */
    private int from = 0;
    private NoScrollViewPager vpContent;
    private BottomNavigationView navigation;
    /**
     * Set by the first back press on the home tab and cleared by a timer two seconds later. A
     * second press while it is true finishes the activity.
     */
    boolean isExit = false;
    /**
     * Download address taken from the version response. It stays empty until a newer version is
     * found, and both checkPermission and onRequestPermissionsResult download from it.
     */
    private String apkUrl = "";

    @Override
    public int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected void initView() {
        Intent intentExtra = getIntent();
        // A missing extra defaults to 0, the home tab. A value outside 0 to 3 selects no tab in
        // the switch below.
        from = intentExtra.getIntExtra("from", 0);
        vpContent = findViewById(R.id.vpContent);
        pageController = new MainPageController(this, vpContent);
        navigation = findViewById(R.id.navigation);
        // A null tint list keeps the icons' own colours instead of the view's tint.
        navigation.setItemIconTintList(null);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // setSelectedItemId fires the listener attached just above, so each case also switches the
        // pager page; the listener must be attached first.
        switch (from) {
            case 0:
                navigation.setSelectedItemId(R.id.navigation_home);
                break;
            case 1:
                navigation.setSelectedItemId(R.id.navigation_news);
                break;
            case 2:
                navigation.setSelectedItemId(R.id.navigation_dt);
                break;
            case 3:
                navigation.setSelectedItemId(R.id.navigation_my);
                break;
        }
        // The version check runs once per view setup, and its callback may open the update dialog.
        getAppInfo();
        setAndroidNativeLightStatusBar(true);
    }


    /**
     * 申请存储、相机、定位和电话状态权限，已授权则开始下载
     */
    private void checkPermission() {
        try {
            // Below API 23, permissions are granted at install time, so the else branch starts the
            // download straight away.
            if (Build.VERSION.SDK_INT >= 23) {
                //判断是否已有所需权限
                int writeStoragePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readStoragePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int cameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
                int locationPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int phoneStatePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                //请求权限
                if (writeStoragePermission == PackageManager.PERMISSION_GRANTED &&
                        readStoragePermission == PackageManager.PERMISSION_GRANTED &&
                        cameraPermission == PackageManager.PERMISSION_GRANTED &&
                        locationPermission == PackageManager.PERMISSION_GRANTED &&
                        phoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                    // Makes the update button unclickable so further taps do not call confirm and
                    // start a second download.
                    dialog.changeView();
                    downloadAPK(apkUrl);

                } else {
                    // The request asks for six permissions, including REQUEST_INSTALL_PACKAGES,
                    // which the check above does not test. The outcome arrives in
                    // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE
                            }, PERMISSION_REQUEST_CODE);
                }
            } else {
                dialog.changeView();
                downloadAPK(apkUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each bottom tab to its page index 0 to 3 in MainPageController and records it in from.
     * Returning true lets the view mark the item as selected, while an unknown id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@androidx.annotation.NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    from = 0;
                    pageController.changePage(0);
                    setAndroidNativeLightStatusBar(true);
                    return true;
                case R.id.navigation_news:
                    from = 1;
                    pageController.changePage(1);setAndroidNativeLightStatusBar(true);
                    return true;
                case R.id.navigation_dt:
                    from = 2;
                    pageController.changePage(2);setAndroidNativeLightStatusBar(true);
                    return true;
                case R.id.navigation_my:
                    from = 3;
                    pageController.changePage(3);setAndroidNativeLightStatusBar(true);
                    return true;
            }
            return false;
        }

    };


    /**
     * 权限申请结果
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 申请结果数组，里面都是int类型的数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                //如果有权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("aaa", "onRequestPermissionsResult: 权限申请成功");
                    for (int a : grantResults) {
                        Log.d("aaa", "onRequestPermissionsResult: " + a);
                    }
                    dialog.changeView();
                    downloadAPK(apkUrl);
                } else {
                    Toast.makeText(this, "您已拒绝申请权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Starts the main screen on tab _from (0 to 3) as the root of a fresh task. CLEAR_TASK only
     * takes effect together with NEW_TASK, and it removes every activity already in the task.
     */
    public static void actionStart(Context context, int _from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", _from);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_main;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From 0 needs a double press to exit. From 1, 2 or 3 it returns to home. From any
            // other value nothing happens.
            switch (from) {
                case 0:
                    exitByDoubleClick();
                    break;
                case 1:
                case 2:
                case 3:
                    from = 0;
                    navigation.setSelectedItemId(R.id.navigation_home);
                    setAndroidNativeLightStatusBar(true);
                    break;
            }
        }
        return false;
    }

    /**
     * Two back presses within 2000 ms exit. A press at 0 ms shows the toast and a second at 1500
     * ms finishes, but a second at 2500 ms finds isExit reset and only shows the toast again.
     */
    private void exitByDoubleClick() {// 完全退出
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再返回一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用Timer延迟重置退出状态
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            // System.exit ends the whole process after finish, not only this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    AppUpdateDialog dialog;

    /**
     * Creates a new dialog on each call and replaces the dialog field that the permission,
     * progress and install code use. Confirm leads to checkPermission.
     */
    public void loadNewVersionAlertDialog() {
        dialog = new AppUpdateDialog(this);
        dialog.setClickListener(new AppUpdateDialog.ClickListenerInterface() {
            @Override
            public void confirm() {
                checkPermission();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Request codes that route results back: 102 to onActivityResult and 101 to
     * onRequestPermissionsResult.
     */
    private static final int INSTALL_SETTINGS_REQUEST_CODE = 102;
    private static final int PERMISSION_REQUEST_CODE = 101;

    public void getAppInfo() {
        // The failure callback does nothing, so a failed request simply shows no update prompt.
        new HttpRequest(this.getContext()).doGet("jeecg-boot/api/userInfo/getVersion", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // The body is parsed twice: first as a JSONObject to read the envelope, then
                    // as a VersionModel once code is 200.
                    JSONObject msgObject = new JSONObject(obj.toString());
                    // The value is discarded, but a missing message key throws JSONException,
                    // which drops the whole response.
                    msgObject.getString("message");
                    int code = msgObject.getInt("code");
                    if (code == 200) {
                        Object data = JsonUtils.fromJson(obj.toString(), VersionModel.class);
                        // The instanceof check also rejects a null result from the parser.
                        if (data instanceof VersionModel) {
                            VersionModel versionModel = (VersionModel) data;
                            int vcode = APKVersionCodeUtils.getVersionCode(MainActivity.this);
                            // The server version is a decimal string compared with the local
                            // versionCode. For example, local 5 and server "6" shows the prompt,
                            // while "5" does nothing. A non-numeric value is dropped like a malformed
                            // response.
                            if (vcode < Integer.parseInt(versionModel.getResult().getVersion())) {
                                apkUrl = versionModel.getResult().getUrl();
                                loadNewVersionAlertDialog();
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
            }
        });
    }

    /**
     * Directory of the downloaded file. The worker thread sets it and installAPK reads it on the
     * main thread, which relies on the download having finished first.
     */
    private String mSavePath = "";
    private boolean mIsCancel = false;

    // 执行下载逻辑
    private void downloadAPK(final String apk_file_url) {
        // A plain thread is used because network and file I/O must stay off the main thread.
        // Results reach the UI only through mUpdateProgressHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When external storage is not mounted, nothing is downloaded and no message
                    // is sent, so the dialog stays open with its button disabled.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sdpath = Environment.getExternalStorageDirectory() + "/";
                        // Files go under the external storage root in "oil", and mkdir creates
                        // only that last directory.
                        mSavePath = sdpath + "oil";

                        File file = new File(mSavePath);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            file.mkdir();
                        }

                        URL url = new URL(apk_file_url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        conn.getContentLength();

                        // The fixed name means each download overwrites watch.apk, which is the
                        // name installAPK looks for.
                        File apkFile = new File(mSavePath, "watch.apk");
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        byte[] buf = new byte[1024];

                        // Reads in 1024-byte chunks until read returns -1. Message 1 is sent once
                        // per read before the end check, so a 3000-byte file sends 1 four times
                        // (1024, 1024, 952, -1) and then 2.
                        while (!mIsCancel) {
                            int numread = is.read(buf);
                            //更新进度
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            if (numread < 0) { // 下载完成
                                mUpdateProgressHandler.sendEmptyMessage(2);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        }

                        fos.close();
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mUpdateProgressHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so handleMessage may touch the dialog. Message 1 shows the downloading state, 2
     * shows installing and calls installAPK, and 3 dismisses the dialog with a failure toast.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog.changeUI(1);
                    break;
                case 2:
                    dialog.changeUI(2);
                    // 安装APK
                    installAPK();
                    break;
                case 3:
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Installs only when the file exists and passes isSignedLikeThisApp. A missing file returns
     * with the dialog still shown, while a mismatch deletes the file and closes the dialog.
     */
    private void installAPK() {
        File apkfile = new File(mSavePath, "watch.apk");
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            dialog.dismiss();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri downloadedApkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkfile);
                intent.setDataAndType(downloadedApkUri, "application/vnd.android.package-archive");
                // From API 26, installing needs the per-app unknown-sources permission. Without it
                // the settings screen opens, and onActivityResult resumes the install once it is
                // granted there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        startInstallPermissionSettingActivity();//没有安装权限时开启设置权限界面
                        dialog.dismiss();
                        return;
                    }
                }
            } else {
                // Below API 24 a plain file URI is allowed, and NEW_TASK starts the installer in
                // its own task.
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // If no activity can handle the intent, nothing starts and the dialog remains open.
            List<ResolveInfo> rList = getPackageManager().queryIntentActivities(intent, 0);

            if (rList.size() > 0) {
                startActivity(intent);
                dialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the archive parses, names this same package and carries exactly the
     * same set of certificates as the installed app. Sets ignore order and duplicates, so {A,B}
     * equals {B,A}, while {A} against {A,B} fails. Any exception or missing signature data yields
     * false.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 开启设置安装未知来源应用权限界面
     */
    private void startInstallPermissionSettingActivity() {
        // The package: URI opens the unknown-sources switch for this app only, and the result
        // returns under code 102.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_SETTINGS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; the permission is checked directly, so returning from settings
        // without granting it does nothing. This request code is only sent from the API 26 branch
        // of installAPK, where canRequestPackageInstalls exists.
        if (requestCode == INSTALL_SETTINGS_REQUEST_CODE && getPackageManager().canRequestPackageInstalls()) {
            installAPK();
        }
    }

}
