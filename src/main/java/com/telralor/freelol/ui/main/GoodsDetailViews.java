/*
 * Builds and fills the goods detail screen's views in code: rank star rows, dividers, a price row,
 * and display areas made of attribute rows. Each row gets an id of its index plus ID_OFFSET. This
 * lets createDisplayArea or the inflate methods add a row once, and lets bindAttrRow and
 * fillRankStars find it again by index within the same area. bindAttrRow inflates a missing row on
 * demand, while fillRankStars needs its row to exist already. Every method is static and keeps no
 * state.
 */
package com.telralor.freelol.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.ui.user.RankIconHelper;
import com.telralor.freelol.ui.user.RankIconHelper.RankInfo;
import com.telralor.freelol.util.AppUtils;

public class GoodsDetailViews {

    /**
     * Added to a row index to form its view id; for example, index 3 gets id 1018.
     */
    static public final int ID_OFFSET = 1015;

    /**
     * Width and height pair in pixels, as returned by getImageScale.
     */
    static public class ViewSize {
        public ViewSize() {
        }
        public ViewSize(int w, int h) {
            this.width = w;
            this.height = h;
        }
        public int width;
        public int height;
    }

    /**
     * Makes one 20 dp square star icon whose image comes from the rank. CENTER_INSIDE shrinks the
     * image to fit without cropping.
     */
    static public ImageView createStarView(Context c, RankInfo rank) {
        ImageView star = new ImageView(c);
        star.setLayoutParams(new LayoutParams(AppUtils.dpToPx(c, 20), AppUtils.dpToPx(c, 20)));

        int resID = RankIconHelper.getRankIcon(rank);
        star.setImageResource(resID);
        star.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        star.setVisibility(View.VISIBLE);
        return star;
    }

    /**
     * Horizontal row with an optional black title followed by one star per rank level. scale and t
     * go to RankIconHelper.createRank as given, and a null layout becomes wrap-content
     * LinearLayout params.
     */
    static public LinearLayout createRatingRow(
            Context c, LayoutParams layout, String title, int scale, boolean t) {
        if (layout == null) {
            layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        LinearLayout ll = new LinearLayout(c);
        ll.setLayoutParams(layout);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // A null or empty title adds no text view, so the row then holds only stars.
        if (title != null && title.length() > 0) {
            TextView tv = new TextView(c);
            tv.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tv.setTextColor(Color.BLACK);
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
            ll.addView(tv);
        }

        RankInfo rank = RankIconHelper.createRank(scale, t);
        int starCount = RankIconHelper.getRankLevel(rank);
        // A rank level of zero or less adds no stars.
        for (int i = 0; i < starCount; i++) {
            ImageView star = createStarView(c, rank);
            ll.addView(star);
        }

        return ll;
    }

    /**
     * One-pixel-high, full-width divider that stretches the title bar drawable with FIT_XY.
     */
    static public ImageView createDividerView(Context c) {
        ImageView view = new ImageView(c);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(c, 1)));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(R.drawable.di_titlebar);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    static final public int TYPE_PLAIN = 0;
    static final public int TYPE_STAR = 1;
    static final public int TYPE_SPLIT = 2;

