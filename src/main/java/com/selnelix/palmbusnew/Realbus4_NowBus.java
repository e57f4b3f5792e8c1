/*
 * Shows one bus line as a horizontally scrolling strip of stop cells, marks a selected stop,
 * places the buses running on the line, and lists up to three buses heading for the selected stop
 * with their stops left and time. initData picks the line and starting stop from the "tag" extra
 * and calls getAllZD, which loads the stops of both directions. Later steps run from the previous
 * reply's callback: a vehicle fetch (getCarnum, getCarnum2 or getAllCarNum) rebuilds the shared
 * position lists, then an arrival or departure fetch redraws list_layout and ends in
 * getScrollChange. The fields zdlist and zdlistfan hold the two stop lists, flag selects the one
 * in use, xulieid and onclickstopid hold the selection, and Isdianjishjian decides how a vehicle's
 * stopdis becomes a stop position. A 30-second Timer, a tap on a stop cell and the direction
 * switch each start the chain again, and the handler moves timer ticks and spinner changes onto
 * the main thread.
 */
package com.selnelix.palmbusnew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.selnelix.entity.CollectionRoad;
import com.selnelix.sql.CollectionRoadDao;
import com.selnelix.sql.RealbusxlMessageDao;
import com.selnelix.sql.RealbusxlMessageEntity;
import com.selnelix.sql.RealbuszdMessageEntity;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.NetWorkUtils;
import com.selnelix.util.PicToAddWenZi;
import com.selnelix.util.TimeUtil;
import com.selnelix.util.XmltoMap;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zf.notification.XNotificationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentException;

/**
 * The static fields (onclickstopid, flag, en, spf, sdf, collectionRoad) are shared by every
 * instance and keep their values between openings of this screen; the static alert methods read
 * onclickstopid, flag, en and spf, so these must be set before an arrival time is handled.
 * Instance fields hold the views, the parsed stop lists and the vehicle positions from the latest
 * fetch.
 */
public class Realbus4_NowBus extends Activity implements View.OnClickListener {
	private View mView;
	/**
	 * Number of 60-unit station cells across the screen width, set in onCreate; getScrollChange
	 * scrolls to the start while the selected index is below it.
	 */
	int screenWidthindex;
	private Button rb4now_map;
	private ImageButton imgback;
	String xlid;
	String xlname;
	/**
	 * Index of the selected stop in the list picked by flag; it anchors every redraw and is passed
	 * to the map screen. It starts at 0, the first stop.
	 */
	private int xulieid = 0;
	/**
	 * Set to "1" by getList and getList2 when the reply has no reverse stops, which also hides the
	 * direction switch; the map screen receives it as isfanxiang.
	 */
	private String isTwodirection = "0";
	/**
	 * Labels of the arrival panel: cp, time and zdnum per row show a vehicle's terminal text, its
	 * time and the stops left or 计划发车; rb4now_dengdaifache replaces the rows when there is nothing
	 * to list.
	 */
	private TextView rb4now_xlname, rb4now_qidian, rb4now_zhongdian,
			rb4now_zdnum, rb4now_zdnum2, rb4now_zdnum3, rb4now_time,
			rb4now_time2, rb4now_time3, rb4now_cp, rb4now_cp2, rb4now_cp3,
			rb4now_dengdaifache;
	/**
	 * The three arrival rows; each redraw hides or shows them depending on how many vehicles or
	 * departures the reply holds.
	 */
	private LinearLayout rb4now_item1, rb4now_item2, rb4now_item3;
	/**
	 * Stop positions of the vehicles from the latest carMonitor_new reply, in reply order; how
	 * each position is worked out depends on Isdianjishjian.
	 */
	private List<Integer> listCarID;
	/**
	 * Holds listCarID in reverse order; the drawing loops read other vehicles' positions from this
	 * list.
	 */
	private List<Integer> listCarID2; // 终点站与当前车辆集合
	/**
	 * Maps each vehicle position to the terminal text drawn on that vehicle's icon; two vehicles
	 * on one position leave only the later one in the map.
	 */
	private Map<Integer, String> Allterlist;
	private Map<Integer, String> Allterlist2;
	/**
	 * list_layout, inside this scroll view, holds one cell per stop and is rebuilt on every
	 * redraw.
	 */
	HorizontalScrollView list_ScrollView;
	LinearLayout list_layout;
	private ImageView imageView;
	private Button shikebiao;
	/**
	 * Id of the selected stop; static so putCacheData and showNotifictionIcon can compare it with
	 * the stop of the last alert. It starts as "0" and keeps the last value across openings until
	 * an entry path or a tap replaces it.
	 */
	private static String onclickstopid = "0";
	/**
	 * Read from the "tiaozhuanflag" extra; when it is 2, back opens MainActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP instead of just finishing.
	 */
	int tiaozhuanflag = 0;
	/**
	 * When 1, a vehicle's position is the stop count minus its stopdis; when 0, the position is
	 * stopdis itself. It stays 0 for entries "one" and "three" and becomes 1 on the "two" and
	 * "four" entries, on any tap, on the direction switch and on each timer tick.
	 */
	private int Isdianjishjian = 0;
	/**
	 * Set to 1 by a tap or the direction switch; handler message 2 re-enables the switch only when
	 * it is 1.
	 */
	private int type = -1;
	/**
	 * Network state taken at the last forward-to-reverse switch; SetReffush writes the first and
	 * last bus times only when it is true.
	 */
	private boolean networkflag2 = false;
	private boolean Isshoucang = false;
	/**
	 * True until the first stop tap; that tap reloads the vehicles through getCarnum2 before the
	 * wait times, while later taps go straight to getWaitTime.
	 */
	private boolean isFrist = true;
	/**
	 * Favorite passed in with the "four" entry; it supplies the line, the saved stop, the
	 * direction and the header labels.
	 */
	static CollectionRoad collectionRoad;
	private boolean shoucang = false;
	private CollectionRoadDao collDao;
	/**
	 * Preference store "userdata", opened in initData; the arrival alert keeps its last time,
	 * stop, direction and line here.
	 */
	static SharedPreferences spf;
	/**
	 * Parses the stored and current alert times; the 180-second check in showNotifictionIcon needs
	 * TimeUtil.getNowTime to match this pattern, since a ParseException skips the alert.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Reverse-direction stops from lineResults1; empty when the line runs one way.
	 */
	List<RealbuszdMessageEntity> zdlistfan;
	/**
	 * Forward-direction stops from lineResults0, in order; index 0 is the first stop and the last
	 * index the end stop.
	 */
	List<RealbuszdMessageEntity> zdlist;
	/**
	 * Current direction: 0 uses zdlist and the sxtime fields, 1 uses zdlistfan and the xxtime
	 * fields. It is sent as the "direction" request parameter and is static so the alert check can
	 * read it.
	 */
	private static int flag = 0;
	/**
	 * The "tag" extra; "one" to "four" decide how the line and first stop are set and which parser
	 * getAllZD calls.
	 */
	String entryTag;
	/**
	 * Direction switch; hidden when the line has no reverse stops.
	 */
	LinearLayout rbnow4_exchangelayout;
	/**
	 * Spinner driven by handler messages 3 and 4.
	 */
	Dialog progressDialog;
	TextView mobanche, shoubanche;
	/**
	 * Timer and task behind the 30-second refresh; both are cancelled in onPause and onDestroy and
	 * recreated by StartLockWindowTimer.
	 */
	private MyTimerTask mTimerTask;

	private Timer mTimer;

	/**
	 * Builds the window, sizes the strip, then loads the data. The spinner is created dismissed
	 * and shown through the handler, so it appears once the main loop runs after onCreate;
	 * initView must run before initData because initData writes into the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realbus4__now_bus);
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);
		} catch (Exception e) {
			e.printStackTrace();
		}

		collDao = new CollectionRoadDao(Realbus4_NowBus.this); // 创建dao
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Example: if px2dip returns 360 for the screen width, 360 / 60 gives 6, so selections at
		// indexes 0 to 5 need no scrolling.
		screenWidthindex = TimeUtil.px2dip(getApplicationContext(), width) / 60;
		progressDialog = new Dialog(this, R.style.new_circle_progress);
		progressDialog.setContentView(R.layout.progressbar);
		progressDialog.dismiss();
		showDialog();
		initView();
		initData();
		// onResume calls this again right after onCreate; the cancel at the top of
		// StartLockWindowTimer keeps only one timer alive.
		StartLockWindowTimer();

	}

	/**
	 * Closes a spinner still showing when the screen is stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 启动每30秒刷新车辆的计时器
	 */
	public void StartLockWindowTimer() {
		// Cancelling the old timer and task first keeps a second call from running two refresh
		// loops at once.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		// First tick after 30000 ms, then every 30000 ms; each tick only posts message 1.
		mTimer.schedule(mTimerTask, 1000 * 30, 1000 * 30);
	}

	/**
	 * java.util.Timer runs this on its own background thread, so it touches no views and only
	 * sends message 1 to the handler, which processes it on the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 设置状态栏半透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// Adds or removes FLAG_TRANSLUCENT_STATUS on the window attributes; onCreate calls it
		// inside a try, so a failure here does not stop the screen from opening.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void initData() {
		// Each path sets xlid, xlname and en, fills the header labels and calls getAllZD, which
		// continues asynchronously; the favorite icon state is set at once from the local store.
		// showNotifictionIcon relies on spf being opened here.
		entryTag = getIntent().getStringExtra("tag");
		spf = getSharedPreferences("userdata", MODE_PRIVATE);
		// The "tag" extra is required; a missing tag throws here. "four" opens a saved favorite
		// and "three" opens a line by id alone; both take the line from the app's line cache. Any
		// other tag needs the "xlentity" extra.
		if (entryTag.equals("four") || entryTag.equals("three")) {
			if (entryTag.equals("four")) {
				shoucang = true;
				Intent intent = getIntent();
				collectionRoad = (CollectionRoad) intent
						.getSerializableExtra("Collect");
				xlid = collectionRoad.getXianluid();
				xlname = collectionRoad.getXianluname();
				// The line entity comes from the local line store by id; the "three" path reads
				// en's times on the next lines, so that line must be present in the store.
				en = new RealbusxlMessageDao(this).selectXlmessagebyId(xlid);
				onclickstopid = collectionRoad.getOnclickstopid();
				// The favorite stores the direction as the text "0" or "1"; it decides which stop
				// list getList2 searches for the saved stop.
				flag = Integer.parseInt(collectionRoad.getFlag());
				// Favorites and the "two" entry already name a stop, so vehicle positions use the
				// stop-count-minus-stopdis rule from the first fetch.
				Isdianjishjian = 1;
				if (flag == 0) {
					rb4now_qidian.setText(collectionRoad.getQidianzhan());
					rb4now_zhongdian.setText(collectionRoad.getZhongdianzhan());
					shoubanche.setText(collectionRoad.getShoubantime());
					mobanche.setText(collectionRoad.getMobantime());
				} else {
					rb4now_qidian.setText(collectionRoad.getQidianzhan());
					rb4now_zhongdian.setText(collectionRoad.getZhongdianzhan());
					shoubanche.setText(collectionRoad.getShoubantime());
					mobanche.setText(collectionRoad.getMobantime());
				}
				// getList2 looks up onclickstopid in the list picked by flag and makes it the
				// selected stop.
				getAllZD(xlid, flag);
			}
			if (entryTag.equals("three")) {
				// Entry by line id always starts in direction 0 at the first stop, which getList
				// selects.
				flag = 0;
				Intent intent = getIntent();
				xlid = intent.getStringExtra("xinluid");
				xlname = intent.getStringExtra("xlname");
				en = new RealbusxlMessageDao(this).selectXlmessagebyId(xlid);
				shoubanche.setText(en.getSxtime1());
				mobanche.setText(en.getSxtime2());
				getAllZD(xlid, flag);
			}
			rb4now_xlname.setText(xlname);
		} else {
			Intent intent = getIntent();
			entryTag = intent.getStringExtra("tag");
			en = (RealbusxlMessageEntity) intent.getSerializableExtra("xlentity");
			xlid = en.getXllineid();
			xlname = en.getXllinename();
			// Defaults to 0 when the extra is absent, leaving back as a plain finish.
			tiaozhuanflag = intent.getIntExtra("tiaozhuanflag", 0);
			rb4now_xlname.setText(xlname);
			if (entryTag.equals("one")) {
				flag = 0;
				shoubanche.setText(en.getSxtime1());
				mobanche.setText(en.getSxtime2());
				getAllZD(xlid, flag);
			}
			if (entryTag.equals("two")) {
				// The "two" entry passes the stop id and the direction as text; direction "1"
				// swaps the start and end labels and shows the xxtime fields.
				onclickstopid = intent.getStringExtra("zdid");
				flag = Integer.parseInt(intent.getStringExtra("flag"));
				Isdianjishjian = 1;
				if (flag == 0) {
					rb4now_qidian.setText(en.getZdstart());
					rb4now_zhongdian.setText(en.getZdend());
					shoubanche.setText(en.getSxtime1());
					mobanche.setText(en.getSxtime2());
				} else {
					rb4now_qidian.setText(en.getZdend());
					rb4now_zhongdian.setText(en.getZdstart());
					shoubanche.setText(en.getXxtime1());
					mobanche.setText(en.getXxtime2());
				}
				getAllZD(xlid, flag);
			}
		}
		// findXianluById returning 0 means the line is not saved; the icon and Isshoucang follow,
		// and the favorite toggle in onClick starts from this value.
		if (collDao.findXianluById(xlid) == 0) {
			imageView.setImageResource(R.drawable.shoucangx);
			Isshoucang = false;
		} else {
			imageView.setImageResource(R.drawable.shoucangxed);
			Isshoucang = true;
		}
		Log.e("----init------", "-----------测试:" + flag + "----------" + xlid);
	}

	private void getStactData() {
	}

	/**
	 * 获取车辆站点集合
	 */
	private void getCarnum2(final String xlid2, int direction) {
		// Reloads every vehicle on the line for direction, rebuilds listCarID, listCarID2 and
		// Allterlist, then asks getWaitTime for the selected stop; used by the timer, the first
		// tap and the reverse-to-forward switch. A reply that fails to parse still goes on to
		// getWaitTime with whatever lists were built, while a failed request only hides the
		// spinner.
		String url = BaseApplication.NEW_REALBUS_URL + "carMonitor_new?my=aa&t=bb";
		MyNetAsntyTask myNetAsntyTask2 = new MyNetAsntyTask(Realbus4_NowBus.this, new MyNetAsntyTask.MyNet() {
			@Override
			public void onSuccess(Context context, String t) {
				try {
					if (!t.equals("") || t != null) {
						Log.d("result", t);
						// 终点站与当前车辆
						Allterlist2 = new HashMap<Integer, String>();
						listCarID2 = new ArrayList<Integer>();
						// 当前车辆与起点站
						Allterlist = new HashMap<Integer, String>();
						listCarID = new ArrayList<Integer>();

						listCarID2.clear();
						Allterlist2.clear();

						listCarID.clear();
						Allterlist.clear();
						// XmltoMap nests each field as a map holding its value under the same
						// name, which is why each read is written as car.get("x").get("x").
						Map xml = XmltoMap.xml2map(t);

						// Several vehicles come as a list under result/car; when that is missing,
						// a single vehicle is read from result/cars and wrapped in a one-element
						// list.
						List<Map> cars = (List<Map>) ((Map) xml.get("result")).get("car");

						if (cars == null && xml != null) {
							cars = new ArrayList<Map>();
							cars.add((Map) ((Map) xml.get("result")).get("cars"));
						}
						if (cars != null && cars.size() > 0) {

							for (int i = 0; i < cars.size(); i++) {
								Map car = cars.get(i);
								String terminal = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
								String stopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();
								// A stopdis of 0 is read as 1; with 20 stops and the size-minus
								// rule that gives position 19 rather than 20.
								if (Integer.parseInt(stopdis) == 0) {
									stopdis = "1";
								}
								// Example with Isdianjishjian 1, flag 0, 20 forward stops and
								// stopdis 5: position 20 - 5 = 15, stored with the vehicle's
								// terminal. With Isdianjishjian 0 the position would be 5.
								if (Isdianjishjian == 1) {
									if (flag == 0) {
										listCarID.add(zdlist.size() - Integer.parseInt(stopdis));
										Allterlist.put(zdlist.size() - Integer.parseInt(stopdis), terminal);
									} else {
										listCarID.add(zdlistfan.size() - Integer.parseInt(stopdis));
										Allterlist.put(zdlistfan.size() - Integer.parseInt(stopdis), terminal);
									}
								} else {
									listCarID.add(Integer.parseInt(stopdis));
									Allterlist.put(Integer.parseInt(stopdis), terminal);
								}

							}
							// Copies listCarID backwards into listCarID2; a vehicle listed first
							// in the reply ends up last.
							for (int i = listCarID.size() - 1; i >= 0; i--) {
								Log.i("---allcar---",
										"-------------" + listCarID.get(i) + "--------------" + Allterlist.get(listCarID.get(i)));
								listCarID2.add(listCarID.get(i));
							}
						}
					}
					getWaitTime(onclickstopid, xulieid);
				} catch (Exception e) {
					e.printStackTrace();
					getWaitTime(onclickstopid, xulieid);
				}

			}

			// On a timeout or failed request no list is rebuilt, so the previous listCarID2 stays
			// in use.
			@Override
			public void onError(Context context) {
				super.onError(context);
				hideDialog();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
			}
		});
		myNetAsntyTask2.execute(url, "direction", String.valueOf(direction), "lineid", xlid2);
	}

