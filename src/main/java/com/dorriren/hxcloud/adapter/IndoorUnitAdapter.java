/*
 * Shows indoor units as one-line rows, each displaying the unit's MAC value. The list passed in is
 * the adapter's data; setDate swaps it for another and redraws, and positions double as item ids.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.model.RsIndoor;

import java.util.List;

public class IndoorUnitAdapter extends BaseAdapter {
    private List<RsIndoor.Indoor> list;
    private LayoutInflater inflater;

    public IndoorUnitAdapter(Context context, List<RsIndoor.Indoor> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        RsIndoor.Indoor indoor = list.get(position);
        // The title view is looked up once, when a row is first inflated; recycled views get it
        // back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.indoor_item, null);
            viewHolder.title = view.findViewById(R.id.title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // This is set on every bind, so a recycled view never keeps the previous row's MAC.
        viewHolder.title.setText(indoor.getMAC());
        return view;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the ListView queries the new size and
     * redraws visible rows.
     */
    public void setDate(List<RsIndoor.Indoor> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView title;
    }
}
