/*
 * Connects the fragment to its inflated layout: it finds the message and date TextViews and the
 * three footer buttons, stores the TextViews in the fragment's fields, and sends clicks to
 * clickMessage and clickFooterButtons. The views that got listeners are kept in fields so that
 * unbind can detach those listeners again, and unbind may run only once.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SystemChatFragment_ViewBinding implements Unbinder {
    private SystemChatFragment target;

    private View viewSystemMessage;
    private View viewBtnFooterBack;
    private View viewBtnFooterHome;
    private View viewBtnFooterPoint;

    public SystemChatFragment_ViewBinding(final SystemChatFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.systemMessage, "field 'systemMessage' and method 'clickMessage'");
        target.systemMessage = Utils.castView(view, R.id.systemMessage, "field 'systemMessage'", TextView.class);
        viewSystemMessage = view;
        // The debouncing listener from ButterKnife filters quick repeated taps before calling the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMessage();
            }
        });
        // Needs no listener, so it is not kept in a field of this class.
        target.receiverDatetime = Utils.findRequiredViewAsType(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
        viewBtnFooterBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
        viewBtnFooterHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
        viewBtnFooterPoint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is read into a local and the field is nulled before anything else, so a second
        // unbind meets the exception below instead of touching cleared views.
        SystemChatFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.systemMessage = null;
        target.receiverDatetime = null;

        // Removing each listener drops the anonymous classes that hold the fragment, so the views
        // no longer reference it.
        viewSystemMessage.setOnClickListener(null);
        viewSystemMessage = null;
        viewBtnFooterBack.setOnClickListener(null);
        viewBtnFooterBack = null;
        viewBtnFooterHome.setOnClickListener(null);
        viewBtnFooterHome = null;
        viewBtnFooterPoint.setOnClickListener(null);
        viewBtnFooterPoint = null;
    }
}
