// Stand-in for the maker's analytics SDK part registry (not served): it holds the pipeline's
// parts.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsEventDispatcher extends AnalyticsComponent {
    private final List<AnalyticsComponent> components = new ArrayList<>();

    public AnalyticsEventDispatcher(AnalyticsConfig config) {
        super(config);
    }

    public void addComponent(AnalyticsComponent component) {
        components.add(component);
    }
}
