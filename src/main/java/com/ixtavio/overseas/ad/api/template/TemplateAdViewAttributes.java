/*
 * Holds the look of a template ad view as an immutable set of primitive fields built through the
 * nested Builder. Those fields cover colours, text sizes and their units, title layout, icon, card
 * and button sizes, the display scene and the feedback dialog theme. A caller creates a Builder
 * with a scene, chains setters that each return the same Builder, and calls build, which hands the
 * Builder to the constructor that copies every field one to one. Setters ending in Dp pass their
 * argument through DimenUtil.dp2px before storing it, except the text size setters, which store a
 * size with a TypedValue unit, and setBannerAspectRatioWidthDp, which stores its value unchanged.
 * A field whose setter is never called keeps Integer.MAX_VALUE or Float.MAX_VALUE, while units
 * default to COMPLEX_UNIT_DIP, the theme to THEME_SYSTEM and auto removal to true.
 */
package com.ixtavio.overseas.ad.api.template;

import android.util.TypedValue;

import com.ixtavio.overseas.ad.api.utils.DimenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模板广告样式设置，在这不能对广告标志，广告佣金等进行设置，
 */
@SuppressWarnings("unused")
public class TemplateAdViewAttributes {

    /**
     * 模板广告展示场景
     */
    public static final int SCENE_NORMAL = 0;
    /**
     * feed流场景
     */
    public static final int SCENE_FEED = 1;

    /**
     * 部分横屏场景
     */
    public static final int SCENE_VIDEO = 2;
    /**
     * 浏览器展示场景
     */
    public static final int SCENE_BROWSER = 3;

    /**
     * Lock Screen scenario
     */
    public static final int SCENE_LOCK_SCREEN = 4;

    /**
     * 0
     * 老版本广告，该广告整体样式较老
     *
     * @deprecated 已废弃
     */
    @Deprecated
    public static final int OS_12 = 0;

    /**
     * 1
     * 较新的广告样式,图标白色圆角背景,圆形关闭按钮
     *
     * @deprecated 已废弃
     */
    @Deprecated
    public static final int OS_13 = 1;

    /**
     * 2
     * 新的广告样式,图标用图片填充,无白色底，方角关闭按钮
     *
     * @deprecated 已废弃
     */
    @Deprecated
    public static final int OS_14 = 2;

    /**
     * 3
     * 新的广告样式，图标白色圆角背景,方角关闭按钮
     */
    public static final int OS_15 = 3;

    /**
     * Marker for ints that hold one of the SCENE_ constants, 0 to 4; with SOURCE retention it is
     * dropped at compile time and lists no allowed values, so it checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene {
    }

    /**
     * Source-only marker for the OS_ style values 0 to 3; like Scene it carries no value list and
     * is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OsStyle {
    }

    /**
     * 广告背景颜色
     */
    public final int backgroundColor;
    /**
     * 广告标题字体颜色
     */
    public final int titleTextColor;
    /**
     * 广告描述字体颜色
     */
    public final int adDescTextColor;
    /**
     * 广告描述字体大小
     */
    public final float adDescTextSize;
    /**
     * TypedValue unit that goes with adDescTextSize; it is COMPLEX_UNIT_DIP unless
     * setAdDescTextSizeDp passed a different unit.
     */
    public final int adDescTextSizeUnit;

    /**
     * 开发者自定义Button宽度
     */
    public final int buttonWidth;
    /**
     * 开发者自定义Button的高度
     */
    public final int buttonHeight;
    /**
     * 开发者自定义的按钮外部卡片的宽度
     */
    public final int buttonCardViewWidth;
    /**
     * 开发者自定义的按钮外部卡片的高度
     */
    public final int buttonCardViewHeight;
    /**
     * 开发者自定义Button圆角半径
     */

