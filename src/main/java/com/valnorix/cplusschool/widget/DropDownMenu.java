/*
 * Builds a vertical layout with a tab bar, a thin bottom divider and a content frame. The frame
 * stacks the caller's content view, a translucent mask and a popup container. setDropDownMenu adds
 * one tab per text with divider views between them, so tabs sit at even child indexes of
 * tabLayout, and the popup for the tab at index i is child i/2 of popupContainer. currentTab holds
 * the open tab's child index, or -1 when closed; onTabClicked opens, switches or closes based on
 * it, and closeMenu, also run by a mask tap, hides everything and resets it.
 */
package com.valnorix.cplusschool.widget;

import com.valnorix.cplusschool.Utils.ScreenUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class DropDownMenu extends LinearLayout {

    /**
     * Children alternate tab, divider, tab, so the tabs are at indexes 0, 2, 4 and so on.
     */
    private LinearLayout tabLayout;

    /**
     * Child 0 is the content view, child 1 the mask and child 2 the popup container.
     */
    private FrameLayout contentFrame;
    //遮罩半透明View，点击可关闭DropDownMenu
    private View maskView;
    //popupMenuViews,every item is a menu item,you can set it by setMenu()
    private FrameLayout popupContainer;
    //分割线颜色、选中后字体的颜色、正常状态字体的颜色、遮罩颜色、字体大小，可在xml中设置
    private int dividerColor = 0xffcccccc;
    /**
     * ARGB defaults, replaced by XML attributes when they are set.
     */
    private int activeTextColor = 0xff890c85;
    private int textColor = 0xff111111;
    private int maskColor = 0x88888888;
    /**
     * Used as pixels: the attribute is read with getDimensionPixelSize and applied with
     * COMPLEX_UNIT_PX, so the fallback 14 means 14 px.
     */
    private int textSize = 14;
    //tab选中和未选中图标
    private int activeIcon;
    private int normalIcon;
    //顶部菜单高度占屏幕高度的比例
    private float menuHeightRatio = 0.5f;
    /**
     * A child index in tabLayout, not a tab ordinal; the third tab is 4.
     */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);//设置垂直排布
        //读取DropDownMenu的自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // The underline and bar background colors are used only while building the bar below.
        int tabBarDividerColor = typedArray.getColor(R.styleable.DropDownMenu_ddUnderlineColor, Color.LTGRAY);
        dividerColor = typedArray.getColor(R.styleable.DropDownMenu_ddDividerColor, dividerColor);
        activeTextColor = typedArray.getColor(R.styleable.DropDownMenu_ddTextSelectedColor, activeTextColor);
        textColor = typedArray.getColor(R.styleable.DropDownMenu_ddTextUnselectedColor, textColor);
        int tabBarBackgroundColor = typedArray.getColor(R.styleable.DropDownMenu_ddMenuBackgroundColor, Color.WHITE);
        maskColor = typedArray.getColor(R.styleable.DropDownMenu_ddMaskColor, maskColor);
        textSize = typedArray.getDimensionPixelSize(R.styleable.DropDownMenu_ddMenuTextSize, textSize);
        // Both icon ids default to 0, which means the tabs show no icon.
        activeIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddMenuSelectedIcon, activeIcon);
        normalIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddMenuUnselectedIcon, normalIcon);
        menuHeightRatio = typedArray.getFloat(R.styleable.DropDownMenu_ddMenuHeightRatio, menuHeightRatio);
        // The TypedArray must be recycled once all attributes are read.
        typedArray.recycle();

        tabLayout = new LinearLayout(context);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(tabBarBackgroundColor);
        tabLayout.setLayoutParams(params);
        // The fixed indexes 0, 1 and 2 keep the bar, the divider and the content frame in that
        // order.
        addView(tabLayout, 0);
        //为tabLayout添加底部分割线
        View tabLayoutDivider = new View(getContext());
        tabLayoutDivider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1)));
        tabLayoutDivider.setBackgroundColor(tabBarDividerColor);
        addView(tabLayoutDivider,1);
        //为该自定义组件设置一个类型为frameLayout的contentView
        contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, 2);
    }
    /**
     * 判断DropDownMenu是否处于可见状态
     */
    public boolean isShowing() {
        return this.currentTab != -1;
    }

    /**
     * 动态设置tab是否可以点击
     */
    public void setTabClickable(boolean clickable) {
        // Steps by two to skip the divider views.
        for (int i = 0; i < tabLayout.getChildCount(); i = i + 2) {
            tabLayout.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * 动态改变菜单栏的tab的text
     */
    public void setTabText(String text) {
        // Renames only the open tab; when the menu is closed, nothing changes.
        if (currentTab != -1) {
            ((TextView)((LinearLayout)tabLayout.getChildAt(currentTab)).getChildAt(0)).setText(text);
        }
    }

    /**
     * 为DropDownMenu设置顶部tabs，以及popupMenus
     */
    public void setDropDownMenu(@NonNull final List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView) {
        // The sizes must match because each tab opens the popup at the same position.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        for (int i=0; i<tabTexts.size(); i++){
            addTab(tabTexts,i);
        }
        // The content goes at index 0 so the mask and the popups draw above it.
        contentFrame.addView(contentView,0);
        //init maskView
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });
        contentFrame.addView(maskView,1);
        maskView.setVisibility(GONE);
        // Removes any view already at index 2 before the popup container goes there.
        if (contentFrame.getChildAt(2) != null) {
            contentFrame.removeViewAt(2);
        }
        //init popupMenuViews
        popupContainer = new FrameLayout(getContext());
        // Its height is a share of screen height; the default 0.5 on a 1920-pixel-high screen
        // gives 960 px.
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(ScreenUtils.getScreenSize(getContext()).y*menuHeightRatio)));
        popupContainer.setVisibility(GONE);
        contentFrame.addView(popupContainer, 2);
        // Popups are added in tab order; each one is shown or hidden when a tab is clicked.
        for (int i=0; i<popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            popupContainer.addView(popupViews.get(i), i);
        }
    }
    private void addTab(@NonNull List<String> tabTexts, int i){
        final LinearLayout tabItem = new LinearLayout(getContext());
        // Zero width with weight 1 makes all tabs share the bar's width equally.
        LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        lp.gravity = Gravity.CENTER;
        tabItem.setLayoutParams(lp);
        tabItem.setGravity(Gravity.CENTER);
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp1);
        textView.setTextColor(textColor);
        // The icon sits to the right of the text; icon id 0 gives no icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(null,null,iconOf(normalIcon),null);
        textView.setCompoundDrawablePadding(40);
        textView.setText(tabTexts.get(i));
        textView.setPadding(dpToPx(5),dpToPx(12),dpToPx(5),dpToPx(12));
        tabItem.addView(textView);
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabClicked(tabItem);
            }
        });
        tabLayout.addView(tabItem);
        // add vertical divider
        if (i < tabTexts.size() - 1) {
            View view = new View(getContext());
            view.setLayoutParams(new LayoutParams(dpToPx(0.5f),LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(dividerColor);
            tabLayout.addView(view);
        }
    }
    public void closeMenu() {
        // Does nothing when no tab is open. Otherwise it restores the open tab's color and icon
        // and hides the container and mask with the closing animations.
        if (currentTab != -1){
            ((TextView)((LinearLayout)tabLayout.getChildAt(currentTab)).getChildAt(0)).setTextColor(textColor);
            ((TextView)((LinearLayout)tabLayout.getChildAt(currentTab)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null,null,iconOf(normalIcon),null);
            popupContainer.setVisibility(GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            currentTab = -1;
        }
    }

    private void onTabClicked(View view) {
        System.out.println(currentTab);
        // Visits every tab so that, in one pass, the clicked tab is handled and all the others are
        // reset.
        for (int i = 0; i < tabLayout.getChildCount(); i = i + 2) {

            // The clicked tab closes the menu if it is already open. Any other tab is reset to the
            // normal color and icon, and its popup is hidden.
            if (view == tabLayout.getChildAt(i)) {
                if (currentTab == i) {
                    closeMenu();
                } else { // 点击一次次打开
                    // When the menu is closed, the container and mask are shown with the opening
                    // animations before the tab's popup. When another tab is open, only the new
                    // popup is shown, because the old one is hidden in the same loop. For example,
                    // the tab at child 4 shows popup 2.
                    if (currentTab == -1) {
                        //打开popupMenu
                        popupContainer.setVisibility(VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        //显示当前tab下对应的popupMenu

                        popupContainer.getChildAt(i / 2 ).setVisibility(VISIBLE);

                    } else { // 点击一个tab打开另外一个
                        //显示当前tab下对应的popupMenu
                        popupContainer.getChildAt(i / 2).setVisibility(VISIBLE);

                    }
                    currentTab = i;
                    // 当前tab字体颜色高亮

                    ((TextView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(0)).setTextColor(activeTextColor);
                    ((TextView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, iconOf(activeIcon), null);
                }
            } else {
                // 其他tab恢复正常状态并隐藏对应的popupMenu
                ((TextView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(0)).setTextColor(textColor);
                ((TextView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, iconOf(normalIcon), null);
                popupContainer.getChildAt(i / 2).setVisibility(GONE);
            }

        }

    }

    private Drawable iconOf(int id) {
        // Id 0 means no icon was set in XML.
        return id == 0 ? null : getResources().getDrawable(id);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel; at density 3, 0.5 dp gives 1.5 + 0.5
     * = 2 px.
     */
    public int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }
}
