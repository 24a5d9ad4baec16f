/*
 * Fills a visit row's ViewHolder with its thumbnail ImageView and three TextViews from the
 * inflated row, each lookup throwing if the view is missing or of the wrong type. unbind nulls all
 * four fields and throws on a second call, because the target is cleared first.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class VisitLogFragment$VisitListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VisitLogFragment.VisitListAdapter.ViewHolder target;

    public VisitLogFragment$VisitListAdapter$ViewHolder_ViewBinding(VisitLogFragment.VisitListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Typed lookup, so a row layout with a different view type fails here rather than at first
        // use.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
        target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
        target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    }

    @Override
    public void unbind() {
        VisitLogFragment.VisitListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.thumbnail = null;
        target.nickName = null;
        target.datetime = null;
        target.selfIntroduction = null;
    }
}
