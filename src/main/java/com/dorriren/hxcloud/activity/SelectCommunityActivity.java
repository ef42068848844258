/*
 * Two-step picker that returns a chosen community to its caller. Cities are fetched on create;
 * tapping one fetches that city's communities and switches panels; tapping a community saves its
 * IDCARDFLAG preference and returns it under "communityList" with RESULT_OK. city and community
 * hold the full lists, while the search box replaces the data inside cityVO and reCommunityVO with
 * filtered copies. The tap handlers index those same objects, so a row position matches what the
 * list shows. Both adapters receive plain name strings built by getcityList and getcommunityList.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dorriren.hxcloud.vo.ReCityVO;
import com.dorriren.hxcloud.vo.ReCommunityVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCommunityActivity extends BaseActivityHX implements View.OnClickListener {

    private TextView tvCommunity;
    private LinearLayout llCity;
    private LinearLayout llCommunity;
    private ClearEditText etSearch;
    private ListView lvCity;
    private ListView lvCommunity;
    /**
     * city and community keep the full server lists; citydata and searchdata are reused buffers
     * for the current search matches.
     */
    private List<ReCityVO.CityVO> city=new ArrayList<>();
    private List<ReCommunityVO.CommunityVO> community=new ArrayList<>();
    private List<ReCityVO.CityVO> citydata=new ArrayList<>();
    private List<ReCommunityVO.CommunityVO> searchdata=new ArrayList<>();
    private HouseAuthAdapter cityAdapter, communityAdapter;
    private OkHttpUtil okHttpUtil=new OkHttpUtil();
    private ReCityVO cityVO;
    private ReCommunityVO reCommunityVO;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);
        initData();
        initView();
    }

    private void initData() {
        okHttpUtil.getJson(Constants.SERVLET_URL + "appcity/getCity.do?", "", new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                cityVO=DataPaser.json2Bean(json, ReCityVO.class);
                // Code "101" means success; null entries are dropped before the names reach the
                // adapter.
                if (cityVO != null && cityVO.getCode().equals("101")) {
                    city.clear();
                    for (ReCityVO.CityVO data : cityVO.getData()) {
                        if (data != null) {
                            city.add(data);
                        }
                    }
                    cityAdapter.setdata(getcityList(city));
                }
            }
            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
    }

    private void initView() {
        findViewById(R.id.regis_back).setOnClickListener(this);
        tvTitle=findViewById(R.id.tv_title);
        etSearch=findViewById(R.id.et_search);
        llCity=findViewById(R.id.ll_city);
        llCommunity=findViewById(R.id.ll_community);
        tvCommunity=findViewById(R.id.tv_community);
        tvCommunity.setOnClickListener(this);

        llCity.setVisibility(View.VISIBLE);
        llCommunity.setVisibility(View.GONE);

        cityAdapter = new HouseAuthAdapter(this, getcityList(city));
        communityAdapter = new HouseAuthAdapter(this, getcommunityList(community));
        lvCity=findViewById(R.id.lv_city);
        lvCommunity=findViewById(R.id.lv_community);
        lvCity.setAdapter(cityAdapter);
        lvCommunity.setAdapter(communityAdapter);

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvTitle.setText("选择小区");
                community.clear();
                llCity.setVisibility(View.GONE);
                llCommunity.setVisibility(View.VISIBLE);
                // position indexes cityVO's data, which the search box may have replaced with its
                // filtered matches, so it resolves to the row actually tapped.
                String cityname=cityVO.getData().get(position).getCITY();
                tvCommunity.setText("当前城市："+cityname);
                // Clearing the box fires onTextChanged with empty text; with community emptied
                // above, that restores only the full city list.
                etSearch.setText("");
                final Map<String, String > map=new HashMap<String, String>();
                // An empty city name leaves the community panel shown but sends no request.
                if (TextUtils.isEmpty(cityname)){
                    return;
                }
                map.put("CITY",cityname);
                okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/getCommunity.do?", map, "" + cityname, new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String json) {
                        reCommunityVO=DataPaser.json2Bean(json, ReCommunityVO.class);
                        if (reCommunityVO!=null){
                            // On "101" the previous communities are replaced by the new ones; any
                            // other code empties the list and shows the server message.
                            if (reCommunityVO.getCode().equals("101")){
                                etSearch.setHint("请输入小区名称");
                                community.clear();
                                for (ReCommunityVO.CommunityVO data: reCommunityVO.getData()) {
                                    community.add(data);
                                }
                                communityAdapter.setdata(getcommunityList(community));
                            }else {
                                community.clear();
                                communityAdapter.notifyDataSetChanged();
                                ToastUtil.showMessage(getApplicationContext(), reCommunityVO.getMsg());
                            }
                        }
                    }
                });
            }
        });

        lvCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lvCity.setVisibility(View.GONE);
                lvCommunity.setVisibility(View.GONE);
                // position indexes reCommunityVO's data, which may hold filtered matches. The flag
                // is stored as a string through + "", and the caller reads the chosen object from
                // the "communityList" extra.
                PrefrenceUtils.saveUser("IDCARDFLAG",reCommunityVO.getData().get(position).getIDCARDFLAG() + "",SelectCommunityActivity.this);
                ReCommunityVO.CommunityVO communityVO = reCommunityVO.getData().get(position);

                Intent intent=new Intent();
                intent.putExtra("communityList", communityVO);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each list that has entries is filtered on its own, so typing on the community
                // panel also filters the cities. Matching trims and lowercases both sides and
                // looks for a substring, e.g. " SH " becomes "sh" and matches "Shanghai". Empty
                // text restores the full list and breaks out of the loop.
                if(city.size()>0){
                    citydata.clear();
                    for (ReCityVO.CityVO cityVo : city) {
                        String searchText = s.toString().trim().toLowerCase();
                        if (!searchText.equals("")) {
                            if (TextUtils.isEmpty(cityVo.getCITY())) {
                                continue;
                            }
                            if (cityVo.getCITY().trim().toLowerCase().contains(searchText)) {
                                citydata.add(cityVo);
                            }
                        }else{
                            cityVO.setData(city);
                            cityAdapter.setdata(getcityList(city));
                            break;
                        }
                    }
                    if(!s.toString().trim().equals("")){
                        // A copy is stored because citydata is cleared on the next keystroke,
                        // which would otherwise change the data the tap handler indexes.
                        cityVO.setData(new ArrayList<>(citydata));
                        cityAdapter.setdata(getcityList(citydata));
                    }
                }
                if (community.size()>0){
                    searchdata.clear();
                    for (ReCommunityVO.CommunityVO data: community) {
                        String searchText = s.toString().trim().toLowerCase();
                        if (!searchText.equals("")) {
                            if (data.getCOMMUNITYNAME().trim().toLowerCase().contains(searchText)) {
                                searchdata.add(data);
                            }
                        }else{
                            reCommunityVO.setData(community);
                            communityAdapter.setdata(getcommunityList(community));
                            break;
                        }
                    }
                    if (!s.toString().trim().equals("")){
                        // Copied for the same reason: searchdata is cleared on every text change.
                        reCommunityVO.setData(new ArrayList<>(searchdata));
                        communityAdapter.setdata(getcommunityList(searchdata));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }


    /** 获取城市List */
    public List<String> getcityList(List<ReCityVO.CityVO> list) {
        // Maps each city to its name in order, so row i of the adapter matches entry i of the list
        // passed in; an empty input gives an empty list.
        List<String> mlist = new ArrayList<String>();
        if (list.size() == 0) {
            return  mlist;
        }else{
            for (ReCityVO.CityVO cityVO : list) {
                mlist.add(cityVO.getCITY());
            }
            return mlist;
        }
    }
    /** 获取小区List */
    public List<String> getcommunityList(List<ReCommunityVO.CommunityVO> list) {
        // Same mapping for communities, keeping positions aligned with the list passed in.
        List<String> mlist = new ArrayList<String>();
        if (list.size() == 0) {
            return  mlist;
        }else{
            for (ReCommunityVO.CommunityVO communityVO : list) {
                mlist.add(communityVO.getCOMMUNITYNAME());
            }
            return mlist;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.regis_back:
                finish();
                break;
            // Returns to the city panel; the loaded communities are kept, so a later search still
            // filters them too.
            case R.id.tv_community:
                llCity.setVisibility(View.VISIBLE);
                llCommunity.setVisibility(View.GONE);
                tvTitle.setText("选择城市");
                etSearch.setHint("请输入城市名称");
                break;
            default:
                break;
        }
    }

}
