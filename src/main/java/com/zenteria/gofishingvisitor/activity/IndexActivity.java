/*
 * Hosts the app's two main tabs as fragments in one container and switches between them with a
 * radio group. initFragment either reuses fragments that the fragment manager restored by tag or
 * adds both fresh, then shows the main one. The radio listener hides one tab, shows the other and
 * toggles the title bar. The search field opens the address selection screen instead of taking
 * typed input. The back key needs a second press within two seconds to exit.
 */
package com.zenteria.gofishingvisitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenteria.gofishingvisitor.Info.CityInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.fragment.MainFragment;
import com.zenteria.gofishingvisitor.fragment.MyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends FragmentActivity {
	private ImageView img_search;
	private RelativeLayout search_view;
	private RadioButton Rbtn_main;
	private RadioButton Rbtn_mine;
	private FrameLayout frameLayout;
	private AutoCompleteTextView auto;
	private MainFragment mainFragment;
	private MyFragment myFragment;
	private FragmentTransaction transaction;// 用于对Fragment执行操作的事务
	private FragmentManager fragmentManager;// 用于对Fragment管理
	private LinearLayout lv_show_title;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	private List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
	public boolean isFlg = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_layout);
		isFlg = true;
		lv_show_title = (LinearLayout) findViewById(R.id.lv_show_title);
		search_view = (RelativeLayout) findViewById(R.id.search_view);
		Rbtn_main = (RadioButton) findViewById(R.id.rb_fragment_main);
		Rbtn_mine = (RadioButton) findViewById(R.id.rb_fragment_mine);
		frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
		auto = (AutoCompleteTextView) findViewById(R.id.actv);
		// Input type 0 means no text input, so no soft keyboard opens and the field only acts as a
		// button through its click listener.
		auto.setInputType(0);
		auto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this,SelectAddressActivty.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
		initFragment();
		radioClick();
	}
	//友盟的统计
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);      //统计时长
	}
	protected void onPause() {
	   super.onPause();
	   MobclickAgent.onPause(this);      //统计时长
	}
	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		fragmentManager = getSupportFragmentManager();
		// 重建（如旋转屏幕）时沿用系统恢复的Fragment，不再重复添加
		mainFragment = (MainFragment) fragmentManager.findFragmentByTag("main");
		myFragment = (MyFragment) fragmentManager.findFragmentByTag("mine");
		// Only the main tag is checked, so both fragments are created and added together or both
		// taken from the restored state.
		if (mainFragment == null) {
			mainFragment = new MainFragment();
			myFragment = new MyFragment();
			transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fragment_container, mainFragment, "main");
			transaction.add(R.id.fragment_container, myFragment, "mine");
			transaction.commit();
		}
		// Runs on both first start and recreation, so the main tab is the one visible when the
		// screen opens.
		getSupportFragmentManager().beginTransaction().hide(myFragment).show(mainFragment).commit();
	}
	/**
	 * RadioGroup事件监听
	 */
	private void radioClick() {
		RadioGroup radio_index = (RadioGroup) findViewById(R.id.radio_index);
		radio_index.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_fragment_main:
					// The title bar is shown only with the main tab and hidden for the mine tab.
					lv_show_title.setVisibility(View.VISIBLE);
					getSupportFragmentManager().beginTransaction().hide(myFragment).show(mainFragment).commit();
					break;
				case R.id.rb_fragment_mine:
					lv_show_title.setVisibility(View.GONE);
					getSupportFragmentManager().beginTransaction().hide(mainFragment).show(myFragment).commit();
					break;
				default:
					break;
				}

			}
		});

	}
	// 隐藏现有的Fragment，显示目标Fragment
	public void switchContent(Fragment from, Fragment to) {
		// A target fragment that has not been added yet is added without a tag; one that is
		// already added is only shown. In both cases from is hidden.
		transaction = fragmentManager.beginTransaction();
		if (!to.isAdded()) {
			transaction.hide(from).add(R.id.fragment_container, to).commit();
		} else {
			transaction.hide(from).show(to).commit();
		}
	}
	/**
	 * 退出键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// 距上次按键超过2秒则提示，否则退出应用
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.Exit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
