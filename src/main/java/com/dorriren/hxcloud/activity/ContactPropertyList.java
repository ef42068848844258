/*
 * Lists the property contacts of the stored COMMUNITYID and lets the user call one. A row tap
 * stores its position in pos and opens a confirm dialog showing the number. Confirming either
 * dials at once or first asks for CALL_PHONE, in which case onRequestPermissionsResult places the
 * call. callPhone reads the number through pos and rsContact, the state shared by the tap, the
 * dialog and the permission callback. Contacts load in onCreate and again 2 seconds after each
 * pull-to-refresh.
 */
package com.dorriren.hxcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.ContactPropertyAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.SPConfirmDialog;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.RsContact;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

public class ContactPropertyList extends MBaseActivity implements View.OnClickListener {

    private ContactPropertyList mContext;
    private ListView message_listView1;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private RsContact rsContact;
    private String onResponseResult;
    private SwipeRefreshLayout main_srl_view;
    /**
     * Index into rsContact.getData() of the last tapped row; it must stay set until the permission
     * result arrives, since callPhone reads it then.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_property_laout);
        mContext = this;
        initView();
        initData();
    }


    private void initData() {
        // Read on each load, so a pull-to-refresh uses the currently stored value.
        final String communityId = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getContact.do?COMMUNITYID=" + communityId,
                communityId, new OkHttpUtil.HttpCallBack() {

                    @Override
                    public void onSusscess(String result) {
                        rsContact = DataPaser.json2Bean(result, RsContact.class);
                        if (rsContact != null) {
                            if ("101".equals(rsContact.getCode())) {
                                // An empty list only shows a toast and sets no new adapter.
                                if (rsContact.getData().size() == 0) {
                                    ToastUtil.showMessage1(mContext, "当前没有物业联系方式！", 300);
                                    return;
                                }
                                // Adapter rows follow the order of rsContact.getData(), so a
                                // tapped position indexes the same list in myOnitemClick.
                                message_listView1.setAdapter(new ContactPropertyAdapter(mContext, rsContact.getData()));
                            }
                        }
                    }

                });

    }

    private void initView() {
        message_listView1 = findViewById(R.id.message_listView1);
        findViewById(R.id.regis_back).setOnClickListener(this);
        message_listView1.setOnItemClickListener(new myOnitemClick());
        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                main_srl_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reload runs 2000 ms after the pull; the guard skips it if the
                        // activity was destroyed meanwhile, and the spinner hides before the data
                        // returns.
                        if (!isDestroyed()) {
                            main_srl_view.setRefreshing(false);//隐藏刷新进度条
                            initData();
                        }
                    }
                }, 2000);
            }
        });
        // 为下拉刷新控件设置颜色
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);
        // 为下拉刷新控件滚动条背景设置颜色
        main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);
    }


    /**
     * mes becomes the dialog message, which is the tapped contact's number.
     */
    public void showDialog(final String mes, String title) {
        SPConfirmDialog.Builder build = new SPConfirmDialog.Builder(this);
        build.setMessage(mes);
        // On API 23+ CALL_PHONE is a runtime permission. If it is not granted yet, request it with
        // code 1 and let onRequestPermissionsResult place the call. Otherwise (or below 23) call at once.
        build.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //初始权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ContactPropertyList.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ContactPropertyList.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        callPhone();
                    }
                } else {
                    callPhone();
                }
                // The dialog closes in every branch, right after the call starts or the permission
                // request is made.
                dialog.dismiss();
            }
        });
        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; pos keeps the tapped row until the next tap.
                dialog.dismiss();
            }
        });
        build.create().show();
    }

    private void callPhone() {
        try {
            // ACTION_CALL dials directly and needs CALL_PHONE, hence the SecurityException catch.
            // The number is read from rsContact at call time, so a refresh in between can
            // change the contact pos points to.
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + rsContact.getData().get(pos).getTEL()));
            startActivity(phoneIntent);
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // grantResults can be empty if the permission request was interrupted, so the
                    // length check comes before reading index 0.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callPhone();
                    } else {
                        // On denial no call is placed; only the permission_error string is shown.
                        Toast.makeText(this, R.string.permission_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regis_back:
                finish();
                break;
        }
    }

    /**
     * Turns a row tap into the call dialog for that row.
     */
    public class myOnitemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Saved before the dialog opens, so callPhone, run from the dialog or from the
            // permission callback, dials this row.
            pos = position;
            // The number is passed as both the message and the title arguments.
            showDialog(rsContact.getData().get(position).getTEL(),
                    rsContact.getData().get(position).getTEL());
        }
    }

}
