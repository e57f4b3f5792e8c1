/*
 * AsyncTask that POSTs URL-encoded form fields to a URL and passes the response body to a MyNet
 * callback on the UI thread. execute takes the URL first, then alternating name/value strings.
 * doInBackground builds the form, and getConnection sends it with 3-second connect and read
 * timeouts. onPostExecute calls onSuccess for a non-empty body, or onFail with the last status
 * code otherwise.
 */
package com.selnelix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MyNetAsntyTask extends AsyncTask<String, Integer, String> {

    private List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
    private MyNet mynet;
    private Context context;
    /**
     * Static, so this one value is shared by every task instance; onFail receives whatever value
     * was written last.
     */
    private static int code;

    public MyNetAsntyTask(Context context, MyNet mynet) {
        this.context = context;
        this.mynet = mynet;
    }

    /**
     * Callbacks are invoked from onPostExecute, so they run on the UI thread. Only onSuccess has
     * to be implemented.
     */
    public static abstract class MyNet {
        public abstract void onSuccess(Context context, String result);

        public void onError(Context context) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
        }

        public void onFail(Context context, int code) {
            BaseApplication.isNetflag();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        // Pairs are read from index 1: execute(url, "a", "1", "b", "2") sends a=1 and b=2. An odd
        // number of trailing strings makes params[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 1; i < params.length; i += 2) {
            formParams.add(new BasicNameValuePair(params[i],
                    params[i + 1]));
        }
        return getConnection(url, formParams);
    }

    private String getConnection(String url, List<BasicNameValuePair> params) {
        // An empty string means failure. It stays empty for any status other than 200 and for any
        // exception.
        String result = "";
        HttpClient client = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            if (params != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 3000);
            // 这里是用httpclient的方式来提交的post数据
            client = new DefaultHttpClient(httpParams);
            // 允许访问网络，兼容高版本
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // This relaxes StrictMode checks on the calling thread, which here is the AsyncTask
            // worker thread, not the UI thread.
            StrictMode.setThreadPolicy(policy);
            // 获取反馈信息
            HttpResponse response = client.execute(httpPost);
            // 获取状态码
            // 获得返回的回执状态码
            code = response.getStatusLine().getStatusCode();
            if (code == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            // This fixed code is what onFail receives when the request throws, for example on a
            // timeout or an unreachable host.
            code = 456789;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A 200 response with an empty body also goes to onFail, with code 200.
        if (result.length() != 0) {
            mynet.onSuccess(context, result);
        } else {
            mynet.onFail(context, code);
        }
    }
}
