package jp.qualevel.procguide.handler;

/**
 * セッション詳細画面のリンク処理です。SessionActivityWebViewClient がページのリンクから呼び出します。
 */
public interface SessionActivityHandler {

    /**
     * 演題の詳細へ (subject://subject/{演題コード})
     *
     * @param subjectCode 演題コード
     */
    void onClickSeminarDetail(String subjectCode);

    /**
     * セッションのブックマーク登録/解除 (bookmark://session)
     */
    void onClickSessionBookmark();

    /**
     * セッションの全演題を予定に追加/取り消し (schedule://session)
     */
    void onClickSessionSchedule();

    /**
     * 演題のブックマーク登録/解除 (bookmark://subject/{演題コード})
     *
     * @param subjectCode 演題コード
     */
    void onClickSeminarDetailBookmark(String subjectCode);

    /**
     * 演題を予定に追加/取り消し (schedule://subject/{演題コード})
     *
     * @param subjectCode 演題コード
     */
    void onClickSeminarDetailSchedule(String subjectCode);

    /**
     * 演題のコメントへ (comment://subject/{演題コード})
     *
     * @param subjectCode 演題コード
     */
    void onClickComment(String subjectCode);

    /**
     * 演者のスケジュール一覧へ (presenter://{ユーザーコード}/{演者名})
     *
     * @param presenterUserId 演者ユーザーコード
     * @param userName 演者名
     */
    void onClickPresenter(String presenterUserId, String userName);

    /**
     * 外部リンク (http://, https://)
     *
     * @param url リンク先
     */
    void onClickUrl(String url);

    /**
     * 演題の PDF (pdf://subject/{演題コード})
     *
     * @param subjectCode 演題コード
     */
    void onClickSeminarDetailPdf(String subjectCode);
}
