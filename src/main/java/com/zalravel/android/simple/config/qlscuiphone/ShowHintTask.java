/*
 * Runnable that shows the stored message in an information dialog with id 0x102e on the owning
 * page.
 */
package com.zalravel.android.simple.config.qlscuiphone;

class ShowHintTask implements Runnable {
	private final String message;
	final PresetMessagePage owner;

	ShowHintTask(final PresetMessagePage owner, final String message) {
	    super();
	    this.owner = owner;
	    this.message = message;
	}

	@Override
	public void run() {
	    this.owner.showMessage(0x102e, "提示信息", this.message, 1);
	}
}
