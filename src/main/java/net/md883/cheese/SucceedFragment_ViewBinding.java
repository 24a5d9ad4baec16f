/*
 * Connects SucceedFragment to its layout and fills mailAddress, password and footerLayout. Focus
 * changes on both fields go to focusChange, submit clicks to clickBtnSubmit, footer button clicks
 * to clickFooterButtons, and touches on the R.id.layout view to touchBackground. Each view that
 * gets a listener is also kept in a field so unbind() can detach it. unbind() clears the
 * fragment's fields, then the listeners, and throws if called twice.
 */
package net.md883.cheese;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SucceedFragment_ViewBinding implements Unbinder
{
    private SucceedFragment target;
    private View mailAddressFocus;
    private View passwordFocus;
    private View submitButton;
    private View footerBackButton;
    private View footerHomeButton;
    private View footerPointButton;
    private View backgroundLayout;

    public SucceedFragment_ViewBinding(SucceedFragment target, View source)
    {
        this.target = target;

        // The same view backs the field and the focus handler, so a missing or wrongly typed view
        // fails here with a message naming both.
        View viewMailFocus = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
        target.mailAddress = Utils.castView(viewMailFocus, R.id.mailAddress, "field 'mailAddress'", EditText.class);
        mailAddressFocus = viewMailFocus;
        // Focus listeners are plain rather than debounced, so every gain and loss reaches
        // focusChange; losing focus is what hides the keyboard.
        viewMailFocus.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                target.focusChange(view, hasFocus);
            }
        });

        View viewPasswordFocus = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
        target.password = Utils.castView(viewPasswordFocus, R.id.password, "field 'password'", EditText.class);
        passwordFocus = viewPasswordFocus;
        viewPasswordFocus.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                target.focusChange(view, hasFocus);
            }
        });

        // footerLayout gets no listener, so unbind only nulls this field.
        target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);

        View viewSubmit = Utils.findRequiredView(source, R.id.btnSubmit, "method 'clickBtnSubmit'");
        submitButton = viewSubmit;
        // Debounced, so taps that arrive before the main thread resets the listener are ignored
        // and do not send a second request.
        viewSubmit.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View view)
            {
                target.clickBtnSubmit();
            }
        });

        View viewFooterBack = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
        footerBackButton = viewFooterBack;
        viewFooterBack.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        View viewFooterHome = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
        footerHomeButton = viewFooterHome;
        viewFooterHome.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        View viewFooterPoint = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
        footerPointButton = viewFooterPoint;
        viewFooterPoint.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        // R.id.layout is the background view; touches on it clear focus from both fields.
        View viewBackground = Utils.findRequiredView(source, R.id.layout, "method 'touchBackground'");
        backgroundLayout = viewBackground;
        viewBackground.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // touchBackground's false return is passed through, so this listener does not
                // consume the touch.
                return target.touchBackground(event);
            }
        });
    }

    @Override
    public void unbind()
    {
        SucceedFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mailAddress = null;
        target.password = null;
        target.footerLayout = null;

        // Detaching the listeners stops focus, click and touch events from reaching a fragment
        // whose view fields are already null.
        mailAddressFocus.setOnFocusChangeListener(null);
        mailAddressFocus = null;

        passwordFocus.setOnFocusChangeListener(null);
        passwordFocus = null;

        submitButton.setOnClickListener(null);
        submitButton = null;

        footerBackButton.setOnClickListener(null);
        footerBackButton = null;

        footerHomeButton.setOnClickListener(null);
        footerHomeButton = null;

        footerPointButton.setOnClickListener(null);
        footerPointButton = null;

        backgroundLayout.setOnTouchListener(null);
        backgroundLayout = null;
    }
}
