/*
 * Answers a page's file request by storing its ChooserResult on the activity, then launching a
 * system chooser for an intent that accepts any MIME type.
 */
package app.ui.listeners;

import android.content.Intent;

import webshell.browser.main.MainActivity;
import webshell.browser.main.StringDecoder;
import app.webload.ChooserResult;
import app.webload.FileChooserCallback;

public final class FileChooserHandler extends FileChooserCallback {
  public final MainActivity activity;

  public FileChooserHandler(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void openFileChooser(ChooserResult result) {
    activity.mInputFilePathCallback = result;

    Intent intent = new Intent(StringDecoder.decode(""));
    intent.addCategory(StringDecoder.decode(""));
    intent.setType("*/*");
    // Request code 10000 identifies this chooser when the activity receives its result.
    activity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decode("")), 10000);
  }
}
