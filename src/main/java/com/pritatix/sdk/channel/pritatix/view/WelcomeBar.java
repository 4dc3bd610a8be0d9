/*
 * Shows a non-focusable welcome bar at the top of the screen that greets a user by name, slides
 * down, slides back up and then dismisses itself. The constructor sizes the bar and its font from
 * the activity's display metrics. show(String) builds the content, and onStart applies the size
 * and attaches the animation. That animation's end closes the dialog, so callers must use
 * show(String), because onStart needs mWelcomeView already set.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

public class WelcomeBar extends Dialog {
	private TextView mTextView;
	private View mWelcomeView;
	private Activity mActivity;
	private int mWidth, mHeight, mFontSize;
	public WelcomeBar(Activity context, int theme) {
		super(context, theme);
		mActivity = context;
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable());
		// Not focusable, so input focus stays with the window underneath the bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setGravity(Gravity.TOP);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// In landscape, a 1920x1080 screen gives height 108 and font 1920*8/480=32, capped to 24.
		// In portrait, 1080x1920 gives height 115 and font 27, capped to 18.
		if(dm.widthPixels > dm.heightPixels) {//横屏
			mHeight = (int)(dm.heightPixels * 0.1);
			mFontSize = dm.widthPixels * 8/480;
			if(mFontSize > 24) mFontSize = 24;
		} else {
			mHeight = (int)(dm.heightPixels * 0.06);
			mFontSize = dm.widthPixels * 8/320;
			if(mFontSize > 18) mFontSize = 18;
		}
		mWidth = dm.widthPixels;
		// Small screens get a floor, e.g. portrait width 240 gives 6, raised to 8.
		if(mFontSize < 8) mFontSize = 8;
		applyCompat();
	}
	
	public void show(String name) {
		int resId = ResUtil.getResId(mActivity, "layout", "welcomebar");
		mWelcomeView = View.inflate(mActivity, resId, null);
		final int welcome_text = ResUtil.getResId(mActivity, "id", "welcome_text");
		mTextView = (TextView)mWelcomeView.findViewById(welcome_text);
		// Longer names keep their first and last 8 characters around "****", so a 24-character
		// name becomes 20 characters.
		if(name.length() > 20) {
			name = name.replaceAll("(.{8}).*(.{8})","$1****$2");
		}
		// The resource text carries the "XXX" placeholder that receives the name.
		String msg = ResUtil.getString(mActivity, "lt_welcome_msg").replace("XXX", name);
		mTextView.setText(msg);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);
		setContentView(mWelcomeView);
		show();
	}
	
	private void close() {
		super.dismiss();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		getWindow().setLayout(mWidth, mHeight);
		mWelcomeView.setAnimation(getAnimation());
	}
	
	private Animation getAnimation() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		
		final int close_duration = 2000;
		// Moves from one bar height above its place down to it, then REVERSE runs the one repeat
		// back up. At 2000 ms per pass the bar is visible for about 4 s before the end callback
		// closes it.
		TranslateAnimation breath_anim = new TranslateAnimation(0.0f, 
				0.0f, -params.height, 0.0f);
		breath_anim.setRepeatCount(1);
		breath_anim.setRepeatMode(Animation.REVERSE);
		breath_anim.setDuration(close_duration);
		breath_anim.setInterpolator(new DecelerateInterpolator(3.0f));
		breath_anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				close();
			}
		});
		return breath_anim;
	}
	
	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
