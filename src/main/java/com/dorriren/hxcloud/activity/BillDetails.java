/*
 * Shows the detail lines of one bill, fetched by the "uuid" intent extra, along with the "price"
 * extra as it was passed in. The fetch runs in onResume and again 2 seconds after each
 * pull-to-refresh. Each successful, non-empty response replaces the list adapter and sets the pay
 * button from the first detail's BILLSTATE. The pay button forwards index, price and uuid
 * unchanged to PayActivity.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.BillDetailsAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.RsPaymentDetail;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

public class BillDetails extends MBaseActivity implements View.OnClickListener {

	private ListView message_listView1;
	private BillDetails mContext;
	private TextView title;
	private TextView tv_price;
	private TextView tv_pay;
	private String price;
	private String uuid;
	private int index;

	private SwipeRefreshLayout main_srl_view;


	private OkHttpUtil okHttpUtil = new OkHttpUtil();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bill_details_laout);

		// Defaults to -1 when the extra is absent; the value is only passed on to PayActivity.
		index = getIntent().getIntExtra("index", -1);
		mContext = this;
		uuid = getIntent().getStringExtra("uuid");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the bill each time the screen comes back,
		// for example from PayActivity, so a state that turned "P" meanwhile hides the pay button.
		initData();
	}

	private void initData() {
		okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getMyBillDetail.do?BILLUUID=" + uuid,
				"" + uuid, new OkHttpUtil.HttpCallBack() {

					@Override
					public void onSusscess(String result) {
						RsPaymentDetail datas = DataPaser.json2Bean(result, RsPaymentDetail.class);
						if (datas != null) {
							if ("101".equals(datas.getCode())) {
								// An empty list only shows a toast, so the adapter and the pay
								// button keep whatever the previous load set.
								if(datas.getData().size() == 0){
									ToastUtil.showMessage1(mContext, "当前没有消息数据！", 300);
									return;
								}
								// Only the first detail's state is checked: "P" hides the button,
								// and any other value shows it and routes its clicks to onClick.
								if(datas.getData().get(0).getBILLSTATE().equals("P")){
									tv_pay.setVisibility(View.GONE);
								}else{
									tv_pay.setVisibility(View.VISIBLE);
									tv_pay.setOnClickListener(mContext);
								}
								message_listView1.setAdapter(new BillDetailsAdapter(mContext, datas.getData()));


							}
						}

					}
				});
	}

	private void initView() {
		// Shown as-is in the header and forwarded unchanged to PayActivity; nothing here
		// recomputes it from the fetched details.
		price = getIntent().getStringExtra("price");
		title = findViewById(R.id.title);
		tv_price = findViewById(R.id.price);
		tv_pay = findViewById(R.id.tv_pay);
		tv_price.setText(price);
		title.setText(PrefrenceUtils.getStringUser("HOUSING", this));
		message_listView1 = findViewById(R.id.message_listView1);
		findViewById(R.id.regis_back).setOnClickListener(this);
		main_srl_view = findViewById(R.id.main_srl_view);
		main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				main_srl_view.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The 2000 ms delay can outlive the activity, so the guard skips touching
						// views after it is destroyed; the spinner is hidden before the new data
						// arrives.
						if (!isDestroyed()) {
							main_srl_view.setRefreshing(false);//隐藏刷新进度条
							initData();
						}
					}
				}, 2000);
			}
		});
		// 为下拉刷新控件设置颜色
		main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);
		// 为下拉刷新控件滚动条背景设置颜色
		main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;

		case R.id.tv_pay:
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("price", price);
			intent.putExtra("uuid", uuid);
			startActivity(intent);
			break;
		}
	}
}
