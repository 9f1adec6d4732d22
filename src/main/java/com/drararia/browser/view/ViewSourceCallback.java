/*
 * Passes a String delivered to this ValueCallback to a new BrowserView.InJavaScriptLocalObj,
 * reached through the runnable's chrome client.
 */
package com.drararia.browser.view;

import android.webkit.ValueCallback;

class ViewSourceCallback
  implements ValueCallback<String>
{
  final PageTitleRunnable pageTitleRunnable;

	ViewSourceCallback(PageTitleRunnable pageTitleRunnable)
	{
    this.pageTitleRunnable = pageTitleRunnable;
  }

  public void onReceiveValue(String value)
  {
	  showSource(value);
  }
  
  public void showSource(String str){
	  this.pageTitleRunnable.chromeClient.browserView
      .new InJavaScriptLocalObj().showSource(str);
  }
}
