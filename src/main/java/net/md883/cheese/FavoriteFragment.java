/*
 * Lists the users the current user has marked as favorites, with a side drawer to switch to the
 * visit log. On first view creation it requests the list from the API using the stored
 * ONETIME_KEY, splits the response into rows of cells, turns them into FavoriteItem records kept
 * in favoriteItems, and refreshes the adapter. Tapping a row opens that user's profile on top of
 * this screen. A long press asks for confirmation, then removes that user from favorites and, on
 * success, clears and reloads the whole list. MainActivity's progress indicator is shown while a
 * request is pending and dismissed in the callbacks.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FavoriteFragment extends Fragment {
    public static final String TAG = FavoriteFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @BindView(R.id.drawerListView)
    ListView drawerListView;

    @BindView(R.id.listView)
    ListView listView;

    /**
     * apiService and appContext are set in onCreateView once the activity is known, and
     * loadFavorites and deleteFavorite both use them.
     */
    private ApiService apiService;
    private Context appContext;
    /**
     * favoriteAdapter reads this same list. Being a fragment field, it survives a destroyed and
     * recreated view, which is why onCreateView only loads when it is empty.
     */
    private final List<FavoriteItem> favoriteItems = new ArrayList<>();
    private FavoriteListAdapter favoriteAdapter;
    /**
     * Row index remembered on long press and read by deleteFavorite after the dialog is confirmed,
     * since the dialog callback does not receive it.
     */
    private int selectedPosition = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @OnClick
    public void clickBtnMenu() {
        // START opens the drawer from the layout-direction start edge, the left in left-to-right
        // layouts.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @OnClick
    public void clickBtnVisitLog() {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new VisitLogFragment();

        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick
    public void clickFooterButtons(View view) {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    @OnItemClick
    public void clickList(int position) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();

        // position indexes favoriteItems directly because the list view's adapter is backed by
        // that same list.
        bundle.putInt("userId", favoriteItems.get(position).userId);
        bundle.putString("from", "Favorite");
        fragment.setArguments(bundle);

        // add rather than replace leaves this fragment and its view in place under the profile, so
        // going back shows the existing list without calling onCreateView again.
        transaction.add(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnItemLongClick
    public boolean longClickList(int position) {
        selectedPosition = position;

        // setCancelable(false) means the dialog closes only through Yes or No; No has no listener
        // and just dismisses.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.dialogMessage18))
                .setPositiveButton(getString(R.string.dialogYes), this::onDeleteConfirmed)
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();

        // Returning true consumes the long press, so the item click handler does not also fire.
        return true;
    }

    @OnItemClick
    public void onDrawerItemClick(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);

        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Positions match ListAdapter's rows, and row 1 is this favorites screen, so choosing it
        // only closes the drawer.
        switch (position) {
            case 0: // 最近会ったユーザー
                transaction.replace(R.id.container, new VisitLogFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 1: // お気に入りしたユーザー
                break;
        }
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteFavorite();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Without an activity there is no application to build the API service from, so the
        // adapters are not set up and the bare view is returned.
        if (getActivity() == null) {
            return view;
        }

        apiService = ((AppController) getActivity().getApplication()).createApiService();
        appContext = getActivity().getApplicationContext();

        drawerListView.setAdapter(new ListAdapter());

        favoriteAdapter = new FavoriteListAdapter(getActivity(), R.layout.history_list_item, favoriteItems);
        listView.setAdapter(favoriteAdapter);
        // A view rebuilt while favoriteItems still holds rows reuses them instead of requesting
        // again.
        if (favoriteItems.size() == 0) {
            loadFavorites();
        }

        return view;
    }

    private void loadFavorites() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showProgress();

        final Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // isDetached or a null activity means the response arrived after the screen went
                // away, so it is dropped without touching dialogs or the progress indicator.
                if (isDetached() || getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).dismissProgress();
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> favorites = CheeseUtils.splitRowsAndCells(response.body());

                    // A first row whose first cell is FAILED carries the error text in its second
                    // cell; for example, a row [FAILED, msg] shows msg in a dialog. An empty
                    // result goes to populateFavorites and adds nothing.
                    if (favorites.size() > 0 && favorites.get(0).get(0).equals("FAILED")) {
                        CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, favorites.get(0).get(1), R.string.dialogOk);
                    } else {
                        populateFavorites(favorites);
                    }
                } else {
                    // Non-2xx HTTP responses show the generic error message.
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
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
        };

        // enqueue runs the call off the main thread, and Retrofit on Android delivers the callback
        // on the main thread, so the UI updates above happen there.
        apiService.getFavorites(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY")).enqueue(callback);
    }

    private void populateFavorites(ArrayList<ArrayList<String>> favorites) {
        // Rows are appended to existing items, so callers must clear favoriteItems first to avoid
        // duplicates; cell 2 is not read. Integer.parseInt throws NumberFormatException if cell 0
        // or 6 is not a whole number, and a row with fewer than seven cells throws
        // IndexOutOfBoundsException.
        for (final ArrayList<String> favorite : favorites) {
            FavoriteItem item = new FavoriteItem();

            item.userId = Integer.parseInt(favorite.get(0));
            item.nickName = favorite.get(1).trim();
            item.region = favorite.get(3);
            item.selfIntroduction = favorite.get(4).trim();
            item.thumbnailUrl = favorite.get(5);
            item.gender = Integer.parseInt(favorite.get(6));
            favoriteItems.add(item);
        }

        // The adapter reads favoriteItems directly, so it must be told the list changed before it
        // redraws.
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the user at selectedPosition, relying on longClickList having set that index and on
     * favoriteItems not having changed since.
     */
    private void deleteFavorite() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showProgress();

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached() || getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The first field is SUCCESS or FAILED, and on FAILED the second holds the
                    // message.
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());

                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // Clearing before loadFavorites matters because populateFavorites only
                            // appends; without it the remaining users would appear twice. The
                            // progress indicator is left up here for the reload, whose callback
                            // dismisses it.
                            favoriteItems.clear();
                            favoriteAdapter.notifyDataSetChanged();
                            loadFavorites();

                            return;
                        } else if (result.get(0).equals("FAILED")) {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).dismissProgress();
                // Reached for a non-2xx response, an empty result, or a first field that is
                // neither SUCCESS nor FAILED.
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
        };

        // The row index saved at long-press time picks the user id sent with the request.
        apiService.removeFavorite(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), favoriteItems.get(selectedPosition).userId).enqueue(callback);
    }

    /**
     * Fixed two-row adapter for the drawer, whose items are just their positions.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 2;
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
            ViewHolder viewHolder;

            // The ListView recycles rows: a reused view already carries its ViewHolder in its tag,
            // so the lookup by id runs only when a row is first inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }

            switch (position) {
                case 0: // 最近会ったユーザー
                    viewHolder.title.setText(R.string.titleVisitList);

                    break;
                case 1: // お気に入りユーザー
                    viewHolder.title.setText(R.string.titleFavoriteList);

                    break;
            }

            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.title)
            TextView title;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    public class FavoriteListAdapter extends ArrayAdapter<FavoriteItem> {
        /**
         * The same favoriteItems list is passed in as ArrayAdapter's backing list, so getItem and
         * getCount both read that list.
         */
        FavoriteListAdapter(Context context, int resource, List<FavoriteItem> items) {
            super(context, resource, items);
        }

        @Override
        public int getCount() {
            return favoriteItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.history_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }

            final FavoriteItem item = getItem(position);

            // Picasso needs the activity as its context; without it the row is returned with
            // whatever content it last showed.
            if (item != null && getActivity() != null) {
                RequestCreator builder;

                // A non-empty thumbnail URL is loaded and rounded with a 60 dp corner radius.
                // Otherwise a placeholder drawable is chosen by gender: 1 gives the female image
                // and any other value the male one.
                if (!TextUtils.isEmpty(item.thumbnailUrl)) {
                    builder = Picasso.with(getActivity())
                            .load(item.thumbnailUrl)
                            .transform(new RoundedTransformationBuilder()
                                    .borderWidthDp(0.0f)
                                    .cornerRadiusDp(60.0f)
                                    .oval(false)
                                    .build()
                            );
                } else {
                    if (item.gender == 1) {
                        builder = Picasso.with(getActivity()).load(R.drawable.no_image_female);
                    } else {
                        builder = Picasso.with(getActivity()).load(R.drawable.no_image_male);
                    }
                }
                // fit resizes the image to the ImageView's measured size, waiting for layout if
                // needed.
                builder.fit().into(viewHolder.thumbnail);

                viewHolder.nickName.setText(item.nickName);
                viewHolder.selfIntroduction.setText(item.selfIntroduction);
            }

            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;

            @BindView(R.id.nickName)
            TextView nickName;

            @BindView(R.id.selfIntroduction)
            TextView selfIntroduction;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One favorite user parsed from a response row; region is stored but not shown by the adapter.
     */
    private static class FavoriteItem {
        int userId;
        String nickName;
        int gender;
        String region;
        String selfIntroduction;
        String thumbnailUrl;
    }
}
