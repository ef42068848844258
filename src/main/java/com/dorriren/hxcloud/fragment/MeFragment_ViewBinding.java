/*
 * Connects a MeFragment to its layout. The constructor finds eleven views by ID, stores each in
 * the matching MeFragment field, and gives each a click listener that calls
 * MeFragment.onViewClicked, which tells the taps apart by view ID. Each view is also kept in a
 * ...ClickView field, so unbind can detach its listener after nulling the target's fields.
 * MeFragment binds once for its first view and again each time it reuses the cached view, and
 * unbind may be called only once per instance.
 */
package com.dorriren.hxcloud.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.view.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null here to reject a second call.
   */
  private MeFragment target;

  /**
   * Each of the eleven ...ClickView fields holds a view that got a listener, so unbind can still
   * reach it after the target's fields are cleared.
   */
  private View meImageClickView;

  private View textView12ClickView;

  private View myHousClickView;

  private View openrecordClickView;

  private View relDoorClickView;

  private View relLayout11ClickView;

  private View relLayout10ClickView;

  private View relLayout12ClickView;

  private View relLayout3ClickView;

  private View relRedPackageClickView;

  private View relBianminClickView;

  /**
   * Each lookup throws an exception naming the field and method if source lacks that ID, and
   * castView fails if the view has another type, so a missing or retyped view stops binding at the
   * first mismatch.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.me_image, "field 'meImage' and method 'onViewClicked'");
    target.meImage = Utils.castView(view, R.id.me_image, "field 'meImage'", CircleImageView.class);
    meImageClickView = view;
    // Debouncing drops taps that come in quick succession, so a fast double tap does not reach
    // onViewClicked twice and open two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // textView12's tag, set by MeFragment.inResume, decides in onViewClicked which activity this
    // tap opens.
    view = Utils.findRequiredView(source, R.id.textView12, "field 'textView12' and method 'onViewClicked'");
    target.textView12 = Utils.castView(view, R.id.textView12, "field 'textView12'", TextView.class);
    textView12ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_hous, "field 'myHous' and method 'onViewClicked'");
    target.myHous = Utils.castView(view, R.id.my_hous, "field 'myHous'", RelativeLayout.class);
    myHousClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.openrecord, "field 'openrecord' and method 'onViewClicked'");
    target.openrecord = Utils.castView(view, R.id.openrecord, "field 'openrecord'", RelativeLayout.class);
    openrecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_door, "field 'relDoor' and method 'onViewClicked'");
    target.relDoor = Utils.castView(view, R.id.rel_door, "field 'relDoor'", RelativeLayout.class);
    relDoorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_layout11, "field 'relLayout11' and method 'onViewClicked'");
    target.relLayout11 = Utils.castView(view, R.id.rel_layout11, "field 'relLayout11'", RelativeLayout.class);
    relLayout11ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_layout10, "field 'relLayout10' and method 'onViewClicked'");
    target.relLayout10 = Utils.castView(view, R.id.rel_layout10, "field 'relLayout10'", RelativeLayout.class);
    relLayout10ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_layout12, "field 'relLayout12' and method 'onViewClicked'");
    target.relLayout12 = Utils.castView(view, R.id.rel_layout12, "field 'relLayout12'", RelativeLayout.class);
    relLayout12ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Taps on rel_layout3 run the contact import in onViewClicked before SetActivity opens.
    view = Utils.findRequiredView(source, R.id.rel_layout3, "field 'relLayout3' and method 'onViewClicked'");
    target.relLayout3 = Utils.castView(view, R.id.rel_layout3, "field 'relLayout3'", RelativeLayout.class);
    relLayout3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_red_package, "field 'relRedPackage' and method 'onViewClicked'");
    target.relRedPackage = Utils.castView(view, R.id.rel_red_package, "field 'relRedPackage'", RelativeLayout.class);
    relRedPackageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rel_bianmin is bound like the other rows, though onViewClicked only shows a toast for it.
    view = Utils.findRequiredView(source, R.id.rel_bianmin, "field 'relBianmin' and method 'onViewClicked'");
    target.relBianmin = Utils.castView(view, R.id.rel_bianmin, "field 'relBianmin'", RelativeLayout.class);
    relBianminClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are nulled before the listeners are removed, which is why the listener
    // views are kept in their own fields.
    target.meImage = null;
    target.textView12 = null;
    target.myHous = null;
    target.openrecord = null;
    target.relDoor = null;
    target.relLayout11 = null;
    target.relLayout10 = null;
    target.relLayout12 = null;
    target.relLayout3 = null;
    target.relRedPackage = null;
    target.relBianmin = null;

    // Passing null to setOnClickListener detaches the forwarding listener, so the view no longer
    // calls into the fragment.
    meImageClickView.setOnClickListener(null);
    meImageClickView = null;
    textView12ClickView.setOnClickListener(null);
    textView12ClickView = null;
    myHousClickView.setOnClickListener(null);
    myHousClickView = null;
    openrecordClickView.setOnClickListener(null);
    openrecordClickView = null;
    relDoorClickView.setOnClickListener(null);
    relDoorClickView = null;
    relLayout11ClickView.setOnClickListener(null);
    relLayout11ClickView = null;
    relLayout10ClickView.setOnClickListener(null);
    relLayout10ClickView = null;
    relLayout12ClickView.setOnClickListener(null);
    relLayout12ClickView = null;
    relLayout3ClickView.setOnClickListener(null);
    relLayout3ClickView = null;
    relRedPackageClickView.setOnClickListener(null);
    relRedPackageClickView = null;
    relBianminClickView.setOnClickListener(null);
    relBianminClickView = null;
  }
}
