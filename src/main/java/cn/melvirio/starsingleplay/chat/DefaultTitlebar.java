/*
 * Inflates default_titlebar and lets callers configure it through a Builder. The Builder
 * constructs one DefaultTitlebar at once and writes settings into its private fields;
 * Builder.create applies only those that differ from their defaults and returns that same
 * instance. The constructor depends on the view fields already being bound when super(context)
 * returns, since it sets their visibility right away. Clicks on the back and two menu icons go to
 * the listener fields that the Builder sets; with no back listener, the back icon finishes the
 * host Activity.
 */
package cn.melvirio.starsingleplay.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;

import java.io.Serializable;

public class DefaultTitlebar extends BaseTitlebar implements View.OnClickListener {
    /**
     * These view fields have no initializers, so values assigned to them while super(context) runs
     * are kept; the settings fields below do have initializers, which run after super(context)
     * returns.
     */
    private LinearLayout ll_titlebar;
    private RelativeLayout rl_titlebar;
    private TextView tv_titlebar_title;
    private ImageView iv_titlebar_back, iv_titlebar_menu, iv_titlebar_menu1;

    @Override
    public int setTitlebarView() {
        return R.layout.default_titlebar;
    }

    @Override
    public void initView(View view) {
        ll_titlebar = view.findViewById(R.id.ll_titlebar);
        rl_titlebar = view.findViewById(R.id.rl_titlebar);
        iv_titlebar_back = view.findViewById(R.id.iv_titlebar_back);
        iv_titlebar_back.setOnClickListener(this);
        iv_titlebar_menu = view.findViewById(R.id.iv_titlebar_menu);
        iv_titlebar_menu.setOnClickListener(this);
        iv_titlebar_menu1 = view.findViewById(R.id.iv_titlebar_menu1);
        iv_titlebar_menu1.setOnClickListener(this);
        tv_titlebar_title = view.findViewById(R.id.tv_titlebar_title);
    }

