/*
 * Shows one chat thread as a list, pages older messages into it on request, and sends new text
 * with an optional image or video. Server replies are tab-separated strings: a first cell of
 * SUCCESS or FAILED picks the branch, and FAILED replies carry a text shown to the user. Loading
 * runs as callbacks that each start the next step only on success, and their failure paths dismiss
 * the progress indicator and show a dialog. The fields messages, page and totalCount are shared by
 * the fetch callbacks, addMessages and the inner ListAdapter, which renders that same list.
 */
package net.md883.cheese;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat thread screen. It loads the message total, then the partner's user id if needed, then the
 * partner profile, then the newest page of messages. Every callback first checks isDetached() and
 * getActivity(), so a reply that arrives after the view is gone is dropped.
 */
public class ChatFragment extends Fragment {

    /**
     * Tag for the debug log lines written while copying and deleting attachment files.
     */
    public final static String TAG = ChatFragment.class.getSimpleName();

    @BindView(R.id.inputForm)
    LinearLayout inputForm;

    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;

    @BindView(R.id.nicknameText)
    TextView nicknameText;

    @BindView(R.id.chatList)
    ListView chatList;

    @BindView(R.id.btnAttachment)
    ImageView btnAttachment;

    @BindView(R.id.message)
    EditText message;

    /**
     * Releases the fragment's view bindings in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Kept so onDestroyView can remove the same listener that onCreateView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Created in onCreateView. Every server call goes through it, and each passes the ONETIME_KEY
     * preference as its first value.
     */
    private ApiService api;
    private Context appContext;

    private ListAdapter adapter;
    /**
     * Rows in display order, oldest at the top; index 0 may be the load-more row. It is replaced
     * in onCreateView just before the adapter is built on it, so from then on it must be changed
     * in place and not reassigned, or the adapter and getCount would see different lists.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    /**
     * Thread id from the arguments; a value of 0 stops onCreateView before anything is loaded.
     */
    private int messageId;
    /**
     * Thread type from the arguments. A type of 1 maps to a send code of 0 and any other type to
     * 1, for the profile lookup and the profile screen. A type of 1 also skips the cost lookup
     * before sending.
     */
    private int messageTypeCd;
    /**
     * Partner's profile image address from fetchProfile. When it is empty, getView shows a
     * placeholder picked by gender.
     */
    private String profileImageUrl = "";
    private int gender;

    /**
     * Cost reported by getActionPointForTarget and posted with every send. It stays 0 in a thread
     * of type 1, which never does that lookup.
     */
    private int sendCost = 0;
    /**
     * Index chosen in the attachment dialog: 0 means image, any other value video. It is kept
     * across dialogs, so it also preselects the last choice.
     */
    private int attachmentType = 0;
    /**
     * Content picked for the next send. It is cleared when the attachment dialog opens and after a
     * successful send.
     */
    private Uri attachmentUri = null;
    /**
     * Set while a send is in flight so repeated taps are ignored. Each send-path callback that
     * passes the detached check resets it, except the cost lookup's success, which hands over to
     * sendMessage.
     */
    private boolean isSending = false;
    /**
     * Partner's user id. A value of 0 means unknown, which makes fetchMessageTotal look it up with
     * fetchUserId first.
     */
    private int userId = 0;

