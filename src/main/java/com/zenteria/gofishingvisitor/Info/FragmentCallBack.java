/*
 * Declares three callbacks that each receive a Bundle; implementers decide what each does.
 */
package com.zenteria.gofishingvisitor.Info;

import android.os.Bundle;

public interface FragmentCallBack {  
     public void callbackFun1(Bundle bundle);  
     public void callbackFun2(Bundle bundle);  
     public void callbackFun3(Bundle bundle);  
}