    @Override
    public void onClick(View v) {
        // Back falls back to finishing the context only when it is an Activity; with any other
        // context and no listener the tap does nothing.
        if (v.getId() == R.id.iv_titlebar_back) {
            if (onClickBackListener != null) {
                onClickBackListener.onClickBack(v);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        }
        if (v.getId() == R.id.iv_titlebar_menu) {
            if (onClickMenuListener != null) {
                onClickMenuListener.onClickMenu(v);
            }
        }
        if (v.getId() == R.id.iv_titlebar_menu1) {
            if (onClickMenuListener1 != null) {
                onClickMenuListener1.onClickMenu1(v);
            }
        }
    }

    public View getChildView() {
        return this.childView;
    }

    /**
     * A null drawable or title, a color of 0 and a height of -1 all mean unset, so Builder.create
     * leaves that part of the layout untouched.
     */
    private CharSequence title = null;
    private int titleColor = 0;
    private Drawable imageBack = null;
    private Drawable imageMenu = null;
    private Drawable imageMenu1 = null;
    private int titlebarColor = 0;
    private float titlebarHeight = -1;
    private View childView = null;

    /**
     * Default state: title, back and second menu hidden, first menu shown with whatever image the
     * layout gives it.
     */
    private DefaultTitlebar(Context context) {
        super(context);
        tv_titlebar_title.setVisibility(View.GONE);
        iv_titlebar_back.setVisibility(View.GONE);
        iv_titlebar_menu.setVisibility(View.VISIBLE);
        iv_titlebar_menu1.setVisibility(View.GONE);
    }

    private void create() {
        // Text and color are applied separately; a color alone still makes the title visible,
        // showing the layout's own text.
        if (title != null) {
            tv_titlebar_title.setVisibility(View.VISIBLE);
            tv_titlebar_title.setText(title);
        }
        // Because 0 means unset, a fully transparent color cannot be applied:
        // parseColor("#00000000") yields 0 and is skipped.
        if (titleColor != 0) {
            tv_titlebar_title.setVisibility(View.VISIBLE);
            tv_titlebar_title.setTextColor(titleColor);
        }
        if (imageBack != null) {
            iv_titlebar_back.setVisibility(View.VISIBLE);
            iv_titlebar_back.setImageDrawable(imageBack);
        }
        if (imageMenu != null) {
            iv_titlebar_menu.setVisibility(View.VISIBLE);
            iv_titlebar_menu.setImageDrawable(imageMenu);
        }
        if (imageMenu1 != null) {
            iv_titlebar_menu1.setVisibility(View.VISIBLE);
            iv_titlebar_menu1.setImageDrawable(imageMenu1);
        }
        if (titlebarColor != 0) {
            rl_titlebar.setBackgroundColor(titlebarColor);
        }
        // The cast truncates, so a height of 48.7 becomes a minimum of 48 pixels.
        if (titlebarHeight != -1) {
            rl_titlebar.setMinimumHeight((int) titlebarHeight);
        }
        if (childView != null) {
            // The child is added below rl_titlebar inside ll_titlebar at full width and its own
            // height; these params replace any from its layout XML.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_titlebar.addView(childView, params);
        }
    }

    public static class Builder implements Serializable {
        private final DefaultTitlebar titlebar;

        public Builder(Context context) {
            // The Builder owns the titlebar from the start, so every setter edits the object that
            // create later returns.
            titlebar = new DefaultTitlebar(context);
        }

        public Context getContext() {
            return titlebar.context;
        }

        public Builder setTitle(int titleId) {
            // The resource text is read at once from the titlebar's context, not when create runs.
            titlebar.title = titlebar.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            titlebar.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            titlebar.titleColor = titleColor;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            // Color.parseColor accepts forms such as "#FF0000" (giving 0xFFFF0000) and throws
            // IllegalArgumentException for a string it cannot parse.
            titlebar.titleColor = Color.parseColor(titleColor);
            return this;
        }

        public Builder setBackImage(int imageId) {
            titlebar.imageBack = titlebar.context.getResources().getDrawable(imageId);
            return this;
        }

        public Builder setBackImage(Drawable imageBack) {
            titlebar.imageBack = imageBack;
            return this;
        }

        public Builder setBackImage(Bitmap imageBack) {
            // This BitmapDrawable constructor takes no Resources, so the bitmap is not scaled for
            // screen density.
            titlebar.imageBack = new BitmapDrawable(imageBack);
            return this;
        }

        public Builder setMenuImage(int imageId) {
            titlebar.imageMenu = titlebar.context.getResources().getDrawable(imageId);
            return this;
        }

        public Builder setMenuImage(Drawable imageMenu) {
            titlebar.imageMenu = imageMenu;
            return this;
        }

        public Builder setMenuImage(Bitmap imageMenu) {
            titlebar.imageMenu = new BitmapDrawable(imageMenu);
            return this;
        }

        public Builder setMenuImage1(int imageId) {
            titlebar.imageMenu1 = titlebar.context.getResources().getDrawable(imageId);
            return this;
        }

        public Builder setMenuImage1(Drawable imageMenu) {
            titlebar.imageMenu1 = imageMenu;
            return this;
        }

        public Builder setMenuImage1(Bitmap imageMenu) {
            titlebar.imageMenu1 = new BitmapDrawable(imageMenu);
            return this;
        }

        public Builder setTitlebarColor(int titlebarColor) {
            titlebar.titlebarColor = titlebarColor;
            return this;
        }

        public Builder setTitlebarColor(String titlebarColor) {
            titlebar.titlebarColor = Color.parseColor(titlebarColor);
            return this;
        }

        public Builder setTitlebarHeight(float titlebarHeight) {
            // Taken as raw pixels; an int argument, even a literal such as 48, picks the overload
            // below and is treated as a resource id.
            titlebar.titlebarHeight = titlebarHeight;
            return this;
        }

        public Builder setTitlebarHeight(int titlebarHeightId) {
            // getDimension converts the dimen resource to pixels for the current display.
            titlebar.titlebarHeight = titlebar.context.getResources().getDimension(titlebarHeightId);
            return this;
        }

        public Builder addChildView(View childView) {
            titlebar.childView = childView;
            return this;
        }

        public Builder addChildView(int childViewId) {
            // Inflated with a null root, so the XML root's layout params are dropped; create
            // supplies its own.
            titlebar.childView = LayoutInflater.from(titlebar.context).inflate(childViewId, null);
            return this;
        }

        public Builder setBackListener(OnClickBackListener onClickBackListener) {
            titlebar.onClickBackListener = onClickBackListener;
            return this;
        }

        public Builder setMenuListener(OnClickMenuListener onClickMenuListener) {
            titlebar.onClickMenuListener = onClickMenuListener;
            return this;
        }

        public Builder setMenuListener1(OnClickMenuListener1 onClickMenuListener1) {
            titlebar.onClickMenuListener1 = onClickMenuListener1;
            return this;
        }

        public DefaultTitlebar create() {
            // Settings changed after this call are stored but not shown unless create runs again.
            titlebar.create();
            return titlebar;
        }
    }
}
