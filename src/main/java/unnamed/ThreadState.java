/*
 * Lifecycle states compared by declaration order, so isAtLeast gives GL_CREATED ≥ THREAD_RUNNING ≥
 * THREAD_QUITED.
 */
package unnamed;

import android.support.annotation.NonNull;

public enum ThreadState {
    THREAD_QUITED("THREAD_QUITED"), THREAD_RUNNING("THREAD_RUNNING"), GL_CREATED("GL_CREATED");

    private String label;

    private ThreadState(String label) {
        this.label = label;
    }

    public boolean isAtLeast(@NonNull ThreadState other) {
        return compareTo(other) >= 0;
    }

    public String getLabel() {
        return label;
    }
}
