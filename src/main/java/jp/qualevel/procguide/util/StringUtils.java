/*
 * String helpers that tolerate null. They cover number parsing that falls back to 0, HTML cleanup,
 * splitting into an array of a minimum length, URL encoding through java.net.URI, switching
 * between two language codes, and blank checks. The HTML cleanup turns br tags into newlines,
 * strips tags and escapes special characters. Most helpers return "" for null input, but
 * toHtmlString requires a non-null string.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public final class StringUtils {
    /**
     * The reluctant "*?" ends each tag at its first ">", so "<b>x</b>" becomes "x" rather than "".
     */
    private static final String REG_HTML_TAG = "\\<.*?\\>";

    private StringUtils() {
    }

    public static int parseInt(String value) {
        int num = 0;
        try {
            // Both null and "12a" throw NumberFormatException, which is logged and gives 0, so a
            // result of 0 can also mean the text was unparsable.
            num = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.info(e.getMessage());
        }
        return num;
    }

    public static String replaceNewline(final String stringData) {
        if (stringData == null) {
            return "";
        }
        // Matches <br>, <BR/>, <br /> and forms with spaces around the slash, in any letter case.
        return stringData.replaceAll("<[bB][rR] */* *>", "\n");
    }

    public static String stripHtmlTag(final String stringData) {
        if (stringData == null) {
            return "";
        }
        return stringData.replaceAll(REG_HTML_TAG, "");
    }

    public static String[] splitAndPad(String value, String regex, int size) {
        ArrayList<String> namelist = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            namelist.addAll(Arrays.asList(value.split(regex)));
        }
        // Pads with "" up to size but never truncates. splitAndPad("a,b,c", ",", 2) returns three
        // elements, and splitAndPad(null, ",", 3) returns {"", "", ""}; because split drops
        // trailing empties, "a,," with size 3 gives {"a", "", ""}.
        for (int i = namelist.size(); i < size; i++) {
            namelist.add("");
        }
        return namelist.toArray(new String[size]);
    }

    /**
     * 言語切り替え
     *
     * @param strLang 言語コード
     * @return 日本語の場合は"en"、それ以外は"ja"<br>
     */
    public static String switchLang(String strLang) {
        if ("ja".equals(strLang)) {
            return "en";
        }
        return "ja";
    }

    /**
     * URL全体エンコード。
     *
     * @param url String
     * @return エンコードされた文字列
     */
    public static String encodeWholeUrl(String url) {
        URL aURL = null;
        try {
            aURL = new URL(url);
            // The multi-argument URI constructor quotes illegal characters part by part, so a path
            // "/a b" becomes "/a%20b".
            URI uri = new URI(aURL.getProtocol(), aURL.getUserInfo(), aURL.getHost(), aURL.getPort(), aURL.getPath(), aURL.getQuery(), aURL.getRef());
            aURL = uri.toURL();
        } catch (MalformedURLException e) {

        } catch (URISyntaxException e) {

        }
        // If new URL fails, the input comes back unchanged. If only the URI step fails, aURL still
        // holds the parsed but unencoded URL, and that is returned instead.
        return aURL != null ? aURL.toString() : url;
    }

    public static boolean isBlank(CharSequence string) {
        int length;
        // Null and "" are blank. Otherwise the text is blank only if every char passes
        // Character.isWhitespace, so "  \t" is blank but a no-break space is not.
        if (string == null || (length = string.length()) == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 文字列をHTML（文字参照を用いて）エスケープした文字列を返す
     * &lt; -&gt; &amp;lt;
     * &gt; -&gt; &amp;gt;
     * &amp; -&gt; &amp;amp;
     * &quot; -&gt; &amp;quot;
     * &#39; -&gt; &amp;#39;
     *
     * @param orgString HTMLエスケープ処理（文字参照を用いて）をしたい元の文字列
     * @return HTMLエスケープ処理（文字参照を用いて）を行った文字列
     */
    public static String toHtmlString(String orgString) {
        String strReturn = "";
        // Calling length on a null argument throws NullPointerException. Example: "a<b&'" becomes
        // "a&lt;b&amp;&#39;".
        int orgStringBytesLength = orgString.length();

        for (int count = 0; count < orgStringBytesLength; count++) {
            Character currentCharacter = new Character(orgString.charAt(count));
            switch (currentCharacter.charValue()) {
                case '<':
                    strReturn = strReturn.concat("&lt;");
                    break;
                case '>':
                    strReturn = strReturn.concat("&gt;");
                    break;
                case '&':
                    strReturn = strReturn.concat("&amp;");
                    break;
                case '\"':
                    strReturn = strReturn.concat("&quot;");
                    break;
                case '\'':
                    strReturn = strReturn.concat("&#39;");
                    break;
                default:
                    strReturn = strReturn.concat(currentCharacter.toString());
                    break;
            }
        }

        return strReturn;
    }

    public static String fillNull(String check) {
        if (check == null) {
            return "";
        }
        // Non-null input is returned as it is; only null becomes "".
        return check;
    }

}
