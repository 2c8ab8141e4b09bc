package app.ini;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractIniLoader {

    public String encoding;
    // 为 true 时构造函数会重新打开并解析一次
    public boolean failed;
    public boolean parsing;

    /**
     * 初始化Ini加载器
     */
    public AbstractIniLoader(Context context, String path, boolean fromAssets, boolean saveDataOnFail) {
        parsing = false;
        encoding = "utf-8";
        // This runs before subclass field initializers, so a subclass field with an initializer
        // would overwrite what parse filled in.
        this.parse(this.openStream(context, path, fromAssets, saveDataOnFail));
        // Re-parses once if failed is still true; IniLoader clears it on entry and sets it only on
        // a read error.
        if (this.failed) {
            this.parse(this.openStream(context, path, fromAssets, saveDataOnFail));
        }
    }

    /**
     * 打开输入流
     */
    public InputStream openStream(Context context, String path, boolean fromAssets, boolean saveDataOnFail) {
        // Returns null on failure. failed becomes true only when an asset fails to open and
        // saveDataOnFail is set.
        InputStream fis = null;
        this.failed = false;

        try {
            if (fromAssets) {
                fis = context.getAssets().open(path);
            } else {
                fis = new FileInputStream(path);
            }
        } catch (IOException e) {
            if (fromAssets && saveDataOnFail) {
                this.failed = true;
            }
        }

        return fis;
    }

    public abstract void parse(InputStream is);

}
