package com.selnelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelix.palmbusnew.R;
import com.tencent.lbssearch.object.result.SuggestionResultObject.SuggestionData;

import java.util.List;

/**
 * Lists place suggestions, one row per entry showing its title and address. The list must not be
 * null, because getCount reads its size.
 */
public class Rb2DingweiAdapter2 extends BaseAdapter {

	private Context mcontext;
	private List<SuggestionData> list;
	private LayoutInflater inflater;

	public Rb2DingweiAdapter2(Context mcontext, List<SuggestionData> list) {
		super();
		this.mcontext = mcontext;
		this.list = list;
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
		// Rows are reused. The holder is built once per inflated view and stored as its tag, so a
		// recycled view skips the lookups.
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
		SuggestionData mSuggestionData=list.get(position);
		holder.txtname.setText(mSuggestionData.title);
		holder.txtaddr.setText(mSuggestionData.address);

		return convertView;
	}

	public class Rb2ViewHolder {
		private TextView txtname;
		private TextView txtaddr;
	}
	
	/**
	 * Keeps the passed list itself, not a copy.
	 */
	public void setData(List<SuggestionData> listss){
		this.list=listss;
		//添加完数据刷新listview列表
		this.notifyDataSetChanged();
	}
}
