/*
 * Feeds a grid of the user's door keys. Each cell shows a key icon and the lock name, and the
 * icon's background depends on whether the key's GAP field is "T".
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

/**
 * One grid cell per door key: a key icon and the lock name, greyed when the door is offline (GAP
 * other than "T").
 */
public class UnLockAdapter extends BaseAdapter {
    private Context mContext;
    private List<RsUsersKeysListResultVO.UsersKeys> usersKeys;

    public UnLockAdapter(Context mContext, List<RsUsersKeysListResultVO.UsersKeys> usersKeys) {
        this.mContext = mContext;
        this.usersKeys = usersKeys;
    }

    @Override
    public int getCount() {
        return usersKeys.size();
    }

    @Override
    public Object getItem(int i) {
        return usersKeys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_unlock, null);
        }
        RsUsersKeysListResultVO.UsersKeys key = usersKeys.get(i);
        // Comparing from the literal side makes a null GAP count as offline instead of throwing.
        boolean online = "T".equals(key.getGAP());
        // One of the two backgrounds is always applied, so a recycled cell cannot keep the
        // previous key's online state.
        view.findViewById(R.id.tv_key_icon).setBackgroundResource(online ? R.drawable.ui_key_bg : R.drawable.ui_key_offline_bg);
        ((TextView) view.findViewById(R.id.tv_key_name)).setText(key.getLOCKNAME());
        return view;
    }
}
