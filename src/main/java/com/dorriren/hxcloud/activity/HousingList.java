/*
 * Shows the user's bound houses, fetched from the server, in a pull-to-refresh list and lets the
 * user make one of them the current house. Choosing a house writes its fields into the user
 * preference store through PrefrenceUtils and then sends a broadcast. initData fetches the list
 * and fills the adapter; tapping an approved item copies its fields on a worker thread, then posts
 * message 1 to the handler, which shows a toast, hides the loading dialog and closes the screen.
 * Long-pressing opens a hint dialog whose callback, getChoiceData, deletes the record on the
 * server and picks a current house from what remains. The static isRefresh flag makes onResume
 * reload, and the scroll position is saved to and restored from this activity's own preferences.
 */
package com.dorriren.hxcloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.HousingListAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.fragment.HomeFragment;
import com.dorriren.hxcloud.view.CommonHintDialog;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.RsHousing;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

/**
 * 房屋信息
 */
public class HousingList extends MBaseActivity implements View.OnClickListener, CommonHintDialog.onCheckedChanged,
        AbsListView.OnScrollListener {

    /**
     * Holds this activity, so callbacks and anonymous classes can use it for toasts, dialogs and
     * preference writes.
     */
    private Context mContext;

    private ListView message_listView1;

    private HousingListAdapter myadapter;

    OkHttpUtil okHttpUtil = new OkHttpUtil();

    /**
     * House picked as the new current one after a deletion; the item-click and index == 1 paths
     * use their own local variables of the same name instead.
     */
    private RsHousing.Housing infoVO;

    /**
     * Position of the item last chosen for deletion; the delete callback uses the final parameter
     * of the same value.
     */
    private int position;

    /**
     * Read from the intent in onCreate; only the value 2 has an effect, showing the deleted-house
     * notice.
     */
    private int num;

    /**
     * Preferences private to this activity (from getPreferences); the code here puts only the
     * scroll keys firstPosition and top into them.
     */
    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    private SwipeRefreshLayout main_srl_view;

    /**
     * Static so other screens can request a reload. When true, onResume calls initData, and
     * initData sets it back to false as soon as the request is issued, whatever the outcome.
     */
    public static boolean isRefresh = true;
    /**
     * Adapter position of the first visible row and that row's pixel offset from the list top, the
     * two arguments of setSelectionFromTop.
     */
    private int firstPosition;
    private int top;
    /**
     * Intent extra; when 1, each successful non-empty load also makes the default house current
     * and shows the "认证成功" toast.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.housing_laout);

        mContext = this;
        // Both extras default to 0 when the caller did not supply them.
        index = getIntent().getIntExtra("index", 0);
        num = getIntent().getIntExtra("num", 0);

        // With num 2, a notice dialog is shown over the screen while the list still loads behind
        // it; confirming closes this screen and sets HomeFragment's two flags so the home screen
        // reloads.
        if (num == 2) {
            AlertDialog.Builder ad = new AlertDialog.Builder(HousingList.this);
            ad.setTitle("删除房屋");
            ad.setMessage("当前绑定房屋已被删除");
            ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HousingList.this.finish();
                    HomeFragment.isRefresh = true;
                    HomeFragment.isgetHous = true;
                    dialog.dismiss();
                }
            });

            // Not cancelable, so the back key cannot dismiss it; the only way out is the confirm
            // button.
            ad.setCancelable(false);
            ad.show();
        }

        // initView must run first: the load callback uses message_listView1, and onResume reads
        // sp, and both are assigned in initView.
        initView();
        initData();

        message_listView1.setOnScrollListener(this);
    }

    /**
     * Last parsed server response, shared by the item click, deletion and the worker thread; it
     * stays null until a response parses, and each reload replaces it.
     */
    RsHousing rsHousing;

    /**
     * The mobile number from the user preferences is sent as the MOBILE query parameter and also
     * passed as the request's second argument.
     */
    private void initData() {
        String mobile = PrefrenceUtils.getStringUser("MOBILE", this);

        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getMyUnit.do?MOBILE=" + mobile, mobile, new OkHttpUtil.HttpCallBack() {

                    @Override
                    public void onSusscess(String results) {
                        // A response that cannot be parsed yields null and is ignored without any
                        // message.
                        rsHousing = DataPaser.json2Bean(results, RsHousing.class);

                        if (rsHousing != null) {
                            // Only the code "101" is handled; any other code leaves the list as it
                            // was.
                            if ("101".equals(rsHousing.getCode())) {
                                // On an empty list the method returns before an adapter is built,
                                // so the list keeps whatever adapter it already had and the index
                                // == 1 auto-selection is skipped.
                                if (rsHousing.getData().size() == 0) {
                                    ToastUtil.showMessage1(mContext, "当前没有消息数据！", 300);
                                    return;
                                }
                                // A new adapter is built on every successful load, which moves the
                                // list back to the top until onResume restores the saved position.
                                myadapter = new HousingListAdapter(HousingList.this, rsHousing.getData());
                                message_listView1.setAdapter(myadapter);

                                // Auto-selection runs on a worker thread behind a loading dialog;
                                // the handler's case 2 dismisses that dialog.
                                if (index == 1) {
                                    Util.showLoadDialog(mContext, "认证中,请稍候...");
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Util.getDefaultHouse returns an index into the same
                                            // data list, which is then used to pick the record.
                                            int defaultHouse = Util
                                                    .getDefaultHouse(rsHousing.getData());
                                            // This local variable shadows the field of the same
                                            // name, so the field is not changed here.
                                            RsHousing.Housing infoVO = rsHousing.getData().get(defaultHouse);

                                            // 切换当前房屋显示
                                            PrefrenceUtils
                                                    .saveUser(
                                                            "HOUSING",
                                                            infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME()
                                                                    + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME())
                                                                    + infoVO.getUNITNO() + "室", HousingList.this
                                                                    .getApplicationContext());

                                            // The three labels share parts. For community "A",
                                            // block "B", a null cell name and unit "3", HOUSING is
                                            // "AB3室", HOUSE is "AB" and HOUSINGINFO is "B3室"; a
                                            // null cell name adds nothing.
                                            PrefrenceUtils.saveUser("HOUSE", infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME()
                                                    + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME()),
                                                    HousingList.this.getApplicationContext());

                                            PrefrenceUtils.saveUser("HOUSINGINFO", infoVO.getBLOCKNAME()
                                                    + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME())
                                                    + infoVO.getUNITNO() + "室",
                                                    HousingList.this.getApplicationContext());
                                            // Non-string fields are stored as text by appending
                                            // "".
                                            PrefrenceUtils.saveUser("UNITID", infoVO.getUNITID() + "", HousingList.this
                                                    .getApplicationContext());

                                            PrefrenceUtils.saveUser("BLOCKID", infoVO.getBLOCKID() + "", HousingList.this
                                                    .getApplicationContext());

                                            PrefrenceUtils.saveUser("BLOCKNO", infoVO.getBLOCKNO() + "", HousingList.this
                                                    .getApplicationContext());

                                            PrefrenceUtils.saveUser("UNITAREA", infoVO.getUNITAREA() + "", HousingList.this
                                                    .getApplicationContext());

                                            PrefrenceUtils.saveUser("COMMUNITYID", infoVO.getCOMMUNITYID() + "", HousingList.this
                                                    .getApplicationContext());
                                            // 3 表示当前小区是审核通过状态
                                            PrefrenceUtils.saveUser("state", "3", HousingList.this.getApplicationContext());

                                            PrefrenceUtils.saveUser("CELLID", infoVO.getCELLID() + "", HousingList.this
                                                    .getApplicationContext());

                                            PrefrenceUtils.saveUser("CELLNO", infoVO.getCELLNO() + "", HousingList.this
                                                    .getApplicationContext());

                                            PrefrenceUtils.saveUser("CELLNAME", infoVO.getCEllNAME() + "", HousingList.this
                                                    .getApplicationContext());

                                            // Here CALLINFO is community id + block no + cell no
                                            // (null gives empty) + unit no; the item-click path
                                            // builds CALLINFO without the cell but with the user
                                            // id, and stores this combination under HOUSINGBYNO
                                            // instead.
                                            PrefrenceUtils.saveUser("CALLINFO", infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO()
                                                            + (infoVO.getCELLNO() == null ? "" : infoVO.getCELLNO()) + infoVO.getUNITNO(),
                                                    HousingList.this.getApplicationContext());

                                            PrefrenceUtils.saveUser("USERTYPE", infoVO.getUSERTYPE(), HousingList.this
                                                    .getApplicationContext());

                                            PrefrenceUtils.saveUser("IDCARDFLAG", infoVO.getIDCARDFLAG() + "",
                                                    HousingList.this.getApplicationContext());

                                            // Sent only after every preference write, so receivers
                                            // read the new house.
                                            HousingList.this.sendBroadcast(new Intent("YZXLOGIIN"));

                                            // The worker thread cannot touch the UI, so it posts
                                            // message 2 to the main-thread handler; unlike a
                                            // manual switch, this case does not close the screen.
                                            handler.sendEmptyMessage(2);
                                        }
                                    }.start();
                                }
                            }
                        }
                    }
                }

        );

        // Runs synchronously, before the response arrives, so a failed load is not retried by
        // onResume unless something sets the flag again.
        isRefresh = false;
    }

    /**
     * On first launch onCreate's initData has already cleared isRefresh, so this call does not
     * load the list a second time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            initData();
        }

        // 最后的可视的List item
        firstPosition = sp.getInt("firstPosition", 0);
        // 获取到top的position
        top = sp.getInt("top", 0);

        // The position is restored only when both values are non-zero. For example, (5, -40)
        // restores, but (5, 0) or (0, -40) leaves the list at the top.
        if (firstPosition != 0 && top != 0) {
            // 设置最后的位置
            message_listView1.setSelectionFromTop(firstPosition, top);
        }
    }

    /**
     * Sets up refresh, list click handlers and the scroll preferences; onCreate calls it before
     * the first load.
     */
    private void initView() {

        main_srl_view = findViewById(R.id.main_srl_view);
        main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner for 2000 ms, then stops it and reloads; the isDestroyed check
                // skips both if the user left during the delay.
                main_srl_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            main_srl_view.setRefreshing(false);
                            initData();
                        }
                    }
                }, 2000);
            }
        });
        // All three spinner colours are black, on a white background.
        main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);

        main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);

        message_listView1 = findViewById(R.id.message_listView1);

        message_listView1.setOnItemClickListener(new myOnitemClick());

        // Returns true to consume the long press, so the normal item click does not fire as well.
        // Dialog type 3 is given the position and calls back into getChoiceData.
        message_listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                CommonHintDialog chDialog = new CommonHintDialog(HousingList.this, R.style.dialog, 3);
                chDialog.setPosition(position);
                chDialog.setOnCheckedChanged(HousingList.this);
                chDialog.show();
                return true;
            }
        });

        // Must be set here, because onResume reads sp right after onCreate returns.
        sp = getPreferences(Context.MODE_PRIVATE);
        // 定义Editor对象
        editor = sp.edit();

        findViewById(R.id.add_housing).setOnClickListener(this);
        findViewById(R.id.regis_back).setOnClickListener(this);

    }

    /**
     * firstPosition changes only when scrolling comes to rest, but top is re-read from the first
     * child and both values are committed on every state change.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 得到屏幕可视的第一个item
            firstPosition = message_listView1.getFirstVisiblePosition();
        }

        // 得到top
        View itemView = message_listView1.getChildAt(0);
        // A row partly scrolled off the top has a negative top, which setSelectionFromTop
        // reproduces.
        top = itemView.getTop();

        // 保存第一个可视的位置
        editor.putInt("firstPosition", firstPosition);
        // 保存top的position的位置
        editor.putInt("top", top);

        // commit writes synchronously on the UI thread before returning.
        editor.commit();
    }

    /**
     * Empty, but required by OnScrollListener; only state changes are tracked.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * add_housing opens the house-authority screen; regis_back closes this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_housing:
                openActivity(HouseAuthorityDetailsActivity.class);
                break;
            case R.id.regis_back:
                this.finish();
                break;
        }
    }

    /**
     * The clicked position indexes rsHousing's list directly, which matches the rows because the
     * adapter was built from that same list.
     */
    public class myOnitemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            final RsHousing.Housing infoVO = rsHousing.getData().get(position);
            // A record with STATE "P" is still under review and cannot be selected; only a toast
            // is shown.
            if (infoVO.getSTATE().equals("P")) {
                ToastUtil.showMessage1(HousingList.this, "该房屋还没有审核通过...", ToastUtil.LENGTH_LONG);

            } else {
                // The loading dialog stays up until the handler's case 1 dismisses it.
                Util.showLoadDialog(HousingList.this, "房屋切换中,请稍候...");

                new Thread() {
                    @Override
                    public void run() {

                        // The user id is read only to build CALLINFO below.
                        String userId = PrefrenceUtils.getStringUser("userId", HousingList.this
                                .getApplicationContext());

                        // 切换当前房屋显示

                        PrefrenceUtils
                                .saveUser(
                                        "HOUSING",
                                        infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME()
                                                + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME())
                                                + infoVO.getUNITNO() + "室", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("HOUSE",
                                infoVO.getCOMMUNITYNAME()
                                        + infoVO.getBLOCKNAME()
                                        + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME()),
                                HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("HOUSINGINFO", infoVO.getBLOCKNAME()
                                        + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME()) + infoVO.getUNITNO() + "室",
                                HousingList.this.getApplicationContext());
                        PrefrenceUtils.saveUser("UNITID", infoVO.getUNITID() + "", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("BLOCKID", infoVO.getBLOCKID() + "", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("BLOCKNO", infoVO.getBLOCKNO() + "", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("UNITAREA", infoVO.getUNITAREA() + "", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("COMMUNITYID", infoVO.getCOMMUNITYID() + "", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("OPERID", infoVO.getOPERID() + "", HousingList.this.getApplicationContext());

                        // 3 表示当前小区是审核通过状态
                        PrefrenceUtils.saveUser("state", "3", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("CELLID", infoVO.getCELLID() + "", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("CELLNO", infoVO.getCELLNO() + "", HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("CELLNAME", infoVO.getCEllNAME() + "", HousingList.this.getApplicationContext());

                        // In this path CALLINFO is community id + block no + unit no + user id,
                        // with no cell number.
                        PrefrenceUtils.saveUser("CALLINFO", infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO() + infoVO.getUNITNO()
                                + userId, HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("HOUSINGBYNO",
                                infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO() + (infoVO.getCELLNO() == null ? "" : infoVO.getCELLNO())
                                        + infoVO.getUNITNO(), HousingList.this.getApplicationContext());

                        // LOGINTOKEN is written only on this path, and only this path resets MAC
                        // and INDOORUNITID.
                        PrefrenceUtils.saveUser("LOGINTOKEN", infoVO.getLOGINTOKEN(), HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("USERTYPE", infoVO.getUSERTYPE(), HousingList.this.getApplicationContext());

                        PrefrenceUtils.saveUser("IDCARDFLAG", infoVO.getIDCARDFLAG() + "", HousingList.this.getApplicationContext());

                        // mac地址
                        PrefrenceUtils.saveUser("MAC", "", HousingList.this.getApplicationContext());

                        // MAC and INDOORUNITID are reset to empty strings, so values stored for
                        // the previous house are not kept.
                        PrefrenceUtils.saveUser("INDOORUNITID", "", HousingList.this.getApplicationContext());

                        HousingList.this.sendBroadcast(new Intent("YZXLOGIIN"));

                        // Message 1 makes the handler show "切换成功", dismiss the loading dialog and
                        // close this screen.
                        handler.sendEmptyMessage(1);
                    }
                }.start();
            }

        }

    }

    /**
     * 选择了对应的条目
     */
    @Override
    public void getChoiceData(final int position) {
        // Called by CommonHintDialog with the position captured at the long press.
        this.position = position;

        // The record's RID identifies it to the server; it is sent as the query parameter and also
        // as the request's second argument.
        final int rid = rsHousing.getData().get(position).getRID();

        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/deleteMyUnit.do?RID=" + rid, rid + "", new OkHttpUtil.HttpCallBack() {

                    @Override
                    public void onSusscess(String results) {
                        BaseModel data = DataPaser.json2Bean(results, BaseModel.class);
                        if (data != null) {
                            if ("101".equals(data.getCode())) {
                                ToastUtil.showMessage(mContext, data.getMsg());

                                // The local list is changed only after the server confirms with
                                // "101", and the position is the one captured at the long press.
                                rsHousing.getData().remove(position);
                                myadapter.setDate(rsHousing.getData());

                                // With no houses left, state is set to "1" and the stored
                                // community id is cleared.
                                if (rsHousing.getData().size() == 0) {
                                    PrefrenceUtils.saveUser("state", "1", mContext);
                                    PrefrenceUtils.saveUser("COMMUNITYID", "", mContext);
                                } else {
                                    // Only the first remaining record decides the branch. When it
                                    // is not pending, the house actually stored is the one
                                    // getDefaultHouse picks, which can be a different index.
                                    RsHousing.Housing mInfoVO = rsHousing.getData().get(0);
                                    // 房屋信息审核中，待审核的记录 STATE 为 P
                                    if (mInfoVO.getSTATE().equals("P")) {
                                        PrefrenceUtils.saveUser("state", "2", mContext);
                                        PrefrenceUtils.saveUser("COMMUNITYID", "", mContext);
                                    } else {
                                        int defaultHouse = Util.getDefaultHouse(rsHousing.getData());
                                        // Unlike the other two paths, this one keeps the chosen
                                        // house in the infoVO field.
                                        infoVO = rsHousing.getData().get(defaultHouse);

                                        // 切换当前房屋显示
                                        PrefrenceUtils.saveUser("HOUSING",
                                                infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME()
                                                        + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME())
                                                        + infoVO.getUNITNO() + "室", mContext);

                                        PrefrenceUtils.saveUser("HOUSE", infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME()
                                                + (infoVO.getCEllNAME() == null ? "" : infoVO.getCEllNAME()),
                                                getApplicationContext());

                                        PrefrenceUtils.saveUser("HOUSINGBYNO",
                                                infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO()
                                                        + (infoVO.getCELLNO() == null ? "" : infoVO.getCELLNO())
                                                        + infoVO.getUNITNO(), mContext);

                                        PrefrenceUtils.saveUser("BLOCKNO", infoVO.getBLOCKNO() + "", mContext);

                                        PrefrenceUtils.saveUser("OPERID", infoVO.getOPERID() + "", mContext);

                                        PrefrenceUtils.saveUser("UNITAREA", infoVO.getUNITAREA() + "", mContext);

                                        PrefrenceUtils.saveUser("UNITID", infoVO.getUNITID() + "", mContext);

                                        PrefrenceUtils.saveUser("BLOCKID", infoVO.getBLOCKID() + "", mContext);

                                        PrefrenceUtils.saveUser("COMMUNITYID", infoVO.getCOMMUNITYID() + "", mContext);

                                        PrefrenceUtils.saveUser("CELLID", infoVO.getCELLID() + "", mContext);

                                        PrefrenceUtils.saveUser("CELLNO", infoVO.getCELLNO() + "", mContext);

                                        PrefrenceUtils.saveUser("CELLNAME", infoVO.getCEllNAME() + "", mContext);

                                        // 3 表示当前小区是审核通过状态
                                        PrefrenceUtils.saveUser("state", "3", mContext);

                                        // CALLINFO here includes the cell number (null gives
                                        // empty), the same as the index == 1 path.
                                        PrefrenceUtils.saveUser("CALLINFO",
                                                infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO() + (infoVO.getCELLNO() == null ? "" : infoVO.getCELLNO())
                                                        + infoVO.getUNITNO(), mContext);
                                        PrefrenceUtils.saveUser("USERTYPE", infoVO.getUSERTYPE(), getApplicationContext());
                                        PrefrenceUtils.saveUser("IDCARDFLAG", infoVO.getIDCARDFLAG() + "",
                                                getApplicationContext());

                                        HousingList.this.sendBroadcast(new Intent("YZXLOGIIN"));

                                        PrefrenceUtils.saveUser("state", "3", mContext);
                                    }
                                }

                                // Every "101" outcome, including the empty and pending branches,
                                // closes this screen and flags HomeFragment to reload its data and
                                // houses.
                                HousingList.this.finish();
                                HomeFragment.isRefresh = true;
                                HomeFragment.isgetHous = true;
                            }

                        } else {
                            // Only an unparsable response writes state "1"; a parsed response with
                            // another code changes nothing.
                            PrefrenceUtils.saveUser("state", "1", mContext);
                        }
                    }
                }

        );

    }

    /**
     * Built during field initialisation on the main thread, so handleMessage runs there; what 1
     * comes from the item click and 2 from auto-selection, and other values are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler                    handler = new Handler() {
                                           public void handleMessage(android.os.Message msg) {
                                               super.handleMessage(msg);

                                               switch (msg.what) {
                                                   case 1:
                                                       ToastUtil.showMessage(getApplicationContext(), "切换成功");
                                                       Util.dismissLoadDialog();

                                                       // Only a manual switch closes the screen; case 2
                                                       // leaves the list open.
                                                       HousingList.this.finish();

                                                       break;
                                                   case 2:
                                                       ToastUtil.showMessage(getApplicationContext(), "认证成功");
                                                       Util.dismissLoadDialog();

                                                       break;

                                               }

                                           };
                                       };
}
