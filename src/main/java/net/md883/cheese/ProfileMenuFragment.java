/*
 * Shows a three-row profile menu and opens a different screen for each row. onCreateView inflates
 * the layout, binds the views and the profileOpenCds array, reads the saved open-setting index
 * from preferences and installs the adapter. The adapter labels each row and shows the current
 * open setting beside row 1. Row taps go through clickListItem, which replaces the container's
 * fragment and adds the change to the back stack, and footer taps are passed on to MainActivity.
 */
package net.md883.cheese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

public class ProfileMenuFragment extends Fragment {
    public static final String LOG_TAG = ProfileMenuFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.boxHeader)
    TextView boxHeader;
    @BindView(R.id.listView)
    ListView listView;
    @BindArray(R.array.profileOpenCds)
    String[] profileOpenCds;
    /**
     * Index into profileOpenCds, read from the PROFILE_OPEN preference when the view is created;
     * row 1 shows the entry at this index.
     */
    private int profileOpenIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // When getActivity() is null, the view is returned with no header text and no adapter, so the list
        // stays empty.
        if(getActivity() == null) return rootView;
        boxHeader.setText(R.string.headerProfileMenu);
        // Because the index is read on every onCreateView, returning to this menu from the back
        // stack recreates the view and reloads the value.
        profileOpenIndex = CheeseUtils.getPrefInt(
                getActivity().getApplicationContext(), "PREFS", "PROFILE_OPEN");
        listView.setAdapter(new ListAdapter());
        return rootView;
    }

    // Releases the view bindings.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnItemClick
    public void clickListItem(int position) {
        // Positions match the rows built in getView: 0 opens RegistProfileFragment, 1 opens
        // ProfileOpenSettingFragment and 2 opens MyProfileFragment; any other position does
        // nothing.
        switch(position) {
            case 0:
                // addToBackStack(null) lets the back button restore this menu after the
                // replacement.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.container, new RegistProfileFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case 1:
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.container, new ProfileOpenSettingFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case 2:
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.container, new MyProfileFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            default:
                break;
        }
    }

    @OnClick
    public void clickFooterButtons(View v) {
        // The host activity must be a MainActivity or the cast throws; the view id tells
        // onFooterClick which footer button was pressed.
        if(getActivity() == null) return;
        ((MainActivity)getActivity()).onFooterClick(v.getId());
    }

    /**
     * A fixed three-row adapter, declared as an inner class so it can read profileOpenCds,
     * profileOpenIndex and the fragment's layout inflater.
     */
    public class ListAdapter extends BaseAdapter {
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;
            @BindView(R.id.menuListArrow)
            ImageView menuListArrow;
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getView and clickListItem.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object, so the position itself, boxed as an Integer, serves as
            // both the item and the id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            // Reuse the recycled row and its holder when one is given.
            if (rowView != null) {
                viewHolder = (ViewHolder) rowView.getTag();
            } else {
                rowView = getLayoutInflater().inflate(
                        R.layout.menu_list_item, parent, false);
                viewHolder = new ViewHolder(rowView);
                rowView.setTag(viewHolder);
            }

            // Every bound row resets the arrow and the value text because a recycled row still
            // holds what its previous position set; rows 0 and 2 clear the value with null.
            viewHolder.menuListArrow.setVisibility(View.VISIBLE);
            switch(position) {
                case 0:
                    viewHolder.menuListHeadline.setText(R.string.titleRegistProfile);
                    viewHolder.menuListValue.setText(null);
                    break;
                case 1:
                    viewHolder.menuListHeadline.setText(R.string.titleOpenProfile);
                    viewHolder.menuListValue.setText(profileOpenCds[profileOpenIndex]);
                    break;
                case 2:
                    viewHolder.menuListHeadline.setText(R.string.titleMyProfile);
                    viewHolder.menuListValue.setText(null);
                    break;
                default:
                    break;
            }
            return rowView;
        }
    }
}
