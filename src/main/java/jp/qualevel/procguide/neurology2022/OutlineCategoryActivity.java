/*
 * Shows the outline category screen and opens OutlineActivity when the outline row is tapped.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public final class OutlineCategoryActivity extends CommonLeftMenuActivity implements	View.OnClickListener {

	private LinearLayout	_outline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_outline), 0);

		this.getLayoutInflater().inflate(R.layout.outline_category, frameLayout);

		_outline = (LinearLayout) findViewById(R.id.outline);
		_outline.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// isExist is set only for a known view id, so a click from any other view starts nothing.
		boolean isExist = false;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.outline:
			isExist = true;
			intent = new Intent(this, OutlineActivity.class);
			break;
		}

		if (isExist) {
			startActivity(intent);
		}
	}
}
