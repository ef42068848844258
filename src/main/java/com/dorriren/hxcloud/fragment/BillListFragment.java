/*
 * Shows a list of RsPayment.Payment entries in a ListView through BillListAdapter, with 0 as the
 * adapter's third argument. newInstance stores the list in the argument bundle under "list",
 * onCreate reads it back into nlist, and onCreateView builds the adapter from nlist. So onCreate
 * must run before onCreateView, and the fragment must be made through newInstance for the
 * arguments to exist.
 */
package com.dorriren.hxcloud.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.BillListAdapter;
import com.dorriren.hxcloud.vo.RsPayment;

import java.io.Serializable;
import java.util.List;

/**
 * Keeps the payment list given to newInstance in its arguments, so a fragment that the system
 * re-creates shows it again; the adapter is built from that list.
 */
public class BillListFragment extends Fragment {
    /**
     * Filled from the arguments in onCreate and null until then.
     */
    private List<RsPayment.Payment> nlist;

    public static BillListFragment newInstance(List<RsPayment.Payment> nlist) {
        BillListFragment fragInfo = new BillListFragment();
        fragInfo.setList(nlist);
        return fragInfo;
    }

    private void setList(List<RsPayment.Payment> nlist) {
        Bundle args = new Bundle();
        // The cast throws ClassCastException unless the list's class implements Serializable, as
        // ArrayList does.
        args.putSerializable("list", (Serializable) nlist);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nlist = (List<RsPayment.Payment>) getArguments().getSerializable("list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill_laout_item, null);
        ListView lv = view.findViewById(R.id.message_listView1);
        // Passes 0 as the third argument, where BillListFragment2 passes 1; apart from that the
        // two fragments behave the same.
        BillListAdapter adapter = new BillListAdapter(getActivity(), nlist, 0);
        lv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
