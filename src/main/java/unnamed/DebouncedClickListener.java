package unnamed;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;
    private long intervalMillis;

    public DebouncedClickListener(){
        this(500L);
    }

    public DebouncedClickListener(long intervalMillis){
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // With 500 ms, a click at 1000 is handled, one at 1300 is dropped and one at 1500 is
        // handled, measured from the last handled click. abs lets a click through after the clock
        // moves back.
        if (Math.abs(currentTime - lastClickTime) >= intervalMillis) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    /**
     * Invoked only for a click that comes at least the interval after the last handled one.
     */
    public abstract void onDebouncedClick(View v);
}
