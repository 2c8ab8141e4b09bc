/*
 * Refreshes the style-1 dialog's size and percent text from the ProgressBar's current progress and
 * max on every message, whatever that message contains. It is constructed with the no-argument
 * Handler constructor, so it runs on the looper of the thread that creates it, which is the thread
 * running the dialog's onCreate.
 */
package app.download.ui;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import app.log.Logger;

public class ProgressHandler extends Handler
{
    public final DownloadProgressDialog dialog;

    public ProgressHandler(DownloadProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        int progress = DownloadProgressDialog.getProgressBar(dialog).getProgress();
        int max = DownloadProgressDialog.getProgressBar(dialog).getMax();
        Logger.log(DownloadProgressDialog.TAG, "max = " + max + ",progress = " + progress);

        double dProgress, dMax;
        double unit = 0;
        char unitName = 0;

        TextView tv = DownloadProgressDialog.getNumberView(dialog);
        if (max != 0)
        {
            // The unit depends only on max: bytes below 10, KiB below 1048576, and MiB otherwise.
            // For example, max 5000 with progress 2500 shows 2.44K/4.88K, and max 2097152 with
            // progress 524288 shows 0.50M/2.00M. String.format uses the default locale, so the
            // decimal separator may differ.
            if (max < 10)
            {
                unit = 1;
                unitName = 'B';
            }
            else if (max < 1048576)
            {
                unit = 1024;
                unitName = 'K';
            }
            else
            {
                unit = 1048576;
                unitName = 'M';
            }

            String format = "%.2f" + unitName + "/%.2f" + unitName;
            dProgress = progress;
            dMax = max;
            tv.setText(String.format(format, dProgress / unit, dMax / unit));
        }
        else
        {
            // A max of 0 means the size is not known yet, so the number text is cleared.
            tv.setText("");
        }
        if (DownloadProgressDialog.getPercentFormat(dialog) != null)
        {
            // With max 0, the division below would give NaN, so a fixed "0%" is shown instead.
            if (max == 0)
            {
                DownloadProgressDialog.getPercentView(dialog).setText("0%");
            }
            else
            {
                // The fraction is passed to the percent formatter and the result is bolded; for
                // example, progress 1 of max 3 gives 0.333 and shows a bold "33%".
                double percent = (double)progress / (double)max;
                SpannableString tmp = new SpannableString(DownloadProgressDialog.getPercentFormat(dialog).format(percent));
                tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                DownloadProgressDialog.getPercentView(dialog).setText(tmp);
            }
        }
        else
        {
            DownloadProgressDialog.getPercentView(dialog).setText("");
        }
    }
}
