/*
 * Binds a list of face records to list rows, showing name, type, creation date, a masked ID number
 * and an image loaded from the file server. Each row's delete button opens a confirm dialog; on
 * confirm, the community, block, cell and unit IDs stored in preferences are sent with the
 * record's image name to the delete endpoint. On a "101" reply the record is removed from the list
 * the adapter was given, and the rows are redrawn. The adapter keeps the caller's list by
 * reference, so that removal also changes the caller's list.
 */
package com.dorriren.face;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.RsFaceList;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

    /**
     * Scratch field overwritten on every bind that shows an ID; it carries no per-row state.
     */
    private String showId;
    private Activity context;
    /**
     * One HTTP helper serves every row's delete request.
     */
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private List<RsFaceList.FaceList> list;

    public FaceAdapter(Activity context, List<RsFaceList.FaceList> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a fresh view is inflated and its child views are cached in a
        // ViewHolder tag only when convertView is null; otherwise the cached holder is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate
                    (R.layout.face_item, null);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvIdCard = convertView.findViewById(R.id.tv_idCard);
            holder.tvType = convertView.findViewById(R.id.tv_type);
            holder.tvDate = convertView.findViewById(R.id.tv_date);
            holder.tvDelete = convertView.findViewById(R.id.tv_delete);
            holder.Img = convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RsFaceList.FaceList faceList = list.get(position);

        holder.tvName.setText("姓名：" + faceList.getNAME());
        holder.tvDate.setText("创建时间：" + faceList.getCREATEDATE());
        holder.tvType.setText("类型：" + faceList.getTYPE());

        // Only 18-character ID numbers are shown, masked as the first six characters, eight
        // asterisks and the last four (characters 14 to 17), so the shown text is also 18 long;
        // any other length, an empty value or null hides the field.
        if (!TextUtils.isEmpty(faceList.getIDCARD()) && faceList.getIDCARD().length() == 18) {
            holder.tvIdCard.setVisibility(View.VISIBLE);
            showId = faceList.getIDCARD().substring(0, 6) + "********" + faceList.getIDCARD().substring(14);
            holder.tvIdCard.setText("身份证号：" + showId);
        } else {
            holder.tvIdCard.setVisibility(View.GONE);
        }

        // The record's image path is appended to the file server base URL, and the image is
        // center-cropped into the row.
        Glide.with(context)
                .load(Constants.FILE_URL + faceList.getIMAGE())
                .centerCrop()
                .into(holder.Img);


        // The listener is set again on every bind, so a recycled row's button refers to the record
        // now at this position.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showAlertDialog(context, "删除人脸", "确认删除\"" + faceList.getNAME() + "\"的人脸?", new Util.OnDialogClickListener() {
                    @Override
                    public void onPriformClock() {
                        String comID = PrefrenceUtils.getStringUser_("COMMUNITYID", context);
                        String blockID = PrefrenceUtils.getStringUser_("BLOCKID", context);
                        String cellID = PrefrenceUtils.getStringUser_("CELLID", context);
                        String unitID = PrefrenceUtils.getStringUser_("UNITID", context);
                        // The request names the face by its image field along with the four
                        // location IDs.
                        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/delFaceFile.do?COMMUNITYID=" + comID + "&BLOCKID=" + blockID + "&CELLID=" + cellID + "&UNITID=" + unitID + "&IMAGE=" + faceList.getIMAGE(), comID + "", new OkHttpUtil.HttpCallBack() {
                            @Override
                            public void onSusscess(String s) {
                                BaseModel baseModel = DataPaser.json2Bean(s, BaseModel.class);
                                // A null parse result leaves the list unchanged and shows no
                                // message.
                                if (baseModel != null) {
                                    // Only code "101" counts as success; any other code shows a
                                    // failure toast.
                                    if (baseModel.getCode().equals("101")) {
                                        // This removes the row's own entry, then redraws the list.
                                        list.remove(faceList);
                                        notifyDataSetChanged();
                                        Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancleClock() {

                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvIdCard;
        TextView tvType;
        TextView tvDate;
        TextView tvDelete;
        ImageView Img;
    }

    public interface FaceListListener {
        void onItemDelete(RsFaceList.FaceList faceList);
    }
}
