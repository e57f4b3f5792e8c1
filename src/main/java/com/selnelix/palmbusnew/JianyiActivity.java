/*
 * Collects a feedback text from one input field and submits it to the server, closing the screen
 * once the reply reports success. onCreate builds a portrait, title-less layout with a tinted
 * status bar and wires both buttons to onClick. onClick either finishes the activity or checks the
 * text and hands it to setData for the asynchronous request.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.selnelix.util.NetWorkUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class JianyiActivity extends Activity implements View.OnClickListener{

	private Button btntijiao;
	private ImageButton btnback;
	private EditText txtjy;
	public static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jianyi);
		// Tinting is only styling, so any failure is logged and the screen still opens.
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		btntijiao=(Button)findViewById(R.id.jy_btn);
		btnback=(ImageButton)findViewById(R.id.jy_back);
		txtjy=(EditText)findViewById(R.id.jy_txt);
		btntijiao.setOnClickListener(this);
		btnback.setOnClickListener(this);
	}
	/**
	 * Sets or clears the translucent-status flag with OR and AND-NOT, leaving every other window
	 * flag as it was.
	 */
	private void setTranslucentStatus(boolean on) {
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
	@Override
	public void onClick(View v) {
	    String strjy;
		switch(v.getId()){
			case R.id.jy_back:finish();			break;
			case R.id.jy_btn:
				// Trimming makes input of only spaces count as empty, so it gets the warning toast
				// and nothing is sent.
				strjy=txtjy.getText().toString().trim();
				if(strjy==null||strjy.length()==0){
					BaseApplication.showToast(this, "意见不能为空！");break;
				}
			   setData(strjy,"0000");
			
			break;
		}		
	}
	private void setData(String strjy, String strphone) {
		MyNetAsntyTask netTask = new MyNetAsntyTask(getApplicationContext(), new MyNetAsntyTask.MyNet() {
			
			@Override
			public void onSuccess(Context mContext, String json) {
				// Success is judged only by the substring "success" anywhere in the reply; the
				// screen closes only then, so the typed text stays for a retry.
				if (json.contains("success")) {
					BaseApplication.showToast(getApplicationContext(), "提交成功！");
					finish();
				} else {
					BaseApplication.showToast(getApplicationContext(), "提交失败，请重试！");
				}
			}
			
			@Override
			public void onFail(Context mContext, int error_code) {
				super.onFail(mContext, error_code);
				// The failure toast depends on connectivity: with a network the user is asked to
				// retry, without one a network-error message appears.
				if (NetWorkUtils.isNetworkConnected(JianyiActivity.this)) {
					BaseApplication.showToast(getApplicationContext(), "提交失败，请重试！");
				} else {
					BaseApplication.showToast(getApplicationContext(), "网络异常！");
				}
			}
			
			@Override
			public void onError(Context mContext) {
				super.onError(mContext);
				BaseApplication.showToast(getApplicationContext(), "提交失败，请重试！");
			}
			
		});
		
		// After the URL the arguments run as name, value pairs: the fixed phone value under
		// suggtionphone and the feedback under suggtioncontent.
		netTask.execute(BaseApplication.SERVER_URL+"Suggtion/BackSuggtion.do", "suggtionphone",strphone, "suggtioncontent", strjy);
	}
}
