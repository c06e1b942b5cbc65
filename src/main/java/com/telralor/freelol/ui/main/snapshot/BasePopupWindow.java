package com.telralor.freelol.ui.main.snapshot;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Description: PopupWindow基类
 *
 * @param <T>
 */
public abstract class BasePopupWindow<T> extends PopupWindow {

    protected View contentView; // 加载自定义布局
    protected Context context; // 上下文对象
    protected List<T> items; // 数据源

	/**
	 * Description: 构造方法
	 * 
	 * @param contentView
	 *            自定义需要展示的布局
	 * @param width
	 *            PopupWindow的宽度
	 * @param height
	 *            PopupWindow的高度
	 * @param isFocus
	 *            是否获取焦点
	 */
	public BasePopupWindow(View contentView, int width, int height, boolean isFocus) {
		this(contentView, width, height, isFocus, null);
	}

	/**
	 * Description: 构造方法
	 * 
	 * @param contentView
	 *            自定义需要展示的布局
	 * @param width
	 *            PopupWindow的宽度
	 * @param height
	 *            PopupWindow的高度
	 * @param isFocus
	 *            是否获取焦点
	 * @param items
	 *            数据源
	 */
	public BasePopupWindow(View contentView, int width, int height, boolean isFocus,
                           List<T> items) {
		// An empty args array means parseArgs is not called.
		this(contentView, width, height, isFocus, items, new Object[0]);
	}

	/**
	 * Description: 构造方法
	 * 
	 * @param contentView
	 *            自定义需要展示的布局
	 * @param width
	 *            PopupWindow的宽度
	 * @param height
	 *            PopupWindow的高度
	 * @param isFocus
	 *            是否获取焦点
	 * @param items
	 *            数据源
	 * @param args
	 *            自定义参数集合
	 */
	public BasePopupWindow(View contentView, int width, int height, boolean isFocus,
                           List<T> items, Object... args) {
		super(contentView, width, height, isFocus);
		this.contentView = contentView;
		this.context = contentView.getContext();
		// A null list leaves items null.
		if (items != null)
			this.items = items;
		// parseArgs runs inside this constructor, before subclass field initializers, so a
		// subclass field set there can be overwritten by its own initializer.
		if (args != null && args.length > 0)
			parseArgs(args);

		// 设置统一的样式
		setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
		setOutsideTouchable(true);
		this.setTouchInterceptor(new OutsideTouchDismissListener(this));

		// Called from the constructor in this order: view, then data, then listeners.
		initView();
		initData();
		initListener();
	}

    public View findViewById (int id) {
        return contentView.findViewById(id);
    }

    protected static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

	/**
	 * Description: 本托管初始化工作
	 */
	public abstract void initView();

	/**
	 * Description: 解析自定义方法,如果需要对自定义参数进一步解析则重写此方法
	 * 
	 * @param args
	 */
	protected abstract void parseArgs(Object... args);

	/**
	 * Description: 本托管的数据初始化工作
	 */
	public abstract void initData();

	/**
	 * Description: 本托管的监听初始化工作
	 */
	public abstract void initListener();

}
