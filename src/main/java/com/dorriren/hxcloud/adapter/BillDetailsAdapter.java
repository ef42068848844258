/*
 * Adapter for a bill's line items. Each row shows an item name and its amount prefixed with a yuan
 * sign.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.vo.RsPaymentDetail;

import java.util.List;

/**
 * One row per line of a bill: item name and amount.
 */
public class BillDetailsAdapter extends BaseAdapter {
    /**
     * Held by reference; the adapter has no method to replace it.
     */
    private List<RsPaymentDetail.PaymentDetail> list;
    private LayoutInflater inflater;

    public BillDetailsAdapter(Context context, List<RsPaymentDetail.PaymentDetail> list) {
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
            // Inflated without a parent, so the root's layout params come from the ListView and
            // not from the XML.
            view = inflater.inflate(R.layout.item_bill_detail, null);
        }
        RsPaymentDetail.PaymentDetail detail = list.get(i);
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(detail.getITEMNAME());
        ((TextView) view.findViewById(R.id.tv_item_total)).setText("¥" + detail.getITEMTOTAL());
        return view;
    }
}
