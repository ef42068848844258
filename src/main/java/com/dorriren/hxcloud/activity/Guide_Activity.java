/*
 * Shows a swipeable series of three full-screen images with a row of dot indicators below them.
 * onCreate builds the pager before the dots, because initPoint sizes its dot array from the views
 * list that initViewPager fills. Each page change highlights the matching dot and shows the
 * welcome text only on the last page. Tapping that text starts MainActivity and finishes this
 * activity.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.adapter.GuidePageAdapter;
import com.dorriren.hxcloud.base.BaseActivityHX;

import java.util.ArrayList;
import java.util.List;

public class Guide_Activity extends BaseActivityHX implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private List<View> views;
    // 底部圆点
    private ImageView ivPointArray[];
    // 动态放置底部圆点图片控件的容器
    private ViewGroup vg;
    private ImageView iv_point;

    // 引导图片资源
    private int[] imageIdArray;

    private TextView tvWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) { // 引导界面，起始界面
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.activity_guida);
        tvWelcome = findViewById(R.id.guideTv);
        tvWelcome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Guide_Activity.this.startActivity(new Intent(
                        Guide_Activity.this, MainActivity.class));
                // Finishing removes the guide from the back stack, so pressing Back in
                // MainActivity does not return here.
                Guide_Activity.this.finish();
            }
        });

        // 加载ViewPager
        initViewPager();

        initPoint();
    }

    /**
     * 动态设置底部显示位置的圆点图片
     */
    private void initPoint() {
        vg = findViewById(R.id.guide_ll_point);
        ivPointArray = new ImageView[views.size()];
        // 设置Image数组中每一个值
        for (int i = 0; i < views.size(); i++) {
            // Each dot is 20 by 20 pixels with 30 pixels of padding on each side, because plain
            // ints in LayoutParams and setPadding are pixels, not dp.
            iv_point = new ImageView(this);
            iv_point.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            iv_point.setPadding(30, 0, 30, 0);
            ivPointArray[i] = iv_point;
            if (i == 0) // 默认选中第一个
                ivPointArray[i]
                        .setBackgroundResource(R.drawable.ic_page_indicator_focused);
            else
                // 其余圆点显示未选中
                ivPointArray[i]
                        .setBackgroundResource(R.drawable.ic_page_indicator);
            vg.addView(ivPointArray[i]);
        }
    }

    /**
     * 加载ViewPager
     */
    private void initViewPager() {
        vp = findViewById(R.id.guide_vp);
        // 三张引导界面图片
        imageIdArray = new int[]{
                R.drawable.guideone, R.drawable.guidetwo, R.drawable.guidethree};
        // One ImageView is made per entry in imageIdArray, so the page count and the dot count
        // both equal its length, which is 3.
        views = new ArrayList<View>();
        // 逐个添加ImageView到列表
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < imageIdArray.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams); // 填充父容器
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(imageIdArray[i]);
            views.add(imageView);
        }
        vp.setAdapter(new GuidePageAdapter(views));
        // Page events come to this activity; only onPageSelected acts on them.
        vp.setOnPageChangeListener(this);

    }

    @Override
    public void onPageSelected(int position) {
        // 设置底部圆点，改变圆点背景
        for (int i = 0; i < imageIdArray.length; i++) {
            // The loop runs over imageIdArray.length, which equals the dot count. Each pass
            // re-marks the selected dot and clears every other one. For example, position 1 leaves
            // dots 0 and 2 unfocused and dot 1 focused.
            ivPointArray[position]
                    .setBackgroundResource(R.drawable.ic_page_indicator_focused);
            if (position != i)
                ivPointArray[i]
                        .setBackgroundResource(R.drawable.ic_page_indicator);
        }
        // 最后一页显示进入按钮
        if (position == imageIdArray.length - 1) {
            tvWelcome.setVisibility(View.VISIBLE);
        } else {
            tvWelcome.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
