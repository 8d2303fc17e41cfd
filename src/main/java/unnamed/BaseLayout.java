package unnamed;

import java.util.List;

/**
 * Places the measured tag views of a CloudTagLayout inside the given area.
 */
public abstract class BaseLayout {

    public abstract void layoutItems(int areaLeft, int areaTop, int areaWidth, int areaHeight, List<CloudTag> tags);
}
