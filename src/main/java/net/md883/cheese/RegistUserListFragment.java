/*
 * Shows a grid of thumbnails fetched from the server and, depending on an integer fragment
 * argument, sends a registration request either directly or after checking that the packages the
 * server lists are installed. onCreateView reads typeCd and requests the image list. On a
 * non-empty reply it calls submitRegistration(false) for typeCd 1 or checkRequiredApps()
 * otherwise, then fills the shared items list that the adapter reads. checkRequiredApps prompts to
 * open a store page for the first missing package or, when none is missing, calls
 * submitRegistration(true). Each request shows the host activity's progress indicator, and its
 * callbacks dismiss it unless the fragment is detached or has no activity.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

public class RegistUserListFragment extends Fragment {

  public static final String TAG = RegistUserListFragment.class.getSimpleName();

  /**
   * Application context, set in onCreateView only when an activity and arguments exist;
   * checkRequiredApps uses it to get the PackageManager.
   */
  private android.content.Context context;
  /**
   * 0 shows no list, 1 leads to submitRegistration(false), 2 and 3 pick the endpoint in
   * checkRequiredApps, and any other value reaches its default branch and shows an error.
   */
  private int typeCd;
  /**
   * A field rather than a local so the store dialog's button lambda can read it; it holds the
   * store link of the missing package that triggered the dialog.
   */
  private String marketUrl;

  /**
   * One grid cell; imageUrl comes from the first cell of a response row.
   */
  private static class ThumbnailItem {
    String imageUrl;
  }

  /**
   * The same list is handed to the adapter's super constructor and read by its getCount, so
   * appending here and calling notifyDataSetChanged is all that refreshes the grid.
   */
  private final List<ThumbnailItem> items = new ArrayList<>();

  @BindView(R.id.thumbnailGrid)
  GridView thumbnailGrid;

  private ThumbnailAdapter thumbnailAdapter;
  private Unbinder unbinder;
  private ApiService api;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbinder is assigned unconditionally in onCreateView, which runs before this.
    unbinder.unbind();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.regist_user_list_fragment, container, false);
    // Bound before the null checks below so unbinder is always set when onDestroyView() unbinds it.
    unbinder = ButterKnife.bind(this, layout);

    // Without getActivity() or getArguments(), the layout is returned empty and no request is sent.
    if (getActivity() == null || getArguments() == null) {
      return layout;
    }

    // The ApiService is only created on this path, so submitRegistration and checkRequiredApps
    // depend on onCreateView having got this far.
    api = ((AppController) getActivity().getApplication()).createApiService();
    context = getActivity().getApplicationContext();
    // typeCdが0の場合は一覧を表示しない
    typeCd = getArguments().getInt("typeCd", 0);
    if(typeCd == 0){
      return layout;
    }
    thumbnailAdapter = new ThumbnailAdapter(getActivity(), R.layout.regist_user_list_item, items);
    thumbnailGrid.setAdapter(thumbnailAdapter);
    ((StartupActivity) getActivity()).showProgress();

    Callback<String> callback =
        new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            // Returns early when isDetached() is true or getActivity() is null, before any progress or dialog call.
            if (isDetached() || getActivity() == null) {
              return;
            }
            ((StartupActivity) getActivity()).dismissProgress();
            if (response.isSuccessful()) {
              // Rows of cells parsed from the plain-text body.
              ArrayList<ArrayList<String>> responseList =
                      CheeseUtils.splitRowsAndCells(response.body());
              // An empty list counts as an error: no follow-up request is sent and the grid stays
              // empty.
              if (responseList.size() == 0) {
                CheeseUtils.showErrorDialog(
                    getActivity(),
                    R.string.dialogError,
                    R.string.dialogErrorMessage,
                    R.string.dialogOk);
                return;
              }

              // typeCdに合わせてサーバーに送信
              if(typeCd == 1){
                // For example typeCd 1 leads to inspectNothing(0), while typeCd 2 or 3 goes
                // through checkRequiredApps first.
                submitRegistration(false);
              }else{
                checkRequiredApps();
              }

              // The follow-up request is only enqueued above, so the grid is filled while it is
              // still in flight; each row's first cell becomes one thumbnail URL.
              for (ArrayList<String> row : responseList) {
                ThumbnailItem item = new ThumbnailItem();
                item.imageUrl = row.get(0);
                items.add(item);
              }
              thumbnailAdapter.notifyDataSetChanged();
            } else {
              // A non-2xx response shows the same generic error dialog as an empty list.
              CheeseUtils.showErrorDialog(
                      getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            // Logged before the detached check so the failure is recorded even when no dialog can
            // be shown.
            AppLog.logDebugTagged("onFailure", " Throwable " + t);
            if (isDetached() || getActivity() == null) {
              return;
            }
            ((StartupActivity) getActivity()).dismissProgress();
            CheeseUtils.showErrorDialog(
                    getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
          }
        };
    api.getInspectImageList()
        .enqueue(callback);

    return layout;
  }

  class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem> {

    ThumbnailAdapter(Context context, int resourceId, List<ThumbnailItem> objects) {
      super(context, resourceId, objects);
    }

    @Override
    public int getCount() {
      // Counts the outer items list, which is the same list passed to super.
      return items.size();
    }

    @Override
    public long getItemId(int position) {
      // The position doubles as the row id.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A recycled view already carries its ViewHolder in the tag set below, so the lookup is
      // skipped.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        convertView =
            RegistUserListFragment.this
                .getLayoutInflater()
                .inflate(R.layout.regist_user_list_item, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }
      ThumbnailItem item = getItem(position);
      // 画像をURLから読み込んで表示
      if (item != null) {
        // fit() resizes the image to the measured size of the holder's ImageView.
        com.squareup.picasso.Picasso.with(getActivity())
            .load(item.imageUrl)
            .fit()
            .into(holder.thumbnailItem);
      }
      return convertView;
    }

    /**
     * Its image view is filled by the generated ViewHolder_ViewBinding when ButterKnife.bind runs
     * in the constructor.
     */
    public class ViewHolder {
      @BindView(R.id.thumbnailItem)
      ImageView thumbnailItem;

      public ViewHolder(View root) {
        ButterKnife.bind(this, root);
      }
    }
  }

  /**
   * submitMode false sends 0 and true sends 1 to inspectNothing. Success needs a tabbed reply of
   * exactly two cells starting with "SUCCESS"; its second cell is shown in a dialog whose OK
   * finishes the activity. Any other reply, or a non-2xx status, shows the generic error.
   */
  private void submitRegistration(boolean submitMode) {
    if (getActivity() == null) {
      return;
    }

    Callback<String> callback;
    ((StartupActivity) getActivity()).showProgress();
    callback =
            new Callback<String>() {

              @Override
              public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached() || getActivity() == null) {
                  return;
                }
                ((StartupActivity) getActivity()).dismissProgress();
                if (response.isSuccessful()) {
                  ArrayList<String> responseList = CheeseUtils.splitTabbedList(response.body());
                  // For example "SUCCESS" then a message gives two cells and the message dialog,
                  // while a third cell makes the check fail and shows the generic error.
                  if (responseList.size() == 2
                          && responseList.get(0).equals("SUCCESS")) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(responseList.get(1))
                            .setCancelable(false)
                            .setPositiveButton(
                                    R.string.dialogOk,
                                    (dialog, which) -> {
                                      // The dialog cannot be cancelled, so OK is the only way out
                                      // and it ends the whole activity.
                                      getActivity().finish();
                                    })
                            .show();
                    return;
                  }
                }
                CheeseUtils.showErrorDialog(
                        getActivity(),
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
              }

              @Override
              public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) {
                  return;
                }
                ((StartupActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(
                        getActivity(),
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
              }
            };

    api.inspectNothing((submitMode ? 1 : 0)).enqueue(callback);
  }

  /**
   * Chooses the request from typeCd: 2 calls inspectOtherTransition(1), and 3 calls
   * inspectSelfTransition(1) with the device's Android ID and this app's package name. Other
   * values show an error and return before any progress is shown or request is sent.
   */
  private void checkRequiredApps() {
    if (getActivity() == null) {
      return;
    }
    Call<String> call;
    switch (typeCd) {
      case 2:
        call =
                api.inspectOtherTransition(1);
        break;
      case 3:
        call =
                api.inspectSelfTransition(1, CheeseUtils.getAndroidId(getActivity()),
                        getActivity().getPackageName());
        break;
      default:
        CheeseUtils.showErrorDialog(
                getActivity(),
                R.string.dialogError,
                R.string.dialogErrorMessage,
                R.string.dialogOk);
        return;
    }

    ((StartupActivity) getActivity()).showProgress();
    Callback<String> callback =
        new Callback<String>() {

          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            if (isDetached() || getActivity() == null) {
              return;
            }
            ((StartupActivity) getActivity()).dismissProgress();
            if (response.isSuccessful()) {
              ArrayList<ArrayList<String>> responseList =
                  CheeseUtils.splitRowsAndCells(response.body());
              if (responseList.size() > 0) {
                PackageManager packageManager = context.getPackageManager();
                boolean needToInstall = false;
                // Each row holds a package name in cell 0, a dialog message in cell 1 and an
                // optional store URL in cell 2.
                for (ArrayList<String> row : responseList) {
                  try {
                    // Throws NameNotFoundException when the package is not installed, which is how
                    // a missing app is detected.
                    packageManager.getApplicationInfo(row.get(0), PackageManager.GET_META_DATA);
                    AppLog.logDebug("app found");
                  } catch (PackageManager.NameNotFoundException e) {
                    needToInstall = true;
                    if (row.size() > 2 && !row.get(2).equals("")) {
                      marketUrl = row.get(2);
                    } else {
                      marketUrl = "market://details?id=" + row.get(0);
                    }
                  }
                  // Stops at the first missing package: its message is shown and OK opens
                  // marketUrl with ACTION_VIEW, so the remaining rows are not checked.
                  if (needToInstall && !TextUtils.isEmpty(marketUrl)) {
                    new AlertDialog.Builder(getActivity())
                        .setMessage(row.get(1))
                        .setCancelable(false)
                        .setPositiveButton(
                            R.string.dialogOk,
                            (dialog, which) -> {
                              startActivity(
                                  new Intent(Intent.ACTION_VIEW)
                                      .setData(Uri.parse(marketUrl)));
                            })
                        .show();
                    return;
                  }
                }
                // Reached only when every listed package was found, which sends inspectNothing(1).
                if(!needToInstall) {
                  submitRegistration(true);
                }
                return;
              }
            } else {
              CheeseUtils.showErrorDialog(
                  getActivity(),
                  R.string.dialogError,
                  R.string.dialogErrorMessage,
                  R.string.dialogOk);
            }
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            // Logged before the detached check so the failure is still recorded when the fragment
            // is gone.
            AppLog.logDebugTagged("onFailure", " Throwable " + t);
            if (isDetached() || getActivity() == null) {
              return;
            }
            ((StartupActivity) getActivity()).dismissProgress();
            CheeseUtils.showErrorDialog(
                getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
          }
        };
    call.enqueue(callback);
  }
}
