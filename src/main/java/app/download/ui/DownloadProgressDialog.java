/*
 * An AlertDialog that shows a progress bar in one of two layouts, chosen by style before the
 * dialog is created. Setters called before onCreate store their values in the pending fields, and
 * onCreate copies those onto the newly inflated ProgressBar; after that the setters act on the bar
 * directly. In style 1, each change calls postUpdate, which queues a message for a
 * ProgressHandler; the handler reads progress and max back from the bar to refresh the size and
 * percent text. The showing flag follows onStart and onStop and decides whether setProgress writes
 * to the bar.
 */
package app.download.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

import java.text.NumberFormat;

public class DownloadProgressDialog extends AlertDialog
{
    /**
     * The log tag that ProgressHandler uses for its max and progress trace.
     */
    public static final String TAG = "p";

    public ProgressBar progressBar;
    public TextView messageView;

    // 1 selects the horizontal download layout with number and percent text
    public int style = 0;

    /**
     * These hold values set before onCreate. Numbers are applied only when positive and drawables
     * only when non-null, so 0 behaves like "not set".
     */
    public int pendingMax;
    public int pendingProgress;
    public int pendingSecondaryProgress;
    public int pendingIncrement;
    public int pendingSecondaryIncrement;
    public Drawable pendingProgressDrawable;
    public Drawable pendingIndeterminateDrawable;
    public CharSequence pendingMessage;
    public boolean indeterminate;

    /**
     * Set in onStart and cleared in onStop; setProgress touches the bar only while this is true.
     */
    public boolean showing;

    public DownloadProgressDialog(Context context)
    {
        super(context);

        // Formats a fraction as a whole percentage; for example 0.456 becomes 46%, with the exact
        // text depending on the locale.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;

        // Only style 1 creates updateHandler and the number and percent views. In other styles
        // updateHandler stays null, so postUpdate does nothing.
        if (style == 1)
        {
            updateHandler = new ProgressHandler(this);
            view = inflater.inflate(R.layout.download_dialog_progress, null);
            progressBar = (ProgressBar)view.findViewById(R.id.download_progress);
            numberView = (TextView)view.findViewById(R.id.progress_number);
            percentView = (TextView)view.findViewById(R.id.progress_percent);
        }
        else
        {
            view = inflater.inflate(R.layout.progress_dialog, null);
            progressBar = (ProgressBar)view.findViewById(R.id.progress);
            messageView = (TextView)view.findViewById(R.id.message);
        }
        // The view has to be set before super.onCreate at the end of this method, which builds the
        // dialog's content.
        setView(view);

        // The bar is reset first. With max 0, ProgressHandler shows blank number text and "0%"
        // until a pending max is applied.
        progressBar.setProgress(0);
        progressBar.setMax(0);

        if (pendingMax > 0)
        {
            if (progressBar == null)
            {
                pendingMax = pendingMax;
            }
            else
            {
                progressBar.setMax(pendingMax);
                postUpdate();
            }
        }
        // Like the other pending values, this one is applied once the views exist, even though
        // onStart has not run yet.
        if (pendingProgress > 0)
        {
            if (progressBar == null)
            {
                pendingProgress = pendingProgress;
            }
            else
            {
                progressBar.setProgress(pendingProgress);
                postUpdate();
            }
        }
        if (pendingSecondaryProgress > 0)
        {
            if (progressBar == null)
            {
                pendingSecondaryProgress = pendingSecondaryProgress;
            }
            else
            {
                progressBar.setSecondaryProgress(pendingSecondaryProgress);
                postUpdate();
            }
        }
        // Increments are applied after the absolute values; for example, a pending progress of 10
        // and a pending increment of 5 leave the bar at 15.
        if (pendingIncrement > 0)
        {
            if (progressBar == null)
            {
                pendingIncrement = pendingIncrement + pendingIncrement;
            }
            else
            {
                progressBar.incrementProgressBy(pendingIncrement);
                postUpdate();
            }
        }
        if (pendingSecondaryIncrement > 0)
        {
            if (progressBar == null)
            {
                pendingSecondaryIncrement = pendingSecondaryIncrement + pendingSecondaryIncrement;
            }
            else
            {
                progressBar.incrementSecondaryProgressBy(pendingSecondaryIncrement);
                postUpdate();
            }
        }

        if (pendingProgressDrawable != null)
        {
            if (progressBar == null)
            {
                pendingProgressDrawable = pendingProgressDrawable;
            }
            else
            {
                progressBar.setProgressDrawable(pendingProgressDrawable);
            }
        }

        if (pendingIndeterminateDrawable != null)
        {
            if (progressBar == null)
            {
                pendingIndeterminateDrawable = pendingIndeterminateDrawable;
            }
            else
            {
                progressBar.setIndeterminateDrawable(pendingIndeterminateDrawable);
            }
        }

        // The message goes back through setMessage, which now finds progressBar set and routes the
        // text according to style.
        if (pendingMessage != null)
        {
            setMessage(pendingMessage);
        }

        // This is applied even when false, so the bar ends up in exactly the mode that was last
        // requested.
        setIndeterminate(indeterminate);
        // A final refresh makes the number and percent text match the bar even when nothing was
        // pending.
        postUpdate();
        super.onCreate(savedInstanceState);
    }