    public final int buttonRadius;
    /**
     * 开发者自定义Button背景颜色组
     */
    public final int buttonBackgroundColorNormal;
    /**
     * buttonBackgroundColorFinish and the two fields below are separate colours set by their own
     * Builder setters; none is derived from another, and each is Integer.MAX_VALUE if left unset.
     */
    public final int buttonBackgroundColorFinish;
    public final int buttonBackgroundColor;
    public final int buttonBackgroundSecondColor;
    /**
     * 开发者自定义Button文字颜色组
     */
    public final int buttonTextColorNormal;
    /**
     * Finish and plain button text colours, each set on its own and Integer.MAX_VALUE when its
     * setter was not called.
     */
    public final int buttonTextColorFinish;
    public final int buttonTextColor;
    /**
     * 开发者自定义Button文字覆盖颜色
     */
    public final int buttonTextCoverColor;
    /**
     * 开发者自定义Button文字大小
     */
    public final float buttonTextSize;
    /**
     * TypedValue unit for buttonTextSize, taken from the unit argument of setButtonTextSizeDp and
     * COMPLEX_UNIT_DIP otherwise.
     */
    public final int buttonTextSizeUnit;
    /**
     * 开发者自定义按钮图标文字大小
     */
    public final float buttonIconTextSize;
    /**
     * TypedValue unit for buttonIconTextSize. It is DIP unless setButtonIconTextSizeDp supplied
     * another unit.
     */
    public final int buttonIconTextSizeUnit;

    /**
     * 开发者自定义按钮上边距
     */
    public final int buttonMarginTop;

    /**
     * Display scene fixed when the Builder is constructed, SCENE_NORMAL for the no-argument
     * constructor; no setter can change it and no range check is made, so any int passed to
     * Builder(int) lands here.
     */
    public final @Scene
    int scene;

    /**
     * By convention one of THEME_LIGHT, THEME_DARK or THEME_SYSTEM; it is THEME_SYSTEM unless
     * setFeedbackDialogThemeFlag was called, and the annotation does not restrict the value at run
     * time.
     */
    public final @FeedbackDialogThemeFlag
    int feedbackDialogThemeFlag;

    /**
     * 图标大小，对图片设置大小
     */
    public final int iconSize;
    /**
     * 图标卡片大小
     */
    public final int iconCardSize;

    /**
     * 广告标题文字大小
     */
    public final float titleTextSize;
    /**
     * Unit for titleTextSize; the only setter that touches it writes COMPLEX_UNIT_DIP, which is
     * also the Builder default, so it is DIP in every built object.
     */
    public final int titleTextSizeUnit;
    /**
     * 广告标题上边距
     */
    public final int titleMarginTop;
    /**
     * 广告标题Gravity
     */
    public final int titleTextGravity;
    /**
     * 广告标题行数
     */
    public final int titleTextLines;
    /**
     * 广告标题最小行数
     */
    public final int titleTextMinLines;
    /**
     * 广告标题最大行数
     */
    public final int titleTextMaxLines;
    /**
     * 广告标题最小高度
     */
    public final int titleMinHeight;

    /**
     * 广告标题高度
     */
    public final int titleHeight;
    /**
     * 广告标题宽度
     */
    public final int titleWidth;
    /**
     * 广告标题的间隔行距
     */
    public final int titleLineHeight;

    /**
     * Icon corner radius, holding DimenUtil.dp2px of the value given to setIconRadiusDp, or
     * Integer.MAX_VALUE.
     */
    public final int iconRadius;

    /**
     * 卡片部分大小
     */
    public final int adCardWidth;
    /**
     * Card height after dp2px conversion; width and height are set independently, so one may stay
     * Integer.MAX_VALUE while the other is set.
     */
    public final int adCardHeight;

    /**
     * Raw Gravity value for the card, stored without conversion, unlike the margin below, which
     * goes through dp2px.
     */
    public final int adCardGravity;
    public final int adCardHorizontalMargin;

    /**
     * 广告logo 字体颜色
     */
    public final int adLogoTextColor;

    /**
     * Background colour behind the ad logo text, an int colour or Integer.MAX_VALUE.
     */
    public final int adLogoBgColor;

