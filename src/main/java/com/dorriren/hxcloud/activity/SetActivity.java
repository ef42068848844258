/*
 * Runs the settings screen, which shows the app version, cache size and hotline number and keeps a
 * do-not-disturb switch in step with the server. onCreate builds the views, loads local data,
 * wires the dialogs and then fetches the do-not-disturb state, so every view exists before any
 * callback touches it. Row clicks go through onClick and dialog choices into dialogDisspose, which
 * dials, clears the cache or logs out. Cache size and clearing share the "cache" preferences file
 * and cachehandler, and each is limited to one background CacheThread run per hour. Choices made
 * in the notice and background dialogs start a fallback chain of permission screens ending at the
 * platform's app details settings.
 */
package com.dorriren.hxcloud.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorriren.cropimage.utils.Utils;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.base.MyActivityManager;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.update.CacheThread;
import com.dorriren.hxcloud.update.DataCleanManager;
import com.dorriren.hxcloud.view.CommonHintDialog;
import com.dorriren.hxcloud.view.CommonHintDialog.onCheckedChanged;
import com.dorriren.hxcloud.view.SwitchButton;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.NoDisturb;
import com.dorriren.util.DataPaser;
import com.dorriren.util.DownloadUtils;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The activity is its own click listener for the plain rows and its own onCheckedChanged callback
 * for the notice and background dialogs, whose choices arrive in getChoiceData.
 */
