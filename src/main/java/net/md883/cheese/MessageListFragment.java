/*
 * Shows the user's messages from the server in a ListView and filters them locally by type. The
 * list can be opened as a chat screen on tap and deleted after a long-press confirmation. onResume
 * calls loadMessages, whose reply is split into rows and cells and parsed by setMessages into the
 * shared messages list. The adapter is then notified to redraw. getCount, getView and
 * toRealPosition all read filterType over the full list, so a filtered row position is mapped back
 * to a real index before any item is used. onCreateView must run first, because it sets api,
 * context and messageAdapter, which the load and delete paths use.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends Fragment {
    /**
     * Used as the log tag in onCreateView.
     */
    public static final String TAG = MessageListFragment.class.getSimpleName();

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(R.id.messageList)
    ListView messageList;
    @BindView(R.id.webBanner)
    WebView webBanner;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.drawerListView)
    ListView drawerListView;

    /**
     * getCount, toRealPosition and getView read filterType, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private int filterType = 0; // 0 : 전체, 2 : 개인, 3 : 시스템

    /**
     * Holds every message whatever the filter. It is also the list given to messageAdapter, so
     * changes here appear once the adapter is notified.
     */
    private final List<MessageItem> messages = new ArrayList<>();
    private MessageListAdapter messageAdapter;

    private AppController appController;
    private ApiService api;
    private Context context;

    /**
     * Releases the ButterKnife bindings made in onCreateView, so the bound view fields are null afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Reloads the list each time this runs. It does nothing while getActivity() is null.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        loadMessages();
    }

    /**
     * Shows progress before the request. Each callback dismisses it again, unless the fragment is
     * detached or has no activity by then.
     */
    private void loadMessages() {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).showProgress();

        // The key is read from the PREFS preferences on each call.
        Call<String> call = api.getAllMessages(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 0);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Returns before touching the UI when isDetached() is true or getActivity() is null. Progress is
                // then left for the host to handle.
                if (isDetached() || getActivity() == null)
                    return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    // The body is split into rows, each a list of string cells, and setMessages
                    // turns each row into one MessageItem.
                    ArrayList<ArrayList<String>> rowcel = CheeseUtils.splitRowsAndCells(response.body());
                    setMessages(rowcel);
                } else {
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null)
                    return;
                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Each row must carry cells 0 to 11, and cell 12 is optional. A shorter row makes get throw
     * IndexOutOfBoundsException.
     */
    private void setMessages(ArrayList<ArrayList<String>> rowcel) {
        if (getActivity() == null) {
            return;
        }

        int msgid;
        int msgtype;
        String msgUser;
        String subtitle;
        String constitle;

        // Clearing first makes a reload replace the list rather than append to it.
        messages.clear();

        for (ArrayList<String> item : rowcel) {
            MessageItem msg = new MessageItem();
            // Cells 0 and 1 must be integers; otherwise parseInt throws NumberFormatException and
            // the rest of the rows are not parsed.
            msgid = Integer.parseInt(item.get(0));
            msgtype = Integer.parseInt(item.get(1));

            // An empty user cell leaves userId at its default of 0.
            if (item.get(2).length() > 0)
                msg.userId = Integer.parseInt(item.get(2));

            msgUser = item.get(3).trim();
            subtitle = item.get(4);
            constitle = item.get(5);

            msg.messageId = msgid;
            msg.messageType = msgtype;
            msg.nickName = msgUser;
            msg.subtitle = subtitle;
            msg.detail = constitle;
            msg.messageTime = CheeseUtils.formatRelativeTime(item.get(6), getActivity());
            msg.content = item.get(7).trim();
            msg.thumbnailUrl = item.get(8);

            // Cell 9 equal to "1" marks a favorite. Cell 10 equal to "0" marks the message as
            // unread, so any other value there counts as read.
            if (item.get(9).equals("1")) {
                msg.favorite = true;
            }

            if (item.get(10).equals("0")) {
                msg.unread = true;
            }

            // Type-3 rows never become important. For example, cells 1 = "3" and 11 = "1" leave
            // important false, while 1 = "2" and 11 = "1" set it.
            if (item.get(11).equals("1") && !item.get(1).equals(String.valueOf(3))) {
                msg.important = true;
            }

            // Without a twelfth index, gender stays 0. getView treats any value but 1 as the male
            // placeholder.
            if (item.size() > 12) {
                msg.gender = Integer.parseInt(item.get(12));
            }

            messages.add(msg);
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog and which arguments are not used; the position chosen on long-press goes straight
     * to deleteMessage.
     */
    private void confirmDelete(final int position, DialogInterface dialog, int which) {
        deleteMessage(position);
    }

    /**
     * Sends the id and type of the message at this index of the full list. The index must already
     * have been mapped with toRealPosition.
     */
    private void deleteMessage(final int position_) {

        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).showProgress();

        Call<String> call = api.deleteMessages(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), messages.get(position_).messageId, messages.get(position_).messageType);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached() || getActivity() == null)
                    return;

                ((MainActivity) getActivity()).dismissProgress();

                ArrayList<String> rval;
                if (response.isSuccessful()) {
                    // The reply is read as a tab-separated list whose first cell decides the
                    // outcome.
                    rval = CheeseUtils.splitTabbedList(response.body());
                    if (rval.size() != 0) {
                        if (rval.get(0).equals("SUCCESS")) {
                            // ArrayAdapter removes from the list it was built over, which is
                            // messages, so the item leaves the shared list too.
                            messageAdapter.remove(messages.get(position_));
                            messageAdapter.notifyDataSetChanged();
                            return;
                        } else if (rval.get(0).equals("FAILED")) {
                            // On "FAILED", the second cell is shown as the error text.
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, rval.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }

                // An unsuccessful HTTP status, an empty reply, or a first cell that is neither
                // SUCCESS nor FAILED all reach this generic error.
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null)
                    return;
                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    // Maps a position in the filtered list to the index in messages;
    // returns the number of matching messages when the position is not found.
    public int toRealPosition(int position) {
        // Counts only messages that pass the filter until the count reaches position. For example,
        // with types [1, 3, 2, 3] and filterType 3, position 1 skips indexes 0 and 2 and returns
        // 3.
        int cntMsg = messages.size();
        int tempidx = 0;
        if (filterType == 0) {
            return position;
        }
        for (int i = 0; i < cntMsg; i++) {
            int msgType = messages.get(i).messageType;

            // Filter 2 keeps every type except 3, and filter 3 keeps only type 3, the same test
            // getCount applies.
            if (filterType == 2 && msgType == 3) {
                continue;
            }

            if (filterType == 3 && msgType != 3) {
                continue;
            }

            if (tempidx == position) {
                return i;
            }

            tempidx++;
        }

        return tempidx;
    }

    @OnClick(R.id.btnMenu)
    public void clickBtnMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @OnItemClick(R.id.messageList)
    public void clickMessageList(int position) {

        // The ListView reports a position among the filtered rows, so it is mapped back before
        // messages is indexed.
        int realPosition = toRealPosition(position);

        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        Fragment newFragment;
        // System messages (type 3) open SystemChatFragment with only messageId. All others open
        // ChatFragment, which also receives userId and messageTypeCd.
        if (messages.get(realPosition).messageType == 3) {
            newFragment = new SystemChatFragment();
        } else {
            newFragment = new ChatFragment();
            args.putInt("userId", messages.get(realPosition).userId);
            args.putInt("messageTypeCd", messages.get(realPosition).messageType);
        }

        args.putInt("messageId", messages.get(realPosition).messageId);
        newFragment.setArguments(args);

        ft.replace(R.id.container, newFragment);
        // Adding to the back stack lets Back return to this list, whose onResume then reloads it.
        ft.addToBackStack(null);
        ft.commit();
    }

    @OnItemLongClick(R.id.messageList)
    public boolean longClickMessageList(final int position_) {
        // The real index is fixed now and captured by the dialog's lambda, so the delete uses the
        // row pressed even if the filter changes later.
        int realPosition = toRealPosition(position_);

        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(R.string.dialogMessage12)
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> confirmDelete(realPosition, dialog, which))
                .setNegativeButton(getString(R.string.dialogNo), null).show();
        // Returning true consumes the long-press, so no item click follows it.
        return true;
    }

    @OnItemClick(R.id.drawerListView)
    public void onDrawerItemClick(int positionDrawer) {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }

        drawerLayout.closeDrawer(Gravity.START);

        // Drawer rows 0, 1 and 2 map to filterType 0, 2 and 3, matching the titles ListAdapter
        // gives those rows. Re-choosing the current filter returns early, after the drawer has
        // already closed.
        switch (positionDrawer) {
            case 0: //Click All Message
                if (filterType == 0)
                    return;
                filterType = 0;
                break;
            case 1: //Click Individual Message
                if (filterType == 2)
                    return;
                filterType = 2;
                break;
            case 2: //Click System Message
                if (filterType == 3)
                    return;
                filterType = 3;
                break;
            default:
                return;
        }

        messageAdapter.notifyDataSetChanged();
        // Scrolls to the top, since the same position now refers to different messages.
        messageList.setSelection(0);
    }

    @OnClick({R.id.btnAllMessage, R.id.btnMessage, R.id.btnSystemMessage})
    public void clickTypeButtons(View view_) {
        // Same mapping as the drawer. An unknown id only breaks, so the list is still refreshed.
        switch (view_.getId()) {
            case R.id.btnAllMessage:
                if (filterType == 0)
                    return;
                filterType = 0;
                break;
            case R.id.btnMessage:
                if (filterType == 2)
                    return;
                filterType = 2;
                break;
            case R.id.btnSystemMessage:
                if (filterType == 3)
                    return;
                filterType = 3;
                break;
            default:
                break;
        }

        messageAdapter.notifyDataSetChanged();

        messageList.setSelection(0);
    }

    @OnClick({R.id.btnFooterPoint, R.id.btnFooterHome, R.id.btnFooterBack})
    public void clickFooterButtons(View v) {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(v.getId());
    }

    /**
     * Binds before the null check on getActivity(), so onDestroyView always has an unbinder to release.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebugTagged(TAG, "onCreateView");

        View v = inflater.inflate(R.layout.message_list_fragment, container, false);

        unbinder = ButterKnife.bind(this, v);

        if (getActivity() == null) {
            return v;
        }

        // api and context are set only here. The load and delete calls need them, and they stay
        // null if getActivity() was null.
        appController = (AppController) getActivity().getApplication();
        api = appController.createApiService();
        context = getActivity().getApplicationContext();

        // The drawer gets its three fixed filter rows.
        drawerListView.setAdapter(new ListAdapter());

        // A "system" argument of true opens the screen already filtered to type 3.
        if (getArguments() != null && getArguments().getBoolean("system", false)) {
            filterType = 3;
        }

        // Built over messages itself, so setMessages and remove change what the adapter shows.
        messageAdapter = new MessageListAdapter(getActivity(), R.layout.message_list_item, messages);
        messageList.setAdapter(messageAdapter);

        // Must follow the appController assignment, since loadBanner reads
        // appController.bannerUrl.
        loadBanner();

        return v;
    }

    /**
     * The banner stays hidden when bannerUrl is empty; otherwise bannerUrl is loaded as the page
     * URL.
     */
    private void loadBanner() {
        if (TextUtils.isEmpty(appController.bannerUrl)) {
            return;
        }

        // The two page callbacks only call super; the override of URL loading is what changes
        // behaviour.
        webBanner.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped in the banner open in WebViewActivity. Returning true stops the
                // banner WebView from loading them itself.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });

        // JavaScript is enabled before loadUrl, so the banner page's scripts run.
        webBanner.getSettings().setJavaScriptEnabled(true);
        webBanner.loadUrl(appController.bannerUrl);
        webBanner.setVisibility(View.VISIBLE);
    }

    /**
     * One parsed server row. userId, gender and the three flags keep their defaults when the row
     * leaves them unset.
     */
    private static class MessageItem {
        int messageType;
        int messageId;

        String nickName;
        String subtitle;
        String detail;

        String messageTime;
        String content;
        String thumbnailUrl;
        int gender;

        int userId;
        boolean favorite;
        boolean unread;
        boolean important;

        MessageItem() {
            userId = 0;
            favorite = false;
            unread = false;
            important = false;
        }
    }

    /**
     * getCount and getView apply filterType over the outer messages list, so the adapter shows
     * only matching rows in their original order.
     */
    public class MessageListAdapter extends ArrayAdapter<MessageItem> {

        MessageListAdapter(Context context, int res, List<MessageItem> list) {
            super(context, res, list);
        }

        @Override
        public int getCount() {
            // Counts the rows that pass the filter, matching how many positions toRealPosition can
            // map. With types [1, 3, 2, 3], filter 2 gives 2 and filter 3 gives 2.
            int max = 0;
            int count = messages.size();
            if (filterType == 0)
                return count;

            for (int i = 0; i < count; i++) {
                if ((filterType == 2 && messages.get(i).messageType != 3) ||
                        (filterType == 3 && messages.get(i).messageType == 3))
                    max++;
            }
            return max;
        }

        @Override
        public long getItemId(int position) {
            // The id is the filtered position, not messageId.
            return position;
        }

        public class ViewHolder {
            @BindView(R.id.iconFavorite)
            ImageView iconFavorite;
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.nickName)
            TextView nickName;
            @BindView(R.id.messageTime)
            TextView messageTime;
            @BindView(R.id.content)
            TextView content;
            @BindView(R.id.unread)
            TextView unread;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already holds its ViewHolder in its tag; only a new row is inflated
            // and bound.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.message_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // getItem indexes the full list, so the filtered position is mapped first.
            MessageItem item = getItem(toRealPosition(position));

            if (item != null && getActivity() != null) {
                if (!TextUtils.isEmpty(item.thumbnailUrl)) {
                    // Loads the thumbnail URL with Picasso, rounded and fitted to the ImageView.
                    com.squareup.picasso.Picasso.with(getActivity()).load(item.thumbnailUrl).transform(new com.makeramen.roundedimageview.RoundedTransformationBuilder().borderWidthDp(0.0F).cornerRadiusDp(60.0F).oval(false).build()).fit()
                            .into(holder.thumbnail);
                } else {
                    // Without a URL, system messages get the info icon. Other messages get the
                    // female placeholder when gender is 1 and the male one otherwise.
                    if (item.messageType != 3) {
                        if (item.gender == 1)
                            holder.thumbnail.setImageResource(R.drawable.no_image_female);
                        else
                            holder.thumbnail.setImageResource(R.drawable.no_image_male);
                    } else
                        holder.thumbnail.setImageResource(R.drawable.thumbnail_info);
                }

                holder.messageTime.setText(item.messageTime);
                // System messages show no nickname.
                holder.nickName.setText((item.messageType != 3 ? item.nickName : null));
                holder.content.setText(item.content);

                // INVISIBLE keeps the badge's space in the row, while a non-favorite icon uses
                // GONE and frees its space.
                if (item.unread) {
                    holder.unread.setVisibility(View.VISIBLE);
                } else {
                    holder.unread.setVisibility(View.INVISIBLE);
                }

                if (item.favorite) {
                    holder.iconFavorite.setVisibility(View.VISIBLE);
                } else {
                    holder.iconFavorite.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

    }

    /**
     * Supplies the drawer's three filter rows, whose order onDrawerItemClick relies on.
     */
    public class ListAdapter extends BaseAdapter {
        public class ViewHolder {
            @BindView(R.id.title)
            TextView title;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }

        @Override
        public int getCount() {
            // Fixed at three rows: all, individual and system.
            return 3;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.drawer_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Row text is set on each call, so a recycled view always shows its current row's
            // title.
            switch (i) {
                case 0:
                    holder.title.setText(R.string.titleMessageAll);
                    break;
                case 1:
                    holder.title.setText(R.string.titleMessageIndividual);
                    break;
                case 2:
                    holder.title.setText(R.string.titleMessageSystem);
                    break;
            }

            return view;
        }
    }
}
