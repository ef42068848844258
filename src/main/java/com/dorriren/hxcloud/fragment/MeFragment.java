/*
 * Shows the user's verification state and photo from stored preferences, and routes taps on its
 * rows to other activities, gating each on that state. The view is inflated once and kept in
 * mView, then bound again with ButterKnife each time the fragment needs a view. inResume refreshes
 * the header both at first creation and on every resume. The stored "state" string drives the
 * screen: inResume turns it into textView12's text and tag, onViewClicked reads the tag back, and
 * checkLogin and checkHousing compare the string directly.
 */
package com.dorriren.hxcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorriren.face.FaceListActivity;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.HouseAuthorityDetailsActivity;
import com.dorriren.hxcloud.activity.HousingList;
import com.dorriren.hxcloud.activity.IndoorUnitActivity;
import com.dorriren.hxcloud.activity.Login_Activity;
import com.dorriren.hxcloud.activity.MACDoorActivity;
import com.dorriren.hxcloud.activity.MemberInfoActivity;
import com.dorriren.hxcloud.activity.MyRedPackageActivity;
import com.dorriren.hxcloud.activity.OpenDoorRecordActivity;
import com.dorriren.hxcloud.activity.SetActivity;
import com.dorriren.hxcloud.activity.SetPwdActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.view.CircleImageView;
import com.dorriren.hxcloud.vo.Tb_contacts;
import com.dorriren.util.ImageLoadUtils;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends Fragment {

    /**
     * These view fields are filled by MeFragment_ViewBinding and nulled again when that binding is
     * unbound.
     */
    CircleImageView meImage;
    TextView textView12;
    RelativeLayout myHous;
    RelativeLayout openrecord;
    RelativeLayout relDoor;
    RelativeLayout relLayout11;
    RelativeLayout relLayout10;
    RelativeLayout relLayout12;
    RelativeLayout relLayout3;
    RelativeLayout relRedPackage;
    RelativeLayout relBianmin;

    private Context mContext;
    /**
     * Handle returned by ImageLoadUtils.initImageLoad, created once with the first view and passed
     * to every loadImage call.
     */
    private Object[] imageLoadObj;
    /**
     * Inflated once and reused, so every later onCreateView returns this same view object.
     */
    private View mView;
    Unbinder unbinder;
    /**
     * Set only when the cached view is bound again; onDestroyView prefers it over unbinder.
     */
    Unbinder unbinderForExistingView;

    /**
     * Reused for the contact import and cleared before each fill.
     */
    private List<Tb_contacts> contactsList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On first creation this captures the context, inflates without attaching to container,
        // binds and fills the header; later creations only bind the cached view again.
        if (mView == null) {
            mContext = getActivity();
            mView = inflater.inflate(R.layout.fragment_me, container, false);
            unbinder = ButterKnife.bind(this, mView);

            imageLoadObj = ImageLoadUtils.initImageLoad(mContext);
            // Fills the header as soon as the view exists; onResume repeats the same refresh each
            // time the fragment resumes.
            inResume();
        } else {
            unbinderForExistingView = ButterKnife.bind(this, mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        inResume();
    }

    private void inResume() {
        // Skips the refresh until onCreateView has stored the context.
        if (mContext != null) {
            // The stored state must parse as an integer, or parseInt throws NumberFormatException.
            // Each handled value from 0 to 3 sets textView12's tag to the same number, which
            // onViewClicked casts back to int; any other value leaves the text and tag unchanged.
            switch (Integer.parseInt(PrefrenceUtils.getStringUser("state", mContext))) {
                case 3://已认证
                    textView12.setTag(3);
                    textView12.setText(PrefrenceUtils.getStringUser("HOUSING", mContext) + "");
                    break;
                case 1://待认证
                    textView12.setTag(1);
                    textView12.setText("您尚未认证（点击认证房屋）");
                    break;
                case 0://请先登陆
                    textView12.setTag(0);
                    textView12.setText("登录/注册");
                    break;
                case 2://审核中
                    textView12.setTag(2);
                    textView12.setText("房屋尚未通过审核（审核中）");
                    break;
            }
            String imgesurl = PrefrenceUtils.getStringUser("photo", mContext);
            // The value "0" skips loading; any other value, for example a path p, is loaded from
            // Constants.FILE_URL + p into meImage.
            if (!imgesurl.equals("0")) {
                //获取图片
                ImageLoadUtils.loadImage(imageLoadObj, Constants.FILE_URL + imgesurl, meImage);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the cached view is rebound on later creations, so release the latest binding
        if (unbinderForExistingView != null) {
            unbinderForExistingView.unbind();
        } else {
            unbinder.unbind();
        }
    }

    /**
     * Receives taps from every view bound in MeFragment_ViewBinding and dispatches on the view ID.
     * Rows opened through checkLogin need only a logged-in state, rows opened through checkHousing
     * need a state other than 0, 1 and 2, and rel_bianmin only shows a toast.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.me_image:
                checkLogin(MemberInfoActivity.class);
                break;
            case R.id.textView12:
                // inResume set this tag to the state number; states 2 and 3 both lead to
                // HousingList.
                int state = (int) view.getTag();
                switch (state) {
                    case 0://未登录
                        openActivity(Login_Activity.class);
                        break;
                    case 1://未认证
                        openActivity(HouseAuthorityDetailsActivity.class);
                        break;
                    case 2://审核中
                        openActivity(HousingList.class);
                        break;
                    case 3://审核完成
                        openActivity(HousingList.class);
                        break;
                }
                break;
            case R.id.my_hous:
                checkLogin(HousingList.class);
                break;
            case R.id.rel_red_package://我的红包
                checkHousing(MyRedPackageActivity.class);
                break;
            case R.id.openrecord:
                checkHousing(OpenDoorRecordActivity.class);
                break;
            case R.id.rel_bianmin:
                ToastUtil.showMessage1(mContext, "该功能正在开发中...", ToastUtil.LENGTH_LONG);
                break;
            case R.id.rel_door:
                checkHousing(MACDoorActivity.class);
                break;
            case R.id.rel_layout11:
                checkHousing(IndoorUnitActivity.class);
                break;
            case R.id.rel_layout10:
                checkLogin(SetPwdActivity.class);
                break;
            case R.id.rel_layout12:
                checkHousing(FaceListActivity.class);
                break;
            case R.id.rel_layout3:
                // Any exception from the import is printed and ignored, so SetActivity opens even
                // if adding the contacts fails.
                try {
                    // The SERVICEPHONE_OLD flag limits the contact import to one run that finishes
                    // without an exception.
                    if (!PrefrenceUtils.getBoolean(mContext, "SERVICEPHONE_OLD")) {
                        // Refills contactsList with the five entries, so a retry adds each once.
                        contactsList.clear();
                        addContacts();//添加联系人
                        Util.BatchAddContact(mContext, contactsList);
                        // Saved only after BatchAddContact returns, so a thrown exception leaves
                        // the flag unset and the next tap tries the import again.
                        PrefrenceUtils.saveBoolean(mContext, "SERVICEPHONE_OLD", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openActivity(SetActivity.class);
                break;
        }
    }

    /**
     * Appends five Tb_contacts entries, all named by the service_mobile string resource and each
     * with its own number; mContext must already be set for the resource lookups.
     */
    private void addContacts() {
        Tb_contacts contacts = new Tb_contacts();
        contacts.setName(mContext.getResources().getString(R.string.service_mobile));
        contacts.setNumber("05550000001");
        contactsList.add(contacts);
        Tb_contacts contacts1 = new Tb_contacts();
        contacts1.setName(mContext.getResources().getString(R.string.service_mobile));
        contacts1.setNumber("05550000002");
        contactsList.add(contacts1);
        Tb_contacts contacts2 = new Tb_contacts();
        contacts2.setName(mContext.getResources().getString(R.string.service_mobile));
        contacts2.setNumber("05550000003");
        contactsList.add(contacts2);
        Tb_contacts contacts3 = new Tb_contacts();
        contacts3.setName(mContext.getResources().getString(R.string.service_mobile));
        contacts3.setNumber("05550000004");
        contactsList.add(contacts3);
        Tb_contacts contacts4 = new Tb_contacts();
        contacts4.setName(mContext.getResources().getString(R.string.service_mobile));
        contacts4.setNumber("05550000005");
        contactsList.add(contacts4);

    }

    /**
     * Only state "0" counts as logged out: it shows a toast and opens Login_Activity instead of
     * clz, while any other stored value opens clz.
     */
    private void checkLogin(Class<?> clz) {
        String state = PrefrenceUtils.getStringUser("state", mContext);
        if (state.equals("0")) {
            ToastUtil.showMessage(mContext, "请先登录");
            openActivity(Login_Activity.class);
        } else {
            openActivity(clz);
        }
    }

    /**
     * Stricter than checkLogin. State "0" opens Login_Activity, "1" or "2" shows a toast and opens
     * HousingList, and "3" or any other value opens clz.
     */
    private void checkHousing(Class<?> clz) {
        String state = PrefrenceUtils.getStringUser("state", mContext);
        if (state.equals("0")) {
            ToastUtil.showMessage(mContext, "请先登录");
            openActivity(Login_Activity.class);
        } else if (state.equals("1")) {
            ToastUtil.showMessage(mContext, "请先认证房屋");
            openActivity(HousingList.class);
        } else if (state.equals("2")) {
            ToastUtil.showMessage(mContext, "请先审核房屋");
            openActivity(HousingList.class);
        } else {
            openActivity(clz);
        }
    }

    public void openActivity(Class<?> pClass) {
        // Uses mContext, captured at the first onCreateView, as the intent's context.
        startActivity(new Intent(mContext, pClass));
    }

}