	// 获取车辆集合 panduan 0 代表 初始加载 1、2 代表 换向
	private void getCarnum(final String xlid2, int direction, final List<RealbuszdMessageEntity> mlist, final String panduan) {
		// Same vehicle fetch as getCarnum2, but afterwards a whole direction is redrawn from
		// mlist: panduan "0" draws at once, while "1" and "2" first refresh the departure rows
		// through getFacheTime2, which then calls SetReffush. A reply that fails to parse falls
		// back to drawing mlist with panduan "0".
		String url = BaseApplication.NEW_REALBUS_URL + "carMonitor_new?my=aa&t=bb";
		MyNetAsntyTask myNetAsntyTask2 = new MyNetAsntyTask(Realbus4_NowBus.this, new MyNetAsntyTask.MyNet() {
			@Override
			public void onSuccess(Context context, String t) {
				try {
					if (!t.equals("") || t != null) {
						Log.d("result", t);
						// 终点站与当前车辆
						Allterlist2 = new HashMap<Integer, String>();
						listCarID2 = new ArrayList<Integer>();
						// 当前车辆与起点站
						Allterlist = new HashMap<Integer, String>();
						listCarID = new ArrayList<Integer>();

						listCarID2.clear();
						Allterlist2.clear();

						listCarID.clear();
						Allterlist.clear();
						Map xml = XmltoMap.xml2map(t);
						List<Map> cars = (List<Map>) ((Map) xml.get("result")).get("car");
						if (cars == null && xml != null) {
							cars = new ArrayList<Map>();
							Object onecar = ((Map) xml.get("result")).get("cars");
							// The single-vehicle fallback only keeps result/cars when it is a map,
							// so an empty or text value yields an empty list and no vehicles are
							// placed.
							if (onecar instanceof Map) {
								cars.add((Map) ((Map) xml.get("result")).get("cars"));
							}
						}
						if (cars != null && cars.size() > 0) {

							for (int i = 0; i < cars.size(); i++) {
								Map car = cars.get(i);
								String terminal = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
								String stopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();
								if (Integer.parseInt(stopdis) == 0) {
									stopdis = "1";
								}
								if (Isdianjishjian == 1) {
									if (flag == 0) {
										listCarID.add(zdlist.size() - Integer.parseInt(stopdis));
										Allterlist.put(zdlist.size() - Integer.parseInt(stopdis), terminal);
									} else {
										listCarID.add(zdlistfan.size() - Integer.parseInt(stopdis));
										Allterlist.put(zdlistfan.size() - Integer.parseInt(stopdis), terminal);
									}
								} else {
									listCarID.add(Integer.parseInt(stopdis));
									Allterlist.put(Integer.parseInt(stopdis), terminal);
								}

							}
							for (int i = listCarID.size() - 1; i >= 0; i--) {
								Log.i("---allcar---",
										"-------------" + listCarID.get(i) + "--------------" + Allterlist.get(listCarID.get(i)));
								listCarID2.add(listCarID.get(i));
							}
						}
					}
					if (panduan.equals("0")) {
						SetReffush(mlist, panduan);
					} else if (panduan.equals("1")) {
						getFacheTime2(mlist, panduan);
					} else if (panduan.equals("2")) {
						getFacheTime2(mlist, panduan);
					}

				} catch (Exception e) {
					e.printStackTrace();
					SetReffush(mlist, "0");
				}

			}

			@Override
			public void onError(Context context) {
				super.onError(context);
				hideDialog();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
			}
		});
		myNetAsntyTask2.execute(url, "direction", String.valueOf(direction), "lineid", xlid2);
	}

	// 换向重新设置ui
	private void SetReffush(List<RealbuszdMessageEntity> mlist, String panduan) {
		// Rebuilds the strip for a direction after the vehicle fetch. Panduan "0" and "1" draw
		// mlist with the first stop selected and vehicles from listCarID2; "2" moves the selection
		// to the same-named stop in zdlistfan and hands over to getWaitTime. Every panduan then
		// writes the xxtime bus times when networkflag2 is set.
		if (panduan.equals("0")) {
			// Dropping the previous cells means each call builds the strip from scratch; no cell
			// is reused.
			list_layout.removeAllViewsInLayout();// 移除布局
			for (int i = 0; i < mlist.size(); i++) {
				// The last stop always uses the end-stop cell from getView2 and carries no
				// vehicle, even if one is positioned there.
				if (i == mlist.size() - 1) {
					list_layout.addView(getView2(mlist.get(i), i));
					break;
				}
				if (i != 0) {
					boolean allfalg = true;

					for (int j = 0; j < listCarID2.size(); j++) {
						// A vehicle at position p is drawn on index size - p - 1; with 20 stops
						// and p = 5 (stopdis 5 under Isdianjishjian 0) it sits on index 14. Only
						// the first matching vehicle is shown on a stop, and index 0 is never
						// checked.
						if (mlist.size() - listCarID2.get(j) - 1 == i) {
							list_layout.addView(getViewColorClick2(zdlist.get(i), i, Allterlist.get(listCarID2.get(j)), false));
							allfalg = false;
							break;
						}
					}
					if (allfalg) {
						list_layout.addView(getView(mlist.get(i), i));
					}
				} else {
					// Index 0 gets the red name of the selected stop, matching xulieid 0 set by
					// getList.
					list_layout.addView(getViewColorClick(mlist.get(i), i));
				}

			}
			getScrollChange(0);
		} else if (panduan.equals("1")) {
			list_layout.removeAllViewsInLayout();// 移除布局
			for (int i = 0; i < mlist.size(); i++) {
				if (i == mlist.size() - 1) {
					list_layout.addView(getView2(mlist.get(i), i));
					break;
				}
				if (i != 0) {
					boolean allfalg = true;

					for (int j = 0; j < listCarID2.size(); j++) {
						// Here positions come from the size-minus rule, as the direction switch
						// sets Isdianjishjian to 1, and p - 1 is the index: with 15 reverse stops
						// and stopdis 3, p = 12 and the bus sits on index 11, the same index the
						// "0" formula gives for a raw stopdis of 3.
						if (listCarID2.get(j) - 1 == i) {
							list_layout.addView(getViewColorClick2(mlist.get(i), i, Allterlist.get(listCarID2.get(j)), false));
							allfalg = false;
							break;
						}
					}
					if (allfalg) {
						list_layout.addView(getView(mlist.get(i), i));
					}
				} else {
					list_layout.addView(getViewColorClick(mlist.get(i), i));
				}

			}
			getScrollChange(0);
		} else if (panduan.equals("2")) {
			// Keeps the user on the same stop by name: finds the forward stop whose id is
			// onclickstopid, then searches zdlistfan for that name.
			String followname = null;
			for (int i = 0; i < zdlist.size(); i++) {
				if (zdlist.get(i).getZdid().equals(onclickstopid)) {
					followname = zdlist.get(i).getZdname();
					break;
				}

			}
			String waitzname = getEntityByName(zdlistfan, followname);
			// No reverse stop has that name, or the id was not found and followname stayed null,
			// which no name equals: the strip resets to the first reverse stop with the departure
			// rows refreshed and no vehicles drawn.
			if (waitzname == null) {

				getFacheTime();
				xulieid = 0;

				list_layout.removeAllViewsInLayout();
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2(zdlistfan.get(i), i));
						break;
					}
					if (i == 0) {
						onclickstopid = zdlistfan.get(i).getZdid();
						list_layout.addView(getViewColorClick(zdlistfan.get(i), i));
					} else {
						list_layout.addView(getView(zdlistfan.get(i), i));
					}

				}

