/*
 * Callbacks AdvancedDialog calls after dismissing, one per button.
 */
package com.fenretix.global.views.commdialog;

public interface AdvancedDialogListener {

	public void clickOk();

	public void clickCancel();
	
	public void singleOk();
	
}
