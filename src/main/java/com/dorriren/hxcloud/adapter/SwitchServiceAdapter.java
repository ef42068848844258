/*
 * Lists the available service lines, each row showing a link name and its server prefix. A marker
 * is shown on the row whose prefix equals the address in Constants.SERVLET_URL.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.vo.ServiceIpVO;

import java.util.List;

/**
 * One row per service line: its name and address, marked when it is the line in use.
 */
public class SwitchServiceAdapter extends BaseAdapter {
    private List<ServiceIpVO.ServiceIp> list;
    private LayoutInflater inflater;

    public SwitchServiceAdapter(Context context, List<ServiceIpVO.ServiceIp> list) {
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
            view = inflater.inflate(R.layout.item_switch_service, null);
        }
        ServiceIpVO.ServiceIp ip = list.get(i);
        ((TextView) view.findViewById(R.id.tv_link_name)).setText(ip.getLINKNAME());
        ((TextView) view.findViewById(R.id.tv_link_address)).setText(ip.getSERVERPRE());
        // The marker's visibility is set in both cases, so a recycled row never keeps a stale
        // marker. It shows only on an exact string match. A null prefix, or one differing by a
        // trailing slash, hides it.
        view.findViewById(R.id.tv_link_current).setVisibility(
                ip.getSERVERPRE() != null && ip.getSERVERPRE().equals(Constants.SERVLET_URL) ? View.VISIBLE : View.GONE);
        return view;
    }
}
