package unnamed;

/**
 * The name some callers use for {@link AvatarPathUtils}.
 */
public class AvatarPathHelper extends AvatarPathUtils {
}