    /**
     * Colour for the advertiser text, with the same Integer.MAX_VALUE default as the other
     * colours.
     */
    public final int advertiserTextColor;

    /**
     * 关闭按钮 着色
     */
    public final int closeButtonTintColor;

    /**
     * 在模版广告feedback dialog显示时，如果自动移除广告View
     */
    public final boolean isAutoRemoveAdViewWhenDestroy;

    /**
     * Banner广告使用的宽度比例
     */
    public final int bannerAspectRatioWidth;

    /**
     * Lists most of the fields by name with their raw stored values, so unset ones show as
     * 2147483647 or 3.4028235E38, and dimension fields show the dp2px result rather than the dp
     * originally passed.
     */
    @Override
    public String toString() {
        return "TemplateAdViewAttributes{" +
                "scene=" + scene +
                "feedbackDialogThemeFlag=" + feedbackDialogThemeFlag +
                ", backgroundColor=" + backgroundColor +
                ", titleTextColor=" + titleTextColor +
                ", titleTextSize=" + titleTextSize +
                ", titleTextSizeUnit=" + titleTextSizeUnit +
                ", titleMarginTop=" + titleMarginTop +
                ", titleTextGravity=" + titleTextGravity +
                ", titleTextLines=" + titleTextLines +
                ", titleTextMinLines=" + titleTextMinLines +
                ", titleTextMaxLines=" + titleTextMaxLines +
                ", titleMinHeight=" + titleMinHeight +
                ", titleHeight=" + titleHeight +
                ", titleWidth=" + titleWidth +
                ", titleLineHeight=" + titleLineHeight +
                ", adLogoTextColor=" + adLogoTextColor +
                ", adLogoBgColor=" + adLogoBgColor +
                ", advertiserTextColor=" + advertiserTextColor +
                ", closeButtonTintColor=" + closeButtonTintColor +
                ", buttonWidth=" + buttonWidth +
                ", buttonHeight=" + buttonHeight +
                ", buttonCardViewWidth=" + buttonCardViewWidth +
                ", buttonCardViewHeight=" + buttonCardViewHeight +
                ", buttonRadius=" + buttonRadius +
                ", buttonBackgroundColorNormal=" + buttonBackgroundColorNormal +
                ", buttonBackgroundColorFinish=" + buttonBackgroundColorFinish +
                ", buttonBackgroundColor=" + buttonBackgroundColor +
                ", buttonBackgroundSecondColor=" + buttonBackgroundSecondColor +
                ", buttonTextColorNormal=" + buttonTextColorNormal +
                ", buttonTextColorFinish=" + buttonTextColorFinish +
                ", buttonTextColor=" + buttonTextColor +
                ", buttonTextCoverColor=" + buttonTextCoverColor +
                ", buttonTextSize=" + buttonTextSize +
                ", buttonTextSizeUnit=" + buttonTextSizeUnit +
                ", buttonIconTextSize=" + buttonIconTextSize +
                ", buttonMarginTop=" + buttonMarginTop +
                ", iconSize=" + iconSize +
                ", iconCardSize=" + iconCardSize +
                ", iconRadius=" + iconRadius +
                ", adCardWidth=" + adCardWidth +
                ", adCardHeight=" + adCardHeight +
                ", adCardGravity=" + adCardGravity +
                ", adCardHorizontalMargin=" + adCardHorizontalMargin +
                ", isAutoRemoveAdViewWhenDestroy=" + isAutoRemoveAdViewWhenDestroy +
                ", bannerAspectRatioWidth=" + bannerAspectRatioWidth +
                '}';
    }

