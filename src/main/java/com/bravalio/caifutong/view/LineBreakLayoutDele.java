/*
 * Builds one inflated item per string, each with a name text and a delete image, and flows the
 * items left to right, wrapping to a new row when the next item would pass this layout's width.
 * setLables rebuilds the children, and a tap on an item's delete image reports that item's index
 * to the listener set with setOnPlayClickListener. onMeasure runs the wrapping rule only to count
 * rows and derive the height, then onLayout repeats it to place each child. Both use the
 * horizontal gap and row gap read from the layout's attributes, which default to 10px when absent.
 */
package com.bravalio.caifutong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.caifutong.R;

import java.util.ArrayList;
import java.util.List;

public class LineBreakLayoutDele extends ViewGroup {
    private static final String TAG = "LineBreakLayout";
    /**
     * 左右相隔的距离
     */
    private int LEFT_RIGHT_SPACE;
    /**
     * 行间隔
     */
    private int ROW_SPACE;

    /**
     * Read when a click happens, so a listener set after setLables still receives clicks; while it
     * is null, delete taps do nothing.
     */
    OnPlayClickListener onItemPlayClick;


    public LineBreakLayoutDele(Context context) {
        this(context, null);
    }

    public LineBreakLayoutDele(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayoutDele(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取在attr.xml中添加的属性标签
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        //初始化两个参数（从名字可以看出这两个参数的意义），默认值是10
        //如你在布局文件定义了app:LEFT_RIGHT_SPACE="15"，则LEFT_RIGHT_SPACE=15px
        LEFT_RIGHT_SPACE = typedArray.getDimensionPixelSize(R.styleable.LineBreakLayout_LEFT_RIGHT_SPACE, 10);
        ROW_SPACE = typedArray.getDimensionPixelSize(R.styleable.LineBreakLayout_ROW_SPACE, 10);

        typedArray.recycle();
        Log.v(TAG, "ROW_SPACE=" + ROW_SPACE + "   LEFT_RIGHT_SPACE=" + LEFT_RIGHT_SPACE);
    }

    public void setOnPlayClickListener(OnPlayClickListener o) {
        onItemPlayClick = o;

    }

    /**
     * position is the index of the label in the list last passed to setLables.
     */
    public interface OnPlayClickListener {
        void onall(int position);
    }

    private List<String> lables;

    /**
     * Removes every existing item view before inflating new ones, so a null or empty list leaves
     * the layout with no children.
     */
    public void setLables(List<String> lables, boolean isSelectedFirst) {
        if (this.lables == null) {
            this.lables = new ArrayList<>();
        }
        removeAllViews();
        // The layout keeps its own copy, so the caller's list is never emptied.
        this.lables.clear();
        if (lables != null) this.lables.addAll(lables);
        if (lables != null && lables.size() > 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            TextView textView;
            ImageView deleteimgage;
            for (int i = 0; i < lables.size(); i++) {
                // Inflated without a parent, so addView gives the item this group's default layout
                // params, which measureChildren then uses.
                View view = layoutInflater.inflate(R.layout.item_lable_dele, null);
                textView = (TextView) view.findViewById(R.id.tv_name);
                deleteimgage = (ImageView) view.findViewById(R.id.iv_delete);
                textView.setText(lables.get(i));
                // The index is fixed when the item is built; after the data changes, setLables
                // must run again so the reported positions match the new list.
                final int finalI = i;
                deleteimgage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemPlayClick != null) onItemPlayClick.onall(finalI);
                    }
                });
                addView(view);
            }
        }
    }

    private List<String> lableSelected = new ArrayList<>();


    public List<String> getSelectedLables() {
        return lableSelected;
    }

    /**
     * Height is derived only when the height spec is not EXACTLY, and with no children it stays 0.
     * Example: width 300, three children 100 wide, gap 10: the remaining width goes 300 to 190 to
     * 80, the third child does not fit, so a second row starts with 190 left; height is 2 × row
     * height + 1 × ROW_SPACE, e.g. 2 × 40 + 10 = 90.
     */
    @Override
    protected void onMeasure(int widthmeasureSpec, int heightmeasureSpec) {
        //容纳当前ViewGroup的高度
        int height = 0;

        //找子View的宽度 和 高度
        measureChildren(widthmeasureSpec, heightmeasureSpec);//表示 测量ViewGroup中子View的大小

        int heightMode = MeasureSpec.getMode(heightmeasureSpec); //高度测量规则
        int heightSize = MeasureSpec.getSize(heightmeasureSpec);

        int widthSize = MeasureSpec.getSize(widthmeasureSpec);

        //手动测量
        if (heightMode != MeasureSpec.EXACTLY) {
            //条件成立，不是精确的
            //遍历所有子view累加height
            int childCount = getChildCount();
            if (childCount > 0) {

                //计算行高
                View view = getChildAt(0);   //索引0 就是第一个View
                // Every row is taken to be as tall as the first child.
                int lineHeight = view.getMeasuredHeight();

                //计算ViewGroup有几行 计算有几行取决于子View有多少个
                int lineCount = 1;
                //剩余宽度
                int lineWidth = widthSize;
                //计算出来行数（行数是不确定的）
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);   //得到子View
                    int childWidth = childAt.getMeasuredWidth();

                    Log.v(TAG, "标签宽度:" + childWidth + " 行数：" + lineCount + "  剩余宽度：" + lineWidth);

                    //处理换行逻辑
                    //本行剩余的宽度-子View的宽度
                    if (lineWidth >= childWidth) {
                        lineWidth = lineWidth - childWidth;
                    } else {
                        lineCount++;
                        // The new row starts with this child already placed, so its width comes
                        // off the full width.
                        lineWidth = widthSize - childWidth;
                    }

                    // The gap is taken after every child, including the last one that fit, so the
                    // remaining width can go negative and force the next child onto a new row.
                    lineWidth = lineWidth - LEFT_RIGHT_SPACE;
                }

                //行数计算完毕

                height = lineCount * lineHeight + (lineCount - 1) * ROW_SPACE;

                Log.v(TAG, "总高度:" + height + " 行数：" + lineCount + "  标签高度：" + lineHeight);
            }
        } else {
            //精确 直接给 容器的宽高赋值
            height = heightSize;
        }

        // Width is the spec's size whatever its mode.
        setMeasuredDimension(widthSize, height);
    }


    /**
     * Coordinates are relative to this group; curLineWidth is the x where the next child starts,
     * and row picks the vertical band.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curLineWidth = 0;
        int row = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            int width = childAt.getMeasuredWidth();
            int height = childAt.getMeasuredHeight();

            //根据子View的测量宽高，确定子View的最新摆放位置
            int currentI = curLineWidth + width;
            // Bottom edge of the child in the current row: with a height of 40 and ROW_SPACE of
            // 10, row 0 ends at 40 and row 1 at 90.
            int currentT = (row) * (height + ROW_SPACE) + height;

            // Wraps by the same rule as onMeasure: the child must fit in this layout's own width.
            if (currentI > r - l) {
                // The wrapped child starts at x 0 of the new row, and the running width restarts
                // from zero before this child's width and gap are added after layout.
                row++;
                currentT = (row) * (height + ROW_SPACE) + height;
                currentI = width;
                curLineWidth = 0;
            }

            // currentI and currentT hold the right and bottom edges, so left and top come from
            // subtracting the child's size.
            int cl = currentI - width;
            int ct = currentT - height;
            int cr = currentI;
            int cb = currentT;

            Log.d(TAG, "left = " + cl + " top = " + ct + " right = " + cr + " botom = " + cb);
            //对子View布局
            childAt.layout(cl, ct, cr, cb);

            //累计当前行已占用的宽度
            curLineWidth = curLineWidth + width + LEFT_RIGHT_SPACE;
        }
    }

}
