/*
 * Shows the user's registered housing units for the HousingList activity and lets the user switch
 * the current unit or delete one. Tapping a row's content area runs a worker thread, unless the
 * unit's state is "P". That thread makes the unit the default, posting the change through
 * commitData when it was not already the default. It then copies the unit's fields into the user
 * preferences, broadcasts "YZXLOGIIN" and signals the handler, which closes the activity. The
 * delete button goes through the adapter's own onClick, which calls the delete endpoint and, on
 * code "101", rewrites the stored current-unit preferences from the remaining rows and finishes
 * the activity. The adapter, the worker thread and both network callbacks all work on the same
 * list.
 */
package com.dorriren.hxcloud.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.HousingList;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.fragment.HomeFragment;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.RsHousing;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousingListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing rows, changed in place by the switch thread (default flags) and by deletion, and
     * replaced through setDate.
     */
    private List<RsHousing.Housing> list;
    private LayoutInflater inflater;
    /**
     * Kept as the concrete HousingList so that it can be finished after a switch or a delete; it
     * is also the Context for preferences, toasts and broadcasts.
     */
    private HousingList mContext;
    /**
     * A single client shared by the delete request and the default-unit request.
     */
    private OkHttpUtil okHttpUtil=new OkHttpUtil();
    /**
     * Only the delete callback assigns this field, to the unit that becomes current; getView and
     * its click listener use their own local of the same name.
     */
    private RsHousing.Housing infoVO;

    public HousingListAdapter(HousingList context, List<RsHousing.Housing> list) {
        this.mContext = context;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        final RsHousing.Housing infoVO = list.get(position);
        if (view == null) {
            holder = new ViewHolder();
            // With a null parent, the item root's layout params are not resolved against the list.
            view = inflater.inflate(R.layout.housing_item, null);
            holder.title = view.findViewById(R.id.title);
            holder.tvNum=view.findViewById(R.id.tv_num);
            holder.state = view.findViewById(R.id.housing_state);
            holder.btnDelete=view.findViewById(R.id.btnDelete);
            holder.llContent=view.findViewById(R.id.ll_content);
            holder.ivHouseSelect=view.findViewById(R.id.iv_house_select);
            view.setTag(holder);
        }
        // The holder is read from the tag for both new and recycled views, so it always belongs to
        // this view.
        holder = (ViewHolder) view.getTag();
        holder.btnDelete.setOnClickListener(this);
        // onClick reads this tag back with Integer.valueOf to find the row.
        holder.btnDelete.setTag(position);
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RsHousing.Housing infoVO = list.get(position);
                // A "P" unit cannot become current, so only a toast is shown; getView also shows
                // the housing_state label for the same case.
                if (infoVO.getSTATE().equals("P")) {
                    Toast.makeText(mContext, "该房屋还没有审核通过...", Toast.LENGTH_SHORT).show();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            // Only a unit that is not yet default clears every flag to "F", sets
                            // its own to "T" and is sent to the server. Tapping the unit that is
                            // already default skips the request but still rewrites the preferences
                            // below.
                            if (infoVO.getDEFAULTUNITFLAG().equals("F")) {
                                for (RsHousing.Housing item : list) {
                                    item.setDEFAULTUNITFLAG("F");
                                }
                                infoVO.setDEFAULTUNITFLAG("T");
                                commitData(infoVO);
                            }
                            // userId is appended to CALLINFO below.
                            String userId = PrefrenceUtils.getStringUser("userId", mContext);
                            // A null cell name becomes empty text, so community "A", block "1栋",
                            // no cell and unit "101" give "A1栋101室". CELLNAME below is built with
                            // + "", so a null cell name is stored there as the text "null".
                            PrefrenceUtils.saveUser("HOUSING", infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME() + ((infoVO.getCEllNAME() == null) ? "" : infoVO.getCEllNAME()) + infoVO.getUNITNO() + "室", mContext);
                            PrefrenceUtils.saveUser("HOUSE", infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME() + ((infoVO.getCEllNAME() == null) ? "" : infoVO.getCEllNAME()), mContext);
                            PrefrenceUtils.saveUser("HOUSINGINFO", infoVO.getBLOCKNAME() + ((infoVO.getCEllNAME() == null) ? "" : infoVO.getCEllNAME()) + infoVO.getUNITNO() + "室", mContext);
                            PrefrenceUtils.saveUser("UNITID", infoVO.getUNITID() + "", mContext);
                            PrefrenceUtils.saveUser("BLOCKID", infoVO.getBLOCKID() + "", mContext);
                            PrefrenceUtils.saveUser("BLOCKNO", infoVO.getBLOCKNO() + "", mContext);
                            PrefrenceUtils.saveUser("UNITAREA", infoVO.getUNITAREA() + "", mContext);
                            PrefrenceUtils.saveUser("COMMUNITYID", infoVO.getCOMMUNITYID() + "", mContext);
                            PrefrenceUtils.saveUser("OPERID", infoVO.getOPERID() + "", mContext);
                            // The switch path always writes "3"; the delete path writes "1" when
                            // no rows remain and "2" when the first remaining row is "P".
                            PrefrenceUtils.saveUser("state", "3", mContext);
                            PrefrenceUtils.saveUser("CELLID", infoVO.getCELLID() + "", mContext);
                            PrefrenceUtils.saveUser("CELLNO", infoVO.getCELLNO() + "", mContext);
                            PrefrenceUtils.saveUser("CELLNAME", infoVO.getCEllNAME() + "", mContext);
                            PrefrenceUtils.saveUser("CALLINFO", infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO() + infoVO.getUNITNO() + userId, mContext);
                            PrefrenceUtils.saveUser("HOUSINGBYNO", "" + infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO() + ((infoVO.getCELLNO() == null) ? "" : infoVO.getCELLNO()) + infoVO.getUNITNO(), mContext);
                            PrefrenceUtils.saveUser("LOGINTOKEN",infoVO.getLOGINTOKEN(), mContext);
                            PrefrenceUtils.saveUser("IDCARDFLAG",infoVO.getIDCARDFLAG()+"", mContext);
                            // MAC and INDOORUNITID are reset to empty on every switch.
                            PrefrenceUtils.saveUser("MAC","", mContext);
                            PrefrenceUtils.saveUser("INDOORUNITID","", mContext);
                            mContext.sendBroadcast(new Intent("YZXLOGIIN"));
                            // What 1 triggers: the handler shows "切换成功", dismisses the load dialog
                            // and finishes the activity, on the thread that created the handler
                            // rather than this worker.
                            handler.sendEmptyMessage(1);
                        }
                    }.start();
                }
            }
        });
        if (infoVO.getSTATE().equals("P")) {
            holder.state.setVisibility(View.VISIBLE);
        } else {
            holder.state.setVisibility(View.GONE);
        }
        if (infoVO.getDEFAULTUNITFLAG().equals("T")) {
            holder.ivHouseSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivHouseSelect.setVisibility(View.GONE);
        }
        // The title includes the community name; tvNum leaves it out and prefixes "房屋编号:".
        holder.title.setText(infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME() + ((infoVO.getCEllNAME() == null) ? "" : infoVO.getCEllNAME()) + infoVO.getUNITNO() + "室");
        holder.tvNum.setText("房屋编号:" + infoVO.getBLOCKNAME() + ((infoVO.getCEllNAME() != null) ? infoVO.getCEllNAME() : "") + infoVO.getUNITNO() + "室");
        return view;
    }

    @Override
    public void onClick(View v) {
    // The position comes from the tag that getView set on btnDelete; the switch acts only on that
    // button's id.
    final    int position=Integer.valueOf(v.getTag().toString());
        switch (v.getId()){
            case R.id.btnDelete:
                final RsHousing.Housing item=list.get(position);
                // The RID goes both into the query string and into getJson's second argument.
                final int rid=list.get(position).getRID();
                String url=Constants.SERVLET_URL + "appcity/deleteMyUnit.do?RID=" + rid;
                okHttpUtil.getJson(url, rid + "", new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String response) {
                        BaseModel baseModel = DataPaser.json2Bean(response, BaseModel.class);
                        // A response that does not parse shows "删除失败" and sets state "1". A parsed
                        // response with any code other than "101" does nothing.
                        if (baseModel != null) {
                            if ("101".equals(baseModel.getCode())) {
                                ToastUtil.showMessage(mContext, baseModel.getMsg());
                                // The row's own entry is removed, wherever it stands by now.
                                list.remove(item);
                                // The same list is passed back only so the view redraws.
                                setDate(list);
                                if(list.size()==0){
                                    PrefrenceUtils.saveUser("state","1",mContext);
                                    PrefrenceUtils.saveUser("COMMUNITYID","",mContext);
                                }else{
                                    // Only the first remaining row's state is checked here. If it
                                    // is "P", the state becomes "2" and COMMUNITYID is cleared.
                                    if(list.get(0).getSTATE().equals("P")){
                                        PrefrenceUtils.saveUser("state","2",mContext);
                                        PrefrenceUtils.saveUser("COMMUNITYID","",mContext);
                                    }else{
                                        // The new current unit is the row at the index returned by
                                        // Util.getDefaultHouse.
                                        int defaultHouse = Util.getDefaultHouse(list);
                                        infoVO = list.get(defaultHouse);
                                        PrefrenceUtils.saveUser("HOUSING", infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME() + ((infoVO.getCEllNAME() == null) ? "" : infoVO.getCEllNAME()) + infoVO.getUNITNO() + "室", mContext);
                                        PrefrenceUtils.saveUser("HOUSE", infoVO.getCOMMUNITYNAME() + infoVO.getBLOCKNAME() + ((infoVO.getCEllNAME() == null) ? "" : infoVO.getCEllNAME()), mContext);
                                        PrefrenceUtils.saveUser("HOUSINGBYNO", "" + infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO() + ((infoVO.getCELLNO() == null) ? "" : infoVO.getCELLNO()) + infoVO.getUNITNO(), mContext);
                                        PrefrenceUtils.saveUser("BLOCKNO", infoVO.getBLOCKNO() + "", mContext);
                                        PrefrenceUtils.saveUser("OPERID", infoVO.getOPERID() + "", mContext);
                                        PrefrenceUtils.saveUser("UNITAREA", infoVO.getUNITAREA() + "", mContext);
                                        PrefrenceUtils.saveUser("UNITID", infoVO.getUNITID() + "", mContext);
                                        PrefrenceUtils.saveUser("BLOCKID", infoVO.getBLOCKID() + "", mContext);
                                        PrefrenceUtils.saveUser("COMMUNITYID", infoVO.getCOMMUNITYID() + "", mContext);
                                        PrefrenceUtils.saveUser("CELLID",infoVO.getCELLID() + "", mContext);
                                        PrefrenceUtils.saveUser("CELLNO",infoVO.getCELLNO() + "", mContext);
                                        PrefrenceUtils.saveUser("CELLNAME",infoVO.getCEllNAME() + "", mContext);
                                        PrefrenceUtils.saveUser("state","3",mContext);
                                        // Unlike the switch path, CALLINFO here includes the cell
                                        // number and no userId. USERTYPE is written here, while
                                        // LOGINTOKEN, MAC and INDOORUNITID are left as they were.
                                        PrefrenceUtils.saveUser("CALLINFO", infoVO.getCOMMUNITYID() + infoVO.getBLOCKNO() + (infoVO.getCELLNO() == null ? "" : infoVO.getCELLNO()) + infoVO.getUNITNO(), mContext);
                                        PrefrenceUtils.saveUser("USERTYPE",infoVO.getUSERTYPE(), mContext);
                                        PrefrenceUtils.saveUser("IDCARDFLAG",infoVO.getIDCARDFLAG()+"", mContext);
                                        mContext.sendBroadcast(new Intent("YZXLOGIIN"));
                                        PrefrenceUtils.saveUser("state","3",mContext);
                                    }
                                }
                                // All three outcomes of a successful delete finish the activity
                                // and set both HomeFragment flags.
                                mContext.finish();
                                HomeFragment.isRefresh = true;
                                HomeFragment.isgetHous=true;
                            }


                        } else {
                            ToastUtil.showMessage(mContext, "删除失败");
                            PrefrenceUtils.saveUser("state","1",mContext);
                        }
                    }
                });
        }

    }

    /**
     * A callback type that carries a chosen row position.
     */
    public interface HouseListListener{
        public void getChoiceData(int position);

    }
    /**
     * Swaps the backing list and redraws; both network callbacks pass the same list back only to
     * redraw it.
     */
    public void setDate(List<RsHousing.Housing> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView title, state,tvNum;
        Button btnDelete;
        LinearLayout llContent;
        ImageView ivHouseSelect;
    }
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the adapter,
     * and messages from the worker thread are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showMessage(mContext, "切换成功");
                Util.dismissLoadDialog();
                mContext.finish();
            }
        }
    };
    /**
     * COMMUNITYID is read when commitData is called, which is before the worker thread stores the
     * new unit, so the request carries the previously stored community. The mobile number is sent
     * in the map and also as postMap's third argument. Code "101" redraws the list, another code
     * shows the server message as a long toast, and an unparsed response is ignored.
     */
    private void commitData(RsHousing.Housing infoVO) {
        final String mobile = PrefrenceUtils.getStringUser("MOBILE", mContext);
        String id = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
        Map<String, String> map = new HashMap<>();
        map.put("COMMUNITYID", id);
        map.put("MOBILE", mobile);
        map.put("RID", infoVO.getRID() + "");
        okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/editDefaultUnitFlag.do?", map, mobile, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String response) {
                BaseModel baseModel = DataPaser.json2Bean(response, BaseModel.class);
                if (baseModel != null) {
                    if (baseModel.getCode().equals("101")) {
                        setDate(list);
                    } else {
                        ToastUtil.showMessage1(mContext, baseModel.getMsg(),ToastUtil.LENGTH_LONG);
                    }
                }
            }
        });
    }
}