    public NumberFormat percentFormat;
    public TextView numberView;
    public TextView percentView;

    public Handler updateHandler;

    // Accessors used by ProgressHandler
    public static ProgressBar getProgressBar(DownloadProgressDialog dialog)
    {
        return dialog.progressBar;
    }

    public static TextView getNumberView(DownloadProgressDialog dialog)
    {
        return dialog.numberView;
    }

    public static NumberFormat getPercentFormat(DownloadProgressDialog dialog)
    {
        return dialog.percentFormat;
    }

    public static TextView getPercentView(DownloadProgressDialog dialog)
    {
        return dialog.percentView;
    }

    /**
     * Refreshes are coalesced so that at most one what-0 message is queued. Because the handler
     * reads the bar's current values when it runs, skipping extra posts loses no update.
     */
    public final void postUpdate()
    {
        if (style == 1 && updateHandler != null && !updateHandler.hasMessages(0))
        {
            updateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Before onCreate the value is kept in pendingMax; after that it goes straight to the bar and
     * triggers a text refresh.
     */
    public void setMax(int max)
    {
        if (progressBar != null)
        {
            progressBar.setMax(max);
            postUpdate();
        }
        else
        {
            pendingMax = max;
        }
    }

    public void setIndeterminate(boolean indeterminate)
    {
        if (progressBar != null)
        {
            progressBar.setIndeterminate(indeterminate);
        }
        else
        {
            this.indeterminate = indeterminate;
        }
    }

    /**
     * This depends on showing rather than on progressBar, so until onStart the value only lands in
     * pendingProgress.
     */
    public void setProgress(int value)
    {
        if (showing)
        {
            progressBar.setProgress(value);
            postUpdate();
        }
        else
        {
            pendingProgress = value;
        }
    }

    /**
     * Sets the style of this dialog: 1 selects the horizontal download
     * layout, any other value the plain progress layout. The default is 0.
     * This has to be called before the dialog is shown.
     *
     * @param style The style of this dialog.
     */
    public void setStyle(int style)
    {
        this.style = style;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        showing = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        showing = false;
    }

    /**
     * In style 1 the text goes to AlertDialog's own message area; in other styles it goes to the
     * layout's message view. Before onCreate it is held in pendingMessage.
     */
    @Override
    public void setMessage(CharSequence message)
    {
        if (progressBar != null)
        {
            if (style == 1)
            {
                super.setMessage(message);
            }
            else
            {
                messageView.setText(message);
            }
        }
        else
        {
            pendingMessage = message;
        }
    }
}
