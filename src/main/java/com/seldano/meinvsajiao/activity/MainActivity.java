/*
 * Hosts four screens as tabs of a TabActivity and switches between them from a radio-button bar.
 * onCreate shows the guide screen when isGuide is false, sets the Umeng scenario type, initializes
 * Bmob and registers the tabs by tag. It also asks for storage and audio permissions when either
 * is missing. onCheckedChanged maps each radio button id to a tab tag, so the tags added in
 * onCreate and those used there must match.
 */
package com.seldano.meinvsajiao.activity;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bmob.v3.Bmob;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.util.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 主页
 */
public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Static, so the tab host is shared by all instances and reassigned each time onCreate runs.
	 */
	public static TabHost mHost;
	public static RadioButton firstCheck;
	public static final String GUIDE = "guide_value";

	private RadioGroup radioderGroup;
	private Button search;
	private RelativeLayout adContent;
	private TextView title;
	public static int WhichJingru = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// When isGuide is false, GuideActivity is started on top of this screen and the flag is
		// then set with setGuide(true).
		if (!SharePreUtil.isGuide(this)) {
			//没有引导页，创建引导页
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			SharePreUtil.setGuide(true, this);
		}

		//启用场景模式
		MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);

		Bmob.initialize(this, "YOUR_BMOB_APP_ID");

		mHost = this.getTabHost();
		// Each tab's content is an Intent for its activity, and its tag is the key that
		// onCheckedChanged selects by.
		mHost.addTab(mHost.newTabSpec("Meinvshiping")
				.setIndicator("Meinvshiping")
				.setContent(new Intent(this, PingDaoActivity.class)));
		mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(new Intent(this, SajiaoPKActivity.class)));
		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(new Intent(this, XiuzhaoActivity.class)));
		mHost.addTab(mHost
				.newTabSpec("THREE")
				.setIndicator("THREE")
				.setContent(new Intent(this, PersonActivity.class)));

		mHost.setCurrentTabByTag("Meinvshiping");

		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.setOnCheckedChangeListener(this);
		//Android6.0权限
		if (!AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
			// Runs if either storage writing or audio recording is not yet granted, and asks for
			// both together.
			requestPS();
		}

		firstCheck = (RadioButton) findViewById(R.id.radio_button_meinvshiping);

		// Checks the first radio button so the bar matches the tab selected above.
		firstCheck.setChecked(true);

		adContent = (RelativeLayout) findViewById(R.id.adcontent);


	}

	/**
	 * 请求权限
	 */
	private void requestPS() {
		// Results come back to listener, which the request is handed.
		AndPermission.with(this)
				.requestCode(100)
				.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)//多个权限时写法
				.callback(listener)
				.send();
	}

	/**
	 * Receives the result of the request made with code 100. A grant needs no action. Any denial
	 * opens AndPermission's settings dialog with request code 1000, asking the user to grant the
	 * permissions by hand.
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {

		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			//权限申请被拒绝
			AndPermission.defaultSettingDialog(MainActivity.this, 1000)
					.setTitle("权限申请失败")
					.setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
					.setPositiveButton("好，去设置")
					.show();
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids not listed leave the current tab unchanged.
		switch (checkedId) {
			case R.id.radio_button_meinvshiping:

				mHost.setCurrentTabByTag("Meinvshiping");

				break;
			case R.id.radio_button0:

				mHost.setCurrentTabByTag("ONE");

				break;
			case R.id.radio_button1:
				mHost.setCurrentTabByTag("TWO");

				break;
			case R.id.radio_button2:
				mHost.setCurrentTabByTag("THREE");

				break;
		}
	}

}
