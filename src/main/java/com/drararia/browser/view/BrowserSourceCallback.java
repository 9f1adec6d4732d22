/*
 * Passes a String delivered to this ValueCallback to showSource on a new
 * BrowserView.InJavaScriptLocalObj of the held view.
 */
package com.drararia.browser.view;

import android.webkit.ValueCallback;

class BrowserSourceCallback
  implements ValueCallback<String>
{
  final BrowserView browserView;

  BrowserSourceCallback(BrowserView browserView)
  {
    this.browserView = browserView;
  }

  public void onReceiveValue(String s)
  {
    showSource(s);
  }
  
  public void showSource(String str){
	  browserView.new InJavaScriptLocalObj().showSource(str);
  }
}
