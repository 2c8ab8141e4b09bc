/*
 * Keeps a shared instance whose validateText method tests the given text for emptiness with
 * TextUtils.
 */
package app.text;

import android.text.TextUtils;

public class TextValidator {

    public static TextValidator instance = new TextValidator();

    public void validateText(String text,String reg){
        if(TextUtils.isEmpty(text)){

        }
    }

}
