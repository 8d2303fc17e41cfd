/*
 * Presenter behind the friend search screen. It checks the network, runs searches through
 * SearchUserRepository and posts the results back to the view. It also passes the chosen user to
 * the verify-message view and builds invite shares for WeChat or QQ. start registers it on the
 * EventBus so a ChangeEvent with code 8196 can mark the requested user in the list; onDestroy
 * unregisters it and calls cancelShare on the helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFriendPresenter2 implements SearchForFriendContract.Presenter {
  private SearchForFriendContract.View2 view;
  private SearchUserRepository model;

  private ShareHelper shareHelper;

  /**
   * Binds itself to the view through setPresenter during construction, so the view holds its
   * presenter as soon as the constructor returns.
   */
  public SearchFriendPresenter2(SearchForFriendContract.View2 view,
      SearchUserRepository model) {
    this.view = view;
    this.view.setPresenter(this);

    this.model = model;

    this.shareHelper = new ShareHelper();
  }

  @Override
  public void start() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (shareHelper != null) {
      shareHelper.cancelShare();
    }
  }

  @Override
  public void clearInput() {
    view.clearSearch();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ChangeEvent event) {
    switch (event.getCode()) {
      // 好友请求发送成功
      case 8196:
        view.markFriendRequested(event.getExtra());
        break;
      default:
        break;
    }
  }

  @Override
  public void searchUsers(final Context context, final String searchValue) {
    if (!NetworkUtils2.isNetworkAvailable(context)) {
      view.showNetworkError();
      return;
    }
    // Both callbacks post to ThreadPoolTaskExecutor, hide the loading indicator and then show
    // either the result list or the empty state with the error text.
    view.showLoading();
    model.searchUsers(context, UserManager.getInstance().getAccessToken(), searchValue,
        new SearchUserRepository.SearchCallback() {
          @Override
          public void onSearchSuccess(final List<SearchUserEntity> users) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
              @Override
              public void run() {
                view.hideLoading();
                view.showSearchResults(users);
              }
            });
          }

          @Override
          public void onSearchError(final String errorString) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
              @Override
              public void run() {
                view.hideLoading();
                view.showSearchEmpty(errorString);
              }
            });
          }
        });
  }

  @Override
  public void openProfile(Context context, UserEntity user) {
    view.openProfile(user);
  }

  @Override
  public void sendFriendRequest(UserEntity user) {
    view.openVerifyMessage(user);
  }

  /**
   * The share link is the share index URL with the current user id as the uid parameter, so user
   * 42 gets shareIndexUrl followed by "?uid=42".
   */
  @Override
  public void inviteOnPlatform(final InvitePlatform platform, Activity activity) {
    final String shareUrl = ShareHelper.shareIndexUrl + "?uid=" + UserManager.getInstance()
        .getUserId();
    String path = ShareHelper.loadDefaultShareIcon(activity);

    String[] contents = activity.getResources()
        .getStringArray(R.array.share_invite_new_friend_in_platform);
    // Picks one entry uniformly from the invite text array; with three entries the index is 0, 1
    // or 2. An empty array makes nextInt throw IllegalArgumentException.
    Random rd = new Random();
    int index = rd.nextInt(contents.length);
    final String shareContent = contents[index];
    final String shareTitle = activity.getString(R.string.upper_name);

    // Only onAppNotInstalled reaches the view, as a message naming the platform; success, cancel
    // and failure are only logged.
    final ShareCallback shareCallback = new ShareCallback() {
      @Override
      public void onShareSuccess() {
        FileLogger.info("SearchForFriendPresenter", "share success");
      }

      @Override
      public void onShareCancel() {
        FileLogger.info("SearchForFriendPresenter", "share cancle");
      }

      @Override
      public void onShareFailed(int errorCode) {
        FileLogger.info("SearchForFriendPresenter", "share fail:" + errorCode);
      }

      @Override
      public void onAppNotInstalled() {
        FileLogger.info("SearchForFriendPresenter", "share app no exist");
        int stringRes = ShareHelper.getPlatformNameRes(platform.getKey());
        view.showShareNotInstalled(stringRes);
      }
    };

    // WeChat gets an image share and QQ gets a web page share; any other platform value shares
    // nothing.
    switch (platform) {
      case INVITE_WECHAT_FRIEND: {
        shareHelper.shareImageDetailed(activity, shareUrl, shareTitle, shareContent, path,
            shareCallback);
        break;
      }
      case INVITE_QQ_FRIEND: {
        shareHelper
            .shareWebPageDetailed(activity, shareUrl, shareTitle, shareContent, path, shareCallback);
        break;
      }
    }
  }
}
