/*
 * Keeps style drawables and int arrays in SparseArrays, each split into a normal and an overlay
 * set, and into flat maps keyed by a definition key or nested maps keyed by an outer key and then
 * an index. The add methods create each container on first use, so any of these fields may still
 * be null and readers check for that. scaleAll resizes text and group styles in place across the
 * flat and nested drawable sets. getArray looks for an int array in the nested arrays first and
 * falls back to the flat arrays by index.
 */
package app.style;

import android.util.SparseArray;
import app.model.BaseDrawable;
import app.model.GroupStyle;
import app.model.TextStyle;
import app.model.TextStyleState;

public class ElementMap
{
    /**
     * Filled only by addIndexedElement, which replaces any entry at the same index; scaleAll does
     * not visit this set.
     */
    public SparseArray<BaseDrawable> indexedElements;

    public boolean enabled = false;

    /**
     * Flat drawable sets keyed by definition key; addElement chooses between the two by its
     * isOverlay flag.
     */
    public SparseArray<BaseDrawable> elements;
    public SparseArray<BaseDrawable> overlayElements;
    /**
     * Nested drawable sets: the outer key is a plain definition key or a group/definition complex
     * key, and the inner key is an index.
     */
    public SparseArray<SparseArray<BaseDrawable>> nestedElements;
    public SparseArray<SparseArray<BaseDrawable>> nestedOverlays;

    /**
     * Flat arrays keyed by definition key; getArray reads them by its index argument as the last
     * fallback.
     */
    public SparseArray<int[]> arrays;
    public SparseArray<int[]> overlayArrays;
    /**
     * Nested arrays are filled with the group key as the outer key and the definition key as the
     * inner key.
     */
    public SparseArray<SparseArray<int[]>> nestedArrays;
    public SparseArray<SparseArray<int[]>> nestedOverlayArrays;

    public float scale = 1f;

    /**
     * Scales one set in place. A TextStyle or TextStyleState size above 0 is multiplied and
     * truncated toward zero, so 15 at 1.5 becomes 22, while sizes of 0 or less stay as they are. A
     * GroupStyle gets setScale(scaleGroup), and other drawable types are left alone. A null or
     * empty set does nothing.
     */
    public final void scaleArray(SparseArray<BaseDrawable> array, float scale, float scaleGroup)
    {
        if (array != null && array.size() > 0)
        {
            for (int i = 0; i < array.size(); i++)
            {
                BaseDrawable element = array.valueAt(i);

                if (element instanceof TextStyle)
                {
                    TextStyle textStyle = (TextStyle) element;
                    if (textStyle.textSize > 0)
                    {
                        textStyle.textSize = (int)(textStyle.textSize * scale);
                    }
                }
                else if (element instanceof TextStyleState)
                {
                    TextStyleState textStyle = (TextStyleState) element;
                    if (textStyle.textSize > 0)
                    {
                        textStyle.textSize = (int)(textStyle.textSize * scale);
                    }
                }
                else if (element instanceof GroupStyle)
                {
                    GroupStyle groupStyle = (GroupStyle) element;
                    groupStyle.setScale(scaleGroup);
                }
            }
        }
    }

    /**
     * Scaling multiplies the stored sizes, so repeated calls compound: two calls at 2 turn a size
     * of 10 into 40. Only the flat and nested drawable sets are visited; indexedElements and the
     * int arrays are not.
     */
    public void scaleAll(float scale, float scaleGroup)
    {
        // With both factors at 1 nothing would change, so the walk is skipped.
        if (scale == 1f && scaleGroup == 1f)
        {
            return;
        }

        scaleArray(elements, scale, scaleGroup);
        scaleArray(overlayElements, scale, scaleGroup);

        if (nestedElements != null)
        {
            for (int i = 0; i < nestedElements.size(); i++)
            {
                SparseArray<BaseDrawable> elementGroup = nestedElements.valueAt(i);
                scaleArray(elementGroup, scale, scaleGroup);
            }
        }

        if (nestedOverlays != null)
        {
            for (int i = 0; i < nestedOverlays.size(); i++)
            {
                SparseArray<BaseDrawable> elementGroup = nestedOverlays.valueAt(i);
                scaleArray(elementGroup, scale, scaleGroup);
            }
        }
    }

    /**
     * Stores element at index inside the inner set for groupKey and defKey, creating the chosen
     * container and the inner set when they are missing. Unlike addElement, addElementAt and
     * addIndexedElement, it does not call setLayer.
     */
    public void addNestedElement(int groupKey, int defKey, int index, BaseDrawable element, boolean isOverlay)
    {
        SparseArray<SparseArray<BaseDrawable>> array;
        if (isOverlay)
        {
            if (nestedOverlays == null)
                nestedOverlays = new SparseArray<>();
            array = nestedOverlays;
        }
        else
        {
            if (nestedElements == null)
                nestedElements = new SparseArray<>();
            array = nestedElements;
        }

        // A defKey of -1 stores nothing, though the outer container has already been created
        // above.
        if (defKey == -1)
        {
            return;
        }

        int complexKey;
        // With a group, the group key goes into the upper bits: groupKey 3 and defKey 5 give 3 <<
        // 16 | 5 = 196613. Keys stay distinct only while defKey fits in 0..65535, and group 0
        // gives the same key as no group.
        if (groupKey != -1 )
        {
            // Make complex keys
            complexKey = groupKey << 16 | defKey;
        }
        else
        {
            complexKey = defKey;
        }

        SparseArray<BaseDrawable> def = array.get(complexKey);
        if (def == null)
        {
            def = new SparseArray<>();
            // SparseArray.append is fast when index is above all current keys and otherwise acts
            // like put, so a repeated index replaces the earlier element.
            def.append(index, element);
            array.append(complexKey, def);
        }
        else
        {
            def.append(index, element);
        }
    }


