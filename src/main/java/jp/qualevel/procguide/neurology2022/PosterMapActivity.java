/*
 * Draws the poster floor map in a WebView from HTML built in code: a 6 by 6 grid of image tiles
 * forming a 600 by 840 px area, with overlays from the poster and subject location tables. Intent
 * extras pick the mode. SESSION draws only that session's boxes and centers on them, and SUBJECT
 * draws only a marker at that subject and centers on it. With neither, the chosen date's boxes are
 * clickable, and a logged-in user's scheduled subjects get icons. onCreate fixes mode and date,
 * onResume rebuilds and reloads the page, and date changes start a new instance with a strDATE
 * extra.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectLocationDao;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceUtils;

public final class PosterMapActivity extends CommonLeftMenuActivity {
    private static final int WIDTH_PARTS_COUNT = 6;
    private static final int HEIGHT_PARTS_COUNT = 6;
    /**
     * Tile size in page pixels: 6 tiles of 100 by 140 make the 600 by 840 area written into the
     * whole_screen div, so these and those literals must change together.
     */
    private static final int MAP_PART_WIDTH = 100;
    private static final int MAP_PART_HEIGHT = 140;
    private static final double INITIAL_SCALE_SUBJECT = 1.25;
    /**
     * Zoom factor over the minimum scale, used by buildBackgroundHtml whenever a session or a
     * subject is shown.
     */
    private static final double INITIAL_SCALE_SESSION = 1.25;
    private WebView _webView;
    private ProgressDialog _progressDialog = null;
    /**
     * Set only when a SUBJECT extra is present, which is also the only case that draws the marker
     * using them.
     */
    private int _markerHeight, _markerWidth;
    /**
     * Limits the centering scroll to the first rendered picture; it is never reset, so later
     * redraws and reloads keep the user's scroll.
     */
    private boolean _first = true;
    private Session _session = null;
    private Subject _subject = null;
    /**
     * Selected date in yyyy/MM/dd form; null exactly when the poster table has no dates.
     */
    private String _screenDate;
    private ArrayList<String> _uniqueDates;
    /**
     * Display form of each _uniqueDates entry at the same index; the date dialog relies on this
     * alignment to map a choice back to a stored date.
     */
    private ArrayList<String> _screenDates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("", R.layout.poster_map_window_title);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.booth, frameLayout);

        if( getIntent().hasExtra("SESSION") ) {
            _session = (Session) getIntent().getSerializableExtra("SESSION");
        }
        if( getIntent().hasExtra("SUBJECT") ) {
            _subject = (Subject) getIntent().getSerializableExtra("SUBJECT");
            _markerWidth = getResources().getDimensionPixelSize(R.dimen.poster_marker_width);
            _markerHeight = getResources().getDimensionPixelSize(R.dimen.poster_marker_height);
        }
        _uniqueDates = new PosterLocationDao(this).uniqueDates();

        // 画面表示用の日付を作成
        _screenDates = new ArrayList<String>();
        for(int i = 0; i < _uniqueDates.size();i++) {
            Date date = DateUtils.string2Date( _uniqueDates.get(i),"yyyy/MM/dd");
            _screenDates.add(DateUtils.getScreenDate(date));
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        Calendar now = Calendar.getInstance();
        // Uses the stored dates' pattern so it can become _screenDate as is.
        String today = format.format(now.getTime());

        // The date comes from the strDATE extra if given, otherwise today if today is a poster
        // date (compared in display form), otherwise the first stored date. Example: no extra and
        // no poster today gives _uniqueDates.get(0).
        if (_uniqueDates.size() > 0) {
            if (getIntent().hasExtra("strDATE")) {
                _screenDate = getIntent().getStringExtra("strDATE");
            } else if (_screenDates.contains(DateUtils.getScreenDate(now.getTime()))) {
                _screenDate = today;
            } else {
                _screenDate = _uniqueDates.get(0);
            }
        }

        Button dateChangeBtn = findViewById(R.id.date_change_btn);
        // The date picker is hidden with no date, or when one session or subject is shown, since
        // those modes are not filtered by date.
        if(_screenDate == null || _session != null || _subject != null) {
            dateChangeBtn.setVisibility(View.INVISIBLE);
        }
        else{
            Date date = DateUtils.string2Date( _screenDate,"yyyy/MM/dd");
            String screenDate = DateUtils.getScreenDate(date);
            dateChangeBtn.setText(screenDate);
        }

        ImageButton pre_btn = findViewById(R.id.pre_btn);
        ImageButton next_btn = findViewById(R.id.next_btn);

        // The size test runs first, so the null _screenDate of an empty list is never
        // dereferenced. The next button hides at the last date, in session or subject mode, or
        // with no dates.
        if(_uniqueDates.size() != 0 && (_screenDate.equals(_uniqueDates.get(_uniqueDates.size() - 1)) || _session != null || _subject != null)){
            next_btn.setVisibility(View.INVISIBLE);
        }else if(_uniqueDates.size() == 0){
            next_btn.setVisibility(View.INVISIBLE);
        }

        // Same rule for the previous button at the first date; the leading size test again
        // short-circuits before equals.
        if(_uniqueDates.size() == 0 || (_screenDate.equals(_uniqueDates.get(0)) || _session != null || _subject != null)){
            pre_btn.setVisibility(View.INVISIBLE);
        }

        // 地図表示用WebView
        _webView = findViewById(R.id.booth_map);
        WebSettings settings = _webView.getSettings();
        // キャッシュを使わない
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);  // コンテンツの幅が画面に合わせる。
        settings.setLoadWithOverviewMode(true);  // 画面に収まるようになったインスタンスを作る。
        settings.setJavaScriptEnabled(true); // ＪＡＶＡスクリプト使用可にする
        JavascriptObj javascriptObj = new JavascriptObj();
        // Exposes JavascriptObj to page script as nativeIF, the name the generated onClick
        // handlers call.
        _webView.addJavascriptInterface(javascriptObj, "nativeIF");
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is created when a page starts loading and is dismissed and cleared
                // when that page finishes.
                _progressDialog = new ProgressDialog(PosterMapActivity.this);
                _progressDialog.setMessage(getResources().getText(R.string.label_loading));
                _progressDialog.setIndeterminate(true);
                _progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                _progressDialog.dismiss();
                _progressDialog = null;
            }
        });

        //セッションやサブジェクトの場合、選択項目がウィンドウ中央になるよう指定
        if(_session != null || _subject != null){
            _webView.setPictureListener(new WebView.PictureListener() {
                @Override
                public void onNewPicture(WebView view, Picture picture) {
                    // Runs once per activity instance, once the page has rendered and the current
                    // zoom is known.
                    if(_first) {
                        Point center;
                        if(_subject != null){
                            center = getLocation(_subject);
                        }else{
                            center = getLocation(_session);
                        }
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        double scale = _webView.getScale();
                        // Scrolls so the target sits mid-screen: the page coordinate times the
                        // zoom, minus half the display size. Example: x 300 at scale 2.0 on a 1080
                        // px wide display gives 600 − 540 = 60.
                        int scrollX = (int) ((center.x * scale) - (display.getWidth()/2.0));
                        int scrollY = (int) ((center.y * scale) - (display.getHeight()/2.0));
                        _webView.scrollTo(scrollX, scrollY);
                        _first = false;
                    }
                }
            });
        }

        if(_session != null) {
            String strScreen = getString(R.string.PosterMapActivity_session);
            setScreenName(strScreen + " " + _session.getCode());
        }else if(_subject != null){
            String strScreen = getString(R.string.PosterMapActivity_subject);
            setScreenName(strScreen + " " + _subject.getCode());
        }
    }

    /**
     * Centers on a session by averaging the left and right x and the top and bottom y of all its
     * poster boxes; integer division truncates.
     */
    private Point getLocation(Session session){
        PosterLocationDao posterLocationDao = new PosterLocationDao(this);
        ArrayList<PosterLocation> posterLocationList = posterLocationDao.listBySessionCode(session.getCode());
        Point center = new Point(0, 0);
        if(posterLocationList != null && !posterLocationList.isEmpty()){
            for(PosterLocation p : posterLocationList){
                center.x = center.x + p.getLx() + p.getRx();
                center.y = center.y + p.getLy() + p.getRy();
            }
            // Each poster adds two x and two y values, so the sum is divided by twice the count.
            // Example: posters spanning 0–100 and 200–300 give x 600/4 = 150. With no poster the
            // center stays at 0, 0.
            int locationSize = posterLocationList.size() * 2 ;
            center.x = center.x / locationSize;
            center.y = center.y / locationSize;
        }
        return center;
    }

    /**
     * Takes the subject's (lx, ly) corner as its point, or 0, 0 when no location row exists for
     * the code.
     */
    private Point getLocation(Subject subject){
        SubjectLocationDao subjectLocationDao = new SubjectLocationDao(this);
        SubjectLocation subjectLocation = subjectLocationDao.findBySubjectCode(subject.getCode());
        Point center = new Point(0, 0);
        if(subjectLocation != null){
            center.x = subjectLocation.getLx();
            center.y = subjectLocation.getLy();
        }
        return center;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //ページの読み込み
        _webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);
    }

    /**
     * ポスターマップを表示するHTMLを生成。
     *
     * @return 生成したHTML
     */
    private String buildBackgroundHtml()
    {
        DecimalFormat format = new DecimalFormat("00");
        StringBuilder strBld = new StringBuilder(10000);
        // DeviceUtils gives the minimum zoom for a 600 px wide page, the width of the map area. In
        // session or subject mode the start zoom is 1.25 times that; for example, a minimum of 1.6
        // starts at 2.0.
        double minScale = DeviceUtils.getWebViewScale(this, 600);
        double initialScale = minScale;

        //_subjectもしくは_sessionが存在する場合初期ズーム倍率を上げる
        if(_subject != null || _session != null){
            initialScale = INITIAL_SCALE_SESSION * minScale;
        }

        SessionDao sessionDao = new SessionDao(this);

        strBld
                .append("<!DOCTYPE html><html><head>")
                .append("<meta charset=\"UTF-8\" />")
                .append("<meta name=\"viewport\" "
                        + "content=\"width=device-width, minimum-scale=" + minScale + ", "
                        + "initial-scale=" + initialScale + ", user-scalable=yes\" />")
                .append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />")
                .append("<script src=\"html_files/booth.js\"></script>")
                .append("</head>")
                .append("<body>")
                .append("<div id=\"whole_screen\" "
                        + "style=\"position:relative;width:" + 600 + "px;height:" + 840 + "px;")
                .append("\">");

        //ユーザのデバイスの言語、言語分類を検出
        List<String> assets = null;
        try {
            assets = Arrays.asList(this.getResources().getAssets().list("postermap_files"));
        } catch (IOException e) {
            CrashReport.notify(e);
            e.printStackTrace();
        }
        // Tiles come from ja/ when that folder exists and the default locale is ja_JP or plain ja.
        // They come from en/ when it exists and the locale is neither, and otherwise from
        // postermap_files itself. If listing fails, assets stays null and the root folder is used.
        String localType = "";
        if(assets != null) {
            if (assets.contains("ja") && ((Locale.JAPAN.equals(Locale.getDefault())) || Locale.JAPANESE.equals(Locale.getDefault()))) {
                localType = "ja/";
            } else if (assets.contains("en") && !Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
                localType = "en/";
            }
        }

        for (int x = 0; x < WIDTH_PARTS_COUNT; x++) {
            // Example: x 2, y 3 place a tile at left 200 px, top 420 px.
            for (int y = 0; y < HEIGHT_PARTS_COUNT; y++) {
                // Tile names use 1-based, two-digit column and row numbers. Example: x 0 and y 2
                // give "postermap-01-03.png".
                strBld
                        .append("<div style=\"position:absolute;top:").append(y * MAP_PART_HEIGHT)
                        .append("px; left:").append(x * MAP_PART_WIDTH).append("px\">")
                        .append("<img src=\"postermap_files/")
                        .append(localType)
                        .append("postermap")
                        .append("-")
                        .append(format.format(x + 1))
                        .append("-")
                        .append(format.format(y + 1))
                        .append(".png\" /></div>");
            }
        }

        // サブジェクトは直接描画しない
        if (_subject == null) {

            PosterLocationDao posterLocationDao = new PosterLocationDao(this);
            ArrayList<PosterLocation> posterLocationList;
            HashMap<String, String> posterColorMap;
            if( _session == null ){
                // With no session, every location is fetched and a color is found for every poster
                // session code; the date filter is applied per box below.
                posterLocationList = posterLocationDao.list();

                // ポスターセッションのコード一覧を取得する
                ArrayList<String> posterSessionCodes = posterLocationDao.uniqueSessionCodes();
                ArrayList<Session> posterSessionList = sessionDao.listByCodes(posterSessionCodes);
                posterColorMap = new HashMap<String, String>(posterSessionCodes.size());

                // ポスターの色を取得する
                for (Session session : posterSessionList) {
                    addSessionColor(posterColorMap, session);
                }

            } else {
                // With a session, only its locations are drawn, so only its color is needed.
                posterLocationList = posterLocationDao.listBySessionCode(_session.getCode());
                // ポスターの色を取得する
                posterColorMap = new HashMap<String, String>(1);
                addSessionColor(posterColorMap, _session);

            }

            //指定した日のポスターのみ表示させる為、コードを取得
            ArrayList<String> posterCodes = sessionDao.codesForPoster(_screenDate);

            // The date filter skips boxes only in all-posters mode; in session mode all of that
            // session's boxes are drawn.
            for (PosterLocation posterLocation : posterLocationList) {

                // セッション指定の時は対象のポスターのみとする
                if (_session == null) {
                    if (!posterCodes.contains(posterLocation.getSessionCode())) {
                        continue;
                    }
                }

                // Box size comes from its two corners. Example: lx 100, rx 160, ly 50, ry 130 give
                // a 60 by 80 px box at left 100, top 50.
                int width = posterLocation.getRx() - posterLocation.getLx();
                int height = posterLocation.getRy() - posterLocation.getLy();
                strBld
                        .append("<div style=\"position:absolute;top:")
                        .append(posterLocation.getLy())
                        .append("px;")
                        .append("left: ")
                        .append(posterLocation.getLx())
                        .append("px;")
                        .append("width:").append(width).append("px;")
                        .append("height:").append(height).append("px;")
                        .append("background:")
                        .append(posterColorMap.get(posterLocation.getSessionCode())).append(";")
                        .append("border:1px solid #000000;")
                        .append("border-radius:5px;")
                        .append("\"");

                // Only all-posters mode makes boxes clickable; the handler passes the session code
                // to nativeIF.onPosterClick.
                if( _session == null ) {
                    strBld.append(" onClick=\"nativeIF.onPosterClick" + "('").append(posterLocation.getSessionCode()).append("')").append(";");
                }
                strBld.append("\"> </div>");
            }
        }
        //マイスケジュールをポスターマップに出力

        if(_session == null && _subject == null) {
            // Icons come from the sessions the user scheduled for this date, then their scheduled
            // subjects, then those subjects' locations. Each 18 px icon is centered on (lx, ly) by
            // shifting 9 px, so lx 200 puts its left edge at 191.
            if(isLogin()){
                ArrayList<Session> posterSession = sessionDao.schedulePosterListByDate(_screenDate);
                SubjectDao subjectDao = new SubjectDao(this);
                ArrayList<Subject> posterSubject = new ArrayList<Subject>();
                if (posterSession != null) {
                    for( Session s : posterSession) {
                        posterSubject.addAll( subjectDao.scheduleList(s.getId(), false) );
                    }
                }
                SubjectLocationDao subjterLocationDao = new SubjectLocationDao(this);
                ArrayList<SubjectLocation> posterLocations = subjterLocationDao.findBySubjects(posterSubject);
                if (posterLocations != null) {
                    for (SubjectLocation subjectLocation : posterLocations) {
                        strBld.append("<img style=\"position:absolute;top:")
                                .append(subjectLocation.getLy() - 9)
                                .append("px;")
                                .append("left: ")
                                .append(subjectLocation.getLx() - 9)
                                .append("px;").append("width:").append(18)
                                .append("px;").append("height:").append(18)
                                .append("px;").append("\"")

                                .append(" src=\"html_files/myschedule.png\"> </img>");
                    }
                }
            }
        }

        if( _subject != null ) {
            // サブジェクトの座標の取得
            Point markerPoint = getLocation(_subject);

            // The marker's bottom center sits on the subject point: top is y minus the marker
            // height, and left is x minus half its width. Example: point 300, 400 with a 40 by 60
            // marker gives top 340, left 280.
            strBld.append("<img id=\"marker\" style=\"position:absolute;")
                    .append("top:").append(markerPoint.y - _markerHeight).append("px;")
                    .append("left:").append(markerPoint.x - (_markerWidth / 2)).append("px\" ")
                    .append("src=\"html_files/");

            strBld.append("marker.png");
            strBld.append("\" width=\"").append(_markerWidth).append("\" height=\"")
                    .append(_markerHeight).append("\" />");
        }

        return strBld.append("</div></body></html>").toString();
    }

    /**
     * Colors are keyed by session code, so a later session with the same code replaces the earlier
     * entry. The default resource color is masked to its low 24 bits, dropping alpha, and printed
     * as six uppercase hex digits. A non-empty section 1 code replaces it, prefixed with #.
     */
    private void addSessionColor(HashMap<String, String> posterColorMap, Session session) {
        Resources r = getResources();
        String colorCode = "#" + String.format("%06X", (0xFFFFFF & r.getColor(R.color.timetable_bg_normal_default)));
        if( !TextUtils.isEmpty(session.getSection1ColorCode()) ) {
            colorCode = "#" + session.getSection1ColorCode();
        }
        posterColorMap.put(session.getCode(), colorCode);
    }

    /**
     * 日付を選択してください
     * @param view
     */
    public void onDateChangeBtnClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_date);
        // List positions match _uniqueDates, so the chosen index maps straight to a stored date.
        String[] items = _screenDates.toArray(new String[_screenDates.size()]);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PosterMapActivity.this, PosterMapActivity.class);
                intent.putExtra("strDATE", _uniqueDates.get(which));
                startActivity(intent);
                // Finishing after the start makes a date change replace this screen instead of
                // stacking another.
                finish();
            }
        });
        builder.show();
    }

    public void onPreBtnClick(View view){
        Intent intent = new Intent(this, PosterMapActivity.class);
        // Steps one stored date back by list position; the button is shown only when the current
        // date is not the first.
        intent.putExtra("strDATE",_uniqueDates.get( _uniqueDates.indexOf(_screenDate) - 1 ));
        this.startActivity(intent);
        finish();
        // Back and forward steps use different animations, so the direction of the date change
        // shows.
        overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
    }

    public void onNextBtnClick(View view){
        Intent intent = new Intent(this, PosterMapActivity.class);
        intent.putExtra("strDATE",_uniqueDates.get( _uniqueDates.indexOf(_screenDate) + 1 ));
        this.startActivity(intent);
        finish();
        overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
    }

    /**
     * JavaScriptのインターフェースクラスです。
     *
     */
    public final class JavascriptObj
    {
        /**
         * ポスターゾーンをクリックしたときの処理
         *
         * @param sessionCode クリックしたポスターゾーンのセッションコード
         */
        @JavascriptInterface
        public void onPosterClick(final String sessionCode)
        {
            // Runs on a WebView-owned background thread, not the UI thread. It looks up the
            // session for the clicked code and opens SessionActivity with it, leaving this map
            // open.
            SessionDao sessionDao = new SessionDao(PosterMapActivity.this);
            Session session = sessionDao.findByCode(sessionCode);
            Intent intent = new Intent(PosterMapActivity.this, SessionActivity.class);
            intent.putExtra("SESSION", session);
            startActivity(intent);
        }
    }
}
