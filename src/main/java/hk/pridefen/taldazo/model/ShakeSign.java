/*
 * Holds one shake sign-in reply: a result string, message text, weibo text, the sign-in award and
 * a balance, all kept as strings. Result, award and balance have only setters, so within this
 * class only toString reads them, and it prints three of the labels in snake_case.
 */
package hk.pridefen.taldazo.model;

/**
 * 服务端返回摇一摇某次签到内容
 * 
 */
public class ShakeSign {
    private String result;
    private String text;
    private String weiboText;
    private String signAward;
    private String balance;

    public String getText() {
        return text;
    }

    public void setResult(final String result) {
        this.result = result;
    }

    public String getWeiboText() {
        return weiboText;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setWeiboText(final String weiboText) {
        this.weiboText = weiboText;
    }

    public void setSignAward(final String signAward) {
        this.signAward = signAward;
    }

    public void setBalance(final String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "ShakeSign [result=" + result
                + ", text=" + text
                + ", weibo_text=" + weiboText
                + ", sign_award=" + signAward
                + ", balance=" + balance + "]";
    }
}