public class SetActivity extends BaseActivityHX implements OnClickListener,onCheckedChanged {
    private RelativeLayout rel_synopsis, rel_exit, rlNotice, rlBg;
    private SwitchButton sbDND;
    private TextView tv_clean_cache;
    private TextView tv_current_versions;
    private TextView tv_new_versions;
    private RelativeLayout rl_switch_circuit;
    private TextView tvhotPhone;
    /**
     * Set once in initData, either from the stored TELPHONE value or from a fixed default, and
     * read later by callPhone.
     */
    private String tel;
    private SwitchButton sb_msg_remind,sb_msg_voice,sb_msg_shake;
    /**
     * One OkHttpUtil instance serves both the do-not-disturb read in getDndStatus and the write in
     * the switch listener.
     */
    private OkHttpUtil okHttpUtil = new OkHttpUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity_layout);
        initView();
        initData();
        initEvent();
        // Runs last so that sbDND has already been found by initView before the response callback
        // sets it.
        getDndStatus();
    }


    /**
     * Reads the user's do-not-disturb state from the server: code "101" sets the switch from the
     * STATUS of the first data entry ("T" means on), code "204" turns it off, and any other code
     * leaves the switch as it is.
     */
    private void getDndStatus(){
        final String userId = PrefrenceUtils.getStringUser("userId",SetActivity.this);
        // The same userId is sent both as the USERID query parameter and as the second argument to
        // getJson.
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getMyNoDisturbTime.do?USERID=" + userId,
                userId,
                new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String json) {
                        NoDisturb dndData = DataPaser.json2Bean(json,NoDisturb.class);
                        if("101".equals(dndData.getCode())){
                            if(dndData.getData().get(0).getSTATUS().equals("T")){
                                sbDND.setOn(true);
                            }
                            else {
                                sbDND.setOn(false);
                            }
                        }
                        else if("204".equals(dndData.getCode())){
                            sbDND.setOn(false);
                        }
                    }
        });
    }

    /**
     * Finds the views, attaches this activity as click listener to the plain rows, and installs
     * the do-not-disturb listener that writes changes to the server.
     */
    protected void initView() {
        rlBg = findViewById(R.id.rl_bg);
        rlNotice = findViewById(R.id.rl_notice);
        sbDND = findViewById(R.id.sb_dnd);
        sb_msg_remind = findViewById(R.id.sb_msg_remind);
        sb_msg_voice = findViewById(R.id.sb_msg_voice);
        sb_msg_shake = findViewById(R.id.sb_msg_shake);
        tv_clean_cache = findViewById(R.id.tv_clean_cache);
        tv_current_versions = findViewById(R.id.tv_current_versions);
        tv_new_versions = findViewById(R.id.tv_new_versions);
        rel_synopsis = findViewById(R.id.rel_synopsis);
        rel_exit = findViewById(R.id.rel_exit);
        findViewById(R.id.rel_phone).setOnClickListener(this);
        findViewById(R.id.rel_feedback).setOnClickListener(this);
        findViewById(R.id.rel_clean_cache).setOnClickListener(this);
        rel_synopsis.setOnClickListener(this);
        rel_exit.setOnClickListener(this);
        findViewById(R.id.rel_versions).setOnClickListener(this);
        tvhotPhone = findViewById(R.id.tv_hotPhone);
        //返回
        findViewById(R.id.regis_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_switch_circuit = findViewById(R.id.rl_switch_circuit);
        rl_switch_circuit.setOnClickListener(this);

        //初始化设置
        sb_msg_remind.setOn(true);
        // The three message switches are set on every time the view is built; nothing in this
        // class reads a stored value for them.
        sb_msg_voice.setOn(true);
        sb_msg_shake.setOn(true);

        PackageManager manager = getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // The label embeds versionName directly, so a versionName of 2.3.1 shows as
            // "版本升级(当前V2.3.1)"; if the package lookup fails the label keeps its layout text.
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_current_versions.setText("版本升级(当前V" + currentVersion + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //勿扰模式开关
        sbDND.setOnSwitchStateChangeListener(new SwitchButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                    // The new state is read back from the switch and encoded as "T" or "F", the
                    // same encoding getDndStatus reads, then sent with the user id as query
                    // parameters.
                    String dndStatus = sbDND.isOn() ? "T" : "F";
                    final String userId = PrefrenceUtils.getStringUser("userId", SetActivity.this);
                    okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/addMyNoDisturbTime.do?USERID="+userId+"&STATUS="+dndStatus,
                            userId,
                            new OkHttpUtil.HttpCallBack() {
                                @Override
                                public void onSusscess(String json) {
                                    BaseModel dndData = DataPaser.json2Bean(json, BaseModel.class);
                                    // The toast follows the switch's current state and appears
                                    // only for code "101"; other response codes show nothing.
                                    if ("101".equals(dndData.getCode())) {
                                        if(sbDND.isOn())
                                            Toast.makeText(SetActivity.this,"勿扰模式已开启",Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(SetActivity.this,"勿扰模式已关闭",Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
            }
        });
    }


    /**
     * Both rows open a CommonHintDialog (type 8 for notices, 10 for the background) at position 0
     * with this activity as callback, so any choice in either one reaches getChoiceData.
     */
    private void initEvent() {


        rlNotice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHintDialog dialog = new CommonHintDialog(SetActivity.this, R.style.dialog, 8);
                dialog.setPosition(0);
                dialog.setOnCheckedChanged(SetActivity.this);
                dialog.show();

            }
        });
        rlBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHintDialog dialog=new CommonHintDialog(SetActivity.this,R.style.dialog,10);
                dialog.setPosition(0);
                dialog.setOnCheckedChanged(SetActivity.this);
                dialog.show();

            }
        });
    }

    protected void initData() {
        getCacheSize();
        // An empty stored TELPHONE falls back to the fixed default number; the preference is read
        // twice when it is non-empty.
        tel = ((PrefrenceUtils.getStringUser_("TELPHONE", this)).equals("")) ? "075500000000"
                : PrefrenceUtils.getStringUser_("TELPHONE", this);
        tvhotPhone.setText(tel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored state of "0" is treated as logged out and hides the logout row; checking here
        // in onResume refreshes the row after the user returns from the login screen.
        if (PrefrenceUtils.getStringUser("state", this).equals("0")) {
            rel_exit.setVisibility(View.GONE);
        } else {
            rel_exit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rel_feedback:// 意见反馈
                // Feedback needs a logged-in user, so state "0" sends the user to the login screen
                // instead.
                if (PrefrenceUtils.getStringUser("state", this).equals("0")) {
                    openActivity(Login_Activity.class);
                } else {
                    openActivity(FeedbackActivity.class);
                }
                break;
            case R.id.rel_clean_cache:// 清除缓存
            {
                // Confirmation dialog type 11; any choice, whatever its position, goes on to
                // dialogDisspose(2) and so to clearCache.
                CommonHintDialog dialog=new CommonHintDialog(SetActivity.this,R.style.dialog,11);
                dialog.setPosition(0);
                dialog.setOnCheckedChanged(new onCheckedChanged() {
                    @Override
                    public void getChoiceData(int position) {
                        dialogDisspose(2);
                    }
                });
                dialog.show();
            }
                break;

            case R.id.rel_synopsis:// 关于hxcloud
                openActivity(SynopsisActivity.class);
                break;
            case R.id.rel_versions:// 版本升级
            {
                // If the market app package is installed, its detail page for this app's package
                // is opened; otherwise the same package's web page is opened with ACTION_VIEW in
                // whatever app handles the URL.
                boolean flag = Utils.isAvilible(SetActivity.this,
                        "com.tencent.android.qqdownloader");
                if (flag) {
                    Toast.makeText(getApplicationContext(), "正在打开应用市场",Toast.LENGTH_SHORT)
                            .show();

                    Utils.launchAppDetail(getApplicationContext(), "com.dorriren.hxcloud",
                            "com.tencent.android.qqdownloader");
                } else {
                    Uri uri = Uri
                            .parse("http://a.app.qq.com/o/simple.jsp?pkgname="
                                    + "com.dorriren.hxcloud");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
                break;

            case R.id.rel_exit:// 退出登录
            {
                // Confirmation dialog type 12; any choice goes on to dialogDisspose(3), the logout
                // path.
                CommonHintDialog dialog=new CommonHintDialog(SetActivity.this,R.style.dialog,12);
                dialog.setPosition(0);
                dialog.setOnCheckedChanged(new onCheckedChanged() {
                    @Override
                    public void getChoiceData(int position) {
                        dialogDisspose(3);
                    }
                });
                dialog.show();
            }
                break;
            case R.id.rl_switch_circuit:
                openActivity(SwitchCircuitActivity.class);
                break;
            case R.id.rel_phone:
                // The hotline row has no confirmation dialog and goes straight to the permission
                // check and call.
                dialogDisspose(1);
                break;
            default:
                break;

        }
    }


    /**
     * Dispatches the action codes used by this class: 1 dials the hotline after the CALL_PHONE
     * check, 2 clears the cache, 3 logs out; any other code does nothing.
     */
    protected void dialogDisspose(int position) {
        switch (position) {
            case 1:
                // 6.0及以上需动态申请拨打电话权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(SetActivity.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请权限，请求码为1，结果在onRequestPermissionsResult中处理
                        ActivityCompat.requestPermissions(
                                SetActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
                    } else {
                        callPhone();
                    }
                } else {
                    callPhone();
                }
                break;
            case 2:
                clearCache();
                break;
            case 3:
                // Logout calls Util.exit, then MyActivityManager.killAllActivity, and opens the
                // login screen last.
                Util.exit(SetActivity.this);
                MyActivityManager.killAllActivity();
                openActivity(Login_Activity.class);
                break;
            default:
                break;
        }

    }

    /**
     * ACTION_CALL places the call at once rather than opening the dialer; a SecurityException,
     * thrown when the call permission is missing, is only printed.
     */
    private void callPhone() {
        try {
            Intent call = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+tel));
            startActivity(call);
        }catch (SecurityException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // This if has no braces, so its body is the whole inner if/else: below Android 6.0
                // the result is ignored, and on 6.0 and above an empty result array or a denial
                // shows the permission_error toast.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(SetActivity.this, R.string.permission_error, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }


    //接收缓存大小并更新显示
    Handler cachehandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // size stays 0 unless the message's what is 101, in which case obj holds the byte
            // count as a Long. Saving it as lastgetsize lets getCacheSize show it again without
            // rescanning within the hour.
            long size=0;
            if(msg.what==101){
                size=(long)msg.obj;
            }
            //存储最后获取的大小
            SharedPreferences sp = getSharedPreferences("cache", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("lastgetsize", size);
            editor.apply();
            // The label shows the formatted size, for example "清除缓存(" + getFormatSize(size) + ")";
            // a message with another what shows a size of 0.
            tv_clean_cache.setText("清除缓存("+ DataCleanManager.getFormatSize(size)+")");
        }
    };


    /**
     * Clears only if there was no earlier clear or the last one is more than 3,600,000 ms (one
     * hour) old. Example: a clear at 10:00 starts a CacheThread, and another at 10:30 only shows
     * the success toast. The time is saved before the thread starts, so the hour counts even if
     * that run fails.
     */
    public void  clearCache() {
        //如果已经清除了就不再清除
        SharedPreferences sp = getSharedPreferences("cache", MODE_PRIVATE);
        long lastClearTime = sp.getLong("lastcleartime", 0);
        if (lastClearTime==0||System.currentTimeMillis()-lastClearTime>60*60*1000){
            //存储清除的时间
            SharedPreferences.Editor editor=sp.edit();
            editor.putLong("lastcleartime", System.currentTimeMillis());
            editor.apply();
            // The true flag asks CacheThread to clear, and its result is sent to cachehandler, the
            // same handler that receives size results.
            new CacheThread(this,cachehandler,true).start();
        }else {
            Toast.makeText(this, "成功清除缓存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same one-hour rule as clearCache with its own lastgettime key: a fresh scan runs
     * on the first visit or after an hour, and otherwise the saved lastgetsize is shown, 0 if none
     * was ever saved.
     */
    public  void getCacheSize(){
        //如果获取了大小就不在获取，节省资源
        SharedPreferences sp = getSharedPreferences("cache", MODE_PRIVATE);
        long lastGetTime = sp.getLong("lastgettime", 0);
        long getsize=sp.getLong("lastgetsize", 0);
        if (lastGetTime==0||System.currentTimeMillis()-lastGetTime>60*60*1000){
            //存储函数执行的时间
            SharedPreferences.Editor editor=sp.edit();
            editor.putLong("lastgettime", System.currentTimeMillis());
            editor.apply();
            new CacheThread(this,cachehandler,false).start();
        }else{
            tv_clean_cache.setText("清除缓存("+DataCleanManager.getFormatSize(getsize)+")");
        }
    }



    /**
     * Returns the manifest versionCode, or 0 when this package cannot be found.
     */
    private static int getVersion(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionCode;
    }



    /**
     * Works only while external storage is mounted, and does nothing at all otherwise. An existing
     * file with the same name in the storage root is deleted first so the download writes a fresh
     * copy there.
     */
    private  void downLoadApk(String url){
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath(), "elinker.apk");
            if (file.exists()) {
                file.delete();
            }
            Toast.makeText(SetActivity.this, "通知栏下载中", Toast.LENGTH_SHORT).show();
            DownloadUtils download=new DownloadUtils(SetActivity.this);
            download.downloadAPK(url, "elinker.apk");
        }
    }


    //检测通知是否允许
    private boolean isNotificationEnabled(Context context) {

        // Uses reflection because AppOpsManager does not expose checkOpNoThrow or
        // OP_POST_NOTIFICATION publicly. It reads the int value of that static field and calls
        // checkOpNoThrow(op, uid, package), and returns true only for MODE_ALLOWED. Any reflection
        // failure, such as a missing method or field, prints the error and returns false.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so Field.get ignores the object passed in.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //前往通知设置页面(小米手机)
    private void gotoMiuiPermission() {
        // First step of the permission screen fallback chain: an explicit component in a vendor
        // security app, given this package's name. If startActivity throws, for example because
        // that component does not exist on the device, control moves to the next vendor screen.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", getPackageName());
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            gotoMeizuPermission();
        }
    }

    //前往通知设置页面(魅族手机)
    private void gotoMeizuPermission() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Unlike the other steps, the package name sent here is a fixed string rather than
        // getPackageName().
        intent.putExtra("packageName", "com.dorriren.hxcloud");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            gotoHuaweiPermission();
        }
    }

    //前往通知设置页面(华为手机)
    private void gotoHuaweiPermission() {
        // Last vendor step. If its explicit component cannot be started, the catch opens the
        // platform app details page for this package, which has no handler of its own, so a
        // failure there is not caught in this method.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //华为权限管理页面跳转不了
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * The chosen position is ignored: any choice in the notice or background dialog starts the
     * permission screen chain at its first step.
     */
    @Override
    public void getChoiceData(int position) {
        gotoMiuiPermission();
    }
}