    /**
     * Mutable collector for the attributes; each setter writes one or two fields and returns this
     * so calls can be chained. build may be called more than than once, and each call gives an
     * independent object because every field is a primitive copied by value.
     */
    public static class Builder {
        /**
         * 图标大小
         */
        private int iconSize = Integer.MAX_VALUE;
        /**
         * Icon card size, Integer.MAX_VALUE until setIconCardSizeDp stores a converted value.
         */
        private int iconCardSize = Integer.MAX_VALUE;
        private int iconRadius = Integer.MAX_VALUE;
        /**
         * Card width and height, written by setAdCardWidthDp and setAdCardHeightDp after dp2px
         * conversion.
         */
        private int adCardWidth = Integer.MAX_VALUE;
        private int adCardHeight = Integer.MAX_VALUE;
        /**
         * Gravity for the card, stored raw by setAdCardGravity.
         */
        private int adCardGravity = Integer.MAX_VALUE;
        private int adCardHorizontalMargin = Integer.MAX_VALUE;
        /**
         * Native广告与Banner广告公共部分
         */
        private int backgroundColor = Integer.MAX_VALUE;
        /**
         * The title colour and the title settings below default to Integer.MAX_VALUE or
         * Float.MAX_VALUE, which build copies unchanged when no setter is called.
         */
        private int titleTextColor = Integer.MAX_VALUE;
        private float titleTextSize = Float.MAX_VALUE;
        /**
         * DIP by default and reset to DIP by setTitleTextSizeDp, so no chained call can leave the
         * title size in another unit.
         */
        private int titleTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
        private int titleMarginTop = Integer.MAX_VALUE;
        private int titleTextGravity = Integer.MAX_VALUE;
        /**
         * titleTextLines, titleTextMinLines and titleTextMaxLines are stored as given, and no
         * cross-check is made between them.
         */
        private int titleTextLines = Integer.MAX_VALUE;
        private int titleTextMinLines = Integer.MAX_VALUE;
        private int titleTextMaxLines = Integer.MAX_VALUE;
        private int titleMinHeight = Integer.MAX_VALUE;
        /**
         * Title height, width, minimum height and line height all pass through dp2px in their
         * setters.
         */
        private int titleHeight = Integer.MAX_VALUE;
        private int titleWidth = Integer.MAX_VALUE;
        private int titleLineHeight = Integer.MAX_VALUE;

        private int adDescTextColor = Integer.MAX_VALUE;
        /**
         * Description text size; it is paired with adDescTextSizeUnit, and setAdDescTextSizeDp
         * replaces both together.
         */
        private float adDescTextSize = Float.MAX_VALUE;
        private int adDescTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;

        /**
         * Starts at THEME_SYSTEM rather than Integer.MAX_VALUE, so an unset theme still holds one
         * of the three theme constants.
         */
        private @FeedbackDialogThemeFlag
        int feedbackDialogThemeFlag = THEME_SYSTEM;

        /**
         * 广告logo字体颜色
         */
        private int adLogoTextColor = Integer.MAX_VALUE;

        /**
         * Logo background colour, Integer.MAX_VALUE until setAdLogoBgColor is called.
         */
        private int adLogoBgColor = Integer.MAX_VALUE;

        private int advertiserTextColor = Integer.MAX_VALUE;
        /**
         * 关闭按钮tint颜色
         */
        private int closeButtonTintColor = Integer.MAX_VALUE;

