/*
 * A themed dialog whose window is sized to the dialog_width dimension with wrap-content height,
 * and whose content is built in onCreate from public fields. onCreate reads message, contentHtml,
 * confirmText and cancelText once, so the caller must assign them before the first show. The
 * cancel and confirm views get ConfirmClickListener with codes 0 and 1. Errors during setup go to
 * the static showAlert helper, show does nothing on a finishing or destroyed activity, and dismiss
 * swallows exceptions.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import shellapp.res.R;

public final class ConfirmDialog extends Dialog {
  public final Context context;

  /**
   * Width 0 and height 300 remain only if the constructor throws before assigning them; onCreate
   * uses both as the size of the content view.
   */
  public int width = 0;
  public int height = 300;
  public CharSequence message = null;
  public String contentHtml = null;
  public String confirmText = null;
  public String cancelText = null;
  public DialogInterface.OnClickListener cancelListener = null;
  public DialogInterface.OnClickListener confirmListener = null;

  public ConfirmDialog(Context context) {
    super(context, R.style.dialog_theme);
    this.context = context;
    try {
      Window window = getWindow();
      width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
      height = ViewGroup.LayoutParams.WRAP_CONTENT;
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = width;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
      // Neither the back key nor an outside touch can close this form, unlike with the
      // two-argument constructor.
      setCanceledOnTouchOutside(false);
      setCancelable(false);
    } catch (Exception e) {
      showAlert(context, e.getLocalizedMessage());
    }
  }

  /**
   * Same window setup, but the dialog can be cancelled with the back key or by touching outside
   * it.
   */
  public ConfirmDialog(Context context, int variant) {
    super(context, R.style.dialog_theme);
    this.context = context;
    try {
      Window window = getWindow();
      width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
      height = ViewGroup.LayoutParams.WRAP_CONTENT;
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = width;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
      setCanceledOnTouchOutside(true);
      setCancelable(true);
    } catch (Exception e) {
      showAlert(context, e.getLocalizedMessage());
    }
  }

  /**
   * Shows an error alert with one OK button wired to AlertOkListener; a null context returns
   * without showing anything.
   */
  public static void showAlert(Context context, String message) {
    if (context == null)
      return;

    AlertDialog alert = new AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.alert_title))
        .setMessage(message)
        .setIcon(R.drawable.alert_icon)
        .setPositiveButton(context.getString(R.string.alert_ok), new AlertOkListener()).create();

    // The system-alert window type places the alert above application windows rather than inside
    // an activity window.
    alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    alert.setCanceledOnTouchOutside(true);
    alert.show();
  }

  @Override
  public void dismiss() {
    // Errors such as a window that has already been detached are ignored.
    try {
      super.dismiss();
    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    View root = View.inflate(context, R.layout.confirm_dialog, null);
    TextView tvCancel = root.findViewById(R.id.cancel);
    TextView tvTips = root.findViewById(R.id.tv_tips);
    TextView tvSure = root.findViewById(R.id.sure);
    TextView tvContent = root.findViewById(R.id.content_text);
    tvContent.setText(Html.fromHtml(contentHtml));
    tvTips.setText(message);
    tvCancel.setOnClickListener(new ConfirmClickListener(this, 0));
    tvSure.setOnClickListener(new ConfirmClickListener(this, 1));
    tvCancel.setText(cancelText);
    tvSure.setText(confirmText);
    addContentView(root, new ViewGroup.LayoutParams(width, height));
  }

  @Override
  public void show() {
    // The context must be an Activity or this cast throws; showing on a finishing or destroyed
    // activity would fail because it has no live window.
    Activity act = (Activity) context;
    if (act != null) {
      if (act.isFinishing())
        return;
      if (act.isDestroyed())
        return;
    }

    super.show();
  }
}
