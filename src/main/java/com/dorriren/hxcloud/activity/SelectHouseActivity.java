/*
 * Lets the user pick a building of the community passed in the intent extra "communitys", then a
 * room inside it, and hands the choice back to the calling screen as the activity result. initData
 * loads the building names into block; a click on a building swaps to the house panel and loads
 * either its cells or its rooms into the shared unit list. The iscell flag tells the house list's
 * click handler what its rows currently are: cells lead to a second room request, rooms lead to
 * jumproom, which returns the selection and closes the screen.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.HouseAuthAdapter;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.ReBlockVO;
import com.dorriren.hxcloud.vo.ReCellVO;
import com.dorriren.hxcloud.vo.ReCommunityVO;
import com.dorriren.hxcloud.vo.ReUnitVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectHouseActivity extends BaseActivityHX implements View.OnClickListener {
    /**
     * Read once in onCreate; its RID is the key of the building request.
     */
    private ReCommunityVO.CommunityVO communityVO;

    /**
     * One helper instance serves all four requests made by this screen.
     */
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private TextView tvBuild,tvHouse;
    private LinearLayout llBuild,llHouse,celllayout;
    private ListView lvBuild,lvHouse;
    private HouseAuthAdapter blockAdapter,unitAdapter;
    private TextView tvTitle,tvCell;
    /**
     * Filled in the same order as reBlockVO.getData(), so a list position indexes both.
     */
    private List<String> block  = new ArrayList<>();
    /**
     * Holds cell names or room labels, aligned by position with reCellVO or reUnitVO data,
     * whichever response filled it last.
     */
    private List<String> unit = new ArrayList<>();
    private ReBlockVO reBlockVO;
    private ReUnitVO reUnitVO;
    private ReCellVO reCellVO;
    /**
     * Set inside the response callbacks, not on click, so it tracks which kind of data unit holds.
     */
    private boolean iscell = false;
    /**
     * Name of the chosen cell, sent back as STRCELL; stays "" for buildings without cells.
     */
    private String strcell = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_house);
        // The caller must supply this extra, since initData reads its RID straight away.
        communityVO = (ReCommunityVO.CommunityVO) getIntent().getSerializableExtra("communitys");
        initData();
        initView();
    }

    private void initData(){
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getBlock.do?COMMUNITYID=" + communityVO.getRID(), communityVO.getRID() + "", new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String success) {
                reBlockVO = DataPaser.json2Bean(success, ReBlockVO.class);
                if (reBlockVO != null) {
                    // Only code "101" refills the list; any other code shows the server message,
                    // and a response that does not parse is ignored.
                    if (reBlockVO.getCode().equals("101")) {
                        if(reBlockVO.getData()==null){
                            return;
                        }
                        // Cleared before refilling so a repeated response does not append
                        // duplicate names.
                        block.clear();
                        for (ReBlockVO.BlockVO blockvo : reBlockVO.getData()) {

                            // String concatenation turns a null name into the text "null" instead
                            // of storing null.
                            block.add(blockvo.getBLOCKNAME() + "");
                        }
                        blockAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMessage(getApplicationContext(),reBlockVO.getMsg());
                    }
                }
            }
        });

    }
    private void initView(){

        findViewById(R.id.regis_back).setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        llBuild = findViewById(R.id.ll_build);
        llHouse = findViewById(R.id.ll_house);
        celllayout = findViewById(R.id.celllayout);
        tvBuild = findViewById(R.id.tv_build);
        tvCell = findViewById(R.id.tv_cell);
        tvHouse = findViewById(R.id.tv_house);
        lvBuild = findViewById(R.id.lv_build);
        lvHouse = findViewById(R.id.lv_house);
        tvBuild.setOnClickListener(this);
        tvCell.setOnClickListener(this);

        // The screen starts on the building panel, with the house panel and the chosen-cell row
        // hidden.
        llBuild.setVisibility(View.VISIBLE);
        llHouse.setVisibility(View.GONE);
        celllayout.setVisibility(View.GONE);

        blockAdapter = new HouseAuthAdapter(this,block);
        unitAdapter = new HouseAuthAdapter(this,unit);

        lvBuild.setAdapter(blockAdapter);
        lvHouse.setAdapter(unitAdapter);

        // Picking a building switches panels at once and fills the house list when the request
        // answers.
        lvBuild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvTitle.setText("选择房屋");
                // Emptying the list at once keeps rows from the previous building from showing or
                // being clicked while the new request is pending.
                unit.clear();
                unitAdapter.notifyDataSetChanged();
                llBuild.setVisibility(View.GONE);
                llHouse.setVisibility(View.VISIBLE);

                // position is valid here because block was built from this same data list in
                // order.
                ReBlockVO.BlockVO blockVO = reBlockVO.getData().get(position);
                // These three values are kept for jumproom, which runs after the panel has
                // changed.
                blocks = blockVO.getBLOCKNAME();
                tvBuild.setText("当前楼栋："+blockVO.getBLOCKNAME());
                BLOCKID = blockVO.getRID();
                BLOCKNO = blockVO.getBLOCKNO();
                // Any cell chosen for an earlier building is cleared, so it is not returned with
                // this one.
                celllayout.setVisibility(View.GONE);
                strcell = "";
                // Blocks divided into cells list the cells first, otherwise the rooms directly
                if(blockVO.getCELLREQD()!=null&&blockVO.getCELLREQD().equals("T")){
                    okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getCell.do?BLOCKID=" + blockVO.getRID(), blockVO.getRID() + "", new OkHttpUtil.HttpCallBack() {
                        @Override
                        public void onSusscess(String success) {
                            // Marks the rows as cells, so the next house-list click fetches that
                            // cell's rooms.
                            iscell = true;
                            reCellVO = DataPaser.json2Bean(success, ReCellVO.class);
                            if (reCellVO != null) {
                                if (reCellVO.getCode().equals("101")) {
                                    if(reCellVO.getData()==null){
                                        return;
                                    }
                                    unit.clear();
                                    for (ReCellVO.CellVO unitvo : reCellVO.getData()) {

                                        unit.add(unitvo.getCELLNAME());
                                    }
                                    unitAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showMessage(getApplicationContext(),reCellVO.getMsg());
                                }
                            }
                        }
                    });
                }else {

                    okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getUnit.do?BLOCKID=" + blockVO.getRID(), blockVO.getRID() + "", new OkHttpUtil.HttpCallBack() {
                        @Override
                        public void onSusscess(String success) {
                            // Rows are rooms here, so a click goes straight to jumproom.
                            iscell = false;
                            reUnitVO = DataPaser.json2Bean(success, ReUnitVO.class);
                            if (reUnitVO != null) {
                                if (reUnitVO.getCode().equals("101")) {
                                    if(reUnitVO.getData()==null){
                                        return;
                                    }
                                    unit.clear();
                                    for (ReUnitVO.UnitVO unitvo : reUnitVO.getData()) {

                                        // Room label is the number plus a suffix, e.g. UNITNO 301
                                        // becomes "301室".
                                        unit.add(unitvo.getUNITNO() + "室");
                                    }
                                    unitAdapter.notifyDataSetChanged();
                                } else {
                                    // On a failure code the list is emptied so no old rows stay
                                    // clickable.
                                    unit.clear();
                                    unitAdapter.notifyDataSetChanged();
                                    ToastUtil.showMessage(getApplicationContext(),reUnitVO.getMsg());
                                }
                            }
                        }
                    });
                }

            }
        });
        lvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same list shows cells first and then rooms; iscell picks how a click is
                // handled.
                if(iscell){
                    celllayout.setVisibility(View.VISIBLE);
                    // Looked up in reCellVO, which matches unit while iscell is true.
                    ReCellVO.CellVO cellvo = reCellVO.getData().get(position);
                    tvCell.setText(cellvo.getCELLNAME());
                    strcell = cellvo.getCELLNAME();

                    String blockid = cellvo.getBLOCKID();
                    int rid = cellvo.getRID();

                    // Asks for the rooms of one cell, e.g. BLOCKID 5 and cell RID 2 give
                    // getUnit.do?BLOCKID=5&CELLID=2.
                    okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getUnit.do?BLOCKID=" + blockid + "&CELLID=" + rid, cellvo.getBLOCKID() + "", new OkHttpUtil.HttpCallBack() {
                        @Override
                        public void onSusscess(String success) {
                            // Once rooms arrive the rows stop being cells; celllayout stays
                            // visible with the chosen cell name.
                            iscell = false;
                            reUnitVO = DataPaser.json2Bean(success, ReUnitVO.class);
                            if (reUnitVO != null) {
                                if (reUnitVO.getCode().equals("101")) {
                                    if(reUnitVO.getData()==null){
                                        return;
                                    }
                                    unit.clear();
                                    for (ReUnitVO.UnitVO unitvo : reUnitVO.getData()) {

                                        unit.add(unitvo.getUNITNO() + "室");
                                    }
                                    unitAdapter.notifyDataSetChanged();
                                } else {
                                    unit.clear();
                                    unitAdapter.notifyDataSetChanged();
                                    ToastUtil.showMessage(getApplicationContext(),reUnitVO.getMsg());
                                }
                            }
                        }
                    });
                }else {
                    // Rows are rooms at this point, so the position indexes reUnitVO data.
                    jumproom(position);
                }

            }
        });
    }
    /**
     * Set when a building is clicked and read by jumproom.
     */
    private String blocks;
    private int BLOCKID;
    private String BLOCKNO;
    /**
     * Builds the result from the room at position in unit and reUnitVO.getData(), which share
     * their order; numeric IDs are sent as Strings through the + "" concatenation, e.g. BLOCKID 12
     * becomes "12". STRCELL is "" when the building has no cells. setResult comes before finish so
     * the caller receives RESULT_OK with these extras.
     */
    public void jumproom(int position){
        Intent intent = new Intent();
        intent.putExtra("blocks",blocks);
        intent.putExtra("units",unit.get(position));
        intent.putExtra("UNITID",reUnitVO.getData().get(position).getRID()+"");
        intent.putExtra("BLOCKID",BLOCKID+"");
        intent.putExtra("UNITNO",reUnitVO.getData().get(position).getUNITNO()+"");
        intent.putExtra("BLOCKNO",BLOCKNO+"");
        intent.putExtra("STRCELL",strcell);
        intent.putExtra("COMMUNITYID",reUnitVO.getData().get(position).getCOMMUNITYID()+"");
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back arrow closes without a result being set here.
            case R.id.regis_back:
                finish();
                break;
            // Returns to the building panel without clearing unit; a new building click refreshes
            // it.
            case R.id.tv_build:
                llBuild.setVisibility(View.VISIBLE);
                llHouse.setVisibility(View.GONE);
                tvTitle.setText("选择楼栋");
                break;

        }
    }
}
