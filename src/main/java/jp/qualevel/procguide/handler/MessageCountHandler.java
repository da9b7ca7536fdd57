package jp.qualevel.procguide.handler;

/**
 * 未読メッセージ数を受け取るインターフェイス
 */
public interface MessageCountHandler {

    /**
     * 未読メッセージ数を設定する
     * @param messageCount 未読数
     */
    void setMessageCount(Integer messageCount);
}
