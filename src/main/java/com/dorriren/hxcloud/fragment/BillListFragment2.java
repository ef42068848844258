/*
 * Follows the same path as BillListFragment: the payment list passed to newInstance is stored
 * under the "list" argument, restored in onCreate and handed to BillListAdapter in onCreateView.
 * The only difference is the adapter's third argument, which is 1 here instead of 0. Because the
 * list lives in the arguments, a fragment that the system re-creates gets it back without any
 * saved-state handling.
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

public class BillListFragment2 extends Fragment {
    private List<RsPayment.Payment> plist;
    public static BillListFragment2 newInstance(List<RsPayment.Payment> plist) {
        BillListFragment2 fragInfo = new BillListFragment2();
        fragInfo.setList(plist);
        return fragInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets the arguments, so a fragment created any other way has no bundle
        // to read here.
        plist = (List<RsPayment.Payment>) getArguments().getSerializable("list");
    }

    private void setList(List<RsPayment.Payment> plist) {
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) plist);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill_laout_item, null);
        ListView lv = view.findViewById(R.id.message_listView1);
        BillListAdapter adapter = new BillListAdapter(getActivity(), plist, 1);
        lv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing extra, because the list is restored from the arguments instead.
        super.onSaveInstanceState(outState);
    }

}
