package unnamed;

/**
 * The items of a wheel picker: how many there are, the text of each, and the widest text's
 * length in characters.
 */
public interface WheelItemAdapter {

    String formatItem(int index);

    int getItemCount();

    int getMaxLength();
}
