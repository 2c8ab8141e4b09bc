package app.selvator.poster;

import android.content.Context;
import android.view.View;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.SelvaTorInfo;
import product.card.contract.ProductCallback;
import product.card.contract.ProductMarker;

public class PosterRenderState implements ProductMarker {

    public PosterTemplateAdapter adapter;
    public Context context;

    public SelvaTorInfo selvaTor;
    public View view;
    public ProductCallback callback;
    public PosterImageLoader imageLoader;
    /**
     * The task is built with this state, so it reads view, context, callback and selvaTor at
     * render time, not at creation.
     */
    public PosterImageLoader.RenderTaskCallback renderTask = new PosterRenderTask(this);
}
