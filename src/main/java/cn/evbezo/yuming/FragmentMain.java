/*
 * Checks whether a domain name can be registered. The user types a name and picks a suffix from a
 * fixed list; a search starts QueryTask on its own thread, which fetches the checker's reply,
 * turns it into a message and posts it to ResultHandler. ResultHandler shows an error alert or
 * puts the text into tvData for an available name and tvNoData otherwise. Views are looked up in
 * onActivityCreated, so onClick depends on that having run, and the progress dialog opened by
 * onClick is closed by QueryTask on every path.
 */
package cn.evbezo.yuming;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FragmentMain extends Fragment implements View.OnClickListener{
	/**
	 * Built in onActivityCreated on the main thread, so the default Handler constructor binds it
	 * to that looper and handleMessage runs where views may be touched.
	 */
	ResultHandler resultHandler;
	EditText et_YM,et_YMType;	
	TextView btnSearch,btnClear;
	TextView tvData,tvNoData;
	ProgressDialog dialog;
	AlertDialog alertDialog;
	/**
	 * The picker lists these in order, and the chosen index indexes straight back into this array.
	 */
	String [] YMType={".com",".cn",".net",".com.cn",".gov.cn",".org",".cc",".info",".biz"
			,".org.cn",".mobi",".net.cn",".co"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resultHandler = new ResultHandler();
		// These ids are found in the activity's whole view tree, which by now includes this
		// fragment's inflated layout.
		et_YM = (EditText) getActivity().findViewById(R.id.et_YM);
		et_YMType = (EditText) getActivity().findViewById(R.id.et_YMType);
		btnSearch = (TextView)getActivity().findViewById(R.id.btnSearch);
		btnClear = (TextView) getActivity().findViewById(R.id.btnClear);
		btnSearch.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		et_YMType.setOnClickListener(this);
		tvData = (TextView)getActivity().findViewById(R.id.tvData);
		tvNoData = (TextView)getActivity().findViewById(R.id.tvNoData);
	}
	@Override
	public void onClick(View v) {
		// Every click first hides any previous result.
		tvData.setVisibility(View.GONE);
		tvNoData.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.et_YMType:
			// The suffix field opens a list dialog rather than being typed into; it cannot be
			// cancelled, so the user must pick one, and picking an item writes it into the field.
			alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle("选择域名后缀")
					.setItems(YMType, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {							
							et_YMType.setText(YMType[which]);
						}
					}).setCancelable(false).create();
			alertDialog.show();			
			break;
		case R.id.btnSearch:
			// Both fields must be non-empty before a query starts; a name of only spaces still
			// passes, since isEmpty checks only for zero length.
			if(TextUtils.isEmpty(et_YM.getText().toString())){
				Toast.makeText(getActivity(), "请输入要查询的域名！", Toast.LENGTH_LONG).show();
			}else{
				if(TextUtils.isEmpty(et_YMType.getText().toString())){
					Toast.makeText(getActivity(), "请选择您要查询的域名后缀！", Toast.LENGTH_LONG).show();
				}else{
					dialog = ProgressDialog.show(getActivity(), null, "正在查询，请耐心等候…");
					new Thread(new QueryTask()).start();
				}				
			}
			break;
		case R.id.btnClear:
			et_YM.setText("");
			et_YMType.setText("");
			break;
		default:
			break;
		}
	}
	class QueryTask implements Runnable{
		@Override
		public void run() {
			String result = "";
			// For example "example" plus ".com" gives "example.com", which is URL-encoded into the
			// query.
			String YMName = et_YM.getText().toString() + et_YMType.getText().toString();
			Message message = new Message();
			Bundle bundle = new Bundle();
			try {
				String path = "http://pandavip.www.net.cn/check/check_ac1.cgi?domain="+URLEncoder.encode(YMName, "UTF-8");
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setUseCaches(false);
				if(conn.getResponseCode()==200){
					InputStream inputStream = conn.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
					String tmpString;
					while((tmpString = bufferedReader.readLine() )!= null){
						// Lines are joined without separators, so the later keyword search sees
						// one continuous string.
						result += tmpString;
					}		
					bufferedReader.close();
				}else{
					result = "网络错误";
				}
			} catch (Exception e) {
				result = "系统错误";
			}finally{
				// Runs whether the request succeeded or threw, so the dialog always closes and
				// exactly one message is always sent.
				dialog.dismiss();
				// 出错时原样传递错误标记，由ResultHandler弹出提示
				if(result.equals("网络错误") || result.equals("系统错误")){
					bundle.putString("result", result);
				}else if(result.contains("Domain name is available")){
					bundle.putString("result", "域名" + YMName + "可以注册！");
				}else{
					bundle.putString("result", "域名" + YMName + "已经被注册！");
				}
				message.setData(bundle);
				resultHandler.sendMessage(message);
			}
		}		
	}
	/**
	 * The error markers are matched exactly after trimming; anything else is shown as a result.
	 */
	class ResultHandler extends Handler{		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			result = result.trim();	
			if(result.equals("网络错误") || result.equals("系统错误")){
				// If the fragment is detached, no activity is left to build the dialog, so the
				// error is dropped.
				if(getActivity()==null){
					return;
				}
				alertDialog = new AlertDialog.Builder(getActivity())
					.setMessage("查询失败，请检查您的网络！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
						}
					}).create();
				alertDialog.show();
			}else{
				// This keyword matches the text QueryTask writes for an available domain, so the
				// two strings must change together; e.g. "域名example.com可以注册！" goes to tvData.
				if(result.contains("可以注册")){
					tvData.setText(result);
					tvData.setVisibility(View.VISIBLE);					
				}else{
					tvNoData.setText(result);
					tvNoData.setVisibility(View.VISIBLE);
				}				
			}
		}		
	}
}
