/*
 * Resolves a fragment's screen name the same way its activity counterpart does: a value set
 * through setScreenName, then a string resource named after the class, then the class name. Unlike
 * the activity version, it sends nothing to analytics itself.
 */
package jp.qualevel.procguide.neurology2022;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * 画面ごとの表示回数を調べるためのFragmentBase
 */
public abstract class AnalyticsTrackingBaseFragment extends Fragment {

	// 画面名
	private String _screenName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/** 画面名取得処理
	 * @return 画面名
	 */
	public final String getScreenName() {

		String strActivity = getClass().getSimpleName();
		// getActivity() must be non-null here, so this should only be called while the fragment is
		// attached.
		int iNameResID = getResources().getIdentifier(strActivity, "string", getActivity().getPackageName());

		if (TextUtils.isEmpty(_screenName)) {
			if (iNameResID != 0) {
				_screenName = getString(iNameResID);
			}

			if (TextUtils.isEmpty(_screenName)) {
				_screenName = getClass().getSimpleName();
			}
		}

		return _screenName;
	}

	/** 画面名を設定する
	 * 画面名を動的に設定したい場合はこのメソッドをコールする
	 * @param screenName 画面名
	 */
	public final void setScreenName(String screenName) {
		_screenName = screenName;
	}
}
