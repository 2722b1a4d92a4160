/*
 * Shows one section of the news feed as a list, picking the list from FeedHolder's shared map by
 * the string stored under DATA_LIST_KEY in the fragment arguments. The host activity must
 * implement Callbacks, which receives the tapped NewsItem. The lifecycle order matters:
 * onCreateView finds the message and progress views, onActivityCreated reads the key, loads once
 * and registers for local broadcasts, and onDetach unregisters. While the shared map is still
 * empty the progress bar is left showing. Once the map holds data but not this section, an Urdu
 * message is shown instead.
 */
package com.fenvito.dawn.urdu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.fenvito.dawn.urdu.Application;
import com.fenvito.dawn.urdu.adapter.UrduTextViewArrayAdapter;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.reshaper.UrduReshaper;
import com.fenvito.dawn.urdu.rss.R;

import java.util.Date;
import java.util.List;

/**
 * The list fragment used to show feeds.
 */
public class BaseListFragment extends SherlockListFragment {

    private static final String TAG = BaseListFragment.class.getName();

    /**
     * Action of the local broadcasts this fragment listens for; a sender must also put
     * DATA_CHANGED_MESSAGE under MESSAGE_KEY, or the broadcast is ignored.
     */
    public static final String DATA_CHANGED_BROADCAST_FILTER = "DATA_CHANGED";

    public static final String MESSAGE_KEY = "MESSAGE";

    public static final String DATA_CHANGED_MESSAGE = "DATA_CHANGED_MESSAGE";

    /**
     * Argument key whose value must match a key of FeedHolder's map, which holds the section title
     * constants defined there.
     */
    public static final String DATA_LIST_KEY = "DATA_LIST_KEY";

    /**
     * Reads the arguments on every call, so the fragment must have been given an arguments bundle.
     */
    public String getDataListKey() {
        return getArguments().getString(DATA_LIST_KEY);
    }

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks callbacks;

    /**
     * The current activated item position.
     */
    private int activatedPosition = ListView.INVALID_POSITION;

    /**
     * Whether list items get the activated state when clicked.
     */
    private boolean activateOnItemClick;

    /**
     * Key of the current data list.
     */
    private String listKey;

    /**
     * For no data message.
     */
    private TextView listMessageTextView;

    /**
     * Indicator for loading data.
     */
    private ProgressBar progressBar;

    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(NewsItem newsItem);
    }

    /**
     * Will receive message from other fragment.
     */
    private BroadcastReceiver dataChangedMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(MESSAGE_KEY);

            // Any other message under the same action does nothing.
            if (DATA_CHANGED_MESSAGE.equals(message)) {
                reloadData();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Failing at attach time surfaces a missing interface at once rather than at the first
            // tap.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callbacks = (Callbacks) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Time of the save in milliseconds since the epoch.
        outState.putLong("lastSaveTimestamp", new Date().getTime());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the registration in onActivityCreated, so broadcasts stop reaching this
        // fragment once it leaves its activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataChangedMessageReceiver);
        dataChangedMessageReceiver = null;

        // Release the callbacks.
        callbacks = null;
    }

    @Override
    public void onListItemClick(final ListView listView, View view, int position, long id) {
        // Get the item that was clicked
        final NewsItem feedItem = (NewsItem) getListAdapter().getItem(position);

        // The position is recorded before the activity is told, so it is already set when
        // onItemSelected runs.
        setActivatedPosition(position);

        // callbacks is set from onAttach until onDetach, so taps are only forwarded in that
        // window.
        callbacks.onItemSelected(feedItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = null;

        // With no container the fragment returns no view, and the message view, progress bar and
        // footer are not set up.
        if (container != null) {
            // The layout must hold android.R.id.list for the list fragment, plus the listMessage
            // and progressBar views used by reloadData.
            fragmentView = inflater.inflate(R.layout.base_list_fragment, null);

            ListView listView = (ListView) fragmentView.findViewById(android.R.id.list);

            listMessageTextView = (TextView) fragmentView.findViewById(R.id.listMessage);
            progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);

            // The footer is added before reloadData sets an adapter in onActivityCreated, as older
            // ListView versions require footers to be added before setAdapter.
            addFooter(listView);
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key must be read before reloadData, which looks it up in the map.
        listKey = getArguments().getString(DATA_LIST_KEY);

        reloadData();

        // Registering after the first load means a broadcast can only trigger a reload once
        // listKey is set.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataChangedMessageReceiver,
                new IntentFilter(DATA_CHANGED_BROADCAST_FILTER));
    }

    private void addFooter(ListView listView) {
        // Transparent spacer at the bottom of the list
        ViewGroup footer = new LinearLayout(getActivity());

        // The 100 is in pixels, not density-independent units, so the spacer's visible height
        // changes with screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 100);

        Button button = new Button(getActivity());
        button.setLayoutParams(lp);
        button.setBackgroundColor(Color.TRANSPARENT);

        footer.addView(button);
        listView.addFooterView(footer);
        // Keeps a divider from being drawn above the transparent spacer.
        listView.setFooterDividersEnabled(false);
    }

    public void reloadData() {
        // For example, a fragment keyed by SPORTS_TITLE gets null here after FeedHolder.storeFeed,
        // which never creates that key. If the map holds other sections, the message branch runs
        // and the spinner is hidden. If the map is still empty, nothing changes and the spinner
        // keeps showing until a data-changed broadcast.
        List<NewsItem> feedItems = FeedHolder.getInstance().getFeedMap().get(listKey);

        if (feedItems != null) {
            setListAdapter(new UrduTextViewArrayAdapter(getActivity(), feedItems));
        } else if (!FeedHolder.getInstance().getFeedMap().isEmpty()) {
            listMessageTextView.setTypeface(Application.font);
            listMessageTextView.setTextSize(19f);
            listMessageTextView.setGravity(Gravity.RIGHT);
            String message = "آج یہ سیکشن شایع نہیں ہوا ";

            listMessageTextView.setText(UrduReshaper.reshapeIfRequired(message));
            progressBar.setVisibility(View.GONE);
        }

        // Choice mode is reapplied on every reload, so a call to setActivateOnItemClick only takes
        // effect at the next reloadData.
        setActivateOnItemClickInternal();
    }

    /**
     * Only stores the flag; see reloadData for when it is applied.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        this.activateOnItemClick = activateOnItemClick;
    }

    private void setActivateOnItemClickInternal() {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    private void setActivatedPosition(int position) {
        getListView().getChoiceMode();

        activatedPosition = position;
    }


}
