/*
 * ButterKnife binding that puts the WebView into WebViewActivity's field and wires the close
 * button to clickBtnClose. unbind reverses both.
 */
package net.md883.cheese;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View btnCloseRoot;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.webContent = Utils.findRequiredViewAsType(source, R.id.webContent, "field 'webContent'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseRoot = view;
    // Debouncing stops a fast double tap from calling finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // Nulling the stored target right after this check makes a repeated unbind fail here instead
    // of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webContent = null;

    btnCloseRoot.setOnClickListener(null);
    btnCloseRoot = null;
  }
}
