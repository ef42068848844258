/*
 * Shows maintenance requests as rows with title, creation date, remark, an optional thumbnail and
 * a state label. getView reuses message_item views through a ViewHolder tag, takes the first path
 * in the comma-separated IMAGES field as the thumbnail loaded with Glide, and maps the one-letter
 * STATE code to display text. Positions double as item ids, and the list is fixed at construction.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.vo.MaintainListment;

import java.util.List;

public class MaintainListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MaintainListment> list;
    private LayoutInflater inflater;

    public MaintainListAdapter(Context context, List<MaintainListment> list) {
        this.mContext = context;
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
        ViewHolder holder = null;
        final MaintainListment listment = list.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.message_item, null);
            holder.title = view.findViewById(R.id.tv_title);
            holder.date = view.findViewById(R.id.tv_date);
            holder.content = view.findViewById(R.id.tv_content);
            holder.state = view.findViewById(R.id.tv_state);
            holder.img = view.findViewById(R.id.iv_img);
            view.setTag(holder);
        }
        // The holder is read from the tag on both branches, so new and recycled rows bind the same
        // way.
        holder = (ViewHolder) view.getTag();
        holder.title.setText(listment.getTROUBLETITLE());
        holder.date.setText(listment.getCREDATE());
        holder.content.setText(listment.getREMARK());

        // state:N新故障，S已受理，W安排人员，D完成
        String[] images = listment.getIMAGES().split(",");
        // Only the first path is shown: "a.jpg,b.jpg" loads FILE_URL + "a.jpg". An empty IMAGES
        // splits into a single empty element, so the image is hidden instead. Setting visibility
        // on both branches stops a recycled row from showing an old picture.
        if (images.length > 0 && !images[0].equals("")) {
            holder.img.setVisibility(View.VISIBLE);
            Glide
                    .with(mContext)
                    .load(Constants.FILE_URL + images[0])
                    .centerCrop()
                    .into(holder.img);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        String state = listment.getSTATE();
        String printState = "";
        // Any code other than the four cases leaves printState empty, so the state text is blanked
        // rather than kept from a recycled row.
        switch (state) {
            case "N":
                printState = "新故障";
                break;
            case "S":
                printState = "受理";
                break;
            case "W":
                printState = "安排人员";
                break;
            case "D":
                printState = "完成";
                break;
            default:
                break;
        }
        holder.state.setText(printState);
        return view;
    }

    class ViewHolder {
        TextView title, date, content, state;
        ImageView img;
    }
}
