package app.style;

import android.content.Context;

import app.drawable.TintableDrawable;
import app.model.BaseDrawable;
import app.userdata.remote.CandidateRequestService;

/**
 * Starts unlocked with weight 1. clone, mergeWith, createDrawable and copy all return
 * null here, so callers get no copy or drawable.
 */
public class ShapeElement extends BaseDrawable
{
    public boolean locked = false;
    public float weight = 1;

    @Override
    public Object clone()
    {
        return null;
    }

    @Override
    public BaseDrawable mergeWith(BaseDrawable base)
    {
        return null;
    }

    @Override
    public TintableDrawable createDrawable(Context context, CandidateRequestService service, boolean requireBackLayerColor, boolean altColors, float scaleFactor)
    {
        return null;
    }

    @Override
    public BaseDrawable copy()
    {
        return null;
    }
}