    /**
     * Number of messages in the thread, compared in addMessages against pages of 50 to decide
     * whether a load-more row is needed.
     */
    private int totalCount = 0;
    /**
     * Zero-based page of 50 messages last requested. fetchMessages sends it, and each of its
     * failure paths steps it back by one unless it is already 0.
     */
    private int page = 0;

    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the fragment is created. Results go to onMediaPicked, which receives null when the
     * picker is cancelled.
     */
    private final ActivityResultLauncher<String[]> pickMediaLauncher =
        registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onMediaPicked);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layout listener is removed before unbinding, so keyboard changes stop reaching
        // setFooterVisible once the footer reference is gone.
        KeyboardVisibilityDetector.removeKeyboardListener(requireActivity(), keyboardListener);
        unbinder.unbind();
    }

    /**
     * First loading step: asks for the thread's message count. It continues with fetchUserId when
     * the partner id is unknown, or with fetchProfile when the id came with the arguments. The
     * progress indicator shown here stays up through the whole chain and is dismissed by whichever
     * step ends it.
     */
    private void fetchMessageTotal() {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).showProgress();

        api.getThreadCounts(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                messageId, messageTypeCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isDetached() && getActivity() != null) {
                    if (response.isSuccessful()) {
                        // The reply is split on tabs. Cell 0 is the status, and cell 1 is the
                        // count or, for FAILED, the text to show.
                        ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());

                        if (result.size() == 0) {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                        } else if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            // Kept for addMessages, which compares it with (page + 1) * 50 to
                            // decide whether older messages remain.
                            totalCount = Integer.parseInt(result.get(1));

                            if (totalCount == 0) {
                                ((MainActivity) getActivity()).dismissProgress();
                                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                    R.string.dialogErrorMessage, R.string.dialogOk);
                            }

                            // A userId passed in the arguments saves one request.
                            if (userId == 0) {
                                fetchUserId();
                            } else {
                                fetchProfile();
                            }
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError,
                                result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    } else {
                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                            R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugTagged("onFailure", " Throwable " + throwable);

                // A transport failure ends the chain: the indicator is dismissed and a generic
                // error is shown.
                if (!isDetached() && getActivity() != null) {
                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
                        R.string.dialogOk);
                }
            }
        });
    }

    /**
     * Second, optional step: looks up the partner's user id for this thread, stores it and moves
     * on to fetchProfile. Every failure ends the chain with a dialog.
     */
    private void fetchUserId() {
        api.getMessageUserId(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                messageId, messageTypeCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isDetached() && getActivity() != null) {
                    if (response.isSuccessful()) {
                        ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());

                        if (result.size() == 0) {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                        } else if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            // Stored before fetchProfile because that request, later sends, the
                            // cost lookup and the profile screen all read userId.
                            userId = Integer.parseInt(result.get(1));
                            fetchProfile();
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError,
                                result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    } else {
                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                            R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugTagged("onFailure", " Throwable " + throwable);

                if (!isDetached() && getActivity() != null) {
                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
                        R.string.dialogOk);
                }
            }
        });
    }

    /**
     * Loads the partner's profile, fills the nickname label, and keeps gender and the image
     * address for getView before starting fetchMessages.
     */
    private void fetchProfile() {
        api.getChatUserData(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                userId, messageTypeCd == 1 ? 0 : 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isDetached() && getActivity() != null) {
                    if (response.isSuccessful()) {
                        ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());

                        if (result.size() != 0) {
                            // Cells after the status are 1 nickname, 2 gender and 3 profile image
                            // address.
                            if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                                gender = Integer.parseInt(result.get(2));
                                nicknameText.setText(getString(R.string.textNicknameValue, result.get(1).trim()));
                                profileImageUrl = result.get(3);

                                fetchMessages();
                                // Loading continues in fetchMessages, which dismisses the
                                // indicator itself. The two returns skip the shared generic dialog
                                // at the end of this method.
                                return;
                            } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                                ((MainActivity) getActivity()).dismissProgress();
                                CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError,
                                    result.get(1), R.string.dialogOk);
                                return;
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    } else {
                        ((MainActivity) getActivity()).dismissProgress();
                    }

                    // Reached by an empty reply, an unrecognised status or an unsuccessful HTTP
                    // response.
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                        R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugTagged("onFailure", " Throwable " + throwable);

                if (!isDetached() && getActivity() != null) {
                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
                        R.string.dialogOk);
                }
            }
        });
    }

    /**
     * Requests the page of messages named by page and hands the rows to addMessages. Every failure
     * steps page back and leaves the list unchanged, so the next tap on the load-more row asks for
     * the same page again.
     */
    private void fetchMessages() {
        api.getMessage(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                messageId, messageTypeCd, page).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isDetached() && getActivity() != null) {
                    if (response.isSuccessful()) {
                        // Rows are split first and then cells, so result.get(0).get(0) is the
                        // first row's status cell. Any reply whose first cell is not FAILED is
                        // treated as message rows.
                        ArrayList<ArrayList<String>> result = CheeseUtils.splitRowsAndCells(response.body());

                        if (result.size() == 0) {
                            // The guard keeps page from going below 0 when the first page fails.
                            if (page > 0) page--;
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                        } else if (result.get(0).get(0).equals("FAILED") && result.get(0).size() > 1) {
                            if (page > 0) page--;
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError,
                                result.get(0).get(1), R.string.dialogOk);
                        } else {
                            // The indicator is dismissed only after the rows are in the list.
                            addMessages(result);
                            ((MainActivity) getActivity()).dismissProgress();
                        }
                    } else {
                        if (page > 0) page--;
                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                            R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugTagged("onFailure", " Throwable " + throwable);

                if (!isDetached() && getActivity() != null) {
                    if (page > 0) page--;
                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
                        R.string.dialogOk);
                }
            }
        });
    }

    /**
     * Turns reply rows into ChatMessage entries and puts them above those already held, so each
     * older page grows the list upward. Every row is inserted at index 0, which reverses the reply
     * order. The reply's first row therefore ends up lowest, directly above the messages loaded
     * earlier.
     */
    private void addMessages(ArrayList<ArrayList<String>> result) {
        int size = result.size();
        AppLog.logDebugTagged("size", String.valueOf(size));

        // Drop the "load more" row before older messages are prepended
        if (page > 0) {
            // On page 0 the list is empty, either newly created or cleared after a send, so
            // nothing is removed then.
            messages.remove(0);
        }

        for (int i=0; i<size; i++) {
            ArrayList<String> message = result.get(i);

            // Non-empty rows are read by fixed cell index: 2 direction, 3 text, 4 timestamp, 5
            // image, 6 movie, 7 input-form flag and 8 clickable flag.
            if (message.size() > 0) {
                ChatMessage chatMessage = new ChatMessage();

                // A direction cell of 1 marks a message from the partner. Any other value is shown
                // as sent by this user.
                if (message.get(2).equals("1")) {
                    chatMessage.isReceived = true;
                }

                chatMessage.text = message.get(3).trim();

                // The timestamp is split on the space into date and time, and those parts are
                // split again on slash and colon.
                String[] timestamp = message.get(4).split(" ");
                String[] date = timestamp[0].split("/");
                String[] time = timestamp[1].split(":");

                // With three date parts and three time parts, the label is built from month, day,
                // hour and minute. Month, day and hour go through Integer.valueOf, which drops a
                // leading zero, while minutes stay as text. For a time cell of 09:05:00, hour 9
                // and minutes 05 are passed.
                if (date.length == 3 && time.length == 3) {
                    chatMessage.dateTime = getString(R.string.textMessageDate, Integer.valueOf(date[1]),
                        Integer.valueOf(date[2]), Integer.valueOf(time[0]), time[1]);
                } else {
                    // Otherwise the label is the eleven characters from index 5 up to index 16 of
                    // the raw timestamp.
                    chatMessage.dateTime = message.get(4).substring(5, 16);
                }

                chatMessage.imageUrl = message.get(5);
                chatMessage.movieUrl = message.get(6);

                // A single row with this flag hides the input form for the whole thread, and
                // nothing here shows it again.
                if (message.get(7).equals("1")) {
                    inputForm.setVisibility(View.GONE);
                }

                if (message.get(8).equals("1")) {
                    // In getView, clickable text on a received message opens the point screen.
                    chatMessage.isClickable = true;
                }

                messages.add(0, chatMessage);
            }
        }

        // More pages remain: put a "load more" row on top
        if (totalCount > ((page + 1) * 50)) {
            // With totalCount 120: after page 0, 120 > 50 adds the row; after page 1, 120 > 100
            // adds it again; after page 2, 120 > 150 fails, and the list is complete.
            ChatMessage chatMessage = new ChatMessage();
            // A navigation row carries no text or date; getView shows only its load-more button.
            chatMessage.isNavigation = true;
            messages.add(0, chatMessage);
        }

        adapter.notifyDataSetChanged();

        // After an older page the list jumps to the top, where the new rows and any new load-more
        // row sit. On page 0 it jumps to the newest message at the bottom.
        if (page > 0) {
            chatList.setSelection(0);
        } else {
            chatList.setSelection(messages.size() - 1);
        }
    }

    /**
     * Runs on each tap in the single-choice list and only stores the index; the picker opens on
     * OK.
     */
    private void onAttachmentTypeSelected(DialogInterface dialog, int which) {
        attachmentType = which;
    }

    /**
     * Opens the document picker for the chosen kind: index 0 uses the image MIME types, any other
     * index the video ones.
     */
    private void onAttachmentConfirmed(DialogInterface dialog, int which) {
        if (attachmentType == 0) {
            pickMediaLauncher.launch(ProfileOptions.imageMimeTypes);
        } else {
            pickMediaLauncher.launch(ProfileOptions.videoMimeTypes);
        }
    }

    /**
     * Keeps the pick only if the resolver reports an image or video type. A cancelled pick, a
     * missing type or any other type leaves attachmentUri null, as clickBtnAttachment set it.
     */
    private void onMediaPicked(Uri uri) {
        if (getContext() == null || uri == null) {
            return;
        }

        String type = getContext().getContentResolver().getType(uri);

        if (type != null) {
            if (type.startsWith("image/") || type.startsWith("video/")) {
                attachmentUri = uri;
            }
        }
    }

    /**
     * Receives the keyboard state from the listener set in onCreateView. A true value hides the
     * footer and false shows it, so the footer is out of the way while the keyboard is up. The
     * null check covers calls after the bindings are cleared.
     */
    private void setFooterVisible(boolean show) {
        if (footerLayout == null) {
            return;
        }

        int hide = show ? View.GONE : View.VISIBLE;
        footerLayout.setVisibility(hide);
    }

    /**
     * A REGIST_CD preference of 1 shows a dialog from MainActivity instead. Otherwise the profile
     * fragment is added over this one rather than replacing it, and placed on the back stack so
     * Back returns to the chat.
     */
    @OnClick
    public void openProfile() {
        if (getActivity() == null) {
            return;
        }

        if (CheeseUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showProfileDialog();
        } else {
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            Fragment fragment = new ProfileFragment();

            Bundle args = new Bundle();
            args.putInt("userId", userId);
            args.putBoolean("hideInputForm", true);
            args.putInt("messageSendCd", messageTypeCd == 1 ? 0 : 1);
            args.putString("from", "Chat");

            fragment.setArguments(args);

            ft.add(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Forwards the tapped footer view's id to MainActivity, which decides what each footer button
     * does.
     */
    @OnClick
    public void clickFooterButtons(View v) {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(v.getId());
    }

    /**
     * Hides the soft keyboard for the view that lost focus.
     */
    @OnFocusChange
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus && getActivity() != null) {
            CheeseUtils.hideKeyboard(getActivity(), v);
        }
    }

    /**
     * A down event on the list takes focus away from the message field. Returning false leaves the
     * touch unconsumed, so the list still scrolls.
     */
    @OnTouch
    public boolean touchChatList(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }

        return false;
    }

    @OnClick
    public void clickBtnAttachment() {
        // An earlier pick is cleared before the dialog opens, so cancelling leaves the next send
        // without an attachment.
        attachmentUri = null;

        new AlertDialog.Builder(getActivity())
            .setSingleChoiceItems(R.array.selectAttachment, attachmentType,
                (dialog, which) -> onAttachmentTypeSelected(dialog, which))
            .setPositiveButton(getString(R.string.dialogOk),
                (dialog, which) -> onAttachmentConfirmed(dialog, which))
            .setNegativeButton(getString(R.string.dialogCancel), null).show();
    }

    @OnClick
    public void clickBtnSendMessage(View v) {
        if (getActivity() == null) {
            return;
        }

        // The keyboard is hidden before the busy check, so a tap during a send still closes it.
        CheeseUtils.hideKeyboard(getActivity(), v);

        if (isSending) {
            return;
        }

        // An empty field shows an error and sends nothing. Text made only of spaces has a non-zero
        // length and is sent.
        if (message.getText().length() == 0) {
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
        } else {
            isSending = true;
            ((MainActivity) getActivity()).showProgress();

            // A messageTypeCd of 1 sends straight away with flag 0. Otherwise the send cost is
            // first obtained from getActionPointForTarget, and the send uses flag 1.
            if (messageTypeCd == 1) {
                sendMessage(0);
            } else {
                api.getActionPointForTarget(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                        9, userId).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!isDetached() && getActivity() != null) {
                            if (response.isSuccessful()) {
                                ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());

                                if (result.size() == 0) {
                                    isSending = false;
                                    ((MainActivity) getActivity()).dismissProgress();
                                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                        R.string.dialogErrorMessage, R.string.dialogOk);
                                } else if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                                    // The cost is stored for sendMessage, which posts it with flag
                                    // 1. isSending stays true until sendMessage's reply arrives.
                                    sendCost = Integer.parseInt(result.get(1));
                                    sendMessage(1);
                                } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                                    isSending = false;
                                    ((MainActivity) getActivity()).dismissProgress();
                                    CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError,
                                        result.get(1), R.string.dialogOk);
                                } else {
                                    isSending = false;
                                    ((MainActivity) getActivity()).dismissProgress();
                                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                        R.string.dialogErrorMessage, R.string.dialogOk);
                                }
                            } else {
                                isSending = false;
                                ((MainActivity) getActivity()).dismissProgress();
                                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                    R.string.dialogErrorMessage, R.string.dialogOk);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + throwable);

                        if (!isDetached() && getActivity() != null) {
                            isSending = false;
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
                                R.string.dialogOk);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a multipart form from the key, partner id, send flag, cost and URL-encoded message
     * text, adds the attachment if one was picked and copied, and posts it. The caller leaves the
     * indicator and isSending set, and this reply releases them. A FAILED reply whose third cell
     * is GERROR opens MainActivity's point dialog instead of an error message.
     */
    private void sendMessage(int messageSendCd) {
        RequestBody onetimeKey = RequestBody.create(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
            MediaType.parse("text/plain"));
        RequestBody uId = RequestBody.create(String.valueOf(userId), MediaType.parse("text/plain"));
        RequestBody messageSendCdBody = RequestBody.create(String.valueOf(messageSendCd), MediaType.parse("text/plain"));
        RequestBody sendCostBody = RequestBody.create(String.valueOf(sendCost), MediaType.parse("text/plain"));
        // Uri.encode percent-encodes the text, so characters such as spaces and line breaks reach
        // the server as escapes.
        RequestBody messageBody = RequestBody.create(Uri.encode(message.getText().toString()), MediaType.parse("text/plain"));

        MultipartBody.Part picturePart = null;
        MultipartBody.Part moviePart = null;
        String filePath = "";

        // The picked content is copied to a local cache file before upload
        if (attachmentUri != null) {
            CacheFileCopier cacheFileCopier = new CacheFileCopier();
            // If the copy fails, the message is still sent, just without the attachment.
            if (cacheFileCopier.copyUriToCache(requireContext(), attachmentUri)) {
                AppLog.logDebugTagged(TAG, "copyToCacheDir: " + cacheFileCopier.filePath);
                filePath = cacheFileCopier.filePath;
                File file = new File(filePath);

                if (attachmentType == 0) {
                    picturePart = MultipartBody.Part.createFormData(
                            "picture",
                            Uri.encode(file.getName()),
                            RequestBody.create(file, MediaType.parse("image/*")));
                } else {
                    moviePart = MultipartBody.Part.createFormData(
                            "movie",
                            Uri.encode(file.getName()),
                            RequestBody.create(file, MediaType.parse("video/*")));
                }
            }
        }

        // An effectively final copy, so the callback can delete the cache file; it stays empty
        // when nothing was attached.
        String finalFilePath = filePath;
        api.sendMessage(onetimeKey, uId, messageSendCdBody, sendCostBody, null, messageBody, picturePart, moviePart).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isDetached() && getActivity() != null) {
                    // isSending is released before the status is examined, so any reply outcome
                    // allows another send.
                    isSending = false;

                    if (response.isSuccessful()) {
                        ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());

                        if (result.size() == 0) {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                        } else if (result.get(0).equals("SUCCESS")) {

                            // cleanup
                            if (!TextUtils.isEmpty(finalFilePath)) {
                                // The cache copy is removed only on SUCCESS; a failed delete is
                                // simply not logged.
                                boolean success = new File(finalFilePath).delete();
                                if (success) {
                                    AppLog.logDebugTagged(TAG, "deleteFile: " + finalFilePath);
                                }
                            }

                            attachmentUri = null;
                            message.getEditableText().clear();

                            // The list is rebuilt from page 0 so the thread shows the server's
                            // current rows. Clearing it and notifying the adapter before the fetch
                            // keeps old and reloaded rows from mixing.
                            page = 0;
                            messages.clear();
                            adapter.notifyDataSetChanged();
                            fetchMessages();

                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                        } else if (result.get(0).equals("FAILED") && result.size() > 2 && result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).dismissProgress();
                            ((MainActivity) getActivity()).showPointDialog(false);
                        } else if (result.get(0).equals("FAILED")) {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError,
                                result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).dismissProgress();
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                                R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    } else {
                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError,
                            R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugTagged("onFailure", " Throwable " + throwable);

                if (!isDetached() && getActivity() != null) {
                    isSending = false;
                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
                        R.string.dialogOk);
                }
            }
        });
    }

    /**
     * One list row: either a message or, when isNavigation is set, the load-more row with its
     * other fields left unset.
     */
    private static class ChatMessage {
        String text;
        String dateTime;
        String imageUrl;
        String movieUrl;
        /**
         * isReceived picks the partner's side of the row; isClickable lets received text open the
         * point screen.
         */
        boolean isReceived = false;
        boolean isClickable = false;
        boolean isNavigation = false;
    }

    /**
     * Renders the fragment's messages list with one row layout that holds a sender block, a
     * receiver block and a load-more button, showing one of them per row. It reads and writes
     * fragment state directly, so it only works as an inner class of a ChatFragment whose view is
     * alive.
     */
    public class ListAdapter extends ArrayAdapter<ChatMessage> {

        public ListAdapter(Context context, int textViewResourceId, List<ChatMessage> messages) {
            super(context, textViewResourceId, messages);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because rows carry no id of their own.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row is enabled, so the list itself handles no row taps. All interaction goes
            // through the listeners set on child views in getView.
            return false;
        }

        @Override
        public int getCount() {
            // Reads the fragment's field rather than the adapter's own reference; both point to
            // the list created in onCreateView.
            return messages.size();
        }

        private void onProfileClicked(View v) {
            // Tapping the partner's picture opens the profile the same way the openProfile click
            // does.
            openProfile();
        }

        /**
         * Called from clickable received text to open MainActivity's point screen.
         */
        private void onTextClicked(View v) {
            ((MainActivity) getActivity()).showPointScreen();
        }

        /**
         * Triggered by the load-more row. It requests the next older page, and addMessages removes
         * this row before putting the new rows above the current ones.
         */
        private void onNextClicked(View v) {
            ((MainActivity) getActivity()).showProgress();

            // The page is advanced before the fetch. If the fetch fails, page is rolled back
            // and the "load more" row stays in place.
            page++;
            fetchMessages();
        }

        /**
         * Opens the image viewer for the row at position, added over the chat and placed on the
         * back stack.
         */
        private void onSenderImageClicked(int position, View v) {
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            Fragment fragment = new ImageViewFragment();

            Bundle args = new Bundle();
            args.putString("imageUrl", messages.get(position).imageUrl);

            fragment.setArguments(args);

            ft.add(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }

        /**
         * Same as the sender case; the position is the one captured when getView last bound the
         * row.
         */
        private void onReceiverImageClicked(int position, View v) {
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            Fragment fragment = new ImageViewFragment();

            Bundle args = new Bundle();
            args.putString("imageUrl", messages.get(position).imageUrl);

            fragment.setArguments(args);

            ft.add(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }

        private void onSenderMovieClicked(int position, View v) {
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(messages.get(position).movieUrl), "video/*");

            ChatFragment.this.startActivity(intent);
        }

        /**
         * Same as the sender case, using the receiver row's movie address.
         */
        private void onReceiverMovieClicked(int position, View v) {
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(messages.get(position).movieUrl), "video/*");

            ChatFragment.this.startActivity(intent);
        }

        /**
         * Holds the views of one inflated row, so getView can reuse them without looking them up
         * again. ButterKnife fills it in the constructor.
         */
        public class ViewHolder {
            @BindView(R.id.senderLayout)
            LinearLayout senderLayout;

            @BindView(R.id.btnSenderImage)
            FrameLayout btnSenderImage;

            @BindView(R.id.btnSenderMovie)
            FrameLayout btnSenderMovie;

            @BindView(R.id.senderMessage)
            TextView senderMessage;

            @BindView(R.id.senderDatetime)
            TextView senderDatetime;

            @BindView(R.id.receiverLayout)
            LinearLayout receiverLayout;

            @BindView(R.id.receiverThumbnail)
            ImageView receiverThumbnail;

            @BindView(R.id.btnReceiverImage)
            FrameLayout btnReceiverImage;

            @BindView(R.id.btnReceiverMovie)
            FrameLayout btnReceiverMovie;

            @BindView(R.id.receiverMessage)
            TextView receiverMessage;

            @BindView(R.id.receiverDatetime)
            TextView receiverDatetime;

            @BindView(R.id.btnNext)
            TextView btnNext;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

        /**
         * Fills one row from the ChatMessage at position, reusing convertView when the list offers
         * one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled view already carries its holder in its tag; a new view is inflated and
            // tagged once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = ChatFragment.this.getLayoutInflater().inflate(R.layout.chat_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ChatMessage message = getItem(position);

            // A null item, or a fragment without an activity, leaves the recycled view as it was.
            if (message != null && getActivity() != null) {
                // The load-more row hides both message blocks and shows only the button.
                if (message.isNavigation) {
                    holder.senderLayout.setVisibility(View.GONE);
                    holder.receiverLayout.setVisibility(View.GONE);
                    holder.btnNext.setVisibility(View.VISIBLE);
                    holder.btnNext.setOnClickListener(v -> onNextClicked(v));
                } else {
                    if (message.isReceived) {
                        holder.senderLayout.setVisibility(View.GONE);
                        holder.receiverLayout.setVisibility(View.VISIBLE);

                        // With an image address, Picasso loads it fitted to the view with rounded
                        // corners. Otherwise gender 1 picks the female placeholder and any other
                        // value the male one.
                        if (profileImageUrl.length() > 0) {
                            Picasso.with(getActivity())
                                .load(profileImageUrl)
                                .transform(new RoundedTransformationBuilder().borderWidthDp(0.0F).cornerRadiusDp(60.0F).oval(false).build())
                                .fit()
                                .into(holder.receiverThumbnail);
                        } else {
                            if (gender == 1) {
                                holder.receiverThumbnail.setImageResource(R.drawable.no_image_female);
                            } else {
                                holder.receiverThumbnail.setImageResource(R.drawable.no_image_male);
                            }
                        }

                        holder.receiverThumbnail.setOnClickListener(v -> onProfileClicked(v));

                        holder.receiverDatetime.setText(message.dateTime);
                        holder.receiverMessage.setText(message.text.trim());

                        // Cleared first, so a recycled view keeps no earlier row's click handler.
                        holder.receiverMessage.setOnClickListener(null);
                        if (message.isClickable) {
                            holder.receiverMessage.setOnClickListener(v -> onTextClicked(v));
                        }

                        // Visibility and listener are set on every bind, so a recycled view shows
                        // only this row's attachments. The lambdas capture this row's position.
                        if (!TextUtils.isEmpty(message.imageUrl)) {
                            holder.btnReceiverImage.setVisibility(View.VISIBLE);
                            holder.btnReceiverImage.setOnClickListener(
                                v -> onReceiverImageClicked(position, v));
                        } else {
                            holder.btnReceiverImage.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(message.movieUrl)) {
                            holder.btnReceiverMovie.setVisibility(View.VISIBLE);
                            holder.btnReceiverMovie.setOnClickListener(
                                v -> onReceiverMovieClicked(position, v));
                        } else {
                            holder.btnReceiverMovie.setVisibility(View.GONE);
                        }
                    } else {
                        // Messages sent by this user get no profile picture and no clickable text.
                        holder.senderLayout.setVisibility(View.VISIBLE);
                        holder.receiverLayout.setVisibility(View.GONE);

                        holder.senderDatetime.setText(message.dateTime);
                        holder.senderMessage.setText(message.text.trim());

                        if (!TextUtils.isEmpty(message.imageUrl)) {
                            holder.btnSenderImage.setVisibility(View.VISIBLE);
                            holder.btnSenderImage.setOnClickListener(
                                v -> onSenderImageClicked(position, v));
                        } else {
                            holder.btnSenderImage.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(message.movieUrl)) {
                            holder.btnSenderMovie.setVisibility(View.VISIBLE);
                            holder.btnSenderMovie.setOnClickListener(
                                v -> onSenderMovieClicked(position, v));
                        } else {
                            holder.btnSenderMovie.setVisibility(View.GONE);
                        }
                    }

                    // Every message row hides the button, undoing what a recycled load-more row
                    // showed.
                    holder.btnNext.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Binds the views, reads the thread arguments and starts the loading chain. Without an
     * activity or arguments, or with a messageId of 0, it returns the bare view and nothing is
     * loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chat_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);

        if (getActivity() == null || getArguments() == null) {
            return v;
        }

        api = ((AppController) getActivity().getApplication()).createApiService();
        appContext = getActivity().getApplicationContext();

        // The returned listener is stored so onDestroyView can remove it.
        keyboardListener = KeyboardVisibilityDetector.addKeyboardListener(getActivity(),
            showKeyboard -> setFooterVisible(showKeyboard));

        messageId = getArguments().getInt("messageId", 0);

        if (messageId == 0) {
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return v;
        }

        messageTypeCd = getArguments().getInt("messageTypeCd", 0);
        userId = getArguments().getInt("userId", 0);
        AppLog.logDebugTagged(TAG + ".messageId", String.valueOf(messageId));

        // The list is created fresh before the adapter, so both refer to the same instance from
        // here on.
        messages = new ArrayList<>();
        adapter = new ListAdapter(getActivity(), R.layout.chat_list_item, messages);
        chatList.setAdapter(adapter);

        page = 0;
        messages.clear();

        // Starts the chain; its progress indicator stays up until one of the steps ends it.
        fetchMessageTotal();

        return v;
    }
}
