/*
 * Reuses the TextRowAdapter row with the title on the main line and the time on the second. It
 * then shows the shared image view and loads each picture through the application-wide image
 * loader.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnelix.palmbusnew.R;
import com.selnelix.sql.NewsEntity;
import com.selnelix.util.BaseApplication;

import java.util.List;

/**
 * 新闻列表：图片、标题、时间。getItemId即数据下标：XListView的头部占一行，点击时用id取新闻。
 */
public class NewsAdapter extends TextRowAdapter<NewsEntity> {

    public NewsAdapter(Context context, List<NewsEntity> listnews) {
        super(context, listnews);
    }

    @Override
    String getText(NewsEntity item) {
        return item.getNewstitle();
    }

    @Override
    String getSubText(NewsEntity item) {
        return item.getNewstime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ImageView img = (ImageView) row.findViewById(R.id.row_img);
        img.setVisibility(View.VISIBLE);
        // position indexes the same list the base class read the text from, so the picture and the
        // text belong to the same news item.
        BaseApplication.imageLoader.displayImage(list.get(position).getNewsimg(), img);
        return row;
    }
}
