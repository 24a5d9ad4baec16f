/*
 * Shows search results as a grid of thumbnails backed by the thumbnailItems list held by
 * MainActivity, with a side drawer for switching to the other search screens. The REGIST_CD
 * preference picks the request: value 1 uses loadRegisteredSearch, anything else loadSearch; both
 * pass server rows to appendResults, which builds ThumbnailItem entries and refreshes the grid.
 * The page, loading and lastPageReached fields link the scroll listener, the next-page button and
 * the network callbacks: a click raises page, a failure lowers it, an empty page ends paging. With
 * REGIST_CD 1, tapping a thumbnail opens a report dialog that can block that user and reload.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import model.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

public class SearchThumbnailFragment extends Fragment {

    /**
     * Fixed four-row drawer menu; getItem and getItemId both return the position, and getView
     * picks the row title by position, leaving the title untouched for any other position.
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row carries its holder in the view tag, set when the row is first
            // inflated, so ButterKnife binding runs once per inflated row.
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.drawer_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            switch (position) {
                case 0:
                    holder.title.setText(R.string.titleSearchSetting);
                    break;
                case 1:
                    holder.title.setText(R.string.titleSearchThumbnail);
                    break;
                case 2:
                    holder.title.setText(R.string.titleSearchList);
                    break;
                case 3:
                    holder.title.setText(R.string.titleSearchMap);
                    break;
                default:
            }
            return view;
        }

        public class ViewHolder {

            @BindView(R.id.title) TextView title;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Grid adapter over ThumbnailItem entries; getCount reads the size of the activity's
     * thumbnailItems, while getItem reads the list passed to the constructor, which onCreateView
     * sets to that same list.
     */
    class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem> {

        ThumbnailAdapter(Context context, int resource, List<ThumbnailItem> items) {
            super(context, resource, items);
        }

        @Override
        public int getCount() {
            // Without an activity there is no list to count, so the grid shows nothing.
            if (getActivity() == null) {
                return 0;
            }
            return ((MainActivity) getActivity()).thumbnailItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.search_thumbnail_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            ThumbnailItem item = getItem(position);
            if (item == null) {
                return view;
            }
            // A non-empty URL is loaded with 10dp corners and no border, scaled to fit; an empty
            // or null URL falls back to a bundled placeholder chosen by sex, where 1 gives the
            // female image and every other value the male one.
            if (!TextUtils.isEmpty(item.imageUrl)) {
                com.squareup.picasso.Picasso.with(getActivity())
                        .load(item.imageUrl)
                        .transform(new com.makeramen.roundedimageview.RoundedTransformationBuilder()
                                .borderWidthDp(0f)
                                .cornerRadiusDp(10f)
                                .oval(false)
                                .build())
                        .fit()
                        .into(holder.thumbnail);
            } else {
                if (item.sex == 1) {
                    com.squareup.picasso.Picasso.with(getActivity())
                            .load(R.drawable.no_image_female)
                            .fit()
                            .into(holder.thumbnail);
                } else {
                    com.squareup.picasso.Picasso.with(getActivity())
                            .load(R.drawable.no_image_male)
                            .fit()
                            .into(holder.thumbnail);
                }
            }
            return view;
        }

        public class ViewHolder {

            @BindView(R.id.thumbnail) ImageView thumbnail;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    public static final String TAG = SearchThumbnailFragment.class.getSimpleName();
    @BindView(R.id.drawerLayout) DrawerLayout drawerLayout;
    @BindView(R.id.drawerListView) ListView drawerListView;
    @BindView(R.id.thumbnailGrid) GridView thumbnailGrid;
    @BindView(R.id.btnNextSearch) TextView btnNextSearch;
    private Context context;
    private Unbinder unbinder;
    private ThumbnailAdapter thumbnailAdapter;
    /**
     * page is the zero-based page number sent to the server; searchPoint comes from the
     * searchPoint argument; reportChoice holds the radio choice of the report dialog;
     * selectedUserId is the user the report concerns.
     */
    private int page = 0, searchPoint = 0, reportChoice = 0, selectedUserId;
    /**
     * hasSearchPoint stays true until searchPoint has been used by a successful page; loading is
     * true from the start of a page request until its rows are appended or it fails;
     * lastPageReached is set by an empty page and cleared only by the reloads that reset page to
     * 0.
     */
    private boolean hasSearchPoint = false, loading = false, lastPageReached = false;
    private ApiService searchApi;
    // Shows the next-page button once the grid is scrolled to its end
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The end test compares the first visible index plus the visible count with the total:
            // with 18 items, 12 visible from index 6 gives 6 + 12 = 18 and shows the button;
            // starting at index 5 gives 17 and hides it.
            if (!loading && (totalItemCount == (firstVisibleItem + visibleItemCount)) && !lastPageReached) {
                btnNextSearch.setVisibility(View.VISIBLE);
            } else {
                btnNextSearch.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Turns server rows into ThumbnailItem entries appended to the activity's list, then refreshes
     * the grid and ends loading.
     */
    private void appendResults(ArrayList<ArrayList<String>> rows) {
        if (getActivity() == null) {
            return;
        }
        // An empty page marks the end of results and resets page, so the next-page button stays
        // hidden until a fresh search.
        if (rows.size() == 0) {
            page = 0;
            lastPageReached = true;
        }
        // With REGIST_CD 1 a row is image URL, flag, user id; otherwise it is user id, sex, image
        // URL, flag, an unread cell at index 4 and an optional extra text at index 5. Only the
        // exact string "1" sets the flag; a non-numeric id or sex makes Integer.parseInt throw
        // NumberFormatException, and a row shorter than its layout throws
        // IndexOutOfBoundsException.
        boolean isRegisteredUser = CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1;
        for (ArrayList<String> row : rows) {
            ThumbnailItem item = new ThumbnailItem();
            String firstString = row.get(0);
            if (isRegisteredUser) {
                item.imageUrl = firstString;
                if (row.get(1).equals("1")) {
                    item.flagged= true;
                }
                item.userId = Integer.parseInt(row.get(2));
            } else {
                item.userId = Integer.parseInt(firstString);
                item.sex = Integer.parseInt(row.get(1));
                item.imageUrl = row.get(2);
                if (row.get(3).equals("1")) {
                    item.flagged = true;
                }
                if(row.size() > 5){
                    item.extraText = row.get(5);
                }
            }
            ((MainActivity) getActivity()).thumbnailItems.add(item);
        }
        thumbnailAdapter.notifyDataSetChanged();
        // loading is cleared only after the new rows are in the adapter, so the scroll listener
        // keeps the next-page button hidden until the grid has grown.
        loading = false;
    }

    /**
     * A page that did not come: loading ends, and the next-page button asks for the same page
     * again.
     */
    private void pageFailed() {
        loading = false;
        // Example: page 0 and a click give page 1; if page 1 fails it drops back to 0, and the
        // next click asks for 1 again. A failed page 0 stays at 0.
        if (page > 0) page--;
    }

    /**
     * Registered-user search: the first page (page 0) starts a fresh list, the list being
     * cleared and page reset before appendResults.
     * A next page is appended, as in loadSearch; an empty page ends the paging.
     */
    private void loadRegisteredSearch() {
        if (getActivity() == null) {
            return;
        }
        // While loading is true the scroll listener keeps the next-page button hidden.
        loading = true;
        ((MainActivity) getActivity()).showProgress();
        String onetimeKey = CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
        // The request carries only the one-time key, a fixed 1, the stored coordinates and page,
        // none of the filter preferences that loadSearch sends.
        Call<String> call = searchApi.provisionalSearch(onetimeKey, 1, CheeseUtils.getPrefString(context, "PREFS", "LATITUDE"), CheeseUtils.getPrefString(context, "PREFS", "LONGITUDE"), page);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // The reply can arrive after the fragment has left its activity, so each callback
                // stops before touching the activity.
                if (isDetached() || getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> data = CheeseUtils.splitRowsAndCells(response.body());
                    // A first row starting with FAILED carries the server's message in its second
                    // cell, which is shown as is.
                    if (data.size() > 0 && data.get(0).get(0).equals("FAILED")) {
                        pageFailed();
                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, data.get(0).get(1), R.string.dialogOk);
                    } else {
                        // On page 0 the old results are cleared, so the reply replaces the grid;
                        // later pages are appended to it.
                        if (page == 0) {
                        ((MainActivity) getActivity()).thumbnailItems.clear();
                        page = 0;
                        }
                        appendResults(data);
                        ((MainActivity) getActivity()).dismissProgress();
                    }
                } else {
                    pageFailed();
                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) {
                    return;
                }
                pageFailed();
                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    private void loadSearch() {
        if (getActivity() == null) {
            return;
        }
        loading = true;
        ((MainActivity) getActivity()).showProgress();
        // point is sent only while a searchPoint argument above 0 is still pending; after the
        // first successful page hasSearchPoint is cleared, so later pages and reloads send 0.
        int point = 0;
        if (hasSearchPoint && searchPoint > 0) {
            point = searchPoint;
        }
        int searchSex = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_SEX");
        int searchAgeFrom = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_AGE1_INT");
        int searchAgeTo = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_AGE2_INT");
        int searchArea = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_AREA");
        int searchHeightFrom = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT1_INT");
        int searchHeightTo = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT2_INT");
        int searchParameter1 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM1");
        int searchParameter2 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM2");
        int searchParameter3 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM3");
        int searchParameter4 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM4");
        int searchParameter5 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM5");
        int searchPicture = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_ATTACHMENT");
        String searchWord = CheeseUtils.getPrefString(context, "PREFS", "SEARCH_WORD");
        String onetimeKey = CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
        // Each filter preference uses 0 for unset and is then sent as null. Sex, area, the five
        // parameters and the attachment filter are sent one lower than stored, so a stored 3
        // becomes "2"; ages and heights go as stored. An empty search word is sent as null.
        Call<String> call = searchApi.thumbnailSearch(onetimeKey, point, CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_ORDER"), searchSex > 0 ? String.valueOf(searchSex - 1) : null, searchAgeFrom > 0 ? String.valueOf(searchAgeFrom) : null, searchAgeTo > 0 ? String.valueOf(searchAgeTo) : null, searchArea > 0 ? String.valueOf(searchArea - 1) : null, searchHeightFrom > 0 ? String.valueOf(searchHeightFrom) : null, searchHeightTo > 0 ? String.valueOf(searchHeightTo) : null, searchParameter1 > 0 ? String.valueOf(searchParameter1 - 1) : null, searchParameter2 > 0 ? String.valueOf(searchParameter2 - 1) : null, searchParameter3 > 0 ? String.valueOf(searchParameter3 - 1) : null, searchParameter4 > 0 ? String.valueOf(searchParameter4 - 1) : null, searchParameter5 > 0 ? String.valueOf(searchParameter5 - 1) : null, searchPicture > 0 ? String.valueOf(searchPicture - 1) : null, searchWord.length() > 0 ? searchWord : null, CheeseUtils.getPrefString(context, "PREFS", "LATITUDE"), CheeseUtils.getPrefString(context, "PREFS", "LONGITUDE"), page);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (isDetached() || getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).dismissProgress();
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> data = CheeseUtils.splitRowsAndCells(response.body());
                    // The size check keeps get(2) in bounds; a FAILED row whose third cell is
                    // GERROR opens the activity's point dialog instead of a message, and it is
                    // tested before the general FAILED case so that case does not take it.
                    if (data.size() > 0 && data.get(0).size() > 2 && data.get(0).get(0).equals("FAILED") && data.get(0).get(2).equals("GERROR")) {
                        pageFailed();
                        ((MainActivity) getActivity()).showPointDialog(false);
                    } else if (data.size() > 0 && data.get(0).get(0).equals("FAILED")) {
                        pageFailed();
                        CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, data.get(0).get(1), R.string.dialogOk);
                    } else {
                        // The search point is spent once any page succeeds, an empty one included.
                        hasSearchPoint = false;
                        appendResults(data);
                    }
                } else {
                    pageFailed();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) {
                    return;
                }
                pageFailed();
                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Acts on the radio choice stored by setReportChoice, not on which, which here is the OK
     * button: choice 0 adds a RegistProfileFragment over the container, choice 1 asks for
     * confirmation before sendReport, and other choices do nothing.
     */
    private void onReportChoiceSelected(DialogInterface dialog, int which) {
        switch (reportChoice) {
            case 0:
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.add(R.id.container, new RegistProfileFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 1:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage42))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog1, which1) -> onReportConfirmed(dialog1, which1))
                        .setNegativeButton(getString(R.string.dialogNo), null)
                        .show();
                break;
            default:
        }
    }

    private void onReportConfirmed(DialogInterface dialog, int which) {
        sendReport();
    }

    /**
     * Sends userBlock for selectedUserId, which clickThumbnail sets. It does not set loading, so
     * only the progress indicator marks the request.
     */
    private void sendReport() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showProgress();
        String onetimeKey = CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
        Call<String> call = searchApi.userBlock(onetimeKey, selectedUserId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (isDetached() || getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).dismissProgress();
                if (response.isSuccessful()) {
                    // The reply is a tabbed list: SUCCESS confirms, FAILED carries a message in
                    // its second cell; an empty list, any other first value or an unsuccessful
                    // HTTP reply falls through to the generic error dialog.
                    ArrayList<String> reply = CheeseUtils.splitTabbedList(response.body());
                    if (reply.size() != 0) {
                        if (reply.get(0).equals("SUCCESS")) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.dialogMessage43)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, (dialog, which) -> {
                                        ((MainActivity) getActivity()).thumbnailItems.clear();
                                        // After a successful block and OK, the list is rebuilt
                                        // from the server's first page with paging re-enabled.
                                        page = 0;
                                        lastPageReached = false;
                                        loadRegisteredSearch();
                                    })
                                    .show();
                            return;
                        } else if (reply.get(0).equals("FAILED")) {
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, reply.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    private void setReportChoice(DialogInterface dialog, int choice) {
        reportChoice = choice;
    }

    private void showReportDialog() {
        // Resetting to 0 matches the preselected item; setReportChoice runs only when the user
        // taps an item, so pressing OK without tapping keeps choice 0.
        reportChoice = 0;
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.dialogMessage41)
                .setSingleChoiceItems(R.array.provisionalReportItems, reportChoice, (dialog, which) -> setReportChoice(dialog, which))
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onReportChoiceSelected(dialog, which))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView, so each onCreateView is paired with one
        // unbind.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logDebugTagged(TAG, "onResume");
        if (getActivity() == null) {
            return;
        }
        // REGIST_RELOAD 1 requests a fresh search; it is reset to 0 before loading so the reload
        // happens once, and loadSearch is used whatever REGIST_CD holds.
        if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_RELOAD") == 1) {
            AppLog.logDebugTagged(TAG, "onResume Reload");
            CheeseUtils.putPrefInt(context, "PREFS", "REGIST_RELOAD", 0);
            ((MainActivity) getActivity()).thumbnailItems.clear();
            page = 0;
            lastPageReached = false;
            loadSearch();
        }
    }

    @OnClick
    public void clickBtnMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @OnClick
    public void clickBtnNextSearch() {
        // The button hides at once and page rises before the request; if that page fails,
        // pageFailed lowers it again.
        btnNextSearch.setVisibility(View.GONE);
        page++;
        if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
            loadRegisteredSearch();
        } else {
            loadSearch();
        }
    }

    @OnClick(value = {R.id.btnSearchList, R.id.btnSearchMap, R.id.btnSearchSetting})
    public void clickBtnSearches(View view) {
        if (getActivity() == null) {
            return;
        }
        // With REGIST_CD 1 the other search screens stay closed and the activity's make-profile
        // prompt is shown instead.
        if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showMakeProfileDialog();
        } else {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            Fragment fragment;
            switch(view.getId()){
                case R.id.btnSearchList:
                    fragment = new SearchListFragment();
                    break;
                case R.id.btnSearchMap:
                    fragment = new SearchMapFragment();
                    break;
                case R.id.btnSearchSetting:
                    fragment = new SearchSettingFragment();
                    break;
                default:
                    return;
            }
            // replace swaps this fragment out of the container, whereas opening a profile uses add
            // and keeps the grid underneath.
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @OnClick
    public void clickFooterButtons(View view) {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    @OnItemClick(R.id.thumbnailGrid)
    public void clickThumbnail(int position) {
        if (getActivity() == null) {
            return;
        }
        // With REGIST_CD 1 a tap starts the report flow for that user; otherwise a ProfileFragment
        // is added over the grid with the user id and the origin value SearchThumbnail in its
        // arguments.
        if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
            selectedUserId = ((MainActivity) getActivity()).thumbnailItems.get(position).userId;
            showReportDialog();
        } else {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            ProfileFragment fragment = new ProfileFragment();
            Bundle args = new Bundle();
            args.putInt("userId", ((MainActivity) getActivity()).thumbnailItems.get(position).userId);
            args.putString("from", "SearchThumbnail");
            fragment.setArguments(args);
            transaction.add(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @OnItemClick(R.id.drawerListView)
    public void onDrawerItemClick(int position) {
        if (getActivity() == null) {
            return;
        }
        drawerLayout.closeDrawer(Gravity.START);
        if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showMakeProfileDialog();
        } else {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            Fragment fragment;
            // Positions follow ListAdapter's rows; row 1, titled titleSearchThumbnail, and any
            // other position return without navigating.
            switch(position){
                case 0:
                    fragment = new SearchSettingFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebugTagged(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.search_thumbnail_fragment, container, false);
        // Binding comes before the activity check, so the view fields and unbinder exist even when
        // the method returns early.
        unbinder = ButterKnife.bind(this, rootView);
        if (getActivity() == null) {
            return rootView;
        }
        // The application context is kept for preference reads and stays valid beyond the
        // activity.
        context = getActivity().getApplicationContext();
        searchApi = ((AppController) getActivity().getApplication()).createApiService();
        Bundle args = getArguments();
        if (args != null) {
            // A searchPoint argument above 0 is sent with the first page loadSearch requests.
            searchPoint = args.getInt("searchPoint", 0);
            if (searchPoint > 0) {
                hasSearchPoint = true;
            }
        }
        drawerListView.setAdapter(new ListAdapter());
        // The adapter gets the activity's list, which appendResults fills and the reloads clear,
        // so results outlive this view.
        thumbnailAdapter = new ThumbnailAdapter(getActivity(), R.layout.search_thumbnail_item, ((MainActivity) getActivity()).thumbnailItems);
        thumbnailGrid.setAdapter(thumbnailAdapter);
        thumbnailGrid.setOnScrollListener(scrollListener);
        // Only an empty list triggers a load; when the view is recreated with items still in the
        // activity's list, those results are shown without a new request.
        if (((MainActivity) getActivity()).thumbnailItems.size() == 0) {
            if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
                loadRegisteredSearch();
            } else {
                loadSearch();
            }
        }
        return rootView;
    }
}
