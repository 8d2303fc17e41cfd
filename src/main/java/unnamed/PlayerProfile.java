/*
 * Abstract player backend: subclasses supply name, availability and enabled state; default source
 * and config come from builders.
 */
package unnamed;

public abstract class PlayerProfile {

    public abstract String getName();

    public abstract boolean isAvailable();

    public abstract boolean isEnabled();

    public MediaSource createDefaultSource() {
        // The default source is built with the label "main" and no further builder settings.
        return new MediaSource.Builder("main").build();
    }

    public PlayerConfig createDefaultConfig() {
        return new PlayerConfig.Builder().build();
    }

}
