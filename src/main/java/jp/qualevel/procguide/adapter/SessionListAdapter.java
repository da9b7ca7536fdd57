/*
 * Renders a list that mixes session rows and separator rows, choosing a layout for each item by
 * its separator flag. A session row gets an HTML title with an optional code prefix and withdraw
 * label, category and sections joined with " / ", date and time text, the place looked up through
 * PlaceDao, and bookmark and schedule markers from the list item. A separator row shows only its
 * label. isEnabled makes withdrawn session rows unclickable, while separators and items without a
 * session stay enabled.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

public class SessionListAdapter extends ArrayAdapter<SessionListItem> {
    private LayoutInflater _inflater;

    public SessionListAdapter(Context context, ArrayList<SessionListItem> items){
        // Resource id 0 is passed because getView inflates its own layouts instead of using
        // ArrayAdapter's default text view.
        super(context, 0, items);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent){
        SessionListItem item = getItem(position);
        View view;

        // A new row is inflated on every call and layout is not reused, so each visibility change
        // below starts from the layout's own defaults rather than from a previously shown row.
        if(item.getSepFlg().equals(false)){
            // 区切りでない場合
            view = _inflater.inflate(R.layout.seminar_item, null);

            TextView title = (TextView) view.findViewById(R.id.seminar_title);
            TextView subTitle = (TextView) view.findViewById(R.id.seminar_subtitle);
            TextView categoryAndSession = (TextView) view.findViewById(R.id.seminar_category_and_section);
            TextView date = (TextView) view.findViewById(R.id.seminar_date);
            TextView place = (TextView) view.findViewById(R.id.seminar_place);
            TextView other = (TextView) view.findViewById(R.id.seminar_other);

            Session session = item.getSession();
            // The place is read from the database for every row drawn; a null result hides the
            // place line further down.
            Place p = new PlaceDao(getContext()).findById(session.getPlaceId());
            // yyyy/MM/dd→Date型日付変換
            Date dateDate = DateUtils.string2Date(session.getDate(), "yyyy/MM/dd");

            String titleStr = "";
            // With the code setting on, the display code, or the session code when the display
            // code is empty, goes through StringUtils.toHtmlString and is wrapped as "[" + code +
            // "] " in front of the title.
            if (AppSetting.sessionIdDisplay()) {
                if (!TextUtils.isEmpty(session.getDisplayCode())) {
                    // displayCode対応
                    titleStr += "[" + StringUtils.toHtmlString(session.getDisplayCode()) + "] ";
                }
                else {
                    titleStr += "[" + StringUtils.toHtmlString(session.getCode()) + "] ";
                }
            }
            titleStr += session.getTitle();

            // 非開催の場合は先頭に非開催の文言を追加
            if(session.getWithdrawFlg() == 1){
                // Withdrawn sessions (flag 1) get the red withdraw label in front of everything,
                // including any code prefix.
                titleStr = "<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>" + titleStr;
            }
            title.setText(Html.fromHtml(titleStr));

            if(!TextUtils.isEmpty(session.getSubTitle())){
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(Html.fromHtml(session.getSubTitle()));
            }

            String categoryAndSectionStr = "";
            // カテゴリ表示
            if (AppSetting.categoryNameDisplay()) {
                categoryAndSectionStr = StringUtils.fillNull(session.getCategory());
            }

            // カテゴリとセクション間の区切り
            if (!TextUtils.isEmpty(categoryAndSectionStr) && !TextUtils.isEmpty(session.getSection1())) {
                categoryAndSectionStr += " / ";
            }
            categoryAndSectionStr += StringUtils.fillNull(session.getSection1());
            // セクション間の区切り
            if (!TextUtils.isEmpty(categoryAndSectionStr) && !TextUtils.isEmpty(session.getSection2())) {
                categoryAndSectionStr += " / ";
            }
            categoryAndSectionStr += StringUtils.fillNull(session.getSection2());
            categoryAndSession.setText(categoryAndSectionStr);

            // 開始時刻～終了時刻
            date.setText( DateUtils.getScreenDate(dateDate) + " " + session.getScreenStartTime() + DateUtils.getTimeBetweenMark() + session.getScreenEndTime());

            // 場所はdbから値を取得
            if(p == null || TextUtils.isEmpty(p.getScreenPlace())){
                place.setVisibility(View.GONE);
            }
            else{
                place.setText(p.getScreenPlace());
            }

            // This hides both lines for sessions flagged to hide date and place, whatever the
            // place check above decided.
            if (session.isHideDatetimeAndPlace()) {
                date.setVisibility(View.GONE);
                place.setVisibility(View.GONE);
            }

            // sessionListOtherがあれば追加
            if(!TextUtils.isEmpty(session.getListOther())){
                // タグ除去
                other.setText(StringUtils.stripHtmlTag(session.getListOther()));
            }
            else{
                other.setVisibility(View.GONE);
            }


            // INVISIBLE rather than GONE keeps the markers' space, so rows line up whether or not
            // they are bookmarked or scheduled.
            LinearLayout bookmarkIcon = (LinearLayout) view.findViewById(R.id.bookmark_icon);
            LinearLayout scheduleIcon = (LinearLayout) view.findViewById(R.id.schedule_icon);
            // ブックマークマークとスケジュールマークを表示
            bookmarkIcon.setVisibility(item.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
            scheduleIcon.setVisibility(item.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);

            // The next arrow shows only on rows that isEnabled lets the user tap, which are those
            // with withdraw flag 0.
            if (session.getWithdrawFlg() == 0) {
                view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
            }
            else {
                view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
            }
        }
        else{
            // 区切りの場合
            view = _inflater.inflate(R.layout.item_separator, null);

            TextView separator = (TextView) view.findViewById(R.id.separator_item);
            // Separator rows show only their label text; no session data is read.
            separator.setText(getItem(position).getSepItem());
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separator rows and items without a session report enabled; otherwise only a session
        // whose withdraw flag is 0 can be selected.
        if (getItem(position).getSepFlg() || getItem(position).getSession() == null) {
            return true;
        }
        return getItem(position).getSession().getWithdrawFlg() == 0;
    }
}
