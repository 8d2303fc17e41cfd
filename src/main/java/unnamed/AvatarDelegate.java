/*
 * Implements AvatarService by forwarding each call to a single AvatarRepository. The sync and
 * refresh entry points build three values: a local compressed path from the id and version, a
 * server compressed path, and a package key. They pass these to sendAvatar, which starts the
 * repository load and reports back through the caller's callback. Lookups by gender and avatar id
 * go straight to the matching repository query.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

public class AvatarDelegate implements AvatarService {
    /**
     * One repository per delegate, created when the delegate is, so every call on this delegate
     * shares its state.
     */
    private AvatarRepository repository = new AvatarRepository();

    @Override
    public void syncAvatar(Context context, long id, String type, String version, String packageUrl, String packageMd5, AvatarService.AvatarCallback listener) {
        String localCompressedPath = AvatarPathUtils.getLocalCompressedPath(id, version);
        String serverCompressedPath = AvatarPathUtils.getServerCompressedPath();
        String packageKey = AvatarPathUtils.getPackageKey();
        sendAvatar(context, id, type, version, packageUrl, localCompressedPath, serverCompressedPath, packageKey, listener);
    }

    @Override
    public void refreshAvatar(Context context, long id, String type, String version, String packageUrl, String packageMd5, AvatarService.AvatarCallback listener) {
        String localCompressedPath = AvatarPathUtils.getLocalCompressedPath(id, version);
        String serverCompressedPath = AvatarPathUtils.getServerCompressedPath();
        String packageKey = AvatarPathUtils.getPackageKey();
        sendAvatar(context, id, type, version, packageUrl, localCompressedPath, serverCompressedPath, packageKey, listener);
    }

    /**
     * Public, so a caller that already holds the three paths can skip deriving them.
     */
    public void sendAvatar(Context context, long id, String type, String version, String packageUrl, String localCompressedPath, String serverCompressedPath, String packageKey, AvatarService.AvatarCallback listener) {
        repository.loadAvatar(context, id, type, version, packageUrl, localCompressedPath, serverCompressedPath, packageKey, listener);
    }

    @Override
    public String getAvatarPath(long gender, String avatarId) {
        return repository.getPackageUrl(gender, avatarId);
    }

    @Override
    public boolean isAvatarCached(long gender, String avatarId) {
        return repository.isConfigValid(gender, avatarId);
    }

    @Override
    public UAvatarEntity getAvatarEntity(long gender, String avatarId) {
        return repository.getEntity(gender, avatarId);
    }
}
