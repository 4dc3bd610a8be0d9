/*
 * Shows the SDK's home and login dialogs, inflated from layouts looked up by name. The portrait or
 * landscape variant is chosen from the display size at construction. Only one CustomDialog is kept
 * in mDialog: each show method dismisses the previous one, then adds a new one in a fragment
 * transaction committed with state loss allowed. The home page routes to register, find password,
 * the login page or guest fast registration. The login page checks input, requests a permission,
 * and passes the credentials to PritatixSdkUser.doSdkLogin. Its history dropdown is built from
 * PritatixUserManager data through DeleteableListAdapter.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 快速注册，登入，注册页面
 *
 */
public class LoginDialog {

	private int testCount = 0;
	//登入基础对象
	private PritatixSdkUser mSdkUser;
	//弹框
	private CustomDialog mDialog;
	//mScreenOrientation=1 竖屏，=0 横屏
	private int mScreenOrientation;
	private Activity mActivity;
	/**
	 * Built lazily on the first arrow click and reset to null by each showLoginPage, so every
	 * login page builds its own dropdown.
	 */
	private PopupWindow mPopupWindow;	// 下拉帐号列表对象

	public LoginDialog(Activity activity, PritatixSdkUser sdkUser) {
		this.mActivity = activity;
		this.mSdkUser = sdkUser;

		// Orientation is decided once, here, from the current display size. A later rotation does
		// not change the layouts chosen.
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Only a strictly taller display counts as portrait; a square display of 1080x1080 falls
		// to landscape.
		if (size.x < size.y) {
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}

	/**
	 *  校验用户名 密码不为空
	 * @param username
	 * @param pwd
	 * @return
	 */
	private String checkLoginInfo(String username, String pwd) {
		// Returns null when both fields are filled. Username is checked first, so at most one
		// message comes back.
		String message = null;

		if (StringUtil.isEmpty(username)) { // 用户名为空
			message = ResUtil.getString(mActivity, "lt_input_username_msg");
		} else if (StringUtil.isEmpty(pwd)) { // 密码为空
			message = ResUtil.getString(mActivity, "lt_input_password_msg");
		}
		return message;
	}
	/**
	 * 显示登入提示信息
	 * @param message 提示信息
	 */
	public void showLoginTip(String message) {
		Toast toastCenter = Toast.makeText(mActivity, message, Toast.LENGTH_LONG);
		toastCenter.setGravity(Gravity.CENTER, 0, 0);
		toastCenter.show();
	}

	/**
	 * 显示首页
	 * 快速注册，快速登入，已有帐号去登入
	 */
	public void showHomePage() {
		// Dismisses any open dialog first, so switching pages never stacks two dialogs.
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
		}
		int home_id;
		Resources resources = mActivity.getResources();
		// Guest login stays on unless the config value is exactly "0". A null or any other value
		// picks the layouts that contain the visitor button.
		if(!"0".equals(SdkConfigUtil.getSdkConfig().getGuestLogin())) {
			if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // 竖屏
				home_id = resources.getIdentifier("home_portrait", "layout", mActivity.getPackageName());
			}else { //横屏
				home_id = resources.getIdentifier("home_landscape", "layout", mActivity.getPackageName());
			}
		}else {
			if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // 竖屏
				home_id = resources.getIdentifier("home_portrait_v2", "layout", mActivity.getPackageName());
			}else { //横屏
				home_id = resources.getIdentifier("home_landscape_v2", "layout", mActivity.getPackageName());
			}
		}
		// Inflated without a parent because the view is handed to the CustomDialog as its content.
		View view = View.inflate(mActivity, home_id, null);
		//FragmentManager获取
		FragmentManager fm = mActivity.getFragmentManager();
		//FragmentTransaction开启一个事务
		FragmentTransaction transaction = fm.beginTransaction();
		//自定义对话框
		mDialog = new CustomDialog();
		mDialog.setContentView(view);
		//添加对话框,tag可以作为标记找到这个对话框
		transaction.add(mDialog,"homeDialog");
		//提交事务
		transaction.commitAllowingStateLoss();

		// These ids are resolved by name, so every home layout variant must define them.
		int forget_pwd = resources.getIdentifier("forget_pwd", "id", mActivity.getPackageName());
		int regiser = resources.getIdentifier("regiser", "id", mActivity.getPackageName());
		int registered_login = resources.getIdentifier("registered_login", "id", mActivity.getPackageName());
		int left = resources.getIdentifier("left", "id", mActivity.getPackageName());
		int ltclose = resources.getIdentifier("ltclose", "id", mActivity.getPackageName());



		LinearLayout forgetPwd = (LinearLayout) view.findViewById(forget_pwd);
		LinearLayout register = (LinearLayout) view.findViewById(regiser);
		LinearLayout registeredLogin = (LinearLayout) view.findViewById(registered_login);
		ImageView goBack = (ImageView) view.findViewById(left);
		ImageView close = (ImageView) view.findViewById(ltclose);

		//注册帐号
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PritatixSDK.getInstance().register(null);
			}
		});

		//忘记密码
		forgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PritatixSDK.getInstance().findPwd(null);
			}
		});

		// showLoginPage dismisses this home dialog before opening the login one.
		registeredLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoginPage();
			}
		});

		// The visitor button exists only in the non-v2 layouts. This check matches the layout
		// choice above, so the lookup never runs on a v2 layout.
		if(!"0".equals(SdkConfigUtil.getSdkConfig().getGuestLogin())) {
			int visitor = resources.getIdentifier("visitor", "id", mActivity.getPackageName());
			LinearLayout visitors = (LinearLayout) view.findViewById(visitor);
			//快速注册
			visitors.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts fast registration, then closes the home dialog.
					PritatixSDK.getInstance().fastRegister(null);
					if (mDialog != null) {
						mDialog.dismissAllowingStateLoss();
					}
				}

			});
		}

		//返回
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Activity.getIntent returns the same Intent each time, so the extras added here
				// travel with the result set below.
				Intent intent = mActivity.getIntent();
				Bundle bd = new Bundle();
				JSONObject returnJson = new JSONObject();
				try {
					returnJson.put("message", "cancel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result payload is the JSON {"message":"cancel"} stored under
				// BaseConstantUtil.RESULT.
				bd.putString(BaseConstantUtil.RESULT, returnJson.toString());
				intent.putExtras(bd);
				// Sets the cancel result but only dismisses the dialog; the activity itself is not
				// finished here.
				mActivity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, mActivity.getIntent());
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();

				}
			}
		});

		//隐藏
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Close behaves exactly like the back button: same cancel payload, same result
				// code, same dismiss.
				Intent intent = mActivity.getIntent();
				Bundle bd = new Bundle();
				JSONObject returnJson = new JSONObject();
				try {
					returnJson.put("message", "cancel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bd.putString(BaseConstantUtil.RESULT, returnJson.toString());
				intent.putExtras(bd);
				mActivity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, mActivity.getIntent());
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();

				}
			}
		});
	}

	/**
	 * 显示登入页
	 * 注册
	 */
	public void showLoginPage() {
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
		}
		// The layout follows the orientation fixed in the constructor.
		int loginId;
		View view;
		Resources resources = mActivity.getResources();
		if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // 竖屏
			loginId = resources.getIdentifier("login_portrait","layout",mActivity.getPackageName());
			view = View.inflate(mActivity, loginId, null);
		}else { //横屏
			loginId = resources.getIdentifier("login_landscape","layout",mActivity.getPackageName());
			view = View.inflate(mActivity, loginId, null);
		}
		//FragmentManager获取
		FragmentManager fm = mActivity.getFragmentManager();
		//FragmentTransaction开启一个事务
		FragmentTransaction transaction = fm.beginTransaction();
		//自定义对话框
		mDialog = new CustomDialog();
		mDialog.setContentView(view);
		//添加对话框,tag可以作为标记找到这个对话框
		transaction.add(mDialog,"loginDialog");
		//提交事务
		transaction.commitAllowingStateLoss();

		int usernameId = resources.getIdentifier("username", "id", mActivity.getPackageName());
		int passwordId = resources.getIdentifier("password", "id", mActivity.getPackageName());
		int login_submit_text = resources.getIdentifier("login_submit_text", "id", mActivity.getPackageName());
		int find_pwd = resources.getIdentifier("find_pwd", "id", mActivity.getPackageName());
		int registers = resources.getIdentifier("registers", "id", mActivity.getPackageName());
		int findGM = resources.getIdentifier("findGM", "id", mActivity.getPackageName());
		int pushId = resources.getIdentifier("push", "id", mActivity.getPackageName());

		// The back and close icons are looked up only in portrait; in landscape they stay null and
		// get no listeners below.
		int left = 0;
		int ltclose = 0;
		if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			left = resources.getIdentifier("left", "id", mActivity.getPackageName());
			ltclose = resources.getIdentifier("ltclose", "id", mActivity.getPackageName());
		}

		final EditText username = (EditText) view.findViewById(usernameId);
		final EditText password = (EditText) view.findViewById(passwordId);
		TextView loginSubmitText= (TextView) view.findViewById(login_submit_text);
		TextView findPwd= (TextView) view.findViewById(find_pwd);
		TextView register = (TextView) view.findViewById(registers);
		TextView findGm = (TextView) view.findViewById(findGM);
		ImageView push = (ImageView) view.findViewById(pushId);
		ImageView iv_back = null;
		ImageView iv_close = null;
		if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			iv_back = (ImageView) view.findViewById(left);
			iv_close = (ImageView) view.findViewById(ltclose);
		}

		loginSubmitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so the latest typed text is used.
				final  String usernameStr = username.getText().toString();
				final String passwordStr = password.getText().toString();
				String message = checkLoginInfo(usernameStr, passwordStr);

				if (message != null) { // 登录提示
					showLoginTip(message);
				} else {
					// Reached only when both fields are non-empty. Request code 4 is used, and the
					// login runs solely from onPermissionGranted.
					PermissionUtil.requestPermission(mActivity, 4, ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
						@Override
						public void onPermissionGranted(int requestCode) {
							mSdkUser.doSdkLogin(usernameStr, passwordStr);
						}

						@Override
						public void onPermissionRequest() {

						}
					});
				}
			}
		});


		findPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PritatixSDK.getInstance().findPwd(null);
			}
		});

		//注册帐号
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PritatixSDK.getInstance().register(null);
			}
		});

		//跳转到客服
		findGm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the customer-service URL with ACTION_VIEW, then closes the login dialog.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(PritatixConstant.FIND_GM);
				intent.setData(content_url);
				mActivity.startActivity(intent);
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
			}
		});

		// Same portrait guard as the lookups, so the null landscape icons are never touched.
		if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mDialog != null) {
						mDialog.dismissAllowingStateLoss();
					}
				}
			});

			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mDialog != null) {
						mDialog.dismissAllowingStateLoss();
					}
				}
			});
		}
		//下拉列表
		mPopupWindow = null;
		// Toggles the dropdown: the first click builds it; later clicks hide or re-show the same
		// window and list.
		push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null) {
					if(mPopupWindow.isShowing()){
						mPopupWindow.dismiss();
						// Focus is dropped when the dropdown is hidden; popupWindow enables it
						// when building, but a re-show leaves it as set here.
						mPopupWindow.setFocusable(false);
					}else{
						// Same 20-pixel left offset as the first show, so the list reopens in the
						// same place.
						mPopupWindow.showAsDropDown(username, -20, 0);
					}
				} else {
					popupWindow(username, password);
				}
			}
		});

	}
	/**
	 * Closes only the current dialog; an open dropdown is not dismissed here.
	 */
	public void dismiss(){
		if (mDialog !=null) {
			mDialog.dismissAllowingStateLoss();
		}
	}
	/**
	 * 下拉相应界面（历史帐号列表）
	 * @param username  用户名输入框
	 * @param password 密码输入框
	 */
	public void popupWindow(final EditText username, final EditText password){
		// History is loaded once when the dropdown is built. The same list goes to the adapter, so
		// deletions also shrink this list.
		final List<String> list = PritatixUserManager.getInstance().getUserHistoryList(mActivity);

		Resources resources = mActivity.getResources();
		int popupwindow = resources.getIdentifier("popupwindow", "layout", mActivity.getPackageName());
		int userListLayout = resources.getIdentifier("user_list", "layout", mActivity.getPackageName());
		int userNameId = resources.getIdentifier("user_name", "id", mActivity.getPackageName());
		int listView1 = resources.getIdentifier("listView1", "id", mActivity.getPackageName());

		View view = LayoutInflater.from(mActivity).inflate(popupwindow, null);
		ListView listView = (ListView) view.findViewById(listView1);

		DeleteableListAdapter adapter = new DeleteableListAdapter(mActivity, userListLayout, userNameId, list);
		// A confirmed delete also removes the stored account through the user manager.
		adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
			@Override
			public void delete(String item) {
				PritatixUserManager.getInstance().deleteByUsername(mActivity, item);
			}
		});
		adapter.setNeedConfirm(true);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes the list the adapter shares, so it stays aligned after
				// deletions.
				String str = list.get(position);
				// Fills both fields from the stored password for the chosen name, then closes the
				// dropdown.
				String pwd = PritatixUserManager.getInstance().getPassword(mActivity, str);
				password.setText(pwd);
				username.setText(str);
				mPopupWindow.dismiss();
			}
		});
		// Width follows the username field's current width; height is 300.
		mPopupWindow = new PopupWindow(view, username.getWidth(), 300);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Lets the window resize for the keyboard while the dropdown is open.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.showAsDropDown(username, -20, 0);
	}

}
