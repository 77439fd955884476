/*
 * Lazily created singleton for fragment transactions. replaceFragment and popBackStackAll use the
 * MainActivity registered through initActivity, while the show, hide and add helpers take a
 * FragmentActivity per call. Every helper builds and commits its own transaction, so
 * showOneFragment issues one commit per existing fragment plus one or two more for the target.
 */
package com.welbelor.fuqidao.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welbelor.fuqidao.activity.MainActivity;

/**
 * FragmentManeger管理工具类
 */
public final class FragmentManegerUtil {
	private static FragmentManegerUtil sInstance = null;
	// 调用那个FragmentActivity里面的那个getFragmentManager
	private MainActivity mFragmentActivity = null;

	private FragmentManegerUtil() {

	}

	public static FragmentManegerUtil getInstance() {
		// Double-checked locking: the outer test avoids taking the lock once the instance exists,
		// and the inner test stops two racing threads from both creating one.
		if (sInstance == null) {
			synchronized (FragmentManegerUtil.class) {
				if (sInstance == null) {
					sInstance = new FragmentManegerUtil();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Must be called before replaceFragment or popBackStackAll, which dereference this activity.
	 */
	public void initActivity(MainActivity act) {
		mFragmentActivity = act;
	}

	public void replaceFragment(Fragment fragment, int resource, String tag) {

		FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// 第二个参数设置容器
		ft.replace(resource, fragment, tag);

		// 不提交的话，不执行事务
		ft.commit();

	}

	private void popBackStackFragment() {
		FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
		fm.popBackStack();
	}
	
	public void showOneFragment(Fragment fragment, FragmentActivity fragmentActivity, int fragment_container) {
		// Hides every fragment in the manager's list, the target included if it is already added;
		// the target is shown again by the later transaction.
		for (int i = 0; i < fragmentActivity.getSupportFragmentManager().getFragments().size(); i++) {
			Fragment existFragment = fragmentActivity.getSupportFragmentManager().getFragments().get(i);
			hideFragment(existFragment, fragmentActivity);
		}
		// 如果还没有添加，先添加再显示
		if (!fragmentActivity.getSupportFragmentManager().getFragments().contains(fragment))
			addFragment(fragment, fragmentActivity, fragment_container);
		// Committed after the hide transactions, so for an already-added target its hide is
		// followed by this show.
		showFragment(fragment, fragmentActivity);
	}
	
	public void addFragment(Fragment fragment, FragmentActivity fragmentActivity, int fragment_container) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(fragment_container, fragment);
		fragmentTransaction.commit();
	}
	
	public void showFragment(Fragment fragment, FragmentActivity fragmentActivity) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
	}
	
	public void hideFragment(Fragment fragment, FragmentActivity fragmentActivity) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(fragment);
		fragmentTransaction.commit();
	}
	
	
	/**
	 * 回退
	 */
	public void popBackStackAll(){
		 FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
		// The count is read once and popBackStack only schedules a pop, so for example three
		// entries lead to three scheduled pops rather than a fresh check after each one.
		int count = fm.getBackStackEntryCount();
		while(count> 0){
			fm.popBackStack();
			 count--;
		 }
	}

}