				getScrollChange(0);
			} else {
				// getEntityByName returns "id,index"; the two parts become the new selection and
				// getWaitTime redraws the strip around it.
				String[] fullOption = waitzname.split(","); // 分割并赋数组
				onclickstopid = fullOption[0];
				xulieid = Integer.parseInt(fullOption[1]);

				getWaitTime(fullOption[0], Integer.parseInt(fullOption[1]));
			}

		}

		// Uses the xxtime fields, the ones shown for direction 1; a missing time shows 未知, and the
		// labels change only when networkflag2 is true.
		try {
			// 以下代码控制首末班车时间显示
			String xxtime1 = en.getXxtime1();
			if (null != xxtime1) {
				if (networkflag2) {
					shoubanche.setText(xxtime1);
				}
			} else {
				if (networkflag2) {
					shoubanche.setText("未知");
				}
			}
			String xxtime2 = en.getXxtime2();
			if (null != xxtime2) {
				if (networkflag2) {
					mobanche.setText(xxtime2);
				}
			} else {
				if (networkflag2) {
					mobanche.setText("未知");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取到所有的站点
	 */
	private void getAllZD(String xxlid, final int flag) {
		// Downloads the line's stops for both directions and passes the parsed map on by entry
		// tag: "one" and "three" go to getList, "two" and "four" to getList2. A parse error,
		// timeout or failed request here shows a toast and closes the activity, unlike most later
		// requests, which only hide the spinner.
		String url = BaseApplication.REALBUS_URL + "getLine?my=aa&t=bb&lineid=" + xxlid;
		// The flag parameter shadows the field, so getList receives the direction passed in here,
		// while getList2 reads the field.
		final String lineid = xxlid;

		MyNetAsntyTask myNetAsntyTask = new MyNetAsntyTask(getApplicationContext(), new MyNetAsntyTask.MyNet() {
			@Override
			public void onSuccess(Context context, String t) {
				try {
					Map xml = XmltoMap.xml2map(t);
					// 当跳转方式为第一个的时候
					if (entryTag.equals("one")) {
						getList(lineid, flag, xml);
					}
					// 跳转方式为第二个和第四个方式的时候
					if (entryTag.equals("two") || entryTag.equals("four")) {
						getList2(lineid, xml);

					}
					// 当跳转方式第三个时候
					if (entryTag.equals("three")) {
						getList(lineid, flag, xml);
					}
				} catch (DocumentException e) {
					e.printStackTrace();
					hideDialog();
					BaseApplication.showToast(Realbus4_NowBus.this, "服务器异常！");
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
					BaseApplication.showToast(Realbus4_NowBus.this, "服务器异常！");
					finish();
				}

			}

			@Override
			public void onError(Context context) {
				super.onError(context);
				hideDialog();
				BaseApplication.showToast(Realbus4_NowBus.this, "请求超时！");
				finish();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
				finish();
				if (BaseApplication.isNetflag()) {
					// Error code 456789, and any failure while BaseApplication.isNetflag() is
					// false, show the network message; other codes show the server message.
					if (errCode == 456789) {
						BaseApplication.showToast(Realbus4_NowBus.this, "网络异常！");
					} else {
						BaseApplication.showToast(Realbus4_NowBus.this, "服务器异常！");
					}
				} else {
					BaseApplication.showToast(Realbus4_NowBus.this, "网络异常！");
				}
			}
		});

		myNetAsntyTask.execute(url);
	}

	/**
	 * 解析站点并定位当前站点
	 */
	@SuppressLint("NewApi")
	private void getList2(final String lineid, final Map<String, Map> xml) {
		// Parses both stop lists like getList but keeps the stop that came with the entry: it
		// finds onclickstopid in the list for the current flag, stores its index in xulieid and
		// goes on to getAllCarNum. If the id is absent, xulieid keeps its previous value, 0 on a
		// fresh screen.
		zdlist = new ArrayList<RealbuszdMessageEntity>();

		List<Map> lineResults0 = (List<Map>) xml.get("lineResults0").get("stop");
		for (int i = 0; i < lineResults0.size(); i++) {
			RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
			Map zd = lineResults0.get(i);
			String id = ((String) ((Map) zd.get("id")).get("id")).toString();
			String zdname = ((String) ((Map) zd.get("zdmc")).get("zdmc")).toString();
			zdmessage.setZdid(id);
			zdmessage.setZdname(zdname);
			zdlist.add(zdmessage);

		}

		zdlistfan = new ArrayList<RealbuszdMessageEntity>();

		List<Map> lineResults1 = (List<Map>) xml.get("lineResults1").get("stop");

		// The reverse list is optional; an empty one hides the direction switch and sets
		// isTwodirection to "1".
		if (lineResults1 != null && lineResults1.size() != 0) {
			for (int i = 0; i < lineResults1.size(); i++) {
				RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
				Map zd = lineResults1.get(i);
				String id = ((String) ((Map) zd.get("id")).get("id")).toString();
				String zdname = ((String) ((Map) zd.get("zdmc")).get("zdmc")).toString();
				zdmessage.setZdid(id);
				zdmessage.setZdname(zdname);
				zdlistfan.add(zdmessage);

			}
		} else {
			rbnow4_exchangelayout.setVisibility(View.GONE);
			isTwodirection = "1";
		}
		int m = 0;
		if (flag == 0) {
			if (zdlist != null && zdlist.size() != 0) {
				for (m = 0; m < zdlist.size(); m++) {
					if (zdlist.get(m).getZdid().equals(onclickstopid)) {
						xulieid = m;
						break;
					}
				}
			}
		} else if (flag == 1) {
			if (zdlistfan != null && zdlistfan.size() != 0) {
				for (m = 0; m < zdlistfan.size(); m++) {
					if (zdlistfan.get(m).getZdid().equals(onclickstopid)) {
						xulieid = m;
						break;
					}
				}
			}
		}
		// The arrival reply is drawn against listCarID2, so the arrival request is chained from
		// the vehicle reply rather than sent alongside it.
		getAllCarNum(lineid, flag, xml);
	}

	/**
	 * 获取所有车辆后再获取当前站点的等待时间
	 */
	private void getAllCarNum(final String xlid2, int direction, final Map<String, Map> xml) {
		// Vehicle fetch for the entries that start at a given stop; it rebuilds the position
		// lists, then calls getZdWaitTime for onclickstopid whether or not the reply parsed.
		String url = BaseApplication.NEW_REALBUS_URL + "carMonitor_new?my=aa&t=bb";
		MyNetAsntyTask myNetAsntyTask2 = new MyNetAsntyTask(Realbus4_NowBus.this, new MyNetAsntyTask.MyNet() {
			@Override
			public void onSuccess(Context context, String t) {
				try {
					Log.d("result", t);
					// 当前车辆与起点站
					Allterlist = new HashMap<Integer, String>();
					listCarID = new ArrayList<Integer>();
					// 终点站与当前车辆
					Allterlist2 = new HashMap<Integer, String>();
					listCarID2 = new ArrayList<Integer>();

					listCarID2.clear();
					Allterlist2.clear();

					listCarID.clear();
					Allterlist.clear();
					Map carxml = XmltoMap.xml2map(t);
					List<Map> cars = (List<Map>) ((Map) carxml.get("result")).get("car");
					if (cars == null && carxml != null) {
						cars = new ArrayList<Map>();
						Object onecar = ((Map) carxml.get("result")).get("cars");
						// A single vehicle under result/cars is taken when the value is neither
						// null nor the empty string; otherwise the list stays empty.
						if (onecar != null && !onecar.equals("")) {
							cars.add((Map) ((Map) carxml.get("result")).get("cars"));
						}
					}
					if (cars != null && cars.size() > 0) {

						for (int i = 0; i < cars.size(); i++) {
							Map car = cars.get(i);
							String terminal = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
							String stopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();
							if (Integer.parseInt(stopdis) == 0) {
								stopdis = "1";
							}
							if (Isdianjishjian == 1) {
								if (flag == 0) {
									listCarID.add(zdlist.size() - Integer.parseInt(stopdis));
									Allterlist.put(zdlist.size() - Integer.parseInt(stopdis), terminal);
								} else {
									listCarID.add(zdlistfan.size() - Integer.parseInt(stopdis));
									Allterlist.put(zdlistfan.size() - Integer.parseInt(stopdis), terminal);
								}
							} else {
								listCarID.add(Integer.parseInt(stopdis));
								Allterlist.put(Integer.parseInt(stopdis), terminal);
							}

						}
						for (int i = listCarID.size() - 1; i >= 0; i--) {
							Log.i("---allcar---",
									"-------------" + listCarID.get(i) + "--------------" + Allterlist.get(listCarID.get(i)));
							listCarID2.add(listCarID.get(i));
						}
					}
					getZdWaitTime(xlid, onclickstopid, flag);
				} catch (Exception e) {
					e.printStackTrace();
					getZdWaitTime(xlid, onclickstopid, flag);
				}

			}

			@Override
			public void onError(Context context) {
				super.onError(context);
				hideDialog();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
			}
		});
		myNetAsntyTask2.execute(url, "direction", String.valueOf(direction), "lineid", xlid2);
	}

	/**
	 * Line entity used across the screen for bus times, end stop names and the line id checked by
	 * the alert; static so showNotifictionIcon and putCacheData can read it.
	 */
	static RealbusxlMessageEntity en;

	/**
	 * 解析站点并获取车辆集合
	 */
	private void getList(final String lineid, final int flag, final Map<String, Map> xml) {
		// Builds zdlist from lineResults0 and selects its first stop (labels, xulieid 0,
		// onclickstopid), asks getFacheTime for the departure rows, builds zdlistfan from
		// lineResults1, then getCarnum with panduan "0" draws the forward strip. An empty
		// lineResults0 makes zdlist.get(0) throw, which getAllZD's catch turns into a server-error
		// toast and finish.
		zdlist = new ArrayList<RealbuszdMessageEntity>();
		List<Map> lineResults0 = (List<Map>) xml.get("lineResults0").get("stop");
		for (int i = 0; i < lineResults0.size(); i++) {
			RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
			Map zd = lineResults0.get(i);
			String id = ((String) ((Map) zd.get("id")).get("id")).toString();
			String zdname = ((String) ((Map) zd.get("zdmc")).get("zdmc")).toString();
			zdmessage.setZdid(id);
			zdmessage.setZdname(zdname);
			zdlist.add(zdmessage);

		}

		onclickstopid = zdlist.get(0).getZdid();

		rb4now_qidian.setText(zdlist.get(0).getZdname());
		rb4now_zhongdian.setText(zdlist.get(zdlist.size() - 1).getZdname());
		// The departure request reads the field flag, not the flag parameter; both entries that
		// reach getList set the two to 0.
		getFacheTime();
		xulieid = 0;
		onclickstopid = zdlist.get(0).getZdid();

		zdlistfan = new ArrayList<RealbuszdMessageEntity>();

		List<Map> lineResults1 = (List<Map>) xml.get("lineResults1").get("stop");
		if (lineResults1 != null && lineResults1.size() != 0) {

			for (int i = 0; i < lineResults1.size(); i++) {
				RealbuszdMessageEntity zdmessage = new RealbuszdMessageEntity();
				Map zd = lineResults1.get(i);
				String id = ((String) ((Map) zd.get("id")).get("id")).toString();
				String zdname = ((String) ((Map) zd.get("zdmc")).get("zdmc")).toString();
				zdmessage.setZdid(id);
				zdmessage.setZdname(zdname);
				zdlistfan.add(zdmessage);

			}
		} else {
			rbnow4_exchangelayout.setVisibility(View.GONE);
			isTwodirection = "1";
		}

		getCarnum(lineid, flag, zdlist, "0");
	}

	/**
	 * Loads the planned departures for the current direction and fills up to three rows with
	 * vehicle, time and 计划发车. With no departures it shows the waiting label and either 今日运营结束 with
	 * the rows hidden, when isOutofdate reports the last bus time has passed, or an empty label
	 * with the rows shown. The spinner is hidden on every outcome.
	 */
	private void getFacheTime() {

		String url = BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb";

		MyNetAsntyTask netAsntyTask = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
			@Override
			public void onSuccess(Context context, String t) {
				try {
					Map xml = XmltoMap.xml2map(t);

					List<Map> cars = (List<Map>) ((Map) xml.get("result")).get("car");

					if (cars == null || cars.size() == 0) {
						rb4now_dengdaifache.setVisibility(View.VISIBLE);
						if (isOutofdate(flag) == -1) {
							rb4now_dengdaifache.setText("今日运营结束");
							rb4now_item1.setVisibility(View.GONE);
							rb4now_item2.setVisibility(View.GONE);
							rb4now_item3.setVisibility(View.GONE);
						} else {
							rb4now_dengdaifache.setText("");
							rb4now_item1.setVisibility(View.VISIBLE);
							rb4now_item2.setVisibility(View.VISIBLE);
							rb4now_item3.setVisibility(View.VISIBLE);
						}
					} else {

						// Only the first three entries fill rows; any further entries are ignored.
						for (int i = 0; i < cars.size(); i++) {
							rb4now_dengdaifache.setVisibility(View.GONE);
							Map car = cars.get(i);
							String time = ((String) ((Map) car.get("time")).get("time")).toString();

							String plateno = ((String) ((Map) car.get("vehicle")).get("vehicle")).toString();
							if (i == 0) {
								if (time != null) {
									rb4now_cp.setText(plateno);
									rb4now_time.setText(time);
									rb4now_zdnum.setText("计划发车");
									rb4now_item1.setVisibility(View.VISIBLE);
								} else {
									rb4now_item1.setVisibility(View.GONE);
								}

							}
							if (i == 1) {
								if (time != null) {
									rb4now_cp2.setText(plateno);
									rb4now_time2.setText(time);
									rb4now_zdnum2.setText("计划发车");
									rb4now_item2.setVisibility(View.VISIBLE);
								} else {
									rb4now_item2.setVisibility(View.GONE);
								}

							}
							if (i == 2) {
								if (time != null) {
									rb4now_cp3.setText(plateno);
									rb4now_time3.setText(time);
									rb4now_zdnum3.setText("计划发车");
									rb4now_item3.setVisibility(View.VISIBLE);
								} else {
									rb4now_item3.setVisibility(View.GONE);
								}

							}
						}
					}
				} catch (DocumentException e) {
					e.printStackTrace();
					hideDialog();
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
				}
				hideDialog();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
				rb4now_dengdaifache.setVisibility(View.VISIBLE);
				rb4now_item1.setVisibility(View.GONE);
				rb4now_item2.setVisibility(View.GONE);
				rb4now_item3.setVisibility(View.GONE);
			}

			@Override
			public void onError(Context context) {
				super.onError(context);
				hideDialog();
				rb4now_dengdaifache.setVisibility(View.VISIBLE);
				rb4now_item1.setVisibility(View.GONE);
				rb4now_item2.setVisibility(View.GONE);
				rb4now_item3.setVisibility(View.GONE);
			}
		});
		netAsntyTask.execute(url, "direction", String.valueOf(flag), "lineid", xlid);
	}

	/**
	 * Same departure request as getFacheTime, followed by SetReffush with mlist and panduan; the
	 * strip is redrawn only when the reply parsed, and a failed request just hides the rows.
	 */
	private void getFacheTime2(final List<RealbuszdMessageEntity> mlist, final String panduan) {

		String url = BaseApplication.REALBUS_URL + "getdispatchScreen?my=aa&t=bb";

		MyNetAsntyTask netAsntyTask = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
			@Override
			public void onSuccess(Context context, String t) {
				try {
					Map xml = XmltoMap.xml2map(t);

					List<Map> cars = (List<Map>) ((Map) xml.get("result")).get("car");

					if (cars == null || cars.size() == 0) {
						rb4now_dengdaifache.setVisibility(View.VISIBLE);
						if (isOutofdate(flag) == -1) {
							rb4now_dengdaifache.setText("今日运营结束");
							rb4now_item1.setVisibility(View.GONE);
							rb4now_item2.setVisibility(View.GONE);
							rb4now_item3.setVisibility(View.GONE);
						} else {
							rb4now_dengdaifache.setText("");
							rb4now_item1.setVisibility(View.VISIBLE);
							rb4now_item2.setVisibility(View.VISIBLE);
							rb4now_item3.setVisibility(View.VISIBLE);
						}
					} else {

						for (int i = 0; i < cars.size(); i++) {
							rb4now_dengdaifache.setVisibility(View.GONE);
							Map car = cars.get(i);
							String time = ((String) ((Map) car.get("time")).get("time")).toString();

							String plateno = ((String) ((Map) car.get("vehicle")).get("vehicle")).toString();
							if (i == 0) {
								if (time != null) {
									rb4now_cp.setText(plateno);
									rb4now_time.setText(time);
									rb4now_zdnum.setText("计划发车");
									rb4now_item1.setVisibility(View.VISIBLE);
								} else {
									rb4now_item1.setVisibility(View.GONE);
								}

							}
							if (i == 1) {
								if (time != null) {
									rb4now_cp2.setText(plateno);
									rb4now_time2.setText(time);
									rb4now_zdnum2.setText("计划发车");
									rb4now_item2.setVisibility(View.VISIBLE);
								} else {
									rb4now_item2.setVisibility(View.GONE);
								}

							}
							if (i == 2) {
								if (time != null) {
									rb4now_cp3.setText(plateno);
									rb4now_time3.setText(time);
									rb4now_zdnum3.setText("计划发车");
									rb4now_item3.setVisibility(View.VISIBLE);
								} else {
									rb4now_item3.setVisibility(View.GONE);
								}

							}
						}

					}
					SetReffush(mlist, panduan);
				} catch (DocumentException e) {
					e.printStackTrace();
					hideDialog();
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
				}
				hideDialog();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
				rb4now_dengdaifache.setVisibility(View.VISIBLE);
				rb4now_item1.setVisibility(View.GONE);
				rb4now_item2.setVisibility(View.GONE);
				rb4now_item3.setVisibility(View.GONE);
			}

			@Override
			public void onError(Context context) {
				super.onError(context);
				hideDialog();
				rb4now_dengdaifache.setVisibility(View.VISIBLE);
				rb4now_item1.setVisibility(View.GONE);
				rb4now_item2.setVisibility(View.GONE);
				rb4now_item3.setVisibility(View.GONE);
			}
		});
		netAsntyTask.execute(url, "direction", String.valueOf(flag), "lineid", xlid);
	}

	/**
	 * 今日营业是否结束 -1为已结束 1为未结束 0为时间相同或无法判断
	 */
	public int isOutofdate(int flag) {
		// Both times are parsed with the HH:mm pattern, so they fall on the same day and compare
		// by clock time only. Example: a last bus time of 22:30 at 23:05 gives -1, at 21:00 gives
		// 1. A null or unparsable time, or a flag other than 0 and 1, ends in the catch and
		// returns 0.
		String reltime = "";

		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

		String curDate = formatter.format(new java.util.Date()); // 当前的系统时间

		if (flag == 0) {
			reltime = en.getSxtime2();
		} else if (flag == 1) {
			reltime = en.getXxtime2();
		}
		try {
			Date endDates = formatter.parse(reltime);

			Date currDates = formatter.parse(curDate);

			// 将末班时间和目前时间比较
			if (endDates.getTime() > currDates.getTime()) {
				return 1;
			} else if (endDates.getTime() < currDates.getTime()) {
				return -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;

	}

	/*
	 * 终点站的View
	 */
	private View getView2(RealbuszdMessageEntity zd, int index) {
		// Builds the end-stop cell from realbus4_item2 with its 1-based number and name. The
		// cell's id is its stop index and its tag the stop id; viewclick reads both to select it,
		// so every cell builder sets them the same way.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item2, null); // 创建的一个item布局
		ImageView imgcarend2 = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
		TextView zdnameend2 = (TextView) mView.findViewById(R.id.rb4_zdnameend);
		TextView zdindexend = (TextView) mView.findViewById(R.id.rb4_zdindexend);
		zdindexend.setText(String.valueOf(index + 1));
		imgcarend2.setTag(zd.getZdid());
		zdnameend2.setText(zd.getZdname());
		mView.setId(index);
		mView.setTag(zd.getZdid().toString());
		mView.setOnClickListener(viewclick);
		return mView;

	}

	/**
	 * 终点站的View，站名标红
	 */
	private View getView2colorclick(RealbuszdMessageEntity zd, int index) {
		// End-stop cell with a red name, used when the selection is the last stop.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item2, null); // 创建的一个item布局
		ImageView imgcarend2 = (ImageView) mView.findViewById(R.id.rb4_imgcarend);
		TextView zdnameend2 = (TextView) mView.findViewById(R.id.rb4_zdnameend);
		TextView zdindexend = (TextView) mView.findViewById(R.id.rb4_zdindexend);
		zdindexend.setText(String.valueOf(index + 1));
		zdnameend2.setTextColor(getResources().getColor(R.color.red));
		imgcarend2.setTag(zd.getZdid());
		zdnameend2.setText(zd.getZdname());
		mView.setId(index);
		mView.setTag(zd.getZdid().toString());
		mView.setOnClickListener(viewclick);
		return mView;

	}

	/**
	 * 普通站点的View
	 */
	public View getView(RealbuszdMessageEntity zd, int index) {
		// Ordinary stop cell from realbus4_item1, numbered index + 1; the name keeps the layout's
		// color.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;
	}

	/**
	 * Same as getView with the name set to black; the redraw routines use it for stops before the
	 * selected one.
	 */
	public View getViewColor(RealbuszdMessageEntity zd, int index) {
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		zdname1.setTextColor(getResources().getColor(R.color.black));
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;
	}

	/**
	 * Like getViewCar, but the car image always shows the fixed text given here instead of a
	 * passed value.
	 */
	public View getViewCar1(RealbuszdMessageEntity zd, int index) {
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		zdname1.setTextColor(getResources().getColor(R.color.black));
		PicToAddWenZi.drawNewBitmap(imgcar1, "沪DH4733", Realbus4_NowBus.this, true);
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;
	}

	/*
	 * 在站点上加车牌号
	 */
	public View getViewCar(RealbuszdMessageEntity zd, int index, String plateno) {
		// Cell for the vehicle heading for the selected stop: the terminal text is drawn onto the
		// car image with the last argument true, where cells for the other vehicles pass false.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		zdname1.setTextColor(getResources().getColor(R.color.black));

		PicToAddWenZi.drawNewBitmap(imgcar1, plateno, Realbus4_NowBus.this, true);
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;

	}

	// 以后的车辆
	public View getViewAfterCar(RealbuszdMessageEntity zd, int index, String plateno) {
		// Black-named cell with a vehicle drawn with the false argument, as for vehicles other
		// than the one heading for the selected stop.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		zdname1.setTextColor(getResources().getColor(R.color.black));
		PicToAddWenZi.drawNewBitmap(imgcar1, plateno, Realbus4_NowBus.this, false);
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;
	}

	// 以后的车辆
	public View getViewColorClickAfterCar(RealbuszdMessageEntity zd, int index, String plateno) {
		// Like getViewAfterCar with the name in red, for a vehicle on the selected stop.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		zdname1.setTextColor(getResources().getColor(R.color.red));
		PicToAddWenZi.drawNewBitmap(imgcar1, plateno, Realbus4_NowBus.this, false);
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;
	}

	/**
	 * 当前站点设置颜色
	 */
	public View getViewColorClick(RealbuszdMessageEntity zd, int index) {
		// Cell for the selected stop when no vehicle is drawn on it; the red name marks the
		// selection.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		zdname1.setTextColor(getResources().getColor(R.color.red));
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;
	}

	/**
	 * 在站点上加车牌号，可选当前站点设置颜色
	 */
	public View getViewColorClick2(RealbuszdMessageEntity zd, int index, String platno, boolean iscommint) {
		// Cell carrying another vehicle's terminal text, drawn with the false argument; iscommint
		// true also makes the name red, which callers pass when the cell is the selected stop.
		mView = View.inflate(Realbus4_NowBus.this, R.layout.realbus4_item1, null); // 创建的一个item布局
		ImageView imgcar1 = (ImageView) mView.findViewById(R.id.rb4_imgcar1);
		TextView zdname1 = (TextView) mView.findViewById(R.id.rb4_zdname1);
		TextView zdindex = (TextView) mView.findViewById(R.id.rb4_zdindex);
		zdindex.setText(String.valueOf(index + 1));
		if (iscommint) {
			zdname1.setTextColor(getResources().getColor(R.color.red));
		}
		PicToAddWenZi.drawNewBitmap(imgcar1, platno, Realbus4_NowBus.this, false);
		imgcar1.setTag(zd.getZdid());
		zdname1.setText(zd.getZdname());
		mView.setTag(zd.getZdid().toString());
		mView.setId(index);
		mView.setOnClickListener(viewclick);
		return mView;
	}

	// 刷新可移动滚动布局的点击View数据
	private void getRefreahUI(int paixu, String strstopdis, String terminal) {

		// strstopdis is the vehicle's stop distance. The vehicle is drawn at paixu - distance; for
		// example, paixu 8 and distance 3 put it on index 5. An empty terminal with distance 0
		// draws no vehicle.
		int stopdis = Integer.parseInt(strstopdis);
		// Redraws the strip around one arriving vehicle, selection at paixu, for the current flag.
		// Stops before paixu are black and carry the arriving vehicle as noted above; from paixu
		// on, other vehicles from listCarID2 are drawn one stop before their stored position, and
		// the selected stop has a red name.
		list_layout.removeAllViewsInLayout();// 移除布局
		// 换向过后的终点集合
		List<Integer> listAllZDCar = new ArrayList<Integer>();
		// Leaves out vehicles whose terminal text equals the arriving one's, so that vehicle is
		// not drawn a second time among the others.
		for (int i = 0; i < listCarID2.size(); i++) {
			if (!terminal.equals(Allterlist.get(listCarID2.get(i)))) {
				listAllZDCar.add(listCarID2.get(i));
			}
		}
		if (flag == 0) {
			// Selection is the last stop: draw indexes 0 to paixu with a red end-stop cell last;
			// no other vehicles are drawn in this case.
			if (paixu == zdlist.size() - 1) {

				for (int i = 0; i <= paixu; i++) {
					if (i == paixu) {
						list_layout.addView(getView2colorclick(zdlist.get(i), i));
						break;
					}
					if (i == paixu - stopdis) {
						list_layout.addView(getViewCar(zdlist.get(i), i, terminal));

					} else {

						list_layout.addView(getViewColor(zdlist.get(i), i));

					}

				}
			} else {
				int index = 0;
				for (int i = 0; i < paixu; i++) {
					if (i == paixu) {
						list_layout.addView(getView2(zdlist.get(i), i));
						break;
					}
					if (i == paixu - stopdis) {
						list_layout.addView(getViewCar(zdlist.get(i), i, terminal));

					} else {
						list_layout.addView(getViewColor(zdlist.get(i), i));
					}
				}
				// From the selection to the end each stop takes at most one other vehicle. index
				// is a cursor into listAllZDCar that moves past each drawn vehicle, so a vehicle
				// is used once and earlier entries are not checked again.
				for (int i = paixu; i < zdlist.size(); i++) {
					if (i < zdlist.size() - 1) {
						boolean allfalg = true;
						for (int j = index; j < listAllZDCar.size(); j++) {
							// 判断当前车排在其他车的前面
							if (terminal.equals(Allterlist.get(listAllZDCar.get(j)))) {
								continue;
							}

							// Vehicles whose stored position is below paixu are skipped; a vehicle
							// at position p is drawn on index p - 1.
							if (listAllZDCar.get(j) < paixu) {
								continue;
							}
							// Example: paixu 5 and a vehicle at position 6 give a car on the
							// selected stop with a red name; a vehicle at position 9 gives a car
							// on index 8 with a normal name.
							if (i == paixu && paixu == listAllZDCar.get(j) - 1) {
								list_layout.addView(getViewColorClick2(zdlist.get(i), i, Allterlist.get(listAllZDCar.get(j)), true));
								allfalg = false;
								index = j + 1;
								break;
							} else if (i == listAllZDCar.get(j) - 1) {
								Log.e("-----------busnocolor", "-----------" + listAllZDCar.get(j) + "-----" + i);
								list_layout.addView(getViewColorClick2(zdlist.get(i), i, Allterlist.get(listAllZDCar.get(j)), false));
								allfalg = false;
								index = j + 1;
								break;
							}
						}

						// No vehicle here: the selected stop gets a red name, the others the plain
						// cell.
						if (allfalg) {

							if (i == paixu) {
								list_layout.addView(getViewColorClick(zdlist.get(i), i));
							} else
								list_layout.addView(getView(zdlist.get(i), i));
						}

					} else if (i == zdlist.size() - 1) {
						// The last stop gets the end-stop cell and never a vehicle.
						list_layout.addView(getView2(zdlist.get(i), i));
						break;
					}

				}

			}
		} else if (flag == 1) {
			// Direction 1 repeats the drawing on zdlistfan; its first loop also stops at the last
			// reverse stop with an end-stop cell.
			if (paixu == zdlistfan.size() - 1) {

				for (int i = 0; i <= paixu; i++) {
					if (i == paixu) {
						list_layout.addView(getView2colorclick(zdlistfan.get(i), i));
						break;
					}
					if (i == paixu - stopdis) {
						list_layout.addView(getViewCar(zdlistfan.get(i), i, terminal));
					} else {
						list_layout.addView(getViewColor(zdlistfan.get(i), i));
					}

				}
			} else {
				int index = 0;
				for (int i = 0; i < paixu; i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2(zdlistfan.get(i), i));
						break;
					}
					if (terminal != null && !terminal.equals("")) {
						if (i == paixu - stopdis) {
							list_layout.addView(getViewCar(zdlistfan.get(i), i, terminal));
						} else {
							list_layout.addView(getViewColor(zdlistfan.get(i), i));
						}
					} else {
						list_layout.addView(getViewColor(zdlistfan.get(i), i));
					}
				}
				for (int i = paixu; i < zdlistfan.size(); i++) {
					if (i < zdlistfan.size() - 1) {
						boolean allfalg = true;
						for (int j = index; j < listAllZDCar.size(); j++) {
							// 判断当前车排在其他车的前面
							if (terminal.equals(Allterlist.get(listAllZDCar.get(j)))) {
								continue;
							}

							if (listAllZDCar.get(j) < paixu) {
								continue;
							}
							if (i == paixu && paixu == listAllZDCar.get(j) - 1) {
								list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listAllZDCar.get(j)), true));
								allfalg = false;
								index = j + 1;
								break;
							} else if (i == listAllZDCar.get(j) - 1) {
								Log.e("-----------busnocolor", "-----------" + listAllZDCar.get(j) + "-----" + i);
								list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listAllZDCar.get(j)), false));
								allfalg = false;
								index = j + 1;
								break;
							}
						}

						if (allfalg) {

							if (i == paixu) {
								list_layout.addView(getViewColorClick(zdlistfan.get(i), i));
							} else
								list_layout.addView(getView(zdlistfan.get(i), i));
						}

					} else if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2(zdlistfan.get(i), i));
						break;
					}

				}

			}
		}

		// Brings paixu into view; getScrollChange also closes the spinner.
		getScrollChange(paixu);
	}

	// 刷新可移动滚动布局的点击View数据 集合
	private void getRefreahUIList(int index, List<Map> cars) {
		// Redraws the strip for several vehicles heading for the selected stop at index. Each car
		// in cars is placed index - stopdis stops back with its terminal text; from index on,
		// vehicles of listCarID2 whose terminal matches none of these cars are drawn one stop
		// before their position. Example: index 7 and a car with stopdis 3 puts that car on index
		// 4.
		List<Integer> arry = new ArrayList<Integer>();// 正向集合
		List<Integer> arryfan = new ArrayList<Integer>();// 反向集合
		List<Integer> arrycar = new ArrayList<Integer>();// 车的集合
		Map<Integer, String> map = new HashMap<Integer, String>();
		Map<Integer, String> mapfan = new HashMap<Integer, String>();
		for (int li = 0; li < cars.size(); li++) {
			Map car = cars.get(li);
			String stopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();
			String terminal = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
			// A stopdis of 0 becomes 1, so a car is never placed on the selected stop itself.
			if (Integer.parseInt(stopdis) == 0) {
				stopdis = "1";
			}
			arry.add(Integer.parseInt(stopdis));

			if (flag == 0) {
				arrycar.add(index - Integer.parseInt(stopdis));
			} else {
				arrycar.add(index - Integer.parseInt(stopdis));
			}

			// 记录正向中的数据索引
			map.put(Integer.parseInt(stopdis), terminal);
		}
		// The car search runs from cardownstart down to 0, and cardownstart drops by one after
		// each placed car, narrowing the search from the top.
		int cardownstart = arry.size() - 1;
		// arryfan holds the car positions in reverse order and mapfan maps them to terminal text;
		// both only feed the terminal check in the loops below.
		for (int li = arrycar.size() - 1; li >= 0; li--) {
			Map car = cars.get(li);

			arryfan.add(arrycar.get(li));
			String terminal = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
			// 记录反向中的数据索引
			mapfan.put(arrycar.get(li), terminal);
		}
		List<Integer> listAllZDCar = new ArrayList<Integer>();
		boolean qursl = false;
		// A listCarID2 position is kept only when its terminal differs from every car in the
		// reply; qursl turns true only after the last car was compared without a match.
		for (int j = 0; j < listCarID2.size(); j++) {

			for (int k = 0; k < arry.size(); k++) {
				if (map.get(arry.get(k)).equals(Allterlist.get(listCarID2.get(j)))) {
					qursl = false;
					break;
				}
				if (k == arry.size() - 1) {
					qursl = true;
				}
			}
			if (qursl == true) {
				listAllZDCar.add(listCarID2.get(j));
			}
		}
		for (int m = 0; m < listAllZDCar.size(); m++) {
			Log.e("for", "---------全部站点车辆站点2:" + Allterlist.get(listAllZDCar.get(m)));
		}

		list_layout.removeAllViewsInLayout();// 移除布局
		int cardowncaridlc = 0;
		if (flag == 0) {
			// Selection is the last stop: every other stop is a car cell or black, and the last
			// stop gets the red end-stop cell.
			if (index == zdlist.size() - 1) {
				for (int i = 0; i < zdlist.size(); i++) {
					if (i == index) {
						list_layout.addView(getView2colorclick(zdlist.get(i), i));
					} else {
						boolean isbreak = true;
						for (int j = cardownstart; j >= 0; j--) {
							if (i == index - arry.get(j)) {
								isbreak = false;
								list_layout.addView(getViewCar(zdlist.get(i), i, map.get(arry.get(j))));
								cardownstart--;
								break;
							}

						}
						if (isbreak) {
							list_layout.addView(getViewColor(zdlist.get(i), i));
						}

					}
				}
			} else {
				for (int i = 0; i < index; i++) {
					boolean isbreak = true;
					for (int j = cardownstart; j >= 0; j--) {
						if (i == (index - arry.get(j))) {
							isbreak = false;
							list_layout.addView(getViewCar(zdlist.get(i), i, map.get(arry.get(j))));
							cardownstart--;
							break;
						}

					}
					if (isbreak) {
						list_layout.addView(getViewColor(zdlist.get(i), i));
					}
				}
				// From index on, at most one other vehicle per stop, taken in listAllZDCar order;
				// cardowncaridlc moves past each drawn vehicle so none is used twice.
				for (int i = index; i < zdlist.size(); i++) {
					if (i < zdlist.size() - 1) {
						// 如果当前站点排在车的前面
						boolean allfalg = true;
						for (int j = cardowncaridlc; j < listAllZDCar.size(); j++) {
							// 只处理与沿途车辆终点不同的车
							for (int k = 0; k < arryfan.size()
									&& !mapfan.get(arryfan.get(k)).equals(Allterlist.get(listAllZDCar.get(j))); k++) {
								// The k loop only checks terminals; its body never reads k, so it
								// draws the vehicle at most once and the break leaves it.
								if (listAllZDCar.get(j) < index) {
									continue;
								}
								// A vehicle one position past the selected index lands on the
								// selected stop and gets a red name.
								if (i == index && index == listAllZDCar.get(j) - 1) {
									list_layout.addView(getViewColorClick2(zdlist.get(i), i, Allterlist.get(listAllZDCar.get(j)), true));
									allfalg = false;
									break;
								} else if (i == listAllZDCar.get(j) - 1) {
									Log.e("-----------busnocolor", "-----------" + Allterlist.get(listAllZDCar.get(j)) + "-----"
											+ Allterlist.get(listCarID2.get(j)));
									list_layout.addView(
											getViewColorClick2(zdlist.get(i), i, Allterlist.get(listAllZDCar.get(j)), false));
									allfalg = false;
									break;
								}
							}
							if (!allfalg) {
								cardowncaridlc = j + 1;
								break;
							}
						}

						// end按车辆排序
						if (allfalg) {
							if (i == index) {
								list_layout.addView(getViewColorClick(zdlist.get(i), i));
							} else
								list_layout.addView(getView(zdlist.get(i), i));
						}
					} else if (i == zdlist.size() - 1) {
						list_layout.addView(getView2(zdlist.get(i), i));
						break;
					}
				}
			}
		}

		// Direction 1 draws zdlistfan the same way.
		if (flag == 1) {

			if (index == zdlistfan.size() - 1) {
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == index) {
						list_layout.addView(getView2colorclick(zdlistfan.get(i), i));
					} else {
						boolean isbreak = true;
						for (int j = cardownstart; j >= 0; j--) {
							if (i == index - arry.get(j)) {
								isbreak = false;
								list_layout.addView(getViewCar(zdlistfan.get(i), i, map.get(arry.get(j))));
								cardownstart--;
								break;
							}

						}
						if (isbreak) {
							list_layout.addView(getViewColor(zdlistfan.get(i), i));
						}

					}
				}
			} else {
				for (int i = 0; i < index; i++) {
					boolean isbreak = true;
					for (int j = cardownstart; j >= 0; j--) {
						if (i == (index - arry.get(j))) {
							isbreak = false;
							list_layout.addView(getViewCar(zdlistfan.get(i), i, map.get(arry.get(j))));
							cardownstart--;
							break;
						}

					}
					if (isbreak) {
						list_layout.addView(getViewColor(zdlistfan.get(i), i));
					}
				}
				for (int i = index; i < zdlistfan.size(); i++) {
					if (i < zdlistfan.size() - 1) {
						// 如果当前站点排在车的前面
						boolean allfalg = true;
						for (int j = cardowncaridlc; j < listAllZDCar.size(); j++) {
							// 只处理与沿途车辆终点不同的车
							for (int k = 0; k < arryfan.size()
									&& !mapfan.get(arryfan.get(k)).equals(Allterlist.get(listAllZDCar.get(j))); k++) {
								if (listAllZDCar.get(j) < index) {
									continue;
								}
								if (i == index && index == listAllZDCar.get(j) - 1) {
									list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listAllZDCar.get(j)), true));
									allfalg = false;
									break;
								} else if (i == listAllZDCar.get(j) - 1) {
									Log.e("-----------busnocolor", "-----------" + listAllZDCar.get(j) + "-----" + i);
									list_layout.addView(
											getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listAllZDCar.get(j)), false));
									allfalg = false;
									break;
								}
							}
							if (!allfalg) {
								cardowncaridlc = j + 1;
								break;
							}
						}

						// end按车辆排序
						if (allfalg) {
							if (i == index) {
								list_layout.addView(getViewColorClick(zdlistfan.get(i), i));
							} else
								list_layout.addView(getView(zdlistfan.get(i), i));
						}
					} else if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2(zdlistfan.get(i), i));
					}
				}
			}
		}

		// Brings index into view and hides the spinner.
		getScrollChange(index);
	}

	// 实现Map.Entry的entrySet 根据Value获取到key
	public static int getKeyByValue(Map map, Object value) {
		// Scans every entry and returns the key of the last one, in the map's iteration order,
		// whose value equals value, or 0 if none does; keys must be Integers or the cast throws.
		int key = 0;
		Set entrys = map.entrySet();
		Iterator iterator = entrys.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object entryValue = entry.getValue();
			if (entryValue != null) {
				if (entryValue.equals(value)) {
					key = (int) entry.getKey();
				}
			}
		}
		return key;
	}

	/**
	 * 获取到等待的时间
	 */
	private void getWaitTime(final String zdid, int xulieid) {

		// Asks carMonitor which vehicles are heading for stop zdid in the current direction and
		// redraws around xulieid: none refreshes the departure rows, one goes to getRefreahUI,
		// several go to getRefreahUIList. The rows show each vehicle's terminal text, a time and
		// the stops left. A timeout or failure shows a toast and keeps the old drawing.
		String url = BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb";

		MyNetAsntyTask myNetAsntyTask2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Context context, String t) {
				try {
					Map xml = XmltoMap.xml2map(t);
					List<Map> cars = new ArrayList<Map>();
					// getCount counts "time" in the map's text; one vehicle reads time={time=…}
					// and counts 2, so 2 means one vehicle under result/cars and more than 2 a
					// list under result/car.
					int count = getCount(String.valueOf(xml));
					for (int n = 0; n < cars.size(); n++) {
						Log.e("for", "---------点击     当前前站点之前的车辆站点:" + cars.get(n));
					}
					for (int n = 0; n < listCarID2.size(); n++) {
						Log.e("for", "---------点击     全部站点之前的车辆站点:" + listCarID2.get(n));
					}

					if (count == 0) {

						getFacheTime();

						// With no vehicle approaching, the strip is still redrawn around xulieid,
						// showing only the vehicles from listCarID2.
						getRefreahUI(xulieid, String.valueOf(0), "");

					}
					if (count == 2) {

						Map car = (Map) ((Map) xml.get("result")).get("cars");
						rb4now_dengdaifache.setVisibility(View.GONE);
						rb4now_item2.setVisibility(View.VISIBLE);
						rb4now_item2.setVisibility(View.GONE);
						rb4now_item3.setVisibility(View.GONE);
						String strstopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();

						String plateno = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
						// A distance of 0 is drawn and shown as 1, so the row reads 还有1站.
						if (Integer.parseInt(strstopdis) == 0) {
							strstopdis = "1";

						}
						String strtime = ((String) ((Map) car.get("time")).get("time")).toString();
						Log.e("for", "---------当前站点之前的车辆站点:" + ((String) ((Map) car.get("stopdis")).get("stopdis")).toString()
								+ "--------所有站点数:" + zdlist.size());
						for (int n = 0; n < listCarID2.size(); n++) {
							Log.e("for", "---------全部站点之前的车辆站点:" + listCarID2.get(n));
						}

						getRefreahUI(xulieid, strstopdis, plateno);
						if (isNumeric(strtime)) {
							// strtime is seconds: under 60 shows 即将到站 and raises the alert through
							// showNotifictionIcon; otherwise whole minutes, e.g. 185 → 185 / 60 =
							// 3 → 3分钟. A non-numeric time is shown as sent.
							if (Integer.parseInt(strtime) < 60) {
								strtime = "即将到站";
								showNotifictionIcon(Realbus4_NowBus.this);
							} else if (Integer.parseInt(strtime) == 0) {
								strtime = "已到本站";
							} else {
								strtime = (int) Math.floor(Integer.parseInt(strtime) / 60) + "分钟";
							}
						}

						if (strstopdis != null || strtime != null) {
							rb4now_cp.setText(plateno);
							rb4now_time.setText(strtime);
							rb4now_zdnum.setText("还有" + strstopdis + "站");
							rb4now_item1.setVisibility(View.VISIBLE);
						}

					}
					// Several vehicles: rows 2 and 3 are hidden when the list is shorter, then up
					// to three rows are filled in list order.
					if (count > 2) {
						cars = (List<Map>) ((Map) xml.get("result")).get("car");

						for (int i = 0; i < cars.size(); i++) {
							rb4now_dengdaifache.setVisibility(View.GONE);
							if (cars.size() == 1) {
								rb4now_item2.setVisibility(View.GONE);
								rb4now_item3.setVisibility(View.GONE);
							}
							if (cars.size() == 2) {
								rb4now_item3.setVisibility(View.GONE);
							}
							Map car = cars.get(i);
							String strstopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();
							if (Integer.parseInt(strstopdis) == 0) {
								strstopdis = "1";

							}
							String strtime = ((String) ((Map) car.get("time")).get("time")).toString();
							String plateno = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
							if (isNumeric(strtime)) {
								if (Integer.parseInt(strtime) < 60) {
									strtime = "即将到站";
									showNotifictionIcon(Realbus4_NowBus.this);
								} else if (Integer.parseInt(strtime) == 0) {
									strtime = "已到本站";
								} else {
									strtime = (int) Math.floor(Integer.parseInt(strtime) / 60) + "分钟";
								}
							}

							if (i == 0) {
								if (strstopdis != null || strtime != null) {
									rb4now_cp.setText(plateno);
									rb4now_time.setText(strtime);
									rb4now_zdnum.setText("还有" + strstopdis + "站");
									rb4now_item1.setVisibility(View.VISIBLE);
								}
							}
							if (i == 1) {
								if (strstopdis != null || strtime != null) {
									rb4now_cp2.setText(plateno);
									rb4now_time2.setText(strtime);
									rb4now_zdnum2.setText("还有" + strstopdis + "站");
									rb4now_item2.setVisibility(View.VISIBLE);
								}
							}
							if (i == 2) {
								if (strstopdis != null || strtime != null) {
									rb4now_cp3.setText(plateno);
									rb4now_time3.setText(strtime);
									rb4now_zdnum3.setText("还有" + strstopdis + "站");
									rb4now_item3.setVisibility(View.VISIBLE);
								}
							}
						}
						// Vehicles past the third still appear on the strip, as getRefreahUIList
						// places every car in the list.
						getRefreahUIList(xulieid, cars);
					}

				} catch (DocumentException e) {
					e.printStackTrace();
					hideDialog();
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
				}

			}

			// A timeout shows 请求超时 and hides the spinner; the strip keeps its last drawing.
			@Override
			public void onError(Context context) {
				super.onError(context);
				BaseApplication.showToast(Realbus4_NowBus.this, "请求超时！");
				hideDialog();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
				if (BaseApplication.isNetflag()) {
					if (errCode == 456789) {
						BaseApplication.showToast(Realbus4_NowBus.this, "网络异常！");
					} else {
						BaseApplication.showToast(Realbus4_NowBus.this, "服务器异常！");
					}
				} else {
					BaseApplication.showToast(Realbus4_NowBus.this, "网络异常！");
				}
			}
		});
		// stopid names the stop whose arrivals are wanted; direction and line come from the
		// fields.
		myNetAsntyTask2.execute(url, "direction", String.valueOf(flag), "lineid", xlid, "stopid", zdid);
	}

	/**
	 * Arrival request for the stop an entry started at, run once after getAllCarNum. It branches
	 * on getCount like getWaitTime but draws the strip itself, finding the stop's index xxbj by id
	 * in the list for flag (0 if absent), and hands several vehicles to getZdRefreahUIList.
	 */
	private void getZdWaitTime(final String lineid, final String zdid, int direction) {

		String url = BaseApplication.REALBUS_URL + "carMonitor?my=aa&t=bb";

		MyNetAsntyTask myNetAsntyTask2 = new MyNetAsntyTask(this, new MyNetAsntyTask.MyNet() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Context context, String t) {
				try {
					Map xml = XmltoMap.xml2map(t);
					List<Map> cars = new ArrayList<Map>();
					int count = getCount(String.valueOf(xml));
					for (int n = 0; n < cars.size(); n++) {
						Log.e("for", "---------初始当前站点之前的车辆站点:" + cars.get(n) + "------");
					}
					for (int n = 0; n < listCarID2.size(); n++) {
						Log.e("for", "---------初始全部站点之前的车辆站点:" + listCarID2.get(n));
					}

					// No vehicle approaching: refresh the departure rows, draw stops before xxbj
					// in black, and from xxbj on put each listCarID2 vehicle one stop before its
					// position.
					if (count == 0) {

						getFacheTime();
						if (flag == 0) {
							int xxbj = 0;
							for (int i = 0; i < zdlist.size(); i++) {

								String nowzdid = zdlist.get(i).getZdid();
								if (zdid.equals(nowzdid)) {
									xxbj = i;
									break;
								}
							}
							int xh = 0;
							for (int j = 0; j < zdlist.size(); j++) {
								if (j < xxbj) {
									list_layout.addView(getViewColor(zdlist.get(j), j));
								} else if (j == zdlist.size() - 1) {
									list_layout.addView(getView2(zdlist.get(j), j));
									break;
								} else if (j >= xxbj) {
									boolean allfalg = true;
									for (int k = xh; k < listCarID2.size(); k++) {
										// Vehicles whose index p - 1 lies beyond this stop are
										// left for a later stop; xh moves past each drawn vehicle
										// so earlier entries are not checked again. Example: xxbj
										// 3 and a vehicle at position 6 put it on index 5.
										if (j < listCarID2.get(k) - 1) {
											continue;
										}
										if (j == xxbj && xxbj == listCarID2.get(k) - 1) {
											list_layout.addView(
													getViewColorClick2(zdlist.get(j), j, Allterlist.get(listCarID2.get(k)), true));
											xh = k + 1;
											allfalg = false;
											break;
										} else if (j == listCarID2.get(k) - 1) {
											Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + j);
											list_layout.addView(
													getViewColorClick2(zdlist.get(j), j, Allterlist.get(listCarID2.get(k)), false));
											xh = k + 1;
											allfalg = false;
											break;
										}
									}
									if (allfalg) {
										if (j == xxbj) {
											list_layout.addView(getViewColorClick(zdlist.get(j), j));
										} else
											list_layout.addView(getView(zdlist.get(j), j));
									}
								}

							}
							getScrollChange(xxbj);
						} else if (flag == 1) {
							int xxbj = 0;
							for (int i = 0; i < zdlistfan.size(); i++) {

								String nowzdid = zdlistfan.get(i).getZdid();
								if (zdid.equals(nowzdid)) {
									xxbj = i;
									break;
								}
							}
							int xh = 0;
							for (int j = 0; j < zdlistfan.size(); j++) {
								if (j < xxbj) {
									list_layout.addView(getViewColor(zdlistfan.get(j), j));
								} else if (j == zdlistfan.size() - 1) {
									list_layout.addView(getView2(zdlistfan.get(j), j));
									break;
								} else if (j >= xxbj) {
									boolean allfalg = true;
									for (int k = xh; k < listCarID2.size(); k++) {
										if (j < listCarID2.get(k) - 1) {
											continue;
										}
										if (j == xxbj && xxbj == listCarID2.get(k) - 1) {
											list_layout.addView(
													getViewColorClick2(zdlistfan.get(j), j, Allterlist.get(listCarID2.get(k)), true));
											xh = k + 1;
											allfalg = false;
											break;
										} else if (j == listCarID2.get(k) - 1) {
											Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + j);
											list_layout.addView(
													getViewColorClick2(zdlistfan.get(j), j, Allterlist.get(listCarID2.get(k)), false));
											xh = k + 1;
											allfalg = false;
											break;
										}
									}
									if (allfalg) {
										if (j == xxbj) {
											list_layout.addView(getViewColorClick(zdlistfan.get(j), j));
										} else
											list_layout.addView(getView(zdlistfan.get(j), j));
									}
								}

							}
							getScrollChange(xxbj);
						}
					}
					// One vehicle under result/cars: it is drawn xxbj - stopdis stops before the
					// selection and kept out of the other vehicles by its terminal; example xxbj 6
					// and stopdis 2 put it on index 4.
					if (count == 2) {

						Map car = (Map) ((Map) xml.get("result")).get("cars");
						rb4now_dengdaifache.setVisibility(View.GONE);
						rb4now_item2.setVisibility(View.VISIBLE);
						rb4now_item2.setVisibility(View.GONE);
						rb4now_item3.setVisibility(View.GONE);
						String strstopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();

						if (Integer.parseInt(strstopdis) == 0) {
							strstopdis = "1";

						}
						Log.e("for", "---------当前站点之前的车辆站点:" + ((String) ((Map) car.get("stopdis")).get("stopdis")).toString() + "--------所有站点数:"
								+ zdlist.size());
						for (int n = 0; n < listCarID2.size(); n++) {
							Log.e("for", "---------全部站点之前的车辆站点:" + listCarID2.get(n));
						}

						String strtime = ((String) ((Map) car.get("time")).get("time")).toString();
						String plateno = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
						// listTermial keeps the listCarID2 positions whose terminal differs from
						// this vehicle's, for the direction 0 loop; the direction 1 loop filters
						// listCarID2 inline instead.
						List<Integer> listTermial = new ArrayList<Integer>();
						for (int i = 0; i < listCarID2.size(); i++) {

							if (!plateno.equals(Allterlist.get(listCarID2.get(i)))) {
								listTermial.add(listCarID2.get(i));
							}
						}

						if (flag == 0) {
							int xxbj = 0;
							for (int i = 0; i < zdlist.size(); i++) {

								String nowzdid = zdlist.get(i).getZdid();
								if (zdid.equals(nowzdid)) {
									xxbj = i;
									break;
								}
							}
							int xh = 0;
							for (int j = 0; j < zdlist.size(); j++) {
								if (j == xxbj - Integer.parseInt(strstopdis)) {
									// 加入车辆
									list_layout.addView(getViewCar(zdlist.get(j), j, plateno));

								} else if (j < xxbj) {
									list_layout.addView(getViewColor(zdlist.get(j), j));

								} else if (j == zdlist.size() - 1) {
									list_layout.addView(getView2(zdlist.get(j), j));
									break;
								} else if (j >= xxbj) {
									boolean allfalg = true;
									for (int k = xh; k < listTermial.size(); k++) {
										if (plateno.equals(Allterlist.get(listTermial.get(k)))) {

											continue;
										}
										Log.e("内容3",
												"---------------terminals:" + plateno + "-------Allterlist:"
														+ Allterlist.get(listTermial.get(k)) + "------------ZD:" + k);
										if (j < listTermial.get(k) - 1) {
											continue;
										}
										if (j == xxbj && xxbj == listTermial.get(k) - 1) {
											list_layout.addView(getViewColorClick2(zdlist.get(j), j,
													Allterlist.get(listTermial.get(k)), true));
											xh = k + 1;
											allfalg = false;
											break;
										} else if (j == listTermial.get(k) - 1) {
											Log.e("-----------busnocolor", "-----------" + listTermial.get(k) + "-----" + j);
											list_layout.addView(getViewColorClick2(zdlist.get(j), j,
													Allterlist.get(listTermial.get(k)), false));
											xh = k + 1;
											allfalg = false;
											break;
										}
									}
									if (allfalg) {
										if (j == xxbj) {
											list_layout.addView(getViewColorClick(zdlist.get(j), j));
										} else
											list_layout.addView(getView(zdlist.get(j), j));
									}
								}

							}

							getScrollChange(xxbj);
						} else if (flag == 1) {
							int xxbj = 0;
							for (int i = 0; i < zdlistfan.size(); i++) {

								String nowzdid = zdlistfan.get(i).getZdid();
								if (zdid.equals(nowzdid)) {
									xxbj = i;
									break;
								}
							}
							int xh = 0;
							for (int j = 0; j < zdlistfan.size(); j++) {
								if (j == xxbj - Integer.parseInt(strstopdis)) {
									// 加入车辆
									list_layout.addView(getViewCar(zdlistfan.get(j), j, plateno));
								} else if (j < xxbj) {
									list_layout.addView(getViewColor(zdlistfan.get(j), j));

								} else if (j == zdlistfan.size() - 1) {
									list_layout.addView(getView2(zdlistfan.get(j), j));
									break;
								} else if (j >= xxbj) {
									boolean allfalg = true;
									for (int k = xh; k < listCarID2.size(); k++) {
										if (plateno.equals(Allterlist.get(listCarID2.get(k)))) {

											continue;
										}
										Log.e("内容3",
												"---------------terminals:" + plateno + "-------Allterlist:"
														+ Allterlist.get(listCarID2.get(k)) + "------------ZD:" + k);
										if (j < listCarID2.get(k) - 1) {
											continue;
										}
										if (j == xxbj && xxbj == listCarID2.get(k) - 1) {
											list_layout.addView(getViewColorClick2(zdlistfan.get(j), j,
													Allterlist.get(listCarID2.get(k)), true));
											xh = k + 1;
											allfalg = false;
											break;
										} else if (j == listCarID2.get(k) - 1) {
											Log.e("-----------busnocolor", "-----------" + listCarID2.get(k) + "-----" + j);
											list_layout.addView(getViewColorClick2(zdlistfan.get(j), j,
													Allterlist.get(listCarID2.get(k)), false));
											xh = k + 1;
											allfalg = false;
											break;
										}
									}
									if (allfalg) {
										if (j == xxbj) {
											list_layout.addView(getViewColorClick(zdlistfan.get(j), j));
										} else
											list_layout.addView(getView(zdlistfan.get(j), j));
									}
								}

							}

							getScrollChange(xxbj);
						}

						// Same seconds-to-text rule as in getWaitTime, including the alert under
						// 60 seconds.
						if (isNumeric(strtime)) {
							if (Integer.parseInt(strtime) < 60) {
								strtime = "即将到站";
								showNotifictionIcon(Realbus4_NowBus.this);
							} else if (Integer.parseInt(strtime) == 0) {
								strtime = "已到本站";
							} else {
								strtime = (int) Math.floor(Integer.parseInt(strtime) / 60) + "分钟";
							}
						}

						if (strstopdis != null || strtime != null) {
							rb4now_cp.setText(plateno);
							rb4now_time.setText(strtime);
							rb4now_zdnum.setText("还有" + strstopdis + "站");
							rb4now_item1.setVisibility(View.VISIBLE);
						}

					}
					// Several vehicles fill up to three rows, then getZdRefreahUIList places them
					// all on the strip.
					if (count > 2) {
						cars = (List<Map>) ((Map) xml.get("result")).get("car");
						for (int i = 0; i < cars.size(); i++) {
							rb4now_dengdaifache.setVisibility(View.GONE);
							if (cars.size() == 1) {
								rb4now_item2.setVisibility(View.GONE);
								rb4now_item3.setVisibility(View.GONE);
							}
							if (cars.size() == 2) {
								rb4now_item3.setVisibility(View.GONE);
							}
							Map car = cars.get(i);
							String strstopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();
							if (Integer.parseInt(strstopdis) == 0) {
								strstopdis = "1";

							}
							String strtime = ((String) ((Map) car.get("time")).get("time")).toString();
							String plateno = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
							if (isNumeric(strtime)) {
								if (Integer.parseInt(strtime) < 60) {
									strtime = "即将到站";
									showNotifictionIcon(Realbus4_NowBus.this);
								} else if (Integer.parseInt(strtime) == 0) {
									strtime = "已到本站";
								} else {
									strtime = (int) Math.floor(Integer.parseInt(strtime) / 60) + "分钟";
								}
							}

							if (i == 0) {
								if (strstopdis != null || strtime != null) {
									rb4now_cp.setText(plateno);
									rb4now_time.setText(strtime);
									rb4now_zdnum.setText("还有" + strstopdis + "站");
									rb4now_item1.setVisibility(View.VISIBLE);
								}
							}
							if (i == 1) {
								if (strstopdis != null || strtime != null) {
									rb4now_cp2.setText(plateno);
									rb4now_time2.setText(strtime);
									rb4now_zdnum2.setText("还有" + strstopdis + "站");
									rb4now_item2.setVisibility(View.VISIBLE);
								}
							}
							if (i == 2) {
								if (strstopdis != null || strtime != null) {
									rb4now_cp3.setText(plateno);
									rb4now_time3.setText(strtime);
									rb4now_zdnum3.setText("还有" + strstopdis + "站");
									rb4now_item3.setVisibility(View.VISIBLE);
								}
							}
						}
						getZdRefreahUIList(cars);
					}

				} catch (DocumentException e) {
					e.printStackTrace();
					hideDialog();
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
				}

			}

			// Failures here only hide the spinner; no toast is shown and the strip is left as it
			// was.
			@Override
			public void onError(Context context) {
				super.onError(context);
				hideDialog();
			}

			@Override
			public void onFail(Context context, int errCode) {
				super.onFail(context, errCode);
				hideDialog();
			}
		});
		myNetAsntyTask2.execute(url, "direction", String.valueOf(direction), "lineid", lineid, "stopid", zdid);
	}

	// 初次进入时按当前站点刷新站点与车辆集合
	private void getZdRefreahUIList(List<Map> cars) {
		// Strip drawing for the first arrival reply with several vehicles. The selected index
		// comes from onclickstopid in the list for flag (0 if absent); each car goes index -
		// stopdis stops back with its terminal text, and vehicles from listCarID2 whose terminal
		// matches no car are drawn one stop before their position, from the selected stop on.
		List<Integer> arry = new ArrayList<Integer>();// 正向集合
		List<Integer> arryfan = new ArrayList<Integer>();// 反向集合
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int li = 0; li < cars.size(); li++) {
			Map car = cars.get(li);
			String stopdis = ((String) ((Map) car.get("stopdis")).get("stopdis")).toString();
			String terminal = ((String) ((Map) car.get("terminal")).get("terminal")).toString();
			// A distance of 0 becomes 1, so a car is never placed on the selected stop itself.
			if (Integer.parseInt(stopdis) == 0) {
				stopdis = "1";
			}
			arry.add(Integer.parseInt(stopdis));
			map.put(Integer.parseInt(stopdis), terminal);
		}
		// arryfan is the distances in reverse order; with map it only feeds the terminal check in
		// the later loop.
		for (int li = arry.size() - 1; li >= 0; li--) {
			arryfan.add(arry.get(li));
		}
		int cardownstart = arry.size() - 1;
		List<Integer> listAllZDCar = new ArrayList<Integer>();
		boolean qursl = false;
		// Same filter as getRefreahUIList: a position is kept only if its terminal equals no
		// car's.
		for (int j = 0; j < listCarID2.size(); j++) {

			for (int k = 0; k < arry.size(); k++) {
				if (map.get(arry.get(k)).equals(Allterlist.get(listCarID2.get(j)))) {
					qursl = false;
					break;
				}
				if (k == arry.size() - 1) {
					qursl = true;
				}
			}
			if (qursl == true) {
				listAllZDCar.add(listCarID2.get(j));
			}
		}
		list_layout.removeAllViewsInLayout();// 移除布局
		int index = 0;
		if (flag == 0) {
			for (int i = 0; i < zdlist.size(); i++) {
				if (onclickstopid.equals(zdlist.get(i).getZdid())) {
					index = i;
					break;
				}
			}
			// Selection is the last stop: cars go on index - stopdis, the rest are black, and the
			// last stop gets the red end-stop cell.
			if (index == zdlist.size() - 1) {
				for (int i = 0; i < zdlist.size(); i++) {
					if (i == zdlist.size() - 1) {
						list_layout.addView(getView2colorclick(zdlist.get(i), i));
						break;
					}
					boolean isbreak = true;
					for (int j = cardownstart; j >= 0; j--) {
						if (i == index - arry.get(j)) {
							isbreak = false;
							list_layout.addView(getViewCar(zdlist.get(i), i, map.get(arry.get(j))));
							cardownstart--;
							break;
						}
					}
					if (isbreak) {
						list_layout.addView(getViewColor(zdlist.get(i), i));
					}
				}
			} else {
				// cardowncaridlc is a cursor into listAllZDCar that moves past each drawn vehicle,
				// so each is used once.
				int cardowncaridlc = 0;
				for (int i = 0; i < zdlist.size(); i++) {
					if (i == zdlist.size() - 1) {
						list_layout.addView(getView2(zdlist.get(i), i));
						break;
					}
					boolean isbreak = true;
					for (int j = cardownstart; j >= 0; j--) {
						if (i == index - arry.get(j)) {
							isbreak = false;
							list_layout.addView(getViewCar(zdlist.get(i), i, map.get(arry.get(j))));
							cardownstart--;
							break;
						}
					}
					if (isbreak) {
						// Stops before the selection stay black when no car falls on them; other
						// vehicles are only checked from the selection on.
						if (i < index) {
							list_layout.addView(getViewColor(zdlist.get(i), i));
						} else {
							boolean allfalg = true;
							for (int j = cardowncaridlc; j < listAllZDCar.size(); j++) {
								// 只处理与沿途车辆终点不同的车
								for (int k = 0; k < arryfan.size()
										&& !map.get(arryfan.get(k)).equals(Allterlist.get(listAllZDCar.get(j))); k++) {
									if (listAllZDCar.get(j) < index) {
										continue;
									}
									if (i == index && index == listAllZDCar.get(j) - 1) {
										list_layout.addView(getViewColorClick2(zdlist.get(i), i, Allterlist.get(listAllZDCar.get(j)), true));
										allfalg = false;
										break;
									} else if (i == listAllZDCar.get(j) - 1) {
										Log.e("-----------busnocolor", "-----------" + listAllZDCar.get(j) + "-----" + i);
										list_layout.addView(getViewColorClick2(zdlist.get(i), i, Allterlist.get(listAllZDCar.get(j)), false));
										allfalg = false;
										break;
									}
								}
								if (!allfalg) {
									cardowncaridlc = j + 1;
									break;
								}
							}
							if (allfalg) {
								if (i == index) {
									list_layout.addView(getViewColorClick(zdlist.get(i), i));
								} else
									list_layout.addView(getView(zdlist.get(i), i));
							}
						}
					}
				}
			}
		} else if (flag == 1) {
			for (int i = 0; i < zdlistfan.size(); i++) {
				if (onclickstopid.equals(zdlistfan.get(i).getZdid())) {
					index = i;
					break;
				}
			}
			if (index == zdlistfan.size() - 1) {
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2colorclick(zdlistfan.get(i), i));
						break;
					}
					boolean isbreak = true;
					for (int j = cardownstart; j >= 0; j--) {
						if (i == index - arry.get(j)) {
							isbreak = false;
							list_layout.addView(getViewCar(zdlistfan.get(i), i, map.get(arry.get(j))));
							cardownstart--;
							break;
						}
					}
					if (isbreak) {
						list_layout.addView(getViewColor(zdlistfan.get(i), i));
					}
				}
			} else {
				int cardowncaridlc = 0;
				for (int i = 0; i < zdlistfan.size(); i++) {
					if (i == zdlistfan.size() - 1) {
						list_layout.addView(getView2(zdlistfan.get(i), i));
						break;
					}
					boolean isbreak = true;
					for (int j = cardownstart; j >= 0; j--) {
						if (i == index - arry.get(j)) {
							isbreak = false;
							list_layout.addView(getViewCar(zdlistfan.get(i), i, map.get(arry.get(j))));
							cardownstart--;
							break;
						}
					}
					if (isbreak) {
						if (i < index) {
							list_layout.addView(getViewColor(zdlistfan.get(i), i));
						} else {
							boolean allfalg = true;
							for (int j = cardowncaridlc; j < listAllZDCar.size(); j++) {
								// 只处理与沿途车辆终点不同的车
								for (int k = 0; k < arryfan.size()
										&& !map.get(arryfan.get(k)).equals(Allterlist.get(listAllZDCar.get(j))); k++) {
									if (listAllZDCar.get(j) < index) {
										continue;
									}
									if (i == index && index == listAllZDCar.get(j) - 1) {
										list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listAllZDCar.get(j)), true));
										allfalg = false;
										break;
									} else if (i == listAllZDCar.get(j) - 1) {
										Log.e("-----------busnocolor", "-----------" + listAllZDCar.get(j) + "-----" + i);
										list_layout.addView(getViewColorClick2(zdlistfan.get(i), i, Allterlist.get(listAllZDCar.get(j)), false));
										allfalg = false;
										break;
									}
								}
								if (!allfalg) {
									cardowncaridlc = j + 1;
									break;
								}
							}
							if (allfalg) {
								if (i == index) {
									list_layout.addView(getViewColorClick(zdlistfan.get(i), i));
								} else
									list_layout.addView(getView(zdlistfan.get(i), i));
							}
						}
					}
				}
			}
		}
		getScrollChange(index);
	}

	/**
	 * Finds the stop with id fullId in the list for flag. With no match it returns the last entity
	 * examined rather than null; it returns null only for an empty list or a flag other than 0 and
	 * 1.
	 */
	private RealbuszdMessageEntity getZdnameById(String fullId) {
		RealbuszdMessageEntity zd = null;
		if (flag == 0) {
			for (int i = 0; i < zdlist.size(); i++) {
				zd = zdlist.get(i);
				if (zd.getZdid().equals(fullId)) {
					return zd;
				}
			}
		} else {
			if (flag == 1) {
				for (int i = 0; i < zdlistfan.size(); i++) {
					zd = zdlistfan.get(i);
					if (zd.getZdid().equals(fullId)) {
						return zd;
					}
				}
			}
		}

		return zd;
	}

	/*
	 * 根据当前站名称和站点集合返回id
	 */
	public String getEntityByName(List<RealbuszdMessageEntity> mlist, String zdname) {
		// Returns the first stop whose name equals zdname as "id,index", e.g. a match at index 4
		// gives the id, a comma and 4; callers split on the comma. Returns null when no name
		// matches, including when zdname is null.
		for (int i = 0; i < mlist.size(); i++) { // 循环遍历集合
			if (mlist.get(i).getZdname().equals(zdname)) { // 判断站名是否与zdname相同

				return mlist.get(i).getZdid() + "," + String.valueOf(i); // 如果匹配就返回站点id和下标
			}
		}
		return null; // 如果没有一样去返回null
	}

	/**
	 * Looks up every view this screen writes to and makes this activity the click listener for the
	 * back button, map button, direction switch, favorite icon and timetable button; it must run
	 * before initData.
	 */
	private void initView() {
		rb4now_map = (Button) findViewById(R.id.rb4now_map);
		rb4now_map.setOnClickListener(this);
		shoubanche = (TextView) findViewById(R.id.shoubanche);
		mobanche = (TextView) findViewById(R.id.mobanche);
		imgback = (ImageButton) findViewById(R.id.rb4now_back);
		imgback.setOnClickListener(this);
		rb4now_xlname = (TextView) findViewById(R.id.rb4now_xlname);
		rb4now_qidian = (TextView) findViewById(R.id.rb4now_qidian);
		rb4now_zhongdian = (TextView) findViewById(R.id.rb4now_zhongdian);
		rb4now_zdnum = (TextView) findViewById(R.id.rb4now_zdnum);
		rb4now_time = (TextView) findViewById(R.id.rb4now_time);
		list_ScrollView = (HorizontalScrollView) findViewById(R.id.rb4now_scrollview);
		list_layout = (LinearLayout) findViewById(R.id.rb4now_linear);
		rb4now_zdnum2 = (TextView) findViewById(R.id.rb4now_zdnum2);
		rb4now_zdnum3 = (TextView) findViewById(R.id.rb4now_zdnum3);
		rb4now_time2 = (TextView) findViewById(R.id.rb4now_time2);
		rb4now_time3 = (TextView) findViewById(R.id.rb4now_time3);
		rb4now_item1 = (LinearLayout) findViewById(R.id.rb4now_item1);
		rb4now_item2 = (LinearLayout) findViewById(R.id.rb4now_item2);
		rb4now_item3 = (LinearLayout) findViewById(R.id.rb4now_item3);
		rb4now_dengdaifache = (TextView) findViewById(R.id.rb4now_dengdaifache);
		rbnow4_exchangelayout = (LinearLayout) findViewById(R.id.rbnow4_exchangelayout);
		rbnow4_exchangelayout.setOnClickListener(this);

		rb4now_cp = (TextView) findViewById(R.id.rb4now_cp);
		rb4now_cp2 = (TextView) findViewById(R.id.rb4now_cp2);
		rb4now_cp3 = (TextView) findViewById(R.id.rb4now_cp3);
		imageView = (ImageView) findViewById(R.id.rb4now_shoucang);
		imageView.setOnClickListener(this);
		shikebiao = (Button) findViewById(R.id.shikebiao);
		shikebiao.setOnClickListener(this);
	}

	/**
	 * Handles the five header controls by view id; stop cells use viewclick instead.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Entered with tiaozhuanflag 2: open MainActivity with FLAG_ACTIVITY_CLEAR_TOP and pass
		// the flag on; otherwise just finish.
		case R.id.rb4now_back:
			// 单击获取返回
			if (tiaozhuanflag == 2) {
				Intent intent2 = new Intent(Realbus4_NowBus.this, MainActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.putExtra("tiaozhuanflag", 2);
				startActivity(intent2);
			} else {
				finish();
			}
			break;
		// The map screen gets the selected stop id and index, whether the line is one-way, the
		// direction as text and the whole line entity; a favorite also passes the line id and
		// name.
		case R.id.rb4now_map:

			// 单击获取地图
			Intent intent = new Intent(Realbus4_NowBus.this, Realbus4_Map.class);
			intent.putExtra("zdid", onclickstopid); // 当前站点的ID
			intent.putExtra("zdindex", xulieid); // 当前站点的索引
			intent.putExtra("isfanxiang", isTwodirection); // 是否双向车
			intent.putExtra("direction", String.valueOf(flag)); // 车的方向

			// Every entry passes the whole line entity; a favorite also passes the line id and
			// name.
			if (shoucang) {
				intent.putExtra("xlid", xlid);
				intent.putExtra("xlname", xlname);
				intent.putExtra("shoucang", shoucang);

			} else {
				intent.putExtra("shoucang", shoucang);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("xlentity", en);
			intent.putExtras(bundle);

			startActivity(intent);
			break;
		case R.id.rb4now_shoucang:
			// Saving builds the favorite from what the screen shows now: line, selected stop,
			// direction, end stop labels and bus times, so it reopens at that stop and direction.
			// Removing deletes by line id.
			if (!Isshoucang) {
				Toast.makeText(Realbus4_NowBus.this, "您已收藏成功" + xlname, Toast.LENGTH_SHORT).show();
				imageView.setImageResource(R.drawable.shoucangxed);
				CollectionRoad collectionRoad = new CollectionRoad(xlid, onclickstopid, flag + "",
						rb4now_qidian.getText().toString(), rb4now_zhongdian.getText().toString(),
						shoubanche.getText().toString(), mobanche.getText().toString(), xlname);
				collDao.addCollectionRoad(collectionRoad);
				Isshoucang = true;
			} else {
				collDao.deleteCollection(xlid);
				Toast.makeText(Realbus4_NowBus.this, "您已取消收藏" + xlname,
						Toast.LENGTH_SHORT).show();
				imageView.setImageResource(R.drawable.shoucangx);
				Isshoucang = false;
			}
			break;
		// 换向
		case R.id.rbnow4_exchangelayout:
			// The network state is read once; without a network the end stop and bus time labels
			// are not updated.
			boolean wififlag = NetWorkUtils.isNetworkConnected(this);

			type = 1;
			// Isdianjishjian 1 makes the next vehicle fetch use the size-minus rule that
			// SetReffush panduan "1" expects.
			Isdianjishjian = 1;
			try {
				showDialog();
				String zhandianname = "";
				if (flag == 0) {
					flag = 1;
					// Name of the selected forward stop, used to find the matching reverse stop.
					// On a one-way line zdlistfan is empty, but the switch is hidden then.
					zhandianname = zdlist.get(xulieid).getZdname();
					if (wififlag) {
						rb4now_qidian.setText(zdlistfan.get(0).getZdname());// 将反向的改正一下
						rb4now_zhongdian.setText(zdlistfan.get(zdlistfan.size() - 1).getZdname());

					}

					// 当前反向终点站名称等于现在选中的站点名称
					if (zhandianname.equals(zdlistfan.get(zdlistfan.size() - 1).getZdname())) {
						// The selection is where the reverse direction ends, so the reverse strip
						// starts at its first stop with panduan "1"; the else branch uses panduan
						// "2" to keep the selection on the same-named reverse stop.
						xulieid = 0;
						getCarnum(xlid, flag, zdlistfan, "1");
					} else {
						// networkflag2 lets SetReffush write the xxtime labels once the reply
						// arrives.
						networkflag2 = wififlag;
						getCarnum(xlid, flag, zdlistfan, "2");
					}
					// 以下代码控制首末班车时间显示
					String xxtime1 = en.getXxtime1();
					// The reverse direction shows the xxtime fields and the forward direction the
					// sxtime fields below; a missing time shows 未知.
					if (null != xxtime1) {
						if (wififlag) {
							shoubanche.setText(xxtime1);
						}
					} else {
						if (wififlag) {
							shoubanche.setText("未知");
						}
					}
					String xxtime2 = en.getXxtime2();
					if (null != xxtime2) {
						if (wififlag) {
							mobanche.setText(xxtime2);
						}
					} else {
						if (wififlag) {
							mobanche.setText("未知");
						}
					}
				} else if (flag == 1) {
					// Back to direction 0; the forward bus times and end labels are set before the
					// selection is mapped back.
					flag = 0;

					String sxtime1 = en.getSxtime1();
					if (null != sxtime1) {
						if (wififlag) {
							shoubanche.setText(sxtime1);
						}
					} else {
						if (wififlag) {
							shoubanche.setText("未知");
						}
					}
					String sxtime2 = en.getSxtime2();
					if (null != sxtime2) {
						if (wififlag) {
							mobanche.setText(sxtime2);
						}
					} else {
						if (wififlag) {
							mobanche.setText("未知");
						}
					}

					if (wififlag) {
						rb4now_qidian.setText(zdlist.get(0).getZdname());
						rb4now_zhongdian.setText(zdlist.get(zdlist.size() - 1).getZdname());
					}
					String firstzdid = zdlist.get(0).getZdid();
					String nowzdid = onclickstopid;
					// The selection is kept only when it is not already the forward first stop:
					// its reverse name is looked up in zdlist, and getCarnum2 then reloads
					// vehicles and arrivals around it.
					if (nowzdid != null && !nowzdid.equals(firstzdid)) {

						String followname = null;
						for (int i = 0; i < zdlistfan.size(); i++) {
							if (zdlistfan.get(i).getZdid().equals(onclickstopid)) {
								followname = zdlistfan.get(i).getZdname();
								break;
							}

						}
						String waitzname = getEntityByName(zdlist, followname);
						// No forward stop of that name: reset to the first forward stop, refresh
						// the departure rows and draw a strip with no vehicles.
						if (waitzname == null) {
							xulieid = 0;
							getFacheTime();

							list_layout.removeAllViewsInLayout();
							for (int i = 0; i < zdlist.size(); i++) {
								if (i == zdlist.size() - 1) {
									list_layout.addView(getView2(zdlist.get(i), i));
									break;
								}
								if (i == 0) {
									onclickstopid = zdlist.get(i).getZdid();
									list_layout.addView(getViewColorClick(zdlist.get(i), i));
								} else {
									list_layout.addView(getView(zdlist.get(i), i));
								}

							}
							getScrollChange(0);

						} else {
							String[] fullOption = waitzname.split(","); // 分割并赋数组
							onclickstopid = fullOption[0];
							xulieid = Integer.parseInt(fullOption[1]);
							getCarnum2(xlid, flag);
						}

					} else {
						// Selection was the forward first stop: draw the plain forward strip with
						// it selected.
						getFacheTime();
						xulieid = 0;
						list_layout.removeAllViewsInLayout();
						for (int i = 0; i < zdlist.size(); i++) {
							if (i == zdlist.size() - 1) {
								list_layout.addView(getView2(zdlist.get(i), i));
								break;
							}

							if (i == 0) {
								list_layout.addView(getViewColorClick(zdlist.get(i), i));
							} else {
								list_layout.addView(getView(zdlist.get(i), i));
							}
						}
						getScrollChange(0);

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.shikebiao:
			// The timetable screen gets the direction as text with the line id and name.
			Intent intent3 = new Intent(this, TimeTableActivity.class);
			intent3.putExtra("direction", String.valueOf(flag)); // 车的方向
			intent3.putExtra("xlname", xlname);
			intent3.putExtra("xlid", xlid);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	// 正则判断是否为数字
	public boolean isNumeric(String str) {
		// True when the whole string is made of the digits 0 to 9; callers parse strtime as
		// seconds only when this holds.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Processes messages on the main thread: 1 is the timer refresh, 2 re-enables the direction
	 * switch, 3 shows the spinner without cancel, 4 hides it. showDialog and hideDialog go through
	 * here so they can be called from any thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				try {
					showDialog();
					// Timer refresh: positions use the size-minus rule, and getCarnum2 reloads
					// vehicles and then arrivals for the selected stop.
					Isdianjishjian = 1;
					getCarnum2(xlid, flag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				if (type == 1) {
					rbnow4_exchangelayout.setClickable(true);
				}
			} else if (msg.what == 3) {
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else if (msg.what == 4) {
				// Dismisses only when showing, and allows cancel again first.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.setCancelable(true);
						progressDialog.dismiss();
					}
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Queued rather than shown directly, so the spinner appears after the current main-thread work
	 * finishes.
	 */
	public void showDialog() {
		Message msg = Message.obtain();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	public void hideDialog() {
		Message msg = Message.obtain();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	/**
	 * Scrolls the strip so the cell at index is visible, posting to the scroll view so it runs
	 * after layout; it then hides the spinner, and every strip redraw ends with this call.
	 */
	public void getScrollChange(final int index) {

		// Indexes below screenWidthindex scroll back to the start.
		if (index < screenWidthindex) {
			list_ScrollView.post(new Runnable() {

				@Override
				public void run() {
					list_ScrollView.scrollTo(0, 0);
				}
			});
		} else {
			if (index >= screenWidthindex) {
				list_ScrollView.post(new Runnable() {
					@Override
					public void run() {
						int px = 0;
						// Two cells stay visible left of the selection; example index 10 gives (10
						// - 2) * 60 = 480, turned into pixels by TimeUtil.dip2px.
						int dip = (index - 2) * 60;
						px = TimeUtil.dip2px(Realbus4_NowBus.this, dip);
						list_ScrollView.scrollTo(px, 0);
					}
				});
			}
		}

		hideDialog();
	}

	/**
	 * Stop tap: the tapped cell's tag (stop id) and id (index) become the selection, the spinner
	 * shows and arrivals are refreshed. Without a network only a toast is shown and the selection
	 * stays.
	 */
	View.OnClickListener viewclick = new View.OnClickListener() {
		public void onClick(View v) {
			if (NetWorkUtils.isNetworkConnected(Realbus4_NowBus.this)){
				type = 1;
				String stopid = (String) v.getTag();
				Isdianjishjian = 1;
				onclickstopid = stopid;
				int index = v.getId();
				xulieid = index;
				showDialog();
				// The first tap reloads vehicles through getCarnum2 under the size-minus rule,
				// since entries "one" and "three" build the first lists from raw stopdis; later
				// taps reuse the lists, which the timer renews every 30 seconds.
				if (isFrist) {
					getCarnum2(xlid, flag);
					isFrist = false;
				} else {
					getWaitTime(onclickstopid, xulieid);
				}
			}else{
				BaseApplication.showToast(Realbus4_NowBus.this, "网络异常！");
			}
			
		}
	};

	/**
	 * Same choice as the back button; super.onBackPressed runs afterwards in both cases.
	 */
	@Override
	public void onBackPressed() {
		if (tiaozhuanflag == 2) {
			Intent intent = new Intent(Realbus4_NowBus.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tiaozhuanflag", 2);
			startActivity(intent);
		} else {
			finish();
		}

		super.onBackPressed();
	}

	/**
	 * Counts non-overlapping matches of "time" in str, each search starting where the last match
	 * ended; example "time={time=120}" gives 2.
	 */
	public static int getCount(String str) {
		int count = 0;
		String targetStr = "time";

		Pattern p_str = Pattern.compile(targetStr);
		Matcher m_str = p_str.matcher(str);
		for (int i = 0; m_str.find(i); i = m_str.end()) {
			count++;
		}
		return count;
	}

	/**
	 * Stops the refresh while the screen is not in front; onResume restarts it with a new timer.
	 */
	@Override
	protected void onPause() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		super.onPause();
	}

	/**
	 * Restarts the 30-second refresh, first tick 30 seconds after resuming.
	 */
	@Override
	protected void onResume() {
		StartLockWindowTimer();
		super.onResume();
	}

	/**
	 * Cancels the timer and task so no further ticks are scheduled once the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Raises the arrival alert at most once per 180 seconds for the same line, stop and direction;
	 * a different stop, direction or line, or no earlier record, alerts at once, and putCacheData
	 * then records the new time and key. Example: last alert 200 seconds ago for the same stop
	 * gives an alert, 120 seconds ago gives none.
	 */
	public static void showNotifictionIcon(Context context) {
		// "a" is the default returned for a key never stored; any of the four missing counts as no
		// earlier alert.
		String oldremintimer = spf.getString("nowbustime", "a");
		String oldremindstopid = spf.getString("nowbuszdid", "a");
		String oldremindflag = spf.getString("nowbusflag", "a");
		String reminsxlid = spf.getString("nowbusxlid", "a");
		if (!oldremintimer.equals("a") && !oldremindstopid.equals("a") && !oldremindflag.equals("a") && !reminsxlid.equals("a")) {
			String newremintime = TimeUtil.getNowTime();
			// 同一线路同一站点同一方向时，距上次提醒超过180秒才再次通知
			if (oldremindstopid.equals(onclickstopid) && oldremindflag.equals(String.valueOf(flag)) && reminsxlid.equals(en.getXllineid())) {
				try {
					Date date2 = sdf.parse(newremintime);
					Date date1 = sdf.parse(oldremintimer);
					long different = date2.getTime() - date1.getTime();
					// different is in milliseconds, so dividing by 1000 gives seconds, compared
					// against 180.
					long nowMinute = different / 1000;
					if (nowMinute > 180) {
						showNotification(context);
						putCacheData();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				showNotification(context);
				putCacheData();
			}
		} else {

			showNotification(context);
			putCacheData();
		}

	}

	/**
	 * Stores the current time with the selected stop, direction and line id under the keys
	 * showNotifictionIcon reads; commit writes them synchronously.
	 */
	public static void putCacheData() {
		SharedPreferences.Editor editor = spf.edit();// 获取编辑器
		editor.putString("nowbustime", TimeUtil.getNowTime());
		editor.putString("nowbuszdid", onclickstopid);
		editor.putString("nowbusflag", String.valueOf(flag));
		editor.putString("nowbusxlid", en.getXllineid());
		editor.commit();
	}

	/**
	 * Plays the arrival sound, then posts the notification: on API 26 and up through
	 * XNotificationManager, below that with NotificationCompat. A failure to play the sound is
	 * only logged and does not stop the notification.
	 */
	public static void showNotification(Context context) {
		NotificationManager notificationManager;
		try {
			MediaPlayer.create(context, R.raw.vehiclearrival).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			XNotificationManager.getInstance(context).setLogger(true);
			XNotificationManager.getInstance(context).sendNotification("到站提醒", "车辆即将到站,请准备上车", R.drawable.ic_appicon, false);
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setAutoCancel(true);// 自己维护通知的消失
			mBuilder.setSmallIcon(R.drawable.ic_appicon);// 设置通知图标
			mBuilder.setTicker("到站提醒");// 设置通知在status bar上显示的内容
			mBuilder.setContentText("车辆即将到站,请准备上车");// 设置显示的内容
			mBuilder.setContentTitle("到站提醒");
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel mChannel = new NotificationChannel("miscellaneous", "到站提醒", NotificationManager.IMPORTANCE_HIGH);
				notificationManager.createNotificationChannel(mChannel);
			} else {
				// Below API 26 the notification is posted with id 0, so a new alert replaces the
				// previous one.
				notificationManager.notify(0, mBuilder.build());
			}

		}
	}

}
