/*
 * Shows the current community's house-lease listings in a list that can be pulled to refresh. Both
 * onCreate and each refresh gesture call loadData, which reads COMMUNITYID from preferences and
 * sends a GET request. The callback stops the refresh spinner, parses the JSON into RsHouseLease
 * and, on code "101", puts a new LeaseAdapter on the list. The back button finishes the activity.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.RsHouseLease;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.util.List;

/**
 * House-lease listings of the current estate, loaded on create and on pull-to-refresh.
 */
public class HouseLeaseList extends MBaseActivity implements View.OnClickListener {
    /**
     * Gets a new LeaseAdapter on each successful load, so old rows are replaced rather than
     * merged.
     */
    private ListView message_listView1;
    /**
     * Pull-to-refresh container; its spinner is stopped by both the success and the error
     * callback.
     */
    private SwipeRefreshLayout main_srl_view;
    /**
     * One client instance per activity, shared by the first load and every refresh.
     */
    private OkHttpUtil okHttpUtil = new OkHttpUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_lease_list);
        message_listView1 = findViewById(R.id.message_listView1);
        findViewById(R.id.regis_back).setOnClickListener(this);
        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);
        // Each pull gesture reloads the whole list from the server.
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The first load runs without the spinner showing, since setRefreshing(true) is never
        // called here.
        loadData();
    }

    private void loadData() {
        // The community id goes into the query string and is also passed as getJson's second
        // argument.
        String communityId = PrefrenceUtils.getStringUser("COMMUNITYID", this);
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getHouseLease.do?COMMUNITYID=" + communityId, communityId, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                // Stopped before parsing, so the spinner also ends when the body fails to parse or
                // the code is not "101".
                main_srl_view.setRefreshing(false);
                RsHouseLease rsHouseLease = DataPaser.json2Bean(data, RsHouseLease.class);
                // Any other code, or a body that parses to null, leaves the current adapter and
                // rows unchanged.
                if (rsHouseLease != null && "101".equals(rsHouseLease.getCode())) {
                    if (rsHouseLease.getData().size() == 0) {
                        ToastUtil.showMessage1(HouseLeaseList.this, "当前没有租赁信息！", 300);
                    }
                    // Set even for an empty list, so rows from an earlier load are cleared while
                    // the toast explains the blank screen.
                    message_listView1.setAdapter(new LeaseAdapter(rsHouseLease.getData()));
                }
            }

            @Override
            public void onError(String error) {
                // Without this, a failed refresh would leave the pull indicator spinning.
                super.onError(error);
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

    /**
     * Inner class so getView can inflate through the activity's context. Row ids are simply list
     * positions.
     */
    class LeaseAdapter extends BaseAdapter {
        private List<RsHouseLease.HouseLease> list;

        LeaseAdapter(List<RsHouseLease.HouseLease> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as is, and every field is overwritten below. Passing the
            // parent with attach false applies its layout params without adding the row twice.
            if (view == null) {
                view = LayoutInflater.from(HouseLeaseList.this).inflate(R.layout.house_lease_item, parent, false);
            }
            // Price and area share one line: PRICE 1500 and UNITAREA 80 give "1500元/月  80㎡". The
            // date line puts the phone number, two spaces, then CREDATE.
            RsHouseLease.HouseLease lease = list.get(position);
            ((TextView) view.findViewById(R.id.tv_title)).setText(lease.getTITLE());
            ((TextView) view.findViewById(R.id.tv_price)).setText(lease.getPRICE() + "元/月  " + lease.getUNITAREA() + "㎡");
            ((TextView) view.findViewById(R.id.tv_content)).setText(lease.getREMARK());
            ((TextView) view.findViewById(R.id.tv_date)).setText("联系电话：" + lease.getPHONE() + "  " + lease.getCREDATE());
            return view;
        }
    }
}
