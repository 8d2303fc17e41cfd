/*
 * Holds one animation's fields in the form the animation table stores them. The six-argument
 * constructor leaves localId null and lockedFlag at 0, while the eight-argument one assigns every
 * field, nulls included. Flags are Integer values where only 1 counts as set, and getAnimationPath
 * turns resourceName into a path under Anim.
 */
package unnamed;

public class AnimationEntity {
    private Long localId;
    private long animationId;
    private String name;
    private String resourceName;
    private String title;
    /**
     * These defaults of 0 survive only the six-argument constructor; the eight-argument one
     * overwrites them with whatever it is given.
     */
    private Integer privateFlag = 0;
    private Integer lockedFlag = 0;
    private Integer sortOrder;

    public AnimationEntity(Long localId, long animationId, String name,
            String resourceName, Integer privateFlag, Integer lockedFlag,
            Integer sortOrder, String title) {
        this.localId = localId;
        this.animationId = animationId;
        this.name = name;
        this.resourceName = resourceName;
        this.privateFlag = privateFlag;
        this.lockedFlag = lockedFlag;
        this.sortOrder = sortOrder;
        this.title = title;
    }

    public AnimationEntity(long animationId, String name, String resourceName, String title, Integer privateFlag, Integer sortOrder) {
        this.animationId = animationId;
        this.name = name;
        this.resourceName = resourceName;
        this.privateFlag = privateFlag;
        this.sortOrder = sortOrder;
        this.title = title;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public long getAnimationId() {
        return this.animationId;
    }

    public void setAnimationId(long animationId) {
        this.animationId = animationId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPrivateFlag() {
        return this.privateFlag;
    }

    public void setPrivateFlag(Integer privateFlag) {
        this.privateFlag = privateFlag;
    }

    public Integer getLockedFlag() {
        return this.lockedFlag;
    }

    public void setLockedFlag(Integer lockedFlag) {
        this.lockedFlag = lockedFlag;
    }
    public boolean isLocked(){
        // Unboxes lockedFlag, so a null flag throws NullPointerException; any value other than 1,
        // such as 2, reads as unlocked.
        return lockedFlag==1;
    }
    public boolean isPrivate(){
        // Same rule as isLocked, applied to privateFlag.
        return privateFlag==1;
    }

    public Integer getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Built from resourceName on each call, so a later setResourceName changes the result.
     */
    public String getAnimationPath(){
        return AvatarPathUtils.buildPath("Anim", resourceName);
    }

}
