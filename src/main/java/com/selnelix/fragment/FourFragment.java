/*
 * Runs a feedback screen where the user types feedback, attaches up to three images, verifies a
 * phone number by SMS code, and posts everything to a server. Taps on an image slot open an action
 * sheet; the choice comes back through onClick(int), which asks for permission and then opens the
 * gallery or the camera. onActivityResult turns the returned image into Base64 text in pic1–pic3
 * and shows the next slot. The code button calls CheckIphone, which stores the server's code in
 * iphonecode and starts a 60-second countdown; submit posts only when the typed code matches it.
 * Both requests share one Volley queue, created on first use.
 */
package com.selnelix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnelix.palmbusnew.MainActivity;
import com.selnelix.palmbusnew.R;
import com.selnelix.palmbusnew.YSZCActivity;
import com.selnelix.util.ActionSheet;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.FileUtil;
import com.selnelix.util.GetPhotoFromPhotoAlbum;
import com.selnelix.util.GlideRoundTransform;
import com.selnelix.util.NetWorkUtils;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import sun.misc.BASE64Encoder;

public class FourFragment extends BaseFragment implements View.OnClickListener,
        ActionSheet.OnActionSheetSelected {

	View view;
	TextView tel1;
	TextView tel2;
	private EditText editText,iphnum,edittextcode;
	private ImageView imageview1,imageview2,imageview3,imageview1s,imageview2s,imageview3s;
	private RelativeLayout RLPic2,RLPic3;
	private Button btn, btn2, btn3, btn4;
	/**
	 * Which slot (1–3) the next picked or captured image goes into. It is set before the action
	 * sheet opens and read in onActivityResult; while it is still 0, a returned image fills no
	 * slot.
	 */
	private int carmearnum = 0;

	/**
	 * Set by goCamera and read back in onActivityResult to locate the captured file:
	 * cameraSavePath on API 24 and up, uri below that.
	 */
	private Uri uri;
	private File cameraSavePath;//拍照照片路径
	private String photoPath;//照片路径
	/**
	 * Timestamped file name built by takePhoto.
	 */
	private String pic = "";
	/**
	 * Holds "010010" until a successful SMS request replaces it with the server's code. Submit
	 * treats that value as "no code requested yet", and a successful submit puts it back.
	 */
	private String iphonecode = "010010";
	/**
	 * Base64 JPEG text for each image slot. An empty string means the slot has no image, and the
	 * value is posted exactly as stored.
	 */
	private String pic1 = "";
	private String  pic2 = "";
	private String pic3 = "";
	private RequestQueue queue;
	/* 请求识别码 */
	public static final int RC_TAKE_PHOTO = 1;//标识：拍照
	public static final int RC_CHOOSE_PHOTO = 2;//标识：相册

	//打开论坛网页
	View.OnClickListener urlclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse("http://www.transit-portal.example/Web/Forum.aspx");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	@ Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and kept in the field because onClick(int) later looks up
		// R.id.rl_top through it.
		view = inflater.inflate(R.layout.four_jianyi, null);
		tel1 = (TextView)view.findViewById(R.id.tel);
		tel2 = (TextView)view.findViewById(R.id.tel2);//点击拨打工作人员电话
		imageview1 = (ImageView)view.findViewById(R.id.carmer1);
		imageview2 = (ImageView)view.findViewById(R.id.carmer2);
		imageview3 = (ImageView)view.findViewById(R.id.carmer3);
		imageview1s = (ImageView)view.findViewById(R.id.carmers1);
		imageview2s = (ImageView)view.findViewById(R.id.carmers2);
		imageview3s = (ImageView)view.findViewById(R.id.carmers3);
		RLPic2 = (RelativeLayout)view.findViewById(R.id.RLPic2);
		RLPic3 = (RelativeLayout)view.findViewById(R.id.RLPic3);
		// The carmer views choose an image for their slot, and the carmers views below delete it;
		// all of them are dispatched in onClick(View).
		imageview1.setOnClickListener(this);
		imageview2.setOnClickListener(this);
		imageview3.setOnClickListener(this);

		imageview1s.setOnClickListener(this);
		imageview2s.setOnClickListener(this);
		imageview3s.setOnClickListener(this);

		editText = (EditText)view.findViewById(R.id.fkcontent);
		iphnum = (EditText)view.findViewById(R.id.iphonenum);//输入手机号码
		edittextcode = (EditText)view.findViewById(R.id.ipcheckcode);//输入验证码
		btn = (Button)view.findViewById(R.id.submit);
		btn2 = (Button)view.findViewById(R.id.checkcode);//获取验证码
		btn3 = (Button)view.findViewById(R.id.jianyi_user);//查看使用协议
		btn4 = (Button)view.findViewById(R.id.jianyi_ys);//查看隐私政策


		btn.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		tel1.setOnClickListener(this);//打电话
		tel2.setOnClickListener(this);//打电话

		return view;
	}

	/**
	 * 返回当前程序版本名
	 */
	private  String getVersion() {

		String versionName = "";
		try {

			PackageInfo pi=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pi.versionName;

		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}

	@ Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tel:
			case R.id.tel2:
				// Both phone labels open the phone sheet; choosing its dial item comes back to
				// onClick(int) as 400.
				ActionSheet.showSheetPhone(MainActivity.instance, this, null);
				break;
			case R.id.checkcode://点击获取验证码
				String iphonenum;

				// Trimmed first, so input of only spaces is treated as empty.
				iphonenum = iphnum.getText().toString().trim();

				if (iphonenum != null && !iphonenum.equals("")) {

					if (isMobile(iphonenum)) {
						// The button is disabled before the request goes out so repeated taps
						// cannot send duplicate SMS requests. It is enabled again by the error
						// paths or when the countdown finishes.
						btn2.setEnabled(false);
						CheckIphone(iphonenum);

					} else {
						Toast.makeText(getActivity(), "您输入的号码格式有误", Toast.LENGTH_SHORT).show();

					}
				} else {

					Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.carmer1://第一张选择图片
				// The slot number must be stored before the sheet opens, because the result
				// handler reads it only after the picker returns.
				carmearnum = 1;
				ActionSheet.showSheet(MainActivity.instance, this, null);
				break;
			case R.id.carmer2://第二张选择图片
				carmearnum = 2;
				ActionSheet.showSheet(MainActivity.instance, this, null);
				break;
			case R.id.carmer3://第三张选择图片
				carmearnum = 3;
				ActionSheet.showSheet(MainActivity.instance, this, null);
				break;
			case R.id.carmers1://第一张删除
				// Deleting the first image clears all three slots, because slot 2 is revealed only
				// after slot 1 is filled and slot 3 only after slot 2. This keeps the filled slots
				// contiguous from the first.
				pic1 = "";
				pic2 = "";
				pic3 = "";
				imageview1.setImageResource(R.drawable.camera);
				imageview2.setImageResource(R.drawable.camera);
				imageview3.setImageResource(R.drawable.camera);
				RLPic2.setVisibility(View.INVISIBLE);
				RLPic3.setVisibility(View.INVISIBLE);
				imageview1s.setVisibility(View.INVISIBLE);
				imageview2s.setVisibility(View.INVISIBLE);
				imageview3s.setVisibility(View.INVISIBLE);
				break;
			case R.id.carmers2://第二张删除
				// Deleting slot 2 also clears slot 3 and hides its container, for the same
				// contiguity.
				pic2 = "";
				pic3 = "";
				imageview2.setImageResource(R.drawable.camera);
				imageview3.setImageResource(R.drawable.camera);
				RLPic3.setVisibility(View.INVISIBLE);
				imageview2s.setVisibility(View.INVISIBLE);
				imageview3s.setVisibility(View.INVISIBLE);

				break;
			case R.id.carmers3://第三张删除
				pic3 = "";
				imageview3.setImageResource(R.drawable.camera);
				imageview3s.setVisibility(View.INVISIBLE);
				break;
			case R.id.submit:
				// Not trimmed, so feedback made only of spaces passes the empty check.
				String editext = editText.getText().toString();//获取反馈内容

				if (editext != null && !editext.equals("")) {

					// Example: with no code requested, iphonecode is still the initial value and
					// this test fails. With server code "123456" and typed " 123456 ", the trimmed
					// input matches and the form is submitted.
					if (!iphonecode.equals("010010") && iphonecode.equals(edittextcode.getText().toString().trim())) {//验证码验证成功后，提交反馈内容
						submitfkcontent(editext);

					} else if (edittextcode.getText().toString().trim() != null && !edittextcode.getText().toString().trim().equals("")) {

						// A typed code with no code requested yet asks for phone verification
						// first; otherwise the code simply didn't match.
						if (iphonecode.equals("010010")) {
							Toast.makeText(getActivity(), "请输入手机号验证", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
						}
					} else {

						Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "您要反馈内容的不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.jianyi_user:
				//使用协议
				if (NetWorkUtils.isNetworkConnected(getActivity())) {
					openWebPage(BaseApplication.host("http://wx.transit-portal.example:8083/jyfk/use_protocol.html"));
				}
				break;
				case R.id.jianyi_ys:
					//使用隐私政策
					if (NetWorkUtils.isNetworkConnected(getActivity())) {
						openWebPage(BaseApplication.host("http://wx.transit-portal.example:8083/jyfk/use_protocol_privacy.html"));
					}
			break;

		}
	}

	/*** 验证手机格式* * */
	public static boolean isMobile(String str) {
		if (StringUtils.isBlank(str)) {
			return false;
		} else {
			Pattern p = Pattern.compile("^[1](([3|5|8][\\d])|([4][4,5,6,7,8,9])"
					+ "|([6][2,5,6,7])|([7][^9])|([9][1,8,9]))[\\d]{8}$");

			Matcher m = p.matcher(str);
			return m.matches();
		}

	}

	//倒计时显示：剩余秒数（取60的余数）
	public String formatTime(long time) {

		// Milliseconds to whole seconds, then modulo 60. Example: 59500 ms gives 59 s and "59";
		// 60000 would wrap to "0".
		long second = time / 1000;
		int minSecond = (int) (second % 60);

		return String.valueOf(minSecond);
	}
	public void timerCancel() {
		timer.cancel();
	}

	public void timerStart() {
		timer.start();
	}

	/**
	 * A 60-second countdown that ticks every second. Each tick keeps the code button disabled and
	 * shows the seconds left; onFinish re-enables it with retry text.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@ Override
		public void onTick(long millisUntilFinished) {
			btn2.setEnabled(false);
			String format = formatTime(millisUntilFinished);
			btn2.setText(format + "s");

		}

		@ Override
		public void onFinish() {
			timerCancel();
			btn2.setEnabled(true);
			btn2.setText("重新获取");

		}
	};

	/**
	 * Accepts an optional minus sign, digits, and an optional fraction with at least one digit
	 * after the dot. "-3.5" is true; "3." and "" are false.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Posts the phone number to ask for an SMS code. A "success" status stores the returned code
	 * and starts the countdown. An "error" status or a network failure re-enables the button. Any
	 * other status leaves the button disabled.
	 */
	private void CheckIphone(final String conString) {

		if (queue == null) {

			queue = Volley.newRequestQueue(getActivity());//创建请求队列
		}

		StringRequest request = new StringRequest(Request.Method.POST,
				BaseApplication.host("http://203.0.113.10:8083/bsth_kxbus/Validcode/jdsms.do"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						JSONObject jsonObject = JSONObject.parseObject(response);
						if ("success".equals(jsonObject.getString("status"))) {
							iphonecode = jsonObject.getString("code");
							timerStart();
							Toast.makeText(getActivity(), "短信已发出，请注意查收验证码", Toast.LENGTH_SHORT).show();
						}

						if ("error".equals(jsonObject.getString("status"))) {

							Toast.makeText(getActivity(), "该手机超过限制请求次数5次", Toast.LENGTH_SHORT).show();
							btn2.setEnabled(true);
						}

					}
				}, new Response.ErrorListener() {

		@ Override
		public void onErrorResponse(VolleyError error) {

			btn2.setEnabled(true);
			Toast.makeText(getActivity(), "请查检查网络，重新发送", Toast.LENGTH_SHORT).show();

		}

	}) {

		//请求参数
		@ Override
		protected Map<String, String> getParams() throws AuthFailureError {

			Map<String, String> params = new HashMap<>();
			try {
				// Each UTF-8 byte is re-read as one ISO-8859-1 character. Phone numbers are ASCII
				// digits, so for them the value is unchanged: "13812345678" stays "13812345678".
				params.put("phone", new String(conString.getBytes("UTF-8"), "ISO-8859-1"));


			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return params;
		}

	};

	queue.add(request);
}
	/**
	 * Posts the feedback text, the phone number, and the three Base64 images. On success it resets
	 * the whole form and the SMS state, so the next submission needs a fresh code.
	 */
	private void submitfkcontent(final String conString) {

		if (queue == null) {

			queue = Volley.newRequestQueue(getActivity());//创建请求队列
		}
		StringRequest request = new StringRequest(Request.Method.POST ,BaseApplication.host("http://203.0.113.10:8083/bsth_kxbus/Feedback/android/advise/v2.do"),
				new Response.Listener<String>(){
					public void onResponse(String s){

						Toast.makeText(getActivity(), "感谢您的反馈,我们尽快处理的", Toast.LENGTH_SHORT).show();
						editText.setText("");
						pic1 = "";
						pic2 = "";
						pic3 = "";
						imageview1.setImageResource(R.drawable.camera);
						imageview2.setImageResource(R.drawable.camera);
						imageview3.setImageResource(R.drawable.camera);
						RLPic2.setVisibility(View.INVISIBLE);
						RLPic3.setVisibility(View.INVISIBLE);
						imageview1s.setVisibility(View.INVISIBLE);
						imageview2s.setVisibility(View.INVISIBLE);
						imageview3s.setVisibility(View.INVISIBLE);


						iphnum.setText("");
						edittextcode.setText("");
						// Putting back the initial code and stopping the countdown makes the next
						// submit require a new SMS request.
						iphonecode = "010010";
						timerCancel();
						btn2.setEnabled(true);
						btn2.setText("点击获取");

					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError e) {
				Toast.makeText(getActivity(), "反馈失败，请重新提交" + e, Toast.LENGTH_SHORT).show();
				Log.d("VolleyError", e + "");
			}
		}){
			protected Map<String,String> getParams(){
				Map<String,String> params = new HashMap<String,String>();
				try {
					// Read from the field when Volley builds the body, not when submit was tapped.
					params.put("phoneNum", iphnum.getText().toString().trim());
					// Each UTF-8 byte becomes one character: a three-byte Chinese character turns
					// into three characters here.
					params.put("content", new String(conString.getBytes("UTF-8"), "ISO-8859-1"));
					//转码
					params.put("bound", BaseApplication.getNowversion1());
					params.put("remark","");
					params.put("base64Img1",pic1);
					params.put("base64Img2",pic2);
					params.put("base64Img3",pic3);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		// A 10-second timeout with zero retries means the feedback is sent at most once, even if
		// the server is slow.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));//超时10秒，不做重试
		queue.add(request);
	}

	/**
	 * Opens the gallery; its result arrives with RC_CHOOSE_PHOTO and is handled the same way as
	 * goPhotoAlbum's.
	 */
	private void choosePhoto() {//点击选择相册 或者 图片

		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, RC_CHOOSE_PHOTO);//开启请求相册
	}

	/**
	 * Returns null when the file cannot be decoded. Otherwise it builds a bitmap from the
	 * screen-sized region at the image origin, scaled per axis by image size divided by screen
	 * size.
	 */
	public Bitmap DrawScreenImage(Context context, String path) {
		Bitmap screenImage1 = null;


		Bitmap bitmap = BitmapFactory.decodeFile(path);//将指定路径的文件转换位图


		if (bitmap != null) {//如果位图不为null
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			int screenWidth = wm.getDefaultDisplay().getWidth();//获取屏幕宽度
			int screenHeight = wm.getDefaultDisplay().getHeight();//获取屏幕高度

			int imageWidth = bitmap.getWidth();//获取选中图片宽度
			int imageHeight = bitmap.getHeight();//获取选中图片高度

			Matrix matrix = new Matrix();//创建操作图片用的矩阵对象
			matrix.postScale(((float) imageWidth / screenWidth),
					((float) imageHeight / screenHeight));//缩放图片动作
			screenImage1 = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight,
					matrix, true);
		}
		return screenImage1;

	}


	@ Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches require RESULT_OK, so cancelling the camera or the gallery leaves every
		// slot as it was.
		super.onActivityResult(requestCode, resultCode, data);
		String imagePath;

		if (requestCode == RC_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {//拍完还回图片
			// goCamera builds a content URI on N and above, whose encoded path is not a file path,
			// so the file is read from cameraSavePath there. Below N the URI is a file URI, and
			// its encoded path is the file path.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				imagePath = String.valueOf(cameraSavePath);
			} else {
				imagePath = uri.getEncodedPath();
			}
			Log.d("拍照返回图片路径:", imagePath);
			// Each slot stores its upload text, shows a rounded preview sized to its view, and
			// reveals its delete button. Slots 1 and 2 also reveal the next slot's container.
			if (carmearnum == 1) {
				pic1 = getImgFileToBase64(imagePath);
				Glide.with(getActivity()).load(imagePath).override(imageview1.getWidth(), imageview1.getHeight()).transform(new
						GlideRoundTransform(getActivity())).into(imageview1);
				RLPic2.setVisibility(View.VISIBLE);
				imageview1s.setVisibility(View.VISIBLE);
			}
			if (carmearnum == 2) {
				pic2 = getImgFileToBase64(imagePath);
				Glide.with(getActivity()).load(imagePath).override(imageview2.getWidth(), imageview2.getHeight()).transform(new
						GlideRoundTransform(getActivity())).into(imageview2);
				RLPic3.setVisibility(View.VISIBLE);
				imageview2s.setVisibility(View.VISIBLE);
			}
			if (carmearnum == 3) {
				pic3 = getImgFileToBase64(imagePath);
				Glide.with(getActivity()).load(imagePath).override(imageview3.getWidth(), imageview3.getHeight()).transform(new
						GlideRoundTransform(getActivity())).into(imageview3);
				imageview3s.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == RC_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {//相册结果回调
			// The real file path is used for Base64 encoding, while Glide loads the preview
			// straight from the returned content URI.
			imagePath = GetPhotoFromPhotoAlbum.getRealPathFromUri(getActivity(), data.getData());
			Log.d("相册返回图片路径:", imagePath + "");
			if (carmearnum == 1) {
				pic1 = getImgFileToBase64(imagePath);
				Log.d("pic1", pic1);
				Glide.with(getActivity()).load(data.getData()).override(imageview1.getWidth(), imageview1.getHeight()).transform(new
						GlideRoundTransform(getActivity())).into(imageview1);

				RLPic2.setVisibility(View.VISIBLE);
				imageview1s.setVisibility(View.VISIBLE);
			}
			if (carmearnum == 2) {
				pic2 = getImgFileToBase64(imagePath);
				Glide.with(getActivity()).load(data.getData()).override(imageview2.getWidth(), imageview2.getHeight()).transform(new
						GlideRoundTransform(getActivity())).into(imageview2);
				RLPic3.setVisibility(View.VISIBLE);
				imageview2s.setVisibility(View.VISIBLE);
			}
			if (carmearnum == 3) {

				pic3 = getImgFileToBase64(imagePath);
				Glide.with(getActivity()).load(data.getData()).override(imageview3.getWidth(), imageview3.getHeight()).transform(new
						GlideRoundTransform(getActivity())).into(imageview3);

				imageview3s.setVisibility(View.VISIBLE);
			}
		}
	}

	private void takePhoto() {//调用系统相机 进行 拍照

		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The file name comes from the current time to the second, so two captures in the same
		// second share a name.
		pic = format.format(date) + ".jpeg";


		//获取Android拍照的途径
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), pic));
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);//改变系统的保存路径

		//启动action
		startActivityForResult(i, RC_TAKE_PHOTO);


	}

	/**
	 * 调用系统相机拍照
	 */
	private void goCamera() {

		try {
			// A millisecond timestamp gives each capture its own file in the app's external cache
			// directory, and missing parent folders are created first.
			cameraSavePath = new File(getActivity().getExternalCacheDir().getPath() + "/" +
					System.currentTimeMillis() + ".jpg");
			if (!cameraSavePath.getParentFile().exists()) {
				cameraSavePath.getParentFile().mkdirs();
			}
			Intent i = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// On N and above the camera app receives a FileProvider content URI plus a read grant;
			// older versions get the raw file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(BaseApplication.application, "com.selnelix.palmbusnew.fileprovider", cameraSavePath);
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(cameraSavePath);
			}

			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(i, RC_TAKE_PHOTO);
		} catch (Exception e) {
			// Any failure, such as getExternalCacheDir returning null, is only logged, and no
			// camera opens.
			e.printStackTrace();
		}
	}

	/**
	 * 调用系统相册
	 */
	private void goPhotoAlbum() {

		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);


			intent.setType("image/*");

			startActivityForResult(intent, RC_CHOOSE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	ActionSheet选项的回调：相册、拍照、打电话
	* */
	@ Override
	public void onClick(int which) {
		// 100 opens the gallery after storage permission and 200 opens the camera after camera
		// permission; both requests use code 104. A denial does nothing. 400 opens the dialer with
		// a fixed number.
		switch (which) {
			case 100:
				hasPermissions(view.findViewById(R.id.rl_top), "储存权限使用说明", "用于获取反馈素材，后续提交反馈",
						104, new PermissionCallback() {

							@ Override
							public void onPermissionsGranted(int requestCode) {
								goPhotoAlbum();
							}

							@Override
							public void onPermissionsDenied() {

							}
						}, Manifest.permission.READ_EXTERNAL_STORAGE);
				break;

			case 200:

				hasPermissions(view.findViewById(R.id.rl_top), "相机权限使用说明", "用于拍摄反馈素材，后续提交反馈",
						104, new PermissionCallback() {

							@ Override
							public void onPermissionsGranted(int requestCode) {
								goCamera();
							}

							@Override
							public void onPermissionsDenied() {

							}
						}, Manifest.permission.CAMERA);
				break;

			case 400:
				Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:55501234"));
				startActivity(intent);
				break;
		}

	}
	//用来获取画质后的图片的base64位图
	public String getImgFileToBase64(String  files) {
		// Downsampled through FileUtil with 800 by 800 bounds. A null bitmap yields "", which the
		// upload treats as "no image".
		Bitmap mbitmap = FileUtil.decodeSampledBitmap(files, 800, 800);
		if (mbitmap == null) {//路径取不到或图片无法解码时不附带图片
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 100, then Base64 text ready to post as a form field.
		mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//把位图写入指定的转换为jpeg。
		byte[] bytes = bos.toByteArray();
		return new BASE64Encoder().encode(bytes);//返回Base64编码过的字节数组字符串
	}
	private void openWebPage(String url){
		// The URL goes to YSZCActivity in the "path" extra.
		Intent intent = new Intent(getActivity() ,YSZCActivity.class);
		intent.putExtra("path",url);
		startActivity(intent);
	}
}
