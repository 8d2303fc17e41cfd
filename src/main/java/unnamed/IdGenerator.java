/*
 * Generates numeric ids from the millisecond clock modulo ten million, shifted into the 90000000
 * to 99999999 band and kept above the previous id under the instance lock. The logged-in uid from
 * LoginManager2 is then appended as trailing decimal digits. One eager instance is shared, so
 * every caller shares lastId.
 */
package unnamed;

public class IdGenerator {

    /**
     * Entry i is the largest value with i+1 decimal digits, which countDigits walks in order.
     */
    private final static int[] SIZES = { 9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999,
            Integer.MAX_VALUE };

    private final int prefix = 1;
    private volatile short shortSequence = 1;
    private volatile short shortFlags = (short) (0x40 << 8);
    private volatile long lastId = 0;

    private static IdGenerator    INSTANCE = new IdGenerator();

    private IdGenerator() {
    }

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * Counts the decimal digits of n: 42 first fits under 99, giving 2; zero and negatives give 1.
     */
    private int countDigits(long n) {
        int digits = 0;
        int i = 0;
        while (true) {
            if (i == SIZES.length) {
                digits = String.valueOf(n).length();
                break;
            }
            if (n <= SIZES[i]) {
                digits = i + 1;
                break;
            }
            i++;
        }
        return digits;
    }

    public long nextId() {
        synchronized (this) {

            int min = 9 * 10000000, max = 10000000 - 1;
            int minusTime = (int) (System.currentTimeMillis() % (max + 1));
            long newId = minusTime + min;
            // An id not above the previous one continues from the previous id. On reaching
            // 100000000 it wraps to min.
            if (newId <= lastId) {
                newId = lastId + 1;
                if (newId >= (max + 1 + min)) {
                    newId = min;
                }
            }
            lastId = newId;
            long uid = LoginManager2.getInstance().getUid();
            // Shifts left by the uid's digit count and appends it: 91234567 with uid 42 becomes
            // 9123456742.
            newId = newId * (long) Math.pow(10, countDigits(uid)) + uid;
            return newId;
        }
    }
}
