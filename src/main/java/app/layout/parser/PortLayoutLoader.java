/*
 * Loads one layout's portrait settings. The constructor maps its categories to that layout's
 * global.ini, and init registers a parser for each category it handles. Among them is category 5,
 * which the box and text parsers query for styles. Context use and caching are always enabled.
 */
package app.layout.parser;

import android.content.Context;

import app.report.util.ReportUtils;
import config.loader.ConfigManager;
import widget.style.parser.ElementDispatcher;
import widget.style.parser.ParserFactory;

import java.io.File;

public class PortLayoutLoader extends ConfigManager {

    public Context context;

    public PortLayoutLoader(Context ctx, int layoutId) {
        this.context = ctx;
        // For layoutId 3 the path is "layout", the platform separator, then "3/port/global.ini".
        String lfilename = ReportUtils.startBuilder("layout").append(File.separator).append(layoutId).append("/port/").append("global.ini").toString();
        this.addKey(11, lfilename);
        this.addKey(10, lfilename);
        this.addKey(5, lfilename);
        this.addKey(6, lfilename);
        this.addKey(28, lfilename);
        this.addKey(29, lfilename);
        this.addKey(37, lfilename);

    }

    @Override
    public void init() {
        registerProcessor(11, new BoxParser());
        registerProcessor(10, new TextParser());
        registerProcessor(5, new ParserFactory());
        registerProcessor(6, new ElementDispatcher());
        registerProcessor(28, new WidgetSetParser());
        registerProcessor(29, new KeyForeParser());
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean usesContext() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }


}
