package unnamed;

/**
 * A like tag: its id, name and how many times it was given. Tags given at least once rank before
 * the others, so the count is also the tag's priority.
 */
public class LikeTag {

    private long id;
    private String name;
    private int count;

    public LikeTag(long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getPriority() {
        return count;
    }
}
