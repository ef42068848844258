/*
 * Adapter for a page of bills. One flag sets the state text and colour of every row. A ViewHolder
 * caches the four TextViews, and each row's click opens the bill's details.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.BillDetails;
import com.dorriren.hxcloud.vo.RsPayment;

import java.util.List;

/**
 * Bills of one page: flag 0 unpaid, flag 1 paid. A row opens BillDetails for the bill, with index
 * 0 (the property-bill payment).
 */
public class BillListAdapter extends BaseAdapter {
    private Context mContext;
    private List<RsPayment.Payment> list;
    /**
     * Applies to every row; 0 gives the unpaid label and colour, and any other value gives paid.
     */
    private int flag;

    public BillListAdapter(Context context, List<RsPayment.Payment> list, int flag) {
        this.mContext = context;
        this.list = list;
        this.flag = flag;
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
        // The holder is created with a new row and stored in its tag, so recycled rows skip the
        // findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bill_list, null);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.tv_bill_name);
            holder.date = view.findViewById(R.id.tv_bill_date);
            holder.total = view.findViewById(R.id.tv_bill_total);
            holder.state = view.findViewById(R.id.tv_bill_state);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final RsPayment.Payment payment = list.get(i);
        holder.name.setText(payment.getBILLNAME());
        holder.date.setText(payment.getBILLDATE());
        holder.total.setText("¥" + payment.getBILLTOTAL());
        holder.state.setText(flag == 0 ? "未缴费" : "已缴费");
        // Colour comes from the same flag as the label, which keeps the two consistent.
        holder.state.setTextColor(mContext.getResources().getColor(flag == 0 ? R.color.ui_unpaid : R.color.ui_paid));
        // Reset on every bind, so a recycled row opens the payment now shown in it rather than the
        // one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BillDetails.class);
                intent.putExtra("uuid", payment.getBILLUUID());
                // BILLTOTAL goes as a String extra, so BillDetails must read "price" with
                // getStringExtra.
                intent.putExtra("price", String.valueOf(payment.getBILLTOTAL()));
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView name, date, total, state;
    }
}
