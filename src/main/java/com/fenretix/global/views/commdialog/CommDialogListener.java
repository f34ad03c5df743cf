/*
 * Callbacks CommDialog calls after dismissing: confirm, cancel and single confirm.
 */
package com.fenretix.global.views.commdialog;

public interface CommDialogListener {

	public void clickOk();

	public void clickCancel();
	
	public void singleOk();
	
}
