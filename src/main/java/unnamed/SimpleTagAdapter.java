package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter a TagCloudView has before one is set: no tags.
 */
public class SimpleTagAdapter extends TagAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        return null;
    }

    @Override
    public int getWeight(int position) {
        return 0;
    }

    @Override
    public void applyColor(View view, int color) {
    }
}
