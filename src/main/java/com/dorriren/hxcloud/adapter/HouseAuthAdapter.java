/*
 * Backs a ListView with one text row per string of a list, which setdata can replace whole and
 * redraw.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;

import java.util.List;

/**
 * One text row per name: city, community, block, cell or unit while applying for a house.
 */
public class HouseAuthAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;

    public HouseAuthAdapter(Context context, List<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list given to the constructor or to setdata must not be null, since the count calls
        // size() on it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after setdata the same id may stand for a different name.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_house_auth, null);
        }
        ((TextView) view.findViewById(R.id.tv_house_auth_name)).setText(list.get(position));
        return view;
    }

    public void setdata(List<String> list) {
        // The list is kept by reference; later edits to it appear only after another
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }
}
