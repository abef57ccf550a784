/*
 * Builds SDK widget drawables in code rather than from resources: a bitmap rendered from any
 * drawable, a checkbox state list, rounded solid-colour button backgrounds and back-button
 * drawables sized from a height. The checkbox list layers a tick image loaded from assets over the
 * same rounded box used for the unchecked state. The button builders pair a not-enabled entry with
 * a pressed entry in a StateListDrawable, except that createButtonDrawable returns the single
 * drawable on API 17 and later. Dip sizes are converted with the display density of the context
 * held by AppContextHolder.
 */
package cn.uc.gamesdk.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.util.ImageUtil;
import cn.uc.gamesdk.view.drawable.UcBackButtonDrawable;

public class DrawableUtils {

    /**
     * 将drawable 转换为bitmap
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // The drawable must report a positive intrinsic size, because Bitmap.createBitmap rejects
        // a width or height of zero or less, and drawables without an intrinsic size report -1.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // ARGB_8888 keeps the alpha channel for translucent or transparent drawables; opaque ones
        // use RGB_565, which needs half the memory per pixel.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would paint into whatever bounds it already had, which
        // may not cover the new bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static StateListDrawable createCheckBoxDrawable() {

        // 未选中时候的 drawable
        GradientDrawable roundRectUnchecked = new GradientDrawable();
        roundRectUnchecked.setStroke(1, Color.GRAY);
        roundRectUnchecked.setColor(Color.WHITE);
        // A radius of 0.5 px leaves the box almost square, unlike the 8 px radius used for
        // buttons.
        roundRectUnchecked.setCornerRadius(0.5f);
        // setSize fixes the intrinsic size the checkbox is measured with; for example, 20 dip at
        // density 2.0 gives 40 x 40 px.
        roundRectUnchecked.setSize(dipToPx(20), dipToPx(20));
        roundRectUnchecked.setBounds(0, 0, 0, 0);

        // 选中时候的drawable
        Bitmap tickBitmap = ImageUtil.getBitmapFromAssets(
                AppContextHolder.getContext(), "ucgamesdk/images/uc_agreetick.png");
        Drawable tickDrawable = ImageUtil.toDrawable(tickBitmap);

        // Layer order is drawing order, so the tick is painted on top of the box.
        Drawable[] layers = new Drawable[2];
        layers[0] = roundRectUnchecked;
        layers[1] = tickDrawable;
        LayerDrawable roundRectChecked = new LayerDrawable(layers);

        // 创建StateChangeDrawable
        StateListDrawable slCheckBoxDrawable = new StateListDrawable();
        // The checked and unchecked entries exclude each other, so exactly one always matches the
        // checkbox state.
        slCheckBoxDrawable.addState(new int[]{android.R.attr.state_checked},
                roundRectChecked);
        slCheckBoxDrawable.addState(new int[]{-android.R.attr.state_checked},
                roundRectUnchecked);

        return slCheckBoxDrawable;
    }

    private static int dipToPx(int dip) {
        DisplayMetrics metrics = AppContextHolder.getContext().getResources()
                .getDisplayMetrics();
        float scale = metrics.density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dip at density 1.5 gives 22.5
        // + 0.5 = 23, and 20 dip at 1.5 gives 30.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 创建按钮Drawable
     *
     * @param colorEnabled 按钮不可用时候的颜色 eg: 0xFFFF0101
     * @param colorPressed 按钮在点击时候的颜色
     * @param borderColor  边框颜色
     * @return Drawable 返回一个带点击效果的背景色
     */
    @SuppressWarnings("unused")
    public static Drawable createStateListDrawable(int colorEnabled,
                                                   int colorPressed, int borderColor) {
        Drawable sdEnabled = createGradientDrawable(colorEnabled, borderColor);
        Drawable sdPressed = createGradientDrawable(colorPressed, borderColor);
        // A StateListDrawable uses the first entry that matches, so a disabled button shows
        // sdEnabled (colorEnabled) even while pressed, and sdPressed only shows on an enabled,
        // pressed button.
        StateListDrawable stld = new StateListDrawable();
        // 第一个参数是按钮不可用的时候
        stld.addState(new int[]{-android.R.attr.state_enabled}, sdEnabled);
        stld.addState(new int[]{android.R.attr.state_pressed}, sdPressed);
        return stld;
    }

    /**
     * 创建一个带颜色的Drawable,这个Drawable四角是圆角
     */
    @SuppressWarnings("deprecation")
    public static Drawable createGradientDrawable(int color, int borderColor) {
        // Both gradient stops use the same colour, so the fill is solid and the orientation has no
        // visible effect.
        GradientDrawable gDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        // 圆角大小固定，不提供外部设置
        gDrawable.setCornerRadius(8);
        // 设置按钮边框颜色
        gDrawable.setStroke(1, borderColor);
        return gDrawable;
    }

    /**
     * 创建一个带颜色的圆弧按钮Drawable
     *
     * @param width       生成的图片宽度
     * @param height      生成的图片高度
     * @param bgColor     按钮背景颜色
     * @param borderColor 边框颜色
     */
    public static Drawable createBackButtonDrawable(int width, int height,
                                                    int bgColor, int borderColor) {
        UcBackButtonDrawable ucBackBtnDrawable = new UcBackButtonDrawable(width,
                height, bgColor, borderColor);
        // Only the drawable produced by the helper object is returned; the helper itself is not
        // kept.
        return ucBackBtnDrawable.getDrawable();
    }

    /**
     * 创建按钮Drawable，包含点击与非点击效果
     *
     * @param colorEnabled 按钮不可以点击的颜色
     * @param colorPressed 按钮在点击时候的颜色
     * @param borderColor  边框颜色
     * @param height       高度
     */
    public static Drawable createButtonDrawable(int colorEnabled,
            int colorPressed, int borderColor, int height) {

        // The width is 1.5 times the height, truncated by the cast: a height of 40 gives 60, and a
        // height of 25 gives 37.
        Drawable sdEnabled = createBackButtonDrawable((int) (height * 1.5),
                height, colorEnabled, borderColor);

        // On these versions colorPressed is never used and the button has no separate disabled or
        // pressed look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17及以上不使用点击效果
            return sdEnabled;
        } else {

            Drawable sdPressed = createBackButtonDrawable((int) (height * 1.5),
                    height, colorPressed, borderColor);

            StateListDrawable stld = new StateListDrawable();
            // 第一个参数是按钮不可用的时候
            stld.addState(new int[]{-android.R.attr.state_enabled}, sdEnabled);
            // As in createStateListDrawable, an enabled button that is not pressed matches no
            // entry, so it falls back to the first entry, sdEnabled.
            stld.addState(new int[]{android.R.attr.state_pressed}, sdPressed);

            return stld;
        }
    }

}