    /**
     * List row 50 dp high, made of a weighted text on the left with a second text and an arrow to
     * its right. The children get ids 0, 1 and 2, so a caller can find the caption, value and
     * arrow with findViewById on this row.
     */
    static public View createPriceRow(Context c) {
        LinearLayout ll = new LinearLayout(c);
        // AbsListView params are used because the row is meant to be a list item.
        ll.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, AppUtils.dpToPx(c, 50)));
        int p = AppUtils.dpToPx(c, 5);
        ll.setPadding(p, 0, p, 0);
        ll.setGravity(Gravity.RIGHT);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setVisibility(View.VISIBLE);

        TextView tv = new TextView(c);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the first text take all the width left over by the value text and the
        // arrow.
        lp.weight = 1;
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.BLACK);
        tv.setId(0);
        tv.setCompoundDrawablePadding(p);
        ll.addView(tv);

        TextView tv1 = new TextView(c);
        tv1.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(c, 50)));
        tv1.setGravity(Gravity.CENTER_VERTICAL);
        tv1.setId(1);
        ll.addView(tv1);

        ImageView iv = new ImageView(c);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(lp1);
        iv.setImageResource(R.drawable.detail_arrow);
        iv.setId(2);
        ll.addView(iv);
        return ll;
    }

    /**
     * Inflates one empty attribute row, gives it id id + ID_OFFSET and appends it to areaView.
     * areaView must be a LinearLayout, or the cast fails. A null inflater is created from the
     * context.
     */
    public static View inflateAttrRow(Context c, View areaView, @Nullable LayoutInflater inflater, int id) {
        if (inflater == null) {
            inflater = LayoutInflater.from(c);
        }
        // Inflating with a null root drops the layout root's layout params; addView then applies
        // the LinearLayout defaults.
        View item = inflater.inflate(R.layout.goods_detail_displayarea_onelineitem, null);
        item.setId(id + ID_OFFSET);
        TextView attr = (TextView) item.findViewById(R.id.item_attr);
        TextView value = (TextView) item.findViewById(R.id.item_value);
        // Both texts start empty, so a row that has not been bound yet shows nothing.
        attr.setText("");
        value.setText("");

        LinearLayout vg = (LinearLayout) areaView;
        vg.addView(item);
        return item;
    }

    /**
     * Fills the attribute row at index. If areaView has no view with that id, the row is inflated
     * and appended first.
     */
    public static View bindAttrRow(Context c, View areaView, int index, String attr,
                                 @Nullable Integer attrColor, @Nullable Integer attrIcon,
                                 String value, @Nullable Integer valueColor) {
        View item = areaView.findViewById(index + ID_OFFSET);
        if (item == null) {
            item = inflateAttrRow(c, areaView, null, index);
        }

        TextView tv = (TextView) item.findViewById(R.id.item_attr);
        if (attr == null) tv.setText("");
        else tv.setText(attr);
        // With no color given, the label color is reset to gray, so a reused row does not keep an
        // earlier color. The value color and the icon, by contrast, change only when a value is
        // given.
        if (attrColor != null) {
            tv.setTextColor(attrColor);
        } else {
            tv.setTextColor(Color.GRAY);
        }
        if (attrIcon != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(attrIcon, 0, 0, 0);
        }

        tv = (TextView) item.findViewById(R.id.item_value);
        if (value == null) tv.setText("");
        else tv.setText(value);
        if (valueColor != null) {
            tv.setTextColor(valueColor);
        }

        return item;
    }

    /**
     * Binds text only, with the default label color and no icon.
     */
    public static View bindAttrRowSimple(Context c, View areaView, int index, String attr, String value) {
        return bindAttrRow(c, areaView, index, attr, null, null, value, null);
    }

    /**
     * Like inflateAttrRow, but uses the quantity-selection row layout and does not clear any text.
     */
    public static View inflateBuyNumRow(Context c, View areaView, @Nullable LayoutInflater inflater, int id) {
        if (inflater == null) {
            inflater = LayoutInflater.from(c);
        }

        View item = inflater.inflate(R.layout.goods_detail_displayarea_buynum_onelineitem, null);
        item.setId(id + ID_OFFSET);

        LinearLayout vg = (LinearLayout) areaView;
        vg.addView(item);
        return item;
    }

    /**
     * Replaces the stars in the rank star container of the existing row at index. The row must
     * already be in areaView and hold R.id.rankStar; otherwise the lookup returns null and the
     * call throws.
     */
    public static void fillRankStars(Context c, View areaView, int index, int rank) {
        RankInfo ranks = RankIconHelper.createRank(rank, true);
        int starCount = RankIconHelper.getRankLevel(ranks);

        View view = areaView.findViewById(index + ID_OFFSET);
        LinearLayout rankLL = (LinearLayout) view.findViewById(R.id.rankStar);
        // Clearing first means repeated calls show the new count instead of adding to the old
        // stars.
        rankLL.removeAllViews();
        for (int i = 0; i < starCount; i++) {
            ImageView star = createStarView(c, ranks);
            rankLL.addView(star);
        }
    }

    /**
     * Inflates a display area, sets up its title bar and adds count empty attribute rows, then
     * appends the area to container. For example, count 2 makes rows with ids 1015 and 1016.
     */
    public static ViewGroup createDisplayArea(ViewGroup container, boolean bShowTitle, String title, int count) {
        Context c = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        LinearLayout displayArea = (LinearLayout) inflater.inflate(
                R.layout.goods_detail_displayarea, null);

        if (bShowTitle) {
            TextView txtView = (TextView) displayArea.findViewById(R.id.area_title);
            // When the title bar is shown but there is no title text, the text view is hidden and
            // 5 dp of top padding takes its place.
            if (title == null || title.length() == 0) {
                displayArea.setPadding(0, AppUtils.dpToPx(c, 5), 0, 0);
                txtView.setVisibility(View.GONE);
            } else {
                txtView.setText(title);
            }
        } else {
            // With bShowTitle false the whole title bar is hidden and title is ignored.
            displayArea.findViewById(R.id.displayArea_titleBar).setVisibility(View.GONE);
        }

        for (int i = 0; i < count; i++) {
            inflateAttrRow(c, displayArea, inflater, i);
        }
        container.addView(displayArea);
        return displayArea;
    }

    /**
     * Returns the size at which the image view draws its drawable: the drawable bounds times the
     * image matrix's scale entries. For example, bounds of 200 by 100 with both scales at 0.5 give
     * 100 by 50. The view must have a drawable.
     */
    public static ViewSize getImageScale(ImageView view) {
        int width = view.getDrawable().getBounds().width();
        int height = view.getDrawable().getBounds().height();

        Matrix matrix = view.getImageMatrix();
        // Matrix.getValues fills the first nine entries, with index 0 the x scale and index 4 the
        // y scale. Rotation or skew in the matrix is not taken into account.
        float[] values = new float[10];
        matrix.getValues(values);
        float xScale = values[0];
        float yScale = values[4];
        return new ViewSize((int) (width * xScale), (int) (height * yScale));
    }
}
