/*
 * Lists section2 names grouped under separator rows, inflating a new view for each row and
 * choosing between item and separator layouts by the item's separator flag. Item rows color a side
 * bar from the section1 color code, as the section1 list does, unless timetable coloring is by
 * category. The two divider helpers look at neighbouring rows so that dividers neither double up
 * nor go missing between groups.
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

import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;

public final class SessionSection2ListAdapter extends ArrayAdapter<SessionListItem> {
	private LayoutInflater _inflater;
	private ArrayList<SessionListItem> _items;
	private Context _context;
	
	public SessionSection2ListAdapter(Context context, ArrayList<SessionListItem> items){
		super(context, 0, items);

		_items = items;
		this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._context = context;
	}
	
	@Override
	public View getView(int position, View layout, ViewGroup parent){
		SessionListItem item = this._items.get(position);
		View view;
		
		if(item.getSepFlg().equals(false)){
			// データをセット
			// シードのセミナー一覧のカテゴリ部分を流用する
			//区切りでない場合
			view = _inflater.inflate(R.layout.seminar_section_item, null);
			TextView title = (TextView) view.findViewById(R.id.refine_category);
			title.setText(this._items.get(position).getSession().getSection2());
			//下部dividerの表示を設定
			resetDividerOnItem(view, position);

			View section1 = view.findViewById(R.id.color_bar);
			//時間割画面の色分け設定をtrueの場合はセクション1のカラーコードは取得しない
			if(!AppSetting.isTimetableColorByCategory()){
				//セクション1のカラーコードが定義されていれば背景色に設定
				if(!TextUtils.isEmpty(item.getSession().getSection1ColorCode())) {
					// '#' is prepended because the stored code lacks it; Color.parseColor throws
					// on a value it cannot parse.
					section1.setBackgroundColor(Color.parseColor("#" + item.getSession().getSection1ColorCode()));
				} else {
					section1.setBackgroundColor(this._context.getResources().getColor(R.color.timetable_bg_normal_default));
				}
			} else {
				section1.setVisibility(View.GONE);
			}
			
		} else {
			// 区切りの場合
			view = _inflater.inflate(R.layout.item_section_separator, null);
			TextView it = (TextView) view.findViewById(R.id.separator_item);
			it.setText(item.getSepItem());
			//上部dividerの表示を設定
			resetDividerOnSeparator(view, position);
		}
		
		return view;
	}

	/**
	 * 区切り行の上部dividerの表示を設定する
	 * @param layout 区切り行のビュー
	 * @param position 行の位置
	 */
	private void resetDividerOnSeparator(final View layout, final int position) {
		// ２つ目よりdivider表示
		if(position > 0){
			// The first row gets no top divider, so a list that starts with a separator has
			// nothing drawn above it.
			View topDivider = layout.findViewById(R.id.divider_top);
			topDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * セミナー項目行の下部dividerの表示を設定する
	 * @param layout 項目行のビュー
	 * @param position 行の位置
	 */
	private void resetDividerOnItem(final View layout, final int position) {
		//セミナー項目の場合
		if(position < getCount() - 1){
			// 一番最後ではない場合
			if(getItem(position + 1).getSepFlg().equals(false)){
				// 次のセミナーがセミナーの場合、短い行のdivider
				View dv = layout.findViewById(R.id.divider_short_bottom);
				// An item followed by another item gets the short bottom divider. An item followed
				// by a separator gets none, because that separator draws its own top divider. For
				// rows [separator, item, item, separator, item], row 1 gets short, row 2 none, row
				// 3 a top divider, and row 4 long.
				dv.setVisibility(View.VISIBLE);
			}
		}
		else{
			// 最後の行の場合、長い行のdivider
			View dv = layout.findViewById(R.id.divider_long_bottom);
			dv.setVisibility(View.VISIBLE);
		}
	}

}
