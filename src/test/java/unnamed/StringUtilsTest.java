package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /** The nickname rule of RegisterPresenter and ChangeNicknameFragment: width 2..18 after trim. */
    @Test
    public void nicknameLengthRuleCountsWideCharsTwiceAfterTrim() {
        assertEquals(4, StringUtils.getDisplayWidth("ab\u4e2d"));
        assertTrue(StringUtils.isLengthAtLeast(" \u4e2d ", 2));
        assertFalse(StringUtils.isLengthAtLeast(" a ", 2));
        assertTrue(StringUtils.isLengthAtMost("\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d", 18));
        assertFalse(StringUtils.isLengthAtMost("\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2da", 18));
        assertEquals(0, StringUtils.getDisplayWidth(""));
    }
}
