package app.ui.listeners;

import android.content.Intent;

import webshell.browser.main.FileChooserHost;
import webshell.browser.main.StringDecoder;
import app.webload.ChooserResult;
import app.webload.FileChooserCallback;

public final class FileChooserHandler extends FileChooserCallback {
  public final FileChooserHost activity;

  public FileChooserHandler(FileChooserHost activity) {
    this.activity = activity;
  }

  @Override
  public void openFileChooser(ChooserResult cdTransFileChooser) {
    FileChooserHost fileChooserActivity = activity;
    fileChooserActivity.callback = cdTransFileChooser;

    Intent intent = new Intent(StringDecoder.decode(""));
    intent.addCategory(StringDecoder.decode(""));
    intent.setType("*/*");
    fileChooserActivity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decode("")), 0);
  }
}
