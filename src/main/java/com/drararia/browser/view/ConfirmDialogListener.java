/*
 * Dialog button listener that confirms the held JsResult on a click; the which argument is
 * ignored, so every button it is set on confirms.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmDialogListener
  implements DialogInterface.OnClickListener
{
  final BrowserView.ChromeClient chromeClient;
  final JsResult result;

  ConfirmDialogListener(BrowserView.ChromeClient chromeClient, JsResult result)
  {
    this.chromeClient = chromeClient;
    this.result = result;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }
}
