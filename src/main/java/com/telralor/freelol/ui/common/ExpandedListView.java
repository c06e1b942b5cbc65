/*
 * ListView that measures its height against an AT_MOST spec with a very large size, so it can grow
 * tall enough to lay out every row rather than being limited by the height it is offered.
 */
package com.telralor.freelol.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandedListView extends ListView {

	public ExpandedListView(Context context) {
		super(context);
	}
	
	public ExpandedListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }
	
	public ExpandedListView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }
	
	 @Override  
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
         // MAX_VALUE >> 2 is the largest size that fits in the 30 bits a MeasureSpec keeps beside
         // its two mode bits.
         super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(  
                 Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));  
     }  
	
}
