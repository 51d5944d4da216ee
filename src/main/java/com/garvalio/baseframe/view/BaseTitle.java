/*
 * A RelativeLayout title bar that inflates R.layout.base_title into itself and keeps references to
 * its container and three TextViews: left, centre title and right. Every constructor runs
 * initView, so those references exist before any setter is called. Setters change text, colours,
 * compound drawables, gravity and click listeners; several skip a zero resource id, and setting
 * left or right text or an icon also makes that side visible. Colours and drawables are resolved
 * through ResourceUtils with the context stored at construction.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalio.baseframe.R;
import com.garvalio.baseframe.utils.ResourceUtils;

public class BaseTitle extends RelativeLayout {

	private TextView tv_title;
	private TextView tv_left;
	private TextView tv_right;
	private RelativeLayout titleLayout;
	/**
	 * Context kept for resolving colour and drawable resource ids in the setters.
	 */
	private Context mContext;

	public BaseTitle(Context context) {
		super(context);
		initView(context);
	}

	public BaseTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BaseTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflated children are attached to this view, so the lookups
		// below search this title bar.
		View view = inflater.inflate(R.layout.base_title, this);
		titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
	}

	/**
	 * 设置背景色
	 * 
	 * @param resid
	 */
	public void setBgColor(int resid) {
		// A zero id leaves the current background unchanged.
		if (titleLayout != null && resid != 0) {
			titleLayout.setBackgroundColor(ResourceUtils.getColorFromRes(mContext, resid));
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param resid
	 */
	public void setTitle(int resid) {
		// The int overload takes a string resource id; 0 is ignored and the current title kept.
		if (tv_title != null && resid != 0) {
			tv_title.setText(resid);
		}
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param resid
	 */
	public void setTitleColor(int resid) {
		if (tv_title != null && resid != 0) {
			tv_title.setTextColor(ResourceUtils.getColorFromRes(mContext, resid));
		}
	}

	/**
	 * 设置边框文字颜色
	 * 
	 * @param resid
	 */
	public void setSildeTextColor(int resid) {
		// One colour applies to both side texts.
		if (tv_left != null && resid != 0) {
			tv_left.setTextColor(ResourceUtils.getColorFromRes(mContext, resid));
		}
		if (tv_right != null && resid != 0) {
			tv_right.setTextColor(ResourceUtils.getColorFromRes(mContext, resid));
		}
	}

	public void setTitleGravity(int gravity) {
		// Gravity places the text inside the title view, not the view within the bar.
		tv_title.setGravity(gravity);
	}

	public void setLeftIcon(int resid) {
		if (tv_left != null) {
			// setCompoundDrawables draws the drawable at its current bounds, unlike
			// setCompoundDrawablesWithIntrinsicBounds; it goes in the left slot.
			tv_left.setCompoundDrawables(ResourceUtils.getDrawableFromRes(mContext, resid), null,
					null, null);
			tv_left.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftText(String text) {
		if (tv_left != null) {
			tv_left.setText(text);
			tv_left.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftText(int resid) {
		if (tv_left != null) {
			tv_left.setText(resid);
			tv_left.setVisibility(View.VISIBLE);
		}
	}

	public void setRightText(String text) {
		if (tv_right != null) {
			tv_right.setText(text);
			tv_right.setVisibility(View.VISIBLE);
		}
	}

	public void setRightText(int resid) {
		if (tv_right != null) {
			tv_right.setText(resid);
			tv_right.setVisibility(View.VISIBLE);
		}
	}

	public void setRightIcon(int resid) {
		if (tv_right != null) {
			// Right slot; other slots are cleared.
			tv_right.setCompoundDrawables(null, null,
					ResourceUtils.getDrawableFromRes(mContext, resid), null);
			tv_right.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftOnClickListener(OnClickListener listener) {
		if (tv_left != null) {
			tv_left.setOnClickListener(listener);
		}
	}

	public void setRightOnClickListener(OnClickListener listener) {
		if (tv_right != null) {
			tv_right.setOnClickListener(listener);
		}
	}

	public void setTitleOnClickListener(OnClickListener listener) {
		if (tv_title != null) {
			tv_title.setOnClickListener(listener);
		}
	}

	/**
	 * Exposes the view for changes the setters do not cover.
	 */
	public TextView getTitle() {
		return tv_title;
	}

	public String getTitleText() {
		// Trimmed text, or "" if the view was not found.
		return tv_title != null ? tv_title.getText().toString().trim() : "";
	}

	/**
	 * 设置title四周drawable
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTitleDrwable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if (tv_title != null) {
			// A null argument leaves that side without a drawable.
			tv_title.setCompoundDrawables(left, top, right, bottom);
		}
	}
}
