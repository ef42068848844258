/*
 * Shows notices for the stored community, block and cell, fetched from getNotice.do into a
 * RecyclerView. initData reads the ids from PrefrenceUtils, builds the query URL and, on a "101"
 * response, replaces the contents of msgList in place so the adapter built in onCreate, which
 * holds that same list, only needs notifying. Loads start in onCreate, in onResume while the
 * static isRefresh flag is true, and after a pull on the PtrClassicFrameLayout. initData clears
 * isRefresh right after sending the request, so later resumes do not reload unless other code sets
 * the flag back to true.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.NoticesListedAdapter;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.Msg;
import com.dorriren.hxcloud.vo.RsMsg;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class NoticeList extends MBaseActivity implements View.OnClickListener{

	private RecyclerView revView;
	private NoticesListedAdapter myadapter;
	private NoticeList mContext;
	private RsMsg rsMsg;
	private OkHttpUtil okHttpUtil=new OkHttpUtil();
	private PtrClassicFrameLayout mPtrFrame;
	private List<Msg> msgList;
	private SwipeRefreshLayout main_srl_view;
	private ListView message_listView1;
	/**
	 * 是否需要加载
	 */
	public static boolean isRefresh=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_laout);
		PrefrenceUtils.saveUser("SUPERCRIPT","true",NoticeList.this);
		mContext=this;
		initView();
		initData();
		msgList=new ArrayList<Msg>();
		// The adapter holds msgList itself, so initData's clear and add on this list followed by
		// notifyDataSetChanged update the view.
		myadapter=new NoticesListedAdapter(this,msgList);
		revView.setAdapter(myadapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isRefresh){
			initData();;
		}
	}
	private void initData() {
		// The community id is sent as stored; only block and cell fall back to "0" below.
		String communityId = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
		String cell = PrefrenceUtils.getStringUser("CELLID", mContext);
		String block = PrefrenceUtils.getStringUser("BLOCKID", mContext);
		StringBuilder params = new StringBuilder();
		params.append(Constants.SERVLET_URL + "appcity/getNotice.do?");
		params.append("COMMUNITYID=" + communityId + "&");
		// Empty block or cell ids become "0"; e.g. community 12 with neither stored gives
		// getNotice.do?COMMUNITYID=12&BLOCKID=0&CELLID=0.
		params.append("BLOCKID=" + (Util.isEmpty(block) ? "0" : block) + "&");
		params.append("CELLID=" + (Util.isEmpty(cell) ? "0" : cell));
		okHttpUtil.getJson(params.toString(), communityId, new OkHttpUtil.HttpCallBack() {
			@Override
			public void onSusscess(String result) {
				rsMsg = DataPaser.json2Bean(result, RsMsg.class);
				if (rsMsg != null) {
					if ("101".equals(rsMsg.getCode())) {
						// An empty result still clears the list so notices from a previous load
						// disappear, and a toast says there are none.
						if(rsMsg.getData().size()==0){
							ToastUtil.showMessage1( NoticeList.this, "当前没有消息数据！",300);
							msgList.clear();
							myadapter.notifyDataSetChanged();
							return;
						}
						// A non-empty result replaces the previous notices rather than appending
						// to them.
						msgList.clear();
						for (Msg msg : rsMsg.getData()) {
							msgList.add(msg);
						}
						myadapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Runs as soon as the request is queued, not when the response arrives.
		isRefresh=false;

	}


	private void initView() {
		revView = this.findViewById(R.id.rev_view);
		// 创建默认的线性LayoutManager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		revView.setLayoutManager(mLayoutManager);
		this.findViewById(R.id.regis_back).setOnClickListener(this);

		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// After 100 ms the header is closed and a reload is issued; this path reloads
				// whether or not isRefresh is set.
				mPtrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPtrFrame.refreshComplete();
						initData();
					}
				}, 100);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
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
	private class myOnitemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Looks the notice up by position in the last response held in rsMsg and passes it to
			// the detail screen.
			Msg msg=rsMsg.getData().get(position);
			Intent intent=new Intent(mContext,Message_detail.class);
			intent.putExtra("msg",msg);
			startActivity(intent);
		}
	}
}
