/*
 * Binds VideoActivity's six view fields to their layout ids, and clears them again on unbind.
 */
package com.dorriren.hxcloud.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorriren.hxcloud.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  public VideoActivity_ViewBinding(VideoActivity target) {
    // With no root view given, the lookup uses the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name appears in that error.
    target.llLocal = Utils.findRequiredViewAsType(source, R.id.ll_local, "field 'llLocal'", LinearLayout.class);
    target.llRemote = Utils.findRequiredViewAsType(source, R.id.ll_remote, "field 'llRemote'", LinearLayout.class);
    target.tvCallCountdown = Utils.findRequiredViewAsType(source, R.id.tv_call_countdown, "field 'tvCallCountdown'", TextView.class);
    target.tvCallName = Utils.findRequiredViewAsType(source, R.id.tv_call_name, "field 'tvCallName'", TextView.class);
    target.llGb = Utils.findRequiredViewAsType(source, R.id.ll_gb, "field 'llGb'", LinearLayout.class);
    target.videoCallHangup = Utils.findRequiredViewAsType(source, R.id.video_call_hangup, "field 'videoCallHangup'", ImageButton.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views.
    target.llLocal = null;
    target.llRemote = null;
    target.tvCallCountdown = null;
    target.tvCallName = null;
    target.llGb = null;
    target.videoCallHangup = null;
  }
}
