/*
 * Base for drawables that hold TintableDrawable children. Subclasses expose the children by index
 * through getChildCount and getChild, so shared settings can be pushed down to each child.
 */
package app.drawable;

import android.widget.ImageView;

/**
 * 所有包含{@link android.graphics.drawable.Drawable}的{@link android.graphics.drawable.Drawable}基类
 *
 */
public abstract class ParentDrawable extends TintableDrawable {

    public ParentDrawable(String name) {
        super(name);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Stores the scale type on this drawable as well, then passes it to each child in index
        // order. getChild must return a non-null child for every index below getChildCount().
        this.scaleType = scaleType;
        int countg = getChildCount();
        for (int i = 0; i < countg; i++) {
            TintableDrawable td = getChild(i);
            td.setScaleType(scaleType);
        }
    }

    /**
     * 获取子{@link android.graphics.drawable.Drawable}的个数
     *
     * @return 子{@link android.graphics.drawable.Drawable}的个数
     */
    public abstract int getChildCount();

    /**
     * 获取子{@link android.graphics.drawable.Drawable}对象
     *
     * @param index 子{@link android.graphics.drawable.Drawable}对象索引
     * @return 子{@link android.graphics.drawable.Drawable}对象
     */
    public abstract TintableDrawable getChild(int index);
}
