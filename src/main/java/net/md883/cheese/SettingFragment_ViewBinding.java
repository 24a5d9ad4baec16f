package net.md883.cheese;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import n0.b_2;
import n0.c_2;

/**
 * Binds SettingFragment's views, list item clicks, footer clicks and the openLocations string
 * array, and removes those listeners on unbind.
 */
public class SettingFragment_ViewBinding implements Unbinder
{
    private SettingFragment target;
    private View listViewItem;
    private View footerBackButton;
    private View footerHomeButton;
    private View footerPointButton;

    public SettingFragment_ViewBinding(SettingFragment target, View source)
    {
        this.target = target;

        target.boxHeader = c_2.c(source, R.id.boxHeader, "field 'boxHeader'", TextView.class);
        View viewListItem = c_2.b(source, R.id.listView, "field 'listView' and method 'clickListItem'");
        target.listView = c_2.a(viewListItem, R.id.listView, "field 'listView'", ListView.class);
        // Kept so the item-click listener can be removed in a(), after the fragment's listView
        // field is nulled.
        listViewItem = viewListItem;
        ((AdapterView) viewListItem).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                target.clickListItem(position);
            }
        });

        View viewFooterBack = c_2.b(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
        footerBackButton = viewFooterBack;
        viewFooterBack.setOnClickListener(new b_2()
        {

            @Override
            public void b(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        View viewFooterHome = c_2.b(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
        footerHomeButton = viewFooterHome;
        viewFooterHome.setOnClickListener(new b_2()
        {

            @Override
            public void b(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        View viewFooterPoint = c_2.b(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
        footerPointButton = viewFooterPoint;
        viewFooterPoint.setOnClickListener(new b_2()
        {

            @Override
            public void b(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        Resources resources = source.getContext().getResources();
        // Loaded from resources at bind time; its order defines the indexes stored as
        // OPEN_LOCATION.
        target.openLocations = resources.getStringArray(R.array.openLocations);
    }

    @Override
    public void a()
    {
        SettingFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.boxHeader = null;
        target.listView = null;

        ((AdapterView) listViewItem).setOnItemClickListener(null);
        listViewItem = null;

        footerBackButton.setOnClickListener(null);
        footerBackButton = null;

        footerHomeButton.setOnClickListener(null);
        footerHomeButton = null;

        footerPointButton.setOnClickListener(null);
        footerPointButton = null;
    }
}
