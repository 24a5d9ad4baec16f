package net.md883.cheese;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Objects;

class KeyboardVisibilityDetector {

    private static View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Detects the keyboard by comparing root view height with the visible frame. A gap over 100 dp
     * counts as shown. Only changes are reported, so the first callback fires when it first
     * appears. The listener is returned for removeKeyboardListener when the screen's view goes.
     */
    static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, OnKeyboardVisibilityListener listener) {
        Objects.requireNonNull(activity, "Parameter:activity must not be null");
        Objects.requireNonNull(listener, "Parameter:listener must not be null");

        final View contentView = getContentView(activity);

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleRect = new Rect();
            private final int keyboardThreshold = Math.round(CheeseUtils.dpToPx(activity, 100));
            private boolean keyboardVisible = false;

            @Override
            public void onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(visibleRect);
                //ウィンドウの可視部分の高さ
                final int displayedHeight = visibleRect.height();
                //画面全体の高さから可視部分を引いた高さ
                final int leftHeight = contentView.getRootView().getHeight() - displayedHeight;
                //キーボードと判定するしきい値を超えたらキーボードを表示していると判定
                final boolean currentKeyboardVisible = leftHeight > keyboardThreshold;
                //キーボードの表示・非表示の変化がない場合は何もしない
                if (currentKeyboardVisible == this.keyboardVisible) {
                    return;
                }
                //キーボードの表示・非表示が変化した場合
                this.keyboardVisible = currentKeyboardVisible;
                //リスナーに状態を通知
                listener.onVisibilityChanged(currentKeyboardVisible);
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        getContentView(activity).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
