/*
 * Lists door locks for the house saved at login and opens a video door screen for the lock the
 * user taps. initData fetches all keys for the stored user and house ids, keeps those with
 * LOCKTYPE "W" and rebuilds the adapter. onItemClick reads the tapped row from that same filtered
 * list, and a pull-to-refresh calls initData again.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorriren.chad4.VideoDoorActivity;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.MacDoorAdapter;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.vo.RsUsersKeysListResultVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MACDoorActivity extends BaseActivityHX implements AdapterView.OnItemClickListener{

    private ImageView ivBack;
    private ListView lvMacDoor;
    private RsUsersKeysListResultVO rsUsersKeys;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private MacDoorAdapter adapter;
    private SwipeRefreshLayout refreshMacDoor;
    /**
     * Filtered list shown by the adapter; row positions in onItemClick index into it.
     */
    private List<RsUsersKeysListResultVO.UsersKeys> usersKeys;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macdoor);
        initView();
        initData();
    }

    private void initView() {
        ivBack = findViewById(R.id.mac_back);
        lvMacDoor= findViewById(R.id.lv_mac_door);
        refreshMacDoor = findViewById(R.id.refresh_mac_door);
        refreshMacDoor.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms, then starts a new request and hides the spinner at once. Because
                // initData is asynchronous, the spinner stops before the new list arrives.
                refreshMacDoor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        refreshMacDoor.setRefreshing(false);
                    }
                },2000);
            }
        });
        lvMacDoor.setOnItemClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // COMMUNITYID, userId, BLOCKID, CELLID and UNITID are the preference values written by the
        // login screen; COMMUNITYID is empty unless a house was approved.
        String communityid = PrefrenceUtils.getStringUser("COMMUNITYID", this);
        String userId = PrefrenceUtils.getStringUser("userId", this);
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getLock.do?USERID="+userId+"&BLOCKID="+PrefrenceUtils.getStringUser("BLOCKID", this)+"&COMMUNITYID="+communityid+"&CELLID="+PrefrenceUtils.getStringUser_("CELLID", this)+"&UNITID="+PrefrenceUtils.getStringUser_("UNITID", this), communityid
                , new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        rsUsersKeys = DataPaser.json2Bean(data, RsUsersKeysListResultVO.class);
                        if (rsUsersKeys != null) {
                            if ("101".equals(rsUsersKeys.getCode())) {
                                List<RsUsersKeysListResultVO.UsersKeys> macKeys = new ArrayList<RsUsersKeysListResultVO.UsersKeys>();
                                for (RsUsersKeysListResultVO.UsersKeys key : rsUsersKeys.getData()) {
                                    // Only LOCKTYPE "W" keys are listed; any other type is dropped
                                    // before reaching the adapter.
                                    if (key.getLOCKTYPE().equals("W")){
                                        macKeys.add(key);
                                    }
                                }
                                usersKeys = macKeys;
                                // A new adapter is built on every load, so a refresh swaps the
                                // whole list.
                                adapter = new MacDoorAdapter(MACDoorActivity.this,usersKeys);
                                lvMacDoor.setAdapter(adapter);
                            } else {
                                // A code other than "101" shows the server message, and the
                                // previous list stays in place.
                                Toast.makeText(MACDoorActivity.this,rsUsersKeys.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RsUsersKeysListResultVO.UsersKeys usersKey = usersKeys.get(position);
        String lockMac = usersKey.getLOCKMAC();
        // Removes colons, so "12:34:56:78:9A:BC" becomes "123456789ABC"; a null MAC is sent as an
        // empty string.
        String macId = lockMac != null ? lockMac.replaceAll(":", "") : null;
        Intent intent = new Intent(MACDoorActivity.this, VideoDoorActivity.class);
        // Brings a running VideoDoorActivity to the front instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("MacName",usersKey.getLOCKNAME());
        intent.putExtra("MacId", macId == null ?"" : macId);
        startActivity(intent);
    }

}
