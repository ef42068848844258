/*
 * Adapter for guest passes, with a ViewHolder caching each row's five TextViews. It calls back
 * into GuestPassActivity.delete with a pass's RID when that row's delete control is tapped.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.GuestPassActivity;
import com.dorriren.hxcloud.vo.RsGuestPass;

import java.util.List;

/**
 * One row per guest pass: phone, pass type, valid hours and creation date. Its delete button asks
 * GuestPassActivity to revoke the pass by its RID.
 */
public class GuestPassListAdapter extends BaseAdapter {
    /**
     * Typed as GuestPassActivity rather than a plain Context so rows can call its delete method.
     */
    private GuestPassActivity mContext;
    private List<RsGuestPass.GuestPass> list;

    public GuestPassListAdapter(GuestPassActivity context, Intent intent, List<RsGuestPass.GuestPass> list) {
        this.mContext = context;
        this.list = list;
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
        ViewHolder holder;
        // A new row gets a holder in its tag; a recycled one reuses it.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_guest_pass, null);
            holder = new ViewHolder();
            holder.phone = view.findViewById(R.id.tv_pass_phone);
            holder.type = view.findViewById(R.id.tv_pass_type);
            holder.hour = view.findViewById(R.id.tv_pass_hour);
            holder.date = view.findViewById(R.id.tv_pass_date);
            holder.delete = view.findViewById(R.id.tv_pass_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click listener below captures this row's pass.
        final RsGuestPass.GuestPass pass = list.get(i);
        holder.phone.setText(pass.getPHONE());
        // PASSTYPE "T" allows unlimited entries; anything else is limited.
        holder.type.setText("T".equals(pass.getPASSTYPE()) ? "不限次数" : "限制次数");
        // The hour count is concatenated raw: HOUR 24 gives "有效期24小时".
        holder.hour.setText("有效期" + pass.getHOUR() + "小时");
        holder.date.setText(pass.getCREATEDATE());
        // Replaced on every bind so a recycled row revokes the pass it now shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.delete(pass.getRID());
            }
        });
        return view;
    }

    class ViewHolder {
        TextView phone, type, hour, date, delete;
    }
}
