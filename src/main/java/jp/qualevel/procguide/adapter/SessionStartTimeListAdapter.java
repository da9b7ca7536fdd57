/*
 * Lists session start times grouped under date separators; an entry with a null start time is a
 * separator that shows its date. Start-time rows read as the time followed by " ~", and separator
 * rows parse the stored yyyy/MM/dd date and show it in screen format. Dividers follow the same
 * neighbour rules as the section2 list: short between consecutive times, long after the last row,
 * and a top divider on every separator except one at position 0.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SearchByTimeActivity;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionStartTimeListAdapter extends ArrayAdapter<SearchByTimeActivity.DateAndStartTime> {
    private LayoutInflater _inflater;

    public SessionStartTimeListAdapter(Context context, ArrayList<SearchByTimeActivity.DateAndStartTime> items){
        super(context, 0, items);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent){
        View view;
        SearchByTimeActivity.DateAndStartTime item = getItem(position);

        // A null start time marks the row as a date header; any other value is a start time, so
        // "09:00" shows as "09:00 ~".
        if(item._startTime != null){
            // 区切りでない場合
            // データをセット
            // シードのセミナー一覧のカテゴリ部分を流用する
            view = _inflater.inflate(R.layout.seminar_section_item, null);
            TextView title = (TextView) view.findViewById(R.id.refine_category);
            title.setText(item._startTime + " ~");

            //下部dividerの表示を設定
            resetDividerOnItem(view, position);
        }
        else{
            // 区切りの場合
            view = _inflater.inflate(R.layout.item_section_separator, null);

            TextView it = (TextView) view.findViewById(R.id.separator_item);
            // The stored date string must match yyyy/MM/dd to be parsed for display.
            Date date = DateUtils.string2Date(item._date, "yyyy/MM/dd");
            it.setText(DateUtils.getScreenDate(date));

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
            View topDivider = layout.findViewById(R.id.divider_top);
            topDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 開始時刻行の下部dividerの表示を設定する
     * @param layout 項目行のビュー
     * @param position 行の位置
     */
    private void resetDividerOnItem(final View layout, final int position) {
        //セミナー項目の場合
        if(position < getCount() - 1){
            // 一番最後ではない場合
            if(getItem(position + 1)._startTime != null){
                // 次の行も開始時刻の場合、短い行のdivider
                View dv = layout.findViewById(R.id.divider_short_bottom);
                // The short divider is drawn only when the next row is another start time. Before
                // a date header none is drawn, because the header shows its own top divider.
                dv.setVisibility(View.VISIBLE);
            }
        }
        else{
            // 最後の行の場合、長い行のdivider
            View dv = layout.findViewById(R.id.divider_long_bottom);
            // The final row closes the list with the long divider.
            dv.setVisibility(View.VISIBLE);
        }
    }
}
