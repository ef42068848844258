/*
 * Lists the logged-in user's repair reports for the current unit, and lets the user pull to
 * refresh them. loadData builds a GET URL from the stored user id and UNITID. The callback stops
 * the spinner and, on code "101", shows the rows through a new MaintainListAdapter.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.MaintainListAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.RsMaintain;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

/**
 * The user's repair reports for the current house, loaded on create and on pull-to-refresh.
 */
public class MaintainList extends MBaseActivity implements View.OnClickListener {
    private ListView message_listView1;
    private SwipeRefreshLayout main_srl_view;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_list);
        message_listView1 = findViewById(R.id.message_listView1);
        findViewById(R.id.regis_back).setOnClickListener(this);
        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The first load runs without showing the spinner.
        loadData();
    }

    private void loadData() {
        // The two values are read with different preference helpers, getStringUser and
        // getStringUser_. Both go into the query string unencoded.
        String userId = PrefrenceUtils.getStringUser("userId", this);
        String unitId = PrefrenceUtils.getStringUser_("UNITID", this);
        String url = Constants.SERVLET_URL + "appcity/getMyTrouble.do?USERID=" + userId + "&UNITID=" + unitId;
        okHttpUtil.getJson(url, userId, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                // Stopped first, so the spinner ends whatever the body holds.
                main_srl_view.setRefreshing(false);
                RsMaintain rsMaintain = DataPaser.json2Bean(data, RsMaintain.class);
                // A null parse or a code other than "101" keeps whatever rows are already shown.
                if (rsMaintain != null && "101".equals(rsMaintain.getCode())) {
                    if (rsMaintain.getData().size() == 0) {
                        ToastUtil.showMessage1(MaintainList.this, "当前没有报修记录！", 300);
                    }
                    // Also set for an empty result, which clears earlier rows under the toast.
                    message_listView1.setAdapter(new MaintainListAdapter(MaintainList.this, rsMaintain.getData()));
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Stops the pull indicator after a failed request, after the callback's default
                // onError has run.
                main_srl_view.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.regis_back) {
            finish();
        }
    }
}
