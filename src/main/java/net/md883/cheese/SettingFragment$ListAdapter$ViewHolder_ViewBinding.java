/*
 * Binds a settings-row holder to its row view: the constructor finds the headline text, the value
 * text and the arrow image by id and stores them in the holder's fields, and unbind() nulls them
 * again. unbind() may run only once; a second call finds target null and throws
 * IllegalStateException.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private SettingFragment.ListAdapter.ViewHolder target;

    public SettingFragment$ListAdapter$ViewHolder_ViewBinding(SettingFragment.ListAdapter.ViewHolder target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the quoted text names the field in that error.
        target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
        target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
        target.menuListArrow = Utils.findRequiredViewAsType(source, R.id.menuListArrow, "field 'menuListArrow'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        SettingFragment.ListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.menuListHeadline = null;
        target.menuListValue = null;
        target.menuListArrow = null;
    }
}
