/*
 * ImEngine subclass that forwards outgoing packages to the remote core service. It also reads
 * login, logout and kick-out packages to keep the local login info in step. A send that cannot
 * reach the service is failed back to the core client under the package's seq number. A send
 * result with a non-negative seq number goes to the SeqNumListener, and a negative one keeps the
 * base ImEngine behaviour.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.prirara.msg.boot.remote.CoreServiceProxy;
import com.renvozo.library.im.protobuf.base.PackageEntity;

public class SocketPackageSender extends ImEngine {
    private SeqNumListener listener;

    public SocketPackageSender(@NonNull Context context) {
        super(context, null);
    }

    @Override
    public void init(Context context) {

    }

    /**
     * If the service is not connected, or sendPackage throws RemoteException, the core client gets
     * completeRequest instead.
     */
    public void handleLoginRequest(PackageEntity request) {
        boolean send2SocketService = false;
        if (CoreServiceProxy.instance().isServiceConnected()) {
            try {
                CoreServiceProxy.instance().sendPackage(request);
                send2SocketService = true;
            } catch (RemoteException e) {
                FileLogger.logException("sendPackage", e);
            }
        }

        // Both a disconnected service and a RemoteException lead here; completeRequest gets false
        // and the package's seq number, so the request ends as failed.
        if (!send2SocketService) {
            short cmd = request.getBizHeader().getSeqNum();
            ImManager.getInstance().getCoreClient().completeRequest(false, cmd, "send2SocketService failed.");
        }
    }

    @Override
    public void reportSendResult(boolean isOK, int seqNum) {
        // A negative seq number goes to the base ImEngine. A non-negative one goes to the
        // listener, or is dropped if no listener is set.
        if (seqNum < 0) {
            super.reportSendResult(isOK, seqNum);
        } else if (listener != null) {
            listener.onSeqNum(isOK, seqNum);
        }
    }

    public SocketPackageSender setListener(SeqNumListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 消息中心登录/退出包处理
     *
     * @param pack 登录及退出包
     */
    public void handleLoginResponse(PackageEntity pack) {
        short service = pack.getBizHeader().getModule();
        short command = pack.getBizHeader().getCommand();

        // Module 1 command 1 is parsed as a login request, and command 3 clears the login data.
        // Every other package is ignored.
        if (service == 1 && command == 1) {
            // 保存登录信息
            Pair<Long, String> logInfo = LoginClient.parseLoginRequest(pack);
            // parseLoginRequest can yield null, and then nothing is updated.
            if (logInfo != null) {
                long uid = logInfo.first;
                String token = logInfo.second;
                FileLogger.debug("scanLoginLogoutRequest and save: uid=" + uid + " token=" + (token == null ? "null" : "***"));
                ImManager.getInstance().getHeartbeatClient().setAppIsForeground(true);
                ImManager.getInstance().getLoginClient().setLoginTimestamp(uid);
            }
        } else if (service == 1 && command == 3) {
            // 清空token
            clearLoginData2();
            FileLogger.debug("req logout and clear data.");
        }
    }

    public void handleKickOut(PackageEntity pack) {
        if (GroupEvent.isValid(pack)) {
            FileLogger.debug("app has been kickout. clear data.");
            clearLoginData2();
        }
    }

    /**
     * Static, so it needs no sender instance. It sets the login timestamp to 0 and the login info
     * to 0 and null.
     */
    public static void clearLoginData2() {
        ImManager.getInstance().getLoginClient().setLoginTimestamp(0L);
        ImManager.getInstance().setLoginInfo(0L, null);
    }
}
