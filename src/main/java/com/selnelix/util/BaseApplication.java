package com.selnelix.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class BaseApplication extends Application {

    public static String Version;
    public Timer mTimer;
    public static boolean netflag = false;
    public static boolean isnetflag;
    public static ImageLoader imageLoader = ImageLoader.getInstance();
        public static String SERVER_URL = host("http://203.0.113.10:8083/kxbus/");
        public static String REALBUS_URL = host("http://203.0.113.10:9042/api/");
        public static String NEW_REALBUS_URL = host("http://203.0.113.10:9042/api/");
    public static String DownloadUrl = host("http://203.0.113.10:8083/files/download/android/PalmBusNew.apk");
    public static String BusServer_Url = host("http://203.0.113.20:18084/palmbus_serv/PalmBusJgj/");
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public IWXAPI mIWXAPI;
    public static BaseApplication application;
    public static String nowversion1;

    /** 系统属性 palmbus.host 替换地址中的主机（端口、路径不变），没有该属性时地址不变 */
    public static String host(String url) {
        String h = System.getProperty("palmbus.host");
        return h == null ? url : url.replaceFirst("//[^:/]+", "//" + h);
    }

    public static String getNowversion1() {
        return nowversion1;
    }

    public static void setNowversion1(String nowversion1) {
        BaseApplication.nowversion1 = nowversion1;
    }

    public static String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static boolean isNetflag() {
        return netflag;
    }

    public static void setNetflag(boolean netflag) {
        BaseApplication.netflag = netflag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Version = getVersion();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                netflag = getMyNet();
            }
        }, 0, 2000);
    }

    private boolean getMyNet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private String getVersion() {
        String versionname = "版本号未知";
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
                versionname = pinfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionname = "版本号未知";
        }
        return versionname;
    }

    public static void showToast(Context context,String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public static void initBaiduMap() {
        if (application != null) {
            SDKInitializer.setAgreePrivacy(application.getApplicationContext(), true);
            // 百度的隐私政策
            LocationClient.setAgreePrivacy(true);
            try {
                SDKInitializer.initialize(application.getApplicationContext());
                SDKInitializer.setCoordType(CoordType.BD09LL);
            } catch (BaiduMapSDKException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initImageLoader() {
        if (application != null) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .enableLogging().build();
            ImageLoader.getInstance().init(config);
        }
    }

    public static void initBugly() {
    }

    /**
     * 获取进程名称
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
