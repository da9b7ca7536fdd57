/*
 * Builds a menu of refine options from the string resource ids that AppSetting returns for the
 * hide-datetime-and-place setting, with one clickable row per id. Each row keeps its resource id
 * as its tag. A tap turns that id back into its string and sends it as the strREFINETYPE extra to
 * the tabbed refine screen, or opens the full session list for the all-sessions entry.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.util.AppSetting;

public final class SessionCategoryActivity
    extends CommonLeftMenuActivity
    implements View.OnClickListener {

  private LinearLayout addMenu(LinearLayout menu, LayoutInflater inflater,
      int resId) {

    LinearLayout item = (LinearLayout) inflater.inflate(R.layout.session_menu_item, null);
    menu.addView(item);

    // 項目名
    TextView tv = (TextView) item.findViewById(R.id.seminar_refine_title);
    tv.setText(resId);

    // The tag holds the string resource id, which onClick reads back as an Integer to choose the
    // next screen.
    item.setTag(resId);
    item.setOnClickListener(this);

    return item;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setActionBar(getString(R.string.dashboard_menu_sessionlist), 0);
    getLayoutInflater().inflate(R.layout.seminar_category, frameLayout);

    // 絞り込み項目
    LinearLayout menuLayout = (LinearLayout) findViewById(R.id.seminar_category_menu);

    // 絞り込み項目の追加
    LayoutInflater inflater = (LayoutInflater) getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    SessionDao dao = new SessionDao(this);
    ArrayList<Integer> titles = AppSetting.sessionCategoryMenuListIds(dao.isHideDatetimeAndPlaceAll());
    for (int i = 0; i < titles.size(); i++) {
      addMenu(menuLayout, inflater, titles.get(i));

      // Every row but the last is followed by a plain divider, and the last gets the bottom
      // divider. With three titles the order is row, divider, row, divider, row, bottom divider,
      // and an empty list adds nothing.
      if (i < titles.size()-1) {
        // ディスバイダー
        menuLayout.addView(inflater.inflate(R.layout.session_menu_divider, null));
      } else {
        menuLayout.addView(inflater.inflate(R.layout.session_menu_bottom_divider, null));
      }
    }

  }

  @Override
  public void onClick(View v) {

    // 絞り込み一覧へ
    Intent intent = new Intent(this, SessionTabRefineActivity.class);
    // Stays empty when a view without a tag is clicked, so the refine screen then gets an empty
    // refine type.
    String strRefineType = "";
    if(v.getTag() != null) {
      Integer res = (Integer) v.getTag();
      strRefineType = getString(res);
      // The extra is still set here, but SessionListActivity does not read it, and with none of
      // its other extras present it lists every session.
      if (res == R.string.program_list_allsession) {
        intent = new Intent(this, SessionListActivity.class);
      }
    }
    intent.putExtra("strREFINETYPE", strRefineType);
    startActivity(intent);
  }

}
