/*
 * Holds integer resource ids for the emoji feature: attribute ids for the Emojicon styleable with
 * named indexes into that array, and one drawable-style id per emoji name. Nothing here is
 * computed; the values are fixed constants read by other code.
 */
package unnamed;

public final class EmojiResourceIds {
    /**
     * Each index constant picks one slot of the Emojicon array, so
     * Emojicon[Emojicon_emojiconTextLength] is Emojicon[2], which holds 0x7f0400a1. Changing the
     * array order without changing these indexes would make every lookup read the wrong attribute.
     */
    public static final class EmojiconAttrs {
        /**
         * The five indexes run from 0 to 4 in the same order as the five array entries below.
         */
        public static final int Emojicon_emojiconAlignment = 0;
        public static final int Emojicon_emojiconSize = 1;
        public static final int Emojicon_emojiconTextLength = 2;
        public static final int Emojicon_emojiconTextStart = 3;
        public static final int Emojicon_emojiconUseSystemDefault = 4;
        // Attribute ids of the Emojicon styleable, indexed by the constants above
        public static final int[] Emojicon = {
                0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2,
                0x7f0400a3
        };
    }

    /**
     * The entries are in alphabetical order of their names, and the ids ascend by one in that
     * order, from 0x7f0800f4 for emoji_1f300 to 0x7f080171 for emoji_2b55. For example,
     * emoji_1f375 is the 18th entry, so its id is 0x7f0800f4 + 17 = 0x7f080105 - 5 = 0x7f080100.
     */
    public static final class EmojiResources {
        public static final int emoji_1f300 = 0x7f0800f4;
        public static final int emoji_1f31e = 0x7f0800f5;
        public static final int emoji_1f331 = 0x7f0800f6;
        public static final int emoji_1f335 = 0x7f0800f7;
        public static final int emoji_1f339 = 0x7f0800f8;
        public static final int emoji_1f33b = 0x7f0800f9;
        public static final int emoji_1f33c = 0x7f0800fa;
        public static final int emoji_1f343 = 0x7f0800fb;
        public static final int emoji_1f34c = 0x7f0800fc;
        public static final int emoji_1f34e = 0x7f0800fd;
        public static final int emoji_1f36d = 0x7f0800fe;
        public static final int emoji_1f374 = 0x7f0800ff;
        public static final int emoji_1f375 = 0x7f080100;
        public static final int emoji_1f37a = 0x7f080101;
        public static final int emoji_1f380 = 0x7f080102;
        public static final int emoji_1f381 = 0x7f080103;
        public static final int emoji_1f382 = 0x7f080104;
        public static final int emoji_1f389 = 0x7f080105;
        public static final int emoji_1f3ae = 0x7f080106;
        public static final int emoji_1f3b5 = 0x7f080107;
        public static final int emoji_1f3c0 = 0x7f080108;
        public static final int emoji_1f3c3 = 0x7f080109;
        public static final int emoji_1f3ca = 0x7f08010a;
        public static final int emoji_1f3e1 = 0x7f08010b;
        public static final int emoji_1f436 = 0x7f08010c;
        public static final int emoji_1f437 = 0x7f08010d;
        public static final int emoji_1f440 = 0x7f08010e;
        public static final int emoji_1f444 = 0x7f08010f;
        public static final int emoji_1f446 = 0x7f080110;
        public static final int emoji_1f447 = 0x7f080111;
        public static final int emoji_1f448 = 0x7f080112;
        public static final int emoji_1f449 = 0x7f080113;
        public static final int emoji_1f44a = 0x7f080114;
        public static final int emoji_1f44b = 0x7f080115;
        public static final int emoji_1f44c = 0x7f080116;
        public static final int emoji_1f44d = 0x7f080117;
        public static final int emoji_1f44e = 0x7f080118;
        public static final int emoji_1f44f = 0x7f080119;
        public static final int emoji_1f450 = 0x7f08011a;
        public static final int emoji_1f451 = 0x7f08011b;
        public static final int emoji_1f459 = 0x7f08011c;
        public static final int emoji_1f466 = 0x7f08011d;
        public static final int emoji_1f467 = 0x7f08011e;
        public static final int emoji_1f468 = 0x7f08011f;
        public static final int emoji_1f469 = 0x7f080120;
        public static final int emoji_1f46a = 0x7f080121;
        public static final int emoji_1f46b = 0x7f080122;
        public static final int emoji_1f46c = 0x7f080123;
        public static final int emoji_1f47b = 0x7f080124;
        public static final int emoji_1f47f = 0x7f080125;
        public static final int emoji_1f485 = 0x7f080126;
        public static final int emoji_1f48a = 0x7f080127;
        public static final int emoji_1f48f = 0x7f080128;
        public static final int emoji_1f494 = 0x7f080129;
        public static final int emoji_1f496 = 0x7f08012a;
        public static final int emoji_1f4a2 = 0x7f08012b;
        public static final int emoji_1f4a5 = 0x7f08012c;
        public static final int emoji_1f4a6 = 0x7f08012d;
        public static final int emoji_1f4a8 = 0x7f08012e;
        public static final int emoji_1f4a9 = 0x7f08012f;
        public static final int emoji_1f4aa = 0x7f080130;
        public static final int emoji_1f4b0 = 0x7f080131;
        public static final int emoji_1f51e = 0x7f080132;
        public static final int emoji_1f525 = 0x7f080133;
        /**
         * Ids continue the same step of one: emoji_1f601 is the 65th entry, so 0x7f0800f4 + 64
         * gives 0x7f080134.
         */
        public static final int emoji_1f601 = 0x7f080134;
        public static final int emoji_1f602 = 0x7f080135;
        public static final int emoji_1f603 = 0x7f080136;
        public static final int emoji_1f604 = 0x7f080137;
        public static final int emoji_1f605 = 0x7f080138;
        public static final int emoji_1f606 = 0x7f080139;
        public static final int emoji_1f608 = 0x7f08013a;
        public static final int emoji_1f609 = 0x7f08013b;
        public static final int emoji_1f60a = 0x7f08013c;
        public static final int emoji_1f60b = 0x7f08013d;
        public static final int emoji_1f60c = 0x7f08013e;
        public static final int emoji_1f60d = 0x7f08013f;
        public static final int emoji_1f60f = 0x7f080140;
        public static final int emoji_1f610 = 0x7f080141;
        public static final int emoji_1f611 = 0x7f080142;
        public static final int emoji_1f612 = 0x7f080143;
        public static final int emoji_1f613 = 0x7f080144;
        public static final int emoji_1f614 = 0x7f080145;
        public static final int emoji_1f615 = 0x7f080146;
        public static final int emoji_1f616 = 0x7f080147;
        public static final int emoji_1f618 = 0x7f080148;
        public static final int emoji_1f61a = 0x7f080149;
        public static final int emoji_1f61b = 0x7f08014a;
        public static final int emoji_1f61c = 0x7f08014b;
        public static final int emoji_1f61d = 0x7f08014c;
        public static final int emoji_1f61e = 0x7f08014d;
        public static final int emoji_1f61f = 0x7f08014e;
        public static final int emoji_1f620 = 0x7f08014f;
        public static final int emoji_1f621 = 0x7f080150;
        public static final int emoji_1f622 = 0x7f080151;
        public static final int emoji_1f623 = 0x7f080152;
        public static final int emoji_1f624 = 0x7f080153;
        public static final int emoji_1f625 = 0x7f080154;
        public static final int emoji_1f627 = 0x7f080155;
        public static final int emoji_1f628 = 0x7f080156;
        public static final int emoji_1f629 = 0x7f080157;
        public static final int emoji_1f62a = 0x7f080158;
        public static final int emoji_1f62b = 0x7f080159;
        public static final int emoji_1f62c = 0x7f08015a;
        public static final int emoji_1f62d = 0x7f08015b;
        public static final int emoji_1f62f = 0x7f08015c;
        public static final int emoji_1f630 = 0x7f08015d;
        public static final int emoji_1f631 = 0x7f08015e;
        public static final int emoji_1f632 = 0x7f08015f;
        public static final int emoji_1f633 = 0x7f080160;
        public static final int emoji_1f634 = 0x7f080161;
        public static final int emoji_1f635 = 0x7f080162;
        public static final int emoji_1f637 = 0x7f080163;
        public static final int emoji_1f645 = 0x7f080164;
        public static final int emoji_1f647 = 0x7f080165;
        public static final int emoji_1f648 = 0x7f080166;
        public static final int emoji_1f64b = 0x7f080167;
        public static final int emoji_1f64c = 0x7f080168;
        public static final int emoji_1f64f = 0x7f080169;
        public static final int emoji_1f6ab = 0x7f08016a;
        public static final int emoji_1f6b6 = 0x7f08016b;
        /**
         * The names without the 1f prefix come last because they sort after it as text, and their
         * ids carry on the same sequence, here 0x7f08016c.
         */
        public static final int emoji_2728 = 0x7f08016c;
        public static final int emoji_274c = 0x7f08016d;
        public static final int emoji_2753 = 0x7f08016e;
        public static final int emoji_2757 = 0x7f08016f;
        public static final int emoji_2764 = 0x7f080170;
        public static final int emoji_2b55 = 0x7f080171;
    }
}
