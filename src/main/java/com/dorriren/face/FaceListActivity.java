/*
 * Screen that loads the face records for the user's stored community, block, cell and unit IDs and
 * shows them through FaceAdapter, with pull-to-refresh, long-press deletion and a button that
 * opens AddAliveFaceActivity. initData fetches the list and, on a "101" reply, keeps it in
 * rsFaceList and installs a fresh adapter over its data. The long-press handler reads from that
 * same data list and removes from it. Two public static fields hold state: isShow records whether
 * the list is empty ("T") or not ("F"), and isRefresh asks the next onResume to reload.
 */
package com.dorriren.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.RsFaceList;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

public class FaceListActivity extends BaseActivityHX implements View.OnClickListener {

    private ListView lvFace;
    private SwipeRefreshLayout main_srl_view;
    public static String isShow = "T";
    public static boolean isRefresh = true;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private RsFaceList rsFaceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initView, yet its callback uses lvFace, which only initView
        // assigns; the callback must therefore not run before initView completes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_list);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because initData clears isRefresh, resuming right after onCreate does not load twice; a
        // reload here happens only if isRefresh has been set true again since the last load.
        if (isRefresh) {
            initData();
        }
    }

    private void initData() {
        String comID = PrefrenceUtils.getStringUser_("COMMUNITYID", this);
        String blockID = PrefrenceUtils.getStringUser_("BLOCKID", this);
        String cellID = PrefrenceUtils.getStringUser_("CELLID", this);
        String unitID = PrefrenceUtils.getStringUser_("UNITID", this);
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getFaceFile.do?COMMUNITYID=" + comID + "&BLOCKID=" + blockID + "&CELLID=" + cellID + "&UNITID=" + unitID, comID, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                RsFaceList loaded = DataPaser.json2Bean(s, RsFaceList.class);
                // A null parse result or any code other than "101" keeps the previously loaded
                // list and adapter; comparing from the literal also tolerates a null code.
                if (loaded != null && "101".equals(loaded.getCode())) {
                    rsFaceList = loaded;
                    if (rsFaceList.getData().size() > 0) {
                        isShow = "F";
                    } else {
                        isShow = "T";
                    }
                    // A new adapter is built on every successful load instead of updating the old
                    // one.
                    lvFace.setAdapter(new FaceAdapter(FaceListActivity.this, rsFaceList.getData()));
                }
            }
        });
        // The flag is cleared when the request is issued, not when it succeeds, so a failed load
        // is not retried on resume.
        isRefresh = false;

    }

    private void initView() {
        lvFace = findViewById(R.id.lv_face);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.add_face).setOnClickListener(this);
        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays up for 2000 ms, then is hidden and a reload is started; the
                // isDestroyed check skips both if the activity has gone in the meantime.
                main_srl_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!FaceListActivity.this.isDestroyed()) {
                            main_srl_view.setRefreshing(false);
                            initData();
                        }
                    }
                }, 2000);
            }
        });
        //加载中动画字体颜色
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);

        //动画圆底背景色
        main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);

        lvFace.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The pressed position indexes rsFaceList's data, the same list the current
                // adapter displays.
                final RsFaceList.FaceList faceList = rsFaceList.getData().get(position);
                Util.showAlertDialog(FaceListActivity.this, "删除人脸", "确认删除\"" + faceList.getNAME() + "\"的人脸?", new Util.OnDialogClickListener() {
                    @Override
                    public void onPriformClock() {
                        String comID = PrefrenceUtils.getStringUser_("COMMUNITYID", FaceListActivity.this);
                        String blockID = PrefrenceUtils.getStringUser_("BLOCKID", FaceListActivity.this);
                        String cellID = PrefrenceUtils.getStringUser_("CELLID", FaceListActivity.this);
                        String unitID = PrefrenceUtils.getStringUser_("UNITID", FaceListActivity.this);
                        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/delFaceFile.do?COMMUNITYID=" + comID + "&BLOCKID=" + blockID + "&CELLID=" + cellID + "&UNITID=" + unitID + "&IMAGE=" + faceList.getIMAGE(), comID + "", new OkHttpUtil.HttpCallBack() {
                            @Override
                            public void onSusscess(String s) {
                                BaseModel baseModel = DataPaser.json2Bean(s, BaseModel.class);
                                if (baseModel != null) {
                                    if (baseModel.getCode().equals("101")) {
                                        // The record is removed from the shared data list and a
                                        // new adapter is installed over it, then isShow is updated
                                        // so it keeps matching whether the list is empty.
                                        rsFaceList.getData().remove(faceList);
                                        lvFace.setAdapter(new FaceAdapter(FaceListActivity.this, rsFaceList.getData()));
                                        if (rsFaceList.getData().size() > 0) {
                                            isShow = "F";
                                        } else {
                                            isShow = "T";
                                        }
                                        ToastUtil.showMessage1(FaceListActivity.this, "删除成功", ToastUtil.LENGTH_LONG);
                                    } else {
                                        // On failure the server's own message is shown.
                                        ToastUtil.showMessage1(FaceListActivity.this, baseModel.getMsg(), ToastUtil.LENGTH_LONG);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancleClock() {

                    }
                });
                // Returning true consumes the long press, so no ordinary item click follows.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the add button opens AddAliveFaceActivity, and on return the
        // list reloads only if isRefresh is true by then.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.add_face:
                //跳转到添加人脸
                Intent intent = new Intent(this, AddAliveFaceActivity.class);
                startActivity(intent);
                break;
        }
    }
}
