/*
 * Connects a ChatFragment to its inflated layout. The constructor looks up each required view by
 * id, stores typed references in the fragment's fields, and attaches listeners that forward
 * clicks, touches and focus changes to fragment methods. Views that carry a listener are also kept
 * in this object's own fields so unbind can detach those listeners later. unbind must run once,
 * after the constructor. It clears the fragment's fields and every listener, and a second call
 * throws.
 */
package net.md883.cheese;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private ChatFragment target;

    /**
     * Only views that got a listener are kept here, so unbind can remove it; inputForm and
     * footerLayout have no listener and so no field.
     */
    private View nicknameTextView;
    private View chatListView;
    private View messageView;
    private View btnAttachmentView;
    private View btnSendMessageView;
    private View btnFooterBackView;
    private View btnFooterHomeView;
    private View btnFooterPointView;

    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception carrying the given description when the id is
        // missing from source, so a layout lacking any of these ids breaks binding at once rather
        // than later with a null field.
        view = Utils.findRequiredView(source, R.id.nicknameText, "field 'nicknameText' and method 'openProfile'");
        // castView also checks the found view against TextView and throws with the field
        // description if the type differs.
        target.nicknameText = Utils.castView(view, R.id.nicknameText, "field 'nicknameText'", TextView.class);
        nicknameTextView = view;
        // DebouncingOnClickListener forwards to doClick, so openProfile runs only through that
        // wrapper.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.chatList, "field 'chatList' and method 'touchChatList'");
        target.chatList = Utils.castView(view, R.id.chatList, "field 'chatList'", ListView.class);
        chatListView = view;
        // The boolean from touchChatList is returned unchanged: true consumes the event so the
        // ListView's own handling (scrolling, item clicks) does not see it, and false lets it
        // through.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.touchChatList(event);
            }
        });
        target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm,"field 'inputForm'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
        target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
        messageView = view;
        // The fragment receives both the view and its new focus state on every change, gaining and
        // losing alike.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.focusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
        target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
        btnAttachmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnAttachment();
            }
        });
        target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
        // btnSendMessage is bound for its click only; the fragment gets no field for it, and the
        // clicked view is passed to clickBtnSendMessage.
        view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
        btnSendMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSendMessage(v);
            }
        });
        // All three footer buttons share clickFooterButtons, which receives the clicked view and
        // can tell them apart by its id.
        view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
        btnFooterBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
        btnFooterHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
        btnFooterPointView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target into a local lets the rest of the method reach the fragment after the
        // field is nulled.
        ChatFragment t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before anything else makes any later unbind hit the exception above.
        target = null;

        t.nicknameText = null;
        t.chatList = null;
        t.inputForm = null;
        t.message = null;
        t.btnAttachment = null;
        t.footerLayout = null;
        // The anonymous listeners capture the fragment passed to the constructor, so removing them
        // stops the views from holding it after its fields are cleared.
        nicknameTextView.setOnClickListener(null);
        nicknameTextView = null;
        chatListView.setOnTouchListener(null);
        chatListView = null;
        messageView.setOnFocusChangeListener(null);
        messageView = null;
        btnAttachmentView.setOnClickListener(null);
        btnAttachmentView = null;
        btnSendMessageView.setOnClickListener(null);
        btnSendMessageView = null;
        btnFooterBackView.setOnClickListener(null);
        btnFooterBackView = null;
        btnFooterHomeView.setOnClickListener(null);
        btnFooterHomeView = null;
        btnFooterPointView.setOnClickListener(null);
        btnFooterPointView = null;
    }
}
