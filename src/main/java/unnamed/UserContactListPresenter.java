/*
 * Presents the contacts already stored for the current user. start registers on the default
 * EventBus and shows the model's contacts right away, with no address-book read or server sync;
 * stop unregisters. Change events and invites are handled the same way as in
 * PhoneContactListPresenter, with invite results posted through ThreadPoolTaskExecutor before they
 * reach the view.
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
public class UserContactListPresenter implements UserContactContract.UserContactPresenter {

    private UserContactContract.UserContactView view;
    private PhoneContactDataSource model;

    /**
     * used to initial the data
     * like set presenter
     */
    public UserContactListPresenter(UserContactContract.UserContactView view, PhoneContactDataSource model) {
        this.view = view;
        // The view gets its presenter before model is assigned, so it must not use the presenter's
        // model from inside setPresenter.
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

        // 显示联系人
        List<PhoneContactUserEntity> contacts = model.getContacts(UserManager.getInstance().getUserId());
        // getContacts runs on the calling thread here, and its result goes to the view as
        // returned, including a null or empty list.
        view.showContacts(contacts);
    }

    @Override
    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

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
            model.inviteBySms(UserManager.getInstance().getAccessToken(), contact, new PhoneContactRepository.InviteCallback() {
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

}