        /**
         * 按钮的宽高
         */
        private int buttonWidth = Integer.MAX_VALUE;
        private int buttonHeight = Integer.MAX_VALUE;
        private int buttonCardViewWidth = Integer.MAX_VALUE;
        private int buttonCardViewHeight = Integer.MAX_VALUE;
        /**
         * Button corner radius, converted by dp2px in setButtonRadiusDp.
         */
        private int buttonRadius = Integer.MAX_VALUE;
        /**
         * 开发者自定义Button背景颜色组
         */
        public int buttonBackgroundColorNormal = Integer.MAX_VALUE;
        /**
         * These colour fields are public, so callers can assign them directly instead of using the
         * setters; both paths end in the same field, which the constructor reads.
         */
        public int buttonBackgroundColorFinish = Integer.MAX_VALUE;
        public int buttonBackgroundColor = Integer.MAX_VALUE;
        public int buttonBackgroundSecondColor = Integer.MAX_VALUE;
        /**
         * 开发者自定义Button文字颜色组
         */
        public int buttonTextColorNormal = Integer.MAX_VALUE;
        public int buttonTextColorFinish = Integer.MAX_VALUE;
        public int buttonTextColor = Integer.MAX_VALUE;
        /**
         * 开发者自定义Button文字覆盖颜色
         */
        public int buttonTextCoverColor = Integer.MAX_VALUE;
        /**
         * 开发者自定义Button文字大小
         */
        public float buttonTextSize = Float.MAX_VALUE;
        /**
         * Unit for buttonTextSize; unlike buttonTextSize this field is private and changes only
         * through setButtonTextSizeDp.
         */
        private int buttonTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
        /**
         * 开发者自定义按钮图标文字大小
         */
        private float buttonIconTextSize = Float.MAX_VALUE;
        /**
         * Unit for buttonIconTextSize, set together with the size by setButtonIconTextSizeDp.
         */
        private int buttonIconTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
        /**
         * 开发者自定义按钮上边距
         */
        private int buttonMarginTop = Integer.MAX_VALUE;

        /**
         * 在模版广告feedback dialog显示时，如果自动移除广告View
         */
        public boolean isAutoRemoveAdViewWhenDestroy = true;

        /**
         * Public and stored as given, because setBannerAspectRatioWidthDp does not pass it through
         * dp2px.
         */
        public int bannerAspectRatioWidth = Integer.MAX_VALUE;

        /**
         * Final and assigned only in the constructors, so every build from this Builder carries
         * the scene chosen at construction.
         */
        private final @Scene
        int scene;

        /**
         * 使用普通场景
         */
        public Builder() {
            // The no-argument constructor picks SCENE_NORMAL, which is 0.
            this.scene = SCENE_NORMAL;
        }

        /**
         * @param scene 0  普通样式，1 feed，2 视频，3 浏览器，4 锁屏
         * @deprecated 已废弃
         */
        @Deprecated
        public Builder(int osStyle, int scene) {
            // Only scene is kept; the osStyle argument is not stored anywhere.
            this.scene = scene;
        }

        public Builder(int scene) {
            // Any int is accepted; values outside the SCENE_ constants are copied into the built
            // object unchanged.
            this.scene = scene;
        }

