/*
 * Adapts a list of Baidu PoiInfo results for a list view. getView inflates a rb2dingwei row only
 * when no recycled view is given, keeps its two text views in a holder stored as the view's tag,
 * and fills them from the entry at that position. setData swaps in a new list and asks the view to
 * redraw.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelix.palmbusnew.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Lists places (POIs), one row per entry showing its name and address. The list must not be
 * null, because getCount reads its size.
 */
public class Rb2DingweiAdapter extends BaseAdapter {

	private Context mcontext;
	private List<PoiInfo> list;
	private LayoutInflater inflater;

	public Rb2DingweiAdapter(Context mcontext, List<PoiInfo> list) {
		super();
		this.mcontext = mcontext;
		this.list = list;
		// The inflater is fetched once here and reused by every getView call.
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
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

		Rb2ViewHolder holder;
		// A recycled row already carries its holder in the tag, so the lookups by id run only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rb2dingwei, null);
			holder = new Rb2ViewHolder();
			holder.txtname = (TextView) convertView.findViewById(R.id.rb2dingwei_poiname);
			holder.txtaddr = (TextView) convertView
					.findViewById(R.id.rb2dingwei_poiaddr);
			convertView.setTag(holder);
		} else {
			holder=(Rb2ViewHolder) convertView.getTag();
		}
		PoiInfo mPoiInfo=list.get(position);
		holder.txtname.setText(mPoiInfo.name);
		holder.txtaddr.setText(mPoiInfo.address);

		return convertView;
	}

	public class Rb2ViewHolder {
		private TextView txtname;
		private TextView txtaddr;
	}
	
	/**
	 * Replaces the list reference instead of copying entries; a null list would make the next
	 * getCount fail.
	 */
	public void setData(List<PoiInfo> listss){
		this.list=listss;
		//添加完数据刷新listview列表
		this.notifyDataSetChanged();
	}
}
