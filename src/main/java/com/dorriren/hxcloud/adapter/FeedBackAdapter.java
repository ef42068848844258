/*
 * Adapter for feedback entries. Each row shows the entry's kind, date and text, and also shows the
 * property's reply only when one exists.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.vo.RsFeedBackVO;

import java.util.List;

/**
 * One row per feedback entry: its kind (TYPE 0 suggestion, 1 complaint), date, text and the
 * property's reply when there is one.
 */
public class FeedBackAdapter extends BaseAdapter {
    /**
     * Rows read this list by position, and the position doubles as the item id.
     */
    private List<RsFeedBackVO.FeedBack> list;
    private LayoutInflater inflater;

    public FeedBackAdapter(Context context, List<RsFeedBackVO.FeedBack> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with a null parent, so the ListView supplies the layout params.
            view = inflater.inflate(R.layout.item_feed_back, null);
        }
        // TYPE "1" is labelled a complaint. Any other value, including null, is labelled a
        // suggestion.
        RsFeedBackVO.FeedBack feedBack = list.get(i);
        ((TextView) view.findViewById(R.id.tv_feedback_type)).setText("1".equals(feedBack.getTYPE()) ? "投诉" : "建议");
        ((TextView) view.findViewById(R.id.tv_feedback_date)).setText(feedBack.getCREATEDATE());
        ((TextView) view.findViewById(R.id.tv_feedback_memo)).setText(feedBack.getMEMO());
        TextView reply = view.findViewById(R.id.tv_feedback_reply);
        // The reply view is hidden when REPLY is null or empty. The text is set anyway, so a
        // recycled row never keeps an older reply.
        reply.setVisibility(TextUtils.isEmpty(feedBack.getREPLY()) ? View.GONE : View.VISIBLE);
        reply.setText("物业回复：" + feedBack.getREPLY());
        return view;
    }
}
