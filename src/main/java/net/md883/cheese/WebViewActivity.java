/*
 * Shows the web page whose address arrives in the launching Intent's "url" extra, in a WebView
 * with JavaScript on, screenshots blocked and mixed content refused. The close button finishes the
 * activity.
 */
package net.md883.cheese;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WebViewActivity extends AppCompatActivity {
    @BindView(R.id.webContent)
    WebView webContent;

    @OnClick()
    public void clickBtnClose() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウト指定
        setContentView(R.layout.webview);

        // ButterKnifeのプラグイン
        ButterKnife.bind(this);

        // スクリーンショット禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // 遷移元Intent取り出し
        final Intent callIntent = getIntent();
        final String url = callIntent.getStringExtra("url");
        // A missing extra shows an error dialog and skips loading, but the activity stays open on
        // an empty WebView until closed.
        if (url == null) {
            CheeseUtils.showErrorDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }

        // webview初期化
        webContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Mixed content is already refused, so an HTTPS page cannot pull plain HTTP subresources
        // even with scripts enabled.
        webContent.getSettings().setJavaScriptEnabled(true);
        webContent.loadUrl(url);
    }
}
