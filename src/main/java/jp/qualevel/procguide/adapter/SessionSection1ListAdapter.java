/*
 * Lists sessions by their section1 name, updating recycled rows in place. A side bar is colored
 * from the session's section1 color code unless the timetable is colored by category, in which
 * case the bar is hidden.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;

public final class SessionSection1ListAdapter extends ArrayAdapter<Session> {
	private LayoutInflater _inflater;
	private ArrayList<Session> _items;
	
	public SessionSection1ListAdapter(Context context, ArrayList<Session> items){
		super(context, 0, items);
		_items = items;
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View layout, ViewGroup parent){
		View view = null;
		
		
		// データをセット
		if(layout == null){
			// シードのセミナー一覧のカテゴリ部分を流用する
			view = _inflater.inflate(R.layout.seminar_refine_item, null);
		}
		else{
			view = layout;
		}

		TextView title = (TextView) view.findViewById(R.id.refine_category);
		title.setText(this._items.get(position).getSection1());

		View section1 = view.findViewById(R.id.color_bar);
		//時間割画面の色分け設定をtrueの場合はセクション1のカラーコードは取得しない
		if(!AppSetting.isTimetableColorByCategory()){
			//セクション1のカラーコードが定義されていれば背景色に設定
			if(!TextUtils.isEmpty(this._items.get(position).getSection1ColorCode())) {
				// The stored code has no leading '#', so one is prepended for Color.parseColor; a
				// code such as "FF0000" becomes "#FF0000". Color.parseColor throws on a value it
				// cannot parse.
				section1.setBackgroundColor(Color.parseColor("#" + this._items.get(position).getSection1ColorCode()));
			} else {
				// Sessions without a color code get the default timetable background color.
				section1.setBackgroundColor(getContext().getResources().getColor(R.color.timetable_bg_normal_default));
			}
		} else {
			section1.setVisibility(View.GONE);	
		}

		return view;
	}
}
