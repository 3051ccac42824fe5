package com.brarolia.dxshy.listener;

/**
 * Click callback of a dialog's buttons: the clicked view and the data bound to it.
 */
public interface DialogClickListener extends OnViewClickListener {
}
