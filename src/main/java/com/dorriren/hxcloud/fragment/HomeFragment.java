/*
 * Builds the home screen of a residential community app: an ad banner, a scrolling notice marquee,
 * a header line showing the user's login or house-verification state, and a ten-entry function
 * grid. On resume, inResume turns the stored "state" (0 to 3) into the header's text and tag, then
 * initDate loads ads. Once the ad reply parses, getNotice loads notices, and while isgetHous is
 * true getMyUnit loads the user's houses, saves the chosen one and a new state to preferences, and
 * calls inResume again. Grid and "more" clicks are gated on that same state.
 */
package com.dorriren.hxcloud.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorriren.cropimage.utils.Utils;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.BillList;
import com.dorriren.hxcloud.activity.ContactPropertyList;
import com.dorriren.hxcloud.activity.FeedbackList;
import com.dorriren.hxcloud.activity.GuestPassActivity;
import com.dorriren.hxcloud.activity.HouseAuthorityDetailsActivity;
import com.dorriren.hxcloud.activity.HouseLeaseList;
import com.dorriren.hxcloud.activity.HousingList;
import com.dorriren.hxcloud.activity.HtmlLoad;
import com.dorriren.hxcloud.activity.HuhutongActivity;
import com.dorriren.hxcloud.activity.Login_Activity;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.MaintainList;
import com.dorriren.hxcloud.activity.Message_detail;
import com.dorriren.hxcloud.activity.NoticeList;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.RedPacketDialog;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.view.NoScrollGridView;
import com.dorriren.hxcloud.view.SubPtrClassicFrameLayout;
import com.dorriren.hxcloud.view.UpMarqueeTextView;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.Msg;
import com.dorriren.hxcloud.vo.ReAdVO;
import com.dorriren.hxcloud.vo.RsHousing;
import com.dorriren.hxcloud.vo.RsMsg;
import com.dorriren.util.DataPaser;
import com.dorriren.util.GlideImageLoader;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements OnBannerListener {

	/**
	 * One HTTP helper is shared by the ad, notice and house requests, so each of their callbacks
	 * checks or touches the view itself.
	 */
	private OkHttpUtil okHttpUtil = new OkHttpUtil();
	@BindView(R.id.upview)
	UpMarqueeTextView upview;
	@BindView(R.id.upview1)
	UpMarqueeTextView upview1;
	@BindView(R.id.main_banner)
	Banner mainBanner;
	@BindView(R.id.main_banner1)
	Banner mainBanner1;
	@BindView(R.id.scrollView_show_messages01)
	NestedScrollView scrollViewShowMessages01;
	@BindView(R.id.main_textView01)
	TextView mainTextView01;
	@BindView(R.id.main_relativeLayout01)
	RelativeLayout mainRelativeLayout01;
	@BindView(R.id.mSubptrFrame)
	SubPtrClassicFrameLayout mSubptrFrame;
	/**
	 * tips: 公告标题
	 */
	@BindView(R.id.mainActivity_notice_tips)
	TextView tvNotice;
	@BindView(R.id.tv_more)
	TextView tvMore;
	/**
	 * Set from getActivity() in onCreateView; preference reads and every Intent in this class go
	 * through it.
	 */
	Context mContext;
	@BindView(R.id.mainActivity_pop)
	RelativeLayout mainActivityPop;
	@BindView(R.id.function_grid)
	NoScrollGridView functionGrid;
	@BindView(R.id.sqyx)
	LinearLayout sqyx;

	@BindView(R.id.mtyx)
	LinearLayout mtyx;

	@BindView(R.id.iv1)
	ImageView iv1;

	private FunctionAdapter functionAdapter;
	/**
	 * Last parsed notice reply; marquee item clicks index into its data by position, so it must
	 * line up with list.
	 */
	private RsMsg rsMsg;
	/**
	 * Holds the ads from the last "101" reply, or null after locaBanner; OnBannerClick uses null
	 * to route every click to the fallback page.
	 */
	private ReAdVO adVO;
	/**
	 * Kept across view destruction so a later onCreateView reuses the inflated layout instead of
	 * inflating and initialising it again.
	 */
	private View mView;
	/* 公告滚动TextView中的集合 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Scratch list filled by setUPMarqueeView and emptied right after it is handed to the marquee.
	 */
	List<View> views = new ArrayList<>();
	private Unbinder unbinder;

	/**
	 * Created in initView, so initDate must not run before initView has.
	 */
	private ArrayList<String> mImageUrl;

	/**
	 * Static, so the flags are shared by every instance: isRefresh allows one extra ad load on
	 * resume, and isgetHous lets the notice callback trigger one house fetch.
	 */
	public static boolean isRefresh = true, isgetHous = true;// 控制是否获取房屋信息
	private List<String> locaAdvers = new ArrayList<String>();
	MainActivity mainActivity;

	/**
	 * Casts the given activity to MainActivity, so passing any other activity throws
	 * ClassCastException.
	 */
	public static HomeFragment newInstance(Activity act) {
		HomeFragment fragment = new HomeFragment();
		fragment.mainActivity = (MainActivity) act;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// Runs on every onCreateView call, including those that reuse mView.
		registerBoradcastReceiver();
		// The first call inflates and wires listeners; later calls only rebind, because
		// onDestroyView unbinds while mView keeps the layout.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_home, container, false);
			unbinder = ButterKnife.bind(this, mView);
			initView();
		} else {
			unbinder = ButterKnife.bind(this, mView);
		}
		return mView;
	}

	/**
	 * Public entry point that reruns the state header and the ad/notice chain without waiting for
	 * onResume.
	 */
	public void refresh() {
		inResume();
	}

	@Override
	public void onResume() {
		super.onResume();
		inResume();
		// inResume already loads ads when the view exists; this second load happens only while
		// isRefresh is true, and initDate clears it.
		if (isRefresh)
			initDate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	private void inResume() {
		// Skips work before the view exists. parseInt throws if the stored state is not numeric,
		// and a value outside 0 to 3 leaves the header untouched but still loads ads.
		if (mContext != null && getView() != null) {
			switch (Integer.parseInt(PrefrenceUtils.getStringUser("state", mContext))) {
				case 0:
					// The tag holds the state so onViewClicked can choose where a header tap goes
					// without reading preferences again.
					mainTextView01.setTag(0);
					mainTextView01.setText("您尚未登录（点击登录）");
					break;
				case 1:
					mainTextView01.setTag(1);
					mainTextView01.setText("您尚未认证（点击认证房屋）");
					break;
				case 2:
					mainTextView01.setTag(2);
					mainTextView01.setText("房屋尚未通过审核（审核中）");
					break;
				case 3:
					mainTextView01.setTag(3);
					// State 3 shows the house label that getMyUnit saved under HOUSING.
					mainTextView01.setText(PrefrenceUtils.getStringUser("HOUSING", mContext));
					break;
			}
			initDate();
		}
	}

	/**
	 * 广告轮播图
	 */
	private void initDate() {
		String OPERID = PrefrenceUtils.getStringUser("OPERID", mContext);
		// An empty community id is sent as "0", e.g. OPERID=7 with no community gives
		// "...OPERID=7&COMMUNITYID=0&COVERS=A".
		String COMMUNITYID = PrefrenceUtils.getStringUser_("COMMUNITYID", mContext);
		String ad_url = Constants.SERVLET_URL + "appcity/getAdByPosition.do?"
				+ "OPERID=" + OPERID + "&COMMUNITYID="
				+ (Util.isEmpty(COMMUNITYID) ? "0" : COMMUNITYID) + "&COVERS=A";
		okHttpUtil.getJson(ad_url, OPERID + "", new OkHttpUtil.HttpCallBack() {
			@Override
			public void onSusscess(String data) {
				// The request may finish after the view was destroyed, when the bound views can no
				// longer be used.
				if (getView() == null) return;// 视图已销毁
				Log.d("获取广告成功", data);
				BaseModel baseModel = DataPaser.json2Bean(data, BaseModel.class);
				if (baseModel != null) {
					// "101" loads server ads, "204" shows the built-in set, and any other code
					// leaves the banner as it was.
					if (baseModel.getCode().equals("101")) {
						adVO = DataPaser.json2Bean(data, ReAdVO.class);
						mImageUrl.clear();
						for (ReAdVO.AdVO adVO : adVO.getData()) {
							mImageUrl.add(Constants.FILE_URL + adVO.getPICURL());
						}
						// One fixed image is always appended, so with n ads the banner shows n+1
						// images, the size check below always passes, and a click on the last
						// index n goes to the fallback page in OnBannerClick.
						mImageUrl.add("https://s3plus.sankuai.com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/16c2a1d802620da23b509ec93f38f918.jpeg");
						if (mImageUrl.size() > 0) {
							mainBanner.setBackground(null);
							mainBanner.setVisibility(View.VISIBLE);
							mainBanner
									.setImageLoader(new GlideImageLoader())
									.setDelayTime(3000)
									.setOnBannerListener(HomeFragment.this)//设置监听轮播图点击
									.setImages(mImageUrl)
									.setBannerStyle(BannerConfig.CIRCLE_INDICATOR).setBannerAnimation(Transformer.Default).start();// 轮播图开始
						}
					} else if (baseModel.getCode().equals("204")) {
						locaBanner();
					}
					// Notices are loaded after any parsed ad reply, whatever its code, but not
					// after a network error.
					getNotice();
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				if (getView() == null) return;
				// On failure only the built-in banner is shown; notices and houses are not
				// reloaded on this path.
				locaBanner();
			}
		});
		// Cleared as soon as the request is queued, not when it answers, so a failed load still
		// counts as done.
		isRefresh = false;
	}

	/**
	 * Shows three fixed images and nulls adVO so that a click on any of them takes the fallback
	 * path.
	 */
	private void locaBanner() {
		adVO = null;
		locaAdvers.clear();
		mainBanner.setBackground(null);
		locaAdvers.add("https://s3plus.sankuai.com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/16c2a1d802620da23b509ec93f38f918.jpeg");
		locaAdvers.add("https://s3plus.sankuai.com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/2cc7fb2c51daa72501044f9da4170115.jpg");
		locaAdvers.add("https://s3plus.sankuai.com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/a89637f2c503ea874117429dc6768e4c.jpg");
		mainBanner.setImageLoader(new GlideImageLoader())
				.setDelayTime(3000)
				.setOnBannerListener(HomeFragment.this)
				.setImages(locaAdvers)
				.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
				.setBannerAnimation(Transformer.Default)
				.start();// 轮播图开始
	}

	private void initView() {
		mSubptrFrame.setLastUpdateTimeRelateObject(this);
		mSubptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The pull header closes after 100 ms, and setting isgetHous makes the coming
				// notice reply fetch the houses once more.
				mSubptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSubptrFrame.refreshComplete();
						initDate();
						isgetHous = true;
						new MainActivity();
					}
				}, 100);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the content is already scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mainTextView01.setText("您尚未登录（点击登录）");
		mImageUrl = new ArrayList<String>();

		functionAdapter = new FunctionAdapter(mContext);
		functionGrid.setAdapter(functionAdapter);
		functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// State "0" goes to login, and "1" or "2" to the house list; any other value,
				// including "3", reaches the grid action.
				String state = PrefrenceUtils.getStringUser("state", mContext);
				if (state.equals("0")) {
					ToastUtil.showMessage(mContext, "请先登录");
					openActivity(Login_Activity.class);
					return;
				} else if (state.equals("1")) {
					ToastUtil.showMessage(mContext, "请先验证房屋");
					openActivity(HousingList.class);
					return;
				} else if (state.equals("2")) {
					ToastUtil.showMessage(mContext, "请先审核房屋");
					openActivity(HousingList.class);
					return;
				}

				// Positions match the index order of FunctionAdapter's icons and names arrays.
				switch (position) {
					case 0: {// 疫情防控
						// Opens a mini program through the WeChat SDK at a fixed page path instead
						// of starting an in-app activity.
						IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = "YOUR_MINI_PROGRAM_ID";
						req.path = "pages/epidemic/epidemic-index"; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
						api.sendReq(req);
						break;
					}
					case 1: {// 通知公告
						// Opening notices clears the badge flag and redraws the grid so position 1
						// returns to its plain icon.
						functionAdapter.setselect(false);
						functionAdapter.notifyDataSetChanged();
						openActivity(NoticeList.class);
						break;
					}
					case 2: {
						openActivity(BillList.class);
						break;
					}
					case 3: {// 访客通行
						openActivity(GuestPassActivity.class);
						break;
					}
					case 4: {// 户户通
						openActivity(HuhutongActivity.class);
						break;
					}
					case 5: {// 联系物业
						openActivity(ContactPropertyList.class);
						break;
					}
					case 6: {// 维修申报
						openActivity(MaintainList.class);
						break;
					}
					case 7: {// 房屋租赁
						openActivity(HouseLeaseList.class);
						break;
					}
					case 8: {// 投诉建议
						openActivity(FeedbackList.class);
						break;
					}
					case 9: {
						IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = "YOUR_MINI_PROGRAM_ID";
						req.path = "";                            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
						api.sendReq(req);
						break;
					}
				}
			}
		});

		// Unlike the grid, these two entries open without checking the login state.
		sqyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
				WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				req.userName = "YOUR_OTHER_MINI_PROGRAM_ID";
				req.path = "";                            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
				api.sendReq(req);
			}
		});
		mtyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.goToMeiTuanYx(mContext);
			}
		});
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ANNOUNCEMENT");
		myIntentFilter.addAction("OPEN_DOOR_REDPACKET");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 广播接受者
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions added in registerBoradcastReceiver arrive here.
			String action = intent.getAction();
			switch (action) {
				case "ANNOUNCEMENT":
					// Marks the announcement flag in preferences and turns on the badge icon at
					// grid position 1.
					PrefrenceUtils.saveUser("SUPERCRIPT", "false", mContext);
					functionAdapter.setselect(true);
					functionAdapter.notifyDataSetChanged();
					break;
				case "OPEN_DOOR_REDPACKET":
					redPacketDialog(context);
					break;
			}
		}
	};

	private void redPacketDialog(Context context) {
		new RedPacketDialog(context).show();
	}

	/**
	 * Built without a Looper, so it runs on the thread that created the fragment; getNotice posts
	 * here to rebuild the marquee, and any exception is printed and dropped.
	 */
	Handler marqueeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				setUPMarqueeView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * setViews 公告
	 */
	private void setUPMarqueeView() {

		// One item view is made per notice text; each click handler keeps its index into rsMsg's
		// data.
		for (int i = 0; i < list.size(); i++) {
			LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_view, null);
			((TextView) itemView.findViewById(R.id.tv1)).setText(list.get(i));
			final int position = i;
			itemView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// rsMsg is read at click time, so the index refers to the most recent notice
					// reply.
					Msg msg = rsMsg.getData().get(position);
					Intent intent = new Intent(mContext, Message_detail.class);
					intent.putExtra("msg", msg);
					startActivity(intent);
				}
			});
			views.add(itemView);
		}
		upview1.setViews(views);
		// Cleared right after handing it over so the next rebuild starts from an empty list.
		views.clear();
	}

	private void getNotice() {
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
		String CELLID = PrefrenceUtils.getStringUser("CELLID", mContext);
		String BLOCKID = PrefrenceUtils.getStringUser("BLOCKID", mContext);
		// Empty block or cell ids are sent as "0", while the community id is sent as stored.
		String url = Constants.SERVLET_URL + "appcity/getNotice.do?" + "COMMUNITYID=" + COMMUNITYID + "&BLOCKID=" + (Util.isEmpty(BLOCKID) ? "0" : BLOCKID) + "&CELLID=" + (Util.isEmpty(CELLID) ? "0" : CELLID);
		okHttpUtil.getJson(url, COMMUNITYID, new OkHttpUtil.HttpCallBack() {
			@Override
			public void onSusscess(String data) {
				if (getView() == null) return;
				rsMsg = DataPaser.json2Bean(data, RsMsg.class);
				if (rsMsg != null) {
					if ("101".equals(rsMsg.getCode())) {
						// An empty notice list returns early, which also skips the house fetch
						// below.
						if (rsMsg.getData().size() == 0) {
							return;
						}
						views.clear();
						list.clear();
						upview1.setVisibility(View.VISIBLE);
						for (int i = 0; i < rsMsg.getData().size(); i++) {
							Msg msg = rsMsg.getData().get(i);
							list.add(msg.getREMARK());
						}
						// The marquee is rebuilt on the handler rather than directly inside this
						// callback.
						marqueeHandler.sendEmptyMessage(1);
					} else if ("204".equals(rsMsg.getCode())) {
						// With no notices ("204"), the first marquee view is shown and the notice
						// marquee is hidden.
						upview.setVisibility(View.VISIBLE);
						upview1.setVisibility(View.GONE);
					}
					// Houses are fetched only while isgetHous is true; getMyUnit clears it, so the
					// inResume it calls cannot start another house fetch.
					if (isgetHous) {
						getMyUnit();
					}
				}
			}
		});
	}

	@Override
	public void OnBannerClick(int position) {
		// 广告轮播图点击
		if (adVO == null) {
			Utils.goToMeiTuanTg(mContext);
		} else {
			if (position >= adVO.getData().size()) {
				Utils.goToMeiTuanTg(mContext);
			} else if (!TextUtils.isEmpty(adVO.getData().get(position).getADURL())) {
				// This shared status is set before opening HtmlLoad.
				com.dorriren.hxcloud.weixin.Constants.htmlstatus = 3;
				startActivity(new Intent(mContext, HtmlLoad.class)
						.putExtra("TITLE", adVO.getData().get(position).getTITLE())
						.putExtra("URL", adVO.getData().get(position).getADURL()));
			} else
				Utils.goToMeiTuanTg(mContext);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the bind in onCreateView; the layout itself stays in mView.
		unbinder.unbind();
	}

	@OnClick({R.id.tv_more, R.id.main_textView01})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_more:// 公告
				// Same state gate as the grid, applied before opening the notice list.
				String state = PrefrenceUtils.getStringUser("state", mContext);
				if (state.equals("0")) {
					ToastUtil.showMessage(mContext, "请先登录");
					openActivity(Login_Activity.class);
					return;
				} else if (state.equals("1")) {
					ToastUtil.showMessage(mContext, "请先验证房屋");
					openActivity(HousingList.class);
					return;
				} else if (state.equals("2")) {
					ToastUtil.showMessage(mContext, "请先审核房屋");
					openActivity(HousingList.class);
					return;
				}
				openActivity(NoticeList.class);
				break;
			case R.id.main_textView01://切换房屋
				// The tag is the state set in inResume; states 2 and 3 both open the house list.
				switch ((int) view.getTag()) {
					case 0:// 登录
						openActivity(Login_Activity.class);
						break;
					case 1:// 认证
						openActivity(HouseAuthorityDetailsActivity.class);
						break;
					case 2:
					case 3:// 查看房屋
						openActivity(HousingList.class);
						break;
				}
				break;
		}
	}

	private void getMyUnit() {
		String MOBILE = PrefrenceUtils.getStringUser("MOBILE", mContext);
		// A stored mobile of "0" skips the request, so the state is not refreshed.
		if (MOBILE.equals("0")) {
			return;
		}
		String url = Constants.SERVLET_URL + "appcity/getMyUnit.do?MOBILE="
				+ MOBILE;
		okHttpUtil.getJson(url, MOBILE, new OkHttpUtil.HttpCallBack() {
			@Override
			public void onSusscess(String data) {
				// Cleared on any reply, so houses are fetched again only after a pull-to-refresh
				// sets the flag.
				isgetHous = false;
				RsHousing rsHousing = DataPaser.json2Bean(data, RsHousing.class);
				if (rsHousing != null) {
					if ("101".equals(rsHousing.getCode())) {
						// No houses sets state 1; a first house in state "P" sets 2 and blanks the
						// community id; anything else saves the default house and sets 3.
						if (rsHousing.getData().size() == 0) {
							PrefrenceUtils.saveUser("state", "1", mContext);
						} else {
							if (rsHousing.getData().get(0).getSTATE().equals("P")) {
								PrefrenceUtils.saveUser("state", "2", mContext);
								PrefrenceUtils.saveUser("COMMUNITYID", "", mContext);
							} else {
								// The displayed house is the one Util.getDefaultHouse picks, not
								// necessarily the first one checked above.
								int defaultIndex = Util.getDefaultHouse(rsHousing.getData());
								RsHousing.Housing housing = rsHousing.getData().get(defaultIndex);
								PrefrenceUtils.saveUser("REALNAME", housing.getREALNAME(), mContext);
								PrefrenceUtils.saveUser("USERTYPE", housing.getUSERTYPE(), mContext);
								PrefrenceUtils.saveUser("USERIDCARD", housing.getIDCARD(), mContext);
								// A null cell name becomes "", e.g. community "A", block "1栋", no
								// cell and unit "101" give "A1栋101室".
								PrefrenceUtils.saveUser("HOUSING", housing.getCOMMUNITYNAME() + housing.getBLOCKNAME() + (housing.getCEllNAME() == null ? "" : housing.getCEllNAME()) + housing.getUNITNO() + "室", mContext);
								PrefrenceUtils.saveUser("HOUSE", housing.getCOMMUNITYNAME() + housing.getBLOCKNAME() + (housing.getCEllNAME() == null ? "" : housing.getCEllNAME()), mContext);
								PrefrenceUtils.saveUser("HOUSINGINFO", housing.getBLOCKNAME() + (housing.getCEllNAME() == null ? "" : housing.getCEllNAME()) + housing.getUNITNO() + "室", mContext);
								PrefrenceUtils.saveUser("UNITID", housing.getUNITID() + "", mContext);
								PrefrenceUtils.saveUser("BLOCKID", housing.getBLOCKID() + "", mContext);
								PrefrenceUtils.saveUser("BLOCKNO", housing.getBLOCKNO() + "", mContext);
								PrefrenceUtils.saveUser("UNITAREA", housing.getUNITAREA() + "", mContext);
								PrefrenceUtils.saveUser("COMMUNITYID", housing.getCOMMUNITYID() + "", mContext);
								PrefrenceUtils.saveUser("state", "3", mContext);
								PrefrenceUtils.saveUser("CELLID", housing.getCELLID() + "", mContext);
								PrefrenceUtils.saveUser("CELLNO", housing.getCELLNO() + "", mContext);
								PrefrenceUtils.saveUser("CELLNAME", housing.getCEllNAME() + "", mContext);
								// Joins community id, block number, cell number (or "") and unit
								// number with no separator.
								PrefrenceUtils.saveUser("CALLINFO", housing.getCOMMUNITYID() + housing.getBLOCKNO() + (housing.getCELLNO() == null ? "" : housing.getCELLNO()) + housing.getUNITNO(), mContext);
								PrefrenceUtils.saveUser("IDCARDFLAG", housing.getIDCARDFLAG() + "", mContext);
								// The broadcast is sent after all house fields are saved, so a
								// receiver that reads preferences sees the new values.
								mContext.sendBroadcast(new Intent("YZXLOGIIN"));
								PrefrenceUtils.saveUser("state", "3", mContext);
							}
						}
					} else {
						// Any non-"101" code sets the user back to "not verified".
						PrefrenceUtils.saveUser("state", "1", mContext);
					}
				}
				// Reruns the header and ad chain with the new state; isgetHous is already false,
				// so the chain ends after the notices.
				inResume();
			}
		});
	}

	/**
	 * Ten fixed entries whose indices are the positions handled in the grid click listener;
	 * supersript swaps the icon at position 1 only.
	 */
	class FunctionAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		int[] icons = new int[10];
		String[] names = new String[10];
		private boolean supersript;

		public FunctionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			icons[0] = R.drawable.yqfk;
			icons[1] = R.drawable.advertisement;
			icons[2] = R.drawable.main_community1;
			icons[3] = R.drawable.main_guest1;
			icons[4] = R.drawable.call;
			icons[5] = R.drawable.contact1;
			icons[6] = R.drawable.main_toll1;
			icons[7] = R.drawable.rental;
			icons[8] = R.drawable.suggestion;
			icons[9] = R.drawable.small_program;
			names[0] = "疫情防控";
			names[1] = "通知公告";
			names[2] = "物业账单";
			names[3] = "访客通行";
			names[4] = "户户通";
			names[5] = "联系物业";
			names[6] = "维修申报";
			names[7] = "房屋租赁";
			names[8] = "投诉建议";
			names[9] = "小程序";

		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh item for every call and ignores convertView, which the small fixed
			// grid allows.
			convertView = inflater.inflate(R.layout.main_grid_item, null);
			ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
			TextView tv_name = convertView.findViewById(R.id.tv_name);
			if (position == 1 && supersript) {
				iv_icon.setBackgroundResource(R.drawable.advertisement_hava);
			} else
				iv_icon.setBackgroundResource(icons[position]);
			tv_name.setText(names[position]);
			return convertView;
		}

		/**
		 * 有新通知的时候显示不同的图标
		 *
		 * @param hasNewNotice
		 */
		public void setselect(boolean hasNewNotice) {
			supersript = hasNewNotice;
		}
	}

	/**
	 * Opens the activity with no extras.
	 */
	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(mContext, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

}
