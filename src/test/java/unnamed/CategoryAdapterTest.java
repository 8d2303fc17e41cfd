package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    /** A category with new materials (2000) shows a red dot until it has been shown as read. */
    @Test
    public void newCategoryShowsDotUntilRead() {
        List<TextureCategoryEntity> categories = new ArrayList<>();
        for (String key : new String[]{"Hair", "Glasses"}) {
            TextureCategoryEntity category = new TextureCategoryEntity(categories.size() + 3, key, "", 1, key, 2, 1);
            category.setStyle(2000);
            categories.add(category);
        }
        CategoryAdapter adapter = new CategoryAdapter(categories);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        CategoryAdapter.CategoryViewHolder selected = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(selected, 0);
        assertEquals(View.INVISIBLE, selected.redDot.getVisibility());
        assertEquals(1000, categories.get(0).getStyle());

        CategoryAdapter.CategoryViewHolder other = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(other, 1);
        assertEquals("Glasses", other.nameView.getText().toString());
        assertEquals(View.VISIBLE, other.redDot.getVisibility());
        assertEquals(2000, categories.get(1).getStyle());
    }
}
