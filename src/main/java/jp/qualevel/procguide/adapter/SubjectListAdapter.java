/*
 * Renders a session detail list in which an item with the switch flag set is the session heading
 * and every other item is a subject within that session. The heading shows schedule, place,
 * category and an HTML title with an optional withdraw label and code prefix. Subject rows show
 * classification, code, title, time, speaker with affiliation, other text with images removed, and
 * bookmark, schedule and supplementary-material markers. Materials come from
 * ConfitSubjectManager's cache, looked up by subject code, and isEnabled keeps the heading enabled
 * while disabling withdrawn subjects.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.StringUtils;

public class SubjectListAdapter extends ArrayAdapter<SessionDetailItem> {
    private LayoutInflater _inflater;

    public SubjectListAdapter(Context context, ArrayList<SessionDetailItem> item){
        super(context, 0, item);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent){
        SessionDetailItem item = getItem(position);
        View view;

        // A true isSwichFlg selects the session heading layout. A false value selects a subject
        // row, which still reads the session to decide whether times are hidden.
        if(item.isSwichFlg()){
            // セミナー見出し

            view = _inflater.inflate(R.layout.session_item, null);

            TextView sessionSchedule = (TextView) view.findViewById(R.id.session_schedule);
            TextView sessionPlace = (TextView) view.findViewById(R.id.session_place);
            TextView sessionProgram = (TextView) view.findViewById(R.id.session_program);
            TextView sessionTitle = (TextView) view.findViewById(R.id.session_title);
            TextView sessionSubTitle = (TextView) view.findViewById(R.id.session_sub_title);

            // YYYY/MM/dd型日付→Date型日付に変更
            Date dateDate = DateUtils.string2Date(item.getSession().getDate(), "yyyy/MM/dd");
            // LocaleFilter receives the spaced time-between mark and " - " together with the
            // default locale and the session's display language; the separator it returns goes
            // between the start and end times.
            String dateAndTime = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " "," - ",item.getSession().getDisplayLang());

            sessionSchedule.setText(DateUtils.getScreenDate(dateDate) + " " + item.getSession().getScreenStartTime() + dateAndTime + item.getSession().getScreenEndTime());
            // A session with no place leaves the place line empty.
            if (item.getPlace() != null) {
                sessionPlace.setText(item.getPlace().getScreenPlace());
            }

            // Hiding date and place overrides the schedule and place texts set just above.
            if (item.getSession().isHideDatetimeAndPlace()) {
                sessionSchedule.setVisibility(View.GONE);
                sessionPlace.setVisibility(View.GONE);
            }

            if (AppSetting.categoryNameDisplay()) {
                sessionProgram.setText(item.getSession().getCategory());
            }
            
            // Unlike the session list, the withdraw label comes first and the code follows with no
            // space before the title, so a withdrawn session reads label, then "[" + code + "]",
            // then the title.
            StringBuilder titleBuilder = new StringBuilder();
            // 非開催の場合は先頭に非開催の文言を追加
            if (item.getSession().getWithdrawFlg() == 1) {
                titleBuilder.append("<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>");
            }
            if (AppSetting.sessionIdDisplay()) {
                if (!TextUtils.isEmpty(item.getSession().getDisplayCode())) {
                    // displayCode対応
                    titleBuilder.append("[").append(StringUtils.toHtmlString(item.getSession().getDisplayCode())).append("]");
                }
                else {
                    titleBuilder.append("[").append(StringUtils.toHtmlString(item.getSession().getCode())).append("]");
                }
            }
            titleBuilder.append(item.getSession().getTitle());
            sessionTitle.setText(Html.fromHtml(titleBuilder.toString()));
            
            // The subtitle is interpreted as HTML and is hidden entirely when empty.
            if(!TextUtils.isEmpty(item.getSession().getSubTitle())) {
            	sessionSubTitle.setVisibility(View.VISIBLE);
            	sessionSubTitle.setText(Html.fromHtml(item.getSession().getSubTitle()));
            } else {
                sessionSubTitle.setVisibility(View.GONE);
            }

        }
        else{

            // セミナー項目

            view = _inflater.inflate(R.layout.subject_list_item, null);
            SubjectListItem s = item.getSubjectItem();

            TextView sTitle = (TextView) view.findViewById(R.id.subject_title);
            TextView subSubTitle = (TextView) view.findViewById(R.id.subject_subtitle);
            TextView sTime = (TextView) view.findViewById(R.id.subject_time);
            TextView sSpeaker = (TextView) view.findViewById(R.id.subject_speaker_and_affilication);
            TextView sOther = (TextView) view.findViewById(R.id.subject_other);

            // 上記以外の区分はclassificationなし
            String classification = "";
            // Classification values 1, 2 and 3 map to their string resources and prefix the title;
            // any other value leaves no prefix.
            if(1 == s.getSeminarDetail().getClassification()){
                classification = getContext().getString(R.string.program_subject_classification1);
            }
            else if(2 == s.getSeminarDetail().getClassification()){
                classification = getContext().getString(R.string.program_subject_classification2);
            }
            else if(3 == s.getSeminarDetail().getClassification()){
                classification = getContext().getString(R.string.program_subject_classification3);
            }

            String title = "";
            // Subject titles put the classification before the code: classification text, then "["
            // + display code + "]", then the title. An empty display code falls back to the
            // subject code, and with the setting off only the classification and title remain.
            if (AppSetting.subjectIdDisplay()) {
                if (!TextUtils.isEmpty(s.getSeminarDetail().getDisplayCode())) {
                    // displayCode対応
                    title = classification + "[" + StringUtils.toHtmlString(s.getSeminarDetail().getDisplayCode()) + "]" + s.getSeminarDetail().getTitle();
                }
                else {
                    title = classification + "[" + StringUtils.toHtmlString(s.getSeminarDetail().getCode()) + "]" + s.getSeminarDetail().getTitle();
                }
            }
            else {
                title = classification + s.getSeminarDetail().getTitle();
            }

            // 非開催の場合は先頭に非開催の文言を追加
            if(s.getSeminarDetail().getWithdrawFlg() == 1){
                // Withdrawn subjects get the red withdraw label prepended ahead of the
                // classification and code.
                title = "<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>" + title;
            }
            sTitle.setText(Html.fromHtml(title));

            if(!TextUtils.isEmpty(s.getSeminarDetail().getSubtitle())){
                subSubTitle.setVisibility(View.VISIBLE);
                subSubTitle.setText(Html.fromHtml(s.getSeminarDetail().getSubtitle()));
            } else {
            	subSubTitle.setVisibility(View.GONE);
            }

            // The time is shown only when the subject has one and its session does not hide date
            // and place, so a session that hides them hides every subject time as well.
            if (!TextUtils.isEmpty(s.getSeminarDetail().getScreenStartEndTime()) && !item.getSession().isHideDatetimeAndPlace()) {
                sTime.setText(s.getSeminarDetail().getScreenStartEndTime());
            }
            else {
                sTime.setVisibility(View.GONE);
            }

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            // Speaker and affiliation are joined as speaker + "(" + affiliation + ")". An empty
            // speaker leaves only the bracketed affiliation, and when both are empty the line text
            // is left unset.
            if(!TextUtils.isEmpty(s.getSeminarDetail().getSpeaker())){
                spanBuilder.append(Html.fromHtml(s.getSeminarDetail().getSpeaker()));
            }
            if(!TextUtils.isEmpty(s.getSeminarDetail().getAffiliation())){
                spanBuilder.append("(").append(Html.fromHtml(s.getSeminarDetail().getAffiliation())).append(")");
            }

            if(!TextUtils.isEmpty(spanBuilder)){
                sSpeaker.setText(spanBuilder);
            }

            if(!TextUtils.isEmpty(s.getSeminarDetail().getOther())){
                // Images are removed in two passes: first paired <img>…</img> spans together with
                // their content, then any remaining lone <img> tag. "a<img src=x>b</img>c" becomes
                // "ac", and "a<img src=x/>c" also becomes "ac".
                String other = s.getSeminarDetail().getOther().replaceAll("<img.*?>.*?</img>", "");
                other = other.replaceAll("<img.*?>", "");
                sOther.setText(Html.fromHtml(other));
            }
            else{
                sOther.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the markers' space, so titles stay aligned across rows.
            LinearLayout bookmarkIcon = (LinearLayout) view.findViewById(R.id.bookmark_icon);
            LinearLayout scheduleIcon = (LinearLayout) view.findViewById(R.id.schedule_icon);
            // ブックマークマークとスケジュールマークを表示
            bookmarkIcon.setVisibility(s.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
            scheduleIcon.setVisibility(s.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);

            // 補助資料がある場合は補助資料アイコンを表示
            ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(getContext());
            // A new manager is created for each subject row; an empty cached materials list for
            // the subject code means no supplement icon is shown.
            if (confitSubjectManager.getMaterialsFromCache(s.getSeminarDetail().getCode()).isEmpty()) {
                view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
                view.findViewById(R.id.supplement_image).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.supplement_image).setVisibility(View.VISIBLE);
            }

            // This runs after the materials check, so the next arrow's final visibility depends
            // only on the withdraw flag: shown for 0 and hidden otherwise.
            if (s.getSeminarDetail().getWithdrawFlg() == 0) {
                view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
            }
            else {
                view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // The heading row and items without a seminar detail report enabled; subject rows can be
        // selected only when their withdraw flag is 0.
        if (getItem(position).isSwichFlg() || getItem(position).getSubjectItem().getSeminarDetail() == null) {
            return true;
        }
        return getItem(position).getSubjectItem().getSeminarDetail().getWithdrawFlg() == 0;
    }
}
