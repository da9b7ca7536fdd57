/*
 * Binds a list of session entries to two kinds of rows. An entry flagged by isSwichFlg becomes a
 * date header showing only the session date. Any other entry becomes a subject row with title,
 * subtitle, time, place, bookmark mark and an arrow or supplement icon. Each getView call inflates
 * a fresh row and never reuses convertView, so every visibility change below starts from the
 * layout's own defaults. isEnabled makes withdrawn subject rows unclickable while headers stay
 * enabled.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

public class SubjectListScheduleAdapter extends ArrayAdapter<SessionDetailItem> {
	
	private LayoutInflater _inflater;

	public SubjectListScheduleAdapter(Context context,
			ArrayList<SessionDetailItem> data) {
		super(context, 0, data);
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		
		SessionDetailItem data = getItem(position);
		if (data.isSwichFlg()) {
			// セミナー日付行
			v = _inflater.inflate(R.layout.session_item,null);
			TextView scheduleText = (TextView)v.findViewById(R.id.session_schedule);
			TextView placeText = (TextView)v.findViewById(R.id.session_place);
			TextView sessionText = (TextView)v.findViewById(R.id.session_program);
			TextView sessionTitleText = (TextView)v.findViewById(R.id.session_title);
			TextView sessionSubTitleText = (TextView)v.findViewById(R.id.session_sub_title);
			// The header reuses the session layout, so every field except the schedule text is
			// hidden.
			placeText.setVisibility(View.GONE);
			sessionText.setVisibility(View.GONE);
			sessionTitleText.setVisibility(View.GONE);
			sessionSubTitleText.setVisibility(View.GONE);
			
			// セミナースケジュール内容を表示
			scheduleText.setText(DateUtils.getScreenDate(DateUtils.string2Date(data.getSession().getDate(),"yyyy/MM/dd")));
		}
		else {
			// セミナー詳細行
			v = _inflater.inflate(R.layout.subject_list_schedule_item, null);
			SubjectListItem d = data.getSubjectItem();
			TextView titleText = (TextView) v.findViewById(R.id.subject_title);
			TextView subTitleText = (TextView) v.findViewById(R.id.subject_subtitle);
			TextView timeText = (TextView) v.findViewById(R.id.subject_time);
			TextView placeText = (TextView) v.findViewById(R.id.subject_place);
			// Classification 1, 2 or 3 selects a prefix string; any other value leaves the prefix
			// empty, so the title starts directly with the code or the title text.
			String classification = "";
			if(1 == d.getSeminarDetail().getClassification()){
	    		classification = getContext().getString(R.string.program_subject_classification1);
	    	}else if(2 == d.getSeminarDetail().getClassification()){
	    		classification = getContext().getString(R.string.program_subject_classification2);
	    	}else if(3 == d.getSeminarDetail().getClassification()){
	    		classification = getContext().getString(R.string.program_subject_classification3);
	    	}
			String title = null;
			// When subject IDs are shown, the bracketed code is the display code, or the plain
			// code if the display code is empty. Only the code passes through toHtmlString; the
			// title is appended as it stands and later parsed as HTML. For example, classification
			// 1, display code A-1 and title X give the prefix, then [A-1], then X.
			if(AppSetting.subjectIdDisplay()){
				if(!TextUtils.isEmpty(d.getSeminarDetail().getDisplayCode())){
					title = classification + "["+ StringUtils.toHtmlString(d.getSeminarDetail().getDisplayCode()) + "]" + d.getSeminarDetail().getTitle();
				}else{
					title = classification + "["+ StringUtils.toHtmlString(d.getSeminarDetail().getCode()) + "]" + d.getSeminarDetail().getTitle();
				}
			}else{
				title = classification + d.getSeminarDetail().getTitle();
			}
			// A withdrawal flag of 1 puts the withdrawn label, in red font markup, in front of the
			// whole title before Html.fromHtml parses it.
			if(d.getSeminarDetail().getWithdrawFlg() == 1){
		    	title = "<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>" + title;   	
			}
			titleText.setText(Html.fromHtml(title));
			if (!TextUtils.isEmpty(d.getSeminarDetail().getSubtitle())) {
				subTitleText.setVisibility(View.VISIBLE);
				subTitleText.setText(Html.fromHtml(d.getSeminarDetail().getSubtitle()));
			} else {				
				subTitleText.setVisibility(View.GONE);
			}
			// Sessions that hide date, time and place drop the time line entirely; otherwise it
			// joins the session date, parsed as yyyy/MM/dd, with the subject's start and end time.
			if(!data.getSession().isHideDatetimeAndPlace()){
				timeText.setText(DateUtils.getScreenDate(DateUtils.string2Date(data.getSession().getDate(),"yyyy/MM/dd"))+" "+d.getSeminarDetail().getScreenStartEndTime());
			}else{
				timeText.setVisibility(View.GONE);
			}
			// Place also needs a non-null place object, so it can be gone even when the session
			// shows its time.
			if (data.getPlace() != null && !data.getSession().isHideDatetimeAndPlace()) {
				placeText.setText(data.getPlace().getScreenPlace());
			} else {
				placeText.setVisibility(View.GONE);
			}
			
			ImageView bookmarkIcon = (ImageView) v.findViewById(R.id.bookmark_icon);
			TextView bookmarkText = (TextView) v.findViewById(R.id.bookmark_label);
			// INVISIBLE rather than GONE keeps the bookmark space reserved, so the row layout does
			// not shift between bookmarked and unbookmarked subjects.
			bookmarkIcon.setVisibility(d.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
			bookmarkText.setVisibility(d.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
			
			// A new ConfitSubjectManager is created per row to look up cached materials by subject
			// code, and a non-empty result shows the supplement icon. The arrow state set here is
			// replaced by the withdrawal check below, so only supplement_image depends on this
			// lookup.
			if (new ConfitSubjectManager(getContext()).getMaterialsFromCache(d.getSeminarDetail().getCode()).isEmpty()) {
				v.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
				v.findViewById(R.id.supplement_image).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
				v.findViewById(R.id.supplement_image).setVisibility(View.VISIBLE);
			}
			// The final arrow state is visible for flag 0 and invisible for any other value, which
			// matches isEnabled so only clickable subject rows show the arrow.
			if(d.getSeminarDetail().getWithdrawFlg() == 0){
				// 取り消しじゃない場合
				v.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);				
			}else{
				// 取り消しの場合
				v.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);		
			}
		}
		return v;
	}
	/**
	 * 
	 * @param position
	 * @return これがtrueを返すとクリックイベント発動
	 */
	@Override
	public boolean isEnabled(int position) {
		// Headers, rows whose seminar detail is null and rows with withdrawal flag 0 are
		// clickable; any other flag value disables the row, for example flag 1 returns false.
		if (getItem(position).isSwichFlg() || getItem(position).getSubjectItem().getSeminarDetail() == null 
		     || getItem(position).getSubjectItem().getSeminarDetail().getWithdrawFlg() == 0) return true;
		return false;
	}

}
