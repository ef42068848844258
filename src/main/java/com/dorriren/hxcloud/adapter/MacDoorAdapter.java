/*
 * Lists door locks from a user-keys result, one row per entry showing its LOCKNAME. Views are
 * inflated from mac_door_item and recycled through a ViewHolder tag; positions double as item ids.
 * The list is fixed at construction because the adapter has no setter to replace it.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.vo.RsUsersKeysListResultVO;

import java.util.List;

public class MacDoorAdapter extends BaseAdapter {

    private Context mContext;
    private List<RsUsersKeysListResultVO.UsersKeys> usersKeyses;

    public MacDoorAdapter(Context mContext, List<RsUsersKeysListResultVO.UsersKeys> usersKeyses) {
        this.mContext = mContext;
        this.usersKeyses = usersKeyses;
    }

    @Override
    public int getCount() {
        return usersKeyses.size();
    }

    @Override
    public Object getItem(int i) {
        return usersKeyses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The Context passed in supplies the inflater on each new row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mac_door_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is fetched after the holder is resolved, and its name is rebound whether the
        // view is new or recycled.
        RsUsersKeysListResultVO.UsersKeys usersKeys = usersKeyses.get(i);
        holder.tvMacName.setText(usersKeys.getLOCKNAME());
        return convertView;
    }

    class ViewHolder {
        TextView tvMacName;

        /**
         * The lookup runs once per inflated view, so binding only sets text.
         */
        public ViewHolder(View convertView) {
            tvMacName = convertView.findViewById(R.id.mac_name);
        }
    }

}
