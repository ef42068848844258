/*
 * Shows a list of server lines fetched from the backend and lets the user switch the app to one of
 * them. onCreate binds the views and sends the first request. onResume requests again only while
 * the public static isRefresh flag is true, and initData clears that flag each time it sends.
 * Pull-to-refresh waits two seconds, ends the spinner and requests again. A reply with code "101"
 * is kept in serviceIpVO, which the item click handler reads to store the chosen addresses before
 * restarting at the login screen.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.SwitchServiceAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.base.MyActivityManager;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.ServiceIpVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

/**
 * 描述 : 切换线路
 */


public class SwitchCircuitActivity extends MBaseActivity implements View.OnClickListener {
    private ListView ip_list;
    private SwitchCircuitActivity mContext;
    private TextView tv_not_data;
    /**
     * Null until the first "101" reply arrives. Rows exist only after an adapter is built from it,
     * so a tap always has a list to index.
     */
    private ServiceIpVO serviceIpVO;
    /**
     * Static, so it is shared by every instance of this screen. Because initData sets it false,
     * onResume right after onCreate does not repeat the first request unless something sets the
     * flag back to true.
     */
    public static  boolean isRefresh=true;
    private SwipeRefreshLayout main_srl_view;
    private OkHttpUtil okHttpUtil=new OkHttpUtil();//网络请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_switch_circuit);
        mContext=this;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. At that point the flag is already false, so
        // this branch only fires when the flag was set true again while the screen was away.
        if(isRefresh){
            initData();
        }

    }

    private void initData() {
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getLink.do", "", new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Log.d("获取线路地址",data);
                ServiceIpVO reply = DataPaser.json2Bean(data,ServiceIpVO.class);
                // Only code "101" updates the screen and the lines a tap reads; any other code
                // leaves the list and the empty-data view as they were, with no message.
                if (reply!=null&&"101".equals(reply.getCode())) {
                    serviceIpVO = reply;
                    // Clearing the adapter removes rows from an earlier load. Otherwise they would
                    // stay tappable while serviceIpVO now holds an empty list.
                    if (serviceIpVO.getData().size() == 0) {
                        tv_not_data.setVisibility(View.VISIBLE);
                        ip_list.setAdapter(null);
                        ToastUtil.showMessage1(SwitchCircuitActivity.this, "当前没有消息数据！", 300);
                    } else {
                        tv_not_data.setVisibility(View.GONE);
                        SwitchServiceAdapter switchServiceAdapter=new SwitchServiceAdapter(SwitchCircuitActivity.this,serviceIpVO.getData());
                        ip_list.setAdapter(switchServiceAdapter);
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Shows the empty-data view and the error text, but leaves any adapter from an
                // earlier load in place.
                tv_not_data.setVisibility(View.VISIBLE);
                ToastUtil.showMessage1(SwitchCircuitActivity.this, error + "", 700);
            }
        });
        // Cleared as soon as the request is sent, not when it answers, so a failed load is not
        // retried on the next resume.
        isRefresh=false;
    }

    private void initView() {
        ip_list= findViewById(R.id.message_listView1);
        findViewById(R.id.regis_back).setOnClickListener(this);
        ip_list.setOnItemClickListener(new myOnitemClick());
        main_srl_view = findViewById(R.id.main_srl_view);
        tv_not_data = findViewById(R.id.tv_not_data);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays for two seconds and is turned off before the new request is
                // sent, not when it returns. The isDestroyed check keeps the delayed task from
                // touching views after the screen has finished.
                main_srl_view.postDelayed(new Runnable() {
                    public void run() {
                        if (!SwitchCircuitActivity.this.isDestroyed()) {
                            main_srl_view.setRefreshing(false);//下拉刷新状态设为false，代表刷新事件结束
                            initData();
                        }
                    }
                }, 2000);
            }
        });
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);
        main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);

    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so no other id reaches this
        // switch.
        int id = view.getId();
        switch (id) {
            case R.id.regis_back:
                finish();
                break;
        }

    }

    public class myOnitemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same list that was handed to the adapter. Both addresses are
            // saved before the app exits and the login screen opens, so the next session reads the
            // new route.
            PrefrenceUtils.saveUser("REQUEST_ADDRESS",serviceIpVO.getData().get(position).getSERVERPRE(),getApplicationContext());
            PrefrenceUtils.saveUser("FILE_ADDRESS",serviceIpVO.getData().get(position).getIMAGEPRE(),getApplicationContext());
            Util.exit(mContext);
            MyActivityManager.killAllActivity();
            openActivity(Login_Activity.class);
        }
    }
}
