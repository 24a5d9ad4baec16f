/*
 * Shows search results as a list inside a drawer layout, moves to other search screens, and opens
 * a profile when a row is tapped. onCreateView binds the views and builds the drawer adapter and
 * the result adapter. It requests a search only when MainActivity's shared searchResults list is
 * empty. The request callback parses the response into rows, clears that list, refills it through
 * addSearchResults and notifies the adapter. The list belongs to the activity, so a recreated view
 * of this fragment shows the earlier results without a new request. Button and item handlers
 * replace or add fragments in the parent manager's container and push each change onto the back
 * stack.
 */
package net.md883.cheese;

import retrofit2.Callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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

import model.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 *   検索結果一覧Fragment
 */
public class SearchListFragment extends Fragment {

    public static final String TAG = SearchListFragment.class.getSimpleName();

    /**
     * Created in onCreateView only when an activity is present; requestSearch runs only after that
     * point.
     */
    private ApiService apiService;
    /**
     * Application context used for every preference read here; it stays null if onCreateView
     * returned before setting it.
     */
    private Context appContext;

    /**
     * Search points from the arguments; only a value above zero is sent, otherwise the request
     * sends 0.
     */
    private int searchPoint = 0;
    /**
     * Becomes true only when searchPoint is above zero, and is cleared when a successful result
     * response is applied.
     */
    private boolean hasSearchPoint = false;
    /**
     * Wraps MainActivity.searchResults, so changes to that list appear after notifyDataSetChanged.
     */
    private SearchListAdapter searchAdapter;

    /**
     * Bound by ButterKnife in onCreateView and set back to null by unbind in onDestroyView.
     */
    @BindView(R.id.drawerLayout) DrawerLayout drawerLayout;
    @BindView(R.id.drawerListView) ListView drawerListView;
    @BindView(R.id.searchList) ListView searchList;

    /**
     * Set on every onCreateView, before the activity check, so onDestroyView always has something
     * to unbind.
     */
    private Unbinder unbinder;

