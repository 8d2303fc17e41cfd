/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue, formatted with an
 * optional String.format pattern.
 */
package unnamed;

public class RangeNumberAdapter implements WheelItemAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public RangeNumberAdapter() {
        // Default range 0 to 9, ten items.
        this(0, 9);
    }

    public RangeNumberAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public RangeNumberAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String formatItem(int index) {
        // Index 0 maps to minValue; any index outside the range, or any index at all when maxValue
        // is below minValue, gives null.
        if (index >= 0 && index < getItemCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaxLength() {
        // Width of the larger magnitude plus one for a minus sign; for -5 to 12 that is 2 + 1 = 3.
        int maxLength = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        if (minValue < 0) {
            maxLength++;
        }
        return maxLength;
    }
}
