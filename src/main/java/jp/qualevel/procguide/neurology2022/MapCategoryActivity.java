/*
 * Shows the map menu with two entries, the access map and the program map. A tap on either entry
 * opens its own screen.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Show map menu category.
 */
public final class MapCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    private LinearLayout _accessMapLayout;
    private LinearLayout _boothLayout;
    private LinearLayout _programMapLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setActionBar(this.getString(R.string.dashboard_menu_maplist), 0);
        this.getLayoutInflater().inflate(R.layout.map_category, frameLayout);

        _accessMapLayout = (LinearLayout) this.findViewById(R.id.access_map);
        _programMapLayout = (LinearLayout) this.findViewById(R.id.program_map);

        // Only these two layouts get the listener, so onClick sees only their ids.
        _accessMapLayout.setOnClickListener(this);
        _programMapLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With only the two layouts registered, one of the two cases sets the intent before
        // startActivity. The access map opens AccessMapActivity, and the program map opens
        // SessionBoothActivity.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.access_map:
            intent = new Intent(this, AccessMapActivity.class);
            break;
        case R.id.program_map:
            intent = new Intent(this, SessionBoothActivity.class);
            break;
        default:
            break;
        }
        startActivity(intent);
    }
}