    /**
     * Same storage as addNestedElement, but the caller passes an already combined key, and the
     * element is set to layer 1 first.
     */
    public void addElementAt(int complexKey, int index, BaseDrawable element, boolean isOverlay)
    {
        SparseArray<SparseArray<BaseDrawable>> array;
        element.setLayer(1);
        if (isOverlay)
        {
            if (nestedOverlays == null)
                nestedOverlays = new SparseArray<>();
            array = nestedOverlays;
        }
        else
        {
            if (nestedElements == null)
                nestedElements = new SparseArray<>();
            array = nestedElements;
        }

        SparseArray<BaseDrawable> events = array.get(complexKey);
        if (events == null)
        {
            events = new SparseArray<>();
            events.append(index, element);
            array.append(complexKey, events);
        }
        else
        {
            events.append(index, element);
        }
    }

    /**
     * Files items under groupKey and then defKey, replacing any array already at that pair; the
     * keys are used as given, not combined as in addNestedElement.
     */
    public void addNestedArray(int groupKey, int defKey, int[] items, boolean isOverlay)
    {
        SparseArray<SparseArray<int[]>> array;
        if (isOverlay)
        {
            if (nestedOverlayArrays == null)
                nestedOverlayArrays = new SparseArray<>();
            array = nestedOverlayArrays;
        }
        else
        {
            if (nestedArrays == null)
                nestedArrays = new SparseArray<>();
            array = nestedArrays;
        }

        SparseArray<int[]> def = array.get(groupKey);
        if (def == null)
        {
            def = new SparseArray<>();
            array.put(groupKey, def);
        }
        def.put(defKey, items);
    }

    /**
     * Sets layer 1 and puts the element at index, replacing any earlier one there.
     */
    public void addIndexedElement(int index, BaseDrawable element)
    {
        if (indexedElements == null)
        {
            indexedElements = new SparseArray<>();
        }

        element.setLayer(1);
        indexedElements.put(index, element);
    }

    /**
     * Sets layer 1 and files the element under defKey in the flat normal or overlay set; a
     * repeated defKey replaces the earlier element.
     */
    public void addElement(int defKey, BaseDrawable element, boolean isOverlay)
    {
        SparseArray<BaseDrawable> array;
        element.setLayer(1);
        if (isOverlay)
        {
            if (overlayElements == null)
                overlayElements = new SparseArray<>();
            array = overlayElements;
        }
        else
        {
            if (elements == null)
                elements = new SparseArray<>();
            array = elements;
        }

        array.append(defKey, element);
    }

    /**
     * Puts items under defKey in the flat normal or overlay arrays, replacing any earlier array
     * with that key.
     */
    public void addArray(int defKey, int[] items, boolean isOverlay)
    {
        SparseArray<int[]> array;
        if (isOverlay)
        {
            if (overlayArrays == null)
                overlayArrays = new SparseArray<>();
            array = overlayArrays;
        }
        else
        {
            if (arrays == null)
                arrays = new SparseArray<>();
            array = arrays;
        }

        array.put(defKey, items);
    }

    /**
     * Chooses an inner set from the nested arrays by trying the outer keys in this order: the
     * complex key, then defKey, then groupKey. It then takes that set's entry at index, and if
     * nothing is found it reads the flat arrays at index. For example, groupKey 3 and defKey 5 try
     * 196613, then 5, then 3. It returns null when no stage finds an array.
     */
    public int[] getArray(int groupKey, int defKey, int index, boolean isOverlay)
    {
        SparseArray<SparseArray<int[]>> array = isOverlay ? nestedOverlayArrays : nestedArrays;
        SparseArray<int[]> events = isOverlay ? overlayArrays : arrays;
        int[] target = null;

        if (array != null)
        {
            SparseArray<int[]> def = null;

            // The complex-key and plain defKey lookups run only when both keys are set. With
            // groupKey -1 the nested arrays are skipped entirely and only the flat arrays at index
            // are read.
            if (defKey != -1 && groupKey != -1)
            {
                def = array.get(groupKey << 16 | defKey);

                if (def == null)
                {
                    def = array.get(defKey);
                }
            }

            if (def == null && groupKey != -1)
            {
                def = array.get(groupKey);
            }

            if (def != null)
            {
                target = def.get(index);
            }
        }

        if (target == null && events != null)
        {

            target = events.get(index);
        }

        return target;
    }


}
