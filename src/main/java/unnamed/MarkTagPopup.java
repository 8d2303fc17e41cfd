/*
 * Shows a screen-sized popup that lists LikeTag names as selectable chips in a TagFlowLayout, with
 * a title built from the target name. The picked tags are reported through OnTagSelectListener.
 * The constructor inflates the views, stores the tags and then builds the adapter from them, and
 * finally wires the buttons. Up to three chips can be selected, and the flow layout's max-select
 * callback shows a toast. Selected chips take a per-position colour with an outlined rounded
 * background, and unselected chips go back to grey text and the default background. Both buttons
 * dismiss the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.baseui.widget.flowlayout.FlowLayout;
import com.renvozo.uue.baseui.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MarkTagPopup extends PopupWindow {
	private Context context;
	private RelativeLayout rootLayout;

	private TextView titleView;
	private TagFlowLayout tagContainer;
	private Button cancelButton;
	private Button confirmButton;

	private int normalTextColor;

	private final String targetName;

	private List<LikeTag> tags;

	private OnTagSelectListener listener;

	public MarkTagPopup(Context ctx, List<LikeTag> t, String name) {
		super(ctx);
		context = ctx;
		targetName = name;
		initViews();
		// The tags must be set before setupContent, which hands them to the adapter.
		tags = t;
		setupContent();
		setupListeners();
	}

	private void initViews() {
		View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_mark_tag, null);
		rootLayout = v.findViewById(R.id.report_rl);

		titleView = v.findViewById(R.id.mark_tag_title_tv);
		tagContainer = v.findViewById(R.id.mark_tag_container_fl);
		cancelButton = v.findViewById(R.id.mark_tag_cancel_btn);
		confirmButton = v.findViewById(R.id.mark_tag_confirm__btn);
	}

	private void setupContent() {
		titleView.setText(context.getString(R.string.mark_tag_pop_title, targetName));
		cancelButton.setSelected(true);

		this.setContentView(rootLayout);
		this.setFocusable(true);
		// The window is sized to the full screen, and the transparent ColorDrawable gives it a
		// background with no colour.
		this.setWidth(DisplayUtils.getScreenWidth(context));
		this.setHeight(DisplayUtils.getScreenHeight(context));

		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		this.setBackgroundDrawable(dw);

		normalTextColor = context.getResources().getColor(R.color.normal_text_grey);

		TagAdapter3<LikeTag> adapter = new TagAdapter3<LikeTag>(tags) {
			@Override
			public View getView(FlowLayout parent, int position, LikeTag item) {
				// A new TextView is built for each tag: 15dp side padding, 14sp text, 38dp height,
				// 15dp left and 10dp top margins.
				TextView tagView = new TextView(context);

				tagView.setGravity(Gravity.CENTER);
				tagView.setText(item.getName());
				tagView.setTextColor(normalTextColor);
				tagView.setPadding(DisplayUtils.dpToPx(15), 0, DisplayUtils.dpToPx(15), 0);
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				Drawable background = context.getResources().getDrawable(R.drawable.normal_cancel_btn_bg);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx
						(38));
				lp.leftMargin = DisplayUtils.dpToPx(15);
				lp.topMargin = DisplayUtils.dpToPx(10);

				tagView.setLayoutParams(lp);
				tagView.setBackgroundDrawable(background);

				return tagView;
			}

			@Override
			public void onSelected(int position, View view) {
				super.onSelected(position, view);

				// The colour depends only on the chip's position, so a given index always gets the
				// same colour; it is used for both the text and the 1dp outline.
				int textColor = LikeTagParser.getColor(position);
				((TextView) view).setTextColor(textColor);
				view.setBackgroundDrawable(createSelectedBackground(textColor));
			}

			@Override
			public void onUnselected(int position, View view) {
				super.onUnselected(position, view);
				((TextView) view).setTextColor(normalTextColor);
				// The default background is loaded again as a new drawable instead of being shared
				// with other chips.
				view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.normal_cancel_btn_bg));
			}
		};

		tagContainer.setMaxSelectCount(3);
		tagContainer.setMaxSelectListener(new TagFlowLayout.OnMaxSelectListener() {
			@Override
			public void onMaxSelected(int maxSelectCount) {
				ToastUtils.showText(context, R.string.tag_select_max_limited_tip);
			}
		});
		tagContainer.setAdapter(adapter);
	}

	/**
	 * A 1dp stroke in the given colour with 18dp corners and no fill.
	 */
	private GradientDrawable createSelectedBackground(int textColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke(DisplayUtils.dpToPx(1), textColor);
		drawable.setCornerRadius(DisplayUtils.dpToPx(18));

		return drawable;
	}

	private void setupListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss runs whether or not a listener is set.
				if (listener != null) {
					listener.onCancel();
				}
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected positions index into tags. For a selection {0, 2} the listener receives
				// tags.get(0) and tags.get(2), in the set's iteration order.
				Set<Integer> select = tagContainer.getSelectedList();
				if (listener != null) {
					List<LikeTag> selected = new ArrayList<>();
					for (int i : select) {
						selected.add(tags.get(i));
					}
					listener.onConfirm(selected);
				}
				dismiss();
			}
		});
	}

	public void setListener(OnTagSelectListener listener) {
		this.listener = listener;
	}

	public interface OnTagSelectListener {
		void onCancel();

		void onConfirm(List<LikeTag> selectedList);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
			// The content starts 500 pixels lower and is animated up to 0, so it slides in from
			// below.
			ViewCompat.setTranslationY(rootLayout, 500);
			ViewCompat.animate(rootLayout).translationY(0).start();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