        /**
         * Colour ints are stored unmodified; no colour setter converts or validates its argument.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * 设置广告标题字体大小
         *
         * @param titleTextSize dp
         */
        public Builder setTitleTextSizeDp(float titleTextSize) {
            // The unit is forced to DIP before the size is stored: setTitleTextSizeDp(16f) leaves
            // titleTextSize at 16f and titleTextSizeUnit at COMPLEX_UNIT_DIP.
            this.titleTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setTitleMarginTopDp(int titleMarginTopDp) {
            // Converts once at set time, so the built titleMarginTop holds the result of
            // DimenUtil.dp2px, not the dp argument.
            this.titleMarginTop = DimenUtil.dp2px(titleMarginTopDp);
            return this;
        }

        /**
         * 设置广告标题Gravity
         *
         * @param titleTextGravity Gravity值
         */
        public Builder setTitleTextGravity(int titleTextGravity) {
            // Gravity flags are stored as given, with no dp conversion.
            this.titleTextGravity = titleTextGravity;
            return this;
        }

        public Builder setTitleTextLines(int titleTextLines) {
            this.titleTextLines = titleTextLines;
            return this;
        }

        public Builder setTitleTextMinLines(int titleTextMinLines) {
            this.titleTextMinLines = titleTextMinLines;
            return this;
        }

        public Builder setTitleTextMaxLines(int titleTextMaxLines) {
            this.titleTextMaxLines = titleTextMaxLines;
            return this;
        }

        /**
         * Minimum title height, converted by dp2px like the other title dimensions.
         */
        public Builder setTitleMinHeightDp(int titleMinHeightDp) {
            titleMinHeight = DimenUtil.dp2px(titleMinHeightDp);
            return this;
        }

        public Builder setTitleHeightDp(int titleHeightDp) {
            titleHeight = DimenUtil.dp2px(titleHeightDp);
            return this;
        }

        public Builder setTitleWidthDp(int titleWidthDp) {
            titleWidth = DimenUtil.dp2px(titleWidthDp);
            return this;
        }

        public Builder setTitleLineHeightDp(int titleLineHeightDp) {
            titleLineHeight = DimenUtil.dp2px(titleLineHeightDp);
            return this;
        }

        /**
         * Takes the icon corner radius in dp and converts it before storing.
         */
        public Builder setIconRadiusDp(int iconRadiusDp) {
            iconRadius = DimenUtil.dp2px(iconRadiusDp);
            return this;
        }

        /**
         * Overwrites the default of true; the public field can also be assigned directly with the
         * same effect.
         */
        public Builder setAutoRemoveAdViewWhenDestroy(boolean autoRemoveAdViewWhenDestroy) {
            isAutoRemoveAdViewWhenDestroy = autoRemoveAdViewWhenDestroy;
            return this;
        }

        public Builder setAdDescTextColor(int adDescTextColor) {
            this.adDescTextColor = adDescTextColor;
            return this;
        }

        /**
         * Despite the Dp suffix, the size is stored unconverted with the caller's TypedValue unit:
         * setAdDescTextSizeDp(TypedValue.COMPLEX_UNIT_SP, 12f) stores 12f and COMPLEX_UNIT_SP.
         */
        public Builder setAdDescTextSizeDp(int unit, float adDescTextSize) {
            this.adDescTextSize = adDescTextSize;
            this.adDescTextSizeUnit = unit;
            return this;
        }

        public Builder setAdLogoTextColor(int adLogoTextColor) {
            this.adLogoTextColor = adLogoTextColor;
            return this;
        }

        public Builder setAdLogoBgColor(int adLogoBgColor) {
            this.adLogoBgColor = adLogoBgColor;
            return this;
        }

        public Builder setAdvertiserTextColor(int advertiserTextColor) {
            this.advertiserTextColor = advertiserTextColor;
            return this;
        }

        /**
         * 关闭按钮着色
         */
        public Builder setCloseButtonTintColor(int closeButtonTintColor) {
            this.closeButtonTintColor = closeButtonTintColor;
            return this;
        }

        /**
         * Stores the dp2px result as the button width; the card view around the button has its own
         * width and height setters below.
         */
        public Builder setButtonWidthDp(int buttonWidthDp) {
            this.buttonWidth = DimenUtil.dp2px(buttonWidthDp);
            return this;
        }

        public Builder setButtonHeightDp(int buttonHeightDp) {
            this.buttonHeight = DimenUtil.dp2px(buttonHeightDp);
            return this;
        }

        /**
         * Width of the card view that surrounds the button, converted by dp2px and kept apart from
         * buttonWidth.
         */
        public Builder setButtonCardViewWidthDp(int buttonCardViewWidthDp) {
            buttonCardViewWidth = DimenUtil.dp2px(buttonCardViewWidthDp);
            return this;
        }

        public Builder setButtonCardViewHeightDp(int buttonCardViewHeightDp) {
            this.buttonCardViewHeight = DimenUtil.dp2px(buttonCardViewHeightDp);
            return this;
        }

        public Builder setButtonRadiusDp(int buttonRadiusDp) {
            this.buttonRadius = DimenUtil.dp2px(buttonRadiusDp);
            return this;
        }

        /**
         * The background and text colour setters each write a single public field and leave the
         * others in the group untouched.
         */
        public Builder setButtonBackgroundColorNormal(int buttonBackgroundColorNormal) {
            this.buttonBackgroundColorNormal = buttonBackgroundColorNormal;
            return this;
        }

        public Builder setButtonBackgroundColorFinish(int buttonBackgroundColorFinish) {
            this.buttonBackgroundColorFinish = buttonBackgroundColorFinish;
            return this;
        }

        public Builder setButtonBackgroundColor(int buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        public Builder setButtonBackgroundSecondColor(int buttonBackgroundSecondColor) {
            this.buttonBackgroundSecondColor = buttonBackgroundSecondColor;
            return this;
        }

        public Builder setButtonTextColorNormal(int buttonTextColorNormal) {
            this.buttonTextColorNormal = buttonTextColorNormal;
            return this;
        }

        public Builder setButtonTextColorFinish(int buttonTextColorFinish) {
            this.buttonTextColorFinish = buttonTextColorFinish;
            return this;
        }

        public Builder setButtonTextColor(int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public Builder setButtonTextCoverColor(int buttonTextCoverColor) {
            this.buttonTextCoverColor = buttonTextCoverColor;
            return this;
        }

        /**
         * The unit comes first, then the size, and both are stored unchanged:
         * setButtonTextSizeDp(TypedValue.COMPLEX_UNIT_PX, 30f) yields buttonTextSize 30f with unit
         * COMPLEX_UNIT_PX and no dp2px call.
         */
        public Builder setButtonTextSizeDp(int unit, float buttonTextSize) {
            this.buttonTextSizeUnit = unit;
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        /**
         * Follows the same pattern as the button text size: size and unit are stored as given, and
         * the unit stays DIP only if this is never called.
         */
        public Builder setButtonIconTextSizeDp(int unit, float buttonIconTextSize) {
            this.buttonIconTextSize = buttonIconTextSize;
            this.buttonIconTextSizeUnit = unit;
            return this;
        }

        /**
         * Top margin of the button, converted by dp2px before storing.
         */
        public Builder setButtonMarginTopDp(int buttonMarginTopDp) {
            this.buttonMarginTop = DimenUtil.dp2px(buttonMarginTopDp);
            return this;
        }

        /**
         * Icon size and icon card size are separate values, each converted by dp2px in its own
         * setter.
         */
        public Builder setIconSizeDp(int iconSizeDp) {
            iconSize = DimenUtil.dp2px(iconSizeDp);
            return this;
        }

        public Builder setIconCardSizeDp(int iconCardSizeDp) {
            iconCardSize = DimenUtil.dp2px(iconCardSizeDp);
            return this;
        }

        /**
         * 卡片实际宽度
         */
        public Builder setAdCardWidthDp(int adCardWidthDp) {
            adCardWidth = DimenUtil.dp2px(adCardWidthDp);
            return this;
        }

        /**
         * 卡片实际高度
         */
        public Builder setAdCardHeightDp(int adCardHeightDp) {
            adCardHeight = DimenUtil.dp2px(adCardHeightDp);
            return this;
        }

        /**
         * 卡片的Gravity
         */
        public Builder setAdCardGravity(int adCardGravity) {
            // Gravity is stored raw, with no conversion.
            this.adCardGravity = adCardGravity;
            return this;
        }

        /**
         * 卡片和屏幕宽度水平边距
         */
        public Builder setAdCardHorizontalMarginDp(int adCardHorizontalMarginDp) {
            // Horizontal card margin, converted by dp2px like the card width and height.
            adCardHorizontalMargin = DimenUtil.dp2px(adCardHorizontalMarginDp);
            return this;
        }

        /**
         * 反馈弹窗主题
         *
         * @param feedbackDialogThemeFlag THEME_LIGHT，THEME_DARK 或 THEME_SYSTEM
         */
        public Builder setFeedbackDialogThemeFlag(
                @FeedbackDialogThemeFlag int feedbackDialogThemeFlag) {
            // Stores the theme as given; the annotation does not stop other ints at run time.
            this.feedbackDialogThemeFlag = feedbackDialogThemeFlag;
            return this;
        }

        /**
         * @param bannerAspectRatioWidth 用与控件大小进行比较的宽度比例值
         */
        public Builder setBannerAspectRatioWidthDp(int bannerAspectRatioWidth) {
            // Stores the argument unchanged: setBannerAspectRatioWidthDp(320) leaves
            // bannerAspectRatioWidth at 320, with no dp2px call despite the Dp suffix.
            this.bannerAspectRatioWidth = bannerAspectRatioWidth;
            return this;
        }

        /**
         * Each call creates a new object from the current field values, so changing the Builder
         * afterwards does not affect objects already built.
         */
        public TemplateAdViewAttributes build() {
            return new TemplateAdViewAttributes(this);
        }
    }

    /**
     * Copies every Builder field into the matching final field; the constructor reads fields
     * directly, so a null Builder throws NullPointerException at the first access.
     */
    public TemplateAdViewAttributes(Builder builder) {
        backgroundColor = builder.backgroundColor;

        titleTextColor = builder.titleTextColor;
        adDescTextColor = builder.adDescTextColor;
        adDescTextSize = builder.adDescTextSize;
        adDescTextSizeUnit = builder.adDescTextSizeUnit;

        buttonWidth = builder.buttonWidth;
        buttonHeight = builder.buttonHeight;
        buttonCardViewWidth = builder.buttonCardViewWidth;
        buttonCardViewHeight = builder.buttonCardViewHeight;
        buttonRadius = builder.buttonRadius;
        buttonBackgroundColorNormal = builder.buttonBackgroundColorNormal;
        buttonBackgroundColorFinish = builder.buttonBackgroundColorFinish;
        buttonBackgroundColor = builder.buttonBackgroundColor;
        buttonBackgroundSecondColor = builder.buttonBackgroundSecondColor;
        buttonTextColorNormal = builder.buttonTextColorNormal;
        buttonTextColorFinish = builder.buttonTextColorFinish;
        buttonTextColor = builder.buttonTextColor;
        buttonTextCoverColor = builder.buttonTextCoverColor;
        buttonTextSize = builder.buttonTextSize;
        buttonTextSizeUnit = builder.buttonTextSizeUnit;
        buttonIconTextSize = builder.buttonIconTextSize;
        buttonIconTextSizeUnit = builder.buttonIconTextSizeUnit;
        buttonMarginTop = builder.buttonMarginTop;

        // Scene and theme come straight from the Builder, so the scene is the one given to
        // whichever Builder constructor was used.
        scene = builder.scene;
        feedbackDialogThemeFlag = builder.feedbackDialogThemeFlag;

        iconSize = builder.iconSize;
        iconCardSize = builder.iconCardSize;
        titleTextSize = builder.titleTextSize;
        titleTextSizeUnit = builder.titleTextSizeUnit;
        titleMarginTop = builder.titleMarginTop;
        titleTextGravity = builder.titleTextGravity;
        titleTextLines = builder.titleTextLines;
        titleTextMinLines = builder.titleTextMinLines;
        titleTextMaxLines = builder.titleTextMaxLines;
        titleMinHeight = builder.titleMinHeight;
        titleHeight = builder.titleHeight;
        titleWidth = builder.titleWidth;
        titleLineHeight = builder.titleLineHeight;
        iconRadius = builder.iconRadius;

        adCardWidth = builder.adCardWidth;
        adCardHeight = builder.adCardHeight;
        adCardGravity = builder.adCardGravity;
        adCardHorizontalMargin = builder.adCardHorizontalMargin;

        adLogoTextColor = builder.adLogoTextColor;
        adLogoBgColor = builder.adLogoBgColor;
        advertiserTextColor = builder.advertiserTextColor;

        closeButtonTintColor = builder.closeButtonTintColor;

        isAutoRemoveAdViewWhenDestroy = builder.isAutoRemoveAdViewWhenDestroy;
        bannerAspectRatioWidth = builder.bannerAspectRatioWidth;
    }

    /**
     * Source-only marker for the THEME_ values below; it lists no allowed values, so it documents
     * intent without enforcing it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackDialogThemeFlag {

    }

    /**
     * Theme values 0 to 2; THEME_SYSTEM is the Builder default.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public static final int THEME_SYSTEM = 2;
}
