/*
 * Searches the contact list locally as the user types. The presenter supplies the full list
 * through showContacts. Each text change runs the adapter's filter, whose completion decides
 * whether the result list and the no-result label are visible. Setup in onActivityCreated runs in
 * a fixed order: views, then adapter, then listeners that use both, then presenter.start, with the
 * keyboard opened shortly after. Result taps go to the same presenter calls as the contact list
 * screen.
 */
package unnamed;

import android.content.Intent;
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
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.app.searchforfriend.verify.activity.FriendVerifyMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsSearchFragment extends BaseFragment implements UserContactContract.UserContactView {

    private EditText searchEditText;
    private TextView cancelView;
    private ImageButton clearButton;
    private ListView resultListView;
    private RelativeLayout rootLayout;
    private TextView noResultView;
    private PhoneContactSearchAdapter adapter;
    private UserContactContract.UserContactPresenter presenter;

    public PhoneContactsSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void setPresenter(UserContactContract.UserContactPresenter presenter) {
        attachPresenter(presenter);
    }

    public static PhoneContactsSearchFragment newInstance() {
        return new PhoneContactsSearchFragment();
    }

    public void attachPresenter(UserContactContract.UserContactPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_contacts_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: bindEvents registers a listener on the adapter that setupListView
        // creates, and starting the presenter last means any list it delivers finds the adapter
        // ready.
        initViews();
        initExtras();
        setupListView();
        bindEvents();

        presenter.start();
        // Posted on the edit text with a 300 ms delay, so the keyboard opens after
        // onActivityCreated has returned.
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
        // Hides the keyboard each time the screen is paused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(mContext);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.search_et);
        cancelView = (TextView) findViewById(R.id.search_cancel_tv);
        clearButton = (ImageButton) findViewById(R.id.search_clear_ib);
        resultListView = (ListView) findViewById(R.id.search_result_lv);
        rootLayout = (RelativeLayout) findViewById(R.id.search_ll);
        noResultView = (TextView) findViewById(R.id.search_none_tv);
    }

    private void initExtras() {

    }

    private void setupListView() {
        // The result list starts hidden and appears only once a non-empty query has been filtered.
        resultListView.setVisibility(View.GONE);
        adapter = new PhoneContactSearchAdapter(mContext, new ArrayList<PhoneContactUserEntity>(0));
        resultListView.setAdapter(adapter);

        searchEditText.setHint(R.string.search_friend);
    }

    private void bindEvents() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor still run its default action after the keyboard
                // is hidden.
                KeyboardUtils.hideKeyboard(mContext);
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new filter pass; the clear button is visible only while
                // there is text.
                filterContacts(s);
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with an empty query, which hides the list and the
                // clear button through the same path.
                searchEditText.getText().clear();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background tap closes only the keyboard while results are visible; with no
                // visible results it leaves the screen.
                if (resultListView.getVisibility() == View.VISIBLE) {
                    KeyboardUtils.hideKeyboard(mContext);
                } else {
                    finishActivity();
                }
            }
        });

        adapter.setListener(new PhoneContactAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PhoneContactUserEntity user) {
                // Same relation rules as the contact list: 1 invites a user, 0 invites a contact,
                // other values ignore the tap.
                int relation = user.getRelevance();
                if (relation == 1) {
                    presenter.inviteUser(mContext, user);
                } else if (relation == 0) {
                    presenter.inviteContact(mContext, user);
                }
            }

            @Override
            public void onItemOperate(View view, int position, PhoneContactUserEntity user) {
                int relation = user.getRelevance();
                if (relation != 0) {
                    presenter.followUser(user);
                }
            }
        });

        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtils.hideKeyboard(mContext);
                }
                // Returning false keeps the touch flowing to the list, so scrolling and item taps
                // still work.
                return false;
            }
        });
    }

    private void filterContacts(final CharSequence text) {
        // Filtering is asynchronous, and the listener reads the text captured when this pass
        // began. For example, typing "li" with no matches shows the empty list and the no-result
        // label. With an empty query the list is hidden, while the label still follows that pass's
        // count.
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                resultListView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
                noResultView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void showContacts(List<PhoneContactUserEntity> userList) {
        // A null list keeps the previous items. Either way both result views are hidden until the
        // next text change, even if text is already entered.
        if (userList != null) {
            adapter.replaceItems(userList);
        }
        resultListView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    @Override
    public void hideLoading() {
        String loading = mContext.getResources().getString(R.string.loading);
        showLoadingDialog(mContext, loading, false);
    }


    @Override
    public void showEmpty() {
        dismissLoadingDialog();
    }

    @Override
    public void addUserToList(UserEntity user) {
        startActivity(ProfileActivity.newIntent(mContext, user));
    }

    @Override
    public void removeUser(UserEntity user) {
        Intent intent = new Intent(mContext, FriendVerifyMessageActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public void hideContact(long userId) {
        // Sets the row for this user id to status 3 in the adapter, as the contact list screen
        // does.
        adapter.updateContactStatus(userId, 3);
    }

    @Override
    public void addContact(PhoneContactUserEntity user) {
        ToastUtils.showText(mContext, R.string.phone_contacts_register_invitation_sent);
    }

    @Override
    public void showInviteSms(PhoneContactUserEntity contact, String errorMsg) {
        // Unlike the contact list screen, the server message is appended to the fixed failure text
        // rather than replacing it.
        String msg = mContext.getResources().getString(R.string.phone_contacts_register_invitation_send_failed);
        ToastUtils.showToast(mContext, msg + errorMsg);
    }
}
