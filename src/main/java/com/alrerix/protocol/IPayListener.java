/*
 * Callback for a payment's outcomes: success, failure or cancellation.
 */
package com.alrerix.protocol;

public interface IPayListener {
	public void onPaySucceed();
	public void onPayFailed();
	public void onPayCancel();
}
