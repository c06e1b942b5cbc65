/*
 * Feeds a grid of GridItem cells, padding the count so the last row is full and drawing the
 * padding cells blank. Each cell has a flexible icon and a fixed-size icon. bindItem picks the
 * image source in this order: a drawable named by imageName, an http URL, then an existing file
 * under GameDataManager.getZipPath, with the pictures_no placeholder as the fallback. In
 * fixed-size mode, the first drawable measured by loadFixedSize sets fixedWidth and fixedHeight,
 * which setIconVisible then applies to each fixed-size icon it shows.
 */
package com.telralor.freelol.ui.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.util.ResourceUtil;
import com.telralor.game.chongnengbase.ui.TipsTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter
{    
	private Context context;
    private ArrayList<GridItem> items;

    private DisplayImageOptions imageOptions;
	
    private boolean fixedSizeMode = true;
    /**
     * Stays -1 until loadFixedSize records the intrinsic size; fixedWidth and fixedHeight are set
     * together.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;
    
	/**
	 * Zero or less turns off row padding in getCount.
	 */
	private int columnCount = 0;
	
	public static class GridItem
	{
		public String imagePath = "";
		public String imageName;
		public String title;
		public String tips = "";
		
		private Object tag;
		
		public void setTag(Object obj)
		{
			this.tag = obj;
		}
		public Object getTag()
		{
			return this.tag;
		}
	}
	
	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	
    public GridAdapter(Context context, ArrayList<GridItem> items)
    {
        this.context = context;
        this.items = items;

		// Images loaded through ImageLoader are decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    public void setColumnCount(int columnCount)
    {
    	this.columnCount = columnCount;
    }
    
    public void setFixedSizeMode(boolean bSet)
    {
    	this.fixedSizeMode = bSet;
    }

    @Override
    public int getCount()
    {
    	int count = items.size();

    	// 按列数补齐最后一行
    	if( this.columnCount > 0 )
    	{
    		--count;
    		// Rounds up to a whole number of rows. 7 items in 3 columns gives (6/3+1)*3 = 9, and 6
    		// items gives (5/3+1)*3 = 6. 0 items gives (-1/3+1)*3 = 3 blank cells, because integer
    		// division truncates toward zero.
    		count = (count/this.columnCount+1)*this.columnCount;
    	}
    	
        return count;
    }
    
    public GridItem getItemAt(int position)
    {
        // Positions at or past the list size are padding cells and return null.
        if ( position >= items.size() )
        {
            return null;
        }
        
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewGroup view;
        if (convertView == null)
        {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
        }
        else
        {
            view = (ViewGroup) convertView;
        }
        
        if ( this.getItemAt(position) == null )
        {
            // Padding cells get a white background and an empty title, and both icons are hidden
            // while still taking space.
            view.setBackgroundColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.title)).setText("");
            view.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.fix_size_icon).setVisibility(View.INVISIBLE);
        }
        else
        {
            GridItem item = items.get(position);
            
            bindItem(view, item);
            
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.title);
        }
        
        return view;
    }
    

	// 根据图片的来源，设置两个图标的显示
	private void bindItem(ViewGroup view, GridItem item)
	{
		TipsTextView flexIcon = (TipsTextView) view.findViewById(R.id.icon);
		TipsTextView fixedSizeIcon = (TipsTextView) view
				.findViewById(R.id.fix_size_icon);

		flexIcon.setTipsText(item.tips);
		fixedSizeIcon.setTipsText(item.tips);

		// 是否使用了固定的图片资源
		boolean bFixedImage = false;
		// 是否使用了图像存储系统
		boolean bImageSys = false;
		// 图片地址
		String imgUrl = "";
		// 图片ID
		int resId = -1;

		// When imageName is null or empty, neither source flag is set, so the item falls through
		// to the placeholder. A lookup result of -1 is treated as no drawable.
		if (item.imageName != null && item.imageName.length() > 0)
		{
			// 先查一下是否有对应的图片
			resId = ResourceUtil.getResourceId(context, "drawable",
					item.imageName);
			if (resId == -1)
			{
				if( item.imageName.startsWith("http") )
				{
					imgUrl = item.imageName;
					bImageSys = true;
				}
				else
				{
					// 当没有固定图片时，检测是否能在图像存储系统中取到
					imgUrl = GameDataManager.getZipPath(item.imagePath,
							item.imageName);
					bImageSys = (new File(imgUrl).exists());
					if (bImageSys)
					{
						if (imgUrl.startsWith("/"))
						{
							imgUrl = "file://" + imgUrl;
						}
						else
						{
							// assets目录中的文件
						}
					}
				}
			}
			else
			{
				bFixedImage = true;
			}
		}

		// 系统中没有图像
		if (bImageSys == false && bFixedImage == false)
		{
			// With no usable image, the placeholder goes into whichever icon the current mode
			// shows.
			if (this.fixedSizeMode)
			{
				flexIcon.setVisibility(View.GONE);
				setIconVisible(fixedSizeIcon, true);
				fixedSizeIcon.getImageView().setImageResource(
						R.drawable.pictures_no);
			}
			else
			{
				flexIcon.setVisibility(View.VISIBLE);
				setIconVisible(fixedSizeIcon, false);
				flexIcon.getImageView().setImageResource(R.drawable.pictures_no);
			}
		}
		else
		{
			if (bFixedImage)
			{
				flexIcon.getImageView().setImageResource(resId);
			}
			else
			{
				// Remote and file images load into the fixed-size icon in fixed mode, and into the
				// flexible icon otherwise.
				ImageLoader.getInstance().displayImage(imgUrl,
						this.fixedSizeMode ? fixedSizeIcon.getImageView()
								: flexIcon.getImageView(), imageOptions);
			}

			if (this.fixedSizeMode)
			{
				if (bFixedImage)
				{
					// A drawable resource is always shown in the flexible icon. In fixed mode, its
					// size still seeds fixedWidth and fixedHeight if none are recorded yet.
					this.loadFixedSize(fixedSizeIcon, resId);
					flexIcon.setVisibility(View.VISIBLE);
					setIconVisible(fixedSizeIcon, false);
				}
				else
				{
					// For loaded images, the size is taken from the ah_gold drawable when none is
					// recorded yet.
					this.loadFixedSize(fixedSizeIcon, R.drawable.ah_gold);
					flexIcon.setVisibility(View.GONE);
					setIconVisible(fixedSizeIcon, true);
				}
			}
			else
			{
				flexIcon.setVisibility(View.VISIBLE);
				setIconVisible(fixedSizeIcon, false);
			}
		}
	}
	
	// 第一次调用时记录图片的原始尺寸
	private void loadFixedSize(TipsTextView view, int resId)
	{
		if( this.fixedSizeMode )
		{
			// Only the first call records a size; later calls keep it, even with another resId.
			if( this.fixedWidth == -1 )
			{
				Drawable drawable = GameApp.getInstance().getResources().getDrawable(resId);
				this.fixedWidth = drawable.getIntrinsicWidth();
				this.fixedHeight = drawable.getIntrinsicHeight();
			}
		}
	}
	
	private void setIconVisible(TipsTextView view, boolean bShow)
	{
		if( this.fixedSizeMode )
		{
			if( bShow )
			{
		         // When no size is recorded yet, as when the placeholder branch runs first, the
		         // icon keeps its layout size. Layout params are rewritten only if they differ
		         // from the recorded size.
		         if ( this.fixedWidth != -1 )
		         {
			         ViewGroup.LayoutParams params = view.getLayoutParams();
			         if( (params.width != this.fixedWidth)
			        	|| (params.height != this.fixedHeight) )
			         {
				         params.width = this.fixedWidth;
				         params.height = this.fixedHeight;
				         view.setLayoutParams(params);
			         }
		        }
			}
		}
		
        // Visibility is applied in both modes. GONE is used rather than INVISIBLE, so hidden icons
        // take no space.
        view.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}
    

}
