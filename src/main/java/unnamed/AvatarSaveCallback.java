package unnamed;

/**
 * The outcome of saving the avatar: the upload and then the account update.
 */
public interface AvatarSaveCallback extends UploadCallback2 {
}
