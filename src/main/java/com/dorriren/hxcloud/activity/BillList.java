/*
 * Loads every bill of the stored UNITID, splits them by BILLSTATE into unpaid and paid lists, and
 * totals the unpaid amounts for the header. A two-page ViewPager shows one fragment per list,
 * built from nlist and plist only once the response has filled them. The tab buttons and page
 * swipes both set type and call wjfmethod or yjfmethod, which move the pager and restyle the tabs
 * so they stay in step. Data and the avatar load once, from onCreate.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.fragment.BillListFragment;
import com.dorriren.hxcloud.fragment.BillListFragment2;
import com.dorriren.hxcloud.view.CircleImageView;
import com.dorriren.hxcloud.vo.RsPayment;
import com.dorriren.hxcloud.vo.RsPayment.Payment;
import com.dorriren.util.DataPaser;
import com.dorriren.util.ImageLoadUtils;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the unit's bills on two pages, unpaid ("N") and paid ("P"), plus the count and amount of
 * the unpaid ones.
 */
public class BillList extends BaseActivityHX implements View.OnClickListener {

	private TextView title;
	private ViewPager pager;

	private TextView tv_count;
	private TextView tv_price;
	private TextView tx_wjf, tx_yjf;
	private CircleImageView me_image;

	private OkHttpUtil okHttpUtil = new OkHttpUtil();
	private RsPayment rsPropertypaymentListResultVO;
	private Object[] imageLoadObj;
	/**
	 * Remembers the selected tab so a reload reopens the same page: TYPE_UNPAID is page 0,
	 * TYPE_PAID is page 1.
	 */
	private int type = TYPE_UNPAID;
	private static final int TYPE_UNPAID = 1;// 未缴费
	private static final int TYPE_PAID = 2;// 已缴费

	private List<Payment> nlist = null;// 未缴费
	private List<Payment> plist = null;// 已缴费

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bill_laout);
		initView();
		// Must run before initData, which passes imageLoadObj to loadImage.
		imageLoadObj = ImageLoadUtils.initImageLoad(this);
		initData();
	}

	private void initData() {
		String photo = PrefrenceUtils.getStringUser("photo", BillList.this);
		// A stored photo value of "0" skips the avatar load and leaves the layout's image in
		// place.
		if (!photo.equals("0")) {
			ImageLoadUtils.loadImage(imageLoadObj, Constants.FILE_URL + photo, me_image);
		}
		String UNITID = PrefrenceUtils.getStringUser("UNITID", BillList.this);
		okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getMyBill.do?UNITID=" + UNITID, "" + UNITID, new OkHttpUtil.HttpCallBack() {

			@Override
			public void onSusscess(String result) {
				rsPropertypaymentListResultVO = DataPaser.json2Bean(result, RsPayment.class);
				if (rsPropertypaymentListResultVO != null) {
					if ("101".equals(rsPropertypaymentListResultVO.getCode())) {
						// An empty result only shows a toast; no pager adapter is set, and the
						// count and price views keep their layout text.
						if(rsPropertypaymentListResultVO.getData().size() == 0){
							ToastUtil.showMessage1(BillList.this, "当前没有消息数据！", 300);
							return;
						}
						// Sums BILLTOTAL over the unpaid bills in decimal, so 0.1 + 0.2 shows 0.3.
						BigDecimal price = BigDecimal.valueOf(0.00);
						nlist = new ArrayList<Payment>();
						plist = new ArrayList<Payment>();
						for (Payment payment : rsPropertypaymentListResultVO.getData()) {
							// Bills in any other state appear on neither page.
							switch (payment.getBILLSTATE()) {
							case "N":// 未缴费
								// For example, bills N 12.5, P 8.0 and N 30.0 give two entries in
								// nlist and one in plist, with price 0.0 + 12.5 + 30.0 = 42.5,
								// shown as "2" and "42.5元".
								price = price.add(BigDecimal.valueOf(payment.getBILLTOTAL()));
								nlist.add(payment);
								break;
							case "P":// 已缴费
								plist.add(payment);
								break;
							}
						}
						// The adapter is created only after both lists are filled, because getItem
						// reads nlist and plist when it builds each fragment.
						BillPagerAdapter adapter = new BillPagerAdapter(getSupportFragmentManager());
						pager.setAdapter(adapter);
						if (type == TYPE_UNPAID) {
							pager.setCurrentItem(0);
							wjfmethod();
						} else {
							pager.setCurrentItem(1);
							yjfmethod();
						}
						tv_count.setText(nlist.size() + "");
						tv_price.setText(price.toPlainString() + "元");

					} else {
						// Any other code shows this toast; a null parse result shows nothing at
						// all.
						DisplayToast("沒有账单信息");
					}
				}

			}
		});
	}

	private void initView() {
		tv_count = findViewById(R.id.tv_count);
		tv_price = findViewById(R.id.tv_price);
		tx_wjf = findViewById(R.id.tx_wjf);
		tx_yjf = findViewById(R.id.tx_yjf);
		title = findViewById(R.id.title);
		pager = findViewById(R.id.pager);
		me_image = findViewById(R.id.me_image);
		title.setText(PrefrenceUtils.getStringUser("HOUSING", this));
		findViewById(R.id.regis_back).setOnClickListener(this);
		tx_wjf.setOnClickListener(this);
		tx_yjf.setOnClickListener(this);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					type = TYPE_UNPAID;
					wjfmethod();
					break;
				case 1:
					type = TYPE_PAID;
					yjfmethod();
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Selects the unpaid page and styles its tab as active (white text on the blue left shape) and
	 * the paid tab as inactive; yjfmethod is its mirror for page 1.
	 */
	public void wjfmethod() {
		pager.setCurrentItem(0);
		tx_wjf.setTextColor(getResources().getColor(R.color.white));
		tx_wjf.setBackgroundResource(R.drawable.blue_l_background);
		tx_yjf.setTextColor(getResources().getColor(R.color.gray));
		tx_yjf.setBackgroundResource(R.drawable.white_r_background);
	}

	public void yjfmethod() {
		pager.setCurrentItem(1);
		tx_yjf.setTextColor(getResources().getColor(R.color.white));
		tx_yjf.setBackgroundResource(R.drawable.blue_r_background);
		tx_wjf.setTextColor(getResources().getColor(R.color.gray));
		tx_wjf.setBackgroundResource(R.drawable.white_l_background);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tx_wjf:
			type = TYPE_UNPAID;
			wjfmethod();
			break;

		case R.id.tx_yjf:
			type = TYPE_PAID;
			yjfmethod();
			break;

		default:
			break;
		}
	}

	/**
	 * Serves exactly the two pages named in CONTENT: position 0 wraps nlist in BillListFragment,
	 * and position 1 wraps plist in BillListFragment2.
	 */
	class BillPagerAdapter extends FragmentPagerAdapter {

		public BillPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			android.support.v4.app.Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = BillListFragment.newInstance(nlist);
				break;
			case 1:
				fragment = BillListFragment2.newInstance(plist);
				break;
			}
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT for any position.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

	}

	/**
	 * The order matches the page indices, 0 unpaid and 1 paid, and the array's length is the page
	 * count.
	 */
	private static final String[] CONTENT = new String[] { "未缴账单", "已缴账单" };
}
