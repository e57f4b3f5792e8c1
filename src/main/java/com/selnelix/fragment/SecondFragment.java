/*
 * Shows a bus-line search screen with a list of lines the user has opened before and a search box
 * that filters every known line. initData fetches all line records as JSON through MyNetAsntyTask
 * and stores new ones in RealbusxlMessageDao. If the request errors or fails, it reloads them from
 * that store instead. Each path posts message 666, and the handler sorts listxl by the digits in
 * each line name and binds it to Realbus1Adapter; message 777 sorts and binds the history list the
 * same way. Typing filters listxl by substring, and tapping a result records it in history and
 * opens a line-detail activity.
 */
package com.selnelix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnelix.adapter.NowbusLishiAdapter;
import com.selnelix.adapter.Realbus1Adapter;
import com.selnelix.palmbusnew.R;
import com.selnelix.palmbusnew.Realbus4_NowBus;
import com.selnelix.palmbusnew.Realbus4_NowBus2;
import com.selnelix.sql.NowbuslishiDao;
import com.selnelix.sql.NowbuslishiEntity;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondFragment extends Fragment implements OnItemClickListener {
	/**
	 * History rows read from NowbuslishiDao; they are reloaded whenever a new line is recorded and
	 * sorted in place when 777 is handled.
	 */
	List<NowbuslishiEntity> lishilist;

	NowbuslishiDao nowbuslsdao;
	View view;
	private RealbusxlMessageDao dao;
	private LinearLayout realbus4_lslistlayout, realbus4_txtlistlayout;
	/**
	 * listxl holds every line from the last fetch or from the local store, and the search filter
	 * reads from it.
	 */
	List<RealbusxlMessageEntity> listxl, realbus1list;
	private ListView realbus4_lslist, realbus4_txtlist;
	private View mFooterlishi;
	private EditText mEtSearch;
	private Realbus1Adapter seaAdaper;
	NowbusLishiAdapter lsadapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 666:
				Pattern p = Pattern.compile("[^0-9]");
				// 按线路名中的数字排序
				for (int i = 0; i < listxl.size(); i++) {
					for (int j = listxl.size() - 1; j > i; j--) {
						String digits = p.matcher(listxl.get(j).getXllinename()).replaceAll("").trim();
						int number;
						if (digits.equals("") || digits == null) {
							number = 0;
						} else {
							number = Integer.parseInt(digits);
						}
						String prevDigits = p.matcher(listxl.get(j - 1).getXllinename()).replaceAll("").trim();
						int prevNumber;
						if (prevDigits.equals("") || prevDigits == null) {
							prevNumber = 0;
						} else {
							prevNumber = Integer.parseInt(prevDigits);
						}
						if (number - prevNumber < 0) {
							RealbusxlMessageEntity data = listxl.get(j);
							listxl.set(j, listxl.get(j - 1));
							listxl.set(j - 1, data);
						}
					}
				}
				// A new adapter is created on every 666, so seaAdaper is null until the first
				// fetch or store read has been handled.
				seaAdaper = new Realbus1Adapter(getActivity(), listxl);
				realbus4_txtlist.setAdapter(seaAdaper);
				break;

			case 777:
				Pattern p1 = Pattern.compile("[^0-9]");
				// 按线路名中的数字排序
				for (int i = 0; i < lishilist.size(); i++) {
					for (int j = lishilist.size() - 1; j > i; j--) {
						String digits = p1.matcher(lishilist.get(j).getBusname()).replaceAll("").trim();
						int number;
						if (digits.equals("") || digits == null) {
							number = 0;
						} else {
							number = Integer.parseInt(digits);
						}
						String prevDigits = p1.matcher(lishilist.get(j - 1).getBusname()).replaceAll("").trim();
						int prevNumber;
						if (prevDigits.equals("") || prevDigits == null) {
							prevNumber = 0;
						} else {
							prevNumber = Integer.parseInt(prevDigits);
						}
						if (number - prevNumber < 0) {
							NowbuslishiEntity data = lishilist.get(j);
							lishilist.set(j, lishilist.get(j - 1));
							lishilist.set(j - 1, data);
						}
					}
				}
				realbus4_lslist.setVisibility(View.VISIBLE);
				lsadapter = new NowbusLishiAdapter(getActivity(), lishilist);
				realbus4_lslist.setAdapter(lsadapter);
				break;
			}
		};
	};
	private int changeCase;
	private String srString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData and initSertch, because both use views and the DAO it
		// sets up.
		view = inflater.inflate(R.layout.second_shishi, null);
		// Pans the activity window instead of resizing it when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		initData();
		initSertch();
		return view;
	}

	private void initView() {
		try {
			realbus4_lslistlayout = (LinearLayout) view
					.findViewById(R.id.realbus4_lslistlayout);
			realbus4_txtlistlayout = (LinearLayout) view
					.findViewById(R.id.realbus4_txtlistlayout);
			realbus4_lslist = (ListView) view.findViewById(R.id.realbus4_lslist);
			realbus4_lslist.setOnItemClickListener(this);
			// 获取listview_button2布局文件
			mFooterlishi = LayoutInflater.from(getActivity()).inflate(R.layout.listview_button2, null);
			// The footer is wrapped in its own LinearLayout, and the click listener is set on that
			// wrapper.
			LinearLayout l = new LinearLayout(getActivity());
			l.addView(mFooterlishi);
			// 将footer布局文件加到realbus4_lslist上
			realbus4_lslist.addFooterView(l);
			// 给清空历史查询加点击监听
			l.setOnClickListener(cleanlishiclick);
			mEtSearch =  view.findViewById(R.id.realbus4_edit);
			realbus4_txtlist = view.findViewById(R.id.realbus4_txtlist);
			nowbuslsdao = new NowbuslishiDao(getActivity());
			// 取实时公交的查询历史记录
			lishilist = nowbuslsdao.findNowbusLishiAll();
			// Message 777 is sent here only when stored history exists; adding a line to the history
			// sends it again.
			if (lishilist != null && lishilist.size() != 0) {
				Message msg = Message.obtain();
				msg.what = 777;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		dao = new RealbusxlMessageDao(getActivity());
		// A fresh list on every call stops repeated fetches from appending duplicate lines.
		listxl = new ArrayList<RealbusxlMessageEntity>();
		new MyNetAsntyTask(getActivity(), new MyNetAsntyTask.MyNet() {

			@Override
			public void onSuccess(Context context, String result) {

				try {
					JSONObject json = new JSONObject(result);
					Iterator<String> iterator = json.keys();
					// Each top-level key maps to one line object; the key itself is ignored and
					// only the nested fields are read.
					while (iterator.hasNext()) {
						RealbusxlMessageEntity xl = new RealbusxlMessageEntity();
						JSONObject temp = json.getJSONObject(iterator.next());
						xl.setZdstart(temp.getString("szmc"));
						xl.setZdend(temp.getString("mzmc"));
						xl.setSxtime1(temp.getString("sfcsj"));
						xl.setSxtime2(temp.getString("wfcsj"));
						xl.setXxtime1(temp.getString("sfcsj2"));
						xl.setXxtime2(temp.getString("wfcsj2"));
						String jdxlid = temp.getString("jdxlid");
						xl.setXllineid(temp.getString("jdxlid"));
						xl.setXllinename(temp.getString("xlmc"));
						xl.setXlbm(temp.getString("xlbm"));
						// A line is inserted into the local store only when a lookup by its jdxlid
						// returns 0. Every parsed line is still added to listxl.
						if (dao.findRealbusxlMessageById(jdxlid) == 0) {
							dao.addRealbusxlMessage(xl);
						}
						listxl.add(xl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Posted in finally, so a JSONException part-way through still shows the lines
					// parsed before it.
					Message msg = Message.obtain();
					msg.what = 666;
					handler.sendMessage(msg);
				}
			}

			public void onError(Context context) {
				super.onError(context);
				// onError and onFail both replace listxl with every row in the local store, so the
				// list still fills without a network.
				listxl = dao.selectXLAllMSG();
				Message msg = Message.obtain();
				msg.what = 666;
				handler.sendMessage(msg);

			}
			public void onFail(Context context, int code) {
				super.onFail(context, code);
				listxl = dao.selectXLAllMSG();
				Message msg = Message.obtain();
				msg.what = 666;
				handler.sendMessage(msg);
			}
		}).execute(BaseApplication.REALBUS_URL + "getAllLineInfo?my=aa&t=bb");
	}

	private void initSertch() {
		realbus4_txtlist.setOnItemClickListener(click);
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rewrites the text in upper case through re-entrant calls. Typing "k" gives
				// srString "K" and changeCase 1, then clear() re-enters with changeCase 1. That
				// sets 2 and appends "K", which re-enters once more and resets to 0. Each nested
				// frame then runs the filter below on the same Editable, now "K". Empty input
				// leaves changeCase at 0.
				if (changeCase == 0) {
					srString = s.toString().toUpperCase();
					if (s.toString().equals("")) {
						changeCase = 0;
					} else {
						changeCase = 1;
					}
					s.clear();
				} else if (changeCase == 1) {
					changeCase = 2;
					s.append(srString);
				} else {
					changeCase = 0;
				}
				try {
					// Empty text brings back the history layout and restores the full list. Any
					// other text shows only lines whose name contains it, which is a
					// case-sensitive match on the upper-cased text.
					if (s.toString().isEmpty()) {
						realbus4_lslistlayout.setVisibility(View.VISIBLE);
						realbus4_txtlistlayout.setVisibility(View.GONE);
						seaAdaper.setData(listxl);
						seaAdaper.notifyDataSetChanged();
					} else {
						List<RealbusxlMessageEntity> matches = new ArrayList<RealbusxlMessageEntity>();
						for (RealbusxlMessageEntity e : listxl) {
							if (e.getXllinename().contains(s.toString())) {
								matches.add(e);
							}
						}
						realbus4_txtlistlayout.setVisibility(View.VISIBLE);
						realbus4_lslistlayout.setVisibility(View.GONE);
						seaAdaper.setData(matches);
						seaAdaper.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 清空listview中的查询历史记录
	OnClickListener cleanlishiclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Deletes the stored history and hides the list; the next 777 makes it visible again.
			nowbuslsdao.deleteNowbusLishiAll();
			lsadapter.notifyDataSetChanged();
			realbus4_lslist.setVisibility(View.GONE);
		}
	};

	OnClickListener realbus1_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
	};

	OnItemClickListener click = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Nothing happens without a connection except a toast, so no history is recorded
			// offline.
			if (NetWorkUtils.isNetworkConnected(getActivity())) {
				RealbusxlMessageEntity e = (RealbusxlMessageEntity) seaAdaper.getItem(position);
				String busname = e.getXllinename();
				// A line name is stored in history only once; an existing name does not re-sort or
				// rebind the list.
				if (nowbuslsdao.findNowbusLishiByName(busname) == 0) {
					nowbuslsdao.addNowbusLishi(busname);
					lishilist = nowbuslsdao.findNowbusLishiAll();
					handler.sendEmptyMessage(777);
				}
				Intent intent = new Intent();
				// One exact line name opens Realbus4_NowBus2, and every other line opens
				// Realbus4_NowBus. The selected entity is passed serialized under "xlentity".
				if (e.getXllinename().equals("嘉定2路")) {
					intent.setClass(getActivity(), Realbus4_NowBus2.class);
				} else {
					intent.setClass(getActivity(), Realbus4_NowBus.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("xlentity", e);
				intent.putExtras(bundle);
				intent.putExtra("tag", "one");// 给tag赋一个值
				intent.putExtra("tiaozhuanflag", 2);
				startActivity(intent);
				// Clearing the box runs afterTextChanged, which switches back to the history
				// layout.
				mEtSearch.setText("");
			} else {
				BaseApplication.showToast(getActivity(), "网络异常！");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}



	// 实时公交历史查询点击
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The history entry gives only a name, so the full line record is looked up by that name
		// in the local store before the same launch steps as a search result.
		NowbuslishiEntity s = lishilist.get(position);
		RealbusxlMessageEntity e = dao.selectXlmessageByName(s.getBusname());
		Intent intent = new Intent();
		if (e.getXllinename().equals("嘉定2路")) {
			intent.setClass(getActivity(), Realbus4_NowBus2.class);
		} else {
			intent.setClass(getActivity(), Realbus4_NowBus.class);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("xlentity", e);
		intent.putExtras(bundle);
		intent.putExtra("tag", "one");// 给tag赋一个值
		intent.putExtra("tiaozhuanflag", 2);
		startActivity(intent);
		mEtSearch.setText("");
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, lines are fetched anew and 666 rebuilds
		// the search adapter.
		if (!hidden) {
			initData();
		}
	}
}
