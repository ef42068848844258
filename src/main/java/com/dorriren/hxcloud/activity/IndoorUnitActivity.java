/*
 * Shows the indoor units registered to the user and unit saved in preferences, and lets the user
 * add, delete or pick one. initData fetches the list and keeps the parsed reply in rsIndoor, which
 * feeds the adapter. The add, pull-to-refresh and delete paths all depend on that reply. Tapping a
 * row saves that unit's MAC and id into preferences and closes the screen through the handler.
 * Long-pressing a row opens a dialog whose choice comes back through getChoiceData, which deletes
 * the unit on the server and then drops it from the local list.
 */
package com.dorriren.hxcloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.IndoorUnitAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.model.RsIndoor;
import com.dorriren.hxcloud.view.CommonHintDialog;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import java.util.HashMap;
import java.util.Map;

public class IndoorUnitActivity extends MBaseActivity implements View.OnClickListener, CommonHintDialog.onCheckedChanged {
    private ListView message_listView1;
    /**
     * Holds the last reply whose code was "101" and is null until one arrives. Rows only appear
     * after it is set, and the tap and delete handlers index its data list by the row position,
     * which matches the adapter because both share that list.
     */
    private RsIndoor rsIndoor;
    /**
     * Created only when a non-empty list arrives. The delete callback pushes the shrunken list
     * into it.
     */
    private IndoorUnitAdapter myadapter;
    private SwipeRefreshLayout main_srl_view;
    /**
     * One client is shared by the fetch, register and delete requests.
     */
    private OkHttpUtil okHttpUtil = new OkHttpUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is added, so this call must stay
        // above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        setContentView(R.layout.indoor_unit_layout);
        // initView must run first, because the fetch callback writes to message_listView1, which
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        String useId = PrefrenceUtils.getStringUser("userId", this);
        String unitId = PrefrenceUtils.getStringUser("UNITID", this);
        // The ids go into the query string unencoded. For example, userId "7" and UNITID "3" give
        // ...appIndoorUnit/getIndoorUnit.do?USERID=7&UNITID=3. The user id is also passed on its
        // own as the third argument.
        okHttpUtil.getJson(Constants.SERVLET_URL + "appIndoorUnit/getIndoorUnit.do?USERID=" + useId + "&UNITID=" + unitId, useId, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                RsIndoor reply = DataPaser.json2Bean(result, RsIndoor.class);
                if (reply != null) {
                    // Only code "101" counts as success. Any other code, or a reply that does not
                    // parse, leaves the list and its data as they were and shows nothing.
                    if ("101".equals(reply.getCode())) {
                        rsIndoor = reply;
                        // An empty result empties the list and shows a toast.
                        if (rsIndoor.getData().size() == 0) {
                            ToastUtil.showMessage1(IndoorUnitActivity.this, "当前没有消息数据！", 300);
                            message_listView1.setAdapter(null);
                        } else {
                            myadapter = new IndoorUnitAdapter(IndoorUnitActivity.this, rsIndoor.getData());
                            message_listView1.setAdapter(myadapter);
                        }
                    }
                }

            }
        });
    }

    private void initView() {
        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe does not fetch right away. After 2000 ms this runnable stops the
                // spinner and fetches again. The isDestroyed check skips both steps if the screen
                // was closed during the wait.
                main_srl_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            main_srl_view.setRefreshing(false);//刷新动画开始后不会自己结束，需要设置结束。
                            initData();
                        }
                    }
                }, 2000);
            }
        });
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);
        main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);
        message_listView1 = findViewById(R.id.message_listView1);
        message_listView1.setOnItemClickListener(new myOnitemClick());
        // Returning true marks the long press as handled, so the tap listener, which would switch
        // units and finish, does not also fire.
        message_listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog keeps the row position and reports the user's choice back through
                // getChoiceData with that position.
                CommonHintDialog dialog = new CommonHintDialog(IndoorUnitActivity.this, R.style.dialog, 7);
                dialog.setPosition(position);
                dialog.setOnCheckedChanged(IndoorUnitActivity.this);
                dialog.show();
                return true;
            }
        });
        findViewById(R.id.add_housing).setOnClickListener(this);
        findViewById(R.id.regis_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_housing:
                // A new field is built on every press, so the prompt always starts empty.
                final EditText et = new EditText(this);
                new android.app.AlertDialog.Builder(this).setTitle("请输入室内机mac").setView(et).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String mac = et.getText().toString();
                                // Only an exactly empty string is rejected. Spaces or any other
                                // text are sent as the MAC.
                                if (mac.equals("")) {
                                    Toast.makeText(getApplicationContext(), "室内主机的mac不能为空！" + mac, Toast.LENGTH_LONG).show();
                                } else {
                                    String userid = PrefrenceUtils.getStringUser("userId", getApplicationContext());
                                    String unitid = PrefrenceUtils.getStringUser("UNITID", getApplicationContext());
                                    String blockid = PrefrenceUtils.getStringUser("BLOCKID", getApplicationContext());
                                    String communityid = PrefrenceUtils.getStringUser("COMMUNITYID", getApplicationContext());
                                    // The request carries the four ids stored in preferences plus
                                    // the typed MAC.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("USERID", userid);
                                    params.put("UNITID", unitid);
                                    params.put("BLOCKID", blockid);
                                    params.put("COMMUNITYID", communityid);
                                    params.put("MAC", mac);
                                    okHttpUtil.postMap(Constants.SERVLET_URL + "appIndoorUnit/register.do", params, userid + "", new OkHttpUtil.HttpCallBack() {
                                        @Override
                                        public void onSusscess(String result) {
                                            BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
                                            if (baseModel != null) {
                                                // Both outcomes show the server's message, but only
                                                // code "101" reloads the list so the new unit
                                                // appears.
                                                if ("101".equals(baseModel.getCode())) {
                                                    ToastUtil.showMessage(IndoorUnitActivity.this, baseModel.getMsg());
                                                    initData();
                                                } else {
                                                    ToastUtil.showMessage(IndoorUnitActivity.this, baseModel.getMsg());
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.regis_back:
                finish();
                break;
        }
    }

    private int position;

    @Override
    public void getChoiceData(int position) {
        this.position = position;
        // The row object is captured before the request, so the callback removes this same unit
        // even if rsIndoor's list changed meanwhile.
        final RsIndoor.Indoor indoor = rsIndoor.getData().get(position);
        int indoorunitid = indoor.getINDOORUNITID();
        String userid = PrefrenceUtils.getStringUser("userId", this);
        // The delete request sends the user id and the unit's numeric id in the query string. The
        // user id is also passed on its own, as in the fetch.
        okHttpUtil.getJson(Constants.SERVLET_URL + "appIndoorUnit/delIndoorUnit.do?USERID=" + userid + "&INDOORUNITID=" + indoorunitid, "" + userid, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
                if (baseModel != null) {
                    // On any other code, or when the reply does not parse, the local list stays as
                    // it is.
                    if ("101".equals(baseModel.getCode())) {
                        ToastUtil.showMessage(IndoorUnitActivity.this, baseModel.getMsg());
                        // The row is removed locally only after the server confirms. The list is
                        // not fetched again; the unit is removed by identity, so a list fetched in
                        // between loses no other row.
                        rsIndoor.getData().remove(indoor);
                        myadapter.setDate(rsIndoor.getData());
                    } else {
                        ToastUtil.showMessage(IndoorUnitActivity.this, baseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Tapping a row makes that unit the current one by storing its MAC and INDOORUNITID. The
     * loading dialog is closed by the handler, not here.
     */
    public class myOnitemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Util.showLoadDialog(IndoorUnitActivity.this, "室内机切换中,请稍候...");
            RsIndoor.Indoor indoor = rsIndoor.getData().get(position);
            // Appending "" turns each value into a string, so a null MAC is stored as the text
            // "null".
            PrefrenceUtils.saveUser("MAC", indoor.getMAC() + "", IndoorUnitActivity.this);
            PrefrenceUtils.saveUser("INDOORUNITID", indoor.getINDOORUNITID() + "", IndoorUnitActivity.this);
            // The message is queued on the handler's looper, so the success toast, dialog
            // dismissal and finish run after this click handler has returned.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Built during activity construction with the no-argument constructor, so it is bound to the
     * main thread's looper and can touch the UI.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 ends a switch and closes the screen. Message 2 shows an
            // authentication-success toast and hides the loading dialog but leaves the screen
            // open.
            switch (msg.what) {
                case 1:
                    ToastUtil.showMessage(getApplicationContext(), "切换成功");
                    Util.dismissLoadDialog();
                    finish();
                    break;
                case 2:
                    ToastUtil.showMessage(getApplicationContext(), "认证成功");
                    Util.dismissLoadDialog();
                    break;
            }
        }

    };
}
