/*
 * Base of the simple list adapters. Subclasses supply the main text and, if they want, a second
 * line; getView inflates or reuses one text_row_item layout and fills both. A null list counts as
 * empty in getCount, but getItem and getView index list directly. context and list are
 * package-visible, so subclasses such as NewsAdapter and Realbus1Adapter can read or replace them.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelix.palmbusnew.R;

import java.util.List;

/**
 * 一行一个名称（可带一行说明，NewsAdapter另加图片）的列表；getItemId即list下标。
 */
abstract class TextRowAdapter<T> extends BaseAdapter {

    Context context;
    List<T> list;

    TextRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    abstract String getText(T item);

    // 说明行，null时不显示
    String getSubText(T item) {
        return null;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.text_row_item, parent, false);
        }
        T item = list.get(position);
        ((TextView) convertView.findViewById(R.id.row_text)).setText(getText(item));
        TextView sub = (TextView) convertView.findViewById(R.id.row_subtext);
        String subText = getSubText(item);
        sub.setText(subText);
        // Visibility is set again on every bind because rows are recycled: a row that showed a
        // subtitle may be reused for an item without one.
        sub.setVisibility(subText == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
