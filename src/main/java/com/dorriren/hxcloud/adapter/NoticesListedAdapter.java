/*
 * Shows notices in a RecyclerView, one inflated item_notice row per Msg. Each bind fills the row's
 * title, remark and date, and sets a click handler that opens the notice's detail screen.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.Message_detail;
import com.dorriren.hxcloud.vo.Msg;

import java.util.List;

/**
 * Notice rows: title, text and date. A tap opens Message_detail with the notice as extra "msg".
 */
public class NoticesListedAdapter extends RecyclerView.Adapter<NoticesListedAdapter.ViewHolder> {
    /**
     * Used to inflate rows and to start the detail activity, so it should be an activity context.
     */
    private Context mContext;
    private List<Msg> list;

    public NoticesListedAdapter(Context context, List<Msg> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The Msg is declared final so the anonymous click listener below can capture it.
        final Msg msg = list.get(position);
        holder.title.setText(msg.getTITLE());
        holder.remark.setText(msg.getREMARK());
        holder.date.setText(msg.getCREATEDATE());
        // A new listener is set on every bind. A recycled row therefore always opens the notice
        // now at its position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Message_detail.class);
                // The Msg object is put into the intent as an extra, so Message_detail receives a
                // serialized or parcelled copy rather than this instance.
                intent.putExtra("msg", msg);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read on every call, so it must be non-null. An empty list shows no rows.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, remark, date;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_notice_title);
            remark = view.findViewById(R.id.tv_notice_remark);
            date = view.findViewById(R.id.tv_notice_date);
        }
    }
}
