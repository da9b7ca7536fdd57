/*
 * スタンドイン: プッシュ通知サービスの代わり (トークンの払い出しとメッセージの配信)。
 */
package jp.qualevel.procguide.stub;

import java.util.UUID;

/**
 * プッシュ通知サービスの代わり(実物はここでは使えない)。
 * 端末ごとのプッシュトークンを払い出し、トークンからエンドポイントを作り、
 * send() で受け取ったメッセージを登録されたリスナー(アプリの受信サービス)へ届ける。
 * 状態はメモリ上のみ。
 */
public final class PushService {

    /** プッシュメッセージの受け取り手 */
    public interface MessageListener {
        void onMessage(String message);
    }

    private static String _token;
    private static MessageListener _listener;

    private PushService() {
    }

    /** この端末のプッシュトークン(初回に払い出す) */
    public static synchronized String getToken() {
        if (_token == null) {
            _token = UUID.randomUUID().toString();
        }
        return _token;
    }

    /** トークンに対応するエンドポイント */
    public static String createEndpoint(String token) {
        return "endpoint:push.example/" + token;
    }

    public static synchronized void setListener(MessageListener listener) {
        _listener = listener;
    }

    /**
     * メッセージを届ける
     * @return 受け取り手がいて届けた場合はtrue
     */
    public static boolean send(String message) {
        MessageListener listener;
        synchronized (PushService.class) {
            listener = _listener;
        }
        if (listener == null) {
            return false;
        }
        listener.onMessage(message);
        return true;
    }
}
