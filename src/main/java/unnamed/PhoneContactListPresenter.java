/*
 * Drives the phone contact list. start registers on the default EventBus and loads contacts, and
 * stop unregisters. A load first shows the contacts cached in the model. When the network is
 * available, it then reads the device address book on a worker task and syncs it with the server
 * using the current user's ID and token. Each result reaches the view through a runnable posted
 * with ThreadPoolTaskExecutor. The contactsSynced flag is shared by the cache path and the sync
 * path so that a late cache read cannot overwrite synced data.
 */
package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机通讯录数据处理类
 */
public class PhoneContactListPresenter implements PhoneContactContract.PhoneContactPresenter {

    /**
     * Kept from the constructor and used by start for the network check and the address book read.
     */
    private Context context;
    private PhoneContactContract.PhoneContactView view;
    private PhoneContactRepository model;
    /**
     * Set to false at the start of each load and to true when the sync result is shown. The
     * cached-contacts runnable checks it before showing anything.
     */
    private boolean contactsSynced;

    /**
     * used to initial the data
     * like set presenter
     */
    public PhoneContactListPresenter(Context context, PhoneContactContract.PhoneContactView view, PhoneContactRepository model) {
        this.context = context;
        this.view = view;
        // The view gets its presenter before model is assigned, so it must not call back into the
        // presenter from inside setPresenter.
        this.view.setPresenter(this);
        this.model = model;
    }


    @Override
    public void start() {
        // The isRegistered check lets start be called again without EventBus rejecting a duplicate
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 联系人数据加载
        loadContacts(context);
    }

    @Override
    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void refreshContacts() {
        // Only shows the refreshing indicator; no load is started here.
        view.showRefreshing();
    }


    /**
     * EventBus delivers this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeEvent event) {
        switch (event.getCode()) {
            // For code 8196, the contact named by the event's extra is hidden and its relation in
            // the model is set to 3. All other codes are ignored.
            case 8196:
                view.hideContact(event.getExtra());
                model.setRelation(event.getExtra(), 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void inviteUser(Context context, UserEntity user) {
        // 用户：移除当前用户
        view.removeUser(user);
    }

    @Override
    public void inviteContact(Context context, PhoneContactUserEntity contact) {
        // With no network, only showLoading is called and no invite is sent. Otherwise the loading
        // state is hidden and the model sends the invite with the current access token.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            view.showLoading();
        } else {
            view.hideLoading();
            model.inviteBySms(UserManager.getInstance().getAccessToken(), contact, new PhoneContactRepository.InviteCallback
                    () {
                @Override
                public void onInviteSent(final PhoneContactUserEntity contact) {
                    // The view is updated from a runnable posted through ThreadPoolTaskExecutor,
                    // not directly inside the model's callback.
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.showEmpty();
                            view.addContact(contact);
                        }
                    });
                }

                @Override
                public void onInviteFailed(final PhoneContactUserEntity contact, final String smsBodyText) {

                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.showEmpty();
                            view.showInviteSms(contact, smsBodyText);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void followUser(UserEntity user) {
        view.addUserToList(user);
    }

    private void loadContacts(final Context context) {
        // 首先显示数据库的缓存数据
        contactsSynced = false;
        // The cache read is queued before the address book read, but either may finish first;
        // contactsSynced decides what stays on screen.
        loadCachedContacts();

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            view.showLoading();
        } else {
            view.hideLoading();
            ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {

                @Override
                public void doWork() {
                    // 读取通讯录
                    final List<PhoneContactUserEntity> contacts = model.readPhoneContacts(context);
                    // A null or empty address book shows both the empty and error states and skips
                    // the sync.
                    if (contacts == null || contacts.size() == 0) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                view.showEmpty();
                                view.showError();
                            }
                        });
                    } else {
                        // 同步联系人
                        model.syncContacts(UserManager.getInstance().getUserId(),
                                UserManager.getInstance().getAccessToken(), contacts, new
                                        PhoneContactRepository.ContactsCallback() {

                                    @Override
                                    public void onContactsLoaded(final List<PhoneContactUserEntity> contacts) {
                                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The flag is set before showContacts, so any cached
                                                // result still queued is dropped when it runs.
                                                view.showEmpty();
                                                // 联系人同步成功
                                                contactsSynced = true;
                                                view.showContacts(contacts);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String message) {
                                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A sync error leaves whatever the cache showed and
                                                // adds a toast with the model's message.
                                                view.showEmpty();

                                                view.showToast(message);
                                            }
                                        });
                                    }
                                });
                    }
                }
            });
        }
    }

    private void loadCachedContacts() {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                final List<PhoneContactUserEntity> cached = model.getContacts(UserManager.getInstance().getUserId());
                // A null or empty cache posts nothing, so the view keeps its current state until
                // the sync finishes.
                if (null != cached && cached.size() > 0) {
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped once the sync result has been shown, so older cached rows
                            // never replace synced ones.
                            if (!contactsSynced) {
                                view.showContacts(cached);
                            }
                        }
                    });
                }
            }
        });
    }
}
