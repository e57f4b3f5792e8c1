/*
 * Turns touch moves into a growing header. While the list is at its top, each downward move adds
 * half its distance to the header height. Releasing past pullHeight calls onRefresh and holds the
 * header open until stopRefresh. Loading more starts from a footer tap, or from an upward swipe
 * that ends with the last row visible. The refreshing and loading flags block repeat callbacks
 * until the matching stop method is called.
 */
package com.selnelix.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelix.palmbusnew.R;

/**
 * 下拉刷新、上拉加载的ListView。头部占第0行（不可点击），所以点击事件里的position比数据下标大1。
 */
public class XListView extends ListView {

    private IXListViewListener listener;
    private View headerContent;
    private TextView headerText, headerTime, footerText;
    private boolean pullRefresh = true, pullLoad, refreshing, loading, pulling;
    private float lastY = -1, downY;
    private final int pullHeight; // 下拉超过这个高度松手即刷新

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp converted to pixels, e.g. 120 px at density 2.0.
        pullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlist_header, null);
        headerContent = header.findViewById(R.id.xlist_header_content);
        headerText = (TextView) header.findViewById(R.id.xlist_header_text);
        headerTime = (TextView) header.findViewById(R.id.xlist_header_time);
        // Added as a non-selectable header, so it fills position 0 without firing item clicks.
        addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.xlist_footer, null);
        footerText = (TextView) footer.findViewById(R.id.xlist_footer_text);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Loading more starts disabled, with the footer hidden, until the caller enables it.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        if (!enable) {
            // Closes a header that is open, e.g. when refresh is turned off in the middle of a
            // pull.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        lp.height = height;
        headerContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        if (!pullLoad || loading) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (lastY == -1 || action == MotionEvent.ACTION_DOWN) {
            // 按下可能被子view拿走，第一次移动时补记起点
            lastY = downY = ev.getRawY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int h = getHeaderHeight();
            // Takes over the move only at the top of the list, and only when pulling down or when
            // the header is already open, so an upward move shrinks the header before the list
            // scrolls. Example: header at 40 px and the finger moves down 30 px, so the new height
            // is 40 + 15 = 55 px.
            if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
                setHeaderHeight(Math.max(0, h + (int) (dy / 2)));
                headerText.setText(getHeaderHeight() >= pullHeight ? "松开刷新" : "下拉刷新");
                pulling = true;
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            // Releasing past the threshold snaps the header to exactly pullHeight while
            // refreshing; otherwise the header closes.
            if (pullRefresh && !refreshing && getHeaderHeight() >= pullHeight) {
                refreshing = true;
                headerText.setText("正在刷新...");
                setHeaderHeight(pullHeight);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if (!refreshing) {
                setHeaderHeight(0);
            }
            // downY minus the release Y is the upward travel of the whole gesture. More than
            // pullHeight with the last row visible counts as a load-more swipe; getCount includes
            // the header and footer rows.
            if (downY - ev.getRawY() > pullHeight && getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
            if (pulling) {
                // 下拉的手势不能再当成点击
                pulling = false;
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        // Pull moves return early above, so only other events reach ListView's own scrolling and
        // click handling.
        return super.onTouchEvent(ev);
    }
}
