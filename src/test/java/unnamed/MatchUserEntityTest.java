package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.app.randomcall.data.entity.MatchUserEntity;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchUserEntityTest {

    /**
     * The result page's user comes from the match operation's sender: profile fields, the age from
     * the birthday, theme, tags, info and the call's time limit in seconds from ext; it survives
     * the intent to the match call.
     */
    @Test
    public void matchedUserFromOperation() {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -25);
        UserEntity sender = new UserEntity(null, 10002L, "", "Bob", "", "", 1, born.getTimeInMillis(), 0,
                "", "", "{\"theme_name\":\"Music\",\"tags\":[\"funny\",\"kind\"],\"info\":\"hi\",\"call_timeout\":90}",
                "Paris");
        RtvOperationEntity match = new RtvOperationEntity(sender, 1, 1, "7001", 0, 0, 101, 102, "key",
                10002L, 10001L, 3);

        MatchUserEntity user = MatchUserEntity.fromOperation(match);
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MatchUserEntity passed = MatchUserEntity.CREATOR.createFromParcel(parcel);

        assertEquals("Bob", passed.getName());
        assertEquals("Paris", passed.getCity());
        assertEquals(1, passed.getGender());
        assertEquals(25, passed.getAge());
        assertEquals("Music", passed.getThemeName());
        assertEquals(Arrays.asList("funny", "kind"), passed.getTags());
        assertEquals("hi", passed.getInfo());
        assertEquals(90, passed.getCallTimeout());
    }
}
