/*
 * Collects device and app details (IMEI/MEID, Wi-Fi MAC, version name, app label, public IP with
 * location) and reports them to a statistics endpoint. Every getter returns an empty string rather
 * than null or an exception when a value is missing or the lookup fails, and logs the outcome at
 * error level tagged with the app label from getSoftName. The two Add methods each start a
 * background thread that calls these getters, URL-encodes the values into a query string and sends
 * one HTTP GET, logging the first line of the reply. getIP does blocking network I/O; on Android's
 * main thread that call is refused, so it would fall into its catch and return an empty string.
 */
package cn.evbezo.myjar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class MyJAR {
	/**
	 * Ad categories: banner, interstitial, app recommendation and video.
	 */
	public enum ADTypeList{横幅广告,插屏广告,软件推荐,视频广告}
	/**
	 * An empty string comes back when the telephony service reports null or empty, or when the
	 * lookup throws, for example for lack of the phone-state permission.
	 */
	public static String getIMEI(Context context){
		String IMEI="";
		try{
			 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);     
			 IMEI = tm.getDeviceId(); //取出IMEI或者MEID
			 if(IMEI !=null && !IMEI.equals("")){
				 Log.e(getSoftName(context), "您的IMEI(MEID)是："+IMEI);
			 }else{
				 IMEI="";
				 Log.e(getSoftName(context), "无法获取IMEI(MEID)！");
			 }			 
		} catch (Exception e) {
			IMEI="";
			Log.e(getSoftName(context), "获取IMEI(MEID)时出现异常，异常信息是"+e.toString());
		}
		return IMEI;
    }
	/**
	 * A null WifiInfo, a null or empty address, or any exception all produce an empty string.
	 */
	public static String getMAC(Context context){
		String MAC="";
		try {	
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if(info !=null ){
				MAC = info.getMacAddress();
				if(MAC!=null && !MAC.equals("")){
                    Log.e(getSoftName(context), "您的MAC地址是："+MAC);									
				}else{
					MAC="";
					Log.e(getSoftName(context), "无法获取MAC地址，可能是手机或平板电脑在开机后没有开启过WIFI功能！");
				}
			}else{
				MAC="";
				Log.e(getSoftName(context), "WIFIInfo对象为null，无法获取MAC地址！");
			}
		} catch (Exception e) {	
			MAC="";
			Log.e(getSoftName(context), "获取MAC地址时出现异常，异常信息是"+e.toString());
		}
        return MAC;
    }	
	/**
	 * Reads versionName from this package's own PackageInfo; flags 0 asks for no extra data. A
	 * null or empty name, or a failed lookup, yields an empty string.
	 */
	public static String getVersion(Context context){
		String Version="";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			Version = packInfo.versionName;
			if(Version!=null&&!Version.equals("")){
				Log.e(getSoftName(context), "当前版本号是："+Version);
			}else{
				Version="";
				Log.e(getSoftName(context), "无法获取版本号！");
			}
			
		} catch (Exception e) {
			Version="";
			Log.e(getSoftName(context), "获取软件版本号时出现异常，异常信息是"+e.toString());
		}
		return Version;
	}
	/**
	 * Uses a fixed log tag, because tagging with its own result would make this method call itself
	 * without end.
	 */
	public static String getSoftName(Context context){
		String SoftName="";
		try{
			PackageManager packageManager = context.getPackageManager();   
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);   
			SoftName= applicationInfo.loadLabel(packageManager).toString();
			if(SoftName!=null&&!SoftName.equals("")){
				Log.e("晴川小屋", "当前软件的名称是："+SoftName);
			}else{
				SoftName="";
				Log.e("晴川小屋", "无法获取当前软件的名称！");
			}						
		}catch(Exception e){
			SoftName="";
			Log.e("晴川小屋", "获取当前软件名称时出现异常，异常信息是"+e.toString());
		}
		return SoftName;
	}
	public static String getIP(final Context context){
		String IP="";
		try{	
			String path = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";	    			    			
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			if(conn.getResponseCode()==200){
				InputStream inputStream = conn.getInputStream();	
				// No charset is given here, so the platform default decodes the reply, unlike the
				// Add methods, which read UTF-8.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder retJSON = new StringBuilder();	
				String tmpString;
				while((tmpString = bufferedReader.readLine())!=null){
					// The appended newlines are harmless because the JSON parser ignores
					// whitespace between tokens.
					retJSON.append(tmpString+"\n");										
				}
				bufferedReader.close();
				JSONObject jsonRoot = new JSONObject(retJSON.toString());
				if(jsonRoot.getString("code").equals("0")){
					JSONObject data = jsonRoot.getJSONObject("data");
					IP = data.getString("ip")+"("+data.getString("country")+data.getString("region")+data.getString("city")+data.getString("isp")+")";					
					Log.e(getSoftName(context), "您的IP地址是："+IP);
				}else{
					IP="";
					Log.e(getSoftName(context), "IP接口异常，无法获取IP地址！");					
				}
			}else{
				IP="";
				Log.e(getSoftName(context), "网络连接异常，无法获取IP地址！");
			}
		}catch(Exception e){
			IP="";
			Log.e(getSoftName(context), "获取IP地址时出现异常，异常信息是："+e.toString());
		}
		return IP;
	}	
	/**
	 * Returns at once; all lookups and the request happen on a new thread. A getter that fails
	 * contributes an empty field, so the request is still sent with that parameter blank.
	 */
	public static void AddMobileLog(final Context context){		
		new Thread(new Runnable(){
			@Override
			public void run() {
				String IP=getIP(context);		               
                try { 
                	// Each value is encoded as UTF-8 so that spaces and non-ASCII app labels
                	// survive in the query string; URLEncoder.encode throws on null, which the
                	// getters never return.
                	String path = "http://stats.example/Mobile/AddMobileLog?SoftName="+URLEncoder.encode(getSoftName(context), "UTF-8")+                    			
                			"&Version="+URLEncoder.encode(getVersion(context), "UTF-8") +
                			"&MobileID="+URLEncoder.encode(getIMEI(context), "UTF-8") +
                			"&MAC="+URLEncoder.encode(getMAC(context), "UTF-8") +
                			"&IP="+URLEncoder.encode(IP, "UTF-8") +
                			"&SystemVersion="+URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") +
                			"&PhoneMode="+URLEncoder.encode(Build.MODEL, "UTF-8");                             
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);                    
                    if(conn.getResponseCode()==200){
                    	InputStream inputStream = conn.getInputStream();
                     	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                     	// Only the first line of the server reply is logged; the rest is ignored.
                     	Log.e(getSoftName(context), bufferedReader.readLine());                     
                     	bufferedReader.close();
                    }else{
                    	Log.e(getSoftName(context), "网络连接失败！");
                    }                  
                } catch (Exception e) {               	
                    Log.e(getSoftName(context), "添加用户使用记录时出现异常，异常信息是："+e.toString());
                      
                }
			}			
		}).start();        
	}
	/**
	 * Same flow as AddMobileLog, with ADName and ADType added. If either is null,
	 * URLEncoder.encode throws, the catch logs it and no request is sent.
	 */
	public static void AddMobileAdClickCount(final Context context,final String ADName,final String ADType){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String IP=getIP(context);		                	                 
				try { 
                	String path = "http://stats.example/Mobile/AddMobileAdClickCount?SoftName="+URLEncoder.encode(getSoftName(context), "UTF-8")+                    			
                			"&Version="+URLEncoder.encode(getVersion(context), "UTF-8") +
                			"&MobileID="+URLEncoder.encode(getIMEI(context), "UTF-8") +
                			"&MAC="+URLEncoder.encode(getMAC(context), "UTF-8") +
                			"&ADName="+URLEncoder.encode(ADName, "UTF-8") +
                			"&ADType="+URLEncoder.encode(ADType, "UTF-8") +
                			"&IP="+URLEncoder.encode(IP, "UTF-8") +
                			"&SystemVersion="+URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") +
                			"&PhoneMode="+URLEncoder.encode(Build.MODEL, "UTF-8");                             
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);                    
                    if(conn.getResponseCode()==200){
                    	InputStream inputStream = conn.getInputStream();
                     	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                     	Log.e(getSoftName(context), bufferedReader.readLine());                     
                     	bufferedReader.close();
                    }else{
                    	Log.e(getSoftName(context), "网络连接失败！");
                    }                  
                } catch (Exception e) {               	
                    Log.e(getSoftName(context), "添加广告点击记录时出现异常，异常信息是："+e.toString());
                      
                }
			}		
							
		}).start();		
	}	
}
