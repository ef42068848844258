/*
 * Adds load-more paging to a ListView. The view watches scrolling for the last row and, when
 * scrolling stops there, shows a footer and asks the IloadInterface for more. The caller ends each
 * load with refreshComplete or loadComplete, which hides the footer and allows the next trigger.
 */
package com.dorriren.hxcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorriren.hxcloud.R;

/**
 * 上拉加载更多的 ListView：停在最后一项时显示底部“加载中”并调用 IloadInterface.onLoad。
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private View footer;
    /**
     * Guards against firing onLoad again while one load is still running.
     */
    private boolean isLoading;
    /**
     * Updated on every scroll callback and read when scrolling stops.
     */
    private boolean atLast;
    private IloadInterface iloadInterface;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.load_list_footer, null);
        footer = view.findViewById(R.id.load_layout);
        footer.setVisibility(View.GONE);
        // The footer is not selectable and counts as a list item, so it adds one to
        // totalItemCount.
        addFooterView(view, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(IloadInterface iloadInterface) {
        this.iloadInterface = iloadInterface;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Includes the footer row. For example, 20 rows plus the footer give a total of 21; with
        // row 14 first and 7 rows visible, 14 + 7 = 21, so the list is at its end.
        atLast = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when scrolling comes to rest, not while the list is still moving.
        if (scrollState == SCROLL_STATE_IDLE && atLast && !isLoading && iloadInterface != null) {
            isLoading = true;
            footer.setVisibility(View.VISIBLE);
            iloadInterface.onLoad();
        }
    }

    /** 本页加载完成，后面可能还有数据。 */
    public void refreshComplete() {
        // The caller must call this or loadComplete; otherwise isLoading stays true and no further
        // load fires.
        isLoading = false;
        footer.setVisibility(View.GONE);
    }

    /** 数据已全部加载。 */
    public void loadComplete() {
        isLoading = false;
        footer.setVisibility(View.GONE);
    }

    public interface IloadInterface {
        void onLoad();
    }
}
