/*
 * Collects a feedback text and a type, then posts them with the stored community, unit and user
 * ids to the suggestion endpoint. The two tab views switch type between 0 and 1 and restyle each
 * other. The text watcher shows the current length and trims input past 200 characters. On a "101"
 * response the screen finishes and sets FeedbackList.isRefresh.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivityHX implements View.OnClickListener {

	private EditText et_content, et_contact, et_title;
	private TextView tx_complaints, tx_suggestion;
	private TextView number_tx;

	private OkHttpUtil okHttpUtil = new OkHttpUtil();

	/**
	 * 0 is the suggestion tab's value and the default, 1 the complaint tab's; it is sent as the
	 * TYPE field.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_feedback_activity_layout);
		initView();
	}

	protected void initView() {
		et_content = findViewById(R.id.et_content);
		et_contact = findViewById(R.id.et_contact);
		tx_complaints = findViewById(R.id.tx_complaints);
		tx_suggestion = findViewById(R.id.tx_suggestion);
		et_title = findViewById(R.id.et_title);
		number_tx = findViewById(R.id.number_tx);

		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);

		tx_complaints.setOnClickListener(this);
		tx_suggestion.setOnClickListener(this);
		et_content.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;

		case R.id.tv_submit:
			String content = et_content.getText().toString();
			String contact = et_contact.getText().toString();
			// Only an empty string is rejected; whitespace-only text is still sent.
			if (content.equals("")) {
				ToastUtil.showMessage(this, "内容不能为空");
				return;
			}
			final String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
			final String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
			Map<String, String> map = new HashMap<>();
			map.put("COMMUNITYID", COMMUNITYID);
			map.put("UNITID", UNITID);
			map.put("MEMO", content);
			// type is sent as its decimal string, e.g. "1" after the complaint tab was tapped.
			map.put("TYPE", type + "");
			map.put("USERID", PrefrenceUtils.getStringUser("userId", this));

			okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/addSuggestion.do", map, COMMUNITYID + "", new OkHttpUtil.HttpCallBack() {

				@Override
				public void onSusscess(String result) {
					BaseModel model = DataPaser.json2Bean(result, BaseModel.class);
					if (model != null) {
						if ("101".equals(model.getCode())) {

							// finish() only schedules closing, so the flag and the toast below
							// still run.
							finish();
							FeedbackList.isRefresh = true;
							ToastUtil.showMessage(FeedbackActivity.this, model.getMsg());
						} else {
							// On any other code the screen stays open with the input intact, and
							// the server's message is shown.
							ToastUtil.showMessage(FeedbackActivity.this, model.getMsg());
						}
					}

				}

			});

			break;

		case R.id.tx_complaints:
			type = 1;
			tx_complaints.setTextColor(getResources().getColor(R.color.fd01));
			tx_complaints.setBackgroundResource(R.drawable.feedbackbtn1);
			tx_suggestion.setTextColor(getResources().getColor(R.color.grey));
			tx_suggestion.setBackgroundResource(R.drawable.feedbackbtn3);
			break;

		case R.id.tx_suggestion:
			type = 0;
			tx_suggestion.setTextColor(getResources().getColor(R.color.fd01));
			tx_suggestion.setBackgroundResource(R.drawable.feedbackbtn1);
			tx_complaints.setTextColor(getResources().getColor(R.color.grey));
			tx_complaints.setBackgroundResource(R.drawable.feedbackbtn3);
			break;
		}
	}

	/**
	 * 输入框监听器
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the length of the whole text.
			number_tx.setText(String.valueOf(s.length()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// temp keeps a reference to s; for an EditText this is its Editable, so
			// afterTextChanged reads the length after the edit.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_content.getSelectionStart();
			editEnd = et_content.getSelectionEnd();
			if (temp.length() > 200) {
				DisplayToast("你输入的字数已经超过了限制！");
				// Removes the character before the cursor: typing the 201st character at the end
				// puts the cursor at 201, and delete(200, 201) cuts it, leaving 200.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_content.setText(s);
				et_content.setSelection(tempSelection);

			}
		}

	};


}
