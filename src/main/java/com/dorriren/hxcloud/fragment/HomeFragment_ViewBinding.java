/*
 * Connects a HomeFragment to the views of its inflated layout. The constructor looks up fifteen
 * views by ID in source and stores each in the matching HomeFragment field. Two of them,
 * main_textView01 and tv_more, also get click listeners that forward to
 * HomeFragment.onViewClicked. unbind reverses this by nulling those fields and detaching both
 * listeners, and it may run only once per binding.
 */
package com.dorriren.hxcloud.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.view.NoScrollGridView;
import com.dorriren.hxcloud.view.SubPtrClassicFrameLayout;
import com.dorriren.hxcloud.view.UpMarqueeTextView;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks the binding as released.
   */
  private HomeFragment target;

  /**
   * Kept so unbind can remove the listener on this view after the target's own field has already
   * been nulled.
   */
  private View mainTextView01ClickView;

  private View tvMoreClickView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the layout lacks the
    // ID, so a layout edit that drops the view breaks binding at construction.
    view = Utils.findRequiredView(source, R.id.main_textView01, "field 'mainTextView01' and method 'onViewClicked'");
    target.mainTextView01 = Utils.castView(view, R.id.main_textView01, "field 'mainTextView01'", TextView.class);
    mainTextView01ClickView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType looks up the view and casts it in one step, and fails if the view is
    // missing or of another type.
    target.mainRelativeLayout01 = Utils.findRequiredViewAsType(source, R.id.main_RelativeLayout01, "field 'mainRelativeLayout01'", RelativeLayout.class);
    target.mainBanner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'mainBanner'", Banner.class);
    target.mainBanner1 = Utils.findRequiredViewAsType(source, R.id.main_banner1, "field 'mainBanner1'", Banner.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    tvMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.functionGrid = Utils.findRequiredViewAsType(source, R.id.function_grid, "field 'functionGrid'", NoScrollGridView.class);
    target.mainActivityPop = Utils.findRequiredViewAsType(source, R.id.main_activity_pop, "field 'mainActivityPop'", RelativeLayout.class);
    target.upview = Utils.findRequiredViewAsType(source, R.id.upview, "field 'upview'", UpMarqueeTextView.class);
    target.upview1 = Utils.findRequiredViewAsType(source, R.id.upview1, "field 'upview1'", UpMarqueeTextView.class);
    target.scrollViewShowMessages01 = Utils.findRequiredViewAsType(source, R.id.scrollView_showMessages01, "field 'scrollViewShowMessages01'", NestedScrollView.class);
    target.mSubptrFrame = Utils.findRequiredViewAsType(source, R.id.mSubptrFrame, "field 'mSubptrFrame'", SubPtrClassicFrameLayout.class);
    target.sqyx = Utils.findRequiredViewAsType(source, R.id.ll_sqyx, "field 'sqyx'", LinearLayout.class);
    target.mtyx = Utils.findRequiredViewAsType(source, R.id.ll_mtyx, "field 'mtyx'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call throws here instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the check above catches any later call.
    this.target = null;

    target.mainTextView01 = null;
    target.mainRelativeLayout01 = null;
    target.mainBanner = null;
    target.mainBanner1 = null;
    target.iv1 = null;
    target.tvNotice = null;
    target.tvMore = null;
    target.functionGrid = null;
    target.mainActivityPop = null;
    target.upview = null;
    target.upview1 = null;
    target.scrollViewShowMessages01 = null;
    target.mSubptrFrame = null;
    target.sqyx = null;
    target.mtyx = null;

    // Listeners are removed last, through the saved views, because the target's own fields were
    // already nulled above.
    mainTextView01ClickView.setOnClickListener(null);
    mainTextView01ClickView = null;
    tvMoreClickView.setOnClickListener(null);
    tvMoreClickView = null;
  }
}
