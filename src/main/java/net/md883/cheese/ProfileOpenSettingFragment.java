/*
 * Edits and registers which parts of the user's profile are shown to others. A spinner picks the
 * overall setting, and only position 1 reveals a list with one row per entry of
 * ProfileOptions.profileFields, each edited through a single-choice dialog. openValues holds one
 * choice per field: onCreateView loads it from preferences, confirmSelection changes it, and
 * ListAdapter displays it. clickBtnRegist sends the mode and every field value to the server, and
 * preferences are written back only when the server answers SUCCESS. Views, listeners and string
 * arrays are attached by the generated binding, so onCreateView binds before it touches any view
 * field.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

public class ProfileOpenSettingFragment extends Fragment {


    @BindView(R.id.openCdSpinner)
    Spinner openCdSpinner;
    @BindView(R.id.customHeadline)
    TextView customHeadline;
    @BindView(R.id.listView)
    ListView listView;

    @BindArray(R.array.profileOpenCds)
    String[] profileOpenCds;
    @BindArray(R.array.profileCustomOpenCds)
    String[] profileCustomOpenCds;

    /**
     * Spinner position from profileOpenCds, where 1 is the custom setting; it is stored as
     * PROFILE_OPEN and sent to the server as 2 or 0.
     */
    private int openCdIndex;
    private ListAdapter listAdapter;
    /**
     * Radio choice inside the open dialog, kept apart from openValues until OK is pressed.
     */
    private int pendingSelection = 0;
    /**
     * Indexed in the same order as profileFields; each value is an index into
     * profileCustomOpenCds, because getView uses it directly as an array index.
     */
    private final int[] openValues = new int[ProfileOptions.profileFields.length];
    /**
     * Row whose dialog is open; confirmSelection writes to this slot.
     */
    private int clickedIndex = 0;

    private Context context;
    private Unbinder unbinder;
    private ApiService apiService;

    public static final String TAG = ProfileOpenSettingFragment.class.getSimpleName();

    /**
     * Runs on every radio tap and only records the choice, so Cancel leaves openValues unchanged.
     */
    private void setPendingSelection(DialogInterface dialog, int which) {
        pendingSelection = which;
    }

    /**
     * Commits the dialog choice to the row that was clicked, then refreshes the list so the row's
     * value label shows the new text.
     */
    private void confirmSelection(DialogInterface dialog, int which) {
        openValues[clickedIndex] = pendingSelection;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Called only from the SUCCESS branch of the register response, so what it stores matches what
     * was just accepted.
     */
    private void saveOpenSettings() {
        CheeseUtils.putPrefInt(context, "PREFS", "PROFILE_OPEN", openCdIndex);
        // Per-field values only apply to the custom setting (spinner position 1)
        if (openCdIndex == 1) {
            for (int i = 0; i < ProfileOptions.profileFields.length; i++) {
                // Key names here must match the ones read in onCreateView, or a saved value would
                // not be found on the next visit.
                switch (ProfileOptions.profileFields[i]) {
                    case "nickName":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_NICK_NAME", openValues[i]);
                        break;
                    case "area":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_AREA", openValues[i]);
                        break;
                    case "age":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_AGE", openValues[i]);
                        break;
                    case "height":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_HEIGHT", openValues[i]);
                        break;
                    case "param1":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_PARAM1", openValues[i]);
                        break;
                    case "param2":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_PARAM2", openValues[i]);
                        break;
                    case "param3":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_PARAM3", openValues[i]);
                        break;
                    case "param4":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_PARAM4", openValues[i]);
                        break;
                    case "param5":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_PARAM5", openValues[i]);
                        break;
                    case "image":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_IMAGE", openValues[i]);
                        break;
                    case "movie":
                        CheeseUtils.putPrefInt(context, "PREFS", "OPEN_MOVIE", openValues[i]);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and detaches their listeners; calling it again would throw,
        // and the fragment's views must not be used after this.
        unbinder.unbind();
    }

    @OnClick
    public void clickBtnRegist() {
        // The cast to MainActivity and the dialogs both need an attached activity.
        if (getActivity() == null)
            return;

        // A field missing from profileFields stays null and is passed to the API as null.
        String nickName = null;
        String area = null;
        String age = null;
        String height = null;
        String param1 = null;
        String param2 = null;
        String param3 = null;
        String param4 = null;
        String param5 = null;
        String image = null;
        String movie = null;

        // Each choice index becomes its decimal text; for example, openValues[i] == 2 sends "2".
        // Values are sent whatever the spinner position.
        for (int i = 0; i < ProfileOptions.profileFields.length; i++) {
            switch (ProfileOptions.profileFields[i]) {
                case "nickName":
                    nickName = String.valueOf(openValues[i]);
                    break;
                case "area":
                    area = String.valueOf(openValues[i]);
                    break;
                case "age":
                    age = String.valueOf(openValues[i]);
                    break;
                case "height":
                    height = String.valueOf(openValues[i]);
                    break;
                case "param1":
                    param1 = String.valueOf(openValues[i]);
                    break;
                case "param2":
                    param2 = String.valueOf(openValues[i]);
                    break;
                case "param3":
                    param3 = String.valueOf(openValues[i]);
                    break;
                case "param4":
                    param4 = String.valueOf(openValues[i]);
                    break;
                case "param5":
                    param5 = String.valueOf(openValues[i]);
                    break;
                case "image":
                    image = String.valueOf(openValues[i]);
                    break;
                case "movie":
                    movie = String.valueOf(openValues[i]);
                    break;
            }
        }

        ((MainActivity) getActivity()).showProgress();

        // The one-time key saved in preferences goes first in the request.
        String onetimeKey = CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
        apiService.registProfileOpenCds(
                onetimeKey,
                openCdIndex == 1 ? 2 : 0,
                nickName,
                area,
                age,
                height,
                param1,
                param2,
                param3,
                param4,
                param5,
                image,
                movie
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the fragment has detached, and then it is dropped
                // without a dialog.
                if (getActivity() == null)
                    return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    // The body is read as tab-separated fields: the first is a status and the
                    // second an optional message. For example, "FAILED", a tab and then a text
                    // shows that text, while a bare "FAILED" falls through to the generic error.
                    final ArrayList<String> values = CheeseUtils.splitTabbedList(response.body());
                    if (values.size() != 0) {
                        if (values.get(0).equals("SUCCESS")) {
                            saveOpenSettings();
                            CheeseUtils.showErrorDialog(getActivity(), 0, R.string.dialogMessage25, R.string.dialogOk);
                            return;
                        } else if (values.get(0).equals("FAILED") && values.size() > 1) {
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, values.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                // Reached on an HTTP error, an empty body, an unknown status, or FAILED without a
                // message.
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Logged before the detach check so that failures are recorded even when no dialog
                // can be shown.
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (getActivity() == null)
                    return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    @OnClick
    public void clickFooterButtons(View view) {
        if (getActivity() == null)
            return;
        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    @OnItemClick
    public void clickListItem(int position) {
        int titleId = 0;
        switch (ProfileOptions.profileFields[position]) {
            case "height":
                titleId = R.string.textHeight;
                break;
            case "param1":
                titleId = R.string.textParam1;
                break;
            case "param2":
                titleId = R.string.textParam2;
                break;
            case "movie":
                titleId = R.string.textMovie;
                break;
            case "nickName":
                titleId = R.string.titleNickname;
                break;
            case "area":
                titleId = R.string.titleAddress;
                break;
            case "age":
                titleId = R.string.textAge;
                break;
            case "image":
                titleId = R.string.textImage;
                break;
        }
        clickedIndex = position;
        // The dialog opens on the stored value, so pressing OK without a tap leaves the value
        // unchanged.
        pendingSelection = openValues[clickedIndex];

        // setCancelable(false) means only OK or Cancel closes it; Cancel has no listener, so
        // pendingSelection is simply discarded.
        new android.app.AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(titleId))
                .setSingleChoiceItems(profileCustomOpenCds, pendingSelection, this::setPendingSelection)
                .setPositiveButton(getString(R.string.dialogOk), this::confirmSelection)
                .setNegativeButton(getString(R.string.dialogCancel), null).show();
    }

    /**
     * Called by the binding's item-selected listener with the spinner itself. INVISIBLE hides the
     * custom list and headline but keeps their layout space.
     */
    public void spinnerSelected(AdapterView<?> parent) {
        openCdIndex = ((Spinner) parent).getSelectedItemPosition();
        if (openCdIndex == 1) {
            customHeadline.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            customHeadline.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binding must come before any use of the view fields or arrays, since the binding fills
        // them.
        View view = inflater.inflate(R.layout.profile_open_setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without an activity the view is returned bare, with no adapters, service or loaded
        // values.
        if (getActivity() == null)
            return view;

        apiService = ((AppController) getActivity().getApplication()).createApiService();
        context = getActivity().getApplicationContext();
        // openCdIndex is set here as well as by the listener, so it is already correct before the
        // first selection event arrives.
        openCdIndex = CheeseUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, profileOpenCds);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        openCdSpinner.setAdapter(adapter);
        openCdSpinner.setSelection(openCdIndex);

        // A field missing from this switch keeps the 0 that the array starts with.
        for (int i = 0; i < ProfileOptions.profileFields.length; i++) {
            switch (ProfileOptions.profileFields[i]) {
                case "nickName":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_NICK_NAME");
                    break;
                case "area":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_AREA");
                    break;
                case "age":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_AGE");
                    break;
                case "height":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_HEIGHT");
                    break;
                case "param1":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_PARAM1");
                    break;
                case "param2":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_PARAM2");
                    break;
                case "param3":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_PARAM3");
                    break;
                case "param4":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_PARAM4");
                    break;
                case "param5":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_PARAM5");
                    break;
                case "image":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_IMAGE");
                    break;
                case "movie":
                    openValues[i] = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_MOVIE");
            }
        }

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        // Only the custom case is made visible here; for other positions the layout's own
        // visibility stands until spinnerSelected runs.
        if (openCdIndex == 1) {
            customHeadline.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * One row per profile field; items and ids are just the row position, because data is read
     * from profileFields and openValues by index.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ProfileOptions.profileFields.length;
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
            // A recycled row carries its ViewHolder in the tag, while a new row is inflated and
            // given one, so findViewById runs once per row view.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            switch (ProfileOptions.profileFields[position]) {
                case "height":
                    viewHolder.menuListHeadline.setText(R.string.textHeight);
                    break;
                case "param1":
                    viewHolder.menuListHeadline.setText(R.string.textParam1);
                    break;
                case "param2":
                    viewHolder.menuListHeadline.setText(R.string.textParam2);
                    break;
                case "movie":
                    viewHolder.menuListHeadline.setText(R.string.textMovie);
                    break;
                case "nickName":
                    viewHolder.menuListHeadline.setText(R.string.titleNickname);
                    break;
                case "area":
                    viewHolder.menuListHeadline.setText(R.string.titleAddress);
                    break;
                case "age":
                    viewHolder.menuListHeadline.setText(R.string.textAge);
                    break;
                case "image":
                    viewHolder.menuListHeadline.setText(R.string.textImage);
                    break;
            }
            // The stored index picks the label; for example, a value of 1 shows the second entry
            // of profileCustomOpenCds. A value outside the array would throw here.
            viewHolder.menuListValue.setText(profileCustomOpenCds[openValues[position]]);
            return convertView;
        }

        // ビュー
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            /**
             * Binds this holder to the row's TextViews; the returned unbinder is not kept.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
