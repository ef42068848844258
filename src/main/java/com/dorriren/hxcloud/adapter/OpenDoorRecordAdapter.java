/*
 * Lists door-opening records in a plain ListView. Each row shows an access's lock name, open type
 * and creation date from item_open_door_record. The list reference can be replaced through
 * setData.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.vo.OpenDoorAccess;

import java.util.List;

/**
 * One row per door opening: the door, how it was opened and when.
 */
public class OpenDoorRecordAdapter extends BaseAdapter {
    private List<OpenDoorAccess.Access> list;
    private LayoutInflater inflater;

    public OpenDoorRecordAdapter(Context context, List<OpenDoorAccess.Access> list) {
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
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when the ListView offers one. All three texts are rewritten below,
        // so nothing stale remains from the previous record.
        if (view == null) {
            view = inflater.inflate(R.layout.item_open_door_record, null);
        }
        OpenDoorAccess.Access access = list.get(i);
        ((TextView) view.findViewById(R.id.tv_record_name)).setText(access.getLOCKNAME());
        ((TextView) view.findViewById(R.id.tv_record_type)).setText(access.getOPENTYPE());
        ((TextView) view.findViewById(R.id.tv_record_date)).setText(access.getCREATEDATE());
        return view;
    }

    /**
     * Only swaps the reference. The ListView shows the new rows after the caller invokes
     * notifyDataSetChanged on this adapter.
     */
    public void setData(List<OpenDoorAccess.Access> list) {
        this.list = list;
    }
}
