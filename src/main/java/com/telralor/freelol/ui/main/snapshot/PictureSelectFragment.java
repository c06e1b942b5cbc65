/*
 * Lets the user pick local images from a grid and returns their file URIs to the calling activity
 * as its result. createContentView reads the pick limit from the activity intent, builds the title
 * bar and views, then starts a background scan. showPictures later fills the grid either from an
 * already filled pictures list or by listing currentDir, and puts a camera placeholder at position
 * 0. Selection state lives in selectedMap, keyed by grid position, and is shared by the adapter,
 * the title text and confirmSelection. A capture result with request code 546 is moved into the
 * snapshot folder and returned as the single result instead.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.adapter.CommonAdapter;
import com.telralor.freelol.ui.common.adapter.ViewHolder;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * 本地相册选取图片, 无裁剪
 */
public class PictureSelectFragment extends FragmentRoot {

    public static final int REQUEST_SELECT_PIC = 4097;
    public static final String SELECT_PIC_KEY = "SelectPicKey";
    public static final String SELECT_PIC_LIMIT_KEY = "SelectPicLimitKey"; ///最多选择多张图片, -1表示不限制

    View rootView;
    TitleBar titleBar;

    GridView gridView;
    PictureGridAdapter adapter;

    TextView dirNameView;
    TextView picCountView;

    private int screenHeight;
    LinearLayout bottomBar;
    DirListPopup dirPopup;

    FilenameFilter fileNameFilter;
    /**
     * Grid data source; when still empty at showPictures time it is replaced by the listing of
     * currentDir, and showPictures inserts an empty placeholder at index 0.
     */
    List<PictureItem> pictures = new ArrayList<>();
    /**
     * Only read in convert: when true, position 0 renders as the camera tile instead of an image.
     */
    boolean showCamera = true;

    List<ImageDirectory> dirs = new ArrayList<>();
    File currentDir;
    int selectedIndex = 0;
    int count; // pictures in all scanned folders

    Handler handler = new ImageScanHandler(this);
    /**
     * The default of 1 applies only when the activity has no intent; otherwise the intent extra
     * replaces it, falling back to -1 (no limit) when the extra is absent.
     */
    int maxPick = 1;

    /**
     * 按位置记录图片是否被选中
     */
    public HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

    // 每个文件夹内的图片信息
    public class PictureItem {
        private String name;    //文件名
        private String path;    //文件路径

        public PictureItem(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.picture_select, null);

        Intent intent = getActivity().getIntent();
        if (null != intent) {
            maxPick = intent.getIntExtra(SELECT_PIC_LIMIT_KEY, -1);
        }

        updateTitleBar();
        findViews();
        initListeners();
        // findViews must run before this, because showPictures and initDirPopup read gridView,
        // dirNameView, picCountView and screenHeight, which are set there.
        scanImages();

        return rootView;
    }

    @Override
    public void onStateChanged(int nLoginState) {
        updateTitleBar();
    }

    String getTitleText() {
        // Title by limit: -1 gives the generic text and 1 the single-image text; any other value
        // shows progress, e.g. maxPick 3 with two true entries in selectedMap gives "已选择2/最多3张图片".
        if (-1 == maxPick) {
            return "选择图片";
        } else if (1 == maxPick) {
            return "选择一张图片";
        } else {
            int nPickCount = getSelectedCount();
            return String.format("已选择%d/最多%d张图片", nPickCount, maxPick);
        }
    }

    // 设置标题栏
    void updateTitleBar() {

        // The title bar is created once and reused, so later calls such as onStateChanged only
        // refresh the text.
        if(titleBar == null) {
            titleBar = new TitleBar(getActivity());
            titleBar.showBackButton();
        }

        titleBar.setTitleText(getTitleText());
    }

    /**
     * 获取控件对象
     */
    void findViews() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Kept for initDirPopup, which sizes the folder popup from it.
        screenHeight = outMetrics.heightPixels;

        gridView = (GridView) rootView.findViewById(R.id.id_gridView);
        dirNameView = (TextView) rootView.findViewById(R.id.choose_pic_dir);
        picCountView = (TextView) rootView.findViewById(R.id.pic_count);

