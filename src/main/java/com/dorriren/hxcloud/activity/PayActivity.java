/*
 * Confirms and starts a payment for one of three order kinds, picked by the "index" intent extra:
 * 0 is a property fee, 3 is a shop order and 4 is a balance top-up. It shows the amount and a
 * 15-minute countdown. On confirm it builds a parameter map for that kind and hands it to WxPay.
 * The outcome returns as a PAYWINXIN local broadcast carrying errCode. On success it either
 * credits the wallet on the server (getWallet) or removes the paid goods from the local cart
 * (onFinish). initData must run before initView, because initView reads the fields that initData
 * fills from the intent.
 */
package com.dorriren.hxcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.base.db.dao.ShopsCartDao;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.view.CircleImageView;
import com.dorriren.hxcloud.view.downview.CountdownView;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.Detail;
import com.dorriren.hxcloud.vo.OrderRequest;
import com.dorriren.hxcloud.weixin.WxPay;
import com.dorriren.util.DataPaser;
import com.dorriren.util.ImageLoadUtils;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity extends BaseActivityHX implements View.OnClickListener {
    /**
     * Action of the local broadcast that reports the payment result; the receiver reads its
     * "errCode" extra.
     */
    public static final String PAYWINXIN = "BROADCASTVAR_PAYWINXIN";
    public static final String WINXINLOGIN = "BROADCASTVAR_WINXINLGGIN";
    private RelativeLayout bill_layout;
    private LinearLayout o2o_layout;
    private TextView title;
    private ImageView cb_setdefault;
    private RelativeLayout rel_wx_pay;
    private TextView login_textView04;
    /**
     * Payment kind from the "index" extra, or -1 when the extra is missing, which matches none of
     * the branches in initView or onClick.
     */
    private int index;
    private Object[] imageLoadObj;
    /**
     * Order JSON from the "data" extra, set only for index 3 and parsed into an OrderRequest when
     * the user confirms.
     */
    private String data;
    private CircleImageView me_image;
    private TextView tv_shangjia, tv_total_price, bill_price, tvBill;
    private CountdownView mVCountDownTime;
    private ShopsCartDao shopsCartDao;

    /**
     * ORDERNO, SHOPID, NAME, IMG and STATE are filled only for index 3.
     */
    private String ORDERNO;
    private String SHOPID;
    private String NAME;
    private String IMG;
    private String STATE;
    /**
     * Order number for index 0, read in initView and sent as ORDERNUM.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_layout);
        // Order matters: initView uses index, orderPrice, NAME and IMG, which are set here.
        initData();
        initView();
    }

    /**
     * Price string from the "price" extra, shown as given and sent unchanged as VAL or ADDBALANCE;
     * if the extra is missing, the concatenated texts read "null".
     */
    private String orderPrice;

    protected void initView() {
        bill_layout = findViewById(R.id.bill_layout);
        o2o_layout = findViewById(R.id.o2o_layout);
        title = findViewById(R.id.title);
        tvBill = findViewById(R.id.bill);
        me_image = findViewById(R.id.me_image);
        bill_price = findViewById(R.id.bill_price);
        cb_setdefault = findViewById(R.id.cb_setdefault);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_shangjia = findViewById(R.id.tv_shangjia);
        rel_wx_pay = findViewById(R.id.rel_wx_pay);
        findViewById(R.id.regis_back).setOnClickListener(this);
        login_textView04 = findViewById(R.id.login_textView04);
        login_textView04.setText("确认支付¥" + orderPrice);
        login_textView04.setOnClickListener(this);
        cb_setdefault.setOnClickListener(this);
        rel_wx_pay.setOnClickListener(this);
        String imagepath = PrefrenceUtils.getStringUser("photo", this);
        // A stored photo of "0" means the user has no photo, so the default avatar stays.
        if (!imagepath.equals("0")) {
            ImageLoadUtils.loadImage(imageLoadObj, Constants.FILE_URL + imagepath, me_image);
        }
        title.setText(PrefrenceUtils.getStringUser("HOUSING", this));
        mVCountDownTime = findViewById(R.id.id_cv_home_count_down);
        // Index 0 and 4 show the bill layout and hide the shop layout; index 3 keeps the layout
        // defaults and fills the shop header instead.
        if (index == 0) {
            uuid = getIntent().getStringExtra("uuid");
            bill_layout.setVisibility(View.VISIBLE);
            o2o_layout.setVisibility(View.GONE);
            bill_price.setText("¥" + orderPrice);
            tvBill.setText("物业缴费");
        } else if (index == 3) {
            ImageLoadUtils.loadImage(imageLoadObj, Constants.FILE_URL + IMG, findViewById(R.id.head));
            tv_total_price.setText("¥" + orderPrice);
            tv_shangjia.setText(NAME);
        } else if (index == 4) {
            tvBill.setText("充值余额");
            bill_layout.setVisibility(View.VISIBLE);
            o2o_layout.setVisibility(View.GONE);
            bill_price.setText("¥" + orderPrice);
        }
        // When the countdown ends it only stops the view; payment stays possible afterwards.
        mVCountDownTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mVCountDownTime.stop();
            }
        });
        // 15分钟支付倒计时
        mVCountDownTime.start(15 * 60 * 1000);
    }

    protected void initData() {
        imageLoadObj = ImageLoadUtils.initImageLoad(this);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", -1);
        orderPrice = intent.getStringExtra("price");
        if (index == 3) {
            NAME = intent.getStringExtra("NAME");
            IMG = getIntent().getStringExtra("IMG");
            data = intent.getStringExtra("data");
            SHOPID = intent.getStringExtra("SHOPID");
            STATE = intent.getStringExtra("STATE");
            ORDERNO = intent.getStringExtra("ORDERNO");
            // Saves the shop id into user preferences, so other screens that read "SHOPID" see
            // this order's shop.
            PrefrenceUtils.saveUser("SHOPID", SHOPID, PayActivity.this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAYWINXIN);
        // Registration is paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing errCode defaults to 2, which matches no branch, so nothing happens; 0
            // counts as success and -2 as cancelled.
            int errorCode = intent.getIntExtra("errCode", 2);

            if (action.equals(PAYWINXIN)) {
                // WxPay.isWallet is a static flag; when it is set, a successful payment credits
                // the wallet instead of showing a toast and clearing the cart.
                if (WxPay.isWallet && errorCode == 0) {
                    getWallet();
                } else {
                    if (errorCode == -2) {
                        ToastUtil.showMessage(getApplicationContext(), "取消支付");
                    } else if (errorCode == 0) {
                        ToastUtil.showMessage(getApplicationContext(), "支付成功");
                        onFinish();
                    }
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * 钱包充值
     */
    private void getWallet() {
        String userId = PrefrenceUtils.getStringUser_("userId", this);
        String mobile = PrefrenceUtils.getStringUser_("MOBILE", this);
        String username = PrefrenceUtils.getStringUser_("USERNAME", this);
        // GET request where only the username is URL-encoded. ADDBALANCE is the displayed price,
        // e.g. "50.00". userId + "" turns a null id into the string "null".
        okHttpUtil.getJson(Constants.SERVLET_URL
                        + "appcity/addWallet.do"
                        + "?USERID="
                        + userId
                        + "&MOBILE="
                        + mobile
                        + "&USERNAME="
                        + Uri.encode(username)
                        + "&ADDBALANCE="
                        + orderPrice,
                userId + "", new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String result) {
                        Log.e("1234", result);
                        // The server message is shown only when the reply parses; the screen
                        // closes either way.
                        BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
                        if (baseModel != null) {
                            Toast.makeText(PayActivity.this, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        finish();
                    }
                });
    }

    /**
     * back键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is caught on ACTION_DOWN and opens the exit dialog instead of closing at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出
     */
    private void onExit() {
        // Confirm closes the screen; cancel only dismisses the dialog and leaves the payment open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付：");
        builder.setMessage("确定退出支付吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 1 means the payment method is selected (the default), 0 means it is not; cb_setdefault
     * toggles the value, and 0 blocks the confirm button.
     */
    private int selectIndex = 1;
    private Map<String, String> stringMap;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regis_back:
                onExit();
                break;
            case R.id.login_textView04:
                String userId = PrefrenceUtils.getStringUser_("userId", this);
                // A fresh map is made on each confirm click, so values from an earlier click never
                // carry over.
                stringMap = new HashMap<>();
                stringMap.put("USERID", userId);
                if (selectIndex == 0) {
                    ToastUtil.showMessage(getApplicationContext(), "请选择支付方式");
                } else {
                    // The community id is read for every kind but used only by index 0.
                    String cid = PrefrenceUtils.getStringUser("COMMUNITYID", this);
                    if (index == 0) {
                        stringMap.put("OPERID", PrefrenceUtils.getStringUser("OPERID", this));
                        stringMap.put("COMMUNITYID", cid);
                        stringMap.put("ORDERNUM", uuid);
                        stringMap.put("VAL", orderPrice);
                        stringMap.put("TYPE", "WY");
                        stringMap.put("PAYTYPE", "W");
                        stringMap.put("PLATFORM", "1");
                    } else if (index == 3) {
                        // Stored in a field so onFinish can delete the ordered goods. If parsing
                        // fails, the map holds only USERID and WxPay is still started.
                        orderRequest = DataPaser.json2Bean(data, OrderRequest.class);
                        if (orderRequest != null) {
                            orderRequest.getMaster().setPayType("W");
                            orderRequest.getMaster().setORDERNO(ORDERNO);
                            orderRequest.getMaster().setSTATE(STATE);
                            stringMap.put("DATA", DataPaser.bean2Json(orderRequest));
                            stringMap.put("SHOPID", SHOPID);
                            stringMap.put("PLATFORM", "1");
                        }
                    } else if (index == 4) {
                        stringMap.put("VAL", orderPrice);
                        stringMap.put("PLATFORM", "1");
                        stringMap.put("TYPE", "CZ");
                    }
                    // The map and index go to WxPay; the result comes back through the PAYWINXIN
                    // broadcast.
                    new WxPay(this, stringMap, index);
                }
                break;

            case R.id.cb_setdefault:
                if (selectIndex == 1) {
                    selectIndex = 0;
                    cb_setdefault.setBackground(getResources().getDrawable(R.drawable.wx_ok_unchoose));
                } else {
                    selectIndex = 1;
                    cb_setdefault.setBackground(getResources().getDrawable(R.drawable.wx_ok));
                }
                break;
        }
    }

    @Override
    public void destroy() {
        finish();
    }

    OrderRequest orderRequest;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();

    /**
     * Only when a shop order was parsed (index 3 after confirm) does this delete each of its
     * products from the local cart by product id; for the other kinds it just closes the screen.
     */
    public void onFinish() {
        shopsCartDao = new ShopsCartDao(this);
        if (orderRequest != null) {
            List<Detail> list = orderRequest.getDetail();
            for (Detail detail : list) {
                shopsCartDao.deleteGood(detail.getProdId());
            }
        }
        finish();
    }
}
