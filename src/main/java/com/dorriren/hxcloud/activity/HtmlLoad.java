/*
 * Shows a web page in a screen with its own header and back button, choosing the page from the
 * static Constants.htmlstatus: 0 loads a fixed business-district site, 1 a bundled asset file, and
 * any other value the intent's URL, with the intent's TITLE as header text. WebView settings are
 * chosen once in initView, depending on whether the network is available, and link navigation is
 * kept inside the WebView.
 */
package com.dorriren.hxcloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.weixin.Constants;
import com.dorriren.util.NetWorkUtil;

/**
 * 外网链接
 */
public class HtmlLoad extends MBaseActivity implements View.OnClickListener {
	private HtmlLoad mContext;
	private WebView webview;
	private TextView regis_register;
	/**
	 * Filled from the intent extras (null if absent) and used only when htmlstatus is neither 0
	 * nor 1.
	 */
	String URL = "";
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.htmlload);
		mContext = this;

		URL = this.getIntent().getStringExtra("URL");
		title = this.getIntent().getStringExtra("TITLE");

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * 初始化 获取各种资源
	 */
	private void initView() {
		webview = findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		// 优先使用缓存:
		if (!NetWorkUtil.isNetWorkAvailable(HtmlLoad.this)) {
			// Offline, the page comes from the cache even if stale; JavaScript is enabled only in
			// the online branch, so it stays off here.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			settings.setJavaScriptEnabled(true);
			settings.setBlockNetworkImage(false);
			/*
			 * 5.0起：https页面不加载http的子资源
			 */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Mixed-content settings exist only from API 21, hence the version check.
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
		}
		regis_register = findViewById(R.id.regis_register);
		findViewById(R.id.regis_back).setOnClickListener(this);

		// 存在一下情况，1.来自于商圈，2.隐私条款的访问，3接口的访问
		if (Constants.htmlstatus == 0) {
			// 0表示商圈的地址
			webview.loadUrl("http://business-district.example/");
			regis_register.setText("商圈");
		} else if (Constants.htmlstatus == 1) {
			// 1表示隐私条款的协议
			webview.loadUrl(" file:///android_asset/xieyi.html ");
			regis_register.setText("隐私协议");
		} else {
			// 其他值表示接口的访问
			webview.loadUrl(URL);
			regis_register.setText(title);
		}

		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in the same view and returning true keeps link navigation inside the
			// WebView instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) // 回调方法
			{
				view.loadUrl(url);
				return true;
			}
		});

	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:// 返回
			finish();
			break;
		default:
			break;
		}

	}
}
