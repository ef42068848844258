/*
 * Shows the feedback items stored for the saved user id, loaded from the server into a list with
 * pull-to-refresh. onCreate wires the views and loads once. onResume reloads only while the static
 * isRefresh flag is set, and initData clears that flag right after issuing the request, so the
 * first onResume after onCreate does not load a second time. Pull-to-refresh waits two seconds,
 * hides the spinner and calls initData again. The add button opens FeedbackActivity and the back
 * button closes the screen.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.FeedBackAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.RsFeedBackVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

public class FeedbackList extends MBaseActivity implements View.OnClickListener {
    private ListView message_listView1;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private RsFeedBackVO rsFeedBack;
    private FeedbackList mContext;
    private SwipeRefreshLayout main_srl_view;
    /**
     * Static flag read in onResume; initData sets it to false, and nothing in this class sets it
     * back to true.
     */
    public static boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.feed_back_laout);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            initData();
        }
    }
    private void initData() {
        // The stored userId goes into the query string and is also passed as getJson's second
        // argument.
        final String userId = PrefrenceUtils.getStringUser("userId", mContext);
        String url = Constants.SERVLET_URL + "appcity/getMySuggestion.do?USERID=" + userId;
        okHttpUtil.getJson(url, userId, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                rsFeedBack = DataPaser.json2Bean(data, RsFeedBackVO.class);
                // If parsing yields null or the code is anything other than "101", the list is
                // left as it was and no message is shown.
                if (rsFeedBack != null) {
                    if ("101".equals(rsFeedBack.getCode())) {
                        // With an empty data list a toast is shown and the method returns, so any
                        // adapter set by an earlier load stays on screen.
                        if (rsFeedBack.getData().size() == 0) {
                            ToastUtil.showMessage1(FeedbackList.this,
                                    "当前没有消息数据！", 300);
                            return;
                        }
                        FeedBackAdapter adapter = new FeedBackAdapter(FeedbackList.this,
                                rsFeedBack
                                        .getData());
                        message_listView1.setAdapter(adapter);
                    }
                }
            }
        });
        // Runs as soon as getJson returns, whatever the response turns out to be, so a failed load
        // is not retried by onResume.
        isRefresh = false;
    }

    private void initView() {
        message_listView1 = findViewById(R.id.message_listView1);
        findViewById(R.id.add_maintain).setOnClickListener(this);
        findViewById(R.id.regis_back).setOnClickListener(this);
        message_listView1.setOnItemClickListener(new myOnitemClick());
        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed by 2000 ms. The isDestroyed check skips stopping the
                // spinner and reloading if the activity was destroyed during that wait.
                main_srl_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            main_srl_view.setRefreshing(false);//停止刷新
                            initData();
                        }
                    }
                }, 2000);
            }
        });

        // 设置下拉进度的主题颜色
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);

// 设置下拉进度的背景颜色
        main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_maintain:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.regis_back:
                finish();
                break;
        }
    }

    public class myOnitemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(
                AdapterView<?> parent, View view, int position, long id) {

        }
    }
}
