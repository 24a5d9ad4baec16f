/*
 * Callback KeyboardVisibilityDetector calls only when keyboard visibility changes.
 */
package net.md883.cheese;

//ソフトキーボードの表示・非表示のイベントリスナー
//キーボードが表示されたらtrue、非表示になったらfalseを渡す
interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
