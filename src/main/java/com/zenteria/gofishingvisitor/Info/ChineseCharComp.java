/*
 * Orders two objects by Chinese-locale collation and reduces the collator's result to exactly -1,
 * 0 or 1.
 */
package com.zenteria.gofishingvisitor.Info;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ChineseCharComp implements Comparator{  
    public int compare(Object prev, Object next) {  
        Collator myCollator = Collator.getInstance(Locale.CHINA); // 获取中文排序类  
        // Collator.compare(Object, Object) casts both arguments to String, so passing non-strings
        // throws ClassCastException.
        if (myCollator.compare(prev, next) < 0) {  
            return -1;  
        } else if (myCollator.compare(prev, next) > 0) {  
            return 1;  
        } else {  
            return 0;  
        }
    }
}
