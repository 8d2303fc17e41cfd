/*
 * A group notification made of a type, text, time and extension. isValid checks whether an
 * incoming package carries this event's command.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.renvozo.library.im.protobuf.base.PackageEntity;

/**
 * 群信息事件
 */
public class GroupEvent extends Notification2 {
    /**
     * 业务类型
     */
    public final int type2;
    /**
     * 文本
     */
    public final String text;
    /**
     * 时间
     */
    public final long time;
    /**
     * 扩展信息
     */
    public final String ext;

    public GroupEvent(long receiverId, int type, String text, long time, String ext) {
        // 62 is 0x3E, the same command that isValid checks for.
        super(0, 1, 62, receiverId);
        this.type2 = type;
        this.text = text;
        this.time = time;
        this.ext = ext;
    }

    public static boolean isValid(@NonNull PackageEntity packageEntity) {
        // Returns false for null, despite the annotation.
        return packageEntity != null && packageEntity.getBizHeader().getCommand() == 0x3E;
    }
}
