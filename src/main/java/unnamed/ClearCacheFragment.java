package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.uue.R;

/**
 * Inflates the clear-cache layout. Its setup hooks run in onActivityCreated in the order views,
 * data, toolbar, listeners, and all of them are empty.
 */
public class ClearCacheFragment extends BaseFragment {
    public static ClearCacheFragment newInstance() {
        return new ClearCacheFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clear_cache, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initToolbar();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
    }

    private void initData() {
    }

    private void initToolbar() {
    }

    private void initListeners() {
    }
}
