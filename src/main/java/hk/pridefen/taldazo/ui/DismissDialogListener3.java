/*
 * Dialog button listener that only dismisses the dialog it was clicked in; SubmitRechargeTask
 * passes itself in when it shows a success message.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

class DismissDialogListener3
  implements DialogInterface.OnClickListener
{
  final SubmitRechargeTask task;
  
  DismissDialogListener3(SubmitRechargeTask paramSubmitRechargeTask)
  {
    task = paramSubmitRechargeTask;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
