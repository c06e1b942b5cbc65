package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

/**
 * Stand-in for Fresco's SimpleDraweeView: a plain ImageView. A controller's res://package/ID
 * image is shown as the resource ID (still, not animated); other URIs go to setImageURI.
 */
public class SimpleDraweeView extends ImageView {
    private AbstractDraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setController(AbstractDraweeController controller) {
        this.controller = controller;
        setImageURI(controller == null ? null : controller.getUri());
    }

    public AbstractDraweeController getController() {
        return controller;
    }

    @Override
    public void setImageURI(Uri uri) {
        // Loads at once on the calling thread, whereas Fresco loads images asynchronously.
        if (uri != null && "res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            super.setImageURI(uri);
        }
    }
}
