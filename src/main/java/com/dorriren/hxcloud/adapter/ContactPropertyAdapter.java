/*
 * Adapter for the property's contacts. Each row shows a contact's name and phone number.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.vo.RsContact;

import java.util.List;

/**
 * One row per property contact: name and phone number.
 */
public class ContactPropertyAdapter extends BaseAdapter {
    /**
     * The caller's list, used by reference.
     */
    private List<RsContact.Contact> list;
    private LayoutInflater inflater;

    public ContactPropertyAdapter(Context context, List<RsContact.Contact> list) {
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
        // A recycled row is reused, and both fields are overwritten below.
        if (view == null) {
            view = inflater.inflate(R.layout.item_contact_property, null);
        }
        // The row is read by position, which is also the item id.
        RsContact.Contact contact = list.get(i);
        ((TextView) view.findViewById(R.id.tv_contact_name)).setText(contact.getNAME());
        ((TextView) view.findViewById(R.id.tv_contact_tel)).setText(contact.getTEL());
        return view;
    }
}
