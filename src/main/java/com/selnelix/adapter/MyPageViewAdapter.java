/*
 * Pages a fixed list of views that are built in advance. The pager adds a view to the container
 * when it asks for that page and removes it when the page is destroyed, so the views stay in the
 * list and are never recreated here.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 一页一个view
 */
public class MyPageViewAdapter extends PagerAdapter {

    Context context;
    private List<View> views;

    public MyPageViewAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check matches a
        // page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
