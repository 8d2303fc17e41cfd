/*
 * Lets the user search their contacts locally and look up a new friend by code. onActivityCreated
 * binds the views, creates an empty adapter, attaches listeners and starts loadContacts, which
 * reads and sorts contacts on a worker thread and hands them to the adapter on the UI thread. Each
 * text change runs the adapter's filter, and filterContacts then toggles the result list and the
 * no-result text. The adapter's new-friend click calls searchUser, which queries the server and
 * opens the profile of the first match. The setup calls must keep their order, because each one
 * dereferences fields assigned by the one before it.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendFragment extends BaseFragment {
    /**
     * Tapping this layout hides the keyboard while results are visible and closes the activity
     * otherwise.
     */
    private RelativeLayout searchLayout;

    private EditText searchEditText;
    private TextView cancelTextView;
    private ImageButton clearButton;

    private ListView resultListView;
    private ContactsSearchAdapter resultAdapter;
    private TextView noResultTextView;

    public static SearchFriendFragment newInstance() {
        return new SearchFriendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_contacts_search, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first, because setupResultList and bindListeners use the views it
        // finds, and bindListeners needs the adapter that setupResultList creates.
        initViews();
        initData();
        setupResultList();
        bindListeners();

        // The keyboard is shown 300 ms after setup, posted on the edit text so that it runs on
        // that view's message queue.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mContext, searchEditText);
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The keyboard is hidden whenever the fragment pauses, for example when a profile or chat
        // is opened from the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(mContext);
            }
        });
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id
                .search_et);
        cancelTextView = (TextView) findViewById(R.id
                .search_cancel_tv);
        clearButton = (ImageButton) findViewById(R.id.search_clear_ib);
        resultListView = (ListView) findViewById(R.id
                .search_result_lv);
        searchLayout = (RelativeLayout) findViewById(R.id.search_ll);
        noResultTextView = (TextView) findViewById(R.id.search_none_tv);
    }

    private void initData() {
        loadContacts();
    }

    private void setupResultList() {
        // The list starts hidden; filterContacts shows it only once the query is non-empty.
        resultListView.setVisibility(View.GONE);
        // The adapter starts empty and is filled later by loadContacts, so filtering before that
        // load completes works on no items.
        resultAdapter = new ContactsSearchAdapter(mContext, new ArrayList<>(0));
        resultAdapter.setCurrentUserId(UserManager.getInstance().getUserId());
        resultListView.setAdapter(resultAdapter);
        searchEditText.setHint(R.string.search_friend);
    }

    private void bindListeners() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KeyboardUtils.hideKeyboard(mContext);
                // Returning false does not consume the action, so the editor's default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterContacts(s);
                // INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
                // text field does not shift as the button toggles.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty sequence, which runs the
                // filter again and hides the result list.
                searchEditText.getText().clear();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListView.getVisibility() == View.VISIBLE) {
                    KeyboardUtils.hideKeyboard(mContext);
                } else {
                    finishActivity();
                }
            }
        });
        resultAdapter.setListener(new ContactsSearchAdapter.OnSearchListener() {
            @Override
            public void onNewFriendClick(String userCode) {
                // The user code comes from the adapter and goes to a remote lookup, not to the
                // local contact filter.
                searchUser(userCode);
            }

            @Override
            public void onVideoCallClick(View view, int postion, UserEntity peer) {
                ChatLauncher.startChat(mContext, peer);
            }

            @Override
            public void onItemClick(View view, int pos, UserEntity userEntity) {
                mContext.startActivity(ProfileActivity.newIntent(mContext, userEntity));
            }
        });
        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden when a touch ends; returning false leaves the event to
                // the list, so scrolling and item clicks still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtils.hideKeyboard(mContext);
                }

                return false;
            }
        });
    }

    private void loadContacts() {
        runOnWorkThread(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                List<UserEntity> contacts = ContactManager.getInstance().getContactList();
                // After sorting, every contact whose initial letter is "#" is moved to the end in
                // its sorted order: [#x, Amy, #y, Bob] becomes [Amy, Bob, #x, #y].
                PeerSorter.sort(contacts);

                // Contacts filed under "#" go to the end of the list
                final ArrayList<UserEntity> sortedContacts = new ArrayList<>(contacts);
                // The loop walks the original list while it edits the copy, so removing and
                // appending cannot disturb the iteration.
                for (UserEntity peer : contacts) {
                    if (peer.getInitialLetter().equals("#")) {
                        sortedContacts.remove(peer);
                        sortedContacts.add(peer);
                    }
                }

                // The adapter is replaced only on the UI thread, because this code runs inside a
                // worker task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultAdapter.replaceItems(sortedContacts);
                    }
                });
            }
        });
    }

    private void filterContacts(final CharSequence query) {
        // Filtering is asynchronous: visibility changes in the completion listener, after the
        // adapter knows the match count.
        resultAdapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // List visibility depends only on whether the query is empty, while the no-result
                // text depends only on the match count, so the two are set separately.
                resultListView.setVisibility(query.length() > 0 ? View.VISIBLE :
                        View.GONE);
                noResultTextView.setVisibility(count <= 0 ?
                        View.VISIBLE : View.GONE);
            }
        });
    }

    private void searchUser(final String userCode) {
        // Without a network the method shows a toast and returns before a loading dialog is shown,
        // so no dialog is left open.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            ToastUtils.showText(mContext, R.string.common_network_disable);
            return;
        }

        // The dialog is dismissed first in both callbacks below, whether the search succeeds or
        // fails.
        showLoadingDialog(mContext,
                mContext.getResources().getString(R.string.loading), false);
        new SearchUserApi().searchUsers(mContext,
                UserManager.getInstance().getAccessToken(), userCode, new
                        SearchUserRepository.SearchCallback() {
                    @Override
                    public void onSearchSuccess(final List<SearchUserEntity> searchResutl) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                // An empty result gives the same "none" toast as an error;
                                // otherwise only the first result is opened, cast to UserEntity.
                                if (searchResutl.isEmpty()) {
                                    ToastUtils.showText(mContext, R.string.search_for_friend_search_none);
                                    return;
                                }
                                startActivity(ProfileActivity.newIntent(mContext,
                                        (UserEntity) searchResutl.get(0)));
                            }
                        });
                    }

                    @Override
                    public void onSearchError(String error) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                // A failed request shows the same message as an empty result, and
                                // the error text is not displayed.
                                ToastUtils.showText(mContext,
                                        R.string.search_for_friend_search_none);
                            }
                        });
                    }
                });

    }
}
