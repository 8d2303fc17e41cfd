/*
 * Shows a paged guide for one sharing target, chosen by a guide-type string, with a row of dot
 * indicators and a button that opens the target app. The constructor builds the page views into a
 * shared list, then inflates the dialog layout. It wires the button and creates one dot per page
 * from that same list. It hands the list to a ViewPager adapter whose page-change callback
 * recolors the dots. An unrecognized guide type leaves the list empty, so no pages or dots are
 * shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.util.ArrayList;
import java.util.List;

public class VideoGuideDialog extends Dialog {

    /**
     * Computed once when the class loads. It gives each dot 5dp on both sides, so neighbouring
     * dots sit 10dp apart.
     */
    private static final int itemMargin = DisplayUtils.dp2px(5.0F);

    private TextView confirmButton;

    private ViewPager viewPager;

    private LinearLayout switchLayout;

    private ImageView closeButton;

    /**
     * Dot i belongs to page i; updateIndicator relies on this index match.
     */
    private List<ImageView> indicators = new ArrayList<>();

    /**
     * Filled by buildPages, read by createIndicators, and handed by reference to the adapter,
     * which shows these same views.
     */
    private List<View> pages = new ArrayList<>();

    private Context context;

    private String guideType;

    public VideoGuideDialog(@NonNull Context context, String guideType) {
        super(context);
        this.context = context;
        this.guideType = guideType;
        // buildPages must run before setupViews, because the dots and the adapter read pages.
        // guideType must be assigned first, since both methods switch on it.
        buildPages();
        setupViews();
    }

    private void setupViews() {
        // A zero color is fully transparent, so only the layout's own background shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.dialog_share_video_guide);
        confirmButton = (TextView) findViewById(R.id.share_video_guide_confirm_btn);
        viewPager = (ViewPager) findViewById(R.id.share_video_guide_vp);
        switchLayout = (LinearLayout) findViewById(R.id.share_video_guide_switch_ll);
        closeButton = (ImageView) findViewById(R.id.share_video_guide_close_iv);
        // Both calls depend on views looked up just above, so they must follow the findViewById
        // calls.
        setupConfirmButton();
        createIndicators();

        GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Each recognized type adds three image and text pairs in display order; any other type adds
     * none.
     */
    private void buildPages() {
        List<GuideItem> items = new ArrayList<>();
        switch (guideType) {
            case "weixinCycle":
                GuideItem guideWechatItem1 = new GuideItem();
                guideWechatItem1.setImageRes(R.drawable.share_video_wechat_guide_1);
                guideWechatItem1.setTextRes(R.string.share_video_guide_wechat_1);
                items.add(guideWechatItem1);

                GuideItem guideWechatItem2 = new GuideItem();
                guideWechatItem2.setImageRes(R.drawable.share_video_wechat_guide_2);
                guideWechatItem2.setTextRes(R.string.share_video_guide_wechat_2);
                items.add(guideWechatItem2);

                GuideItem guideWechatItem3 = new GuideItem();
                guideWechatItem3.setImageRes(R.drawable.share_video_wechat_guide_3);
                guideWechatItem3.setTextRes(R.string.share_video_guide_wechat_3);
                items.add(guideWechatItem3);
                break;
            case "weibo":
                GuideItem guideWeiboItem1 = new GuideItem();
                guideWeiboItem1.setImageRes(R.drawable.share_video_weibo_guide_1);
                guideWeiboItem1.setTextRes(R.string.share_video_guide_weibo_1);
                items.add(guideWeiboItem1);

                GuideItem guideWeiboItem2 = new GuideItem();
                guideWeiboItem2.setImageRes(R.drawable.share_video_weibo_guide_2);
                guideWeiboItem2.setTextRes(R.string.share_video_guide_weibo_2);
                items.add(guideWeiboItem2);

                GuideItem guideWeiboItem3 = new GuideItem();
                guideWeiboItem3.setImageRes(R.drawable.share_video_weibo_guide_3);
                guideWeiboItem3.setTextRes(R.string.share_video_guide_weibo_3);
                items.add(guideWeiboItem3);
                break;
            default:
                break;
        }

        int size = items.size();
        GuideItem item;

        for (int i = 0; i < size; i++) {
            item = items.get(i);
            int imageRes = item.getImageRes();
            int textRes = item.getTextRes();
            // Inflated without a parent; the adapter attaches each page to the pager when that
            // position is instantiated.
            View page = getLayoutInflater().inflate(R.layout.share_video_guide_container, null);
            ((ImageView) page.findViewById(R.id.share_video_guide_container_iv)).setImageResource(imageRes);
            ((TextView) page.findViewById(R.id.share_video_guide_container_tv)).setText(textRes);
            pages.add(page);
        }
    }

    private void createIndicators() {
        // With no pages there is nothing to indicate, so the switch row stays empty.
        if (pages == null || pages.size() == 0) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(itemMargin, 0, itemMargin, 0);
            image.setLayoutParams(params);
            // The pager starts on page 0, so the first dot starts dark and the rest gray.
            if (i == 0) {
                image.setImageResource(R.drawable.shape_circle_black);
            } else {
                image.setImageResource(R.drawable.shape_circle_gray);
            }
            indicators.add(image);
        }
        for (int i= 0; i < indicators.size(); i++) {
            switchLayout.addView(indicators.get(i));
        }
    }

    /**
     * The first case names both a package and an explicit activity class. The second names only a
     * package, leaving the class empty. Any other type leaves both empty and the text resource at
     * 0.
     */
    private void setupConfirmButton() {
        String platformPackageName = "";
        String platformClassName = "";
        int openTextRes = 0;
        switch (guideType) {
            case "weixinCycle":
                platformPackageName = PackageNames.WECHAT_PACKAGE;
                platformClassName = "com.tencent.mm.ui.LauncherUI";
                openTextRes = R.string.share_video_guide_wechat_open;
                break;
            case "weibo":
                platformPackageName = PackageNames.WEIBO_PACKAGE;
                platformClassName = "";
                openTextRes = R.string.share_video_guide_weibo_open;
                break;
            default:
                break;
        }
        confirmButton.setText(openTextRes);
        // Built once and captured by the click listener; its empty class name is what later
        // selects the share-intent path.
        final ComponentName componentName = new ComponentName(platformPackageName, platformClassName);
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Installation is checked by package name only, so the class name plays no part in
                // this test.
                boolean isAppInstalled = AppInstallUtils.isAppInstalled(context, componentName.getPackageName());
                if (!isAppInstalled) {
                    // The not-installed message is a format string whose placeholder is filled
                    // with the platform's display name.
                    int platformNameRes = ShareHelper.getPlatformNameRes(guideType);
                    String toastText = String.format(context.getString(R.string.share_platform_not_installed),
                            context.getString(platformNameRes));
                    ToastUtils.showToast(context, toastText);
                } else {
                    Intent intent = new Intent();
                    // An empty class name sends a video share intent limited to the package
                    // through a chooser. Otherwise the named launcher activity is started in a new
                    // task.
                    if (componentName.getPackageName().isEmpty() || componentName.getClassName().isEmpty()) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.setPackage(PackageNames.WEIBO_PACKAGE);
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
                    } else {
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(componentName);
                        context.startActivity(intent);
                    }
                    // The dialog closes only after a launch attempt, so on the not-installed path
                    // it stays open with the toast.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
    }

    private void updateIndicator(int position) {
        // Positions past the last dot are ignored. Example with three dots and position 1: dot 1
        // turns dark, and dots 0 and 2 turn gray.
        if (position < indicators.size()) {
            int len = indicators.size();
            for (int i = 0; i < len; i++) {
                ImageView image = indicators.get(i);
                if (i == position) {
                    image.setImageResource(R.drawable.shape_circle_black);
                } else {
                    image.setImageResource(R.drawable.shape_circle_gray);
                }
            }
        }
    }

    /**
     * Serves a fixed list of ready-made views. Each view is also its own page key, so no views are
     * created or recycled.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> items;

        public GuidePagerAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returning the view itself as the key is what lets isViewFromObject match by
            // identity.
            container.addView(items.get(position));
            return items.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; the instance stays in the list and is added again if the
            // pager returns to that position.
            container.removeView(items.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
