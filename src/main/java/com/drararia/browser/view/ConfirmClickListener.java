/*
 * Dialog button listener that confirms the held JsResult on a click; which button was pressed is
 * ignored, so every button confirms.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final BrowserView.ChromeClient chromeClient;
  final JsResult result;

  ConfirmClickListener(BrowserView.ChromeClient chromeClient, JsResult result)
  {
    this.chromeClient = chromeClient;
    this.result = result;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }
}
