/*
 * Builds a GroupDrawable from an integer type and a list of child images that the shared source
 * looks up by index. One Anim_Image entry can name several indices, and each image that resolves
 * is appended in the listed order. Other keys go to the shared base handling.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.DrawableItem;
import app.model.GroupDrawable;
import app.report.util.ReportUtils;
import config.loader.ConfigManager;

import java.util.ArrayList;

public class AnimImageParser extends StyledElementParser {
    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Anim_Image")) {
            // Comma-separated image indices
            int[] imageIndexList = ImeUtils.splitToInts(value, ",");

            DrawableItem image;
            for (int i = 0; i < imageIndexList.length; i++) {
                // For an entry such as "2,5", the lookups use keys built from "Image" followed by
                // 2 and then 5. They use the same lookup kind 6 that ImageParser uses.
                image = (DrawableItem) source.resolveValue(6, ReportUtils.startBuilder("Image").append(imageIndexList[i]).toString(), null);
                // An index that resolves to null is skipped, so children holds only the images
                // that were found. The list is created only when the first image resolves.
                if (image != null) {
                    GroupDrawable ad = (GroupDrawable) element;
                    if (ad.children == null) {
                        ad.children = new ArrayList<>();
                    }

                    ad.children.add(image);
                }
            }

        } else if (key.equalsIgnoreCase("Type")) {
            ((GroupDrawable) element).type = value != null ? Integer.valueOf(value) : 0;
        } else {
            // Type never reaches this call, so here Type sets GroupDrawable.type instead of the
            // base flags. A null value gives 0.
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new GroupDrawable();
    }
}
