/*
 * Lists the current user's guest passes for the stored community, showing only those whose status
 * is "O", and lets one be removed through a confirmation dialog. initData fetches by USERID and
 * COMMUNITYID and replaces the adapter. It runs from onCreate, from onResume while the static
 * isRefresh flag is set, after a pull-to-refresh and after a successful delete.
 * GuestPassAddActivity sets isRefresh to true after creating a pass, so returning here reloads the
 * list. delete opens the dialog with this activity as its listener, and getChoiceData sends the
 * status update and reloads on success.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.GuestPassListAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.view.CommonHintDialog;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.RsGuestPass;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GuestPassActivity extends MBaseActivity implements View.OnClickListener, CommonHintDialog.onCheckedChanged {
    private ListView message_listView1;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private RsGuestPass guestPass;
    private GuestPassActivity mContext;
    private SwipeRefreshLayout main_srl_view;
    /**
     * Public and static: GuestPassAddActivity sets it, onResume reads it, and initData clears it
     * once the request has been issued.
     */
    public static boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.guest_pass_laout);
        mContext = this;
        initView();
        initData();
    }

    /**
     * The position passed in is stored on the dialog. Because this activity registers itself as
     * the dialog's onCheckedChanged listener, the dialog's answer arrives in getChoiceData.
     */
    public void delete(int position) {
        CommonHintDialog dialog = new CommonHintDialog(GuestPassActivity.this, R.style.dialog,4);
        dialog.setPosition(position);
        dialog.setOnCheckedChanged(this);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            initData();
        }
    }

    private void initData() {
        final String userId = PrefrenceUtils.getStringUser("userId", mContext);
        final String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);

        String url = Constants.SERVLET_URL + "appcity/getMyGuest.do?USERID=" + userId + "&COMMUNITYID=" + COMMUNITYID;
        okHttpUtil.getJson(url, userId, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                guestPass = DataPaser.json2Bean(data, RsGuestPass.class);
                if (guestPass != null) {
                    if ("101".equals(guestPass.getCode())) {
                        // An empty result returns without a hint and empties the list.
                        if (guestPass.getData().size() == 0) {
                            message_listView1.setAdapter(null);
                            return;
                        }
                        // Only entries whose STATUE is "O" are kept. If data has entries but none
                        // match, an adapter over an empty list is set rather than null.
                        List<RsGuestPass.GuestPass> list = new ArrayList<>();
                        for (RsGuestPass.GuestPass pass : guestPass.getData()) {
                            if (pass.getSTATUE().equals("O")) {
                                list.add(pass);
                            }
                        }
                        // The adapter also receives the Intent that launched this activity.
                        GuestPassListAdapter adapter = new GuestPassListAdapter(GuestPassActivity.this, getIntent(), list);
                        message_listView1.setAdapter(adapter);
                    }
                }
            }
        });
        // Cleared as soon as getJson returns, whatever the response, so a failed load is not
        // retried by onResume.
        isRefresh = false;
    }

    private void initView() {
        message_listView1 = findViewById(R.id.message_listView1);
        findViewById(R.id.add_maintain).setOnClickListener(this);
        findViewById(R.id.regis_back).setOnClickListener(this);
        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms before stopping the spinner and reloading. The isDestroyed check
                // skips both if the activity was destroyed in the meantime.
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
                openActivity(GuestPassAddActivity.class);
                break;
            case R.id.regis_back:
                finish();
                break;
        }
    }

    @Override
    public void getChoiceData(int position) {
        // The int received is sent as the RID query parameter, and as a string it is also
        // getJson's second argument. For example, 57 gives "appcity/updateGuestStatus.do?RID=57".
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/updateGuestStatus.do?RID=" + position, "" + position, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                BaseModel response = DataPaser.json2Bean(data, BaseModel.class);
                if (response != null) {
                    // On "101" the list is reloaded so it reflects the update. Any other code
                    // shows the server's msg, and a null parse result shows nothing.
                    if ("101".equals(response.getCode())) {
                        ToastUtil.showMessage1(GuestPassActivity.this, "删除成功", ToastUtil.LENGTH_LONG);
                        initData();
                    } else {
                        ToastUtil.showMessage1(GuestPassActivity.this, response.getMsg(), ToastUtil.LENGTH_LONG);
                    }
                }
            }
        });
    }
}
