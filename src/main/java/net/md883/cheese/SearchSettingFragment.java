/*
 * Shows the search conditions as a list of rows, lets the user edit each one in a dialog, and on
 * search saves them to preferences and opens a results screen. onCreateView loads every condition
 * from the "PREFS" preferences into int fields, attaches the drawer and settings adapters, and
 * requests the user's point count for the badge. Tapping a row opens a dialog chosen by its key in
 * settingKeys. Single-choice dialogs stage the pick in choice until OK copies it; the age and
 * height dialogs read their text boxes on OK. Each change calls notifyDataSetChanged so
 * SettingListAdapter redraws rows from the fields.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchSettingFragment extends Fragment {

    /**
     * Log tag passed to AppLog in onCreateView.
     */
    public static final String TAG = SearchSettingFragment.class.getSimpleName();

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets the
     * bound view fields back to null.
     */
    private Unbinder unbinder;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @BindView(R.id.drawerListView)
    ListView drawerListView;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.searchBadge)
    TextView searchBadge;

    /**
     * Label arrays bound from resources; each int setting below is an index into its array, and
     * SettingListAdapter shows the label at that index as the row value.
     */
    @BindArray(R.array.searchSex)
    String[] searchSexArray;

    @BindArray(R.array.searchArea)
    String[] searchAreaArray;

    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1Array;

    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2Array;

    @BindArray(R.array.searchOrder)
    String[] searchOrderArray;

    @BindArray(R.array.searchAttachment)
    String[] searchAttachmentArray;

    private SettingListAdapter settingListAdapter;

    /**
     * Application context used for every preference read and write, taken from the activity in
     * onCreateView.
     */
    private Context appContext;

    /**
     * Zero-based index of the chosen sex label, read from and saved to SEARCH_SEX; area, param1,
     * param2, attachment and order follow the same pattern with their own keys.
     */
    private int searchSex;

    private int searchArea;

    private int searchParam1;

    private int searchParam2;

    /**
     * Lower and upper age limits, where 0 means no limit on that side and both 0 means the age
     * condition is off; the height pair below follows the same rule.
     */
    private int searchAge1;

    private int searchAge2;

    private int searchHeight1;

    private int searchHeight2;

    private int searchAttachment;

    private int searchOrder;

    /**
     * Order of the rows in the settings list; a row's position indexes this list in both
     * SettingListAdapter.getView and clickListItem, so the key at that position decides which
     * label and which dialog apply.
     */
    private final List<String> settingKeys = new ArrayList<>(Arrays.asList(ProfileOptions.searchFields));

    /**
     * Point count from the API reply, shown on the badge and passed on to the results screen;
     * stays 0 until a successful reply arrives.
     */
    private int searchPoint = 0;

    /**
     * Scratch index shared by every single-choice dialog: opening one seeds it from the setting,
     * each tap overwrites it, and OK copies it back, so Cancel leaves the setting unchanged.
     */
    private int choice = 0;

    /**
     * Name of the screen that opened this one, from the "from" argument; clickBtnSearch returns to
     * the matching results screen, or to the thumbnail screen for an empty or unknown value.
     */
    private String fromScreen = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLog.logDebugTagged(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.search_setting_fragment, container, false);

        // Binding must come before any use of the annotated views and arrays below, which are
        // still null until this call.
        unbinder = ButterKnife.bind(this, rootView);

        // Without an activity there is no context or API service, so the view is returned bound
        // but with no adapters, no loaded settings and no point request.
        if (getActivity() == null) {
            return rootView;
        }

        appContext = getActivity().getApplicationContext();
        ApiService apiService = ((AppController) getActivity().getApplication()).createApiService();

        if (getArguments() != null) {
            fromScreen = getArguments().getString("from", "");
        }

        drawerListView.setAdapter(new ListAdapter());

        // All conditions are loaded before the settings adapter is attached, so its first getView
        // calls already show the saved values.
        searchOrder = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_ORDER");
        searchSex = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_SEX");
        searchAge1 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE1_INT");
        searchAge2 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE2_INT");
        searchArea = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_AREA");
        searchHeight1 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT1_INT");
        searchHeight2 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT2_INT");
        searchParam1 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM1");
        searchParam2 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM2");
        searchAttachment = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT");

        settingListAdapter = new SettingListAdapter();
        listView.setAdapter(settingListAdapter);

        final String onetime_key = CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY");

        // Fetch the user's search points and show them on the badge
        Call<String> call = apiService.getActionPoint(onetime_key, 1);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The reply can arrive after the fragment has left its activity; returning here
                // avoids getString and view updates without a host, and an unsuccessful HTTP
                // status leaves the badge as it was.
                if (isDetached()
                        || getActivity() == null
                        || !response.isSuccessful()) {

                    return;
                }

                // The body is split by CheeseUtils.splitTabbedList; it is used only when the first
                // field is "SUCCESS", and the second field is then read as the count, e.g. fields
                // "SUCCESS" and "12" give searchPoint 12.
                ArrayList<String> point = CheeseUtils.splitTabbedList(response.body());

                if (point.size() > 0
                        && point.get(0).equals("SUCCESS")) {

                    searchPoint = Integer.parseInt(
                            point.get(1));

                    // searchBadge is null once onDestroyView has unbound the views; a count of 0
                    // or less leaves the badge in its layout state.
                    if (searchPoint > 0
                            && searchBadge != null) {

                        searchBadge.setText(getString(
                                R.string.textPointBadgeValue,
                                searchPoint)
                        );
                        searchBadge.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // A network failure is only logged, and searchPoint keeps its value of 0.
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Releases the bound views; after this the point callback finds searchBadge null and skips
        // the badge.
        unbinder.unbind();
    }

    @OnClick
    public void clickBtnMenu() {

        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Routes the three search-mode buttons by view id to the matching results screen; any other id
     * returns before anything is committed.
     */
    @OnClick
    public void clickBtnSearches(View view) {

        if (getActivity() == null) {
            return;
        }

        Fragment fragment;

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        switch (view.getId()) {

            case R.id.btnSearchThumbnail:

                fragment = new SearchThumbnailFragment();
                break;

            case R.id.btnSearchList:

                fragment = new SearchListFragment();
                break;

            case R.id.btnSearchMap:

                fragment = new SearchMapFragment();
                break;

            default:
                return;
        }

        // Replacing the container content with a back-stack entry lets Back return to this
        // settings screen.
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Drawer rows 1 to 3 match the labels set in ListAdapter.getView; row 0 is this settings
     * screen, so tapping it only closes the drawer.
     */
    @OnItemClick
    public void onDrawerItemClick(int position) {

        drawerLayout.closeDrawer(Gravity.START);

        Fragment fragment;
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        switch (position) {

            case 1:

                fragment = new SearchThumbnailFragment();
                break;

            case 2:

                fragment = new SearchListFragment();
                break;

            case 3:

                fragment = new SearchMapFragment();
                break;

            default:

                return;
        }

        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Persists the edited conditions and opens the results screen; dialog edits live only in
     * fields until this runs, so leaving any other way drops them.
     */
    @OnClick
    public void clickBtnSearch() {

        if (getActivity() == null) {
            return;
        }

        // Uses the same keys onCreateView reads, so the next visit starts from these values.
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_SEX", searchSex);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_AGE1_INT", searchAge1);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_AGE2_INT", searchAge2);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_AREA", searchArea);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_HEIGHT1_INT", searchHeight1);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_HEIGHT2_INT", searchHeight2);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_PARAM1", searchParam1);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_PARAM2", searchParam2);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT", searchAttachment);
        CheeseUtils.putPrefInt(appContext, "PREFS", "SEARCH_ORDER", searchOrder);

        ((MainActivity) getActivity()).thumbnailItems.clear();
        ((MainActivity) getActivity()).searchResults.clear();

        // The results screen receives the point count fetched in onCreateView, or 0 if that reply
        // never succeeded.
        Bundle bundle = new Bundle();
        bundle.putInt("searchPoint", searchPoint);

        Fragment fragment;

        // Example: an argument "from" of "SearchMap" opens SearchMapFragment, while no argument
        // leaves fromScreen empty and opens SearchThumbnailFragment.
        switch (fromScreen) {

            case "SearchList":

                fragment = new SearchListFragment();
                break;

            case "SearchMap":

                fragment = new SearchMapFragment();
                break;

            default:

                fragment = new SearchThumbnailFragment();
        }

        fragment.setArguments(bundle);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Footer buttons are handed on to MainActivity.onFooterClick with the tapped view's id.
     */
    @OnClick
    public void clickFooterButtons(View view) {

        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    /**
     * position indexes settingKeys; each branch builds a dialog, all share the Cancel button added
     * at the end, and a key with no branch opens nothing.
     */
    @OnItemClick
    public void clickListItem(int position, View view) {

        AlertDialog.Builder builder;
        DialogInterface.OnClickListener onClickListener;

        switch (settingKeys.get(position)) {

            case "sex":

                // Seeding choice with the current setting makes the dialog open with it checked,
                // so OK without a tap keeps the old value.
                choice = searchSex;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleSex)
                        .setSingleChoiceItems(
                                searchSexArray,
                                choice,
                                (dialog, selectedOption) ->
                                        selectSex(dialog, selectedOption)
                        );

                // OK copies the staged choice into searchSex; the dialog is not cancelable, so it
                // closes only through its buttons.
                onClickListener = (dialog, which) -> confirmSex(dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            case "age":

                final View customView = getLayoutInflater().inflate(
                        R.layout.dialog_age,
                        view.findViewById(R.id.dialogAge)
                );

                final EditText age1 = customView.findViewById(R.id.age1);
                final EditText age2 = customView.findViewById(R.id.age2);

                final RadioGroup radioGroup = customView.findViewById(R.id.radioGroup);

                // Both limits 0 means no age condition: the first radio is checked and the boxes
                // disabled; otherwise the stored limits are prefilled, with a 0 side shown as "0".
                if (searchAge1 == 0 && searchAge2 == 0) {

                    radioGroup.check(R.id.ageSelect0);
                    age1.setEnabled(false);
                    age2.setEnabled(false);
                } else {

                    radioGroup.check(R.id.ageSelect1);
                    age1.setEnabled(true);
                    age2.setEnabled(true);
                    age1.setText(String.valueOf(searchAge1));
                    age2.setText(String.valueOf(searchAge2));
                }

                // Radio changes only toggle the text boxes; the values are read when OK is
                // pressed.
                radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                        updateAgeFields(customView, group, checkedId));

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleAge)
                        .setView(customView);

                // OK hands the widgets to applyAge, which reads their state at press time.
                onClickListener = (dialog, which) ->
                        applyAge(age1, age2, radioGroup, dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            case "height":

                final View customView2 = getLayoutInflater().inflate(
                        R.layout.dialog_height,
                        view.findViewById(R.id.dialogHeight)
                );

                final EditText height1 = customView2.findViewById(R.id.height1);
                final EditText height2 = customView2.findViewById(R.id.height2);

                final RadioGroup radioGroup2 = customView2.findViewById(R.id.radioGroup);

                // Height uses the same rules as age, with its own layout, ids and fields.
                if (searchHeight1 == 0 && searchHeight2 == 0) {

                    radioGroup2.check(R.id.heightSelect0);
                    height1.setEnabled(false);
                    height2.setEnabled(false);
                } else {

                    radioGroup2.check(R.id.heightSelect1);
                    height1.setEnabled(true);
                    height2.setEnabled(true);
                    height1.setText(String.valueOf(searchHeight1));
                    height2.setText(String.valueOf(searchHeight2));
                }

                radioGroup2.setOnCheckedChangeListener((group, checkedId) ->
                        updateHeightFields(customView2, group, checkedId));

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleHeight)
                        .setView(customView2);

                onClickListener = (dialog, which) ->
                        applyHeight(height1, height2, radioGroup2, dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            case "area":

                // Items come from the R.array.searchArea resource, the same array bound to
                // searchAreaArray, so the picked index matches the label the row shows.
                choice = searchArea;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleSearchArea)
                        .setSingleChoiceItems(
                                R.array.searchArea,
                                choice,
                                (dialog, selectedOption) ->
                                        selectArea(dialog, selectedOption)
                        );

                onClickListener = (dialog, which) -> confirmArea(dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            case "param1":

                choice = searchParam1;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleProf1)
                        .setSingleChoiceItems(
                                R.array.searchProfileParams1,
                                choice,
                                (dialog, selectedOption) ->
                                        selectParam1(dialog, selectedOption)
                        );

                onClickListener = (dialog, which) -> confirmParam1(dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            case "param2":

                choice = searchParam2;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleProf2)
                        .setSingleChoiceItems(
                                R.array.searchProfileParams2,
                                choice,
                                (dialog, selectedOption) ->
                                        selectParam2(dialog, selectedOption)
                        );

                onClickListener = (dialog, which) -> confirmParam2(dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            case "attachment":

                choice = searchAttachment;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleSearchAttachment)
                        .setSingleChoiceItems(
                                searchAttachmentArray,
                                choice,
                                (dialog, selectedOption) ->
                                        selectAttachment(dialog, selectedOption)
                        );

                onClickListener = (dialog, which) -> confirmAttachment(dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            case "order":

                choice = searchOrder;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.titleSort)
                        .setSingleChoiceItems(
                                searchOrderArray,
                                choice,
                                (dialog, selectedOption) ->
                                        selectOrder(dialog, selectedOption)
                        );

                onClickListener = (dialog, which) -> confirmOrder(dialog, which);

                builder.setPositiveButton(
                        getString(R.string.dialogOk),
                        onClickListener
                );

                break;

            default:

                return;
        }

        // Cancel has no listener, so it just closes the dialog; the staged choice is overwritten
        // when the next dialog opens.
        builder.setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Records the tapped item without touching searchSex; only confirmSex applies it.
     */
    private void selectSex(DialogInterface dialog, int selectedOption) {

        choice = selectedOption;
    }

    /**
     * Applies the staged pick and redraws the rows so the sex row shows its new label.
     */
    private void confirmSex(DialogInterface dialog, int which) {

        searchSex = choice;
        settingListAdapter.notifyDataSetChanged();
    }

    /**
     * Area, param1, param2, attachment and order repeat the same select and confirm pair for their
     * own fields.
     */
    private void selectArea(DialogInterface dialog, int selectedOption) {

        choice = selectedOption;
    }

    private void confirmArea(DialogInterface dialog, int which) {

        searchArea = choice;
        settingListAdapter.notifyDataSetChanged();
    }

    private void selectParam1(DialogInterface dialog, int selectedOption) {

        choice = selectedOption;
    }

    private void confirmParam1(DialogInterface dialog, int which) {

        searchParam1 = choice;
        settingListAdapter.notifyDataSetChanged();
    }

    private void selectParam2(DialogInterface dialog, int selectedOption) {

        choice = selectedOption;
    }

    private void confirmParam2(DialogInterface dialog, int which) {

        searchParam2 = choice;
        settingListAdapter.notifyDataSetChanged();
    }

    private void selectAttachment(DialogInterface dialog, int selectedOption) {

        choice = selectedOption;
    }

    private void confirmAttachment(DialogInterface dialog, int which) {

        searchAttachment = choice;
        settingListAdapter.notifyDataSetChanged();
    }

    private void selectOrder(DialogInterface dialog, int selectedOption) {

        choice = selectedOption;
    }

    private void confirmOrder(DialogInterface dialog, int which) {

        searchOrder = choice;
        settingListAdapter.notifyDataSetChanged();
    }

    /**
     * Enables both age boxes for any checked button other than ageSelect0 and disables them for
     * it; typed text stays in the boxes either way.
     */
    private static void updateAgeFields(
            View dialogView,
            RadioGroup radioGroup,
            int checkedId) {

        boolean enabled = checkedId != R.id.ageSelect0;
        dialogView.findViewById(R.id.age1).setEnabled(enabled);
        dialogView.findViewById(R.id.age2).setEnabled(enabled);
    }

    /**
     * The boxes are read only with ageSelect1 checked; StringUtils.isNumeric is false for an empty
     * string or one with a sign or decimal point, so such a side becomes 0. Example: "20" and ""
     * give searchAge1 20 and searchAge2 0, which the row shows with textSelectAgeLeft.
     */
    private void applyAge(
            EditText age1,
            EditText age2,
            RadioGroup radioGroup,
            DialogInterface dialog,
            int which) {

        String sAge1 = age1.getText().toString();
        String sAge2 = age2.getText().toString();

        if (radioGroup.getCheckedRadioButtonId() == R.id.ageSelect1) {

            if (StringUtils.isNumeric(sAge1)) {
                searchAge1 = Integer.parseInt(sAge1);
            } else {
                searchAge1 = 0;
            }

            if (StringUtils.isNumeric(sAge2)) {
                searchAge2 = Integer.parseInt(sAge2);
            } else {
                searchAge2 = 0;
            }

        } else {

            // Any other radio clears both limits, even when numbers were typed.
            searchAge1 = 0;
            searchAge2 = 0;
        }

        settingListAdapter.notifyDataSetChanged();
    }

    /**
     * Same toggling as updateAgeFields, keyed on heightSelect0.
     */
    private static void updateHeightFields(
            View dialogView,
            RadioGroup radioGroup,
            int checkedId) {

        boolean enabled = checkedId != R.id.heightSelect0;
        dialogView.findViewById(R.id.height1).setEnabled(enabled);
        dialogView.findViewById(R.id.height2).setEnabled(enabled);
    }

    /**
     * Same parsing as applyAge; e.g. "" and "180" give searchHeight1 0 and searchHeight2 180,
     * shown with textSelectHeightRight.
     */
    private void applyHeight(
            EditText height1,
            EditText height2,
            RadioGroup radioGroup,
            DialogInterface dialog,
            int which) {

        String sHeight1 = height1.getText().toString();
        String sHeight2 = height2.getText().toString();

        if (radioGroup.getCheckedRadioButtonId() == R.id.heightSelect1) {

            if (StringUtils.isNumeric(sHeight1)) {
                searchHeight1 = Integer.parseInt(sHeight1);
            } else {
                searchHeight1 = 0;
            }

            if (StringUtils.isNumeric(sHeight2)) {
                searchHeight2 = Integer.parseInt(sHeight2);
            } else {
                searchHeight2 = 0;
            }

        } else {

            searchHeight1 = 0;
            searchHeight2 = 0;
        }

        settingListAdapter.notifyDataSetChanged();
    }

    /**
     * Fixed four-row drawer menu; a row's position doubles as its item and id, and
     * onDrawerItemClick relies on the same numbering.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Recycled rows carry their ViewHolder in the tag, set below when a row is first
            // inflated, so the title view is looked up once per row view.
            if (convertView != null) {

                holder = (ViewHolder) convertView.getTag();
            } else {

                convertView = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Positions beyond 3 never reach this switch because getCount returns 4.
            switch (position) {

                case 3:

                    holder.title.setText(R.string.titleSearchMap);
                    break;

                case 2:

                    holder.title.setText(R.string.titleSearchList);
                    break;

                case 1:

                    holder.title.setText(R.string.titleSearchThumbnail);
                    break;

                case 0:

                    holder.title.setText(R.string.titleSearchSetting);
                    break;
            }

            return convertView;
        }

        public class ViewHolder {

            @BindView(R.id.title)
            TextView title;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

    /**
     * One row per entry of settingKeys; getView reads the current fields each time, so
     * notifyDataSetChanged after a dialog is enough to show a change.
     */
    public class SettingListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return settingKeys.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView != null) {

                holder = (ViewHolder) convertView.getTag();
            } else {

                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Row text is chosen by key rather than position, so reordering
            // ProfileOptions.searchFields reorders the rows without changing this switch.
            switch (settingKeys.get(position)) {

                case "sex":

                    holder.menuListHeadline.setText(R.string.titleSex);
                    // The stored index picks the label, e.g. searchSex 0 shows the first entry of
                    // R.array.searchSex.
                    holder.menuListValue.setText(searchSexArray[searchSex]);
                    break;

                case "age":

                    holder.menuListHeadline.setText(R.string.titleAge);

                    // The format depends on which limits are positive: 20 and 30 give
                    // textSelectAgeBoth with both values, a single positive side uses the Left or
                    // Right string with that value, and neither gives textNonSelect.
                    if (searchAge1 > 0 && searchAge2 > 0) {

                        holder.menuListValue.setText(getString(
                                R.string.textSelectAgeBoth,
                                searchAge1, searchAge2));
                    } else if (searchAge1 > 0) {

                        holder.menuListValue.setText(getString(
                                R.string.textSelectAgeLeft,
                                searchAge1));
                    } else if (searchAge2 > 0) {

                        holder.menuListValue.setText(getString(
                                R.string.textSelectAgeRight,
                                searchAge2));
                    } else {

                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "height":

                    holder.menuListHeadline.setText(R.string.titleHeight);

                    // Same choice of format as the age row, using the height strings and fields.
                    if (searchHeight1 > 0 && searchHeight2 > 0) {

                        holder.menuListValue.setText(getString(
                                R.string.textSelectHeightBoth,
                                searchHeight1, searchHeight2));
                    } else if (searchHeight1 > 0) {

                        holder.menuListValue.setText(getString(
                                R.string.textSelectHeightLeft,
                                searchHeight1));
                    } else if (searchHeight2 > 0) {

                        holder.menuListValue.setText(getString(
                                R.string.textSelectHeightRight,
                                searchHeight2));
                    } else {

                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "area":

                    holder.menuListHeadline.setText(R.string.titleSearchArea);
                    holder.menuListValue.setText(searchAreaArray[searchArea]);
                    break;

                case "param1":

                    holder.menuListHeadline.setText(R.string.titleProf1);
                    holder.menuListValue.setText(searchParam1Array[searchParam1]);
                    break;

                case "param2":

                    holder.menuListHeadline.setText(R.string.titleProf2);
                    holder.menuListValue.setText(searchParam2Array[searchParam2]);
                    break;

                case "attachment":

                    holder.menuListHeadline.setText(R.string.titleSearchAttachment);
                    holder.menuListValue.setText(searchAttachmentArray[searchAttachment]);
                    break;

                case "order":

                    holder.menuListHeadline.setText(R.string.titleSort);
                    holder.menuListValue.setText(searchOrderArray[searchOrder]);
                    break;
            }

            return convertView;
        }

        /**
         * Holds the headline and value views of one settings row; getView stores it in the row's
         * tag.
         */
        public class ViewHolder {

            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }
}