    /**
     * インジェクション終了
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * メニュー（ドロワー）を表示
     */
    @OnClick(R.id.btnMenu)
    public void clickBtnMenu () {
        // Opens the drawer from the start edge, which follows the layout direction.
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * 各検索画面へ遷移
     */
    @OnClick({
        R.id.btnSearchSetting,
        R.id.btnSearchThumbnail,
        R.id.btnSearchMap
    })
    public void clickBtnSearches (View view) {

        // The cast to MainActivity below needs an attached activity; with none, the click does
        // nothing.
        if (getActivity() == null) return;

        // When the REGIST_CD preference equals 1, only the make-profile dialog is shown and no
        // screen change happens.
        if (CheeseUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showMakeProfileDialog();
            return;
        }

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        Fragment newFragment;

        // Only the settings screen gets the "from" = "SearchList" argument. An unknown id returns
        // before anything is committed.
        switch (view.getId()) {
            case R.id.btnSearchSetting:
                Bundle bundle = new Bundle();
                bundle.putString("from", "SearchList");
                newFragment = new SearchSettingFragment();
                newFragment.setArguments(bundle);
                transaction.replace(R.id.container, newFragment);
                break;
            case R.id.btnSearchThumbnail:
                newFragment = new SearchThumbnailFragment();
                transaction.replace(R.id.container, newFragment);
                break;
            case R.id.btnSearchMap:
                newFragment = new SearchMapFragment();
                transaction.replace(R.id.container, newFragment);
                break;
            default:
                return;
        }

        // Pushing onto the back stack lets Back return to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * フッター
     */
    @OnClick({
        R.id.btnFooterPoint,
        R.id.btnFooterBack,
        R.id.btnFooterHome
    })
    public void clickFooterButtons(View view) {

        if (getActivity() == null) return;
        // アクティビティにクリックイベントを通知
        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    /**
     * Fixed four-row drawer menu. getItem and getItemId both return the position itself, because
     * rows are told apart by position only.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() { return 4; }
        @Override
        public Object getItem(int position) { return position; }
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            SearchListFragment.ListAdapter.ViewHolder holder;

            // A recycled row already carries its holder in the tag; a new row is inflated and gets
            // a fresh holder stored there.
            if (view != null) {
                holder = (SearchListFragment.ListAdapter.ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
                holder = new SearchListFragment.ListAdapter.ViewHolder(view);
                view.setTag(holder);
            }

            // Position 2 shows this list screen's own title; onDrawerItemClick has no case for 2,
            // so tapping it only closes the drawer.
            switch (position) {
                case (0):
                    holder.title.setText(R.string.titleSearchSetting);
                    break;
                case (1):
                    holder.title.setText(R.string.titleSearchThumbnail);
                    break;
                case (2):
                    holder.title.setText(R.string.titleSearchList);
                    break;
                case (3):
                    holder.title.setText(R.string.titleSearchMap);
                    break;
            }

            return view;
        }

        public class ViewHolder {
            @BindView(R.id.title) TextView title;

            public ViewHolder(View view) {
                // Fills title through the generated row binding; the returned Unbinder is not
                // kept.
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * ドロワーメニュー
     */
    @OnItemClick(R.id.drawerListView)
    public void onDrawerItemClick(int position) {

        // The drawer closes first, even for a position that leads nowhere.
        drawerLayout.closeDrawer(Gravity.START);
        Fragment newFragment;

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();

        // Positions map to the drawer rows from getView: 0 settings (with the "from" argument), 1
        // thumbnail search, 3 map. Position 2 and anything else return before the transaction is
        // committed.
        switch (position) {
            case 0:
                newFragment = new SearchSettingFragment();
                bundle.putString("from", "SearchList");
                newFragment.setArguments(bundle);
                break;
            case 1:
                newFragment = new SearchThumbnailFragment();
                break;
            case 3:
                newFragment = new SearchMapFragment();
                break;
            default:
                return;
        }

        transaction.replace(R.id.container, newFragment);
        transaction.addToBackStack(null);// 遷移履歴を残す
        transaction.commit();// 遷移完了
    }

    /**
     * 一覧から相手のプロフィール画面へ遷移
     */
    @OnItemClick(R.id.searchList)
    public void clickSearchList(int position) {

        if (getActivity() == null) return;

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The profile is added on top rather than replacing, so this fragment stays in the
        // container beneath it.
        Fragment newFragment = new ProfileFragment();

        Bundle bundle = new Bundle();
        // Row positions match indexes in searchResults because the adapter is backed by that same
        // list; for example, tapping the third row reads searchResults.get(2).userId.
        bundle.putInt("userId", ((MainActivity) getActivity()).searchResults.get(position).userId);
        bundle.putString("from", "SearchList");

        newFragment.setArguments(bundle);

        transaction.add(R.id.container, newFragment);
        transaction.addToBackStack(null);// 遷移履歴を残す
        transaction.commit();// 遷移完了
    }

    /**
     * Fragment生成
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.search_list_fragment, container, false);

        // Binds before any early return so the views and click handlers are attached even without
        // an activity.
        unbinder = ButterKnife.bind(this, v);

        // Views are bound before this check, so onDestroyView can always unbind; with no activity no service,
        // context or adapters are set.
        if (getActivity() == null) {
            return v;
        }

        // A service instance is created on each view creation and is used by requestSearch.
        apiService = ((AppController) getActivity().getApplication()).createApiService();
        appContext = getActivity().getApplicationContext();

        if (getArguments() != null) {
            // Any searchPoint of 0 or below leaves hasSearchPoint false and the search sends
            // 0.
            searchPoint = getArguments().getInt("searchPoint", 0);
            if (searchPoint > 0) {
                hasSearchPoint = true;
            }
        }

        // ドロワー
        drawerListView.setAdapter(new ListAdapter());

        // 検索結果一覧
        searchAdapter = new SearchListAdapter(getActivity(), R.layout.search_list_item, ((MainActivity) getActivity()).searchResults);
        searchList.setAdapter(searchAdapter);

        // Searches only when no results exist yet; returning to this screen reuses the results
        // already held by the activity.
        if (((MainActivity) getActivity()).searchResults.size() == 0) {
            requestSearch();
        }

        return v;
    }

    /**
     * Result list adapter whose rows come from MainActivity.searchResults.
     */
    public class SearchListAdapter extends ArrayAdapter<SearchItem> {

        SearchListAdapter (Context context, int id, List<SearchItem> items) {
            super(context, id, items);
        }

        /**
         * Counts from the activity's list at call time and reports 0 while detached, so the list
         * draws no rows then.
         */
        @Override
        public int getCount() {
            if (getActivity() == null) return 0;
            return ((MainActivity) getActivity()).searchResults.size();
        }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;

            // Same holder reuse as the drawer adapter: a recycled row keeps its holder in the view
            // tag.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            SearchItem item = getItem(position);


            if (item != null) {

                if (getActivity() == null) return view;

                // An image URL is loaded with a rounded-corner transform (60 dp radius, no border)
                // scaled to fit the thumbnail. With no URL, sex 1 gets the female placeholder and
                // any other value gets the male one.
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    com.squareup.picasso.Picasso.with(getActivity())
                            .load(item.imageUrl)
                            .transform(new com.makeramen.roundedimageview.RoundedTransformationBuilder()
                                    .borderWidthDp(0.0F)
                                    .cornerRadiusDp(60.0F)
                                    .oval(false)
                                    .build()
                            )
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
                holder.nickName.setText(item.nickName);
                // A non-empty age string is parsed as an integer and formatted through
                // textAgeValue; for example, "25" fills the template with 25. An empty string
                // clears the text.
                if (item.age.length() > 0) {
                    holder.age.setText( getString( R.string.textAgeValue, Integer.valueOf(item.age) ) );
                } else {
                    holder.age.setText(null);
                }
                holder.selfIntroduction.setText(item.selfIntroduction);

            }

            return view;
        }

        /**
         * Views of one result row, filled by the generated row binding.
         */
        public class ViewHolder {

            @BindView(R.id.thumbnail) ImageView thumbnail;
            @BindView(R.id.nickName) TextView nickName;
            @BindView(R.id.age) TextView age;
            @BindView(R.id.selfIntroduction) TextView selfIntroduction;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * 一覧取得
     */
    private void requestSearch () {

        // Progress is shown here and dismissed in the callbacks once a response or failure arrives
        // while attached.
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();

        // Points are sent only while the flag is set and the value is positive; otherwise the
        // request carries 0.
        int point = 0;
        if (hasSearchPoint && searchPoint > 0) {
            point = searchPoint;
        }

        // These preference values use 0 to mean that no condition is set.
        int prefCOND_SEX     = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_SEX");
        int prefCOND_AGE1    = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE1_INT");
        int prefCOND_AGE2    = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE2_INT");
        int prefCOND_AREA    = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_AREA");
        int prefCOND_HEIGHT1 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT1_INT");
        int prefCOND_HEIGHT2 = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT2_INT");
        int prefCOND_PARAM1  = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM1");
        int prefCOND_PARAM2  = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM2");
        int prefCOND_PARAM3  = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM3");
        int prefCOND_PARAM4  = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM4");
        int prefCOND_PARAM5  = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM5");
        int prefCOND_ATTACH  = CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT");
        String prefCOND_KEY  = CheeseUtils.getPrefString(appContext, "PREFS", "SEARCH_WORD");

        // For sex, area, PARAM1 to PARAM5 and attachment, a stored 0 is sent as null and any other
        // value is sent one lower; for example, a stored 3 sends "2". Age and height bounds above
        // 0 are sent unchanged. An empty keyword is sent as null. The last two arguments are
        // always null.
        apiService.search(
                CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                point,
                CheeseUtils.getPrefInt(appContext, "PREFS", "SEARCH_ORDER"),
                prefCOND_SEX > 0 ? String.valueOf(prefCOND_SEX - 1) : null,
                prefCOND_AGE1 > 0 ? String.valueOf(prefCOND_AGE1) : null,
                prefCOND_AGE2 > 0 ? String.valueOf(prefCOND_AGE2) : null,
                prefCOND_AREA > 0 ? String.valueOf(prefCOND_AREA - 1) : null,
                prefCOND_HEIGHT1 > 0? String.valueOf(prefCOND_HEIGHT1) : null,
                prefCOND_HEIGHT2 > 0? String.valueOf(prefCOND_HEIGHT2) : null,
                prefCOND_PARAM1 > 0 ? String.valueOf(prefCOND_PARAM1 - 1) : null,
                prefCOND_PARAM2 > 0 ? String.valueOf(prefCOND_PARAM2 - 1) : null,
                prefCOND_PARAM3 > 0 ? String.valueOf(prefCOND_PARAM3 - 1) : null,
                prefCOND_PARAM4 > 0 ? String.valueOf(prefCOND_PARAM4 - 1) : null,
                prefCOND_PARAM5 > 0 ? String.valueOf(prefCOND_PARAM5 - 1) : null,
                prefCOND_ATTACH > 0 ? String.valueOf(prefCOND_ATTACH - 1) : null,
                prefCOND_KEY.length() > 0 ? prefCOND_KEY : null,
                CheeseUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
                CheeseUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
                null,
                null)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {

                        // The reply can arrive after the fragment has left its activity; in that
                        // case nothing is shown.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        ((MainActivity) getActivity()).dismissProgress();

                        if (response.isSuccessful()) {
                            // The body is split into rows of cells, and only the first row is
                            // checked for a failure marker.
                            ArrayList<ArrayList<String>> rows = CheeseUtils.splitRowsAndCells(response.body());
                            // "FAILED" with "GERROR" in the third cell leads to the point dialog.
                            // Any other "FAILED" shows the second cell as the error message.
                            if (rows.size() > 0
                                    && rows.get(0).size() > 2
                                    && rows.get(0).get(0).equals("FAILED")
                                    && rows.get(0).get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointDialog(false);
                            } else if (rows.size() > 0 && rows.get(0).get(0).equals("FAILED")) {
                                CheeseUtils.showMessageDialog(
                                        getActivity(),
                                        R.string.dialogError,
                                        rows.get(0).get(1),
                                        R.string.dialogOk);
                            } else {
                                // Results are replaced, not appended. Points are not sent again
                                // once a search has succeeded.
                                hasSearchPoint = false;
                                ((MainActivity) getActivity()).searchResults.clear();
                                addSearchResults(rows);
                            }
                        } else {
                            // 失敗処理
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                    R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                        // A transport failure is logged before the attachment check, so it is
                        // recorded even when no dialog can be shown.
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);

                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(
                                getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                });
    }

    /**
     * 検索結果追加処理
     */
    private void addSearchResults (ArrayList<ArrayList<String>> rows) {

        // Each row must hold at least ten cells in this order: id, nickname, sex, image URL,
        // introduction, age, latitude, longitude, distance, map flag.
        if (getActivity() == null) return;

        SearchItem searchItem;

        for (ArrayList<String> row : rows) {
            searchItem = new SearchItem();
            searchItem.userId = Integer.parseInt(row.get(0));
            // The nickname and introduction are trimmed; the age stays as received, so getView's
            // empty check sees the raw text.
            searchItem.nickName = row.get(1).trim();
            searchItem.sex = Integer.parseInt(row.get(2));
            searchItem.imageUrl = row.get(3);
            searchItem.selfIntroduction = row.get(4).trim();
            searchItem.age = row.get(5);
            searchItem.latitude = Double.parseDouble(row.get(6));
            searchItem.longitude = Double.parseDouble(row.get(7));
            searchItem.distance = Double.parseDouble(row.get(8));
            // showOnMap is set only when the cell is exactly "1"; otherwise the field keeps its
            // SearchItem default.
            if (row.get(9).equals("1")) {
                searchItem.showOnMap = true;
            }
            ((MainActivity) getActivity()).searchResults.add(searchItem);
        }
        // A single notify after all rows are added lets the list redraw once.
        searchAdapter.notifyDataSetChanged();
    }
}
