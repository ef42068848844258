/*
 * Lists door-open records for the stored user, loaded 30 at a time from findAccess.do into a
 * LoadListView that has pull-to-refresh and load-more. initData requests the current page and
 * appends the results to accessList; a full page of 30 advances page, while a shorter page or code
 * "204" sets moreData to false. onLoad, triggered by the list, fetches the next page only while
 * moreData is true, and pull-to-refresh resets page to 1, clears the list and reloads. moreData
 * and isRefresh are static, so their values carry over to later instances of this activity.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.OpenDoorRecordAdapter;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.view.LoadListView;
import com.dorriren.hxcloud.vo.OpenDoorAccess;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门记录
 *
 */
public class OpenDoorRecordActivity extends BaseActivityHX implements View.OnClickListener, LoadListView.IloadInterface {
	private LoadListView lvMessage;
	private OpenDoorRecordAdapter myadapter;
	private OkHttpUtil okHttpUtil = new OkHttpUtil();
	/**
	 * Starts at 1 and is incremented only after a full page of 30 arrives.
	 */
	private int page = 1;//当前页数
	public static boolean moreData = true;
	public static boolean isRefresh = true;
	private SmartRefreshLayout smartRefresh;
	private OpenDoorAccess openDoorAccess;
	private List<OpenDoorAccess.Access> accessList;
	private int currentPosition = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_door_record_laout);
		findViewById(R.id.regis_back).setOnClickListener(this);
		lvMessage = this.findViewById(R.id.lv_message);
		lvMessage.setInterface(this);
		smartRefresh = findViewById(R.id.smart_refresh);
		initData();
		initView();
		accessList = new ArrayList<>();
		myadapter = new OpenDoorRecordAdapter(this, accessList);
		lvMessage.setAdapter(myadapter);
	}

	private void initView() {
		smartRefresh.setRefreshHeader(new CircleHeader(this));
		smartRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// After a 2 second delay the paging state is reset and page 1 is requested;
				// finishRefresh is called right after sending the request, not when it completes.
				smartRefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;
						accessList.clear();
						moreData = true;
						initData();
						smartRefresh.finishRefresh();
					}
				}, 2000);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			initData();
		}
	}

	private void initData() {
		String userId = PrefrenceUtils.getStringUser("userId", this);
		// e.g. userId 7 on page 2 requests findAccess.do?USERID=7&PAGE=2&NUM=30.
		okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/findAccess.do?USERID=" + userId + "&PAGE="+ page +"&NUM=" + 30, userId, new OkHttpUtil.HttpCallBack() {
			@Override
			public void onSusscess(String result) {
				openDoorAccess = DataPaser.json2Bean(result, OpenDoorAccess.class);
				if (openDoorAccess != null) {
					if ("101".equals(openDoorAccess.getCode())) {
						accessList.addAll(openDoorAccess.getData());
						if (openDoorAccess.getData().size() > 0) {
							// e.g. 30 rows advances page and keeps moreData true; 12 rows sets
							// moreData false and leaves page unchanged; 0 rows with "101" changes
							// nothing.
							if (openDoorAccess.getData().size() < 30) {
								moreData = false;
							} else {
								page++;
								moreData = true;
							}
							myadapter.setData(accessList);
							myadapter.notifyDataSetChanged();
						}
					} else if (openDoorAccess.getCode().equals("204")) {
						moreData = false;
					}
				}
			}
		});
		// Cleared as soon as the request is sent, so onResume reloads only while some other code
		// has set the flag to true.
		isRefresh = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regis_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoad() {
		// After 200 ms, either the next page is requested or the user is told that all records are
		// loaded.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (moreData) {
					initData();
					lvMessage.refreshComplete();
				} else {
					lvMessage.loadComplete();
					ToastUtil.showMessage(OpenDoorRecordActivity.this, "数据已全部加载完毕!");
				}
			}

		}, 200);
	}
}
