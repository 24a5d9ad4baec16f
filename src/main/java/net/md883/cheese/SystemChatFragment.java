/*
 * Loads one message by the "messageId" argument and shows its text and send time, making the first
 * http or https address in the text open in a browser when the text is tapped. onCreateView binds
 * the views, checks the id, shows the host activity's progress indicator and queues a getMessage
 * request with the one-time key read from the "PREFS" store. The callback fills the two TextViews
 * from the first row of the reply and stores any address in messageUrl, which clickMessage later
 * reads. The host must be a MainActivity and the application an AppController, since both are cast
 * directly.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemChatFragment extends Fragment {
    public static final String TAG = SystemChatFragment.class.getSimpleName();

    @BindView(R.id.systemMessage)
    TextView systemMessage;
    @BindView(R.id.receiverDatetime)
    TextView receiverDatetime;

    private Unbinder unbinder;
    /**
     * Null until a reply whose text contains an address arrives; only the response callback sets
     * it.
     */
    private String messageUrl;
    private final Pattern urlPattern = Pattern.compile("(http://|https://)[\\w.\\-/:#?=&;%~+]+", Pattern.CASE_INSENSITIVE);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding throws if unbound twice, so this relies on onCreateView having bound exactly
        // once for this view.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btnFooterBack, R.id.btnFooterHome, R.id.btnFooterPoint})
    public void clickFooterButtons(View v) {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).onFooterClick(v.getId());
    }

    @OnClick(R.id.systemMessage)
    public void clickMessage() {
        // Before the reply arrives, or when the text holds no address, a tap does nothing.
        if (messageUrl != null && messageUrl.length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //画面作成
        View v = inflater.inflate(R.layout.system_chat_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Without arguments the view stays empty: no request is sent and no dialog is shown.
        if (getActivity() == null || getArguments() == null) {
            return v;
        }

        ApiService apiClient = ((AppController) getActivity().getApplication()).createApiService();

        //表示するメッセージ ID
        int messageId = getArguments().getInt("messageId", 0);
        // getInt returns 0 when the key is absent, so a missing id and an id of 0 both end here
        // with an error dialog and no request.
        if (messageId == 0) {
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return v;
        }

        AppLog.logDebugTagged(TAG + ".messageId", String.valueOf(messageId));
        //プログレス表示
        ((MainActivity) getActivity()).showProgress();

        // The key is read from the application's "PREFS" preferences on each call, so it reflects
        // the latest stored value.
        Call<String> call = apiClient.getMessage(CheeseUtils.getPrefString(getActivity().getApplication(), "PREFS", "ONETIME_KEY"),
                messageId, 3, 0);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids casting or touching a missing activity.
                if (isDetached() || getActivity() == null) {
                    return;
                }
                //プログレス非表示
                ((MainActivity) getActivity()).dismissProgress();

                if (!response.isSuccessful()) {
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                // Only the first row of the split body is used: cell 3 holds the message text and
                // cell 4 its date and time.
                ArrayList<ArrayList<String>> reArrayStr = CheeseUtils.splitRowsAndCells(response.body());
                if (reArrayStr.size() == 0) {
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                } else {
                    // A first row of "FAILED" plus a second cell shows the server's own text; a
                    // "FAILED" row with a single cell is not caught here and goes on to the normal
                    // parsing below.
                    if (reArrayStr.get(0).get(0).equals("FAILED") && reArrayStr.get(0).size() > 1) {
                        CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, reArrayStr.get(0).get(1), R.string.dialogOk);
                        return;
                    }

                    // Expects a "yyyy/MM/dd HH:mm:ss" shape; for a month of "03", a day of "07"
                    // and a time of "09:05:00", Integer.valueOf turns them into 3, 7 and 9, while
                    // the minute stays the string "05" so its leading zero is kept.
                    String[] messageDatetime = reArrayStr.get(0).get(4).split(" ");
                    String[] messageDate = messageDatetime[0].split("/");
                    String[] messageTime = messageDatetime[1].split(":");
                    if (messageDate.length == 3 && messageTime.length == 3) {
                        receiverDatetime.setText(getString(R.string.textMessageDate,
                                    Integer.valueOf(messageDate[1]), Integer.valueOf(messageDate[2]),
                                    Integer.valueOf(messageTime[0]), messageTime[1]));
                    } else {
                        // For the same shape, characters 5 to 15 are "MM/dd HH:mm", the year and
                        // seconds being cut off.
                        receiverDatetime.setText(reArrayStr.get(0).get(4).substring(5, 16));
                    }

                    systemMessage.setText(reArrayStr.get(0).get(3));
                    // Only the first match is kept; if there is none, messageUrl keeps whatever
                    // value it already had.
                    final Matcher matcher = urlPattern.matcher(reArrayStr.get(0).get(3));
                    if (matcher.find()) {
                        messageUrl = matcher.group();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Logged before the guard, so failures are recorded even when the fragment is no
                // longer attached.
                AppLog.logDebugTagged("onFailure", " Throwable " + t.toString());
                if (isDetached() || getActivity() == null) {
                    return;
                }
                //プログレス非表示
                ((MainActivity) getActivity()).dismissProgress();

                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });

        return v;
    }
}
