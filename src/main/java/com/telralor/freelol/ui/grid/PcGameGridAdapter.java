/*
 * Feeds a grid of PcGameItem cells, each with an icon, a title and a coloured subtitle, padding
 * the count so the last row is full. Padding positions return null from getItemAt and are drawn
 * blank. Real items get their icon through ImageLoaderHelper, with an optional scale type.
 */
package com.telralor.freelol.ui.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.freelol.ImageLoaderHelper;
import com.telralor.freelol.R;

import java.util.ArrayList;

public class PcGameGridAdapter extends BaseAdapter
{    
	private Context context;
    private ArrayList<PcGameItem> items;

    /**
     * Null leaves the image view's own scale type untouched.
     */
    ImageView.ScaleType scaleType = null;
    
	private int columnCount = 0;
	
	public static class PcGameItem
	{
		public String iconUrl;
		public String title;
		public String subtitle;
		public Integer subtitleColor;
		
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
	
    public PcGameGridAdapter(Context context, ArrayList<PcGameItem> items)
    {
        this.context = context;
        this.items = items;
    }
    
    public PcGameGridAdapter(Context context, ArrayList<PcGameItem> items, ImageView.ScaleType scaleType)
    {
        this.context = context;
        this.items = items;
        this.scaleType = scaleType;
    }
    
    public void setColumnCount(int columnCount)
    {
    	this.columnCount = columnCount;
    }

    @Override
    public int getCount()
    {
    	int count = items.size();

    	// 按列数补齐最后一行
    	if( this.columnCount > 0 )
    	{
    		--count;
    		// Uses the same rounding as GridAdapter: 5 items in 2 columns gives (4/2+1)*2 = 6, so
    		// one blank cell is added.
    		count = (count/this.columnCount+1)*this.columnCount;
    	}
    	
        return count;
    }
    
    public PcGameItem getItemAt(int position)
    {
        // Positions at or past the list size are padding and return null, which getView draws
        // blank.
        if ( position >= items.size() )
        {
            return null;
        }
        
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // All items report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewGroup view;
        if (convertView == null)
        {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pcgame_gridview_item, null);
        }
        else
        {
            view = (ViewGroup) convertView;
        }
        
        // Padding cells get a white background with empty texts and no icon.
        if ( this.getItemAt(position) == null )
        {
            view.setBackgroundColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.title)).setText("");
            ((TextView) view.findViewById(R.id.subtitle)).setText("");
            ((ImageView) view.findViewById(R.id.pcgame_icon)).setImageDrawable(null);
        }
        else
        {
            PcGameItem item = items.get(position);
     
            bindItem(view, item);
            
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.title);
            
            TextView subTitle = (TextView) view.findViewById(R.id.subtitle);
            subTitle.setText(item.subtitle);
            // The colour is set on every bind, falling back to blue, so a recycled view never
            // keeps the previous item's colour.
            if( item.subtitleColor != null )
            {
            	subTitle.setTextColor(item.subtitleColor.intValue());
            }
            else
            {
            	subTitle.setTextColor(Color.BLUE);
            }
            	
            
        }
        
        return view;
    }
    
    private void bindItem(ViewGroup view, PcGameItem item)
    {
        ImageView imageView = (ImageView) view.findViewById(R.id.pcgame_icon);
        // The scale type is applied only when one was given to the constructor.
        if ( scaleType != null )
        {
            imageView.setScaleType(scaleType);
        }
        
        // iconUrl is passed to ImageLoaderHelper.displayImageByName, which fills the icon.
        ImageLoaderHelper.displayImageByName(item.iconUrl, imageView);
    }
}