        bottomBar = (LinearLayout) rootView.findViewById(R.id.id_bottom_bar);
    }

    void initListeners() {
        // Tapping anywhere on the bottom bar opens the folder list; the OK button inside it has
        // its own listener, which takes clicks on that button.
        bottomBar.setOnClickListener(new ShowDirPopupListener(this));

        ((Button) bottomBar.findViewById(R.id.select_ok_btn)).setOnClickListener(new PictureSelectClickListener(this));
    }

    final void confirmSelection() {
        // With no adapter yet, because the grid has not been filled, the vector stays empty and
        // the "nothing selected" toast is shown.
        Vector<String> selectImages = new Vector<String>();
        if (null != adapter) {
            adapter.getSelectedImages(selectImages);
        }
        int nSelectCount = selectImages.size();
        if (0 == nSelectCount) {
            ToastUtil.showToast(getActivity(), "没有选择图片");
            return;
        }

        // The limit check only runs when a limit is set; e.g. maxPick 2 with three selections
        // shows a toast and keeps the screen open.
        if (-1 != maxPick) {
            if (nSelectCount > maxPick) {
                ToastUtil.showToast(getActivity(), "只能选择" + maxPick + "张图片");
                return;
            }
        }

        Intent n_intent = new Intent();
        StringBuilder sbResult = new StringBuilder();
        for (int i = 0; i < nSelectCount; ++i) {
            sbResult.append(selectImages.get(i));
            if (i != (nSelectCount - 1)) {
                sbResult.append(";");
            }
        }
        n_intent.putExtra(SELECT_PIC_KEY, sbResult.toString());
        getActivity().setResult(Activity.RESULT_OK, n_intent);
        getActivity().finish();
    }

    /**
     * 将扫描到的图片显示到网格中
     */
    final void showPictures() {
        // Nothing can be shown only when there is neither a preloaded list nor a folder to list.
        if (null == currentDir && 0 == pictures.size()) {
            ToastUtil.showToast(getActivity(), "没有发现图片!");
            return;
        }

        // A non-empty pictures list is used as it is; otherwise the folder is listed, and
        // listImages returns null when the folder cannot be listed.
        if (0 == pictures.size())
            pictures = listImages(currentDir);
        // This empty-named placeholder is drawn by convert as the camera tile, so real images
        // start at position 1, and selectedMap keys count the placeholder as well.
        pictures.add(0, new PictureItem("", ""));
        // showCamera
        adapter = new PictureGridAdapter(
                getActivity(),
                pictures,
                R.layout.pic_select_grid_item,
                (currentDir == null) ? null : currentDir.getAbsolutePath()
        );
        gridView.setAdapter(adapter);

        dirNameView.setText(Html.fromHtml("<u>所有图片</u>"));
        // The count is the list size, which includes the placeholder, e.g. 5 images display "6张".
        picCountView.setText(pictures.size() + "张");
    }

    // 创建popupwindow
    final void initDirPopup() {
        // Must run after findViews, since the popup height is 70% of screenHeight, e.g. 1920 px
        // gives 1344 px.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pic_list_dir, null);

        // 设置宽度
        dirPopup = new DirListPopup(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (screenHeight * 0.7),
                dirs,
                contentView
        );
        // Dismissal and folder choice are handled by listener objects that hold this fragment.
        dirPopup.setOnDismissListener(new RestoreWindowAlphaListener(this));
        dirPopup.setListener(new DirSelectedListener(this));
    }

    // 创建工作线程获取最新图片信息
    void scanImages() {
        // Without mounted external storage the scan is skipped and no loading indicator is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(getActivity(), "暂无外部存储!");
            return;
        }

        // The folder walk runs on a new thread so the UI thread is not blocked.
        showLoading(true, false);
        // 利用一个子线程遍历图片并加载进一个列表中
        new Thread(new MediaScanTask(this)).start();
    }

    /**
     * 封装一个图片扫描的过滤器. 只取.jpg, .png, .jpeg格式的图片
     */
    private class ImageFileFilter implements FilenameFilter {
        /**
         * The fragment argument is not stored; filtering depends only on isImageFile.
         */
        ImageFileFilter(PictureSelectFragment fragment) {
        }

        @Override
        public boolean accept(File dir, String filename) {
            return isImageFile(filename);
        }
    }

    boolean isImageFile(String strFileName) {
        // The suffix match is case-sensitive, so "a.JPG" and "b.gif" are rejected while "c.jpeg"
        // passes.
        return strFileName.endsWith(".jpg") ||
                strFileName.endsWith(".png") ||
                strFileName.endsWith(".jpeg");
    }

    /**
     * 传入指定的文件夹中获取所有图片的信息
     */
    List<PictureItem> listImages(File dir) {
        // Stays null when dir.list returns null, which happens when dir is not a directory or an
        // I/O error occurs.
        List<PictureItem> pictures = null;
        if (null == fileNameFilter) {
            fileNameFilter = new ImageFileFilter(this);
        }

        // The filter is built lazily once and reused for later listings.
        String[] names = dir.list(fileNameFilter);
        if (null != names) {
            pictures = new ArrayList<>();

            // 遍历所有图片名字,并生成PictureItem实例
            int nLength = names.length;
            for (int i = 0; i < nLength; ++i) {
                // Only the bare file name is stored and path stays null; the full URI is rebuilt
                // from the adapter's dirPath in toImageUri.
                pictures.add(new PictureItem(names[i], null));
            }
        }
        return pictures;
    }

    /**
     * Counts only true entries, since deselected positions can remain in the map with the value
     * false.
     */
    public int getSelectedCount() {
        int nCount = 0;
        for (Map.Entry<Integer, Boolean> oneItem : selectedMap.entrySet()) {
            if (oneItem.getValue()) {
                ++nCount;
            }
        }
        return nCount;
    }

    public class PictureComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((PictureItem) lhs, (PictureItem) rhs);
        }

        /**
         * Descending by path, so "/d/b.jpg" sorts before "/d/a.jpg"; both items need a non-null
         * path.
         */
        public int compareItems(PictureItem lhs, PictureItem rhs) {
            // 要求文件降序排列
            return rhs.getPath().compareTo(lhs.getPath());
        }
    }

    /**
     * Binds PictureItems to grid tiles, loads thumbnails through Universal Image Loader and
     * records taps in the enclosing fragment's selectedMap.
     */
    public class PictureGridAdapter extends CommonAdapter<PictureItem> {
        final PictureSelectFragment fragment = PictureSelectFragment.this;
        DisplayImageOptions displayOptions = null;
        View.OnClickListener clickListener = null;

        private String dirPath;

        /**
         * dirPath may be null, in which case item names are used as URIs unchanged.
         */
        public PictureGridAdapter(Context context, List<PictureItem> dataList, int itemLayoutId, String dirPath) {
            super(context, dataList, itemLayoutId);

            this.dirPath = dirPath;
        }

        public void getSelectedImages(Vector<String> selectImages) {
            // Looks up each true position in the adapter, so map keys must still match positions
            // in the current data list.
            for (Map.Entry<Integer, Boolean> oneItem : selectedMap.entrySet()) {
                Integer position = oneItem.getKey();
                if (oneItem.getValue()) {
                    PictureItem item = (PictureItem) getItem(position);
                    selectImages.add(toImageUri(item.getName()));
                }
            }
        }

        void setImageResource2(ViewHolder holder, int viewId, int resId) {
            ImageView cameraImageView = (ImageView) holder.getView(viewId);
            cameraImageView.setImageResource(resId);
        }

        void loadImage(ViewHolder holder, int viewId, String uri) {
            ImageView cameraImageView = (ImageView) holder.getView(viewId);

            // Options are built once: no memory cache, RGB_565 at 2 bytes per pixel instead of 4
            // for ARGB_8888, and integer subsampling while decoding.
            if (null == displayOptions) {
                displayOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();
            }

            ImageLoader.getInstance().displayImage(uri, cameraImageView, displayOptions);
        }

        /**
         * One listener instance is shared by every image tile.
         */
        View.OnClickListener getClickListener() {
            if (null == clickListener) {
                clickListener = new GridItemCheckListener(this);
            }
            return clickListener;
        }

        /**
         * Positions never touched have no entry and count as unselected.
         */
        boolean isSelected(int position) {
            Boolean isSelected = selectedMap.get(position);
            if (null == isSelected) {
                return false;
            }
            return isSelected.booleanValue();
        }

        void setItemSelected(ViewHolder holder, boolean isSelected) {
            // The holder's position is the map key, the same index used by isSelected and
            // getSelectedImages.
            int nPosition = holder.getPosition();
            ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
            ImageView selectedImageView = (ImageView) holder.getView(R.id.id_item_select);

            if (!isSelected) {
                // Deselecting writes false only for positions already in the map, so untouched
                // positions stay absent.
                if (null != selectedMap.get(nPosition)) {
                    selectedMap.put(nPosition, false);
                }
                selectedImageView.setImageResource(R.drawable.picture_unselected);
                imageView.setColorFilter(null);

            } else {
                selectedMap.put(nPosition, true);
                selectedImageView.setImageResource(R.drawable.pictures_selected);
                // Selected tiles are darkened with a semi-transparent black filter (alpha 0x77).
                imageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }

        @Override
        public void convert(int position, ViewHolder holder, PictureItem item) {
            ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
            ImageView selectView = (ImageView) holder.getView(R.id.id_item_select);

            // Position 0 becomes the camera tile only when showCamera is true; its select marker
            // is hidden and a tap goes to GridPreviewClickListener.
            if (0 == position && showCamera) {
                setImageResource2(holder, R.id.id_item_image, R.drawable.photograph);
                selectView.setVisibility(View.GONE);
                imageView.setOnClickListener(new GridPreviewClickListener(this));

            } else {
                setImageResource2(holder, R.id.id_item_image, R.drawable.pictures_no);
                setImageResource2(holder, R.id.id_item_select, R.drawable.picture_unselected);

                String fullUri = toImageUri(item.getName());
                loadImage(holder, R.id.id_item_image, fullUri);
                // Restores this position's stored selection on each bind, so a reused tile view
                // shows the state of its current position.
                setItemSelected(holder, isSelected(holder.getPosition()));

                imageView.setColorFilter(null);
                imageView.setOnClickListener(getClickListener());
            }
        }

        private String toImageUri(String name) {
            return (null != dirPath) ? "file://" + dirPath + "/" + name : name;
        }
    }

    /**
     * 将指定UNIX时间格式化成字符串
     *
     * @param seconds UNIX时间
     * @return "yyyy年MM月dd日 HH-mm-ss"格式的上海时间
     */
    public static String formatDate(long seconds) {
        // Sets the user.timezone property and the process-wide default time zone to Asia/Shanghai
        // before formatting, so the formatter, which uses the default zone, renders Shanghai time;
        // this also changes the default for all other code in the process.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH-mm-ss");
        // Input is in seconds, so 1 becomes 1000 ms for Date.
        String values = format.format(new Date(seconds * 1000));
        return values;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 546 equals SnapshotFragment.REQUEST_SNAPSHOT (0x222), so this matches results of
        // captures launched through SnapshotFragment.startSnapshot.
        if (requestCode == 546) {
            handleSnapshot(resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * Reads the same temp file that startSnapshot passes to the capture intent.
     */
    private void handleSnapshot(boolean hasResult) {
        String tempPath = SnapshotFragment.getTempPath();
        File tempFile = new File(tempPath);
        boolean isFileExisted = tempFile.exists();

        // On a cancelled capture nothing is done and the temp file is left in place.
        if (hasResult) {
            if (!isFileExisted) {
                ToastUtil.showToast(getActivity(), "截图失败了");
            } else {
                // The capture is moved from the cache temp file into the snapshot folder under a
                // timestamped name with the fixed prefix "brightco", and that single URI becomes
                // the result.
                String srcPath = SnapshotFragment.buildSavePath("brightco");
                tempFile.renameTo(new File(srcPath));

                String uri = "file://" + srcPath;
                Intent intent = new Intent();
                intent.putExtra(SELECT_PIC_KEY, uri);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }
}
