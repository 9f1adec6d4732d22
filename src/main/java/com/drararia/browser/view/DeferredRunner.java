/*
 * Runnable that puts the given DragHelper back into its idle drag state.
 */
package com.drararia.browser.view;

class DeferredRunner implements Runnable
{
  final DragHelper target;

  DeferredRunner(DragHelper dragHelper)
  {
    this.target = dragHelper;
  }

  public void run()
  {
    this.target.setDragState(DragHelper.STATE_IDLE);
  }
}
