/*
 * Fills a FavoriteListAdapter row holder's thumbnail, nickName and selfIntroduction fields from
 * its row view, and fails with an exception if an id is missing or its view has the wrong type.
 * unbind nulls those three fields and may be called once; a second call throws. No listeners are
 * set, so nothing else needs undoing.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FavoriteFragment$FavoriteListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FavoriteFragment.FavoriteListAdapter.ViewHolder target;

    public FavoriteFragment$FavoriteListAdapter$ViewHolder_ViewBinding(FavoriteFragment.FavoriteListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail,"field 'thumbnail'", ImageView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName,"field 'nickName'", TextView.class);
        target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction,"field 'selfIntroduction'", TextView.class);
    }

    @Override
    public void unbind() {
        FavoriteFragment.FavoriteListAdapter.ViewHolder t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first turns any later unbind into the exception above.
        target = null;

        t.thumbnail = null;
        t.nickName = null;
        t.selfIntroduction = null;
    }
}
